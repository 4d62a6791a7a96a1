/*
 * Shows the items of one playlist and lets the user sort, reorder, play, download and regroup
 * them. Setup applies the stored language and reads the launching extras. getPlayListData then
 * loads downloads, rows, playlists and playlist ids from the local database. When online, the
 * server is asked which media is bought; offline, bought media is expired by its date. Each load
 * ends in UpdateAdapterList, which sorts playItemList by the static sortFilter and wraps that same
 * list in a new PlayItemAdapter, so sorts, drag moves and row replacements all act on what is
 * shown. Downloads go into the shared DownloadConstants lists and to DownloadService, and a Timer
 * polls those lists each second and posts UI refreshes to mainHandler.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayItemIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for toolbar menu clicks, long clicks, scrolling and the
 * slide-and-drag list's drag events. onCreate does all setup through initializeControls, and
 * onResume and onPause register and unregister the receiver that follows the audio player.
 */
public class PlayListItemActivity extends Activity implements Toolbar.OnMenuItemClickListener, AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener, SlideAndDragListView.OnDragDropListener {

    private static final String LOGTAG = "PlayListItemActivity ";
    /**
     * Tag for the Log.i calls, which write to the system log directly instead of going through
     * Log_D or Log_E.
     */
    private static final String TAG = "N21Mobile";

    /**
     * Application context, set in initializeControls before initializeAudioShortcut reads it.
     * Inside PlayItemAdapter a field with the same name hides this one and holds the activity
     * instead.
     */
    Context context;
    Toolbar toolbar;
    View footerView;
    MovableImageView audioShortcutImage;
    RelativeLayout progressLayout;
    /**
     * Created by showProgressDialog, which only the online start-up path calls;
     * dismissProgressDialog checks for null because the offline path never creates it.
     */
    ProgressDialog progressDialog;
    TextView titleView, noDataView;
    /**
     * Shows the playlist name followed by its item count in parentheses, as written by
     * UpdateAdapterList.
     */
    TickerView titleTicker;
    /**
     * Slide-and-drag list whose drag callbacks come back to onDragViewStart, onDragDropViewMoved
     * and onDragViewDown of this activity.
     */
    SlideAndDragListView listView;
    private Menu mMenu;
    PlayItemAdapter adapter;
    private Toast mToast;
    SharedPreferences prefs;
    DatabaseHelper dbHelper;
    /**
     * Built while the activity object is constructed on the main thread, so tasks posted to it run
     * on that thread. The Timer thread and the dialog callbacks post refreshDownloadsTask and
     * refreshPlaylistTask here instead of touching views themselves.
     */
    final Handler mainHandler = new Handler();

    /**
     * languageCode, countryCode, counUrl and memId come from the database in initializeControls;
     * installationId comes from the launching intent and is sent with every server call.
     */
    String languageCode = "", countryCode = "";
    String installationId = "", counUrl = "";
    String playlistName = "";
    String playlistType;
    String memId = "";
    /**
     * Playlist whose items are shown, read from the "playlistid" extra; getInt yields 0 when that
     * extra is missing.
     */
    int playlistId = 0;

    /**
     * For each category there is a list of Downloads records and a list of their item ids at the
     * same indexes. The update helpers find an id with indexOf on the id list and read the record
     * at that index from the other list, so getDownloads must replace both lists of a pair
     * together.
     */
    ArrayList mlDownloadList = new ArrayList();
    ArrayList mlDownloadIds = new ArrayList();
    ArrayList cepDownloadList = new ArrayList();
    ArrayList cepDownloadIds = new ArrayList();
    ArrayList memCepDownloadList = new ArrayList();
    ArrayList memCepDownloadIds = new ArrayList();

    /**
     * Guards the download icon: a tap sets it false before the confirm dialog opens, and each
     * outcome (cancel, reuse of an existing file, server reply, failure) sets it back to true, so
     * a second tap while one request is pending does nothing.
     */
    boolean downloadEnabled = true;
    /**
     * Downloads this screen has seen in progress. downloadingIds holds item ids and
     * downloadingMaps holds, at the same index, a map of "id", "status" and "cancel" strings.
     * updateDownloading adds to both and the timer task edits and removes from both, each while
     * holding the lock on downloadingIds.
     */
    ArrayList downloadingMaps = new ArrayList();
    ArrayList downloadingIds = new ArrayList();
    /**
     * Refreshed by updateDownloading on every row render; that running check gates all of the
     * in-progress icon logic.
     */
    boolean downloadServiceRunning = false;

    /**
     * The download poll timer of this screen. It is cancelled and nulled in backMethod and when
     * the poll finds no download list.
     */
    Timer downloadTimer;
    private static final String TAG_TIMER = "timer";

    /**
     * Current sort mode, static so every instance in the process shares it, and persisted under
     * "Playlist_Sort". Modes 1 and 2 order by date_added, 3 and 4 by date_created, 5 and 6 by
     * speaker, 7 and 8 by title, and 9 by stored sort numbers; in each pair the even value is the
     * reversed order.
     */
    static int sortFilter = 2;

