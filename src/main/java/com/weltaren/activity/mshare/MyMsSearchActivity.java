package com.weltaren.activity.mshare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.MyMsList;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.weltaren.model.Profile;
import java.util.Locale;
import android.util.Log;
import com.weltaren.model.MediaCategory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import androidx.core.view.MenuItemCompat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;
import com.weltaren.model.Downloads;
import com.weltaren.utilities.AppFolders;
import java.io.File;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonSizeSpec;
import java.util.Date;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import com.weltaren.model.CepFiles;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.PdfActivity;
import org.json.JSONException;
import com.weltaren.custom.TickerView;
import java.io.Serializable;
import android.widget.BaseExpandableListAdapter;
import com.weltaren.utilities.DrawableClickListener;
import java.util.Objects;

/**
 * Class to implement Search my media share.
 *
 * Search screen for media shares. It switches between the stored full list and the user's own
 * items, and syncs with the server when a sync is due.
 * Search screen for media shares. The toolbar menu carries the search box, the sort options and an
 * expand/collapse toggle. The menu's state is driven by sortMode, catSortValue and allExpanded.
 * Search screen for media-share items; the list adapter below reads this activity's fields
 * (databaseHelper, counUrl, installationId, accountType, memberIdDb, progressLayout) directly, so those
 * must be set before any row is bound.
 */
