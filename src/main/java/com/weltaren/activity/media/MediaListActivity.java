/*
 * Shows the media-library items of one category, or, for the category id "000", the ten newest
 * recently added unbought items, and lets the user sort, play, acquire, download, favorite and add
 * them to playlists. loadMediaItems reads the items from DatabaseHelper into mediaItems and an
 * unsorted copy, and sortListByFilter reorders mediaItems by the current sort mode.
 * UpdateAdapterList or updateSpeakerAdapter then builds a row list with a blank item at position 0
 * for the category description and installs a new MediaListAdapter. Sort modes live in static
 * fields backed by shared preferences, so they carry over between instances. Download state comes
 * from static lists in DownloadConstants: rows seen downloading are tracked in downloadingIds, and
 * a Timer polls those lists every second and posts a list rebuild to the main thread through
 * uiHandler. Network requests run on plain threads whose response string is handed to a
 * main-thread Handler, which updates the database and the list.
 */
package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the toolbar so sort choices reach onMenuItemClick, and registers itself as each
 * adapter's UpdateFavoriteListener; its onUpdateFavorite body is empty, so favorite changes
 * trigger nothing at this level.
 */
public class MediaListActivity extends Activity implements Toolbar.OnMenuItemClickListener, UpdateFavoriteListener {
    /**
     * Replaced by a new instance on every call to UpdateAdapterList or updateSpeakerAdapter. The
     * timer runnables and dialog callbacks notify whichever instance is current at the moment they
     * run.
     */
    MediaListAdapter adapter;
    RelativeLayout progressLayout;
    TextView titleText, noDataText;
    ListView listView;
    TextView titleTicker;
    Context context;
    Toolbar toolbar;
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaListActivity ";
    private static final String TAG_TIMER = "timer";
    /**
     * Filled from the user-data rows keyed by the language and country code columns. languageCode
     * is also sent with the item-details request made after an already-purchased answer.
     */
    String languageCode = "";
    String countryCode = "";
    /**
     * Read from the starting intent and sent with every server request made here: the signed
     * download URL, the credit purchase and the SSO signature.
     */
    String installationId = "";
    /**
     * Country URL segment from the profile; updateThumbnail passes it into every thumbnail URL.
     */
    String counUrl = "";
    /**
     * The value "000" makes loadMediaItems build the recently-added selection instead of querying
     * this category.
     */
    String catId = "";
    String catTitle = "";
    String catDesc = "";

    SharedPreferences prefs;
    // sort modes: 1/2 date, 5/6 title, 7 default; category modes: 0 none, 3/4 speaker
    static int sortMode = 7;
    static int catSortMode;
    /**
     * Passed with catId to getMediaItemList to pick the items of this category.
     */
    String isActive = "";
    /**
     * Member id from the profile. A row shows the exclusive badge when this equals the item's
     * available-member value, ignoring case.
     */
    String memId = "";
    SwipeRefreshLayout swipeRefresh;

    //Dbhelper
    DatabaseHelper dbHelper;
    /**
     * mediaItems is the list that sortListByFilter reorders, while defaultMediaItems keeps the
     * load order and is never sorted. UpdateAdapterList shows defaultMediaItems in sort mode 7 and
     * mediaItems otherwise. Both are replaced, not cleared, on each load.
     */
    List<MediaItem> mediaItems = new ArrayList<>(), defaultMediaItems = new ArrayList<>();
    /**
     * One progress value per displayed row, header included, all reset to 0 whenever the adapter
     * is rebuilt. checkDownloadFile finds a row through mediaItemIds and writes the running
     * download's progress at the same index.
     */
    List<Integer> downloadProgresses = new ArrayList<>();
    /**
     * Item ids in display order, built alongside downloadProgresses so the two lists share
     * indexes.
     */
    List<String> mediaItemIds = new ArrayList<>();
    /**
     * Completed media-library downloads from getDownloads. downIds holds their ids at the same
     * indexes, so updateDownloads finds a row's index in downIds and reads the stored file path
     * from downList at that index.
     */
    ArrayList<Downloads> downList = new ArrayList<>();
    ArrayList<String> downIds = new ArrayList<>();

