/*
 * Shows one media library item or CEP file and carries out its actions against the server and the
 * local database. initializeControls reads language and profile data, applies the language as the
 * locale, reads the extras and fills the views through updateViews, which uses isOwned to decide
 * what is shown. Each server call runs on a new thread and posts its raw reply, or null, to a
 * main-looper Handler, which parses Status and updates the views. Downloads are queued in static
 * lists in DownloadConstants and handed to DownloadService by index. Purchases and favourites are
 * saved with InsertUpdateMediaItem and reported to other screens through static flags in
 * N21MobileAppInfo.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen of one media library item (ItemDetail) or CEP file (FileDetail, with Cep set).
 * It shows the item and offers play, download, favourite, add to a playlist and acquire, the way
 * the list screens do. The extras are those the list screens put: InstallationID, cat_title, Cep,
 * MemCep, Download (true while the file is not on the device; for a CEP file, true when it is),
 * DownFilePath, isFavEnabled and, from the playlist screens, JwPlaylist, PlayPosition and
 * isPlaylist, which are handed on to the player.
 */
public class DetailActivity extends Activity implements MLItemDetailsApiListener {

    /**
     * Every log line uses the shared tag N21Mobile, and Log_D and Log_E prefix the message with
     * LOGTAG.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "DetailActivity ";

    /**
     * Both are set at the start of initializeControls; context is the application context, used
     * for the media folder, the download checks and the service intent.
     */
    DatabaseHelper database;
    Context context;

    String languageCode = "";
    String installationId = "";
    /**
     * The profile's country URL, used both for thumbnail URLs and for the web portal link opened
     * for card payment.
     */
    String counUrl = "";
    String memId = "";
    /**
     * The local file path passed to the player, where empty means the file is not on the device.
     * For a media item, updateDownloadViews overwrites it from the downloads table; for a CEP file
     * it stays as the extra gave it.
     */
    String downFilePath = "";

    MediaItem mediaItem;
    CepFiles cepFiles;
    /**
     * download defaults to true, meaning not on the device. updateDownloadViews sets it to false
     * once a stored download is found and never sets it back to true.
     */
    boolean cep = false, memCep = false, download = true;
    /**
     * Never null after initializeControls, because an empty Bundle is used when the intent has no
     * extras, so later reads need no null check.
     */
    Bundle extras;

    TextView textTitle, textItemTitle, textAuthor, textDuration, textCredits, textDesc;
    ImageView imageMedia, imagePlay, imageFlag, imageFavorite, imagePlaylist, imageDownload, imageTick;
    Button buttonAcquire;
    RelativeLayout relayProgress;

