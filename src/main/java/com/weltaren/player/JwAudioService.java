/*
 * Plays audio through a JWPlayer from a sticky service that runs in the foreground and accepts
 * binding, with a custom media notification whose buttons send broadcasts back to the app.
 * handleIntent maps action strings to play, pause, 10-second seeks, stop, and moving to the next
 * or previous playlist item. When the player is in the background, the service changes
 * JwAudioActivity's static playlist position and the player itself; otherwise it broadcasts the
 * request to the activity. Player events resume a saved position, rebuild the notification and
 * record recent-play and usage data. Bound clients must call initializePlayer before setPlayer,
 * and notificationPlayer exists only after a startforeground action.
 */
package com.weltaren.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.JwPlaylist;
import com.weltaren.utilities.CheckValues;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the JWPlayer listener interfaces itself, so initializePlayer registers this service
 * as the single receiver of the player's play, complete, playlist-item, playlist-complete and
 * pause events.
 */
public class JwAudioService extends LifecycleService implements AudioManager.OnAudioFocusChangeListener,
        VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision,
        VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPauseListener {

    private static final String TAG = "MyService";
    private static final String LOG_TAG = "JwAudioService ";
    /**
     * Action of the app-scoped broadcast that playNextFileForeground and playPrevFileForeground
     * send, so the visible activity performs the playlist move instead of this service.
     */
    public static final String BROADCAST_ACTION = "foreground_file_switch";
    /**
     * Static, so the static playTrueFalse_* queries can read the player state without a service
     * instance. It is null before initializePlayer runs and after clearPlayer runs.
     */
    static JWPlayer jwPlayer = null;
    /**
     * Set by playTrueFalse_PhoneState whenever it finds the player PLAYING. While it stays set, a
     * later PAUSED state also reports true.
     */
    static boolean pausedForCall=false;
    private final ServiceBinder mBinder = new ServiceBinder();
    AudioManager audioManager;
    /**
     * audioFocusLost is true only after a transient focus loss. pausedByFocus is true only when a
     * focus loss actually paused a playing track. Playback resumes on regained focus only when
     * both are set.
     */
    boolean audioFocusLost = false, pausedByFocus = false;
    NotificationManager notificationManager;
    NotificationPlayer notificationPlayer;
    /**
     * Last position saved by updateCurrentPositionPlayback. stopPlayerShortCut logs it, and
     * onDestroy resets it to 0.
     */
    private double mJwCurrentPosition = 0.0;
    SharedPreferences sharedPreferences;
    DatabaseHelper databaseHelper;

    /**
     * While this is 1, the next onPlay event seeks to the stored resume position. onPlay then sets
     * it to 0, so later play events, such as resuming after a pause, do not seek again.
     */
    public static int playerStartedFlag = 1;

    /**
     * Static logging variants that the static playTrueFalse_* methods use. Both pairs add LOG_TAG
     * as a prefix and log under TAG.
     */
    public static void Log_DD(String s){
        N21MobileAppInfo.N21Log_D(TAG,LOG_TAG +s);
    }

    public static void Log_EE(String s){
        N21MobileAppInfo.N21Log_E(TAG,LOG_TAG +s);
    }

    public void Log_D(String s){
        N21MobileAppInfo.N21Log_D(TAG,LOG_TAG +s);
    }

    public void Log_E(String s){
        N21MobileAppInfo.N21Log_E(TAG,LOG_TAG +s);
    }

    /**
     * Builds the player notification and keeps the service in the foreground. It uses the outer
     * service's fields, so the notificationManager it stores is the one onDestroy cancels.
     */
    public class NotificationPlayer {

        private final Context mContext;

        public NotificationPlayer(Context context) {
            this.mContext = context;
        }

        /**
         * bPlay true means the toggle button shows the play icon, because the player is paused or
         * stopped. false shows the pause icon, as in pausePlayer calling with true and playPlayer
         * calling with false. Each call rebuilds both layouts and every PendingIntent, then calls
         * startForeground again with the same id, so the newest build replaces the previous one.
         */
        private void buildNotification(boolean bPlay, String where) {
            Log_E("buildNotification called from " + where);
            // Kept in the service field rather than a local, so onDestroy can cancel the
            // notification that this method posts.
            notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext, PlayerConstants.Player_ChannelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyBuilder.setSmallIcon(R.drawable.app_notify_icon2);
            } else {
                notifyBuilder.setSmallIcon(R.drawable.app_notify_icon1);
            }
            notifyBuilder.setTicker(mContext.getResources().getString(R.string.playing_audio) + "...");
            notifyBuilder.setAutoCancel(false);
            // The collapsed and expanded layouts are separate RemoteViews, so each button target,
            // icon and text below is set on both of them.
            RemoteViews notificationLayout = new RemoteViews(JwAudioService.this.getPackageName(), R.layout.notify_player_collapse);
            RemoteViews notificationLayoutExpanded = new RemoteViews(JwAudioService.this.getPackageName(), R.layout.notify_player_expand);
            notificationLayout.setViewVisibility(R.id.notify_player_album_art, View.VISIBLE);
            String strText;
            int imgPlayPause;

            // set the intent that will fire when the user taps the notification
            Intent intentNotify = new Intent(mContext, JwAudioActivity.class);
            // The activity is started from a service context, which needs NEW_TASK. SINGLE_TOP
            // lets an activity instance that is already on top receive the intent instead of a
            // second copy being created. The activity can read the "Shortcut" extra to see where
            // the launch came from.
            intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentNotify.putExtra("Shortcut", true);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                pIntent = PendingIntent.getActivity(mContext, 0, intentNotify, PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(mContext, 0, intentNotify, PendingIntent.FLAG_IMMUTABLE);
            }

            // Each control is a broadcast to JwAudioReceiver with its own action. All four use
            // request code 0, but PendingIntent matching compares actions, so the prev,
            // play/pause, next and stop intents stay distinct rather than overwriting each other.
            Intent intentPrev = new Intent(mContext, JwAudioReceiver.class);
            intentPrev.setAction("com.weltaren.player.action.prev");
            PendingIntent pPrevIntent = PendingIntent.getBroadcast(mContext, 0, intentPrev, PendingIntent.FLAG_MUTABLE);

            Intent intentPlayPause = new Intent(mContext, JwAudioReceiver.class);
            intentPlayPause.setAction("com.weltaren.player.action.play.pause");
            PendingIntent pPlayPauseIntent = PendingIntent.getBroadcast(mContext, 0, intentPlayPause, PendingIntent.FLAG_MUTABLE);

            Intent intentNext = new Intent(mContext, JwAudioReceiver.class);
            intentNext.setAction("com.weltaren.player.action.next");
            PendingIntent pNextIntent = PendingIntent.getBroadcast(mContext, 0, intentNext, PendingIntent.FLAG_MUTABLE);

            Intent intentStop = new Intent(mContext, JwAudioReceiver.class);
            intentStop.setAction("com.weltaren.player.action.stopforeground");
            PendingIntent pStopIntent = PendingIntent.getBroadcast(mContext, 0, intentStop, PendingIntent.FLAG_MUTABLE);

            notificationLayout.setOnClickPendingIntent(R.id.notify_player_play, pPlayPauseIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.notify_player_play, pPlayPauseIntent);

            notificationLayout.setOnClickPendingIntent(R.id.notify_player_next, pNextIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.notify_player_next, pNextIntent);

            notificationLayout.setOnClickPendingIntent(R.id.notify_player_prev, pPrevIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.notify_player_prev, pPrevIntent);

            notificationLayout.setOnClickPendingIntent(R.id.notify_player_cancel, pStopIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.notify_player_cancel, pStopIntent);


            // The pause branch also clears JwAudioActivity.bOnCompleted, so a track that starts
            // playing again shows the prev and next buttons below.
            if (!bPlay) {
                strText = mContext.getResources().getString(R.string.pause);
                imgPlayPause = R.drawable.notify_pause;
                JwAudioActivity.bOnCompleted = false;
            } else {
                strText = mContext.getResources().getString(R.string.play);
                imgPlayPause = R.drawable.notify_play;
            }

            Log_D("buildNotification --------------------->>>>>>>");
            Log_D("buildNotification bOnCompleted " + JwAudioActivity.bOnCompleted);
            // Only the expanded layout hides the seek buttons once playback has completed. The
            // collapsed layout keeps them as they are.
            if (JwAudioActivity.bOnCompleted) {
                Log_D("buildNotification on play called bPlay " + JwAudioActivity.bOnCompleted);
                notificationLayoutExpanded.setViewVisibility(R.id.notify_player_prev, View.INVISIBLE);
                notificationLayoutExpanded.setViewVisibility(R.id.notify_player_next, View.INVISIBLE);
            } else {

                Log_D("buildNotification on pause called bPlay " + bPlay);
                notificationLayoutExpanded.setViewVisibility(R.id.notify_player_prev, View.VISIBLE);
                notificationLayoutExpanded.setViewVisibility(R.id.notify_player_next, View.VISIBLE);
            }

            notificationLayout.setImageViewResource(R.id.notify_player_play, imgPlayPause);
            notificationLayoutExpanded.setImageViewResource(R.id.notify_player_play, imgPlayPause);

            notificationLayout.setContentDescription(R.id.notify_player_play, strText);
            notificationLayoutExpanded.setContentDescription(R.id.notify_player_play, strText);

            Log_D("buildNotification mFileName " + JwAudioActivity.mFileName);
            // The track name comes from JwAudioActivity.mFileName, which onPlaylistItem updates
            // and clearPlayer empties.
            notificationLayout.setTextViewText(R.id.notify_player_track_name, JwAudioActivity.mFileName);
            notificationLayoutExpanded.setTextViewText(R.id.notify_player_track_name, JwAudioActivity.mFileName);

            notifyBuilder.setContent(notificationLayout);

            notifyBuilder.setCustomBigContentView(notificationLayoutExpanded);
            notifyBuilder.setContentIntent(pIntent);


            // Channels exist only from API 26. Creating the channel again on every build keeps it
            // present with the same id the builder targets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(PlayerConstants.Player_ChannelId,
                        mContext.getResources().getString(R.string.playing_audio), NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notifyBuilder.setChannelId(PlayerConstants.Player_ChannelId);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // Every play and pause rebuilds the notification, so this keeps rebuilds after the
            // first from alerting the user again.
            notifyBuilder.setOnlyAlertOnce(true);

            // From API 29 the foreground start declares the media-playback service type. Older
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(PlayerConstants.notifyId_player, notifyBuilder.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(PlayerConstants.notifyId_player, notifyBuilder.build());
            }

            // This reposts the same custom notification under the foreground notification id.
            notificationManager.notify(PlayerConstants.notifyId_player, notifyBuilder.build());

        }
    }

    /**
     * Returns true when an active network exists and is connected or connecting. A null active
     * network counts as offline. The playlist methods call this more than once, and each call
     * checks connectivity again.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LifecycleService needs its super.onBind call to dispatch lifecycle events. The result is
        // discarded so that clients receive the ServiceBinder.
        super.onBind(intent);

        Log_D("onBind");
        return mBinder;

    }

    // will be called to create the service
    @Override
    public void onCreate() {
        super.onCreate();
        Log_D("onCreate");

        // Used by onPlay to look up a saved resume position, and by trackUsageApi for the
        // installation id and stored usage rows.
        databaseHelper = new DatabaseHelper(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once when the service is created, with this service as the listener,
        // so all later focus changes arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log_D("onDestroy JwAudioService");
        // notificationManager stays null when no notification was ever built, for example if no
        // startforeground action arrived.
        if (notificationManager != null) {
            Log_E("onDestroy if cancel mNotificationManager " + notificationManager);
            notificationManager.cancel(PlayerConstants.notifyId_player);
        } else {
            Log_E("onDestroy else cancel " + notificationManager);
        }

        audioManager.abandonAudioFocus(this);
        mJwCurrentPosition = 0.0;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent. handleIntent's
        // getAction call then throws a NullPointerException, which its own catch logs, so nothing
        // else happens.
        super.onStartCommand(intent, flags, startId);

        Log_D("onStartCommand");
        try {
            handleIntent(intent);
        } catch (NullPointerException e) {
            Log_E("onStartCommand NullPointerException " + e);
        }
        return START_STICKY;
    }

    /**
     * Compares the action against each known string in turn. An unknown action matches nothing and
     * is ignored. A NullPointerException from a null intent, a null action or a missing
     * notificationPlayer is logged and stops the rest of the handling.
     */
    private void handleIntent(Intent intent) {
        Log_D("handleIntent");
        try {
            // Creates the NotificationPlayer that every later notification rebuild depends on. The
            // first build shows the play icon.
            if (intent.getAction().equals("com.weltaren.player.action.startforeground")) {
                Log_D("START FOREGROUND_ACTION");
                notificationPlayer = new NotificationPlayer(getApplicationContext());
                notificationPlayer.buildNotification(true, "handleIntent STARTFOREGROUND_ACTION");
            } else if (intent.getAction().equals("com.weltaren.player.action.play.pause")) {
                Log_D("PLAY_PAUSE_ACTION");
                if (jwPlayer != null) {
                    // Toggle: PLAYING pauses, while PAUSED and COMPLETE both start playback.
                    // BUFFERING and IDLE are ignored, so a tap during buffering does nothing.
                    switch (jwPlayer.getState()) {
                        case PLAYING:
                            Log_D("PLAY_PAUSE_ACTION Pausing");
                            pausePlayer();
                            break;

                        case PAUSED:
                            Log_D("PLAY_PAUSE_ACTION Playing");
                            playPlayer();
                            break;

                        case BUFFERING:
                            Log_D("PLAY_PAUSE_ACTION BUFFERING ");
                            break;

                        case IDLE:
                            Log_D("PLAY_PAUSE_ACTION IDLE ");
                            break;

                        case COMPLETE:
                            Log_D("PLAY_PAUSE_ACTION COMPLETE ");
                            playPlayer();
                            break;

                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals("com.weltaren.player.action.play")) {
                Log_D("PLAY_ACTION");
                if (jwPlayer != null) {
                    // Plays only from PAUSED. In any other state, including COMPLETE, the action
                    // does nothing.
                    switch (jwPlayer.getState()) {
                        case PAUSED:
                            Log_D("PLAY_ACTION Playing");
                            playPlayer();
                            break;

                        default:
                            break;
                    }
                }

            } else if (intent.getAction().equals("com.weltaren.player.action.pause")) {
                Log_D("PAUSE_ACTION");
                if (jwPlayer != null) {
                    // Pauses only from PLAYING. Any other state leaves the player untouched.
                    switch (jwPlayer.getState()) {
                        case PLAYING:
                            Log_D("PAUSE_ACTION Pausing");
                            pausePlayer();
                            break;

                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals("com.weltaren.player.action.play.notify")) {
                // Refreshes the notification to match the current state without changing playback.
                // PLAYING shows the pause icon; PAUSED, IDLE and COMPLETE show the play icon;
                // BUFFERING keeps the current notification.
                Log_D("PLAY_ACTION_NOTIFY");
                if (jwPlayer != null) {
                    Log_D("PLAY_ACTION_NOTIFY mJwPlayer != null ");
                    switch (jwPlayer.getState()) {
                        case PLAYING:
                            Log_D("PLAY_ACTION_NOTIFY PLAYING ");
                            notificationPlayer.buildNotification(false, "PLAY_ACTION_NOTIFY PLAYING ");
                            break;

                        case PAUSED:
                            Log_D("PLAY_ACTION_NOTIFY PAUSED ");
                            notificationPlayer.buildNotification(true, "PLAY_ACTION_NOTIFY PAUSED ");
                            break;

                        case BUFFERING:
                            Log_D("PLAY_ACTION_NOTIFY BUFFERING ");
                            break;

                        case IDLE:
                            Log_D("PLAY_ACTION_NOTIFY IDLE ");
                            notificationPlayer.buildNotification(true, "PLAY_ACTION_NOTIFY IDLE ");
                            break;

                        case COMPLETE:
                            Log_D("PLAY_ACTION_NOTIFY COMPLETE ");
                            notificationPlayer.buildNotification(true, "PLAY_ACTION_NOTIFY COMPLETE ");
                            break;

                        default:
                            break;
                    }

                } else {
                    Log_D("PLAY_ACTION_NOTIFY mJwPlayer == null ");
                }

            } else if (intent.getAction().equals("com.weltaren.player.action.prev")) {
                Log_D("PREV_ACTION");
                if (jwPlayer != null) {

                    // Rewinds 10 seconds only if the target stays at or after 0. For example,
                    // position 25 seeks to 15, but position 7 gives -3, so there is no seek at all
                    // rather than a seek to the start.
                    double currentPosition = jwPlayer.getPosition();
                    double startDuration = 0.0;
                    double mRewindValue = 10.0;
                    double mSeekValue = currentPosition - mRewindValue;

                    Log_D("PREV_ACTION rewind currentPosition " + currentPosition + " startDuration " + startDuration + " mRewindValue " + mRewindValue + " mSeekValue " + mSeekValue);

                    if (mSeekValue >= startDuration) {
                        jwPlayer.seek(mSeekValue);
                    }
                }

            } else if (intent.getAction().equals("com.weltaren.player.action.next")) {
                Log_D("NEXT_ACTION");
                if (jwPlayer != null) {

                    // Skips ahead 10 seconds only if the target does not pass the duration. For
                    // example, 95 of 100 gives 105, so there is no seek, while 50 of 100 seeks to
                    // 60.
                    double currentPosition = jwPlayer.getPosition();
                    double totalDuration = jwPlayer.getDuration();

                    double mForwardValue = 10.0;
                    double mSeekValue = currentPosition + mForwardValue;
                    Log_D("NEXT_ACTION forward currentPosition " + currentPosition + " totalDuration " + totalDuration + " mForwardValue " + mForwardValue + " mSeekValue " + mSeekValue);

                    if (mSeekValue <= totalDuration) {
                        jwPlayer.seek(mSeekValue);
                    }

                }

            } else if (intent.getAction().equals("com.weltaren.player.action.stop")) {
                // The stop and stopforeground actions share the same teardown, so the
                // notification's cancel button and an explicit stop both end the service.
                Log_D("STOP_ACTION");
                stopAndRemovePlayer();
            } else if (intent.getAction().equals("com.weltaren.player.action.stopforeground")) {
                Log_E("STOPFOREGROUND_ACTION");
                stopAndRemovePlayer();
            } else if (intent.getAction().equals("action_next")) {
                Log_D("JWPLAYER_ACTION_PLAY_NEXT_FILE + JwAudioService");
                updateCurrentPositionPlayback();
                if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.arrJwPlaylist.size() > 0) {
                    if (JwAudioActivity.mPlaylistPos + 1 < JwAudioActivity.arrJwPlaylist.size()) {
                        if (JwAudioActivity.playerInBackground) {
                            playNextFileBackground(true);
                        } else {
                            playNextFileForeground(true);
                        }
                    } else {
                        Log_E("JWPLAYER_ACTION_PLAY_NEXT_FILE playlist completed do nothing");
                    }
                } else {
                    if (JwAudioActivity.playerInBackground) {
                        Log_E("JWPLAYER_ACTION_PLAY_NEXT_FILE  playing single file playerInBackground true");
                    } else {
                        Log_E("JWPLAYER_ACTION_PLAY_NEXT_FILE playing single file playerInBackground false");
                    }
                }
            } else if (intent.getAction().equals("action_prev")) {
                // This branch does no bounds check of its own. playPrevFileBackground checks
                // mPlaylistPos > 0, and the foreground path leaves that check to the activity.
                Log_D("JWPLAYER_ACTION_PLAY_PREV_FILE + JwAudioService");

                updateCurrentPositionPlayback();
                if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.arrJwPlaylist.size() > 0) {
                    if (JwAudioActivity.playerInBackground) {
                        playPrevFileBackground();
                    } else {
                        playPrevFileForeground();
                    }

                } else {
                    if (JwAudioActivity.playerInBackground) {
                        Log_E("JWPLAYER_ACTION_PLAY_NEXT_FILE  playing single file playerInBackground true");
                    } else {
                        Log_E("JWPLAYER_ACTION_PLAY_NEXT_FILE  playing single file playerInBackground false");
                    }
                }
            }
        } catch (NullPointerException e) {
            Log_E("handleIntent NullPointerException " + e);
        }
    }

    /**
     * Obtains the player from the view and registers this service for five event types. It must
     * run before setPlayer, which dereferences jwPlayer.
     */
    public void initializePlayer(JWPlayerView jwPlayerView, PlayerConfig config) {

        Log_D("setPlayer");

        jwPlayer = jwPlayerView.getPlayer(this);

        jwPlayer.addListener(EventType.PLAY, this);
        jwPlayer.addListener(EventType.COMPLETE, this);
        jwPlayer.addListener(EventType.PLAYLIST_ITEM, this);
        jwPlayer.addListener(EventType.PLAYLIST_COMPLETE, this);
        jwPlayer.addListener(EventType.PAUSE, this);

    }

    /**
     * Turns on background audio before setup so that the configured media can keep playing while
     * the view is not visible.
     */
    public void setPlayer(PlayerConfig config) {
        Log_D("setPlayer");

        jwPlayer.allowBackgroundAudio(true);
        jwPlayer.setup(config);


    }


    /**
     * Dropping the static reference makes every playTrueFalse_* query return false and makes
     * handleIntent's player actions do nothing.
     */
    public void clearPlayer() {
        Log_D("clearPlayer");
        jwPlayer = null;
        JwAudioActivity.mFileName = "";
        Log_D("clearPlayer mFileName" + JwAudioActivity.mFileName);
    }

    /**
     * Starts playback, then tells the app to show its play animation, then shows the pause icon in
     * the notification. It expects notificationPlayer to exist already.
     */
    private void playPlayer() {
        Log_D("playPlayer");
        jwPlayer.play();
        playPlayerShortCut();
        notificationPlayer.buildNotification(false, "playPlayer");
    }

    /**
     * Mirror of playPlayer: pauses, tells the app to show its pause animation, and shows the play
     * icon in the notification.
     */
    private void pausePlayer() {
        Log_D("pausePlayer");
        jwPlayer.pause();
        pausePlayerShortCut();
        notificationPlayer.buildNotification(true, "pausePlayer");
    }

    /**
     * Saves the position before stop() so the stored value is where listening ended. It then drops
     * the player, removes the foreground notification, asks the activity to close through a local
     * broadcast, and stops the service. An exception partway through is only logged, so the later
     * steps are skipped.
     */
    private void stopAndRemovePlayer() {
        try {
            if (jwPlayer != null) {
                updateCurrentPositionPlayback();
                jwPlayer.stop();
                stopPlayerShortCut();
                Log_D("stopAndRemovePlayer");
            }
            clearPlayer();
            stopForeground(true);
            Intent intent = new Intent("action_close_audio_activity");
            LocalBroadcastManager.getInstance(JwAudioService.this).sendBroadcast(intent);
            stopSelf();

        } catch (Exception e) {
            Log_E("stopAndRemovePlayer Exception " + e);
        }

    }

    @Override
    public void onAudioFocusChange(int i) {

        Log_E("onAudioFocusChange focusChange " + i);

        // Transient loss sets audioFocusLost so that a later gain can resume. Permanent loss
        // clears it, so a gain after that never resumes. Other codes, such as ducking, are
        // ignored.
        if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            audioFocusLost = true;
            Log_E("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT " + i);
            PausePlayer_Audiofocus();
        } else if (i == AudioManager.AUDIOFOCUS_GAIN) {
            Log_E("onAudioFocusChange AUDIOFOCUS_GAIN " + i + " bAudioFocusPause " + pausedByFocus + " bAudioFocus " + audioFocusLost);
            //If we were playing when we lost focus, let's start playing again.

            if (pausedByFocus && audioFocusLost) {
                PlayPlayer_Audiofocus();
                pausedByFocus = false;
            }

        } else if (i == AudioManager.AUDIOFOCUS_LOSS) {
            Log_E("onAudioFocusChange AUDIOFOCUS_LOSS " + i);
            audioFocusLost = false;
            PausePlayer_Audiofocus();
        }

    }

    /**
     * Pauses only a PLAYING track and marks pausedByFocus. A track the user had already paused
     * stays unmarked, so regaining focus does not start it.
     */
    private void PausePlayer_Audiofocus() {

        if (jwPlayer != null) {
            Log_D("PausePlayer_Audiofocus mJwPlayer != null");

            switch (jwPlayer.getState()) {
                case PLAYING:
                    Log_D("PausePlayer_Audiofocus Pausing");
                    pausedByFocus = true;
                    pausePlayer();
                    break;

                case PAUSED:
                    Log_D("PausePlayer_Audiofocus Playing");
                    break;

                case BUFFERING:
                    Log_D("PausePlayer_Audiofocus BUFFERING ");
                    break;

                case IDLE:
                    Log_D("PausePlayer_Audiofocus IDLE ");
                    break;

                case COMPLETE:
                    Log_D("PausePlayer_Audiofocus COMPLETE ");
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Resumes only from PAUSED. If the player reached another state while focus was away,
     * regaining focus leaves it alone.
     */
    private void PlayPlayer_Audiofocus() {

        if (jwPlayer != null) {
            Log_D("PlayPlayer_Audiofocus mJwPlayer != null");

            switch (jwPlayer.getState()) {
                case PLAYING:
                    Log_D("PlayPlayer_Audiofocus Pausing");
                    break;

                case PAUSED:
                    Log_D("PlayPlayer_Audiofocus Playing");
                    playPlayer();
                    break;

                case BUFFERING:
                    Log_D("PlayPlayer_Audiofocus BUFFERING ");
                    break;

                case IDLE:
                    Log_D("PlayPlayer_Audiofocus IDLE ");
                    break;

                case COMPLETE:
                    Log_D("PlayPlayer_Audiofocus COMPLETE ");
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * true only for PLAYING. A null player, any other state or an exception all give false.
     */
    public static boolean playTrueFalse_Player(){

           boolean ret = false;
        try {

            if (jwPlayer != null) {
                Log_DD("playTrueFalse_Player mJwPlayer != null ");

                switch (jwPlayer.getState()) {
                    case PLAYING:
                        Log_DD("playTrueFalse_Player true : playing ret True");
                        ret = true;
                        break;

                    case PAUSED:
                        Log_DD("playTrueFalse_Player false : playing ret false");
                        break;

                    default:
                        break;
                }
            } else {
                Log_DD("playTrueFalse_Player mJwPlayer == null ");
            }
        }catch (Exception e) {
                Log_EE("playTrueFalse_Player Exception e " + e);
                return false;
            }

        return ret;
    }

    /**
     * Unlike playTrueFalse_Player, this also returns true for PAUSED, so a paused track still
     * counts.
     */
    public static boolean playTrueFalse_Animation(){

        boolean ret = false;
        try {

            if (jwPlayer != null) {
                Log_DD("playTrueFalse_Animation mJwPlayer != null ");

                switch (jwPlayer.getState()) {
                    case PLAYING:
                        Log_DD("playTrueFalse_Animation true : playing ret True");
                        ret = true;
                        break;

                    case PAUSED:
                        Log_DD("playTrueFalse_Animation false : playing ret false");
                        ret = true;
                        break;

                    default:
                        break;
                }
            }else{

                Log_DD("playTrueFalse_Animation mJwPlayer == null ");
            }

        }catch (Exception e) {
            Log_EE("playTrueFalse_Animation Exception e " + e);
            return false;
        }
        return ret;
    }

    /**
     * PLAYING returns true and sets pausedForCall. PAUSED returns whatever pausedForCall holds, so
     * a pause that followed a PLAYING answer from this method still reports true. An exception is
     * logged and leaves ret as computed so far.
     */
    public static boolean playTrueFalse_PhoneState(){

        boolean ret = false;
        try {
            if (jwPlayer != null) {
                Log_DD("playTrueFalse_PhoneState mJwPlayer != null ");

                switch (jwPlayer.getState()) {
                    case PLAYING:
                        pausedForCall = true;
                        Log_DD("playTrueFalse_PhoneState true : playing ret True");
                        ret = true;
                        break;

                    case PAUSED:
                        if(pausedForCall){
                            Log_DD("playTrueFalse_PhoneState tempBroadCast : true pause incoming ret true  ");
                            ret = true;
                        }else{
                            ret = false;
                            Log_DD("playTrueFalse_PhoneState tempBroadCast : false play call ended ret false");
                        }

                        break;

                    default:
                        break;
                }
            }else{
                Log_DD("playTrueFalse_PhoneState mJwPlayer == null ");
            }
        }catch (Exception e) {
            Log_EE("Exception e " + e);
        }
        return ret;
    }

    /**
     * Reads the position and duration and hands them to
     * N21MobileAppInfo.insertOrDeletePlaybackAudio. Any exception, including one from a null
     * jwPlayer, is logged and swallowed, so callers can use this after the player is gone.
     */
    private void updateCurrentPositionPlayback() {

        try {

            mJwCurrentPosition = jwPlayer.getPosition();
            double mJwTotalDuration = jwPlayer.getDuration();
            Log_E("updateCurrentPositionPlayback mJwCurrentPosition " + mJwCurrentPosition +
                    " mJwTotalDuration " + mJwTotalDuration);

            N21MobileAppInfo.insertOrDeletePlaybackAudio(getApplicationContext(),
                    mJwCurrentPosition, mJwTotalDuration);

        } catch (Exception e) {
            Log_D("updateCurrentPositionPlayback Exception " + e);
        }

    }


    /**
     * These three playlist-item decision callbacks only log.
     */
    @Override
    public void modify(PlaylistItem playListItem) {

        Log_E("PlaylistEvent event JwAudioActivity----> modify called");
    }

    @Override
    public void skip() {

        Log_E("PlaylistEvent event JwAudioActivity----> skip called");
    }

    @Override
    public void continuePlayback() {
        Log_E("PlaylistEvent event JwAudioActivity----> continuePlayback called");
    }

    /**
     * Saves the position first. With a playlist, the next item is requested without force. Without
     * a playlist, the background case tears the service down, while the foreground case still
     * leaves the decision to the activity.
     */
    @Override
    public void onComplete(CompleteEvent completeEvent) {

        Log_D("onComplete completeEvent background " + completeEvent);
        updateCurrentPositionPlayback();
        if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.arrJwPlaylist.size() > 0) {

            if (JwAudioActivity.playerInBackground) {
                playNextFileBackground(false);
            } else {
                playNextFileForeground(false);
            }
        } else {
            if (JwAudioActivity.playerInBackground) {
                stopAndRemovePlayer();
            } else {
                playNextFileForeground(false);
            }
        }
    }

    /**
     * Reloads the playlist from preferences, then moves mPlaylistPos forward. isForced marks a
     * user request, when the player has to be moved explicitly. Online, one step is taken and the
     * player calls next() only when forced. Offline, streaming-only items are skipped. For
     * example, with items 1 and 2 streaming, item 3 local and a size of 4, mPlaylistPos goes 0 to
     * 1 to 2 to 3. Unforced, with the player index at 0, 3 > 1 jumps the player to item 3.
     */
    private void playNextFileBackground(boolean isForced) {
        getPlayListDataFromSharedPref();
        if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.arrJwPlaylist.size() > 0) {
            if (JwAudioActivity.mPlaylistPos + 1 < JwAudioActivity.arrJwPlaylist.size()) {

                Log_D("onComplete playlist not completed play next file in background");
                if (isOnline()) {
                    JwAudioActivity.mPlaylistPos++;
                    JwAudioActivity.getPlayListData();
                    if (isForced) {
                        jwPlayer.next();
                    }

                }

                if (!isOnline()) {
                    JwAudioActivity.mPlaylistPos++;
                    JwAudioActivity.getPlayListData();
                    // offline: skip the items that can only be streamed
                    while (JwAudioActivity.isStreaming) {
                        // Stops at the last index even if that item is also streaming-only.
                        // isStreaming then stays true and the player is not moved.
                        if ((JwAudioActivity.mPlaylistPos + 1) >= JwAudioActivity.arrJwPlaylist.size()) {
                            break;
                        } else {
                            Log_D("playlistPos inside loop: " + JwAudioActivity.mPlaylistPos);
                            JwAudioActivity.mPlaylistPos++;
                            JwAudioActivity.getPlayListData();
                        }
                    }

                    if (!JwAudioActivity.isStreaming) {
                        // Unforced, the player moves on one item by itself, so it is sent on only
                        // when streaming-only items were skipped.
                        if (isForced || JwAudioActivity.mPlaylistPos > jwPlayer.getPlaylistIndex() + 1) {
                            jwPlayer.playlistItem(JwAudioActivity.mPlaylistPos);
                        }
                    }
                }

                // Runs in both online and offline cases, so the state, recent list and usage
                // record follow the new mPlaylistPos.
                setPlaybackDetails();
            } else {
                // At the last item, the background player stops and closes the service.
                Log_D("playlist completed stop player");
                stopAndRemovePlayer();
            }
        } else {
            stopAndRemovePlayer();
        }

    }

    /**
     * Leaves the move to the activity. The broadcast is limited to the app package and carries the
     * action type and isForced for the receiver to read.
     */
    private void playNextFileForeground(Boolean isForced) {
        Log_D("playNextFileForeground called");
        Intent intent1 = new Intent(BROADCAST_ACTION);
        intent1.setPackage("com.weltaren");
        intent1.putExtra("action_type", "action_next");
        intent1.putExtra("isForced", isForced);
        this.sendBroadcast(intent1);
    }

    /**
     * Moves back only when mPlaylistPos > 0. Online, it takes one step and moves the player back
     * one item. Offline, it walks back past streaming-only items. For example, from 3 with items 2
     * and 1 streaming and item 0 local, it stops at 0 and moves the player back 3 items.
     */
    private void playPrevFileBackground() {

        getPlayListDataFromSharedPref();

        try {
            Log_D("onClick ivPrevious");

            if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.mPlaylistPos > 0) {

                Log_D("playlist not completed play Previous file");
                if (isOnline()) {
                    JwAudioActivity.mPlaylistPos--;
                    JwAudioActivity.getPlayListData();
                    jwPlayer.playlistItem(jwPlayer.getPlaylistIndex() - 1);
                }

                if (!isOnline()) {

                    // The post-decrement keeps the starting position in tempPlaylistPos while
                    // mPlaylistPos drops by one. The loop restores that value if the walk runs
                    // below 0.
                    int tempPlaylistPos = JwAudioActivity.mPlaylistPos--;
                    JwAudioActivity.getPlayListData();
                    while (JwAudioActivity.isStreaming) {

                        if (JwAudioActivity.mPlaylistPos >= 0) {
                            Log_D("playlistPos inside loop: " + JwAudioActivity.mPlaylistPos);
                            JwAudioActivity.mPlaylistPos--;
                            JwAudioActivity.getPlayListData();

                        } else if (JwAudioActivity.mPlaylistPos < 0) {
                            JwAudioActivity.mPlaylistPos = tempPlaylistPos;
                            Log_D("playlist completed stop player");
                            break;
                        }

                    }

                    // A position of -1 or 0 after the walk is set to 0.
                    if (JwAudioActivity.mPlaylistPos + 1 >= 0 && JwAudioActivity.mPlaylistPos <= 0) {
                        JwAudioActivity.mPlaylistPos = 0;
                        Log_D("playlist completed stop player");

                    }

                    if (!JwAudioActivity.isStreaming) {
                        // The player steps back by the same number of items that mPlaylistPos
                        // moved, including any streaming-only items skipped above.
                        jwPlayer.playlistItem(jwPlayer.getPlaylistIndex() - (tempPlaylistPos - JwAudioActivity.mPlaylistPos));
                    }
                }

                // Runs in both online and offline cases, so the stored state and usage reflect the
                // previous item.
                setPlaybackDetails();

            } else {
                Log_D("playlist completed stop player");
            }

        } catch (Exception e) {
            Log_E("onClick ivPrevious Exception " + e);
        }

    }

    /**
     * Like playNextFileForeground, but it carries no isForced extra.
     */
    private void playPrevFileForeground() {
        Intent intent1 = new Intent(BROADCAST_ACTION);
        intent1.setPackage("com.weltaren");
        intent1.putExtra("action_type", "action_prev");
        this.sendBroadcast(intent1);
    }

    /**
     * Runs only on the first play after playerStartedFlag is set to 1, and only if resume playback
     * is on. The stored position is looked up by category and id. CEP items join the title id and
     * sub id with "#~#", and the memory variant switches the category to MEMCEP. A stored "42.5"
     * seeks to 42.5, while an empty, missing or non-positive value seeks nowhere.
     */
    @Override
    public void onPlay(PlayEvent playEvent) {
        Log_D("onPlay JwAudioService called");
        Log_D("onPlay JwAudioService playerStartedFlag " + playerStartedFlag);
        if (playerStartedFlag == 1) {
            double mPlaybackDuration = 0.0;
            boolean isResumed = N21MobileAppInfo.getResumePlayback(getApplicationContext());
            if (isResumed) {
                String databasePlaybackId, gCategory;
                if (JwAudioActivity.isCep) {
                    gCategory = DownloadConstants.DownCategory_CEP;
                    if (JwAudioActivity.isMemoryCep) {
                        gCategory = DownloadConstants.DownCategory_MEMCEP;
                    }
                    databasePlaybackId = JwAudioActivity.cepItem.getCepTitleId() + "#~#" + JwAudioActivity.cepItem.getMemOrCepSubId();
                } else {
                    gCategory = DownloadConstants.DownCategory_MediaLib;
                    databasePlaybackId = JwAudioActivity.mediaLibItem.getItemId();
                }

                String mPlaybackDurationStr = databaseHelper.getPlaybackById(databasePlaybackId, gCategory);
                Log_D("ServiceConnection mPlaybackDuration " + mPlaybackDurationStr);
                if (mPlaybackDurationStr != null && !mPlaybackDurationStr.isEmpty())

                    mPlaybackDuration = Double.parseDouble(mPlaybackDurationStr);

                if (mPlaybackDuration > 0) {

                } else {
                    mPlaybackDuration = 0;
                }
            }

            if (mPlaybackDuration > 0)
                jwPlayer.seek(mPlaybackDuration);
            // Cleared whether or not a seek happened, so resuming after a pause never jumps back
            // to the stored position.
            playerStartedFlag = 0;
        }
    }

    /**
     * Saves the player state, adds the item to the recent list under its category and id, stores a
     * usage record with view type, usage type, time and IP, and then schedules the upload. CEP ids
     * use the same "#~#" join as onPlay; media-library ids use itemIdOrRandomId.
     */
    void setPlaybackDetails() {

        N21MobileAppInfo.setPlayerState(getApplicationContext(), JwAudioActivity.isStreaming, JwAudioActivity.isCep, JwAudioActivity.isMemoryCep,
                JwAudioActivity.filePath, JwAudioActivity.mediaLibItem, JwAudioActivity.cepItem);

        String gCategory, gItemIdOrRandomId;
        if (JwAudioActivity.isCep) {
            gCategory = DownloadConstants.DownCategory_CEP;
            if (JwAudioActivity.isMemoryCep) {
                gCategory = DownloadConstants.DownCategory_MEMCEP;
            }
            gItemIdOrRandomId = JwAudioActivity.cepItem.getCepTitleId() + "#~#" +
                    JwAudioActivity.cepItem.getMemOrCepSubId();
        } else {

            gCategory = DownloadConstants.DownCategory_MediaLib;
            gItemIdOrRandomId = JwAudioActivity.itemIdOrRandomId;
        }

        N21MobileAppInfo.insertRecentPlaylist(getApplicationContext(), gCategory, gItemIdOrRandomId);

        //********************************** TrackUsage Data ********************************************

        String mViewType = "ML";
        if (JwAudioActivity.isCep) {
            mViewType = "CEP";
        }

        String mUsageType = "P";
        if (JwAudioActivity.isStreaming) {
            mUsageType = "S";
        }

        // Local device time with milliseconds and no zone offset. getJsonArrSharedPref uses the
        // same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String mViewDate = sdf.format(Calendar.getInstance().getTime());

        String mUserIP = N21MobileAppInfo.getPublicIpAddressDb(getApplicationContext());

        N21MobileAppInfo.setTrackDetails(getApplicationContext(), JwAudioActivity.trackId,
                JwAudioActivity.itemIdOrRandomId, mUserIP, mViewDate, mViewType, mUsageType);


        //***************************** Call TrackUsage Api **************************************

        callTrackUsageApi();
    }

    /**
     * The no-argument Handler uses the calling thread's looper, so this must be called from a
     * looper thread. After 5000 ms it uploads the current record, but only while the service still
     * runs. Offline, it stores the record as a row for a later upload.
     */
    private void callTrackUsageApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isOnline()) {
                        Log_E("callTrackUsageApi isOnline call TrackUsageService trackUsageApi ");
                        boolean isJwAudioServiceRunning = N21MobileAppInfo.isMusicServiceRunning(getApplicationContext());
                        Log_D("callTrackUsageApi isJwAudioServiceRunning " + isJwAudioServiceRunning);
                        if (isJwAudioServiceRunning) {
                            trackUsageApi(true);
                        }
                    } else {
                        long intRow = N21MobileAppInfo.InsertTrackDetails(getApplicationContext());
                        Log_E("callTrackUsageApi Offline insertRow " + intRow);
                    }
                } catch (Exception e) {
                    Log_E("callTrackUsageApi Exception " + e);
                }
            }
        }, 5000);
    }


    /**
     * The request runs on a new thread, and the response is handed to a handler on the main
     * looper. bTrackPlaying true sends the single record from preferences. false sends the stored
     * rows for the current IP, and only then does an "AZ01" status delete the stored usage rows.
     */
    private void trackUsageApi(boolean bTrackPlaying) {

        Handler respHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {

                    Log_D("trackUsageApi msgString " + msgString);

                    // A null response from a failed request and the literal "IOException" string
                    // are both skipped. A body that is not JSON throws into the catch below.
                    if (msgString != null && !msgString.equalsIgnoreCase("IOException")) {
                        JSONObject response = new JSONObject(msgString);

                        if (response.has("Status")) {
                            String status = response.getString("Status");

                            Log_D("trackUsageApi status " + status);

                            if (status.equalsIgnoreCase("AZ01")) {

                                if (!bTrackPlaying) {
                                    Log_D("trackUsageApi bTrackPlaying " + bTrackPlaying + " delete all table data ");
                                    int intDelete = databaseHelper.deleteTrackUsage();
                                    Log_D("trackUsageApi bTrackPlaying intDelete " + intDelete);
                                }
                            } else if (status.equalsIgnoreCase("AZ02")) {

                            } else if (status.equalsIgnoreCase("AZ03")) {
                            }
                        }
                    }

                } catch (Exception e) {
                    Log_E("trackUsageApi Exception " + e);
                }
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {

                String gResponse = null;
                MyHttpSecureConnection secureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String mRequestUrl = ApiConstants.mainLiveURL + ApiConstants.TrackUsage;
                    JSONArray jsonArr = new JSONArray();
                    String mInstallationId = databaseHelper.getProfile().getInstallationId();

                    if (bTrackPlaying) {
                        jsonArr = getJsonArrSharedPref();
                    } else {
                        String mUserIP = N21MobileAppInfo.getPublicIpAddressDb(getApplicationContext());
                        Log_E("trackUsageApi run mUserIP " + mUserIP);
                        jsonArr = databaseHelper.getTrackUsageList(mUserIP);
                    }

                    Log_E("trackUsageApi bTrackPlaying " + bTrackPlaying + " jsonArr " + jsonArr.toString());
                    gResponse = secureConnection.trackUsage(mRequestUrl, mInstallationId, jsonArr);

                } catch (Exception e) {

                    Log_E("trackUsageApi run  Exception " + e);

                }

                // The message is sent even when the request threw, so the handler can receive a
                // null response.
                Message respMessage = respHandler.obtainMessage(1, gResponse);
                respHandler.sendMessage(respMessage);

            }
        };
        t.start();
    }

    /**
     * Reads five keys from N21MobilePrefs and uses "" for any key that is missing. ViewDate is
     * replaced with the current time, and the stored date is kept only if formatting throws. The
     * result is a one-element array, or an empty array if an exception occurs before the put.
     */
    private JSONArray getJsonArrSharedPref() {
        JSONArray jsonArr = new JSONArray();
        try {

            String mTrID = "", mTrDate = "", mTrType = "", mTrView = "";
            String mTrIP = "";

            sharedPreferences = getApplicationContext().getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (sharedPreferences.contains("ID")) {
                mTrID = sharedPreferences.getString("ID", "");
            }
            if (sharedPreferences.contains("UserIP")) {
                mTrIP = sharedPreferences.getString("UserIP", "");
            }
            if (sharedPreferences.contains("ViewDate")) {
                mTrDate = sharedPreferences.getString("ViewDate", "");
            }
            if (sharedPreferences.contains("UsageType")) {
                mTrType = sharedPreferences.getString("UsageType", "");
            }
            if (sharedPreferences.contains("ViewType")) {
                mTrView = sharedPreferences.getString("ViewType", "");
            }

            editor.commit();
            SimpleDateFormat sdf;
            String mViewDateNew = mTrDate;

            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                mViewDateNew = sdf.format(Calendar.getInstance().getTime());
            } catch (Exception e) {
                Log_E("getJsonArrSharedPref Exception1 " + e);
            }

            Log_E("getJsonArrSharedPref mViewDate " + mTrDate + " mViewDateNew " + mViewDateNew);

            JSONObject obj = new JSONObject();
            obj.put("ID", mTrID);
            obj.put("UserIP", mTrIP);
            obj.put("ViewDate", mViewDateNew);
            obj.put("UsageType", mTrType);
            obj.put("ViewType", mTrView);
            jsonArr.put(obj);

        } catch (Exception e) {
            Log_E("getJsonArrSharedPref Exception " + e);
        }
        return jsonArr;
    }


    /**
     * Only sets the activity's completion flag. Stopping at the end of the playlist is handled by
     * the playNext methods.
     */
    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        Log_E("PlaylistEvent event JwAudioService----> onPlaylistComplete called");
        JwAudioActivity.playlistCompleted = true;
    }

    /**
     * In playlist mode, reloads the playlist and takes the track name from the item at
     * mPlaylistPos, not from the event's item. The notification is then rebuilt with the pause
     * icon.
     */
    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {

        Log_E("PlaylistEvent event JwAudioService----> onPlaylistItem called " + playlistItemEvent.getPlaylistItem().getTitle());

        if (JwAudioActivity.isPlaylistMode) {

            getPlayListDataFromSharedPref();

            // arrJwPlaylist.get is reached only when mPlaylistPos is below the playlist size.
            if (JwAudioActivity.arrJwPlaylist != null && JwAudioActivity.mPlaylistPos < JwAudioActivity.arrJwPlaylist.size()
                    && CheckValues.checkNull(JwAudioActivity.arrJwPlaylist.get(JwAudioActivity.mPlaylistPos).getTitle())) {
                JwAudioActivity.mFileName = JwAudioActivity.arrJwPlaylist.get(JwAudioActivity.mPlaylistPos).getTitle();
                Log_D("onPlaylistItem mFileName" + JwAudioActivity.mFileName);
            }
            notificationPlayer.buildNotification(false, "onPlaylistItem");
        }
    }

    /**
     * Gives bound clients this service instance, so they can call initializePlayer, setPlayer and
     * clearPlayer directly.
     */
    public class ServiceBinder extends Binder {
        public JwAudioService getService() {
            return JwAudioService.this;
        }
    }

    /**
     * Fires for every pause the player reports, including pauses not started here, so the
     * notification always switches to the play icon.
     */
    @Override
    public void onPause(PauseEvent pauseEvent) {
        Log_E("JwAudioService onPause called");
        notificationPlayer.buildNotification(true, "JwAudioService onPause called");
    }

    /**
     * Sends an app-scoped broadcast so the app can show a paused animation. Any failure is only
     * logged.
     */
    private void pausePlayerShortCut(){

        Log_E("pausePlayerShortCut ");

        try{

            Intent broadcastIntent = new Intent();
            broadcastIntent.setPackage("com.weltaren");
            broadcastIntent.setAction(PlayerConstants.ActionAnimPause);
            sendBroadcast(broadcastIntent);
            Log_E("pausePlayerShortCut PlayerShortcut.hideAnimShortcut......................");

        }catch (Exception e){
            Log_E("pausePlayerShortCut Exception " + e);
        }

    }

    /**
     * Sends the play-animation broadcast, limited to the app package like the pause variant.
     */
    private void playPlayerShortCut(){

        Log_E("playPlayerShortCut com.weltaren");

        try{

            Intent broadcastIntent = new Intent();
            broadcastIntent.setPackage("com.weltaren");
            broadcastIntent.setAction(PlayerConstants.ActionAnimPlay);
            sendBroadcast(broadcastIntent);

            Log_E("playPlayerShortCut PlayerShortcut.hideAnimShortcut......................");

        }catch (Exception e){
            Log_E("playPlayerShortCut Exception " + e);
        }

    }

    /**
     * Clears the remembered song path and id in PlayerConstants before broadcasting the stop
     * animation.
     */
    private void stopPlayerShortCut(){

        Log_E("stopPlayerShortCut ");
        PlayerConstants.OldSongPath = "";
        PlayerConstants.OldCepFileID_or_ItemId = "";

        try{

            Intent broadcastIntent = new Intent();
            broadcastIntent.setPackage("com.weltaren");
            broadcastIntent.setAction(PlayerConstants.ActionAnimStop);
            sendBroadcast(broadcastIntent);

            Log_E("stopPlayerShortCut PlayerShortcut.hideAnimShortcut......................");
            Log_E("stopPlayerShortCut mJwCurrentPosition "+mJwCurrentPosition);

        }catch (Exception e){

            Log_E("stopPlayerShortCut Exception " + e);
        }

    }

    /**
     * Replaces JwAudioActivity.arrJwPlaylist with the Gson-decoded list stored under
     * "arrJwPlaylist". The TypeToken keeps the element type as JwPlaylist. If the key is missing
     * or CheckValues.checkNull rejects the string, the existing list is left as it was.
     */
    private void getPlayListDataFromSharedPref() {

        sharedPreferences = getApplicationContext().getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        if (sharedPreferences.contains("arrJwPlaylist")) {

            Gson gsonp = new Gson();
            String jsonp = sharedPreferences.getString("arrJwPlaylist", "");
            if (CheckValues.checkNull(jsonp)) {
                Type type = new TypeToken<List<JwPlaylist>>() {
                }.getType();
                JwAudioActivity.arrJwPlaylist = gsonp.fromJson(jsonp, type);
            }
        }

    }

}
