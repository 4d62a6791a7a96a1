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
    RelativeLayout headerLayoutB;
    SwipeRefreshLayout expandableSwipeContainer;
    RelativeLayout headerLayoutC;
    ExpandableListView expandableListView;
    RelativeLayout emptyLayout;
    ExpandableListViewAdapterMs expandableAdapter;
    TextView countView;
    List groupList;
    TextView statusTextView;
    HashMap childMap;
    TextView emptyTextView;
    TextView headerTextView;
    EditText searchEditText;
    ImageView clearIcon;
    ImageView searchIcon;
    ListView listView;
    Toolbar toolbar;
    SearchView searchView;
    SharedPreferences preferences;
    String countryCode = "";
    String installationId = "";
    String memberIdDb = "";
    String counUrl = "";
    String actionText = "";
    String searchText = "";
    String todayDate = "";
    String creditsBalance = "";
    String lastFilterText = "";
    String endDate = "";
    String dateFormat = "";
    String accountType = "";
    String downloadPath = "";
    String searchQuery = "";
    boolean isAddMediaShare = false;
    boolean itemDetailed = true;
    boolean pendingRefresh = false;
    List itemList = new ArrayList<>();
    int adapterMode = 0;
    int recentPos = -1;
    List searchResults = new ArrayList<>();
    List myMediaItems = new ArrayList<>();
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();
    boolean activityPaused = false;
    int sortMode = 9;
    int catSortValue = 7;
    List allSmsItems = new ArrayList<>();
    Boolean allExpanded = Boolean.FALSE;
    Boolean defaultTrue = Boolean.TRUE;
    List expandedGroupIds = new ArrayList<>();

    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityPaused);

            // Broadcasts are handled only while the activity is paused; while it is resumed, the
            // shortcut state is left to whatever refreshes it on resume.
            if (activityPaused) {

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

    private void callMLItemDetailsApi(String itemId, String apiType, String accountType, boolean detailed) {
        itemDetailed = detailed;
        // itemDetailed is stored before the call so that the listener callback can tell which kind
        // of request it is answering.
        new MLItemDetailsApi(this, itemId, apiType, accountType).execute(new String[]{""});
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
        preferences = getSharedPreferences("N21MobilePrefs", 0);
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
        preferences = getApplicationContext().getSharedPreferences("N21MobilePrefs", 0);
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
}
