package com.weltaren;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weltaren.activity.AccExpiryActivity;
import com.weltaren.activity.CountryActivity;
import com.weltaren.activity.HomeActivity;
import com.weltaren.activity.LoginActivity;
import com.weltaren.activity.TimeErrorActivity;
import com.weltaren.activity.cep.CepFileActivity;
import com.weltaren.activity.cep.CepSubActivity;
import com.weltaren.activity.livestreams.LiveStreamsActivity;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.activity.media.MediaLibraryActivity;
import com.weltaren.activity.media.MediaPackActivity;
import com.weltaren.activity.media.MpDetailActivity;
import com.weltaren.activity.mshare.MsDetailActivity;
import com.weltaren.activity.mshare.MyMsSearchActivity;
import com.weltaren.activity.notification.NotificationActivity;
import com.weltaren.activity.notification.NotificationDetailActivity;
import com.weltaren.adapter.MediaPackAdapter;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.MLMasterSyncApi;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.RegisterPushyApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.apimethods.listeners.MLMasterSyncApiListener;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.apimethods.listeners.RegisterPushyApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.presenter.MPMasterSyncPresenter;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.pushy.sdk.Pushy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen and router: it implements the sync, Pushy and details listeners so the API helpers
 * it creates can report back to it, and the animation callbacks are empty.
 */
@SuppressLint("UseRequiresApi")
public class SplashActivity extends Activity  implements Animation.AnimationListener,MLMasterSyncApiListener, RegisterPushyApiListener, MLItemDetailsApiListener, MPDetailsApiListener {
    /**
     * Tag handed to the N21MobileAppInfo log helpers; Log_D and Log_E prepend LOGTAG to each
     * message so lines from this screen share one prefix.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "SplashActivity ";

    /**
     * Values loaded from the user-data table in onCreate. callNextScreen treats an empty countryId
     * or languageCode as "no country chosen yet", profileCountryCode of CN or HK switches token
     * handling to Pushy, and notifServType is refreshed by getNotifServType before each auth call.
     */
    String countryId = "", languageCode = "", countryCode = "", lastSyncDate = "",registrationId = "",profileCountryCode="",backupDate="",notifServType="";
    /**
     * Credentials used for userAuthCheck: loaded from the stored profile in onCreate and
     * overwritten by the UserName, Password and AltInstId extras when LoginActivity started this
     * screen. A null userName means there is no profile, which sends callNextScreen to login.
     */
    String installationId = "", userName = "", decryptedPassword = "";
    /**
     * Membership id and type from the stored profile are compared with the server's values in
     * userAuthCheck before the profile is replaced; counUrl builds the upgrade link, and an
     * isPasswordReset of Y sends the user back to login.
     */
    String memId = "", counUrl  = "", membType = "", isPasswordReset = "";
    /**
     * Notification fields taken from the launching intent; they stay null when no intent was read.
     * pendingItemId keeps the item or pack id from callNotification so the details API callbacks
     * can reopen it after the server reply.
     */
    String notifType = null, notifContent = null, notifTarget = null,pendingItemId;
    /**
     * Row id of the stored notification, 0 when the intent carried none; onCreate replaces it with
     * the id returned when it inserts a data-payload notification, and callNotification uses it to
     * look the row up and mark it read.
     */
    int notifyTableId = 0;
    ImageView splashImage;
    private FrameLayout frameLayout;
    private View coordinatorLayoutView;
    /**
     * Request codes double as the selector values 1 and 2 in checkAllPermissions and
     * requestAllPermissions, so changing them means changing those switch cases too.
     */
    private final static int PERMISSION_Storage_CODE = 1;
    private final static int PERMISSION_Notifications_CODE = 2;

    /**
     * Denial counters restored from the user-data table in onCreate; the retry buttons in the deny
     * dialogs ask again while a counter is below 2 and open the app settings page once it reaches
     * 2.
     */
    int storagePermissionDeniedCount = 0;
    int notificationPermissionDeniedCount = 0;

    /**
     * Static, so it lasts for the whole process across activity instances; while true, onCreate
     * skips reading notification extras from the intent.
     */
    public static Boolean bBundleRead = false;

    /**
     * Set by initializeSharedPref, which onCreate calls before any getter that reads download,
     * bandwidth or playback preferences.
     */
    SharedPreferences prefs;
    /**
     * Device ID
     **/
    String androidId = "";
    /**
     * oldDeviceIdApi stays empty unless a stored old device id exists and differs from the current
     * one; only then is the old id sent to userAuthCheck.
     */
    String oldDeviceId = "", oldDeviceIdApi = "";
    String deviceVersion = "";
    String deviceModel = "";
    /**
     * Empty until the verifyAppVersion reply sets it to "v" plus the package versionName;
     * registerPushyApiResponse and callRegisterPushyApi send this field, so they depend on that
     * reply having run first.
     */
    String appVersion = "";
    /**
     * Points at the most recent dialog from showProgressDialog; dismiss paths null-check it
     * because the direct auth and offline routes never create one.
     */
    ProgressDialog progressDialog;
    /**
     * Decides whether the chain calls userAuthCheck or goes straight to callNextScreen.
     * checkUserAuthSyncTime sets it, and a sign-in from LoginActivity forces it true.
     */
    boolean sessionExpired;

    /**
     * Backup settings
     **/
    boolean bandwidthDownload = true;
    /**
     * Defaults for the backup settings; getBackupData overwrites them from SharedPreferences and
     * the user-data table before building the backup JSON.
     */
    boolean nowPlaying = true;
    boolean resumePlayback = true;
    boolean backupReminder = true;
    int downloadLimit = 3;
    String deviceNickName = "";

    /**
     * Local database helper
     **/
    DatabaseHelper database;

    @SuppressLint("SimpleDateFormat")
    private void backupApi(String installationId, JSONObject jsonBackupAll) {

        // Final copies captured by the anonymous Thread below.
        final String installationIdTemp = installationId;
        final JSONObject jsonBackupAllTemp = jsonBackupAll;

        // Bound to the main looper so toasts, resource lookups and database writes in the reply
        // run on the UI thread. msg.obj is the reply text, or null when the request threw.
        final Handler JsonHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("backupApi msgString " + msgString);
                    // The literal reply text IOException is treated as a timeout. A null reply
                    // makes equalsIgnoreCase throw, and the catch below then only logs and
                    // dismisses the dialog.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jObj = new JSONObject(msgString);
                        // A reply without a Status key matches none of the branches, but the
                        // progress dialog is still dismissed after the block.
                        if (jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            Log_D("backupApi status " + status);

                            if (status.equalsIgnoreCase("AW01")) {
                                //Api success. Save current date.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Calendar c = Calendar.getInstance();
                                String formattedDate = sdf.format(c.getTime());
                                Log_D("backupApi mBackupDate " + formattedDate);

                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_BACKUP_DATE, formattedDate));
                                DisplayToast(getResources().getString(R.string.backup_successful));

                            } else if (status.equalsIgnoreCase("AW02")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("AW03")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                // A status outside AW01 to AW03 also clears the stored in-app
                                // update check date, as the other API handlers in this class do
                                // for unknown statuses.
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // The dialog was opened by getBackupData before this request, so every reply
                    // path closes it here or in the catch.
                    dismissProgressDialog();

                } catch (Exception e) {
                    Log_E("backupApi Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // The request runs off the main thread; if it throws, strBackup stays null but the message
        // is still sent, so the handler runs on every outcome.
        Thread backupThread = new Thread() {
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String strBackup = null;
                try {

                    String url = ApiConstants.mainLiveURL + ApiConstants.Backup;

                    strBackup = connection.getBackup(url, installationIdTemp, jsonBackupAllTemp);

                } catch (Exception e) {
                    Log_E("backupApi Exception " + e);
                }
                Message msg = JsonHandler.obtainMessage(1, strBackup);
                JsonHandler.sendMessage(msg);
            }
        };
        backupThread.start();
    }

    /**
     * Opens the account-expiry screen and finishes this one, so Back does not return to the
     * splash.
     */
    private void callAccountExpiry() {
        Intent intentExpLoginScreen = new Intent(SplashActivity.this,
                AccExpiryActivity.class);
        startActivity(intentExpLoginScreen);
        finish();
    }

