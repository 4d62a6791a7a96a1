/*
 * Turns the extras of an incoming intent into a JW Player configuration and hands it to a bound
 * JwVideoService. loadIntent decides between showing the running player and starting a new one. A
 * new one either plays a local path at once or first waits for bulkSignedApiResponse to return a
 * signed address. startPlayer needs both the bound service and the prepared configuration, so
 * whichever of the two arrives last actually starts playback. The playback position is read back
 * on start through DatabaseHelper and written on pause through N21MobileAppInfo, keyed by
 * playbackId and playbackCategory.
 */
package com.weltaren.player;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.BulkSignedApi;
import com.weltaren.apimethods.listeners.BulkSignedApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video player screen: plays the item that a list screen hands over (a downloaded file, or a
 * streamed one through its signed address) in JwVideoService, which this screen binds to. Opened
 * with "Shortcut" true, or for the item already playing, it shows the running player.
 */
public class JWPlayerVideoActivity extends AppCompatActivity implements BulkSignedApiListener {
    private static final String TAG = "N21Mobile";
    private static final String LOG_TAG = "JWPlayerVideoActivity ";

    /** True while this screen is bound to JwVideoService; the service clears it when it stops. */
    public static boolean serviceBound = false;

    /**
     * Set only while bound; startPlayer does nothing while it is null.
     */
    JwVideoService videoService;
    JWPlayerView jwPlayerView;
    ProgressBar progressBar;
    /**
     * Set by preparePlayer and cleared by startPlayer once handed to the service, so a
     * configuration starts at most once.
     */
    PlayerConfig pendingConfig;
    MediaItem mediaItem;
    CepFiles cepFile;
    /**
     * isLive is true for live streams, tickets and live-stream promos; it picks the "LS" item type
     * and turns off resuming and saving the position.
     */
    boolean isCep, isMemCep, isStreaming, isLive;
    String trackName = "", filePath = "", installationId = "";
    /**
     * Holds the result of bindService, so onDestroy unbinds only after a successful bind.
     */
    boolean bindRequested = false;

