/*
 * Shows the user's live stream events in three categories. It fetches them from the server when
 * the last sync is stale or on request, and otherwise reads them from the local database. On
 * create, initializeControls reads language, profile and sync data, builds the views, and either
 * calls the live stream API or loads from the database. The API result arrives in
 * lsDetailsApiResponse, which records the sync time and then reloads from the database, so the
 * list is always built from stored rows. A floating audio shortcut tracks the player through
 * checkAudioStatus and a receiver registered in onResume and unregistered in onPause, and a menu
 * item fetches a sign-on signature to open a web page.
 */
package com.weltaren.activity.livestreams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.LsEventAdapter;
import com.weltaren.apimethods.LSDetailsApi;
import com.weltaren.apimethods.listeners.LSDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.LsEvent;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.LsEventCategoryItem;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own toolbar menu listener, its own callback target for LSDetailsApi, and its
 * own swipe-to-refresh listener, so all three entry points lead back into methods of this class.
 */
public class LiveStreamsActivity extends Activity implements Toolbar.OnMenuItemClickListener, LSDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "LiveStreamsActivity ";

    Toolbar toolbar;
    LsEventAdapter lsEventAdapter;
    RecyclerView recyclerView;
    TextView noDataView;
    RelativeLayout progressLayout;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;

    DatabaseHelper databaseHelper;
    /**
     * These are filled once from the database in initializeControls and stay empty strings until
     * then. installationId, counUrl and dateFormat are also handed to every new LsEventAdapter.
     */
    String languageCode = "", countryCode = "", installationId = "", counUrl = "", lastSyncDate = "", dateFormat = "";
    /**
     * Set first by checkLsDetailsSyncTime from the stored sync date, then overwritten by the
     * launching intent's extra whenever that intent carries any extras.
     */
    boolean enableLsDetailsSync;
    /**
     * True while the screen is in the foreground. It is set in initializeControls so the first
     * onResume skips a second database load, cleared in onPause, and read by the broadcast
     * receiver to ignore player events while paused.
     */
    boolean activityResumed = false;
    /**
     * Only the value 1 (ascending by UTC date) makes sortListByFilter sort; no other value changes
     * the list order.
     */
    int sortOrder = 1;

    View audioShortcutContainer;
    MovableImageView audioShortcutImage;

    /**
     * Shared by the toolbar navigation icon and the hardware back button, so both simply close
     * this screen.
     */
    private void backMethod() {
        finish();
    }

    /*Fetch live stream details from api, or show db data when offline*/
    private void callLsDetailsApi() {
        // Online, the spinner is shown and the result comes back later through
        // lsDetailsApiResponse; offline, the stored events are shown immediately and the spinner
        // is turned off.
        if (isOnline()) {
            Log_D("callLsDetailsApi when isOnline true");
            swipeRefreshLayout.setRefreshing(true);
            // The API task receives this activity as its listener, so lsDetailsApiResponse is
            // called when the request finishes.
            new LSDetailsApi(LiveStreamsActivity.this, installationId, languageCode).execute("");
        } else {
            Log_D("isOnline false");

            loadLsEventsFromDb();
            swipeRefreshLayout.setRefreshing(false);
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /*Redirect to SAC For LiveStream*/
    private void callSacLiveStreamLink(String mobAppSigId) {
        try {
            Log_D("callSacLiveStreamLink mCounUrl " + counUrl);
            // The link joins the fixed web constants, the country URL segment from the profile,
            // the signature id returned by getSSOSign and a fixed page code. It needs counUrl to
            // have been loaded in initializeControls first.
            String mWebLinkUrl = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mobAppSigId + "&" + ApiConstants.web_Pcode + ApiConstants.LiveStreamSAC_PCode;
            Log_D("callSacLiveStreamLink url built");
            callWebLink(mWebLinkUrl);
        } catch (Exception e) {
            Log_E("callSacLiveStreamLink url Exception " + e);
        }
    }


    /*Open web link*/
    private void callWebLink(String strlinkUrl) {
        try {
            Log_D("callWebLink");
            // Any failure, for example when no installed app can open the URI, is caught below and
            // only logged, so the user sees nothing happen.
            Uri uri = Uri.parse(strlinkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log_E("callWebLink url Exception " + e);
        }
    }


    /*Check audio player status and display shortcut
    * return true if audio is playing
    * return false otherwise*/
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        // There are three outcomes. A disabled player or an inactive player both hide the shortcut
        // and return false. An active player shows it, either animated or with the pause image,
        // and returns true.
        boolean playerEnabled = N21MobileAppInfo.playerEnabled(context);
        boolean bPlaying = false;
        if (playerEnabled) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                // service is active
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                // When this check is true the animated frames are shown; when false the static
                // pause image is shown.
                boolean bPlayPause = N21MobileAppInfo.audioIsPlayOrPause(context);
                if (bPlayPause) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                // service not active
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                displayHideAudioShortcut(false, false);
            }
        } else {
            // player not enabled
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);

            displayHideAudioShortcut(false, false);
        }
        return bPlaying;
    }


    /**
     * The age of the last live stream sync decides whether the API must be called. A stored date
     * whose difference is 1 or more, or no stored date at all, turns sync on; a difference of 0
     * keeps the cached events.
     */
    private void checkLsDetailsSyncTime() {
        UserData syncedDate = databaseHelper.getUserData(AppConstants.COL_VALUE_LS_DETAILS_LAST_SYNC_DATE);
        String mLsLastSyncDate = syncedDate.getValue();
        if (mLsLastSyncDate != null && mLsLastSyncDate.length() > 0) {
            // The value comes from comparing the stored sync date with the current time through
            // N21MobileAppInfo. The stored date is written as the current UTC time when a BI01
            // response arrives.
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mLsLastSyncDate);//check diff server and device time
            Log_E("checkLsDetailsSyncTime onClick mLastSyncHours " + mLastSyncHours + " mLsLastSyncDate " + mLsLastSyncDate);
            if (mLastSyncHours >= 1) {//compare time diff
                Log_E("checkLsDetailsSyncTime - enableLsDetailsSync= true " + "mLastSyncHours=" + mLastSyncHours + " session expired");
                enableLsDetailsSync = true;
            } else {
                Log_E("checkLsDetailsSyncTime - enableLsDetailsSync= false " + "mLastSyncHours=" + mLastSyncHours + " session is still active");
                enableLsDetailsSync = false;
            }
        } else {//if null
            Log_E("checkLsDetailsSyncTime - enableLsDetailsSync=true mLsLastSyncDate-null or empty" + "mLsLastSyncDate=" + mLsLastSyncDate);
            enableLsDetailsSync = true;
        }
    }


    /*Dismiss progressDialog */
    private void dismissProgressDialog() {
        // The null check lets this run even when showProgressDialog was never called.
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    /*Display or Hide Audio Shortcut*/
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlayPause) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            // bPlaying controls whether the shortcut is shown at all. bPlayPause matters only when
            // it is shown, choosing between the running animation and the static pause image.
            if (bPlaying) {
                audioShortcutContainer.setVisibility(View.VISIBLE);
                if (bPlayPause) {
                    // The foreground image is cleared to transparent so the animation-list
                    // background underneath becomes visible.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast works only while audio_animation_list is an animation drawable; any
                    // failure here is caught below and the shortcut keeps its previous look.
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    // Removing the background stops the animation frames from showing behind the
                    // pause image.
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioShortcutContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }


    /*Get SSOSign from Api */
    private void getSSOSign(final int iIdenti) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The background thread sends null when the request throws. In that case the
                // equalsIgnoreCase call below throws inside this try, and the catch hides the
                // progress layout.
                String msgreturn = (String) msg.obj;
                try {
                    Log_D("getSSOSign response received");
                    // The string "IOException" is compared as a whole reply value, the same
                    // sentinel that lsDetailsApiResponse checks for.
                    if (msgreturn.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));//internet exception
                    } else {
                        JSONObject jsonObj = new JSONObject(msgreturn);
                        if (jsonObj.has("Status")) {
                            String status = jsonObj.getString("Status");
                            Log_D("getSSOSign status " + status);

                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigId = jsonObj.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID received");
                                // The signature id is saved to the database under its own key
                                // before the link is opened.
                                UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigId);
                                databaseHelper.InsertUpdateUserData(userData);
                                if (iIdenti == 1) {//Live Streams SAC click
                                    callSacLiveStreamLink(mMobAppSigId);
                                }
                            } else if (status.equalsIgnoreCase("AE02")) {//An unexpected error occurred
                                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(statusString);
                            } else if (status.equalsIgnoreCase("AE03")) {//An unexpected error occurred
                                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(statusString);
                            } else if (status.equalsIgnoreCase("AE04")) {//An unexpected error occurred
                                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(statusString);
                            } else {
                                // For any status outside AE01 to AE04, besides the error toast,
                                // the stored in-app update check date is reset to an empty string.
                                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(statusString);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "")); // Reset in-app update check date
                            }

                            // The progress layout is hidden here only when the reply contains a
                            // Status field. It was made visible by the submit menu item.
                            progressLayout.setVisibility(View.INVISIBLE);

                        }
                    }
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        new Thread() {
            public void run() {
                String mResponseData = null;
                // getApplicationContext is used so the connection object does not hold on to this
                // activity.
                MyHttpSecureConnection securehttpconn = new MyHttpSecureConnection(getApplicationContext());
                try {
                    mResponseData = securehttpconn.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
                // The message is sent even when the request failed, so the handler always gets a
                // reply, possibly null.
                Message msg = handler.obtainMessage(1, mResponseData);
                handler.sendMessage(msg);
            }
        }.start();
    }


    /*Initialize Audio Shortcut view in live stream screen*/
    private void initializeAudioShortcut() {
        // Finds the shortcut views, starts the playing animation by default, wires the click, and
        // then calls checkAudioStatus, which corrects or hides the shortcut to match the real
        // player state.
        Log_D("initializeAudioShortcut ");
        audioShortcutContainer = findViewById(R.id.live_streams_footerView);
        audioShortcutImage = audioShortcutContainer.findViewById(R.id.float_shortcut_imageView);

        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at click time because the player may have stopped
                // since the shortcut was drawn. If it has, the shortcut is hidden instead of
                // opening the player.
                boolean bStatus = checkAudioStatus(context);
                if (bStatus) {
                    Intent intent = new Intent(LiveStreamsActivity.this, JwAudioActivity.class);
                    // The Shortcut extra tells JwAudioActivity it was opened from this shortcut.
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioShortcutContainer.setVisibility(View.GONE);
                }
            }
        });

        checkAudioStatus(context);
    }

    /*Initialize all basic controls*/
    private void initializeControls() {
        try {
            // Only a NullPointerException from the constructor is caught. If one happens,
            // databaseHelper stays null and the getUserData call just below throws.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        UserData mLanguageCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData mCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData mLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        /*get profile from db*/
        Profile profile = databaseHelper.getProfile();
        // The database is closed once the values are read; the later calls to databaseHelper from
        // this activity use the same helper object.
        databaseHelper.closeDB();

        languageCode = mLanguageCode.getValue();
        countryCode = mCountryCode.getValue();
        lastSyncDate = mLastSyncDate.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        dateFormat = profile.getDateFormat();

        Log_D("UserAuthLiteApi updated data from db\n mCreditsBal " + profile.getCreditsBal() + "\n mLastLoginDate " + profile.getLastLoginDate() + "\n mMemId " + profile.getMemId() +
                "\n mMembDiscountPercent " + profile.getMembDiscountPercent() + "\n mMemGracePeriod " + profile.getMemGracePeriod() + "\n mExpiryDate " + profile.getExpiryDate() + "\n mPinLevelId " + profile.getPinlevelId() +
                "\n mDUplineIBO " + profile.getDUplineIBO());
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate + " mCounUrl " + counUrl);
        // The stored language code is mapped through getNewLangCode before being applied. An empty
        // or null result leaves the device locale unchanged.
        String mNewLangCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLangCode);
        if (mNewLangCode != null && !mNewLangCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLangCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // This must run before setContentView so the layout and every string read afterwards
            // come from the chosen language's resources.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());//set app with new lang in that activity
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_live_streams);
        progressLayout = findViewById(R.id.live_streams_relay_progress);
        noDataView = findViewById(R.id.tv_ls_no_data);
        noDataView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.live_streams_recycleView);
        recyclerView.setHasFixedSize(true);

        toolbar = findViewById(R.id.live_streams_toolbar);
        toolbar.inflateMenu(R.menu.menu_ls);
        toolbar.setOnMenuItemClickListener(this);

        // getDrawable(int) is the older Resources overload without a theme argument.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));//set back image
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        // The application context is kept for the audio status checks, which run from click
        // handlers and lifecycle methods.
        context = getApplicationContext();
        Log_E("initializeControls mContext " + context);
        // Setting the flag here makes the first onResume after onCreate skip its reload, since the
        // events are loaded just below.
        activityResumed = true;
        initializeAudioShortcut();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);

        // Must run after swipeRefreshLayout is set up, because the branch at the end may start the
        // API call, which uses it.
        checkLsDetailsSyncTime();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is missing. So any extras bundle without this
            // key turns sync off, whatever checkLsDetailsSyncTime decided.
            enableLsDetailsSync = extras.getBoolean("enableLsDetailsSync");
            Log_D("onCreate bundle not null enableLsDetailsSync: " + enableLsDetailsSync);
        } else {
            Log_D("onCreate bundle is null ");
        }

        if (enableLsDetailsSync) {/*sync needed, fetch from api*/
            // The call is posted to the swipe layout so setRefreshing runs after the layout is
            // attached and can show its spinner.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    callLsDetailsApi();
                }
            });
        } else {//display ls details events from db
            loadLsEventsFromDb();
        }
    }


    /*Display Utc Alert on Info click from Menu*/
    private void showInfoDialog() {
        // The title is set to an empty string; only the UTC explanation and a close button are
        // shown, and the dialog cannot be dismissed by back or outside touches.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = "";
        String message = getResources().getString(R.string.live_streams_utc_alert);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setNegativeButton(getResources().getString(R.string.close), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }


    /*Display Progress Dialog*/
    private void showProgressDialog() {
        // The dialog is created new on every call and stored in progressDialog, which is the one
        // dismissProgressDialog closes.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    /*Sort LsEvents by UTC date */
    private void sortListByFilter(List<LsEvent> listToSort) {
        Log_E("sortListByFilter intSortVal " + sortOrder);
        // With sortOrder at 1, events come out earliest first. For example, two events on the same
        // day at 09:30 and 14:00 stay in that order, whatever order the database returned.
        if (sortOrder == 1) {/* 1 Ascending order*/
            try {
                Collections.sort(listToSort, new Comparator<LsEvent>() {
                    // The format is created once per sort and reused by every comparison. Text
                    // after the minutes, such as seconds, is not part of the pattern, so only the
                    // date, hour and minute affect the order.
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);

                    @Override
                    public int compare(LsEvent o1, LsEvent o2) {
                        try {
                            return f.parse(o1.getLsDateUTC()).compareTo(f.parse(o2.getLsDateUTC()));
                        } catch (ParseException e) {
                            // A date that cannot be parsed is rethrown unchecked because compare
                            // cannot throw ParseException. It ends the sort and is caught below,
                            // and the list is still displayed, possibly not in date order.
                            throw new IllegalArgumentException(e);
                        }
                    }
                });

            } catch (java.lang.IllegalArgumentException IllegalArgumentException) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + IllegalArgumentException);
            }
        }
    }

    /*Display Toast*/
    public void DisplayToast(String str) {
        // Exceptions from building or showing the toast are swallowed, so a failed toast never
        // interrupts the caller's error handling.
        try {
            Toast.makeText(LiveStreamsActivity.this, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    public void Log_D(String text) {
        // Both log helpers prefix the activity name to every message and pass the shared tag to
        // N21MobileAppInfo.
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + text);
    }

    public void Log_E(String text) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + text);
    }


    /**
     * Builds the whole list from stored events. Each call creates a new adapter, and the adapter
     * is handed progressLayout so it can show the same progress overlay.
     */
    protected void loadLsEventsFromDb() {
        /*get all ls event from database and assign in adapter*/
        try {
            // Passing the activity lets the database helper use it while building the event
            // objects.
            ArrayList<LsEvent> arrLsEventList = databaseHelper.getLsEventList(LiveStreamsActivity.this);
            Log_D("getLsEventDataFromDB arrLsEventList " + arrLsEventList.size());

            ArrayList<LsEventCategoryItem> lsCatList = new ArrayList<>();
            ArrayList<LsEvent> lsMyLiveStreamList = new ArrayList<>();/*MYLS*/
            ArrayList<LsEvent> lsUpcomingLiveStreamList = new ArrayList<>();/*UpcomingLS*/
            ArrayList<LsEvent> lsPastLiveStreamList = new ArrayList<>();/*PastLS*/

            String lsType = "";

            // Types are matched ignoring case. An event whose type is none of MyLS, UpcomingLS or
            // PastLS is left out of every category. A null type throws, and the outer catch then
            // leaves the previous adapter, if any, on screen.
            for (LsEvent lsEvent : arrLsEventList) {
                lsType = lsEvent.getLsType();
                if (lsType.equalsIgnoreCase("MyLS")) {//myLs
                    lsMyLiveStreamList.add(lsEvent);
                }else if (lsType.equalsIgnoreCase("UpcomingLS")) {//additionalLs
                    lsUpcomingLiveStreamList.add(lsEvent);
                }else if (lsType.equalsIgnoreCase("PastLS")) {//pastLs
                    lsPastLiveStreamList.add(lsEvent);
                }
            }
            sortListByFilter(lsMyLiveStreamList);//sort ls lists with date
            sortListByFilter(lsUpcomingLiveStreamList);
            sortListByFilter(lsPastLiveStreamList);
            // Empty categories get no header. For example, 2 MyLS events, 0 upcoming and 3 past
            // give two category items, My Live Streams then Past Live Streams, in that fixed
            // order.
            if (lsMyLiveStreamList.size() > 0) {//add myls with title to category list
                LsEventCategoryItem myLsItem = new LsEventCategoryItem();
                myLsItem.setLsEventCatTitle(getResources().getString(R.string.my_live_streams));
                myLsItem.setLsEventList(lsMyLiveStreamList);
                lsCatList.add(myLsItem);
            }
            if (lsUpcomingLiveStreamList.size() > 0) {//add additionalLs with title to category list
                LsEventCategoryItem additionalLsItem = new LsEventCategoryItem();
                additionalLsItem.setLsEventCatTitle(getResources().getString(R.string.additional_live_streams));
                additionalLsItem.setLsEventList(lsUpcomingLiveStreamList);
                lsCatList.add(additionalLsItem);
            }
            if (lsPastLiveStreamList.size() > 0) {//add pastLs with title to category list
                LsEventCategoryItem PastLsItem = new LsEventCategoryItem();
                PastLsItem.setLsEventCatTitle(getResources().getString(R.string.past_live_streams));
                PastLsItem.setLsEventList(lsPastLiveStreamList);
                lsCatList.add(PastLsItem);
            }

            Log_D("getLsEventDataFromDB lsCatList  " + lsCatList.size());
            lsEventAdapter = new LsEventAdapter(LiveStreamsActivity.this, lsCatList, installationId, counUrl, dateFormat, progressLayout);
            recyclerView.setLayoutManager(new LinearLayoutManager(LiveStreamsActivity.this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(lsEventAdapter);
            // The no-data text appears only when every category was empty, including when the
            // database returned no events.
            if (lsCatList.size() > 0)
                noDataView.setVisibility(View.GONE);
            else
                noDataView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log_E("getLsEventDataFromDB Exception " + e);
        }
    }


    //    Check if device is online or not
    public boolean isOnline() {
        // A network that is still connecting also counts as online. With no active network,
        // getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void lsDetailsApiResponse(String mResponse, String mStatus) {
        try {
            Log_E("on lsDetailsApiResponse mStatus " + mStatus + " mResponse " + mResponse);
            swipeRefreshLayout.setRefreshing(false);
            // mResponse is checked for null before any string comparison; mStatus has no null
            // check, and a null status throws into the catch below.
            if (mResponse == null) {//response null
                DisplayToast(getResources().getString(R.string.internet_timeout));
                swipeRefreshLayout.setRefreshing(false);
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                swipeRefreshLayout.setRefreshing(false);
            } else if (mStatus.equalsIgnoreCase("BI01")) {//get current utc date
                // Only BI01 stores a new sync time, so checkLsDetailsSyncTime skips the API next
                // time until the stored date is old enough.
                String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                Log_D("lsDetails mLastSyncDate[current date]" + mLastSyncDate);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LS_DETAILS_LAST_SYNC_DATE, mLastSyncDate));
            } else if (mStatus.equalsIgnoreCase("BI02")) {//An unexpected error occurred
                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(statusString);
            } else if (mStatus.equalsIgnoreCase("BI03")) {//An unexpected error occurred
                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(statusString);
            } else if (mStatus.equalsIgnoreCase("BI04")) {//An unexpected error occurred
                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(statusString);
            } else {//others
                String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(statusString);
                // As in getSSOSign, an unknown status also clears the stored in-app update check
                // date.
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "")); // Reset in-app update check date
            }
        } catch (Exception e) {
            Log_E("on lsDetailsApiResponse Exception " + e);
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setRefreshing(false);
        loadLsEventsFromDb();
    }


    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log_E("onCreate......................... ");
        initializeControls();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lsEventAdapter != null) {
            // The adapter's timers are stopped when the activity is destroyed.
            lsEventAdapter.clearAll();
        }
        Log_D("onDestroy called");
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Each handled item returns true to mark the click as consumed; any other id returns
            // false.
            case R.id.menu_ls_info:
                showInfoDialog();
                return true;
            case R.id.menu_ls_submit_ac:
                // The overlay is shown before the background request starts; the getSSOSign
                // handler hides it when a reply with a Status arrives or when handling fails.
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(1);
                return true;
            case R.id.menu_ls_refresh:
                // The spinner appears at once, but the request starts 1000 milliseconds later on a
                // Handler tied to the main thread's looper.
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fetching data from server
                        callLsDetailsApi();

                    }
                }, 1000);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The flag is cleared first so receiver callbacks that are still queued stop changing
            // the shortcut.
            activityResumed = false;
            // Unregistering throws when the receiver is not registered; the catch turns that into
            // a log line.
            this.unregisterReceiver(audioAnimReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }

        // The adapter's event timers are stopped on pause. onRestart, or onResume after a pause
        // alone, reloads from the database, which starts them again.
        if (lsEventAdapter != null) {
            lsEventAdapter.clearAll();
        }
        Log_D("onPause called");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always goes through the online check, so going offline falls back to
        // the stored events and a toast.
        callLsDetailsApi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        // Setting the flag before onResume runs keeps onResume from reloading the events a second
        // time after this reload.
        activityResumed = true;
        checkAudioStatus(context);

        loadLsEventsFromDb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log_D("onResume called");
        // The flag is true after onCreate and after onRestart, which both load events themselves.
        // It is false only when the activity was paused without being stopped.
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
            loadLsEventsFromDb();
        }

        if (isOnline()) {
            // The last-version check runs on every resume, but only while a network is available.
            N21MobileAppInfo.checkLastVersionCheck(LiveStreamsActivity.this);
        }

        activityResumed = true;
        // The receiver is registered on each resume and unregistered in onPause, so it only gets
        // player animation broadcasts while this screen is in front.
        IntentFilter audioIntentFilter = new IntentFilter();
        audioIntentFilter.addAction(PlayerConstants.ActionAnimStop);
        audioIntentFilter.addAction(PlayerConstants.ActionAnimPlay);
        audioIntentFilter.addAction(PlayerConstants.ActionAnimPause);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The overload with RECEIVER_NOT_EXPORTED exists from API 33; it limits the receiver
            // to broadcasts from this app.
            registerReceiver(audioAnimReceiver, audioIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioAnimReceiver, audioIntentFilter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log_E("onStart......................... ");
    }

    /*Update the audio shortcut on player animation broadcasts*/
    BroadcastReceiver audioAnimReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);
            // Broadcasts that arrive while the activity is paused, or while the player is
            // disabled, are ignored.
            if (activityResumed && N21MobileAppInfo.playerEnabled(context)) {
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                    checkAudioStatus(context);
                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                    displayHideAudioShortcut(true, true);
                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                    displayHideAudioShortcut(true, false);
                }
            }
        }
    };


}
