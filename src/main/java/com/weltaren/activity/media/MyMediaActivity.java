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
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import com.weltaren.constants.ApiConstants;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import android.util.Log;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.modellist.MediaCategoryItem;
import java.util.Collections;
import java.util.Comparator;
import com.weltaren.downloader.DownloadService;
import com.weltaren.model.ListDataGroup;
import java.util.TimerTask;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;
import androidx.core.view.MenuItemCompat;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import com.weltaren.model.Downloads;
import com.weltaren.utilities.AppFolders;
import java.io.File;
import java.text.ParseException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import com.weltaren.model.CepFiles;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.PdfActivity;
import java.util.Date;
import android.text.style.UnderlineSpan;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.model.DownloadMedia;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import com.weltaren.utilities.DrawableClickListener;
import org.json.JSONException;
import android.widget.BaseExpandableListAdapter;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.bumptech.glide.RequestBuilder;

/**
 * Screen that lists the member's media items, and that also handles pull-to-refresh, toolbar menu
 * clicks, item-detail API results and favorite updates.
 */
public class MyMediaActivity extends Activity implements
 Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    private final static String LOGTAG = "MyMediaActivity ";
    private static final String TAG_TIMER = "timer";

    Timer downloadTimer;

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

    /**
     * sortMode 11 matches no media branch in sortListByFilter, so by default the media list keeps
     * its loaded order. catSortValue 9 selects ascending category order.
     */
    int sortMode = 11;
    int catSortValue = 9;


    MediaListAdapter3 mediaListAdapter;
    TickerView tickerView;

    String languageCode = "";
    String countryCode = "";

    String installationId = "";
    String serverUrl = "";
    String lastSyncDate = "";
    String dateFormat = "";
    String membType = "";
    String memberId = "";

    boolean isLoading = false;
    MovableImageView audioShortcutImage;
    View audioShortcutView;
    List<MediaItem> allMediaList = new ArrayList<>();
    List<MediaItem> mediaItems = new ArrayList<>();
    List<MediaItem> boughtItems = new ArrayList<>();
    List<MediaItem> freeItems = new ArrayList<>();

    private static final String TAG = "N21Mobile";
    ArrayList<MediaCategoryItem> categoryItems = new ArrayList<>();

    ArrayList<Downloads> downloadedItemList = new ArrayList<Downloads>();
    ArrayList downloadIdList = new ArrayList<>();
    boolean downloadEnabled = true;
    ArrayList<HashMap<String, String>> downloadStates = new ArrayList<HashMap<String, String>>();

    ArrayList downloadingIds = new ArrayList<>();
    boolean downloadServiceRunning = false;

    AlertDialog alertDialog = null;
    boolean activityResumed = false;
    boolean isSyncing = false;
    Boolean allExpanded = Boolean.FALSE;
    Boolean defaultExpanded = Boolean.TRUE;

    ExpandableListView expandableListView;
    ExpandableListViewAdapter expandableAdapter;
    List groupList;
    HashMap childDataMap;
    List checkedPlayLists = new ArrayList<>();
    List<String> playListNames = new ArrayList<>();
    List<String> playItemIds = new ArrayList<>();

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
            // 5 puts free items first, mode 6 bought items first. Other modes keep
            // allMediaList as it is.
            if (sortMode == 5) {
                allMediaList.clear();

                allMediaList.addAll(freeItems);

                allMediaList.addAll(boughtItems);

            }

            if (sortMode == 6) {
                allMediaList.clear();

                allMediaList.addAll(boughtItems);

                allMediaList.addAll(freeItems);

            }


            // One empty category title per row, so the adapter's title list always matches
            // the row count.
            List<String> categoryTitles = new ArrayList<>();

            for (int i = 0; i < allMediaList.size(); i++) {
                categoryTitles.add("");
            }

            List<MediaCatItem> allMediaListObj = new ArrayList<>();

            for (int i = 0; i < allMediaList.size(); i++) {
                MediaCatItem mediaCatItemObj = new MediaCatItem();
                mediaCatItemObj.setMediaitem(allMediaList.get(i));
                mediaCatItemObj.setCatId(allMediaList.get(i).getMediaCatId());
                allMediaListObj.add(mediaCatItemObj);
            }
            // Shares are read for a window from today to fifteen days ahead. Only items with a
            // non-null id are passed to the adapter.
            String fromDate = N21MobileAppInfo.getTodaysDate();
            String toDate = N21MobileAppInfo.getFifteenthDate(15);


            List<String> msItemIds = new ArrayList<>();
            for (MediaItem item : databaseHelper.getMyMediaShareList(fromDate, toDate).getMediaItemList()) {
                if (CheckValues.checkNull(item.getItemId()))
                    msItemIds.add(item.getItemId());
            }

            Log_D("UpdateAdapterList allMediaListObj: " + allMediaListObj.size());
            mediaListAdapter = new MediaListAdapter3(this, allMediaListObj, categoryTitles,
                    getResources().getString(R.string.my_media), null, msItemIds);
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

            Log_E("AnimReceiver onReceive. context " + context + " activityResumed " + activityResumed);
            // Acts only while the activity is paused and the player is enabled. Stop re-checks the
            // real player state. Play shows the shortcut animating, pause shows the still pause
            // icon.
            if (activityResumed) {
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
     * The timer is cancelled and cleared before finishing. It would otherwise outlive this
     * activity and keep firing.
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

    private void callMLItemDetailsApi(String mInstallationId, String mLangCode, String mUpdateItems) {
        MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(MyMediaActivity.this,
                mInstallationId, mLangCode, mUpdateItems);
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
    RelativeLayout emptyRelLayout;

    boolean boughtListSyncRequested = false;

    private void getMLBoughtList() {
        // Get data for MLBoughtList
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is null when the worker thread's request threw, so equalsIgnoreCase
                // throws here; the catch below then only dismisses the progress dialog and nothing
                // is loaded from the database.
                String msgString = (String) msg.obj;

                try {
                    Log_D("getMLBoughtList msgString " + msgString);
                    String Status;
                    // The literal "IOException" is a sentinel string returned instead of JSON;
                    // every other value is parsed as a JSON object.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String strErrorMessage = getResources().getString(R.string.internet_timeout);
                        DisplayToast(strErrorMessage);
                        getMyMediaDataDB();
                        dismissProgressDialog();
                    } else {
                        JSONObject jsonResponse = new JSONObject(msgString);
                        // A response without a "Status" key falls through every branch, so the
                        // progress dialog stays up and no list is shown.
                        if (jsonResponse.has("Status")) {
                            Status = jsonResponse.getString("Status");
                            Log_D("getMLBoughtList status " + Status);

                            if (Status.equalsIgnoreCase("BA01")) {
                                // Successful response
                                // Parse and save data
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String formattedDate = df.format(Calendar.getInstance().getTime());
                                // The sync time is written before the array is parsed, so a
                                // malformed MLBought entry still counts as a completed sync even
                                // though the catch skips the list refresh.
                                databaseHelper.InsertUpdateUserData(new UserData
                                        (AppConstants.COL_VALUE_ML_BOUGHT_LIST_SYNC_TIME, formattedDate));

                                JSONArray MLBoughtArray = jsonResponse.getJSONArray("MLBought");
                                String mItemId, mBoughtDate, mExpirationDate;
                                boolean bPresent;

                                List<String> arrMLBought = new ArrayList<>();


                                for (int i = 0; i < MLBoughtArray.length(); i++) {
                                    JSONObject jsonobject3 = MLBoughtArray.getJSONObject(i);
                                    mItemId = jsonobject3.getString("ItemId");
                                    mBoughtDate = jsonobject3.getString("BoughtDate");
                                    mExpirationDate = jsonobject3.getString("MLExpiryDate");

                                    Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);

                                    // Each bought item is inserted or updated with flag "Y" and
                                    // its expiry date; the boolean result is only logged.
                                    bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpirationDate);
                                    Log_D("getMLBoughtList bPresent " + bPresent);

                                    // Keeping the item id received from api
                                    arrMLBought.add(mItemId);
                                }

                                // When local items are missing from the server list a full regular
                                // sync runs and takes over the progress dialog; otherwise the
                                // local data is shown right away.
                                if (checkRevokedMyMLItems(arrMLBought)) {
                                    Log_D("getMLBoughtList bRevoke true call regular sync ");
                                    mlRegularSync(installationId, languageCode, lastSyncDate);
                                } else {
                                    Log_D("getMLBoughtList bRevoke false display db data");
                                    getMyMediaDataDB();
                                    dismissProgressDialog();
                                }



                            } else if (Status.equalsIgnoreCase("BA02")) {
                                getMyMediaDataDB();

                                // Displaying error messages
                                String message = getResources().getString(R.string.api_unexpected_error);
                                // The string resource carries a "{{XXXX}}" placeholder that is
                                // replaced by the raw status code.
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else if (Status.equalsIgnoreCase("BA03")) {
                                getMyMediaDataDB();
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else if (Status.equalsIgnoreCase("BA04")) {
                                getMyMediaDataDB();
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else {
                                // Other errors: Displaying error messages
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                // Unknown statuses clear COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE
                                // rather than the bought-list sync time.
                                databaseHelper.InsertUpdateUserData
                                        (new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                                dismissProgressDialog();
                            }
                        }
                    }

                } catch (Exception e) {
                    Log_E("getMLBoughtList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // Fetch Data using Http in new Thread
        Thread mThread = new Thread() {
            @Override
            public void run() {
                String result = null;
                MyHttpSecureConnection objNewHttpCon = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String mUrl = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    // installationId and languageCode are read here on the worker thread; they are set
                    // in initializeControls before this can run.
                    result = objNewHttpCon.msLicenseList(mUrl, installationId, languageCode);
                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }
                // result stays null if the request threw, and it is still posted so the handler
                // always runs once.
                Message msg = mHandler.obtainMessage(1, result);
                mHandler.sendMessage(msg);
            }
        };
        mThread.start();
    }

    /**
     * Order matters: downloads, playlist values and downloaded ids are loaded before the lists so
     * the adapter sees current state when UpdateAdapterList runs.
     */
    private void getMyMediaDataDB() {
        getDownloads(); // Fetching downloaded list

        getPlayListValues();
        getPlayItemIds();
        categoryItems = databaseHelper.getMyMediaCatItemList();
        Log_D("getMyMediaDataDB myMediaCatList size " + categoryItems.size());

        boughtItems = databaseHelper.getMyMediaItemList();

        freeItems = databaseHelper.getFreeMediaItemList();

        // allMediaList is rebuilt in place so any adapter holding this list object sees the new
        // contents; bought items come first, then free items, before sorting.
        allMediaList.clear();
        allMediaList.addAll(boughtItems);
        allMediaList.addAll(freeItems);

        Log_D("getMyMediaDataDB myMediaList size " + boughtItems.size() + " freeMediaList size " + freeItems.size() +
                " allMediaList size " + allMediaList.size());

        // Sorting List
        sortListByFilter();

        // Displaying media items
        UpdateAdapterList();
    }

    /**
     * Replaces playItemIds with a new list object, so references taken earlier keep the old
     * contents.
     */
    private void getPlayItemIds() {
        // Get downloaded item id from DB
        playItemIds = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + playItemIds.size() + " " + playItemIds);
    }

    private void getPlayListValues() {
        // To get the playlist values and names
        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        // Both fields are reassigned to the lists from PlayListNames rather than filled in place.
        this.checkedPlayLists = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();
        Log_D("getPlayListValues " + checkedPlayLists.size() + " " + checkedPlayLists + " " + playListNames);
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutView = findViewById(R.id.my_media_footerView);

        // The shortcut image is looked up inside the footer view, so the layout must be set before
        // this runs.
        audioShortcutImage = audioShortcutView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

        // The cast holds only while audio_animation_list is an animation-list drawable.
        AnimationDrawable frameAnimation =
                (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the Audio player to resume playing
                if (checkAudioStatus(activityContext)) {
                    Intent startJwAudioIntent = new Intent(MyMediaActivity.this, JwAudioActivity.class);
                    startJwAudioIntent.putExtra("Shortcut", true);
                    startActivity(startJwAudioIntent);
                } else { // Hide the Audio Shortcut
                    audioShortcutView.setVisibility(View.GONE);
                }
            }
        });

        // Check Audio status
        checkAudioStatus(activityContext);
    }

    private void initializeControls() {
        try {
            // If the helper fails with a NullPointerException it stays null and the next line
            // throws anyway.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException npe) {
            Log_E("initializeControls NullPointerException " + npe);
        }

        // Get UserData
        UserData userData1 = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userData2 = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userData3 = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profile = databaseHelper.getProfile();
        // The database is closed after these reads; later DatabaseHelper calls in this activity
        // rely on the helper reopening it.
        databaseHelper.closeDB();
        // These are the arguments later passed to the sync calls.
        languageCode = userData1.getValue();
        countryCode = userData2.getValue();
        lastSyncDate = userData3.getValue();
        installationId = profile.getInstallationId();
        serverUrl = profile.getCounUrl();
        dateFormat = profile.getDateFormat();
        membType = profile.getMembType();
        memberId = profile.getMemId();
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode +
                " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate +
                " mCounUrl " + serverUrl + " mMemType " + membType);

        // language configuration
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // The locale is applied before setContentView so the layout and string lookups use the
        // chosen language.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(mNewLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_my_media);

        loadingLayout = findViewById(R.id.my_media_relay_progress);
        emptyRelLayout = findViewById(R.id.my_media_relay_ml_tab);
        tickerView = findViewById(R.id.my_media_textView_title);

        emptyText = findViewById(R.id.my_media_text_no_data);
        emptyText.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.my_media_recycleView);
        recyclerView.setHasFixedSize(true);
        listView = findViewById(R.id.my_media_listView);
        expandableListView = findViewById(R.id.my_media_expandableListView);


        listSwipeRefresh = findViewById(R.id.my_media_listView_swipe_container);
        listSwipeRefresh.setOnRefreshListener(this);
        listSwipeRefresh.setColorSchemeResources(R.color.text_blue);

        categoriesSwipeRefresh = findViewById(R.id.my_media_expandableListView_swipe_container);
        categoriesSwipeRefresh.setOnRefreshListener(this);
        categoriesSwipeRefresh.setColorSchemeResources(R.color.text_blue);

        toolbar = findViewById(R.id.my_media_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(v -> backMethod());

        // The application context is kept rather than the activity, so it is what checkAudioStatus
        // receives.
        activityContext = getApplicationContext();
        Log_E("initializeControls mContext " + activityContext);

        //Set current activity status for audio
        activityResumed = true;

        // Initialize the Audio Shortcut to play/pause audio player
        initializeAudioShortcut();

        // to set media library name
        this.tickerView.setText(getResources().getString(R.string.media_library));

        // loadMyMedia needs the views, toolbar and audio shortcut set up above, since it may show
        // the progress dialog or fill the lists straight away.
        loadMyMedia();


        emptyRelLayout.setOnClickListener(v -> {

            Intent mediaLibraryIntent = new Intent(MyMediaActivity.this, MediaLibraryActivity.class);
            startActivity(mediaLibraryIntent);
        });
    }

    /**
     * Missing keys are written back with their defaults, 11 for MM_Sort and 9 for MMCat_Sort, so
     * later reads find them. The log text mentions 6 and 0 but the code stores 11 and 9.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");

        preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (preferences.contains("MM_Sort")) {
            sortMode = preferences.getInt("MM_Sort", 11);
            Log_E(" initializeSharedPref intSortVal is present val " + sortMode);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 6");
            editor.putInt("MM_Sort", 11);
        }

        if (preferences.contains("MMCat_Sort")) {
            catSortValue = preferences.getInt("MMCat_Sort", 9);
            Log_E(" initializeSharedPref intCatSortVal is present val " + catSortValue);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            editor.putInt("MMCat_Sort", 9);
        }
        // commit() writes synchronously on the calling thread, even when nothing was changed.
        editor.commit();
    }

    /**
     * The two time checks must run first because they set enableMlRegularSync and
     * boughtListSyncExpired, which drive the branches below.
     */
    private void loadMyMedia() {
        checkMlRegularSyncTime();
        checkMlBoughtListSyncTime();

        // With no ML session a regular sync is always tried when online, whatever the time flags
        // say.
        boolean bMlSession = getMLSession();

        if (bMlSession) {
            Log_D("loadMyMedia bMlSession: " + bMlSession);

            // A regular sync takes priority over a bought-list sync; the bought list is only
            // fetched when the regular sync is not due.
            if (enableMlRegularSync) {
                Log_D("loadMyMedia enableMlRegularSync true");
                if (isOnline()) {
                    // If isOnline true => getMlRegularSync check database items existence in server
                    Log_D("loadMyMedia isOnline");
                    Log_D("loadMyMedia mlRegularSync time based called ");
                    showProgressDialog(); // Display progress dialog
                    mlRegularSync(installationId, languageCode, lastSyncDate);
                } else {
                    // If isOnline false => getMyMediaList db call
                    Log_D("loadMyMedia bWiFi false isOnline false");
                    DisplayToast(getResources().getString(R.string.check_internet));
                    // Check ml items validity with bought_date and expiration date
                    checkRevokedMyMLItemsOffline();
                    getMyMediaDataDB();
                }
            } else {
                Log_D("loadMyMedia enableMlRegularSync false");
                if (boughtListSyncExpired) {
                    Log_D("loadMyMedia enableMlBoughtListSync true");

                    if (isOnline()) {
                        // If isOnline true => getMLBoughtList check membership status
                        Log_D("loadMyMedia bWiFi false isOnline true");
                        Log_D("loadMyMedia getMLBoughtList time based called ");
                        // This flag records that a bought-list request was started; it is not
                        // cleared in the handler above.
                        boughtListSyncRequested = true;
                        showProgressDialog(); // Display progress dialog
                        getMLBoughtList();
                    } else {
                        // If isOnline false => getMyMediaList db call
                        Log_D("loadMyMedia bWiFi false isOnline false");
                        DisplayToast(getResources().getString(R.string.check_internet));
                        // Check ml items validity with bought_date and expiration date
                        checkRevokedMyMLItemsOffline();
                        getMyMediaDataDB();
                    }
                } else {
                    Log_D("loadMyMedia enableMlBoughtListSync false");
                    // Check ml items validity with bought_date and expiration date
                    checkRevokedMyMLItemsOffline();
                    getMyMediaDataDB();
                }
            }
        } else {
            Log_D("loadMyMedia bMlSession: " + bMlSession);
            Log_D("loadMyMedia mlRegularSync session based called ");

            if (isOnline()) {
                // If isOnline true => getMlRegularSync check database items existence in server
                Log_D("loadMyMedia bWiFi false isOnline true");
                showProgressDialog(); // Display progress dialog
                mlRegularSync(installationId, languageCode, lastSyncDate);
            } else {
                // If isOnline false => getMyMediaList db call
                Log_D("loadMyMedia bWiFi false isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));
                checkRevokedMyMLItemsOffline();
                getMyMediaDataDB();
            }
        }
    }

    /**
     * Titles are compared after toUpperCase, so "apple" and "Apple" tie. A null title throws
     * NullPointerException, which the IllegalArgumentException catches in sortListByFilter do not
     * handle.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem mediaItem, MediaItem t1) {
            return mediaItem.getItemTitle().toUpperCase().compareTo(t1.getItemTitle().toUpperCase());
        }
    }

    /**
     * Categories are ordered by numeric SortNum first and then by upper-cased title. For example,
     * SortNum 2 comes before 10 numerically, whereas a text comparison would put "10" first. If
     * either SortNum fails checkNull, only titles decide. Integer.parseInt throws
     * NumberFormatException on a non-numeric SortNum.
     */
    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaCategoryItem, MediaCategoryItem t1) {
            if (CheckValues.checkNull(mediaCategoryItem.getSortNum()) && CheckValues.checkNull(t1.getSortNum())) {
                int originalVal = Integer.parseInt(mediaCategoryItem.getSortNum());
                int changeVal = Integer.parseInt(t1.getSortNum());
                int compareVal = Integer.compare(originalVal, changeVal);
                if (compareVal != 0) {
                    return compareVal;
                }
            }
            return mediaCategoryItem.getCatTitle().toUpperCase().compareTo(t1.getCatTitle().toUpperCase());
        }
    }

    /**
     * Same as the ascending comparator, but the operands of the SortNum comparison are swapped.
     * The title tie-break stays A to Z.
     */
    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaCategoryItem, MediaCategoryItem t1) {
            if (CheckValues.checkNull(mediaCategoryItem.getSortNum()) && CheckValues.checkNull(t1.getSortNum())) {
                int originalVal = Integer.parseInt(mediaCategoryItem.getSortNum());
                int changeVal = Integer.parseInt(t1.getSortNum());
                int compareVal = Integer.compare(changeVal, originalVal);
                if (compareVal != 0) {
                    return compareVal;
                }
            }
            return mediaCategoryItem.getCatTitle().toUpperCase().compareTo(t1.getCatTitle().toUpperCase());
        }
    }

    private void mlRegularSync(String mInstallationId, String mLangCode, String mLastSyncDate) {
        // The handler is bound to the main looper, so everything in handleMessage, including the
        // database writes and list refresh, runs on the UI thread after the worker thread below
        // posts its result.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                String msgString = (String) inputMessage.obj;
                try {
                    ArrayList arrMCategory = new ArrayList();
                    ArrayList arrItems = new ArrayList();
                    ArrayList arrFileUpdatedItems = new ArrayList();
                    Log_D("mlRegularSync msgString " + msgString);

                    // "IOException" is a text marker in the response rather than JSON. On a
                    // timeout the cached database data is still shown.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        getMyMediaDataDB();
                        dismissProgressDialog();
                    } else {
                        JSONObject json = new JSONObject(msgString);
                        // A response without Status falls through with no toast and no dismiss, so
                        // the progress indicator stays visible.
                        if (json.has("Status")) {
                            String status = json.getString("Status");
                            Log_D("mlRegularSync status " + status);

                            if (status.equalsIgnoreCase("AI01")) {
                                JSONArray categoryArray = json.getJSONArray("MediaCategories");
                                for (int i = 0; i < categoryArray.length(); i++) {
                                    JSONObject catObject = categoryArray.getJSONObject(i);
                                    String catDesc = catObject.getString("CatDesc");
                                    String catTitle = catObject.getString("CatTitle");
                                    String catId = catObject.getString("CatId");
                                    String sortNum = catObject.getString("SortNum");
                                    String isActive = catObject.getString("IsActive");
                                    String topItems = catObject.getString("topItems");
                                    // checkJson is used for optional keys. The required keys read
                                    // with getString throw if missing, which aborts the whole sync
                                    // into the catch block.
                                    String catImgUrl = CheckValues.checkJson(catObject, "CatImgUrl");
                                    String mcLastUpdated = CheckValues.checkJson(catObject, "MCLastUpdated");
                                    MediaCategory mediaCategory = new MediaCategory();
                                    mediaCategory.setCatDesc(catDesc);
                                    mediaCategory.setCatTitle(catTitle);
                                    mediaCategory.setCatId(catId);
                                    mediaCategory.setSortNum(sortNum);
                                    mediaCategory.setIsActive(isActive);
                                    mediaCategory.setTopItems(topItems);
                                    mediaCategory.setCatImgUrl(catImgUrl);
                                    mediaCategory.setMcLastUpdated(mcLastUpdated);
                                    arrMCategory.add(mediaCategory);
                                }
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);

                                for (int i = 0; i < arrMCategory.size(); i++) {
                                    // Each category is passed to the database as a new object
                                    // built from the parsed fields, in the order the server sent
                                    // them.
                                    databaseHelper.InsertUpdateMediaCategory(new MediaCategory(((MediaCategory) arrMCategory.get(i)).getCatDesc(), ((MediaCategory) arrMCategory.get(i)).getCatTitle(), ((MediaCategory) arrMCategory.get(i)).getCatId(), ((MediaCategory) arrMCategory.get(i)).getSortNum(), ((MediaCategory) arrMCategory.get(i)).getIsActive(), ((MediaCategory) arrMCategory.get(i)).getTopItems(), ((MediaCategory) arrMCategory.get(i)).getCatImgUrl(), ((MediaCategory) arrMCategory.get(i)).getMcLastUpdated()));
                                }

                                // Comma-separated ids whose details must be fetched again
                                JSONArray msShareArray = json.getJSONArray("MediaShareDetail");
                                // An id is appended here whenever the local update for that id
                                // returns false. Every UpdatedItems and FileUpdatedItems id is
                                // always appended. The same id can appear more than once, for
                                // example "12,40,12" when one item is both share-updated and
                                // file-updated.
                                String mUpdateItems = "";
                                for (int i = 0; i < msShareArray.length(); i++) {
                                    JSONObject msObject = msShareArray.getJSONObject(i);
                                    String itemId = msObject.getString("ItemId");
                                    String lastShareDate = CheckValues.checkJson(msObject, "LastShareDate");
                                    String shareCount = CheckValues.checkJson(msObject, "ShareCount");
                                    boolean bState = databaseHelper.updateMediaShareDetailAll(itemId, lastShareDate, shareCount);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                }
                                JSONArray licenseArray = json.getJSONArray("MediaShareLicTitles");
                                List arrMSLicense = new ArrayList();
                                for (int i = 0; i < licenseArray.length(); i++) {
                                    JSONObject msLicenseObject = licenseArray.getJSONObject(i);
                                    String itemId = msLicenseObject.getString("ItemId");
                                    String expiryDate = msLicenseObject.getString("ExpiryDate");
                                    String acquiredDate = msLicenseObject.getString("AcquiredDate");
                                    String msLicensedT = CheckValues.checkJson(msLicenseObject, "MSLicenseType");
                                    String lastShareDate = CheckValues.checkJson(msLicenseObject, "LastShareDate");
                                    String shareCount = CheckValues.checkJson(msLicenseObject, "ShareCount");
                                    boolean bState = databaseHelper.updateMediaShareLicenseAll(itemId, expiryDate, acquiredDate, "Y", msLicensedT, lastShareDate, shareCount);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                    arrMSLicense.add(itemId);
                                }
                                // The revoked-license check runs on the license ids gathered just
                                // above, so it must stay after the loop has collected every id in
                                // MediaShareLicTitles.
                                checkRevokedMsItems(arrMSLicense);
                                JSONArray uItemsArray = json.getJSONArray("ItemIds");
                                for (int i = 0; i < uItemsArray.length(); i++) {
                                    String itemId = uItemsArray.getString(i);
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync ItemIds " + arrItems.size() + " " + arrItems);

                                JSONArray mUpdatedItems = json.getJSONArray("UpdatedItems");
                                for (int i = 0; i < mUpdatedItems.length(); i++) {
                                    String itemId = mUpdatedItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = itemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + itemId;
                                    }
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync UpdatedItems " + arrItems.size() + " " + arrItems);

                                JSONArray fUpdatedItems = json.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < fUpdatedItems.length(); i++) {
                                    String itemId = fUpdatedItems.getString(i);
                                    arrFileUpdatedItems.add(itemId);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = itemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + itemId;
                                    }
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync FileUpdatedItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MyMediaActivity mUpdateItems " + mUpdateItems);
                                // Items whose files changed are handed over here as well as being
                                // queued in mUpdateItems, so their details are fetched again after
                                // this pass.
                                removeFileUpdatedItemIds(arrFileUpdatedItems);

                                JSONArray boughtItems = json.getJSONArray("MLBought");
                                ArrayList arrMLBought = new ArrayList();
                                for (int i = 0; i < boughtItems.length(); i++) {
                                    JSONObject bItemObject = boughtItems.getJSONObject(i);
                                    String itemId = bItemObject.getString("ItemId");
                                    String boughtDate = bItemObject.getString("BoughtDate");
                                    String mlExpiryD = bItemObject.getString("MLExpiryDate");
                                    boolean bState = databaseHelper.checkUpdateBoughtById(itemId, boughtDate, "Y", mlExpiryD);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                    arrMLBought.add(itemId);
                                }
                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                JSONArray topVideosArray = json.getJSONArray("TopVideos");
                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), topVideosArray);

                                checkRevokedMyMLItems(arrMLBought);
                                // This must run after all id lists (ItemIds, UpdatedItems,
                                // FileUpdatedItems, MLBought, MediaShareLicTitles) have been fully
                                // collected, because those lists are what removeOldItemIds
                                // compares against.
                                removeOldItemIds(arrItems, arrMLBought, arrMSLicense);
                                changeMLSession(true);

                                // The sync time is written in UTC, without a zone suffix, such as
                                // "2024-03-05T14:07:09" for 14:07:09 UTC. Both sync keys receive
                                // this same value.
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String currentDateandTime = df.format(Calendar.getInstance().getTime());
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, currentDateandTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, currentDateandTime));

                                // An empty string means nothing needs new details, so the screen
                                // is filled from the database right away. Otherwise the details
                                // call is made and the progress indicator stays up.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MyMediaActivity mUpdateItems is present ");
                                    callMLItemDetailsApi(installationId, mLangCode, mUpdateItems);
                                } else {
                                    Log_E("MyMediaActivity mUpdateItems is not present load db ");
                                    getMyMediaDataDB();
                                    dismissProgressDialog();
                                }
                            } else if (status.equalsIgnoreCase("AI02")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI03")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI04")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI05")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                }
            }
        };
        // The network call runs on a plain background thread. Its only link back to the UI is the
        // single message sent to the handler.
        new Thread() {
            @Override
            public void run() {
                String msgResponse = null;
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String urlAddress = ApiConstants.mainLiveURL + ApiConstants.MLRegularSync;
                    msgResponse = myHttpSecureConnection.mlRegularSync(urlAddress, mInstallationId, mLangCode, mLastSyncDate);
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                }
                // msgResponse stays null when the request throws, so the handler receives a null
                // obj. msgString.equalsIgnoreCase then throws inside the try, and the catch only
                // logs and dismisses the progress indicator without loading the database.
                Message msg = handler.obtainMessage(1, msgResponse);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * A locally stored media pack is deleted only when it is absent from arrMPAvailable and is not
     * marked purchased. Purchased packs are kept even when the server no longer lists them.
     */
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {
        List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);

        for (int i = 0; i < arrMPIdTableList.size(); i++) {
            // indexOf relies on equals, so ids must match exactly in both case and format.
            int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + (String) arrMPIdTableList.get(i));
                boolean bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(i));
                Log_D("removeOldMediaPacks bState " + bState);
                if (!bState) {
                    int delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(i));
                    Log_E("removeOldMediaPacks delMP " + delMP);
                }
            }
        }
    }

    /**
     * An explicitly requested bought-list sync shows a blocking dialog that cannot be cancelled,
     * and the request flag is reset so only one dialog is shown per request. Otherwise the
     * indicator is the spinner of whichever swipe layout is visible, and none is shown if both are
     * hidden.
     */
    private void showProgressDialog() {
        if (boughtListSyncRequested) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            boughtListSyncRequested = false;
        } else {
            if (listSwipeRefresh.getVisibility() == View.VISIBLE) {
                if (!listSwipeRefresh.isRefreshing()) {
                    listSwipeRefresh.setRefreshing(true);
                }
            } else if (categoriesSwipeRefresh.getVisibility() == View.VISIBLE) {
                if (!categoriesSwipeRefresh.isRefreshing()) {
                    categoriesSwipeRefresh.setRefreshing(true);
                }
            }
        }
    }

    /**
     * sortMode 1 and 2 order allMediaList by created date, ascending then reversed. Modes 3 and 4
     * do the same by title. Modes 5 and 6 sort boughtItems and freeItems instead, with
     * freeItems always reversed. Any other value leaves the media lists untouched.
     */
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + sortMode);
        if (sortMode == 1) {
            try {
                // IllegalArgumentException is caught because the sort can report a comparator that
                // breaks its contract. The list is then left in whatever order the sort reached.
                Collections.sort(allMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 2) {
            try {
                Collections.sort(allMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Reversing after an ascending sort also reverses the order of equal elements.
            Collections.reverse(allMediaList);
        } else if (sortMode == 3) {
            try {
                Collections.sort(allMediaList, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 4) {
            try {
                Collections.sort(allMediaList, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(allMediaList);
        } else if (sortMode == 5) {
            try {
                Collections.sort(boughtItems, new SortByBoughtDate());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            try {
                Collections.sort(freeItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(freeItems);
        } else if (sortMode == 6) {
            try {
                Collections.sort(boughtItems, new SortByBoughtDate());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(boughtItems);
            try {
                Collections.sort(freeItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(freeItems);
        }

        if (catSortValue == 9) {
            try {
                Collections.sort(categoryItems, new SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter category sort IllegalArgumentException " + e);
            }
        } else if (catSortValue == 10) {
            try {
                Collections.sort(categoryItems, new SortBySortNumAndTitleDescending());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter category sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 12) {
            // Favorites first, each group newest first
            List arrFavYes = new ArrayList(), arrOthers = new ArrayList();
            for (MediaItem mediaItem : allMediaList) {
                if (CheckValues.checkNull(mediaItem.getMsFavorite())) {
                    if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")) {
                        arrFavYes.add(mediaItem);
                    } else {
                        arrOthers.add(mediaItem);
                    }
                } else {
                    arrOthers.add(mediaItem);
                }
            }
            try {
                Collections.sort(arrFavYes, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrFavYes);
            try {
                Collections.sort(arrOthers, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrOthers);
            // allMediaList is cleared and refilled in place rather than replaced, so any holder of
            // the same list reference sees the regrouped order.
            allMediaList.clear();
            allMediaList.addAll(arrFavYes);
            allMediaList.addAll(arrOthers);
        }
    }


    // Polls the download state every second and refreshes the list when downloads finish or are cancelled.
    private void startTimer() {
        int delay = 100;
        int period = 1000;

        // A null timer means the previous one was cancelled by the branch below, since a cancelled
        // Timer cannot take new tasks. A live timer is reused, and each call adds one more task to
        // it.
        if (downloadTimer == null) {
            downloadTimer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (DownloadConstants.downCepIdList != null) {
                    // downloadingIds and downloadStates are parallel lists: index i in one matches
                    // index i in the other. Any add or remove must touch both at the same index.
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.
                                downCompletedIdList.size() > 0) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.
                                    get(i));
                            if (tempPos != -1) {
                                Log.i("timer", "MyMediaActivity N21MobileAppInfo.downCompletedIdList " + i
                                        + " tempPos " + tempPos + " item id is present " +
                                        downloadingIds.get(i));
                                String statusStr = downloadStates.get(i).get("status");
                                // The state only moves from "false" to "true" once, so
                                // UpdateUIList runs a single time per finished download even
                                // though the timer keeps finding the id in downCompletedIdList
                                // every second.
                                if (statusStr.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MyMediaActivity status ").append(statusStr)
                                            .append(" updating ").append(i).append(
                                            " " + "" + "arrDownloadingHashMapID and UI");

                                    String mediaIdStr = downloadStates.get(i).get("id");

                                    // A fresh map replaces the entry rather than editing it,
                                    // keeping the same "id" and flipping "status" to "true" and
                                    // "cancel" to "false".
                                    HashMap<String, String> hashnew = new HashMap<String, String>();
                                    hashnew.put("id", mediaIdStr);
                                    hashnew.put("status", "true");
                                    hashnew.put("cancel", "false");
                                    downloadStates.set(i, hashnew);
                                    UpdateUIList();
                                } else {
                                    new StringBuilder().append("MyMediaActivity status ").append(statusStr)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append(downloadingIds.get(i));
                                }
                            } else {
                                new StringBuilder().append("MyMediaActivity N21MobileAppInfo.downCompletedIdList ")
                                        .append(i).append(" not matched list tempPos ").append(tempPos);
                            }
                        }
                        int tempPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (tempPos != -1) {
                            Log.i("timer", "MyMediaActivity DownloadService.cancelFileId " + i
                                    + " canPos " + tempPos + " item id is present " + downloadingIds.get(i));
                            if (DownloadService.cancelFileStatus == true) {
                                String statusStr = downloadStates.get(tempPos).get("cancel");
                                if (statusStr.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MyMediaActivity cancel ").append(statusStr)
                                            .append(" updating ").append(i).append(
                                            " " + "" + "arrDownloadingHashMapID and UI");
                                    String mediaIdStr = downloadStates.get(tempPos).get("id");
                                    HashMap<String, String> hashnew = new HashMap<String, String>();
                                    hashnew.put("id", mediaIdStr);
                                    hashnew.put("status", "false");
                                    hashnew.put("cancel", "true");
                                    downloadStates.set(tempPos, hashnew);
                                    UpdateUIList();
                                    // Both parallel lists lose index tempPos together so they stay
                                    // the same length, and i steps back when it is at or past it.
                                    // The bounds check keeps remove from throwing if the lists shrank.
                                    if (tempPos >= 0 && tempPos < downloadingIds.size()) {
                                        Log.i("timer", "MyMediaActivity cancel arrDownloadingHashMapID " +
                                                "before size " + downloadStates.size());
                                        downloadStates.remove(tempPos);
                                        downloadingIds.remove(tempPos);
                                        Log.i("timer", "MyMediaActivity cancel arrDownloadingHashMapID " +
                                                "after size " + downloadStates.size());
                                        if (tempPos <= i) {
                                            i--;
                                        }
                                    }
                                } else {
                                    new StringBuilder().append("MyMediaActivity cancel ").append(statusStr)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append(downloadingIds.get(i));
                                }
                                // Clearing the flag means one cancel request from DownloadService
                                // is acted on once, not on every later tick.
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // All three downComplete values end the same way. Polling stops, the timer is
                    // dropped so startTimer can create a new one, and the list gets its final
                    // refresh.
                    if (DownloadConstants.downComplete == 2) {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    } else {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };
        // The first run comes 100 ms after scheduling and later runs every 1000 ms, all on the
        // Timer's own thread rather than the UI thread.
        downloadTimer.schedule(timerTask, delay, period);
    }

    /**
     * Builds the grouped data for the expandable list: an optional "recently added" group first,
     * then one group per category. Groups are encoded as parallel title, description and item
     * lists, and only a group's first row has a non-empty title.
     */
    private void updateMediaCategory() {

        mediaItems = new ArrayList<>();

        List<String> catTitleListTempFinal = new ArrayList<>();
        List<String> catDescListTempFinal = new ArrayList<>();

        for (int i = 0; i < categoryItems.size(); i++) {
            List<MediaItem> allMediaList = categoryItems.get(i).getMediaItem();

            List<String> catTitleListTemp = new ArrayList<>();
            List<String> catDescListTemp = new ArrayList<>();

            mediaItems.addAll(allMediaList);

            int size1 = allMediaList.size();
            for (int j = 0; j < size1; j++) {

                // Only the first item of a category carries the header, as "title (count)". A
                // category with 3 items gives ["News (3)", "", ""]. A category with no items adds
                // nothing, so it gets no group.
                if (j == 0) {
                    catTitleListTemp.add(categoryItems.get(i).getCatTitle() + " (" + size1 + ")");
                    catDescListTemp.add(categoryItems.get(i).getCatDesc());
                } else {
                    catTitleListTemp.add("");
                    catDescListTemp.add("");
                }
            }

            catTitleListTempFinal.addAll(catTitleListTemp);
            catDescListTempFinal.addAll(catDescListTemp);


            Log_E("updateMediaCategory allMediaList" +
                    " pos " + i + " size1 " + allMediaList.size() +
                    " total " + mediaItems.size() +
                    " catTitleListTemp " + catTitleListTemp);

        }

        List<MediaItem> allMediaListDefault;
        allMediaListDefault = mediaItems;

        List<MediaItem> recentNewArrList = new ArrayList<>();
        for (MediaItem mediaItem : allMediaListDefault) {

            long daysCount = N21MobileAppInfo.getDaysFromCurrentDate(mediaItem.getDateCreated());

            // The absolute value keeps items dated up to 60 days on either side of today. Items
            // must also have recentlyAdded set to "Y".
            if (Math.abs(daysCount) <= 60) {
            } else {
                continue;
            }
            if (CheckValues.checkNull(mediaItem.getRecentlyAdded())) {
            } else {
                continue;
            }
            if (mediaItem.getRecentlyAdded().equalsIgnoreCase("Y")) {
            } else {
                continue;
            }
            recentNewArrList.add(mediaItem);
        }

        try {
            Collections.sort(recentNewArrList, new SortByDateCreated());
        } catch (IllegalArgumentException e) {
            Log_E("sortListByFilter date sort " + "IllegalArgumentException " + e);
        }

        // Reversing the comparator's order puts what it ranks last at the top. The cap of 10 then
        // keeps the first ten after that reversal.
        Collections.reverse(recentNewArrList);

        if (recentNewArrList.size() > 10) {
            // subList returns a view backed by the larger list, not a copy.
            recentNewArrList = recentNewArrList.subList(0, 10);
        }

        List<String> catTitleListTemp = new ArrayList<>();
        List<String> catDescListTemp = new ArrayList<>();
        List<MediaCatItem> allMediaListTemp = new ArrayList<>();
        for (int i = 0; i < recentNewArrList.size(); i++) {

            if (i == 0) {
                catTitleListTemp.add(getResources().getString(com.weltaren.R.string.recently_added) + " (" +
                        recentNewArrList.size() + ")");
            } else {
                catTitleListTemp.add("");
            }
            catDescListTemp.add("");
            MediaCatItem catItem = new MediaCatItem();
            catItem.setMediaitem(recentNewArrList.get(i));
            // "AAAA" stands in as the category id for every entry of the recently added group.
            // Real items keep their own getMediaCatId value.
            catItem.setCatId("AAAA");
            allMediaListTemp.add(catItem);

        }

        List<MediaCatItem> mediaCatItems = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaCatItem catItem = new MediaCatItem();
            catItem.setMediaitem(mediaItems.get(i));
            catItem.setCatId(mediaItems.get(i).getMediaCatId());
            mediaCatItems.add(catItem);
        }

        List<MediaCatItem> allMediaListFinal1 = new ArrayList<>();
        List<String> catTitleArray = new ArrayList<>();
        List<String> catDescArray = new ArrayList<>();

        // Values 9 and 10 build the same order. Any other value leaves all three lists empty, so
        // no groups are built and the empty text shows.
        if (catSortValue == 9) {
            catTitleArray.addAll(catTitleListTemp);
            catTitleArray.addAll(catTitleListTempFinal);
            catDescArray.addAll(catDescListTemp);
            catDescArray.addAll(catDescListTempFinal);
            allMediaListFinal1.addAll(allMediaListTemp);
            allMediaListFinal1.addAll(mediaCatItems);
        } else if (catSortValue == 10) {
            catTitleArray.addAll(catTitleListTemp);
            catTitleArray.addAll(catTitleListTempFinal);
            catDescArray.addAll(catDescListTemp);
            catDescArray.addAll(catDescListTempFinal);
            allMediaListFinal1.addAll(allMediaListTemp);
            allMediaListFinal1.addAll(mediaCatItems);
        }

        Log_E("updateMediaCategory intCatSortVal" + catSortValue);
        Log_E("updateMediaCategory total size allMediaListDefault " +
                allMediaListDefault.size() + " catTitleList " + catTitleListTempFinal.size() +
                " allMediaListFinal " + allMediaListFinal1.size());

        groupList = new ArrayList<>();
        List<MediaCatItem> allMediaList = null;
        childDataMap = new HashMap<>();
        String catTitleGroup = "";
        String catDescGroup = "";
        // A non-empty title starts a new group. A blank title appends to the group started last.
        // This relies on the first entry always having a title, which the "title (count)" format
        // guarantees.
        for (int i = 0; i < catTitleArray.size(); i++) {

            if (CheckValues.checkNull(catTitleArray.get(i))) {
                catTitleGroup = catTitleArray.get(i);
                catDescGroup = catDescArray.get(i);
                groupList.add(new ListDataGroup(catTitleGroup, catDescGroup));
                allMediaList = new ArrayList<>();
                allMediaList.add(allMediaListFinal1.get(i));

            } else {
                allMediaList.add(allMediaListFinal1.get(i));
            }
            // The map is keyed by group title. If two categories produce the same "title (count)",
            // the later list replaces the earlier one in childDataMap while groupList still holds
            // both headers.
            childDataMap.put(catTitleGroup, allMediaList);
        }

        String startDate = N21MobileAppInfo.getTodaysDate();
        // The share list runs from today to the date returned for 15. Only non-null item ids are
        // passed to the adapter.
        String endDate = N21MobileAppInfo.getFifteenthDate(15);
        List<String> msItemIds = new ArrayList<>();
        for (MediaItem item : databaseHelper.getMyMediaShareList(startDate, endDate).getMediaItemList()) {
            if (CheckValues.checkNull(item.getItemId())) {
                msItemIds.add(item.getItemId());
            }
        }

        expandableAdapter = new ExpandableListViewAdapter(MyMediaActivity.this, groupList,
                childDataMap, msItemIds);
        expandableAdapter.setUpdateFavoriteListener(this);
        expandableListView.setAdapter(expandableAdapter);
        // Only the expandable list stays visible, and the recycler and plain list views are
        // hidden.
        recyclerView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        getExpandedIds();
        // This is reset only after getExpandedIds has run, so that call sees the value from before
        // this rebuild.
        defaultExpanded = true;

        // The empty text follows the combined item count. It shows when there are no items even if
        // the adapter was set.
        if (allMediaListFinal1.size() > 0) {
            emptyText.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

	List<Integer> idsExpandList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeControls();
	}

	private void updateMenuItems() {
		MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_my_media_refresh);
		menuItem.setVisible(false);

		MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_my_media_search);

		MenuItem item_mt = toolbar.getMenu().findItem(R.id.menu_my_media_title);
		MenuItem item_dr = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
		MenuItem item_da = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);
		MenuItem item_ms = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
		MenuItem item_mcat = toolbar.getMenu().findItem(R.id.menu_my_media_category);
		MenuItem item_mf = toolbar.getMenu().findItem(R.id.menu_my_media_favorite);
		MenuItem item_mml = toolbar.getMenu().findItem(R.id.menu_ml_options);
		MenuItem item_me = toolbar.getMenu().findItem(R.id.menu_my_expand_collapse_all);
		item_me.setVisible(true);

		// The options item is shown for sortMode 11, or when speaker grouping is selected
		// (catSortValue 7 or 8).
		if(sortMode == 11  ||
				catSortValue == 7  ||
				catSortValue == 8  ){
			item_mml.setVisible(true);
		}else {
			item_mml.setVisible(false);
		}
		if(allExpanded){
			item_me.setTitle(getResources().getString(R.string.collapse_all));
			item_me.setIcon(R.drawable.collapse_all);
		}else{
			item_me.setTitle(getResources().getString(R.string.expand_all));
			item_me.setIcon(R.drawable.expand_all);

		}

		SpannableStringBuilder header = new SpannableStringBuilder();
		header.append(getFilterWithIconRight(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_up));
		SpannableStringBuilder header1 = new SpannableStringBuilder();
		header1.append(getFilterWithIconRight(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_down));
		SpannableStringBuilder header2 = new SpannableStringBuilder();
		header2.append(getFilterWithIconRight(getResources().getString(R.string.media_category), R.drawable.menu_arrow_up));
		SpannableStringBuilder header3 = new SpannableStringBuilder();
		header3.append(getFilterWithIconRight(getResources().getString(R.string.media_category), R.drawable.menu_arrow_down));
		SpannableStringBuilder header4 = new SpannableStringBuilder();
		header4.append(getFilterWithIconRight(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));
		SpannableStringBuilder header5 = new SpannableStringBuilder();
		header5.append(getFilterWithIconRight(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));
		SpannableStringBuilder header6 = new SpannableStringBuilder();
		header6.append(getFilterWithIconRight(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));
		SpannableStringBuilder header7 = new SpannableStringBuilder();
		header7.append(getFilterWithIconRight(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));
		SpannableStringBuilder header8 = new SpannableStringBuilder();
		header8.append(getFilterWithIconRight(getResources().getString(R.string.title), R.drawable.menu_arrow_up));
		SpannableStringBuilder header9 = new SpannableStringBuilder();
		header9.append(getFilterWithIconRight(getResources().getString(R.string.title), R.drawable.menu_arrow_down));
		SpannableStringBuilder header10 = new SpannableStringBuilder();
		header10.append(getFilterWithIconRight(getResources().getString(R.string.Favorites), R.drawable.favorite_menu_item_icon));
		SpannableStringBuilder header11 = new SpannableStringBuilder();
		header11.append(getFilterWithIconRight(getResources().getString(R.string.Favorites), R.drawable.unfavorite_menu_item_icon));

		// Only the item matching the active sort gets the arrow or icon header; the others get
		// their plain title. Modes not listed leave the titles as they are.
		if (sortMode == 1) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(header4);
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 2) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(header5);
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 3) {
			item_mt.setTitle(header8);
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 4) {
			item_mt.setTitle(header9);
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 5) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(header);
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 6) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(header1);
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 12) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header10);
		}

		// Runs after the sortMode block and overwrites every title. Whenever catSortValue is 7 to
		// 11, any sortMode arrow is therefore lost. The initial value 9 marks the category item.
		if (catSortValue == 7) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(header6);
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (catSortValue == 8) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(header7);
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (catSortValue == 9) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(header2);
			item_mf.setTitle(header11);
		} else if (catSortValue == 10) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(header3);
			item_mf.setTitle(header11);
		} else if (catSortValue == 11) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			// catSortValue 11 shows the same downward category header as 10.
			item_mcat.setTitle(header3);
			item_mf.setTitle(header11);
		}
		// The ticker is hidden while the search box is open and shown again when it closes.
		MenuItemCompat.setOnActionExpandListener(searchItem,  new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				tickerView.setVisibility(View.GONE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				tickerView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		searchView = ((SearchView) searchItem.getActionView());
		searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.my_media));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String string) {
				Log_D("MyMediaActivity searchView query submit " + string);
				String query = string.trim();
				// Trailing and leading spaces are trimmed, and a search already in progress is
				// ignored. After the isEmpty check the length is at least 1, so the minimum-length
				// branch cannot be reached.
				if (!TextUtils.isEmpty(query) && !isLoading) {
					Log_D("MyMediaActivity searchView searchEnable is false, start to search");
					isLoading = true;
					if (query.length() < 1) {
						DisplayToast(getResources().getString(R.string.search_min_char));
						isLoading = false;
						return false;
					} else {
						// The flag is cleared before the database queries run, so it only guards
						// re-entry within this check.
						isLoading = false;
						// Bought items plus active free items that are not bought
						List<MediaItem> myMediaListSearch =
								databaseHelper.getMediaSearch(query, "bought='Y' AND ");
						List<MediaItem> freeMediaListSearch = databaseHelper.getMediaSearch(query,
								"is_active='Y' AND credits='0' AND bought='N' AND ");
						Log_D("myMediaListSearch " + myMediaListSearch.size() +
								" freeMediaListSearch " + freeMediaListSearch.size());
						List<MediaItem> allMediaListSearch = new ArrayList<>();
						allMediaListSearch.addAll(myMediaListSearch);
						allMediaListSearch.addAll(freeMediaListSearch);
						Log_D("allMediaListSearch " + allMediaListSearch.size() +
								" allMediaListSearch " + allMediaListSearch);
						// The search screen opens only when at least one local result exists;
						// otherwise a toast is shown. On success the search view is collapsed and
						// the menu is rebuilt, which attaches fresh listeners.
						if (allMediaListSearch.size() > 0) {
							Bundle extras = new Bundle();
							extras.putString("searchText", query);
							extras.putBoolean("viewAll", false);
							extras.putBoolean("MyMedia", true);
							Intent detailsActivity = new Intent(MyMediaActivity.this, MLSearchActivity.class);
							detailsActivity.putExtras(extras);
							startActivity(detailsActivity);

							searchView.onActionViewCollapsed();
							// The menu is cleared before it is inflated again, so items are not
							// added twice.
							toolbar.getMenu().clear();
							updateToolbar();
							tickerView.setVisibility(View.VISIBLE);
						} else {
							DisplayToast(getResources().getString(R.string.no_results_found));
						}
					}
				} else {
					Log_D("MyMediaActivity searchView searchEnable is already true");
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return false;
			}
		});
	}

	/**
	 * Rebuilds the expandable list grouped by speaker. It hides the other two list views and
	 * replaces groupList and childDataMap.
	 */
	private void updateSpeakerAdapter(List<MediaItem> allMediaList) {
		List<String> speakerList = new ArrayList<>();

		for (int i = 0; i < allMediaList.size(); i++) {
			// Collects each distinct speaker name once, in first-seen order. The check is
			// case-sensitive, but the grouping below matches names ignoring case. Two names that
			// differ only in case would each pull in all items of both, so those items would
			// appear twice.
			String bioName = allMediaList.get(i).getBioName() != null ? allMediaList.get(i).getBioName() : "";
			if (!speakerList.contains(bioName))
				speakerList.add(bioName);
		}
		//Alphabetical sorting
		Log_D("updateSpeakerAdapter uniqueSpeakerList size " + speakerList.size() + " " +
				allMediaList.size());
		// The speaker order is case-insensitive ascending. catSortValue 8 reverses it into
		// descending order.
		Collections.sort(speakerList, new Comparator<String>() {
			@Override
			public int compare(String item1, String item2) {
				return item1.compareToIgnoreCase(item2);
			}
		});
		if (catSortValue == 8)
			Collections.reverse(speakerList);
		List<MediaItem> allMediaListTemp = new ArrayList<MediaItem>();
		List<String> catTitleList = new ArrayList<>();
		for (int i = 0; i < speakerList.size(); i++) {
			Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + speakerList.get(i));
			List<MediaItem> mList = new ArrayList<MediaItem>();
			for (int j = 0; j < allMediaList.size(); j++) {
				if (speakerList.get(i).equalsIgnoreCase(allMediaList.get(j).getBioName() != null ? allMediaList.get(j).getBioName() : "")) {
					mList.add(allMediaList.get(j));
				}
			}
			// Within one speaker, sortMode 3 sorts items by title ascending and 4 by title
			// descending. Any other mode keeps the order the items had in allMediaList. A failed
			// sort is only logged, so the group is still shown.
			if (sortMode == 3) {
				try {
					Collections.sort(mList, new SortByTitle());
				} catch (IllegalArgumentException e) {
					Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
				}
			} else if (sortMode == 4) {
				try {
					Collections.sort(mList, new SortByTitle());
				} catch (IllegalArgumentException e) {
					Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
				}
				// Runs even when the sort above threw, so the group is then shown in reversed
				// original order.
				Collections.reverse(mList);
			}
			allMediaListTemp.addAll(mList);
			// Builds one title per item: the first item carries "Name (count)" and the others get
			// "", which marks them as members of the same group. For example, 3 items by one
			// speaker give ["Name (3)", "", ""].
			List<String> catTitleListTemp = new ArrayList<>();
			for (int m = 0; m < mList.size(); m++) {
				if (m == 0) {
					// An empty speaker name is shown under the "others" label instead of a blank
					// header.
					if (speakerList.get(i).equalsIgnoreCase("")) {
						catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mList.size() + ")");
					} else {
						catTitleListTemp.add(speakerList.get(i) + " (" + mList.size() + ")");
					}
				} else
					catTitleListTemp.add("");
			}
			catTitleList.addAll(catTitleListTemp);
			Log_E("updateSpeakerAdapter allMediaList pos " + i + " size1 " + mList.size()
					+ " total " + allMediaListTemp.size() +
					" catTitleListTemp " + catTitleListTemp);
		}
		Log_E("updateSpeakerAdapter total size allMediaList " + allMediaListTemp.size() +
				" catTitleList " + catTitleList.size());

		List<MediaCatItem> mediaCatItems = new ArrayList<>();
		for (int i = 0; i < allMediaListTemp.size(); i++) {
			MediaCatItem item = new MediaCatItem();
			item.setMediaitem(allMediaListTemp.get(i));
			item.setCatId(allMediaListTemp.get(i).getMediaCatId());
			mediaCatItems.add(item);
		}
		List<MediaCatItem> childList = null;

		groupList = new ArrayList();
		childDataMap = new HashMap();
		String catTitleGroup = "";
		// Each group starts at a non-empty title entry and runs until the next one. Only the first
		// item of a speaker has a title; the rest have "", so they are appended to the current
		// group's child list. The lists line up index for index, so catTitleList and mediaCatItems
		// must stay the same length.
		for (int i = 0; i < catTitleList.size(); i++) {
			if (CheckValues.checkNull(catTitleList.get(i))) {
				catTitleGroup = catTitleList.get(i);
				groupList.add(new ListDataGroup(catTitleGroup, ""));
				childList = new ArrayList<>();
				childList.add(mediaCatItems.get(i));
			} else {
				childList.add(mediaCatItems.get(i));
			}
			// The same child list is put again under the same key on every row, so the map holds
			// the finished list once the loop moves to the next group. Two speakers whose title
			// strings are equal, name plus count, would share one key and the later list would
			// replace the earlier one.
			childDataMap.put(catTitleGroup, childList);
		}

		// Item ids shared from today through the date given by getFifteenthDate(15) are passed to
		// the adapter. Items without an id are skipped.
		String startDate = N21MobileAppInfo.getTodaysDate();
		String endDate = N21MobileAppInfo.getFifteenthDate(15);
		List<String> msItemIds = new ArrayList<>();
		for (MediaItem item :
				databaseHelper.getMyMediaShareList(startDate, endDate).getMediaItemList()) {
			if (CheckValues.checkNull(item.getItemId())) {
				msItemIds.add(item.getItemId());
			}
		}
		expandableAdapter = new ExpandableListViewAdapter(this, groupList, childDataMap, msItemIds);
		expandableAdapter.setUpdateFavoriteListener(this);
		expandableListView.setAdapter(expandableAdapter);
		recyclerView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		expandableListView.setVisibility(View.VISIBLE);
		// Groups that were open before are reopened after the new adapter is set. defaultExpanded
		// is then reset.
		getExpandedIds();
		defaultExpanded = true;

		// The empty message depends on the items that were grouped, not on the number of groups.
		if (mediaCatItems.size() > 0)
			emptyText.setVisibility(View.GONE);
		else
			emptyText.setVisibility(View.VISIBLE);
	}

	private void updateToolbar() {
		// updateMenuItems looks items up in this menu, so it has to be inflated first.
		toolbar.inflateMenu(R.menu.menu_my_media);
		toolbar.setOnMenuItemClickListener(this);

		updateMenuItems();

	}

	/**
	 * Any failure while showing the toast is swallowed.
	 */
	public void DisplayToast(String string) {
		try {
            Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e) {
        }
	}

	public void Log_D(String string) {
		N21MobileAppInfo.N21Log_D("N21Mobile", "MyMediaActivity " + string);
	}
	public void Log_E(String string) {
		N21MobileAppInfo.N21Log_E("N21Mobile", "MyMediaActivity " + string);
	}

	/**
	 * Expands each stored group position. A position that fails to expand is skipped without
	 * stopping the rest.
	 */
	public void getExpandedIds() {

			Log_D("getExpandedIds called  idsExpandList: " + idsExpandList.toString());
			if(idsExpandList != null)
			{
				int size = idsExpandList.size();
				for (int i = 0; i < size; i++)
				{
					if(expandableListView != null) {
						try {
							expandableListView.expandGroup(idsExpandList.get(i));
						} catch (Exception e) {
						}
					}
				}
			}
	}
	/**
	 * Returns false when the "ML_Session" key is absent. It also sets the preferences field as a
	 * side effect.
	 */
	public boolean getMLSession() {
		boolean isExist = false;
		preferences = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
		Log_E("MyMediaActivity getMLSession");
		if (preferences.contains("ML_Session")) {
			isExist = preferences.getBoolean("ML_Session", false);
			Log_D("MyMediaActivity getMLSession contains MLSession bMedia " + isExist);
		}
		return isExist;
	}

	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so the next onResume checks the audio status again. The receiver is unregistered
        // here to pair with its registration in onResume.
        activityResumed = false;
        unregisterReceiver(audioAnimationReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        // From here on the expansion state is restored from expandedGroupIds rather than using the
        // default expansion.
        defaultExpanded = false;
        Log_D("onRestart  saveExpandedState " + defaultExpanded);
        // A pending favorites change needs a full reload from the database. Otherwise only
        // playlist and play-item data are refreshed and the current adapter is redrawn.
        if (N21MobileAppInfo.refreshFavorites) {
            getMyMediaDataDB();
            N21MobileAppInfo.refreshFavorites = false;
        } else {
            getPlayListValues();
            getPlayItemIds();
            // Category sort values 7 to 10 are shown in the expandable list, and every other mode
            // uses the flat list. Only the adapter that is in use gets refreshed.
            if (catSortValue == 7 || catSortValue == 8 || catSortValue == 9 || catSortValue == 10) {
                if (expandableAdapter != null) {
                    expandableAdapter.notifyDataSetChanged();
                }
            } else{
                if (mediaListAdapter != null) {
                    mediaListAdapter.notifyDataSetChanged();
                }
            }
        }
            // Set here so onResume, which runs right after onRestart, does not call
            // checkAudioStatus a second time.
            activityResumed = true;
            checkAudioStatus(activityContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log_E("onResume called");
        // activityResumed is true only when onRestart has already checked the audio status during
        // this resume.
        if (!activityResumed) {
            Log_E("onResume activityResumed " + activityResumed);
            checkAudioStatus(activityContext);
        }

        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        activityResumed = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);
        // Android 13 and later need an explicit export flag for runtime receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioAnimationReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioAnimationReceiver, intentFilter);
        }
    }

    @Override
    public void onRefresh() {
        // check for internet connection
        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            // Shows the progress dialog before the sync starts. The dialog is dismissed in
            // onMLItemDetailsResponse.
            mlRegularSync(installationId, languageCode, lastSyncDate);

        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    public void onUpdateFavorite() {
        Log_D("onUpdateFavorite called");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_my_expand_collapse_all: {
                if (expandableAdapter != null) {
                    // Expands or collapses every group based on allExpanded, then flips the flag.
                    // If there is no expandable adapter, only the menu items are updated.
                    if (allExpanded) {
                        allExpanded = false;
                        // collapse all groups
                        for (int i = 0, count = expandableAdapter.getGroupCount(); i < count; i++) {
                            expandableListView.collapseGroup(i);
                        }
                    } else {
                        allExpanded = true;
                        // expand all groups
                        for (int i = 0, count = expandableAdapter.getGroupCount(); i < count; i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                }
                updateMenuItems();
            }
            return true;
            case R.id.menu_my_media_date_acquired: {
                Log_D(" date acquire sort" + " intSortVal " + sortMode);
                // Pressing the same menu item again switches between modes 5 and 6. The category
                // value 0 leaves the category grouping turned off.
                if (sortMode == 6) {
                    changeMMFilter(5, 0);
                } else{
                    changeMMFilter(6, 0);
                }
                Log_D(" date acquire sort" + " after intSortVal " + sortMode);
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_title: {

                Log_D(" title sort ");
                // Switches between modes 3 and 4 each time the item is pressed.
                if (sortMode == 3) {
                    changeMMFilter(4, 0);
                } else{
                    changeMMFilter(3, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_date_release: {
                Log_D(" date sort ");
                // Switches between modes 1 and 2 each time the item is pressed.
                if (sortMode == 2) {
                    changeMMFilter(1, 0);
                } else{
                    changeMMFilter(2, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_category: {
                // Changing the grouping makes the old expanded positions meaningless, so the saved
                // state and the expand-all flag are reset.
                defaultExpanded = false;
                idsExpandList.clear();

                allExpanded = false;

                // Switches the category grouping between 9 and 10, and the item sort is set to
                // mode 11.
                if (catSortValue == 9) {
                    changeMMFilter(11, 10);
                } else{
                    changeMMFilter(11, 9);
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_favorite: {

                Log_D(" favorite sort ");
                sortMode = 12;
                changeMMFilter(12, 0);

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_speaker: {
                defaultExpanded = false;
                idsExpandList.clear();

                allExpanded = false;

                // Date sort modes 5 and 6 are kept, and any other sort mode changes to 6. The
                // category value switches between 7 and 8.
                if (sortMode == 5 || sortMode == 6) {
                    if (catSortValue == 7) {
                        changeMMFilter(sortMode, 8);
                    } else{
                        changeMMFilter(sortMode, 7);
                    }
                }else{
                    if (catSortValue == 7) {
                        changeMMFilter(6, 8);
                    } else{
                        changeMMFilter(6, 7);
                    }
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

        }
        return false;
    }

    @Override
    public void onMLItemDetailsResponse(String result, String code) {
        try {
            if (result == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (result.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (code.equalsIgnoreCase("AJ01")) {
                // success, nothing to report
            } else if (code.equalsIgnoreCase("AJ02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ05")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
            }
            dismissProgressDialog();
        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }
        getMyMediaDataDB();
    }

    /**
     * Deletes the downloaded media file of every media-library download whose id appears in
     * arrItems. Only the file on disk is removed, and the download record stays.
     */
    protected void removeFileUpdatedItemIds(ArrayList arrItems) {

        ArrayList<String> downIdListVal = databaseHelper.getDownloadIdList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib).getIdList();

        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + downIdListVal.size() + " " + downIdListVal);

        // check each downloaded item and remove the files of updated items
        for (int i = 0; i < downIdListVal.size(); i++) {
            // indexOf uses equals, so this works only if arrItems holds Strings in the same form
            // as the download ids.
            int tempPosVal = arrItems.indexOf(downIdListVal.get(i));
            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " not present downIdList val " + downIdListVal.get(i));
            } else{
                // item is present, so delete its downloaded media file
                Log_E("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " present downIdList val " + downIdListVal.get(i));

                File mFilesDirectory = AppFolders.getMediaFolder(getApplicationContext());
                Log_D("removeFileUpdatedItemIds " + mFilesDirectory.toString());

                Downloads downRecord = databaseHelper.getDownloadsById(downIdListVal.get(i));
                // The stored download path is relative to the app media folder.
                String mFullFilePath = mFilesDirectory.toString() + "/" + downRecord.getDownloadPath();
                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);

                File mFilePath = new File(mFullFilePath);

                // A missing file is only logged, so a record whose file is already gone does not
                // cause an error.
                if (mFilePath.exists()) {
                    boolean bDelete = mFilePath.delete();
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + bDelete);
                } else{
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    /**
     * Deletes stored media items whose ids are not in arrItems. A purchased item is kept if it is
     * in arrMLBought or arrMSLicensed, or if checkMediaItemMpType returns true for it. Every
     * deletion also removes the item's play and download rows in the media-library category.
     */
    protected void removeOldItemIds(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {
        List<String> arrItemIdTableList = databaseHelper.getMediaItemIds();
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " " + arrItemIdTableList);
        // check each MediaItem and remove old and invalid records
        for (int i = 0; i < arrItemIdTableList.size(); i++) {
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));
                boolean bState = databaseHelper.getMediaItemPurchasedState(arrItemIdTableList.get(i));
                Log_D("removeOldItemIds bState " + bState);

                if (!bState) {
                    // not purchased, delete all records
                    Log_E("removeOldItemIds delItem " + databaseHelper.deleteField("media_item", "item_id", arrItemIdTableList.get(i)) + " delPlay " + databaseHelper.deletePlayItemByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib));

                } else{
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);

                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType(arrItemIdTableList.get(i));
                        Log_D("removeOldItemIds bStateMp " + bStateMp);

                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                            Log_E("removeOldItemIds delItem " + databaseHelper.deleteField("media_item", "item_id", arrItemIdTableList.get(i)) + " delPlay " + databaseHelper.deletePlayItemByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib));
                        }
                    } else{
                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }


    /**
     * Records which group positions are expanded so the state can be restored later. The old list
     * is cleared first, so a missing view or adapter leaves expandedGroupIds empty.
     */
    public void setExpandedGroup() {

        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null) {

            final int count = expandableListView.getExpandableListAdapter().getGroupCount();
            idsExpandList.clear();
            for (int i = 0; i < count; i++) {
                if (expandableListView.isGroupExpanded(i)) {
                    // Positions are stored, not group ids, so the saved state is only valid while
                    // the group order stays the same.
                    idsExpandList.add(i);
                }
            }
        }
        Log_D("setExpandedGroup called" + " " + " idsExpandList: " + idsExpandList.toString());

    }

    class SortByBoughtDate implements Comparator<MediaItem> {

        //2016-12-06T09:04:22.123
        // 2016-03-30T00:00:00
        DateFormat formatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat formatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {

            try {
                // Both sides must match the same pattern. If one item has milliseconds and the
                // other does not, this attempt fails and the fallback below decides.
                return formatWithMillis.parse(lhs.getBoughtDate()).compareTo(formatWithMillis.parse(rhs.getBoughtDate()));

            } catch (ParseException e) {

                Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 1:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);

                try {
                    return formatWithoutMillis.parse(lhs.getBoughtDate()).compareTo(formatWithoutMillis.parse(rhs.getBoughtDate()));

                } catch (ParseException ex) {

                    Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 2:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    class SortByDateCreated implements Comparator<MediaItem> {

        //2016-12-06T09:04:22.123
        // 2016-03-30T00:00:00
        DateFormat formatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat formatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {

            try {
                return formatWithMillis.parse(lhs.getDateCreated()).compareTo(formatWithMillis.parse(rhs.getDateCreated()));

            } catch (ParseException e) {

                try {
                    return formatWithoutMillis.parse(lhs.getDateCreated()).compareTo(formatWithoutMillis.parse(rhs.getDateCreated()));

                } catch (ParseException ex) {

                    Log_E("sortListByFilter SortByDateCreated IllegalArgumentException:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Adapter for the media list. Rows come from mediaCatItems, each wrapping a MediaItem.
     * msItemIds is a raw List matched with indexOf, so its elements must equal the String ids
     * passed in.
     */
    private class MediaListAdapter3 extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;

        List<String> discountLabels;
        List<String> msItemIds;
        UpdateFavoriteListener favoriteListener;

        List<MediaCatItem> mediaCatItems;
        List categoryTitles;
        String categoryTitle = "";

        public MediaListAdapter3(Context context, List<MediaCatItem> mediaCatItems, List<String> categoryTitles, String categoryTitle, List<String> discountLabels, List<String> msItemIds) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.mediaCatItems = mediaCatItems;
            this.categoryTitles = categoryTitles;
            this.categoryTitle = categoryTitle;
            this.discountLabels = discountLabels;
            this.msItemIds = msItemIds;
        }


		/**
		 * Shows the playlist picker for one item. Checks are kept in checkedPlayLists and written to
		 * the database only on OK. Cancel leaves the database untouched, but any toggled flags
		 * stay in checkedPlayLists.
		 */
		private void DialogPlaylist(String itemId) {
			MyMediaActivity.this.Log_D("MyMediaActivity  DialogPlaylist itemId " + itemId);
			View dialogView = LayoutInflater.from(MyMediaActivity.this).inflate(com.weltaren.R.layout.dialog_playlist, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
			builder.setView(dialogView);
			View addImageView = (ImageView) dialogView.findViewById(com.weltaren.R.id.dialog_playlist_imageView_add);
			ListView playListView = (ListView) dialogView.findViewById(com.weltaren.R.id.dialog_playlist_listView);
			MyMediaActivity activity = MyMediaActivity.this;
			if (activity.checkedPlayLists != null) {
				playListView.setAdapter(new ItemsMediaAdapter(activity.getApplicationContext(), MyMediaActivity.this.checkedPlayLists, itemId,
						DownloadConstants.DownCategory_MediaLib));
			}
			addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// The picker is closed before the add-playlist flow starts, so the two dialogs
					// do not stack.
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
					MediaListAdapter3.this.showNewPlaylistDialog(itemId);
				}
			});
			builder.setCancelable(false)
					.setPositiveButton(MyMediaActivity.this.getResources().getString(com.weltaren.R.string.ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					MyMediaActivity.this.Log_D("DialogPlaylist expandedGroupList " + MyMediaActivity.this.checkedPlayLists.size());
					// Add the item to every checked playlist and remove it from the unchecked ones
					for (int index = 0; index < MyMediaActivity.this.checkedPlayLists.size(); index++) {
						int playListId = ((PlayList) MyMediaActivity.this.checkedPlayLists.get(index)).getPlayListId();
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist mPlayListId " + playListId + " " + index
								+ " check value " + ((PlayList) MyMediaActivity.this.checkedPlayLists.get(index)).getCheck());
						if (((PlayList) MyMediaActivity.this.checkedPlayLists.get(index)).getCheck().equalsIgnoreCase("true")) {
							MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist insert playlist " + index
									+ " itemId " + itemId);
							// This is a local timestamp without a zone, in the same pattern that
							// dateDifference splits on "T".
							String dateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
									.format(Calendar.getInstance().getTime());
							MyMediaActivity.this.databaseHelper.InsertDeletePlayItem(new PlayItem(playListId,
									DownloadConstants.DownCategory_MediaLib, dateString, itemId));
						} else {
							MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist not update delete value " + index
									+ " itemId " + itemId);
							MyMediaActivity.this.databaseHelper.DeletePlayItem(new PlayItem(playListId,
									DownloadConstants.DownCategory_MediaLib, "", itemId));
						}
					}
					// The playlists and playlist item ids are reloaded before refreshing the list,
					// so the rows reflect what was just written.
					MyMediaActivity.this.getPlayListValues();
					MyMediaActivity.this.getPlayItemIds();
					MyMediaActivity.this.mediaListAdapter.notifyDataSetChanged();
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
				}
			}).setNegativeButton(MyMediaActivity.this.getResources().getString(com.weltaren.R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
				}
			});
			playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
					CheckedTextView checkedTextView = (CheckedTextView) rowView.findViewById(com.weltaren.R.id.row_playlist_checkTextView);
					if (MediaListAdapter3.this.toggle(checkedTextView)) {
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist true " + position);
						List list = MyMediaActivity.this.checkedPlayLists;
						// PlayList entries are replaced rather than mutated. The position in the
						// dialog list is assumed to match the index in checkedPlayLists.
						list.set(position,
								new PlayList(((PlayList) list.get(position)).getPlayListId(),
								((PlayList) MyMediaActivity.this.checkedPlayLists.get(position)).getPlayListName(), "true"));
					} else {
						List list = MyMediaActivity.this.checkedPlayLists;
						list.set(position,
								new PlayList(((PlayList) list.get(position)).getPlayListId(),
								((PlayList) MyMediaActivity.this.checkedPlayLists.get(position)).getPlayListName(), "false"));
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist false " + position);
					}
				}
			});
			// The dialog is kept in currentDialog so that the button handlers and the add icon can
			// cancel it, since setCancelable(false) blocks back and outside taps.
			MyMediaActivity.this.currentDialog = builder.create();
			MyMediaActivity.this.currentDialog.show();
		}

		private void callItemDetails(int position, ImageView downloadImageView, ImageView favoriteImageView) {
			// 0 is View.VISIBLE. The icon visibility decides the flags passed to the detail
			// screen.
			boolean downloadVisible = downloadImageView.getVisibility() == 0;
			boolean favoriteVisible = favoriteImageView.getVisibility() == 0;
			MediaItem mediaitem = mediaCatItems.get(position).getMediaitem();
			Bundle bundle = new Bundle();
			bundle.putString("InstallationID", MyMediaActivity.this.installationId);
			bundle.putString("cat_title", categoryTitle);
			bundle.putBoolean("Cep", false);
			bundle.putBoolean("Download", downloadVisible);
			bundle.putString(AppConstants.DownFilePath, mediaCatItems.get(position).getMediaitem().getDownPath());
			bundle.putBoolean("isFavEnabled", favoriteVisible);
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("ItemDetail", mediaitem);
			intent.putExtra("FileDetail", new CepFiles());
			intent.putExtras(bundle);
			MyMediaActivity.this.startActivity(intent);
		}

		private void callPdfPlayer(int position, MediaItem item, ImageView downloadImageView) {
			boolean downloadVisible = downloadImageView.getVisibility() == 0;
			Bundle bundle = new Bundle();
			bundle.putString("InstallationID", MyMediaActivity.this.installationId);
			bundle.putBoolean("Download", downloadVisible);
			bundle.putBoolean("Cep", false);
			bundle.putString(AppConstants.DownFilePath, mediaCatItems.get(position).getMediaitem().getDownPath());
			// Pick the player by the file extension
			if (!item.getFileExt().equalsIgnoreCase(".mp4") && !item.getFileExt().equalsIgnoreCase(".MP4")) {
				if (!item.getFileExt().equalsIgnoreCase(".mp3") && !item.getFileExt().equalsIgnoreCase(".MP3")) {
					if (item.getFileExt().equalsIgnoreCase(".pdf") || item.getFileExt().equalsIgnoreCase(".PDF")) {
						Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), PdfActivity.class);
						intent.putExtra("ItemDetail", item);
						intent.putExtras(bundle);
						MyMediaActivity.this.startActivity(intent);
					}
				} else {
					// Any previously running audio player is stopped before the new audio activity
					// starts.
					N21MobileAppInfo.stopOldAudioPlayer(MyMediaActivity.this, item.getItemId());
					Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), JwAudioActivity.class);
					intent.putExtra("ItemDetail", item);
					intent.putExtra("FileDetail", new CepFiles());
					intent.putExtra("Shortcut", false);
					intent.putExtras(bundle);
					MyMediaActivity.this.startActivity(intent);
				}
			} else {
				boolean stopOldVideoPlayer = N21MobileAppInfo.stopOldVideoPlayer(MyMediaActivity.this, item.getItemId());
				Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), JWPlayerVideoActivity.class);
				intent.putExtra("ItemDetail", item);
				intent.putExtra("FileDetail", new CepFiles());
				if (!stopOldVideoPlayer) {
					// 805306368 is 0x30000000, which is FLAG_ACTIVITY_NEW_TASK |
					// FLAG_ACTIVITY_SINGLE_TOP. These flags are applied only when
					// stopOldVideoPlayer returned false.
					intent.setFlags(805306368);
				}
				intent.putExtras(bundle);
				MyMediaActivity.this.startActivity(intent);
			}
		}

		private String changeDateFormat(String dateValue, String dateFormatProfile) {
			String result;
			try {
				MyMediaActivity.this.Log_E("changeDateFormat mDateValue " + dateValue + " mDateFormatProfile " + dateFormatProfile);
				DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				// An empty or null profile format falls back to dd-MM-yyyy. For example,
				// "2024-03-05" with no profile gives "05-03-2024".
				result = (dateFormatProfile != null && dateFormatProfile.length() > 0 ? new SimpleDateFormat(dateFormatProfile.replace("mm", "MM")) : new SimpleDateFormat("dd-MM-yyyy"))
						.format(inputFormat.parse(dateValue));
			} catch (ParseException e) {
				MyMediaActivity.this.Log_E("changeDateFormat ParseException " + e);
				// Unparseable input yields an empty string instead of an exception.
				result = "";
			}
			return result;
		}

		private void checkMsFavoriteStatus(MediaItem item, ImageView favoriteImageView, int position) {
			String msFavorite = item.getMsFavorite();
			MyMediaActivity.this.Log_D("checkMsFavoriteStatus mMsFavorite " + msFavorite + " getItemId "
					+ item.getItemId());
			// The current favourite state is read from the drawable shown, by comparing constant
			// states. If neither drawable matches, nothing changes.
			if (favoriteImageView.getDrawable().getConstantState() == MyMediaActivity.this.getResources()
					.getDrawable(com.weltaren.R.drawable.favorite).getConstantState()) {
				favoriteImageView.setImageResource(com.weltaren.R.drawable.unfavorite);
				favoriteImageView.setContentDescription(MyMediaActivity.this.getResources()
						.getString(com.weltaren.R.string.add_to_favorites));
				updateMsFavorite(item, "N");
				mediaCatItems.get(position).getMediaitem().setMsFavorites("N");
			} else if (favoriteImageView.getDrawable().getConstantState() == MyMediaActivity.this.getResources()
					.getDrawable(com.weltaren.R.drawable.unfavorite).getConstantState()) {
				favoriteImageView.setImageResource(com.weltaren.R.drawable.favorite);
				favoriteImageView.setContentDescription(MyMediaActivity.this.getResources()
						.getString(com.weltaren.R.string.remove_from_favorites));
				updateMsFavorite(item, "Y");
				mediaCatItems.get(position).getMediaitem().setMsFavorites("Y");
			}
		}

		private void checkOnlinePlayer(int position, MediaItem item, ImageView downloadImageView) {
			// A visible download icon means the file is not stored locally, so it needs the network
			if (downloadImageView.getVisibility() == 0) {
				if (MyMediaActivity.this.isOnline()) {
					callPdfPlayer(position, item, downloadImageView);
				} else {
					MyMediaActivity.this.DisplayToast(context.getResources().getString(com.weltaren.R.string.check_internet));
				}
			} else {
				callPdfPlayer(position, item, downloadImageView);
			}
		}

		private void checkToPlay(int position, ImageView downloadImageView, ImageView favoriteImageView) {
			MediaItem mediaitem = mediaCatItems.get(position).getMediaitem();
			// Free items (credits "0") and bought items play directly. Everything else opens the
			// detail screen so the user can buy it.
			if (mediaitem.getCredits().equalsIgnoreCase("0")) {
				checkOnlinePlayer(position, mediaitem, downloadImageView);
			} else if (mediaitem.getBought().equalsIgnoreCase("Y")) {
				checkOnlinePlayer(position, mediaitem, downloadImageView);
			} else {
				callItemDetails(position, downloadImageView, favoriteImageView);
			}
		}

		private long dateDifference(String expDate) {
			long days = -1L;
			try {
				// Only the date part before "T" is used, so the time of day is ignored. Input
				// without three dash-separated parts throws an index error, which is not caught
				// here.
				String[] expDateArr = expDate.split("T");
				String[] expDateArrVal = expDateArr[0].split("-");
				MyMediaActivity.this.Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
				Calendar calendar = Calendar.getInstance();
				// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based, hence the +1) and
				// DAY_OF_MONTH.
				int year = calendar.get(1);
				int month = calendar.get(2);
				int day = calendar.get(5);
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date today = format.parse(year + "-" + (month + 1) + "-" + day);
				Date expiry = format.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
				// Whole days passed since the expiry date, or -1 if it has not passed yet
				if (today.after(expiry)) {
					// 86400000 is the number of milliseconds in a day. For example, today
					// 2024-03-10 and expiry 2024-03-07 give 3. An expiry of today or later returns
					// -1.
					days = (today.getTime() - expiry.getTime()) / 86400000L;
				}
			} catch (ParseException e) {
				MyMediaActivity.this.Log_E("dateDifference ParseException " + e);
			}
			return days;
		}

		private void displayExclusiveDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("").setMessage(context.getResources().getString(com.weltaren.R.string.exclusive_to_your_memb))
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(com.weltaren.R.string.ok),
					(dialogInterface, which) -> dialogInterface.cancel());

			builder.create().show();
		}

		private void downloadClick(int position) {
			MyMediaActivity activity = MyMediaActivity.this;
			if (activity.downloadEnabled) {
				if (activity.isOnline()) {
					if (DownloadConstants.downList != null) {
						// While the shared download list exists, an item whose id is already
						// queued only shows a progress message instead of being queued a second
						// time.
						if (DownloadConstants.downCepIdList.indexOf(mediaCatItems.get(position).getMediaitem().getItemId())
								!= -1) {
							new StringBuilder()
									.append("MyMediaActivity downloadClick match R.drawable.download_animation_list ")
									.append(position);
							MyMediaActivity currentActivity = MyMediaActivity.this;
							currentActivity.DisplayToast(currentActivity.getResources()
									.getString(com.weltaren.R.string.file_download_progress));
						} else if (N21MobileAppInfo.getCurrentDownloads(context)) {
							new StringBuilder()
									.append("MyMediaActivity downloadClick not matched R.drawable.file_download ")
									.append(position);
							// Further taps are ignored until the SSO handler sets this back to
							// true. On the exception path of that handler the flag is not reset.
							MyMediaActivity.this.downloadEnabled = false;
							dialogMethod(position);
						} else {
							// The preferences are opened in mode 0, which is MODE_PRIVATE. The
							// limit defaults to 3 when it has not been stored.
							SharedPreferences sharedPreferences = MyMediaActivity.this.getSharedPreferences("N21MobilePrefs",
									0);
							boolean contains = sharedPreferences.contains("Download_Limit");
							int downLimitVal = 3;
							if (contains) {
								downLimitVal = sharedPreferences.getInt("Download_Limit", 3);
								MyMediaActivity.this.Log_E("MyMediaActivity downloadClick else downLimitVal " + downLimitVal);
							}
							// A limit of exactly 1 gets its own message string, so the text can
							// use the singular form. Any other value, including the default of 3,
							// goes through the plural template.
							if (downLimitVal == 1) {
								String message = N21MobileAppInfo.replaceDownloadLimit1(MyMediaActivity.this.getResources()
										.getString(com.weltaren.R.string.download_limit_exceeds1), downLimitVal);
								MyMediaActivity.this.DisplayToast(message);
							} else {
								String message = N21MobileAppInfo.replaceDownloadLimit5(MyMediaActivity.this.getResources()
										.getString(com.weltaren.R.string.download_limit_exceeds), downLimitVal);
								MyMediaActivity.this.DisplayToast(message);
							}
						}
					} else {
						MyMediaActivity.this.downloadEnabled = false;
						dialogMethod(position);
					}
				} else {
					MyMediaActivity currentActivity = MyMediaActivity.this;
					currentActivity.DisplayToast(currentActivity.getResources().getString(com.weltaren.R.string.check_internet));
				}
			}
		}

		private void getSSOSign(int position) {
			// The handler runs on the main looper, so the toasts, list refresh and progress layout
			// changes below run on the UI thread even though the request runs on a worker thread.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message message) {
					// The worker passes null when the request throws. equalsIgnoreCase on null
					// then throws, and that exception is caught below, which only hides the
					// progress layout.
					String msgString = (String) message.obj;
					try {
						MyMediaActivity.this.Log_D("getSSOSign msgString " + msgString);
						if (msgString.equalsIgnoreCase("IOException")) {
							MyMediaActivity activity = MyMediaActivity.this;
							activity.DisplayToast(activity.getResources()
									.getString(com.weltaren.R.string.internet_timeout));
						} else {
							JSONObject object = new JSONObject(msgString);
							if (object.has("Status")) {
								String status = object.getString("Status");
								MyMediaActivity.this.Log_D("getSSOSign status " + status);
								// Only AE01 carries a signature ID. It is stored before the
								// download is queued, and every other status just shows the
								// generic error with the status code filled in.
								if (status.equalsIgnoreCase("AE01")) {
									String mobAppSigId = object.getString("MobAppSigID");
									MyMediaActivity.this.Log_D("getSSOSign mMobAppSigID " + mobAppSigId);
									MyMediaActivity.this.databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID,
											mobAppSigId));
									String itemId = MediaListAdapter3.this.mediaCatItems.get(position).getMediaitem()
											.getItemId();
									HashMap map = new HashMap<>();
									map.put("FileID", itemId);
									map.put("MediaKey",
											MediaListAdapter3.this.mediaCatItems.get(position).getMediaitem()
											.getMediaKey());
									map.put("Category", DownloadConstants.DownCategory_MediaLib);
									map.put("FileUrl", "PdfURL");
									map.put("Title",
											MediaListAdapter3.this.mediaCatItems.get(position).getMediaitem()
											.getItemTitle());
									map.put("Progress", "0");
									map.put("Position", "0");
									map.put("Notification", "0");
									map.put("Status", "false");
									ArrayList<HashMap<String, String>> downList = DownloadConstants.downList;
									// The three shared lists are kept parallel: entry n of
									// downList, downCepIdList and downTrueList describe the same
									// download. Every add must touch all three, or index-based
									// lookups will pair the wrong item.
									if (downList == null) {
										(DownloadConstants.downList = new ArrayList<>()).add(map);
										(DownloadConstants.downCepIdList = new ArrayList<>()).add(itemId);
										(DownloadConstants.downTrueList = new ArrayList<>()).add(Boolean.FALSE);
										DownloadConstants.downComplete = 0;
										MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign creating new HomePage.downList "
												+ map);
									} else {
										downList.add(map);
										DownloadConstants.downCepIdList.add(itemId);
										DownloadConstants.downTrueList.add(Boolean.FALSE);
										DownloadConstants.downComplete = 0;
										MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign adding to old HomePage.downList "
												+ map);
									}
									// The new entry was just appended, so its index is the last
									// one in the shared list. The service receives this index to
									// find the entry again, so the list must not be reordered
									// before the service reads it.
									int downPosition = DownloadConstants.downList.size() - 1;
									MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign N21MobileAppInfo.downList downPosition "
											+ downPosition + " " + DownloadConstants.downList.size());
									Intent intent = new Intent(MediaListAdapter3.this.context, DownloadService.class);
									intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
									intent.putExtra("downList_position", downPosition);
									if (Build.VERSION.SDK_INT >= 26) {
										MyMediaActivity.this.startForegroundService(intent);
									} else {
										MyMediaActivity.this.startService(intent);
									}
									if (DownloadConstants.downList != null && MyMediaActivity.this.downloadTimer == null) {
										// Only one polling timer is kept: the field is
										// checked so that a second download does not start a
										// second timer while one is already running.
										MyMediaActivity.this.startTimer();
									}
									MediaListAdapter3.this.notifyDataSetChanged();
								} else if (status.equalsIgnoreCase("AE02")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else if (status.equalsIgnoreCase("AE03")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else if (status.equalsIgnoreCase("AE04")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
									MyMediaActivity.this.databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
											""));
								}
							}
						}
						// This runs for every parsed reply, success or error, so the download
						// button works again and the spinner is hidden.
						MyMediaActivity activity = MyMediaActivity.this;
						activity.downloadEnabled = true;
						// 4 is View.INVISIBLE.
						activity.loadingLayout.setVisibility(4);
					} catch (Exception e) {
						MyMediaActivity.this.Log_E("getSSOSign Exception " + e);
						MyMediaActivity.this.loadingLayout.setVisibility(4);
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					MyHttpSecureConnection connection = new MyHttpSecureConnection(MyMediaActivity.this.getApplicationContext());
					String ssoSign;
					try {
						ssoSign = connection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign,
								MyMediaActivity.this.installationId);
					} catch (Exception e) {
						MyMediaActivity.this.Log_E("getSSOSign Exception " + e);
						ssoSign = null;
					}
					// The message what value is 1, and obj is the raw response string or null.
					Message message = handler.obtainMessage(1, ssoSign);
					handler.sendMessage(message);
				}
			}.start();
		}






        @Override
        public int getCount() {
            // Throws if mediaCatItems was never set. An empty list shows no rows.
            return  mediaCatItems.size() ;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row's data. Callers that want the MediaItem
            // must go through mediaCatItems.get(position).
            return position;
        }

        /**
         * Stores a copy of the item that differs only in the favorite flag, then tells the
         * listener. The constructor takes its arguments by position, so the order of the getters
         * must match its parameter list exactly. Here favorite sits between getRecentlyAdded and
         * getMsLastShareDate.
         */
        private void updateMsFavorite(MediaItem mediaitem  , String favorite) {

            MediaItem mMediaItem = new MediaItem(mediaitem.getLastUploaded(), mediaitem.getBought(),
                    mediaitem.getMediaSku(), mediaitem.getDuration(), mediaitem.getSortPriority(),
                    mediaitem.getMediaKey(), mediaitem.getDateCreated(), mediaitem.getLastFileUpdated(),
                    mediaitem.getLastUpdated(), mediaitem.getItemId(), mediaitem.getMediaCatId(),
                    mediaitem.getItemTitle(), mediaitem.getFileType(), mediaitem.getCredits(),
                    mediaitem.getItemDesc(), mediaitem.getIsActive(), mediaitem.getFileExt(),
                    mediaitem.getMsCredits(), mediaitem.getMsEnabled(), mediaitem.getMsLicensed(),
                    mediaitem.getMsExpiryDate(), mediaitem.getMediaUUID(), mediaitem.getBioID(),
                    mediaitem.getBioName(), mediaitem.getMlImgUrl(), mediaitem.getBoughtDate(),
                    mediaitem.getMsAcquiredDate(), mediaitem.getMediaType(), mediaitem.getMlEnabled(),
                    mediaitem.getMpItemSortNum(), mediaitem.getMlPaymentMode(), mediaitem.getMsPaymentMode(),
                    mediaitem.getMsType(), mediaitem.getMsLicenseType(), mediaitem.getMlDigiDiscount(),
                    mediaitem.getMsDigiDiscount(), mediaitem.getMlPriceBeforeDiscount(),
                    mediaitem.getMsPriceBeforeDiscount(), mediaitem.getDownPath(), mediaitem.getMlExpiryDate(),
                    mediaitem.getMlLicType(), mediaitem.getRecentlyAdded(), favorite,
                    mediaitem.getMsLastShareDate(), mediaitem.getMsShareCount(), mediaitem.getMsFrequency(),
                    mediaitem.getSmsRecurTime(), mediaitem.getSmsRecurWeekDays(), mediaitem.getAvailableMem(),
                    mediaitem.getEmbeddedLogo());

            long rowCount = databaseHelper.InsertUpdateMediaItem( mMediaItem ) ;
            Log_D("updateMsFavorite insertRow "+ rowCount + " getItemTitle "+ mediaitem.getItemTitle());

            // Runs after the database write, so the listener reads the new favorite value. It
            // throws if mFavoriteListener was not set.
            favoriteListener.onUpdateFavorite();
        }

        /**
         * Sets the active playlist icon when mMediaKey is in playItemIds, and the plain
         * icon when it is not. When the list is empty the icon is left untouched, so a recycled
         * row keeps whatever icon it showed before.
         */
        private void updatePlaylist( String mMediaKey , int position , ImageView mUpdateView) {

            if ( playItemIds.size() > 0 ){
                int playListPos = playItemIds.indexOf(mMediaKey) ;

                if ( playListPos != -1 ){

                    Log_D("updatePlaylist matched playlist Pos "+ playListPos + " value "+ playItemIds.get(playListPos));
                    mUpdateView.setImageResource(R.drawable.list_playlist_active);

                } else {

                    Log_D("updatePlaylist not matched playlist Pos "+ playListPos);
                    mUpdateView.setImageResource(R.drawable.list_playlist);
                }
            }

        }

        /**
         * Builds the thumbnail URL from the item's fields. getLastUpdated is one of them, so an
         * updated item gets a new URL instead of the disk-cached image.
         */
        private void updateThumbnail( ImageView mMediaThumnail , int position ) {
            String thumnailUrl = N21MobileAppInfo.getThumbnailUrl(serverUrl, mediaCatItems.get(position).getMediaitem().getMlImgUrl() ,
                    mediaCatItems.get(position).getMediaitem().getMediaKey() , mediaCatItems.get(position).getMediaitem().getFileExt() ,
                    mediaCatItems.get(position).getMediaitem().getLastUpdated() );

            // Caches on disk and shows the placeholder while loading. The override limits the
            // decoded size to 500x500 pixels.
            Glide.with(context).load(thumnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(mMediaThumnail);
        }

        /**
         * Sets up one row: the expiry text, price, author link, lock/play icons, the buy or
         * available layout, file-type flag, NEW badge, favorite icon, exclusive icon and share
         * icon. Every branch sets each view's state, because the views of a recycled row still
         * hold the values of the previous item.
         */
        private void updateViewsPurchase(RelativeLayout mBuyLayout, TextView mPriceText, RelativeLayout mAvailable_Layout, TextView mFree_Text, TextView mBioName, TextView mMediaTitle,
                                         TextView mDuration, ImageView mMediaIcon , ImageView mCourseIcon , ImageView mFlagIcon , ImageView mNewBadge,
                                         MediaItem mediaItem, TextView mExpires_TextView , ImageView mFavoriteIcon , ImageView mIcon_TriggerDiscount ,
                                         ImageView mSearch_Item_MSIcon , ImageView mShareIcon) {

            boolean isTriggerDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode() ,
                    mediaItem.getMlDigiDiscount() , mediaItem.getMlPriceBeforeDiscount() , mediaItem.getCredits() ) ;

            String mExpiresOnText = "";
            if (mediaItem.getMlExpiryDate() != null ) {
                if(mediaItem.getMlExpiryDate().length() > 0) {
                    Log_E("changeDateFormat getItemId " + mediaItem.getItemId()+
                            " getMsExpiryDate "+mediaItem.getMlExpiryDate());
                    mExpiresOnText = changeDateFormat(mediaItem.getMlExpiryDate(), dateFormat);

                    Log_E("changeDateFormat mExpiresOnText " + mExpiresOnText);

                    // A return of -100000 is treated as "no usable date" and clears the text.
                    // Otherwise the result is a day count: 3 shows "expires in 3", 1 shows
                    // "tomorrow" in red, 0 shows "today" in red, and a negative count shows
                    // nothing.
                    long days = N21MobileAppInfo.getAccountExpiryDate(mediaItem.getMlExpiryDate()) ;
                    if (days != -100000) {
                        if(days > 1) {
                            String s4 = getResources().getString(R.string.expires_in);
                            // Fills the {{4}} placeholder of the string resource with the day
                            // count.
                            String s5 = s4.replace("{{4}}", ""+days);
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.text_grey));
                            mExpires_TextView.setText(s5);
                        }else if(days == 1){
                            String s4 = getResources().getString(R.string.expires_tomorrow);
                            String s5 = s4.replace("{{2}}", ""+days);
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.red_free));
                            mExpires_TextView.setText(s5);
                        }else if(days == 0){
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.red_free));
                            mExpires_TextView.setText(getResources().getString(R.string.expires_today));
                        } else {
                            mExpires_TextView.setText("");
                        }
                    } else {
                        mExpires_TextView.setText("");
                    }

                }else {
                    mExpires_TextView.setText("");
                }
            } else {
                mExpires_TextView.setText("");
            }

            // A CC payment mode shows the price in the profile's currency. Any other mode, or no
            // mode at all, shows it in credits.
            if ( CheckValues.checkNull(mediaItem.getMlPaymentMode()) ) {
                // If we get mLPayment as CC then show the currency appended for that payment mode.
                if ( mediaItem.getMlPaymentMode().equalsIgnoreCase("CC") ) {
                    String currency = databaseHelper.getProfile().getCurrency();
                    mPriceText.setText(mediaItem.getCredits() + " " + currency);
                } else {
                    mPriceText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
                }
            } else{
                mPriceText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }

            if ( mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0 ){

                // Underlines the whole author name, so it reads as a link.
                SpannableString mContent = new SpannableString(mediaItem.getBioName());
                mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
                mBioName.setText(mContent);
            } else {
                mBioName.setText("");
            }

            // These checks call methods directly on getFileExt, getCredits and getBought, so none
            // of those values may be null. The item counts as free only when credits is exactly
            // "0".
            if ( mediaItem.getFileExt().equalsIgnoreCase(".pdf") ) {
                mDuration.setText(""); mCourseIcon.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    mBuyLayout.setVisibility(View.GONE);
                    mAvailable_Layout.setVisibility(View.VISIBLE);
                    mIcon_TriggerDiscount.setVisibility(View.GONE);

                    mFree_Text.setVisibility(View.VISIBLE);
                    mMediaIcon.setImageResource(R.drawable.list_pdf);
                }
                else
                {
                    mFree_Text.setVisibility(View.GONE);
                    if( mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        mBuyLayout.setVisibility(View.GONE);
                        mAvailable_Layout.setVisibility(View.VISIBLE);
                        mIcon_TriggerDiscount.setVisibility(View.GONE);

                        mMediaIcon.setImageResource(R.drawable.list_pdf);
                    }
                    else
                    {
                        mBuyLayout.setVisibility(View.VISIBLE);
                        mAvailable_Layout.setVisibility(View.GONE);

                        // The discount icon is shown only while the item is still for sale.
                        if (isTriggerDiscount) {
                            mIcon_TriggerDiscount.setVisibility(View.VISIBLE);
                        } else {
                            mIcon_TriggerDiscount.setVisibility(View.GONE);
                        }

                        mMediaIcon.setImageResource(R.drawable.list_pdf_lock);
                    }
                }

            } else {
                mDuration.setText(mediaItem.getDuration()); mCourseIcon.setVisibility(View.VISIBLE);
                if ( mediaItem.getCredits().equalsIgnoreCase("0") ) {
                    mBuyLayout.setVisibility(View.GONE);
                    mAvailable_Layout.setVisibility(View.VISIBLE);
                    mIcon_TriggerDiscount.setVisibility(View.GONE);

                    mFree_Text.setVisibility(View.VISIBLE);
                    mMediaIcon.setImageResource(R.drawable.list_play);
                } else {
                    mFree_Text.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                        mBuyLayout.setVisibility(View.GONE);
                        mAvailable_Layout.setVisibility(View.VISIBLE);
                        mIcon_TriggerDiscount.setVisibility(View.GONE);

                        mMediaIcon.setImageResource(R.drawable.list_play);

                    } else {
                        mBuyLayout.setVisibility(View.VISIBLE);
                        mAvailable_Layout.setVisibility(View.GONE);

                        if (isTriggerDiscount) {
                            mIcon_TriggerDiscount.setVisibility(View.VISIBLE);
                        } else {
                            mIcon_TriggerDiscount.setVisibility(View.GONE);
                        }

                        mMediaIcon.setImageResource(R.drawable.list_play_lock);

                    }
                }
            }

            // List Title
            mMediaTitle.setText(mediaItem.getItemTitle());

            // A bought item never shows the FREE label, even if its credits value is "0".
            if( mediaItem.getBought().equalsIgnoreCase("Y")) {
                mFree_Text.setVisibility(View.GONE);
            }

            // The flag icon stays focusable for TalkBack, but the click action is removed from its
            // accessibility info, so it is announced only by its content description. The second
            // identical block below replaces this delegate with one that does the same thing.
            mFlagIcon.setClickable(true);
            mFlagIcon.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mFlagIcon, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            mFlagIcon.setClickable(true);
            mFlagIcon.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mFlagIcon, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // SET APPROPRIATE ICON ACCORDING TO THE FILE TYPE.
            if ( mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                mFlagIcon.setImageResource(R.drawable.list_flag_video);
                mFlagIcon.setContentDescription(getResources().getString(R.string.video));
            } else if ( mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3") ) {
                mFlagIcon.setImageResource(R.drawable.list_flag_audio);
                mFlagIcon.setContentDescription(getResources().getString(R.string.audio));
            } else {
                mFlagIcon.setImageResource(R.drawable.list_flag_pdf);
                mFlagIcon.setContentDescription(getResources().getString(R.string.pdf));
            }

            // Display NEW (+) symbol only for recently created items
            if ( mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0 && !mediaItem.getDateCreated().equalsIgnoreCase("null")) {

                long days = dateDifference(mediaItem.getDateCreated());
                // Items created up to 15 days ago, 15 included, get the NEW badge.
                if(days <= 15) {
                    mNewBadge.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(mNewBadge, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    mNewBadge.setVisibility(View.GONE);
                }

            } else {
                mNewBadge.setVisibility(View.GONE);
            }

            if ( CheckValues.checkNull(mediaItem.getMsFavorite()) ) {
                if ( mediaItem.getMsFavorite().equalsIgnoreCase("Y") ) {
                    mFavoriteIcon.setImageResource(R.drawable.favorite);
                    mFavoriteIcon.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    mFavoriteIcon.setImageResource(R.drawable.unfavorite);
                    mFavoriteIcon.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                mFavoriteIcon.setImageResource(R.drawable.unfavorite);
                mFavoriteIcon.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }

            // Must run after the purchase layout has been set above. Favorites are hidden while
            // the item still has to be bought.
            if ( mBuyLayout.getVisibility() == View.VISIBLE ) {
                mFavoriteIcon.setVisibility(View.GONE);
            } else {
                mFavoriteIcon.setVisibility(View.VISIBLE);
            }

            // Membership type "T" hides the FREE label, whatever the price.
            if ( CheckValues.checkNull(membType) && membType.equalsIgnoreCase("T") ) {
                mFree_Text.setVisibility(View.GONE);
            }

            // SHOW EXCLUSIVE ICON WHEN THE ITEM IS AVAILABLE TO THE CURRENT MEMBER.
            Log_E("MediaListAdapter3 memberId: " + memberId + " mAvailableMem: " + mediaItem.getAvailableMem());
            // The exclusive icon is shown only when the stored member id matches the item's member
            // id, ignoring case.
            if ( CheckValues.checkNull(memberId) && CheckValues.checkNull(mediaItem.getAvailableMem()) ) {
                if ( memberId.equalsIgnoreCase(mediaItem.getAvailableMem()) ) {
                    mSearch_Item_MSIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearch_Item_MSIcon.setVisibility(View.GONE);
                }
            } else {
                mSearch_Item_MSIcon.setVisibility(View.GONE);
            }

            mSearch_Item_MSIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog() ;
                }
            });

            String mItemId = mediaItem.getItemId() ;

            // SHARE ICON OPERATION.
            Log_D("MediaListAdapter3 mItemId "+ mItemId );

            // When mItemId is null the share icon keeps the visibility of the previously bound
            // row.
            if (CheckValues.checkNull(mItemId)) {
                // msItemIds is searched by item id here, not by media key.
                if (msItemIds.indexOf(mItemId) == -1 ) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
            }

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if ( isOnline() ) {
                            // Reads the item from the database again when tapped, so the share
                            // screen gets the stored row rather than the one captured when the row
                            // was bound.
                            MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId) ;

                            Intent msShareActivity = new Intent(getApplicationContext(), MsShareActivity.class);
                            msShareActivity.putExtra("ItemDetail", mediaItem);
                            startActivity(msShareActivity);
                        } else {
                            DisplayToast(context.getResources().getString(R.string.check_internet));
                        }
                    }catch (Exception ex) {
                        Log_E("initializeControls ivShare onClick Exception "+ex);
                    }
                }
            });
        }

        /**
         * Asks for confirmation, then downloads the item at position. downloadEnabled is set
         * back to true on cancel and on the local-reuse path. The other paths leave it for their
         * own completion.
         */
        public void dialogMethod(int position){
            final AlertDialog.Builder b = new AlertDialog.Builder(MyMediaActivity.this);
            b.setTitle(getResources().getString(R.string.Download));
            b.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // PDF ITEMS ARE DOWNLOADED THROUGH A SIGNED URL
                            if ( mediaCatItems.get(position).getMediaitem().getFileExt().equalsIgnoreCase(".pdf") || mediaCatItems.get(position).getMediaitem().getFileExt().equalsIgnoreCase(".PDF") ) {

                                DisplayToast(getResources().getString(R.string.download_notification));
                                loadingLayout.setVisibility(View.VISIBLE);

                                getSSOSign(position);

                            } else {

                                // When downloads for this media key already exist, the record is
                                // written again with the existing path and the current time,
                                // instead of downloading again.
                                DownloadMedia downloadMedia = databaseHelper.getDownloadsByMedia( mediaCatItems.get(position).getMediaitem().getMediaKey() ) ;
                                int mediaCount = downloadMedia.getMediaCount();

                                Log_D("dialogMethod mediaCount "+ mediaCount);
                                if ( mediaCount > 0 ) {

                                    Downloads download = downloadMedia.getDownload() ;

                                    // The pattern has no zone and uses the device's default locale
                                    // and timezone.
                                    String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format( Calendar.getInstance().getTime());
                                    N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext() , mediaCatItems.get(position).getMediaitem().getItemTitle(), mediaCatItems.get(position).getMediaitem().getItemId(), mediaCatItems.get(position).getMediaitem().getMediaKey(), DownloadConstants.DownCategory_MediaLib, download.getDownloadPath(), date, "true");

                                    UpdateUIList();
                                    downloadEnabled = true ;
                                } else {

                                    DisplayToast(getResources().getString(R.string.download_notification));
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    startDownload(position);
                                }

                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            downloadEnabled = true ;
                            dialog.cancel();
                        }
                    });
            AlertDialog d = b.create();
            d.show();
        }

        private class ViewHolder {
            RelativeLayout whiteLayout, detailLayout, categoryLayout, creditsLayout,
                    menuLayout;
            TextView titleText, authorText, creditsText, freeText, durationText,
                    categoryTitle, bottomSpace, expiresText;
            ImageView thumbnailImage, playIcon, newImage, favoriteImage,
                    flagIcon, expandImage, discountTagImage, exclusiveImage,
                    shareIcon, playlistIcon, downloadImage, tickIcon;
            ProgressBar downloadProgress;
            View separatorView;
            TextView downDateText;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a convertView carries the ViewHolder set on it at inflation, so
            // every visibility, drawable and listener below must be reset on each call or a reused
            // row keeps the state of the item it showed before.
            ViewHolder rowHolder;
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_my_media_list, parent, false);
                rowHolder = new ViewHolder();
                rowHolder.categoryLayout = view.findViewById(R.id.row_my_media_relay_category);
                rowHolder.categoryTitle = view.findViewById(R.id.row_my_media_textView_cat_title);
                rowHolder.detailLayout = view.findViewById(R.id.row_my_media_relay);
                rowHolder.whiteLayout = view.findViewById(R.id.row_my_media_relay_white);
                rowHolder.creditsLayout = view.findViewById(R.id.row_my_media_relay_credits);
                rowHolder.menuLayout = view.findViewById(R.id.row_my_media_relay_menu);
                rowHolder.titleText = view.findViewById(R.id.row_my_media_textView_Title);
                rowHolder.authorText = view.findViewById(R.id.row_my_media_textView_author);
                rowHolder.creditsText = view.findViewById(R.id.row_my_media_textView_credits);
                rowHolder.freeText = view.findViewById(R.id.row_my_media_textView_free);
                rowHolder.durationText = view.findViewById(R.id.row_my_media_textView_duration);
                rowHolder.bottomSpace = view.findViewById(R.id.row_my_media_textView_space_bottom);
                rowHolder.thumbnailImage = view.findViewById(R.id.row_my_media_imagevMedia);
                rowHolder.playIcon = view.findViewById(R.id.row_my_media_imagePlay);
                rowHolder.newImage = view.findViewById(R.id.row_my_media_imageView_new);
                rowHolder.flagIcon = view.findViewById(R.id.row_my_media_imageView_media_flag);
                rowHolder.playlistIcon = view.findViewById(R.id.row_my_media_imageView_playlist);
                rowHolder.downloadImage = view.findViewById(R.id.row_my_media_imageView_download);
                rowHolder.tickIcon = view.findViewById(R.id.row_my_media_imageView_tick);
                rowHolder.downloadProgress = view.findViewById(R.id.row_my_media_circleProgressbar);
                rowHolder.expiresText = view.findViewById(R.id.row_my_media_textView_expires_on);
                rowHolder.favoriteImage = view.findViewById(R.id.row_my_media_iv_favorite);
                rowHolder.expandImage = view.findViewById(R.id.row_my_media_iv_expand_collapse);
                rowHolder.separatorView = view.findViewById(R.id.row_my_ms_horizontal_separator);
                rowHolder.discountTagImage = view.findViewById(R.id.row_my_media_imageView_discount_tag);
                rowHolder.exclusiveImage = view.findViewById(R.id.row_my_media_imageView_exclusive);
                rowHolder.shareIcon = view.findViewById(R.id.row_my_medialist_share_media);
                view.setTag(rowHolder);
            } else {
                view = convertView;
                rowHolder = (ViewHolder) view.getTag();
            }

            // The item id is read once here and passed to the playlist and download helpers so
            // they can look up state for this row's item rather than the recycled view's previous
            // one.
            String strItemId = mediaCatItems.get(position).getMediaitem().
                    getItemId();

            // Only the last row shows the bottom spacer; for a list of 5 items that is position 4,
            // and every other position hides it again in case the view came from the last row.
            if (position == mediaCatItems.size() - 1)
                rowHolder.bottomSpace.setVisibility(View.VISIBLE);
            else
                rowHolder.bottomSpace.setVisibility(View.GONE);

            // The progress bar starts hidden on every bind; the download helpers below may show it
            // again for an item that is still downloading.
            rowHolder.downloadProgress.setVisibility(View.GONE);

            // Category titles are only used when the list is exactly as long as the item list,
            // since they are read by the same position; if the sizes differ, no header is shown at
            // all rather than risking an index past the end.
            if (categoryTitles.size() == mediaCatItems.size()) {
                // A null or empty title means this row does not start a new category, so its
                // header is hidden.
                if (categoryTitles.get(position) != null && ((String) categoryTitles.
                        get(position)).length() > 0) {
                    rowHolder.categoryLayout.setVisibility(View.VISIBLE);
                    rowHolder.categoryTitle.setText((String) categoryTitles.get(position));
                } else {
                    rowHolder.categoryLayout.setVisibility(View.GONE);
                }
            } else rowHolder.categoryLayout.setVisibility(View.GONE);

            updateViewsPurchase(rowHolder.creditsLayout, rowHolder.creditsText,
                    rowHolder.menuLayout, rowHolder.freeText, rowHolder.authorText,
                    rowHolder.titleText, rowHolder.durationText, rowHolder.playIcon,
                    rowHolder.playlistIcon, rowHolder.flagIcon, rowHolder.newImage,
                    mediaCatItems.get(position).getMediaitem(),
                    rowHolder.expiresText, rowHolder.favoriteImage,
                    rowHolder.discountTagImage, rowHolder.exclusiveImage, rowHolder.shareIcon);

            // Thumbnail, playlist, downloaded and downloading state are applied in this order; the
            // downloading step runs last so it can override the download image and progress set by
            // the downloaded step.
            updateThumbnail(rowHolder.thumbnailImage, position);

            updatePlaylist(strItemId, position, rowHolder.playlistIcon);

            updateDownloads(strItemId, position, rowHolder.downloadImage, rowHolder.tickIcon,
                    rowHolder.downloadProgress);

            updateDownloading(strItemId, position, rowHolder.downloadImage,
                    rowHolder.downloadProgress);

            // Listeners capture the final position and the holder of this bind, and are replaced
            // on every bind, so a recycled row never acts on the item it showed earlier.
            rowHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Building the biography link reads the profile from the database and parses a
                    // URL; any failure, including no activity able to open it, is logged and the
                    // tap is ignored instead of crashing the list.
                    try {
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        String strUrl = ApiConstants.web_link1 + mCounUrl + "/" +
                                ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode +
                                ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 +
                                mediaCatItems.get(position).getMediaitem().getBioID();
                        Log_D("tvAuthor url " + strUrl);
                        Uri u = Uri.parse(strUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, u);
                        startActivity(i);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            rowHolder.whiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkToPlay(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.playlistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlaylist(mediaCatItems.get(position).
                            getMediaitem().getItemId());
                }
            });

            rowHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadClick(position);
                }
            });

            rowHolder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(mediaCatItems.get(position).getMediaitem(),
                            rowHolder.favoriteImage, position);
                }
            });

            // Purchasing needs the network, so offline taps only show a toast and never open the
            // purchase dialog.
            rowHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem item = mediaCatItems.get(position).getMediaitem();
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMlPaymentMode " + item.getMlPaymentMode());
                        purchaseDialog(item, position);
                    } else {
                        DisplayToast(getResources().getString(R.string.check_internet));
                    }
                }
            });

            rowHolder.discountTagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile has a member discount
                    // percent that passes the null check.
                    if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent())) {
                        showDiscountDialog(position, rowHolder.discountTagImage);
                    }
                }
            });

            // The info drawable on the category title is set or cleared on every bind so a
            // recycled row does not keep an icon from another category. discountLabels is indexed
            // by position, so when present it must be at least as long as the item list.
            if (discountLabels != null) {
                if (CheckValues.checkNull(discountLabels.get(position))) {
                    rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, R.drawable.ic_info, 0);
                } else {
                    rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, 0, 0);
                }
            } else {
                rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, 0, 0);
            }

            rowHolder.categoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("rlCategory clicked");
                }
            });

            rowHolder.expandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("tvCatTitle clicked");
                }
            });

            rowHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("rlCategory clicked");
                }
            });

            // The touch listener only reacts to taps on the right-hand drawable; the info dialog
            // opens only when this row has a discount label, and the touch is always reported as
            // consumed.
            rowHolder.categoryTitle.setOnTouchListener(new
                                                    DrawableClickListener.RightDrawableClickListener(rowHolder.categoryTitle) {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onDrawableClick() {
                            if (discountLabels != null && CheckValues.checkNull(discountLabels.get(position))) {
                                showInfoDialog(position);
                            }
                            return true;
                        }
                    });

            return view;
        }

        /**
         * Prompts for a new playlist name, creates the playlist and adds itemId to it as its first
         * entry.
         */
        protected void showNewPlaylistDialog(final String itemId) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MyMediaActivity.this);
            LayoutInflater inflater = LayoutInflater.from(MyMediaActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
            alert.setView(dialogView);
            final EditText etName = dialogView.findViewById(R.id.dialog_new_playlist_editText_name);

            // A null listener is passed here so the button exists once the dialog is shown; its
            // real listener is attached after show(), because getButton returns nothing before
            // then.
            alert.setPositiveButton(getResources().getString(R.string.ok), null);

            alert.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = alert.create();
            alertDialog.show();

            // The positive button gets its own listener so the dialog stays open on invalid input
            Button thumbButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            thumbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are trimmed, so a name made only of spaces counts as
                    // empty and is rejected with a toast.
                    String strName = etName.getEditableText().toString().trim();
                    if (strName.length() > 0) {
                        Log_D("addDialog strName " + strName + " playListNames " + playListNames);
                        // Creation only goes ahead when this check returns true for the name
                        // against the cached playlist names; otherwise the dialog stays open and a
                        // toast is shown.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(strName,
                                playListNames);
                        if (bVal) {
                            PlayList playList = new PlayList(strName, "");
                            // The value returned by the insert is used as the playlist id for the
                            // new play item, narrowed to int.
                            long longVal = databaseHelper.InsertUpdatePlaylist(playList);
                            Log_D("addDialog new playlist id " + longVal + " checkDuplicatePlayList bVal " + bVal);
                            // The cached playlist values are reloaded right after the insert so
                            // playListNames includes the new name for any later duplicate check.
                            getPlayListValues();

                            // The timestamp has no zone or milliseconds, for example
                            // 2000-01-31T14:05:09, taken from the device's local clock.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String strDate = dateFormat.format(Calendar.getInstance().getTime());
                            PlayItem playItem = new PlayItem((int) longVal,
                                    DownloadConstants.DownCategory_MediaLib, strDate, itemId);
                            databaseHelper.InsertDeletePlayItem(playItem);
                            getPlayListValues();

                            // The item ids held in playlists are refreshed before the list is
                            // redrawn, so this row's playlist icon reflects the new entry.
                            getPlayItemIds();
                            mediaListAdapter.notifyDataSetChanged();
                            // The dialog is closed only after a successful insert; both error
                            // paths leave it open for another try.
                            alertDialog.dismiss();
                        } else {
                            Log_D("MyMediaActivity addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.
                                    playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.
                                playlist_enter_name));
                    }
                }
            });
        }

        /**
         * Requests a signed download URL for the item at position on a worker thread, then queues
         * the file for DownloadService on the thread that created the handler.
         */
        protected void startDownload(final int position) {

            // Receives the signed-url response and queues the file for the download service
            final Handler downFileHandler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void handleMessage(Message msg) {
                    String strFileUrl = "";
                    try {
                        String strData = (String) msg.obj;

                        if (strData.equalsIgnoreCase("IOException")) {

                            DisplayToast(getResources().getString(R.string.check_internet));

                            loadingLayout.setVisibility(View.INVISIBLE);
                            downloadEnabled = true;

                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(strData);

                                if (jsonObject.has("Status")) {

                                    String status = jsonObject.getString("Status");
                                    Log_D("MyMediaActivity downFileHandler status " + status);
                                    if (status.equalsIgnoreCase("AD01")) {
                                        strFileUrl = jsonObject.getString("FileUrl");
                                        Log_D("MyMediaActivity downFileHandler strFileUrl " + strFileUrl);

                                        // position is read again here, after the network round
                                        // trip; if mediaCatItems has been replaced or reordered
                                        // meanwhile, the ID, key and title come from whatever item
                                        // now sits at that index.
                                        String strCepId = mediaCatItems.get(position).getMediaitem().getItemId();
                                        String mMediaKey = mediaCatItems.get(position).getMediaitem().getMediaKey();
                                        HashMap<String, String> values = new HashMap<String, String>();
                                        values.put("FileID", strCepId);
                                        values.put("MediaKey", mMediaKey);
                                        values.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        values.put("FileUrl", strFileUrl);
                                        values.put("Title", mediaCatItems.get(position).getMediaitem().getItemTitle());
                                        // Every new entry starts at progress 0, position 0, no
                                        // notification and Status "false"; the service and timer
                                        // read these string values from the map.
                                        values.put("Progress", "0");
                                        values.put("Position", "0");
                                        values.put("Notification", "0");
                                        values.put("Status", "false");

                                        // The four download lists are created together on the
                                        // first queued file and appended together afterwards, so
                                        // the same index refers to one file's values map, its
                                        // FileID and its completion flag; adding to one list
                                        // without the others breaks that alignment.
                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                                            DownloadConstants.downList.add(values);

                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<String>();
                                            DownloadConstants.downCepIdList.add(strCepId);

                                            DownloadConstants.downTrueList = new ArrayList<Boolean>();
                                            DownloadConstants.downTrueList.add(false);
                                        } else {
                                            DownloadConstants.downList.add(values);

                                            DownloadConstants.downCepIdList.add(strCepId);

                                            DownloadConstants.downTrueList.add(false);

                                            // Resetting downComplete to 0 on every append happens
                                            // whether or not earlier files had finished, so adding
                                            // one file clears that counter for the whole queue.
                                            DownloadConstants.downComplete = 0;
                                        }

                                        /*starting service for downloading*/

                                        int downPosition = DownloadConstants.downList.size() - 1;

                                        Intent mServiceIntent = new Intent(context, DownloadService.class);
                                        mServiceIntent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);

                                        mServiceIntent.putExtra("downList_position", downPosition);

                                        // From Android O a background start must go through
                                        // startForegroundService, and the service is then expected
                                        // to call startForeground promptly or the system stops it.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(mServiceIntent);
                                        } else {
                                            startService(mServiceIntent);
                                        }

                                        // downloadTimer is started only while none exists, which
                                        // prevents a second timer when several downloads are
                                        // queued.
                                        if (DownloadConstants.downList != null && downloadTimer == null)
                                            startTimer();

                                        // Redraws the rows so the item shows that it is queued.
                                        notifyDataSetChanged();

                                    } else if (status.equalsIgnoreCase("AD02")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);
                                    } else if (status.equalsIgnoreCase("AD03")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD04")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD05")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD06")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD07")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD08")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else {

                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }

                                // Reached for every parsed response that has no exception, with or
                                // without a Status key, so the loading overlay is hidden and
                                // downloads are re-enabled in all of those cases.
                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            } catch (JSONException e) {
                                Log_D("MyMediaActivity downFileHandler  JSONException " + e);

                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            }
                        }
                    } catch (NullPointerException npException) {
                        Log_E("MyMediaActivity downFileHandler  NullPointerException " + npException);
                    }
                }
            };

            // The HTTP call runs off the UI thread; a failure is only logged and still posts one
            // message, so the handler always runs once per request.
            Thread downloadThread = new Thread() {
                public void run() {

                    final MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String strData = null;

                    try {
                        String mMediaUUID = mediaCatItems.get(position).getMediaitem().getMediaUUID();
                        String mFileExt = mediaCatItems.get(position).getMediaitem().getFileExt();

                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());

                        Log_D("MyMediaActivity downFileHandler  strURL " + strURL + " mMediaUUID " + mMediaUUID + " mFileExt " + mFileExt + " mQuality " + mQuality);

                        strData = myHttpSecureConnection.getSignedUrl(strURL, installationId, mMediaUUID, "ML", mFileExt, "D", mQuality);
                    } catch (Exception e) {
                        Log_E("MyMediaActivity downFileHandler thread Exception " + e);
                    }

                    // strData stays null when the request throws, so the handler receives a null
                    // obj; the equalsIgnoreCase call then throws NullPointerException, which the
                    // outer catch only logs, leaving the loading layout visible and
                    // downloadEnabled unchanged.
                    Message msgObj = downFileHandler.obtainMessage(1, strData);
                    downFileHandler.sendMessage(msgObj);
                }
            };
            downloadThread.start();
        }

        /**
         * Buys mediaItem with credits on a worker thread and applies the result on the handler
         * thread; position is not read in this method.
         */
        protected void purchaseItem(final MediaItem mediaItem, final int position) {

            // Handles the purchase response status codes
            final Handler purchaseHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        String strData = (String) msg.obj;

                        if (strData.equalsIgnoreCase("IOException")) {

                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {

                            try {
                                JSONObject json = new JSONObject(strData);

                                if (json.has("Status")) {

                                    String status = json.getString("Status");
                                    Log_D("MyMediaActivity purchaseItem  status " + status);

                                    if (status.equalsIgnoreCase("AL01")) {
                                        String mCreditsBalance = json.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);

                                        String mAcquireStatus = "";

                                        if (json.has("AcquireStatus"))
                                            mAcquireStatus = json.getString("AcquireStatus");
                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);

                                        String mMLExpiryDate = "";
                                        // MLExpiryDate is read whenever AcquireStatus is present;
                                        // if the response has AcquireStatus but no MLExpiryDate,
                                        // getString throws JSONException and the catch below shows
                                        // a generic error.
                                        if (json.has("AcquireStatus"))
                                            mMLExpiryDate = json.getString("MLExpiryDate");
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // Copies every field of the item but sets the bought flag
                                        // to "Y" and stores the returned ML expiry date, so the
                                        // local row shows the purchase before any resync.
                                        MediaItem mResponse = new MediaItem(mediaItem.getLastUploaded(), "Y", mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), "", mMLExpiryDate, "", mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());

                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mResponse);
                                        Log_D("purchaseItem insertRow " + insertRow);

                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);

                                        // The shared flag tells other screens that media items
                                        // changed, so they reload.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        // Reloads the list from the database so the updated row is
                                        // shown.
                                        getMyMediaDataDB();

                                        // Only a non-empty "Licensed" status, compared without
                                        // case, gets the licensed message; an empty or other
                                        // status gets the general success toast.
                                        if (mAcquireStatus != null && mAcquireStatus.length() > 0) {
                                            if (mAcquireStatus.equalsIgnoreCase("Licensed"))
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            else
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL02")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL03")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL05")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL07")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL08")) {
                                        // AL08 refreshes the item from the server and does not
                                        // hide the loading layout here; the item-details callback
                                        // is left to do that.
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        callMLItemDetailsApi(installationId, languageCode, mediaItem.getItemId());

                                    } else if (status.equalsIgnoreCase("AL09")) {

                                        // AL09 means the price held locally differs from the
                                        // server, so ItemCredits from the response replaces the
                                        // credits field and the list is reloaded; the user can
                                        // then try again at the new price.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        String ItemCredits = json.getString("ItemCredits");

                                        // Unlike the AL01 copy, this one keeps the current bought
                                        // flag, and the fields after the price-before-discount
                                        // values are passed in a different order.
                                        MediaItem mResponse = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), ItemCredits, mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());

                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mResponse);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);

                                        getMyMediaDataDB();

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else {

                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    }

                                }
                            } catch (JSONException e) {
                                Log_D("MyMediaActivity purchaseItem  JSONException " + e);

                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MyMediaActivity purchaseItem  IndexOutOfBoundsException " + e);

                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch (Exception e) {
                        Log_D("MyMediaActivity purchaseItem  Exception " + e);

                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread purchaseThread = new Thread() {
                public void run() {

                    final MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String strData = null;

                    try {
                        // The purchase request sends the media UUID, though the local variable is
                        // named MediaKey.
                        String MediaKey = mediaItem.getMediaUUID();
                        String mURL = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;

                        // The credits sent are the price held locally; the server answers AL09
                        // with the correct price when they differ.
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MyMediaActivity purchaseItem thread mMediaUUID  " + MediaKey + " mItemCredits " + mItemCredits + " " + mURL);
                        strData = myHttpSecureConnection.mlPurchase(mURL, installationId, MediaKey, mItemCredits);

                    } catch (Exception e) {
                        Log_E("MyMediaActivity purchaseItem thread Exception " + e);
                    }

                    Message msgObj = purchaseHandler.obtainMessage(1, strData);
                    purchaseHandler.sendMessage(msgObj);
                }
            };
            purchaseThread.start();
        }

        // The row helpers below follow ExpandableListViewAdapter's versions, by list position.
        private void showDiscountDialog(int position, ImageView imageView) {
            Profile profile = databaseHelper.getProfile();
            MediaItem mediaItem = mediaCatItems.get(position).getMediaitem();
            String price = "(<font color='#7b2201'> <s>" + profile.getCurrency() + " " + mediaItem.getMlPriceBeforeDiscount() + "</s> </font>)";
            String discVal = getResources().getString(R.string.discount_text)
                    .replace("{{DiscPercent}}", profile.getMembDiscountPercent())
                    .replace("{{PriceAfterDiscount}}", profile.getCurrency() + " " + mediaItem.getCredits())
                    .replace("{{PriceBeforeDiscount}}", price);
            Balloon balloon = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding(((int) context.getResources().getDimension(R.dimen.size_4)))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(discVal)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(imageView);
        }

        private void showInfoDialog(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
            builder.setTitle("");
            builder.setMessage(discountLabels.get(position))
                    .setCancelable(false)
                    .setNegativeButton(context.getResources().getString(R.string.close),
                            (dialog, which) -> dialog.cancel());
            builder.create().show();
        }

        private void updateDownloading(String mItemIdTemp, int position, ImageView ivDownload, ProgressBar progressBar) {
            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            int currentDownPos = -1;
            if (downloadServiceRunning && DownloadConstants.downList != null) {
                currentDownPos = DownloadConstants.downCepIdList.indexOf(mItemIdTemp);
            }
            if (currentDownPos != -1 && DownloadConstants.DownCategory_MediaLib.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {
                ivDownload.setImageResource(android.R.color.transparent);
                ivDownload.setBackgroundResource(R.drawable.download_animation_list);
                ((AnimationDrawable) ivDownload.getBackground()).start();
                if (downloadingIds.indexOf(mItemIdTemp) == -1) {
                    HashMap<String, String> downMap = new HashMap<String, String>();
                    downMap.put("id", mItemIdTemp);
                    downMap.put("status", "false");
                    downMap.put("cancel", "false");
                    downloadStates.add(downMap);
                    downloadingIds.add(mItemIdTemp);
                }
                if (downloadTimer == null) {
                    startTimer();
                }
            } else {
                ivDownload.setImageResource(R.drawable.list_download);
                ivDownload.setBackgroundResource(0);
                if (currentDownPos == -1) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        private void updateDownloads(String mItemIdTemp, int position, ImageView ivDownload, ImageView ivDownloaded, ProgressBar progressBar) {
            int mDownloadPos = downloadIdList.indexOf(mItemIdTemp);
            if (mDownloadPos != -1) {
                File mMediaFilePath = AppFolders.getMediaFolder(context);
                mediaCatItems.get(position).getMediaitem().setDownPath(mMediaFilePath.toString() + "/" +
                        downloadedItemList.get(mDownloadPos).getDownloadPath());
                ivDownloaded.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            } else if (downloadIdList.size() > 0) {
                ivDownloaded.setVisibility(View.INVISIBLE);
                ivDownload.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A PDF is queued through getSSOSign; otherwise a fresh sign opens the purchase page.
         */
        private void getSSOSignPDFOrMlPurchase(int position, boolean bPdfDownload) {
            if (bPdfDownload) {
                getSSOSign(position);
                return;
            }
            MediaItem mediaItem = mediaCatItems.get(position).getMediaitem();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    try {
                        String msgString = (String) message.obj;
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {
                            JSONObject jsonObj = new JSONObject(msgString);
                            String status = jsonObj.getString("Status");
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
                                String url = ApiConstants.web_link1 + databaseHelper.getProfile().getCounUrl() + "/" +
                                        ApiConstants.web_link2 + mMobAppSigID + "&" +
                                        ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode + "&" +
                                        ApiConstants.web_P1 + mediaItem.getMediaUUID();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status));
                            }
                        }
                    } catch (Exception e) {
                        Log_E("getSSOSignPDFOrMlPurchase Exception " + e);
                    }
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
            };
            new Thread() {
                @Override
                public void run() {
                    String msgString = null;
                    try {
                        msgString = new MyHttpSecureConnection(getApplicationContext())
                                .getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignPDFOrMlPurchase Exception " + e);
                    }
                    handler.sendMessage(handler.obtainMessage(1, msgString));
                }
            }.start();
        }

        /**
         * Sets the listener that is told about favorite changes.
         */
        public void setUpdateFavoriteListener(UpdateFavoriteListener favoriteListener) {
            this.favoriteListener = favoriteListener;
        }

        public void purchaseDialog(final MediaItem item, final int position) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
            builder.setTitle(getResources().getString(R.string.acquire));
            String messageRemValue = "";

            /* If ML License type, display special message */
            if (CheckValues.checkNull(item.getMlLicType())) {
                // A non-empty license type has to be an integer string; anything else makes
                // parseInt throw. For "30" the license alert shows 30 in place of {{30}}, "1" uses
                // the one-day text, and 0 or a negative value uses the plain confirmation.
                int itemMLType = Integer.parseInt(item.getMlLicType());

                if (itemMLType > 1) {
                    messageRemValue = getResources().getString(R.string.ml_license_alert)
                            .replace("{{30}}", item.getMlLicType() + "");

                } else if (itemMLType == 1) {
                    messageRemValue = getResources().getString(R.string.ml_license_alert_day)
                            .replace("{{X}}", item.getMlLicType() + "");
                } else {
                    messageRemValue = getResources().getString(R.string.acquire_confirm);
                }
            } else {
                messageRemValue = getResources().getString(R.string.acquire_confirm);
            }

            // The dialog cannot be dismissed by back or outside touch, so the user must pick
            // acquire or cancel.
            builder.setMessage(messageRemValue)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();

                            loadingLayout.setVisibility(View.VISIBLE);

                            // Only payment mode "CC", in any letter case, goes through
                            // getSSOSignPDFOrMlPurchase. Any other mode, or no mode, buys the item
                            // directly. The loading view is shown before either path runs.
                            if (CheckValues.checkNull(item.getMlPaymentMode())) {

                                if (item.getMlPaymentMode().equalsIgnoreCase("CC")) {

                                    getSSOSignPDFOrMlPurchase(position, false);

                                } else {
                                    purchaseItem(item, position);
                                }


                            } else {
                                purchaseItem(item, position);

                            }


                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertPur = builder.create();
            alertPur.show();
        }

        /**
         * Flips the check mark and returns the new state: true when the box is checked after the
         * call.
         */
        public boolean toggle(CheckedTextView cb) {
            if (cb.isChecked()) {
                cb.setChecked(false);
                return false;
            } else {
                cb.setChecked(true);
                return true;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        final MyMediaActivity getOuterActivity() {
            return MyMediaActivity.this;
        }

        private class ItemsMediaAdapter extends BaseAdapter {

            List playLists;
            String itemId;
            // Layout Inflater
            private LayoutInflater inflater = null;
            private final Context mContext;
            private final String mPlayCategory;

            // Constructor

            public ItemsMediaAdapter(Context context, List<PlayList> playListIds, String itemIdIndex, String playCategory) {

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mContext = context;
                playLists = playListIds;
                itemId = itemIdIndex;
                mPlayCategory = playCategory;

                for (int i = 0; i < playLists.size(); i++) {
                    // A count of exactly 1 marks the playlist "true" and any other count,
                    // including 0 or more than one, marks it "false". The list passed in is
                    // changed in place, so the caller's list sees these flags too.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) playLists.get(i)).getPlayListId(), playCategory, "", itemId));

                    if (valCount == 1) {
                        playLists.set(i, new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "true"));

                    } else {
                        playLists.set(i, new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "false"));

                    }
                }
            }

            // Count Total Items
            @Override
            public int getCount() {
                return playLists.size();
            }

            @Override
            public Object getItem(int i) {
                // This returns the position instead of a playlist. Callers read from playLists
                // directly.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                ViewHolder viewHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    viewHolder = new ViewHolder();

                    viewHolder.playListCheck = view.findViewById(R.id.row_playlist_checkTextView);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                viewHolder.playListCheck.setText(((PlayList) playLists.get(position)).getPlayListName());

                // A single playlist is always shown checked
                if (playLists.size() == 1) {
                    // With exactly one playlist the row is forced checked in both
                    // checkedPlayLists and playLists, so pressing OK always inserts the item into
                    // that playlist, whatever the database count or earlier taps say.
                    checkedPlayLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),"true"));
                    playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),"true"));
                    viewHolder.playListCheck.setChecked(true);

                } else {

                    // The database is asked again for every row drawn, but the check state comes
                    // from the list flag, which row taps may have changed since the constructor
                    // ran. A count other than 0 or 1 leaves the row's reused view as it was.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList)playLists.get(position)).getPlayListId(),  mPlayCategory, "", itemId));
                    Log_E("ItemsMediaAdapter playlist id "+ ((PlayList)playLists.get(position)).getPlayListId()+" playlist name "+
                            (((PlayList)playLists.get(position)).getPlayListName()+ " itemIdIndex  "+ itemId+" "));

                    Log_D("ItemsMediaAdapter playlist name "+((PlayList)playLists.get(position)).getPlayListName() +" check status   "+ (((PlayList)checkedPlayLists.get(position)).getCheck()));
                    if (valCount == 1) {

                        boolean isChecked = (((PlayList)playLists.get(position)).getCheck()).equalsIgnoreCase("true");

                        String mCheckStatus = "false";

                        if (isChecked) {
                            mCheckStatus = "true";

                        }
                        viewHolder.playListCheck.setChecked(isChecked);
                        Log.i("N21Mobile", "MyMediaActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + (((PlayList)playLists.get(position)).getPlayListName()) + " mCheckStatus " + mCheckStatus);
                        // Both lists are written back so they stay the same, because the OK
                        // handler reads only checkedPlayLists.
                        checkedPlayLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                        playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                    } else if (valCount == 0) {
                        boolean isChecked = (((PlayList)playLists.get(position)).getCheck()).equalsIgnoreCase("true");

                        String mCheckStatus = "false";

                        if (isChecked) {
                            mCheckStatus = "true";

                        }
                        viewHolder.playListCheck.setChecked(isChecked);
                        checkedPlayLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                        playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));

                        Log_D("MyMediaActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + (((PlayList)playLists.get(position)).getPlayListName()) + " mCheckStatus " + mCheckStatus);
                    }
                }
                return view;
            }


            private class ViewHolder {
                CheckedTextView playListCheck;
            }
        }
    }
	AlertDialog currentDialog = null;





    /**
     * Adapter for the grouped media list; children are looked up in listDataChild by each group's
     * category title, so every group title must be a key there or child lookups return null.
     */
    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        UpdateFavoriteListener favoriteListener;
        private final Context mContext;
        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        List msItemIds;

        public ExpandableListViewAdapter(Context mContext, List<ListDataGroup> listDataGroup,
                                         HashMap<String, List<MediaCatItem>> listDataChild, List<String> msItemIds) {
            this.mContext = mContext;
            this.listDataGroup = listDataGroup;
            this.listDataChild = listDataChild;
            this.msItemIds = msItemIds;

        }

        private void DialogPlaylist(String itemId) {
            Log_D("MyMediaActivity  DialogPlaylist itemId " + itemId);

            View myDialogView = LayoutInflater.from(MyMediaActivity.this).inflate(R.layout.dialog_playlist, null);
            /*Declare Alert*/
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(MyMediaActivity.this);
            mAlertBuilder.setView(myDialogView);

            ImageView addNew = myDialogView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView = myDialogView.findViewById(R.id.dialog_playlist_listView);


            if (checkedPlayLists != null) {
                // The adapter gets checkedPlayLists itself, not a copy, so its constructor
                // overwrites the shared check flags from the database before the dialog shows.
                listView.setAdapter(new ItemsMediaAdapter(getApplicationContext(), checkedPlayLists, itemId, DownloadConstants.DownCategory_MediaLib));
            }

            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open playlist dialog is cancelled first, so it is not left open under
                    // the new-playlist dialog.
                    if (currentDialog != null) {
                        currentDialog.cancel();
                    }
                    showNewPlaylistDialog(itemId);
                }
            });

            mAlertBuilder
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {


                            Log_D("DialogPlaylist arrPlayList " + checkedPlayLists.size());

                            /* Add or Delete */
                            for (int i = 0; i < checkedPlayLists.size(); i++) {
                                int mPlayListId = ((PlayList) checkedPlayLists.get(i)).getPlayListId();
                                Log_D("MyMediaActivity DialogPlaylist mPlayListId " + mPlayListId + " " + i + " check value " + ((PlayList) checkedPlayLists.get(i)).getCheck());

                                if (((PlayList) checkedPlayLists.get(i)).getCheck().equalsIgnoreCase("true")) {
                                    Log_D("MyMediaActivity DialogPlaylist insert playlist " + i + " itemId " + itemId);
                                    // This stamp uses the default locale and time zone, for
                                    // example "2020-01-31T14:05:09"; only an empty stamp is sent
                                    // on delete.
                                    String timeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());

                                    databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, timeStamp, itemId));

                                } else {
                                    Log_D("MyMediaActivity DialogPlaylist not update delete value " + i + " itemId " + itemId);
                                    databaseHelper.DeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", itemId));

                                }
                            }

                            // The playlist data is reloaded before the adapter is notified, so the
                            // list redraws with the saved membership.
                            getPlayListValues();
                            getPlayItemIds();
                            expandableAdapter.notifyDataSetChanged();

                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final CheckedTextView c = view.findViewById(R.id.row_playlist_checkTextView);
                    // toggle flips the row's checked view and returns the new state. Positions
                    // here match checkedPlayLists because the adapter indexes that same list.
                    if (toggle(c)) {
                        Log_D("MyMediaActivity DialogPlaylist true " + position);
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "true"));

                    } else /* Not checked */ {
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "false"));
                        Log_D("MyMediaActivity DialogPlaylist false " + position);

                    }
                }
            });

            // The dialog is kept in currentDialog so the add, OK and cancel handlers can close it.
            currentDialog = mAlertBuilder.create();
            currentDialog.show();
        }

        private void callItemDetails(final MediaCatItem mediaCatItems, final ImageView download,
                                     final ImageView favorite, final String catTitle) {
            // The expanded group state is recorded before leaving, in the same way as
            // checkOnlinePlayer does before it opens a player.
            setExpandedGroup();

            boolean isDownload = false, isFavoriteEnabled = false;

            // The visibility of the row's icons at tap time is passed on as the download and
            // favorite flags.
            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }

            if (favorite.getVisibility() == View.VISIBLE) {
                isFavoriteEnabled = true;
            }

            MediaItem mediaItem = mediaCatItems.getMediaitem();
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", catTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", isDownload);
            bundle.putString(AppConstants.DownFilePath, mediaCatItems.getMediaitem().getDownPath());
            bundle.putBoolean("isFavEnabled", isFavoriteEnabled);

            Intent i = new Intent(mContext, DetailActivity.class);
            i.putExtra("ItemDetail", mediaItem);
            i.putExtra("FileDetail", new CepFiles());
            i.putExtras(bundle);
            startActivity(i);
        }

        private void callPdfPlayer(final MediaCatItem mediaCatItems, final MediaItem mediaitem, ImageView download) {
            boolean isDownload = false;

            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", isDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, mediaCatItems.getMediaitem().getDownPath());

            // equalsIgnoreCase already matches both cases, so the second test in each pair never
            // changes the result. An extension other than mp4, mp3 or pdf opens nothing.
            if (mediaitem.getFileExt().equalsIgnoreCase(".mp4") || mediaitem.getFileExt().equalsIgnoreCase(".MP4")) {
                // If stopOldVideoPlayer returns false, the player starts with NEW_TASK and
                // SINGLE_TOP, so an instance already on top of the task is reused.
                boolean stopStat = N21MobileAppInfo.stopOldVideoPlayer(MyMediaActivity.this, mediaitem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtra("FileDetail", new CepFiles());
                if (!stopStat) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaitem.getFileExt().equalsIgnoreCase(".mp3") || mediaitem.getFileExt().equalsIgnoreCase(".MP3")) {
                N21MobileAppInfo.stopOldAudioPlayer(MyMediaActivity.this, mediaitem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaitem.getFileExt().equalsIgnoreCase(".pdf") || mediaitem.getFileExt().equalsIgnoreCase(".PDF")) {

                Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

        private void checkOnlinePlayer(final MediaCatItem mediaCatItems, final MediaItem mediaitem, ImageView download) {
            boolean isDownload = false;
            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }
            setExpandedGroup();

            // A visible download icon is read as "not on the device", so these items need a
            // network connection before they open. Items with the icon hidden open even when
            // offline.
            if (isDownload) {
                if (isOnline()) {
                    callPdfPlayer(mediaCatItems, mediaitem, download);

                } else {
                    DisplayToast( mContext.getResources().getString(R.string.check_internet));

                }

            } else {
                callPdfPlayer(mediaCatItems, mediaitem, download);
            }
        }

        /**
         * Input must be "yyyy-MM-dd", for example "2021-03-05"; with no profile format it becomes
         * "05-03-2021". On a parse error an empty string is returned. A malformed profile pattern
         * throws IllegalArgumentException, which is not caught here.
         */
        private String changeDateFormat(String mDateValue, String mDateFormatProfile) {
            String displayDate = "";
            try {
                Log_E("changeDateFormat mDateValue " + mDateValue + " mDateFormatProfile " + mDateFormatProfile);
                DateFormat dateFormateIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                SimpleDateFormat dateFormatOut;
                if (mDateFormatProfile != null && mDateFormatProfile.length() > 0) {
                    dateFormatOut = new SimpleDateFormat(mDateFormatProfile.replace("mm", "MM"));
                } else {
                    dateFormatOut = new SimpleDateFormat("dd-MM-yyyy");
                }

                Date date = dateFormateIn.parse(mDateValue);
                displayDate = dateFormatOut.format(date);

            } catch (ParseException e) {
                Log_E("changeDateFormat ParseException " + e);
            }

            return displayDate;
        }

        private void checkMsFavoriteStatus(final MediaItem mediaItem, final ImageView favoriteImage, final int groupPosition, final int childPosition) {

            final String mMsFavorite = mediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + mediaItem.getItemId());

            // The current state is read from the shown drawable by comparing constant states. The
            // icon, the stored "Y"/"N" value and the cached child item are all flipped together,
            // so a redraw shows the same state. If the drawable matches neither icon, nothing
            // happens.
            if (favoriteImage.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                favoriteImage.setImageResource(R.drawable.unfavorite);
                favoriteImage.setContentDescription(getResources().getString(R.string.add_to_favorites));
                updateMsFavorite(mediaItem, "N");
                // The category title is the key into listDataChild, so the group title has to
                // match a key there or get returns null.
                listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition).getMediaitem().setMsFavorites("N");

            } else if (favoriteImage.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfavorite).getConstantState()) {
                favoriteImage.setImageResource(R.drawable.favorite);
                favoriteImage.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(mediaItem, "Y");
                listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition).getMediaitem().setMsFavorites("Y");

            }
        }

        private void checkToPlay(final MediaCatItem mediaCatItems, final ImageView download,
                                 final ImageView favorite,  final String catTitle) {
            MediaItem mediaitem = mediaCatItems.getMediaitem();
            // Items costing "0" credits, or already bought ("Y"), open in a player. All others go
            // to the detail screen, where they can be acquired.
            if (mediaitem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(mediaCatItems, mediaitem, download);

            } else {
                if (mediaitem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(mediaCatItems, mediaitem, download);

                } else {
                    callItemDetails(mediaCatItems, download, favorite, catTitle);

                }
            }
        }

        /**
         * Returns how many whole days the given ISO-style date-time ("yyyy-MM-ddT...") lies before
         * today, or -1 if it is not earlier or cannot be parsed.
         */
        private long dateDifference(final String expDate) {
            long diffInDays = -1;
            String[] expDateArr, expDateArrVal;
            int cYear, cMonth, cDay;
            try {
                expDateArr = expDate.split("T");
                // Only the part before 'T' is used, split into year, month and day. Input without
                // two '-' separators throws ArrayIndexOutOfBoundsException, which the
                // ParseException catch below does not handle.
                expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                Calendar c = Calendar.getInstance();
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Today is rebuilt from year, month and day only, so both dates are compared at
                // midnight and the time of day never counts. Calendar.MONTH is zero-based, hence
                // the +1.
                Date d1 = simpleDateFormat.parse(cYear + "-" + (cMonth + 1) + "-" + cDay);
                Date d2 = simpleDateFormat.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                // The result stays -1 when the given date is today or later, so -1 means "not in
                // the past" as well as "could not parse".
                if (d1.after(d2)) {
                    //in milliseconds
                    long diff = d1.getTime() - d2.getTime();

                    // Whole days elapsed, rounded down, from the date part of the argument to
                    // today. Example: "2024-03-01T10:00" against today 2024-03-04 gives 259200000
                    // ms / 86400000 = 3. A day with a daylight-saving shift is an hour short, so
                    // the division can lose a day.
                    diffInDays = diff / (24 * 60 * 60 * 1000);
                }
                return diffInDays;
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
                return diffInDays;
            }
        }


        private void showDiscountDialog(MediaCatItem obj, ImageView imageView) {
            Profile mObj = databaseHelper.getProfile();
            String membDiscountPercent = mObj.getMembDiscountPercent();
            String currency = mObj.getCurrency();

            String discVal = getResources().getString(R.string.discount_text);

            // The three placeholders are filled with the profile's discount percent, the
            // discounted price (credits), and the original price struck through inside an HTML
            // font tag. That is why the balloon text is rendered as HTML.
            discVal = discVal.replace("{{DiscPercent}}", membDiscountPercent).replace("{{PriceAfterDiscount}}",
                    currency + " " + obj.getMediaitem().getCredits());


            String price = currency + " " + obj.getMediaitem().getMlPriceBeforeDiscount();
            price = "(<font color='#7b2201'> <s>" + price + "</s> </font>)";

            discVal = discVal.replace("{{PriceBeforeDiscount}}", price);

            Balloon balloon = new Balloon.Builder(mContext)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding(((int) mContext.getResources().getDimension(R.dimen.size_4)))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(discVal)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(imageView);
        }

        private void showInfoDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
            builder.setTitle("");
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.close),
                            (dialog, which) -> dialog.cancel());
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("")
                    .setMessage(mContext.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok), (dialog, whichButton) -> dialog.cancel());
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        /**
         * The download button does nothing while a request is in progress (downloadEnabled false).
         * Clicking an item that is already in downCepIdList only shows a toast. Otherwise a new
         * download is allowed only while getCurrentDownloads permits it, and when it does not, the
         * user is shown the configured limit.
         */
        private void downloadClick(MediaCatItem obj) {
            if (downloadEnabled) {
                if (isOnline()) {
                    if (DownloadConstants.downList != null) {
                        if (DownloadConstants.downCepIdList.indexOf(obj.getMediaitem().getItemId()) != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            if (N21MobileAppInfo.getCurrentDownloads(mContext)) {
                                // Cleared before the dialog so repeated taps cannot queue the same
                                // item twice. It is set back to true once the SSO reply is
                                // handled.
                                downloadEnabled = false;
                                dialogMethod(obj);
                            } else {
                                SharedPreferences sharedpreferences = getSharedPreferences("N21MobilePrefs",
                                        0);
                                // The limit defaults to 3 when "Download_Limit" has never been
                                // saved. A limit of 1 uses the singular message text.
                                int downLimitVal = 3;
                                String downLimitValStr;

                                if (sharedpreferences.contains("Download_Limit")) {
                                    downLimitVal = sharedpreferences.getInt("Download_Limit", 3);
                                    Log_E("MyMediaActivity downloadClick else downLimitVal " + downLimitVal);
                                }

                                if (downLimitVal == 1) {
                                    downLimitValStr = N21MobileAppInfo.replaceDownloadLimit1(getResources().getString(R.string
                                            .download_limit_exceeds1), downLimitVal);
                                } else {
                                    downLimitValStr = N21MobileAppInfo.replaceDownloadLimit5(getResources().getString(R.string
                                            .download_limit_exceeds), downLimitVal);
                                }
                                DisplayToast(downLimitValStr);
                            }
                        }
                    } else {
                        //first time clicked on download button
                        downloadEnabled = false;
                        dialogMethod(obj);
                    }
                } else
                    DisplayToast(getResources().getString(R.string.check_internet));
            }
        }

        /*
         *  download pdf of media item by getting SSO sign from Api
         * */
        private void getSSOSign(MediaCatItem mObj2) {

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {

                    String msgString = (String) message.obj;
                    try {

                        Log_D("getSSOSign msgString " + msgString);

                        // The connection reports an I/O failure as the literal string
                        // "IOException". If the request threw, msgString is null and this line
                        // throws NullPointerException, which the catch below turns into just
                        // hiding the loading layer.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObj = new JSONObject(msgString);
                            if (jsonObj.has("Status")) {
                                String status = jsonObj.getString("Status");
                                Log_D("getSSOSign status " + status);

                                // Only AE01 carries a MobAppSigID. It is stored before the
                                // download is queued. AE02 to AE04 and unknown statuses only show
                                // the status code in the error text.
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    // Inserting MobAppSigID
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(mUserData);

                                    String id = mObj2.getMediaitem().getItemId();

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put( "FileID", id);
                                    map.put( "MediaKey", mObj2.getMediaitem().getMediaKey());
                                    map.put( "Category", DownloadConstants.DownCategory_MediaLib);
                                    map.put( "FileUrl", "PdfURL");
                                    map.put( "Title", mObj2.getMediaitem().getItemTitle());
                                    map.put( "Progress", "0");
                                    map.put( "Position", "0");
                                    map.put( "Notification", "0");
                                    map.put("Status", "false");

                                    // downList, downCepIdList and downTrueList are parallel lists.
                                    // Each is appended to exactly once per queued item so that one
                                    // index refers to the same download in all three. A null
                                    // downList means nothing has been queued yet, so all three are
                                    // created together.
                                    if (DownloadConstants.downList == null) {
                                        DownloadConstants.downList = new ArrayList<>();
                                        DownloadConstants.downList.add(map);

                                        DownloadConstants.downCepIdList = new ArrayList<>();
                                        DownloadConstants.downCepIdList.add(id);


                                        DownloadConstants.downTrueList = new ArrayList<>();
                                        DownloadConstants.downTrueList.add(false);

                                        // downComplete is reset on every new entry, whether the
                                        // lists were just created or already existed.
                                        DownloadConstants.downComplete = 0;
                                        Log_E("MyMediaActivity getSSOSign creating new HomePage.downList " + map);

                                    } else {
                                        DownloadConstants.downList.add(map);
                                        DownloadConstants.downCepIdList.add(id);

                                        DownloadConstants.downTrueList.add(false);

                                        DownloadConstants.downComplete = 0;
                                        Log_E("MyMediaActivity getSSOSign adding to old " +
                                                "HomePage.downList " + map);
                                    }
                                    // The new entry was appended last, so its index is size - 1.
                                    // The service is told this index to find the entry in
                                    // downList.
                                    int a = DownloadConstants.downList.size() - 1;
                                    Log_E("MyMediaActivity getSSOSign N21MobileAppInfo.downList downPosition " + a + " " +
                                            DownloadConstants.downList.size());

                                    Intent intent = new Intent(mContext, DownloadService.class);
                                    intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                    intent.putExtra("downList_position", a);

                                    // From Android O the service has to be started as a foreground
                                    // service. The service is then expected to call
                                    // startForeground promptly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }

                                    // Only one timer runs at a time. It is started only when none
                                    // exists, and since it is static it is shared across instances
                                    // of this activity.
                                    if (DownloadConstants.downList != null && downloadTimer == null)
                                        startTimer();

                                    notifyDataSetChanged();

                                } else if (status.equalsIgnoreCase("AE02")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE03")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE04")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else {
                                    // For an unknown status the in-app update last-check date is
                                    // also cleared.
                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                    // Inserting LastCheckDate
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(mUserData);
                                }
                            }

                        }
                        // Re-enables the download button after any reply that parses, success or
                        // error. If an exception is thrown, downloadEnabled stays false until
                        // something else resets it.
                        downloadEnabled = true;
                        loadingLayout.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                        Log_E("getSSOSign Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs on a background thread. The reply, or null on failure, is
            // posted to the main-looper handler because the views and toasts have to be touched on
            // the UI thread.
            new Thread() {

                @Override
                public void run() {

                    String msgString = null;
                    MyHttpSecureConnection conn = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        msgString = conn.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message message = handler.obtainMessage(1, msgString);
                    handler.sendMessage(message);
                }
            }.start();

        }


        /*
         * Fetches a fresh SSO sign, then either starts the PDF download
         * or opens the purchase page in the browser.
         * */


        private void getSSOSignPDFOrMlPurchase(MediaItem mObj2, boolean bPdfDownload) {

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {

                    String msgString = (String) message.obj;
                    try {

                        Log_D("getSSOSign msgString " + msgString);

                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObj = new JSONObject(msgString);
                            if (jsonObj.has("Status")) {
                                String status = jsonObj.getString("Status");
                                Log_D("getSSOSign status " + status);

                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    // Inserting MobAppSigID
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(mUserData);


                                    // Both paths need a fresh MobAppSigID. It is stored first,
                                    // then either the PDF is queued or the signed purchase URL is
                                    // opened.
                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(mObj2);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call MlPurchase");
                                        try {
                                            String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);
                                            // The purchase URL carries the new signature, the
                                            // product code and the item's media UUID as query
                                            // values. It has to be built after the signature has
                                            // been received.
                                            String url = ApiConstants.web_link1 + mCounUrl + "/" +
                                                    ApiConstants.web_link2 + mMobAppSigID + "&" +
                                                    ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode + "&" +
                                                    ApiConstants.web_P1 + mObj2.getMediaUUID();

                                            Log_D("getSSOSignPDFOrMlPurchase url " + url);

                                            //open in browser
                                            Uri myUrl = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
                                            // Any failure while building or opening the URL, such
                                            // as no browser being available, is only logged and
                                            // hides the loading layer.
                                            mContext.startActivity(intent);

                                        } catch (Exception e) {

                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + e);
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (status.equalsIgnoreCase("AE02")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE03")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE04")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else {
                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                    // Inserting LastCheckDate
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(mUserData);
                                }
                            }

                        }
                        loadingLayout.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                        Log_E("getSSOSign Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            new Thread() {

                @Override
                public void run() {

                    String msgString = null;
                    MyHttpSecureConnection conn = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        msgString = conn.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message message = handler.obtainMessage(1, msgString);
                    handler.sendMessage(message);
                }
            }.start();

        }

        /**
         * Queues the media item's PDF for download and starts the download service.
         */
        private void initiatePdfDownload(MediaItem obj) {

            // Builds the same queue entry as getSSOSign, with Progress, Position and Notification
            // starting at "0" and Status "false". The service and timer are expected to update
            // these fields later.
            String id = obj.getItemId();

            HashMap<String, String> map = new HashMap<>();
            map.put( "FileID", id);
            map.put( "MediaKey", obj.getMediaKey());
            map.put( "Category", DownloadConstants.DownCategory_MediaLib);
            map.put( "FileUrl", "PdfURL");
            map.put( "Title", obj.getItemTitle());
            map.put( "Progress", "0");
            map.put( "Position", "0");
            map.put( "Notification", "0");
            map.put("Status", "false");

            if (DownloadConstants.downList == null) {
                DownloadConstants.downList = new ArrayList<>();
                DownloadConstants.downList.add(map);

                DownloadConstants.downCepIdList = new ArrayList<>();
                DownloadConstants.downCepIdList.add(id);


                DownloadConstants.downTrueList = new ArrayList<>();
                DownloadConstants.downTrueList.add(false);

                DownloadConstants.downComplete = 0;
                Log_E("MyMediaActivity initiatePdfDownload creating new HomePage.downList " + map);

            } else {
                DownloadConstants.downList.add(map);
                DownloadConstants.downCepIdList.add(id);

                DownloadConstants.downTrueList.add(false);

                DownloadConstants.downComplete = 0;
                Log_E("MyMediaActivity initiatePdfDownload adding to old " +
                        "HomePage.downList " + map);
            }
            int downPosition = DownloadConstants.downList.size() - 1;
            Log_E("MyMediaActivity initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPosition + " " +
                    DownloadConstants.downList.size());

            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            intent.putExtra("downList_position", downPosition);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            if (DownloadConstants.downList != null && downloadTimer == null)
                startTimer();

            notifyDataSetChanged();

            // The button is re-enabled here as well as in the caller, because this path does not
            // go through the getSSOSign handler.
            downloadEnabled = true;
        }

        /* -------------------- Class Method(s) -------------------- */
        private void updateDownloading(String mItemIdTemp, ImageView ivDownloaded,
                                       ProgressBar progressBar) {
            String MEDIA = DownloadConstants.DownCategory_MediaLib;

            // Refreshed on every call, so the row reflects whether the download service is running
            // right now rather than when the activity opened.
            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(mContext);

            if (downloadServiceRunning) {
                // Check whether the same item is in download state
                if (DownloadConstants.downList != null) {

                    // downCepIdList and downList are read with the same index, so the two shared
                    // lists must stay the same length and in the same order.
                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(mItemIdTemp);
                    Log.i("N21Mobile","MyMediaActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n"+ DownloadConstants.downCepIdList);
                    // An item that is not in the download queue falls back to the plain download
                    // icon and hides its progress bar.
                    if (currentDownPos != -1) {
                        // ListView shall display the animated download icon only if the downloaded category is for MediaList
                        if (MEDIA.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {

                            // The foreground image is cleared so that only the animated background
                            // shows; an opaque foreground would cover the animation.
                            ivDownloaded.setImageResource(android.R.color.transparent);
                            ivDownloaded.setBackgroundResource(R.drawable.download_animation_list);
                            // The cast holds only while download_animation_list is an
                            // animation-list drawable; any other background type throws
                            // ClassCastException here.
                            final AnimationDrawable mAnimation = (AnimationDrawable) ivDownloaded.getBackground();
                            mAnimation.start();

                            // check if it already present
                            if (downloadingIds.size() > 0) {
                                // Rows are rebound whenever they scroll back into view, so this
                                // check keeps the same id from being recorded twice.
                                int downExistPos = downloadingIds.indexOf(mItemIdTemp);
                                if (downExistPos == -1) {
                                    HashMap<String, String> downMap = new HashMap<String, String>();
                                    downMap.put("id", mItemIdTemp);
                                    downMap.put("status", "false");
                                    downMap.put("cancel", "false");
                                    downloadStates.add(downMap);
                                    downloadingIds.add(mItemIdTemp);
                                    Log.i("N21Mobile","MyMediaActivity updateDownloading adding to arrDownloadingID at position  as more downExistPos "+ downExistPos+ " arr sizes "+ downloadStates.size()+ " "+ downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> downMap = new HashMap<String, String>();
                                downMap.put("id", mItemIdTemp);
                                downMap.put("status", "false");
                                downMap.put("cancel", "false");
                                downloadStates.add(downMap);
                                downloadingIds.add(mItemIdTemp);
                                Log.i("N21Mobile","MyMediaActivity updateDownloading adding to arrDownloadingID at position  as first ");
                            }

                            // Only one timer is started.
                            if (downloadTimer == null) {
                                startTimer();
                            }
                        } else {
                            // The item is queued under a different download category, so this list
                            // shows the plain download icon for it.
                            Log_E("MyMediaActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category "+ DownloadConstants.downCepIdList);

                            ivDownloaded.setImageResource(R.drawable.list_download);
                            ivDownloaded.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("MyMediaActivity updateDownloading not matched currentDownPos at position ");
                        Log_D("MyMediaActivity updateDownloading not match N21MobileAppInfo.downCepIdList values "+ DownloadConstants.downCepIdList);

                        ivDownloaded.setImageResource(R.drawable.list_download);
                        ivDownloaded.setBackgroundResource(0);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ivDownloaded.setImageResource(R.drawable.list_download);
                ivDownloaded.setBackgroundResource(0);

                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Depends on downloadIdList and downloadedItemList being index-aligned: the position found
         * in the id list is used to read the download path.
         */
        private void updateDownloads(String mItemIdTemp, MediaCatItem item,
                                     ImageView ivDownload, ImageView ivDownloaded,
                                     ProgressBar progressBar, int groupPosition, int childPosition) {
            // With no downloads recorded, the row's icon visibility is left as it was last bound.
            if (downloadIdList.size() > 0) {
                int mDownloadPos = downloadIdList.indexOf(mItemIdTemp);

                if (mDownloadPos != -1) {
                    Log_E("MyMediaActivity updateDownloads matched at array " + mDownloadPos +
                            " position  value " + downloadIdList.get(mDownloadPos) +
                            " mItemIdTemp " + mItemIdTemp);
                    //getMedia from internal/Application folder .
                    File mMediaFilePath = AppFolders.getMediaFolder(mContext);
                    // Example: with a media folder of /data/media and a download path of a.mp4,
                    // the stored path becomes /data/media/a.mp4.
                    Log.i("N21Mobile","MyMediaActivity updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + downloadedItemList.get(mDownloadPos).getDownloadPath());
                    // update the path
                    listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition)
                            .getMediaitem().setDownPath(mMediaFilePath.toString() + "/" +
                            downloadedItemList.get(mDownloadPos).getDownloadPath());

                    ivDownloaded.setVisibility(View.VISIBLE);

                    // The downloaded badge only marks state, so its click action is removed from
                    // the accessibility tree and screen readers do not announce it as a button.
                    ViewCompat.setAccessibilityDelegate(ivDownloaded, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });

                    // INVISIBLE keeps the layout space of the download button, so the row does not
                    // shift when the downloaded badge appears.
                    ivDownload.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.GONE);
                } else {
                    ivDownloaded.setVisibility(View.INVISIBLE);

                    ivDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        // stores a copy of the item with the given favorite flag and notifies the listener
        private void updateMsFavorite(MediaItem item, String msFavorite) {
            // A new MediaItem is built with every field copied except msFavorite; the
            // constructor's argument order must match these getters exactly.
            MediaItem updatedItem = new MediaItem(item.getLastUploaded(),
                    item.getBought(), item.getMediaSku(), item.getDuration(), item.getSortPriority(),
                    item.getMediaKey(), item.getDateCreated(), item.getLastFileUpdated(), item.getLastUpdated(),
                    item.getItemId(), item.getMediaCatId(), item.getItemTitle(), item.getFileType(), item.getCredits(),
                    item.getItemDesc(), item.getIsActive(), item.getFileExt(), item.getMsCredits(), item.getMsEnabled(),
                    item.getMsLicensed(), item.getMsExpiryDate(), item.getMediaUUID(), item.getBioID(),
                    item.getBioName(), item.getMlImgUrl(), item.getBoughtDate(), item.getMsAcquiredDate(),
                    item.getMediaType(), item.getMlEnabled(), item.getMpItemSortNum(), item.getMlPaymentMode(),
                    item.getMsPaymentMode(), item.getMsType(), item.getMsLicenseType(), item.getMlDigiDiscount(),
                    item.getMsDigiDiscount(), item.getMlPriceBeforeDiscount(), item.getMsPriceBeforeDiscount(),
                    item.getDownPath(), item.getMlExpiryDate(), item.getMlLicType(), item.getRecentlyAdded(), msFavorite,
                    item.getMsLastShareDate(), item.getMsShareCount(), item.getMsFrequency(), item.getSmsRecurTime(),
                    item.getSmsRecurWeekDays(), item.getAvailableMem(), item.getEmbeddedLogo());
            // The stored row is written before the listener is notified, so a refresh triggered by
            // the listener reads the new flag.
            long insertRow = databaseHelper.InsertUpdateMediaItem(updatedItem);
            Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + item.getItemTitle());
            favoriteListener.onUpdateFavorite();
        }

        private void updatePlaylist(String mItemIdTemp, ImageView ivPlaylist) {
            // When playItemIds is empty the playlist icon is left unchanged, which can
            // leave the icon from a recycled row.
            if (playItemIds.size() > 0) {
                int playlistPos = playItemIds.indexOf(mItemIdTemp);

                if (playlistPos != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + playlistPos +
                            " value " + playItemIds.get(playlistPos));
                    ivPlaylist.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + playlistPos);
                    ivPlaylist.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updateThumbnail(ImageView ivThumbnail, MediaCatItem item) {
            String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(serverUrl,
                    item.getMediaitem().getMlImgUrl(), item.getMediaitem().getMediaKey(),
                    item.getMediaitem().getFileExt(), item.getMediaitem().getLastUpdated());

            Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);
            // Thumbnails are scaled to at most 500x500 and cached both as the source and the
            // transformed result; the placeholder shows until loading finishes.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mContext)
                    .load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500);
            drawableRequestBuilder.into(ivThumbnail);
        }

        private void updateViewsPurchase(RelativeLayout relPaidLayout, TextView tvCredits,
                                         RelativeLayout relFreeLayout, TextView freeTime,
                                         TextView tvBioName, TextView tvItemTitle,
                                         TextView tvDuration, ImageView ivHolder,
                                         ImageView ivPlayBg, ImageView ivFlag,
                                         ImageView ivUpdated, MediaItem item,
                                         TextView tvLicenseExpiry, ImageView ivFavorite,
                                         ImageView ivOrderInfo, ImageView ivExclusive, ImageView ivShare) {
            // The discount flag only controls whether the order-info icon is shown on unpaid rows.
            boolean isMlMsMpDiscountEnabled = N21MobileAppInfo.checkMlMsMpDiscount(
                    item.getMlPaymentMode(), item.getMlDigiDiscount(),
                    item.getMlPriceBeforeDiscount(), item.getCredits());

            String mExpiresOnText = "";
            // An expiry of null, an empty string or "NA" (in any case) means the license does not
            // expire, and the label is cleared.
            if (item.getMlExpiryDate() != null
                    && item.getMlExpiryDate().length() > 0
                    && !item.getMlExpiryDate().equalsIgnoreCase("NA")) {
                Log_E("changeDateFormat getItemId " + item.getItemId()
                        + " getMlExpiryDate " + item.getMlExpiryDate());

                mExpiresOnText = changeDateFormat(item.getMlExpiryDate(), dateFormat);
                Log_E("changeDateFormat mExpiresOnText " + mExpiresOnText);

                long days = N21MobileAppInfo.getAccountExpiryDate(item.getMlExpiryDate());

                // -100000 is the value this code treats as an unreadable date, and the label is
                // cleared for it.
                if (days != -100000) {
                    // Example: 5 days fills {{4}} with 5 in grey; 1 day shows the "tomorrow" text
                    // and 0 shows the "today" text, both in red; a negative count clears the
                    // label.
                    if (days > 1) {
                        String mExpires = getResources().getString(R.string.expires_in);
                        mExpires = mExpires.replace("{{4}}", "" + days);
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.text_grey));
                        tvLicenseExpiry.setText(mExpires);
                    } else if (days == 1) {
                        String mExpires = getResources().getString(R.string.expires_tomorrow);
                        mExpires = mExpires.replace("{{2}}", "" + days);
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.red_free));
                        tvLicenseExpiry.setText(mExpires);
                    } else if (days == 0) {
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.red_free));
                        tvLicenseExpiry.setText(getResources().getString(R.string.expires_today));
                    } else {
                        tvLicenseExpiry.setText("");
                    }
                } else {
                    tvLicenseExpiry.setText("");
                }
            } else {
                tvLicenseExpiry.setText("");
                Log_E("changeDateFormat mExpiresOnText is null or empty or NA");
            }

            if (CheckValues.checkNull(item.getMlPaymentMode())) {
                // Items paid by card show the profile currency; every other payment mode,
                // including a missing one, shows credits.
                if (item.getMlPaymentMode().equalsIgnoreCase("CC")) {
                    String mCurreny = databaseHelper.getProfile().getCurrency();

                    tvCredits.setText(item.getCredits() + " " + mCurreny);
                } else {
                    tvCredits.setText(item.getCredits() + " " +
                            getResources().getString(R.string.credits));
                }
            } else {
                tvCredits.setText(item.getCredits() + " " + getResources().getString(R.string.credits));
            }

            if (item.getBioName() != null && item.getBioName().length() > 0) {
                SpannableString spanString = new SpannableString(item.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                tvBioName.setText(spanString);
            } else {
                tvBioName.setText("");
            }

            // PDFs have no duration; the icon is the PDF icon or its locked version instead of the
            // play icon.
            if (item.getFileExt().equalsIgnoreCase(".pdf")) {
                tvDuration.setText("");

                ivPlayBg.setVisibility(View.VISIBLE);

                // Credits are compared as the exact string "0", so a value such as "0.0" counts as
                // paid.
                if (item.getCredits().equalsIgnoreCase("0")) {
                    relFreeLayout.setVisibility(View.VISIBLE);
                    relPaidLayout.setVisibility(View.GONE);
                    ivOrderInfo.setVisibility(View.GONE);
                    freeTime.setVisibility(View.VISIBLE);
                    ivHolder.setImageResource(R.drawable.list_pdf);
                } else {
                    freeTime.setVisibility(View.GONE);
                    // Paid items that are already bought are shown like free ones, with no price
                    // layout and an unlocked icon.
                    if (item.getBought().equalsIgnoreCase("Y")) {
                        relFreeLayout.setVisibility(View.VISIBLE);
                        relPaidLayout.setVisibility(View.GONE);
                        ivOrderInfo.setVisibility(View.GONE);
                        ivHolder.setImageResource(R.drawable.list_pdf);
                    } else {
                        relFreeLayout.setVisibility(View.GONE);
                        relPaidLayout.setVisibility(View.VISIBLE);
                        if (isMlMsMpDiscountEnabled) {
                            ivOrderInfo.setVisibility(View.VISIBLE);
                        } else {
                            ivOrderInfo.setVisibility(View.GONE);
                        }
                        ivHolder.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                tvDuration.setText(item.getDuration());

                ivPlayBg.setVisibility(View.VISIBLE);

                if (item.getCredits().equalsIgnoreCase("0")) {
                    relFreeLayout.setVisibility(View.VISIBLE);
                    relPaidLayout.setVisibility(View.GONE);
                    ivOrderInfo.setVisibility(View.GONE);
                    freeTime.setVisibility(View.VISIBLE);
                    ivHolder.setImageResource(R.drawable.list_play);
                } else {
                    freeTime.setVisibility(View.GONE);
                    if (item.getBought().equalsIgnoreCase("Y")) {
                        relFreeLayout.setVisibility(View.VISIBLE);
                        relPaidLayout.setVisibility(View.GONE);
                        ivOrderInfo.setVisibility(View.GONE);
                        ivHolder.setImageResource(R.drawable.list_play);
                    } else {
                        relFreeLayout.setVisibility(View.GONE);
                        relPaidLayout.setVisibility(View.VISIBLE);
                        if (isMlMsMpDiscountEnabled) {
                            ivOrderInfo.setVisibility(View.VISIBLE);
                        } else {
                            ivOrderInfo.setVisibility(View.GONE);
                        }
                        ivHolder.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }

            tvItemTitle.setText(item.getItemTitle());

            // bought items do not show the free label
            if (item.getBought().equalsIgnoreCase("Y")) {
                freeTime.setVisibility(View.GONE);
            }

            // This setup is done twice in a row on the same view; the second delegate replaces the
            // first.
            ivFlag.setClickable(true);
            ivFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(ivFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            ivFlag.setClickable(true);
            ivFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(ivFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // equalsIgnoreCase already matches upper case; any extension other than mp4 or mp3
            // gets the PDF flag.
            if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                ivFlag.setImageResource(R.drawable.list_flag_video);
                ivFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                ivFlag.setImageResource(R.drawable.list_flag_audio);
                ivFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {
                ivFlag.setImageResource(R.drawable.list_flag_pdf);
                ivFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            // The string "null" is treated the same as a missing creation date.
            if(item.getDateCreated() != null && item.getDateCreated().length() > 0 &&
                    !item.getDateCreated().equalsIgnoreCase("null")) {
                long days = dateDifference(item.getDateCreated());

                // Items created 15 days ago or less show the updated badge.
                if (days <= 15) {
                    ivUpdated.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(ivUpdated, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    ivUpdated.setVisibility(View.GONE);
                }
            } else {
                ivUpdated.setVisibility(View.GONE);
            }

            if (CheckValues.checkNull(item.getMsFavorite())) {
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    ivFavorite.setImageResource(R.drawable.favorite);
                    ivFavorite.setContentDescription(getResources().getString(
                            R.string.remove_from_favorites));
                } else {
                    ivFavorite.setImageResource(R.drawable.unfavorite);
                    ivFavorite.setContentDescription(getResources().getString(
                            R.string.add_to_favorites));
                }
            } else {
                ivFavorite.setImageResource(R.drawable.unfavorite);
                ivFavorite.setContentDescription(getResources().getString(
                        R.string.add_to_favorites));
            }

            // hide the favorite toggle while the item still has to be purchased
            if (relPaidLayout.getVisibility() == View.VISIBLE) {
                ivFavorite.setVisibility(View.GONE);
            } else {
                ivFavorite.setVisibility(View.VISIBLE);
            }

            // For membership type "T" the free label is always hidden.
            if (CheckValues.checkNull(membType) &&
                    membType.equalsIgnoreCase("T")) {
                freeTime.setVisibility(View.GONE);
            }
            Log_E("MediaListAdapter mMemIdDb: " + memberId +
                    " mAvailableMem: " + item.getAvailableMem());
            // The exclusive marker shows only when both ids are present and equal, ignoring case.
            if (CheckValues.checkNull(memberId) && CheckValues.checkNull(item.getAvailableMem())) {
                if (memberId.equalsIgnoreCase(item.getAvailableMem())) {
                    ivExclusive.setVisibility(View.VISIBLE);
                } else {
                    ivExclusive.setVisibility(View.GONE);
                }
            } else {
                ivExclusive.setVisibility(View.GONE);
            }
            ivExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();
                }
            });

            // Captured as final so the share click handler below can use the id of the row that
            // was bound.
            final String mItemId = item.getItemId();
            Log_D("MediaListAdapter mItemId " +mItemId);
            // When the id is missing, the share button keeps the visibility it had from the last
            // time this view was bound.
            if (CheckValues.checkNull(mItemId)){
                // Items whose id appears in msItemIds get the share button.
                if (msItemIds.indexOf(mItemId) != -1){
                    ivShare.setVisibility(View.VISIBLE);
                } else {
                    ivShare.setVisibility(View.GONE);
                }
            }
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item is loaded from the database again when clicked, so the share
                        // screen receives the stored copy rather than the bound item.
                        if (isOnline()){
                            MediaItem mediaItemById = databaseHelper.getMediaItemById(mItemId);
                            Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
                            intent.putExtra("ItemDetail", mediaItemById);
                            startActivity(intent);
                        } else {
                            MyMediaActivity.this.DisplayToast(mContext.getResources()
                                    .getString(R.string.check_internet));
                        }

                    } catch (Exception e) {
                        Log_E("initializeControls ivShare onClick Exception " + e);
                    }
                }
            });
        }


		/**
		 * Asks the user to confirm a download. The dialog cannot be dismissed without a button, so
		 * one of the two handlers below always runs.
		 */
		public void dialogMethod(final MediaCatItem mediaCatItem) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyMediaActivity.this);
			alertDialogBuilder
					.setTitle(getResources().getString(R.string.Download));
			alertDialogBuilder
					.setMessage(getResources().getString(R.string.download_confirm))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.Download),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.dismiss();

									// PDF files go through getSSOSign rather than the
									// stored-download check. Both comparisons ignore case, so
									// ".pdf", ".PDF" and ".Pdf" all take this branch.
									if (mediaCatItem.getMediaitem().getFileExt().equalsIgnoreCase(".pdf") || mediaCatItem.getMediaitem().getFileExt().equalsIgnoreCase(".PDF")) {

										DisplayToast(getResources().getString(R.string.download_notification));
										loadingLayout.setVisibility(View.VISIBLE);
										getSSOSign(mediaCatItem);
									} else {

										// A stored download for this media key means the file is
										// already on the device.
										DownloadMedia downloadMedia = databaseHelper.getDownloadsByMedia(mediaCatItem.getMediaitem().getMediaKey());
										int mediaCount = downloadMedia.getMediaCount();
										Log_D("dialogMethod mediaCount "+mediaCount);
										// Already downloaded: record a fresh download entry with
										// the stored path and the current time instead of fetching
										// the file again.
										if (mediaCount > 0) {
											Downloads downloads = downloadMedia.getDownload();

											// This pattern gives local time with no zone or
											// milliseconds, always 19 characters, such as
											// yyyy-MM-ddTHH:mm:ss with digits filled in.
											SimpleDateFormat df_now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
											String ddt = df_now.format(Calendar.getInstance().getTime());
											N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), mediaCatItem.getMediaitem().getItemTitle(), mediaCatItem.getMediaitem().getItemId(), mediaCatItem.getMediaitem().getMediaKey(), DownloadConstants.DownCategory_MediaLib, downloads.getDownloadPath(), ddt, "true");
											UpdateUIList();
											// downloadEnabled goes back to true here and on
											// cancel. The two branches that start a fetch leave it
											// unchanged.
											downloadEnabled = true;
										} else {

											DisplayToast(getResources().getString(R.string.download_notification));
											loadingLayout.setVisibility(View.VISIBLE);
											downloadFile(mediaCatItem);

										}
									}


								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Cancelling re-enables downloads so the next tap on a
									// download icon is handled.
									downloadEnabled = true;
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();


		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			// Child index is within the list stored under this group's title.
			return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle())
					.get(childPosititon);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder holder;
			// Both the child item and its group are fetched first because the listeners below
			// capture them as final values.
			final MediaCatItem catItem = (MediaCatItem) getChild(groupPosition, childPosition);
			final ListDataGroup dataGroup = (ListDataGroup) getGroup(groupPosition);
			final String catTitle = dataGroup.getCatTitle();
			Log_D("catTitle "+catTitle);
			// A recycled row keeps whatever the last bind left on it, so every view state below is
			// set again on each call.
			if (convertView== null) {
				LayoutInflater inflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_my_media_list, null);
			}

			// A new holder is built each time and never stored on the row, so all views are looked
			// up again on every bind.
			holder = new ChildViewHolder();
			holder.categoryRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_category);
			holder.mediaRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay);
			holder.whiteRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_white);
			holder.creditsRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_credits);
			holder.menuRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_menu);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_my_media_textView_Title);
			holder.authorView = (TextView) convertView.findViewById(R.id.row_my_media_textView_author);
			holder.creditsView = (TextView) convertView.findViewById(R.id.row_my_media_textView_credits);
			holder.freeView = (TextView) convertView.findViewById(R.id.row_my_media_textView_free);
			holder.durationView = (TextView) convertView.findViewById(R.id.row_my_media_textView_duration);
			holder.spaceBottomView = (TextView) convertView.findViewById(R.id.row_my_media_textView_space_bottom);
			holder.mediaImage = (ImageView) convertView.findViewById(R.id.row_my_media_imagevMedia);
			holder.playImage = (ImageView) convertView.findViewById(R.id.row_my_media_imagePlay);
			holder.newImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_new);
			holder.mediaFlagImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_media_flag);
			holder.playlistImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_playlist);
			holder.downloadImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_download);
			holder.tickImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_tick);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.row_my_media_circleProgressbar);
			holder.expiresOnView = (TextView) convertView.findViewById(R.id.row_my_media_textView_expires_on);
			holder.favoriteImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_favorite);
			holder.expandCollapseImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_expand_collapse);
			holder.discountTagImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_discount_tag);
			holder.exclusiveImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_exclusive);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.row_my_medialist_share_media);
			final String itemId = catItem.getMediaitem().getItemId();

			// These views are reset to hidden before the update calls, which may show them again
			// for this item.
			holder.spaceBottomView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.categoryRelay.setVisibility(View.GONE);


			// The purchase state is applied before the thumbnail, playlist and download updates.
			// The later calls may change the same icons, so the last one wins.
			updateViewsPurchase(holder.creditsRelay, holder.creditsView, holder.menuRelay, holder.freeView, holder.authorView,holder.titleView,holder.durationView,holder.playImage,holder.playlistImage,holder.mediaFlagImage, holder.newImage, catItem.getMediaitem(), holder.expiresOnView, holder.favoriteImage, holder.discountTagImage,holder.exclusiveImage, holder.shareImage);

			updateThumbnail(holder.mediaImage, catItem);
			updatePlaylist(itemId, holder.playlistImage);
			updateDownloads(itemId, catItem, holder.downloadImage, holder.tickImage, holder.progressBar, groupPosition, childPosition);
			// updateDownloading runs after updateDownloads, so an active download decides the
			// final state of the download icon and progress bar.
			updateDownloading(itemId, holder.downloadImage, holder.progressBar);

			holder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The title, the white area and the play icon all take this item, its icons
					// and the group title, so detail and play screens can update the row.
					callItemDetails(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});

			holder.authorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Any failure, such as a missing profile or no app to open the link, is logged
					// and the tap does nothing.
					try {

						String mCounUrl = databaseHelper.getProfile().getCounUrl();
						Log_D("tvNewRegister mCounUrl "+mCounUrl);
						// The link is built from web_link1, the profile's path segment, web_link2,
						// the page code and the item's bio id as query values.
						String message = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode +ApiConstants.bio_PCode+ "&" + ApiConstants.web_P1 + catItem.getMediaitem().getBioID();
						Log_D("tvAuthor url "+message);
						Uri webpage = Uri.parse(message);

						Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
						startActivity(myIntent);

					} catch (Exception e) {
						Log_E("Exception textvRegister onClick "+e);
					}
				}
			});

			holder.whiteRelay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					callItemDetails(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});


			holder.playImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					checkToPlay(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});


			holder.playlistImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The playlist dialog works on the item id only.
					DialogPlaylist(catItem.getMediaitem().getItemId());
				}
			});

			holder.downloadImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadClick(catItem);
				}
			});

			holder.favoriteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkMsFavoriteStatus(catItem.getMediaitem(), holder.favoriteImage, groupPosition, childPosition);
				}
			});

			holder.creditsRelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MediaItem mediaItem = catItem.getMediaitem();
					// Purchasing needs a connection. Offline taps only show a message.
					boolean isOnline = isOnline();
					if(isOnline) {
						String mlPaymentMode = mediaItem.getMlPaymentMode();
						Log_D("rlCredits onClick getMlPaymentMode "+mlPaymentMode);
						purchaseDialog(mediaItem);

					}else{
						DisplayToast(getResources().getString(R.string.check_internet));
					}

				}
			});

			holder.discountTagImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The discount dialog opens only when CheckValues.checkNull accepts the
					// member's discount percent. Otherwise the tap is ignored.
					if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent())) {

						showDiscountDialog(catItem, holder.discountTagImage);
					}
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Same lookup as getChild: the group's title must map to a child list.
			return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle())
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.listDataGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.listDataGroup.size();
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			// The group row is rebuilt each time, like the child rows, so all its view state is
			// set on every call.
			GroupViewHolder holder;
			final ListDataGroup dataGroup = (ListDataGroup) getGroup(groupPosition);


			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.row_my_media_title, null);
			}


			holder = new GroupViewHolder();
			holder.categoryRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_category);
			holder.groupTitle = (TextView) convertView.findViewById(R.id.row_my_media_textView_cat_title);
			holder.expandCollapseImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_expand_collapse);

			holder.groupTitle.setText(dataGroup.getCatTitle());


			// An expanded group shows an up arrow and no background. A collapsed group shows a
			// down arrow on white.
			if(isExpanded){
				holder.expandCollapseImage.setImageResource(R.drawable.arrow_up_blue);
				holder.categoryRelay.setBackgroundResource(0);
			}else{
				holder.expandCollapseImage.setImageResource(R.drawable.arrow_down_blue);
				holder.categoryRelay.setBackgroundResource(R.color.white);
			}

			// The info icon is drawn on the right only when the category has a description.
			if(CheckValues.checkNull(dataGroup.getCatDesc())){
				holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
			}else{
				holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}


			// Only a touch on the right-hand drawable counts. It is consumed even when there is no
			// description, and then nothing opens.
			holder.groupTitle.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.groupTitle) {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onDrawableClick() {
					if(CheckValues.checkNull(dataGroup.getCatDesc())) {
						Log_D("catDesc clicked");
						showInfoDialog(dataGroup.getCatDesc());
					}
					return true;
				}
			});

			return convertView;
		}

		/**
		 * Creates a named playlist and adds the item to it in one step.
		 */
		protected void showNewPlaylistDialog(final String itemId) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(MyMediaActivity.this);
			LayoutInflater inflater = LayoutInflater.from(MyMediaActivity.this);
			View view = inflater.inflate(R.layout.dialog_new_playlist, null);
			dialog.setView(view);
			final EditText nameField = view.findViewById(R.id.dialog_new_playlist_editText_name);

			dialog.setPositiveButton(getResources().getString(R.string.ok), null);
			dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			final AlertDialog alert = dialog.create();
			alert.show();

			// The positive button gets its own listener so that the dialog stays open on invalid input
			Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Surrounding spaces are trimmed, so a name of only spaces counts as empty and
					// is rejected below.
					String strName = nameField.getEditableText().toString().trim();
					if (strName.length() > 0) {
						Log_D("addDialog strName " + strName + " playListNames " + playListNames);

						// checkdup is true when the name is free, not when it is already taken, as
						// the branches below show.
						boolean checkdup = N21MobileAppInfo.checkDuplicatePlayList(strName, playListNames);

						if (checkdup) {
							// The new playlist starts with an empty second value.
							PlayList UpdateList = new PlayList(strName, "");
							// lVal is the new playlist's row id. It is narrowed to int below to
							// become the play item's playlist id.
							long lVal = databaseHelper.InsertUpdatePlaylist(UpdateList);
							Log_D("addDialog new playlist id " + lVal + " checkDuplicatePlayList bVal " + checkdup);
							// Names are reloaded right after the insert so the new name counts in
							// later duplicate checks, and again after the item is added.
							getPlayListValues();
							SimpleDateFormat df_now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							String ddt = df_now.format(Calendar.getInstance().getTime());
							PlayItem playItem = new PlayItem((int)lVal, DownloadConstants.DownCategory_MediaLib, ddt, itemId);
							databaseHelper.InsertDeletePlayItem(playItem);
							getPlayListValues();
							// The item ids are refreshed before the adapter redraws, so the
							// playlist icon shows the item's new membership.
							getPlayItemIds();
							expandableAdapter.notifyDataSetChanged();
							// The dialog closes only after a successful add. On an empty or taken
							// name it stays open with a message.
							alert.dismiss();
						} else {
							Log_D("MyMediaActivity addDialog playlistname already exists bVal " + checkdup);
							DisplayToast(getResources().getString(R.string.playlist_already_exists));

						}
					} else {
						DisplayToast(getResources().getString(R.string.playlist_enter_name));
					}
				}
			});
		}

		protected void downloadFile(final MediaCatItem mediaCatItem) {
			// This Handler is created on the UI thread, so handleMessage runs there. That lets it
			// change views and start the service after the network thread finishes.
			final Handler downFileHandler = new Handler() {
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					String strFileUrl = "";
					String strResult = (String) msg.obj;
					try {
						// The HTTP helper returns the literal text "IOException" in place of JSON
						// when the connection fails. That case shows the connectivity toast and
						// unlocks further downloads.
						if (strResult.equalsIgnoreCase("IOException")) {
							DisplayToast(getResources().getString(R.string.check_internet));
							loadingLayout.setVisibility(View.INVISIBLE);
							downloadEnabled = true;
						} else {
							try {
								JSONObject schedulesJsonObj = new JSONObject(strResult);
								if (schedulesJsonObj.has("Status")) {
									String strStatus = schedulesJsonObj.getString("Status");
									Log_D("MyMediaActivity downFileHandler status " + strStatus);

									if (strStatus.equalsIgnoreCase("AD01")) {
										strFileUrl = schedulesJsonObj.getString("FileUrl");

										Log_D("MyMediaActivity downFileHandler strFileUrl " + strFileUrl);
										String mFileId = mediaCatItem.getMediaitem().getItemId();
										String mediaKey = mediaCatItem.getMediaitem().getMediaKey();
										HashMap<String, String> downMap = new HashMap<>();
										downMap.put("FileID", mFileId);
										downMap.put("MediaKey", mediaKey);
										downMap.put("Category", DownloadConstants.DownCategory_MediaLib);
										downMap.put("FileUrl", strFileUrl);
										downMap.put("Title", mediaCatItem.getMediaitem().getItemTitle());
										// A new entry starts at zero progress, with Status "false"
										// meaning not yet finished. DownloadService reads this
										// entry through the downList_position extra.
										downMap.put("Progress", "0");
										downMap.put("Position", "0");
										downMap.put("Notification", "0");
										downMap.put("Status", "false");

										// The first download creates all three parallel lists at
										// once, so no list ever exists without the others. Later
										// downloads append to each one in the same order.
										if (DownloadConstants.downList == null) {
											DownloadConstants.downList = new ArrayList<>();
											DownloadConstants.downList.add(downMap);
											// downComplete goes back to 0 on every new enqueue,
											// whether this is the first entry or a later one.
											DownloadConstants.downComplete = 0;
											DownloadConstants.downCepIdList = new ArrayList<>();
											DownloadConstants.downCepIdList.add(mFileId);
											DownloadConstants.downTrueList = new ArrayList<>();
											DownloadConstants.downTrueList.add(false);
											new StringBuilder().append("MyMediaActivity downFileHandler creating new N21MobileAppInfo.downList ").append(downMap);
										} else {
											DownloadConstants.downList.add(downMap);
											DownloadConstants.downCepIdList.add(mFileId);
											DownloadConstants.downTrueList.add(false);
											DownloadConstants.downComplete = 0;
											new StringBuilder().append("MyMediaActivity downFileHandler adding to old N21MobileAppInfo.downList ").append(downMap);

										}
										new StringBuilder().append("MyMediaActivity downFileHandler download title & Url description ").append(downMap);

										// downPosition is the index of the map just appended.
										// downList, downCepIdList and downTrueList are always
										// appended together, so this index also points at the
										// matching file id and completion flag. With two earlier
										// entries, the new one is at index 2.
										int downPosition = DownloadConstants.downList.size() - 1;
										new StringBuilder().append("MyMediaActivity  N21MobileAppInfo.downList downPosition ").append(downPosition).append(" ").append(DownloadConstants.downList.size());
										Intent intentService = new Intent(mContext, DownloadService.class);
										intentService.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
										intentService.putExtra("downList_position", downPosition);
										// From Android O onward, a service started from here must
										// be started as a foreground service. Older versions use a
										// plain startService.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											startForegroundService(intentService);
										} else {
											startService(intentService);
										}

										if (DownloadConstants.downList != null) {
											// downloadTimer is started only when none is running
											// yet. Later downloads reuse the running timer.
											if (downloadTimer == null) {
												startTimer();
											}
										}
										notifyDataSetChanged();
									} else if (strStatus.equalsIgnoreCase("AD02")) {
										// Every AD02 to AD08 status only shows the generic error
										// text, with the status code substituted into the {{XXXX}}
										// placeholder.
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD03")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD04")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD05")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD06")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD07")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD08")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
										UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
										databaseHelper.InsertUpdateUserData(mUserData);
									}
								}
								// Any parsed response, whatever its status, hides the loader and
								// re-enables downloading. The JSON error branch does the same, so
								// a bad reply does not leave the screen locked.
								loadingLayout.setVisibility(View.INVISIBLE);
								downloadEnabled = true;
							} catch (JSONException e) {
								Log_D("MyMediaActivity downFileHandler  JSONException " + e);
								loadingLayout.setVisibility(View.INVISIBLE);
								downloadEnabled = true;
							}
						}
					} catch (NullPointerException npe) {
						Log_E("MyMediaActivity downFileHandler  NullPointerException " + npe);
					}
				}
			};
			// The signed-URL request runs on its own thread to keep network I/O off the main
			// thread. Its result, or null when an exception was thrown, is posted back through
			// downFileHandler.
			Thread thread = new Thread() {
				public void run() {
					String mMediaUUID = null;
					String mFileExt = null;
					String mQuality = null;
					MyHttpSecureConnection mMyHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
					String response_str_String = null;
					try {

						mMediaUUID = mediaCatItem.getMediaitem().getMediaUUID();
						mFileExt = mediaCatItem.getMediaitem().getFileExt();

						Log_D("MyMediaActivity downFileHandler thread mMediaUUID  " + mMediaUUID + " mFileExt " + mFileExt);
						String mUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
						mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
						Log_D("MyMediaActivity downFileHandler mQuality " + mQuality);

						// The request always uses "ML" and "D" for this call. The quality comes
						// from the stored download-quality setting.
						response_str_String = mMyHttpSecureConnection.getSignedUrl(
								mUrl,
								installationId,
								mMediaUUID,
								"ML",
								mFileExt,
								"D", mQuality);

					} catch (Exception e) {
						Log_E("MyMediaActivity downFileHandler thread Exception " + e);
					}
					Message msg = downFileHandler.obtainMessage(1, response_str_String);
					downFileHandler.sendMessage(msg);
				}
			};
			thread.start();
		}

		public void purchaseDialog(final MediaItem mediaItem) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
			builder.setTitle(getResources().getString(R.string.acquire));
			String message = "";

			if (CheckValues.checkNull(mediaItem.getMlLicType())) {
				// A non-empty license type must be numeric, since parseInt throws otherwise.
				// Values above 1 use the multi-day alert with the number put in {{30}}. Exactly 1
				// uses the single-day alert. A value of 0 or below falls back to the plain
				// confirmation.
				int licType = Integer.parseInt(mediaItem.getMlLicType());
				if (licType > 1) {
					message = getResources().getString(R.string.ml_license_alert).replace("{{30}}", "" + mediaItem.getMlLicType());
				} else if (licType == 1) {
					message = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", "" + mediaItem.getMlLicType());
				} else
					message = getResources().getString(R.string.acquire_confirm);
			} else
				message = getResources().getString(R.string.acquire_confirm);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.acquire),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.dismiss();
									// The loader is shown before either purchase path starts.
									// Hiding it again is left to whichever path runs.
									loadingLayout.setVisibility(View.VISIBLE);

									// A payment mode of "CC", in any letter case, goes through
									// getSSOSignPDFOrMlPurchase. Any other mode, or no mode at
									// all, goes through purchaseItem.
									if (CheckValues.checkNull(mediaItem.getMlPaymentMode())) {
										if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
											getSSOSignPDFOrMlPurchase(mediaItem, false);
										} else {
											purchaseItem(mediaItem);
										}
									} else {
										purchaseItem(mediaItem);
									}
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}


        public void setUpdateFavoriteListener(UpdateFavoriteListener listener) {
            this.favoriteListener = listener;
        }



        /**
         * purchases item
         */
        protected void purchaseItem(final MediaItem mediaItem) {
            // Runs on the thread that creates it, so the response is handled where views and
            // toasts can be touched. msg.obj carries the raw response string, or null when the
            // request thread threw before getting one.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    // A null response makes equalsIgnoreCase throw a NullPointerException; the
                    // outer catch logs it and hides the loading layout with no toast.
                    String response = (String) msg.obj;
                    try {
                        // The literal "IOException" is a sentinel response string meaning the
                        // network call failed, not a JSON body.
                        if (response.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String mStatus = "", mCreditsBalance = "", mAcquireStatus = "", mMLExpiryDate = "";
                                long insertRow;
                                // A response with no "Status" key falls through every branch
                                // silently, leaving the loading layout visible.
                                if (jsonObject.has("Status")) {
                                    mStatus = jsonObject.getString("Status");
                                    Log_D("MyMediaActivity purchaseItem  status " + mStatus);
                                    // AL01 is the success status; it is the only branch that marks
                                    // the item bought and updates the stored credit balance.
                                    if (mStatus.equalsIgnoreCase("AL01")) {
                                        //purchase successful.
                                        mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);
                                        if (jsonObject.has("AcquireStatus")) {
                                            mAcquireStatus = jsonObject.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);
                                        if (jsonObject.has("MLExpiryDate")) {
                                            mMLExpiryDate = jsonObject.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // Rebuilds the item with bought set to "Y" and the expiry
                                        // date from the response; a missing MLExpiryDate is stored
                                        // as "". Argument order must match the MediaItem
                                        // constructor exactly, since every field is a positional
                                        // String.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), "Y", mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), "", mMLExpiryDate, "", mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        // The row is written before the credit update and list
                                        // reload so that getMyMediaDataDB reads the purchased
                                        // state.
                                        insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem insertRow " + insertRow);

                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);
                                        // Flag read elsewhere to know cached media items must be
                                        // reloaded.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        getMyMediaDataDB();
                                        // An empty or missing AcquireStatus gets the plain success
                                        // message; only "Licensed" (case-insensitive) gets the
                                        // licensed variant.
                                        if (mAcquireStatus != null && mAcquireStatus.length() > 0) {
                                            if (mAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL02")) {
                                        // The status code replaces the {{XXXX}} placeholder, e.g.
                                        // "AL02" is shown inside the generic unexpected-error
                                        // text.
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL03")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (mStatus.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL05")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL07")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL08")) {
                                        //already purchased .
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));
                                        callMLItemDetailsApi(installationId, languageCode, mediaItem.getItemId());

                                    } else if (mStatus.equalsIgnoreCase("AL09")) {
                                        //credits mismatch. not purchased.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));
                                        // AL09 carries the server's current price; it replaces the
                                        // cached credits so the next attempt sends the matching
                                        // value. A missing "ItemCredits" throws JSONException
                                        // before anything is written.
                                        final String mItemCredits = jsonObject.getString("ItemCredits");
                                        // Same item with only credits changed. The trailing
                                        // arguments are in a different order from the AL01
                                        // constructor call, so check both against the MediaItem
                                        // constructor before editing either.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mItemCredits, mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);

                                        getMyMediaDataDB();
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        // Any unknown status clears the stored last in-app update
                                        // check date, so the next launch checks again.
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    }
                                }
                            } catch (JSONException e) {
                                Log_D("MyMediaActivity purchaseItem  JSONException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));

                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MyMediaActivity purchaseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));

                            }
                        }
                    } catch (Exception e) {
                        Log_D("MyMediaActivity purchaseItem  Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);

                    }
                }
            };
            // The network call runs off the main thread; the result always goes back through
            // handler, even when it failed.
            Thread t = new Thread() {
                public void run() {
                    // Stays null if mlPurchase throws, which the handler then meets as a null
                    // response.
                    String response = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String url = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        // The locally cached credit value is sent so the server can report a
                        // mismatch (AL09) when the price has changed.
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MyMediaActivity purchaseItem thread mMediaUUID  " + mMediaUUID + " mItemCredits " + mItemCredits + " " + url);
                        response = myHttpSecureConnection.mlPurchase(url, installationId, mMediaUUID, mItemCredits);
                    } catch (Exception e) {
                        Log_E("MyMediaActivity purchaseItem thread Exception " + e);
                    }

                    // The "what" value of 1 is not examined by the handler; only obj is used.
                    Message msg = handler.obtainMessage(1, response);
                    handler.sendMessage(msg);
                }

            };
            t.start();

        }

        /**
         * Flips the checked state and returns the new state, true when now checked.
         */
        public boolean toggle(CheckedTextView v) {
            if (v.isChecked()) {
                v.setChecked(false);
                return false;
            } else {
                v.setChecked(true);
                return true;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, matching hasStableIds returning false; they change whenever lists
            // are reordered.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * Custom Adapter for ListView
         */
        private class ItemsMediaAdapter extends BaseAdapter {

            private final Context mContext;
            List playLists;
            private LayoutInflater inflater = null;
            private final String mPlayCategory;
            String itemId;

            /**
             * The constructor asks the database for each playlist and sets its check flag from
             * whether it already holds this item, so the first drawing shows the stored
             * membership.
             */
            public ItemsMediaAdapter(Context context, List<PlayList> playList, String itemIdIndex, String categoryIndex) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.mContext = context;
                this.playLists = playList;
                itemId = itemIdIndex;
                this.mPlayCategory = categoryIndex;
                for (int i = 0; i < this.playLists.size(); i++) {
                    // Only an exact count of 1 counts as a member; 0 or any duplicate count is
                    // marked "false".
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(i)).getPlayListId(), mPlayCategory, "", itemId));
                    if (valCount == 1) {
                        this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), "true"));
                    } else {
                        this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), "false"));
                    }
                }
            }

            @Override
            public int getCount() {
                return this.playLists.size();
            }

            @Override
            public Object getItem(int arg0) {
                // Returns the position, not the playlist; callers must index playLists themselves.
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(final int position, View rowView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled, so the check state is reset on every call rather than only
                // when the row is inflated.
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkText = (CheckedTextView) rowView.findViewById(R.id.row_playlist_checkTextView);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) rowView.getTag();
                }
                viewHolder.checkText.setText(((PlayList) this.playLists.get(position)).getPlayListName());
                // With a single playlist it is always checked and marked "true", whatever the
                // database holds.
                if (this.playLists.size() == 1) {
                    // checkedPlayLists is indexed by the same position as playLists, so it must
                    // hold at least as many entries or set throws IndexOutOfBoundsException.
                    MyMediaActivity.this.checkedPlayLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), "true"));
                    this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), "true"));
                    viewHolder.checkText.setChecked(true);
                } else {
                    // A count other than 0 or 1 updates neither list and leaves the recycled row's
                    // previous check state.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(position)).getPlayListId(), this.mPlayCategory, "", itemId));
                    Log_E("ItemsMediaAdapter playlist id " + ((PlayList) this.playLists.get(position)).getPlayListId() + " playlist name " + ((PlayList) this.playLists.get(position)).getPlayListName() + " itemIdIndex  " + itemId + " ");
                    Log_D("ItemsMediaAdapter playlist name " + ((PlayList) this.playLists.get(position)).getPlayListName() + " check status   " + ((PlayList) checkedPlayLists.get(position)).getCheck());
                    if (valCount == 1) {
                        // The check state comes from the in-memory flag, not from valCount, so a
                        // toggle not yet saved survives scrolling.
                        boolean mCheckStatus = ((PlayList) this.playLists.get(position)).getCheck().equalsIgnoreCase("true") ? true : false;
                        viewHolder.checkText.setChecked(mCheckStatus);
                        Log.i("N21Mobile", "MyMediaActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + ((PlayList) this.playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                        checkedPlayLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                    } else if (valCount == 0) {
                        boolean mCheckStatus = ((PlayList) this.playLists.get(position)).getCheck().equalsIgnoreCase("true") ? true : false;
                        viewHolder.checkText.setChecked(mCheckStatus);
                        MyMediaActivity.this.checkedPlayLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        Log_D("MyMediaActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + ((PlayList) this.playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    }
                }
                return rowView;
            }

            private class ViewHolder {
                CheckedTextView checkText;

            }
        }

    }



	/**
	 * Views of one media row. getChildView fills a new instance on every call, and it is never
	 * reused.
	 */
	private static class ChildViewHolder {
		RelativeLayout categoryRelay;
		RelativeLayout mediaRelay;
		RelativeLayout whiteRelay;
		RelativeLayout creditsRelay;
		RelativeLayout menuRelay;
		TextView titleView;
		TextView authorView;
		TextView creditsView;
		TextView freeView;
		TextView durationView;
		TextView spaceBottomView;
		TextView expiresOnView;
		ImageView mediaImage;
		ImageView playImage;
		ImageView newImage;
		ImageView mediaFlagImage;
		ImageView favoriteImage;
		ImageView expandCollapseImage;
		ImageView discountTagImage;
		ImageView exclusiveImage;
		ImageView shareImage;
		ImageView playlistImage;
		ImageView downloadImage;
		ImageView tickImage;
		ProgressBar progressBar;
	}


	/**
	 * Views of a category header row, filled again on every getGroupView call.
	 */
	private static class GroupViewHolder {
		TextView groupTitle;
		ImageView expandCollapseImage;
		RelativeLayout categoryRelay;
	}

    class SortByCatName implements Comparator<MediaCategoryItem> {

        @Override
        public int compare(MediaCategoryItem o1, MediaCategoryItem o2) {
            return o1.getCatTitle().toUpperCase().compareTo(o2.getCatTitle().toUpperCase());
        }
    }

}