    /**
     * A raw list of PlayList objects, rebuilt each time the playlist dialog opens. Each entry's
     * check string, true or false, is the dialog's state and is read back when OK is pressed.
     */
    List checkedPlayLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back to this screen only the download icons are refreshed, because a download
        // queued here may have finished in the meantime.
        updateDownloadViews();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    private void backMethod() {
        // HomeScreen is a shared static flag. When it is set, Back first opens HomeActivity and
        // clears the flag, so later detail screens simply close.
        if (FcmConstants.HomeScreen) {
            startActivity(new Intent(DetailActivity.this, HomeActivity.class));
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    private void initializeControls() {
        database = new DatabaseHelper(getApplicationContext());
        context = getApplicationContext();
        UserData userData = database.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        Profile profile = database.getProfile();
        languageCode = userData.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        memId = profile.getMemId();

        // Changes the default locale and this activity's resources before setContentView, so the
        // layout is inflated with strings in the stored language; this is skipped when no mapped
        // code is returned.
        String newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        if (newLanguageCode != null && !newLanguageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(newLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        setContentView(R.layout.activity_detail);

        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // An InstallationID extra from the opening screen replaces the profile value for every
        // server call made from here.
        if (extras.getString("InstallationID") != null) {
            installationId = extras.getString("InstallationID");
        }
        cep = extras.getBoolean("Cep");
        memCep = extras.getBoolean("MemCep");
        // A missing Download extra means true, so the item counts as not on the device until
        // updateDownloadViews finds a stored copy.
        download = extras.getBoolean("Download", true);
        downFilePath = extras.getString(AppConstants.DownFilePath, "");
        mediaItem = (MediaItem) getIntent().getSerializableExtra("ItemDetail");
        cepFiles = (CepFiles) getIntent().getSerializableExtra("FileDetail");
        // Missing objects are replaced by empty ones so the getters in updateViews need no null
        // checks; cep decides which of the two is actually used.
        if (mediaItem == null) {
            mediaItem = new MediaItem();
        }
        if (cepFiles == null) {
            cepFiles = new CepFiles();
        }
        Log_D("initializeControls bCep " + cep + " bDownload " + download + " mDownFilePath " + downFilePath + " mediaItem " + mediaItem);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(v -> backMethod());

        textTitle = findViewById(R.id.detail_textView_title);
        textItemTitle = findViewById(R.id.detail_textView_itemTitle);
        textAuthor = findViewById(R.id.detail_textView_author);
        textDuration = findViewById(R.id.detail_textView_duration);
        textCredits = findViewById(R.id.detail_textView_credits);
        textDesc = findViewById(R.id.detail_textView_desc);
        imageMedia = findViewById(R.id.detail_imageView_media);
        imagePlay = findViewById(R.id.detail_imageView_play);
        imageFlag = findViewById(R.id.detail_imageView_flag);
        imageFavorite = findViewById(R.id.detail_imageView_favorite);
        imagePlaylist = findViewById(R.id.detail_imageView_playlist);
        imageDownload = findViewById(R.id.detail_imageView_download);
        imageTick = findViewById(R.id.detail_imageView_tick);
        buttonAcquire = findViewById(R.id.detail_button_acquire);
        relayProgress = findViewById(R.id.detail_relay_progress);

        // The toolbar title is the category name from the opening screen, or empty when none was
        // passed.
        textTitle.setText(extras.getString("cat_title", ""));
        updateViews();

        imagePlay.setOnClickListener(v -> checkToPlay());
        buttonAcquire.setOnClickListener(v -> {
            if (isOnline()) {
                purchaseDialog();
            } else {
                DisplayToast(getResources().getString(R.string.check_internet));
            }
        });
        imageFavorite.setOnClickListener(v -> checkMsFavoriteStatus());
        imagePlaylist.setOnClickListener(v -> DialogPlaylist());
        imageDownload.setOnClickListener(v -> downloadClick());
    }

    /**
     * Fills the views from the item: a CEP file shows its own title, speaker and description; a
     * media library item shows its price, or that it is owned or free, and the actions that go
     * with that.
     */
    private void updateViews() {
        // The extension decides the flag icon below. Anything other than .mp4 or .mp3, null
        // included, gets the PDF icon.
        String fileExt = cep ? cepFiles.getFileExt() : mediaItem.getFileExt();
        if (cep) {
            textItemTitle.setText(cepFiles.getFileTitle());
            textAuthor.setText(cepFiles.getBioName());
            textDuration.setText(cepFiles.getFileDuration());
            // CEP files have none of the purchase, favourite, playlist or download actions, so
            // those views are hidden and only play remains.
            updateDescription(cepFiles.getFileDesc());
            textCredits.setVisibility(View.GONE);
            buttonAcquire.setVisibility(View.GONE);
            imageFavorite.setVisibility(View.GONE);
            imagePlaylist.setVisibility(View.GONE);
            imageDownload.setVisibility(View.GONE);
        } else {
            textItemTitle.setText(mediaItem.getItemTitle());
            textAuthor.setText(mediaItem.getBioName());
            textDuration.setText(mediaItem.getDuration());
            getItemDesc();
            boolean owned = isOwned();
            // The order matters here. Credits of "0" are checked first, so an item that is both
            // free and bought shows Free rather than Owned.
            if ("0".equals(mediaItem.getCredits())) {
                textCredits.setText(getResources().getString(R.string.free));
            } else if ("Y".equalsIgnoreCase(mediaItem.getBought())) {
                textCredits.setText(getResources().getString(R.string.ml_owned));
            } else {
                textCredits.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }
            // Acquire is shown only when the item is not owned. The favourite icon needs ownership
            // and also the isFavEnabled extra, which defaults to true.
            buttonAcquire.setVisibility(owned ? View.GONE : View.VISIBLE);
            imageFavorite.setVisibility(owned && extras.getBoolean("isFavEnabled", true) ? View.VISIBLE : View.GONE);
            if ("Y".equalsIgnoreCase(mediaItem.getMsFavorite())) {
                imageFavorite.setImageResource(R.drawable.favorite);
                imageFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
            } else {
                imageFavorite.setImageResource(R.drawable.unfavorite);
                imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }
            imagePlaylist.setVisibility(owned ? View.VISIBLE : View.GONE);
            String thumbUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, mediaItem.getMlImgUrl(), mediaItem.getMediaKey(),
                    fileExt, mediaItem.getLastUpdated());
            // Glide shows the landing placeholder until the thumbnail has loaded, and keeps it if
            // loading fails.
            Glide.with(this).load(thumbUrl).placeholder(R.drawable.ml_landing_thumbnail).into(imageMedia);
            updateDownloadViews();
        }
        if (fileExt != null && fileExt.equalsIgnoreCase(".mp4")) {
            imageFlag.setImageResource(R.drawable.detail_video);
        } else if (fileExt != null && fileExt.equalsIgnoreCase(".mp3")) {
            imageFlag.setImageResource(R.drawable.detail_audio);
        } else {
            imageFlag.setImageResource(R.drawable.detail_pdf);
        }
        // Unowned media items get the locked play icon; CEP files always get the plain one.
        imagePlay.setImageResource(cep || isOwned() ? R.drawable.list_play : R.drawable.list_play_lock);
    }

    /** Free items (credits "0") and bought ones may be played, downloaded and kept in playlists. */
    private boolean isOwned() {
        // Credits are compared as exact strings, so only "0" counts as free; a value such as "0.0"
        // does not.
        return "0".equals(mediaItem.getCredits()) || "Y".equalsIgnoreCase(mediaItem.getBought());
    }

    /**
     * A stored download shows the tick and sets the local path for the player; a queued one shows
     * the download animation.
     */
    private void updateDownloadViews() {
        // For CEP files nothing changes here; their path comes only from the DownFilePath extra.
        if (cep) {
            return;
        }
        Downloads downloads = database.getDownloadsById(mediaItem.getItemId());
        // A non-empty stored path means the file is on the device. The player then gets the media
        // folder, a slash and the stored name joined into one full path.
        if (downloads.getDownloadPath() != null && downloads.getDownloadPath().length() > 0) {
            download = false;
            downFilePath = AppFolders.getMediaFolder(context).toString() + "/" + downloads.getDownloadPath();
            mediaItem.setDownPath(downFilePath);
            imageTick.setVisibility(View.VISIBLE);
            imageDownload.setVisibility(View.GONE);
        } else {
            imageTick.setVisibility(View.GONE);
            imageDownload.setVisibility(isOwned() ? View.VISIBLE : View.GONE);
            // An item that is queued but not yet stored is found by its id in downCepIdList. Its
            // image is cleared so the animated background can be seen.
            if (DownloadConstants.downList != null && DownloadConstants.downCepIdList.indexOf(mediaItem.getItemId()) != -1) {
                imageDownload.setImageResource(android.R.color.transparent);
                imageDownload.setBackgroundResource(R.drawable.download_animation_list);
                ((AnimationDrawable) imageDownload.getBackground()).start();
            } else {
                imageDownload.setImageResource(R.drawable.list_download);
                // Resource 0 removes the background, so an earlier download animation no longer
                // shows behind the plain icon.
                imageDownload.setBackgroundResource(0);
            }
        }
    }

    /** The description comes from the item, else from the database, else from the server. */
    private void getItemDesc() {
        String desc = mediaItem.getItemDesc();
        // The database is consulted only when the item carries no description and has an id to
        // look up.
        if (!CheckValues.checkNull(desc) && mediaItem.getItemId() != null) {
            desc = database.getMediaItemById(mediaItem.getItemId()).getItemDesc();
        }
        // If no description is found and the device is offline, the description view keeps
        // whatever it held before.
        if (CheckValues.checkNull(desc)) {
            updateDescription(desc);
        } else if (isOnline()) {
            callItemDescAPI();
        }
    }

    private void updateDescription(String desc) {
        // The description is HTML; a null value is shown as empty text.
        textDesc.setText(desc == null ? "" : Html.fromHtml(desc));
    }

    private void callItemDescAPI() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A null obj from a failed request, or a reply that is not JSON, ends in the
                    // catch, which only logs; the description is left as it was.
                    JSONObject json = new JSONObject((String) msg.obj);
                    if (json.getString("Status").equalsIgnoreCase("AK01")) {
                        String desc = json.getString("ItemDesc");
                        // The text is also kept on mediaItem, so a later updateViews finds it in
                        // getItemDesc and does not ask the server again.
                        mediaItem.setItemDesc(desc);
                        updateDescription(desc);
                    }
                } catch (Exception e) {
                    Log_E("callItemDescAPI Exception " + e);
                }
            }
        };
        new Thread() {
            public void run() {
                String response = null;
                try {
                    response = new MyHttpSecureConnection(getApplicationContext()).mlItemDesc(ApiConstants.mainLiveURL + ApiConstants.MLItemDesc,
                            installationId, languageCode, mediaItem.getItemId());
                } catch (Exception e) {
                    Log_E("callItemDescAPI Exception " + e);
                }
                handler.sendMessage(handler.obtainMessage(1, response));
            }
        }.start();
    }

    //Play: as the list screens' checkToPlay, checkOnlinePlayer and callPdfPlayer
    private void checkToPlay() {
        if (cep || isOwned()) {
            // Network is needed only when the file is not local: for a CEP file that means an
            // empty downFilePath, for a media item the download flag. An owned item already
            // downloaded therefore plays offline.
            if ((cep ? downFilePath.isEmpty() : download) && !isOnline()) {
                DisplayToast(getResources().getString(R.string.check_internet));
            } else {
                callPdfPlayer();
            }
        } else if (isOnline()) {
            // An item that is not owned opens the acquire dialog instead of the player.
            purchaseDialog();
        } else {
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    private void callPdfPlayer() {
        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", installationId);
        // The player receives the download state as refreshed by updateDownloadViews, not
        // necessarily the value this screen was opened with.
        bundle.putBoolean("Download", download);
        bundle.putBoolean("Cep", cep);
        bundle.putBoolean("MemCep", memCep);
        bundle.putString(AppConstants.DownFilePath, downFilePath);
        String fileExt = cep ? cepFiles.getFileExt() : mediaItem.getFileExt();
        String playId = cep ? cepFiles.getFileKey() : mediaItem.getItemId();
        MediaItem item = mediaItem;
        Intent intent;
        if (fileExt.equalsIgnoreCase(".mp4")) {
            // The result of stopOldVideoPlayer decides the flags. When it returns false,
            // SINGLE_TOP with NEW_TASK lets a player already on top be reused instead of a second
            // one being stacked.
            boolean bStopOldPlayer = N21MobileAppInfo.stopOldVideoPlayer(DetailActivity.this, playId);
            intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
            if (!bStopOldPlayer) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (fileExt.equalsIgnoreCase(".mp3")) {
            N21MobileAppInfo.stopOldAudioPlayer(DetailActivity.this, playId);
            intent = new Intent(getApplicationContext(), JwAudioActivity.class);
            intent.putExtra("Shortcut", false);
        } else if (fileExt.equalsIgnoreCase(".pdf")) {
            intent = new Intent(getApplicationContext(), PdfActivity.class);
            if (cep) {
                // PdfActivity reads the file from ItemDetail and fetches it while it is not on the device
                item = new MediaItem();
                item.setItemId(cepFiles.getCepTitleId());
                item.setItemTitle(cepFiles.getFileTitle());
                item.setMediaUUID(cepFiles.getCepTitleUUID());
                // Replaces the Download flag for the PDF viewer with true exactly when no local
                // path is known for the CEP file.
                bundle.putBoolean("Download", downFilePath.isEmpty());
            }
        } else {
            // Any extension other than .mp4, .mp3 or .pdf returns here without opening anything.
            return;
        }
        intent.putExtra("ItemDetail", item);
        intent.putExtra("FileDetail", cepFiles);
        // Playlist extras are passed on unchanged only when isPlaylist was set; the position
        // defaults to 0.
        if (getIntent().getBooleanExtra("isPlaylist", false)) {
            intent.putExtra("isPlaylist", true);
            intent.putExtra("PlayPosition", getIntent().getIntExtra("PlayPosition", 0));
            intent.putExtra(AppConstants.JwPlaylist, getIntent().getSerializableExtra(AppConstants.JwPlaylist));
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //Favourite: stored on the item as the list screens' updateMsFavorite does
    private void checkMsFavoriteStatus() {
        // Toggles between Y and N; any other stored value, null included, counts as not a
        // favourite and becomes Y.
        String favorite = "Y".equalsIgnoreCase(mediaItem.getMsFavorite()) ? "N" : "Y";
        mediaItem.setMsFavorites(favorite);
        // The whole item row is saved; refreshFavorites is then set so other screens know the
        // favourites have changed.
        long insertRow = database.InsertUpdateMediaItem(mediaItem);
        Log_D("checkMsFavoriteStatus insertRow " + insertRow + " favorite " + favorite);
        N21MobileAppInfo.refreshFavorites = true;
        updateViews();
    }

    //Playlist: the list screens' DialogPlaylist with the playlists of N21MobileAppInfo
    private void DialogPlaylist() {
        // Starts from the playlists N21MobileAppInfo returns and replaces each entry with a copy
        // checked only when the count for this item is exactly 1.
        checkedPlayLists = N21MobileAppInfo.getPlayNameList(getApplicationContext()).getPlayList();
        String itemId = mediaItem.getItemId();
        for (int i = 0; i < checkedPlayLists.size(); i++) {
            PlayList playList = (PlayList) checkedPlayLists.get(i);
            int count = database.getPlayItemCount(new PlayItem(playList.getPlayListId(), DownloadConstants.DownCategory_MediaLib, "", itemId));
            checkedPlayLists.set(i, new PlayList(playList.getPlayListId(), playList.getPlayListName(), count == 1 ? "true" : "false"));
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_playlist, null);
        // The add button is hidden, so only existing playlists can be chosen here.
        view.findViewById(R.id.dialog_playlist_imageView_add).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.dialog_playlist_listView);
        List<String> names = new ArrayList<>();
        for (Object playList : checkedPlayLists) {
            names.add(((PlayList) playList).getPlayListName());
        }
        listView.setAdapter(new android.widget.ArrayAdapter<String>(this, R.layout.row_playlist_check, R.id.row_playlist_checkTextView, names) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((CheckedTextView) row).setChecked(((PlayList) checkedPlayLists.get(position)).getCheck().equalsIgnoreCase("true"));
                return row;
            }
        });
        listView.setOnItemClickListener((parent, row, position, id) -> {
            PlayList playList = (PlayList) checkedPlayLists.get(position);
            boolean check = !playList.getCheck().equalsIgnoreCase("true");
            ((CheckedTextView) row).setChecked(check);
            // A tap changes only the list in memory; nothing is saved until OK is pressed, and
            // Cancel discards it.
            checkedPlayLists.set(position, new PlayList(playList.getPlayListId(), playList.getPlayListName(), check ? "true" : "false"));
        });
        new AlertDialog.Builder(this).setView(view).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    // The time is local and formatted as year-month-day, a T, then hours, minutes
                    // and seconds, with no zone.
                    String dateVal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
                    for (Object item : checkedPlayLists) {
                        PlayList playList = (PlayList) item;
                        if (playList.getCheck().equalsIgnoreCase("true")) {
                            // OK writes every playlist, changed or not: checked ones go through
                            // InsertDeletePlayItem with the current time, and unchecked ones have
                            // the item deleted.
                            database.InsertDeletePlayItem(new PlayItem(playList.getPlayListId(), DownloadConstants.DownCategory_MediaLib, dateVal, itemId));
                        } else {
                            database.DeletePlayItem(new PlayItem(playList.getPlayListId(), DownloadConstants.DownCategory_MediaLib, "", itemId));
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel())
                .create().show();
    }

    //Download: the list screens' downloadClick and downloadItem, queued to DownloadService
    private void downloadClick() {
        if (!isOnline()) {
            DisplayToast(getResources().getString(R.string.check_internet));
        } else if (DownloadConstants.downList != null && DownloadConstants.downCepIdList.indexOf(mediaItem.getItemId()) != -1) {
            DisplayToast(getResources().getString(R.string.file_download_progress));
        } else if (!N21MobileAppInfo.getCurrentDownloads(context)) {
            int downLimitVal = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE).getInt("Download_Limit", 3);
            DisplayToast(N21MobileAppInfo.replaceDownloadLimit5(getResources().getString(R.string.download_limit_exceeds), downLimitVal));
        } else {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.Download))
                    .setMessage(getResources().getString(R.string.download_confirm))
                    .setPositiveButton(getResources().getString(R.string.Download), (dialog, which) -> {
                        relayProgress.setVisibility(View.VISIBLE);
                        // The PDF branch is chosen from the media item's extension, since the
                        // download icon is hidden for CEP files.
                        downloadItem(mediaItem.getFileExt().equalsIgnoreCase(".pdf"));
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel())
                    .create().show();
        }
    }

    /**
     * A PDF is fetched by the service through the portal with a fresh sign ("PdfURL"); other files
     * through a signed URL.
     */
    private void downloadItem(final boolean pdf) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                relayProgress.setVisibility(View.INVISIBLE);
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    String status = json.getString("Status");
                    // Each path accepts only its own success status, AE01 for a PDF and AD01 for a
                    // signed URL; any other status shows the generic error with that code.
                    if (pdf && status.equalsIgnoreCase("AE01")) {
                        // The new sign is saved to the database before queuing, because the queued
                        // entry carries only the literal PdfURL in place of a URL.
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, json.getString("MobAppSigID")));
                        startDownload("PdfURL");
                    } else if (!pdf && status.equalsIgnoreCase("AD01")) {
                        startDownload(json.getString("FileUrl"));
                    } else {
                        DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status));
                    }
                } catch (Exception e) {
                    // A null or malformed reply lands here and is shown to the member as a
                    // timeout.
                    Log_E("downloadItem Exception " + e);
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                }
            }
        };
        new Thread() {
            public void run() {
                String result = null;
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    if (pdf) {
                        result = connection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } else {
                        result = connection.getSignedUrl(ApiConstants.mainLiveURL + ApiConstants.SignedUrl, installationId, mediaItem.getMediaUUID(),
                                "ML", mediaItem.getFileExt(), "D", N21MobileAppInfo.getDownloadQuality(getApplicationContext()));
                    }
                } catch (Exception e) {
                    Log_E("downloadItem Exception " + e);
                }
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }.start();
    }

    private void startDownload(String fileUrl) {
        String itemId = mediaItem.getItemId();
        // Each queue entry is a map of strings: Progress, Position and Notification start at "0"
        // and Status at "false".
        HashMap<String, String> download = new HashMap<>();
        download.put("FileID", itemId);
        download.put("MediaKey", mediaItem.getMediaKey());
        download.put("Category", DownloadConstants.DownCategory_MediaLib);
        download.put("FileUrl", fileUrl);
        download.put("Title", mediaItem.getItemTitle());
        download.put("Progress", "0");
        download.put("Position", "0");
        download.put("Notification", "0");
        download.put("Status", "false");
        // The three static lists are created together on first use and appended together below, so
        // one index points to matching entries in downList, downCepIdList and downTrueList.
        if (DownloadConstants.downList == null) {
            DownloadConstants.downList = new ArrayList<>();
            DownloadConstants.downCepIdList = new ArrayList<>();
            DownloadConstants.downTrueList = new ArrayList<>();
        }
        DownloadConstants.downList.add(download);
        DownloadConstants.downCepIdList.add(itemId);
        DownloadConstants.downTrueList.add(false);
        // downComplete is set back to 0 each time an entry is queued from here.
        DownloadConstants.downComplete = 0;

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
        // The service gets the index of the entry just added, for example 2 when two entries were
        // already in the queue.
        intent.putExtra("downList_position", DownloadConstants.downList.size() - 1);
        // From Android O onward a service started from the background must be started through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        DisplayToast(getResources().getString(R.string.download_notification));
        // The icons are refreshed straight away so the download animation shows for the id that
        // was just queued.
        updateDownloadViews();
    }

    //Acquire: the list screens' purchaseDialog and purchaseItem; the server decides
    private void purchaseDialog() {
        String message = getResources().getString(R.string.acquire_confirm);
        // MlLicType is read as a number of days. For "1" the one-day text is used, for "7" the
        // {{30}} placeholder becomes 7, and when it is missing the plain confirmation stays.
        int days = CheckValues.checkNull(mediaItem.getMlLicType()) ? Integer.parseInt(mediaItem.getMlLicType()) : 0;
        if (days == 1) {
            message = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", mediaItem.getMlLicType());
        } else if (days > 1) {
            message = getResources().getString(R.string.ml_license_alert).replace("{{30}}", mediaItem.getMlLicType());
        }
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.acquire)).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.acquire), (dialog, which) -> {
                    relayProgress.setVisibility(View.VISIBLE);
                    // Payment mode CC goes to the web portal; every other mode is bought with
                    // credits through MLPurchase.
                    if ("CC".equalsIgnoreCase(mediaItem.getMlPaymentMode())) {
                        getSSOSignMlPurchase();
                    } else {
                        purchaseItem();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel())
                .create().show();
    }

    private void purchaseItem() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                relayProgress.setVisibility(View.INVISIBLE);
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    String status = json.getString("Status");
                    Log_D("purchaseItem status " + status);
                    if (status.equalsIgnoreCase("AL01")) {
                        // On AL01 the item is marked bought with the local time and given the
                        // server's expiry date, which is empty when absent, then saved before the
                        // credit balance is updated.
                        mediaItem.setBought("Y");
                        mediaItem.setBoughtDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime()));
                        mediaItem.setMlExpiryDate(json.optString("MLExpiryDate"));
                        database.InsertUpdateMediaItem(mediaItem);
                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), json.getString("CreditsBalance"));
                        N21MobileAppInfo.refreshMediaItem = true;
                        // When AcquireStatus is Licensed the licence-specific success text is
                        // shown; otherwise the plain one.
                        DisplayToast(getResources().getString("Licensed".equalsIgnoreCase(json.optString("AcquireStatus"))
                                ? R.string.acquire_success_licensed : R.string.acquire_success));
                        updateViews();
                    } else if (status.equalsIgnoreCase("AL04")) {
                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                    } else if (status.equalsIgnoreCase("AL06")) {
                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                    } else if (status.equalsIgnoreCase("AL08")) {
                        DisplayToast(getResources().getString(R.string.media_already_purchased));
                        // For AL08 the server reports the item as already owned, so its details
                        // are fetched again; onMLItemDetailsResponse then reloads the row from the
                        // database.
                        new MLItemDetailsApi(DetailActivity.this, installationId, languageCode, mediaItem.getItemId()).execute("");
                    } else if (status.equalsIgnoreCase("AL09")) {
                        DisplayToast(getResources().getString(R.string.credits_mismatch));
                        // For AL09 the server's ItemCredits replaces the local price and is saved,
                        // so a second attempt sends that amount.
                        mediaItem.setCredits(json.getString("ItemCredits"));
                        database.InsertUpdateMediaItem(mediaItem);
                        updateViews();
                    } else if (status.equalsIgnoreCase("AL10")) {
                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                    } else {
                        DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status));
                    }
                } catch (Exception e) {
                    Log_E("purchaseItem Exception " + e);
                    // A null or malformed reply lands here, and the spinner is already hidden
                    // above.
                    DisplayToast(getResources().getString(R.string.some_error_occurred));
                }
            }
        };
        new Thread() {
            public void run() {
                String result = null;
                try {
                    result = new MyHttpSecureConnection(getApplicationContext()).mlPurchase(ApiConstants.mainLiveURL + ApiConstants.MLPurchase,
                            installationId, mediaItem.getMediaUUID(), mediaItem.getCredits());
                } catch (Exception e) {
                    Log_E("purchaseItem Exception " + e);
                }
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }.start();
    }

    /** Payment mode "CC" is paid on the web portal, opened with a fresh sign. */
    private void getSSOSignMlPurchase() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                relayProgress.setVisibility(View.INVISIBLE);
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    String status = json.getString("Status");
                    if (status.equalsIgnoreCase("AE01")) {
                        String sigId = json.getString("MobAppSigID");
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, sigId));
                        // The portal link is web_link1, the country URL and web_link2 with the new
                        // sign, followed by the product code and the media UUID as parameters.
                        String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + sigId + "&"
                                + ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status));
                    }
                } catch (Exception e) {
                    Log_E("getSSOSignMlPurchase Exception " + e);
                }
            }
        };
        new Thread() {
            public void run() {
                String result = null;
                try {
                    result = new MyHttpSecureConnection(getApplicationContext()).getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSignMlPurchase Exception " + e);
                }
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }.start();
    }

    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        Log_D("onMLItemDetailsResponse mStatus " + mStatus);
        // The passed response and status are not used; the row is reloaded by id, and when the
        // returned item has no id the screen stays unchanged.
        MediaItem stored = database.getMediaItemById(mediaItem.getItemId());
        if (stored.getItemId() != null) {
            mediaItem = stored;
            // refreshMediaItem tells the list screens that a stored item has changed.
            N21MobileAppInfo.refreshMediaItem = true;
            updateViews();
        }
    }

    public void DisplayToast(String message) {
        // Uses the application context, so the toast still shows while this activity is closing.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as online, so a request can still fail and
        // reach a handler's catch.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }

    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }
}
