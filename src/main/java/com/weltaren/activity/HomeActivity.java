/*
 * Runs the app's home screen: it reads the stored profile and user-data rows, applies the saved
 * language, lays out the feature tiles, fills a looping top-media banner and shows an audio-player
 * shortcut and an unread-notification badge. Server work runs on plain background threads or API
 * helper classes, and every result comes back on the main thread through a Handler or a listener
 * callback implemented here. Start-up decides whether a master-sync chain must run (ML sync, then
 * optionally MP sync, then PL sync, then a reset-flag call while masterSyncPending is set);
 * otherwise it fetches top media directly. The fields masterSyncRequired and masterSyncPending
 * decide which step may dismiss the shared progress dialog and rebuild the banner. Timestamps
 * stored as user-data rows limit how often the lite auth check (30 minutes), the top-media fetch
 * (8 hours), the email alert (24 hours) and the in-app update check (1 day) run.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.asksira.loopingviewpager.indicator.CustomShapePagerIndicator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.activity.cep.CepSubActivity;
import com.weltaren.activity.livestreams.LiveStreamsActivity;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.activity.media.MediaPackActivity;
import com.weltaren.activity.media.MyDownloadsActivity;
import com.weltaren.activity.media.MyMediaActivity;
import com.weltaren.activity.media.PlayListActivity;
import com.weltaren.activity.media.SearchActivity;
import com.weltaren.activity.mshare.MyMsSearchActivity;
import com.weltaren.activity.notification.NotificationActivity;
import com.weltaren.activity.tickets.TicketsActivity;
import com.weltaren.apimethods.MLMasterSyncApi;
import com.weltaren.apimethods.PLMasterSyncApi;
import com.weltaren.apimethods.PublicIpAddressApi;
import com.weltaren.apimethods.ShakeDetector;
import com.weltaren.apimethods.UserAuthLiteApi;
import com.weltaren.apimethods.listeners.MLMasterSyncApiListener;
import com.weltaren.apimethods.listeners.PLMasterSyncApiListener;
import com.weltaren.apimethods.listeners.PublicIpAddressApiListener;
import com.weltaren.apimethods.listeners.UserAuthLiteApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.custom.autoscroll.DemoInfiniteAdapter;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.presenter.MPMasterSyncPresenter;
import com.weltaren.presenter.ResetFCMTokenPresenter;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.presenter.listener.ResetFCMTokenListener;
import com.weltaren.updatemanager.UpdateManager;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Implements the callback interfaces of the ML, PL, lite-auth and public-IP API helpers, the
 * pull-to-refresh listener and the banner adapter's click listener, so each asynchronous result is
 * delivered straight back into this activity.
 */