public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String LOGTAG = "MyMsSearchActivity ";
    private static final String TAG = "N21Mobile";
    public static boolean forceCallRegularSync;

    boolean mlRegularSyncEnabled;
    boolean msLicenseListSyncEnabled;
    MsSearchAdapter msSearchAdapter;
    MyMediaShareAdapter adapter;
    DatabaseHelper databaseHelper;
    Context appContext;
    View footerView;
    MovableImageView shortcutImageView;
    int allSmsCount;
    RelativeLayout progressLayout;
    SwipeRefreshLayout mainSwipeRefresh;
    RelativeLayout myMsTabLayout;
    SwipeRefreshLayout expandableSwipeContainer;
    RelativeLayout searchOuterLayout;
    ExpandableListView expandableListView;
    RelativeLayout searchTabLayout;
    ExpandableListViewAdapterMs expandableAdapter;
    TextView titleView;
    List groupList;
    TextView searchTabText;
    HashMap childMap;
    TextView emptyTextView;
    TextView headerTextView;
    EditText searchEditText;
    ImageView viewAllIcon;
    ImageView searchIcon;
    ListView listView;
    Toolbar toolbar;
    SearchView searchView;
    SharedPreferences preferences;
    String countryCode = "";
    String installationId = "";
    String memberIdDb = "";
    String counUrl = "";
    String lastSyncDate = "";
    String searchText = "";
    String todayDate = "";
    String msLicValidity = "";
    String msShareLimit = "";
    String msShareViews = "";
    String dateFormat = "";
    String accountType = "";
    String downloadPath = "";
    String languageCode = "";
    boolean isAddMediaShare = false;
    boolean itemDetailed = true;
    boolean pendingRefresh = false;
    List itemList = new ArrayList<>();
    int adapterMode = 0;
    /**
     * A value of -1 means no position has been recorded yet.
     */
    int recentPos = -1;
    /**
     * These lists are raw types: searchResults holds the filtered view and myMediaItems holds the
     * full ordered list, which is cleared and filled in place.
     */
    List searchResults = new ArrayList<>();
    List myMediaItems = new ArrayList<>();
    /**
     * Raw lists: downloadList holds Downloads entries and downloadIdList holds the matching item
     * ids at the same indexes.
     */
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();
    /**
     * Starts false so only the very first onResume runs the audio status check; after that it is
     * set true and later resumes skip it.
     */
    boolean activityResumed = false;
    /**
     * Start-up state: sortMode 9 has no branch in updateSortMenuItems but does turn on the
     * expand/collapse item. catSortValue 7 marks the media category entry as sorted ascending.
     * The sort mode starts at 9. Mode 11 is treated as favourites in updateMsFavorite.
     */
    int sortMode = 9;
    /**
     * Values 5 and 6 are the speaker orders and 7 and 8 the category orders, as read by
     * updateSortMenuItems. Other values leave titles as the sortMode chain set them.
     */
    int catSortValue = 7;
    List allSmsItems = new ArrayList<>();
    Boolean allExpanded = Boolean.FALSE;
    Boolean defaultTrue = Boolean.TRUE;
    /**
     * Holds group positions, not ids, as filled by setExpandedGroup; positions go stale if the
     * adapter's group order or count changes.
     */
    List expandedGroupIds = new ArrayList<Integer>();
    TextView myMsTabText;
    boolean autoSyncEnabled = true;
    boolean searchEnable = false;

    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context + " activityResumed " + activityResumed);

            // Broadcasts are handled only while the activity is paused; while it is resumed, the
            // shortcut state is left to whatever refreshes it on resume.
            if (activityResumed) {

                if (N21MobileAppInfo.playerEnabled(context)) {
                    // getAction() can be null for an explicit broadcast without an action, which
                    // would throw here.
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");

                        // On stop, the real player state is read again instead of hiding the
                        // shortcut directly, so a player that is still active keeps its shortcut.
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

    private void backMethod() {
        // When the screen was opened from a notification, HomeActivity is started before finishing
        // so the user does not leave the app. The flag is cleared so this happens only once.
        if (FcmConstants.HomeScreen) {
            startActivity(new Intent(this, HomeActivity.class));
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    private void callAllSmsScreen() {
        startActivity(new Intent(this, AllSmsActivity.class));
    }

    private void callMLItemDetailsApi(String mInstallationId, String mLangCode, String mUpdateItems, boolean detailed) {
        itemDetailed = detailed;
        // itemDetailed is stored before the call so that the listener callback can tell which kind
        // of request it is answering.
        new MLItemDetailsApi(this, mInstallationId, mLangCode, mUpdateItems).execute(new String[]{""});
    }

    private void callMsSearchScreen(String text) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("searchText", text);
            bundle.putBoolean("viewAll", false);
            bundle.putBoolean("isMediaShare", true);
            bundle.putBoolean(AppConstants.KEY_MY_MEDIA_SHARE, false);
            Intent intent = new Intent(this, MsSearchActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Log_E("callMsSearchScreen Exception " + e);
        }
    }

    private void callMsSubmitActivationCode(String memberId) {
        try {
            Log_D("callMsSubmitActivationCode mCounUrl " + counUrl + " " + memberId);
            // counUrl is placed as a path segment and memberId is appended without encoding, so
            // both must already be URL-safe.
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + memberId + "&"
                    + ApiConstants.web_Pcode + ApiConstants.MS_SubmitActCode_PCode + "&" + ApiConstants.web_P1;
            Log_D("callMsSubmitActivationCode url " + url);
            Uri uri = Uri.parse(url);
            // No handler check is made. A device without a browser throws
            // ActivityNotFoundException, which is caught and logged.
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Log_E("callMsSubmitActivationCode url Exception " + e);
        }
    }

    private void callProfilesLink(String memberId) {
        try {
            Log_D("callProfilesLink mCounUrl " + counUrl + " " + memberId);
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + memberId + "&"
                    + ApiConstants.web_Pcode + ApiConstants.manageMSProfile_PCode + "&" + ApiConstants.web_P1;
            Log_D("callProfilesLink url " + url);
            Uri uri = Uri.parse(url);
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Log_E("callProfilesLink url Exception " + e);
        }
    }

    private void callReportLink(String memberId) {
        try {
            Log_D("callReportLink mCounUrl " + counUrl + " " + memberId);
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + memberId + "&"
                    + ApiConstants.web_Pcode + ApiConstants.manageMSReport_PCode + "&" + ApiConstants.web_P1;
            Log_D("callReportLink url " + url);
            Uri uri = Uri.parse(url);
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Log_E("callReportLink url Exception " + e);
        }
    }

    private void changeLicenseStatusOffline() {
        todayDate = N21MobileAppInfo.getTodaysDate();
        // Every item that is expired by the device date gets its license cleared. This works
        // without the server and trusts the device clock.
        final List arrMsExpiredItems = databaseHelper.getMyMediaShareExpiredOffline(todayDate);

        Log_D("changeLicenseStatusOffline arrMsExpiredItems size: " + arrMsExpiredItems.size() + " arrMsExpiredItems: " + arrMsExpiredItems.toString());

        boolean bUpdate = false;
        String mItemId = "";
        for (int i = 0; i < arrMsExpiredItems.size(); i++) {
            mItemId = (String) arrMsExpiredItems.get(i);
            // Only the last update result is kept in bUpdate. Failures are only logged.
            bUpdate = databaseHelper.updateMediaShareLicense(mItemId, "", "N");
            Log_D("changeLicenseStatusOffline " + i + " mItemId " + mItemId + " bUpdate " + bUpdate);
        }
    }

    private void changeMLSession(boolean session) {
        Log_E(" changeMLSession as " + session);
        preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ML_Session", session);
        // commit() writes synchronously and blocks the UI thread until the preference is stored.
        editor.commit();
    }

    private void changeSearchFilter(int sortVal, int catSortVal) {
        // The in-memory sort values change before they are persisted, so the current screen uses
        // them even if the write fails.
        Log_E("MyMsSearchActivity  changeSearchFilter as sortVal " + sortVal + " catSortVal " + catSortVal);
        sortMode = sortVal;
        catSortValue = catSortVal;
        preferences = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MsSearch_Sort", sortVal);
        editor.putInt("MsSearchCat_Sort", catSortVal);
        editor.commit();
    }

    private boolean checkAudioStatus(Context context) {

        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying = false;
        if (N21MobileAppInfo.playerEnabled(context)) {

            bPlaying = N21MobileAppInfo.audioIsPlaying(context);
            if (bPlaying) {
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                // A playing session shows the animation when it is in the play state and the pause
                // icon otherwise; the shortcut is hidden only when nothing is playing or the
                // player is disabled.
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(bPlaying, true);
                } else {
                    displayHideAudioShortcut(bPlaying, false);
                }

            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }
        // The return value reports only whether audio is playing, not whether it is playing or
        // paused.
        return bPlaying;
    }

    private void checkMSLicenseListSyncTime() {
        String lastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_MS_LICENSE_LIST_LAST_SYNC_DATE).getValue();
        // A missing or empty last-sync date always enables the license list sync, so the first run
        // syncs.
        if (lastSyncDate != null && lastSyncDate.length() > 0) {
            long lastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(lastSyncDate);
            Log_E("checkMSLicenseListSyncTime onClick mLastSyncHours " + lastSyncHours
                    + " mMSLicenseListLastSyncDate " + lastSyncDate);
            // the license list is synced again once 3 or more have passed
            if (lastSyncHours >= 3L) {
                Log_E("checkMSLicenseListSyncTime - enableMSLicenseListSync= true mLastSyncHours="
                        + lastSyncHours + " session expired");
                msLicenseListSyncEnabled = true;
            } else {
                Log_E("checkMSLicenseListSyncTime - enableMSLicenseListSync= false mLastSyncHours="
                        + lastSyncHours + " session is still active");
                msLicenseListSyncEnabled = false;
            }
        } else {
            Log_E("checkMSLicenseListSyncTime - enableMSLicenseListSync=true mMSLicenseListLastSyncDate-null or emptymMSLicenseListLastSyncDate="
                    + lastSyncDate);
            msLicenseListSyncEnabled = true;
        }
    }

    private void checkMlRegularSyncTime() {
        String lastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();
        // A missing or empty last-sync date always enables the regular sync.
        if (lastSyncDate != null && lastSyncDate.length() > 0) {
            long lastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(lastSyncDate);
            Log_E("checkMlRegularSyncTime onClick mLastSyncHours " + lastSyncHours + " mMlRegularLastSyncDate "
                    + lastSyncDate);
            // the regular sync runs again once 8 or more have passed
            if (lastSyncHours >= 8L) {
                Log_E("checkMlRegularSyncTime - enableMpListSync= true mLastSyncHours=" + lastSyncHours
                        + " session expired");
                mlRegularSyncEnabled = true;
            } else {
                Log_E("checkMlRegularSyncTime - enableMpListSync= false mLastSyncHours=" + lastSyncHours
                        + " session is still active");
                mlRegularSyncEnabled = false;
            }
        } else {
            Log_E("checkMlRegularSyncTime - enableMpListSync=true mMlRegularLastSyncDate-null or emptymMlRegularLastSyncDate="
                    + lastSyncDate);
            mlRegularSyncEnabled = true;
        }
    }

    // Marks licensed items that are no longer in the server list as unlicensed
    private boolean checkRevokedMsItems(List<String> list) {
        // Returns true if at least one stored license was cleared, false when every stored id is
        // still in the server list or nothing is stored. An empty server list therefore revokes
        // every stored license.
        List licensedItemIds = databaseHelper.getMyMediaShareLicenseItemIdList();
        Log_E("checkRevokedMsItems arrMSLicensed size " + list.size() + " arrMSLicensedTable size "
                + licensedItemIds.size());
        boolean revoked = false;
        // Each licensed id is looked up in the server list with indexOf, so the check is quadratic
        // in list size. Ids are compared with equals, so a case or whitespace difference marks a
        // license as revoked.
        for (int i = 0; i < licensedItemIds.size(); i++) {
            int tempPosVal = list.indexOf(licensedItemIds.get(i));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal
                        + " not present arrMSLicensedTable val " + (String) licensedItemIds.get(i));
                boolean bUpdate = databaseHelper.updateMediaShareLicense((String) licensedItemIds.get(i), "", "N");
                Log_D("checkRevokedMsItems " + i + " mItemId " + (String) licensedItemIds.get(i)
                        + " bUpdate " + bUpdate);
                revoked = true;
            }
        }
        return revoked;
    }

    // Marks bought items that are no longer in the server list as not bought
    private void checkRevokedMyMLItems(List<String> list) {
        // An empty server list marks every bought item as not bought. Unlike the license check,
        // this reports nothing back to the caller.
        List myMediaItemIdList = databaseHelper.getMyMediaItemIdList();
        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + myMediaItemIdList.size() + " arrMLBought size "
                + list.size());
        for (int i = 0; i < myMediaItemIdList.size(); i++) {
            int tempPosVal = list.indexOf(myMediaItemIdList.get(i));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMyMLItems position " + i + " tempPosVal " + tempPosVal
                        + " not present arrMSLicensedTable val " + (String) myMediaItemIdList.get(i));
                boolean bUpdate = databaseHelper.checkUpdateBoughtById((String) myMediaItemIdList.get(i), "", "N", "");
                Log_D("checkRevokedMyMLItems " + i + " mItemId " + (String) myMediaItemIdList.get(i) + " bUpdate "
                        + bUpdate);
            }
        }
    }

    private void dismissProgressDialog() {
        Log_E("dismissProgressDialog called");

        // Both refresh indicators are stopped, because a refresh may have been started from either
        // list.
        if (mainSwipeRefresh.isRefreshing()) {
            mainSwipeRefresh.setRefreshing(false);
        }

        if (expandableSwipeContainer.isRefreshing()) {
            expandableSwipeContainer.setRefreshing(false);
        }
    }

    private void displayHideAudioShortcut(boolean bDisplay, boolean bPlaying) {
        Log_D("displayHideAudioShortcut bPlaying " + bDisplay);

        try {
            if (bDisplay) {
                footerView.setVisibility(View.VISIBLE);
                if (bPlaying) {
                    // The foreground image is cleared so that the animated background is not
                    // covered by a pause icon left from an earlier call.
                    shortcutImageView.setImageResource(android.R.color.transparent);
                    shortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);
                    // This cast holds only while audio_animation_list is an animation-list
                    // drawable.
                    AnimationDrawable frameAnimation = (AnimationDrawable) shortcutImageView.getBackground();
                    frameAnimation.start();
                } else {
                    shortcutImageView.setImageResource(R.drawable.anim_pause);
                    // Resource id 0 removes the background, which also stops the animation from
                    // the playing branch from showing.
                    shortcutImageView.setBackgroundResource(0);
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    private int getAllSmsCount() {
        // Downloads are refreshed first so that the download lists match the items that are
        // counted.
        getDownloads();
        todayDate = N21MobileAppInfo.getTodaysDate();
        // The fifteen-day boundary date is passed with the current date so that the database can
        // choose the recent position.
        String fifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        // The position is reset first so that it stays -1 if the query fails before returning.
        recentPos = -1;

        MyMsList myMsList = databaseHelper.getMyMediaShareList(todayDate, fifteenthDate);
        myMediaItems = myMsList.getMediaItemList();
        recentPos = myMsList.getRecentPos();

        new ArrayList<>();
        new ArrayList<>();

        Log_D("getAllSmsCount msList " + myMediaItems.size() + " " + myMediaItems + " mFifteenthDate " + fifteenthDate + " mRecentPos " + recentPos);
        List allMediaShareItems = databaseHelper.getAllMediaShareItems();
        Log_D("getAllSmsCount " + allMediaShareItems + allMediaShareItems.size() + " getAllSmsCount " + allMediaShareItems);

        List newList = new ArrayList<>();
        newList.addAll(allMediaShareItems);
        // Items found in both sources are not merged, so the same item can be added twice and
        // counted twice in the total.
        newList.addAll(myMediaItems);

        allSmsItems = new ArrayList<>();
        // An item counts as scheduled when it has both a frequency and a recurrence time, or when
        // it has recurrence weekdays on its own; && binds tighter than ||, so the weekday check
        // alone is enough to include an item.
        for (MediaItem item : (List<MediaItem>) newList) {
            if (CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())
                    || CheckValues.checkNull(item.getSmsRecurWeekDays())) {
                allSmsItems.add(item);
            }
        }
        int count = allSmsItems.size();
        Log_D("getAllSmsCount allSmsCount " + count);
        return count;
    }

    private void getDownloads() {
        // Only Media Library downloads are loaded. Both the item list and the id list are replaced
        // together.
        DownloadIdList downloadIds = N21MobileAppInfo.getDownloadList(getApplicationContext(),
                DownloadConstants.DownCategory_MediaLib);
        downloadList = downloadIds.getDownloadList();
        downloadIdList = downloadIds.getIdList();
        Log_E("getDownloads downListML size " + downloadList.size() + " " + downloadIdList.size() + " " + downloadIdList);
    }

    //UI
    private SpannableString getFilterWithIcon(String string, int id) {
        Context context = getApplicationContext();
        String right = "  ";

        Drawable drawable = ContextCompat.getDrawable(context, id);
        // An ImageSpan draws nothing unless the drawable has bounds, so they are set to its
        // intrinsic size. getDrawable returns null for an unknown id, which would throw here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // Alignment 0 aligns the image to the text bottom rather than the baseline.
        ImageSpan imageSpan = new ImageSpan(drawable, 0);

        String right2 = string + right;
        SpannableString ss = new SpannableString(right2);
        // The icon replaces only the last of the two trailing spaces, leaving one plain space
        // between the text and the icon. For "Sort" the text becomes "Sort  " (length 6) and the
        // span covers index 5 to 6.
        ss.setSpan(imageSpan, right2.length() - 1, right2.length(), 0);

        return ss;
    }

    private void getMSLicenseList(final int sync) {

        // This is the Handler for this activity.
        // When the Handler receives a message it will be processed here.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // msg.obj is null when the background request threw. The equalsIgnoreCase call
                // then throws, and the catch only logs it and hides the progress dialog.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getMSLicenseList msgString " + msgString);

                    // The string "IOException" stands for a network failure. In that case the
                    // cached local data is shown, just as on a successful load.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        adapterMode = 0;
                        loadMyMediaShare();
                        changeSearchFilter(9, 7);
                        updateAdapter();
                        updateMenuItems();
                        dismissProgressDialog();
                    }
                    else {
                        // A reply without a Status key matches no branch below, so the progress
                        // dialog stays visible.
                        JSONObject jsonObject = new JSONObject(msgString);

                        if (jsonObject.has("Status")) {
                            String strStatus = jsonObject.getString("Status");
                            Log_D("getMSLicenseList status " + strStatus);

                            // Any status other than the four BB codes falls through to the final
                            // else, which only toasts the code, clears the in-app update check
                            // date and hides progress; the list is not reloaded there.
                            if (strStatus.equalsIgnoreCase("BB01")) {

                                String currentDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("mpList MsLicenseListLastSyncDate[current date]" + currentDate);

                                // The last sync date is stored as soon as the server answers BB01,
                                // before any license row is written, so it is kept even if a later
                                // row fails.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MS_LICENSE_LIST_LAST_SYNC_DATE, currentDate));

                                boolean bUpdateTemp = false;
                                boolean bMediaShareLicTitlesErr = false;

                                JSONArray arrMediaShareLicTitles = jsonObject.getJSONArray("MediaShareLicTitles");

                                String mItemId = "";
                                String mExpiryDate = "";
                                String mAcquiredDate = "";
                                String mMSLicenseType = "";
                                String mLastShareDate = "";
                                String mShareCount = "";

                                List<String> msLicenseList = new ArrayList<String>();

                                for (int ln = 0; ln < arrMediaShareLicTitles.length(); ln++) {
                                    JSONObject jsonArrObj = arrMediaShareLicTitles.getJSONObject(ln);

                                    // Get the current license item object

                                    mItemId = jsonArrObj.getString("ItemId");
                                    mExpiryDate = jsonArrObj.getString("ExpiryDate");
                                    mAcquiredDate = jsonArrObj.getString("AcquiredDate");
                                    mMSLicenseType = CheckValues.checkJson(jsonArrObj, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jsonArrObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonArrObj, "ShareCount");

                                    // Every license returned by the server is written with the
                                    // flag "Y". A false result from any row marks the whole batch
                                    // as failed but does not stop the loop.
                                    bUpdateTemp = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate,  "Y",
                                            mMSLicenseType, mLastShareDate, mShareCount);

                                    Log_D("getMSLicenseList MediaShareLicTitles " + ln + " mItemId " + mItemId
                                            + " mExpiryDate " + mExpiryDate + " mAcquiredDate " +  mAcquiredDate + " bUpdateTemp " + bUpdateTemp);
                                    if(bUpdateTemp == false) {
                                        bMediaShareLicTitlesErr = true;
                                    }

                                    // The id is collected whether or not its update succeeded, so
                                    // checkRevokedMsItems gets every item the server listed.
                                    msLicenseList.add(mItemId);
                                } // end arrMediaShareLicTitles

                                boolean bRevoke = false;
                                bRevoke = checkRevokedMsItems(msLicenseList);

                                Log_D("getMSLicenseList bRevoke " + bRevoke);

                                // The sync argument picks what happens after the licenses are
                                // stored: 1 reruns the licensed search with searchText, 2 reloads
                                // and refreshes the list in place, and any other value rechecks
                                // revokes and write errors before showing local data.
                                if (sync == 1) {
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    searchMShareAfterLicensed(searchText);
                                } else if(sync == 2) {
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    loadMyMediaShare();
                                    updateAdapterList(searchResults, searchText, recentPos);
                                    changeSearchFilter(9, 7);
                                    updateAdapter();
                                    updateMenuItems();
                                } else {
                                    // A regular sync is started only when an item was revoked or a
                                    // license row failed to update. autoSyncEnabled is cleared
                                    // first, and the progress dialog is left for mlRegularSync to
                                    // handle.
                                    if(bRevoke == true || bMediaShareLicTitlesErr == true) {
                                        Log_D("getMSLicenseList bRevoke true call regular sync ");
                                        autoSyncEnabled = false;
                                        mlRegularSync(installationId, languageCode, lastSyncDate, false);
                                    } else {
                                        Log_D("getMSLicenseList bRevoke false display db data");
                                        adapterMode = 0;
                                        loadMyMediaShare();
                                        changeSearchFilter(9, 7);
                                        updateAdapter();
                                        updateMenuItems();
                                        dismissProgressDialog();
                                    }
                                }
                            }
                            else if (strStatus.equalsIgnoreCase("BB02")) {
                                // The BB02, BB03 and BB04 errors are shown to the user only for
                                // sync 0. For sync 1 and 2 they are silent, but local data is
                                // still reloaded.
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else if (strStatus.equalsIgnoreCase("BB03")) {
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else if (strStatus.equalsIgnoreCase("BB04")) {
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                                // The in-app update check date is cleared here, not the license
                                // sync date.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }

                        } // end has status

                    } // end no IOexception
                } // end try
                catch (Exception e) {
                    Log_E("getMSLicenseList Exception "+ e);
                    dismissProgressDialog();
                }
            }
        };

        // Start a new thread so we don't block UI thread
        Thread background = new Thread() {
            public void run() {
                MyHttpSecureConnection javaHttpsConnection = new MyHttpSecureConnection(getApplicationContext());
                String responseString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
                    // Runs off the main thread. A failure leaves responseString null, and it is
                    // still posted so the handler always gets called.
                    responseString = javaHttpsConnection.msLicenseList(url, installationId, languageCode);
                } catch (Exception e) {
                    Log_E("getMSLicenseList Exception " + e);;
                }

                // Wrap the response in a Message object in order to pass it
                // back to the caller.
                Message msg = handler.obtainMessage(1, responseString);
                handler.sendMessage(msg);
            }
        };

        // Starts the Thread
        background.start();
    }

    /**
     * mLaunch picks what follows a signature: 1 opens profiles, 2 opens the report and 3 submits
     * the activation code. Any other value only stores the signature.
     */
    private void getSSOSign(final int mLaunch) {

        // This is the Handler for this activity.
        // When the Handler receives a message it will be processed here.
        final Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // A null obj makes equalsIgnoreCase throw, so a failed request only hides progress
                // and shows no toast.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSign msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    }
                    else {

                        JSONObject jsonObject = new JSONObject(msgString);

                        if (jsonObject.has("Status")) {
                            String strStatus = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + strStatus);

                            if (strStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                // store this data in db
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                if (mLaunch == 1) {
                                    callProfilesLink(mMobAppSigID);
                                } else if (mLaunch == 2) {
                                    callReportLink(mMobAppSigID);
                                } else if (mLaunch == 3) {
                                    callMsSubmitActivationCode(mMobAppSigID);
                                }
                            }
                            else if (strStatus.equalsIgnoreCase("AE02")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);

                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else if (strStatus.equalsIgnoreCase("AE03")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);

                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else if (strStatus.equalsIgnoreCase("AE04")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                        } // end has status

                    } // end no Ioexception

                    // Progress is hidden on every path that does not throw, including the
                    // IOException and missing-Status paths.
                    progressLayout.setVisibility(View.INVISIBLE);

                } // end try
                catch(Exception e) {
                    Log_E("getSSOSign Exception "+ e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Start a new thread so we don't block UI thread
        Thread background = new Thread() {
            public void run() {
                MyHttpSecureConnection javaHttpsConnection = new MyHttpSecureConnection(getApplicationContext());
                String responseString = null;
                try {
                    String urlSIgn = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    responseString = javaHttpsConnection.getSSOSign(urlSIgn, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }

                // Wrap the response in a Message object in order to pass it
                // back to the caller.
                Message msg = handler.obtainMessage(1, responseString);
                handler.sendMessage(msg);
            }
        };

        // Starts the Thread
        background.start();
    }

    /**
     * Despite its name, this method shows the search item when show is true and hides it
     * otherwise.
     */
    private void hideSearchMenu(boolean show) {
        MenuItem itemSearch = toolbar.getMenu().findItem(R.id.menu_ms_search);
        if(show) {
            itemSearch.setVisible(true);
        } else {
            itemSearch.setVisible(false);
        }
    }

    /**
     * The SMS item is visible only while allSmsCount is positive, so a zero or negative count
     * hides it.
     */
    private void hideSmsMenuItem() {
        MenuItem itemSMS = toolbar.getMenu().findItem(R.id.menu_ms_all_sms);
        if(allSmsCount > 0) {
            itemSMS.setVisible(true);
        } else {
            itemSMS.setVisible(false);
        }
    }

    private void hidemenu_my_media_filter(boolean show) {
        MenuItem itemFilter = toolbar.getMenu().findItem(R.id.menu_my_media_filter);
        if(show) {
            itemFilter.setVisible(true);
        } else {
            itemFilter.setVisible(false);
        }
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.ms_footerView);
        shortcutImageView = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
        // The image is cleared so that only the animated background shows.
        shortcutImageView.setImageResource(android.R.color.transparent);
        shortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);

        // This cast depends on audio_animation_list being an animation-list drawable. Any other
        // drawable type would throw a ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) shortcutImageView.getBackground();
        frameAnimation.start();

        shortcutImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The player is opened only if the audio check succeeds. Otherwise the footer
                // shortcut is hidden when it is tapped.
                if(checkAudioStatus(appContext)) {
                    Intent intent = new Intent(MyMsSearchActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                }else{
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        // The return value is ignored here; the call only runs the check once while the shortcut
        // is being set up.
        checkAudioStatus(appContext);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeControls() {

        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // All stored values are read in one pass before closeDB(). Every later use of these fields
        // depends on this read having run first.
        UserData userDataLangCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userDataLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();
        languageCode = userDataLangCode.getValue();
        countryCode = userDataCountryCode.getValue();
        lastSyncDate = userDataLastSyncDate.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        msLicValidity = profile.getMsLicValidity();
        msShareLimit = profile.getMsShareLimit();
        msShareViews = profile.getMsShareViews();
        dateFormat = profile.getDateFormat();
        accountType = profile.getMembType();

        memberIdDb = profile.getMemId();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate + " mCounUrl " + counUrl + " mMsLicValidity " + msLicValidity + " mMsShareLimit " + msShareLimit + " mMsShareViews " + msShareViews + " mDateFormatProfile " + dateFormat + " mMemType " + accountType);

        // The locale is only changed when the mapped code is non-null and non-empty; otherwise the
        // current configuration is kept. The change must come before setContentView so the layout
        // inflates with strings for the new locale.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // All findViewById lookups below need this layout to be set first.
        setContentView(R.layout.activity_ms_search);
        // The keyboard stays hidden on entry and is shown only when the search field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.ms_toolbar);
        // The toolbar title depends on isAddMediaShare, so it is set again in each header click
        // handler after that flag changes.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus() may return null when no view has focus. The catch swallows
                // that so navigation still happens.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

                backMethod();
            }
        });

        progressLayout = (RelativeLayout) findViewById(R.id.ms_relay_progress);

        searchTabLayout = (RelativeLayout) findViewById(R.id.ms_relay_search_tab);
        myMsTabLayout = (RelativeLayout) findViewById(R.id.ms_relay_myms);
        searchOuterLayout = (RelativeLayout) findViewById(R.id.ms_relay_search_outer);

        searchEditText = (EditText) findViewById(R.id.ms_editText_search);
        searchIcon = (ImageView) findViewById(R.id.ms_imagevSearch);
        viewAllIcon = (ImageView) findViewById(R.id.ms_imageViewAll);
        titleView = (TextView) findViewById(R.id.ms_textView_title);

        searchTabText = (TextView) findViewById(R.id.ms_textView_search);
        myMsTabText = (TextView) findViewById(R.id.ms_textView_my_ms);

        emptyTextView = (TextView) findViewById(R.id.ms_text_no_data);
        emptyTextView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.ms_listView);
        expandableListView = (ExpandableListView) findViewById(R.id.my_ms_search_expandableListView);

        mainSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.my_ms_search_swipe_container);
        // Both swipe containers share this activity as their refresh listener, so onRefresh runs
        // for either list.
        mainSwipeRefresh.setOnRefreshListener(this);
        mainSwipeRefresh.setColorSchemeResources(R.color.text_blue);

        expandableSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.my_ms_search_expandableListView_swipe_container);
        expandableSwipeContainer.setOnRefreshListener(this);
        expandableSwipeContainer.setColorSchemeResources(R.color.text_blue);

        appContext = getApplicationContext();

        Log_E("initializeControls mContext "+appContext);

        // The flag is set to true here, at the end of setup, not in a pause callback.
        activityResumed = true;

        initializeAudioShortcut();

        // Returning false leaves the touch to the EditText, so focus and keyboard work as usual.
        // The handler only makes the cursor visible again.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed text is kept in searchText. The "my items" header later reapplies it
                // as the filter.
                searchText = searchEditText.getText().toString().trim();
                searchMShare(searchText);
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });

        viewAllIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // searchText is refreshed here too, although the view-all search does not use it.
                searchText = searchEditText.getText().toString().trim();
                searchMShareViewAll();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });

        // Shows every stored media share with no text filter. Sort 9 and category sort 7 are the
        // same defaults used on load. Expanded groups are cleared so the list opens collapsed.
        searchTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAddMediaShare = true;

                updateToolbar();

                titleView.setVisibility(View.VISIBLE);

                List arrList = databaseHelper.getMediaShareSearchViewAll();

                Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);

                    // Sort mode, category sort and the default flag are reset before
                    // updateAdapterList and changeSearchFilter run, so those calls see the reset
                    // values.
                    sortMode = 9;
                    catSortValue = 7;
                    defaultTrue = false;
                    expandedGroupIds.clear();
                    updateAdapterList(arrList, "", recentPos);
                    changeSearchFilter(sortMode, catSortValue);
                    updateAdapter();

                updateMenuItems();
            }
        });

        // Returns to the user's own items (myMediaItems), filtered by the last search text.
        // Sorting and expansion are reset the same way as for the full list.
        myMsTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isAddMediaShare = false;

                updateToolbar();

                titleView.setVisibility(View.VISIBLE);

                    sortMode = 9;
                    catSortValue = 7;
                    defaultTrue = false;
                    expandedGroupIds.clear();
                    updateAdapterList(myMediaItems, searchText, recentPos);
                    changeSearchFilter(9, 7);
                    updateAdapter();

                updateMenuItems();
            }
        });

        // Loading comes last so every view and listener above exists before data or a progress
        // dialog is shown.
        loadMediaShare();

        hideSmsMenuItem();
    }

    // Syncs media share data when online and a sync is due, otherwise shows the stored list.
    private void loadMediaShare() {

        // A valid ML session first checks whether a regular sync is due, then falls back to the
        // license list sync. Without a session, a regular sync is tried whenever the device is
        // online.
        boolean bMlSession = getMLSession();
        if (bMlSession) {

            Log_D("loadMediaShare bMlSession status "+bMlSession);

            // Sets mlRegularSyncEnabled, which must be read only after this call.
            checkMlRegularSyncTime();

            if (mlRegularSyncEnabled) {

                boolean bOnline = isOnline();
                if (bOnline) {
                    Log_D("loadMediaShare bWiFi false isOnline true");
                    showProgressDialog();
                    // allSmsCount is taken before every sync or offline branch, so it is set on
                    // every path.
                    allSmsCount = getAllSmsCount();
                    // autoSyncEnabled is set true before each regular sync, marking the sync as
                    // started automatically rather than by a swipe.
                    autoSyncEnabled = true;
                    mlRegularSync(installationId, languageCode, lastSyncDate, true);
                } else {
                    Log_D("loadMediaShare bWiFi false isOnline false");
                    allSmsCount = getAllSmsCount();
                    // Each offline or no-sync path does the same steps in the same order. License
                    // status is recomputed locally first, then sorting defaults are applied, then
                    // the adapter and menu are refreshed.
                    changeLicenseStatusOffline();
                    changeSearchFilter(9, 7);
                    updateAdapter();
                    updateMenuItems();
                }
            } else {
                Log_D("loadMediaShare enableMlRegularSync false");
                // Sets msLicenseListSyncEnabled. It is consulted only when no regular sync is due.
                checkMSLicenseListSyncTime();
                if (msLicenseListSyncEnabled) {
                    Log_D("loadMediaShare enableMSLicenseListSync true");
                    boolean bOnline = isOnline();
                    if (bOnline) {
                        Log_D("loadMediaShare bWiFi false isOnline true");
                        showProgressDialog();
                        allSmsCount = getAllSmsCount();
                        // The license list request always starts from 0 on load.
                        int iValue = 0;
                        getMSLicenseList(iValue);
                    } else {
                        Log_D("loadMediaShare bWiFi false isOnline false");
                        allSmsCount = getAllSmsCount();
                        changeLicenseStatusOffline();
                        changeSearchFilter(9, 7);
                        updateAdapter();
                        updateMenuItems();
                    }
                } else {
                    Log_D("loadMediaShare enableMSLicenseListSync false");
                    allSmsCount = getAllSmsCount();
                    changeLicenseStatusOffline();
                    changeSearchFilter(9, 7);
                    updateAdapter();
                    updateMenuItems();
                }
            }
        } else {
            Log_D("loadMediaShare bMlSession status "+bMlSession);
            boolean bOnline = isOnline();
            if (bOnline) {
                Log_D("loadMediaShare bWiFi false isOnline true");
                showProgressDialog();
                allSmsCount = getAllSmsCount();
                autoSyncEnabled = true;
                mlRegularSync(installationId, languageCode, lastSyncDate, true);
            } else {
                Log_D("loadMediaShare bWiFi false isOnline false");
                allSmsCount = getAllSmsCount();
                changeLicenseStatusOffline();
                changeSearchFilter(9, 7);
                updateAdapter();
                updateMenuItems();
            }
        }
    }


    private void mlRegularSync(final String mInstallationID,
                               final String mLanguage,
                               final String mLastSyncDate,
                               final boolean licenseApi) {

        // Bound to the main looper so every database write and view update from the sync response
        // runs on the UI thread, never on the worker thread below.
        final Handler activityHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = null;
                try {


                    msgString = (String) msg.obj;
                    final ArrayList arrMCategory = new ArrayList();
                    final ArrayList arrItems = new ArrayList();
                    final ArrayList arrFileUpdatedItems = new ArrayList();


                    long insertRow = -1;

                    Log_D("mlRegularSync msgString " + msgString);

                    // The worker thread sends the literal "IOException" as its failure marker; the
                    // local lists are reloaded here so the screen still shows cached data when the
                    // sync call times out.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        loadMyMediaShare();
                        refreshFavoriteList();
                        dismissProgressDialog();
                    } else {
                        final JSONObject response = new JSONObject(msgString);

                        if (response.has("Status")) {
                            String status = response.getString("Status");
                            Log_D("mlRegularSync status " + status);

                            String mTitle = "";
                            String errorMessage = "";

                            if (status.equalsIgnoreCase("AI01")) {

                                JSONArray jsonArray = response.getJSONArray("MediaCategories");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    final String mCatDesc = jsonObject.getString("CatDesc");
                                    final String mCatTitle = jsonObject.getString("CatTitle");
                                    final String mCatId = jsonObject.getString("CatId");
                                    final String mSortNum = jsonObject.getString("SortNum");
                                    final String mIsActive = jsonObject.getString("IsActive");
                                    final String mTopItems = jsonObject.getString("topItems");
                                    final String mCatImgUrl = CheckValues.checkJson(jsonObject, "CatImgUrl");
                                    final String mMcLastUpdated = CheckValues.checkJson(jsonObject, "MCLastUpdated");

                                    MediaCategory arrCategory = new MediaCategory();
                                    arrCategory.setCatDesc(mCatDesc);
                                    arrCategory.setCatTitle(mCatTitle);
                                    arrCategory.setCatId(mCatId);
                                    arrCategory.setSortNum(mSortNum);
                                    arrCategory.setIsActive(mIsActive);
                                    arrCategory.setTopItems(mTopItems);
                                    arrCategory.setCatImgUrl(mCatImgUrl);
                                    arrCategory.setMcLastUpdated(mMcLastUpdated);
                                    arrMCategory.add(arrCategory);

                                }


                                //Insert MediaCategory if Not exists or Update
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);
                                for (int j = 0; j < arrMCategory.size(); j++) {
                                    insertRow = databaseHelper.InsertUpdateMediaCategory(
                                            new MediaCategory(
                                                    ((MediaCategory) arrMCategory.get(j)).getCatDesc(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatTitle(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatId(),
                                                    ((MediaCategory) arrMCategory.get(j)).getSortNum(),
                                                    ((MediaCategory) arrMCategory.get(j)).getIsActive(),
                                                    ((MediaCategory) arrMCategory.get(j)).getTopItems(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatImgUrl(),
                                                    ((MediaCategory) arrMCategory.get(j)).getMcLastUpdated()
                                            )
                                    );
                                    Log_D("mlRegularSync arrCategory insertRow " +
                                            insertRow + " pos " + j + " values " + ((MediaCategory) arrMCategory.get(j)).getCatTitle());
                                }


                                JSONArray jsonArrayItems = response.getJSONArray("MediaShareDetail");
                                String mItemId = null;
                                String mLastShareDate = null;
                                String mShareCount = null;
                                boolean bUpdate = false;
                                // Comma-separated ids that need fresh details from the server, for
                                // example "12,40,57". It gathers ids whose local row could not be
                                // updated, every updated and file-updated id, and bought ids not
                                // already present; an id can appear more than once.
                                String mUpdateItems = "";
                                for (int i = 0; i < jsonArrayItems.length(); i++) {
                                    final JSONObject jsonObject = jsonArrayItems.getJSONObject(i);

                                    mItemId = jsonObject.getString("ItemId");
                                    mLastShareDate = CheckValues.checkJson(jsonObject, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonObject, "ShareCount");

                                    // A false result means no local row matched, so the id is
                                    // queued for a details fetch instead of being dropped.
                                    bUpdate = databaseHelper.updateMediaShareDetailAll(mItemId, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + "  bUpdate " + bUpdate);
                                    if (!bUpdate) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = mItemId;
                                        else
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                    }
                                }
                                // Holds every licensed id from the response, so
                                // checkRevokedMsItems and removeStaleItems receive the ids the
                                // server still lists, not only the ones that failed to update.
                                List arrRevokedItems = new ArrayList();

                                JSONArray jsonArrayMS = response.getJSONArray("MediaShareLicTitles");

                                for (int i = 0; i < jsonArrayMS.length(); i++) {
                                    final JSONObject jsonObject = jsonArrayMS.getJSONObject(i);

                                    String sItem = jsonObject.getString("ItemId");
                                    String sExpirydate = jsonObject.getString("ExpiryDate");
                                    String sAid = jsonObject.getString("AcquiredDate");
                                    String sMSLicenseType = CheckValues.checkJson(jsonObject, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jsonObject, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonObject, "ShareCount");

                                    bUpdate = databaseHelper.updateMediaShareLicenseAll(sItem, sExpirydate, sAid, "Y", sMSLicenseType, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + sItem + " " + sExpirydate + " mAcquiredDate " + sAid + " bUpdate " + bUpdate);

                                    if (!bUpdate) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = sItem;
                                        else
                                            mUpdateItems = mUpdateItems + "," + sItem;
                                    }
                                    arrRevokedItems.add(sItem);

                                }
                                // Runs after all license rows are written, so the revocation check
                                // compares against the current license list.
                                checkRevokedMsItems(arrRevokedItems);

                                // Unlike CatImgUrl and similar optional fields read through
                                // checkJson, a missing array here makes getJSONArray throw, and
                                // the whole sync stops in the catch block before the sync time is
                                // saved.
                                JSONArray jsonArrayMLItems = response.getJSONArray("ItemIds");
                                for (int i = 0; i < jsonArrayMLItems.length(); i++) {
                                    arrItems.add(jsonArrayMLItems.getString(i));
                                }

                                //updated items
                                JSONArray jsonArrayUpdItems = response.getJSONArray("UpdatedItems");
                                for (int i = 0; i < jsonArrayUpdItems.length(); i++) {
                                    String sItem = jsonArrayUpdItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) mUpdateItems = sItem;
                                    else mUpdateItems = mUpdateItems + "," + sItem;
                                    arrItems.add(sItem);
                                }

                                //File updated items
                                JSONArray jsonArrayFileUpdItems = response.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < jsonArrayFileUpdItems.length(); i++) {
                                    String sItem = jsonArrayFileUpdItems.getString(i);
                                    arrFileUpdatedItems.add(sItem);
                                    if (mUpdateItems.equalsIgnoreCase("")) mUpdateItems = sItem;
                                    else mUpdateItems = mUpdateItems + "," + sItem;
                                    arrItems.add(sItem);
                                }
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MyMsSearchActivity mUpdateItems " + mUpdateItems);

                                // Files for items whose media changed on the server are removed
                                // here; their ids were also queued above, so the details fetch can
                                // supply the new files.
                                removeDownloadedFiles(arrFileUpdatedItems);


                                JSONArray jsonArrayBought = response.getJSONArray("MLBought");
                                final ArrayList arrMLBought = new ArrayList();

                                for (int i = 0; i < jsonArrayBought.length(); i++) {

                                    final JSONObject jsonObject = jsonArrayBought.getJSONObject(i);

                                    mItemId = jsonObject.getString("ItemId");
                                    String mBoughtDate = jsonObject.getString("BoughtDate");
                                    String mExpiryDate = jsonObject.getString("MLExpiryDate");
                                    Log_D("mlRegularSync MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpiryDate);
                                    Log_D("mlRegularSync bPresent " + bPresent);
                                    if (!bPresent) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = mItemId;
                                        else
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                    }
                                    arrMLBought.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                JSONArray jsonArrayTopVideo = response.getJSONArray("TopVideos");

                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), jsonArrayTopVideo);

                                checkRevokedMyMLItems(arrMLBought);

                                // Runs last, after the item, bought and licensed id lists are
                                // complete, so it judges staleness against the full response.
                                removeStaleItems(arrItems, arrMLBought, arrRevokedItems);

                                changeMLSession(true);
                                // The sync time is stored as UTC with no zone suffix, for example
                                // 2024-03-05T14:07:09. Both the last sync date and the regular
                                // sync time get the same value.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String regularSyncTime = dateFormat.format(Calendar.getInstance().getTime());
                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + regularSyncTime);
                                //InsertUpdateUserData
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, regularSyncTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, regularSyncTime));

                                // Cleared only on a successful AI01 sync, so a failed attempt
                                // leaves a forced resync pending.
                                forceCallRegularSync = false;

                                // When any item is queued, the details call takes over the rest of
                                // the refresh, and the local reload only happens on the branch
                                // where nothing was queued.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MyMsSearchActivity mUpdateItems is present ");
                                    callMLItemDetailsApi(installationId, mLanguage, mUpdateItems, licenseApi);
                                } else {
                                    Log_E("MyMsSearchActivity mUpdateItems is not present load getMSLicenseList bLicenseAPI " + licenseApi);
                                    if (licenseApi) {
                                        // With the licenseApi flag set, the license list is loaded
                                        // instead of rebuilding the local adapter here.
                                        getMSLicenseList(0);
                                    } else {
                                        adapterMode = 0;
                                        loadMyMediaShare();
                                        changeSearchFilter(9, 7);
                                        updateAdapter();
                                        updateMenuItems();
                                        dismissProgressDialog();
                                    }
                                }
                            } else if (status.equalsIgnoreCase("AI02")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                // The error string template holds a {{XXXX}} placeholder, which is
                                // replaced by the raw status code so the user sees which code came
                                // back.
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI03")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI04")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI05")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                // Only unknown status codes blank the in-app update check date;
                                // the AI02 to AI05 branches leave it unchanged.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }


                        } // if response contains Status
                    } // else no IOException
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        Thread checkUpdate = new Thread() {
            public void run() {
                MyHttpSecureConnection mShc = new MyHttpSecureConnection(getApplicationContext());
                String serverResponse = null;

                try {
                    serverResponse = mShc.mlRegularSync(ApiConstants.mainLiveURL + ApiConstants.MLRegularSync, mInstallationID, mLanguage, mLastSyncDate);
                } catch (Exception ex) {
                    Log_E("mlRegularSync Exception " + ex);
                }

                // serverResponse stays null if the call threw, so the handler's equalsIgnoreCase
                // on a null msg.obj throws, which lands in the catch block and only dismisses the
                // progress indicator.
                Message msg = activityHandler.obtainMessage(1, serverResponse);
                activityHandler.sendMessage(msg);
            }
        };
        checkUpdate.start();
    }


    private void refreshFavoriteList() {
        changeSearchFilter(11, 0);
        loadMyMediaShare();
        updateAdapterList(myMediaItems, searchText, recentPos);
        updateMenuItems();
    }


    /**
     * Deletes stored media packs that are no longer in the available list, but keeps any pack
     * whose purchased state is true.
     */
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {

        final List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size()
                + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);

        boolean bState = false;

        int tempPosVal = -1;
        for (int j = 0; j < arrMPIdTableList.size(); j++) {
            // indexOf uses equals, so ids must match exactly, including case; for example "MP1"
            // and "mp1" count as different packs.
            tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(j));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + j + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + (String) arrMPIdTableList.get(j));
                bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(j));
                Log_D("removeOldMediaPacks bState " + bState);
                if (!bState) {
                    int delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(j));
                    Log_E("removeOldMediaPacks delMP " + delMP);
                }
            }
        }
    }


    private void searchMShare(String searchText) {
        // Queries need at least one character. An empty query only shows a hint, and the current
        // list stays as it is.
        if (searchText.length() >= 1) {
            todayDate = N21MobileAppInfo.getTodaysDate();
            searchResults = databaseHelper.getMediaShareSearch(searchText, todayDate);
            Log_D("searchMShare " + searchResults.size() + " msList " + searchResults);

            if (searchResults.size() > 0) {
                // The adapter is refreshed in both branches so an earlier result list never stays
                // on screen once a search returns nothing.
                updateAdapterList(searchResults, searchText, recentPos);
            } else {

                updateAdapterList(searchResults, searchText, recentPos);
                DisplayToast(getResources().getString(R.string.no_results_found));
            }
        } else {
            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Behaves like searchMShare but shows no toast, so a refresh after licensing does not pop up
     * messages, and an empty query is ignored silently.
     */
    private void searchMShareAfterLicensed(String searchText) {
        if (searchText.length() >= 1) {
            todayDate = N21MobileAppInfo.getTodaysDate();
            searchResults = databaseHelper.getMediaShareSearch(searchText, todayDate);
            Log_D("searchMShareAfterLicensed " + searchResults.size() + " msList " + searchResults);
            updateAdapterList(searchResults, searchText, recentPos);
        }
    }

    private void searchMShareViewAll() {
        List arrList = databaseHelper.getMediaShareSearchViewAll();
        Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);

        if (arrList.size() > 0) {
            updateAdapterViewAll(arrList, "", true, false, true);
        } else {
            DisplayToast(getResources().getString(R.string.no_results_found));
        }
    }

    private void showProgressDialog() {
        // Only the swipe container that is visible shows the spinner; when neither one is visible,
        // nothing is shown.
        if (mainSwipeRefresh.getVisibility() == View.VISIBLE) {
            if (!mainSwipeRefresh.isRefreshing())
                mainSwipeRefresh.setRefreshing(true);
        } else if (expandableSwipeContainer.getVisibility() == View.VISIBLE) {
            if (!expandableSwipeContainer.isRefreshing())
                expandableSwipeContainer.setRefreshing(true);
        }
    }


    /**
     * Orders items by title, ignoring case through toUpperCase. If a title is null, the exception
     * skips the rest of the try block. Any string not yet assigned stays "", so a null title on a
     * returns 0 for every pair.
     */
    class SortByTitleML implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            String str1="";
            String str2="";
            try {
                str1 = a.getItemTitle().toUpperCase();
                str2 = b.getItemTitle().toUpperCase();

            }catch(Exception e){
                Log_D("SortByTitleML Exception "+e);
            }
            return str1.compareTo(str2);
        }
    }

    /**
     * Orders items by parsed share count, smallest first. A missing count stays -1 and sorts
     * first. If a's count fails to parse, b's count is never read and also stays -1. For example,
     * "abc" against "5" compares -1 with -1 and returns 0.
     */
    class SortByShareCountML implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            int shareCount1 = -1;
            int shareCount2 = -1;
            try {
                if (CheckValues.checkNull(a.getMsShareCount())) {
                    shareCount1 = Integer.parseInt(a.getMsShareCount());
                }
                if (CheckValues.checkNull(b.getMsShareCount())) {
                    shareCount2 = Integer.parseInt(b.getMsShareCount());
                }
            }catch(Exception ex) {
                Log_D("SortByShareCountML Exception "+ex);
            }

            // The result is the plain difference of the two counts. Counts 3 and 7 give -4, so 3
            // sorts before 7.
            return shareCount1-shareCount2;

        }
    }

    /**
     * Reorders mediaItems in place according to sortMode. Values with no branch here, such as the
     * initial 9, leave the list untouched. Every sort is wrapped so that an
     * IllegalArgumentException from a comparator is only logged. In that case the list keeps
     * whatever order the sort had reached, and the grouped modes still rebuild mediaItems from
     * their two lists.
     */
    private void sortListByFilter(List<MediaItem> mediaItems) {

        Log_E("sortListByFilter intSortVal " + sortMode);

        if (sortMode == 1) {

            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    // Each sort builds its own pair of formatters inside its comparator, so no
                    // SimpleDateFormat instance is shared between sorts.
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    // Both stamps are tried first with milliseconds and then, if either fails,
                    // both are parsed without them. SimpleDateFormat.parse(String) stops reading
                    // at the end of the pattern, so the second pattern also accepts a stamp with
                    // milliseconds. For example, "2021-03-04T10:00:00.250" and
                    // "2021-03-04T10:00:00" compare as equal here. If neither pattern fits, the
                    // failure becomes an IllegalArgumentException that aborts the whole sort.
                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

        } else if (sortMode == 2) {
            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });

            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            // The ascending date sort is reversed, so this mode lists the newest items first. Mode
            // 11 does the same.
            Collections.reverse(mediaItems);

        } else if (sortMode == 3) {

            try {
                Collections.sort(mediaItems, new SortByTitleML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + ex);
            }

        } else if (sortMode == 4) {
            try {
                Collections.sort(mediaItems, new SortByTitleML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + ex);
            }

            // The ascending title sort is reversed, giving Z to A order.
            Collections.reverse(mediaItems);

        } else if (sortMode == 11) {

            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });

            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            Collections.reverse(mediaItems);

        } else if (sortMode == 13) {

            // Items with a share count go first, ordered by count ascending. Items without one
            // follow, oldest first. The two groups are sorted separately because
            // SortByShareCountML cannot compare an item against a date.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                // The share-count modes group items by checkNull on the count string alone. A
                // count that is present but not numeric still lands in the shared group, where
                // SortByShareCountML treats it as described above.
                if (CheckValues.checkNull(mShare.getMsShareCount())) {
                    // These two logs print every item's title and count on each sort, one line per
                    // item.
                    Log_E("MsShareCount Available-" + "ItemTitle: " + mShare.getItemTitle() + " MsShareCount: " + mShare.getMsShareCount());
                    lstMShare.add(mShare);
                } else {
                    Log_E("MsShareCount Not Available-" + "ItemTitle: " + mShare.getItemTitle() + " MsShareCount: " + mShare.getMsShareCount());
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new SortByShareCountML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            // Logs both stamps on every comparison, so a list of n items writes
                            // roughly n log n lines.
                            Log_D("compare " + a.getDateCreated() + " " + b.getDateCreated());
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            // mediaItems is rebuilt from the two groups, so the shared group always ends up ahead
            // of the rest, whatever order the items came in.
            mediaItems.clear();
            mediaItems.addAll(lstMShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 14) {

            // This is the same grouping as mode 13, with each group reversed on its own. The
            // result is the highest share count first, then items without a count newest first.
            // The shared group still comes first because only the groups, not the whole list, are
            // reversed.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsShareCount())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new SortByShareCountML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();

            Collections.reverse(lstMShare);
            mediaItems.addAll(lstMShare);
            Collections.reverse(lstNonShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 15) {

            // Items are grouped by whether a last-share date is present. Those with one come
            // first, ordered by that date ascending. The rest follow, ordered by creation date
            // ascending.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsLastShareDate())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {

                        // This fallback is used only when a last-share date fails checkNull. Every
                        // item in lstMShare passed that same check when it was grouped, so the
                        // stored date is normally the one parsed.
                        String msLastShareDate_A = "0000-00-00T00:00:00";
                        String msLastShareDate_B = "0000-00-00T00:00:00";
                        try {

                            if (CheckValues.checkNull(a.getMsLastShareDate())) {
                                msLastShareDate_A = a.getMsLastShareDate();
                            }

                            if (CheckValues.checkNull(b.getMsLastShareDate())) {
                                msLastShareDate_B = b.getMsLastShareDate();
                            }

                            return dateFormatMs.parse(msLastShareDate_A).compareTo(dateFormatMs.parse(msLastShareDate_B));

                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(msLastShareDate_A).compareTo(dateFormat.parse(msLastShareDate_B));
                            } catch (ParseException ex2) {
                                // This log fires just before the throw, so a bad last-share date
                                // is logged twice: here and again where the sort is caught.
                                Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + ex);
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            mediaItems.addAll(lstMShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 16) {

            // This is the same grouping as mode 15, with each group reversed. Items with the
            // latest last-share date come first, then items never shared, newest created first.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsLastShareDate())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {

                        String msLastShareDate_A = "0000-00-00T00:00:00";
                        String msLastShareDate_B = "0000-00-00T00:00:00";
                        try {

                            if (CheckValues.checkNull(a.getMsLastShareDate())) {
                                msLastShareDate_A = a.getMsLastShareDate();
                            }

                            if (CheckValues.checkNull(b.getMsLastShareDate())) {
                                msLastShareDate_B = b.getMsLastShareDate();
                            }

                            return dateFormatMs.parse(msLastShareDate_A).compareTo(dateFormatMs.parse(msLastShareDate_B));

                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(msLastShareDate_A).compareTo(dateFormat.parse(msLastShareDate_B));
                            } catch (ParseException ex2) {
                                Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + ex);
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();

            Collections.reverse(lstMShare);
            mediaItems.addAll(lstMShare);
            Collections.reverse(lstNonShare);
            mediaItems.addAll(lstNonShare);


        } else if (sortMode == 17) {

            // An item counts as scheduled if it has both a frequency and a recurrence time, or if
            // it has recurrence weekdays on their own. Each group is sorted by creation date
            // ascending.
            List<MediaItem> lstScheduled = new ArrayList<>();
            List<MediaItem> lstNonScheduled = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                // The same scheduled test is repeated in mode 18. Both copies must stay identical,
                // or the two modes will disagree about which items are scheduled.
                if ((CheckValues.checkNull(mShare.getMsFrequency()) && CheckValues.checkNull(mShare.getSmsRecurTime())) || CheckValues.checkNull(mShare.getSmsRecurWeekDays())) {
                    lstScheduled.add(mShare);
                } else {
                    lstNonScheduled.add(mShare);
                }
            }

            try {
                Collections.sort(lstScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            // The scheduled group is placed first and then the whole list is reversed. The final
            // order is unscheduled items newest first, followed by scheduled items newest first.
            // Moving this reverse before the addAll calls would put the scheduled items back on
            // top.
            mediaItems.addAll(lstScheduled);
            mediaItems.addAll(lstNonScheduled);

            Collections.reverse(mediaItems);

        } else if (sortMode == 18) {

            // This is the same grouping as mode 17, with no reverse. Scheduled items come first,
            // oldest created first, then unscheduled items oldest first.
            List<MediaItem> lstScheduled = new ArrayList<>();
            List<MediaItem> lstNonScheduled = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if ((CheckValues.checkNull(mShare.getMsFrequency()) && CheckValues.checkNull(mShare.getSmsRecurTime())) || CheckValues.checkNull(mShare.getSmsRecurWeekDays())) {
                    lstScheduled.add(mShare);
                } else {
                    lstNonScheduled.add(mShare);
                }
            }

            try {
                Collections.sort(lstScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            // Unlike mode 17, the groups are appended in order and left as they are, so scheduled
            // items stay on top.
            mediaItems.addAll(lstScheduled);
            mediaItems.addAll(lstNonScheduled);
        }

    }



    private void updateAdapter() {
        //expandable view for category sorting
        if (sortMode == 9 || catSortValue == 5 || catSortValue == 6
                || catSortValue == 7
                || catSortValue == 8) {
            expandableSwipeContainer.setVisibility(View.VISIBLE);
            mainSwipeRefresh.setVisibility(View.GONE);
        } else {
            expandableSwipeContainer.setVisibility(View.GONE);
            mainSwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (defaultTrue) setExpandedGroup();
        List<MediaItem> arrListMediaItem = new ArrayList<>();
        Log_D("updateAdapter---- isAddMediaShare: " + isAddMediaShare);
        if (isAddMediaShare) {
            List<MediaItem> searchMShareViewAll = databaseHelper.getMediaShareSearchViewAll();
            searchResults = searchMShareViewAll;
            Log_D("searchMShareViewAll arrList " + searchMShareViewAll.size() + " mediaList " + searchMShareViewAll);
            arrListMediaItem = searchResults;
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.additional_media_share));
        } else {
            todayDate = N21MobileAppInfo.getTodaysDate();
            String fifteenDate = N21MobileAppInfo.getFifteenthDate(15);
            recentPos = -1;
            // This shows the user's own media share for the window between today and the date
            // returned by getFifteenthDate(15). recentPos is reset to -1 so that no row is marked
            // as recent.
            arrListMediaItem = databaseHelper.getMyMediaShareList(todayDate, fifteenDate).getMediaItemList();
            myMediaItems = arrListMediaItem;
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.my_media_share));
        }
        // The fetched list is sorted in place. For the grouped modes it is the same list object as
        // searchResults or myMediaItems, so those fields are sorted too.
        sortListByFilter(arrListMediaItem);
        String activeSearch = getResources().getString(R.string.search);

        //5 and 6 group by speaker, 7 and 8 group by category
        if (catSortValue == 5) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateSpeakerAdapter(searchResults, activeSearch);
            } else {
                updateSpeakerAdapter(myMediaItems, activeSearch);
            }
        } else if (catSortValue == 6) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateSpeakerAdapter(searchResults, activeSearch);
            } else {
                updateSpeakerAdapter(myMediaItems, activeSearch);
            }
        } else if (catSortValue == 7) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateMediaCatAdapter(searchResults, activeSearch);
            } else {
                updateMediaCatAdapter(myMediaItems, activeSearch);
            }

        } else if (catSortValue == 8) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateMediaCatAdapter(searchResults, activeSearch);
            } else {
                updateMediaCatAdapter(myMediaItems, activeSearch);
            }

        } else {
            if (isAddMediaShare) {
                msSearchAdapter = new MsSearchAdapter(this, arrListMediaItem, installationId, counUrl, "", progressLayout);
                listView.setAdapter(msSearchAdapter);
                listView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            } else {

                // arrListFavPos is filled with one empty string per item, but it is never passed
                // on.
                ArrayList arrListFavPos = new ArrayList();
                for (int i = 0; i < arrListMediaItem.size(); i++) {
                    arrListFavPos.add("");
                }
                adapter = new MyMediaShareAdapter(this, arrListMediaItem, todayDate, recentPos);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            }
        }


    }

    private void updateAdapterList(List<MediaItem> listResult, String searchText, int position) {

        //expandable view for speaker sorting
        if (sortMode == 9 || catSortValue == 5
                || catSortValue == 6) {
            expandableSwipeContainer.setVisibility(View.VISIBLE);
            mainSwipeRefresh.setVisibility(View.GONE);
        } else {
            expandableSwipeContainer.setVisibility(View.GONE);
            mainSwipeRefresh.setVisibility(View.VISIBLE);
        }
        List<MediaItem> arrListMediaItem = new ArrayList<>();
        Log_D("updateAdapterList _arrMediaItem size " + listResult.size() + " isAddMediaShare " + isAddMediaShare);
        arrListMediaItem.clear();
        arrListMediaItem.addAll(listResult);

        if (isAddMediaShare) {
            hideSearchMenu(true);
            hidemenu_my_media_filter(true);
            Collections.sort(arrListMediaItem, new SortByTitle());
            searchTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            searchTabText.setTextColor(getResources().getColor(R.color.white));
            myMsTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            myMsTabText.setTextColor(getResources().getColor(R.color.text_blue));
            searchOuterLayout.setVisibility(View.GONE);
            viewAllIcon.setVisibility(View.GONE);
            if (arrListMediaItem.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
            msSearchAdapter = new MsSearchAdapter(this, arrListMediaItem, installationId, counUrl, searchText, progressLayout);
            listView.setAdapter(msSearchAdapter);
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);


        } else {

            hideSearchMenu(true);
            hidemenu_my_media_filter(true);
            searchTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            searchTabText.setTextColor(getResources().getColor(R.color.text_blue));
            myMsTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            myMsTabText.setTextColor(getResources().getColor(R.color.white));
            searchOuterLayout.setVisibility(View.GONE);
            viewAllIcon.setVisibility(View.GONE);
            // myMediaItems is rebuilt in place rather than replaced. Favourites, marked "Y" in any
            // case, come first and everything else after. Each part is sorted on its own with the
            // current filter. An item with a null or empty favourite value counts as not a
            // favourite.
            myMediaItems.clear();
            myMediaItems.addAll(arrListMediaItem);
            List<MediaItem> arrlistFav = new ArrayList<>();
            List<MediaItem> arrlistOthers = new ArrayList<>();
            for (MediaItem mi : (List<MediaItem>) myMediaItems) {
                if (CheckValues.checkNull(mi.getMsFavorite())) {
                    if (mi.getMsFavorite().equalsIgnoreCase("Y")) {
                        arrlistFav.add(mi);
                    } else {
                        arrlistOthers.add(mi);
                    }
                } else {
                    arrlistOthers.add(mi);
                }
            }
            sortListByFilter(arrlistFav);
            sortListByFilter(arrlistOthers);
            myMediaItems.clear();
            myMediaItems.addAll(arrlistFav);
            myMediaItems.addAll(arrlistOthers);
            adapter = new MyMediaShareAdapter(this, myMediaItems, todayDate, position);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            if (myMediaItems.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * Opens MsSearchActivity with the search options stored in the extras. listResult is not
     * passed along.
     */
    private void updateAdapterViewAll(List<MediaItem> listResult, String searchText, boolean bViewAll, boolean bSearchManual, boolean isAddMediaShare) {
        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        bundle.putBoolean("viewAll", bViewAll);
        bundle.putBoolean("isMediaShare", isAddMediaShare);
        bundle.putBoolean(AppConstants.KEY_MY_MEDIA_SHARE, bSearchManual);
        Intent intent = new Intent(this, MsSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateMediaCatAdapter(List<MediaItem> listResult, String searchText) {
        //get all categoryIds
        List<String> arrListCatIds = new ArrayList<String>();
        List<HashMap<String, String>> arrListCat = new ArrayList<HashMap<String, String>>();

        //scheduled list
        List<MediaCatItem> arrListSchMedia = new ArrayList<MediaCatItem>();
        // An item counts as scheduled when it has both a frequency and a recur time, or when it
        // has recur weekdays. A scheduled item also stays in its own category below, so it can
        // appear in two groups.
        for (int k = 0; k < listResult.size(); k++) {
            if ((CheckValues.checkNull(listResult.get(k).getMsFrequency()) && CheckValues.checkNull(listResult.get(k).getSmsRecurTime())) || (CheckValues.checkNull(listResult.get(k).getSmsRecurWeekDays()))) {
                MediaCatItem mediaCatItem = new MediaCatItem();
                mediaCatItem.setMediaitem(listResult.get(k));
                mediaCatItem.setCatId("AAAA");
                arrListSchMedia.add(mediaCatItem);
            }
            Log_D(" updateMediaCatAdapter all catIds " + listResult.get(k).getMediaCatId());
            // Each distinct category id is looked up in the database only once. Its title,
            // description and sort number are cached in arrListCat, which is later sorted to fix
            // the order of the groups.
            if (!arrListCatIds.contains(listResult.get(k).getMediaCatId())) {
                arrListCatIds.add(listResult.get(k).getMediaCatId());
                String catTitle = databaseHelper.getMediaCategoryTitleById(listResult.get(k).getMediaCatId());
                String catDesc = databaseHelper.getMediaCategoryDescById(listResult.get(k).getMediaCatId());
                String sortNum = databaseHelper.getMediaCategorySortNumById(listResult.get(k).getMediaCatId());
                HashMap<String, String> hCat = new HashMap<String, String>();
                hCat.put("id", listResult.get(k).getMediaCatId());
                hCat.put("title", catTitle);
                hCat.put("desc", catDesc);
                hCat.put("sortNum", sortNum);
                arrListCat.add(hCat);
            }
        }
        Log_D("updateMediaCatAdapter uniqueMCatIds size " + arrListCatIds.size() + " " + arrListCat.size() + " " + listResult.size());
        Collections.sort(arrListCat, new SortBySortNumAndTitleAscending());
        // For value 8 the list is first sorted ascending and then sorted again with the descending
        // comparator. The ascending pass has no effect on the final order unless the descending
        // comparator leaves ties.
        if (catSortValue == 8) {
            Collections.sort(arrListCat, new SortBySortNumAndTitleDescending());
        }
        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        List<String> catDescList = new ArrayList<>();
        for (int j = 0; j < arrListCat.size(); j++) {
            List<MediaItem> csm = new ArrayList<>();
            for (int i = 0; i < listResult.size(); i++) {
                // Items are matched to a category case-insensitively. An item whose id differs
                // only in case from an earlier id gets its own entry in arrListCat, so the same
                // item lands in both groups.
                if (arrListCat.get(j).get("id").equalsIgnoreCase(listResult.get(i).getMediaCatId())) {
                    Log_D("initial cat id" + listResult.get(i).getMediaCatId());
                    csm.add(listResult.get(i));
                }
            }
            allMediaList.addAll(csm);
            List<String> catTitleListTemp = new ArrayList<>();
            List<String> catDescListTemp = new ArrayList<>();
            for (int k = 0; k < csm.size(); k++) {
                // Only the first item of a category carries the group title, with the item count
                // added. For example, three items give "Title (3)" followed by "" and "". A
                // category with an empty title is labelled with the "others" string instead.
                if (k == 0) {
                    if (arrListCat.get(j).get("title").equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + csm.size() + ")");
                        catDescListTemp.add("");
                    } else {
                        catTitleListTemp.add(arrListCat.get(j).get("title") + " (" + csm.size() + ")");
                        catDescListTemp.add(arrListCat.get(j).get("desc"));
                    }
                } else {
                    catTitleListTemp.add("");
                    catDescListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            catDescList.addAll(catDescListTemp);
            Log_E("updateMediaCatAdapter allMediaList pos " + j + " size1 " + csm.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);

        }


        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size() + " catDescList " + catDescList.size());

        //scheduled
        List<String> scheduledTitleList = new ArrayList<>();
        List<String> scheduledDescList = new ArrayList<>();
        for (int k = 0; k < arrListSchMedia.size(); k++) {
            if (k == 0) {
                scheduledTitleList.add(getResources().getString(R.string.scheduled_media_share) + " (" + arrListSchMedia.size() + ")");
            } else {
                scheduledTitleList.add("");
            }
            scheduledDescList.add("");
        }

        List<MediaCatItem> recentItemsTemp = new ArrayList<>();
        for (MediaItem mediaItem1 : listResult) {
            long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaItem1.getDateCreated());
            // The absolute day difference is used, so dates up to 60 days in the future also count
            // as recent.
            dateCreatedDaysDiff = Math.abs(dateCreatedDaysDiff);
            if (dateCreatedDaysDiff <= 60) {
                Log_E("dateCreatedDaysDiff:<=60 Days " + " DateCreated:" + mediaItem1.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                //for recently added media
                if (CheckValues.checkNull(mediaItem1.getRecentlyAdded())) {
                    if (mediaItem1.getRecentlyAdded().equalsIgnoreCase("Y")) {
                        MediaCatItem mediaCatItem = new MediaCatItem();
                        mediaCatItem.setMediaitem(mediaItem1);
                        mediaCatItem.setCatId("BBBB");//BBBB is id for recently added
                        recentItemsTemp.add(mediaCatItem);
                    }
                }
            } else {
                Log_D("dateCreatedDaysDiff:>60 Days " + " DateCreated:" + mediaItem1.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
            }
        }
        // A date that fails to parse is turned into an IllegalArgumentException inside the
        // comparator, which ends the sort early. The list may then be partly sorted, and it is
        // reversed anyway.
        try {
            Collections.sort(recentItemsTemp, new Comparator<MediaCatItem>() {
                final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                @Override
                public int compare(MediaCatItem o1, MediaCatItem o2) {
                    try {
                        Log_D("compare " + o1.getMediaitem().getDateCreated() + " " + o2.getMediaitem().getDateCreated());
                        return formatter.parse(o1.getMediaitem().getDateCreated()).compareTo(formatter.parse(o2.getMediaitem().getDateCreated()));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
        } catch (IllegalArgumentException ex) {
            Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
        }

        // After the ascending sort by creation date, reversing puts the newest items first. The
        // recently added group is then cut to the first 10, so with 14 recent items only the 10
        // newest are shown.
        Collections.reverse(recentItemsTemp);//descending order
        List<MediaCatItem> recentItems;//filtered recent items for view
        recentItems = recentItemsTemp;
        if (recentItemsTemp.size() > 10) {//filter only 10 items for recently added view
            // subList returns a view backed by recentItemsTemp, not a copy. recentItemsTemp must
            // not change structurally while recentItems is in use.
            recentItems = recentItemsTemp.subList(0, 10);
        }
        List<String> recentTitleList = new ArrayList<>();
        List<String> recentDescList = new ArrayList<>();
        for (int k = 0; k < recentItems.size(); k++) {
            if (k == 0) {
                recentTitleList.add(getResources().getString(R.string.recently_added) + " (" + recentItems.size() + ")");
            } else {
                recentTitleList.add("");
            }
            recentDescList.add("");
        }

        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size());
        List<MediaCatItem> allMediaListFinal = new ArrayList<>();
        for (int i = 0; i < allMediaList.size(); i++) {
            MediaCatItem mci1 = new MediaCatItem();
            mci1.setMediaitem(allMediaList.get(i));
            if (CheckValues.checkNull(allMediaList.get(i).getMediaCatId())) {
                mci1.setCatId(allMediaList.get(i).getMediaCatId());
            } else {
                // An item with no category id is tagged with the fallback id "HHHH".
                mci1.setCatId("HHHH");
            }
            allMediaListFinal.add(mci1);
        }
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size());

        // The three sections go in the same order in all three parallel lists: recently added,
        // then scheduled, then categories. Index i in catTitleList1, catDescList1 and
        // allMediaListFinal1 must refer to the same item. Any reordering has to be applied to all
        // three lists, or titles will label the wrong items.
        List<MediaCatItem> allMediaListFinal1 = new ArrayList<>();
        List<String> catTitleList1 = new ArrayList<>();
        List<String> catDescList1 = new ArrayList<>();
        // Only catSortValue 7 and 8 fill the final lists. For any other value the groups stay
        // empty and the empty text is shown.
        if (catSortValue == 7) {
            catTitleList1.addAll(recentTitleList);
            catTitleList1.addAll(scheduledTitleList);
            catTitleList1.addAll(catTitleList);
            catDescList1.addAll(recentDescList);
            catDescList1.addAll(scheduledDescList);
            catDescList1.addAll(catDescList);
            allMediaListFinal1.addAll(recentItems);
            allMediaListFinal1.addAll(arrListSchMedia);
            allMediaListFinal1.addAll(allMediaListFinal);

        } else if (catSortValue == 8) {
            catTitleList1.addAll(recentTitleList);
            catTitleList1.addAll(scheduledTitleList);
            catTitleList1.addAll(catTitleList);
            catDescList1.addAll(recentDescList);
            catDescList1.addAll(scheduledDescList);
            catDescList1.addAll(catDescList);
            allMediaListFinal1.addAll(recentItems);
            allMediaListFinal1.addAll(arrListSchMedia);
            allMediaListFinal1.addAll(allMediaListFinal);
        }
        Log_E("updateMediaCatAdapter  intCatSortVal " + catSortValue);
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " allMediaListFinal " + allMediaListFinal1.size() + " catTitleList " + catTitleList1.size() + " catDescList " + catDescList1.size());
        groupList = new ArrayList<>();
        childMap = new HashMap<>();
        List<MediaCatItem> listChildMedi = null;
        String gTitle = "";
        // Builds the expandable groups by walking the parallel title, description and item lists
        // together. A non-empty title starts a new group and an empty title appends the item to
        // the current group. This relies on every section putting its title at its first index and
        // empty strings after it. If the first title were empty, listChildMedi would still be null
        // here.
        for (int i = 0; i < catTitleList1.size(); i++) {
            if (CheckValues.checkNull(catTitleList1.get(i))) {
                gTitle = catTitleList1.get(i);
                String gDesc = catDescList1.get(i);
                groupList.add(new ListDataGroup(gTitle, gDesc));
                listChildMedi = new ArrayList<>();
                listChildMedi.add(allMediaListFinal1.get(i));
            } else {
                List<MediaCatItem> mtemp = new ArrayList<>();
                mtemp.add(allMediaListFinal1.get(i));
                listChildMedi.addAll(mtemp);
            }
            // The child list is put again under the current group title after each item. Because
            // the same list object is stored and then extended, the last put holds the full group.
            // Two groups with the same title text would share one map key, and the later list
            // replaces the earlier one.
            childMap.put(gTitle, listChildMedi);
        }
        expandableAdapter = new ExpandableListViewAdapterMs(this, groupList, childMap);
        expandableListView.setAdapter(expandableAdapter);
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        getExpandedIds();
        // defaultTrue is set again so that the next updateAdapter call restores the expanded
        // groups.
        defaultTrue = true;

        if (isAddMediaShare) {
            if (allMediaListFinal1.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
        } else {
            if (allMediaListFinal1.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * Brings the toolbar menu in line with the current sort fields and wires the search view.
     * Every call registers new listeners, which replace the ones from the previous call. It must
     * run after toolbar and titleView are set, since both are used without null checks.
     */
    private void updateMenuItems() {
        updateSortMenuItems();
        MenuItem sortItem = toolbar.getMenu().findItem(R.id.menu_ms_search_options);

        MenuItem expandItem = toolbar.getMenu().findItem(R.id.menu_ms_expand_collapse_all);

        // expand/collapse is offered for sort mode 9 and the speaker groupings (5, 6)
        if((sortMode == 9) || (catSortValue == 5) || (catSortValue == 6)) {
            expandItem.setVisible(true);
        }else {
            expandItem.setVisible(false);
        }

        // allExpanded is a boxed Boolean and is unboxed here, so it must never be set to null.
        if (allExpanded) {
            expandItem.setTitle(getResources().getString(R.string.collapse_all));
            expandItem.setIcon(R.drawable.collapse_all);
        }else {
            expandItem.setTitle(getResources().getString(R.string.expand_all));
            expandItem.setIcon(R.drawable.expand_all);
        }

        MenuItem item = toolbar.getMenu().findItem(R.id.menu_ms_search);
        // The match count is hidden while the search box is open and shown again when it closes.
        // Both callbacks return true so the expand or collapse actually goes ahead.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        titleView.setVisibility(View.VISIBLE);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        titleView.setVisibility(View.GONE);
                        return true; // Return true to expand action view
                    }
                });


        // Configure the search info and add any event listeners...

        searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Log_D("MyMsSearchActivity onQueryTextSubmit query submit " +query);

                // The query is trimmed first, so an all-space query counts as empty and is ignored
                // by the check below.
                query = query.trim();
                // searchEnable guards against starting a second search while one is already marked
                // as running.
                if (TextUtils.isEmpty(query) || searchEnable) {
                    Log_D("MyMsSearchActivity searchView searchEnable is already true");
                }else {
                    Log_D("MyMsSearchActivity searchView searchEnable is false, start to search");
                    searchEnable = true;
                    if (query.length() < 1) {

                        DisplayToast(getResources().getString(R.string.search_min_char));
                        searchEnable = false;
                    } else {
                        searchEnable = false;
                        String todaysDate = N21MobileAppInfo.getTodaysDate();


                        // There are two search paths. In add-media-share mode the database is
                        // searched and a separate results screen opens, but only when something
                        // matched. Otherwise the user's own list is fetched for a date range and
                        // filtered in memory, and the results replace the adapter contents on this
                        // screen.
                        if(isAddMediaShare) {
                            // itemList is replaced here, not appended to. After this call it holds
                            // only the hits for the latest query.
                            itemList = databaseHelper.getMediaShareSearch(query, todaysDate);

                            Log_D("searchMShare MediaShareSearch "+itemList.size()+" mediaList "+ itemList);



                            if (itemList.size() > 0) {
                                callMsSearchScreen(query);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }


                            // Hides the keyboard after the search. getCurrentFocus() can return
                            // null when nothing has focus. Any exception is swallowed, so a
                            // keyboard failure never stops the search result from being shown.
                            try{
                                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            }catch (Exception e) {

                            }

                        }else {
                            // The list is limited to items dated from today up to the date this
                            // helper returns. The text match is done afterwards, over that limited
                            // list only.
                            String maxDateAllowed = N21MobileAppInfo.getFifteenthDate(15);

                            List myMediaShareSearch = N21MobileAppInfo.searchMyMediaShare(query, databaseHelper.getMyMediaShareList(todaysDate, maxDateAllowed).getMediaItemList());

                            Log_D("searchMShare myMediaShareSearch "+ myMediaShareSearch.size()+" mediaList "+ myMediaShareSearch);

                            if (myMediaShareSearch.size() > 0) {
                                // The results are passed along with the query text, and they
                                // replace what the adapter showed before.
                                updateAdapterViewAll(myMediaShareSearch, query, false, true, false);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }
                        }
                    }
                }
                // Returning false leaves the SearchView to carry out its own default action after
                // this handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log_D("MyMsSearchActivity onQueryTextChange newText "+newText);

                // Typing alone never starts a search. Results only change when the query is
                // submitted.
                return false;
            }
        });


        // Tapping the search view forces the soft keyboard to toggle. A failure to reach the input
        // service is ignored.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log_D("MyMsSearchActivity searchView onClick ");
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) MyMsSearchActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e) {

                }


            }
        });

    }

    /**
     * Sets each sort entry's title so that only the active sort order carries an arrow. The search
     * item is always made visible first. All menu ids looked up here must exist in the toolbar
     * menu, because the returned items are used without null checks.
     */
    private void updateSortMenuItems() {
        toolbar.getMenu().findItem(R.id.menu_ms_search).setVisible(true);

        MenuItem menuMyMediaTitle = toolbar.getMenu().findItem(R.id.menu_my_media_title);
        MenuItem menuMyMediaDateRelease = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
        MenuItem menuMyMediaDateAcquired = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);

        MenuItem menuMyMediaSpeaker = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
        MenuItem menuMyMediaCategory = toolbar.getMenu().findItem(R.id.menu_my_media_category);

        MenuItem menuMyMediaMostShared = toolbar.getMenu().findItem(R.id.menu_search_most_shared);
        MenuItem menuMyMediaRecentlyShared = toolbar.getMenu().findItem(R.id.menu_search_recently_shared);
        MenuItem menuMediaFavorites = toolbar.getMenu().findItem(R.id.menu_ms_search_favorites);
        MenuItem menuMediaScheduled = toolbar.getMenu().findItem(R.id.menu_ms_scheduled);

        // The date-acquired entry is always hidden here, yet each branch below still sets its
        // title. Showing it again only needs this line changed.
        menuMyMediaDateAcquired.setVisible(false);

        // All fourteen labels are built on every call, even though each branch uses only one or
        // two of them. Each label pairs a string resource with an up or down arrow, or a favorite
        // icon.
        SpannableStringBuilder titleAcendingStringBuilder = new SpannableStringBuilder();
        titleAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_up));

        SpannableStringBuilder titleDecendingStringBuilder = new SpannableStringBuilder();
        titleDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_down));

        SpannableStringBuilder dateAcendingStringBuilder = new SpannableStringBuilder();
        dateAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_up));

        SpannableStringBuilder dateDecendingStringBuilder = new SpannableStringBuilder();
        dateDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_down));

        SpannableStringBuilder speakerAcendingStringBuilder = new SpannableStringBuilder();
        speakerAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_up));

        SpannableStringBuilder speakerDecendingStringBuilder = new SpannableStringBuilder();
        speakerDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_down));

        SpannableStringBuilder mediaCatAcendingStringBuilder = new SpannableStringBuilder();
        mediaCatAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_up));

        SpannableStringBuilder mediaCatDecendingStringBuilder = new SpannableStringBuilder();
        mediaCatDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_down));

        SpannableStringBuilder mostSharedStringBuilder = new SpannableStringBuilder();
        mostSharedStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.most_shared),R.drawable.menu_arrow_up));

        SpannableStringBuilder mostSharedDescandingStringBuilder = new SpannableStringBuilder();
        mostSharedDescandingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.most_shared),R.drawable.menu_arrow_down));

        SpannableStringBuilder recentlySharedStringBuilder = new SpannableStringBuilder();
        recentlySharedStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.recently_shared),R.drawable.menu_arrow_up));

        SpannableStringBuilder recentlySharedDescandingStringBuilder = new SpannableStringBuilder();
        recentlySharedDescandingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.recently_shared),R.drawable.menu_arrow_down));

        SpannableStringBuilder sortsortFavoritesStringBuilder_add = new SpannableStringBuilder();
        sortsortFavoritesStringBuilder_add.append(getFilterWithIcon(getResources().getString(R.string.Favorites),R.drawable.favorite_menu_item_icon));

        SpannableStringBuilder sortsortFavoritesStringBuilder_remove = new SpannableStringBuilder();
        sortsortFavoritesStringBuilder_remove.append(getFilterWithIcon(getResources().getString(R.string.Favorites),R.drawable.unfavorite_menu_item_icon));

        SpannableStringBuilder sortsortScheduledStringBuilder = new SpannableStringBuilder();
        sortsortScheduledStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.scheduled_media_share),R.drawable.menu_arrow_up));


        // Only one menu entry gets an arrow or icon per branch; every other entry is reset to its
        // plain string, so an arrow from an earlier call never lingers. Mode 11 is the only branch
        // that shows the "add" favorites icon. Every other branch shows the "remove" icon. Mode 17
        // shows no arrow on any entry. Values with no branch here, such as the default 9, leave
        // all titles as they were before this call.
        if(sortMode == 11) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_add);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 1) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(dateAcendingStringBuilder);
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 2) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(dateDecendingStringBuilder);
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 3) {
            menuMyMediaTitle.setTitle(titleAcendingStringBuilder);
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 4) {
            menuMyMediaTitle.setTitle(titleDecendingStringBuilder);
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 13) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(mostSharedStringBuilder);
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 14) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(mostSharedDescandingStringBuilder);
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 15) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(recentlySharedStringBuilder);
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 16) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(recentlySharedDescandingStringBuilder);
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 17) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 18) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(sortsortScheduledStringBuilder);
        }

        // This chain runs after the sortMode chain and sets every title again. So whenever
        // catSortValue is 5 to 8, its arrow wins and any sort arrow chosen above is wiped out.
        // With the default catSortValue of 7, the category title keeps the ascending arrow
        // whatever sortMode is. Reordering the two chains changes which arrow the user sees.
        if(catSortValue == 5) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(speakerAcendingStringBuilder);
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 6) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(speakerDecendingStringBuilder);
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 7) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(mediaCatAcendingStringBuilder);
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 8) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(mediaCatDecendingStringBuilder);
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }
    }



    /**
     * Builds one expandable group per speaker (bio name) and puts each speaker's items under it.
     * Speakers are sorted case-insensitively, and the order is reversed when catSortValue is 6.
     * Within a speaker, sortMode 3 sorts items by title A to Z and sortMode 4 sorts Z to A; any
     * other sortMode keeps the input order.
     */
    private void updateSpeakerAdapter(List<MediaItem> mediaItemList, String actionText) {
        // get bio list and remove bio list if bio are same from bio list.
        List uniqueSpeakerList = new ArrayList();

        for (int i = 0; i < mediaItemList.size(); i++) {
            // Distinct names are found with case-sensitive contains, but items are matched to a
            // name with equalsIgnoreCase below. Two names that differ only by case therefore each
            // collect the other's items too, and those items are counted twice.
            String bioName = mediaItemList.get(i).getBioName() != null ? mediaItemList.get(i).getBioName() : "";
            if (!uniqueSpeakerList.contains(bioName)) {
                uniqueSpeakerList.add(bioName);
            }
        }

        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + mediaItemList.size());

        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            public int compare(String s1, String s2) {
                // A null bio name is stored as the empty string above, so s1 is never null.
                return s1.compareToIgnoreCase(s2);
            }
        });

        if (catSortValue == 6) {
            Collections.reverse(uniqueSpeakerList);
        }

        List localMediaItemList = new ArrayList();

        List catTitleList = new ArrayList();

        for (int i = 0; i < uniqueSpeakerList.size(); i++) {

            Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + ((String) uniqueSpeakerList.get(i)));

            List mediaItemList1 = new ArrayList();

            for (int j = 0; j < mediaItemList.size(); j++) {
                if (((String) uniqueSpeakerList.get(i)).equalsIgnoreCase(mediaItemList.get(j).getBioName() != null ? mediaItemList.get(j).getBioName() : "")) {
                    mediaItemList1.add(mediaItemList.get(j));
                }
            }

            if (sortMode == 3) {
                try {
                    // An IllegalArgumentException from sort is caught and logged, so the speaker's
                    // items stay in their incoming order and the group is still built.
                    Collections.sort(mediaItemList1, new SortByTitleML());
                } catch (IllegalArgumentException iae) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + iae);
                }

            } else if (sortMode == 4) {
                try {
                    Collections.sort(mediaItemList1, new SortByTitleML());
                } catch (IllegalArgumentException iae) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + iae);
                }
                Collections.reverse(mediaItemList1);
            }

            localMediaItemList.addAll(mediaItemList1);

            List catTitleListTemp = new ArrayList();

            // catTitleListTemp runs parallel to mediaItemList1. The first item carries the header
            // "Name (count)" and every later item carries "", so header positions mark where a new
            // group starts. For example, 3 items by one speaker give ["Name (3)", "", ""].
            for (int j = 0; j < mediaItemList1.size(); j++) {
                if (j == 0) {
                    // A speaker with an empty bio name is shown under the localized "others" label
                    // instead.
                    if (((String) uniqueSpeakerList.get(i)).equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaItemList1.size() + ")");
                    } else {
                        catTitleListTemp.add(((String) uniqueSpeakerList.get(i)) + " (" + mediaItemList1.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }

            catTitleList.addAll(catTitleListTemp);

            Log_E("updateSpeakerAdapter allMediaList pos " + i + " size1 " + mediaItemList1.size() + " total " + localMediaItemList.size() + " catTitleListTemp " + catTitleListTemp);

        }

        Log_E("updateSpeakerAdapter total size allMediaList " + localMediaItemList.size() + " catTitleList " + catTitleList.size());


        List mediaCatItemList = new ArrayList();

        for (int i = 0; i < localMediaItemList.size(); i++) {
            MediaCatItem mediaCatItem = new MediaCatItem();
            mediaCatItem.setMediaitem(((MediaItem) localMediaItemList.get(i)));
            mediaCatItem.setCatId(((MediaItem) localMediaItemList.get(i)).getMediaCatId());
            mediaCatItemList.add(mediaCatItem);
        }


        List childcatItemList = null;

        String s = "";

        groupList = new ArrayList();
        childMap = new HashMap();

        // catTitleList and mediaCatItemList have the same length and order. A non-empty title
        // opens a new group and its child list, and each empty title appends the item to the
        // current group. This needs the first title to be non-empty, otherwise childcatItemList is
        // still null. That holds because every speaker contributes a header first.
        for (int i = 0; i < catTitleList.size(); i++) {
            if (CheckValues.checkNull(((String) catTitleList.get(i)))) {
                s = ((String) catTitleList.get(i));
                groupList.add(new ListDataGroup(s, ""));
                childcatItemList = new ArrayList();
                childcatItemList.add(((MediaCatItem) mediaCatItemList.get(i)));
            } else {
                List temp = new ArrayList();
                temp.add(((MediaCatItem) mediaCatItemList.get(i)));
                childcatItemList.addAll(temp);
            }
            // childMap is keyed by the display title including its count, so two groups with the
            // same title text would share one entry. The put repeats for every child, which is
            // harmless because the same list object is stored each time.
            childMap.put(s, childcatItemList);
        }
        expandableAdapter = new ExpandableListViewAdapterMs(this, groupList, childMap);
        expandableListView.setAdapter(expandableAdapter);

        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);

        // Expansion state is restored after the new adapter is set, because setAdapter resets
        // which groups are expanded.
        getExpandedIds();
        defaultTrue = Boolean.TRUE;

        // Only the empty-state message changes between add mode and my-list mode.
        if (isAddMediaShare) {
            if (mediaCatItemList.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
        } else {
            if (mediaCatItemList.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * The menu is cleared before inflating, so switching modes does not stack both menus. The
     * listener and item states are applied after inflation, because they refer to the fresh menu
     * items.
     */
    private void updateToolbar() {
        toolbar.getMenu().clear();
        if (isAddMediaShare) {
            toolbar.inflateMenu(R.menu.menu_ms_search);
        } else {
            toolbar.inflateMenu(R.menu.menu_my_ms_search);
        }
        hideSmsMenuItem();
        toolbar.setOnMenuItemClickListener(MyMsSearchActivity.this);
        updateMenuItems();
    }


    /**
     * The list is loaded from the database for a 15-day window ending today. The adapter is only
     * filled on the first call, while adapterMode is 0. Later calls refresh myMediaItems and
     * recentPos but leave the display to the caller.
     */
    protected void loadMyMediaShare() {

        getDownloads();

        todayDate = N21MobileAppInfo.getTodaysDate();
        String fifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        // recentPos is reset first so a stale value is not kept if the lookup fails before
        // assigning it.
        recentPos = -1;

        MyMsList myMsList = databaseHelper.getMyMediaShareList(todayDate, fifteenthDate);

        myMediaItems = myMsList.getMediaItemList();
        recentPos = myMsList.getRecentPos();

        Log_D("getMyMediaShareDB msList " + myMediaItems.size() +
                " mFifteenthDate " + fifteenthDate + " mRecentPos " + recentPos);

        if (adapterMode == 0) {
            adapterMode = 1;
            if (myMediaItems.size() > 0) {
                updateAdapterList(myMediaItems, searchText, recentPos);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * For each media-library download id that also appears in arrItems, the file is deleted from
     * the media folder. Ids not in arrItems are left alone. Only the file is removed; the download
     * record in the database stays.
     */
    protected void removeDownloadedFiles(ArrayList arrItems) {

        String mDownCategory = DownloadConstants.DownCategory_MediaLib;

        ArrayList arrDownIdList = databaseHelper.getDownloadIdList(getApplicationContext(),
                mDownCategory).getIdList();
        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + arrDownIdList.size() + " " + arrDownIdList);
        for (int i = 0; i < arrDownIdList.size(); i++) {

            int tempPosVal = arrItems.indexOf(arrDownIdList.get(i));

            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " not present downIdList val " + arrDownIdList.get(i));
            } else {
                Log_E("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " present downIdList val " + arrDownIdList.get(i));
                File mediaFilePath = AppFolders.getMediaFolder(getApplicationContext());

                Log_D("removeFileUpdatedItemIds " + mediaFilePath.toString());

                Downloads downloads = databaseHelper.getDownloadsById((String) arrDownIdList.get(i));

                // The stored download path is relative to the media folder. A null Downloads row
                // would throw here.
                String mFullFilePath = mediaFilePath.toString() + "/" + downloads.getDownloadPath();

                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);

                File file = new File(mFullFilePath);
                if (file.exists()) {
                    boolean bDelete = file.delete();
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + bDelete);
                } else {
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    /**
     * Deletes local media items whose ids are absent from arrItems. An unpurchased item is deleted
     * at once. A purchased item is kept if it is in either the bought list or the licensed list;
     * otherwise it is kept only if checkMediaItemMpType returns true. Deleting removes the
     * media_item row together with its play and download rows for the media-library category.
     */
    protected void removeStaleItems(ArrayList arrItems, ArrayList arrMLBought,
                                    List arrMSLicensed) {

        final List arrItemIdTableList = databaseHelper.getMediaItemIds();

        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " \n " + arrItems + " \n " + arrItemIdTableList);

        for (int i = 0; i < arrItemIdTableList.size(); i++) {

            // indexOf uses equals, so the id types in arrItems must match those returned by
            // getMediaItemIds, or every item would look stale.
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));

            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));

                boolean bState = databaseHelper.getMediaItemPurchasedState((String) arrItemIdTableList.get(i));

                Log_D("removeOldItemIds bState " + bState);

                if (!bState) {
                    int delItem = databaseHelper.deleteField("media_item",
                            "item_id", (String) arrItemIdTableList.get(i));

                    int itemId = databaseHelper.deletePlayItemByCategory(arrItemIdTableList.get(i) + "",
                            DownloadConstants.DownCategory_MediaLib);

                    int delDownloaded = databaseHelper.deleteDownloadByCategory(arrItemIdTableList.get(i) + "",
                            DownloadConstants.DownCategory_MediaLib);

                    Log_E("removeOldItemIds delItem " + delItem + " delPlay " + itemId + " delDown " + delDownloaded);

                } else {
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);

                    // An item needs to be missing from both lists before it can be deleted.
                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType((String) arrItemIdTableList.get(i));

                        Log_D("removeOldItemIds bStateMp " + bStateMp);

                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));

                            int delItem = databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(i));

                            int delPlay = databaseHelper.deletePlayItemByCategory(arrItemIdTableList.get(i) + "",
                                    DownloadConstants.DownCategory_MediaLib);

                            int delDown = databaseHelper.deleteDownloadByCategory(arrItemIdTableList.get(i) + "",
                                    DownloadConstants.DownCategory_MediaLib);

                            Log_E("removeOldItemIds delItem " + delItem + " delPlay " + delPlay + " delDown " + delDown);
                        }
                    } else {
                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Any failure showing the toast, for example after the activity is gone, is swallowed on
     * purpose.
     */
    public void DisplayToast(String strMessage) {
        try {
            Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }


    public void Log_D(String strMessage) {
        N21MobileAppInfo.N21Log_D("N21Mobile", "MyMsSearchActivity " + strMessage);
    }

    public void Log_E(String strMessage) {
        N21MobileAppInfo.N21Log_E("N21Mobile", "MyMsSearchActivity " + strMessage);
    }


    /**
     * Re-expands the remembered group positions. Positions beyond the current group count throw,
     * and that is ignored, so a stale list is tolerated.
     */
    public void getExpandedIds() {

        Log_D("getExpandedIds called  idsExpandList: " + expandedGroupIds.toString());

        if (expandedGroupIds != null) {
            int count = expandedGroupIds.size();
            for (int i = 0; i < count; i++) {
                if (expandableListView != null) {
                    try {
                        expandableListView.expandGroup((Integer) expandedGroupIds.get(i));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Returns false when the key is missing. The preferences field is reassigned on every call.
     */
    public boolean getMLSession() {
        boolean bMedia = false;
        preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        Log_E("getMLSession");
        if (preferences.contains("ML_Session")) {
            bMedia = preferences.getBoolean("ML_Session", false);
            Log_D("getMLSession contains MLSession bMedia " + bMedia);
        }

        return bMedia;
    }

    public boolean isOnline() {
        boolean mIsOnline = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Treats a connecting network as online as well.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mIsOnline = true;
        }
        return mIsOnline;
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        try {
            Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);


            // Checks run in order: a null response or the literal "IOException" is shown as a
            // timeout, and AJ01 is treated as success with no message. Every other status shows
            // the generic error with {{XXXX}} replaced by the status code. Only unknown codes also
            // clear the stored in-app update check date. A null mStatus here throws, and the outer
            // catch only dismisses the progress dialog.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mStatus.equalsIgnoreCase("AJ01")) {
            } else if (mStatus.equalsIgnoreCase("AJ02")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ03")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ04")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ05")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);

                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                databaseHelper.InsertUpdateUserData(userData);
            }

            // With auto sync on, the flow continues to the license list. A manual refresh turns
            // auto sync off, so this branch instead reloads local data, resets to the default
            // category sort (9, 7) and ends the progress display.
            if (autoSyncEnabled) {
                getMSLicenseList(0);
            } else {
                loadMyMediaShare();
                changeSearchFilter(9, 7);
                updateAdapter();
                updateMenuItems();
                dismissProgressDialog();
            }

        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ms_all_sms:
                Log_D("menu_ms_all_sms");
                callAllSmsScreen();
                return true;
            case R.id.menu_ms_search_report:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(2);
                return true;
            case R.id.menu_ms_search_profile:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(1);
                return true;
            case R.id.menu_ms_submit:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(3);
                return true;
            case R.id.menu_ms_search_options:
                Log_D("menu_ms_search_options clicked");
                return true;
            case R.id.menu_ms_refresh:
                return true;
            case R.id.menu_ms_expand_collapse_all:
                Log_D("menu_ms_expand_collapse_all clicked");
                // Toggles between all collapsed and all expanded across every current group.
                if (allExpanded) {
                    allExpanded = Boolean.FALSE;
                    for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                        expandableListView.collapseGroup(i);
                    }
                } else {
                    allExpanded = Boolean.TRUE;
                    for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
                updateMenuItems();
                return true;
            case R.id.menu_my_media_speaker:
                Log_D(" speaker sort ");

                // A category or speaker regroup invalidates the saved expanded positions, so they
                // are cleared and the state is reset to all collapsed.
                defaultTrue = Boolean.FALSE;
                expandedGroupIds.clear();
                allExpanded = Boolean.FALSE;

                // Title-sort modes 3 and 4 are kept while toggling speaker order between 5 and 6.
                // Any other mode switches to title Z to A (4).
                if (sortMode == 3 || sortMode == 4) {
                    if (catSortValue == 5) {
                        changeSearchFilter(sortMode, 6);
                    } else {
                        changeSearchFilter(sortMode, 5);
                    }
                } else {
                    if (catSortValue == 5) {
                        changeSearchFilter(4, 6);
                    } else {
                        changeSearchFilter(4, 5);
                    }
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_date_release:
                Log_D(" date sort ");

                if (sortMode == 2) {
                    changeSearchFilter(1, 0);
                } else {
                    changeSearchFilter(2, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_category:
                Log_D(" category sort ");
                defaultTrue = Boolean.FALSE;
                expandedGroupIds.clear();
                allExpanded = Boolean.FALSE;

                if (catSortValue == 7) {
                    changeSearchFilter(9, 8);
                } else {
                    changeSearchFilter(9, 7);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_title:

                Log_D(" title sort ");

                // When grouped by speaker, sortMode is forced to 4 so the toggle below always
                // lands on 3 (A to Z) first.
                if (catSortValue == 5 || catSortValue == 6) {
                    sortMode = 4;
                }

                if (sortMode == 3) {
                    changeSearchFilter(4, 0);
                } else {
                    changeSearchFilter(3, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_ms_scheduled:
                Log_D("menu_ms_scheduled");

                changeSearchFilter(18, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_ms_search_favorites:

                Log_D(" favorites sort ");

                // Favorites reload straight from the database and push the result to the adapter,
                // because loadMyMediaShare only fills the adapter on its first call.
                changeSearchFilter(11, 0);
                loadMyMediaShare();
                updateAdapterList(myMediaItems, searchText, recentPos);
                updateMenuItems();
                return true;
            case R.id.menu_search_most_shared:
                Log_D(" most shared sort ");

                if (sortMode == 14) {
                    changeSearchFilter(13, 0);
                } else {
                    changeSearchFilter(14, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_search_recently_shared:
                Log_D(" recently shared sort ");

                if (sortMode == 16) {
                    changeSearchFilter(15, 0);
                } else {
                    changeSearchFilter(16, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        // The receiver is unregistered here, so it must be registered again on every resume, or
        // this call throws on the next pause.
        unregisterReceiver(animReceiver);
    }

    @Override
    public void onRefresh() {
        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            // A manual sync turns off auto sync, so the details response takes the local-reload
            // branch instead of chaining to the license list.
            autoSyncEnabled = false;
            mlRegularSync(installationId, languageCode, lastSyncDate, false);
        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_D("onRestart called");
        Log_D("onRestart.... refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " mSearchText " + searchText);

        // A sync on restart runs only when the static flag is set and the device is online. The
        // local reload below still runs in every case.
        if (forceCallRegularSync && isOnline()) {
            Log_D("onRestart isOnline");
            showProgressDialog();
            autoSyncEnabled = false;
            mlRegularSync(installationId, languageCode, lastSyncDate, false);
        }

        activityResumed = true;
        checkAudioStatus(appContext);

        if (!isAddMediaShare) {
            // In favorites mode (11) the favorites list is refreshed; otherwise the full list is
            // reloaded. In add mode the current data is only re-rendered.
            if (sortMode == 11) {
                refreshFavoriteList();
            } else {
                loadMyMediaShare();
                updateAdapter();
            }
        } else {
            updateAdapter();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume only, activityResumed is still false; it flips to true below and
        // nothing here resets it.
        if(!activityResumed){
            Log_E("onResume activityResumed "+activityResumed);
            checkAudioStatus(appContext);
        }
        if(isOnline()){
            N21MobileAppInfo.checkLastVersionCheck(this) ;
        }
        // Set after the audio check so the check runs once per activity instance.
        activityResumed = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 a runtime receiver must declare whether it is exported; these actions are
        // app-internal, so it is registered as not exported. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU 33 or above
            registerReceiver(animReceiver, filter,RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
    }

    /**
     * Records which groups are expanded, so the state can be restored after the list is rebuilt.
     * It does nothing but log when there is no list or adapter yet.
     */
    public void setExpandedGroup(){
        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null){
            int count = expandableListView.getExpandableListAdapter().getGroupCount();
            // Cleared first so a group collapsed since the last call is not kept.
            expandedGroupIds.clear();
            for (int i = 0; i < count; i++)
                if (expandableListView.isGroupExpanded(i))
                    expandedGroupIds.add(i);
        }
        Log_D("setExpandedGroup called "+" idsExpandList: "+expandedGroupIds.toString());
    }

    /**
     * Case-insensitive title order for media items. If either title is null, both keys stay empty
     * strings and the pair compares equal (0), so items with null titles keep their relative order
     * under a stable sort.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            String xItemTitle ="";
            String yItemTitle = "";
            try {
                // toUpperCase uses the default locale, so the order can differ between device
                // languages.
                xItemTitle = p1.getItemTitle().toUpperCase();
                yItemTitle = p2.getItemTitle().toUpperCase();
            }catch (Exception e){
                Log_D("SortByTitle Exception "+e);
            }
            return xItemTitle.compareTo(yItemTitle);
        }
    }

    /**
     * Flat list adapter for search results. It reads the enclosing activity's fields and database
     * helper rather than its own copies of installationId, counUrl, searchText or progressLayout.
     * List adapter for media search results; each row is bound from _arrMediaItem by position, and
     * the click handlers defined in getView read that list when the click happens, not when the
     * row is bound.
     */
    public class MsSearchAdapter extends BaseAdapter {
        private static final String LOGTAG = "MsSearchAdapter ";

        private LayoutInflater		inflater	= null;
        private List<MediaItem> _arrMediaItem = new ArrayList<MediaItem>();
        Context context;

        public MsSearchAdapter(Context context, List<MediaItem> arrMediaItem,
                               String installationId, String counUrl,
                               String searchText,
                               RelativeLayout progressLayout) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            _arrMediaItem = arrMediaItem;
        }

        /**
         * Binds one media row. Every badge gets an explicit visibility on each path, because a
         * reused row view would otherwise keep the previous item's state. unlimitedText is reset
         * to GONE first for the same reason and is shown only for a type "U" item with non-zero
         * credits.
         */
        private void updateViews(RelativeLayout creditsLayout,
                                 RelativeLayout containerLayout, TextView titleText, TextView creditsText,
                                 TextView unlimitedText,
                                 TextView bioText, TextView durationText, ImageView lockImage,
                                 ImageView mediaImageView, ImageView typeImage,
                                 ImageView newBadge, ImageView discountBadge, MediaItem mediaItem,
                                 int position, ImageView recurringBadge,
                                 ImageView exclusiveBadge) {

            titleText.setText(mediaItem.getItemTitle());
            unlimitedText.setVisibility(View.GONE);
            // Payment mode "CC" shows credits with the profile currency; any other or missing mode
            // shows the "credits" label.
            if (CheckValues.checkNull(mediaItem.getMsPaymentMode())) {
                if (mediaItem.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    Profile profile = databaseHelper.getProfile();
                    String currencyCode = profile.getCurrency();
                    creditsText.setText(mediaItem.getMsCredits() + " " + currencyCode);
                } else {
                    creditsText.setText(mediaItem.getMsCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                creditsText.setText(mediaItem.getMsCredits() + " " + getResources().getString(R.string.credits));
            }
            Log_E("updateViews pos "+position + " credits "+mediaItem.getMsCredits() + " getMsExpiryDate "+mediaItem.getMsExpiryDate());
            Log_E("updateViews getMsType "+mediaItem.getMsType() + " getMsExpiryDate "+mediaItem.getMsExpiryDate());
            // The bio name is underlined, which hints that it can be tapped; an empty name clears
            // the text so recycled rows do not show the old one.
            if(mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0){
                SpannableString spanString = new SpannableString(mediaItem.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                bioText.setText(spanString);
            }else{
                bioText.setText("");
            }

            boolean isMsMedia = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMsPaymentMode(),
                    mediaItem.getMsDigiDiscount(),mediaItem.getMsPriceBeforeDiscount(),
                    mediaItem.getMsCredits());
            // PDFs have no duration and use the PDF lock icon; everything else shows duration and
            // the play lock.
            if (mediaItem.getFileExt().equalsIgnoreCase(".pdf")) {
                durationText.setText("");
                lockImage.setImageResource(R.drawable.list_pdf_lock);
                // Credits of exactly "0" hide the whole price block, including the discount badge
                // and unlimited label inside it.
                if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
                    creditsLayout.setVisibility(View.GONE);
                } else {
                    creditsLayout.setVisibility(View.VISIBLE);
                    if (isMsMedia) {
                        discountBadge.setVisibility(View.VISIBLE);
                    } else {
                        discountBadge.setVisibility(View.GONE);
                    }
                    if (CheckValues.checkNull(mediaItem.getMsType())
                            && mediaItem.getMsType().equalsIgnoreCase("U")) {
                        unlimitedText.setVisibility(View.VISIBLE);
                        unlimitedText.setText(getResources().getString(R.string.unlimited));
                    }
                }
            } else {
                durationText.setText(mediaItem.getDuration());
                lockImage.setImageResource(R.drawable.list_play_lock);
                if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
                    creditsLayout.setVisibility(View.GONE);
                } else {
                    creditsLayout.setVisibility(View.VISIBLE);
                    if (isMsMedia) {
                        discountBadge.setVisibility(View.VISIBLE);
                    } else {
                        discountBadge.setVisibility(View.GONE);
                    }
                    if(CheckValues.checkNull(mediaItem.getMsType())
                            && mediaItem.getMsType().equalsIgnoreCase("U")){
                        unlimitedText.setVisibility(View.VISIBLE);
                        unlimitedText.setText(getResources().getString(R.string.unlimited));
                    }
                }
            }

            /** set focus for accessibility**/
            typeImage.setClickable(true);
            typeImage.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(typeImage, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, accessInfo);
                    accessInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    accessInfo.setClickable(false);
                }
            });

            // equalsIgnoreCase already covers both cases, so the upper-case checks add nothing.
            // Any extension other than mp4 or mp3 falls to the PDF flag.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                typeImage.setImageResource(R.drawable.list_flag_video);
                typeImage.setContentDescription(getResources().getString(R.string.video));
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                typeImage.setImageResource(R.drawable.list_flag_audio);
                typeImage.setContentDescription(getResources().getString(R.string.audio));
            } else {
                typeImage.setImageResource(R.drawable.list_flag_pdf);
                typeImage.setContentDescription(getResources().getString(R.string.pdf));
            }

            // The server may send the literal text "null", which is treated like a missing date.
            if ((mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0)
                    && !mediaItem.getDateCreated().equalsIgnoreCase("null")) {
                long diff = dateDifference(mediaItem.getDateCreated());
                // "New" means created at most 15 days ago. dateDifference returns -1 for a future
                // date or a parse failure, which also passes this test and shows the badge.
                if (diff <= 15) {
                    newBadge.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newBadge, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessInfo) {
                            super.onInitializeAccessibilityNodeInfo(host, accessInfo);
                            accessInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            accessInfo.setClickable(false);
                        }
                    });
                } else {
                    newBadge.setVisibility(View.GONE);
                }
            } else {
                newBadge.setVisibility(View.GONE);
            }

            // The badge is considered when frequency and recurrence time are both set, or when
            // week days alone are set. In the week-days-only case, getMsFrequency() may be null,
            // and then no badge is shown.
            if ((CheckValues.checkNull(mediaItem.getMsFrequency()) && CheckValues.checkNull(mediaItem.getSmsRecurTime()))
                    || (CheckValues.checkNull(mediaItem.getSmsRecurWeekDays()))) {
                // Only daily ("D") or weekly ("W") frequencies count as recurring.
                if ("D".equalsIgnoreCase(mediaItem.getMsFrequency())
                        || "W".equalsIgnoreCase(mediaItem.getMsFrequency())) {
                    recurringBadge.setVisibility(View.VISIBLE);
                } else {
                    recurringBadge.setVisibility(View.GONE);
                }
            } else {
                recurringBadge.setVisibility(View.GONE);
            }

            // Account type "T" never shows the unlimited label, whatever the item type; this
            // overrides the earlier setting, so it must stay after it.
            if (CheckValues.checkNull(accountType)
                    && accountType.equalsIgnoreCase("T")) {
                unlimitedText.setVisibility(View.GONE);
            }

            /* Exclusive Ml check**/
            Log_E("MediaListAdapter mMemIdDb: "+memberIdDb +
                    " mAvailableMem: "+mediaItem.getAvailableMem());
            // The item is exclusive when its available-member value matches this user's member id,
            // compared case-insensitively; if either value is missing, the badge is hidden.
            if(CheckValues.checkNull(memberIdDb) && CheckValues.checkNull(mediaItem.getAvailableMem())){
                if(memberIdDb.equalsIgnoreCase(mediaItem.getAvailableMem()))
                    exclusiveBadge.setVisibility(View.VISIBLE);
                else
                    exclusiveBadge.setVisibility(View.GONE);
            }else{
                exclusiveBadge.setVisibility(View.GONE);
            }

            // The listener is set on every bind, even while the badge is hidden, which is harmless
            // because a GONE view gets no clicks.
            exclusiveBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Fills the discount text template with the profile's discount percent, the current price
         * and a struck-through former price shown in HTML. For example, currency "USD", price 8
         * and former price 10 give "USD 8" and "(<s>USD 10</s>)".
         */
        private void showDiscountDialog(int position, ImageView discountBadge) {
            Profile profile = databaseHelper.getProfile();
            String membDiscountPercent = profile.getMembDiscountPercent();
            String currencyCode = profile.getCurrency();
            String desc = getResources().getString(R.string.discount_text);
            desc = desc.replace("{{DiscPercent}}", membDiscountPercent);
            String priceAfterDisc = currencyCode+" "+_arrMediaItem.get(position).getCredits();
            desc = desc.replace("{{PriceAfterDiscount}}", priceAfterDisc);
            // The variable is reused for the former price; the name no longer matches its contents
            // after this line.
            priceAfterDisc = currencyCode+" "+_arrMediaItem.get(position).getMlPriceBeforeDiscount();
            priceAfterDisc = "(<font color='#7b2201'> <s>"+priceAfterDisc+"</s> </font>)";
            desc = desc.replace("{{PriceBeforeDiscount}}", priceAfterDisc);
            // The balloon renders the text as HTML (setTextIsHtml), which the font and strike tags
            // above rely on.
            Balloon balloon = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(BalloonSizeSpec.WRAP)
                    .setHeight(BalloonSizeSpec.WRAP)
                    .setPadding((int)context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(desc)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(discountBadge);
        }

        /**
         * A modal notice; it is not cancellable, so the user must tap OK.
         */
        private void displayExclusiveDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("")
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> {
                                dialog.cancel();
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }


        /**
         * Thumbnail URL built from the country URL, item key, extension and last-updated value.
         * Glide caches both the source and the transformed image, capped at 500x500.
         */
        private void updateThumbnail(ImageView imageView, int position) {
            String imagePath = N21MobileAppInfo.getThumbnailUrl(counUrl,_arrMediaItem.get(position).getMlImgUrl(),
                    _arrMediaItem.get(position).getMediaKey(),
                    _arrMediaItem.get(position).getFileExt(),
                    _arrMediaItem.get(position).getLastUpdated());
            Glide.with(context).load(imagePath).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imageView);
        }

        /**
         * Returns the whole number of days from the given ISO-like date ("2020-01-05T10:00" uses
         * only "2020-01-05") up to today, both taken at midnight. It returns -1 when the date is
         * today or in the future, or when parsing fails. A string with no "-" parts throws
         * ArrayIndexOutOfBoundsException, which is not caught here.
         */
        private long dateDifference(String expiryDate){
            long diff = -1;
            try{
                String[] expDateArr =  expiryDate.split("T");
                String[] expDateArrVal =  expDateArr[0].split("-");
                Log_D("dateDifference expDateArr "+expDateArr+ " expDateArrVal "+expDateArrVal);
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1 when building the date string.
                int month = now.get(Calendar.MONTH);
                int date = now.get(Calendar.DATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = sdf.parse(year + "-" + (month + 1) + "-" + date);
                Date expDate = sdf.parse(expDateArrVal[0] + "-" +
                        expDateArrVal[1] + "-" + expDateArrVal[2]);
                if (currentDate.after(expDate)) {
                    diff = currentDate.getTime() - expDate.getTime();
                    // The millisecond difference is divided by 86,400,000 to get days; a DST shift
                    // can make one day short by an hour, which truncates to one less day.
                    diff = diff / (24 * 60 * 60 * 1000);
                }
            }catch (ParseException e){
                Log_E("dateDifference ParseException "+e);
            }
            return diff;
        }

        /**
         * Opens the detail screen for the tapped item. NEW_TASK is set because the adapter's
         * context may not be an activity.
         */
        private void callItemDetails(int position, ImageView imageView) {
            MediaItem mlItem = _arrMediaItem.get(position);
            String catTitle = context.getResources().getString(R.string.media_share);

            Bundle arguments = new Bundle();
            arguments.putString("InstallationID", installationId);
            arguments.putString("cat_title", catTitle);
            arguments.putBoolean("Cep", false);
            arguments.putString(AppConstants.DownFilePath, "");
            arguments.putBoolean("Download", true);
            arguments.putBoolean("MediaShare", true);

            Intent intent = new Intent(context, MsDetailActivity.class);
            intent.putExtra("ItemDetail", mlItem);
            intent.putExtras(arguments);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Requests a single-sign-on signature on a background thread, then on the main thread
         * opens the purchase page in a browser. progressLayout is hidden on every path in the
         * handler.
         */
        private void getSSOSignMsPurchase(MediaItem mediaItem){
            Handler msgHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The worker passes null when the request throws, so equalsIgnoreCase below
                    // then throws a NullPointerException, which the outer catch handles by hiding
                    // progress.
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msgString);
                        if (msgString.equalsIgnoreCase("IOException")) {
                            String timeOutMsg = getResources().getString(R.string.internet_timeout);
                            DisplayToast(timeOutMsg);
                        } else {
                            JSONObject msgJSt = new JSONObject(msgString);
                            if (msgJSt.has("Status")) {
                                String status = msgJSt.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status);
                                /** Success **/
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mobAppSigID = msgJSt.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID " + mobAppSigID);

                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigID);
                                    // The signature is saved before the browser opens, so it stays
                                    // stored even if building the URL fails.
                                    databaseHelper.InsertUpdateUserData(userData);

                                    try {
                                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);

                                        String url = ApiConstants.web_link1 + mCounUrl
                                                + "/" + ApiConstants.web_link2 + mobAppSigID
                                                + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode
                                                + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();

                                        Log_D("getSSOSignMsPurchase url " + url);
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else if (status.equalsIgnoreCase("AE02")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else if (status.equalsIgnoreCase("AE03")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else if (status.equalsIgnoreCase("AE04")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(userData);
                                }
                            }
                        }

                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread trd = new Thread() {
                public void run() {
                    // Uses the application context because this runs off the UI thread and can
                    // outlive the row.
                    MyHttpSecureConnection mHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String response = null;
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        response = mHttpSecureConnection.getSSOSign(url, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }
                    // The reply goes to the main-looper handler; a null response marks the
                    // failure.
                    Message msg = msgHandler.obtainMessage(1, response);
                    msgHandler.sendMessage(msg);
                }
            };
            trd.start();
        }


        @Override
        public int getCount() {
            return _arrMediaItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the MediaItem, so callers of getItem get an
            // Integer and must look up _arrMediaItem themselves.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows arrive as convertView with a ViewHolder in their tag; only a fresh
            // inflate runs the findViewById calls, so every view the row uses must be looked up in
            // this branch.
            View vi = convertView;
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with parent but attachToRoot false keeps the parent's layout params
                // without adding the row twice; inflater must already be set or this throws.
                vi = inflater.inflate(R.layout.row_media_list, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.contentLayout = vi.findViewById(R.id.row_medialist_relay_desc);
                viewHolder.descText = vi.findViewById(R.id.row_medialist_textView_desc);
                viewHolder.itemRelay = vi.findViewById(R.id.row_medialist_relay);
                viewHolder.actionLayout = vi.findViewById(R.id.row_medialist_relay_white);
                viewHolder.creditsRelay = vi.findViewById(R.id.row_medialist_relay_credits);
                viewHolder.menuRelay = vi.findViewById(R.id.row_medialist_relay_menu);
                viewHolder.titleText = vi.findViewById(R.id.row_medialist_textView_Title);
                viewHolder.authorText = vi.findViewById(R.id.row_medialist_textView_author);
                viewHolder.creditsText = vi.findViewById(R.id.row_medialist_textView_credits);
                viewHolder.freeText = vi.findViewById(R.id.row_medialist_textView_free);
                viewHolder.durationText = vi.findViewById(R.id.row_medialist_textView_duration);
                viewHolder.spaceBottomText = vi.findViewById(R.id.row_medialist_textView_space_bottom);
                viewHolder.mediaImage = vi.findViewById(R.id.row_medialist_imagevMedia);
                viewHolder.lockImage = vi.findViewById(R.id.row_medialist_imagePlay);
                viewHolder.newImage = vi.findViewById(R.id.row_medialist_imageView_new);
                viewHolder.mediaFlagImage = vi.findViewById(R.id.row_medialist_imageView_media_flag);
                viewHolder.playlistImage = vi.findViewById(R.id.row_medialist_imageView_playlist);
                viewHolder.downloadImage = vi.findViewById(R.id.row_medialist_imageView_download);
                viewHolder.licenseImage = vi.findViewById(R.id.row_medialist_imageView_tick);
                viewHolder.badgeImage = vi.findViewById(R.id.row_medialist_imageView_discount_tag);
                viewHolder.smsIcon = vi.findViewById(R.id.row_medialist_iv_sms_icon);
                viewHolder.exclusiveImage = vi.findViewById(R.id.row_medialist_imageView_exclusive);
                vi.setTag(viewHolder);
            } else {
                // view already defined, retrieve view holder
                viewHolder = (ViewHolder) vi.getTag();
            }

            // The result is discarded; the call only throws IndexOutOfBoundsException early if
            // position is outside the list.
            _arrMediaItem.get(position).getItemId();

            // Only the last row shows spaceBottomText; recycled rows must
            // reset it to GONE in the else branch or the spacing would repeat.
            if (position == _arrMediaItem.size() - 1) {
                viewHolder.spaceBottomText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.spaceBottomText.setVisibility(View.GONE);
            }

            Log_D("MediaPackAdapter position " + position);

            // These visibilities are reset on every bind because a recycled row may still carry
            // the state of the item it showed before.
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.itemRelay.setVisibility(View.VISIBLE);
            viewHolder.menuRelay.setVisibility(View.GONE);

            updateViews(viewHolder.creditsRelay, viewHolder.menuRelay,
                    viewHolder.titleText, viewHolder.creditsText, viewHolder.freeText,
                    viewHolder.authorText, viewHolder.durationText, viewHolder.lockImage,
                    viewHolder.playlistImage, viewHolder.mediaFlagImage,
                    viewHolder.newImage, viewHolder.badgeImage, _arrMediaItem.get(position), position, viewHolder.smsIcon, viewHolder.exclusiveImage);

            updateThumbnail(viewHolder.mediaImage, position);

            // Listeners are replaced on every bind so a recycled row never keeps the previous
            // item's position; position is captured here and read again at click time.
            viewHolder.creditsRelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaItem mItem = _arrMediaItem.get(position);
                    // Acquiring needs the network, so offline taps only show a toast and no dialog
                    // opens.
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + mItem.getMsPaymentMode());
                        showAcquireDialog(mItem, position);
                    } else
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            });

            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadImage);
                }
            });

            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any failure while building or launching the author link, such as a missing
                    // profile or no app able to open the URI, is logged and swallowed so a tap
                    // cannot crash the list.
                    try {
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        // The link is built from the profile's counUrl, fixed ApiConstants parts
                        // and the item's bio id, joined with "/" and "&".
                        String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();

                        Log_D("tvAuthor url " + url);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            // CLICK ON ITEM - Open Details Page
            viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadImage);
                }
            });


            viewHolder.badgeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile's membership discount passes
                    // CheckValues.checkNull; otherwise the tap does nothing.
                    String discPercent = databaseHelper.getProfile().getMembDiscountPercent();
                    if (CheckValues.checkNull(discPercent))
                        showDiscountDialog(position, viewHolder.badgeImage);
                }
            });

            viewHolder.smsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(_arrMediaItem.get(position));
                }
            });


            return vi;
        }


        /**
         * Caches the row's subviews in the view tag so recycled rows skip repeated findViewById
         * lookups.
         */
        private class ViewHolder {

            RelativeLayout contentLayout, itemRelay, actionLayout, creditsRelay, menuRelay;
            ImageView licenseImage, mediaImage, newImage, lockImage, mediaFlagImage, playlistImage, downloadImage,badgeImage,smsIcon,exclusiveImage;
            TextView descText, titleText, authorText, freeText, creditsText, durationText, spaceBottomText;


         }
        /**
         * Shows a non-cancelable confirmation before acquiring an item; confirming shows
         * progressLayout and starts the purchase or license request.
         */
        protected void showAcquireDialog(final MediaItem item, final int position) {

            LayoutInflater factory = LayoutInflater.from(context);
            final View view = factory.inflate(R.layout.dialog_ms_acquire, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setTitle(context.getResources().getString(R.string.acquire));

            TextView dialogTitle = view.findViewById(R.id.ms_acquire_dialog_textView_title2);
            TextView msgTv = view.findViewById(R.id.ms_acquire_dialog_textView_msg);

            String acquireMsg1 = context.getResources().getString(R.string.ms_license_alert1);
            String acquireMsg2 = context.getResources().getString(R.string.ms_license_alert2);

            String unlimitedTxt = getResources().getString(R.string.unlimited);

            // By default the title and message show the current msLicValidity; the message also
            // includes msShareLimit and msShareViews.
            String title = N21MobileAppInfo.replaceMsAcquireText1(acquireMsg1, msLicValidity);
            String msg = N21MobileAppInfo.replaceMsAcquireText2(acquireMsg2, msLicValidity, msShareLimit,msShareViews);

            // MS Unlimited items show the unlimited text
            if (CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")){
                // For type "U" items, compared ignoring case, the unlimited text replaces the
                // credits balance in both title and message.
                title = N21MobileAppInfo.replaceMsAcquireText1(acquireMsg1, unlimitedTxt);
                msg = N21MobileAppInfo.replaceMsAcquireTextUnlimited(acquireMsg2, unlimitedTxt, msShareLimit,msShareViews);
            }

            dialogTitle.setText(title);
            msgTv.setText(msg);


            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // the user must pick Acquire or Cancel.
            builder.setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.acquire),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The progress overlay is shown before the request starts, so
                                    // whatever handles the result is expected to hide it again.
                                    progressLayout.setVisibility(View.VISIBLE);

                                    // Payment mode "CC", compared ignoring case, goes through
                                    // getSSOSignMsPurchase; any other value, or one that fails
                                    // checkNull, falls back to msLicenseItem.
                                    if (CheckValues.checkNull(item.getMsPaymentMode())){
                                        if (item.getMsPaymentMode().equalsIgnoreCase("CC"))
                                            getSSOSignMsPurchase(item);
                                        else
                                            msLicenseItem(item, position);
                                    }else
                                        msLicenseItem(item, position);

                                }
                            })

                    .setNegativeButton(context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        protected void msLicenseItem(final MediaItem item, final int position){
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message message){

                    String result = (String) message.obj;
                    try {
                        // The worker thread sends the text "IOException" in place of a body when
                        // the connection fails. If the thread catches any exception, result stays
                        // null and this call throws, so the outer catch hides the spinner without
                        // showing a toast.
                        if (result.equalsIgnoreCase("IOException")) {
                            outerActivity().DisplayToast(context.getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                        } else {
                            try {
                                // A body that is not valid JSON lands in the JSONException branch,
                                // which shows a toast but leaves the progress layout visible. A
                                // body that parses but has no "Status" key does nothing at all and
                                // also leaves it visible.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("Status")) {
                                    // Every branch below runs on the main thread, because this
                                    // Handler is built on the thread that called msLicenseItem,
                                    // normally the UI thread. That is what makes the toasts,
                                    // adapter updates and progress layout changes safe to touch
                                    // here.
                                    String status = jsonObject.getString("Status");
                                    Log_D("MsSearchAdapter msLicenseItem  status "+status);

                                    // AN01 is the only success path. The row is rebuilt from the
                                    // item with the licensed flag set to "Y", the server's expiry
                                    // date, and today's date as the acquired date, then written
                                    // back to the local database.
                                    if (status.equalsIgnoreCase("AN01")) {

                                        // getString throws JSONException if either key is missing,
                                        // so an AN01 reply without CreditsBalance or ExpiryDate
                                        // stores nothing and keeps the spinner on.
                                        String mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        String mExpiryDate = jsonObject.getString("ExpiryDate");
                                        String mTodaysDate = N21MobileAppInfo.getTodaysDate();
                                        Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+ " mTodaysDate "+mTodaysDate);
                                        // insert row in database
                                        MediaItem mMediaItem = new MediaItem(item.getLastUploaded(),
                                                item.getBought(),
                                                item.getMediaSku(),
                                                item.getDuration(),
                                                item.getSortPriority(),
                                                item.getMediaKey(),
                                                item.getDateCreated(),
                                                item.getLastFileUpdated(),
                                                item.getLastUpdated(),
                                                item.getItemId(),
                                                item.getMediaCatId(),
                                                item.getItemTitle(),
                                                item.getFileType(),
                                                item.getCredits(),
                                                item.getItemDesc(),
                                                item.getIsActive(),
                                                item.getFileExt(),
                                                item.getMsCredits(),
                                                item.getMsEnabled(),
                                                "Y",
                                                mExpiryDate,
                                                item.getMediaUUID(),
                                                item.getBioID(),
                                                item.getBioName(),
                                                item.getMlImgUrl(),
                                                item.getBoughtDate(),
                                                mTodaysDate,
                                                item.getMediaType(),
                                                item.getMlEnabled(),
                                                item.getMpItemSortNum(),
                                                item.getMlPaymentMode(),
                                                item.getMsPaymentMode(),
                                                item.getMsType(),
                                                item.getMsLicenseType(),
                                                item.getMlDigiDiscount(),
                                                item.getMsDigiDiscount(),
                                                item.getMlPriceBeforeDiscount(),
                                                item.getMsPriceBeforeDiscount(),
                                                item.getMsLastShareDate(),
                                                item.getMsShareCount(),
                                                "",
                                                item.getMsFrequency(),
                                                item.getSmsRecurTime(),
                                                item.getSmsRecurWeekDays(),
                                                item.getRecentlyAdded(),
                                                item.getAvailableMem(),
                                                item.getEmbeddedLogo());

                                        // The database row has to be written before
                                        // getMediaShareSearchViewAll is read below, or the
                                        // refreshed list would not yet show the item as licensed.
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mMediaItem);
                                        Log_D("msLicenseItem insertRow " + insertRow);
                                        // Update credits
                                        N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);

                                        // This global flag is set so other screens know to reload
                                        // their media items after the license changes.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        List<MediaItem> arrList = databaseHelper.getMediaShareSearchViewAll();
                                        Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);
                                        // When the query returns an empty list, the adapter keeps
                                        // its old rows. recentPos is passed through so the list
                                        // can stay at the position the user last used.
                                        if (arrList.size() > 0) {
                                            updateAdapterList(arrList,"",recentPos);
                                        }

                                        outerActivity().DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN02")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN03")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN04")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN05")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN06")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN07")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN08")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.media_already_purchased));
                                        // To fetch the data from MS list
                                        getMSLicenseList(1);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN09")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.credits_mismatch));

                                        // Status AN09 means the credits sent did not match the
                                        // server's price. Only the MS credits field is replaced
                                        // with the server's ItemCredits, and the search is run
                                        // again so the row shows the new price, leaving the
                                        // licensed state unchanged.
                                        String mMsCredits = jsonObject.getString("ItemCredits");
                                        MediaItem mMediaItem = new MediaItem(item.getLastUploaded(),
                                                item.getBought(),
                                                item.getMediaSku(),
                                                item.getDuration(),
                                                item.getSortPriority(),
                                                item.getMediaKey(),
                                                item.getDateCreated(),
                                                item.getLastFileUpdated(),
                                                item.getLastUpdated(),
                                                item.getItemId(),
                                                item.getMediaCatId(),
                                                item.getItemTitle(),
                                                item.getFileType(),
                                                item.getCredits(),
                                                item.getItemDesc(),
                                                item.getIsActive(),
                                                item.getFileExt(),
                                                mMsCredits,
                                                item.getMsEnabled(),
                                                item.getMsLicensed(),
                                                item.getMsExpiryDate(),
                                                item.getMediaUUID(),
                                                item.getBioID(),
                                                item.getBioName(),
                                                item.getMlImgUrl(),
                                                item.getBoughtDate(),
                                                item.getMsAcquiredDate(),
                                                item.getMediaType(),
                                                item.getMlEnabled(),
                                                item.getMpItemSortNum(),
                                                item.getMlPaymentMode(),
                                                item.getMsPaymentMode(),
                                                item.getMsType(),
                                                item.getMsLicenseType(),
                                                item.getMlDigiDiscount(),
                                                item.getMsDigiDiscount(),
                                                item.getMlPriceBeforeDiscount(),
                                                item.getMsPriceBeforeDiscount(),
                                                item.getMsLastShareDate(),
                                                item.getMsShareCount(),
                                                "",
                                                item.getMsFrequency(),
                                                item.getSmsRecurTime(),
                                                item.getSmsRecurWeekDays(),
                                                item.getRecentlyAdded(),
                                                item.getAvailableMem(),
                                                item.getEmbeddedLogo());
                                        // insert row in database
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mMediaItem);
                                        Log_D("msLicenseItem response AN09 insertRow " + insertRow);
                                        searchMShareAfterLicensed(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AN10")) {

                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN11")) {
                                        DisplayToast(getResources().getString(R.string.already_have_unlimited));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN12")) {
                                        DisplayToast(getResources().getString(R.string.ms_pending_status));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Any status not handled above also clears the stored
                                        // in-app update last check date, so the next check is not
                                        // skipped.
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        // Reset the in-app update last check date
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                Log_D("MsSearchAdapter msLicenseItem  JSONException " + e);
                                outerActivity().DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MsSearchAdapter msLicenseItem  IndexOutOfBoundsException " + e);
                                outerActivity().DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    }catch (Exception e){
                        Log_D("MsSearchAdapter msLicenseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs off the main thread, because Android forbids network access on
            // the UI thread. Its result always goes back through the handler, even when it is
            // null.
            Thread thread = new Thread() {
                public void run() {

                    MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(context);
                    String result = null;

                    try {

                        // The request sends the item's current MS credits along with its UUID. The
                        // server compares them, and a mismatch comes back as AN09.
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                        String mMsCredits = item.getMsCredits();
                        String mediaUUID = item.getMediaUUID();
                        Log_D("MsSearchAdapter msLicenseItem thread mMediaUUID  "+mediaUUID+" mMsCredits " + mMsCredits+" "+url);
                        result = myHttpConnection.msLicense(url, installationId, mediaUUID, mMsCredits);
                    } catch (Exception e) {
                        Log_E("MsSearchAdapter msLicenseItem thread Exception " + e);
                    }

                    // The message's what value is 1, but handleMessage never checks it and only
                    // reads obj.
                    Message msg = handler.obtainMessage(1, result);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        /**
         * This builds the text shown for a scheduled share. For example, frequency "W" with
         * weekdays "Mon,Thu" and time "09:00" gives "<weekly> (Mon,Thu) @ 09:00 (UTC)". The time
         * is shown exactly as stored, with no conversion to local time.
         */
        protected void showSmsDialog(MediaItem item){
            String mUTCTime =  item.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: "+item.getMsFrequency()+" getSmsRecurWeekDays: "+item.getSmsRecurWeekDays()+
                    " mUTCTime: "+mUTCTime);
            StringBuffer mContentTxt = null;
            // getMsFrequency must not be null here. Any value other than D or W leaves mContentTxt
            // null, so the dialog shows an empty message.
            if(item.getMsFrequency().equalsIgnoreCase("D")){
                Log_D("showSmsDialog getSmsRecurWeekDays=D"+"mUTCTime"+mUTCTime);
                String mDaily = context.getResources().getString(R.string.daily);
                mContentTxt = new StringBuffer(100);
                mContentTxt.append(mDaily);
                mContentTxt.append(" ");
                mContentTxt.append("@");
                mContentTxt.append(" ");
                mContentTxt.append(mUTCTime);
                mContentTxt.append(" ");
                mContentTxt.append("(UTC)");
            } else if (item.getMsFrequency().equalsIgnoreCase("W")) {

                Log_D("showSmsDialog getSmsRecurWeekDays=W"+"mUTCTime"+mUTCTime);
                String mWeekly = context.getResources().getString(R.string.weekly);
                mContentTxt = new StringBuffer(100);
                mContentTxt.append(mWeekly);
                mContentTxt.append(" ");
                mContentTxt.append("(");
                mContentTxt.append(item.getSmsRecurWeekDays());
                mContentTxt.append(")");
                mContentTxt.append(" ");
                mContentTxt.append("@");
                mContentTxt.append(" ");
                mContentTxt.append(mUTCTime);
                mContentTxt.append(" ");
                mContentTxt.append("(UTC)");
            }

            TextView dLabelTitle = new TextView(context);
            String thanksStr = context.getResources().getString(R.string.scheduled_media_share);
            dLabelTitle.setText(thanksStr);
            dLabelTitle.setTextColor(context.getResources().getColor(R.color.black));
            dLabelTitle.setGravity(Gravity.CENTER);
            dLabelTitle.setTypeface(null, Typeface.BOLD);
            // getDimension returns pixels, while setTextSize with one argument reads them as sp,
            // so the text grows with the screen's scale factor.
            dLabelTitle.setTextSize(context.getResources().getDimension(R.dimen.size_6));
            LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ltParams.setMargins(15, 20, 15, 0);
            dLabelTitle.setPadding(15,30,15,20);
            dLabelTitle.setLayoutParams(ltParams);


            TextView label = new TextView(context);
            label.setText(mContentTxt);
            label.setTextColor(context.getResources().getColor(R.color.black));
            label.setGravity(Gravity.CENTER);
            label.setTextSize(context.getResources().getDimension(R.dimen.size_5));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 20, 15, 0);
            label.setPadding(15,30,15,0);
            // The label shares ltParams with the title, so the separate params object built just
            // above is never applied.
            label.setLayoutParams(ltParams);

            //To set Message text to center
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(dLabelTitle);
            builder.setView(label);
            // The dialog can only be closed with the Close button, because it is not cancelable.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        /**
         * This gives a clear handle on the enclosing activity from inside the inner adapter.
         */
        final MyMsSearchActivity outerActivity() {
            return MyMsSearchActivity.this;
        }
    }
    // Adapter end here

    /**
     * This adapter owns the dialogs and purchase flow for each row, and it writes changes to the
     * shared fields of the outer activity.
     */
    private class MyMediaShareAdapter extends BaseAdapter {
        private List<MediaItem> _arrMediaItem;
        private String _mTodaysDate;
        private int _mRecentPosTemp;
        Context context;
        private LayoutInflater inflater;
        /**
         * The list is kept by reference and not copied, and today's date and the recent position
         * are fixed when the adapter is built. Build a new adapter to change any of them.
         */
        public MyMediaShareAdapter(Context context , List<MediaItem> arrMediaItem, String mTodaysDate, int recentPos){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            _arrMediaItem = arrMediaItem;
            _mTodaysDate = mTodaysDate;
            _mRecentPosTemp = recentPos;
        }
        /**
         * position must be a valid index into the adapter's list, or get throws
         * IndexOutOfBoundsException.
         */
        private void callItemDetails(int position){
            MediaItem item = _arrMediaItem.get(position);
            boolean bDownload = getDownloadStatus(item.getItemId(), position);

            Log_E("MyMsSearchActivity callItemDetails  bDownload "+bDownload+" "+AppConstants.DownFilePath+" " + _arrMediaItem.get(position).getDownPath());

            Bundle bDetail = new Bundle();
            bDetail.putString("InstallationID", installationId);
            bDetail.putString("cat_title", getResources().getString(R.string.media_share));
            // These extras mark the details screen as opened from Media Share and not from the Cep
            // flow.
            bDetail.putBoolean("Cep", false);

            bDetail.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
            bDetail.putBoolean("Download", bDownload);
            bDetail.putBoolean("MediaShare", true);
            Intent detailActivity;
            detailActivity = new Intent(MyMsSearchActivity.this, MsDetailActivity.class);
            detailActivity.putExtra("ItemDetail", item);
            detailActivity.putExtras(bDetail);
            startActivity(detailActivity);
        }

        private void callPdfPlayer(int position , MediaItem item){
            boolean bDownload = getDownloadStatus(item.getItemId(), position);
            Bundle bDetail = new Bundle();
            bDetail.putString("InstallationID", installationId);
            bDetail.putBoolean("Download", bDownload);
            bDetail.putBoolean("Cep", false);
            bDetail.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());

            // For Video player
            if(item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")){

                // This stops any video player already playing another item. When it returns false,
                // the new player starts as a new task with single top so that only one instance
                // runs.
                boolean bPdfPlayer = N21MobileAppInfo.stopOldVideoPlayer(MyMsSearchActivity.this, item.getItemId());

                    Intent detailVideoActivity = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                    detailVideoActivity.putExtra("ItemDetail", item);
                    // The players expect a FileDetail extra, so an empty CepFiles is passed for
                    // media that does not come from the Cep flow.
                    detailVideoActivity.putExtra("FileDetail", new CepFiles());
                    if(!bPdfPlayer)
                        detailVideoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    detailVideoActivity.putExtras(bDetail);

                    startActivity(detailVideoActivity);

            }else if(item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {

                // This stops any audio player already playing another item. The audio player is
                // always started without extra flags.
                N21MobileAppInfo.stopOldAudioPlayer(MyMsSearchActivity.this, item.getItemId());
                    Intent intentAudioIntent = new Intent(getApplicationContext(), JwAudioActivity.class);
                    intentAudioIntent.putExtra("ItemDetail", item);
                    intentAudioIntent.putExtra("FileDetail", new CepFiles());
                    intentAudioIntent.putExtras(bDetail);
                    startActivity(intentAudioIntent);
            }
            // For PDF player
            else if(item.getFileExt().equalsIgnoreCase(".pdf") || item.getFileExt().equalsIgnoreCase(".PDF")){
                // Open PDF player
                    Intent pdfActivity = new Intent(getApplicationContext(), PdfActivity.class);
                    pdfActivity.putExtra("ItemDetail", item);
                    pdfActivity.putExtras(bDetail);
                    startActivity(pdfActivity);
            }
        }

        private void checkMsFavoriteStatus(MediaItem mediaItem) {
            String mMsFavorite = mediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + mediaItem.getItemId());
            // A null or empty flag counts as not favourite, so the first toggle always sets "Y".
            // Any value other than "Y", in any case, also toggles to "Y".
            if (mMsFavorite != null && mMsFavorite.length() > 0) {
                if (mMsFavorite.equalsIgnoreCase("Y")) {
                    updateMsFavorite(mediaItem, "N");
                } else {
                    updateMsFavorite(mediaItem, "Y");
                }
            } else {
                updateMsFavorite(mediaItem, "Y");
            }
        }

        private void updateMsFavorite(MediaItem mediaItem, String value) {

            // The whole item is rebuilt with only the favourite flag replaced by value, then
            // written through InsertUpdateMediaItem. Argument order must match the constructor
            // exactly.
            MediaItem editMediaItem = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
                    mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getDownPath(), mediaItem.getMlExpiryDate(), mediaItem.getMlLicType(), mediaItem.getRecentlyAdded(), value, mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
            long insertRec = databaseHelper.InsertUpdateMediaItem(editMediaItem);

            Log_D("updateMsFavorite insertRow " + insertRec + " getItemTitle " + mediaItem.getItemTitle());

            // 11 is the favourites sort mode
            if (sortMode == 11) {
                refreshMyMediaShareList();
            } else {
                // Outside the favourites mode the list is reloaded and the adapter updated so the
                // toggled flag shows without a full refresh.
                loadMyMediaShare();
                updateAdapter();
            }

        }

        private String changeDateFormat(String changeDate, String fromFormat) {
            String convertedDate = "";
            try {
                Log_E("changeDateFormat mDateValue " + changeDate + " mDateFormatProfile " + fromFormat);
                // The input is always read as yyyy-MM-dd. If fromFormat is empty, the output is
                // dd-MM-yyyy, so "2020-03-05" becomes "05-03-2020". When the input does not parse,
                // an empty string is returned.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat output = null;
                if (fromFormat != null && fromFormat.length() > 0) {
                    // This formatter uses the default locale, while the input uses English, so
                    // month names in a custom format follow the device language.
                    output = new SimpleDateFormat(fromFormat.replace("mm", "MM"));
                } else {
                    output = new SimpleDateFormat("dd-MM-yyyy");
                }

                Date d = input.parse(changeDate);
                convertedDate = output.format(d);
            } catch (ParseException e) {
                Log_E("changeDateFormat ParseException " + e);
            }
            return convertedDate;
        }

        private long dateDifference(String mCurrentDateVal) {

            // The method returns -1 unless today is strictly after the given date, so the same day
            // and future dates both give -1. Parse failures also give -1.
            long dateDifference = -1;

            Calendar cc = Calendar.getInstance();
            int mYear = cc.get(Calendar.YEAR);
            int mMonth = cc.get(Calendar.MONTH);
            int mDay = cc.get(Calendar.DAY_OF_MONTH);
            Date mDueDate;
            Date mCurrentDate;

            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Only the part before "T" is used and it is split on "-". For example,
                // "2024-01-10T08:00:00" with today being 2024-01-15 gives 5. Input with fewer than
                // three date parts throws ArrayIndexOutOfBoundsException, which is not caught.
                String[] expDateArr = mCurrentDateVal.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                // Today is rebuilt from its year, month and day fields so the time of day is
                // dropped. Calendar months are zero based, hence the +1.
                mCurrentDate = simpleDate.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
                mDueDate = simpleDate.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                if (mCurrentDate.after(mDueDate)) {
                    long difference = mCurrentDate.getTime() - mDueDate.getTime();
                    // Whole days come from integer division of the millisecond gap. Across a
                    // daylight saving change the gap can be an hour short, and the result then
                    // drops a day.
                    long days = difference / (1000 * 60 * 60 * 24);
                    dateDifference = days;
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return dateDifference;
        }

        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog cannot be cancelled from outside and closes only with the OK button.
            builder.setTitle("")
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> dialog.cancel());
            builder.create().show();
        }

        private void checkToPlay(final int position) {

            MediaItem mediaItem = _arrMediaItem.get(position);
            String isFree = mediaItem.getMsCredits();
            // A msCredits value of "0" plays without a licence check. A null value from
            // getMsCredits or getMsLicensed would throw here, because equalsIgnoreCase is called
            // on the value itself.
            if (isFree.equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem);
            } else {

                String isMsLicensed = mediaItem.getMsLicensed();
                if (isMsLicensed.equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem);
                } else {
                    // Paid items without an "Y" licence go to the item details call and are not
                    // played.
                    callItemDetails(position);
                }

            }

        }


        private void checkOnlinePlayer(int position, MediaItem mediaItem) {
            // Items that are not downloaded need a connection before the player opens. Downloaded
            // items open offline from the local path set during the status check.
            if (getDownloadStatus(mediaItem.getItemId(), position)) {
                if (isOnline()) {
                    callPdfPlayer(position, mediaItem);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem);
            }
        }


        private boolean getDownloadStatus(String mItemIdTemp, int position) {
            boolean matched = false;

            int listSize = downloadIdList.size();
            if (listSize > 0) {
                // indexOf uses equals, so the list must hold item ids as Strings. An index found
                // here is also used on downloadList, so the two lists must stay the same length
                // and in the same order.
                int indexResult = downloadIdList.indexOf(mItemIdTemp);
                if (indexResult != -1) {
                    Log_E("MyMsSearchActivity updateDownloads matched at array " + indexResult + " position " + position + " value " + downloadIdList.get(indexResult) + " mItemIdTemp " + mItemIdTemp);
                    matched = true;

                    File mediaFilePathFile = AppFolders.getMediaFolder(context);
                    String mediaFilePath = mediaFilePathFile.toString();
                    Log.i("N21Mobile", "MyMsSearchActivity updateDownloads mMediaFilePath  " + mediaFilePath + "/" + ((Downloads) downloadList.get(indexResult)).getDownloadPath());

                    // The download path goes into the same argument slot that updateMsFavorite
                    // fills with getDownPath, and the other arguments after the discount prices
                    // follow a different order there. Any change to the MediaItem constructor must
                    // be checked against both calls.
                    MediaItem editMediaItem = new MediaItem(_arrMediaItem.get(position).getLastUploaded(), _arrMediaItem.get(position).getBought(), _arrMediaItem.get(position).getMediaSku(), _arrMediaItem.get(position).getDuration(), _arrMediaItem.get(position).getSortPriority(), _arrMediaItem.get(position).getMediaKey(), _arrMediaItem.get(position).getDateCreated(), _arrMediaItem.get(position).getLastFileUpdated(), _arrMediaItem.get(position).getLastUpdated(), _arrMediaItem.get(position).getItemId(), _arrMediaItem.get(position).getMediaCatId(), _arrMediaItem.get(position).getItemTitle(), _arrMediaItem.get(position).getFileType(), _arrMediaItem.get(position).getCredits(), _arrMediaItem.get(position).getItemDesc(), _arrMediaItem.get(position).getIsActive(), _arrMediaItem.get(position).getFileExt(), _arrMediaItem.get(position).getMsCredits(), _arrMediaItem.get(position).getMsEnabled(), _arrMediaItem.get(position).getMsLicensed(), _arrMediaItem.get(position).getMsExpiryDate(), _arrMediaItem.get(position).getMediaUUID(), _arrMediaItem.get(position).getBioID(), _arrMediaItem.get(position).getBioName(), _arrMediaItem.get(position).getMlImgUrl(), _arrMediaItem.get(position).getBoughtDate(), _arrMediaItem.get(position).getMsAcquiredDate(), _arrMediaItem.get(position).getMediaType(), _arrMediaItem.get(position).getMlEnabled(), _arrMediaItem.get(position).getMpItemSortNum(), _arrMediaItem.get(position).getMlPaymentMode(), _arrMediaItem.get(position).getMsPaymentMode(), _arrMediaItem.get(position).getMsType(),
                            _arrMediaItem.get(position).getMsLicenseType(), _arrMediaItem.get(position).getMlDigiDiscount(), _arrMediaItem.get(position).getMsDigiDiscount(), _arrMediaItem.get(position).getMlPriceBeforeDiscount(), _arrMediaItem.get(position).getMsPriceBeforeDiscount(), _arrMediaItem.get(position).getMsLastShareDate(), _arrMediaItem.get(position).getMsShareCount(), mediaFilePath + "/" + ((Downloads) downloadList.get(indexResult)).getDownloadPath(), _arrMediaItem.get(position).getMsFrequency(), _arrMediaItem.get(position).getSmsRecurTime(), _arrMediaItem.get(position).getSmsRecurWeekDays(), _arrMediaItem.get(position).getRecentlyAdded(), _arrMediaItem.get(position).getAvailableMem(), _arrMediaItem.get(position).getEmbeddedLogo());

                    // The row is replaced in place without calling notifyDataSetChanged. Only the
                    // stored item changes, and it is read again when the player is opened.
                    _arrMediaItem.set(position, editMediaItem);
                    Log.i("N21Mobile", "MyMsSearchActivity updateDownloads match and updated arrlist value " + _arrMediaItem.get(position));
                }
            }

            // Returns true when the item is not in the download list. A match also rewrites the
            // adapter row with the local file path built from the media folder and the stored
            // download path, so callers get the row's side effect even though the result is
            // negated.
            return !matched;
        }


        private void updateThumbnail(ImageView iv, int pos) {

            String mImageThumbURLms = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrMediaItem.get(pos).getMlImgUrl(), _arrMediaItem.get(pos).getMediaKey(), _arrMediaItem.get(pos).getFileExt(), _arrMediaItem.get(pos).getLastUpdated());
            Glide.with(context)
                    .load(mImageThumbURLms)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(iv);

        }

        /**
         * Requests an SSO signature and opens the media share purchase page in the browser.
         */
        private void getSSOSignMsPurchase(final MediaItem mediaItem) {

            // Handles the SSO sign response on the main thread
            @SuppressLint("HandlerLeak") final Handler handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    // The worker thread posts null when getSSOSign throws. The equalsIgnoreCase
                    // call then throws NullPointerException, which the outer catch logs before
                    // hiding the progress layout.
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msgString);
                        // The string "IOException" is treated as a timeout marker instead of a
                        // JSON body.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObject = new JSONObject(msgString);
                            // A response without a Status key shows no message and only hides the
                            // progress layout.
                            if (jsonObject.has("Status")) {

                                String status_string = jsonObject.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status_string);
                                // AE01 is the success case. The signature id is stored in user
                                // data before the purchase URL is built from it, the stored
                                // counUrl and the item's UUID.
                                if (status_string.equalsIgnoreCase("AE01")) {

                                    String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID received");
                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(userData);

                                    try {

                                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);

                                        String urlString = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();

                                        Log_D("getSSOSignMsPurchase url built");
                                        Uri uri = Uri.parse(urlString);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // A failure while building or opening the URL, for example
                                        // when no activity handles ACTION_VIEW, is logged and the
                                        // progress layout is hidden.
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else if (status_string.equalsIgnoreCase("AE02")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else if (status_string.equalsIgnoreCase("AE03")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else if (status_string.equalsIgnoreCase("AE04")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else {
                                    // Unknown status codes show the code in the error text and
                                    // also clear the stored in-app update last-check date.
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(userData);
                                }
                            }

                        }
                        // The progress layout is hidden on every path that does not throw,
                        // including the error statuses.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }

                }

            };
            // The network call runs off the main thread. The handler above is bound to the main
            // looper, so UI updates happen there.
            new Thread() {
                @Override
                public void run() {

                    String result = null;
                    MyHttpSecureConnection mySecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        // installationId is sent as it is. Its initial value is an empty string
                        // until the activity sets it.
                        result = mySecureConnection.getSSOSign(url, installationId);

                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }

                    // Pass the response to the handler
                    Message result_msg = null;
                    // The message is sent even when the call failed, so the handler always runs
                    // and can hide the progress layout. The "what" value of 1 is not read by the
                    // handler.
                    result_msg = handler.obtainMessage(1, result);
                    handler.sendMessage(result_msg);

                }

            }.start();

        }

        private class ViewHolder {
            RelativeLayout rowLayout;
            RelativeLayout relayWhite,recentlyExpiredLayout;
            RelativeLayout creditsLayout,menuLayout;
            TextView textTitle,authorText,creditsText;
            TextView freeText,durationText;
            TextView spaceBottomText;
            TickerView expiresOnTicker;
            ImageView  imageMedia, playImage,newImage,mediaFlagImage ;
            ImageView imagePlaylist;
            ImageView imageDownload, imageTick, badgeIcon,favoriteImage;
            ImageView imageSmsIcon,imageExclusive;

        }

        /**
         * Binds one row from its MediaItem. Visibility is set in stages and later stages override earlier
         * ones: the licence and credits panel first, then the unlimited type, then licence expiry,
         * and finally the member type.
         */
        private  void updateViews(RelativeLayout rlCredits , RelativeLayout rlMenu,
                                  TextView txtTitle, TextView txtCredits, TextView txtFree, TextView txtAuthor,
                                  TextView txtDuration, TextView txtExpiresOn, ImageView playIcon, ImageView mediaFlagIcon, ImageView shareIcon,
                                  ImageView newIcon,ImageView discountIcon, MediaItem item, int position, ImageView favoriteIcon,
                                  ImageView imageSmsIcon,ImageView imageExclusive) {

            String _mDate;
            // A missing or empty expiry date clears the text, so a recycled row never shows the
            // previous item's date.
            if((item.getMsExpiryDate() != null) && (item.getMsExpiryDate().length() > 0)){
                Log_E("changeDateFormat getItemId "+item.getItemId()+" getMsExpiryDate "+item.getMsExpiryDate());

                _mDate = changeDateFormat(item.getMsExpiryDate(), dateFormat);
                Log_E("changeDateFormat mExpiresOnText "+_mDate);
                txtExpiresOn.setText(context.getResources().getString(com.weltaren.R.string.expires_on) + " " + _mDate);
            }else{
                txtExpiresOn.setText("");
            }

            txtTitle.setText(item.getItemTitle());
            shareIcon.setImageResource(com.weltaren.R.drawable.ms_share);
            txtFree.setText(getResources().getString(com.weltaren.R.string.free));

            // Payment mode "CC" shows the amount in the profile currency. Any other or missing
            // mode shows it as credits.
            if( CheckValues.checkNull(item.getMsPaymentMode())){

                if(item.getMsPaymentMode().equalsIgnoreCase("CC")){

                    String _mCurrencyAmount = databaseHelper.getProfile().getCurrency();
                    txtCredits.setText(item.getMsCredits()+" "+_mCurrencyAmount);
                }else{
                    txtCredits.setText(item.getMsCredits() + " " + getResources().getString(com.weltaren.R.string.credits));

                }
            }else{
                txtCredits.setText(item.getMsCredits() + " " + getResources().getString(com.weltaren.R.string.credits));

            }

            Log_E("updateViews pos "+position+" credits "+item.getMsCredits()+" license "+item.getMsLicensed());
            Log_E("updateViews getMsType "+item.getMsType()+" getMsExpiryDate "+item.getMsExpiryDate());


            // The bio name is underlined because the author text opens the bio page when tapped.
            if((item.getBioName() != null) && (item.getBioName().length() > 0)){
                SpannableString content = new SpannableString(item.getBioName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txtAuthor.setText(content);

            }else{
                txtAuthor.setText("");
            }

            int freePromoCode = 0;
            boolean mIsDiscount  = N21MobileAppInfo.checkMlMsMpDiscount(item.getMsPaymentMode(),item.getMsDigiDiscount(),
                    item.getMsPriceBeforeDiscount(), item.getMsCredits()) ;

            // A PDF shows no duration. Its icon is the open PDF when the item is free (credits
            // "0") or licensed ("Y"), and the locked PDF otherwise.
            if (item.getFileExt().equalsIgnoreCase(".pdf")) {
                txtDuration.setText("");
                if (item.getMsCredits().equalsIgnoreCase("0")) {
                    freePromoCode = com.weltaren.R.drawable.list_pdf;
                }else if(item.getMsLicensed().equalsIgnoreCase("Y")) {
                    freePromoCode = com.weltaren.R.drawable.list_pdf;
                }else {
                    freePromoCode = com.weltaren.R.drawable.list_pdf_lock;
                }

            } else {

                txtDuration.setText(item.getDuration());
                // Same rule for audio and video: free or licensed plays, anything else shows the
                // locked play icon.
                if (CheckValues.checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                    freePromoCode = com.weltaren.R.drawable.list_play;
                }else if(CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {
                    freePromoCode = com.weltaren.R.drawable.list_play;
                }else {
                    freePromoCode = com.weltaren.R.drawable.list_play_lock;
                }
            }

            playIcon.setImageResource(freePromoCode);

            try {

                // First pass: a licensed item shows the menu and expiry and hides the price. A
                // free item shows the menu and the "free" label. Any other item shows the price
                // panel, plus the discount tag when checkMlMsMpDiscount reports a discount.
                if(CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")){
                    rlCredits.setVisibility((View.GONE));
                    rlMenu.setVisibility(View.VISIBLE);
                    txtExpiresOn.setVisibility(View.VISIBLE);
                    txtFree.setVisibility(View.GONE);

                }else if (CheckValues.checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                    rlCredits.setVisibility((View.GONE));
                    rlMenu.setVisibility(View.VISIBLE);
                    txtFree.setVisibility(View.VISIBLE);
                    txtExpiresOn.setVisibility(View.GONE);

                }else{
                    rlCredits.setVisibility((View.VISIBLE));

                    if(mIsDiscount){
                        discountIcon.setVisibility(View.VISIBLE);
                    }else {
                        discountIcon.setVisibility(View.GONE);
                    }
                    rlMenu.setVisibility(View.GONE);
                    txtExpiresOn.setVisibility(View.GONE);
                    txtFree.setVisibility(View.GONE);

                }

                // Type "U" replaces the "free" label with "unlimited" and drops the expiry text.
                // This comes after the first pass, so it wins over it.
                if(CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")){
                    txtFree.setText(getResources().getString(com.weltaren.R.string.unlimited));
                    txtExpiresOn.setText("");
                    txtFree.setVisibility(View.VISIBLE);
                }

                if (CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {

                    // For a licensed item the label stays visible only for the unlimited type.
                    if(CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")) {
                        txtFree.setVisibility(View.VISIBLE);
                    }else{
                        txtFree.setVisibility(View.GONE);
                    }
                    if((item.getMsExpiryDate() != null) && (item.getMsExpiryDate().length() > 0)){

                        // Both dates are parsed as yyyy-MM-dd. If either fails to parse, the
                        // exception is logged and the visibility from the first pass stays in
                        // place.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                            Date strDate = sdf.parse(item.getMsExpiryDate());
                            Date endDate = sdf.parse(_mTodaysDate);

                            // An expired licence is offered for purchase again
                            if(strDate.before(endDate)) {
                                rlCredits.setVisibility(View.VISIBLE);
                                if (mIsDiscount) {
                                    discountIcon.setVisibility(View.VISIBLE);
                                } else {
                                    discountIcon.setVisibility(View.GONE);
                                }
                                rlMenu.setVisibility(View.GONE);
                                txtExpiresOn.setVisibility(View.GONE);
                            }else{
                                rlCredits.setVisibility((View.GONE));
                                rlMenu.setVisibility(View.VISIBLE);
                                txtExpiresOn.setVisibility(View.VISIBLE);
                            }

                        } catch (ParseException e) {
                            Log_E("updateViews ParseException "+e);
                        }

                    }

                }

                // The flag is made focusable so screen readers reach it and read its content
                // description.
                mediaFlagIcon.setClickable(true);
                mediaFlagIcon.setFocusable(true);

                // Accessibility services should not announce the media flag as clickable
                ViewCompat.setAccessibilityDelegate(mediaFlagIcon, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });

                // The extension check ignores case. Anything that is not mp4 or mp3 gets the PDF
                // flag and description.
                if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_video);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.video));
                } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {

                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_audio);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.audio));

                }else{

                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_pdf);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.pdf));
                }

                // A literal "null" string is treated the same as a missing creation date.
                if((item.getDateCreated() != null) && (item.getDateCreated().length() > 0) && (!item.getDateCreated().equalsIgnoreCase("null"))){

                    long mDateDiff = dateDifference(item.getDateCreated());

                    // Items created within the last 15 days are flagged as new
                    if(mDateDiff <= 15){
                        newIcon.setVisibility(View.VISIBLE);

                        // As with the media flag, the new icon is read out but not announced as an
                        // action.
                        ViewCompat.setAccessibilityDelegate(newIcon, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    }else{
                        newIcon.setVisibility(View.GONE);
                    }
                }else{
                    newIcon.setVisibility(View.GONE);
                }

            }catch (Exception e){
                Log_E("updateViews Exception "+e);

            }

            // The icon and its spoken description must always change together. A missing favourite
            // flag is shown as not favourite.
            if(CheckValues.checkNull(item.getMsFavorite())){
                if(item.getMsFavorite().equalsIgnoreCase("Y")){
                    favoriteIcon.setImageResource(com.weltaren.R.drawable.favorite);
                    favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.remove_from_favorites));

                }else{
                    favoriteIcon.setImageResource(com.weltaren.R.drawable.unfavorite);
                    favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.add_to_favorites));

                }
            }else{
                favoriteIcon.setImageResource(com.weltaren.R.drawable.unfavorite);
                favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.add_to_favorites));

            }

            // Listeners are reassigned on every bind because rows are recycled. Each listener
            // holds the item of the current bind.
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(item);
                }
            });

            // The SMS schedule icon appears only for frequency "D" or "W".
            if((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())) || (CheckValues.checkNull(item.getSmsRecurWeekDays()))){
                if( "D".equalsIgnoreCase(item.getMsFrequency()) || "W".equalsIgnoreCase(item.getMsFrequency())){
                    imageSmsIcon.setVisibility(View.VISIBLE);
                }else{
                    imageSmsIcon.setVisibility(View.GONE);
                }
            }else{
                imageSmsIcon.setVisibility(View.GONE);
            }

            // Member type "T" hides the "free" or "unlimited" label. This runs last, so it
            // overrides every earlier setting of that label.
            if(CheckValues.checkNull(accountType)){
                if(accountType.equalsIgnoreCase("T")) {
                    txtFree.setVisibility(View.GONE);
                }
            }

            Log_E("MyMediaShareAdapter mMemIdDb: " + memberIdDb + " mAvailableMem: " + item.getAvailableMem());

            // The exclusive badge appears only when both ids are present and match, ignoring case.
            if((CheckValues.checkNull(memberIdDb)) && (CheckValues.checkNull(item.getAvailableMem()))){

                if(memberIdDb.equalsIgnoreCase(item.getAvailableMem())){
                    imageExclusive.setVisibility(View.VISIBLE);
                }else{
                    imageExclusive.setVisibility(View.GONE);
                }
            }else{
                imageExclusive.setVisibility(View.GONE);
            }

            imageExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * The row count follows the backing list directly. Change the list only together with
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return _arrMediaItem.size();
        }

        /**
         * Returns the position, not the MediaItem. Callers must look the item up in the list
         * themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Inflates a row only when there is no recycled view to reuse, and keeps its views in a
         * ViewHolder stored as the view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;

            if (view == null) {
                // The view ids below are what decide what each holder field shows. The field names
                // do not.
                view = inflater.inflate(com.weltaren.R.layout.row_myms, parent, false);

                holder = new ViewHolder();
                holder.rowLayout = view.findViewById(com.weltaren.R.id.row_myms_relay);
                holder.relayWhite = view.findViewById(com.weltaren.R.id.row_myms_relay_white);
                holder.recentlyExpiredLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_recently_expired);
                holder.creditsLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_credits);
                holder.menuLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_menu);
                holder.textTitle = view.findViewById(com.weltaren.R.id.row_myms_textView_Title);
                holder.authorText = view.findViewById(com.weltaren.R.id.row_myms_textView_author);
                holder.creditsText = view.findViewById(com.weltaren.R.id.row_myms_textView_credits);
                holder.freeText = view.findViewById(com.weltaren.R.id.row_myms_textView_free);
                holder.durationText = view.findViewById(com.weltaren.R.id.row_myms_textView_duration);
                holder.expiresOnTicker = view.findViewById(com.weltaren.R.id.row_myms_textView_expires_on);
                holder.spaceBottomText = view.findViewById(com.weltaren.R.id.row_myms_textView_space_bottom);
                holder.imageMedia = view.findViewById(com.weltaren.R.id.row_myms_imagevMedia);
                holder.playImage = view.findViewById(com.weltaren.R.id.row_myms_imagePlay);
                holder.newImage = view.findViewById(com.weltaren.R.id.row_myms_imageView_new);
                holder.mediaFlagImage = view.findViewById(com.weltaren.R.id.row_myms_imageView_media_flag);
                holder.imagePlaylist = view.findViewById(com.weltaren.R.id.row_myms_imageView_playlist);
                holder.imageDownload = view.findViewById(com.weltaren.R.id.row_myms_imageView_download);
                holder.imageTick = view.findViewById(com.weltaren.R.id.row_myms_imageView_tick);
                holder.badgeIcon = view.findViewById(com.weltaren.R.id.row_myms_imageView_discount_tag);
                holder.favoriteImage = view.findViewById(com.weltaren.R.id.row_myms_imageView_favorite);
                holder.imageSmsIcon = view.findViewById(com.weltaren.R.id.row_myms_thumb_iv_sms_icon);
                holder.imageExclusive = view.findViewById(com.weltaren.R.id.row_myms_imageView_exclusive);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            _arrMediaItem.get(position).getItemId();

            // Bottom spacer only on the last row
            if (position == (_arrMediaItem.size() - 1)) {
                holder.spaceBottomText.setVisibility(View.VISIBLE);
            } else {
                holder.spaceBottomText.setVisibility(View.GONE);
            }

            // A value of -1, or any index past the end of the list, means no row is marked as
            // recently expired. Otherwise only that position shows the info layout.
            if ((_mRecentPosTemp != -1) && (_mRecentPosTemp < _arrMediaItem.size())) {

                Log_D("MediaPackAdapter position "+position+" _mRecentPos "+ _mRecentPosTemp);
                if (( position) == _mRecentPosTemp) {
                    holder.recentlyExpiredLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.recentlyExpiredLayout.setVisibility(View.GONE);
                }
            } else {
                holder.recentlyExpiredLayout.setVisibility(View.GONE);
            }

           {
                Log_D("MediaPackAdapter position "+position);
                // These are reset on every bind so a recycled row does not carry over the playlist
                // or tick icons.
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.imagePlaylist.setVisibility(View.GONE);
                holder.imageTick.setVisibility(View.GONE);

                updateViews(holder.creditsLayout, holder.menuLayout,holder.textTitle, holder.creditsText, holder.freeText, holder.authorText, holder.durationText,
                        holder.expiresOnTicker, holder.playImage, holder.mediaFlagImage, holder.imageDownload, holder.newImage,
                        holder.badgeIcon,_arrMediaItem.get(position), position, holder.favoriteImage,holder.imageSmsIcon, holder.imageExclusive);

                // The thumbnail is loaded by position, after the text and visibility are bound.
                updateThumbnail(holder.imageMedia, position);

            }

            // Acquiring an item requires a network connection. When offline, only a toast is
            // shown.
            holder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time using the position captured when the row
                    // was bound.
                    MediaItem _mediaItem = _arrMediaItem.get(position);

                    if(isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode "+_mediaItem.getMsPaymentMode());
                        showAcquireDialog(_mediaItem, position);
                    }else{
                        DisplayToast(getResources().getString(com.weltaren.R.string.check_internet));
                    }

                }
            });
            holder.textTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            holder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The bio page URL combines the profile's country URL, fixed link parts
                        // and the item's bio id. Any failure, including having no app to handle
                        // the link, is only logged.
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl "+mCounUrl);
                        String newUrl = ApiConstants.web_link1 +mCounUrl+"/"+ ApiConstants.web_link2+ "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode+ "&" +ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();

                        Log_D("tvAuthor url "+newUrl);
                        Uri webAddress = Uri.parse(newUrl);
                        Intent gotoWebPage = new Intent(Intent.ACTION_VIEW, webAddress);
                        startActivity(gotoWebPage);

                    }catch (Exception e){
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });
            holder.relayWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            holder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        checkToPlay(position);
                    }
            });
            // Sharing passes the whole MediaItem as a Serializable extra, so MediaItem must stay
            // serializable.
            holder.imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOnline()) {

                        Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
                        intent.putExtra("ItemDetail", (Serializable) _arrMediaItem.get(position));
                        startActivity(intent);
                    }else {

                        // The toast goes through the outer activity because this adapter is an
                        // inner class of it.
                        MyMsSearchActivity.this.DisplayToast(context.getResources().getString(com.weltaren.R.string.check_internet));
                    }
                }
            });

            holder.imageSmsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showSmsScheduleDialog(_arrMediaItem.get(position));


                }
            });

            return view;
        }

		protected void showAcquireDialog(final MediaItem item, final int position) {

			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ms_acquire, null);
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyMsSearchActivity.this);

			alertDialogBuilder.setView(dialogView);
			alertDialogBuilder.setTitle(context.getResources().getString(R.string.acquire));
			TextView textViewTitle = dialogView.findViewById(R.id.ms_acquire_dialog_textView_title2);
			TextView textViewMsg = dialogView.findViewById(R.id.ms_acquire_dialog_textView_msg);

			String msAcquireText1 = context.getResources().getString(R.string.ms_license_alert1);
			String msAcquireText2 = context.getResources().getString(R.string.ms_license_alert2);
			String unlimited = MyMsSearchActivity.this.getResources().getString(R.string.unlimited);


			String msTextHeader = msAcquireText1;
			String msTextDetails = msAcquireText2;
			// The text is first built for the credit balance and then replaced below if the item
			// is unlimited; both start again from the unmodified resource strings.
			msTextHeader = N21MobileAppInfo.replaceMsAcquireText1(msTextHeader, msLicValidity);
			msTextDetails = N21MobileAppInfo.replaceMsAcquireText2(msTextDetails, msLicValidity,msShareLimit,msShareViews);

				// Unlimited-type items ("U") replace the credit-based text with the unlimited
				// wording, because no credits are charged.
				if (CheckValues.checkNull(item.getMsType())
						&& item.getMsType().equalsIgnoreCase("U")) {

					msTextHeader = msAcquireText1;
					msTextDetails = msAcquireText2;
					msTextHeader = N21MobileAppInfo.replaceMsAcquireText1(msTextHeader, unlimited);
					msTextDetails = N21MobileAppInfo.replaceMsAcquireTextUnlimited(msTextDetails, unlimited,msShareLimit,msShareViews);
				}


			textViewTitle.setText(msTextHeader);
			textViewMsg.setText(msTextDetails);

			// The dialog cannot be cancelled from outside, so the user must choose Acquire or
			// Cancel.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(R.string.acquire),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {

							dialog.dismiss();
							// The progress layout is shown before either purchase path starts, and
							// each response branch must hide it again.
							progressLayout.setVisibility(View.VISIBLE);


							// The "CC" payment mode goes through the SSO signing flow. Any other
							// mode, or a null one, buys directly with credits.
							if (CheckValues.checkNull(item.getMsPaymentMode())){

								if (item.getMsPaymentMode().equalsIgnoreCase("CC")){
									getSSOSignMsPurchase(item);
								}else{
									purchaseMsLicense(item, position);
								}
							}else {
								purchaseMsLicense(item, position);
							}


						}
					})
					.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

			alertDialogBuilder.create().show();

		}

		protected void purchaseMsLicense(final MediaItem item, final int position) {

			// The handler is created on the calling thread, so the response is handled there and
			// can touch views, while the network call runs on the worker thread below.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					String status = "";

					try {
						String message = (String) msg.obj;

						// The literal "IOException" is a sentinel reply from the connection layer
						// for a network failure, not JSON, so it is checked before parsing.
						if (message.equalsIgnoreCase("IOException")) {
							MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.check_internet));
							progressLayout.setVisibility(View.INVISIBLE);

						} else {
							try {
								JSONObject jsonObject = new JSONObject(message);

								// A response without a Status key does nothing here, so the
								// progress layout stays visible.
								if (jsonObject.has("Status")) {
									status = jsonObject.getString("Status");

									Log_D("MyMsSearchActivity msLicenseItem  status "+status);

									// Only AN01 marks a completed purchase: the item is stored
									// with licensed set to "Y", the server's expiry date and
									// today's date as the acquired date, and the credit balance is
									// updated before the list and menu are refreshed.
									if (status.equalsIgnoreCase("AN01")) {

										String mCreditsBalance = jsonObject.getString("CreditsBalance");
										String mExpiryDate = jsonObject.getString("ExpiryDate");
										String mTodaysDate = N21MobileAppInfo.getTodaysDate();


										Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+" mTodaysDate "+mTodaysDate);

										// update DB for MS field/purchase
										MediaItem mediaItem1 = new MediaItem(item.getLastUploaded(),
												item.getBought(), item.getMediaSku(),
												item.getDuration(), item.getSortPriority(),
												item.getMediaKey(), item.getDateCreated(),
												item.getLastFileUpdated(), item.getLastUpdated(),
												item.getItemId(), item.getMediaCatId(),
												item.getItemTitle(), item.getFileType(),
												item.getCredits(), item.getItemDesc(),
												item.getIsActive(), item.getFileExt(),
												item.getMsCredits(), item.getMsEnabled(), "Y",
												mExpiryDate, item.getMediaUUID(), item.getBioID(),
												item.getBioName(), item.getMlImgUrl(),
												item.getBoughtDate(), mTodaysDate, item.getMediaType(),
												item.getMlEnabled(), item.getMpItemSortNum(),
												item.getMlPaymentMode(),item.getMsPaymentMode(),
												item.getMsType(),
												item.getMsLicenseType(), item.getMlDigiDiscount(),item.getMsDigiDiscount(),
												item.getMlPriceBeforeDiscount(),item.getMsPriceBeforeDiscount(),item.getMsLastShareDate(),item.getMsShareCount(),"",
												item.getMsFrequency(),item.getSmsRecurTime(),item.getSmsRecurWeekDays(),
												item.getRecentlyAdded(),
												item.getAvailableMem(),
												item.getEmbeddedLogo()
										);

										long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem1);
										Log_D("msLicenseItem insertRow "+insertRow);

										N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);
										// This flag tells other screens to reload their media
										// items, since this purchase has changed the stored row.
										N21MobileAppInfo.refreshMediaItem = true;
										updateAdapter();
										updateMenuItems();

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN02")) {

										// AN02, AN03, AN05 and AN07 have no message of their own;
										// the status code is put into the generic error text in
										// place of {{XXXX}} so users can report it.
										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN03")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN04")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN05")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN06")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.user_not_eligible));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN07")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN08")) {

										// AN08 means the server already holds this license, so the
										// license list is fetched again to bring local data in
										// line instead of writing a row here.
										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.media_already_purchased));

										getMSLicenseList(2);

										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN09")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.credits_mismatch));

										// AN09 means the price sent did not match. The server's
										// ItemCredits replaces the item's MS credits, and every
										// other field, including license state and dates, is kept,
										// so that the next attempt sends the corrected price.
										String mItemCredit = jsonObject.getString("ItemCredits");

										// update DB for MS field/purchase
										MediaItem mediaItem1 = new MediaItem(item.getLastUploaded(),
												item.getBought(), item.getMediaSku(),
												item.getDuration(), item.getSortPriority(),
												item.getMediaKey(), item.getDateCreated(),
												item.getLastFileUpdated(), item.getLastUpdated(),
												item.getItemId(), item.getMediaCatId(),
												item.getItemTitle(), item.getFileType(),
												item.getCredits(), item.getItemDesc(),
												item.getIsActive(), item.getFileExt(),
												mItemCredit, item.getMsEnabled(), item.getMsLicensed(),
												item.getMsExpiryDate(), item.getMediaUUID(), item.getBioID(),
												item.getBioName(), item.getMlImgUrl(),
												item.getBoughtDate(), item.getMsAcquiredDate(), item.getMediaType(),
												item.getMlEnabled(), item.getMpItemSortNum(),
												item.getMlPaymentMode(),item.getMsPaymentMode(),
												item.getMsType(),
												item.getMsLicenseType(), item.getMlDigiDiscount(),item.getMsDigiDiscount(),
												item.getMlPriceBeforeDiscount(),item.getMsPriceBeforeDiscount(),item.getMsLastShareDate(),item.getMsShareCount(),"",
												item.getMsFrequency(),item.getSmsRecurTime(),item.getSmsRecurWeekDays(),													item.getRecentlyAdded(),
												item.getAvailableMem(),
												item.getEmbeddedLogo()
										);

										long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem1);
										Log_D("msLicenseItem response AN09 insertRow "+insertRow);

										// The list is reloaded from the database and the search
										// filter is applied again, so the visible results show the
										// corrected credits without losing the current query or
										// position.
										loadMyMediaShare();

										updateAdapterList(searchResults,searchText,recentPos);

										progressLayout.setVisibility(View.INVISIBLE);


									} else if (status.equalsIgnoreCase("AN10")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.incorrect_payment_mode));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN11")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.already_have_unlimited));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN12")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.ms_pending_status));
										progressLayout.setVisibility(View.INVISIBLE);

									}else {

										// Any status not listed above is shown the same way as the
										// unknown codes.
										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);

										// clear the stored in-app update check date
										databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
										progressLayout.setVisibility(View.INVISIBLE);
									}
								} 

							} catch (JSONException e) {
								Log_D("MyMsSearchActivity msLicenseItem  JSONException "+e);
								MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.some_error_occurred));
								progressLayout.setVisibility(View.INVISIBLE);
							}catch (IndexOutOfBoundsException ex){
								Log_D("MyMsSearchActivity msLicenseItem  IndexOutOfBoundsException "+ex);
								MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.some_error_occurred));
								progressLayout.setVisibility(View.INVISIBLE);
							}
						}

					} catch (Exception e) {
						Log_D("MyMsSearchActivity msLicenseItem  Exception "+e);
						progressLayout.setVisibility(View.INVISIBLE);
					}
				}
			};

			new Thread() {
				public void run() {
					MyHttpSecureConnection connection = new MyHttpSecureConnection(context);
					String msService = "";
					String message;

					try {
						msService = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
						// The item's own MS credits are sent as the expected price; the server
						// replies AN09 if they no longer match.
						String mMsCredits = item.getMsCredits();
						String mMediaUUID = item.getMediaUUID();

						Log_D("MyMsSearchActivity msLicenseItem thread mMediaUUID  "+mMediaUUID+" mMsCredits "+mMsCredits+" "+msService);

						message = connection.msLicense(msService, installationId,mMediaUUID, mMsCredits);

					} catch (Exception ex) {
						Log_E("MyMsSearchActivity msLicenseItem thread Exception "+ex);
						message = null;
					}
					// A failed request sends a null message; the handler's outer catch then only
					// hides the progress layout, with no toast.
					Message msg = handler.obtainMessage(1, message);
					handler.sendMessage(msg);
				}
			}.start();
		}


		protected void showSmsScheduleDialog(MediaItem mMediaItem) {

			String mUTCTime = mMediaItem.getSmsRecurTime();
			Log_D("showSmsDialog MsFrequency: " + mMediaItem.getMsFrequency() + " getSmsRecurWeekDays: " + mMediaItem.getSmsRecurWeekDays() + " mUTCTime: " + mUTCTime);


			StringBuffer sb = null;

				// Only "D" and "W" frequencies build the schedule text; for any other value sb
				// stays null and the dialog body is empty.
				if (mMediaItem.getMsFrequency().equalsIgnoreCase("D")) {

					Log_D("showSmsDialog getSmsRecurWeekDays=D" + "mUTCTime" + mUTCTime);


					String dailyText = context.getResources().getString(R.string.daily);
					sb = new StringBuffer(100);
					sb.append(dailyText);
					sb.append(' ');
					sb.append("@");
					sb.append(' ');
					// Times are shown exactly as stored and labelled UTC, with no conversion to
					// local time. Example: "Daily @ 09:00 (UTC)".
					sb.append(mUTCTime);
					sb.append(' ');
					sb.append("(UTC)");

				} else if (mMediaItem.getMsFrequency().equalsIgnoreCase("W")) {
					Log_D("showSmsDialog getSmsRecurWeekDays=W" +  "mUTCTime" + mUTCTime);

					String weeklyText = context.getResources().getString(R.string.weekly);
					sb = new StringBuffer(100);
					sb.append(weeklyText);
					sb.append(' ');
					sb.append("(");
					// Weekdays are shown exactly as stored, inside parentheses, for example
					// "Weekly (Mon,Thu) @ 09:00 (UTC)".
					sb.append(mMediaItem.getSmsRecurWeekDays());
					sb.append(")");
					sb.append(' ');
					sb.append("@");
					sb.append(' ');
					sb.append(mUTCTime);
					sb.append(' ');
					sb.append("(UTC)");
				}

			TextView tv = new TextView(context);
			tv.setText(context.getResources().getString(R.string.scheduled_media_share));
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			// getDimension returns pixels, and setTextSize(float) reads the value as sp.
			tv.setTextSize(context.getResources().getDimension(R.dimen.size_6));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(15,20,15,0);

			tv.setPadding(15,30,15,20);
			tv.setLayoutParams(layoutParams);

			TextView textView1 = new TextView(context);
			textView1.setText(sb);
			textView1.setTextColor(context.getResources().getColor(R.color.black));
			textView1.setGravity(Gravity.CENTER);
			textView1.setTextSize(context.getResources().getDimension(R.dimen.size_5));

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(15,20,15,0);
			textView1.setPadding(15,30,15,0);
			textView1.setLayoutParams(layoutParams);



			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCustomTitle(tv);
			builder.setView(textView1);
			builder.setCancelable(false);
			builder.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();

				}
			});
			builder.show();
		}


		/**
		 * This rebuilds the list from the database, limited to items in the range from today to 15
		 * days ahead, with favourites first.
		 */
		public void refreshMyMediaShareList() {

			// Downloads are loaded before the database query so the download state is current when
			// the list is rebuilt.
			getDownloads();

			todayDate = N21MobileAppInfo.getTodaysDate();
			String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);// default 15 days

			MyMsList msList = databaseHelper.getMyMediaShareList(todayDate,mFifteenthDate);


			myMediaItems.clear();
			myMediaItems.addAll(msList.getMediaItemList());

			List<MediaItem> fMediaItems = new ArrayList<>();
			List<MediaItem> nfMediaItems = new ArrayList<>();

			for (MediaItem mediaItem : (List<MediaItem>)myMediaItems){

				// A null or unset favourite flag counts as not favourite.
				if (CheckValues.checkNull(mediaItem.getMsFavorite())){

					if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")){
						fMediaItems.add(mediaItem);
					}else {
						nfMediaItems.add(mediaItem);
					}
				}else {
					nfMediaItems.add(mediaItem);
				}
			}


			// Each group is sorted on its own, so the current filter ordering never moves a
			// non-favourite above a favourite.
			sortListByFilter(fMediaItems);
			sortListByFilter(nfMediaItems);

			// The shared list is cleared and filled again in place, because the adapter keeps this
			// same list instance.
			myMediaItems.clear();
			myMediaItems.addAll(fMediaItems);
			myMediaItems.addAll(nfMediaItems);

			adapter.notifyDataSetChanged();

			Log_D("getMyMediaShareDB msList "+myMediaItems.size()+" "+myMediaItems+" mFifteenthDate "+mFifteenthDate);

			// An empty result shows the not-found text instead of leaving a blank list.
			if (myMediaItems.size() > 0) {
				emptyTextView.setVisibility(View.GONE);
			} else {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
			}
		}

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    //Adapter for the expandable Media Share list
    /**
     * Two-level adapter where each group is a category and its children are the media items listed
     * under that category's title in listDataChild.
     */
    public class ExpandableListViewAdapterMs extends BaseExpandableListAdapter {
        private static final String TAG = "N21Mobile";
        private static final String LOGTAG = "ExpandableListViewAdapterMs ";

        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        String currentCategoryTitle = "";

        private Context mContext;

        /**
         * Initialise the variables.
         */
        public ExpandableListViewAdapterMs(Context context, List<ListDataGroup> listDataGroup,
                                             HashMap<String, List<MediaCatItem>> listChildData){
            this.mContext = context;
            this.listDataGroup = listDataGroup;
            this.listDataChild = listChildData;
        }

        public ExpandableListViewAdapterMs(List<ListDataGroup> listDataGroup, HashMap<String, List<MediaCatItem>> listDataChild) {
            this.listDataGroup = listDataGroup;
            this.listDataChild = listDataChild;
        }

        /**
         * Returns true when the item is not downloaded yet and must be streamed. As a side effect
         * it sets the shared downloadPath field to the media folder plus the stored relative path,
         * or to "" when the ID is not found.
         */
        private boolean getDownloadStatus(String mItemIdTemp, int nPosition) {
            boolean bDownload = true;
            int nPos = -1;
            int len = downloadIdList.size();
            // With an empty download list the earlier downloadPath is left untouched, so callers
            // read whatever the last lookup stored.
            if (len > 0) {
                nPos = downloadIdList.indexOf(mItemIdTemp);
                if (nPos != -1) {

                    Log_E(LOGTAG + "updateDownloads matched at array " + nPos + " position " + nPosition + " value " + downloadIdList.get(nPos) + " mItemIdTemp " + mItemIdTemp);
                    File mFile = AppFolders.getMediaFolder(mContext);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mFile.toString() + "/" + ((Downloads) downloadList.get(nPos)).getDownloadPath());
                    // downloadList and downloadIdList are read at the same index, so both lists
                    // must be kept in the same order and size.
                    downloadPath = mFile + "/" + ((Downloads) downloadList.get(nPos)).getDownloadPath();
                    bDownload = false;
                } else {
                    downloadPath = "";

                }
            }
            return bDownload;
        }



        //Call for list item details
        private void callItemDetails(MediaCatItem  mediaCatItems, String catTitle, int i){
            Log_E(LOGTAG+"callItemDetails  ExpandableListView ");

            setExpandedGroup();
            MediaItem mediaitem =  mediaCatItems.getMediaitem();

            // Must run before the bundle is built, because downloadPath is filled in by this call.
            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);
            Log_E(LOGTAG+"callItemDetails  bDownload "+bDownload+" "+AppConstants.DownFilePath+" "+downloadPath);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title",catTitle);
            bundle.putBoolean("Cep",false);
            bundle.putString(AppConstants.DownFilePath, downloadPath);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("MediaShare", true);
            Intent i1 = new Intent (mContext, MsDetailActivity.class);
            i1.putExtra("ItemDetail", mediaitem);
            i1.putExtras(bundle);
            mContext.startActivity(i1);

        }

        private void callPdfPlayer(int i, MediaItem mediaitem){

            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download",bDownload);
            bundle.putBoolean("Cep",false);
            bundle.putString(AppConstants.DownFilePath, downloadPath);
            Log_E(LOGTAG+"callPdfPlayer "+mediaitem.getDownPath());
            // equalsIgnoreCase already matches both cases; an extension outside mp4, mp3 and pdf
            // starts nothing.
            if (mediaitem.getFileExt().equalsIgnoreCase(".mp4")||mediaitem.getFileExt().equalsIgnoreCase(".MP4")){

                // When the old player was not stopped, SINGLE_TOP with NEW_TASK reuses a running
                // player instead of stacking a second one.
                boolean bStop =  N21MobileAppInfo.stopOldVideoPlayer(MyMsSearchActivity.this, mediaitem.getItemId());
                Intent i2 = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                i2.putExtra("ItemDetail", mediaitem);
                i2.putExtra("FileDetail", new CepFiles());
                if (!bStop){
                    i2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i2.putExtras(bundle);
                startActivity(i2);
            }else if (mediaitem.getFileExt().equalsIgnoreCase(".mp3")||mediaitem.getFileExt().equalsIgnoreCase(".MP3")){

                N21MobileAppInfo.stopOldAudioPlayer(MyMsSearchActivity.this, mediaitem.getItemId());
                Intent i2 = new Intent(getApplicationContext(), JwAudioActivity.class);
                i2.putExtra("ItemDetail", mediaitem);
                i2.putExtra("FileDetail", new CepFiles());
                i2.putExtras(bundle);
                startActivity(i2);
            }else if (mediaitem.getFileExt().equalsIgnoreCase(".pdf")||mediaitem.getFileExt().equalsIgnoreCase(".PDF")){

                Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }

        private void checkOnlinePlayer(int i, MediaItem mediaitem){
            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);
            // Only items that are not yet downloaded need a connection; local files play offline.
            if (bDownload){
                if (isOnline()) {
                    callPdfPlayer(i, mediaitem);
                }else {
                    String internetStr = mContext.getResources().getString(R.string.check_internet);
                    DisplayToast(internetStr);
                }
            }else{
                callPdfPlayer(i, mediaitem);
            }
        }

        /**
         * An item is playable directly when it costs "0" credits or is licensed "Y"; otherwise its
         * detail screen is opened. A null credits or license value throws here.
         */
        private void checkToPlay(MediaCatItem mediaCatItem, int i , String catTitle){
            MediaItem mediaitem = mediaCatItem.getMediaitem();
            if ((mediaitem.getMsCredits()).equalsIgnoreCase("0")){
                checkOnlinePlayer(i, mediaitem);
            }else {
                if ((mediaitem.getMsLicensed()).equalsIgnoreCase("Y")){
                    checkOnlinePlayer(i, mediaitem);
                }else {
                    callItemDetails(mediaCatItem, catTitle, i);
                }
            }
        }

        //Shows the exclusive-to-members dialog
        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("")
                    .setMessage(mContext.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok),
                            (dialog, id) -> cancelInfoDialog(dialog, id));
            AlertDialog alert = builder.create();
            alert.show();

        }

        private void cancelInfoDialog(DialogInterface dialog, int id) {
            dialog.cancel();
        }

        /**
         * Takes an ISO style "yyyy-MM-dd'T'..." value and keeps only the date part. Example:
         * expiry "2020-01-10T00:00:00" with today 2020-01-15 gives 5. Today or a future date gives
         * -1, and a parse failure also gives -1.
         */
        private long dateDifference(String mExpiryDateVal) {
            //Days past the expiry date, -1 if not expired
            long different = -1;
            try {
                // A value without "T" or with fewer than three dash parts throws
                // ArrayIndexOutOfBoundsException, which is not caught here.
                String[] expDate = mExpiryDateVal.split("T");
                String expDateVal = expDate[0];
                String[] expDateArr  = expDateVal.split("-");
                Log_D("dateDifference expDateArr "+expDate+" expDateArrVal "+expDateArr);

                Calendar currentCal = Calendar.getInstance();
                int year = currentCal.get(Calendar.YEAR);
                int month = currentCal.get(Calendar.MONTH);
                int day = currentCal.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Today is rebuilt at midnight so the difference counts whole days and not hours.
                Date currentDate = sdf.parse(year + "-" + (month + 1) + "-" + day);
                Date endDate = sdf.parse(expDateArr[0] + "-" + expDateArr[1] + "-" + expDateArr[2]);
                if (currentDate.after(endDate)){
                    long diff = currentDate.getTime() - endDate.getTime();
                    // Integer division truncates; a day shortened by a daylight saving change can
                    // count one less.
                    long days = diff / (24 * 60 * 60 * 1000);

                    different = days;
                }

            } catch (ParseException e) {
                Log_E("dateDifference ParseException "+e);
            }
            return different;
        }

        private void checkMsFavoriteStatus(MediaItem mediaitem,ImageView favoriteImg, int groupPosition, int childPosition){
            Log_D("checkMsFavoriteStatus mMsFavorite "+mediaitem.getMsFavorite() +" getItemId "+mediaitem.getItemId());

            // The current icon decides the new state, so the list view and the stored flag flip
            // together. An icon that is neither drawable leaves everything unchanged.
            if (favoriteImg.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()){
                favoriteImg.setImageResource(R.drawable.unfavorite);
                favoriteImg.setContentDescription(getResources().getString(R.string.add_to_favorites));
                updateMsFavorite(mediaitem, "N");
                // The cached child item is updated too, so a recycled row shows the new state
                // without a reload.
                listDataChild.get(
                        (listDataGroup.get(groupPosition)).getCatTitle()).get(
                        childPosition).getMediaitem().setMsFavorites("N");

            }else if (favoriteImg.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfavorite).getConstantState()){
                favoriteImg.setImageResource(R.drawable.favorite);
                favoriteImg.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(mediaitem, "Y");
                listDataChild.get(
                        (listDataGroup.get(groupPosition)).getCatTitle()).get(
                        childPosition).getMediaitem().setMsFavorites("Y");

            }
        }

        private void getMSLicenseList(){
            // Bound to the main looper so the views can be changed from the reply.
            final Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    //Process the message
                    String msg_from_server = (String) msg.obj;
                    String userLoginStatus = "";
                    try {
                        Log_D("getMSLicenseList msgString " + msg_from_server);
                        // A failed request arrives here as the literal text "IOException" and is
                        // skipped without a message; a null body from an exception other than I/O
                        // throws here and only hides the progress layout.
                        if (!msg_from_server.equalsIgnoreCase("IOException")){
                            JSONObject jObject = new JSONObject(msg_from_server);
                            if (jObject.has("Status")) {
                                userLoginStatus = jObject.getString("Status");
                                Log_D("getMSLicenseList status " + userLoginStatus);

                                if (userLoginStatus.equalsIgnoreCase("BB01")){
                                    //1.Get dat and updte license
                                    //2.Get all itemid and mark licenses missing from the list as revoked

                                    JSONArray mediaShareLicTitles = jObject.getJSONArray("MediaShareLicTitles");

                                    String mItemId = "";
                                    String mExpiryDate = "";
                                    String mAcquiredDate = "";

                                    String mMSLicenseType = "";
                                    String mLastShareDate = "";
                                    String mShareCount  = "";

                                    List<String> arrMSLicensed = new ArrayList();
                                    boolean bUpdate = false;
                                    // An empty array still reaches the revoke step below and
                                    // clears all local licenses.
                                    for (int i = 0; i < mediaShareLicTitles.length(); i++) {
                                        JSONObject jObj = mediaShareLicTitles.getJSONObject(i);

                                        mItemId = jObj.getString("ItemId");
                                        mExpiryDate = jObj.getString("ExpiryDate");
                                        mAcquiredDate = jObj.getString("AcquiredDate");

                                        mMSLicenseType = CheckValues.checkJson(jObj, "MSLicenseType");
                                        mLastShareDate = CheckValues.checkJson(jObj, "LastShareDate");
                                        mShareCount = CheckValues.checkJson(jObj, "ShareCount");

                                        // Each listed item is stored as licensed "Y"; the return
                                        // value is only logged, so a failed row update does not
                                        // stop the loop.
                                        bUpdate = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate,
                                                "Y", mMSLicenseType,mLastShareDate, mShareCount);
                                        Log_D("getMSLicenseList MediaShareLicTitles "+i+" mItemId "+mItemId+" mExpiryDate "+mExpiryDate+" mAcquiredDate "+mAcquiredDate+" bUpdate "+bUpdate);
                                        arrMSLicensed.add(mItemId);
                                    }

                                     // Runs after every server entry is written, so items just
                                     // renewed are already in the table and are kept, not revoked.
                                     boolean bRevoke = checkRevokedMsItems(arrMSLicensed);
                                    Log_D("getMSLicenseList bRevoke "+bRevoke);

                                    // Set before the new search so other screens reload media
                                    // items after a license change.
                                    N21MobileAppInfo.refreshMediaItem = true;

                                    // Re-runs the last search so license and credit state in the
                                    // list reflect the update.
                                    searchMShareAfterLicensed(searchText);
                                }else if (userLoginStatus.equalsIgnoreCase("BB02")||userLoginStatus.equalsIgnoreCase("BB03")){
                                    // No action for these statuses
                                }else if (userLoginStatus.equalsIgnoreCase("BB04")){
                                    // No action for this status
                                }

                            }
                        }
                        // The progress layout is hidden on every path, including parse errors.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

            };
            //Background thread for server connection
            Thread background = new Thread(){
                public void run(){

                    String login_status_string = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;

                        // Sends the current languageCode field, so it must be set before this
                        // thread starts.
                        login_status_string = myHttpSecureConnection.msLicenseList(url, installationId, languageCode);

                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception "+e);
                    }

                    // A null result after an exception is still posted so the handler always runs
                    // and hides the progress.
                    Message msg = handler.obtainMessage(1, login_status_string);
                    handler.sendMessage(msg);
                }
            }; background.start();

        }

        /**
         * Any item ID stored locally but absent from the server list is marked unlicensed with an
         * empty expiry. Returns true if at least one item was revoked; an empty server list
         * revokes every stored item.
         */
        private boolean checkRevokedMsItems(List<String> arrMSLicensed){
            boolean bRevoked = false;

            List<String> arrMSLicensedTable = databaseHelper.getMyMediaShareLicenseItemIdList();

            Log_E("checkRevokedMsItems arrMSLicensed size "+arrMSLicensed.size()+" arrMSLicensedTable size "+ arrMSLicensedTable.size());

            for (int pos = 0; pos < arrMSLicensedTable.size(); pos++) {
                boolean bUpdate =  false;
                // indexOf compares with equals, so IDs must match exactly, including case and
                // whitespace.
                int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(pos));
                if (tempPosVal == -1){
                    Log_D("checkRevokedMsItems position "+pos+" tempPosVal "+tempPosVal +" not present arrMSLicensedTable val "+arrMSLicensedTable.get(pos));
                    bUpdate = databaseHelper.updateMediaShareLicense(arrMSLicensedTable.get(pos),"", "N");
                    Log_D("checkRevokedMsItems "+pos+" mItemId "+arrMSLicensedTable.get(pos)+" bUpdate "+bUpdate);

                    bRevoked = true;
                }
            }
            return bRevoked;
        }

        private void getSSOSignMsPurchase(MediaItem mediaItem){
            final Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    //Process the message
                    String msg_from_server = (String) msg.obj;
                    String userLoginStatus = "";
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msg_from_server);
                        // A null reply throws here and is caught below, which only hides the
                        // progress layout without a toast.
                        if (msg_from_server.equalsIgnoreCase("IOException")){

                            String mIOException = getResources().getString(R.string.internet_timeout);
                            DisplayToast(mIOException);

                        }else {
                            JSONObject jObject = new JSONObject(msg_from_server);
                            if (jObject.has("Status")) {
                                userLoginStatus = jObject.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + userLoginStatus);
                                if (userLoginStatus.equalsIgnoreCase("AE01")){

                                    String mobAppSigID = jObject.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID "+mobAppSigID);

                                    // The signature ID is stored before the purchase page opens so
                                    // later calls can reuse it.
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigID));

                                    try{
                                        String counUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl "+counUrl);
                                        String mUrl = "";
                                        // The purchase link joins the country URL, the signature
                                        // ID, the media share product code and the item UUID as
                                        // query values; none of them is encoded.
                                        mUrl =ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mobAppSigID
                                                +"&"+ ApiConstants.web_Pcode+ApiConstants.mediaShare_PCode
                                                +"&"+ ApiConstants.web_P1+mediaItem.getMediaUUID();
                                        Log_D("getSSOSignMsPurchase url "+mUrl);
                                        Uri uri = Uri.parse(mUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // Opens an external browser; with no app to handle the
                                        // link the exception is logged and the progress hidden.
                                        mContext.startActivity(intent);

                                    }catch (Exception e){
                                        Log_E("getSSOSignMsPurchase url Exception "+e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                }else if (userLoginStatus.equalsIgnoreCase("AE02")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);

                                }else if (userLoginStatus.equalsIgnoreCase("AE03")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);
                                }else if (userLoginStatus.equalsIgnoreCase("AE04")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);
                                } else{
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);

                                    // Unknown statuses also clear the last update check date so
                                    // that check runs again.
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                }

                            }
                        }
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

            };
            //Background thread for server connection
            Thread background = new Thread(){
                public void run(){

                    String login_status_string = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;

                        login_status_string = myHttpSecureConnection.getSSOSign(url, installationId);

                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }

                    Message msg = handler.obtainMessage(1, login_status_string);
                    handler.sendMessage(msg);
                }
            }; background.start();

        }


        /**
         * Builds the discount text by filling the placeholders of discount_text from the profile
         * and the ML prices, then shows it as an HTML balloon above the tapped image. The
         * before-price is wrapped in strike-through markup, so the string must be rendered as HTML
         * to read correctly.
         */
        private void showDiscountDialog(MediaCatItem itemMediaCat, ImageView imageView){
            Profile profile = databaseHelper.getProfile();
            String discPercent = profile.getMembDiscountPercent();
            String currency = profile.getCurrency();

            String text = getResources().getString(R.string.discount_text)
                    .replace("{{DiscPercent}}", discPercent)
                    .replace("{{PriceAfterDiscount}}", currency + " " + itemMediaCat.getMediaitem().getCredits());

            String priceBefore = currency + " " + itemMediaCat.getMediaitem().getMlPriceBeforeDiscount();
            text = text.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>" + priceBefore + "</s> </font>)");

            // create a Balloon
            Balloon balloon = new Balloon.Builder(mContext)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int)mContext.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(text)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_date_utc))
                    .build();

            balloon.showAlignTop(imageView);

        }

        /**
         * Shows text in a modal that cannot be dismissed by tapping outside or back; only the
         * close button ends it.
         */
        private void showInfoDialog(final String text){

            AlertDialog.Builder bld = new AlertDialog.Builder(MyMsSearchActivity.this);
            bld.setTitle("");
            bld.setMessage(text)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.close),
                            (di, i) -> {
                            // Do nothing, but close the dialog
                            });

            // Create the alert dialog and show it
            bld.create().show();
        }

        /**
         * Copies every field of the item into a new MediaItem with only the favourite flag
         * replaced, then writes it through InsertUpdateMediaItem, so the stored row keeps all
         * other values as they were in itemMedia. The argument order must match the constructor
         * exactly.
         */
        private void updateMsFavorite(MediaItem itemMedia, String favorite){
            MediaItem mediaItem = new MediaItem(itemMedia.getLastUploaded(), itemMedia.getBought(), itemMedia.getMediaSku(), itemMedia.getDuration(), itemMedia.getSortPriority(),
                    itemMedia.getMediaKey(), itemMedia.getDateCreated(), itemMedia.getLastFileUpdated(), itemMedia.getLastUpdated(), itemMedia.getItemId(),
                    itemMedia.getMediaCatId(), itemMedia.getItemTitle(), itemMedia.getFileType(), itemMedia.getCredits(), itemMedia.getItemDesc(), itemMedia.getIsActive(),
                    itemMedia.getFileExt(), itemMedia.getMsCredits(), itemMedia.getMsEnabled(), itemMedia.getMsLicensed(), itemMedia.getMsExpiryDate(), itemMedia.getMediaUUID(),
                    itemMedia.getBioID(), itemMedia.getBioName(), itemMedia.getMlImgUrl(), itemMedia.getBoughtDate(), itemMedia.getMsAcquiredDate(), itemMedia.getMediaType(), itemMedia.getMlEnabled(),
                    itemMedia.getMpItemSortNum(), itemMedia.getMlPaymentMode(), itemMedia.getMsPaymentMode(), itemMedia.getMsType(), itemMedia.getMsLicenseType(), itemMedia.getMlDigiDiscount(),
                    itemMedia.getMsDigiDiscount(), itemMedia.getMlPriceBeforeDiscount(), itemMedia.getMsPriceBeforeDiscount(), itemMedia.getDownPath(), itemMedia.getMlExpiryDate(),
                    itemMedia.getMlLicType(), itemMedia.getRecentlyAdded(), favorite, itemMedia.getMsLastShareDate(), itemMedia.getMsShareCount(),
                    itemMedia.getMsFrequency(), itemMedia.getSmsRecurTime(), itemMedia.getSmsRecurWeekDays(), itemMedia.getAvailableMem(), itemMedia.getEmbeddedLogo());

            Log_D("updateMsFavorite insertRow " + databaseHelper.InsertUpdateMediaItem(mediaItem) + " getItemTitle " + itemMedia.getItemTitle());
        }

        /**
         * Thumbnail URL depends on the last-updated value, so a changed item gets a new cache key;
         * all Glide caching is used and images are scaled to fit within 500 by 500.
         */
        private void updateThumbnail(ImageView imgThumbnail, MediaCatItem itemMedia) {
            String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, itemMedia.getMediaitem().getMlImgUrl(), itemMedia.getMediaitem().getMediaKey()
                    , itemMedia.getMediaitem().getFileExt(), itemMedia.getMediaitem().getLastUpdated());
            Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);

            Glide.with(mContext)
                    .load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imgThumbnail);
        }

        /**
         * Sets every widget of one list row from a media item. Each branch sets visibility both
         * ways because row views are reused and would otherwise keep an earlier item's state.
         */
        private void updateViews(RelativeLayout llBuy,
                                 RelativeLayout llOwned,
                                 TextView txtMediaTitle,
                                 TextView txtCredits,
                                 TextView txtUnlimited,
                                 TextView txtBioName,
                                 TextView txtDuration,
                                 ImageView imgTypeLock,
                                 ImageView imgSpare,
                                 ImageView imgFlag,
                                 ImageView imgNew,
                                 ImageView imgDiscount,
                                 MediaItem itemMedia,
                                 ImageView imgFavorite,
                                 TextView txtOwned,
                                 ImageView imgShareMs,
                                 ImageView recurDailyF,
                                 ImageView recurWeeklyF,
                                 ImageView menuExclusive) {

            txtMediaTitle.setText(itemMedia.getItemTitle());
            txtUnlimited.setVisibility(View.GONE);

            imgShareMs.setImageResource(R.drawable.ms_share);

            // Payment mode "CC" shows the price in the profile currency; any other mode, and a
            // mode that fails checkNull, shows it in credits.
            if (CheckValues.checkNull(itemMedia.getMsPaymentMode())) {
                if (itemMedia.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    String cc = databaseHelper.getProfile().getCurrency();
                    txtCredits.setText(itemMedia.getMsCredits() + " " + cc);
                } else {
                    txtCredits.setText(itemMedia.getMsCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                txtCredits.setText(itemMedia.getMsCredits() + " " + getResources().getString(R.string.credits));
            }

            Log_E("updateViews   credits " + itemMedia.getMsCredits());

            Log_E("updateViews getMsType " + itemMedia.getMsType() + " getMsExpiryDate " + itemMedia.getMsExpiryDate());

            // The bio name is underlined across its whole length; an empty or null name clears the
            // text so a recycled row does not keep an earlier name.
            if(itemMedia.getBioName()!=null && itemMedia.getBioName().length()>0){
                SpannableString mContent = new SpannableString(itemMedia.getBioName());
                mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
                txtBioName.setText(mContent);
            }else{
                txtBioName.setText("");
            }

            boolean showDiscount = N21MobileAppInfo.checkMlMsMpDiscount(
                    itemMedia.getMsPaymentMode(),
                    itemMedia.getMsDigiDiscount(),
                    itemMedia.getMsPriceBeforeDiscount(),
                    itemMedia.getMsCredits()
            );

            // getFileExt() is dereferenced without a null check here and again for the type flag,
            // so a null extension throws before the try block below; only ".pdf" takes the PDF
            // branch, every other extension is treated as playable media.
            if (itemMedia.getFileExt().equalsIgnoreCase(".pdf")) {
                txtDuration.setText("");

                imgTypeLock.setImageResource(R.drawable.list_pdf_lock);

                // MS price "0" is taken as free: no buy panel, unlimited label shown and the
                // unlocked icon used. The comparison is on the string, so "0.00" is not treated as
                // free.
                if (itemMedia.getMsCredits().equalsIgnoreCase("0")) {
                    llBuy.setVisibility(View.GONE);
                    txtUnlimited.setVisibility(View.VISIBLE);
                    imgTypeLock.setImageResource(R.drawable.list_pdf);
                } else {
                    txtUnlimited.setVisibility(View.GONE);
                    llBuy.setVisibility(View.VISIBLE);
                    if (showDiscount){
                        imgDiscount.setVisibility(View.VISIBLE);
                    }else{
                        imgDiscount.setVisibility(View.GONE);
                    }

                    // MS type "U" adds the unlimited label on top of a priced item; the licence
                    // check below still decides the buy panel and lock icon.
                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtUnlimited.setText(getResources().getString(R.string.unlimited));
                    }

                    if (itemMedia.getMsLicensed().equalsIgnoreCase("Y")) {
                        llBuy.setVisibility(View.GONE);
                        imgTypeLock.setImageResource(R.drawable.list_pdf);
                    } else {
                        llBuy.setVisibility(View.VISIBLE);
                        imgTypeLock.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                txtDuration.setText(itemMedia.getDuration());

                imgTypeLock.setImageResource(R.drawable.list_play_lock);

                if (itemMedia.getMsCredits().equalsIgnoreCase("0")) {
                    llBuy.setVisibility(View.GONE);
                    txtUnlimited.setVisibility(View.VISIBLE);
                    imgTypeLock.setImageResource(R.drawable.list_play);
                } else {
                    txtUnlimited.setVisibility(View.GONE);
                    llBuy.setVisibility(View.VISIBLE);

                    if (showDiscount){
                        imgDiscount.setVisibility(View.VISIBLE);
                    }else{
                        imgDiscount.setVisibility(View.GONE);
                    }

                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtUnlimited.setText(getResources().getString(R.string.unlimited));
                    }

                    if (itemMedia.getMsLicensed().equalsIgnoreCase("Y")) {
                        llBuy.setVisibility(View.GONE);
                        imgTypeLock.setImageResource(R.drawable.list_play);
                    } else {
                        llBuy.setVisibility(View.VISIBLE);
                        imgTypeLock.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }

            imgFlag.setClickable(true);
            imgFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(imgFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo
                        (View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });
            //Audio/Video/PDF files
            if (itemMedia.getFileExt().equalsIgnoreCase(".mp4") || itemMedia.getFileExt().equalsIgnoreCase(".MP4")) {
                imgFlag.setImageResource(R.drawable.list_flag_video);
                imgFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (itemMedia.getFileExt().equalsIgnoreCase(".mp3") || itemMedia.getFileExt().equalsIgnoreCase(".MP3")) {
                imgFlag.setImageResource(R.drawable.list_flag_audio);
                imgFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {
                imgFlag.setImageResource(R.drawable.list_flag_pdf);
                imgFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            //New item
            if(itemMedia.getDateCreated()!=null && itemMedia.getDateCreated().length()>0 && !itemMedia.getDateCreated().equalsIgnoreCase("null")){

                long diff = dateDifference(itemMedia.getDateCreated());

                // Items whose creation date is at most 15 units old by dateDifference get the
                // "new" badge; a negative difference also passes.
                if(diff <= 15L){
                    imgNew.setVisibility(View.VISIBLE);
                    // The badge and the type flag stay focusable for screen readers but have their
                    // click action removed so they are announced as plain images, not buttons.
                    ViewCompat.setAccessibilityDelegate(imgNew, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(
                                View host,
                                AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                }else{
                    imgNew.setVisibility(View.GONE);
                }

            }else {
                imgNew.setVisibility(View.GONE);
            }

            // This block re-derives buy/owned/unlimited visibility from the licence state and
            // overrides most of what the extension branches above set, so the final state of
            // llBuy, llOwned, txtOwned and txtUnlimited is decided here; keep later rules below
            // it.
            try {
                // A licensed item ("Y") always hides the buy panel and shows the owned label,
                // regardless of price; an unlicensed item with credits "0" is shown as
                // owned-but-unlimited instead.
                if(CheckValues.checkNull(itemMedia.getMsLicensed()) && itemMedia.getMsLicensed().equalsIgnoreCase("Y")){
                    llBuy.setVisibility(View.GONE);
                    llOwned.setVisibility(View.VISIBLE);
                    txtOwned.setVisibility(View.VISIBLE);
                    txtUnlimited.setVisibility(View.GONE);
                }else{
                    if(CheckValues.checkNull(itemMedia.getMsCredits()) && itemMedia.getMsCredits().equalsIgnoreCase("0")){
                        llBuy.setVisibility(View.GONE);
                        llOwned.setVisibility(View.VISIBLE);
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtOwned.setVisibility(View.GONE);
                    }else{
                        llBuy.setVisibility(View.VISIBLE);
                        if (showDiscount){
                            imgDiscount.setVisibility(View.VISIBLE);
                        }else{
                            imgDiscount.setVisibility(View.GONE);
                        }
                        llOwned.setVisibility(View.GONE);
                        txtOwned.setVisibility(View.GONE);
                        txtUnlimited.setVisibility(View.GONE);
                    }
                }

                if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                    txtUnlimited.setText(mContext.getResources().getString(R.string.unlimited));
                    txtOwned.setText("");
                    txtUnlimited.setVisibility(View.VISIBLE);
                }

                if(CheckValues.checkNull(itemMedia.getMsLicensed()) && itemMedia.getMsLicensed().equalsIgnoreCase("Y")){
                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                    }else{
                        txtUnlimited.setVisibility(View.GONE);
                    }

                    // An empty or null expiry date leaves the owned state from above in place, so
                    // a licence with no expiry never reverts to buyable.
                    if(itemMedia.getMsExpiryDate()!=null && itemMedia.getMsExpiryDate().length()>0){
                        //Check for expiry date
                        try {
                            // Both dates are parsed with the same day-only pattern so time of day
                            // plays no part; an expiry equal to todayDate is not before it and
                            // still counts as owned, e.g. expiry 2000-01-05 against today
                            // 2000-01-05 stays owned, 2000-01-04 turns buyable.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date strDate = dateFormat.parse( itemMedia.getMsExpiryDate() );
                            // todayDate starts as an empty string; if it is still empty when this
                            // runs, parse throws ParseException, the catch only logs, and the item
                            // keeps the owned layout.
                            Date todayDateD = dateFormat.parse( todayDate);

                            // An expired licence is shown like an unpurchased item: buy panel
                            // back, discount badge per showDiscount, owned label hidden.
                            if (strDate.before(todayDateD)) {
                                llBuy.setVisibility(View.VISIBLE);
                                if (showDiscount){
                                    imgDiscount.setVisibility(View.VISIBLE);
                                }else{
                                    imgDiscount.setVisibility(View.GONE);
                                }
                                llOwned.setVisibility(View.GONE);
                                txtOwned.setVisibility(View.GONE);
                            }else{
                                llBuy.setVisibility(View.GONE);
                                llOwned.setVisibility(View.VISIBLE);
                                txtOwned.setVisibility(View.VISIBLE);
                            }
                        } catch (ParseException eDate) {
                            Log_E("updateViews ParseException " + eDate);
                        }

                    }
                }

                imgFlag.setClickable(true);
                imgFlag.setFocusable(true);
                ViewCompat.setAccessibilityDelegate(imgFlag, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo
                            (View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });

                if(itemMedia.getFileExt().equalsIgnoreCase(".mp4") || itemMedia.getFileExt().equalsIgnoreCase(".MP4")){
                    imgFlag.setImageResource(R.drawable.list_flag_video);
                    imgFlag.setContentDescription(getResources().getString(R.string.video));
                }else if(itemMedia.getFileExt().equalsIgnoreCase(".mp3")|| itemMedia.getFileExt().equalsIgnoreCase(".MP3")){
                    imgFlag.setImageResource(R.drawable.list_flag_audio);
                    imgFlag.setContentDescription(getResources().getString(R.string.audio));
                }else{
                    imgFlag.setImageResource(R.drawable.list_flag_pdf);
                    imgFlag.setContentDescription(getResources().getString(R.string.pdf));
                }

                //New item
                if(itemMedia.getDateCreated()!=null && itemMedia.getDateCreated().length()>0 && !itemMedia.getDateCreated().equalsIgnoreCase("null")){

                    long diff = dateDifference(itemMedia.getDateCreated());

                    if(diff <= 15L){
                        imgNew.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(imgNew, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host,
                                    AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    }else{
                        imgNew.setVisibility(View.GONE);
                    }

                }else {
                    imgNew.setVisibility(View.GONE);
                }

            }catch (Exception ee) {
                Log_E("updateViews Exception " + ee);
            }

            if (CheckValues.checkNull(itemMedia.getMsFavorite())){
                if (itemMedia.getMsFavorite().equalsIgnoreCase("Y")){
                    imgFavorite.setImageResource(R.drawable.favorite);
                    imgFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                }else{
                    imgFavorite.setImageResource(R.drawable.unfavorite);
                    imgFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            }else{
                imgFavorite.setImageResource(R.drawable.unfavorite);
                imgFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }

            // The || means a row with week days set but a null frequency still enters this branch
            // and then shows no icon; both "D" and "W" choose the icon by buy-panel state, not by
            // the frequency letter.
            if((CheckValues.checkNull(itemMedia.getMsFrequency()) && CheckValues.checkNull(itemMedia.getSmsRecurTime()))
                    || CheckValues.checkNull(itemMedia.getSmsRecurWeekDays())){
                if("D".equalsIgnoreCase(itemMedia.getMsFrequency())
                        || "W".equalsIgnoreCase(itemMedia.getMsFrequency())){
                    // This reads llBuy after all the rules above, so the recurrence icon depends
                    // on the final buy/owned decision and must stay after it.
                    if(llBuy.getVisibility() == View.VISIBLE){
                        recurWeeklyF.setVisibility(View.VISIBLE);
                        recurDailyF.setVisibility(View.GONE);
                    }else{
                        recurDailyF.setVisibility(View.VISIBLE);
                        recurWeeklyF.setVisibility(View.GONE);
                    }
                }else{
                    recurDailyF.setVisibility(View.GONE);
                    recurWeeklyF.setVisibility(View.GONE);
                }
            }else{
                recurDailyF.setVisibility(View.GONE);
                recurWeeklyF.setVisibility(View.GONE);
            }

            // Account type "T" hides the unlimited label even when the item is unlimited or free;
            // this runs last so it wins over every earlier setting.
            if(CheckValues.checkNull(accountType) && accountType.equalsIgnoreCase("T")){
                txtUnlimited.setVisibility(View.GONE);
            }

            Log_E("ExpandableListViewAdapterMs mMemIdDb: " + memberIdDb + " mAvailableMem: " + itemMedia.getAvailableMem());

            // The exclusive marker appears only when both ids are present and equal ignoring case;
            // any missing id hides it.
            if(CheckValues.checkNull(memberIdDb) && CheckValues.checkNull(itemMedia.getAvailableMem())){
                if(memberIdDb.equalsIgnoreCase(itemMedia.getAvailableMem())){
                    menuExclusive.setVisibility(View.VISIBLE);
                }else{
                    menuExclusive.setVisibility(View.GONE);
                }
            }else{
                menuExclusive.setVisibility(View.GONE);
            }

            //Exclusive
            menuExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Toast failures are swallowed so a message shown while the context is gone cannot crash
         * the list.
         */
        public void DisplayToast(String msg)
        {
            try
            {
                Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
            }
        }

        public void Log_D(String msg)
        {
            N21MobileAppInfo.N21Log_D("N21Mobile", "ExpandableListViewAdapterMs " + msg);
        }
        public void Log_E(String msg)
        {
            N21MobileAppInfo.N21Log_E("N21Mobile", "ExpandableListViewAdapterMs " + msg);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are keyed by the group's category title, so two groups with the same title
            // share one child list, and a title with no entry makes get return null and this call
            // throw.
            return (listDataChild.get(listDataGroup.get(groupPosition).getCatTitle())).get(childPosition);
        }



        @Override
        public int getGroupCount() {
            return this.listDataGroup.size();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group's title must have a list in listDataChild; a title with no entry makes
            // get() return null and this call throw.
            return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle()).size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return this.listDataGroup.get(groupPosition);
        }


        /**
         * Ids are plain positions, which is why hasStableIds returns false: an id names a slot,
         * not an item, once the data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions. This matches hasStableIds returning false, so the list
            // cannot keep selection across data changes by id.
            return childPosition;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.row_my_ms_search_title, null);
            }

            if (groupPosition < getGroupCount()) {

                final GroupViewHolder viewHolder;
                final ListDataGroup listDataGroup = (ListDataGroup) getGroup(groupPosition);
                // This is overwritten on every group bind, so it holds the title of the group
                // drawn last, not necessarily the one the user is looking at.
                currentCategoryTitle = listDataGroup.getCatTitle();

                Log_D("catTitle " + listDataGroup.getCatTitle());
                Log_D("catDesc " + listDataGroup.getCatDesc());

                viewHolder = new GroupViewHolder();
                viewHolder.categoryLayout = convertView.findViewById(R.id.row_my_ms_relay_category);
                viewHolder.catTitleText = convertView.findViewById(R.id.row_my_ms_textView_cat_title);
                viewHolder.expandCollapseImage = convertView.findViewById(R.id.row_my_ms_iv_expand_collapse);


                viewHolder.catTitleText.setText(listDataGroup.getCatTitle());

                // Expanded headers drop their background and collapsed ones are painted white,
                // with the arrow pointing up or down to match.
                if (isExpanded) {
                    viewHolder.expandCollapseImage.setImageResource(R.drawable.arrow_up_blue);
                    viewHolder.categoryLayout.setBackgroundResource(0);
                } else {
                    viewHolder.expandCollapseImage.setImageResource(R.drawable.arrow_down_blue);
                    viewHolder.categoryLayout.setBackgroundResource(R.color.white);
                }

                if (CheckValues.checkNull(listDataGroup.getCatDesc())) {
                    viewHolder.catTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
                } else {
                    viewHolder.catTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }


                // The touch listener is set again on every bind so a recycled header opens the
                // description of the group it now shows, not the one it showed before.
                viewHolder.catTitleText.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(viewHolder.catTitleText) {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onDrawableClick() {
                        // The same check that decides whether the info icon is drawn also guards
                        // the tap, so a tap only opens a dialog when the icon is visible.
                        if (CheckValues.checkNull(listDataGroup.getCatDesc())) {
                            Log_D("catDesc clicked");
                            showInfoDialog(listDataGroup.getCatDesc());
                        }
                        // The touch is always reported as consumed, even when no dialog opens.
                        return true;
                    }
                });


            }
            return convertView;
        }


        /**
         * Binds one media item row: resets visibilities, fills the views through updateViews,
         * loads the thumbnail and wires every tap target to the current item.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final MediaCatItem mediaCatItem = (MediaCatItem) getChild(groupPosition, childPosition);
            final ListDataGroup listDataGroup = (ListDataGroup) getGroup(groupPosition);
            Log_D("catTitle " + listDataGroup.getCatTitle());
            ChildViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.row_my_ms_search, null);

            }

            viewHolder = new ChildViewHolder();
            viewHolder.categoryLayout = convertView.findViewById(R.id.row_my_media_relay_category);
            viewHolder.itemLayout = convertView.findViewById(R.id.row_my_media_relay);
            viewHolder.whiteLayout = convertView.findViewById(R.id.row_my_media_relay_white);
            viewHolder.creditsLayout = convertView.findViewById(R.id.row_my_media_relay_credits);
            viewHolder.menuLayout = convertView.findViewById(R.id.row_my_media_relay_menu);
            viewHolder.titleText = convertView.findViewById(R.id.row_my_media_textView_Title);
            viewHolder.authorText = convertView.findViewById(R.id.row_my_media_textView_author);
            viewHolder.creditsText = convertView.findViewById(R.id.row_my_media_textView_credits);
            viewHolder.freeText = convertView.findViewById(R.id.row_my_media_textView_free);
            viewHolder.durationText = convertView.findViewById(R.id.row_my_media_textView_duration);
            viewHolder.spaceBottomText = convertView.findViewById(R.id.row_my_media_textView_space_bottom);
            viewHolder.mediaImage = convertView.findViewById(R.id.row_my_media_imagevMedia);
            viewHolder.playIcon = convertView.findViewById(R.id.row_my_media_imagePlay);
            viewHolder.newImage = convertView.findViewById(R.id.row_my_media_imageView_new);
            viewHolder.mediaFlagImage = convertView.findViewById(R.id.row_my_media_imageView_media_flag);
            viewHolder.playlistImage = convertView.findViewById(R.id.row_my_media_imageView_playlist);
            viewHolder.tickImage = convertView.findViewById(R.id.row_my_media_imageView_tick);
            viewHolder.badgeIcon = convertView.findViewById(R.id.row_my_media_imageView_discount_tag);
            viewHolder.favoriteImage = convertView.findViewById(R.id.row_my_media_imageView_favorite);
            viewHolder.expiresOnTicker = convertView.findViewById(R.id.row_my_media_textView_expires_on);
            viewHolder.downloadImage = convertView.findViewById(R.id.row_my_media_imageView_download);
            viewHolder.expandCollapseImage = convertView.findViewById(R.id.row_my_media_iv_expand_collapse);
            viewHolder.thumbSmsIcon = convertView.findViewById(R.id.row_my_media_iv_thumb_sms_icon);
            viewHolder.smsIcon = convertView.findViewById(R.id.row_my_media_iv_sms_icon);
            viewHolder.exclusiveImage = convertView.findViewById(R.id.row_my_media_imageView_exclusive);

            // Rows are recycled, so every visibility that updateViews or an earlier item may have
            // changed is reset here before binding.
            viewHolder.spaceBottomText.setVisibility(View.GONE);
            viewHolder.categoryLayout.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.menuLayout.setVisibility(View.GONE);
            viewHolder.playlistImage.setVisibility(View.GONE);
            viewHolder.tickImage.setVisibility(View.GONE);

            updateViews(viewHolder.creditsLayout, viewHolder.menuLayout,
                    viewHolder.titleText, viewHolder.creditsText,
                    viewHolder.freeText, viewHolder.authorText,
                    viewHolder.durationText, viewHolder.playIcon,
                    viewHolder.playlistImage, viewHolder.mediaFlagImage,
                    viewHolder.newImage, viewHolder.badgeIcon,
                    mediaCatItem.getMediaitem(), viewHolder.favoriteImage,
                    viewHolder.expiresOnTicker, viewHolder.downloadImage,
                    viewHolder.thumbSmsIcon, viewHolder.smsIcon,
                    viewHolder.exclusiveImage);


            updateThumbnail(viewHolder.mediaImage, mediaCatItem);

            // Listeners are replaced on each bind and capture this call's item and positions, so a
            // recycled row acts on the item it currently shows.
            viewHolder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(mediaCatItem.getMediaitem(), viewHolder.favoriteImage, groupPosition, childPosition);
                }
            });

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkToPlay(mediaCatItem, childPosition, listDataGroup.getCatTitle());
                }
            });


            viewHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MediaItem mediaItem = mediaCatItem.getMediaitem();

                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + mediaItem.getMsPaymentMode());
                        showAcquireDialog(mediaItem);
                    } else {
                        DisplayToast(mContext.getResources().getString(R.string.check_internet));
                    }
                }
            });

            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(mediaCatItem, listDataGroup.getCatTitle(), childPosition);
                }
            });

            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while reading the profile, building the URL or starting the
                    // browser is logged and the tap does nothing, so the list keeps running.
                    try {

                        String loadUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + loadUrl);

                        // The URL is built as web_link1 + country URL + "/" + web_link2 + "&" +
                        // the product-code key and value + "&" + the P1 key with the item's bio
                        // ID.
                        String first_part = ApiConstants.web_link1 + loadUrl + "/";
                        String second_part = ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode
                                + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + mediaCatItem.getMediaitem().getBioID();

                        String newUrl = first_part + second_part;

                        Log_D("tvAuthor url " + newUrl);

                        Uri webpage = Uri.parse(newUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        mContext.startActivity(intent);

                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            viewHolder.whiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(mediaCatItem, listDataGroup.getCatTitle(), childPosition);
                }
            });

            viewHolder.badgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile's discount percent passes
                    // the check; otherwise tapping the badge does nothing.
                    if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent()))
                        showDiscountDialog(mediaCatItem, viewHolder.badgeIcon);
                }
            });

            viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (N21MobileAppInfo.isOnline(mContext)) {
                        Intent intent = new Intent(mContext, MsShareActivity.class);
                        intent.putExtra("ItemDetail", mediaCatItem.getMediaitem());
                        mContext.startActivity(intent);
                    } else {
                        DisplayToast(mContext.getResources().getString(R.string.check_internet));
                    }
                }
            });

            // Both SMS icons lead to the same SMS dialog.
            viewHolder.smsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(mediaCatItem.getMediaitem());
                }
            });

            viewHolder.thumbSmsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(mediaCatItem.getMediaitem());
                }
            });


            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * A network that is still connecting counts as online, and no active network counts as
         * offline.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * Builds the acquire dialog from the current credits balance, filter text and end date,
         * then on confirm either starts the SSO purchase or licenses the item.
         */
        protected void showAcquireDialog(final MediaItem item) {

            LayoutInflater factory = LayoutInflater.from(mContext);
            final View dialogview = factory.inflate(R.layout.dialog_ms_acquire, null);

            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(dialogview);
            builder.setTitle(mContext.getResources().getString(R.string.acquire));

            final TextView messageTextView1 = dialogview.findViewById(R.id.ms_acquire_dialog_textView_title2);
            final TextView messageTextView2 = dialogview.findViewById(R.id.ms_acquire_dialog_textView_msg);

            String description1 = mContext.getResources().getString(R.string.ms_license_alert1);
            String description2 = mContext.getResources().getString(R.string.ms_license_alert2);
            String unlimited = getResources().getString(R.string.unlimited);
            String newDescription1 = N21MobileAppInfo.replaceMsAcquireText1(description1, msLicValidity);
            String newDescription2 = N21MobileAppInfo.replaceMsAcquireText2(description2, msLicValidity, msShareLimit, msShareViews);

            // Items of type "U" (any case) show the unlimited text in place of the credits balance
            // in both messages.
            if (CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")) {
                newDescription1 = N21MobileAppInfo.replaceMsAcquireText1(description1, unlimited);
                newDescription2 = N21MobileAppInfo.replaceMsAcquireTextUnlimited(description2, unlimited, msShareLimit, msShareViews);
            }
            messageTextView1.setText(newDescription1);
            messageTextView2.setText(newDescription2);

            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // Acquire or Cancel.
            builder.setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The progress layout is shown before the purchase or license call
                            // starts.
                            progressLayout.setVisibility(View.VISIBLE);
                            // Card payments go through the SSO purchase flow, everything else is licensed directly
                            if (CheckValues.checkNull(item.getMsPaymentMode())) {
                                // The payment-mode comparison ignores case, so "cc" also takes the
                                // SSO route.
                                if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {
                                    getSSOSignMsPurchase(item);
                                } else {
                                    msLicenseItem(item);
                                }
                            } else {
                                msLicenseItem(item);
                            }
                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }


        protected void msLicenseItem(MediaItem mediaItem) {
            final MediaItem mItem = mediaItem;

            // The Handler binds to the looper of the thread that calls msLicenseItem, so
            // handleMessage runs there. Every view update below relies on that being the UI
            // thread, so call this method from the UI thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // This is null when the request thread caught an exception. The
                    // equalsIgnoreCase call then throws, and the outer catch hides the progress
                    // layout without showing a toast.
                    String responseBody = (String) msg.obj;
                    try {
                        // A response equal to the literal text "IOException" is treated as a
                        // connectivity failure rather than JSON.
                        if( responseBody.equalsIgnoreCase("IOException") ) {
                            DisplayToast(mContext.getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if( jsonObject.has("Status") ) {
                                    String apiStatus = jsonObject.getString("Status");
                                    Log_D("ExpandableListViewAdapterMs msLicenseItem  status "+apiStatus);
                                    // This copy differs from mItem in only three constructor
                                    // slots, compared with the AN09 copy. "Y" goes where
                                    // getMsLicensed sits, mExpiryDate goes where getMsExpiryDate
                                    // sits, and today's date goes where getMsAcquiredDate sits.
                                    if( apiStatus.equalsIgnoreCase("AN01") ) {
                                        String mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        String mExpiryDate      = jsonObject.getString("ExpiryDate");
                                        String mTodaysDate      = N21MobileAppInfo.getTodaysDate();
                                        Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+" mTodaysDate "+mTodaysDate);
                                        //update media local db
                                        MediaItem mediaItem = new MediaItem(mItem.getLastUploaded(), mItem.getBought(),
                                                mItem.getMediaSku(), mItem.getDuration(), mItem.getSortPriority(),
                                                mItem.getMediaKey(), mItem.getDateCreated(), mItem.getLastFileUpdated(),
                                                mItem.getLastUpdated(), mItem.getItemId(), mItem.getMediaCatId(),
                                                mItem.getItemTitle(), mItem.getFileType(), mItem.getCredits(),
                                                mItem.getItemDesc(), mItem.getIsActive(), mItem.getFileExt(),
                                                mItem.getMsCredits(), mItem.getMsEnabled(), "Y",
                                                mExpiryDate, mItem.getMediaUUID(), mItem.getBioID(), mItem.getBioName(), mItem.getMlImgUrl(),
                                                mItem.getBoughtDate(), mTodaysDate,
                                                mItem.getMediaType(), mItem.getMlEnabled(), mItem.getMpItemSortNum(),
                                                mItem.getMlPaymentMode(), mItem.getMsPaymentMode(), mItem.getMsType(),
                                                mItem.getMsLicenseType(), mItem.getMlDigiDiscount(), mItem.getMsDigiDiscount(),
                                                mItem.getMlPriceBeforeDiscount(), mItem.getMsPriceBeforeDiscount(),
                                                mItem.getMsLastShareDate(), mItem.getMsShareCount(), "", mItem.getMsFrequency(),
                                                mItem.getSmsRecurTime(), mItem.getSmsRecurWeekDays(), mItem.getRecentlyAdded(),mItem.getAvailableMem(),
                                                mItem.getEmbeddedLogo());
                                        // The row is saved before the search below runs, so the
                                        // refreshed list reads the licensed state and expiry from
                                        // the database.
                                        long lMediaID = databaseHelper.InsertUpdateMediaItem(mediaItem);
                                        Log_D("msLicenseItem insertRow "+lMediaID);
                                        //update user accounts for credits balance
                                        N21MobileAppInfo.UpdateCredits(mContext, mCreditsBalance);
                                        //refresh dashboard info
                                        N21MobileAppInfo.refreshMediaItem = true;
                                        // The order is search, then adapter, then menu, so the
                                        // adapter and menu reflect the list the search has just
                                        // rebuilt.
                                        searchMShareAfterLicensed(searchText);
                                        updateAdapter();
                                        updateMenuItems();
                                        DisplayToast(mContext.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN02") ) {
                                        // AN02, AN03, AN05, AN07 and any unknown status share this
                                        // generic message, with the status code substituted for
                                        // {{XXXX}}.
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN03") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN04") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN05") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN06") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN07") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN08") ) {
                                        // The item is already owned on the server, so the license
                                        // list is fetched again rather than editing the local row.
                                        DisplayToast(mContext.getResources().getString(R.string.media_already_purchased));
                                        //refresh dashboard info
                                        getMSLicenseList();
                                    } else if( apiStatus.equalsIgnoreCase("AN09") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.credits_mismatch));
                                        //update and get latest Item credits
                                        String mItemCredits    = jsonObject.getString("ItemCredits");
                                        // All other fields are copied unchanged, including the
                                        // licensed flag, expiry and acquired date.
                                        MediaItem mediaItem = new MediaItem(mItem.getLastUploaded(), mItem.getBought(),
                                                mItem.getMediaSku(), mItem.getDuration(), mItem.getSortPriority(),
                                                mItem.getMediaKey(), mItem.getDateCreated(), mItem.getLastFileUpdated(),
                                                mItem.getLastUpdated(), mItem.getItemId(), mItem.getMediaCatId(),
                                                mItem.getItemTitle(), mItem.getFileType(), mItem.getCredits(),
                                                mItem.getItemDesc(), mItem.getIsActive(), mItem.getFileExt(),
                                                mItemCredits, mItem.getMsEnabled(), mItem.getMsLicensed(),
                                                mItem.getMsExpiryDate(), mItem.getMediaUUID(), mItem.getBioID(), mItem.getBioName(), mItem.getMlImgUrl(),
                                                mItem.getBoughtDate(), mItem.getMsAcquiredDate(),
                                                mItem.getMediaType(), mItem.getMlEnabled(), mItem.getMpItemSortNum(),
                                                mItem.getMlPaymentMode(), mItem.getMsPaymentMode(), mItem.getMsType(),
                                                mItem.getMsLicenseType(), mItem.getMlDigiDiscount(), mItem.getMsDigiDiscount(),
                                                mItem.getMlPriceBeforeDiscount(), mItem.getMsPriceBeforeDiscount(),
                                                mItem.getMsLastShareDate(), mItem.getMsShareCount(), "", mItem.getMsFrequency(),
                                                mItem.getSmsRecurTime(), mItem.getSmsRecurWeekDays(), mItem.getRecentlyAdded(),mItem.getAvailableMem(),
                                                mItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem);
                                        Log_D("msLicenseItem response AN09 insertRow "+insertRow);
                                        searchMShareAfterLicensed(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN10") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN11") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.already_have_unlimited));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN12") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.ms_pending_status));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Unrecognised statuses also reset the stored in-app
                                        // update last-check date to an empty value.
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch ( JSONException e ) {
                                Log_D("ExpandableListViewAdapterMs msLicenseItem  JSONException "+e);
                                DisplayToast(mContext.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException ie) {
                                Log_D("ExpandableListViewAdapterMs msLicenseItem  IndexOutOfBoundsException "+ie);
                                DisplayToast(mContext.getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch ( Exception e ) {
                        Log_D("ExpandableListViewAdapterMs msLicenseItem  Exception "+e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs off the calling thread. Its result, or null on any exception,
            // is always posted back to the handler, so exactly one message is sent per call.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String response = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection( mContext );
                    try {
                        String URL = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                        String mMsCredits   = mItem.getMsCredits();
                        String mMediaUUID   = mItem.getMediaUUID();
                        Log_D("ExpandableListViewAdapterMs msLicenseItem thread mMediaUUID  " + mMediaUUID+" mMsCredits "+mMsCredits+" "+URL);
                        // The installation id is read when the thread runs, not when msLicenseItem
                        // was called.
                        response = myHttpSecureConnection.msLicense( URL, installationId, mMediaUUID, mMsCredits);
                    } catch (Exception e) {
                        Log_E("ExpandableListViewAdapterMs msLicenseItem thread Exception "+e);
                    }
                    Message msg = handler.obtainMessage(1, response);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        /**
         * This builds a one-line schedule summary from the item's frequency. "D" gives, for
         * example, "Daily @ 09:30 (UTC)". "W" also inserts the weekday list in brackets after the
         * label, for example "Weekly (Mon) @ 09:30 (UTC)". The frequency match ignores case.
         */
        protected void showSmsDialog(MediaItem mediaItem) {
            String mUTCTime = mediaItem.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: "+mediaItem.getMsFrequency()+" getSmsRecurWeekDays: "+mediaItem.getSmsRecurWeekDays()+" mUTCTime: "+mUTCTime);
            StringBuffer strBuffer = null;
            if( mediaItem.getMsFrequency().equalsIgnoreCase("D") ){
                Log_D("showSmsDialog getSmsRecurWeekDays="+"D"+"mUTCTime"+mUTCTime);
                String msgDaily = mContext.getResources().getString(R.string.daily);
                String strUTC = "(UTC)";
                strBuffer = new StringBuffer(100);
                // The labels come from string resources, so the text is localised. The "@"
                // separator and the "(UTC)" suffix are fixed.
                strBuffer.append(msgDaily).append(" ");
                strBuffer.append("@").append(" ");
                strBuffer.append(mUTCTime).append(" ");
                strBuffer.append(strUTC);
            } else if( mediaItem.getMsFrequency().equalsIgnoreCase("W") ){
                Log_D("showSmsDialog getSmsRecurWeekDays="+"W"+"mUTCTime"+mUTCTime);
                String msgWeekly = mContext.getResources().getString(R.string.weekly);
                String strUTC = "(UTC)";
                strBuffer = new StringBuffer(100);
                strBuffer.append(msgWeekly).append(" ");
                strBuffer.append("(").append(mediaItem.getSmsRecurWeekDays()).append(")");
                strBuffer.append(" ");
                strBuffer.append("@").append(" ");
                strBuffer.append(mUTCTime).append(" ");
                strBuffer.append(strUTC);
            }
            // dialog title
            TextView tvTitle = new TextView(mContext);
            tvTitle.setText(mContext.getResources().getString(R.string.scheduled_media_share));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setTextSize(mContext.getResources().getDimension(R.dimen.size_6));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15,20,15,0);
            tvTitle.setPadding(15,30,15,20);
            tvTitle.setLayoutParams(layoutParams);

            // dialog text
            TextView tvMsg = new TextView(mContext);
            tvMsg.setText(strBuffer);
            tvMsg.setTextColor(mContext.getResources().getColor(R.color.black));
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setTextSize(mContext.getResources().getDimension(R.dimen.size_5));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(15,20,15,0);
            tvMsg.setPadding(15,30,15,0);
            tvMsg.setLayoutParams(layoutParams);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCustomTitle(tvTitle);
            builder.setView(tvMsg);
            // The dialog cannot be cancelled, so the Close button is the only way to dismiss it.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    mContext.getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        /**
         * This gives the inner adapter access to the activity's resources and fields. Some
         * branches above use it, while others use mContext.
         */
        final MyMsSearchActivity getOuterActivity() {
            return MyMsSearchActivity.this;
        }
    }

    /**
     * Holds the views of one media row; it is filled fresh on each bind rather than kept on the
     * view.
     */
    private static class ChildViewHolder {
        RelativeLayout categoryLayout, itemLayout, whiteLayout, creditsLayout, menuLayout;

        TextView titleText, authorText, creditsText, freeText, durationText, spaceBottomText;
        ImageView mediaImage, playIcon, newImage, mediaFlagImage, playlistImage, tickImage, badgeIcon, favoriteImage, downloadImage;
        ImageView thumbSmsIcon, smsIcon, expandCollapseImage, exclusiveImage;
        TickerView expiresOnTicker;
    }

    /**
     * Holds the views of one category header row.
     * Group header views are cached the same way, one holder per category row.
     */
    private static class GroupViewHolder {
        RelativeLayout categoryLayout;

        TextView catTitleText;
        ImageView expandCollapseImage;
    }


    /**
     * Groups are ordered by numeric sortNum first, then by title ignoring case. The numeric
     * compare puts "2" before "10", where a plain string compare would put "10" first.
     */
    class SortBySortNumAndTitleAscending implements Comparator<HashMap<String,String>> {
        @Override
        public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
            int dif=0;
            // sortNum decides the order only when both maps have one. Otherwise the title decides
            // it.
            if(CheckValues.checkNull(o1.get("sortNum")) && CheckValues.checkNull(o2.get("sortNum"))) {
                int grpSortNum1 = 0; int grpSortNum2 = 0;
                try{
                    // If parsing fails, the number that failed and any not yet parsed stay 0. For
                    // example, "x" against "5" compares as 0 against 0, and the title breaks the
                    // tie.
                    grpSortNum1 = Integer.parseInt(Objects.requireNonNull(o1.get("sortNum")));
                    grpSortNum2 = Integer.parseInt(Objects.requireNonNull(o2.get("sortNum")));
                }
                catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
                }
                // Integer.compare is used rather than subtraction, so large values cannot overflow
                // the result.
                dif = Integer.compare(grpSortNum1,grpSortNum2);
                if(dif!=0)
                    return dif;
            }
            String s1 = "";
            String s2 = "";
            try {
                // If either title is null, both stay "" and the maps compare equal.
                s1 = Objects.requireNonNull(o1.get("title")).toUpperCase();
                s2 = Objects.requireNonNull(o2.get("title")).toUpperCase();
            } catch (Exception e) {
                Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
            }
            return s1.compareTo(s2);
        }
    }

    /**
     * Only the sortNum order is reversed here, so a higher number comes first. Ties on sortNum
     * still fall back to ascending title order.
     */
    class SortBySortNumAndTitleDescending implements Comparator<HashMap<String,String>> {
        @Override
        public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
            int dif=0;
            if(CheckValues.checkNull(o1.get("sortNum")) && CheckValues.checkNull(o2.get("sortNum"))) {
                int grpSortNum1 = 0; int grpSortNum2 = 0;
                try{
                    grpSortNum1 = Integer.parseInt(Objects.requireNonNull(o1.get("sortNum")));
                    grpSortNum2 = Integer.parseInt(Objects.requireNonNull(o2.get("sortNum")));
                }
                catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
                }
                // The arguments are swapped relative to the ascending comparator. This is the only
                // difference between the two.
                dif = Integer.compare(grpSortNum2,grpSortNum1);
                if(dif!=0)
                    return dif;
            }
            String s1 = "";
            String s2 = "";
            try {
                s1 = Objects.requireNonNull(o1.get("title")).toUpperCase();
                s2 = Objects.requireNonNull(o2.get("title")).toUpperCase();
            } catch (Exception e) {
                Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
            }
            return s1.compareTo(s2);
        }
    }
    //Compare and sort Completed
}
