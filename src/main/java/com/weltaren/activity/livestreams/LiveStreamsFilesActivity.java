/*
 * Lists the files of one live-stream event passed in by Intent, sorted by session number, and
 * shows a floating audio shortcut that mirrors the background player's state. onCreate calls
 * initializeControls, which loads settings and profile through DatabaseHelper, applies the locale,
 * inflates the layout, and reads the "lsTitle" and "LSFileList" extras. It then sets up the
 * shortcut and the RecyclerView adapter. The activityResumed flag links the lifecycle callbacks
 * with animReceiver, which is registered in onResume and unregistered in onPause and reacts to
 * play, pause and stop broadcasts only while the flag is true. checkAudioStatus and
 * displayHideAudioShortcut together decide whether the footer is visible and which icon it shows.
 */
package com.weltaren.activity.livestreams;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.adapter.LsFilesAdapter;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.LsFile;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LiveStreamsFilesActivity extends Activity {
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "LiveStreamsActivity ";
    DatabaseHelper databaseHelper;
    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout containerLayout;
    /**
     * Raw list taken from the LSFileList extra; it is sorted in place by session number and handed
     * to LsFilesAdapter.
     */
    List fileList;
    TextView eventTitleView;
    TickerView tickerView;
    String languageCode = "";
    String countryCode = "";
    String installationId = "";
    /**
     * Taken, like installationId and dateFormat, from the stored Profile and passed unchanged to
     * LsFilesAdapter.
     */
    String counUrl = "";
    String lastSyncDate = "";
    String dateFormat = "";
    String eventTitle = "";
    /**
     * Application context assigned in initializeControls and used for every player-status query.
     */
    Context context;
    View audioFooterView;
    MovableImageView audioShortcutImage;
    /**
     * Gates animReceiver and marks whether onResume still has to refresh the shortcut; set true by
     * initializeControls, onRestart and onResume, and false by onPause.
     */
    boolean activityResumed = false;


    public void Log_D(String logString) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + logString);
    }

    public void Log_E(String logString) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + logString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The flag is cleared before unregistering, so late broadcasts are ignored even if
            // unregistering fails. unregisterReceiver throws when the receiver is not registered,
            // and the catch only logs that.
            activityResumed = false;
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }
    }

    /**
     * Sets the flag and refreshes the shortcut here, so the onResume that follows a restart sees
     * true and skips a second check. For example: onPause sets false, onRestart sets true and
     * checks, and onResume then skips.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        String versionName = N21MobileAppInfo.versionName;
        activityResumed = true;
        checkAudioStatus(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True when the activity has just been created or restarted, since both already checked
        // the status. False only after a pause without a restart, for example when a dialog
        // covered the screen.
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
        }
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(LiveStreamsFilesActivity.this);
        }
        activityResumed = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);

        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, intentFilter);
        }

    }

    /**
     * Returns false when there is no active network at all, and true while a connection is
     * established or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Sorts and then builds a fresh adapter and layout manager on every call. If the list extra
     * was absent, the resulting exception is caught and logged, and the RecyclerView stays without
     * an adapter.
     */
    protected void updateAdapterData() {

        try {
            sortListByFilter(1);
            Log_D("updateAdapterData lsCatList  " + fileList.size());
            LsFilesAdapter lsAdapter = new LsFilesAdapter(this, fileList, installationId, counUrl, dateFormat, containerLayout);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(lsAdapter);
        } catch (Exception e) {
            Log_E("updateAdapterData Exception " + e);
        }
    }


    /**
     * Order matters here. The locale must be set before setContentView, and context must be
     * assigned before initializeAudioShortcut, because that method calls checkAudioStatus(context)
     * straight away.
     */
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(this.getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData syncDateUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profile = databaseHelper.getProfile();

        // All four records are fetched before closing; the code after this uses only the returned
        // objects.
        databaseHelper.closeDB();

        languageCode = userData.getValue();
        countryCode = countryUserData.getValue();
        lastSyncDate = syncDateUserData.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        dateFormat = profile.getDateFormat();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate + " mCounUrl " + counUrl);
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(mNewLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_live_stream_files);
        Bundle extras = getIntent().getExtras();
        // eventTitle stays empty when the extra has no "lsTitle" key.
        if (extras.containsKey("lsTitle")) {
            eventTitle = extras.getString("lsTitle");
        }
        fileList = (List) getIntent().getSerializableExtra("LSFileList");
        tickerView = findViewById(R.id.live_stream_files_textView_title);
        eventTitleView = findViewById(R.id.live_stream_files_text_event_title);
        eventTitleView.setText(eventTitle);
        recyclerView = findViewById(R.id.live_stream_files_recycleView);
        recyclerView.setHasFixedSize(true);
        toolbar = findViewById(R.id.live_stream_files_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        context = getApplicationContext();
        Log_E("initializeControls mContext " + context);
        // Set here so that the onResume that follows creation skips its status check;
        // initializeAudioShortcut below already runs one.
        activityResumed = true;
        initializeAudioShortcut();
        updateAdapterData();
    }

    /**
     * FcmConstants.HomeScreen is a static flag. When it is set, HomeActivity is opened and the
     * flag is cleared, so this happens only once. The screen is finished in both cases.
     */
    private void backMethod() {
        if (FcmConstants.HomeScreen) {
            Intent intent = new Intent(LiveStreamsFilesActivity.this, HomeActivity.class);
            startActivity(intent);
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Only filterType 1 (session number) is handled; any other value leaves the list order
     * unchanged.
     */
    private void sortListByFilter(int filterType) {
        if (filterType == 1) {
            try {
                Log_D("sortListByFilter - session number ");
                // Collections.sort throws IllegalArgumentException when comparisons are
                // inconsistent; it is logged here and the list keeps whatever order it reached.
                Collections.sort(fileList, SortBySortPriority);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter session number sort " + "IllegalArgumentException " + e);
            }
        }

    }

    /**
     * Orders files ascending by the compareTo of their session numbers, casting each raw list
     * element to LsFile.
     */
    public Comparator<LsFile> SortBySortPriority
            = new Comparator<LsFile>() {

        @Override
        public int compare(LsFile object1, LsFile object2) {
            Log_D("SortBy session number ........" +
                    "title 1" + object1.getFile_title() + "title 2" + object2.getFile_title() +
                    " session number 1 " + object1.getSession_no() + "session number 2" + object2.getSession_no());
            return object1.getSession_no().compareTo(object2.getSession_no());
        }
    };

    /**
     * Any failure while showing the toast is silently discarded.
     */
    public void DisplayToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    /**
     * Starts the play animation first, then calls checkAudioStatus, which hides the footer or
     * switches to the pause icon if the player is not actually playing.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioFooterView = findViewById(R.id.live_stream_files_footerView);
        audioShortcutImage = audioFooterView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            // Re-checks the player on tap. If audio is playing, it opens JwAudioActivity with the
            // "Shortcut" extra set to true; otherwise it hides the stale footer.
            @Override
            public void onClick(View v) {
                if (checkAudioStatus(context)) {
                    Intent intent = new Intent(LiveStreamsFilesActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioFooterView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(context);

    }

    /**
     * Ignores every broadcast unless the activity is resumed and the player is enabled. Stop
     * triggers a full re-check, play shows the animated icon, and pause shows the static pause
     * icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            Log_E("AnimReceiver onReceive. context " + c + " activityPause " + activityResumed);
            if (activityResumed && N21MobileAppInfo.playerEnabled(c)) {
                if (i.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context " + c + " ActionAnimStop ");
                    checkAudioStatus(c);
                } else if (i.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                    Log_E("AnimReceiver onReceive. context " + c + " ActionAnimPlay ");
                    displayHideAudioShortcut(true, true);
                } else if (i.getAction().equals(PlayerConstants.ActionAnimPause)) {
                    Log_E("AnimReceiver onReceive. context " + c + " ActionAnimPause ");
                    displayHideAudioShortcut(true, false);
                }
            }
        }
    };

    /**
     * Returns true only when the player is enabled and audio is playing. Four cases: player
     * disabled, hide; enabled but not playing, hide; playing and audioIsPlayOrPause true,
     * animation; playing and audioIsPlayOrPause false, pause icon.
     */
    private boolean checkAudioStatus(Context context) {
        boolean mPlaying = false;
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                mPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + mPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(mPlaying, true);
                } else {
                    displayHideAudioShortcut(mPlaying, false);
                }
            } else {
                mPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + mPlaying);
                displayHideAudioShortcut(mPlaying, false);
            }
        } else {
            mPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + mPlaying);
            displayHideAudioShortcut(mPlaying, false);
        }
        return mPlaying;
    }

    /**
     * isPlay matters only when bPlaying is true. A false bPlaying hides the footer whatever isPlay
     * says.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean isPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                audioFooterView.setVisibility(View.VISIBLE);
                if (isPlay) {
                    // The transparent image lets the animated background show through; the pause
                    // branch does the reverse by clearing the background with 0.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioFooterView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }
}