    /**
     * Forwards the raw notification type, content and target to the notification list and sets the
     * HomeScreen and MoreScreen static flags on FcmConstants before starting it.
     */
    private void callAllNotificationScreen() {
        Log_D("callAllNotificationScreen else[General] mType " + notifType);

        Bundle b = new Bundle();
        b.putString("Type", notifType);
        b.putString("Content", notifContent);
        b.putString("Target", notifTarget);

        FcmConstants.HomeScreen = true;
        FcmConstants.MoreScreen = true;

        Intent intent = new Intent(SplashActivity.this, NotificationActivity.class);
        // NEW_TASK with SINGLE_TOP puts the screen at the top of a task without stacking a second
        // copy if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Fallback destination for CEP notifications whose month cannot be resolved locally.
     */
    private void callCepSubScreen() {
        FcmConstants.HomeScreen = true;
        Intent i = new Intent(SplashActivity.this, CepSubActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    /**
     * When CheckValues.checkNull accepts all three notification fields, the notification decides
     * the destination; otherwise the plain home screen opens.
     */
    private void callHomeScreen() {
        if (CheckValues.checkNull(notifType) && CheckValues.checkNull(notifTarget) && CheckValues.checkNull(notifContent)){
            Log_D("callHomeScreen mType != null call Notification activity");
            callNotification();
        }else {
            Log_D("callHomeScreen mType = null call HomeActivity activity");
            Intent justAnotherHomeScreen = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(justAnotherHomeScreen);
            finish();
        }
    }

    /**
     * Reached once expiry checks pass. An isPasswordReset value of Y, compared case-insensitively,
     * is written by userAuthCheck on status AB04 and sends the user back to login with a toast;
     * any other value, or none, continues to callHomeScreen.
     */
    private void callHomeScreenAfterResetPwdCheck() {
        Log_D("callHomeScreen isPwdReset " + isPasswordReset);
        if (CheckValues.checkNull(isPasswordReset)){
            if (isPasswordReset.equalsIgnoreCase("Y")){
                DisplayToast(getResources().getString(R.string.invalid_password));
                callLoginScreen(false, "", "");
            }else{
                callHomeScreen();
            }
        }else {
            callHomeScreen();
        }
    }

    /**
     * Only the AB03 reply passes dialog true together with a website URL and alternative
     * installation id; every other caller passes false and empty strings.
     */
    private void callLoginScreen(boolean dialog, String websiteURL, String altInstId) {
        Log_D("callLoginScreen ");
        Bundle b = new Bundle();
        b.putBoolean("Dialog", dialog);
        b.putString("WebsiteURL", websiteURL);
        b.putString("AltInstId", altInstId);

        Intent i = new Intent(SplashActivity.this,
                LoginActivity.class);
        i.putExtras(b);//add bundle which consist extras/data
        startActivity(i);
        finish();
    }

    /**
     * Fetches item details for a media item the notification names but the local table lacks; the
     * reply arrives in onMLItemDetailsResponse, which reopens the item via pendingItemId. Offline,
     * only a toast is shown and the splash screen stays open.
     */
    private void callMLItemDetailsApi(String strAttachType) {
        if (isOnline()) {
            Log_D("callMLItemDetailsApi isOnline true");
            MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(this, installationId, languageCode, strAttachType);
            mlItemDetailsApi.execute("");
        } else {
            Log_D("isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Same pattern for media packs: the reply arrives in onMPDetailsResponse, and offline the
     * splash stays with a toast.
     */
    private void callMPDetailsApi(String strAttachType) {
        if (isOnline()) {
            Log_D("callMPDetailsApi isOnline true");
            MPDetailsApi mpDetailsApi = new MPDetailsApi(this, installationId, languageCode, strAttachType);
            mpDetailsApi.execute("");
        } else {
            Log_D("isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * ML master sync api
     **/
    private void callMasterSync() {
        Log_D("callMasterSync ");
        showProgressDialog(getResources().getString(R.string.please_wait_setting_account));
        MLMasterSyncApi mlMasterSync = new MLMasterSyncApi(this, installationId, languageCode);
        mlMasterSync.execute("");
    }

    /**
     * Runs checkMlSyncTime before leaving so a stale library session flag is reset, then opens the
     * media library as the top of a new task.
     */
    private void callMediaLibrary() {
        Log_E("callMediaLibrary ");
        checkMlSyncTime();

        Bundle b = new Bundle();
        b.putBoolean("mediaNotAvailable", true);
        Intent intentMediaLib = new Intent(SplashActivity.this, MediaLibraryActivity.class);
        intentMediaLib.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentMediaLib);
        finish();
    }

    /**
     * Same as callMediaLibrary but opens the media share search screen.
     */
    private void callMediaShare() {
        Log_E("callMediaShare ");
        checkMlSyncTime();

        Bundle b = new Bundle();
        b.putBoolean("mediaNotAvailable", true);
        Intent intentMediaLib = new Intent(SplashActivity.this, MyMsSearchActivity.class);
        intentMediaLib.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentMediaLib);
        finish();
    }

    /**
     * Opens the media pack list; unlike the library and share routes it does not check the sync
     * time.
     */
    private void callMediapack() {
        Log_E("callMediapack ");

        Bundle b = new Bundle();
        b.putBoolean("mediaNotAvailable", true);
        Intent intentMediaLib = new Intent(SplashActivity.this, MediaPackActivity.class);
        intentMediaLib.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentMediaLib);
        finish();
    }

    /**
     * Opens the CEP file list for a membership month found from a notification. The extras carry
     * the month, an empty SubCepMonth and an empty file list, and the title comes from resources
     * in the stored language rather than the device language.
     */
    private void callMemCepFiles(MemCepMonth memCepMonth) {
        FcmConstants.HomeScreen = true;
        FcmConstants.CepSubScreen = true;

        List<CepFiles> cepFileListTemp = new ArrayList<CepFiles>();

        Log_D("callMemCepFiles getCepId " + memCepMonth.getCepId() + "  getCepMonth " + memCepMonth.getCepMonth() + "  getCepMonthId " + memCepMonth.getCepMonthId() + "  getMemTransId " + memCepMonth.getMemTransId() + "  getFileLastUpdatedDate " + memCepMonth.getFileLastUpdatedDate() +
                "  getTitleLastUpdatedDate " + memCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + memCepMonth.getCepMonthUpdated());

        // getResourcesLang is given languageCode so the screen title matches the language chosen
        // in the app.
        Resources resources = N21MobileAppInfo.getResourcesLang(SplashActivity.this, languageCode);

        Bundle b = new Bundle();
        b.putBoolean("Membership", true);
        b.putBoolean("Cep", false);
        b.putBoolean("search", false);
        b.putString("searchText", "");
        b.putString("Title", resources.getString(R.string.cep_membership));
        b.putString("CepId", memCepMonth.getCepId());

        SubCepMonth subCepMonth = new SubCepMonth();
        Intent intent = new Intent(SplashActivity.this, CepFileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("MemCepMonth", (Serializable) memCepMonth);
        intent.putExtra("SubCepMonth", (Serializable) subCepMonth);
        intent.putExtra("CepFileList", (Serializable) cepFileListTemp);

        intent.putExtras(b);
        startActivity(intent);

        finish();
    }

    /**
     * Opens the library detail screen for an item already in the local table; a stored download
     * path marks the item as downloaded.
     */
    private void callMlDetailScreen(MediaItem mediaItem) {

        // The downloads lookup is by item id; a row without a path leaves mDownPath empty.
        Downloads downloads = (Downloads) database.getDownloadsById(mediaItem.getItemId());
        String mDownPath = "";
        if (downloads.getDownloadPath() != null)
            mDownPath = downloads.getDownloadPath();
        Log_D("callMLDetailScreen callItemDetails mDownPath " + mDownPath);

        Bundle b = new Bundle();
        b.putString("InstallationID", installationId);
        b.putString("cat_title", getResources().getString(R.string.media_library));
        b.putBoolean("Cep", false);
        b.putString(AppConstants.DownFilePath, mDownPath);
        // Download is false when a local file path exists and true when it does not; for example
        // an empty path yields Download true, so the detail screen offers a download.
        if (mDownPath.length() > 0)
            b.putBoolean("Download", false);
        else
            b.putBoolean("Download", true);

        Intent intent = new Intent(SplashActivity.this, DetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ItemDetail", (Serializable) mediaItem);
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Called after onMLItemDetailsResponse receives AJ01 for a library notification; the item is
     * read again from the table the API just filled. An inactive item, or one still missing, falls
     * back to the library list.
     */
    private void callMlDetailScreenForNewAttachItem(String attachItemId) {
        Log_D("callMlDetailScreenForNewAttachItem attachItemId " + attachItemId);
        MediaItem mediaItem = database.getMediaItemById(attachItemId);
        Log_D("callMlDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
        if (mediaItem.getItemId() != null && mediaItem.getItemId().length()>0) {
            Log_D("callMlDetailScreenForNewAttachItem callItemDetails mediaItem " + mediaItem);
            // checkActiveMediaItem combines the active, bought and library-enabled values of the
            // item; only when it returns true is the detail screen opened.
            boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(),mediaItem.getBought(),mediaItem.getMlEnabled());
            Log_D("callMlDetailScreenForNewAttachItem bCheckActive "+bCheckActive);
            if (bCheckActive){
                callMlDetailScreen(mediaItem);
            }else{
                Log_D("callMlDetailScreenForNewAttachItem Not Active ");
                callMediaLibrary();
            }
        }else{
            Log_D("callMlDetailScreenForNewAttachItem Item Not found after MlDetailS Api Call");
            callMediaLibrary();
        }

    }

    /**
     * Opens the pack detail screen with the pack's items sorted by pack sort number and flags that
     * tell the screen whether the pack is bought, free, or must be paid for.
     */
    private void callMpDetailScreen(MediaPack mediaPack) {
        String mMpItem = mediaPack.getMpItem();
        List<MediaItem> SubItemList;
        SubItemList = database.getMediaItemListByMediaPack(mediaPack.getMpItem());
        Log_D("callMpDetailScreen getMpItem " + mMpItem);

        Log_D("callMpDetailScreen before MpSortNum subItemList " + SubItemList.size() + " " + SubItemList);
        try {
            // If the comparator throws, the exception is logged and the list keeps the order the
            // database returned.
            Collections.sort(SubItemList, new MediaPackAdapter.SortByMpSortNum());

        } catch (IllegalArgumentException ex) {
            Log_E("callItemDetails title sort IllegalArgumentException " + ex);
        } catch (Exception e) {
            Log_E("callItemDetails title sort Exception " + e);
        }
        Log_D("callItemDetails after MpSortNum subItemList " + SubItemList.size() + " " + SubItemList);

        String mCredits = mediaPack.getCrAmt();
        String mBought = mediaPack.getMpBought();
        String mPackType = mediaPack.getMpPackType();

        Log_D("callItemDetails mCredits " + mCredits + " mBought " + mBought + " mPackType " + mPackType);
        boolean mediaPackNotFree = false;
        boolean bPurchase = false;
        boolean mediaPackFree = false;

        // Worked cases: bought Y gives purchase true and free false. Not bought with credits 0 and
        // pack type ON or BO gives purchase true and free true. Credits 0 with another type gives
        // purchase false, free true. Non-zero credits give both false.
        if (mBought.equalsIgnoreCase("Y")) {
            bPurchase = true;
            mediaPackFree = false;
        } else {
            if (mCredits.equalsIgnoreCase("0")) {

                if (mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) {
                    bPurchase = true;
                    mediaPackFree = true;
                } else {
                    bPurchase = false;
                    mediaPackFree = true;
                }
            } else {
                bPurchase = false;
                mediaPackFree = false;
            }
        }

        // True only when neither purchase nor free applies; with credits 5 and not bought, both
        // are false, so bMediaPack is true.
        mediaPackNotFree = !bPurchase && !mediaPackFree;
        Bundle b = new Bundle();
        b.putString("InstallationID", installationId);
        b.putString("cat_title", getResources().getString(R.string.media_pack));
        b.putBoolean("Cep", false);
        b.putBoolean("Download", true);
        b.putBoolean("search", false);
        b.putBoolean("Purchase", bPurchase);
        b.putBoolean("media_pack_free", mediaPackFree);
        b.putString("item_desc", mediaPack.getMpDesc());

        Intent intent = new Intent(SplashActivity.this, MpDetailActivity.class);
        intent.putExtra("PackDetail", (Serializable) mediaPack);
        intent.putExtra("MediaList", (Serializable) SubItemList);
        intent.putExtra("bMediaPack", mediaPackNotFree);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Called after onMPDetailsResponse receives AM01; the pack is read from the table the API just
     * filled. A blank id or a pack still missing shows a toast and leaves the splash screen open.
     */
    private void callMpDetailScreenForNewAttachItem(String attachItemId) {
        Log_D("callAttachmentDetailScreen MP");

        MediaPack mediaPack;
        if (attachItemId != null && attachItemId.length()>0) {
            mediaPack = database.getMediaPackById(attachItemId);
            Log_D("callAttachmentDetailScreen getItemId " + mediaPack.getMPackId());
            if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length()>0) {
                Log_D("callAttachmentDetailScreen callMPItemDetails mediaItem " + mediaPack);
                Log_D("callMpDetailScreenForNewAttachItem from Mp details api ---->getMPackId " + mediaPack.getMPackId());
                callMpDetailScreen(mediaPack);

            } else {
                DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
            }
        } else {
            DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
        }

    }

    /**
     * Media pack sync api
     **/
    private void callMpMasterSyncApi() {
        MPMasterSyncPresenter mpMasterSyncPresenter = new MPMasterSyncPresenter(new MPMasterSyncListener() {
            @Override
            public void success(String response, String status) {
                Log_E("callMpMasterSyncApi success mStatus " + status + " mResponse " + response);
                callResetMasterSyncFlagApi();
            }

            @Override
            public void failure(String failureCode, String failureMessage, String msg) {
                Log_E("callMpMasterSyncApi failure ");
                dismissProgressDialog();
                DisplayToast(msg);

            }
        });
        mpMasterSyncPresenter.getMPMasterSync(this, installationId, languageCode);
    }

    /**
     * Opens the media share detail screen with an empty download path and the MediaShare flag set.
     */
    private void callMsDetailScreen(MediaItem mediaItem) {

        Bundle b = new Bundle();
        b.putString("InstallationID", installationId);
        b.putString("cat_title", getResources().getString(R.string.media_share));
        b.putBoolean("Cep", false);
        b.putString(AppConstants.DownFilePath, "");
        b.putBoolean("Download", true);
        b.putBoolean("MediaShare", true);

        Intent intent = new Intent(SplashActivity.this, MsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ItemDetail", (Serializable) mediaItem);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Share counterpart of callMlDetailScreenForNewAttachItem; activity is judged by
     * checkActiveMsItem from the active, licensed and share-enabled values, and any miss falls
     * back to the share search screen.
     */
    private void callMsDetailScreenForNewAttachItem(String attachItemId) {
        MediaItem mediaItem = database.getMediaItemById(attachItemId);
        Log_D("callMsDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
        if (mediaItem.getItemId() != null && mediaItem.getItemId().length()>0) {
            Log_D("callMsDetailScreenForNewAttachItem callMsItemDetails mediaItem " + mediaItem);
            boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(),mediaItem.getMsLicensed(),mediaItem.getMsEnabled());
            Log_D("callMsDetailScreenForNewAttachItem bCheckActive "+bCheckActive);
            if (bCheckActive){
                callMsDetailScreen(mediaItem);
            }else{
                Log_D("callMsDetailScreenForNewAttachItem Not Active ");
                callMediaShare();
            }
        }else{
            Log_D("callMsDetailScreenForNewAttachItem Item Not found after MlDetailS Api Call");
            callMediaShare();
        }
    }

    /**
     * Fallback after a details API reports AJ02 to AJ05 or AM02 to AM05: the list screen matching
     * notifType opens. Any other type opens nothing, so the splash screen stays.
     */
    private void callMsOrMlForInvalidId(){
        if (notifType.equalsIgnoreCase("MEDIALIBRARY")){
            callMediaLibrary();
        }else if (notifType.equalsIgnoreCase("MEDIASHARE")){
            callMediaShare();
        }else if (notifType.equalsIgnoreCase("MEDIAPACK")){
            callMediapack();
        }
    }

    /**
     * Final routing step once checks and syncs are done. No country or language goes to country
     * selection, no user name goes to login, and otherwise the profile expiry date and grace
     * period choose between the expiry screen and the home route.
     */
    private void callNextScreen() {

        if ("".equals(countryId) || "".equals(languageCode)) {
            Log_D("callNextScreen mCountryId is null");
            Intent intent = new Intent(SplashActivity.this, CountryActivity.class);
            startActivity(intent);
            finish();

        } else {
            Log_D("callNextScreen mCountryId is already selected");

            if (userName != null) {
                Log_D("callNextScreen mProfileName not null " + userName + " check expiry date");
                Profile p = database.getProfile();
                String mExpiryDate = p.getExpiryDate();
                Log_E("callNextScreen mExpiryDate " + mExpiryDate);

                // getAccountExpiryDate returns days from today to expiry, negative once expired
                // and -100000 when the date is missing or unreadable.
                long mDaysCount = getAccountExpiryDate(mExpiryDate);
                Log_E("callNextScreen mDaysCount " + mDaysCount);

                long mGracePeriod = 0;
                String mMemGracePeriod = p.getMemGracePeriod();
                Log_E("callNextScreen mMemGracePeriod " + mMemGracePeriod);
                // The grace period may be stored as the text null; that value, an empty value or
                // no value keeps a grace of 0.
                if (mMemGracePeriod != null && mMemGracePeriod.length() > 0 && !mMemGracePeriod.equalsIgnoreCase("null")) {
                    mGracePeriod = Long.parseLong(mMemGracePeriod);
                }
                Log_E("callNextScreen mGracePeriod " + mGracePeriod);

                // Worked cases: 10 days left, or exactly 0, goes home. Expired 3 days with grace 5
                // gives -3 >= -5 and goes home. Expired 7 days with grace 5 goes to expiry. Any
                // negative count with grace 0 goes to expiry. An unknown date goes home.
                if (mDaysCount != -100000) {
                    if (mDaysCount < 0) {
                        if (mGracePeriod == 0) {
                            Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount + "\n if (mGracePeriod == 0)..... " + mGracePeriod + " callAccountExpiry");
                            callAccountExpiry();
                        } else {
                            if (mDaysCount >= -mGracePeriod) {
                                Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount + "\n else (mGracePeriod == 0)..... " + (-mGracePeriod) + "\n if mDaysCount >= mGracePeriod callHomeScreen");
                                callHomeScreenAfterResetPwdCheck();
                            } else {
                                Log_E("callNextScreen if mDaysCount < 0.... " + mDaysCount + "\n else (mGracePeriod == 0)..... " + (-mGracePeriod) + "\n else mDaysCount >= mGracePeriod callAccountExpiry");
                                callAccountExpiry();
                            }
                        }
                    } else {
                        Log_D("callNextScreen mDaysCount > 0.... " + mDaysCount + " callHomeScreen");
                        callHomeScreenAfterResetPwdCheck();
                    }
                } else {
                    Log_E("callNextScreen else mDaysCount != -100000..... " + mDaysCount + " callHomeScreen");
                    callHomeScreenAfterResetPwdCheck();
                }
            } else {
                Log_D("callNextScreen mProfileName is null call login");
                callLoginScreen(false, "", "");
            }
        }
    }

    /**
     * Routes a notification to its screen by notifType after marking the stored row read. Content
     * is JSON built by createContentJson or delivered in the intent, and each branch reads the
     * keys that createContentJson writes for that type.
     */
    private void callNotification() {

        Log_D("callNotification mNotifyTableId " + notifyTableId);
        NotificationData notificationData = database.getNotificationDataById(notifyTableId);
        // The row is marked read before routing so the notification list shows it as read even if
        // the target cannot be opened.
        checkReadStatus(notificationData);

        if (notifType.equalsIgnoreCase("MEMCEP")) {
            Log_D("callNotification MEMCEP");
            String strCepId = "";
            String strMemTransId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                // CepId is read with getString, so a missing key throws and leaves both ids empty,
                // while MemTransId goes through checkJson.
                strCepId = jsonInfo.getString("CepId");
                strMemTransId = CheckValues.checkJson(jsonInfo, "MemTransId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            Log_D("callNotification mCepId " + strCepId + " mMemTransId " + strMemTransId);

            MemCep memCep = database.getMemCepByCepId(strCepId);
            Log_D("callNotification getMemId " + memCep.getMemId() + " mMemTransId " + strMemTransId);
            // The month is resolved from the membership id stored for the CEP and the transaction
            // id; a month without a CEP id means it is not known locally, and the CEP subscription
            // list opens instead.
            MemCepMonth memCepMonth = N21MobileAppInfo.getMemCepMonthNotification(getApplicationContext(), memCep.getMemId(), strMemTransId);
            Log_D("callNotification memCepMonth getCepId " + memCepMonth.getCepId());

            if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                Log_D("callNotification call MemCepFiles Screen with known month");
                callMemCepFiles(memCepMonth);
            } else {
                Log_D("callNotification call CepSub Screen");
                callCepSubScreen();
            }

        } else if (notifType.equalsIgnoreCase("ADDCEP")) {
            Log_D("callNotification ADDCEP");
            String strCepMarketId = "";
            String strCepSubMonthId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                // Both ids use getString, so a missing key leaves the rest empty and the lookup
                // below then finds no month.
                strCepMarketId = jsonInfo.getString("CepMarketId");
                strCepSubMonthId = jsonInfo.getString("CepSubMonthId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            Log_D("callNotification mCepMarketId " + strCepMarketId + " mCepSubMonthId " + strCepSubMonthId);
            SubCepMonth subCepMonth = N21MobileAppInfo.getSubCepMonthNotification(getApplicationContext(), strCepMarketId, strCepSubMonthId);
            Log_D("callNotification getCepId " + subCepMonth.getCepId());

            if (subCepMonth.getCepId() != null && subCepMonth.getCepId().length() > 0) {
                Log_D("callNotification call SubCepFiles Screen with known month");
                callSubCepFiles(subCepMonth, strCepMarketId);
            } else {
                Log_D("callNotification call CepSub Screen");
                callCepSubScreen();
            }

        } else if (notifType.equalsIgnoreCase("NEWCEPTITLE")) {
            Log_D("callNotification NEWCEPTITLE");
            String strCepCat = "";
            String strCepId = "";
            String strMemTransId = "";
            String strCepMarketId = "";
            String strCepSubMonthId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);

                strCepCat = CheckValues.checkJson(jsonInfo, "CepCat");
                // CepCat M means a membership CEP and A an added CEP; each reads its own pair of
                // ids, and any other category opens the CEP subscription list.
                if (strCepCat.equalsIgnoreCase("M")) {
                    strCepId = CheckValues.checkJson(jsonInfo, "CepId");
                    strMemTransId = CheckValues.checkJson(jsonInfo, "MemTransId");
                } else if (strCepCat.equalsIgnoreCase("A")) {
                    strCepMarketId = CheckValues.checkJson(jsonInfo, "CepMarketId");
                    strCepSubMonthId = CheckValues.checkJson(jsonInfo, "CepSubMonthId");
                }
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            if (strCepCat.equalsIgnoreCase("M")) {
                Log_D("callNotification mCepId " + strCepId + " mMemTransId " + strMemTransId);
                MemCep memCep = database.getMemCepByCepId(strCepId);
                Log_D("callNotification getMemId " + memCep.getMemId() + " mMemTransId " + strMemTransId);
                MemCepMonth memCepMonth = N21MobileAppInfo.getMemCepMonthNotification(getApplicationContext(), memCep.getMemId(), strMemTransId);
                Log_D("callNotification memCepMonth getCepId " + memCepMonth.getCepId());
                if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                    Log_D("callNotification call MemCepFiles Screen with known month");
                    callMemCepFiles(memCepMonth);
                } else {
                    Log_D("callNotification call CepSub Screen");
                    callCepSubScreen();
                }
            } else if (strCepCat.equalsIgnoreCase("A")) {
                Log_D("callNotification mCepMarketId " + strCepMarketId + " mCepSubMonthId " + strCepSubMonthId);
                SubCepMonth subCepMonth = N21MobileAppInfo.getSubCepMonthNotification(getApplicationContext(), strCepMarketId, strCepSubMonthId);
                Log_D("callNotification getCepId " + subCepMonth.getCepId());

                if (subCepMonth.getCepId() != null && subCepMonth.getCepId().length() > 0) {
                    Log_D("callNotification call SubCepFiles Screen with known month");
                    callSubCepFiles(subCepMonth, strCepMarketId);
                } else {
                    Log_D("callNotification call CepSub Screen");
                    callCepSubScreen();
                }
            }
            else {
                Log_D("callNotification call CepSub Screen");
                callCepSubScreen();
            }

        } else if (notifType.equalsIgnoreCase("MEDIALIBRARY")) {
            Log_D("callNotification MEDIALIBRARY");
            String strItemId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                strItemId = jsonInfo.getString("ItemId");
                // Saved so onMLItemDetailsResponse can reopen this item after fetching it.
                pendingItemId = strItemId;
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            Log_D("callNotification mItemId " + strItemId);
            FcmConstants.HomeScreen = true;

            MediaItem mediaItem;
            // Item in the table and active opens the detail screen, present but inactive opens the
            // library, absent triggers a server fetch, and a missing id opens the library.
            if (strItemId != null && strItemId.length() > 0) {
                mediaItem = database.getMediaItemById(strItemId);
                Log_D("callNotification getItemId " + mediaItem.getItemId());
                if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                    Log_D("callNotification callItemDetails mediaItem " + mediaItem);
                    boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(),mediaItem.getBought(),mediaItem.getMlEnabled());
                    Log_D("callNotification bCheckActive "+bCheckActive);
                    if (bCheckActive){
                        callMlDetailScreen(mediaItem);
                    }else{
                        callMediaLibrary();
                    }
                } else {
                    callMLItemDetailsApi(strItemId);
                }
            } else {
                callMediaLibrary();
            }

        }else if (notifType.equalsIgnoreCase("MEDIAPACK")) {
            Log_D("callNotification MEDIAPACK");
            String strItemId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                strItemId = jsonInfo.getString("MPackId");
                // Saved so onMPDetailsResponse can reopen this pack after fetching it.
                pendingItemId = strItemId;
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            Log_D("callNotification mItemId " + strItemId);
            FcmConstants.HomeScreen = true;

            MediaPack mediaPack;
            // Every branch with a non-empty id calls callMPDetailsApi, so pack details are fetched
            // from the server before the detail screen opens; the local lookups here only feed the
            // logs. A missing id opens the pack list.
            if (strItemId != null && strItemId.length() > 0) {
                mediaPack = database.getMediaPackById(strItemId);
                Log_D("callNotification getItemId " + mediaPack.getMPackId());
                if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length() > 0) {
                    Log_D("callNotification callMPItemDetails mediaItem " + mediaPack);
                    List<MediaItem> mediaItemList = database.getMediaItemListByMediaPack(mediaPack.getMpItem());
                    Log_D("callNotification getMpItem " + mediaPack.getMpItem());
                    Log_D("callNotification before MpSortNum subItemList " + mediaItemList.size() + " " + mediaItemList);

                    if (mediaItemList.size() > 0) {
                        Log_D("callNotification from db---->getMPackId " + mediaPack.getMPackId());
                        callMPDetailsApi(strItemId);
                    } else {
                        callMPDetailsApi(strItemId);
                    }
                } else {
                    callMPDetailsApi(strItemId);
                }
            } else {
                callMediapack();
            }

        } else if (notifType.equalsIgnoreCase("MEDIASHARE")) {
            Log_D("callNotification MEDIASHARE");
            String strItemId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                strItemId = jsonInfo.getString("ItemId");
                // Saved so onMLItemDetailsResponse can reopen this shared item after fetching it.
                pendingItemId = strItemId;
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            Log_D("callNotification mItemId " + strItemId);
            FcmConstants.HomeScreen = true;

            MediaItem mediaItem;
            if (strItemId != null && strItemId.length() > 0) {
                mediaItem = database.getMediaItemById(strItemId);
                Log_D("callNotification getItemId " + mediaItem.getItemId());

                if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                    Log_D("callNotification callMsItemDetails mediaItem " + mediaItem);
                    boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(),mediaItem.getMsLicensed(),mediaItem.getMsEnabled());
                    Log_D("callNotification bCheckActive "+bCheckActive);
                    if (bCheckActive){
                        callMsDetailScreen(mediaItem);
                    }else{
                        callMediaShare();
                    }
                }  else {
                    // A share item missing locally is fetched with the same item details API as
                    // the library; onMLItemDetailsResponse then routes by notifType MEDIASHARE.
                    callMLItemDetailsApi(strItemId);
                }
            } else {
                callMediaShare();
            }

        } else if (notifType.equalsIgnoreCase(FcmConstants.MSG_TYPE_ADMIN)) {
            String notTypeMoreInfo = "";
            String notifId = "";
            try {
                JSONObject jsonInfo = new JSONObject(notifContent);
                notTypeMoreInfo = CheckValues.checkJson(jsonInfo, "MoreInfo");
                notifId = CheckValues.checkJson(jsonInfo, "N21NotificationId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }
            // MoreInfo Y opens the detail screen for the given notification id with the splash
            // marked as its source; any other value opens the notification list.
            if (notTypeMoreInfo.equalsIgnoreCase("Y")) {
                Log_D("callNotification detail screen from splash screen, mType: " + notifType);

                Bundle b = new Bundle();
                b.putString("N21NotificationId", notifId);
                b.putInt("source", AppConstants.SPLASH_ACTIVITY);
                FcmConstants.HomeScreen = true;
                FcmConstants.MoreScreen = true;
                FcmConstants.NotifScreen = true;

                Intent intent = new Intent(SplashActivity.this, NotificationDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(b);
                startActivity(intent);
                finish();

            } else {
                callAllNotificationScreen();//call Notification Main screen
            }
        }else if(notifType.equalsIgnoreCase(FcmConstants.MSG_TYPE_LIVE_STREAM)){
            Log_D("callNotification NOTIFLIVESTREAM");
            String strStreamType = "";
            String strLiveStreamCounId ="";
            String strLSHotLinkId = "";

            try{
                JSONObject jsonInfo = new JSONObject(notifContent);
                // The stream fields are parsed only for the log line; the live streams screen is
                // opened with enableLsDetailsSync and no stream id.
                strStreamType = CheckValues.checkJson(jsonInfo, "StreamType");
                strLiveStreamCounId = CheckValues.checkJson(jsonInfo,"LiveStreamCounId");
                strLSHotLinkId = CheckValues.checkJson(jsonInfo,"LSHotLinkId");
            }catch (JSONException e){
                Log_E("callNotification JSONException " + e);
            }

            Log_D("callNotification mStreamType: " + strStreamType +
                    "mLiveStreamCounId: " +strLiveStreamCounId +
                    "mLSHotLinkId: "+strLSHotLinkId);

            FcmConstants.HomeScreen =true;

            Bundle bundle = new Bundle();
            bundle.putBoolean("enableLsDetailsSync", true);

            Intent i = new Intent(SplashActivity.this, LiveStreamsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }else {
            // Types not handled above show the notification list.
            callAllNotificationScreen();
        }
    }

    /**
     * Registers with Pushy through RegisterPushyApi, whose reply arrives in
     * registerPushyApiResponse and continues the chain. Offline, registration is skipped and the
     * chain continues directly with userAuthCheck or callNextScreen.
     */
    private void callRegisterPushyApi() {
        if (isOnline()) {
            Log_D("Calling the RegisterPushyApi isOnline true");
            RegisterPushyApi api = new RegisterPushyApi(this);
            api.execute("");
        } else {
            Log_D("isOnline false");
            if (sessionExpired){
                Log_D("calling userAuthCheck from callRegisterPushyApi no internet");
                userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
            }else{
                callNextScreen();
            }
        }
    }

    /**
     * Last step of the master sync chain: tells the server the sync is done. BE01 continues to
     * callNextScreen; any other status, a timeout or an exception only shows a message and closes
     * the dialog, leaving the splash screen open.
     */
    private void callResetMasterSyncFlagApi() {

        final Handler accountStatusHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {

                    String msgString = (String) msg.obj;
                    Log_D("resetMasterSyncFlag msgString " + msgString);
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObject = new JSONObject(msgString);
                        if (jsonObject.has("Status")) {
                            String status = jsonObject.getString("Status");

                            Log_D("resetMasterSyncFlag mStatus " + status);
                            if (status.equalsIgnoreCase("BE01")) {
                                Log_D("ResetMasterSyncFlag Succesfully completed");
                                callNextScreen();

                            } else if (status.equalsIgnoreCase("BE02")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("BE03")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("BE04")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            }
                        }
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    Log_E("resetMasterSyncFlag Exception " + e);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        };

        // Network call off the main thread; an exception leaves strAccountStatus null and the
        // handler is still notified.
        Thread accountStatusThread = new Thread() {
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String strAccountStatus = null;
                try {

                    String url = ApiConstants.mainLiveURL + ApiConstants.ResetMasterSyncFlag;
                    strAccountStatus = connection.resetMasterSyncFlag(url, installationId);
                } catch (Exception e) {
                    Log_E("resetMasterSyncFlag Exception " + e);
                }
                Message msg = accountStatusHandler.obtainMessage(1, strAccountStatus);
                accountStatusHandler.sendMessage(msg);
            }
        };
        accountStatusThread.start();

    }

    /********************************************************************/
    /***** CHECK ML time Here ********************/
    /********************************************************************/
    private void checkMlSyncTime() {

        // get regular sync date
        String mRegularSyncTime = database.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();

        if (mRegularSyncTime != null && mRegularSyncTime.length() > 0) {

            long traceHours = N21MobileAppInfo.getServerDeviceDateDiff(mRegularSyncTime);//Regular Sync
            Log_E("checkMlSyncTime onClick mLastSyncHours " + traceHours + " mRegularSyncTime " + mRegularSyncTime);

            if (traceHours >= 3) {
                Log_E("checkMlSyncTime onClick mLastSyncHours " + traceHours + " reset regular sync session");
                //reset ML REGULAR sync once Session is reset
                prefs = getSharedPreferences("N21MobilePrefs",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ML_Session", false);
                // commit writes synchronously, so the flag is stored before the caller starts the
                // next screen.
                editor.commit();
            }
        }
    }

    /**
     * A read value of 1 leaves the row alone; any other value, an empty one or none rewrites the
     * row with read set to 1.
     */
    private void checkReadStatus(NotificationData notificationData){
        String mRead = notificationData.getNotificationRead();
        Log_D("checkReadStatus mRead " + mRead + " getNotificationId " + notificationData.getNotificationId());
        if (mRead != null && mRead.length() > 0) {
            if (!mRead.equalsIgnoreCase("1")) {
                updateNotificationStatus(notificationData);
            }
        } else {
            updateNotificationStatus(notificationData);
        }
    }

    /**
     * Sets sessionExpired from the stored auth sync date: a difference of 8 or more from
     * getServerDeviceDateDiff, or no stored date at all, marks the session expired so the chain
     * calls userAuthCheck.
     */
    private void checkUserAuthSyncTime() {
        UserData userData = database.getUserData(AppConstants.COL_VALUE_USER_AUTH_LAST_SYNC_DATE);
        String mUserAuthLastSyncDate = userData.getValue();
        if (mUserAuthLastSyncDate != null && mUserAuthLastSyncDate.length() > 0)
        {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mUserAuthLastSyncDate);
            Log_E("checkUserAuthSyncTime onClick mLastSyncHours " + mLastSyncHours + " mUserAuthLastSyncDate " + mUserAuthLastSyncDate);
            if (mLastSyncHours >= 8)// Session expired, will call UserAuth api
            {
                Log_E("checkUserAuthSyncTime - enableUserAuthSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
                sessionExpired = true;
            } else {
                Log_E("checkUserAuthSyncTime - enableUserAuthSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
                sessionExpired = false;
            }
        } else {
            Log_E("checkUserAuthSyncTime - enableUserAuthSync=true mUserAuthLastSyncDate-null or emptymUserAuthLastSyncDate=" + mUserAuthLastSyncDate);
            sessionExpired = true;
        }
    }


    /**
     * Builds notification content JSON from FCM data extras: Title and Message always, plus the
     * ids for the given type. For example type MEDIALIBRARY with an ItemId extra gives Title,
     * Message and ItemId. Types not listed get only Title and Message.
     */
    private String createContentJson(Intent notificationIntent, String notifType, String notifTitleText,String notifMsgText) {
        String strCepId = CheckValues.checkIntentExtra(notificationIntent, "CepId");
        String strMemTransId = CheckValues.checkIntentExtra(notificationIntent, "MemTransId");
        String strCepMarketId = CheckValues.checkIntentExtra(notificationIntent, "CepMarketId");
        String strCepSubMonthId = CheckValues.checkIntentExtra(notificationIntent, "CepSubMonthId");
        String strCepCat = CheckValues.checkIntentExtra(notificationIntent, "CepCat");
        String strItemId = CheckValues.checkIntentExtra(notificationIntent, "ItemId");
        String notTypeMoreInfo = CheckValues.checkIntentExtra(notificationIntent, "MoreInfo");
        String notifId = CheckValues.checkIntentExtra(notificationIntent, "N21NotificationId");
        String strStreamType = CheckValues.checkIntentExtra(notificationIntent, "StreamType");
        String strLiveStreamCounId = CheckValues.checkIntentExtra(notificationIntent, "LiveStreamCounId");
        String strLSHotLinkId = CheckValues.checkIntentExtra(notificationIntent, "LSHotLinkId");
        String strMpackId = CheckValues.checkIntentExtra(notificationIntent, "MPackId");

        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("Title", notifTitleText);
            jsonContent.put("Message", notifMsgText);

            if (notifType.equalsIgnoreCase("MEMCEP")) {
                jsonContent.put("CepId", strCepId);
                jsonContent.put("MemTransId", strMemTransId);
            }
            if (notifType.equalsIgnoreCase("ADDCEP")) {
                jsonContent.put("CepMarketId", strCepMarketId);
                jsonContent.put("CepSubMonthId", strCepSubMonthId);
            }
            if (notifType.equalsIgnoreCase("NEWCEPTITLE")) {
                jsonContent.put("CepCat", strCepCat);
                jsonContent.put("CepId", strCepId);
                jsonContent.put("MemTransId", strMemTransId);
                jsonContent.put("CepMarketId", strCepMarketId);
            }
            if (notifType.equalsIgnoreCase("MEDIALIBRARY")){
                jsonContent.put("ItemId", strItemId);
            }
            if (notifType.equalsIgnoreCase("MEDIASHARE")){
                jsonContent.put("ItemId", strItemId);
            }
            if (notifType.equalsIgnoreCase(FcmConstants.MSG_TYPE_ADMIN)){
                jsonContent.put("MoreInfo", notTypeMoreInfo);
                jsonContent.put("N21NotificationId", notifId);
            }
            if (notifType.equalsIgnoreCase(FcmConstants.MSG_TYPE_LIVE_STREAM)){
                jsonContent.put("StreamType", strStreamType);
                jsonContent.put("LiveStreamCounId", strLiveStreamCounId);
                jsonContent.put("LSHotLinkId", strLSHotLinkId);
            }
            if (notifType.equalsIgnoreCase("MEDIAPACK")){
                jsonContent.put("MPackId", strMpackId);
            }
        } catch (JSONException e) {
            Log_E("createContentJson Json Exception: " + e.getMessage());
        }
        Log_E("createContentJson jsonContent: " + jsonContent);
        // The string form is stored as the notification content and parsed again by
        // callNotification.
        String strFcmContent = jsonContent.toString();
        return strFcmContent;
    }

    public void exportDatabase_notused() {
    }

    // Whole days from Date2 to Date1
    private static long daysBetweenLong(Date Date1, Date Date2) {

        long d2 = Date2.getTime();
        long d1 = Date1.getTime();
        // Integer division truncates toward zero, so 36 hours gives 1; getAccountExpiryDate passes
        // dates parsed at midnight UTC, so the difference is whole days there.
        long diff = (d1 - d2) / (1000 * 60 * 60 * 24);
        return diff;
    }

    /**
     * Shown after storage permission is denied. Retry asks again while the stored count is below 2
     * and opens the app settings page after that; the other button continues the launch with
     * verifyVersionMethod without the permission.
     */
    private void denyPermissionDialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(getResources().getString(R.string.permission_denied));
        builder.setMessage(getResources().getString(R.string.permission_message_storage))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.permission_retry),
                        (dialog, which) -> {
                            dialog.cancel();
                            if (storagePermissionDeniedCount < 2) {
                                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_Storage_CODE);
                            } else {
                                startInstalledAppDetailsActivity();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.permission_imsure),
                        (dialog, which) -> {
                            dialog.cancel();
                            verifyVersionMethod();
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Notification permission counterpart of denyPermissionDialog1; the request is only repeated
     * on API 33 and above, where POST_NOTIFICATIONS exists.
     */
    private void denyPermissionDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(getResources().getString(R.string.permission_denied));
        builder.setMessage(getResources().getString(R.string.permission_notification))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.permission_retry),
                        (dialog, which) -> {
                            dialog.cancel();

                            if (notificationPermissionDeniedCount < 2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_Notifications_CODE);
                                }
                            } else {
                                startInstalledAppDetailsActivity();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.permission_imsure),
                        (dialog, which) -> {
                            dialog.cancel();
                            verifyVersionMethod();
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Null-safe because the direct auth and offline routes reach here without ever showing a
     * dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the FCM token asynchronously. When no registration id is stored, the token is saved
     * with type FCM; when one exists, equal or different, it is only logged, and a failed task or
     * a thrown exception is only logged.
     */
    private void getAndStoreFcmRefreshToken() {

        try {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log_D("getNewFcmToken failed " + task.getException());
                        return;
                    }else {
                        String token = task.getResult();
                        Log_E(" onCreate: mRefreshedToken.......... " + token + " mRegistrationId " + registrationId);
                        if (token != null && token.length() > 0) {
                            Log_D(" onCreate: mRefreshedToken are not null.......... ");

                            if (registrationId != null && registrationId.length() > 0) {
                                Log_D(" onCreate: mRegistrationId are not null.......... ");
                                if (registrationId.equalsIgnoreCase(token)) {
                                    Log_E(" onCreate: both Reg Ids are equal.......... ");

                                } else {
                                    Log_E(" onCreate: both Reg Ids are not equal.......... ");

                                }
                            } else {
                                N21MobileAppInfo.InsertOrUpdateUserDataRegId(getApplicationContext(), token, "FCM");
                            }

                        }
                    }
                }
            });
        } catch (Exception e) {
            Log_E("onCreate FirebaseInstanceId mRefreshedToken " + e);
        }
    }

    /**
     * When the device is registered with Pushy, stores its current token with type PSY; an
     * unregistered device stores nothing, and errors are logged.
     */
    @SuppressLint("LongLogTag")
    private void getAndStorePushyRefreshToken() {

        try {
            if (Pushy.isRegistered(SplashActivity.this)) {
                String token = Pushy.getDeviceCredentials(SplashActivity.this).token;

                Log_E(" onCreate: mRefreshedToken.......... " + token + " mRegistrationId " + registrationId);
                if (token != null && token.length() > 0) {
                    Log_D(" onCreate: mRefreshedToken are not null.......... ");

                    //save register id and device token in Userdata
                    N21MobileAppInfo.InsertOrUpdateUserDataRegId(getApplicationContext(), token, "PSY");

                }
            }

        } catch (Exception e) {
            Log_E("onCreate FirebaseInstanceId mRefreshedToken " + e);
        }
    }

    /**
     * Builds the backup payload from settings, playlists and downloads, shows a progress dialog
     * and sends it through backupApi. A JSONException while building stops before the dialog, so
     * no request is sent.
     */
    private void getBackupData() {

        try {
            downloadLimit = getDownloadLimit();
            bandwidthDownload = getBandWidth();
            deviceNickName = getDeviceNickName();
            nowPlaying = getNowPlaying();
            resumePlayback = getResumePlayback();
            backupReminder = N21MobileAppInfo.getBackupReminder(getApplicationContext());

            String strBandWidth = "";
            String strNowPlaying = "";
            String strResumePlayback = "";
            String strBackupReminder = "";

            // Booleans are sent as the strings True and False.
            if (bandwidthDownload) strBandWidth = "True";
            else strBandWidth = "False";
            if (nowPlaying) strNowPlaying = "True";
            else strNowPlaying = "False";
            if (resumePlayback) strResumePlayback = "True";
            else strResumePlayback = "False";
            if (backupReminder) strBackupReminder = "True";
            else strBackupReminder = "False";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstants.Backup_Down_Limit, downloadLimit + "");
            jsonObject.put(AppConstants.Backup_Video_Quality, strBandWidth);
            jsonObject.put(AppConstants.Backup_Nick_Name, deviceNickName);
            jsonObject.put(AppConstants.Backup_Now_Playing, strNowPlaying);
            jsonObject.put(AppConstants.Backup_Resume_Playback, strResumePlayback);
            jsonObject.put(AppConstants.Backup_Reminder, strBackupReminder);

            List<PlayList> playListList = N21MobileAppInfo.getPlayNameList(getApplicationContext()).getPlayList();
            List<PlayItem> playItemList;
            JSONArray jsonArrayPlaylistItem = null;
            JSONArray jsonArrayPlaylist = new JSONArray();

            for (int i = 0; i < playListList.size(); i++) {
                Log_D("getBackupData i " + i + " id " + playListList.get(i).getPlayListId() + " name " + playListList.get(i).getPlayListName());
                playItemList = database.getAllPlayItem(playListList.get(i).getPlayListId());
                jsonArrayPlaylistItem = new JSONArray();
                String mMemId = "";
                for (int m = 0; m < playItemList.size(); m++) {
                    Log_D("getBackupData playlist m " + m + " id " + playItemList.get(m).getItemId() + " playlist id " + playItemList.get(m).getPlayListId());
                    JSONObject jsonObjectTemp = new JSONObject();
                    jsonObjectTemp.put(AppConstants.Backup_DateAdded, playItemList.get(m).getDateAdded());

                    // CEP items are sent under the Backup_ADDCEP category with title id and
                    // sub-month id split from the composite item id, plus the CEP id found for
                    // that month.
                    if (playItemList.get(m).getPlayItemCategory().equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                        jsonObjectTemp.put(AppConstants.Backup_Category, AppConstants.Backup_ADDCEP);

                        String strCepTitleId = N21MobileAppInfo.splitSeparator(playItemList.get(m).getItemId());
                        String strCepSubMonthId = N21MobileAppInfo.splitSeparator2(playItemList.get(m).getItemId());
                        CepFiles cepFiles = database.getCepFilesById(strCepTitleId);
                        String strCepId = database.getCepIdByMonthId(cepFiles.getCepMonthId(), strCepSubMonthId);

                        jsonObjectTemp.put(AppConstants.Backup_CepTitleId, strCepTitleId);
                        jsonObjectTemp.put(AppConstants.Backup_CepSubMonthId, strCepSubMonthId);
                        jsonObjectTemp.put(AppConstants.Backup_CepMarketId, strCepId);

                    } else if (playItemList.get(m).getPlayItemCategory().equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                        jsonObjectTemp.put(AppConstants.Backup_Category, playItemList.get(m).getPlayItemCategory());

                        String strCepTitleId = N21MobileAppInfo.splitSeparator(playItemList.get(m).getItemId());
                        String strMemTransId = N21MobileAppInfo.splitSeparator2(playItemList.get(m).getItemId());

                        CepFiles memcepFiles = database.getMemCepFilesById(strCepTitleId);
                        // A month id containing Temp has no membership of its own, so the first
                        // stored membership id is used, or an empty string if none exist;
                        // otherwise the membership id comes from the month id.
                        if (memcepFiles.getCepMonthId() != null && memcepFiles.getCepMonthId().contains("Temp")) {
                            List<String> memIdListTemp = database.getMemIds();
                            if (memIdListTemp.size() > 0)
                                mMemId = memIdListTemp.get(0);
                            else
                                mMemId = "";
                        } else {
                            mMemId = database.getMemIdByCepId(memcepFiles.getCepMonthId());
                        }
                        Log_D("getBackupData i " + i + " mMemId " + mMemId);

                        jsonObjectTemp.put(AppConstants.Backup_CepTitleId, strCepTitleId);
                        jsonObjectTemp.put(AppConstants.Backup_MemTransId, strMemTransId);
                        jsonObjectTemp.put(AppConstants.Backup_CepMonthId, memcepFiles.getCepMonthId());
                        jsonObjectTemp.put(AppConstants.Backup_MemId, mMemId);

                    } else {
                        jsonObjectTemp.put(AppConstants.Backup_Category, playItemList.get(m).getPlayItemCategory());
                        jsonObjectTemp.put(AppConstants.Backup_ItemId, playItemList.get(m).getItemId());
                    }
                    jsonArrayPlaylistItem.put(jsonObjectTemp);
                }
                JSONObject jsonObjectTemp = new JSONObject();
                jsonObjectTemp.put(AppConstants.Backup_PL_Name, playListList.get(i).getPlayListName());
                jsonObjectTemp.put(AppConstants.Backup_PlaylistItem, jsonArrayPlaylistItem);
                jsonArrayPlaylist.put(jsonObjectTemp);
            }

            List<Downloads> downloadsList = database.getAllDownloadList(getApplicationContext());

            JSONArray jsonArrayDownloads = new JSONArray();
            for (int n = 0; n < downloadsList.size(); n++) {
                Log_D("getBackupData download list n " + n + " id " + downloadsList.get(n).getDownloadItemId() + " category " + downloadsList.get(n).getDownloadCategory());
                JSONObject jsonObjectTemp = new JSONObject();

                // Downloads use the same category mapping as playlist items above.
                if (downloadsList.get(n).getDownloadCategory().equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {

                    jsonObjectTemp.put(AppConstants.Backup_Category, AppConstants.Backup_ADDCEP);
                    String strCepTitleId = N21MobileAppInfo.splitSeparator(downloadsList.get(n).getDownloadItemId());
                    String strCepSubMonthId = N21MobileAppInfo.splitSeparator2(downloadsList.get(n).getDownloadItemId());
                    CepFiles cepFiles = database.getCepFilesById(strCepTitleId);
                    String strCepId = database.getCepIdByMonthId(cepFiles.getCepMonthId(), strCepSubMonthId);

                    jsonObjectTemp.put(AppConstants.Backup_CepTitleId, strCepTitleId);
                    jsonObjectTemp.put(AppConstants.Backup_CepSubMonthId, strCepSubMonthId);
                    jsonObjectTemp.put(AppConstants.Backup_CepMarketId, strCepId);

                } else if (downloadsList.get(n).getDownloadCategory().equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                    jsonObjectTemp.put(AppConstants.Backup_Category, downloadsList.get(n).getDownloadCategory());

                    String strCepTitleId = N21MobileAppInfo.splitSeparator(downloadsList.get(n).getDownloadItemId());
                    String strMemTransId = N21MobileAppInfo.splitSeparator2(downloadsList.get(n).getDownloadItemId());

                    CepFiles memcepFiles = database.getMemCepFilesById(strCepTitleId);
                    String mMemId = "";
                    if (memcepFiles.getCepMonthId() != null && memcepFiles.getCepMonthId().contains("Temp")) {
                        List<String> memIdListTemp = database.getMemIds();
                        if (memIdListTemp.size() > 0)
                            mMemId = memIdListTemp.get(0);
                        else
                            mMemId = "";
                    } else {
                        mMemId = database.getMemIdByCepId(memcepFiles.getCepMonthId());
                    }
                    Log_D("getBackupData n " + n + " mMemId " + mMemId);
                    jsonObjectTemp.put(AppConstants.Backup_CepTitleId, strCepTitleId);
                    jsonObjectTemp.put(AppConstants.Backup_MemTransId, strMemTransId);
                    jsonObjectTemp.put(AppConstants.Backup_CepMonthId, memcepFiles.getCepMonthId());
                    jsonObjectTemp.put(AppConstants.Backup_MemId, mMemId);
                } else {
                    jsonObjectTemp.put(AppConstants.Backup_Category, downloadsList.get(n).getDownloadCategory());
                    jsonObjectTemp.put(AppConstants.Backup_ItemId, downloadsList.get(n).getDownloadItemId());
                }
                jsonArrayDownloads.put(jsonObjectTemp);
            }

            // Final shape: Backup_Data holds the installation id, the settings object, the
            // playlist array and the download array.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put(AppConstants.Backup_Installation_Id, installationId);
            jsonObject1.put(AppConstants.Backup_Settings, jsonObject);
            jsonObject1.put(AppConstants.Backup_Playlist, jsonArrayPlaylist);
            jsonObject1.put(AppConstants.Backup_Download, jsonArrayDownloads);

            JSONObject jsonBackupAll = new JSONObject();
            jsonBackupAll.put(AppConstants.Backup_Data, jsonObject1);

            Log_E("getBackupData jsonBackupAll " + jsonBackupAll.toString());

            showProgressDialog(getResources().getString(R.string.loading));
            backupApi(installationId, jsonBackupAll);

        }
        catch (JSONException je){
            Log_E("getBackupData JSONException " + je);
        }
    }

    /**
     * Returns the stored download limit, or 3 when the key has never been written.
     */
    private int getDownloadLimit() {
        int intDownLimitValTemp = 3;
        boolean storedPrefIntDownLimit = prefs.contains("Download_Limit");
        if (storedPrefIntDownLimit) {
            intDownLimitValTemp = prefs.getInt("Download_Limit", 3);
            Log_D("getDownloadLimit sharedPref contains intDownLimitValTemp " + intDownLimitValTemp);
        }
        return intDownLimitValTemp;
    }

    /**
     * Also refreshes the notifServType field; callers pass the result straight into userAuthCheck.
     */
    private String getNotifServType() {
        notifServType = database.getUserData(AppConstants.COL_VALUE_NOTIF_SERV_TYPE).getValue();
        return notifServType;
    }

    private String getDeviceNickName() {
        String mNickNameTemp = database.getUserData(AppConstants.COL_VALUE_NICK_NAME).getValue();
        Log_D("getDeviceNickName mNickNameTemp " + mNickNameTemp);
        return mNickNameTemp;
    }

    /**
     * Returns the stored BandWidth_Download flag, or true when absent.
     */
    private boolean getBandWidth() {
        boolean boolBandWidDownTemp = true;
        boolean storedPrefStrBandWidDown = prefs.contains("BandWidth_Download");
        if (storedPrefStrBandWidDown) {
            boolBandWidDownTemp = prefs.getBoolean("BandWidth_Download", true);
            Log_D("getBandWidth sharedPref contains boolBandWidDownTemp " + boolBandWidDownTemp);
        }

        return boolBandWidDownTemp;
    }

    /**
     * Returns the stored Now_Playing flag, or true when absent.
     */
    private boolean getNowPlaying() {
        boolean boolNowPlaying = true;
        boolean storedPrefBoolNowPlaying = prefs.contains("Now_Playing");
        if (storedPrefBoolNowPlaying) {
            boolNowPlaying = prefs.getBoolean("Now_Playing", true);
            Log_D("getNowPlaying sharedPref contains boolNowPlaying " + boolNowPlaying);
        }
        return boolNowPlaying;
    }

    /**
     * Re-reads the id so userAuthCheck sends any token that the FCM or Pushy helpers stored after
     * onCreate, and refreshes the registrationId field.
     */
    private String getRegistrationId() {
        registrationId = database.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID).getValue();
        return registrationId;
    }

    /**
     * Returns the stored Resume_Playback flag, or true when absent.
     */
    private boolean getResumePlayback() {
        boolean boolResumePlayback = true;
        boolean storedPrefBoolResumePlayback = prefs.contains("Resume_Playback");
        if (storedPrefBoolResumePlayback) {
            boolResumePlayback = prefs.getBoolean("Resume_Playback", true);
            Log_D("getNowPlaying sharedPref contains boolResumePlayback " + boolResumePlayback);
        }
        return boolResumePlayback;
    }

    /**
     * Asks the server for a mobile app signature for this installation; AE01 stores the returned
     * MobAppSigID and opens the upgrade link built from it, while other statuses only show a
     * message.
     */
    private void getSSOSign() {

        final Handler accountStatusHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSign msgString " + msgString);
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));

                    } else {
                        JSONObject jObj = new JSONObject(msgString);

                        if (jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            Log_D("getSSOSign status " + status);
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jObj.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
                                callUpgradeLink(mMobAppSigID);

                            } else if (status.equalsIgnoreCase("AE02")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    dismissProgressDialog();
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // Runs the request off the main thread; an exception leaves the reply null and the handler
        // still runs.
        Thread accountStatusThread = new Thread() {
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String strMembTypeRestApi = null;
                try {

                    String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;

                    strMembTypeRestApi = connection.getSSOSign(url, installationId);

                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
                Message msg = accountStatusHandler.obtainMessage(1, strMembTypeRestApi);
                accountStatusHandler.sendMessage(msg);
            }
        };
        accountStatusThread.start();

    }

    /**
     * Sets ML_Session and MP_Session to false on each launch so library and pack sessions start
     * fresh, and writes defaults only for keys that are absent, keeping values the user already
     * chose.
     */
    private void initializeSharedPref() {
        Log_D( " initializeSharedPref ");
        // ML Sync
        prefs = getSharedPreferences("N21MobilePrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ML_Session", false);
        // MpMaster Sync
        editor.putBoolean("MP_Session", false);
        // Download
        if (prefs.contains("BandWidth_Download")) {
            boolean boolBandWidTemp = prefs.getBoolean(
                    "BandWidth_Download", true);
            Log_E(" initializeSharedPref boolBandWidth Down is present val " + boolBandWidTemp);
        } else {
            boolean boolBandWidTemp = true;
            editor.putBoolean("BandWidth_Download", boolBandWidTemp);
            Log_E( " initializeSharedPref boolBandWidth Down is not present set as " + boolBandWidTemp);
        }
        // Download
        if (prefs.contains("Download_Limit")) {
            int intDownlLimitVal = prefs.getInt(
                    "Download_Limit", 3);
            Log_E( " initializeSharedPref intDownlLimitVal is present val " + intDownlLimitVal);
        } else {
            int intDownlLimitVal = 3;
            editor.putInt("Download_Limit", intDownlLimitVal);
            Log_E( " initializeSharedPref intDownlLimitVal is not present set as " + intDownlLimitVal);
        }
        // Settings
        if (prefs.contains("Now_Playing")) {
            boolean boolNowPlaying = prefs.getBoolean("Now_Playing", true);
            Log_E( " initializeSharedPref boolNowPlaying is present val " + boolNowPlaying);
        } else {
            editor.putBoolean("Now_Playing", true);
            Log_E( " initializeSharedPref boolNowPlaying is not present set as true");
        }
        // Resume Playback
        if (prefs.contains("Resume_Playback")) {
            boolean boolResumePlayback = prefs.getBoolean("Resume_Playback", true);
            Log_E( " initializeSharedPref boolResumePlayback is present val " + boolResumePlayback);
        } else {
            editor.putBoolean("Resume_Playback", true);
            Log_E( " initializeSharedPref boolResumePlayback is not present set as true");
        }
        // Backup Reminder
        if (prefs.contains("Backup_Reminder")) {
            boolean boolBackupReminder = prefs.getBoolean("Backup_Reminder", true);
            Log_E( " initializeSharedPref boolBackupReminder is present val " + boolBackupReminder);
        } else {
            editor.putBoolean("Backup_Reminder", true);
            Log_E( " initializeSharedPref boolBackupReminder is not present set as true");
        }
        // 1. Membership Master sync
        if (prefs.contains("Membership_MasterSync")) {
            boolean boolMembershipMasterSync = prefs.getBoolean("Membership_MasterSync", false);
            Log_E( " initializeSharedPref boolMembershipMasterSync is present val " + boolMembershipMasterSync);
        } else {
            editor.putBoolean("Membership_MasterSync", false);
            Log_E( " initializeSharedPref boolMembershipMasterSync is not present set as false");
        }

        // FCM Token update
        if (prefs.contains("FCM_RESET_TOKEN")) {
            boolean boolMembershipMasterSync = prefs.getBoolean("FCM_RESET_TOKEN", false);
            Log_E( " initializeSharedPref boolMembershipMasterSync is present val " + boolMembershipMasterSync);
        } else {
            editor.putBoolean("FCM_RESET_TOKEN", false);
            Log_E( " initializeSharedPref boolMembershipMasterSync is not present set as false");
        }
        // commit writes synchronously, so getDownloadLimit and the other getters see the defaults
        // straight away.
        editor.commit();
    }

    /**
     * Code 1 checks storage; code 2 checks notifications and counts as granted below API 33, where
     * no runtime notification permission exists; any other code returns false.
     */
    private boolean checkAllPermissions(int permissionCheck) {

        switch (permissionCheck) {
            case 1:
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;

            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Starts the system request for code 1 or, on API 33 and above, code 2; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestAllPermissions(int permissionCode) {
        switch (permissionCode) {
            case 1:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_Storage_CODE);
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_Notifications_CODE);
                }
                break;
        }
    }

    /**
     * Only code 1 starts a request; code 2 and other codes just log.
     */
    private void requestPermission(int permissionCode) {
        Log_D("requestPermission " + permissionCode);
        switch (permissionCode) {
            case 1:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_Storage_CODE);
                break;
            case 2:
                break;
        }
    }

    /**
     * Each call builds a new dialog and replaces the field; it cannot be cancelled by Back or an
     * outside touch, so a dismiss path must close it.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(SplashActivity.this, R.style.MyAlertDialogStyle);

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Finishes this screen before opening the app's system settings page, so returning from
     * settings does not land back on the splash.
     */
    private void startInstalledAppDetailsActivity() {
        finish();
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:"+ getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * Rewrites the row with every field copied unchanged except read, which becomes 1.
     */
    private void updateNotificationStatus(NotificationData notificationData) {

        int mNotificationIdUpdate = notificationData.getNotificationId();
        String mTypeUpdate = notificationData.getNotificationType();
        String mContentUpdate = notificationData.getNotificationContent();
        String mTargetUpdate = notificationData.getNotificationTarget();
        String mReadUpdate = "1";
        String mMoreInfoUpdate = notificationData.getNotification_more_info();
        String mItemIdUpdate = notificationData.getNotificationItemId();
        String mCreateDateUpdate = notificationData.getNotificationCreateDate();
        String strPinned = notificationData.getNotificationPinned();

        long mNotificationUpdate = N21MobileAppInfo.InsertUpdateNotification(getApplicationContext(), new NotificationData(mNotificationIdUpdate, mTypeUpdate, mContentUpdate, mTargetUpdate, mReadUpdate, mMoreInfoUpdate, mItemIdUpdate, mCreateDateUpdate,strPinned));
        Log_D("updateNotificationStatus mNotificationIdUpdate " + mNotificationUpdate);
    }

    /**
     * Sends the credentials and device details to the auth endpoint on a background thread. On the
     * main thread, AB01 stores sync times, the profile and user flags and then either starts
     * master sync or calls callNextScreen; other statuses route to login or show dialogs and
     * messages.
     */
    private void userAuthCheck(final String username, final String password, final String androidId, final String oldDeviceIdApi, final String platform, final String deviceModel, final String registrationId, final String strphoneVersion, final String InstallationID, final String mAppVersion, final String languageCode, final String lastSyncDate, final String strServTypeApi) {

        final String usernameTemp = username;
        final String passwordTemp = password;
        final String androidIdTemp = androidId;
        final String preDeviceidTemp = oldDeviceIdApi;
        final String platformTemp = platform;
        final String deviceModelTemp = deviceModel;
        final String registrationIdTemp = registrationId;
        final String strphoneVersionTemp = strphoneVersion;
        final String  installationIDTemp = InstallationID;
        final String mAppVersionTemp = mAppVersion;
        final String languageCodeTemp = languageCode;
        final String lastSyncDateTemp = lastSyncDate;
        final String strServTypeTemp = strServTypeApi;

        final Handler JsonHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                Log_D("userAuthCheck msgString " + msgString);
                try {
                    // A timeout continues with the stored profile through callNextScreen rather
                    // than stopping the launch.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        callNextScreen();
                    } else {

                        JSONObject jObj = new JSONObject(msgString);

                        if (jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            Log_D("userAuthCheck status " + status);

                            if (status.equalsIgnoreCase("AB01")) {
                                String mCountryName = "", mCurrency = "", mDefaultLangCode = "", mSupportEmail = "",
                                        mDateFormat = "", mNumberFormat = "", mCounURL = "", mActive = "", mCounLang = "", mUserId = "",
                                        mUsername = "", mFName = "", mLName = "", mSFName = "", mSLName = "", mIBO = "", mEmailId = "",
                                        mSEmailId = "", mSUplineName = "", mSUplineIBO = "", mPUplineName = "", mPUplineIBO = "", mDUplineName = "",
                                        mDUplineIBO = "", mCCode = "", mPhone = "", mPinLevelId = "", mDateRegistered = "", mExpiryDate = "", mLastLoginDate = "",
                                        mUplineValidated = "", mCreditsBal = "", mPinLevel = "", mMemGracePeriod = "", mMembershipName = "", mMSLicValidity = "", mMSShareLimit = "", mMSShareViews  = "", mMemType = "", mMemId = "", mResetRegId = "";
                                String mActivityReport = "", mLiveStream = "", mPhysicalTools = "", mMembDiscountPercent = "";
                                String mAutoRenewal = "";
                                String mRequiresMasterSync = "N";

                                // Store the device date of this internet sync
                                SimpleDateFormat sdfSyncInternet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                Calendar CalSyncInternet = Calendar.getInstance();
                                String mSyncInternetDate = sdfSyncInternet.format(CalSyncInternet.getTime());
                                Log_D("userAuthCheck mSyncInternetDate " + mSyncInternetDate);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_Sync_Internet, mSyncInternetDate));
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_INTERNET_GRACE_DATE, ""));

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Calendar c = Calendar.getInstance();
                                String formattedDate = sdf.format(c.getTime());
                                Log_D("userAuthCheck mLastSyncDate[current date]" + formattedDate);
                                // checkUserAuthSyncTime compares this UTC time on later launches,
                                // so a successful auth restarts the session window.
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_USER_AUTH_LAST_SYNC_DATE, formattedDate));
                                String mLiteLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("userAuthLiteApi mLastSyncDate on userAuthCheck [current date]" + mLiteLastSyncDate);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE, mLiteLastSyncDate));

                                String mInstallationID = jObj.getString("InstallationID");
                                JSONObject jsonUserInfo = jObj.getJSONObject("UserInfo");
                                if (jsonUserInfo != null) {

                                    mUserId = jsonUserInfo.getString("UserId");
                                    mUsername = jsonUserInfo.getString("Username");
                                    mFName = jsonUserInfo.getString("FName");
                                    mLName = jsonUserInfo.getString("LName");
                                    mSFName = jsonUserInfo.getString("SFName");
                                    mSLName = jsonUserInfo.getString("SLName");
                                    mIBO = jsonUserInfo.getString("IBO");
                                    mEmailId = jsonUserInfo.getString("EmailId");
                                    mSEmailId = jsonUserInfo.getString("SEmailId");
                                    mSUplineName = jsonUserInfo.getString("SUplineName");
                                    mSUplineIBO = jsonUserInfo.getString("SUplineIBO");
                                    mPUplineName = jsonUserInfo.getString("PUplineName");
                                    mPUplineIBO = jsonUserInfo.getString("PUplineIBO");
                                    mDUplineName = jsonUserInfo.getString("DUplineName");
                                    mDUplineIBO = jsonUserInfo.getString("DUplineIBO");
                                    mCCode = jsonUserInfo.getString("CCode");
                                    mPhone = jsonUserInfo.getString("Phone");
                                    mPinLevelId = jsonUserInfo.getString("PinLevelId");
                                    mDateRegistered = jsonUserInfo.getString("DateRegistered");
                                    mExpiryDate = jsonUserInfo.getString("ExpiryDate");
                                    mLastLoginDate = jsonUserInfo.getString("LastLoginDate");
                                    mUplineValidated = jsonUserInfo.getString("UplineValidated");
                                    mCreditsBal = jsonUserInfo.getString("CreditsBal");
                                    mPinLevel = jsonUserInfo.getString("PinLevel");
                                    mMembershipName = jsonUserInfo.getString("MembershipName");
                                    mMemGracePeriod = jsonUserInfo.getString("MemGracePeriod");
                                    mActivityReport = CheckValues.checkJson(jsonUserInfo, "ActivityReport");
                                    mLiveStream = CheckValues.checkJson(jsonUserInfo, "LiveStream");

                                    mMemType = jsonUserInfo.getString("MembType");
                                    mMemId = jsonUserInfo.getString("MemId");
                                    mPhysicalTools = CheckValues.checkJson(jsonUserInfo, "PhysicalTools");
                                    mMembDiscountPercent = CheckValues.checkJson(jsonUserInfo, "MembDiscountPercent");
                                    // Absent optional keys go through checkJson, while getString
                                    // keys must be present or the catch below handles the failure.
                                    mRequiresMasterSync = CheckValues.checkJson(jsonUserInfo, "RequiresMasterSync");

                                    mAutoRenewal = CheckValues.checkJson(jsonUserInfo, "AutoRenewal");

                                    mResetRegId = CheckValues.checkJson(jsonUserInfo, "ResetRegId");

                                    // Get EmailVerSkipDate
                                    if (jsonUserInfo.has("EmailVerSkipDate")) {
                                        String mEmailVerSkipDate = jsonUserInfo.getString("EmailVerSkipDate");
                                        Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerSkipDate);
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VER_SKIP_DATE, mEmailVerSkipDate));
                                    }

                                    //Store email verification status from user auth response
                                    if (jsonUserInfo.has("EmailVerified")) {
                                        String mEmailVerified = jsonUserInfo.getString("EmailVerified");
                                        Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerified);
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VERIFIED, mEmailVerified));
                                    }

                                    if (jsonUserInfo.has("PinAccessLevel")) {
                                        String mPinAccessLevel = jsonUserInfo.getString("PinAccessLevel");
                                        Log_D("userAuthCheck PinAccessLevel " + mPinAccessLevel);
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_PIN_ACCESS_LEVEL, mPinAccessLevel));
                                    }

                                }

                                JSONObject jsonCountryInfo = jsonUserInfo.getJSONObject("CountryInfo");

                                if (jsonCountryInfo != null) {
                                    mCountryName = jsonCountryInfo.getString("CountryName");
                                    mCurrency = jsonCountryInfo.getString("Currency");
                                    mDefaultLangCode = jsonCountryInfo.getString("DefaultLangCode");
                                    mSupportEmail = jsonCountryInfo.getString("SupportEmail");
                                    mDateFormat = jsonCountryInfo.getString("DateFormat");
                                    mNumberFormat = jsonCountryInfo.getString("NumberFormat");
                                    mCounURL = jsonCountryInfo.getString("CounURL");
                                    mActive = jsonCountryInfo.getString("Active");
                                    mCounLang = jsonCountryInfo.getString("CounLanguages");
                                    mMSLicValidity = CheckValues.checkJson(jsonCountryInfo, "MSLicValidity");
                                    mMSShareLimit = CheckValues.checkJson(jsonCountryInfo, "MSShareLimit");
                                    mMSShareViews = CheckValues.checkJson(jsonCountryInfo, "MSShareViews");


                                    if (jsonCountryInfo.has("EnableTickets")) {
                                        String mEnableTickets = jsonCountryInfo.getString("EnableTickets");
                                        Log_D("userAuthCheck mEnableTickets " + mEnableTickets);
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, mEnableTickets));
                                    } else {
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_ENABLE_TICKETS, ""));
                                    }

                                    //Store email verification alert status from user auth response
                                    if (jsonCountryInfo.has("EmailVerAlert")) {
                                        String mEmailVerAlert = jsonCountryInfo.getString("EmailVerAlert");
                                        Log_D("userAuthCheck EmailVerAlert " + mEmailVerAlert);
                                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VER_ALERT, mEmailVerAlert));
                                    }
                                }

                                // The password is encrypted with both schemes; when the older
                                // Encryption returns an empty string the newer scheme supplies
                                // both the stored and plain values, and the newer ciphertext is
                                // also kept under PWD_KEY for onCreate to fall back on.
                                String encryptedPassword = N21MobileAppInfo.Encryption(passwordTemp);
                                String decryptedPassword = N21MobileAppInfo.Decryption(encryptedPassword);

                                String encryptedTemp = N21MobileAppInfo.EncryptionNew(passwordTemp);
                                String mDecryptedPassword2 = N21MobileAppInfo.DecryptionNew(encryptedTemp);
                                if (encryptedPassword.equalsIgnoreCase("")) {
                                    encryptedPassword = encryptedTemp;
                                    decryptedPassword = mDecryptedPassword2;
                                }

                                // UserName & Password in Constant
                                N21MobileAppInfo.UserName = usernameTemp;
                                N21MobileAppInfo.PassWord = decryptedPassword;

                                Log_D("userAuthCheck mInstallationID " + mInstallationID + "\n mUserId " + mUserId + "\n mUsername " + mUsername + "\n mFName " + mFName + "\n mLName " + mLName + "\n mSFName " + mSFName + "\n mSLName " + mSLName + "\n mIBO " + mIBO + "\n mEmailId " + mEmailId + "\n mSEmailId " + mSEmailId + "\n mSUplineName " + mSUplineName + "\n mSUplineIBO " + mSUplineIBO + "\n mPUplineName " + mPUplineName + "\n mPUplineIBO " + mPUplineIBO + "\n mDUplineName " + mDUplineName + "\n mDUplineIBO " + mDUplineIBO + "\n mCCode " + mCCode + "\n mPhone " + mPhone + "\n mPinLevelId " + mPinLevelId + "\n mDateRegistered " + mDateRegistered + "\n mExpiryDate " + mExpiryDate + "\n mLastLoginDate " + mLastLoginDate + "\n mUplineValidated " + mUplineValidated + "\n mCreditsBal " + mCreditsBal + "\n mPinLevel " + mPinLevel + "\n mMembershipName " + mMembershipName + "\n mMemGracePeriod " + mMemGracePeriod + "\n mCountryName " + mCountryName + "\n mCurrency " + mCurrency + "\n mDefaultLangCode " + mDefaultLangCode + "\n mSupportEmail " + mSupportEmail + "\n mDateFormat " + mDateFormat + "\n mNumberFormat " + mNumberFormat + "\n mCounURL " + mCounURL + "\n mActive " + mActive + "\n mCounLanguages " + mCounLang + "\n mMSLicValidity " + mMSLicValidity + "\n mMSShareLimit " + mMSShareLimit + "\n mMSShareViews " + mMSShareViews + "\n mActivityReport " + mActivityReport + "\n mLiveStream " + mLiveStream + "\n mMembType " + mMemType + "\n mMemId " + mMemId + "\n mPhysicalTools " + mPhysicalTools + "\n mMembDiscountPercent " + mMembDiscountPercent + "\n mResetRegId "+ mResetRegId);

                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_PWD_KEY,encryptedTemp));
                                Profile profile = new Profile(mInstallationID, mUserId, usernameTemp,
                                        encryptedPassword, mFName, mLName, mSFName,
                                        mSLName, mIBO, mEmailId, mSEmailId,
                                        mSUplineName, mSUplineIBO, mPUplineName, mPUplineIBO,
                                        mDUplineName, mDUplineIBO, mCCode,
                                        mPhone, mPinLevelId, mDateRegistered, mExpiryDate,
                                        mLastLoginDate, mUplineValidated, mCreditsBal, mPinLevel,
                                        mMembershipName, mMemGracePeriod, mCountryName, mCurrency,
                                        mDefaultLangCode, mSupportEmail, mDateFormat, mNumberFormat,
                                        mCounURL, mActive, mCounLang, mMSLicValidity, mMSShareLimit, mMSShareViews,
                                        mActivityReport, mLiveStream, mMemType, mMemId, mPhysicalTools, mMembDiscountPercent, mResetRegId);



                                // Runs before the profile is replaced so the stored membership id
                                // and type can be compared with the values from the server.
                                N21MobileAppInfo.checkMembershipIdDbAndTypeDb(getApplicationContext(), memId, mMemId, membType, mMemType);
                                database.InsertUpdateProfile(profile);

                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_AUTO_RENEWAL, mAutoRenewal));

                                // Only RequiresMasterSync Y starts the sync chain; any other
                                // value, including an empty one when the key is missing, goes to
                                // callNextScreen.
                                if(mRequiresMasterSync.equalsIgnoreCase("Y")){
                                 Log_D("mRequiresMasterSync:"+mRequiresMasterSync+"Calling Mastersync");
                                    callMasterSync();
                                }
                                else {
                                    callNextScreen();
                                }


                            } else if (status.equalsIgnoreCase("AB02")) {
                                DisplayToast(getResources().getString(R.string.username_not_present));
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB03")) {
                                // AB03 carries a website URL and alternative installation id that
                                // the login screen receives with its dialog flag set.
                                String strWebsiteURL = jObj.getString("WebsiteURL");
                                String mAltInstId = jObj.getString("AltInstId");
                                Log_D("userAuthCheck  " + status + " strWebsiteURL " + strWebsiteURL + " mAltInstId " + mAltInstId);
                                callLoginScreen(true, strWebsiteURL, mAltInstId);

                            } else if (status.equalsIgnoreCase("AB04")) {
                                DisplayToast(getResources().getString(R.string.invalid_password));
                                // Marks the password as reset so later launches also send the user
                                // to login through callHomeScreenAfterResetPwdCheck.
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IS_PASSWORD_RESET,"Y"));
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB05")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB06")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB07")) {
                                // AB07, AB09 and AB10 show a blocking message whose button
                                // finishes this screen.
                                showMessageDialog(getResources().getString(R.string.license_deleted),getResources().getString(R.string.close));
                            } else if (status.equalsIgnoreCase("AB08")) {
                                String mLicenseRevokeText = getResources().getString(R.string.license_revoked);
                                // AB08 offers a reset that clears all local data and restarts the
                                // app.
                                LicenseRevokeDialog(mLicenseRevokeText);

                            } else if (status.equalsIgnoreCase("AB09")) {
                                showMessageDialog(getResources().getString(R.string.mobile_app_maintenance),getResources().getString(R.string.close));

                            } else if (status.equalsIgnoreCase("AB10")) {
                                showMessageDialog(getResources().getString(R.string.version_conflict),getResources().getString(R.string.close));

                            } else if (status.equalsIgnoreCase("AB11")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB12")) {
                                DisplayToast(getResources().getString(R.string.authentication_failed));
                                callLoginScreen(false, "", "");
                            } else if (status.equalsIgnoreCase("AB13")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                callLoginScreen(false, "", "");
                            }else if (status.equalsIgnoreCase("AB14")) {
                                // AB14 shows the associate member alert, which may offer an
                                // upgrade link.
                                showAssociateMemberAlert();
                            }
                            else if (status.equalsIgnoreCase("AB15")) {
                                callAccountExpiry();
                            }
                            else {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }

                } catch (Exception e) {
                    Log_E("userAuthCheck Exception " + e);
                    // An unreadable reply routes on as a timeout does, unless a route has already
                    // finished this screen. A sign-in from LoginActivity, which no reply has
                    // checked, goes back to login rather than on with the stored profile.
                    if (!isFinishing()) {
                        if (getIntent().hasExtra("Password")) {
                            callLoginScreen(false, "", "");
                        } else {
                            callNextScreen();
                        }
                    }
                }

            }
        };

        Thread verifyApp = new Thread() {
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String strUserAuth = null;
                try {

                    String url = ApiConstants.mainLiveURL + ApiConstants.UserAuth;


                    strUserAuth = connection.userAuth(url, usernameTemp, passwordTemp,
                            androidIdTemp, preDeviceidTemp, platformTemp,
                            deviceModelTemp, registrationIdTemp, strphoneVersionTemp, installationIDTemp, mAppVersionTemp, languageCodeTemp, lastSyncDateTemp, strServTypeTemp);
                } catch (Exception e) {
                    Log_E("userAuthCheck Exception " + e);
                }

                // The message is sent whether or not the request threw, so the handler runs for
                // each attempt.
                Message msg = JsonHandler.obtainMessage(1, strUserAuth);
                JsonHandler.sendMessage(msg);
            }
        };
        verifyApp.start();
    }

    /**
     * Sends platform, installation id and version to the server on a background thread. On AA01 it
     * stores the API and website URLs and the server time, checks the device clock, and then
     * continues to auth, Pushy registration, login, the next screen, an update dialog or the
     * time-error screen.
     */
    private void verifyAppVersion(String strURL, String strPlatform, String installId, final String appVersion) {

        final String strUrl = strURL, strplatform = strPlatform, installationId = installId, version = appVersion;
        final Handler JsonHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                String msgString = (String) msg.obj;
                Log_D("verifyAppVersion msgString " + msgString);
                try {
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        callNextScreen();
                    } else {
                        JSONObject jObj = new JSONObject(msgString);
                        if (jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            Log_D("verifyAppVersion status " + status);

                            if (status.equalsIgnoreCase("AA01")) {

                                String strVerificationStatus = jObj.getString("VerificationStatus");
                                String strUpdateURL;
                                String strServerUTCDate = "";

                                String mApiUrl = "";
                                String mWebSiteURL = "";

                                // getString fails on a missing key, so an AA01 reply without these
                                // keys lands in the catch below.
                                mApiUrl = jObj.getString("ApiUrl");
                                mWebSiteURL = jObj.getString("WebSiteURL");
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_APIURL, mApiUrl));
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_WebSiteURL, mWebSiteURL));

                                //Server UTC date
                                strServerUTCDate = jObj.getString("ServerUTCDate");
                                long mHours = N21MobileAppInfo.getServerDeviceDateDiff(strServerUTCDate);
                                Log_D("verifyAppVersion mHours " + mHours + " mServerUTCDate " + strServerUTCDate);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_VERSION_TIME, strServerUTCDate));

                                // The time check passes when the difference from
                                // getServerDeviceDateDiff lies between -30 and 30 inclusive; for
                                // example 12 passes, while 31 or -31 opens the time-error screen.
                                if (mHours >= -30 && mHours <= 30) {

                                    Log_D("verifyAppVersion strVerificationStatus " + strVerificationStatus);
                                    if (strVerificationStatus.equalsIgnoreCase("True")) {

                                        // Without a stored user name there is nothing to
                                        // authenticate, so callNextScreen routes to country
                                        // selection or login.
                                        if (userName != null) {
                                            try {
                                                Log_D("verifyAppVersion mDecryptedPassword present " + (decryptedPassword != null));
                                                if (decryptedPassword != null) {
                                                    Log_D("verifyAppVersion if mDecryptedPassword != null");
                                                    // An empty or null password cannot be sent for auth,
                                                    // so the user is sent to login.
                                                    if (decryptedPassword.length() > 0) {
                                                        Log_D("verifyAppVersion if mDecryptedPassword.length()>0");
                                                        // Device details are stored in fields so
                                                        // registerPushyApiResponse can reuse them when the
                                                        // Pushy route continues later.
                                                        androidId = N21MobileAppInfo.getDeviceId(getApplicationContext());
                                                        oldDeviceId = N21MobileAppInfo.getOldDeviceId(getApplicationContext());
                                                        oldDeviceIdApi = "";
                                                        if (oldDeviceId != null && oldDeviceId.length()>0){
                                                            if (!androidId.equalsIgnoreCase(oldDeviceId)){
                                                                oldDeviceIdApi = oldDeviceId;
                                                            }
                                                        }

                                                        deviceModel = android.os.Build.MODEL;
                                                        deviceVersion = android.os.Build.VERSION.RELEASE;

                                                        if (registrationId == null)
                                                            registrationId = "";

                                                        Log_D("verifyAppVersion  mAndroidId " + androidId + " mOldDeviceId " + oldDeviceId + " mOldDeviceIdAPI " + oldDeviceIdApi + " mDeviceModel " + deviceModel + " mDeviceVersion " + deviceVersion + " mRegistrationId " + registrationId);

                                                        // Recomputed from package info and copied into the
                                                        // field so later callbacks send the same version; if
                                                        // the lookup fails, the versionName constant is used
                                                        // locally and the field keeps its previous value.
                                                        String appVersion = N21MobileAppInfo.versionName;

                                                        try {
                                                            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                            appVersion = "v"+info.versionName;
                                                            Log_D("verifyVersionMethod Version " + appVersion);

                                                            SplashActivity.this.appVersion = appVersion;

                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            Log_E("verifyAppVersion NameNotFoundException " + e);
                                                        } catch (Exception e) {
                                                            Log_E("verifyAppVersion Exception " + e);
                                                        }

                                                        Log_D("mCountryCodeFromProfile  "+ profileCountryCode);
                                                        // CN and HK profiles register with Pushy first when
                                                        // not yet registered, and registerPushyApiResponse
                                                        // then continues the chain; registered devices and
                                                        // other countries go straight to userAuthCheck or
                                                        // callNextScreen depending on sessionExpired.
                                                        if (CheckValues.checkNull(profileCountryCode)){
                                                            if (profileCountryCode.equalsIgnoreCase("CN")){
                                                                if (!Pushy.isRegistered(SplashActivity.this)){
                                                                    callRegisterPushyApi();
                                                                }else {
                                                                    if (sessionExpired){
                                                                        Log_D("calling userAuthCheck from verifyAppVersion response directly");
                                                                        userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
                                                                    }else{
                                                                        callNextScreen();
                                                                    }
                                                                }
                                                            }else if (profileCountryCode.equalsIgnoreCase("HK")){
                                                                if (!Pushy.isRegistered(SplashActivity.this)){
                                                                    callRegisterPushyApi();
                                                                }else {
                                                                    if (sessionExpired){
                                                                        Log_D("calling userAuthCheck from verifyAppVersion response directly");
                                                                        userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
                                                                    }else{
                                                                        callNextScreen();
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                if (sessionExpired){
                                                                    Log_D("calling userAuthCheck from verifyAppVersion response directly");
                                                                    userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
                                                                }else{
                                                                    callNextScreen();
                                                                }
                                                            }
                                                        }else{
                                                            if (sessionExpired){
                                                                Log_D("calling userAuthCheck from verifyAppVersion response directly");
                                                                userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
                                                            }else{
                                                                callNextScreen();
                                                            }
                                                        }

                                                    }else {
                                                        Log_E("verifyAppVersion else mDecryptedPassword.length()>0");
                                                        callLoginScreen(false, "", "");
                                                    }
                                                }else{
                                                    Log_E("verifyAppVersion else mDecryptedPassword != null");
                                                    callLoginScreen(false, "", "");
                                                }
                                            } catch (Exception ex) {
                                                Log_E("verifyAppVersion mDecryptedPassword != null Exception " + ex);
                                                callLoginScreen(false, "", "");
                                            }
                                        } else {
                                            callNextScreen();
                                        }
                                    } else {
                                        // A VerificationStatus other than True means the version
                                        // is not accepted, and the update dialog opens the
                                        // returned UpdateUrl.
                                        strUpdateURL = jObj.getString("UpdateUrl");
                                        Log_D("verifyAppVersion UpdateUrl " + strUpdateURL);
                                        updateDialog(strUpdateURL);
                                    }
                                } else {
                                    Log_D("verifyAppVersion mHours " + mHours + " local time mismatch call callServerTimeScreen ");
                                    callServerTimeScreen();
                                }
                            } else if (status.equalsIgnoreCase("AA02")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                callNextScreen();
                            } else if (status.equalsIgnoreCase("AA03")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("AA04")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else if (status.equalsIgnoreCase("AA05")) {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                            } else {
                                final String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message);
                                database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                        }
                    }
                } catch (Exception e) {
                    Log_E("verifyAppVersion Exception " + e);
                    // An unreadable reply routes on as a timeout does, unless a route has already
                    // finished this screen. A sign-in from LoginActivity, which no reply has
                    // checked, goes back to login rather than on with the stored profile.
                    if (!isFinishing()) {
                        if (getIntent().hasExtra("Password")) {
                            callLoginScreen(false, "", "");
                        } else {
                            callNextScreen();
                        }
                    }
                }
            }
        };

        Thread thread1 = new Thread() {
            public void run() {
                Message msg = null;
                String strResponse = null;

                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());

                try {
                    strResponse = connection.verifyVersion(strUrl, strplatform, installationId, version);

                    Log_E("verifyAppVersion thread xmlString " + strResponse);
                } catch (Exception e) {
                    Log_E("verifyAppVersion Exception " + e);
                }

                // Sent after the try so the handler receives null when the request threw.
                msg = JsonHandler.obtainMessage(1, strResponse);
                JsonHandler.sendMessage(msg);
            }
        };

        thread1.start();
    }

    /**
     * Starts the online part of the launch. The separator updates on playlists and downloads run
     * first on each launch; offline, the stored profile alone decides the next screen.
     */
    private void verifyVersionMethod() {

        database.updateSeparatorPL();
        database.updateSeparatorMyDown();

        if (!isOnline()) {
            DisplayToast(getResources().getString(R.string.check_internet));
            callNextScreen();
        } else {
            // Falls back to the versionName constant when the package lookup fails; otherwise the
            // version is v followed by the package versionName.
            String appVersion = N21MobileAppInfo.versionName;

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = "v" + info.versionName;
                Log_D("verifyVersionMethod Version " + appVersion);

            } catch (PackageManager.NameNotFoundException e) {
                Log_E("verifyAppVersion NameNotFoundException " + e);
            } catch (Exception e) {
                Log_E("verifyAppVersion Exception " + e);
            }

            String strUrl = ApiConstants.mainLiveURL + ApiConstants.VerifyAppVersion;
            String strPlatform = "android";

            verifyAppVersion(strUrl, strPlatform, installationId, appVersion);
        }
    }

    /**
     * Failures while showing the toast are swallowed so a message cannot interrupt the routing
     * that follows it.
     */
    public void DisplayToast(String msg) {
        try {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Asks whether to reset after a revoked licence. Reset clears preferences, stops downloads if
     * the service is running and clears the static download lists, then wipes data and restarts;
     * Cancel finishes this screen.
     */
    public void LicenseRevokeDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        Spanned msg = Html.fromHtml("<font color='#ff0000'>" + getResources().getString(R.string.reset) + "</font>");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(msg,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                N21MobileAppInfo.resetPreferences(getApplicationContext());
                                boolean isServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(getApplicationContext());
                                if (!isServiceRunning) {
                                    Log_E("relayReset down service " + isServiceRunning + " ........delete download file uncompleted ");
                                    resetAppData();
                                } else {
                                    Log_E("relayReset down service " + isServiceRunning + "...... downloading  files  ");
                                    // Setting the static cancel flag before sending the stop
                                    // intent lets the running service see the cancellation.
                                    DownloadConstants.cancelAllDownloads = true;
                                    Log_E(" stop download service DownloadConstants.cancelAllDownloads " + DownloadConstants.cancelAllDownloads);
                                    Intent intent1 = new Intent(SplashActivity.this, DownloadService.class);
                                    intent1.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { // Oreo and above need a foreground service
                                        startForegroundService(intent1);
                                    } else {

                                        startService(intent1);
                                    }

                                    //clear auto download data
                                    DownloadConstants.downList = null;
                                    DownloadConstants.downCepIdList = null;
                                    DownloadConstants.downTrueList = null;
                                    DownloadConstants.downComplete = 2;
                                    DownloadConstants.downCompletedIdList = null;
                                    DownloadConstants.tempDownCepIdList = null;

                                    resetAppData();
                                }
                            }

                        });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * True when an active network is connected or connecting; no active network returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msg);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    /**
     * Deletes everything in the app data directory, found as the parent of the cache directory,
     * except the lib entry.
     */
    public void clearApplicationData() {
        Log_E("clearApplicationData ");
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Recurses into directories and deletes plain files; it returns true only when every file
     * beneath was deleted, and the directories themselves are walked but not removed.
     */
    public boolean deleteFile(File file) {
        Log_E("deleteFile file " + file);
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    deletedAll = deleteFile(new File(file, children[i]))
                            && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    // Days from today (UTC) to the expiry date; negative once expired, -100000 when unknown
    public long getAccountExpiryDate(String mExpiryDate) {
        long mDaysCount = -100000;
        if (mExpiryDate != null) {
            try {
                if (!mExpiryDate.equalsIgnoreCase("null")) {
                    try {
                        // Only the date part before T is used, split into year, month and day.
                        String[] expDateArr = mExpiryDate.split("T");
                        String[] expDateArrVal = expDateArr[0].split("-");
                        Log_D("getAccountExpiryDate expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal + " mExpiryDate " + mExpiryDate);
                        Calendar c = Calendar.getInstance();
                        Date now = new Date();
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Both today and the expiry date are formatted and parsed in UTC at
                        // midnight, so their difference is a whole number of days.
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String strToday = sdf.format(c.getTime());
                        Date today = sdf.parse(strToday);
                        Log_D("getAccountExpiryDate UTC Time is: " + sdf.format(now) + " today " + sdf.format(today));
                        Date Date1 = sdf.parse(strToday);
                        Date Date2 = sdf.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                        Log_D("getAccountExpiryDate todays's Date1 " + sdf.format(Date1) + " expiry Date2 " + sdf.format(Date2));
                        long diff;
                        // Both branches compute expiry minus today; for example expiry five days
                        // ahead gives 5 and expiry two days ago gives -2. Equal dates give 0
                        // through the check below.
                        if (Date1.after(Date2)) {
                            Log_D("getAccountExpiryDate today's date is after Date2");
                            diff = daysBetweenLong(Date2, Date1);
                        } else if (Date1.before(Date2)) {
                            Log_D("getAccountExpiryDate today's date is before Date2");
                            diff = daysBetweenLong(Date2, Date1);
                            Log_D("getAccountExpiryDate date difference " + diff);
                        } else {
                            diff = -100000;
                        }
                        if (Date1.equals(Date2)) {
                            Log_D("getAccountExpiryDate Date1 is equal Date2");
                            mDaysCount = 0;
                        } else {
                            mDaysCount = diff;
                        }
                    } catch (ParseException e) {
                        Log_E("getAccountExpiryDate ParseException " + e);
                    }
                }
            } catch (Exception e) {
                Log_E("getAccountExpiryDate Exception " + e);
            }
        }
        return mDaysCount;
    }

    /**
     * Stops the music player first when its service is running, so nothing plays from files that
     * are about to be deleted, then clears data and restarts.
     */
    protected void resetAppData() {

        boolean isServicePlayer = N21MobileAppInfo.isMusicServiceRunning(getApplicationContext());

        if (!isServicePlayer) {
            Log_E("checkPlayer relayReset service player is not playing " + isServicePlayer);
            clearDataAndRestart();
        } else {
            Log_E("checkPlayer relayReset service player is playing " + isServicePlayer);
            N21MobileAppInfo.stopAudioPlayer(getApplicationContext());
            clearDataAndRestart();
        }
    }

    /**
     * Drops every table, closes the database and deletes the top-level files in the media folder,
     * then cancels all notifications, relaunches the splash in a fresh task and kills the current
     * process so nothing holds the old state.
     */
    protected void clearDataAndRestart() {
        File path = AppFolders.getMediaFolder(getApplicationContext());
        Log_D("clearData  " + path.toString());
        File[] files = path.listFiles();
        Log_D("clearData " + files.length + " " + files);
        database.dropAllTable();
        database.closeDB();
        for (int i = 0; i < files.length; i++) {
            String strFile = files[i].toString();
            Log_D("clearData strFile " + i + " " + strFile);
            File f = new File(strFile);
            boolean boolDelete = f.delete();
            Log_D("clearData boolDelete status " + i + " " + boolDelete);
        }
        //restart app
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        Log_D("clearData remove all notifications ");
        Intent mStartActivity = new Intent(SplashActivity.this, SplashActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Offers the store or download URL returned by the version check; both buttons finish this
     * screen, so the app cannot be used until it is updated.
     */
    public void updateDialog(final String updateURL) {
        Log_D("updateDialog " + updateURL);
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(getResources().getString(R.string.version_conflict))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.update),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(updateURL));
                                startActivity(i);
                                finish();

                            }
                        });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Blocking message whose single button finishes this screen without routing anywhere.
     */
    protected void showMessageDialog(String message, String btnMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(btnMessage,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();

                    }

                });
        builder.show();
    }

    /**
     * With a stored installation id the alert offers an upgrade, which starts getSSOSign and
     * finishes the screen; without one, only a close button is shown.
     */
    protected void showAssociateMemberAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(getResources().getString(R.string.associate_member_alert));
        builder.setCancelable(false);
        if(CheckValues.checkNull(installationId)) {
            builder.setPositiveButton(getResources().getString(R.string.upgrade),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getSSOSign();
                            finish();

                        }

                    });
            builder.setNegativeButton(getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            finish();

                        }

                    });
        }
        else{
            builder.setNeutralButton(getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }

                    });
        }
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForCrashes();
    }

    /**
     * Returns false after starting a request, in which case onRequestPermissionsResult continues
     * the launch; true means the caller may continue now.
     */
    protected boolean ensureStoragePermission() {
        boolean status = true;
        if (!checkAllPermissions(PERMISSION_Storage_CODE)) {
            requestAllPermissions(PERMISSION_Storage_CODE);
            status = false;
        }
        return status;
    }

    /**
     * Same contract as ensureStoragePermission for the notification permission.
     */
    protected boolean ensureNotificationPermission() {
        boolean status = true;
        if (checkAllPermissions(PERMISSION_Notifications_CODE)) {
            status = true;
        } else {
            requestAllPermissions(PERMISSION_Notifications_CODE);
            status = false;
        }
        return status;
    }

    /**
     * Loads stored state into fields, applies the saved language, records any incoming
     * notification, creates the Favorites playlist, then starts the permission and version check
     * chain, refreshes the push token and, when due, sends a backup.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            database = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException ne) {
            Log_E("onCreate DatabaseHelper NullPointerException " + ne);
        }
        //---create pushy---//
        Pushy.listen(this);


        // Read only for the log line.
        String mDummyAppVersion = database.getUserData(AppConstants.COL_VALUE_APP_VERSION).getValue();
        Log_D("onCreate mAppVersion " + mDummyAppVersion);


        // check and Create shared preference
        initializeSharedPref();

        /**get from db**/
        UserData userdataLangCode = database.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userdataCountryCode = database.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userdataCountryId = database.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
        UserData userdataLastSync = database.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        UserData userdataregistrationId = database.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID);
        UserData userdatastoragePermissionDeniedCount = database.getUserData(AppConstants.COL_VALUE_STORAGE_PERMISSION_DENIED_COUNT);
        UserData userdatanotificationPermissionDeniedCount = database.getUserData(AppConstants.COL_VALUE_NOTIFICATION_PERMISSION_DENIED_COUNT);
        languageCode = userdataLangCode.getValue();
        countryCode = userdataCountryCode.getValue();
        countryId = userdataCountryId.getValue();
        lastSyncDate = userdataLastSync.getValue();
        registrationId = userdataregistrationId.getValue();
        // Counters stay 0 when nothing is stored yet.
        if(CheckValues.checkNull(userdatastoragePermissionDeniedCount.getValue())){
            storagePermissionDeniedCount = Integer.parseInt(userdatastoragePermissionDeniedCount.getValue());
        }
        if(CheckValues.checkNull(userdatanotificationPermissionDeniedCount.getValue())){
            notificationPermissionDeniedCount = Integer.parseInt(userdatanotificationPermissionDeniedCount.getValue());
        }
        Profile p = database.getProfile();

        installationId = p.getInstallationId();
        userName = p.getUserName();

        String password = p.getPassword();
        memId = p.getMemId();
        membType = p.getMembType();
        profileCountryCode = p.getCCode();
        counUrl = p.getCounUrl();
        backupDate = database.getUserData(AppConstants.COL_VALUE_BACKUP_DATE).getValue();
        isPasswordReset = database.getUserData(AppConstants.COL_VALUE_IS_PASSWORD_RESET).getValue();
        // With no backup date stored, the current UTC time is saved so the 15-day backup check
        // below counts from the first launch.
        if (!CheckValues.checkNull(backupDate)){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar c = Calendar.getInstance();
            String backupDateNow = df.format(c.getTime());
            Log_D("backupApi mBackupDate " + backupDateNow);
            database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_BACKUP_DATE, backupDateNow));
        }
        notifServType = database.getUserData(AppConstants.COL_VALUE_NOTIF_SERV_TYPE).getValue();

        // 01 check sync time
        checkUserAuthSyncTime();


        if (password != null) {
            String ENcryptedPwd = password;
            // The older decryption is tried first; if it yields an empty string, the value stored
            // under PWD_KEY is decrypted with the newer scheme instead, and an exception keeps the
            // first result.
            decryptedPassword = N21MobileAppInfo.Decryption(ENcryptedPwd);
            try {

                String mPassword2 = database.getUserData(AppConstants.COL_VALUE_PWD_KEY).getValue();
                String mDecryptedPassword2 = N21MobileAppInfo.DecryptionNew(mPassword2);
                if (decryptedPassword.equalsIgnoreCase("") || decryptedPassword == null) {
                    decryptedPassword = mDecryptedPassword2;
                }
            }catch(Exception ex){
                Log_E("onCreate mPassword != null Exception " + ex);
            }

        }

        // A sign-in from LoginActivity: its user name and password go through userAuthCheck below,
        // as a session that has run out does.
        if (getIntent().hasExtra("Password")) {
            userName = getIntent().getStringExtra("UserName");
            decryptedPassword = getIntent().getStringExtra("Password");
            if (CheckValues.checkNull(getIntent().getStringExtra("AltInstId")))
                installationId = getIntent().getStringExtra("AltInstId");
            sessionExpired = true;
        }

        // UserName & Password in Constant
        N21MobileAppInfo.UserName = userName;
        N21MobileAppInfo.PassWord = decryptedPassword;

        Log_D("onCreate mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCountryId " + countryId + " mInstallationID " + installationId + " mUserName " + userName + " mMemIdDb " + memId + " mMemTypeDb " + membType + " mLastSyncDate " + lastSyncDate + " mRegistrationId " + registrationId);

        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);

        Log_D("onCreate mNewLanguageCode " + mNewLanguageCode);
        // Sets the default locale and updates the base resources before setContentView so the
        // layout and later getString calls use the chosen language; an empty mapped code keeps the
        // device language.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase(""))
        {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }else {
            Log_E("onCreate mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.splash_imageView);
        frameLayout = (FrameLayout) findViewById(R.id.splash_frameLayout);
        coordinatorLayoutView = findViewById(R.id.splash_CoordinatorLayout);

        //----Receive notification data
        Log_D("onCreate bundle bBundleRead " + bBundleRead);
        if (!bBundleRead){
            Intent notificationIntent = getIntent();
            if(notificationIntent != null) {
                // extract the extra-data in the Notification
                notifType = CheckValues.checkIntentExtra(notificationIntent, "Type");
                notifContent = CheckValues.checkIntentExtra(notificationIntent, "Content");
                notifTarget = CheckValues.checkIntentExtra(notificationIntent, "Target");
                notifyTableId = notificationIntent.getIntExtra("NotifyTableId", 0);

                /**Builds the content from FCM data payload extras sent by the server**/
                if (!CheckValues.checkNull(notifContent)){
                    String strNotifTitle = CheckValues.checkIntentExtra(notificationIntent, "DataTitle");
                    String strNotifBody = CheckValues.checkIntentExtra(notificationIntent, "DataBody");
                    notifContent = createContentJson(notificationIntent,notifType,strNotifTitle,strNotifBody);

                    if (CheckValues.checkNull(notifType) && CheckValues.checkNull(notifTarget) && CheckValues.checkNull(notifContent)) {

                        String notTypeMoreInfo = "";
                        String notifId = "";
                        try {
                            JSONObject jsonInfo = new JSONObject(notifContent);
                            notTypeMoreInfo = CheckValues.checkJson(jsonInfo, "MoreInfo");
                            notifId = CheckValues.checkJson(jsonInfo, "N21NotificationId");
                        } catch (JSONException e) {
                            Log_E("onCreate JSONException " + e);
                        }

                        // The creation date uses device local time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        String currContentDate = dateFormat.format(cal.getTime());

                        Log_D("current date " +  currContentDate);
                        notifyTableId = (int) N21MobileAppInfo.InsertUpdateNotification(getApplicationContext(), new NotificationData(0, notifType, notifContent, notifTarget, "0",notTypeMoreInfo,notifId,currContentDate,"N"));
                    }
                }
                Log_D("onCreate notificationIntent not null mType " + notifType + " mTarget " + notifTarget + " mContent " + notifContent + " mNotifyTableId " + notifyTableId);
            }
            else {
                Log_D("onCreate notificationIntent and notificationIntent is null ");
            }
        }
        //----END---


        /**Create Favorites Play List in 1st time of Login**/
        Log_E("onCreate Favorites " + getResources().getString(R.string.Favorites));
        // Playlist id 1 is offered for insert on each launch with the localized Favorites name.
        PlayList item = new PlayList(1, getResources().getString(R.string.Favorites), "");
        Log_D("onCreate playlist count " + database.InsertPlaylist(item));
        // API 23 to 32 needs storage permission, API 33 and above needs notification permission,
        // and below 23 no runtime request is made. When a request is started, verifyVersionMethod
        // runs later from onRequestPermissionsResult or the deny dialog.
        if (isMarshMallow()) {
            Log_E("onCreate isMarshMallow true call checkPermissionRequest1()");
            boolean status = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                status = ensureStoragePermission();
            }
            if (status) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean notificationPerm = ensureNotificationPermission();
                    if (notificationPerm) {
                        verifyVersionMethod();
                    }
                }else {
                    verifyVersionMethod();
                }
            }
        } else {// if marsh mallow is not present means Verison below 23
            Log_D("onCreate isMarshMallow false call verifyVersionMethod() directly");
            verifyVersionMethod();
        }
        // Token refresh runs in parallel with the version check; CN and HK use Pushy and other
        // countries FCM, and no stored country code skips both.
        if(CheckValues.checkNull(profileCountryCode)){
            if (profileCountryCode.equalsIgnoreCase("CN")){
                getAndStorePushyRefreshToken();
            }else if (profileCountryCode.equalsIgnoreCase("HK")){
                getAndStorePushyRefreshToken();
            }else {
                getAndStoreFcmRefreshToken();
            }
        }

        //send backup data on splash screen only if grace period of 15 days is over
        long mDiffDays = N21MobileAppInfo.getAccountExpiryDate(backupDate);
        // A backup is sent when the stored backup date is at least 15 days from today in either
        // direction, using -100000 for an unknown date; for example -20 triggers a backup, -14
        // does not.
        if (mDiffDays != -100000 && Math.abs(mDiffDays) >= 15) {
            if (isOnline()) {
                getBackupData();
            } else {
                //Device not connected to internet. Check internet connectivity.
                DisplayToast(getResources().getString(R.string.check_internet));
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterManagers();
    }

    /**
     * True on API 23 and above, where runtime permissions apply.
     */
    private boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void checkForCrashes() {



    }

    private void unregisterManagers() {

    }

    /**
     * First step of the master sync chain started by callMasterSync; AH01 moves on to the pack
     * sync and keeps the progress dialog open for it.
     */
    @Override
    public void onMlMasterSyncResponse(String response, String status) {

        try {

            Log_E("onMlMasterSyncResponse mStatus " + status + " mResponse " + response);

            // A null or IOException response, or any status other than AH01, dismisses the
            // dialog.
            if (response == null) {
                DisplayToast(getResources().getString(
                        R.string.internet_timeout));
                dismissProgressDialog();
            } else {

                if (response.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(
                            R.string.internet_timeout));
                    dismissProgressDialog();
                } else {
                    if (status.equalsIgnoreCase("AH01")) {
                        Log_D("ML Master sync success and calling MpMastersync");
                        callMpMasterSyncApi();
                    } else if (status.equalsIgnoreCase("AH02")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                    } else if (status.equalsIgnoreCase("AH03")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                    } else if (status.equalsIgnoreCase("AH04")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                    } else if (status.equalsIgnoreCase("AH05")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                    } else {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                    }
                    if (!status.equalsIgnoreCase("AH01"))
                        dismissProgressDialog();
                }
            }
        } catch (Exception e) {
            Log_E("onMlMasterSyncResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    /**
     * The Pushy reply itself is only logged; the chain continues as verifyAppVersion would have,
     * with userAuthCheck when the session expired and callNextScreen otherwise, using the device
     * fields set earlier.
     */
    @Override
    public void registerPushyApiResponse(String mDeviceToken, String mStrResponse) {

        Log_D(" registerPushyApiResponse: pushy mDeviceToken is mDeviceToken: " + mDeviceToken);

        if (sessionExpired){
            Log_D("calling userAuthCheck from registerPushyApiResponse");
            userAuthCheck(userName, decryptedPassword, androidId, oldDeviceIdApi, "android", deviceModel, getRegistrationId(), deviceVersion, installationId, appVersion, languageCode, lastSyncDate, getNotifServType());
        }else{
            callNextScreen();
        }
    }

    /**
     * Builds the upgrade URL from the country URL and the signature id and opens it in a browser;
     * this screen is not finished here, and a failure is only logged.
     */
    private void callUpgradeLink(String sigId) {

        String strMobAppSigID = sigId;

        try {
            String url = "";
            Log_D("callUpgradeLink mCounUrl " + counUrl + " " + strMobAppSigID);
            url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + strMobAppSigID + "&" + ApiConstants.web_Pcode
                    + ApiConstants.upgrade_PCode;

            Log_D("callUpgradeLink url " + url);
            Uri upgrade_url = Uri.parse(url);
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, upgrade_url);
            startActivity(urlIntent);

        } catch (Exception e) {
            Log_E("callUpgradeLink url Exception " + e);
        }


    }

    /**
     * Opened when the device clock is outside the window the version check allows.
     */
    private void callServerTimeScreen() {
        Intent justAnotherHomeScreen = new Intent(SplashActivity.this, TimeErrorActivity.class);
        startActivity(justAnotherHomeScreen);
        finish();
    }

    /**
     * Opens the CEP file list for an added CEP month found from a notification, with a title
     * looked up for that month and an empty MemCepMonth and file list.
     */
    private void callSubCepFiles(SubCepMonth subCepMonth, String strCepMarketId) {
        FcmConstants.HomeScreen = true;
        FcmConstants.CepSubScreen = true;


        //add cepfiles to list
        List<CepFiles> cepFileListTemp = new ArrayList<CepFiles>();

        Log_D("callSubCepFiles CepId " + subCepMonth.getCepId() + "  getCepMonth " + subCepMonth.getCepMonth() + "  getCepMonthId " + subCepMonth.getCepMonthId() + "  getCepSubMonthId " + subCepMonth.getCepSubMonthId() + "  getFileLastUpdatedDate " + subCepMonth.getFileLastUpdatedDate() +
                "  getTitleLastUpdatedDate " + subCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + subCepMonth.getCepMonthUpdated());

        String mTitleNotification = N21MobileAppInfo.getSubCepTitleNotification(getApplicationContext(), subCepMonth.getCepMonthId(), subCepMonth.getCepSubMonthId());

        Bundle b = new Bundle();
        b.putBoolean("Membership", false);
        b.putBoolean("Cep", false);
        b.putBoolean("search", false);
        b.putString("searchText", "");
        b.putString("Title", mTitleNotification);
        b.putString("CepId", strCepMarketId);

        MemCepMonth memCepMonth = new MemCepMonth();
        Intent intent = new Intent(SplashActivity.this, CepFileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("MemCepMonth", (Serializable) memCepMonth);
        intent.putExtra("SubCepMonth", (Serializable) subCepMonth);
        intent.putExtra("CepFileList", (Serializable) cepFileListTemp);

        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Reply to callMLItemDetailsApi. AJ01 reopens pendingItemId on the library or share detail
     * route by notifType; AJ02 to AJ05 fall back to the matching list; a timeout or unknown status
     * only shows a message and leaves the splash screen open.
     */
    @Override
    public void onMLItemDetailsResponse(String response, String status) {
        try {
            Log_E("onMLItemDetailsResponse mStatus " + status + " mResponse " + response);

            if (response == null) {
                DisplayToast(getResources().getString(
                        R.string.internet_timeout));
            } else {

                if (response.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(
                            R.string.internet_timeout));
                } else {
                    if (status.equalsIgnoreCase("AJ01")) {
                        //call next screen
                        if (notifType.equalsIgnoreCase("MEDIALIBRARY")){
                            callMlDetailScreenForNewAttachItem(pendingItemId);
                        } else if (notifType.equalsIgnoreCase("MEDIASHARE")){
                            callMsDetailScreenForNewAttachItem(pendingItemId);
                        }
                    } else if (status.equalsIgnoreCase("AJ02")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AJ03")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AJ04")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AJ05")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                    }
                }
            }
        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
        }
    }

    /**
     * Reply to callMPDetailsApi. AM01 reopens pendingItemId as a pack when notifType is MEDIAPACK;
     * AM02 to AM05 fall back to the list for notifType; a timeout or unknown status only shows a
     * message.
     */
    @Override
    public void onMPDetailsResponse(String response, String status) {
        try {
            Log_E("onMPItemDetailsResponse mStatus " + status + " mResponse " + response);

            if (response == null) {
                DisplayToast(getResources().getString(
                        R.string.internet_timeout));
            } else {

                if (response.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(
                            R.string.internet_timeout));
                } else {
                    if (status.equalsIgnoreCase("AM01")) {
                        //call next screen
                        if (notifType.equalsIgnoreCase("MEDIAPACK")){
                            callMpDetailScreenForNewAttachItem(pendingItemId);
                        }
                    } else if (status.equalsIgnoreCase("AM02")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AM03")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AM04")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else if (status.equalsIgnoreCase("AM05")) {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        callMsOrMlForInvalidId();
                    } else {
                        final String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                        DisplayToast(mMessage);
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                    }
                }
            }
        } catch (Exception e) {
            Log_E("onMPDetailsResponse Exception " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterManagers();
    }

    /**
     * A grant continues the launch with verifyVersionMethod. A denial saves the counter and then
     * increments the field: from 0 it stores 0 and the field becomes 1, so retry is still offered;
     * the next denial stores 1 and the field reaches 2, and retry opens the settings page.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {

            case PERMISSION_Storage_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String permission_granted = getResources().getString(R.string.permission_granted);
                    // The snackbar is anchored to the coordinator layout found in onCreate.
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutView, permission_granted, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    Log_D("onRequestPermissionsResult PERMISSION_Storage_CODE Permission Granted, ...  call checkPermissionRequest2()");
                    Log_D("onRequestPermissionsResult call verifyVersionMethod()");
                    verifyVersionMethod();

                } else {
                    String permission_denied = getResources().getString(R.string.permission_denied);
                    database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_STORAGE_PERMISSION_DENIED_COUNT,
                            Integer.toString(storagePermissionDeniedCount++)));
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutView, permission_denied, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    denyPermissionDialog1();
                }
                break;
            case PERMISSION_Notifications_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String permission_granted = getResources().getString(R.string.permission_granted);
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutView, permission_granted, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    verifyVersionMethod();
                } else {
                    String permission_denied = getResources().getString(R.string.permission_denied);
                    database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NOTIFICATION_PERMISSION_DENIED_COUNT,
                            Integer.toString(notificationPermissionDeniedCount++)));
                    Snackbar snackbar = Snackbar.make(coordinatorLayoutView, permission_denied, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    denyPermissionDialog2();
                }
                break;
        }
    }

}