public class HomeActivity extends AppCompatActivity implements MLMasterSyncApiListener, PLMasterSyncApiListener,
        UserAuthLiteApiListener, SwipeRefreshLayout.OnRefreshListener, PublicIpAddressApiListener, DemoInfiniteAdapter.IvSliderClickListener {
    /**
     * TAG is the shared log tag; LOGTAG is put in front of every message by Log_D and Log_E so
     * this screen's lines can be filtered.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "HomeActivity ";

    /**
     * View references are bound in initializeControls, right after setContentView; before that
     * they are null, and they are bound again whenever initializeControls inflates the layout a
     * second time.
     */
    RelativeLayout bannerMaskLayout, mediaLibraryLayout, mediaPackLayout, cepLayout, mediaShareLayout, playlistLayout, myDownloadsLayout, moreLayout, liveStreamLayout, ticketsLayout, progressLayout;
    ImageView mediaLibraryIcon, mediaPackIcon, cepIcon, mediaShareIcon, searchIcon, playlistIcon, myDownloadsIcon, moreIcon, liveStreamIcon, ticketsIcon, sliderImage;
    ImageBadgeView notificationBadge;
    TextView accountExpiryText, creditsText, creditsValueText, mediaPackText;
    TickerView nameTicker, mediaPackTicker;
    MovableImageView audioShortcutImage;

    /**
     * languageCode is the stored code; newLanguageCode is the value mapped by getNewLangCode,
     * which sets the locale and is also passed to getResourcesLang for the exit dialog.
     */
    String languageCode = "", newLanguageCode = "", countryId = "", installationId = "", counUrl = "", countryCode = "";
    String internetSyncDate = "", autoRenewal = "", notificationServiceType = "", registrationId = "", notificationsLastSyncDate = "";
    /**
     * The membership fields (memId, membType, pinLevelId, dUplineIbo) are reloaded from the
     * profile before each auth call, so the response handlers can compare the old values with the
     * ones the server returns.
     */
    String userName = "", memId = "", membType = "", pinLevelId = "", dUplineIbo = "", decryptedPassword = "", syncDate = "";
    String resetRegId = "", membershipTypeCode = "";
    /**
     * Both flags are filled by the matching check...Time methods from stored timestamps and read
     * once right after being set.
     */
    boolean userAuthLiteSyncEnabled, inAppUpdateCheckEnabled;
    /**
     * Written by the in-app update callback: updateAvailable when the store version differs from
     * the built-in one, updateStarted once the update flow has been started.
     */
    public boolean updateStarted, updateAvailable;
    Context appContext;
    DatabaseHelper databaseHelper;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Holds the most recently built alert dialog; the shake listener looks at it so that a shake
     * does not open media share over a visible alert.
     */
    AlertDialog currentDialog;
    /**
     * wasPaused is set in onPause and makes onRestart rebuild the banner; masterSyncRequired tells
     * the top-media handler to leave the banner and the progress dialog to the sync chain.
     */
    boolean wasPaused = false, membershipMasterSync = false, masterSyncRequired = false;
    View footerView;
    private Sensor mAccelerometer;
    private UpdateManager mUpdateManager;
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    /**
     * X coordinates of the last touch down and up on the banner pager, used to tell a horizontal
     * swipe from a tap.
     */
    private float touchDownX, touchUpX;
    SwipeRefreshLayout swipeRefreshLayout;
    //top banner
    LoopingViewPager topVideoPager;
    /**
     * infiniteAdapter is created in setupViewPager; onRestart notifies either adapter only when it
     * is not null.
     */
    PagerAdapter pagerAdapter, infiniteAdapter;
    String internetGraceDate = "", enableTickets = "", emailVerSkipDate = "", emailVerified = "", emailVerAlert = "";
    /**
     * Raw list of MediaItem objects shown in the banner and indexed by onIvSliderClick;
     * setupViewPager clears and refills it, adding recent items only until it holds three.
     */
    List topVideos = new ArrayList();
    private CustomShapePagerIndicator indicatorView;
    private DemoInfiniteAdapter adapter;

    /**
     * emailVerifyAlertEnabled gates the pre-deadline email dialogs, topMediaSyncEnabled gates the
     * top-media fetch in onRestart, and activityVisible gates the audio broadcast receiver.
     */
    boolean emailVerifyAlertEnabled, topMediaSyncEnabled, activityVisible = false;

    /**
     * Hides the action bar, builds the screen, then decides whether to check the store for an app
     * update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide the action bar
        ActionBar actionBar = this.getSupportActionBar();
        // requireNonNull throws if the theme provides no support action bar, so this screen
        // depends on a theme that has one.
        Objects.requireNonNull(actionBar).hide();
        // Has to run first: it loads countryCode and sets masterSyncRequired, and both are read
        // below.
        initializeControls();
        Log_E("mCCode-" + countryCode);
        // The update check runs only when a country code is stored; CN and HK are excluded by
        // name.
        if(CheckValues.checkNull(countryCode)) {
            //in-app update check disabled for these countries
            if (countryCode.equalsIgnoreCase("CN")) {
                Log_E("checkInAppUpdate country- Check disabled for this country[CN]");
            } else if (countryCode.equalsIgnoreCase("HK")) {
                Log_E("checkInAppUpdate country- Check disabled for this country[HK]");
            } else {
                // Sets inAppUpdateCheckEnabled from the last check date, so at most one store
                // check runs per day.
                checkInAppUpdateLastCheckTime();
                if (inAppUpdateCheckEnabled) {
                    // The check is skipped while a master sync is starting, so the update flow
                    // does not compete with the sync progress dialog.
                    if (!masterSyncRequired) {
                        checkForInAppUpdate();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isHomeInStack = false;
    }

    /**
     * Whole days from d1 to d2: the millisecond difference is divided by 86,400,000 with integer
     * division, which truncates toward zero. With d2 three days after d1 it returns 3; with d2 two
     * days before d1 it returns -2.
     */
    private long daysBetweenLong(Date d2, Date d1) {
        return ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    @Override
    public void onIvSliderClick(int recentPosition) {
        Log_E("onClick rlBannerMask recentPosition " + recentPosition);

        if (recentPosition != -1 && recentPosition < topVideos.size()) {
            MediaItem mediaItem = (MediaItem) topVideos.get(recentPosition);
            Log_D("MediaLibAdapter callItemDetails mediaItem " + mediaItem);
            // Looks up a local download record for the item; when the record has a path, the
            // detail screen gets that file path and Download=false, otherwise an empty path and
            // Download=true.
            Downloads downloads = databaseHelper.getDownloadsById(mediaItem.getItemId());
            String mDownPath = "";
            if (downloads.getDownloadPath() != null) {
                mDownPath = downloads.getDownloadPath();
            }
            Log_D("MediaLibAdapter callItemDetails mDownPath " + mDownPath);
            // The extras mirror a plain media-library item: the installation id, the media library
            // title as the category and Cep=false.
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", this.getResources().getString(R.string.media_library));
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, mDownPath);
            if (!mDownPath.isEmpty()) {
                bundle.putBoolean("Download", false);
            } else {
                bundle.putBoolean("Download", true);
            }
            Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            // An empty CepFiles goes along with Cep=false so the detail screen receives both
            // extras it reads.
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * True after onPause and false after onDestroy; static, so it can be read from outside this
     * activity.
     */
    public static boolean isHomeInStack = false;

    @SuppressLint("UnsafeExperimentalUsageError")
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // Each setting is a key/value row in the user-data table; a missing value comes back as
        // null or empty, which later code tests with CheckValues.checkNull.
        UserData userDataLangCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountryId = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
        UserData userDataInternetSync = databaseHelper.getUserData(AppConstants.COL_VALUE_Sync_Internet);
        UserData userDataAutoRenewal = databaseHelper.getUserData(AppConstants.COL_VALUE_AUTO_RENEWAL);
        UserData userDataRegistrationId = databaseHelper.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID);
        UserData userDataNotificationServiceType = databaseHelper.getUserData(AppConstants.COL_VALUE_NOTIF_SERV_TYPE);
        UserData userDataNotificationLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE);
        UserData userDataSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        UserData userDataInternetGraceDate = databaseHelper.getUserData(AppConstants.COL_VALUE_INTERNET_GRACE_DATE);
        UserData userDataEnableTickets = databaseHelper.getUserData(AppConstants.COL_VALUE_ENABLE_TICKETS);


        // The profile supplies the installation id sent with every API call, the country URL used
        // for web links and banner images, the country code and the expiry date.
        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();
        languageCode = userDataLangCode.getValue();
        countryId = userDataCountryId.getValue();
        internetSyncDate = userDataInternetSync.getValue();
        autoRenewal = userDataAutoRenewal.getValue();
        registrationId = userDataRegistrationId.getValue();
        notificationServiceType = userDataNotificationServiceType.getValue();
        notificationsLastSyncDate = userDataNotificationLastSyncDate.getValue();
        syncDate = userDataSyncDate.getValue();
        internetGraceDate = userDataInternetGraceDate.getValue();
        enableTickets = userDataEnableTickets.getValue();


        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        // countryCode decides both the in-app update exclusion in onCreate and whether the expiry
        // line is blanked below.
        countryCode = profile.getCCode();
        String mExpiryDate = profile.getExpiryDate();
        String mDateFormatProfile = profile.getDateFormat();

        userName = profile.getUserName();
        memId = profile.getMemId();
        membType = profile.getMembType();
        pinLevelId = profile.getPinlevelId();
        dUplineIbo = profile.getDUplineIBO();
        String mPassword = profile.getPassword();

        resetRegId = profile.getResetRegId();
        // membershipTypeCode holds the same profile value as membType; it is kept separately for
        // the trial check that hides credits.
        membershipTypeCode = profile.getMembType();

        // The profile password is decrypted with the first scheme; when that gives an empty
        // string, the copy stored under the PWD key and decrypted with the second scheme is used
        // instead. userAuthCheck writes both forms, which is why both exist.
        if (mPassword != null) {
            decryptedPassword = N21MobileAppInfo.Decryption(mPassword);
            String mPassword2 = databaseHelper.getUserData(AppConstants.COL_VALUE_PWD_KEY).getValue();
            String decryptedPassword2 = N21MobileAppInfo.DecryptionNew(mPassword2);
            Log_D("onCreate mPassword and mPassword2 decrypted");
            if ( (decryptedPassword.equalsIgnoreCase("")) || (decryptedPassword == null) ) {
                decryptedPassword = decryptedPassword2;
            }
        }

        // Seeds the notifications last-sync date with the current UTC time when none is stored, so
        // later comparisons have a starting point.
        if (!(CheckValues.checkNull(notificationsLastSyncDate))) {
            String currentUTCTime = N21MobileAppInfo.getCurrentUTC();
            Log_D("notificationSyn mLastSyncDate[current date]" + currentUTCTime);
            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE, currentUTCTime));
        }


        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryId " + countryId +
                " mInstallationID " + installationId + " mCounUrl " + counUrl + " mCCode " + countryCode
                + " mExpiryDate " + mExpiryDate + " mInternetSyncDate " + internetSyncDate + " mDateFormatProfile " + mDateFormatProfile);

        // The stored language code is mapped before use; an empty mapped code leaves the current
        // locale in place.
        newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + newLanguageCode);

        if (newLanguageCode != null && !newLanguageCode.equalsIgnoreCase("")) {
            // The locale is set as the default and on the base context's resources before
            // setContentView, so the layout is inflated with strings in the chosen language.
            Locale locale = new Locale(newLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_home);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Swipe Refresh Layout
        swipeRefreshLayout = findViewById(R.id.swipe_container_home);
        // A pull-down on the home screen goes to onRefresh, which runs a full user auth and a
        // top-media fetch.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);
        // The lite auth check runs at most once per 30 minutes; posting it to the refresh layout
        // delays it until the view is attached, so setRefreshing can show the spinner.
        checkUserAuthLiteSyncTime();
        if (userAuthLiteSyncEnabled) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    callUserAuthLiteApi();
                }
            });
        }

        mediaLibraryLayout = findViewById(R.id.home_relayMedialib);
        mediaPackLayout = findViewById(R.id.home_relayMP);
        cepLayout = findViewById(R.id.home_relayCep);
        mediaShareLayout = findViewById(R.id.home_relayMS);
        playlistLayout = findViewById(R.id.home_relayPlaylist);
        myDownloadsLayout = findViewById(R.id.home_relayMyDownloads);
        moreLayout = findViewById(R.id.home_relayMore);
        liveStreamLayout = findViewById(R.id.home_relay_live_stream);
        ticketsLayout = findViewById(R.id.home_relayTickets);
        bannerMaskLayout = findViewById(R.id.home_banner_relay_mask);
        progressLayout = findViewById(R.id.home_relay_progress);


        mediaLibraryIcon = findViewById(R.id.home_imageViewMedialib);
        mediaPackIcon = findViewById(R.id.home_imageViewMP);
        cepIcon = findViewById(R.id.home_imageViewCep);
        mediaShareIcon = findViewById(R.id.home_imageViewMS);
        searchIcon = findViewById(R.id.home_imageViewSearch);
        playlistIcon = findViewById(R.id.home_imageViewPlaylist);
        myDownloadsIcon = findViewById(R.id.home_imageViewMyDownloads);
        moreIcon = findViewById(R.id.home_imageViewMore);
        liveStreamIcon = findViewById(R.id.home_imageView_live_stream);
        ticketsIcon = findViewById(R.id.home_imageViewTickets);
        notificationBadge = findViewById(R.id.iv_notification_badge);
        sliderImage = findViewById(R.id.home_imageView_slider);

        mediaPackText = findViewById(R.id.home_textViewMP);
        mediaPackTicker = findViewById(R.id.home_tickerViewMP);
        nameTicker = findViewById(R.id.home_textViewName);
        accountExpiryText = findViewById(R.id.home_textViewAccountExpiry);
        creditsText = findViewById(R.id.home_textViewCredits);
        creditsValueText = findViewById(R.id.home_textViewCreditsVal);

        //Credits hidden for Trial Membership
        if (CheckValues.checkNull(membershipTypeCode)) {
            if (membershipTypeCode.equalsIgnoreCase("T")) {
                creditsText.setVisibility(View.GONE);
                creditsValueText.setVisibility(View.GONE);
            } else {
                creditsText.setVisibility(View.VISIBLE);
                creditsValueText.setVisibility(View.VISIBLE);
            }
        }

        //Tickets layout
        if (CheckValues.checkNull(enableTickets)) {
            if (enableTickets.equalsIgnoreCase("Y")) {
                ticketsLayout.setVisibility(View.VISIBLE);
            } else {
                ticketsLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            ticketsLayout.setVisibility(View.INVISIBLE);
        }


        topVideoPager = findViewById(R.id.home_view_pager);
        indicatorView = findViewById(R.id.indicator);

        // appContext has to be set before initializeAudioShortcut, which passes it to
        // checkAudioStatus.
        appContext = this.getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // Set here and cleared again at the end of onRestart.
        controlsInitialized = true;
        activityVisible = true;
        initializeAudioShortcut();

        //Reset push notification screen flags
        FcmConstants.HomeScreen = false;
        FcmConstants.MoreScreen = false;
        FcmConstants.CepSubScreen = false;
        FcmConstants.NotifScreen = false;

        // Name shown in the ticker is first plus last name, passed through capitilizeWords so each
        // word is title case.
        String mName = profile.getFName() + " " + profile.getLName();
        String mNameCaps = capitilizeWords(mName);
        String mCreditsBal = profile.getCreditsBal();
        Log_E("initializeControls mName " + mName + " mNameCaps "+mNameCaps +" mCreditsBal "+mCreditsBal);
        nameTicker.setText(mNameCaps);
        creditsValueText.setText(mCreditsBal);
        showUnreadBadge();
        // For BW, NA and ZA the expiry line is blank; any other country, or a null country code,
        // gets the day-count text from updateDays.
        if (countryCode != null) {
            if (countryCode.equalsIgnoreCase("BW") ||
                    countryCode.equalsIgnoreCase("NA") ||
                    countryCode.equalsIgnoreCase("ZA") ) {
                accountExpiryText.setText("");
            }else {
                updateDays(mExpiryDate);
            }
        } else {
            updateDays(mExpiryDate);
        }
        //long media pack titles are shown in a ticker
        if (getResources().getString(R.string.media_pack).length() > 19) {
            mediaPackText.setVisibility(View.GONE);
            mediaPackTicker.setVisibility(View.VISIBLE);
        }
        // The offline-duration warnings are checked only when there is no network.
        if (!isOnline())
            checkInternetSync(internetSyncDate, mDateFormatProfile);

        // Click and touch listeners are attached only after every view above has been bound.
        listeners();

        // A false membership master-sync flag forces a master sync on this start.
        membershipMasterSync = N21MobileAppInfo.getMembershipMasterSync(this.getApplicationContext());
        Log_D("initializeControls boolMembershipMasterSync " + membershipMasterSync);
        if (!membershipMasterSync) {
            Log_D("call master sync 1: true");
            masterSyncRequired = true;
        }
        // Because && binds tighter than ||, this reads: no sync date, or an empty sync date, or
        // (zero categories and zero items). With a stored date and 5 categories but 0 items, no
        // sync is forced here.
        String mSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE).getValue();
        int mediaCategoryCount = databaseHelper.getMediaCategoryCount();
        int mediaItemCount = databaseHelper.getMediaItemCount();
        Log_E("initializeControls mSyncDate " + mSyncDate + " mediaCategoryCount " + mediaCategoryCount + " mediaItemCount " + mediaItemCount);
        if (mSyncDate == null || mSyncDate.equalsIgnoreCase("") || (mediaCategoryCount == 0) && (mediaItemCount == 0)) {
            Log_D("initializeControls (mediaCategoryCount==0) && (mediaItemCount==0) callMasterSync");
            Log_D("call master sync 2: true");
            masterSyncRequired = true;
        } else {
            // When local data exists, a stored master-sync version that differs from
            // versionToUpdate also forces a sync; updateVersionMasterSync records the new version
            // after a successful ML sync.
            String versionMasterSync = getVersionMasterSync();
            Log_D("initializeControls mVersionMasterSync " + versionMasterSync);
            if (!versionMasterSync.equalsIgnoreCase(N21MobileAppInfo.versionToUpdate)) {
                Log_D("initializeControls mVersionMasterSync " + versionMasterSync + " if not equals " + N21MobileAppInfo.versionToUpdate + " callMasterSync");
                masterSyncRequired = true;
                Log_D("call master sync 3: true");
            } else {
                Log_D("initializeControls mVersionMasterSync " + versionMasterSync + " else equals " + N21MobileAppInfo.versionToUpdate + " already called callMasterSync");
                // Online with the version up to date: fetch top media, showing the loading dialog
                // only when no sync will open its own. Offline: build the banner from what is in
                // the database.
                if (isOnline()) {
                    if (!masterSyncRequired) {
                        showProgressDialog(this.getResources().getString(R.string.loading));
                    }
                    getTopMedia();
                } else {
                    setupViewPager();
                }
            }
        }

        Log_D("initializeControls bMasterSync " + masterSyncRequired);
        // callMasterSync opens its own progress dialog and starts the ML master sync; the rest of
        // the chain continues in onMlMasterSyncResponse.
        if (masterSyncRequired) {
            Log_D("initializeControls mainMasterSync Call bMasterSync " + masterSyncRequired);
            callMasterSync();
        }

        //call track usage n/w api
        int trackUsageCount = databaseHelper.getTrackUsageCount();
        Log_E("initializeControls trackUsageCount " + trackUsageCount);
        if (trackUsageCount > 0) {
            callPublicIpAddressApi();
        }

        // ShakeDetector initialization
        try {
            mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometer != null) {
                mShakeDetector = new ShakeDetector();
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                    @Override
                    public void onShake(int count) {
                        Log_D("mShakeDetector onShake " + count);
                        // A shake opens media share only when nothing is showing. If an alert
                        // dialog has ever been built, its state alone decides; the progress dialog
                        // is looked at only when currentDialog is null.
                        if (currentDialog != null) {
                            if (!currentDialog.isShowing()) {
                                callMediaShare();
                            }
                        } else if (progressDialog != null) {
                            if (!progressDialog.isShowing()) {
                                callMediaShare();
                            }
                        } else {
                            callMediaShare();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log_D("mShakeDetector Exception " + e);
        }

        boolean bFcmResetToken = N21MobileAppInfo.getFcmResetTokenStatus(appContext);
        Log_D("initializeControls bFcmResetToken " + bFcmResetToken+" mResetRegId "+resetRegId);
        // The 24-hour flag has to be computed before verifyEmail, which reads it.
        checkEmailVerifyAlertTime();
        verifyEmail();
    }

    /**
     * Decides which email-verification dialog to show, if any. The dialog is shown only when the
     * country alert flag is "Y" and the account is not verified ("N"). With a skip date, the
     * remaining days are 7 minus whole days since skipping: 50 hours gives 7 - 2 = 5 and the
     * before-dialog with X=5; 150 hours gives 1 and the one-day wording; 168 hours gives 0 and the
     * after-dialog.
     */
    private void verifyEmail() {
        UserData userDataEmailSkipDate = databaseHelper.getUserData(AppConstants.COL_VALUE_EMAIL_VER_SKIP_DATE);
        UserData userDataEmailVerified = databaseHelper.getUserData(AppConstants.COL_VALUE_EMAIL_VERIFIED);
        UserData userDataEmailAlert = databaseHelper.getUserData(AppConstants.COL_VALUE_EMAIL_VER_ALERT);
        emailVerSkipDate = userDataEmailSkipDate.getValue();
        emailVerified = userDataEmailVerified.getValue();
        emailVerAlert = userDataEmailAlert.getValue();

        if (CheckValues.checkNull(emailVerAlert) && CheckValues.checkNull(emailVerified)) {
            if (emailVerAlert.equalsIgnoreCase("Y")
                    && emailVerified.equalsIgnoreCase("N")) {
                if (CheckValues.checkNull(emailVerSkipDate)) {
                    long dateDiffInHours = N21MobileAppInfo.getServerDeviceDateDiff(emailVerSkipDate);
                    long remainingDaysToDisplay = 7 - (dateDiffInHours / 24);

                    Log_E("verifyEmail - mEmailVerSkipDate " + emailVerSkipDate + " dateDiffInHours: " + dateDiffInHours);
                    Log_E("verifyEmail - mEmailVerSkipDate " + emailVerSkipDate + " remainingDaysToDisplay : " + remainingDaysToDisplay);

                    // Remaining days from 1 to 7 give the skippable dialog, and only when the
                    // 24-hour gate allows it; any other value gives the after-dialog, which has no
                    // skip option and is not gated.
                    if ( (remainingDaysToDisplay <= 7) && (remainingDaysToDisplay > 0)) {
                        //less than 7 days since skipping
                        if (emailVerifyAlertEnabled) {
                            Log_E("verifyEmail before 7 days called");
                            if (remainingDaysToDisplay == 1) {
                                String alert1 = this.getResources().getString(R.string.email_verify_alert_before_1day);
                                String alert2 = this.getResources().getString(R.string.email_verify_alert_2);
                                // Both texts are joined with a blank line; {X} in the result is
                                // replaced with the number of remaining days.
                                String alert = alert1.concat("\n\n").concat(alert2).replace("{X}", "1");
                                showEmailVerifyDialogBefore(alert);
                            } else {
                                String alert1 = this.getResources().getString(R.string.email_verify_alert_before_7days);
                                String alert2 = this.getResources().getString(R.string.email_verify_alert_2);
                                String alert = alert1.concat("\n\n").concat(alert2).replace("{X}", String.valueOf(remainingDaysToDisplay));
                                showEmailVerifyDialogBefore(alert);
                            }
                        }
                    } else {
                        Log_E("verifyEmail after 7 days called");
                        String alert1 = this.getResources().getString(R.string.email_verify_alert_after_7days);
                        String alert2 = this.getResources().getString(R.string.email_verify_alert_2);
                        String alert = alert1.concat("\n\n").concat(alert2);
                        showEmailVerifyDialogAfter(alert);
                    }
                } else {
                    // With no skip date yet, a full seven days are shown as remaining, subject to
                    // the same 24-hour gate.
                    if (emailVerifyAlertEnabled) {
                        Log_E("verifyEmail before 7 days called when mEmailVerSkipDate is null ");
                        String alert1 = this.getResources().getString(R.string.email_verify_alert_before_7days);
                        String alert2 = this.getResources().getString(R.string.email_verify_alert_2);
                        String alert = alert1.concat("\n\n").concat(alert2).replace("{X}", "7");
                        showEmailVerifyDialogBefore(alert);
                    }
                }
            }
        }
    }

    /**
     * Sets emailVerifyAlertEnabled when at least 24 hours have passed since the last Verify or
     * Skip tap, or when no such tap is stored; both buttons of the before-dialog write that date.
     */
    private void checkEmailVerifyAlertTime() {
        String mLastEmailVerifyAlertDate = databaseHelper.getUserData(AppConstants.COL_VALUE_LAST_EMAIL_VERIFY_ALERT_DATE).getValue();
        if (mLastEmailVerifyAlertDate != null && mLastEmailVerifyAlertDate.length()>0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mLastEmailVerifyAlertDate);
            Log_E("checkEmailVerifyAlertTime  mLastSyncHours " + mLastSyncHours+" mLastEmailVerifyAlertDate "+mLastEmailVerifyAlertDate);
            if (mLastSyncHours >= 24) {
                Log_E("checkEmailVerifyAlertTime - enableEmailVerifyAlert= true mLastSyncHours=" +mLastSyncHours+ " session expired");
                emailVerifyAlertEnabled = true;
            } else {
                Log_E("checkEmailVerifyAlertTime - enableEmailVerifyAlert= false mLastSyncHours=" +mLastSyncHours+ " session is still active");
                emailVerifyAlertEnabled = false;
            }
        } else {
            Log_E("checkEmailVerifyAlertTime - enableEmailVerifyAlert=true mLastEmailVerifyAlertDate-null or emptymLastEmailVerifyAlertDate=" + mLastEmailVerifyAlertDate);
            emailVerifyAlertEnabled = true;
        }
    }

    /**
     * Title-cases each word and lower-cases the rest, keeping whitespace as it is: "jOHN
     * mcDONALD" becomes "John  Mcdonald". Null gives "".
     */
    private String capitilizeWords(String str){
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str);
        int sSize = sb.length();
        boolean cNext = true;
        char ch;
        for (int i = 0; i < sSize; i++) {
            ch = sb.charAt(i);
            if (cNext) {
                if (!Character.isWhitespace(ch)) {
                    // first character of a word becomes title case
                    sb.setCharAt(i, Character.toTitleCase(ch));
                    cNext = false;
                }
            } else {
                if (Character.isWhitespace(ch)) {
                    // sets the flag so next iteration of
                    // the loop will change char to capital
                    cNext = true;
                } else {
                    sb.setCharAt(i, Character.toLowerCase(ch));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Chooses an offline warning from dateDiff, returned by getInternetSyncDifference for the last
     * internet sync. A value of -10 or less leads to the grace-date handling; exactly -7, -8 or -9
     * shows a warning with the seventh date from getSeventhDate; any other value is only logged.
     */
    private void checkInternetSync(String mInternetSyncDate, String mDateFormat) {
        long dateDiff = N21MobileAppInfo.getInternetSyncDifference(mInternetSyncDate);
        Log_D("HomeActivity checkInternetSync dateDiff: " + dateDiff);
        Log_D("HomeActivity checkInternetSync mInternetGraceDate: " + internetGraceDate);
        if (dateDiff <= -10) {
            // From -30 to -10 with no grace date stored, the current local time is saved as the
            // grace date, and an alert that does not close the screen appears when the grace
            // difference is 0.
            if (dateDiff >= -30 && !CheckValues.checkNull(internetGraceDate)) {
                // Same local timestamp format that the auth handlers use when they write the
                // internet-sync date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                String mGraceDate = sdf.format(Calendar.getInstance().getTime());
                Log_D("checkInternetSync internetGraceDate " + mGraceDate);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_INTERNET_GRACE_DATE, mGraceDate));
                long graceDateDiff = N21MobileAppInfo.getInternetSyncDifference(internetGraceDate);
                Log_D("HomeActivity checkInternetSync graceDateDiff: " + graceDateDiff);
                if (graceDateDiff == 0) {
                    Log_D("HomeActivity you have to connect internet grace... graceDateDiff: " + graceDateDiff);
                    internetOfflineDialog(getResources().getString(R.string.home_internet_alert_message_close), false);
                }
            } else {
                // Below -30, or with a grace date already stored: a grace difference of 0 is only
                // logged, and any other value shows an alert whose OK button closes the screen.
                long graceDateDiff = N21MobileAppInfo.getInternetSyncDifference(internetGraceDate);
                Log_D("HomeActivity checkInternetSync graceDateDiff: " + graceDateDiff);
                if (graceDateDiff == 0) {
                    Log_D("HomeActivity checkInternetSyncyou have to connect internet grace... graceDateDiff: " + graceDateDiff);
                } else {
                    Log_D("HomeActivity checkInternetSyncyou have to connect internet close... dateDiff: " + dateDiff);
                    internetOfflineDialog(getResources().getString(R.string.home_internet_alert_message_close), true);
                }
            }
        } else if (dateDiff == -7) {
            Log_D("HomeActivity checkInternetSyncYou will not be able to use this app beyond 3  < 7th day Date> if your account is not verified by this date.... " + dateDiff);
            String mSeventhDate = N21MobileAppInfo.getSeventhDate(mInternetSyncDate, mDateFormat);
            internetOfflineDialog(getResources().getString(R.string.home_internet_alert_message_day).replace("{{Date}}", mSeventhDate), false);
        } else if (dateDiff == -8) {
            Log_D("HomeActivity checkInternetSyncYou will not be able to use this app beyond 2 < 7th day Date> if your account is not verified by this date.... " + dateDiff);
            String mSeventhDate = N21MobileAppInfo.getSeventhDate(mInternetSyncDate, mDateFormat);
            internetOfflineDialog(getResources().getString(R.string.home_internet_alert_message_day).replace("{{Date}}", mSeventhDate), false);
        } else if (dateDiff == -9) {
            Log_D("HomeActivity checkInternetSyncYou will not be able to use this app beyond 1 < 7th day Date> if your account is not verified by this date.... " + dateDiff);
            String mSeventhDate = N21MobileAppInfo.getSeventhDate(mInternetSyncDate, mDateFormat);
            internetOfflineDialog(getResources().getString(R.string.home_internet_alert_message_day).replace("{{Date}}", mSeventhDate), false);
        } else if (isOnline()) {
            Log_D("checkInternetSyncyou have already connected internet....  " + dateDiff);
        } else {
            Log_D("checkInternetSyncyou have to connect internet....  " + dateDiff);
        }
    }

    /**
     * Non-cancelable alert; when flag is true, OK also finishes the activity. It is stored in
     * currentDialog, so a shake does nothing while it is shown.
     */
    private void internetOfflineDialog(String message, boolean flag) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResources().getString(R.string.alert));
        builder1.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (flag) {
                                    dialogInterface.cancel();
                                    finish();
                                } else {
                                    dialogInterface.cancel();
                                }
                            }
                        });
        currentDialog = builder1.create();
        currentDialog.show();
    }

    /**
     * Opens the login screen with the Dialog, WebsiteURL and AltInstId extras and finishes the
     * home screen, so back does not return here.
     */
    private void callLoginScreen(boolean bDialog, String websiteURL, String altInstId) {
        Log_D("callLoginScreen ");
        Bundle bundle = new Bundle();
        bundle.putBoolean("Dialog", bDialog);
        bundle.putString("WebsiteURL", websiteURL);
        bundle.putString("AltInstId", altInstId);
        Intent i = new Intent(HomeActivity.this, LoginActivity.class);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }

    /**
     * Runs after a successful full auth started with no dialog and decides whether the user may
     * stay. It needs stored country and language values, otherwise it opens country selection; a
     * null user name opens login.
     */
    private void callNextScreen() {
        if ((countryId != "") && (languageCode != "")) {
            Log_D("callNextScreen mCountryId is already selected");
            if (userName != null) {
                Log_D("callNextScreen mProfileName not null " + userName + " check expiry date");
                Profile profile = databaseHelper.getProfile();
                String mExpiryDate = profile.getExpiryDate();
                Log_E("callNextScreen mExpiryDate " + mExpiryDate);
                // Days until expiry from the member getAccountExpiryDate; -100000 means the date
                // could not be read and the user stays.
                long mDaysCount = getAccountExpiryDate(mExpiryDate);
                Log_E("callNextScreen mDaysCount " + mDaysCount);
                String mMemGracePeriod = profile.getMemGracePeriod();
                Log_E("callNextScreen mMemGracePeriod " + mMemGracePeriod);

                long mGracePeriod = 0;
                // The grace period is parsed only when it is a non-empty value other than the text
                // "null"; otherwise it counts as 0 days.
                if (mMemGracePeriod != null && (mMemGracePeriod.length() > 0) && !mMemGracePeriod.equalsIgnoreCase("null")) {
                    mGracePeriod = Long.parseLong(mMemGracePeriod);
                }
                Log_E("callNextScreen mGracePeriod " + mGracePeriod);
                if (mDaysCount != -100000) {
                    // An expired account leaves at once when the grace is 0. With a 5-day grace,
                    // -3 >= -5 so the user stays, while -6 < -5 opens the account-expiry screen.
                    if (mDaysCount < 0) {
                        if (mGracePeriod == 0) {
                            Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount + "\n if (mGracePeriod == 0)..... " + mGracePeriod + " callAccountExpiry");
                            callAccountExpiry();
                        } else {
                            long days = -mGracePeriod;
                            if (mDaysCount >= days) {
                                Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount +
                                        "\n else (mGracePeriod == 0)..... " + days +
                                        "\n if mDaysCount >= mGracePeriod callHomeScreen");
                            } else {
                                Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount +
                                        "\n else (mGracePeriod == 0)..... " + days +
                                        "\n else mDaysCount >= mGracePeriod callAccountExpiry");
                                callAccountExpiry();
                            }
                        }
                    } else {
                        Log_D("callNextScreen mDaysCount > 0.... " + mDaysCount + " callHomeScreen");
                    }
                } else {
                    Log_E("callNextScreen else mDaysCount != -100000..... " + mDaysCount + " callHomeScreen");
                }

            } else {
                Log_D("callNextScreen mProfileName is null call login");
                callLoginScreen(false, "", "");
            }

        } else {
            Log_D("callNextScreen mCountryId is null");
            Intent i = new Intent(HomeActivity.this, CountryActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Exceptions from showing the toast are swallowed, so a failed toast cannot abort the response
     * handler that called it.
     */
    public void DisplayToast(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception E) {
        }
    }

    /**
     * Back press asks for confirmation instead of leaving straight away. The texts come from
     * getResourcesLang for newLanguageCode so they match the app language; Close resets the ML/MP
     * session flags and finishes, Cancel only closes the dialog.
     */
    private void backMethod() {
        Log_D("HomeActivity onBackPressed");
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        Resources resources = N21MobileAppInfo.getResourcesLang(HomeActivity.this,newLanguageCode);
        builder1.setMessage(resources.getString(R.string.home_alert))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                clearSharedPref();
                                finish();
                            }
                        })
                .setNegativeButton(resources.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
        currentDialog = builder1.create();

        try {
            // Button colours are set in the show listener because AlertDialog buttons exist only
            // after the dialog is shown.
            currentDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            });
        } catch (Exception exception) {
        }
        currentDialog.show();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Debug and error log helpers; both route through N21MobileAppInfo with this screen's prefix.
     */
    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msg);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
    }

    /**
     * Converts dp to pixels with the system display metrics and truncates: 12 dp at density 2.0
     * gives 24 px, and 12 dp at 1.5 gives 18.
     */
    public static int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Resets the ML and MP session flags on exit; commit writes synchronously, so the values are
     * saved before finish.
     */
    private void clearSharedPref() {
        Log_E("HomeActivity  clearSharedPref ");
        preferences = this.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ML_Session", false);
        editor.putBoolean("MP_Session", false);
        editor.commit();
    }

    private void callMediaLibrary() {
        Intent i = new Intent(HomeActivity.this, MyMediaActivity.class);
        startActivity(i);
    }

    private void callMediaShare() {
        Intent i = new Intent(HomeActivity.this, MyMsSearchActivity.class);
        startActivity(i);
    }

    private void callSearchScreen() {
        Intent i = new Intent(HomeActivity.this, SearchActivity.class);
        startActivity(i);
    }


    /**
     * Sets up the floating audio shortcut in the footer with a frame animation. A tap opens the
     * audio player when audio is active, otherwise it hides the footer; the last call sets the
     * starting visibility.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.home_footerView);
        audioShortcutImage = footerView.findViewById(R.id.float_shortcut_imageView);

        // setup animation drawable
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();
        // shortcut onclick
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAudioStatus(appContext)) {
                    Intent intent = new Intent(HomeActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(appContext);
    }

    /**
     * b shows or hides the footer; when it is shown, bPlaying picks the running animation or the
     * static pause image, and setBackgroundResource(0) removes the animation in the paused case.
     */
    private void displayHideAudioShortcut(boolean b, boolean bPlaying) {
        Log_D("displayHideAudioShortcut bPlaying " + b);
        try {
            if (b) {
                footerView.setVisibility(View.VISIBLE);
                if (bPlaying) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * Returns true when the player is enabled and audio is active, and in the same pass updates
     * the footer: animation when audioIsPlayOrPause is true, pause image when it is false, hidden
     * when no audio is active.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying = false;
        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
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
     * masterSyncPending is set before a master sync or full auth that must end with the reset-flag
     * call, and it is cleared only by status BE01. While it is set, the PL sync response calls the
     * reset API and the auth handler leaves the progress dialog open.
     */
    boolean controlsInitialized = false;
    boolean masterSyncPending = false;
    /**
     * Follows player state broadcasts while the screen is visible: Stop runs the full status
     * check, while Play and Pause only switch the footer icon. onResume registers it and onPause
     * unregisters it.
     */
    BroadcastReceiver audioAnimReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context+" activityPause "+activityVisible);
                if (activityVisible) {
                    if (N21MobileAppInfo.playerEnabled(context)) {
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


    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is about to be closed.
        try {
            Log_D("onPause called");
            wasPaused = true;
            isHomeInStack = true;
            topVideoPager.resumeAutoScroll();
            activityVisible = false;
            unregisterReceiver(audioAnimReceiver);
            mSensorManager.unregisterListener(mShakeDetector);
        } catch (Exception e) {
            Log_E("onPause Exception " + e);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log_E("onResume called ");
        try {
            if (!activityVisible) {
                Log_E("onResume activityPause " + activityVisible);
                checkAudioStatus(appContext);
            }
            if (isOnline()) {
                N21MobileAppInfo.checkLastVersionCheck(this);
            }

            activityVisible = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(PlayerConstants.ActionAnimStop);
            filter.addAction(PlayerConstants.ActionAnimPlay);
            filter.addAction(PlayerConstants.ActionAnimPause);
            // On TIRAMISU and later the receiver is registered as not exported, so only broadcasts
            // from inside the app reach it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(audioAnimReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(audioAnimReceiver,filter);
            }
            // register the shake detector
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            topVideoPager.resumeAutoScroll();
        } catch (Exception e) {
            Log_E("onResume Exception " + e);
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        callUserAuth(null);
        getTopMedia();
    }

    /**
     * Stops the audio player when its service is running, then clears all local data.
     */
    protected void resetApp() {
        boolean isRunning = N21MobileAppInfo.isMusicServiceRunning(getApplicationContext());
        if (!isRunning) {
            Log_E("checkPlayer relayReset service player is not playing " + isRunning);
            clearData();
        } else {
            Log_E("checkPlayer relayReset service player is playing " + isRunning);
            N21MobileAppInfo.stopAudioPlayer(getApplicationContext());
            clearData();
        }
    }

    /**
     * Wipes local state and restarts the app: it drops every table, deletes each top-level entry
     * in the media folder, cancels all notifications, starts the splash screen in a cleared task
     * and kills the process so static state starts fresh.
     */
    protected void clearData() {
        File externalStorageDirectory = AppFolders.getMediaFolder(this.getApplicationContext());
        Log_D("clearData  " + externalStorageDirectory.toString());
        File[] fileArray = externalStorageDirectory.listFiles();
        Log_D("clearData " + fileArray.length + " " + fileArray);
        databaseHelper.dropAllTable();
        databaseHelper.closeDB();

        for (int i = 0; i < fileArray.length; i++) {
            String strFile = fileArray[i].toString();
            Log_D("clearData strFile " + i + " " + strFile);
            // File.delete removes files and empty folders; a folder that still has contents stays
            // and the log shows false.
            boolean boolDelete = new File(strFile).delete();
            Log_D("clearData boolDelete status " + i + " " + boolDelete);
        }

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Log_D("clearData remove all notifications ");

        Intent i = new Intent(HomeActivity.this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A network that is connecting counts as online as well as one that is connected; no active
     * network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so
     * dismissProgressDialog reaches the latest one.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Whole days from today's UTC date to the date part (before 'T') of the expiry string: 5 days
     * ahead gives 5, today gives 0, two days ago gives -2. It returns -100000 for null, for the
     * text "null", and when parsing fails or the date has fewer than three dash-separated parts,
     * since the caught exceptions leave the initial value.
     */
    public long getAccountExpiryDate(String expDate) {
        long mDaysCount = -100000;
        if (expDate != null) {
            if (!expDate.equalsIgnoreCase("null")) {
                try {
                    String[] expDateArr = expDate.split("T");
                    String[] expDateArrVal = expDateArr[0].split("-");
                    Log_D("getAccountExpiryDate expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal + " mExpiryDate " + expDate);
                    Calendar mCalendar = Calendar.getInstance();
                    Date now = new Date();
                    SimpleDateFormat simpleDateFormatToday = new SimpleDateFormat("yyyy-MM-dd");
                    simpleDateFormatToday.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String todayUTCString = simpleDateFormatToday.format(mCalendar.getTime());
                    // Today is formatted and parsed again in UTC, so both dates are UTC midnights
                    // and their difference is an exact number of days.
                    Date mTodayDate = simpleDateFormatToday.parse(todayUTCString);
                    Log_D("getAccountExpiryDate UTC Time is: " + simpleDateFormatToday.format(now) + " today " + simpleDateFormatToday.format(mTodayDate));
                    String dateInString = expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2];
                    Date date1 = simpleDateFormatToday.parse(todayUTCString);
                    Date date2 = simpleDateFormatToday.parse(dateInString);
                    Log_D("getAccountExpiryDate todays's Date1 " + simpleDateFormatToday.format(date1) + " expiry Date2 " + simpleDateFormatToday.format(date2));
                    if (date1.after(date2)) {
                        Log_D("getAccountExpiryDate today's date is after Date2");
                        mDaysCount = daysBetweenLong(date2, date1);
                    } else if (date1.before(date2)) {
                        Log_D("getAccountExpiryDate today's date is before Date2");
                        mDaysCount = daysBetweenLong(date2, date1);
                        Log_D("getAccountExpiryDate date difference " + mDaysCount);
                    }
                    if (date1.equals(date2)) {
                        Log_D("getAccountExpiryDate Date1 is equal Date2");
                        mDaysCount = 0;
                    }
                } catch (ParseException e) {
                    Log_E("getAccountExpiryDate ParseException " + e);
                } catch (Exception e) {
                    Log_E("getAccountExpiryDate Exception " + e);
                }
            }
        }
        return mDaysCount;
    }

    /**
     * Returns the stored master-sync version; when the key is missing, it falls back to
     * oldVersionToUpdate, which differs from versionToUpdate wherever the caller's comparison is
     * expected to force a sync.
     */
    public String getVersionMasterSync() {
        String mVersionMasterSync = "";
        preferences = this.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains("Version_MasterSync")) {
            mVersionMasterSync = preferences.getString("Version_MasterSync", N21MobileAppInfo.oldVersionToUpdate);
            Log_D("getVersionMasterSync sharedPref contains mVersionMasterSync " + mVersionMasterSync);
        } else {
            mVersionMasterSync = N21MobileAppInfo.oldVersionToUpdate;
            editor.putString("Version_MasterSync", mVersionMasterSync);
            Log_E(" getVersionMasterSync sharedPref not contains Version_MasterSync set old version " + mVersionMasterSync);
        }
        return mVersionMasterSync;
    }

    /**
     * Opens the "setting account" dialog and starts the ML master sync; the result arrives in
     * onMlMasterSyncResponse.
     */
    private void callMasterSync() {
        Log_D("callMasterSync");
        showProgressDialog(getResources().getString(R.string.please_wait_setting_account));
        new MLMasterSyncApi(HomeActivity.this, installationId, countryId, notificationServiceType, registrationId).execute("");
    }

    /**
     * Records versionToUpdate after a successful ML sync, so the next start finds the versions
     * equal and skips the forced sync.
     */
    private void updateVersionMasterSync() {
        Log_D("updateVersionMasterSync ");
        preferences = this.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Version_MasterSync", N21MobileAppInfo.versionToUpdate);
        editor.commit();
    }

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
                Log_E("onMlMasterSyncResponse boolMembershipMasterSync " + membershipMasterSync);
                if (!membershipMasterSync) {
                    Log_E("onMlMasterSyncResponse boolMembershipMasterSync " + membershipMasterSync + " call mp master sync");
                    callMpMasterSyncApi();
                } else {
                    callPLMasterSync();
                    setupViewPager();
                }
                updateVersionMasterSync();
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
                // An unknown status also clears the in-app update last-check date, which makes
                // checkInAppUpdateLastCheckTime allow the update check on the next start.
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                dismissProgressDialog();
            }
        } catch (Exception e) {
            Log_E("onMlMasterSyncResponse Exception " + e);
            dismissProgressDialog();
        }

    }

    /**
     * Both outcomes build the banner and close the dialog, but only success goes on to the PL
     * sync.
     */
    private void callMpMasterSyncApi() {
        new MPMasterSyncPresenter(new MPMasterSyncListener() {
            @Override
            public void failure(String mResponse, String mStatus, String mErrorMessage) {
                Log_E("callMpMasterSyncApi failure ");
                setupViewPager();
                dismissProgressDialog();
                DisplayToast(mErrorMessage);
            }

            @Override
            public void success(String mResponse, String mStatus) {
                Log_E("callMpMasterSyncApi success mStatus " + mStatus + " mResponse " + mResponse);
                setupViewPager();
                dismissProgressDialog();
                callPLMasterSync();
            }
        }).getMPMasterSync(this, installationId, countryId);
    }

    /**
     * Starts the PL master sync; its result arrives in onPLMasterSyncResponse.
     */
    private void callPLMasterSync() {
        Log_D("callPLMasterSync ");
        new PLMasterSyncApi(HomeActivity.this, installationId, countryId, "").execute("");
    }

    /**
     * Collects device and app details and runs the full auth call. A non-null dialog comes from
     * the email "already verified" button and stops callNextScreen from running on success.
     */
    private void callUserAuth(DialogInterface dialog) {
        final Profile profile = databaseHelper.getProfile();
        memId = profile.getMemId();
        membType = profile.getMembType();
        pinLevelId = profile.getPinlevelId();
        dUplineIbo = profile.getDUplineIBO();

        String androidId = N21MobileAppInfo.getDeviceId(getApplicationContext());

        String mOldDeviceId = N21MobileAppInfo.getOldDeviceId(getApplicationContext());

        String mOldDeviceIdAPI = "";
        // The old device id is sent only when one is stored and differs from the current id;
        // otherwise an empty string is sent.
        if (mOldDeviceId != null && (mOldDeviceId.length() > 0)) {
            if (!androidId.equalsIgnoreCase(mOldDeviceId)) {
                mOldDeviceIdAPI = mOldDeviceId;
            }
        } else {
            mOldDeviceIdAPI = "";
        }

        String mDeviceModel = android.os.Build.MODEL;
        String mDeviceVersion = android.os.Build.VERSION.RELEASE;

        syncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE).getValue();
        registrationId = databaseHelper.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID).getValue();
        if (registrationId == null) {
            registrationId = "";
        }
        Log_D("callRefreshData  mAndroidId " + androidId + " mOldDeviceId " + mOldDeviceId + " mOldDeviceIdAPI " + mOldDeviceIdAPI + " mDeviceModel " + mDeviceModel
                + " mDeviceVersion " + mDeviceVersion + " mRegistrationId " + registrationId);

        // The version sent is "v" plus the package versionName, with N21MobileAppInfo.versionName
        // as the fallback if the lookup fails.
        String mAppVersion = N21MobileAppInfo.versionName;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mAppVersion = "v" + packageInfo.versionName;
            Log_D("callRefreshData Version " + mAppVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Log_E("callRefreshData NameNotFoundException " + e);

        } catch (Exception e) {
            Log_E("callRefreshData Exception " + e);
        }

        userAuthCheck(userName, decryptedPassword, androidId, mOldDeviceIdAPI, "android",
                mDeviceModel, registrationId, mDeviceVersion, installationId, mAppVersion, languageCode,
                syncDate, notificationServiceType,dialog);
    }

    /**
     * Reloads the membership fields first, so userAuthLiteApiResponse compares the server's values
     * against current ones; offline it stops the spinner and shows a toast instead of calling.
     */
    private void callUserAuthLiteApi() {
        final Profile profile = databaseHelper.getProfile();
        memId = profile.getMemId();
        membType = profile.getMembType();
        pinLevelId = profile.getPinlevelId();
        dUplineIbo = profile.getDUplineIBO();

        if (isOnline()) {
            Log_D("callLsDetailsApi when isOnline true");
            swipeRefreshLayout.setRefreshing(true);
            new UserAuthLiteApi(HomeActivity.this, installationId, userName).execute("");
        } else {
            Log_D("isOnline false");
            swipeRefreshLayout.setRefreshing(false);
            DisplayToast(this.getResources().getString(R.string.check_internet));
        }
    }

    @Override
    public void userAuthLiteApiResponse(String mResponse, String mStatus, String mMemId, String mMemType,
                                        String mPinLevelId, String mDUplineIBO, String mRequiresMasterSync) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            if (mResponse == null) {
                DisplayToast(this.getResources().getString(R.string.internet_timeout));
                swipeRefreshLayout.setRefreshing(false);
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(this.getResources().getString(R.string.internet_timeout));
                swipeRefreshLayout.setRefreshing(false);
            } else if (mStatus.equalsIgnoreCase("BJ01")) {
                Log_E("on userAuthLiteApiResponse listener status=BJ01 called");
                Log_E("on userAuthLiteApiResponse mStatus=BJ01 mResponse " + mResponse + " mMemId:" + mMemId + " mMemType:" + mMemType + " mPinLevelId:" + mPinLevelId + " mDUplineIBO:" + mDUplineIBO);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                // Local-time internet-sync date, read by checkInternetSync when offline; the UTC
                // lite date below restarts the 30-minute gate.
                String CurrentDate = sdf.format(Calendar.getInstance().getTime());
                Log_D("userAuthCheck mSyncInternetDate " + CurrentDate);
                UserData userData = new UserData(AppConstants.COL_VALUE_Sync_Internet, CurrentDate);
                databaseHelper.InsertUpdateUserData(userData);

                String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                Log_D("userAuthLiteApiResponse mLastSyncDate[current date]" + mLastSyncDate);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE, mLastSyncDate));

                N21MobileAppInfo.checkMembershipIdDbAndTypeDb(getApplicationContext(), memId, mMemId, membType, mMemType);
                N21MobileAppInfo.checkPinLevelIdDb(getApplicationContext(), pinLevelId, mPinLevelId);
                N21MobileAppInfo.checkDUplineIBODb(getApplicationContext(), dUplineIbo, mDUplineIBO);

                membershipMasterSync = N21MobileAppInfo.getMembershipMasterSync(this.getApplicationContext());
                Log_D("initializeControls boolMembershipMasterSync from userAuthLiteResponse " + membershipMasterSync);

                String mRegisterID = databaseHelper.getProfile().getResetRegId();
                if (CheckValues.checkNull(mRegisterID)) {
                    // A profile ResetRegId of "Y" deletes the push token and requests a new one,
                    // which is then sent to the server.
                    if (mRegisterID.equalsIgnoreCase("Y")) {
                        deleteFcmToken();
                    }
                }

                // The two branches are exclusive: with the membership flag false a full auth runs,
                // and with it true a server request for master sync ("Y") runs the sync directly;
                // either way masterSyncPending makes the chain end with the reset-flag call.
                if (!(membershipMasterSync)) {
                    Log_D("call userAuth ");
                    masterSyncPending = true;
                    callUserAuth(null);
                }
                if (mRequiresMasterSync.equalsIgnoreCase("Y")) {
                    if (membershipMasterSync) {
                        Log_D("mRequiresMasterSync:" + mRequiresMasterSync + "Calling Mastersync");
                        masterSyncPending = true;
                        callMasterSync();
                    }
                }
                //Credits hidden for Trial Membership
                if (CheckValues.checkNull(mMemType)) {
                    if (mMemType.equalsIgnoreCase("T")) {
                        creditsText.setVisibility(View.GONE);
                        creditsValueText.setVisibility(View.GONE);

                    } else {
                        creditsText.setVisibility(View.VISIBLE);
                        creditsValueText.setVisibility(View.VISIBLE);

                    }
                }

            } else if (mStatus.equalsIgnoreCase("BJ02")) {
                DisplayToast(this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
            } else if (mStatus.equalsIgnoreCase("BJ03")) {
                DisplayToast(this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
            } else if (mStatus.equalsIgnoreCase("BJ04")) {
                // BJ04 and BJ07 open blocking dialogs that close the screen or reset the app; BJ05
                // offers an upgrade.
                showFinishDialog(getResources().getString(R.string.license_deleted), getResources().getString(R.string.close));
            } else if (mStatus.equalsIgnoreCase("BJ05")) {
                showAssociateMemberAlert();
            } else if (mStatus.equalsIgnoreCase("BJ06")) {
                DisplayToast(this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
            } else if (mStatus.equalsIgnoreCase("BJ07")) {
                LicenseRevokeDialog(getResources().getString(R.string.license_revoked));
            } else {
                DisplayToast(this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

            }
        } catch (Exception e) {
            Log_E("on userAuthLiteApiResponse Exception " + e);
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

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
                Log_E("onNLSyncResponse boolMembershipMasterSync " + membershipMasterSync);
                if (masterSyncPending) {
                    callResetMasterSyncFlagApi();
                } else
                    dismissProgressDialog();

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
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                dismissProgressDialog();
            }
        } catch (Exception e) {
            Log_E("onNLSyncResponse Exception " + e);
            dismissProgressDialog();
        }

    }

    /**
     * Opens the account-expiry screen and finishes the home screen.
     */
    private void callAccountExpiry() {
        Intent i = new Intent(HomeActivity.this, AccExpiryActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the upgrade web link from the ApiConstants parts, the country URL and the SSO
     * signature, and opens it in a browser.
     */
    private void callUpgradeLink(String SSOSign) {
        try {
            Log_D("callUpgradeLink mCounUrl " + counUrl + " " + SSOSign);
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + SSOSign + "&" + ApiConstants.web_Pcode + ApiConstants.upgrade_PCode;
            Log_D("callUpgradeLink url " + url);
            Uri webpage = Uri.parse(url);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intentWeb);
        } catch (Exception e) {
            Log_E("callUpgradeLink url Exception " + e);
        }
    }

    /**
     * Same link shape as the upgrade link, with the email-verification code and the extra P1
     * parameter added.
     */
    private void callUpdateProfileLinkForEmailVerification(String SSOSign) {
        try {
            Log_D("callUpdateProfileLink mCounUrl " + counUrl + " " + SSOSign);
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + SSOSign + "&" +
                    ApiConstants.web_Pcode + ApiConstants.updateProfile_email_verification_PCode + "&" + ApiConstants.web_P1;
            Log_D("callUpdateProfileLink url " + url);
            Uri webpage = Uri.parse(url);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intentWeb);
        } catch (Exception e) {
            Log_E("callUpdateProfileLink url Exception " + e);
        }
    }

    /**
     * Clears the lite last-sync date, so the next start runs the lite check again. With an
     * installation id the user may Upgrade (shows progress and requests an SSO signature for link
     * type 1) or Close; without one only Close is offered. Both Close buttons finish the screen.
     */
    protected void showAssociateMemberAlert() {
        Log_D("userAuthLiteApiResponse COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE [empty]");
        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE, ""));

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getResources().getString(R.string.associate_member_alert));
        builder1.setCancelable(false);
        if (CheckValues.checkNull(installationId)) {
            builder1.setPositiveButton(getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    getSSOSign(1);
                }
            });
            builder1.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            builder1.setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        builder1.show();
    }

    /**
     * Non-cancelable message whose single button finishes the activity.
     */
    protected void showFinishDialog(String message, String ok) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder1.show();
    }

    /**
     * Offers a full reset in red text. Reset clears the preferences and, when no download service
     * is running, wipes the app at once; otherwise it stops downloads first. Cancel finishes the
     * screen.
     */
    public void LicenseRevokeDialog(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        Spanned html = Html.fromHtml("<font color='#ff0000'>" +
                this.getResources().getString(R.string.reset) + "</font>");
        builder1.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(html,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                N21MobileAppInfo.resetPreferences(HomeActivity.this.getApplicationContext());
                                boolean isDownloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(getApplicationContext());
                                if(!isDownloadServiceRunning){
                                    Log_E("relayReset down service "+isDownloadServiceRunning+" ........delete download file uncompleted ");
                                    resetApp();
                                }else{
                                    Log_E("relayReset down service "+isDownloadServiceRunning+"...... downloading  files  ");

                                    // stop the running download service
                                    DownloadConstants.cancelAllDownloads = true;
                                    Log_E(" stop download service DownloadConstants.cancelAllDownloads "+DownloadConstants.cancelAllDownloads);
                                    Intent downloadServiceIntent = new Intent(HomeActivity.this, DownloadService.class);
                                    downloadServiceIntent.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        startForegroundService(downloadServiceIntent);
                                    else
                                        startService(downloadServiceIntent);

                                    // Static download lists are emptied and the completion marker
                                    // set before the wipe, so no download state survives into the
                                    // restart.
                                    DownloadConstants.downList = null;
                                    DownloadConstants.downCepIdList = null;
                                    DownloadConstants.downTrueList = null;
                                    DownloadConstants.downComplete = 2;
                                    DownloadConstants.downCompletedIdList = null;
                                    DownloadConstants.tempDownCepIdList = null;

                                    resetApp();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
        currentDialog = builder1.create();
        currentDialog.show();
    }

    /**
     * Connects each tile's layout and icon to the same destination, so a tap on either opens the
     * screen; touch listeners at the end swap icons for pressed feedback.
     */
    private void listeners() {
        mediaLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMediaLibrary();
            }
        });

        mediaLibraryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMediaLibrary();
            }
        });

        mediaPackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MediaPackActivity.class);
                startActivity(i);
            }
        });

        mediaPackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MediaPackActivity.class);
                startActivity(i);
            }
        });

        cepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both CEP tiles run this database update on every tap, before the CEP screen
                // opens.
                databaseHelper.getCepIdAndUpdateToMemId_v131();
                Intent i = new Intent(HomeActivity.this, CepSubActivity.class);
                startActivity(i);
            }
        });

        cepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseHelper.getCepIdAndUpdateToMemId_v131();
                Intent i = new Intent(HomeActivity.this, CepSubActivity.class);
                startActivity(i);
            }
        });

        mediaShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMediaShare();
            }
        });

        mediaShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMediaShare();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSearchScreen();
            }
        });

        playlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, PlayListActivity.class);
                startActivity(i);
            }
        });

        playlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, PlayListActivity.class);
                startActivity(i);
            }
        });

        myDownloadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MyDownloadsActivity.class);
                startActivity(i);
            }
        });

        myDownloadsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MyDownloadsActivity.class);
                startActivity(i);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MoreActivity.class);
                startActivity(i);
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MoreActivity.class);
                startActivity(i);
            }
        });

        // Returns false so touches on the banner mask pass through to the views below.
        bannerMaskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Turns pull-to-refresh off after a horizontal swipe of more than 100 px, so paging the
        // banner does not count as a pull; it is turned on again at the next touch down. Down at
        // x=50 and up at x=200 gives a delta of 150, so refresh stays off. Returning false lets
        // the pager scroll as usual.
        topVideoPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        float deltaX = touchUpX - touchDownX;
                        swipeRefreshLayout.setEnabled(true);
                        if (Math.abs(deltaX) > 100) {
                            if (touchUpX > touchDownX) {
                                // Left to Right swipe action
                                swipeRefreshLayout.setEnabled(false);
                            } else {
                                // Right to Left swipe action
                                swipeRefreshLayout.setEnabled(false);
                            }
                        } else {
                            swipeRefreshLayout.setEnabled(true);
                        }
                        break;
                    default:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        liveStreamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, LiveStreamsActivity.class);
                startActivity(i);
            }
        });

        liveStreamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, LiveStreamsActivity.class);
                startActivity(i);
            }
        });

        ticketsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, TicketsActivity.class);
                startActivity(i);
            }
        });

        ticketsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, TicketsActivity.class);
                startActivity(i);
            }
        });

        notificationBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });

        // Shows the pressed icon on touch down and the normal one on up or cancel; returning false
        // lets the click listener still fire.
        mediaLibraryLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mediaLibraryIcon.setImageResource(R.drawable.home_media_lib_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mediaLibraryIcon.setImageResource(R.drawable.home_media_lib);
                        break;
                }
                return false;
            }
        });
        mediaShareLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mediaShareIcon.setImageResource(R.drawable.home_media_share_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mediaShareIcon.setImageResource(R.drawable.home_media_share);
                        break;
                }
                return false;
            }
        });
        mediaPackLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mediaPackIcon.setImageResource(R.drawable.home_media_pack_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mediaPackIcon.setImageResource(R.drawable.home_media_pack);
                        break;
                }
                return false;
            }
        });
        cepLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cepIcon.setImageResource(R.drawable.home_cep_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        cepIcon.setImageResource(R.drawable.home_cep);
                        break;
                }
                return false;
            }
        });
        liveStreamLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        liveStreamIcon.setImageResource(R.drawable.home_live_stream_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        liveStreamIcon.setImageResource(R.drawable.home_live_stream);
                        break;
                }
                return false;
            }
        });
        myDownloadsLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myDownloadsIcon.setImageResource(R.drawable.home_my_downloads_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        myDownloadsIcon.setImageResource(R.drawable.home_my_downloads);
                        break;
                }
                return false;
            }
        });
        playlistLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playlistIcon.setImageResource(R.drawable.home_playlist_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        playlistIcon.setImageResource(R.drawable.home_playlist);
                        break;
                }
                return false;
            }
        });
        moreLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moreIcon.setImageResource(R.drawable.home_more_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        moreIcon.setImageResource(R.drawable.home_more);
                        break;
                }
                return false;
            }
        });
        ticketsLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ticketsIcon.setImageResource(R.drawable.ticket_home_icon_tap);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ticketsIcon.setImageResource(R.drawable.ticket_home_icon);
                        break;
                }
                return false;
            }
        });

    }

    // Fills the top banner with top videos, then recent videos and audios up to three items
    protected void setupViewPager() {
        // Top-media ids are stored as one comma-separated string; ids that have no stored media
        // item are skipped.
        String topVideosString = databaseHelper.getUserData(AppConstants.COL_VALUE_TOP_VIDEOS).getValue();
        topVideos.clear();
        Log_E("setViewPagerData mTopVideos " + topVideosString);
        if (topVideosString != null && !topVideosString.isEmpty()) {
            String[] topVideosStringTemp = topVideosString.split(",");
            for (int i = 0; i < topVideosStringTemp.length; i++) {
                MediaItem mediaItem = databaseHelper.getMediaItemById(topVideosStringTemp[i]);
                if (CheckValues.checkNull(mediaItem.getItemId())) {
                    topVideos.add(mediaItem);
                }
            }
        }
        Log_E("setViewPagerData mediaItemTop3 size " + topVideos.size());
        // Fewer than three entries are topped up: recent videos up to 3, 2 or 1 slots for 0, 1 or
        // 2 existing entries, then recent audio with the limit worked out again from the new size.
        // With 1 top item and 1 recent video the size becomes 2, so one audio is added; if the
        // videos already fill three slots, no audio is queried.
        if (topVideos.size() < 3) {
            int videoLimit = 0;
            int audioLimit = 0;
            if (topVideos.isEmpty()) {
                videoLimit = 3;
            } else if (topVideos.size() == 1) {
                videoLimit = 2;
            } else {
                videoLimit = 1;
            }

            String conditionText = getConditionText();
            // Recent items must be mp4 files in the media library with credits other than '0', and
            // items already in the banner are excluded by the condition text.
            List mediaItemRecent = databaseHelper.getMediaItemListRecent("file_ext='.mp4' AND credits!='0' AND media_type='ML'" + conditionText, videoLimit);
            Log_E("setViewPagerData mediaItemRecent " + mediaItemRecent.size());
            topVideos.addAll(mediaItemRecent);

            List mediaItemRecent2 = new ArrayList();
            if (topVideos.isEmpty()) {
                audioLimit = 3;
            } else if (topVideos.size() == 1) {
                audioLimit = 2;
            } else {
                audioLimit = 1;
            }

            conditionText = getConditionText();
            if (topVideos.size() < 3) {
                mediaItemRecent2 = databaseHelper.getMediaItemListRecent("file_ext='.mp3' AND credits!='0' AND media_type='ML'" + conditionText, audioLimit);
                topVideos.addAll(mediaItemRecent2);
            }
            Log_E("setViewPagerData mediaItemRecent after audio " + mediaItemRecent2.size() + " video " + mediaItemRecent.size() + " top video " + topVideos.size());
        }

        for (int i = 0; i < topVideos.size(); i++) {
            Log_E("setViewPagerData for mediaItemTop3 " + i + " title " + ((MediaItem) topVideos.get(i)).getItemTitle());
        }
        if (!topVideos.isEmpty()) {
            sliderImage.setVisibility(View.GONE);
            Log_D("setViewPagerData mediaItemRecent is not empty ");
            // A new adapter is built over topVideos, with this activity as the tap listener and
            // the country URL passed along.
            infiniteAdapter = new DemoInfiniteAdapter(appContext, topVideos, counUrl, this, true);
            topVideoPager.setAdapter(infiniteAdapter);
            // The selected dot is a white 12x4 dp bar; unselected dots are the same bar at 40%
            // alpha.
            indicatorView.setHighlighterViewDelegate((layout) -> {
                View view = new View(HomeActivity.this);
                view.setLayoutParams(new FrameLayout.LayoutParams(dpToPixel(12), dpToPixel(4)));
                view.setBackgroundColor(getResources().getColor(R.color.white));
                return view;
            });
            indicatorView.setUnselectedViewDelegate((layout) -> {
                View view = new View(HomeActivity.this);
                view.setLayoutParams(new LinearLayout.LayoutParams(dpToPixel(12), dpToPixel(4)));
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setAlpha(0.4f);
                return view;
            });
            // Scroll progress from the looping pager is passed on so the indicator follows the
            // visible page.
            topVideoPager.setOnIndicatorProgress((selectingPosition, progress) -> {
                indicatorView.onPageScrolled(selectingPosition, progress);
                return null;
            });
            indicatorView.updateIndicatorCounts(topVideoPager.getIndicatorCount());
        } else {
            // With nothing to show, the static slider image replaces the carousel.
            sliderImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the banner's item ids into an exclusion clause: ids 12 and 40 give " AND item_id NOT
     * IN (12,40)". An empty list gives "", so the query adds no filter.
     */
    private String getConditionText() {
        String mediaIds = "";
        String conditionText = "";
        for (int i = 0; i < topVideos.size(); i++) {
            if (mediaIds.equalsIgnoreCase("")) {
                mediaIds = ((MediaItem) topVideos.get(i)).getItemId();
            } else {
                mediaIds = mediaIds + "," + ((MediaItem) topVideos.get(i)).getItemId();
            }
        }
        if (mediaIds != null && mediaIds.length() > 0) {
            conditionText = " AND " + "item_id NOT IN (" + mediaIds + ")";
        }
        return conditionText;
    }

    /**
     * Fetches top media on a background thread and handles the reply on the main thread. A null
     * reply fails in the string check and goes to the catch, which logs and closes the dialog.
     */
    private void getTopMedia() {

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("getTopMedia msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("getTopMedia mStatus " + mStatus);
                            // BD01 saves the fetch time that starts the 8-hour gate and stores the
                            // returned items; the banner is rebuilt only when no master sync is
                            // running, since the sync chain builds it itself.
                            if (mStatus.equalsIgnoreCase("BD01")) {
                                String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("getTopMedia mLastSyncDate[current date]" + mLastSyncDate);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_TOP_MEDIA_LAST_SYNC_DATE, mLastSyncDate));
                                JSONArray jsonTopVideosArr = jsonObj.getJSONArray("TopVideos");
                                Log_D("getTopMedia jsonTopVideosArr " + jsonTopVideosArr.toString());
                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), jsonTopVideosArr);
                                if(!masterSyncRequired)
                                    setupViewPager();
                            } else if (mStatus.equalsIgnoreCase("BD02")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BD03")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BD04")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // The dialog is left for the sync chain whenever a master sync was started at
                    // start-up.
                    if(!masterSyncRequired){
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log_E("getTopMedia Exception " + e);
                    if(!masterSyncRequired) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        };

        // Runs the request with the installation id; whatever comes back, a string or null, is
        // posted to the handler.
        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.TopMedia;
                    strContent = connection.topMedia(url, installationId);
                } catch (Exception E) {
                    Log_E("getTopMedia Exception " + E);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Sets the expiry line from the day count given by N21MobileAppInfo.getAccountExpiryDate. With
     * auto-renewal "Y": 5 days gives the plural renew text with {{2}}=5, 1 gives the singular
     * text, and 0 or fewer gives "shortly". Without it: 5 and 1 give the expiry texts, 0 gives
     * "today", a negative count gives "expired". -100000 gives an empty line.
     */
    private void updateDays(String mExpiryDate) {
        Log_D("updateDays mExpiryDate " + mExpiryDate);
        long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mExpiryDate);
        Log_E("updateDays mDaysCount " + mDaysCount);

        if(autoRenewal.equalsIgnoreCase("Y")) {
            //auto renewal: "Membership will auto renew in X days", or "shortly" when expired
            if (mDaysCount != -100000) {
                if (mDaysCount < 0) {
                    accountExpiryText.setText(getResources().getString(R.string.membership_will_auto_renew_shortly));
                } else if (mDaysCount > 1) {
                    String membership = getResources().getString(R.string.membership_will_auto_renew_in_X_days).replace("{{2}}", "" + mDaysCount);
                    accountExpiryText.setText(membership);
                } else if (mDaysCount == 1) {
                    String membership = getResources().getString(R.string.membership_will_auto_renew_in_X_day).replace("{{1}}", "" + mDaysCount);
                    accountExpiryText.setText(membership);
                } else if (mDaysCount == 0) {
                    accountExpiryText.setText(getResources().getString(R.string.membership_will_auto_renew_shortly));
                } else {
                    accountExpiryText.setText("");
                }
            } else {
                accountExpiryText.setText("");
            }
        }else{
            //notify account expiry
            if (mDaysCount != -100000) {
                if (mDaysCount < 0) {
                    accountExpiryText.setText(getResources().getString(R.string.your_account_has_expired));
                } else if (mDaysCount > 1) {
                    String membership = getResources().getString(R.string.for_account_expiry_days).replace("{{2}}", "" + mDaysCount);
                    accountExpiryText.setText(membership);
                } else if (mDaysCount == 1) {
                    String membership = getResources().getString(R.string.for_account_expiry_day).replace("{{1}}", "" + mDaysCount);
                    accountExpiryText.setText(membership);
                } else if (mDaysCount == 0) {
                    accountExpiryText.setText(getResources().getString(R.string.for_account_expiry_today));
                } else {
                    accountExpiryText.setText("");
                }
            } else {
                accountExpiryText.setText("");
            }
        }
    }


    /**
     * Runs the full auth call on a background thread and handles the reply on the main thread. On
     * AB01 it rebuilds and saves the whole profile from the response; other statuses mostly send
     * the user to login or open a blocking dialog.
     */
    private void userAuthCheck(String userName, String password, String deviceId, String oldDeviceId,
                               String osType, String deviceModel, String registrationId, String latestVersionOS,
                               String installationId, String version, String language, String syncDate,
                               String notificationService, final DialogInterface dialog) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("userAuthCheck msgString " + msgString);
                    swipeRefreshLayout.setRefreshing(false);
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("userAuthCheck status " + mStatus);
                            if (mStatus.equalsIgnoreCase("AB01")) {
                                // Stores the local-time internet-sync date, clears the grace date
                                // (so the offline countdown starts over), the UTC full-auth date,
                                // and the lite-auth date, which holds off the lite check for 30
                                // minutes.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                String CurrentDate = sdf.format(Calendar.getInstance().getTime());
                                Log_D("userAuthCheck mSyncInternetDate " + CurrentDate);
                                UserData userData = new UserData(AppConstants.COL_VALUE_Sync_Internet, CurrentDate);
                                databaseHelper.InsertUpdateUserData(userData);

                                UserData userDataC = new UserData(AppConstants.COL_VALUE_INTERNET_GRACE_DATE, "");
                                databaseHelper.InsertUpdateUserData(userDataC);

                                final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String mLastSyncDate = df.format(Calendar.getInstance().getTime());
                                UserData userData1 = new UserData(AppConstants.COL_VALUE_USER_AUTH_LAST_SYNC_DATE, mLastSyncDate);
                                databaseHelper.InsertUpdateUserData(userData1);

                                String mLastSyncDateLite = N21MobileAppInfo.getCurrentUTC();
                                Log_D("userAuthLiteApi mLastSyncDate on userAuthCheck [current date]" + mLastSyncDateLite);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE, mLastSyncDateLite));

                                //Login Response
                                final String mInstallationID = jsonObj.getString("InstallationID");
                                // getString throws when a key is missing, which ends the handler
                                // in the catch; fields read with checkJson are optional.
                                JSONObject jsonUserInfo = jsonObj.getJSONObject("UserInfo");
                                final String mUserId = jsonUserInfo.getString("UserId");
                                final String mUsername = jsonUserInfo.getString("Username");
                                final String mFName = jsonUserInfo.getString("FName");
                                final String mLName = jsonUserInfo.getString("LName");
                                final String mSFName = jsonUserInfo.getString("SFName");
                                final String mSLName = jsonUserInfo.getString("SLName");
                                final String mIBO = jsonUserInfo.getString("IBO");
                                final String mEmailId = jsonUserInfo.getString("EmailId");
                                final String mSEmailId = jsonUserInfo.getString("SEmailId");
                                final String mSUplineName = jsonUserInfo.getString("SUplineName");
                                final String mSUplineIBO = jsonUserInfo.getString("SUplineIBO");
                                final String mPUplineName = jsonUserInfo.getString("PUplineName");
                                final String mPUplineIBO = jsonUserInfo.getString("PUplineIBO");
                                final String mDUplineName = jsonUserInfo.getString("DUplineName");
                                final String mDUplineIBO = jsonUserInfo.getString("DUplineIBO");
                                final String mCCode = jsonUserInfo.getString("CCode");
                                final String mPhone = jsonUserInfo.getString("Phone");
                                final String mPinLevelId = jsonUserInfo.getString("PinLevelId");
                                final String mDateRegistered = jsonUserInfo.getString("DateRegistered");
                                final String mExpiryDate = jsonUserInfo.getString("ExpiryDate");
                                final String mLastLoginDate = jsonUserInfo.getString("LastLoginDate");
                                final String mUplineValidated = jsonUserInfo.getString("UplineValidated");
                                final String mCreditsBal = jsonUserInfo.getString("CreditsBal");
                                final String mPinLevel = jsonUserInfo.getString("PinLevel");
                                final String mMembershipName = jsonUserInfo.getString("MembershipName");
                                final String mMemGracePeriod = jsonUserInfo.getString("MemGracePeriod");
                                final String mActivityReport = CheckValues.checkJson(jsonUserInfo, "ActivityReport");
                                final String mLiveStream = CheckValues.checkJson(jsonUserInfo, "LiveStream");
                                final String mMembType = jsonUserInfo.getString("MembType");
                                final String mMemId = jsonUserInfo.getString("MemId");
                                final String mPhysicalTools = CheckValues.checkJson(jsonUserInfo, "PhysicalTools");
                                final String mMembDiscountPercent = CheckValues.checkJson(jsonUserInfo, "MembDiscountPercent");
                                final String mRequiresMasterSync = CheckValues.checkJson(jsonUserInfo, "RequiresMasterSync");
                                final String mAutoRenewal = CheckValues.checkJson(jsonUserInfo, "AutoRenewal");
                                final String mResetRegId = CheckValues.checkJson(jsonUserInfo, "ResetRegId");
                                if(jsonUserInfo.has("EmailVerSkipDate")){
                                    String mEmailVerSkipDate = jsonUserInfo.getString("EmailVerSkipDate");
                                    Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerSkipDate);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VER_SKIP_DATE, mEmailVerSkipDate));
                                }
                                if(jsonUserInfo.has("EmailVerified")){
                                    String mEmailVerSkipDate = jsonUserInfo.getString("EmailVerified");
                                    Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerSkipDate);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VERIFIED, mEmailVerSkipDate));
                                }

                                //Country info
                                JSONObject jsonCountry = jsonUserInfo.getJSONObject("CountryInfo");
                                final String mCountryName = jsonCountry.getString("CountryName");
                                final String mCurrency = jsonCountry.getString("Currency");
                                final String mDefaultLangCode = jsonCountry.getString("DefaultLangCode");
                                final String mSupportEmail = jsonCountry.getString("SupportEmail");
                                final String mDateFormat = jsonCountry.getString("DateFormat");
                                final String mNumberFormat = jsonCountry.getString("NumberFormat");
                                final String mCounURL = jsonCountry.getString("CounURL");
                                final String mActive = jsonCountry.getString("Active");
                                final String mCounLanguages = jsonCountry.getString("CounLanguages");
                                final String mMSLicValidity = CheckValues.checkJson(jsonCountry, "MSLicValidity");
                                final String mMSShareLimit = CheckValues.checkJson(jsonCountry, "MSShareLimit");
                                final String mMSShareViews = CheckValues.checkJson(jsonCountry, "MSShareViews");

                                // A missing EnableTickets is stored as "", which hides the tickets
                                // tile the next time the flag is read.
                                if(jsonCountry.has("EnableTickets")){
                                    String mEnableTickets = jsonCountry.getString("EnableTickets");
                                    Log_D("userAuthCheck mEnableTickets " + mEnableTickets);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, mEnableTickets));
                                }else{
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, ""));
                                }

                                if(jsonCountry.has("EmailVerAlert")){
                                    String mEmailVerAlert = jsonCountry.getString("EmailVerAlert");
                                    Log_D("userAuthCheck EmailVerAlert " + mEmailVerAlert);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VER_ALERT, mEmailVerAlert));
                                }
                                if(jsonUserInfo.has("PinAccessLevel")){
                                    String mPinAccessLevel = jsonUserInfo.getString("PinAccessLevel");
                                    Log_D("userAuthCheck PinAccessLevel " + mPinAccessLevel);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_PIN_ACCESS_LEVEL, mPinAccessLevel));
                                }

                                // The password is encrypted with both schemes. The profile gets
                                // the first form unless it is empty, in which case the second form
                                // is used; the second form is always stored under the PWD key,
                                // matching the fallback in initializeControls.
                                final String mPassword = N21MobileAppInfo.Encryption(password);
                                final String mDecryption = N21MobileAppInfo.Decryption(mPassword);
                                final String mPassword2 = N21MobileAppInfo.EncryptionNew(password);
                                final String mDecryption2 = N21MobileAppInfo.DecryptionNew(mPassword2);
                                Log_D("userAuthCheck password encrypted");
                                String mPassword_2 = mPassword;
                                String mDecryption_2 = mDecryption;
                                if ((mPassword_2.equalsIgnoreCase(""))) {
                                    mPassword_2 = mPassword2;
                                    mDecryption_2 = mDecryption2;
                                }
                                Log_D("userAuthCheck encrypted password selected");

                                String DecryptedPassword = mDecryption_2;
                                //Setting user data to userManager class
                                N21MobileAppInfo.UserName = userName;
                                N21MobileAppInfo.PassWord = DecryptedPassword;
                                Log_D("userAuthCheck mInstallationID " + mInstallationID + "\n mUserId " + mUserId + "\n mUsername " + mUsername
                                        + "\n mFName " + mFName + "\n mLName " + mLName + "\n mSFName " + mSFName + "\n mSLName " + mSLName + "\n mIBO " + mIBO
                                        + "\n mEmailId " + mEmailId + "\n mSEmailId " + mSEmailId + "\n mSUplineName " + mSUplineName + "\n mSUplineIBO " + mSUplineIBO
                                        + "\n mPUplineName " + mPUplineName + "\n mPUplineIBO " + mPUplineIBO + "\n mDUplineName " + mDUplineName
                                        + "\n mDUplineIBO " + mDUplineIBO + "\n mCCode " + mCCode + "\n mPhone " + mPhone
                                        + "\n mPinLevelId " + mPinLevelId + "\n mDateRegistered " + mDateRegistered + "\n mExpiryDate " + mExpiryDate
                                        + "\n mLastLoginDate " + mLastLoginDate + "\n mUplineValidated " + mUplineValidated + "\n mCreditsBal " + mCreditsBal
                                        + "\n mPinLevel " + mPinLevel + "\n mMembershipName " + mMembershipName + "\n mMemGracePeriod " + mMemGracePeriod + "\n mCountryName " + mCountryName
                                        + "\n mCurrency " + mCurrency + "\n mDefaultLangCode " + mDefaultLangCode + "\n mSupportEmail " + mSupportEmail + "\n mDateFormat " + mDateFormat
                                        + "\n mNumberFormat " + mNumberFormat + "\n mCounURL " + mCounURL + "\n mActive " + mActive + "\n mCounLanguages " + mCounLanguages
                                        + "\n mMSLicValidity " + mMSLicValidity + "\n mMSShareLimit " + mMSShareLimit + "\n mMSShareViews " + mMSShareViews
                                        + "\n mActivityReport " + mActivityReport + "\n mLiveStream " + mLiveStream + "\n mMembType " + mMembType + "\n mMemId " + mMemId + "\n mPhysicalTools " + mPhysicalTools
                                        + "\n mMembDiscountPercent " + mMembDiscountPercent + "\n mResetRegId " + mResetRegId);

                                UserData userDataD = new UserData(AppConstants.COL_VALUE_PWD_KEY, mPassword2);
                                databaseHelper.InsertUpdateUserData(userDataD);
                                N21MobileAppInfo.checkMembershipIdDbAndTypeDb(getApplicationContext(), memId, mMemId, membType, mMembType);
                                // The Profile constructor takes its values by position, so this
                                // argument order must match its parameter list.
                                Profile profile = new Profile(mInstallationID, mUserId, userName, mPassword_2, mFName, mLName,
                                        mSFName, mSLName, mIBO, mEmailId, mSEmailId, mSUplineName, mSUplineIBO,
                                        mPUplineName, mPUplineIBO, mDUplineName, mDUplineIBO, mCCode, mPhone, mPinLevelId,
                                        mDateRegistered, mExpiryDate, mLastLoginDate, mUplineValidated,
                                        mCreditsBal, mPinLevel, mMembershipName, mMemGracePeriod, mCountryName,
                                        mCurrency, mDefaultLangCode, mSupportEmail, mDateFormat, mNumberFormat,
                                        mCounURL, mActive, mCounLanguages, mMSLicValidity, mMSShareLimit, mMSShareViews,
                                        mActivityReport, mLiveStream, mMembType, mMemId, mPhysicalTools, mMembDiscountPercent,
                                        mResetRegId);
                                databaseHelper.InsertUpdateProfile(profile);

                                UserData userDataAutoRenewal = new UserData(AppConstants.COL_VALUE_AUTO_RENEWAL, mAutoRenewal);
                                databaseHelper.InsertUpdateUserData(userDataAutoRenewal);

                                // Without a dialog this call came from a refresh or the lite path,
                                // so the expiry and navigation check runs.
                                if (dialog == null)
                                    callNextScreen();
                                // A server request for master sync starts the chain with the
                                // pending flag set, so the reset-flag call runs at its end.
                                if (mRequiresMasterSync.equalsIgnoreCase("Y")) {
                                    Log_D("mRequiresMasterSync:"+mRequiresMasterSync+"Calling Mastersync");
                                    swipeRefreshLayout.setRefreshing(false);
                                    masterSyncPending = true;
                                    callMasterSync();
                                }
                            } else if (mStatus.equalsIgnoreCase("AB02")) {
                                DisplayToast(getResources().getString(R.string.username_not_present));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB03")) {
                                String strWebsiteURL = jsonObj.getString("WebsiteURL");
                                final String mAltInstId = jsonObj.getString("AltInstId");
                                Log_D("userAuthCheck  " + mStatus + " strWebsiteURL " + strWebsiteURL + " mAltInstId " + mAltInstId);
                                callLoginScreen(true, strWebsiteURL, mAltInstId);
                            } else if (mStatus.equalsIgnoreCase("AB04")) {
                                DisplayToast(getResources().getString(R.string.invalid_password));
                                // A wrong password marks the password as reset before returning to
                                // login.
                                UserData userDataForgot = new UserData(AppConstants.COL_VALUE_IS_PASSWORD_RESET, "Y");
                                databaseHelper.InsertUpdateUserData(userDataForgot);
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB05")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB06")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB07")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                showFinishDialog(getResources().getString(R.string.license_deleted), getResources().getString(R.string.close));
                            } else if (mStatus.equalsIgnoreCase("AB08")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                LicenseRevokeDialog(getResources().getString(R.string.license_revoked));
                            } else if (mStatus.equalsIgnoreCase("AB09")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                showFinishDialog(getResources().getString(R.string.mobile_app_maintenance), getResources().getString(R.string.close));
                            } else if (mStatus.equalsIgnoreCase("AB10")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                showFinishDialog(getResources().getString(R.string.version_conflict), getResources().getString(R.string.close));
                            } else if (mStatus.equalsIgnoreCase("AB11")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB12")) {
                                DisplayToast(getResources().getString(R.string.authentication_failed));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB13")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                callLoginScreen(false, "", "");
                            } else if (mStatus.equalsIgnoreCase("AB14")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                showAssociateMemberAlert();
                            } else if (mStatus.equalsIgnoreCase("AB15")) {
                                progressLayout.setVisibility(View.INVISIBLE);
                                callAccountExpiry();
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // While a sync is pending the dialog stays open for the sync chain to close.
                    if (!masterSyncPending)
                        dismissProgressDialog();

                    // Re-runs the email check after every handled reply, bypassing the 24-hour
                    // gate, so flags just saved from the server take effect.
                    emailVerifyAlertEnabled = true;
                    verifyEmail();
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    dismissProgressDialog();
                    Log_E("userAuthCheck Exception " + e);
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String strURLUserAuth = ApiConstants.mainLiveURL + ApiConstants.UserAuth;
                    Log_D("userAuthCheck strURLUserAuth " + strURLUserAuth);
                    strContent = connection.userAuth(strURLUserAuth, userName, password, deviceId, oldDeviceId,
                            osType, deviceModel, registrationId, latestVersionOS, installationId, version,
                            language, syncDate, notificationService);
                } catch (Exception e) {
                    Log_E("userAuthCheck Exception " + e);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Shown once the skip period is over, with no skip option. "Already verified" re-runs auth
     * with this dialog passed in (online) or finishes the screen (offline); "Verify now" requests
     * an SSO signature for the profile link and finishes the screen.
     */
    private void showEmailVerifyDialogAfter(String mAlert) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("");
        builder1.setMessage(mAlert).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.already_verified),
                        (dialog, which) -> {
                            if (isOnline()) {
                                Log_D("callUserAuth when isOnline true");
                                showProgressDialog(this.getResources().getString(R.string.loading));
                                callUserAuth(dialog);
                            } else {
                                Log_D("isOnline false");
                                DisplayToast(this.getResources().getString(R.string.check_internet));
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.verify_now),
                        (dialog, which) -> {
                            dialog.dismiss();
                            progressLayout.setVisibility(View.VISIBLE);
                            getSSOSign(2);
                            finish();
                        });
        currentDialog = builder1.create();
        currentDialog.show();
    }

    /**
     * Skippable reminder. Both buttons save the current UTC time, which starts the 24-hour gate.
     * When no skip date exists yet, both buttons first record one through the server; "Verify now"
     * then goes on to the SSO link.
     */
    private void showEmailVerifyDialogBefore(String mAlert) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("");
        builder1.setMessage(mAlert).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.verify_now),
                        (dialog, which) -> {
                            String mLastEmailVerifyAlertDate = N21MobileAppInfo.getCurrentUTC();
                            Log_D("last_email_verify_alert_date[current date]" + mLastEmailVerifyAlertDate);
                            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LAST_EMAIL_VERIFY_ALERT_DATE, mLastEmailVerifyAlertDate));
                            dialog.dismiss();

                            progressLayout.setVisibility(View.VISIBLE);
                            if (CheckValues.checkNull(emailVerSkipDate))
                                getSSOSign(2);
                            else
                                callEmailVerSkipDate(true);
                        })
                .setNegativeButton(getResources().getString(R.string.skip),
                        (dialog, which) -> {
                            String mLastEmailVerifyAlertDate = N21MobileAppInfo.getCurrentUTC();
                            Log_D("last_email_verify_alert_date[current date]" + mLastEmailVerifyAlertDate);
                            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LAST_EMAIL_VERIFY_ALERT_DATE, mLastEmailVerifyAlertDate));
                            if (CheckValues.checkNull(emailVerSkipDate)) {
                                dialog.cancel();
                            } else {
                                progressLayout.setVisibility(View.VISIBLE);
                                callEmailVerSkipDate(false);
                            }
                        });
        currentDialog = builder1.create();
        currentDialog.show();
    }


    /**
     * Records the skip date on the server; on BM01, bSsoSign also fetches the profile link. The
     * progress overlay is hidden on every path.
     */
    private void callEmailVerSkipDate(boolean bSsoSign) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("callEmailVerSkipDate msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("callEmailVerSkipDate status " + mStatus);
                            if (mStatus.equalsIgnoreCase("BM01")) {
                                if (bSsoSign)
                                    getSSOSign(2);
                            } else if (mStatus.equalsIgnoreCase("BM02")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BM03")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BM04")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            }
                        }
                    }
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("callEmailVerSkipDate Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.EmailVerSkipDate;
                    strContent = connection.emailVerSkipDate(url, installationId);
                } catch (Exception E) {
                    Log_E("callEmailVerSkipDate Exception " + E);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    // SSO sign for the upgrade (1) or update profile (2) link
    private void getSSOSign(int intType) {
        // On AE01 the signature is saved and type 1 opens the upgrade link, type 2 the
        // email-verification profile link; any other type only saves it. The overlay is hidden
        // afterwards.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("getSSOSign msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("getSSOSign status " + mStatus);
                            if (mStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
                                if (intType == 1)
                                    callUpgradeLink(mMobAppSigID);
                                else if (intType == 2)
                                    callUpdateProfileLinkForEmailVerification(mMobAppSigID);
                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("AE03")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("AE04")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    strContent = connection.getSSOSign(url, installationId);
                } catch (Exception E) {
                    Log_E("getSSOSign Exception " + E);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Requests the current push token; when it differs from the stored registrationId (a null id
     * also counts as different), it marks the token as reset, stores the new id with type "FCM"
     * and sends it to the server. A failed request is only logged.
     */
    private void getNewFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log_D("getNewFcmToken failed " + task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String mRefreshedToken = task.getResult();
                            Log_D("getNewFcmToken: mRefreshedToken.......... " + mRefreshedToken);
                            Log_D("getNewFcmToken: mRegistrationId.......... " + registrationId);
                            if (!mRefreshedToken.equalsIgnoreCase(registrationId)) {
                                Log_E("getNewFcmToken: not equal mRefreshedToken.......... " + mRefreshedToken);
                                Log_E("getNewFcmToken: not equal mRegistrationId.......... " + registrationId);
                                N21MobileAppInfo.updateFcmResetTokenStatus(HomeActivity.this, true);
                                N21MobileAppInfo.InsertOrUpdateUserDataRegId(getApplicationContext(), mRefreshedToken, "FCM");
                                callResetFCMTokenApi(mRefreshedToken);

                            } else {
                                Log_E("getNewFcmToken: is equal mRegistrationId.......... " + registrationId);
                            }
                        }
                    });
        } catch (Exception e) {
            Log_E("getNewFcmToken Exception " + e);

        }
    }

    private void deleteFcmToken() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log_E("deleteFcmToken: run");
                        // delete the token off the main thread, then fetch a new one
                        FirebaseMessaging.getInstance().deleteToken()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        Log_E("deleteFcmToken delete instance onComplete called");
                                        getNewFcmToken();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log_E("deleteFcmToken Exception " + e);

                    }
                }
            }).start();

        } catch (Exception e) {
            Log_E("deleteFcmToken FirebaseInstanceId mRefreshedToken " + e);
        }
    }


    /**
     * Sends the new token to the server; both outcomes are only logged.
     */
    private void callResetFCMTokenApi(String regId) {
        new ResetFCMTokenPresenter(new ResetFCMTokenListener() {
            @Override
            public void failure(String mResponse, String mStatus, String mErrorMessage) {
                Log_E("callResetFCMTokenApi failure mStatus " + mStatus + " mErrorMessage " + mErrorMessage);
            }

            @Override
            public void success(String mResponse, String mStatus) {
                Log_E("callResetFCMTokenApi success mStatus " + mStatus + " mResponse " + mResponse);
            }
        }).getResetFCMToken(this, installationId, regId);
    }

    /**
     * Compares the built-in version code, 107 as text, with the code reported by UpdateManager;
     * any difference, higher or lower, starts the update in mode 0. Receiving a code saves the
     * check date, which starts the one-day gate.
     */
    public void checkForInAppUpdate() {
        String mCurrentVersion = String.valueOf(107);
        mUpdateManager = UpdateManager.Builder(this);
        mUpdateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener() {

            @Override
            public void onReceiveVersionCode(int code) {
                String mLastCheckDate = N21MobileAppInfo.getCurrentUTC();
                Log_D("onReceiveVersionCode mInAppUpdateLastCheckDate[current date]" + mLastCheckDate);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, mLastCheckDate));
                String mGooglePlayVersion = String.valueOf(code);
                Log_D("Current version " + mCurrentVersion + " Google play version " + mGooglePlayVersion);
                if (CheckValues.checkNull(mGooglePlayVersion)) {
                    if (!(mCurrentVersion.equalsIgnoreCase(mGooglePlayVersion))) {
                        updateAvailable = true;
                        mUpdateManager.mode(0).start();
                        updateStarted = true;
                        Log_D("onReceiveVersionCode Start a Flexible Update called");
                    } else {
                        updateAvailable = false;
                    }
                }
            }

            @Override
            public void onReceiveStalenessDays(int staleness) {
            }
        });
        mUpdateManager.addFlexibleUpdateDownloadListener(new UpdateManager.FlexibleUpdateDownloadListener() {

            @Override
            public void onDownloadProgress(long downloadedBytes, long totalBytes) {
            }
        });
    }

    // In-app update is checked once a day
    private void checkInAppUpdateLastCheckTime() {
        // The check is enabled when a day or more has passed or no date is stored; the
        // unknown-status branches elsewhere clear this date, which enables the check again.
        String mInAppLastCheckDate = databaseHelper.getUserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE).getValue();
        if (mInAppLastCheckDate != null && mInAppLastCheckDate.length() > 0) {
            long mInAppLastCheckDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mInAppLastCheckDate);
            Log_E("checkInAppUpdateLastCheckTime mInAppLastCheckDaysDiff: " + mInAppLastCheckDaysDiff + " mInAppLastCheckDate " + mInAppLastCheckDate);
            if (mInAppLastCheckDaysDiff >= 1) {
                Log_E("checkInAppUpdateLastCheckTime - enableInAppUpdateCheck= true mInAppLastCheckDaysDiff=" +mInAppLastCheckDaysDiff+ " session expired");
                inAppUpdateCheckEnabled = true;
            } else {
                Log_E("checkInAppUpdateLastCheckTime - enableInAppUpdateCheck= false mInAppLastCheckDaysDiff=" +mInAppLastCheckDaysDiff+ " session is still active");
                inAppUpdateCheckEnabled = false;
            }
        } else {
            Log_E("checkInAppUpdateLastCheckTime - enableInAppUpdateCheck=true mInAppLastCheckDate-null or emptymInAppLastCheckDate=" + mInAppLastCheckDate);
            inAppUpdateCheckEnabled = true;
        }
    }

    /**
     * After 3 or more hours since the stored regular-sync time, the ML session flag is reset so
     * the media library syncs again.
     */
    private void checkMlSyncTime() {
        String mRegularSyncTime = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();
        if (mRegularSyncTime != null && mRegularSyncTime.length() > 0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mRegularSyncTime);
            Log_E("checkMlSyncTime onClick mLastSyncHours " + mLastSyncHours + " mRegularSyncTime " + mRegularSyncTime);
            if (mLastSyncHours >= 3) {
                Log_E("checkMlSyncTime onClick mLastSyncHours " + mLastSyncHours + " reset regular sync session");
                preferences = this.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("ML_Session", false);
                editor.commit();
            }
        }
    }

    /**
     * Enables the top-media fetch after 8 or more hours since the last BD01, or when no fetch is
     * recorded.
     */
    private void checkTopMediaSyncTime() {
        String mTopMediaLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_TOP_MEDIA_LAST_SYNC_DATE).getValue();
        if (mTopMediaLastSyncDate != null && mTopMediaLastSyncDate.length() > 0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mTopMediaLastSyncDate);
            Log_E("checkTopMediaSyncTime  mLastSyncHours " + mLastSyncHours + " mTopMediaLastSyncDate " + mTopMediaLastSyncDate);
            if (mLastSyncHours >= 8) {
                Log_E("checkTopMediaSyncTime - enableMpListSync= true mLastSyncHours=" +mLastSyncHours+ " session expired");
                topMediaSyncEnabled = true;
            } else {
                Log_E("checkTopMediaSyncTime - enableMpListSync= false mLastSyncHours=" +mLastSyncHours+ " session is still active");
                topMediaSyncEnabled = false;
            }

        } else {
            Log_E("checkTopMediaSyncTime - enableMpListSync=true mTopMediaLastSyncDate-null or emptymTopMediaLastSyncDate=" + mTopMediaLastSyncDate);
            topMediaSyncEnabled = true;
        }
    }

    /**
     * Enables the lite auth check after 30 or more minutes since the last BJ01 or AB01, or when
     * the date is empty, as showAssociateMemberAlert leaves it.
     */
    private void checkUserAuthLiteSyncTime() {
        String mLsLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE).getValue();
        if (mLsLastSyncDate != null && mLsLastSyncDate.length() > 0) {
            long mLastSyncMinutes = N21MobileAppInfo.getServerDeviceDateDiffInMinutes(mLsLastSyncDate);
            Log_E("checkUserAuthLiteSyncTime onClick mLastSyncMinutes: " + mLastSyncMinutes + " mLsLastSyncDate " + mLsLastSyncDate);
            if (mLastSyncMinutes >= 30) { //30 minutes
                Log_E("checkUserAuthLiteSyncTime - enableUserAuthLiteSync= true mLastSyncMinutes=" +mLastSyncMinutes+ " session expired");
                userAuthLiteSyncEnabled = true;
            } else {
                Log_E("checkUserAuthLiteSyncTime - enableUserAuthLiteSync= false mLastSyncMinutes=" +mLastSyncMinutes+ " session is still active");
                userAuthLiteSyncEnabled = false;
            }
        } else
        {
            Log_E("checkLsDetailsSyncTime - enableLsDetailsSync=true mLsLastSyncDate-null or emptymLsLastSyncDate=" + mLsLastSyncDate);
            userAuthLiteSyncEnabled = true;
        }
    }

    @Override
    public void publicIpAddressApiResponse(String publicIpAddress) {
        Log_E("publicIpAddressApiResponse response:" + publicIpAddress);
        if (isOnline()) {
            trackUsageApi(false);
        }
    }

    private void callPublicIpAddressApi() {
        if (isOnline()) {
            Log_D("callPublicIpAddressApi when isOnline true");
            new PublicIpAddressApi(HomeActivity.this).execute("");
        } else {
            Log_D("callPublicIpAddressApi isOnline false");
        }
    }

    /**
     * Builds a one-item usage array from the saved preference values. ViewDate is set to the
     * current local time, and the saved value is used only if formatting fails.
     */
    private JSONArray getJsonArrSharedPref() {
        JSONArray jsonArray = new JSONArray();
        String mUserIP = "";
        String mViewDate = "";
        String mId = "";
        String mUsageType = "";
        String mViewType = "";
        String mViewDateNew = "";
        try {
            preferences = this.getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            if (preferences.contains("ID")) {
                mId = preferences.getString("ID", "");
            }

            if (preferences.contains("UserIP")) {
                mUserIP = preferences.getString("UserIP", "");
            }

            if (preferences.contains("ViewDate")) {
                mViewDate = preferences.getString("ViewDate", "");
            }

            if (preferences.contains("UsageType")) {
                mUsageType = preferences.getString("UsageType", "");
            }

            if (preferences.contains("ViewType")) {
                mViewType = preferences.getString("ViewType", "");
            }

            editor.commit();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                mViewDateNew = sdf.format(Calendar.getInstance().getTime());
            } catch (Exception e) {
                Log_E("getJsonArrSharedPref Exception1 " + e);
                mViewDateNew = mViewDate;
            }
            Log_E("getJsonArrSharedPref mViewDate " + mViewDate + " mViewDateNew " + mViewDateNew);

            JSONObject jsonTrackUsage = new JSONObject();
            jsonTrackUsage.put("ID", mId);
            jsonTrackUsage.put("UserIP", mUserIP);
            jsonTrackUsage.put("ViewDate", mViewDateNew);
            jsonTrackUsage.put("UsageType", mUsageType);
            jsonTrackUsage.put("ViewType", mViewType);
            jsonArray.put(jsonTrackUsage);

        } catch (Exception e) {
            Log_E("getJsonArrSharedPref Exception " + e);
        }
        return jsonArray;
    }

    /**
     * Sends usage records in the background. With bTrackPlaying false, the rows come from the
     * database with the stored public IP and are deleted after AZ01, so they are not sent twice;
     * with true, the single record from preferences is sent and nothing is deleted. In this class
     * it is called only with false.
     */
    private void trackUsageApi(boolean bTrackPlaying) {

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("trackUsageApi msgString " + msgString);

                    if (msgString == null) {
                        // no response, nothing to do
                    } else if (msgString.equalsIgnoreCase("IOException")) {
                        // timeout, nothing to do
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("trackUsageApi status " + mStatus);
                            if (mStatus.equalsIgnoreCase("AZ01")) {
                                if (!bTrackPlaying) {
                                    //delete all table rows.
                                    Log_D("trackUsageApi bTrackPlaying " + bTrackPlaying + " delete all table data ");
                                    int intDelete = databaseHelper.deleteTrackUsage();
                                    Log_D("trackUsageApi bTrackPlaying intDelete " + intDelete);
                                }
                            } else if (mStatus.equalsIgnoreCase("AZ02")) {
                                // no action
                            } else if (mStatus.equalsIgnoreCase("AZ03")) {
                                // no action
                            }
                        }
                    }
                } catch (Exception e) {
                    Log_E("trackUsageApi Exception " + e);
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String mStrURLTrackUsage = ApiConstants.mainLiveURL + ApiConstants.TrackUsage;
                    JSONArray TrackUsageListArr = new JSONArray();
                    // The installation id is read from the profile on this background thread
                    // rather than taken from the field.
                    String mInstallationId = databaseHelper.getProfile().getInstallationId();

                    if (bTrackPlaying) {
                        // Get json from shared preferences when audio/video playing
                        TrackUsageListArr = getJsonArrSharedPref();
                    } else {
                        String mUserIP = N21MobileAppInfo.getPublicIpAddressDb(getApplicationContext());
                        Log_E("trackUsageApi run mUserIP " + mUserIP);
                        TrackUsageListArr = databaseHelper.getTrackUsageList(mUserIP);
                    }
                    Log_E("trackUsageApi bTrackPlaying " + bTrackPlaying + " jsonArr " + TrackUsageListArr.toString());
                    strContent = connection.trackUsage(mStrURLTrackUsage, mInstallationId, TrackUsageListArr);
                } catch (Exception e) {
                    Log_E("trackUsageApi run  Exception " + e);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart called ");
        enableTickets = databaseHelper.getUserData(AppConstants.COL_VALUE_ENABLE_TICKETS).getValue();
        if (CheckValues.checkNull(enableTickets)) {
            if (enableTickets.equalsIgnoreCase("Y")) {
                ticketsLayout.setVisibility(View.VISIBLE);
            } else {
                ticketsLayout.setVisibility(View.INVISIBLE);
            }
        }else {
            ticketsLayout.setVisibility(View.INVISIBLE);
        }

        masterSyncRequired = false;
        if (isOnline()) {
            checkTopMediaSyncTime();
            if (topMediaSyncEnabled) {
                showProgressDialog(this.getResources().getString(R.string.loading));
                getTopMedia();
            } else {
                setupViewPager();
            }
        } else
            setupViewPager();

        showUnreadBadge();

        try {
            Log_E("onRestart N21MobileAppInfo.refreshLocalization " + N21MobileAppInfo.refreshLocalization + " N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem);
            // A language change re-runs initializeControls, which inflates the layout again with
            // the new locale; otherwise only the credits (after a media change) and, after a
            // pause, the banner are refreshed, so the banner can be rebuilt twice in one restart.
            if (N21MobileAppInfo.refreshLocalization) {
                initializeControls();
                N21MobileAppInfo.refreshLocalization = false;
            } else {
                if (N21MobileAppInfo.refreshMediaItem) {
                    topVideoPager.resumeAutoScroll();
                    String mCreditsBal = databaseHelper.getProfile().getCreditsBal();
                    Log_E("onRestart mCreditsBal " + mCreditsBal);
                    creditsValueText.setText(mCreditsBal);
                    N21MobileAppInfo.refreshMediaItem = false;
                }
                if(wasPaused || (N21MobileAppInfo.refreshLocalization)){
                    // After a pause the banner list is replaced and rebuilt from the database.
                    topVideos = new ArrayList<>();
                    topVideoPager = (LoopingViewPager)findViewById(R.id.home_view_pager);
                    if (pagerAdapter != null)
                        pagerAdapter.notifyDataSetChanged();
                    if (infiniteAdapter != null)
                        infiniteAdapter.notifyDataSetChanged();
                    setupViewPager();
                    topVideoPager.resumeAutoScroll();
                }
            }
            controlsInitialized = false;
            checkAudioStatus(appContext);
        } catch (Exception e) {
            Log_E("onRestart Exception " + e);
        }

        // Same 30-minute lite-auth gate as in initializeControls.
        checkUserAuthLiteSyncTime();
        if (userAuthLiteSyncEnabled) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    callUserAuthLiteApi();
                }
            });
        }
    }

    /**
     * Final sync step. BE01 clears masterSyncPending; the progress dialog is dismissed on every
     * path, including errors.
     */
    private void callResetMasterSyncFlagApi() {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String mStatus = "";
                try {
                    String msgString = (String) msg.obj;
                    Log_D("resetMasterSyncFlag msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            mStatus = jsonObj.getString("Status");
                            Log_D("resetMasterSyncFlag mStatus " + mStatus);
                            if (mStatus.equalsIgnoreCase("BE01")) {
                                Log_D("ResetMasterSyncFlag Succesfully completed");
                                masterSyncPending = false;
                            } else if (mStatus.equalsIgnoreCase("BE02")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BE03")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else if (mStatus.equalsIgnoreCase("BE04")) {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                            }
                        }
                    }
                    dismissProgressDialog();
                } catch (Exception e) {
                    Log_E("resetMasterSyncFlag Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                String strContent = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.ResetMasterSyncFlag;
                    strContent = connection.resetMasterSyncFlag(url, installationId);
                } catch (Exception E) {
                    Log_E("resetMasterSyncFlag Exception " + E);
                }
                Message msg = handler.obtainMessage(1, strContent);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Counts above 99 show a capped value of 99 on a rounded-rectangle background; smaller counts,
     * including zero, get the round badge with a fixed radius.
     */
    private void showUnreadBadge() {
        int mCount = databaseHelper.getUnreadNotificationCount();

        if (mCount > 99) {
            notificationBadge.setBadgeValue(mCount)
                    .setMaxBadgeValue(99)
                    .setLimitBadgeValue(true)
                    .setBadgePadding(2)
                    .setBadgeBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectangle_rounded, null));
        } else {
            notificationBadge.setRoundBadge(true)
                    .setFixedBadgeRadius(getResources().getDimension(R.dimen.size_6))
                    .setBadgeValue(mCount);
        }

    }

}
