package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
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
import com.weltaren.activity.HomeActivity;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.weltaren.adapter.MediaLibAdapter;
import com.weltaren.downloader.DownloadService;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;
import androidx.core.view.MenuItemCompat;
import android.app.SearchManager;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Menu;
import com.weltaren.model.MediaCategory;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONArray;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import java.io.File;
import static com.weltaren.downloader.DownloadConstants.DownCategory_MediaLib;
import static com.weltaren.downloader.DownloadConstants.downCepIdList;
import static com.weltaren.downloader.DownloadConstants.downComplete;
import static com.weltaren.downloader.DownloadConstants.downList;
import static com.weltaren.downloader.DownloadConstants.downTrueList;
import android.annotation.SuppressLint;
import android.widget.ProgressBar;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import java.util.Date;
import android.text.style.UnderlineSpan;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.model.DownloadMedia;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import org.json.JSONException;

/**
 * Acts as its own toolbar menu listener, as the item-details API listener for the ids collected by
 * mlRegularSync, and as the refresh listener for both swipe layouts, so a pull on either list
 * starts the same sync.
 */
public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener,

        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaLibraryActivity ";

    /**
     * Created while the activity is constructed on the main thread. Runnables the Timer thread
     * posts here through UpdateUIList and UpdateUIListLast therefore touch the views on the main
     * thread.
     */
    final Handler handler = new Handler();
    //general
    Toolbar toolbar;
    /**
     * Header area; initializeControls makes a tap on it leave the screen through backMethod, the
     * same as the toolbar's back arrow.
     */
    RelativeLayout headerLayout;

    /**
     * SwipeRefreshLayout listRefreshLayout - Refresh layout class is used to set the listview in it
     */
    SwipeRefreshLayout listRefreshLayout;
    /**
     * ListView mediaListView var is used to view the Media files list
     */
    ListView mediaListView;
    /**
     * Wraps recyclerView in category mode. The view-switching methods make exactly one of this and
     * listRefreshLayout visible at a time, and showProgressDialog spins whichever one is visible.
     */
    SwipeRefreshLayout categoryRefresh;
    /**
     * RecyclerView recyclerView var is used to view the Media files with LayoutManager
     */
    RecyclerView recyclerView;
    /**
     * Placeholder text shown when the current view has nothing to list: an empty mediaItems list
     * in flat mode, or an empty category list in category mode.
     */
    TextView emptyText;

    //search
    SearchView searchView;

    /**
     * Application context captured in initializeControls. onRestart, onResume and the shortcut
     * click pass it to checkAudioStatus, so those paths rely on initializeControls having run
     * first.
     */
    Context appContext;
    /**
     * Ticker view, hidden while the search view is expanded.
     */
    TickerView tickerView;
    /**
     * The loading layout.
     */
    RelativeLayout loadingLayout;

    //default shortcut
    View audioShortcutFooter;
    /**
     * Image in the audio footer. Its background holds the frame animation shown while audio plays;
     * otherwise it shows a static pause image.
     */
    MovableImageView audioShortcutImage;
    /**
     * Preferences file holding the persisted sort values MM_Sort and MMCat_Sort, which
     * initializeSharedPref reads.
     */
    SharedPreferences appPreferences;
    /**
     * SharedPreferences preferences - Shared preferences class is used to store the data that will be store after the app closed also.
     * Instance will be created of shared preferences class for storing data.
     */
    SharedPreferences preferences;

    //Preference value variables
    String languageCode = "";
    String countryCode = "";
    /**
     * Installation id from the profile. It is sent with the sync, sign-on, signed-URL and purchase
     * requests, and passed to the detail and player screens in their bundles.
     */
    String installationId = "";
    String dateFormatProfile = "";
    /**
     * Last sync time from the user-data table. It is read once in initializeControls and passed to
     * mlRegularSync by loadMediaLibrary and onRefresh.
     */
    String lastSyncDate = "";
    /**
     * Country URL segment from the profile. It goes into the web links built for sign-on pages and
     * into thumbnail URLs, and is handed to MediaLibAdapter.
     */
    String counUrl = "";

    /**
     * Member id from the profile; a row shows the exclusive badge when it equals the item's
     * available-member value.
     */
    String memId = "";
    //download
    DatabaseHelper databaseHelper;
    /**
     * Current list adapter, replaced by a new instance each time the flat or speaker list is
     * rebuilt. It stays null until one of those builds runs, which is why the refresh runnables
     * catch NullPointerException.
     */
    MediaListAdapter mediaListAdapter;
    /**
     * boolean isDownloadsLoaded - Boolean value used to search the media items.
     */
    boolean isDownloadsLoaded = false;
    /**
     * Download records of the media-library category, index-paired with downloadIdList;
     * getDownloads replaces both together.
     */
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();

    //List Items
    boolean activityResumed = false;
    /**
     * Flat list of items from the categories, built in loadMediaItems and ordered by
     * sortListByFilter. The flat-list adapter is built on this same list object.
     */
    List mediaItems = new ArrayList<>();
    ArrayList myMediaCategoryList = new ArrayList<>();


    /**
     * Gate against starting a second download request while one is pending. It is cleared when the
     * confirmation dialog opens, and set again when the dialog is cancelled or the request's
     * response or failure is handled.
     */
    boolean downloadAllowed = true;
    /**
     * Per-download status maps with keys id, status and cancel, kept index-aligned with
     * downloadingIds, so entry i of each describes the same item. updateDownloading adds entries;
     * the timer task reads, replaces and removes them.
     */
    ArrayList downloadStatusMaps = new ArrayList<>();
    ArrayList downloadingIds = new ArrayList<>();
    /**
     * Refreshed on every row bind by updateDownloading from the download service state.
     */
    boolean downloadServiceRunning = false;

    /**
     * Playlists with a check flag of "true" or "false" for the item in the open playlist dialog.
     * The dialog's adapter and its row clicks rewrite entries in place, and the OK button saves
     * them.
     */
    List checkedPlayLists = new ArrayList<>();

    /**
     * Playlist names used by the add-playlist dialog to reject a name already in use.
     */
    List playListNames = new ArrayList<>();

    /**
     * Item ids that appear in at least one media-library playlist; a row whose id is here gets the
     * active playlist icon.
     */
    List playItemIds = new ArrayList<>();

    /**
     * The playlist dialog most recently shown, so the add button and both dialog buttons can
     * cancel it.
     */
    AlertDialog alertDialog = null;
    //Timer
    static Timer syncTimer;
    private static final String TAG_TIMER = "timer";

    /**
     * Set only by checkMlRegularSyncTime, and read straight after by loadMediaLibrary.
     */
    boolean enableMlRegularSync;


    /**
     * Current item sort order and current category/speaker sort order shown in the menu.
     */
    private int intSortVal = 11;//used to store sortVal change method called
    /**
     * intCatSortVal picks the list shape in UpdateAdapterList: 7 and 8 group by speaker ascending
     * or descending, and 9 and 10 show categories. Any other value, such as the 0 set by the title
     * and date menu items, gives the flat item list. intSortVal picks the item order:
     * sortListByFilter handles 1 to 4, 5 and 6 only move the menu arrow, and 11 is set together
     * with category mode.
     */
    private int intCatSortVal = 9;//used to store sortcatVal sortVal change method called

    //Anim Receiver
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause; the activityResumed check drops
        // anything that arrives outside that window. A stop event re-queries the player, which may
        // hide the footer; play shows the footer animated, and pause shows it with the pause
        // image.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityResumed " + activityResumed);
            if (activityResumed) {
                if (N21MobileAppInfo.playerEnabled(context)) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                        checkAudioStatus(context);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                        displayHideAudioShortcut(true,true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                        displayHideAudioShortcut(true,false);
                    }
                }
            }
        }
    };

    /**
     * Fetches a sign-on token on a worker thread and handles the reply on the main thread. On
     * status AE01 the token is saved to the user-data table and the submit-activation web page
     * opens in a browser. AE02 to AE04 and any other status show the unexpected-error text with
     * the code in place of {{XXXX}}; an unknown code also clears the stored in-app update check
     * date.
     */
    private void getSSOSign() {
        // Bound to the main looper, so the toast, database write and view changes below run on the
        // UI thread even though the message comes from the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                String msgString = (String) inputMessage.obj;

                try {
                    Log_D("getSSOSign msgString " + msgString);
                    // The literal string IOException is read as a network timeout. If the worker
                    // caught an exception the message object is null, so this call throws and the
                    // outer catch hides the loading layout.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String msgVal = getResources().getString(R.string.internet_timeout);
                        DisplayToast(msgVal);
                    } else {

                        JSONObject jsonObject = new JSONObject(msgString);
                        if (jsonObject.has("Status")) {

                            String status = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + status);
                            // AE01 is the only code read for a MobAppSigID. getString throws
                            // JSONException if the key is absent, which lands in the outer catch.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                //save token val mMobAppSigID

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                loadingLayout.setVisibility(View.INVISIBLE);

                                // Failures while building or opening the URL, such as no app able
                                // to handle ACTION_VIEW, are logged here; the token written just
                                // above stays stored.
                                try {
                                    Log_D("getSSOSign call Mp submit activation mCounUrl " + counUrl + " " + mMobAppSigID);
                                    // Built by plain concatenation, so counUrl and the token
                                    // go into the URL unencoded; a value containing '&' or '/'
                                    // would change the URL's structure.
                                    String mCounUrl = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.ML_SubmitActCode_PCode + "&" + ApiConstants.web_P1;
                                    Log_D("getSSOSign call Mp submit activation url " + mCounUrl);
                                    Uri uri = Uri.parse(mCounUrl);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Log_E("getSSOSign url Exception " + e);
                                }

                            } else if (status.equalsIgnoreCase("AE02")) {

                                // AE02, AE03 and AE04 differ only in the code shown; for AE03, the
                                // {{XXXX}} placeholder in the message becomes AE03.
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                            } else if (status.equalsIgnoreCase("AE03")) {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                            } else if (status.equalsIgnoreCase("AE04")) {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);
                            } else {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                                // Only the unrecognised-status branch blanks the in-app update
                                // last-check value in the user-data table.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                            // Every status branch reaches this line, so the loading layout shown
                            // by the submit menu item is hidden whatever the status.
                            loadingLayout.setVisibility(View.INVISIBLE);

                        }
                    }


                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    loadingLayout.setVisibility(View.INVISIBLE);
                }

            }
        };

        // The blocking HTTP call runs off the main thread. The response string, or null after an
        // exception, goes to the handler as message what 1.
        Thread master = new Thread() {
            public void run() {
                String response = null;
                MyHttpSecureConnection MHSC = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    response = MHSC.getSSOSign(url, installationId);

                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }

                // Thread 2 sends response to main thread
                Message msg = handler.obtainMessage(1, response);
                handler.sendMessage(msg);

            }
        };
        master.start();
    }

    /**
     * Shows or hides the floating audio footer. bPlaying false hides it. With bPlaying true,
     * bPlayPause true starts the frame animation and false shows the static pause image. Casting
     * or resource errors are logged and leave the footer as it was.
     */
    private void displayHideAudioShortcut(boolean bPlaying,boolean bPlayPause) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try{
        if (bPlaying) {
            audioShortcutFooter.setVisibility(View.VISIBLE);
            if(bPlayPause) {
                // The transparent source lets the animated background show through.
                audioShortcutImage.setImageResource(android.R.color.transparent);
                audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                frameAnimation.start();
            }else {
                // Clearing the background removes the animation list set in the playing state, so
                // only the pause image remains.
                audioShortcutImage.setImageResource(R.drawable.anim_pause);
                audioShortcutImage.setBackgroundResource(0);
            }
        } else {
            audioShortcutFooter.setVisibility(View.GONE);
        }
        }catch (Exception e){
            Log_E("displayHideAudioShortcut Exception "+e);
        }
    }

    /**
     * Leaves the screen. When FcmConstants.HomeScreen is set, the home screen is started first and
     * the flag reset, so only one back press starts it; this activity finishes in every case.
     */
    private void backMethod() {
        if (FcmConstants.HomeScreen) {
            Intent intent = new Intent(MediaLibraryActivity.this, HomeActivity.class);
            startActivity(intent);
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    /**
     * Reloads the download lists from the shared store and rebuilds the current view on the main
     * thread. The timer posts it each time a tracked download completes or is cancelled, so
     * finished rows pick up their local file.
     */
    final Runnable updateListRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                mediaListAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };
    /**
     * Does the same work as updateListRunnable. It is posted once, when the timer task finds the
     * shared download queue gone and stops itself.
     */
    final Runnable updateListLastRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                mediaListAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };


    /**
     * Called from the timer thread; posting keeps view work on the main thread.
     */
    private void UpdateUIList() {
        handler.post(updateListRunnable);
    }

    private void UpdateUIListLast() {
        handler.post(updateListLastRunnable);
    }

    /**
     * Takes both lists from one DownloadIdList result, so index i of downloadIdList and
     * downloadList refer to the same download, the pairing updateDownloads relies on.
     */
    private void getDownloads() {
        DownloadIdList downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        this.downloadList = downloadIdList.getDownloadList();
        this.downloadIdList = downloadIdList.getIdList();
    }

    //API Methods
    private void callMLItemDetailsApi(String mInstallationId, String mLangCode, String mUpdateItems) {

        // The activity, which implements MLItemDetailsApiListener, is passed as the first
        // argument, and the request runs through execute with an empty argument.
        MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(this, mInstallationId, mLangCode, mUpdateItems);
        mlItemDetailsApi.execute("");
    }

    /**
     * Rebuilds the visible view from the current state, picking its shape from intCatSortVal. For
     * example, after the title item runs changeMMFilter(3, 0), intCatSortVal 0 reaches the default
     * branch and a flat list of mediaItems is shown.
     */
    private void UpdateAdapterList() {
        switch (this.intCatSortVal) {
            case 7:
            case 8:
                Log_D("UpdateAdapterList allMediaList size " + mediaItems.size());
                updateSpeakerAdapter(mediaItems);
                return;
            // Both category values go to updateMediaCategory, which re-reads categories from the
            // database and applies 10 as descending.
            case 9:
            case 10:
                Log_D("UpdateAdapterList myMediaCatList size " + myMediaCategoryList.size());
                updateMediaCategory();
                return;
            default:
                // The adapter expects one category title per media item, so blank strings are added
                // to keep both lists the same length; for example, 3 items give ["", "", ""].
                List catTitleList = new ArrayList();
                for (int i = 0; i < mediaItems.size(); i++) {
                    catTitleList.add("");
                }
                Log_D("UpdateAdapterList allMediaList size " + mediaItems.size());
                // The flat list passes the media_library string as the category title, which
                // callItemDetails sends on, and null as the description.
                mediaListAdapter = new MediaListAdapter(this, mediaItems, catTitleList, getResources().getString(R.string.media_library), null);
                mediaListAdapter.notifyDataSetChanged();
                mediaListView.setAdapter(mediaListAdapter);

                // Hides the category view and shows the list view. The refresh layout's visibility
                // also decides which spinner showProgressDialog uses.
                this.recyclerView.setVisibility(View.GONE);
                this.categoryRefresh.setVisibility(View.GONE);
                this.mediaListView.setVisibility(View.VISIBLE);
                this.listRefreshLayout.setVisibility(View.VISIBLE);
                if (this.mediaItems.size() > 0) {
                    this.emptyText.setVisibility(View.GONE);
                    return;
                } else {
                    this.emptyText.setVisibility(View.VISIBLE);
                    return;
                }
        }
    }


    /**
     * Loads playlists with their check flags into checkedPlayLists and their names into
     * playListNames, both from one N21MobileAppInfo result.
     */
    private void getPlayListValues() {
        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        checkedPlayLists = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();
        Log_D("getPlayListValues " + checkedPlayLists.size() + " " + checkedPlayLists+" "+playListNames);
    }

    /**
     * Reloads the ids of items stored in media-library playlists; updatePlaylist uses them when
     * rows bind.
     */
    private void getPlayItemIds() {
        playItemIds = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + playItemIds.size() + " " + playItemIds);
    }

    /**
     * Writes the ML_Session flag that getMLSession reads; commit writes synchronously before
     * returning.
     */
    private void changeMLSession(boolean isML) {
        Log_E("MediaLibraryActivity  changeMLSession as " + isML);
        preferences = getSharedPreferences("N21MobilePrefs", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ML_Session", isML);
        editor.commit();
    }

    /**
     * Only sets the two sort fields in memory. Callers follow it with loadMediaItems,
     * UpdateAdapterList and updateMenuItems, and nothing here writes the MM_Sort or MMCat_Sort
     * preferences.
     */
    private void changeMMFilter(int mSortOption, int mSortOptionCat) {
        Log_E("MediaLibraryActivity  changeMMFilter as sortVal " + mSortOption + " catSortVal " + mSortOptionCat);
        intSortVal = mSortOption;
        intCatSortVal = mSortOptionCat;
    }

    /**
     * Decides whether loadMediaLibrary should sync. N21MobileAppInfo.getServerDeviceDateDiff turns
     * the stored regular-sync time into an hour difference. For example, 9 hours gives true since
     * 9 >= 8, and 3 hours gives false. An empty or null value also gives true, so a first launch
     * syncs.
     */
    private void checkMlRegularSyncTime() {
        //check If last sync time is older than 8 hours
        String mMlRegularLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();
        if (mMlRegularLastSyncDate != null && mMlRegularLastSyncDate.length() > 0) {

            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mMlRegularLastSyncDate);
            Log_E("checkMlRegularSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMlRegularLastSyncDate " + mMlRegularLastSyncDate);
            if (mLastSyncHours >= 8) {
                Log_E("checkMlRegularSyncTime - enableMpListSync= true " + "mLastSyncHours=" + mLastSyncHours + " session expired");
                enableMlRegularSync = true;
            } else {
                Log_E("checkMlRegularSyncTime - enableMpListSync= false " + "mLastSyncHours=" + mLastSyncHours + " session is still active");
                enableMlRegularSync = false;

            }
        } else {
            Log_E("checkMlRegularSyncTime - enableMpListSync=true " + "mMlRegularLastSyncDate-null or empty" + "mMlRegularLastSyncDate=" + mMlRegularLastSyncDate);
            enableMlRegularSync = true;
        }
    }

    /**
     * Marks local bought items that the server no longer lists as not bought. Each id from the
     * database is looked up in the server list. With local [A, B, C] and server [A, C], only B is
     * passed to checkUpdateBoughtById, with bought N and an empty date and expiry.
     */
    private void checkRevokedMyMLItems(List<String> mlBoughtIdList) {
        List<String> myMediaItemIdList = databaseHelper.getMyMediaItemIdList();
        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + myMediaItemIdList.size() + " arrMLBought size " + mlBoughtIdList.size());
        for (int count = 0; count < myMediaItemIdList.size(); count++) {
            // indexOf compares with equals, so ids must match exactly, including case.
            int tempPosVal = mlBoughtIdList.indexOf(myMediaItemIdList.get(count));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMyMLItems position " + count + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + myMediaItemIdList.get(count));
                boolean bUpdate = databaseHelper.checkUpdateBoughtById(myMediaItemIdList.get(count), "", "N", "");
                Log_D("checkRevokedMyMLItems " + count + " mItemId " + myMediaItemIdList.get(count) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * Same pattern as checkRevokedMyMLItems, applied to share licences. Each locally licensed id
     * absent from the server's MediaShareLicTitles ids is updated to licence flag N with an empty
     * date.
     */
    private void checkRevokedMsItems(List<String> mediaShareLicensedList) {
        List<String> mediaShareLicensedItems = databaseHelper.getMyMediaShareLicenseItemIdList();
        Log_E("checkRevokedMsItems arrMSLicensed size " + mediaShareLicensedList.size() + " arrMSLicensedTable size " + mediaShareLicensedItems.size());
        for (int count = 0; count < mediaShareLicensedItems.size(); count++) {
            int tempPosVal = mediaShareLicensedList.indexOf(mediaShareLicensedItems.get(count));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + count + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + mediaShareLicensedItems.get(count));
                boolean bUpdate = databaseHelper.updateMediaShareLicense(mediaShareLicensedItems.get(count), "", "N");
                Log_D("checkRevokedMsItems " + count + " mItemId " + mediaShareLicensedItems.get(count) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * Returns the label followed by an icon. Two spaces are appended and the image span covers
     * only the last one, so the first space separates text and icon. For Title, the text becomes 7
     * characters and the span covers index 6 to 7.
     */
    private SpannableString getFilterWithIcon(String str_txt, int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), iconRes);
        // Bounds must be set before an ImageSpan can draw the drawable; the intrinsic size keeps
        // the icon at its natural dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        str_txt = str_txt + "  ";
        SpannableString spannableString = new SpannableString(str_txt);
        spannableString.setSpan(imageSpan, str_txt.length() - 1, str_txt.length(), 0);
        return spannableString;
    }

    /**
     * Finds the footer views, starts the frame animation and wires the click, then lets
     * checkAudioStatus decide whether the footer stays visible. It reads appContext, so
     * initializeControls sets that field before calling it.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        //Default shortcut
        audioShortcutFooter = findViewById(R.id.media_library_footerView);
        audioShortcutImage = audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);

        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player state is checked again at tap time, because playback may have stopped
                // since the footer was last updated.
                boolean bPlaying = checkAudioStatus(appContext);

                if (bPlaying) {
                    Intent intent = new Intent(MediaLibraryActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });
        // Sets the initial footer state from the player; without it, the animation started above
        // would show even when nothing plays.
        checkAudioStatus(appContext);
    }

    /**
     * Returns true only when the player is enabled and audio is playing, and updates the footer to
     * match. The footer is animated when the player reports play, shows the pause image otherwise,
     * and is hidden when audio is not playing or the player is not enabled.
     */
    private boolean checkAudioStatus(Context context) {

        Log_D("checkAudioStatus ");
        boolean bPlaying = false;

        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if(N21MobileAppInfo.audioIsPlayOrPause(context)){
                    displayHideAudioShortcut(true,true);
                }else{
                    displayHideAudioShortcut(true,false);
                }

            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false,false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false,false);
        }

        return bPlaying;
    }

    /**
     * Stops the spinner on both refresh layouts; each is checked first, so a layout that is not
     * refreshing is left untouched.
     */
    private void dismissProgressDialog() {
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.setRefreshing(false);
        }
        if (categoryRefresh.isRefreshing()) {
            categoryRefresh.setRefreshing(false);
        }
    }
    /**
     * The download poll timer of this screen.
     */
    Timer timer;

    /**
     * Called once from onCreate. It reads settings from the database, applies the stored locale,
     * inflates the layout, binds the views and toolbar, sets up the audio footer, loads the
     * download lists and finally loads the library. Later steps depend on earlier ones, so the
     * order matters.
     */
    @SuppressWarnings("ALL")
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // Each lookup returns a UserData row whose getValue is read below; the helper's connection
        // is closed after the profile read.
        UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountry = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);

        UserData userDataDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();

        languageCode = userData.getValue();
        countryCode = userDataCountry.getValue();
        lastSyncDate = userDataDate.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        dateFormatProfile = profile.getDateFormat();
        memId = profile.getMemId();


        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode "
                + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate
                + " mCounUrl " + counUrl);

        // The stored language code is mapped to a locale code; a null or empty result leaves the
        // device locale in place.
        String newLangCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + newLangCode);

        if (newLangCode != null && !newLangCode.equalsIgnoreCase("")) {
            Locale newLocale = new Locale(newLangCode);
            Resources res = getBaseContext().getResources();

            // Both the default locale and the base resources' configuration change, so strings and
            // formats loaded afterwards follow the chosen language.
            Locale.setDefault(newLocale);
            Configuration config = new Configuration();
            config.locale = newLocale;
            res.updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // Inflated after the locale change, so the layout's strings come from the chosen
        // language's resources.
        setContentView(com.weltaren.R.layout.activity_media_library);

        tickerView = (TickerView) findViewById(com.weltaren.R.id.media_library_textView_title);

        headerLayout = (RelativeLayout) findViewById(com.weltaren.R.id.media_library_relay_mymedia);

        loadingLayout = (RelativeLayout) findViewById(com.weltaren.R.id.media_library_relay_progress);

        recyclerView = (RecyclerView) findViewById(com.weltaren.R.id.media_library_recycleView);

        mediaListView = (ListView) findViewById(com.weltaren.R.id.ml_listView);

        recyclerView.setHasFixedSize(true);

        // Setup refresh listener which triggers new data loading
        listRefreshLayout = (SwipeRefreshLayout) findViewById(com.weltaren.R.id.media_library_listView_swipe_container);
        // Both swipe layouts share onRefresh, so a pull in either view starts the same sync.
        listRefreshLayout.setOnRefreshListener(this);
        listRefreshLayout.setColorSchemeResources(com.weltaren.R.color.text_blue);

        // Setup refresh listener which triggers new data loading
        categoryRefresh = (SwipeRefreshLayout) findViewById(com.weltaren.R.id.media_library_recycleView_swipe_container);
        categoryRefresh.setOnRefreshListener(this);
        categoryRefresh.setColorSchemeResources(com.weltaren.R.color.text_blue);

        toolbar = (Toolbar) findViewById(com.weltaren.R.id.media_library_toolbar);

        emptyText = (TextView) findViewById(com.weltaren.R.id.tv_ml_additional_media_no_data);

        // Inflates the toolbar menu and sets its titles and search listener; it needs toolbar,
        // which is assigned just above.
        updateToolbar();

        toolbar.setNavigationIcon(getResources().getDrawable(com.weltaren.R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(com.weltaren.R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        // Must be set before initializeAudioShortcut, which passes it to checkAudioStatus.
        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // Set true here so the first onResume skips its own audio check, since
        // initializeAudioShortcut already runs one.
        activityResumed = true;

        initializeAudioShortcut();

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        // The download lists are loaded before loadMediaLibrary, so the category adapter built
        // there receives them.
        getDownloads();

        loadMediaLibrary();
    }

    /**
     * Reads the persisted sort values into intSortVal and intCatSortVal. When a key is absent, the
     * default 11 or 9 is written instead, and one commit saves any defaults written.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        appPreferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        if (appPreferences.contains("MM_Sort")) {
            intSortVal = appPreferences.getInt("MM_Sort", 11);
            Log_E(" initializeSharedPref intSortVal is present val " + intSortVal);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 6");
            editor.putInt("MM_Sort", 11);
        }
        if (appPreferences.contains("MMCat_Sort")) {
            intCatSortVal = appPreferences.getInt("MMCat_Sort", 9);
            Log_E(" initializeSharedPref intCatSortVal is present val " + intCatSortVal);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            editor.putInt("MMCat_Sort", 9);
        }
        editor.commit();
    }

    /**
     * Chooses between a server sync and local data. If a sync is due and the device is online, the
     * spinner starts and mlRegularSync runs; its handler later shows categories. If a sync is due
     * but the device is offline, a toast appears and the local categories are shown. If no sync is
     * due, the local categories are shown directly.
     */
    private void loadMediaLibrary() {
        checkMlRegularSyncTime();
        if (enableMlRegularSync) {
            Log_D("loadMediaLibrary enableMlRegularSync true");
            if (isOnline()) {
                Log_D("MediaLibraryActivity loadMediaLibrary bWiFi false isOnline true");
                showProgressDialog();
                mlRegularSync(installationId, languageCode, lastSyncDate);
            } else {
                Log_D("MediaLibraryActivity loadMediaLibrary bWiFi false isOnline false");
                DisplayToast(getResources().getString(com.weltaren.R.string.check_internet));
                loadMediaCategories();
            }
        } else {
            Log_D("loadMediaLibrary enableMlRegularSync false");
            loadMediaCategories();
        }
    }

    /**
     * Deletes media-pack rows whose id is absent from the server's list, unless the pack's
     * purchased state is true. With local packs [P1, P2] and server [P1], P2 is deleted only when
     * getMediaPackPurchasedState returns false.
     */
    @SuppressWarnings("unchecked")
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {
        List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);
        for (int i = 0; i < arrMPIdTableList.size(); i++) {
            int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + arrMPIdTableList.get(i));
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
     * Starts the spinner on whichever refresh layout is visible; when neither is visible, no
     * spinner is shown.
     */
    private void showProgressDialog() {
        if (listRefreshLayout.getVisibility() == View.VISIBLE) {
            if (!listRefreshLayout.isRefreshing()) {
                listRefreshLayout.setRefreshing(true);
            }
        } else if (categoryRefresh.getVisibility() == View.VISIBLE) {
            if (!categoryRefresh.isRefreshing()) {
                categoryRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * Orders mediaItems in place by intSortVal: 1 by created date ascending, 2 the same then
     * reversed, 3 by title ascending, 4 by title then reversed. Other values leave the database
     * order. A date that neither format parses makes the comparator throw
     * IllegalArgumentException, which is logged here.
     */
    @SuppressWarnings("unchecked")
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + intSortVal);
        if (intSortVal == 1) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 2) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Descending order comes from reversing after the sort, and the reverse runs even if
            // the sort threw.
            Collections.reverse(mediaItems);
        } else if (intSortVal == 3) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 4) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(mediaItems);
        }
    }

    /**
     * Each instance of this screen has its own Timer. A second call adds another task to the same
     * timer instead of creating a new one.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // Runs on the Timer thread every second after a 100 ms delay. While the shared
        // downCepIdList exists, it walks downloadingIds, marking completed items and handling a
        // pending cancellation. Once that list is null, it cancels the timer, clears the field and
        // posts one last refresh. UI work is posted to the main thread through the refresh
        // runnables.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                int tempPos, canPos;
                if (DownloadConstants.downCepIdList != null) {
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        // A tracked id found in downCompletedIdList with status false is flipped
                        // to true once, and the list is refreshed. An id whose status is already
                        // true is passed over, so the refresh is not repeated every second.
                        if (DownloadConstants.downCompletedIdList != null
                                && DownloadConstants.downCompletedIdList.size() > 0) {
                            tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {
                                Log.i("timer", "MediaLibraryActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + downloadingIds.get(i));
                                // downloadStatusMaps is read at the same index i as
                                // downloadingIds, so both lists must keep the same length and
                                // order.
                                String status = (String) ((HashMap) downloadStatusMaps.get(i)).get("status");
                                if (status.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MediaLibraryActivity status ").append(status)
                                            .append(" updating ").append(i).append(" arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadStatusMaps.get(i)).get("id");
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("id", id);
                                    hashMap.put("status", "true");
                                    hashMap.put("cancel", "false");
                                    // A new map replaces the entry instead of editing it, and
                                    // cancel is reset to false at the same time.
                                    downloadStatusMaps.set(i, hashMap);
                                    UpdateUIList();
                                } else {
                                    new StringBuilder().append("MediaLibraryActivity status ").append(status)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append((String) downloadingIds.get(i));
                                }
                            } else {
                                new StringBuilder().append("MediaLibraryActivity N21MobileAppInfo.downCompletedIdList ")
                                        .append(i).append(" not matched list tempPos ").append(tempPos);
                            }
                        }
                        // canPos is the position of the cancelled id. The update below is
                        // applied to that entry.
                        canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (canPos != -1) {
                            Log.i("timer", "MediaLibraryActivity DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + downloadingIds.get(canPos));
                            // cancelFileStatus is set false below, so each cancellation reported
                            // by the service is applied once.
                            if (DownloadService.cancelFileStatus) {
                                String cancel = (String) ((HashMap) downloadStatusMaps.get(canPos)).get("cancel");
                                if (cancel.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MediaLibraryActivity cancel ").append(cancel)
                                            .append(" updating ").append(canPos).append(" arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadStatusMaps.get(canPos)).get("id");
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("id", id);
                                    hashMap.put("status", "false");
                                    hashMap.put("cancel", "true");
                                    downloadStatusMaps.set(canPos, hashMap);
                                    UpdateUIList();
                                    // Both parallel lists lose entry canPos together, so they stay
                                    // the same length.
                                    if (canPos >= 0 && canPos < downloadingIds.size()) {
                                        Log.i("timer", "MediaLibraryActivity cancel arrDownloadingHashMapID before size " + downloadStatusMaps.size());
                                        downloadStatusMaps.remove(canPos);
                                        downloadingIds.remove(canPos);
                                        Log.i("timer", "MediaLibraryActivity cancel arrDownloadingHashMapID after size " + downloadStatusMaps.size());
                                    }
                                } else {
                                    new StringBuilder().append("MediaLibraryActivity cancel ").append(cancel)
                                            .append(" not updating ").append(canPos).append(" item id ")
                                            .append((String) downloadingIds.get(canPos));
                                }
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // All three values of downComplete end the same way: the timer stops, the
                    // field is cleared so a later download can start a new timer, and a final
                    // refresh is posted.
                    if (DownloadConstants.downComplete == 2) {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    } else {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };

        // First run after 100 ms, then every 1000 ms, on this timer's background thread.
        timer.schedule(tt, 100, 1000);
    }

    /**
     * Shows the category view for intCatSortVal 9 or 10, sorting categories by sort number then
     * title. For 10, the first category is held back, the rest are sorted descending, and the held
     * one is put back on top. With ascending [A1, B2, C3]: hold A1, sort to [C3, B2, A1], insert
     * to get [A1, C3, B2, A1], then drop the last to get [A1, C3, B2].
     */
    @SuppressWarnings("unchecked")
    private void updateMediaCategory() {
        try {
            ArrayList arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
            Log_D("updateMediaCategory arrMediaCategoryItem before " + arrMediaCategoryItem.size());
            // The empty text is set from the database count before sorting.
            if (arrMediaCategoryItem.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            try {
                Collections.sort(arrMediaCategoryItem, new SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException e) {
                Log_E("updateMediaCategory category sort IllegalArgumentException " + e);
            }

            // Descending order keeps the first category at the top
            if (intCatSortVal == 10) {
                List listModeHolder = new ArrayList();
                listModeHolder.add((MediaCategoryItem) arrMediaCategoryItem.get(0));
                try {
                    Collections.sort(arrMediaCategoryItem, new SortBySortNumAndTitleDescending());
                } catch (IllegalArgumentException e) {
                    Log_E("updateMediaCategory category sort IllegalArgumentException " + e);
                }
                arrMediaCategoryItem.addAll(0, listModeHolder);
                arrMediaCategoryItem.remove(arrMediaCategoryItem.size() - 1);
            }

            Log_D("updateMediaCategory arrMediaCategoryItem after " + arrMediaCategoryItem.size());
            // The adapter receives the current download lists loaded by getDownloads, along with
            // installationId and counUrl.
            MediaLibAdapter adapter = new MediaLibAdapter(this, arrMediaCategoryItem, installationId, counUrl, downloadList, downloadIdList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            categoryRefresh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.GONE);
            listRefreshLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log_E("updateMediaCategory Exception " + e);
        }
    }

    /**
     * Orders items by title regardless of case, by comparing upper-cased copies.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem item1, MediaItem item2) {
            return item1.getItemTitle().toUpperCase().compareTo(item2.getItemTitle().toUpperCase());
        }
    }

    /**
     * Orders items by created date. The millisecond pattern is tried first; if either value fails
     * it, both are parsed with the seconds pattern. DateFormat.parse(String) may stop before the
     * end of the text, so a value with milliseconds still parses with the seconds pattern, and a
     * mixed pair compares at whole-second precision.
     */
    class SortByDateCreated implements Comparator<MediaItem> {
        final DateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem item1, MediaItem item2) {
            try {
                return isoMillisFormat.parse(item1.getDateCreated()).compareTo(isoMillisFormat.parse(item2.getDateCreated()));
            } catch (ParseException e) {
                try {
                    return isoFormat.parse(item1.getDateCreated()).compareTo(isoFormat.parse(item2.getDateCreated()));
                } catch (ParseException e1) {
                    // Wrapping the error as IllegalArgumentException gives the sort callers a
                    // single type to catch; they log it and keep whatever order the list holds.
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Orders categories by numeric sort number, then by upper-cased title. Numbers are compared as
     * integers, so 2 comes before 10, where a text comparison would put 10 first. If
     * CheckValues.checkNull rejects either sort number, only the titles are compared.
     */
    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaItems1, MediaCategoryItem mediaItems2) {
            int tempPos;
            if (CheckValues.checkNull(mediaItems1.getSortNum()) && CheckValues.checkNull(mediaItems2.getSortNum())) {
                tempPos = Integer.compare(Integer.parseInt(mediaItems1.getSortNum()), Integer.parseInt(mediaItems2.getSortNum()));
                if (tempPos != 0) {
                    return tempPos;
                }
            }
            return mediaItems1.getCatTitle().toUpperCase().compareTo(mediaItems2.getCatTitle().toUpperCase());
        }
    }

    /**
     * Same as the ascending comparator but with the sort numbers swapped, so 10 comes before 2.
     * Ties and unusable numbers still fall back to title in ascending order.
     */
    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaItems1, MediaCategoryItem mediaItems2) {
            int tempPos;
            if (CheckValues.checkNull(mediaItems1.getSortNum()) && CheckValues.checkNull(mediaItems2.getSortNum())) {
                int m1 = Integer.parseInt(mediaItems1.getSortNum());
                tempPos = Integer.compare(Integer.parseInt(mediaItems2.getSortNum()), m1);
                if (tempPos != 0) {
                    return tempPos;
                }
            }
            return mediaItems1.getCatTitle().toUpperCase().compareTo(mediaItems2.getCatTitle().toUpperCase());
        }
    }

    /**
     * Update menu items.
     */
    private void updateMenuItems() {
        // Rewrites the sort item titles so only the active option shows an arrow, then attaches
        // the search listeners. The intSortVal block runs first and the intCatSortVal block after,
        // so a value of 7 to 11 overrides all five titles. For example, after changeMMFilter(3,
        // 0), intCatSortVal 0 matches nothing in the second block and the title item keeps its up
        // arrow.
        Log_D("MediaLibraryActivity updateMenuItems intSortVal " + intSortVal + " intCatSortVal " + intCatSortVal);
        MenuItem searchitem = toolbar.getMenu().findItem(R.id.menu_ml_search);
        MenuItem dateAcquired = toolbar.getMenu().findItem(R.id.menu_ml_date_acquired);
        MenuItem category = toolbar.getMenu().findItem(R.id.menu_ml_category);
        MenuItem dateRelease = toolbar.getMenu().findItem(R.id.menu_ml_date_release);
        MenuItem speaker = toolbar.getMenu().findItem(R.id.menu_ml_speaker);
        MenuItem title = toolbar.getMenu().findItem(R.id.menu_ml_title);

        // The sbDateRelease builders carry the date_acquired label and the sbDetAc builders carry
        // the date_release label; the branches below use them by those labels.
        SpannableStringBuilder sbDateReleaseUp = new SpannableStringBuilder();
        sbDateReleaseUp.append(getFilterWithIcon(getResources().getString(R.string.date_acquired),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbDateReleaseDown = new SpannableStringBuilder();
        sbDateReleaseDown.append(getFilterWithIcon(getResources().getString(R.string.date_acquired),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbCetUp = new SpannableStringBuilder();
        sbCetUp.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbCetUpDown = new SpannableStringBuilder();
        sbCetUpDown.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbDetAcUp = new SpannableStringBuilder();
        sbDetAcUp.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbDetAcDown = new SpannableStringBuilder();
        sbDetAcDown.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbSpkUp = new SpannableStringBuilder();
        sbSpkUp.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbSpkDown = new SpannableStringBuilder();
        sbSpkDown.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbTitleUp = new SpannableStringBuilder();
        sbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbTitleDown = new SpannableStringBuilder();
        sbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_down));


        // Only intSortVal 1 to 6 change titles here; for 11 and other values, the titles stay as
        // they were until the second block runs.
        if (intSortVal == 1) { //dateRelease Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(sbDetAcUp);
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));

        } else if (intSortVal == 2) { //dateRelease Down


            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(sbDetAcDown);
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 3) { //Title Up


            title.setTitle(sbTitleUp);
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 4) { //Title Down

            title.setTitle(sbTitleDown);
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 5) {//dateAcq Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(sbDateReleaseUp);
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 6) {//dateAcq Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(sbDateReleaseDown);
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));

        }

        // This block sets every title again, so for intCatSortVal 7 to 11 it replaces whatever the
        // first block chose.
        if (intCatSortVal == 7) { //Speaker Up
            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle( sbSpkUp);
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intCatSortVal == 8) { //Speaker Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle( sbSpkDown);
            category.setTitle(getResources().getString(R.string.media_category));

        } else if (intCatSortVal == 9) {//Category Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUp);


        } else if (intCatSortVal == 10) {//Category Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUpDown);

        }else if (intCatSortVal == 11) {//Category Down


            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUpDown);

        }


        // The ticker title is hidden while the search field is expanded and shown again on
        // collapse; returning true lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchitem, new MenuItemCompat.OnActionExpandListener() {
            // Called when SearchView is collapsing
            public boolean onMenuItemActionCollapse(MenuItem item) {

                tickerView.setVisibility(View.VISIBLE);
                return true;
            }

            // Called when SearchView is expanding
            public boolean onMenuItemActionExpand(MenuItem item) {
                tickerView.setVisibility(View.GONE);
                return true;
            }
        });

        // The SearchView is the action view of the toolbar's search item; the hint joins the
        // search and additional media strings with a space.
        searchView = (SearchView) searchitem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.additional_media));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log_D("MediaLibraryActivity searchView query submit " + query);
                // Leading and trailing spaces are dropped, so a query of only spaces counts as
                // empty and nothing is searched.
                query = query.trim();
                if (!TextUtils.isEmpty(query)) {
                    // isDownloadsLoaded acts as a busy flag around the search; each path inside
                    // resets it to false before returning.
                    if (!isDownloadsLoaded) {
                        Log_D("MediaLibraryActivity searchView searchEnable is false, start to search");
                        isDownloadsLoaded = true;
                        if (query.length() >= 1) {
                            isDownloadsLoaded = false;
                            // The filter text limits the local search to items that are not bought
                            // and do not cost zero credits. The results screen opens only if at
                            // least one such item matches.
                            List<MediaItem> arrList = databaseHelper.getMediaSearch(query, "bought='N' AND credits!='0' AND ");
                            Log_D("arrList " + arrList.size() + " mediaList " + arrList);
                            if (arrList.size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("searchText", query);
                                bundle.putBoolean("viewAll", false);
                                bundle.putBoolean("MyMedia", false);
                                Intent intent = new Intent(MediaLibraryActivity.this, MLSearchActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // After the results screen opens, the search field collapses and
                                // the toolbar menu is cleared before updateToolbar inflates it
                                // again, since inflateMenu adds items to what the menu already
                                // holds.
                                searchView.onActionViewCollapsed();
                                toolbar.getMenu().clear();
                                updateToolbar();
                                tickerView.setVisibility(View.VISIBLE);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }
                        } else {
                            DisplayToast(getResources().getString(R.string.search_min_char));
                            isDownloadsLoaded = false;
                        }
                        // Returning false in each path leaves the SearchView's own submit handling
                        // in place.
                        return false;
                    }

                }
                Log_D("MediaLibraryActivity searchView searchEnable is already true");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
    }

    /**
     * Update speaker adapter.
     *
     * @param mediaList the media list
     */
    private void updateSpeakerAdapter(List<MediaItem> mediaList) {
        // Groups items under their speaker. Unique bio names are collected, with null counted as
        // an empty name, sorted regardless of case, and reversed for intCatSortVal 8. Each group's
        // items are title-sorted for intSortVal 3 or 4, and the first row of a group gets a header
        // with the count. For A by Bob, B by Ann and C with no name, the order is C under Others
        // (1), B under Ann (1), then A under Bob (1), because the empty name sorts first.
        List<String> speakerList = new ArrayList<String>();

        for (int m = 0; m < mediaList.size(); m++) {
            String bioName = mediaList.get(m).getBioName() != null ? mediaList.get(m).getBioName() : "";
            if(!speakerList.contains(bioName)){
                speakerList.add(bioName);

            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size "+speakerList.size()+" "+mediaList.size());
        Collections.sort(speakerList, new Comparator<String>() {

            public int compare(String s1, String s2) {

                return s1.compareToIgnoreCase(s2);// To compare string values
            }
        }); // Ascending
        // Descending speaker order comes from reversing the ascending list, so the empty-name
        // group moves to the end.
        if (intCatSortVal == 8) {

            Collections.reverse(speakerList); // Descending
        }
        List<MediaItem> listMedia = new ArrayList<MediaItem>();
        List<String> catTitleList = new ArrayList<>();

        for (int i = 0; i < speakerList.size(); i++) {
            Log_E("updateSpeakerAdapter "+i+" uniqueSpeakerList "+speakerList.get(i));
            List<MediaItem> mediaList1 = new ArrayList<MediaItem>();
            List<String> catTitleListTemp = new ArrayList<>();

            for (int n = 0; n < mediaList.size(); n++) {
                if (speakerList.get(i).equalsIgnoreCase(mediaList.get(n).getBioName() != null ? mediaList.get(n).getBioName() : "")) {
                    mediaList1.add(mediaList.get(n));
                }
            }
            // Inside each group, 3 sorts titles ascending and 4 sorts and then reverses; other
            // values keep the database order.
            if (intSortVal == 3) { // sorting in ascending order.

                try {
                    Collections.sort(mediaList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (intSortVal == 4) {// sorting in descending order.

                try {
                    Collections.sort(mediaList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                Collections.reverse(mediaList1);
            }


            listMedia.addAll(mediaList1);
            for (int n = 0; n < mediaList1.size(); n++) {
                // Only the first row of a group gets a header such as Ann (3). The others get
                // empty strings, so catTitleList stays as long as listMedia, which getView
                // requires before it shows any header.
                if (n == 0) {

                    if(speakerList.get(i).equalsIgnoreCase("")){
                            catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaList1.size() + ")");
                    }else{
                        catTitleListTemp.add(speakerList.get(i) + " (" + mediaList1.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            Log_E("updateSpeakerAdapter allMediaList pos "+i+" size1 "+mediaList1.size()+" total "+listMedia.size()+" catTitleListTemp "+catTitleListTemp);


        }
        Log_E("updateSpeakerAdapter total size allMediaList "+listMedia.size()+" catTitleList "+catTitleList.size());
        Log_D("updateSpeakerAdapter adding first position ");


        Log_D("updateSpeakerAdapter allMediaList size " + listMedia.size());
        // Passes empty strings as the category title and description; callItemDetails sends that
        // title with the item.
        mediaListAdapter = new MediaListAdapter(MediaLibraryActivity.this, listMedia, catTitleList,"","");
        mediaListAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        categoryRefresh.setVisibility(View.GONE);
        mediaListView.setVisibility(View.VISIBLE);

        listRefreshLayout.setVisibility(View.VISIBLE);
        mediaListView.setAdapter(mediaListAdapter);
    }

    /**
     * Update toolbar.
     */
    private void updateToolbar() {

        // Inflates menu_ml into the toolbar, sets this activity as the click listener and sets the
        // titles to match the current sort.
        toolbar.inflateMenu(R.menu.menu_ml);
        toolbar.setOnMenuItemClickListener(MediaLibraryActivity.this);
        updateMenuItems();

    }

    /**
     * The Method to display toast message.
     *
     * @param message Message that you want to display on toast
     */
    public void DisplayToast(String message) {
        // Toast failures are swallowed, so showing a message cannot stop the caller.
        try {
            Toast.makeText(MediaLibraryActivity.this, message,
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Log outputs.
     *
     * @param message the message
     */
    public void Log_D(String message) {
        // Prefixes each message with the class name before handing it to the app's logging helper;
        // Log_E does the same at error level.
        N21MobileAppInfo.N21Log_D("N21Mobile", "MediaLibraryActivity " + message);
    }

    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E("N21Mobile", "MediaLibraryActivity " + message);
    }

    /**
     * Get if a media library session.
     *
     * @return true, if successful
     */
    public boolean getMLSession() {
        // Returns false when the ML_Session key has never been written; otherwise returns the
        // stored flag.
        boolean bMedia = false;
        preferences = getSharedPreferences(
                "N21MobilePrefs", MODE_PRIVATE);
        Log_E("MediaLibraryActivity getMLSession");
        if (preferences.contains("ML_Session")) {
            bMedia = preferences.getBoolean("ML_Session", false);
            Log_D("MediaLibraryActivity getMLSession contains MLSession bMedia " + bMedia);
        }
        return bMedia;

    }

    /**
     * Checks for an internet connection.
     *
     * @return true, if the connection exists
     */
    public boolean isOnline(){
        // getActiveNetworkInfo returns null when no network is active, which gives false; a
        // network that is still connecting already counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(MediaLibraryActivity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Runs the regular sync: a worker thread posts the server's reply to a main-looper Handler. On
     * status AI01, the handler stores categories, share details, licences and bought flags, prunes
     * local data the server no longer lists and records the sync time. It then either requests
     * details for changed items or shows the local categories. Other statuses show an error, and a
     * timeout or any exception falls back to the local categories.
     */
    public void mlRegularSync(final String mInstallationId, final String mLangCode, final String mLastSyncDate) {
        Handler progMLRegularSync = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String mAcquiredDate, mExpiryDate, mItemId;
                String mCatDesc, mCatTitle, mCatId, mSortNum, mIsActive, mCatImgUrl, mTopItems;
                String mLastShareDate, mShareCount, mMCLastUpdated;
                String mMSLicenseType;
                try {
                    ArrayList<MediaCategory> arrMCategory = new ArrayList<MediaCategory>();
                    ArrayList<String> arrItems = new ArrayList<String>();
                    ArrayList<String> arrMSLicTitle = new ArrayList<String>();
                    ArrayList<String> arrMLBought = new ArrayList<String>();
                    ArrayList<String> arrFileUpdatedItems = new ArrayList<String>();
                    String mUpdateItems = "";
                    String mTempMsg = "";
                    String mStatus = "";
                    Log_D("mlRegularSync msgString " + msgString);
                    // The literal IOException reply means a timeout; the local categories are
                    // still shown and the spinner stopped.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        loadMediaCategories();
                        dismissProgressDialog();
                    } else {

                        // Text that is not valid JSON throws here and goes to the catch at the
                        // end.
                        JSONObject json = new JSONObject(msgString);

                        if (json.has("Status")) {
                            mStatus = json.getString("Status");
                            Log_D("mlRegularSync status " + mStatus);
                            // Only AI01 carries data. Keys read with getString are required, and
                            // an absent one throws JSONException into the catch at the end, which
                            // shows local categories. Keys read through CheckValues.checkJson are
                            // optional.
                            if (mStatus.equalsIgnoreCase("AI01")) {
                                JSONArray jSONArrayArrMediaCategories = json.getJSONArray("MediaCategories");
                                for (int i = 0; i < jSONArrayArrMediaCategories.length(); i++) {
                                    JSONObject jsonMCategory = jSONArrayArrMediaCategories.getJSONObject(i);
                                    mCatDesc = jsonMCategory.getString("CatDesc");
                                    mCatTitle = jsonMCategory.getString("CatTitle");
                                    mCatId = jsonMCategory.getString("CatId");
                                    mSortNum = jsonMCategory.getString("SortNum");
                                    mIsActive = jsonMCategory.getString("IsActive");
                                    mTopItems = jsonMCategory.getString("topItems");
                                    mCatImgUrl = CheckValues.checkJson(jsonMCategory, "CatImgUrl");
                                    mMCLastUpdated = CheckValues.checkJson(jsonMCategory, "MCLastUpdated");
                                    MediaCategory objMC = new MediaCategory();
                                    objMC.setCatDesc(mCatDesc);
                                    objMC.setCatTitle(mCatTitle);
                                    objMC.setCatId(mCatId);
                                    objMC.setSortNum(mSortNum);
                                    objMC.setIsActive(mIsActive);
                                    objMC.setTopItems(mTopItems);
                                    objMC.setCatImgUrl(mCatImgUrl);
                                    objMC.setMcLastUpdated(mMCLastUpdated);
                                    arrMCategory.add(objMC);
                                }
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);
                                // Each parsed category is written with InsertUpdateMediaCategory;
                                // the returned row value is only logged.
                                for (int i = 0; i < arrMCategory.size(); i++) {

                                    long insertRow = databaseHelper.InsertUpdateMediaCategory(new MediaCategory((arrMCategory.get(i)).getCatDesc(),
                                            (arrMCategory.get(i)).getCatTitle(),
                                            (arrMCategory.get(i)).getCatId(),
                                            (arrMCategory.get(i)).getSortNum(),
                                            (arrMCategory.get(i)).getIsActive(),
                                            (arrMCategory.get(i)).getTopItems(),
                                            (arrMCategory.get(i)).getCatImgUrl(),
                                            (arrMCategory.get(i)).getMcLastUpdated()));
                                    Log_D("mlRegularSync arrCategory insertRow " + insertRow + " pos " + i + " values " + arrMCategory.get(i).getCatTitle());
                                }

                                // A false result from updateMediaShareDetailAll puts the id into
                                // mUpdateItems for a details request. The text is comma-joined:
                                // starting empty, adding A gives A, then adding B gives A,B.
                                JSONArray jSONArrayMediaShareDetail = json.getJSONArray("MediaShareDetail");
                                for (int i = 0; i < jSONArrayMediaShareDetail.length(); i++) {
                                    JSONObject jSONArrayMediaShareDetailObj = jSONArrayMediaShareDetail.getJSONObject(i);
                                    mItemId = jSONArrayMediaShareDetailObj.getString("ItemId");
                                    mLastShareDate = CheckValues.checkJson(jSONArrayMediaShareDetailObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jSONArrayMediaShareDetailObj, "ShareCount");

                                    boolean mStatusMDetail = databaseHelper.updateMediaShareDetailAll(mItemId, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + "  bUpdate " + mStatusMDetail);
                                    if (!mStatusMDetail) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                }

                                // Each licensed title is updated with licence flag Y. Its id goes
                                // into arrMSLicTitle whether or not the update succeeded, because
                                // that list serves as the server's full set for the revocation
                                // check and for removeOldItemIds.
                                JSONArray jSONArrayMediaShareLicTitles = json.getJSONArray("MediaShareLicTitles");
                                for (int i = 0; i < jSONArrayMediaShareLicTitles.length(); i++) {
                                    JSONObject jSONArrayMediaShareLicTitlesObj = jSONArrayMediaShareLicTitles.getJSONObject(i);
                                    mItemId = jSONArrayMediaShareLicTitlesObj.getString("ItemId");
                                    mExpiryDate = jSONArrayMediaShareLicTitlesObj.getString("ExpiryDate");
                                    mAcquiredDate = jSONArrayMediaShareLicTitlesObj.getString("AcquiredDate");
                                    mMSLicenseType = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "ShareCount");

                                    boolean mStatusMSLic = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + " " + mExpiryDate + " mAcquiredDate " + mAcquiredDate + " bUpdate " + mStatusMSLic + " mLastShareDate " + mLastShareDate + " mShareCount " + mShareCount);
                                    if (!mStatusMSLic) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                    arrMSLicTitle.add(mItemId);
                                }

                                // Runs after every licence row has been collected, so revocation
                                // compares against the complete server list.
                                checkRevokedMsItems(arrMSLicTitle);

                                // arrItems gathers every id the server still lists; it is passed
                                // to removeOldItemIds together with the bought and
                                // share-licence lists.
                                JSONArray jSONArrayItemIds = json.getJSONArray("ItemIds");
                                for (int i = 0; i < jSONArrayItemIds.length(); i++) {
                                    arrItems.add(jSONArrayItemIds.getString(i));
                                }

                                // Updated items always go into mUpdateItems for refetching, and
                                // into arrItems so they count as still listed and are not pruned.
                                JSONArray jSONArrayUpdatedItems = json.getJSONArray("UpdatedItems");
                                for (int i = 0; i < jSONArrayUpdatedItems.length(); i++) {
                                    String mDirtyItemId = jSONArrayUpdatedItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mDirtyItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mDirtyItemId;
                                    }
                                    arrItems.add(mDirtyItemId);
                                }

                                JSONArray jSONArrayFileUpdatedItems = json.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < jSONArrayFileUpdatedItems.length(); i++) {
                                    String mFileDirtyItemId = jSONArrayFileUpdatedItems.getString(i);
                                    // File-updated ids are also recorded separately because
                                    // removeFileUpdatedItemIds receives only this list.
                                    arrFileUpdatedItems.add(mFileDirtyItemId);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mFileDirtyItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mFileDirtyItemId;
                                    }
                                    arrItems.add(mFileDirtyItemId);
                                }
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MediaLibraryActivity mUpdateItems " + mUpdateItems);

                                // Files of changed items are deleted now; the details request
                                // built from mUpdateItems then refreshes those items.
                                removeFileUpdatedItemIds(arrFileUpdatedItems);

                                // Bought items are flagged Y with their bought and expiry dates. A
                                // false result adds the id to mUpdateItems, and every id goes into
                                // arrMLBought for the revocation and removal steps.
                                JSONArray jSONArrayMLBought = json.getJSONArray("MLBought");
                                for (int i = 0; i < jSONArrayMLBought.length(); i++) {

                                    JSONObject jSONArrayMLBoughtObj = jSONArrayMLBought.getJSONObject(i);
                                    mItemId = jSONArrayMLBoughtObj.getString("ItemId");
                                    String mBoughtDate = jSONArrayMLBoughtObj.getString("BoughtDate");
                                    String mExpiryVal = jSONArrayMLBoughtObj.getString("MLExpiryDate");
                                    Log_D("mlRegularSync MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpiryVal);
                                    Log_D("mlRegularSync bPresent " + bPresent);
                                    if (!bPresent) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                    arrMLBought.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                // The TopVideos array is handed unchanged to
                                // N21MobileAppInfo.insertTopVideos.
                                JSONArray arrTopVideos = json.getJSONArray("TopVideos");

                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), arrTopVideos);

                                // Revocation runs before removeOldItemIds, so items just marked
                                // not bought are judged by their new state.
                                checkRevokedMyMLItems(arrMLBought);

                                removeOldItemIds(arrItems, arrMLBought, arrMSLicTitle);


                                // The ML_Session flag is set only after the data above has been
                                // stored.
                                changeMLSession(true);

                                // The sync time is formatted in UTC without milliseconds, as
                                // yyyy-MM-dd'T'HH:mm:ss. It is stored both as the sync date and as
                                // the regular-sync time that checkMlRegularSyncTime compares on
                                // the next launch.
                                String mRegularSyncTime = "";
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                mRegularSyncTime = dateFormat.format(cal.getTime());
                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + mRegularSyncTime);

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, mRegularSyncTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, mRegularSyncTime));

                                // When there are changed ids, the details request's callback,
                                // onMLItemDetailsResponse, stops the spinner and shows categories;
                                // when there are none, both happen here.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MediaLibraryActivity mUpdateItems is present ");
                                    callMLItemDetailsApi(mInstallationId, mLangCode, mUpdateItems);

                                } else {
                                    Log_E("MediaLibraryActivity mUpdateItems is not present load db ");
                                    loadMediaCategories();
                                    dismissProgressDialog();
                                }
                            } else if (mStatus.equalsIgnoreCase("AI02")) {
                                // AI02 to AI05 show the unexpected-error text with the code; the
                                // spinner stops and the current view stays as it is.
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI03")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI04")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI05")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                // An unknown status also blanks the in-app update check date.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or storing, including a null reply, stops the
                    // spinner and shows the local categories. Rows written before the failure stay
                    // stored.
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                    loadMediaCategories();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection httpConn = new MyHttpSecureConnection(getApplicationContext());
                String sMsg = null;
                try {
                    // Sends the installation id, language and last sync date. An exception leaves
                    // the reply null, which the handler deals with in its catch.
                    sMsg = httpConn.mlRegularSync(ApiConstants.mainLiveURL + ApiConstants.MLRegularSync, mInstallationId, mLangCode, mLastSyncDate);
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                }
                Message m = progMLRegularSync.obtainMessage(1, sMsg);
                progMLRegularSync.sendMessage(m);
            }
        }.start();
    }


    //************************************** Methods ******************************************************//

    @Override
    public void onBackPressed() {
        // Back press takes the same path as the toolbar arrow and the header.
        backMethod();
    }

    //************************************** Methods Overridden ******************************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup, including setContentView, is done in initializeControls.
        initializeControls();

    }

    /**
     * Fills the activity's own options menu and attaches searchable info from the manifest to its
     * search item; updateToolbar fills the toolbar's menu separately.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ml, menu);

        final MenuItem item = menu.findItem(R.id.menu_ml_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            // getSearchableInfo is looked up for this component; the search view is skipped when
            // the item or its action view is absent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Callback for the details request started at the end of a successful sync. AJ01 needs no
     * message, other codes show the unexpected-error text, and an unknown code also blanks the
     * in-app update check date. Whatever the result, the spinner stops and the local categories
     * are shown, because loadMediaCategories sits after the try block.
     */
    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        String mTempMsg = "";
        try {
            Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
            // A null reply is treated like a timeout.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else {
                if (mStatus.equalsIgnoreCase("AJ01")) {
                    // Success: no message to show
                } else if (mStatus.equalsIgnoreCase("AJ02")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ03")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ04")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ05")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                }
            }

            dismissProgressDialog();
        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }

        loadMediaCategories();
    }

    /**
     * Each sort item toggles its direction, reloads and re-sorts the items, rebuilds the view and
     * updates the menu arrows. Search returns true without further action here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.menu_ml_search:
                return true;
            case R.id.menu_ml_title:

                Log_D(" title sort ");
                // Title toggles between 3 and 4; from any other current value it starts at 3,
                // ascending. The second argument 0 selects the flat list.
                if (intSortVal == 3) {
                    changeMMFilter(4, 0);
                } else {
                    changeMMFilter(3, 0);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_date_release:

                Log_D(" date sort ");
                // Release date toggles between 2 and 1, so the first tap from any other state
                // gives 2, newest first after the reverse.
                if (intSortVal == 2) {
                    changeMMFilter(1, 0);
                } else {
                    changeMMFilter(2, 0);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_date_acquired:

                Log_D(" date acquire sort intSortVal " + intSortVal);
                // Date acquired toggles between 6 and 5. sortListByFilter has no branch for these
                // values, so the list keeps the database order and only the menu arrow changes.
                if (intSortVal == 6) {
                    changeMMFilter(5, 0);
                } else {
                    changeMMFilter(6, 0);
                }
                Log_D(" date acquire sort after intSortVal " + intSortVal);

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_category:

                // Category toggles intCatSortVal between 9 and 10 and sets intSortVal to 11, so
                // UpdateAdapterList shows the category view.
                if (intCatSortVal == 9) {
                    changeMMFilter(11, 10);
                } else {
                    changeMMFilter(11, 9);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_speaker:

                // Speaker keeps an active date-acquired value (5 or 6) and otherwise forces 6,
                // while intCatSortVal toggles between 7 and 8. From title order 3 with
                // intCatSortVal 0, the first tap gives (6, 7) and the next (6, 8).
                if (intSortVal == 5 || intSortVal == 6) {
                    if (intCatSortVal == 7) {
                        changeMMFilter(intSortVal, 8);
                    } else {
                        changeMMFilter(intSortVal, 7);
                    }
                } else {
                    if (intCatSortVal == 7) {
                        changeMMFilter(6, 8);
                    } else {
                        changeMMFilter(6, 7);
                    }
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                // break falls through to the return true after the switch, the same result as the
                // other items.
                break;
            // Submit shows the loading layout, which getSSOSign hides when it handles a reply that
            // carries a status.
            case R.id.menu_ml_submit:
                loadingLayout.setVisibility(View.VISIBLE);
                getSSOSign();
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            activityResumed = false;
            // activityResumed is cleared before unregistering. unregisterReceiver throws if the
            // receiver is not registered, and that exception is logged.
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }
    }

    /**
     * Pull-to-refresh on either list. When offline, the spinner started by the gesture is stopped
     * at once.
     */
    @Override
    public void onRefresh() {

        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            mlRegularSync(installationId, languageCode, lastSyncDate);
        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_E("onRestart......................... ");

        //  ************************************* check if the media item need to refresh ******************
        if (N21MobileAppInfo.refreshMediaItem) {
            // When the shared refreshMediaItem flag is set, the categories are rebuilt from the
            // database on return to this screen.
            loadMediaCategories();
        }
        // Set here so the onResume that follows skips a second audio check.
        activityResumed = true;

        checkAudioStatus(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // False only after onPause without a restart, for example when another activity partly
        // covered this one. First resume and restart have already checked the audio.
        if (!activityResumed) {
            Log_E("onResume activityResumed " + activityResumed);
            checkAudioStatus(appContext);
        }

        // The app-version check runs on each resume while online.
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        activityResumed = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(animReceiver, intentFilter);
        }
    }
    static Timer tickerTimer;
    RelativeLayout contentLayout;
    String currentCategoryId = "";
    boolean showingList = false;

    /**
     * Shows the category view from the database, sorted by sort number then title. It resets the
     * sort state to 11 and 9, so the menu shows category ascending whatever was chosen before.
     */
    protected void loadMediaCategories() {
        try {
            intSortVal = 11;
            intCatSortVal = 9;
            updateMenuItems();


            ArrayList arrMediaCategoryItem;
            arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
            Log_D("getMediaCategoryDB arrMediaCategoryItem before " + arrMediaCategoryItem.size());
            if (arrMediaCategoryItem.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            try {
                Collections.sort(arrMediaCategoryItem, new MediaLibraryActivity.SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException xe) {
                Log_E("getMediaCategoryDB category sort IllegalArgumentException " + xe);
            }

            // With intCatSortVal set to 9 above, the categories stay in ascending order here.
            if (intCatSortVal == 10) {
                try {
                    Collections.sort(arrMediaCategoryItem, new MediaLibraryActivity.SortBySortNumAndTitleDescending());
                } catch (IllegalArgumentException xe) {
                    Log_E("updateMediaCategory category sort IllegalArgumentException " + xe);
                }
            }

            Log_D("getMediaCategoryDB arrMediaCategoryItem after " + arrMediaCategoryItem.size());
            // The adapter gets the download lists as getDownloads last loaded them.
            MediaLibAdapter mediaLibAdapter = new MediaLibAdapter(this, arrMediaCategoryItem, installationId, counUrl, downloadList, downloadIdList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediaLibAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            categoryRefresh.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.GONE);
            listRefreshLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log_E("getMediaCategoryDB Exception " + e);
        }
    }

    /**
     * Rebuilds mediaItems from the database. The download lists, playlists and playlist item ids
     * are reloaded, then each category's items are appended in category order and the result is
     * sorted by intSortVal.
     */
    protected void loadMediaItems() {

        getDownloads();
        getPlayListValues();
        getPlayItemIds();

        ArrayList arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
        Log_D("getMediaListDB arrMediaCategoryItem after " + arrMediaCategoryItem.size());

        // A first category with id 000 is dropped before flattening, so its items do not appear in
        // the list. With categories [000 with 2 items, X with 3, Y with 1], mediaItems ends with 4
        // items.
        if (!arrMediaCategoryItem.isEmpty()
                && ((MediaCategoryItem) arrMediaCategoryItem.get(0)).getCatId().equalsIgnoreCase("000")) {
            arrMediaCategoryItem.remove(0);
        }

        // Cleared and refilled in place, so an adapter already built on mediaItems sees the new
        // contents.
        mediaItems.clear();
        for (MediaCategoryItem category : (ArrayList<MediaCategoryItem>) arrMediaCategoryItem) {
            List<MediaItem> items = category.getMediaItem();
            mediaItems.addAll(items);
        }


        Log_D("getMediaListDB allMediaList " + mediaItems.size() + " " + mediaItems + " intSortVal " + intSortVal);

        sortListByFilter();

    }

    // Deletes the downloaded files of media library downloads whose ids appear in the given list
    protected void removeFileUpdatedItemIds(ArrayList arrItems) {
        // Each matching download's stored path is joined to the media folder, and the file is
        // removed if present. The download rows in the database are left as they are.
        ArrayList downIdList = databaseHelper.getDownloadIdList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib)
                .getIdList();
        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + downIdList.size() + " "
                + downIdList);
        for (int position = 0; position < downIdList.size(); position++) {
            int tempPosVal = arrItems.indexOf(downIdList.get(position));
            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + position + " tempPosVal " + tempPosVal
                        + " not present downIdList val " + (String) downIdList.get(position));
            } else {
                Log_E("removeFileUpdatedItemIds position " + position + " tempPosVal " + tempPosVal + " present downIdList val "
                        + (String) downIdList.get(position));
                // The media folder is resolved for each match; the stored download path is
                // relative to it.
                File mediaFolder = AppFolders.getMediaFolder(getApplicationContext());
                Log_D("removeFileUpdatedItemIds " + mediaFolder.toString());
                Downloads downloads = databaseHelper.getDownloadsById((String) downIdList.get(position));
                String mFullFilePath = mediaFolder.toString() + "/" + downloads.getDownloadPath();
                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);
                File file = new File(mFullFilePath);
                if (file.exists()) {
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + file.delete());
                } else {
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    // Removes stored media items that are no longer in the given list, unless bought, licensed or of mp type
    protected void removeOldItemIds(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {
        // For each stored item id absent from arrItems: if its purchased state is false, the item
        // and its media-library play items and downloads are deleted. If it is purchased, it is
        // deleted only when it is in neither arrMLBought nor arrMSLicensed and
        // checkMediaItemMpType returns false.
        List arrItemIdTableList = databaseHelper.getMediaItemIds();
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " "
                + arrItemIdTableList);
        for (int position = 0; position < arrItemIdTableList.size(); position++) {
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(position));
            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + position + " tempPosVal " + tempPosVal
                        + " not present arrItemIdTableList val " + (String) arrItemIdTableList.get(position));
                boolean bState = databaseHelper.getMediaItemPurchasedState((String) arrItemIdTableList.get(position));
                Log_D("removeOldItemIds bState " + bState);
                if (!bState) {
                    // The three deletions run while this log message is built, in the order item,
                    // play item, download; removing or changing the log statement would remove
                    // them.
                    Log_E("removeOldItemIds delItem "
                            + databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(position)) + " delPlay "
                            + databaseHelper.deletePlayItemByCategory("" + (String) arrItemIdTableList.get(position),
                            DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory(""
                            + (String) arrItemIdTableList.get(position), DownloadConstants.DownCategory_MediaLib));
                } else {
                    // A purchased item is kept while it appears in either the bought list or the
                    // share-licence list from the server.
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(position));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(position));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);
                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType((String) arrItemIdTableList.get(position));
                        Log_D("removeOldItemIds bStateMp " + bStateMp);
                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + position + " boughtPosVal " + boughtPosVal + " msLicensePosVal "
                                    + msLicensePosVal + " not present arrMLBought & arrMSLicensed val "
                                    + (String) arrItemIdTableList.get(position));
                            // Same three deletions as above, again run inside the log call.
                            Log_E("removeOldItemIds delItem "
                                    + databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(position)) + " delPlay "
                                    + databaseHelper.deletePlayItemByCategory("" + (String) arrItemIdTableList.get(position),
                                    DownloadConstants.DownCategory_MediaLib) + " delDown "
                                    + databaseHelper.deleteDownloadByCategory("" + (String) arrItemIdTableList.get(position),
                                    DownloadConstants.DownCategory_MediaLib));
                        }
                    } else {
                        Log_D("removeOldItemIds position " + position + " boughtPosVal " + boughtPosVal + " msLicensePosVal "
                                + msLicensePosVal + " is present arrMLBought & arrMSLicensed val "
                                + (String) arrItemIdTableList.get(position));
                    }
                }
            }
        }
    }


    /**
     * Row adapter for the flat and speaker lists. As an inner class, it reads and writes the
     * activity's fields directly: download lists, playlists, loading layout and downloadAllowed.
     * items and categories are index-paired, with categories holding each row's header text, or an
     * empty string for no header.
     */
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {

        List<MediaItem> items = new ArrayList<>();
        List categories = new ArrayList<>();
        String categoryTitle = "";
        String categoryDesc = "";
        private LayoutInflater inflater = null;
        Context context;

        /**
         * Stores the passed lists by reference, so in flat mode items is the activity's mediaItems
         * and changes made through items.set affect that list.
         */
        public MediaListAdapter(Context context, List<MediaItem> mediaItems, List<String> categoryList, String catTitle, String categoryDesc) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            items = mediaItems;
            categories = categoryList;
            categoryTitle = catTitle;
            this.categoryDesc = categoryDesc;
        }

        /**
         * Opens the playlist picker for one item. The picker's adapter marks which playlists
         * already hold the item, and taps toggle check flags in checkedPlayLists. OK inserts the
         * item into each checked playlist and deletes it from each unchecked one, then reloads
         * playlist data and rebuilds the list.
         */
        private void DialogPlaylist(final String itemId) {
            Log_D("MediaLibraryActivity  DialogPlaylist itemId " + itemId);
            LayoutInflater inflater = LayoutInflater.from(MediaLibraryActivity.this);
            final View subView = inflater.inflate(R.layout.dialog_playlist, null);

            AlertDialog.Builder subBuilder = new AlertDialog.Builder(MediaLibraryActivity.this);
            subBuilder.setView(subView);
            ImageView addPlaylist = (ImageView) subView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView dialogListView = (ListView) subView.findViewById(R.id.dialog_playlist_listView);
            if (checkedPlayLists != null) {
                dialogListView.setAdapter(new ItemsMediaAdapter(getApplicationContext(), checkedPlayLists, itemId, DownloadConstants.DownCategory_MediaLib));
            }

            addPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the picker before opening the new-playlist dialog; alertDialog holds
                    // the picker once it is created below.
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }


                    MediaListAdapter.this.showAddPlaylistDialog(itemId);
                }
            });
            subBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log_D("DialogPlaylist arrPlayList " + checkedPlayLists.size());
                    for (int subListCounter = 0; subListCounter < checkedPlayLists.size(); subListCounter++) {
                        int mPlayListId = ((PlayList) checkedPlayLists.get(subListCounter)).getPlayListId();
                        Log_D("MediaLibraryActivity DialogPlaylist mPlayListId " + mPlayListId + " " + subListCounter + " check value " + ((PlayList) checkedPlayLists.get(subListCounter)).getCheck());
                        // Each playlist is saved from its stored check flag rather than from the
                        // row views, so playlists scrolled out of view are saved too.
                        if (((PlayList) checkedPlayLists.get(subListCounter)).getCheck().equalsIgnoreCase("true")) {
                            Log_D("MediaLibraryActivity DialogPlaylist insert playlist " + subListCounter + " itemId " + itemId);
                            // The time is formatted in the device time zone.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Calendar calendar = Calendar.getInstance();
                            String dateVal = simpleDateFormat.format(calendar.getTime());
                            databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, dateVal, itemId));
                        } else {
                            Log_D("MediaLibraryActivity DialogPlaylist not update delete value " + subListCounter + " itemId " + itemId);
                            databaseHelper.DeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", itemId));
                        }
                    }

                    getPlayListValues();
                    getPlayItemIds();
                    // UpdateAdapterList builds a new adapter in list modes, and the notify goes to
                    // the field, which by then holds that new adapter.
                    UpdateAdapterList();
                    mediaListAdapter.notifyDataSetChanged();

                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }

            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }

            });
            // Row taps flip the CheckedTextView and write a new PlayList with the matching flag at
            // the same position, so checkedPlayLists stays in step with what the user sees.
            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);
                    if (MediaListAdapter.this.toggle(checkedTextView)) {
                        Log_D("MediaLibraryActivity DialogPlaylist true " + position);
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "true"));
                    } else {
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "false"));
                        Log_D("MediaLibraryActivity DialogPlaylist false " + position);

                    }
                }
            });
            // Saved in the field so the buttons and the add control can cancel it.
            alertDialog = subBuilder.create();
            alertDialog.show();
        }


        /**
         * Opens the detail screen for a row. A visible download icon is taken to mean the file is
         * not stored locally, so Download is true in that case; updateDownloads hides the icon
         * once a local file is found.
         */
        private void callItemDetails(int position, ImageView download) {

            boolean bDownload = false;
            if (download.getVisibility() == View.VISIBLE) {
                bDownload = true;
            }


            MediaItem mediaItem = items.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", categoryTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", bDownload);
            // The item's stored download path is passed along; it is the local path when
            // updateDownloads has replaced the item.
            bundle.putString(AppConstants.DownFilePath, mediaItem.getDownPath());
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtras(bundle);
            startActivity(intent);
        }


        /**
         * Same request as the activity's method of the same name; the activity is passed as the
         * first argument.
         */
        private void callMLItemDetailsApi(String mInstallationId, String mLangCode, String mUpdateItems) {
            MLItemDetailsApi itemDetailsApi = new MLItemDetailsApi(MediaLibraryActivity.this, mInstallationId, mLangCode, mUpdateItems);
            itemDetailsApi.execute("");
        }

        /**
         * Opens a viewer chosen by file extension: mp4 in the video player, mp3 in the audio
         * player and pdf in the PDF viewer. Any other extension opens nothing. The Download flag
         * is true when the download icon is visible.
         */
        private void callPdfPlayer(int position, MediaItem mediaItem, ImageView download) {
            boolean bDownload = false;
            if (download.getVisibility() == View.VISIBLE) {
                bDownload = true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, mediaItem.getDownPath());

            Intent intent;
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {

                // When stopOldVideoPlayer returns false, the intent gets the SINGLE_TOP and
                // NEW_TASK flags.
                boolean bStopOldPlayer = N21MobileAppInfo.stopOldVideoPlayer(MediaLibraryActivity.this, mediaItem.getItemId());
                intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());

                if (!bStopOldPlayer) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                // The previous audio player is stopped first, and Shortcut false marks a normal
                // start rather than one from the footer.
                N21MobileAppInfo.stopOldAudioPlayer(MediaLibraryActivity.this, mediaItem.getItemId());
                intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {
                intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }


        private void checkOnlinePlayer(int position, MediaItem mediaItem, ImageView download) {
            // a visible download icon means the file is not local, so playback needs a connection
            if (download.getVisibility() == View.VISIBLE) {
                if (isOnline()) {
                    callPdfPlayer(position, mediaItem, download);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem, download);
            }
        }


        /**
         * Free items (credits 0) and bought items go to the player; anything else opens the detail
         * screen. For credits 5 and bought N, callItemDetails runs.
         */
        private void checkToPlay(int position, ImageView download) {
            MediaItem mediaItem = items.get(position);
            if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem, download);
            } else {
                if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem, download);
                } else {
                    callItemDetails(position, download);
                }
            }
        }

        /**
         * Returns how many whole days the given date lies before today. It returns -1 when the
         * date is today or later, or cannot be parsed. Only the date part before T is used,
         * compared with today's local date at midnight. A date ten days back gives 864000000 ms /
         * 86400000 = 10.
         */
        private long dateDifference(String mSetExpDate) {
            long between = -1;
            try {
                String expDateArr[] = mSetExpDate.split("T");
                String expDateArrVal[] = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                // Month as 0-based so add +1
                Calendar cal = Calendar.getInstance();
                // Today's date is rebuilt from calendar fields and parsed with the same pattern,
                // so both values are midnight in the default time zone.
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);

                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date todayDate = format.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
                Date UTCDate = format.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                // between stays -1 unless today is strictly after the date.
                if (todayDate.after(UTCDate)) {
                    between = (todayDate.getTime() - UTCDate.getTime()) / (1000 * 60 * 60 * 24);
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return between;
        }//end method

        @SuppressLint("InflateParams")
        private void descDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
            // The dialog shows the category title as its heading and the category description as its
            // message.
            builder.setTitle(categoryTitle);
            builder.setMessage(categoryDesc);
            builder.setCancelable(false)
                    .setPositiveButton(
                            getResources().getString(R.string.ok), (dialog, id) -> {
                                dialog.dismiss();
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }//end method

        /**
         * Shown from the exclusive badge, with the exclusive-to-membership text and one OK button.
         */
        private void displayExclusiveDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("").setMessage(context.getResources().getString(R.string.exclusive_to_your_memb)).setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }//end method

        /**
         * Handles the download icon. Nothing happens while downloadAllowed is false, and offline
         * shows a toast. When a queue exists, an id already queued shows the in-progress toast;
         * otherwise getCurrentDownloads decides between the confirmation dialog and a limit toast.
         * When there is no queue yet, the confirmation opens at once.
         */
        @SuppressLint("DefaultLocale")
        private void downloadClick(int position) {
            if (downloadAllowed) {
                if (isOnline()) {
                    if (downList != null) {

                        // downCepIdList is read only after the downList null check; both are
                        // created together where this file builds the queue.
                        int downExistingPosition = downCepIdList.indexOf(items.get(position).getItemId());
                        if (downExistingPosition != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            if (N21MobileAppInfo.getCurrentDownloads(context)) {
                                // Cleared before the dialog opens, so repeated taps do not open
                                // more dialogs; the dialog's buttons and the request handlers set
                                // it back.
                                downloadAllowed = false;

                                dialogMethod(position);

                            } else {
                                // The download limit comes from preferences, with 3 as the
                                // default. A limit of 1 uses the singular message; a limit of 3
                                // goes to replaceDownloadLimit5 with the plural text.
                                int downLimitVal = 3; //default value
                                SharedPreferences sharedPreferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
                                if (sharedPreferences.contains("Download_Limit")) {
                                    downLimitVal = sharedPreferences.getInt("Download_Limit", 3);
                                    Log_E("MediaLibraryActivity downloadClick else downLimitVal " + downLimitVal);
                                }

                                if (downLimitVal == 1) {
                                    String str = getResources().getString(R.string.download_limit_exceeds1);
                                    String dummyStr = N21MobileAppInfo.replaceDownloadLimit1(str, downLimitVal);
                                    DisplayToast(dummyStr);
                                } else {

                                    String str = getResources().getString(R.string.download_limit_exceeds);
                                    String dummyStr = N21MobileAppInfo.replaceDownloadLimit5(str, downLimitVal);
                                    DisplayToast(dummyStr);
                                }
                            }
                        }
                    }
                    else {
                        downloadAllowed = false;
                        dialogMethod(position);
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }//end method

        /**
         * Gets a sign-on token, then either queues a PDF download through initiatePdfDownload or
         * opens the web purchase page for the item's media UUID. Error codes show the
         * unexpected-error text. The loading layout is hidden at the end, and on the PDF path
         * downloadAllowed is set back to true.
         */
        private void getSSOSignPDFOrMlPurchase(final int itemPosition, final boolean bPdfDownload) {

            // Handler on the main looper; the worker thread below posts the raw reply to it.
            @SuppressLint("HandlerLeak")
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSign msgString " + msgString);

                        // A null reply after a worker exception throws here and goes to the catch,
                        // which hides the loading layout.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonRootObject = new JSONObject(msgString);
                            if (jsonRootObject.has("Status")) {

                                String mStatus = jsonRootObject.getString("Status");
                                Log_D("getSSOSign status " + mStatus);

                                if (mStatus.equalsIgnoreCase("AE01")) {

                                    String mMobAppSigID = jsonRootObject.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(userData);

                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(itemPosition);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call MlPurchase");
                                        try {
                                            String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);

                                            // The purchase URL is built from the profile's country
                                            // segment, the new token, the media-title page code
                                            // and the item's media UUID.
                                            String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2
                                                    + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode
                                                    + "&" + ApiConstants.web_P1 + items.get(itemPosition).getMediaUUID();

                                            Log_D("getSSOSignPDFOrMlPurchase url " + url);
                                            Uri marketUri = Uri.parse(url);
                                            Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                            context.startActivity(myIntent);
                                        } catch (Exception evv) {
                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + evv);
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (mStatus.equalsIgnoreCase("AE02")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else if (mStatus.equalsIgnoreCase("AE03")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else if (mStatus.equalsIgnoreCase("AE04")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(userData);
                                }
                            }
                        }

                        loadingLayout.setVisibility(View.INVISIBLE);
                        // The PDF path was started by downloadClick, which cleared
                        // downloadAllowed, so it is restored here; the purchase path leaves it
                        // unchanged.
                        if (bPdfDownload) {
                            downloadAllowed = true;
                        }
                    } catch (Exception ee) {
                        Log_E("getSSOSign Exception " + ee);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        if (bPdfDownload) {
                            downloadAllowed = true;
                        }
                    }
                }
            };

            // The token request runs off the main thread and posts its reply, or null on error, as
            // message what 1.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String sInfo = null;
                    try {
                        String sURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        sInfo = myHttpSecureConnection.getSSOSign(sURL, installationId);
                    } catch (Exception ex) {
                        Log_E("getSSOSign Exception " + ex);
                    }
                    Message m = handler.obtainMessage(1, sInfo);
                    handler.sendMessage(m);
                }
            };
            thread.start();
        }//end method

        /**
         * Queues a PDF for the download service. A task map is appended to the shared static
         * downList, with its id in downCepIdList and false in downTrueList, so the three lists
         * share one index. That index goes to the service as downList_position; with two tasks
         * already queued, the new one is position 2.
         */
        private void initiatePdfDownload(final int position) {

            String itemId = items.get(position).getItemId();
            HashMap<String, String> hm = new HashMap<>();
            hm.put("FileID", itemId);
            hm.put("MediaKey", items.get(position).getMediaKey());
            hm.put("Category", DownCategory_MediaLib);
            // FileUrl holds the literal PdfURL in place of a signed URL.
            hm.put("FileUrl", "PdfURL");
            hm.put("Title", items.get(position).getItemTitle());
            hm.put("Progress", "0");
            hm.put("Position", "0");
            hm.put("Notification", "0");
            hm.put("Status", "false");

            // When there is no queue yet, all three lists are created together; otherwise the
            // entry is appended to each. downComplete is reset to 0 either way.
            if (downList == null) {
                downList = new ArrayList<>();
                downList.add(hm);

                downCepIdList = new ArrayList<>();
                downCepIdList.add(itemId);

                downTrueList = new ArrayList<>();
                downTrueList.add(false);

                downComplete = 0;
                Log_E("MediaLibraryActivity initiatePdfDownload creating new HomePage.downList " + hm);
            } else {
                downList.add(hm);
                downCepIdList.add(itemId);
                downTrueList.add(false);
                downComplete = 0;
                Log_E("MediaLibraryActivity initiatePdfDownload adding to old HomePage.downList " + hm);
            }

            final int downPosition = downList.size() - 1;
            Log_E("MediaLibraryActivity initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPosition + " " + downList.size());

            //Here I passed the 'position' of array list which needs to be download.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            intent.putExtra("downList_position", downPosition);

            // From Android O, this app starts the service with startForegroundService; earlier
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            // A timer is started only when the field is null.
            if (downList != null) {
                if (timer == null) {
                    startTimer();
                }
            }
            // Rebinding rows lets updateDownloading show the progress animation for the queued
            // item.
            notifyDataSetChanged();
            downloadAllowed = true;
        }//end method

        /**
         * Shows a balloon above the discount tag with the member discount. {{DiscPercent}} gets
         * the profile percent, {{PriceAfterDiscount}} the currency and current credits, and
         * {{PriceBeforeDiscount}} the old price struck through in HTML. With currency X, credits 8
         * and old price 10, the text shows X 8 next to a struck X 10.
         */
        @SuppressLint("InflateParams")
        private void showDiscountDialog(final int position, ImageView ivDiscount) {

            Profile profile = databaseHelper.getProfile();

            String mDiscPercent = profile.getMembDiscountPercent();
            String mCurrency = profile.getCurrency();

            String str = getResources().getString(R.string.discount_text);
            String replacedStr = str.replace("{{DiscPercent}}", mDiscPercent);
            String mPriceAfterDiscount = mCurrency + " " + items.get(position).getCredits();
            String dumStr = replacedStr.replace("{{PriceAfterDiscount}}", mPriceAfterDiscount);

            String mPriceBeforeDiscount = mCurrency + " " + items.get(position).getMlPriceBeforeDiscount();

            String replacedStr1 = dumStr.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>" +
                    "" + mPriceBeforeDiscount + "</s> </font>)");

            // setTextIsHtml makes the font and s tags render as colour and strikethrough.
            @SuppressLint("UseCompatLoadingForColorStateLists") final Balloon b = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int) context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(replacedStr1)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();

            b.showAlignTop(ivDiscount);
        }//end method

        /**
         * Sets a row's download icon from the shared queue. If the service runs and the item is
         * queued under the media-library category, the icon animates, the id is added once to
         * downloadingIds with a status map, and the poll timer starts if absent. Otherwise the
         * static download icon is restored.
         */
        private void updateDownloading(String itemID, final int position, final ImageView ivDownload, final ProgressBar progressBar) {

            int currentDownPos;
            String arrCategory = DownCategory_MediaLib;

            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if (downloadServiceRunning) {
                if (downList != null) {

                    // The position in downCepIdList also indexes downList, since the two are
                    // appended together.
                    currentDownPos = downCepIdList.indexOf(itemID);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + downCepIdList);
                    if (currentDownPos != -1) { //means currently it is downloading.

                        String downCategory = downList.get(currentDownPos).get("Category");
                        if (arrCategory.equalsIgnoreCase(downCategory)) {

                            ivDownload.setImageResource(android.R.color.transparent);
                            ivDownload.setBackgroundResource(R.drawable.download_animation_list);
                            AnimationDrawable frameAnimation = (AnimationDrawable) ivDownload.getBackground();
                            frameAnimation.start();

                            // Only ids not yet tracked are added, keeping one status map per id
                            // and both lists the same length.
                            if (downloadingIds.size() > 0) {
                                int downExistPos = downloadingIds.indexOf(itemID);
                                if (downExistPos == -1) {
                                    HashMap<String, String> hm1 = new HashMap<>();
                                    hm1.put("id", itemID);
                                    hm1.put("status", "false");
                                    hm1.put("cancel", "false");
                                    downloadStatusMaps.add(hm1);
                                    downloadingIds.add(itemID);
                                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloading adding to arrDownloadingID at position " + position + " as more downExistPos " + downExistPos + " arr sizes " + downloadStatusMaps.size() + " " + downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> hm1 = new HashMap<>();
                                hm1.put("id", itemID);
                                hm1.put("status", "false");
                                hm1.put("cancel", "false");
                                downloadStatusMaps.add(hm1);
                                downloadingIds.add(itemID);
                                Log.i("N21Mobile", "MediaLibraryActivity updateDownloading adding to arrDownloadingID at position " + position + " as first ");
                            }


                            if (timer == null) {
                                startTimer();
                            }

                        } else {
                            Log_E("MediaLibraryActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + downCepIdList);
                            ivDownload.setImageResource(R.drawable.list_download);
                            ivDownload.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("MediaLibraryActivity updateDownloading not matched currentDownPos at position " + position);
                        Log_D("MediaLibraryActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + downCepIdList);
                        ivDownload.setImageResource(R.drawable.list_download);
                        ivDownload.setBackgroundResource(0);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ivDownload.setImageResource(R.drawable.list_download);
                ivDownload.setBackgroundResource(0);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Confirms a download. For a PDF, it gets a sign-on token and then queues the file. For
         * other types, if a download with the same media key already exists, a new download record
         * pointing at that file is written and the list refreshed, with no network download.
         * Otherwise downloadItem requests a signed URL.
         */
        public void dialogMethod(final int position)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);

            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Download),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The PDF check ignores case.
                            if (items.get(position).getFileExt().equalsIgnoreCase(".pdf") ||  items.get(position).getFileExt().equalsIgnoreCase(".PDF"))
                            {
                                DisplayToast(getResources().getString(R.string.download_notification));
                                loadingLayout.setVisibility(View.VISIBLE);
                                getSSOSignPDFOrMlPurchase(position,true);
                            }
                            else{
                                DownloadMedia downloadByMedia = MediaLibraryActivity.this.databaseHelper.getDownloadsByMedia(items.get(position).getMediaKey());
                                int _mediaCount = downloadByMedia.getMediaCount();
                                Log_D("dialogMethod mediaCount "+_mediaCount);
                                // A media count above 0 means a download for this media key is
                                // already recorded; the record written for this item reuses that
                                // download's path.
                                if (_mediaCount > 0)
                                {
                                    Downloads download = downloadByMedia.getDownload();
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    // The record time uses the device time zone.
                                    String strDate = df.format(c.getTime());

                                    N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), items.get(position).getItemTitle(),items.get(position).getItemId(),items.get(position).getMediaKey(), DownloadConstants.DownCategory_MediaLib, download.getDownloadPath(),strDate,"true");
                                    // The refresh reloads the download lists, so updateDownloads
                                    // finds the new record on the next bind.
                                    UpdateUIList();
                                    downloadAllowed = true;
                                }
                                else{
                                    DisplayToast(getResources().getString(R.string.download_notification));
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    downloadItem(position);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling allows the next tap to start a download.
                            downloadAllowed = true;
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Fills a row's text and badges from the item: expiry line, price label, speaker link,
         * lock or unlock layout, free label, discount tag, type flag, new badge and exclusive
         * badge.
         */
        private void updateViewsPurchase(RelativeLayout lockedLayout,RelativeLayout unlockedLayout,TextView creditsText, TextView freeText,
                                         TextView bioText, TextView titleText,TextView durationText,ImageView playImage,
                                         ImageView playlistImage, ImageView flagImage, ImageView newImage, ImageView discountImage,MediaItem mediaItem, TextView expiryText, ImageView exclusiveImage)
        {
            Log_D("updateViewsPurchase getMlPaymentMode "+mediaItem.getMlPaymentMode()+" getCredits "+mediaItem.getCredits());

            if (mediaItem.getMlExpiryDate() != null  && mediaItem.getMlExpiryDate().length() > 0)
            {
                Log_E ("changeDateFormat getItemId "+mediaItem.getItemId()+" getMsExpiryDate "+mediaItem.getMlExpiryDate());
                // getAccountExpiryDate gives the days left, and -100000 is the value checked as
                // unusable. 5 days gives expires in 5 in grey, 1 gives expires tomorrow in red, 0
                // gives expires today in red, and negative values give a blank line.
                long days = N21MobileAppInfo.getAccountExpiryDate(mediaItem.getMlExpiryDate());
                if (days != -100000l)
                {
                    if (days > 1l)
                    {
                        String exp_in = getResources().getString(R.string.expires_in);
                        exp_in = exp_in.replace("{{4}}",""+days);
                        expiryText.setTextColor(getResources().getColor(R.color.text_grey));
                        expiryText.setText(exp_in);
                    }
                    else if (days ==  1l)
                    {
                        String exp_in = getResources().getString(R.string.expires_tomorrow);
                        exp_in = exp_in.replace("{{2}}",""+days);
                        expiryText.setTextColor(getResources().getColor(R.color.red_free));
                        expiryText.setText(exp_in);
                    }
                    else if (days == 0l)
                    {
                        expiryText.setTextColor(getResources().getColor(R.color.red_free));
                        expiryText.setText(getResources().getString(R.string.expires_today));
                    }
                    else
                    {
                        expiryText.setText("");
                    }
                }
                else
                {
                    expiryText.setText("");
                }
            }
            else{
                expiryText.setText("");
            }

            if (CheckValues.checkNull(mediaItem.getMlPaymentMode()))
            {

                // Payment mode CC shows the price with the profile currency; other modes, or no
                // mode, show it in credits.
                if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC"))
                {
                    String credit_pref = databaseHelper.getProfile().getCurrency();

                    creditsText.setText(mediaItem.getCredits()+" "+credit_pref);
                }
                else
                {
                    creditsText.setText(mediaItem.getCredits()+" "+getResources().getString(R.string.credits));
                }

            }
            else{
                creditsText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }


            // The speaker name is underlined, and a tap on it opens the speaker's page from
            // getView.
            if (mediaItem.getBioName() != null  && mediaItem.getBioName().length() > 0)
            {
                SpannableString spanString = new SpannableString(mediaItem.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                bioText.setText(spanString);
            }
            else{
                bioText.setText("");
            }

            // showDiscount is used only for locked rows, to show or hide the discount tag.
            boolean showDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode(),mediaItem.getMlDigiDiscount(),mediaItem.getMlPriceBeforeDiscount(),mediaItem.getCredits());

            // Branches on PDF, ignoring case, for duration and icons. The lock state works the
            // same in both branches: free or bought shows the unlocked layout, otherwise the
            // locked layout with the price.
            if (mediaItem.getFileExt().equalsIgnoreCase(".pdf"))
            {
                durationText.setText("");
                playlistImage.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0"))
                {
                    unlockedLayout.setVisibility(View.VISIBLE);
                    lockedLayout.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.drawable.list_pdf);
                }
                else
                {
                    freeText.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        unlockedLayout.setVisibility(View.VISIBLE);
                        lockedLayout.setVisibility(View.GONE);
                        playImage.setImageResource(R.drawable.list_pdf);
                    }
                    else
                    {
                        unlockedLayout.setVisibility(View.GONE);
                        lockedLayout.setVisibility(View.VISIBLE);
                        if (showDiscount)
                        {
                            discountImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            discountImage.setVisibility(View.GONE);
                        }
                        playImage.setImageResource(R.drawable.list_pdf_lock);
                    }
                }

            }
            else
            {
                durationText.setText(mediaItem.getDuration());
                playlistImage.setVisibility(View.VISIBLE);

                if (mediaItem.getCredits().equalsIgnoreCase("0"))
                {
                    unlockedLayout.setVisibility(View.VISIBLE);
                    lockedLayout.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);

                    playImage.setImageResource(R.drawable.list_play);
                }
                else
                {
                    freeText.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        unlockedLayout.setVisibility(View.VISIBLE);
                        lockedLayout.setVisibility(View.GONE);

                        playImage.setImageResource(R.drawable.list_play);
                    }
                    else
                    {
                        unlockedLayout.setVisibility(View.GONE);
                        lockedLayout.setVisibility(View.VISIBLE);
                        if (showDiscount)
                        {
                            discountImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            discountImage.setVisibility(View.GONE);
                        }
                        playImage.setImageResource(R.drawable.list_play_lock);
                    }
                }

            }

            titleText.setText(mediaItem.getItemTitle());

            // A bought item never shows the free label, even when its credits are 0.
            if (mediaItem.getBought().equalsIgnoreCase("Y"))
            {
                freeText.setVisibility(View.GONE);
            }
            // The flag is clickable and focusable so accessibility services read its description,
            // while the delegate removes the click action so it is not announced as a button.
            flagImage.setClickable(true);
            flagImage.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(flagImage, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);

                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });
            // Only mp4 and mp3 get their own flag; any other extension gets the PDF flag.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")){
                flagImage.setImageResource(R.drawable.list_flag_video);
                flagImage.setContentDescription(getResources().getString(R.string.video));
            }else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                flagImage.setImageResource(R.drawable.list_flag_audio);
                flagImage.setContentDescription(getResources().getString(R.string.audio));
            }else{
                flagImage.setImageResource(R.drawable.list_flag_pdf);
                flagImage.setContentDescription(getResources().getString(R.string.pdf));
            }

            // An absent, empty or literal null date hides the new badge.
            if (mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() >0 && !mediaItem.getDateCreated().equalsIgnoreCase("null"))
            {
                long dayDifference = dateDifference(mediaItem.getDateCreated());
                // Items created within 15 days show the new badge. dateDifference returns -1 for
                // today or future dates, which also counts as new.
                if (dayDifference <= 15)
                {
                    newImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newImage, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);

                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                }
                else
                {
                    newImage.setVisibility(View.GONE);
                }

            }
            else{
                newImage.setVisibility(View.GONE);
            }
            Log_E("updateViewsPurchase mMemIdDb: " +memId+ " mAvailableMem: "+mediaItem.getAvailableMem());

            // The exclusive badge shows only when both values pass CheckValues.checkNull and match
            // regardless of case.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(mediaItem.getAvailableMem()))
            {
                if (memId.equalsIgnoreCase(mediaItem.getAvailableMem()))
                {
                    exclusiveImage.setVisibility(View.VISIBLE);
                }
                else{
                    exclusiveImage.setVisibility(View.GONE);
                }
            }
            else{
                exclusiveImage.setVisibility(View.GONE);
            }
            // The click listener is set whether or not the badge is visible.
            exclusiveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();

                }
            });
        }

        private void updateDownloads(final String mItemIdTemp, int position,ImageView downloadBtn,ImageView downloadedIcon, ProgressBar progressBar)
        {
            if (downloadIdList.size() > 0)
            {
                // downloadIdList and downloadList are read with the same index, so the two lists must
                // stay parallel: entry i of downloadIdList is the item id whose download record is
                // entry i of downloadList. If they fall out of step, the wrong file path is
                // attached to the row.
                int mItemIndexTemp = downloadIdList.indexOf(mItemIdTemp);
                if (mItemIndexTemp != -1)
                {
                    Log_E("MediaLibraryActivity updateDownloads matched at array "+mItemIndexTemp+" position "+position+" value "+downloadIdList.get(mItemIndexTemp)+" mItemIdTemp "+mItemIdTemp);
                    File _mediaFolderPath = AppFolders.getMediaFolder(context);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloads mMediaFilePath  "+_mediaFolderPath.toString()+"/"+((Downloads)downloadList.get(mItemIndexTemp)).getDownloadPath());
                    // Copy of the item that points at the downloaded local file
                    MediaItem mediaItem = new MediaItem(items.get(position).getLastUploaded(),items.get(position).getBought(),
                            items.get(position).getMediaSku(),items.get(position).getDuration(),
                            items.get(position).getSortPriority(),items.get(position).getMediaKey(),items.get(position).getDateCreated(),
                            items.get(position).getLastFileUpdated(),items.get(position).getLastUpdated(),
                            items.get(position).getItemId(),items.get(position).getMediaCatId(),items.get(position).getItemTitle(),
                            items.get(position).getFileType(), items.get(position).getCredits(), items.get(position).getItemDesc(),items.get(position).getIsActive(),items.get(position).getFileExt(),
                            items.get(position).getMsCredits(),items.get(position).getMsEnabled(),items.get(position).getMsLicensed(),items.get(position).getMsExpiryDate(),
                            items.get(position).getMediaUUID(),items.get(position).getBioID(),items.get(position).getBioName(),items.get(position).getMlImgUrl(),
                            items.get(position).getBoughtDate(),items.get(position).getMsAcquiredDate(),items.get(position).getMediaType(),
                            items.get(position).getMlEnabled(),items.get(position).getMpItemSortNum(),items.get(position).getMlPaymentMode(),
                            items.get(position).getMsPaymentMode(),items.get(position).getMsType(),items.get(position).getMsLicenseType(),
                            items.get(position).getMlDigiDiscount(),items.get(position).getMsDigiDiscount(),items.get(position).getMlPriceBeforeDiscount(),
                            items.get(position).getMsPriceBeforeDiscount(),_mediaFolderPath.toString()+"/"+((Downloads)downloadList.get(mItemIndexTemp)).getDownloadPath() ,items.get(position).getMlExpiryDate(),
                            items.get(position).getMlLicType(),items.get(position).getRecentlyAdded(),items.get(position).getMsFavorite(),
                            items.get(position).getMsLastShareDate(),items.get(position).getMsShareCount(),items.get(position).getMsFrequency(),
                            items.get(position).getSmsRecurTime(),items.get(position).getSmsRecurWeekDays(),items.get(position).getAvailableMem(),
                            items.get(position).getEmbeddedLogo());
                    // The list entry is replaced rather than edited. In flat mode that list is the
                    // activity's mediaItems, so the copy with the local path is seen there too.
                    items.set(position, mediaItem);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloads match and updated arrlist value "+items.get(position));

                    downloadedIcon.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(downloadedIcon, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);

                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                    // INVISIBLE keeps the icon's space. Its visibility is what callItemDetails,
                    // callPdfPlayer and checkOnlinePlayer read as not downloaded.
                    downloadBtn.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    // Not downloaded: the tick is hidden and the download icon shown.
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    downloadBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Loads the row thumbnail with Glide from a URL built from counUrl, image URL, media key,
         * extension and last-updated value. The placeholder shows until loading ends, and the
         * image is cached on disk at up to 500 by 500.
         */
        private void updateThumbnail(ImageView imageView, int position) {

            String imagePath = N21MobileAppInfo.getThumbnailUrl(counUrl,items.get(position).getMlImgUrl(),items.get(position).getMediaKey(),items.get(position).getFileExt(),items.get(position).getLastUpdated());

            Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500,500)
                    .into(imageView);


        }

        /**
         * Shows the active playlist icon when the item is in a media-library playlist; nothing
         * changes while playItemIds is empty.
         */
        private void updatePlaylist(String playItemId, int position,ImageView listPlaylist)
        {
            if (playItemIds.size() > 0)
            {
                int playId = playItemIds.indexOf(playItemId);
                if (playId != -1)
                {
                    Log_D("updatePlaylist matched playlist Pos "+playId+" value "+playItemIds.get(playId));
                    listPlaylist.setImageResource(R.drawable.list_playlist_active);
                }
                else{
                    Log_D("updatePlaylist not matched playlist Pos "+playId);
                    listPlaylist.setImageResource(R.drawable.list_playlist);
                }

            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position, boxed, rather than the MediaItem; rows read items directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        private class ViewHolder {

            RelativeLayout categoryLayout, descLayout, whiteLayout;
            RelativeLayout mainLayout, menuLayout, creditsLayout;
            TextView categoryTitleText, searchTitleText, itemTitleText, authorText;
            TextView durationText, creditsText, freeText,descText, expiresOnText;
            TextView bottomSpaceText;
            ImageView downloadImage, mediaImage, playImage;
            ImageView newImage, mediaFlagImage, playlistImage;
            ImageView tickImage, discountImage, exclusiveImage;
            ProgressBar progressBar;

        }

        /**
         * Binds one row, reusing the view holder when the view is recycled. Every bind sets
         * visibility and text afresh and attaches new click listeners that capture this position,
         * since a recycled row may have shown another item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            final ViewHolder vh;
            if (convertView == null) {

                row = inflater.inflate(R.layout.row_media_list, parent, false);
                vh = new ViewHolder();

                vh.descLayout = row.findViewById(R.id.row_medialist_relay_desc);
                vh.descText = row.findViewById(R.id.row_medialist_textView_desc);
                vh.categoryLayout = row.findViewById(R.id.row_medialist_relay_category);
                vh.searchTitleText = row.findViewById(R.id.row_medialist_textView_search_title);
                vh.categoryTitleText = row.findViewById(R.id.row_medialist_textView_cat_title);
                vh.mainLayout = row.findViewById(R.id.row_medialist_relay);
                vh.whiteLayout = row.findViewById(R.id.row_medialist_relay_white);
                vh.creditsLayout = row.findViewById(R.id.row_medialist_relay_credits);
                vh.menuLayout = row.findViewById(R.id.row_medialist_relay_menu);
                vh.itemTitleText = row.findViewById(R.id.row_medialist_textView_Title);
                vh.authorText = row.findViewById(R.id.row_medialist_textView_author);
                vh.creditsText = row.findViewById(R.id.row_medialist_textView_credits);

                vh.freeText = row.findViewById(R.id.row_medialist_textView_free);
                vh.durationText = row.findViewById(R.id.row_medialist_textView_duration);
                vh.bottomSpaceText = row.findViewById(R.id.row_medialist_textView_space_bottom);

                vh.mediaImage = row.findViewById(R.id.row_medialist_imagevMedia);
                vh.playImage = row.findViewById(R.id.row_medialist_imagePlay);
                vh.newImage = row.findViewById(R.id.row_medialist_imageView_new);
                vh.mediaFlagImage = row.findViewById(R.id.row_medialist_imageView_media_flag);
                vh.playlistImage = row.findViewById(R.id.row_medialist_imageView_playlist);
                vh.downloadImage = row.findViewById(R.id.row_medialist_imageView_download);
                vh.tickImage = row.findViewById(R.id.row_medialist_imageView_tick);
                vh.discountImage = row.findViewById(R.id.row_medialist_imageView_discount_tag);
                vh.progressBar  =  row.findViewById(R.id.row_medialist_circleProgressbar);
                vh.expiresOnText = row.findViewById(R.id.row_medialist_textView_expires_on);
                vh.exclusiveImage = row.findViewById(R.id.row_medialist_imageView_exclusive);

                row.setTag(vh);

            }else{
                // A recycled view carries its holder in the tag, so findViewById runs only when a
                // row is first inflated.
                vh = (ViewHolder) convertView.getTag();
            }

            String itemId = items.get(position).getItemId();

            // The last row shows an extra bottom spacer.
            if(position == items.size()-1){
                vh.bottomSpaceText.setVisibility(View.VISIBLE);
            }else{
                vh.bottomSpaceText.setVisibility(View.GONE);
            }

            vh.progressBar.setVisibility(View.GONE);

            vh.descLayout.setVisibility(View.GONE);
            vh.mainLayout.setVisibility(View.VISIBLE);

            // Headers are shown only when categories matches items in length. A non-empty entry
            // shows its text, such as Ann (2) on the first row of a speaker group.
            if(categories.size() == items.size()) {

                if (categories.get(position) != null &&
                        ((String)categories.get(position)).length() > 0) {

                    vh.categoryLayout.setVisibility(View.VISIBLE);
                    vh.searchTitleText.setVisibility(View.GONE);
                    vh.categoryTitleText.setText((String)categories.get(position));

                } else {
                    vh.categoryLayout.setVisibility(View.GONE);
                }

            }else{
                vh.categoryLayout.setVisibility(View.GONE);
            }

            // The credits layout is passed as lockedLayout and the menu layout as unlockedLayout.
            updateViewsPurchase(vh.creditsLayout, vh.menuLayout, vh.creditsText, vh.freeText,
                    vh.authorText, vh.itemTitleText, vh.durationText, vh.playImage, vh.playlistImage,
                    vh.mediaFlagImage, vh.newImage, vh.discountImage, items.get(position),
                    vh.expiresOnText, vh.exclusiveImage);

            updateThumbnail(vh.mediaImage, position);

            updatePlaylist(itemId, position, vh.playlistImage);

            // updateDownloads sets the download and tick visibility first; updateDownloading then
            // sets the download icon's image or animation for queued items.
            updateDownloads(itemId, position, vh.downloadImage, vh.tickImage, vh.progressBar);

            updateDownloading(itemId, position, vh.downloadImage, vh.progressBar);

            vh.descLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    descDialog();
                }
            });

            // The price area opens the purchase dialog only when online.
            vh.creditsLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    MediaItem item = items.get(position);

                    if (isOnline()) {

                        Log_D("rlCredits onClick getMlPaymentMode "+ item.getMlPaymentMode());
                        purchaseDialog(item, position);

                    } else {

                        DisplayToast(MediaLibraryActivity.this
                                .getResources()
                                .getString(R.string.check_internet));
                    }
                }
            });

            vh.itemTitleText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    callItemDetails(position, vh.downloadImage);
                }
            });

            // Opens the speaker's web page in a browser, built from the profile's country segment
            // and the item's bio id; errors are logged.
            vh.authorText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {

                        String mCounUrl = databaseHelper
                                .getProfile()
                                .getCounUrl();

                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        String url = ApiConstants.web_link1+mCounUrl+"/"
                                +ApiConstants.web_link2+"&"
                                +ApiConstants.web_Pcode+
                                ApiConstants.bio_PCode+"&"
                                +ApiConstants.web_P1
                                +items.get(position)
                                .getBioID();

                        Log_D("tvAuthor url "+ url);

                        Uri webpage = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);

                    } catch (Exception re) {
                        Log_E("Exception textvRegister onClick " + re);
                    }
                }
            });

            // Tapping the white area or the title opens the detail screen with the row's download
            // state.
            vh.whiteLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    callItemDetails(position, vh.downloadImage);
                }
            });

            // The play image plays free or bought items and opens details otherwise, through
            // checkToPlay.
            vh.playImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    checkToPlay(position, vh.downloadImage);
                }
            });

            // The playlist icon opens the picker for this row's item id.
            vh.playlistImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    DialogPlaylist(items.get(position).getItemId());
                }
            });

            // The download icon goes through downloadClick and its checks.
            vh.downloadImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    downloadClick(position);
                }
            });

            // The discount balloon appears only when the profile has a discount percent.
            vh.discountImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    boolean isProfile = CheckValues.checkNull(databaseHelper
                            .getProfile()
                            .getMembDiscountPercent());

                    if (isProfile)

                        showDiscountDialog(position, vh.discountImage);
                }
            });

            return row;
        }

        /**
         * Asks for a new playlist name. An empty name, or one already in playListNames, shows a
         * toast and keeps the dialog open. An accepted name creates the playlist, adds the item to
         * it and refreshes playlist data and rows.
         */
        protected void showAddPlaylistDialog(final String itemId) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
            View view = LayoutInflater.from(MediaLibraryActivity.this)
                    .inflate(R.layout.dialog_new_playlist, null);
            builder.setView(view);

            final EditText editText = view.findViewById(R.id.dialog_new_playlist_editText_name);
            builder.setPositiveButton(MediaLibraryActivity.this
                            .getResources()
                            .getString(R.string.ok),
                    null);

            builder.setNegativeButton(MediaLibraryActivity.this
                            .getResources()
                            .getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();

            // Listener set after show() so the dialog stays open when the name is rejected
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String strName = editText.getEditableText().toString().trim();

                    if (strName.length() > 0) {

                        Log_D("addDialog strName " + strName +
                                " playListNames " + playListNames);

                        // When checkDuplicatePlayList returns true, the name is accepted and the
                        // playlist created; false is reported as a playlist with that name already
                        // existing.
                        boolean bVal = N21MobileAppInfo
                                .checkDuplicatePlayList(strName, playListNames);

                        if (bVal) {

                            // The returned row id becomes the new playlist's id, narrowed to int
                            // for PlayItem.
                            long l = databaseHelper
                                    .InsertUpdatePlaylist(new PlayList(strName, ""));

                            Log_D("addDialog new playlist id " + l +
                                    " checkDuplicatePlayList bVal " + bVal);

                            getPlayListValues();

                            String timestamp = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss")
                                    .format(Calendar.getInstance().getTime());

                            DatabaseHelper db = databaseHelper;
                            // The item is added to the new playlist with the current local time.
                            db.InsertDeletePlayItem(new PlayItem((int)l,
                                    DownloadConstants.DownCategory_MediaLib,
                                    timestamp, itemId));

                            getPlayListValues();

                            getPlayItemIds();

                            mediaListAdapter.notifyDataSetChanged();

                            dialog.dismiss();

                        } else {

                            Log_D("MediaLibraryActivity addDialog playlistname already exists bVal "
                                    + bVal);

                            DisplayToast(MediaLibraryActivity.this
                                    .getResources()
                                    .getString(R.string.playlist_already_exists));
                        }

                    } else {

                        DisplayToast(MediaLibraryActivity.this
                                .getResources()
                                .getString(R.string.playlist_enter_name));
                    }
                }
            });
        }
        /**
         * Requests a signed download URL on a worker thread and queues the file on success. AD01
         * appends a task with the returned URL to the shared downList, downCepIdList and
         * downTrueList at one index and starts DownloadService for that index. Other codes show
         * the error text. In every handled path, the loading layout hides and downloadAllowed
         * returns to true.
         */
        protected void downloadItem(final int position) {

            // Handler() with no looper binds to the calling thread, which is the main thread here
            // because a dialog button calls this method.
            final Handler downFileHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    String result = (String) msg.obj;
                    try {

                        // A null reply throws NullPointerException here, which is caught below
                        // with the same cleanup.
                        if (result.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            loadingLayout.setVisibility(View.INVISIBLE);
                            downloadAllowed = true;
                        } else {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                if (jobject.has("Status")) {
                                    String strStatus = jobject.getString("Status");
                                    Log_D("MediaLibraryActivity downFileHandler status " + strStatus);
                                    if (strStatus.equalsIgnoreCase("AD01")) {
                                        String strFileUrl = jobject.getString("FileUrl");
                                        Log_D("MediaLibraryActivity downFileHandler strFileUrl " + strFileUrl);

                                        String mItemId = items.get(position).getItemId();
                                        String mMediaKey = items.get(position).getMediaKey();

                                        HashMap<String, String> download = new HashMap<>();
                                        download.put("FileID", mItemId);
                                        download.put("MediaKey", mMediaKey);
                                        download.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        download.put("FileUrl", strFileUrl);
                                        download.put("Title", items.get(position).getItemTitle());
                                        download.put("Progress", "0");
                                        download.put("Position", "0");
                                        download.put("Notification", "0");
                                        download.put("Status", "false");

                                        // Same queue rules as initiatePdfDownload: the lists are
                                        // created together when absent and appended together
                                        // otherwise, and downComplete is reset to 0.
                                        if(DownloadConstants.downList == null)  {
                                            DownloadConstants.downList = new ArrayList<>();
                                            DownloadConstants.downList.add(download);
                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<>();
                                            DownloadConstants.downCepIdList.add(mItemId);
                                            DownloadConstants.downTrueList = new ArrayList<>();
                                            DownloadConstants.downTrueList.add(false);
                                            new StringBuilder().append("MediaLibraryActivity downFileHandler creating new N21MobileAppInfo.downList ").append(download);
                                        } else {
                                            DownloadConstants.downList.add(download);
                                            DownloadConstants.downCepIdList.add(mItemId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                            new StringBuilder().append("MediaLibraryActivity downFileHandler adding to old N21MobileAppInfo.downList ").append(download);
                                        }

                                        new StringBuilder().append("MediaLibraryActivity downFileHandler download title & Url description ").append(download);
                                        // The new task is the last entry, so its index is size
                                        // minus one.
                                        int downPosition = DownloadConstants.downList.size() - 1;
                                        new StringBuilder().append("MediaLibraryActivity  N21MobileAppInfo.downList downPosition ").append(downPosition).append(" ").append(DownloadConstants.downList.size());

                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        // The timer is started only when none is running, so
                                        // queueing a second download does not create a second
                                        // timer.
                                        if(DownloadConstants.downList  != null){
                                            if(timer == null)  {
                                                startTimer();
                                            }
                                        }
                                        // Rebinding rows shows the progress animation for the
                                        // newly queued item.
                                        notifyDataSetChanged();

                                    } else if(strStatus.equalsIgnoreCase("AD02")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD03")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD04")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD05")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD06")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD07")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD08")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else {
                                        // An unknown code also blanks the in-app update check
                                        // date.
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadAllowed = true;
                            } catch (JSONException e) {
                                Log_D("MediaLibraryActivity downFileHandler  JSONException " + e);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadAllowed = true;                            }
                        }
                    } catch(NullPointerException e) {
                        Log_E("MediaLibraryActivity downFileHandler  NullPointerException " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        downloadAllowed = true;
                    }
                }
            };

            // The signed URL request sends the media UUID, type ML, the extension, D and the
            // stored download quality.
            Thread getFileUrlThread = new Thread() {
                public void run() {
                    String result = null;
                    MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = items.get(position).getMediaUUID();
                        String mFileExt = items.get(position).getFileExt();
                        Log_D("MediaLibraryActivity downFileHandler thread mMediaUUID  " + mMediaUUID + " mFileExt " + mFileExt);
                        String mUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("MediaLibraryActivity downFileHandler mQuality " + mQuality);
                        result = connection.getSignedUrl(mUrl, installationId, mMediaUUID, "ML", mFileExt, "D", mQuality);
                    } catch (Exception e){
                        Log_E("MediaLibraryActivity downFileHandler thread Exception " + e);
                    }
                    Message msg = downFileHandler.obtainMessage(1, result);
                    downFileHandler.sendMessage(msg);
                }
            };

            getFileUrlThread.start();
        }

        /**
         * Buys an item with credits through the purchase API. On AL01, the item is stored as
         * bought with the returned expiry, the balance is updated, refreshMediaItem is set and the
         * list rebuilt; a Licensed acquire status picks the licensed success message. Other codes
         * show specific or generic messages, and AL09 stores the server's item credits.
         */
        protected void purchaseItem(final MediaItem mediaItem, int position) {

            final Handler purchaseHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    String result = (String) msg.obj;

                    try {

                        // A null reply throws NullPointerException here, and the outer catch hides
                        // the loading layout.
                        if (result.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                if (jobject.has("Status")) {
                                    String strStatus = jobject.getString("Status");
                                    Log_D("MediaLibraryActivity purchaseItem  status " + strStatus);
                                    if (strStatus.equalsIgnoreCase("AL01")) {
                                        String strCreditsBalance = jobject.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + strCreditsBalance);

                                        String strAcquireStatus = "";
                                        if (jobject.has("AcquireStatus")) {
                                            strAcquireStatus = jobject.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus " + strAcquireStatus);
                                        String mMLExpiryDate = "";
                                        if (jobject.has("AcquireStatus")) {
                                            mMLExpiryDate = jobject.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // The stored record copies the item with bought Y and the
                                        // new expiry.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), "Y",
                                                mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
                                                mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(),
                                                mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(),
                                                mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(),
                                                mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
                                                mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(),
                                                mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(),
                                                mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
                                                mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(),
                                                "", mMLExpiryDate, "",
                                                mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(),
                                                mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(),
                                                mediaItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem insertRow " + insertRow);
                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), strCreditsBalance);
                                        // The flag makes onRestart rebuild the categories when the
                                        // user returns to this screen.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        loadMediaItems();
                                        UpdateAdapterList();
                                        if (strAcquireStatus != null && strAcquireStatus.length() > 0) {
                                            if (strAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));

                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL02")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL03")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL05")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL07")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL08")) {
                                        // AL08 means already purchased; the item's details are
                                        // requested again to update it.
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        MediaLibraryActivity activity = MediaLibraryActivity.this;
                                        callMLItemDetailsApi(activity.installationId, activity.languageCode, mediaItem.getItemId());
                                    } else if(strStatus.equalsIgnoreCase("AL09")) {
                                        // AL09 means the price changed: ItemCredits from the reply
                                        // takes the credits position in the stored copy, and the
                                        // list is rebuilt.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        String strItemCredits = jobject.getString("ItemCredits");

                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(),
                                                mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
                                                mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(),
                                                mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), strItemCredits,
                                                mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(),
                                                mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
                                                mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(),
                                                mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(),
                                                mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
                                                mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(),
                                                mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "",
                                                mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(),
                                                mediaItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);
                                        loadMediaItems();
                                        UpdateAdapterList();
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    }else {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse or index errors show a generic message.
                                Log_D("MediaLibraryActivity purchaseItem  JSONException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MediaLibraryActivity purchaseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch (Exception e) {
                        Log_D("MediaLibraryActivity purchaseItem  Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The purchase request sends the installation id, the media UUID and the credits the
            // row shows; a credits mismatch comes back as AL09.
            Thread thread = new Thread() {
                public void run() {
                    String result = null;
                    MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String mUrl = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MediaLibraryActivity purchaseItem thread mMediaUUID  " + mMediaUUID +
                                " mItemCredits " + mItemCredits + " " + mUrl);
                        result = connection.mlPurchase(mUrl, installationId, mMediaUUID, mItemCredits);
                    } catch (Exception e){
                        Log_E("MediaLibraryActivity purchaseItem thread Exception " + e);
                    }
                    Message msg = purchaseHandler.obtainMessage(1, result);
                    purchaseHandler.sendMessage(msg);
                }
            };
            thread.start();
        }

		/**
		 * Details callback with the same status handling as the activity's version, except that
		 * AJ01 sets refreshMediaItem and rebuilds the list, and the loading layout is hidden
		 * instead of the spinner.
		 */
		@Override
		public void onMLItemDetailsResponse(String mResponse, String mStatus) {
			try {
				Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
				if(mResponse == null) {
					DisplayToast(getResources().getString(R.string.internet_timeout));
				} else if(mResponse.equalsIgnoreCase("IOException")) {
					DisplayToast(getResources().getString(R.string.internet_timeout));
				} else if (mStatus.equalsIgnoreCase("AJ01")) {
                    N21MobileAppInfo.refreshMediaItem = true;
                    loadMediaItems();
                    UpdateAdapterList();
				} else if (mStatus.equalsIgnoreCase("AJ02")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ03")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ04")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ05")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
					//clear the in-app update last check date.
					databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
				}
				loadingLayout.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				Log_E("onMLItemDetailsResponse Exception " + e);
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Confirms a purchase, with a message based on the licence length in mlLicType. A value of
		 * 30 uses the days text with {{30}} replaced by 30, 1 uses the one-day text, and 0,
		 * negative or no value use the plain confirmation. Acquire shows the loading layout.
		 * Payment mode CC then goes to the web purchase page via sign-on, and any other mode buys
		 * with credits.
		 */
		public void purchaseDialog(final MediaItem item, final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
			builder.setTitle(getResources().getString(R.string.acquire));

			String mLicMessage;
			if(CheckValues.checkNull(item.getMlLicType())) {
				int mLicDuration = Integer.parseInt(item.getMlLicType());
				if (mLicDuration > 1) {
					mLicMessage = getResources().getString(R.string.ml_license_alert).replace("{{30}}", "" + item.getMlLicType());
				} else if (mLicDuration == 1) {
					mLicMessage = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", "" + item.getMlLicType());
				} else {
					mLicMessage = getResources().getString(R.string.acquire_confirm);
				}
			} else {
				mLicMessage = getResources().getString(R.string.acquire_confirm);
			}

			builder.setMessage(mLicMessage).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.acquire),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									loadingLayout.setVisibility(View.VISIBLE);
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
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}

		/**
		 * Flips the checkbox and returns its new state.
		 */
		public boolean toggle(CheckedTextView checkedTextView) {
			if (checkedTextView.isChecked()) {
				checkedTextView.setChecked(false);
				return false;
			}
			checkedTextView.setChecked(true);
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Lists playlists with check boxes for one item. It is given checkedPlayLists itself, so
		 * entries it rewrites change the activity's list too.
		 */
		private class ItemsMediaAdapter extends BaseAdapter {

			private LayoutInflater inflater = null;
			private final Context mContext;
			List playLists;
			String itemId;
			private final String mPlayCategory;

			public ItemsMediaAdapter(final Context context, final List<PlayList> playlists,
									 String itemPId, String category) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mContext = context;
				playLists = playlists;
				itemId = itemPId;
				mPlayCategory = category;

				// mark each playlist that already contains this item as checked
				for(int i=0; i<playLists.size(); i++) {
					int valCount = databaseHelper.getPlayItemCount(
							new PlayItem(((PlayList)playLists.get(i)).getPlayListId(), mPlayCategory, "", itemId));
					// A count of exactly 1 marks the playlist checked; any other count marks it
					// unchecked.
					if (valCount == 1) {
						playLists.set(i,
								new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "true"));
					} else {
						playLists.set(i,
								new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "false"));
					}
				}
			}

			@Override
			public int getCount() {
				return playLists.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Binds one playlist row. With a single playlist, the row is shown checked and saved
			 * as true, so OK adds the item to it. Otherwise the row shows the stored check flag
			 * and writes the same flag back to both lists.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_playlist_check, parent, false);
					holder = new ViewHolder();
					holder.checkTextView = (CheckedTextView) convertView.findViewById(
							R.id.row_playlist_checkTextView);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.checkTextView.setText(((PlayList) playLists.get(position)).getPlayListName());

				// A single playlist is set to checked on every bind.
				if(playLists.size() == 1) {
					checkedPlayLists.set(position,
							new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
					playLists.set(position,
							new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
					holder.checkTextView.setChecked(true);
				} else {

					int valCount = databaseHelper.getPlayItemCount(
							new PlayItem(((PlayList) playLists.get(position)).getPlayListId(), mPlayCategory, "", itemId));

					Log_E("ItemsMediaAdapter playlist id " + ((PlayList) playLists.get(position)).getPlayListId() +
							" playlist name " + ((PlayList) playLists.get(position)).getPlayListName()
							+ " itemIdIndex  " + itemId + " ");
					Log_D("ItemsMediaAdapter playlist name " + ((PlayList) playLists.get(position)).getPlayListName()
							+ " check status   " + ((PlayList)checkedPlayLists.get(position)).getCheck());

					// The count 1 and count 0 branches take the same steps: the checkbox shows the
					// list's flag, and both lists get a PlayList with that flag.
					if (valCount == 1) {
						boolean isCheck = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
						String mCheckStatus = "false";
						if (isCheck) {
							mCheckStatus = "true";
						}
						holder.checkTextView.setChecked(isCheck);
						Log.i("N21Mobile", "MediaLibraryActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount +
								" " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
						checkedPlayLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
						playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));

					} else if (valCount == 0) {
						boolean isCheck = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
						String mCheckStatus = "false";
						if (isCheck) {
							mCheckStatus = "true";
						}
						holder.checkTextView.setChecked(isCheck);
						checkedPlayLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
						playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));

						Log_D("MediaLibraryActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount +
								" " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);

					}
				}

				return convertView;
			}

			private class ViewHolder {
				CheckedTextView checkTextView;

			}
		}


    }
    MovableImageView movableImageView;
    boolean isRefreshing = false;

	static Timer refreshTimer;


	/**
	 * Orders categories by title alone, regardless of case, through upper-cased copies.
	 */
	class SortByCatName implements Comparator<MediaCategoryItem> {
		@Override
		public int compare(MediaCategoryItem a, MediaCategoryItem b) {
			return a.getCatTitle().toUpperCase().compareTo(b.getCatTitle().toUpperCase());
		}
	}
}
