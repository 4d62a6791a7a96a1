/*
 * Drives the settings screen: initializeControls loads stored user data, the profile and the
 * preference toggles, applies the chosen locale, inflates the layout and wires listeners that
 * write each toggle back to SharedPreferences. Refresh and language change share one asynchronous
 * chain: user auth (refresh only), then the ML sync, the MP sync and the PL sync, and then
 * getCepSub, which reconciles the member and subscription tables, files, downloads and playlist
 * items with the server lists. The fields languageCode, syncLanguageCode, languageChangeSync and
 * progressDialog carry state between these callbacks. Reset stops downloads and the player, wipes
 * folders and tables, restarts at SplashActivity and kills the process.
 */
package com.weltaren.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.apimethods.MLMasterSyncApi;
import com.weltaren.apimethods.PLMasterSyncApi;
import com.weltaren.apimethods.listeners.MLMasterSyncApiListener;
import com.weltaren.apimethods.listeners.PLMasterSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.FullBottomSheetDialogFragment;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayItem;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.presenter.MPMasterSyncPresenter;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SettingsActivity Activity which Manages all Setting Related features.
 */

public class SettingsActivity extends AppCompatActivity implements MLMasterSyncApiListener, PLMasterSyncApiListener, FullBottomSheetDialogFragment.ResetClickListener {
    /**
     * Static copy of the profile installation id, written together with installationId every time
     * initializeControls runs, including reruns from onRestart and updateLanguageCode.
     */
    static String staticInstallationId = "";
    /**
     * Row containers bound in initializeControls; each rerun of initializeControls calls
     * setContentView again, so these fields point at freshly inflated views and listeners() must
     * attach click handlers to them again.
     */
    RelativeLayout languageRelay, downLimitRelay, backupRestoreRelay, refreshRelay, resetRelay, pipRelay;
    TextView titleView, languageValueView, backupTextView, versionView;
    /**
     * TickerView is a project view that this class only gives text: the formatted download limit
     * and the device nick name.
     */
    TickerView downLimitTickerView, nickNameTickerView;
    ImageView infoImage, nickNameImage, mediaControlInfoImage, resumeInfoImage, pipInfoImage;
    /**
     * The switches get their stored state before listeners() attaches their change listeners, so
     * loading the screen writes nothing back and does not open the picture-in-picture settings
     * screen.
     */
    Switch bandwidthSwitch, mediaControlSwitch, resumeSwitch, pipSwitch;
    /**
     * Assigned each time downLimitDialog builds its dialog; the DownLimitAdapter click handler
     * walks this list's child rows to move the check mark.
     */
    ListView downLimitListView;
    /**
     * Holds the dialog most recently created by showProgressDialog or showProgressDialogNickName;
     * dismissProgressDialog acts on whatever this field refers to when a network or sync callback
     * finishes.
     */
    ProgressDialog progressDialog;
    /**
     * Created in initializeControls; every user data, profile and subscription read or write in
     * this class goes through it, and clearData drops its tables and closes it.
     */
    DatabaseHelper databaseHelper;
    /**
     * Opened in initializeControls; this class reads and writes BandWidth_Download, Now_Playing,
     * Resume_Playback and Download_Limit here, and sets ML_Session and MP_Session to false after a
     * language change.
     */
    SharedPreferences sharedPreferences;
    /**
     * Application context assigned in initializeControls and passed to the player status helpers
     * and checkAudioStatus; it stays null until initializeControls has run.
     */
    Context context;
    /**
     * Footer that holds the floating audio shortcut; displayHideAudioShortcut switches its
     * visibility and the icon inside it.
     */
    View audioShortcutFooterView;
    MovableImageView audioShortcutImage;
    /**
     * Static fields assigned in initializeControls from the current layout and the application
     * context.
     */
    static RelativeLayout progressLayout;
    static Context appContext;
    /**
     * Country default language read from the profile on each initializeControls run.
     */
    String defaultLangCode;

    /**
     * Raw list of language code strings; checkDefaultLangCode fills it from counLanguages,
     * LanguageAdapter shows one row per entry, and when it is empty initializeControls hides the
     * language row.
     */
    ArrayList languageCodeList = new ArrayList();

    /**
     * languageCode is the stored language, syncLanguageCode the language of the sync now running,
     * and currentLangCode the language shown and applied as the locale, which checkDefaultLangCode
     * may set to the first supported language instead of the stored one.
     */
    String languageCode = "", syncLanguageCode = "", currentLangCode = "";
    /**
     * Values read from the profile and user data rows in initializeControls and sent by
     * callRefreshData with the user auth request; decryptedPassword is the clear password
     * recovered from one of the two stored encryptions.
     */
    String installationId = "", counLanguages = "", userName = "", decryptedPassword = "", lastSyncDate = "", nickName = "", registrationId = "", memId = "", membType = "";
    /**
     * notifServType is sent with user auth; counUrl is one part of the upgrade link built in
     * callUpgradeLink.
     */
    String notifServType = "", counUrl = "";
    /**
     * Defaults used until the preferences are read; getBandWidth and getNowPlaying also fall back
     * to true when their keys are absent.
     */
    boolean bandwidthEnabled = true;
    boolean nowPlayingEnabled = true;
    boolean resumePlaybackEnabled = true;
    /**
     * True when the sync chain was started from the language dialog, false for a refresh;
     * callMpMasterSyncApi reads it to choose the PL sync language and to decide whether
     * updateLanguageCode saves the new language.
     */
    boolean languageChangeSync = false;
    /**
     * Default of 3 matches getDownloadLimit; DownLimitAdapter clicks change it while the picker is
     * open, and only changeDownLimit, called from the picker's OK button, stores it.
     */
    int downloadLimit = 3;
    /**
     * Starts at 0; checkDefaultLangCode sets it to 1 once the stored language is found in the
     * supported list, after which its fallback to the first supported language is skipped for the
     * rest of this instance.
     */
    int defaultLangSelected = 0;
    /**
     * LOGTAG is prepended to every message by Log_D and Log_E; TAG is the log tag they pass on.
     */
    private static final String LOGTAG = "SettingsActivity ";
    private static final String TAG = "N21Mobile";

    /**
     * The language dialog.
     */
    AlertDialog languageDialog = null;

    /**
     * The is activity is running.
     */
    boolean activityResumed = false;


