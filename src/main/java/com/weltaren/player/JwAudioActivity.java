/*
 * Sets up audio playback of one item or a playlist from an intent, fetches signed addresses for
 * the entries that stream, and hands a JW Player configuration to a bound JwAudioService. The
 * public static fields carry the current entry and mode, so the service and later openings of this
 * screen read the same state; getPlayListData refreshes them from arrJwPlaylist at mPlaylistPos.
 * startPlayer needs both a bound service and a prepared configuration, so whichever of the binding
 * callback and the stream response comes last starts playback. After that the screen sends actions
 * to the service, follows its next and previous broadcasts, and redraws itself every half second
 * while visible.
 */
package com.weltaren.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.BulkSignedApi;
import com.weltaren.apimethods.listeners.BulkSignedApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio player screen. The item or playlist that a list screen hands over plays in
 * JwAudioService, which keeps playing when this screen is left; the static fields below are the
 * player state that the service reads and moves on. Opened with "Shortcut" true, the screen only
 * shows the item that is already playing.
 */
public class JwAudioActivity extends AppCompatActivity implements BulkSignedApiListener {
    private static final String TAG = "N21Mobile";
    private static final String LOG_TAG = "JwAudioActivity ";

    /**
     * Replaced, not cleared, on each new load; in single-item mode it is empty, so previous and
     * next stay disabled.
     */
    public static List<JwPlaylist> arrJwPlaylist = new ArrayList<>();
    /**
     * Index of the current entry; kept inside the list by loadIntent's clamp and by the bounds
     * checks in playNextFile and playPrevFile.
     */
    public static int mPlaylistPos = 0;
    /**
     * Copied from an entry's download flag; true means the entry needs a signed address before it
     * can play.
     */
    public static boolean isStreaming = false;
    public static boolean isCep = false;
    public static boolean isMemoryCep = false;
    public static CepFiles cepItem = new CepFiles();
    public static MediaItem mediaLibItem = new MediaItem();
    public static String mFileName = "";
    /** True while this screen is not visible; the service then moves the playlist on itself. */
    public static boolean playerInBackground = false;
    /**
     * Set true when a non-forced next arrives at the last entry, and reset whenever an entry is
     * loaded or moved to.
     */
    public static boolean bOnCompleted = false;
    public static boolean isPlaylistMode = false;
    /**
     * Comes from the entry's own item id in playlist mode, otherwise from the CEP title id or the
     * media item id.
     */
    public static String itemIdOrRandomId = "";
    /** The file the current item plays from: its download path or its signed address. */
    public static String filePath = "";
    public static boolean playlistCompleted = false;
    public static String trackId = "";

    JwAudioService audioService;
    boolean serviceBound = false;
    /**
     * The result of the last bindService call; onDestroy unbinds only when it is true.
     */
    boolean bindRequested = false;
    /**
     * Built by preparePlayer and consumed once by startPlayer.
     */
    PlayerConfig pendingConfig;
    String installationId = "";

    JWPlayerView jwPlayerView;
    TextView titleTextView, positionTextView, durationTextView;
    ImageView playPauseImageView;
    Button prevButton, nextButton;
    SeekBar seekBar;
    final Handler handler = new Handler(Looper.getMainLooper());

