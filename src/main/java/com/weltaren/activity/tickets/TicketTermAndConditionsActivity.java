/*
 * Activity that shows a ticket's terms and conditions. onCreate reads the language, country and
 * profile values from the database and applies the saved language as the locale. It then inflates
 * the layout, takes the InstallationID and the serialized Ticket from the intent, and renders the
 * terms as HTML in a WebView. A floating audio shortcut is kept in sync with the player by polling
 * player state in onResume and onRestart, and by handling play, pause and stop broadcasts
 * registered in onResume and unregistered in onPause. The activityActive flag gates broadcast
 * handling and tells onResume whether to re-check audio.
 */
package com.weltaren.activity.tickets;

import android.annotation.SuppressLint;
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
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.Locale;
import java.util.Timer;

public class TicketTermAndConditionsActivity extends Activity {
    private static final String TAG         = "N21Mobile";
    private static final String LOGTAG      = "TicketTermAndConditionsActivity ";

    private static final String TAG_TIMER   = "timer";

    Toolbar toolbar;
    RelativeLayout progressLayout;
    Context appContext;

    DatabaseHelper databaseHelper;

    /**
     * Filled from the database in initializeControls; installationId is then overwritten by the
     * intent extra.
     */
    String languageCode = "", countryCode = "", installationId = "", counUrl = "";

    /**
     * Static, so it is shared across instances. backMethod cancels and clears it before finishing.
     */
    static  Timer backTimer;

    View audioShortcutView;
    MovableImageView audioShortcutImage;

    /**
     * Deserialized from the intent extras. updateViews reads its terms text, so it must be set
     * before updateViews runs.
     */
    private Ticket ticket;

    TextView titleView;

    WebView descWebView;

    /**
     * True from creation or resume until pause, and animReceiver ignores broadcasts while it is
     * false. initializeControls sets it to true, so the first onResume skips its extra audio
     * check.
     */
    boolean activityActive = false;

    /**
     * Shows a short toast using this activity as context. Any exception while building or showing
     * it is swallowed.
     */
    public void DisplayToast(String text) {     // Toaster ...
        Toast toast;

        try {
            Context context = this;
            int duration    = Toast.LENGTH_SHORT ;
            toast           = Toast.makeText(context, text, duration);
            toast.show();
        } catch (Exception ignored) {}
    }

