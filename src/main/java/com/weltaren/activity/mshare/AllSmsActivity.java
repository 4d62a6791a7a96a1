/*
 * Lists media-share items that carry an SMS recurrence schedule. searchMShareAfterLicensed reads
 * two database lists, keeps the scheduled items, sorts them by the mode picked in the toolbar
 * menu, and shows them either flat through AllSmsAdapter or grouped by speaker or media category
 * through the inner MsSearchAdapter2. onCreate must run initializeControls first, because it
 * creates dbHelper, applies the stored language, inflates the layout and finds listView; onResume
 * then loads the data and registers animReceiver, which onPause unregisters. Sort state lives in
 * the static sortMode and categorySortMode fields and is written to shared preferences on every
 * menu change.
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
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.AllSmsAdapter;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.MyMsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the toolbar menu listener, the refresh listener of AllSmsAdapter and the favourite
 * listener of every AllSmsAdapter it builds. OnRefreshList and onUpdateFavorite both answer with a
 * full reload through searchMShareAfterLicensed, so any change made from a row is reflected by
 * rebuilding the whole list rather than by patching one entry.
 */
public class AllSmsActivity extends Activity implements Toolbar.OnMenuItemClickListener, AllSmsAdapter.OnRefreshListener, UpdateFavoriteListener {
    /**
     * Prepended by Log_D and Log_E to every message with no separator, which is why most messages
     * passed to them begin with a space.
     */
    private static final String LOGTAG = "AllSmsActivity";
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";
    RelativeLayout progressLayout;
    TextView noDataText, titleText;
    TickerView titleLeftTicker;
    ListView listView;
    Toolbar toolbar;
    /**
     * The empty defaults hold only until initializeControls copies the real values from the stored
     * profile and user data. todaysDate is refreshed on every reload, and the inner adapter parses
     * it with the yyyy-MM-dd pattern when it compares expiry dates. membType and memId decide the
     * free label and the exclusive badge in each row.
     */
    String languageCode = "", lastSyncDate = "", installationId = "", searchText = "", counUrl = "", todaysDate = "", membType = "", memId = "",
            licValidity = "", shareLimit = "", shareViews = "", dateFormat = "";
    DatabaseHelper dbHelper;
    SharedPreferences prefs;
    /**
     * Static, so one value is shared by every instance of the activity within the process.
     * updateToolbar sets it back to 11 each time the screen is created. The values handled are 1
     * and 2 for release date, 3 and 4 for title, 9 for category, 11 for created date descending,
     * 13 and 14 for share count, and 15 and 16 for last share date.
     */
    static int sortMode = 11;
    /**
     * 0 means no grouping, 5 and 6 group by speaker ascending or descending, and 7 and 8 group by
     * media category ascending or descending. updateAdapter reads this value to pick the adapter,
     * and updateMenuItems lets it override the arrow chosen from sortMode.
     */
    static int categorySortMode;
    Context appContext;
    View footerView;
    MovableImageView audioShortcutImage;
    /**
     * Flat-list adapter. It is rebuilt by updateAdapter and updateMyMediaShareAdapter and only
     * notified by the refresh methods, so those refresh methods need one of the builders to have
     * run first.
     */
    AllSmsAdapter mediaAdapter;
    /**
     * Grouped-list adapter, rebuilt whenever speaker or category grouping is active.
     */
    MsSearchAdapter2 msSearchAdapter;
    /**
     * Raw list whose contents depend on the path that last filled it: every media-share item in
     * searchMShareAfterLicensed, or the search-filtered own items, favourites first, in the
     * favourites path.
     */
    List mediaShareSearchList = new ArrayList<>();
    /**
     * The scheduled subset built by searchMShareAfterLicensed. updateAdapter sorts this same list
     * object in place before handing it to an adapter.
     */
    List filteredMediaList = new ArrayList<>();
    boolean viewAll = false, myMediaShareOnly = false, isMediaShare = false;
    /**
     * Parallel lists from getDownloads, where index i of downloadIds names the item whose
     * Downloads record sits at index i of downloads. getDownloadStatus relies on this pairing when
     * it looks up a local file path.
     */
    ArrayList downloads = new ArrayList(), downloadIds = new ArrayList();
    /**
     * True between onResume and onPause. animReceiver ignores broadcasts while it is false, and
     * onResume uses it to skip an audio check that initializeControls or onRestart has already
     * done.
     */
    boolean activityResumed = false;
    /**
     * Position reported by the own media-share list query. It is reset to -1 before each reload,
     * and only updateMyMediaShareAdapter passes a query's recent position on to the adapter.
     */
    int recentPos = -1;
    /**
     * The caller's own scheduled items from the date-ranged query; kept between reloads only for
     * logging and merging.
     */
    List myMediaShareItems = new ArrayList();
    /**
     * Union of all media-share items and the own items, rebuilt on each reload before the schedule
     * filter runs.
     */
    List allMediaItems = new ArrayList();

