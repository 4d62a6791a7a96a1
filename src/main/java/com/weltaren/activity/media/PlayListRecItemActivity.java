/*
 * Shows the media items of one playlist as a sortable list, with buy, download, play, share and
 * add-to-playlist actions on each row. onCreate reads the user's settings and the launch extras,
 * loads the items from the local database and binds them to MediaListAdapter. When online it then
 * fetches the server's bought list, stores it and reloads. Sort choices live in two static fields
 * saved to shared preferences: loadMediaList sorts mediaItems, and UpdateAdapterList or
 * updateSpeakerAdapter builds a fresh adapter from them. Downloads go into static queues in
 * DownloadConstants that DownloadService serves, while a Timer polls those queues and posts list
 * refreshes to the main thread through handler.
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
import android.text.Html;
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
import com.bumptech.glide.RequestBuilder;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a plain Activity and also listens to the toolbar menu. updateToolbar registers this
 * instance, so the sort items tapped in the toolbar arrive in onMenuItemClick below.
 */
public class PlayListRecItemActivity extends Activity implements Toolbar.OnMenuItemClickListener {
    private static final String LOGTAG = "PlayListRecItemActivity";
    private static final String TAG = "N21Mobile";

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Runnables that UpdateUIList and UpdateUIListLast post from the timer's background
     * thread therefore run on the UI thread, where rebuilding the list adapter is allowed.
     */
    final Handler handler = new Handler();

    /**
     * initializeControls fills languageCode, countryCode, counUrl and memberId from the database.
     * installationId comes from the launch extras and is sent with every server request made on
     * this screen. memberId is compared with each item's available member to show the exclusive
     * icon.
     */
    String languageCode = "", countryCode = "", installationId = "", counUrl = "",memberId="";
    /**
     * catTitle and catDesc are copied into every new MediaListAdapter and used by its dialogs.
     * catId is not reassigned anywhere in this class, so loadMediaList always compares the empty
     * string against "000".
     */
    String catId="",catTitle="",catIsActive="",catDesc="";

    /**
     * playlistId is read from the extras only when the playlist type is not the user type. For
     * user playlists it stays null and is passed as null to the recommended-list query and to the
     * title count.
     */
    String playlistId;
    String playlistType;
    String playlistName;

    Context context;

    Toolbar toolbar;

    TextView titleView,noDataView;
    TickerView titleTicker;
    ListView listView;

    SwipeRefreshLayout swipeContainer;

    RelativeLayout progressLayout;

    MediaListAdapter mediaAdapter;

    DatabaseHelper databaseHelper;

    /**
     * Static, so the chosen order outlives this activity instance and is shared by every instance
     * in the process. Codes used here: 1 date ascending, 2 date descending, 5 title ascending, 6
     * title descending, 7 database order, and 9 sort priority then date, which is also the stored
     * default.
     */
    static int sortValue = 9;

    /**
     * Speaker grouping code. 3 groups speakers from A to Z, 4 from Z to A, and any other value, 0
     * being the stored default, shows no grouping. It is static as well and saved under the
     * "MLCat_Sort" preference.
     */
    static int categorySortValue;

    // Data to be used in the list
    List mediaItems = new ArrayList<>();
    /**
     * Keeps the database order that loadMediaList captured before sorting. UpdateAdapterList shows
     * this list instead of mediaItems when sortValue is 7.
     */
    List defaultMediaItems = new ArrayList<>();
    /**
     * positionFlags and itemIds are rebuilt beside every new adapter list, with one entry per row
     * including the empty row 0. An index into either list therefore matches the same row on
     * screen.
     */
    List positionFlags = new ArrayList<>();
    List itemIds = new ArrayList<>();

    /**
     * downloads and downloadIds are filled as a pair by getDownloads. The item id at index i of
     * downloadIds belongs to downloads.get(i). updateDownloads and addFilesToPlaylist rely on this
     * when they look up a local file path by the same index.
     */
    ArrayList downloads = new ArrayList<>();
    ArrayList downloadIds = new ArrayList<>();

    /**
     * Posted from the timer thread through UpdateUIList. It re-reads the download records and
     * rebuilds the adapter, so rows whose download finished show the tick. A NullPointerException
     * raised during the refresh is dropped, so the posted work cannot end the app.
     */
    final Runnable updateRunnable = new Runnable() {
        public void run() {
            try {
                 getDownloads();
                UpdateAdapterList();
                mediaAdapter.notifyDataSetChanged();
            } catch (NullPointerException ignored) {
            }
        }
    };