    public void Log_D(String s) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + s);
    }

    public void Log_E(String s) {
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + s);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log_D("onServiceConnected " + binder);
            if (binder instanceof JwVideoService.ServiceBinder) {
                videoService = ((JwVideoService.ServiceBinder) binder).getService();
                serviceBound = true;
                // If the configuration is ready (a local file, or a signed address already
                // returned), this starts it; otherwise startPlayer returns and the stream response
                // starts it later.
                startPlayer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            videoService = null;
        }
    };

    /**
     * Lets other parts of the app close this screen through a local broadcast of the close action.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_D("closeReceiver " + intent.getAction());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jwplayer_video);
        jwPlayerView = findViewById(R.id.jw_video_playerView);
        progressBar = findViewById(R.id.jw_video_progressBar);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(PlayerConstants.ACTION.JWPLAYER_ACTION_CLOSE_VIDEO_ACTIVITY));
        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // No extras at all count as a shortcut, which also keeps the bundle reads below from
        // running on a null bundle.
        boolean shortcut = bundle == null || bundle.getBoolean("Shortcut", false);
        mediaItem = (MediaItem) intent.getSerializableExtra("ItemDetail");
        cepFile = (CepFiles) intent.getSerializableExtra("FileDetail");
        // Empty objects replace missing extras, so playerId and the title lookup below can call
        // their getters.
        if (mediaItem == null) mediaItem = new MediaItem();
        if (cepFile == null) cepFile = new CepFiles();
        isCep = bundle != null && bundle.getBoolean("Cep", false);
        isLive = intent.getBooleanExtra("isLiveStream", false) || intent.getBooleanExtra("isTicket", false)
                || intent.getBooleanExtra("isLsPromo", false);
        String id = playerId();
        if (!shortcut && JwVideoService.jwPlayer != null && id.equalsIgnoreCase(PlayerConstants.OldCepFileID_or_ItemId)) {
            // the same item is still playing (see N21MobileAppInfo.stopOldVideoPlayer)
            shortcut = true;
        }
        // A shortcut starts and binds nothing; with no player running there is nothing to show, so
        // the screen closes.
        if (shortcut) {
            progressBar.setVisibility(View.GONE);
            if (JwVideoService.jwPlayer == null) {
                finish();
            }
            return;
        }

        installationId = bundle.getString("InstallationID");
        isMemCep = bundle.getBoolean("MemCep", false);
        filePath = bundle.getString(AppConstants.DownFilePath, "");
        // CEP callers give "Download" either sense (on the device, or to stream): a CEP file streams without a local path
        isStreaming = isCep ? filePath.isEmpty() : bundle.getBoolean("Download", false);
        trackName = isCep ? cepFile.getFileTitle() : mediaItem.getItemTitle();
        if (trackName == null) trackName = "";
        // Recorded before playback starts, so a later open of the same id is treated as a shortcut
        // while the player exists.
        PlayerConstants.OldCepFileID_or_ItemId = id;

        Intent startIntent = new Intent(this, JwVideoService.class);
        startIntent.setAction(PlayerConstants.ACTION.STARTFOREGROUND_ACTION);
        // From Android 8.0, a service meant to run in the foreground is started with
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

        if (isStreaming) {
            progressBar.setVisibility(View.VISIBLE);
            try {
                JSONObject item = new JSONObject();
                item.put(AppConstants.Bulk_Signed_Url_MediaUUID, isCep ? cepFile.getCepTitleUUID() : mediaItem.getMediaUUID());
                // CEP takes precedence: a CEP file that is also marked live is still sent as "CP".
                item.put(AppConstants.Bulk_Signed_Url_ItemType, isCep ? "CP" : isLive ? "LS" : AppConstants.MediaType_ML);
                JSONObject input = new JSONObject();
                input.put(AppConstants.Bulk_Signed_Url_InstallationId, installationId);
                input.put(AppConstants.Bulk_Signed_Url_ItemDetails, new JSONArray().put(item));
                new BulkSignedApi(this, input).execute("");
            } catch (Exception e) {
                Log_E("loadIntent Exception " + e);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // Both calls run now, but startPlayer only has effect if the service is already bound;
            // otherwise onServiceConnected starts it.
            preparePlayer();
            startPlayer();
        }
        // BIND_AUTO_CREATE creates the service if the start above has not yet done so; binding
        // happens in both the local and the streamed case.
        bindRequested = bindService(new Intent(this, JwVideoService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /** The id that N21MobileAppInfo.stopOldVideoPlayer compares: CEP title, item, or streamed file id. */
    private String playerId() {
        String id = isCep ? cepFile.getCepTitleId() : mediaItem.getItemId() != null ? mediaItem.getItemId() : mediaItem.getMediaUUID();
        return id == null ? "" : id;
    }

    @Override
    public void bulkSignedApiResponse(String mResponse, String mStatus) {
        Log_D("bulkSignedApiResponse mStatus " + mStatus);
        // A response that arrives after the screen began closing is dropped.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        String url = "";
        try {
            if (mStatus.equalsIgnoreCase("BI01")) {
                // Only the first returned item is read, since the request carried exactly one.
                url = new JSONObject(mResponse).getJSONArray("Items").getJSONObject(0).getString("FileUrl");
            }
        } catch (Exception e) {
            Log_E("bulkSignedApiResponse Exception " + e);
        }
        if (url.isEmpty()) {
            // An empty status means no answer and gives the timeout text. "BI01" without an
            // address gives file not found. Any other status, e.g. "X42", is put into the
            // unexpected-error text in place of {{XXXX}}.
            String message = mStatus.isEmpty() ? getResources().getString(R.string.internet_timeout)
                    : mStatus.equalsIgnoreCase("BI01") ? getResources().getString(R.string.file_not_found)
                    : getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // The foreground service started in loadIntent is told to stop before the screen
            // closes.
            startService(new Intent(this, JwVideoService.class).setAction(PlayerConstants.ACTION.STOPFOREGROUND_ACTION));
            finish();
            return;
        }
        filePath = url;
        preparePlayer();
        startPlayer();
    }

    private void preparePlayer() {
        List<PlaylistItem> items = new ArrayList<>();
        items.add(new PlaylistItem.Builder().file(filePath).title(trackName).build());
        // A single-item playlist; autostart makes it play as soon as the service sets it up.
        pendingConfig = new PlayerConfig.Builder().playlist(items).autostart(true).build();
    }

    /** Hands the player to the service once it is bound and the file is known, resuming a saved position. */
    private void startPlayer() {
        if (videoService == null || pendingConfig == null) {
            return;
        }
        PlayerConfig config = pendingConfig;
        // Cleared before use, so a second call with the same configuration does nothing.
        pendingConfig = null;
        videoService.initializePlayer(jwPlayerView, trackName, config);
        videoService.setPlayer(config);
        if (!isLive && N21MobileAppInfo.getResumePlayback(getApplicationContext())) {
            String saved = new DatabaseHelper(getApplicationContext()).getPlaybackById(playbackId(), playbackCategory());
            try {
                // Example: a saved "42.5" seeks to 42.5 s; "0", an empty value or null leaves
                // playback at the start, and text that is not a number is only logged.
                if (saved != null && !saved.isEmpty() && Double.parseDouble(saved) > 0) {
                    JwVideoService.jwPlayer.seek(Double.parseDouble(saved));
                }
            } catch (NumberFormatException e) {
                Log_E("startPlayer NumberFormatException " + e);
            }
        }
    }

    private String playbackId() {
        // A CEP item joins its title id and sub id with "#~#", e.g. "T1" and "S2" give "T1#~#S2";
        // a media item uses its item id, which may be null.
        return isCep ? cepFile.getCepTitleId() + "#~#" + cepFile.getMemOrCepSubId() : mediaItem.getItemId();
    }

    private String playbackCategory() {
        return isCep ? (isMemCep ? DownloadConstants.DownCategory_MEMCEP : DownloadConstants.DownCategory_CEP)
                : DownloadConstants.DownCategory_MediaLib;
    }

    /** Keeps the position of a video left before its end (from 15 s on), as the audio player does. */
    private void savePlayback() {
        if (isLive || JwVideoService.jwPlayer == null || playbackId() == null) {
            return;
        }
        double position = JwVideoService.jwPlayer.getPosition();
        double duration = JwVideoService.jwPlayer.getDuration();
        // Example: stopped at 100 s of 600 s, keep is true and 95 s is passed; at 10 s, or within
        // the last second, keep is false.
        boolean keep = position >= 15 && position + 1 < duration;
        N21MobileAppInfo.insertDeletePlaybackVideo(getApplicationContext(), position - 5, playbackId(), playbackCategory(), keep);
    }

    /** Leaving a playing video keeps it in picture-in-picture where the device and the user allow it. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (JwVideoService.jwPlayer != null && N21MobileAppInfo.isPipFeatureAvailable(this)
                && N21MobileAppInfo.hasPipPermissionEnabled(this)) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, which also covers entering picture-in-picture and leaving the
        // screen.
        savePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding does not stop the service, which was also started with startService.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        if (bindRequested) {
            unbindService(serviceConnection);
            bindRequested = false;
        }
    }
}
