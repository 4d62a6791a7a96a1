/*
 * Search screen for four sources: media library, media share, media packs and CEP files. The user
 * picks a source by tapping its row, and the screen searches the local database for the typed
 * text, then opens the matching result activity. On creation, loadMediaLibrary uses a
 * shared-preference session flag and an 8-hour window to decide whether to run the ML regular
 * sync. Tapping the CEP row runs a CEP subscription sync gated by a 3-day window, which chains
 * into one CEP files request per month. Each network call runs on a new Thread and hands its
 * response string to a main-looper Handler; the handler parses the JSON, writes it through
 * DatabaseHelper and prunes rows the server no longer lists. A floating audio shortcut follows the
 * player state through a broadcast receiver that is registered in onResume and removed in onPause.
 */
package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.cep.CepFileActivity;
import com.weltaren.activity.mshare.MsSearchActivity;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.CepMonth;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayItem;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.MemCepList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.model.modellist.SubCepList;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MLItemDetailsApiListener because this activity is handed to MLItemDetailsApi, whose
 * result comes back through onMLItemDetailsResponse as the last step of an ML sync that needs item
 * details.
 */
public class SearchActivity extends Activity implements MLItemDetailsApiListener {

    /**
     * Log_D and Log_E put LOGTAG in front of every message and send it under TAG through
     * N21MobileAppInfo, so all log lines of this screen share one tag.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "SearchActivity ";
    RelativeLayout progressLayout;
    TextView titleText;
    /**
     * Tappable rows for the four sources. Each row's click listener sets searchType, swaps the
     * tick images and runs a soft search with the current text.
     */
    RelativeLayout mlLayout,msLayout,mpLayout,cepLayout;
    /**
     * The tick images mirror searchType: one shows tick_blu_btn and the other three
     * tick_border_btn, set together by every row listener and by initializeControls.
     */
    ImageView mlTickImage,msTickImage,mpTickImage,cepTickImage;
    EditText searchEditText;
    ImageView searchImage,viewAllImage;
    /**
     * Holds only the most recently shown dialog. showProgressDialog replaces it on each call, and
     * dismissProgressDialog closes whatever it holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Loaded once in initializeControls from the stored UserData values and the Profile, then
     * passed unchanged to every API call. languageCode is the stored code; langCode below is the
     * code getNewLangCode derives from it for the UI locale.
     */
    String languageCode = "", countryCode = "", installationId = "",counUrl = "";
    /**
     * Trimmed text of the search field, refreshed on every search button press and row click.
     * callMlSearchScreen and callMsSearchScreen read this field rather than a parameter.
     */
    String searchText = "";
    String langCode = "";
    DatabaseHelper dbHelper;
    SharedPreferences prefs;
    /**
     * Sent as the last sync date with the ML regular sync. mlRegularSync stores a new sync date in
     * the database but does not change this field.
     */
    String lastSyncDate = "";
    /**
     * Selected source: 1 media library, 2 media share, 3 media packs, 4 CEP files. It starts at 1
     * and is read by the search and view-all buttons and by updateAdapter.
     */
    int searchType = 1;
    /**
     * Download lists and their id lists for the ML, CEP and membership CEP categories.
     * getDownloads replaces them every time getDBData runs.
     */
    ArrayList downListML = new ArrayList();
    ArrayList downIdML = new ArrayList();
    ArrayList downListCep = new ArrayList();
    ArrayList downIdCep = new ArrayList();
    ArrayList downListMemCep = new ArrayList();
    ArrayList downIdMemCep = new ArrayList();
    /**
     * Playlist data and play item ids per category, replaced by getPlayListValues and
     * getPlayItemIds inside getDBData.
     */
    List playLists = new ArrayList(), playListNames = new ArrayList(), arrPlayItemIdCep = new ArrayList(),
            arrPlayItemIdMemCep = new ArrayList(), arrPlayItemIdML = new ArrayList();
    /**
     * Static, so every instance of this activity shares it. backMethod cancels it and sets it to
     * null; this class never schedules it.
     */
    static Timer pendingTimer;
    private static final String TAG_TIMER = "timer";
    /**
     * enableMpListSync is set by checkMlRegularSyncTime and gates the ML regular sync in
     * loadMediaLibrary. enableCepSubApiCall is set by checkCEPMonthSyncDate and gates
     * callCepSubApi. Each flag must be computed right before the method that reads it.
     */
    boolean enableMpListSync, enableCepSubApiCall;
    /**
     * Cache of all media packs. searchMPacks reloads it from the database before
     * searchMediaPackSubList scans it.
     */
    List<MediaPack> mediaPackList = new ArrayList();
    View audioShortcutFooter;
    MovableImageView audioShortcutImage;
    /**
     * True from onCreate, onRestart or onResume until onPause. The receiver ignores broadcasts
     * while it is false, and onResume treats a false value as a return from a pause.
     */
    boolean activityResumed = false;
    /**
     * Application context, set in initializeControls before initializeAudioShortcut needs it, and
     * passed to every checkAudioStatus call.
     */
    Context mContext;
    /**
     * Rebuilt by callCepFilesAPI on each CEP sync. It holds the stored months of every membership,
     * plus any temp current month, and of every subscription.
     */
    List<MemCepMonth> memCepMonthList = new ArrayList();
    List<SubCepMonth> subCepMonthList = new ArrayList();
    /**
     * Scratch list. callCepFilesAPI loads one month's stored files into it right before
     * checkToCallAPI, which reads this field instead of taking a parameter.
     */
    List<CepFiles> cepFileList = new ArrayList();
    /**
     * Index of the month being fetched in the CEP files chain. callCepFilesAPI resets it to 0, and
     * each getCepFiles response advances it by one before starting the next request.
     */
    int position = 0;
    /**
     * Reacts to player broadcasts only while this screen is in front: activityResumed is true
     * between onResume and onPause.
     */
    BroadcastReceiver broadcastReceiverAnim = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context + " activityResumed " + activityResumed);

            //To run the animation only in the Active Screen
            if(activityResumed && N21MobileAppInfo.playerEnabled(context)){

                // Stop does not hide the shortcut directly. checkAudioStatus reads the player
                // state again and shows or hides it from that. Play shows the animated icon and
                // Pause shows the static pause icon.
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

    /**
     * Any exception from building or showing the toast is swallowed, so a toast never interrupts
     * the parsing or sync step that called it.
     */
    public void DisplayToast(String strText) {
        try {
            Toast.makeText(this, strText, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * The system back key and the toolbar arrow both go through backMethod, so keyboard hiding,
     * timer cancelling and finish happen the same way on either path.
     */
    @Override
    public void onBackPressed() {

        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeControls();
    }

    /**
     * Order matters here. The locale is applied before setContentView so the inflated layout uses
     * langCode. The views are looked up before any listener is attached. loadMediaLibrary starts
     * last, once every field it reads has been set.
     */
    private void initializeControls() {

        try {
            dbHelper = new DatabaseHelper(getApplicationContext());

        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // getValue and the Profile getters are called on the returned objects directly, so these
        // records must exist in the database before this screen opens.
        UserData languageCode_db = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCode_db = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData lastSyncDate_db = dbHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = dbHelper.getProfile();

        languageCode = languageCode_db.getValue();
        countryCode = countryCode_db.getValue();
        lastSyncDate = lastSyncDate_db.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mLastSyncDate " + lastSyncDate +
                " mInstallationID " + installationId + " mCounUrl " + counUrl);

        // langCode is derived from the stored language code. When it is null or empty, the device
        // locale is left unchanged and only a log line is written.
        langCode = N21MobileAppInfo.getNewLangCode(languageCode);

        Log_D("initializeControls mNewLanguageCode " + langCode);

        if (langCode == null || langCode.equalsIgnoreCase("")) {

            Log_E("initializeControls mNewLanguageCode is null");

        } else {
            // Locale.setDefault changes the process-wide default, which also affects the
            // toLowerCase calls in the searches. updateConfiguration rewrites the base context's
            // resources so later getString calls resolve against langCode.
            Locale locale = new Locale(langCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        setContentView(R.layout.activity_search);

        //EditText disable keyboard on Dialog onCreate "SOFT_INPUT_STATE_HIDDEN"
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The toolbar gets a back icon whose content description comes from R.string.back, so
        // accessibility services read a localized label.
        Toolbar toolbar = findViewById(R.id.search_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backMethod();
            }
        });

        //View progress layout
        progressLayout = findViewById(R.id.search_relay_progress);
        titleText = findViewById(R.id.search_textView_title);
        mlLayout = findViewById(R.id.search_relay_ML);
        msLayout = findViewById(R.id.search_relay_MS);
        mpLayout = findViewById(R.id.search_relay_MP);
        cepLayout = findViewById(R.id.search_relay_Cep);

        mlTickImage = findViewById(R.id.search_imagev_ML);
        msTickImage = findViewById(R.id.search_imagev_MS);
        mpTickImage = findViewById(R.id.search_imagev_MP);
        cepTickImage = findViewById(R.id.search_imagev_Cep);

        searchEditText = findViewById(R.id.search_editText_search);
        searchImage = findViewById(R.id.search_imagevSearch);
        viewAllImage = findViewById(R.id.search_imagevViewAll);

        // The application context outlives this activity; checkAudioStatus and the shortcut click
        // pass it to N21MobileAppInfo.
        mContext = getApplicationContext();
        Log_E("initializeControls mContext " + mContext);
        // Set true here so the first onResume after creation skips its own checkAudioStatus call;
        // initializeAudioShortcut below already runs one.
        activityResumed = true;

        //Initialize Audio shortcut
        initializeAudioShortcut();
        // The screen opens on the media library source, matching the tick images set next and the
        // view-all button left visible.
        searchType = 1;
        mlTickImage.setImageResource(R.drawable.tick_blu_btn);
        msTickImage.setImageResource(R.drawable.tick_border_btn);
        mpTickImage.setImageResource(R.drawable.tick_border_btn);
        cepTickImage.setImageResource(R.drawable.tick_border_btn);

        // Returning false lets the EditText still handle the touch, so focus and the keyboard
        // behave as usual while the cursor is turned on.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                searchEditText.setCursorVisible(true);//show cursor on EditText
                return false;
            }
        });

        //search button
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A button press passes bHardSearch true, so an empty field gives the
                // minimum-length toast instead of being ignored. Types 3 and 4 go to the pack and
                // CEP searches.
                searchText = searchEditText.getText().toString().trim();
                if (searchType == 1) {
                    searchMLibrary(searchText, true);
                } else if (searchType == 2) {
                    searchMShare(searchText, true);
                } else if (searchType == 3) {
                    searchMPacks(searchText, true);
                } else if (searchType == 4) {
                    searchCep(searchText, true);
                }

                //Hide keyboard on search button click
                try {
                    // getCurrentFocus can return null when no view has focus. The resulting
                    // exception is caught and only logged, and the search has already run by then.
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    Log_E("btnSearch onClick Exception " + e);
                }
            }
        });

        //btnViewAll
        viewAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only sources 1 and 2 have a view-all mode. The pack and CEP row listeners hide
                // this button, and a press with searchType 3 or 4 would do nothing here.
                if (searchType == 1) {
                    searchMLibraryViewAll();
                } else if (searchType == 2) {
                    searchMShareViewAll();
                }
                //Hide keyboard on view all button click
                try {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    Log_E("btnViewAll onClick Exception " + e);
                }
            }
        });

        //Media library
        mlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row click passes bHardSearch false. With text in the field the search runs
                // right away for the new source; with an empty field nothing is shown.
                viewAllImage.setVisibility(View.VISIBLE);
                mlTickImage.setImageResource(R.drawable.tick_blu_btn);
                msTickImage.setImageResource(R.drawable.tick_border_btn);
                mpTickImage.setImageResource(R.drawable.tick_border_btn);
                cepTickImage.setImageResource(R.drawable.tick_border_btn);
                searchType = 1;

				searchText = searchEditText.getText().toString().trim();
                searchMLibrary(searchText, false);
            }
        });

        //Media share
        msLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewAllImage.setVisibility(View.VISIBLE);
                mlTickImage.setImageResource(R.drawable.tick_border_btn);
                msTickImage.setImageResource(R.drawable.tick_blu_btn);
                mpTickImage.setImageResource(R.drawable.tick_border_btn);
                cepTickImage.setImageResource(R.drawable.tick_border_btn);
                searchType = 2;

                searchText = searchEditText.getText().toString().trim();
                searchMShare(searchText, false);
            }
        });

        //Media pack
        mpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View all is hidden because searchMPacks has no list-everything mode.
                viewAllImage.setVisibility(View.GONE);
                mlTickImage.setImageResource(R.drawable.tick_border_btn);
                msTickImage.setImageResource(R.drawable.tick_border_btn);
                mpTickImage.setImageResource(R.drawable.tick_blu_btn);
                cepTickImage.setImageResource(R.drawable.tick_border_btn);
                searchType = 3;

                searchText = searchEditText.getText().toString().trim();
                searchMPacks(searchText, false);
            }
        });

        //CEP_Files
        cepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkCEPMonthSyncDate must come first because it sets enableCepSubApiCall, which
                // callCepSubApi reads. The sync itself runs on a worker thread, so searchCep a few
                // lines below reads the database as it was before this sync finished.
                checkCEPMonthSyncDate();
                callCepSubApi();

                viewAllImage.setVisibility(View.GONE);
                mlTickImage.setImageResource(R.drawable.tick_border_btn);
                msTickImage.setImageResource(R.drawable.tick_border_btn);
                mpTickImage.setImageResource(R.drawable.tick_border_btn);
                cepTickImage.setImageResource(R.drawable.tick_blu_btn);
                searchType = 4;

                searchText = searchEditText.getText().toString().trim();
                searchCep(searchText, false);
            }
        });

        //call MediaLibrary
        loadMediaLibrary();
    }

    /**
     * Chooses between the network sync and local data. With ML_Session true and the last regular
     * sync 3 hours ago, enableMpListSync is false and only getDBData runs. With ML_Session false,
     * it syncs whenever online, whatever the sync age. Offline always shows a toast and falls back
     * to getDBData.
     */
    private void loadMediaLibrary() {

        // Must run before the branches below because it sets enableMpListSync.
        checkMlRegularSyncTime();

        boolean bMlSession = getMLSession();

        if (bMlSession) {

            Log_D("loadMediaLibrary bMlSession: " + bMlSession);

            if (enableMpListSync) {

                Log_D("loadMediaLibrary enableMlRegularSync true");

                if (isOnline()) {
                    Log_D("loadMediaLibrary bWiFi false isOnline true");
                    // The dialog stays up until it is dismissed by mlRegularSync's handler, or by
                    // onMLItemDetailsResponse when item details are requested.
                    showProgressDialog();

                    //call MLRegularSync API
                    mlRegularSync(installationId, languageCode, lastSyncDate);

                } else {
                    Log_D("loadMediaLibrary bWiFi false isOnline false");
                    DisplayToast(getResources().getString(R.string.check_internet));

                    //get data from DB
                    getDBData();
                }

            } else {

                Log_D("loadMediaLibrary enableMlRegularSync false");

                //get data from DB
                getDBData();
            }

        } else {

            Log_D("loadMediaLibrary bMlSession status " + bMlSession);

            if (isOnline()) {
                Log_D("loadMediaLibrary bWiFi false isOnline true");
                showProgressDialog();

                //call MLRegularSync API
                mlRegularSync(installationId, languageCode, lastSyncDate);

            } else {
                Log_D("loadMediaLibrary bWiFi false isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));

                //get data from DB
                getDBData();
            }
        }
    }

    /**
     * Gets the hours since the last regular sync from N21MobileAppInfo.getServerDeviceDateDiff.
     * For example, 7 hours sets enableMpListSync false, and 8 or more sets it true.
     */
    private void checkMlRegularSyncTime() {

        String strLoc = "checkMlRegularSyncTime";
        //What is the difference between last sync time and current time
        UserData regularSyncTimeDB = dbHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME);
        String mlRegularLastSyncDate = regularSyncTimeDB.getValue();

        // A missing or empty stored time takes the else branch and sets the flag true, so the
        // first run after install always syncs. mlRegularSync writes this value after a successful
        // AI01 response.
        if (mlRegularLastSyncDate != null && mlRegularLastSyncDate.length() > 0) {

            long hours = N21MobileAppInfo.getServerDeviceDateDiff(mlRegularLastSyncDate);

            Log_E(strLoc + " onClick mLastSyncHours " + hours + " mMlRegularLastSyncDate " + mlRegularLastSyncDate);

            if (hours >= 8) {//Session Expired

                Log_E(strLoc + " - enableMpListSync= true mLastSyncHours=" + hours + " session expired");
                enableMpListSync = true;

            } else {//Session Not Expired

                Log_E(strLoc + " - enableMpListSync= false mLastSyncHours=" + hours + " session is still active");
                enableMpListSync = false;
            }

        } else {

            Log_E(strLoc + " - enableMpListSync=true mMlRegularLastSyncDate-null or emptymMlRegularLastSyncDate=" + mlRegularLastSyncDate);
            enableMpListSync = true;
        }
    }

    /**
     * Same pattern as checkMlRegularSyncTime, with a 3-day window from
     * N21MobileAppInfo.getDaysFromCurrentDate. Only a stored date that passes the null and length
     * test is measured.
     */
    private void checkCEPMonthSyncDate() {

        String strLoc = "checkCEPMonthSyncDate";
        //What is the difference between last sync time and current time
        UserData cepMonthSyncDateDB = dbHelper.getUserData(AppConstants.COL_VALUE_CEP_MONTH_SYNC_DATE);
        String cepMonthSyncDate = cepMonthSyncDateDB.getValue();

        if (cepMonthSyncDate != null && cepMonthSyncDate.length() > 0) {

            // Example: 2 days keeps enableCepSubApiCall false and 3 or more sets it true.
            // getCepSub stores a new date only after a fully parsed AT01 response, so a failed
            // parse leaves the old date and the next CEP tap syncs again.
            long days = N21MobileAppInfo.getDaysFromCurrentDate(cepMonthSyncDate);

            Log_E(strLoc + " mCEPMonthSyncDateDaysDiff " + days + " mCEPMonthSyncDate " + cepMonthSyncDate);

            if (days >= 3) {//Session Expired

                Log_E(strLoc + " - enableCepSubApiCall= true mCEPMonthSyncDateDaysDiff=" + days + " session expired");
                enableCepSubApiCall = true;

            } else {//Session Not Expired

                Log_E(strLoc + " - enableCepSubApiCall= false mCEPMonthSyncDateDaysDiff=" + days + " session is still active");
                enableCepSubApiCall = false;
            }

        } else {

            Log_E(strLoc + " - enableCepSubApiCall=true " + strLoc + "-null or emptymCEPMonthSyncDate=" + cepMonthSyncDate);
            enableCepSubApiCall = true;

        }
    }

    /**
     * When offline it only shows a toast; there is no local fallback step here, because searchCep
     * reads the database on its own.
     */
    private void callCepSubApi() {

        String strLoc = "callCepSubApi";

        if (enableCepSubApiCall) {

            Log_D(strLoc + " enableCepSubApiCall true");

            if (isOnline()) {
                Log_D(strLoc + " bWiFi false isOnline true");
                showProgressDialog();

                //call CepSub API
                getCepSub(ApiConstants.mainLiveURL + ApiConstants.CepSub, installationId, languageCode);

            } else {
                Log_D(strLoc + " bWiFi false isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));
            }

        } else {
            Log_D(strLoc + " enableCepSubApiCall false");
        }
    }

    /**
     * Fetches the membership and subscription CEP lists on a new Thread and parses them on the
     * main looper. On AT01 it upserts memberships and their months, and moves temp month files to
     * real months. It prunes memberships, months and subscriptions the server no longer lists,
     * stores the sync date, then starts callCepFilesAPI, which closes the progress dialog on that
     * path.
     */
    private void getCepSub(String url, String installationId, String languageCode) {

        Handler handler = new Handler(Looper.getMainLooper()){

            public void handleMessage(Message msg){

                // If the request threw, the worker sends a null obj; the equalsIgnoreCase below
                // then throws and the outer catch closes the dialog. A response of the literal
                // text IOException is reported as a timeout.
                String responce = (String)msg.obj;

                try {

                    ArrayList memCepIdTableList = new ArrayList(), marketIdTableList = new ArrayList();
                    long insertRow;

                    Log_D("getCepSub msgString " + responce);

                    if (responce.equalsIgnoreCase("IOException")) {

                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {

                        JSONObject jsonRootObject = new JSONObject(responce);
                        //Get the instance of JSONArray that contains JSONObjects
                        if (jsonRootObject.has("Status")) {

                            String status = "";

                            //Get status code
                            status = jsonRootObject.getString("Status");

                            Log_D("getCepSub status " + status);

                            // Every status except AT01 closes the dialog here. AT01 leaves it
                            // open, because the CEP files chain started at the end of that branch
                            // closes it.
                            if (!status.equalsIgnoreCase("AT01")) {
                                dismissProgressDialog();
                            }

                            if (status.equalsIgnoreCase("AT01")) {

                                //Get cep values
                                JSONArray jsonMemCepInfoArr = jsonRootObject.getJSONArray("MemCepInfo");//Tag is MemCepInfo
                                Log_D("getCepSub jsonMemCepInfoArr length........... " + jsonMemCepInfoArr.length());

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonMemCepInfoArr.length(); i++) {

                                    JSONObject jsonObj = jsonMemCepInfoArr.getJSONObject(i);

                                    // This bare getString throws JSONException if CepId is
                                    // missing. The outer catch then ends the whole parse, with
                                    // earlier entries already saved and this one not.
                                    jsonObj.getString("CepId");

                                    MemCep memCep = new MemCep(jsonObj.getString("CepId"), jsonObj.getString("MemId"),
                                            jsonObj.getString("CepAlbumArtThumb"), jsonObj.getString("CurrMonthPubStatus"));

                                    insertRow = dbHelper.InsertUpdateMemCep(memCep);

                                    //save current server time
                                    UserData currentServerTimeDB = new UserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP,
                                            CheckValues.checkJson(jsonObj, "CurServerTime"));
                                    // Written once per membership entry, so the value from the
                                    // last entry in MemCepInfo is the one kept. addMemCepTempMonth
                                    // later reads it to compare server and device month.
                                    dbHelper.InsertUpdateUserData(currentServerTimeDB);

                                    Log_D("getCepSub insertRow1 " + insertRow + " pos i " + i + " values " + jsonObj.getString("MemId"));

                                    // Collects the MemId of every membership in the response.
                                    // removeUnSupportMemCepIds compares this list with the ids
                                    // getMemCepIds returns and deletes stored memberships that are
                                    // absent from it.
                                    memCepIdTableList.add(jsonObj.getString("MemId"));

                                    // Three parallel lists with one entry per MonthSubscribed
                                    // element at the same index: month, month id and transaction
                                    // id. changeTempOrDelete relies on that alignment to pair a
                                    // month with its ids.
                                    ArrayList memTransIdListTemp = new ArrayList();
                                    ArrayList memCepMonthListTemp = new ArrayList();
                                    ArrayList memCepMonthIdListTemp = new ArrayList();

                                    String mCurrMonthStatus = jsonObj.getString("CurrMonthPubStatus");

                                    if (jsonObj.has("MonthSubscribed")) {

                                        JSONArray jsonMonSubArr = jsonObj.getJSONArray("MonthSubscribed");//Tag is MonthSubscribed

                                        //Iterate the jsonArray
                                        for (int j = 0; j < jsonMonSubArr.length(); j++) {

                                            JSONObject jsonMonSubObj = jsonMonSubArr.getJSONObject(j);

                                            // Only months whose id passes CheckValues.checkNull
                                            // get a stored row. Every element is still added to
                                            // the three lists below, whatever its id.
                                            String monthId = jsonMonSubObj.getString("CepMonthId");

                                            //save valid months only
                                            if (CheckValues.checkNull(monthId)) {

                                                //Save Mem Cep Month
                                                MemCepMonth memCepMonth = new MemCepMonth(jsonObj.getString("MemId"),
                                                        jsonMonSubObj.getString("CepMonth"), jsonMonSubObj.getString("MemName"),
                                                        jsonMonSubObj.getString("MemTransId"), monthId,
                                                        jsonMonSubObj.getString("FileLastUpdatedDate"),
                                                        jsonMonSubObj.getString("TitleLastUpdatedDate"),
                                                        "False", "N");
                                                // New months are written with the updated flag False
                                                // and N as the last field. getCepFiles later
                                                // rewrites the row with its result flag and Y.
                                                insertRow = dbHelper.InsertUpdateMemCepMonth(memCepMonth);
                                                Log_D("getCepSub insertRow2 " + insertRow + " pos i " + i + " j " + j + " values " + jsonMonSubObj.getString("MemName") +
                                                        " CepMonth " + jsonMonSubObj.getString("CepMonth"));
                                            }

                                            memCepMonthListTemp.add(jsonMonSubObj.getString("CepMonth"));

                                            memCepMonthIdListTemp.add(jsonMonSubObj.getString("CepMonthId"));

                                            memTransIdListTemp.add(jsonMonSubObj.getString("MemTransId"));
                                        }

                                        //call when mem cep available
                                        Log_D("getCepSub call removeUnSupportMonthsMem method");
                                        // Months of this membership whose MemTransId is missing
                                        // from this response are removed, along with their files,
                                        // playlist entries and downloads.
                                        removeUnSupportMonthsMem(memTransIdListTemp, jsonObj.getString("MemId"));
                                    }

                                    // Runs only when MonthSubscribed existed and had at least one
                                    // element, so memberships without months leave their temp
                                    // files untouched.
                                    if (memCepMonthListTemp.size() > 0) {

                                        //move temp month files to the real membership month
                                        changeTempOrDelete(memCepMonthListTemp, memCepMonthIdListTemp, memTransIdListTemp, mCurrMonthStatus);
                                    }
                                }

                                // Runs after every membership is processed, so the id list is
                                // complete before any stored membership is judged missing.
                                removeUnSupportMemCepIds(memCepIdTableList);

                                //Get subscription values
                                JSONArray jsonSubInfoArr = jsonRootObject.getJSONArray("SubInfo");//Tag is SubInfo
                                Log_D("getCepSub jsonSubCepInfoArr length............. " + jsonSubInfoArr.length());

                                //Iterate the jsonArray
                                for (int m = 0; m < jsonSubInfoArr.length(); m++) {

                                    JSONObject jsonSubObj = jsonSubInfoArr.getJSONObject(m);

                                    //save Cep
                                    SubCep subCep = new SubCep(jsonSubObj.getString("CepMarketId"),
                                            jsonSubObj.getString("CepId"), jsonSubObj.getString("CepTitle"),
                                            jsonSubObj.getString("CepDesc"), jsonSubObj.getString("CepAlbumArtThumb"));
                                    insertRow = dbHelper.InsertUpdateSubCep(subCep);
                                    Log_D("getCepSub insertRow3 " + insertRow + " pos m " + m + " values " + jsonSubObj.getString("CepId") +
                                            " cep title " + jsonSubObj.getString("CepTitle"));

                                    // The market ids collected here decide which stored
                                    // subscriptions removeUnSupportCepIds keeps.
                                    marketIdTableList.add(jsonSubObj.getString("CepMarketId"));

                                    ArrayList cepSubMonthIdList = new ArrayList();
                                    // Unlike MemCepInfo entries, each SubInfo entry must carry
                                    // MonthSubscribed. A missing key throws and stops the parse at
                                    // this point.
                                    JSONArray jsonMonSubArr = jsonSubObj.getJSONArray("MonthSubscribed");//Tag is MonthSubscribed

                                    //Iterate the jsonArray
                                    for (int n = 0; n < jsonMonSubArr.length(); n++) {

                                        JSONObject jsonMonSubObj = jsonMonSubArr.getJSONObject(n);

                                        String monthId = jsonMonSubObj.getString("CepMonthId");

                                        //save valid months only
                                        if (CheckValues.checkNull(monthId)) {

                                            //save Cep Sub Month
                                            SubCepMonth subCepMonth = new SubCepMonth(jsonSubObj.getString("CepMarketId"),
                                                    jsonMonSubObj.getString("CepSubMonthId"), monthId,
                                                    jsonMonSubObj.getString("CepMonth"),
                                                    jsonMonSubObj.getString("FileLastUpdatedDate"),
                                                    jsonMonSubObj.getString("TitleLastUpdatedDate"),
                                                    "False");
                                            insertRow = dbHelper.InsertUpdateSubCepMonth(subCepMonth);
                                            Log_D("getCepSub insertRow4 " + insertRow + " pos m " + m + " n " + n + " values " + jsonMonSubObj.getString("CepMonthId") +
                                                    " CepMonth " + jsonMonSubObj.getString("CepMonth") + " CepSubMonthId " + jsonMonSubObj.getString("CepSubMonthId") +
                                                    " CepMarketId " + jsonSubObj.getString("CepMarketId"));
                                        }

                                        // Every CepSubMonthId goes to removeUnSupportMonths,
                                        // including months skipped by the checkNull test above, so
                                        // those are not deleted as missing.
                                        cepSubMonthIdList.add(jsonMonSubObj.getString("CepSubMonthId"));
                                    }

                                    removeUnSupportMonths(cepSubMonthIdList, jsonSubObj.getString("CepMarketId"));
                                }

                                removeUnSupportCepIds(marketIdTableList);

                                //CEP Month Sync Date Save
                                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                // The sync time is stored in UTC in yyyy-MM-dd'T'HH:mm:ss form,
                                // and checkCEPMonthSyncDate measures its 3-day window from it. It
                                // is written only after every membership and subscription above
                                // was processed.
                                formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                                java.util.Date utilDate = Calendar.getInstance().getTime();
                                String regularSyncTime = formatter1.format(utilDate);

                                Log_D("getCepSub CEPMonthSyncDate or mCepSubLastSyncDate" + regularSyncTime);
                                UserData userData = new UserData(AppConstants.COL_VALUE_CEP_MONTH_SYNC_DATE, regularSyncTime);
                                // callCepFilesAPI runs next on the main thread, inside this
                                // handler, and builds the month queue from the rows just written.
                                dbHelper.InsertUpdateUserData(userData);

                                //call CepFiles here
                                callCepFilesAPI();

                            } else if (status.equalsIgnoreCase("AT02")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AT03")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AT04")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AT05")) {

                                //Clear CEP data from sharedPreference and every table
                                N21MobileAppInfo.clearCepData(SearchActivity.this);

                                // AT05 first clears all stored CEP data through
                                // N21MobileAppInfo.clearCepData, then shows a dialog whose only
                                // button finishes this activity.
                                CepSubscriptionDialog();

                            } else if (status.equalsIgnoreCase("AT06")) {

                                String errorMessage = getResources().getString(R.string.invalid_lang_code);
                                DisplayToast(errorMessage);

                            } else {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                // An unlisted status also resets the stored in-app update check
                                // date to an empty value, the same as the other API handlers in
                                // this class.
                                UserData inAppCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                dbHelper.InsertUpdateUserData(inAppCheckDate);
                            }
                        }
                    }

                } catch (Exception exception) {

                    Log_E("getCepSub Exception " + exception);
                    dismissProgressDialog();
                }
            }
        };

        // Network I/O runs off the main thread. The result always goes back through the handler,
        // even when the call threw, so the handler code is where the dialog gets closed.
        new Thread(){

            public void run(){

                String responce = null;

                MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(getApplicationContext());

                try{

                    responce = myHttpConnection.cepSub(url, installationId, languageCode);

                }catch(Exception exception){

                    Log_E("getCepSub Exception " + exception);
                }

                Message msg = handler.obtainMessage(1, responce);
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * The dialog texts come from resources resolved for langCode through
     * N21MobileAppInfo.getResourcesLang. The dialog cannot be cancelled, so OK, which finishes the
     * activity, is the only way out.
     */
    private void CepSubscriptionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Resources resources = N21MobileAppInfo.getResourcesLang(this, langCode);
        String okButton = resources.getString(R.string.ok);
        String alertText = resources.getString(R.string.no_cep_subscription);

        builder.setMessage(alertText)
                .setCancelable(false)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        SearchActivity.this.finish();
                    }
                });

        final AlertDialog alert = builder.create();

        //Change the Button Color
        try {
            // AlertDialog creates its buttons only when shown, so getButton returns a button
            // inside onShow and the color is set there rather than right after create.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                }
            });
        } catch (Exception exception) {

        }

        alert.show();
    }

    /**
     * Builds the queue of months whose CEP files need fetching and starts the first request.
     * Months come from every stored membership and subscription; for each month the stored files
     * are loaded and checkToCallAPI decides whether to refetch. Membership months are queued first
     * up to a limit, and subscription months fill what is left. The queue is then worked through
     * one request at a time via getCepFiles and the position field.
     */
    private void callCepFilesAPI() {

        String strLoc = "callCepFilesAPI";

        List memCepMonthListForApiCall = new ArrayList();
        List subCepMonthListForApiCall = new ArrayList();

        List memCepMonthListForApiCallFinal = new ArrayList();
        List subCepMonthListForApiCallFinal = new ArrayList();

        List cepMonthListForApiCall = new ArrayList();

        //get cep monthly files from DB
        List memCepList = dbHelper.getMemCepList();

        Log_D(strLoc + " memCepList " + memCepList.size() + " " + memCepList);

        //get sub cep monthly files from DB
        List subCepList = dbHelper.getSubCepList();

        Log_D(strLoc + " subCepList " + subCepList.size() + " " + subCepList);

        // The shared month lists are cleared first, so repeated CEP syncs within one visit do not
        // accumulate months.
        memCepMonthList.clear();

        subCepMonthList.clear();

        //get mem cep month list
        for (int i = 0; i < memCepList.size(); i++) {

            // addMemCepTempMonth must run after this membership's months are added, because it
            // looks for the current month among the entries already in memCepMonthList.
            memCepMonthList.addAll(dbHelper.getMemCepMonthListByCepId(((MemCepList)memCepList.get(i)).getMemId()));

            //add temp month
            addMemCepTempMonth(((MemCepList)memCepList.get(i)).getMemId());
        }

        // Reverses the order the database returned. The limits below keep the first entries of the
        // reversed list, and temp months appended in the loop are reversed together with the rest.
        Collections.reverse(memCepMonthList);

        Log_D(strLoc + " memCepMonthList " + memCepMonthList.size() + " " + memCepMonthList);

        //get sub cep month list
        for (int j = 0; j < subCepList.size(); j++) {

            subCepMonthList.addAll(dbHelper.getSubCepMonthListByCepId(((SubCepList)subCepList.get(j)).getCepMarketId()));
        }

        Collections.reverse(subCepMonthList);

        Log_D(strLoc + " subCepMonthList " + subCepMonthList.size() + " " + subCepMonthList);

        //mem cep filter
        try {

            String cepMonthUpdated = "";

            for (int i = 0; i < memCepMonthList.size(); i++) {

                // cepFileList must be loaded before checkToCallAPI, which reads the field rather
                // than a parameter. The last month's files stay in the field after the loops.
                cepFileList = dbHelper.getMemCepFilesListByMemId(memCepMonthList.get(i).getCepMonthId(),
                        memCepMonthList.get(i).getMemTransId());

                cepMonthUpdated = memCepMonthList.get(i).getCepMonthUpdated();

                Log_D(strLoc + " memCepMonthListForApiCall getCepMonth " + memCepMonthList.get(i).getCepMonth());

                //call API for latest month list only
                if (checkToCallAPI(cepMonthUpdated)) {

                    memCepMonthListForApiCall.add(memCepMonthList.get(i));
                }
            }

            Log_D(strLoc + " memCepMonthListForApiCall " + memCepMonthListForApiCall.size() + " " + memCepMonthListForApiCall);

            for (int i = 0; i < subCepMonthList.size(); i++) {

                cepFileList = dbHelper.getCepFilesListByCepSubMonthId(subCepMonthList.get(i).getCepMonthId(),
                        subCepMonthList.get(i).getCepSubMonthId());

                cepMonthUpdated = subCepMonthList.get(i).getCepMonthUpdated();

                //call API for latest month list only
                if (checkToCallAPI(cepMonthUpdated)) {

                    subCepMonthListForApiCall.add(subCepMonthList.get(i));
                }
            }

            Log_D(strLoc + " subCepMonthListForApiCall " + subCepMonthListForApiCall.size() + " " + subCepMonthListForApiCall);

            //Limit the number of months sent to the API
            int limit1 = 9, limit2 = 0;

            //Add membership months up to the limit
            int p = 0;
            // With limit1 at 9 the loop breaks when p reaches 10, so up to 10 membership months
            // are kept in memCepMonthListForApiCallFinal.
            for (MemCepMonth item : (List<MemCepMonth>)memCepMonthListForApiCall) {

                Log_D(strLoc + " memCepMonthListForApiCallFinal limit1 " + p);

                if (p > limit1) {
                    break;
                }

                memCepMonthListForApiCallFinal.add(item);
                p++;
            }

            //Calculate remaining months left
            if (memCepMonthListForApiCallFinal.size() == 0) {
                // Sets how many subscription months may follow. None queued gives 9, and the loop
                // below adds up to 10. Exactly 10 gives -1, so the first check breaks and none are
                // added. Four queued gives 6, and because the loop breaks only when p exceeds
                // limit2, up to 7 are added.
                limit2 = 9;
            } else if (memCepMonthListForApiCallFinal.size() == 10) {
                limit2 = -1;//Dont Add any month
            } else if (memCepMonthListForApiCallFinal.size() < 10) {
                limit2 = 10 - memCepMonthListForApiCallFinal.size();
            }

            //Add remaining months only
            p = 0;
            for (SubCepMonth item : (List<SubCepMonth>)subCepMonthListForApiCall) {

                Log_D(strLoc + " subCepMonthListForApiCallFinal limit2 " + p);

                if (p > limit2) {
                    break;
                }

                subCepMonthListForApiCallFinal.add(item);
                p++;
            }

            Log_D(strLoc + " memCepMonthListForApiCallFinal " + memCepMonthListForApiCallFinal.size() + " " + memCepMonthListForApiCallFinal);
            Log_D(strLoc + " subCepMonthListForApiCallFinal " + subCepMonthListForApiCallFinal.size() + " " + subCepMonthListForApiCallFinal);

            //make final list of both
            if (memCepMonthListForApiCallFinal.size() > 0) {

                // Each queued month is wrapped in a CepMonth. Membership entries carry the
                // transaction id and an empty sub-month id, subscription entries the reverse. The
                // original month object is kept so getCepFiles can rewrite it afterwards.
                for (MemCepMonth item : (List<MemCepMonth>)memCepMonthListForApiCallFinal) {

                    String mCepMonthId = item.getCepMonthId();
                    String mMemTransId = item.getMemTransId();

                    Log_D(strLoc + " cepMonthListForApiCall getCepMonth " + item.getCepMonth());

                    CepMonth cepMonth = new CepMonth();
                    cepMonth.setMembership(true);
                    cepMonth.setCepMonthId(mCepMonthId);
                    cepMonth.setMemTransId(mMemTransId);
                    cepMonth.setCepSubMonthId("");
                    cepMonth.setMemCepMonth(item);
                    cepMonthListForApiCall.add(cepMonth);
                }
            }

            if (subCepMonthListForApiCallFinal.size() > 0) {

                for (SubCepMonth item : (List<SubCepMonth>)subCepMonthListForApiCallFinal) {

                    String mCepMonthId = item.getCepMonthId();
                    String mCepSubMonthId = item.getCepSubMonthId();

                    CepMonth cepMonth = new CepMonth();
                    cepMonth.setMembership(false);
                    cepMonth.setCepMonthId(mCepMonthId);
                    cepMonth.setMemTransId("");
                    cepMonth.setCepSubMonthId(mCepSubMonthId);
                    cepMonth.setSubCepMonth(item);
                    cepMonthListForApiCall.add(cepMonth);
                }
            }

            Log_D(strLoc + " cepMonthListForApiCall " + cepMonthListForApiCall.size() + " " + cepMonthListForApiCall);

            //call API to get all data if db Null for any month
            String mUrl = ApiConstants.mainLiveURL + ApiConstants.CepFiles;

            // An empty queue closes the dialog here, because no getCepFiles response will arrive
            // to do it.
            if (cepMonthListForApiCall.size() > 0) {

                // position must be 0 before the first request; each response reads it to pick the
                // next month from the same list.
                position = 0;

                getCepFiles(mUrl, installationId, languageCode, ((CepMonth)cepMonthListForApiCall.get(position)).getMemTransId(),
                        ((CepMonth)cepMonthListForApiCall.get(position)).getCepSubMonthId(), ((CepMonth)cepMonthListForApiCall.get(position)).getCepMonthId(),
                        ((CepMonth)cepMonthListForApiCall.get(position)).getMembership(), ((CepMonth)cepMonthListForApiCall.get(position)).getMemCepMonth(),
                        ((CepMonth)cepMonthListForApiCall.get(position)).getSubCepMonth(), cepMonthListForApiCall);

            } else {

                //dismiss progress
                dismissProgressDialog();
            }

        } catch (Exception exc) {

            Log_D(strLoc + " Exception " + exc);
        }
    }

    /**
     * Fetches the files of one CEP month, then calls itself for the next queued month. The worker
     * picks the request type: a membership month sends MEM with its transaction id, a temp month
     * MEM with an empty id, a subscription month ADD with its sub-month id. The handler stores the
     * files, deletes titles the response no longer lists and writes the month row back. It then
     * advances position until the queue in cepFilesList is done.
     */
    private void getCepFiles(String url, String installationId, String languageCode, String memTransId, String cepSubMonthId, String cepMonthId,
                             boolean bMembership, MemCepMonth memCepMonth, SubCepMonth subCepMonth, List<CepMonth> cepFilesList) {

        Handler h1 = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                String msgString = (String) msg.obj;

                try {

                    ArrayList cepTitleIdList = new ArrayList();
                    long insertRow;

                    Log_D("getCepFiles msgString " + msgString);

                    // Stays False unless an AU01 response finds the month already flagged True.
                    // Every other status leaves it False for the month row rewrite further down.
                    String mCepFilesUpdated = "False";
                    String mCepMonthAPI = "";
                    String mCepMonthAPIOrDb = "";

                    if (msgString.equalsIgnoreCase("IOException")) {

                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {

                        JSONObject jsonRootObject = new JSONObject(msgString);
                        if (jsonRootObject.has("Status")) {

                            String status = "";

                            //Get status code
                            status = jsonRootObject.getString("Status");
                            // CepMonth from the response, when present and passing
                            // CheckValues.checkNull, later replaces the stored month value in the
                            // rewritten row.
                            mCepMonthAPI = CheckValues.checkJson(jsonRootObject, "CepMonth");

                            Log_D("getCepFiles status " + status + " mCepMonthAPI " + mCepMonthAPI);

                            if (status.equalsIgnoreCase("AU01")) {

                                //Get cep files values
                                JSONArray jsonCepFilesArr = jsonRootObject.getJSONArray("CepFiles");
                                Log_D("getCepFiles jsonCepFilesArr length " + jsonCepFilesArr.length());

                                //Iterate the jsonArray
                                for (int k = 0; k < jsonCepFilesArr.length(); k++) {

                                    JSONObject jsonObj = jsonCepFilesArr.getJSONObject(k);

                                    String fileSubTitle, cepFilesDesc = "", cepFilesSubDesc = "";
                                    fileSubTitle = CheckValues.checkJson(jsonObj, "SubTitles");

                                    // Membership files are keyed by transaction id and
                                    // subscription files by sub-month id. These match the keys the
                                    // delete helpers use for files, playlist items and downloads.
                                    if (bMembership) {

                                        CepFiles cepFiles = new CepFiles(memTransId, cepMonthId, jsonObj.getString("CepTitleId"),
                                                jsonObj.getString("CepTitleUUID"), jsonObj.getString("FileTitle"),
                                                jsonObj.getString("FileDesc"), jsonObj.getString("BioId"),
                                                jsonObj.getString("BioName"), jsonObj.getString("FileExt"), jsonObj.getString("FileDuration"),
                                                jsonObj.getString("FileWidth"), jsonObj.getString("FileHeigh"),
                                                jsonObj.getString("FileKey"), jsonObj.getString("FileLastUpdatedDate"),
                                                jsonObj.getString("TitleLastUpdatedDate"), languageCode,
                                                cepFilesDesc, cepFilesSubDesc, fileSubTitle);
                                        insertRow = dbHelper.InsertUpdateMemCepFiles(cepFiles);

                                        cepTitleIdList.add(jsonObj.getString("CepTitleId"));

                                    } else {

                                        CepFiles cepFiles = new CepFiles(cepSubMonthId, cepMonthId, jsonObj.getString("CepTitleId"),
                                                jsonObj.getString("CepTitleUUID"), jsonObj.getString("FileTitle"),
                                                jsonObj.getString("FileDesc"), jsonObj.getString("BioId"),
                                                jsonObj.getString("BioName"), jsonObj.getString("FileExt"), jsonObj.getString("FileDuration"),
                                                jsonObj.getString("FileWidth"), jsonObj.getString("FileHeigh"),
                                                jsonObj.getString("FileKey"), jsonObj.getString("FileLastUpdatedDate"),
                                                jsonObj.getString("TitleLastUpdatedDate"), languageCode,
                                                cepFilesDesc, cepFilesSubDesc, fileSubTitle);
                                        insertRow = dbHelper.InsertUpdateCepFiles(cepFiles);

                                        cepTitleIdList.add(jsonObj.getString("CepTitleId"));
                                    }

                                    Log_D("getCepFiles insertRow1 " + insertRow + " pos i " + k + " title " + jsonObj.getString("FileTitle"));
                                }

                                //remove unsupported cep titles by month and insert title id list and month id
                                if (bMembership) {

                                    // Runs after all inserts, so only stored titles absent from
                                    // this response's CepTitleId list are removed, together with
                                    // their playlist entries and downloads.
                                    removeUnSupportMemFiles(memTransId, cepMonthId, cepTitleIdList);

                                } else {

                                    removeUnSupportAddCepFiles(cepSubMonthId, cepMonthId, cepTitleIdList);
                                }

                                //real update from API and Db both
                                String lastUpdateIsTrue = "False";

                                // Copies the month's previous flag. A month stored as True stays
                                // True, and any other stored value, including null, leads to
                                // False.
                                if(bMembership){

                                    if (CheckValues.checkNull(memCepMonth.getCepMonthUpdated()) &&
                                            memCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
                                        lastUpdateIsTrue = "True";
                                    }

                                }else {

                                    if (CheckValues.checkNull(subCepMonth.getCepMonthUpdated()) &&
                                            subCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
                                        lastUpdateIsTrue = "True";
                                    }
                                }

                                mCepFilesUpdated = lastUpdateIsTrue;

                            } else if (status.equalsIgnoreCase("AU02")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU03")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU04")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU05")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU06")) {

                                String errorMessage = getResources().getString(R.string.feed_not_generated_cep);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU07")) {

                                String errorMessage = getResources().getString(R.string.no_record_cep_user);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU08")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else if (status.equalsIgnoreCase("AU09")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                            } else {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                UserData inAppCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                dbHelper.InsertUpdateUserData(inAppCheckDate);
                            }
                        }
                    }

                    //Check if membership
                    if (bMembership) {

                        //update cep_license_issued in member.mem_cep_month table
                        List cepFilesList = dbHelper.getMemCepFilesListByMemId(cepMonthId, memTransId);

                        // The membership block and its else run for every response, including the
                        // timeout text and error statuses, because they sit outside the status
                        // branches. The list declared just above is local to this block; the
                        // chaining below uses the method parameter of the same name, which is the
                        // month queue.
                        Log_E("getCepFiles if bMembership " + cepFilesList.size());

                        //Temp months are not updated in mem_cep_month table
                        if(memTransId.equalsIgnoreCase("Temp")){

                            Log_E("getCepFiles mMemTransId " + memTransId + " not update....... cep_license_issued in mem_cep_month table");

                        }else {

                            Log_E("getCepFiles mMemTransId " + memTransId + " update....... cep_license_issued in mem_cep_month table");

                            // The response month wins when it passes checkNull; otherwise the
                            // stored month is kept. The row is rebuilt from the stored month with
                            // the result flag and Y in the last field, replacing the N written by
                            // getCepSub.
                            mCepMonthAPIOrDb = memCepMonth.getCepMonth();
                            if (CheckValues.checkNull(mCepMonthAPI)) {
                                mCepMonthAPIOrDb = mCepMonthAPI;
                            }

                            //Insert Mem Cep Month
                            MemCepMonth memCepMonth1 = new MemCepMonth(memCepMonth.getCepId(), mCepMonthAPIOrDb, memCepMonth.getMemName(),
                                    memCepMonth.getMemTransId(), memCepMonth.getCepMonthId(), memCepMonth.getFileLastUpdatedDate(),
                                    memCepMonth.getTitleLastUpdatedDate(), mCepFilesUpdated, "Y");
                            insertRow = dbHelper.InsertUpdateMemCepMonth(memCepMonth1);
                            Log_E("getCepFiles InsertUpdateMemCepMonth insertRow " + insertRow);
                        }

                    } else {

                        List cepFilesList = dbHelper.getCepFilesListByCepSubMonthId(cepMonthId, cepSubMonthId);

                        Log_E("getCepFiles else bMembership " + cepFilesList.size() + " subCepMonthList size " + subCepMonthList.size());

                        mCepMonthAPIOrDb = subCepMonth.getCepMonth();
                        if (CheckValues.checkNull(mCepMonthAPI)) {
                            mCepMonthAPIOrDb = mCepMonthAPI;
                        }

                        Log_E("getCepFiles mCepMonthAPIOrDb " + mCepMonthAPIOrDb);

                        //update sub cep month with the API or db month value
                        SubCepMonth subCepMonth1 = new SubCepMonth(subCepMonth.getCepId(),
                                subCepMonth.getCepSubMonthId(), subCepMonth.getCepMonthId(), mCepMonthAPIOrDb,
                                subCepMonth.getFileLastUpdatedDate(), subCepMonth.getTitleLastUpdatedDate(), mCepFilesUpdated);
                        insertRow = dbHelper.InsertUpdateSubCepMonth(subCepMonth1);
                        Log_E("getCepFiles InsertUpdateSubCepMonth insertRow " + insertRow);
                    }

                    try {

                        // The chain continues only while online. Losing the connection stops it
                        // with a toast and closes the dialog, leaving later months unfetched until
                        // the next sync.
                        if (isOnline()) {

                            Log_E("getCepFiles position " + position);
                            Log_E("getCepFiles cepMonthListForApiCall size " + cepFilesList.size());

                            // Example with three queued months: the responses at positions 0 and 1
                            // start the next request, and at position 2 the test 2 < 2 fails and
                            // the dialog closes.
                            if (position < cepFilesList.size() - 1) {

                                //call next CepFile API
                                position = position + 1;
                                Log_E("getCepFiles position for new api call " + position);

                                // The activity fields are passed rather than this call's
                                // parameters. They are set only in initializeControls, so within
                                // one CEP sync they hold the same values.
                                getCepFiles(url, SearchActivity.this.installationId, SearchActivity.this.languageCode, cepFilesList.get(position).getMemTransId(),
                                        cepFilesList.get(position).getCepSubMonthId(), cepFilesList.get(position).getCepMonthId(),
                                        cepFilesList.get(position).getMembership(), cepFilesList.get(position).getMemCepMonth(),
                                        cepFilesList.get(position).getSubCepMonth(), cepFilesList);

                            } else {

                                //dismiss progress
                                dismissProgressDialog();
                            }

                        } else {

                            DisplayToast(getResources().getString(R.string.check_internet));

                            //dismiss progress
                            dismissProgressDialog();
                        }

                    } catch (Exception ex) {

                        Log_D("getCepFiles Exception "+ex);
                    }

                } catch (Exception exception) {

                    Log_E("getCepFiles Exception " + exception);
                    dismissProgressDialog();
                }
            }
        };

        new Thread() {

            public void run(){

                String responce = null;

                MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(getApplicationContext());

                try{

                    if(bMembership){

                        // A temp month's transaction id is the text Temp, so the MEM request goes
                        // out with an empty id instead. The files returned are then stored under
                        // the temp keys.
                        if(memTransId.equalsIgnoreCase("Temp")){

                            //CepFiles MEM for temp month
                            responce = myHttpConnection.cepFiles(url, installationId, languageCode, "MEM", "");

                        }else {

                            //CepFiles MEM
                            responce = myHttpConnection.cepFiles(url, installationId, languageCode, "MEM", memTransId);
                        }

                    }else {

                        //CepFiles ADD
                        responce = myHttpConnection.cepFiles(url, installationId, languageCode, "ADD", cepSubMonthId);
                    }

                }catch(Exception exception){

                    Log_E("getCepFiles Exception " + exception);
                }

                Message msg = h1.obtainMessage(1, responce);
                h1.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Decides whether a month needs a files request, from its updated flag and from the files the
     * caller just loaded into cepFileList. A month flagged True is always requested again.
     * Otherwise, no stored files means a request, and stored files are reused only when the first
     * file's language code is non-empty and equals languageCode ignoring case. For example, stored
     * en files with languageCode de give true. A null flag throws, which the caller's try catches.
     */
    private boolean checkToCallAPI(String cepMonthUpdated) {

        String strLoc = "loadCepDbOrAPI";

        boolean callAPI = true;
        String mCepLangCode = "";

        if (cepMonthUpdated.equalsIgnoreCase("True")) {

            Log_E(strLoc + " mCepMonthUpdated equals true " + cepMonthUpdated);

        } else {

            Log_E(strLoc + " mCepMonthUpdated not equals true " + cepMonthUpdated);

            if (cepFileList.size() == 0) {

                //call API to get all data
                callAPI = true;
                Log_E(strLoc + " cepFileList.size()==0 get from API");

            } else {

                if (cepFileList.size() > 0) {

                    Log_E(strLoc + " cepFileList.size() is present load from db");

                    callAPI = false;
                    mCepLangCode = cepFileList.get(0).getLangCode();

                    Log_E(strLoc + " mCepLangCode " + mCepLangCode + " mLanguageCode " + languageCode);

                    if (mCepLangCode == null || mCepLangCode.length() <= 0) {

                        Log_E(strLoc + " mCepLangCode is null get from API ");
                        callAPI = true;

                    } else if (!mCepLangCode.equalsIgnoreCase(languageCode)) {

                        Log_E(strLoc + " mCepLangCode mLanguageCode not equals get from API  ");
                        callAPI = true;

                    } else {

                        Log_E(strLoc + " mCepLangCode mLanguageCode equals mLanguageCode load from db");
                    }
                }
            }
        }

        return callAPI;
    }


    /**
     * strSubItemId is the comma-joined id list built in mlRegularSync. The result arrives in
     * onMLItemDetailsResponse, since this activity is handed to MLItemDetailsApi.
     */
    private void callMLItemDetailsApi(String installationId,
                                      String language, String strSubItemId) {

        MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(this, installationId,
                language, strSubItemId);
        mlItemDetailsApi.execute("");
    }

    /**
     * Final step of an ML sync that needed item details. It shows a toast for timeouts and error
     * statuses, closes the progress dialog on every path, and then reloads local data with
     * getDBData. AJ01 needs no handling here beyond closing the dialog.
     */
    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {

        String strLoc = "";

        try {

            Log_E(strLoc + "onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);

            // A null response is reported like a timeout. It is checked first, so the
            // equalsIgnoreCase call on mResponse below never runs on null.
            if (mResponse == null) {

                DisplayToast(getResources().getString(R.string.internet_timeout));

                dismissProgressDialog();

            } else if (mResponse.equalsIgnoreCase("IOException")) {

                DisplayToast(getResources().getString(R.string.internet_timeout));

                dismissProgressDialog();

            } else if (mStatus.equalsIgnoreCase("AJ01")) {

            } else if (mStatus.equalsIgnoreCase("AJ02")) {

                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(errorMessage);

            } else if (mStatus.equalsIgnoreCase("AJ03")) {

                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(errorMessage);

            } else if (mStatus.equalsIgnoreCase("AJ04")) {

                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(errorMessage);

            } else if (mStatus.equalsIgnoreCase("AJ05")) {

                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(errorMessage);

            } else {

                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(errorMessage);

                UserData inAppCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                dbHelper.InsertUpdateUserData(inAppCheckDate);
            }

            // The timeout branches already dismissed the dialog; calling dismiss again on a closed
            // dialog has no further effect.
            dismissProgressDialog();

        } catch (Exception e) {

            Log_E(strLoc + "onMLItemDetailsResponse Exception " + e);

            dismissProgressDialog();
        }

        // Sits after the try, so local data is reloaded whether or not the response was usable.
        getDBData();
    }

    private void getPlayListValues() {

        //play list static values get
        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        // This local playListNames shadows the field of the same name, hence the explicit this on
        // the assignment below. The log line prints the local object.
        playLists = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();

        Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + playListNames);
    }

    /**
     * Refreshes the download list and id list for each of the three categories from
     * N21MobileAppInfo.getDownloadList, replacing the field lists each time.
     */
    private void getDownloads() {

        //my download get
        DownloadIdList downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        downListML = downloadIdList.getDownloadList();
        downIdML = downloadIdList.getIdList();

        Log_E("getDownloads downListML size " + downListML.size() + " " + downIdML.size() + " " + downIdML);

        //my download get for cep
        downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_CEP);
        downListCep = downloadIdList.getDownloadList();
        downIdCep = downloadIdList.getIdList();

        Log_E("getDownloads downListCep size " + downListCep.size() + " " + downIdCep.size() + " " + downIdCep);

        //my download get for mem cep
        downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MEMCEP);
        downListMemCep = downloadIdList.getDownloadList();
        downIdMemCep = downloadIdList.getIdList();

        Log_E("getDownloads downListMemCep size " + downListMemCep.size() + " " + downIdMemCep.size() + " " + downIdMemCep);
    }

    /**
     * Reloads the play item ids for the three categories from the database, one getPlayItemId call
     * per category.
     */
    private void getPlayItemIds() {

        //get Play Item Ids
        arrPlayItemIdML = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        arrPlayItemIdMemCep = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MEMCEP);
        arrPlayItemIdCep = dbHelper.getPlayItemId(DownloadConstants.DownCategory_CEP);

        Log_D("getPlayItemIds arrPlayItemIdML " + arrPlayItemIdML.size() + " " + arrPlayItemIdML);
        Log_D("getPlayItemIds arrPlayItemIdMemCep " + arrPlayItemIdMemCep.size() + " " + arrPlayItemIdMemCep);
        Log_D("getPlayItemIds arrPlayItemIdCep " + arrPlayItemIdCep.size() + " " + arrPlayItemIdCep);
    }

    /**
     * Reloads all media packs and filters them in memory. A non-empty query either opens
     * MpSearchActivity with the matches or shows the no-results toast. An empty query shows the
     * minimum-length toast only for a button press; a row click stays silent.
     */
    private void searchMPacks(String searchQuery, boolean bHardSearch) {

        if (searchQuery.length() >= 1) {

            //get Media Pack List
            mediaPackList = dbHelper.getMediaPackList();

            Log_D("searchMPacks arrMediaPack " + mediaPackList.size() + " arrMediaPack " + mediaPackList);

            List<MediaPack> searchList = new ArrayList();

            if (mediaPackList.size() > 0) {

                searchList = searchMediaPackSubList(searchQuery);

                if (searchList.size() > 0) {

                    updateMpAdapter(searchList, searchQuery);

                } else {

                    DisplayToast(getResources().getString(R.string.no_results_found));
                }

            } else {

                DisplayToast(getResources().getString(R.string.no_results_found));
            }

        } else if (bHardSearch) {

            DisplayToast(getResources().getString(R.string.search_min_char));

        } else if (searchQuery.length() >= 1) {

            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Case-insensitive substring match. A pack is added when its title or description contains the
     * query. Otherwise its items are loaded, and the pack is added at the first item whose title,
     * description or bio name matches, after which the item loop breaks, so each pack appears at
     * most once. toLowerCase uses the default locale, which initializeControls may have set to
     * langCode.
     */
    private List<MediaPack> searchMediaPackSubList(String searchQuery) {

        List<MediaPack> arrList = new ArrayList();

        for (int k = 0; k < mediaPackList.size(); k++) {

            if (mediaPackList.get(k).getMpTitle().toLowerCase().contains(searchQuery.toLowerCase())
                    || mediaPackList.get(k).getMpDesc().toLowerCase().contains(searchQuery.toLowerCase())) {

                arrList.add(mediaPackList.get(k));

                Log_D("searchMediaPackSubList arrList contains " + mediaPackList.get(k).getMpTitle() + " searchQuery " + searchQuery);

            } else {

                Log_D("searchMediaPackSubList arrList not contains " + mediaPackList.get(k).getMpTitle() + " searchQuery " + searchQuery);

                // Items are loaded from the database only for packs whose own title and
                // description did not match, so a pack match costs one less query.
                List<MediaItem> subItemList = dbHelper.getMediaItemListByMediaPack(mediaPackList.get(k).getMpItem());
                //search media item list
                for (int j = 0; j < subItemList.size(); j++) {

                    if (subItemList.get(j).getItemTitle().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getItemDesc().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getBioName().toLowerCase().contains(searchQuery.toLowerCase())) {

                        arrList.add(mediaPackList.get(k));

                        Log_E("searchMediaPackSubList subItemList contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
                        break;

                    } else {

                        Log_E("searchMediaPackSubList subItemList not contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
                    }
                }
            }
        }

        return arrList;
    }

    /**
     * The matches are copied into a new ArrayList and sorted with SortByTitleMP. The cast to
     * Serializable holds because the copy is an ArrayList. searchVal is only logged.
     */
    private void updateMpAdapter(List<MediaPack> arrList, String search) {

        String strLoc = "";
        List mediaPackList = new ArrayList();
        int searchVal = searchType;

        Log_D(strLoc + "updateMpAdapter searchVal " + searchVal);
        mediaPackList.addAll(arrList);

        //sort ascending MpTitle
        Collections.sort(mediaPackList, new SortByTitleMP());

        //Start Mp Search Result Activity here
        Bundle bundle = new Bundle();
        bundle.putString("searchText", search);

        Intent searchIntent = new Intent(SearchActivity.this, MpSearchActivity.class);
        searchIntent.putExtra("MediaPackList", (Serializable) mediaPackList);
        searchIntent.putExtras(bundle);
        startActivity(searchIntent);
    }

    /**
     * Searches stored library items with dbHelper.getMediaSearch. The list only decides between
     * opening the result screen and the no-results toast, because callMlSearchScreen sends the
     * search text, not the list.
     */
    private void searchMLibrary(String strSearch, boolean bHardSearch) {

        String strLoc = "";

        String search = strSearch;

        if (search.length() >= 1) {

            //Search from database library items
            List arrList = dbHelper.getMediaSearch(search, "");

            Log_D(strLoc + "searchMLibrary arrList " + arrList.size() + " mediaList " + arrList);

            if (arrList.size() > 0) {

                updateAdapter(arrList, search, false);

            } else {

                DisplayToast(getResources().getString(R.string.no_results_found));
            }

        } else if (bHardSearch) {

            DisplayToast(getResources().getString(R.string.search_min_char));

        } else if (search.length() >= 1) {

            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Searches the user's shared items with N21MobileAppInfo.searchMyMediaShare, within the list
     * getMyMediaShareList returns for getTodaysDate and getFifteenthDate(15). As with the library
     * search, only the text reaches the result screen.
     */
    private void searchMShare(String strSearch, boolean bHardSearch) {

        String search = strSearch;

        if (search.length() >= 1) {

            String todaysDate = N21MobileAppInfo.getTodaysDate();
            String fifteenthDate = N21MobileAppInfo.getFifteenthDate(15);

            //Search from my media share items
            List arrList = N21MobileAppInfo.searchMyMediaShare(search,
                    dbHelper.getMyMediaShareList(todaysDate, fifteenthDate).getMediaItemList());

            Log_D("searchMShare arrList " + arrList.size() + " mediaList " + arrList);

            if (arrList.size() > 0) {

                updateAdapter(arrList, search, false);

            } else {

                DisplayToast(getResources().getString(R.string.no_results_found));
            }

        } else if (bHardSearch) {

            DisplayToast(getResources().getString(R.string.search_min_char));

        } else if (search.length() >= 1) {

            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Lists every stored library item regardless of searchText. callMlSearchScreen then sends an
     * empty search text with viewAll true.
     */
    private void searchMLibraryViewAll() {

        String strLoc = "";
        String search = searchText;

        List arrList = dbHelper.getMediaSearchAll();

        Log_D(strLoc + "searchMLibraryViewAll arrList " + arrList.size() + " mediaList " + arrList);

        if (arrList.size() > 0) {

            updateAdapter(arrList, search, true);

        } else {

            DisplayToast(getResources().getString(R.string.no_results_found));
        }
    }

    /**
     * Same as the library view-all but for shared items, using getMediaShareSearchViewAll;
     * callMsSearchScreen sends an empty search text with viewAll true.
     */
    private void searchMShareViewAll() {

        String strLoc = "";
        String search = searchText;

        List arrList = dbHelper.getMediaShareSearchViewAll();//Get Shared Items information for Media Share List

        Log_D(strLoc + "searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);

        if (arrList.size() > 0) {

            updateAdapter(arrList, search, true);

        } else {

            DisplayToast(getResources().getString(R.string.no_results_found));
        }
    }

    /**
     * Searches stored CEP files with dbHelper.getCepSearch. Unlike the media searches, the
     * matching list itself is handed to CepFileActivity.
     */
    private void searchCep(String strSearch, boolean bHardSearch) {

        String strLoc = "";

        String search = strSearch;

        if (search.length() >= 1) {

            List cepFilesList = dbHelper.getCepSearch(search, "");

            Log_D(strLoc + "searchCep cepFilesList " + cepFilesList.size() + " cepFilesList " + cepFilesList);

            if (cepFilesList.size() > 0) {

                callCepFileActivity(cepFilesList, search);

            } else {

                DisplayToast(getResources().getString(R.string.no_results_found));
            }

        } else if (bHardSearch) {

            DisplayToast(getResources().getString(R.string.search_min_char));

        } else if (search.length() >= 1) {

            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Sorts the list in place with SortByTitleCep and opens CepFileActivity in search mode. The
     * intent carries Membership and Cep false, search true, an empty CepId, empty MemCepMonth and
     * SubCepMonth objects, the list under CepFileList and the title from R.string.search.
     */
    private void callCepFileActivity(List<CepFiles> arrList, String search) {

        String strLoc = "";
        int searchVal = searchType;

        Log_D(strLoc + "updateCepAdapter searchVal " + searchVal);

        //sort ascending FileTitle
        Collections.sort(arrList, new SortByTitleCep());

        Bundle bundle = new Bundle();
        bundle.putBoolean("Membership", false);
        bundle.putBoolean("Cep", false);
        bundle.putBoolean("search", true);
        bundle.putString("searchText", search);
        bundle.putString("Title", getResources().getString(R.string.search));
        bundle.putString("CepId", "");

        Intent intent = new Intent(SearchActivity.this, CepFileActivity.class);
        intent.putExtra("MemCepMonth", new MemCepMonth());
        intent.putExtra("SubCepMonth", new SubCepMonth());
        intent.putExtra("CepFileList", (Serializable) arrList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Routes by searchType: 1 goes to the library result screen and 2 to the share screen. Any
     * other value does nothing.
     */
    private void updateAdapter(List<MediaItem> arrList, String search, boolean viewAll) {

        String strLoc = "";
        int searchVal = searchType;

        Log_D(strLoc + "updateAdapter searchVal " + searchVal);

        if (searchVal == 1) {

            //Update MediaLibrary here
            callMlSearchScreen(arrList, viewAll);

        } else if (searchVal == 2) {

            //Update MediaShare here
            callMsSearchScreen(arrList, viewAll);
        }
    }

    /**
     * Upper-casing both titles makes the order ignore case for letters with simple case mappings;
     * String.compareTo then orders by UTF-16 code units. If reading a title throws, the strings
     * keep what was assigned before the exception, and the empty text for the rest.
     */
    class SortByTitleCep implements Comparator<CepFiles>
    {
        /** Sort ascending by CepFiles FileTitle */
        public int compare(CepFiles item1, CepFiles item2) {

            String mItem1 = "", mItem2 = "";

            try {
                mItem1 = item1.getFileTitle().toUpperCase();
                mItem2 = item2.getFileTitle().toUpperCase();

            } catch (Exception e) {

                Log_D("SortByTitleCep Exception "+e);
            }

            return mItem1.compareTo(mItem2);
        }
    }

    /**
     * Same ordering rule as SortByTitleCep, applied to MediaItem titles.
     */
    class SortByTitleML implements Comparator<MediaItem>
    {
        /** Sort ascending by MediaItem ItemTitle */
        public int compare(MediaItem item1, MediaItem item2) {

            String mItem1 = "", mItem2 = "";

            try {
                mItem1 = item1.getItemTitle().toUpperCase();
                mItem2 = item2.getItemTitle().toUpperCase();

            } catch (Exception e) {

                Log_D("SortByTitleML Exception "+e);
            }

            return mItem1.compareTo(mItem2);
        }
    }

    /**
     * Same ordering rule as SortByTitleCep, applied to MediaPack titles. The log line reads both
     * titles before the try block.
     */
    class SortByTitleMP implements Comparator<MediaPack>
    {
        /** Sort ascending by MediaPack MpTitle */
        public int compare(MediaPack item1, MediaPack item2) {

            String mItem1 = "", mItem2 = "";

            Log_D(" compare sort mItem1 " + item1.getMpTitle().toUpperCase() + " mItem2 " + item2.getMpTitle().toUpperCase());

            try {
                mItem1 = item1.getMpTitle().toUpperCase();
                mItem2 = item2.getMpTitle().toUpperCase();

            } catch (Exception e) {

                Log_D("SortByTitleMP Exception "+e);
            }

            return mItem1.compareTo(mItem2);
        }
    }

    /**
     * The bundle carries searchText (empty for view all), viewAll, MyMedia false and SearchAllMl
     * true. The arrList parameter is not put into the intent.
     */
    private void callMlSearchScreen(List<MediaItem> arrList, boolean bViewAll) {

        String strLoc = "callMlSearchScreen";

        try {

            //Start MLSearch Screen here
            Bundle bundle = new Bundle();

            if (bViewAll) {

                bundle.putString("searchText", "");

            } else {

                bundle.putString("searchText", searchText);
            }
            bundle.putBoolean("viewAll", bViewAll);
            bundle.putBoolean("MyMedia", false);
            bundle.putBoolean("SearchAllMl", true);

            Intent searchIntent = new Intent(SearchActivity.this, MLSearchActivity.class);
            searchIntent.putExtras(bundle);
            startActivity(searchIntent);

        } catch (Exception exception) {

            Log_E(strLoc + " Exception " + exception);
        }
    }

    /**
     * Same pattern for MsSearchActivity, with isMediaShare false, isFromSearchScreen true and the
     * KEY_MY_MEDIA_SHARE flag false. arrList is not sent.
     */
    private void callMsSearchScreen(List<MediaItem> arrList, boolean bViewAll) {

        String strLoc = "callMsSearchScreen";

        try {

            //Start MSSearch Screen here
            Bundle bundle = new Bundle();

            if (bViewAll) {

                bundle.putString("searchText", "");

            } else {

                bundle.putString("searchText", searchText);
            }
            bundle.putBoolean("viewAll", bViewAll);
            bundle.putBoolean("isMediaShare", false);
            bundle.putBoolean("isFromSearchScreen", true);
            bundle.putBoolean(AppConstants.KEY_MY_MEDIA_SHARE, false);

            Intent searchIntent = new Intent(SearchActivity.this, MsSearchActivity.class);
            searchIntent.putExtras(bundle);
            startActivity(searchIntent);

        } catch (Exception exception) {

            Log_E(strLoc + " Exception " + exception);
        }
    }

    /**
     * Runs the ML regular sync request on a new Thread and parses the AI01 response on the main
     * looper. It upserts categories and updates share details and licences. It deletes downloaded
     * files of file-updated items, clears revoked purchases and licences, and removes items the
     * server no longer lists. It then marks the session fresh, stores the sync time, and either
     * requests details for the collected item ids or loads local data and closes the dialog.
     */
    private void mlRegularSync(String mInstallationID, String mLanguage, String mLastSyncDate) {

        Handler h1 = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                String msgString = (String) msg.obj;

                try {

                    ArrayList mCategoryList = new ArrayList();
                    ArrayList arrItems = new ArrayList();
                    ArrayList arrFileUpdatedItems = new ArrayList();
                    boolean bUpdate;
                    long insertRow;
                    // Comma-joined ids that need full details from MLItemDetailsApi: items whose
                    // share detail, licence or bought update returned false, plus every
                    // UpdatedItems and FileUpdatedItems id. For example, a failed update for 12
                    // and UpdatedItems holding 15 give 12,15. An id reported by several sources
                    // appears once per source.
                    String mUpdateItems = "";

                    Log_D("mlRegularSync msgString " + msgString);

                    // A timeout still refreshes the local download and playlist fields before the
                    // dialog closes.
                    if (msgString.equalsIgnoreCase("IOException")) {

                        DisplayToast(getResources().getString(R.string.internet_timeout));

                        //get data from DB
                        getDBData();

                        dismissProgressDialog();

                    } else {

                        JSONObject jsonRootObject = new JSONObject(msgString);
                        //Get the instance of JSONArray that contains JSONObjects
                        if (jsonRootObject.has("Status")) {

                            String status = "";
                            String regularSyncTime = "";

                            //Get status code
                            status = jsonRootObject.getString("Status");

                            Log_D("mlRegularSync status " + status);

                            if (status.equalsIgnoreCase("AI01")) {

                                //Get Categories
                                //Get the instance of JSONArray that contains JSONObjects
                                JSONArray jsonCatArr = jsonRootObject.getJSONArray("MediaCategories");//Tag is MediaCategories

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonCatArr.length(); i++) {

                                    //category pojo
                                    MediaCategory category = new MediaCategory();
                                    //Get the instance of JSONObject
                                    JSONObject jsonObj = jsonCatArr.getJSONObject(i);

                                    //get category module params
                                    String strCatDesc = jsonObj.getString("CatDesc");
                                    String strCatTitle = jsonObj.getString("CatTitle");
                                    String strCatId = jsonObj.getString("CatId");
                                    String strSortNum = jsonObj.getString("SortNum");
                                    String strIsActive = jsonObj.getString("IsActive");
                                    String strTopItems = jsonObj.getString("topItems");
                                    String strCatImgUrl = CheckValues.checkJson(jsonObj, "CatImgUrl");
                                    String strMCLastUpdated = CheckValues.checkJson(jsonObj, "MCLastUpdated");

                                    //set category values
                                    category.setCatDesc(strCatDesc);
                                    category.setCatTitle(strCatTitle);
                                    category.setCatId(strCatId);
                                    category.setSortNum(strSortNum);
                                    category.setIsActive(strIsActive);
                                    category.setTopItems(strTopItems);
                                    category.setCatImgUrl(strCatImgUrl);
                                    category.setMcLastUpdated(strMCLastUpdated);

                                    mCategoryList.add(category);
                                }

                                // Categories are first collected into mCategoryList and then saved
                                // one by one, so a JSON error in any category entry ends the parse
                                // before any category is saved.
                                Log_D("mlRegularSync arrMCategory  " + mCategoryList.size() + " " + mCategoryList);

                                //save mediaCategory into SQLite database
                                for (int i = 0; i < mCategoryList.size(); i++) {

                                    //save category values in Sqlite database
                                    MediaCategory category = new MediaCategory(((MediaCategory)mCategoryList.get(i)).getCatDesc(),
                                            ((MediaCategory)mCategoryList.get(i)).getCatTitle(), ((MediaCategory)mCategoryList.get(i)).getCatId(),
                                            ((MediaCategory)mCategoryList.get(i)).getSortNum(), ((MediaCategory)mCategoryList.get(i)).getIsActive(),
                                            ((MediaCategory)mCategoryList.get(i)).getTopItems(), ((MediaCategory)mCategoryList.get(i)).getCatImgUrl(),
                                            ((MediaCategory)mCategoryList.get(i)).getMcLastUpdated());
                                    insertRow = dbHelper.InsertUpdateMediaCategory(category);

                                    Log_D("mlRegularSync arrCategory insertRow " + insertRow + " pos " + i + " values " + ((MediaCategory)mCategoryList.get(i)).getCatTitle());
                                }

                                //get Media Share Items for update Share Date
                                JSONArray jsonMsTitlesArr = jsonRootObject.getJSONArray("MediaShareDetail");

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonMsTitlesArr.length(); i++) {

                                    JSONObject jsonObj = jsonMsTitlesArr.getJSONObject(i);

                                    //save
                                    String itemId = jsonObj.getString("ItemId");
                                    String mShareDate = CheckValues.checkJson(jsonObj,"LastShareDate");
                                    String mShareCount = CheckValues.checkJson(jsonObj,"ShareCount");

                                    // A false result from updateMediaShareDetailAll is treated as
                                    // the item being absent locally, so its id is queued for a
                                    // details request.
                                    bUpdate = dbHelper.updateMediaShareDetailAll(itemId, mShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + itemId + "  bUpdate " + bUpdate);

                                    //if value not present
                                    if (!bUpdate) {

                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;

                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                }

                                //get Media Share LicenseTitles
                                JSONArray jsonMediaShareLicenseArr = jsonRootObject.getJSONArray("MediaShareLicTitles");

                                // Ids the server licenses this time. checkRevokedMsItems and
                                // removeOldItemIds both read this list.
                                List arrMSLicensed = new ArrayList();

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonMediaShareLicenseArr.length(); i++) {

                                    JSONObject jsonObj = jsonMediaShareLicenseArr.getJSONObject(i);

                                    //save
                                    String itemId = jsonObj.getString("ItemId");
                                    String mExpiryDate = jsonObj.getString("ExpiryDate");
                                    String mAcquiredDate = jsonObj.getString("AcquiredDate");
                                    String mMSLicenseType = CheckValues.checkJson(jsonObj,"MSLicenseType");
                                    String mShareDate = CheckValues.checkJson(jsonObj,"LastShareDate");
                                    String mShareCount = CheckValues.checkJson(jsonObj,"ShareCount");

                                    bUpdate = dbHelper.updateMediaShareLicenseAll(itemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType, mShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + itemId + " " + mExpiryDate + " mAcquiredDate " +
                                            mAcquiredDate + " bUpdate " + bUpdate);

                                    //if value not present
                                    if (!bUpdate) {

                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;

                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }

                                    arrMSLicensed.add(itemId);
                                }

                                //check Mediashare present on MS list
                                checkRevokedMsItems(arrMSLicensed);

                                //get Items
                                JSONArray jsonItemsdArr = jsonRootObject.getJSONArray("ItemIds");

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonItemsdArr.length(); i++) {

                                    // arrItems collects the ItemIds, UpdatedItems and
                                    // FileUpdatedItems ids, that is every id the server still
                                    // lists. removeOldItemIds uses it to decide which stored items
                                    // to keep.
                                    String mItemId = jsonItemsdArr.getString(i);

                                    arrItems.add(mItemId);
                                }

                                Log_D("mlRegularSync jsonItemsArr ItemIds " + jsonItemsdArr.toString());

                                //get Items for Update
                                JSONArray jsonUpdateItemsdArr = jsonRootObject.getJSONArray("UpdatedItems");

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonUpdateItemsdArr.length(); i++) {

                                    String mItemId = jsonUpdateItemsdArr.getString(i);

                                    //make update items string for sync
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mItemId;

                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mItemId;
                                    }

                                    arrItems.add(mItemId);
                                }

                                Log_D("mlRegularSync jsonUpdateItemsArr UpdatedItems " + jsonUpdateItemsdArr.toString());

                                //get Items for FileUpdated
                                JSONArray jsonFileUpdatedItemsdArr = jsonRootObject.getJSONArray("FileUpdatedItems");

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonFileUpdatedItemsdArr.length(); i++) {

                                    // These ids also go into arrFileUpdatedItems, whose downloaded
                                    // files removeUpdatedItemFiles deletes from the media folder
                                    // right after this loop.
                                    String mItemId = jsonFileUpdatedItemsdArr.getString(i);

                                    arrFileUpdatedItems.add(mItemId);

                                    //make update items string for sync
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mItemId;

                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mItemId;
                                    }

                                    arrItems.add(mItemId);
                                }

                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);

                                Log.i(TAG, LOGTAG + "mUpdateItems " + mUpdateItems);

                                //Remove downloaded files of file updated items from mobile
                                removeUpdatedItemFiles(arrFileUpdatedItems);

                                //get MLBought Items
                                JSONArray jsonBoughtItemsArr = jsonRootObject.getJSONArray("MLBought");

                                ArrayList arrMLBought = new ArrayList();

                                //Iterate the jsonArray
                                for (int i = 0; i < jsonBoughtItemsArr.length(); i++) {

                                    JSONObject jsonObj = jsonBoughtItemsArr.getJSONObject(i);

                                    //save
                                    String mItemId = jsonObj.getString("ItemId");
                                    String mBoughtDate = jsonObj.getString("BoughtDate");
                                    String mMLExpiryDate = jsonObj.getString("MLExpiryDate");

                                    Log_D("mlRegularSync MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);

                                    // checkUpdateBoughtById stores the bought date, Y and the
                                    // expiry. A false result queues the id for details, and every
                                    // bought id is kept in arrMLBought for the revoke and removal
                                    // steps.
                                    bUpdate = dbHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mMLExpiryDate);
                                    Log_D("mlRegularSync bPresent " + bUpdate);

                                    //check purchased status
                                    if (!bUpdate) {

                                        //make update items string for sync
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;

                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }

                                    arrMLBought.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);

                                // arrMLBought goes to checkRevokedMyMLItems, which runs before
                                // removeOldItemIds; removeOldItemIds reads each item's purchased
                                // state from the database that step updates.
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                //insert or update Top Videos on Media Library
                                JSONArray jsonTopVideosArr = jsonRootObject.getJSONArray("TopVideos");

                                //insert Top Videos on Media Library
                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), jsonTopVideosArr);

                                //mark revoked ML items as not bought
                                checkRevokedMyMLItems(arrMLBought);

                                //remove old item ids
                                removeOldItemIds(arrItems, arrMLBought, arrMSLicensed);

                                //change ML session
                                changeMLSession(true);

                                //set Sync date
                                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                // After changeMLSession(true), loadMediaLibrary syncs only once
                                // the 8-hour window has passed. The same UTC time becomes both the
                                // last sync date sent with the next request and the regular sync
                                // time the window is measured from. Both are written before any
                                // details request runs.
                                formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                                java.util.Date utilDate = Calendar.getInstance().getTime();
                                regularSyncTime = formatter1.format(utilDate);

                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + regularSyncTime);
                                UserData userData = new UserData(AppConstants.COL_VALUE_SYNC_DATE, regularSyncTime);
                                dbHelper.InsertUpdateUserData(userData);

                                //set regular_sync_time
                                UserData regularSyncTimeDB = new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, regularSyncTime);
                                dbHelper.InsertUpdateUserData(regularSyncTimeDB);

                                // With ids queued, the dialog stays open until
                                // onMLItemDetailsResponse closes it, and that method also runs
                                // getDBData.
                                if (!mUpdateItems.equalsIgnoreCase("")) {

                                    Log_D("SearchActivity mUpdateItems is present ");

                                    //call API to get all latest data
                                    callMLItemDetailsApi(installationId, mLanguage, mUpdateItems);

                                } else {

                                    Log_E("SearchActivity mUpdateItems is not present load db ");
                                    //get data from DB
                                    getDBData();

                                    dismissProgressDialog();
                                }

                            } else if (status.equalsIgnoreCase("AI02")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI03")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI04")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI05")) {

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                dismissProgressDialog();

                            } else {

                                // An unlisted status also resets the stored in-app update check
                                // date to an empty value before the dialog closes.
                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                UserData inAppCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                dbHelper.InsertUpdateUserData(inAppCheckDate);

                                dismissProgressDialog();
                            }
                        }
                    }

                } catch (Exception exception) {

                    Log_E("mlRegularSync Exception " + exception);
                    dismissProgressDialog();
                }
            }
        };

        new Thread()
        {
            public void run()
            {
                String responce = null;

                MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(getApplicationContext());

                try
                {
                    // The endpoint is the live base URL joined with the MLRegularSync path. Any
                    // exception leaves the response null for the handler.
                    responce = myHttpConnection.mlRegularSync(ApiConstants.mainLiveURL + ApiConstants.MLRegularSync, mInstallationID, mLanguage, mLastSyncDate);
                }
                catch (Exception exception)
                {
                    Log_E("mlRegularSync Exception " + exception);
                }
                Message msg = h1.obtainMessage(1, responce);
                h1.sendMessage(msg);
            }
        }.start();
    }

    /**
     * For each downloaded ML item id that appears in arrItems, deletes the file at the media
     * folder plus the stored download path. Only the file is removed; the download and play rows
     * stay in the database. Ids that are not downloaded are ignored.
     */
    protected void removeUpdatedItemFiles(ArrayList arrItems) {

        String strLoc = "removeFileUpdatedItemIds ";

        //Get Download ItemId
        DownloadIdList downloadIdList = dbHelper.getDownloadIdList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        List downIdList = downloadIdList.getIdList();

        Log_E(strLoc + "arrItems size " + arrItems.size() + " downIdList size " + downIdList.size() + " " + downIdList);

        int tempPosVal;

        //Loop for get mItemId Download to DB
        for (int j = 0; j < downIdList.size(); j++) {

            // List.indexOf uses equals, so a download id matches only when it is exactly the same
            // string as an id from the response.
            tempPosVal = arrItems.indexOf(downIdList.get(j));

            if (tempPosVal == -1) {

                Log_D(strLoc + "position " + j + " tempPosVal " + tempPosVal + " not present downIdList val " + downIdList.get(j));

            } else {

                Log_E(strLoc + "position " + j + " tempPosVal " + tempPosVal + " present downIdList val " + downIdList.get(j));

                //Delete File
                File mediaDirectory = AppFolders.getMediaFolder(getApplicationContext());

                Log_D(strLoc + mediaDirectory.toString());

                // The file path is built as the media folder, a slash, and the download path
                // stored with this id.
                Downloads downloads = dbHelper.getDownloadsById(((String)downIdList.get(j)));

                String mFullFilePath = mediaDirectory.toString() + "/" + downloads.getDownloadPath();

                Log_D(strLoc + "mFullFilePath " + mFullFilePath);
                File mFile = new File(mFullFilePath);

                //to delete the particular file in particular
                if (mFile.exists()) {

                    //remove the downloaded file from local
                    boolean bDelete = mFile.delete();
                    Log_E(strLoc + "file exists  bDelete " + bDelete);

                } else {
                    Log_E(strLoc + "file not exists ");
                }
            }
        }
    }

    /**
     * Handles each stored item id missing from arrItems. An item that is not purchased is removed
     * from media_item together with its ML playlist entries and downloads. A purchased one is
     * removed the same way only when it is also absent from arrMLBought and arrMSLicensed and
     * checkMediaItemMpType returns false. For example, a purchased id still licensed through media
     * share is kept.
     */
    protected void removeOldItemIds(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {

        //Get newly item Ids call method to DB
        List arrItemIdTableList = dbHelper.getMediaItemIds();

        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " " + arrItemIdTableList);

        int tempPosVal, boughtPosVal, msLicensePosVal;

        //Check & Remove old unnecessary item ids from DataBase ML
        for (int i = 0; i < arrItemIdTableList.size(); i++) {

            // Ids the server still lists are skipped entirely, whatever their purchase state.
            tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));

            if (tempPosVal == -1) {

                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));

                //check purchased item or not
                boolean bState = dbHelper.getMediaItemPurchasedState((String)arrItemIdTableList.get(i));

                // The purchased state comes from the database after checkRevokedMyMLItems has run
                // in the same sync.
                Log_D("removeOldItemIds bState " + bState);

                // 1=Purchased, 0=Not Purchased
                if (!bState) {

                    //remove mItemId item from table
                    int delItem = dbHelper.deleteField("media_item", "item_id", ((String)arrItemIdTableList.get(i)));
                    int delPlay = dbHelper.deletePlayItemByCategory("" + ((String)arrItemIdTableList.get(i)), DownloadConstants.DownCategory_MediaLib);
                    int delDown = dbHelper.deleteDownloadByCategory("" + ((String)arrItemIdTableList.get(i)), DownloadConstants.DownCategory_MediaLib);

                    Log_E("removeOldItemIds delItem " + delItem + " delPlay " + delPlay + " delDown " + delDown);

                } else {

                    boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));

                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);

                    //not bought and not licensed by MediaShare
                    if (boughtPosVal == -1 && msLicensePosVal == -1) {

                        //MediaPack item check
                        boolean bStateMp = dbHelper.checkMediaItemMpType((String)arrItemIdTableList.get(i));

                        Log_D("removeOldItemIds bStateMp " + bStateMp);

                        // Remove only if item is not part of a MediaPack
                        if (!bStateMp) {

                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " +
                                    msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));

                            //remove mItemId item from table
                            int delItem = dbHelper.deleteField("media_item", "item_id", ((String)arrItemIdTableList.get(i)));
                            int delPlay = dbHelper.deletePlayItemByCategory("" + ((String)arrItemIdTableList.get(i)), DownloadConstants.DownCategory_MediaLib);
                            int delDown = dbHelper.deleteDownloadByCategory("" + ((String)arrItemIdTableList.get(i)), DownloadConstants.DownCategory_MediaLib);

                            Log_E("removeOldItemIds delItem " + delItem + " delPlay " + delPlay + " delDown " + delDown);
                        }

                    } else {

                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " +
                                msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }

    /**
     * An absent key counts as false, so a first run takes the always-sync branch of
     * loadMediaLibrary.
     */
    public boolean getMLSession() {

        boolean bMedia = false;
        //open shared preferences
        prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        Log_E("SearchActivity getMLSession");

        // The key is checked first only for the log line; getBoolean would return the same false
        // default without it.
        if (prefs.contains("ML_Session")) {

            bMedia = prefs.getBoolean("ML_Session", false);
            Log_D("SearchActivity getMLSession contains MLSession bMedia " + bMedia);

        }

        return bMedia;
    }

    /**
     * Only mlRegularSync calls this, with true, after a successful AI01 parse.
     */
    private void changeMLSession(boolean bFresh) {

        Log_E("SearchActivity  changeMLSession as " + bFresh);

        //open shared preferences
        prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ML_Session", bFresh);
        // commit writes synchronously on the calling thread, so the flag is stored before the
        // handler continues.
        editor.commit();
    }

    /**
     * Any stored licensed media share id missing from this response's MediaShareLicTitles is set
     * back with an empty value and N through updateMediaShareLicense.
     */
    private void checkRevokedMsItems(List arrMSLicensed) {

        List arrMSLicensedTable = dbHelper.getMyMediaShareLicenseItemIdList();

        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        boolean bUpdate;
        int tempPosVal;

        //Check & mark revoked ms items as not licensed
        for (int i = 0; i < arrMSLicensedTable.size(); i++) {

            tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));

            if (tempPosVal == -1) {

                Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));

                bUpdate = dbHelper.updateMediaShareLicense(((String)arrMSLicensedTable.get(i)), "", "N");

                Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * Any owned library item id missing from MLBought is passed to checkUpdateBoughtById with
     * empty dates and N, which marks it as not bought.
     */
    private void checkRevokedMyMLItems(List arrML) {

        List myMediaItemIdList = dbHelper.getMyMediaItemIdList();

        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + myMediaItemIdList.size() + " arrMLBought size " + arrML.size());

        boolean bUpdate;
        int tempPosVal;

        //Check Media Library Items here and mark old Ids as not bought
        for (int i = 0; i < myMediaItemIdList.size(); i++) {

            tempPosVal = arrML.indexOf(myMediaItemIdList.get(i));

            if (tempPosVal == -1) {

                Log_D("checkRevokedMyMLItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + myMediaItemIdList.get(i));

                bUpdate = dbHelper.checkUpdateBoughtById(((String)myMediaItemIdList.get(i)), "", "N", "");

                Log_D("checkRevokedMyMLItems " + i + " mItemId " + myMediaItemIdList.get(i) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * After a month's temp files have moved to real ids, rewrites the matching temp download and
     * playlist rows to point at them. It loads the title ids now stored under the real month, then
     * compares each temp row's id part from N21MobileAppInfo.splitSeparator, and on a match stores
     * the title id plus the separator and memTransId.
     */
    private void changePlaylistDown_TempMemTranId(String mMemTransId, String mCepMonthId) {

        int currentTempPos;
        String mItemIdSplit, insertTemp = "";

        // This lookup uses the real month and transaction id, so it must run after
        // updateTempMemFilesByMonthId has moved the files; before that it finds nothing.
        List cepTitleIdList = dbHelper.getMemCepTitleIdListByMemId(mCepMonthId, mMemTransId);

        Log_E("changePlaylistDown_TempMemTranId cepTitleIdList size " + cepTitleIdList.size() + " " + cepTitleIdList);

        //Get Download ItemId
        List downIdList = dbHelper.getTempDownloadIdList();

        Log_E("changePlaylistDown_TempMemTranId myDownList size " + downIdList.size() + " " + downIdList);

        //Loop for get mItemId Download to DB
        for (int i = 0; i < downIdList.size(); i++) {

            mItemIdSplit = N21MobileAppInfo.splitSeparator(((Downloads)downIdList.get(i)).getDownloadItemId());
            currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);

            Log_D("changePlaylistDown_TempMemTranId MyDownload for pos " + i + " getDownloadItemId " + ((Downloads)downIdList.get(i)).getDownloadItemId() +
                    " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentTempPos);

            if (currentTempPos != -1) {

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update my down temp values");

                // The new item id takes the form titleId#~#memTransId, the same key form the
                // membership delete helpers build.
                insertTemp = mItemIdSplit + "#~#" + mMemTransId;

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + N21MobileAppInfo.UpdateDownDB(getApplicationContext(), ((Downloads)downIdList.get(i)).getDownloadId(),
                        ((Downloads)downIdList.get(i)).getDownloadTitle(), insertTemp, ((Downloads)downIdList.get(i)).getDownloadMediaKey(),
                        ((Downloads)downIdList.get(i)).getDownloadCategory(), ((Downloads)downIdList.get(i)).getDownloadPath(),
                        ((Downloads)downIdList.get(i)).getDateAdded(), ((Downloads)downIdList.get(i)).getDownloadStatus()));
            }
        }

        //Get Playlist Table Data
        List playItemIdList = dbHelper.getTempPlayItemId();

        Log_E("changePlaylistDown_TempMemTranId playItemIdList size " + playItemIdList.size() + " " + playItemIdList);

        //Loop for get mItemId PlayList to DB
        for (int i = 0; i < playItemIdList.size(); i++) {

            mItemIdSplit = N21MobileAppInfo.splitSeparator(((PlayItem)playItemIdList.get(i)).getItemId());
            currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);

            Log_D("changePlaylistDown_TempMemTranId PlaylistItem for pos " + i + " getItemId " + ((PlayItem)playItemIdList.get(i)).getItemId() +
                    " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentTempPos);

            if (currentTempPos != -1) {

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update playlistItem temp values");

                insertTemp = mItemIdSplit + "#~#" + mMemTransId;
                PlayItem playItem = new PlayItem(((PlayItem)playItemIdList.get(i)).getPlayItemId(), ((PlayItem)playItemIdList.get(i)).getPlayListId(),
                        ((PlayItem)playItemIdList.get(i)).getPlayItemCategory(), ((PlayItem)playItemIdList.get(i)).getDateAdded(), insertTemp);

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + dbHelper.UpdatePlayItem(playItem));
            }
        }
    }

    /**
     * Returns the four-digit year followed by a two-digit month, the same yyyyMM form that
     * addMemCepTempMonth reads with substring(0, 4) and substring(4, 6) from stored months.
     */
    private String getCurrentMonthValue() {

        String strLoc = "getCurrentMonthValue";
        String monthValue = "";

        try{

            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1; May gives 5, which getRoundOffValue
            // turns into 05.
            int month = (calendar.get(Calendar.MONTH) + 1);
            monthValue = (calendar.get(Calendar.YEAR)) + getRoundOffValue(month);

        } catch (Exception e) {

            Log_D(strLoc + " Exception " + e);
        }

        return monthValue;
    }

    /**
     * Uses the zero-based month directly as the previous month's number. In March, MONTH is 2,
     * which gives 02 with the same year.
     */
    private String getPrevMonthValue() {

        String strLoc = "getPrevMonthValue";
        String monthValue = "";

        try{

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // January gives 0, which becomes 12 of the previous year.
            if(month == 0) {

                month = 12;
                year = year - 1;
            }

            monthValue = (year) + getRoundOffValue(month);

        } catch (Exception e) {

            Log_D(strLoc + " Exception " + e);
        }

        return monthValue;
    }

    /**
     * Pads 1 to 9 with a leading zero, so 5 gives 05; 10 and above are used as they are.
     */
    private String getRoundOffValue(int num) {

        String roundVal = "";

        try{

            if (num < 10) {
                roundVal = String.format("%02d", num);
            } else {
                roundVal = "" + num;
            }

        } catch (Exception e) {

            Log_D("getRoundOffValue Exception " + e);
        }

        return roundVal;
    }

    /**
     * Adds a placeholder membership month for the current month when all of these hold: the month
     * is not yet in memCepMonthList, this membership's current-month status is Y, and the stored
     * server time falls in the same month and year as the device. The placeholder uses Temp as cep
     * id, member name and transaction id, and the current month plus Temp as month id. getCepFiles
     * therefore fetches it with an empty MEM id and stores its files under those temp keys.
     */
    private void addMemCepTempMonth(String mMemId) {

        String strLoc = "loadSpinnerMem";

        try{

            List mMonthNames = new ArrayList();
            List mMonthValues = new ArrayList();

            // At this point memCepMonthList holds the months of every membership read so far in
            // callCepFilesAPI, plus any temp month added for an earlier one, so the lookup is not
            // limited to mMemId. mMonthNames is built only for logging.
            Log_D(strLoc + " memCepMonthList size " + memCepMonthList.size() + " " + memCepMonthList);

            for (int i = 0; i < memCepMonthList.size(); i++) {

                // Each stored CepMonth must have at least six characters in yyyyMM form. A shorter
                // one throws, and the catch below then skips the temp month for this membership.
                String monthName = N21MobileAppInfo.getCurrentMonthShort(this, memCepMonthList.get(i).getCepMonth().substring(4, 6));
                mMonthNames.add(monthName + " " + memCepMonthList.get(i).getCepMonth().substring(0, 4));
                mMonthValues.add(memCepMonthList.get(i).getCepMonth());

                Log_D(strLoc + "-memCepMonthList------ monthName: " + monthName + "mMonthNames: " + mMonthNames);
            }

            //if temp month not exist in mMonthNameValues
            String mMonthValue = getCurrentMonthValue();

            Log_D(strLoc + " mMonthValue  " + mMonthValue);

            // List.indexOf compares with equals, so the current month is found only when it is
            // stored as exactly the same yyyyMM string.
            int tempPos = mMonthValues.indexOf(mMonthValue);

            if(tempPos == -1){

                Log_D(strLoc + " tempPos  " + tempPos + " " + mMonthValue +
                        " not present in mMonthNameValues " + mMonthValues);

                Log_D(strLoc + " else mMemId  " + mMemId);

                String mCurrMonthStatus = dbHelper.getCurrentMonthStatusByCepId(mMemId);

                Log_D(strLoc + " mCurrMonthStatus  " + mCurrMonthStatus);

                // Y is the value getCepSub stored from CurrMonthPubStatus for this membership.
                if(mCurrMonthStatus.equalsIgnoreCase("Y")){

                    String mCurMonthTempValue = mMonthValue;
                    //add temp month
                    String mCurMonthTemp = N21MobileAppInfo.getCurrentMonthShort(this,
                            mCurMonthTempValue.substring(4, 6));

                    String curServerTime = dbHelper.getUserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP).getValue();

                    Log_D(strLoc + " curServerTime: " + curServerTime);

                    if (CheckValues.checkNull(curServerTime) &&
                            CheckValues.checkNull(mCurMonthTemp)) {

                        // Only the date part before T is used. It is split on hyphens and joined
                        // again, so a time without that shape throws and is caught below.
                        String[] expDateArr = curServerTime.split("T");
                        String[] expDateArrVal = expDateArr[0].split("-");

                        Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = simpleDateFormat.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(date.getTime());

                        // Both sides go through getCurrentMonthShort, so the month match compares
                        // short month names rather than numbers.
                        String curServerMonth = N21MobileAppInfo.getCurrentMonthShort(this, ((calendar1.get(Calendar.MONTH) + 1)) + "");
                        int curServerYear = (calendar1.get(Calendar.YEAR));
                        int curDeviceYear = (Calendar.getInstance().get(Calendar.YEAR));

                        Log_D(strLoc + " curServerMonth: " + curServerMonth +
                                " curServerYear: " + curServerYear +
                                " curServerDate: " + date +

                                " curDeviceYear: " + curDeviceYear );

                        // The year check compares the server year with the device year, so both
                        // clocks must agree on month and year before a placeholder is added.
                        if (curServerMonth.equalsIgnoreCase(mCurMonthTemp) &&
                                curServerYear == curDeviceYear) {

                            mMonthNames.add(mCurMonthTemp + " " + mCurMonthTempValue.substring(0, 4));
                            // Its updated flag True makes checkToCallAPI queue this month on every
                            // sync while it stays a placeholder.
                            memCepMonthList.add(new MemCepMonth("Temp", mCurMonthTempValue,
                                    "Temp", "Temp", mCurMonthTempValue + "Temp", "",
                                    "", "True", "N"));

                            Log_D(strLoc + "-mCurrMonthStatus=Y----- monthName: " + mCurMonthTemp + " mMonthNames: " + mMonthNames);
                        }
                    }
                }

            } else {

                Log_D(strLoc + " tempPos  " + tempPos + " mMonthValue " + mMonthValue +
                        " present in mMonthNameValues " + mMonthValues);
            }

        } catch (Exception e) {

            Log_D(strLoc + " Exception " + e);
        }
    }

    /**
     * Reconciles temp membership files with the months the server now lists. If the current month
     * is listed, its temp files move to the real month and transaction ids and the playlist and
     * download rows follow; if not, its temp files are deleted unless the current-month status is
     * Y. The previous month is moved if listed and deleted otherwise. Every other listed month has
     * any leftover temp files moved. The three lists are parallel by index.
     */
    private void changeTempOrDelete(ArrayList<String> arrCepMonth, ArrayList<String> arrCepMonthId, ArrayList<String> arrMemTransId, String mCurrMonthStatus) {

        String strLoc = "changeTempOrDelete";
        String mCurrentMonthValue = "", mPrevMonthValue = "";
        int currentTempPos = 0, prevTempPos = 0;
        boolean bUpdateCurrentTempFiles, bUpdatePrevTempFiles, bUpdateOldTempFiles;
        String mCepMonthId = "", mMemTransId = "";

        try{

            mCurrentMonthValue = getCurrentMonthValue();
            mPrevMonthValue = getPrevMonthValue();

            Log_E(strLoc + " mCurrentMonthValue " + mCurrentMonthValue + " mPrevMonthValue " + mPrevMonthValue +
                    " arrCepMonth size " + arrCepMonth.size() + " " + arrCepMonthId.size() + " " + arrMemTransId.size());

            // The indices found here select the matching month id and transaction id from the
            // other two lists.
            currentTempPos = arrCepMonth.indexOf(mCurrentMonthValue);
            prevTempPos = arrCepMonth.indexOf(mPrevMonthValue);

            Log_D(strLoc + "........ currentTempPos " + currentTempPos + " prevTempPos " + prevTempPos);

            //If current month is present (rename Temp to non temp)
            if(currentTempPos != -1){

                Log_E(strLoc + " if(currentTempPos != -1) currentTempPos " + currentTempPos +
                        " is present update current temp values");

                // Temp files of the current month live under the current month plus Temp; they
                // move to the listed month id and transaction id.
                bUpdateCurrentTempFiles = dbHelper.updateTempMemFilesByMonthId(mCurrentMonthValue
                        + "Temp", arrCepMonthId.get(currentTempPos), arrMemTransId.get(currentTempPos));

                Log_D(strLoc + " bUpdateCurrentTempFiles " + bUpdateCurrentTempFiles);

                //update playlist and down file,mem_trans_id from MONTHTEMP to real MemTransId
                changePlaylistDown_TempMemTranId(arrMemTransId.get(currentTempPos),
                        arrCepMonthId.get(currentTempPos));

            } else {

                //If current month is not present (delete MONTHTEMP)
                Log_E(strLoc + " else (currentTempPos != -1) currentTempPos " + currentTempPos +
                        " is not present delete temp values mCurrMonthPubStatus... " + mCurrMonthStatus);

                // A status of Y keeps the temp files, because addMemCepTempMonth can still show a
                // placeholder for this month.
                if(!mCurrMonthStatus.equalsIgnoreCase("Y")) {

                    int delFile = dbHelper.deleteField("mem_cep_files", "cep_month_id", mCurrentMonthValue
                            + "Temp");

                    Log_E(strLoc + " delCurrentTempMonth " + delFile);
                }
            }

            //If prev month is present (rename Temp to non temp)
            if(prevTempPos != -1){

                // Unlike the current month, the previous month's temp files are deleted whenever
                // it is not listed, whatever the status.
                bUpdatePrevTempFiles = dbHelper.updateTempMemFilesByMonthId(mPrevMonthValue
                        + "Temp", arrCepMonthId.get(prevTempPos), arrMemTransId.get(prevTempPos));

                Log_D(strLoc + " bUpdatePrevTempFiles " + bUpdatePrevTempFiles);

                //update playlist and down file,mem_trans_id from MONTHTEMP to real MemTransId
                changePlaylistDown_TempMemTranId(arrMemTransId.get(prevTempPos),
                        arrCepMonthId.get(prevTempPos));

            } else {

                //If prev month is not present (delete MONTHTEMP)
                int delFile = dbHelper.deleteField("mem_cep_files", "cep_month_id", mPrevMonthValue
                        + "Temp");

                Log_E(strLoc + " delPrevTempMonth " + delFile);
            }

            //Update temp files of older months
            for (int i = 0; i < arrCepMonth.size(); i++) {

                Log_E(strLoc + " for pos i " + i + " arrCepMonth " + arrCepMonth.get(i));

                // The current and previous months were already handled above, so they are skipped
                // here.
                if(!arrCepMonth.get(i).equalsIgnoreCase(mCurrentMonthValue) &&
                        !arrCepMonth.get(i).equalsIgnoreCase(mPrevMonthValue)){

                    Log_D(strLoc + " for pos i " + i +
                            " mCurrentMonthValue or mPrevMonthValue  not equals arrCepMonth " + arrCepMonth.get(i));

                    mCepMonthId = arrCepMonth.get(i) + "Temp";
                    mMemTransId = "Temp";

                    // Checks for leftover temp files under this month before moving anything, so
                    // months without temp files cost one query and no update.
                    List cepFilesList = dbHelper.getMemCepFilesListByMemId(mCepMonthId, mMemTransId);

                    Log_D(strLoc + " pos i " + i + " cepFilesList size " + cepFilesList.size());

                    //Temp file present in mem cep files table
                    if(cepFilesList.size() > 0){

                        bUpdateOldTempFiles = dbHelper.updateTempMemFilesByMonthId(arrCepMonth.get(i)
                                + "Temp", arrCepMonthId.get(i), arrMemTransId.get(i));

                        Log_D(strLoc + " bUpdateOldTempFiles " + bUpdateOldTempFiles);

                        //update playlist and down file,mem_trans_id from MONTHTEMP to real MemTransId
                        changePlaylistDown_TempMemTranId(arrMemTransId.get(i),
                                arrCepMonthId.get(i));
                    }

                }else {

                    Log_E(strLoc + " for pos i " + i +
                            " mCurrentMonthValue or mPrevMonthValue  equals arrCepMonth " + arrCepMonth.get(i));
                }
            }

        } catch (Exception e) {

            Log_D(strLoc + " Exception " + e);
        }
    }

    /**
     * Deletes CEP-category playlist and download rows for one title, keyed by the title id plus
     * the separator and the sub-month id.
     */
    private void removeAddCepFilesPlDown(String mCepTitleId, String mCepSubMonthId) {

        Log_E("removeAddCepFilesPlDown mCepTitleId " + mCepTitleId + " mCepSubMonthId " + mCepSubMonthId);

        try {

            String mCepTitleIdNew = mCepTitleId + "#~#" + mCepSubMonthId;

            Log_D("removeAddCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);

            Log_E("removeAddCepFilesPlDown delPlay " + dbHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP) +
                    " delDown " + dbHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP));

        } catch (Exception e) {

            Log_E("removeAddCepFilesPlDown Exception " + e);
        }
    }

    /**
     * For each subscription month, first removes the playlist and download rows of its stored
     * files, then the files themselves. The files are read before deleteCepFiles removes them,
     * which is why the order cannot be swapped.
     */
    private void removeCepFiles(List<SubCepMonth> subCepMonthList) {

        try {

            Log_E("removeCepFiles subCepMonthList size " + subCepMonthList.size());

            for (int n = 0; n < subCepMonthList.size(); n++) {

                String mCepSubMonthId = subCepMonthList.get(n).getCepSubMonthId();
                String mCepMonthId = subCepMonthList.get(n).getCepMonthId();

                Log_D("removeCepFiles pos n " + n + " mCepSubMonthId " + mCepSubMonthId + " mCepMonthId " + mCepMonthId);

                //remove playlist items and downloads of the month files
                removeCepFilesPlDown(dbHelper.getCepFilesListByCepSubMonthId(mCepMonthId, mCepSubMonthId), mCepSubMonthId);

                Log_E("removeCepFiles delCepFile " + dbHelper.deleteCepFiles(mCepMonthId, mCepSubMonthId));
            }

        } catch (Exception e) {

            Log_D("removeCepFiles Exception " + e);
        }
    }

    /**
     * Builds the title id plus the separator and sub-month id for each file, and deletes the
     * CEP-category playlist and download rows under that key.
     */
    private void removeCepFilesPlDown(List<CepFiles> cepFilesList, String mCepSubMonthId) {

        Log_E("removeCepFilesPlDown cepFilesList size " + cepFilesList.size());

        try {

            for (int p = 0; p < cepFilesList.size(); p++) {

                String mCepTitleId = cepFilesList.get(p).getCepTitleId() + "#~#" + mCepSubMonthId;

                Log_D("removeCepFilesPlDown pos p " + p + " mCepTitleId " + mCepTitleId);

                Log_E("removeCepFilesPlDown delPlay " + dbHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_CEP) +
                        " delDown " + dbHelper.deleteDownloadByCategory(mCepTitleId, DownloadConstants.DownCategory_CEP));
            }

        } catch (Exception e) {

            Log_E("removeCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Membership version of removeCepFiles. The keys use the transaction id, and the playlist and
     * download rows are removed before the file rows they are read from.
     */
    private void removeMemCepFiles(List<MemCepMonth> memCepMonthList) {

        Log_E("removeMemCepFiles memCepMonthList size " + memCepMonthList.size());

        try {

            for (int n = 0; n < memCepMonthList.size(); n++) {

                String mMemTransId = memCepMonthList.get(n).getMemTransId();
                String mCepMonthId = memCepMonthList.get(n).getCepMonthId();

                Log_D("removeMemCepFiles pos n " + n + " mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId);

                //remove playlist items and downloads of the month files
                removeMemCepFilesPlDown(dbHelper.getMemCepFilesListByMemId(mCepMonthId, mMemTransId), mMemTransId);

                Log_E("removeMemCepFiles delMemCepFile " + dbHelper.deleteMemCepFiles(mCepMonthId, mMemTransId));
            }

        } catch (Exception e) {

            Log_D("removeMemCepFiles Exception " + e);
        }
    }

    /**
     * Same key building as removeCepFilesPlDown, but with the transaction id and the MEMCEP
     * category.
     */
    private void removeMemCepFilesPlDown(List<CepFiles> cepFilesList, String mMemTransId) {

        Log_E("removeMemCepFilesPlDown cepFilesList size " + cepFilesList.size());

        try {

            for (int p = 0; p < cepFilesList.size(); p++) {

                String mCepTitleId = cepFilesList.get(p).getCepTitleId() + "#~#" + mMemTransId;

                Log_D("removeMemCepFilesPlDown pos p " + p + " mCepTitleId " + mCepTitleId);

                Log_E("removeMemCepFilesPlDown delPlay " + dbHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_MEMCEP) +
                        " delDown " + dbHelper.deleteDownloadByCategory(mCepTitleId, DownloadConstants.DownCategory_MEMCEP));
            }

        } catch (Exception e) {

            Log_D("removeMemCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Single-title overload; the list version above builds the same key for each file.
     */
    private void removeMemCepFilesPlDown(String mCepTitleId, String mMemTransId) {

        Log_E("removeMemCepFilesPlDown mCepTitleId " + mCepTitleId + " mMemTransId " + mMemTransId);

        try {

            String mCepTitleIdNew = mCepTitleId + "#~#" + mMemTransId;

            Log_D("removeMemCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);

            Log_E("removeMemCepFilesPlDown delPlay " + dbHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP) +
                    " delDown " + dbHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP));

        } catch (Exception e) {

            Log_D("removeMemCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Set difference of the stored title ids for one subscription month against the ids from the
     * response. Each stored title that is not in the response loses its playlist and download
     * rows, and then its file row.
     */
    private void removeUnSupportAddCepFiles(String mCepSubMonthId, String mCepMonthId, List<String> arrCepTitleIdList) {

        Log_E("removeUnSupportAddCepFiles mCepSubMonthId " + mCepSubMonthId + " mCepMonthId " + mCepMonthId +
                " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);

        List cepTitleIdListDB = dbHelper.getCepTitleIdListByCepSubMonthId(mCepMonthId, mCepSubMonthId);

        Log_D("removeUnSupportAddCepFiles cepTitleIdListDB " + cepTitleIdListDB);

        int tempPosVal;

        //Remove titles no longer sent by the API
        for (int i = 0; i < cepTitleIdListDB.size(); i++) {

            tempPosVal = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));

            if (tempPosVal == -1) {

                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPosVal +
                        " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeAddCepFilesPlDown(((String)cepTitleIdListDB.get(i)), mCepSubMonthId);

                dbHelper.deleteCepFilesByTitleId(mCepMonthId, mCepSubMonthId, ((String)cepTitleIdListDB.get(i)));

            } else {

                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPosVal +
                        " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }

    /**
     * For each stored market id absent from the response, deletes the sub_cep row, then the files
     * and playlist or download rows of its months, then the sub_cep_month rows.
     */
    private void removeUnSupportCepIds(ArrayList<String> arrMarketId) {

        try {

            List arrMarketIdTable = dbHelper.getMarketIds();

            Log_E("removeUnSupportCepIds arrMarketId size " + arrMarketId.size() + " arrMarketIdTable size " +
                    arrMarketIdTable.size() + " " + arrMarketIdTable);

            int tempPosVal;

            //Remove subscriptions no longer sent by the API
            for (int m = 0; m < arrMarketIdTable.size(); m++) {

                tempPosVal = arrMarketId.indexOf(arrMarketIdTable.get(m));

                if (tempPosVal == -1) {

                    Log_D("removeUnSupportCepIds pos m " + m + " tempPosVal " + tempPosVal +
                            " not present arrMarketIdTable val " + arrMarketIdTable.get(m));

                    // The months are read by getSubCepMonthListByCepId before the sub_cep_month
                    // delete inside the log call, which is why removeCepFiles runs first.
                    int delSubCep = dbHelper.deleteField("sub_cep", "cep_market_id", ((String)arrMarketIdTable.get(m)));

                    removeCepFiles(dbHelper.getSubCepMonthListByCepId(((String)arrMarketIdTable.get(m))));

                    Log_E("removeUnSupportCepIds delSubCep " + delSubCep + " delSubCepMonth " +
                            dbHelper.deleteField("sub_cep_month", "cep_id", ((String)arrMarketIdTable.get(m))));

                } else {

                    Log_D("removeUnSupportCepIds else pos m " + m + " tempPosVal " + tempPosVal +
                            " present arrMarketIdTable val " + arrMarketIdTable.get(m));
                }
            }

        } catch (Exception e) {

            Log_D("removeUnSupportCepIds Exception " + e);
        }
    }

    /**
     * Membership version of removeUnSupportCepIds, working on mem_cep and mem_cep_month and on the
     * MemId list collected in getCepSub.
     */
    private void removeUnSupportMemCepIds(ArrayList<String> arrMemCepId) {

        try {

            List arrCepIdMemTableList = dbHelper.getMemCepIds();

            Log_E("removeUnSupportMemCepIds arrMemCepId size " + arrMemCepId.size() + " arrCepIdMemTableList size " +
                    arrCepIdMemTableList.size() + " " + arrCepIdMemTableList);

            int tempPosVal;

            //Remove memberships no longer sent by the API
            for (int m = 0; m < arrCepIdMemTableList.size(); m++) {

                tempPosVal = arrMemCepId.indexOf(arrCepIdMemTableList.get(m));

                if (tempPosVal == -1) {

                    Log_D("removeUnSupportMemCepIds pos m " + m + " tempPosVal " + tempPosVal +
                            " not present arrCepIdMemTableList val " + arrCepIdMemTableList.get(m));

                    // removeMemCepFiles reads the membership months before the mem_cep_month
                    // delete inside the log call removes them.
                    int delMemCep = dbHelper.deleteField("mem_cep", "cep_id", ((String)arrCepIdMemTableList.get(m)));

                    removeMemCepFiles(dbHelper.getMemCepMonthListByCepId(((String)arrCepIdMemTableList.get(m))));

                    Log_E("removeUnSupportMemCepIds delMemCep " + delMemCep + " delMemCepMonth " +
                            dbHelper.deleteField("mem_cep_month", "cep_id", ((String)arrCepIdMemTableList.get(m))));

                } else {

                    Log_D("removeUnSupportMemCepIds else pos m " + m + " tempPosVal " + tempPosVal +
                            " present arrCepIdMemTableList val " + arrCepIdMemTableList.get(m));
                }
            }

        } catch (Exception e) {

            Log_D("removeUnSupportMemCepIds Exception " + e);
        }
    }

    /**
     * Set difference of the stored title ids for one membership month against the ids from the
     * response. Missing titles lose their playlist and download rows, then their file row.
     */
    private void removeUnSupportMemFiles(String mMemTransId, String mCepMonthId, List<String> arrCepTitleIdList) {

        Log_E("removeUnSupportMemFiles mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId +
                " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);

        List cepTitleIdListDB = dbHelper.getMemCepTitleIdListByMemId(mCepMonthId, mMemTransId);

        Log_D("removeUnSupportMemFiles cepTitleIdListDB " + cepTitleIdListDB);

        int tempPosVal;

        //Remove titles no longer sent by the API
        for (int i = 0; i < cepTitleIdListDB.size(); i++) {

            tempPosVal = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));

            if (tempPosVal == -1) {

                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPosVal +
                        " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeMemCepFilesPlDown(((String)cepTitleIdListDB.get(i)), mMemTransId);

                dbHelper.deleteMemCepFilesByTitleId(mCepMonthId, mMemTransId, ((String)cepTitleIdListDB.get(i)));

            } else {

                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPosVal +
                        " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }

    /**
     * For each stored sub-month id of this market that is missing from the response, finds its
     * month id, removes the playlist and download rows of its files, and then deletes the
     * sub_cep_month row and the files.
     */
    private void removeUnSupportMonths(ArrayList<String> arrCepSubMonthId, String mMarketId) {

        Log_E("removeUnSupportMonths arrCepSubMonthId " + arrCepSubMonthId.size() + " " + arrCepSubMonthId + " mMarketId " + mMarketId);

        try {

            List arrCepSubMonthIdTableList = dbHelper.getCepSubMonthIdsByCepId(mMarketId);

            int tempPosVal;

            //Remove subscription months no longer sent by the API
            for (int i = 0; i < arrCepSubMonthIdTableList.size(); i++) {

                tempPosVal = arrCepSubMonthId.indexOf(arrCepSubMonthIdTableList.get(i));

                if (tempPosVal == -1) {

                    Log_D("removeUnSupportMonths pos i " + i + " tempPosVal " + tempPosVal +
                            " not present arrCepIdSubTableList val " + arrCepSubMonthIdTableList.get(i));

                    // The month id is looked up before the row that holds it is deleted below.
                    String mCepMonthId = dbHelper.getMonthIdByCepSubMonthIdCepId(((String)arrCepSubMonthIdTableList.get(i)), mMarketId);

                    removeCepFilesPlDown(dbHelper.getCepFilesListByCepSubMonthId(mCepMonthId,
                            ((String)arrCepSubMonthIdTableList.get(i))), ((String)arrCepSubMonthIdTableList.get(i)));

                    // Both deletes run inside the log call's string concatenation, left to right:
                    // the month row first, then its files.
                    Log_E("removeUnSupportMonths delSubCepMonth " +
                            dbHelper.deleteField("sub_cep_month", "cep_sub_month_id", ((String)arrCepSubMonthIdTableList.get(i))) +
                            " delCepFile " + dbHelper.deleteCepFiles(mCepMonthId, ((String)arrCepSubMonthIdTableList.get(i))));

                } else {

                    Log_D("removeUnSupportMonths pos i " + i + " tempPosVal " + tempPosVal +
                            " is present arrCepSubMonthIdTableList val " + arrCepSubMonthIdTableList.get(i));
                }
            }

        } catch (Exception e) {

            Log_D("removeUnSupportMonths Exception " + e);
        }
    }

    /**
     * Membership version of removeUnSupportMonths, matching on transaction ids within one
     * membership.
     */
    private void removeUnSupportMonthsMem(ArrayList<String> arrMemTransId, String mMemId) {

        Log_E("removeUnSupportMonthsMem arrMemTransId " + arrMemTransId.size() + " " + arrMemTransId + " mMemId " + mMemId);

        try {

            List memTransIdTableList = dbHelper.getMemTransIdsByCepId(mMemId);

            int tempPosVal;

            //Remove membership months no longer sent by the API
            for (int i = 0; i < memTransIdTableList.size(); i++) {

                tempPosVal = arrMemTransId.indexOf(memTransIdTableList.get(i));

                if (tempPosVal == -1) {

                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal +
                            " not present memTransIdTableList val " + memTransIdTableList.get(i));

                    // Looked up before the deletes below remove the mem_cep_month row it comes
                    // from.
                    String mCepMonthId = dbHelper.getMonthIdByMemTransId(((String)memTransIdTableList.get(i)), mMemId);

                    removeMemCepFilesPlDown(dbHelper.getMemCepFilesListByMemId(mCepMonthId,
                            ((String)memTransIdTableList.get(i))), ((String)memTransIdTableList.get(i)));

                    Log_E("removeUnSupportMonthsMem delSubCepMonth " +
                            dbHelper.deleteField("mem_cep_month", "mem_trans_id", ((String)memTransIdTableList.get(i))) +
                            " delMemCepFile " + dbHelper.deleteMemCepFiles(mCepMonthId, ((String)memTransIdTableList.get(i))));

                } else {

                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal +
                            " is present memTransIdTableList val " + memTransIdTableList.get(i));
                }
            }

        } catch (Exception e) {

            Log_D("removeUnSupportMonthsMem Exception " + e);
        }
    }

    /**
     * The keyboard hide fails when no view has focus; the exception is swallowed so the timer
     * cancel and finish still run.
     */
    private void backMethod() {

        try {
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {

        }

        //Cancel the pending timer on back press
        if (pendingTimer != null) {
            // Setting the static field to null lets the next instance see that no timer is
            // pending.
            pendingTimer.cancel();
            pendingTimer = null;
        }

        finish();
    }

    /**
     * Pairs with the registration in onResume; every onPause follows an onResume, so the receiver
     * is registered when this unregister runs.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before unregistering so that a broadcast already in flight is ignored by the
        // activityResumed check in the receiver.
        activityResumed = false;
        unregisterReceiver(broadcastReceiverAnim);
    }

    /**
     * Registers the receiver and runs the online version check each time the screen comes to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // False only after an onPause without a following onRestart, that is when the activity was
        // paused but not stopped. onCreate and onRestart set it true and refresh the shortcut
        // themselves.
        if (!activityResumed) {

            Log_E("onResume activityResumed " + activityResumed);

            //Audio Shortcut
            checkAudioStatus(mContext);

        }

        //call version check api for in-app update
        if (isOnline()) {

            // Runs on every resume while online; an offline resume skips it.
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityResumed = true;

        IntentFilter filterAction = new IntentFilter();
        filterAction.addAction(PlayerConstants.ActionAnimStop);
        filterAction.addAction(PlayerConstants.ActionAnimPlay);
        filterAction.addAction(PlayerConstants.ActionAnimPause);

        // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU); with it, broadcasts from other apps
        // are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            registerReceiver(broadcastReceiverAnim, filterAction, RECEIVER_NOT_EXPORTED);

        } else {

            registerReceiver(broadcastReceiverAnim, filterAction);
        }
    }

    /**
     * Reloads local data when N21MobileAppInfo.refreshMediaItem or refreshMediaItemAnim is set,
     * then refreshes the shortcut.
     */
    @Override
    protected void onRestart() {

        String strLoc = "onRestart";

        super.onRestart();

        Log_D(strLoc + " N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem +
                " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);

        if (N21MobileAppInfo.refreshMediaItem) {

            //get data from DB
            getDBData();
        }

        if (N21MobileAppInfo.refreshMediaItemAnim) {

            //get data from DB
            getDBData();
        }

        // Setting the flag here makes the onResume that follows skip its own checkAudioStatus
        // call.
        activityResumed = true;

        //Audio Shortcut
        checkAudioStatus(mContext);

    }

    /**
     * Refreshes the download, playlist and play item fields in that order from the shared
     * preferences helpers and the database.
     */
    private void getDBData() {

        getDownloads();

        getPlayListValues();

        //get Play Item Ids
        getPlayItemIds();
    }

    /**
     * Returns true only when the player is enabled and N21MobileAppInfo.audioIsPlaying is true;
     * audioIsPlayOrPause then chooses the animated icon over the pause icon. In every other case
     * the shortcut is hidden.
     */
    private boolean checkAudioStatus(Context mContext) {

        String strLoc = "checkAudioStatus ";
        boolean bPlaying = false;

        Log_D(strLoc);

        Log_D(strLoc + "position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(mContext)) {

            if (N21MobileAppInfo.audioIsPlaying(mContext)) {

                bPlaying = true;

                Log_D(strLoc + "if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                // The pause icon is shown when audio is loaded but audioIsPlayOrPause returns
                // false.
                if (N21MobileAppInfo.audioIsPlayOrPause(mContext)) {

                    displayHideAudioShortcut(true, true);

                } else {

                    displayHideAudioShortcut(bPlaying, false);
                }

            } else {

                bPlaying = false;

                Log_D(strLoc + "else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                displayHideAudioShortcut(bPlaying, false);
            }

        } else {

            bPlaying = false;

            Log_D(strLoc + "else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);

            displayHideAudioShortcut(bPlaying, false);
        }

        return bPlaying;
    }

    /**
     * Starts the shortcut animation at once, then lets checkAudioStatus decide whether it stays
     * visible or is hidden.
     */
    private void initializeAudioShortcut() {

        String strLoc = "initializeAudioShortcut ";

        Log_D(strLoc);

        //initialize shortcut
        audioShortcutFooter = findViewById(R.id.search_footerView);
        audioShortcutImage = audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);

        // The image is cleared to transparent so only the animated background shows.
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable drawable = (AnimationDrawable)audioShortcutImage.getBackground();
        drawable.start();

        //audio shortcut onClick
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click rechecks the player; if nothing is playing anymore, the shortcut is
                // hidden instead of opening JwAudioActivity.
                if (checkAudioStatus(mContext)) {

                    Intent i = new Intent(SearchActivity.this, JwAudioActivity.class);
                    i.putExtra("Shortcut", true);
                    startActivity(i);

                } else {

                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });

        //refresh Audio Shortcut state
        checkAudioStatus(mContext);
    }

    /**
     * bPlaying false hides the footer. bPlaying true shows it with either the running animation or
     * the static pause image. Exceptions are only logged.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bAnim) {

        String strLoc = "displayHideAudioShortcut ";

        Log_D(strLoc + "bPlaying " + bPlaying);

        try {

            if (bPlaying) {

                audioShortcutFooter.setVisibility(View.VISIBLE);

                // The animation lives in the background and the pause icon in the image, so each
                // branch clears the other slot.
                if (bAnim) {

                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable drawable = (AnimationDrawable)audioShortcutImage.getBackground();
                    drawable.start();

                } else {

                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    // A background resource of 0 removes the animation drawable.
                    audioShortcutImage.setBackgroundResource(0);
                }

            } else {

                audioShortcutFooter.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            Log_E(strLoc + "Exception " + e);
        }
    }

    /**
     * A network that is still connecting counts as online. Offline makes the callers show a toast
     * and skip the request.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Each call creates a new dialog that cannot be cancelled by back or outside touch, and
     * replaces the field, so dismissProgressDialog reaches only the most recent one.
     */
    private void showProgressDialog() {

        Context context = this;

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * A null field means no dialog was ever shown, and then nothing happens.
     */
    private void dismissProgressDialog() {

        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    /**
     * Both log helpers send through N21MobileAppInfo with TAG and the LOGTAG prefix.
     */
    public void Log_D(String strText) {

        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strText);
    }

    public void Log_E(String strText) {

        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strText);
    }
}
