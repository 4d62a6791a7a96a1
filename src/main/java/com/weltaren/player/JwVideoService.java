/*
 * Runs JW Player video playback as a foreground service and keeps a custom media notification in
 * step with the player's state. onCreate requests audio focus and posts a loading notification
 * through startForeground. A client then binds through ServiceBinder and calls initializePlayer
 * and setPlayer to attach the player from its view. Notification buttons send intents to
 * JwVideoReceiver carrying the same action strings that handleIntent switches on, and player
 * callbacks rebuild the notification so its play button matches the state. The static jwPlayer,
 * trackName and wasPlayingBeforeCall are shared with the static query helpers, and
 * stopAndRemovePlayer clears them, tells the activity to close and stops the service.
 */
package com.weltaren.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.PipPluginEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.view.JWPlayerView;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.helper.DatabaseHelper;

public class JwVideoService extends LifecycleService
        implements AudioManager.OnAudioFocusChangeListener,
        VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnPauseListener,
        PipPluginEvents.OnPipOpenListener, PipPluginEvents.OnPipCloseListener
{
    private static final String TAG = "MyService";
    private static final String LOG_TAG = "JwVideoService ";
    /**
     * Reassigned by every notification build; onDestroy uses it to cancel the notification with id
     * notifyId_player.
     */
    NotificationManager notificationManager;
    /**
     * Shared player reference, null until initializePlayer runs and again after clearPlayer. It is
     * static so the static playTrueFalse_ helpers can read it without a service instance.
     * setPlayer, pausePlayer and playPlayer dereference it without a check, so their callers must
     * make sure it is set.
     */
    static JWPlayer jwPlayer;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Text shown in the notification's track-name view. It is static, so onCreate and clearPlayer
     * reset it to "" because the value outlives any one service instance.
     */
    static String trackName = "";
    /**
     * Set to true by playTrueFalse_PhoneState when it sees PLAYING, and read there in the PAUSED
     * case to treat a pause that follows playback as still active.
     */
    static boolean wasPlayingBeforeCall = false;
    private final ServiceBinder mBinder = new ServiceBinder();    // Binder given to clients
    AudioManager audioManager;
    /**
     * True only between a transient focus loss and a later event; a permanent loss sets it false
     * so the next gain does not resume playback.
     */
    boolean audioFocusLost = false;
    /**
     * Marks that this service, not the user, paused playback. Resuming on focus gain needs both
     * this and audioFocusLost.
     */
    boolean pausedByAudioFocus = false;
    private double mJwCurrentPosition = 0;
    private double mJwTotalDuration = 0;
    /**
     * Step in seconds used by the prev and next actions to seek backward or forward.
     */
    private double mTime10s = 10;  // Time to rewind or fast forward
    /**
     * Created in onCreate, and replaced whenever the startforeground action arrives; every
     * notification refresh goes through it.
     */
    NotificationPlayer notificationPlayer;
    DatabaseHelper databaseHelper;

    /**
     * Static logging variants exist so the static playTrueFalse_ helpers can log; all four prefix
     * the message with LOG_TAG.
     */
    public static void Log_DD(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + message);
    }

    public static void Log_EE(String message){
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + message);
    }

    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + message);
    }

    public void Log_E(String message){
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + message);
    }

    /**
     * Pauses only when the player is PLAYING, and records pausedByAudioFocus so that only playback
     * this service stopped gets resumed later. Other states are logged and left alone.
     */
    private void PausePlayer_Audiofocus() {
        if (jwPlayer != null)
        {
            Log_D("PausePlayer_Audiofocus mJwPlayerVideo != null");
            switch (jwPlayer.getState()) {
                case PLAYING:
                    Log_D("PausePlayer_Audiofocus Pausing");
                    pausedByAudioFocus = true;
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
            }

        }
    }

    /**
     * Resumes only from PAUSED; playback that is PLAYING, BUFFERING, IDLE or COMPLETE is not
     * touched.
     */
    private void PlayPlayer_Audiofocus() {
        if (jwPlayer != null)
        {
            Log_D("PlayPlayer_Audiofocus mJwPlayerVideo != null");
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
            }

        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log_E("onAudioFocusChange focusChange " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            audioFocusLost = true;
            Log_E("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT " + focusChange);
            PausePlayer_Audiofocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log_E("onAudioFocusChange AUDIOFOCUS_GAIN " + focusChange + " bAudioFocusPause " + pausedByAudioFocus + " bAudioFocus " + audioFocusLost);
            // A user pause leaves pausedByAudioFocus false, so a gain never restarts something the
            // user stopped.
            if (pausedByAudioFocus && audioFocusLost) {
                PlayPlayer_Audiofocus();
                pausedByAudioFocus = false;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log_E("onAudioFocusChange AUDIOFOCUS_LOSS " + focusChange);
            // Clearing the flag here stops a later GAIN from resuming after a permanent loss.
            audioFocusLost = false;
            PausePlayer_Audiofocus();
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void handleIntent(Intent intent) {
        Log_D("handleIntent");
        if (intent.getAction() != null) {
            try {
                // Makes a fresh NotificationPlayer and posts the notification with the play icon.
                if (intent.getAction().equals("com.weltaren.player.action.startforeground")) {
                    Log_D("STARTFOREGROUND_ACTION");
                    notificationPlayer = new NotificationPlayer(getApplicationContext());
                    notificationPlayer.buildNotification(true);
                } else if (intent.getAction().equals("com.weltaren.player.action.play.pause")) {
                    Log_D("PLAY_PAUSE_ACTION");
                    if (jwPlayer != null) {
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
                                playPlayer();
                                jwPlayer.play();
                                break;
                            case COMPLETE:
                                Log_D("PLAY_PAUSE_ACTION COMPLETE ");
                                playPlayer();
                                jwPlayer.play();
                                break;
                        }
                    }
                } else if (intent.getAction().equals("com.weltaren.player.action.play")) {
                    Log_D("PLAY_ACTION");
                    if (jwPlayer != null) {
                        switch (jwPlayer.getState()) {
                            case PAUSED:
                                Log_D("PLAY_ACTION Playing");
                                playPlayer();
                                break;
                        }
                    }
                } else if (intent.getAction().equals("com.weltaren.player.action.pause")) {
                    Log_D("PAUSE_ACTION");
                    if (jwPlayer != null) {
                        switch (jwPlayer.getState()) {
                            case PLAYING:
                                Log_D("PAUSE_ACTION Pausing");
                                pausePlayer();
                                break;
                        }
                    }
                } else if (intent.getAction().equals("com.weltaren.player.action.play.notify")) {
                    Log_D("PLAY_ACTION_NOTIFY");
                    if (jwPlayer != null) {
                        Log_D("PLAY_ACTION_NOTIFY mJwPlayerVideo != null ");
                        switch (jwPlayer.getState()) {
                            case PLAYING:
                                Log_D("PLAY_ACTION_NOTIFY PLAYING ");
                                notificationPlayer.buildNotification(false);
                                break;
                            case PAUSED:
                                Log_D("PLAY_ACTION_NOTIFY PAUSED ");
                                notificationPlayer.buildNotification(true);
                                break;
                            case BUFFERING:
                                Log_D("PLAY_ACTION_NOTIFY BUFFERING ");
                                break;
                            case IDLE:
                                Log_D("PLAY_ACTION_NOTIFY IDLE ");
                                notificationPlayer.buildNotification(true);
                                break;
                            case COMPLETE:
                                Log_D("PLAY_ACTION_NOTIFY COMPLETE ");
                                notificationPlayer.buildNotification(true);
                                break;
                        }
                    } else {
                        Log_D("PLAY_ACTION_NOTIFY mJwPlayerVideo == null ");
                    }
                } else if (intent.getAction().equals("com.weltaren.player.action.prev")) {
                    Log_D("PREV_ACTION");
                    if (jwPlayer != null) {
                        double currentPosition = jwPlayer.getPosition();
                        double seekPosition = currentPosition - mTime10s;
                        double startDuration = 0;
                        Log_D("PREV_ACTION rewind currentPosition " + currentPosition + " startDuration " + startDuration + " mRewindValue " + mTime10s + " mSeekValue " + seekPosition);
                        if (seekPosition >= startDuration) {
                            jwPlayer.seek(seekPosition);
                        }
                    }
                } else if (intent.getAction().equals("com.weltaren.player.action.next")) {
                    Log_D("NEXT_ACTION");
                    if (jwPlayer != null) {
                        double currentPosition = jwPlayer.getPosition();
                        double totalDuration = jwPlayer.getDuration();
                        double seekPosition = currentPosition + mTime10s;
                        Log_D("NEXT_ACTION forward currentPosition " + currentPosition + " totalDuration " + totalDuration + " mForwardValue " + mTime10s + " mSeekValue " + seekPosition);
                        if (seekPosition <= totalDuration) {
                            jwPlayer.seek(seekPosition);
                        }
                    }

                } else if (intent.getAction().equals("com.weltaren.player.action.stop")) {
                    Log_D("STOP_ACTION");
                    stopAndRemovePlayer();
                }else if (intent.getAction().equals("com.weltaren.player.action.stopforeground")) {
                    Log_D("STOPFOREGROUND_ACTION");
                    stopAndRemovePlayer();
                }
            } catch (NullPointerException e) {
                Log_E("handleIntent NullPointerException " + e);
            }
        }
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        Log_D("JwVideoService onPlay  called");
        notificationPlayer.buildNotification(false);
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        Log_D("onComplete completeEvent background " + completeEvent);
        notificationPlayer.buildNotification(true);
        if (jwPlayer != null && jwPlayer.isInPictureInPictureMode()) {
            stopAndRemovePlayer();
        }
    }

    @Override
    public void onPause(PauseEvent pauseEvent) {
        Log_E("JwVideoService onPause called");
        notificationPlayer.buildNotification(true);
    }

    @Override
    public void onPipOpen(PipOpenEvent pipOpenEvent) {
        Log_E("JwVideoService onPipOpen VideoPlayerEvents");
    }

    @Override
    public void onPipClose(PipCloseEvent pipCloseEvent) {
        Log_E("onPipClose VideoPlayerEvents");
    }

    /**
     * Class used for the client Binder.
     */
    public class ServiceBinder extends Binder {
        public JwVideoService getService() {
            // Return this instance so clients can call public methods
            return JwVideoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Log_D("onBind");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log_D("onStartCommand");
        try {
            handleIntent(intent);
        }catch (NullPointerException e) {
            Log_E("onStartCommand NullPointerException " + e);
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log_D("onCreate JwVideoService");
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // Clears any track name left from an earlier instance, because the field is static.
        trackName = "";

        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                PlayerConstants.Player_ChannelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon2); //Android 8.0 & above
        }else {
        mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon1); // Android 7.1 & below
     }

        mNotificationBuilder.setTicker(getResources().getString(R.string.playing_audio) + "..."); //ticker-text
        mNotificationBuilder.setAutoCancel(false);
        //Define notification manager
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationPlayer = new NotificationPlayer(getApplicationContext());
        notificationPlayer.createNotificationLoading();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log_D("onDestroy JwVideoService");
        if (notificationManager != null) {
            Log_E("onDestroy if cancel mNotificationManager " + notificationManager);
            notificationManager.cancel(PlayerConstants.notifyId_player);
        } else {
            Log_E("onDestroy else cancel " + notificationManager);
        }

        audioManager.abandonAudioFocus(this);
        mJwCurrentPosition = 0;
    }

    /**
     * Returns true when an active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Needs initializePlayer to have set jwPlayer first. Background audio is allowed before setup,
     * so the configuration is loaded into a player that may keep playing while the activity is not
     * visible.
     */
    public void setPlayer(PlayerConfig playerConfig) {
        Log_D("setPlayer");
        jwPlayer.allowBackgroundAudio(true);
        jwPlayer.setup(playerConfig);
    }

    /**
     * Takes the player from the given view, passing this LifecycleService as the argument, and
     * stores it in the static field. It records the track name for the notification and registers
     * this service for five event types. Each call adds the listeners again to whatever player the
     * view returns.
     */
    public void initializePlayer(JWPlayerView jwPlayerView, String trackName, PlayerConfig playerConfig) {
        Log_D("setPlayer");
        jwPlayer = jwPlayerView.getPlayer(this);
        JwVideoService.trackName = trackName;
        Log_D("setPlayer");
        jwPlayer.addListener(EventType.PLAY, this);
        jwPlayer.addListener(EventType.COMPLETE, this);
        jwPlayer.addListener(EventType.PAUSE, this);
        jwPlayer.addListener(EventType.PIP_OPEN, this);
        jwPlayer.addListener(EventType.PIP_CLOSE, this);
    }

    /**
     * Drops the shared player reference and track name, and sets the activity's static
     * serviceBound flag to false, so later null checks in this class and in the static helpers see
     * no player.
     */
    public void clearPlayer() {
        Log_D("clearPlayer");
        jwPlayer = null;
        trackName = "";
        JWPlayerVideoActivity.serviceBound = false;
    }

    /**
     * Order matters: stop the player while the reference still exists, then clear the shared
     * state, then send a local broadcast so the video activity closes, then stopSelf. Any
     * exception along the way is logged and skips the remaining steps.
     */
    private void stopAndRemovePlayer() {
        try {
            if (jwPlayer != null) {
                jwPlayer.stop();
                Log_D("stopAndRemovePlayer");
            }
            clearPlayer();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_close_video_activity"));
            stopSelf();
        }catch (Exception e) {
            Log_E("stopAndRemovePlayer Exception " + e);
        }
    }

    /**
     * Callers check jwPlayer first. After pausing, the notification is rebuilt to show the play
     * icon.
     */
    private void pausePlayer() {
        Log_D("pausePlayer");
        jwPlayer.pause();
        notificationPlayer.buildNotification(true);
    }

    /**
     * Sends a broadcast limited to the app's own package with the pause-animation action; failures
     * are logged, not thrown.
     */
    private void pausePlayerShortCut() {
        Log_E("pausePlayerShortCut ");
        try {
            final Intent intentAnimPause = new Intent();
            intentAnimPause.setPackage("com.weltaren");
            intentAnimPause.setAction(PlayerConstants.ActionAnimPause);
            sendBroadcast(intentAnimPause);
            Log_E("pausePlayerShortCut PlayerShortcut.hideAnimShortcut......................");
        } catch (Exception e) {
            Log_E("pausePlayerShortCut Exception " + e);
        }
    }

    /**
     * Callers check jwPlayer first. After starting playback, the notification is rebuilt to show
     * the pause icon.
     */
    private void playPlayer() {
        Log_D("playPlayer");
        jwPlayer.play();
        notificationPlayer.buildNotification(false);
    }

    /**
     * Same pattern as pausePlayerShortCut, but sends the play-animation action.
     */
    private void playPlayerShortCut() {
        Log_E("playPlayerShortCut ");
        try {
            final Intent intentAnimPlay = new Intent();
            intentAnimPlay.setPackage("com.weltaren");
            intentAnimPlay.setAction(PlayerConstants.ActionAnimPlay);
            sendBroadcast(intentAnimPlay );
            Log_E("playPlayerShortCut PlayerShortcut.hideAnimShortcut......................");
        } catch (Exception e) {
            Log_E("playPlayerShortCut Exception " + e);
        }
    }

    /**
     * Clears the stored previous song path and item id in PlayerConstants, then broadcasts the
     * stop-animation action to the app's own package.
     */
    private void stopPlayerShortCut() {
        Log_E("stopPlayerShortCut ");
        PlayerConstants.OldSongPath = "";
        PlayerConstants.OldCepFileID_or_ItemId = "";
        try {
            final Intent intentAnimStop = new Intent();
            intentAnimStop.setPackage("com.weltaren");
            intentAnimStop.setAction(PlayerConstants.ActionAnimStop);
            sendBroadcast(intentAnimStop );
            Log_E("stopPlayerShortCut PlayerShortcut.hideAnimShortcut......................");
            Log_E("stopPlayerShortCut mJwCurrentPosition " + mJwCurrentPosition);
        } catch (Exception e) {
            Log_E("stopPlayerShortCut Exception " + e);
        }
    }

    /**
     * Tells phone-state handling whether playback counts as active. Example: PLAYING returns true
     * and sets wasPlayingBeforeCall; if a call then pauses it, the PAUSED check finds the flag and
     * still returns true. PAUSED without the flag, BUFFERING, IDLE, COMPLETE, no player or an
     * exception all return false.
     */
    public static boolean playTrueFalse_PhoneState() {
        boolean tempBroadCast = false;
        try {
            if (jwPlayer != null) {
                Log_DD("playTrueFalse_PhoneState mJwPlayerVideo != null ");
                switch (jwPlayer.getState()) {
                    case PLAYING:
                        tempBroadCast = true;
                        wasPlayingBeforeCall = true;
                        Log_DD("playTrueFalse_PhoneState true : playing ret True");
                        break;
                    case PAUSED:
                        if (wasPlayingBeforeCall) {
                            tempBroadCast = true;
                            Log_DD("playTrueFalse_PhoneState tempBroadCast : true pause incoming ret true  ");
                        } else {
                            tempBroadCast = false;
                            Log_DD("playTrueFalse_PhoneState tempBroadCast : false play call ended ret false");
                        }
                        break;
                    case BUFFERING:

                        break;
                    case IDLE:

                        break;
                }
            } else {
                tempBroadCast = false;
                Log_DD("playTrueFalse_PhoneState mJwPlayerVideo == null ");
            }
        } catch (Exception e) {
            tempBroadCast = false;
            Log_EE("Exception e " + e);
        }
        return tempBroadCast;
    }

    /**
     * Returns true only while the player is PLAYING; every other state, a missing player or an
     * exception returns false.
     */
    public static boolean playTrueFalse_Player() {
        boolean tempPlayer = false;
        try {
            if (jwPlayer != null) {
                Log_DD("playTrueFalse_Player mJwPlayerVideo != null ");
                switch (jwPlayer.getState()) {
                    case PLAYING:
                        tempPlayer = true;
                        Log_DD("playTrueFalse_Player true : playing ret True");
                        break;
                    case PAUSED:
                        tempPlayer = false;
                        Log_DD("playTrueFalse_Player false : playing ret false");
                        break;
                    case BUFFERING:
                        break;
                    case IDLE:

                        break;
                }

            } else {
                tempPlayer = false;
                Log_DD("playTrueFalse_Player mJwPlayerVideo == null ");
            }
        }catch (Exception e) {
            Log_EE("playTrueFalse_Player Exception e " + e);
            return false;
        }
        return tempPlayer;
    }

    /**
     * Notification Player
     */
    // this class show the player notification
    public class NotificationPlayer {
        private Context mContext;

        public NotificationPlayer(Context context) {
            this.mContext = context;
        }

        @SuppressLint({"UnspecifiedImmutableFlag", "NotificationTrampoline"})
        private void buildNotification(boolean bPlay) {

            Log_E("JwVideoService buildNotification called  bPlay " + bPlay);
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationBuilder = new NotificationCompat.Builder(mContext,
                    PlayerConstants.Player_ChannelId);

            String strPlayPause = mContext.getResources().getString(R.string.play);
            int notifyIcon = R.drawable.notify_play;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon2); //Android 8.0 & above
            } else {
                mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon1); // Android 7.1 & below
            }


            mNotificationBuilder.setTicker(mContext.getResources().getString(R.string.playing_audio) + "..."); //ticker-text
            mNotificationBuilder.setAutoCancel(false);
            RemoteViews contentViewCollapsed = new RemoteViews(getPackageName(), R.layout.notify_player_collapse);

            RemoteViews contentViewExpanded = new RemoteViews(getPackageName(), R.layout.notify_player_expand);

            contentViewCollapsed.setViewVisibility(R.id.notify_player_album_art, View.VISIBLE);

            Intent intent1 = new Intent(mContext, JWPlayerVideoActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("Shortcut", true);
            // Every PendingIntent uses request code 0; they stay distinct because PendingIntent
            // matching compares the intent action and target component.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent1, PendingIntent.FLAG_MUTABLE);

            Intent prevIntent = new Intent(mContext, JwVideoReceiver.class);

            prevIntent.setAction("com.weltaren.player.action.prev");
            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    prevIntent, PendingIntent.FLAG_MUTABLE);

            Intent playIntent = new Intent(mContext, JwVideoReceiver.class);
            playIntent.setAction("com.weltaren.player.action.play.pause");
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    playIntent, PendingIntent.FLAG_MUTABLE);

            Intent nextIntent = new Intent(mContext, JwVideoReceiver.class);
            nextIntent.setAction("com.weltaren.player.action.next");
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    nextIntent, PendingIntent.FLAG_MUTABLE);

            Intent closeIntent = new Intent(mContext, JwVideoReceiver.class);
            closeIntent.setAction("com.weltaren.player.action.stopforeground");
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    closeIntent, PendingIntent.FLAG_MUTABLE);

            contentViewCollapsed.setOnClickPendingIntent(R.id.notify_player_play, playPendingIntent);
            contentViewExpanded.setOnClickPendingIntent(R.id.notify_player_play, playPendingIntent);

            contentViewCollapsed.setOnClickPendingIntent(R.id.notify_player_next, nextPendingIntent);
            contentViewExpanded.setOnClickPendingIntent(R.id.notify_player_next, nextPendingIntent);

            contentViewCollapsed.setOnClickPendingIntent(R.id.notify_player_prev, prevPendingIntent);
            contentViewExpanded.setOnClickPendingIntent(R.id.notify_player_prev, prevPendingIntent);

            contentViewCollapsed.setOnClickPendingIntent(R.id.notify_player_cancel, closePendingIntent);
            contentViewExpanded.setOnClickPendingIntent(R.id.notify_player_cancel, closePendingIntent);

            // Overwrites the defaults set earlier; for example, onPlay passes false, giving the
            // pause icon and the pause description.
            if (bPlay) {
                strPlayPause = mContext.getResources().getString(R.string.play);
                notifyIcon = R.drawable.notify_play;

            } else {
                strPlayPause = mContext.getResources().getString(R.string.pause);
                notifyIcon = R.drawable.notify_pause;
            }

            contentViewCollapsed.setImageViewResource(R.id.notify_player_play, notifyIcon);
            contentViewExpanded.setImageViewResource(R.id.notify_player_play, notifyIcon);

            contentViewCollapsed.setContentDescription(R.id.notify_player_play, strPlayPause);
            contentViewExpanded.setContentDescription(R.id.notify_player_play, strPlayPause);

            contentViewCollapsed.setTextViewText(R.id.notify_player_track_name, trackName);
            contentViewExpanded.setTextViewText(R.id.notify_player_track_name, trackName);

            contentViewCollapsed.setViewVisibility(R.id.notify_player_progressBar1, View.INVISIBLE);

            Notification notification = new Notification.Builder(mContext).build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.app_icon;

            // The expanded layout is passed as both the normal and the big content view.
            mNotificationBuilder.setContent(contentViewExpanded);
            mNotificationBuilder.setCustomBigContentView(contentViewExpanded); // custom expanded view
            mNotificationBuilder.setContentIntent(contentIntent);
            // Create the NotificationChannel
            // Android 8.0 & above
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Channels exist only from Android 8.0. Creating the channel again with the same
                // id on every build does not reset settings the user has already changed.
                CharSequence name = mContext.getResources().getString(R.string.playing_audio);

                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel1 =
                        new NotificationChannel(
                                PlayerConstants.Player_ChannelId, name, importance);
                // Register the channel with the system.
                if (notificationManager != null) {
                    mNotificationBuilder.setChannelId(PlayerConstants.Player_ChannelId);
                    notificationManager.createNotificationChannel(mChannel1);
                }
            }

            mNotificationBuilder.setOnlyAlertOnce(true); // so when data is updated don't make sound and alert

            // From API 29 the media-playback foreground service type is passed as well; calling
            // startForeground again with the same id just updates the visible notification.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                JwVideoService.this.startForeground(PlayerConstants.notifyId_player, mNotificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                JwVideoService.this.startForeground(PlayerConstants.notifyId_player, mNotificationBuilder.build());
            }
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private void createNotificationLoading() {

            Log_E("JwVideoService createNotificationLoading called ");
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationBuilder = new NotificationCompat.Builder(mContext,
                    PlayerConstants.Player_ChannelId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon2); //Android 8.0 & above
            } else {
                mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon1); // Android 7.1 & below
            }

            mNotificationBuilder.setTicker(mContext.getResources().getString(R.string.playing_audio) + "..."); //ticker-text
            mNotificationBuilder.setAutoCancel(false);
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_player_collapse);

            views.setViewVisibility(R.id.notify_player_album_art, View.VISIBLE);

            Intent intent1 = new Intent(mContext, JWPlayerVideoActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("Shortcut", true);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent1, PendingIntent.FLAG_MUTABLE);

            Intent prevIntent = new Intent(mContext, JwVideoReceiver.class);
            prevIntent.setAction("com.weltaren.player.action.prev");      // PREV_ACTION
            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    prevIntent, PendingIntent.FLAG_MUTABLE);

            Intent playIntent = new Intent(mContext, JwVideoReceiver.class);
            playIntent.setAction("com.weltaren.player.action.play.pause");      // PLAY_PAUSE_ACTION
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    playIntent, PendingIntent.FLAG_MUTABLE);

            Intent nextIntent = new Intent(mContext, JwVideoReceiver.class);
            nextIntent.setAction("com.weltaren.player.action.next");      // NEXT_ACTION
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    nextIntent, PendingIntent.FLAG_MUTABLE);

            Intent closeIntent = new Intent(mContext, JwVideoReceiver.class);
            closeIntent.setAction("com.weltaren.player.action.stopforeground");
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    closeIntent, PendingIntent.FLAG_MUTABLE);

            views.setOnClickPendingIntent(R.id.notify_player_play, playPendingIntent);

            views.setOnClickPendingIntent(R.id.notify_player_next, nextPendingIntent);

            views.setOnClickPendingIntent(R.id.notify_player_prev, prevPendingIntent);

            views.setOnClickPendingIntent(R.id.notify_player_cancel, closePendingIntent);

            int notifyIcon = R.drawable.notify_play;
            views.setImageViewResource(R.id.notify_player_play, notifyIcon);
            views.setTextViewText(R.id.notify_player_track_name, trackName);
            views.setViewVisibility(R.id.notify_player_play, View.INVISIBLE);
            views.setViewVisibility(R.id.notify_player_next, View.INVISIBLE);
            views.setViewVisibility(R.id.notify_player_prev, View.INVISIBLE);
            views.setViewVisibility(R.id.notify_player_cancel, View.INVISIBLE);

            views.setViewVisibility(R.id.notify_player_progressBar1, View.VISIBLE);

            Notification notification = new Notification.Builder(mContext).build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.app_icon;
            notification.contentIntent = contentIntent;

            mNotificationBuilder.setContent(views);
            mNotificationBuilder.setContentIntent(contentIntent);
            if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {

                CharSequence name = mContext.getResources().getString(R.string.playing_audio);

                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel1 =
                        new NotificationChannel(
                                PlayerConstants.Player_ChannelId, name, importance);
                // Register the channel with the system.
                if (notificationManager != null) {
                    mNotificationBuilder.setChannelId(PlayerConstants.Player_ChannelId);
                    notificationManager.createNotificationChannel(mChannel1);
                }
            }

            mNotificationBuilder.setOnlyAlertOnce(true); // so when data is updated don't make sound and alert
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                JwVideoService.this.startForeground(PlayerConstants.notifyId_player, mNotificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                JwVideoService.this.startForeground(PlayerConstants.notifyId_player, mNotificationBuilder.build());
            }

        }
    }
}