    /**
     * Rows of the playlist as string maps. getPlayItemList replaces the reference, and
     * UpdateAdapterList hands this same list to the adapter, so in-place sorts, drag moves and the
     * adapter's row replacements all change one shared list.
     */
    ArrayList playItemList = new ArrayList();
    /**
     * Posted only by UpdateUIList. It reloads the three download lists and rebuilds the adapter so
     * finished or cancelled downloads change their icons; a NullPointerException during the
     * refresh is caught and dropped.
     */
    final Runnable refreshDownloadsTask = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };

    /**
     * Item ids at the same indexes as playItemList at load time; later sorts reorder playItemList
     * but not this list.
     */
    ArrayList itemIdList = new ArrayList();
    /**
     * Playlists and their names for the add-to-playlist and new-playlist dialogs.
     * ItemsMediaAdapter and the dialog handlers replace entries of playLists with copies that
     * carry a "true" or "false" check value.
     */
    List playLists = new ArrayList();
    List playListNames = new ArrayList();
    /**
     * Per category, the item ids returned by dbHelper.getPlayItemId; a row whose id is in its
     * category's list shows the active playlist icon.
     */
    List mlPlayItemIds = new ArrayList();
    List cepPlayItemIds = new ArrayList();
    List memCepPlayItemIds = new ArrayList();
    /**
     * Posted only by UpdateUIListLast, which the timer calls once the shared download list is
     * gone. It does a full reload so the last finished download shows as downloaded.
     */
    final Runnable refreshPlaylistTask = new Runnable() {
        public void run() {
            try {
                getPlayListData();
                UpdateAdapterList();
            } catch (NullPointerException e) {

            }
        }
    };
    /**
     * Row map and index captured when a drag starts; onDragViewDown writes the captured map back
     * at the drop index.
     */
    HashMap draggedItem;
    int dragBeginPosition;
    /**
     * The open add-to-playlist dialog, kept so the add icon and the OK and Cancel buttons can
     * close it.
     */
    AlertDialog currentDialog = null;

    /**
     * True from setup, restart or resume until onPause. animReceiver ignores broadcasts while it
     * is false, and onResume re-checks the audio state only when it is false, which happens after
     * a pause that did not go through onRestart.
     */
    boolean activityResumed = false;
    /**
     * Scratch list that addFilesToPlaylist clears and refills on each call; callers get a new list
     * built from a window of it.
     */
    private List <JwPlaylist> arrJwPlaylist = new ArrayList<>();

    /**
     * A row with no "bio_name" sorts as an empty name. Only IllegalArgumentException is caught
     * around the sort.
     */
    public Comparator<HashMap<String, String>> SortBySpeaker = new Comparator<HashMap<String, String>>() {
        // Sorts by speaker name
        @Override
        public int compare(HashMap<String, String> a, HashMap<String, String> b) {
            // String.compareTo compares char values and is case-sensitive, so capitalised names
            // sort before lower-case ones: "Zed" comes before "adam".
            return (a.get("bio_name") == null ? "" : a.get("bio_name")).compareTo(b.get("bio_name") == null ? "" : b.get("bio_name"));
        }
    };

    /**
     * Sorts by item title with the same case-sensitive comparison. A null title on the left side
     * throws NullPointerException, which the IllegalArgumentException catch in sortListByFilter
     * does not take.
     */
    public Comparator<HashMap<String, String>> SortByTitle = new Comparator<HashMap<String, String>>() {
        // Sorts by item title
        @Override
        public int compare(HashMap<String, String> a, HashMap<String, String> b) {
            Log_D("SortByTitle value1 " + a.get("item_title") + " value2 " + b.get("item_title"));
            return a.get("item_title").compareTo(b.get("item_title"));
        }
    };

    /**
     * Orders rows by numeric sort number when CheckValues.checkNull accepts both values, and
     * counts the pair as equal otherwise. Parsing puts "10" after "3", where a string comparison
     * would put it first. A non-numeric value throws NumberFormatException, a subclass of
     * IllegalArgumentException, so the catch in sortListByFilter logs it.
     */
    public Comparator<HashMap<String, String>> SortBySortPriority = new Comparator<HashMap<String, String>>() {
        // Used for sorting in ascending order of sort number.
        @Override
        public int compare(HashMap<String, String> a, HashMap<String, String> b) {
            if (CheckValues.checkNull(a.get(AppConstants.COL_PL_ITEM_SORT_NUM)) && CheckValues.checkNull(b.get(AppConstants.COL_PL_ITEM_SORT_NUM))) {
                return Integer.compare(Integer.parseInt(a.get(AppConstants.COL_PL_ITEM_SORT_NUM)), Integer.parseInt(b.get(AppConstants.COL_PL_ITEM_SORT_NUM)));
            }
            return 0;
        }
    };

    public void Log_D(String msg) {

    }

    public void Log_E(String msg) {

    }

    /**
     * Stops the poll timer before finishing, so no further UI refreshes are posted for this
     * screen.
     */
    private void backMethod() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }
        finish();
    }

    /**
     * Sorts playItemList by sortFilter and rebuilds the list adapter from it. The count in the
     * title comes from a fresh N21MobileAppInfo.getPlayItemList query, so a playlist named Talks
     * with 12 stored items reads "Talks (12)". The media-share window runs from today's date to
     * the value of N21MobileAppInfo.getFifteenthDate(15); the item ids found there decide which
     * rows show the share icon.
     */
    private void UpdateAdapterList() {
        Log_E(" UpdateAdapterList called.....");
        sortListByFilter();
        PlayItemIdList playItemIdList = N21MobileAppInfo.getPlayItemList(getApplicationContext(), playlistId);
        titleTicker.setText(playlistName + " (" + playItemIdList.getPlayItemList().size() + ")");
        String mFromDate = N21MobileAppInfo.getTodaysDate();
        String mToDate = N21MobileAppInfo.getFifteenthDate(15);
        List mArrMSItemIdList = new ArrayList();
        for (MediaItem mOneVal : dbHelper.getMyMediaShareList(mFromDate, mToDate).getMediaItemList()) {
            if (CheckValues.checkNull(mOneVal.getItemId())) {
                mArrMSItemIdList.add(mOneVal.getItemId());
            }
        }
        // A new adapter on every call, wrapping playItemList itself; the drag, long-click and
        // scroll listeners are then registered on the list again.
        adapter = new PlayItemAdapter(this, playItemList, mArrMSItemIdList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnDragDropListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

    }

    /**
     * Both helpers only post to mainHandler, so the Timer thread and the dialog callbacks can ask
     * for a refresh without touching views off the main thread.
     */
    private void UpdateUIList() {
        mainHandler.post(refreshDownloadsTask);
    }

    private void UpdateUIListLast() {
        mainHandler.post(refreshPlaylistTask);
    }

    /**
     * Sets the static filter and persists it under "Playlist_Sort" in N21MobilePrefs; commit
     * writes synchronously. It neither re-sorts nor updates the menu titles, which callers do
     * afterwards.
     */
    private void changePlaylistFilter(int intSortVal) {
        Log_E("PlayListItemActivity  changePlaylistFilter as " + intSortVal);
        sortFilter = intSortVal;
        prefs = getApplicationContext().getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt("Playlist_Sort", intSortVal);
        mEditor.commit();

    }

    /**
     * Shows, animates or hides the floating audio footer and returns whether audio is playing. If
     * the player is disabled or nothing is playing, the footer is hidden and the result is false.
     * If audio is playing, audioIsPlayOrPause true gives the animated icon and false gives the
     * pause icon. The footer click uses the result to decide whether to open the audio player.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying = false;
        animateView();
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
                displayHideAudioShortcut(bPlaying, bPlaying);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(bPlaying, bPlaying);
        }
        return bPlaying;
    }

    /**
     * Marks as not bought, with empty dates and "N", every locally licensed id that the server's
     * bought list lacks, and returns true when at least one was missing. Example: local A, B, C
     * and server A, C set B to "N" and return true. indexOf uses equals, so ids must match
     * exactly, case included.
     */
    private boolean checkRevokedMyMLItems(List<String> arrMLBought) {
        boolean bVal = false;
        List arrMSLicensedTable = dbHelper.getMyMediaItemIdList();
        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + arrMSLicensedTable.size() + " arrMLBought size " + arrMLBought.size());
        for (int i = 0; i < arrMSLicensedTable.size(); i++) {
            int tempPos = arrMLBought.indexOf(arrMSLicensedTable.get(i));
            if (tempPos == -1) {
                bVal = true;
                Log_D("checkRevokedMyMLItems position " + i + " tempPosVal " + tempPos + " not present arrMSLicensedTable val " + (String) arrMSLicensedTable.get(i));
                boolean bUpdate = dbHelper.checkUpdateBoughtById((String) arrMSLicensedTable.get(i), "", "N", "");
                Log_D("checkRevokedMyMLItems " + i + " mItemId " + (String) arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
            }
        }

        return bVal;
    }

    /**
     * Offline counterpart of checkRevokedMyMLItems. Each bought item whose expiry date gives a
     * negative day count from N21MobileAppInfo.getAccountExpiryDate is marked not bought. A count
     * of -100000 is skipped and 0 is kept, so an item expiring today stays bought while one at -3
     * is revoked.
     */
    private boolean checkRevokedMyMLItemsOffline() {
        boolean bVal = false;
        List<MediaItem> mMediaItemList = dbHelper.getMediaItemBoughtList();
        Log_D("checkRevokedMyMLItemsOffline mMediaItemList size " + mMediaItemList.size());
        for (int i = 0; i < mMediaItemList.size(); i++) {
            String strExpiryDate = mMediaItemList.get(i).getMlExpiryDate();
            long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(strExpiryDate);
            if(mDaysCount != -100000 && mDaysCount<0){
                bVal = true;
                Log_D("checkRevokedMyMLItemsOffline position " + i + "with  mDaysCount " + mDaysCount + " is expired and mItemId is: "+mMediaItemList.get(i).getItemId());
                boolean bUpdate = dbHelper.checkUpdateBoughtById(mMediaItemList.get(i).getItemId(), "", "N", "");
                Log_D("checkRevokedMyMLItemsOffline " + i + " mItemId " + mMediaItemList.get(i).getItemId() + " bUpdate " + bUpdate);
            }
        }

        return bVal;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first flag shows or hides the footer; the second, read only when shown, picks the
     * looping animation or the still pause image. The image is set transparent so the animated
     * background shows through, and the background is cleared to 0 for the pause image so the two
     * never overlap. Any exception is caught and logged.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean isAudioIsPlaying) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                footerView.setVisibility(View.VISIBLE);
                if (isAudioIsPlaying) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // Get the background, which has been compiled to an AnimationDrawable object.
                    AnimationDrawable audioAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    // Start the animation (looped playback by default).
                    audioAnimation.start();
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

    /**
     * Replaces all six download fields with fresh lists for the media-library, CEP and MEMCEP
     * categories, keeping each id list aligned with its record list.
     */
    private void getDownloads() {
        DownloadIdList mlDownloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        mlDownloadList = mlDownloadIdList.getDownloadList();
        mlDownloadIds = mlDownloadIdList.getIdList();
        Log_E("getDownloads downListML size " + mlDownloadList.size() + " " + mlDownloadIds.size() + " " + mlDownloadIds);

        DownloadIdList cepDownloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_CEP);
        cepDownloadList = cepDownloadIdList.getDownloadList();
        cepDownloadIds = cepDownloadIdList.getIdList();
        Log_E("getDownloads downListCep size " + cepDownloadList.size() + " " + cepDownloadIds.size() + " " + cepDownloadIds);

        DownloadIdList memCepDownloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MEMCEP);
        memCepDownloadList = memCepDownloadIdList.getDownloadList();
        memCepDownloadIds = memCepDownloadIdList.getIdList();
        Log_E("getDownloads downListMemCep size " + memCepDownloadList.size() + " " + memCepDownloadIds.size() + " " + memCepDownloadIds);

    }

    /**
     * Returns the label with an icon after it. Two spaces are appended and the ImageSpan covers
     * only the last one, so the first stays as a gap: "Title" becomes "Title  " of length 7, with
     * the icon on the character at index 6. setBounds is needed because a drawable's bounds start
     * empty and an ImageSpan draws within them.
     */
    private SpannableString getFilterWithIcon(String strFilter, int resID) {
        Drawable sUp = ContextCompat.getDrawable(getApplicationContext(), resID);
        sUp.setBounds(0, 0, sUp.getIntrinsicWidth(), sUp.getIntrinsicHeight());
        ImageSpan image = new ImageSpan(sUp, ImageSpan.ALIGN_BOTTOM);
        String mValue = strFilter + "  ";
        SpannableString sp = new SpannableString(mValue);
        sp.setSpan(image, mValue.length() - 1, mValue.length(), 0);
        return sp;
    }

    /**
     * Asks the server which media-library items are bought and syncs the local bought flags. The
     * request runs on a new thread, and its reply string, null when the call threw, is posted to a
     * Handler on the main looper. A null reply makes equalsIgnoreCase throw, and the catch then
     * just closes the progress dialog. The literal reply "IOException" marks a network failure:
     * the local data is shown and the dialog closed.
     */
    private void getMLBoughtList() {
        Handler msListInfoHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("getMLBoughtList msgString " + msgString);
                    String Status = "", Message = "";
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        getPlayListData();
                        dismissProgressDialog();
                    } else {
                        JSONObject json = new JSONObject(msgString);
                        // Status BA01 carries the bought list. BA02 to BA04 reload local data and
                        // show the error text with the status in place of {{XXXX}}. Any other
                        // status shows the same text and stores an empty value under
                        // COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE.
                        if (json.has("Status")) {
                            Status = json.getString("Status");
                            Log_D("getMLBoughtList status " + Status);
                            if (Status.equalsIgnoreCase("BA01")) {
                                JSONArray mMLBought = json.getJSONArray("MLBought");
                                String mItemId = "", mBoughtDate = "", mMLExpiryDate = "";
                                List arrMLBought = new ArrayList();
                                for (int i = 0; i < mMLBought.length(); i++) {
                                    JSONObject jsonChildNode = mMLBought.getJSONObject(i);
                                    mItemId = jsonChildNode.getString("ItemId");
                                    mBoughtDate = jsonChildNode.getString("BoughtDate");
                                    mMLExpiryDate = jsonChildNode.getString("MLExpiryDate");
                                    Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    // Writes "Y" with the server's bought and expiry dates for
                                    // each returned item before the revocation pass, so the id
                                    // list handed to checkRevokedMyMLItems covers every item just
                                    // marked.
                                    boolean bPresent = dbHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mMLExpiryDate);
                                    Log_D("getMLBoughtList bPresent " + bPresent);
                                    arrMLBought.add(mItemId);
                                }
                                //update bought status. If not bought in server and present in table, update to local table
                                checkRevokedMyMLItems(arrMLBought);

                                // Reloads after the database writes so the rows pick up the new
                                // bought flags and expiry dates.
                                getPlayListData();
                                dismissProgressDialog();

                            } else if (Status.equalsIgnoreCase("BA02")) {
                                getPlayListData();
                                UpdateAdapterList();
                                Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(Message);
                                dismissProgressDialog();

                            } else if (Status.equalsIgnoreCase("BA03")) {
                                getPlayListData();
                                UpdateAdapterList();
                                Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(Message);
                                dismissProgressDialog();

                            } else if (Status.equalsIgnoreCase("BA04")) {
                                getPlayListData();
                                UpdateAdapterList();
                                Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(Message);
                                dismissProgressDialog();

                            } else {
                                Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                DisplayToast(Message);
                                dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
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
        // An exception leaves the reply null, but the message is still sent, so the handler runs
        // once for every call.
        Thread msListInfoService = new Thread() {
            public void run() {
                String msListResponse = null;
                MyHttpSecureConnection m = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String mApiUrl = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    msListResponse = m.msLicenseList(mApiUrl, installationId, languageCode);
                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }
                Message msg = msListInfoHandler.obtainMessage(1, msListResponse);
                msListInfoHandler.sendMessage(msg);
            }
        };
        msListInfoService.start();
    }

    /**
     * Reloads the three per-category id lists that updatePlaylist and its helpers match rows
     * against.
     */
    private void getPlayItemIds() {
        mlPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + mlPlayItemIds.size() + " " + mlPlayItemIds);

        memCepPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MEMCEP);
        cepPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_CEP);
        Log_D("getPlayItemIds arrPlayItemIdMemCep " + memCepPlayItemIds.size() + " " + memCepPlayItemIds);
        Log_D("getPlayItemIds arrPlayItemIdCep " + cepPlayItemIds.size() + " " + cepPlayItemIds);
    }

    /**
     * Replaces playItemList and itemIdList with fresh lists; the adapter keeps showing the old
     * list until UpdateAdapterList runs.
     */
    private void getPlayItemList() {
        PlayItemIdList playItemIdList = N21MobileAppInfo.getPlayItemList(getApplicationContext(), playlistId);
        playItemList = playItemIdList.getPlayItemList();
        itemIdList = playItemIdList.getItemIdList();
        Log_E("getPlayItemList downList size " + playItemList.size() + " " + itemIdList.size() + " " + itemIdList + " \n " + playItemList);
    }

    /**
     * Full reload in a fixed order: downloads, rows, playlists, playlist ids, then
     * UpdateAdapterList. The adapter is built last because it wraps the playItemList just loaded,
     * and its rows read the other lists while rendering.
     */
    private void getPlayListData() {
        getDownloads();
        getPlayItemList();
        getPlayListValues();
        getPlayItemIds();
        UpdateAdapterList();
    }

    /**
     * Refreshes the playlist objects and names that the add-to-playlist and new-playlist dialogs
     * use.
     */
    private void getPlayListValues() {
        PlayListNames playNameList = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        playLists = playNameList.getPlayList();
        playListNames = playNameList.getPlayNames();
        Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + playNameList);
    }

    /**
     * Binds the floating audio footer. The animation started here is only a starting state; the
     * checkAudioStatus call at the end replaces it with the real one. A tap re-checks the state,
     * then either opens JwAudioActivity with "Shortcut" true when audio is playing or hides the
     * footer.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.media_list_footerView);
        audioShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);

        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        // Get the background, which has been compiled to an AnimationDrawable object.
        AnimationDrawable audioAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        // Start the animation (looped playback by default).
        audioAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkAudioStatus(context)) {
                    Intent playerIntent = new Intent(PlayListItemActivity.this, JwAudioActivity.class);
                    playerIntent.putExtra("Shortcut", true);
                    startActivity(playerIntent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(context);
    }

    /**
     * Runs setup in an order where each step depends on the one before. Database reads come first,
     * and the locale is changed before setContentView so the inflated layout uses the chosen
     * language. The menu object is made before listView.setMenu, the sort filter is read before
     * the toolbar titles that show it, and context is set before initializeAudioShortcut and the
     * first load. It ends with a load from the database and, when online, the server check of
     * bought items.
     */
    private void initializeControls() {
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        try {
            dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // userdata
        UserData mLanguage = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData mCountry = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);

        Profile mProfile = dbHelper.getProfile();
        dbHelper.closeDB();

        languageCode = mLanguage.getValue();
        countryCode = mCountry.getValue();
        counUrl = mProfile.getCounUrl();
        memId = mProfile.getMemId();
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCounUrl " + counUrl);

        // apply the user's language
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);

        // A null or empty mapped code leaves the device language in place.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_playlist_items);

        initMenu();

        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle mExtras = getIntent().getExtras();
        installationId = mExtras.getString("InstallationID");
        playlistName = mExtras.getString("playlistname");
        playlistType = mExtras.getString("PlaylistType");
        playlistId = mExtras.getInt("playlistid");
        Log_D("initializeControls mInstallationID " + installationId + " mPlayListId " + playlistId + " mPlayListName " + playlistName);

        // Must run before updateToolbar, whose menu titles read sortFilter.
        initializeSharedPref();

        toolbar = (Toolbar) findViewById(R.id.media_list_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        progressLayout = (RelativeLayout) findViewById(R.id.media_list_relay_progress);
        titleView = (TextView) findViewById(R.id.media_list_textView_title);
        titleTicker = (TickerView) findViewById(R.id.media_list_textView_title_left);
        noDataView = (TextView) findViewById(R.id.media_list_text_no_data);
        noDataView.setVisibility(View.GONE);

        listView = (SlideAndDragListView) findViewById(R.id.playlist_item_listView);
        listView.setMenu(mMenu);

        context = getApplicationContext();
        Log_E("initializeControls mContext " + context);
        // Set here so that onResume, which follows onCreate, skips its own audio check;
        // initializeAudioShortcut has already done one.
        activityResumed = true;

        initializeAudioShortcut();

        titleView.setText("");
        // First load from the database, so the list shows before the server or expiry check
        // finishes.
        getPlayListData();
        boolean isOnline = isOnline();
        //check if my licensed items are expired
        if (isOnline) {
            Log_D("loadMyMedia bWiFi false isOnline true");
            showProgressDialog();
            getMLBoughtList();
        } else {
            Log_D("loadMyMedia bWiFi false isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
            // Marks expired bought items, then reloads so the rows show the change.
            checkRevokedMyMLItemsOffline();
            //get records from table
            getPlayListData();
        }

    }

    /**
     * Makes sure "Playlist_Sort" exists. When the key is present, sortFilter is set to 2 and the
     * stored number is not read. When it is absent, 2 is written and sortFilter keeps its current
     * static value, which is 2 at class load or whatever changePlaylistFilter last set in this
     * process.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();
        boolean isVal = prefs.contains("Playlist_Sort");
        int intSortVal = 2;
        if (isVal) {
            intSortVal = 2;
            sortFilter = intSortVal;
            Log_E(" initializeSharedPref intSortVal is present val " + sortFilter);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 1");
            mEditor.putInt("Playlist_Sort", 2);
        }
        mEditor.commit();

    }

    /**
     * True for an active network that is connected or still connecting; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Must run before initializeControls passes mMenu to listView.setMenu.
     */
    public void initMenu() {
        mMenu = new Menu(true);
    }

    /**
     * Goes through backMethod so the poll timer stops with the screen.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();

    }

    /**
     * Called for each step of a drag and moves the row in memory only. Example: rows A, B, C and a
     * move from 2 to 1 remove C and reinsert it at 1, giving A, C, B. Nothing is stored until the
     * drop.
     */
    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        HashMap tempItem = (HashMap) playItemList.remove(fromPosition);
        playItemList.add(toPosition, tempItem);
        Log_D("onDragDropViewMoved   fromPosition--->" + fromPosition + "  toPosition-->" + toPosition);
    }

    /**
     * On drop, puts the row captured at drag start at the final index, stores each row's index as
     * its sort number, and switches the filter to 9 so later sorts keep this order. Example: A, C,
     * B stores A as "0", C as "1" and B as "2". Every row must carry "playitem_id".
     */
    @Override
    public void onDragViewDown(int finalPosition) {
        playItemList.set(finalPosition, draggedItem);
        for (int i = 0; i < playItemList.size(); i++) {
            String playItemId = (String) ((HashMap) playItemList.get(i)).get("playitem_id");
            dbHelper.insertUpdateSortNumber(playItemId, String.valueOf(i));
        }
        changePlaylistFilter(9);
        Log_D("onDragViewDown   finalPosition--->" + finalPosition + " BeginPosition--->" + dragBeginPosition);
    }

    @Override
    public void onDragViewStart(int beginPosition) {
        draggedItem = (HashMap) playItemList.get(beginPosition);
        dragBeginPosition = beginPosition;
        Log_D("onDragViewStart   beginPosition--->" + beginPosition);
    }

    /**
     * React to item long clicks.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        Log_D("onItemLongClick   position--->" + position);
        return false;
    }

    /**
     * React to item event.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_playlist_date_added:
                Log_D(" date added sort ");
                if (sortFilter == 4) {
                    Collections.reverse(playItemList);
                    changePlaylistFilter(3);
                } else {
                    changePlaylistFilter(4);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_playlist_date_playlist:
                Log_D(" date playlist sort ");
                if (sortFilter == 2) {
                    Collections.reverse(playItemList);
                    changePlaylistFilter(1);
                } else {
                    changePlaylistFilter(2);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_playlist_filter:
                break;
            case R.id.menu_playlist_title:
                Log_D(" title sort ");
                if (sortFilter == 7) {
                    Collections.reverse(playItemList);
                    changePlaylistFilter(8);
                } else {
                    changePlaylistFilter(7);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
                return true;
            case R.id.menu_playlist_speaker:
                Log_D(" speaker sort ");
                if (sortFilter == 5) {
                    Collections.reverse(playItemList);
                    changePlaylistFilter(6);
                } else {
                    changePlaylistFilter(5);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();

                break;
            default:
                return false;
        }
        return true;
    }


    private void animateView() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Orders media items by numeric MpItemSortNum, ascending; a non-numeric value throws
     * NumberFormatException.
     */
    class SortByMpSortNum implements Comparator<MediaItem> {
        // Used for sorting in ascending order of sort number.
        @Override
        public int compare(MediaItem a, MediaItem b) {
            return Integer.compare(Integer.parseInt(a.getMpItemSortNum()), Integer.parseInt(b.getMpItemSortNum()));
        }
    }

    /**
     * Neither back nor a touch outside cancels it, so it stays up until the handler in
     * getMLBoughtList dismisses it.
     */
    private void showProgressDialog() {
        //show progress dialog
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Reorders playItemList in place for sortFilter. Each reversed mode sorts ascending and then
     * reverses, so rows with equal keys also end up in reverse order. Dates are parsed in each
     * comparison; a ParseException is wrapped in IllegalArgumentException, caught and logged, and
     * in modes 2, 4, 6 and 8 the reverse still runs after such a failure. A value outside 1 to 9
     * leaves the list as it is.
     */
    private void sortListByFilter() {
        Log_E(" sortListByFilter intSortVal:" + sortFilter);
        if (sortFilter == 1) {// date added, oldest first
            try {
                Collections.sort(playItemList, new Comparator<HashMap<String, String>>() {
                    // Each comparator owns its SimpleDateFormat, which is not thread-safe, and
                    // uses it only on the sorting thread. parse reads from the start of the string
                    // and may leave text after the match, so a value that also has milliseconds
                    // still parses with this pattern.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        try {
                            return dateFormat.parse(lhs.get("date_added")).compareTo(dateFormat.parse(rhs.get("date_added")));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortFilter == 2) {// date added, newest first
            try {
                Collections.sort(playItemList, new Comparator<HashMap<String, String>>() {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        try {
                            return dateFormat.parse(lhs.get("date_added")).compareTo(dateFormat.parse(rhs.get("date_added")));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(playItemList);
        } else if (sortFilter == 3) { // release date, oldest first
            try {
                Collections.sort(playItemList, new Comparator<HashMap<String, String>>() {
                    // This pattern needs a dot and milliseconds after the seconds; a date_created
                    // value without them fails to parse and stops the sort.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        try {
                            return dateFormat.parse(lhs.get("date_created")).compareTo(dateFormat.parse(rhs.get("date_created")));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }

        } else if (sortFilter == 4) { // release date, newest first
            try {
                Collections.sort(playItemList, new Comparator<HashMap<String, String>>() {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        try {
                            return dateFormat.parse(lhs.get("date_created")).compareTo(dateFormat.parse(rhs.get("date_created")));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(playItemList);
        } else if (sortFilter == 5) {
            try {
                Collections.sort(playItemList, SortBySpeaker);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortFilter == 6) {
            try {
                Collections.sort(playItemList, SortBySpeaker);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(playItemList);
        } else if (sortFilter == 7) {
            try {
                Collections.sort(playItemList, SortByTitle);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortFilter == 8) {
            try {
                Collections.sort(playItemList, SortByTitle);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(playItemList);
        } else if (sortFilter == 9) {
            try {
                Collections.sort(playItemList, SortBySortPriority);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        }
    }

    /**
     * Polls the shared download lists about once a second on the Timer's own thread, starting 100
     * ms after the call. Each call schedules one more task, so every caller first checks that
     * downloadTimer is null. While DownloadConstants.downCepIdList exists, each tracked id found
     * in downCompletedIdList with status "false" is marked done and a refresh is posted, and a
     * cancel flagged by DownloadService is applied once. When that list is gone, the timer stops
     * itself and posts a full reload.
     */
    private void startTimer() {
        if (downloadTimer == null) {
            downloadTimer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (DownloadConstants.downCepIdList != null) {
                    // Same lock as updateDownloading, which adds to these lists from the main
                    // thread while this task reads and removes entries.
                    synchronized (downloadingIds) {
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.downCompletedIdList.size() > 0) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {

                                Log.i(TAG_TIMER, "PlayListItemActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + (String) downloadingIds.get(i));
                                String status = (String) ((HashMap) downloadingMaps.get(i)).get("status");
                                if (status.equalsIgnoreCase("false")) {

                                    Log_D("PlayListItemActivity status " + status + " updating " + i + " arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadingMaps.get(i)).get("id");
                                    // A new map replaces the old one with status "true", so this
                                    // completion does not trigger another refresh on the next
                                    // tick.
                                    HashMap hMap = new HashMap();
                                    hMap.put("id", id);
                                    hMap.put("status", "true");
                                    hMap.put("cancel", "false");
                                    downloadingMaps.set(i, hMap);
                                    // This runs on the Timer thread, so the refresh is posted to
                                    // the main thread.
                                    UpdateUIList();
                                } else {
                                    Log_D("PlayListItemActivity status " + status + " not updating " + i + " item id " + (String) downloadingIds.get(i));
                                }
                            } else {
                                Log_D("PlayListItemActivity N21MobileAppInfo.downCompletedIdList " + i + " not matched list tempPos " + tempPos);
                            }
                        }
                        // The cancel check looks up cancelFileId and reads and edits that entry.
                        int canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (canPos != -1) {
                            Log.i(TAG_TIMER, "PlayListItemActivity DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + (String) downloadingIds.get(i));

                            // cancelFileStatus is reset after handling, so one cancel is applied
                            // once even though this check repeats on every pass of the loop.
                            if (DownloadService.cancelFileStatus) {
                                String cancel = (String) ((HashMap) downloadingMaps.get(canPos)).get("cancel");
                                if (cancel.equalsIgnoreCase("false")) {

                                    Log_D("PlayListItemActivity cancel " + cancel + " updating " + i + " arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadingMaps.get(canPos)).get("id");
                                    HashMap hMap = new HashMap();
                                    hMap.put("id", id);
                                    hMap.put("status", "false");
                                    hMap.put("cancel", "true");

                                    downloadingMaps.set(canPos, hMap);
                                    UpdateUIList();
                                    if (canPos >= 0 && canPos < downloadingIds.size()) {
                                        Log.i(TAG_TIMER, "PlayListItemActivity cancel arrDownloadingHashMapID before size " + downloadingMaps.size());
                                        // Removing the entry during the loop shifts later entries
                                        // down by one, so i steps back when it is at or past it.
                                        downloadingMaps.remove(canPos);
                                        downloadingIds.remove(canPos);
                                        Log.i(TAG_TIMER, "PlayListItemActivity cancel arrDownloadingHashMapID after size " + downloadingMaps.size());
                                        if (canPos <= i) {
                                            i--;
                                        }
                                    }
                                } else {
                                    Log_D("PlayListItemActivity cancel " + cancel + " not updating " + i + " item id " + (String) downloadingIds.get(i));
                                }
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                    }
                } else {//List is gone null
                    // All three outcomes stop polling the same way. Calling Timer.cancel from
                    // inside a running task makes this run the last one, and the posted reload
                    // then shows the final state.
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
        // Fixed-delay scheduling: the first run after 100 ms, then each run about 1000 ms after
        // the previous one.
        downloadTimer.schedule(timerTask, 100, 1000);
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the one showing instead of queueing;
     * DisplayToast makes a new Toast each time.
     */
    private void toast(String mMsg) {
        mToast.setText(mMsg);
        mToast.show();
    }

    /**
     * Gives the menu item of the active mode an arrow and plain titles to the other three. Mode 1
     * puts the down arrow on the date playlist item and mode 2 the up arrow; modes 3 and 4 do the
     * same on the date added item, 5 and 6 on speaker, 7 and 8 on title. Mode 9 matches no branch
     * and leaves the titles as they were.
     */
    private void updateMenuItems() {
        MenuItem itemDateP = toolbar.getMenu().findItem(R.id.menu_playlist_date_playlist);
        MenuItem itemDateA = toolbar.getMenu().findItem(R.id.menu_playlist_date_added);
        MenuItem itemSpeaker = toolbar.getMenu().findItem(R.id.menu_playlist_speaker);

        MenuItem itemTitle = toolbar.getMenu().findItem(R.id.menu_playlist_title);
        SpannableStringBuilder mAddidedDescUpdated = new SpannableStringBuilder();
        mAddidedDescUpdated.append(getFilterWithIcon(getResources().getString(R.string.playlist_added), R.drawable.menu_arrow_up));

        SpannableStringBuilder mAddidedAscUpdated = new SpannableStringBuilder();
        mAddidedAscUpdated.append(getFilterWithIcon(getResources().getString(R.string.playlist_added), R.drawable.menu_arrow_down));

        SpannableStringBuilder mAddidedDateModifiedDescUpdated = new SpannableStringBuilder();
        mAddidedDateModifiedDescUpdated.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));

        SpannableStringBuilder mAddidedDateModifiedAscUpdated = new SpannableStringBuilder();
        mAddidedDateModifiedAscUpdated.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

        SpannableStringBuilder mSpeakerDescUpdated = new SpannableStringBuilder();
        mSpeakerDescUpdated.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));

        SpannableStringBuilder mSpeakerAscUpdated = new SpannableStringBuilder();
        mSpeakerAscUpdated.append(getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));

        SpannableStringBuilder mTitleDescUpdated = new SpannableStringBuilder();
        mTitleDescUpdated.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));

        SpannableStringBuilder mTitleAscUpdated = new SpannableStringBuilder();
        mTitleAscUpdated.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

        if (sortFilter == 1) {
            itemDateP.setTitle(mAddidedAscUpdated);
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 2) {
            itemDateP.setTitle(mAddidedDescUpdated);
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 3) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(mAddidedDateModifiedAscUpdated);
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 4) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(mAddidedDateModifiedDescUpdated);
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 5) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(mSpeakerAscUpdated);
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 6) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(mSpeakerDescUpdated);
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (sortFilter == 7) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(mTitleAscUpdated);
        } else if (sortFilter == 8) {
            itemDateP.setTitle(getResources().getString(R.string.playlist_added));
            itemDateA.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(mTitleDescUpdated);
        }
    }

    /**
     * Inflates the menu first, because updateMenuItems looks the items up with findItem and needs
     * them present.
     */
    private void updateToolbar() {
        toolbar.inflateMenu(R.menu.menu_playlist);
        // Set an OnMenuItemClickListener to handle menu item clicks
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();

    }

    /**
     * An exception while building or showing the toast is ignored.
     */
    public void DisplayToast(String strMessage) {
        try {
            Toast.makeText(PlayListItemActivity.this, strMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {


        }

    }

    /**
     * Unregisters the receiver that onResume registers. The two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;

        unregisterReceiver(animReceiver);

    }

    /**
     * Runs before onStart and onResume when the screen comes back after being stopped.
     * refreshMediaItem is read and left set. refreshMediaItemAnim is cleared after one reload and
     * also restarts polling when no timer runs. Setting activityResumed true here makes the
     * following onResume skip its own audio check.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        if (N21MobileAppInfo.refreshMediaItem) {
            getPlayListData();
        }
        if (N21MobileAppInfo.refreshMediaItemAnim) {
            getPlayListData();
            N21MobileAppInfo.refreshMediaItemAnim = false;
            if (downloadTimer == null) {
                Log_D("onRestart timer==null start timer");
                startTimer();
            }
        }

        activityResumed = true;
        checkAudioStatus(context);

    }

    /**
     * Checks audio only after a pause that did not pass through onRestart, checks the app version
     * when online, registers animReceiver and reloads the list. The reload runs on every resume,
     * so changes made in other screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log_E("onResume called");
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
        }

        boolean isOnline = isOnline();
        if (isOnline) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityResumed = true;
        //register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away
        // from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
        getPlayListData();

    }

    /**
     * Follows the audio player's state while the screen is in front and the player is enabled:
     * stop re-checks the full state, play shows the animated icon, and pause shows the pause
     * image.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);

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

    /**
     * Checklist rows for the add-to-playlist dialog. It writes PlayList copies with a "true" or
     * "false" check back into the list it was given. DialogPlaylist passes the activity's
     * playLists, so the dialog's OK handler reads the same choices.
     */
    private class ItemsMediaAdapter extends BaseAdapter {
        /**
         * Hides the activity's playLists field inside this class;
         * PlayListItemActivity.this.playLists names the activity's field.
         */
        List playLists;
        private final Context mContext;
        String itemId;
        private final String mPlayCategory;
        private LayoutInflater inflater = null;

        public ItemsMediaAdapter(Context context, List<PlayList> playLists, String itemId, String category) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            this.playLists = playLists;
            this.itemId = itemId;
            mPlayCategory = category;
            // mark each playlist as checked if it already contains the item
            for (int i = 0; i < this.playLists.size(); i++) {
                // One database count per playlist for this item and category: exactly 1 marks the
                // playlist checked, and 0 or any other count marks it unchecked.
                int valCount = dbHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(i)).getPlayListId(), category, "", this.itemId));
                String mCheckStatus = "false";
                if (valCount == 1) {
                    mCheckStatus = "true";
                    this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), mCheckStatus));
                } else {
                    mCheckStatus = "false";
                    this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), mCheckStatus));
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
         * Reuses a row view through its ViewHolder. With a single playlist, the row is always
         * checked and stored as "true". Otherwise, when the database count is 0 or 1, the box
         * shows the check value already in the list, set by the constructor or by taps, and writes
         * that value back unchanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_playlist_check, parent, false);
                holder = new ViewHolder();
                holder.checkView = (CheckedTextView) convertView.findViewById(R.id.row_playlist_checkTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkView.setText(((PlayList) playLists.get(position)).getPlayListName());
            if (playLists.size() == 1) {
                // Writes both the activity's field and this adapter's list; while the dialog is
                // built from the activity's list, these are the same object.
                PlayListItemActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
                playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
                holder.checkView.setChecked(true);
            } else {
                int valCount = dbHelper.getPlayItemCount(new PlayItem(((PlayList) playLists.get(position)).getPlayListId(), mPlayCategory, "", itemId));
                Log_E("ItemsMediaAdapter playlist id " + ((PlayList) playLists.get(position)).getPlayListId() + " playlist name "
                        + ((PlayList) playLists.get(position)).getPlayListName() + " itemIdIndex  " + itemId + " ");
                Log_D("ItemsMediaAdapter playlist name " + ((PlayList) playLists.get(position)).getPlayListName() + " check status   " + ((PlayList) PlayListItemActivity.this.playLists.get(position)).getCheck());
                String mCheckStatus = "";
                if (valCount == 1) {
                    boolean bVal = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
                    mCheckStatus = "false";
                    if (bVal) {
                        mCheckStatus = "true";
                    }
                    holder.checkView.setChecked(bVal);
                    Log.i(TAG, "PlayListItemActivity ItemsMediaAdapter checked at position "
                            + position + " valCount  " + valCount + " " + ((PlayList) playLists.get(position)).getPlayListName()
                            + " mCheckStatus " + mCheckStatus);
                    PlayListItemActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
                            ((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
                            ((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                } else if (valCount == 0) {
                    boolean bVal = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
                    mCheckStatus = "false";
                    if (bVal) {
                        mCheckStatus = "true";
                    }
                    holder.checkView.setChecked(bVal);

                    PlayListItemActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
                            ((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
                            ((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    Log_D("PlayListItemActivity ItemsMediaAdapter not checked at position "
                            + position + " valCount  " + valCount + " " + ((PlayList) playLists.get(position)).getPlayListName()
                            + " mCheckStatus " + mCheckStatus);

                }
            }
            return convertView;
        }

        private class ViewHolder {
            CheckedTextView checkView;
        }
    }

    /**
     * Renders playlist rows and handles their taps. itemList is the activity's playItemList, not a
     * copy, and itemIds holds the media-share ids for the share icon. Inside this class, context
     * names this adapter's own field, which is the activity passed in by UpdateAdapterList, so
     * dialogs, intents and Glide get an activity rather than the application context.
     */
    private class PlayItemAdapter extends BaseAdapter {
        /**
         * A touched view whose tag is an Integer starts a drag of that list position; returning
         * false leaves the touch to the view's normal handling.
         */
        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    listView.startDrag((Integer) tag);
                }
                return false;
            }
        };
        private LayoutInflater inflater;
        Context context;
        private ArrayList<HashMap<String, String>> itemList;
        List itemIds;

        public PlayItemAdapter(Context context, ArrayList<HashMap<String, String>> itemList, List<String> itemIds) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.itemList = itemList;
            this.itemIds = itemIds;
        }

        @Override
        public int getCount() {
            return itemList.size();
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
         * Fills a row in a fixed order: text and badges, thumbnail, playlist icon, downloaded
         * state, then in-progress state. updateDownloads must run before updateDownloading, which
         * may replace the download icon with an animation. updateDownloads may also swap this
         * row's map for a copy that holds the local path. Click listeners are bound again on each
         * call so they capture the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View vi;
            if (convertView == null) {
                holder = new ViewHolder();
                vi = LayoutInflater.from(PlayListItemActivity.this).inflate(R.layout.row_media_list, null);
                holder.descLayout = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_desc);
                holder.descView = (TextView) vi.findViewById(R.id.row_medialist_textView_desc);
                holder.itemLayout = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay);
                holder.whiteLayout = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_white);
                holder.creditsLayout = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_credits);
                holder.menuLayout = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_menu);
                holder.titleView = (TextView) vi.findViewById(R.id.row_medialist_textView_Title);
                holder.authorView = (TextView) vi.findViewById(R.id.row_medialist_textView_author);
                holder.creditsView = (TextView) vi.findViewById(R.id.row_medialist_textView_credits);
                holder.freeView = (TextView) vi.findViewById(R.id.row_medialist_textView_free);
                holder.durationView = (TextView) vi.findViewById(R.id.row_medialist_textView_duration);
                holder.spaceBottomView = (TextView) vi.findViewById(R.id.row_medialist_textView_space_bottom);
                holder.newImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_new);
                holder.mediaImage = (ImageView) vi.findViewById(R.id.row_medialist_imagevMedia);
                holder.playImage = (ImageView) vi.findViewById(R.id.row_medialist_imagePlay);
                holder.mediaFlagImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_media_flag);
                holder.playlistImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_playlist);
                holder.downloadImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_download);
                holder.tickImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_tick);
                holder.expiresView = (TextView) vi.findViewById(R.id.row_medialist_textView_expires_on);
                holder.exclusiveImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_exclusive);
                holder.shareImage = (ImageView) vi.findViewById(R.id.row_medialist_share_media);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                vi = convertView;
            }

            // Only the last row shows the bottom spacer.
            if (position == itemList.size() - 1) {
                holder.spaceBottomView.setVisibility(View.VISIBLE);
            } else {
                holder.spaceBottomView.setVisibility(View.GONE);
            }
            String mItemId = itemList.get(position).get("item_id");
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.creditsView.setVisibility(View.GONE);
            updateViews(itemList.get(position), holder.titleView, holder.freeView,
                    holder.authorView, holder.durationView, holder.mediaFlagImage,
                    holder.newImage, holder.downloadImage, holder.playlistImage, position,
                    holder.expiresView, holder.exclusiveImage, holder.playImage, holder.shareImage);
            updateThumbnail(holder.mediaImage, position);
            updatePlaylist(mItemId, holder.playlistImage, position);
            updateDownloads(mItemId, position, holder.downloadImage, holder.tickImage, playlistType);
            updateDownloading(mItemId, position, holder.downloadImage);

            holder.playlistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlaylist(position, itemList.get(position).get("item_id"));
                }
            });

            // A download tap checks, in order, the downloadEnabled guard, connectivity, and
            // whether the item is already queued in the shared list. A new download opens the
            // confirm dialog when N21MobileAppInfo.getCurrentDownloads returns true; otherwise a
            // limit message is shown. When no shared list exists yet, the dialog opens at once.
            // downCepIdList is created together with downList, so the indexOf call here can rely
            // on it.
            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentDownPos = itemList.get(position).get("item_id");
                    if(downloadEnabled) {
                        if (isOnline()) {
                            if (DownloadConstants.downList != null) {
                                int downCurPosition = DownloadConstants.downCepIdList.indexOf(currentDownPos);
                                if (downCurPosition != -1) {
                                    Log_D("PlayListItemActivity downloadClick match R.drawable.download_animation_list " + position);
                                    DisplayToast(getResources().getString(R.string.file_download_progress));
                                } else {//check whether the download is complete or running
                                    boolean bDownloads = N21MobileAppInfo.getCurrentDownloads(context);
                                    if (bDownloads) {
                                        Log_D("PlayListItemActivity downloadClick not matched R.drawable.file_download " + position);
                                        downloadEnabled = false;
                                        dialogMethod(position);
                                    } else { // download limit reached

                                        // "Download_Limit" falls back to 3 when absent, and a
                                        // limit of 1 uses the singular message text.
                                        SharedPreferences prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
                                        boolean isDownLimit = prefs.contains("Download_Limit");
                                        int downLimitVal = 3;
                                        if (isDownLimit) {
                                            downLimitVal = prefs.getInt("Download_Limit", 3);
                                            Log_E("PlayListItemActivity downloadClick else downLimitVal " + downLimitVal);
                                        }
                                        if (downLimitVal == 1) {
                                            String strDownLimit = N21MobileAppInfo.replaceDownloadLimit1(getResources().
                                                    getString(R.string.download_limit_exceeds1), downLimitVal);
                                            DisplayToast(strDownLimit);
                                        } else {
                                            String strDownLimit = N21MobileAppInfo.replaceDownloadLimit5(getResources().
                                                    getString(R.string.download_limit_exceeds), downLimitVal);
                                            DisplayToast(strDownLimit);
                                        }
                                    }
                                }
                            } else {//download is null
                                downloadEnabled = false;
                                dialogMethod(position);
                            }

                        } else {
                            DisplayToast(getResources().getString(R.string.check_internet));
                        }
                    }

                }
            });

            // The play icon goes straight to playback, while the title, like a row tap, opens the
            // detail screen.
            holder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getMediaItemId(position, true, holder.downloadImage);
                }
            });

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getMediaItemId(position, false, holder.downloadImage);
                }
            });

            // Opens the speaker's web page; the URL joins ApiConstants parts, the profile's
            // counUrl and the trimmed bio id. A null bio id, or no app to handle the URL, throws,
            // and the catch logs it.
            holder.authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        String mBioId = itemList.get(position).get("bio_id").trim();
                        if (mBioId != null && mBioId.length() > 0) {
                            Profile profile = dbHelper.getProfile();
                            String mCounUrl = profile.getCounUrl();
                            Log_D("tvNewRegister mCounUrl " + mCounUrl);
                            String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + mBioId;
                            Log_D("tvAuthor url " + url);
                            Uri webpage = Uri.parse(url);
                            Intent in = new Intent(Intent.ACTION_VIEW, webpage);

                            startActivity(in);
                        }
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }

                }
            });

            // The list's item-click listener is replaced on each getView. Its own position
            // parameter hides the row's, so the tapped row is used. The download image passed
            // belongs to the row bound last, but callItemDetails does not read it.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log_D("onItemClick via listview  position--->" + position);
                    getMediaItemId(position, false, holder.downloadImage);
                }
            });
            return vi;
        }

        /**
         * Loads the model objects for the row and opens either playback or details. CEP rows look
         * up a CepFiles record by the split id and set bCep, and MEMCEP rows use the MEMCEP table
         * and set both flags. Media-library rows load a MediaItem and clear both flags. A
         * recommended playlist always loads a MediaItem by the raw id and clears both flags.
         * Whichever object is not loaded is passed as a new, empty instance.
         */
        private void getMediaItemId(int position, boolean bPlay, ImageView downloadImageView) {
            HashMap<String, String> hashMap = itemList.get(position);
            MediaItem oMediaItem = new MediaItem();
            CepFiles oCepFile = new CepFiles();
            String mItemId = hashMap.get("item_id");
            String mCategory = hashMap.get("playitem_category");
            boolean bCep = true;
            boolean bMemCep;
            if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                String mItemId1 = N21MobileAppInfo.splitSeparator(mItemId);
                oCepFile = dbHelper.getCepFilesById(mItemId1);
                bMemCep = false;
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                String mItemId1 = N21MobileAppInfo.splitSeparator(mItemId);
                oCepFile = dbHelper.getMemCepFilesById(mItemId1);
                bMemCep = true;
            } else {
                if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                    oMediaItem = dbHelper.getMediaItemById(mItemId);
                }
                bMemCep = false;
                bCep = false;
            }
            // recommended playlists only hold media library items
            if (playlistType.equalsIgnoreCase(AppConstants.PLAYLIST_TYPE_REC)) {
                oMediaItem = dbHelper.getMediaItemById(mItemId);
                bCep = false;
                bMemCep = false;
            }
            if (bPlay) {
                checkOnlinePlayer(position, downloadImageView, bCep, bMemCep, oCepFile, oMediaItem);
            } else {
                callItemDetails(position, downloadImageView, bCep, bMemCep, oCepFile, oMediaItem);
            }
        }

        /**
         * Builds the audio queue for the players from every .mp3 row, in list order. A row with a
         * local file, found through the category's aligned download lists, is added with its path.
         * A row without one is added only when online, passing true instead of false as the
         * seventh constructor argument. The returned copy holds at most 50 entries, starting up to
         * 9 before the chosen item.
         */
        private List<JwPlaylist> addFilesToPlaylist(String playPos) {
            arrJwPlaylist.clear();
            for (int i = 0; i < itemList.size(); i++) {
                String mFileExt = itemList.get(i).get("file_ext");
                if (mFileExt.equalsIgnoreCase(".mp3") || mFileExt.equalsIgnoreCase(".MP3")) {
                    String mItemId = itemList.get(i).get("item_id");

                    String mCategory = itemList.get(i).get("playitem_category");

                    String mItemTitle = itemList.get(i).get("item_title");
                    MediaItem oMediaItem = new MediaItem();
                    CepFiles oCepFile = new CepFiles();
                    String mFilePath = "";
                    boolean bCep = false;
                    boolean bMemCep = false;
                    if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                        bCep = true;
                        String mItemId1 = N21MobileAppInfo.splitSeparator(mItemId);
                        oCepFile = dbHelper.getCepFilesById(mItemId1);
                        if (cepDownloadIds.size() > 0) {
                            int tempPos = cepDownloadIds.indexOf(mItemId);
                            if (tempPos != -1) {
                                Log_E("PlayListItemActivity updateDownloads CEP matched at array " + tempPos + " position " + i + " value " + cepDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);
                                File mediaFile = AppFolders.getMediaFolder(context);
                                Log.i(TAG, "PlayListItemActivity updateDownloads CEP mMediaFilePath  " + mediaFile + "/" + ((Downloads) cepDownloadList.get(tempPos)).getDownloadPath());
                                mFilePath = mediaFile + "/" + ((Downloads) cepDownloadList.get(tempPos)).getDownloadPath();
                                bCep = true;
                            }
                        }
                    } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                        bCep = true;
                        bMemCep = true;
                        String mItemId1 = N21MobileAppInfo.splitSeparator(mItemId);
                        oCepFile = dbHelper.getMemCepFilesById(mItemId1);

                        if (memCepDownloadIds.size() > 0) {
                            int tempPos = memCepDownloadIds.indexOf(mItemId);
                            if (tempPos != -1) {
                                Log_E("PlayListItemActivity updateDownloads MEMCEP matched at array " + tempPos + " position " + i + " value "
                                        + memCepDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);
                                File mediaFile = AppFolders.getMediaFolder(context);
                                Log.i(TAG, "PlayListItemActivity updateDownloads MEMCEP mMediaFilePath  " + mediaFile + "/" + ((Downloads) memCepDownloadList.get(tempPos)).getDownloadPath());
                                mFilePath = mediaFile + "/" + ((Downloads) memCepDownloadList.get(tempPos)).getDownloadPath();
                            }
                        }
                    } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                        oMediaItem = dbHelper.getMediaItemById(mItemId);
                        if (mlDownloadIds.size() > 0) {
                            int tempPos = mlDownloadIds.indexOf(mItemId);
                            if (tempPos != -1) {
                                Log_E("PlayListItemActivity updateDownloads ML matched at array " + tempPos + " position " + i + " value " + mlDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);
                                File mediaFile = AppFolders.getMediaFolder(context);
                                Log.i(TAG, "PlayListItemActivity updateDownloads ML mMediaFilePath  " + mediaFile + "/" + ((Downloads) mlDownloadList.get(tempPos)).getDownloadPath());
                                mFilePath = mediaFile + "/" + ((Downloads) mlDownloadList.get(tempPos)).getDownloadPath();
                            }
                        }
                    }


                    Log_E("PlayListItemActivity updateDownloads mFilePath: " + mFilePath + "mItemId: " + mItemId);
                    if (CheckValues.checkNull(mFilePath)) {
                        JwPlaylist mJwPlayer = new JwPlaylist(oMediaItem, oCepFile, mItemTitle, mFilePath, bCep, bMemCep, false, 0, mItemId);
                        arrJwPlaylist.add(mJwPlayer);
                    } else {
                        if (isOnline()) {
                            JwPlaylist mJwPlayer = new JwPlaylist(oMediaItem, oCepFile, mItemTitle, mFilePath, bCep, bMemCep, true, 0, mItemId);
                            arrJwPlaylist.add(mJwPlayer);
                        }
                    }


                }
            }
            // A chosen item that is not in the queue, such as a video or an undownloaded file
            // while offline, gives 0, so the window starts at the first entry.
            int playListItemPosition = getPositionOfItemFromArraylist(arrJwPlaylist, playPos);

            // keep at most 50 entries, starting up to 9 entries before the played one
            int firstIndex = 0;
            if (playListItemPosition > 9) {
                firstIndex = playListItemPosition - 9;
            }
            Log_D(" addFilesToPlaylist arrJwPlaylist size before filtering: " + arrJwPlaylist.size());
            // Example: with 120 entries and the chosen one at 30, firstIndex is 21; 120 - 1 - 21 =
            // 98 is above 49, so lastIndex is 71 and entries 21 to 70 are kept. Chosen at 100
            // gives firstIndex 91, and 28 is not above 49, so lastIndex is 120, giving 29 entries.
            // Chosen at 5 of 20 keeps all 20.
            int lastIndex = (arrJwPlaylist.size() - 1 - firstIndex) > 49 ? firstIndex + 50 : arrJwPlaylist.size();
            Log_D(" addFilesToPlaylist playPosition: " +
                    playListItemPosition + " firstIndex: " + firstIndex + " lastIndex " + lastIndex);
            List <JwPlaylist> arrJwPlaylistFinal = new ArrayList<>(arrJwPlaylist.subList(firstIndex, lastIndex));
            Log_D(" addFilesToPlaylist arrJwPlaylistFinal size after filtering: " + arrJwPlaylistFinal.size());
            return arrJwPlaylistFinal;
        }
        /**
         * Returns the index of the first case-insensitive id match, or 0 when nothing matches, so
         * a miss looks the same as the first entry.
         */
        private int getPositionOfItemFromArraylist(List<JwPlaylist> arrJwPlaylist, String playitemId) {
            int playListItemPostion = 0;
            for (int i = 0; i < arrJwPlaylist.size(); i++) {
                if (arrJwPlaylist.get(i).getItemId().equalsIgnoreCase(playitemId)) {
                    playListItemPostion = i;
                    break;
                }
            }
            Log_D("playListItemPosition: " + playListItemPostion);
            return playListItemPostion;
        }

        /**
         * Opens DetailActivity with the row's models, the windowed audio queue and the chosen
         * item's index within that window; index 30 in the full queue becomes 9 after trimming.
         * "Download" is false when the row carries a local path, which updateDownloads adds, and
         * true otherwise. The category title comes from the MEMCEP string, the CEP month lookup,
         * or the media category lookup.
         */
        private void callItemDetails(int position, ImageView imageView, boolean bCep, boolean bMemCep, CepFiles oCepFile, MediaItem oMediaItem) {
            List<JwPlaylist> playList = addFilesToPlaylist(itemList.get(position).get("item_id"));
            int playListItemPosition = getPositionOfItemFromArraylist(playList, itemList.get(position).get("item_id"));

            boolean bDownload = true;
            if (CheckValues.checkNull(itemList.get(position).get(AppConstants.DownFilePath))) {
                bDownload = false;
            } else {
                bDownload = true;
            }

            boolean media_pack_free = false;
            // media_pack_free is true when CheckValues.checkNull accepts the MediaItem's free tag;
            // CEP rows pass an empty MediaItem here.
            if (CheckValues.checkNull(oMediaItem.getmMpFreeTag())) {
                media_pack_free = true;
            }
            String categoryTitle = "";
            if(bCep){
                if(bMemCep){
                    categoryTitle = context.getResources().getString(R.string.cep_membership);
                } else {
                    String mPeriodName = oCepFile.getCepMonthId();
                    String monthMemId = oCepFile.getMemOrCepSubId();
                    categoryTitle = dbHelper.getCepTitleByCepMonthId(mPeriodName, monthMemId);
                }
            } else {
                categoryTitle = dbHelper.getMediaCategoryTitleById(oMediaItem.getMediaCatId());
            }
            Bundle extrasFileDetails = new Bundle();
            extrasFileDetails.putString("InstallationID", installationId);
            extrasFileDetails.putString("cat_title", categoryTitle);
            extrasFileDetails.putBoolean("Cep", bCep);
            extrasFileDetails.putBoolean("MemCep", bMemCep);
            extrasFileDetails.putBoolean("Download", bDownload);
            extrasFileDetails.putString(AppConstants.DownFilePath, itemList.get(position).get(AppConstants.DownFilePath));
            extrasFileDetails.putBoolean("media_pack_free", media_pack_free);
            Intent detailActivity = new Intent(context, DetailActivity.class);
            detailActivity.putExtra("ItemDetail", oMediaItem);
            detailActivity.putExtra("FileDetail", oCepFile);
            detailActivity.putExtra("PlayPosition", playListItemPosition);

            detailActivity.putExtra("JwPlaylist", (Serializable) playList);
            detailActivity.putExtra("isPlaylist", true);
            detailActivity.putExtras(extrasFileDetails);
            startActivity(detailActivity);
        }

        /**
         * Plays the row according to its extension: .mp4 opens the video player, .mp3 the audio
         * player with the windowed queue, and otherwise a .pdf extension on the MediaItem opens
         * PdfActivity. "Download" is true when the download icon is visible, which updateDownloads
         * sets for rows without a local file. Old players are stopped by CEP title id for CEP rows
         * and by item id otherwise.
         */
        private void callPdfPlayer(int position, ImageView imageView, boolean bCep, boolean bMemCep, CepFiles oCepFile, MediaItem oMediaItem) {
            List<JwPlaylist> playList = addFilesToPlaylist(itemList.get(position).get("item_id"));
            int playListItemPosition = getPositionOfItemFromArraylist(playList, itemList.get(position).get("item_id"));
            String mediaType = itemList.get(position).get("file_ext");
            boolean bDownload = false;
            if (imageView.getVisibility() == View.VISIBLE) {
                bDownload = true;
            }
            Bundle extras = new Bundle();

            extras.putString("InstallationID", installationId);
            extras.putBoolean("Download", bDownload);
            extras.putBoolean("Cep", bCep);
            extras.putBoolean("MemCep", bMemCep);
            extras.putString(AppConstants.DownFilePath, itemList.get(position).get(AppConstants.DownFilePath));
            if (mediaType.equalsIgnoreCase(".mp4") || mediaType.equalsIgnoreCase(".MP4")) {
                boolean bVisit = false;
                if (bCep) {
                    bVisit = N21MobileAppInfo.stopOldVideoPlayer(PlayListItemActivity.this, oCepFile.getCepTitleId());
                } else {
                    bVisit = N21MobileAppInfo.stopOldVideoPlayer(PlayListItemActivity.this, oMediaItem.getItemId());
                }
                Intent playerIntent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);

                playerIntent.putExtra("ItemDetail", oMediaItem);
                playerIntent.putExtra("FileDetail", oCepFile);
                // When stopOldVideoPlayer returns false, the intent gets FLAG_ACTIVITY_NEW_TASK
                // with FLAG_ACTIVITY_SINGLE_TOP; otherwise it starts with no extra flags.
                if (!bVisit) {
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                playerIntent.putExtras(extras);
                startActivity(playerIntent);
            } else if (mediaType.equalsIgnoreCase(".mp3") || mediaType.equalsIgnoreCase(".MP3")) {
                // stop any previously playing audio
                if (bCep) {
                    N21MobileAppInfo.stopOldAudioPlayer(PlayListItemActivity.this, oCepFile.getCepTitleId());
                } else {
                    N21MobileAppInfo.stopOldAudioPlayer(PlayListItemActivity.this, oMediaItem.getItemId());
                }
                Intent playerIntent = new Intent(getApplicationContext(), JwAudioActivity.class);
                playerIntent.putExtra("ItemDetail", oMediaItem);
                playerIntent.putExtra("FileDetail", oCepFile);
                playerIntent.putExtra("Shortcut", false);
                playerIntent.putExtra("PlayPosition", playListItemPosition);

                playerIntent.putExtra("JwPlaylist", (Serializable) playList);
                playerIntent.putExtra("isPlaylist", true);
                playerIntent.putExtras(extras);
                startActivity(playerIntent);

            } else if (oMediaItem.getFileExt().equalsIgnoreCase(".pdf") || oMediaItem.getFileExt().equalsIgnoreCase(".PDF")) {
                Intent in = new Intent(getApplicationContext(), PdfActivity.class);
                in.putExtra("ItemDetail", oMediaItem);
                in.putExtras(extras);
                startActivity(in);
            }

        }

        /**
         * A visible download icon means there is no local file, so playback needs a network; a row
         * with its file plays offline as well.
         */
        private void checkOnlinePlayer(int position, ImageView imageView, boolean bCep, boolean bMemCep, CepFiles oCepFile, MediaItem oMediaItem) {
            if (imageView.getVisibility() == View.VISIBLE) {//no download,will be online
                if (isOnline()) {
                    callPdfPlayer(position, imageView, bCep, bMemCep, oCepFile, oMediaItem);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {//downloaded
                callPdfPlayer(position, imageView, bCep, bMemCep, oCepFile, oMediaItem);
            }

        }

        /**
         * Counts whole days from the date part before "T" to today's date, both taken at midnight.
         * It returns the count only when today is after that date, and -1 for today, a future
         * date, or a ParseException. Example: 20 days ago gives 20, and yesterday gives 1.
         */
        private long dateDifference(String mDateOne) {
            long diff = -1;
            try {

                String[] expDateArr = mDateOne.split("T");

                String[] expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar months are zero-based, hence the plus one.
                String inputTime = year + "-" + (month + 1) + "-" + day;

                SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = objSDF.parse(inputTime);
                Date date2 = objSDF.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                if (date1.after(date2)) {
                    diff = date1.getTime() - date2.getTime();
                    diff = TimeUnit.MILLISECONDS.toDays(diff);
                }

            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }

            return diff;
        }

        /**
         * A dialog with only an OK button that closes it; setCancelable(false) stops the back key
         * from dismissing it.
         */
        private void displayExclusiveDialog() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("").setMessage(context.getResources().getString(R.string.exclusive_to_your_memb)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
        }

        /**
         * Shows a checklist of all playlists for the row's item. A row tap flips its box and
         * stores the choice in playLists. OK inserts the item with the current timestamp into each
         * checked playlist, deletes it from each unchecked one, and reloads. The add icon closes
         * this dialog and opens the new-playlist dialog instead.
         */
        private void DialogPlaylist(int position, String itemId) {
            Log_D("PlayListItemActivity  DialogPlaylist itemId " + itemId);
            View rowView = LayoutInflater.from(PlayListItemActivity.this).inflate(R.layout.dialog_playlist, null);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(PlayListItemActivity.this);
            dialog.setView(rowView);

            ImageView imageView_add = (ImageView) rowView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView_user = (ListView) rowView.findViewById(R.id.dialog_playlist_listView);
            if (playLists != null) {
                listView_user.setAdapter(new ItemsMediaAdapter(getApplicationContext(), playLists, itemId, itemList.get(position).get("playitem_category")));
            }

            imageView_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (currentDialog != null) {
                        currentDialog.cancel();
                    }
                    showNewPlaylistDialog(position, itemId);
                }
            });


            // Setting OK Button
            dialog.setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < playLists.size(); i++) {
                                int mPlayListId = ((PlayList) playLists.get(i)).getPlayListId();
                                Log_D("PlayListItemActivity " + i + "DialogPlaylist mPlayListId " + mPlayListId + " check value " + ((PlayList) playLists.get(i)).getCheck());
                                if (((PlayList) playLists.get(i)).getCheck().equalsIgnoreCase("true")) {//insert to db
                                    Log_D("PlayListItemActivity DialogPlaylist insert playlist " + i + " itemId " + itemId);

                                    // The timestamp uses the same pattern that sort modes 1 and 2
                                    // parse.
                                    String strDate = new SimpleDateFormat(
                                            "yyyy-MM-dd'T'HH:mm:ss").format(
                                            Calendar.getInstance().getTime());
                                    PlayItem pItem = new PlayItem(mPlayListId, itemList.get(position).get("playitem_category"), strDate, itemId);
                                    dbHelper.InsertDeletePlayItem(pItem);
                                } else {//delete from db
                                    Log_D("PlayListItemActivity DialogPlaylist not update delete value " + i + " itemId " + itemId);

                                    PlayItem pItem = new PlayItem(mPlayListId, itemList.get(position).get("playitem_category"), "", itemId);
                                    dbHelper.DeletePlayItem(pItem);
                                }
                            }
                            getPlayListData();
                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    });


            listView_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);

                    // toggle returns the new state, and that state is stored as the playlist's
                    // check value.
                    if (toggle(textView)) {
                        Log_D("PlayListItemActivity DialogPlaylist true " + pos);
                        playLists.set(pos, new PlayList(((PlayList) playLists.get(pos)).getPlayListId(), ((PlayList) playLists.get(pos)).getPlayListName(), "true"));
                    } else {
                        playLists.set(pos, new PlayList(((PlayList) playLists.get(pos)).getPlayListId(), ((PlayList) playLists.get(pos)).getPlayListName(), "false"));
                        Log_D("PlayListItemActivity DialogPlaylist false " + pos);
                    }
                }
            });

            //alert
            currentDialog = dialog.create();
            currentDialog.show();


        }

        /**
         * The OK listener is set on the button after show, because getButton returns null before
         * that, and a listener set this way does not close the dialog by itself. So an empty name,
         * or one that checkDuplicatePlayList rejects, keeps the dialog open with a message. An
         * accepted name creates the playlist, refreshes the names, adds this item to it with the
         * current timestamp, and reloads.
         */
        protected void showNewPlaylistDialog(int position, String itemId) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(PlayListItemActivity.this);

            LayoutInflater inflater = LayoutInflater.from(PlayListItemActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
            dialog.setView(dialogView);

            final EditText editText_name = (EditText) dialogView.findViewById(R.id.dialog_new_playlist_editText_name);

            dialog.setPositiveButton(getResources().getString(R.string.ok), null);
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }

            });

            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strName = editText_name.getEditableText().toString().trim();

                    if (strName.length() > 0) {
                        Log_D("addDialog strName " + strName + " playListNames " + playListNames);
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(strName, playListNames);
                        if (bVal) {
                            long id = dbHelper.InsertUpdatePlaylist(new PlayList(strName, ""));
                            Log_D("addDialog new playlist id " + id + " checkDuplicatePlayList bVal " + bVal);
                            //update playlist on UI
                            getPlayListValues();
                            String strDate = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss").format(
                                    Calendar.getInstance().getTime());
                            //add to the table
                            PlayItem pItem = new PlayItem((int) id, itemList.get(position).get("playitem_category"), strDate, itemId);
                            dbHelper.InsertDeletePlayItem(pItem);
                            getPlayListData();
                            alertDialog.dismiss();
                        } else {
                            Log_D("PlayListItemActivity addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }

                }
            });
        }

        /**
         * Requests a signed download URL on a worker thread and queues the download when the
         * status is AD01. The category sent is ML for media-library rows and for any row of a
         * recommended playlist, and CP otherwise; the quality setting and the letter D go with it.
         * Every reply, failure or null reply ends with downloadEnabled true and the progress
         * layout hidden.
         */
        protected void downloadFromSignedUrl(int position) {
            // Created on the main thread from the dialog's click, so this Handler delivers the
            // reply there.
            Handler downFileHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        String msgString = (String) msg.obj;
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            downloadEnabled = true;
                        } else {
                            try {
                                JSONObject json = new JSONObject(msgString);
                                String Status = "";
                                if (json.has("Status")) {
                                    Status = json.getString("Status");
                                    Log_D("PlayListItemActivity downFileHandler status "+Status);
                                    if (Status.equalsIgnoreCase("AD01")) {

                                        String strFileUrl = json.getString("FileUrl");
                                        Log_D("PlayListItemActivity downFileHandler strFileUrl " + strFileUrl);
                                        String mFileId = itemList.get(position).get("item_id");
                                        String mFileMediaUUID = itemList.get(position).get("media_key");
                                        HashMap hashMap = new HashMap();
                                        hashMap.put("FileID", mFileId);
                                        hashMap.put("MediaKey", mFileMediaUUID);
                                        hashMap.put("Category", itemList.get(position).get("playitem_category"));
                                        hashMap.put("FileUrl", strFileUrl);
                                        hashMap.put("Title", itemList.get(position).get("item_title"));
                                        hashMap.put("Progress", "0");
                                        hashMap.put("Position", "0");
                                        hashMap.put("Notification", "0");
                                        hashMap.put("Status", "false");
                                        // downList, downCepIdList and downTrueList grow together,
                                        // so one index names the same download in all three;
                                        // downComplete goes back to 0 for the new work.
                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<>();
                                            DownloadConstants.downList.add(hashMap);
                                            DownloadConstants.downComplete = 0;
                                            DownloadConstants.downCepIdList = new ArrayList();
                                            DownloadConstants.downCepIdList.add(mFileId);
                                            DownloadConstants.downTrueList = new ArrayList();
                                            DownloadConstants.downTrueList.add(false);
                                            Log_D("PlayListItemActivity downFileHandler creating new N21MobileAppInfo.downList " + hashMap);
                                        } else {
                                            DownloadConstants.downList.add(hashMap);
                                            DownloadConstants.downCepIdList.add(mFileId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                            Log_D("PlayListItemActivity downFileHandler adding to old N21MobileAppInfo.downList " + hashMap);
                                        }
                                        Log_D("PlayListItemActivity downFileHandler download title & Url description " + hashMap);
                                        // The new entry is last; with two queued downloads the
                                        // service is told position 1.
                                        int downPosition = DownloadConstants.downList.size() - 1;
                                        Log_D("PlayListItemActivity  N21MobileAppInfo.downList downPosition " + downPosition + " " + DownloadConstants.downList.size());
                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition);
                                        // From Android 8.0, a service started while the app may be
                                        // in the background must use startForegroundService.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }


                                        if (DownloadConstants.downList != null) {
                                            if (downloadTimer == null) {
                                                startTimer();
                                            }
                                        }
                                        // Re-renders the rows so updateDownloading shows the
                                        // animated icon for the queued item.
                                        notifyDataSetChanged();
                                    }

                                    else if (Status.equalsIgnoreCase("AD02")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    } else if (Status.equalsIgnoreCase("AD03")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    } else if (Status.equalsIgnoreCase("AD04")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    } else if (Status.equalsIgnoreCase("AD05")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    } else if (Status.equalsIgnoreCase("AD06")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    }  else if (Status.equalsIgnoreCase("AD07")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    } else if (Status.equalsIgnoreCase("AD08")) {
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                    }
                                    else{
                                        String Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                        DisplayToast(Message);
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                // Runs for every reply that parsed as JSON, whether or not it had
                                // a Status key.
                                downloadEnabled = true;
                                progressLayout.setVisibility(View.INVISIBLE);
                            } catch (JSONException e) {
                                Log_D("PlayListItemActivity downFileHandler  JSONException "+e);
                                progressLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            }


                        }
                    } catch (NullPointerException e) {

                        Log_E("PlayListItemActivity downFileHandler  NullPointerException "+e);
                        progressLayout.setVisibility(View.INVISIBLE);
                        downloadEnabled = true;
                    }


                }
            };

            Thread downFileService = new Thread() {
                public void run() {
                    String strFileUrlResponse = null;
                    MyHttpSecureConnection m = new MyHttpSecureConnection(getApplicationContext());
                    // A null category or any other exception leaves the reply null; the handler
                    // then hits a NullPointerException and resets the download state.
                    try {
                        String mApiUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String fileCategory = itemList.get(position).get("playitem_category");
                        if (fileCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                            fileCategory = "ML";
                        } else {
                            fileCategory = "CP";
                        }
                        if(playlistType.equalsIgnoreCase(AppConstants.PLAYLIST_TYPE_REC)) {
                            fileCategory = "ML";
                        }

                        String fileUuid = itemList.get(position).get("media_uuid");
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("PlayListItemActivity downFileHandler mQuality " + mQuality + " mFileMediaUUID " + fileUuid);

                        String fileType = itemList.get(position).get("file_ext");
                        strFileUrlResponse = m.getSignedUrl(mApiUrl, installationId, fileUuid, fileCategory, fileType, "D", mQuality);
                    } catch (Exception e) {

                        Log_E("PlayListItemActivity downFileHandler thread Exception " + e);
                    }

                    Message m1 = downFileHandler.obtainMessage(1, strFileUrlResponse);
                    downFileHandler.sendMessage(m1);
                }
            };
            downFileService.start();

        }

        /**
         * Confirms a download. A PDF gets an SSO signature first. Other files are looked up by
         * media key to see whether the same media is already on disk. If it is, this item is
         * recorded against the existing path with status "true" and the list is refreshed, with no
         * network use; if not, a signed URL is requested. Cancel sets downloadEnabled back to
         * true.
         */
        public void dialogMethod(int position) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(PlayListItemActivity.this);

            dialog.setTitle(getResources().getString(R.string.Download));
            dialog.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            if (itemList.get(position).get("file_ext").equalsIgnoreCase(".pdf") || itemList.get(position).get("file_ext").equalsIgnoreCase(".PDF")) {
                                DisplayToast(getResources().getString(R.string.download_notification));
                                progressLayout.setVisibility(View.VISIBLE);
                                getSSOSign(position);
                            } else {
                                // The lookup is by media key, so two items that share one media
                                // file reuse a single download.
                                DownloadMedia d = dbHelper.getDownloadsByMedia(itemList.get(position).get("media_key"));
                                int count = d.getMediaCount();
                                Log_D("dialogMethod mediaCount " + count);
                                if (count > 0) {
                                    // the media file is already downloaded, only register it for this item
                                    Downloads dfile = d.getDownload();
                                    String strDate = new SimpleDateFormat(
                                            "yyyy-MM-dd'T'HH:mm:ss").format(
                                            Calendar.getInstance().getTime());

                                    N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(),itemList.get(position).get("item_title"),
                                            itemList.get(position).get("item_id"),itemList.get(position).get("media_key"),itemList.get(position).get("playitem_category"), dfile.getDownloadPath(), strDate, "true");
                                    UpdateUIList();
                                    if(downloadEnabled == false){
                                        downloadEnabled = true;
                                    }

                                } else {
                                    DisplayToast(getResources().getString(R.string.download_notification));
                                    progressLayout.setVisibility(View.VISIBLE);
                                    downloadFromSignedUrl(position);
                                }
                            }

                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadEnabled = true;
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = dialog.create();
            alert.show();
        }

        /**
         * Fetches an SSO signature on a worker thread, stores MobAppSigID, then queues the
         * download as downloadFromSignedUrl does. Here Category is always the media-library
         * constant and FileUrl is the fixed text PdfURL.
         */
        private void getSSOSign(int position) {
            Handler ssoSignHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSign msgString " + msgString);
                        String Status = "", Message = "";
                        // The literal reply "IOException" means the network call failed; only the
                        // timeout message is shown.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {
                            JSONObject json = new JSONObject(msgString);
                            if (json.has("Status")) {
                                Status = json.getString("Status");
                                Log_D("getSSOSign status " + Status);
                                if (Status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = json.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                    String mFileId = itemList.get(position).get("item_id");

                                    HashMap hMap = new HashMap();
                                    hMap.put("FileID", mFileId);
                                    hMap.put("MediaKey", itemList.get(position).get("media_key"));
                                    hMap.put("Category", DownloadConstants.DownCategory_MediaLib);
                                    hMap.put("FileUrl", "PdfURL");
                                    hMap.put("Title", itemList.get(position).get("item_title"));
                                    hMap.put("Progress", "0");
                                    hMap.put("Position", "0");
                                    hMap.put("Notification", "0");
                                    hMap.put("Status", "false");

                                    // The same three-list alignment as in downloadFromSignedUrl:
                                    // one index names this download in every list.
                                    if (DownloadConstants.downList == null) {
                                        DownloadConstants.downList = new ArrayList();
                                        DownloadConstants.downList.add(hMap);
                                        DownloadConstants.downCepIdList = new ArrayList();
                                        DownloadConstants.downCepIdList.add(mFileId);
                                        DownloadConstants.downTrueList = new ArrayList();
                                        DownloadConstants.downTrueList.add(false);
                                        DownloadConstants.downComplete = 0;
                                        Log_E("PlayListItemActivity getSSOSign creating new HomePage.downList " + hMap);
                                    } else {
                                        DownloadConstants.downList.add(hMap);
                                        DownloadConstants.downCepIdList.add(mFileId);
                                        DownloadConstants.downTrueList.add(false);
                                        DownloadConstants.downComplete = 0;
                                        Log_E("PlayListItemActivity getSSOSign adding to old HomePage.downList " + hMap);
                                    }
                                    int downPosition = DownloadConstants.downList.size() - 1;
                                    Log_E("PlayListItemActivity getSSOSign N21MobileAppInfo.downList downPosition " + downPosition + " " + DownloadConstants.downList.size());
                                    Intent intent = new Intent(context, DownloadService.class);
                                    intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                    intent.putExtra("downList_position", downPosition);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }

                                    if (DownloadConstants.downList != null) {
                                        if (downloadTimer == null) {
                                            startTimer();
                                        }
                                    }

                                    notifyDataSetChanged();
                                }

                                else if (Status.equalsIgnoreCase("AE02")) {
                                    Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                    DisplayToast(Message);
                                } else if (Status.equalsIgnoreCase("AE03")) {
                                    Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                    DisplayToast(Message);
                                } else if (Status.equalsIgnoreCase("AE04")) {
                                    Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                    DisplayToast(Message);
                                }
                                else{
                                    Message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", Status);
                                    DisplayToast(Message);
                                    dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                }
                            }


                        }
                        downloadEnabled = true;
                        // Re-enables downloads on every handled reply, and also on an exception.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                        Log_E("getSSOSign Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                        downloadEnabled = true;
                    }
                }
            };
            Thread ssoSignService = new Thread() {
                public void run() {
                    String msSSOSignResponse = null;
                    MyHttpSecureConnection m = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mApiUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        msSSOSignResponse = m.getSSOSign(mApiUrl, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message m1 = ssoSignHandler.obtainMessage(1, msSSOSignResponse);
                    ssoSignHandler.sendMessage(m1);
                }
            };
            ssoSignService.start();

        }

        /**
         * Shows the animated icon for a row that is downloading and records it for the timer. It
         * acts only while the download service runs and the shared list exists. The row must match
         * both the item id and the queued entry's Category, so the same id in another category
         * keeps the static icon. The id is added to the tracking lists once, and polling starts if
         * no timer runs.
         */
        private void updateDownloading(String mFileId, int pos, ImageView downloadImageView) {
            String mDownCategory = itemList.get(pos).get("playitem_category");
            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if (downloadServiceRunning) {
                if (DownloadConstants.downList != null) {
                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(mFileId);

                    Log.i(TAG, "PlayListItemActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList + " mDownCategory " + mDownCategory);
                    if (currentDownPos != -1) {
                        if (mDownCategory.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {
                            Log.i(TAG, "PlayListItemActivity updateDownloading match currentDownPos position " + pos);
                            downloadImageView.setImageResource(android.R.color.transparent);
                            downloadImageView.setBackgroundResource(R.drawable.download_animation_list);
                            // Get the background, which has been compiled to an AnimationDrawable object.
                            AnimationDrawable downLoadAnimation = (AnimationDrawable) downloadImageView.getBackground();
                            // Start the animation (looped playback by default).
                            downLoadAnimation.start();
                            // Held while the timer task may be reading or removing entries;
                            // whether or not the lists are empty, the id is added only when
                            // absent.
                            synchronized (downloadingIds) {
                            if (downloadingIds.size() > 0) {
                                int downExistPos = downloadingIds.indexOf(mFileId);
                                if (downExistPos == -1) {
                                    HashMap hMap = new HashMap();
                                    hMap.put("id", mFileId);
                                    hMap.put("status", "false");
                                    hMap.put("cancel", "false");
                                    downloadingMaps.add(hMap);
                                    downloadingIds.add(mFileId);
                                    Log.i(TAG, "PlayListItemActivity updateDownloading adding to arrDownloadingID at position " + pos + " as more" + " downExistPos " + downExistPos + " arr sizes " + downloadingMaps.size() + " " + downloadingIds.size());
                                }
                            } else {//first one
                                HashMap hMap = new HashMap();
                                hMap.put("id", mFileId);
                                hMap.put("status", "false");
                                hMap.put("cancel", "false");
                                downloadingMaps.add(hMap);
                                downloadingIds.add(mFileId);
                                Log.i(TAG, "PlayListItemActivity updateDownloading adding to arrDownloadingID at position " + pos + " as first ");
                            }
                            }
                            if (downloadTimer == null) {
                                startTimer();
                            }
                        } else {//not matched category
                            Log_E("PlayListItemActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
                            downloadImageView.setImageResource(R.drawable.list_download);
                            downloadImageView.setBackgroundResource(0);
                        }

                    } else {//not matched file id
                        Log_D("PlayListItemActivity updateDownloading not matched currentDownPos" + " at position " + pos);
                        Log_D("PlayListItemActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
                        downloadImageView.setImageResource(R.drawable.list_download);
                        downloadImageView.setBackgroundResource(0);

                    }

                }
            }
        }

        /**
         * Dispatches on the row's category; a row of any other category leaves both icons as they
         * are.
         */
        private void updateDownloads(String mItemId, int position, ImageView downloadImageView, ImageView tickImage, String mPlaylistType) {
            String mCategory = itemList.get(position).get("playitem_category");
            if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                updateDownloadsML(mItemId, position, downloadImageView, tickImage);
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                updateDownloadsCep(mItemId, position, downloadImageView, tickImage);
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                updateDownloadsMemCep(mItemId, position, downloadImageView, tickImage);
            }
        }

        /**
         * A downloaded row gets a copy of its map with the local path added, and that copy
         * replaces the row in itemList. The copy starts from all of the row's keys, so "bought",
         * "available_mem" and the expiry date are kept.
         */
        private void updateDownloadsCep(String mItemId, int position, ImageView downloadImageView, ImageView tickImage) {
            // With no CEP downloads at all, neither branch runs, so the tick and download icons
            // keep the state the reused row view had.
            if (cepDownloadIds.size() > 0) {
                int tempPos = cepDownloadIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_E("PlayListItemActivity updateDownloads matched at array " + tempPos + " position " + position + " value " + (String) cepDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);
                    File mediaFile = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "PlayListItemActivity updateDownloads mMediaFilePath  " + mediaFile.toString() + "/" + ((Downloads) cepDownloadList.get(tempPos)).getDownloadPath());
                    HashMap item = new HashMap(itemList.get(position));
                    item.put("playitem_id", itemList.get(position).get("playitem_id"));
                    item.put("playlist_id", itemList.get(position).get("playlist_id"));
                    item.put("playitem_category", itemList.get(position).get("playitem_category"));
                    item.put("date_added", itemList.get(position).get("date_added"));
                    item.put("item_id", itemList.get(position).get("item_id"));
                    item.put("media_key", itemList.get(position).get("media_key"));
                    item.put("file_ext", itemList.get(position).get("file_ext"));
                    item.put("media_cat_id", itemList.get(position).get("media_cat_id"));
                    item.put("item_title", itemList.get(position).get("item_title"));
                    item.put("credits", itemList.get(position).get("credits"));
                    item.put("media_uuid", itemList.get(position).get("media_uuid"));

                    item.put("bio_id", itemList.get(position).get("bio_id"));
                    item.put("bio_name", itemList.get(position).get("bio_name"));

                    item.put("ml_img_url", itemList.get(position).get("ml_img_url"));
                    item.put("last_updated", itemList.get(position).get("last_updated"));
                    item.put("date_created", itemList.get(position).get("date_created"));
                    item.put("duration", itemList.get(position).get("duration"));
                    // The local path is the media folder, then "/", then the stored relative
                    // download path.
                    item.put(AppConstants.DownFilePath, mediaFile.toString() + "/" + ((Downloads) cepDownloadList.get(tempPos)).getDownloadPath());
                    // itemList is the activity's playItemList, so the replacement lasts through
                    // later sorts until the next reload, and callItemDetails reads the path from
                    // it.
                    itemList.set(position, item);
                    Log.i(TAG, "PlayListItemActivity updateDownloads match and updated arrlist value " + String.valueOf(itemList.get(position)));
                    tickImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(tickImage,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    // Removes the double tap action.
                                    info.removeAction
                                            (AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    // Sets the view to not be clickable.
                                    info.setClickable(false);
                                }
                            });
                    // INVISIBLE keeps the icon's space. checkOnlinePlayer and callPdfPlayer read
                    // this visibility to tell a downloaded row from one that needs a network.
                    downloadImageView.setVisibility(View.INVISIBLE);
                } else {
                    tickImage.setVisibility(View.INVISIBLE);
                    downloadImageView.setVisibility(View.VISIBLE);

                }
            }
        }

        /**
         * Media-library form of updateDownloadsCep, reading mlDownloadIds and mlDownloadList.
         */
        private void updateDownloadsML(String mItemId, int position, ImageView downloadImageView, ImageView tickImage) {
            if (mlDownloadIds.size() > 0) {
                int tempPos = mlDownloadIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_E("PlayListItemActivity updateDownloads matched at array " + tempPos + " position " + position + " value " + (String) mlDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);

                    File mediaFile = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "PlayListItemActivity updateDownloads mMediaFilePath  " + mediaFile.toString() + "/" + ((Downloads) mlDownloadList.get(tempPos)).getDownloadPath());
                    HashMap item = new HashMap(itemList.get(position));
                    item.put("playitem_id", itemList.get(position).get("playitem_id"));
                    item.put("playlist_id", itemList.get(position).get("playlist_id"));
                    item.put("playitem_category", itemList.get(position).get("playitem_category"));
                    item.put("date_added", itemList.get(position).get("date_added"));
                    item.put("item_id", itemList.get(position).get("item_id"));
                    item.put("media_key", itemList.get(position).get("media_key"));
                    item.put("file_ext", itemList.get(position).get("file_ext"));
                    item.put("media_cat_id", itemList.get(position).get("media_cat_id"));
                    item.put("item_title", itemList.get(position).get("item_title"));
                    item.put("credits", itemList.get(position).get("credits"));
                    item.put("media_uuid", itemList.get(position).get("media_uuid"));

                    item.put("bio_id", itemList.get(position).get("bio_id"));
                    item.put("bio_name", itemList.get(position).get("bio_name"));

                    item.put("ml_img_url", itemList.get(position).get("ml_img_url"));
                    item.put("last_updated", itemList.get(position).get("last_updated"));
                    item.put("date_created", itemList.get(position).get("date_created"));
                    item.put("duration", itemList.get(position).get("duration"));
                    item.put(AppConstants.DownFilePath, mediaFile.toString() + "/" + ((Downloads) mlDownloadList.get(tempPos)).getDownloadPath());
                    itemList.set(position, item);


                    Log.i(TAG, "PlayListItemActivity updateDownloads match and updated arrlist value " + String.valueOf(itemList.get(position)));
                    tickImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(tickImage,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    // Removes the double tap action.
                                    info.removeAction
                                            (AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    // Sets the view to not be clickable.
                                    info.setClickable(false);
                                }
                            });
                    downloadImageView.setVisibility(View.INVISIBLE);

                } else {
                    tickImage.setVisibility(View.INVISIBLE);
                    downloadImageView.setVisibility(View.VISIBLE);

                }
            }
        }

        /**
         * MEMCEP form of updateDownloadsCep, reading memCepDownloadIds and memCepDownloadList.
         */
        private void updateDownloadsMemCep(String mItemId, int position, ImageView downloadImageView, ImageView tickImage) {
            if (memCepDownloadIds.size() > 0) {
                int tempPos = memCepDownloadIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_E("PlayListItemActivity updateDownloads matched at array " + tempPos + " position " + position + " value " + (String) memCepDownloadIds.get(tempPos) + " mItemIdTemp " + mItemId);

                    File mediaFile = AppFolders.getMediaFolder(context);
                    Log.i(TAG, "PlayListItemActivity updateDownloads mMediaFilePath  " + mediaFile.toString() + "/" + ((Downloads) memCepDownloadList.get(tempPos)).getDownloadPath());
                    HashMap item = new HashMap(itemList.get(position));
                    item.put("playitem_id", itemList.get(position).get("playitem_id"));
                    item.put("playlist_id", itemList.get(position).get("playlist_id"));
                    item.put("playitem_category", itemList.get(position).get("playitem_category"));
                    item.put("date_added", itemList.get(position).get("date_added"));
                    item.put("item_id", itemList.get(position).get("item_id"));
                    item.put("media_key", itemList.get(position).get("media_key"));
                    item.put("file_ext", itemList.get(position).get("file_ext"));
                    item.put("media_cat_id", itemList.get(position).get("media_cat_id"));
                    item.put("item_title", itemList.get(position).get("item_title"));
                    item.put("credits", itemList.get(position).get("credits"));
                    item.put("media_uuid", itemList.get(position).get("media_uuid"));

                    item.put("bio_id", itemList.get(position).get("bio_id"));
                    item.put("bio_name", itemList.get(position).get("bio_name"));

                    item.put("ml_img_url", itemList.get(position).get("ml_img_url"));
                    item.put("last_updated", itemList.get(position).get("last_updated"));
                    item.put("date_created", itemList.get(position).get("date_created"));
                    item.put("duration", itemList.get(position).get("duration"));
                    item.put(AppConstants.DownFilePath, mediaFile.toString() + "/" + ((Downloads) memCepDownloadList.get(tempPos)).getDownloadPath());
                    itemList.set(position, item);
                    Log.i(TAG, "PlayListItemActivity updateDownloads match and updated arrlist value " + String.valueOf(itemList.get(position)));
                    tickImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(tickImage,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    // Removes the double tap action.
                                    info.removeAction
                                            (AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    // Sets the view to not be clickable.
                                    info.setClickable(false);
                                }
                            });
                    downloadImageView.setVisibility(View.INVISIBLE);
                } else {
                    tickImage.setVisibility(View.INVISIBLE);
                    downloadImageView.setVisibility(View.VISIBLE);

                }
            }
        }

        /**
         * Shows the active playlist icon when the row's id is in its category's playlist id list
         * and the plain icon otherwise; an empty list leaves the icon unchanged.
         */
        private void updatePlaylist(String mItemId, ImageView imageView, int position) {
            String mCategory = itemList.get(position).get("playitem_category");
            Log_D("updatePlaylist COL_PLAY_CATEGORY " + mCategory + " position " + position + " mItemIdTemp " + mItemId);
            if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                if (mlPlayItemIds.size() > 0) {
                    int tempPos = mlPlayItemIds.indexOf(mItemId);
                    if (tempPos != -1) {
                        Log_D("updatePlaylist matched playlist Pos " + tempPos + " value " + (String) mlPlayItemIds.get(tempPos) + " mItemIdTemp " + mItemId);
                        imageView.setImageResource(R.drawable.list_playlist_active);
                    } else {
                        Log_D("updatePlaylist not matched playlist Pos " + tempPos + " mItemIdTemp " + mItemId);
                        imageView.setImageResource(R.drawable.list_playlist);
                    }
                }
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                updatePlaylistCep(mItemId, imageView, position);
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                updatePlaylistMemCep(mItemId, imageView, position);
            }
        }

        private void updatePlaylistCep(String mItemId, ImageView imageView, int position) {
            if (cepPlayItemIds.size() > 0) {
                int tempPos = cepPlayItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_D("updatePlaylistCep matched playlist Pos " + tempPos + " value " + (String) cepPlayItemIds.get(tempPos));
                    imageView.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylistCep not matched playlist Pos " + tempPos);
                    imageView.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updatePlaylistMemCep(String mItemId, ImageView imageView, int position) {
            if (memCepPlayItemIds.size() > 0) {
                int tempPos = memCepPlayItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_D("updatePlaylistMemCep matched playlist Pos " + tempPos + " value " + (String) memCepPlayItemIds.get(tempPos));
                    imageView.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylistMemCep not matched playlist Pos " + tempPos);
                    imageView.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        /**
         * Builds the thumbnail URL from counUrl and the row's image URL, media key, extension and
         * last_updated, so a changed last_updated value gives a new URL. Glide caches both the
         * source and the resized image on disk, shows the placeholder while loading, and fits the
         * image within 500 by 500 pixels.
         */
        private void updateThumbnail(ImageView thumbnail, int position) {
            String url = N21MobileAppInfo.getThumbnailUrl(counUrl, itemList.get(position).get("ml_img_url"), itemList.get(position).get("media_key"),
                    itemList.get(position).get("file_ext"), itemList.get(position).get("last_updated"));
            Glide
                    .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail).fitCenter().override(500, 500)
                    .into(thumbnail);
        }

        /**
         * Fills a row's text and badges from its map. An expiry more than 1 day away shows the
         * grey days text, 1 and 0 show the red tomorrow and today texts, and a negative count,
         * -100000 or no date shows nothing. Media-library rows show the free label when not bought
         * and credits are "0", and the new badge when dateDifference is at most 15; CEP rows show
         * neither. The exclusive badge needs memId to equal the row's available_mem, ignoring
         * case, and the share icon needs the item id in itemIds.
         */
        private void updateViews(HashMap<String, String> hashMap, TextView titleView,
                                 TextView freeView, TextView authorView,
                                 TextView durationView, ImageView mediaFlagImage, ImageView newImage, ImageView downloadImage,
                                 ImageView playlistImage, int position, TextView expiresView, ImageView exclusiveImage, ImageView playImage, ImageView shareImage) {
            if (hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE) != null && (hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE).length() > 0)) {
                String strExpiryDate = hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE);
                long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(strExpiryDate);
                if(mDaysCount != -100000) {
                    if (mDaysCount > 1) {
                        // Example: a count of 5 replaces {{4}} with 5.
                        String mDaysText = getResources().getString(R.string.expires_in).replace("{{4}}", "" + mDaysCount);
                        expiresView.setTextColor(getResources().getColor(R.color.text_grey));
                        expiresView.setText(mDaysText);
                    } else if (mDaysCount == 1) {
                        String mDaysText = getResources().getString(R.string.expires_tomorrow).replace("{{2}}", "" + mDaysCount);
                        expiresView.setTextColor(getResources().getColor(R.color.red_free));
                        expiresView.setText(mDaysText);
                    } else if (mDaysCount == 0) {
                        expiresView.setTextColor(getResources().getColor(R.color.red_free));
                        expiresView.setText(getResources().getString(R.string.expires_today));
                    } else {
                        expiresView.setText("");
                    }
                } else {
                    expiresView.setText("");
                }
            } else {
                expiresView.setText("");
            }

            titleView.setText(hashMap.get("item_title"));
            durationView.setText(hashMap.get("duration"));
            String fileType = hashMap.get("file_ext");
            String credits = hashMap.get("credits");
            Log_D("updateViews position " + position + " hMap " + hashMap);

            if (hashMap.get("bio_name") != null && hashMap.get("bio_name").length() > 0) {
                SpannableString content = new SpannableString(hashMap.get("bio_name"));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                authorView.setText(content);
            }

            // The flag is made focusable so accessibility services can stop on it and read its
            // content description, while the delegate removes the click action so it is not
            // offered as tappable.
            mediaFlagImage.setClickable(true);
            mediaFlagImage.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mediaFlagImage,
                    new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host,
                                                                      AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            // Removes the double tap action.
                            info.removeAction
                                    (AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            // Sets the view to not be clickable.
                            info.setClickable(false);
                        }
                    });
            if (fileType.equalsIgnoreCase(".mp4") || fileType.equalsIgnoreCase(".MP4")) {
                mediaFlagImage.setImageResource(R.drawable.list_flag_video);
                mediaFlagImage.setContentDescription(getResources().getString(R.string.video));
            } else if (fileType.equalsIgnoreCase(".mp3") || fileType.equalsIgnoreCase(".MP3")) {
                mediaFlagImage.setImageResource(R.drawable.list_flag_audio);
                mediaFlagImage.setContentDescription(getResources().getString(R.string.audio));
            } else {
                mediaFlagImage.setImageResource(R.drawable.list_flag_pdf);
                mediaFlagImage.setContentDescription(getResources().getString(R.string.pdf));
                playImage.setImageResource(R.drawable.list_pdf);
            }
            if (hashMap.get("playitem_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                String strBought = hashMap.get("bought");
                if (strBought != null && strBought.equalsIgnoreCase("Y")) {
                    freeView.setVisibility(View.GONE);
                } else {
                    if (credits != null && credits.equalsIgnoreCase("0")) {

                        freeView.setVisibility(View.VISIBLE);
                    } else {
                        freeView.setVisibility(View.GONE);
                    }
                }
                if (hashMap.get("date_created") != null && hashMap.get("date_created").length() > 0
                        && !hashMap.get("date_created").equalsIgnoreCase("null")) {
                    // dateDifference returns -1 for today, a future date or a parse failure, and
                    // -1 is at most 15, so those rows show the badge too. Example: 10 days shows
                    // it, and 16 does not.
                    long mDateDiff = dateDifference(hashMap.get("date_created"));

                    if (mDateDiff <= 15) {
                        newImage.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(newImage,
                                new AccessibilityDelegateCompat() {
                                    @Override
                                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                                  AccessibilityNodeInfoCompat info) {
                                        super.onInitializeAccessibilityNodeInfo(host, info);
                                        // Removes the double tap action.
                                        info.removeAction
                                                (AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                        // Sets the view to not be clickable.
                                        info.setClickable(false);
                                    }
                                });
                    } else {
                        newImage.setVisibility(View.GONE);

                    }
                } else {
                    newImage.setVisibility(View.GONE);
                }
            } else {//cep
                freeView.setVisibility(View.GONE);
                newImage.setVisibility(View.GONE);
            }
            // Both values must pass CheckValues.checkNull, otherwise the badge is hidden.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(hashMap.get("available_mem"))) {
                if (memId.equalsIgnoreCase(hashMap.get("available_mem"))) {
                    exclusiveImage.setVisibility(View.VISIBLE);
                } else {
                    exclusiveImage.setVisibility(View.GONE);
                }
            } else {
                exclusiveImage.setVisibility(View.GONE);
            }
            exclusiveImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });

            final String mItemId = hashMap.get("item_id");
            Log_D("PlayItemAdapter mItemId " + mItemId);
            if (CheckValues.checkNull(mItemId)) {
                // Rows whose id is not in the media-share list hide the icon; when the id fails
                // CheckValues.checkNull, the visibility is not changed.
                int pos = itemIds.indexOf(mItemId);
                if (pos == -1) {
                    shareImage.setVisibility(View.GONE);
                } else {
                    shareImage.setVisibility(View.VISIBLE);
                }
            }
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the share screen with the MediaItem loaded by id, only when online;
                    // any exception is logged.
                    try {
                        if (isOnline()) {
                            MediaItem oMediaItem = dbHelper.getMediaItemById(mItemId);
                            Intent shareintent = new Intent(getApplicationContext(), MsShareActivity.class);
                            shareintent.putExtra("ItemDetail", oMediaItem);
                            startActivity(shareintent);
                        } else {
                            DisplayToast(context.getResources().getString(R.string.check_internet));
                        }

                    } catch (Exception e) {
                        Log_E("initializeControls ivShare onClick Exception " + e);
                    }
                }
            });
        }

        // Toggle on click
        public boolean toggle(CheckedTextView chktxt) {
            boolean bVal = false;
            if (chktxt.isChecked()) {
                chktxt.setChecked(false);
                bVal = false;
            } else {
                chktxt.setChecked(true);
                bVal = true;
            }

            return bVal;
        }

        /**
         * Caches the row's view lookups so reused rows skip findViewById.
         */
        private class ViewHolder {
            RelativeLayout descLayout, itemLayout, whiteLayout, creditsLayout, menuLayout;
            TextView titleView, authorView, durationView;
            TextView freeView, descView;
            TextView expiresView, spaceBottomView, creditsView;
            ImageView newImage, mediaImage, playImage, mediaFlagImage, playlistImage, downloadImage, tickImage, exclusiveImage, shareImage;

        }

    }




}
