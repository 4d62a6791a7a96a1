/*
 * Shows the files of one monthly feed, either for a membership (MemCepMonth rows), for a
 * subscription (SubCepMonth rows), or a search result passed in the intent, and lets each row be
 * played, opened in detail, added to playlists or downloaded. onCreate runs initializeControls,
 * which ends in loadCepFileData; the month spinner's selection then drives loadCepDbOrAPI, which
 * either shows rows from DatabaseHelper or calls getCepFiles. getCepFiles fetches on a worker
 * thread, writes rows to the database on the main-looper handler, reloads cepFiles, and hands it
 * to sortListByFilter and updateAdapter, which builds a CepFilesAdapter. Download state is shared
 * with DownloadService through static lists in DownloadConstants, which a Timer polls to refresh
 * rows. Playlist and download id lists are shared between the activity and its adapter.
 */
package com.weltaren.activity.cep;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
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
 * Toolbar menu clicks select the sort order in onMenuItemClick. Pull-to-refresh arrives in
 * onRefresh, which re-requests the month last loaded from the spinner.
 */
public class CepFileActivity extends Activity implements Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "CepFileActivity ";

    private static final String TAG_TIMER = "timer";
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity.
     * The Timer thread posts its row refreshes through it, so adapter changes run on the UI
     * thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Static, so every instance shares it, and it is also persisted under "Cep_Sort".
     * sortListByFilter acts on 1, 2, 5 and 6. Any other value leaves the list in its current
     * order.
     */
    static int sortMode = 5; //1 up date 2 down date, 5 up title 6 down title
    /**
     * 0 means no grouping. 3 and 4 make updateAdapter group rows by speaker, ascending or
     * descending. Persisted under "CepSpeak_Sort".
     */
    static int speakSortMode = 0; //3 up speaker 4 down speaker
    SharedPreferences prefs;
    Toolbar toolbar;
    ListView listView;
    RelativeLayout topLayout, progressLayout, manageLayout;
    TextView monthTitleView, noDataView;
    ImageView monthInfoImage;
    Spinner monthSpinner;
    MovableImageView audioShortcutImage;
    View audioShortcutFooter;
    TickerView titleTicker;
    /**
     * Filled in initializeControls from user data, the profile and intent extras. countryUrl
     * becomes part of the web links and the thumbnail URLs.
     */
    String languageCode = "", countryCode = "", installationId = "", countryUrl = "",
            searchText = "", title = "", cepId = "";
    /**
     * Set from intent extras. isMembership selects the membership lists, tables and request type.
     * isSearch shows the passed-in list with no month spinner. isCep only changes titles in search
     * mode.
     */
    boolean isMembership = false, isCep = false, isSearch = false;
    /**
     * The first onItemSelected after the adapter is set is redirected to the last month instead of
     * loading position 0.
     */
    boolean isFirstSpinnerLoad = true;
    /**
     * selectedPosition is the spinner index last loaded and stays -1 until then, so onRefresh does
     * nothing before a month is shown. refreshPosition is set by onRefresh so that a spinner
     * callback for the same month does not start a second load.
     */
    int selectedPosition = -1, refreshPosition = -1;
    DatabaseHelper dbHelper;
    MemCepMonth memCepMonth;
    SubCepMonth subCepMonth;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;
    CepFilesAdapter adapter;
    Context appContext;
    /**
     * Parallel lists: the progress value at index k belongs to the id at the same index in
     * downloadProgressIds, and checkDownloadFile relies on that pairing.
     */
    List downloadProgressList = new ArrayList();
    List downloadProgressIds = new ArrayList();
    //Download
    ArrayList downloadItems = new ArrayList();
    /**
     * Index-aligned with downloadItems. Each id is a CEP title id, "#~#" and a sub month id, the
     * same composite key the rows build, so indexOf finds the Downloads record for a row.
     */
    ArrayList downloadItemIds = new ArrayList<>();
    ArrayList memDownloadItems = new ArrayList();
    /**
     * Same pairing as the CEP lists, but for the membership category.
     */
    ArrayList memDownloadItemIds = new ArrayList<>();
    /**
     * Cleared before a download confirmation opens. Set back when the dialog is cancelled or the
     * signed URL reply has been handled, so a second tap cannot open another dialog meanwhile.
     */
    boolean canClickDownload = true;
    ArrayList downloadingMaps = new ArrayList();
    /**
     * Parallel with downloadingMaps. Each map holds "id", "status" and "cancel" strings.
     * startTimer flips "status" to "true" once a completion has been shown, and marks cancels
     * before removing the pair.
     */
    ArrayList downloadingIds = new ArrayList<>();
    boolean isDownloadServiceRunning = false;
    /**
     * Null whenever no polling runs. Every caller checks for null before startTimer so that two
     * timers never poll at once.
     */
    Timer pollTimer;
    //Playlist
    List<PlayList> playLists = new ArrayList<>();
    /**
     * Names of the playlists, used by showNewPlaylistDialog for its duplicate check. Refreshed
     * together with playLists in getPlayListValues.
     */
    List playListNames = new ArrayList();
    /**
     * Ids of CEP items that sit in any playlist. memPlayItemIds holds the membership ones. A row
     * whose id is present shows the active playlist icon.
     */
    List playItemIds = new ArrayList<>();
    List memPlayItemIds = new ArrayList<>();
    /**
     * The add-to-playlist dialog built in DialogPlaylist. Its add icon and buttons cancel it
     * through this field.
     */
    AlertDialog playlistDialog = null;
    /**
     * Spinner positions index straight into memCepMonthList or subCepMonthList, and loadSpinner
     * and loadSpinnerMem keep them aligned with monthLabels.
     */
    List<MemCepMonth> memCepMonthList = new ArrayList<>();
    List<SubCepMonth> subCepMonthList = new ArrayList<>();
    List monthLabels = new ArrayList();
    List monthValues = new ArrayList();
    /**
     * Rows of the month currently shown. Loads replace the list instead of editing it. A
     * non-speaker adapter holds this very list, so its writes to items change it too.
     */
    List<CepFiles> cepFiles = new ArrayList<>();
    List<CepFiles> searchCepFiles = new ArrayList<>();

    /**
     * Reloads both download lists and rebuilds the adapter. A NullPointerException, for example
     * from a missing adapter or view, is swallowed so a late timer post cannot crash the screen.
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                updateAdapter();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
            }
        }
    };

    /**
     * Safe to call from the Timer thread, because the work is posted to mainHandler.
     */
    private void UpdateUIList() {
        mainHandler.post(refreshRunnable);
    }

    /**
     * Posted once polling stops, so the rows reflect the final download state.
     */
    final Runnable refreshLastRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                updateAdapter();
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
            }
        }
    };

    private void UpdateUIListLast() {
        mainHandler.post(refreshLastRunnable);
    }

    /**
     * True from initializeControls or onResume until onPause. While it is false, animReceiver
     * ignores player broadcasts.
     */
    boolean isActivityVisible = false;
    /**
     * Registered in onResume and removed in onPause. It maps the three player actions onto the
     * footer shortcut. Stop re-queries the player, play shows the animated icon, and pause shows
     * the static pause icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " " + "activityPause " + isActivityVisible);
            try {
                // Broadcasts that arrive while the screen is hidden are dropped. onResume and
                // onRestart call checkAudioStatus to catch up.
                if (isActivityVisible) {
                    if (N21MobileAppInfo.playerEnabled(context)) {
                        if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                            Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                            checkAudioStatus(context);
                        } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                            Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                            boolean bPlaying = true;
                            displayHideAudioShortcut(bPlaying, true);
                        } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                            Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                            boolean bPlaying = true;
                            displayHideAudioShortcut(bPlaying, false);
                        }
                    }
                }
            } catch (Exception e) {
                Log_D("AnimReceiver Exception " + e);
            }
        }
    };

    /**
     * Returns true when the player is enabled and audioIsPlaying reports audio. audioIsPlayOrPause
     * only picks the icon. For example, playing true and play-or-pause false shows the footer with
     * the pause image and still returns true. The shortcut click uses that result to decide
     * between opening the player and hiding the footer.
     */
    private boolean checkAudioStatus(Context context) {
        boolean bPlaying = false;
        try {
            Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
            boolean bPlayerEnabled = N21MobileAppInfo.playerEnabled(context);
            if (bPlayerEnabled) {
                bPlaying = N21MobileAppInfo.audioIsPlaying(context);
                if (bPlaying) {
                    Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                    bPlaying = N21MobileAppInfo.audioIsPlayOrPause(context);
                    if (bPlaying) {
                        displayHideAudioShortcut(true, true);
                    } else {
                        displayHideAudioShortcut(true, false);
                    }
                    // Forced back to true so the result follows the first check only, not the icon
                    // choice above it.
                    bPlaying = true;
                } else {
                    Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                    displayHideAudioShortcut(false, false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
                displayHideAudioShortcut(bPlaying, false);
            }

        } catch (Exception e) {
            Log_D("checkAudioStatus Exception " + e);
        }
        // After an exception the value set before the failure is returned, false if none was set.
        return bPlaying;
    }
    /**
     * Scratch list shared by both addFilesToPlaylist methods. Each call clears it, and callers
     * receive a copy of a window of it, so later calls do not change lists already handed to
     * players.
     */
    private List<JwPlaylist> arrJwPlaylist = new ArrayList<>();

    /**
     * Builds the audio playlist from cepFiles. Only ".mp3" rows take part. A row gets its local
     * file path when it is in the download lists. Without one, it is added as an online entry only
     * while a network is up. The result is then cut to a window around cepTitleId.
     */
    private List<JwPlaylist> addFilesToPlaylist(String cepTitleId) {
        arrJwPlaylist.clear();
        for (int pos = 0; pos < cepFiles.size(); pos++) {
            String mFileExt = cepFiles.get(pos).getFileExt();
            if (mFileExt.equalsIgnoreCase(".mp3") ||
                    mFileExt.equalsIgnoreCase(".MP3")) {
                String mediaPath = "";
                // The same composite key the download lists use, so indexOf finds a downloaded
                // copy.
                String cepTitleIdTemp = cepFiles.get(pos).getCepTitleId() + "#~#" + cepFiles.get(pos).getMemOrCepSubId();
                String mCategory = cepFiles.get(pos).getCategory();
                String mItemTitle = cepFiles.get(pos).getFileTitle();

                MediaItem mediaItem = new MediaItem();
                CepFiles cepFile = new CepFiles();
                boolean isMemCepTemp = false;
                boolean isCep = false;
                boolean isOnline = false;
                int fileIndexTemp = 0;

                if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                    isCep = true;
                    // The splitSeparator result of the composite key is used both for the database
                    // lookup and as the JwPlaylist item id. getPositionOfItemFromArraylist matches
                    // that item id against the cepTitleId argument.
                    String cepTitleId_ = N21MobileAppInfo.splitSeparator(cepTitleIdTemp);

                    cepFile = dbHelper.getCepFilesById(cepTitleId_);

                    // The index found in the id list is read from downloadItems, which relies on
                    // the two lists being parallel.
                    if (downloadItemIds.size() > 0) {
                        int tempPos = downloadItemIds.indexOf(cepTitleIdTemp);

                        if (tempPos != -1) {
                            Log_E("CepFileActivity updateDownloads CEP matched at array " + tempPos + " position " + pos + " value " + downloadItemIds.get(tempPos) + " mItemIdTemp " + cepTitleIdTemp);
                            File mMediaFilePath = AppFolders.getMediaFolder(appContext);
                            Log.i(TAG, "CepFileActivity updateDownloads CEP mMediaFilePath  " + mMediaFilePath + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath());

                            // Local path is the app media folder, a slash, and the path stored in
                            // the Downloads record.
                            mediaPath = mMediaFilePath + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath();
                        }
                    }
                } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {

                    String cepTitleIdTemp_ = N21MobileAppInfo.splitSeparator(cepTitleIdTemp);

                    cepFile = dbHelper.getMemCepFilesById(cepTitleIdTemp_);
                    isCep = true;
                    isMemCepTemp = true;

                    if (memDownloadItemIds.size() > 0) {
                        int tempPos = memDownloadItemIds.indexOf(cepTitleIdTemp);
                        if (tempPos != -1) {
                            Log_E("CepFileActivity updateDownloads MEMCEP matched at array " + tempPos + " position " + pos + " value " + memDownloadItemIds.get(tempPos) + " mItemIdTemp " + cepTitleIdTemp);
                            File mMediaFilePath = AppFolders.getMediaFolder(appContext);
                            Log.i(TAG, "CepFileActivity updateDownloads MEMCEP mMediaFilePath  " + mMediaFilePath + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath());
                            mediaPath = mMediaFilePath + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath();
                        }
                    }
                }

                Log_E("CepFileActivity updateDownloads " + "mFilePath: " + mediaPath + "mItemId: " + cepTitleIdTemp);
                // When checkNull accepts the local path, the entry plays offline. Otherwise it is
                // kept only while online, so with no network, files that are not downloaded drop
                // out of the playlist.
                if (CheckValues.checkNull(mediaPath)) {
                    isOnline = false;

                    JwPlaylist jwPlaylist = new JwPlaylist(mediaItem, cepFile, mItemTitle, mediaPath, isCep, isMemCepTemp, isOnline, fileIndexTemp, N21MobileAppInfo.splitSeparator(cepTitleIdTemp));
                    arrJwPlaylist.add(jwPlaylist);
                } else {
                    if (isOnline()) {
                        isOnline = true;

                        JwPlaylist jwPlaylist = new JwPlaylist(mediaItem, cepFile, mItemTitle, mediaPath, isCep, isMemCepTemp, isOnline, fileIndexTemp, N21MobileAppInfo.splitSeparator(cepTitleIdTemp));
                        arrJwPlaylist.add(jwPlaylist);
                    }
                }
            }
        }
        // Window start: the chosen file is kept at most nine entries from the front. For example,
        // playPosition 15 gives firstIndex 6, and playPosition 4 gives 0.
        int playPosition = getPositionOfItemFromArraylist(arrJwPlaylist, cepTitleId);
        int firstIndex = 0;
        if (playPosition > 9) {
            firstIndex = playPosition - 9;
        }
        new StringBuilder()
                .append(" addFilesToPlaylist arrJwPlaylist size before filtering: ")
                .append(arrJwPlaylist.size());
        // If the entries from firstIndex to the end number 50 or fewer, the window runs to the end
        // of the list. Otherwise the end index is fixed at 49. For example, with 30 entries and
        // firstIndex 6, 23 is at most 49, so lastIndex is 30.
        int lastIndex = (arrJwPlaylist.size() - 1 - firstIndex <= 49) ? arrJwPlaylist.size() : 49;

        new StringBuilder()
                .append(" addFilesToPlaylist " + "playPosition: ").append(playPosition)
                .append(" firstIndex: ").append(firstIndex)
                .append(" lastIndex ").append(lastIndex);
        // Copies the sublist so the returned list does not depend on arrJwPlaylist, which the next
        // call clears.
        List<JwPlaylist> arrJwPlaylistFinal = new ArrayList<>(arrJwPlaylist.subList(firstIndex, lastIndex));
        new StringBuilder()
                .append(" addFilesToPlaylist arrJwPlaylistFinal size after filtering: ").append(arrJwPlaylistFinal.size());

        return arrJwPlaylistFinal;
    }

    /**
     * Returns the index of the first entry whose item id equals mItemId, ignoring case. It falls
     * back to 0 when nothing matches or the list is empty, so a player then starts at the first
     * entry.
     */
    private int getPositionOfItemFromArraylist(List<JwPlaylist> arrJwPlaylist, String mItemId) {
        int playPosition = 0;
        for (int pos = 0; pos < arrJwPlaylist.size(); pos++) {
            if (arrJwPlaylist.get(pos).getItemId().equalsIgnoreCase(mItemId)) {
                playPosition = pos;
                break;
            }
        }
        new StringBuilder()
                .append("playListItemPosition: ").append(playPosition);
        return playPosition;
    }

    /**
     * Shared by the toolbar arrow and the system back key. It stops polling so the timer does not
     * keep posting to a finished activity. When FcmConstants.CepSubScreen is set, it opens
     * CepSubActivity first and clears the flag, so that happens only once.
     */
    private void backMethod() {
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (FcmConstants.CepSubScreen) {
                Intent intent = new Intent(CepFileActivity.this, CepSubActivity.class);
                startActivity(intent);
                FcmConstants.CepSubScreen = false;
            }

            finish();
        } catch (Exception e) {
            Log_D("backMethod Exception " + e);
        }
    }

    /**
     * pos indexes memCepMonthList or subCepMonthList, depending on isMembership. The refresh
     * indicator turns on first and is turned off by dismissProgressDialog in the reply handler.
     * When offline, it shows a toast and redisplays the rows it already holds.
     */
    private void callCepFilesAPI(int pos) {
        swipeRefresh.setRefreshing(true);
        try {
            if (isOnline()) {
                String finalUrl = ApiConstants.mainLiveURL + ApiConstants.CepFiles;
                String mVal = "", mMemTransIdTemp = "", mCepSubMonthIdTemp = "";
                // Membership requests carry the member transaction id and leave the sub month id
                // empty. Subscription requests do the opposite. getCepFiles branches on the same
                // flag.
                if (isMembership) {
                    mMemTransIdTemp = memCepMonthList.get(pos).getMemTransId();
                    mVal = memCepMonthList.get(pos).getCepMonthId();
                } else {
                    mCepSubMonthIdTemp = subCepMonthList.get(pos).getCepSubMonthId();
                    mVal = subCepMonthList.get(pos).getCepMonthId();
                }
                getCepFiles(finalUrl, installationId, languageCode, mMemTransIdTemp, mCepSubMonthIdTemp, mVal, pos);
            } else {
                DisplayToast(getResources().getString(R.string.check_internet));
                swipeRefresh.setRefreshing(false);
                if (cepFiles.size() > 0) {
                    Log_E("callCepFilesAPI cepFileList.size() is present load from db");
                    sortListByFilter();
                    updateAdapter();
                }
            }

        } catch (Exception e) {
            Log_D("callCepFilesAPI Exception " + e);
        }
    }

    private void callManageLink(String sigId) {
        try {
            Log_D("callManageLink mCounUrl " + countryUrl);
            // Joins the ApiConstants web pieces, the country path, the sign-in id from getSSOSign
            // and the manage page code into one URL, then hands it to any app that views URIs.
            String screenUrl = ApiConstants.web_link1 + countryUrl + "/" +
                    ApiConstants.web_link2 + sigId + "&" +
                    ApiConstants.web_Pcode + ApiConstants.manageCep_PCode + "&" +
                    ApiConstants.web_P1;
            Uri uri = Uri.parse(screenUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log_E("callManageLink url Exception " + e);
        }
    }

    /**
     * Sets both static modes and writes them under the keys initializeSharedPref reads, so the
     * order survives restarts. commit writes synchronously. Callers then re-sort, rebuild the
     * adapter and relabel the menu.
     */
    private void changeCepFilter(int intFilterVal, int intSpeakVal) {
        Log_E("CepFileActivity  changeCepFilter as " + intFilterVal);
        try {
            sortMode = intFilterVal;
            speakSortMode = intSpeakVal;
            prefs = this.getApplicationContext().getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("Cep_Sort", sortMode);
            prefsEditor.putInt("CepSpeak_Sort", speakSortMode);
            prefsEditor.commit();
        } catch (Exception e) {
            Log_D("changeCepFilter Exception " + e);
        }
    }

    /**
     * For tracked download i, copies the service's "Progress" string from the matching downList
     * map into downloadProgressList. It writes at the index the same id has in
     * downloadProgressIds, and only when that index is inside the progress list.
     */
    private void checkDownloadFile(int i) {

        // Only ids the service still lists in downCepIdList are updated.
        int tempPos = DownloadConstants.downCepIdList.indexOf(downloadingIds.get(i));
        if (tempPos != -1) {
            new StringBuilder()
                    .append("CepFileActivity checkDownloadFile tempPosId ").append(tempPos)
                    .append(" arrDownloadingID ").append((String) downloadingIds.get(i));

            for (int j = 0; j < DownloadConstants.downList.size(); j++) {

                if (((String) downloadingIds.get(i)).equalsIgnoreCase(DownloadConstants.downList.get(j).get("FileID"))) {

                    new StringBuilder()
                            .append("CepFileActivity checkDownloadFile matched itemId ").append((String) downloadingIds.get(i))
                            .append(" list itemId ").append(DownloadConstants.downList.get(j).get("FileID"))
                            .append(" Progress ").append(DownloadConstants.downList.get(j).get("Progress"));

                    int tempPosProgress = downloadProgressIds.indexOf(downloadingIds.get(i));
                    if (tempPosProgress != -1) {
                        if (tempPosProgress < downloadProgressList.size()) {
                            String mDownloadProgressTemp = DownloadConstants.downList.get(j).get("Progress");
                            // An empty or missing progress string leaves the previous value in
                            // place.
                            if (mDownloadProgressTemp != null && mDownloadProgressTemp.length() > 0) {
                                int mDownloadProgress = Integer.parseInt(mDownloadProgressTemp);
                                downloadProgressList.set(tempPosProgress, mDownloadProgress);
                            }
                        }
                    }
                } else {
                    new StringBuilder()
                            .append("CepFileActivity checkDownloadFile not matched itemId ").append((String) downloadingIds.get(i))
                            .append(" list itemId ").append(DownloadConstants.downList.get(j).get("FileID"));
                }
            }
        }
    }

    /**
     * Decides whether the month must come from the API. A "True" update flag, in any case, forces
     * it. Otherwise the API is needed only when no rows are stored, or when the first row's
     * language is missing or differs from languageCode. In the remaining case it shows the stored
     * rows itself and returns false. It expects loadCepDbOrAPI to have loaded cepFiles from the
     * database already.
     */
    private boolean checkToCallAPI(String mCepMonthAPIOrDb) {
        //Checking cepMonthUpdate true to call api
        boolean bCallAPI = false;
        if (mCepMonthAPIOrDb.equalsIgnoreCase("True")) {
            bCallAPI = true;
            Log_E("loadCepDbOrAPI mCepMonthUpdated equals true " + mCepMonthAPIOrDb);
        } else {
            bCallAPI = false;
            Log_E("loadCepDbOrAPI mCepMonthUpdated not equals true " + mCepMonthAPIOrDb);
            if (cepFiles.size() == 0) {
                bCallAPI = true;
                Log_E("loadCepDbOrAPI cepFileList.size()==0 get from API");
            } else if (cepFiles.size() > 0) {
                Log_E("loadCepDbOrAPI cepFileList.size() is present load from db");
                // Checking only the first row is enough for rows written by getCepFiles, which
                // stores the same callLangCode on every row of one fetch. For example, stored "en"
                // with languageCode "fr" triggers the API.
                String mCepLangCode = cepFiles.get(0).getLangCode();
                Log_E("loadCepDbOrAPI mCepLangCode " + mCepLangCode + " mLanguageCode " + languageCode);

                if (mCepLangCode == null || mCepLangCode.length() <= 0) {
                    bCallAPI = true;
                    Log_E("loadCepDbOrAPI mCepLangCode is null get from API ");
                } else if (!mCepLangCode.equalsIgnoreCase(languageCode)) {
                    bCallAPI = true;
                    Log_E("loadCepDbOrAPI mCepLangCode mLanguageCode not equals get from API  ");
                } else {
                    Log_E("loadCepDbOrAPI mCepLangCode mLanguageCode equals mLanguageCode load from db");
                    sortListByFilter();
                    updateAdapter();
                }
            }
        }
        return bCallAPI;
    }

    /**
     * Always stops the swipe indicator. Dialog dismissal failures, such as a window that is
     * already gone, are ignored.
     */
    private void dismissProgressDialog() {
        swipeRefresh.setRefreshing(false);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * bPlaying shows or hides the footer. bAnim chooses between the frame animation and the static
     * pause image. The image is made transparent before the animation is set as background, so the
     * frames are not hidden behind a picture. The pause case removes the background so only the
     * icon shows.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bAnim) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {

            if (bPlaying) {
                audioShortcutFooter.setVisibility(View.VISIBLE);
                if (bAnim) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimationIn = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimationIn.start();
                } else {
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
     * Fetches a month's file list on a plain Thread and handles the reply on a main-looper
     * Handler. The handler upserts every returned row, deletes stored rows missing from the reply,
     * reloads cepFiles from the database, updates the month record, then sorts and shows the list.
     * tempPos is the spinner index the request was made for.
     */
    private void getCepFiles(final String urlCall,
                             final String callInstallationId, final String callLangCode, final String callMemTransId, final String callSubCepMonthId, final String callCepMonthId, final int tempPos) {
        Handler getCepFileslHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // A null reply, left when the request threw, fails the comparison below. That
                // lands in the catch, which logs and dismisses the indicator.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getCepFiles msgString " + msgString);
                    String mCepMonthAPI = "";
                    // A reply equal to the literal "IOException" is treated as a timeout.
                    // Processing still continues to the database reload below.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonMainObj = new JSONObject(msgString);
                        if (jsonMainObj.has("Status")) {
                            String mStatus = jsonMainObj.getString("Status");
                            // The month value from the reply is kept so the month record can be
                            // updated. When it is empty, the stored month is used instead.
                            mCepMonthAPI = CheckValues.checkJson(jsonMainObj, "CepMonth");
                            Log_D("getCepFiles status " + mStatus + " mCepMonthAPI " + mCepMonthAPI);
                            // "AU01" is the only status that writes rows. Every other status just
                            // shows a toast, and the stored rows are reloaded below unchanged.
                            if (mStatus.equalsIgnoreCase("AU01")) {

                                JSONArray jsonCepFilesArr = jsonMainObj.getJSONArray("CepFiles");
                                Log_D("getCepFiles jsonCepFilesArr length " + jsonCepFilesArr.length());

                                // Collects every title id in the reply so the removal step can
                                // find stored rows that the server no longer lists.
                                List arrCepTitleIdList = new ArrayList();
                                for (int i = 0; i < jsonCepFilesArr.length(); i++) {
                                    long insertRow = 0;

                                    JSONObject objectCepFileArr = jsonCepFilesArr.getJSONObject(i);

                                    // Both branches build the same CepFiles, except that the first
                                    // argument is the member transaction id or the sub month id.
                                    // Every row stores callLangCode, which checkToCallAPI later
                                    // compares with the current language.
                                    if (isMembership) {
                                        insertRow = dbHelper.InsertUpdateMemCepFiles(
                                                new CepFiles(callMemTransId, callCepMonthId, objectCepFileArr.getString("CepTitleId"), objectCepFileArr.getString("CepTitleUUID"),
                                                        objectCepFileArr.getString("FileTitle"), objectCepFileArr.getString("FileDesc"),
                                                        objectCepFileArr.getString("BioId"), objectCepFileArr.getString("BioName"), objectCepFileArr.getString("FileExt"), objectCepFileArr.getString("FileDuration"),
                                                        objectCepFileArr.getString("FileWidth"), objectCepFileArr.getString("FileHeigh"),
                                                        objectCepFileArr.getString("FileKey"), objectCepFileArr.getString("FileLastUpdatedDate"), objectCepFileArr.getString("TitleLastUpdatedDate"),
                                                        callLangCode, "", "", CheckValues.checkJson(objectCepFileArr, "SubTitles"))
                                        );
                                        arrCepTitleIdList.add(objectCepFileArr.getString("CepTitleId"));
                                    } else {
                                        insertRow = dbHelper.InsertUpdateCepFiles(
                                                new CepFiles(callSubCepMonthId, callCepMonthId, objectCepFileArr.getString("CepTitleId"), objectCepFileArr.getString("CepTitleUUID"),
                                                        objectCepFileArr.getString("FileTitle"), objectCepFileArr.getString("FileDesc"), objectCepFileArr.getString("BioId"), objectCepFileArr.getString("BioName"),
                                                        objectCepFileArr.getString("FileExt"), objectCepFileArr.getString("FileDuration"),
                                                        objectCepFileArr.getString("FileWidth"), objectCepFileArr.getString("FileHeigh"),
                                                        objectCepFileArr.getString("FileKey"), objectCepFileArr.getString("FileLastUpdatedDate"), objectCepFileArr.getString("TitleLastUpdatedDate"),
                                                        callLangCode, "", "", CheckValues.checkJson(objectCepFileArr, "SubTitles"))
                                        );
                                        arrCepTitleIdList.add(objectCepFileArr.getString("CepTitleId"));
                                    }
                                    Log_D("getCepFiles insertRow1 " + insertRow + " pos i " + i + " title " + objectCepFileArr.getString("FileTitle"));
                                }
                                //removeCepFiles
                                if (isMembership) {
                                    removeUnSupportMemFiles(callMemTransId, callCepMonthId, arrCepTitleIdList);
                                } else {
                                    removeUnSupportAddCepFiles(callSubCepMonthId, callCepMonthId, arrCepTitleIdList);
                                }
                            } else if (mStatus.equalsIgnoreCase("AU02")) {
                                // These statuses share the generic error text, with the code put
                                // in place of the "{{XXXX}}" placeholder.
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AU03")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AU04")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AU05")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AU06")) {
                                // Statuses "AU06" and "AU07" have their own messages instead of
                                // the generic error text.
                                DisplayToast(getResources().getString(R.string.feed_not_generated_cep));
                            } else if (mStatus.equalsIgnoreCase("AU07")) {
                                DisplayToast(getResources().getString(R.string.no_record_cep_user));
                            } else if (mStatus.equalsIgnoreCase("AU08")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AU09")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);

                                // Unlisted statuses also store an empty value under
                                // COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE.
                                dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // Reached on every path that throws nothing, error statuses included, so the
                    // screen always shows what the database now holds for this month.
                    long insertRow2 = 0;
                    if (isMembership) {
                        cepFiles = dbHelper.getMemCepFilesListByMemId(callCepMonthId, callMemTransId);
                        Log_E("getCepFiles if bMembership " + cepFiles.size() + " tempPos " + tempPos);

                        // "Temp" marks the current-month row that loadSpinnerMem adds to the list
                        // only. It has no stored record, so no month record is written for it.
                        if (callMemTransId.equalsIgnoreCase("Temp")) {
                            Log_E("getCepFiles mMemTransId " + callMemTransId + " not update....... cep_license_issued in mem_cep_month table");
                        } else {
                            Log_E("getCepFiles mMemTransId " + callMemTransId + " update....... cep_license_issued in mem_cep_month table");
                            String mCepMonthInsert = "";
                            if (CheckValues.checkNull(mCepMonthAPI)) {
                                mCepMonthInsert = mCepMonthAPI;
                            } else {
                                mCepMonthInsert = memCepMonthList.get(tempPos).getCepMonth();
                            }
                            // Rewrites the month record with license flag "Y". Later selections of
                            // this month then skip the "N" check in loadCepDbOrAPI that forces an
                            // API call.
                            insertRow2 = dbHelper.InsertUpdateMemCepMonth(
                                    new MemCepMonth(memCepMonthList.get(tempPos).getCepId(), mCepMonthInsert, memCepMonthList.get(tempPos).getMemName(),
                                            memCepMonthList.get(tempPos).getMemTransId(), memCepMonthList.get(tempPos).getCepMonthId(),
                                            memCepMonthList.get(tempPos).getFileLastUpdatedDate(), memCepMonthList.get(tempPos).getTitleLastUpdatedDate(),
                                            memCepMonthList.get(tempPos).getCepMonthUpdated(), "Y"));
                            Log_E("getCepFiles InsertUpdateMemCepMonth insertRow " + insertRow2);
                            // The in-memory row is replaced only when the database reports a
                            // positive row id, so list and table stay in step.
                            if (insertRow2 > 0) {
                                Log_E("getCepFiles memCepMonthList set position at " + tempPos);
                                memCepMonthList.set(tempPos, new MemCepMonth(memCepMonthList.get(tempPos).getCepId(), mCepMonthInsert, memCepMonthList.get(tempPos).getMemName(),
                                        memCepMonthList.get(tempPos).getMemTransId(), memCepMonthList.get(tempPos).getCepMonthId(),
                                        memCepMonthList.get(tempPos).getFileLastUpdatedDate(), memCepMonthList.get(tempPos).getTitleLastUpdatedDate(),
                                        memCepMonthList.get(tempPos).getCepMonthUpdated(), "Y"));
                            }
                        }

                    } else {
                        cepFiles = dbHelper.getCepFilesListByCepSubMonthId(callCepMonthId, callSubCepMonthId);
                        Log_E("getCepFiles else bMembership " + cepFiles.size() + " tempPos " + tempPos + " subCepMonthList size " + subCepMonthList.size());
                        String mCepMonthInsert = "";
                        if (CheckValues.checkNull(mCepMonthAPI)) {
                            mCepMonthInsert = mCepMonthAPI;
                        } else {
                            mCepMonthInsert = subCepMonthList.get(tempPos).getCepMonth();
                        }
                        Log_E("getCepFiles mCepMonthAPIOrDb " + mCepMonthInsert);
                        // Subscription month records have no license flag. Only the month value
                        // can change here.
                        insertRow2 = dbHelper.InsertUpdateSubCepMonth(
                                new SubCepMonth(subCepMonthList.get(tempPos).getCepId(), subCepMonthList.get(tempPos).getCepSubMonthId(),
                                        subCepMonthList.get(tempPos).getCepMonthId(), mCepMonthInsert,
                                        subCepMonthList.get(tempPos).getFileLastUpdatedDate(), subCepMonthList.get(tempPos).getTitleLastUpdatedDate(),
                                        subCepMonthList.get(tempPos).getCepMonthUpdated()));
                        Log_E("getCepFiles InsertUpdateSubCepMonth insertRow " + insertRow2);
                        if (insertRow2 > 0) {
                            Log_E("getCepFiles subCepMonthList set position at " + tempPos);
                            subCepMonthList.set(tempPos, new SubCepMonth(subCepMonthList.get(tempPos).getCepId(), subCepMonthList.get(tempPos).getCepSubMonthId(),
                                    subCepMonthList.get(tempPos).getCepMonthId(), mCepMonthInsert,
                                    subCepMonthList.get(tempPos).getFileLastUpdatedDate(), subCepMonthList.get(tempPos).getTitleLastUpdatedDate(),
                                    subCepMonthList.get(tempPos).getCepMonthUpdated()));
                        }
                    }
                    // Sorting must come before updateAdapter, which builds rows in cepFiles order.
                    sortListByFilter();

                    Log_E("getCepFiles refreshPos " + refreshPosition);

                    updateAdapter();
                    dismissProgressDialog();

                } catch (Exception e) {
                    Log_E("getCepFiles Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // Membership requests send type "MEM" with the transaction id, or an empty id for the
        // "Temp" month. Subscriptions send "ADD" with the sub month id.
        Thread fileThread = new Thread() {
            public void run() {
                MyHttpSecureConnection httpsURLConnection = new MyHttpSecureConnection(getApplicationContext());
                String strCepFilesResponse = null;
                try {
                    if (isMembership) {
                        if (callMemTransId.equalsIgnoreCase("Temp")) {
                            strCepFilesResponse = httpsURLConnection.cepFiles(urlCall, callInstallationId, callLangCode, "MEM", "");
                        } else {
                            strCepFilesResponse = httpsURLConnection.cepFiles(urlCall, callInstallationId, callLangCode, "MEM", callMemTransId);
                        }
                    } else {
                        strCepFilesResponse = httpsURLConnection.cepFiles(urlCall, callInstallationId, callLangCode, "ADD", callSubCepMonthId);
                    }
                } catch (Exception e) {
                    Log_E("getCepFiles Exception " + e);
                }
                // Sent even when the request threw, with a null payload, so the handler always
                // runs and clears the indicator.
                Message msg1 = getCepFileslHandler.obtainMessage(1, strCepFilesResponse);
                getCepFileslHandler.sendMessage(msg1);
            }
        };
        fileThread.start();
    }

    /**
     * Returns the four-digit year followed by the two-digit month. Calendar.MONTH counts from 0,
     * so month index 2 gives the suffix "03". The format matches the month values whose first four
     * characters loadSpinnerMem reads as the year and whose characters 4 to 6 it reads as the
     * month.
     */
    private String getCurrentMonthValue() {
        String currentTime = "";
        try {
            Calendar calendar = Calendar.getInstance();

            currentTime = calendar.get(Calendar.YEAR) + "";
            int month_ = calendar.get(Calendar.MONTH);
            currentTime = currentTime + getRoundOffValue(month_ + 1);

        } catch (Exception e) {
            Log_D("getCurrentMonthValue Exception " + e);
        }

        return currentTime;
    }

    //Download
    private void getDownloads() {
        try {

            DownloadIdList downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_CEP);
            downloadItems = downloadIdList.getDownloadList();
            downloadItemIds = downloadIdList.getIdList();
            Log_E("getDownloads downListCep size " + downloadItems.size() + " " + downloadItemIds.size() + " " + downloadItemIds);

            DownloadIdList memDownloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MEMCEP);
            memDownloadItems = memDownloadIdList.getDownloadList();
            memDownloadItemIds = memDownloadIdList.getIdList();
            Log_E("getDownloads downListMemCep size " + memDownloadItems.size() + " " + memDownloadItemIds.size() + " " + memDownloadItemIds);

        } catch (Exception e) {
            Log_D("getDownloads Exception " + e);
        }
    }

    /**
     * Appends two spaces to the title and places the icon span on the last one, so the result
     * reads title, space, icon. setBounds to the intrinsic size is needed for the span to draw.
     * Returns null if the drawable cannot be loaded.
     */
    private SpannableString getFilterWithIcon(String titleMain, int mDrawableId) {
        SpannableString spannableString = null;
        try {
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), mDrawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            String titleText = titleMain + "  ";
            spannableString = new SpannableString(titleText);
            spannableString.setSpan(imageSpan, titleText.length() - 1, titleText.length(), 0);
        } catch (Exception e) {
            Log_D("getFilterWithIcon Exception " + e);
        }
        return spannableString;
    }

    /**
     * Loads the ids of items that belong to any playlist, one list per category. updatePlaylistCep
     * and updatePlaylistMemCep look rows up in these lists.
     */
    private void getPlayItemIds() {
        try {
            memPlayItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_MEMCEP);
            playItemIds = dbHelper.getPlayItemId(DownloadConstants.DownCategory_CEP);
            Log_D("getPlayItemIds arrPlayItemIdMemCep " + memPlayItemIds.size() + " " + memPlayItemIds);
            Log_D("getPlayItemIds arrPlayItemIdCep " + playItemIds.size() + " " + playItemIds);
        } catch (Exception e) {
            Log_D("getPlayItemIds Exception " + e);
        }
    }

    /**
     * Reloads playlist objects and names together so both stay in step. DialogPlaylist edits the
     * check flags of these objects.
     */
    private void getPlayListValues() {
        //Getting playlistname and playlistId
        try {
            PlayListNames playListNames_ = N21MobileAppInfo.getPlayNameList(getApplicationContext());
            playLists = playListNames_.getPlayList();
            playListNames = playListNames_.getPlayNames();
            Log_D("getPlayListValues " + playLists.size() + " " + playLists + " " + playListNames_);
        } catch (Exception e) {
            Log_D("getPlayListValues Exception " + e);
        }
    }

    /**
     * Pads values below 10 to two digits, so 7 becomes "07". Larger values pass through unchanged,
     * so 11 stays "11".
     */
    private String getRoundOffValue(int int_month) {

        String month_will_be_zero = "";
        try {
            if (int_month < 10) {
                month_will_be_zero = String.format("%02d", int_month);
            } else {
                month_will_be_zero = int_month + "";
            }

        } catch (Exception e) {
            Log_D("getRoundOffValue Exception " + e);
        }
        return month_will_be_zero;
    }

    /**
     * Requests a sign-in id on a worker thread. On "AE01" it stores MobAppSigID in user data and
     * opens the manage page with it. Every handled outcome hides the progress overlay that the
     * manage click showed.
     */
    private void getSSOSign() {
        Handler ssoHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonMainObj = new JSONObject(msgString);
                        if (jsonMainObj.has("Status")) {
                            String mStatus = jsonMainObj.getString("Status");
                            Log_D("getSSOSign status " + mStatus);
                            if (mStatus.equalsIgnoreCase("AE01")) {
                                String sigID = jsonMainObj.getString("MobAppSigID");
                                dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, sigID));
                                callManageLink(sigID);
                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AE03")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else if (mStatus.equalsIgnoreCase("AE04")) {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);
                            } else {
                                String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(error_msg);

                                // Unlisted statuses also store an empty value under
                                // COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, as getCepFiles does.
                                dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }

                    }
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        Thread ssoThread = new Thread() {
            public void run() {
                MyHttpSecureConnection httpsURLConnection = new MyHttpSecureConnection(getApplicationContext());
                String strGetSSOSignResponse = null;
                try {
                    String mCEPLocalAPI = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    strGetSSOSignResponse = httpsURLConnection.getSSOSign(mCEPLocalAPI, installationId);

                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
                Message msg1 = ssoHandler.obtainMessage(1, strGetSSOSignResponse);
                ssoHandler.sendMessage(msg1);
            }
        };
        ssoThread.start();
    }

    /**
     * The footer starts animated, and checkAudioStatus then sets the real state. A click re-checks
     * the player, because it may have stopped since the last broadcast. An active player is
     * reopened with "Shortcut" true. Otherwise the footer is hidden.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        try {
            audioShortcutFooter = findViewById(R.id.cep_files_footerView);
            audioShortcutImage = (MovableImageView) audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);
            audioShortcutImage.setImageResource(android.R.color.transparent);
            audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
            AnimationDrawable frameAnimationIn = (AnimationDrawable) audioShortcutImage.getBackground();
            frameAnimationIn.start();

            audioShortcutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAudioStatus(appContext)) {
                        Intent intent = new Intent(CepFileActivity.this, JwAudioActivity.class);
                        intent.putExtra("Shortcut", true);
                        startActivity(intent);
                    } else {
                        audioShortcutFooter.setVisibility(View.GONE);
                    }
                }
            });

            checkAudioStatus(appContext);

        } catch (Exception e) {
            Log_D("initializeAudioShortcut Exception " + e);
        }
    }

    /**
     * Order matters here. User data and the locale are applied before setContentView, so inflated
     * text uses the chosen language. Extras are read before the views that depend on them, and
     * loadCepFileData runs last because it needs both the views and dbHelper.
     */
    private void initializeControls() {
        //Database
        try {
            dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        UserData language = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData country = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile profile = dbHelper.getProfile();
        dbHelper.closeDB();
        languageCode = language.getValue();
        countryCode = country.getValue();
        installationId = profile.getInstallationId();
        countryUrl = profile.getCounUrl();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mCounUrl " + countryUrl);
        //Dynamic LanguageCode
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // Replaces the default locale and the base context's configuration only when
        // getNewLangCode returns a non-empty code. Otherwise the system locale stays.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale setLocaleForDynamic = new Locale(mNewLanguageCode);
            Locale.setDefault(setLocaleForDynamic);
            Configuration configForDynamic = new Configuration();
            configForDynamic.locale = setLocaleForDynamic;
            getBaseContext().getResources().updateConfiguration(configForDynamic, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_cep_files);

        Bundle extras = getIntent().getExtras();
        // Requires the intent to carry extras. Without them, getExtras returns null and the next
        // call throws.
        isMembership = extras.getBoolean("Membership");
        isCep = extras.getBoolean("Cep");
        isSearch = extras.getBoolean("search");
        searchText = extras.getString("searchText");
        title = extras.getString("Title");
        cepId = extras.getString("CepId");

        // Either month object may be absent. The log below dereferences both, so it sits in its
        // own try and its failure does not stop setup.
        memCepMonth = (MemCepMonth) getIntent().getSerializableExtra("MemCepMonth");
        subCepMonth = (SubCepMonth) getIntent().getSerializableExtra("SubCepMonth");
        searchCepFiles = (List) getIntent().getSerializableExtra("CepFileList");
        Log_D("initializeControls bMembership " + isMembership + " isCep " + isCep + " isSearch " + isSearch + " mSearchText " + searchText + " mTitle " + title + " mMemId " + cepId
                + " memCepMonth " + memCepMonth + " subCepMonth " + subCepMonth + " cepFileListSearch " + searchCepFiles);

        try {
            Log_D("initializeControls getCepId " + memCepMonth.getCepId() + "  getCepMonth " + memCepMonth.getCepMonth() + "  getCepMonthId " + memCepMonth.getCepMonthId()
                    + "  getMemTransId " + memCepMonth.getMemTransId() + "  getFileLastUpdatedDate " + memCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate "
                    + memCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + memCepMonth.getCepMonthUpdated() + "  getCepLicenseIssued " + memCepMonth.getCepLicenseIssued());
            Log_D("initializeControls getCepId " + subCepMonth.getCepId() + "  getCepMonth " + subCepMonth.getCepMonth() + "  getCepMonthId " + subCepMonth.getCepMonthId()
                    + "  getCepSubMonthId " + subCepMonth.getCepSubMonthId() + "  getFileLastUpdatedDate " + subCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate "
                    + subCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + subCepMonth.getCepMonthUpdated());
        } catch (Exception e) {
            Log_E("initializeControls Exception " + e);
        }

        // Loads the saved sort modes before updateToolbar, which labels the menu from them.
        initializeSharedPref();

        toolbar = (Toolbar) findViewById(R.id.cep_files_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        topLayout = (RelativeLayout) findViewById(R.id.cep_files_relay_top);
        progressLayout = (RelativeLayout) findViewById(R.id.cep_files_relay_progress);

        titleTicker = (TickerView) findViewById(R.id.cep_files_textView_title_left);
        monthTitleView = (TextView) findViewById(R.id.cep_files_textView_month_Title);
        noDataView = (TextView) findViewById(R.id.cep_files_text_no_data);
        noDataView.setVisibility(View.GONE);
        monthInfoImage = (ImageView) findViewById(R.id.cep_files_imageView_month_Info);
        // Membership and subscription screens use different view ids for the manage area and the
        // spinner. Only the chosen pair is bound and shown.
        if (isMembership) {
            manageLayout = (RelativeLayout) findViewById(R.id.cep_files_relay_manage);
            monthSpinner = (Spinner) findViewById(R.id.cep_files_spinner);
            manageLayout.setVisibility(View.VISIBLE);
            monthSpinner.setVisibility(View.VISIBLE);
        } else {
            manageLayout = (RelativeLayout) findViewById(R.id.cep_files_relay_manage_center);
            monthSpinner = (Spinner) findViewById(R.id.cep_files_spinner_center);
            manageLayout.setVisibility(View.VISIBLE);
            monthSpinner.setVisibility(View.VISIBLE);
        }
        listView = (ListView) findViewById(R.id.cep_files_listView);

        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // Marked visible before the first onResume, so onResume skips a second audio check.
        // initializeAudioShortcut has already done it.
        isActivityVisible = true;
        initializeAudioShortcut();

        if (isSearch) {
            if (isCep) {
                titleTicker.setText(getResources().getString(R.string.cep) + " " + getResources().getString(R.string.search));
            } else {
                titleTicker.setText(getResources().getString(R.string.search));
            }
        } else {
            titleTicker.setText(title);
        }

        // Shows the overlay before the request. ssoHandler hides it again.
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign();
            }
        });

        // Explains the info icon that loadCepDbOrAPI shows for the "Temp" month. The alert can
        // only be closed with its button.
        monthInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(CepFileActivity.this);
                builder1.setMessage(getResources().getString(R.string.cep_temporary_alert))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert1 = builder1.create();
                alert1.show();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.cep_files_swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.text_blue);

        loadCepFileData();
    }

    /**
     * Reads both saved sort modes, or writes the defaults 5 and 0 when a key is missing. Because
     * the fields are static, values from an earlier instance are used unless a saved value
     * replaces them.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        try {
            prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefs.contains("Cep_Sort")) {
                sortMode = prefs.getInt("Cep_Sort", 5);
                Log_E(" initializeSharedPref intSortVal is present val " + sortMode);
            } else {
                Log_E(" initializeSharedPref intSortVal is not present set as 5");
                prefsEditor.putInt("Cep_Sort", 5);
            }
            if (prefs.contains("CepSpeak_Sort")) {
                speakSortMode = prefs.getInt("CepSpeak_Sort", 0);
                Log_E(" initializeSharedPref intSpeakSortVal is present val " + speakSortMode);
            } else {
                Log_E(" initializeSharedPref intSpeakSortVal is not present set as 0");
                prefsEditor.putInt("CepSpeak_Sort", 0);
            }
            prefsEditor.commit();

        } catch (Exception e) {
            Log_D("initializeSharedPref Exception " + e);
        }

    }

    /**
     * Loads the month at spinner index tempPos. It sets the month title, loads cepFiles from the
     * database, then decides whether to call the API. For membership, license flag "N" always
     * forces the API. Every other case goes through checkToCallAPI. When no call is needed, the
     * stored rows are sorted and shown.
     */
    private void loadCepDbOrAPI(int tempPos) {
        Log_D("loadCepDbOrAPI tempPos " + tempPos);
        try {
            boolean bCallAPI = false;
            String mCepLicenseIssuedTemp = "", mMemNameTemp = "", mCepMonthUpdatedTemp = "";
            if (isMembership) {
                mCepLicenseIssuedTemp = memCepMonthList.get(tempPos).getCepLicenseIssued();
                mMemNameTemp = memCepMonthList.get(tempPos).getMemName();
                mCepMonthUpdatedTemp = memCepMonthList.get(tempPos).getCepMonthUpdated();
                // The "Temp" row borrows the member name of the row before it. For example, Temp
                // at index 3 shows the name from index 2. At index 0 the title stays empty. The
                // info icon is shown only for this row.
                if (mMemNameTemp.equalsIgnoreCase("Temp")) {
                    String mMonthTitle = "";

                    try {
                        if (tempPos - 1 >= 0) {
                            mMonthTitle = memCepMonthList.get(tempPos - 1).getMemName();
                        }
                    } catch (Exception e) {
                        Log_D("loadCepDbOrAPI Exception1 " + e);
                    }
                    monthTitleView.setText(mMonthTitle);
                    monthInfoImage.setVisibility(View.VISIBLE);
                } else {
                    monthTitleView.setText(memCepMonthList.get(tempPos).getMemName());
                    monthInfoImage.setVisibility(View.GONE);
                }
                // cepFiles must be filled before checkToCallAPI, which inspects it.
                cepFiles = dbHelper.getMemCepFilesListByMemId(memCepMonthList.get(tempPos).getCepMonthId(), memCepMonthList.get(tempPos).getMemTransId());
            } else {
                monthTitleView.setText("");
                cepFiles = dbHelper.getCepFilesListByCepSubMonthId(subCepMonthList.get(tempPos).getCepMonthId(), subCepMonthList.get(tempPos).getCepSubMonthId());
                mCepMonthUpdatedTemp = subCepMonthList.get(tempPos).getCepMonthUpdated();
            }
            if (isMembership) {
                if (mCepLicenseIssuedTemp.equalsIgnoreCase("N")) {
                    bCallAPI = true;
                } else {
                    bCallAPI = checkToCallAPI(mCepMonthUpdatedTemp);
                }
                Log_E("loadCepDbOrAPI if(bMembership) mCepLicenseIssuedTemp " + mCepLicenseIssuedTemp + " bCallAPI = " + bCallAPI);
            } else {
                bCallAPI = checkToCallAPI(mCepMonthUpdatedTemp);
                Log_E("loadCepDbOrAPI else (bMembership) bCallAPI = " + bCallAPI);
            }

            if (bCallAPI) {
                callCepFilesAPI(tempPos);
            } else {
                Log_E("loadCepDbOrAPI mCepLangCode mLanguageCode equals mLanguageCode load from db");
                sortListByFilter();
                updateAdapter();
            }
        } catch (Exception e) {
            Log_D("loadCepDbOrAPI Exception " + e);
        }
    }

    //First method called by onCreate() =>initializeControls()=>loadCepFileData()
    private void loadCepFileData() {
        try {
            getDownloads();
            getPlayListValues();
            getPlayItemIds();
            cepFiles = new ArrayList<>();
            if (isSearch) {
                // A missing search list makes addAll throw. The catch below then leaves the screen
                // empty.
                cepFiles.addAll(searchCepFiles);

                Log_D("loadCepFileData cepFileList size " + cepFiles.size());
                topLayout.setVisibility(View.GONE);

                sortListByFilter();
                updateAdapter();

            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (isMembership) {
                    //Loads Month Spinner For MemCep Files, DB Only In onCreate()
                    loadSpinnerMem();
                } else {
                    //Loads Month Spinner For Add/Cep Files, DB Only In onCreate()
                    loadSpinner();
                }
            }
        } catch (Exception e) {
            Log_D("loadCepFileData Exception " + e);
        }
    }

    /**
     * Builds one label per subscription month from its value in yyyyMM form. Characters 4 to 6 go
     * to getCurrentMonthShort, and characters 0 to 4 are appended as the year. A shorter value
     * throws, the catch skips updateSpinnerValues, and the spinner stays unset.
     */
    private void loadSpinner() {
        try {
            monthLabels = new ArrayList();
            monthValues = new ArrayList();
            subCepMonthList = dbHelper.getSubCepMonthListByCepId(subCepMonth.getCepId());
            Log_D("loadSpinner subCepMonthList size " + subCepMonthList.size() + " " + subCepMonthList);
            for (int i = 0; i < subCepMonthList.size(); i++) {
                String monthName = N21MobileAppInfo.getCurrentMonthShort(this, subCepMonthList.get(i).getCepMonth().substring(4, 6));
                monthLabels.add(monthName + " " + subCepMonthList.get(i).getCepMonth().substring(0, 4));
                monthValues.add(subCepMonthList.get(i).getCepMonth());
                Log_D("loadSpinner------ monthName: " + monthName + "mMonthNames: " + monthLabels);
            }
            Log_D("loadSpinner mMonthNameValues " + monthValues);
            updateSpinnerValues();
        } catch (Exception e) {
            Log_D("loadSpinner Exception " + e);
        }
    }

    //Loads Month Spinner For MemCep Files, DB Only In onCreate()
    private void loadSpinnerMem() {
        try {
            monthLabels = new ArrayList();
            monthValues = new ArrayList();
            memCepMonthList = dbHelper.getMemCepMonthListByCepId(memCepMonth.getCepId());
            Log_D("loadSpinnerMem memCepMonthList size " + memCepMonthList.size() + " " + memCepMonthList);
            for (int i = 0; i < memCepMonthList.size(); i++) {
                String monthName = N21MobileAppInfo.getCurrentMonthShort(this, memCepMonthList.get(i).getCepMonth().substring(4, 6));
                monthLabels.add(monthName + " " + memCepMonthList.get(i).getCepMonth().substring(0, 4));
                monthValues.add(memCepMonthList.get(i).getCepMonth());
                Log_D("loadSpinnerMem-memCepMonthList------ monthName: " + monthName + "mMonthNames: " + monthLabels);
            }
            String mMonthValue = getCurrentMonthValue();
            Log_D("loadSpinnerMem mMonthValue  " + mMonthValue);

            // getCurrentMonthValue uses the same yyyyMM form as the stored month values, so
            // indexOf can match them directly.
            int tempPos = monthValues.indexOf(mMonthValue);
            if (tempPos == -1) {
                Log_D("loadSpinnerMem tempPos  " + tempPos + " " + mMonthValue + " not present in mMonthNameValues " + monthValues);

                String mCurrMonthStatus = "";
                // The status is looked up by the month object's cep id, or by the CepId extra when
                // that id is empty.
                if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                    Log_D("loadSpinnerMem if memCepMonth.getCepId()  " + memCepMonth.getCepId());
                    mCurrMonthStatus = dbHelper.getCurrentMonthStatusByCepId(memCepMonth.getCepId());
                } else {
                    Log_D("loadSpinnerMem else mMemId  " + cepId);
                    mCurrMonthStatus = dbHelper.getCurrentMonthStatusByCepId(cepId);
                }

                Log_D("loadSpinnerMem mCurrMonthStatus  " + mCurrMonthStatus);

                if (mCurrMonthStatus.equalsIgnoreCase("Y")) {
                    String curDeviceMonth = N21MobileAppInfo.getCurrentMonthShort(this, mMonthValue.substring(4, 6));
                    String curServerTime = "", curServerMonth = "";

                    int curServerYear = 0, curDeviceYear = 0;
                    UserData mCurrentServerTime = dbHelper.getUserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP);

                    curServerTime = mCurrentServerTime.getValue();
                    Log_D("loadSpinnerMem curServerTime: " + curServerTime);

                    if (CheckValues.checkNull(curServerTime) && CheckValues.checkNull(curDeviceMonth)) {
                        // Keeps only the date part before "T", splits it on "-", reassembles it
                        // and parses it as yyyy-MM-dd. Calendar.MONTH plus one gives the month
                        // number passed to getCurrentMonthShort.
                        String[] dateTimePart = curServerTime.split("T");
                        String[] arrDatePart = dateTimePart[0].split("-");
                        Log_D("dateDifference expDateArr " + dateTimePart + " expDateArrVal " + arrDatePart);
                        curServerTime = arrDatePart[0] + "-" + arrDatePart[1] + "-" + arrDatePart[2];

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curServerDate = formatter.parse(curServerTime);
                        Calendar srvCalendar = Calendar.getInstance();
                        srvCalendar.setTimeInMillis(curServerDate.getTime());
                        curServerMonth = N21MobileAppInfo.getCurrentMonthShort(this, String.valueOf(srvCalendar.get(Calendar.MONTH) + 1));
                        curServerYear = srvCalendar.get(Calendar.YEAR);

                        Calendar deviceCalendar = Calendar.getInstance();
                        curDeviceYear = deviceCalendar.get(Calendar.YEAR);

                        Log_D("loadSpinnerMem curServerMonth: " + curServerMonth + " curServerYear: " + curServerYear + " curServerDate: " + curServerDate + " curDeviceYear: " + curDeviceYear);
                        // Month names and years must both match. monthValues is not extended, and
                        // nothing after this point reads it, so labels and memCepMonthList stay
                        // index-aligned.
                        if (curServerMonth.equalsIgnoreCase(curDeviceMonth) && curServerYear == curDeviceYear) {
                            monthLabels.add(curDeviceMonth + " " + mMonthValue.substring(0, 4));
                            // Marker row. memName "Temp" shows the info icon. Transaction id
                            // "Temp" sends an empty id and keeps the record unstored. License flag
                            // "N" makes every selection call the API.
                            memCepMonthList.add(new MemCepMonth("Temp", mMonthValue, "Temp", "Temp",
                                    mMonthValue + "Temp", "", "",
                                    "", "N"));
                            Log_D("loadSpinnerMem-mCurrMonthStatus=Y----- monthName: " + curDeviceMonth + " mMonthNames: " + monthLabels);
                        }
                    }
                }
            } else {
                Log_D("loadSpinnerMem tempPos  " + tempPos + " " + "mMonthValue " + mMonthValue + " present in mMonthNameValues " + monthValues);
            }
            updateSpinnerValues();

        } catch (Exception e) {
            Log_D("loadSpinnerMem Exception " + e);
        }
    }

    /**
     * Rebuilds the composite key the rows use, then deletes that item's playlist entries and
     * download records in the CEP category. Each delete count is logged.
     */
    private void removeAddCepFilesPlDown(String mCepTitleId, String mCepSubMonthId) {
        Log_E("removeAddCepFilesPlDown mCepTitleId " + mCepTitleId + " mCepSubMonthId " + mCepSubMonthId);
        try {
            String mCepTitleIdNew = mCepTitleId + "#~#" + mCepSubMonthId;
            Log_D("removeAddCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);

            int delPlay = dbHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP);
            int delDown = dbHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP);

            Log_E("removeAddCepFilesPlDown delPlay " + delPlay + " delDown " + delDown);
        } catch (Exception e) {
            Log_E("removeAddCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Same as removeAddCepFilesPlDown, but the key uses the member transaction id and the
     * membership category.
     */
    private void removeMemCepFilesPlDown(String mCepTitleId, String mMemTransId) {
        Log_E("removeMemCepFilesPlDown mCepTitleId " + mCepTitleId + " mMemTransId " + mMemTransId);

        try {

            String mCepTitleIdNew = mCepTitleId + "#~#" + mMemTransId;
            Log_D("removeMemCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);
            int delPlay = dbHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP);
            int delDown = dbHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP);

            Log_E("removeMemCepFilesPlDown delPlay " + delPlay + " delDown " + delDown);
        } catch (Exception e) {
            Log_D("removeMemCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Deletes every stored subscription row of this month whose title id the reply left out. Each
     * one's playlist and download records go first. Rows still in the reply are kept.
     */
    private void removeUnSupportAddCepFiles(String mCepSubMonthId, String mCepMonthId, List arrCepTitleIdList) {
        Log_E("removeUnSupportAddCepFiles mCepSubMonthId " + mCepSubMonthId + " mCepMonthId " + mCepMonthId + " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);
        List cepTitleIdListDB = dbHelper.getCepTitleIdListByCepSubMonthId(mCepMonthId, mCepSubMonthId);
        Log_D("removeUnSupportAddCepFiles cepTitleIdListDB " + cepTitleIdListDB);
        for (int i = 0; i < cepTitleIdListDB.size(); i++) {
            int tempPos = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));
            if (tempPos == -1) {
                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPos + " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeAddCepFilesPlDown((String) cepTitleIdListDB.get(i), mCepSubMonthId);

                dbHelper.deleteCepFilesByTitleId(mCepMonthId, mCepSubMonthId, (String) cepTitleIdListDB.get(i));
            } else {
                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPos + " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }

    /**
     * Membership version of removeUnSupportAddCepFiles, keyed by the member transaction id.
     */
    private void removeUnSupportMemFiles(String mMemTransId, String mCepMonthId, List arrCepTitleIdList) {
        Log_E("removeUnSupportMemFiles mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId + " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);
        List cepTitleIdListDB = dbHelper.getMemCepTitleIdListByMemId(mCepMonthId, mMemTransId);
        Log_D("removeUnSupportMemFiles cepTitleIdListDB " + cepTitleIdListDB);
        for (int i = 0; i < cepTitleIdListDB.size(); i++) {
            int tempPos = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));
            if (tempPos == -1) {
                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPos + " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeMemCepFilesPlDown((String) cepTitleIdListDB.get(i), mMemTransId);

                dbHelper.deleteMemCepFilesByTitleId(mCepMonthId, mMemTransId, (String) cepTitleIdListDB.get(i));
            } else {
                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPos + " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }

    /**
     * Creates a new dialog only when none is showing, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(CepFileActivity.this, R.style.MyAlertDialogStyle);

            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Modes 1 and 2 order by TitleLastUpdatedDate parsed as yyyy-MM-dd'T'HH:mm:ss.SSS. Modes 5 and
     * 6 order by upper-cased title. The descending modes sort ascending and then reverse. For
     * example, "beta" and "Alpha" compare as "BETA" and "ALPHA", so mode 5 puts Alpha first and
     * mode 6 puts beta first.
     */
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + sortMode);

        try {
            if (sortMode == 1) {
                try {
                    Collections.sort(cepFiles, new Comparator<CepFiles>() {
                        // Each comparator has its own formatter. Sorting runs on the UI thread, so
                        // the formatter is never shared between threads.
                        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                        @Override
                        public int compare(CepFiles o1, CepFiles o2) {
                            try {
                                return f.parse(o1.getTitleLastUpdatedDate()).compareTo(f.parse(o2.getTitleLastUpdatedDate()));
                            } catch (ParseException e) {
                                // Wrapped so the checked ParseException can leave compare. The
                                // catch below only logs it, and sorting stops at that point.
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    Log_E("sortListByFilter date sort IllegalArgumentException " + e);
                }
            } else if (sortMode == 2) {
                try {
                    Collections.sort(cepFiles, new Comparator<CepFiles>() {
                        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                        @Override
                        public int compare(CepFiles o1, CepFiles o2) {
                            try {
                                return f.parse(o1.getTitleLastUpdatedDate()).compareTo(f.parse(o2.getTitleLastUpdatedDate()));
                            } catch (ParseException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    Log_E("sortListByFilter date sort IllegalArgumentException " + e);
                }
                Collections.reverse(cepFiles);
            } else if (sortMode == 5) {
                try {
                    Collections.sort(cepFiles, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("sortListByFilter title sort IllegalArgumentException " + e);
                }
            } else if (sortMode == 6) {
                try {
                    Collections.sort(cepFiles, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("sortListByFilter title sort IllegalArgumentException " + e);
                }
                Collections.reverse(cepFiles);
            }
        } catch (Exception e) {
            Log_D("sortListByFilter Exception " + e);
        }
    }

    /**
     * Polls every second after a 100 ms delay. While the shared id list exists, each tracked
     * download moves to "status" true once it appears in the completed list, with one row refresh
     * each time. A pending cancel is marked and the refresh posted, then the tracked pair is
     * removed. Once the shared list is null, the timer stops itself.
     */
    private void startTimer() {

        if (pollTimer == null) {
            pollTimer = new Timer();
        }

        //initialize the TimerTask's job
        TimerTask timerTask = new TimerTask() {

            public void run() {
                if (DownloadConstants.downCepIdList != null) {
                    // Runs on the Timer thread. Every UI change goes through UpdateUIList.
                    for (int i = 0; i < downloadingIds.size(); i++) {

                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.downCompletedIdList.size() > 0) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {
                                Log.i(TAG_TIMER,  "CepFileActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + (String) downloadingIds.get(i));
                                HashMap mapDownloading = (HashMap) downloadingMaps.get(i);
                                String mStatus = (String) mapDownloading.get("status");
                                // Only the first poll that sees the completion refreshes the rows.
                                // Later polls find "true" and skip.
                                if (mStatus.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("CepFileActivity status ").append(mStatus).append(" updating ").append(i).append(" arrDownloadingHashMapID and UI");
                                    String mId = (String) mapDownloading.get("id");

                                    HashMap mapTemp = new HashMap();
                                    mapTemp.put("id", mId);
                                    mapTemp.put("status", "true");
                                    mapTemp.put("cancel", "false");
                                    //Setting to same position
                                    downloadingMaps.set(i, mapTemp);
                                    UpdateUIList();
                                } else {
                                    new StringBuilder().append("CepFileActivity status ").append(mStatus).append(" not updating ").append(i).append(" item id ").append((String) downloadingIds.get(i));
                                }
                            } else {
                                new StringBuilder().append("CepFileActivity N21MobileAppInfo.downCompletedIdList ").append(i).append(" not matched list tempPos ").append(tempPos);
                            }
                        }

                        // Looked up once per pass of the loop, independent of i. cancelFileStatus
                        // is cleared below, so one cancel is handled once.
                        int canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (canPos != -1) {
                            Log.i(TAG_TIMER,  "CepFileActivity DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + (String) downloadingIds.get(i));
                            if (DownloadService.cancelFileStatus) {
                                HashMap mapDownloading = (HashMap) downloadingMaps.get(canPos);

                                String mStatus = (String) mapDownloading.get("cancel");
                                if (mStatus.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("CepFileActivity cancel ").append(mStatus).append(" updating ").append(i).append(" arrDownloadingHashMapID and UI");
                                    String mId = (String) mapDownloading.get("id");

                                    HashMap mapTemp = new HashMap();
                                    mapTemp.put("id", mId);
                                    mapTemp.put("status", "false");
                                    mapTemp.put("cancel", "true");
                                    //Setting to same position
                                    downloadingMaps.set(canPos, mapTemp);
                                    UpdateUIList();

                                    // Checks that canPos is a valid index before the two parallel
                                    // lists are shortened together.
                                    if (canPos >= 0 && canPos < downloadingIds.size()) {
                                        Log.i(TAG_TIMER,  "CepFileActivity cancel arrDownloadingHashMapID before size " + downloadingMaps.size());
                                        downloadingMaps.remove(canPos);
                                        downloadingIds.remove(canPos);
                                        Log.i(TAG_TIMER,  "CepFileActivity cancel arrDownloadingHashMapID after size " + downloadingMaps.size());
                                        // Keeps the loop from skipping an entry. For example,
                                        // tracked [a, b, c] with i = 1 and a cancelled at 0 become
                                        // [b, c]. i drops to 0, and the loop increment then visits
                                        // c at 1.
                                        if (canPos <= i) {
                                            i--;
                                        }
                                    }

                                } else {
                                    new StringBuilder().append("CepFileActivity cancel ").append(mStatus).append(" not updating ").append(i).append(" item id ").append((String) downloadingIds.get(i));
                                }
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // Whatever downComplete holds, the timer is cancelled and cleared and one
                    // final refresh is posted.
                    if (DownloadConstants.downComplete == 2) {
                        pollTimer.cancel();
                        pollTimer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        pollTimer.cancel();
                        pollTimer = null;
                        UpdateUIListLast();
                    } else {
                        pollTimer.cancel();
                        pollTimer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };
        //schedule the timer, after the first 100ms the TimerTask will run every 1000ms
        pollTimer.schedule(timerTask, 100, 1000);
    }

    /**
     * Speaker modes 3 and 4 delegate to updateSpeakerAdapter. Otherwise a new adapter is built
     * over cepFiles with an all-empty header list, and the empty-state text follows the row count.
     */
    private void updateAdapter() {
        try {
            Log_D("updateAdapter intSpeakSortVal " + speakSortMode + " cepFileList size " + cepFiles.size());

            if (speakSortMode == 3 || speakSortMode == 4) {
                Log_D("updateAdapter intSpeakSortVal " + speakSortMode);
                updateSpeakerAdapter(cepFiles);

            } else {
                // One empty header per row keeps both lists the same length, which getView's
                // search branch requires before it shows the result-count header on row 0.
                List<String> spekerList = new ArrayList();
                for (int i = 0; i < cepFiles.size(); i++) {
                    spekerList.add("");
                }
                adapter = new CepFilesAdapter(this, cepFiles, (ArrayList<String>) spekerList);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

                if (cepFiles.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            Log_D("updateAdapter Exception " + e);
        }
    }

    /**
     * Marks the active sort item with an arrow and gives the others plain text. The speaker block
     * runs last. With speakSortMode 3 or 4 it overrides the title arrow, even though sortMode is
     * then 5 or 6. Refresh is hidden in search mode.
     */
    private void updateMenuItems() {
        try {
            MenuItem menuItemRefresh = toolbar.getMenu().findItem(R.id.menu_cep_refresh);
            MenuItem menuItemDate = toolbar.getMenu().findItem(R.id.menu_cep_date_release);
            MenuItem menuItemSpeaker = toolbar.getMenu().findItem(R.id.menu_cep_speaker);
            MenuItem menuItemTitle = toolbar.getMenu().findItem(R.id.menu_cep_title);

            if (isSearch) {
                menuItemRefresh.setVisible(false);
            }

            SpannableStringBuilder spDateUp = new SpannableStringBuilder();
            SpannableString title = getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up);
            spDateUp.append(title);

            SpannableStringBuilder spDateDown = new SpannableStringBuilder();
            title = getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down);
            spDateDown.append(title);

            SpannableStringBuilder spSpeakerUp = new SpannableStringBuilder();
            title = getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up);
            spSpeakerUp.append(title);

            SpannableStringBuilder spSpeakerDown = new SpannableStringBuilder();
            title = getFilterWithIcon(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down);
            spSpeakerDown.append(title);

            SpannableStringBuilder spTitleUp = new SpannableStringBuilder();
            title = getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up);
            spTitleUp.append(title);

            SpannableStringBuilder spTitleDown = new SpannableStringBuilder();
            title = getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down);
            spTitleDown.append(title);

            if (sortMode == 1) {
                menuItemDate.setTitle(spDateUp);
                menuItemSpeaker.setTitle(getResources().getString(R.string.speaker));
                menuItemTitle.setTitle(getResources().getString(R.string.title));
            } else if (sortMode == 2) {
                menuItemDate.setTitle(spDateDown);
                menuItemSpeaker.setTitle(getResources().getString(R.string.speaker));
                menuItemTitle.setTitle(getResources().getString(R.string.title));
            } else if (sortMode == 5) {
                //Title Up
                menuItemDate.setTitle(getResources().getString(R.string.date_release));
                menuItemSpeaker.setTitle(getResources().getString(R.string.speaker));
                menuItemTitle.setTitle(spTitleUp);
            } else if (sortMode == 6) {
                menuItemDate.setTitle(getResources().getString(R.string.date_release));
                menuItemSpeaker.setTitle(getResources().getString(R.string.speaker));
                menuItemTitle.setTitle(spTitleDown);
            }
            //Speaker
            if (speakSortMode == 3) {
                menuItemDate.setTitle(getResources().getString(R.string.date_release));
                menuItemSpeaker.setTitle(spSpeakerUp);
                menuItemTitle.setTitle(getResources().getString(R.string.title));
            } else if (speakSortMode == 4) {
                menuItemDate.setTitle(getResources().getString(R.string.date_release));
                menuItemSpeaker.setTitle(spSpeakerDown);
                menuItemTitle.setTitle(getResources().getString(R.string.title));
            }

        } catch (Exception e) {
            Log_D("updateMenuItems Exception " + e);
        }
    }

    /**
     * Groups rows by speaker name, with a null name treated as "". The distinct names are sorted
     * ignoring case and reversed for mode 4. Rows keep the order sortListByFilter gave them inside
     * each group. For example, names B, A, B, null give groups "", A, B with headers "others (1)",
     * "A (1)", "B (2)" and an empty header.
     */
    private void updateSpeakerAdapter(List<CepFiles> cepFiles) {
        List<String> uniqueSpeakerList = new ArrayList<String>();
        for (int k = 0; k < cepFiles.size(); k++) {
            String bioName = cepFiles.get(k).getBioName() != null ? cepFiles.get(k).getBioName() : "";
            if (!uniqueSpeakerList.contains(bioName)) {
                uniqueSpeakerList.add(bioName);
            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + cepFiles.size());

        // An empty name sorts before every other name, so the "others" group comes first in
        // ascending order and last in descending order.
        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {

                return str1.compareToIgnoreCase(str2);
            }
        });

        if (speakSortMode == 4) {
            Collections.reverse(uniqueSpeakerList);
        }

        List<CepFiles> cepFileListNew = new ArrayList<CepFiles>();
        ArrayList<String> speakerList = new ArrayList();

        for (int l = 0; l < uniqueSpeakerList.size(); l++) {
            Log_E("updateSpeakerAdapter " + l + " uniqueSpeakerList " + uniqueSpeakerList.get(l));
            List<CepFiles> cepFileList1 = new ArrayList<>();
            for (int m = 0; m < cepFiles.size(); m++) {
                if (uniqueSpeakerList.get(l).equalsIgnoreCase(cepFiles.get(m).getBioName() != null ? cepFiles.get(m).getBioName() : "")) {
                    cepFileList1.add(cepFiles.get(m));
                }
            }

            if (sortMode == 3) {
                try {
                    Collections.sort(cepFileList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitle title sort IllegalArgumentException " + e);
                }
            } else if (sortMode == 4) {
                try {
                    Collections.sort(cepFileList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitle title sort IllegalArgumentException " + e);
                }
                Collections.reverse(cepFileList1);
            }

            cepFileListNew.addAll(cepFileList1);
            // Only the first row of each speaker group carries the speaker header
            ArrayList<String> catTitleListTempSpeaker = new ArrayList<>();
            // Header list length equals the row count, so getView can index both lists by
            // position.
            for (int i = 0; i < cepFileList1.size(); i++) {
                if (i == 0) {
                    if (uniqueSpeakerList.get(l).equalsIgnoreCase("")) {
                        catTitleListTempSpeaker.add(getResources().getString(R.string.others) + " (" + cepFileList1.size() + ")");
                    } else {
                        catTitleListTempSpeaker.add(uniqueSpeakerList.get(l) + " (" + cepFileList1.size() + ")");
                    }
                } else {
                    catTitleListTempSpeaker.add("");
                }
            }
            speakerList.addAll(catTitleListTempSpeaker);
            Log_E("updateSpeakerAdapter allMediaList pos " + l + " size1 " + cepFileList1.size() + " total " + cepFileListNew.size() + " catTitleListTemp " + catTitleListTempSpeaker);
        }
        Log_E("updateSpeakerAdapter total size allCepList " + cepFileListNew.size() + " mSpeakerList " + speakerList.size());
        // This adapter holds the new grouped list, not cepFiles, so the adapter's writes to items
        // do not reach cepFiles in this mode.
        adapter = new CepFilesAdapter(this, cepFileListNew, speakerList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        if (cepFileListNew.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the month labels and handles selections. The first callback moves to the last month.
     * If that is index 0, it loads at once, because selecting the same position fires no new
     * callback. Otherwise setSelection fires a second callback that loads. For example, 4 labels
     * give a second callback at 3, which loads index 3.
     */
    private void updateSpinnerValues() {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spinner_cep, monthLabels);
            monthSpinner.setAdapter(adapter);
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int tempPos, long id) {
                    Log_E("onItemSelected called");
                    try {
                        if (isFirstSpinnerLoad) {
                            tempPos = monthLabels.size() - 1;
                            monthSpinner.setSelection(tempPos);
                            Log_E("updateSpinnerValues spinner start true tempPos " + tempPos);
                            if (tempPos == 0) {
                                selectedPosition = tempPos;
                                loadCepDbOrAPI(tempPos);
                            }
                            isFirstSpinnerLoad = false;
                        } else {
                            // A callback for another month cancels a pending refresh. A callback
                            // for the refreshed month is swallowed, because onRefresh is already
                            // loading it.
                            if (tempPos != refreshPosition) {
                                refreshPosition = -1;
                            }
                            if (refreshPosition != -1) {
                                if (refreshPosition < monthLabels.size()) {
                                    tempPos = refreshPosition;
                                    monthSpinner.setSelection(refreshPosition);
                                }
                            }

                            Log_E("updateSpinnerValues spinner start false refreshPos " + refreshPosition + " tempPos " + tempPos + " call loadCepDbOrAPI");
                            if (refreshPosition == -1) {
                                selectedPosition = tempPos;
                                loadCepDbOrAPI(tempPos);
                            } else {
                                refreshPosition = -1;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Log_E("updateSpinnerValues onItemSelected IndexOutOfBoundsException " + e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            Log_E("updateSpinnerValues Exception " + e);
        }
        //Increasing Spinner List size

        try {

            // Sets the dropdown height through Spinner's private mPopup field. If the field is
            // missing or is not a ListPopupWindow, one of the caught errors keeps the default
            // height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(monthSpinner);

            // Set popupWindow height
            popupWindow.setHeight(930);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            Log_E("updateSpinnerValues Exception " + e);
        }
    }

    /**
     * The menu must be inflated before updateMenuItems looks up its items.
     */
    private void updateToolbar() {
        try {
            toolbar.inflateMenu(R.menu.menu_cep);
            toolbar.setOnMenuItemClickListener(this);
            updateMenuItems();

        } catch (Exception e) {
            Log_D("updateToolbar Exception " + e);
        }
    }

    /**
     * Shows a short toast. Failures are ignored so a message can never crash the screen.
     */
    public void DisplayToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Prefixes the screen tag and passes the message to the shared logger at debug level.
     */
    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }

    /**
     * Same as Log_D, but at error level.
     */
    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }

    /**
     * Counts a connecting network as online. A missing active network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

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
     * Refresh and filter items are consumed with no action. Date toggles between modes 2 and 1,
     * starting with 2 from any other mode, and clears speaker grouping. Speaker keeps a title
     * mode, or forces 5, and toggles 3 and 4, starting with 3. Title cancels grouping and toggles
     * 5 and 6. Each change re-sorts, rebuilds and relabels.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cep_refresh:
            case R.id.menu_cep_filter:
                return true;
            case R.id.menu_cep_date_release:
                Log_D(" date sort ");

                if (sortMode == 2) {
                    changeCepFilter(1, 0); //Date Up
                } else {
                    changeCepFilter(2, 0); //Date Down
                }
                sortListByFilter();
                updateAdapter();
                updateMenuItems();
                //Sorting By Release Date
                return true;
            case R.id.menu_cep_speaker:
                Log_D(" speaker sort ");
                //Sorting By Speaker Name In The App
                if (sortMode == 5 || sortMode == 6) {
                    if (speakSortMode == 3) {
                        changeCepFilter(sortMode, 4); //Speaker Down
                    } else {
                        changeCepFilter(sortMode, 3); //Speaker Up
                    }
                } else {
                    if (speakSortMode == 3) {
                        changeCepFilter(5, 4); //Speaker Down, Title Up
                    } else {
                        changeCepFilter(5, 3); //Speaker Up, Title Up
                    }
                }
                sortListByFilter();
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_cep_title:
                Log_D(" title sort ");
                // With grouping on, forcing 6 makes the toggle below choose 5. For example,
                // speakSortMode 3 and sortMode 5 end with plain ascending titles.
                if (speakSortMode == 4 || speakSortMode == 3) {
                    sortMode = 6;
                }

                if (sortMode == 5) {
                    changeCepFilter(6, 0); //Title Down
                } else {
                    changeCepFilter(5, 0); //Title Up
                }

                sortListByFilter();
                updateAdapter();
                updateMenuItems();
                return true;

            default:
                return false;
        }

    }

    /**
     * Stops reacting to player broadcasts while hidden. A receiver that was never registered
     * throws, and the error is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isActivityVisible = false;
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }
    }

    /**
     * Re-requests the last loaded month. refreshPosition tells the spinner listener not to load it
     * a second time. In search mode selectedPosition stays -1, so refresh has no effect.
     */
    @Override
    public void onRefresh() {
        if (selectedPosition != -1) {
            refreshPosition = selectedPosition;
            callCepFilesAPI(selectedPosition);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        try {
            // Set elsewhere after media changes. The rows are rebuilt with fresh download and
            // playlist state.
            if (N21MobileAppInfo.refreshMediaItem) {
                getDownloads();
                getPlayListValues();
                getPlayItemIds();
                updateAdapter();
            }
            // Rebuilds like the block above, clears the flag, and starts polling if none runs, so
            // a download started on another screen shows progress here.
            if (N21MobileAppInfo.refreshMediaItemAnim) {
                getDownloads();
                getPlayListValues();
                getPlayItemIds();
                updateAdapter();
                N21MobileAppInfo.refreshMediaItemAnim = false;
                if (pollTimer == null) {
                    Log_D("onRestart timer==null start timer");
                    startTimer();
                }
            }
            isActivityVisible = true;
            checkAudioStatus(appContext);
        } catch (Exception e) {
            Log_D("onRestart Exception " + e);
        }
    }

    /**
     * Checks audio only when returning from onPause. onRestart already did the check and set the
     * flag. From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the
     * receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!isActivityVisible) {
                Log_E("onResume activityPause " + isActivityVisible);
                checkAudioStatus(appContext);
            }
            if (isOnline()) {
                N21MobileAppInfo.checkLastVersionCheck(this);
            }
            isActivityVisible = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PlayerConstants.ActionAnimStop);
            intentFilter.addAction(PlayerConstants.ActionAnimPlay);
            intentFilter.addAction(PlayerConstants.ActionAnimPause);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(animReceiver, intentFilter);
            }
        } catch (Exception e) {
            Log_D("onResume Exception " + e);
        }
    }

    //Sortby Class
    class SortByTitle implements Comparator<CepFiles> {
        /**
         * Compares upper-cased titles, so the order ignores letter case.
         */
        public int compare(CepFiles a, CepFiles b) {
            return a.getFileTitle().toUpperCase().compareTo(b.getFileTitle().toUpperCase());
        }
    }

    class SortBySpeaker implements Comparator<CepFiles> {
        /**
         * Orders by upper-cased speaker name.
         */
        public int compare(CepFiles a, CepFiles b) {
            return a.getBioName().toUpperCase().compareTo(b.getBioName().toUpperCase());
        }
    }

    /**
     * Renders the rows and handles their actions: details, play, bio link, playlist and download.
     * items is the list this adapter was given. updateDownloadsCep and updateDownloadsMemCep
     * replace its entries with copies that carry the local path. _mSpeakerList holds one header
     * string per row.
     */
    private class CepFilesAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;
        List<CepFiles> items;
        private ArrayList<String> _mSpeakerList;

        // Constructor
        public CepFilesAdapter(Context context, List<CepFiles> items, ArrayList<String> speakerList) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.items = items;
            _mSpeakerList = speakerList;
        }


        /**
         * Shows a checklist of playlists. ItemsMediaAdapter sets each check flag from the
         * database, and row clicks toggle flags in playLists. OK goes through every playlist:
         * checked ones get a timestamped item and unchecked ones get a delete. It then reloads the
         * lists and refreshes the rows. The add icon closes this dialog and opens
         * showNewPlaylistDialog.
         */
        private void DialogPlaylist(String itemId, final int position) {
            Log_D("CepFileActivity  DialogPlaylist itemId " + itemId);
            final View dialogView = LayoutInflater.from(CepFileActivity.this).inflate(R.layout.dialog_playlist, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(CepFileActivity.this);
            builder.setView(dialogView);
            ImageView imvAdd = (ImageView) dialogView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView = (ListView) dialogView.findViewById(R.id.dialog_playlist_listView);
            if (playLists != null) {

                // The row's category selects which category's playlist entries are counted.
                String mCategory = items.get(position).getCategory();
                ItemsMediaAdapter itemsMediaAdapter = new ItemsMediaAdapter(getApplicationContext(), playLists, itemId, mCategory);
                listView.setAdapter(itemsMediaAdapter); // set adapter
            }

            imvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playlistDialog != null) {
                        playlistDialog.cancel();
                    }
                    showNewPlaylistDialog(itemId, position);
                }
            });
            builder.setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            int mPlayListId = 0;
                            String mCategory = "";
                            Log_D("DialogPlaylist arrPlayList " + playLists.size());
                            for (int i = 0; i < playLists.size(); i++) {
                                mPlayListId = playLists.get(i).getPlayListId();
                                Log_D("CepFileActivity DialogPlaylist mPlayListId " + mPlayListId + " " + i + " check value " + playLists.get(i).getCheck());
                                mCategory = items.get(position).getCategory();

                                if (playLists.get(i).getCheck().equalsIgnoreCase("true")) {
                                    Log_D("CepFileActivity DialogPlaylist insert playlist " + i + " itemId " + itemId);
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    String mDateTime = formatter.format(Calendar.getInstance().getTime());
                                    dbHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, mCategory, mDateTime, itemId));

                                } else {
                                    Log_D("CepFileActivity DialogPlaylist not update delete value " + i + " itemId " + itemId);
                                    dbHelper.DeletePlayItem(new PlayItem(mPlayListId, mCategory, "", itemId));
                                }
                            }

                            getPlayListValues();
                            getPlayItemIds();
                            adapter.notifyDataSetChanged();

                            if (playlistDialog != null) {
                                playlistDialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (playlistDialog != null) {
                                playlistDialog.cancel();
                            }
                        }
                    });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);
                    boolean isChecked = toggle(checkBox);
                    if (isChecked) {
                        Log_D("CepFileActivity DialogPlaylist true " + pos);
                        // A new PlayList replaces the old one, because the OK handler reads the
                        // check flag from playLists.
                        playLists.set(pos, new PlayList(playLists.get(pos).getPlayListId(), playLists.get(pos).getPlayListName(), "true"));
                    } else {
                        playLists.set(pos, new PlayList(playLists.get(pos).getPlayListId(), playLists.get(pos).getPlayListName(), "false"));
                        Log_D("CepFileActivity DialogPlaylist false " + pos);
                    }
                }
            });
            playlistDialog = builder.create();
            playlistDialog.show();

        }

        //Add File To Playlist
        private List<JwPlaylist> addFilesToPlaylist(String cepTitleId) {
            arrJwPlaylist.clear();
            for (int pos = 0; pos < items.size(); pos++) {
                String mFileExt = ((CepFiles) items.get(pos)).getFileExt();
                if (mFileExt.equalsIgnoreCase(".mp3") ||
                        mFileExt.equalsIgnoreCase(".MP3")) {
                    String mediaPath = "";
                    String cepTitleIdTemp = ((CepFiles) items.get(pos)).getCepTitleId() + "#~#" + ((CepFiles) items.get(pos)).getMemOrCepSubId();
                    String mCategory = ((CepFiles) items.get(pos)).getCategory();
                    String mItemTitle = ((CepFiles) items.get(pos)).getFileTitle();

                    MediaItem mediaItem = new MediaItem();
                    CepFiles cepFile = new CepFiles();
                    boolean isMemCepTemp = false;
                    boolean isCep = false;
                    boolean isOnline = false;
                    int fileIndexTemp = 0;

                    if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                        isCep = true;
                        String cepTitleId_ = N21MobileAppInfo.splitSeparator(cepTitleIdTemp);

                        cepFile = dbHelper.getCepFilesById(cepTitleId_);

                        if (downloadItemIds.size() > 0) {
                            int tempPos = downloadItemIds.indexOf(cepTitleIdTemp);
                            if (tempPos != -1) {
                                Log_E("CepFileActivity updateDownloads CEP matched at array " + tempPos + " position " + pos + " value " + downloadItemIds.get(tempPos) + " mItemIdTemp " + cepTitleIdTemp);
                                File mMediaFilePath = AppFolders.getMediaFolder(context);
                                Log.i(TAG, "CepFileActivity updateDownloads CEP mMediaFilePath  " + mMediaFilePath + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath());
                                mediaPath = mMediaFilePath + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath();
                            }
                        }
                    } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                        String cepTitleIdTemp_ = N21MobileAppInfo.splitSeparator(cepTitleIdTemp);
                        cepFile = dbHelper.getMemCepFilesById(cepTitleIdTemp_);
                        isCep = true;
                        isMemCepTemp = true;

                        if (memDownloadItemIds.size() > 0) {
                            int tempPos = memDownloadItemIds.indexOf(cepTitleIdTemp);
                            if (tempPos != -1) {
                                Log_E("CepFileActivity updateDownloads MEMCEP matched at array " + tempPos + " position " + pos + " value " + memDownloadItemIds.get(tempPos) + " mItemIdTemp " + cepTitleIdTemp);
                                File mMediaFilePath = AppFolders.getMediaFolder(context);
                                Log.i(TAG, "CepFileActivity updateDownloads MEMCEP mMediaFilePath  " + mMediaFilePath + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath());
                                mediaPath = mMediaFilePath + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath();
                            }
                        }
                    }
                    Log_E("CepFileActivity updateDownloads " + "mFilePath: " + mediaPath + "mItemId: " + cepTitleIdTemp);
                    if (CheckValues.checkNull(mediaPath)) {
                        isOnline = false;

                        JwPlaylist jwPlaylist = new JwPlaylist(mediaItem, cepFile, mItemTitle, mediaPath, isCep, isMemCepTemp, isOnline, fileIndexTemp, N21MobileAppInfo.splitSeparator(cepTitleIdTemp));
                        arrJwPlaylist.add(jwPlaylist);
                    } else {
                        if (isOnline()) {
                            isOnline = true;
                            JwPlaylist jwPlaylist = new JwPlaylist(mediaItem, cepFile, mItemTitle, mediaPath, isCep, isMemCepTemp, isOnline, fileIndexTemp, N21MobileAppInfo.splitSeparator(cepTitleIdTemp));
                            arrJwPlaylist.add(jwPlaylist);
                        }
                    }
                }
            }

            int playPosition = getPositionOfItemFromArraylist(arrJwPlaylist, cepTitleId);
            int firstIndex = 0;
            if (playPosition > 9) {
                firstIndex = playPosition - 9;
            }
            new StringBuilder()
                    .append(" addFilesToPlaylist arrJwPlaylist size before filtering: ")
                    .append(arrJwPlaylist.size());
            // With 30 entries and the file at 5, firstIndex is 0. 29 is at most 49, so the whole
            // list is kept.
            int lastIndex = (arrJwPlaylist.size() - 1 - firstIndex <= 49) ? arrJwPlaylist.size() : firstIndex + 49;

            new StringBuilder()
                    .append(" addFilesToPlaylist " + "playPosition: ").append(playPosition)
                    .append(" firstIndex: ").append(firstIndex)
                    .append(" lastIndex ").append(lastIndex);
            List<JwPlaylist> arrJwPlaylistFinal = new ArrayList<>(arrJwPlaylist.subList(firstIndex, lastIndex));
            new StringBuilder()
                    .append(" addFilesToPlaylist arrJwPlaylistFinal size after filtering: ").append(arrJwPlaylistFinal.size());

            return arrJwPlaylistFinal;
        }

        /**
         * Opens DetailActivity with the row, the playlist window and the file's index in it.
         * "Download" follows the tick's visibility. In search mode the membership flag comes from
         * the row's category and the title from the search strings. Otherwise both come from the
         * screen's own mode.
         */
        private void callItemDetails(int pos, ImageView imvTick) {
            List<JwPlaylist> jwPlaylistArrayList = addFilesToPlaylist(String.valueOf(((CepFiles) items.get(pos)).getCepTitleId()));
            int playListItemPosition = getPositionOfItemFromArraylist(jwPlaylistArrayList, String.valueOf(((CepFiles) items.get(pos)).getCepTitleId()));

            boolean isDownload = false;
            if (imvTick.getVisibility() == View.VISIBLE) {
                isDownload = true;
            } else {
                isDownload = false;
            }
            Bundle mArgs = new Bundle();
            String catTitle = "";
            boolean isMemCep = false;
            if (isSearch) {
                String mCategory = ((CepFiles) items.get(pos)).getCategory();
                if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                    isMemCep = true;

                } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                    isMemCep = false;
                }
                if (isCep) {
                    catTitle = getResources().getString(R.string.cep) + " " + getResources().getString(R.string.search);
                } else {
                    catTitle = getResources().getString(R.string.search);
                }

            } else {
                catTitle = title;
                isMemCep = isMembership;
            }
            mArgs.putString("InstallationID", installationId);
            mArgs.putString("cat_title", catTitle);
            mArgs.putBoolean("Cep", true);
            mArgs.putBoolean("MemCep", isMemCep);
            mArgs.putBoolean("Download", isDownload);
            mArgs.putString(AppConstants.DownFilePath, ((CepFiles) items.get(pos)).getDownPath());
            Intent i = new Intent(context, DetailActivity.class);
            i.putExtra("ItemDetail", new MediaItem());
            i.putExtra("FileDetail", (Serializable) items.get(pos));
            i.putExtra("PlayPosition", playListItemPosition);
            i.putExtra("JwPlaylist", (Serializable) jwPlaylistArrayList);
            i.putExtra("isPlaylist", true);
            i.putExtras(mArgs);
            startActivity(i);
        }

        //Play Audio and Video
        private void callPdfPlayer(CepFiles files, ImageView imvTick) {
            List<JwPlaylist> jwPlaylistArrayList = addFilesToPlaylist(String.valueOf(files.getCepTitleId()));
            int playListItemPosition = getPositionOfItemFromArraylist(jwPlaylistArrayList, String.valueOf(files.getCepTitleId()));

            boolean isDownload = false;
            if (imvTick.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }
            Bundle mArgs = new Bundle();
            mArgs.putString("InstallationID", installationId);
            mArgs.putBoolean("Download", isDownload);
            mArgs.putBoolean("Cep", true);
            mArgs.putBoolean("MemCep", isMembership);

            mArgs.putString(AppConstants.DownFilePath, files.getDownPath());

            if (files.getFileExt().equalsIgnoreCase(".mp4") ||
                    files.getFileExt().equalsIgnoreCase(".MP4")) {
                boolean bStopOldVideoPlayer = N21MobileAppInfo.stopOldVideoPlayer(CepFileActivity.this, files.getCepTitleId());
                Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", new MediaItem());
                intent.putExtra("FileDetail", files);
                if (!bStopOldVideoPlayer) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtras(mArgs);
                startActivity(intent);
            } else if (files.getFileExt().equalsIgnoreCase(".mp3") ||
                    files.getFileExt().equalsIgnoreCase(".MP3")) {

                N21MobileAppInfo.stopOldAudioPlayer(CepFileActivity.this, files.getCepTitleId());

                Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", new MediaItem());
                intent.putExtra("FileDetail", files);
                intent.putExtra("Shortcut", false);
                intent.putExtra("PlayPosition", playListItemPosition);
                intent.putExtra("JwPlaylist", (Serializable) jwPlaylistArrayList);
                intent.putExtra("isPlaylist", true);
                intent.putExtras(mArgs);
                startActivity(intent);
            }
        }

        /**
         * A downloaded row, shown by a visible tick, plays without a network. Any other row needs
         * one.
         */
        private void checkOnlinePlayer(CepFiles files, ImageView imvTick) {
            if (imvTick.getVisibility() == View.VISIBLE) {
                callPdfPlayer(files, imvTick);
            } else {
                if (isOnline()) {
                    callPdfPlayer(files, imvTick);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            }
        }

        //Download
        private void downloadClick(int position, String mItemId) {
            if (canClickDownload) {
                if (isOnline()) {
                    if (DownloadConstants.downList != null) {
                        int tempPosId = DownloadConstants.downCepIdList.indexOf(mItemId);
                        if (tempPosId != -1) {
                            new StringBuilder().append("CepFileActivity downloadClick match R.drawable.download_animation_list ").append(position);
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            boolean currentDownPos = N21MobileAppInfo.getCurrentDownloads(context);
                            if (currentDownPos) {
                                new StringBuilder().append("CepFileActivity downloadClick not matched R.drawable.file_download ").append(position);
                                canClickDownload = false;
                                dialogMethod(position, mItemId);
                            } else {
                                SharedPreferences prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
                                int downLimitVal = 3;
                                if (prefs.contains("Download_Limit")) {
                                    downLimitVal = prefs.getInt("Download_Limit", 3);
                                    Log_E("CepFileActivity downloadClick else downLimitVal " + downLimitVal);
                                }
                                if (downLimitVal == 1) {
                                    String error_msg = N21MobileAppInfo.replaceDownloadLimit1(getResources().getString(R.string.download_limit_exceeds1), downLimitVal);
                                    DisplayToast(error_msg);
                                } else {
                                    String error_msg = N21MobileAppInfo.replaceDownloadLimit5(getResources().getString(R.string.download_limit_exceeds), downLimitVal);
                                    DisplayToast(error_msg);
                                }
                            }
                        }
                    } else {
                        canClickDownload = false;
                        dialogMethod(position, mItemId);
                    }

                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }

        /**
         * Same lookup as the activity's version: first case-insensitive match, otherwise 0.
         */
        private int getPositionOfItemFromArraylist(List<JwPlaylist> arrJwPlaylist, String mItemId) {
            int playPosition = 0;
            for (int pos = 0; pos < arrJwPlaylist.size(); pos++) {
                if (arrJwPlaylist.get(pos).getItemId().equalsIgnoreCase(mItemId)) {
                    playPosition = pos;
                    break;
                }
            }
            new StringBuilder()
                    .append("playListItemPosition: ").append(playPosition);
            return playPosition;
        }

        /**
         * While the service runs and this id is queued with the same category, shows the animated
         * icon. It also records the id once in downloadingIds and downloadingMaps with status and
         * cancel "false", then starts polling. Otherwise the static icon returns and the progress
         * bar hides.
         */
        private void updateDownloading(String mItemId, int pos, ImageView imvDownload, ProgressBar circleProgressbar) {
            String mCategory = ((CepFiles) items.get(pos)).getCategory();

            isDownloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if (isDownloadServiceRunning) {
                if (DownloadConstants.downList != null) {

                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(mItemId);
                    Log.i(TAG, LOGTAG + "updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList);
                    if (currentDownPos != -1) {
                        // Reads downList at the index the id has in downCepIdList.
                        // startDownloadFromUrl appends to both lists together, which keeps those
                        // indexes aligned.
                        if (mCategory.equalsIgnoreCase((String) DownloadConstants.downList.get(currentDownPos).get("Category"))) {
                            imvDownload.setImageResource(android.R.color.transparent);
                            imvDownload.setBackgroundResource(R.drawable.download_animation_list);
                            AnimationDrawable frameAnimationDownload = (AnimationDrawable) imvDownload.getBackground();
                            frameAnimationDownload.start();

                            //Adding to downloadingIds at position
                            if (downloadingIds.size() > 0) {

                                int downExistPos = downloadingIds.indexOf(mItemId);
                                if (downExistPos == -1) { //Add only before not to repeat it
                                    HashMap mapTemp = new HashMap();
                                    mapTemp.put("id", mItemId);
                                    mapTemp.put("status", "false"); //false update UI, true do not update UI
                                    mapTemp.put("cancel", "false");
                                    downloadingMaps.add(mapTemp);

                                    downloadingIds.add(mItemId);
                                    Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + pos + " as more downExistPos " + downExistPos + " arr sizes " + downloadingMaps.size() + " " + downloadingIds.size());
                                }
                            } else {
                                HashMap mapTemp = new HashMap();
                                mapTemp.put("id", mItemId);
                                mapTemp.put("status", "false");
                                mapTemp.put("cancel", "false");
                                downloadingMaps.add(mapTemp);

                                downloadingIds.add(mItemId);
                                Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + pos + " as first ");
                            }

                            if (pollTimer == null) {
                                startTimer();
                            }

                        } else {
                            Log_E("CepFileActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
                            imvDownload.setImageResource(R.drawable.list_download);
                            imvDownload.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("CepFileActivity updateDownloading not matched currentDownPos at position " + pos);
                        Log_D("CepFileActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
                        imvDownload.setImageResource(R.drawable.list_download);
                        imvDownload.setBackgroundResource(0);
                        circleProgressbar.setVisibility(View.GONE);
                    }
                }
            } else {
                imvDownload.setImageResource(R.drawable.list_download);
                imvDownload.setBackgroundResource(0);
                circleProgressbar.setVisibility(View.GONE);
            }
        }

        //Download
        private void updateDownloads(String mItemId, int pos, ImageView imvDownload, ImageView imvTick, ProgressBar circleProgressbar) {
            String mCategory = ((CepFiles) items.get(pos)).getCategory();
            if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                updateDownloadsCep(mItemId, pos, imvDownload, imvTick, circleProgressbar);
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                updateDownloadsMemCep(mItemId, pos, imvDownload, imvTick, circleProgressbar);
            }
        }

        //Download Cep
        private void updateDownloadsCep(String mItemId, int pos, ImageView imvDownload, ImageView imvTick, ProgressBar circleProgressbar) {
            if (downloadItemIds.size() > 0) {
                int tempPos = downloadItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_E("CepFileActivity updateDownloads matched at array " + tempPos + " position " + pos + " value " + downloadItemIds.get(tempPos) + " mItemIdTemp " + mItemId);

                    File mMediaFilePath = AppFolders.getMediaFolder(context);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath());

                    items.set(pos, new CepFiles(((CepFiles) items.get(pos)).getMemOrCepSubId(), ((CepFiles) items.get(pos)).getCepMonthId(), ((CepFiles) items.get(pos)).getCepTitleId()
                            , ((CepFiles) items.get(pos)).getCepTitleUUID(), ((CepFiles) items.get(pos)).getFileTitle(), ((CepFiles) items.get(pos)).getFileDesc(), ((CepFiles) items.get(pos)).getBioId(),
                            ((CepFiles) items.get(pos)).getBioName(), ((CepFiles) items.get(pos)).getFileExt(),
                            ((CepFiles) items.get(pos)).getFileDuration(), ((CepFiles) items.get(pos)).getFileWidth(), ((CepFiles) items.get(pos)).getFileHeight(),
                            ((CepFiles) items.get(pos)).getFileKey(), ((CepFiles) items.get(pos)).getFileLastUpdatedDate(), ((CepFiles) items.get(pos)).getTitleLastUpdatedDate(),
                            ((CepFiles) items.get(pos)).getLangCode(), ((CepFiles) items.get(pos)).getCategory(),
                            mMediaFilePath.toString() + "/" + ((Downloads) downloadItems.get(tempPos)).getDownloadPath(), ((CepFiles) items.get(pos)).getSubtitles()));
                    Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " + items.get(pos));
                    imvTick.setVisibility(View.VISIBLE);
                    // Removes the click action so accessibility services do not announce the tick
                    // as a button.
                    ViewCompat.setAccessibilityDelegate(imvTick, new AccessibilityDelegateCompat() {
                        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(view, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                    imvDownload.setVisibility(View.INVISIBLE);
                    circleProgressbar.setVisibility(View.GONE);

                } else {
                    imvTick.setVisibility(View.INVISIBLE);
                    imvDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        //Download Member Cep
        private void updateDownloadsMemCep(String mItemId, int pos, ImageView imvDownload, ImageView imvTick, ProgressBar circleProgressbar) {
            if (memDownloadItemIds.size() > 0) {
                int tempPos = memDownloadItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_E("CepFileActivity updateDownloads matched at array " + tempPos + " position " + pos + " value " + memDownloadItemIds.get(tempPos) + " mItemIdTemp " + mItemId);

                    File mMediaFilePath = AppFolders.getMediaFolder(context);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath());

                    items.set(pos, new CepFiles(((CepFiles) items.get(pos)).getMemOrCepSubId(), ((CepFiles) items.get(pos)).getCepMonthId(), ((CepFiles) items.get(pos)).getCepTitleId()
                            , ((CepFiles) items.get(pos)).getCepTitleUUID(), ((CepFiles) items.get(pos)).getFileTitle(), ((CepFiles) items.get(pos)).getFileDesc(), ((CepFiles) items.get(pos)).getBioId(),
                            ((CepFiles) items.get(pos)).getBioName(), ((CepFiles) items.get(pos)).getFileExt(),
                            ((CepFiles) items.get(pos)).getFileDuration(), ((CepFiles) items.get(pos)).getFileWidth(), ((CepFiles) items.get(pos)).getFileHeight(),
                            ((CepFiles) items.get(pos)).getFileKey(), ((CepFiles) items.get(pos)).getFileLastUpdatedDate(), ((CepFiles) items.get(pos)).getTitleLastUpdatedDate(),
                            ((CepFiles) items.get(pos)).getLangCode(), ((CepFiles) items.get(pos)).getCategory(),
                            mMediaFilePath.toString() + "/" + ((Downloads) memDownloadItems.get(tempPos)).getDownloadPath(), ((CepFiles) items.get(pos)).getSubtitles()));

                    Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " + items.get(pos));
                    imvTick.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(imvTick, new AccessibilityDelegateCompat() {
                        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(view, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                    imvDownload.setVisibility(View.INVISIBLE);
                    circleProgressbar.setVisibility(View.GONE);
                } else {
                    imvTick.setVisibility(View.INVISIBLE);
                    imvDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Dispatches by category to the matching playlist id list.
         */
        private void updatePlaylist(String mItemId, ImageView imvPlayList, int pos) {

            String mCategory = ((CepFiles) items.get(pos)).getCategory();
            if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                updatePlaylistCep(mItemId, imvPlayList, pos);
            } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                updatePlaylistMemCep(mItemId, imvPlayList, pos);
            }

        }

        /**
         * Shows the active icon when the id is in a CEP playlist. With an empty list the icon is
         * left as bound.
         */
        private void updatePlaylistCep(String mItemId, ImageView imvPlayList, int pos) {
            if (playItemIds.size() > 0) {
                int tempPos = playItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_D("updatePlaylistCep matched playlist Pos " + tempPos + " value " + playItemIds.get(tempPos));
                    imvPlayList.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylistCep not matched playlist Pos " + tempPos);
                    imvPlayList.setImageResource(R.drawable.list_playlist);

                }
            }
        }

        /**
         * Same as updatePlaylistCep, but for membership playlist ids.
         */
        private void updatePlaylistMemCep(String mItemId, ImageView imvPlayList, int pos) {
            if (memPlayItemIds.size() > 0) {
                int tempPos = memPlayItemIds.indexOf(mItemId);
                if (tempPos != -1) {
                    Log_D("updatePlaylistMemCep matched playlist Pos " + tempPos + " value " + memPlayItemIds.get(tempPos));
                    imvPlayList.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylistMemCep not matched playlist Pos " + tempPos);
                    imvPlayList.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        /**
         * Builds the thumbnail URL from the country path and the file key and extension. Glide
         * caches on disk, shows a placeholder until loading finishes, and scales to fit 500 by
         * 500.
         */
        private void updateThumbnail(ImageView imvMedia, int pos) {
            String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(countryUrl, "", ((CepFiles) items.get(pos)).getFileKey(),
                    ((CepFiles) items.get(pos)).getFileExt(), "");

            Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);

            Glide.with(context).load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter().override(500, 500)
                    .into(imvMedia);
        }

        /**
         * Binds title, duration and the speaker name, underlined because the name opens the
         * speaker page. The flag icon and its spoken label show video for ".mp4" and audio
         * otherwise. The flag stays focusable so its label can be read, but its click action is
         * removed.
         */
        private void updateViews(TextView tvAuthor, TextView tvTitle, TextView tvDuration, ImageView imvPlay, ImageView imvPlayList, ImageView immFlag, ImageView imvNew, CepFiles object) {

            imvNew.setVisibility(View.GONE);
            tvTitle.setText(object.getFileTitle());

            if (object.getBioName() != null && object.getBioName().length() > 0) {
                SpannableString underlineText = new SpannableString(object.getBioName());
                underlineText.setSpan(new UnderlineSpan(), 0, underlineText.length(), 0);
                tvAuthor.setText(underlineText);
            } else {
                tvAuthor.setText("");
            }

            tvDuration.setText(object.getFileDuration());

            imvPlay.setImageResource(R.drawable.list_play);
            immFlag.setClickable(true);
            immFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(immFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }

            });
            if (object.getFileExt().equalsIgnoreCase(".mp4") ||
                    object.getFileExt().equalsIgnoreCase(".MP4")) {
                immFlag.setImageResource(R.drawable.list_flag_video);
                immFlag.setContentDescription(getResources().getString(R.string.video));
            } else {
                immFlag.setImageResource(R.drawable.list_flag_audio);
                immFlag.setContentDescription(getResources().getString(R.string.audio));
            }
        }

        /**
         * On confirm, getDownloadsByMedia checks whether a file with the same key is already
         * stored. If so, the stored path is recorded for this item with a timestamp, with no new
         * download, and the rows refresh. Otherwise the overlay shows and a signed URL is
         * requested. Cancel lets download taps through again.
         */
        public void dialogMethod(int position, String mItemId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CepFileActivity.this);

            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            final DownloadMedia downloadMediaModel = dbHelper.getDownloadsByMedia(items.get(position).getFileKey());

                            int mediaCount = downloadMediaModel.getMediaCount();
                            Log_D("dialogMethod mediaCount " + mediaCount);
                            if (mediaCount > 0) {
                                Downloads downloads = downloadMediaModel.getDownload();

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                String mDateTime = formatter.format(Calendar.getInstance().getTime());
                                String mCategory = items.get(position).getCategory();

                                N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), items.get(position).getFileTitle(),
                                        mItemId, items.get(position).getFileKey(), mCategory,
                                        downloads.getDownloadPath(), mDateTime, "true");

                                UpdateUIList();
                                canClickDownload = true;
                            } else {
                                DisplayToast(getResources().getString(R.string.download_notification));
                                progressLayout.setVisibility(View.VISIBLE);
                                startDownloadFromUrl(position, mItemId);
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            canClickDownload = true;
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        }

        /**
         * Creates a playlist and adds the item to it. An empty trimmed name, or one rejected by
         * checkDuplicatePlayList, shows a toast and keeps the dialog open. The new row id, cast to
         * int, serves as the playlist id. The local playlistDialog hides the field of the same
         * name.
         */
        protected void showNewPlaylistDialog(final String itemId, final int position) {

            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(CepFileActivity.this);

            final View dialogViewAdd = LayoutInflater.from(CepFileActivity.this).inflate(R.layout.dialog_new_playlist, null);

            alertDialogBuilderUserInput.setView(dialogViewAdd);

            final EditText etAdd = (EditText) dialogViewAdd.findViewById(R.id.dialog_new_playlist_editText_name);

            alertDialogBuilderUserInput.setPositiveButton(getResources().getString(R.string.ok), null);
            alertDialogBuilderUserInput.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogAdd, int id) {
                            dialogAdd.cancel();
                        }
                    });

            final AlertDialog playlistDialog = alertDialogBuilderUserInput.create();
            playlistDialog.show();
            // Positive button handled here so the dialog stays open on invalid input
            playlistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if EditText is empty and set error message
                    String strName = etAdd.getEditableText().toString().trim();
                    if (strName.length() > 0) {
                        Log_D("addDialog strName " + strName + " playListNames " + playListNames);
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(strName, playListNames);
                        if (bVal) {
                            long insertrow = dbHelper.InsertUpdatePlaylist(new PlayList(strName, ""));
                            Log_D("addDialog new playlist id " + insertrow + " checkDuplicatePlayList bVal " + bVal);
                            getPlayListValues();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String mDateTime = formatter.format(Calendar.getInstance().getTime());
                            String mCategory = items.get(position).getCategory();
                            dbHelper.InsertDeletePlayItem(new PlayItem((int) insertrow, mCategory, mDateTime, itemId));
                            getPlayListValues();
                            getPlayItemIds();
                            adapter.notifyDataSetChanged();
                            playlistDialog.dismiss();
                        } else {
                            Log_D("CepFileActivity addDialog playlistname already exists bVal " + bVal);
                            //showing toast to playlist name is already existing!
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                    }
                }
            });

        }

        protected void startDownloadFromUrl(int position, String mItemId) {
            // Bound to the calling thread's looper. The download dialog's click runs on the UI
            // thread, so the reply is handled there.
            Handler downFileHandler = new Handler() {
                public void handleMessage(Message msg) {
                    String msgString = (String) msg.obj;
                    try {
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            progressLayout.setVisibility(View.INVISIBLE);
                            canClickDownload = true;

                        } else {
                            try {
                                JSONObject json = new JSONObject(msgString);
                                if (json.has("Status")) {
                                    String status = json.getString("Status");
                                    Log_D("CepFileActivity downFileHandler status " + status);
                                    // On "AD01" the file is queued. A map describing it is
                                    // appended to downList, and its id and a false flag go to
                                    // downCepIdList and downTrueList in the same step. All three
                                    // are created when absent. downComplete is reset to 0, and the
                                    // service starts at the new entry's index.
                                    if (status.equalsIgnoreCase("AD01")) {
                                        String mFileUrl = json.getString("FileUrl");
                                        Log_D("CepFileActivity downFileHandler strFileUrl " + mFileUrl);

                                        //Playing download service for FileUrl
                                        String mFileId = mItemId;
                                        String mMediaKey = ((CepFiles) items.get(position)).getFileKey();
                                        HashMap mapTemp = new HashMap();
                                        mapTemp.put("FileID", mFileId);     //ItemId
                                        mapTemp.put("MediaKey", mMediaKey); //FileKey
                                        mapTemp.put("Category", ((CepFiles) items.get(position)).getCategory());
                                        mapTemp.put("FileUrl", mFileUrl); //url
                                        mapTemp.put("Title", ((CepFiles) items.get(position)).getFileTitle()); //title
                                        mapTemp.put("Progress", "0");
                                        mapTemp.put("Position", "0");
                                        mapTemp.put("Notification", "0"); //Notification Id
                                        mapTemp.put("Status", "false");

                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList();
                                            DownloadConstants.downList.add(mapTemp);
                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList();

                                            DownloadConstants.downCepIdList.add(mFileId);

                                            DownloadConstants.downTrueList = new ArrayList();
                                            DownloadConstants.downTrueList.add(false);

                                            new StringBuilder().append("CepFileActivity downFileHandler creating new N21MobileAppInfo.downList ").append(mapTemp);
                                        } else {
                                            DownloadConstants.downList.add(mapTemp);

                                            DownloadConstants.downCepIdList.add(mFileId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                            new StringBuilder().append("CepFileActivity downFileHandler adding to old N21MobileAppInfo.downList ").append(mapTemp);
                                        }
                                        new StringBuilder().append("CepFileActivity downFileHandler download title & Url description ").append(mapTemp);
                                        // Index of the entry just appended. For example, two
                                        // earlier entries make it 2.
                                        int downPosition = DownloadConstants.downList.size() - 1;
                                        new StringBuilder().append("CepFileActivity  N21MobileAppInfo.downList downPosition ").append(downPosition).append(" ").append(DownloadConstants.downList.size());
                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition); //Url Position
                                        int mBuild = Build.VERSION.SDK_INT;
                                        // From Android O on, a background start must go through
                                        // startForegroundService.
                                        if (mBuild >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        //Starting timer for checking
                                        if (DownloadConstants.downList != null) {

                                            if (pollTimer == null) {
                                                startTimer();
                                            }
                                        }

                                        // Rebinds rows so the queued file switches to the animated
                                        // download icon.
                                        notifyDataSetChanged();
                                    } else if (status.equalsIgnoreCase("AD02")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD03")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD04")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD05")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD06")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD07")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else if (status.equalsIgnoreCase("AD08")) {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);
                                    } else {
                                        String error_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                        DisplayToast(error_msg);

                                        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                // Every parsed reply hides the overlay and lets download taps
                                // through again.
                                progressLayout.setVisibility(View.INVISIBLE);
                                canClickDownload = true;

                            } catch (JSONException e) {
                                Log_D("CepFileActivity downFileHandler  JSONException " + e);
                                progressLayout.setVisibility(View.INVISIBLE);
                                canClickDownload = true;
                            }
                        }
                    } catch (NullPointerException e) {
                        Log_E("CepFileActivity downFileHandler  NullPointerException " + e);
                    }
                }
            };

            // Requests a signed download URL for the row's UUID and extension, with the quality
            // chosen in settings. The reply, or null after an exception, is always posted to the
            // handler.
            Thread downFileThread = new Thread() {
                public void run() {
                    MyHttpSecureConnection urlConnectionSecured = new MyHttpSecureConnection(getApplicationContext());
                    String strSignedUrlTemp = null;
                    try {
                        String mFileMediaUUID = items.get(position).getCepTitleUUID();
                        String mFileExt = items.get(position).getFileExt();
                        Log_D("CepFileActivity downFileHandler thread mFileMediaUUID " + mFileMediaUUID + " mFileExt " + mFileExt);
                        String mGetSignedUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("CepFileActivity downFileHandler mQuality " + mQuality);
                        strSignedUrlTemp = urlConnectionSecured.getSignedUrl(mGetSignedUrl, installationId, mFileMediaUUID, "CP", mFileExt, "D", mQuality);
                    } catch (Exception e) {
                        Log_E("CepFileActivity downFileHandler thread Exception " + e);
                    }
                    Message signedUrlmsg = downFileHandler.obtainMessage(1, strSignedUrlTemp);
                    downFileHandler.sendMessage(signedUrlmsg);
                }
            };
            downFileThread.start();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Flips the check mark and returns the new state.
         */
        public boolean toggle(CheckedTextView checkBox) {
            boolean bVal = checkBox.isChecked();
            if (bVal) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            return bVal = !bVal;
        }

        /**
         * Rows are recycled, so every visibility, icon and listener is set on each bind. Listeners
         * capture this position and holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // reuse views
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.row_media_list, parent, false);
                // configure view holder
                holder = new ViewHolder();

                holder.relayDesc = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay_desc);
                holder.relayCategory = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay_category);
                holder.tvSearchTitle = (TextView) rowView.findViewById(R.id.row_medialist_textView_search_title);
                holder.tvCatTitle = (TextView) rowView.findViewById(R.id.row_medialist_textView_cat_title);
                holder.relayLayout = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay);
                holder.relayWhite = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay_white);
                holder.relayCredits = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay_credits);
                holder.relayMenu = (RelativeLayout) rowView.findViewById(R.id.row_medialist_relay_menu);
                holder.tvTitle = (TextView) rowView.findViewById(R.id.row_medialist_textView_Title);
                holder.tvAuthor = (TextView) rowView.findViewById(R.id.row_medialist_textView_author);
                holder.tvFree = (TextView) rowView.findViewById(R.id.row_medialist_textView_free);
                holder.tvDuration = (TextView) rowView.findViewById(R.id.row_medialist_textView_duration);
                holder.tvSpaceBottom = (TextView) rowView.findViewById(R.id.row_medialist_textView_space_bottom);
                holder.imvMedia = (ImageView) rowView.findViewById(R.id.row_medialist_imagevMedia);
                holder.imvPlay = (ImageView) rowView.findViewById(R.id.row_medialist_imagePlay);
                holder.imvNew = (ImageView) rowView.findViewById(R.id.row_medialist_imageView_new);
                holder.immFlag = (ImageView) rowView.findViewById(R.id.row_medialist_imageView_media_flag);
                holder.imvPlayList = (ImageView) rowView.findViewById(R.id.row_medialist_imageView_playlist);
                holder.imvDownload = (ImageView) rowView.findViewById(R.id.row_medialist_imageView_download);
                holder.imvTick = (ImageView) rowView.findViewById(R.id.row_medialist_imageView_tick);
                holder.circleProgressbar = (ProgressBar) rowView.findViewById(R.id.row_medialist_circleProgressbar);

                // store view holder for reuse
                rowView.setTag(holder);
            } else {
                // view holder pattern
                holder = (ViewHolder) rowView.getTag();
            }

            holder.relayDesc.setVisibility(View.GONE);

            holder.relayLayout.setVisibility(View.VISIBLE);

            if (isSearch) {
                String searchText = "";
                // Headers need one entry per row. Row 0 carries the result count, with "title" for
                // one result and "titles" otherwise. Rows with a speaker header show the category
                // bar, and other rows hide it.
                if (_mSpeakerList.size() == items.size()) {
                    if (_mSpeakerList.get(position) != null && _mSpeakerList.get(position).length() > 0) {
                        if (position == 0) {

                            if (items.size() == 1) {
                                searchText = getResources().getString(R.string.cep_search_result) + " (" + items.size() + " " + getResources().getString(R.string.search_title) + ")";
                            } else {
                                searchText = getResources().getString(R.string.cep_search_result) + " (" + items.size() + " " + getResources().getString(R.string.search_titles) + ")";
                            }

                            holder.relayCategory.setVisibility(View.VISIBLE);
                            holder.tvSearchTitle.setVisibility(View.VISIBLE);
                            holder.tvSearchTitle.setText(searchText);
                            holder.tvCatTitle.setText(_mSpeakerList.get(position));

                        } else {
                            holder.tvSearchTitle.setVisibility(View.GONE);
                            holder.relayCategory.setVisibility(View.VISIBLE);

                            holder.tvCatTitle.setText(_mSpeakerList.get(position));
                        }
                    } else {
                        if (position == 0) {
                            if (items.size() == 1) {
                                searchText = getResources().getString(R.string.cep_search_result) + " (" + items.size() + " " + getResources().getString(R.string.search_title) + ")";
                            } else {
                                searchText = getResources().getString(R.string.cep_search_result) + " (" + items.size() + " " + getResources().getString(R.string.search_titles) + ")";
                            }

                            holder.relayCategory.setVisibility(View.VISIBLE);
                            holder.tvSearchTitle.setVisibility(View.VISIBLE);
                            holder.tvSearchTitle.setText(searchText);
                            holder.tvCatTitle.setVisibility(View.GONE);
                        } else {
                            holder.relayCategory.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.relayCategory.setVisibility(View.GONE);
                }
            } else {
                holder.relayCategory.setVisibility(View.GONE);
            }
            // Composite key shared with the download and playlist id lists.
            final String mItemId = ((CepFiles) items.get(position)).getCepTitleId() + "#~#" + ((CepFiles) items.get(position)).getMemOrCepSubId();

            // Only the last row shows the bottom spacer.
            if (position == items.size() - 1) {
                holder.tvSpaceBottom.setVisibility(View.VISIBLE);
            } else {
                holder.tvSpaceBottom.setVisibility(View.GONE);
            }
            holder.circleProgressbar.setVisibility(View.GONE);

            holder.relayCredits.setVisibility(View.GONE);
            holder.relayMenu.setVisibility(View.VISIBLE);

            holder.tvFree.setVisibility(View.GONE);
            updateViews(holder.tvAuthor,
                    holder.tvTitle, holder.tvDuration,
                    holder.imvPlay, holder.imvPlayList, holder.immFlag, holder.imvNew, (CepFiles) items.get(position));

            //Setting Thumbnail
            updateThumbnail(holder.imvMedia, position);

            updatePlaylist(mItemId, holder.imvPlayList, position);

            updateDownloads(mItemId, position, holder.imvDownload, holder.imvTick, holder.circleProgressbar);

            //Updating Downloader Progress Bar
            updateDownloading(mItemId, position, holder.imvDownload, holder.circleProgressbar);


            //Item Details
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, holder.imvTick);

                }
            });

            holder.tvAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the speaker page when the row has a bio id. The country path is
                        // read again from the profile when the click happens.
                        String bio_id = ((CepFiles) items.get(position)).getBioId().trim();
                        if (bio_id != null && bio_id.length() > 0) {

                            String mCounUrl = dbHelper.getProfile().getCounUrl();

                            Log_D("tvNewRegister mCounUrl " + mCounUrl);
                            String screenUrl = ApiConstants.web_link1 + mCounUrl + "/" +
                                    ApiConstants.web_link2 + "&" +
                                    ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" +
                                    ApiConstants.web_P1 + bio_id;
                            Log_D("tvAuthor url " + screenUrl);
                            Uri uri = Uri.parse(screenUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });
            holder.relayWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, holder.imvTick);
                }
            });

            //Play Audio And Video

            holder.imvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CepFiles files = (CepFiles) items.get(position);
                    checkOnlinePlayer(files, holder.imvTick);
                }
            });

            //Add to PlayList

            holder.imvPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mItemId = ((CepFiles) items.get(position)).getCepTitleId() + "#~#" + ((CepFiles) items.get(position)).getMemOrCepSubId();
                    DialogPlaylist(mItemId, position);
                }
            });

            //Download
            holder.imvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mItemId = ((CepFiles) items.get(position)).getCepTitleId() + "#~#" + ((CepFiles) items.get(position)).getMemOrCepSubId();
                    downloadClick(position, mItemId);
                }
            });
            return rowView;
        }

        /**
         * Caches the row's views so a recycled row skips its lookups.
         */
        class ViewHolder {
            RelativeLayout relayDesc, relayCategory, relayLayout, relayWhite, relayCredits, relayMenu;
            TextView tvSearchTitle, tvCatTitle, tvTitle, tvAuthor, tvFree, tvDuration, tvSpaceBottom;
            ImageView imvMedia, imvPlay, imvPlayList, imvDownload, imvNew, immFlag, imvTick;
            ProgressBar circleProgressbar;
        }

        /**
         * Backs the playlist checklist. The list it receives is the activity's playLists, so its
         * set calls are visible to the dialog's OK handler. The constructor sets each flag from
         * the database count for this item: 1 means checked.
         */
        private class ItemsMediaAdapter extends BaseAdapter {
            private LayoutInflater inflater = null;
            List<PlayList> playLists;

            private final Context mContext;
            private final String mPlayCategory;

            ItemsMediaAdapter(Context context, List<PlayList> playLists, String mItemId, String mPlayCategory) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mContext = context;
                this.playLists = playLists;
                this.mPlayCategory = mPlayCategory;
                this.itemIdIndex = mItemId;
                for (int k = 0; k < this.playLists.size(); k++) {
                    int valCount = dbHelper.getPlayItemCount(new PlayItem(this.playLists.get(k).getPlayListId(), mPlayCategory, "", itemIdIndex));
                    if (valCount == 1) {
                        playLists.set(k, new PlayList(playLists.get(k).getPlayListId(), playLists.get(k).getPlayListName(), "true"));
                    } else {
                        playLists.set(k, new PlayList(playLists.get(k).getPlayListId(), playLists.get(k).getPlayListName(), "false"));
                    }
                }
            }

            String itemIdIndex;

            public int getCount() {
                return playLists.size();
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                ViewHolder holder;
                // reuse views
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    // configure view holder
                    holder = new ViewHolder();

                    holder.tvaddMedia = (CheckedTextView) rowView.findViewById(R.id.row_playlist_checkTextView);
                    rowView.setTag(holder);
                } else {
                    // view holder pattern
                    holder = (ViewHolder) rowView.getTag();
                }
                holder.tvaddMedia.setText(playLists.get(position).getPlayListName());
                int i = position;
                // With a single playlist, that playlist is shown checked on every bind.
                if (playLists.size() == 1) {
                    CepFileActivity.this.playLists.set(position, new PlayList(playLists.get(position).getPlayListId(), playLists.get(position).getPlayListName(), "true"));
                    playLists.set(position, new PlayList(playLists.get(position).getPlayListId(), playLists.get(position).getPlayListName(), "true"));
                    holder.tvaddMedia.setChecked(true);
                } else {
                    // Either count keeps the in-memory flag, so toggles the user made survive
                    // rebinding while the list scrolls.
                    int valCount = dbHelper.getPlayItemCount(new PlayItem(playLists.get(position).getPlayListId(), mPlayCategory, "", itemIdIndex));
                    Log_E("ItemsMediaAdapter playlist id " + playLists.get(i).getPlayListId() + " playlist name " + playLists.get(i).getPlayListName() + " itemIdIndex  " + itemIdIndex + " ");
                    Log_D("ItemsMediaAdapter playlist name " + playLists.get(i).getPlayListName() + " check status   " + CepFileActivity.this.playLists.get(i).getCheck());
                    if (valCount == 1) {
                        boolean isChecked = playLists.get(i).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = "true";
                        if (!isChecked) {
                            mCheckStatus = "false";
                        }
                        holder.tvaddMedia.setChecked(isChecked);
                        Log.i(TAG, LOGTAG + "ItemsMediaAdapter checked at position " + i + " valCount  " + valCount + " " + playLists.get(i).getPlayListName() + " mCheckStatus " + mCheckStatus);
                        CepFileActivity.this.playLists.set(position, new PlayList(playLists.get(i).getPlayListId(), playLists.get(i).getPlayListName(), mCheckStatus));
                        playLists.set(position, new PlayList(playLists.get(i).getPlayListId(), playLists.get(i).getPlayListName(), mCheckStatus));

                    } else if (valCount == 0) {
                        boolean isChecked = playLists.get(i).getCheck().equalsIgnoreCase("true");
                        String mCheckStatus = "true";
                        if (!isChecked) {
                            mCheckStatus = "false";
                        }
                        holder.tvaddMedia.setChecked(isChecked);
                        CepFileActivity.this.playLists.set(position, new PlayList(playLists.get(i).getPlayListId(), playLists.get(i).getPlayListName(), mCheckStatus));
                        playLists.set(position, new PlayList(playLists.get(i).getPlayListId(), playLists.get(i).getPlayListName(), mCheckStatus));
                        Log_D("CepFileActivity ItemsMediaAdapter not checked at position " + i + " valCount  " + valCount + " " + playLists.get(i).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    }
                }
                return rowView;
            }

            class ViewHolder {
                CheckedTextView tvaddMedia;

            }
        }

    }
}