    /**
     * Receives the player animation broadcasts registered in onResume; a stop broadcast rechecks
     * the real player state through checkAudioStatus, while play and pause only switch the
     * shortcut between the animated and the paused icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);
            // Acts only while the activity is resumed and the player feature is enabled; otherwise
            // the broadcast is ignored and the footer keeps its state.
            if (activityResumed) {
                if (N21MobileAppInfo.playerEnabled(context)) {
                    // The action is compared with equals on getAction(), so an intent without an
                    // action would throw here.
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
        }
    };



    /**
     * Builds the language picker from the dialog_login layout: a list with one row per supported
     * language plus a closing row, kept in languageDialog so a row click can dismiss it.
     */
    @SuppressLint("InflateParams")
    /**
     * Language dialog
     */
    private void ShowLanguageDialog() {
        Log_D("ShowLanguageDialog newLangCodeList " + languageCodeList);
        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.dialog_login, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);
        ListView listview = (ListView) layout.findViewById(R.id.dialog_login_listView);
        // The adapter receives currentLangCode, so the tick marks the language now displayed
        // rather than the stored one.
        LanguageAdapter listAdapter = new LanguageAdapter(SettingsActivity.this, languageCodeList, currentLangCode);
        listview.setAdapter(listAdapter);
        languageDialog = alert.create();
        // Transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();
        // The width is applied after show(), on a copy of the window's current attributes, as 70
        // percent of the screen width; on a display 1080 pixels wide that is (int)(1080 * 0.7) =
        // 756 pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(languageDialog.getWindow().getAttributes());
        lp.width = (int) (width * 0.7f);
        languageDialog.getWindow().setAttributes(lp);
    }

    /**
     * The adapter class to populate language codes.
     */
    private class LanguageAdapter extends BaseAdapter {

        /**
         * The inflater.
         */
        private LayoutInflater inflater;

        /**
         * The context.
         */
        Context context = null;

        /**
         * The language List
         */
        ArrayList languageList;
        /**
         * The selected position.
         */
        int selectedPosition = -1;

        /**
         * The language code temp.
         */
        private String mLanguageCodeTemp;

        /**
         * Instantiates a new language adapter.
         *
         * @param context      the context
         * @param newListData  the new list
         * @param languageTemp the temp language code
         */
        public LanguageAdapter(Context context, ArrayList<String> newListData, String languageTemp) {
            // Keeps a reference to the list it is given, so rows reflect languageCodeList as it is
            // when each row is drawn.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.languageList = newListData;
            this.mLanguageCodeTemp = languageTemp;
        }

        @Override
        public int getCount() {
            // One extra row for the Close button; with three languages, positions 0 to 2 are
            // languages and position 3 is Close.
            return languageList.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            // Position serves as both item and id; rows read their code directly from languageList
            // instead of through getItem.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {

            // Rows are recycled, so each branch below sets text, colour, tick and background again
            // to avoid values carried over from another position.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.row_language, null);
            RelativeLayout relaylayoutClick = (RelativeLayout) convertView.findViewById(R.id.row_language_relay);

            TextView textviewLanguage = (TextView) convertView.findViewById(R.id.row_language_textView_lang);
            ImageView imageviewSelect = (ImageView) convertView.findViewById(R.id.row_language_imageView_tick);
            Log_D("getView position " + position);
            // Recomputed for every row; when the code is missing from the list indexOf gives -1,
            // so no row gets a tick, while an empty code ticks the first language.
            if (mLanguageCodeTemp != "") {
                selectedPosition = languageList.indexOf(mLanguageCodeTemp);
                Log_D("getView country temp " + selectedPosition + " " + languageList.size() + " " + mLanguageCodeTemp);
            } else {
                selectedPosition = 0;
                Log_D("getView language temp position default value " + selectedPosition);
            }

            // The position one past the last language becomes the Close button, with white text on
            // a full blue background and no tick.
            if (position == languageList.size()) {
                textviewLanguage.setText(R.string.close);
                textviewLanguage.setTextColor(getResources().getColor(R.color.white));
                imageviewSelect.setImageResource(android.R.color.transparent);
                relaylayoutClick.setBackgroundResource(R.drawable.round_border_full_blue);
            } else {
                // Language rows show the name returned by getLocalLanguageNameByCode in blue text,
                // then updateText adds the tick and border when this row is the selected one.
                textviewLanguage.setText(N21MobileAppInfo.getLocalLanguageNameByCode((String) languageList.get(position),
                        context));
                textviewLanguage.setTextColor(getResources().getColor(R.color.text_blue));
                relaylayoutClick.setBackgroundResource(android.R.color.transparent);
                updateText(position, selectedPosition, textviewLanguage, imageviewSelect, relaylayoutClick);
            }
            relaylayoutClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The Close row only dismisses the dialog. A language row dismisses it too;
                    // when its code differs from languageCode, ignoring case, it also shows a
                    // progress dialog and starts callMasterSync with languageChangeSync true, so
                    // the language is saved only after the MP sync succeeds.
                    if (position == languageList.size()) {
                        if (languageDialog != null) {
                            languageDialog.dismiss();
                        }
                    } else {
                        // Picking the language already stored starts no sync.
                        if (languageCode.equalsIgnoreCase((String) languageList.get(position))) {
                            if (languageDialog != null) {
                                languageDialog.dismiss();
                            }
                        } else {
                            if (languageDialog != null) {
                                languageDialog.dismiss();
                            }
                            Log_D("getView call master sync ");
                            showProgressDialog(getResources().getString(R.string.please_wait_setting_account));
                            callMasterSync((String) languageList.get(position), true);
                        }
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Updates the text by changing the color of text based on the Temp value.
     *
     * @param position         the position
     * @param selectedPosition the temp value
     * @param textView         the text view
     * @param tickImageView    the tick image view
     * @param mainRelay        the main relative layout
     */

    public void updateText(int position, int selectedPosition, TextView textView, ImageView tickImageView, RelativeLayout mainRelay) {
        // The selected row gets the check image and the white bordered background; every other row
        // gets a transparent image and background, which also clears a recycled row.
        if (selectedPosition == position) {
            tickImageView.setImageResource(R.drawable.check);
            mainRelay.setBackgroundResource(R.drawable.round_border_white_blue);
        } else {
            tickImageView.setImageResource(android.R.color.transparent);
            mainRelay.setBackgroundResource(android.R.color.transparent);
        }
    }


    /**
     * Adapter for the download limit choices; selectedLimit is the value that starts checked and
     * is compared with each Integer entry.
     */
    private class DownLimitAdapter extends BaseAdapter {
        private final Context mContext;
        int selectedLimit;
        ArrayList limitList;

        /**
         * listItemTemp holds Integer values; getView unboxes each one to compare it with
         * selectedLimit.
         */
        public DownLimitAdapter(Context context, ArrayList<Integer> listItemTemp, int downLimitValTemp) {
            mContext = context;
            limitList = listItemTemp;
            selectedLimit = downLimitValTemp;

        }

        public int getCount() {
            return limitList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.downlimit_checklayout, null);
            }


            CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.downlimit_checkTextV);
            // Appending an empty string turns the Integer into its text, so the entry 4 is shown
            // as "4".
            checkedTextView.setText(limitList.get(position) + "");

            // Unboxed comparison: with selectedLimit 3 and entries 1 to 5, only position 2 starts
            // checked.
            if (selectedLimit == (Integer) limitList.get(position)) {
                checkedTextView.setChecked(true);

                Log_D("SettingsActivity DownLimitAdapter setData " + selectedLimit + " position " + position + " listItems val " + limitList.get(position));

            } else {
                checkedTextView.setChecked(false);
                Log_E("SettingsActivity DownLimitAdapter setData " + selectedLimit + " position " + position);
            }


            // Walks the list's attached child rows with getChildAt, skipping null ones, checks the
            // clicked position and unchecks the rest, and keeps the clicked value in
            // downloadLimit. Nothing is saved until the dialog's OK button calls changeDownLimit.
            checkedTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < downLimitListView.getAdapter().getCount(); i++) {
                        View singleRow = downLimitListView.getChildAt(i);
                        if (null != singleRow) {
                            CheckedTextView rowChild = (CheckedTextView) singleRow.findViewById(R.id.downlimit_checkTextV);
                            if (i == position) {
                                rowChild.setChecked(true);
                                Log_D("DownLimitAdapter check position " + position + " val " + limitList.get(position));
                                downloadLimit = (Integer) limitList.get(position);
                            } else {
                                rowChild.setChecked(false);
                            }
                        }
                    }
                }
            });


            return convertView;
        }

    }

    /**
     * Hides the support action bar (requireNonNull throws if there is none), then builds the whole
     * screen in initializeControls; the toolbar inside the layout takes its place.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).hide();
        initializeControls();


    }

    private void initializeControls() {

        // A new DatabaseHelper is created on every run, including reruns from onRestart and
        // updateLanguageCode.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // Each getUserData call reads one keyed row; getValue is called on each result below, so
        // these rows are expected to exist.
        UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userDataCountryId = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
        UserData userDataSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        UserData userDataNickName = databaseHelper.getUserData(AppConstants.COL_VALUE_NICK_NAME);
        UserData userDataRegisterId = databaseHelper.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID);

        Profile profile = databaseHelper.getProfile();

        languageCode = userData.getValue();
        String countryCode = userDataCountryCode.getValue();
        String countryId = userDataCountryId.getValue();
        lastSyncDate = userDataSyncDate.getValue();
        nickName = userDataNickName.getValue();
        registrationId = userDataRegisterId.getValue();

        // Notification service type, sent later with the user auth request.
        UserData userDataNotifType = databaseHelper.getUserData(AppConstants.COL_VALUE_NOTIF_SERV_TYPE);
        notifServType = userDataNotifType.getValue();

        // Copies the profile fields that refresh and sync need; getPassword yields the stored
        // encrypted password, which is decrypted below.
        installationId = profile.getInstallationId();
        staticInstallationId = profile.getInstallationId();

        counLanguages = profile.getCounLanguages();
        userName = profile.getUserName();
        String password = profile.getPassword();
        memId = profile.getMemId();
        membType = profile.getMembType();
        counUrl = profile.getCounUrl();
        defaultLangCode=profile.getDefaultLangCode();

        // The password is decrypted with the older scheme first; when that yields an empty string,
        // the newer scheme's result from the COL_VALUE_PWD_KEY row is used instead.
        if (password != null) {
            decryptedPassword = N21MobileAppInfo.Decryption(password);

            UserData userDataPwdKey = databaseHelper.getUserData(AppConstants.COL_VALUE_PWD_KEY);
            String pwdKey = userDataPwdKey.getValue();
            String decryptPassword = N21MobileAppInfo.DecryptionNew(pwdKey);
            if (decryptedPassword.equalsIgnoreCase("") || decryptedPassword == null) {
                decryptedPassword = decryptPassword;
            }
        }
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCountryId " + countryId
                + " mInstallationId " + installationId + " mCounLanguages " + counLanguages + " mUserName " + userName + " mNickName " + nickName
                + " mRegistrationId " + registrationId + " mMemIdDb " + memId + " mMemTypeDb " + membType);

        // Must run before the locale is applied: it fills languageCodeList and may replace the
        // stored language with the first supported one.
        currentLangCode = checkDefaultLangCode();
        Log_D("initializeControls mCurrentLangCode " + currentLangCode);

        // getNewLangCode maps the display code to the code used for the Locale; a null or empty
        // result leaves the locale unchanged and only logs an error.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(currentLangCode);
        Log_D("initializeControls mNewLanguageCode "+mNewLanguageCode);

        if(mNewLanguageCode!=null&&!mNewLanguageCode.equalsIgnoreCase("")) {
            // Sets the default locale and updates the base context resources before
            // setContentView, so the layout inflated next resolves its strings in the chosen
            // language.
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }else{
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // Runs on every call, so all views below are new objects that must be bound and given
        // listeners again.
        setContentView(R.layout.activity_settings);
        languageRelay = (RelativeLayout) findViewById(R.id.settings_relay_language);
        downLimitRelay = (RelativeLayout) findViewById(R.id.settings_relay_down_limit);
        backupRestoreRelay = (RelativeLayout) findViewById(R.id.settings_relay_backup_restore);
        pipRelay = (RelativeLayout) findViewById(R.id.settings_relay_pip);
        refreshRelay = (RelativeLayout) findViewById(R.id.settings_relay_refresh);
        resetRelay = (RelativeLayout) findViewById(R.id.settings_relay_reset);
        progressLayout = (RelativeLayout) findViewById(R.id.settings_relay_progress);

        titleView = (TextView) findViewById(R.id.settings_textView_title);
        languageValueView = (TextView) findViewById(R.id.settings_textv_language_val);
        downLimitTickerView = (TickerView) findViewById(R.id.settings_textv_current_down_limit);
        nickNameTickerView = (TickerView) findViewById(R.id.settings_textv_nick_name_value);
        backupTextView = (TextView) findViewById(R.id.settings_textv_backup);
        versionView = (TextView) findViewById(R.id.settings_textv_version);

        infoImage = (ImageView) findViewById(R.id.settings_imagev_info);
        nickNameImage = (ImageView) findViewById(R.id.settings_imagev_nick_name);
        mediaControlInfoImage = (ImageView) findViewById(R.id.settings_imagev_media_control_info);
        resumeInfoImage = (ImageView) findViewById(R.id.settings_imagev_resume_info);
        pipInfoImage = (ImageView) findViewById(R.id.settings_imagev_pip_info);

        bandwidthSwitch = (Switch) findViewById(R.id.settings_switch);
        mediaControlSwitch = (Switch) findViewById(R.id.settings_switch_media_control);
        resumeSwitch = (Switch) findViewById(R.id.settings_switch_resume);
        pipSwitch = (Switch) findViewById(R.id.settings_switch_pip);


        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        // Back arrow with an accessible label; tapping it only finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The backup label joins the backup and restore strings with a slash.
        String backupRestore = getResources().getString(R.string.backup) + "/" + getResources().getString(R.string.restore);
        backupTextView.setText(backupRestore);

        // instant context
        context = getApplicationContext();
        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + context + " mContextStatic " + appContext);

        // Set here so the first onResume after onCreate skips its extra checkAudioStatus;
        // initializeAudioShortcut below already performs that check.
        activityResumed = true;


        initializeAudioShortcut();

        // Falls back to N21MobileAppInfo.versionName when the package lookup throws; otherwise the
        // shown text is "v" followed by the package versionName.
        String mVersionName = N21MobileAppInfo.versionName;
        try {
            mVersionName = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log_E("initializeControls NameNotFoundException " + e);
        } catch (Exception e) {
            Log_E("initializeControls Exception " + e);
        }

        titleView.setText(getResources().getString(R.string.settings));
        versionView.setText(mVersionName);
        // Shows currentLangCode, which differs from the stored languageCode when
        // checkDefaultLangCode fell back to the first supported language.
        languageValueView.setText(N21MobileAppInfo.getLanguageNameByCode(currentLangCode, this));
        Log_D("initializeControls newLangCodeList size " + languageCodeList.size() + " " + languageCodeList);
        // With no supported languages there is nothing to pick, so the language row is hidden.
        if (languageCodeList.size() == 0) {
            languageRelay.setVisibility(View.GONE);
        }
        // Private preferences file shared by the getters below and by the switch listeners.
        sharedPreferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);


        nowPlayingEnabled = getNowPlaying();
        mediaControlSwitch.setChecked(nowPlayingEnabled);

        // Resume playback state is read through N21MobileAppInfo.getResumePlayback with the
        // application context.
        resumePlaybackEnabled = N21MobileAppInfo.getResumePlayback(getApplicationContext());
        resumeSwitch.setChecked(resumePlaybackEnabled);

        // The PiP row appears only when the feature is available; the switch mirrors whether the
        // system permission is granted now, and that is read again on every rerun, such as
        // onRestart after returning from the system settings screen.
        if (N21MobileAppInfo.isPipFeatureAvailable(context)) {
            pipRelay.setVisibility(View.VISIBLE);
        } else {
            pipRelay.setVisibility(View.GONE);
        }

        if (N21MobileAppInfo.hasPipPermissionEnabled(context)) {
            pipSwitch.setChecked(true);
        } else {
            pipSwitch.setChecked(false);
        }

        bandwidthEnabled = getBandWidth();
        bandwidthSwitch.setChecked(bandwidthEnabled);

        // Each content description names the action a tap would perform, "turn off" when enabled
        // and "turn on" when disabled; the listeners keep them in step after every change.
        if (bandwidthEnabled) {
            bandwidthSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.video_quality));
        } else {
            bandwidthSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.video_quality));
        }

        if (resumePlaybackEnabled) {
            resumeSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.resume_playback));
        } else {
            resumeSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.resume_playback));

        }

        if (nowPlayingEnabled) {
            mediaControlSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.display_media_control));
        } else {
            mediaControlSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.display_media_control));

        }

        // The stored limit replaces the {{3}} placeholder in max_current; with a saved limit of 5
        // the placeholder becomes "5".
        downloadLimit = getDownloadLimit();
        String downLimit = getResources().getString(R.string.max_current).replace("{{3}}", downloadLimit + "");
        downLimitTickerView.setText(downLimit);

        // With no stored nick name, the device model is saved as the nick name and then read back
        // through getDeviceNickName, so the field holds what the database now returns.
        if (nickName == null || nickName.length() <= 0) {
            String mDeviceModel = Build.MODEL;
            Log_D("Download mNickName==null " + nickName + " mDeviceModel " + mDeviceModel);
            UserData userDataNickNameTemp = new UserData(AppConstants.COL_VALUE_NICK_NAME, mDeviceModel);
            databaseHelper.InsertUpdateUserData(userDataNickNameTemp);
            nickName = getDeviceNickName();
        }
        nickNameTickerView.setText(nickName);


        // Listeners are attached last, after the switches have their initial state, so the
        // setChecked calls above trigger none of them.
        listeners();
    }

    /**
     * Loads the supported languages of the country and returns the language code to display.
     *
     * @return the language code
     */
    private String checkDefaultLangCode() {
        // Starts from the stored languageCode. Example: counLanguages yielding ["en","es"], stored
        // "fr" and defaultLangSelected 0 returns "en"; stored "es" sets defaultLangSelected to 1
        // and returns "es". An empty list or empty stored code returns the stored code unchanged.
        String langCode = languageCode;
        // Only a non-empty counLanguages replaces the list; otherwise it keeps its previous
        // contents, which on a rerun are those from the last call.
        if (counLanguages != null && counLanguages.length() > 0) {
            languageCodeList = N21MobileAppInfo.removeUnSupportLanguages(counLanguages);
        }
        Log_D("checkDefaultLangCode newLangCodeList size " + languageCodeList.size() + " " + languageCodeList);
        if (languageCodeList.size() > 0 && languageCode != "" && languageCodeList.size() > 0) {
            int countryTempPos = languageCodeList.indexOf(languageCode);
            Log_D("checkDefaultLangCode country temp " + countryTempPos + " size " + languageCodeList.size());
            // Once defaultLangSelected is 1 this block is skipped, so later runs keep the stored
            // code even if it is not in the list.
            if (defaultLangSelected == 0) {
                if (countryTempPos != -1) {
                    Log_D("checkDefaultLangCode countryLangCode " + (String) languageCodeList.get(countryTempPos));
                    Log_E("checkDefaultLangCode present in temp list " + countryTempPos);
                    defaultLangSelected = 1;
                } else {
                    langCode = (String) languageCodeList.get(0);
                }
            }
        }
        return langCode;
    }

    /**
     * Attaches every click and change listener to the views just bound; it is called at the end of
     * each initializeControls run.
     */
    private void listeners() {


        languageRelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ShowLanguageDialog();
            }
        });

        // Info dialog on download quality; the HTML message shows bold labels and line breaks, and
        // only its OK button closes it.
        infoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingsActivity.this);

                alertBuilder.setTitle(getResources().getString(R.string.Download_Quality));
                alertBuilder.setMessage(Html.fromHtml("<b>" + getResources().getString(R.string.High_Quality) + "</b> - " + getResources().getString(R.string.Download_High_Quality_Info) + "<br> <br> <b>" + getResources().getString(R.string.Low_Quality) + "</b> - " + getResources().getString(R.string.Download_Low_Quality_Info)
                ));

                alertBuilder.setCancelable(false);

                alertBuilder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();

            }
        });

        // Persists the bandwidth choice under BandWidth_Download with commit, which writes
        // synchronously, and switches the content description to the opposite action.
        bandwidthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (isChecked) {
                    Log_D("Download Switch is currently ON");
                    editor.putBoolean("BandWidth_Download", true);
                    bandwidthSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.video_quality));
                } else {
                    Log_D("Download Switch is currently OFF");
                    editor.putBoolean("BandWidth_Download", false);
                    bandwidthSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.video_quality));
                }

                editor.commit();


            }
        });

        // Opens the download limit picker; the choice is saved only by its OK button.
        downLimitRelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downLimitDialog();
            }
        });

        // Opens the nick name editor prefilled with the current nick name.
        nickNameImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNickNameDialog(nickName);
            }
        });

        // Starts RestoreActivity; when the user returns, onRestart reruns initializeControls and
        // shows the current stored values.
        backupRestoreRelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, RestoreActivity.class);
                startActivity(intent);
            }
        });



        // Writes Now_Playing, then rechecks the player so the shortcut footer follows the new
        // setting at once.
        mediaControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (isChecked) {
                    Log_D("Now playing Switch is currently ON");
                    editor.putBoolean("Now_Playing", true);
                    mediaControlSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.display_media_control));
                } else {
                    Log_D("Now playing Switch is currently OFF");
                    editor.putBoolean("Now_Playing", false);
                    mediaControlSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.display_media_control));
                }
                editor.commit();

                checkAudioStatus(context);
            }
        });

        // The media control, resume and PiP info dialogs share one pattern: HTML message, not
        // cancelable, OK dismisses.
        mediaControlInfoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingsActivity.this);
                alertBuilder.setMessage(Html.fromHtml(getResources().getString(R.string.display_media_control_info)));
                alertBuilder.setCancelable(false);
                alertBuilder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();

            }
        });

        resumeInfoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingsActivity.this);
                alertBuilder.setMessage(Html.fromHtml(getResources().getString(R.string.resume_playback_info)));
                alertBuilder.setCancelable(false);
                alertBuilder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();

            }
        });

        // Writes Resume_Playback synchronously and switches the content description.
        resumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (isChecked) {
                    Log_D("Resume Playback Switch is currently ON");
                    editor.putBoolean("Resume_Playback", true);
                    resumeSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.resume_playback));
                } else {
                    Log_D("Resume Playback Switch is currently OFF");
                    editor.putBoolean("Resume_Playback", false);
                    resumeSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.resume_playback));
                }

                editor.commit();
            }
        });

        pipInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingsActivity.this);
                alertBuilder.setMessage(Html.fromHtml(getResources().getString(R.string.pip_info)));
                alertBuilder.setCancelable(false);
                alertBuilder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();

            }
        });

        // Every toggle, on or off, opens the system picture-in-picture settings screen for the
        // app's package; the switch stores nothing itself, and the real state is read back by
        // hasPipPermissionEnabled on the next initializeControls run. A failure to open that
        // screen is only logged and the description still changes.
        pipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.parse("package:" + "com.weltaren"));
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    Log_E("onCheckedChanged Exception " + e);
                }
                if (isChecked) {
                    Log_D("pip Switch is currently ON");
                    pipSwitch.setContentDescription(getResources().getString(R.string.turn_off) + " " + getResources().getString(R.string.picture_in_picture));
                } else {
                    Log_D("pip Switch is currently OFF");
                    pipSwitch.setContentDescription(getResources().getString(R.string.turn_on) + " " + getResources().getString(R.string.picture_in_picture));
                }

            }
        });

        // Refresh runs only with a network connection; it shows a progress dialog that the auth or
        // sync callbacks later dismiss, otherwise a toast asks the user to check the connection.
        refreshRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Log_D("rlRefresh bWiFi false isOnline true");
                    showProgressDialog(getResources().getString(R.string.please_wait_refresh_data));
                    callRefreshData();

                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        });

        // Reset asks for confirmation in resetMethod before anything is deleted.
        resetRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMethod();
            }
        });

    }

    /**
     * Method used to show nick name dialog
     */
    protected void showNickNameDialog(String nickNameTemp) {
        // Reuses the new playlist dialog layout, retitled for the device nick name and prefilled
        // with nickNameTemp.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        final View alertView = inflater.inflate(R.layout.dialog_new_playlist, null);
        alertBuilder.setView(alertView);
        TextView textviewTitle = (TextView) alertView.findViewById(R.id.dialog_new_playlist_textView_title);
        textviewTitle.setText(getResources().getString(R.string.device_nick_name));
        final EditText edittextNickName = (EditText) alertView.findViewById(R.id.dialog_new_playlist_editText_name);
        edittextNickName.setText(nickNameTemp);
        edittextNickName.setHint(getResources().getString(R.string.enter_device_nickname));
        alertBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // The positive button gets a null listener here and a real one after show(): getButton
        // returns the button only once the dialog is shown, and a listener set on the button
        // itself keeps the dialog open when the input is empty.
        alertBuilder.setPositiveButton(getResources().getString(R.string.ok), null);

        final AlertDialog dialog_updateNN = alertBuilder.create();
        dialog_updateNN.show();

        dialog_updateNN.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // The instance initializer copies the final dialog into a field so the listener can
            // cancel it.
            AlertDialog dialog;

            {
                dialog = dialog_updateNN;
            }

            @Override
            public void onClick(View paramView)
            {
                // Trimmed input, so a name of only spaces counts as empty and just shows a toast.
                // A valid name shows a progress dialog, closes the editor and sends the update,
                // whose callback dismisses the progress dialog.
                String strNickName = edittextNickName.getEditableText().toString().trim();
                if (strNickName.length() > 0) {
                    showProgressDialogNickName();
                    this.dialog.cancel();
                    updateNickName(installationId, strNickName);
                } else {
                    DisplayToast(getResources().getString(R.string.please_enter_device_nickname));
                }

            }
        });

    }

    /**
     * Builds the picker with choices 1 to 5 and keeps the dialog in languageDialog, the same field
     * the language dialog uses, so OK and Cancel close it through that field.
     */
    @SuppressLint("InflateParams")
    private void downLimitDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.dialog_downlimit, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);


        downLimitListView = (ListView) layout.findViewById(R.id.dialog_listv_downlimit);

        ArrayList dialoglistData = new ArrayList();
        dialoglistData.add(1);
        dialoglistData.add(2);
        dialoglistData.add(3);
        dialoglistData.add(4);
        dialoglistData.add(5);

        // Reloads the saved limit into downloadLimit, dropping a value clicked in an earlier
        // picker that was cancelled.
        if (sharedPreferences.contains("Download_Limit")) {
            downloadLimit = sharedPreferences.getInt("Download_Limit", 3);
            Log_D("SettingsActivity maxDownLimit sharedPref contains intDownLimitVal " + downloadLimit);
        }

        DownLimitAdapter maxAdapter = new DownLimitAdapter(SettingsActivity.this, dialoglistData, downloadLimit);
        downLimitListView.setAdapter(maxAdapter);


        alert.setTitle(getResources().getString(R.string.max_simultaneous_downloads));
        // Not cancelable, so the picker ends only through OK, which saves downloadLimit with
        // changeDownLimit, or Cancel, which leaves the saved value as it is.
        alert.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        changeDownLimit(downloadLimit);
                        if (languageDialog != null) {
                            languageDialog.cancel();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if (languageDialog != null) {
                            languageDialog.cancel();
                        }
                    }
                });

        downLimitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
        languageDialog = alert.create();
        languageDialog.show();
    }

    /**
     * Method used to reset the alert
     */
    private void resetMethod() {
        // Confirmation dialog whose message and Reset button are red through fromHtml; Cancel only
        // closes it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                SettingsActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.reset_account));
        Spanned message = fromHtml("<font color='#ff0000'>"
                + getResources().getString(R.string.reset_alert)
                + "</font>");
        Spanned positiveMsg = fromHtml("<font color='#ff0000'>"
                + getResources().getString(R.string.reset)
                + "</font>");
        alertDialog.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveMsg,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Performs the same steps as onResetClick: reset preferences, stop
                                // downloads when the download service runs, then
                                // stopPlayerAndClear, which wipes the data and ends the process.
                                N21MobileAppInfo.resetPreferences(getApplicationContext());
                                boolean downloadService = N21MobileAppInfo.isDownloadServiceRunning(getApplicationContext());

                                if (!downloadService) {
                                    Log_E(LOGTAG + "relayReset down service " + downloadService + " ........delete download file uncompleted ");
                                    stopPlayerAndClear();
                                } else {
                                    Log_E(LOGTAG + "relayReset down service " + downloadService + "...... downloading  files  ");
                                    // The shared cancel flag is set before the stop request is
                                    // sent to the service.
                                    DownloadConstants.cancelAllDownloads = true;
                                    Log_E(LOGTAG + " stop download service DownloadConstants.cancelAllDownloads " + DownloadConstants.cancelAllDownloads);

                                    // The stop request reaches DownloadService as a start command
                                    // carrying the ACTION_STOP extra; from Android 8.0 on it is
                                    // sent with startForegroundService.
                                    Intent intent = new Intent(SettingsActivity.this, DownloadService.class);
                                    intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }

                                    // Clears the static download bookkeeping in DownloadConstants
                                    // and sets downComplete to 2 before the data is wiped.
                                    DownloadConstants.downList = null;
                                    DownloadConstants.downCepIdList = null;
                                    DownloadConstants.downTrueList = null;
                                    DownloadConstants.downComplete = 2;
                                    DownloadConstants.downCompletedIdList = null;
                                    DownloadConstants.tempDownCepIdList = null;
                                    stopPlayerAndClear();
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = alertDialog.create();
        alert.show();

    }


    /**
     * Reset without confirmation, reached from the license revoke dialog; both branches end in
     * stopPlayerAndClear, the second after cancelling downloads exactly as resetMethod does.
     */
    @Override
    public void onResetClick(String resetKey) {
        Log_E("onResetClick called");
        N21MobileAppInfo.resetPreferences(getApplicationContext());
        boolean downloadService = N21MobileAppInfo.isDownloadServiceRunning(getApplicationContext());

        if (!downloadService) {
            Log_E(LOGTAG + "relayReset down service " + downloadService + " ........delete download file uncompleted ");
            stopPlayerAndClear();
        } else {
            Log_E(LOGTAG + "relayReset down service " + downloadService + "...... downloading  files  ");
            DownloadConstants.cancelAllDownloads = true;
            Log_E(LOGTAG + " stop download service DownloadConstants.cancelAllDownloads " + DownloadConstants.cancelAllDownloads);

            Intent intent = new Intent(SettingsActivity.this, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            DownloadConstants.downList = null;
            DownloadConstants.downCepIdList = null;
            DownloadConstants.downTrueList = null;
            DownloadConstants.downComplete = 2;
            DownloadConstants.downCompletedIdList = null;
            DownloadConstants.tempDownCepIdList = null;
            stopPlayerAndClear();
        }

    }

    /**
     * Re-registers the animation receiver each time the screen comes to the front and runs a
     * version check when online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A false flag means the screen was paused and the player may have changed meanwhile; on
        // the first resume after onCreate the flag is already true, so this check is skipped.
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
        }

        if (isOnline())
            N21MobileAppInfo.checkLastVersionCheck(SettingsActivity.this);

        activityResumed = true;
        // Registered here and unregistered in onPause, so the receiver exists only while the
        // activity is in the foreground; from Android 13 on it is registered as not exported.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }

    }

    /**
     * Returning from another screen rebuilds everything through initializeControls, picking up
     * restored data or a changed PiP permission, then rechecks the player.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        initializeControls();
        checkAudioStatus(context);
    }

    /**
     * Clears activityResumed before unregistering, pairing with the registration in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        unregisterReceiver(animReceiver);
    }


    /**
     * Last sync step. The progress dialog is dismissed first; a null response or "IOException"
     * shows the timeout toast, BF01 fetches subscriptions through getCepSub with the current
     * languageCode, other statuses show the unexpected error toast with the status code, and an
     * unknown status also clears the in-app update check date.
     */
    @Override
    public void onPLMasterSyncResponse(String mResponse, String mStatus) {
        try {
            Log_E("onNLSyncResponse mStatus " + mStatus + " mResponse " + mResponse);
            dismissProgressDialog();
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF01")) {
                // The subscription URL is the live base URL plus the CepSub path.
                String strUrlValue = ApiConstants.mainLiveURL + ApiConstants.CepSub;
                getCepSub(strUrlValue, installationId, languageCode);
            } else if (mStatus.equalsIgnoreCase("BF02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF05")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);

                dismissProgressDialog();
            }

        } catch (Exception e) {
            Log_E("onNLSyncResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    /**
     * First sync step; only AH01 continues the chain to the MP sync and keeps the progress dialog
     * showing, every other outcome shows a toast and dismisses it.
     */
    @Override
    public void onMlMasterSyncResponse(String mResponse, String mStatus) {
        try {
            Log_E("onMlMasterSyncResponse mStatus " + mStatus + " mResponse " + mResponse);
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("AH01")) {
                callMpMasterSyncApi();
            } else if (mStatus.equalsIgnoreCase("AH02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("AH03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("AH04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("AH05")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else {
                // The unexpected-status branch clears the in-app update check date. Like the
                // other branches, it dismisses the progress dialog.
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);
                dismissProgressDialog();
            }

        } catch (Exception e) {
            Log_E("onMlMasterSyncResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    /**
     * Stores the language-change flag and the sync language before starting the ML sync, because
     * the MP and PL callbacks read both fields; this activity receives the response as its
     * listener.
     */
    private void callMasterSync(String langCode, boolean b) {
        languageChangeSync = b;
        syncLanguageCode = langCode;
        new MLMasterSyncApi(this, installationId, syncLanguageCode).execute("");
    }


    /**
     * Second sync step, run for syncLanguageCode through MPMasterSyncPresenter.
     */
    private void callMpMasterSyncApi() {
        new MPMasterSyncPresenter(new MPMasterSyncListener() {
            @Override
            public void success(String mResponse, String mStatus) {
                Log_E("callMpMasterSyncApi success mStatus " + mStatus + " mResponse " + mResponse);
                // Writes empty values for the two last-sync date rows before the PL sync starts.
                UserData userDataTicketDetailSync = new UserData(AppConstants.COL_VALUE_LS_DETAILS_LAST_SYNC_DATE, "");
                databaseHelper.InsertUpdateUserData(userDataTicketDetailSync);
                UserData userDataTicketTypeSync = new UserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE, "");
                databaseHelper.InsertUpdateUserData(userDataTicketTypeSync);

                // A refresh syncs the stored languageCode; a language change syncs the chosen
                // syncLanguageCode.
                if (!languageChangeSync)
                    callPLMasterSync(languageCode);
                else
                    callPLMasterSync(syncLanguageCode);

                // Only after a successful MP sync is the chosen language saved; updateLanguageCode
                // also rebuilds the screen in that language.
                if (languageChangeSync) {
                    updateLanguageCode(syncLanguageCode);
                }
            }

            @Override
            public void failure(String msg, String code, String message) {
                // On failure the server message is shown and the stored language stays unchanged.
                Log_E("callMpMasterSyncApi failure ");
                dismissProgressDialog();
                DisplayToast(message);
            }
        }).getMPMasterSync(this, installationId, syncLanguageCode);
    }


    /**
     * Overwrites syncLanguageCode with the code actually sent; the last request argument is an
     * empty string.
     */
    private void callPLMasterSync(String langCode) {
        syncLanguageCode = langCode;
        new PLMasterSyncApi(this, installationId, langCode, "").execute("");
    }

    /**
     * The parameter shadows the field, so this.languageCode is assigned explicitly. Picking a new
     * code updates the label, the field and the stored language row, sets ML_Session and
     * MP_Session to false, raises refreshLocalization, then reruns initializeControls so the new
     * locale and layout apply.
     */
    private void updateLanguageCode(String languageCode) {

        languageValueView.setText(N21MobileAppInfo.getLanguageNameByCode(languageCode, getApplicationContext()));
        this.languageCode = languageCode;
        Log_D("updateLanguageCode mLanguageCodeTemp " + languageCode);
        UserData userDataLang = new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, languageCode);
        databaseHelper.InsertUpdateUserData(userDataLang);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ML_Session", false);
        editor.putBoolean("MP_Session", false);
        editor.commit();

        N21MobileAppInfo.refreshLocalization = true;
        initializeControls();
    }


    /**
     * Gathers device details for the user auth request. The old device id is sent only when one is
     * stored and differs from the current id; old id "A" with current "B" sends "A", while
     * matching ids or no old id send an empty string.
     */
    private void callRefreshData() {
        String mAndroidId = N21MobileAppInfo.getDeviceId(getApplicationContext());
        String strOldDeviceId = N21MobileAppInfo.getOldDeviceId(getApplicationContext());
        String mOldDeviceIdAPI = "";
        if (strOldDeviceId != null && strOldDeviceId.length() > 0) {
            if (!mAndroidId.equalsIgnoreCase(strOldDeviceId)) {
                mOldDeviceIdAPI = strOldDeviceId;
            }
        }

        String mDeviceVersion = Build.VERSION.RELEASE;  // returns version release value eg: 8.0
        String mDeviceModel = Build.MODEL;

        // A null registration id is sent as an empty string.
        if (registrationId == null) {
            registrationId = "";
        }
        Log_D("callRefreshData  mAndroidId " + mAndroidId + " mOldDeviceId " + strOldDeviceId + " mOldDeviceIdAPI " + mOldDeviceIdAPI + " mDeviceModel " + mDeviceModel + " mDeviceVersion " + mDeviceVersion + " mRegistrationId " + registrationId);

        // Same version text rule as initializeControls: "v" plus the package versionName, or the
        // static fallback when the lookup throws.
        String mVersionName = N21MobileAppInfo.versionName;
        try {
            mVersionName = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log_D("callRefreshData Version " + mVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log_E("callRefreshData NameNotFoundException " + e);
        } catch (Exception e) {
            Log_E("callRefreshData Exception " + e);
        }
        userAuthCheck(userName, decryptedPassword, mAndroidId, mOldDeviceIdAPI, "android", mDeviceModel, registrationId, mDeviceVersion, installationId, mVersionName, languageCode, lastSyncDate, notifServType);

    }

    /**
     * Builds the upgrade link from ApiConstants parts, the country URL and the signature id and
     * opens it with ACTION_VIEW; any failure, such as no app to handle the link, is only logged.
     */
    private void callUpgradeLink(String mobAppSigId) {
        try {
            Log_D("callUpgradeLink mCounUrl " + counUrl + " " + mobAppSigId);
            String tempLink = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mobAppSigId + "&" + ApiConstants.web_Pcode + ApiConstants.upgrade_PCode;

            Log_D("callUpgradeLink url " + tempLink);
            Uri uri = Uri.parse(tempLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log_E("callUpgradeLink url Exception " + e);
        }

    }


    /**
     * The request runs on a new thread and posts its response to a Handler on the main looper, so
     * every UI and database step below runs on the main thread. All arguments are final copies, so
     * the fields can change during the request without affecting what is sent.
     */
    private void userAuthCheck(final String userName, final String password, final String mAndroidId, final String mOldDeviceIdAPI, final String mDeviceType, final String mDeviceModel, final String registrationId, final String mDeviceVersion, final String installationId, final String mAppVersion, final String languageCode, final String lastSyncDate, final String notifServType) {

        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // msg.obj is the response string, or null when the request threw; in that case the
                // first call here throws and the catch below dismisses the progress dialog.
                String msgString = (String) msg.obj;
                try {

                    Log_D("userAuthCheck msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();
                    } else {
                        JSONObject json = new JSONObject(msgString);

                        if (json.has("Status")) {

                            String Status = json.getString("Status");
                            Log_D("userAuthCheck status " + Status);

                            //When success
                            if (Status.equalsIgnoreCase("AB01")) {

                                // Local time with milliseconds, stored as the internet sync date,
                                // while the grace date row is cleared.
                                String syncInternet = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS").format(Calendar
                                        .getInstance().getTime());
                                // initial sync date
                                Log_D("userAuthCheck mSyncInternetDate " + syncInternet);

                                UserData userDataInternetSyncDate = new UserData(AppConstants.COL_VALUE_Sync_Internet, syncInternet);
                                databaseHelper.InsertUpdateUserData(userDataInternetSyncDate);

                                UserData userDataGraceDate = new UserData(AppConstants.COL_VALUE_INTERNET_GRACE_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataGraceDate);

                                // A second timestamp without milliseconds, formatted in UTC, is
                                // stored as the user auth last sync date; the lite sync date takes
                                // N21MobileAppInfo.getCurrentUTC().
                                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df1.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String formattedDate = df1.format(Calendar.getInstance().getTime());

                                UserData userDataLastSyncDate = new UserData(AppConstants.COL_VALUE_USER_AUTH_LAST_SYNC_DATE, formattedDate);
                                databaseHelper.InsertUpdateUserData(userDataLastSyncDate);

                                String mDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("userAuthLiteApi mLastSyncDate on userAuthCheck [current date]" + mDate);
                                userDataLastSyncDate = new UserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE, mDate);
                                databaseHelper.InsertUpdateUserData(userDataLastSyncDate);

                                // Required fields use getString, which throws JSONException when a
                                // key is missing and ends in the catch; optional fields go through
                                // CheckValues.checkJson.
                                String mInstallationID = json.getString("InstallationID");

                                JSONObject jsonObj1 = json.getJSONObject("UserInfo");

                                String mUserId = jsonObj1.getString("UserId");
                                String mUserName = jsonObj1.getString("Username");
                                String mFName = jsonObj1.getString("FName");
                                String mLName = jsonObj1.getString("LName");
                                String mSFName = jsonObj1.getString("SFName");
                                String mSLName = jsonObj1.getString("SLName");
                                String mIBO = jsonObj1.getString("IBO");
                                String mEmailId = jsonObj1.getString("EmailId");
                                String mSEmailId = jsonObj1.getString("SEmailId");
                                String mSUplineName = jsonObj1.getString("SUplineName");
                                String mSUplineIBO = jsonObj1.getString("SUplineIBO");
                                String mPUplineName = jsonObj1.getString("PUplineName");
                                String mPUplineIBO = jsonObj1.getString("PUplineIBO");
                                String mDUplineName = jsonObj1.getString("DUplineName");
                                String mDUplineIBO = jsonObj1.getString("DUplineIBO");
                                String mCCode = jsonObj1.getString("CCode");
                                String mPhone = jsonObj1.getString("Phone");
                                String mPinLevelId = jsonObj1.getString("PinLevelId");
                                String mDateRegistered = jsonObj1.getString("DateRegistered");
                                String mExpiryDate = jsonObj1.getString("ExpiryDate");
                                String mLastLoginDate = jsonObj1.getString("LastLoginDate");
                                String mUplineValidated = jsonObj1.getString("UplineValidated");
                                String mCreditsBal = jsonObj1.getString("CreditsBal");
                                String mPinLevel = jsonObj1.getString("PinLevel");
                                String mMembershipName = jsonObj1.getString("MembershipName");
                                String mMemGracePeriod = jsonObj1.getString("MemGracePeriod");
                                String mActivityReport = CheckValues.checkJson(jsonObj1, "ActivityReport");
                                String mLiveStream = CheckValues.checkJson(jsonObj1, "LiveStream");
                                String mMembType = jsonObj1.getString("MembType");
                                String mMemId = jsonObj1.getString("MemId");
                                String mPhysicalTools = CheckValues.checkJson(jsonObj1, "PhysicalTools");
                                String mMembDiscountPercent = CheckValues.checkJson(jsonObj1, "MembDiscountPercent");
                                String mAutoRenewal = CheckValues.checkJson(jsonObj1, "AutoRenewal");
                                String mResetRegId = CheckValues.checkJson(jsonObj1, "ResetRegId");
                                // Optional keys are stored only when present, so an absent key
                                // keeps the previously stored value.
                                if (jsonObj1.has("EmailVerSkipDate")) {
                                    String mEmailVerSkipDate = jsonObj1.getString("EmailVerSkipDate");
                                    Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerSkipDate);
                                    UserData userDataEmailVerSkipDate = new UserData(AppConstants.COL_VALUE_EMAIL_VER_SKIP_DATE, mEmailVerSkipDate);
                                    databaseHelper.InsertUpdateUserData(userDataEmailVerSkipDate);
                                }

                                if (jsonObj1.has("EmailVerified")) {
                                    String mEmailVerified = jsonObj1.getString("EmailVerified");
                                    Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerified);
                                    UserData userDatamEmailVerified = new UserData(AppConstants.COL_VALUE_EMAIL_VERIFIED, mEmailVerified);
                                    databaseHelper.InsertUpdateUserData(userDatamEmailVerified);
                                }

                                JSONObject jsonObj2 = jsonObj1.getJSONObject("CountryInfo");
                                String mCountryName = jsonObj2.getString("CountryName");
                                String mCurrency = jsonObj2.getString("Currency");
                                String mDefaultLangCode = jsonObj2.getString("DefaultLangCode");
                                String mSupportEmail = jsonObj2.getString("SupportEmail");
                                String mDateFormat = jsonObj2.getString("DateFormat");
                                String mNumberFormat = jsonObj2.getString("NumberFormat");
                                String mCounURL = jsonObj2.getString("CounURL");
                                String mActive = jsonObj2.getString("Active");
                                String mCounLanguages = jsonObj2.getString("CounLanguages");
                                String mMSLicValidity = CheckValues.checkJson(jsonObj2, "MSLicValidity");
                                String mMSShareLimit = CheckValues.checkJson(jsonObj2, "MSShareLimit");
                                String mMSShareViews = CheckValues.checkJson(jsonObj2, "MSShareViews");

                                // EnableTickets differs from the other optional keys: when absent
                                // it is stored as an empty string.
                                if (jsonObj2.has("EnableTickets")) {
                                    String mEnableTickets = jsonObj2.getString("EnableTickets");
                                    Log_D("userAuthCheck mEnableTickets " + mEnableTickets);
                                    UserData userDataEnableTickets = new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, mEnableTickets);
                                    databaseHelper.InsertUpdateUserData(userDataEnableTickets);
                                } else {
                                    UserData userDataEnableTickets = new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, "");
                                    databaseHelper.InsertUpdateUserData(userDataEnableTickets);
                                }

                                if (jsonObj2.has("EmailVerAlert")) {
                                    String mEnableEmailVer = jsonObj2.getString("EmailVerAlert");
                                    Log_D("userAuthCheck EmailVerAlert " + mEnableEmailVer);
                                    UserData userDataEnableEmailVer = new UserData(AppConstants.COL_VALUE_EMAIL_VER_ALERT, mEnableEmailVer);
                                    databaseHelper.InsertUpdateUserData(userDataEnableEmailVer);
                                }

                                if (jsonObj1.has("PinAccessLevel")) {
                                    String mPinAccessLevel = jsonObj1.getString("PinAccessLevel");
                                    Log_D("userAuthCheck PinAccessLevel " + mPinAccessLevel);
                                    UserData userDataPinAccess = new UserData(AppConstants.COL_VALUE_PIN_ACCESS_LEVEL, mPinAccessLevel);
                                    databaseHelper.InsertUpdateUserData(userDataPinAccess);
                                }


                                // The password is encrypted with both schemes; if the older one
                                // gives an empty result, the newer result is used both for the
                                // profile and for the decrypted value.
                                String mEncryptedPassword = N21MobileAppInfo.Encryption(password);
                                String mDecryptPassword = N21MobileAppInfo.Decryption(mEncryptedPassword);

                                String mEncryptedPassword2 = N21MobileAppInfo.EncryptionNew(password);
                                String mDecryptPassword2 = N21MobileAppInfo.DecryptionNew(mEncryptedPassword2);

                                // fall back to the new encryption when the old one gives no result
                                if (mEncryptedPassword.equalsIgnoreCase("")) {
                                    mEncryptedPassword = mEncryptedPassword2;
                                    mDecryptPassword = mDecryptPassword2;
                                }
                                // Static credentials set on N21MobileAppInfo: the user name sent
                                // and the decrypted password.
                                N21MobileAppInfo.UserName = userName;
                                N21MobileAppInfo.PassWord = mDecryptPassword;


                                Log_D("userAuthCheck mInstallationID " + mInstallationID + "\n mUserId " + mUserId + "\n mUsername " + mUserName + "\n mFName " + mFName
                                        + "\n mLName " + mLName + "\n mSFName " + mSFName + "\n mSLName " + mSLName + "\n mIBO " + mIBO + "\n mEmailId " + mEmailId + "\n mSEmailId " + mSEmailId
                                        + "\n mSUplineName " + mSUplineName + "\n mSUplineIBO " + mSUplineIBO + "\n mPUplineName " + mPUplineName + "\n mPUplineIBO " + mPUplineIBO
                                        + "\n mDUplineName " + mDUplineName + "\n mDUplineIBO " + mDUplineIBO + "\n mCCode " + mCCode + "\n mPhone " + mPhone
                                        + "\n mPinLevelId " + mPinLevelId + "\n mDateRegistered " + mDateRegistered + "\n mExpiryDate " + mExpiryDate + "\n mLastLoginDate " + mLastLoginDate
                                        + "\n mUplineValidated " + mUplineValidated + "\n mCreditsBal " + mCreditsBal + "\n mPinLevel " + mPinLevel + "\n mMembershipName " + mMembershipName
                                        + "\n mMemGracePeriod " + mMemGracePeriod + "\n mCountryName " + mCountryName + "\n mCurrency " + mCurrency
                                        + "\n mDefaultLangCode " + mDefaultLangCode + "\n mSupportEmail " + mSupportEmail + "\n mDateFormat " + mDateFormat + "\n mNumberFormat " + mNumberFormat
                                        + "\n mCounURL " + mCounURL + "\n mActive " + mActive + "\n mCounLanguages " + mCounLanguages
                                        + "\n mMSLicValidity " + mMSLicValidity + "\n mMSShareLimit " + mMSShareLimit + "\n mMSShareViews " + mMSShareViews
                                        + "\n mActivityReport " + mActivityReport + "\n mLiveStream " + mLiveStream + "\n mMembType " + mMembType + "\n mMemId " + mMemId
                                        + "\n mPhysicalTools " + mPhysicalTools + "\n mMembDiscountPercent " + mMembDiscountPercent + "\n mResetRegId " + mResetRegId
                                );


                                // In this branch the newer encrypted form is stored under the
                                // password key whichever form the profile keeps.
                                UserData userDataPwd = new UserData(AppConstants.COL_VALUE_PWD_KEY, mEncryptedPassword2);
                                databaseHelper.InsertUpdateUserData(userDataPwd);

                                // Compares the stored membership id and type with the new values
                                // before the profile is overwritten, since memId and membType
                                // still hold the values read in initializeControls.
                                N21MobileAppInfo.checkMembershipIdDbAndTypeDb(getApplicationContext(), memId, mMemId, membType, mMembType);

                                // The profile keeps the user name that was sent rather than the
                                // returned Username, with the encrypted password chosen above.
                                Profile profile = new Profile(mInstallationID, mUserId, userName, mEncryptedPassword, mFName, mLName, mSFName, mSLName, mIBO, mEmailId, mSEmailId,
                                        mSUplineName, mSUplineIBO, mPUplineName, mPUplineIBO, mDUplineName, mDUplineIBO, mCCode, mPhone, mPinLevelId, mDateRegistered, mExpiryDate, mLastLoginDate,
                                        mUplineValidated, mCreditsBal, mPinLevel, mMembershipName, mMemGracePeriod, mCountryName, mCurrency, mDefaultLangCode, mSupportEmail, mDateFormat,
                                        mNumberFormat, mCounURL, mActive, mCounLanguages, mMSLicValidity, mMSShareLimit,
                                        mMSShareViews, mActivityReport, mLiveStream, mMembType, mMemId, mPhysicalTools, mMembDiscountPercent, mResetRegId);

                                databaseHelper.InsertUpdateProfile(profile);

                                UserData userDataAuto = new UserData(AppConstants.COL_VALUE_AUTO_RENEWAL, mAutoRenewal);
                                databaseHelper.InsertUpdateUserData(userDataAuto);

                                // Starts the sync chain with languageChangeSync false, using the
                                // language sent in this request; the progress dialog stays until
                                // the chain ends.
                                callMasterSync(languageCode, false);

                            }


                            // when credential is wrong
                            else if (Status.equalsIgnoreCase("AB02")) {
                                // Credential failures dismiss the progress dialog and go to the
                                // login screen; AB03 passes the returned WebsiteURL with the
                                // forgot-password flag set.
                                dismissProgressDialog();

                                DisplayToast(getResources().getString(R.string.username_not_present));
                                callLoginScreen(false, "");
                            }

                            //forgot password
                            else if (Status.equalsIgnoreCase("AB03")) {
                                dismissProgressDialog();
                                String mWebsiteURL = json.getString("WebsiteURL");
                                Log_D("userAuthCheck  " + Status + " strWebsiteURL " + mWebsiteURL);
                                callLoginScreen(true, mWebsiteURL);

                            } else if (Status.equalsIgnoreCase("AB04")) {
                                dismissProgressDialog();
                                DisplayToast(getResources().getString(R.string.invalid_password));
                                callLoginScreen(false, "");

                            } else if (Status.equalsIgnoreCase("AB05")) {
                                dismissProgressDialog();
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                callLoginScreen(false, "");

                            } else if (Status.equalsIgnoreCase("AB06")) {
                                dismissProgressDialog();
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                callLoginScreen(false, "");
                            } else if (Status.equalsIgnoreCase("AB07")) {
                                // AB07, AB09 and AB10 show a blocking dialog whose button finishes
                                // the activity; AB08 instead offers only a reset.
                                dismissProgressDialog();
                                showMessageDialog(getResources().getString(R.string.license_deleted), getResources().getString(R.string.close));
                            } else if (Status.equalsIgnoreCase("AB08")) {
                                dismissProgressDialog();
                                LicenseRevokeDialog(getResources().getString(R.string.license_revoked));
                            } else if (Status.equalsIgnoreCase("AB09")) {
                                dismissProgressDialog();
                                showMessageDialog(getResources().getString(R.string.mobile_app_maintenance), getResources().getString(R.string.close));
                            } else if (Status.equalsIgnoreCase("AB10")) {
                                dismissProgressDialog();
                                showMessageDialog(getResources().getString(R.string.version_conflict), getResources().getString(R.string.close));
                            } else if (Status.equalsIgnoreCase("AB11")) {
                                dismissProgressDialog();
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                callLoginScreen(false, "");

                            } else if (Status.equalsIgnoreCase("AB12")) {
                                dismissProgressDialog();
                                DisplayToast(getResources().getString(R.string.authentication_failed));
                                callLoginScreen(false, "");

                            } else if (Status.equalsIgnoreCase("AB13")) {
                                dismissProgressDialog();
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                callLoginScreen(false, "");

                            } else if (Status.equalsIgnoreCase("AB14")) {
                                dismissProgressDialog();
                                // AB14 shows the associate member dialog and AB15 opens the
                                // account expiry screen.
                                showAssociateMemberDialog();

                            } else if (Status.equalsIgnoreCase("AB15")) {
                                dismissProgressDialog();
                                callAccountExpiry();

                            } else {
                                // An unknown status shows the error toast with its code and clears
                                // the in-app update check date.
                                dismissProgressDialog();
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);
                            }
                        }
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    Log_E("userAuthCheck Exception " + e);
                }

            }
        };
        // Worker thread: an exception leaves strResponse null, and the message is posted in either
        // case so the handler runs once per request.
        new Thread() {

            public void run() {
                MyHttpSecureConnection httpconnection = new MyHttpSecureConnection(getApplicationContext());

                String strResponse = null;
                try {


                    String strURLUserAuth = ApiConstants.mainLiveURL + ApiConstants.UserAuth;
                    Log_D("userAuthCheck strURLUserAuth " + strURLUserAuth);
                    strResponse = httpconnection.userAuth(strURLUserAuth, userName, password, mAndroidId, mOldDeviceIdAPI, mDeviceType, mDeviceModel, registrationId, mDeviceVersion, installationId, mAppVersion, languageCode, lastSyncDate, notifServType);

                } catch (Exception e) {
                    Log_E("userAuthCheck Exception " + e);
                }
                Message msg = mHandler.obtainMessage(1, strResponse);
                mHandler.sendMessage(msg);

            }

            ;
        }.start();
    }




    /**
     * Same worker thread and main-looper Handler pattern; the request sends installationID and
     * counCodes, here the language code, to url.
     */
    private void getCepSub(final String url, final String installationID, final String counCodes) {


        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                String msgString = (String) msg.obj;
                try {
                    // Filled during the AT01 parse and compared afterwards with the table
                    // contents, so rows the server no longer returns can be deleted.
                    ArrayList newMarketIdList = new ArrayList();
                    ArrayList newCepIdList = new ArrayList();

                    Log_D("getCepSub msgString " + msgString);
                    // On timeout only a toast is shown and the tables are left as they are; the
                    // progress dialog is dismissed after the branches.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);

                        if (jsonObj.has("Status")) {

                            String Status = jsonObj.getString("Status");
                            Log_D("getCepSub status " + Status);

                            //When success
                            if (Status.equalsIgnoreCase("AT01")) {

                                // The server's list is inserted or updated in the member tables.
                                // The later removeUnSupport* calls then compare this list
                                // against what the database returns.

                                JSONArray jsonArrMemcep = jsonObj.getJSONArray("MemCepInfo");
                                Log_D("getCepSub jsonMemCepInfoArr length........... " + jsonArrMemcep.length());
                                // For each member entry: store its MemCep, store its CurServerTime
                                // (each entry overwrites the previous, so the last entry's value
                                // remains), and collect its MemId.
                                for (int i = 0; i < jsonArrMemcep.length(); i++) {
                                    JSONObject jsonArrObjMemcep = jsonArrMemcep.getJSONObject(i);
                                    String cepId = jsonArrObjMemcep.getString("CepId");
                                    MemCep memcep = new MemCep(jsonArrObjMemcep.getString("CepId"),
                                            jsonArrObjMemcep.getString("MemId"), jsonArrObjMemcep.getString("CepAlbumArtThumb"),
                                            jsonArrObjMemcep.getString("CurrMonthPubStatus"));

                                    long insertRow = databaseHelper.InsertUpdateMemCep(memcep);

                                    UserData userDataTime = new UserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP, CheckValues.checkJson(jsonArrObjMemcep, "CurServerTime"));
                                    databaseHelper.InsertUpdateUserData(userDataTime);


                                    Log_D("getCepSub insertRow1 " + insertRow + " pos i " + i + " values " + jsonArrObjMemcep.getString("MemId"));

                                    // removeUnSupportMemCepIds later compares these MemId values
                                    // with the ids returned by getMemCepIds.
                                    newCepIdList.add(jsonArrObjMemcep.getString("MemId"));
                                    // Three parallel lists filled in the same order for every
                                    // MonthSubscribed entry, whether or not its row is stored, so
                                    // index i names the same month in all three;
                                    // changeTempOrDelete relies on that alignment.
                                    ArrayList strArrTemp = new ArrayList();
                                    ArrayList strArrMonth = new ArrayList();
                                    ArrayList strArrMonthIds = new ArrayList();
                                    String currMonthPubStatus = jsonArrObjMemcep.getString("CurrMonthPubStatus");

                                    if (jsonArrObjMemcep.has("MonthSubscribed")) {
                                        JSONArray jsonArrMonthSubscribed = jsonArrObjMemcep.getJSONArray("MonthSubscribed");


                                        for (int j = 0; j < jsonArrMonthSubscribed.length(); j++) {
                                            JSONObject jsonArrMonthSubscribedObj = jsonArrMonthSubscribed.getJSONObject(j);
                                            String mCepMonthIdTemp = jsonArrMonthSubscribedObj.getString("CepMonthId");


                                            // A month row is stored only when
                                            // CheckValues.checkNull accepts its CepMonthId; new
                                            // rows get "False" and "N" for their last two fields.
                                            if (CheckValues.checkNull(mCepMonthIdTemp)) {
                                                MemCepMonth memCepMonth = new MemCepMonth(jsonArrObjMemcep.getString("MemId"),
                                                        jsonArrMonthSubscribedObj.getString("CepMonth"),
                                                        jsonArrMonthSubscribedObj.getString("MemName"),
                                                        jsonArrMonthSubscribedObj.getString("MemTransId"),
                                                        mCepMonthIdTemp,
                                                        jsonArrMonthSubscribedObj.getString("FileLastUpdatedDate"),
                                                        jsonArrMonthSubscribedObj.getString("TitleLastUpdatedDate"),
                                                        "False",
                                                        "N");
                                                long insertRow2 = databaseHelper.InsertUpdateMemCepMonth(memCepMonth);

                                                Log_D("getCepSub insertRow2 " + insertRow2 + " pos i " + i + " j " + j + " values " + jsonArrMonthSubscribedObj.getString("MemName") + " CepMonth " + jsonArrMonthSubscribedObj.getString("CepMonth"));


                                            }
                                            strArrMonth.add(jsonArrMonthSubscribedObj.getString("CepMonth"));
                                            strArrMonthIds.add(jsonArrMonthSubscribedObj.getString("CepMonthId"));
                                            strArrTemp.add(jsonArrMonthSubscribedObj.getString("MemTransId"));
                                        }

                                        Log_D("getCepSub call removeUnSupportMonthsMem method");
                                        // Deletes this member's stored months whose MemTransId is
                                        // not in the response.
                                        removeUnSupportMonthsMem(strArrTemp, jsonArrObjMemcep.getString("MemId"));
                                    }

                                    // Temp file handling runs only when the member returned at
                                    // least one month.
                                    if (strArrMonth.size() > 0) {
                                        changeTempOrDelete(strArrMonth, strArrMonthIds, strArrTemp,currMonthPubStatus);
                                    }
                                }


                                // After all member entries, member ceps missing from the response
                                // are removed together with their months and files.
                                removeUnSupportMemCepIds(newCepIdList);


                                JSONArray jsonSubCepInfoArr = jsonObj.getJSONArray("SubInfo");
                                Log_D("getCepSub jsonSubCepInfoArr length............. " + jsonSubCepInfoArr.length());
                                // Same pattern for subscriptions keyed by CepMarketId; here
                                // MonthSubscribed is read with getJSONArray, so a missing array
                                // throws and ends the parse in the catch.
                                for (int m = 0; m < jsonSubCepInfoArr.length(); m++) {
                                    JSONObject jsonSubCepInfoObj = jsonSubCepInfoArr.getJSONObject(m);
                                    SubCep subCep = new SubCep(jsonSubCepInfoObj.getString("CepMarketId"), jsonSubCepInfoObj.getString("CepId"),
                                            jsonSubCepInfoObj.getString("CepTitle"), jsonSubCepInfoObj.getString("CepDesc"),
                                            jsonSubCepInfoObj.getString("CepAlbumArtThumb"));
                                    long insertRow3 = databaseHelper.InsertUpdateSubCep(subCep);


                                    Log_D("getCepSub insertRow3 " + insertRow3 + " pos m " + m + " values " + jsonSubCepInfoObj.getString("CepId") + " cep title " + jsonSubCepInfoObj.getString("CepTitle"));
                                    newMarketIdList.add(jsonSubCepInfoObj.getString("CepMarketId"));

                                    ArrayList subCepIds = new ArrayList();
                                    JSONArray jsonMonthSubscribed = jsonSubCepInfoObj.getJSONArray("MonthSubscribed");

                                    for (int n = 0; n < jsonMonthSubscribed.length(); n++) {
                                        JSONObject jsonMonthSubscribedObj = jsonMonthSubscribed.getJSONObject(n);
                                        String mCepMonthIdTemp = jsonMonthSubscribedObj.getString("CepMonthId");
                                        if (CheckValues.checkNull(mCepMonthIdTemp)) {
                                            SubCepMonth subCepMonth = new SubCepMonth(jsonSubCepInfoObj.getString("CepMarketId"),
                                                    jsonMonthSubscribedObj.getString("CepSubMonthId"),
                                                    mCepMonthIdTemp, jsonMonthSubscribedObj.getString("CepMonth"),
                                                    jsonMonthSubscribedObj.getString("FileLastUpdatedDate"), jsonMonthSubscribedObj.getString("TitleLastUpdatedDate"),
                                                    "False");

                                            long insertRow4 = databaseHelper.InsertUpdateSubCepMonth(subCepMonth);


                                            Log_D("getCepSub insertRow4 " + insertRow4 + " pos m " + m + " n " + n + " values " + jsonMonthSubscribedObj.getString("CepMonthId") + " CepMonth " + jsonMonthSubscribedObj.getString("CepMonth") + " CepSubMonthId " + jsonMonthSubscribedObj.getString("CepSubMonthId") + " CepMarketId " + jsonSubCepInfoObj.getString("CepMarketId"));
                                        }

                                        // Every CepSubMonthId is collected, stored or not, for the
                                        // comparison in removeUnSupportMonths.
                                        subCepIds.add(jsonMonthSubscribedObj.getString("CepSubMonthId"));
                                    }


                                    removeUnSupportMonths(subCepIds, jsonSubCepInfoObj.getString("CepMarketId"));

                                }

                                // Markets missing from the response are removed once all entries
                                // have been processed.
                                removeUnSupportCepIds(newMarketIdList);


                                // An empty value is written for the month sync date after a
                                // successful reconcile.
                                UserData userDataSync = new UserData(AppConstants.COL_VALUE_CEP_MONTH_SYNC_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataSync);

                            } else if (Status.equalsIgnoreCase("AT02")) {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AT03")) {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AT04")) {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AT05")) {
                                // AT05 clears all cep data through N21MobileAppInfo.clearCepData.
                                N21MobileAppInfo.clearCepData(SettingsActivity.this);
                            } else if (Status.equalsIgnoreCase("AT06")) {
                                DisplayToast(getResources().getString(R.string.invalid_lang_code));
                            } else {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);
                            }
                        }
                    }
                    // Reached after every status branch and after the timeout toast, so the
                    // progress dialog closes whatever the outcome unless an exception was thrown,
                    // which the catch handles the same way.
                    dismissProgressDialog();

                } catch (Exception e) {
                    Log_E("getCepSub Exception " + e);
                    dismissProgressDialog();
                }

            }
        };
        new Thread() {

            public void run() {
                MyHttpSecureConnection httpconnection = new MyHttpSecureConnection(getApplicationContext());

                String strResponse = null;
                try {

                    strResponse = httpconnection.cepSub(url, installationID, counCodes);

                } catch (Exception e) {
                    Log_E("getCepSub Exception " + e);
                }
                Message msg = mHandler.obtainMessage(1, strResponse);
                mHandler.sendMessage(msg);

            }

            ;
        }.start();
    }


    /**
     * Handles file rows stored under a "<month>Temp" month id. Example with months [C, P, Q],
     * month ids [c1, p1, q1] and trans ids [t1, t2, t3], where C is the current and P the previous
     * month: C's temp rows get c1 and t1, P's get p1 and t2, Q's only if temp rows exist. Each
     * update also repoints downloads and playlist items.
     */
    private void changeTempOrDelete(ArrayList arrCepMonth, ArrayList arrCepMonthId, ArrayList arrMemTransId, String currMonthPubStatus) {
        try {
            String mCurrentMonthValue = getCurrentMonthValue();
            String mPrevMonthValue = getPrevMonthValue();

            Log_E("changeTempOrDelete mCurrentMonthValue " + mCurrentMonthValue + " mPrevMonthValue " + mPrevMonthValue + " arrCepMonth size " + arrCepMonth.size() + " " + arrCepMonthId.size() + " " + arrMemTransId.size());


        int currentTempPos = -1, prevTempPos = -1;
            // indexOf uses equals, so a month entry must match the year-and-month text from
            // getCurrentMonthValue or getPrevMonthValue exactly.
            currentTempPos = arrCepMonth.indexOf(mCurrentMonthValue);
            prevTempPos = arrCepMonth.indexOf(mPrevMonthValue);

            Log_D("changeTempOrDelete........ currentTempPos " + currentTempPos + " prevTempPos " + prevTempPos);

            // Current month present: its temp rows are attached to the real month id and
            // MemTransId at the same index.
            if (currentTempPos != -1) {
                Log_E("changeTempOrDelete if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update current temp values");
                boolean bUpdateCurrentTempFiles = databaseHelper.updateTempMemFilesByMonthId(mCurrentMonthValue + "Temp", (String) arrCepMonthId.get(currentTempPos), (String) arrMemTransId.get(currentTempPos));
                Log_D("changeTempOrDelete bUpdateCurrentTempFiles " + bUpdateCurrentTempFiles);

                changePlaylistDown_TempMemTranId((String) arrMemTransId.get(currentTempPos), (String) arrCepMonthId.get(currentTempPos));

            } else {
                Log_E("changeTempOrDelete else (currentTempPos != -1) currentTempPos " + currentTempPos + " is not present delete temp values mCurrMonthPubStatus... "+currMonthPubStatus);

                // Current month absent: its temp rows are deleted unless currMonthPubStatus is
                // "Y", ignoring case, in which case they stay.
                if(!currMonthPubStatus.equalsIgnoreCase("Y")) {
                    int delCurrentTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mCurrentMonthValue + "Temp");
                    Log_E("changeTempOrDelete delCurrentTempMonth " + delCurrentTempMonth);
                }
            }

            // The previous month is handled the same way, except that its temp rows are deleted
            // without a status check.
            if (prevTempPos != -1) {
                boolean bUpdatePrevTempFiles = databaseHelper.updateTempMemFilesByMonthId(mPrevMonthValue + "Temp", (String) arrCepMonthId.get(prevTempPos), (String) arrMemTransId.get(prevTempPos));
                Log_D("changeTempOrDelete bUpdatePrevTempFiles " + bUpdatePrevTempFiles);
                changePlaylistDown_TempMemTranId((String) arrMemTransId.get(prevTempPos), (String) arrCepMonthId.get(prevTempPos));

            } else {
                int delPrevTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mPrevMonthValue + "Temp");
                Log_E("changeTempOrDelete delPrevTempMonth " + delPrevTempMonth);
            }

            // Older months are updated only when temp rows exist for them; the current and
            // previous months are skipped since they were handled above.
            for (int i = 0; i < arrCepMonth.size(); i++) {
                Log_E("changeTempOrDelete for pos i " + i + " arrCepMonth " + (String) arrCepMonth.get(i));

                if (!((String) arrCepMonth.get(i)).equalsIgnoreCase(mCurrentMonthValue) && !((String) arrCepMonth.get(i)).equalsIgnoreCase(mPrevMonthValue)) {

                    Log_D("changeTempOrDelete for pos i " + i + " mCurrentMonthValue or mPrevMonthValue  not equals arrCepMonth " + (String) arrCepMonth.get(i));
                    List cepFilesListTemp = databaseHelper.getMemCepFilesListByMemId((String) arrCepMonth.get(i) + "Temp", "Temp");
                    Log_D("changeTempOrDelete pos i " + i + " cepFilesList size " + cepFilesListTemp.size());
                    if (cepFilesListTemp.size() > 0) {
                        boolean bUpdateOldTempFiles = databaseHelper.updateTempMemFilesByMonthId((String) arrCepMonth.get(i) + "Temp", (String) arrCepMonthId.get(i), (String) arrMemTransId.get(i));
                        Log_D("changeTempOrDelete bUpdateOldTempFiles " + bUpdateOldTempFiles);
                        changePlaylistDown_TempMemTranId((String) arrMemTransId.get(i), (String) arrCepMonthId.get(i));
                    }
                }else{
                    Log_E("changeTempOrDelete for pos i " + i + " mCurrentMonthValue or mPrevMonthValue  equals arrCepMonth " + (String) arrCepMonth.get(i));
                }
            }
        } catch (Exception e) {
            // Any exception, including one from changePlaylistDown_TempMemTranId, stops the
            // remaining months and is only logged.
            Log_D("changeTempOrDelete Exception " + e);
        }
    }

    /**
     * Method which return current Year and Month in YYYYMM format (eg:201812)
     *
     * @return the current month
     */

    private String getCurrentMonthValue() {
        String mCurrentMonthValue = "";
        try {
            Calendar cal = Calendar.getInstance();
            int currentYearVal = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added before padding: MONTH 8 becomes 9 and
            // then "09", appended to the four-digit year. An exception leaves the empty string.
            int currentMonthVal = (cal.get(Calendar.MONTH) + 1);

            String mCurrentMonth = getRoundOffValue(currentMonthVal);
            mCurrentMonthValue = currentYearVal + mCurrentMonth;

        } catch (Exception e) {
            Log_D("getCurrentMonthValue Exception " + e);
        }
        return mCurrentMonthValue;
    }

    /**
     * Method which return previous Year and Month in YYYYMM format (eg:201811)
     *
     * @return the prev month
     */

    private String getPrevMonthValue() {
        // The 0-based MONTH of today equals the 1-based number of the previous month: MONTH 4
        // gives 4, padded to "04", with the same year.
        String mPrevMonthValue = "";
        try {
            Calendar cal = Calendar.getInstance();
            int currentYearVal = cal.get(Calendar.YEAR);
            int currentMonthVal = cal.get(Calendar.MONTH);
            int prevMonthVal = 0;
            // MONTH 0 has no earlier month in the same year, so the previous month is 12 and the
            // year is decreased by one.
            if (currentMonthVal == 0) {
                prevMonthVal = 12;
                currentYearVal = currentYearVal - 1;

            } else {
                prevMonthVal = currentMonthVal;
            }
            String mPrevMonth = getRoundOffValue(prevMonthVal);
            mPrevMonthValue = currentYearVal + mPrevMonth;

        } catch (Exception e) {
            Log_D("getPrevMonthValue Exception " + e);
        }
        return mPrevMonthValue;
    }


    /**
     * Pads values below 10 to two digits, so 7 becomes "07"; 10 to 12 are used as they are. An
     * exception leaves the empty string.
     */
    private String getRoundOffValue(int monthVal) {
        String mMonthValue = "";
        try {
            if (monthVal < 10) {
                mMonthValue = String.format("%02d", monthVal);

            } else {
                mMonthValue = monthVal + "";
            }

        } catch (Exception e) {
            Log_D("getRoundOffValue Exception " + e);
        }
        return mMonthValue;
    }


    /**
     * For member mMemId, deletes stored months whose MemTransId is missing from arrMemTransId;
     * with table [t1, t2] and server list [t1], only t2 is removed.
     */
    private void removeUnSupportMonthsMem(ArrayList arrMemTransId, String mMemId) {

        Log_E("removeUnSupportMonthsMem arrMemTransId " + arrMemTransId.size() + " " + arrMemTransId + " mMemId " + mMemId);
        try {


            List memTransIdTableList = databaseHelper.getMemTransIdsByCepId(mMemId);

            for (int i = 0; i < memTransIdTableList.size(); i++) {
                int tempPosVal = arrMemTransId.indexOf(memTransIdTableList.get(i));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal + " not present memTransIdTableList val " + (String) memTransIdTableList.get(i));


                    String memTransId = (String) memTransIdTableList.get(i);
                    // The month id and its file list are looked up first; they identify the play
                    // items, downloads and file rows deleted next.
                    String cepMonthId = databaseHelper.getMonthIdByMemTransId(memTransId, mMemId);
                    List cepFilesList = databaseHelper.getMemCepFilesListByMemId(cepMonthId, memTransId);
                    // Play items and downloads of those files are removed first, then the
                    // mem_cep_month row, then the file rows.
                    removeMemCepFilesPlDown(cepFilesList, memTransId);
                    int delMemMonth = databaseHelper.deleteField("mem_cep_month", "mem_trans_id", (String) memTransIdTableList.get(i));
                    int delMemCepFile = databaseHelper.deleteMemCepFiles(cepMonthId, (String) memTransIdTableList.get(i));


                    Log_E("removeUnSupportMonthsMem delSubCepMonth " + delMemMonth + " delMemCepFile " + delMemCepFile);


                } else {
                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal + " is present memTransIdTableList val " + (String) memTransIdTableList.get(i));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMonthsMem Exception " + e);
        }
    }

    /**
     * Removes the subscribed months of a market id which are no longer returned by the server.
     */
    private void removeUnSupportMonths(ArrayList arrCepSubMonthId, String mMarketId) {

        // Same reconciliation for one market: stored sub month ids missing from arrCepSubMonthId
        // lose their play items, downloads, month row and file rows; with table [s1, s2, s3] and
        // server list [s2], s1 and s3 are removed.
        Log_E("removeUnSupportMonths arrCepSubMonthId " + arrCepSubMonthId.size() + " " + arrCepSubMonthId + " mMarketId " + mMarketId);
        try {

            List cepSubMonthIdTableList = databaseHelper.getCepSubMonthIdsByCepId(mMarketId);

            for (int i = 0; i < cepSubMonthIdTableList.size(); i++) {
                int tempPosVal = arrCepSubMonthId.indexOf(cepSubMonthIdTableList.get(i));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMonths pos i " + i + " tempPosVal " + tempPosVal + " not present arrCepIdSubTableList val " + (String) cepSubMonthIdTableList.get(i));

                    String cepSubMonthId = (String) cepSubMonthIdTableList.get(i);
                    // The month id and file list are read before the sub_cep_month row is deleted,
                    // since they name the files and downloads to remove.
                    String cepMonthId = databaseHelper.getMonthIdByCepSubMonthIdCepId(cepSubMonthId, mMarketId);
                    List cepFilesList = databaseHelper.getCepFilesListByCepSubMonthId(cepMonthId, cepSubMonthId);
                    removeCepFilesPlDown(cepFilesList, cepSubMonthId);
                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_sub_month_id", cepSubMonthId);
                    int delCepFile = databaseHelper.deleteCepFiles(cepMonthId, cepSubMonthId);

                    Log_E("removeUnSupportMonths delSubCepMonth " + delSubCepMonth + " delCepFile " + delCepFile);

                } else {
                    Log_D("removeUnSupportMonths pos i " + i + " tempPosVal " + tempPosVal + " is present arrCepSubMonthIdTableList val " + (String) cepSubMonthIdTableList.get(i));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMonths Exception " + e);
        }
    }

    /**
     * Removes the member ceps which are no longer returned by the server.
     */
    private void removeUnSupportMemCepIds(ArrayList arrMemCepId) {
        // Example: stored cep ids [a, b] with server list [a] deletes b's mem_cep row, then the
        // files, play items and downloads of each of b's months, then b's mem_cep_month rows.
        try {

            List arrCepIdMemTableList = databaseHelper.getMemCepIds();

            Log_E("removeUnSupportMemCepIds arrMemCepId size " + arrMemCepId.size() + " arrCepIdMemTableList size " + arrCepIdMemTableList.size() + " " + arrCepIdMemTableList);
            for (int m = 0; m < arrCepIdMemTableList.size(); m++) {
                int tempPosVal = arrMemCepId.indexOf(arrCepIdMemTableList.get(m));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMemCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrCepIdMemTableList val " + (String) arrCepIdMemTableList.get(m));
                    int delMemCep = databaseHelper.deleteField("mem_cep", "cep_id", (String) arrCepIdMemTableList.get(m));

                    // The month list is read before the mem_cep_month rows are deleted, because
                    // removeMemCepFiles needs each month's trans id and month id.
                    List memCepMonthList = databaseHelper.getMemCepMonthListByCepId((String) arrCepIdMemTableList.get(m));
                    removeMemCepFiles(memCepMonthList);

                    int delMemCepMonth = databaseHelper.deleteField("mem_cep_month", "cep_id", (String) arrCepIdMemTableList.get(m));
                    Log_E("removeUnSupportMemCepIds delMemCep " + delMemCep + " delMemCepMonth " + delMemCepMonth);
                } else {
                    Log_D("removeUnSupportMemCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrCepIdMemTableList val " + (String) arrCepIdMemTableList.get(m));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMemCepIds Exception " + e);
        }
    }


    /**
     * Subscription counterpart: markets in the table but missing from arrMarketId lose their
     * sub_cep row, their months' files with play items and downloads, and their sub_cep_month
     * rows, matched on cep_id.
     */
    private void removeUnSupportCepIds(ArrayList arrMarketId) {
        try {


            List arrMarketIdTable = databaseHelper.getMarketIds();

            Log_E("removeUnSupportCepIds arrMarketId size " + arrMarketId.size() + " arrMarketIdTable size " + arrMarketIdTable.size() + " " + arrMarketIdTable);
            for (int m = 0; m < arrMarketIdTable.size(); m++) {
                int tempPosVal = arrMarketId.indexOf(arrMarketIdTable.get(m));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrMarketIdTable val " + (String) arrMarketIdTable.get(m));
                    int delSubCep = databaseHelper.deleteField("sub_cep", "cep_market_id", (String) arrMarketIdTable.get(m));

                    List cepFilesList = databaseHelper.getSubCepMonthListByCepId((String) arrMarketIdTable.get(m));
                    removeCepFiles(cepFilesList);

                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_id", (String) arrMarketIdTable.get(m));
                    Log_E("removeUnSupportCepIds delSubCep " + delSubCep + " delSubCepMonth " + delSubCepMonth);
                } else {
                    Log_D("removeUnSupportCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrMarketIdTable val " + (String) arrMarketIdTable.get(m));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportCepIds Exception " + e);
        }
    }

    /**
     * Method used to remove CepFiles based on Id
     *
     * @param cepFilesList
     */
    private void removeCepFiles(List cepFilesList) {
        // Each entry is cast to SubCepMonth; an entry of another type throws ClassCastException,
        // which stops the loop and is only logged.
        try {
            Log_E("removeCepFiles subCepMonthList size " + cepFilesList.size());
            for (int n = 0; n < cepFilesList.size(); n++) {
                String cepSubMonthId = ((SubCepMonth) cepFilesList.get(n)).getCepSubMonthId();
                String cepMonthId = ((SubCepMonth) cepFilesList.get(n)).getCepMonthId();

                Log_D("removeCepFiles pos n " + n + " mCepSubMonthId " + cepSubMonthId + " mCepMonthId " + cepMonthId);

                // For each month its file rows are read, their play items and downloads removed,
                // then the file rows deleted.
                List cepTitleIdList = databaseHelper.getCepFilesListByCepSubMonthId(cepMonthId, cepSubMonthId);

                removeCepFilesPlDown(cepTitleIdList, cepSubMonthId);

                int delCepFile = databaseHelper.deleteCepFiles(cepMonthId, cepSubMonthId);

                Log_E("removeCepFiles delCepFile " + delCepFile);
            }
        } catch (Exception e) {
            Log_D("removeCepFiles Exception " + e);
        }
    }


    /**
     * Play items and downloads store subscription files as "<title id>#~#<sub month id>"; title T5
     * in month S2 gives "T5#~#S2", deleted in the CEP category only.
     */
    private void removeCepFilesPlDown(List cepTitleIdList, String cepSubMonthId) {
        Log_E("removeCepFilesPlDown cepFilesList size " + cepTitleIdList.size());
        try {
            for (int p = 0; p < cepTitleIdList.size(); p++) {
                String mCepTitleId = ((CepFiles) cepTitleIdList.get(p)).getCepTitleId();
                String mTitleIdTemp = mCepTitleId + "#~#" + cepSubMonthId;
                Log_D("removeCepFilesPlDown pos p " + p + " mCepTitleId " + mTitleIdTemp);

                int delPlay = databaseHelper.deletePlayItemByCategory(mTitleIdTemp, DownloadConstants.DownCategory_CEP);
                int delDown = databaseHelper.deleteDownloadByCategory(mTitleIdTemp, DownloadConstants.DownCategory_CEP);

                Log_E("removeCepFilesPlDown delPlay " + delPlay + " delDown " + delDown);
            }
        } catch (Exception e) {
            Log_E("removeCepFilesPlDown Exception " + e);
        }

    }

    /**
     * Member counterpart: the key ends with the MemTransId, for example "T5#~#M7", and the MEMCEP
     * category is used.
     */
    private void removeMemCepFilesPlDown(List cepTitleIdList, String memTransId) {
        Log_E("removeMemCepFilesPlDown cepFilesList size " + cepTitleIdList.size());
        try {
            for (int p = 0; p < cepTitleIdList.size(); p++) {
                String mCepTitleId = ((CepFiles) cepTitleIdList.get(p)).getCepTitleId();
                String mTitleIdTemp = mCepTitleId + "#~#" + memTransId;
                Log_D("removeMemCepFilesPlDown pos p " + p + " mCepTitleId " + mTitleIdTemp);

                int delPlay = databaseHelper.deletePlayItemByCategory(mTitleIdTemp, DownloadConstants.DownCategory_MEMCEP);
                int delDown = databaseHelper.deleteDownloadByCategory(mTitleIdTemp, DownloadConstants.DownCategory_MEMCEP);

                Log_E("removeMemCepFilesPlDown delPlay " + delPlay + " delDown " + delDown);
            }
        } catch (Exception e) {
            Log_D("removeMemCepFilesPlDown Exception " + e);
        }

    }

    /**
     * For each member month, the play items and downloads of its files are removed before the file
     * rows themselves.
     */
    private void removeMemCepFiles(List memCepMonthList) {
        Log_E("removeMemCepFiles memCepMonthList size " + memCepMonthList.size());
        try {
            for (int n = 0; n < memCepMonthList.size(); n++) {
                String memTransId = ((MemCepMonth) memCepMonthList.get(n)).getMemTransId();
                String cepMonthId = ((MemCepMonth) memCepMonthList.get(n)).getCepMonthId();

                Log_D("removeMemCepFiles pos n " + n + " mMemTransId " + memTransId + " mCepMonthId " + cepMonthId);


                List cepTitleIdList = databaseHelper.getMemCepFilesListByMemId(cepMonthId, memTransId);
                removeMemCepFilesPlDown(cepTitleIdList, memTransId);
                int delMemCepFile = databaseHelper.deleteMemCepFiles(cepMonthId, memTransId);


                Log_E("removeMemCepFiles delMemCepFile " + delMemCepFile);
            }
        } catch (Exception e) {
            Log_D("removeMemCepFiles Exception " + e);
        }

    }


    /**
     * Repoints temp downloads and playlist items at a real member month. An item whose id part
     * from splitSeparator is among the month's title ids is rewritten as "<part>#~#<trans id>", so
     * "T5" with trans id M7 becomes "T5#~#M7". There is no try here, so errors reach
     * changeTempOrDelete's catch.
     */
    private void changePlaylistDown_TempMemTranId(String currentMemTransId, String currentCepMonthId) {

        List cepTitleIdList = databaseHelper.getMemCepTitleIdListByMemId(currentCepMonthId, currentMemTransId);
        Log_E("changePlaylistDown_TempMemTranId cepTitleIdList size "+cepTitleIdList.size()+" "+cepTitleIdList);

        // Only downloads returned by getTempDownloadIdList are considered; others keep their item
        // ids.
        List myDownList = databaseHelper.getTempDownloadIdList();
        Log_E("changePlaylistDown_TempMemTranId myDownList size "+myDownList.size()+" "+myDownList);
        for (int i = 0; i < myDownList.size(); i++) {
            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((Downloads) myDownList.get(i)).getDownloadItemId());
            int currentPossition = cepTitleIdList.indexOf(mItemIdSplit);
            Log_D("changePlaylistDown_TempMemTranId MyDownload for pos " + i + " getDownloadItemId " + ((Downloads) myDownList.get(i)).getDownloadItemId() + " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentPossition);
            if (currentPossition != -1) {
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentPossition + " is present update my down temp values");
                mItemIdSplit = mItemIdSplit + "#~#" + currentMemTransId;
                // UpdateDownDB rewrites the row by its download id, copying every other field
                // unchanged.
                long insertRow = N21MobileAppInfo.UpdateDownDB(getApplicationContext(), ((Downloads) myDownList.get(i)).getDownloadId(), ((Downloads) myDownList.get(i)).getDownloadTitle(), mItemIdSplit, ((Downloads) myDownList.get(i)).getDownloadMediaKey(), ((Downloads) myDownList.get(i)).getDownloadCategory(), ((Downloads) myDownList.get(i)).getDownloadPath(), ((Downloads) myDownList.get(i)).getDateAdded(), ((Downloads) myDownList.get(i)).getDownloadStatus());
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insertRow);
            }
        }


        // Same rewrite for playlist items from getTempPlayItemId.
        List playItemIdList = databaseHelper.getTempPlayItemId();
        Log_E("changePlaylistDown_TempMemTranId playItemIdList size "+playItemIdList.size()+" "+playItemIdList);
        for (int i = 0; i < playItemIdList.size(); i++) {
            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((PlayItem) playItemIdList.get(i)).getItemId());
            int currentPossition = cepTitleIdList.indexOf(mItemIdSplit);
            Log_D("changePlaylistDown_TempMemTranId PlaylistItem for pos " + i + " getItemId " + ((PlayItem) playItemIdList.get(i)).getItemId() + " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentPossition);
            if (currentPossition != -1) {
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentPossition + " is present update playlistItem temp values");
                mItemIdSplit = mItemIdSplit + "#~#" + currentMemTransId;
                // A new PlayItem keeps the id, playlist, category and date and carries the
                // rewritten item id.
                long insertRow = databaseHelper.UpdatePlayItem(new PlayItem(((PlayItem) playItemIdList.get(i)).getPlayItemId(), ((PlayItem) playItemIdList.get(i)).getPlayListId(), ((PlayItem) playItemIdList.get(i)).getPlayItemCategory(), ((PlayItem) playItemIdList.get(i)).getDateAdded(), mItemIdSplit));
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insertRow);
            }
        }
    }

    /**
     * Deletes each listed entry and logs the result; File.delete returns false for a non-empty
     * directory, and a null array throws inside the try and is only logged.
     */
    private void removeFiles(File[] files) {
        try {
            for (int i = 0; i < files.length; i++) {
                String strFile = files[i].toString();
                Log_D("SettingsActivity removeFiles strFile " + i + " " + strFile);
                File f = new File(strFile);
                boolean delStatus = f.delete();
                Log_D("SettingsActivity removeFiles boolDelete status " + i + " " + delStatus);
            }
        } catch (Exception e) {
            Log_E("SettingsActivity removeFiles  Exception " + e);
        }

    }

    /**
     * Removes the media, pdf and log files and all database tables, then restarts the app.
     */
    protected void clearData() {

        // Order matters: folders first, then tables, then the database is closed; an exception at
        // any step skips the rest, including the restart.
        try {


            // clear media folder files
            File listMedia = AppFolders.getMediaFolder(getApplicationContext());
            Log_D("SettingsActivity clearData  listMedia " + listMedia.toString());

            // listFiles returns only the folder's direct entries; subfolders are not entered.
            File ffilesMedia[] = listMedia.listFiles();
            Log_E("SettingsActivity clearData ffilesMedia " + ffilesMedia.length + " " + ffilesMedia);
            removeFiles(ffilesMedia);

            // clear pdf folder files
            File listPdf = AppFolders.getPdfFolder(getApplicationContext());
            Log_D("SettingsActivity clearData  listPdf " + listPdf.toString());

            File ffilesPdf[] = listPdf.listFiles();
            Log_E("SettingsActivity clearData ffilesPdf " + ffilesPdf.length + " " + ffilesPdf);
            removeFiles(ffilesPdf);



            File listLog = AppFolders.getLogFolder(getApplicationContext());
            Log_D("SettingsActivity clearData listLog " + listLog.toString());

            File ffilesLog[] = listLog.listFiles();
            Log_E("SettingsActivity clearData ffilesLog " + ffilesLog.length + " " + ffilesLog);
            removeFiles(ffilesLog);

            //clear Database values of all tables
            databaseHelper.dropAllTable();
            databaseHelper.closeDB();


            // All app notifications are cancelled before the restart.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Log_D("SettingsActivity clearData remove all notifications ");
            // NEW_TASK with CLEAR_TASK starts SplashActivity in a fresh task, finish closes this
            // screen, and killing the process discards static state such as the DownloadConstants
            // lists and the credentials on N21MobileAppInfo.
            Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log_E("SettingsActivity clearData  Exception " + e);
        }


    }


    /**
     * Not cancelable, and every button finishes the activity.
     */
    protected void showAssociateMemberDialog() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(getResources().getString(R.string.associate_member_alert));
        alertBuilder.setCancelable(false);

        // With an installation id accepted by checkNull the dialog offers Upgrade and Close,
        // otherwise only Close.
        if (CheckValues.checkNull(installationId)) {

            // Upgrade shows a progress dialog and starts getSSOSign on its worker thread, then
            // finishes at once; the sign response later opens the upgrade link.
            alertBuilder.setPositiveButton(getResources().getString(R.string.upgrade), (dialog, which) -> {
                showProgressDialog(getResources().getString(R.string.loading));
                getSSOSign();
                finish();
            });

            alertBuilder.setNegativeButton(getResources().getString(R.string.close), (dialog, which) -> {
                finish();
            });
        } else {
            alertBuilder.setNeutralButton(getResources().getString(R.string.close), (dialog, which) -> {
                finish();

            });
        }
        alertBuilder.show();
    }

    /**
     * Not cancelable and with only a red Reset button, so the dialog ends only through the full
     * reset in onResetClick.
     */
    public void LicenseRevokeDialog(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(fromHtml("<font color='#ff0000'>" + getResources().getString(R.string.reset) + "</font>"), (dialog, which) -> {
            dialog.dismiss();
            onResetClick("");
        });
        alertBuilder.show();
    }

    /**
     * Blocking message whose single button finishes the activity.
     */
    protected void showMessageDialog(String message, String buttonText) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setNeutralButton(buttonText, (dialog, which) -> finish());
        alertBuilder.show();
    }

    /**
     * Passes forgotPassword as "Dialog" and the URL as "WebsiteURL" to LoginActivity, then
     * finishes this screen.
     */
    private void callLoginScreen(boolean forgotPassword, String websiteUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Dialog", forgotPassword);
        bundle.putString("WebsiteURL", websiteUrl);
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Method to call API To get SSOSign
     */
    private void getSSOSign() {

        // Same thread and Handler pattern; AE01 stores MobAppSigID under COL_VALUE_MobAppSigID and
        // opens the upgrade link with it, other statuses show the error toast, and an unknown
        // status also clears the in-app update check date.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                String msgString = (String) msg.obj;


                try {

                    Log_D("getSSOSign msgString " + msgString);
                    if (msgString.equalsIgnoreCase("IOException")) {

                        DisplayToast(getResources().getString(R.string.internet_timeout));

                    } else {
                        JSONObject json = new JSONObject(msgString);

                        if (json.has("Status")) {

                            String Status = json.getString("Status");
                            Log_D("getSSOSign status " + Status);

                            //When success
                            if (Status.equalsIgnoreCase("AE01")) {

                                String mobAppSigId = json.getString("MobAppSigID");

                                Log_D("getSSOSign mMobAppSigID " + mobAppSigId);

                                UserData userDataMobAppSig = new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigId);
                                databaseHelper.InsertUpdateUserData(userDataMobAppSig);

                                callUpgradeLink(mobAppSigId);


                            } else if (Status.equalsIgnoreCase("AE02")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AE03")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AE04")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);
                            }
                        }
                    }


                    // Runs after every branch, so the progress dialog shown by the Upgrade button
                    // closes either way.
                    dismissProgressDialog();
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    dismissProgressDialog();
                }

            }
        };
        new Thread() {

            public void run() {
                MyHttpSecureConnection httpconnection = new MyHttpSecureConnection(getApplicationContext());

                String strResponse = null;
                try {
                    String strUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    strResponse = httpconnection.getSSOSign(strUrl, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
                Message msg = mHandler.obtainMessage(1, strResponse);
                mHandler.sendMessage(msg);

            }

            ;
        }.start();
    }



    /**
     * Binds the footer shortcut, starts its frame animation and sets its tap action;
     * checkAudioStatus at the end hides the footer when no audio is active.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutFooterView = findViewById(R.id.settings_footerView);
        audioShortcutImage = (MovableImageView) audioShortcutFooterView.findViewById(R.id.float_shortcut_imageView);
        // start imageview animation when player started
        audioShortcutImage.setImageResource(android.R.color.transparent);
        // The animation list is the background and the image is cleared, so the frames show;
        // getBackground is cast to AnimationDrawable to start it.
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap rechecks the player first: with audio active it opens JwAudioActivity with
                // the Shortcut extra, otherwise the footer is hidden.
                boolean playing = checkAudioStatus(context);
                if (playing) {
                    Intent jwAudioActivityIntent = new Intent(SettingsActivity.this, JwAudioActivity.class);
                    jwAudioActivityIntent.putExtra("Shortcut", true);
                    startActivity(jwAudioActivityIntent);
                } else {
                    audioShortcutFooterView.setVisibility(View.GONE);
                }
            }
        });

        //check audio player status
        checkAudioStatus(context);

    }

    /**
     * Check and update audio status display.
     *
     * @return true, if successful
     */
    private boolean checkAudioStatus(Context context) {
        // Returns true only when both playerEnabled and audioIsPlaying do; audioIsPlayOrPause then
        // picks the animated or the paused icon. A disabled player or no active audio hides the
        // footer and returns false.
        Log_D("checkAudioStatus ");
        boolean bPlaying = false;
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            boolean audioPlaying = N21MobileAppInfo.audioIsPlaying(context);
            if (audioPlaying) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                boolean isPlay = N21MobileAppInfo.audioIsPlayOrPause(context);
                if (isPlay) {
                    displayHideAudioShortcut(bPlaying, true);
                } else {
                    displayHideAudioShortcut(bPlaying, false);
                }


            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(bPlaying, false);

            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }


        return bPlaying;
    }

    /**
     * Used to displays audio shortcut imgaeview in bottom of the activity
     *
     * @param bPlaying display the iv
     * @param isPlay
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean isPlay) {
        // bPlaying sets the footer's visibility; isPlay chooses between a restarted frame
        // animation, with the image cleared so the background shows, and the static pause image
        // with the background removed. Exceptions, for example before the footer is bound, are
        // only logged.
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);

        try {
            if (bPlaying) {
                audioShortcutFooterView.setVisibility(View.VISIBLE);
                //  start imageview animation when player started
                if (isPlay) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioShortcutFooterView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }


    /**
     * Reads the nick name row from the database again rather than using the field.
     */
    private String getDeviceNickName() {

        UserData userDataNickName = databaseHelper.getUserData(AppConstants.COL_VALUE_NICK_NAME);
        String mNickNameTemp = userDataNickName.getValue();
        Log_D("getDeviceNickName mNickNameTemp " + mNickNameTemp);
        return mNickNameTemp;
    }

    /**
     * Default true both when the key is missing and as the getBoolean fallback.
     */
    private boolean getBandWidth() {

        boolean boolBandWidDownTemp = true;
        if (sharedPreferences.contains("BandWidth_Download")) {
            boolBandWidDownTemp = sharedPreferences.getBoolean("BandWidth_Download", true);
            Log_D("getBandWidth sharedPref contains boolBandWidDownTemp " + boolBandWidDownTemp);
        }
        return boolBandWidDownTemp;
    }

    /**
     * Same rule for Now_Playing: true unless false was saved.
     */
    private boolean getNowPlaying() {
        boolean bollNowPlayingTemp = true;
        if (sharedPreferences.contains("Now_Playing")) {
            bollNowPlayingTemp = sharedPreferences.getBoolean("Now_Playing", true);
            Log_D("getNowPlaying sharedPref contains boolNowPlaying " + bollNowPlayingTemp);
        }
        return bollNowPlayingTemp;
    }

    /**
     * The saved limit, or 3 when none has been saved.
     */
    private int getDownloadLimit() {
        int intDownLimitValTemp = 3;
        if (sharedPreferences.contains("Download_Limit")) {
            intDownLimitValTemp = sharedPreferences.getInt("Download_Limit", 3);

            Log_D("getDownloadLimit sharedPref contains intDownLimitValTemp " + intDownLimitValTemp);
        }
        return intDownLimitValTemp;
    }

    /**
     * Replaces {{3}} in max_current with the new value for display and commits Download_Limit
     * synchronously; choosing 2 shows the string with 2 in place of the placeholder.
     */
    private void changeDownLimit(int downLimitValTemp) {
        Log_E(" changeDownLimit as " + downLimitValTemp);
        String downLimit = getResources().getString(R.string.max_current).replace("{{3}}", (downLimitValTemp + ""));
        downLimitTickerView.setText(downLimit);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Download_Limit", downLimitValTemp);
        editor.commit();

    }

    /**
     * Shows a progress dialog with the given message.
     */
    private void showProgressDialog(String message) {
        // Not closable by back or an outside touch, so only dismissProgressDialog removes it.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showProgressDialogNickName() {

        // Same dialog with the loading message, shown while the nick name update runs.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog, if any.
     */
    private void dismissProgressDialog() {
        // The null check covers screens where no progress dialog was shown; dismissing a dialog
        // already dismissed does nothing, so several callbacks may call this in turn.
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    /**
     * Method calls API  metod to update device nick name
     *  @param installationID
     * @param strNickName
     */
    private void updateNickName(final String installationID, final String strNickName) {
        // Sends the new name for the installation on a worker thread. Only AF01 saves it; AF05
        // reports a name already in use; the progress dialog is dismissed in every outcome.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                String msgString = (String) msg.obj;


                try {

                    Log_D("updateNickName msgString " + msgString);
                    if (msgString.equalsIgnoreCase("IOException")) {

                        DisplayToast(getResources().getString(R.string.internet_timeout));

                    } else {
                        JSONObject json = new JSONObject(msgString);

                        if (json.has("Status")) {

                            String Status = json.getString("Status");
                            Log_D("updateNickName status " + Status);


                            //When success
                            if (Status.equalsIgnoreCase("AF01")) {
                                // The saved value is read back so the screen and the field show
                                // exactly what the database holds.
                                UserData userDataNickName = new UserData(AppConstants.COL_VALUE_NICK_NAME, strNickName);
                                databaseHelper.InsertUpdateUserData(userDataNickName);
                                UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_NICK_NAME);
                                nickName = userData.getValue();
                                Log_D("updateNickName mNickName " + nickName);
                                nickNameTickerView.setText(nickName);
                                DisplayToast(getResources().getString(R.string.device_nickname_updated_success));
                            } else if (Status.equalsIgnoreCase("AF02")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AF03")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AF04")) {

                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                            } else if (Status.equalsIgnoreCase("AF05")) {

                                DisplayToast(getResources().getString(R.string.device_nick_name_exist));
                            } else {
                                String unExpectedMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(unExpectedMsg);
                                UserData userDataAutoCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataAutoCheckDate);
                            }
                        }
                    }

                    dismissProgressDialog();
                } catch (Exception e) {
                    Log_E("updateNickName Exception " + e);
                    dismissProgressDialog();
                }

            }
        };
        // Same thread pattern: a failed request posts null, which the handler's catch turns into a
        // dismissed progress dialog.
        new Thread() {

            public void run() {
                MyHttpSecureConnection httpconnection = new MyHttpSecureConnection(getApplicationContext());

                String strResponse = null;
                try {
                    String strURLUpdateNickName = ApiConstants.mainLiveURL + ApiConstants.UpdateNickName;
                    strResponse = httpconnection.updateNickName(strURLUpdateNickName, installationID, strNickName);

                } catch (Exception e) {
                    Log_E("updateNickName Exception " + e);
                }
                Message msg = mHandler.obtainMessage(1, strResponse);
                mHandler.sendMessage(msg);

            }

            ;
        }.start();
    }

    /**
     * Method used to check internet is available or not
     *
     * @return
     */
    public boolean isOnline() {
        // True when an active network exists and is connected or connecting; it does not test
        // whether the server answers.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Used to convert Html value into String
     *
     * @param html
     * @return
     */
    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY needs API level 24 or higher.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }


    /**
     * Callback method used to display debug logs
     *
     * @param strDebug
     */
    public void Log_D(String strDebug) {
        // Sends the message with the LOGTAG prefix under TAG through N21MobileAppInfo.
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strDebug);
    }


    /**
     * Callback method used to display error logs
     *
     * @param strError
     */
    public void Log_E(String strError) {
        // Error counterpart of Log_D with the same prefix and tag.
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strError);
    }


    /**
     * Callback method used to display toast message
     *
     * @param message
     */
    public void DisplayToast(String message) {
        // Short toast on the application context; any exception is swallowed so a failing toast
        // does not interrupt the callback that called it.
        try {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    /**
     * Opens AccExpiryActivity and finishes this screen.
     */
    private void callAccountExpiry() {
        Intent intent = new Intent(SettingsActivity.this, AccExpiryActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Method used to player and clear file after reset clicked
     */
    protected void stopPlayerAndClear() {
            // Stops the audio player only when its service is running, then calls clearData, which
            // restarts the app and ends the process.
            boolean playerServiceisRunning = N21MobileAppInfo.isMusicServiceRunning(getApplicationContext());
        if (!playerServiceisRunning) {
            Log_E(LOGTAG + "checkPlayer relayReset service player is not playing " + playerServiceisRunning);

        } else {
            Log_E(LOGTAG + "checkPlayer relayReset service player is playing " + playerServiceisRunning);
            N21MobileAppInfo.stopAudioPlayer(getApplicationContext());
        }

        clearData();
    }

}