    public void Log_D(String s) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + s);
    }

    public void Log_E(String s) {
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + s);
    }

    /** Takes the state of the playlist item at mPlaylistPos; a position outside the list changes nothing. */
    public static void getPlayListData() {
        // Guards every caller: in single-item mode, for example, the list is empty, so the call
        // returns and the fields set by loadIntent stay as they are.
        if (arrJwPlaylist == null || mPlaylistPos < 0 || mPlaylistPos >= arrJwPlaylist.size()) {
            return;
        }
        JwPlaylist item = arrJwPlaylist.get(mPlaylistPos);
        // The entry's download flag becomes isStreaming, the same sense that "Download" has in
        // single-item mode.
        isStreaming = item.getDownload();
        isCep = item.getCep();
        isMemoryCep = item.getMemCep();
        cepItem = item.getCepFiles() != null ? item.getCepFiles() : new CepFiles();
        mediaLibItem = item.getMediaItem() != null ? item.getMediaItem() : new MediaItem();
        mFileName = item.getTitle();
        itemIdOrRandomId = item.getItemId();
        filePath = item.getFilePath();
        // Also updates the ids that the same-item check in loadIntent compares against.
        PlayerConstants.OldCepFileID_or_ItemId = isCep ? cepItem.getCepTitleId() : mediaLibItem.getItemId();
        PlayerConstants.OldSongPath = filePath;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log_D("onServiceConnected " + binder);
            if (binder instanceof JwAudioService.ServiceBinder) {
                audioService = ((JwAudioService.ServiceBinder) binder).getService();
                serviceBound = true;
                // Either this or the stream response comes last; startPlayer returns until both
                // are in place.
                startPlayer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            audioService = null;
        }
    };

    /** The service asks this screen to switch files while it is visible (JwAudioService.BROADCAST_ACTION). */
    private final BroadcastReceiver fileSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or unknown action type does nothing.
            String actionType = intent.getStringExtra(PlayerConstants.ACTION.JWPLAYER_ACTION_TYPE);
            Log_D("fileSwitchReceiver actionType " + actionType);
            if (PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_NEXT_FILE.equals(actionType)) {
                // A missing isForced extra counts as forced, so the player is moved as well.
                playNextFile(intent.getBooleanExtra("isForced", true));
            } else if (PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_PREV_FILE.equals(actionType)) {
                playPrevFile();
            }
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

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateViews();
            // Reposts itself every 500 ms; onStart begins the loop, and onStop and onDestroy
            // remove it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jw_audio);

        jwPlayerView = findViewById(R.id.jw_audio_playerView);
        titleTextView = findViewById(R.id.jw_audio_textView_title);
        positionTextView = findViewById(R.id.jw_audio_textView_position);
        durationTextView = findViewById(R.id.jw_audio_textView_duration);
        playPauseImageView = findViewById(R.id.jw_audio_imageView_play_pause);
        prevButton = findViewById(R.id.jw_audio_button_prev);
        nextButton = findViewById(R.id.jw_audio_button_next);
        seekBar = findViewById(R.id.jw_audio_seekBar);

        // The controls only send actions to the service through startService; this screen does not
        // change the player for them directly.
        playPauseImageView.setOnClickListener(v -> sendToService(PlayerConstants.ACTION.PLAY_PAUSE_ACTION));
        prevButton.setOnClickListener(v -> sendToService(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_PREV_FILE));
        nextButton.setOnClickListener(v -> sendToService(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_NEXT_FILE));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The seek bar's range is the duration in whole seconds (see
                // updateViews), so progress is a position in seconds.
                if (fromUser && JwAudioService.jwPlayer != null) {
                    JwAudioService.jwPlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        IntentFilter filter = new IntentFilter(JwAudioService.BROADCAST_ACTION);
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fileSwitchReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fileSwitchReceiver, filter);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(PlayerConstants.ACTION.JWPLAYER_ACTION_CLOSE_AUDIO_ACTIVITY));

        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntent(intent);
    }

    /**
     * A new item (not "Shortcut") is set up from the extras that the list screens put; one that
     * the service already plays is only shown.
     */
    private void loadIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // No extras at all count as a shortcut, which keeps the bundle reads below from running on
        // null.
        boolean shortcut = bundle == null || bundle.getBoolean("Shortcut", false);
        MediaItem item = (MediaItem) intent.getSerializableExtra("ItemDetail");
        CepFiles file = (CepFiles) intent.getSerializableExtra("FileDetail");
        boolean cep = bundle != null && bundle.getBoolean("Cep", false);
        // Null when the matching extra is missing, and a null id never triggers the same-item
        // check.
        String newId = cep ? (file != null ? file.getCepTitleId() : null) : (item != null ? item.getItemId() : null);
        if (!shortcut && JwAudioService.jwPlayer != null && newId != null
                && newId.equalsIgnoreCase(PlayerConstants.OldCepFileID_or_ItemId)) {
            // the same item is still playing (see N21MobileAppInfo.stopOldAudioPlayer)
            shortcut = true;
        }

        if (shortcut) {
            if (JwAudioService.jwPlayer == null) {
                Log_E("loadIntent Shortcut with no player, closing");
                finish();
                return;
            }
            // Flags 0 binds without creating the service, so a stopped service is not brought back
            // just to be shown.
            bindRequested = bindService(new Intent(this, JwAudioService.class), serviceConnection, 0);
            updateViews();
            return;
        }

        installationId = bundle.getString("InstallationID");
        // With no id in the intent, the one in the stored profile is used.
        if (installationId == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
            installationId = databaseHelper.getProfile().getInstallationId();
        }
        trackId = installationId;
        // A new load starts fresh: neither the item nor the playlist counts as completed.
        bOnCompleted = false;
        playlistCompleted = false;

        @SuppressWarnings("unchecked")
        List<JwPlaylist> playlist = (List<JwPlaylist>) intent.getSerializableExtra(AppConstants.JwPlaylist);
        // Playlist mode needs both the "isPlaylist" flag and a non-empty list; otherwise the
        // single-item extras are used.
        isPlaylistMode = intent.getBooleanExtra("isPlaylist", false) && playlist != null && !playlist.isEmpty();
        if (isPlaylistMode) {
            arrJwPlaylist = new ArrayList<>(playlist);
            // Clamped into the list: with 3 entries, a requested position of 7 gives 2 and -1
            // gives 0.
            mPlaylistPos = Math.max(0, Math.min(intent.getIntExtra("PlayPosition", 0), arrJwPlaylist.size() - 1));
            getPlayListData();
        } else {
            arrJwPlaylist = new ArrayList<>();
            mPlaylistPos = 0;
            isStreaming = bundle.getBoolean("Download", false);
            isCep = cep;
            isMemoryCep = bundle.getBoolean("MemCep", false);
            cepItem = file != null ? file : new CepFiles();
            mediaLibItem = item != null ? item : new MediaItem();
            mFileName = isCep ? cepItem.getFileTitle() : mediaLibItem.getItemTitle();
            itemIdOrRandomId = isCep ? cepItem.getCepTitleId() : mediaLibItem.getItemId();
            filePath = bundle.getString(AppConstants.DownFilePath, "");
            // A missing id is stored as an empty string.
            PlayerConstants.OldCepFileID_or_ItemId = newId == null ? "" : newId;
            PlayerConstants.OldSongPath = filePath;
        }

        // The service takes its notification from the start command before the player plays.
        Intent startIntent = new Intent(this, JwAudioService.class);
        startIntent.setAction(PlayerConstants.ACTION.STARTFOREGROUND_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

        JSONArray streamed = new JSONArray();
        try {
            if (isPlaylistMode) {
                for (JwPlaylist entry : arrJwPlaylist) {
                    // Only entries that stream are sent; local entries keep their file paths.
                    if (entry.getDownload()) {
                        streamed.put(bulkItem(entry.getCep(), entry.getMediaItem(), entry.getCepFiles()));
                    }
                }
            } else if (isStreaming) {
                streamed.put(bulkItem(isCep, mediaLibItem, cepItem));
            }
        } catch (Exception e) {
            Log_E("loadIntent Exception " + e);
        }

        // With nothing to sign, the player is prepared at once; startPlayer then has effect only
        // if the service is already bound.
        if (streamed.length() > 0) {
            try {
                JSONObject input = new JSONObject();
                input.put(AppConstants.Bulk_Signed_Url_InstallationId, installationId);
                // The language code goes with the request; a failed lookup sends an empty code.
                input.put(AppConstants.Bulk_Signed_Url_LangCode, languageCode());
                input.put(AppConstants.Bulk_Signed_Url_ItemDetails, streamed);
                new BulkSignedApi(this, input).execute("");
            } catch (Exception e) {
                Log_E("loadIntent BulkSignedApi Exception " + e);
            }
        } else {
            preparePlayer();
            startPlayer();
        }
        // Bound in both cases; BIND_AUTO_CREATE creates the service if the start command above has
        // not.
        bindRequested = bindService(new Intent(this, JwAudioService.class), serviceConnection, BIND_AUTO_CREATE);
        updateViews();
    }

    private JSONObject bulkItem(boolean cep, MediaItem item, CepFiles file) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put(AppConstants.Bulk_Signed_Url_MediaUUID, cep ? file.getCepTitleUUID() : item.getMediaUUID());
        // Audio items are sent only as CEP ("CP") or as the media library type.
        obj.put(AppConstants.Bulk_Signed_Url_ItemType, cep ? "CP" : AppConstants.MediaType_ML);
        return obj;
    }

    private String languageCode() {
        try {
            return new DatabaseHelper(getApplicationContext()).getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE).getValue();
        } catch (Exception e) {
            // Any failure, such as missing user data, gives an empty code.
            return "";
        }
    }

    /** Puts the signed addresses of the streamed items in place, then plays; with none, the screen closes. */
    @Override
    public void bulkSignedApiResponse(String mResponse, String mStatus) {
        Log_D("bulkSignedApiResponse mStatus " + mStatus);
        // A response that arrives after the screen began closing is dropped.
        if (isFinishing()) {
            return;
        }
        boolean signed = false;
        try {
            // Any status other than "BI01" gives an empty list, so nothing is signed and the error
            // path below runs.
            JSONArray items = mStatus.equalsIgnoreCase("BI01") ? new JSONObject(mResponse).getJSONArray("Items") : new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                String uuid = obj.getString(AppConstants.Bulk_Signed_Url_MediaUUID);
                String url = obj.getString("FileUrl");
                // An item without an address is skipped; one item with an address is enough to
                // play.
                if (url.isEmpty()) {
                    continue;
                }
                signed = true;
                if (isPlaylistMode) {
                    for (JwPlaylist entry : arrJwPlaylist) {
                        String entryUuid = entry.getCep() ? entry.getCepFiles().getCepTitleUUID() : entry.getMediaItem().getMediaUUID();
                        // Every streamed entry with the returned UUID gets the address, so entries
                        // sharing a UUID all receive it; unmatched entries keep the path they had.
                        if (entry.getDownload() && uuid.equals(entryUuid)) {
                            entry.setFilePath(url);
                        }
                    }
                } else {
                    // In single-item mode the request held one item, so its address becomes the
                    // file.
                    filePath = url;
                }
            }
        } catch (Exception e) {
            Log_E("bulkSignedApiResponse Exception " + e);
        }
        if (!signed) {
            // An empty status gives the timeout text, and "BI01" with no usable address gives file
            // not found. Other statuses go into the error text in place of {{XXXX}}.
            String message = mStatus.isEmpty() ? getResources().getString(R.string.internet_timeout)
                    : mStatus.equalsIgnoreCase("BI01") ? getResources().getString(R.string.file_not_found)
                    : getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // Stops the foreground service started in loadIntent before closing.
            stopService();
            finish();
            return;
        }
        // Refreshes filePath and the other fields from the current entry now that it may have a
        // signed address. In single-item mode the list is empty, so filePath keeps the address set
        // above.
        getPlayListData();
        preparePlayer();
        startPlayer();
    }

    /** Builds the player's playlist, one item for each entry of arrJwPlaylist (or the single item). */
    private void preparePlayer() {
        List<PlaylistItem> items = new ArrayList<>();
        if (isPlaylistMode) {
            for (JwPlaylist entry : arrJwPlaylist) {
                // An entry whose address was not returned keeps whatever path it had.
                items.add(new PlaylistItem.Builder().file(entry.getFilePath()).title(entry.getTitle()).build());
            }
        } else {
            items.add(new PlaylistItem.Builder().file(filePath).title(mFileName).build());
        }
        // The service reloads the playlist from here when it moves on in the background.
        SharedPreferences.Editor editor = getSharedPreferences(AppConstants.MY_PREFERENCES, MODE_PRIVATE).edit();
        editor.putString(AppConstants.ARRAY_LIST_JW_PLAYLIST, new Gson().toJson(arrJwPlaylist));
        // commit writes synchronously, so the stored list is in place before the player is handed
        // over.
        editor.commit();
        // playlistIndex opens the player at the current entry; for example, position 2 plays the
        // third item first.
        pendingConfig = new PlayerConfig.Builder().playlist(items).playlistIndex(mPlaylistPos).autostart(true).build();
    }

    /** Hands the player to the service once both it is bound and the playlist is ready. */
    private void startPlayer() {
        if (audioService == null || pendingConfig == null) {
            return;
        }
        PlayerConfig config = pendingConfig;
        // Cleared first, so a later binding or response does not start the same configuration
        // again.
        pendingConfig = null;
        JwAudioService.playerStartedFlag = 1;
        audioService.initializePlayer(jwPlayerView, config);
        audioService.setPlayer(config);
        audioService.setPlaybackDetails();
        updateViews();
    }

    private void sendToService(String action) {
        Intent intent = new Intent(this, JwAudioService.class);
        intent.setAction(action);
        // startService delivers the action to the service's onStartCommand and works whether or
        // not this screen is bound.
        startService(intent);
    }

    private void stopService() {
        sendToService(PlayerConstants.ACTION.STOPFOREGROUND_ACTION);
    }

    /**
     * On the service's "next": isForced is false when the player reached an item's end and has
     * already moved on by itself, so only this screen's state follows.
     */
    void playNextFile(boolean isForced) {
        Log_D("playNextFile isForced " + isForced + " mPlaylistPos " + mPlaylistPos);
        // Example with 3 entries: at 0 or 1 it moves on; at 2 a forced call changes nothing, while
        // a non-forced one marks the playlist's end in bOnCompleted.
        if (arrJwPlaylist != null && mPlaylistPos + 1 < arrJwPlaylist.size()) {
            mPlaylistPos++;
            getPlayListData();
            bOnCompleted = false;
            // playerStartedFlag is set before the player switches, as startPlayer also does.
            if (isForced && JwAudioService.jwPlayer != null) {
                JwAudioService.playerStartedFlag = 1;
                JwAudioService.jwPlayer.playlistItem(mPlaylistPos);
            }
            if (audioService != null) {
                // Called in both cases, after the static fields already point at the new entry.
                audioService.setPlaybackDetails();
            }
        } else if (!isForced) {
            bOnCompleted = true;
        }
        updateViews();
    }

    void playPrevFile() {
        Log_D("playPrevFile mPlaylistPos " + mPlaylistPos);
        // Unlike next, there is no non-forced case here: the player is always moved when one
        // exists. At the first entry nothing changes.
        if (arrJwPlaylist != null && mPlaylistPos > 0) {
            mPlaylistPos--;
            getPlayListData();
            bOnCompleted = false;
            if (JwAudioService.jwPlayer != null) {
                JwAudioService.playerStartedFlag = 1;
                JwAudioService.jwPlayer.playlistItem(mPlaylistPos);
            }
            if (audioService != null) {
                audioService.setPlaybackDetails();
            }
        }
        updateViews();
    }

    /** Shows the current item, its position and whether it plays. */
    void updateViews() {
        titleTextView.setText(mFileName);
        // The buttons follow the list alone, so they update even before a player exists.
        prevButton.setEnabled(mPlaylistPos > 0);
        nextButton.setEnabled(arrJwPlaylist != null && mPlaylistPos + 1 < arrJwPlaylist.size());
        if (JwAudioService.jwPlayer == null) {
            return;
        }
        // Position and duration are cut to whole seconds, e.g. 125.8 s shows as 2:05.
        int position = (int) JwAudioService.jwPlayer.getPosition();
        int duration = (int) JwAudioService.jwPlayer.getDuration();
        // The maximum is the duration, so each step of progress is one second.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionTextView.setText(formatTime(position));
        durationTextView.setText(formatTime(duration));
        boolean playing = JwAudioService.jwPlayer.getState() == PlayerState.PLAYING;
        playPauseImageView.setImageResource(playing ? R.drawable.notify_pause : R.drawable.notify_play);
        playPauseImageView.setContentDescription(getResources().getString(playing ? R.string.pause : R.string.play));
    }

    static String formatTime(int seconds) {
        // Minutes are not wrapped into hours: 3725 s gives "62:05"; Locale.US keeps the digits
        // ASCII.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerInBackground = false;
        handler.post(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerInBackground = true;
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        // Each receiver is removed the way it was registered: the global one with
        // unregisterReceiver, the local one through LocalBroadcastManager.
        unregisterReceiver(fileSwitchReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        if (bindRequested) {
            // Unbinding leaves the started service running, so playback goes on after the screen
            // is gone.
            unbindService(serviceConnection);
            bindRequested = false;
        }
    }
}