    /**
     * Built on the main thread together with the activity, so the no-argument constructor binds it
     * to the main looper. The timer thread posts the list refresh through it because views may
     * only be touched on that thread.
     */
    final Handler uiHandler = new Handler();
    /**
     * Rereads the completed downloads and rebuilds the adapter so the tick and download icons
     * match the current state. A NullPointerException raised during this work is dropped, and the
     * list stays as it was.
     */
    final Runnable updateListTask = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException ignored) {
            }
        }
    };
    /**
     * Does the same work as updateListTask; it is posted once, when the timer stops itself after
     * the shared download id list is gone.
     */
    final Runnable updateListLastTask = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException ignored) {
            }
        }
    };
    /**
     * Gate for download taps. It is cleared when a confirmation dialog opens. It is set again when
     * the dialog is cancelled, when an existing file is reused, or when a queued or failed URL
     * request finishes. downClick does nothing while it is false.
     */
    boolean canDownload = true;

    /**
     * The playlist picker currently shown, kept so its buttons and its add button can close it.
     */
    AlertDialog playlistDialog = null;

    /**
     * Belongs to this instance; it is only cancelled by the back button or by the timer itself
     * once no download list remains.
     */
    Timer refreshTimer;
    /**
     * downloadingMaps and downloadingIds are parallel: entry i of both describes the same item.
     * The map holds its id plus "status" and "cancel" flags as the strings "true" or "false".
     * updateDownloading appends to both lists, and the timer flips the flags and removes cancelled
     * entries from both at the same index.
     */
    ArrayList<HashMap<String, String>> downloadingMaps = new ArrayList<>();
    ArrayList<String> downloadingIds = new ArrayList<>();
    /**
     * Refreshed from N21MobileAppInfo.isDownloadServiceRunning on every updateDownloading call.
     */
    boolean downloadServiceRunning = false;

    /**
     * Footer holding the audio shortcut; shown or hidden by displayHideAudioShortcut.
     */
    View footerView;
    MovableImageView audioShortcutImage;
    /**
     * Playlists with a check flag per entry. The playlist dialog and ItemsMediaAdapter rewrite
     * those flags, and the dialog's OK button turns them into play-item rows in the database.
     */
    List<PlayList> playLists = new ArrayList<>();
    /**
     * playListNames feeds the duplicate-name check for a new playlist. playItemIds lists the
     * media-library item ids that belong to any playlist and selects the active playlist icon per
     * row.
     */
    List<String> playListNames = new ArrayList<>(), playItemIds = new ArrayList<>();

    /**
     * True from creation or restart until the next pause. onResume reruns checkAudioStatus only
     * when it finds the flag false, which happens after a pause that was not followed by
     * onRestart, because onRestart sets the flag and runs the check itself. The broadcast receiver
     * ignores broadcasts while the flag is false.
     */
    boolean isResumed = false;

    // onCreate method starts ---------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the first item load and the first adapter, happens in
        // initializeControls.
        initializeControls();
    }

    // onCreate method ends ---------------------------------------------------------------------

    // initializeControls method starts ---------------------------------------------------------------------

    private void initializeControls() {
        try {
            dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // Language and country codes come from user-data rows keyed by AppConstants column names.
        // The profile supplies the country URL segment and the member id. The getters below are
        // used directly, so all three rows must exist.
        UserData userData = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userData1 = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile mData = dbHelper.getProfile();
        dbHelper.closeDB();
        languageCode = userData.getValue();
        countryCode = userData1.getValue();
        counUrl = mData.getCounUrl();
        memId = mData.getMemId();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCounUrl " + counUrl);

        // The stored language code is mapped to a locale code. When one comes back, it becomes the
        // default locale and the base resources are updated. Because this happens before
        // setContentView, the layout and every later getString use that language.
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
        setContentView(R.layout.activity_media_list);
        // The starting intent must carry extras, since getExtras is used without a null check.
        // catId must be non-null because loadMediaItems calls equalsIgnoreCase on it.
        Bundle extras = getIntent().getExtras();
        installationId = extras.getString("InstallationID");
        catId = extras.getString("cat_id");
        catTitle = extras.getString("cat_title");
        isActive = extras.getString("is_active");
        catDesc = extras.getString("cat_desc");
        Log_D("initializeControls mInstallationID " + installationId +
                " mCatID " + catId +
                " mCatTitle " + catTitle +
                " mCatIsActive " + isActive +
                " mCatDesc " + catDesc);

        //get values from preference
        initializeSharedPref();

        // Preferences were just loaded, so updateToolbar, through updateMenuItems, can mark the
        // active sort item with its arrow.
        toolbar = findViewById(R.id.media_list_toolbar);
        updateToolbar();
        //Back button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        // The navigation icon and the hardware back both go through backMethod, so the refresh
        // timer is cancelled before the activity finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });
        progressLayout = findViewById(R.id.media_list_relay_progress);
        titleText = findViewById(R.id.media_list_textView_title);
        noDataText = findViewById(R.id.media_list_text_no_data);
        // An empty category still shows the description header row, since the blank header item is
        // always added to the rows.
        noDataText.setVisibility(View.GONE);

        titleTicker = findViewById(R.id.media_list_textView_title_left);

        listView = findViewById(R.id.media_list_listView);
        //Pull to refresh
        swipeRefresh = findViewById(R.id.swipe_container);
        // Pull-to-refresh stays disabled. The list is refreshed only from code paths such as
        // onRestart, the sort menu, the timer and server responses.
        swipeRefresh.setEnabled(false);

        // context is the application context. Inside MediaListAdapter, the adapter's own context
        // field, which holds the activity, hides this one, so dialogs and activity starts made
        // there use the activity.
        context = getApplicationContext();

        Log_E("initializeControls mContext " + context);

        // Set before initializeAudioShortcut runs checkAudioStatus, so the onResume that follows
        // creation does not repeat that check.
        isResumed = true;

        initializeAudioShortcut();
        titleTicker.setText(catTitle);
        titleText.setText("");
        // Loading must come before UpdateAdapterList, which copies mediaItems or defaultMediaItems
        // into the rows.
        loadMediaItems();
        UpdateAdapterList();
    }

    // initializeControls method ends ---------------------------------------------------------------------

    // onResume method starts ---------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped right after creation or onRestart, since both set the flag and check the audio
        // state themselves.
        if (!isResumed) {
            Log_E("onResume activityPause " + isResumed);
            checkAudioStatus(context);
        }

        // The app version check runs only when a connection exists.
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(MediaListActivity.this);
        }
        isResumed = true;
        IntentFilter bIntentFilter = new IntentFilter();
        bIntentFilter.addAction(PlayerConstants.ActionAnimStop);
        bIntentFilter.addAction(PlayerConstants.ActionAnimPlay);
        bIntentFilter.addAction(PlayerConstants.ActionAnimPause);

        // On TIRAMISU and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it. Registering here and unregistering in onPause keeps the two
        // calls paired across every resume and pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, bIntentFilter, RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(animReceiver, bIntentFilter);
        }
    }

    // onResume method ends ---------------------------------------------------------------------

    // onPause method starts ---------------------------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(animReceiver);
    }

    // onPause method ends ---------------------------------------------------------------------

    // onRestart method starts ---------------------------------------------------------------------


    @Override
    protected void onRestart() {
        super.onRestart();
        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem +
                " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        // refreshMediaItem is set by the purchase and item-details handlers. It is not cleared
        // here, so every restart reloads from the database while it stays set.
        if (N21MobileAppInfo.refreshMediaItem) {
            loadMediaItems();
            UpdateAdapterList();
        }
        // refreshMediaItemAnim is cleared after the reload. The timer is restarted if none runs,
        // so download polling resumes after returning from another screen.
        if (N21MobileAppInfo.refreshMediaItemAnim) {
            loadMediaItems();
            UpdateAdapterList();
            N21MobileAppInfo.refreshMediaItemAnim = false;
            if (refreshTimer == null) {
                Log_D("onRestart timer==null start timer");
                startTimer();
            }
        }

        // onRestart runs before onResume, so setting the flag here makes onResume skip its own
        // audio check, and the single check below updates the shortcut.
        isResumed = true;
        checkAudioStatus(context);
    }

    // onRestart method ends ---------------------------------------------------------------------

    // onMenuItemClick method starts ---------------------------------------------------------------------

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each sort item stores a new pair of sort values through changeMlFilter, reorders
        // mediaItems, rebuilds the adapter and redraws the menu titles with the new arrow.
        switch (item.getItemId()) {
            // The filter item only opens its submenu; the break leads to returning true.
            case R.id.menu_media_filter:
                break;
            // Mode 7 with category mode 0 shows defaultMediaItems in load order and drops speaker
            // grouping.
            case R.id.menu_media_default:
                Log_D(" default sort ");
                changeMlFilter(7, 0);
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_media_date_release:
                Log_D(" date sort ");
                // Date toggles between 2, newest first, and 1, oldest first; from any other mode
                // it starts at 2. Example: from default 7, a tap gives 2, a second tap gives 1 and
                // a third gives 2 again. The category mode is reset to 0, so grouping ends.
                if (sortMode == 2) {
                    changeMlFilter(1, 0);
                } else {
                    changeMlFilter(2, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_media_title:
                Log_D(" title sort ");
                // Leaving speaker grouping forces sortMode to 6 first, so the toggle below always
                // lands on 5, A to Z. Example: (2,3) becomes 6 and then (5,0). Without grouping, 5
                // becomes 6 and anything else becomes 5.
                if (catSortMode == 3 || catSortMode == 4) {
                    sortMode = 6;
                }
                if (sortMode == 5) {
                    changeMlFilter(6, 0);
                } else {
                    changeMlFilter(5, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_media_speaker:
                Log_D(" speaker sort ");
                // Speaker grouping keeps a title direction already chosen and otherwise uses 6,
                // titles Z to A within each speaker. The speaker order flips between 3, ascending,
                // and 4, descending. Example: (2,0) gives (6,3), the next tap gives (6,4) and the
                // next (6,3).
                if (sortMode == 5 || sortMode == 6) {
                    if (catSortMode == 3) {
                        changeMlFilter(sortMode, 4);
                    } else {
                        changeMlFilter(sortMode, 3);
                    }
                } else {
                    if (catSortMode == 3) {
                        changeMlFilter(6, 4);
                    } else {
                        changeMlFilter(6, 3);
                    }
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            // Unknown items return false so the framework can handle them.
            default:
                return false;
        }
        return true;
    }

    // onMenuItemClick method ends ---------------------------------------------------------------------

    // initializeSharedPref method starts ---------------------------------------------------------------------

    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        // Uses the same preference file and keys as changeMlFilter.
        prefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = prefs.edit();
        // When a key is missing, its default is written, and the static field keeps the value it
        // already holds: 7 and 0 in a fresh process.
        if (prefs.contains("ML_Sort_New")) {
            sortMode = prefs.getInt("ML_Sort_New", 7);
            Log_E(" initializeSharedPref intSortVal is present val " + sortMode);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 7");
            mEdit.putInt("ML_Sort_New", 7);
        }
        if (prefs.contains("MLCat_Sort")) {
            catSortMode = prefs.getInt("MLCat_Sort", 0);
            Log_E(" initializeSharedPref intCatSortVal is present val " + catSortMode);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            mEdit.putInt("MLCat_Sort", 0);
        }
        // A sort value of 3 or 4 stored under the date/title key is taken as a speaker mode and
        // copied into catSortMode. sortMode keeps that value, which sortListByFilter leaves
        // unsorted and updateMenuItems draws only through its speaker branch.
        if (sortMode == 3 || sortMode == 4) {
            catSortMode = sortMode;
        }
        // commit writes synchronously, so any defaults added above are stored before the toolbar
        // is built.
        mEdit.commit();
    }

    // initializeSharedPref method ends ---------------------------------------------------------------------

    // changeMlFilter method starts ---------------------------------------------------------------------


    private void changeMlFilter(int aSortVal, int aCatSortVal) {
        Log_E(LOGTAG + " changeMlFilter as sortVal " + aSortVal + " catSortVal " + aCatSortVal);
        // The statics change first, so the sortListByFilter and UpdateAdapterList calls that
        // follow in onMenuItemClick see the new values. The pair is then stored under the keys
        // initializeSharedPref reads.
        sortMode = aSortVal;
        catSortMode = aCatSortVal;

        prefs = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = prefs.edit();
        mEdit.putInt("ML_Sort_New", sortMode);
        mEdit.putInt("MLCat_Sort", catSortMode);
        mEdit.commit();
    }

    // changeMlFilter method ends ---------------------------------------------------------------------

    // sortListByFilter method starts ---------------------------------------------------------------------

    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + sortMode);
        // Modes 1 and 5 sort ascending. Modes 2 and 6 sort ascending and then reverse, giving
        // newest first and Z to A. Mode 7 and any other value leave mediaItems untouched, and mode
        // 7 shows defaultMediaItems anyway. A date comparison that throws is caught and logged,
        // and in mode 2 the reverse still runs on whatever order the list was left in.
        if (sortMode == 1) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 2) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(mediaItems);
        } else if (sortMode == 5) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 6) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(mediaItems);
        }
    }

    // sortListByFilter method ends ---------------------------------------------------------------------

    // updateMenuItems method starts ---------------------------------------------------------------------

    private void updateMenuItems() {
        // Titles are rebuilt on every call. The active sort item gets an arrow icon, up for
        // ascending and down for descending, and the other items get plain text.
        MenuItem mSearch = toolbar.getMenu().findItem(R.id.menu_media_search);
        MenuItem mSortDefault = toolbar.getMenu().findItem(R.id.menu_media_default);
        MenuItem mSingleDateSort = toolbar.getMenu().findItem(R.id.menu_media_date_release);
        MenuItem mSingleSpeakerSort = toolbar.getMenu().findItem(R.id.menu_media_speaker);
        MenuItem mSingleTitleSort = toolbar.getMenu().findItem(R.id.menu_media_title);

        //default sort
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getFilterWithIcon(getResources().getString(R.string.default_sort), R.drawable.menu_arrow_down));

        //Date filter
        SpannableStringBuilder ssbDateUp = new SpannableStringBuilder();
        ssbDateUp.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbDateDown = new SpannableStringBuilder();
        ssbDateDown.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

        //Speaker filter
        SpannableStringBuilder ssbSpeakerUp = new SpannableStringBuilder();
        ssbSpeakerUp.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbSpeakerDown = new SpannableStringBuilder();
        ssbSpeakerDown.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));


        //Title filter
        SpannableStringBuilder ssbTitleUp = new SpannableStringBuilder();
        ssbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbTitleDown = new SpannableStringBuilder();
        ssbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

        // Modes 1 and 5 point up, 2 and 6 point down, and 7 gives the default item a down arrow. A
        // sortMode of 3 or 4 matches no branch here and leaves the titles as they were.
        if (sortMode == 1) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(ssbDateUp);
            mSingleSpeakerSort.setTitle(getResources().getString(R.string.speaker));
            mSingleTitleSort.setTitle(getResources().getString(R.string.title));
        } else if (sortMode == 2) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(ssbDateDown);
            mSingleSpeakerSort.setTitle(getResources().getString(R.string.speaker));
            mSingleTitleSort.setTitle(getResources().getString(R.string.title));
        } else if (sortMode == 5) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(getResources().getString(R.string.date_release));
            mSingleSpeakerSort.setTitle(getResources().getString(R.string.speaker));
            mSingleTitleSort.setTitle(ssbTitleUp);
        } else if (sortMode == 6) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(getResources().getString(R.string.date_release));
            mSingleSpeakerSort.setTitle(getResources().getString(R.string.speaker));
            mSingleTitleSort.setTitle(ssbTitleDown);
        } else if (sortMode == 7) {
            mSortDefault.setTitle(ssb);
            mSingleDateSort.setTitle(getResources().getString(R.string.date_release));
            mSingleSpeakerSort.setTitle(getResources().getString(R.string.speaker));
            mSingleTitleSort.setTitle(getResources().getString(R.string.title));
        }
        // A speaker mode overrides the titles chosen above. Example: with (6,3), only the speaker
        // item carries an arrow, pointing up, and the title item shows plain text.
        if (catSortMode == 3) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(getResources().getString(R.string.date_release));
            mSingleSpeakerSort.setTitle(ssbSpeakerUp);
            mSingleTitleSort.setTitle(getResources().getString(R.string.title));
        } else if (catSortMode == 4) {
            mSortDefault.setTitle(getResources().getString(R.string.default_sort));
            mSingleDateSort.setTitle(getResources().getString(R.string.date_release));
            mSingleSpeakerSort.setTitle(ssbSpeakerDown);
            mSingleTitleSort.setTitle(getResources().getString(R.string.title));
        }
    }

    // updateMenuItems method ends ---------------------------------------------------------------------

    // updateToolbar method starts ---------------------------------------------------------------------

    private void updateToolbar() {
        // inflateMenu adds to whatever the toolbar already holds, so this runs once per create.
        // The menu must exist before updateMenuItems looks up its items.
        toolbar.inflateMenu(R.menu.menu_media);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();
    }

    // updateToolbar method ends ---------------------------------------------------------------------

    // UpdateAdapterList method starts ---------------------------------------------------------------------

    private void UpdateAdapterList() {
        // Rows are copied into a new list, so the adapter can replace rows, for example when
        // updateDownloads stores a file path, without touching mediaItems or defaultMediaItems.
        List<MediaItem> arrMediaItemMain = new ArrayList<>();
        if (sortMode == 7) {
            arrMediaItemMain.addAll(defaultMediaItems);
            for (int i = 0; i < defaultMediaItems.size(); i++) {
                Log_D("UpdateAdapterList arrMediaItemDefault i " + i + " " + defaultMediaItems.get(i).getItemTitle());
            }
        } else {
            arrMediaItemMain.addAll(mediaItems);
        }

        // Speaker modes build grouped rows with headers in updateSpeakerAdapter instead.
        if (catSortMode == 4 || catSortMode == 3) {
            Log_D("UpdateAdapterList arrMediaItemMain size " + arrMediaItemMain.size());
            updateSpeakerAdapter(arrMediaItemMain);
        } else {
            Log_D("UpdateAdapterList adding first position ");
            // The blank item at index 0 is drawn by the adapter as the category description
            // header, so each real item sits one row lower. Example: 3 items give 4 rows, with the
            // items at rows 1 to 3.
            arrMediaItemMain.add(0, new MediaItem());
            Log_D("UpdateAdapterList arrMediaItemMain size " + arrMediaItemMain.size() + " arrMediaItem size " + mediaItems.size());


            // Rebuilt with one entry per row, header included, so the indexes match the rows the
            // adapter draws.
            downloadProgresses = new ArrayList<>();
            mediaItemIds = new ArrayList<>();
            for (int i = 0; i < arrMediaItemMain.size(); i++) {
                downloadProgresses.add(0);
                mediaItemIds.add(arrMediaItemMain.get(i).getItemId());
            }

            // Every group label is empty in this mode. The list still gets one entry per row,
            // because the adapter reads labels only when both sizes match.
            List<String> mCatTitleList = new ArrayList<>();
            for (int i = 0; i < arrMediaItemMain.size(); i++) {
                mCatTitleList.add("");
            }
            adapter = new MediaListAdapter(MediaListActivity.this, arrMediaItemMain, mCatTitleList, catTitle, catDesc);
            adapter.setUpdateFavoriteListener(this);
            listView.setAdapter(adapter);
        }
    }

    // UpdateAdapterList method ends ---------------------------------------------------------------------

    // updateSpeakerAdapter method starts ---------------------------------------------------------------------

    private void updateSpeakerAdapter(List<MediaItem> arrMediaItemMain) {
        // Groups the rows by speaker, with one header label per group. Within a group, items are
        // in title order when a title mode is set.
        List<MediaItem> arrMediaItemAllList = new ArrayList<>();

        //Get unique speakers
        List<String> uniqueSpeakerList = new ArrayList<>();
        // Collects distinct bio names in first-seen order, with a null name counted as the empty
        // string.
        for (int j = 0; j < arrMediaItemMain.size(); j++) {
            String bioName = arrMediaItemMain.get(j).getBioName() != null ? arrMediaItemMain.get(j).getBioName() : "";
            if (!uniqueSpeakerList.contains(bioName)) {
                uniqueSpeakerList.add(bioName);
            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size()
                + " " + arrMediaItemMain.size());
        // A null bio name is stored as the empty string above, so every entry here is non-null.
        Collections.sort(uniqueSpeakerList, (obj1, obj2) -> {
            String item1 = obj1.toString();
            String item2 = obj2.toString();
            return item1.compareToIgnoreCase(item2);
        });

        // Mode 4 lists speakers Z to A; mode 3 keeps the A-to-Z order from the sort above.
        if (catSortMode == 4) {
            Collections.reverse(uniqueSpeakerList);
        }

        //get all items along with sub heading
        List<String> mCatTitleAllList = new ArrayList<>();

        // For each speaker, items whose bio name matches ignoring case are taken in input order.
        // That order is already date order in modes 1 and 2 and load order in mode 7. The items
        // are then sorted by title in modes 5 and 6.
        for (int i = 0; i < uniqueSpeakerList.size(); i++) {
            Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + uniqueSpeakerList.get(i));
            List<MediaItem> arrMediaItemFilterList = new ArrayList<>();
            for (int j = 0; j < arrMediaItemMain.size(); j++) {
                if (uniqueSpeakerList.get(i).equalsIgnoreCase(arrMediaItemMain.get(j).getBioName() != null ? arrMediaItemMain.get(j).getBioName() : "")) {
                    arrMediaItemFilterList.add(arrMediaItemMain.get(j));
                }
            }
            if (sortMode == 5) {
                try {
                    Collections.sort(arrMediaItemFilterList, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (sortMode == 6) {
                try {
                    Collections.sort(arrMediaItemFilterList, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                Collections.reverse(arrMediaItemFilterList);
            }

            arrMediaItemAllList.addAll(arrMediaItemFilterList);

            List<String> catTitleListTemp = new ArrayList<>();
            for (int a = 0; a < arrMediaItemFilterList.size(); a++) {
                // Only a group's first row carries a label: the speaker name, or the others string
                // for an empty name, followed by the count in brackets. Example: three items by
                // one speaker give the labels name (3), empty, empty.
                if (a == 0) {
                    if (uniqueSpeakerList.get(i).equalsIgnoreCase("")) {
                        catTitleListTemp.add(""
                                + getResources().getString(R.string.others)
                                + " (" + arrMediaItemFilterList.size() + ")");
                    } else {
                        catTitleListTemp.add(""
                                + uniqueSpeakerList.get(i)
                                + " (" + arrMediaItemFilterList.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }
            mCatTitleAllList.addAll(catTitleListTemp);

            Log_E("updateSpeakerAdapter allMediaList pos " + i + " size1 " + arrMediaItemFilterList.size() + " total "
                    + arrMediaItemAllList.size() + " catTitleListTemp " + catTitleListTemp);
        }
        Log_E("updateSpeakerAdapter total size allMediaList " + arrMediaItemAllList.size() +
                " catTitleList " + mCatTitleAllList.size());

        Log_D("updateSpeakerAdapter adding first position ");
        // The header item and its empty label are inserted together, so row and label indexes stay
        // aligned, which the adapter checks before drawing any label.
        arrMediaItemAllList.add(0, new MediaItem());
        mCatTitleAllList.add(0, "");
        Log_D("updateSpeakerAdapter allMediaList size " + arrMediaItemAllList.size() +
                " arrMediaItem size " + mediaItems.size());


        // Builds the same per-row progress and id lists as UpdateAdapterList, here in grouped
        // order.
        downloadProgresses = new ArrayList<>();
        mediaItemIds = new ArrayList<>();
        for (int i = 0; i < arrMediaItemAllList.size(); i++) {
            downloadProgresses.add(0);
            mediaItemIds.add(arrMediaItemAllList.get(i).getItemId());
        }

        adapter = new MediaListAdapter(MediaListActivity.this, arrMediaItemAllList, mCatTitleAllList, catTitle, catDesc);
        adapter.setUpdateFavoriteListener(this);
        listView.setAdapter(adapter);
    }

    // updateSpeakerAdapter method ends ---------------------------------------------------------------------

    // checkAudioStatus method starts ---------------------------------------------------------------------

    private boolean checkAudioStatus(Context aContext) {
        // Returns true only when the player is enabled and audio reports playing. In that case the
        // shortcut shows the animation when audioIsPlayOrPause is true and the pause icon
        // otherwise; in every other case it is hidden. The shortcut's click uses the return value
        // to choose between opening the player and hiding the footer.
        Log_D("checkAudioStatus ");
        boolean bPlaying;
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        if (N21MobileAppInfo.playerEnabled(aContext)) {
            if (N21MobileAppInfo.audioIsPlaying(aContext)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(aContext)) {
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

    // checkAudioStatus method ends ---------------------------------------------------------------------

    // checkDownloadFile method starts ---------------------------------------------------------------------

    // copies the progress of a running download into the progress list of the shown rows
    private void checkDownloadFile(int aPosition) {
        // aPosition indexes downloadingIds. Nothing changes unless the id is still queued in
        // downCepIdList and its row exists. Then each downList entry with that FileID copies its
        // Progress string, parsed as an int, into downloadProgresses at the row's index.
        int currentDownPos = DownloadConstants.downCepIdList.indexOf(downloadingIds.get(aPosition));
        if (currentDownPos != -1) {
            for (int i = 0; i < DownloadConstants.downList.size(); i++) {
                if (downloadingIds.get(aPosition).equalsIgnoreCase(DownloadConstants.downList.get(i).get("FileID"))) {
                    int itemPos = mediaItemIds.indexOf(downloadingIds.get(aPosition));
                    if (itemPos != -1 && itemPos < downloadProgresses.size()) {
                        String progress = DownloadConstants.downList.get(i).get("Progress");
                        if (progress != null && progress.length() > 0) {
                            downloadProgresses.set(itemPos, Integer.parseInt(progress));
                        }
                    }
                }
            }
        }
    }

    // checkDownloadFile method ends ---------------------------------------------------------------------

    // backMethod method starts ---------------------------------------------------------------------

    private void backMethod() {
        // The timer is cancelled here to stop it from posting into a finished activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        finish();
    }

    // backMethod method ends ---------------------------------------------------------------------

    // onBackPressed method starts ---------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        backMethod();
    }

    // onBackPressed method ends ---------------------------------------------------------------------

    // Log_D statement starts ---------------------------------------------------------------------------
    public void Log_D(String message) {
        // Every message is prefixed with LOGTAG and logged under TAG through N21MobileAppInfo;
        // Log_E does the same at error level.
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }
    // Log_D statement ends ---------------------------------------------------------------------------

    // Log_E statement starts ---------------------------------------------------------------------------
    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }
    // Log_E statement ends ---------------------------------------------------------------------------

    // Display Toast method starts ---------------------------------------------------------------------------
    public void DisplayToast(String message) {
        try {
            // Any exception from creating or showing the toast is swallowed, so a failed message
            // never interrupts the caller.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
    // Display Toast method ends ---------------------------------------------------------------------------

    // Check for internet connection starts ---------------------------------------------------------
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A network that is still connecting counts as online; no active network gives false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    // Check for internet connection ends -----------------------------------------------------------

    // getFilterWithIcon method starts ---------------------------------------------------------------------

    private SpannableString getFilterWithIcon(String aString, int aResId) {
        // Appends two spaces and replaces the last one with the icon, while the first keeps a gap
        // after the text. Example: Title becomes Title plus two spaces, seven characters, and the
        // span covers index 6 to 7. setBounds gives the drawable its intrinsic size, since
        // ImageSpan draws a drawable within its bounds.
        Drawable mIcon = ContextCompat.getDrawable(getApplicationContext(), aResId);
        mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());

        ImageSpan mCenterImageSpan = new ImageSpan(mIcon, DynamicDrawableSpan.ALIGN_BOTTOM);

        String mAddSpaceIcon = aString + "  ";

        SpannableString mStringWithIcon = new SpannableString(mAddSpaceIcon);
        mStringWithIcon.setSpan(mCenterImageSpan, mAddSpaceIcon.length() - 1, mAddSpaceIcon.length(), 0);

        return mStringWithIcon;
    }

    // getFilterWithIcon method ends ---------------------------------------------------------------------

    // loadMediaItems method starts ---------------------------------------------------------------------

    protected void loadMediaItems() {
        // The download, playlist and playlist-item caches are refreshed first, so the rows drawn
        // after this load show current icons.
        getDownloads();
        getPlayListValues();
        getPlayItemIds();

        // Fresh lists, not cleared ones: in the recent branch, mediaItems may become a subList
        // view of a local list.
        mediaItems = new ArrayList<>();
        defaultMediaItems = new ArrayList<>();
        Log_D("getMediaListDB mCatID " + catId);
        if (catId.equalsIgnoreCase("000")) {
            List<MediaItem> arrRecentItemsTemp = new ArrayList<>();
            // Recent candidates are media-library items flagged as recently added, not free and
            // not bought. The limit is large enough to take all of them.
            List<MediaItem> arrRecentItems = dbHelper.getMediaItemListRecent("media_type='ML' AND recently_added='Y' AND credits!='0' AND bought='N'", 100000);
            for (int i = 0; i < arrRecentItems.size(); i++) {
                long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(arrRecentItems.get(i).getDateCreated());
                // Keeps items created within 60 days of today, on either side of it, because the
                // difference is taken as an absolute value.
                if (Math.abs(dateCreatedDaysDiff) <= 60) {
                    Log_E("dateCreatedDaysDiff:<=60 Days  DateCreated:" + arrRecentItems.get(i).getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                    arrRecentItemsTemp.add(arrRecentItems.get(i));
                } else
                    Log_D("dateCreatedDaysDiff:>60 Days  DateCreated:" + arrRecentItems.get(i).getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
            }
            try {
                // An ascending date sort followed by a reverse gives newest first, and then at
                // most the first ten are kept. Example: 25 candidates with 14 inside 60 days leave
                // the ten newest of those 14.
                Collections.sort(arrRecentItemsTemp, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrRecentItemsTemp);

            if (arrRecentItemsTemp.size() > 10) {
                mediaItems = arrRecentItemsTemp.subList(0, 10);
            } else {
                mediaItems = arrRecentItemsTemp;
            }
        } else {
            // Any other id loads the items of that category.
            mediaItems = dbHelper.getMediaItemList(catId, isActive);
        }
        // Copied before sorting, so the default order is the database order, or newest first for
        // the recent selection.
        defaultMediaItems.addAll(mediaItems);

        Log_D("getMediaListDB arrMediaItem " + mediaItems.size() + " " + mediaItems + " intSortVal " + sortMode);
        // Applies the stored sort, so mediaItems is ready when UpdateAdapterList runs.
        sortListByFilter();
    }
    // loadMediaItems method ends ---------------------------------------------------------------------

    // AnimReceiver starts -----------------------------------------------------------------------------------------------------------

    BroadcastReceiver animReceiver = new BroadcastReceiver() {

        //Receives the audio player animation state broadcasts
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // Acts only while resumed and while the player is enabled. Stop reruns
            // checkAudioStatus, which may hide the shortcut; play shows the animation and pause
            // shows the pause icon.
            Log_E("AnimReceiver onReceive. context " + aContext + " activityPause " + isResumed);
            if (isResumed) {
                if (N21MobileAppInfo.playerEnabled(aContext)) {
                    if (aIntent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + aContext + " ActionAnimStop ");
                        checkAudioStatus(aContext);
                    } else if (aIntent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + aContext + " ActionAnimPlay ");
                        displayHideAudioShortcut(true, true);
                    } else if (aIntent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + aContext + " ActionAnimPause ");
                        displayHideAudioShortcut(true, false);
                    }
                }
            }
        }
    };

    // AnimReceiver ends -----------------------------------------------------------------------------------------------

    // displayHideAudioShortcut method starts ---------------------------------------------------------------------
    private void displayHideAudioShortcut(boolean aToDisplay, boolean aPlayAnim) {
        // aToDisplay shows or hides the footer. When it is shown, aPlayAnim chooses between the
        // animated background, with the image cleared so the animation is visible, and the pause
        // image with the background removed. Any exception is logged, and the footer keeps its
        // previous state.
        Log_D("displayHideAudioShortcut bPlaying " + aToDisplay);
        try {
            if (aToDisplay) {
                footerView.setVisibility(View.VISIBLE);
                if (aPlayAnim) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    ((AnimationDrawable) audioShortcutImage.getBackground()).start();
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
    // displayHideAudioShortcut method ends ---------------------------------------------------------------------

    // initializeAudioShortcut method starts ---------------------------------------------------------------------
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        // The animation starts here by default, and the checkAudioStatus call at the end corrects
        // it to the real player state.
        footerView = findViewById(R.id.media_list_footerView);
        audioShortcutImage = footerView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        ((AnimationDrawable) audioShortcutImage.getBackground()).start();
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Checks again at tap time: if audio is playing, the audio player opens marked as
                // started from the shortcut; otherwise the shortcut is hidden.
                if (checkAudioStatus(context)) {
                    Intent intent = new Intent(MediaListActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(context);
    }
    // initializeAudioShortcut method ends ---------------------------------------------------------------------

    // updateDownloading method starts ---------------------------------------------------------------------

    private void updateDownloading(String aItemId, int aLocationPos, ImageView aIvDownload, ProgressBar aPbDownloadProgress) {
        // Runs for each drawn row. While the download service runs and the shared list exists, the
        // item's index in downCepIdList is used to read its entry in downList, which relies on the
        // two lists being appended together. A media-library entry gets the animated icon, is
        // recorded once in the downloading lists and starts the timer if none runs. Other entries
        // show the static icon.
        String mItemCategory = DownloadConstants.DownCategory_MediaLib;
        downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(MediaListActivity.this);
        if (downloadServiceRunning) {
            if (DownloadConstants.downList != null) {
                int currentDownPos = DownloadConstants.downCepIdList.indexOf(aItemId);
                Log.i(TAG, "MediaListActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList);
                if (currentDownPos != -1) {
                    if (mItemCategory.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {
                        aIvDownload.setImageResource(android.R.color.transparent);
                        aIvDownload.setBackgroundResource(R.drawable.download_animation_list);
                        ((AnimationDrawable) aIvDownload.getBackground()).start();
                        // Both branches append the same new map. The first skips the duplicate
                        // check because the lists are empty; the second skips ids already tracked.
                        if (downloadingIds.size() > 0) {
                            int downExistPos = downloadingIds.indexOf(aItemId);
                            if (downExistPos == -1) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", aItemId);
                                map.put("status", "false");
                                map.put("cancel", "false");

                                downloadingMaps.add(map);
                                downloadingIds.add(aItemId);
                                Log.i(TAG, "MediaListActivity updateDownloading adding to arrDownloadingID at position " + aLocationPos + " as more downExistPos " + downExistPos + " arr sizes " + downloadingMaps.size() + " " + downloadingIds.size());
                            }
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", aItemId);
                            map.put("status", "false");
                            map.put("cancel", "false");

                            downloadingMaps.add(map);
                            downloadingIds.add(aItemId);
                            Log.i(TAG, "MediaListActivity updateDownloading adding to arrDownloadingID at position " + aLocationPos + " as first ");
                        }

                        // One timer serves all rows; later rows find it running and start nothing.
                        if (refreshTimer == null) {
                            startTimer();
                        }
                    } else {
                        Log_E("MediaListActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
                        aIvDownload.setImageResource(R.drawable.list_download);
                        aIvDownload.setBackgroundResource(0);
                    }
                } else {
                    Log_D("MediaListActivity updateDownloading not matched currentDownPos at position " + aLocationPos);
                    Log_D("MediaListActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
                    aIvDownload.setImageResource(R.drawable.list_download);
                    aIvDownload.setBackgroundResource(0);
                    aPbDownloadProgress.setVisibility(View.GONE);
                }
            }
        } else {
            // A stopped service shows every row as downloadable and hides the progress bar.
            aIvDownload.setImageResource(R.drawable.list_download);
            aIvDownload.setBackgroundResource(0);
            aPbDownloadProgress.setVisibility(View.GONE);
        }
    }

    // updateDownloading method ends ---------------------------------------------------------------------

    // startTimer method starts ---------------------------------------------------------------------

    private void startTimer() {
        // The timer is reused when it exists, so a second call adds a second task to the same
        // timer.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                int downCount;
                // While the shared id list exists, each tick walks downloadingIds on the timer
                // thread. An id found in downCompletedIdList has its status flipped to true once,
                // which posts one refresh. The cancel check below runs on every pass of the loop.
                if (DownloadConstants.downCepIdList != null) {
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        if (DownloadConstants.downCompletedIdList != null && !(DownloadConstants.downCompletedIdList.size() <= 0)) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {
                                Log.i(TAG_TIMER, "MediaListActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + downloadingIds.get(i));
                                String status = downloadingMaps.get(i).get("status");
                                // The status check lets a completion post only one refresh per id,
                                // even though the id stays in downCompletedIdList on later ticks.
                                if (status.equalsIgnoreCase("false")) {
                                    String id = downloadingMaps.get(i).get("id");
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", id);
                                    map.put("status", "true");
                                    map.put("cancel", "false");
                                    downloadingMaps.set(i, map);
                                    UpdateUIList();
                                }
                            }
                        }

                        // downCount is the position of the cancelled id; the flags below are
                        // read and removed there.
                        downCount = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (downCount != -1) {
                            Log.i(TAG_TIMER, "MediaListActivity DownloadService.cancelFileId " + i + " canPos " + downCount + " item id is present " + downloadingIds.get(i));
                            // cancelFileStatus is cleared after it is handled, so a cancellation
                            // is acted on in a single pass only.
                            if (DownloadService.cancelFileStatus) {
                                String status = downloadingMaps.get(downCount).get("cancel");
                                if (status.equalsIgnoreCase("false")) {
                                    String id = downloadingMaps.get(downCount).get("id");
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", id);
                                    map.put("status", "false");
                                    map.put("cancel", "true");
                                    downloadingMaps.set(downCount, map);
                                    UpdateUIList();

                                    // The cancelled entry leaves both parallel lists at the same
                                    // index. When it sat at or before the current index, i steps
                                    // back so the element that moved into its place is not
                                    // skipped. Example: ids a, b, c with i at 1 and a cancelled
                                    // leave b, c with i at 0, and the next pass reaches c at 1.
                                    if (downCount >= 0 && downCount < downloadingIds.size()) {
                                        Log.i(TAG_TIMER, "MediaListActivity cancel arrDownloadingHashMapID before size " + downloadingMaps.size());
                                        downloadingMaps.remove(downCount);
                                        downloadingIds.remove(downCount);
                                        Log.i(TAG_TIMER, "MediaListActivity cancel arrDownloadingHashMapID after size " + downloadingMaps.size());
                                        if (downCount <= i) {
                                            i--;
                                        }
                                    }
                                }
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // Once the shared id list is gone, every value of downComplete leads to the
                    // same steps. The timer cancels itself, ending after this run; the field is
                    // cleared so a later startTimer creates a new timer; and one final refresh is
                    // posted.
                    if (DownloadConstants.downComplete == 2) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        UpdateUIListLast();
                    } else {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };
        // The first run comes after 100 ms, then one every 1000 ms.
        refreshTimer.schedule(timerTask, 100, 1000);
    }

    // startTimer method ends ---------------------------------------------------------------------

    // UpdateUIList method starts ---------------------------------------------------------------------

    private void UpdateUIList() {
        // The timer thread cannot touch views, so the refresh is posted to the main looper.
        uiHandler.post(updateListTask);
    }

    // UpdateUIList method ends ---------------------------------------------------------------------

    // UpdateUIListLast method starts ---------------------------------------------------------------------

    private void UpdateUIListLast() {
        // Used by the timer's final run; posts the same rebuild as UpdateUIList.
        uiHandler.post(updateListLastTask);
    }

    // UpdateUIListLast method ends ---------------------------------------------------------------------

    // getPlayListValues method starts ---------------------------------------------------------------------

    private void getPlayListValues() {
        // playLists and playListNames come from one call and are replaced together.
        PlayListNames mData = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        playLists = mData.getPlayList();
        playListNames = mData.getPlayNames();
        Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + mData);
    }

    // getPlayListValues method ends ---------------------------------------------------------------------

    // getPlayItemIds method starts ---------------------------------------------------------------------

    private void getPlayItemIds() {
        // Ids of media-library items in any playlist; updatePlaylist looks up each row's id in
        // this list.
        playItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + playItemIds.size() + " " + playItemIds);
    }

    // getPlayItemIds method ends ---------------------------------------------------------------------

    // getDownloads method starts ---------------------------------------------------------------------

    private void getDownloads() {
        // downList and downIds come from one DownloadIdList and share indexes.
        DownloadIdList downloadList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        downList = downloadList.getDownloadList();
        downIds = downloadList.getIdList();
        Log_E("getDownloads downList size " + downList.size() + " " + downIds.size() + " " + downIds);
    }

    // getDownloads method ends ---------------------------------------------------------------------

    // ClassAdapter starts ---------------------------------------------------------------------

    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {
        /**
         * Inner adapter that draws the rows and handles every row action. It reads and writes the
         * activity's fields, such as dbHelper, canDownload, progressLayout and refreshTimer, and
         * it receives item-details answers as an MLItemDetailsApiListener.
         */
        private LayoutInflater inflater = null;
        /**
         * Holds the activity passed in, and hides the activity's application-context field
         * everywhere inside this class.
         */
        Context context;
        /**
         * Row list with the blank header item at index 0. updateDownloads and favorite changes
         * replace or modify rows in it.
         */
        List<MediaItem> items;
        /**
         * Header labels parallel to items, empty wherever no group header is shown.
         */
        List<String> catTitles;
        String catTitle = "", catDesc = "";
        /**
         * Called unconditionally by updateMsFavorite, so it must be set right after construction,
         * which both adapter builders do.
         */
        UpdateFavoriteListener favoriteListener;

        public MediaListAdapter(Context context, List<MediaItem> items, List<String> catTitles, String aCatTitle, String aCatDesc) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.items = items;
            this.catTitles = catTitles;
            this.catTitle = aCatTitle;
            this.catDesc = aCatDesc;
        }

        // called from Activity to set Listener for favorite updates
        public void setUpdateFavoriteListener(UpdateFavoriteListener listener) {
            this.favoriteListener = listener;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position, not the item; the row code reads items directly.
         */
        public Object getItem(int position) {
            return position;
        }


        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through ViewHolder, so every call resets each visibility it depends on
         * and rebinds all click listeners to the current position. A listener left over from an
         * earlier bind would otherwise act on the item the row showed before.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mViewMedia = convertView;
            final ViewHolder viewHolder;
            if (mViewMedia == null) {
                mViewMedia = inflater.inflate(R.layout.row_media_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.descLayout = mViewMedia.findViewById(R.id.row_medialist_relay_desc);
                viewHolder.descText = mViewMedia.findViewById(R.id.row_medialist_textView_desc);
                viewHolder.categoryLayout = mViewMedia.findViewById(R.id.row_medialist_relay_category);
                viewHolder.searchTitleText = mViewMedia.findViewById(R.id.row_medialist_textView_search_title);
                viewHolder.catTitleText = mViewMedia.findViewById(R.id.row_medialist_textView_cat_title);
                viewHolder.mainLayout = mViewMedia.findViewById(R.id.row_medialist_relay);
                viewHolder.whiteLayout = mViewMedia.findViewById(R.id.row_medialist_relay_white);
                viewHolder.creditsLayout = mViewMedia.findViewById(R.id.row_medialist_relay_credits);
                viewHolder.menuLayout = mViewMedia.findViewById(R.id.row_medialist_relay_menu);
                viewHolder.itemTitleText = mViewMedia.findViewById(R.id.row_medialist_textView_Title);
                viewHolder.authorText = mViewMedia.findViewById(R.id.row_medialist_textView_author);
                viewHolder.creditsText = mViewMedia.findViewById(R.id.row_medialist_textView_credits);
                viewHolder.freeText = mViewMedia.findViewById(R.id.row_medialist_textView_free);
                viewHolder.durationText = mViewMedia.findViewById(R.id.row_medialist_textView_duration);
                viewHolder.bottomSpaceText = mViewMedia.findViewById(R.id.row_medialist_textView_space_bottom);

                viewHolder.mediaImage = mViewMedia.findViewById(R.id.row_medialist_imagevMedia);
                viewHolder.playImage = mViewMedia.findViewById(R.id.row_medialist_imagePlay);
                viewHolder.newImage = mViewMedia.findViewById(R.id.row_medialist_imageView_new);
                viewHolder.mediaFlagImage = mViewMedia.findViewById(R.id.row_medialist_imageView_media_flag);
                viewHolder.playlistImage = mViewMedia.findViewById(R.id.row_medialist_imageView_playlist);
                viewHolder.downloadImage = mViewMedia.findViewById(R.id.row_medialist_imageView_download);
                viewHolder.tickImage = mViewMedia.findViewById(R.id.row_medialist_imageView_tick);
                viewHolder.discountImage = mViewMedia.findViewById(R.id.row_medialist_imageView_discount_tag);
                viewHolder.downloadProgress = mViewMedia.findViewById(R.id.row_medialist_circleProgressbar);
                viewHolder.expiresText = mViewMedia.findViewById(R.id.row_medialist_textView_expires_on);
                viewHolder.favoriteImage = mViewMedia.findViewById(R.id.row_medialist_iv_favorite);
                viewHolder.exclusiveImage = mViewMedia.findViewById(R.id.row_medialist_imageView_exclusive);

                mViewMedia.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mViewMedia.getTag();
            }
            final String mItemIdTemp = items.get(position).getItemId();

            // Only the last row shows the bottom spacer. Example: with 4 rows, row 3 shows it.
            if (position == items.size() - 1)
                viewHolder.bottomSpaceText.setVisibility(View.VISIBLE);
            else
                viewHolder.bottomSpaceText.setVisibility(View.GONE);

            viewHolder.downloadProgress.setVisibility(View.GONE);

            // Row 0 is the description header: the item views are hidden and catDesc is rendered
            // from HTML.
            if (position == 0) {
                viewHolder.descLayout.setVisibility(View.VISIBLE);
                viewHolder.categoryLayout.setVisibility(View.GONE);
                viewHolder.mainLayout.setVisibility(View.GONE);
                viewHolder.descText.setText(Html.fromHtml(catDesc));
            } else {
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.mainLayout.setVisibility(View.VISIBLE);
                // Group labels are read only when the label list matches the rows one to one. A
                // non-empty label shows the header above the row and hides the search title.
                if (catTitles.size() == items.size()) {
                    if (catTitles.get(position) != null && catTitles.get(position).length() > 0) {
                        viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                        viewHolder.searchTitleText.setVisibility(View.GONE);
                        viewHolder.catTitleText.setText(catTitles.get(position));

                    } else {
                        viewHolder.categoryLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.categoryLayout.setVisibility(View.GONE);
                }

                //Update purchase
                updateViewsPurchase(viewHolder.creditsLayout, viewHolder.menuLayout, viewHolder.creditsText, viewHolder.freeText,
                        viewHolder.authorText, viewHolder.itemTitleText, viewHolder.durationText, viewHolder.playImage, viewHolder.playlistImage,
                        viewHolder.mediaFlagImage, viewHolder.newImage, viewHolder.discountImage, items.get(position), viewHolder.expiresText,
                        viewHolder.favoriteImage, viewHolder.exclusiveImage);
                updateThumbnail(viewHolder.mediaImage, position);
            }

            //Updating playlist status
            updatePlaylist(mItemIdTemp, position, viewHolder.playlistImage);

            //Download status updating
            updateDownloads(mItemIdTemp, position, viewHolder.downloadImage, viewHolder.tickImage, viewHolder.downloadProgress);
            // updateDownloads sets whether the download button or the tick shows, and this call
            // then picks the button's image. Like updatePlaylist, both also run for the header row
            // with the blank item's id.
            updateDownloading(mItemIdTemp, position, viewHolder.downloadImage, viewHolder.downloadProgress);

            viewHolder.descLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    descDialog();
                }
            });

            viewHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    MediaItem aMediaItem = items.get(position);
                    // The purchase dialog opens only when a connection exists.
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMlPaymentMode " + aMediaItem.getMlPaymentMode());
                        purchaseDialog(aMediaItem, position);
                    } else {
                        DisplayToast(getResources().getString(R.string.check_internet));
                    }
                }
            });
            viewHolder.itemTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    callItemDetails(position, viewHolder.downloadImage, viewHolder.favoriteImage);
                }
            });

            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    try {
                        Profile mProfile = dbHelper.getProfile();
                        String mCounUrl = mProfile.getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);
                        // The author link combines the profile's country URL with the item's bio
                        // id and is handed to ACTION_VIEW. Any failure, such as no app to handle
                        // it, is only logged.
                        String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + items.get(position).getBioID();
                        Log_D("tvAuthor url " + url);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception anfe) {
                        Log_E("Exception textvRegister onClick " + anfe);
                    }
                }
            });

            viewHolder.whiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    callItemDetails(position, viewHolder.downloadImage, viewHolder.favoriteImage);
                }
            });

            viewHolder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    checkToPlay(position, viewHolder.downloadImage, viewHolder.favoriteImage);
                }
            });

            viewHolder.playlistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    DialogPlaylist(items.get(position).getItemId());
                }
            });

            viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    downloadClick(position);
                }
            });

            viewHolder.discountImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    // The discount balloon opens only when CheckValues.checkNull accepts the
                    // member discount percentage.
                    Profile mProfile = dbHelper.getProfile();
                    String mMembDiscountPercent = mProfile.getMembDiscountPercent();
                    if (CheckValues.checkNull(mMembDiscountPercent)) {
                        showDiscountDialog(position, viewHolder.discountImage);
                    }
                }
            });
            viewHolder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    checkMsFavoriteStatus(items.get(position), viewHolder.favoriteImage, position);
                }
            });
            return mViewMedia;
        }

        /**
         * The current icon, not the item's field, decides the new state: favorite becomes
         * unfavorite and the reverse. The description, database row and in-memory item are updated
         * to match. An icon that matches neither drawable leaves everything unchanged.
         */
        private void checkMsFavoriteStatus(MediaItem aMediaItem, ImageView aIvFavorite, int aPosition) {
            String mMsFavorite = aMediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + aMediaItem.getItemId());
            if (aIvFavorite.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                aIvFavorite.setImageResource(R.drawable.unfavorite);
                aIvFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                updateMsFavorite(aMediaItem, "N");
                items.get(aPosition).setMsFavorites("N");

            } else if (aIvFavorite.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfavorite).getConstantState()) {
                aIvFavorite.setImageResource(R.drawable.favorite);
                aIvFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(aMediaItem, "Y");
                items.get(aPosition).setMsFavorites("Y");
            }
        }

        /**
         * A visible download button tells the detail screen that no local file exists, and a
         * visible favorite icon that favoriting is allowed. The item's DownPath and an empty
         * CepFiles are sent along.
         */
        private void callItemDetails(int position, ImageView aIvDownload, ImageView aIvFavorite) {
            boolean mIsDownload = aIvDownload.getVisibility() == View.VISIBLE;
            boolean mIsFavEnabled = aIvFavorite.getVisibility() == View.VISIBLE;

            MediaItem aMediaItem = items.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", catTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", mIsDownload);
            bundle.putString(AppConstants.DownFilePath, items.get(position).getDownPath());
            bundle.putBoolean("isFavEnabled", mIsFavEnabled);
            Intent cepIntent = new Intent(context, DetailActivity.class);
            cepIntent.putExtra("ItemDetail", aMediaItem);
            cepIntent.putExtra("FileDetail", new CepFiles());
            cepIntent.putExtras(bundle);
            startActivity(cepIntent);
        }

        private void updateMsFavorite(MediaItem aMediaItem, String aMsFavorite) {
            // Rebuilds the item with only the favorite flag replaced and stores it through
            // InsertUpdateMediaItem; the caller updates the in-memory row.
            MediaItem updatedItem = new MediaItem(aMediaItem.getLastUploaded(),
                    aMediaItem.getBought(), aMediaItem.getMediaSku(), aMediaItem.getDuration(),
                    aMediaItem.getSortPriority(), aMediaItem.getMediaKey(), aMediaItem.getDateCreated(),
                    aMediaItem.getLastFileUpdated(), aMediaItem.getLastUpdated(),
                    aMediaItem.getItemId(), aMediaItem.getMediaCatId(), aMediaItem.getItemTitle(),
                    aMediaItem.getFileType(), aMediaItem.getCredits(), aMediaItem.getItemDesc(),
                    aMediaItem.getIsActive(),
                    aMediaItem.getFileExt(), aMediaItem.getMsCredits(), aMediaItem.getMsEnabled(), aMediaItem.getMsLicensed(),
                    aMediaItem.getMsExpiryDate(), aMediaItem.getMediaUUID(), aMediaItem.getBioID(), aMediaItem.getBioName(),
                    aMediaItem.getMlImgUrl(), aMediaItem.getBoughtDate(), aMediaItem.getMsAcquiredDate(),
                    aMediaItem.getMediaType(), aMediaItem.getMlEnabled(), aMediaItem.getMpItemSortNum(),
                    aMediaItem.getMlPaymentMode(), aMediaItem.getMsPaymentMode(), aMediaItem.getMsType(),
                    aMediaItem.getMsLicenseType(),
                    aMediaItem.getMlDigiDiscount(), aMediaItem.getMsDigiDiscount(), aMediaItem.getMlPriceBeforeDiscount(),
                    aMediaItem.getMsPriceBeforeDiscount(), aMediaItem.getDownPath(), aMediaItem.getMlExpiryDate(),
                    aMediaItem.getMlLicType(), aMediaItem.getRecentlyAdded(), aMsFavorite, aMediaItem.getMsLastShareDate(),
                    aMediaItem.getMsShareCount(), aMediaItem.getMsFrequency(), aMediaItem.getSmsRecurTime(),
                    aMediaItem.getSmsRecurWeekDays(), aMediaItem.getAvailableMem(), aMediaItem.getEmbeddedLogo());
            final long mediaItemRes = dbHelper.InsertUpdateMediaItem(updatedItem);
            Log_D("updateMsFavorite insertRow " + mediaItemRes + " getItemTitle " + aMediaItem.getItemTitle());

            //passsing to activity
            favoriteListener.onUpdateFavorite();
        }

        // ViewHolder starts -----------------------------------------------------------------------------------------

        private class ViewHolder {
            RelativeLayout descLayout;
            TextView descText;
            RelativeLayout categoryLayout;
            TextView searchTitleText, catTitleText;
            RelativeLayout mainLayout, whiteLayout, creditsLayout, menuLayout;
            TextView itemTitleText, authorText, creditsText, freeText, durationText, bottomSpaceText;
            TextView expiresText;
            ImageView mediaImage, playImage, newImage, mediaFlagImage, playlistImage, downloadImage, tickImage, discountImage, favoriteImage, exclusiveImage;
            ProgressBar downloadProgress;
        }

        // ViewHolder ends -----------------------------------------------------------------------------------------

        // updateViewsPurchase method starts ---------------------------------------------------------------------
        private void updateViewsPurchase(RelativeLayout aRlCredit, RelativeLayout aRlMenu, TextView aTvCredit, TextView aTvFree,
                                         TextView aTvAuthor, TextView aTvTitle, TextView aTvDuration, ImageView aImgPlay,
                                         ImageView aIvPlaylist, ImageView aIvType, ImageView aIvNew, ImageView aIvDiscount,
                                         MediaItem aMediaItem, TextView aTvExpires, ImageView aIvFavorite, ImageView aIvExclusive) {
            // Binds the item's expiry label, price, author, locked or free state, type flag, new
            // badge, favorite icon and exclusive badge.
            Log_D("updateViewsPurchase getMlPaymentMode " + aMediaItem.getMlPaymentMode() + " getCredits " + aMediaItem.getCredits());

            //Update expiry date
            String mMsExpiryDate = aMediaItem.getMlExpiryDate();
            if (mMsExpiryDate != null && mMsExpiryDate.length() > 0) {
                Log_E("changeDateFormat getItemId " + aMediaItem.getItemId() + " getMsExpiryDate " + mMsExpiryDate);
                long aExpiresInDays = N21MobileAppInfo.getAccountExpiryDate(mMsExpiryDate);

                // A result of -100000 clears the label, as does a negative count. More than one
                // day shows the grey expires-in text with the count, one day the red tomorrow text
                // and zero the red today text. Example: 5 is filled into the expires-in string.
                if (aExpiresInDays != -100000L) {
                    if (aExpiresInDays > 1) {
                        String aExpiresIn = getResources().getString(R.string.expires_in).replace("{{4}}", aExpiresInDays + "");
                        aTvExpires.setTextColor(getResources().getColor(R.color.text_grey));
                        aTvExpires.setText(aExpiresIn);
                    } else if (aExpiresInDays == 1) {
                        String aExpiringTomorrow = getResources().getString(R.string.expires_tomorrow).replace("{{2}}", aExpiresInDays + "");
                        aTvExpires.setTextColor(getResources().getColor(R.color.red_free));
                        aTvExpires.setText(aExpiringTomorrow);
                    } else if (aExpiresInDays == 0) {
                        aTvExpires.setTextColor(getResources().getColor(R.color.red_free));
                        aTvExpires.setText(getResources().getString(R.string.expires_today));
                    } else {
                        aTvExpires.setText("");
                    }
                } else {
                    aTvExpires.setText("");
                }
            } else {
                aTvExpires.setText("");
            }


            //credits
            if (CheckValues.checkNull(aMediaItem.getMlPaymentMode())) {
                // Payment mode CC shows the price with the profile's currency sign; any other
                // mode, or none, shows it in credits. Example: credits 4 give 4 followed by the
                // currency sign or by the credits word.
                if (aMediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
                    Profile mProfile = dbHelper.getProfile();
                    String currencySign = mProfile.getCurrency();
                    aTvCredit.setText(aMediaItem.getCredits() + " " + currencySign);
                } else {
                    aTvCredit.setText(aMediaItem.getCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                aTvCredit.setText(aMediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }

            if (aMediaItem.getBioName() != null && aMediaItem.getBioName().length() > 0) {
                SpannableString aTvAuthor2 = new SpannableString(aMediaItem.getBioName());
                aTvAuthor2.setSpan(new UnderlineSpan(), 0, aTvAuthor2.length(), 0);
                aTvAuthor.setText(aTvAuthor2);


            } else {
                aTvAuthor.setText("");
            }

            // Computed once and used only for unbought paid items below.
            boolean mlDiscount = N21MobileAppInfo.checkMlMsMpDiscount(aMediaItem.getMlPaymentMode(), aMediaItem.getMlDigiDiscount(), aMediaItem.getMlPriceBeforeDiscount(), aMediaItem.getCredits());
            // PDFs get no duration and PDF icons; other files show the duration and play icons. In
            // both, a credits value of 0 shows the free label and the menu, and a bought item
            // shows the menu with the unlocked icon. Any other item shows the credits button, the
            // discount tag when discounted, and the locked icon.
            if (aMediaItem.getFileExt().equalsIgnoreCase(".pdf")) {
                aTvDuration.setText("");
                aIvPlaylist.setVisibility(View.VISIBLE);
                if (aMediaItem.getCredits().equalsIgnoreCase("0")) {
                    aRlMenu.setVisibility(View.VISIBLE);
                    aRlCredit.setVisibility(View.GONE);
                    aTvFree.setVisibility(View.VISIBLE);
                    aImgPlay.setImageResource(R.drawable.list_pdf);
                } else {
                    aTvFree.setVisibility(View.GONE);
                    if (aMediaItem.getBought().equalsIgnoreCase("Y")) {
                        aRlMenu.setVisibility(View.VISIBLE);
                        aRlCredit.setVisibility(View.GONE);
                        aImgPlay.setImageResource(R.drawable.list_pdf);
                    } else {
                        aRlMenu.setVisibility(View.GONE);
                        aRlCredit.setVisibility(View.VISIBLE);
                        if (mlDiscount) {
                            aIvDiscount.setVisibility(View.VISIBLE);
                        } else {
                            aIvDiscount.setVisibility(View.GONE);
                        }
                        aImgPlay.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                aTvDuration.setText(aMediaItem.getDuration());
                aIvPlaylist.setVisibility(View.VISIBLE);
                if (aMediaItem.getCredits().equalsIgnoreCase("0")) {
                    aRlMenu.setVisibility(View.VISIBLE);
                    aRlCredit.setVisibility(View.GONE);
                    aTvFree.setVisibility(View.VISIBLE);
                    aImgPlay.setImageResource(R.drawable.list_play);
                } else {
                    aTvFree.setVisibility(View.GONE);

                    if (aMediaItem.getBought().equalsIgnoreCase("Y")) {
                        aRlMenu.setVisibility(View.VISIBLE);
                        aRlCredit.setVisibility(View.GONE);
                        aImgPlay.setImageResource(R.drawable.list_play);
                    } else {
                        aRlMenu.setVisibility(View.GONE);
                        aRlCredit.setVisibility(View.VISIBLE);
                        if (mlDiscount) {
                            aIvDiscount.setVisibility(View.VISIBLE);
                        } else {
                            aIvDiscount.setVisibility(View.GONE);
                        }
                        aImgPlay.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }
            aTvTitle.setText(aMediaItem.getItemTitle());

            // A bought item hides the free label even when its credits are 0.
            if (aMediaItem.getBought().equalsIgnoreCase("Y")) {
                aTvFree.setVisibility(View.GONE);
            }

            // The type flag stays focusable so screen readers announce its description, but its
            // click action is removed so it is not announced as a button.
            aIvType.setClickable(true);
            aIvType.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(aIvType, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });
            //Check type
            if (aMediaItem.getFileExt().equalsIgnoreCase(".mp4") || aMediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                aIvType.setImageResource(R.drawable.list_flag_video);
                aIvType.setContentDescription(getResources().getString(R.string.video));
            } else if (aMediaItem.getFileExt().equalsIgnoreCase(".mp3") || aMediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                aIvType.setImageResource(R.drawable.list_flag_audio);
                aIvType.setContentDescription(getResources().getString(R.string.audio));
            } else {
                aIvType.setImageResource(R.drawable.list_flag_pdf);
                aIvType.setContentDescription(getResources().getString(R.string.pdf));
            }

            // A day difference of 15 or less shows the new badge. dateDifference returns -1 for
            // today, a future date or a parse failure, so those show the badge too. Example: 10
            // days old shows it, 20 days old hides it.
            if ((aMediaItem.getDateCreated() == null) || aMediaItem.getDateCreated().length() <= 0 || aMediaItem.getDateCreated().equalsIgnoreCase("null")) {
                aIvNew.setVisibility(View.GONE);
            } else {
                long diff = dateDifference(aMediaItem.getDateCreated());
                if (diff <= 15) {
                    aIvNew.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(aIvNew, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    aIvNew.setVisibility(View.GONE);
                }
            }

            // The favorite icon follows the stored flag: Y is favorite, and anything else or a
            // missing value is unfavorite.
            if (CheckValues.checkNull(aMediaItem.getMsFavorite())) {
                if (aMediaItem.getMsFavorite().equalsIgnoreCase("Y")) {
                    aIvFavorite.setImageResource(R.drawable.favorite);
                    aIvFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    aIvFavorite.setImageResource(R.drawable.unfavorite);
                    aIvFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                aIvFavorite.setImageResource(R.drawable.unfavorite);
                aIvFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }
            // Favoriting is hidden whenever the credits button is shown, that is, for a paid item
            // not yet bought.
            if (aRlCredit.getVisibility() == View.VISIBLE) {
                aIvFavorite.setVisibility(View.GONE);
            } else {
                aIvFavorite.setVisibility(View.VISIBLE);
            }

            //exclusive
            Log_E("MediaListAdapter mMemIdDb: " + memId
                    + " mAvailableMem: " + aMediaItem.getAvailableMem());
            // The exclusive badge needs both ids present and shows when they match, ignoring case.
            if (CheckValues.checkNull(memId) &&
                    CheckValues.checkNull(aMediaItem.getAvailableMem())) {
                if (memId.equalsIgnoreCase(aMediaItem.getAvailableMem())) {
                    aIvExclusive.setVisibility(View.VISIBLE);
                } else {
                    aIvExclusive.setVisibility(View.GONE);
                }
            } else {
                aIvExclusive.setVisibility(View.GONE);
            }
            aIvExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    displayExclusiveDialog();
                }
            });

        }
        // updateViewsPurchase method ends ---------------------------------------------------------------------

        private void displayExclusiveDialog() {
            // The message can be closed only with OK, since the dialog is not cancelable.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.exclusive_to_your_memb)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());

            alertDialogBuilder.create().show();
        }

        /**
         * Takes the date part before T, splits it on dashes, and parses it and today's date with
         * the same yyyy-MM-dd pattern, so both fall at midnight and the difference is in whole
         * days. Returns that count when today is later, otherwise -1, which also covers a
         * ParseException. Example: a date three days before today gives 3.
         */
        private long dateDifference(String aDateString1) {
            long mDayDiff = -1;
            try {
                String[] mDateArr = aDateString1.split("T");
                String[] mExpDate = mDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + mDateArr + " expDateArrVal " + mExpDate);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = myFormat.parse(year + "-" + month + "-" + date);
                Date date2 = myFormat.parse(mExpDate[0] + "-" + mExpDate[1] + "-" + mExpDate[2]);
                if (date1.after(date2)) {
                    long diff = date1.getTime() - date2.getTime();
                    mDayDiff = diff / (1000 * 60 * 60 * 24);
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return mDayDiff;
        }

        // downloadClick method starts ---------------------------------------------------------------------
        private void downloadClick(int aPosition) {
            // Taps are ignored while canDownload is false. An item already queued in downCepIdList
            // only gets a progress toast. With a queue present, getCurrentDownloads returning true
            // opens the confirmation and false shows the limit message. With no queue, the
            // confirmation opens directly.
            if (canDownload) {
                if (isOnline()) {
                    if (DownloadConstants.downList != null) {

                        int currentDownPos = DownloadConstants.downCepIdList.indexOf(items.get(aPosition).getItemId());
                        if (currentDownPos != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            boolean mCurrentDownload = N21MobileAppInfo.getCurrentDownloads(context);
                            if (mCurrentDownload) {
                                canDownload = false;
                                dialogMethod(aPosition);
                            } else {
                                SharedPreferences pref = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
                                // The limit defaults to 3 when none is stored, and a limit of 1
                                // uses the singular message. Example: a stored 5 is filled into
                                // the plural text.
                                int downLimitVal = 3;
                                if (pref.contains("Download_Limit")) {
                                    downLimitVal = pref.getInt("Download_Limit", 3);
                                    Log_E("MediaListActivity downloadClick else downLimitVal " + downLimitVal);
                                }
                                if(downLimitVal==1){
                                    String strDisplay = getResources().getString(R.string.download_limit_exceeds1);
                                    strDisplay = N21MobileAppInfo.replaceDownloadLimit1(strDisplay, downLimitVal);
                                    DisplayToast(strDisplay);
                                }else {
                                    String strDisplay = getResources().getString(R.string.download_limit_exceeds);
                                    strDisplay = N21MobileAppInfo.replaceDownloadLimit5(strDisplay, downLimitVal);
                                    DisplayToast(strDisplay);
                                }
                            }
                        }
                    } else {
                        canDownload = false;
                        dialogMethod(aPosition);
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }
        // downloadClick method ends ---------------------------------------------------------------------

        // dialogMethod method starts ---------------------------------------------------------------------

        public void dialogMethod(final int position) {
            // On confirm, PDFs first fetch an SSO signature and then queue the download. For other
            // files, an existing local file for the same media key is reused when the database has
            // one; otherwise a signed URL is requested. Cancel allows downloads again.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MediaListActivity.this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.Download));
            alertDialogBuilder.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface aDialog, int id) {
                    aDialog.dismiss();
                    if (items.get(position).getFileExt().equalsIgnoreCase(".pdf") || items.get(position).getFileExt().equalsIgnoreCase(".PDF")) {
                        DisplayToast(getResources().getString(R.string.download_notification));
                        progressLayout.setVisibility(View.VISIBLE);
                        getSSOSignPDFOrMlPurchase(position, true);
                    } else {
                        DownloadMedia mDownMediaList = dbHelper.getDownloadsByMedia(items.get(position).getMediaKey());
                        int downloadCount = mDownMediaList.getMediaCount();
                        Log_D("dialogMethod mediaCount " + downloadCount);
                        // A count above 0 means a file for this media key is already stored. It is
                        // recorded as a media-library download with that path and the current
                        // local time, without any network call, and the refresh then shows the
                        // tick.
                        if (downloadCount > 0) {
                            Downloads mDownloads = mDownMediaList.getDownload();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String date = df.format(Calendar.getInstance().getTime());
                            N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), items.get(position).getItemTitle(), items.get(position).getItemId(), items.get(position).getMediaKey(), DownloadConstants.DownCategory_MediaLib, mDownloads.getDownloadPath(), date, "true");
                            UpdateUIList();
                            canDownload = true;
                        } else {
                            DisplayToast(getResources().getString(R.string.download_notification));
                            progressLayout.setVisibility(View.VISIBLE);
                            requestDownloadUrl(position);
                        }
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface aDialog, int id) {
                    canDownload = true;
                    aDialog.cancel();
                }
            });

            alertDialogBuilder.create().show();
        }

        // dialogMethod method ends ---------------------------------------------------------------------

        // initiatePdfDownload method starts ---------------------------------------------------------------------
        private void initiatePdfDownload(int position) {
            // Queues a PDF download. The map carries the keys that updateDownloading and the
            // download service read, and FileUrl is the constant PdfURL, unlike the signed URL
            // queued by requestDownloadUrl.
            String mItemIdTemp = items.get(position).getItemId();
            HashMap<String, String> map = new HashMap<>();
            map.put("FileID", mItemIdTemp);
            map.put("MediaKey", items.get(position).getMediaKey());
            map.put("Category", DownloadConstants.DownCategory_MediaLib);
            map.put("FileUrl", "PdfURL");
            map.put("Title", items.get(position).getItemTitle());
            map.put("Progress", "0");
            map.put("Position", "0");
            map.put("Notification", "0");
            map.put("Status", "false");

            // downList, downCepIdList and downTrueList are appended together, so one index refers
            // to the same download in all three. They are created together when downList is
            // absent, and downComplete is reset to 0 in either case.
            if (DownloadConstants.downList == null) {
                DownloadConstants.downList = new ArrayList<>();
                DownloadConstants.downList.add(map);
                DownloadConstants.downCepIdList = new ArrayList<>();
                DownloadConstants.downCepIdList.add(mItemIdTemp);
                DownloadConstants.downTrueList = new ArrayList<>();
                DownloadConstants.downTrueList.add(false);
                DownloadConstants.downComplete = 0;
                Log_E("MediaListActivity initiatePdfDownload creating new HomePage.downList " + map);
            } else {
                DownloadConstants.downList.add(map);
                DownloadConstants.downCepIdList.add(mItemIdTemp);
                DownloadConstants.downTrueList.add(false);
                DownloadConstants.downComplete = 0;
                Log_E("MediaListActivity initiatePdfDownload adding to old HomePage.downList " + map);
            }
            // The new entry is the last one, and its index tells the service which entry to start.
            // Example: two entries already queued make the new index 2.
            int downPosition = DownloadConstants.downList.size() - 1;
            Log_E("MediaListActivity initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPosition + " " + DownloadConstants.downList.size());
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            intent.putExtra("downList_position", downPosition);
            // From API level O, the service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            // Polling starts if no timer runs, and the rows are redrawn so the new entry shows as
            // downloading.
            if (DownloadConstants.downList != null && refreshTimer == null) {
                startTimer();
            }

            notifyDataSetChanged();
            canDownload = true;
        }

        // initiatePdfDownload method ends ---------------------------------------------------------------------

        // requestDownloadUrl method starts ---------------------------------------------------------------------

        protected void requestDownloadUrl(final int position) {
            // Created on the main thread from the dialog click, so its messages are handled there.
            // The string IOException is the connection's failure answer and shows the internet
            // message.
            Handler aDownFileHandler = new Handler() {
                public void handleMessage(Message aMsg) {
                    try {
                        String aErrorStatus;
                        String msgString = (String) aMsg.obj;
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            canDownload = true;
                        } else {
                            try {
                                JSONObject aJsonMaster = new JSONObject(msgString);
                                if (aJsonMaster.has("Status")) {
                                    String aStatus = aJsonMaster.getString("Status");
                                    Log_D("MediaListActivity downFileHandler status " + aStatus);
                                    // AD01 carries the file URL, which is queued exactly as in
                                    // initiatePdfDownload. Every other status shows the generic
                                    // error with the status code put in for {{XXXX}}, and an
                                    // unknown code also stores an empty value for the in-app
                                    // update last-check date.
                                    if (aStatus.equalsIgnoreCase("AD01")) {
                                        String strFileUrl = aJsonMaster.getString("FileUrl");
                                        Log_D("MediaListActivity downFileHandler strFileUrl " + strFileUrl);
                                        String itemId = items.get(position).getItemId();
                                        String mediaKey = items.get(position).getMediaKey();

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("FileID", itemId);
                                        map.put("MediaKey", mediaKey);
                                        map.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        map.put("FileUrl", strFileUrl);
                                        map.put("Title", items.get(position).getItemTitle());
                                        map.put("Progress", "0");
                                        map.put("Position", "0");
                                        map.put("Notification", "0");
                                        map.put("Status", "false");

                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<>();
                                            DownloadConstants.downList.add(map);
                                            DownloadConstants.downComplete = 0;
                                            DownloadConstants.downCepIdList = new ArrayList<>();
                                            DownloadConstants.downCepIdList.add(itemId);
                                            DownloadConstants.downTrueList = new ArrayList<>();
                                            DownloadConstants.downTrueList.add(false);
                                        } else {
                                            DownloadConstants.downList.add(map);
                                            DownloadConstants.downCepIdList.add(itemId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                        }
                                        int downPosition = DownloadConstants.downList.size() - 1;
                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        if (DownloadConstants.downList != null && refreshTimer == null) {
                                            startTimer();
                                        }
                                        notifyDataSetChanged();
                                    } else if (aStatus.equalsIgnoreCase("AD02")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD03")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD04")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD05")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD06")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD07")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else if (aStatus.equalsIgnoreCase("AD08")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                    } else {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                // After any parsed answer, including one without a Status key, the
                                // progress overlay hides and downloads are allowed again.
                                progressLayout.setVisibility(View.INVISIBLE);
                                canDownload = true;

                            } catch (JSONException e) {
                                Log_D("MediaListActivity downFileHandler  JSONException " + e);
                                progressLayout.setVisibility(View.INVISIBLE);
                                canDownload = true;
                            }
                        }
                    } catch (NullPointerException ex) {
                        // A null response, sent when the request thread failed, lands here and is
                        // only logged.
                        Log_E("MediaListActivity downFileHandler  NullPointerException " + ex);
                    }
                }
            };
            // The request runs off the main thread with the item's UUID, extension and chosen
            // download quality. The response, or null after an exception, is always sent to the
            // handler.
            new Thread() {
                public void run() {
                    String aMsgString = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mediaUUID = items.get(position).getMediaUUID();
                        String mFileExt = items.get(position).getFileExt();
                        Log_D("MediaListActivity downFileHandler thread mMediaUUID  " + mediaUUID + " mFileExt " + mFileExt);
                        String strUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("MediaListActivity downFileHandler mQuality " + mQuality);
                        aMsgString = myHttpSecureConnection.getSignedUrl(strUrl, installationId, mediaUUID, "ML", mFileExt, "D", mQuality);

                    } catch (Exception e) {
                        Log_E("MediaListActivity downFileHandler thread Exception " + e);
                    }
                    Message msg = aDownFileHandler.obtainMessage(1, aMsgString);
                    aDownFileHandler.sendMessage(msg);
                }
            }.start();
        }
        // requestDownloadUrl method ends ---------------------------------------------------------------------

        // purchaseItem method starts ---------------------------------------------------------------------

        protected void purchaseItem(MediaItem aMediaItem, int aPosition) {
            // Handles the credit purchase answer on the main thread, in the same way as the
            // download handler.
            Handler aPurchaseHandler = new Handler() {
                public void handleMessage(Message aMsg) {
                    try {
                        String msgString = (String) aMsg.obj;
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                        } else {
                            try {
                                JSONObject aJsonMaster = new JSONObject(msgString);
                                String aErrorStatus;
                                if (aJsonMaster.has("Status")) {
                                    String aStatus = aJsonMaster.getString("Status");
                                    Log_D("MediaListActivity purchaseItem  status " + aStatus);

                                    // AL01 means the purchase went through. The item is stored as
                                    // bought, with an empty download path and licence type and the
                                    // returned expiry date. The credit balance is saved, the
                                    // refresh flag is set and the list reloads.
                                    if (aStatus.equalsIgnoreCase("AL01")) {
                                        // response after purchase
                                        String mCreditsBalance = aJsonMaster.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);

                                        String mAcquireStatus = "";
                                        if (aJsonMaster.has("AcquireStatus")) {
                                            mAcquireStatus = aJsonMaster.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);

                                        String mMLExpiryDate = "";
                                        if (aJsonMaster.has("AcquireStatus")) {
                                            mMLExpiryDate = aJsonMaster.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);


                                        MediaItem updatedItem = new MediaItem(aMediaItem.getLastUploaded(),
                                                "Y",
                                                aMediaItem.getMediaSku(),
                                                aMediaItem.getDuration(),
                                                aMediaItem.getSortPriority(),
                                                aMediaItem.getMediaKey(),
                                                aMediaItem.getDateCreated(),
                                                aMediaItem.getLastFileUpdated(),
                                                aMediaItem.getLastUpdated(),
                                                aMediaItem.getItemId(),
                                                aMediaItem.getMediaCatId(),
                                                aMediaItem.getItemTitle(),
                                                aMediaItem.getFileType(),
                                                aMediaItem.getCredits(),
                                                aMediaItem.getItemDesc(),
                                                aMediaItem.getIsActive(),
                                                aMediaItem.getFileExt(),
                                                aMediaItem.getMsCredits(),
                                                aMediaItem.getMsEnabled(),
                                                aMediaItem.getMsLicensed(),
                                                aMediaItem.getMsExpiryDate(),
                                                aMediaItem.getMediaUUID(),
                                                aMediaItem.getBioID(),
                                                aMediaItem.getBioName(),
                                                aMediaItem.getMlImgUrl(),
                                                aMediaItem.getBoughtDate(),
                                                aMediaItem.getMsAcquiredDate(),
                                                aMediaItem.getMediaType(),
                                                aMediaItem.getMlEnabled(),
                                                aMediaItem.getMpItemSortNum(),
                                                aMediaItem.getMlPaymentMode(),
                                                aMediaItem.getMsPaymentMode(),
                                                aMediaItem.getMsType(),
                                                aMediaItem.getMsLicenseType(),
                                                aMediaItem.getMlDigiDiscount(),
                                                aMediaItem.getMsDigiDiscount(),
                                                aMediaItem.getMlPriceBeforeDiscount(),
                                                aMediaItem.getMsPriceBeforeDiscount(),
                                                "",
                                                mMLExpiryDate, "",
                                                aMediaItem.getRecentlyAdded(),
                                                aMediaItem.getMsFavorite(), aMediaItem.getMsLastShareDate(),
                                                aMediaItem.getMsShareCount(), aMediaItem.getMsFrequency(),
                                                aMediaItem.getSmsRecurTime(), aMediaItem.getSmsRecurWeekDays(),
                                                aMediaItem.getAvailableMem(), aMediaItem.getEmbeddedLogo());
                                        final long mediaItemRes = dbHelper.InsertUpdateMediaItem(updatedItem);
                                        Log_D("purchaseItem insertRow " + mediaItemRes);

                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);

                                        N21MobileAppInfo.refreshMediaItem = true;
                                        loadMediaItems();
                                        UpdateAdapterList();
                                        // AcquireStatus Licensed picks the licensed success
                                        // message; any other value, or none, picks the plain one.
                                        if (mAcquireStatus != null && mAcquireStatus.length() > 0) {
                                            if (mAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL02")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL03")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL05")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL07")) {
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL08")) {
                                        // response after already purchased
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        // An already-bought item triggers an item-details request,
                                        // and the overlay stays until onMLItemDetailsResponse
                                        // hides it.
                                        callMLItemDetailsApi(installationId, languageCode, aMediaItem.getItemId());
                                    } else if (aStatus.equalsIgnoreCase("AL09")) {
                                        // response when credits mismatch
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        // A price mismatch stores the server's ItemCredits on the
                                        // item and reloads, so the row and the next attempt use
                                        // that price.
                                        String mItemCredits = aJsonMaster.getString("ItemCredits");
                                        MediaItem updatedItem = new MediaItem(aMediaItem.getLastUploaded(),
                                                aMediaItem.getBought(),
                                                aMediaItem.getMediaSku(),
                                                aMediaItem.getDuration(),
                                                aMediaItem.getSortPriority(),
                                                aMediaItem.getMediaKey(),
                                                aMediaItem.getDateCreated(),
                                                aMediaItem.getLastFileUpdated(),
                                                aMediaItem.getLastUpdated(),
                                                aMediaItem.getItemId(),
                                                aMediaItem.getMediaCatId(),
                                                aMediaItem.getItemTitle(),
                                                aMediaItem.getFileType(),
                                                mItemCredits,
                                                aMediaItem.getItemDesc(),
                                                aMediaItem.getIsActive(),
                                                aMediaItem.getFileExt(),
                                                aMediaItem.getMsCredits(),
                                                aMediaItem.getMsEnabled(),
                                                aMediaItem.getMsLicensed(),
                                                aMediaItem.getMsExpiryDate(),
                                                aMediaItem.getMediaUUID(),
                                                aMediaItem.getBioID(),
                                                aMediaItem.getBioName(),
                                                aMediaItem.getMlImgUrl(),
                                                aMediaItem.getBoughtDate(),
                                                aMediaItem.getMsAcquiredDate(),
                                                aMediaItem.getMediaType(),
                                                aMediaItem.getMlEnabled(),
                                                aMediaItem.getMpItemSortNum(),
                                                aMediaItem.getMlPaymentMode(),
                                                aMediaItem.getMsPaymentMode(),
                                                aMediaItem.getMsType(),
                                                aMediaItem.getMsLicenseType(),
                                                aMediaItem.getMlDigiDiscount(),
                                                aMediaItem.getMsDigiDiscount(),
                                                aMediaItem.getMlPriceBeforeDiscount(),
                                                aMediaItem.getMsPriceBeforeDiscount(),
                                                aMediaItem.getMsLastShareDate(),
                                                aMediaItem.getMsShareCount(),
                                                "",
                                                aMediaItem.getMsFrequency(),
                                                aMediaItem.getSmsRecurTime(),
                                                aMediaItem.getSmsRecurWeekDays(),
                                                aMediaItem.getRecentlyAdded(),
                                                aMediaItem.getAvailableMem(), aMediaItem.getEmbeddedLogo());
                                        final long mediaItemRes = dbHelper.InsertUpdateMediaItem(updatedItem);
                                        Log_D("purchaseItem response AL09 insertRow " + mediaItemRes);

                                        loadMediaItems();
                                        UpdateAdapterList();
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (aStatus.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Unknown codes show the generic error and store an empty
                                        // value for the in-app update last-check date.
                                        aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                        aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                        DisplayToast(aErrorStatus);
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse or index error shows a generic message.
                                Log_D("MediaListActivity purchaseItem  JSONException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MediaListActivity purchaseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch (Exception e) {
                        Log_D("MediaListActivity purchaseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The request sends the item's UUID and the credits value currently stored for it.
            new Thread() {
                public void run() {
                    String aMsgString = null;
                    MyHttpSecureConnection MyHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = aMediaItem.getMediaUUID();
                        String strUrl = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        String mItemCredits = aMediaItem.getCredits();
                        Log_D("MediaListActivity purchaseItem thread mMediaUUID  " + mMediaUUID + " mItemCredits " + mItemCredits + " " + strUrl);
                        aMsgString = MyHttpSecureConnection.mlPurchase(strUrl, installationId, mMediaUUID, mItemCredits);
                    } catch (Exception e) {
                        Log_E("MediaListActivity purchaseItem thread Exception " + e);
                    }
                    Message aMsg = aPurchaseHandler.obtainMessage(1, aMsgString);
                    aPurchaseHandler.sendMessage(aMsg);
                }
            }.start();
        }

        // purchaseItem method ends ---------------------------------------------------------------------

        // getSSOSignPDFOrMlPurchase method starts ---------------------------------------------------------------------
        private void getSSOSignPDFOrMlPurchase(final int position, final boolean bPdfDownload) {
            // Bound to the main looper explicitly. AE01 stores the returned MobAppSigID. Then
            // either a PDF download is queued, or, for a CC purchase, a web purchase link is built
            // from the country URL, the signature and the item's UUID and handed to ACTION_VIEW.
            Handler mSignedUrlHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message aMsg) {
                    try {
                        String aErrorStatus;
                        String msgString = (String) aMsg.obj;
                        Log_D("getSSOSign msgString received");

                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {
                            JSONObject aJsonMaster = new JSONObject(msgString);
                            if (aJsonMaster.has("Status")) {
                                String aStatus = aJsonMaster.getString("Status");
                                Log_D("getSSOSign status " + aStatus);
                                if (aStatus.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = aJsonMaster.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID received");
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(position);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call MlPurchase");
                                        try {
                                            Profile mProfile = dbHelper.getProfile();
                                            String mCounUrl = mProfile.getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);
                                            String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode + "&" + ApiConstants.web_P1 + items.get(position).getMediaUUID();
                                            Log_D("getSSOSignPDFOrMlPurchase url built");
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + e);
                                            progressLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (aStatus.equalsIgnoreCase("AE02")) {
                                    aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                    aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                    DisplayToast(aErrorStatus);
                                } else if (aStatus.equalsIgnoreCase("AE03")) {
                                    aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                    aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                    DisplayToast(aErrorStatus);
                                } else if (aStatus.equalsIgnoreCase("AE04")) {
                                    aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                    aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                    DisplayToast(aErrorStatus);
                                } else {
                                    aErrorStatus = getResources().getString(R.string.api_unexpected_error);
                                    aErrorStatus = aErrorStatus.replace("{{XXXX}}", aStatus);
                                    DisplayToast(aErrorStatus);
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                }
                            }
                        }
                        // The overlay hides after every handled answer, including the IOException
                        // answer.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // Fetches the SSO signature off the main thread. Null is sent after an exception, and
            // the handler's catch logs it.
            new Thread() {
                public void run() {
                    String aMsgString = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String strUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        aMsgString = myHttpSecureConnection.getSSOSign(strUrl, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }
                    Message msg = mSignedUrlHandler.obtainMessage(1, aMsgString);
                    mSignedUrlHandler.sendMessage(msg);
                }
            }.start();
        }


        // getSSOSignPDFOrMlPurchase method ends ---------------------------------------------------------------------

        // Create New playlist Dialog starts ---------------------------------------------------------
        protected void showNewPlaylistDialog(final String aItemId) {
            // Opens the dialog that asks for a new playlist name and adds the item to the new
            // playlist.
            AlertDialog.Builder builder = new AlertDialog.Builder(MediaListActivity.this);
            // Get the layout inflater
            LayoutInflater inflater = LayoutInflater.from(MediaListActivity.this);
            @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_new_playlist, null);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(view);
            final EditText editText = view.findViewById(R.id.dialog_new_playlist_editText_name);

            // The OK button gets no listener here and a real one after show, because a builder
            // listener would close the dialog on every tap; this way an empty or duplicate name
            // leaves it open. getButton returns the button only after show.
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.cancel();
                }
            });
            final AlertDialog aDialog = builder.create();
            aDialog.show();
            Button buttonPositive = aDialog.getButton(Dialog.BUTTON_POSITIVE);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mName = editText.getEditableText().toString().trim();
                    if (mName.length() > 0) {
                        Log_D("addDialog strName " + mName + " playListNames " + playListNames);
                        // Only a true result, the name accepted as new, creates the playlist.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(mName, playListNames);
                        if (bVal) {
                            PlayList mPlayList = new PlayList(mName, "");
                            long id1 = dbHelper.InsertUpdatePlaylist(mPlayList);
                            Log_D("addDialog new playlist id " + id1 + " checkDuplicatePlayList bVal " + bVal);
                            getPlayListValues();

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String date = df.format(Calendar.getInstance().getTime());
                            // The new playlist's row id, narrowed to int, becomes the playlist id
                            // of the first item added to it.
                            int id = (int) id1;
                            PlayItem mPlayItem = new PlayItem(id, DownloadConstants.DownCategory_MediaLib, date, aItemId);
                            dbHelper.InsertDeletePlayItem(mPlayItem);

                            // The caches are reread, so the next picker and the row's playlist
                            // icon include the new list.
                            getPlayListValues();
                            getPlayItemIds();

                            adapter.notifyDataSetChanged();
                            aDialog.dismiss();
                        } else {
                            Log_D("MediaListActivity addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }
                }
            });
        }
        // Create New playlist Dialog ends -----------------------------------------------------------

        // DialogPlaylist starts -----------------------------------------------------------------------
        private void DialogPlaylist(final String aItemId) {
            // Shows a picker of playlists for one item. The check flags live in the activity's
            // playLists list, which ItemsMediaAdapter and row taps rewrite. OK turns each flag
            // into an insert or a delete of the play item.
            Log_D(LOGTAG + " DialogPlaylist itemId " + aItemId);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(MediaListActivity.this).inflate(R.layout.dialog_playlist, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MediaListActivity.this);
            dialogBuilder.setView(view);
            final ImageView addImage = view.findViewById(R.id.dialog_playlist_imageView_add);
            // This local listView hides the activity's list view field inside this method.
            final ListView listView = view.findViewById(R.id.dialog_playlist_listView);

            if (playLists != null) {
                // The adapter receives the activity's list object itself, so flag changes made
                // through either reference are seen by the OK handler.
                ItemsMediaAdapter adapter = new ItemsMediaAdapter(getApplicationContext(), playLists, aItemId, DownloadConstants.DownCategory_MediaLib);
                listView.setAdapter(adapter);
            }
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    // The picker closes before the name dialog opens; that dialog then adds the
                    // item to the new playlist.
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                    showNewPlaylistDialog(aItemId);
                }
            });
            dialogBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Log_D("DialogPlaylist arrPlayList " + playLists.size());
                    // Checked playlists get a play item stamped with the current time, and
                    // unchecked ones have it deleted.
                    for (int i = 0; i < playLists.size(); i++) {
                        int mPlayListId = playLists.get(i).getPlayListId();
                        Log_D("MediaListActivity DialogPlaylist mPlayListId " + mPlayListId + " " + i + " check value " + playLists.get(i).getCheck());
                        if (playLists.get(i).getCheck().equalsIgnoreCase("true")) {
                            Log_D("MediaListActivity DialogPlaylist insert playlist " + i + " itemId " + aItemId);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String date = df.format(Calendar.getInstance().getTime());
                            PlayItem mPlayItem = new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, date, aItemId);
                            dbHelper.InsertDeletePlayItem(mPlayItem);
                        } else {
                            Log_D("MediaListActivity DialogPlaylist not update delete value " + i + " itemId " + aItemId);
                            PlayItem mPlayItem = new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", aItemId);
                            dbHelper.DeletePlayItem(mPlayItem);
                        }
                    }
                    getPlayListValues();
                    getPlayItemIds();

                    // Outside the block above, adapter names the activity's MediaListAdapter,
                    // which the rebuild just replaced, so the new instance is the one notified.
                    UpdateAdapterList();
                    adapter.notifyDataSetChanged();

                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long l) {
                    CheckedTextView tvCheckBox = aView.findViewById(R.id.row_playlist_checkTextView);
                    // toggle returns the new state, which is written back as the playlist's check
                    // flag at the tapped position.
                    boolean bVal = toggle(tvCheckBox);

                    if (bVal) {
                        Log_D("MediaListActivity DialogPlaylist true " + aPosition);
                        playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), "true"));
                    } else {
                        playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), "false"));
                        Log_D("MediaListActivity DialogPlaylist false " + aPosition);
                    }
                }
            });
            playlistDialog = dialogBuilder.create();
            playlistDialog.show();
        }

        // DialogPlaylist ends -----------------------------------------------------------------------

        // ItemsMediaAdapter starts -----------------------------------------------------------------------------------------------------------

        private class ItemsMediaAdapter extends BaseAdapter {
            private LayoutInflater inflater = null;
            List<PlayList> playLists;
            String itemId;
            private final Context mContext;
            private final String mPlayCategory;


            /**
             * Rows of playlist names with checkboxes for one item. Each row's check flag starts
             * from the database.
             */
            public ItemsMediaAdapter(Context context, List<PlayList> playLists, String aItemId, String aPlayCategory) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.mContext = context;
                this.playLists = playLists;
                this.itemId = aItemId;
                this.mPlayCategory = aPlayCategory;

                // A play-item count of 1 means the item is already in that playlist, so its flag
                // starts as true.
                for (int i = 0; i < this.playLists.size(); i++) {
                    PlayItem mPlayItem = new PlayItem(this.playLists.get(i).getPlayListId(), mPlayCategory, "", itemId);
                    int valCount = dbHelper.getPlayItemCount(mPlayItem);
                    if (valCount == 1) {
                        this.playLists.set(i, new PlayList(this.playLists.get(i).getPlayListId(), this.playLists.get(i).getPlayListName(), "true"));
                    } else {
                        this.playLists.set(i, new PlayList(this.playLists.get(i).getPlayListId(), this.playLists.get(i).getPlayListName(), "false"));
                    }
                }
            }

            @Override
            public int getCount() {
                return playLists.size();
            }

            @Override
            public Object getItem(int aPosition) {
                return aPosition;
            }

            @Override
            public long getItemId(int aPosition) {
                return aPosition;
            }


            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                View rowView = aConvertView;
                ViewHolder viewHolder;
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.row_playlist_check, aParent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox = rowView.findViewById(R.id.row_playlist_checkTextView);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) rowView.getTag();
                }

                viewHolder.checkBox.setText(playLists.get(aPosition).getPlayListName());


                // With only one playlist, its row is checked and flagged true in both lists each
                // time it is drawn.
                if (playLists.size() == 1) {
                    MediaListActivity.this.playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), "true"));
                    playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), "true"));
                    viewHolder.checkBox.setChecked(true);
                } else {
                    PlayItem mPlayItem = new PlayItem(playLists.get(aPosition).getPlayListId(), mPlayCategory, "", itemId);
                    int valCount = dbHelper.getPlayItemCount(mPlayItem);
                    Log_E("ItemsMediaAdapter playlist id " + playLists.get(aPosition).getPlayListId() + " playlist name " + playLists.get(aPosition).getPlayListName() + " itemIdIndex  " + itemId + " ");
                    Log_D("ItemsMediaAdapter playlist name " + playLists.get(aPosition).getPlayListName() + " check status   " + MediaListActivity.this.playLists.get(aPosition).getCheck());
                    // Both count branches take the box state from the stored flag and write it
                    // back, so taps made in the dialog survive redraws. A count other than 0 or 1
                    // leaves the recycled box unchanged.
                    if (valCount == 1) {
                        boolean bTemp = playLists.get(aPosition).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = bTemp ? "true" : "false";
                        viewHolder.checkBox.setChecked(bTemp);
                        Log.i(TAG, LOGTAG + "ItemsMediaAdapter checked at position " + aPosition + " valCount  " + valCount + " " + playLists.get(aPosition).getPlayListName() + " mCheckStatus " + mCheckStatus);
                        MediaListActivity.this.playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), mCheckStatus));
                        playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), mCheckStatus));
                    } else if (valCount == 0) {
                        boolean bTemp = playLists.get(aPosition).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = bTemp ? "true" : "false";
                        viewHolder.checkBox.setChecked(bTemp);
                        MediaListActivity.this.playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), mCheckStatus));
                        playLists.set(aPosition, new PlayList(playLists.get(aPosition).getPlayListId(), playLists.get(aPosition).getPlayListName(), mCheckStatus));
                        Log_D("MediaListActivity ItemsMediaAdapter not checked at position " + aPosition + " valCount  " + valCount + " " + playLists.get(aPosition).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    }
                }

                return rowView;
            }


            private class ViewHolder {
                CheckedTextView checkBox;
            }
        }
        // ItemsMediaAdapter ends -----------------------------------------------------------------------------------------------------------

        // purchase dialog starts ---------------------------------------------------------------------------------
        public void purchaseDialog(final MediaItem aItem, final int position) {
            // The message depends on MlLicType parsed as an int. Above 1, the day count is filled
            // into the licence text; exactly 1 uses the one-day text; anything else uses the plain
            // confirmation. Example: 30 is filled in as 30. On confirm, payment mode CC goes to
            // the web purchase through the SSO signature, and any other mode buys with credits in
            // the app.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MediaListActivity.this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.acquire));
            String mMessage;
            int valCount = 0;
            if (CheckValues.checkNull(aItem.getMlLicType())) {
                valCount = Integer.parseInt(aItem.getMlLicType());
            }
            if (CheckValues.checkNull(aItem.getMlLicType()) && valCount > 1) {
                mMessage = getResources().getString(R.string.ml_license_alert).replace("{{30}}", "" + aItem.getMlLicType());
            } else if (CheckValues.checkNull(aItem.getMlLicType()) && valCount == 1) {
                mMessage = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", "" + aItem.getMlLicType());
            } else {
                mMessage = getResources().getString(R.string.acquire_confirm);
            }
            alertDialogBuilder.setMessage(mMessage).setCancelable(false).setPositiveButton(getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    progressLayout.setVisibility(View.VISIBLE);
                    if (CheckValues.checkNull(aItem.getMlPaymentMode())) {
                        if (aItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
                            getSSOSignPDFOrMlPurchase(position, false);
                        } else {
                            purchaseItem(aItem, position);
                        }
                    } else {
                        purchaseItem(aItem, position);
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // purchase dialog ends ---------------------------------------------------------------------------------

        // check to play method starts ---------------------------------------------------------------------------------

        private void checkToPlay(int position, ImageView aIvDownload, ImageView aIvFavorite) {
            // Free or bought items play; other items open the detail screen.
            MediaItem aItem = items.get(position);
            if (aItem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, aItem, aIvDownload);
            } else {
                if (aItem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, aItem, aIvDownload);
                } else {
                    callItemDetails(position, aIvDownload, aIvFavorite);
                }
            }
        }
        // check to play method ends ---------------------------------------------------------------------------------

        // checkOnlinePlayer method starts ---------------------------------------------------------------------------------

        private void checkOnlinePlayer(int aPosition, MediaItem aItem, ImageView aIvDownload) {
            boolean bDownload = aIvDownload.getVisibility() == View.VISIBLE;
            // A visible download button means there is no local file, so playback needs a
            // connection.
            if (bDownload) {
                if (isOnline()) {
                    // not downloaded, playing online
                    callPdfPlayer(aPosition, aItem, aIvDownload);
                } else {
                    // No internet connection
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                // downloaded, playing from the local path
                callPdfPlayer(aPosition, aItem, aIvDownload);
            }
        }

        // checkOnlinePlayer method ends ---------------------------------------------------------------------------------

        // callPdfPlayer method starts ---------------------------------------------------------------------------------

        private void callPdfPlayer(int aPosition, MediaItem aItem, ImageView aIvDownload) {
            // The download-button state is passed as the Download extra together with DownPath,
            // and the target screen is chosen by file extension.
            boolean bDownload = aIvDownload.getVisibility() == View.VISIBLE;
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, aItem.getDownPath());

            if (aItem.getFileExt().equalsIgnoreCase(".mp4") || aItem.getFileExt().equalsIgnoreCase(".MP4")) {
                // stopOldVideoPlayer runs with this item id first. When it returns false, the
                // player starts with the new-task and single-top flags.
                boolean bFileVersion = N21MobileAppInfo.stopOldVideoPlayer(MediaListActivity.this, aItem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", aItem);
                intent.putExtra("FileDetail", new CepFiles());
                if (!bFileVersion) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (aItem.getFileExt().equalsIgnoreCase(".mp3") || aItem.getFileExt().equalsIgnoreCase(".MP3")) {
                // stopOldAudioPlayer runs with this item id before the audio player starts, marked
                // as not started from the shortcut.
                N21MobileAppInfo.stopOldAudioPlayer(MediaListActivity.this, aItem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", aItem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (aItem.getFileExt().equalsIgnoreCase(".pdf") || aItem.getFileExt().equalsIgnoreCase(".PDF")) {
                Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", aItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        // callPdfPlayer method ends ---------------------------------------------------------------------------------

        private void updateDownloads(String aItemIdTemp, int aPosition, ImageView aIvDownload, ImageView tickImage, ProgressBar aPbDownloadProgress) {
            // Decides a row's downloaded state. A match in downIds replaces the row's item with a
            // copy whose DownPath is the media folder joined with the stored relative path, shows
            // the tick, and hides the download button and progress. With no completed downloads at
            // all, the icons keep their recycled state.
            if (downIds.size() > 0) {
                int pos = downIds.indexOf(aItemIdTemp);
                if (pos != -1) {
                    Log_E("MediaListActivity updateDownloads matched at array " + pos + " position " + aPosition + " value " + downIds.get(pos) + " mItemIdTemp " + aItemIdTemp);

                    File mMediaLibFolder = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "MediaListActivity updateDownloads mMediaFilePath  " + mMediaLibFolder.toString() + "/" + downList.get(pos).getDownloadPath());

                    MediaItem aItem = this.items.get(aPosition);
                    this.items.set(aPosition, new MediaItem(aItem.getLastUploaded(),
                            aItem.getBought(),
                            aItem.getMediaSku(),
                            aItem.getDuration(),
                            aItem.getSortPriority(),
                            aItem.getMediaKey(),
                            aItem.getDateCreated(),
                            aItem.getLastFileUpdated(),
                            aItem.getLastUpdated(),
                            aItem.getItemId(),
                            aItem.getMediaCatId(),
                            aItem.getItemTitle(),
                            aItem.getFileType(),
                            aItem.getCredits(),
                            aItem.getItemDesc(),
                            aItem.getIsActive(),
                            aItem.getFileExt(),
                            aItem.getMsCredits(),
                            aItem.getMsEnabled(),
                            aItem.getMsLicensed(),
                            aItem.getMsExpiryDate(),
                            aItem.getMediaUUID(),
                            aItem.getBioID(),
                            aItem.getBioName(),
                            aItem.getMlImgUrl(),
                            aItem.getBoughtDate(),
                            aItem.getMsAcquiredDate(),
                            aItem.getMediaType(),
                            aItem.getMlEnabled(),
                            aItem.getMpItemSortNum(),
                            aItem.getMlPaymentMode(),
                            aItem.getMsPaymentMode(),
                            aItem.getMsType(),
                            aItem.getMsLicenseType(),
                            aItem.getMlDigiDiscount(),
                            aItem.getMsDigiDiscount(),
                            aItem.getMlPriceBeforeDiscount(),
                            aItem.getMsPriceBeforeDiscount(),
                            mMediaLibFolder.toString() + "/" + downList.get(pos).getDownloadPath(), aItem.getMlExpiryDate(),
                            aItem.getMlLicType(),
                            aItem.getRecentlyAdded(),
                            aItem.getMsFavorite(), aItem.getMsLastShareDate(),
                            aItem.getMsShareCount(), aItem.getMsFrequency(),
                            aItem.getSmsRecurTime(), aItem.getSmsRecurWeekDays(),
                            aItem.getAvailableMem(), aItem.getEmbeddedLogo()));
                    Log.i(TAG, "MediaListActivity updateDownloads match and updated arrlist value " + this.items.get(aPosition));
                    tickImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(tickImage, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                    // INVISIBLE keeps the button's space. Its visibility is what callItemDetails
                    // and checkOnlinePlayer read as not downloaded.
                    aIvDownload.setVisibility(View.INVISIBLE);
                    aPbDownloadProgress.setVisibility(View.GONE);
                } else {
                    tickImage.setVisibility(View.INVISIBLE);
                    aIvDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * With no playlist items at all, the icon is left as it was.
         */
        private void updatePlaylist(String aItemId, int aPosition, ImageView aIvPlaylist) {
            if (playItemIds.size() > 0) {
                int pos = playItemIds.indexOf(aItemId);
                if (pos != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + pos + " value " + playItemIds.get(pos));
                    aIvPlaylist.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + pos);
                    aIvPlaylist.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updateThumbnail(ImageView aImageView, int aPosition) {
            // The thumbnail URL is built from the country URL, image URL, media key, extension and
            // last-updated value. Glide caches it on disk, shows the placeholder while loading and
            // caps the size at 500 pixels.
            String mediaImageUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, items.get(aPosition).getMlImgUrl(), items.get(aPosition).getMediaKey(), items.get(aPosition).getFileExt(), items.get(aPosition).getLastUpdated());

            Glide.with(context).load(mediaImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_listing_thumbnail).fitCenter().override(500, 500).into(aImageView);
        }


        /**
         * Flips the box and returns its new state.
         */
        public boolean toggle(CheckedTextView aCheckedTextView) {
            if (aCheckedTextView.isChecked()) {
                aCheckedTextView.setChecked(false);
                return false;
            }
            aCheckedTextView.setChecked(true);
            return true;
        }

        // descDialog method starts ---------------------------------------------------------------------------------

        private void descDialog() {
            // Shows catDesc as plain text, while the header row renders it as HTML.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MediaListActivity.this);

            alertDialogBuilder.setTitle(catTitle);
            alertDialogBuilder.setMessage(catDesc).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // descDialog method ends ---------------------------------------------------------------------------------


        // showDiscountDialog method starts ---------------------------------------------------------------------------------

        private void showDiscountDialog(int aPosition, ImageView ivDiscount) {
            // Fills the member discount percentage, the current price and the struck-through old
            // price, both with the currency sign, into the discount text, and shows it as an HTML
            // balloon above the tag. Example: 10 percent, 9 credits and 10 before give the sign
            // with 9, followed by a struck-through sign with 10.
            String mDiscountText = "";

            Profile mData = dbHelper.getProfile();
            String mMembDiscountPercent = mData.getMembDiscountPercent();
            String currencySign = mData.getCurrency();
            mDiscountText = getResources().getString(R.string.discount_text);
            mDiscountText = mDiscountText.replace("{{DiscPercent}}", mMembDiscountPercent);
            mDiscountText = mDiscountText.replace("{{PriceAfterDiscount}}", currencySign + " " + items.get(aPosition).getCredits());
            String mPriceBeforeDiscount = currencySign + " " + items.get(aPosition).getMlPriceBeforeDiscount();
            mDiscountText = mDiscountText.replace("{{PriceBeforeDiscount}}", "(" + "<font color='#7b2201'>" + " <s>" + mPriceBeforeDiscount + "</s> " + "</font>" + ")");

            Balloon balloon = new Balloon.Builder(context)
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
                    .setText(mDiscountText)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(ivDiscount);
        }
        // showDiscountDialog method ends ---------------------------------------------------------------------------------

        // callMLItemDetailsApi method starts ---------------------------------------------------------------------

        private void callMLItemDetailsApi(String aInstallationId, String aLanguageCode, String aItemId) {
            // Starts the item-details request for one item with the installation id and language
            // code.
            MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(MediaListActivity.this, aInstallationId, aLanguageCode, aItemId);
            mlItemDetailsApi.execute("");
        }

        // callMLItemDetailsApi method ends ---------------------------------------------------------------------

        //MLItemDetailsApi starts -----------------------------------------------------------------------
        @Override
        public void onMLItemDetailsResponse(String aResponse, String aStatus) {
            // A null or IOException response shows the timeout message. AJ01 sets the refresh flag
            // and reloads the list. Other codes show the generic error, and an unknown one also
            // stores an empty update last-check date. The overlay hides in every case.
            try {
                Log_E("onMLItemDetailsResponse mStatus " + aStatus + " mResponse " + aResponse);
                if (aResponse == null) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                } else if (aResponse.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                } else {
                    if (aStatus.equalsIgnoreCase("AJ01")) {
                        N21MobileAppInfo.refreshMediaItem = true;
                        loadMediaItems();
                        UpdateAdapterList();
                    } else if (aStatus.equalsIgnoreCase("AJ02")) {
                        String aErrorStatus_ = getResources().getString(R.string.api_unexpected_error);
                        aErrorStatus_ = aErrorStatus_.replace("{{XXXX}}", aStatus);
                        DisplayToast(aErrorStatus_);
                    } else if (aStatus.equalsIgnoreCase("AJ03")) {
                        String aErrorStatus_ = getResources().getString(R.string.api_unexpected_error);
                        aErrorStatus_ = aErrorStatus_.replace("{{XXXX}}", aStatus);
                        DisplayToast(aErrorStatus_);
                    } else if (aStatus.equalsIgnoreCase("AJ04")) {
                        String aErrorStatus_ = getResources().getString(R.string.api_unexpected_error);
                        aErrorStatus_ = aErrorStatus_.replace("{{XXXX}}", aStatus);
                        DisplayToast(aErrorStatus_);
                    } else if (aStatus.equalsIgnoreCase("AJ05")) {
                        String aErrorStatus_ = getResources().getString(R.string.api_unexpected_error);
                        aErrorStatus_ = aErrorStatus_.replace("{{XXXX}}", aStatus);
                        DisplayToast(aErrorStatus_);
                    } else {
                        String aErrorStatus_ = getResources().getString(R.string.api_unexpected_error);
                        aErrorStatus_ = aErrorStatus_.replace("{{XXXX}}", aStatus);
                        DisplayToast(aErrorStatus_);
                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                    }
                }
                progressLayout.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                Log_E("onMLItemDetailsResponse Exception " + e);
                progressLayout.setVisibility(View.INVISIBLE);
            }
        }
        //MLItemDetailsApi ends ----------------------------------------------------------------------------------------------------------

    }
// ClassAdapter ends ---------------------------------------------------------------------

    // SortByDateCreated starts ---------------------------------------------------------------------
    class SortByDateCreated implements Comparator<MediaItem> {
        /**
         * Each sort creates a new comparator, so these formats are never shared between threads.
         */
        DateFormat dateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat dateFormatNoMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        /**
         * Tries the pattern with milliseconds first, then the one without. Because parse ignores
         * trailing text, a date with milliseconds still parses with the second pattern, so a mixed
         * pair is compared to the second. When both fail, the first error is wrapped in
         * IllegalArgumentException, which the sort callers catch.
         */
        public int compare(MediaItem a, MediaItem b) {
            try {
                // Try parsing the date using the date format with milliseconds
                return dateFormatWithMillis.parse(a.getDateCreated()).compareTo(dateFormatWithMillis.parse(b.getDateCreated()));
            } catch (ParseException e1) {
                try {
                    // If parsing with milliseconds fails, try parsing without milliseconds
                    return dateFormatNoMillis.parse(a.getDateCreated()).compareTo(dateFormatNoMillis.parse(b.getDateCreated()));
                } catch (ParseException e2) {
                    // If both attempts fail, throw an exception
                    throw new IllegalArgumentException(e1);
                }
            }
        }
    }
    // SortByDateCreated ends ---------------------------------------------------------------------

    // SortByTitle starts ---------------------------------------------------------------------
    class SortByTitle implements Comparator<MediaItem> {

        /**
         * Compares upper-cased titles, so the order ignores case.
         */
        public int compare(MediaItem a, MediaItem b) {
            return a.getItemTitle().toUpperCase().compareTo(b.getItemTitle().toUpperCase());
        }
    }
    // SortByTitle ends ---------------------------------------------------------------------

    @Override
    public void onUpdateFavorite() {
    }
}
