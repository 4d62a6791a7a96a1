/*
 * Shows media-library items found in the local database for a search, view-all or My Media
 * request, lets the toolbar menu re-sort or group them, and drives play, purchase, download,
 * favourite, playlist and share actions from each row. initializeControls loads profile data,
 * restores the saved sort codes and runs searchMLibraryNoAlert, which fills mediaList and calls
 * updateAdapter to build a MediaListAdapter2 with one header string per row. Downloads go into the
 * shared DownloadConstants lists and DownloadService, and a Timer polls them each second and posts
 * refreshes through the main-thread handler. A receiver registered in onResume keeps the audio
 * shortcut in step with the player.
 */
package com.weltaren.activity.media;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.weltaren.activity.mshare.MsShareActivity;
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
 * Serves as its own toolbar menu listener for the sort options and as the UpdateFavoriteListener
 * handed to every MediaListAdapter2 it builds, so both the menu and the row adapter call back into
 * this one instance.
 */
public class MLSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        UpdateFavoriteListener {

    /**
     * Prefix that Log_D and Log_E add before every message; the trailing space keeps it apart from
     * the text that follows.
     */
    private static final String LOGTAG = "MLSearchActivity ";
    /**
     * Sort code, static and so shared by every instance: 1 orders by creation date oldest first, 2
     * newest first, 3 title A to Z, 4 title Z to A, and 9 keeps the order the search returned.
     * initializeSharedPref replaces it with the saved value, and changeSearchFilter saves each new
     * choice.
     */
    static int sortVal = 9;
    /**
     * Grouping code, also static and saved with the sort code: 5 and 6 group rows under speaker
     * names ascending or descending, 7 and 8 under media category titles ascending or descending,
     * and any other value, 0 by default, shows no group headers.
     */
    static int catSortVal;
    /**
     * Tag passed to the app's logging wrappers and to the direct Log.i calls made by the download
     * timer and the row download helpers.
     */
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";
    Toolbar toolbar;
    ListView listView;
    TextView noDataView, titleView;
    TickerView titleLeftView;
    RelativeLayout progressLayout;
    Context appContext;
    /**
     * These values are read once in initializeControls from the user data and profile tables.
     * languageCode is sent with item detail requests, installationId with every server call,
     * counUrl builds thumbnail and web links, and membType and memId steer the free label and the
     * exclusive badge on each row.
     */
    String languageCode = "";
    String lastSyncDate = "";
    String installationId = "";
    String searchText = "";
    String counUrl = "";
    String membType = "";
    String memId = "";
    /**
     * Created while the activity object is built on the main thread, so it posts to the main
     * looper; the Timer thread relies on this to have adapter refreshes run where views may be
     * touched.
     */
    final Handler handler = new Handler();
    DatabaseHelper dbHelper;
    /**
     * Latest result of searchMLibraryNoAlert, holding MediaItem objects; each search replaces the
     * whole list rather than changing it.
     */
    List mediaList = new ArrayList<>();
    /**
     * Separate copy of the latest result; updateAdapter reads it for the default sort and hands it
     * to the media category grouping.
     */
    List filteredList = new ArrayList<>();
    /**
     * Search mode flags copied from the launching intent; searchMLibraryNoAlert checks myMedia
     * first, then viewAll, and uses searchAllMl only in a plain text search.
     */
    boolean viewAll = false;
    boolean myMedia = false;
    boolean searchAllMl = false;
    SharedPreferences prefs;
    /**
     * Replaced by a new instance on every updateAdapter, updateSpeakerAdapter or
     * updateMediaCatAdapter call. It stays null until one of those runs, which is why the refresh
     * runnables catch NullPointerException.
     */
    MediaListAdapter2 mediaAdapter;
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();
    /**
     * Null whenever no polling is active. startTimer creates it, and both backMethod and the task
     * itself cancel it and set it back to null, because a cancelled Timer cannot schedule new
     * tasks.
     */
    Timer timer;
    /**
     * Gate for the download icons: cleared when the confirm dialog opens and set again after
     * cancel, an already-downloaded hit, queueing or a server reply, so taps on other rows do
     * nothing while one request is pending.
     */
    boolean canDownload = true;
    /**
     * Parallel tracking lists for the timer: entry i of downloadingIds is an item id and entry i
     * of downloadingMaps holds its "id", "status" and "cancel" strings. updateDownloading adds to
     * both and the timer task updates or removes both at the same index, which keeps them aligned.
     */
    ArrayList downloadingMaps = new ArrayList<>();
    ArrayList downloadingIds = new ArrayList<>();
    /**
     * Last answer from isDownloadServiceRunning, refreshed each time a row is bound.
     */
    boolean serviceRunning = false;
    /**
     * Playlists with a "true" or "false" check flag for the item in the open dialog; the dialog
     * toggles the flags and its OK button writes them to the database.
     */
    List<PlayList> playLists = new ArrayList<>();
    /**
     * Plain playlist names, used to reject a new playlist whose name already exists.
     */
    List playListNames = new ArrayList<>();
    /**
     * Ids of media-library items that belong to any playlist; updatePlaylist looks each row's id
     * up here to pick the playlist icon.
     */
    List playItemIds = new ArrayList<>();
    /**
     * The playlist dialog currently shown, kept so its buttons and the plus icon can close it.
     */
    AlertDialog playlistDialog = null;
    /**
     * Re-reads the download records, reruns the current search, which builds a fresh adapter
     * through updateAdapter, and notifies it. A NullPointerException is swallowed, for example
     * when no adapter exists yet because the search text was empty and no list was ever built.
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                searchMLibraryNoAlert(searchText);
                mediaAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };
    /**
     * Same steps as refreshRunnable; UpdateUIListLast posts this one when the timer stops itself,
     * so the list reflects the state after polling has ended.
     */
    final Runnable finalRefreshRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                searchMLibraryNoAlert(searchText);
                mediaAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };
    /**
     * True between onResume or onRestart and onPause. animReceiver ignores broadcasts while it is
     * false, and onResume uses a false value to know that it must re-check the audio state.
     */
    boolean resumed = false;
    /**
     * Floating shortcut to the audio player at the bottom of the list; found in
     * initializeAudioShortcut and shown or hidden by displayHideAudioShortcut.
     */
    View audioShortcutFooter;
    MovableImageView audioShortcutImage;
    /**
     * Held only so pull-to-refresh can be switched off during setup.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Called from the Timer thread and from dialog callbacks; posting instead of calling directly
     * keeps the database reads and adapter changes on the main thread.
     */
    private void UpdateUIList() {
        handler.post(refreshRunnable);
    }

    /**
     * Posts the final refresh once the timer has cancelled itself because the shared download
     * queue is gone.
     */
    private void UpdateUIListLast() {
        handler.post(finalRefreshRunnable);
    }

    /**
     * The keyboard is hidden before finishing. If no view has focus, the resulting exception is
     * ignored. The timer is stopped so it does not keep polling for a closed screen.
     */
    private void backMethod() {
        try {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        finish();
    }

    /**
     * Stores both codes in the static fields and in N21MobilePrefs under MLSearch_Sort and
     * MLSearchCat_Sort, so initializeSharedPref restores them on the next launch. It redraws
     * nothing; every caller follows it with updateAdapter and updateMenuItems.
     */
    private void changeSearchFilter(int intFilter, int intCatFilter) {
        Log_E("MLSearchActivity  changeSearchFilter as sortVal " + intFilter + " catSortVal " + intCatFilter);
        sortVal = intFilter;
        catSortVal = intCatFilter;

        prefs = getApplicationContext().getSharedPreferences(
                "N21MobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("MLSearch_Sort", intFilter);
        editor.putInt("MLSearchCat_Sort", intCatFilter);
        // commit writes synchronously, so the values are on disk before the list is rebuilt.
        editor.commit();
    }

    /**
     * Returns true only when the player is enabled and audio is playing, and shows the shortcut in
     * step with that: the animated frames when audioIsPlayOrPause is true, the pause picture when
     * it is false, and no footer when no audio plays. The return value lets the shortcut tap
     * choose between opening the player and hiding the footer.
     */
    private boolean checkAudioStatus(Context context) {
        boolean bPlaying = false;
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + true);
                bPlaying = true;
                // audioIsPlayOrPause picks only the picture; the footer is visible in both
                // branches.
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + false);
                displayHideAudioShortcut(false, false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + false);
            displayHideAudioShortcut(false, false);
        }

        return bPlaying;
    }

    /**
     * bPlaying sets the footer's visibility and bImage chooses between the running animation and
     * the static pause picture. Any exception is logged and leaves the footer as it was.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bImage) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);

        try {
            if (bPlaying) {
                audioShortcutFooter.setVisibility(View.VISIBLE);
                if (bImage) {
                    // The foreground is cleared to transparent so the animation set as background
                    // shows through; setting the animation-list background before getBackground is
                    // what makes the AnimationDrawable cast hold.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // Get the background, which has been compiled to an AnimationDrawable object.
                    AnimationDrawable frameAnimation =
                            (AnimationDrawable) audioShortcutImage.getBackground();

                    frameAnimation.start();
                } else {
                    // The pause picture goes in the foreground and the background is removed, so a
                    // previously running animation no longer draws behind it.
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioShortcutFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * Refreshes the three cached lookups the rows depend on: downloaded files, playlists with
     * their names, and item ids that belong to any playlist. Call it before rebuilding the
     * adapter, since getView reads these caches while binding rows.
     */
    private void getDBData() {
        getDownloads();
        getPlayListValues();
        getPlayItemIds();
    }

    /**
     * Both lists come from one DownloadIdList, so index i of downloadIdList and index i of
     * downloadList describe the same download; updateDownloads depends on that pairing.
     */
    private void getDownloads() {
        DownloadIdList downIdList = N21MobileAppInfo.getDownloadList(
                getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        downloadList = downIdList.getDownloadList();
        downloadIdList = downIdList.getIdList();
        Log_E("getDownloads downListML size " + downloadList.size() + " " + downloadIdList.size() + " " + downloadIdList);
    }

    /**
     * Appends two spaces and puts an ImageSpan over the last one, so the icon replaces that space
     * and the first space keeps a gap before it. For "Date" the text becomes six characters and
     * the span covers index 5 to 6. ALIGN_BOTTOM lines the icon up with the bottom of the text.
     */
    private SpannableString getFilterWithIcon(String strFilter, int intIcon) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), intIcon);
        // A drawable used in a span needs bounds; the intrinsic size keeps the icon at its natural
        // dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        strFilter = strFilter + "  ";
        SpannableString spannableString = new SpannableString(strFilter);
        spannableString.setSpan(imageSpan, strFilter.length() - 1, strFilter.length(), 0);
        return spannableString;
    }

    /**
     * Loads the ids of media-library items in any playlist; updatePlaylist tests each row's id
     * against this list.
     */
    private void getPlayItemIds() {
        playItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds arrPlayItemIdML " + playItemIds.size() + " " + playItemIds);
    }

    /**
     * Reloads the playlists with their check flags and the plain name list; the playlist dialogs
     * call it after every change so the next dialog starts from the database.
     */
    private void getPlayListValues() {
        PlayListNames plLists = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        playLists = plLists.getPlayList();
        playListNames = plLists.getPlayNames();
        Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + plLists);
    }

    /**
     * Needs the layout set and appContext assigned, which initializeControls does before calling
     * it. It starts the animation at once and then lets checkAudioStatus decide whether the footer
     * stays animated, switches to the pause picture or hides.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutFooter = findViewById(R.id.media_list_footerView);
        audioShortcutImage = (MovableImageView) audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);

        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        // Get the background, which has been compiled to an AnimationDrawable object.
        final AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();

        frameAnimation.start();
        // A tap re-checks the player rather than trusting the current picture: if audio still
        // plays, the player screen opens with Shortcut set to true, otherwise the footer is
        // hidden.
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bPlaying;
                bPlaying = checkAudioStatus(appContext);
                if (bPlaying) {
                    Intent audioIntent = new Intent(MLSearchActivity.this, JwAudioActivity.class);
                    audioIntent.putExtra("Shortcut", true);
                    startActivity(audioIntent);
                } else {
                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });
        // Runs right after setup so the footer matches the player state before the screen is first
        // drawn.
        checkAudioStatus(appContext);
    }

    /**
     * Order matters here: the database is read first, the locale is changed before setContentView
     * so the inflated views use the chosen language's strings, saved sort codes are restored
     * before the toolbar menu is titled, and views and caches exist before the first search builds
     * the adapter.
     */
    private void initializeControls() {
        try {
            dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // Language code, last sync date and profile are read in one pass before the helper is
        // closed; the profile supplies installationId, counUrl, membType and memId used by rows
        // and server calls.
        UserData resultUserdata = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData resultSyncDate = dbHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profileData = dbHelper.getProfile();
        dbHelper.closeDB();
        languageCode = resultUserdata.getValue();
        lastSyncDate = resultSyncDate.getValue();
        installationId = profileData.getInstallationId();
        counUrl = profileData.getCounUrl();
        membType = profileData.getMembType();
        memId = profileData.getMemId();

        Log_D("initializeControls mLanguageCode " + languageCode
                + " mLastSyncDate " + lastSyncDate + " mInstallationID " + installationId
                + " mCounUrl " + counUrl + " mMemType " + membType);
        //changing locale
        String newLangCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + newLangCode);
        // The locale is switched only when the mapped code is non-null and non-empty; otherwise
        // the current locale stays in effect and the case is logged.
        if (newLangCode != null && !newLangCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(newLangCode);
            // Locale.setDefault changes the process-wide default, so default-locale formatting
            // elsewhere in the app follows it too, not only this screen's resources.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources before setContentView is what makes this
            // screen's layout and strings come out in the new language.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_media_list);

        // Restores sortVal and catSortVal before updateToolbar, because updateMenuItems reads them
        // to decide which menu title carries an arrow.
        initializeSharedPref();

        // Without extras the defaults stay: empty search text and all three flags false, so
        // searchMLibraryNoAlert has nothing to run and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchText = extras.getString("searchText");
            viewAll = extras.getBoolean("viewAll");
            myMedia = extras.getBoolean("MyMedia");
            // SearchAllMl widens a text search to every item; without it a text search covers only
            // paid items the user has not bought.
            searchAllMl = extras.getBoolean("SearchAllMl");
        }
        Log_D("initializeControls mSearchText " + searchText + " bViewAll " + viewAll + " bMyMedia " + myMedia);
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.media_list_toolbar);
        updateToolbar();
        // The back arrow goes through backMethod, the same path as the system back key, so both
        // hide the keyboard and stop the timer.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //uses to remove focus of edittext
                backMethod();
            }
        });

        progressLayout = (RelativeLayout) findViewById(R.id.media_list_relay_progress);
        titleView = (TextView) findViewById(R.id.media_list_textView_title);
        titleLeftView = (TickerView) findViewById(R.id.media_list_textView_title_left);
        noDataView = (TextView) findViewById(R.id.media_list_text_no_data);
        noDataView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.media_list_listView);

        // SwipeRefresh Layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh is switched off; this screen refreshes from menu choices, the download
        // timer and onRestart instead.
        swipeRefreshLayout.setEnabled(false);

        // appContext is set before initializeAudioShortcut, whose checkAudioStatus call receives
        // it.
        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // Marking the activity resumed here means the first onResume skips its own audio check,
        // since initializeAudioShortcut has just done one.
        resumed = true;
        initializeAudioShortcut();

        // The caches are filled before the first search so the first bind already knows downloads
        // and playlist membership.
        getDBData();

        // The left title shows the search label and the centre title is cleared; neither changes
        // later on this screen.
        titleLeftView.setText(getResources().getString(R.string.search));
        titleView.setText("");

        // mediaList is still empty at this point, so this only gives filteredList a fresh list;
        // searchMLibraryNoAlert replaces both right after.
        filteredList = new ArrayList<>();
        filteredList.addAll(mediaList);

        // First search; with non-empty text or either mode flag set it builds the adapter,
        // otherwise nothing is shown.
        searchMLibraryNoAlert(searchText);
    }

    /**
     * A saved key overwrites the static field; a missing key is written with its default, 9 for
     * the sort and 0 for the grouping, while the static field keeps its current value. On a first
     * launch that value is still the initial 9 or 0, so field and file agree.
     */
    private void initializeSharedPref() {
        int intSortVal;

        Log_D(" initializeSharedPref ");
        prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("MLSearch_Sort")) {
            intSortVal = prefs.getInt("MLSearch_Sort", 9);
            sortVal = intSortVal;
            Log_E(" initializeSharedPref intSortVal is present val " + intSortVal);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as " + 9);
            editor.putInt("MLSearch_Sort", 9);
        }
        if (prefs.contains("MLSearchCat_Sort")) {
            intSortVal = prefs.getInt("MLSearchCat_Sort", 0);
            catSortVal = intSortVal;
            Log_E(" initializeSharedPref intCatSortVal is present val " + intSortVal);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as " + 0);
            editor.putInt("MLSearchCat_Sort", 0);
        }
        // One commit covers both defaults; when both keys already exist the editor is committed
        // with no changes.
        editor.commit();
    }

    /**
     * Picks the result set by mode, checked in this order: myMedia, then viewAll, then text
     * search. Each branch replaces mediaList, gives filteredList a separate copy and rebuilds the
     * adapter. A text search with empty text changes nothing, leaving the previous list and
     * adapter on screen. The second argument of getMediaSearch is a condition string ending in
     * "AND ", or an empty string for no extra condition.
     */
    private void searchMLibraryNoAlert(String strSearch) {
        List arrMediaItem;
        Log_D("searchMLibraryNoAlert bViewAll " + viewAll + " searchText " + strSearch
                + " bMyMedia " + myMedia);

        // Bought items are added before free, active, unbought ones, so in the default sort the
        // owned items come first.
        if (myMedia) {
            List arrMSBoughtItem = dbHelper.getMediaSearch(strSearch, "bought='Y' AND ");
            List arrMSAvailableItem = dbHelper.getMediaSearch(strSearch, "is_active='Y' AND credits='0' AND bought='N' AND ");

            mediaList = new ArrayList<>();
            mediaList.addAll(arrMSBoughtItem);
            mediaList.addAll(arrMSAvailableItem);

            filteredList = new ArrayList<>();
            filteredList.addAll(mediaList);
            updateAdapter();
        } else if (viewAll) {
            // View-all ignores strSearch and loads every item through getMediaSearchAll.
            arrMediaItem = dbHelper.getMediaSearchAll();
            mediaList = arrMediaItem;
            filteredList = new ArrayList<>();
            filteredList.addAll(mediaList);
            Log_D("searchMLibraryNoAlert bViewAll " + viewAll + " _arrMediaSearch " + arrMediaItem.size() + " _arrMediaSearch " + arrMediaItem);
            updateAdapter();
        } else {
            // A search needs at least one character; the list is not cleared when the text is
            // empty.
            if (strSearch.length() >= 1) {
                if (searchAllMl) {
                    arrMediaItem = dbHelper.getMediaSearch(strSearch, "");
                } else {
                    // Without SearchAllMl only items not bought and whose credits are not "0" are
                    // searched.
                    arrMediaItem = dbHelper.getMediaSearch(strSearch, "bought='N' AND credits!='0' AND ");
                }
                // mediaList holds the helper's own list while filteredList is a copy;
                // updateAdapter sorts a third copy, so neither keeps a changed order after
                // re-sorting.
                mediaList = arrMediaItem;
                filteredList = new ArrayList<>();
                filteredList.addAll(mediaList);
                Log_D("searchMLibraryNoAlert _arrMediaSearch " + arrMediaItem.size() + " _arrMediaSearch " + arrMediaItem);
                updateAdapter();
            }
        }
    }

    /**
     * Sorts the given list in place by sortVal: 1 ascending by parsed creation date, 2 the same
     * then reversed, 3 by upper-cased title, 4 the same then reversed. Any other code, including
     * 9, leaves the order as the search returned it.
     */
    private void sortListByFilter(List<MediaItem> mediaList) {
        Log_E("sortListByFilter intSortVal " + sortVal);
        if (sortVal == 1) {
            try {
                Collections.sort(mediaList, new Comparator<MediaItem>() {
                    // The pattern includes milliseconds, so a creation date without the .SSS part
                    // fails to parse. Each comparator gets its own SimpleDateFormat, which matters
                    // because that class keeps mutable state while parsing.
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            // compare cannot throw the checked ParseException, so it is wrapped in
                            // IllegalArgumentException; that ends the sort, is caught and logged
                            // below, and the list is shown without a completed date order.
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortVal == 2) {
            try {
                Collections.sort(mediaList, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Reversing the ascending result gives newest first; items with equal dates also come
            // out in reverse of their input order.
            Collections.reverse(mediaList);
        } else if (sortVal == 3) {
            try {
                // SortByTitleML compares upper-cased titles, so "apple" and "Apple" compare equal
                // and keep their input order, since Collections.sort is stable.
                Collections.sort(mediaList, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortVal == 4) {
            try {
                Collections.sort(mediaList, new SortByTitleML());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            // Descending title order is the A to Z result reversed, so equal titles also appear
            // reversed.
            Collections.reverse(mediaList);
        }
    }

    /**
     * Schedules a task that first runs after 100 ms and then every second, polling the shared
     * download state. For each id in downloadingIds it marks a finished download once and posts a
     * refresh, and it applies a cancel signalled by DownloadService. When
     * DownloadConstants.downCepIdList is null the task stops the timer and posts a final refresh.
     * The task runs on the Timer thread, so it changes only the tracking lists and leaves every
     * view update to the handler.
     */
    private void startTimer() {
        // timer belongs to this instance of the activity. Each call schedules another task on
        // it; callers check timer == null first to avoid running duplicate pollers.
        if (timer == null)
            timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                int tempPos = -1;
                int animCanPos = -1;

                // A non-null downCepIdList keeps polling going; once it is null the else branch
                // below ends the timer.
                if (DownloadConstants.downCepIdList != null) {
                    //check for downloadid is present in download complete list
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        // The completed-id list is searched for each tracked id; an id found there
                        // is a finished download.
                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.downCompletedIdList.size() > 0) {
                            tempPos = DownloadConstants.downCompletedIdList.
                                    indexOf(downloadingIds.get(i));

                            if (tempPos != -1) {
                                Log.i(TAG_TIMER, LOGTAG + "N21MobileAppInfo.downCompletedIdList " + i + " tempPos "
                                        + tempPos + " item id is present " + downloadingIds.get(i));
                                String status = (String) ((HashMap) downloadingMaps.get(i)).get("status");
                                // Only a status still "false" is flipped, so each completion posts
                                // one refresh even though the id stays in the completed list on
                                // later ticks.
                                if (status.equalsIgnoreCase("false")) {
                                    String itemId = (String) ((HashMap) downloadingMaps.get(i)).get("id");
                                    HashMap<String, String> newMap = new HashMap<String, String>();
                                    newMap.put("id", itemId);
                                    newMap.put("status", "true");
                                    newMap.put("cancel", "false");
                                    // A new map replaces the old one at the same index, keeping
                                    // downloadingMaps aligned with downloadingIds.
                                    downloadingMaps.set(i, newMap);
                                    UpdateUIList();
                                }
                            }
                        }
                        // animCanPos is looked up in the whole list, and a matching cancel acts
                        // on the row at animCanPos.
                        animCanPos = downloadingIds.
                                indexOf(DownloadService.cancelFileId);

                        if (animCanPos != -1) {
                            Log.i(TAG_TIMER, LOGTAG + "DownloadService.cancelFileId " + i + " canPos "
                                    + animCanPos + " item id is present " + downloadingIds.get(i));

                            //stop animation
                            if (DownloadService.cancelFileStatus) {
                                String cancel = (String) ((HashMap) downloadingMaps.get(animCanPos)).get("cancel");
                                // The map's cancel value guards against handling the same
                                // cancelled id twice; only a map still marked "false" is marked
                                // cancelled and then dropped from tracking.
                                if (cancel.equalsIgnoreCase("false")) {
                                    String itemId = (String) ((HashMap) downloadingMaps.get(animCanPos)).get("id");
                                    HashMap<String, String> newMap = new HashMap<String, String>();
                                    newMap.put("id", itemId);
                                    newMap.put("status", "false");
                                    newMap.put("cancel", "true");
                                    downloadingMaps.set(animCanPos, newMap);
                                    UpdateUIList();

                                    // Removing during a forward loop shifts the later entries down
                                    // by one, so i steps back when it is at or past the removed one.
                                    if (animCanPos >= 0 && animCanPos < downloadingIds.size()) {
                                        Log.i(TAG_TIMER, LOGTAG + "cancel arrDownloadingHashMapID before size " +
                                                downloadingMaps.size());
                                        // The entry is removed from both lists at the same index
                                        // so ids and maps stay paired; the cancelled download is
                                        // no longer tracked by this poller.
                                        downloadingMaps.remove(animCanPos);
                                        downloadingIds.remove(animCanPos);
                                        Log.i(TAG_TIMER, LOGTAG + "cancel arrDownloadingHashMapID after size " +
                                                downloadingMaps.size());
                                        if (animCanPos <= i) {
                                            i--;
                                        }
                                    }

                                }
                                // Cleared even when the map was already marked cancelled, so one
                                // cancel signal from the service is acted on at most once.
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // All three values of downComplete take the same steps: stop the timer, clear
                    // the field so startTimer can build a new one, and post the final refresh.
                    if (DownloadConstants.downComplete == 2) {
                        // Calling cancel from inside the running task is allowed and makes this
                        // execution the last one.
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

        // schedule with a period uses fixed-delay timing, so a slow tick pushes later ticks back
        // instead of bunching them up.
        timer.schedule(timerTask, 100, 1000L);
    }

    /**
     * Copies the current results into filterList, sorts that copy with sortListByFilter, then
     * builds the adapter. Grouping codes 5 and 6 hand the sorted copy to updateSpeakerAdapter; 7
     * and 8 hand filteredList, the unsorted copy, to updateMediaCatAdapter, so rows there keep
     * search order inside each category. Any other code shows the sorted copy without group
     * headers.
     */
    private void updateAdapter() {
        List catTitleList, filterList;
        catTitleList = new ArrayList();
        filterList = new ArrayList();
        Log_D("updateAdapter intCatSortVal " + catSortVal);
        //search sorted list in default view
        if (sortVal == 9) {
            // The default order uses filteredList and other codes use mediaList; after a search
            // both hold the same items in the same order.
            filterList.addAll(filteredList);
        } else {
            filterList.addAll(mediaList);
        }
        //sort by latest, old, atoz, ztoa
        sortListByFilter(filterList);

        if (catSortVal == 5 || catSortVal == 6) {
            //update adapter with speaker category name
            updateSpeakerAdapter(filterList);
        } else if (catSortVal == 7 || catSortVal == 8) {
            //update adapter with media category name
            updateMediaCatAdapter(filteredList);
        } else {
            // catTitleList is filled with one "" per row so its size matches the media list. getView
            // only draws headers when the two sizes are equal, and an empty entry means the row
            // gets no category header.
            for (int i = 0; i < filterList.size(); i++) {
                catTitleList.add("");
            }

            //get sharing media ids
            String strStartDate = N21MobileAppInfo.getTodaysDate();
            // The adapter marks as shared only items returned by getMyMediaShareList for the range
            // from getTodaysDate to getFifteenthDate(15); both grouping builders repeat this
            // lookup.
            String strEndDate = N21MobileAppInfo.getFifteenthDate(15);
            List strMsItemsId = new ArrayList();
            List<MediaItem> arrMmediaItem = dbHelper.getMyMediaShareList(strStartDate,
                    strEndDate).getMediaItemList();
            for (MediaItem item : arrMmediaItem) {
                String mItemId = item.getItemId();
                // Only ids that pass CheckValues.checkNull are kept, so rows with missing ids
                // never show the share icon.
                if (CheckValues.checkNull(mItemId)) {
                    strMsItemsId.add(mItemId);
                }
            }

            // A new adapter is built each time rather than updating the old one, and the favourite
            // listener is attached before the list can show rows.
            mediaAdapter = new MediaListAdapter2(MLSearchActivity.this, filterList, catTitleList, strMsItemsId);
            mediaAdapter.setUpdateFavoriteListener(this);
            mediaAdapter.notifyDataSetChanged();
            listView.setAdapter(mediaAdapter);
        }
    }

    /**
     * Groups rows under media category titles. Category ids are collected in first-seen order with
     * one title lookup per new id, the titles are sorted by upper-cased comparison and reversed
     * for code 8, and rows are emitted category by category in their incoming order. Only the
     * first row of a group gets "title (count)". Example: items in categories A, B, A titled Talks
     * and Books give B's item first under "Books (1)", then both A items under "Talks (2)" and "".
     */
    private void updateMediaCatAdapter(List<MediaItem> mediaList) {
        List uniqueMCatIds = new ArrayList<String>();
        List<HashMap<String, String>> uniqueMCatIdTitles = new ArrayList<HashMap<String, String>>();

        //create media category titles list with categories id
        for (int i = 0; i < mediaList.size(); i++) {
            // contains on the id list keeps each category once, so the database title lookup runs
            // once per category, not once per item.
            if (!uniqueMCatIds.contains(mediaList.get(i).getMediaCatId())) {
                uniqueMCatIds.add(mediaList.get(i).getMediaCatId());
                String strMCatTitle = dbHelper.getMediaCategoryTitleById(mediaList.get(i).getMediaCatId());
                HashMap<String, String> strMCatIdTitles = new HashMap<String, String>();
                strMCatIdTitles.put("id", mediaList.get(i).getMediaCatId());
                strMCatIdTitles.put("title", strMCatTitle);
                uniqueMCatIdTitles.add(strMCatIdTitles);
            }
        }
        //sort categories list titles
        Log_D("updateMediaCatAdapter uniqueMCatIds size " + uniqueMCatIds.size() + " "
                + uniqueMCatIdTitles.size() + " " + mediaList.size());
        // Titles are upper-cased before comparing, so letter case does not affect the order.
        Collections.sort(uniqueMCatIdTitles, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> s1, HashMap<String, String> s2) {
                String strTitle1 = "", strTitle2 = "";
                // If a title is null its toUpperCase throws, and the catch keeps "" for that value
                // and any not yet read. With s1's title null both stay "" and the pair compares
                // equal; with only s2's null, s1 compares after "" and s2 sorts first.
                try {
                    strTitle1 = s1.get("title").toUpperCase();
                    strTitle2 = s2.get("title").toUpperCase();
                } catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception " + e);
                }
                return (strTitle1.compareTo(strTitle2));
            }
        });
        //reverse list if option selected
        if (catSortVal == 8) {
            // Reversing the ascending title list gives Z to A; rows inside each category keep
            // their order.
            Collections.reverse(uniqueMCatIdTitles);
        }

        //create correct order media list with media category name sequence
        List arrMediaList = new ArrayList();
        ArrayList titleMList = new ArrayList();
        // Each category scans the whole item list, so the work grows with the number of categories
        // times the number of items.
        for (int i = 0; i < uniqueMCatIdTitles.size(); i++) {

            List tempMediaList = new ArrayList();
            for (int j = 0; j < mediaList.size(); j++) {
                // Category ids are matched here ignoring case.
                if (uniqueMCatIdTitles.get(i).get("id").equalsIgnoreCase(mediaList.get(j).getMediaCatId())) {
                    tempMediaList.add(mediaList.get(j));
                }
            }
            // Items enter the output in the order they had in the incoming list.
            arrMediaList.addAll(tempMediaList);

            //create list with media category titles associating with same content
            List titleMListTemp = new ArrayList();
            for (int j = 0; j < tempMediaList.size(); j++) {
                if (j == 0) {
                    // An empty category title is shown as the localized others string followed by
                    // the group's count in brackets.
                    if (uniqueMCatIdTitles.get(i).get("title").equalsIgnoreCase("")) {
                        titleMListTemp.add(getResources().getString(R.string.others) + " (" + tempMediaList.size() + ")");
                    } else {
                        titleMListTemp.add(uniqueMCatIdTitles.get(i).get("title") + " (" + tempMediaList.size() + ")");
                    }
                } else {
                    titleMListTemp.add("");
                }
            }
            // titleMList grows by exactly one entry per added row, keeping it the same size as
            // arrMediaList, which getView requires before drawing any header.
            titleMList.addAll(titleMListTemp);
            Log_E("updateMediaCatAdapter allMediaList pos " + i + " size1 " + tempMediaList.size()
                    + " total " + arrMediaList.size() + " catTitleListTemp " + titleMListTemp);
        }
        Log_E("updateMediaCatAdapter total size allMediaList " + arrMediaList.size()
                + " catTitleList " + titleMList.size());

        //get sharing media ids
        String strStartDate = N21MobileAppInfo.getTodaysDate();
        // Same shared-item lookup as in updateAdapter; the adapter needs it for the share icon on
        // each row.
        String strEndDate = N21MobileAppInfo.getFifteenthDate(15);
        List strMsItemsId = new ArrayList();
        List<MediaItem> arrMmediaItem = dbHelper.getMyMediaShareList(strStartDate,
                strEndDate).getMediaItemList();
        for (MediaItem item : arrMmediaItem) {
            String mItemId = item.getItemId();
            if (CheckValues.checkNull(mItemId)) {
                strMsItemsId.add(mItemId);
            }
        }

        // The regrouped list becomes the adapter's data, so row positions from here on index into
        // arrMediaList.
        mediaAdapter = new MediaListAdapter2(MLSearchActivity.this, arrMediaList, titleMList, strMsItemsId);
        mediaAdapter.setUpdateFavoriteListener(this);
        mediaAdapter.notifyDataSetChanged();
        listView.setAdapter(mediaAdapter);
    }

    /**
     * Hides the menu entries this screen does not use and retitles the rest so the active choice
     * shows an arrow: up for ascending, down for descending, and a down arrow on the default entry
     * when sortVal is 9. The grouping block runs second and resets the other titles, so with
     * grouping on only the speaker or category entry carries an arrow. Example: sortVal 4 with
     * catSortVal 5 first gives the title entry a down arrow, then the speaker entry an up arrow
     * and the title entry plain text again.
     */
    private void updateMenuItems() {
        toolbar.getMenu().findItem(R.id.menu_my_media_search).setVisible(false);
        MenuItem menuDefault = toolbar.getMenu().findItem(R.id.menu_my_media_default);
        menuDefault.setVisible(true);
        MenuItem menuTitle = toolbar.getMenu().findItem(R.id.menu_my_media_title);
        MenuItem menuDate = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
        MenuItem menuDateAcquired = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);
        menuDateAcquired.setVisible(false);
        MenuItem menuSpeaker = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
        MenuItem menuCategory = toolbar.getMenu().findItem(R.id.menu_my_media_category);
        MenuItem menuFavorite = toolbar.getMenu().findItem(R.id.menu_my_media_favorite);
        menuFavorite.setVisible(false);

        SpannableStringBuilder spannedText = new SpannableStringBuilder();
        // All nine arrow titles are built up front even though at most two are used per call.
        spannedText.append(getFilterWithIcon(getResources().getString(R.string.default_sort), R.drawable.menu_arrow_down));

        SpannableStringBuilder titleAsc = new SpannableStringBuilder();
        titleAsc.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));

        SpannableStringBuilder titleDesc = new SpannableStringBuilder();
        titleDesc.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

        SpannableStringBuilder dateAsc = new SpannableStringBuilder();
        dateAsc.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));

        SpannableStringBuilder dateDesc = new SpannableStringBuilder();
        dateDesc.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

        SpannableStringBuilder speakerAsc = new SpannableStringBuilder();
        speakerAsc.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));

        SpannableStringBuilder speakerDesc = new SpannableStringBuilder();
        speakerDesc.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));

        SpannableStringBuilder catAsc = new SpannableStringBuilder();
        catAsc.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_up));

        SpannableStringBuilder catDesc = new SpannableStringBuilder();
        catDesc.append(getFilterWithIcon(getResources().getString(R.string.media_category), R.drawable.menu_arrow_down));
        //title, date and default sort
        if (sortVal == 1) {
            // Only the entry matching the sort code gets an arrow title; the others get plain
            // strings, which also clears an arrow left from an earlier choice.
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(dateAsc);
            // The date-acquired entry is retitled even though it was hidden above.
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (sortVal == 2) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(dateDesc);
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (sortVal == 3) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(titleAsc);
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (sortVal == 4) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(titleDesc);
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (sortVal == 9) {
            //default sort
            menuDefault.setTitle(spannedText);
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        }

        //speaker and media category sort
        if (catSortVal == 5) {
            // Grouping titles override the sort titles set above; catSortVal values other than 5
            // to 8 leave those titles as they are.
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(speakerAsc);
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (catSortVal == 6) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(speakerDesc);
            menuCategory.setTitle(getResources().getString(R.string.media_category));
        } else if (catSortVal == 7) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(catAsc);
        } else if (catSortVal == 8) {
            menuDefault.setTitle(getResources().getString(R.string.default_sort));
            menuTitle.setTitle(getResources().getString(R.string.title));
            menuDate.setTitle(getResources().getString(R.string.date_release));
            menuDateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            menuSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuCategory.setTitle(catDesc);
        }
    }

    /**
     * Groups rows under speaker names. Null names count as "", names are sorted case-insensitively
     * and reversed for code 6, and each group's rows are title-sorted when sortVal is 3 or 4.
     * Example: names Ben, "" and amy sort to "", amy, Ben, so the unnamed group comes first under
     * the others label; with code 6 it comes last.
     */
    private void updateSpeakerAdapter(List<MediaItem> mediaList) {
        List<String> uniqueSpeakerNames = new ArrayList<String>();

        //create speaker list
        for (int i = 0; i < mediaList.size(); i++) {
            // Null names become "" so they are collected and grouped like any other name.
            String bioName = mediaList.get(i).getBioName() != null ? mediaList.get(i).getBioName() : "";
            // contains is case-sensitive, so this list holds each exact spelling once.
            if (!uniqueSpeakerNames.contains(bioName)) {
                uniqueSpeakerNames.add(bioName);
            }
        }
        //sort speaker list
        Collections.sort(uniqueSpeakerNames, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // A null speaker name is stored as the empty string above, so s1 is never null.
                return (s1.compareToIgnoreCase(s2));
            }
        });
        //reverse list if option selected
        if (catSortVal == 6) {
            Collections.reverse(uniqueSpeakerNames);
        }

        //create correct order media list with speaker name sequence
        List arrMediaList = new ArrayList();
        ArrayList titleMList = new ArrayList();
        // Each name scans the full list; a row matches when its name equals the group name
        // ignoring case, with null again treated as "".
        for (int i = 0; i < uniqueSpeakerNames.size(); i++) {

            List tempMediaList = new ArrayList();
            for (int j = 0; j < mediaList.size(); j++) {
                if (uniqueSpeakerNames.get(i).equalsIgnoreCase(mediaList.get(j).getBioName() != null ? mediaList.get(j).getBioName() : "")) {
                    tempMediaList.add(mediaList.get(j));
                }
            }
            // The speaker menu choice sets sortVal to 4 unless it is already 3 or 4, and the other
            // menu choices clear the grouping, so speaker groups are always title-sorted one way
            // or the other.
            if (sortVal == 3) {
                //sort media list
                try {
                    Collections.sort(tempMediaList, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (sortVal == 4) {
                //sort media list
                try {
                    Collections.sort(tempMediaList, new SortByTitleML());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                // Z to A inside a group is the A to Z result reversed.
                Collections.reverse(tempMediaList);
            }
            arrMediaList.addAll(tempMediaList);

            //create list with speaker list titles associating with same content
            List titleMListTemp = new ArrayList();
            // As in the category grouping, only the first row of a group carries "name (count)"
            // and later rows get "", so the header list matches the row list in size.
            for (int j = 0; j < tempMediaList.size(); j++) {
                if (j == 0) {
                    if (uniqueSpeakerNames.get(i).equalsIgnoreCase("")) {
                        titleMListTemp.add(getResources().getString(R.string.others) + " (" + tempMediaList.size() + ")");
                    } else {
                        titleMListTemp.add(uniqueSpeakerNames.get(i) + " (" + tempMediaList.size() + ")");
                    }
                } else {
                    titleMListTemp.add("");
                }
            }
            titleMList.addAll(titleMListTemp);
        }

        //get sharing media ids
        String strStartDate = N21MobileAppInfo.getTodaysDate();
        String strEndDate = N21MobileAppInfo.getFifteenthDate(15);
        List strMsItemsId = new ArrayList();
        List<MediaItem> arrMmediaItem = dbHelper.getMyMediaShareList(strStartDate,
                strEndDate).getMediaItemList();
        for (MediaItem item : arrMmediaItem) {
            String mItemId = item.getItemId();
            if (CheckValues.checkNull(mItemId)) {
                strMsItemsId.add(mItemId);
            }
        }

        mediaAdapter = new MediaListAdapter2(MLSearchActivity.this, arrMediaList, titleMList, strMsItemsId);
        mediaAdapter.setUpdateFavoriteListener(this);
        mediaAdapter.notifyDataSetChanged();
        listView.setAdapter(mediaAdapter);
    }

    /**
     * inflateMenu adds items to whatever the menu already holds, so this runs once, from
     * initializeControls; later changes call updateMenuItems alone.
     */
    private void updateToolbar() {
        toolbar.inflateMenu(R.menu.menu_my_media);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's window; any
     * failure while showing it is ignored.
     */
    public void DisplayToast(String toastText) {
        try {
            Toast toast = Toast.makeText(getApplicationContext(), toastText,
                    Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Both log helpers add LOGTAG and pass TAG to the app's logging wrapper, so every message from
     * this screen shares one tag.
     */
    public void Log_D(String logText) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + logText);
    }

    public void Log_E(String logText) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + logText);
    }

    /**
     * A network that is connected or still connecting counts as online, and no active network
     * counts as offline. Rows call this before any action that needs the server.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Routed through backMethod so the system back key also hides the keyboard and cancels the
     * download timer.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup happens in initializeControls, including setContentView, so nothing here may
        // touch views before it returns.
        initializeControls();
    }

    /**
     * Each sort entry toggles between its two directions, saves the new codes and rebuilds the
     * list and the menu titles. Title, default and date clear the grouping code to 0; speaker and
     * category set it. The filter entry changes nothing but still reports the click as handled,
     * and unknown ids return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_my_media_title:
                Log_D(" title sort ");
                // Coming from speaker grouping, sortVal is forced to 4 first so the check below
                // always picks 3: a title tap there ends grouping with A to Z order.
                if (catSortVal == 5 || catSortVal == 6) {
                    sortVal = 4;
                }
                // Toggles 3 and 4; from any other current code, such as 9 or a date code, the
                // first tap gives 3.
                if (sortVal == 3) {
                    changeSearchFilter(4, 0);
                } else {
                    changeSearchFilter(3, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_default:
                Log_D(" default sort ");
                // Default clears both the sort and the grouping, returning to search order.
                changeSearchFilter(9, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_filter:
                // Leaves the switch and reaches the final return true without changing anything.
                break;
            case R.id.menu_my_media_date_release:
                Log_D(" date sort ");
                // Toggles 1 and 2; from any other code the first tap gives 2, newest first.
                if (sortVal == 2) {
                    changeSearchFilter(1, 0);
                } else {
                    changeSearchFilter(2, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_speaker:
                Log_D(" speaker sort ");
                // A title direction already chosen is kept inside the speaker groups; otherwise
                // groups are title-sorted Z to A through code 4. The grouping code toggles between
                // 5 and 6, starting at 5.
                if (sortVal == 3 || sortVal == 4) {
                    if (catSortVal == 5) {
                        changeSearchFilter(sortVal, 6);
                    } else {
                        changeSearchFilter(sortVal, 5);
                    }
                } else {
                    if (catSortVal == 5) {
                        changeSearchFilter(4, 6);
                    } else {
                        changeSearchFilter(4, 5);
                    }
                }
                updateAdapter();
                updateMenuItems();
                break;
            case R.id.menu_my_media_category:
                Log_D(" category sort ");
                // Category grouping toggles 7 and 8, starting at 7; sortVal is set to 4, but
                // updateMediaCatAdapter does not read it.
                if (catSortVal == 7) {
                    changeSearchFilter(4, 8);
                } else {
                    changeSearchFilter(4, 7);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            default:
                return false;
        }
        return true;
    }

    /**
     * Unregistering here balances the registration made in every onResume; clearing resumed tells
     * onResume to re-check the audio state when the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceiver(animReceiver);
    }

    /**
     * Keeps the audio shortcut in step with player broadcasts while the screen is resumed: a stop
     * action re-reads the full player state, which may hide the footer, a play action shows the
     * animation, and a pause action shows the pause picture. Nothing happens while the player is
     * disabled.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + resumed);
            if (resumed) {
                if (N21MobileAppInfo.playerEnabled(context)) {
                    // Actions are compared with equals, so any action other than the three
                    // registered in onResume falls through without effect.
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

    /**
     * Another screen sets refreshMediaItem after changing items; the flag is cleared here and the
     * caches and search are reloaded once. resumed is set before onResume runs, so onResume skips
     * its own audio check after this one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        Log_D("MLSearchActivity  onRestart refreshMediaItem" + N21MobileAppInfo.refreshMediaItem);
        if (N21MobileAppInfo.refreshMediaItem) {
            N21MobileAppInfo.refreshMediaItem = false;
            getDBData();
            searchMLibraryNoAlert(searchText);
        }
        resumed = true;
        checkAudioStatus(appContext);
    }

    /**
     * After a fresh start or onRestart, resumed is already true and the audio check is skipped; it
     * runs here only when onPause ran without a following onRestart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            Log_E("onResume activityPause " + resumed);
            checkAudioStatus(appContext);
        }
        resumed = true;
        // The filter lists the three player actions that animReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // For 33 above version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, registering with RECEIVER_NOT_EXPORTED keeps other apps from delivering
            // these actions to this receiver.
            registerReceiver(animReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
    }

    /**
     * The row has already changed its icon, its in-memory item and the database row before this is
     * called, so nothing is reloaded here.
     */
    @Override
    public void onUpdateFavorite() {
        Log_D("onUpdateFavorite called");
    }

    /**
     * Orders items by title after upper-casing both. If a title is null the exception is logged
     * and "" is used for that title and any not yet read: with o1's title null both are "" and
     * compare equal; with only o2's null, o2 sorts first.
     */
    class SortByTitleML implements Comparator<MediaItem> {

        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            String strTitle1 = "", strTitle2 = "";
            try {
                strTitle1 = o1.getItemTitle().toUpperCase();
                strTitle2 = o2.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleML Exception " + e);
            }
            return (strTitle1.compareTo(strTitle2));
        }
    }

    /**
     * Row adapter for the result list. Beside drawing each row from a MediaItem, it owns every
     * per-row action: playing, opening details, favourites, playlists, downloads, purchases and
     * sharing. It reads and writes the activity's caches and flags directly, so getDBData must
     * have run before rows are bound.
     */
    private class MediaListAdapter2 extends BaseAdapter implements MLItemDetailsApiListener {
        Context context;
        private LayoutInflater inflater = null;
        /**
         * Shadows the activity's mediaList: inside this adapter the name means the list given to
         * the constructor, which may be a regrouped copy, so every position refers to that list.
         */
        List mediaList;
        /**
         * Header strings, one per row when headers apply, where "" means the row gets none.
         * getView draws headers only when this list is exactly as long as mediaList.
         */
        List catTitles;
        /**
         * Ids of items shared within the current date range; a row shows the share icon only when
         * its id is in here.
         */
        List itemIds;
        /**
         * Called after a favourite is written to the database; every place in this class that
         * builds the adapter sets it right after construction.
         */
        UpdateFavoriteListener updateFavoriteListener;

        /**
         * Keeps the given lists by reference; updateDownloads later replaces entries of mediaList,
         * which changes the caller's list too.
         */
        public MediaListAdapter2(Context context, List<MediaItem> mediaList,
                                 List<String> catTitleList, List<String> strMsItemsId) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.mediaList = mediaList;
            this.catTitles = catTitleList;
            this.itemIds = strMsItemsId;
        }

        public void setUpdateFavoriteListener(UpdateFavoriteListener listener) {
            this.updateFavoriteListener = listener;
        }

        /**
         * Shows every playlist with a check mark for whether itemId is in it. Row taps only flip
         * the flag in playLists; the OK button then writes every flag, adding the item to checked
         * playlists and removing it from unchecked ones, and reloads the caches. Cancel writes
         * nothing, and the next dialog rebuilds the flags from the database in ItemsMediaAdapter's
         * constructor.
         */
        private void DialogPlaylist(String itemId) {
            Log_D(LOGTAG + " DialogPlaylist itemId " + itemId);
            AlertDialog.Builder alertDialog;
            LayoutInflater li = LayoutInflater.from(MLSearchActivity.this);
            View mView = li.inflate(R.layout.dialog_playlist, null);
            alertDialog = new AlertDialog.Builder(MLSearchActivity.this);
            alertDialog.setView(mView);

            ImageView imageAdd = (ImageView) mView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView = (ListView) mView.findViewById(R.id.dialog_playlist_listView);

            if (playLists != null) {
                // ItemsMediaAdapter receives playLists itself, not a copy, so the flags it sets
                // and the flags this dialog toggles live in the same list that the OK button
                // reads.
                ItemsMediaAdapter adapter = new ItemsMediaAdapter(
                        getApplicationContext(), playLists, itemId,
                        DownloadConstants.DownCategory_MediaLib);
                listView.setAdapter(adapter);
            }


            // The plus icon closes this dialog before opening the new-playlist dialog for the same
            // item, so only one playlist dialog is open at a time.
            imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //call add playlist dialog
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                    showNewPlaylistDialog(itemId);
                }
            });

            // Not cancelable, so only the two buttons close it.
            alertDialog
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log_D("DialogPlaylist arrPlayList "
                                            + playLists.size());
                                    //check status of each element and update in db
                                    for (int i = 0; i < playLists.size(); i++) {
                                        // Every playlist is written, not just changed ones:
                                        // checked rows go through InsertDeletePlayItem with the
                                        // current timestamp, unchecked rows through DeletePlayItem
                                        // with an empty date.
                                        int mPlayListId = playLists.get(i).getPlayListId();
                                        Log_D(LOGTAG + "DialogPlaylist mPlayListId " + mPlayListId + " "
                                                + i + " check value " +
                                                playLists.get(i).getCheck());
                                        if (playLists.get(i).getCheck().
                                                equalsIgnoreCase("true")) {
                                            //update in db
                                            Log_D(LOGTAG + "DialogPlaylist insert playlist " + i + " itemId " + itemId);
                                            // The timestamp is the device's local time without a
                                            // zone, in the same pattern as the other play item
                                            // inserts on this screen.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            Date todayDate = Calendar.getInstance().getTime();
                                            String currDate = dateFormat.format(todayDate);
                                            dbHelper.InsertDeletePlayItem(
                                                    new PlayItem(mPlayListId,
                                                            DownloadConstants.DownCategory_MediaLib,
                                                            currDate, itemId));
                                        } else {
                                            //delete from db
                                            Log_D(LOGTAG + "DialogPlaylist not update delete value " + i + " itemId " + itemId);
                                            dbHelper.DeletePlayItem(new PlayItem(mPlayListId,
                                                    DownloadConstants.DownCategory_MediaLib, "", itemId));
                                        }
                                    }
                                    // Reloading playlists and membership before notifying lets
                                    // updatePlaylist switch the row's playlist icon at once.
                                    getPlayListValues();
                                    getPlayItemIds();
                                    mediaAdapter.notifyDataSetChanged();
                                    if (playlistDialog != null) {
                                        playlistDialog.cancel();
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (playlistDialog != null) {
                                        playlistDialog.cancel();
                                    }
                                }
                            });

            // toggle flips the CheckedTextView and the new state is stored at the same position in
            // playLists, rebuilding the PlayList with the same id and name.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        final int position, long l) {
                    CheckedTextView checkBox = (CheckedTextView) view.findViewById
                            (R.id.row_playlist_checkTextView);
                    if (toggle(checkBox)) {
                        //checked set
                        Log_D(LOGTAG + "DialogPlaylist true " + position);
                        playLists.set(position, new PlayList
                                (playLists.get(position).getPlayListId(),
                                        playLists.get(position).getPlayListName(), "true"));
                    } else {
                        //unchecked
                        playLists.set(position, new PlayList
                                (playLists.get(position).getPlayListId(),
                                        playLists.get(position).getPlayListName(), "false"));
                        Log_D(LOGTAG + "DialogPlaylist false " + position);
                    }

                }
            });

            // The dialog is kept in playlistDialog so the buttons and the plus icon can close it.
            playlistDialog = alertDialog.create();
            playlistDialog.show();
        }

        /**
         * Opens DetailActivity for the row. The download flag is true when the row's download icon
         * is visible, which updateDownloads keeps for items not stored locally, and the favourite
         * flag mirrors the favourite icon. Cep is false and an empty CepFiles is sent for this
         * media-library item.
         */
        private void callItemDetails(int position, ImageView imageDownload, ImageView imageFavorite) {
            boolean download, isFavEnabled;
            download = imageDownload.getVisibility() == View.VISIBLE;
            isFavEnabled = imageFavorite.getVisibility() == View.VISIBLE;
            MediaItem item = (MediaItem) mediaList.get(position);
            Bundle extra = new Bundle();
            extra.putString("InstallationID", installationId);
            extra.putString("cat_title", context.getResources().getString(R.string.search));

            extra.putBoolean("Cep", false);
            extra.putBoolean("Download", download);
            // The local path comes from the item as last bound, which updateDownloads fills in
            // when the file is downloaded.
            extra.putString(AppConstants.DownFilePath, ((MediaItem) mediaList.
                    get(position)).getDownPath());
            extra.putBoolean("isFavEnabled", isFavEnabled);

            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ItemDetail",
                    item);
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtras(extra);
            startActivity(intent);
        }

        /**
         * Asks the server for fresh details of one item; purchaseItem calls it when the server
         * reports an item as already purchased.
         */
        private void callMLItemDetailsApi(String installationId, String languageCode, String itemId) {
            MLItemDetailsApi mMLItemDetailsApi = new MLItemDetailsApi(MLSearchActivity.this, installationId, languageCode, itemId);
            mMLItemDetailsApi.execute("");
        }

        /**
         * Starts the viewer that matches the file extension: .mp4 goes to the video player, .mp3
         * to the audio player and .pdf to PdfActivity, ignoring case. Any other extension starts
         * nothing. The extras carry the download-icon state and the local path.
         */
        private void callPdfPlayer(int position, MediaItem item, ImageView imageDownload) {
            boolean download;
            download = imageDownload.getVisibility() == View.VISIBLE;
            Bundle extra = new Bundle();
            extra.putString("InstallationID", installationId);
            extra.putBoolean("Download", download);
            extra.putBoolean("Cep", false);
            extra.putString(AppConstants.DownFilePath, ((MediaItem) mediaList.
                    get(position)).getDownPath());

            if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                // The new-task and single-top flags are added only when stopOldVideoPlayer reports
                // that it did not stop an earlier player.
                boolean stoppedPlayer = N21MobileAppInfo.stopOldVideoPlayer(
                        MLSearchActivity.this, item.getItemId());
                Intent mainIntent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                mainIntent.putExtra("ItemDetail",
                        item);
                mainIntent.putExtra("FileDetail", new CepFiles());
                if (!stoppedPlayer) {
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                mainIntent.putExtras(extra);
                startActivity(mainIntent);
            } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                // Audio already playing is stopped first; Shortcut false marks a normal start,
                // unlike the footer shortcut, which sends true.
                N21MobileAppInfo.stopOldAudioPlayer(
                        MLSearchActivity.this, item.getItemId());
                Intent mainIntent = new Intent(getApplicationContext(), JwAudioActivity.class);
                mainIntent.putExtra("ItemDetail",
                        item);
                mainIntent.putExtra("FileDetail", new CepFiles());
                mainIntent.putExtra("Shortcut", false);
                mainIntent.putExtras(extra);
                startActivity(mainIntent);
            } else if (item.getFileExt().equalsIgnoreCase(".pdf") || item.getFileExt().equalsIgnoreCase(".PDF")) {
                // PDFs get no CepFiles extra, unlike the two players.
                Intent mainIntent = new Intent(getApplicationContext(), PdfActivity.class);
                mainIntent.putExtra("ItemDetail",
                        item);
                mainIntent.putExtras(extra);
                startActivity(mainIntent);
            }
        }

        /**
         * Reads the favourite state from the icon, not from the item: the drawable's ConstantState
         * is compared with those of the favourite and unfavourite resources, which match when both
         * come from the same resource. The matching branch flips the icon, its spoken description,
         * the database row and the in-memory item. An icon that is neither leaves everything
         * unchanged.
         */
        private void checkMsFavoriteStatus(MediaItem mediaItem, ImageView imageFavorite, int position) {
            String msFavorite = mediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + msFavorite
                    + " getItemId " + mediaItem.getItemId());

            if (imageFavorite.getDrawable().getConstantState() ==
                    getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                imageFavorite.setImageResource(R.drawable.unfavorite);
                imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                // The database row is written, and the listener called, before the in-memory
                // item's favourite value changes.
                updateMsFavorite(mediaItem, "N");
                ((MediaItem) mediaList.get(position)).setMsFavorites("N");
            } else if (imageFavorite.getDrawable().getConstantState() ==
                    getResources().getDrawable(R.drawable.unfavorite).getConstantState()) {
                imageFavorite.setImageResource(R.drawable.favorite);
                imageFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(mediaItem, "Y");
                ((MediaItem) mediaList.get(position)).setMsFavorites("Y");
            }
        }

        /**
         * A visible download icon is read as the item not being on the device, so playing needs
         * the network; with the icon hidden the local copy plays without a network check.
         */
        private void checkOnlinePlayer(int position, MediaItem item, ImageView imageDownload) {
            if (imageDownload.getVisibility() == View.VISIBLE) {
                if (isOnline()) {
                    callPdfPlayer(position, item, imageDownload);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, item, imageDownload);
            }
        }

        /**
         * Free items, whose credits read "0", and bought items play; anything else opens the
         * detail screen instead.
         */
        private void checkToPlay(int position, ImageView imageDownload, ImageView imageFavorite) {
            MediaItem item;
            item = (MediaItem) mediaList.get(position);
            if (item.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, item, imageDownload);
            } else if (item.getBought().equalsIgnoreCase("Y")) {
                checkOnlinePlayer(position, item, imageDownload);
            } else {
                callItemDetails(position, imageDownload, imageFavorite);
            }
        }

        /**
         * Returns the whole days by which the given date lies before today, or -1 when it is
         * today, in the future or unparsable. Only the part before 'T' is used. Both dates are
         * parsed as local midnights, so the millisecond gap divided by 86,400,000 gives days, with
         * any partial day dropped. Example: a date ten days back gives 10.
         */
        private long dateDifference(String strExpireOn) {
            long dayDiff = -1;
            try {
                String[] expDateArr = strExpireOn.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                Calendar today = Calendar.getInstance();
                int d = today.get(Calendar.DAY_OF_MONTH);
                int m = today.get(Calendar.MONTH);
                int y = today.get(Calendar.YEAR);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //today's date
                String todaysDateTime = y + "-" + (m + 1) + "-" + d;
                // Calendar.MONTH is zero-based, so one is added; an unpadded month or day still
                // parses with the yyyy-MM-dd pattern.
                java.util.Date date1 = dateFormat.parse(todaysDateTime);
                //expire date
                String expDateTime = expDateArrVal[0] + "-" + expDateArrVal[1]
                        + "-" + expDateArrVal[2];
                // Only year, month and day of the given value are rebuilt, so its time of day
                // never affects the result.
                java.util.Date date2 = dateFormat.parse(expDateTime);
                //compare two date
                if (date1.after(date2)) {
                    /* Date 1 occurs after Date 2 */
                    long difference = date1.getTime() - date2.getTime();
                    // after is strict, so a date equal to today keeps -1.
                    dayDiff = (difference / (1000 * 60 * 60 * 24));
                }
            } catch (ParseException e1) {
                Log_E("dateDifference ParseException " + e1);
            }
            return dayDiff;
        }

        /**
         * A plain message dialog for the exclusive badge; its only button closes it.
         */
        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("")
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> dialog.cancel());
            builder.create().show();
        }

        /**
         * Runs only while canDownload is true and the device is online. With a queue present, an
         * already queued item gets a progress toast and an item under the limit opens the confirm
         * dialog; over the limit a toast names the limit from Download_Limit, default 3, with a
         * singular text when it is 1. With no queue the confirm dialog opens at once. canDownload
         * is cleared before the dialog, so further taps do nothing until it is answered.
         */
        private void downloadClick(int position) {
            String strDownLimitVal;
            if (canDownload) {
                if (isOnline()) {
                    // downCepIdList is created together with downList in both queueing paths of
                    // this adapter, so the lookup below can use it whenever downList exists.
                    if (DownloadConstants.downList != null) {
                        //check if already in download list
                        int tempPos = DownloadConstants.downCepIdList.indexOf
                                (((MediaItem) mediaList.get
                                        (position)).getItemId());

                        if (tempPos != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {

                            // getCurrentDownloads decides whether one more download may start.
                            if (N21MobileAppInfo.getCurrentDownloads(context)) {
                                //add in downlist
                                canDownload = false;
                                dialogMethod(position);
                            } else {
                                //alert limit reached
                                SharedPreferences prefs = getSharedPreferences(
                                        "N21MobilePrefs", MODE_PRIVATE);
                                int intLimitVal = 3;
                                if (prefs.contains("Download_Limit")) {
                                    intLimitVal = prefs.getInt("Download_Limit", 3);
                                    Log_E("MLSearchActivity downloadClick else downLimitVal " + intLimitVal);
                                }
                                if (intLimitVal == 1) {
                                    strDownLimitVal = getResources().
                                            getString(R.string.download_limit_exceeds1);
                                    // The limit number is put into the text by
                                    // replaceDownloadLimit1 or replaceDownloadLimit5.
                                    strDownLimitVal = N21MobileAppInfo.replaceDownloadLimit1(
                                            strDownLimitVal, intLimitVal);
                                    DisplayToast(strDownLimitVal);
                                } else {
                                    strDownLimitVal = getResources().
                                            getString(R.string.download_limit_exceeds);
                                    strDownLimitVal = N21MobileAppInfo.replaceDownloadLimit5(
                                            strDownLimitVal, intLimitVal);
                                    DisplayToast(strDownLimitVal);
                                }
                            }
                        }
                    } else {
                        // With no queue there is nothing to check against, so the confirm dialog
                        // opens directly.
                        canDownload = false;
                        dialogMethod(position);
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }

        private void getSSOSignPDFOrMlPurchase(int position, boolean bPdfDownload) {
            // Receives the server reply on the main looper: "IOException" shows a timeout toast;
            // status AE01 stores MobAppSigID in the user data table and then either queues the PDF
            // download or opens the purchase page with that id, a product code and the item's
            // UUID. Other statuses show the unexpected-error text with the code inserted, and an
            // unlisted status also stores an empty value under the in-app update check key. The
            // progress overlay is hidden on every path, including the catch.
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String) msg.obj;

                    try {
                        Log_D("getSSOSignPDFOrMlPurchase msgString received");

                        // A null reply, left by a failed request, throws here and ends in the
                        // catch below, which hides the progress overlay.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {
                            JSONObject jObj;
                            String status;
                            jObj = new JSONObject(msgString);
                            if (jObj.has("Status")) {
                                status = jObj.getString("Status");
                                Log_D("getSSOSignPDFOrMlPurchase status " + status);

                                if (status.equalsIgnoreCase("AE01")) {
                                    //success
                                    String mMobAppSigID = jObj.getString("MobAppSigID");
                                    Log_D("getSSOSignPDFOrMlPurchase mMobAppSigID received");
                                    //save in user data table
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID,
                                            mMobAppSigID));
                                    // bPdfDownload picks the follow-up: true for the PDF download
                                    // started from dialogMethod, false for the CC purchase started
                                    // from purchaseDialog.
                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload "
                                                + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(position);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload "
                                                + bPdfDownload + " call MlPurchase");
                                        try {
                                            Profile profileModel = dbHelper.getProfile();
                                            String mCounUrl = profileModel.getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);
                                            // The link is assembled from ApiConstants parts, the
                                            // profile's counUrl read fresh from the database, the
                                            // new signature id and the item's media UUID.
                                            String strWebLink = ApiConstants.web_link1 + mCounUrl
                                                    + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" +
                                                    ApiConstants.web_Pcode +
                                                    ApiConstants.mediaTitle_PCode + "&" +
                                                    ApiConstants.web_P1 + ((MediaItem) mediaList.get
                                                    (position)).getMediaUUID();
                                            Log_D("getSSOSignPDFOrMlPurchase url created");
                                            Uri uri = Uri.parse(strWebLink);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            // Opened with ACTION_VIEW, so the system picks an app
                                            // that can show the page.
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + e);
                                            progressLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (status.equalsIgnoreCase("AE02")) {
                                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                                            replace("{{XXXX}}", status);
                                    DisplayToast(strStatus);
                                } else if (status.equalsIgnoreCase("AE03")) {
                                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                                            replace("{{XXXX}}", status);
                                    DisplayToast(strStatus);
                                } else if (status.equalsIgnoreCase("AE04")) {
                                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                                            replace("{{XXXX}}", status);
                                    DisplayToast(strStatus);
                                } else {
                                    //unexpected error
                                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                                            replace("{{XXXX}}", status);
                                    DisplayToast(strStatus);
                                    //save empty date
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
                                            ""));
                                }
                            }
                        }
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignPDFOrMlPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The request runs on a plain thread; a thrown exception leaves strResponse null, and
            // the message is sent either way so the handler always runs.
            new Thread() {
                @Override
                public void run() {
                    String strResponse = null;
                    MyHttpSecureConnection httpConnection =
                            new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        strResponse = httpConnection.getSSOSign(strURL, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignPDFOrMlPurchase Exception " + e);
                    }
                    Message msg = handler.obtainMessage(1, strResponse);
                    handler.sendMessage(msg);
                }
            }.start();
        }

        /**
         * Queues a PDF download and starts DownloadService for it, with the same entry keys as
         * downloadFromServer. downList, downCepIdList and downTrueList are appended together, so
         * one index refers to one download in all three, and downComplete is reset to 0. The index
         * passed to the service is the new last position: with two entries queued before, it is 2.
         */
        private void initiatePdfDownload(int position) {
            int downPosition;
            String itemId = ((MediaItem) mediaList.get(position)).getItemId();
            String mDownUrl = "PdfURL";

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("FileID", itemId);
            item.put("MediaKey", ((MediaItem) mediaList.get(position)).getMediaKey());
            item.put("Category", DownloadConstants.DownCategory_MediaLib);
            item.put("FileUrl", mDownUrl);
            item.put("Title", ((MediaItem) mediaList.get(position)).getItemTitle());
            item.put("Progress", "0");
            item.put("Position", "0");
            item.put("Notification", "0");
            item.put("Status", "false");

            // With no queue the three lists are created fresh; otherwise the entry is appended to
            // the existing ones.
            if (DownloadConstants.downList == null) {
                DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                DownloadConstants.downList.add(item);

                DownloadConstants.downCepIdList = new ArrayList<String>();
                DownloadConstants.downCepIdList.add(itemId);

                DownloadConstants.downTrueList = new ArrayList<Boolean>();
                DownloadConstants.downTrueList.add(false);
                DownloadConstants.downComplete = 0;

                Log_E(LOGTAG + "initiatePdfDownload creating new HomePage.downList "
                        + item);
            } else {
                DownloadConstants.downList.add(item);
                DownloadConstants.downCepIdList.add(itemId);
                DownloadConstants.downTrueList.add(false);
                DownloadConstants.downComplete = 0;
                Log_E(LOGTAG + "initiatePdfDownload adding to old HomePage.downList " + item);
            }

            downPosition = DownloadConstants.downList.size() - 1;
            Log_E(LOGTAG + "initiatePdfDownload N21MobileAppInfo.downList "
                    + "downPosition " + downPosition + " "
                    + DownloadConstants.downList.size());

            Intent downloadIntent = new Intent(context, DownloadService.class);
            downloadIntent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            downloadIntent.putExtra("downList_position", downPosition);

            // From Android O a service started from the app in the background must go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(downloadIntent);
            } else {
                startService(downloadIntent);
            }

            // The poller starts only when no timer is running.
            if (DownloadConstants.downList != null && timer == null) {
                startTimer();
            }
            // Rebinding the rows lets updateDownloading show the download animation for the new
            // entry.
            notifyDataSetChanged();
            // canDownload is released only here, after queueing.
            canDownload = true;
        }

        /**
         * Fills the discount text template: the member's discount percent, the price after
         * discount from the currency and the item's credits, and the price before discount wrapped
         * in strike-through and colour tags. setTextIsHtml makes those tags render, and the
         * balloon is shown above the tapped tag with its arrow centred.
         */
        private void showDiscountDialog(int position, ImageView imageDiscountTag) {
            Profile profileData = dbHelper.getProfile();
            String mMemDiscPercent = profileData.getMembDiscountPercent();
            String mCurrency = profileData.getCurrency();

            String str = context.getResources().getString(R.string.discount_text);
            str = str.replace("{{DiscPercent}}", mMemDiscPercent);
            String strMlPriceAfterDiscount = mCurrency + " " +
                    ((MediaItem) mediaList.get(position)).getCredits();
            str = str.replace("{{PriceAfterDiscount}}", strMlPriceAfterDiscount);
            String strMlPriceBeforeDiscount = mCurrency + " " +
                    ((MediaItem) mediaList.get(position)).getMlPriceBeforeDiscount();
            strMlPriceBeforeDiscount = "(<font color='#7b2201'> <s>" + strMlPriceBeforeDiscount + "</s> </font>)";
            str = str.replace("{{PriceBeforeDiscount}}", strMlPriceBeforeDiscount);

            new Balloon.Builder(context)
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
                    .setText(str)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build()
                    .showAlignTop(imageDiscountTag);
        }

        /**
         * Shows the download animation when DownloadService is running and this item id is queued
         * under the media-library category, and starts tracking the id for the timer. A queued id
         * of another category, an id not queued, or a stopped service gets the plain download
         * icon. If the service runs but no queue exists, the icon is left as bound.
         */
        private void updateDownloading(String itemId, int position, ImageView imageDownload,
                                       ProgressBar progressDownload) {
            String strCategory = DownloadConstants.DownCategory_MediaLib;
            int animDownPos = -1;

            serviceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if (serviceRunning) {
                if (DownloadConstants.downList != null) {
                    // indexOf on downCepIdList gives the same index into downList, since both are
                    // appended together.
                    animDownPos = DownloadConstants.downCepIdList.
                            indexOf(itemId);
                    Log.i(TAG, LOGTAG + "updateDownloading check  N21MobileAppInfo.downCepIdList values \n" +
                            DownloadConstants.downCepIdList);

                    if (animDownPos != -1) {
                        if (strCategory.equalsIgnoreCase(DownloadConstants.downList.
                                get(animDownPos).get("Category"))) {
                            // As for the audio shortcut, the foreground is cleared and the
                            // animation-list is set as background before the cast.
                            imageDownload.setImageResource(android.R.color.transparent);
                            imageDownload.setBackgroundResource(R.drawable.download_animation_list);
                            // Get the background, which has been compiled to an AnimationDrawable object.
                            final AnimationDrawable frameAnimation = (AnimationDrawable)
                                    imageDownload.getBackground();
                            frameAnimation.start();

                            // An id is added once to both tracking lists with status and cancel
                            // "false"; both branches add the same way and differ only in their log
                            // messages.
                            if (downloadingIds.size() > 0) {
                                int animExistPos = downloadingIds.indexOf(itemId);
                                if (animExistPos == -1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", itemId);
                                    map.put("status", "false");
                                    map.put("cancel", "false");
                                    downloadingMaps.add(map);

                                    downloadingIds.add(itemId);
                                    Log.i(TAG, "MLSearchActivity updateDownloading adding to arr" +
                                            "DownloadingID at position " + position + " as more " +
                                            "downExistPos " + animExistPos + " arr sizes " +
                                            downloadingMaps.size() + " " + downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", itemId);
                                map.put("status", "false");
                                map.put("cancel", "false");
                                downloadingMaps.add(map);

                                downloadingIds.add(itemId);
                                Log.i(TAG, "MLSearchActivity updateDownloading adding to arr" +
                                        "DownloadingID at position " + position + " as first ");
                            }

                            // The timer is started only if none is running; it then watches this
                            // id for completion or cancel.
                            if (timer == null)
                                startTimer();
                        } else {
                            Log_E("MLSearchActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " +
                                    "in Category " + DownloadConstants.downCepIdList);
                            // The background is removed as well, so no animation keeps running
                            // behind the plain icon.
                            imageDownload.setImageResource(R.drawable.list_download);
                            imageDownload.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("MLSearchActivity updateDownloading not matched currentDownPos at position " +
                                position);
                        Log_D("MLSearchActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " +
                                DownloadConstants.downCepIdList);
                        imageDownload.setImageResource(R.drawable.list_download);
                        imageDownload.setBackgroundResource(0);
                        progressDownload.setVisibility(View.GONE);
                    }
                }
            } else {
                imageDownload.setImageResource(R.drawable.list_download);
                imageDownload.setBackgroundResource(0);
                progressDownload.setVisibility(View.GONE);
            }
        }

        /**
         * When the item id appears in the downloaded list, the item at this position is rebuilt
         * with its local file path and the row shows the tick instead of the download icon;
         * otherwise the download icon shows and the tick is hidden. With an empty downloaded list
         * the two icons keep the state they had.
         */
        private void updateDownloads(String itemId, int position, ImageView imageDownload,
                                     ImageView imageTick, ProgressBar progressDownload) {
            String mItemIdTemp;

            if (downloadIdList.size() > 0) {
                mItemIdTemp = itemId;
                // The same index reads the matching Downloads record, because getDownloads fills
                // both lists from one source.
                int tempPos = downloadIdList.indexOf(mItemIdTemp);

                if (tempPos != -1) {
                    Log_E("MLSearchActivity updateDownloads matched at array " + tempPos
                            + " position " + position + " value " + downloadIdList.get(tempPos)
                            + " mItemIdTemp " + mItemIdTemp);
                    // The full path is the media folder, a "/", then the stored relative path.
                    File mediaFolder = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "MLSearchActivity updateDownloads mMediaFilePath  " +
                            mediaFolder.toString() + "/" + ((Downloads) downloadList.get
                            (tempPos)).getDownloadPath());

                    //add file path of download
                    MediaItem item = (MediaItem) mediaList.get(position);
                    // The item is rebuilt through the full positional constructor with every field
                    // copied and only the download path slot changed, and replaces the old one in
                    // the adapter's list. Any change to MediaItem's constructor must keep this
                    // argument order in step.
                    mediaList.set(position, new MediaItem(
                            item.getLastUploaded(),
                            item.getBought(), item.getMediaSku(),
                            item.getDuration(), item.getSortPriority(),
                            item.getMediaKey(), item.getDateCreated(),
                            item.getLastFileUpdated(), item.getLastUpdated(),
                            item.getItemId(), item.getMediaCatId(),
                            item.getItemTitle(), item.getFileType(),
                            item.getCredits(), item.getItemDesc(),
                            item.getIsActive(), item.getFileExt(),
                            item.getMsCredits(), item.getMsEnabled(),
                            item.getMsLicensed(), item.getMsExpiryDate(),
                            item.getMediaUUID(), item.getBioID(),
                            item.getBioName(), item.getMlImgUrl(),
                            item.getBoughtDate(), item.getMsAcquiredDate(),
                            item.getMediaType(), item.getMlEnabled(),
                            item.getMpItemSortNum(), item.getMlPaymentMode(),
                            item.getMsPaymentMode(), item.getMsType(),
                            item.getMsLicenseType(), item.getMlDigiDiscount(),
                            item.getMsDigiDiscount(), item.getMlPriceBeforeDiscount(),
                            item.getMsPriceBeforeDiscount(),
                            mediaFolder.toString() + "/" + ((Downloads) downloadList.get
                                    (tempPos)).getDownloadPath(),
                            item.getMlExpiryDate(), item.getMlLicType(),
                            item.getRecentlyAdded(), item.getMsFavorite(),
                            item.getMsLastShareDate(), item.getMsShareCount()
                            , item.getMsFrequency(), item.getSmsRecurTime(),
                            item.getSmsRecurWeekDays(), item.getAvailableMem(),
                            item.getEmbeddedLogo()));
                    Log.i(TAG, "MLSearchActivity updateDownloads match and updated arrlist value "
                            + mediaList.get(position));

                    imageTick.setVisibility(View.VISIBLE);
                    // The tick is a status mark, so its click action is removed for accessibility
                    // services and it is reported as not clickable.
                    ViewCompat.setAccessibilityDelegate(imageTick,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    info.setClickable(false);
                                }
                            });

                    // INVISIBLE keeps the download icon's space in the layout while the tick
                    // shows.
                    imageDownload.setVisibility(View.INVISIBLE);
                    progressDownload.setVisibility(View.GONE);
                } else {
                    imageTick.setVisibility(View.INVISIBLE);
                    imageDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Writes a copy of the item with only the favourite field replaced through
         * InsertUpdateMediaItem, then calls the listener. The argument order must match
         * MediaItem's constructor; the favourite value sits right after getRecentlyAdded.
         */
        private void updateMsFavorite(MediaItem mediaItem, String strFavorite) {
            MediaItem item = new MediaItem
                    (mediaItem.getLastUploaded(),
                            mediaItem.getBought(), mediaItem.getMediaSku(),
                            mediaItem.getDuration(), mediaItem.getSortPriority(),
                            mediaItem.getMediaKey(), mediaItem.getDateCreated(),
                            mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
                            mediaItem.getItemId(), mediaItem.getMediaCatId(),
                            mediaItem.getItemTitle(), mediaItem.getFileType(),
                            mediaItem.getCredits(), mediaItem.getItemDesc(),
                            mediaItem.getIsActive(), mediaItem.getFileExt(),
                            mediaItem.getMsCredits(), mediaItem.getMsEnabled(),
                            mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(),
                            mediaItem.getMediaUUID(), mediaItem.getBioID(),
                            mediaItem.getBioName(), mediaItem.getMlImgUrl(),
                            mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(),
                            mediaItem.getMediaType(), mediaItem.getMlEnabled(),
                            mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
                            mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
                            mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(),
                            mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
                            mediaItem.getMsPriceBeforeDiscount(), mediaItem.getDownPath(),
                            mediaItem.getMlExpiryDate(), mediaItem.getMlLicType(),
                            mediaItem.getRecentlyAdded(), strFavorite,
                            mediaItem.getMsLastShareDate()
                            , mediaItem.getMsShareCount(), mediaItem.getMsFrequency(),
                            mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(),
                            mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
            long insertRow = dbHelper.InsertUpdateMediaItem(item);
            Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle "
                    + mediaItem.getItemTitle());
            // The listener is set wherever this adapter is built, so it is present by the time a
            // favourite can be tapped.
            updateFavoriteListener.onUpdateFavorite();
        }

        /**
         * Shows the active playlist icon when the id is in playItemIds and the plain one
         * otherwise; with no playlist items at all the icon is left as bound.
         */
        private void updatePlaylist(String mItemId, int position, ImageView imagePlaylist) {
            int intPlayPos;
            if (playItemIds.size() > 0) {
                intPlayPos = playItemIds.indexOf(mItemId);
                if (intPlayPos != -1) {
                    Log_D("updatePlaylist matched playlist Pos "
                            + intPlayPos + " value " + playItemIds.get(intPlayPos));
                    imagePlaylist.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos "
                            + intPlayPos);
                    imagePlaylist.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        /**
         * The thumbnail address comes from getThumbnailUrl with the profile's counUrl and the
         * item's image URL, media key, extension and last-updated value. Glide caches both the
         * source and the resized result on disk, shows the placeholder while loading, and requests
         * a 500 by 500 target that fitCenter scales into.
         */
        private void updateThumbnail(ImageView imageThumbnail, int position) {
            String thumbnailPath = N21MobileAppInfo.getThumbnailUrl(counUrl,
                    ((MediaItem) mediaList.get(position)).getMlImgUrl(),
                    ((MediaItem) mediaList.get(position)).getMediaKey(),
                    ((MediaItem) mediaList.get(position)).getFileExt(),
                    ((MediaItem) mediaList.get(position)).getLastUpdated());

            Glide.with(context)
                    .load(thumbnailPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imageThumbnail);
        }

        /**
         * Binds everything in a row that depends on ownership and price: expiry line, price text,
         * author, lock state of the play icon, discount tag, type flag, new tag, favourite icon,
         * exclusive badge and share icon. The credit block's visibility decides whether the
         * favourite icon shows, so the lock decisions must run before that check.
         */
        private void updateViewsPurchase(RelativeLayout relativeCredit, RelativeLayout relativeMenu,
                                         TextView textCredits, TextView textFree, TextView textAuthor,
                                         TextView textTitle, TextView textDuration, ImageView imagePlay,
                                         ImageView imagePlaylist, ImageView imageFlag, ImageView imageNew,
                                         ImageView imageDiscount, MediaItem mediaItem,
                                         TextView textExpires, ImageView imgExclusive,
                                         ImageView imgShareMedia, ImageView imageFavorite) {
            int color;
            boolean bMpDiscount;

            //check ml expires
            if (mediaItem.getMlExpiryDate() != null && mediaItem.getMlExpiryDate().length() > 0) {
                // Expiry text appears only for a non-empty ML expiry date, which
                // getAccountExpiryDate turns into days left.
                Log_E("changeDateFormat getItemId " + mediaItem.getItemId()
                        + " getMsExpiryDate " + mediaItem.getMlExpiryDate());
                long diffDays = N21MobileAppInfo.getAccountExpiryDate(mediaItem.getMlExpiryDate());
                // The value -100000 is handled like a missing date and clears the text.
                if (diffDays != -100000) {
                    // More than one day left shows the grey count, for example 5 in place of
                    // {{4}}; exactly 1 shows the red tomorrow text and 0 the red today text; a
                    // negative count clears the line.
                    if (diffDays > 1) {
                        String expiresText = getResources().getString(R.string.expires_in).
                                replace("{{4}}", String.valueOf(diffDays));
                        color = getResources().getColor(R.color.text_grey);
                        textExpires.setTextColor(color);
                        textExpires.setText(expiresText);
                    } else if (diffDays == 1) {
                        String expiresText = getResources().getString(R.string.expires_tomorrow).
                                replace("{{2}}", String.valueOf(diffDays));
                        color = getResources().getColor(R.color.red_free);
                        textExpires.setTextColor(color);
                        textExpires.setText(expiresText);
                    } else if (diffDays == 0) {
                        color = getResources().getColor(R.color.red_free);
                        textExpires.setTextColor(color);
                        textExpires.setText(getResources().getString(R.string.expires_today));
                    } else {
                        textExpires.setText("");
                    }
                } else {
                    textExpires.setText("");
                }
            } else {
                textExpires.setText("");
            }

            // Payment mode CC shows the price with the profile's currency; any other mode, or
            // none, shows it with the credits label.
            if (CheckValues.checkNull(mediaItem.getMlPaymentMode())) {
                if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
                    Profile profileData = dbHelper.getProfile();
                    String strCurrency = profileData.getCurrency();
                    textCredits.setText(mediaItem.getCredits() + " " + strCurrency);
                } else {
                    textCredits.setText(mediaItem.getCredits() + " " + getResources().
                            getString(R.string.credits));
                }
            } else {
                textCredits.setText(mediaItem.getCredits() + " " + getResources().
                        getString(R.string.credits));
            }

            // A non-empty author is underlined, marking the link opened by the author tap handler
            // in getView; an empty name clears the field.
            if (mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0) {
                SpannableString content = new SpannableString(mediaItem.getBioName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                textAuthor.setText(content);
            } else {
                textAuthor.setText("");
            }
            //check for MP discount
            bMpDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode(),
                    mediaItem.getMlDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getCredits());

            // PDF rows show no duration and use PDF icons; other rows show the duration and play
            // icons. In both, a free item shows the menu and the free label, a bought paid item
            // shows the menu, and an unbought paid item shows the price block with a lock icon and
            // the discount tag when checkMlMsMpDiscount reports a discount.
            if (mediaItem.getFileExt().equalsIgnoreCase(".pdf")) {
                textDuration.setText("");
                imagePlaylist.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    relativeMenu.setVisibility(View.VISIBLE);
                    relativeCredit.setVisibility(View.GONE);
                    textFree.setVisibility(View.VISIBLE);
                    imagePlay.setImageResource(R.drawable.list_pdf);
                } else {
                    textFree.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                        relativeMenu.setVisibility(View.VISIBLE);
                        relativeCredit.setVisibility(View.GONE);
                        imagePlay.setImageResource(R.drawable.list_pdf);
                    } else {
                        relativeMenu.setVisibility(View.GONE);
                        relativeCredit.setVisibility(View.VISIBLE);
                        if (bMpDiscount) {
                            imageDiscount.setVisibility(View.VISIBLE);
                        } else {
                            imageDiscount.setVisibility(View.GONE);
                        }
                        imagePlay.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                textDuration.setText(mediaItem.getDuration());
                imagePlaylist.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    relativeMenu.setVisibility(View.VISIBLE);
                    relativeCredit.setVisibility(View.GONE);
                    textFree.setVisibility(View.VISIBLE);
                    imagePlay.setImageResource(R.drawable.list_play);
                } else {
                    textFree.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                        relativeMenu.setVisibility(View.VISIBLE);
                        relativeCredit.setVisibility(View.GONE);
                        imagePlay.setImageResource(R.drawable.list_play);
                    } else {
                        relativeMenu.setVisibility(View.GONE);
                        relativeCredit.setVisibility(View.VISIBLE);
                        if (bMpDiscount) {
                            imageDiscount.setVisibility(View.VISIBLE);
                        } else {
                            imageDiscount.setVisibility(View.GONE);
                        }
                        imagePlay.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }
            // The discount tag is hidden again when there is no discount, which covers the free
            // and bought branches that never touch it.
            if (!bMpDiscount) {
                imageDiscount.setVisibility(View.GONE);
            }
            textTitle.setText(mediaItem.getItemTitle());

            // Bought items never show the free label, even when their credits read "0".
            if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                textFree.setVisibility(View.GONE);
            }
            // The flag is focusable so screen readers reach its description, but its click action
            // is removed and it is reported as not clickable.
            imageFlag.setClickable(true);
            imageFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(imageFlag,
                    new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host,
                                                                      AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
            // Any extension other than mp4 or mp3, matched without regard to case, gets the PDF
            // flag.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                imageFlag.setImageResource(R.drawable.list_flag_video);
                imageFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                imageFlag.setImageResource(R.drawable.list_flag_audio);
                imageFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {
                imageFlag.setImageResource(R.drawable.list_flag_pdf);
                imageFlag.setContentDescription(getResources().getString(R.string.pdf));
            }
            //show new tag if created within the last 15 days
            if (mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0 &&
                    !mediaItem.getDateCreated().equalsIgnoreCase("null")) {
                // dateDifference gives -1 for today, a future date or an unreadable one, and -1
                // passes the 15-day test, so such items also get the new tag.
                long dateDiff = dateDifference(mediaItem.getDateCreated());
                if (dateDiff <= 15) {
                    imageNew.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(imageNew,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    info.setClickable(false);
                                }
                            });
                } else {
                    imageNew.setVisibility(View.GONE);
                }
            } else {
                imageNew.setVisibility(View.GONE);
            }

            // The favourite icon follows the stored value: "Y" shows the filled icon with the
            // remove description, anything else the empty icon with the add description.
            if (CheckValues.checkNull(mediaItem.getMsFavorite())) {
                if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")) {
                    imageFavorite.setImageResource(R.drawable.favorite);
                    imageFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    imageFavorite.setImageResource(R.drawable.unfavorite);
                    imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                imageFavorite.setImageResource(R.drawable.unfavorite);
                imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }
            // The favourite icon is hidden whenever the price block shows, that is for paid items
            // not bought.
            if (relativeCredit.getVisibility() == View.VISIBLE) {
                imageFavorite.setVisibility(View.GONE);
            } else {
                imageFavorite.setVisibility(View.VISIBLE);
            }

            // Membership type "T" hides the free label on every row.
            if (CheckValues.checkNull(membType)) {
                if (membType.equalsIgnoreCase("T")) {
                    textFree.setVisibility(View.GONE);
                }
            }

            Log_E("MediaListAdapter2 mMemIdDb: " + memId + " mAvailableMem: " + mediaItem.getAvailableMem());
            // The exclusive badge shows when the member id and the item's available-member value
            // are both present and equal, ignoring case.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(mediaItem.getAvailableMem())) {
                if (memId.equalsIgnoreCase(mediaItem.getAvailableMem())) {
                    imgExclusive.setVisibility(View.VISIBLE);
                } else {
                    imgExclusive.setVisibility(View.GONE);
                }
            } else {
                imgExclusive.setVisibility(View.GONE);
            }

            imgExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();
                }
            });

            // The share icon shows only for ids in the shared list; a row whose id fails checkNull
            // keeps the visibility it had.
            final String itemId = mediaItem.getItemId();
            Log_D("MediaListAdapter3 mItemId " + itemId);
            if (CheckValues.checkNull(itemId)) {
                if (itemIds.indexOf(itemId) == -1) {
                    imgShareMedia.setVisibility(View.GONE);
                } else {
                    imgShareMedia.setVisibility(View.VISIBLE);
                }
            }
            imgShareMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isOnline()) {
                            // The share screen gets the item freshly read from the database by id,
                            // not the row's possibly rebuilt object.
                            MediaItem mediaItem = dbHelper.getMediaItemById(itemId);
                            Intent mainIntent = new Intent(getApplicationContext(), MsShareActivity.class);
                            mainIntent.putExtra("ItemDetail", mediaItem);
                            startActivity(mainIntent);
                        } else {
                            DisplayToast(getResources().getString(R.string.check_internet));
                        }
                    } catch (Exception e) {
                        Log_E("initializeControls ivShare onClick Exception " + e);
                    }
                }
            });
        }

        /**
         * Asks before downloading. For a PDF it shows the progress overlay and requests a
         * signature, which then queues the file. For other files it looks for an existing download
         * with the same media key: if one exists, a completed download row is written for this
         * item pointing at that file, the list is refreshed and canDownload released; if not, the
         * file is requested from the server. Cancel releases canDownload.
         */
        public void dialogMethod(int position) {
            //show dialog method
            AlertDialog.Builder builder = new AlertDialog.Builder(MLSearchActivity.this);
            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // PDFs take the signature path, since their download is queued
                                    // only after getSSOSignPDFOrMlPurchase receives AE01.
                                    if (((MediaItem) mediaList.get(position)).getFileExt().
                                            equalsIgnoreCase(".pdf") ||
                                            ((MediaItem) mediaList.get(position)).getFileExt().
                                                    equalsIgnoreCase(".PDF")) {
                                        DisplayToast(getResources().getString(R.string.download_notification));
                                        //show progressbar
                                        progressLayout.setVisibility(View.VISIBLE);
                                        getSSOSignPDFOrMlPurchase(position, true);
                                    } else {
                                        //check if already downloaded or not
                                        String mediaKey = ((MediaItem) mediaList
                                                .get(position)).getMediaKey();
                                        DownloadMedia downloadMedia = dbHelper.getDownloadsByMedia(mediaKey);
                                        int resultDownCount = downloadMedia.getMediaCount();
                                        Log_D("dialogMethod mediaCount " + resultDownCount);
                                        if (resultDownCount > 0) {
                                            Downloads downloads = downloadMedia.getDownload();
                                            //update completed
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            Date todayDate = Calendar.getInstance().getTime();
                                            String currDate = dateFormat.format(todayDate);
                                            // The row is stored as completed, with status "true",
                                            // and reuses the stored file path, so nothing is
                                            // fetched again.
                                            N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(),
                                                    ((MediaItem) mediaList.get(position)).getItemTitle(),
                                                    ((MediaItem) mediaList.get(position)).getItemId(),
                                                    ((MediaItem) mediaList.get(position)).getMediaKey(),
                                                    DownloadConstants.DownCategory_MediaLib,
                                                    downloads.getDownloadPath(), currDate, "true");

                                            // UpdateUIList posts the refresh, which re-reads
                                            // downloads so this row shows the tick.
                                            UpdateUIList();
                                            canDownload = true;
                                        } else {
                                            DisplayToast(getResources().getString(R.string.download_notification));
                                            //show progressbar
                                            progressLayout.setVisibility(View.VISIBLE);
                                            downloadFromServer(position);
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    canDownload = true;
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the item; the row code reads mediaList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row, reusing the ViewHolder of a recycled view. The spacer, progress bar,
         * discount tag and header drawables are reset first because a recycled row may carry state
         * from another item. Headers follow catTitles, the helpers then bind purchase state,
         * thumbnail, playlist and download icons in that order, and every tap handler is set again
         * so it refers to this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rootView;
            String mItemId;

            if (convertView == null) {
                rootView = inflater.inflate(R.layout.row_my_media_list, parent, false);
                holder = new ViewHolder();
                holder.relayCategory = (RelativeLayout) rootView.findViewById(R.id.row_my_media_relay_category);
                holder.textSearchTitle = (TextView) rootView.findViewById(R.id.row_my_media_textView_search_title);
                holder.textCatTitle = (TextView) rootView.findViewById(R.id.row_my_media_textView_cat_title);
                holder.relayRow = (RelativeLayout) rootView.findViewById(R.id.row_my_media_relay);
                holder.relayWhite = (RelativeLayout) rootView.findViewById(R.id.row_my_media_relay_white);
                holder.relayCredits = (RelativeLayout) rootView.findViewById(R.id.row_my_media_relay_credits);
                holder.relayMenu = (RelativeLayout) rootView.findViewById(R.id.row_my_media_relay_menu);
                holder.textMediaTitle = (TextView) rootView.findViewById(R.id.row_my_media_textView_Title);
                holder.textAuthor = (TextView) rootView.findViewById(R.id.row_my_media_textView_author);
                holder.textCredits = (TextView) rootView.findViewById(R.id.row_my_media_textView_credits);
                holder.textFree = (TextView) rootView.findViewById(R.id.row_my_media_textView_free);
                holder.textDuration = (TextView) rootView.findViewById(R.id.row_my_media_textView_duration);
                holder.textSpaceBottom = (TextView) rootView.findViewById(R.id.row_my_media_textView_space_bottom);
                holder.textExpires = (TextView) rootView.findViewById(R.id.row_my_media_textView_expires_on);
                holder.imageThumbnail = (ImageView) rootView.findViewById(R.id.row_my_media_imagevMedia);
                holder.imagePlay = (ImageView) rootView.findViewById(R.id.row_my_media_imagePlay);
                holder.imageNew = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_new);
                holder.imageFlag = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_media_flag);
                holder.imagePlaylist = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_playlist);
                holder.imageDownload = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_download);
                holder.imageTick = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_tick);
                holder.imageDiscount = (ImageView) rootView.findViewById(R.id.row_my_media_imageView_discount_tag);
                holder.progressDownload = (ProgressBar) rootView.findViewById(R.id.row_my_media_circleProgressbar);
                holder.imgExclusive= (ImageView) rootView.findViewById(R.id.row_my_media_imageView_exclusive);
                holder.imgShareMedia = (ImageView) rootView.findViewById(R.id.row_my_medialist_share_media);
                holder.imageFavorite = (ImageView) rootView.findViewById(R.id.row_my_media_iv_favorite);
                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            mItemId = ((MediaItem) mediaList.get(position)).getItemId();

            ViewHolder finalHolder = holder;
            // Only the last row shows the bottom spacer.
            if (position == mediaList.size() - 1) {
                holder.textSpaceBottom.setVisibility(View.VISIBLE);
            } else {
                holder.textSpaceBottom.setVisibility(View.GONE);
            }
            holder.progressDownload.setVisibility(View.GONE);
            holder.imageDiscount.setVisibility(View.GONE);
            holder.textCatTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            //set array list content
            if (catTitles.size() == mediaList.size()) {
                // With a non-empty header, row 0 also shows the result summary above it and later
                // rows show only their group header. With an empty header, row 0 shows just the
                // summary with the group title hidden, and other rows hide the whole header block.
                if (catTitles.get(position) != null && ((String) catTitles.get(position)).length() > 0) {
                    // Display category name alpha-wise
                    if (position == 0) {
                        holder.relayCategory.setVisibility(View.VISIBLE);
                        //set search text
                        String strSearchText;
                        // The summary uses the all_media_titles text with the count in view-all
                        // mode; in My Media mode both branches use the singular search_title word;
                        // in a search one result uses the singular word and any other count the
                        // plural.
                        if (viewAll) {
                            strSearchText = getResources().getString(R.string.all_media_titles) + " (" + mediaList.size() + " " +
                                    getResources().getString(R.string.search_titles) + ")";
                        } else if (myMedia) {
                            if (mediaList.size() == 1)
                                strSearchText = getResources().getString(R.string.my_media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                            else
                                strSearchText = getResources().getString(R.string.my_media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                        } else {
                            if (mediaList.size() == 1)
                                strSearchText = getResources().getString(R.string.media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                            else
                                strSearchText = getResources().getString(R.string.media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_titles) + ")";
                        }
                        holder.textSearchTitle.setText(strSearchText);
                        holder.textSearchTitle.setVisibility(View.VISIBLE);

                        holder.textCatTitle.setText((String) catTitles.get(position));
                    } else {
                        holder.textSearchTitle.setVisibility(View.GONE);
                        holder.relayCategory.setVisibility(View.VISIBLE);
                        holder.textCatTitle.setText((String) catTitles.get(position));
                    }
                } else {
                    // Display category name alpha-wise
                    if (position == 0) {
                        //set search text
                        String strSearchText;
                        if (viewAll) {
                            strSearchText = getResources().getString(R.string.all_media_titles) + " (" + mediaList.size() + " " +
                                    getResources().getString(R.string.search_titles) + ")";
                        } else if (myMedia) {
                            if (mediaList.size() == 1)
                                strSearchText = getResources().getString(R.string.my_media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                            else
                                strSearchText = getResources().getString(R.string.my_media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                        } else {
                            if (mediaList.size() == 1)
                                strSearchText = getResources().getString(R.string.media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_title) + ")";
                            else
                                strSearchText = getResources().getString(R.string.media_search_result) + " (" +
                                        mediaList.size() + " " + getResources().getString(R.string.search_titles) + ")";
                        }
                        holder.relayCategory.setVisibility(View.VISIBLE);
                        holder.textSearchTitle.setText(strSearchText);
                        holder.textSearchTitle.setVisibility(View.VISIBLE);
                        holder.textCatTitle.setVisibility(View.GONE);
                    } else {
                        holder.relayCategory.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the header list and the rows differ in size, no header is drawn at all.
                holder.relayCategory.setVisibility(View.GONE);
            }
            // Purchase state is bound first, then thumbnail, playlist and download icons.
            // updateDownloads may replace this position's item with one holding the local path,
            // and updateDownloading runs last so its animation replaces the icon set just before.
            updateViewsPurchase(holder.relayCredits, holder.relayMenu, holder.textCredits,
                    holder.textFree, holder.textAuthor, holder.textMediaTitle, holder.textDuration,
                    holder.imagePlay, holder.imagePlaylist, holder.imageFlag,
                    holder.imageNew, holder.imageDiscount, (MediaItem) mediaList.get
                            (position), holder.textExpires, holder.imgExclusive,holder.imgShareMedia, holder.imageFavorite);
            updateThumbnail(holder.imageThumbnail, position);
            updatePlaylist(mItemId, position, holder.imagePlaylist);
            updateDownloads(mItemId, position, holder.imageDownload,
                    holder.imageTick, holder.progressDownload);
            updateDownloading(mItemId, position, holder.imageDownload, holder.progressDownload);

            // Listeners are set on every bind with this call's position, replacing those a
            // recycled view carried.
            holder.imageFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkMsFavoriteStatus((MediaItem) mediaList.get(position), finalHolder.imageFavorite
                            , position);
                }
            });
            // The price block opens the purchase dialog only when online.
            holder.relayCredits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaItem mediaItem = (MediaItem) mediaList.get(position);
                    if (isOnline()) {
                        //purchase
                        Log_D("rlCredits onClick getMlPaymentMode " + mediaItem.getMlPaymentMode());
                        purchaseDialog(mediaItem, position);
                    } else {
                        DisplayToast(getResources().getString(R.string.check_internet));
                    }
                }
            });

            holder.textMediaTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callItemDetails(position, finalHolder.imageDownload, finalHolder.imageFavorite);
                }
            });

            // The author link is built from ApiConstants parts, the profile's counUrl and the
            // item's bio id, and opened with ACTION_VIEW; failures are only logged.
            holder.textAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Profile profileModel = dbHelper.getProfile();
                        String mCounUrl = profileModel.getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);
                        String strWebLink = ApiConstants.web_link1 + mCounUrl
                                + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode
                                + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1
                                + ((MediaItem) mediaList.get(position)).getBioID();
                        Log_D("tvAuthor url " + strWebLink);
                        Uri uri = Uri.parse(strWebLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            // Both the title and the white area of the row open the detail screen.
            holder.relayWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callItemDetails(position, finalHolder.imageDownload, finalHolder.imageFavorite);
                }
            });

            holder.imagePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkToPlay(position, finalHolder.imageDownload, finalHolder.imageFavorite);
                }
            });

            holder.imagePlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPlaylist(((MediaItem) mediaList.get
                            (position)).getItemId());
                }
            });

            holder.imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadClick(position);
                }
            });

            // The discount balloon opens only when the profile has a discount percent to show.
            holder.imageDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Profile profileData = dbHelper.getProfile();
                    String mMemDiscPercent = profileData.getMembDiscountPercent();
                    if (CheckValues.checkNull(mMemDiscPercent)) {
                        showDiscountDialog(position, finalHolder.imageDiscount);
                    }
                }
            });

            return rootView;
        }

        /**
         * Asks for a new playlist name and adds the item to it. The OK listener is set on the
         * button after show, because getButton returns the button only then, and setting it this
         * way stops the button from closing the dialog by itself: an empty or duplicate name keeps
         * it open with a toast. On success the playlist is created, the item linked, the caches
         * reloaded and the dialog dismissed.
         */
        protected void showNewPlaylistDialog(String itemId) {
            AlertDialog.Builder alertDialog;
            LayoutInflater li = LayoutInflater.from(MLSearchActivity.this);
            View mView = li.inflate(R.layout.dialog_new_playlist, null);
            alertDialog = new AlertDialog.Builder(MLSearchActivity.this);
            alertDialog.setView(mView);

            final EditText editName = (EditText) mView.findViewById(R.id.dialog_new_playlist_editText_name);
            alertDialog.setPositiveButton(getResources().getString(R.string.ok), null);
            alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog tempDialog = alertDialog.create();
            tempDialog.show();

            //get the button of the alert message box
            Button buttonOkay = tempDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            //configure the listener
            buttonOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leading and trailing spaces are trimmed, so a name of only spaces counts as
                    // empty.
                    String strName = editName.getEditableText().toString().trim();
                    if (strName.length() > 0) {
                        Log_D("addDialog strName " + strName
                                + " playListNames " + playListNames);
                        // A true result lets the name through; false is treated as an existing
                        // name.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList
                                (strName, playListNames);
                        if (bVal) {
                            // The new row id is cast to int for PlayItem, and getPlayListValues
                            // reloads the lists before the item is linked.
                            long newPlayListId = dbHelper.InsertUpdatePlaylist(
                                    new PlayList(strName, ""));
                            Log_D("addDialog new playlist id "
                                    + newPlayListId + " checkDuplicatePlayList bVal "
                                    + bVal);
                            getPlayListValues();
                            //insert in play_item_table
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date todayDate = Calendar.getInstance().getTime();
                            String currDate = dateFormat.format(todayDate);

                            dbHelper.
                                    InsertDeletePlayItem(
                                            new PlayItem
                                                    ((int) newPlayListId, DownloadConstants.DownCategory_MediaLib,
                                                            currDate, itemId));
                            // Playlists and membership are reloaded after linking, so the row
                            // shows the active playlist icon when notified.
                            getPlayListValues();
                            getPlayItemIds();
                            mediaAdapter.notifyDataSetChanged();
                            tempDialog.dismiss();
                        } else {
                            Log_D(LOGTAG + "addDialog playlistname already exists bVal " +
                                    bVal);
                            DisplayToast(getResources().
                                    getString(R.string.playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }
                }
            });

        }

        /**
         * Requests a signed download URL for the item on a background thread and, on status AD01,
         * queues the file and starts DownloadService the same way as initiatePdfDownload. Other
         * statuses show the unexpected-error text with the code, and an unlisted one also stores
         * an empty in-app update check value. After any parsed reply or JSON error the overlay is
         * hidden and canDownload released.
         */
        protected void downloadFromServer(int position) {
            // The no-argument Handler binds to the looper of the calling thread, so
            // downloadFromServer has to be called on the main thread, as it is from the dialog
            // button.
            @SuppressLint("HandlerLeak")
            Handler downFileHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String) msg.obj;
                    JSONObject jObj;
                    try {
                        // The literal reply "IOException" is handled as a connection failure:
                        // toast, overlay hidden and downloads allowed again.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            canDownload = true;
                        } else {
                            try {
                                String mStatus;
                                jObj = new JSONObject(msgString);
                                if (jObj.has("Status")) {
                                    mStatus = jObj.getString("Status");
                                    Log_D("MLSearchActivity downFileHandler status " + mStatus);

                                    if (mStatus.equalsIgnoreCase("AD01")) {
                                        //success
                                        String mFileUrl = jObj.getString("FileUrl");
                                        Log_D(LOGTAG + "downFileHandler strFileUrl " + mFileUrl);

                                        int downPosition;
                                        // The item fields are read from mediaList at the same
                                        // position when the reply arrives.
                                        String itemId = ((MediaItem) mediaList.get(position)).getItemId();
                                        String mediaKey = ((MediaItem) mediaList.get(position)).getMediaKey();
                                        HashMap<String, String> item = new HashMap<String, String>();
                                        item.put("FileID", itemId);
                                        item.put("MediaKey", mediaKey);
                                        item.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        item.put("FileUrl", mFileUrl);
                                        item.put("Title", ((MediaItem) mediaList.get(position)).getItemTitle());
                                        item.put("Progress", "0");
                                        item.put("Position", "0");
                                        item.put("Notification", "0");
                                        item.put("Status", "false");

                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                                            DownloadConstants.downList.add(item);
                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<String>();
                                            DownloadConstants.downCepIdList.add(itemId);

                                            DownloadConstants.downTrueList = new ArrayList<Boolean>();
                                            DownloadConstants.downTrueList.add(false);
                                        } else {
                                            DownloadConstants.downList.add(item);
                                            DownloadConstants.downCepIdList.add(itemId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                        }

                                        // As in initiatePdfDownload, the service gets the index of
                                        // the entry just appended.
                                        downPosition = DownloadConstants.downList.size() - 1;

                                        Intent downloadIntent = new Intent(context,
                                                DownloadService.class);
                                        downloadIntent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        downloadIntent.putExtra("downList_position", downPosition);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(downloadIntent);
                                        } else {
                                            startService(downloadIntent);
                                        }
                                        if (DownloadConstants.downList != null && timer == null) {
                                            startTimer();
                                        }
                                        notifyDataSetChanged();
                                    } else if (mStatus.equalsIgnoreCase("AD02")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD03")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD04")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD05")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD06")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD07")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else if (mStatus.equalsIgnoreCase("AD08")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                    } else {
                                        //unexpected error
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", mStatus);
                                        DisplayToast(strStatus);
                                        //save empty date
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
                                                ""));
                                    }
                                }
                                progressLayout.setVisibility(View.INVISIBLE);
                                canDownload = true;
                            } catch (JSONException e1) {
                                Log_D("MLSearchActivity downFileHandler  JSONException " + e1);
                                progressLayout.setVisibility(View.INVISIBLE);
                                canDownload = true;
                            }
                        }
                    } catch (NullPointerException e) {
                        Log_E(LOGTAG + "downFileHandler  NullPointerException " + e);
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    String strResponse = null;
                    MyHttpSecureConnection httpConnection =
                            new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = ((MediaItem) mediaList.get
                                (position)).getMediaUUID();
                        String mFileExt = ((MediaItem) mediaList.get
                                (position)).getFileExt();
                        Log_D("MLSearchActivity downFileHandler thread " +
                                "mMediaUUID  " + mMediaUUID + " mFileExt " + mFileExt);
                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        // The download quality setting is sent with the request along with the
                        // fixed arguments "ML" and "D".
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("MLSearchActivity downFileHandler mQuality "
                                + mQuality);

                        // A thrown exception leaves the reply null; the message is still sent.
                        strResponse = httpConnection.
                                getSignedUrl(strURL, installationId, mMediaUUID,
                                        "ML", mFileExt, "D", mQuality);
                    } catch (Exception e) {
                        Log_E("MLSearchActivity downFileHandler thread Exception "
                                + e);
                    }
                    Message msg = downFileHandler.obtainMessage(1, strResponse);
                    downFileHandler.sendMessage(msg);
                }
            }.start();
        }

        /**
         * Sends a credit purchase on a background thread and handles the reply on the calling
         * thread's looper. AL01 writes the item back as bought with the server's expiry date,
         * updates the credit balance, flags other screens to refresh and reloads this list. AL09
         * stores the server's credit price and reloads, AL08 requests fresh item details, and
         * other codes show a toast. Each status branch except AL08 hides the progress overlay.
         */
        protected void purchaseItem(final MediaItem mediaItem, int position) {
            // Like the download handler, this one binds to the calling thread's looper, the main
            // thread when reached from purchaseDialog.
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String) msg.obj;
                    String status;
                    JSONObject jObj;
                    try {
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                        } else {
                            try {
                                jObj = new JSONObject(msgString);
                                if (jObj.has("Status")) {
                                    status = jObj.getString("Status");
                                    Log_D(LOGTAG + "purchaseItem  status " + status);
                                    // AL01 is the branch that records the purchase.
                                    if (status.equalsIgnoreCase("AL01")) {
                                        //success
                                        String mCreditsBalance = jObj.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance "
                                                + mCreditsBalance);
                                        String strAcquiredStatus = "";
                                        if (jObj.has("AcquireStatus")) {
                                            strAcquiredStatus = jObj.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus "
                                                + strAcquiredStatus);
                                        String strMLExpiryDate = "";
                                        if (jObj.has("AcquireStatus")) {
                                            strMLExpiryDate = jObj.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate "
                                                + strMLExpiryDate);

                                        //update in item table
                                        MediaItem itemNew = new MediaItem
                                                (mediaItem.getLastUploaded(),
                                                        "Y", mediaItem.getMediaSku(),
                                                        mediaItem.getDuration(), mediaItem.getSortPriority(),
                                                        mediaItem.getMediaKey(), mediaItem.getDateCreated(),
                                                        mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
                                                        mediaItem.getItemId(), mediaItem.getMediaCatId(),
                                                        mediaItem.getItemTitle(), mediaItem.getFileType(),
                                                        mediaItem.getCredits(), mediaItem.getItemDesc(),
                                                        mediaItem.getIsActive(), mediaItem.getFileExt(),
                                                        mediaItem.getMsCredits(), mediaItem.getMsEnabled(),
                                                        mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(),
                                                        mediaItem.getMediaUUID(), mediaItem.getBioID(),
                                                        mediaItem.getBioName(), mediaItem.getMlImgUrl(),
                                                        mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(),
                                                        mediaItem.getMediaType(), mediaItem.getMlEnabled(),
                                                        mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
                                                        mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
                                                        mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(),
                                                        mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
                                                        mediaItem.getMsPriceBeforeDiscount(), "",
                                                        strMLExpiryDate, "", mediaItem.getRecentlyAdded(),
                                                        mediaItem.getMsFavorite(),
                                                        mediaItem.getMsLastShareDate()
                                                        , mediaItem.getMsShareCount(), mediaItem.getMsFrequency(),
                                                        mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(),
                                                        mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        // The rebuilt item sets bought to "Y", clears the download
                                        // path and the ML licence type, and takes the expiry date
                                        // from the reply; InsertUpdateMediaItem writes it over the
                                        // stored row.
                                        long insertRow = dbHelper.InsertUpdateMediaItem(itemNew);
                                        Log_D("purchaseItem insertRow " + insertRow);
                                        //update the credits in profile
                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);

                                        //flag media refresh and reload the list
                                        N21MobileAppInfo.refreshMediaItem = true;
                                        // refreshMediaItem lets other screens reload in their
                                        // onRestart, while this screen reloads its caches and
                                        // search at once.
                                        getDBData();
                                        searchMLibraryNoAlert(searchText);
                                        // A "Licensed" acquire status gets its own success text;
                                        // any other or missing value gets the general one.
                                        if (strAcquiredStatus != null && strAcquiredStatus.length() > 0) {
                                            if (strAcquiredStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL02")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", status);
                                        DisplayToast(strStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL03")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", status);
                                        DisplayToast(strStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL04")) {
                                        //user has no credits
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL05")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", status);
                                        DisplayToast(strStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL06")) {
                                        //user not eligible
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL07")) {
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", status);
                                        DisplayToast(strStatus);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL08")) {
                                        //Media is already purchased.
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));
                                        // An already-purchased reply triggers an item details
                                        // request; this branch leaves the overlay showing.
                                        callMLItemDetailsApi(installationId, languageCode, mediaItem.getItemId());
                                    } else if (status.equalsIgnoreCase("AL09")) {
                                        //credits mismatch
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));
                                        //get credits param from api
                                        String mItemCredits = jObj.getString("ItemCredits");
                                        //update in item table
                                        MediaItem itemNew = new MediaItem(mediaItem.getLastUploaded(),
                                                mediaItem.getBought(), mediaItem.getMediaSku(),
                                                mediaItem.getDuration(), mediaItem.getSortPriority(),
                                                mediaItem.getMediaKey(), mediaItem.getDateCreated(),
                                                mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
                                                mediaItem.getItemId(), mediaItem.getMediaCatId(),
                                                mediaItem.getItemTitle(), mediaItem.getFileType(),
                                                mItemCredits, mediaItem.getItemDesc(),
                                                mediaItem.getIsActive(), mediaItem.getFileExt(),
                                                mediaItem.getMsCredits(), mediaItem.getMsEnabled(),
                                                mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(),
                                                mediaItem.getMediaUUID(), mediaItem.getBioID(),
                                                mediaItem.getBioName(), mediaItem.getMlImgUrl(),
                                                mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(),
                                                mediaItem.getMediaType(), mediaItem.getMlEnabled(),
                                                mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
                                                mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
                                                mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(),
                                                mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
                                                mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate()
                                                , mediaItem.getMsShareCount(), "",
                                                mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(),
                                                mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(),
                                                mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        // The stored credits are replaced by the reply's
                                        // ItemCredits, and the list is reloaded so the row shows
                                        // the server's price.
                                        long insertRow = dbHelper.InsertUpdateMediaItem(itemNew);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);

                                        getDBData();
                                        searchMLibraryNoAlert(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }  else if (status.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        //unexpected error
                                        String strStatus = getResources().getString(R.string.api_unexpected_error).
                                                replace("{{XXXX}}", status);
                                        // An unlisted code also stores an empty value under the
                                        // in-app update check key, as the other reply handlers on
                                        // this screen do.
                                        DisplayToast(strStatus);
                                        //save empty date
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
                                                ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e1) {
                                // A malformed reply or a missing field shows the generic error and
                                // hides the overlay.
                                Log_D(LOGTAG + "purchaseItem  JSONException " + e1);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                                progressLayout.setVisibility(View.INVISIBLE);
                            } catch (IndexOutOfBoundsException e2) {
                                Log_D(LOGTAG + "purchaseItem  IndexOutOfBoundsException " + e2);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Log_D(LOGTAG + "purchaseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };


            // Sends the installation id, the media UUID and the credits the row showed.
            new Thread() {
                @Override
                public void run() {
                    String strResponse = null;
                    MyHttpSecureConnection httpConnection =
                            new MyHttpSecureConnection(getApplicationContext());

                    try {
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String strURL = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        String mItemCredits = mediaItem.getCredits();
                        Log_D(LOGTAG + "purchaseItem thread mMediaUUID  "
                                + mMediaUUID + " mItemCredits " + mItemCredits + " " + strURL);
                        strResponse = httpConnection.
                                mlPurchase(strURL, installationId,
                                        mMediaUUID, mItemCredits);
                    } catch (Exception e) {
                        Log_E(LOGTAG + "purchaseItem thread Exception " + e);
                    }
                    Message msg = handler.obtainMessage(1, strResponse);
                    handler.sendMessage(msg);
                }
            }.start();
        }

        /**
         * Handles a details reply: null or "IOException" shows the timeout toast, AJ01 flags a
         * refresh and reloads the caches and search, other codes show the unexpected-error text,
         * and an unlisted code also stores an empty update check value. The overlay is hidden
         * afterwards, also when an exception occurs.
         */
        @Override
        public void onMLItemDetailsResponse(String mResponse, String mStatus) {
            try {
                Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
                if (mResponse == null)
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                else if (mResponse.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                } else if (mStatus.equalsIgnoreCase("AJ01")) {
                    //success
                    //flag media refresh and reload the list
                    N21MobileAppInfo.refreshMediaItem = true;
                    getDBData();
                    searchMLibraryNoAlert(searchText);
                } else if (mStatus.equalsIgnoreCase("AJ02")) {
                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                            replace("{{XXXX}}", mStatus);
                    DisplayToast(strStatus);
                } else if (mStatus.equalsIgnoreCase("AJ03")) {
                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                            replace("{{XXXX}}", mStatus);
                    DisplayToast(strStatus);
                } else if (mStatus.equalsIgnoreCase("AJ04")) {
                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                            replace("{{XXXX}}", mStatus);
                    DisplayToast(strStatus);
                } else if (mStatus.equalsIgnoreCase("AJ05")) {
                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                            replace("{{XXXX}}", mStatus);
                    DisplayToast(strStatus);
                } else {
                    //unexpected error
                    String strStatus = getResources().getString(R.string.api_unexpected_error).
                            replace("{{XXXX}}", mStatus);
                    DisplayToast(strStatus);
                    //save empty date
                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
                            ""));
                }
                progressLayout.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                Log_E("onMLItemDetailsResponse Exception " + e);
                progressLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Builds the confirmation text from the ML licence type: a number above 1 fills the days
         * into ml_license_alert, exactly 1 uses the single-day text, and 0, a negative number or
         * no value uses the plain confirm text. Example: "30" gives ml_license_alert with {{30}}
         * replaced by 30. Acquire shows the overlay and takes payment mode CC to the web purchase,
         * any other mode to purchaseItem.
         */
        public void purchaseDialog(MediaItem mediaItem, int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MLSearchActivity.this);
            String strExpireOn;

            builder.setTitle(getResources().getString(R.string.acquire));
            if (CheckValues.checkNull(mediaItem.getMlLicType())) {  //checks for media licence type
                int licType = Integer.parseInt(mediaItem.getMlLicType());
                if (licType > 1) {
                    strExpireOn = getResources().getString(R.string.ml_license_alert).
                            replace("{{30}}", mediaItem.getMlLicType() + "");
                } else if (licType == 1) {
                    strExpireOn = getResources().getString(R.string.ml_license_alert_day).
                            replace("{{X}}", mediaItem.getMlLicType() + "");
                } else {
                    strExpireOn = getResources().getString(R.string.acquire_confirm);
                }
            } else {
                strExpireOn = getResources().getString(R.string.acquire_confirm);
            }
            builder.setMessage(strExpireOn)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.acquire),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    progressLayout.setVisibility(View.VISIBLE);
                                    if (CheckValues.checkNull(mediaItem.getMlPaymentMode())) {
                                        if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
                                            getSSOSignPDFOrMlPurchase(position, false);
                                        } else {
                                            purchaseItem(mediaItem, position);
                                        }
                                    } else {
                                        purchaseItem(mediaItem, position);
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
         * Flips the check mark and returns the new state, true when it is now checked.
         */
        public boolean toggle(CheckedTextView checkBox) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                return false;

            } else {
                checkBox.setChecked(true);
                return true;
            }
        }

        /**
         * Holds the looked-up views of one row so recycled rows skip findViewById.
         */
        private class ViewHolder {
            RelativeLayout relayCategory;
            TextView textSearchTitle;
            TextView textCatTitle;
            RelativeLayout relayRow;
            RelativeLayout relayWhite;
            RelativeLayout relayCredits;
            RelativeLayout relayMenu;
            TextView textMediaTitle;
            TextView textAuthor;
            TextView textCredits;
            TextView textFree;
            TextView textDuration;
            TextView textSpaceBottom;
            TextView textExpires;
            ImageView imageThumbnail;
            ImageView imagePlay;
            ImageView imageNew;
            ImageView imageFlag;
            ImageView imageFavorite;
            ImageView imagePlaylist;
            ImageView imageDownload;
            ImageView imageTick;
            ImageView imageDiscount;
            ImageView imgExclusive;
            ImageView imgShareMedia;
            ProgressBar progressDownload;
        }

        /**
         * Lists playlists as check rows for one item. The constructor sets each playlist's flag
         * from the database, "true" when the item is in it, writing into the list it was given,
         * the activity's playLists. getView then shows the stored flag, so taps made in the dialog
         * survive scrolling; with a single playlist that row is always shown checked.
         */
        private class ItemsMediaAdapter extends BaseAdapter {
            private LayoutInflater inflater = null;
            private final Context mContext;
            private final String mPlayCategory;
            String itemId;
            List items;

            public ItemsMediaAdapter(Context context, List<PlayList> arr
                    , String mItemId, String playCategory) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mContext = context;
                items = arr;
                itemId = mItemId;
                mPlayCategory = playCategory;
                //check count for check and uncheck
                for (int i = 0; i < items.size(); i++) {
                    // A count of exactly 1 marks the playlist as holding the item; any other count
                    // marks it unchecked.
                    int count = dbHelper.getPlayItemCount(new PlayItem
                            (((PlayList) items.get(i)).getPlayListId(),
                                    mPlayCategory, "", itemId));
                    if (count == 1) {
                        items.set(i, new PlayList
                                (((PlayList) items.get(i)).getPlayListId(),
                                        ((PlayList) items.get(i)).getPlayListName(), "true"));
                    } else {
                        items.set(i, new PlayList
                                (((PlayList) items.get(i)).getPlayListId(),
                                        ((PlayList) items.get(i)).getPlayListName(), "false"));
                    }
                }
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself; the dialog reads flags from playLists by position.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                View rootView;

                if (convertView == null) {
                    rootView = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    holder = new ViewHolder();
                    holder.checkBox = (CheckedTextView) rootView.
                            findViewById(R.id.row_playlist_checkTextView);
                    rootView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    rootView = convertView;
                }

                //set playlist name in checkbox
                holder.checkBox.setText(((PlayList) items.get(position)).getPlayListName());
                String mCheckStatus;

                // to reset the status
                if (items.size() == 1) {
                    // With one playlist the row is set checked on every bind and its flag is
                    // written as "true" in the shared list.
                    playLists.set(position, new PlayList
                            (((PlayList) items.get(position)).getPlayListId(),
                                    ((PlayList) items.get(position)).
                                            getPlayListName(), "true"));
                    holder.checkBox.setChecked(true);
                    items.set(position, new PlayList
                            (((PlayList) items.get(position)).getPlayListId(),
                                    ((PlayList) items.get(position)).getPlayListName(), "true"));
                } else {
                    // With several playlists the database count is read again on each bind, but
                    // the shown state comes from the stored flag, which the dialog's taps may have
                    // changed.
                    int valCount = dbHelper.
                            getPlayItemCount
                                    (new PlayItem(((PlayList) items.get(position)).
                                            getPlayListId(), mPlayCategory,
                                            "", itemId));
                    Log_E("ItemsMediaAdapter playlist id " + ((PlayList) items.get(position)).getPlayListId()
                            + " playlist name " + ((PlayList) items.get(position)).getPlayListName()
                            + " itemIdIndex  " + itemId + " ");
                    Log_D("ItemsMediaAdapter playlist name " +
                            ((PlayList) items.get(position)).getPlayListName()
                            + " check status   " +
                            playLists.get(position).getCheck());
                    // Counts 1 and 0 take the same steps apart from logging; any other count
                    // leaves the check box and the flags as they were.
                    if (valCount == 1) {
                        mCheckStatus = ((PlayList) items.get(position)).getCheck();
                        boolean bSet = mCheckStatus.equalsIgnoreCase("true");
                        holder.checkBox.setChecked(bSet);
                        Log.i(TAG, LOGTAG + "ItemsMediaAdapter checked at position " +
                                position + " valCount  " + valCount + " "
                                + ((PlayList) items.get(position)).getPlayListName() +
                                " mCheckStatus " + (bSet ? "true" : "false"));
                        playLists.set(position, new PlayList
                                (((PlayList) items.get(position)).getPlayListId(),
                                        ((PlayList) items.get(position)).getPlayListName(),
                                        bSet ? "true" : "false"));
                        items.set(position, new PlayList
                                (((PlayList) items.get(position)).getPlayListId(),
                                        ((PlayList) items.get(position)).getPlayListName(),
                                        bSet ? "true" : "false"));
                    } else if (valCount == 0) {
                        mCheckStatus = ((PlayList) items.get(position)).getCheck();
                        boolean bSet = mCheckStatus.equalsIgnoreCase("true");
                        holder.checkBox.setChecked(bSet);
                        playLists.set(position, new PlayList
                                (((PlayList) items.get(position)).getPlayListId(),
                                        ((PlayList) items.get(position)).getPlayListName(),
                                        bSet ? "true" : "false"));
                        items.set(position, new PlayList
                                (((PlayList) items.get(position)).getPlayListId(),
                                        ((PlayList) items.get(position)).getPlayListName(),
                                        bSet ? "true" : "false"));
                        Log_D(LOGTAG + "ItemsMediaAdapter not checked at position " +
                                position + " valCount  " + valCount + " "
                                + ((PlayList) items.get(position)).getPlayListName() +
                                " mCheckStatus " + (bSet ? "true" : "false"));
                    }
                }

                return rootView;
            }

            private class ViewHolder {
                CheckedTextView checkBox;
            }
        }
    }
}