    public void Log_D(String sMsg) {        // Debug
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + sMsg);
    }

    public void Log_E(String sMsg) {        // Error
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + sMsg);
    }

    /**
     * A network that is still connecting counts as online. When there is no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shared by the back key and the toolbar navigation icon. It cancels the static timer so that
     * no queued task outlives the screen, then finishes the activity.
     */
    private void backMethod() {
        try {
            if (backTimer != null) {
                backTimer.cancel();         // removes scheduled tasks from queue
                backTimer = null;
            }
            TicketTermAndConditionsActivity.this.finish();
        } catch (Exception e) {
            Log_E("backMethod Exception " + e);
        }
    }

    /**
     * Handles player animation broadcasts only while the activity is active and the player is
     * enabled. A stop re-evaluates the full audio state, a play shows the animated shortcut, and a
     * pause shows the static pause icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityActive);
            if (activityActive && N21MobileAppInfo.playerEnabled(context)) {
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop " );
                    checkAudioStatus(context);
                }
                else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay " );
                    displayHideAudioShortcut(true, true);
                }
                else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause " );
                    displayHideAudioShortcut(true, false);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume registers the receiver again, so register and unregister calls stay paired
        // across the pause and resume cycle.
        activityActive  = false;
        unregisterReceiver(animReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... " );
        // Sets the flag and re-checks audio. onResume follows onRestart and then finds the flag
        // true, so its own check is skipped and the state is checked only once.
        activityActive  = true;
        checkAudioStatus(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!activityActive) {
            Log_E("onResume activityPause " + activityActive);
            checkAudioStatus(appContext);
        }
        if(isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityActive  = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 onward, the three-argument overload is used to pass a registration flag;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {      // Tiramisu API 33...
            registerReceiver(animReceiver, intentFilter, 4);
        } else {                                // OLD API ...
            registerReceiver(animReceiver, intentFilter);
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Returns true only when the player is enabled and audioIsPlaying reports true. In that case
     * audioIsPlayOrPause picks the animated or the paused shortcut; otherwise the shortcut is
     * hidden. Example: player enabled, audio playing, audioIsPlayOrPause false gives
     * displayHideAudioShortcut(true, false) and a return value of true.
     */
    private boolean checkAudioStatus(Context context) {
        boolean bPlaying;

        Log_D("checkAudioStatus " );
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context) ) {
            if (N21MobileAppInfo.audioIsPlaying(context) ) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }
        return bPlaying;
    }

    /**
     * bPlaying shows or hides the shortcut view. bPlay matters only when the view is shown, and
     * chooses the looping animation list over the static pause image. Any exception, such as views
     * not looked up yet, is logged and the UI is left as it was.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);

        try {
            if (bPlaying ) { // Player is enabled and audio is playing ...
                this.audioShortcutView.setVisibility(View.VISIBLE);
                if(bPlay) {
                    // The image is cleared so the animated background shows through. The
                    // background has to be an AnimationDrawable or the cast below throws.
                    this.audioShortcutImage.setImageResource(android.R.color.transparent);
                    this.audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable animation = (AnimationDrawable) audioShortcutImage.getBackground();
                    animation.start();
                } else {
                    this.audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    // Removing the background also drops the animation, leaving only the pause
                    // image visible.
                    this.audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                this.audioShortcutView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e );
        }
    }

    /**
     * Must run after setContentView and after appContext is set, because it looks up views in the
     * layout and its click handler and final check use appContext. It starts the animation first,
     * then checkAudioStatus corrects the shortcut to the real player state.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut " );

        this.audioShortcutView = findViewById(R.id.ticketTc_footerView);
        this.audioShortcutImage = this.audioShortcutView.findViewById(R.id.float_shortcut_imageView);

        this.audioShortcutImage.setImageResource(android.R.color.transparent);
        this.audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable animation = (AnimationDrawable) this.audioShortcutImage.getBackground();
        animation.start();

        this.audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The state is checked again on tap. If audio is still playing, the player screen
            // opens in shortcut mode; otherwise the shortcut is hidden.
            if (checkAudioStatus(appContext)) {
                Intent jwAudioActivity = new Intent(TicketTermAndConditionsActivity.this,
                        JwAudioActivity.class);
                jwAudioActivity.putExtra("Shortcut", true);
                startActivity(jwAudioActivity);
            } else {
                audioShortcutView.setVisibility(View.GONE);
            }
            }
        });

        checkAudioStatus(this.appContext);
    }


    /**
     * Order matters here. The database values and the locale are applied before setContentView so
     * the layout inflates in the chosen language. Views are looked up before
     * initializeAudioShortcut and updateViews use them. An exception in the second block is logged
     * and skips every remaining step.
     */
    private void initializeControls() {
        // Database tables
        try {
            // If this throws, databaseHelper stays null, and the next block fails on its first
            // call and lands in its catch.
            this.databaseHelper = new DatabaseHelper(getApplicationContext());

        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e );
        }

        try {
            UserData userData = this.databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
            UserData countryData = this.databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
            Profile profile = this.databaseHelper.getProfile();
            // The database is closed as soon as the three reads finish; nothing later in this
            // activity queries it.
            this.databaseHelper.closeDB();

            this.languageCode = userData.getValue();
            this.countryCode = countryData.getValue();
            this.installationId = profile.getInstallationId();
            this.counUrl = profile.getCounUrl();
            Log_D("initializeControls mLanguageCode " + this.languageCode + " mCountryCode " + this.countryCode
                    + " mInstallationID " + this.installationId + " mCounUrl " + this.counUrl);

            // Locale
            String newLangCode = N21MobileAppInfo.getNewLangCode(this.languageCode);
            Log_D("initializeControls mNewLanguageCode " + newLangCode);
            // A null or empty code keeps the current locale. Otherwise the code becomes the
            // default Locale and the base resources are reconfigured, so a returned code of fr
            // makes later resource lookups use fr.
            if (newLangCode != null && !newLangCode.equalsIgnoreCase("")) {
                Locale myLocale = new Locale(newLangCode);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                Log_E("initializeControls mNewLanguageCode is null" );
            }

            // Set the view from the layout resource defining the UI
            setContentView(R.layout.activity_ticket_terms_and_conditions);

            // Receive Intent Extra ...
            Bundle extras = getIntent().getExtras();
            // Replaces the installation id read from the profile above with the value passed in
            // the intent.
            this.installationId = extras.getString("InstallationID");
            this.ticket = ((Ticket) extras.getSerializable("ticket")) ;

            Log_D("initializeControls mInstallationID " + this.installationId);


            // Define widget TOOLBAR for navigation ...
            this.toolbar = findViewById(R.id.ticketTc_toolbar);
            this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back) );
            this.toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backMethod();
                }});

            // Lookup title view  and webView from activity layout
            this.titleView = findViewById( R.id.ticketTc_textView_title);
            this.descWebView = findViewById(R.id.ticketTc_webView_desc);

            this.progressLayout = findViewById( R.id.ticketTc_relay_progress);


            // Save context to this class
            this.appContext = this.getApplicationContext();
            Log_E("initializeControls mContext " + this.appContext);

            // Activity is active ...
            this.activityActive  = true;

            initializeAudioShortcut();

            updateViews(this.titleView, this.descWebView);

        } catch (Exception e ) {
            Log_E("initializeControls Exception " + e );
        }
    }

    /**
     * Wraps the text in a dark grey font tag and loads it base64-encoded, so characters such as #
     * or % in the markup reach the WebView intact. getBytes uses Android's default charset, UTF-8,
     * which matches the declared charset. When checkNull returns false, nothing is loaded.
     */
    private void updateTcContent(WebView tcWebView, String tcContent) {
        String htmlFontDesc;

        try {
            Log_E("updateDescription mItemDesc " + tcContent);

            if (CheckValues.checkNull(tcContent) ) {

                htmlFontDesc = "<font color='#333333'>" + tcContent + "</font>";
                String encodedData = Base64.encodeToString(htmlFontDesc.getBytes(), Base64.NO_PADDING);
                tcWebView.loadData(encodedData, "text/html; charset=utf-8", "base64");
            }
        } catch (Exception e) {
            Log_E("updateDescription Exception " + e );
        }
    }

    /**
     * The title always comes from resources in the current locale; the body is the ticket's terms
     * text.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews(TextView tcTitleView, WebView tcWebView) {
        tcTitleView.setText(getResources().getString(R.string.terms_conditions) );
        updateTcContent(tcWebView, this.ticket.getInstTC() );
    }
}
