/*
 * Shows Media Share search results in a list built from the local database. The launch extras pick
 * the mode: My Media Share, a Media Share text search, or a search-screen mode that can show every
 * title. Results go into mediaSearchResults and are ordered by sortListByFilter using the static
 * sortFilter and categorySortFilter codes. They are then shown either as a flat list through
 * MyMediaShareAdapter or grouped by speaker or media category through the inner MsSearchAdapter2,
 * which takes a parallel list of header texts. Toolbar clicks change the two codes, rebuild the
 * adapter and retitle the menu, while MsSearchAdapter2 binds each row's price, license, expiry,
 * favorite, schedule and exclusive state and runs license requests on worker threads whose replies
 * come back on the main thread and re-run the search.
 */
package com.weltaren.activity.mshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.weltaren.adapter.MyMediaShareAdapter;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.MyMsList;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

import java.io.File;
import java.io.Serializable;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MyMediaShareAdapter.OnRefreshListener, UpdateFavoriteListener {

    /**
     * LOGTAG is put in front of every message by Log_D and Log_E, and TAG is the log tag they hand
     * to N21MobileAppInfo; the inner adapter declares its own pair with the same roles so its
     * lines carry a different prefix.
     */
    private static final String LOGTAG = "MsSearchActivity ";
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";
    /**
     * Sort code for the list. It is static, so it is shared by every instance of this activity,
     * and updateToolbar resets it to 11 or 2 on each create. Codes handled by sortListByFilter: 1
     * and 2 date created up and down, 3 and 4 title up and down, 11 date created newest first, 13
     * and 14 share count, 15 and 16 last share date, 17 scheduled items first. Any other value,
     * such as the 9 set by the category menu, leaves the order as it was.
     */
    static int sortFilter;
    /**
     * Grouping code, also static: 5 and 6 group by speaker ascending and descending, 7 and 8 group
     * by media category ascending and descending. Any other value, including the 0 set by most
     * menu items, shows a flat list.
     */
    static int categorySortFilter;
    /**
     * Reassigned by changeSearchFilter to the N21MobilePrefs file each time a sort is picked, just
     * before the two codes are written.
     */
    SharedPreferences prefs;
    /**
     * Created in initializeControls and used by every search, by the My Media Share loaders and by
     * the category grouping to look up titles; the inner adapter opens a separate helper of its
     * own.
     */
    DatabaseHelper databaseHelper;
    /**
     * Flat-list adapter used for My Media Share and whenever no grouping code is active.
     * refreshMyMediaShareList only notifies it and does not create it, so it must already exist
     * before that method runs.
     */
    MyMediaShareAdapter mediaShareAdapter;
    /**
     * Application context set in initializeControls before initializeAudioShortcut runs; every
     * player-state check passes it to N21MobileAppInfo.
     */
    Context appContext;
    /**
     * Footer and image of the floating audio shortcut, found in initializeAudioShortcut;
     * displayHideAudioShortcut switches them between hidden, animated and paused.
     */
    View audioFooterView;
    MovableImageView audioShortcutImage;
    /**
     * Found in initializeControls and disabled right away, so the pull-to-refresh gesture is off
     * on this list.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Grouped-list adapter, replaced by a new instance on every speaker or category regroup.
     */
    MsSearchAdapter2 searchAdapter;
    //--------------------------- View Layout ---------------------------------
    RelativeLayout progressLayout;
    /**
     * Title views: the left ticker gets the search string and the centre title is cleared on
     * create; noDataView starts hidden, and only the inner adapter's refresh changes it again.
     */
    TextView titleView;
    TextView noDataView;
    TickerView titleLeftTicker;
    ListView listView;
    Toolbar toolbar;
    /**
     * Profile and user-data values copied in initializeControls. languageCode sets the UI locale
     * and is also sent with the license-list request, installationId goes with the server
     * requests, and counUrl is used in web links and thumbnail URLs.
     */
    String languageCode = "";
    String lastSyncDate = "";
    String installationId = "";
    /**
     * Text from the launch extras. An empty value makes both search branches skip their query, and
     * the same text is handed to each adapter so it can re-run the search.
     */
    String searchText = "";
    String counUrl = "";
    /**
     * Set only by refreshMyMediaShareList and updateMyMediaShareAdapter, and empty until one of
     * them runs. updateAdapter passes it to MyMediaShareAdapter, and MsSearchAdapter2.updateViews
     * parses it as the reference day for expiry checks.
     */
    String todaysDate = "";
    /**
     * Membership type from the profile; a value of T hides the free label on every grouped row, as
     * the last step of updateViews.
     */
    String membType = "";
    /**
     * License validity, share limit and share views from the profile; the inner adapter loads its
     * own copies of the same three values for the acquire dialog text.
     */
    String msLicValidity = "";
    String msShareLimit = "";
    String msShareViews = "";
    String dateFormatPref = "";
    /**
     * Member ID from the profile, compared in updateViews with each item's available-member value
     * to decide whether the exclusive icon shows.
     */
    String memId ="";
    /**
     * The list that sorting and both adapters work on. updateAdapter sorts it in place,
     * updateMyMediaShareAdapter replaces it, and refreshMyMediaShareList clears and refills it.
     */
    List<MediaItem> mediaSearchResults = new ArrayList<>();
    /**
     * Copy of mediaSearchResults, remade after each search branch fills the results.
     */
    List displayedItems = new ArrayList<>();
    /**
     * Mode flags read once from the launch extras. They choose the menu resource, the default
     * sort, which search branches run and the header wording in the grouped rows.
     */
    boolean viewAll = false;
    boolean isMyMediaShare = false;
    boolean isMediaShare = false;
    boolean isFromSearchScreen = false;
    /**
     * Filled by getDownloads. The entry at index i of downloadIds is the item ID whose download
     * record is downloadItems at the same index, and MsSearchAdapter2.getDownloadStatus relies on
     * that alignment.
     */
    ArrayList<Downloads> downloadItems = new ArrayList<>();
    ArrayList<String> downloadIds = new ArrayList<>();
    /**
     * True between resume and pause. The audio receiver ignores broadcasts while it is false, and
     * onResume uses it to tell a return from a pause apart from the first start, where
     * initializeControls has already set it.
     */
    boolean isResumed = false;
    /**
     * Receiver for the player's animation broadcasts. It is registered in onResume and
     * unregistered in onPause, so it only acts while the activity is in front. Stop re-reads the
     * real player state, play shows the animated shortcut and pause shows the static pause icon.
     */
    BroadcastReceiver audioAnimReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + isResumed);
            // Broadcasts that arrive while the player is disabled or the activity is not resumed
            // are dropped without any change to the footer.
            if (isResumed && N21MobileAppInfo.playerEnabled(context)) {
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                    // On stop the footer follows checkAudioStatus, so it stays visible if the
                    // player still reports audio and is hidden otherwise.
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
     * Hides the soft keyboard before finishing. When nothing has focus, getCurrentFocus returns
     * null and the call throws; the catch swallows it and the activity still finishes.
     */
    private void backMethod() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * Sets both static sort codes and writes them to shared preferences under MsSearch_Sort and
     * MsSearchCat_Sort. commit writes synchronously before it returns. Callers still have to call
     * updateAdapter or a loader, and then updateMenuItems, to show the change.
     */
    private void changeSearchFilter(int sortVal, int catSortVal) {
        Log_E("MsSearchActivity  changeSearchFilter as sortVal " + sortVal + " catSortVal " + catSortVal);
        sortFilter = sortVal;
        categorySortFilter = catSortVal;
        //Updating sort filter value in Shared pref
        prefs = getApplicationContext().getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putInt("MsSearch_Sort", sortVal);
        editor1.putInt("MsSearchCat_Sort", catSortVal);
        editor1.commit();
    }

    /**
     * Returns true only when the player is enabled and audioIsPlaying reports true. In that case
     * audioIsPlayOrPause decides between the animated and the paused shortcut; in every other case
     * the footer is hidden and false is returned. Example: enabled, audioIsPlaying true and
     * audioIsPlayOrPause false give true with the pause icon.
     */
    private boolean checkAudioStatus(Context appContext) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying = false;
        if (N21MobileAppInfo.playerEnabled(appContext)) {
            if (N21MobileAppInfo.audioIsPlaying(appContext)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(appContext)) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }
        return bPlaying;
    }

    /**
     * bPlaying shows or hides the footer. bPlay is only looked at when the footer is shown: true
     * gives a running frame animation set as the background under a transparent image, and false
     * gives the anim_pause image with no background. Exceptions, such as views not yet found, are
     * logged instead of thrown.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                audioFooterView.setVisibility(View.VISIBLE);
                if (bPlay) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast needs audio_animation_list to be an animation-list drawable. start
                    // is called after setBackgroundResource so it runs on the drawable just set.
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioFooterView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * Loads the Media Library download records into downloadItems and downloadIds. It has to run
     * before an adapter is built so that rows can tell which items are already stored on the
     * device.
     */
    private void getDownloads() {
        DownloadIdList downList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        // Both lists come from the same DownloadIdList, and getDownloadStatus treats them as
        // index-aligned.
        downloadItems = downList.getDownloadList();
        downloadIds = downList.getIdList();
        Log_E("getDownloads downListML size " + downloadItems.size() + " " + downloadIds.size() + " " + downloadIds);
    }

    /**
     * Builds a menu title that ends in an icon. Two spaces are appended and the image span
     * replaces only the last one, so one space stays as a gap before the icon.
     */
    private SpannableString getFilterWithIcon(String filterTitle, int iconId) {
        //Create spannable string off title
        Drawable dr = ContextCompat.getDrawable(getApplicationContext(), iconId);
        // An ImageSpan draws its drawable inside the drawable's bounds, which start empty, so
        // without setBounds the icon would take no space.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(dr, DynamicDrawableSpan.ALIGN_BOTTOM);
        String textWithSpaces = filterTitle + "  ";
        SpannableString ss2 = new SpannableString(textWithSpaces);
        // Example: "Title" becomes "Title  " of length 7, and the span covers index 6 to 7, the
        // second added space.
        ss2.setSpan(span, textWithSpaces.length() - 1, textWithSpaces.length(), 0);
        return ss2;
    }

    /**
     * Hides the sort options item. Each of the three mode branches in searchMShareAfterLicensed
     * calls this.
     */
    private void hideMenu() {
        toolbar.getMenu().findItem(R.id.menu_ms_search_options).setVisible(false);
    }

    /**
     * Finds the footer views, starts the animation and attaches the click handler, then calls
     * checkAudioStatus so the footer ends up matching the real player state rather than the
     * animated default. A tap opens the audio player with the Shortcut extra when audio is still
     * reported, and otherwise just hides the footer.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioFooterView = findViewById(R.id.media_list_footerView);
        audioShortcutImage = audioFooterView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        // The cast relies on audio_animation_list being an animation-list drawable, as in
        // displayHideAudioShortcut.
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tap re-reads the player state first. checkAudioStatus also updates the
                // footer as a side effect before the decision below.
                boolean bPlaying = checkAudioStatus(appContext);
                if (bPlaying) {
                    Intent intent = new Intent(MsSearchActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioFooterView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(appContext);
    }

    /**
     * Runs the whole setup from onCreate, in an order the later steps depend on. Profile and user
     * data are read first, and the stored language is applied as the locale before setContentView
     * so the layout inflates with that language's strings. Then the launch extras choose the mode,
     * the toolbar menu is inflated, views are looked up, and only then is the search run that
     * fills them.
     */
    private void initializeControls() {
        //============================== Sync Info ======================
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // The three reads happen before closeDB, and their values are copied into fields below.
        UserData languageCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData lastSyncDateData = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profileData = databaseHelper.getProfile();
        databaseHelper.closeDB();
        languageCode = languageCodeData.getValue();
        lastSyncDate = lastSyncDateData.getValue();
        installationId = profileData.getInstallationId();
        counUrl = profileData.getCounUrl();
        msLicValidity = profileData.getMsLicValidity();
        msShareLimit = profileData.getMsShareLimit();
        msShareViews = profileData.getMsShareViews();
        dateFormatPref = profileData.getDateFormat();
        membType = profileData.getMembType();
        memId = profileData.getMemId();
        Log_D("initializeControls mLanguageCode " + languageCode + " mLastSyncDate " + lastSyncDate + " mInstallationID " + installationId + " mCounUrl " + counUrl  + " mMemType " + membType);
        // getNewLangCode maps the stored code; a null or empty result leaves the current locale
        // untouched and only logs.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if ((mNewLanguageCode != null) &&
                !(mNewLanguageCode.equalsIgnoreCase(""))) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            // updateConfiguration on the base context's resources changes which strings
            // getResources returns from here on, including for the layout inflated next.
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_media_list);
        // Without extras every mode flag stays false and searchText stays empty, so
        // searchMShareAfterLicensed fills nothing and the list stays without an adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchText = extras.getString("searchText");
            viewAll = extras.getBoolean("viewAll");
            // Several flags may be true at once. searchMShareAfterLicensed checks each one
            // independently, and the adapter from the last branch that runs is the one left on the
            // list.
            isFromSearchScreen = extras.getBoolean("isFromSearchScreen", false);
            isMediaShare = extras.getBoolean("isMediaShare", false);
            isMyMediaShare = extras.getBoolean(AppConstants.KEY_MY_MEDIA_SHARE, false);

        }
        Log_D("initializeControls mSearchText " + searchText + " mViewAll " + viewAll + " isMyMediaShare " + isMyMediaShare + " isFromSearchScreen " + isFromSearchScreen);

        //Initialize Toolbar
        toolbar = findViewById(R.id.media_list_toolbar);
        // updateToolbar must run after the mode flags are read, because they choose the menu
        // resource and the default sort. It must also run before any menu item lookup, since the
        // items only exist once the menu is inflated.
        updateToolbar();

        // Navigation icon and its spoken description; tapping it goes through backMethod, the same
        // as the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                backMethod();
            }
        });

        //--------------------------- View Layout ---------------------------------
        progressLayout = findViewById(R.id.media_list_relay_progress);
        titleView = findViewById(R.id.media_list_textView_title);
        titleLeftTicker = findViewById(R.id.media_list_textView_title_left);
        noDataView = findViewById(R.id.media_list_text_no_data);
        noDataView.setVisibility(View.GONE);
        listView = findViewById(R.id.media_list_listView);
        swipeRefresh = findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off, so this list refreshes only through menu clicks, adapter
        // callbacks and onRestart.
        swipeRefresh.setEnabled(false);

        //--------------------------- View Layout ---------------------------------
        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // Set here so that the first onResume sees a resumed state and skips its own audio check,
        // since initializeAudioShortcut already makes one.
        isResumed = true;

        // The footer views are looked up inside initializeAudioShortcut, so it has to come after
        // setContentView.
        initializeAudioShortcut();
        titleLeftTicker.setText(getResources().getString(R.string.search));
        titleView.setText("");
        // displayedItems starts as a copy of whatever mediaSearchResults holds, which is empty on
        // a first create.
        displayedItems = new ArrayList<>();
        displayedItems.addAll(mediaSearchResults);
        // The search runs last, once the views, the download-independent fields and the sort codes
        // are ready.
        searchMShareAfterLicensed(searchText);
    }

    /**
     * Fills mediaSearchResults for each active mode and rebuilds the list. My Media Share loads
     * the user's own list through updateMyMediaShareAdapter. Media Share runs a text search
     * against today's date. The search-screen mode either shows all Media Share titles plus the
     * own list, or runs the same text search plus the own list filtered by the text. The adapters
     * and onRestart call this again after licensing or favoriting, and it rebuilds from the
     * database each time.
     */
    private void searchMShareAfterLicensed(String searchText) {
        Log_D("searchMShareAfterLicensed mViewAll " + viewAll + " searchText " + searchText);
        // My Media Share: the own list is loaded favorites first into a flat MyMediaShareAdapter
        // and the menu is retitled. This branch runs even when the text is empty and leaves the
        // filtering to searchMyMediaShare.
        if (isMyMediaShare) {
            hideMenu();
            updateMyMediaShareAdapter(searchText);
            updateMenuItems(); //updating menus as per sort values
        }
        // Media Share: a database search by text and today's date, shown through updateAdapter
        // with the current sort and grouping codes.
        if (isMediaShare) {
            hideMenu();
            // Empty text: nothing is queried and the previous adapter, if any, stays on the list.
            if (searchText.length() < 1) {
            } else {
                //-------------------------------- Search Textbox --------------------
                String todaysDate = N21MobileAppInfo.getTodaysDate();
                mediaSearchResults = databaseHelper.getMediaShareSearch(searchText, todaysDate);
                displayedItems = new ArrayList<>();
                displayedItems.addAll(mediaSearchResults);
                Log_D("searchMShareAfterLicensed _arrMediaSearch " + mediaSearchResults.size() + " _arrMediaSearch " + mediaSearchResults);
                updateAdapter();
            }
        }
        // Search-screen mode. hideMenu runs here too, so the sort options item is hidden in every
        // mode.
        if (isFromSearchScreen) {
            hideMenu();
            if (viewAll) {  //view all media share items
                // viewAll: the full Media Share list is extended with the own list, and no text
                // filter is applied to either part.
                mediaSearchResults = databaseHelper.getMediaShareSearchViewAll();
                String todaysDate = N21MobileAppInfo.getTodaysDate();
                // getMyMediaShareList takes the pair of dates from getTodaysDate and
                // getFifteenthDate(15); every call to it in this class passes the same pair.
                String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
                MyMsList _arrMsMediaList = databaseHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
                List<MediaItem> _arrSearchMsMediaList = _arrMsMediaList.getMediaItemList();
                mediaSearchResults.addAll(_arrSearchMsMediaList);
                displayedItems = new ArrayList<>();
                displayedItems.addAll(mediaSearchResults);
                Log_D("searchMShareAfterLicensed mViewAll " + viewAll + " _arrMediaSearch " + mediaSearchResults.size() + " _arrMediaSearch " + mediaSearchResults);
                updateAdapter();
            } else if (searchText.length() < 1) {
            } else {
                //-------------------------------- Search Textbox --------------------
                String todaysDate = N21MobileAppInfo.getTodaysDate();
                mediaSearchResults = databaseHelper.getMediaShareSearch(searchText, todaysDate);
                // getDownloads runs on this path so the adapter built in updateAdapter gets
                // current download lists. The view-all and Media Share paths use whatever lists
                // were loaded earlier, or empty ones.
                getDownloads();

                //-------------------------- My MS List ---------------------
                String todaysDate1 = N21MobileAppInfo.getTodaysDate();
                String mFifteenthDate1 = N21MobileAppInfo.getFifteenthDate(15);
                MyMsList _arrMsMediaList = databaseHelper.getMyMediaShareList(todaysDate1, mFifteenthDate1);
                List<MediaItem> _arrSearchMsMediaList = _arrMsMediaList.getMediaItemList();
                // The own list is filtered by the same text before it is appended, so the results
                // hold database hits first and matching own items after, until updateAdapter
                // reorders them.
                _arrSearchMsMediaList = N21MobileAppInfo.searchMyMediaShare(searchText, _arrSearchMsMediaList);
                mediaSearchResults.addAll(_arrSearchMsMediaList);
                //-------------------------- My MS List ---------------------
                displayedItems = new ArrayList<>();
                displayedItems.addAll(mediaSearchResults);
                Log_D("searchMShareAfterLicensed _arrMediaSearch " + mediaSearchResults.size() + " _arrMediaSearch " + mediaSearchResults);
                // updateAdapter sorts and groups the merged list in place.
                updateAdapter();
            }
        }
    }

    /**
     * Sorts the given list in place by the current sortFilter. Split codes 13 to 17 first divide
     * the list into items that have the key and items that lack it, sort the two parts separately
     * and put the part with the key first. A comparator that cannot parse a date throws
     * IllegalArgumentException, which is caught and logged here, so a bad date stops that sort but
     * never reaches the caller. Codes not listed leave the list as it was.
     */
    private void sortListByFilter(List<MediaItem> _arrSearchMsMediaList) {
        Log_E("sortListByFilter intSortVal " + sortFilter);
        int intSortVal = sortFilter;
        if (intSortVal == 1) {
            try {
                // Code 1: date created, oldest first.
                Collections.sort(_arrSearchMsMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 2) {
            try {
                Collections.sort(_arrSearchMsMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Code 2 is code 1 reversed, newest first. The reverse runs even when the sort above
            // stopped on a bad date.
            Collections.reverse(_arrSearchMsMediaList);
        } else if (intSortVal == 3) {
            try {
                // Code 3 compares uppercased titles, so letter case does not affect the order;
                // code 4 below reverses the same sort.
                Collections.sort(_arrSearchMsMediaList, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 4) {
            try {
                Collections.sort(_arrSearchMsMediaList, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(_arrSearchMsMediaList);
        } else if (intSortVal == 11) {
            try {
                // Each date comparator first parses both values with milliseconds and, if either
                // lacks them, retries both with whole seconds. parse reads only the start of the
                // string, so a value with milliseconds still parses under the shorter pattern.
                // Example: T10:00:00.250 against T10:00:01 fails the first pattern on the second
                // value, then both parse to second precision and the first sorts earlier.
                Collections.sort(_arrSearchMsMediaList, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                // When the seconds pattern also fails, the exception from the
                                // millisecond attempt is the one wrapped, so the logged cause
                                // shows that pattern's error.
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Code 11 ends newest first, the same direction as code 2 but through its own
            // comparator.
            Collections.reverse(_arrSearchMsMediaList);
        } else if (intSortVal == 13) {
            // Code 13: items that pass CheckValues.checkNull on their share count are sorted by
            // count with SortByShareCountML, ascending, and the others by date created. Counted
            // items come first. Example: counts 5, none and 2 give 2, then 5, then the uncounted
            // item.
            List<MediaItem> listWithShareCount = new ArrayList<>();
            List<MediaItem> listWithOutShareCount = new ArrayList<>();
            for (MediaItem item : _arrSearchMsMediaList) {
                if (CheckValues.checkNull(item.getMsShareCount())) {
                    listWithShareCount.add(item);
                } else {
                    listWithOutShareCount.add(item);
                }
            }
            try {
                Collections.sort(listWithShareCount, new SortByShareCountML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + e);
            }
            try {
                // Items without a count fall back to creation date, oldest first, and are placed
                // after every counted item.
                Collections.sort(listWithOutShareCount, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // The input list is cleared and refilled rather than replaced, so callers see the new
            // order in the same list object.
            _arrSearchMsMediaList.clear();
            _arrSearchMsMediaList.addAll(listWithShareCount);
            _arrSearchMsMediaList.addAll(listWithOutShareCount);
        } else if (intSortVal == 14) {
            // Code 14 splits the same way and then reverses each part: highest counts first, then
            // uncounted items newest first, with counted items still leading.
            List<MediaItem> listWithShareCount = new ArrayList<>();
            List<MediaItem> listWithOutShareCount = new ArrayList<>();
            for (MediaItem item : _arrSearchMsMediaList) {
                if (CheckValues.checkNull(item.getMsShareCount())) {
                    listWithShareCount.add(item);
                } else {
                    listWithOutShareCount.add(item);
                }
            }
            try {
                Collections.sort(listWithShareCount, new SortByShareCountML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + e);
            }
            try {
                Collections.sort(listWithOutShareCount, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            _arrSearchMsMediaList.clear();
            Collections.reverse(listWithShareCount);
            _arrSearchMsMediaList.addAll(listWithShareCount);
            Collections.reverse(listWithOutShareCount);
            _arrSearchMsMediaList.addAll(listWithOutShareCount);
        } else if (intSortVal == 15) {
            // Codes 15 and 16 split on the last share date: shared items are ordered by that date
            // and unshared ones by date created. The placeholder string in this comparator only
            // applies to a value that fails CheckValues.checkNull, and the split already keeps
            // those out of this part.
            List<MediaItem> listWithLastShareDate = new ArrayList<>();
            List<MediaItem> listWithOutLastShareDate = new ArrayList<>();
            for (MediaItem item : _arrSearchMsMediaList) {
                if (CheckValues.checkNull(item.getMsLastShareDate())) {
                    listWithLastShareDate.add(item);
                } else {
                    listWithOutLastShareDate.add(item);
                }
            }
            try {
                Collections.sort(listWithLastShareDate, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            String mDate1 = "0000-00-00T00:00:00";
                            if (CheckValues.checkNull(o1.getMsLastShareDate()))
                                mDate1 = o1.getMsLastShareDate();
                            String mDate2 = "0000-00-00T00:00:00";
                            if (CheckValues.checkNull(o2.getMsLastShareDate()))
                                mDate2 = o2.getMsLastShareDate();
                            return f.parse(mDate1).compareTo(f.parse(mDate2));
                        } catch (ParseException e) {
                            // This line is logged for every pair that needs the seconds pattern,
                            // not only when parsing finally fails.
                            Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + e);
                            try {
                                String mDate1 = "0000-00-00T00:00:00";
                                if (CheckValues.checkNull(o1.getMsLastShareDate()))
                                    mDate1 = o1.getMsLastShareDate();
                                String mDate2 = "0000-00-00T00:00:00";
                                if (CheckValues.checkNull(o2.getMsLastShareDate()))
                                    mDate2 = o2.getMsLastShareDate();
                                return f1.parse(mDate1).compareTo(f1.parse(mDate2));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + e);
            }
            try {
                Collections.sort(listWithOutLastShareDate, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Code 15 result: shared items first with the oldest share leading, then never-shared
            // items with the oldest creation leading.
            _arrSearchMsMediaList.clear();
            _arrSearchMsMediaList.addAll(listWithLastShareDate);
            _arrSearchMsMediaList.addAll(listWithOutLastShareDate);
        } else if (intSortVal == 16) {
            // Code 16 is code 15 with both parts reversed: most recently shared first, then
            // never-shared items newest first.
            List<MediaItem> listWithLastShareDate = new ArrayList<>();
            List<MediaItem> listWithOutLastShareDate = new ArrayList<>();
            for (MediaItem item : _arrSearchMsMediaList) {
                if (CheckValues.checkNull(item.getMsLastShareDate())) {
                    listWithLastShareDate.add(item);
                } else {
                    listWithOutLastShareDate.add(item);
                }
            }
            try {
                Collections.sort(listWithLastShareDate, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            String mDate1 = "0000-00-00T00:00:00";
                            if (CheckValues.checkNull(o1.getMsLastShareDate()))
                                mDate1 = o1.getMsLastShareDate();
                            String mDate2 = "0000-00-00T00:00:00";
                            if (CheckValues.checkNull(o2.getMsLastShareDate()))
                                mDate2 = o2.getMsLastShareDate();
                            return f.parse(mDate1).compareTo(f.parse(mDate2));
                        } catch (ParseException e) {
                            Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + e);
                            try {
                                String mDate1 = "0000-00-00T00:00:00";
                                if (CheckValues.checkNull(o1.getMsLastShareDate()))
                                    mDate1 = o1.getMsLastShareDate();
                                String mDate2 = "0000-00-00T00:00:00";
                                if (CheckValues.checkNull(o2.getMsLastShareDate()))
                                    mDate2 = o2.getMsLastShareDate();
                                return f1.parse(mDate1).compareTo(f1.parse(mDate2));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + e);
            }
            try {
                Collections.sort(listWithOutLastShareDate, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            _arrSearchMsMediaList.clear();
            Collections.reverse(listWithLastShareDate);
            _arrSearchMsMediaList.addAll(listWithLastShareDate);
            Collections.reverse(listWithOutLastShareDate);
            _arrSearchMsMediaList.addAll(listWithOutLastShareDate);
        } else if (intSortVal == 17) {
            // Code 17: an item counts as scheduled when it has both a frequency and a recur time,
            // or when it has recur weekdays. Scheduled items come first, and both parts are
            // ordered by date created, oldest first. updateViews uses the same test before showing
            // a schedule icon.
            List<MediaItem> listWithSchedule = new ArrayList<>();
            List<MediaItem> listWithOutSchedule = new ArrayList<>();
            for (MediaItem item : _arrSearchMsMediaList) {
                if ((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())) || CheckValues.checkNull(item.getSmsRecurWeekDays())) {
                    listWithSchedule.add(item);
                } else {
                    listWithOutSchedule.add(item);
                }
            }
            try {
                Collections.sort(listWithSchedule, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + e);
            }
            try {
                Collections.sort(listWithOutSchedule, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                            } catch (ParseException e1) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + e);
            }
            _arrSearchMsMediaList.clear();
            _arrSearchMsMediaList.addAll(listWithSchedule);
            _arrSearchMsMediaList.addAll(listWithOutSchedule);
        }
    }

    /**
     * Sorts mediaSearchResults in place, because the local name refers to the same list, then
     * picks the adapter from categorySortFilter: speaker or media-category grouping through
     * MsSearchAdapter2, or a flat MyMediaShareAdapter. The flat adapter gets the field todaysDate
     * and a recent position of -1, while updateMyMediaShareAdapter passes the position from the
     * database list.
     */
    private void updateAdapter() {
        Log_D("updateAdapter ");
        List<MediaItem> _arrSearchMsMediaList = mediaSearchResults;
        sortListByFilter(_arrSearchMsMediaList);
        for (MediaItem item : _arrSearchMsMediaList) {
            Log_D("UpdateAdapterList Title: " + item.getItemTitle() + " Date Created: " + item.getDateCreated());
        }
        String categoryTitle = getResources().getString(R.string.search);
        int intCatSortVal = categorySortFilter;
        // The grouping code decides the adapter type; sortFilter has already ordered the list that
        // each grouping starts from.
        if (intCatSortVal == 5 || intCatSortVal == 6) {
            Log_D("UpdateAdapterList intCatSortVal " + intCatSortVal);
            updateSpeakerAdapter(_arrSearchMsMediaList, categoryTitle);
        } else if (intCatSortVal == 7 || intCatSortVal == 8) {
            Log_D("UpdateAdapterList intCatSortVal " + intCatSortVal);
            updateMediaCatAdapter(_arrSearchMsMediaList, categoryTitle);
        } else {
            ArrayList<String> categoryTitles = new ArrayList<>();
            for (int i = 0; i < _arrSearchMsMediaList.size(); i++) {
                categoryTitles.add("");
            }

            // A new adapter replaces the previous one each time, and the listeners are set again
            // so that favorite changes and refresh requests come back to this activity.
            mediaShareAdapter = new MyMediaShareAdapter(MsSearchActivity.this, _arrSearchMsMediaList, todaysDate, -1, progressLayout, downloadItems, downloadIds, searchText, isMediaShare, viewAll, isFromSearchScreen);
            mediaShareAdapter.setUpdateFavoriteListener(this);
            mediaShareAdapter.setOnRefreshListener(this);
            listView.setAdapter(mediaShareAdapter);
        }
    }

    /**
     * Groups the sorted list by media category ID. Each distinct ID is looked up for its title
     * once, the titles are sorted ignoring case (reversed for code 8), and items are then gathered
     * group by group in that order. catTitleList runs parallel to allMediaList: the first row of a
     * group gets "title (count)", or the others string when the title is empty, and the rest get
     * empty strings, which getView reads to show headers only at group starts.
     */
    private void updateMediaCatAdapter(List<MediaItem> _arrSearchMsMediaList, String categoryTitle) {
        List<String> uniqueMCatIds = new ArrayList<>();
        List<HashMap<String, String>> uniqueMCatIdTitles = new ArrayList<>();
        for (int i = 0; i < _arrSearchMsMediaList.size(); i++) {
            if (!uniqueMCatIds.contains(_arrSearchMsMediaList.get(i).getMediaCatId())) {
                uniqueMCatIds.add(_arrSearchMsMediaList.get(i).getMediaCatId());

                // One database lookup per distinct category ID, made only the first time that ID
                // is met.
                String categoryTitle1 = databaseHelper.getMediaCategoryTitleById(_arrSearchMsMediaList.get(i).getMediaCatId());
                HashMap<String, String> uniqueCatMap = new HashMap<>();
                uniqueCatMap.put("id", _arrSearchMsMediaList.get(i).getMediaCatId());
                uniqueCatMap.put("title", categoryTitle1);
                uniqueMCatIdTitles.add(uniqueCatMap);
            }
        }
        Log_D("updateMediaCatAdapter uniqueMCatIds size " + uniqueMCatIds.size() + " " + uniqueMCatIdTitles.size() + " " + _arrSearchMsMediaList.size());
        // A null title makes toUpperCase throw. The exception is logged and the pair compares with
        // whatever was set before it. Example: a null left title against a right title leaves both
        // empty, so they compare equal; a non-null left title against a null right one makes the
        // left sort after.
        Collections.sort(uniqueMCatIdTitles, new Comparator<HashMap<String, String>>() {
            @Override public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                String title1 = "";
                String title2 = "";
                try {
                    title1 = lhs.get("title").toUpperCase();
                    title2 = rhs.get("title").toUpperCase();
                } catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception " + e);
                }
                return (title1.compareTo(title2));
            }
        });
        if (categorySortFilter == 8) {
            Collections.reverse(uniqueMCatIdTitles);
        }
        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        for (int ii = 0; ii < uniqueMCatIdTitles.size(); ii++) {
            List<MediaItem> catItems = new ArrayList<>();
            for (int j = 0; j < _arrSearchMsMediaList.size(); j++) {
                if (uniqueMCatIdTitles.get(ii).get("id").equalsIgnoreCase(_arrSearchMsMediaList.get(j).getMediaCatId())) {
                    catItems.add(_arrSearchMsMediaList.get(j));
                }
            }
            // Group items are appended in list order, so within a category the order from
            // sortListByFilter is kept.
            allMediaList.addAll(catItems);

            List<String> catTitleListTemp = new ArrayList<>();
            for (int ij = 0; ij < catItems.size(); ij++) {
                // Example: three items in a category titled News give the header texts "News (3)",
                // "", "".
                if (ij == 0) {
                    if (uniqueMCatIdTitles.get(ii).get("title").equalsIgnoreCase(""))
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + catItems.size() + ")");
                    else
                        catTitleListTemp.add(uniqueMCatIdTitles.get(ii).get("title") + " (" + catItems.size() + ")");
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);

            Log_E("updateMediaCatAdapter allMediaList pos " + ii + " size1 " + catItems.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);
        }
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size());
        // Each regroup creates a new adapter over new lists, and setAdapter drops the previous one
        // from the list view.
        searchAdapter = new MsSearchAdapter2(MsSearchActivity.this, allMediaList, catTitleList, installationId, counUrl, searchText, progressLayout, viewAll, isMediaShare, isFromSearchScreen);
        searchAdapter.notifyDataSetChanged();
        listView.setAdapter(searchAdapter);
    }

    /**
     * Retitles the sort menu so that the active choice carries an arrow or favorite icon. The
     * sortFilter chain runs first and the categorySortFilter chain after it, so while a grouping
     * code from 5 to 8 is active its titles replace those set by the sort chain. When no branch
     * matches, every title keeps its previous text. Every branch gives the favorites item the
     * unfavorite icon except the code 11 branch, which gives it the favorite icon.
     */
    private void updateMenuItems() {
        // The search item and, below, the date-acquired item are hidden on every call.
        toolbar.getMenu().findItem(R.id.menu_ms_search).setVisible(false);
        MenuItem titleMenu = toolbar.getMenu().findItem(R.id.menu_my_media_title);
        MenuItem dateReleaseMenu = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
        MenuItem dateAcquiredMenu = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);
        dateAcquiredMenu.setVisible(false);
        MenuItem speakerMenu = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
        MenuItem categoryMenu = toolbar.getMenu().findItem(R.id.menu_my_media_category);
        MenuItem mostSharedMenu = toolbar.getMenu().findItem(R.id.menu_search_most_shared);
        MenuItem recentlySharedMenu = toolbar.getMenu().findItem(R.id.menu_search_recently_shared);
        MenuItem favoritesSharedMenu = toolbar.getMenu().findItem(R.id.menu_ms_search_favorites);
        MenuItem scheduledSharedMenu = toolbar.getMenu().findItem(R.id.menu_ms_scheduled);

        //Creating spannable for sort selection
        //=========================================================================================
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each sortable title has an up-arrow and a down-arrow variant; which one is shown tells
        // the direction of the current order.
        builder.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));

        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        builder1.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

        SpannableStringBuilder dateBuilder3 = new SpannableStringBuilder();
        dateBuilder3.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));

        SpannableStringBuilder dateBuilder4 = new SpannableStringBuilder();
        dateBuilder4.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

        SpannableStringBuilder speakerBuilder = new SpannableStringBuilder();
        speakerBuilder.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));

        SpannableStringBuilder speakerBuilder1 = new SpannableStringBuilder();
        speakerBuilder1.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));

        SpannableStringBuilder mediaCategoryBuilder = new SpannableStringBuilder();
        mediaCategoryBuilder.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_up));

        SpannableStringBuilder mediaCategoryBuilder1 = new SpannableStringBuilder();
        mediaCategoryBuilder1.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_down));

        SpannableStringBuilder msPlaysBuilder3 = new SpannableStringBuilder();
        msPlaysBuilder3.append(getFilterWithIcon(getResources().getString(R.string.most_shared), R.drawable.menu_arrow_up));

        SpannableStringBuilder msPlaysBuilder4 = new SpannableStringBuilder();
        msPlaysBuilder4.append(getFilterWithIcon(getResources().getString(R.string.most_shared), R.drawable.menu_arrow_down));

        SpannableStringBuilder recentlySharedBuilder3 = new SpannableStringBuilder();
        recentlySharedBuilder3.append(getFilterWithIcon(getResources().getString(R.string.recently_shared), R.drawable.menu_arrow_up));

        SpannableStringBuilder recentlySharedBuilder4 = new SpannableStringBuilder();
        recentlySharedBuilder4.append(getFilterWithIcon(getResources().getString(R.string.recently_shared), R.drawable.menu_arrow_down));

        SpannableStringBuilder favoritesBuilder3 = new SpannableStringBuilder();
        favoritesBuilder3.append(getFilterWithIcon(getResources().getString(R.string.Favorites), R.drawable.favorite_menu_item_icon));

        SpannableStringBuilder favoritesBuilder4 = new SpannableStringBuilder();
        favoritesBuilder4.append(getFilterWithIcon(getResources().getString(R.string.Favorites), R.drawable.unfavorite_menu_item_icon));

        SpannableStringBuilder scheduledBuilder = new SpannableStringBuilder();
        scheduledBuilder.append(getFilterWithIcon(getResources().getString(R.string.scheduled_media_share), R.drawable.menu_arrow_up));

        // Sort-code pass: only the item for the active code gets an icon, and the others get their
        // plain titles back.
        int intSortVal = sortFilter;
        if (intSortVal == 1) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(dateBuilder3);
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 2) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(dateBuilder4);
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 3) {
            titleMenu.setTitle(builder);
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 4) {
            titleMenu.setTitle(builder1);
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 13) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(msPlaysBuilder3);
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 14) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(msPlaysBuilder4);
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 15) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(recentlySharedBuilder3);
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 16) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(recentlySharedBuilder4);
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intSortVal == 17) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(scheduledBuilder);
        }
        // Grouping pass: runs after the sort pass and sets all titles again when a grouping code
        // is active, so for example the speaker arrow replaces a title arrow left by the sort
        // pass.
        int intCatSortVal = categorySortFilter;
        if (intCatSortVal == 5) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(speakerBuilder);
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intCatSortVal == 6) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(speakerBuilder1);
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intCatSortVal == 7) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(mediaCategoryBuilder);
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (intCatSortVal == 8) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(mediaCategoryBuilder1);
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder4);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        } else if (sortFilter == 11) {
            titleMenu.setTitle(getResources().getString(R.string.title));
            dateReleaseMenu.setTitle(getResources().getString(R.string.date_release));
            dateAcquiredMenu.setTitle(getResources().getString(R.string.date_acquired));
            speakerMenu.setTitle(getResources().getString(R.string.speaker));
            categoryMenu.setTitle(getResources().getString(R.string.media_category));
            mostSharedMenu.setTitle(getResources().getString(R.string.most_shared));
            recentlySharedMenu.setTitle(getResources().getString(R.string.recently_shared));
            favoritesSharedMenu.setTitle(favoritesBuilder3);
            scheduledSharedMenu.setTitle(getResources().getString(R.string.scheduled_media_share));
        }
    }

    /**
     * Groups by speaker name in the same way as updateMediaCatAdapter. Names are sorted ignoring
     * case and reversed for code 6, and within each speaker the items are sorted again by title
     * when sortFilter is 3 or 4. Example: items by A, by A and by nobody give speakers "" and "A"
     * in that order, rows none, A, A, and header texts of the others string followed by (1), then
     * "A (2)", then "".
     */
    private void updateSpeakerAdapter(List<MediaItem> _arrSearchMsMediaList, String categoryTitle) {
        List<String> uniqueSpeakerList = new ArrayList<>();
        for (int i = 0; i < _arrSearchMsMediaList.size(); i++) {
            // A null speaker name is treated as empty, here and in the matching below, so such
            // items form one group shown under the others string.
            String bioName = _arrSearchMsMediaList.get(i).getBioName() != null ? _arrSearchMsMediaList.get(i).getBioName() : "";
            if (!uniqueSpeakerList.contains(bioName)) {
                uniqueSpeakerList.add(bioName);
            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + _arrSearchMsMediaList.size());
        // Case is ignored when ordering names, so upper- and lower-case initials sort together.
        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            @Override public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        if (categorySortFilter == 6) {
            Collections.reverse(uniqueSpeakerList);
        }
        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        for (int ii = 0; ii < uniqueSpeakerList.size(); ii++) {
            Log_E("updateSpeakerAdapter " + ii + " uniqueSpeakerList " + uniqueSpeakerList.get(ii));
            List<MediaItem> catItems = new ArrayList<>();
            for (int j = 0; j < _arrSearchMsMediaList.size(); j++) {
                if (uniqueSpeakerList.get(ii).equalsIgnoreCase(_arrSearchMsMediaList.get(j).getBioName() != null ? _arrSearchMsMediaList.get(j).getBioName() : "")) {
                    catItems.add(_arrSearchMsMediaList.get(j));
                }
            }
            //---------------------------Sort title in each speaker block ------------------------
            int intSortVal = sortFilter;
            // The speaker menu always leaves sortFilter at 3 or 4, so groups open with titles in a
            // defined direction. Any other code keeps the order sortListByFilter already gave.
            if (intSortVal == 3) {
                try {
                    Collections.sort(catItems, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (intSortVal == 4) {
                try {
                    Collections.sort(catItems, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                Collections.reverse(catItems);
            }
            allMediaList.addAll(catItems);

            List<String> catTitleListTemp = new ArrayList<>();
            for (int ij = 0; ij < catItems.size(); ij++) {
                if (ij == 0) {
                    if (uniqueSpeakerList.get(ii).equalsIgnoreCase(""))
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + catItems.size() + ")");
                    else
                        catTitleListTemp.add(uniqueSpeakerList.get(ii) + " (" + catItems.size() + ")");
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);

            Log_E("updateSpeakerAdapter allMediaList pos " + ii + " size1 " + catItems.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);
        }
        Log_E("updateSpeakerAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size());
        searchAdapter = new MsSearchAdapter2(MsSearchActivity.this, allMediaList, catTitleList, installationId, counUrl, searchText, progressLayout, viewAll, isMediaShare, isFromSearchScreen);
        searchAdapter.notifyDataSetChanged();
        listView.setAdapter(searchAdapter);
    }

    /**
     * Inflates the menu for the current mode and resets both sort codes, so each create starts
     * from its own defaults instead of the static values left by an earlier instance: 11 for My
     * Media Share and 2, newest first, otherwise. These defaults are not written to preferences
     * here.
     */
    private void updateToolbar() {
        if (isMediaShare || isFromSearchScreen) {
            toolbar.inflateMenu(R.menu.menu_ms_search);
        } else {
            toolbar.inflateMenu(R.menu.menu_my_ms_search);
        }
        // onMenuItemClick receives every item click from this toolbar's menu.
        toolbar.setOnMenuItemClickListener(this);
        if (isMyMediaShare) {
            sortFilter = 11; //default sort selection for favorites
        } else {
            sortFilter = 2; //default date descending
        }
        categorySortFilter = 0;
        // The menu is retitled right away so the default sort shows its icon before any search
        // runs.
        updateMenuItems();
    }

    /**
     * Shows a short toast through the application context; any exception is swallowed.
     */
    public void DisplayToast(String _errorMessage) {
        try {
            Toast.makeText(getApplicationContext(), _errorMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Both log helpers prefix LOGTAG and forward to N21MobileAppInfo under TAG.
     */
    public void Log_D(String _printMessage) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + _printMessage);
    }

    public void Log_E(String _printMessage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + _printMessage);
    }

    /**
     * Refresh callback set on MyMediaShareAdapter. It re-runs the search only in the Media Share
     * and search-screen modes; in My Media Share mode alone the call is ignored.
     */
    @Override public void OnRefreshList(String searchText) {
        Log_E("OnRefreshList called......................... ");
        if (isMediaShare || isFromSearchScreen)
            searchMShareAfterLicensed(searchText);
    }

    /**
     * True when there is an active network that is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Back goes through backMethod so the keyboard is hidden before finishing.
     */
    @Override public void onBackPressed() {
        backMethod();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    /**
     * Each sort item toggles between its two directions based on the current code, stores the new
     * codes, then rebuilds the list and retitles the menu; returning true marks the click as
     * handled. Title, date, most shared, recently shared and scheduled all pass a grouping code of
     * 0, which removes any speaker or category grouping.
     */
    @Override public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_my_media_title:
                Log_D(" title sort ");
                // When speaker grouping is on, sortFilter is forced to 4 first, so the toggle
                // below always gives 3, title ascending, on that click.
                if (categorySortFilter == 5 || categorySortFilter == 6) {
                    sortFilter = 4;
                }
                if (sortFilter == 3)
                    changeSearchFilter(4, 0);
                else
                    changeSearchFilter(3, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_date_release:
                Log_D(" date sort ");
                // Date toggles between 2 and 1; from any other code it goes to 2, newest first.
                if (sortFilter == 2)
                    changeSearchFilter(1, 0);
                else
                    changeSearchFilter(2, 0);
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_my_media_speaker:
                Log_D(" speaker sort ");
                // Speaker grouping needs a title order inside groups, so any code other than 3 or
                // 4 becomes 4. The grouping flips between 5 and 6, starting at 5 from any other
                // grouping code.
                if (sortFilter != 3 && sortFilter != 4) {
                    if (categorySortFilter == 5)
                        changeSearchFilter(4, 6);
                    else
                        changeSearchFilter(4, 5);
                } else {
                    if (categorySortFilter == 5)
                        changeSearchFilter(sortFilter, 6);
                    else
                        changeSearchFilter(sortFilter, 5);
                }
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_my_media_category:
                Log_D(" category sort ");
                // Category grouping sets sortFilter to 9, which sortListByFilter does not handle,
                // so items keep their current order inside each category. The grouping flips
                // between 7 and 8, starting at 7.
                if (categorySortFilter == 7)
                    changeSearchFilter(9, 8);
                else
                    changeSearchFilter(9, 7);
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_search_most_shared:
                Log_D(" most shared sort ");
                // Most shared starts at 14, highest counts first, and then flips between 14 and
                // 13.
                if (sortFilter == 14)
                    changeSearchFilter(13, 0);
                else
                    changeSearchFilter(14, 0);
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_search_recently_shared:
                Log_D(" recently shared sort ");
                // Recently shared starts at 16, most recent first, and then flips between 16 and
                // 15.
                if (sortFilter == 16)
                    changeSearchFilter(15, 0);
                else
                    changeSearchFilter(16, 0);
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_ms_search_favorites:
                Log_D(" favorites sort ");
                // Favorites reloads the own list with favorites first through
                // updateMyMediaShareAdapter instead of calling updateAdapter.
                changeSearchFilter(11, 0);
                updateMyMediaShareAdapter(searchText);
                updateMenuItems(); //updating menus as per sort values
                return true;
            case R.id.menu_ms_scheduled:
                Log_D("menu_ms_scheduled");
                // Scheduled has a single direction: every click sets code 17 again.
                changeSearchFilter(17, 0);
                updateAdapter();
                updateMenuItems(); //updating menus as per sort values
                return true;
            // The filter item is consumed without any action.
            case R.id.menu_my_media_filter:
                return true;
            default:
                return false;
        }
    }

    /**
     * Must stay paired with the registration in onResume, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override protected void onPause() {
        super.onPause();
        isResumed = false;
        //Anim broadcast
        unregisterReceiver(audioAnimReceiver);
    }

    /**
     * Runs when the activity comes back from being stopped, before onStart and onResume. A pending
     * refresh flag, set by the license handlers in this class, is cleared and the search re-run.
     * Then My Media Share is refreshed in place under the favorites sort, or rebuilt under any
     * other sort.
     */
    @Override protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        Log_E("onRestart refreshMediaItem= " + N21MobileAppInfo.refreshMediaItem);
        Log_E("onRestart isMyMediaShare = " + isMyMediaShare);
        Log_E("onRestart intSortVal = " + sortFilter);
        // The flag is reset before the search so that each set causes one refresh.
        if (N21MobileAppInfo.refreshMediaItem) {
            N21MobileAppInfo.refreshMediaItem = false;
            searchMShareAfterLicensed(searchText);
        }
        // isResumed is set here so the onResume that follows skips its own audio check, since this
        // method already makes one.
        isResumed = true;
        checkAudioStatus(appContext);
        // In My Media Share mode the own list is reloaded on every restart, whether or not the
        // flag was set.
        if (isMyMediaShare) {
            if (sortFilter == 11) {
                refreshMyMediaShareList(searchText);
            } else {
                updateMyMediaShareAdapter(searchText);
                updateAdapter();
            }
        }
    }

    /**
     * After a pause isResumed is false, so the audio state is read again; on the first start it is
     * already true. The receiver is registered on every resume.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!isResumed) {
            Log_E("onResume activityPause " + isResumed);
            checkAudioStatus(appContext);
        }
        isResumed = true;
        //Anim broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 the receiver is registered as not exported, so other apps cannot send these
        // actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioAnimReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioAnimReceiver, filter);
        }
    }

    /**
     * Favorite-change listener set on MyMediaShareAdapter. My Media Share under the favorites sort
     * refreshes in place, and other sorts rebuild the flat list and then the sorted view; other
     * modes re-run the search.
     */
    @Override public void onUpdateFavorite() {
        if (isMyMediaShare) {
            if (sortFilter == 11) {
                refreshMyMediaShareList(searchText);
            } else {
                updateMyMediaShareAdapter(searchText);
                updateAdapter();
            }
        } else {
            searchMShareAfterLicensed(searchText);
        }
    }

    /**
     * Reloads the own list from the database filtered by searchText, moves favorites to the front
     * and sorts each part with sortListByFilter. mediaShareAdapter is only notified, so it must
     * already exist, which updateMyMediaShareAdapter ensures on create in this mode. Example: F1
     * and F2 marked Y and N1 marked N give F1 and F2 in sorted order, then N1.
     */
    public void refreshMyMediaShareList(String searchText) {
        getDownloads();
        //----------------- get data from local DB ----------------------------------------------------
        todaysDate = N21MobileAppInfo.getTodaysDate();
        String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        MyMsList _arrMsMediaList = databaseHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
        List<MediaItem> _arrSearchMsMediaList = _arrMsMediaList.getMediaItemList();
        _arrSearchMsMediaList = N21MobileAppInfo.searchMyMediaShare(searchText, _arrSearchMsMediaList);
        // Cleared and refilled so the list object stays the same; it is cleared and refilled again
        // after the split below.
        mediaSearchResults.clear();
        mediaSearchResults.addAll(_arrSearchMsMediaList);
        List<MediaItem> listWithFavorites = new ArrayList<>();
        List<MediaItem> listWithOutFavorites = new ArrayList<>();
        for (MediaItem item : mediaSearchResults) {
            // Only Y, in either case, counts as a favorite; a missing flag or any other value goes
            // to the second part.
            if (CheckValues.checkNull(item.getMsFavorite())) {
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    listWithFavorites.add(item);
                } else {
                    listWithOutFavorites.add(item);
                }
            } else {
                listWithOutFavorites.add(item);
            }
        }
        // Each part is sorted on its own, so favorites stay ahead of non-favorites under every
        // sort code.
        sortListByFilter(listWithFavorites);
        sortListByFilter(listWithOutFavorites);

        mediaSearchResults.clear();
        mediaSearchResults.addAll(listWithFavorites);
        mediaSearchResults.addAll(listWithOutFavorites);

        // No new adapter is created here; the existing one is notified and its listeners are set
        // again.
        mediaShareAdapter.notifyDataSetChanged();
        mediaShareAdapter.setUpdateFavoriteListener(this);
        mediaShareAdapter.setOnRefreshListener(this);
    }

    /**
     * Same load as refreshMyMediaShareList, but mediaSearchResults is pointed at the filtered list
     * and a new MyMediaShareAdapter is built and set on the list view. The clear and refill below
     * act on that same list object, so the adapter receives it in favorites-first order.
     */
    public void updateMyMediaShareAdapter(String searchText) {
        getDownloads();
        //----------------- get data from local DB
        todaysDate = N21MobileAppInfo.getTodaysDate();
        String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        MyMsList _arrMsMediaList = databaseHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
        // The recent position from the database list goes to this adapter; updateAdapter's flat
        // adapter passes -1 instead.
        int mRecentPos = _arrMsMediaList.getRecentPos();
        List<MediaItem> _arrSearchMsMediaList = _arrMsMediaList.getMediaItemList();
        mediaSearchResults = N21MobileAppInfo.searchMyMediaShare(searchText, _arrSearchMsMediaList);
        List<MediaItem> listWithFavorites = new ArrayList<>();
        List<MediaItem> listWithOutFavorites = new ArrayList<>();
        for (MediaItem item : mediaSearchResults) {
            if (CheckValues.checkNull(item.getMsFavorite())) {
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    listWithFavorites.add(item);
                } else {
                    listWithOutFavorites.add(item);
                }
            } else {
                listWithOutFavorites.add(item);
            }
        }
        sortListByFilter(listWithFavorites);
        sortListByFilter(listWithOutFavorites);

        mediaSearchResults.clear();
        mediaSearchResults.addAll(listWithFavorites);
        mediaSearchResults.addAll(listWithOutFavorites);

        mediaShareAdapter = new MyMediaShareAdapter(MsSearchActivity.this, mediaSearchResults, todaysDate, mRecentPos, progressLayout, downloadItems, downloadIds, searchText, isMediaShare, viewAll, isFromSearchScreen);
        mediaShareAdapter.notifyDataSetChanged();
        mediaShareAdapter.setUpdateFavoriteListener(this);
        mediaShareAdapter.setOnRefreshListener(this);
        // Setting the adapter replaces whatever the list showed before, including a grouped view.
        listView.setAdapter(mediaShareAdapter);
    }

    //------------------------------- ADAPTERS ----------------------------------------------------
    public class MsSearchAdapter2 extends BaseAdapter {
        /**
         * Adapter for grouped rows. It takes the items and a parallel list of header texts, binds
         * each row through updateViews, and on row actions opens details, acquires licenses,
         * toggles favorites or shows the schedule. As an inner class it reads outer fields it does
         * not shadow, such as todaysDate, memId, membType and the download lists, and calls back
         * into the activity to rebuild after changes.
         */
        private static final String TAG = "N21Mobile";
        private static final String LOGTAG = "MsSearchAdapter2 ";
        private LayoutInflater inflater;
        Context context;
        /**
         * Rows in display order; getDownloadStatus replaces single entries in it and
         * refreshMyMediaShareList refills it.
         */
        private List<MediaItem> _arrMediaItem;
        /**
         * Parallel to _arrMediaItem: a non-empty entry marks the first row of a group. Group
         * headers are shown only when both lists have the same size.
         */
        List<String> categoryTitles;
        String installationId;
        String counUrl;
        String searchText;
        RelativeLayout progressLayout;
        boolean isViewAll;
        boolean isMediaShare;
        boolean isFromSearchScreen;
        DatabaseHelper databaseHelper;
        /**
         * Loaded from the profile in the constructor and used to fill the acquire dialog text;
         * they stay empty if reading the profile throws NullPointerException.
         */
        String msLicValidity = "";
        String msShareLimit = "";
        String msShareViews = "";

        /**
         * Reads the profile once through the adapter's own DatabaseHelper. Only
         * NullPointerException is caught; on that failure the three license texts stay empty and
         * the adapter is still built.
         */
        public MsSearchAdapter2(Context _context, List<MediaItem> arrayMediaItem, List<String> categoryTitles, String _installationId, String _counUrl, String _searchText, RelativeLayout progressLayout, boolean isViewAll, boolean isMediaShare, boolean isFromSearchScreen) {
            inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = _context;
            _arrMediaItem = arrayMediaItem;
            this.categoryTitles = categoryTitles;
            installationId = _installationId;
            counUrl = _counUrl;
            searchText = _searchText;
            this.progressLayout = progressLayout;
            this.isViewAll = isViewAll;
            this.isMediaShare = isMediaShare;
            this.isFromSearchScreen = isFromSearchScreen;
            //============================== Sync Info ======================
            try {
                databaseHelper = new DatabaseHelper(context);
                Profile profileData = databaseHelper.getProfile();
                databaseHelper.closeDB();
                msLicValidity = profileData.getMsLicValidity();
                msShareLimit = profileData.getMsShareLimit();
                msShareViews = profileData.getMsShareViews();
            } catch (NullPointerException e) {
                Log_E("MsSearchAdapter2 NullPointerException " + e);
            }
        }

        /**
         * Opens MsDetailActivity for the row. getDownloadStatus runs first because it may replace
         * the list entry with a copy that carries the local file path, and the bundle's file path
         * is read from the list after that call. Download in the bundle is true when the item is
         * not downloaded.
         */
        private void callItemDetails(int position) {
            MediaItem detailItem = _arrMediaItem.get(position);
            String categoryTitle = context.getResources().getString(R.string.search);
            boolean bDownload = getDownloadStatus(detailItem.getItemId(), position);
            Log_E("MsSearchAdapter2 callItemDetails  bDownload " + bDownload + " " + AppConstants.DownFilePath + " " + _arrMediaItem.get(position).getDownPath());
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", categoryTitle);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("MediaShare", true);
            Intent intent = new Intent(context, MsDetailActivity.class);
            intent.putExtra("ItemDetail", detailItem);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Toggles the stored favorite flag: null or empty becomes Y, Y becomes N, and any other
         * value becomes Y. Example: N becomes Y.
         */
        private void checkMsFavoriteStatus(MediaItem item) {
            String mMsFavorite = item.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + item.getItemId());
            //Toggle held media as favorite and unfavorite
            if (mMsFavorite == null || mMsFavorite.length() <= 0) {
                updateMsFavorite(item, "Y");
            } else if (mMsFavorite.equalsIgnoreCase("Y")) {
                updateMsFavorite(item, "N");
            } else {
                updateMsFavorite(item, "Y");
            }
        }

        /**
         * For every item ID in the local license table that the server list no longer contains,
         * calls updateMediaShareLicense with an empty value and N. Returns true when at least one
         * ID was updated this way. Example: server list A and B against table A, B and C updates
         * only C and returns true.
         */
        private boolean checkRevokedMsItems(List<String> arrMSLicensed) {
            boolean bRevoke = false;
            List<String> arrMSLicensedTable = databaseHelper.getMyMediaShareLicenseItemIdList();
            Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());
            for (int i = 0; i < arrMSLicensedTable.size(); i++) {
                int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));
                if (tempPosVal == -1) {
                    Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));
                    boolean bUpdate = databaseHelper.updateMediaShareLicense(arrMSLicensedTable.get(i), "", "N");
                    bRevoke = true;
                    Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
                }
            }
            return bRevoke;
        }

        /**
         * Returns the whole days from the given date's day part to today, or -1 when that date is
         * today or later or parsing throws ParseException. Both sides are parsed at midnight with
         * yyyy-MM-dd, so the time of day is ignored. Example: a date three days back gives three
         * days of milliseconds, which divides down to 3.
         */
        private long dateDifference(String expDate) {
            long totalDays = -1; //default value when no date (totalDays) or error in date comparison
            try {
                String expDate1 = expDate; // "0000-00-00T00:00:00"
                // Only the part before T is used, and it is split on hyphens into year, month and
                // day.
                String[] expDateArr = expDate1.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                //Comparing dates
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added when today's date string is built
                // below.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
                Date d = dfDate.parse(year + "-" + (month + 1) + "-" + day);
                Date d1 = dfDate.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                // after is strict, so a date equal to today keeps the -1 default.
                if (d.after(d1)) {
                    long diff = d.getTime() - d1.getTime();
                    // Integer division drops partial days; 24 * 60 * 60 * 1000 is one day in
                    // milliseconds.
                    totalDays = diff / (24 * 60 * 60 * 1000);
                }
            } catch (ParseException pe) {
                Log_E("dateDifference ParseException " + pe);
            }
            return totalDays;
        }

        /**
         * Tells the user the item is exclusive to their membership. setCancelable(false) means
         * only the OK button closes it.
         */
        private void displayExclusiveDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("").setMessage(context.getResources().getString(R.string.exclusive_to_your_memb)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
                dialog.cancel();
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }

        /**
         * Returns false when the item ID is in the outer downloadIds, meaning it is downloaded,
         * and true otherwise. On a match, the entry at position is replaced by a copy whose
         * download path is the media folder joined with the matching record's path, found at the
         * same index in downloadItems. An empty downloadIds list skips the lookup and returns
         * true.
         */
        private boolean getDownloadStatus(String mItemId, int position) {
            boolean bDownload = true; //not downloaded
            if (downloadIds.size() > 0) {
                int tempPosVal = downloadIds.indexOf(mItemId);
                if (tempPosVal != -1) {
                    Log_E("MsSearchAdapter2 updateDownloads matched at array " + tempPosVal + " position " + position + " value " + downloadIds.get(tempPosVal) + " mItemIdTemp " + mItemId);
                    File filePath = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "MsSearchAdapter2 updateDownloads mMediaFilePath  " + filePath.toString() + "/" + downloadItems.get(tempPosVal).getDownloadPath());
                    MediaItem item;
                    // The copy is built from the row's item, with the media folder path joined to
                    // the record's path passed as the download path.
                    item = new MediaItem(_arrMediaItem.get(position).getLastUploaded(), _arrMediaItem.get(position).getBought(), _arrMediaItem.get(position).getMediaSku(), _arrMediaItem.get(position).getDuration(), _arrMediaItem.get(position).getSortPriority(), _arrMediaItem.get(position).getMediaKey(), _arrMediaItem.get(position).getDateCreated(), _arrMediaItem.get(position).getLastFileUpdated(), _arrMediaItem.get(position).getLastUpdated(), _arrMediaItem.get(position).getItemId(), _arrMediaItem.get(position).getMediaCatId(), _arrMediaItem.get(position).getItemTitle(), _arrMediaItem.get(position).getFileType(), _arrMediaItem.get(position).getCredits(), _arrMediaItem.get(position).getItemDesc(), _arrMediaItem.get(position).getIsActive(), _arrMediaItem.get(position).getFileExt(), _arrMediaItem.get(position).getMsCredits(), _arrMediaItem.get(position).getMsEnabled(), _arrMediaItem.get(position).getMsLicensed(), _arrMediaItem.get(position).getMsExpiryDate(), _arrMediaItem.get(position).getMediaUUID(), _arrMediaItem.get(position).getBioID(), _arrMediaItem.get(position).getBioName(), _arrMediaItem.get(position).getMlImgUrl(), _arrMediaItem.get(position).getBoughtDate(), _arrMediaItem.get(position).getMsAcquiredDate(), _arrMediaItem.get(position).getMediaType(), _arrMediaItem.get(position).getMlEnabled(), _arrMediaItem.get(position).getMpItemSortNum(), _arrMediaItem.get(position).getMlPaymentMode(), _arrMediaItem.get(position).getMsPaymentMode(), _arrMediaItem.get(position).getMsType(), _arrMediaItem.get(position).getMsLicenseType(), _arrMediaItem.get(position).getMlDigiDiscount(), _arrMediaItem.get(position).getMsDigiDiscount(), _arrMediaItem.get(position).getMlPriceBeforeDiscount(), _arrMediaItem.get(position).getMsPriceBeforeDiscount(), _arrMediaItem.get(position).getMsLastShareDate(), _arrMediaItem.get(position).getMsShareCount(), filePath.toString() + "/" + downloadItems.get(tempPosVal).getDownloadPath(), _arrMediaItem.get(position).getMsFrequency(), _arrMediaItem.get(position).getSmsRecurTime(), _arrMediaItem.get(position).getSmsRecurWeekDays(), _arrMediaItem.get(position).getRecentlyAdded(), _arrMediaItem.get(position).getAvailableMem(), _arrMediaItem.get(position).getEmbeddedLogo());
                    // After the replacement, later reads of this position, such as the file path
                    // in callItemDetails, see the local path.
                    _arrMediaItem.set(position, item);
                    Log.i(TAG, "MsSearchAdapter2 updateDownloads match and updated arrlist value " + _arrMediaItem.get(position));
                    bDownload = false; //downloaded
                }
            }
            return bDownload;
        }

        private void getMSLicenseList() {
            // The handler is bound to the main looper so its reply code can touch views. The
            // worker thread posts the raw response string, or null when the request threw.
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override public void handleMessage(Message message) {
                    String responseString = (String) message.obj;
                    try {
                        Log_D("getMSLicenseList msgString " + responseString);
                        // A response that is the text IOException is ignored. A null response
                        // makes this call throw, and the catch below logs it and hides the
                        // progress layout.
                        if (!responseString.equalsIgnoreCase("IOException")) {
                            JSONObject resultObj = new JSONObject(responseString);
                            String status;
                            if (!resultObj.has("Status")) {
                            } else {
                                status = resultObj.getString("Status");
                                Log_D("getMSLicenseList status " + status);
                                // BB01: every licensed title in the reply is written to the
                                // database as licensed with its dates, type and share data, then
                                // items missing from the reply are updated as revoked. The refresh
                                // flag is set before the outer search is re-run, so onRestart
                                // refreshes once more later. Other statuses change nothing but
                                // still hide the progress layout.
                                if (status.equalsIgnoreCase("BB01")) {
                                    JSONArray mMilicensedArray = resultObj.getJSONArray("MediaShareLicTitles");
                                    List<String> _arrMSLicensed = new ArrayList<>();
                                    for (int i = 0; i < mMilicensedArray.length(); i++) {
                                        JSONObject mMSLicensedObject = mMilicensedArray.getJSONObject(i);
                                        String mItemId = mMSLicensedObject.getString("ItemId");
                                        String mExpiryDate = mMSLicensedObject.getString("ExpiryDate");
                                        String mAcquiredDate = mMSLicensedObject.getString("AcquiredDate");
                                        // checkJson is used for the three optional fields, while
                                        // ItemId, ExpiryDate and AcquiredDate use getString, which
                                        // throws JSONException when a key is missing. That ends
                                        // the loop, skips the revocation and lands in the catch.
                                        String mMSLicenseType = CheckValues.checkJson(mMSLicensedObject, "MSLicenseType");
                                        String mLastShareDate = CheckValues.checkJson(mMSLicensedObject, "LastShareDate");
                                        String mShareCount = CheckValues.checkJson(mMSLicensedObject, "ShareCount");
                                        boolean bUpdate = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType, mLastShareDate, mShareCount);
                                        Log_D("getMSLicenseList MediaShareLicTitles " + i + " mItemId " + mItemId + " mExpiryDate " + mExpiryDate + " mAcquiredDate " + mAcquiredDate + " bUpdate " + bUpdate);
                                        _arrMSLicensed.add(mItemId);
                                    }
                                    boolean bRevoke = checkRevokedMsItems(_arrMSLicensed);
                                    Log_D("getMSLicenseList bRevoke " + bRevoke);
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    getOuterActivity().searchMShareAfterLicensed(searchText);
                                } else if (status.equalsIgnoreCase("BB02")) {
                                } else if (status.equalsIgnoreCase("BB03")) {
                                } else if (status.equalsIgnoreCase("BB04")) {
                                }
                            }
                        }
                        // Reached on every path that does not throw, so the progress layout is
                        // hidden whatever the status.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // The request runs on a plain worker thread, and the result is posted even when it is
            // null.
            Thread mshareThread = new Thread() {
                @Override public void run() {
                    MyHttpSecureConnection https = new MyHttpSecureConnection(getApplicationContext());
                    String result = null;
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
                        // languageCode is read from the activity when the request is made.
                        result = https.msLicenseList(url, installationId, getOuterActivity().languageCode);
                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                    }
                    Message msg = handler.obtainMessage(1, result);
                    handler.sendMessage(msg);
                }
            };
            mshareThread.start();
        }

        /**
         * Used when an item's payment mode is CC. It fetches a signature ID through the SSOSign
         * request, stores it as user data and opens the purchase page in the browser with the
         * item's media UUID as a parameter. Failure statuses show the api_unexpected_error text
         * with {{XXXX}} replaced by the status; an unrecognised status also blanks the stored
         * in-app-update check date.
         */
        private void getSSOSignMsPurchase(MediaItem medItem) {
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override public void handleMessage(Message message) {
                    String responseString = (String) message.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + responseString);
                        // Here the IOException text shows the timeout toast, whereas
                        // getMSLicenseList ignores it.
                        if (responseString.equalsIgnoreCase("IOException")) {
                            String errorMsg = getOuterActivity().getResources().getString(R.string.internet_timeout);
                            MsSearchAdapter2.this.DisplayToast(errorMsg);
                        } else {
                            JSONObject resultObj = new JSONObject(responseString);
                            String status;
                            if (!resultObj.has("Status")) {
                            } else {
                                status = resultObj.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status);
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = resultObj.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID " + mMobAppSigID);
                                    //*********** Updating in Database
                                    UserData user1 = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    // The signature ID is saved before the URL is built, so it is
                                    // stored even if opening the browser fails.
                                    databaseHelper.InsertUpdateUserData(user1);
                                    try {
                                        String counUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + counUrl);
                                        String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode + "&" + ApiConstants.web_P1 + medItem.getMediaUUID();
                                        Log_D("getSSOSignMsPurchase url " + url);
                                        Uri webPageUri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webPageUri);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else if (status.equalsIgnoreCase("AE02")) {
                                    // Example: status AE02 gives the error text with AE02 in place
                                    // of {{XXXX}}.
                                    status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    MsSearchAdapter2.this.DisplayToast(status);
                                } else if (status.equalsIgnoreCase("AE03")) {
                                    status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    MsSearchAdapter2.this.DisplayToast(status);
                                } else if (status.equalsIgnoreCase("AE04")) {
                                    status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    MsSearchAdapter2.this.DisplayToast(status);
                                } else {
                                    status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    MsSearchAdapter2.this.DisplayToast(status);
                                    UserData user1 = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(user1);
                                }
                            }
                        }
                        // Together with the catch below, this hides the progress layout on every
                        // path, including after a failed URL step.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            Thread mshareThread = new Thread() { //getSSO
                @Override public void run() {
                    MyHttpSecureConnection https = new MyHttpSecureConnection(getApplicationContext());
                    String result = null;
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        result = https.getSSOSign(url, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);

                    }
                    Message msg = handler.obtainMessage(1, result);
                    handler.sendMessage(msg);
                }
            };
            mshareThread.start();
        }

        /**
         * Shows a balloon above the discount tag with discount_text filled in. It inserts the
         * member discount percent, the currency plus item credits as the price after discount, and
         * the currency plus getMlPriceBeforeDiscount as the struck-through earlier price.
         */
        private void showDiscountDialog(int mPos, ImageView discountTagImage) {
            //check discount
            String mMembDiscountPercent = "";
            Profile profileData = databaseHelper.getProfile();
            mMembDiscountPercent = profileData.getMembDiscountPercent();
            String mCurrency = profileData.getCurrency();
            String discountPercentStr = getResources().getString(R.string.discount_text).replace("{{DiscPercent}}", mMembDiscountPercent).replace("{{PriceAfterDiscount}}", mCurrency + " " + _arrMediaItem.get(mPos).getCredits());
            String mPriceBeforeDiscount = mCurrency + " " + _arrMediaItem.get(mPos).getMlPriceBeforeDiscount();
            // The price before discount is shown struck through and tinted. This relies on the
            // balloon rendering its text as HTML (setTextIsHtml(true)).
            discountPercentStr = discountPercentStr.replace("{{PriceBeforeDiscount}}", "(<font color='" + "#7b2201" + "'> <s>" + mPriceBeforeDiscount + "</s> </font>)");
            Balloon balloon = new Balloon.Builder(context).setArrowSize(10).setArrowOrientation(ArrowOrientation.TOP).setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR).setArrowPosition(0.5f).setWidth(Integer.MIN_VALUE).setHeight(Integer.MIN_VALUE).setPadding((int) context.getResources().getDimension(R.dimen.size_4)).setTextSize(15f).setCornerRadius(4f).setAlpha(0.9f).setText(discountPercentStr).setTextColor(ContextCompat.getColor(context, R.color.white)).setTextIsHtml(true).setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc)).build();
            // The balloon is anchored above the tapped tag, with its arrow centred on it.
            balloon.showAlignTop(discountTagImage);
        }

        /**
         * Writes a copy of the item with only the favorite argument set from msFavorite. It then
         * rebuilds the flat own-list adapter, calls updateAdapter, which sets the grouped or flat
         * view for the current codes, and finally retitles the menu. The list view ends up with
         * the adapter from updateAdapter.
         */
        private void updateMsFavorite(MediaItem item, String msFavorite) {
            MediaItem insertItem; //add Media data item to table by position
            // Each MediaItem copy in this class lists every field by position, so a new MediaItem
            // field has to be added to each such call by hand.
            insertItem = new MediaItem(item.getLastUploaded(), item.getBought(), item.getMediaSku(), item.getDuration(), item.getSortPriority(), item.getMediaKey(), item.getDateCreated(), item.getLastFileUpdated(), item.getLastUpdated(), item.getItemId(), item.getMediaCatId(), item.getItemTitle(), item.getFileType(), item.getCredits(), item.getItemDesc(), item.getIsActive(), item.getFileExt(), item.getMsCredits(), item.getMsEnabled(), item.getMsLicensed(), item.getMsExpiryDate(), item.getMediaUUID(), item.getBioID(), item.getBioName(), item.getMlImgUrl(), item.getBoughtDate(), item.getMsAcquiredDate(), item.getMediaType(), item.getMlEnabled(), item.getMpItemSortNum(), item.getMlPaymentMode(), item.getMsPaymentMode(), item.getMsType(), item.getMsLicenseType(), item.getMlDigiDiscount(), item.getMsDigiDiscount(), item.getMlPriceBeforeDiscount(), item.getMsPriceBeforeDiscount(), item.getDownPath(), item.getMlExpiryDate(), item.getMlLicType(), item.getRecentlyAdded(), msFavorite, item.getMsLastShareDate(), item.getMsShareCount(), item.getMsFrequency(), item.getSmsRecurTime(), item.getSmsRecurWeekDays(), item.getAvailableMem(), item.getEmbeddedLogo());
            long insertRow = databaseHelper.InsertUpdateMediaItem(insertItem);
            Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + item.getItemTitle());
            updateMyMediaShareAdapter(searchText);
            updateAdapter();
            updateMenuItems();
        }

        /**
         * Glide loads the thumbnail URL built from the item, caches it on disk, shows the
         * placeholder until the load finishes, and limits decoding to 500 by 500 pixels.
         */
        private void updateThumbnail(ImageView thumbImage, int position) {
            String url = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrMediaItem.get(position).getMlImgUrl(), _arrMediaItem.get(position).getMediaKey(), _arrMediaItem.get(position).getFileExt(), _arrMediaItem.get(position).getLastUpdated());
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_landing_thumbnail).fitCenter().override(500, 500).into(thumbImage);
        }

        /**
         * Sets every state-dependent part of one row. Later steps overwrite earlier ones: first a
         * pass by file type and credits, then the license block, the unlimited type, the expiry
         * check, and only after that the schedule icon, which reads rlCredits's visibility as left
         * by those steps. Rows are recycled, so most views get an explicit visibility in each
         * branch rather than only being shown.
         */
        private void updateViews(RelativeLayout rlCredits, RelativeLayout rlMenu, TextView tvTitle, TextView tvCredits, TextView tvFree, TextView tvAuthor, TextView tvDuration, ImageView ivPlay, ImageView ivPlayList, ImageView eventFlagIcon, ImageView thumbNewImage, ImageView discountTagImage, MediaItem item, int mPos, ImageView favoriteImageView, TextView tvExpiresOn, ImageView ivDownload, ImageView smsIcon, ImageView thumbSmsIcon, ImageView exclusiveImageView) {

            tvTitle.setText(item.getItemTitle());

            tvFree.setVisibility(View.GONE);
            // The download image shows the share icon; its click, set in getView, opens
            // MsShareActivity.
            ivDownload.setImageResource(R.drawable.ms_share);
            // A CC payment mode shows the price in the profile currency; any other or missing mode
            // shows it as credits.
            if (CheckValues.checkNull(item.getMsPaymentMode())) {
                if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    String mCurrency = databaseHelper.getProfile().getCurrency();
                    tvCredits.setText(item.getMsCredits() + " " + mCurrency);
                } else {
                    tvCredits.setText(item.getMsCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                tvCredits.setText(item.getMsCredits() + " " + getResources().getString(R.string.credits));
            }
            Log_E("updateViews pos " + mPos + " credits " + item.getMsCredits());

            Log_E("updateViews getMsType " + item.getMsType() + " getMsExpiryDate " + item.getMsExpiryDate());
            // The speaker name is underlined when present, and its click, set in getView, opens
            // the speaker page; a missing name leaves the text blank.
            if (item.getBioName() != null && item.getBioName().length() > 0) {
                SpannableString content = new SpannableString(item.getBioName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAuthor.setText(content);
            } else {
                tvAuthor.setText("");
            }

            //---------------------------------------------------------------------------------------------
            boolean bMsMlDiscount = N21MobileAppInfo.checkMlMsMpDiscount(item.getMsPaymentMode(), item.getMsDigiDiscount(), item.getMsPriceBeforeDiscount(), item.getMsCredits());
            // PDFs show no duration and use the PDF icons, and anything else is treated as audio
            // or video. A credit value of exactly 0 is free: the price is hidden and the unlocked
            // icon shown. Priced items show the lock unless they are licensed with Y.
            if (item.getFileExt().equalsIgnoreCase(".pdf")) {
                tvDuration.setText("");
                ivPlay.setImageResource(R.drawable.list_pdf_lock);

                if (item.getMsCredits().equalsIgnoreCase("0")) {
                    rlCredits.setVisibility(View.GONE);
                    tvFree.setVisibility(View.VISIBLE);
                    ivPlay.setImageResource(R.drawable.list_pdf);
                } else {
                    tvFree.setVisibility(View.GONE);
                    rlCredits.setVisibility(View.VISIBLE);

                    //Display discount
                    if (bMsMlDiscount) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }

                    // Type U adds the unlimited label even on a priced item.
                    if (CheckValues.checkNull(item.getMsType())) {
                        if (item.getMsType().equalsIgnoreCase("U")) {
                            tvFree.setVisibility(View.VISIBLE);
                            tvFree.setText(getResources().getString(R.string.unlimited));
                        }
                    }

                    if (!item.getMsLicensed().equalsIgnoreCase("Y")) {
                        rlCredits.setVisibility(View.VISIBLE);
                        ivPlay.setImageResource(R.drawable.list_pdf_lock);
                    } else {
                        rlCredits.setVisibility(View.GONE);
                        ivPlay.setImageResource(R.drawable.list_pdf);
                    }
                }

            } else { //media video or audio
                tvDuration.setText(item.getDuration());
                ivPlay.setImageResource(R.drawable.list_play_lock);

                if (item.getMsCredits().equalsIgnoreCase("0")) {
                    rlCredits.setVisibility(View.GONE);
                    tvFree.setVisibility(View.VISIBLE);
                    ivPlay.setImageResource(R.drawable.list_play);
                } else {
                    tvFree.setVisibility(View.GONE);
                    rlCredits.setVisibility(View.VISIBLE);
                    if (bMsMlDiscount) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }

                    if (CheckValues.checkNull(item.getMsType())) {
                        if (item.getMsType().equalsIgnoreCase("U")) {
                            tvFree.setVisibility(View.VISIBLE);
                            tvFree.setText(getResources().getString(R.string.unlimited));
                        }
                    }

                    if (!item.getMsLicensed().equalsIgnoreCase("Y")) {
                        rlCredits.setVisibility(View.VISIBLE);
                        ivPlay.setImageResource(R.drawable.list_play_lock);
                    } else {
                        rlCredits.setVisibility(View.GONE);
                        ivPlay.setImageResource(R.drawable.list_play);
                    }
                }
            }
            eventFlagIcon.setClickable(true);
            eventFlagIcon.setFocusable(true);
            // Screen readers are told the flag is not clickable even though the view is set
            // clickable: the delegate removes the click action from its node info.
            ViewCompat.setAccessibilityDelegate(eventFlagIcon, new AccessibilityDelegateCompat() {
                @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // The extension decides the flag icon and its spoken description; anything that is not
            // mp4 or mp3 gets the PDF flag.
            if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                eventFlagIcon.setImageResource(R.drawable.list_flag_video);
                eventFlagIcon.setContentDescription(getResources().getString(R.string.video));
            } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                eventFlagIcon.setImageResource(R.drawable.list_flag_audio);
                eventFlagIcon.setContentDescription(getResources().getString(R.string.audio));
            } else {
                eventFlagIcon.setImageResource(R.drawable.list_flag_pdf);
                eventFlagIcon.setContentDescription(getResources().getString(R.string.pdf));
            }

            //========================================================================================================================
            //------------------------------- show new image for new shared date -------------------------------------------------------
            if (item.getDateCreated() != null && item.getDateCreated().length() > 0 && !item.getDateCreated().equalsIgnoreCase("null")) {
                long totalDays = dateDifference(item.getDateCreated());
                if (totalDays <= 15) {
                    thumbNewImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(thumbNewImage, new AccessibilityDelegateCompat() {
                        @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    thumbNewImage.setVisibility(View.GONE);
                }
            } else {
                thumbNewImage.setVisibility(View.GONE);
            }

            //-------------------------------- Expiry Date Display ---------------------------------------------------------------------
            try {
                // Licensed items show the menu and expiry and hide the price and discount. Free
                // items show the free label and the menu. All others show the price, the discount
                // tag when bMsMlDiscount holds, and neither menu nor expiry.
                if (CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {
                    rlCredits.setVisibility(View.GONE);
                    rlMenu.setVisibility(View.VISIBLE);
                    discountTagImage.setVisibility(View.GONE);
                    tvExpiresOn.setVisibility(View.VISIBLE);
                    tvFree.setVisibility(View.GONE);
                } else if (CheckValues.checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) { //free item
                    rlCredits.setVisibility(View.GONE);
                    rlMenu.setVisibility(View.VISIBLE);
                    discountTagImage.setVisibility(View.GONE);
                    tvFree.setVisibility(View.VISIBLE);
                    tvExpiresOn.setVisibility(View.GONE);
                } else {
                    rlCredits.setVisibility(View.VISIBLE);
                    if (bMsMlDiscount) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }
                    rlMenu.setVisibility(View.GONE);
                    tvExpiresOn.setVisibility(View.GONE);
                    tvFree.setVisibility(View.GONE);
                }
                // Type U shows the unlimited label and blanks the expiry text, whatever was chosen
                // above.
                if (CheckValues.checkNull(item.getMsType())) {
                    if (item.getMsType().equalsIgnoreCase("U")) {
                        tvFree.setText(context.getResources().getString(R.string.unlimited));
                        tvExpiresOn.setText("");
                        tvFree.setVisibility(View.VISIBLE);
                    }
                }
                // Licensed items keep the free label only for type U, so unlimited stays visible
                // while other licensed items drop it.
                if (CheckValues.checkNull(item.getMsLicensed())) {
                    if (item.getMsLicensed().equalsIgnoreCase("Y")) {
                        if (CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")) {
                            tvFree.setVisibility(View.VISIBLE);
                        } else {
                            tvFree.setVisibility(View.GONE);
                        }

                        //Y - Expired Items
                        if (item.getMsExpiryDate() != null && item.getMsExpiryDate().length() > 0) {
                            try {
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
                                if (dfDate.parse(item.getMsExpiryDate()).before(dfDate.parse(todaysDate)))
                                {
                                    rlCredits.setVisibility(View.VISIBLE);
                                    if (bMsMlDiscount) {
                                        discountTagImage.setVisibility(View.VISIBLE);
                                    } else {
                                        discountTagImage.setVisibility(View.GONE);
                                    }
                                    rlMenu.setVisibility(View.GONE);
                                    tvExpiresOn.setVisibility(View.GONE);
                                } else {
                                    rlCredits.setVisibility(View.GONE);
                                    rlMenu.setVisibility(View.VISIBLE);
                                    discountTagImage.setVisibility(View.GONE);
                                    tvExpiresOn.setVisibility(View.VISIBLE);
                                }
                            } catch (ParseException pe) {
                                Log_E("updateViews ParseException " + pe);
                            }
                        }
                    }
                }
                // The flag icon and the new badge are set again here with the same rules as above.
                eventFlagIcon.setClickable(true);
                eventFlagIcon.setFocusable(true);
                ViewCompat.setAccessibilityDelegate(eventFlagIcon, new AccessibilityDelegateCompat() {
                    @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });
                if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                    eventFlagIcon.setImageResource(R.drawable.list_flag_video);
                    eventFlagIcon.setContentDescription(getResources().getString(R.string.video));
                } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                    eventFlagIcon.setImageResource(R.drawable.list_flag_audio);
                    eventFlagIcon.setContentDescription(getResources().getString(R.string.audio));
                } else {
                    eventFlagIcon.setImageResource(R.drawable.list_flag_pdf);
                    eventFlagIcon.setContentDescription(getResources().getString(R.string.pdf));
                }

                //========================================================================================================================
                //------------------------------- show new image for new shared date -------------------------------------------------------
                if (item.getDateCreated() != null && item.getDateCreated().length() > 0 && !item.getDateCreated().equalsIgnoreCase("null")) {
                    long totalDays = dateDifference(item.getDateCreated());
                    if (totalDays <= 15) {
                        thumbNewImage.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(thumbNewImage, new AccessibilityDelegateCompat() {
                            @Override public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    } else {
                        thumbNewImage.setVisibility(View.GONE);
                    }
                } else {
                    thumbNewImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception in the block above is logged, and the row keeps whatever state had
                // been set when it was thrown.
                Log_E("updateViews Exception " + e);
            }

            //========================================================================================================================
            //-------------------------------- Item favorite or not  ---------------------------------------------------------
            if (CheckValues.checkNull(item.getMsFavorite())) {
                // The favorite icon and its spoken label show the current flag; only Y counts as a
                // favorite.
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    favoriteImageView.setImageResource(R.drawable.favorite);
                    favoriteImageView.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    favoriteImageView.setImageResource(R.drawable.unfavorite);
                    favoriteImageView.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                favoriteImageView.setImageResource(R.drawable.unfavorite);
                favoriteImageView.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }
            // The listener captures this row's item, and checkMsFavoriteStatus writes it to the
            // database and rebuilds the list.
            favoriteImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    checkMsFavoriteStatus(item);
                }
            });

            //========================================================================================================================
            //-------------------------------- SMS Icon Display ---------------------------------------------------------

            if ((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())) || (CheckValues.checkNull(item.getSmsRecurWeekDays()))) {
                // The scheduled-share icon goes next to the credits when they are visible, and
                // onto the thumbnail otherwise. If the schedule exists only through weekdays and
                // getMsFrequency is null, no icon is shown.
                if ("D".equalsIgnoreCase(item.getMsFrequency()) || "W".equalsIgnoreCase(item.getMsFrequency())) {
                    if (rlCredits.getVisibility() == View.VISIBLE) {
                        thumbSmsIcon.setVisibility(View.GONE);
                        smsIcon.setVisibility(View.VISIBLE);
                    } else if (rlCredits.getVisibility() == View.GONE) {
                        thumbSmsIcon.setVisibility(View.VISIBLE);
                        smsIcon.setVisibility(View.GONE);
                    } else {
                        thumbSmsIcon.setVisibility(View.GONE);
                        smsIcon.setVisibility(View.GONE);
                    }
                } else {
                    thumbSmsIcon.setVisibility(View.GONE);
                    smsIcon.setVisibility(View.GONE);
                }
            } else {
                thumbSmsIcon.setVisibility(View.GONE);
                smsIcon.setVisibility(View.GONE);

            }

            // Membership type T hides the free label as the last step, overriding every earlier
            // choice.
            if (CheckValues.checkNull(membType)) {
                if (membType.equalsIgnoreCase("T")) {
                    tvFree.setVisibility(View.GONE);
                }
            }

            //========================================================================================================================
            //-------------------------------- Exclusive Icon Display ---------------------------------------------------------
            Log_E("MsSearchAdapter2 mMemIdDb: " + memId + " mAvailableMem: " + item.getAvailableMem());
            // The exclusive icon shows when the outer memId matches the item's available-member
            // value, ignoring case; if either value is missing it is hidden.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(item.getAvailableMem())) {
                if (memId.equalsIgnoreCase(item.getAvailableMem())) {
                    exclusiveImageView.setVisibility(View.VISIBLE);
                } else {
                    exclusiveImageView.setVisibility(View.GONE);
                }
            } else {
                exclusiveImageView.setVisibility(View.GONE);
            }
            exclusiveImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Toast through the adapter's context; any exception is swallowed.
         */
        public void DisplayToast(String _errorMessage) {
            try {
                Toast.makeText(context, _errorMessage, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }

        public void Log_D(String _printMessage) {
            N21MobileAppInfo.N21Log_D(TAG, LOGTAG + _printMessage);
        }

        public void Log_E(String _printMessage) {
            N21MobileAppInfo.N21Log_E(TAG, LOGTAG + _printMessage);
        }

        @Override
        public int getCount() {
            return _arrMediaItem.size();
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
         * Uses the ViewHolder pattern: a row is inflated only when no recycled view is given, and
         * its child views are cached in the tag. Every bind sets visibility, text and click
         * listeners again, because a recycled view may still carry another position's state and
         * listeners that captured the old position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                // Inflated against the parent for layout parameters but not attached, as an
                // AdapterView requires.
                vi = inflater.inflate(R.layout.row_my_ms_search, parent, false);
                holder = new ViewHolder();
                holder.rlCategory = vi.findViewById(R.id.row_my_media_relay_category);
                holder.searchTitleTextView = vi.findViewById(R.id.row_my_media_textView_search_title);
                holder.categoryTitleTextView = vi.findViewById(R.id.row_my_media_textView_cat_title);
                holder.itemRelay = vi.findViewById(R.id.row_my_media_relay);
                holder.checkRelay = vi.findViewById(R.id.row_my_media_relay_white);
                holder.rlCredits = vi.findViewById(R.id.row_my_media_relay_credits);
                holder.rlMenu = vi.findViewById(R.id.row_my_media_relay_menu);
                holder.tvTitle = vi.findViewById(R.id.row_my_media_textView_Title);
                holder.tvAuthor = vi.findViewById(R.id.row_my_media_textView_author);
                holder.tvPepCredits = vi.findViewById(R.id.row_my_media_textView_credits);
                holder.tvFree = vi.findViewById(R.id.row_my_media_textView_free);
                holder.tvDuration = vi.findViewById(R.id.row_my_media_textView_duration);
                holder.tvSpace = vi.findViewById(R.id.row_my_media_textView_space_bottom);
                holder.ivMedia = vi.findViewById(R.id.row_my_media_imagevMedia);
                holder.ivPlay = vi.findViewById(R.id.row_my_media_imagePlay);
                holder.newImage = vi.findViewById(R.id.row_my_media_imageView_new);
                holder.eventFlagIcon = vi.findViewById(R.id.row_my_media_imageView_media_flag);
                holder.ivPlayList = vi.findViewById(R.id.row_my_media_imageView_playlist);
                holder.ivTick = vi.findViewById(R.id.row_my_media_imageView_tick);
                holder.discountTagImage = vi.findViewById(R.id.row_my_media_imageView_discount_tag);
                holder.favoriteImageView = vi.findViewById(R.id.row_my_media_imageView_favorite);
                holder.tvExpiresOn = vi.findViewById(R.id.row_my_media_textView_expires_on);
                holder.ivDownload = vi.findViewById(R.id.row_my_media_imageView_download);
                holder.smsImageView = vi.findViewById(R.id.row_my_media_iv_sms_icon);
                holder.thumbSmsImageView = vi.findViewById(R.id.row_my_media_iv_thumb_sms_icon);
                holder.exclusiveImageView = vi.findViewById(R.id.row_my_media_imageView_exclusive);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // Only the last row shows the bottom spacer.
            if (position == _arrMediaItem.size() - 1) {
                holder.tvSpace.setVisibility(View.VISIBLE);
            } else {
                holder.tvSpace.setVisibility(View.GONE);
            }
            Log_D("MediaPackAdapter position " + position);

            // These four are reset on each bind; updateViews may show rlMenu again.
            holder.itemRelay.setVisibility(View.VISIBLE);
            holder.rlMenu.setVisibility(View.GONE);
            holder.ivPlayList.setVisibility(View.GONE);
            holder.ivTick.setVisibility(View.GONE);

            //-------------------------------- Mshare Categories ----------------------------------------------------------------
            holder.categoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Headers need categoryTitles to line up one to one with the items. Row 0 always shows
            // the summary line: all titles with the count when viewing all, otherwise a
            // search-result line with singular or plural wording by count. Without either Media
            // Share flag, the my_media_share_search_result wording is used. Other rows with a
            // non-empty title show only the group header, and rows with an empty title show none.
            if (categoryTitles.size() == _arrMediaItem.size()) {
                if (categoryTitles.get(position) != null && ((String) categoryTitles.get(position)).length() > 0) {
                    if (position == 0) {
                        holder.rlCategory.setVisibility(View.VISIBLE);
                        String mCategoryInfo = "";
                        // Example: two results from a text search give the
                        // media_share_search_result text, then (2, the plural search_titles text
                        // and a closing bracket.
                        if (isMediaShare || isFromSearchScreen) {
                            if (isViewAll) {
                                mCategoryInfo = context.getResources().getString(R.string.all_media_share_titles) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                            } else {
                                if (_arrMediaItem.size() == 1)
                                    mCategoryInfo = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                                else
                                    mCategoryInfo = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                            }
                        } else {
                            mCategoryInfo = context.getResources().getString(R.string.my_media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                            if (_arrMediaItem.size() == 1)
                                mCategoryInfo = context.getResources().getString(R.string.my_media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                        }
                        holder.searchTitleTextView.setText(mCategoryInfo);
                        holder.searchTitleTextView.setVisibility(View.VISIBLE);
                        holder.categoryTitleTextView.setText(categoryTitles.get(position));
                    } else {
                        holder.searchTitleTextView.setVisibility(View.GONE);
                        holder.rlCategory.setVisibility(View.VISIBLE);
                        holder.categoryTitleTextView.setText(categoryTitles.get(position));
                    }
                } else {
                    String mCategoryInfo = "";
                    if (position == 0) {
                        if (isViewAll) {
                            mCategoryInfo = context.getResources().getString(R.string.all_media_share_titles) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                        } else {
                            if (_arrMediaItem.size() == 1)
                                mCategoryInfo = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                            else
                                mCategoryInfo = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                        }
                        holder.rlCategory.setVisibility(View.VISIBLE);
                        holder.searchTitleTextView.setText(mCategoryInfo);
                        holder.searchTitleTextView.setVisibility(View.VISIBLE);
                        holder.categoryTitleTextView.setVisibility(View.GONE);
                    } else {
                        holder.rlCategory.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.rlCategory.setVisibility(View.GONE);
            }
            //-------------------------------- UI Views ----------------------------------------------------------------
            updateViews(holder.rlCredits, holder.rlMenu, holder.tvTitle, holder.tvPepCredits, holder.tvFree, holder.tvAuthor, holder.tvDuration, holder.ivPlay, holder.ivPlayList, holder.eventFlagIcon, holder.newImage, holder.discountTagImage, _arrMediaItem.get(position), position, holder.favoriteImageView, holder.tvExpiresOn, holder.ivDownload, holder.smsImageView, holder.thumbSmsImageView, holder.exclusiveImageView);
            updateThumbnail(holder.ivMedia, position);
            //Credits on click listener
            holder.rlCredits.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    MediaItem item = _arrMediaItem.get(position);
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + item.getMsPaymentMode());
                        showAcquireDialog(item, position);
                    } else {
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                    }
                }
            });
            //Title on click listener
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            //Author on click listener
            holder.tvAuthor.setOnClickListener(new View.OnClickListener() {
                // The speaker name opens the speaker's web page in the browser, built from the
                // profile's counUrl and the item's bio ID; failures are only logged.
                @Override public void onClick(View v) {
                    try {
                        String counUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + counUrl);
                        String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();
                        Log_D("tvAuthor url " + url);
                        Uri webPageUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webPageUri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });
            //Row on click listener
            holder.checkRelay.setOnClickListener(new View.OnClickListener() {
                // Tapping the row's white area opens details, the same as tapping the title.
                @Override public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            //Discount tag on click listener
            holder.discountTagImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String mMembDiscountPercent = "";
                    Profile profileData = databaseHelper.getProfile();
                    mMembDiscountPercent = profileData.getMembDiscountPercent();
                    if (CheckValues.checkNull(mMembDiscountPercent)) {
                        showDiscountDialog(position, holder.discountTagImage);
                    }
                }
            });
            //ivDownload on click listener
            holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (N21MobileAppInfo.isOnline(context)) {
                        Intent intent = new Intent(context, MsShareActivity.class);
                        intent.putExtra("ItemDetail", (Serializable) _arrMediaItem.get(position));
                        context.startActivity(intent);
                    } else {
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                    }
                }
            });
            //SMS on click listener
            holder.smsImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showSmsDialog(_arrMediaItem.get(position));
                }
            });
            //SMS on click listener
            holder.thumbSmsImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showSmsDialog(_arrMediaItem.get(position));
                }
            });
            return vi;
        }

        /**
         * Same network check as the activity's, using the adapter's context.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * Builds the acquire confirmation from the license validity, share limit and share views
         * loaded in the constructor, or the unlimited wording for type U. Confirming shows the
         * progress layout and sends CC items to the browser purchase flow and all others to
         * acquireLicense. setCancelable(false) means only the two buttons close it.
         */
        protected void showAcquireDialog(final MediaItem item, final int mPos) {
            LayoutInflater li = LayoutInflater.from(context);
            @SuppressLint("InflateParams") final View promptsView = li.inflate(R.layout.dialog_ms_acquire, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setTitle(context.getResources().getString(R.string.acquire));
            TextView tvMsg1 = promptsView.findViewById(R.id.ms_acquire_dialog_textView_title2);
            TextView tvMsg2 = promptsView.findViewById(R.id.ms_acquire_dialog_textView_msg);
            String mMsgText1 = context.getResources().getString(R.string.ms_license_alert1);
            String mMsgText2 = context.getResources().getString(R.string.ms_license_alert2);
            String mUnlimitedText = getResources().getString(R.string.unlimited);
            String mAcquireText1 = N21MobileAppInfo.replaceMsAcquireText1(mMsgText1, msLicValidity);
            String mAcquireText2 = N21MobileAppInfo.replaceMsAcquireText2(mMsgText2, msLicValidity, msShareLimit, msShareViews);
            if (CheckValues.checkNull(item.getMsType())) {
                if (item.getMsType().equalsIgnoreCase("U")) {
                    mAcquireText1 = N21MobileAppInfo.replaceMsAcquireText1(mMsgText1, mUnlimitedText);
                    mAcquireText2 = N21MobileAppInfo.replaceMsAcquireTextUnlimited(mMsgText2, mUnlimitedText, msShareLimit, msShareViews);
                }
            }
            tvMsg1.setText(mAcquireText1);
            tvMsg2.setText(mAcquireText2);
            alertDialogBuilder.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    progressLayout.setVisibility(View.VISIBLE);
                    // Progress is shown before either request, and each reply path hides it again.
                    if (CheckValues.checkNull(item.getMsPaymentMode())) {
                        if (item.getMsPaymentMode().equalsIgnoreCase("CC"))
                            getSSOSignMsPurchase(item);
                        else
                            acquireLicense(item, mPos);
                    } else {
                        acquireLicense(item, mPos);
                    }
                }
            }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }

        //Acquires a media share license from the server
        @SuppressLint("HandlerLeak") protected void acquireLicense(final MediaItem mediaItem, final int mPos) {
            // A Handler built without a looper uses the looper of the creating thread; this method
            // is called from a dialog click on the main thread, so replies run there.
            final Handler Handler = new Handler() {
                @Override public void handleMessage(Message message) {
                    String responseString = (String) message.obj;
                    try {
                        if (responseString.equalsIgnoreCase("IOException")) {
                            DisplayToast(context.getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                        } else {
                            try {
                                String status;
                                JSONObject resultObj = new JSONObject(responseString);
                                if (!resultObj.has("Status")) {
                                } else {
                                    status = resultObj.getString("Status");
                                    Log_D("MsSearchAdapter2 msLicenseItem  status " + status);
                                    if (status.equalsIgnoreCase("AN01"))
                                    {
                                        String mCreditsBalance = resultObj.getString("CreditsBalance");
                                        String mExpiryDate = resultObj.getString("ExpiryDate");
                                        String mTodaysDate = N21MobileAppInfo.getTodaysDate();
                                        Log_D("msLicenseItem mCreditsBalance " + mCreditsBalance + " mExpiryDate " + mExpiryDate + " mTodaysDate " + mTodaysDate);
                                        MediaItem insertItem; //add Media data item to table by position
                                        // Apart from licensed Y, the returned expiry, today as
                                        // acquired date and the empty download path, each value is
                                        // copied from the item.
                                        insertItem = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), "Y", mExpiryDate, mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mTodaysDate, mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo()); //downPath get empty value for acquired media
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(insertItem);
                                        Log_D("msLicenseItem insertRow " + insertRow);
                                        //Update credits loaded
                                        N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);

                                        // The flag makes onRestart run the search once more when
                                        // the user returns to this screen.
                                        N21MobileAppInfo.refreshMediaItem = true;
                                        getOuterActivity().searchMShareAfterLicensed(searchText);
                                        DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN02")) {
                                        String mDisplayStatus = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(mDisplayStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN03")) {
                                        String mDisplayStatus = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(mDisplayStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN04")) {
                                        DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN05")) {
                                        status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(status);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN06"))
                                    {
                                        DisplayToast(context.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN07")) {
                                        String mDisplayStatus = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(mDisplayStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN08")) {
                                        // AN08 leaves the progress layout visible;
                                        // getMSLicenseList's handler hides it once the license
                                        // list reply, or its failure, arrives.
                                        DisplayToast(context.getResources().getString(R.string.media_already_purchased));
                                        getMSLicenseList();
                                    } else if (status.equalsIgnoreCase("AN09")) {
                                        DisplayToast(context.getResources().getString(R.string.credits_mismatch));
                                        //Update item with lastest credits
                                        String mItemCredits = resultObj.getString("ItemCredits");
                                        // Only the MS credits value changes in this copy, and the
                                        // download path is passed empty as in AN01.
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mItemCredits, mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo()));
                                        Log_D("msLicenseItem response AN09 insertRow " + insertRow);
                                        getOuterActivity().searchMShareAfterLicensed(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN10")) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN11")) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.already_have_unlimited));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN12")) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.ms_pending_status));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        status = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(status);
                                        // An unknown status also blanks the stored in-app-update
                                        // check date, as in getSSOSignMsPurchase.
                                        UserData user1 = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                        databaseHelper.InsertUpdateUserData(user1);

                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON and index errors show the generic error toast.
                                Log_D("MsSearchAdapter2 msLicenseItem  JSONException " + e);
                                DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MsSearchAdapter2 msLicenseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            }
                        }

                    } catch (Exception e) {
                        Log_D("MsSearchAdapter2 msLicenseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // result stays null when the request throws; the handler then fails on the null at
            // equalsIgnoreCase, and its outer catch hides the progress layout.
            Thread searchThread = new Thread() {
                @Override public void run() {
                    MyHttpSecureConnection https = new MyHttpSecureConnection(context);
                    String result = null;

                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String mSerMsCredits = mediaItem.getMsCredits();
                        Log_D("MsSearchAdapter2 msLicenseItem thread mMediaUUID  " + mMediaUUID + " mMsCredits " + mSerMsCredits + " " + url);
                        // The credits sent are the ones the row showed; a server mismatch comes
                        // back as AN09 with the current value.
                        result = https.msLicense(url, installationId, mMediaUUID, mSerMsCredits);
                    } catch (Exception e) {
                        Log_E("MsSearchAdapter2 msLicenseItem thread Exception " + e);
                    }
                    Message msg = Handler.obtainMessage(1, result);
                    Handler.sendMessage(msg);
                }
            };
            searchThread.start();
        }

        /**
         * Builds the schedule text: D gives the daily word, @, the time and (UTC), and W inserts
         * the weekdays in brackets after the weekly word. Example: weekdays value X and time T
         * give weekly (X) @ T (UTC). Any other frequency leaves the buffer null and the message
         * empty. A null frequency would throw here, but the icons that open this dialog are shown
         * only for D or W.
         */
        protected void showSmsDialog(MediaItem item) {
            String mTime = item.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: " + item.getMsFrequency() + " getSmsRecurWeekDays: " + item.getSmsRecurWeekDays() + " mUTCTime: " + mTime);
            StringBuffer sBuf = null;
            if (item.getMsFrequency().equalsIgnoreCase("D")) {
                Log_D("showSmsDialog getSmsRecurWeekDays=DmUTCTime" + mTime);
                String frequency = context.getResources().getString(R.string.daily);
                sBuf = new StringBuffer(100);
                sBuf.append(frequency);
                sBuf.append(" ");
                sBuf.append("@");
                sBuf.append(" ");
                sBuf.append(mTime);
                sBuf.append(" ");
                sBuf.append("(UTC)");
            } else if (item.getMsFrequency().equalsIgnoreCase("W")) {
                Log_D("showSmsDialog getSmsRecurWeekDays=WmUTCTime" + mTime);
                String frequency = context.getResources().getString(R.string.weekly);
                sBuf = new StringBuffer(100);
                sBuf.append(frequency);
                sBuf.append(" ");
                sBuf.append("(");
                sBuf.append(item.getSmsRecurWeekDays());
                sBuf.append(")");
                sBuf.append(" ");
                sBuf.append("@");
                sBuf.append(" ");
                sBuf.append(mTime);
                sBuf.append(" ");
                sBuf.append("(UTC)");
            }
            // Initialising a textview for title, set a text, set its properties
            TextView title = new TextView(context);
            title.setText(context.getResources().getString(R.string.scheduled_media_share));
            title.setTextColor(context.getResources().getColor(R.color.black));
            title.setGravity(Gravity.CENTER);
            title.setTypeface(null, Typeface.BOLD);
            // getDimension returns pixels, and setTextSize with one argument reads the value as
            // scaled pixels, so the final size grows with screen density.
            title.setTextSize(context.getResources().getDimension(R.dimen.size_6));

            //setting layout texview marginLeft = 15,marginTop = 20,marginRight = 15,marginBottom = 0
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding here are raw pixel values, not density-independent units.
            params.setMargins(15, 20, 15, 0);
            title.setPadding(15, 30, 15, 20);
            title.setLayoutParams(params);
            //Initialising a textview for message, set a text, set its properties
            final TextView message = new TextView(context);
            message.setText(sBuf);
            message.setTextColor(context.getResources().getColor(R.color.black));
            message.setGravity(Gravity.CENTER);
            message.setTextSize(context.getResources().getDimension(R.dimen.size_5));
            final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(15, 20, 15, 0);
            message.setPadding(15, 30, 15, 0);
            message.setLayoutParams(params);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(title);
            builder.setView(message);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }

        /**
         * Adapter version of the refresh. It reloads the own list without a search filter into
         * _arrMediaItem, puts favorites first, sorts each part and notifies the outer
         * mediaShareAdapter; the no-data view is hidden when items remain.
         */
        public void refreshMyMediaShareList() {
            getDownloads();
            //----------------- get data from local DB ----------------------------------------------------
            todaysDate = N21MobileAppInfo.getTodaysDate();
            String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
            MyMsList _arrMsMediaList = databaseHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
            // The adapter's list is cleared and refilled in place, and unlike the activity's
            // refresh it applies no search-text filter.
            _arrMediaItem.clear();
            _arrMediaItem.addAll(_arrMsMediaList.getMediaItemList());
            List<MediaItem> listWithFavorites = new ArrayList<>();
            List<MediaItem> listWithOutFavorites = new ArrayList<>();
            for (MediaItem item : _arrMediaItem) {
                if (CheckValues.checkNull(item.getMsFavorite())) {
                    if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                        listWithFavorites.add(item);
                    } else {
                        listWithOutFavorites.add(item);
                    }
                } else {
                    listWithOutFavorites.add(item);
                }
            }
            sortListByFilter(listWithFavorites);
            sortListByFilter(listWithOutFavorites);

            _arrMediaItem.clear();
            _arrMediaItem.addAll(listWithFavorites);
            _arrMediaItem.addAll(listWithOutFavorites);
            mediaShareAdapter.notifyDataSetChanged();
            Log_D("getMyMediaShareDB msList " + _arrMediaItem.size() + " " + _arrMediaItem + " mFifteenthDate " + mFifteenthDate);
            if (_arrMediaItem.size() > 0) {
                if (_arrMediaItem.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Caches a row's child views in the row's tag, so getView looks them up only when a row is
         * inflated.
         */
        private class ViewHolder {
            RelativeLayout rlCategory;
            TextView searchTitleTextView, categoryTitleTextView, tvTitle, tvFree, tvAuthor, tvDuration, tvSpace;
            TickerView tvExpiresOn;
            RelativeLayout itemRelay, checkRelay, rlCredits, rlMenu;
            TextView tvPepCredits;
            ImageView ivMedia, ivPlay, newImage, eventFlagIcon, ivPlayList, ivTick, discountTagImage, favoriteImageView, ivDownload, smsImageView, thumbSmsImageView, exclusiveImageView;
        }

        /**
         * Gives this adapter's handlers a typed reference to the enclosing activity, used to read
         * languageCode, get resources and re-run the search.
         */
        final MsSearchActivity getOuterActivity() {
            return MsSearchActivity.this;
        }
    }

    //------------------------------- SORT COMPARATOR ---------------------------------------------
    class SortByTitleML implements Comparator<MediaItem> {
        /**
         * Orders by uppercased title. A null title throws inside the try; the exception is logged
         * and the values set so far are compared. Example: a null first title leaves two empty
         * strings and gives 0, while a null second title compares the first title against an empty
         * string, so the first sorts after.
         */
        @Override public int compare(MediaItem t1, MediaItem t2) {
            String title1 = "";
            String title2 = "";
            try {
                title1 = t1.getItemTitle().toUpperCase();
                title2 = t2.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleML Exception " + e);
            }
            return (title1.compareTo(title2));
        }
    }

    class SortByShareCountML implements Comparator<MediaItem> {
        /**
         * Orders share counts ascending by parsing them as ints, with a missing count taken as -1.
         * If the first count fails to parse, the second is never parsed and both stay -1, so the
         * pair compares equal. Example: counts 3 and 7 return -4, so 3 comes first.
         */
        @Override public int compare(MediaItem t1, MediaItem t2) {
            int title1 = -1;
            int title2 = -1;
            try {
                if (CheckValues.checkNull(t1.getMsShareCount()))
                    title1 = Integer.parseInt(t1.getMsShareCount());
                if (CheckValues.checkNull(t2.getMsShareCount()))
                    title2 = Integer.parseInt(t2.getMsShareCount());
            } catch (Exception e) {
                Log_D("SortByShareCountML Exception " + e);
            }
            return (title1 - title2); //for ascending
        }
    }

    /**
     * Compares creation dates with the same two-pattern fallback as the inline comparators, first
     * with milliseconds and then with whole seconds. When neither pattern parses both values it
     * throws IllegalArgumentException, which each caller in sortListByFilter catches and logs.
     * Each instance keeps its own pair of formatters.
     */
    class SortByDateCreated implements Comparator<MediaItem> {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override public int compare(MediaItem o1, MediaItem o2) {
            try {
                return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
            } catch (ParseException e) {
                try {
                    return f1.parse(o1.getDateCreated()).compareTo(f1.parse(o2.getDateCreated()));
                } catch (ParseException e1) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }
}
