package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    private final static String LOGTAG = "MyMediaActivity ";
    private static final String TAG_TIMER = "timer";

    static Timer downloadTimer;

    RelativeLayout loadingLayout;

    boolean enableMlRegularSync;
    RelativeLayout emptyLayout;

    boolean boughtListSyncExpired;

    SwipeRefreshLayout listSwipeRefresh;
    SwipeRefreshLayout categoriesSwipeRefresh;
    TextView emptyText;
    RecyclerView recyclerView;
    ListView listView;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    SearchView searchView;

    final Handler handler = new Handler();


    SharedPreferences preferences;

    DatabaseHelper databaseHelper;

    Context activityContext;

    int sortMode = 11;
    int catSortValue = 9;


    MediaListAdapter3 mediaListAdapter;
    TickerView tickerView;

    String itemId = "";
    String sortOrder = "";

    String installationId = "";
    String serverUrl = "";
    String currentPlaylistName = "";
    String dateFormat = "";
    String currentCatTitle = "";
    String memberId = "";

    boolean isLoading = false;
    MovableImageView audioShortcutImage;
    View audioShortcutView;
    List<MediaItem> allMediaList = new ArrayList<>();
    List<MediaItem> downloadedItems = new ArrayList<>();
    List<MediaItem> boughtItems = new ArrayList<>();
    List<MediaItem> createdDateItems = new ArrayList<>();

    private static final String TAG = "N21Mobile";
    ArrayList<MediaCatItem> categoryItems = new ArrayList<>();

    ArrayList downloadedItemList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();
    boolean downloadEnabled = true;
    ArrayList downloadStates = new ArrayList<>();

    ArrayList downloadingIds = new ArrayList<>();
    boolean downloadServiceRunning = false;

    AlertDialog alertDialog = null;
    boolean activityPaused = false;
    boolean isSyncing = false;
    Boolean allExpanded = Boolean.FALSE;
    Boolean defaultExpanded = Boolean.TRUE;

    ExpandableListView expandableListView;
    ExpandableListViewAdapter expandableAdapter;
    List groupList;
    HashMap childDataMap;
    List expandedGroupList = new ArrayList<>();
    List<String> playListNames = new ArrayList<>();
    List<String> licensedItemIdList = new ArrayList<>();

    /**
     * Posted through the handler so the refresh runs on the thread that created the handler. Sort
     * values 7 to 10 use the expandable adapter, all others the flat list adapter. A null adapter,
     * for example before the first UpdateAdapterList call, is swallowed so a refresh that arrives
     * early does nothing.
     */
    final Runnable updateListRunnable = new Runnable() {
        public void run() {

            try {
                getDownloads();

                if (catSortValue == 7
                        || catSortValue == 8
                        || catSortValue == 9
                        || catSortValue == 10) {

                    expandableAdapter.notifyDataSetChanged();

                } else {
                    mediaListAdapter.notifyDataSetChanged();

                }

            } catch (NullPointerException npe) {
            }
        }
    };

    /**
     * Same refresh as updateListRunnable, kept as a separate instance. Posting this one does not
     * share a Runnable identity with the other, so the two can be told apart if either is removed
     * from the handler queue.
     */
    final Runnable updateListLastRunnable = new Runnable() {
        public void run() {

            try {
                getDownloads();

                if (catSortValue == 7
                        || catSortValue == 8
                        || catSortValue == 9
                        || catSortValue == 10) {

                    expandableAdapter.notifyDataSetChanged();

                } else {
                    mediaListAdapter.notifyDataSetChanged();

                }

            } catch (NullPointerException npe) {
            }
        }
    };

    List<String> expandedGroupIds = new ArrayList<>();

    /**
     * Rebuilds whichever list matches the current filter. Categories show when sortMode is 11 or
     * catSortValue is 7 or 8; otherwise the flat list shows. Only one swipe container is visible
     * at a time.
     */
    private void UpdateAdapterList() {

        if (sortMode == 11 || catSortValue == 7
                || catSortValue == 8) {
            categoriesSwipeRefresh.setVisibility(View.VISIBLE);
            listSwipeRefresh.setVisibility(View.GONE);
        } else {
            categoriesSwipeRefresh.setVisibility(View.GONE);
            listSwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (defaultExpanded)
            setExpandedGroup();

        // Values 7 and 8 group by speaker from allMediaList. Values 9 and 10 group by category
        // from categoryItems. Every other value falls through to the flat list built below.
        if (catSortValue == 7
                || catSortValue == 8) {
            Log_D("UpdateAdapterList allMediaList size " + allMediaList.size());
            updateSpeakerAdapter(allMediaList);

        } else if (catSortValue == 9 ||
                catSortValue == 10) {
            Log_D("UpdateAdapterList myMediaCatList size " + categoryItems.size());
            updateMediaCategory();

        } else {

            // Modes 5 and 6 rebuild allMediaList from the two source lists in opposite order. Mode
            // 5 puts created-date items first, mode 6 bought items first. Other modes keep
            // allMediaList as it is.
            if (sortMode == 5) {
                allMediaList.clear();

                allMediaList.addAll(createdDateItems);

                allMediaList.addAll(boughtItems);

            }

            if (sortMode == 6) {
                allMediaList.clear();

                allMediaList.addAll(boughtItems);

                allMediaList.addAll(createdDateItems);

            }


            // One empty placeholder download id per row, so the adapter's id list always matches
            // the row count.
            List<String> downloadIds = new ArrayList<>();

            for (int i = 0; i < allMediaList.size(); i++) {
                downloadIds.add("");
            }

            List<MediaCatItem> allMediaListObj = new ArrayList<>();

            for (int i = 0; i < allMediaList.size(); i++) {
                MediaCatItem mediaCatItemObj = new MediaCatItem();
                mediaCatItemObj.setMediaitem(allMediaList.get(i));
                mediaCatItemObj.setCatId(allMediaList.get(i).getMediaCatId());
                allMediaListObj.add(mediaCatItemObj);
            }
            // Shares are read for a window from today to fifteen days ahead. Only items with a
            // non-null id count as licensed.
            String fromDate = N21MobileAppInfo.getTodaysDate();
            String toDate = N21MobileAppInfo.getFifteenthDate(15);


            // This local list shadows the licensedItemIdList field, so the field is left unchanged
            // here.
            List<String> licensedItemIdList = new ArrayList<>();
            for (MediaItem item : databaseHelper.getMyMediaShareList(fromDate, toDate).getMediaItemList()) {
                if (CheckValues.checkNull(item.getItemId()))
                    licensedItemIdList.add(item.getItemId());
            }

            Log_D("UpdateAdapterList allMediaListObj: " + allMediaListObj.size());
            mediaListAdapter = new MediaListAdapter3(this, allMediaListObj, downloadIds,
                    getResources().getString(R.string.my_media), null, licensedItemIdList);
            mediaListAdapter.setUpdateFavoriteListener(this);
            listView.setAdapter(mediaListAdapter);
            recyclerView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // An empty list shows the empty-state text instead of a blank view.
            if (allMediaListObj.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    BroadcastReceiver audioAnimationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityPaused);
            // Acts only while the activity is paused and the player is enabled. Stop re-checks the
            // real player state. Play shows the shortcut animating, pause shows the still pause
            // icon.
            if (activityPaused) {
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

    private void UpdateUIList() {
        handler.post(updateListRunnable);
    }

    private void UpdateUIListLast() {
        handler.post(updateListLastRunnable);
    }

    /**
     * The static timer is cancelled and cleared before finishing. Being static, it would otherwise
     * outlive this activity and keep firing.
     */
    private void backMethod() {
        if (downloadTimer != null) {

            downloadTimer.cancel();
            downloadTimer = null;
        }

        finish();

    }

    /*
     * Calls the item details API for a licensed item
     */

    private void callMLItemDetailsApi(String setFrom, String licensedItem, String claim_code) {
        MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(MyMediaActivity.this,
                setFrom, licensedItem, claim_code);
        mlItemDetailsApi.execute("");
    }


    /**
     * commit() writes synchronously, so the session flag is stored before this method returns.
     */
    private void changeMLSession(boolean bValue) {
        Log_E(LOGTAG + " changeMLSession as " + bValue);
        preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ML_Session", bValue);
        editor.commit();
    }

    private void changeMMFilter(int sortVal, int catSortVal) {
        Log_E(LOGTAG + " changeMMFilter as sortVal " + sortVal + " catSortVal " + catSortVal);
        sortMode = sortVal;
        catSortValue = catSortVal;
    }

    /**
     * Returns true only when the player is enabled and audio is playing. The shortcut is shown
     * animating for play, paused for pause, and hidden in every other case.
     */
    private boolean checkAudioStatus(Context context) {

        Log_D("checkAudioStatus ");

        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying;
        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(bPlaying, true);

                } else {
                    displayHideAudioShortcut(bPlaying, false);

                }

            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(bPlaying, false);

            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(bPlaying, false);
        }


        return bPlaying;

    }

    /**
     * The bought list counts as expired at 3 or more hours since the last sync. A missing or empty
     * timestamp also counts as expired, so a first run always syncs.
     */
    private void checkMlBoughtListSyncTime() {

        String mMlBoughtListLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_ML_BOUGHT_LIST_SYNC_TIME).getValue();

        if (mMlBoughtListLastSyncDate != null && mMlBoughtListLastSyncDate.length() > 0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mMlBoughtListLastSyncDate);

            Log_E("checkMlBoughtListSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMlBoughtListLastSyncDate " + mMlBoughtListLastSyncDate);
            if (mLastSyncHours >= 3L) {
                Log_E("checkMlBoughtListSyncTime - enableMlBoughtListSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
                boughtListSyncExpired = true;
            } else {
                Log_E("checkMlBoughtListSyncTime - enableMlBoughtListSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
                boughtListSyncExpired = false;
            }
        } else {
            boughtListSyncExpired = true;
            Log_E("checkMlRegularSyncTime - enableMlBoughtListSync=true mMlBoughtListLastSyncDate-null or emptymMlBoughtListLastSyncDate=" + mMlBoughtListLastSyncDate);

        }
    }

    /**
     * Same check as the bought-list one, but with an 8-hour threshold. A missing or empty
     * timestamp enables the sync.
     */
    private void checkMlRegularSyncTime() {

        String mMlRegularLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();

        if (mMlRegularLastSyncDate != null && mMlRegularLastSyncDate.length() > 0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mMlRegularLastSyncDate);

            Log_E("checkMlRegularSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMlRegularLastSyncDate " + mMlRegularLastSyncDate);
            if (mLastSyncHours >= 8L) {

                Log_E("checkMlRegularSyncTime - enableMpListSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
                enableMlRegularSync = true;
            } else {

                Log_E("checkMlRegularSyncTime - enableMpListSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
                enableMlRegularSync = false;
            }
        } else {
            enableMlRegularSync = true;
            Log_E("checkMlRegularSyncTime - enableMpListSync=true mMlRegularLastSyncDate-null or emptymMlRegularLastSyncDate=" + mMlRegularLastSyncDate);

        }
    }


    /*
     * Marks stored media-share licenses that are missing from the given list as revoked
     */


    private void checkRevokedMsItems(List<String> arrMSLicensed) {

        // Any stored license id absent from arrMSLicensed is marked "N". An empty arrMSLicensed
        // therefore marks every stored license.
        List<String> arrMSLicensedTable =
                databaseHelper.getMyMediaShareLicenseItemIdList();

        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        for (int i = 0; i < arrMSLicensedTable.size(); i++) {

            int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));

                boolean bUpdate = databaseHelper.updateMediaShareLicense(arrMSLicensedTable.get(i), "", "N");

                Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);

            }
        }
    }

    /**
     * Marks every stored item absent from arrMLBought as not bought. Returns true if at least one
     * item was marked, so the caller knows whether to refresh. indexOf makes this quadratic in the
     * list sizes.
     */
    private boolean checkRevokedMyMLItems(List<String> arrMLBought) {

        boolean bAtLeastOneRevoked = false;
        boolean bUpdate = false;
        List<String> mMyMediaItemIdList = databaseHelper.getMyMediaItemIdList();

        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + mMyMediaItemIdList.size() + " arrMLBought size " + arrMLBought.size());
        for (int i = 0; i < mMyMediaItemIdList.size(); i++) {

            int tempPosVal = arrMLBought.indexOf(mMyMediaItemIdList.get(i));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMyMLItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + mMyMediaItemIdList.get(i));
                bAtLeastOneRevoked = true;

                bUpdate = databaseHelper.checkUpdateBoughtById
                        (mMyMediaItemIdList.get(i), "", "N", "");

                Log_D("checkRevokedMyMLItems " + i + " mItemId " + mMyMediaItemIdList.get(i) + " bUpdate " + bUpdate);

            }
        }

        return bAtLeastOneRevoked;

    }

    /**
     * Offline expiry check by date. A day count of -100000 is skipped. Any negative count marks
     * the item as not bought. Returns true if any item was marked.
     */
    private boolean checkRevokedMyMLItemsOffline() {

        boolean bAtLeastOneRemoved = false;
        List<MediaItem> mMediaItemList = databaseHelper.getMediaItemBoughtList();


        Log_D("checkRevokedMyMLItemsOffline mMediaItemList size " + mMediaItemList.size());
        for (int i = 0; i < mMediaItemList.size(); i++) {

            long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mMediaItemList.get(i).getMlExpiryDate());

            if (mDaysCount != -100000) {
                if (mDaysCount < 0) {
                    Log_D("checkRevokedMyMLItemsOffline position " + i + "with  mDaysCount " + mDaysCount + " is expired and mItemId is: " + mMediaItemList.get(i).getItemId());
                    bAtLeastOneRemoved = true;

                    boolean bUpdate = databaseHelper.checkUpdateBoughtById
                            (mMediaItemList.get(i).getItemId(), "", "N", "");

                    Log_D("checkRevokedMyMLItemsOffline " + i + " mItemId " + mMediaItemList.get(i).getItemId() + " bUpdate " + bUpdate);
                }
            }
        }


        return bAtLeastOneRemoved;

    }


    /**
     * Ends both swipe spinners as well as the dialog, because a refresh may have been started from
     * either container.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (listSwipeRefresh.isRefreshing())
            listSwipeRefresh.setRefreshing(false);
        if (categoriesSwipeRefresh.isRefreshing())
            categoriesSwipeRefresh.setRefreshing(false);
    }


    private void displayHideAudioShortcut(boolean bPlaying, boolean isPlay) {


        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);


        try {
            if (bPlaying) {
                audioShortcutView.setVisibility(View.VISIBLE);

                // The frame animation must be set as the background, with the image cleared to
                // transparent. The background is cast to AnimationDrawable and started. When
                // paused, the background is cleared so the static pause icon shows alone.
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
                audioShortcutView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * Reloads the media-library download list and its id list from the app-wide store. It runs
     * before every adapter refresh, so rows see current download state. Each call replaces both
     * lists rather than merging them.
     */
    private void getDownloads() {
        DownloadIdList downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        this.downloadedItemList = downloadIdList.getDownloadList();
        this.downloadIdList = downloadIdList.getIdList();
    }

    /**
     * Two spaces are appended and the icon span replaces only the last one, leaving a gap after
     * the text. For example, "Date" becomes "Date  " with length 6, and the span covers index 5 to
     * 6.
     */
    private SpannableString getFilterWithIconRight(String text, int icon) {

        Drawable d = ContextCompat.getDrawable(getApplicationContext(), icon);
        // An ImageSpan draws nothing unless the drawable has bounds, so the intrinsic size is set
        // first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        text = text + "  ";
        SpannableString sb = new SpannableString(text);
        sb.setSpan(span, text.length() - 1, text.length(), 0);

        return sb;
    }

}
