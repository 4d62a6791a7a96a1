/*
 * Lists downloaded items in a CEP tab and a media-library tab by matching download-table rows to
 * files found in the app's media folder. Rows whose file exists can be played, opened or deleted,
 * and media-library rows without one offer a download. A download fetches a signed URL on a worker
 * thread, appends the job to the shared DownloadConstants lists and starts DownloadService. A
 * Timer then polls those lists each second and posts list rebuilds to the main thread. The list is
 * sorted by one of eight modes held statically and in preferences, and DownloadAdapter renders
 * rows and handles playlists.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.weltaren.activity.HomeActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadItemList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadsActivity extends Activity implements Toolbar.OnMenuItemClickListener {
    /**
     * Replaced by UpdateAdapterList on every list rebuild, so code must read this field again
     * rather than keep an older adapter. The playlist dialogs call notifyDataSetChanged on
     * whatever adapter it holds at that moment.
     */
    DownloadAdapter adapter;
    /**
     * Parallel lists filled by loadDownloadItems: entry k of dbPathList is the stored file name of
     * the download row at index k of dbDownloadItems, and both tab builders read the two lists
     * with the same k.
     */
    ArrayList dbDownloadItems, dbPathList;
    Context appContext;
    DatabaseHelper dbHelper;
    /**
     * Latest listing of the media folder. It is null when the folder is missing or unreadable, and
     * in that case neither tab builder rebuilds its rows.
     */
    File[] mediaFiles;
    ListView downloadListView;
    ProgressDialog progressDialog;
    RelativeLayout cepTab, mediaLibTab, progressLayout;
    View audioShortcutFooter;
    TextView cepLabel, mediaLibLabel, noDataText;
    Toolbar toolbar;
    /**
     * Set only by updateDays from the profile's expiry date. Both stay null when that date is
     * absent or fails to parse, and the media-library tab click then reloads on every tap.
     */
    Date todayDate, expiryDate;
    MovableImageView audioShortcutImage;
    SharedPreferences prefs;

    private static final String LOGTAG = "MyDownloadsActivity ";
    private static final String TAG = "N21Mobile";

    /**
     * Static, so it outlives a single activity instance. Each tab build replaces it with a new
     * list, and DownloadAdapter keeps a reference to the list it was built with, so sorting this
     * list in place also reorders that adapter's rows.
     */
    static ArrayList displayedItems = new ArrayList();
    String languageCode = "", countryCode = "", installationId = "", counUrl = "", lastSyncDate = "", memId = "";
    /**
     * Rebuilt on every tab build: mediaFilePaths holds each file's full path and mediaFileNames
     * the bare name at the same index, so an index found by name lookup also locates the full
     * path.
     */
    ArrayList mediaFilePaths = new ArrayList(), mediaFileNames = new ArrayList();
    /**
     * Per-category row counts from the download table. loadInitialFiles opens the media-library
     * tab only when mediaCount is strictly larger than cepCount.
     */
    int cepCount = 0, mediaCount = 0;
    /**
     * showingCep records the selected tab and decides what refreshListForCurrentTab rebuilds.
     * itemDeleted is raised by a successful delete so the next loadInitialFiles keeps the current
     * tab, and that call clears it again.
     */
    boolean showingCep = true, fromNotification = false, itemDeleted = false;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. The timer thread sends its refreshes through it because views may only be changed on
     * that thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Belongs to this instance. A null value means no poll is running, and startTimer
     * and updateDownloading only start one when it is null. The timer task sets it back to null
     * once polling stops.
     */
    Timer refreshTimer = null;
    private static final String TAG_TIMER = "timer";

    /**
     * A row with no bio_name sorts as if its speaker name were empty.
     */
    public Comparator<HashMap<String, String>> SortBySpeaker = new Comparator<HashMap<String, String>>() {
        @Override
        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            String firstName = first.get("bio_name") == null ? "" : first.get("bio_name");
            String secondName = second.get("bio_name") == null ? "" : second.get("bio_name");
            // String.compareTo orders by character code, so upper case sorts before lower case: a
            // speaker starting with "Z" (code 90) comes before one starting with "a" (code 97).
            return firstName.compareTo(secondName);
        }
    };

    /**
     * Throws NullPointerException on a missing item_title.
     */
    public Comparator<HashMap<String, String>> SortByTitle = new Comparator<HashMap<String, String>>() {
        @Override
        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            // Uses the same case-sensitive ordering as the speaker sort, so a title starting with
            // "Z" sorts ahead of one starting with "a".
            return first.get("item_title").compareTo(second.get("item_title"));
        }
    };

    /**
     * Posted to the main thread by the timer whenever a download completes or is cancelled. It
     * rereads the table and rescans the media folder without changing the selected tab.
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            try  {
                // Lists the folder directly instead of going through loadInitialFiles, so the tab
                // choice is untouched and the playlist data is not reloaded on these frequent
                // refreshes.
                mediaFiles = AppFolders.getMediaFolder(getApplicationContext()).listFiles();
                loadDownloadItems();
                // Rebuilds displayedItems for the selected tab against the new listing. A file
                // that just finished now matches its table row and gets a full path, so its row
                // swaps the download button for delete and allows play.
                refreshListForCurrentTab();
                UpdateAdapterList();
                // The adapter notified here is the new one that UpdateAdapterList just bound. A
                // NullPointerException anywhere in these steps ends the refresh without any log.
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) { }
        }
    };

    /**
     * playLists and playListNames come from getPlayListValues. The three id lists hold, per
     * download category, the item ids that appear in some playlist, and decide whether a row's
     * playlist icon is drawn as active. DialogPlaylist and ItemsMediaAdapter write check flags
     * into playLists in place.
     */
    List playLists = new ArrayList<>(), playListNames = new ArrayList<>(), cepPlayItemIds = new ArrayList(),
            memCepPlayItemIds = new ArrayList(), mediaPlayItemIds = new ArrayList();
    /**
     * The playlist picker shown by DialogPlaylist, kept so that its buttons and its add icon can
     * cancel it.
     */
    AlertDialog playlistDialog = null;

    /**
     * Guard against a second download request. It is cleared when the confirm dialog opens and set
     * again when the user cancels that dialog or when the signed-URL response has been handled, so
     * download clicks in between do nothing.
     */
    boolean downloadEnabled = true;
    /**
     * Parallel lists of the downloads this screen watches, appended by updateDownloading and read
     * by the timer. Each map holds the id plus "status" and "cancel" as "true" or "false" strings,
     * which let the timer react to a completion or a cancel only once.
     */
    ArrayList downloadingMaps = new ArrayList();
    ArrayList downloadingIds = new ArrayList();
    /**
     * Result of the most recent isDownloadServiceRunning check, taken whenever a row without a
     * file is drawn.
     */
    boolean downloadServiceRunning = false;

    /**
     * False from onPause until onRestart or the next onResume. onResume recomputes the audio
     * shortcut only when it finds this false, and animReceiver ignores broadcasts while it is
     * false.
     */
    boolean activityResumed = false;

    /**
     * Posted once when the timer stops. It rescans the media folder through loadInitialFiles, so
     * newly finished files get their fullpath.
     */
    final Runnable lastRefreshRunnable = new Runnable() {
        public void run() {
            try {
                // loadInitialFiles rereads the table and the folder and may switch tabs according
                // to the row counts. The next line then rebuilds whichever tab ended up selected.
                loadInitialFiles();
                refreshListForCurrentTab();
                UpdateAdapterList();
                adapter.notifyDataSetChanged();
                downloadListView.setAdapter(adapter);
            } catch (NullPointerException e) { }
        }
    };

    static int downloadSortMode = 2; // default sort is descending order of download date

    /**
     * Binds a new adapter over displayedItems, the same list object rather than a copy. It shows
     * the no-data text exactly when that list is empty.
     */
    private void UpdateAdapterList(){
        adapter = new DownloadAdapter(getApplicationContext(), displayedItems);
        adapter.notifyDataSetChanged();
        downloadListView.setAdapter(adapter);
        if (displayedItems.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void UpdateUIList() { // method used for updating UI list.
        // Called from the timer thread; posting moves the whole rebuild onto the main thread.
        mainHandler.post(refreshRunnable);
    }

    private void UpdateUIListLast() { // method used for updating UI list.
        // Goes through loadInitialFiles rather than a plain rescan, so the final rebuild also
        // reloads playlist data and chooses the tab by counts again.
        mainHandler.post(lastRefreshRunnable);
    }

    public void DisplayToast(String msg) {
        // Any exception while showing the toast is swallowed, so a message can be lost without
        // trace.
        try {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) { }
    }

    public void Log_D(String strMessage) {
        // Both log helpers prefix the message with LOGTAG and log it under TAG.
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strMessage);
    }

    public void Log_E(String strMessage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookup, preference loading and the first list build happen inside
        // initializeControls, which must finish before any lifecycle callback touches the views.
        initializeControls();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    // method used for navigating back.
    private void backMethod() {
        // Opened from the notification panel, the activity may be the only screen in its task.
        // HomeActivity is started first when isHomeInStack is false, so going back lands on the
        // home screen instead of leaving the app.
        if (fromNotification) {
            Log_D("isHomeInStack " + HomeActivity.isHomeInStack);
            if (! HomeActivity.isHomeInStack) {
                Intent intent = new Intent(MyDownloadsActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }
        // Runs on both paths, after HomeActivity has been started when that was needed.
        finish();
    }

    /**
     * Checks for network connectivity
     * @return whether a network connection is available
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Treats a network that is still connecting as online, and returns false when there is no
        // active network at all.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // method used for updating downloading filter.
    private void changeDownloadFilter(int intSort) {
        Log_E("MyDownloadsActivity  changeDownloadFilter as "+ intSort);

        // The static field changes the mode for every instance at once. commit writes the
        // preference synchronously, so initializeSharedPref finds it on the next launch.
        downloadSortMode = intSort;
        Context appContext = getApplicationContext();
        prefs = appContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Download_Sort" , intSort);
        editor.commit();

    }

    // reads the download table entries and their counts per category
    protected void loadDownloadItems() {
        // One call returns the rows, their file names and the per-category counts, so the four
        // fields set here are consistent with one another.
        DownloadItemList downloadItemList = N21MobileAppInfo.getDownloadItemList(getApplicationContext());
        dbDownloadItems = downloadItemList.getDownloadList();
        dbPathList = downloadItemList.getPathList();
        cepCount = downloadItemList.getCepCount();
        mediaCount = downloadItemList.getMediaCount();
    }

    public void loadInitialFiles() {
        dbDownloadItems = new ArrayList<>();
        dbPathList = new ArrayList<>();
        displayedItems = new ArrayList<>();
        // Order matters: the table is read first, then playlist data and playlist item ids, so
        // rows drawn by the tab build below already have current playlist icons.
        loadDownloadItems();
        getPlayListValues();
        getPlayItemIds();
        Log_D("MyDownloadsActivity loadInitailFiles cepcount " + cepCount + " mediaCount " + mediaCount);
        File mediaFolder = AppFolders.getMediaFolder(getApplicationContext());
        Log_D("MyDownloadsActivity loadInitailFiles " + mediaFolder.toString());
        // listFiles() returns null when the folder is missing or cannot be read. The show*List
        // methods then skip the rebuild.
        mediaFiles = mediaFolder.listFiles();
        Log_D("MyDownloadsActivity loadInitailFiles table data " + dbDownloadItems.size() + " " + dbDownloadItems);
        Log_D("MyDownloadsActivity loadInitailFiles deleted " + itemDeleted);
        // after a delete the current tab is refreshed by the caller
        if (!itemDeleted) {
            // Chooses the tab by counts. For example, 2 CEP rows and 5 media-library rows open the
            // media-library tab, while equal counts such as 3 and 3 open the CEP tab. The counts
            // do not look at whether the files exist.
            if (mediaCount > cepCount) {
                showMediaLibList();
            } else {
                showCepList();
            }
        }
        // Cleared on every call, so the flag suppresses the tab choice of only the one reload that
        // follows a delete.
        itemDeleted = false;
    }

    /**
     * Shows the downloaded media library items
     */
    protected void showMediaLibList(){
        // Tab colours are swapped before the data is built, so the tab looks selected even when
        // the folder is missing and no rows are rebuilt.
        showingCep = false;
        cepTab.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
        cepLabel.setTextColor(getResources().getColor(R.color.text_blue));
        mediaLibTab.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        mediaLibLabel.setTextColor(getResources().getColor(R.color.white));

        // A new list is assigned rather than the old one cleared, so the adapter bound earlier
        // keeps showing the old rows until UpdateAdapterList binds one over this list.
        displayedItems = new ArrayList<HashMap<String, String>>();
        mediaFilePaths = new ArrayList();
        mediaFileNames = new ArrayList();

        // A missing folder skips the rebuild completely. The list view then keeps its previous
        // adapter and only the no-data text is shown.
        if (mediaFiles != null) {
            // Concatenating a File with "" yields its path string, since File.toString returns
            // getPath.
            for(int i = 0; i < mediaFiles.length; i++) {
                Log_D("MyDownloadsActivity displayMediaLib click  file list "+ i +" "+ mediaFiles[i]);
                // mediaFilePaths and mediaFileNames are parallel lists. The index found in the names
                // list is used to fetch the full path.
                mediaFilePaths.add(mediaFiles[i] + "");
            }
            for (int j = 0; j < mediaFilePaths.size(); j++) {
                // Only the last path segment is kept, because the table stores bare file names.
                File myFile = new File(mediaFilePaths.get(j) + "");
                String fileName = myFile.getName();
                mediaFileNames.add(fileName);
            }
            Log_D("MyDownloadsActivity displayMediaLib fileListVal "+ mediaFilePaths.size() +" ListNames "+ mediaFileNames.size());

            // Every table row is visited, whatever its category. dbDownloadItems must hold at
            // least as many rows as dbPathList and in the same order, because both are read at
            // index k.
            for (int k = 0;k < dbPathList.size(); k++){
                //// set data in array object

                HashMap<String, String> dbItemMap = new HashMap<String, String>();
                dbItemMap.put("download_id", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_id"));
                dbItemMap.put("download_item_id", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_item_id"));
                dbItemMap.put("download_category", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category"));
                dbItemMap.put("download_path", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_path"));
                dbItemMap.put("date_added", ((HashMap<String, String>)dbDownloadItems.get(k)).get("date_added"));
                dbItemMap.put("download_status", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_status"));
                dbItemMap.put("media_key", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_key")));
                dbItemMap.put("media_uuid", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_uuid")));
                dbItemMap.put("file_ext", (((HashMap<String, String>)dbDownloadItems.get(k)).get("file_ext")));
                dbItemMap.put("media_cat_id", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_cat_id")));
                dbItemMap.put("item_title", (((HashMap<String, String>)dbDownloadItems.get(k)).get("item_title")));
                dbItemMap.put("bio_id", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bio_id")));
                dbItemMap.put("bio_name", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bio_name")));

                dbItemMap.put("ml_img_url", (((HashMap<String, String>)dbDownloadItems.get(k)).get("ml_img_url")));
                dbItemMap.put("last_updated", (((HashMap<String, String>)dbDownloadItems.get(k)).get("last_updated")));
                dbItemMap.put("date_created", (((HashMap<String, String>)dbDownloadItems.get(k)).get("date_created")));
                dbItemMap.put("duration", (((HashMap<String, String>)dbDownloadItems.get(k)).get("duration")));
                dbItemMap.put("credits", (((HashMap<String, String>)dbDownloadItems.get(k)).get("credits")));
                dbItemMap.put("bought", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bought")));
                // The two media-library expiry and license columns and available_mem are copied
                // only in this tab. updateViews treats their absence in CEP rows as no expiry text
                // and no exclusive badge.
                dbItemMap.put(AppConstants.COL_ITEM_ML_EXPIRY_DATE, (((HashMap<String, String>)dbDownloadItems.get(k)).get(AppConstants.COL_ITEM_ML_EXPIRY_DATE)));
                dbItemMap.put(AppConstants.COL_ITEM_ML_LICENSE_TYPE, (((HashMap<String, String>)dbDownloadItems.get(k)).get(AppConstants.COL_ITEM_ML_LICENSE_TYPE)));
                dbItemMap.put("available_mem", (((HashMap<String, String>)dbDownloadItems.get(k)).get("available_mem")));

                // Matching is by exact file name: a row whose stored name is "talk.mp3" matches a
                // folder file whose path ends in "/talk.mp3", and the same index in mediaFilePaths
                // supplies its full path.
                if (mediaFileNames.contains((String) dbPathList.get(k))){
                    int index = mediaFileNames.indexOf(dbPathList.get(k));

                    dbItemMap.put("fullpath", ((String) mediaFilePaths.get(index)) + "");
                    //// set nowPlay value
                    dbItemMap.put("NowPlay", "0");

                    // Rows of any other category are built and then dropped, so this tab shows
                    // only media-library rows.
                    if(((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)){
                        displayedItems.add(dbItemMap);
                        Log_E("MyDownloadsActivity displayMediaLib click  added medialib data in arraylist ");
                    } else {
                        Log_E("MyDownloadsActivity displayMediaLib click  not added cep data in arraylist ");
                    }

                } else {

                    Log_E("MyDownloadsActivity displayMediaLib click not present in DB "+ (String) dbPathList.get(k));

                    // An empty fullpath marks a row whose file is not on disk. The adapter then
                    // shows the download button and checks for a running download, and play, open
                    // and delete are not offered.
                    dbItemMap.put("fullpath", "");
                    //// set nowPlay value
                    dbItemMap.put("NowPlay", "0");
                    if(((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)){
                        Log_E("MyDownloadsActivity displayMediaLib click  added medialib data in arraylist ");
                        displayedItems.add(dbItemMap);
                    } else {
                        Log_E("MyDownloadsActivity displayMediaLib click  not added cep data in arraylist ");
                    }
                }
            }
            for (int l = 0; l < displayedItems.size(); l++) {
                Log.i(TAG, "MyDownloadsActivity displayMediaLib click  finalData " + l +" "+  displayedItems.get(l) );
            }

            // Both branches sort and rebind. Binding an empty list is what brings up the no-data
            // text.
            if (displayedItems.size() > 0) {
                sortListByFilter();
                UpdateAdapterList();
            } else {
                sortListByFilter();
                UpdateAdapterList();
                Log_D("MyDownloadsActivity displayMediaLib click no files in app folder and table");
            }
        }else {
            Log_D("MyDownloadsActivity displayMediaLib click  no files in app folder");
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the downloaded CEP items
     */
    protected void showCepList(){
        // Same folder matching as showMediaLibList with the tab colours reversed, but only rows
        // whose file is on disk are kept, and media-library rows are the ones dropped.
        showingCep = true;
        cepTab.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        cepLabel.setTextColor(getResources().getColor(R.color.white));
        mediaLibTab.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
        mediaLibLabel.setTextColor(getResources().getColor(R.color.text_blue));

        displayedItems = new ArrayList<HashMap<String, String>>();
        mediaFilePaths = new ArrayList();
        mediaFileNames = new ArrayList();

        if (mediaFiles != null) {
            for(int i = 0; i < mediaFiles.length; i++) {
                Log_D("MyDownloadsActivity displayCep click  file list "+ i +" "+ mediaFiles[i]);
                mediaFilePaths.add(mediaFiles[i] + "");

            }

            for (int j = 0; j < mediaFilePaths.size(); j++) {
                File myFile = new File(mediaFilePaths.get(j) + "");
                String fileName = myFile.getName();
                mediaFileNames.add(fileName);
            }

            Log_D("MyDownloadsActivity displayCep fileListVal "+ mediaFilePaths.size() +" ListNames "+ mediaFileNames.size());

            // The row map is built only after a file match, so the CEP tab never lists a row
            // without a file and never offers a download.
            for (int k = 0;k < dbPathList.size(); k++){
                if (mediaFileNames.contains((String) dbPathList.get(k))){
                    int index = mediaFileNames.indexOf(dbPathList.get(k));

                    //// set data in array object
                    HashMap<String, String> dbItemMap = new HashMap<String, String>();
                    dbItemMap.put("download_id", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_id"));
                    dbItemMap.put("download_item_id", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_item_id"));
                    dbItemMap.put("download_category", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category"));
                    dbItemMap.put("download_path", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_path"));
                    dbItemMap.put("date_added", ((HashMap<String, String>)dbDownloadItems.get(k)).get("date_added"));
                    dbItemMap.put("download_status", ((HashMap<String, String>)dbDownloadItems.get(k)).get("download_status"));
                    dbItemMap.put("media_key", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_key")));
                    dbItemMap.put("media_uuid", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_uuid")));
                    dbItemMap.put("file_ext", (((HashMap<String, String>)dbDownloadItems.get(k)).get("file_ext")));
                    dbItemMap.put("media_cat_id", (((HashMap<String, String>)dbDownloadItems.get(k)).get("media_cat_id")));
                    dbItemMap.put("item_title", (((HashMap<String, String>)dbDownloadItems.get(k)).get("item_title")));
                    dbItemMap.put("bio_id", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bio_id")));
                    dbItemMap.put("bio_name", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bio_name")));

                    dbItemMap.put("ml_img_url", (((HashMap<String, String>)dbDownloadItems.get(k)).get("ml_img_url")));
                    dbItemMap.put("last_updated", (((HashMap<String, String>)dbDownloadItems.get(k)).get("last_updated")));
                    dbItemMap.put("date_created", (((HashMap<String, String>)dbDownloadItems.get(k)).get("date_created")));
                    dbItemMap.put("duration", (((HashMap<String, String>)dbDownloadItems.get(k)).get("duration")));
                    dbItemMap.put("credits", (((HashMap<String, String>)dbDownloadItems.get(k)).get("credits")));
                    dbItemMap.put("bought", (((HashMap<String, String>)dbDownloadItems.get(k)).get("bought")));
                    // No expiry, license or available_mem value is copied, so CEP rows show no
                    // expiry text and no exclusive badge.
                    dbItemMap.put("fullpath", ((String) mediaFilePaths.get(index)) + "");
                    //// set nowPlay value
                    dbItemMap.put("NowPlay", "0");
                    // CEP and member-CEP rows both pass this test; only media-library rows are
                    // left out of this tab.
                    if(((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)){
                        Log_E("MyDownloadsActivity displayCep click  not added medialib data in arraylist ");
                    } else {
                        displayedItems.add(dbItemMap);
                        Log_E("MyDownloadsActivity displayCep click  added cep data in arraylist ");
                    }
                }  else {
                    // An unmatched row is only logged; neither branch below adds it to the list.
                    Log_E("MyDownloadsActivity displayCep click not present in DB "+ (String) dbPathList.get(k));

                    if(((HashMap<String, String>)dbDownloadItems.get(k)).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)){
                        Log_E("MyDownloadsActivity displayCep click  not added medialib data in arraylist ");
                    } else {

                        Log_E("MyDownloadsActivity displayCep click  added cep data in arraylist ");


                    }
                }
            }

            for (int l = 0; l < displayedItems.size(); l++) {
                Log.i(TAG, "MyDownloadsActivity displayCep click  finalData " + l +" "+  displayedItems.get(l) );
            }

            // Sorting uses the current static mode, so switching tabs keeps the chosen order.
            if (displayedItems.size() > 0) {
                sortListByFilter();
                UpdateAdapterList();
            } else {
                sortListByFilter();
                UpdateAdapterList();
                Log_D("MyDownloadsActivity displayCep click no files in app folder and table");
            }
        } else {
            Log_D("MyDownloadsActivity displayCep click  no files in app folder");
            noDataText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate or onRestart the flag is already true and the audio state was just
        // checked, so this check runs only when the activity resumes after a pause without a stop.
        if (! activityResumed) {
            Log_E("onResume activityPause "+ activityResumed);
            checkAudioStatus(appContext);
        }
        // CHECK FOR SHOWING UPDATE ALERT
        if (isOnline()) {
            // Runs only while online; what is shown, if anything, is decided by
            // checkLastVersionCheck.
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        // Raised before the receiver is registered, so a broadcast arriving right after
        // registration is not dropped by the flag test in animReceiver.
        activityResumed = true;

        // register (or re-register) the BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        // Only the three player animation actions reach animReceiver.
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);

        // register as not exported on Android 13 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered at runtime must declare whether other apps may
            // send to it; RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app and the
            // system.
            registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older releases take no export flag.
            registerReceiver(animReceiver, intentFilter);
        }
        Log_E("onResume ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_D("onRestart N21MobileAppInfo.refreshMediaItem "+ N21MobileAppInfo.refreshMediaItem +" N21MobileAppInfo.refreshMediaItemAnim "+ N21MobileAppInfo.refreshMediaItemAnim);

        // After a stop the list is reloaded only when refreshMediaItem has been set elsewhere;
        // otherwise the rows from before the stop stay on screen.
        if(N21MobileAppInfo.refreshMediaItem){
            loadInitialFiles();
        }

        // Raised here so the onResume that follows skips its own audio check; the call below
        // covers it.
        activityResumed = true;

        checkAudioStatus(appContext);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Broadcasts that arrive from now until the next resume are ignored by animReceiver.
        activityResumed = false;

        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(animReceiver);

        Log_E("onPause");



    }

    /**
     * Updates the audio shortcut when the player state changes
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // do something based on the intent's action
            Log_E("AnimReceiver onReceive. context "+ context +" activityPause "+  activityResumed);

            // Broadcasts are ignored while paused or when playerEnabled is false. A stop rechecks
            // the player, which may hide the shortcut, while play and pause show it with the
            // running animation or with the pause image.
            if (activityResumed && N21MobileAppInfo.playerEnabled(context)) {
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
    };

    /**
     * Rebuilds the selected tab. Used after a delete and by the timer refreshes, so the user's tab
     * choice survives both.
     */
    protected void refreshListForCurrentTab() {
        Log_D("MyDownloadsActivity loadCepOrMedia cepTrue "+ showingCep);
        if (! showingCep) {
            showMediaLibList();
        } else {
            showCepList();
        }

    }

    /**
     * Offline counterpart of getMLBoughtList. It walks the bought media items and, for each one
     * whose expiry lies in the past, clears its bought flag and dates. It returns true when at
     * least one item was changed.
     */
    private boolean checkRevokedMyMLItemsOffline() {
        // mark expired media library items as not bought
        List mMediaItemList = dbHelper.getMediaItemBoughtList();
        Log_D("checkRevokedMyMLItemsOffline mMediaItemList size "+ mMediaItemList.size());
        boolean revokedItems = false;
        for (int i = 0; i < mMediaItemList.size(); i++) {
            long lExpiryDays = N21MobileAppInfo.getAccountExpiryDate(((MediaItem) mMediaItemList.get(i)).getMlExpiryDate());
            // getAccountExpiryDate yields a day count; the value -100000 is skipped, and only
            // negative counts are treated as expired. A count of 0 keeps the item, while -1 clears
            // it.
            if (lExpiryDays != -100000 && lExpiryDays < 0) {
                // expired
                dbHelper.checkUpdateBoughtById(((MediaItem) mMediaItemList.get(i)).getItemId(), "", "N", "");
                revokedItems = true;
            }
        }
        return revokedItems;
    }

    private void getPlayListValues(){

        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        // Both lists are replaced. playListNames feeds the duplicate-name check in
        // showNewPlaylistDialog.
        playLists = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();

        Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + playListNames);

    }

    private void getPlayItemIds(){
        // One query per category. updatePlaylistAll picks the list that matches a row's category
        // when it draws the playlist icon.
        mediaPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        memCepPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MEMCEP);
        cepPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_CEP);

        Log_D("getPlayItemIds arrPlayItemIdML "+  mediaPlayItemIds.size() +" "+ mediaPlayItemIds);
        Log_D("getPlayItemIds arrPlayItemIdMemCep "+  memCepPlayItemIds.size() +" "+ memCepPlayItemIds);
        Log_D("getPlayItemIds arrPlayItemIdCep "+  cepPlayItemIds.size() +" "+ cepPlayItemIds);

    }

    /**
     * Builds a menu title with an arrow icon after the text. For example, "Title" becomes "Title
     * " of 7 characters and the span covers index 6 to 7, so the last space is drawn as the icon
     * and the first one keeps a gap.
     */
    private SpannableString getFilterWithIcon(String text, int resId) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), resId);
        // An ImageSpan needs bounds; using the intrinsic size draws the icon at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan mImageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        String newText = text + "  ";
        SpannableString ss = new SpannableString(newText);
        ss.setSpan(mImageSpan, newText.length() - 1, newText.length(), 0);

        return ss;
    }

    // compares two items by a date column; falls back to the format without milliseconds
    private Comparator<HashMap<String, String>> dateComparator(final String key) {
        return new Comparator<HashMap<String, String>>() {
            // Each comparator made by dateComparator gets its own two format objects, so the
            // formats are shared only within one sort.
            DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            DateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

            @Override
            public int compare(HashMap<String, String> first, HashMap<String, String> second) {
                try {
                    // The millisecond pattern is tried on both values first; if either value
                    // fails, both are parsed again with the pattern without milliseconds.
                    return fullFormat.parse(first.get(key)).compareTo(fullFormat.parse(second.get(key)));
                } catch (ParseException e) {
                    try {
                        // DateFormat.parse(String) reads from the start of the text and ignores
                        // what follows, so a value with milliseconds also parses here with them
                        // dropped, and mixed values then compare to the second.
                        return shortFormat.parse(first.get(key)).compareTo(shortFormat.parse(second.get(key)));
                    } catch (ParseException e1) {
                        // Wraps the first parse failure. sortListByFilter catches the
                        // IllegalArgumentException and logs it.
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        };
    }

    // sorts the displayed items by the selected sort mode (even modes are reversed)
    private void sortListByFilter() {
        // Odd modes sort ascending and the even mode after each reverses that order: 1 and 2 by
        // date_added, 3 and 4 by date_created, 5 and 6 by speaker, 7 and 8 by title. Any other
        // value leaves the list in table order.
        int sortMode = downloadSortMode;
        if (sortMode == 1) {
            try {
                Collections.sort(displayedItems, dateComparator("date_added"));
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 2) {
            try {
                Collections.sort(displayedItems, dateComparator("date_added"));
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // The reverse sits outside the try, so it still runs after a sort that threw.
            Collections.reverse(displayedItems);
        } else if (sortMode == 3) {
            try {
                Collections.sort(displayedItems, dateComparator("date_created"));
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 4) {
            try {
                Collections.sort(displayedItems, dateComparator("date_created"));
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(displayedItems);
        } else if (sortMode == 5) {
            try {
                Collections.sort(displayedItems, SortBySpeaker);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 6) {
            try {
                Collections.sort(displayedItems, SortBySpeaker);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(displayedItems);
        } else if (sortMode == 7) {
            try {
                Collections.sort(displayedItems, SortByTitle);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 8) {
            try {
                Collections.sort(displayedItems, SortByTitle);
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(displayedItems);
        }
    }

    // polls the download service state and refreshes the list when downloads finish or are cancelled
    private void startTimer() {
        // Callers start the poll only when refreshTimer is null, so a new Timer is created each
        // time polling begins.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // Runs on the Timer's own thread, so every UI change goes through UpdateUIList or
        // UpdateUIListLast.
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // downCepIdList is non-null while jobs are queued. Once it is null, the poll ends
                // with one last refresh.
                if (DownloadConstants.downCepIdList != null) {
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        ArrayList<String> completedIds = DownloadConstants.downCompletedIdList;
                        if (completedIds != null && completedIds.size() > 0) {
                            // Example: with tracked ids ["A","B"] and a completed list holding
                            // "B", at i = 1 the id is found, its status flips from "false" to
                            // "true" and one refresh is posted. On later ticks the status is
                            // already "true", so nothing repeats.
                            int completedPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (completedPos != -1) {
                                Log.i(TAG_TIMER, "MyDownloadsActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos "
                                        + completedPos + " item id is present " + downloadingIds.get(i));
                                String status = ((HashMap<String, String>) downloadingMaps.get(i)).get("status");
                                // updateDownloading creates each map with status "false", so each
                                // completion triggers exactly one refresh.
                                if (status.equalsIgnoreCase("false")) {
                                    String id = ((HashMap<String, String>) downloadingMaps.get(i)).get("id");
                                    HashMap<String, String> mapValues = new HashMap<String, String>();
                                    mapValues.put("id", id);
                                    mapValues.put("status", "true");
                                    mapValues.put("cancel", "false");
                                    downloadingMaps.set(i, mapValues);
                                    UpdateUIList();
                                }
                            }
                        }
                        // The cancel check acts on the tracked map at cancelPos, the row of the
                        // cancelled id.
                        int cancelPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        // The lookup does not use i, so the same cancel is seen on every pass of
                        // the loop until cancelFileStatus is lowered below.
                        if (cancelPos != -1) {
                            Log.i(TAG_TIMER, "MyDownloadsActivity DownloadService.cancelFileId " + i + " canPos " + cancelPos
                                    + " item id is present " + downloadingIds.get(i));
                            // cancelFileStatus is read from DownloadService and lowered here, so
                            // each cancel is acted on once.
                            if (DownloadService.cancelFileStatus) {
                                String cancel = ((HashMap<String, String>) downloadingMaps.get(cancelPos)).get("cancel");
                                // A cancelled entry is marked and a refresh posted, then both
                                // parallel entries are removed together so the two lists keep
                                // matching indexes.
                                if (cancel.equalsIgnoreCase("false")) {
                                    String id = ((HashMap<String, String>) downloadingMaps.get(cancelPos)).get("id");
                                    HashMap<String, String> mapValues = new HashMap<String, String>();
                                    mapValues.put("id", id);
                                    mapValues.put("status", "false");
                                    mapValues.put("cancel", "true");
                                    downloadingMaps.set(cancelPos, mapValues);
                                    UpdateUIList();
                                    if (cancelPos >= 0 && cancelPos < downloadingIds.size()) {
                                        Log.i(TAG_TIMER, "MyDownloadsActivity cancel arrDownloadingHashMapID before size "
                                                + downloadingMaps.size());
                                        downloadingMaps.remove(cancelPos);
                                        downloadingIds.remove(cancelPos);
                                        Log.i(TAG_TIMER, "MyDownloadsActivity cancel arrDownloadingHashMapID after size "
                                                + downloadingMaps.size());
                                    }
                                }
                                // Lowered whether or not the entry was still unmarked.
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // Each value of downComplete leads to the same steps: cancel the timer, null
                    // the field so updateDownloading or startDownloadRequest can start a new poll,
                    // and post the final refresh.
                    int downComplete = DownloadConstants.downComplete;
                    if (downComplete == 2) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        UpdateUIListLast();
                    } else if (downComplete == 1) {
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
        // The first run comes after 100 ms, then every 1000 ms until the task cancels the timer.
        refreshTimer.schedule(refreshTask, 100L, 1000L);
    }

    /**
     * The menu is inflated before its titles are set, since updateDownloadMenuTitles looks the
     * items up by id.
     */
    private void updateToolbar() {
        toolbar.inflateMenu(R.menu.menu_download);
        toolbar.setOnMenuItemClickListener(this);
        updateDownloadMenuTitles();
    }

    /**
     * Changes the download sort order from the toolbar menu
     *
     * @param item menu item
     * @return Boolean
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each sort item toggles between its two modes, persists the choice, re-sorts
        // displayedItems in place, rebinds the adapter and redraws the arrow on the titles.
        switch (item.getItemId()) {
            // The parent filter item only opens its submenu; the break leads to the shared return
            // true.
            case R.id.menu_download_filter:

                break;
            case R.id.menu_download_date_added:
                Log_D(" date added sort ");
                // This item toggles modes 3 and 4, which sort by date_created: mode 3 goes to 4,
                // and every other mode, 4 included, goes to 3.
                if (downloadSortMode == 3) { // Release Date Recent to Older
                    changeDownloadFilter(4);

                } else { // Release Date Older to Recent
                    changeDownloadFilter(3);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateDownloadMenuTitles();
                return true;
            case R.id.menu_download_date_download:
                Log_D(" date download sort ");
                // This item toggles modes 1 and 2 on date_added: mode 2 goes to 1, and every other
                // mode goes to 2.
                if (downloadSortMode == 2) { // Download Date Older to Recent
                    changeDownloadFilter(1);
                } else { // Download Date Recent to Older
                    changeDownloadFilter(2);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateDownloadMenuTitles();
                return true;
            case R.id.menu_download_title:
                Log_D(" title sort ");
                // Mode 7 goes to 8 and every other mode to 7, so the first title click always
                // sorts ascending.
                if (downloadSortMode == 7) { // Title Descending..
                    changeDownloadFilter(8);
                } else { // Title Ascending..
                    changeDownloadFilter(7);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateDownloadMenuTitles();
                return true;
            case R.id.menu_download_speaker:
                Log_D(" speaker added sort ");
                // Mode 5 goes to 6 and every other mode to 5; this case ends with break and
                // reaches the shared return true.
                if (downloadSortMode == 5) { // Speaker Descending..
                    changeDownloadFilter(6);
                } else { // Speaker Ascending..
                    changeDownloadFilter(5);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateDownloadMenuTitles();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds all eight arrow titles up front, then gives the arrow title to the item of the active
     * mode and plain text to the other three.
     */
    private void updateDownloadMenuTitles() {
        MenuItem itemDate = toolbar.getMenu().findItem(R.id.menu_download_date_download);
        MenuItem itemAdded = toolbar.getMenu().findItem(R.id.menu_download_date_added);
        MenuItem itemSpeaker = toolbar.getMenu().findItem(R.id.menu_download_speaker);
        MenuItem itemTitle = toolbar.getMenu().findItem(R.id.menu_download_title);

        SpannableStringBuilder finalDateDownloadedUp = new SpannableStringBuilder();
        SpannableString dateDownloadedUp = getFilterWithIcon(getResources().getString(R.string.date_downloaded), R.drawable.menu_arrow_up);
        finalDateDownloadedUp.append(dateDownloadedUp);

        SpannableStringBuilder finalDateDownloadedDown = new SpannableStringBuilder();
        SpannableString dateDownloadedDown = getFilterWithIcon(getResources().getString(R.string.date_downloaded), R.drawable.menu_arrow_down);
        finalDateDownloadedDown.append(dateDownloadedDown);

        SpannableStringBuilder finalDateReleasedUp = new SpannableStringBuilder();
        SpannableString dateReleasedUp = getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up);
        finalDateReleasedUp.append(dateReleasedUp);

        SpannableStringBuilder finalDateReleasedDown = new SpannableStringBuilder();
        SpannableString dateReleasedDown = getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down);
        finalDateReleasedDown.append(dateReleasedDown);

        SpannableStringBuilder finalSpeakerAtoZ = new SpannableStringBuilder();
        SpannableString charSpeakerAtoZ = getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up);
        finalSpeakerAtoZ.append(charSpeakerAtoZ);

        SpannableStringBuilder finalSpeakerZtoA = new SpannableStringBuilder();
        SpannableString charSpeakerZtoA = getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down);
        finalSpeakerZtoA.append(charSpeakerZtoA);

        SpannableStringBuilder finalTitleAtoZ = new SpannableStringBuilder();
        SpannableString charAtoZ = getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up);
        finalTitleAtoZ.append(charAtoZ);

        SpannableStringBuilder finalTitleZtoA = new SpannableStringBuilder();
        SpannableString charZtoA = getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down);
        finalTitleZtoA.append(charZtoA);

        // Ascending modes 1, 3, 5 and 7 show the down arrow and descending modes 2, 4, 6 and 8
        // show the up arrow. A mode outside 1 to 8 leaves every title as it was.
        switch (downloadSortMode) {
            case 1: // ascending
                itemDate.setTitle(finalDateDownloadedDown);
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 2: // Descending
                itemDate.setTitle(finalDateDownloadedUp);
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 3: // Ascending
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(finalDateReleasedDown);
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 4: // Descending
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(finalDateReleasedUp);
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 5: // Ascending..
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(finalSpeakerZtoA);
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 6: // Descending..
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(finalSpeakerAtoZ);
                itemTitle.setTitle(getResources().getString(R.string.title));
                break;
            case 7: // Ascending
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(finalTitleZtoA);
                break;
            case 8: // Descending
                itemDate.setTitle(getResources().getString(R.string.date_downloaded));
                itemAdded.setTitle(getResources().getString(R.string.date_release));
                itemSpeaker.setTitle(getResources().getString(R.string.speaker));
                itemTitle.setTitle(finalTitleAtoZ);
        }

    }

    private void initializeControls() {
        try {
            dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException "+ e);
        }

        // Language, country and last-sync values and the profile are all read before the database
        // is closed on the next lines.
        UserData ud = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData udCoun = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData udLast = dbHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = dbHelper.getProfile();
        dbHelper.closeDB();
        // SET INITIAL VALUES
        languageCode = ud.getValue();
        countryCode = udCoun.getValue();
        lastSyncDate = udLast.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        memId = profile.getMemId();
        // This local String shadows the expiryDate field; updateDays parses it into that field.
        String expiryDate = profile.getExpiryDate();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Set when the screen is launched from the notification panel; backMethod reads it.
            fromNotification = extras.getBoolean("isFromNotificationPanel");
            Log_D("onCreate bundle not null isFromNotificationPanel " + fromNotification);
        } else {
            Log_D("onCreate bundle is null ");
        }

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId +  " mLastSyncDate " + lastSyncDate + " mCounUrl " + counUrl);

        // The locale is applied to the base context's resources before setContentView, so the
        // inflated layout and every getString call below use the user's language. A null or empty
        // code keeps the current locale.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if (mNewLanguageCode != null && ! mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_my_downloads);
        appContext = this.getApplicationContext();
        // Must run before updateToolbar, which draws the arrow for the downloadSortMode loaded
        // here.
        initializeSharedPref();

        toolbar = findViewById(R.id.my_downloads_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cepTab =  findViewById(R.id.my_downloads_relay_cep);
        mediaLibTab =  findViewById(R.id.my_downloads_relay_medialib);
        progressLayout =  findViewById(R.id.my_downloads_relay_progress);
        cepLabel =  findViewById(R.id.my_downloads_textCep);
        mediaLibLabel =  findViewById(R.id.my_downloads_textMediaLib);
        noDataText =  findViewById(R.id.my_downloads_text_no_data);
        // Hidden until a tab build binds an empty list.
        noDataText.setVisibility(View.GONE);
        downloadListView =  findViewById(R.id.my_downloads_listView);

        appContext = this.getApplicationContext();
        Log_E("initializeControls mContext "+ appContext);

        // Marks the activity as resumed before the first onResume, which then skips its own audio
        // check because initializeAudioShortcut has just done it.
        activityResumed = true;
        initializeAudioShortcut();

        // Set String values
        mediaLibLabel.setText(getResources().getString(R.string.media_library) + "/" + getResources().getString(R.string.packs));

        // Must run before any click on the media-library tab, since that click compares the dates
        // set here.
        updateDays(expiryDate);
        // The list is shown at once from local data. When online, it is built again after the
        // bought-list response arrives.
        loadInitialFiles();
        if (isOnline()) {
            Log_D("loadMyMedia bWiFi false isOnline true");
            // The dialog cannot be cancelled by the user; the response handler in getMLBoughtList
            // dismisses it.
            showProgressDialog();
            getMLBoughtList();
        } else {
            Log_D("loadMyMedia bWiFi false isOnline false");
            // display Toast - Check your Internet connectivity and try again
            DisplayToast(getResources().getString(R.string.check_internet));
            // Without the server list, expiry is judged locally: expired items lose their bought
            // flag, expired packs are removed from playlists and downloads, and the list is built
            // again.
            checkRevokedMyMLItemsOffline(); // mark expired media library items as not bought
            dbHelper.deleteExpiredMpFromPlaylistAndDownloads();
            loadInitialFiles();
        }

        // A click on the already selected CEP tab does nothing. Otherwise everything is reread,
        // the tab may first be chosen by counts, and showCepList then forces the CEP tab.
        cepTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log_E("MyDownloadsActivity relayCep click cepTrue "+ showingCep);

                if(showingCep != true) {
                    loadInitialFiles();
                    showCepList();
                }
            }
        });

        mediaLibTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log_E("MyDownloadsActivity relayMediaLib click cepTrue "+ showingCep);
                // Qualified with MyDownloadsActivity.this because initializeControls has a local
                // String named expiryDate. While either date is unknown, or today is after the
                // expiry date, every click reloads even if the tab is already selected; otherwise
                // a click only switches away from the CEP tab.
                if (todayDate == null || MyDownloadsActivity.this.expiryDate == null) {
                    loadInitialFiles();
                    showMediaLibList();
                } else if (todayDate.after(MyDownloadsActivity.this.expiryDate)) {
                    loadInitialFiles();
                    showMediaLibList();
                } else if (showingCep) {
                    loadInitialFiles();
                    showMediaLibList();
                }
            }
        });
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutFooter =  findViewById(R.id.my_downloads_footerView);
        audioShortcutImage =  audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);

        // The animation starts at once; checkAudioStatus at the end of this method hides the
        // shortcut or swaps in the pause image when nothing is playing.
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is checked again at click time: the audio screen opens with
                // "Shortcut" true only while audio plays, and otherwise the footer is hidden.
                if (checkAudioStatus(appContext)) {
                    Intent audioIntent = new Intent(MyDownloadsActivity.this, JwAudioActivity.class);
                    audioIntent.putExtra("Shortcut", true);
                    startActivity(audioIntent);
                } else {
                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });

        checkAudioStatus(appContext);

    }

    /**
     * Returns true only when the player is enabled and audio is playing, and updates the shortcut
     * to match: animated while playing, pause image while paused, hidden otherwise.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");

        Log_D("checkAudioStatus position "+ AppConstants.floatXPosition +" "+ AppConstants.floatYPosition );

        boolean bPlaying = false;
        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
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

    // method used for displaying or hiding float shortcut
    private void displayHideAudioShortcut(boolean show, boolean animationRunn) {
        // Any exception while changing the shortcut views is logged and the shortcut is left as it
        // was.
        Log_D("displayHideAudioShortcut bPlaying "+ show);
        try {
            if (show) {
                audioShortcutFooter.setVisibility(View.VISIBLE);
                if (animationRunn) {
                    // Clearing the foreground image lets the animation set as background show
                    // through.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else {
                    // The pause image replaces the animation, and removing the background stops it
                    // from showing behind.
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioShortcutFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception "+ e);
        }

    }

    /**
     * Loads the saved sort mode into the static field. On first run it stores 2, which matches the
     * static default.
     */
    private void initializeSharedPref(){
        Log_D(" initializeSharedPref ");

        Context appContext = this.getApplicationContext();
        prefs = appContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (prefs.contains("Download_Sort")){
            int intSortVal = prefs.getInt("Download_Sort", 2);
            downloadSortMode = intSortVal;
            Log_E(" initializeSharedPref intSortVal is present val "+ downloadSortMode);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 2");
            editor.putInt("Download_Sort", 2);
        }
        // commit runs in both branches, though only the first-run branch has a change to write.
        editor.commit();
    }

    private void showProgressDialog() {
        // Cannot be closed by back press or an outside touch, so it stays until
        // dismissProgressDialog runs.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismisses the last dialog made by showProgressDialog; dismissing a dialog that is already
     * closed does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Keeps only the date part before "T", splits it on "-" and rejoins the first three pieces, so
     * a value shaped yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd. Today's date goes through the same
     * pattern, so the two compare at day precision.
     */
    private void updateDays(String mExpiryDate) {

        try{
            String expiryDate = "";
            if (mExpiryDate != null) {
                String[] mExpDateArr = mExpiryDate.split("T");
                expiryDate = mExpDateArr[0];

                Log_D("updateDays mExpiryDate " + mExpiryDate);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence the +1 before the value is parsed with MM.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


                try {
                    // Months and days without a leading zero still parse, because SimpleDateFormat
                    // ignores the count of pattern letters for numeric fields when parsing unless
                    // adjacent fields need it.
                    todayDate = dateFormat.parse(year + "-" + month + "-" + day);
                    String[] expDateArrVal = expiryDate.split("-");
                    // A date part with fewer than three pieces throws
                    // ArrayIndexOutOfBoundsException, which the outer catch logs; the expiryDate
                    // field then keeps its earlier value.
                    expiryDate = expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2];
                    this.expiryDate = dateFormat.parse(expiryDate);
                    Log_D("updateDays Date1 " + dateFormat.format(todayDate) + " Date2 " + dateFormat.format(this.expiryDate));

                } catch (ParseException e) {
                    Log_E("updateDays ParseException " + e);
                }
            }
        }catch (Exception e){
            Log_E("updateDays Exception "+ e);
        }

    }


    /// bought methods
    private void getMLBoughtList() {
        // Bound to the main looper, so all list and dialog work in handleMessage runs on the UI
        // thread.
        final Handler msListHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                String msgValue = (String) msg.obj;
                try {

                    Log_D("getMLBoughtList msgString " + msgValue);
                    // A response of "IOException", in any case, shows the timeout toast and
                    // rebuilds from local data. A null response, sent when the request threw,
                    // makes equalsIgnoreCase throw; the catch below then only dismisses the
                    // dialog, and the list keeps what loadInitialFiles built earlier.
                    if (msgValue.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        // CALL TABS SELECTION METHOD TO POPULATE MEDIA LIST
                        loadInitialFiles();
                        dismissProgressDialog();
                    } else {
                        // A body that is not JSON throws JSONException, handled by the same catch.
                        JSONObject jObjMSLicenseValues = new JSONObject(msgValue);

                        // CHECK STATUS
                        if (jObjMSLicenseValues.has("Status")) {
                            String strStatus = jObjMSLicenseValues.getString("Status");

                            Log_D("getMLBoughtList status " + strStatus);
                            // BA01 carries the bought list: each entry marks its item as bought
                            // with its bought date and expiry date before expired packs are
                            // removed and the list is rebuilt.
                            if (strStatus.equalsIgnoreCase("BA01")) {

                                JSONArray arrMsList = jObjMSLicenseValues.getJSONArray("MLBought");
                                ArrayList arrItemIds = new ArrayList();

                                // LOOPING THROUGH LIST
                                for (int k = 0; k < arrMsList.length(); k++) {
                                    JSONObject jObjMSObject = arrMsList.getJSONObject(k);
                                    String strItemId = jObjMSObject.getString("ItemId");
                                    String strBoughtDate = jObjMSObject.getString("BoughtDate");
                                    String strMLExpiryDate = jObjMSObject.getString("MLExpiryDate");
                                    // UPDATE 'BOUGHT' VALUES IN DATABASE
                                    dbHelper.checkUpdateBoughtById(strItemId, strBoughtDate, "Y", strMLExpiryDate);

                                    arrItemIds.add(strItemId);
                                }

                                // Runs after every bought flag has been updated, so the removal
                                // judges expiry by the server's dates.
                                dbHelper.deleteExpiredMpFromPlaylistAndDownloads();

                                // CALL TABS SELECTION METHOD TO POPULATE MEDIA LIST
                                loadInitialFiles();
                                dismissProgressDialog();
                            } else if (strStatus.equalsIgnoreCase("BA02")) {

                                // CALL TABS SELECTION METHOD TO POPULATE MEDIA LIST
                                loadInitialFiles();
                                // The BA02, BA03 and BA04 branches follow one pattern: rebuild the
                                // list, then show the error text with the code put into its
                                // {{XXXX}} placeholder, for example "BA03".
                                UpdateAdapterList();

                                String sMessage = getResources().getString(R.string.api_unexpected_error);
                                sMessage = sMessage.replace("{{XXXX}}",strStatus);
                                DisplayToast(sMessage);
                                dismissProgressDialog();
                            } else if (strStatus.equalsIgnoreCase("BA03")) {

                                // CALL TABS SELECTION METHOD TO POPULATE MEDIA LIST
                                loadInitialFiles();
                                UpdateAdapterList();

                                String sMessage = getResources().getString(R.string.api_unexpected_error);
                                sMessage = sMessage.replace("{{XXXX}}",strStatus);
                                DisplayToast(sMessage);
                                dismissProgressDialog();
                            } else if (strStatus.equalsIgnoreCase("BA04")) {

                                // CALL TABS SELECTION METHOD TO POPULATE MEDIA LIST
                                loadInitialFiles();
                                UpdateAdapterList();

                                String sMessage = getResources().getString(R.string.api_unexpected_error);
                                sMessage = sMessage.replace("{{XXXX}}",strStatus);
                                DisplayToast(sMessage);
                                dismissProgressDialog();
                            } else {
                                // An unknown code shows the same error text but does not rebuild
                                // the list; it also stores an empty in-app update check date.
                                String sMessage = getResources().getString(R.string.api_unexpected_error);
                                sMessage = sMessage.replace("{{XXXX}}",strStatus);
                                DisplayToast(sMessage);
                                // reset the in-app update check date
                                dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling the response, including JSON errors, dismisses
                    // the dialog and leaves the list as it was.
                    Log_E("getMLBoughtList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        new Thread() {
            public void run() {
                // Stays null when the request throws, and the null is still sent, so the handler
                // always runs.
                String msListResponse = null;
                MyHttpSecureConnection myhttp = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String WebURL = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    msListResponse = myhttp.msLicenseList(WebURL, installationId, languageCode);
                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }
                // The message carries what 1 and the response as obj; the handler reads only obj.
                Message msg = msListHandler.obtainMessage(1, msListResponse);
                msListHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Renders one row per map and owns the row actions. It reaches the activity's fields directly:
     * dbHelper, the playlist lists, the download tracking lists and refreshTimer.
     */
    private class DownloadAdapter extends BaseAdapter {

        Context context;

        private LayoutInflater inflater = null;
        /**
         * Holds the list passed to the constructor rather than a copy, so it is the displayedItems
         * list that was current when this adapter was made.
         */
        private ArrayList<HashMap<String, String>> _arrDownList = new ArrayList<HashMap<String, String>>();

        //// create adapter class
        public DownloadAdapter(Context context, ArrayList<HashMap<String, String>> arrMediaList) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            _arrDownList = arrMediaList;
        }

        @Override
        public int getCount()
        {
            return _arrDownList.size();
        }

        @Override
        public Object getItem(int pos)
        {
            // Returns the index, not the row map; callers read _arrDownList themselves.
            return pos;
        }

        @Override
        public long getItemId(int pos)
        {
            return pos;
        }

        /**
         * Keeps the row's views so a recycled row skips the findViewById calls.
         */
        private class ViewHolder {
            TextView descText, titleText, authorText, durationText, spaceBottomText, freeText, creditsText, expiresOnText;
            RelativeLayout rowContainer, descContainer, whiteContainer, creditsContainer, menuContainer;
            ImageView thumbnailImage, playImage, newImage, mediaFlagImage, downloadImage, playlistImage, exclusiveImage;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View vi = convertView;
            // Only a new row is inflated. A recycled row keeps the state left by its previous
            // position, so the views below are set again on every call.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.row_media_list, parent, false);

                holder = new ViewHolder();
                holder.descContainer = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_desc);
                holder.descText = (TextView) vi.findViewById(R.id.row_medialist_textView_desc);
                holder.rowContainer = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay);
                holder.whiteContainer = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_white);
                holder.creditsContainer = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_credits);
                holder.menuContainer = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_menu);
                holder.titleText = (TextView) vi.findViewById(R.id.row_medialist_textView_Title);
                holder.authorText = (TextView) vi.findViewById(R.id.row_medialist_textView_author);
                holder.creditsText = (TextView) vi.findViewById(R.id.row_medialist_textView_credits);
                holder.freeText = (TextView) vi.findViewById(R.id.row_medialist_textView_free);
                holder.durationText = (TextView) vi.findViewById(R.id.row_medialist_textView_duration);
                holder.spaceBottomText = (TextView) vi.findViewById(R.id.row_medialist_textView_space_bottom);
                holder.newImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_new);
                holder.thumbnailImage = (ImageView) vi.findViewById(R.id.row_medialist_imagevMedia);
                holder.playImage = (ImageView) vi.findViewById(R.id.row_medialist_imagePlay);
                holder.mediaFlagImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_media_flag);
                holder.playlistImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_playlist);
                holder.downloadImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_download);
                holder.expiresOnText = (TextView) vi.findViewById(R.id.row_medialist_textView_expires_on);
                holder.exclusiveImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_exclusive);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            String itemId = _arrDownList.get(position).get("download_item_id");

            // The extra bottom space shows only under the last row.
            if (position == _arrDownList.size() -1) {
                holder.spaceBottomText.setVisibility(View.VISIBLE);
            } else {
                holder.spaceBottomText.setVisibility(View.GONE);
            }
            holder.menuContainer.setVisibility(View.VISIBLE);
            holder.creditsText.setVisibility(View.GONE);
            holder.mediaFlagImage.setVisibility(View.VISIBLE);

            // The playlist icon is drawn before updateViews, which only changes its visibility,
            // not its image.
            updatePlaylistAll(itemId , position , holder.playlistImage);

            updateViews(_arrDownList.get(position), holder.titleText, holder.freeText, holder.authorText, holder.durationText, holder.mediaFlagImage,
                    holder.playImage, holder.downloadImage, holder.playlistImage, holder.newImage, holder.expiresOnText, holder.exclusiveImage);
            // To set Image
            updateThumbnail(holder.thumbnailImage, position);

            // Only media-library rows can have an empty fullpath, because the CEP tab keeps
            // matched rows only.
            if (_arrDownList.get(position).get("fullpath").equalsIgnoreCase("")) {
                updateDownloading(itemId, position, holder.downloadImage);
            }

            // Listeners are replaced on every bind, so each one acts on the position this row
            // shows now.
            holder.playlistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlaylist(position, _arrDownList.get(position).get("download_item_id"));
                }
            });

            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button downloads a missing file or deletes a present one, matching
                    // the icon updateViews chose.
                    if (_arrDownList.get(position).get("fullpath").equalsIgnoreCase("")) {
                        downloadClick(position);
                    } else {
                        deleteDialog(position);
                    }
                }
            });

            // Play and title clicks do nothing for a row without a file. Play opens a player,
            // while the title opens the details screen.
            holder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!_arrDownList.get(position).get("fullpath").equalsIgnoreCase("")) {
                        getMediaItemId(position, true);
                    }
                }
            });

            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!_arrDownList.get(position).get("fullpath").equalsIgnoreCase("")) {
                        getMediaItemId(position, false);
                    }
                }
            });

            holder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A row without bio_id throws on trim and the catch logs it. With an id,
                        // the bio page URL is built from constants, the profile's counUrl and the
                        // id, and opened through ACTION_VIEW.
                        String strBioId = _arrDownList.get(position).get("bio_id").trim();
                        if (strBioId != null && strBioId.length() > 0) {
                            // open the speaker bio in the browser
                            Profile profile = dbHelper.getProfile();
                            String counUrl = profile.getCounUrl();
                            Log_D("tvNewRegister mCounUrl " + counUrl);
                            String strUrl = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode +
                                    ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + strBioId;
                            Log_D("tvAuthor url " + strUrl);
                            Uri u = Uri.parse(strUrl);
                            Intent i = new Intent(Intent.ACTION_VIEW, u);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            // Rows that are not bought and cost credits, meaning credits other than "0", ignore
            // the click. Free or bought rows open details when the file is present.
            holder.whiteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sCredits = _arrDownList.get(position).get("credits");
                    if (_arrDownList.get(position).get("bought").equalsIgnoreCase("N") && !sCredits.equalsIgnoreCase("0")) {
                        // not bought and not free: no details
                    } else {
                        if (!_arrDownList.get(position).get("fullpath").equalsIgnoreCase("")) {
                            getMediaItemId(position, false);
                        }
                    }
                }
            });

            return vi;
        }

        //// update thumbnail images
        private void updateThumbnail(ImageView thumbnailImage, int position) {

            // getThumbnailUrl combines counUrl with the row's image URL, media key, extension and
            // last_updated value.
            String thumnail = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrDownList.get(position).get("ml_img_url"), _arrDownList.get(position).get("media_key"),
                    _arrDownList.get(position).get("file_ext"), _arrDownList.get(position).get("last_updated"));

            // DiskCacheStrategy.ALL caches both the source and the resized image. The picture is
            // loaded for a 500 by 500 pixel target and fitted inside it without changing its
            // aspect ratio.
            Glide.with(context).load(thumnail).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter().override(500, 500)
                    .into(thumbnailImage);
        }

        /**
         * Sets every per-row view from one row map: expiry text, title, author, media flag, play
         * icon, download or delete button, the free and new labels for media-library rows, and the
         * exclusive badge.
         */
        private void updateViews(HashMap<String, String> hashMap, TextView textTitle, TextView textFree, TextView textAuthor, TextView textDuration,
                                 ImageView imageMedia, ImageView imagePlay, ImageView imageDownload, ImageView imagePlaylist,
                                 ImageView imageNew, TextView textExpiresOn, ImageView imageExclusive) {
            //// check expire date

            if (hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE) != null && hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE).length() > 0) {
                // A missing or empty expiry value, or the day count -100000, leaves the expiry
                // text empty.
                long lExpiryDays = N21MobileAppInfo.getAccountExpiryDate(hashMap.get(AppConstants.COL_ITEM_ML_EXPIRY_DATE));
                if (lExpiryDays != -100000) {
                    // Example: 5 days left puts "5" into the {{4}} placeholder of expires_in in
                    // grey. 1 day uses expires_tomorrow and 0 uses expires_today, both in red, and
                    // a negative count shows nothing.
                    if (lExpiryDays > 1){
                        String sMessage = getResources().getString(R.string.expires_in);
                        sMessage = sMessage.replace("{{4}}", lExpiryDays + "");
                        textExpiresOn.setTextColor(getResources().getColor(R.color.text_grey));
                        textExpiresOn.setText(sMessage);
                    } else if (lExpiryDays == 1) {
                        String sMessage = getResources().getString(R.string.expires_tomorrow);
                        sMessage = sMessage.replace("{{2}}", lExpiryDays + "");
                        textExpiresOn.setTextColor(getResources().getColor(R.color.red_free));
                        textExpiresOn.setText(sMessage);
                    } else if (lExpiryDays == 0) {
                        String sMessage = getResources().getString(R.string.expires_today);
                        textExpiresOn.setTextColor(getResources().getColor(R.color.red_free));
                        textExpiresOn.setText(sMessage);
                    } else {
                        String sMessage = "";
                        textExpiresOn.setText(sMessage);
                    }
                } else {
                    String sMessage = "";
                    textExpiresOn.setText(sMessage);
                }
            } else {
                String sMessage = "";
                textExpiresOn.setText(sMessage);
            }
            //// set item data
            textTitle.setText(hashMap.get("item_title"));
            // The author is set only when bio_name is non-empty; otherwise the view keeps the text
            // it had before.
            if (hashMap.get("bio_name") != null && hashMap.get("bio_name").length() > 0) {
                SpannableString content = new SpannableString(hashMap.get("bio_name"));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                textAuthor.setText(content);
            }
            //// set media flag
            String strExt = hashMap.get("file_ext");

            // Clickable and focusable let accessibility services focus the flag and read its
            // description, while the delegate removes the click action so it is not announced as a
            // button.
            imageMedia.setClickable(true);
            imageMedia.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(imageMedia, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Remove the ACTION_CLICK action
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    // Optionally, set this node as not clickable
                    info.setClickable(false); // This might affect how this node is treated by AccessibilityService
                }
            });
            // Video and audio are told apart by extension, ignoring case. ".pdf" and every other
            // extension get the PDF flag and description.
            if (strExt.equalsIgnoreCase(".mp4") || strExt.equalsIgnoreCase(".MP4")) {
                imageMedia.setImageResource(R.drawable.list_flag_video);
                imageMedia.setContentDescription(getResources().getString(R.string.video));
            } else if (strExt.equalsIgnoreCase(".mp3") || strExt.equalsIgnoreCase(".MP3")) {
                imageMedia.setImageResource(R.drawable.list_flag_audio);
                imageMedia.setContentDescription(getResources().getString(R.string.audio));
            } else if (strExt.equalsIgnoreCase(".pdf")) {
                imageMedia.setImageResource(R.drawable.list_flag_pdf);
                imageMedia.setContentDescription(getResources().getString(R.string.pdf));
            } else {
                // UNHANDLED FILE TYPE
                imageMedia.setImageResource(R.drawable.list_flag_pdf);
                imageMedia.setContentDescription(getResources().getString(R.string.pdf));
            }

            //// set play icon
            if (strExt.equalsIgnoreCase(".pdf")) {
                // PDF rows show no duration and the document icon on the play button; other rows
                // show the stored duration.
                textDuration.setText("");
                imagePlay.setImageResource(R.drawable.list_pdf);
                imagePlaylist.setVisibility(View.VISIBLE);

            } else {
                textDuration.setText(hashMap.get("duration"));
                imagePlay.setImageResource(R.drawable.list_play);
                imagePlaylist.setVisibility(View.VISIBLE);
            }
            //// set download
            if (hashMap.get("fullpath").equalsIgnoreCase("")) {
                // Both branches show the button; only its icon and spoken label change between
                // download and delete.
                imageDownload.setVisibility(View.VISIBLE);
                imagePlaylist.setVisibility(View.VISIBLE);
                imageDownload.setImageResource(R.drawable.list_download);
                imageDownload.setContentDescription(context.getResources().getString(R.string.Download));
            } else {
                imageDownload.setVisibility(View.VISIBLE);

                imageDownload.setImageResource(R.drawable.delete);
                imageDownload.setContentDescription(context.getResources().getString(R.string.delete));
                if (strExt.equalsIgnoreCase(".pdf")) {
                    imagePlaylist.setVisibility(View.VISIBLE);
                } else {
                    imagePlaylist.setVisibility(View.VISIBLE);
                }
            }

            // SET CREDITS, FREE AND NEW IMAGES FOR MY MEDIA LIBS ONLY NOT FOR MY CEPS
            if (hashMap.get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) { // My Media Libs

                /// sets credits value
                String sCredits = hashMap.get("credits");
                // Free label: hidden for bought items, and for items not yet bought shown only
                // when credits is exactly "0".
                String sBought = hashMap.get("bought");

                if (sBought != null && sBought.equalsIgnoreCase("Y")) {
                    textFree.setVisibility(View.GONE);
                } else {
                    if (sCredits != null && sCredits.equalsIgnoreCase("0")) {
                        textFree.setVisibility(View.VISIBLE);

                    } else {
                        textFree.setVisibility(View.GONE);
                    }
                }

                //// display new images
                if (hashMap.get("date_created") != null && hashMap.get("date_created").length() > 0 &&
                        !hashMap.get("date_created").equalsIgnoreCase("null")) {
                    // dateDifference gives whole days since date_created. Created 10 days ago
                    // gives 10, at most 15, so the new image shows; 20 days hides it. A date of
                    // today or later, or one that fails to parse, gives -1 and also shows it.
                    long lDateDiff = dateDifference(hashMap.get("date_created"));
                    if (lDateDiff <= 15.0) {
                        imageNew.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(imageNew, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                // Remove the ACTION_CLICK action
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                // Optionally, set this node as not clickable
                                info.setClickable(false); // This might affect how this node is treated by AccessibilityService
                            }
                        });
                    } else {
                        imageNew.setVisibility(View.GONE);
                    }
                } else {
                    imageNew.setVisibility(View.GONE);
                }

            } else { // My Cep

                // CEP rows never show the free or new labels.
                textFree.setVisibility(View.GONE);
                imageNew.setVisibility(View.GONE);
            }

            Log_E("DownloadAdapter mMemIdDb: " + memId
                    + " mAvailableMem: " + hashMap.get("available_mem"));

            // The badge needs both values to pass CheckValues.checkNull and to be equal ignoring
            // case.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(hashMap.get("available_mem"))) {

                if (memId.equalsIgnoreCase(hashMap.get("available_mem"))) {

                    imageExclusive.setVisibility(View.VISIBLE);

                } else {

                    imageExclusive.setVisibility(View.GONE);
                }
            } else {
                imageExclusive.setVisibility(View.GONE);
            }

            // The badge click opens displayExclusiveDialog whether or not the badge is visible at
            // that moment.
            imageExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });

        }

        /**
         * Parses only the date part before "T" and today's date with the same pattern, so the
         * result counts whole days. It returns -1 unless today is strictly after the given date.
         */
        private long dateDifference(String strMediaExpDate) {
            long lDateDifference = -1;

            try {
                String[] stringArr = strMediaExpDate.split("T");
                String[] expDateArr = stringArr[0].split("-");

                Log_D("dateDifference expDateArr " + stringArr + " expDateArrVal " + expDateArr);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based; the +1 is applied where the date string is built.
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date todayDate = dateFormat.parse(year + "-" + (month + 1) + "-" + day);
                Date expiryDate = dateFormat.parse(expDateArr[0] + "-" + expDateArr[1] + "-" + expDateArr[2]);

                if (todayDate.after(expiryDate)) {
                    long diff = todayDate.getTime() - expiryDate.getTime();
                    // A day is 86,400,000 ms, and integer division drops any partial day.
                    lDateDifference = diff / (24 * 60 * 60 * 1000);
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }

            return lDateDifference;

        }

        /**
         * Chooses the id list for the row's category. A category matching none of the three leaves
         * the icon as it was.
         */
        private void updatePlaylistAll(String itemId, int position, ImageView playlistImage) {
            String download_category = _arrDownList.get(position).get("download_category");
            if (download_category.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                updatePlaylistML(itemId, position, playlistImage);
            } else if (download_category.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                updatePlaylistCep(itemId, position, playlistImage);
            } else if (download_category.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                updatePlaylistMemCep(itemId, position, playlistImage);
            }
        }

        private void updatePlaylistML (String itemId , int position ,ImageView playlistImage){

            // With an empty id list the icon keeps whatever image it had before.
            if (mediaPlayItemIds.size() > 0) {
                int IndexPlaylist = mediaPlayItemIds.indexOf(itemId);
                if (IndexPlaylist != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + IndexPlaylist + " value " + mediaPlayItemIds.get(IndexPlaylist));
                    playlistImage.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + IndexPlaylist);
                    playlistImage.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updatePlaylistCep (String itemId , int position ,ImageView playlistImage){

            if (cepPlayItemIds.size() > 0) {
                int IndexPlaylist = cepPlayItemIds.indexOf(itemId);
                if (IndexPlaylist != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + IndexPlaylist + " value " + cepPlayItemIds.get(IndexPlaylist));
                    playlistImage.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + IndexPlaylist);
                    playlistImage.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updatePlaylistMemCep (String itemId , int position ,ImageView playlistImage){

            if (memCepPlayItemIds.size() > 0) {
                int IndexPlaylist = memCepPlayItemIds.indexOf(itemId);
                if (IndexPlaylist != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + IndexPlaylist + " value " + memCepPlayItemIds.get(IndexPlaylist));
                    playlistImage.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + IndexPlaylist);
                    playlistImage.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        /**
         * Called only for rows without a file. When the service runs and the item id is queued
         * with the same category, the row shows the download animation and the id is tracked for
         * the timer; otherwise the download icon is set. If the service is not running or downList
         * is null, nothing changes.
         */
        private void updateDownloading(String itemId, int position, ImageView imageMedia) {
            String download_category = _arrDownList.get(position).get("download_category");
            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);

            if (downloadServiceRunning) {
                if (DownloadConstants.downList != null) {

                    // This code appends to downCepIdList and downList in the same step, so the
                    // index found in one locates the job's map in the other.
                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(itemId);
                    Log.i(TAG, "MyDownloadsActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList + " mDownCategory " + download_category);
                    if (currentDownPos != -1) {
                        //the item is already running in download and not yet completed
                        if (download_category.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {
                            Log.i(TAG, "MyDownloadsActivity updateDownloading match currentDownPos position " + position);
                            // Clearing the foreground image lets the animated background show.
                            imageMedia.setImageResource(android.R.color.transparent); // CLEAR CURRENT IMAGE
                            imageMedia.setBackgroundResource(R.drawable.download_animation_list);

                            AnimationDrawable frameAnimation = (AnimationDrawable) imageMedia.getBackground();
                            frameAnimation.start();
                            // Each id is tracked once; both branches add the same map, the second
                            // when the list is still empty.
                            if (downloadingIds.size() > 0) {
                                int iStatusExist = downloadingIds.indexOf(itemId);

                                if (iStatusExist == -1) {
                                    HashMap<String, String> mapValues = new HashMap<String, String>();
                                    mapValues.put("id", itemId);
                                    mapValues.put("status", "false");
                                    mapValues.put("cancel", "false");
                                    downloadingMaps.add(mapValues);
                                    downloadingIds.add(itemId);
                                    Log.i(TAG, "MyDownloadsActivity updateDownloading adding to arrDownloadingID at position " + position + " as more downExistPos " + iStatusExist + " arr sizes " + downloadingMaps.size() + " " + downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> mapValues = new HashMap<String, String>();
                                mapValues.put("id", itemId);
                                mapValues.put("status", "false");
                                mapValues.put("cancel", "false");
                                downloadingMaps.add(mapValues);
                                downloadingIds.add(itemId);
                                Log.i(TAG, "MyDownloadsActivity updateDownloading adding to arrDownloadingID at position " + position + " as first ");
                            }

                            // A tracked download needs the poll, which starts only when none is
                            // running.
                            if (refreshTimer == null) {
                                startTimer();
                            }
                        } else {
                            //the item is not added in download and do not need the status
                            Log_E("MyDownloadsActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
                            // Clearing the background removes an animation left behind by a
                            // recycled row.
                            imageMedia.setImageResource(R.drawable.list_download);
                            imageMedia.setBackgroundResource(0);
                        }
                    } else {
                        //the item is not added in download and do not need the status
                        Log_D("MyDownloadsActivity updateDownloading not matched currentDownPos at position " + position);
                        Log_D("MyDownloadsActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
                        imageMedia.setImageResource(R.drawable.list_download);
                        imageMedia.setBackgroundResource(0);
                    }
                }
            }
        }

        /**
         * Flips the check mark and returns the new state.
         */
        public boolean toggle(CheckedTextView Ctv){
            if(Ctv.isChecked()){
                Ctv.setChecked(false);
                return false;
            }else{
                Ctv.setChecked(true);
                return true;
            }
        }

        /**
         * Confirmation before a download. OK shows a toast, shows the progress strip and requests
         * the signed URL, while Cancel sets downloadEnabled back so another click works. After OK,
         * downloadEnabled stays false until the response has been handled.
         */
        public void dialogMethod(final int position) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(MyDownloadsActivity.this);
            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // calling Download file method with url and extra parameters
                            DisplayToast(getResources().getString(R.string.download_notification));
                            progressLayout.setVisibility(View.VISIBLE);
                            startDownloadRequest(position);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            downloadEnabled = true;
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        /**
         * The positive button gets a null listener and is wired after show(), because a listener
         * given to the builder would close the dialog on every click; this one closes it only
         * after a valid new name.
         */
        protected void showNewPlaylistDialog(int position, String itemId) {

            AlertDialog.Builder addDialog;
            AlertDialog adAlert;
            EditText editText;

            // CREATE INPUT BOX FOR ADD DIALOG
            addDialog = new AlertDialog.Builder(MyDownloadsActivity.this);
            LayoutInflater factory = LayoutInflater.from(MyDownloadsActivity.this);
            View vDialog = factory.inflate(R.layout.dialog_new_playlist, null);
            addDialog.setView(vDialog);

            editText = vDialog.findViewById(R.id.dialog_new_playlist_editText_name);

            // CREATE POSITIVE BUTTON
            addDialog.setPositiveButton(getResources().getString(R.string.ok), null);

            // CREATE NEGATIVE BUTTON
            addDialog.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.cancel();
                        }
            });

            // CREATE ADD DIALOG
            adAlert = addDialog.create();
            adAlert.show();

            final AlertDialog alertDialog = adAlert;

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sName = editText.getEditableText().toString().trim();

                    // An empty or blank name shows a toast and keeps the dialog open.
                    if (sName.length() > 0) {
                        // SAVE RECORD IN DATABASE
                        Log_D("addDialog strName " + sName + " playListNames " + playListNames);
                        // The playlist is created only when checkDuplicatePlayList returns true
                        // for the name against playListNames; otherwise a toast says it already
                        // exists.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(sName, playListNames);

                        if (bVal) {
                            // The returned row id is cast to int for the PlayItem that links the
                            // current item to the new playlist.
                            long playlistId = dbHelper.InsertUpdatePlaylist(new PlayList(sName, ""));
                            Log_D("addDialog new playlist id " + playlistId + " checkDuplicatePlayList bVal " + bVal);
                            getPlayListValues();


                            // Timestamp in the yyyy-MM-dd'T'HH:mm:ss form, written with the
                            // default locale.
                            String dateAdded = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").
                                    format(Calendar.getInstance().getTime());
                            dbHelper.InsertDeletePlayItem(new PlayItem((int) playlistId, _arrDownList.get(position).get("download_category"), dateAdded, itemId));

                            // Reloading playlists and their item ids and then rebinding redraws
                            // the row's playlist icon as active.
                            getPlayListValues();
                            getPlayItemIds();
                            adapter.notifyDataSetChanged();
                            downloadListView.setAdapter(adapter);
                            alertDialog.dismiss();
                        } else {
                            Log_D("MyDownloadsActivity addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }
                }
            });
        }

        protected void startDownloadRequest(final int position) {

            // Created on the main thread from the dialog click, so handleMessage runs there.
            final Handler downFileHandler = new Handler() {
                public void handleMessage(Message msg) {
                    String msgValue = (String) msg.obj;
                    try {
                        // A null response, sent when the request threw, fails on equalsIgnoreCase;
                        // the NullPointerException catch at the end then hides the progress strip
                        // and re-enables downloads.
                        if (msgValue.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            downloadEnabled = true;
                        } else {

                            try {
                                JSONObject jsonObjFileValues = new JSONObject(msgValue);


                                // CHECK STATUS
                                if (jsonObjFileValues.has("Status")) {
                                    String strStatus = jsonObjFileValues.getString("Status");

                                    Log_D("MyDownloadsActivity downFileHandler status " + strStatus);
                                    // AD01 carries the signed FileUrl and starts the download. The
                                    // other codes only show the error text with the code put into
                                    // {{XXXX}}.
                                    if (strStatus.equalsIgnoreCase("AD01")) {

                                        String strFileUrl = jsonObjFileValues.getString("FileUrl");
                                        Log_D("MyDownloadsActivity downFileHandler strFileUrl " + strFileUrl);
                                        String itemId = _arrDownList.get(position).get("download_item_id");
                                        String mediaKey = _arrDownList.get(position).get("media_key");

                                        // The job map that DownloadService reads: Progress,
                                        // Position and Notification start at "0" and Status at
                                        // "true".
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("FileID", itemId);
                                        map.put("MediaKey", mediaKey);
                                        map.put("Category", _arrDownList.get(position).get("download_category"));
                                        map.put("FileUrl", strFileUrl);
                                        map.put("Title", _arrDownList.get(position).get("item_title"));
                                        map.put("Progress", "0");
                                        map.put("Position", "0");
                                        map.put("Notification", "0");
                                        map.put("Status", "true");

                                        // The first job creates all three shared lists, and later
                                        // jobs append to them. downList, downCepIdList and
                                        // downTrueList grow together so one index names the same
                                        // job in each, and downComplete is reset to 0 in both
                                        // branches.
                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<>();
                                            DownloadConstants.downList.add(map);
                                            DownloadConstants.downComplete = 0;
                                            DownloadConstants.downCepIdList = new ArrayList<String>();
                                            DownloadConstants.downCepIdList.add(itemId);
                                            DownloadConstants.downTrueList = new ArrayList<Boolean>();
                                            DownloadConstants.downTrueList.add(false);

                                        } else {
                                            DownloadConstants.downList.add(map);
                                            DownloadConstants.downCepIdList.add(itemId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;

                                        }

                                        // The new job is last, so its index is size minus 1; the
                                        // service receives that index with the start flag.
                                        int downPosition = DownloadConstants.downList.size() - 1;

                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition);
                                        // From Android 8 a start from the background needs
                                        // startForegroundService, which requires the service to
                                        // call startForeground shortly after starting.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            MyDownloadsActivity.this.startForegroundService(intent);
                                        } else {
                                            MyDownloadsActivity.this.startService(intent);
                                        }
                                        if (DownloadConstants.downList != null) {
                                            // downList is non-null here, so the poll starts unless
                                            // one is already running.
                                            if (refreshTimer == null) {
                                                startTimer();
                                            }
                                        }
                                        // Redraws the rows so this one picks up the running
                                        // download through updateDownloading.
                                        notifyDataSetChanged();

                                    } else if (strStatus.equalsIgnoreCase("AD02")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD03")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD04")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD05")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD06")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD07")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                    } else if (strStatus.equalsIgnoreCase("AD08")) {
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);

                                    } else {

                                        // An unknown code shows the same text and also stores an
                                        // empty in-app update check date.
                                        String sMessage = getResources().getString(R.string.api_unexpected_error);
                                        sMessage = sMessage.replace("{{XXXX}}", strStatus);
                                        DisplayToast(sMessage);
                                        // reset the in-app update check date
                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                // Reached for any JSON body, with or without a Status key.
                                downloadEnabled = true;
                                progressLayout.setVisibility(View.INVISIBLE);
                            } catch (JSONException e) {
                                Log_D("MyDownloadsActivity downFileHandler  JSONException " + e);
                                progressLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            }
                        }
                    } catch (NullPointerException e) {
                        Log_E("MyDownloadsActivity downFileHandler  NullPointerException " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                        downloadEnabled = true;
                    }
                }
            };
            // The request runs off the main thread, and its result, or null on failure, is always
            // handed to the handler.
            new Thread() {
                public void run() {

                    String downFileResponse = null;
                    MyHttpSecureConnection myhttp = new MyHttpSecureConnection(getApplicationContext());
                    try {

                        String WebURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        // The server category is "ML" for media-library rows and "CP" for both CEP
                        // kinds; "D" and the quality setting are sent with the UUID and extension.
                        String FileCategory = "CP";
                        if (_arrDownList.get(position).get("download_category")
                                .equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                            FileCategory = "ML";
                        }
                        String mediaUUID = _arrDownList.get(position).get("media_uuid");
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("MyDownloadsActivity downFileHandler mQuality " + mQuality + " mFileMediaUUID " + mediaUUID);
                        downFileResponse = myhttp.getSignedUrl(WebURL, installationId, mediaUUID, FileCategory, _arrDownList.get(position).get("file_ext"), "D", mQuality);
                    } catch (Exception e) {
                        Log_E("MyDownloadsActivity downFileHandler thread Exception " + e);
                    }
                    Message downFileMsg = downFileHandler.obtainMessage(1, downFileResponse);
                    downFileHandler.sendMessage(downFileMsg);
                }
            }.start();

        }

        /**
         * Does nothing while another request is pending, and shows a connectivity toast when
         * offline. With no queued jobs the confirm dialog opens. With jobs, an id already queued
         * shows an in-progress toast, and otherwise getCurrentDownloads decides between the dialog
         * and the download-limit toast.
         */
        private void downloadClick(int position) {

            if (downloadEnabled) {
                if (isOnline()) {
                    if (DownloadConstants.downList == null) {
                        downloadEnabled = false;
                        dialogMethod(position);
                    } else {
                        int iPos = DownloadConstants.downCepIdList.indexOf(_arrDownList.get(position).get("download_item_id"));
                        if (iPos != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            if (N21MobileAppInfo.getCurrentDownloads(context)) {
                                downloadEnabled = false;
                                dialogMethod(position);
                            } else {
                                // The limit shown comes from the Download_Limit preference, or 3
                                // when unset. A limit of 1 uses the singular text with
                                // replaceDownloadLimit1, and other limits use
                                // replaceDownloadLimit5.
                                int intDwnLimit = 3;
                                SharedPreferences sharedPref = MyDownloadsActivity.this.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
                                if (sharedPref.contains("Download_Limit")) {
                                    int downLimitVal = sharedPref.getInt("Download_Limit", 3);
                                    intDwnLimit = downLimitVal;
                                    Log_E("MyDownloadsActivity downloadClick else downLimitVal " + downLimitVal);
                                }
                                String maxDownload = null;
                                if (intDwnLimit == 1) {
                                    maxDownload = N21MobileAppInfo.replaceDownloadLimit1(getResources().getString(R.string.download_limit_exceeds1), intDwnLimit);
                                } else {
                                    maxDownload = N21MobileAppInfo.replaceDownloadLimit5(getResources().getString(R.string.download_limit_exceeds), intDwnLimit);
                                }
                                DisplayToast(maxDownload);
                            }
                        }
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }

        /**
         * Loads the row's item by category: media-library rows from the media-item table by id,
         * and CEP and member-CEP rows from their own tables after splitSeparator. An unknown
         * category passes on the empty MediaItem and CepFiles created here.
         */
        private void getMediaItemId(int position, boolean playItem) {
            HashMap<String,String> map = _arrDownList.get(position);
            if (map.containsKey("download_item_id")) {

                String sItemId = _arrDownList.get(position).get("download_item_id");
                Log_D("DownloadAdapter getMediaItemId mItemId " + sItemId + " position " + position);

                MediaItem mediaItem = new MediaItem();
                CepFiles cepFiles = new CepFiles();

                boolean bCep = false, bMemCep = false;
                if (_arrDownList.get(position).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                    mediaItem = dbHelper.getMediaItemById(sItemId);
                } else if (_arrDownList.get(position).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                    bCep = true;
                    sItemId = N21MobileAppInfo.splitSeparator(sItemId);
                    cepFiles = dbHelper.getCepFilesById(sItemId);
                } else if (_arrDownList.get(position).get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                    bCep = true;
                    bMemCep = true;
                    sItemId = N21MobileAppInfo.splitSeparator(sItemId);
                    cepFiles = dbHelper.getMemCepFilesById(sItemId);
                }

                Log_D("DownloadAdapter getMediaItemId mediaItem " + mediaItem + " cepFiles " + cepFiles + " bCep " + bCep);

                // playItem true opens a player, and false opens the details screen.
                if (playItem) {
                    // Call player
                    callPdfPlayer(position, mediaItem, cepFiles, bCep, bMemCep);
                } else {
                    // Call details
                    callItemDetails(position, mediaItem, cepFiles, bCep, bMemCep);
                }

            } else {
                Log_E("DownloadAdapter getMediaItemId mItemId not present position " + position + " \n "+ map);
            }

        }

        /**
         * Chooses the screen by extension: mp4 opens video, mp3 audio and pdf the document viewer,
         * while any other extension opens nothing. Each intent carries the shared extras with the
         * local file path.
         */
        private void callPdfPlayer (int position, MediaItem mediaItem , CepFiles cepFiles , boolean bCep, boolean bMemCep) {
            String strExt = _arrDownList.get(position).get("file_ext");

            Bundle extras = new Bundle();
            extras.putString("InstallationID", installationId);
            extras.putBoolean("Download", false);
            extras.putBoolean("Cep", bCep);
            extras.putBoolean("MemCep", bMemCep);
            extras.putString("DownFilePath", _arrDownList.get(position).get("fullpath"));

            if (strExt.equalsIgnoreCase(".mp4") || strExt.equalsIgnoreCase(".MP4")) {
                boolean bStopped = false;
                // For CEP files the running video is matched by CEP title id, and for media items
                // by item id.
                if (bCep) {
                    // Make sure to stop any running video
                    bStopped = N21MobileAppInfo.stopOldVideoPlayer(MyDownloadsActivity.this,
                            cepFiles.getCepTitleId());
                } else {
                    // Make sure to stop any running video
                    bStopped = N21MobileAppInfo.stopOldVideoPlayer(MyDownloadsActivity.this,
                            mediaItem.getItemId());
                }

                Log_E("callPdfPlayer isOldVideoPlayerStoppedOrInitialPlayback: " +
                                bStopped);
                Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", cepFiles);
                // When stopOldVideoPlayer returns false, the video screen starts with NEW_TASK and
                // SINGLE_TOP.
                if (!bStopped) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtras(extras);
                startActivity(intent);

            } else if (strExt.equalsIgnoreCase(".mp3") || strExt.equalsIgnoreCase(".MP3")) {
                // Audio uses the same id choice for stopOldAudioPlayer, and "Shortcut" false marks
                // a normal start rather than one from the floating shortcut.
                if (bCep) {
                    N21MobileAppInfo.stopOldAudioPlayer(MyDownloadsActivity.this, cepFiles.getCepTitleId());
                } else {
                    N21MobileAppInfo.stopOldAudioPlayer(MyDownloadsActivity.this, mediaItem.getItemId());
                }
                Intent audioIntent = new Intent(getApplicationContext(), JwAudioActivity.class);
                audioIntent.putExtra("ItemDetail", mediaItem);
                audioIntent.putExtra("FileDetail", cepFiles);
                audioIntent.putExtra("Shortcut", false);
                audioIntent.putExtras(extras);
                startActivity(audioIntent);
            } else if (strExt.equalsIgnoreCase(".pdf") || strExt.equalsIgnoreCase(".PDF")) {
                // The PDF screen receives the media item but not the CEP file.
                Intent pdfIntent = new Intent(getApplicationContext(), PdfActivity.class);
                pdfIntent.putExtra("ItemDetail", mediaItem);
                pdfIntent.putExtras(extras);
                startActivity(pdfIntent);
            }
        }

        /**
         * Category title for details: fixed membership text for member-CEP rows, a lookup by month
         * and subscription ids for CEP rows, and the media category title otherwise.
         */
        private void callItemDetails (int position, MediaItem mediaItem , CepFiles cepFiles , boolean bCep, boolean bMemCep) {

            boolean mediaFreeTag = false;
            // media_pack_free is whatever CheckValues.checkNull returns for the item's free tag.
            mediaFreeTag = CheckValues.checkNull(mediaItem.getmMpFreeTag());
            String strCategoryTitle = "";
            if (bCep) {
                if (bMemCep) {
                    strCategoryTitle = context.getResources().getString(R.string.cep_membership);
                } else {
                    strCategoryTitle = dbHelper.getCepTitleByCepMonthId(cepFiles.getCepMonthId(), cepFiles.getMemOrCepSubId());
                }
            } else {
                strCategoryTitle = dbHelper.getMediaCategoryTitleById(mediaItem.getMediaCatId());
            }
            Bundle extras = new Bundle();
            extras.putString("InstallationID", installationId);
            extras.putString("cat_title", strCategoryTitle);
            extras.putBoolean("Cep", bCep);
            extras.putBoolean("MemCep", bMemCep);
            extras.putBoolean("Download", false);
            extras.putString("DownFilePath", _arrDownList.get(position).get("fullpath"));
            extras.putBoolean("media_pack_free", mediaFreeTag);

            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            intent.putExtra("FileDetail", cepFiles);
            intent.putExtras(extras);
            startActivity(intent);

        }

        /**
         * Opens the playlist picker for one item. The list shows playLists with marks taken from
         * the database, taps flip the marks in playLists, and OK writes every playlist: checked
         * ones get the item inserted and unchecked ones get it deleted.
         */
        private void DialogPlaylist(final int position, String itemId){

            Log_D("MyDownloadsActivity  DialogPlaylist itemId "+ itemId);

            final ImageView addNewPlaylist;
            ListView playlistListView;

            // CREATE INPUT BOX FOR ADD DIALOG
            LayoutInflater factory = LayoutInflater.from(MyDownloadsActivity.this);
            View vDialog = factory.inflate(R.layout.dialog_playlist, null);
            AlertDialog.Builder ab = new AlertDialog.Builder(MyDownloadsActivity.this);
            ab.setView(vDialog);

            addNewPlaylist = (ImageView) vDialog.findViewById(R.id.dialog_playlist_imageView_add);
            playlistListView = (ListView) vDialog.findViewById(R.id.dialog_playlist_listView);

            // The adapter receives playLists itself, so ItemsMediaAdapter writes its check flags
            // into the same list the OK handler reads.
            if(playLists != null){
                playlistListView.setAdapter(new ItemsMediaAdapter(getApplicationContext(), playLists, itemId, _arrDownList.get(position).get("download_category")));
            }

            addNewPlaylist.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    // Closes the picker before the name dialog opens; the new playlist is then
                    // created with the item already in it.
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                    showNewPlaylistDialog(position, itemId);
                }
            });

            // CREATE POSITIVE BUTTON
            ab.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {

                    for (int i = 0; i < playLists.size(); i++) {
                        int playListId = ((PlayList) playLists.get(i)).getPlayListId();

                        Log_D("MyDownloadsActivity " + i + "DialogPlaylist mPlayListId " + playListId + " check value " + ((PlayList) playLists.get(i)).getCheck());

                        // Every playlist is written, not only the changed ones, so OK applies the
                        // full set of marks.
                        if (((PlayList) playLists.get(i)).getCheck().equalsIgnoreCase("true")) {
                            Log_D("MyDownloadsActivity DialogPlaylist insert playlist " + i + " itemId " + itemId);

                            String dateAdded = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").
                                    format(Calendar.getInstance().getTime());
                            dbHelper.InsertDeletePlayItem(new PlayItem(playListId, _arrDownList.get(position).get("download_category"), dateAdded, itemId));

                        } else {
                            Log_D("MyDownloadsActivity DialogPlaylist not update delete value " + i + " itemId " + itemId);

                            dbHelper.DeletePlayItem(new PlayItem(playListId, _arrDownList.get(position).get("download_category"), "", itemId));

                        }
                    }

                    // Reloading replaces playLists with fresh objects, discarding the check flags,
                    // and the rebind redraws the playlist icons.
                    getPlayListValues();
                    getPlayItemIds();
                    adapter.notifyDataSetChanged();
                    downloadListView.setAdapter(adapter);

                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                }
            });

            // A tap toggles the row's CheckedTextView and stores the new state in playLists at the
            // same position.
            playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int pos, long arg3) {

                    CheckedTextView nCtv = (CheckedTextView) v.findViewById(R.id.row_playlist_checkTextView);
                    boolean checkedTxt = toggle(nCtv);
                    if(checkedTxt == true){
                        Log_D("MyDownloadsActivity DialogPlaylist true " + pos);
                        playLists.set(pos, new PlayList(((PlayList) playLists.get(pos)).getPlayListId(), ((PlayList) playLists.get(pos)).getPlayListName(), "true"));
                    }
                    else{
                        playLists.set(pos, new PlayList(((PlayList) playLists.get(pos)).getPlayListId(), ((PlayList) playLists.get(pos)).getPlayListName(), "false"));
                        Log_D("MyDownloadsActivity DialogPlaylist false " + pos);
                    }

                }
            });

            // Stored in playlistDialog so the buttons and the add icon can cancel it.
            playlistDialog = ab.create();
            playlistDialog.show();
        }

        private class ItemsMediaAdapter extends BaseAdapter {

            private final Context mContext;
            private LayoutInflater inflater = null;
            List playListItems;
            String itemId;
            private final String mPlayCategory;

            /**
             * Displays the given list and writes its check flags back into it; in DialogPlaylist
             * that list is playLists itself.
             */
            public ItemsMediaAdapter(Context context, List<PlayList> _playListItems, String _itemId, String _mPlayCategory) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mContext = context;
                playListItems = _playListItems;
                itemId = _itemId;
                mPlayCategory = _mPlayCategory;

                // Starting marks: a playlist is checked when getPlayItemCount returns 1 for this
                // item and category, and unchecked for any other count.
                for (int j = 0; j < playListItems.size(); j++) {
                    int durationVal = dbHelper.getPlayItemCount(new PlayItem(((PlayList) playListItems.get(j)).getPlayListId(), mPlayCategory, "", itemId));
                    if (durationVal == 1) {
                        playListItems.set(j, new PlayList(((PlayList) playListItems.get(j)).getPlayListId(), ((PlayList) playListItems.get(j)).getPlayListName(), "true"));
                    } else {
                        playListItems.set(j, new PlayList(((PlayList) playListItems.get(j)).getPlayListId(), ((PlayList) playListItems.get(j)).getPlayListName(), "false"));
                    }
                }
            }

            @Override
            public int getCount() {
                return playListItems.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final MyDownloadsActivity.DownloadAdapter.ItemsMediaAdapter.ViewHolder holder;
                View vi = convertView;
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.row_playlist_check, parent, false);

                    holder = new ViewHolder();
                    holder.checkText = (CheckedTextView) vi.findViewById(R.id.row_playlist_checkTextView);
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }

                holder.checkText.setText(((PlayList) playListItems.get(position)).getPlayListName());

                // With a single playlist the row is always checked and its flag forced to "true"
                // on each bind, so a tap that unchecks it is reverted whenever the row is bound
                // again.
                if (playListItems.size() == 1) {
                    playLists.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), "true"));
                    playListItems.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), "true"));
                    holder.checkText.setChecked(true);
                } else {
                    // With several playlists, a count of 0 or 1 makes the row show the stored
                    // flag, which taps may have changed, and writes it back. Any other count
                    // leaves the check mark as the recycled view had it.
                    int valCount = dbHelper.getPlayItemCount(new PlayItem(((PlayList) playListItems.get(position)).getPlayListId(), mPlayCategory, "", itemId));
                    Log_E("ItemsMediaAdapter playlist id " + ((PlayList) playListItems.get(position)).getPlayListId() + " playlist name " +
                            ((PlayList) playListItems.get(position)).getPlayListName() + " itemIdIndex  " + itemId + " ");

                    Log_D("ItemsMediaAdapter playlist name " + ((PlayList) playListItems.get(position)).getPlayListName() + " check status   " + ((PlayList) playLists.get(position)).getCheck());
                    if (valCount == 1) {
                        final boolean mChecked = ((PlayList) playListItems.get(position)).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = "false";
                        if (mChecked) {
                            mCheckStatus = "true";
                        }
                        holder.checkText.setChecked(mChecked);
                        Log.i(TAG, "MyDownloadsActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + ((PlayList) playListItems.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);

                        playLists.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), mCheckStatus));
                        playListItems.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), mCheckStatus));
                    } else if (valCount == 0) {
                        final boolean mChecked = ((PlayList) playListItems.get(position)).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = "false";
                        if (mChecked) {
                            mCheckStatus = "true";
                        }
                        holder.checkText.setChecked(mChecked);
                        playLists.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), mCheckStatus));
                        playListItems.set(position, new PlayList(((PlayList) playListItems.get(position)).getPlayListId(), ((PlayList) playListItems.get(position)).getPlayListName(), mCheckStatus));
                        Log_D("MyDownloadsActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + ((PlayList) playListItems.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    }
                }

                return vi;
            }

            private class ViewHolder {
                CheckedTextView checkText;
            }
        }

        /**
         * On confirm, the table record and possibly the file are removed, then the current tab is
         * rebuilt.
         */
        private void deleteDialog(final int position){
            final AlertDialog.Builder builder = new AlertDialog.Builder(MyDownloadsActivity.this);
            builder.setTitle(getResources().getString(R.string.delete));
            builder.setMessage(getResources().getString(R.string.delete_confirm_text))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            try {
                                itemDeleted = false;
                                // When getDownloadsByMedia reports a media count above 1 for this
                                // row's media key, only the table record is deleted and the file
                                // stays. For example, a count of 2 keeps the file, while a count
                                // of 1 deletes it too.
                                int iMediaCount = dbHelper.getDownloadsByMedia(_arrDownList.get(position).get("media_key")).getMediaCount();
                                Log_D("deleteDialog mediaCount " + iMediaCount);
                                if (iMediaCount > 1) {
                                    //// the file is shared by more items, delete only this item's record
                                    int iDelete = dbHelper.deleteField("my_downloads", "download_item_id", _arrDownList.get(position).get("download_item_id"));
                                    Log_D("deleteDialog iDelete " + iDelete);
                                    if (iDelete > 0) {
                                        itemDeleted = true;
                                    }

                                } else {
                                    Log_E("MyDownloadsActivity deleteDialog before delete " + _arrDownList.size());
                                    Log_E("MyDownloadsActivity deleteDialog data to delete " + _arrDownList.get(position).get("fullpath"));

                                    boolean fileDeleted = false;
                                    // The file delete result is only logged; whether the list
                                    // updates depends on the table delete alone.
                                    fileDeleted = new File(_arrDownList.get(position).get("fullpath")).delete();
                                    Log_E("MyDownloadsActivity deleteDialog fileDeleted boolean " + fileDeleted);

                                    int iDelete = dbHelper.deleteField("my_downloads", "download_item_id", _arrDownList.get(position).get("download_item_id"));
                                    Log_D("deleteDialog iDelete " + iDelete);
                                    if (iDelete > 0) {
                                        itemDeleted = true;
                                    }

                                }

                                //// update adapter information
                                if (itemDeleted) {

                                    // The row is removed from the adapter's list first.
                                    // loadInitialFiles then skips its tab choice because
                                    // itemDeleted is true, and refreshListForCurrentTab rebuilds
                                    // the same tab with a new adapter.
                                    _arrDownList.remove(position);
                                    Log_E("MyDownloadsActivity deleteDialog after delete " + _arrDownList.size());

                                    loadInitialFiles();
                                    refreshListForCurrentTab();

                                    notifyDataSetChanged();
                                } else {
                                    Log_E("MyDownloadsActivity deleteDialog not deleted " + _arrDownList.size());
                                }
                            } catch (Exception e) {
                                // Any exception during the delete is logged without detail, and
                                // the list is left as it was.
                                Log_E("MyDownloadsActivity deleteDialog imagevDelete on click");

                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        }

        /**
         * Information dialog with a single OK button, opened from the exclusive badge.
         */
        private void displayExclusiveDialog() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MyDownloadsActivity.this);
            builder.setTitle("")
                    .setMessage(getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> {
                        dialog.cancel();
                    });
            builder.create().show();
        }

    }

}