    /**
     * Performs the same refresh as updateRunnable. The timer posts this one when it stops because
     * the download queue is gone, which gives the list one final update.
     */
    final Runnable updateLastRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                mediaAdapter.notifyDataSetChanged();
            } catch (NullPointerException ignored) {
            }
        }
    };

    /**
     * Opened in initializeSharedPref and reopened in changeMlFilter. Both use the private
     * "N21MobilePrefs" file, the same file that downloadClick reads for the download limit.
     */
    SharedPreferences prefs;

    private static final String TAG_TIMER = "timer";
    /**
     * The download poll timer of this screen; backMethod and the timer task itself are the places
     * that cancel it and set it to null.
     */
    Timer refreshTimer;

    /**
     * Stops repeated taps on a download icon from starting a flow twice. downloadClick does
     * nothing while it is false. Each end of the flow sets it back to true: cancel, reuse of an
     * existing file, every server reply and every error.
     */
    boolean downloadEnabled = true;
    /**
     * downloadingMaps and downloadingIds are parallel: the map at index i holds id, status and
     * cancel flags for downloadingIds.get(i). updateDownloading adds to them on the UI thread, and
     * the timer reads and removes from them on its own thread. For that reason both sides lock on
     * downloadingIds.
     */
    ArrayList downloadingMaps= new ArrayList<>();
    ArrayList downloadingIds= new ArrayList<>();

    /**
     * Re-read from N21MobileAppInfo each time a row is bound in updateDownloading. Rows animate
     * their download icon only while it is true.
     */
    boolean downloadServiceRunning = false;

    /**
     * Shown only while the bought list is fetched at start-up. Every reply path of getMLBoughtList
     * dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * playLists holds PlayList entries whose check flag, "true" or "false", the add-to-playlist
     * dialog edits. playListNames feeds the duplicate-name check. playItemIds lists the item ids
     * already in some media-library playlist and drives the active playlist icon.
     */
    List playLists= new ArrayList<>();
    List playListNames= new ArrayList<>();
    List playItemIds= new ArrayList<>();

    /**
     * The add-to-playlist dialog that is currently open. It is kept so its own buttons and the
     * new-playlist icon can cancel it.
     */
    AlertDialog dialog = null;

    /**
     * True from onRestart or onResume until onPause. animReceiver ignores broadcasts while it is
     * false, and onResume uses it to run the audio check only when returning from a pause.
     */
    boolean activityResumed = false;

    /**
     * Footer with a movable shortcut icon that mirrors the audio player. It is animated while
     * playing, shows a pause image while paused and is hidden when nothing plays.
     */
    View audioShortcutFooter;
    MovableImageView audioShortcutImageView;
    /**
     * Registered in onResume and unregistered in onPause. A stop broadcast re-queries the player
     * through checkAudioStatus, which decides between shown and hidden. Play and pause broadcasts
     * set the shortcut image directly, without a query.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context +" activityPause "+ activityResumed);

            // Broadcasts that arrive while the screen is not resumed are skipped. onRestart and
            // onResume call checkAudioStatus again, so the shortcut catches up when the user
            // returns.
            if(activityResumed){
              if(N21MobileAppInfo.playerEnabled(context)){
                  if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                      Log_E("AnimReceiver onReceive. context " + context +" ActionAnimStop ");
                      checkAudioStatus(context);
                  }else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                      Log_E("AnimReceiver onReceive. context " + context +" ActionAnimPlay ");
                      displayHideAudioShortcut(true, true);
                  }else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                      Log_E("AnimReceiver onReceive. context " + context +" ActionAnimPause ");
                      displayHideAudioShortcut(true,false);
                  }

              }

            }

        }
    };

    /**
     * Buffer reused by every addFilesToPlaylist call, which clears it first. Callers always get a
     * new list copied from a window of it, never the buffer itself.
     */
    private List<JwPlaylist> arrJwPlaylist = new ArrayList<>();

    /**
     * Cancels the refresh timer before finishing, so polling does not continue after the
     * screen is gone.
     */
    private void backMethod() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        finish();
    }

    /**
     * Returns true only when the player is enabled and audioIsPlaying reports true. In that case
     * audioIsPlayOrPause picks the animated image or the pause image. Every other case hides the
     * footer and returns false. The shortcut's click handler uses this result to choose between
     * opening the audio screen and hiding the footer.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        boolean bPlaying = false;

        if(N21MobileAppInfo.playerEnabled(context)){
            if(N21MobileAppInfo.audioIsPlaying(context)){
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                // audioIsPlayOrPause separates a playing session from a paused one. Both keep the
                // shortcut visible, and only the image differs.
                if(N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(true, true);
                }else {
                    displayHideAudioShortcut(true,false);
                }

            }else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        }else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }

        return bPlaying;

    }

    /**
     * Marks as not bought every locally stored item id that the server's bought list lacks,
     * writing "N" with empty dates, and returns true if it changed at least one. Example: local
     * ids [a, b, c] against server [a, c] update only b and return true. An empty local list
     * returns false.
     */
    private boolean checkRevokedMyMLItems(List<String> arrMLBought) {
        List myMediaItemIdList = databaseHelper.getMyMediaItemIdList();
        Log_D("checkRevokedMyMLItems myMediaItemIdList size "+
                myMediaItemIdList.size() + " arrMLBought size " + arrMLBought.size());

        boolean bRevoked = false;

        for(int i = 0; i < myMediaItemIdList.size(); i++){

            // indexOf uses equals, so an id only counts as present on an exact, case-sensitive
            // match.
            int tempPosVal =  arrMLBought.indexOf(myMediaItemIdList.get(i));
            if(tempPosVal == -1){
                Log_D("checkRevokedMyMLItems position "+ i + " tempPosVal " + tempPosVal+
                    " not present arrMSLicensedTable val " + (String)myMediaItemIdList.get(i));
                boolean bUpdate = databaseHelper.checkUpdateBoughtById( (String)myMediaItemIdList.get(i),"","N","");
                Log_D("checkRevokedMyMLItems "+ i + " mItemId " + (String)myMediaItemIdList.get(i)+" bUpdate "+ bUpdate);
                bRevoked = true;
            }
        }

        return bRevoked;

    }

    /**
     * Offline counterpart that works without a server list. Any bought item whose day count from
     * getAccountExpiryDate is negative is marked not bought. A count of exactly -100000 is
     * skipped. A count of 0 is kept; updateViewsPurchase shows that as expiring today.
     */
    private boolean checkRevokedMyMLItemsOffline() {

        List mediaItems = databaseHelper.getMediaItemBoughtList();
        Log_D("checkRevokedMyMLItemsOffline mMediaItemList size "+ mediaItems.size());

        boolean bRevoked = false;

        for(int i = 0; i < mediaItems.size(); i++){

            long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(((MediaItem)mediaItems.get(i)).getMlExpiryDate());
            if(mDaysCount != -100000){
                if(mDaysCount < 0){
                    Log_D("checkRevokedMyMLItemsOffline position "+ i + "with  mDaysCount " + mDaysCount +
                            " is expired and mItemId is: " + ((MediaItem)mediaItems.get(i)).getItemId());
                    boolean bUpdate = databaseHelper.checkUpdateBoughtById(((MediaItem)mediaItems.get(i)).getItemId(),
                            "","N","");
                    Log_D("checkRevokedMyMLItemsOffline "+ i + " mItemId " + ((MediaItem)mediaItems.get(i)).getItemId()+" bUpdate "+ bUpdate);
                    bRevoked = true;
                }
            }


        }

        return bRevoked;

    }

    /**
     * Does nothing when no dialog was ever created, as on the offline start-up path.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * status chooses between shown and hidden. bPlaying then picks either the looping animation,
     * set as background with a transparent foreground, or a static pause image with the background
     * cleared. Any exception, such as a null footer before initializeAudioShortcut has run, is
     * only logged.
     */
    private void displayHideAudioShortcut(boolean status, boolean bPlaying) {
        Log_D("displayHideAudioShortcut bPlaying "+ status);
        try{

            if(status){
                audioShortcutFooter.setVisibility(View.VISIBLE);

                if(bPlaying){
                    // The foreground image is cleared first. Otherwise an image set earlier would
                    // cover the animated background.
                    audioShortcutImageView.setImageResource(android.R.color.transparent);
                    audioShortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable imageAnim = (AnimationDrawable) audioShortcutImageView.getBackground();
                    imageAnim.start();
                }else{
                    audioShortcutImageView.setImageResource(R.drawable.anim_pause);
                    audioShortcutImageView.setBackgroundResource(0);
                }

            }else {
                audioShortcutFooter.setVisibility(View.GONE);
            }

        }catch (Exception e){
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * The system back key goes through backMethod, so the poll timer is stopped exactly as with
     * the toolbar arrow.
     */
    @Override
    public void onBackPressed() { backMethod(); }

    /**
     * Shows a short toast. A failure while making it is dropped, so a toast cannot break the
     * handler that asked for it.
     */
    public void DisplayToast(String strText) {
        try {
            Toast informationToast = Toast.makeText(this, strText, Toast.LENGTH_SHORT);
            informationToast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the media-library download records through N21MobileAppInfo and replaces both lists
     * from one result, which keeps their indexes aligned.
     */
    private void getDownloads() {
        DownloadIdList downListDetail = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        downloads = downListDetail.getDownloadList();
        downloadIds = downListDetail.getIdList();
        Log_E("getDownloads downList size " + downloads.size() + " " + downloadIds.size()+" "+ downloadIds );
    }

    /**
     * Appends two spaces and lays the drawable over the last one, leaving one space between the
     * text and the arrow. Example: "Title" becomes "Title  " of length 7, and the ImageSpan covers
     * index 6 to 7. The bounds are set to the drawable's intrinsic size because ImageSpan sizes
     * itself from them.
     */
    private SpannableString getFilterWithIcon(String strText,int id) {
        Drawable img = ContextCompat.getDrawable(getApplicationContext(), id);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
        strText = strText + "  ";
        SpannableString spannableString = new SpannableString(strText);
        spannableString.setSpan(span, strText.length() - 1, strText.length(), 0);
        return spannableString;
    }

    /**
     * Fetches the server's bought list on a worker thread and handles the reply on a handler bound
     * to the main looper, where views and the database may be touched. On BA01 each returned item
     * is stored as bought and the list rebuilt. BA02 to BA04 still rebuild from local data. An
     * unknown status shows the error text. A null reply fails at equalsIgnoreCase, lands in the
     * catch and only dismisses the dialog.
     */
    private void getMLBoughtList() {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                try {
                    String msgString = (String) msg.obj;
                    Log_D("getMLBoughtList msgString " + msgString);
                    // The connection reports a network failure with the literal text
                    // "IOException". In that case the list is rebuilt from local data alone.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        loadMediaList();
                        UpdateAdapterList();
                        dismissProgressDialog();
                    } else {
                        // Any other reply is parsed as JSON. Text that is not JSON throws, and the
                        // catch below then only dismisses the dialog without reloading.
                        JSONObject jsonObject = new JSONObject(msgString);
                        if (jsonObject.has("Status")) {
                            String status = jsonObject.getString("Status");
                            Log_D("getMLBoughtList status " + status);

                            // BA01 is the success status. For the error codes the generic message
                            // has its {{XXXX}} marker replaced by the code, for example BA02.
                            if (status.equalsIgnoreCase("BA01")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("MLBought");

                                ArrayList arrMLBought = new ArrayList<String>();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject explrObject = jsonArray.getJSONObject(i);

                                    String mItemId = explrObject.getString("ItemId");
                                    String mBoughtDate = explrObject.getString("BoughtDate");
                                    String mMLExpiryDate = explrObject.getString("MLExpiryDate");
                                    Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);

                                    // Each returned item is written as bought ("Y") with the
                                    // server's bought date and expiry date. All rows are written
                                    // before the list is reloaded below.
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId,
                                            mBoughtDate,"Y",mMLExpiryDate);
                                    Log_D("getMLBoughtList bPresent " + bPresent);

                                    arrMLBought.add(mItemId);
                                }

                                // The reload runs once, after the loop, so the rebuilt list shows
                                // every newly bought item at the same time.
                                loadMediaList();

                                UpdateAdapterList();
                                dismissProgressDialog();

                            }else if(status.equalsIgnoreCase("BA02")){

                                loadMediaList();

                                UpdateAdapterList();

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            }else if(status.equalsIgnoreCase("BA03")){

                                loadMediaList();

                                UpdateAdapterList();

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                dismissProgressDialog();
                            }else if(status.equalsIgnoreCase("BA04")){

                                loadMediaList();

                                UpdateAdapterList();

                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();

                            } else {
                                String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);

                                // Reset the date check
                                databaseHelper.InsertUpdateUserData(new UserData(
                                        AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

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

        // Keeps network work off the main thread. msgString stays null when the request throws,
        // and the handler then receives that null.
        Thread thread = new Thread() {
            public void run() {
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

                String msgString = null;
                try {
                    String strURL = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    msgString = myHttpSecureConnection.msLicenseList(strURL,installationId,languageCode);

                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }

                // Message code 1 carries the reply text, or null, to the main-looper handler
                // above.
                Message msg = handler.obtainMessage(1, msgString);
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Item ids already placed in some media-library playlist. updatePlaylist looks up each row's
     * id here to pick the active playlist icon.
     */
    private void getPlayItemIds() {
        playItemIds = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + playItemIds.size()+" "+playItemIds );
    }

    // This method will get the playlist values from database and set the list.
    private void getPlayListValues() {

        // Both fields are replaced from one PlayListNames result, so names and entries stay in
        // step. Check flags set in an open dialog are not carried over; DialogPlaylist calls this
        // only after saving them.
        PlayListNames playListName = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        playLists = playListName.getPlayList();
        playListNames = playListName.getPlayNames();
        Log_D("getPlayListValues " + playLists.size()+" "+ playLists+" "+playListName);

    }

    /**
     * Sets up the footer shortcut and starts its animation, then lets checkAudioStatus hide or
     * restyle it from the real player state. A tap checks that state again first, so a tap after
     * playback has ended hides the footer instead of opening the audio screen.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutFooter = findViewById(R.id.media_list_footerView);

        audioShortcutImageView = (MovableImageView) audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImageView.setImageResource(android.R.color.transparent);
        audioShortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable imageAnim = (AnimationDrawable) audioShortcutImageView.getBackground();
        // Started before the status check so a playing session moves at once. checkAudioStatus may
        // change the image or hide the footer right after.
        imageAnim.start();

        audioShortcutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bPlaying = checkAudioStatus(context);

                if(bPlaying){
                    Intent intent = new Intent(PlayListRecItemActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                }else {
                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });

        // Needs context to be set already. initializeControls assigns it just before calling this
        // method.
        checkAudioStatus(context);

    }

    // Loads the user settings, sets up the views and loads the media list
    private void initializeControls() {

        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // Language, country and profile are read before setContentView so the locale can be
        // switched before any layout is inflated.
        UserData languageCodeDb = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCodeDb = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile profileDb = databaseHelper.getProfile();
        databaseHelper.closeDB();

        // The codes feed the locale switch and the API calls. counUrl builds thumbnail, purchase
        // and speaker urls, and memberId drives the exclusive icon.
        languageCode = languageCodeDb.getValue();
        countryCode = countryCodeDb.getValue();
        counUrl = profileDb.getCounUrl();
        memberId = profileDb.getMemId();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCounUrl " + counUrl);

        // Check the NewLanguageCodes to change to app's locale
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // Only a non-empty mapped code changes the locale. Updating the configuration before
        // setContentView means the layout below inflates with strings for that locale.
        // Locale.setDefault also changes the default locale for date formatting anywhere in the
        // process that does not name one.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locNew;
            locNew = new Locale(mNewLanguageCode);
            Locale.setDefault(locNew);
            Configuration configNew = new Configuration();
            configNew.locale = locNew;
            getBaseContext().getResources().updateConfiguration(configNew,
                    getBaseContext().getResources().getDisplayMetrics());

        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_media_list);
        Bundle extras = getIntent().getExtras();
        // The launch extras must be present. Without them this line throws, and PlaylistType must
        // also be set because it is compared below.
        installationId = extras.getString("InstallationID");

        playlistName = extras.getString("playlistname");
        playlistType = extras.getString("PlaylistType");
        catTitle=playlistName;
        catIsActive="Y";
        catDesc="fygeekfgwelkfjgskdlfjg";

        // For user playlists the id is not read and playlistId remains null.
        if (!playlistType.equalsIgnoreCase(AppConstants.PLAYLIST_TYPE_USER))
        {
            playlistId = extras.getString("playlistid");
        }

        Log_D("initializeControls mInstallationID " + installationId +
                " mCatID " + catId + " mCatTitle " + catTitle + " mCatIsActive " + catIsActive + " mCatDesc " + catDesc);

        // Loads the saved sort values before the toolbar is built, because updateToolbar labels
        // the menu from sortValue and categorySortValue.
        initializeSharedPref();

        // Initializing the toolbar
        toolbar = findViewById(R.id.media_list_toolbar);
        // updateToolbar runs after initializeSharedPref, so the menu labels match the stored sort.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        progressLayout = findViewById(R.id.media_list_relay_progress);

        titleView = findViewById(R.id.media_list_textView_title);

        noDataView = findViewById(R.id.media_list_text_no_data);
        noDataView.setVisibility(View.GONE);

        titleTicker = findViewById(R.id.media_list_textView_title_left);

        listView = findViewById(R.id.media_list_listView);
         swipeContainer = findViewById(R.id.swipe_container);
        // Pull-to-refresh is switched off; the list is refreshed only from code.
        swipeContainer.setEnabled(false);

        // The application context, not the activity. It backs Glide, the audio checks and the
        // adapters' system calls, and it must be set before initializeAudioShortcut below.
        context = getApplicationContext();
        Log_E("initializeControls mContext "+context);
        activityResumed = true;

        initializeAudioShortcut();

        // The title shows the playlist name followed by the number of items the playlist query
        // returns. Example: a playlist named Morning with twelve items reads "Morning (12)". The
        // count does not include the empty row 0 that the adapter adds.
        titleTicker.setText(catTitle +" ("+databaseHelper.getMediaItemListFromRecommendedList(playlistId).size()+")");
        titleView.setText("");

        // The list is first shown from local data so the screen is not empty while the bought list
        // loads. The online branch rebuilds it when the reply arrives.
        loadMediaList();

        UpdateAdapterList();

        // Online, the non-cancelable dialog covers the screen until the bought-list reply has been
        // handled.
        if(isOnline()) {
            Log_D("loadMyMedia bWiFi false isOnline true");
            showProgressDialog();
            getMLBoughtList();
        }else{

            Log_D("loadMyMedia bWiFi false isOnline false");

            DisplayToast(getResources().getString(R.string.check_internet));

            // Offline, expired purchases are downgraded locally before the second load, so their
            // rows show as not bought.
            checkRevokedMyMLItemsOffline();

            loadMediaList();

            UpdateAdapterList();
        }

    }

    /**
     * Copies the stored sort values into the static fields, or writes the defaults 9 and 0 when
     * they are absent. When sortValue holds a speaker code, 3 or 4, categorySortValue is set to
     * match it so grouping stays on. commit writes synchronously, so the defaults exist before the
     * next read.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");

        prefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = prefs.edit();

        if (prefs.contains("ML_Sort_New")) {
            int intSortVal = prefs.getInt("ML_Sort_New", 9);
            PlayListRecItemActivity.sortValue = intSortVal;
            Log_E(" initializeSharedPref intSortVal is present val " + PlayListRecItemActivity.sortValue);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 9");
            prefEditor.putInt("ML_Sort_New", 9);
        }

        if (prefs.contains("MLCat_Sort")) {
            int intCatSortVal = prefs.getInt("MLCat_Sort", 0);
            PlayListRecItemActivity.categorySortValue = intCatSortVal;
            Log_E(" initializeSharedPref intCatSortVal is present val " + PlayListRecItemActivity.categorySortValue);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            prefEditor.putInt("MLCat_Sort", 0);
        }

        if(PlayListRecItemActivity.sortValue == 3 || PlayListRecItemActivity.sortValue == 4){
            categorySortValue = PlayListRecItemActivity.sortValue;
        }

        prefEditor.commit();

    }

    /**
     * A network that is still connecting also counts as online. A null active network means
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    // Adapter for the list of media items
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {
        /**
         * An adapter instance holds the row list, header titles and share ids given by
         * UpdateAdapterList or updateSpeakerAdapter. Both builders put an empty MediaItem at row 0
         * whose views getView hides, so real items start at position 1.
         */
        private LayoutInflater inflater = null;

        Context context;
        /**
         * Shadows the activity's mediaItems. Inside the adapter this is the displayed list with
         * row 0, and updateDownloads writes local file paths into it.
         */
        List  mediaItems;
        /**
         * Runs parallel to mediaItems. A non-empty entry draws a speaker header above that row.
         */
        List  titles;
        String catTitle;
        String catDesc;
        /**
         * Ids of the items that getMyMediaShareList returns for today through the date from
         * getFifteenthDate(15). A row whose id appears here shows the share icon.
         */
        List shareIds;

        /**
         * Keeps references to the lists it is given, not copies. Each UpdateAdapterList or
         * updateSpeakerAdapter call builds new lists for a new adapter.
         */
        public MediaListAdapter(Context context, List mediaItems, List titles,
                                String strCatTitle,String strCatDesc,List shareIds) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Save reference to the current context
            this.context = context;

            this.mediaItems = mediaItems;
            this.titles = titles;
            this.catTitle = strCatTitle;
            this.catDesc = strCatDesc;
            this.shareIds = shareIds;
        }

        /**
         * The count includes the empty row 0.
         */
        public int getCount() {
            return mediaItems.size();
        }

        /**
         * Returns the position rather than the MediaItem. Code in this class reads mediaItems
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        // This method will call when add playlist is clicked.
        private void DialogPlaylist(final String itemId) {

            // Builds the add-to-playlist dialog for one item. The check flags live in the
            // activity's playLists: ItemsMediaAdapter seeds them from the database and row taps
            // flip them. Nothing is written until OK, which inserts the item into each checked
            // playlist, deletes it from each unchecked one, then reloads the playlist state and
            // rebuilds the list.
            Log_D( LOGTAG + " DialogPlaylist itemId "+ itemId);

            View view = LayoutInflater.from(PlayListRecItemActivity.this).inflate(R.layout.dialog_playlist, null);

            AlertDialog.Builder DialogPlaylist = new AlertDialog.Builder(PlayListRecItemActivity.this);
            DialogPlaylist.setView(view);

            ImageView ivAdd = (ImageView) view.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView = (ListView) view.findViewById(R.id.dialog_playlist_listView);

            // Creating a custom list for viewing the add playlist.
            if(playLists != null) {
                // The adapter keeps a reference to this same playLists object. Flags it sets in
                // its constructor and in getView are therefore the flags the OK handler reads.
                ItemsMediaAdapter adapter = new ItemsMediaAdapter(getApplicationContext(), playLists, itemId, DownloadConstants.DownCategory_MediaLib);
                listView.setAdapter(adapter);
            }
            // The plus icon replaces this dialog with the new-playlist dialog. Check box changes
            // made so far are not saved.
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.cancel();
                    showNewPlaylistDialog(itemId);

                }
            });

            // Not cancelable with back or an outside touch, so the dialog ends only through OK,
            // Cancel or the plus icon.
            DialogPlaylist.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Log_D("DialogPlaylist arrPlayList " + playLists.size());

                    for (int i = 0; i < playLists.size(); i++) {

                        int mPlayListId = ((PlayList)playLists.get(i)).getPlayListId();
                        Log_D("PlayListRecItemActivityDialogPlaylist mPlayListId " + mPlayListId + " "+ i + " check value "+((PlayList)playLists.get(i)).getCheck());

                        // If the value is true save it in the Db
                        if (((PlayList)playLists.get(i)).getCheck().equalsIgnoreCase("true")) {
                            Log_D("PlayListRecItemActivityDialogPlaylist insert playlist " + i+ " itemId "+itemId);

                            // The added time is stored as local time without a zone, in the form
                            // yyyy-MM-ddTHH:mm:ss.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());

                            // Updating the respective value to Db.
                            databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId,
                                    DownloadConstants.DownCategory_MediaLib,currentTimeStamp,itemId));
                        } else {

                            // If the value is false delete the particular value from Db.
                            Log_D("PlayListRecItemActivityDialogPlaylist not update delete value "+ i+ " itemId "+itemId);
                            databaseHelper.DeletePlayItem(new PlayItem(mPlayListId,
                                    DownloadConstants.DownCategory_MediaLib, "",itemId));
                        }

                    }

                    // Setting the values for the respective list view
                    getPlayListValues();
                    // playItemIds must be refreshed before UpdateAdapterList so updatePlaylist
                    // sees the new membership when rows are bound.
                    getPlayItemIds();
                    UpdateAdapterList();

                    mediaAdapter.notifyDataSetChanged();
                    if (dialog != null)
                        dialog.cancel();

                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {

                    // Cancel the dialog
                    if (dialog != null)
                        dialog.cancel();
                }
            });
            // A row tap flips the CheckedTextView and stores a new PlayList with the matching flag
            // at the same position. Entries are replaced rather than changed in place.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);
                    boolean mSelect = toggle(ctv);

                    if (mSelect) {
                        Log_D("PlayListRecItemActivityDialogPlaylist true " + position);
                        playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(),
                                ((PlayList)playLists.get(position)).getPlayListName(),"true"));
                    } else {
                        playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(),
                                ((PlayList)playLists.get(position)).getPlayListName(),"false"));
                        Log_D("PlayListRecItemActivityDialogPlaylist false " + position);
                    }
                }
            });

            dialog = DialogPlaylist.create();
            dialog.show();
        }

        /**
         * Builds the queue handed to the players. It takes every mp3 row from position 1 on that
         * the database marks bought or priced at "0" credits. A downloaded file is queued with its
         * local path. A file that is not downloaded is queued for streaming only while online and
         * left out offline. The result is a window of at most 49 entries around itemId, with up to
         * 9 before it.
         */
        private List<JwPlaylist> addFilesToPlaylist(String itemId) {

            arrJwPlaylist.clear();

            // Starts at 1 to skip the empty MediaItem that the adapter builders put at row 0.
            for (int i = 1; i < mediaItems.size(); i++) {

                String mFileExt=((MediaItem) mediaItems.get(i)).getFileExt();
                if(mFileExt.equalsIgnoreCase(".mp3") || mFileExt.equalsIgnoreCase(".MP3")) {

                    String mItemIdTemp = ((MediaItem) mediaItems.get(i)).getItemId();
                    String mItemTitleTemp = ((MediaItem) mediaItems.get(i)).getItemTitle();

                    MediaItem mediaItemDb = new MediaItem();
                    CepFiles cepFilesdb = new CepFiles();

                    String mDownPath = "";

                    // The index found in downloadIds is also used on downloads. This relies on
                    // getDownloads filling both lists together.
                    if (downloadIds.size() > 0) {
                        int mPos = downloadIds.indexOf(mItemIdTemp);
                        if (mPos != -1) {
                            Log_E(LOGTAG + "updateDownloads ML matched at array " + mPos + " position " + i + " value " + (String) downloadIds.get(mPos) + " mItemIdTemp " + mItemIdTemp);
                            File mMediaFilePath = AppFolders.getMediaFolder(context);
                            Log.i(TAG, LOGTAG + "updateDownloads ML mMediaFilePath  " + mMediaFilePath + "/" + ((Downloads) downloads.get(mPos)).getDownloadPath());
                            mDownPath = mMediaFilePath + "/" + ((Downloads) downloads.get(mPos)).getDownloadPath();
                        }
                    }

                    // Purchase state is read fresh from the database rather than from the row, so
                    // a purchase made since the list was built still counts.
                    mediaItemDb = databaseHelper.getMediaItemById(mItemIdTemp);
                    Log.d(TAG, "Bought: " +mediaItemDb.getBought()+ " Credits: " +mediaItemDb.getCredits());
                    if ((mediaItemDb.getBought().equalsIgnoreCase("Y")) || (mediaItemDb.getCredits().equalsIgnoreCase("0"))){

                        // Entries with a local path are built with the seventh constructor
                        // argument false. Entries without one are built with it true, and only
                        // while online.
                        if (CheckValues.checkNull(mDownPath)) {
                            JwPlaylist arrDataDisplay = new JwPlaylist(mediaItemDb, cepFilesdb, mItemTitleTemp, mDownPath, false, false, false, 0, mItemIdTemp);
                            arrJwPlaylist.add(arrDataDisplay);
                        }
                        else if(isOnline()){
                            JwPlaylist arrDataDisplay = new JwPlaylist(mediaItemDb, cepFilesdb, mItemTitleTemp, mDownPath, false, false, true, 0, mItemIdTemp);
                            arrJwPlaylist.add(arrDataDisplay);
                        }
                    }
                }
            }

            // Falls back to 0 when itemId is not in the queue, for example for a pdf or mp4 row,
            // or for an item left out above.
            int mPlayPosition = getPositionOfItemFromArraylist(arrJwPlaylist, itemId);

            int firstIndex, lastIndex;

            // Worked example: with 100 queued files and the tapped one at 30, firstIndex is 21.
            // Since 99 - 21 = 78 is over 49, lastIndex is 70, and the copy holds entries 21 to 69:
            // 49 files, with the tapped one at index 9. With 30 files and position 5, firstIndex
            // is 0, and 29 <= 49 keeps all 30.
            if (mPlayPosition > 9) {
                firstIndex = mPlayPosition - 9;
            } else {
                firstIndex = 0;
            }

            Log.d(TAG, " addFilesToPlaylist arrJwPlaylist size before filtering: " + arrJwPlaylist.size() );
            if((arrJwPlaylist.size()-1)-firstIndex <= 49){
                lastIndex = arrJwPlaylist.size();
            }else{
                lastIndex  = firstIndex + 49;
            }

            Log.d(TAG, " addFilesToPlaylist playPosition: " + mPlayPosition + " firstIndex: " + firstIndex + " lastIndex " + lastIndex);

            // A copy of the sub-list is returned. Later clear() calls on arrJwPlaylist do not
            // touch a queue already placed in an intent, and the copy can be serialized on its
            // own.
            List<JwPlaylist> arrJwPlaylistFinal = new ArrayList<>(arrJwPlaylist.subList(firstIndex, lastIndex));

            Log.d(TAG, " addFilesToPlaylist arrJwPlaylistFinal size after filtering: " + arrJwPlaylistFinal.size() );

            return arrJwPlaylistFinal;
        }

        /**
         * Opens DetailActivity for the row. It always passes the playlist window from
         * addFilesToPlaylist and the row's index within it, which is 0 when the row is not in the
         * window.
         */
        private void callItemDetails(int position, ImageView imageView) {

            boolean bDown;
            // The queue is rebuilt on every tap, so it reflects downloads and purchases as they
            // are at that moment.
            List playPlaylistDb = addFilesToPlaylist(((MediaItem) mediaItems.get(position)).getItemId());
            // Computed on the trimmed window, so it counts from the window's start rather than
            // from the full list.
            int mPlayPosition = getPositionOfItemFromArraylist(playPlaylistDb, ((MediaItem) mediaItems.get(position)).getItemId());

            Intent intent;

            // A visible download icon means the file is not downloaded locally.
            if (imageView.getVisibility() == View.VISIBLE) {
                bDown = true;
            } else {
                bDown = false;
            }

            MediaItem mediaItem = (MediaItem) mediaItems.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", catTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", bDown);
            bundle.putString(AppConstants.DownFilePath, ((MediaItem) mediaItems.get(position)).getDownPath());

            intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtra("PlayPosition", mPlayPosition);
            intent.putExtra("JwPlaylist", (Serializable) playPlaylistDb);
            intent.putExtra("isPlaylist", true);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        /**
         * Starts the item-details request. Its reply is handled in onMLItemDetailsResponse.
         */
        private void callMLItemDetailsApi(String installationId,String languageCode, String mediaUUID){
            MLItemDetailsApi mlItemDetailsApi = new MLItemDetailsApi(PlayListRecItemActivity.this,installationId,languageCode,mediaUUID);
            mlItemDetailsApi.execute("");
        }

        /**
         * Handles the item-details reply. On AJ01 the shared refresh flag is set and the list
         * rebuilt from the database. Other codes show the generic error with the code filled in,
         * and an unknown code also empties the in-app update last check date. The progress overlay
         * is hidden on every path, including exceptions.
         */
        @Override
        public void onMLItemDetailsResponse(String response, String status) {

            try {

                Log_E("onMLItemDetailsResponse mStatus " + status+" mResponse "+response);

                // A null response and an "IOException" response both mean the request did not
                // complete, and both show the timeout text.
                if (response == null) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                } else if (response.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                }else if (status.equalsIgnoreCase("AJ01")) {
                    N21MobileAppInfo.refreshMediaItem = true;

                    loadMediaList();

                    UpdateAdapterList();
                }else if (status.equalsIgnoreCase("AJ02")) {
                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(errorMessage);
                }else if (status.equalsIgnoreCase("AJ03")) {
                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(errorMessage);
                }else if (status.equalsIgnoreCase("AJ04")) {
                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(errorMessage);
                }else if (status.equalsIgnoreCase("AJ05")) {
                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(errorMessage);
                } else {
                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(errorMessage);

                    // Reset the date check
                    databaseHelper.InsertUpdateUserData(new UserData(
                            AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                }

                progressLayout.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                Log_E("onMLItemDetailsResponse Exception " + e);

                progressLayout.setVisibility(View.INVISIBLE);
            }


        }

        // This is used to check the type of the media item pdf , mp3 and start intent according to that.
        private void callPdfPlayer(int position, MediaItem mediaItem,ImageView imageView) {

            // Launches the player that matches the row's extension. For mp4 the result of
            // stopOldVideoPlayer decides the launch flags. For mp3 the playlist window and the
            // tapped item's index in it are sent. pdf opens PdfActivity. Any other extension opens
            // nothing.
            boolean bDown, bOldPlayer;
            List playPlaylistDb = addFilesToPlaylist(((MediaItem) mediaItems.get(position)).getItemId());
            int mPlayPosition = getPositionOfItemFromArraylist(playPlaylistDb, ((MediaItem) mediaItems.get(position)).getItemId());
            Intent intent;

            // The Download flag mirrors the download icon's visibility, the same rule
            // callItemDetails applies.
            if (imageView.getVisibility() == View.VISIBLE) {
                bDown = true;
            } else {
                bDown = false;
            }

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", bDown);
            bundle.putBoolean("Cep", false);
            // For downloaded rows this carries the local path that updateDownloads placed in the
            // row.
            bundle.putString(AppConstants.DownFilePath, mediaItem.getDownPath());

            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {

                // When this returns false the launch adds SINGLE_TOP and NEW_TASK. When it returns
                // true, default flags are used.
                bOldPlayer = N21MobileAppInfo.stopOldVideoPlayer(PlayListRecItemActivity.this,mediaItem.getItemId());

                intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());
                if(!bOldPlayer) intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {

                // Called before the launch, as in the video branch, but its result is not used.
                N21MobileAppInfo.stopOldAudioPlayer(PlayListRecItemActivity.this,mediaItem.getItemId());

                intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtra("PlayPosition", mPlayPosition);
                intent.putExtra("JwPlaylist", (Serializable) playPlaylistDb);
                intent.putExtra("isPlaylist", true);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {
                intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }

        // Streaming needs an internet connection; downloaded items play offline
        private void checkOnlinePlayer(int position, MediaItem mediaItem, ImageView imageView) {
            // The download icon's visibility is the only test. A visible icon means no local copy,
            // so the network is checked before playing.
            if (imageView.getVisibility() == View.VISIBLE) {
                if (isOnline()) {
                    callPdfPlayer(position, mediaItem, imageView);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem, imageView);
            }
        }

        // check the media to play and call respctive method
        private void checkToPlay(int position, ImageView imageView) {
            // Get the item
            MediaItem mediaItem = (MediaItem) mediaItems.get(position);

            // Free items are played directly
            if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem, imageView);
            } else {
                // Bought items are played, others open the details page
                if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem, imageView);
                } else {
                    // An item that is neither free nor bought opens the details screen instead of
                    // a player.
                    callItemDetails(position, imageView);
                }
            }
        }

        // Returns the number of days since the given date, or -1 if it is not in the past.
        private long dateDifference(String startDateString) {

            // Only the day part before "T" is used, so the time of day is ignored. Today is
            // rebuilt as year-month-day text and parsed with the same pattern, so both dates fall
            // at midnight. Example: a date 20 days ago yields 20. Today, a future date or an
            // unparsable date yields -1.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            long diff = -1;
            Date endDate;
            Date startDate;

            try {

                String mExpDate = startDateString;
                String[] expDateArr = mExpDate.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");


                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                Calendar calendar = Calendar.getInstance();

                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Calendar months run from 0 to 11, hence the +1.
                mMonth = mMonth + 1;

                // Fields are not zero-padded; month 3 and day 5 give "-3-5". The numeric fields of
                // yyyy-MM-dd still parse fewer digits.
                String mCurrentDate = mYear + "-" + mMonth + "-" + mDay;

                startDate = simpleDateFormat.parse(mCurrentDate);
                endDate = simpleDateFormat.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                if (startDate.after(endDate))
                {
                    // The millisecond gap is divided by 86,400,000, the length of a day, and any
                    // remainder is dropped.
                    diff = (startDate.getTime() - endDate.getTime()) / 86400000L;
                }

            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return diff;
        }

        // Shows the category description dialog
        private void descDialog() {

            // Shows catTitle and catDesc in a dialog that only its OK button closes.
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayListRecItemActivity.this);
            builder.setTitle(catTitle);
            builder.setMessage(catDesc);
            builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Hide the dialog box
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        private void displayExclusiveDialog() {

            // Built on the adapter's context, which both builders pass as the activity. A dialog
            // needs an activity window to attach to.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
                        // cancel the alert box
                        dialog.cancel();
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }

        /**
         * Entry point for a row's download icon. While online and not busy, an id already in the
         * queue only gets a progress toast. Otherwise getCurrentDownloads decides whether another
         * download may start. If so, downloadEnabled is cleared and the confirm dialog opens. If
         * not, a toast states the limit from the "Download_Limit" preference, which is 3 when
         * absent. With no queue at all the dialog opens at once.
         */
        private void downloadClick(final int position) {

            if (downloadEnabled) {
                if (isOnline()) {
                    //check file available for download
                    if (DownloadConstants.downList != null) {
                        // downList is tested but downCepIdList is searched. initiatePdfDownload
                        // and downloadFile create both lists together.
                        int currentDownPos = DownloadConstants.downCepIdList.indexOf(((MediaItem) mediaItems.get(position)).getItemId());

                        if (currentDownPos != -1) {
                            Log.d(TAG, "PlayListRecItemActivitydownloadClick match R.drawable.download_animation_list " + position);
                            DisplayToast(getResources().getString(R.string.file_download_progress));

                        } else {
                            if (N21MobileAppInfo.getCurrentDownloads(context)) {
                                Log.d(TAG, "PlayListRecItemActivitydownloadClick not matched R.drawable.file_download " + position);
                                downloadEnabled = false;
                                dialogMethod(position);

                            } else {
                                int mDownloadLimit = 3;

                                SharedPreferences prefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);

                                if (prefs.contains("Download_Limit")) {
                                    mDownloadLimit = prefs.getInt("Download_Limit", 3);
                                    Log_E("PlayListRecItemActivitydownloadClick else downLimitVal " + mDownloadLimit);
                                }

                                // A limit of 1 uses the singular message text; any other limit
                                // uses the plural text.
                                if (mDownloadLimit == 1) {
                                    String downLimitText = N21MobileAppInfo.replaceDownloadLimit1(
                                            getResources().getString(R.string.download_limit_exceeds1), mDownloadLimit);
                                    DisplayToast(downLimitText);
                                } else {
                                    String downLimitText = N21MobileAppInfo.replaceDownloadLimit5(
                                            getResources().getString(R.string.download_limit_exceeds), mDownloadLimit);
                                    DisplayToast(downLimitText);
                                }

                            }
                        }
                    } else {
                        downloadEnabled = false;
                        dialogMethod(position);
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }

            }
        }

        /**
         * Searches by item id, ignoring case, and returns the first match. A miss returns 0.
         */
        private int getPositionOfItemFromArraylist(List<JwPlaylist> arrJwPlaylist, String mItemId) {

            int mPlayListPosition = 0;
            for (int i = 0; i < arrJwPlaylist.size(); i++) {

                if (arrJwPlaylist.get(i).getItemId().equalsIgnoreCase(mItemId)) {
                    mPlayListPosition = i;
                    break;
                }
            }
            Log.d(TAG, "playListItemPosition: " + mPlayListPosition);
            return mPlayListPosition;
        }

        /**
         * Gets a sign id on a worker thread (the MobAppSigID field of the SSOSign reply) and
         * stores it. With bPdfDownload true it then queues the PDF through initiatePdfDownload.
         * Otherwise it opens the web purchase page in a browser, passing the id and the row's
         * media UUID in the query. position and the flag are copied into finals because the
         * handler runs later on the main looper.
         */
        private void getSSOSignPDFOrMlPurchase(int position, boolean bPdfDownload){

            final int mPosValue = position;
            final boolean bPdfDownloadValue = bPdfDownload;

            final Handler handler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {

                    try {
                        String msgString = (String) msg.obj;
                        Log_D("getSSOSign msgString " + msgString);
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        }else {
                            JSONObject jsonObject = new JSONObject(msgString);
                            if (jsonObject.has("Status")) {
                                String status = jsonObject.getString("Status");
                                Log_D("getSSOSign status " + status);
                                if (status.equalsIgnoreCase("AE01")) {

                                    String mMobAppSigID =  jsonObject.getString("MobAppSigID");

                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);


                                    // The sign id is saved in the user-data table before either
                                    // branch uses it.
                                    databaseHelper.InsertUpdateUserData(new UserData(
                                            AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                    if(bPdfDownloadValue){
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload "+ bPdfDownloadValue+" call initiatePdfDownload");
                                        initiatePdfDownload(mPosValue);
                                    }else {

                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload "+ bPdfDownloadValue+" call MlPurchase");

                                        try {

                                            Profile profileDb = databaseHelper.getProfile();
                                            String mCounUrl= profileDb.getCounUrl();

                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);

                                            // The purchase url is put together from ApiConstants
                                            // parts, the profile's counUrl, the sign id, a product
                                            // code and the row's media UUID.
                                            String mUrl = ApiConstants.web_link1 + mCounUrl + "/" +
                                                    ApiConstants.web_link2 + mMobAppSigID +
                                                    "&"+ApiConstants.web_Pcode+ApiConstants.mediaTitle_PCode+"&"+ApiConstants.web_P1+((MediaItem) mediaItems.get(mPosValue)).getMediaUUID();

                                            Log_D("getSSOSignPDFOrMlPurchase url " + mUrl);
                                            Uri uri = Uri.parse(mUrl);

                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + e);
                                            progressLayout.setVisibility(View.INVISIBLE);
                                        }


                                    }

                                }else if (status.equalsIgnoreCase("AE02")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMessage);
                                }else if (status.equalsIgnoreCase("AE03")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMessage);
                                }else if (status.equalsIgnoreCase("AE04")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMessage);
                                } else {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(errorMessage);

                                    // Reset the date check
                                    databaseHelper.InsertUpdateUserData(new UserData(
                                            AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                                }
                            }

                        }

                        progressLayout.setVisibility(View.INVISIBLE);
                        // downloadEnabled is re-opened only for the PDF path, because only that
                        // path started from the download dialog. The purchase path never cleared
                        // the flag.
                        if (bPdfDownloadValue) downloadEnabled = true;

                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                        if (bPdfDownloadValue) downloadEnabled = true;
                    }
                }
            };

            Thread thread = new Thread() {
                public void run() {

                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

                    String msgString = null;
                    try {
                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        msgString = myHttpSecureConnection.getSSOSign(strURL, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message msg = handler.obtainMessage(1, msgString);
                    handler.sendMessage(msg);
                }
            };
            thread.start();

        }

        // This method is used to start downloading the file .
        private void initiatePdfDownload(int position){

            // Item id of the file to download
            final String mediaId = ((MediaItem) mediaItems.get(position)).getItemId();

            // HashMap is to put the values and set it to the static variable to started downloading the files.
            HashMap<String, String> item = new HashMap<String, String>();
            // Uses the same keys as the entries downloadFile creates. FileUrl holds the fixed text
            // "PdfURL" rather than a url from the server, and Progress, Position and Notification
            // start at 0.
            item.put("FileID", mediaId);
            item.put("MediaKey", ((MediaItem) mediaItems.get(position)).getMediaKey());
            item.put("Category", DownloadConstants.DownCategory_MediaLib);
            item.put("FileUrl", "PdfURL");
            item.put("Title", ((MediaItem) mediaItems.get(position)).getItemTitle());
            item.put("Progress", "0");
            item.put("Position", "" + 0);
            item.put("Notification", "" + 0);
            item.put("Status", "false");

            // Checking the values are already there or it is newly created.
            if (DownloadConstants.downList == null) {
                // The first queued download creates all three static lists. After that, index i of
                // downList, downCepIdList and downTrueList describes the same file.
                DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                DownloadConstants.downList.add(item);

                // Adding the item id to a new array
                DownloadConstants.downCepIdList = new ArrayList<String>();
                DownloadConstants.downCepIdList.add(mediaId);

                DownloadConstants.downTrueList = new ArrayList<Boolean>();
                DownloadConstants.downTrueList.add(false);

                // Reset to 0 whenever a file is queued, whatever an earlier run left there.
                DownloadConstants.downComplete = 0;

                Log_E(LOGTAG + "initiatePdfDownload creating new HomePage.downList " + item);

            } else {
                // Adding the values to the existing downList
                DownloadConstants.downList.add(item);

                // Adding the item id to the existing array
                DownloadConstants.downCepIdList.add(mediaId);

                DownloadConstants.downTrueList.add(false);

                DownloadConstants.downComplete = 0;

                Log_E(LOGTAG + "initiatePdfDownload adding to old HomePage.downList " + item);
            }

            // This will get the position of the current pdf to be downloaded which will be last values to download.
            int downPos = DownloadConstants.downList.size() - 1;
            Log_E(LOGTAG +"initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPos+" "+DownloadConstants.downList.size() );

            // Start the download service
            Intent downloadService = new Intent(context, DownloadService.class);
            // Tells the service to start and which queue index to serve: the entry just appended,
            // at size - 1.
            downloadService.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            downloadService.putExtra("downList_position", downPos);
            // From Android O, a service started from the app must use startForegroundService.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(downloadService);
            } else {
                startService(downloadService);
            }

            // start timer
            if (DownloadConstants.downList != null) {
                // One timer per screen; a new one is started only when none is running.
                if (refreshTimer == null) {
                    startTimer();
                }
            }

            // Rebinding the rows lets updateDownloading draw the animated icon for the newly
            // queued item.
            notifyDataSetChanged();

            downloadEnabled = true;

        }

        /**
         * Fills the discount text with the profile's percentage, the price after discount
         * (currency plus the row's credits) and the old price as a red strike-through HTML
         * fragment. Example: currency EUR, credits 8, old price 10 give "EUR 8" and a struck "EUR
         * 10" inside the font tag. setTextIsHtml renders those tags, and the balloon is anchored
         * above the discount tag.
         */
        private void showDiscountDialog(int position,ImageView discountTag){

            Profile profileDb = databaseHelper.getProfile();

            String strPercentage = profileDb.getMembDiscountPercent();
            String strCurrency = profileDb.getCurrency();
            String discountBalloonText = getResources().getString(R.string.discount_text)
                    .replace("{{DiscPercent}}", strPercentage)
                    .replace("{{PriceAfterDiscount}}", strCurrency + " " +((MediaItem) mediaItems.get(position)).getCredits());

            String priceBeforeDiscount = strCurrency + " " +((MediaItem) mediaItems.get(position)).getMlPriceBeforeDiscount();
            String priceBeforeDiscountStr = "(<font color='#7b2201'> <s>" + priceBeforeDiscount + "</s> </font>)";
            discountBalloonText = discountBalloonText.replace("{{PriceBeforeDiscount}}", priceBeforeDiscountStr);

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
                    .setText(discountBalloonText)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();

            balloon.showAlignTop(discountTag);

        }

        /**
         * Draws the in-progress state of one row. The icon animates only when DownloadService is
         * running and the item is queued under the media-library category. The item is then
         * recorded once in downloadingIds and downloadingMaps with status and cancel set to
         * "false", and the poll timer starts if absent. A row queued under another category, or
         * not queued, gets the plain download icon.
         */
        private void updateDownloading(String itemId,int position,ImageView imageView,ProgressBar circleProgress) {
            String strFileDownloaderCategory = DownloadConstants.DownCategory_MediaLib;

            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if(downloadServiceRunning) {

                if (DownloadConstants.downList != null) {
                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(itemId);
                    Log.i(TAG, LOGTAG + "updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList);
                    if (currentDownPos != -1) {
                        String strDownloaderCategory = DownloadConstants.downList.get(currentDownPos).get("Category");
                        if (strFileDownloaderCategory.equalsIgnoreCase(strDownloaderCategory)) {
                            imageView.setImageResource(android.R.color.transparent);
                            // A transparent foreground lets the animated background show through,
                            // as with the audio shortcut.
                            imageView.setBackgroundResource(R.drawable.download_animation_list);
                            AnimationDrawable imageAnim = (AnimationDrawable) imageView.getBackground();
                            imageAnim.start();


                            // To check if the position is already added to the list
                            synchronized (downloadingIds) {
                            // Both branches add an id only when it is not yet present. Each
                            // download is therefore recorded once, however often its row is
                            // rebound.
                            if (downloadingIds.size() > 0) {
                                int downExistPos = downloadingIds.indexOf(itemId);
                                if (downExistPos == -1) {
                                    HashMap aMap = new HashMap();
                                    aMap.put("id", itemId);
                                    aMap.put("status", "false");
                                    aMap.put("cancel", "false");
                                    downloadingMaps.add(aMap);
                                    downloadingIds.add(itemId);
                                    Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + position + " as more downExistPos " + downExistPos + " arr sizes " + downloadingMaps.size() +" "+downloadingIds.size());
                                }
                            } else {
                                HashMap aMap = new HashMap();
                                aMap.put("id", itemId);
                                aMap.put("status", "false");
                                aMap.put("cancel", "false");
                                downloadingMaps.add(aMap);
                                downloadingIds.add(itemId);
                                Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + position + " as first ");
                            }
                            }

                            if (refreshTimer == null) {
                                startTimer();
                            }
                        } else {
                            Log_E("PlayListRecItemActivityupdateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
                            // Queued under another category, so this screen shows the plain icon
                            // for the row.
                            imageView.setImageResource(R.drawable.list_download);
                            imageView.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("PlayListRecItemActivityupdateDownloading not matched currentDownPos at position " + position);
                        Log_D("PlayListRecItemActivityupdateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
                        imageView.setImageResource(R.drawable.list_download);
                        imageView.setBackgroundResource(0);
                        circleProgress.setVisibility(View.GONE);
                    }
                }
            }else{
                // While the service is not running, no row animates, even if the static queue
                // lists still exist.
                imageView.setImageResource(R.drawable.list_download);
                imageView.setBackgroundResource(0);
                circleProgress.setVisibility(View.GONE);
            }
        }


        // Setting the the image when the downloading is complete.
        private void updateDownloads(String itemIdTemp,int position,ImageView imageView,ImageView imageViewTick,ProgressBar circleProgress) {
            //region downloads
            if (downloadIds.size() > 0) {
                // With no download records at all, this method changes nothing.
                int mPos = downloadIds.indexOf(itemIdTemp);
                if (mPos != -1) {
                    Log_E(LOGTAG + "updateDownloads matched at array " + mPos + " position " + position + " value " + (String) downloadIds.get(mPos) + " mItemIdTemp " + itemIdTemp);

                    File mMediaFilePath = AppFolders.getMediaFolder(context);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + ((Downloads) downloads.get(mPos)).getDownloadPath());

                    MediaItem mediaItemDb = (MediaItem) mediaItems.get(position);

                    // The row's MediaItem is replaced by a copy that differs only in the down
                    // path, built as media folder + "/" + the record's download path. Later taps
                    // hand that path to the players.
                    mediaItemDb = new MediaItem(mediaItemDb.getLastUploaded(), mediaItemDb.getBought(), mediaItemDb.getMediaSku(), mediaItemDb.getDuration(), mediaItemDb.getSortPriority(),
                            mediaItemDb.getMediaKey(), mediaItemDb.getDateCreated(), mediaItemDb.getLastFileUpdated(), mediaItemDb.getLastUpdated(), mediaItemDb.getItemId(),
                            mediaItemDb.getMediaCatId(), mediaItemDb.getItemTitle(), mediaItemDb.getFileType(), mediaItemDb.getCredits(), mediaItemDb.getItemDesc(),
                            mediaItemDb.getIsActive(), mediaItemDb.getFileExt(), mediaItemDb.getMsCredits(), mediaItemDb.getMsEnabled(), mediaItemDb.getMsLicensed(),
                            mediaItemDb.getMsExpiryDate(), mediaItemDb.getMediaUUID(), mediaItemDb.getBioID(), mediaItemDb.getBioName(), mediaItemDb.getMlImgUrl(), mediaItemDb.getBoughtDate(),
                            mediaItemDb.getMsAcquiredDate(), mediaItemDb.getMediaType(), mediaItemDb.getMlEnabled(), mediaItemDb.getMpItemSortNum(), mediaItemDb.getMlPaymentMode(),
                            mediaItemDb.getMsPaymentMode(), mediaItemDb.getMsType(), mediaItemDb.getMsLicenseType(), mediaItemDb.getMlDigiDiscount(), mediaItemDb.getMsDigiDiscount(),
                            mediaItemDb.getMlPriceBeforeDiscount(), mediaItemDb.getMsPriceBeforeDiscount(), mMediaFilePath.toString() + "/" + ((Downloads) downloads.get(mPos)).getDownloadPath(),
                            mediaItemDb.getMlExpiryDate(), mediaItemDb.getMlLicType(), mediaItemDb.getRecentlyAdded(), mediaItemDb.getMsFavorite(),
                            mediaItemDb.getMsLastShareDate(), mediaItemDb.getMsShareCount(), mediaItemDb.getMsFrequency(), mediaItemDb.getSmsRecurTime(),
                            mediaItemDb.getSmsRecurWeekDays(), mediaItemDb.getAvailableMem(), mediaItemDb.getEmbeddedLogo());

                    // Written back into the adapter's own list, so the path lasts until the
                    // adapter is rebuilt.
                    mediaItems.set(position, mediaItemDb);
                    Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " + mediaItems.get(position));

                    imageViewTick.setVisibility(View.VISIBLE);
                    // The tick is decoration. Removing the click action keeps accessibility
                    // services from announcing it as something to press.
                    ViewCompat.setAccessibilityDelegate(imageViewTick, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });

                    // INVISIBLE rather than GONE keeps the row layout in place. This visibility is
                    // what the play and detail handlers read to know the file is local.
                    imageView.setVisibility(View.INVISIBLE);
                    circleProgress.setVisibility(View.GONE);

                } else {
                    imageViewTick.setVisibility(View.INVISIBLE);
                    // Not downloaded: the download icon is shown and the tick hidden, which
                    // replaces whatever a recycled row left.
                    imageView.setVisibility(View.VISIBLE);
                }
            }


            //endregion
        }

        /**
         * Marks the playlist icon active when the row's id is in playItemIds, and plain when it is
         * not. Does nothing when playItemIds is empty.
         */
        private void updatePlaylist(String itemId,int position,ImageView imageView) {
            if (playItemIds.size() > 0) {
                int mPos = playItemIds.indexOf(itemId);
                if (mPos != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + mPos + " value " + (String) playItemIds.get(mPos));
                    imageView.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + mPos);
                    imageView.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        /**
         * Builds the image url from counUrl and the item's image url, media key, extension and
         * last-updated value. Glide then loads it, caching both the source and the resized image
         * on disk, showing the default thumbnail until it arrives, and fitting it within 500 by
         * 500 pixels.
         */
        private void updateThumbnail(ImageView imageView,int position) {
            // This is used to get the thumbnail and set it to the respective imageview.

            String thumbnailUrl = N21MobileAppInfo.getThumbnailUrl(counUrl,
                    ((MediaItem) mediaItems.get(position)).getMlImgUrl(),
                    ((MediaItem) mediaItems.get(position)).getMediaKey(),
                    ((MediaItem) mediaItems.get(position)).getFileExt(),
                    ((MediaItem) mediaItems.get(position)).getLastUpdated());

            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.placeholder(R.drawable.ml_listing_thumbnail).fitCenter().override(500, 500).into(imageView);

        }

        /**
         * Sets every purchase-dependent part of a row from one MediaItem. Free rows (credits "0")
         * show the menu and the free label. Bought rows show the menu and hide the discount tag.
         * Unbought paid rows show the price box, a lock icon and, when checkMlMsMpDiscount agrees,
         * the discount tag. It also sets the expiry text, title, author, type flag, new icon,
         * exclusive icon and share icon.
         */
        private void updateViewsPurchase(RelativeLayout relayCredits,RelativeLayout relayMenu,TextView tvCredits,
                                         TextView tvFree, TextView tvAuthor,TextView tvTitle,TextView tvDuration,
                                         ImageView ivPlay, ImageView ivPlaylist ,ImageView ivMediaFlag, ImageView ivNew,
                                         ImageView discountTag, MediaItem mediaItem,TextView tvExpiryDate,
                                         ImageView exclusiveIcon,ImageView shareIcon) {

            String strMlPaymentMode = mediaItem.getMlPaymentMode();
            String strCredits = mediaItem.getCredits();

            Log_D("updateViewsPurchase getMlPaymentMode " + strMlPaymentMode+" getCredits "+strCredits);

            String mExpDate = mediaItem.getMlExpiryDate();

            if(mediaItem.getMlExpiryDate() != null && mediaItem.getMlExpiryDate().length() > 0){

                Log_E("changeDateFormat getItemId " + mediaItem.getItemId() + " getMsExpiryDate " + mediaItem.getMlExpiryDate());

                // Day counts: above 1 shows "expires in N" in grey, 1 shows the tomorrow text in
                // red, and 0 the today text in red. A negative count, the -100000 result or an
                // empty expiry leaves the text blank. Example: 5 fills {{4}} with 5.
                long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mExpDate);
                if(mDaysCount != -100000){
                    if(mDaysCount > 1){
                        String expiresIn = getResources().getString(R.string.expires_in).replace("{{4}}", mDaysCount+"");

                        tvExpiryDate.setTextColor(getResources().getColor(R.color.text_grey));
                        tvExpiryDate.setText(expiresIn);
                    }else if(mDaysCount == 1){
                        String expiresTomorrow = getResources().getString(R.string.expires_tomorrow).replace("{{2}}", mDaysCount+"");
                        tvExpiryDate.setTextColor(getResources().getColor(R.color.red_free));
                        tvExpiryDate.setText(expiresTomorrow);
                    }else if(mDaysCount == 0){
                        tvExpiryDate.setTextColor(getResources().getColor(R.color.red_free));
                        tvExpiryDate.setText(getResources().getString(R.string.expires_today));
                    }else {
                        tvExpiryDate.setText("");
                    }

                }else {
                    tvExpiryDate.setText("");
                }

            }else {
                tvExpiryDate.setText("");
            }


            // Only "CC" shows the profile's currency. Any other mode, or one that fails
            // CheckValues.checkNull, shows the credits word.
            if (CheckValues.checkNull(strMlPaymentMode)) {
                if (strMlPaymentMode.equalsIgnoreCase("CC")) {

                    Profile profileDb = databaseHelper.getProfile();
                    String strCurrency = profileDb.getCurrency();

                    tvCredits.setText(strCredits + " " + strCurrency);
                } else {
                    tvCredits.setText(strCredits + " " + getResources().getString(R.string.credits));
                }
            } else {
                tvCredits.setText(strCredits + " " + getResources().getString(R.string.credits));
            }

            if(mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0) {

                // The underlined author name is the tap target that getView links to the speaker
                // page.
                SpannableString contentTitle = new SpannableString(mediaItem.getBioName());
                contentTitle.setSpan(new UnderlineSpan(), 0, contentTitle.length(), 0);
                tvAuthor.setText(contentTitle);

            }else {
                tvAuthor.setText("");
            }

            // checkMlMsMpDiscount decides from payment mode, discount value, old price and current
            // credits. Bought rows hide the tag, and unbought paid rows show it only when this is
            // true.
            boolean  bDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode(),
                    mediaItem.getMlDigiDiscount(),
                    mediaItem.getMlPriceBeforeDiscount(),
                    mediaItem.getCredits());

            // Any case of ".pdf" takes this layout: no duration and no playlist icon, since
            // addFilesToPlaylist queues only mp3 files for playback.
            if(mediaItem.getFileExt().equalsIgnoreCase(".pdf")){

                tvDuration.setText("");

                ivPlaylist.setVisibility(View.INVISIBLE);

                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    relayMenu.setVisibility(View.VISIBLE);
                    relayCredits.setVisibility(View.GONE);
                    tvFree.setVisibility(View.VISIBLE);
                    ivPlay.setImageResource(R.drawable.list_pdf);
                } else {
                    tvFree.setVisibility(View.GONE);

                    if(mediaItem.getBought().equalsIgnoreCase("Y")){
                        relayMenu.setVisibility(View.VISIBLE);
                        relayCredits.setVisibility(View.GONE);
                        ivPlay.setImageResource(R.drawable.list_pdf);
                        discountTag.setVisibility(View.GONE);
                    }else{
                        relayMenu.setVisibility(View.GONE);
                        relayCredits.setVisibility(View.VISIBLE);
                        if(bDiscount){
                            discountTag.setVisibility(View.VISIBLE);
                        }else {
                            discountTag.setVisibility(View.GONE);
                        }
                        ivPlay.setImageResource(R.drawable.list_pdf_lock);
                    }

                }
            }else {
                // Rows other than PDF show the duration and the playlist icon.
                tvDuration.setText(mediaItem.getDuration());

                ivPlaylist.setVisibility(View.VISIBLE);


                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    relayMenu.setVisibility(View.VISIBLE);
                    relayCredits.setVisibility(View.GONE);
                    tvFree.setVisibility(View.VISIBLE);
                    ivPlay.setImageResource(R.drawable.list_play);
                } else {
                    tvFree.setVisibility(View.GONE);

                    if(mediaItem.getBought().equalsIgnoreCase("Y")){
                        relayMenu.setVisibility(View.VISIBLE);
                        relayCredits.setVisibility(View.GONE);
                        ivPlay.setImageResource(R.drawable.list_play);
                        discountTag.setVisibility(View.GONE);
                    }else{
                        relayMenu.setVisibility(View.GONE);
                        relayCredits.setVisibility(View.VISIBLE);
                        if(bDiscount){
                            discountTag.setVisibility(View.VISIBLE);
                        }else {
                            discountTag.setVisibility(View.GONE);
                        }
                        ivPlay.setImageResource(R.drawable.list_play_lock);
                    }

                }
            }


            tvTitle.setText(mediaItem.getItemTitle());

            // Bought takes precedence: the free label set above is hidden on any bought row.
            if(mediaItem.getBought().equalsIgnoreCase("Y")){
                tvFree.setVisibility(View.GONE);
            }

             // The flag stays focusable so screen readers read its content description (video,
             // audio or pdf). The delegate removes the click action that setClickable would
             // otherwise announce.
             ivMediaFlag.setClickable(true);
            ivMediaFlag.setFocusable(true);

            ViewCompat.setAccessibilityDelegate(ivMediaFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // Any extension other than mp4 or mp3 gets the pdf flag.
            if(mediaItem.getFileExt().equalsIgnoreCase(".mp4") ||
                    mediaItem.getFileExt().equalsIgnoreCase(".MP4")){
                ivMediaFlag.setImageResource(R.drawable.list_flag_video);
                ivMediaFlag.setContentDescription(getResources().getString(R.string.video));
            }else if(mediaItem.getFileExt().equalsIgnoreCase(".mp3") ||
                    mediaItem.getFileExt().equalsIgnoreCase(".MP3")){
                ivMediaFlag.setImageResource(R.drawable.list_flag_audio);
                ivMediaFlag.setContentDescription(getResources().getString(R.string.audio));
            }else {
                ivMediaFlag.setImageResource(R.drawable.list_flag_pdf);
                ivMediaFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            // A created date holding the text "null" counts as absent.
            if (mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0 &&  !mediaItem.getDateCreated().equalsIgnoreCase("null")) {

                // dateDifference returns -1 for today, a future date or an unparsable date, and -1
                // passes the 15-day test. Those rows show the new icon, as do rows up to 15 days
                // old. Rows 16 days old or older hide it.
                long differenceDates = dateDifference(mediaItem.getDateCreated());

                // Show the new icon for items created within the last 15 days
                if (differenceDates <= 15) {

                    ivNew.setVisibility(View.VISIBLE);

                    ViewCompat.setAccessibilityDelegate(ivNew, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });

                } else {
                    ivNew.setVisibility(View.GONE);
                }
            } else {
                ivNew.setVisibility(View.GONE);
            }

            Log_E("MediaListAdapter mMemIdDb: " + memberId+" mAvailableMem: "+mediaItem.getAvailableMem());
            // The exclusive icon appears only when both ids pass CheckValues.checkNull and are
            // equal ignoring case.
            if (CheckValues.checkNull(memberId) && (CheckValues.checkNull(mediaItem.getAvailableMem()))){
                if (memberId.equalsIgnoreCase(mediaItem.getAvailableMem())){
                    exclusiveIcon.setVisibility(View.VISIBLE);
                }else {
                    exclusiveIcon.setVisibility(View.GONE);
                }
            }else {
                exclusiveIcon.setVisibility(View.GONE);
            }

            exclusiveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });

            String itemId = mediaItem.getItemId();
            Log_D("PlayItemAdapter mItemId " + itemId);

            // When the item id fails CheckValues.checkNull, the share icon keeps its previous
            // visibility.
            if(CheckValues.checkNull(itemId)){

                if(shareIds.indexOf(itemId) == -1){
                    shareIcon.setVisibility(View.GONE);
                }else {
                    shareIcon.setVisibility(View.VISIBLE);
                }
            }

            // The click needs a connection. It reads the item again from the database so the share
            // screen gets the stored share data.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {

                    try{

                        if(isOnline()){

                            MediaItem mediaItem = databaseHelper.getMediaItemById(itemId);


                            Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
                            intent.putExtra("ItemDetail", mediaItem);
                            startActivity(intent);
                        }else {
                            DisplayToast(context.getResources().getString(R.string.check_internet));
                        }

                    }catch (Exception e){
                        Log_E("initializeControls ivShare onClick Exception " + e);
                    }

                }
            });

        }

        /**
         * Confirm dialog for a download. For audio and video it first asks the database for
         * records sharing the media key. When one exists, a new download record pointing at the
         * same file is written and the list refreshed, with no network use. Otherwise downloadFile
         * requests a signed url. PDFs always go through the sign request and initiatePdfDownload.
         */
        public void dialogMethod(final int position) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PlayListRecItemActivity.this);
            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();

                    MediaItem mediaItem = (MediaItem) mediaItems.get(position);

                    // Any case of ".pdf" takes the PDF path below.
                    if (!mediaItem.getFileExt().equalsIgnoreCase(".pdf") && !mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {

                        // Download records are looked up by media key, so another item with the
                        // same media key can reuse a file.
                        DownloadMedia downloadMedia = databaseHelper.getDownloadsByMedia(mediaItem.getMediaKey());
                        int mediaCount = downloadMedia.getMediaCount();
                        Log_D("dialogMethod mediaCount " + mediaCount);

                        if (mediaCount > 0) {
                            // A download of this media exists, so only the download entry is recorded
                            Downloads download = downloadMedia.getDownload();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());

                            // The new record gets the existing file's download path and the
                            // current local time, so the file is shared without being downloaded
                            // again.
                            N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(),
                                    mediaItem.getItemTitle(), mediaItem.getItemId(), mediaItem.getMediaKey(),
                                    DownloadConstants.DownCategory_MediaLib, download.getDownloadPath(), currentTimeStamp, "true");
                            UpdateUIList();
                            downloadEnabled = true;
                        } else {
                            DisplayToast(getResources().getString(R.string.download_notification));
                            // The overlay stays up until the handler in downloadFile hides it.
                            progressLayout.setVisibility(View.VISIBLE);
                            downloadFile(position);
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.download_notification));
                        progressLayout.setVisibility(View.VISIBLE);
                        getSSOSignPDFOrMlPurchase(position, true);
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    // Cancel re-enables downloads, because downloadClick turned them off before
                    // showing this dialog.
                    downloadEnabled = true;
                    dialogInterface.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Binds one row. Views are looked up once per inflated row and cached in a ViewHolder tag,
         * so recycled rows skip findViewById. Every call resets visibilities and re-attaches all
         * click listeners with the current position, because a recycled view still carries the
         * previous row's state and listeners.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Creating a viewholder to set  id for the respective fields
            final ViewHolder viewHolder;

            if (view == null) {
                view = inflater.inflate(R.layout.row_media_list, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.descLayout = (RelativeLayout) view.findViewById(R.id.row_medialist_relay_desc);
                viewHolder.descText = view.findViewById(R.id.row_medialist_textView_desc);
                viewHolder.categoryLayout = (RelativeLayout) view.findViewById(R.id.row_medialist_relay_category);
                viewHolder.searchTitleText = view.findViewById(R.id.row_medialist_textView_search_title);
                viewHolder.catTitleText = view.findViewById(R.id.row_medialist_textView_cat_title);
                viewHolder.contentLayout = view.findViewById(R.id.row_medialist_relay);
                viewHolder.whiteLayout = view.findViewById(R.id.row_medialist_relay_white);
                viewHolder.creditsLayout =  view.findViewById(R.id.row_medialist_relay_credits);
                viewHolder.menuLayout = view.findViewById(R.id.row_medialist_relay_menu);
                viewHolder.titleText =  view.findViewById(R.id.row_medialist_textView_Title);
                viewHolder.authorText =  view.findViewById(R.id.row_medialist_textView_author);
                viewHolder.creditsText =  view.findViewById(R.id.row_medialist_textView_credits);
                viewHolder.freeText =  view.findViewById(R.id.row_medialist_textView_free);
                viewHolder.durationText =  view.findViewById(R.id.row_medialist_textView_duration);
                viewHolder.spaceBottomText = view.findViewById(R.id.row_medialist_textView_space_bottom);
                viewHolder.thumbnail = view.findViewById(R.id.row_medialist_imagevMedia);
                viewHolder.playButton =  view.findViewById(R.id.row_medialist_imagePlay);
                viewHolder.newIcon = view.findViewById(R.id.row_medialist_imageView_new);
                viewHolder.mediaFlagIcon =  view.findViewById(R.id.row_medialist_imageView_media_flag);
                viewHolder.playlistIcon =  view.findViewById(R.id.row_medialist_imageView_playlist);
                viewHolder.downloadIcon =  view.findViewById(R.id.row_medialist_imageView_download);
                viewHolder.tickIcon = view.findViewById(R.id.row_medialist_imageView_tick);
                viewHolder.discountTag = view.findViewById(R.id.row_medialist_imageView_discount_tag);
                viewHolder.circleProgress =  view.findViewById(R.id.row_medialist_circleProgressbar);
                viewHolder.expiresText =  view.findViewById(R.id.row_medialist_textView_expires_on);
                viewHolder.exclusiveIcon =  view.findViewById(R.id.row_medialist_imageView_exclusive);
                viewHolder.shareIcon =  view.findViewById(R.id.row_medialist_share_media);
                // The holder is stored as the view's tag so a recycled view hands it back in the
                // else branch.
                view.setTag(viewHolder);
            } else {
                // view is not a null
                viewHolder = (ViewHolder) view.getTag();
            }

            String itemId = ((MediaItem) mediaItems.get(position)).getItemId();

            // Show the bottom space on the last row
            if ((position == (mediaItems.size() - 1))) {
                viewHolder.spaceBottomText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.spaceBottomText.setVisibility(View.GONE);
            }

            viewHolder.circleProgress.setVisibility(View.GONE);

            // Row 0 is the empty leading item, and all of its layouts are hidden.
            if(position == 0){
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.categoryLayout.setVisibility(View.GONE);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.descText.setText(Html.fromHtml(catDesc));
            }else {
                viewHolder.descLayout.setVisibility(View.GONE);

                viewHolder.contentLayout.setVisibility(View.VISIBLE);

                // Headers are drawn only when titles lines up with mediaItems.
                // updateSpeakerAdapter fills them; UpdateAdapterList leaves them empty.
                if (titles.size() == mediaItems.size()) {
                    if (titles.get(position) != null &&  ((String) titles.get(position) ).length() > 0) {
                        viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                        viewHolder.searchTitleText.setVisibility(View.GONE);
                        viewHolder.catTitleText.setText((String) titles.get(position));
                    } else {
                        viewHolder.categoryLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.categoryLayout.setVisibility(View.GONE);
                }

                updateViewsPurchase(viewHolder.creditsLayout,viewHolder.menuLayout,
                        viewHolder.creditsText, viewHolder.freeText,
                        viewHolder.authorText,viewHolder.titleText,
                        viewHolder.durationText, viewHolder.playButton,
                        viewHolder.playlistIcon,viewHolder.mediaFlagIcon,
                        viewHolder.newIcon,viewHolder.discountTag,
                        (MediaItem) mediaItems.get(position),
                        viewHolder.expiresText,viewHolder.exclusiveIcon,viewHolder.shareIcon);
                updateThumbnail(viewHolder.thumbnail, position);
            }


            // Order matters: updateDownloads sets the icon visibility and the local path, then
            // updateDownloading may replace the icon image with the running animation.
            updatePlaylist(itemId,position,viewHolder.playlistIcon);
            updateDownloads(itemId,position, viewHolder.downloadIcon, viewHolder.tickIcon,
                    viewHolder.circleProgress);
            updateDownloading(itemId,position,viewHolder.downloadIcon,
                    viewHolder.circleProgress);

            // Buying needs a connection; offline taps only show the connection toast.
            viewHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem mediaItem = (MediaItem) mediaItems.get(position);
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMlPaymentMode " + mediaItem.getMlPaymentMode());
                        purchaseDialog(mediaItem, position);
                    } else {
                        DisplayToast(getResources().getString(R.string.check_internet));
                    }
                }

            });
            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadIcon);
                }
            });
            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speaker page url uses the profile's counUrl and the row's bio id. Any
                    // failure to build or open it is only logged.
                    try {
                        Profile profileDb = databaseHelper.getProfile();
                        String mCounUrl= profileDb.getCounUrl();

                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        String mUrl = ApiConstants.web_link1 + mCounUrl + "/" +
                                ApiConstants.web_link2 + "&"+
                                ApiConstants.web_Pcode+ApiConstants.bio_PCode+
                                "&"+ApiConstants.web_P1+((MediaItem) mediaItems.get(position)).getBioID();

                        Log_D("tvAuthor url " + mUrl);

                        Uri uri = Uri.parse(mUrl);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }catch (Exception e){
                        Log_E("Exception textvRegister onClick "+e);
                    }
                }
            });
            viewHolder.whiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadIcon);
                }
            });



            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play button passes the download icon so the player code can see whether
                    // a local file exists.
                    checkToPlay(position, viewHolder.downloadIcon);
                }
            });
            viewHolder.playlistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlaylist(((MediaItem) mediaItems.get(position)).getItemId());
                }
            });

            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadClick(position);
                }
            });
            viewHolder.discountTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The balloon is offered only when the profile's discount percentage passes
                    // CheckValues.checkNull.
                    Profile profileDb = databaseHelper.getProfile();
                    String strPercentage = profileDb.getMembDiscountPercent();

                    if(CheckValues.checkNull(strPercentage)){
                        showDiscountDialog(position,viewHolder.discountTag);
                    }
                }
            });

            return view;
        }

        /**
         * Asks the user to confirm a purchase. When MlLicType passes the null check it is parsed
         * as a whole number: above 1 fills {{30}}, exactly 1 uses the single-day text, and 0 or
         * less uses the plain confirm text. Confirming shows the progress overlay, then payment
         * mode "CC" opens the web purchase and any other or empty mode uses the credits purchase
         * request.
         */
        public void purchaseDialog(final MediaItem mediaItem,final int position) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PlayListRecItemActivity.this);
            builder.setTitle(getResources().getString(R.string.acquire));

            String dialogMessage;

            if (CheckValues.checkNull(mediaItem.getMlLicType())) {

                int mlDaysInt = Integer.parseInt(mediaItem.getMlLicType());

                if (mlDaysInt > 1) {
                    dialogMessage = getResources().getString(R.string.ml_license_alert).replace("{{30}}", mediaItem.getMlLicType()+"");
                } else if (mlDaysInt == 1) {
                    dialogMessage = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", mediaItem.getMlLicType()+"");
                } else {
                  dialogMessage = getResources().getString(R.string.acquire_confirm);
                }

            } else {
                 dialogMessage = getResources().getString(R.string.acquire_confirm);
            }

            builder.setMessage(dialogMessage).setCancelable(false).setPositiveButton(getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Showing load progress
                    progressLayout.setVisibility(View.VISIBLE);

                    // Payment mode "CC" leaves the app for the web purchase; credit purchases stay
                    // in the app.
                    if(CheckValues.checkNull(mediaItem.getMlPaymentMode())){

                        if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
                            getSSOSignPDFOrMlPurchase(position,false);
                        } else {
                            purchaseItem(mediaItem,position);
                        }

                    }else {
                        purchaseItem(mediaItem,position);
                    }

                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        protected void showNewPlaylistDialog(final String itemId) {

            // Asks for a new playlist name, creates the playlist and puts itemId into it in one
            // step.
            final AlertDialog.Builder builderAdd = new AlertDialog.Builder(PlayListRecItemActivity.this);
            View view = LayoutInflater.from(PlayListRecItemActivity.this).inflate(R.layout.dialog_new_playlist, null);
            builderAdd.setView(view);

            final EditText etPlaylistName = (EditText) view.findViewById(R.id.dialog_new_playlist_editText_name);
            // No listener is attached here. One is attached after show() below, so the dialog
            // stays open while the name is empty or already taken.
            builderAdd.setPositiveButton(getResources().getString(R.string.ok), null);
            builderAdd.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();

                }
            });

            final AlertDialog alertDialog = builderAdd.create();
            alertDialog.show();

            // getButton returns the button only once the dialog is shown, which is why this
            // follows alertDialog.show().
            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking whether the user entered an input or not.
                    final String mPlayListName = etPlaylistName.getEditableText().toString().trim();
                    // The name is trimmed first, so a name made only of spaces counts as empty.
                    if (mPlayListName.length() > 0) {

                        Log_D("addDialog strName " + mPlayListName + " playListNames " + playListNames);
                        // A true result lets the insert go ahead. False means the name is already
                        // in playListNames and shows the already-exists toast.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList (mPlayListName, playListNames);

                        // This is used to insert the name of the playlist check for duplication of values when insterting.
                        if (bVal) {

                            // The row id returned by the insert becomes the play item's playlist
                            // id, narrowed to int.
                            long aPlayId =  databaseHelper.InsertUpdatePlaylist(new PlayList(mPlayListName, ""));
                            Log_D("addDialog new playlist id "+aPlayId+" checkDuplicatePlayList bVal " + bVal);

                            // Reloaded right after the insert so playListNames includes the new
                            // name for the next duplicate check.
                            getPlayListValues();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());

                            // After getting values added the respective Playitem to Db.
                             databaseHelper.InsertDeletePlayItem(new PlayItem((int)aPlayId, DownloadConstants.DownCategory_MediaLib,currentTimeStamp,itemId));
                            getPlayListValues();
                            getPlayItemIds();
                            // Rebinding the rows lets updatePlaylist find the item in the
                            // refreshed playItemIds and show the active icon.
                            mediaAdapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        } else {
                            Log_D(LOGTAG + "addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        }

                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }
                }
            });
        }

        // Gets a signed url for the media file and starts the download service
        protected void downloadFile(final int position) {

            // new Handler() binds to the looper of the thread running this method. Its only caller
            // is a dialog button on the main thread, so replies are handled there.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {

                    try {
                        String msgString = (String) msg.obj;
                        // An "IOException" reply shows the no-connection text and re-enables
                        // downloads. No queue entry is made.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            downloadEnabled = true;
                        } else {
                            try {

                                JSONObject jsonObject = new JSONObject(msgString);
                                if (jsonObject.has("Status")) {
                                    String status = jsonObject.getString("Status");
                                    Log_D("PlayListRecItemActivitydownFileHandler status " + status);

                                    // AD01 carries the signed FileUrl. The entry is queued just as
                                    // in initiatePdfDownload, but with this url.
                                    if (status.equalsIgnoreCase("AD01")) {

                                        String strFileUrl = jsonObject.getString("FileUrl");
                                        Log_D("PlayListRecItemActivitydownFileHandler strFileUrl " + strFileUrl);

                                        String mediaId = ((MediaItem) mediaItems.get(position)).getItemId();
                                        String mediaKey = ((MediaItem) mediaItems.get(position)).getMediaKey();

                                        HashMap<String, String> item = new HashMap<String, String>();
                                        item.put("FileID", mediaId);
                                        item.put("MediaKey", mediaKey);
                                        item.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        item.put("FileUrl", strFileUrl);
                                        item.put("Title", ((MediaItem) mediaItems.get(position)).getItemTitle());
                                        item.put("Progress", "0");
                                        item.put("Position", "0");
                                        item.put("Notification", "0");
                                        item.put("Status", "false");

                                        // The first entry creates the three parallel static lists;
                                        // later entries append to each and reset downComplete.
                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                                            DownloadConstants.downList.add(item);

                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<String>();
                                            DownloadConstants.downCepIdList.add(mediaId);

                                            DownloadConstants.downTrueList = new ArrayList<Boolean>();
                                            DownloadConstants.downTrueList.add(false);

                                            Log.d(TAG, LOGTAG + "downFileHandler creating new N21MobileAppInfo.downList " + item);
                                        } else {
                                            DownloadConstants.downList.add(item);
                                            DownloadConstants.downCepIdList.add(mediaId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;

                                            Log.d(TAG, LOGTAG + "downFileHandler adding to old N21MobileAppInfo.downList " + item);
                                        }

                                        Log.d(TAG, LOGTAG + "downFileHandler download title & Url description " + item);

                                        // The service is pointed at the entry just appended, at
                                        // index size - 1.
                                        int downPos = DownloadConstants.downList.size() - 1;
                                        Log.d(TAG, LOGTAG + " N21MobileAppInfo.downList downPosition " + downPos + " " + DownloadConstants.downList.size());

                                        // Start the download service
                                        Intent downloadService = new Intent(context, DownloadService.class);
                                        downloadService.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        downloadService.putExtra("downList_position", downPos);
                                        // From Android O, a service started from the app must use
                                        // startForegroundService.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(downloadService);
                                        } else {
                                            startService(downloadService);
                                        }

                                        // start timer
                                        if (DownloadConstants.downList != null && refreshTimer == null) {
                                            startTimer();
                                        }

                                        // Rebinding lets updateDownloading show the animation for
                                        // the queued row.
                                        notifyDataSetChanged();

                                    } else if (status.equalsIgnoreCase("AD02")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD03")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD04")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD05")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD06")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD07")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else if (status.equalsIgnoreCase("AD08")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                    } else {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);

                                        // Reset the date check
                                        databaseHelper.InsertUpdateUserData(new UserData(
                                                AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }

                                progressLayout.setVisibility(View.INVISIBLE);
                                // Every reply that reaches here re-enables downloads. A null reply
                                // ends in the NullPointerException catch, which also re-enables
                                // them.
                                downloadEnabled = true;

                            } catch (JSONException e) {
                                Log_D("PlayListRecItemActivitydownFileHandler  JSONException " + e);
                                progressLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            }
                        }

                    } catch (NullPointerException e) {
                        Log_E("PlayListRecItemActivitydownFileHandler  NullPointerException " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                        downloadEnabled = true;
                    }
                }
            };

            // The signed-url request sends the installation id, the media UUID, the fixed codes
            // "ML" and "D", the file extension and the download quality stored in the app
            // settings.
            Thread thread = new Thread() {
                public void run() {

                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

                    String msgString = null;
                    try {
                        String mediaUUID = ((MediaItem) mediaItems.get(position)).getMediaUUID();
                        String mFileExt = ((MediaItem) mediaItems.get(position)).getFileExt();

                        Log_D("PlayListRecItemActivitydownFileHandler thread mMediaUUID  " + mediaUUID + " mFileExt " + mFileExt);

                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());

                        Log_D("PlayListRecItemActivitydownFileHandler mQuality " + mQuality);

                        msgString = myHttpSecureConnection.getSignedUrl(strURL, installationId, mediaUUID, "ML", mFileExt, "D", mQuality);
                    } catch (Exception e) {
                        Log_E("PlayListRecItemActivitydownFileHandler thread Exception " + e);
                    }

                    Message msg = handler.obtainMessage(1, msgString);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        // This method is to return a boolean value and set it to true or false for the respective position.
        public boolean toggle(CheckedTextView ctv) {
            boolean mSelect = false;
            if (ctv.isChecked()) {
                ctv.setChecked(false);
                mSelect = false;
            } else {
                ctv.setChecked(true);
                mSelect = true;
            }
            return mSelect;
        }

        private void fetchMLItemDetails_notused(final String installationId, final String languageCode, final String mediaUUID){
        }

        /**
         * Buys an item with credits on a worker thread. AL01 saves the item as bought, stores the
         * new credit balance, sets the refresh flag and rebuilds the list. AL08 requests the item
         * details again. AL09 saves the server's price and rebuilds. AL04, AL06 and AL10 have
         * their own messages; the other codes get the generic error.
         */
        protected void purchaseItem(MediaItem mediaItem,int position) {

            final MediaItem mediaItemDb = mediaItem;

            // Bound to the thread calling purchaseItem. Its only caller, purchaseDialog's button,
            // runs on the main thread.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {

                    try {
                        String msgString = (String) msg.obj;
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                        } else {
                            try {

                                JSONObject jsonObject = new JSONObject(msgString);
                                if (jsonObject.has("Status")) {
                                    String status = jsonObject.getString("Status");
                                    Log_D("PlayListRecItemActivitypurchaseItem  status " + status);


                                    if (status.equalsIgnoreCase("AL01")) {

                                        String mCreditsBalance =  jsonObject.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);

                                        String mAcquireStatus = "";
                                        if (jsonObject.has("AcquireStatus")){
                                            mAcquireStatus = jsonObject.getString("AcquireStatus");
                                         }

                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);

                                        String mMLExpiryDate = "";
                                        if (jsonObject.has("AcquireStatus")){
                                            mMLExpiryDate = jsonObject.getString("MLExpiryDate");
                                         }

                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);
                                        // The copy differs from the item passed in only in these
                                        // fields: Bought becomes "Y", the down path and licence
                                        // type are emptied, and the expiry comes from the reply.
                                        // InsertUpdateMediaItem then stores it.
                                        MediaItem purchasedItem = new MediaItem(mediaItemDb.getLastUploaded(), "Y", mediaItemDb.getMediaSku(),
                                                mediaItemDb.getDuration(), mediaItemDb.getSortPriority(),mediaItemDb.getMediaKey(), mediaItemDb.getDateCreated(),
                                                mediaItemDb.getLastFileUpdated(), mediaItemDb.getLastUpdated(), mediaItemDb.getItemId(), mediaItemDb.getMediaCatId(),
                                                mediaItemDb.getItemTitle(), mediaItemDb.getFileType(), mediaItemDb.getCredits(),
                                                mediaItemDb.getItemDesc(),mediaItemDb.getIsActive(), mediaItemDb.getFileExt(), mediaItemDb.getMsCredits(),
                                                mediaItemDb.getMsEnabled(), mediaItemDb.getMsLicensed(), mediaItemDb.getMsExpiryDate(), mediaItemDb.getMediaUUID(),
                                                mediaItemDb.getBioID(), mediaItemDb.getBioName(), mediaItemDb.getMlImgUrl(), mediaItemDb.getBoughtDate(),
                                                mediaItemDb.getMsAcquiredDate(), mediaItemDb.getMediaType(),
                                                mediaItemDb.getMlEnabled(),  mediaItemDb.getMpItemSortNum(), mediaItemDb.getMlPaymentMode(),
                                                mediaItemDb.getMsPaymentMode(), mediaItemDb.getMsType(),
                                                mediaItemDb.getMsLicenseType(), mediaItemDb.getMlDigiDiscount(), mediaItemDb.getMsDigiDiscount(), mediaItemDb.getMlPriceBeforeDiscount(), mediaItemDb.getMsPriceBeforeDiscount(), "", mMLExpiryDate,"",
                                                mediaItemDb.getRecentlyAdded(), mediaItemDb.getMsFavorite(), mediaItemDb.getMsLastShareDate(),
                                                mediaItemDb.getMsShareCount(), mediaItemDb.getMsFrequency(), mediaItemDb.getSmsRecurTime(),
                                                mediaItemDb.getSmsRecurWeekDays(), mediaItemDb.getAvailableMem(), mediaItemDb.getEmbeddedLogo());

                                        long insertRow = databaseHelper.InsertUpdateMediaItem(purchasedItem);
                                        Log_D("purchaseItem insertRow " + insertRow);

                                        // The balance returned by the server replaces the stored
                                        // credits, so the shown total matches the server after the
                                        // purchase.
                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);

                                        // Mark the media items for refresh
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        loadMediaList();

                                        UpdateAdapterList();

                                         // An AcquireStatus of "Licensed", in any case, picks the
                                         // licensed success text. An empty or different value
                                         // picks the plain one.
                                         if(mAcquireStatus != null && mAcquireStatus.length() > 0) {

                                            if (mAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        }else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }

                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL02")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL03")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL05")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL07")) {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL08")) {
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        // The server reports the item as already owned, and a
                                        // details request follows so onMLItemDetailsResponse can
                                        // reload the list.
                                        callMLItemDetailsApi(installationId,languageCode,mediaItem.getItemId());


                                    } else if (status.equalsIgnoreCase("AL09")) {
                                        // The server reported a different price. Its ItemCredits
                                        // is stored for the item so the rebuilt row shows that
                                        // price.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        String mItemCredits = jsonObject.getString("ItemCredits");
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(new MediaItem(
                                                mediaItemDb.getLastUploaded(),
                                                mediaItemDb.getBought(),
                                                mediaItemDb.getMediaSku(),
                                                mediaItemDb.getDuration(),
                                                mediaItemDb.getSortPriority(),
                                                mediaItemDb.getMediaKey(),
                                                mediaItemDb.getDateCreated(),
                                                mediaItemDb.getLastFileUpdated(),
                                                mediaItemDb.getLastUpdated(),
                                                mediaItemDb.getItemId(),
                                                mediaItemDb.getMediaCatId(),
                                                mediaItemDb.getItemTitle(),
                                                mediaItemDb.getFileType(),
                                                mItemCredits,
                                                mediaItemDb.getItemDesc(),
                                                mediaItemDb.getIsActive(),
                                                mediaItemDb.getFileExt(),
                                                mediaItemDb.getMsCredits(),
                                                mediaItemDb.getMsEnabled(),
                                                mediaItemDb.getMsLicensed(),
                                                mediaItemDb.getMsExpiryDate(),
                                                mediaItemDb.getMediaUUID(),
                                                mediaItemDb.getBioID(),
                                                mediaItemDb.getBioName(),
                                                mediaItemDb.getMlImgUrl(),
                                                mediaItemDb.getBoughtDate(),
                                                mediaItemDb.getMsAcquiredDate(),
                                                mediaItemDb.getMediaType(),
                                                mediaItemDb.getMlEnabled(),
                                                mediaItemDb.getMpItemSortNum(),
                                                mediaItemDb.getMlPaymentMode(),
                                                mediaItemDb.getMsPaymentMode(),
                                                mediaItemDb.getMsType(),
                                                mediaItemDb.getMsLicenseType(),
                                                mediaItemDb.getMlDigiDiscount(),
                                                mediaItemDb.getMsDigiDiscount(),
                                                mediaItemDb.getMlPriceBeforeDiscount(),
                                                mediaItemDb.getMsPriceBeforeDiscount(),
                                                mediaItemDb.getMsLastShareDate(),
                                                mediaItemDb.getMsShareCount(),
                                                "",
                                                mediaItemDb.getMsFrequency(),
                                                mediaItemDb.getSmsRecurTime(),
                                                mediaItemDb.getSmsRecurWeekDays(),
                                                mediaItemDb.getRecentlyAdded(),
                                                mediaItemDb.getAvailableMem(),
                                                mediaItemDb.getEmbeddedLogo()
                                                ));
                                        Log_D("purchaseItem response AL09 insertRow "+insertRow);


                                        loadMediaList();

                                        UpdateAdapterList();

                                         progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(errorMessage);
                                        // Reset the date check
                                        databaseHelper.InsertUpdateUserData(new UserData(
                                                AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                Log_D("PlayListRecItemActivitypurchaseItem  JSONException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("PlayListRecItemActivitypurchaseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }

                        }

                    } catch (Exception e) {
                        Log_D("PlayListRecItemActivitypurchaseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

            };

            // The request sends the media UUID and the credits price the row shows, so a price
            // that changed on the server comes back as AL09.
            Thread thread = new Thread() {
                public void run() {

                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

                    String msgString = null;
                    try {
                        String mediaUUID = mediaItemDb.getMediaUUID();
                        String strURL = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        String mItemCredits = mediaItemDb.getCredits();

                        Log_D("PlayListRecItemActivitypurchaseItem thread mMediaUUID  " + mediaUUID +
                                " mItemCredits " + mItemCredits + " " + strURL);

                        msgString = myHttpSecureConnection.mlPurchase(strURL, installationId, mediaUUID, mItemCredits);
                    } catch (Exception e) {
                        Log_E("PlayListRecItemActivitypurchaseItem thread Exception " + e);
                    }

                    Message msg = handler.obtainMessage(1, msgString);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        /**
         * Check list of playlists for one item, backed by the same list object as the activity's
         * playLists. The constructor sets each flag from the database, where a count of exactly 1
         * means the item is already in that playlist. After that, flags change only through taps
         * and getView until OK writes them.
         */
        private class ItemsMediaAdapter extends BaseAdapter {
            private final Context mContext;
            private final String mPlayCategory;

            private LayoutInflater inflater = null;

            List playLists;
            String  itemId;

            public ItemsMediaAdapter(Context context,List playLists,String itemId,String playCategory) {

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                this.mContext = context;
                this.playLists = playLists ;
                this.itemId = itemId;

                this.mPlayCategory = playCategory;

                // Flags are replaced through set(). This also changes the activity's playLists,
                // because both fields refer to one list.
                for (int i = 0; i < this.playLists.size(); i++) {

                    PlayItem playItemDb = new PlayItem(((PlayList)this.playLists.get(i)).getPlayListId(), mPlayCategory, "", this.itemId);
                    int valCount = databaseHelper.getPlayItemCount(playItemDb);

                    if (valCount == 1) {
                        this.playLists.set(i, new PlayList(((PlayList)this.playLists.get(i)).getPlayListId(), ((PlayList)this.playLists.get(i)).getPlayListName(), "true"));
                    } else {
                        this.playLists.set(i, new PlayList(((PlayList)this.playLists.get(i)).getPlayListId(), ((PlayList)this.playLists.get(i)).getPlayListName(), "false"));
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

            private class ViewHolder {
                CheckedTextView checkBox;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                // Creating a viewholder to set  id for the respective fields
                final ViewHolder viewHolder;

                if (view == null) {
                    view = inflater.inflate(R.layout.row_playlist_check, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);
                    view.setTag(viewHolder);
                } else {
                    // view is not a null
                    viewHolder = (ViewHolder) view.getTag();
                }

                viewHolder.checkBox.setText(((PlayList)playLists.get(position)).getPlayListName());
                // A single playlist is always checked
                if (playLists.size() == 1) {

                    // Both references are written, so the flag holds even if the activity's field
                    // now points at a newer list from getPlayListValues.
                    PlayListRecItemActivity.this.playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), "true"));

                    playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), "true"));

                    viewHolder.checkBox.setChecked(true);

                } else {

                    // With several playlists, the box mirrors the current flag whether the
                    // database count is 1 or 0. The count only decides which branch runs and what
                    // it logs.
                    PlayItem playItemDb = new PlayItem(((PlayList)playLists.get(position)).getPlayListId(), mPlayCategory, "", itemId);
                    int valCount = databaseHelper.getPlayItemCount(playItemDb);

                    Log_E("ItemsMediaAdapter playlist id "+((PlayList)playLists.get(position)).getPlayListId()+
                            " playlist name "+((PlayList)playLists.get(position)).getPlayListName()+" itemIdIndex  "+itemId+" ");
                    Log_D("ItemsMediaAdapter playlist name "+((PlayList)playLists.get(position)).getPlayListName()+
                            " check status   "+((PlayList)PlayListRecItemActivity.this.playLists.get(position)).getCheck());


                    if (valCount == 1) {
                        boolean bChecked = ((PlayList)playLists.get(position)).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus;
                        if (bChecked) {
                            mCheckStatus = "true";
                        } else {
                            mCheckStatus = "false";
                        }

                        viewHolder.checkBox.setChecked(bChecked);

                        Log.i(TAG, "PlayListRecItemActivityItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + ((PlayList)playLists.get(position)).getPlayListName()+" mCheckStatus "+mCheckStatus);

                        PlayListRecItemActivity.this.playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), mCheckStatus));

                        playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), mCheckStatus));

                    } else if (valCount == 0) {
                        boolean bChecked =((PlayList)playLists.get(position)).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus;
                        if (bChecked) {
                            mCheckStatus = "true";
                        } else {
                            mCheckStatus = "false";
                        }

                        viewHolder.checkBox.setChecked(bChecked);

                        PlayListRecItemActivity.this.playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), mCheckStatus));

                        playLists.set(position, new PlayList(((PlayList)playLists.get(position)).getPlayListId(), ((PlayList)playLists.get(position)).getPlayListName(), mCheckStatus));

                        Log_D("PlayListRecItemActivityItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + ((PlayList)playLists.get(position)).getPlayListName()+" mCheckStatus "+mCheckStatus);
                    }
                }


                return view;
            }
        }


    }

    /**
     * Prefixes every message with LOGTAG and logs it under the app-wide TAG through
     * N21MobileAppInfo.
     */
    public void Log_D(String strLogMessage) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strLogMessage);
    }

    public void Log_E(String strLogMessage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strLogMessage);
    }

    /**
     * All set-up is in initializeControls, which also calls setContentView after any locale
     * change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization for the listeners and variables after loading the layout
        initializeControls();

    }

    /**
     * Each sort item updates both static sort values and the saved preferences through
     * changeMlFilter, re-sorts mediaItems, rebuilds the adapter and relabels the menu. Date and
     * title switch direction on repeated taps: date goes from 2 to 1 and from anything else to 2;
     * title goes from 5 to 6 and from anything else to 5.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // Tapping the filter item itself changes nothing and is reported as handled.
            case R.id.menu_media_filter:
                return true;
            case R.id.menu_media_default:
                Log_D(" default sort ");

                // 7 keeps database order: sortListByFilter leaves mediaItems as it is, and
                // UpdateAdapterList shows defaultMediaItems.
                changeMlFilter(7, 0);

                sortListByFilter();

                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_media_date_release:
                Log_D(" date sort ");

                if (PlayListRecItemActivity.sortValue == 2){
                    changeMlFilter(1, 0);
                }else{
                    changeMlFilter(2, 0);
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_media_title:
                Log_D(" title sort ");

                // Leaving speaker grouping first sets sortValue to 6, so the test below picks 5.
                // The first title tap after grouping therefore sorts from A to Z.
                if(categorySortValue == 3 || categorySortValue == 4){

                    sortValue = 6;
                }

                if (PlayListRecItemActivity.sortValue == 5) {
                    changeMlFilter(6, 0);
                }else{
                    changeMlFilter(5, 0);
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_media_speaker:
                Log_D(" speaker sort ");

                // When a title order is in force it is kept, and only the speaker direction
                // switches: 3 becomes 4, anything else becomes 3. From any other order the groups
                // use title descending (6). Example: sortValue 5 with categorySortValue 0 gives
                // (5, 3), and a second tap gives (5, 4).
                if (PlayListRecItemActivity.sortValue == 6 || PlayListRecItemActivity.sortValue == 5) {

                    if (PlayListRecItemActivity.categorySortValue == 3) {
                        changeMlFilter(PlayListRecItemActivity.sortValue, 4);
                    } else {
                        changeMlFilter(PlayListRecItemActivity.sortValue, 3);
                    }

                } else {

                    if (PlayListRecItemActivity.categorySortValue == 3) {
                        changeMlFilter(6, 4);
                    } else {
                        changeMlFilter(6, 3);
                    }

                }
                // sortListByFilter has no branch for the speaker codes. The grouping itself
                // happens in UpdateAdapterList through updateSpeakerAdapter.
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();

                return true;
        }
        return false;
    }

    /**
     * Orders titles ignoring case by upper-casing both. Example: "alpha" sorts before "Beta"
     * because both compare as upper case.
     */
    class SortByTitle implements Comparator<MediaItem> {
        public int compare(MediaItem a, MediaItem b) {
            //compare two object and return an integer

            return a.getItemTitle().toUpperCase().compareTo(b.getItemTitle().toUpperCase());
        }
    }

    /**
     * Orders by sort priority compared as upper-case text, then by created date when the
     * priorities are equal. Because priorities compare as text, "10" sorts before "9". A date that
     * does not match the pattern throws IllegalArgumentException, which sortListByFilter catches
     * and logs.
     */
    class SortByDefault implements Comparator<MediaItem> {
        public int compare(MediaItem a, MediaItem b) {
            //compare two object and return an integer
           final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

            Log_D(" compare sort mItem1 "+ a.getItemTitle().toUpperCase() + " mItem2 " +
                    b.getItemTitle().toUpperCase());

            int comparedString = a.getSortPriority().toUpperCase().compareTo(b.getSortPriority().toUpperCase());

            if (comparedString != 0) {
                return comparedString;
            } else {
                try {
                    return formatter.parse(a.getDateCreated()).compareTo(formatter.parse(b.getDateCreated()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Pairs with the registration in onResume. The receiver has to be unregistered here because
     * onResume registers it again on every return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;

        unregisterReceiver(animReceiver);
    }

    /**
     * Runs before onResume when the screen comes back from the background. refreshMediaItem, set
     * in this class after AJ01 and AL01 replies, reloads the list and stays set.
     * refreshMediaItemAnim reloads, is cleared, and restarts the poll timer if it had stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem+
                " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        if (N21MobileAppInfo.refreshMediaItem) {

            loadMediaList();

            UpdateAdapterList();
        }

        if (N21MobileAppInfo.refreshMediaItemAnim) {

            loadMediaList();

            UpdateAdapterList();

            N21MobileAppInfo.refreshMediaItemAnim = false;
            if (refreshTimer == null) {
                Log_D("onRestart timer==null start timer");
                startTimer();
            }
        }
        // Setting the flag here makes onResume skip its own audio check, since the call below
        // already does it.
        activityResumed = true;

        checkAudioStatus(context);

    }

    /**
     * After a pause without a stop, activityResumed is still false here, so the shortcut is
     * checked again. While online, the app's last-version check also runs on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!activityResumed) {
            Log_E("onResume activityPause "+activityResumed );
            checkAudioStatus(context);
        }
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityResumed = true;

        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);

        // From Android 13 the not-exported flag is passed, so the receiver does not get these
        // broadcasts from other apps.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(animReceiver, intentFilter);
        }


    }

    // Loads the media items of the playlist from the database and sorts them.
    protected void loadMediaList() {
        // Download records, playlists and playlist membership are refreshed first, because row
        // binding reads all three.
        getDownloads();
        getPlayListValues();
        getPlayItemIds();

        mediaItems = new ArrayList<MediaItem>();
        defaultMediaItems = new ArrayList<MediaItem>();

        Log_D("getMediaListDB mCatID " + catId);

        // catId "000" selects the recent-items query with a paid media-library filter. Any other
        // value, including the empty default, loads the items of playlistId.
        if(catId.equalsIgnoreCase("000")) {
            mediaItems = databaseHelper.getMediaItemListRecent("credits!='0' AND media_type='ML'",10);
        }else{
            mediaItems = databaseHelper.getMediaItemListFromRecommendedList(playlistId);
        }

        // Copied before sorting so sort 7 can show the database order.
        defaultMediaItems.addAll(mediaItems);

        Log_D("getMediaListDB arrMediaItem " + mediaItems.size()+" "+mediaItems+" intSortVal "+sortValue);

        sortListByFilter();
    }

    // Setting the values from list arrMediaItem to the list arrMediaItemMain
    private void UpdateAdapterList() {

        // Builds a new adapter on every call rather than updating the old one. It takes
        // defaultMediaItems for sort 7 or the sorted mediaItems otherwise. It hands off to
        // updateSpeakerAdapter when grouping is on; otherwise it adds the empty row 0 and no
        // headers.
        List arrMediaItemMain = new ArrayList<MediaItem>();

        if (sortValue == 7) {
            arrMediaItemMain.addAll(defaultMediaItems);

            for (int tempLoop = 0; tempLoop < defaultMediaItems.size(); tempLoop++) {
                Log_D("UpdateAdapterList arrMediaItemDefault i " + tempLoop + " " + ((MediaItem) defaultMediaItems.get(tempLoop)).getItemTitle());
            }

        } else {
            arrMediaItemMain.addAll(mediaItems);
        }

        if (categorySortValue == 3 || categorySortValue == 4) {

            Log_D("UpdateAdapterList arrMediaItemMain size " + arrMediaItemMain.size());

             updateSpeakerAdapter(arrMediaItemMain);

        } else {

            Log_D("UpdateAdapterList adding first position ");
            // The empty item at index 0 moves every real item down by one. Adapter code that walks
            // the rows starts at 1 or hides row 0.
            arrMediaItemMain.add(0, new MediaItem());

            Log_D("UpdateAdapterList arrMediaItemMain size " + arrMediaItemMain.size()+" arrMediaItem size "+mediaItems.size());

            positionFlags = new ArrayList<Integer>();
            itemIds = new ArrayList<String>();

            for (int mmIdx = 0; mmIdx < arrMediaItemMain.size(); mmIdx++) {

                positionFlags.add(0);
                itemIds.add(((MediaItem)arrMediaItemMain.get(mmIdx)).getItemId());
            }

            List<String> catTitleList = new ArrayList<>();

            for (int mIdx = 0; mIdx < arrMediaItemMain.size(); mIdx++) {
                catTitleList.add("");
            }

            // Share ids cover the span from today to the date that getFifteenthDate(15) returns.
            String todaysDate = N21MobileAppInfo.getTodaysDate();
            String mEndDateMs = N21MobileAppInfo.getFifteenthDate(15);

            List arrMediaItemListDb = databaseHelper.getMyMediaShareList(todaysDate, mEndDateMs).getMediaItemList();

            List shareIds = new ArrayList<>();

            for (int i = 0; i < arrMediaItemListDb.size(); i++) {

                MediaItem mediaItemDb = (MediaItem) arrMediaItemListDb.get(i);

                String itemIdDb = mediaItemDb.getItemId();

                if (CheckValues.checkNull(itemIdDb)) {
                    shareIds.add(itemIdDb);
                }
            }

            // The activity is passed as the context so dialogs built by the adapter attach to this
            // window.
            mediaAdapter = new MediaListAdapter(PlayListRecItemActivity.this, arrMediaItemMain, catTitleList, catTitle, catDesc,shareIds);
            mediaAdapter.notifyDataSetChanged();
            listView.setAdapter(mediaAdapter);

        }

    }

    /**
     * Groups rows by speaker (bio name, with null treated as ""). Speakers are ordered by name
     * ignoring case and reversed for 4. Within a group, rows are sorted by title for 5 or 6. The
     * first row of each group carries "Name (count)", or the others text for an empty name.
     * Example: A by X, B by Y, C by X give rows [empty, A, C, B] and titles ["", "X (2)", "", "Y
     * (1)"].
     */
    private void updateSpeakerAdapter(List<MediaItem> arrMediaItemMain) {

        List catTitleListTemp;

        List uniqueSpeakerList = new ArrayList<String>();

        for (int loop = 0; loop < arrMediaItemMain.size();) {
            String bioName = arrMediaItemMain.get(loop).getBioName() != null ? arrMediaItemMain.get(loop).getBioName() : "";
            if (!uniqueSpeakerList.contains(bioName)){
                uniqueSpeakerList.add(bioName);
            }

            loop = loop + 1;
        }

        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + arrMediaItemMain.size());

        // compareToIgnoreCase puts speaker names in alphabetical order regardless of capitals.
        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        if (PlayListRecItemActivity.categorySortValue == 4) {
            Collections.reverse(uniqueSpeakerList);
        }

        List arrTemp = new ArrayList<MediaItem>();
        List catTitleList = new ArrayList<>();

        for (int loop = 0; loop < uniqueSpeakerList.size(); loop++) {

            Log_E("updateSpeakerAdapter " + loop + " uniqueSpeakerList " + ((String)uniqueSpeakerList.get(loop)));

            List arrTempNew = new ArrayList<MediaItem>();

            for (int loop1 = 0; loop1 < arrMediaItemMain.size(); loop1++) {
                if (((String) uniqueSpeakerList.get(loop)).equalsIgnoreCase(arrMediaItemMain.get(loop1).getBioName() != null ? arrMediaItemMain.get(loop1).getBioName() : "")) {
                    arrTempNew.add(arrMediaItemMain.get(loop1));
                }
            }

            // Title order inside a group follows sortValue 5 or 6. Other sort values keep the
            // order the rows arrived in, which for 7 is database order.
            if (PlayListRecItemActivity.sortValue == 5) {
                try {
                    Collections.sort(arrTempNew, new SortByTitle());
                } catch (IllegalArgumentException eVal5) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + eVal5);
                }
            } else if (PlayListRecItemActivity.sortValue == 6) {
                try {
                    Collections.sort(arrTempNew, new SortByTitle());
                } catch (IllegalArgumentException eVal6) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + eVal6);
                }
                Collections.reverse(arrTempNew);
            }

            arrTemp.addAll(arrTempNew);

            catTitleListTemp = new ArrayList<>();

            for (int cnt = 0; cnt < arrTempNew.size(); cnt++) {

                // Only the first row of a group gets the header text; the rest of the group gets
                // empty strings so no header is drawn for them.
                if (cnt == 0) {
                    if (((String) uniqueSpeakerList.get(loop)).equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others)+" ("+arrTempNew.size()+")");
                    }else {
                        catTitleListTemp.add(((String) uniqueSpeakerList.get(loop))+" ("+arrTempNew.size()+")");
                    }
                }else {
                    catTitleListTemp.add("");
                }
            }

            catTitleList.addAll(catTitleListTemp);

            Log_E("updateSpeakerAdapter allMediaList pos " + loop + " size1 " + arrTempNew.size() + " total " + arrTemp.size()+" catTitleListTemp "+catTitleListTemp);
        }

        Log_E("updateSpeakerAdapter total size allMediaList " + arrTemp.size() + " catTitleList " + catTitleList.size());


        Log_D("updateSpeakerAdapter adding first position ");
        // Row 0 and its blank title are added together, so titles and rows keep the same length,
        // which getView checks before drawing headers.
        arrTemp.add(0, new MediaItem());

        catTitleList.add(0, "");

        Log_D("updateSpeakerAdapter allMediaList size " + arrTemp.size()+" arrMediaItem size "+mediaItems.size());

        // Rebuilt to match the grouped rows, including row 0.
        positionFlags = new ArrayList<Integer>();
        itemIds = new ArrayList<String>();

        for (int mmIdx = 0; mmIdx < arrTemp.size(); mmIdx++) {

            positionFlags.add(0);
            itemIds.add(((MediaItem)arrTemp.get(mmIdx)).getItemId());
        }

        String todaysDate = N21MobileAppInfo.getTodaysDate();
        String mEndDateMs = N21MobileAppInfo.getFifteenthDate(15);

        // Share ids are collected the same way as in UpdateAdapterList.
        List arrMediaItemListDb = databaseHelper.getMyMediaShareList(todaysDate, mEndDateMs).getMediaItemList();

        List shareIds = new ArrayList<>();

        for (int i = 0; i < arrMediaItemListDb.size(); i++) {

            MediaItem mediaItemDb = (MediaItem) arrMediaItemListDb.get(i);

            String itemIdDb = mediaItemDb.getItemId();

            if (CheckValues.checkNull(itemIdDb)) {
                shareIds.add(itemIdDb);
            }
        }

        mediaAdapter = new MediaListAdapter(PlayListRecItemActivity.this, arrTemp, catTitleList, catTitle, catDesc,shareIds);
        mediaAdapter.notifyDataSetChanged();
        listView.setAdapter(mediaAdapter);


    }

    /**
     * Inflates the sort menu, registers this activity as its listener and labels the items for the
     * current sort.
     */
    private void updateToolbar() {
        toolbar.inflateMenu(R.menu.menu_media);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();
    }

    /**
     * Row views of row_media_list, found once per inflated row and reused through the view tag.
     */
    private class ViewHolder {
        RelativeLayout descLayout;
        TextView descText;
        RelativeLayout categoryLayout;
        TextView searchTitleText;
        TextView catTitleText;
        RelativeLayout contentLayout;
        RelativeLayout whiteLayout;
        RelativeLayout creditsLayout;
        RelativeLayout menuLayout;
        TextView titleText;
        TextView authorText;
        TextView creditsText;
        TextView freeText;
        TextView durationText;
        TextView spaceBottomText;
        TextView expiresText;
        ImageView thumbnail;
        ImageView playButton;
        ImageView newIcon;
        ImageView mediaFlagIcon;
        ImageView playlistIcon;
        ImageView downloadIcon;
        ImageView tickIcon;
        ImageView discountTag;
        ProgressBar circleProgress;
        ImageView exclusiveIcon;
        ImageView shareIcon;

    }

    /**
     * Blocks the screen with a loading message. Back and outside taps cannot close it, so only
     * dismissProgressDialog does.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(PlayListRecItemActivity.this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // Polls the download state every second: items whose download completed or was cancelled
    // are marked in the downloading list and the list UI is refreshed.
    // When no downloads are pending the timer stops and the list is refreshed one last time.
    private void startTimer() {
        // Reuses a running timer. Every cancel in this class also sets the field to null, so a
        // cancelled Timer is never scheduled again.
        if (refreshTimer == null)
            refreshTimer = new Timer();

        final TimerTask mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. It changes the downloading lists only under
                // their lock and leaves list UI work to handler.
                if (DownloadConstants.downCepIdList != null) {

                    synchronized (downloadingIds) {
                    for (int i = 0; i < downloadingIds.size(); i++) {

                        // A finished download flips its status from "false" to "true" once, so
                        // each completed item triggers a single refresh.
                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.downCompletedIdList.size() > 0) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {
                                Log.i(TAG_TIMER, LOGTAG + "N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + (String) downloadingIds.get(i));
                                String status = ((String) ((HashMap) downloadingMaps.get(i)).get("status"));
                                if (status.equalsIgnoreCase("false")) {
                                    Log.d(TAG_TIMER, LOGTAG + "status " + status + " updating " + i + " arrDownloadingHashMapID and UI");
                                    String mId = ((String) ((HashMap) downloadingMaps.get(i)).get("id"));
                                    HashMap map = new HashMap();
                                    map.put("id", mId);
                                    map.put("status", "true");
                                    map.put("cancel", "false");
                                    // The entry is replaced with a new map rather than edited in
                                    // place.
                                    downloadingMaps.set(i, map);
                                    UpdateUIList();
                                } else {
                                    Log.d(TAG_TIMER, LOGTAG + "status " + status + " not updating " + i + " item id " + (String) downloadingIds.get(i));
                                }
                            } else {
                                Log.d(TAG_TIMER, LOGTAG + "N21MobileAppInfo.downCompletedIdList " + i + " not matched list tempPos " + tempPos);
                            }
                        }

                        // Cancellation is found by the id that DownloadService sets. A cancelled
                        // entry is marked, the list refreshed and the entry removed from both
                        // lists. i steps back when the removed index is at or before it, so the
                        // next entry is not skipped. cancelFileStatus is then cleared so the same
                        // cancel is handled once.
                        int canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (canPos != -1) {
                            Log.i(TAG_TIMER, LOGTAG + "DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + (String) downloadingIds.get(i));
                            if (DownloadService.cancelFileStatus) {
                                String cancel = ((String) ((HashMap) downloadingMaps.get(canPos)).get("cancel"));
                                if (cancel.equalsIgnoreCase("false")) {
                                    Log.d(TAG_TIMER, LOGTAG + "cancel " + cancel + " updating " + i + " arrDownloadingHashMapID and UI");
                                    String mId = ((String) ((HashMap) downloadingMaps.get(canPos)).get("id"));
                                    HashMap map = new HashMap();
                                    map.put("id", mId);
                                    map.put("status", "false");
                                    map.put("cancel", "true");
                                    downloadingMaps.set(canPos, map);
                                    UpdateUIList();

                                    // canPos came from indexOf on the same list under the same
                                    // lock, so the index is checked against the current size
                                    // before removal.
                                    if (canPos >= 0 && canPos < downloadingIds.size()) {
                                        Log.i(TAG_TIMER, LOGTAG + "cancel arrDownloadingHashMapID before size " + downloadingMaps.size());
                                        downloadingMaps.remove(canPos);
                                        downloadingIds.remove(canPos);
                                        Log.i(TAG_TIMER, LOGTAG + "cancel arrDownloadingHashMapID after size " + downloadingMaps.size());
                                        if (canPos <= i) {
                                            i--;
                                        }
                                    }
                                } else {
                                    Log.d(TAG_TIMER, LOGTAG + "cancel " + cancel + " not updating " + i + " item id " + (String) downloadingIds.get(i));
                                }
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                    }
                } else {
                    // Once the queue is gone, each downComplete value ends the same way: the timer
                    // stops and one last refresh is posted.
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
        // First run after 100 ms, then every 1000 ms.
        refreshTimer.schedule(mRefreshTask, 100, 1000);
    }

    /**
     * Can be called from any thread; the refresh itself runs later on the main thread.
     */
    private void UpdateUIList() {
        handler.post(updateRunnable);
    }

    private void UpdateUIListLast() {
        handler.post(updateLastRunnable);
    }

    /**
     * Only the active sort item gets an arrow: date up for 1 and down for 2, title up for 5 and
     * down for 6, default down for 7. sortValue 9 matches no branch and sets no label. Speaker
     * grouping 3 or 4 then sets all four labels again, with the speaker arrow up or down.
     */
    private void updateMenuItems() {
        MenuItem itemDefault = toolbar.getMenu().findItem(R.id.menu_media_default);
        MenuItem itemDate = toolbar.getMenu().findItem(R.id.menu_media_date_release);
        MenuItem itemSpeaker = toolbar.getMenu().findItem(R.id.menu_media_speaker);
        MenuItem itemTitle = toolbar.getMenu().findItem(R.id.menu_media_title);

        SpannableStringBuilder sbDefaultDown = new SpannableStringBuilder();
        sbDefaultDown.append(getFilterWithIcon(getResources().getString(R.string.default_sort),
                R.drawable.menu_arrow_down));

        SpannableStringBuilder sbDateDown = new SpannableStringBuilder();
        sbDateDown.append(getFilterWithIcon(getResources().getString(R.string.date_release),
                R.drawable.menu_arrow_down));

        SpannableStringBuilder sbDateUp = new SpannableStringBuilder();
        sbDateUp.append(getFilterWithIcon(getResources().getString(R.string.date_release),
                R.drawable.menu_arrow_up));

        SpannableStringBuilder sbSpeakerDown = new SpannableStringBuilder();
        sbSpeakerDown.append(getFilterWithIcon(getResources().getString(R.string.speaker),
                R.drawable.menu_arrow_down));

        SpannableStringBuilder sbSpeakerUp = new SpannableStringBuilder();
        sbSpeakerUp.append(getFilterWithIcon(getResources().getString(R.string.speaker),
                R.drawable.menu_arrow_up));

        SpannableStringBuilder sbTitleDown = new SpannableStringBuilder();
        sbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title),
                R.drawable.menu_arrow_down));

        SpannableStringBuilder sbTitleUp = new SpannableStringBuilder();
        sbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title),
                R.drawable.menu_arrow_up));


        if (sortValue == 1) {
            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(sbDateUp);
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));
        } else if (sortValue == 2) {
            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(sbDateDown);
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));
        } else if (sortValue == 5) {
            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(sbTitleUp);
        } else if (sortValue == 6) {
            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(sbTitleDown);
        } else if (sortValue == 7) {
            itemDefault.setTitle(sbDefaultDown);
            itemDate.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(getResources().getString(R.string.speaker));
            itemTitle.setTitle(getResources().getString(R.string.title));
        }

        if (categorySortValue == 3) {
            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(sbSpeakerUp);
            itemTitle.setTitle(getResources().getString(R.string.title));

        } else if (categorySortValue == 4) {

            itemDefault.setTitle(getResources().getString(R.string.default_sort));
            itemDate.setTitle(getResources().getString(R.string.date_release));
            itemSpeaker.setTitle(sbSpeakerDown);
            itemTitle.setTitle(getResources().getString(R.string.title));

        }
    }

    /**
     * Sets both static sort values and saves them with commit, which writes synchronously, so a
     * new instance reading them in initializeSharedPref sees the choice.
     */
    private void changeMlFilter(int intSortValue,int catSortVal) {
        Log_E("PlayListRecItemActivity changeMlFilter as sortVal " + intSortValue + " catSortVal " + catSortVal);
        PlayListRecItemActivity.sortValue = intSortValue;

        PlayListRecItemActivity.categorySortValue = catSortVal;

        Context context_filter = getApplicationContext();
        // prefs is reopened and kept in the field; it is the same file that initializeSharedPref
        // uses.
        prefs = context_filter.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt("ML_Sort_New", intSortValue);
        prefEditor.putInt("MLCat_Sort", catSortVal);
        prefEditor.commit();
    }

    // Sorts the media list by the selected sort value:
    // 1 and 2 by created date, 5 and 6 by title, 9 by sort priority and created date.
    private void sortListByFilter() {
        // Sorts mediaItems in place and leaves defaultMediaItems untouched. Codes 2 and 6 sort
        // ascending, then reverse the list.
        if (PlayListRecItemActivity.sortValue == 1) {
            try {

                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    // A created date that does not match the pattern makes compare throw
                    // IllegalArgumentException. It is caught below and logged, and the screen
                    // continues with whatever order the list holds.
                    final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return formatter.parse(o1.getDateCreated()).compareTo(formatter.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });

            } catch (IllegalArgumentException eVal1) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + eVal1);
            }

        } else if (PlayListRecItemActivity.sortValue == 2) {

            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        try {
                            return formatter.parse(o1.getDateCreated()).compareTo(formatter.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException eVal2) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + eVal2);
            }

            Collections.reverse(mediaItems);

        } else if (PlayListRecItemActivity.sortValue == 5) {

            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException eVal5) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + eVal5);
            }

        } else if (PlayListRecItemActivity.sortValue == 6) {

            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException eVal6) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + eVal6);
            }

            Collections.reverse(mediaItems);
        } else {

             // Values 3, 4 and 7 match no branch and leave the order as it is.
             if (PlayListRecItemActivity.sortValue == 9) {
                try {
                    Log_D("sortListByFilter - SortPriority ");
                    Collections.sort(mediaItems, new SortByDefault());
                } catch (IllegalArgumentException eVal9) {
                    Log_E("sortListByFilter title sort IllegalArgumentException " + eVal9);
                }
            }
        }

    }


}