    /**
     * Hides the soft keyboard and then closes the screen. When nothing has focus, getCurrentFocus
     * returns null, and the resulting exception is swallowed so finish still runs.
     */
    private void backMethod() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        finish();
    }

    /**
     * Updates both static modes first, so that the updateAdapter and updateMenuItems calls made by
     * each menu case right after it see the new values. It then persists both under the same keys
     * that initializeSharedPref reads.
     */
    private void changeSearchFilter(int intSortVal, int intCatSortVal) {
        Log_E("AllSmsActivity changeSearchFilter as sortVal " + intSortVal + " catSortVal " + intCatSortVal);
        sortMode = intSortVal;
        categorySortMode = intCatSortVal;
        // Opens the same "N21MobilePrefs" file as initializeSharedPref, through the application
        // context.
        prefs = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("MsSearch_Sort", intSortVal);
        editor.putInt("MsSearchCat_Sort", intCatSortVal);
        // commit writes synchronously on the calling thread, so the stored values are in place
        // before the list is rebuilt.
        editor.commit();
    }

    /**
     * Syncs the floating audio shortcut with the player and reports whether audio is active. The
     * shortcut is hidden when the player is disabled or nothing is playing. When audio is active,
     * audioIsPlayOrPause chooses between the animated icon and the pause icon. The shortcut's
     * click handler uses the returned value to decide whether to open the audio player.
     */
    private boolean checkAudioStatus(Context context) {
        boolean bPlaying = false;
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                // true selects the running animation and false the static pause image; both keep
                // the footer visible.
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
     * bPlaying controls whether the footer is visible at all, and bPlay is only consulted when it
     * is, to choose animation over pause image. Any exception from the views or the drawable cast
     * is logged, and the views keep their previous state.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                footerView.setVisibility(View.VISIBLE);
                if (bPlay) {
                    // The image is cleared to transparent so the animated background underneath
                    // shows through.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast succeeds only while audio_animation_list inflates to an
                    // AnimationDrawable; anything else throws into the catch below.
                    AnimationDrawable frameAnimation = (AnimationDrawable)audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    // Removing the background stops the animation from drawing behind the pause
                    // image.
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
     * Replaces both download lists from the same DownloadIdList, which keeps their indexes aligned
     * for getDownloadStatus. Every reload path calls it first, so download status is always read
     * fresh from storage.
     */
    private void getDownloads() {
        DownloadIdList down = N21MobileAppInfo.getDownloadList(this.getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        downloads = down.getDownloadList();
        downloadIds = down.getIdList();
        Log_E("getDownloads downListML size " + downloads.size() + " " + downloadIds.size() + " " + downloadIds);
    }

    /**
     * Builds a menu label with an icon after the text. Two spaces are appended and the image span
     * replaces only the last one, so one space remains as a gap. Example: "Title" becomes "Title
     * " of length 7, and the span covers index 6 up to 7.
     */
    private SpannableString getFilterWithIcon(String text, int iconId) {
        // setting image
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), iconId);
        // An ImageSpan draws the drawable within its bounds, which start out empty; setting them
        // to the intrinsic size makes the icon appear at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        String sTx = text + "  ";

        // Initializing spannable
        SpannableString spannableString = new SpannableString(sTx);
        spannableString.setSpan(span, sTx.length() - 1, sTx.length(), 0);
        return spannableString;
    }

    /**
     * Hides the media filter entry of the inflated toolbar menu; it needs updateToolbar to have
     * inflated that menu first.
     */
    private void hideMenu() {
        Menu menu = toolbar.getMenu();
        MenuItem menuFilter = menu.findItem(R.id.menu_my_media_filter);
        menuFilter.setVisible(false);
    }

    /**
     * Finds the footer and its movable image, starts the play animation straight away, and then
     * lets checkAudioStatus correct or hide it to match the player. appContext must already be
     * set, which initializeControls does before calling this.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = (View)findViewById(R.id.media_list_footerView);
        audioShortcutImage = (MovableImageView)footerView.findViewById(R.id.float_shortcut_imageView);

        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable)audioShortcutImage.getBackground();
        frameAnimation.start();

        // Status is re-read at click time. If audio stopped after the icon was drawn, the tap only
        // hides the footer instead of opening an idle player.
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bPlaying = checkAudioStatus(appContext);
                if (bPlaying) {
                    Intent intent = new Intent(AllSmsActivity.this, JwAudioActivity.class);
                    // The Shortcut extra tells JwAudioActivity that it was opened from the
                    // floating icon rather than from a list item.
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
     * One-time screen setup, called from onCreate. It reads the language, the sync date and the
     * profile, applies the language, inflates the layout, restores preferences, reads the launch
     * extras, sets up the toolbar and finds the views. The data itself is loaded later, in
     * onResume.
     */
    private void initializeControls() {
        try {
            dbHelper = new DatabaseHelper(this.getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // All user data and profile values are read before closeDB, and the fields keep plain
        // copies for the rest of the screen's life.
        UserData languageCodeData = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData lastSyncDateData = dbHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = dbHelper.getProfile();
        dbHelper.closeDB();
        languageCode = languageCodeData.getValue();
        lastSyncDate = lastSyncDateData.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        licValidity = profile.getMsLicValidity();
        shareLimit = profile.getMsShareLimit();
        shareViews = profile.getMsShareViews();
        dateFormat = profile.getDateFormat();
        membType = profile.getMembType();
        memId = profile.getMemId();
        Log_D("initializeControls mLanguageCode " + languageCode + " mLastSyncDate " + lastSyncDate + " mInstallationID " + installationId + " mCounUrl " +
                counUrl + " mMemType " + membType);
        // getNewLangCode maps the stored code. The locale is switched only when it returns a
        // non-empty value; otherwise the device language stays in effect.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            // Locale.setDefault changes the default for the whole process. The resource
            // configuration is updated before setContentView so that the layout inflates with
            // strings of the new language; moving setContentView above this block would show the
            // old language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_all_sms_list);

        // Restores the stored sort mode. updateToolbar, called a few lines later, then sets both
        // modes to 11 and 0 again, so the screen always opens in the default order.
        initializeSharedPref();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getString returns null for a missing key, so searchText can become null here.
        // isMediaShare defaults to true, and viewAll and myMediaShareOnly default to false.
        if (extras != null) {
            searchText = extras.getString("searchText");
            viewAll = extras.getBoolean("viewAll");
            isMediaShare = extras.getBoolean("isMediaShare", true);
            myMediaShareOnly = extras.getBoolean(AppConstants.KEY_MY_MEDIA_SHARE, false);
        }
        Log_D("initializeControls mSearchText " + searchText + " mViewAll " + viewAll + " bMyMediaShare " + myMediaShareOnly );

        toolbar = findViewById(R.id.media_list_toolbar);
        // Must run after the toolbar is found, since it inflates the menu into it and refreshes
        // every menu title from the current modes.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        progressLayout = (RelativeLayout)findViewById(R.id.media_list_relay_progress);
        titleText = (TextView)findViewById(R.id.media_list_textView_title);
        titleLeftTicker = (TickerView)findViewById(R.id.media_list_textView_title_left);
        noDataText = (TextView)findViewById(R.id.media_list_text_no_data);
        noDataText.setVisibility(View.GONE);

        listView = (ListView)findViewById(R.id.media_list_listView);
        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);

        // Set before initializeAudioShortcut, so that the first onResume, seeing true, skips a
        // second audio check right after this one.
        activityResumed = true;
        initializeAudioShortcut();

        // The header shows the scheduled media share title in the ticker, and the plain title view
        // is cleared.
        String sTitle = getResources().getString(R.string.scheduled_media_share);
        titleLeftTicker.setText(sTitle);
        titleText.setText("");
    }

    /**
     * Makes sure both sort keys exist in "N21MobilePrefs". A missing sort key is written as 11,
     * and a missing category key is written as 0. Only the sort mode is read back into the static
     * field; categorySortMode keeps its current static value. All writes go through one editor and
     * one commit at the end.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        prefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("MsSearch_Sort")) {
            // 11 is also the fallback when the key exists but getInt cannot use it.
            sortMode = prefs.getInt("MsSearch_Sort", 11);
            Log_E(" initializeSharedPref intSortVal is present val " + sortMode);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 6");
            editor.putInt("MsSearch_Sort", 11);
        }

        if (prefs.contains("MsSearchCat_Sort")) {
            Log_E(" initializeSharedPref intCatSortVal is present val " + categorySortMode);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            editor.putInt("MsSearchCat_Sort", 0);
        }

        editor.commit();
    }

    /**
     * Main reload, called on resume and restart, after favourites or licences change, and from the
     * adapters' refresh callbacks. Steps: refresh download lists and today's date, read the own
     * items between today and getFifteenthDate(15), read all media-share items, merge both lists,
     * keep only scheduled items, then rebuild the adapter.
     */
    private void searchMShareAfterLicensed() {
        getDownloads();
        todaysDate = N21MobileAppInfo.getTodaysDate();
        String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        // Reset before the query so a failed read cannot leave a stale position behind.
        recentPos = -1;
        MyMsList msList = dbHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
        myMediaShareItems = msList.getMediaItemList();
        recentPos = msList.getRecentPos();
        Log_D("getMyMediaShareDB msList " + myMediaShareItems.size() + " " + myMediaShareItems + " mFifteenthDate " + mFifteenthDate + " mRecentPos " + recentPos);

        mediaShareSearchList = dbHelper.getAllMediaShareItems();
        Log_D("searchMShareAfterLicensed mViewAll " + viewAll + " _arrMediaSearch " + mediaShareSearchList.size() + " _arrMediaSearch " + mediaShareSearchList);

        // Both sources are appended without de-duplication, so an item returned by both queries is
        // listed twice.
        allMediaItems = new ArrayList<>();
        allMediaItems.addAll(mediaShareSearchList);
        allMediaItems.addAll(myMediaShareItems);
        filteredMediaList = new ArrayList<>();
        for (MediaItem item : (List<MediaItem>)allMediaItems) {
            // An item is kept when frequency and recur time both pass CheckValues.checkNull, or
            // when the recur week days alone pass it. Example: frequency "D" with a time and no
            // week days is kept; a frequency with neither time nor week days is dropped.
            if ((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())) || CheckValues.checkNull(item.getSmsRecurWeekDays())) {
                filteredMediaList.add(item);
            }
        }
        // Sorts and displays filteredMediaList using the modes current at this moment.
        updateAdapter();
    }

    /**
     * Every sort case follows the same order: change the modes, rebuild the adapter, then refresh
     * the menu titles so that the arrows match the new order.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // The filter entry only opens its submenu; returning true marks the click as handled,
            // so nothing else reacts to it.
            case R.id.menu_my_media_filter:
                return true;
            case R.id.menu_my_media_title:
                Log_D(" title sort ");
                // sortDate is declared in this case, but its scope is the whole switch block, so
                // the later cases assign it without declaring it again.
                int sortDate = 1;
                // Coming from speaker grouping, sortMode is first forced to 4, so the toggle below
                // always lands on 3 (title ascending) in that case.
                if (categorySortMode == 5 || categorySortMode == 6) {
                    sortMode = 4;
                }
                // Toggle: 3 goes to 4, and any other mode goes to 3. From the default 11, the
                // first tap gives 3, the next 4, then 3 again.
                if (sortMode == 3) {
                    sortDate = 4;
                } else {
                    sortDate = 3;
                }
                // Category 0 clears any speaker or category grouping, so updateAdapter shows the
                // flat list.
                changeSearchFilter(sortDate, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_date_release:
                Log_D(" date sort ");
                // Toggle: 2 (descending) goes to 1, and anything else goes to 2. The first tap
                // therefore shows the newest release first.
                if (sortMode == 2) {
                    sortDate = 1;
                } else {
                    sortDate = 2;
                }
                changeSearchFilter(sortDate, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_speaker:
                Log_D(" speaker sort ");
                // A title order of 3 or 4 is kept for ordering items inside each speaker group;
                // any other sort mode is replaced by 4.
                if (sortMode == 3 || sortMode == 4) {// no change
                    // Speaker grouping toggles between 5 and 6; from any other value, including 0,
                    // 7 or 8, it starts at 5 (ascending).
                    if (categorySortMode == 5) {
                        changeSearchFilter(sortMode, 6);
                    } else {
                        changeSearchFilter(sortMode, 5);
                    }
                } else {
                    if (categorySortMode == 5) {
                        changeSearchFilter(4, 6);
                    } else {
                        changeSearchFilter(4, 5);
                    }
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_category:
                Log_D(" category sort ");
                // Category grouping sets sortMode 9, which sortListByFilter does not handle, so
                // items keep their incoming order until updateMediaCatAdapter sorts them by title.
                if (categorySortMode == 7) {
                    changeSearchFilter(9, 8);
                } else {
                    changeSearchFilter(9, 7);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_search_most_shared:
                Log_D(" most shared sort ");
                // Toggle: 14 goes to 13, and anything else goes to 14, so the first tap shows the
                // highest share count first.
                if (sortMode == 14) {
                    sortDate = 13;
                } else {
                    sortDate = 14;
                }
                changeSearchFilter(sortDate, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_search_recently_shared:
                Log_D(" recently shared sort ");
                // Toggle: 16 goes to 15, and anything else goes to 16, so the first tap shows the
                // latest share first.
                if (sortMode == 16) {
                    sortDate = 15;
                } else {
                    sortDate = 16;
                }
                changeSearchFilter(sortDate, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_ms_search_favorites:
                Log_D(" favorites sort ");
                // Favourites returns to mode 11 with no grouping and switches to the
                // favourites-first list of the user's own items, filtered by searchText.
                changeSearchFilter(11, 0);
                updateMyMediaShareAdapter(searchText);
                updateMenuItems();
                return true;
        }
        // Any other item is left for other handlers.
        return false;
    }

    /**
     * Sorts the given list in place according to sortMode. Modes without a branch (for example 9)
     * leave the order unchanged. Every comparator failure is caught and logged, so a bad date or
     * title never stops the screen; the list just keeps whatever order the sort had reached.
     */
    private void sortListByFilter(List<MediaItem> _arrMSl) {
        Log_E("sortListByFilter intSortVal " + sortMode);
        if (sortMode == 1) {// release date ascending
            try {
                Collections.sort(_arrMSl, new Comparator<MediaItem>() {
                    // Dates are tried first with milliseconds and then without. Both formats are
                    // fields of the comparator, so each sort call creates them only once.
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            // If either value fails the millisecond pattern, both values are
                            // parsed again with the second pattern. DateFormat.parse(String) need
                            // not consume the whole text, so a value that has milliseconds still
                            // parses with the shorter pattern; mixed values therefore compare
                            // correctly.
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                // A value that neither pattern can read turns into an unchecked
                                // exception, which leaves Collections.sort and is caught below.
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 2) {//release date descending
            try {
                Collections.sort(_arrMSl, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Descending order is produced by reversing the ascending result. Collections.sort is
            // stable, so items with equal dates also end up in the reverse of their original
            // relative order.
            Collections.reverse(_arrMSl);
        } else if (sortMode == 3) {// title ascending
            try {
                // Case-insensitive title order; see SortByTitleML for how null titles compare.
                Collections.sort(_arrMSl, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 4) {//title descending
            try {
                Collections.sort(_arrMSl, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(_arrMSl);
        } else if (sortMode == 11) {// created date descending
            try {
                Collections.sort(_arrMSl, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(_arrMSl);
        } else if (sortMode == 13) {// share count ascending
            List<MediaItem> list1 = new ArrayList<>();
            List<MediaItem> list2 = new ArrayList<>();

            for (MediaItem item : _arrMSl) {
                if (CheckValues.checkNull(item.getMsShareCount())) {
                    list1.add(item);
                } else {
                    list2.add(item);
                }
            }

            try {
                // The counts are compared as numbers, so "3", "10" and "1" sort as 1, 3, 10 rather
                // than in string order.
                Collections.sort(list1, new SortByShareCountML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + e);
            }

            try {
                Collections.sort(list2, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }

            // The caller's list object is cleared and refilled, so its reference stays valid for
            // an adapter that already holds it.
            _arrMSl.clear();
            _arrMSl.addAll(list1);
            _arrMSl.addAll(list2);
        } else if (sortMode == 14) {// share count descending
            List<MediaItem> list1 = new ArrayList<>();
            List<MediaItem> list2 = new ArrayList<>();

            for (MediaItem item : _arrMSl) {
                if (CheckValues.checkNull(item.getMsShareCount())) {
                    list1.add(item);
                } else {
                    list2.add(item);
                }
            }

            try {
                Collections.sort(list1, new SortByShareCountML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + e);
            }

            try {
                Collections.sort(list2, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }

            // Each group is reversed on its own, so items without a count stay at the end.
            // Example: counts 1, 3, 10 plus two uncounted items give 10, 3, 1, then the uncounted
            // items newest first.
            _arrMSl.clear();
            Collections.reverse(list1);
            _arrMSl.addAll(list1);
            Collections.reverse(list2);
            _arrMSl.addAll(list2);
        } else if (sortMode == 15) {// last share date ascending
            // The same split as for share count, keyed on the last share date: shared items first,
            // ordered by that date, and never-shared items after them, by created date.
            List<MediaItem> list1 = new ArrayList<>();
            List<MediaItem> list2 = new ArrayList<>();

            for (MediaItem item : _arrMSl) {
                if (CheckValues.checkNull(item.getMsLastShareDate())) {
                    list1.add(item);
                } else {
                    list2.add(item);
                }
            }

            try {
                Collections.sort(list1, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        // Each comparison starts from a placeholder and uses the item's own last
                        // share date only when that value is present.
                        String sDate0 = "0000-00-00T00:00:00";
                        String sDate1 = "0000-00-00T00:00:00";
                        try {
                            if (CheckValues.checkNull(arg0.getMsLastShareDate())) {
                                sDate0 = arg0.getMsLastShareDate();
                            }
                            if (CheckValues.checkNull(arg1.getMsLastShareDate())) {
                                sDate1 = arg1.getMsLastShareDate();
                            }
                            return f.parse(sDate0).compareTo(f.parse(sDate1));
                        } catch (ParseException e) {
                            // Logged on every comparison that needs the fallback pattern, so a
                            // list of dates without milliseconds writes one log entry per
                            // comparison.
                            Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + e);
                            try {
                                return f2.parse(sDate0).compareTo(f2.parse(sDate1));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + e);
            }

            try {
                Collections.sort(list2, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }

            // Shared items always come before items never shared, in ascending order.
            _arrMSl.clear();
            _arrMSl.addAll(list1);
            _arrMSl.addAll(list2);
        } else if (sortMode == 16) {// last share date descending
            List<MediaItem> list1 = new ArrayList<>();
            List<MediaItem> list2 = new ArrayList<>();

            for (MediaItem item : _arrMSl) {
                if (CheckValues.checkNull(item.getMsLastShareDate())) {
                    list1.add(item);
                } else {
                    list2.add(item);
                }
            }

            try {
                Collections.sort(list1, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        String sDate0 = "0000-00-00T00:00:00";
                        String sDate1 = "0000-00-00T00:00:00";
                        try {
                            if (CheckValues.checkNull(arg0.getMsLastShareDate())) {
                                sDate0 = arg0.getMsLastShareDate();
                            }
                            if (CheckValues.checkNull(arg1.getMsLastShareDate())) {
                                sDate1 = arg1.getMsLastShareDate();
                            }
                            return f.parse(sDate0).compareTo(f.parse(sDate1));
                        } catch (ParseException e) {
                            Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + e);
                            try {
                                return f2.parse(sDate0).compareTo(f2.parse(sDate1));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + e);
            }

            try {
                Collections.sort(list2, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(MediaItem arg0, MediaItem arg1) {
                        try {
                            return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
                        } catch (ParseException e) {
                            try {
                                return f2.parse(arg0.getDateCreated()).compareTo(f2.parse(arg1.getDateCreated()));
                            } catch (ParseException e2) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }

            _arrMSl.clear();
            // As with share count, each group is reversed separately: the most recently shared
            // item comes first, and never-shared items stay last, newest created first.
            Collections.reverse(list1);
            _arrMSl.addAll(list1);
            Collections.reverse(list2);
            _arrMSl.addAll(list2);
        }
    }

    /**
     * Sorts filteredMediaList in place and shows it. The local variable refers to the same object
     * as the field, so the sort order is also visible to later readers of filteredMediaList.
     * Category modes 5 and 6 group by speaker, 7 and 8 group by media category, and any other
     * value gives the flat adapter.
     */
    private void updateAdapter() {
        List<MediaItem> mediaShareSearchList = new ArrayList<>();
        Log_D(" updateAdapter ");
        mediaShareSearchList = filteredMediaList;
        sortListByFilter(mediaShareSearchList);
        String sTitle = getResources().getString(R.string.search);
        if (categorySortMode == 5 || categorySortMode == 6) {
            Log_D("UpdateAdapterList intCatSortVal " + categorySortMode);
            // Both grouping adapters receive the list already sorted by sortListByFilter; the
            // speaker path keeps that order inside each group unless sortMode is 3 or 4.
            updateSpeakerAdapter(mediaShareSearchList, sTitle);
        } else if (categorySortMode == 7 || categorySortMode == 8) {
            Log_D("UpdateAdapterList intCatSortVal " + categorySortMode);
            updateMediaCatAdapter(mediaShareSearchList, sTitle);
        } else {
            List<String> catTitles = new ArrayList<>();
            for (int i = 0; i < mediaShareSearchList.size(); i++) {
                catTitles.add("");
            }

            // A new flat adapter is built on every call, with recent position -1 and the current
            // download lists, so its rows reflect downloads made since the last reload.
            mediaAdapter = new AllSmsAdapter(AllSmsActivity.this,
                    mediaShareSearchList,
                    todaysDate,
                    -1,
                    progressLayout,
                    downloads,
                    downloadIds,
                    searchText,
                    isMediaShare,
                    viewAll);
            mediaAdapter.notifyDataSetChanged();
            // Listeners are attached before setAdapter, so callbacks from the first rows to bind
            // already reach this activity.
            mediaAdapter.setUpdateFavoriteListener(AllSmsActivity.this);
            mediaAdapter.setOnRefreshListener(AllSmsActivity.this);
            listView.setAdapter(mediaAdapter);
        }
    }

    /**
     * Groups the items under media category headers. Distinct category ids are collected in
     * first-seen order with one title lookup per id; the categories are ordered by title; each
     * group gets its items in title order; and a parallel header list carries the category title
     * on the first row of each group.
     */
    private void updateMediaCatAdapter(List<MediaItem> listML, String sTitle) {
        List<String> uniqueMCatIds = new ArrayList<>();
        List<HashMap<String, String>> uniqueMCatIdTitles = new ArrayList<>();
        for (int i = 0; i < listML.size(); i++) {
            // contains compares ids exactly, so each distinct id triggers one database lookup for
            // its title.
            if (!uniqueMCatIds.contains(listML.get(i).getMediaCatId())) {
                uniqueMCatIds.add(listML.get(i).getMediaCatId());
                String sCatTitle = dbHelper.getMediaCategoryTitleById(listML.get(i).getMediaCatId());
                HashMap<String, String> map = new HashMap<>();
                map.put("id", listML.get(i).getMediaCatId());
                map.put("title", sCatTitle);
                uniqueMCatIdTitles.add(map);
            }
        }
        Log_D("updateMediaCatAdapter uniqueMCatIds size " + uniqueMCatIds.size() + " " + uniqueMCatIdTitles.size() + " " + listML.size());

        Collections.sort(uniqueMCatIdTitles, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> one, HashMap<String, String> other) {
                String str1 = "";
                String str2 = "";
                try {
                    // If a title is null, toUpperCase throws before the remaining assignments. The
                    // strings not yet set stay empty, and that category sorts as if its title were
                    // empty.
                    str1 = one.get("title").toUpperCase();
                    str2 = other.get("title").toUpperCase();
                } catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception " + e);
                }

                //ascending order
                return str1.compareTo(str2);
            }
        });

        // This title sort covers the whole list, so items inside each category always appear
        // title-ascending, whatever sortMode produced earlier.
        Collections.sort(listML, new SortByTitle());

        // Mode 8 reverses only the order of the categories; items inside each group stay in
        // ascending title order.
        if (categorySortMode == 8) {
            Collections.reverse(uniqueMCatIdTitles);// category desc
        }

        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        // For each category, the full item list is scanned, so the work is categories times items.
        // Items keep their title order within the group.
        for (int i = 0; i < uniqueMCatIdTitles.size(); i++) {
            List<MediaItem> mediaListTemp = new ArrayList<>();
            for (int j = 0; j < listML.size(); j++) {
                if (uniqueMCatIdTitles.get(i).get("id").equalsIgnoreCase(listML.get(j).getMediaCatId())) {
                    mediaListTemp.add(listML.get(j));
                }
            }
            allMediaList.addAll(mediaListTemp);

            List<String> catTitleListTemp = new ArrayList<>();
            for (int j = 0; j < mediaListTemp.size(); j++) {
                // Only the first row of a group carries a header. Example: category A with 2 items
                // and B with 1 gives headers "A (2)", "", "B (1)".
                if (j == 0) {
                    // A category with an empty title is shown under the localised "others" label,
                    // still with its item count.
                    if (uniqueMCatIdTitles.get(i).get("title").equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaListTemp.size() + ")");
                    } else {
                        catTitleListTemp.add(uniqueMCatIdTitles.get(i).get("title") + " (" + mediaListTemp.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            Log_E("updateMediaCatAdapter allMediaList pos " +i + " size1 " + mediaListTemp.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);
        }
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size());

        // The header list has the same length as allMediaList; MsSearchAdapter2 shows headers only
        // when the two sizes match.
        msSearchAdapter = new MsSearchAdapter2(AllSmsActivity.this,
                allMediaList,
                catTitleList,
                installationId,
                counUrl,
                searchText,
                progressLayout,
                viewAll,
                isMediaShare);
        msSearchAdapter.notifyDataSetChanged();
        listView.setAdapter(msSearchAdapter);
    }

    /**
     * Rebuilds every sort entry's title so that exactly the active sort shows an arrow icon. The
     * search entry and the date-acquired entry are hidden each time, and the favourites entry
     * shows the filled icon only in the default mode.
     */
    private void updateMenuItems() {
        Menu menu = toolbar.getMenu();
        MenuItem menuFilter = menu.findItem(R.id.menu_ms_search);
        menuFilter.setVisible(false);
        MenuItem menuTitle = menu.findItem(R.id.menu_my_media_title);
        MenuItem menuDateRelease = menu.findItem(R.id.menu_my_media_date_release);
        MenuItem menuDateAcquired = menu.findItem(R.id.menu_my_media_date_acquired);
        menuDateAcquired.setVisible(false);
        MenuItem menuSpeaker = menu.findItem(R.id.menu_my_media_speaker);
        MenuItem menuCategory = menu.findItem(R.id.menu_my_media_category);
        MenuItem menuMostShared = menu.findItem(R.id.menu_search_most_shared);
        MenuItem menuRecentlyShared = menu.findItem(R.id.menu_search_recently_shared);
        MenuItem menuFavorites = menu.findItem(R.id.menu_ms_search_favorites);

        // Each labelled variant is built on every call through getFilterWithIcon; only the one
        // that matches the current mode is used.
        SpannableStringBuilder ssbTitleUp = new SpannableStringBuilder();
        ssbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbTitleDown = new SpannableStringBuilder();
        ssbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbDateUp = new SpannableStringBuilder();
        ssbDateUp.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbDateDown = new SpannableStringBuilder();
        ssbDateDown.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbSpeakerUp = new SpannableStringBuilder();
        ssbSpeakerUp.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbSpeakerDown = new SpannableStringBuilder();
        ssbSpeakerDown.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbCatDown = new SpannableStringBuilder();
        // ssbCatDown carries the up-arrow icon and ssbCatUp the down-arrow icon; categorySortMode
        // 7 shows the first and 8 the second.
        ssbCatDown.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbCatUp = new SpannableStringBuilder();
        ssbCatUp.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbMostShared = new SpannableStringBuilder();
        ssbMostShared.append(getFilterWithIcon(getResources().getString(R.string.most_shared), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbLeastShared = new SpannableStringBuilder();
        ssbLeastShared.append(getFilterWithIcon(getResources().getString(R.string.most_shared), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbRecentlyShared = new SpannableStringBuilder();
        ssbRecentlyShared.append(getFilterWithIcon(getResources().getString(R.string.recently_shared), R.drawable.menu_arrow_up));
        SpannableStringBuilder ssbOldestShared = new SpannableStringBuilder();
        ssbOldestShared.append(getFilterWithIcon(getResources().getString(R.string.recently_shared), R.drawable.menu_arrow_down));

        SpannableStringBuilder ssbFavorite = new SpannableStringBuilder();
        ssbFavorite.append(getFilterWithIcon(getResources().getString(R.string.Favorites), R.drawable.favorite_menu_item_icon));
        SpannableStringBuilder ssbUnFavorite = new SpannableStringBuilder();
        ssbUnFavorite.append(getFilterWithIcon(getResources().getString(R.string.Favorites), R.drawable.unfavorite_menu_item_icon));

        // The first pass chooses the arrow from sortMode. Mode 1 (release ascending) shows the
        // down-arrow icon on the release entry and mode 2 the up-arrow icon. Modes without a
        // branch, such as 9 and 11, leave the titles to the second pass.
        if (sortMode == 1) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(ssbDateDown);
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 2) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(ssbDateUp);
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 3) {
            menuTitle.setTitle(ssbTitleUp);
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 4) {
            menuTitle.setTitle(ssbTitleDown);
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 13) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(ssbMostShared);
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 14) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(ssbLeastShared);
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 15) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(ssbRecentlyShared);
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (sortMode == 16) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(ssbOldestShared);
            menuFavorites.setTitle(ssbUnFavorite);
        }

        // The second pass runs after the first and, for modes 5 to 8, overwrites every title.
        // After a speaker tap with sortMode 3, for instance, only the speaker entry shows an arrow
        // and the title arrow disappears.
        if (categorySortMode == 5) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(ssbSpeakerUp);
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (categorySortMode == 6) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(ssbSpeakerDown);
            menuCategory.setTitle(getResources().getString(R.string.media_category));
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (categorySortMode == 7) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(ssbCatDown);
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else if (categorySortMode == 8) {
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(ssbCatUp);
            menuMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuFavorites.setTitle(ssbUnFavorite);
        } else {
            // The filled favourites icon appears only with sortMode 11 and no grouping; in every
            // other mode the favourites entry shows the outline icon.
            if (sortMode == 11) {// default
                menuTitle.setTitle(getResources().getString(R.string.title));
                menuDateRelease.setTitle(getResources().getString(R.string.date_release));
                menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
                menuSpeaker.setTitle(getResources().getString(R.string.speaker));
                menuCategory.setTitle(getResources().getString(R.string.media_category));
                menuMostShared.setTitle(getResources().getString(R.string.most_shared));
                menuRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
                menuFavorites.setTitle(ssbFavorite);
            }
        }
    }

    /**
     * Groups the items by speaker name. Distinct names are collected, sorted case-insensitively
     * and reversed for mode 6. Each group's items are collected, ordered by title for sortMode 3
     * or 4, and given a header on their first row.
     */
    private void updateSpeakerAdapter(List<MediaItem> listML, String sTitle) {
        List<String> uniqueSpeakerList = new ArrayList<>();
        for (int i = 0; i < listML.size(); i++) {
            // A missing name becomes "", so every item without a speaker falls into one group, and
            // the comparator below never sees null.
            String sBioName = listML.get(i).getBioName() != null ? listML.get(i).getBioName() : "";
            if (!uniqueSpeakerList.contains(sBioName)) {
                uniqueSpeakerList.add(sBioName);
            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + listML.size());

        // A null bio name is stored as the empty string above, so every entry here is non-null.
        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            // An empty name sorts before every other name, so the "others" group comes first in
            // ascending order and last after the reverse for mode 6.
            public int compare(String one, String other) {
                //ascending order
                return one.compareToIgnoreCase(other);
            }
        });

        if (categorySortMode == 6) {
            Collections.reverse(uniqueSpeakerList);// speaker desc
        }

        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        for (int i = 0; i < uniqueSpeakerList.size(); i++) {
            Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + uniqueSpeakerList.get(i));
            List<MediaItem> mediaListTemp = new ArrayList<>();
            for (int j = 0; j < listML.size(); j++) {
                // Matching ignores case here, and null names are again treated as "", as in the
                // collection loop above.
                if (uniqueSpeakerList.get(i).equalsIgnoreCase(listML.get(j).getBioName() != null ? listML.get(j).getBioName() : "")) {
                    mediaListTemp.add(listML.get(j));
                }
            }

            // For any sortMode other than 3 or 4, items keep the order sortListByFilter gave them.
            if (sortMode == 3) {// title asc
                try {
                    Collections.sort(mediaListTemp, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (sortMode == 4) {// title desc
                try {
                    Collections.sort(mediaListTemp, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                Collections.reverse(mediaListTemp);
            }

            allMediaList.addAll(mediaListTemp);
            List<String> catTitleListTemp = new ArrayList<>();
            for (int j = 0; j < mediaListTemp.size(); j++) {
                if (j == 0) {
                    // The group of items without a speaker gets the localised "others" label with
                    // its count, for example "Others (4)".
                    if (uniqueSpeakerList.get(i).equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaListTemp.size() + ")");
                    } else {
                        catTitleListTemp.add(uniqueSpeakerList.get(i) + " (" + mediaListTemp.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            Log_E("updateSpeakerAdapter allMediaList pos " +i + " size1 " + mediaListTemp.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);
        }
        Log_E("updateSpeakerAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size());

        msSearchAdapter = new MsSearchAdapter2(AllSmsActivity.this,
                allMediaList,
                catTitleList,
                installationId,
                counUrl,
                searchText,
                progressLayout,
                viewAll,
                isMediaShare);
        // Unlike the category path, the adapter is set without a separate notify; setAdapter makes
        // the list view read it from the start.
        listView.setAdapter(msSearchAdapter);
    }

    /**
     * Inflates the menu and attaches this activity as its listener. It is called once, from
     * initializeControls; calling it again would inflate the menu items a second time. It also
     * resets both modes to the default, so the first menu titles show the default state.
     */
    private void updateToolbar() {
        toolbar.inflateMenu(R.menu.menu_all_sms);
        toolbar.setOnMenuItemClickListener(this);
        sortMode = 11;
        categorySortMode = 0;
        updateMenuItems();
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * attached; any failure to show it is ignored.
     */
    public void DisplayToast(String text) {
        try {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Both log helpers send the class prefix and the message through N21MobileAppInfo with the
     * shared tag.
     */
    public void Log_D(String text) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + text);
    }

    public void Log_E(String text) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + text);
    }

    /**
     * The download id passed in is not used; every refresh reloads the whole list from the
     * database.
     */
    @Override
    public void OnRefreshList(String mDownloadId) {
        Log_D(" OnRefreshList called");
        searchMShareAfterLicensed();
    }

    /**
     * Counts a network that is still connecting as online; the inner adapter has its own copy of
     * this check.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shares backMethod with the toolbar arrow, so both hide the keyboard before finishing.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup happens here; the list itself is first loaded in onResume.
        initializeControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before unregistering, so a broadcast still in flight is ignored by the flag
        // check in animReceiver.
        activityResumed = false;
        // Pairs with the registration in onResume. The lifecycle always runs onResume before
        // onPause, so the receiver is registered whenever this runs.
        unregisterReceiver(animReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        // The lifecycle continues from onRestart to onStart and onResume, so after a restart the
        // list is loaded here and again in onResume. Setting activityResumed to true makes
        // onResume skip its own audio check.
        searchMShareAfterLicensed();
        activityResumed = true;
        checkAudioStatus(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens (downloads, licences,
        // favourites) show up when the user returns.
        searchMShareAfterLicensed();
        // The check runs here only when neither initializeControls nor onRestart has just done it,
        // for example when the screen comes back from a pause without having been stopped.
        if (!activityResumed) {
            Log_E("onResume activityResumed " + activityResumed);
            checkAudioStatus(appContext);
        }
        activityResumed = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 the export flag is passed explicitly; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
    }

    @Override
    public void onUpdateFavorite() {
        Log_D(" onUpdateFavorite called");
        // Rebuilds the list so that favourite icons and favourites-first ordering reflect the new
        // state.
        searchMShareAfterLicensed();
    }

    /**
     * Keeps the floating shortcut in step with the player. A stop runs the full status check,
     * which may hide the footer; play and pause only switch between the animated icon and the
     * pause icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context bcContext, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + bcContext + " activityResumed " + activityResumed);
            // Broadcasts arriving while the screen is not resumed are ignored, and nothing happens
            // when the player is disabled.
            if (activityResumed) {
                if (N21MobileAppInfo.playerEnabled(bcContext)) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + bcContext + " ActionAnimStop ");
                        checkAudioStatus(bcContext);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + bcContext + " ActionAnimPlay ");
                        displayHideAudioShortcut(true, true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + bcContext + " ActionAnimPause ");
                        displayHideAudioShortcut(true, false);
                    }
                }
            }
        }
    };

    /**
     * Reloads the user's own items filtered by the search text, puts favourites first and sorts
     * each part by sortMode. The lists are changed in place and only notifyDataSetChanged is
     * called, so mediaAdapter must already exist; one of the adapter builders must therefore have
     * run before this.
     */
    public void refreshMyMediaShareList(String sSearchTxt) {
        getDownloads();
        todaysDate = N21MobileAppInfo.getTodaysDate();
        String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        MyMsList msList = dbHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
        // Cleared and refilled rather than replaced, so any adapter that holds this same list
        // object sees the new contents.
        mediaShareSearchList.clear();
        mediaShareSearchList.addAll(N21MobileAppInfo.searchMyMediaShare(sSearchTxt, msList.getMediaItemList()));

        List<MediaItem> fTItems = new ArrayList<>();
        List<MediaItem> oTItems = new ArrayList<>();

        for (MediaItem item : (List<MediaItem>)mediaShareSearchList) {
            if (CheckValues.checkNull(item.getMsFavorite())) {
                // Only a favourite value equal to "Y", in any case, counts as a favourite; a null,
                // empty or other value puts the item in the second part.
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    fTItems.add(item);
                } else {
                    oTItems.add(item);
                }
            } else {
                oTItems.add(item);
            }
        }

        // The same sortListByFilter order is applied to favourites and to the rest separately, so
        // favourites stay on top in every mode.
        sortListByFilter(fTItems);
        sortListByFilter(oTItems);

        mediaShareSearchList.clear();
        mediaShareSearchList.addAll(fTItems);
        mediaShareSearchList.addAll(oTItems);

        mediaAdapter.notifyDataSetChanged();
        mediaAdapter.setUpdateFavoriteListener(AllSmsActivity.this);
        mediaAdapter.setOnRefreshListener(AllSmsActivity.this);
    }

    /**
     * Builds the favourites-first list of the user's own items matching sSearchTxt and shows it in
     * a new flat adapter. Unlike searchMShareAfterLicensed, no SMS schedule filter is applied on
     * this path, and the recent position from the query is passed on.
     */
    public void updateMyMediaShareAdapter(String sSearchTxt) {
        getDownloads();
        todaysDate = N21MobileAppInfo.getTodaysDate();
        String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        MyMsList msList = dbHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
        // The field now refers to the search result, which is then cleared and refilled below, so
        // searchMyMediaShare has to return a list that can be changed.
        mediaShareSearchList = N21MobileAppInfo.searchMyMediaShare(sSearchTxt, msList.getMediaItemList());
        List<MediaItem> fTItems = new ArrayList<>();
        List<MediaItem> oTItems = new ArrayList<>();

        for (MediaItem item : (List<MediaItem>)mediaShareSearchList) {
            if (CheckValues.checkNull(item.getMsFavorite())) {
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    fTItems.add(item);
                } else {
                    oTItems.add(item);
                }
            } else {
                oTItems.add(item);
            }
        }

        sortListByFilter(fTItems);
        sortListByFilter(oTItems);
        mediaShareSearchList.clear();
        mediaShareSearchList.addAll(fTItems);
        mediaShareSearchList.addAll(oTItems);

        // The adapter receives msList's recent position and the search text used here, rather than
        // the searchText field.
        mediaAdapter = new AllSmsAdapter(AllSmsActivity.this,
                mediaShareSearchList,
                todaysDate,
                msList.getRecentPos(),
                progressLayout,
                downloads,
                downloadIds,
                sSearchTxt,
                isMediaShare,
                viewAll);
        mediaAdapter.notifyDataSetChanged();
        mediaAdapter.setUpdateFavoriteListener(AllSmsActivity.this);
        mediaAdapter.setOnRefreshListener(AllSmsActivity.this);

        listView.setAdapter(mediaAdapter);
    }

    /**
     * Compares titles case-insensitively by upper-casing both. If either title is null, the
     * exception is logged and the strings not yet set stay empty. Example: a null first title
     * leaves both strings empty, so that pair compares as equal.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(final MediaItem arg0, final MediaItem arg1) {
            String str1 = "";
            String str2 = "";
            try {
                str1 = arg0.getItemTitle().toUpperCase();
                str2 = arg1.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitle Exception " + e);
            }
            return str1.compareTo(str2);
        }
    }

    /**
     * Same ordering as SortByTitle, with its own log tag. sortListByFilter and
     * updateSpeakerAdapter use this class, and updateMediaCatAdapter uses SortByTitle.
     */
    class SortByTitleML implements Comparator<MediaItem> {
        @Override
        public int compare(final MediaItem arg0, final MediaItem arg1) {
            String str1 = "";
            String str2 = "";
            try {
                str1 = arg0.getItemTitle().toUpperCase();
                str2 = arg1.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleML Exception " + e);
            }
            return str1.compareTo(str2);
        }
    }

    /**
     * Orders items by numeric share count. A missing count becomes -1 and sorts before every real
     * count. Example: "5" against "12" returns -7, so 5 comes first. When parsing the first value
     * throws, neither variable is updated and the pair compares equal.
     */
    class SortByShareCountML implements Comparator<MediaItem> {
        @Override
        public int compare(final MediaItem arg0, final MediaItem arg1) {
            int count1 = -1;
            int count2 = -1;
            try {
                if (CheckValues.checkNull(arg0.getMsShareCount())) {
                    count1 = Integer.parseInt(arg0.getMsShareCount());
                }
                if (CheckValues.checkNull(arg1.getMsShareCount())) {
                    count2 = Integer.parseInt(arg1.getMsShareCount());
                }
            } catch (Exception e) {
                Log_D("SortByShareCountML Exception " + e);
            }
            return count1 - count2;
        }
    }

    /**
     * Orders by sort priority, ignoring case, and breaks ties by created date. Only the
     * millisecond pattern is tried here, so a date without milliseconds makes compare throw an
     * IllegalArgumentException.
     */
    class SortByDefault implements Comparator<MediaItem> {
        @Override
        public int compare(final MediaItem arg0, final MediaItem arg1) {
            int result = arg0.getSortPriority().toUpperCase().compareTo(arg1.getSortPriority().toUpperCase());
            if (result != 0) {
                return result;
            }
            try {
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                return f.parse(arg0.getDateCreated()).compareTo(f.parse(arg1.getDateCreated()));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Adapter for the grouped speaker and category views. It is a non-static inner class, so it
     * reads the activity's todaysDate, download lists, membType, memId and noDataText directly,
     * and calls searchMShareAfterLicensed and updateMenuItems to rebuild the screen after a
     * change. Its own fields with the same names as the activity's (dbHelper, progressLayout,
     * installationId and others) hide those fields inside this class.
     */
    public class MsSearchAdapter2 extends BaseAdapter {
        private static final String LOGTAG = "MsSearchAdapter2 ";
        private static final String TAG = "N21Mobile";
        RelativeLayout progressLayout;
        DatabaseHelper dbHelper;
        /**
         * Header text per row, parallel to _arrMediaItem; an empty entry means the row starts no
         * new group.
         */
        List categoryTitles = new ArrayList();
        String installationId = "", counUrl = "", searchText = "", licValidity = "", shareLimit = "", shareViews = "";
        Context context;
        private boolean bViewAll = false, isMediaShare = false;
        private LayoutInflater inflater = null;
        private List<MediaItem> _arrMediaItem = new ArrayList<>();

        public MsSearchAdapter2(Context context, List<MediaItem> arrMediaItem, List<String> categoryTitles, String installationId, String counUrl,
                                String sSearchText, RelativeLayout progressLayout, boolean bViewAll, boolean isMediaShare) {
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this._arrMediaItem = arrMediaItem;
            this.categoryTitles = categoryTitles;
            this.installationId = installationId;
            this.counUrl = counUrl;
            this.searchText = sSearchText;
            this.progressLayout = progressLayout;
            this.bViewAll = bViewAll;
            this.isMediaShare  = isMediaShare;

            // Licence validity, share limit and share views are read once, when the adapter is
            // built, and are used to fill the text of the acquire dialog.
            try {
                dbHelper = new DatabaseHelper(this.context);
                Profile p = dbHelper.getProfile();
                dbHelper.closeDB();
                licValidity = p.getMsLicValidity();
                shareLimit = p.getMsShareLimit();
                shareViews = p.getMsShareViews();
            } catch (NullPointerException e) {
                Log_E("MsSearchAdapter2 NullPointerException " + e);
            }
        }

        /**
         * Opens MsDetailActivity for the row. The media object is taken before getDownloadStatus
         * may replace the list entry with a copy carrying the local file path, while the
         * DownFilePath extra is read after it, from the updated entry.
         */
        private void callItemDetails(int position) {
            MediaItem media = _arrMediaItem.get(position);
            boolean bDownload = getDownloadStatus(_arrMediaItem.get(position).getItemId(), position);
            Log_E("MsSearchAdapter2 callItemDetails  bDownload " + bDownload + " " + AppConstants.DownFilePath + " " + _arrMediaItem.get(position).getDownPath());
            String mCategoryTitle = context.getResources().getString(R.string.media_share);
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", mCategoryTitle);
            // The extras mark the item as media share rather than Cep content, and Download tells
            // the detail screen whether the file is missing locally.
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("MediaShare", true);
            Intent intent = new Intent(context, MsDetailActivity.class);
            intent.putExtra("ItemDetail", media);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * Starts the player that matches the file extension, passing the download state and local
         * path. equalsIgnoreCase already covers both cases of the extension. Any extension other
         * than mp4, mp3 or pdf starts nothing.
         */
        private void callPdfPlayer(int position, MediaItem media) {
            boolean bDownload = getDownloadStatus(media.getItemId(), position);
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());

            if (media.getFileExt().equalsIgnoreCase(".mp4") || media.getFileExt().equalsIgnoreCase(".MP4")) {
                // video
                boolean bStopOldVideoPlayer = N21MobileAppInfo.stopOldVideoPlayer(context, media.getItemId());
                Intent intent = new Intent(context, JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", media);
                intent.putExtra("FileDetail", new CepFiles());
                // When stopOldVideoPlayer returns false, SINGLE_TOP lets an existing player
                // instance at the top of the task receive the intent instead of a second one being
                // created.
                if (!bStopOldVideoPlayer) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (media.getFileExt().equalsIgnoreCase(".mp3") || media.getFileExt().equalsIgnoreCase(".MP3")) {
                // audio
                N21MobileAppInfo.stopOldAudioPlayer(context, media.getItemId());
                // The previous audio player is stopped for this item id before the audio activity
                // starts.
                Intent intent = new Intent(context, JwAudioActivity.class);
                intent.putExtra("ItemDetail", media);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (media.getFileExt().equalsIgnoreCase(".pdf") || media.getFileExt().equalsIgnoreCase(".PDF")) {
                // pdf
                Intent intent = new Intent(context, PdfActivity.class);
                // PDFs get no FileDetail extra, unlike audio and video.
                intent.putExtra("ItemDetail", media);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Toggles the favourite flag: "Y" becomes "N", while any other value, including null or
         * empty, becomes "Y". The change is then saved by updateMsFavorite, which reloads the
         * screen.
         */
        private void checkMsFavoriteStatus(MediaItem media) {
            String mMsFavorite = media.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite  + " getItemId " + media.getItemId());
            if (mMsFavorite != null && mMsFavorite.length() > 0) {
                if (mMsFavorite.equalsIgnoreCase("Y")) {
                    updateMsFavorite(media, "N");
                } else {
                    updateMsFavorite(media, "Y");
                }
            } else {
                updateMsFavorite(media, "Y");
            }
        }

        /**
         * bDownload is true when the item is not in the local download list. Such an item is
         * streamed, so it requires a connection; without one the user only sees a toast. A
         * downloaded item plays offline.
         */
        private void checkOnlinePlayer(int position, MediaItem mediaItem) {
            boolean bDownload = getDownloadStatus(mediaItem.getItemId(), position);
            if (bDownload) {
                if (N21MobileAppInfo.isOnline(context)) {
                    callPdfPlayer(position, mediaItem);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem);
            }
        }

        /**
         * Marks locally licensed items that the server no longer lists. Each id from the licence
         * table that is missing from arrMSLicensed is updated with an empty expiry and "N".
         * Example: local ids a, b, c against server ids a, c updates b and returns true.
         */
        private boolean checkRevokedMsItems(List<String> arrMSLicensed) {
            List<String> arrMSLicensedTable = dbHelper.getMyMediaShareLicenseItemIdList();
            Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());
            boolean bRevoke = false;
            for (int i = 0; i < arrMSLicensedTable.size(); i++) {
                // indexOf compares with equals, so ids must match exactly, including case.
                int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));
                if (tempPosVal == -1) {
                    Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));
                    boolean bUpdate = dbHelper.updateMediaShareLicense(arrMSLicensedTable.get(i), "", "N");
                    Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
                    bRevoke = true;
                }
            }
            return bRevoke;
        }

        /**
         * Free items (credits "0") and licensed items ("Y") go to playback; any other item opens
         * the detail screen, where it can be acquired.
         */
        private void checkToPlay(int position) {
            MediaItem mediaItem = _arrMediaItem.get(position);
            if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem);
            } else {
                if (mediaItem.getMsLicensed().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem);
                } else {
                    callItemDetails(position);
                }
            }
        }

        /**
         * Returns the whole number of days from the date part of inputDate up to today, or -1 when
         * that date is today, in the future, or cannot be parsed. Example: a date three days back
         * gives 3.
         */
        private long dateDifference(String inputDate) {
            long numberOfDays = -1;
            try {
                // Only the part before "T" is used, so the time of day never affects the count.
                String expDateArr[] = inputDate.split("T");
                String expDateArrVal[] = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                Calendar c = Calendar.getInstance();
                int year1 = c.get(Calendar.YEAR);
                int month1 = c.get(Calendar.MONTH);
                int date1 = c.get(Calendar.DATE);

                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                // Calendar.MONTH counts from 0, hence the +1 when building today's date for the
                // same yyyy-MM-dd pattern as the input.
                Date date22 = sdf1.parse(year1+"-" + (month1+1)+ "-" + date1);
                Date date11 = sdf1.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                // The count is computed only when today is strictly later; a same-day date keeps
                // -1.
                if(date22.after(date11))
                {
                    // Integer division of the millisecond gap by the milliseconds in a day drops
                    // any partial day.
                    numberOfDays = (long)((date22.getTime() - date11.getTime()) / (1000 * 60 * 60 * 24));
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }

            // Return the no of days between
            return numberOfDays;
        }

        /**
         * Explains the exclusive badge. The dialog can only be closed with OK, because it is not
         * cancelable.
         */
        private void displayExclusiveDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set title
            alertDialogBuilder.setTitle("");
            // set dialog message
            alertDialogBuilder
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                    );

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }

        /**
         * Same non-cancelable single-button dialog as displayExclusiveDialog, but with a message
         * passed in by the caller.
         */
        private void displayPinDialog(String sMessage) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set title
            alertDialogBuilder.setTitle("");
            // set dialog message
            alertDialogBuilder
                    .setMessage(sMessage)
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                    );

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }

        /**
         * Returns false when the item is in the download list and true otherwise. When a match is
         * found, the list entry at position is replaced by a copy whose download path is the media
         * folder plus the stored relative path. Example: downloadIds ["a", "b"] and item "b" match
         * index 1, so the path of downloads.get(1) is used.
         */
        private boolean getDownloadStatus(String mItemIdTemp, int position) {
            boolean bDownload = true;
            // With no downloads at all, every item counts as not downloaded, and the list is left
            // untouched.
            if (downloadIds.size() > 0) {
                int ai = downloadIds.indexOf(mItemIdTemp);
                if (ai != -1) {
                    Log_E("MsSearchAdapter2 updateDownloads matched at array " + ai + " position " + position + " value "
                            + downloadIds.get(ai) + " mItemIdTemp " + mItemIdTemp);
                    bDownload = false;
                    File mediaFolder = AppFolders.getMediaFolder(context);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mediaFolder.toString() + "/" + ((Downloads)downloads.get(ai)).getDownloadPath());

                    // MediaItem fields are set only through its constructor here, so setting the
                    // path means copying every other field unchanged into a new object.
                    MediaItem mArrLs = new MediaItem(_arrMediaItem.get(position).getLastUploaded(),
                            _arrMediaItem.get(position).getBought(),
                            _arrMediaItem.get(position).getMediaSku(),
                            _arrMediaItem.get(position).getDuration(),
                            _arrMediaItem.get(position).getSortPriority(),
                            _arrMediaItem.get(position).getMediaKey(),
                            _arrMediaItem.get(position).getDateCreated(),
                            _arrMediaItem.get(position).getLastFileUpdated(),
                            _arrMediaItem.get(position).getLastUpdated(),
                            _arrMediaItem.get(position).getItemId(),
                            _arrMediaItem.get(position).getMediaCatId(),
                            _arrMediaItem.get(position).getItemTitle(),
                            _arrMediaItem.get(position).getFileType(),
                            _arrMediaItem.get(position).getCredits(),
                            _arrMediaItem.get(position).getItemDesc(),
                            _arrMediaItem.get(position).getIsActive(),
                            _arrMediaItem.get(position).getFileExt(),
                            _arrMediaItem.get(position).getMsCredits(),
                            _arrMediaItem.get(position).getMsEnabled(),
                            _arrMediaItem.get(position).getMsLicensed(),
                            _arrMediaItem.get(position).getMsExpiryDate(),
                            _arrMediaItem.get(position).getMediaUUID(),
                            _arrMediaItem.get(position).getBioID(),
                            _arrMediaItem.get(position).getBioName(),
                            _arrMediaItem.get(position).getMlImgUrl(),
                            _arrMediaItem.get(position).getBoughtDate(),
                            _arrMediaItem.get(position).getMsAcquiredDate(),
                            _arrMediaItem.get(position).getMediaType(),
                            _arrMediaItem.get(position).getMlEnabled(),
                            _arrMediaItem.get(position).getMpItemSortNum(),
                            _arrMediaItem.get(position).getMlPaymentMode(),
                            _arrMediaItem.get(position).getMsPaymentMode(),
                            _arrMediaItem.get(position).getMsType(),
                            _arrMediaItem.get(position).getMsLicenseType(),
                            _arrMediaItem.get(position).getMlDigiDiscount(),
                            _arrMediaItem.get(position).getMsDigiDiscount(),
                            _arrMediaItem.get(position).getMlPriceBeforeDiscount(),
                            _arrMediaItem.get(position).getMsPriceBeforeDiscount(),
                            _arrMediaItem.get(position).getMsLastShareDate(),
                            _arrMediaItem.get(position).getMsShareCount(),
                            mediaFolder.toString() + "/" + ((Downloads)downloads.get(ai)).getDownloadPath(),
                            _arrMediaItem.get(position).getMsFrequency(),
                            _arrMediaItem.get(position).getSmsRecurTime(),
                            _arrMediaItem.get(position).getSmsRecurWeekDays(),
                            _arrMediaItem.get(position).getRecentlyAdded(),
                            _arrMediaItem.get(position).getAvailableMem(),
                            _arrMediaItem.get(position).getEmbeddedLogo());
                    // Replacing the entry lets later reads of this position, such as the
                    // DownFilePath extras, see the local path.
                    _arrMediaItem.set(position, mArrLs);

                    Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " + String.valueOf(_arrMediaItem.get(position)));
                }
            }
            return bDownload;
        }

        /**
         * Fetches the server's media-share licence list on a background thread and handles the
         * reply on the main thread. On status BB01, each listed licence is saved as licensed,
         * missing ones are revoked, and the screen is reloaded. The progress layout is hidden on
         * every path, including exceptions.
         */
        private void getMSLicenseList() {
            // Bound to the main looper, so handleMessage may update views and rebuild adapters
            // even though the request runs on another thread.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String)msg.obj;
                    try {
                        Log_D("getMSLicenseList msgString " + msgString);
                        // The connection helper's "IOException" string is treated as a failed
                        // request and skips parsing. A null reply (when the request itself threw)
                        // fails on this call and ends in the catch, which still hides the progress
                        // layout.
                        if (!msgString.equalsIgnoreCase("IOException")) {
                            JSONObject jsonObject = new JSONObject(msgString);
                            if (jsonObject.has("Status")) {
                                String status = jsonObject.getString("Status");
                                Log_D("getMSLicenseList status " + status);
                                if (status.equalsIgnoreCase("BB01")) {
                                    JSONArray jArr = jsonObject.getJSONArray("MediaShareLicTitles");
                                    List<String> arrMSLicensed = new ArrayList<>();
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);
                                        String mItemId = obj.getString("ItemId");
                                        String mExpiryDate = obj.getString("ExpiryDate");
                                        String mAcquiredDate = obj.getString("AcquiredDate");
                                        // These three keys are optional in the response and are
                                        // read through CheckValues.checkJson, whereas a missing
                                        // ItemId, ExpiryDate or AcquiredDate throws and ends the
                                        // whole pass.
                                        String mMSLicenseType = CheckValues.checkJson(obj, "MSLicenseType");// optional
                                        String mLastShareDate = CheckValues.checkJson(obj, "LastShareDate");// optional
                                        String mShareCount = CheckValues.checkJson(obj, "ShareCount");// optional

                                        // Every listed item is stored with licensed "Y", together
                                        // with its expiry, acquired date, licence type, last share
                                        // date and share count.
                                        boolean bUpdate = dbHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType,
                                                mLastShareDate, mShareCount);
                                        Log_D("getMSLicenseList MediaShareLicTitles " + i + " mItemId " + mItemId + " mExpiryDate " + mExpiryDate + " mAcquiredDate " + mAcquiredDate +
                                                " bUpdate " + bUpdate);
                                        arrMSLicensed.add(mItemId);
                                    }

                                    // Revocation runs only after all listed items are saved, so it
                                    // compares against the complete server list.
                                    boolean bRevoke = checkRevokedMsItems(arrMSLicensed);
                                    Log_D("getMSLicenseList bRevoke " + bRevoke);
                                    // The static refreshMediaItem flag is set before the local
                                    // reload.
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    searchMShareAfterLicensed();
                                } else if (!status.equalsIgnoreCase("BB02") && !status.equalsIgnoreCase("BB03")) {
                                    status.equalsIgnoreCase("BB04");
                                }
                            }
                        }
                        // Reached for every status, so the spinner shown for the acquire flow
                        // always goes away.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch(Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // The network call runs off the main thread. msgString stays null when the call
            // throws, and the null is still posted so the handler can clear the progress layout.
            Thread background = new Thread() {
                public void run() {
                    String msgString = null;
                    MyHttpSecureConnection ch = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMSLicenseListUrl = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
                        msgString = ch.msLicenseList(mMSLicenseListUrl, installationId, languageCode);
                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                    }
                    //send message to handler
                    Message msg = handler.obtainMessage(1, (String)msgString);
                    // obtainMessage reuses a pooled Message; what 1 stands for is decided by the
                    // handler, which ignores it.
                    handler.sendMessage(msg);
                }
            };
            background.start();
        }

        /**
         * Card-payment flow. It fetches a sign-on signature on a background thread, stores it, and
         * opens the purchase page for the item in the browser. Error statuses only show a toast
         * containing the status code.
         */
        private void getSSOSignMsPurchase(MediaItem mediaItem) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String)msg.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msgString);
                        // A timeout reply shows a toast, but the progress layout is still hidden
                        // after the branches.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {
                            JSONObject jsonObj = new JSONObject(msgString);
                            if (jsonObj.has("Status")) {
                                String status = jsonObj.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status);
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID " + mMobAppSigID);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    // The signature id is stored as user data before the browser
                                    // opens.
                                    dbHelper.InsertUpdateUserData(userData);

                                    try {
                                        Profile profile = dbHelper.getProfile();
                                        String mCounUrl = profile.getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);
                                        // The purchase URL is joined from ApiConstants pieces, the
                                        // profile's counUrl, the new signature id and the item's
                                        // media UUID.
                                        String mediaShareUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&"
                                                + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();// for media item
                                        Log_D("getSSOSignMsPurchase url " + mediaShareUrl);
                                        Uri uriUrl = Uri.parse(mediaShareUrl);
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                        context.startActivity(launchBrowser);
                                    } catch (Exception e) {
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else if (status.equalsIgnoreCase("AE02")) {
                                    // AE02 to AE04 insert their status code into the generic error
                                    // text, giving the user a code to report.
                                    String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMsg);
                                } else if (status.equalsIgnoreCase("AE03")) {
                                    String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMsg);
                                } else if (status.equalsIgnoreCase("AE04")) {
                                    String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMsg);
                                } else {
                                    String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMsg);
                                    // An unrecognised status also resets the stored in-app update
                                    // check date to "".
                                    UserData data = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    dbHelper.InsertUpdateUserData(data);
                                }
                            }
                        }
                        // Hidden after any parsed reply; the URL catch above hides it as well.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch(Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // Same pattern as getMSLicenseList: a null reply is posted when the request fails, and
            // the handler catches the resulting exception.
            Thread background = new Thread() {
                public void run() {
                    String msgString = null;
                    MyHttpSecureConnection ch = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mSSOSignUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        msgString = ch.getSSOSign(mSSOSignUrl, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }
                    //send message to handler
                    Message msg = handler.obtainMessage(1, (String)msgString);
                    handler.sendMessage(msg);
                }
            };
            background.start();
        }

        /**
         * Shows a tooltip above the discount tag. {{DiscPercent}} is replaced with the member
         * discount, {{PriceAfterDiscount}} with the currency and the item's credits, and
         * {{PriceBeforeDiscount}} with the struck-out old price in brackets. The text is rendered
         * as HTML.
         */
        private void showDiscountDialog(int position, ImageView imageView) {
            Profile profile = dbHelper.getProfile();
            String mDiscPercent = profile.getMembDiscountPercent();
            String mCurrency = profile.getCurrency();

            String disTagHtml = getResources().getString(R.string.discount_text).replace("{{DiscPercent}}", mDiscPercent)
                    .replace("{{PriceAfterDiscount}}", mCurrency + " " + _arrMediaItem.get(position).getCredits());

            // The original price is wrapped in a colour and strike-through markup, then put in
            // brackets before substitution.
            String mPriceBeforeDis = "<font color='#7b2201'> <s>" + mCurrency + " " + _arrMediaItem.get(position).getMlPriceBeforeDiscount() + "</s> </font>";
            mPriceBeforeDis = "(" + mPriceBeforeDis + ")";
            disTagHtml = disTagHtml.replace("{{PriceBeforeDiscount}}", mPriceBeforeDis);
            // Built by the Balloon library with a centred top arrow tied to the anchor, a small
            // padding and white text on the date colour.
            Balloon balloon = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int)context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(disTagHtml)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(imageView);
        }

        /**
         * Saves a copy of the item whose only change is the favourite flag. It then reloads the
         * screen, which rebuilds the adapter, and refreshes the menu titles.
         */
        private void updateMsFavorite(MediaItem media, String mFavStatus) {
            MediaItem ml = new MediaItem(media.getLastUploaded(),
                    media.getBought(),
                    media.getMediaSku(),
                    media.getDuration(),
                    media.getSortPriority(),
                    media.getMediaKey(),
                    media.getDateCreated(),
                    media.getLastFileUpdated(),
                    media.getLastUpdated(),
                    media.getItemId(),
                    media.getMediaCatId(),
                    media.getItemTitle(),
                    media.getFileType(),
                    media.getCredits(),
                    media.getItemDesc(),
                    media.getIsActive(),
                    media.getFileExt(),
                    media.getMsCredits(),
                    media.getMsEnabled(),
                    media.getMsLicensed(),
                    media.getMsExpiryDate(),
                    media.getMediaUUID(),
                    media.getBioID(),
                    media.getBioName(),
                    media.getMlImgUrl(),
                    media.getBoughtDate(),
                    media.getMsAcquiredDate(),
                    media.getMediaType(),
                    media.getMlEnabled(),
                    media.getMpItemSortNum(),
                    media.getMlPaymentMode(),
                    media.getMsPaymentMode(),
                    media.getMsType(),
                    media.getMsLicenseType(),
                    media.getMlDigiDiscount(),
                    media.getMsDigiDiscount(),
                    media.getMlPriceBeforeDiscount(),
                    media.getMsPriceBeforeDiscount(),
                    media.getDownPath(),
                    media.getMlExpiryDate(),
                    media.getMlLicType(),
                    media.getRecentlyAdded(),
                    mFavStatus,
                    media.getMsLastShareDate(),
                    media.getMsShareCount(),
                    media.getMsFrequency(),
                    media.getSmsRecurTime(),
                    media.getSmsRecurWeekDays(),
                    media.getAvailableMem(),
                    media.getEmbeddedLogo());
            // InsertUpdateMediaItem writes the copy over the stored item with the same id.
            long insertRow = dbHelper.InsertUpdateMediaItem(ml);
            Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + media.getItemTitle());
            searchMShareAfterLicensed();
            updateMenuItems();
        }

        /**
         * Loads the row thumbnail through Glide, using a URL from getThumbnailUrl. Both the
         * original and the resized image are cached on disk, the placeholder shows until loading
         * finishes, and the image is fitted inside 500 by 500 pixels.
         */
        private void updateThumbnail(ImageView imageView, int position) {
            String sUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrMediaItem.get(position).getMlImgUrl(), _arrMediaItem.get(position).getMediaKey(),
                    _arrMediaItem.get(position).getFileExt(), _arrMediaItem.get(position).getLastUpdated());
            Glide.with(context)
                    .load(sUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imageView);
        }

        /**
         * Binds one row. The first part sets title, price, speaker and badges by file type. A
         * second part, inside the try, sets the final visibility of credits, menu, expiry and free
         * label from licence, price and expiry date, overriding the first part. Later steps read
         * those visibilities, so the order of the blocks matters.
         */
        private void updateViews(RelativeLayout rlCredits, RelativeLayout rsMenu, TextView titleText, TextView creditsText,
                                 TextView freeText, TextView tvAuthor, TextView durationText, ImageView playImage, ImageView playlistImage,
                                 ImageView mediaFlag, ImageView newImage, ImageView discountTagImage, MediaItem media, int position,
                                 ImageView favoriteImage, TickerView tvExpiresOn, ImageView downloadImage, ImageView smsIconImage,
                                 ImageView thumbSmsIcon, ImageView exclusiveImage) {
            titleText.setText(media.getItemTitle());
            freeText.setVisibility(View.GONE);
            downloadImage.setImageResource(R.drawable.ms_share);

            // Payment mode "CC" shows credits with the profile currency; any other or missing mode
            // shows them with the word for credits.
            if (CheckValues.checkNull(media.getMsPaymentMode())) {
                if (media.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    // The profile is read from the database on each bind of a card-payment row.
                    Profile profile = dbHelper.getProfile();
                    String mCurrency = profile.getCurrency();
                    creditsText.setText(media.getMsCredits() + " " + mCurrency);
                } else {
                    creditsText.setText(media.getMsCredits()+ " " +getResources().getString(R.string.credits));
                }
            } else {
                creditsText.setText(media.getMsCredits() + " " +getResources().getString(R.string.credits));
            }

            Log_E("updateViews pos " + position + " credits " + media.getMsCredits());
            Log_E("updateViews getMsType " + media.getMsType() + " getMsExpiryDate " + media.getMsExpiryDate());

            // The speaker name is underlined because tapping it opens the speaker's web page; an
            // empty name leaves the field blank.
            if (media.getBioName() != null && media.getBioName().length() > 0) {
                SpannableString spannableString = new SpannableString(media.getBioName());
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                tvAuthor.setText(spannableString);
            } else {
                tvAuthor.setText("");
            }

            // Computed once and reused by every branch below that shows or hides the discount tag.
            boolean bDiscountTag = N21MobileAppInfo.checkMlMsMpDiscount(media.getMsPaymentMode(), media.getMsDigiDiscount(), media.getMsPriceBeforeDiscount(), media.getMsCredits());

            // PDFs show no duration, and the lock icon stays until the price or licence checks
            // open it.
            if (media.getFileExt().equalsIgnoreCase(".pdf")) {
                durationText.setText("");
                playImage.setImageResource(R.drawable.list_pdf_lock);
                // Free items show the free label with an open icon and never a discount tag.
                if (media.getMsCredits().equalsIgnoreCase("0")) {// free PDF
                    rlCredits.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.drawable.list_pdf);
                    discountTagImage.setVisibility(View.GONE);
                } else {
                    freeText.setVisibility(View.GONE);
                    rlCredits.setVisibility(View.VISIBLE);
                    if (bDiscountTag) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }
                    // Type "U" reuses the free label to show the word for unlimited.
                    if (CheckValues.checkNull(media.getMsType())) {
                        if (media.getMsType().equalsIgnoreCase("U")) {
                            freeText.setVisibility(View.VISIBLE);
                            String sTitle = getResources().getString(R.string.unlimited);
                            freeText.setText(sTitle);
                        }
                    }

                    // A licensed item hides the price and shows the open icon; otherwise the price
                    // and the lock stay.
                    if (media.getMsLicensed().equalsIgnoreCase("Y")) {
                        rlCredits.setVisibility(View.GONE);
                        playImage.setImageResource(R.drawable.list_pdf);
                    } else {
                        rlCredits.setVisibility(View.VISIBLE);
                        playImage.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {// audio and video
                // Audio and video show their duration and follow the same free, unlimited and
                // licence rules as PDFs, with play icons.
                durationText.setText(media.getDuration());
                playImage.setImageResource(R.drawable.list_play_lock);
                if (media.getMsCredits().equalsIgnoreCase("0")) {// free media(audio n video)
                    rlCredits.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);
                    playImage.setImageResource(R.drawable.list_play);
                    discountTagImage.setVisibility(View.GONE);
                } else {
                    freeText.setVisibility(View.GONE);
                    rlCredits.setVisibility(View.VISIBLE);
                    if (bDiscountTag) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }
                    if (CheckValues.checkNull(media.getMsType())) {
                        if (media.getMsType().equalsIgnoreCase("U")) {
                            freeText.setVisibility(View.VISIBLE);
                            String sTitle = getResources().getString(R.string.unlimited);
                            freeText.setText(sTitle);
                        }
                    }

                    if (media.getMsLicensed().equalsIgnoreCase("Y")) {
                        rlCredits.setVisibility(View.GONE);
                        playImage.setImageResource(R.drawable.list_play);
                    } else {
                        rlCredits.setVisibility(View.VISIBLE);
                        playImage.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }

            // The flag is clickable and focusable for the touch layout, while the delegate removes
            // the click action from its accessibility node. Screen readers then read its
            // description without offering it as a button.
            mediaFlag.setClickable(true);
            mediaFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mediaFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            if (media.getFileExt().equalsIgnoreCase(".mp4") || media.getFileExt().equalsIgnoreCase(".MP4")) {//video
                mediaFlag.setImageResource(R.drawable.list_flag_video);
                mediaFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (media.getFileExt().equalsIgnoreCase(".mp3") || media.getFileExt().equalsIgnoreCase(".MP3")) {//audio
                mediaFlag.setImageResource(R.drawable.list_flag_audio);
                mediaFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {//pdf
                mediaFlag.setImageResource(R.drawable.list_flag_pdf);
                mediaFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            // A created date that is missing, empty or the text "null" never shows the new badge.
            if (media.getDateCreated() != null && media.getDateCreated().length() > 0
                    && !media.getDateCreated().equalsIgnoreCase("null")) {
                long days = dateDifference(media.getDateCreated());
                // Ages up to 15 days show the badge. The -1 from dateDifference also passes, so
                // today's items, future dates and unparsable dates are badged too.
                if (days <= 15) {
                    newImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newImage, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    newImage.setVisibility(View.GONE);
                }
            } else {
                newImage.setVisibility(View.GONE);
            }

            // Final visibility of the licence controls. Licensed items show the menu and the
            // expiry; free items show the menu and the free label; all others show the price and
            // the discount tag when one applies.
            try {
                if (CheckValues.checkNull(media.getMsLicensed()) && media.getMsLicensed().equalsIgnoreCase("Y")) {
                    rlCredits.setVisibility(View.GONE);
                    rsMenu.setVisibility(View.VISIBLE);
                    tvExpiresOn.setVisibility(View.VISIBLE);
                    freeText.setVisibility(View.GONE);
                } else if (CheckValues.checkNull(media.getMsCredits()) && media.getMsCredits().equalsIgnoreCase("0")) {
                    rlCredits.setVisibility(View.GONE);
                    rsMenu.setVisibility(View.VISIBLE);
                    freeText.setVisibility(View.VISIBLE);
                    tvExpiresOn.setVisibility(View.GONE);
                    discountTagImage.setVisibility(View.GONE);
                } else {
                    rlCredits.setVisibility(View.VISIBLE);
                    if (bDiscountTag) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    } else {
                        discountTagImage.setVisibility(View.GONE);
                    }
                    rsMenu.setVisibility(View.GONE);
                    tvExpiresOn.setVisibility(View.GONE);
                    freeText.setVisibility(View.GONE);
                }

                // Unlimited items clear the expiry text and show the unlimited label, whichever
                // case applied above.
                if (CheckValues.checkNull(media.getMsType())) {
                    if (media.getMsType().equalsIgnoreCase("U")) {
                        freeText.setText(context.getResources().getString(R.string.unlimited));
                        tvExpiresOn.setText("");
                        freeText.setVisibility(View.VISIBLE);
                    }
                }

                // For a licensed item, the free label remains only when the type is unlimited.
                if (CheckValues.checkNull(media.getMsLicensed())) {
                    if (media.getMsLicensed().equalsIgnoreCase("Y")) {
                        if (CheckValues.checkNull(media.getMsType()) && media.getMsType().equalsIgnoreCase("U")) {
                            freeText.setVisibility(View.VISIBLE);
                        } else {
                            freeText.setVisibility(View.GONE);
                        }
                        // An empty expiry keeps the licensed look set above.
                        if (media.getMsExpiryDate() != null && media.getMsExpiryDate().length() > 0) {
                            String expiryDateStr = media.getMsExpiryDate();

                            // SimpleDateFormat.parse reads only the leading date, so an expiry
                            // that carries a time part still parses. If todaysDate cannot be
                            // parsed, the exception is logged and the earlier visibility stays.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date expDate = sdf.parse(expiryDateStr);
                                Date todayDate = sdf.parse(todaysDate);
                                // An expiry before today makes the row look unlicensed again,
                                // showing the price and hiding the menu. An expiry equal to today
                                // still counts as valid.
                                if (expDate.before(todayDate)) {
                                    rlCredits.setVisibility(View.VISIBLE);
                                    if (bDiscountTag) {
                                        discountTagImage.setVisibility(View.VISIBLE);
                                    } else {
                                        discountTagImage.setVisibility(View.GONE);
                                    }
                                    rsMenu.setVisibility(View.GONE);
                                    tvExpiresOn.setVisibility(View.GONE);
                                } else {
                                    rlCredits.setVisibility(View.GONE);
                                    rsMenu.setVisibility(View.VISIBLE);
                                    tvExpiresOn.setVisibility(View.VISIBLE);
                                    discountTagImage.setVisibility(View.GONE);
                                }
                            } catch (ParseException e) {
                                Log_E("updateViews ParseException " + e);
                            }
                        }
                    }
                }

                // Flag, accessibility delegate and new badge are set again with the same rules as
                // above, after the licence block.
                mediaFlag.setClickable(true);
                mediaFlag.setFocusable(true);
                ViewCompat.setAccessibilityDelegate(mediaFlag, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });

                if (media.getFileExt().equalsIgnoreCase(".mp4") || media.getFileExt().equalsIgnoreCase(".MP4")) {//video
                    mediaFlag.setImageResource(R.drawable.list_flag_video);
                    mediaFlag.setContentDescription(getResources().getString(R.string.video));
                } else if (media.getFileExt().equalsIgnoreCase(".mp3") || media.getFileExt().equalsIgnoreCase(".MP3")) {//audio
                    mediaFlag.setImageResource(R.drawable.list_flag_audio);
                    mediaFlag.setContentDescription(getResources().getString(R.string.audio));
                } else {//pdf
                    mediaFlag.setImageResource(R.drawable.list_flag_pdf);
                    mediaFlag.setContentDescription(getResources().getString(R.string.pdf));
                }

                if (media.getDateCreated() != null && media.getDateCreated().length() > 0
                        && !media.getDateCreated().equalsIgnoreCase("null")) {
                    long days = dateDifference(media.getDateCreated());
                    if (days <= 15) {
                        newImage.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(newImage, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    } else {
                        newImage.setVisibility(View.GONE);
                    }
                } else {
                    newImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log_E("updateViews Exception " + e);
            }

            // Only "Y", in any case, shows the filled heart. The description names the action a
            // tap will perform: removing from or adding to favourites.
            if (CheckValues.checkNull(media.getMsFavorite())) {
                if (media.getMsFavorite().equalsIgnoreCase("Y")) {
                    favoriteImage.setImageResource(R.drawable.favorite);
                    favoriteImage.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    favoriteImage.setImageResource(R.drawable.unfavorite);
                    favoriteImage.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                favoriteImage.setImageResource(R.drawable.unfavorite);
                favoriteImage.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }
            // The listener holds this row's media object, so each bind replaces the previous row's
            // handler on a recycled view.
            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(media);
                }
            });

            // The same schedule test as in searchMShareAfterLicensed. Only daily ("D") or weekly
            // ("W") frequencies show an icon.
            if ((CheckValues.checkNull(media.getMsFrequency()) && CheckValues.checkNull(media.getSmsRecurTime())) || CheckValues.checkNull(media.getSmsRecurWeekDays()) ) {
                if ("D".equalsIgnoreCase(media.getMsFrequency()) || "W".equalsIgnoreCase(media.getMsFrequency())) {
                    // Reads the visibility set by the licence block above. With the price visible,
                    // the icon sits beside the price; with the price gone, the icon appears on the
                    // thumbnail, where it opens the schedule dialog when tapped.
                    if (rlCredits.getVisibility() == View.VISIBLE) {
                        thumbSmsIcon.setVisibility(View.GONE);
                        smsIconImage.setVisibility(View.VISIBLE);
                    } else if (rlCredits.getVisibility() == View.GONE) {
                        thumbSmsIcon.setVisibility(View.VISIBLE);
                        smsIconImage.setVisibility(View.GONE);
                    } else {
                        thumbSmsIcon.setVisibility(View.GONE);
                        smsIconImage.setVisibility(View.GONE);
                    }
                } else {
                    thumbSmsIcon.setVisibility(View.GONE);
                    smsIconImage.setVisibility(View.GONE);
                }
            } else {
                thumbSmsIcon.setVisibility(View.GONE);
                smsIconImage.setVisibility(View.GONE);
            }

            // Members of type "T" never see the free or unlimited label.
            if (CheckValues.checkNull(membType)) {
                if (membType.equalsIgnoreCase("T")) {
                    freeText.setVisibility(View.GONE);
                }
            }

            Log_E("MediaListAdapter mMemIdDb: " + memId + " mAvailableMem: " + media.getAvailableMem());
            // The exclusive badge shows only when the member id and the item's available member
            // value are both present and equal, ignoring case.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(media.getAvailableMem())) {
                if (memId.equalsIgnoreCase(media.getAvailableMem())) {
                    exclusiveImage.setVisibility(View.VISIBLE);
                } else {
                    exclusiveImage.setVisibility(View.GONE);
                }
            } else {
                exclusiveImage.setVisibility(View.GONE);
            }

            exclusiveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Uses the adapter's context, unlike the activity helper, which uses the application
         * context.
         */
        public void DisplayToast(String text) {
            try {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }

        public void Log_D(String text) {
            N21MobileAppInfo.N21Log_D(TAG, LOGTAG + text);
        }

        public void Log_E(String text) {
            N21MobileAppInfo.N21Log_E(TAG, LOGTAG + text);
        }

        /**
         * One row per media item; the header list does not add rows.
         */
        @Override
        public int getCount() {
            return _arrMediaItem.size();
        }

        /**
         * Returns the position rather than the MediaItem, so callers get the index back.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a row with the view-holder pattern. It resets per-row state, sets the group
         * header, calls updateViews and the thumbnail loader, and re-attaches every click
         * listener. Listeners are re-created on each bind so that a recycled view acts on its
         * current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; its child views are
            // looked up once and kept in the holder.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.row_my_ms_search, parent, false);

                holder = new ViewHolder();

                holder.categoryLayout = (RelativeLayout)vi.findViewById(R.id.row_my_media_relay_category);
                holder.searchTitle = (TextView)vi.findViewById(R.id.row_my_media_textView_search_title);
                holder.categoryTitle = (TextView)vi.findViewById(R.id.row_my_media_textView_cat_title);
                // Removes any compound drawables the layout gives the group title.
                holder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                holder.rowLayout = (RelativeLayout)vi.findViewById(R.id.row_my_media_relay);
                holder.whiteLayout = (RelativeLayout)vi.findViewById(R.id.row_my_media_relay_white);
                holder.creditsLayout = (RelativeLayout)vi.findViewById(R.id.row_my_media_relay_credits);
                holder.menuLayout = (RelativeLayout)vi.findViewById(R.id.row_my_media_relay_menu);
                holder.titleText = (TextView)vi.findViewById(R.id.row_my_media_textView_Title);
                holder.authorText = (TextView)vi.findViewById(R.id.row_my_media_textView_author);
                holder.creditsText = (TextView)vi.findViewById(R.id.row_my_media_textView_credits);
                holder.freeText = (TextView)vi.findViewById(R.id.row_my_media_textView_free);
                holder.durationText = (TextView)vi.findViewById(R.id.row_my_media_textView_duration);
                holder.bottomSpace = (TextView)vi.findViewById(R.id.row_my_media_textView_space_bottom);
                holder.mediaImage = (ImageView)vi.findViewById(R.id.row_my_media_imagevMedia);
                holder.playImage = (ImageView)vi.findViewById(R.id.row_my_media_imagePlay);
                holder.newImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_new);
                holder.mediaFlagImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_media_flag);
                holder.playlistImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_playlist);
                holder.tickImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_tick);
                holder.discountTagImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_discount_tag);
                holder.favoriteImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_favorite);
                holder.expiresTicker = (TickerView)vi.findViewById(R.id.row_my_media_textView_expires_on);
                holder.downloadImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_download);
                holder.smsIconImage = (ImageView)vi.findViewById(R.id.row_my_media_iv_sms_icon);
                holder.thumbSmsIconImage = (ImageView)vi.findViewById(R.id.row_my_media_iv_thumb_sms_icon);
                holder.exclusiveImage = (ImageView)vi.findViewById(R.id.row_my_media_imageView_exclusive);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder)vi.getTag();
            }
            _arrMediaItem.get(position).getItemId();

            // Only the last row shows the bottom spacer, which leaves room below the final item.
            if (position == _arrMediaItem.size() - 1) {// make bottom space for list
                holder.bottomSpace.setVisibility(View.VISIBLE);
            } else {
                holder.bottomSpace.setVisibility(View.GONE);
            }
            Log_D("MediaPackAdapter position " + position);

            // Recycled views may carry state from another row, so these views are reset on every
            // bind.
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
            holder.playlistImage.setVisibility(View.GONE);
            holder.tickImage.setVisibility(View.GONE);
            // Headers are used only when the title list is parallel to the items; otherwise every
            // header is hidden.
            if (categoryTitles.size() == _arrMediaItem.size()) {
                // A non-empty title starts a group, and its header shows that title.
                if (categoryTitles.get(position) != null && ((String)categoryTitles.get(position)).length() > 0) {//for my media share category
                    // The first row also computes a search summary from the item count (singular
                    // wording for one item), but that summary view stays hidden; only the group
                    // title is shown.
                    if (position == 0) {
                        holder.categoryLayout.setVisibility(View.VISIBLE);
                        String sTitle = "";
                        if (isMediaShare) {
                            if (bViewAll) {
                                sTitle = context.getResources().getString(R.string.all_media_share_titles) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                            } else {
                                if (_arrMediaItem.size() == 1) {
                                    sTitle = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                                } else {
                                    sTitle = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                                }
                            }
                        } else {
                            sTitle = context.getResources().getString(R.string.my_media_share_search_result) + " (" + _arrMediaItem.size()  + " " + context.getResources().getString(R.string.search_titles) + ")";
                            if (_arrMediaItem.size() == 1) {
                                sTitle = context.getResources().getString(R.string.my_media_share_search_result) + " (" + _arrMediaItem.size()  + " " + context.getResources().getString(R.string.search_title) + ")";
                            }
                        }
                        holder.searchTitle.setText(sTitle);
                        holder.searchTitle.setVisibility(View.GONE);
                        holder.categoryTitle.setText((String)categoryTitles.get(position));
                    } else {
                        holder.searchTitle.setVisibility(View.GONE);
                        holder.categoryLayout.setVisibility(View.VISIBLE);
                        holder.categoryTitle.setText((String)categoryTitles.get(position));
                    }
                } else {
                    // Without a group title, the first row hides its header and the remaining rows
                    // simply hide theirs.
                    if (position == 0) {
                        String sTitle = "";
                        if (bViewAll) {
                            sTitle = context.getResources().getString(R.string.all_media_share_titles) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                        } else {
                            if (_arrMediaItem.size() == 1) {
                                sTitle = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                            } else {
                                sTitle = context.getResources().getString(R.string.media_share_search_result) + " (" + _arrMediaItem.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                            }
                        }
                        holder.categoryLayout.setVisibility(View.GONE);
                        holder.searchTitle.setText(sTitle);
                        holder.searchTitle.setVisibility(View.GONE);
                        holder.categoryTitle.setVisibility(View.GONE);
                    } else {
                        holder.categoryLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.categoryLayout.setVisibility(View.GONE);
            }

            // updateViews also sets the favourite and exclusive listeners, so it must run on every
            // bind, not only for new views.
            updateViews(holder.creditsLayout, holder.menuLayout, holder.titleText, holder.creditsText, holder.freeText, holder.authorText,
                    holder.durationText, holder.playImage, holder.playlistImage, holder.mediaFlagImage, holder.newImage, holder.discountTagImage,
                    _arrMediaItem.get(position), position, holder.favoriteImage, holder.expiresTicker, holder.downloadImage,
                    holder.smsIconImage, holder.thumbSmsIconImage, holder.exclusiveImage);

            updateThumbnail(holder.mediaImage, position);

            holder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    MediaItem mediaItem = _arrMediaItem.get(position);

                    // Acquiring needs the network; offline taps only show a toast.
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + mediaItem.getMsPaymentMode());
                        showAcquireDialog(mediaItem, position);
                    } else {
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                    }
                }
            });

            // Tapping the title or the white card area opens the same detail screen.
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    callItemDetails(position);
                }
            });

            // Opens the speaker's page in the browser, built from ApiConstants parts, the current
            // profile's counUrl and the item's bio id. Any failure is logged and nothing opens.
            holder.authorText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    try {
                        Profile profile = dbHelper.getProfile();
                        String mCounUrl = profile.getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);
                        String bioDetailUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&"
                                + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();
                        Log_D("tvAuthor url " + bioDetailUrl);
                        Uri uriUrl = Uri.parse(bioDetailUrl);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        context.startActivity(launchBrowser);
                    } catch(Exception e ) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            holder.whiteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    callItemDetails(position);
                }
            });

            // Playback decides through checkToPlay between playing and showing details.
            holder.playImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    checkToPlay(position);
                }
            });

            // The tooltip appears only when the profile has a discount percentage.
            holder.discountTagImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    Profile p = dbHelper.getProfile();
                    String mDiscPercent = p.getMembDiscountPercent();
                    if (CheckValues.checkNull(mDiscPercent)) {
                        showDiscountDialog(position, holder.discountTagImage);
                    }
                }
            });

            // The download icon, set to the share image in updateViews, opens MsShareActivity for
            // the row's item when online.
            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Action if the button is pressed
                    if (N21MobileAppInfo.isOnline(context)) {
                        Intent intent = new Intent(context, MsShareActivity.class);
                        intent.putExtra("ItemDetail", _arrMediaItem.get(position));
                        context.startActivity(intent);
                    } else {
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                    }
                }
            });
            // Only reachable for rows whose thumbnail icon updateViews made visible, which happens
            // only for daily or weekly schedules; a view that is GONE gets no clicks.
            holder.thumbSmsIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action if the button is pressed
                    showSmsScheduleDialog(_arrMediaItem.get(position));
                }
            });

            return vi;
        }

        /**
         * Same connectivity test as the activity's isOnline, but through the adapter's context.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * Shows the acquire confirmation with licence terms filled in by N21MobileAppInfo helpers.
         * On confirmation, it shows the progress layout and starts either the card flow or a
         * credits licence request. The dialog can only be closed with its buttons.
         */
        protected void showAcquireDialog(final MediaItem _mediaItem, final int position) {
            // setup the alert builder
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.dialog_ms_acquire, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptView);
            String title1 = context.getResources().getString(R.string.acquire);
            alertDialogBuilder.setTitle(title1);

            final TextView txt1 = (TextView)promptView.findViewById(R.id.ms_acquire_dialog_textView_title2);
            final TextView txt2 = (TextView)promptView.findViewById(R.id.ms_acquire_dialog_textView_msg);

            String text1 = context.getResources().getString(R.string.ms_license_alert1);
            String text2 = context.getResources().getString(R.string.ms_license_alert2);

            String unlimited =  getResources().getString(R.string.unlimited);

            // By default the terms use the profile's licence validity, share limit and share
            // views, read when the adapter was built.
            String textView1 = N21MobileAppInfo.replaceMsAcquireText1(text1, licValidity);
            String textView2 = N21MobileAppInfo.replaceMsAcquireText2(text2, licValidity, shareLimit, shareViews);

            // Items of type "U" show the unlimited wording in place of the validity period.
            if (CheckValues.checkNull(_mediaItem.getMsType())) {
                if (_mediaItem.getMsType().equalsIgnoreCase("U")) {
                    textView1 = N21MobileAppInfo.replaceMsAcquireText1(text1, unlimited);
                    textView2 = N21MobileAppInfo.replaceMsAcquireTextUnlimited(text2, unlimited, shareLimit, shareViews);
                }
            }

            txt1.setText(textView1);
            txt2.setText(textView2);

            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            // The progress layout is shown before the request; each response
                            // handler hides it again when done.
                            progressLayout.setVisibility(View.VISIBLE);
                            // Payment mode "CC" opens the browser purchase; any other or missing
                            // mode spends credits through requestMsLicense.
                            if (CheckValues.checkNull(_mediaItem.getMsPaymentMode())) {
                                if (_mediaItem.getMsPaymentMode().equalsIgnoreCase("CC")) {
                                    getSSOSignMsPurchase(_mediaItem);
                                } else {
                                    requestMsLicense(_mediaItem, position);
                                }
                            } else {
                                requestMsLicense(_mediaItem, position);
                            }
                        }
                    }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // create the dialog box and show it
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Requests a media-share licence paid with credits. The reply is handled on the thread
         * that built the handler, here the main thread, since the call comes from a dialog button.
         * On AN01 the item is stored as licensed, credits are updated and the list reloads; other
         * statuses show a message, and some also refresh data.
         */
        protected void requestMsLicense(final MediaItem _mediaItem, final int position) {
            // A Handler built without a looper uses the calling thread's looper, which is the main
            // thread for this dialog callback.
            Handler handler = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    String s = (String)msg.obj;
                    try {
                        // The "IOException" reply from the connection helper is shown as a
                        // connectivity message. A null reply throws into the outer catch, which
                        // hides the progress layout.
                        if (s.equalsIgnoreCase("IOException")) {
                            DisplayToast(context.getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                        } else {
                            try {
                                JSONObject jsonObj = new JSONObject(s);
                                if (jsonObj.has("Status")) {
                                    String status = jsonObj.getString("Status");
                                    Log_D("MsSearchAdapter2 msLicenseItem  status " + status);
                                    // AN01 means success on this path: the reply carries the new
                                    // credit balance and the licence expiry.
                                    if (status.equalsIgnoreCase("AN01")) {
                                        String mCreditsBalance = jsonObj.getString("CreditsBalance");
                                        String mExpiryDate = jsonObj.getString("ExpiryDate");
                                        String mTodayDate = N21MobileAppInfo.getTodaysDate();

                                        Log_D("msLicenseItem mCreditsBalance " + mCreditsBalance + " mExpiryDate " + mExpiryDate + " mTodayDate " + mTodayDate);

                                        // The item is stored again with licensed "Y", the returned
                                        // expiry, today as the acquired date and an empty download
                                        // path.
                                        long insertRow = dbHelper.InsertUpdateMediaItem(new MediaItem(_mediaItem.getLastUploaded(),
                                                _mediaItem.getBought(),
                                                _mediaItem.getMediaSku(),
                                                _mediaItem.getDuration(),
                                                _mediaItem.getSortPriority(),
                                                _mediaItem.getMediaKey(),
                                                _mediaItem.getDateCreated(),
                                                _mediaItem.getLastFileUpdated(),
                                                _mediaItem.getLastUpdated(),
                                                _mediaItem.getItemId(),
                                                _mediaItem.getMediaCatId(),
                                                _mediaItem.getItemTitle(),
                                                _mediaItem.getFileType(),
                                                _mediaItem.getCredits(),
                                                _mediaItem.getItemDesc(),
                                                _mediaItem.getIsActive(),
                                                _mediaItem.getFileExt(),
                                                _mediaItem.getMsCredits(),
                                                _mediaItem.getMsEnabled(),
                                                "Y",
                                                mExpiryDate,
                                                _mediaItem.getMediaUUID(),
                                                _mediaItem.getBioID(),
                                                _mediaItem.getBioName(),
                                                _mediaItem.getMlImgUrl(),
                                                _mediaItem.getBoughtDate(),
                                                mTodayDate,
                                                _mediaItem.getMediaType(),
                                                _mediaItem.getMlEnabled(),
                                                _mediaItem.getMpItemSortNum(),
                                                _mediaItem.getMlPaymentMode(),
                                                _mediaItem.getMsPaymentMode(),
                                                _mediaItem.getMsType(),
                                                _mediaItem.getMsLicenseType(),
                                                _mediaItem.getMlDigiDiscount(),
                                                _mediaItem.getMsDigiDiscount(),
                                                _mediaItem.getMlPriceBeforeDiscount(),
                                                _mediaItem.getMsPriceBeforeDiscount(),
                                                _mediaItem.getMsLastShareDate(),
                                                _mediaItem.getMsShareCount(),
                                                "",
                                                _mediaItem.getMsFrequency(),
                                                _mediaItem.getSmsRecurTime(),
                                                _mediaItem.getSmsRecurWeekDays(),
                                                _mediaItem.getRecentlyAdded(),
                                                _mediaItem.getAvailableMem(),
                                                _mediaItem.getEmbeddedLogo()));
                                        Log_D("msLicenseItem insertRow " + insertRow);

                                        // The credit balance is updated and the refresh flag is
                                        // set before the local reload, so the list reflects the
                                        // new licence.
                                        N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);
                                        N21MobileAppInfo.refreshMediaItem = true;
                                        searchMShareAfterLicensed();
                                        DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN02")) {
                                        String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN03")) {
                                        String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN04")) {
                                        DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN05")) {
                                        String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN06")) {
                                        DisplayToast(context.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN07")) {
                                        String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN08")) {
                                        DisplayToast(context.getResources().getString(R.string.media_already_purchased));
                                        getMSLicenseList();
                                    } else if (status.equalsIgnoreCase("AN09")) {
                                        DisplayToast(context.getResources().getString(R.string.credits_mismatch));
                                        String mItemCredits = jsonObj.getString("ItemCredits");
                                        long insertRow = dbHelper.InsertUpdateMediaItem(new MediaItem(_mediaItem.getLastUploaded(),
                                                _mediaItem.getBought(),
                                                _mediaItem.getMediaSku(),
                                                _mediaItem.getDuration(),
                                                _mediaItem.getSortPriority(),
                                                _mediaItem.getMediaKey(),
                                                _mediaItem.getDateCreated(),
                                                _mediaItem.getLastFileUpdated(),
                                                _mediaItem.getLastUpdated(),
                                                _mediaItem.getItemId(),
                                                _mediaItem.getMediaCatId(),
                                                _mediaItem.getItemTitle(),
                                                _mediaItem.getFileType(),
                                                _mediaItem.getCredits(),
                                                _mediaItem.getItemDesc(),
                                                _mediaItem.getIsActive(),
                                                _mediaItem.getFileExt(),
                                                mItemCredits,
                                                _mediaItem.getMsEnabled(),
                                                _mediaItem.getMsLicensed(),
                                                _mediaItem.getMsExpiryDate(),
                                                _mediaItem.getMediaUUID(),
                                                _mediaItem.getBioID(),
                                                _mediaItem.getBioName(),
                                                _mediaItem.getMlImgUrl(),
                                                _mediaItem.getBoughtDate(),
                                                _mediaItem.getMsAcquiredDate(),
                                                _mediaItem.getMediaType(),
                                                _mediaItem.getMlEnabled(),
                                                _mediaItem.getMpItemSortNum(),
                                                _mediaItem.getMlPaymentMode(),
                                                _mediaItem.getMsPaymentMode(),
                                                _mediaItem.getMsType(),
                                                _mediaItem.getMsLicenseType(),
                                                _mediaItem.getMlDigiDiscount(),
                                                _mediaItem.getMsDigiDiscount(),
                                                _mediaItem.getMlPriceBeforeDiscount(),
                                                _mediaItem.getMsPriceBeforeDiscount(),
                                                _mediaItem.getMsLastShareDate(),
                                                _mediaItem.getMsShareCount(),
                                                "",
                                                _mediaItem.getMsFrequency(),
                                                _mediaItem.getSmsRecurTime(),
                                                _mediaItem.getSmsRecurWeekDays(),
                                                _mediaItem.getRecentlyAdded(),
                                                _mediaItem.getAvailableMem(),
                                                _mediaItem.getEmbeddedLogo()));
                                        Log_D("msLicenseItem response AN09 insertRow " + insertRow);
                                        searchMShareAfterLicensed();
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
                                        String mErrorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(mErrorMsg);
                                        UserData data = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                        dbHelper.InsertUpdateUserData(data);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch(JSONException e) {
                                // A malformed reply shows a generic error toast.
                                Log_D("MsSearchAdapter2 msLicenseItem  JSONException " + e);
                                DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MsSearchAdapter2 msLicenseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch(Exception e) {
                        // Covers failures outside the inner try, such as a null reply.
                        Log_D("MsSearchAdapter2 msLicenseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // Sends the installation id, the media UUID and the item's media-share credits on a
            // background thread. The reply, or null on failure, is always posted to the handler.
            Thread background = new Thread() {
                public void run() {
                    String msgString = null;
                    MyHttpSecureConnection ch = new MyHttpSecureConnection(context);
                    try {
                        String mMSLicenseUrl = ApiConstants.mainLiveURL + ApiConstants.MSLicense;

                        String mMsCredits = _mediaItem.getMsCredits();
                        String mMediaUuid = _mediaItem.getMediaUUID();
                        Log_D("MsSearchAdapter2 msLicenseItem thread mMediaUUID  " + mMediaUuid + " mMsCredits " + mMsCredits + " " + mMSLicenseUrl);
                        msgString = ch.msLicense(mMSLicenseUrl, installationId, mMediaUuid, mMsCredits);
                    } catch (Exception e) {
                        Log_E("MsSearchAdapter2 msLicenseItem thread Exception " + e);
                    }
                    //send message to handler
                    Message msg = handler.obtainMessage(1, (String)msgString);
                    handler.sendMessage(msg);
                }
            };
            background.start();
        }

        /**
         * Shows the item's SMS schedule. Daily items read "Daily @ time (UTC)", and weekly items
         * add the week days in brackets before the "@". For any other frequency the text stays
         * null, and the message view shows nothing.
         */
        protected void showSmsScheduleDialog(MediaItem _mediaItem) {
            StringBuffer text = null;
            String mUTCTime = _mediaItem.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: " + _mediaItem.getMsFrequency() + " getSmsRecurWeekDays: " + _mediaItem.getSmsRecurWeekDays() + " mUTCTime: " + mUTCTime);
            // getMsFrequency must not be null here; the only caller is the thumbnail icon, which
            // is shown only for "D" or "W".
            if (_mediaItem.getMsFrequency().equalsIgnoreCase("D")) {
                Log_D("showSmsDialog getSmsRecurWeekDays=D" + "mUTCTime" + mUTCTime);
                String title1 = context.getResources().getString(R.string.daily);
                text = new StringBuffer(100);
                text.append(title1);
                text.append(" ");
                text.append("@");
                text.append(" ");
                text.append(mUTCTime);
                text.append(" ");
                text.append("(UTC)");
            } else if (_mediaItem.getMsFrequency().equalsIgnoreCase("W")) {
                Log_D("showSmsDialog getSmsRecurWeekDays=W" + "mUTCTime" + mUTCTime);
                String title1 = context.getResources().getString(R.string.weekly);
                text = new StringBuffer(100);
                text.append(title1);
                text.append(" ");
                text.append("(");
                text.append(_mediaItem.getSmsRecurWeekDays());
                text.append(")");
                text.append(" ");
                text.append("@");
                text.append(" ");
                text.append(mUTCTime);
                text.append(" ");
                text.append("(UTC)");
            }

            // The title is a custom centred bold view with margins and padding in pixels.
            TextView titleTv = new TextView(context);
            titleTv.setText(context.getResources().getString(R.string.scheduled_media_share));
            titleTv.setTextColor(context.getResources().getColor(R.color.black));
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTypeface(null, Typeface.BOLD);
            // getDimension returns a value in pixels, which setTextSize(float) then uses as its
            // size value.
            titleTv.setTextSize(context.getResources().getDimension(R.dimen.size_6));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(15, 20, 15, 0);
            titleTv.setPadding(15, 30, 15, 20);
            titleTv.setLayoutParams(lp1);

            TextView message = new TextView(context);
            message.setText(text);
            message.setTextColor(context.getResources().getColor(R.color.black));
            message.setGravity(Gravity.CENTER);
            message.setTextSize(context.getResources().getDimension(R.dimen.size_5));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(15, 20, 15, 0);
            message.setPadding(15, 30, 15, 0);
            message.setLayoutParams(lp1);

            // Custom title and message views take the place of the builder's own title and
            // message.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setCustomTitle(titleTv);
            alert.setView(message);

            // Not cancelable, so the Close button is the only way out.
            alert.setCancelable(false);
            alert.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }

        /**
         * Reloads the user's own items into this adapter's list, favourites first, each part
         * sorted by sortListByFilter. The list is changed in place, and the activity's
         * mediaAdapter is the one notified.
         */
        public void refreshMyMediaShareList() {
            getDownloads();
            todaysDate = N21MobileAppInfo.getTodaysDate();
            String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
            MyMsList msList = dbHelper.getMyMediaShareList(todaysDate, mFifteenthDate);
            // Cleared and refilled, so the list object given to the constructor stays the one
            // shown.
            _arrMediaItem.clear();
            _arrMediaItem.addAll(msList.getMediaItemList());

            List<MediaItem> fTItems = new ArrayList<>();
            List<MediaItem> oTItems = new ArrayList<>();

            for (MediaItem item : _arrMediaItem) {
                if (CheckValues.checkNull(item.getMsFavorite())) {
                    if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                        fTItems.add(item);
                    } else {
                        oTItems.add(item);
                    }
                } else {
                    oTItems.add(item);
                }
            }

            // Favourites and the remaining items are sorted separately with the activity's
            // sortMode, then joined with favourites first.
            sortListByFilter(fTItems);
            sortListByFilter(oTItems);

            _arrMediaItem.clear();
            _arrMediaItem.addAll(fTItems);
            _arrMediaItem.addAll(oTItems);

            mediaAdapter.notifyDataSetChanged();
            Log_D("getMyMediaShareDB msList " + _arrMediaItem.size() + " " + _arrMediaItem + " mFifteenthDate " + mFifteenthDate);

            // When the list has items, the no-data text is hidden.
            if (_arrMediaItem.size() > 0) {
                if (_arrMediaItem.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Caches one row's child views so that recycled rows skip findViewById; getView stores it
         * as the row view's tag.
         */
        private class ViewHolder {
            RelativeLayout categoryLayout, rowLayout, whiteLayout, creditsLayout, menuLayout;
            TextView searchTitle, categoryTitle, titleText, authorText, creditsText, freeText, durationText, bottomSpace;
            ImageView mediaImage, playImage, newImage, mediaFlagImage, playlistImage, tickImage, discountTagImage, favoriteImage,
                    downloadImage, smsIconImage, thumbSmsIconImage, exclusiveImage;
            TickerView expiresTicker;
        }
    }
}
