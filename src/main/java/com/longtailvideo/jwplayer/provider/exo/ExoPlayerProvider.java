/*
 * Connects a media player to the playback-provider contract. A JSON playlist payload and a source
 * URL are taken in, loaded through PlayerEvents, and once a MediaPlayer is attached it is wired up
 * with caption and track controllers. Player callbacks become provider states (loading, buffering,
 * playing, paused, complete), seekable ranges, seek, quality and error events on eventSink. Live
 * HLS or DASH timelines switch position, duration and seek arithmetic into a live or time-shifted
 * mode. Lifecycle pause and resume gate playback in the background, and some decoder, codec and
 * behind-live-window errors trigger a reload instead of an error report.
 */
package com.longtailvideo.jwplayer.provider.exo;

import android.media.MediaCodec;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsTrackMetadataEntry;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;

import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.api.json.PlaylistItemJson;
import com.jwplayer.lifecycle.DestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.PauseObserver;
import com.jwplayer.lifecycle.ResumeObserver;
import com.jwplayer.provider.core.PlaybackProvider;
import com.jwplayer.provider.ProviderCallback;
import com.jwplayer.provider.UrlNormalizer;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.CaptionTextEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionText;
import com.jwplayer.pub.api.media.captions.CaptionTextConverter;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.models.SeekRange;
import com.jwplayer.ui.state.events.SeekRangeUpdate;
import com.jwplayer.ui.state.events.UiEventType;
import com.longtailvideo.jwplayer.analytics.HlsMetadataScheduler;
import com.longtailvideo.jwplayer.analytics.MetaDispatcher;
import com.longtailvideo.jwplayer.analytics.MetadataCueDispatcher;
import com.longtailvideo.jwplayer.listeners.LevelListener;
import com.longtailvideo.jwplayer.listeners.MetadataListener;
import com.longtailvideo.jwplayer.listeners.PlaybackStateListener;
import com.longtailvideo.jwplayer.listeners.SeekListener;
import com.longtailvideo.jwplayer.listeners.TrackChangeListener;
import com.longtailvideo.jwplayer.listeners.VideoSizeListener;
import com.longtailvideo.jwplayer.player.ExoPlayerImpl;
import com.longtailvideo.jwplayer.player.MediaPlayer;
import com.longtailvideo.jwplayer.player.PlayerEvents;
import com.longtailvideo.jwplayer.player.TrackController;
import com.longtailvideo.jwplayer.player.captions.CaptionTrack;
import com.longtailvideo.jwplayer.player.errors.ErrorInfo;
import com.longtailvideo.jwplayer.player.errors.ErrorMapper;
import com.longtailvideo.jwplayer.player.PlaybackTimeDispatcher;
import com.longtailvideo.jwplayer.player.PlayerConfig2;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;
import com.longtailvideo.jwplayer.provider.ProviderState;
import com.longtailvideo.jwplayer.provider.bridge.errors.ErrorStore;
import com.longtailvideo.jwplayer.bridge.events.CaptionEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.EventDispatcher2;
import com.longtailvideo.jwplayer.provider.bridge.handlers.ErrorReporter;
import com.longtailvideo.jwplayer.provider.bridge.handlers.EventProducer;
import com.longtailvideo.jwplayer.provider.bridge.handlers.ListenerHub;
import com.longtailvideo.jwplayer.provider.bridge.types.CaptionsEventType;
import com.longtailvideo.jwplayer.provider.media.PlaylistSource;
import com.longtailvideo.jwplayer.utils.CaptionMonitor;
import com.longtailvideo.jwplayer.utils.resources.PlayerResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance fills many listener roles, so attachMediaPlayer registers it on the player's
 * listener registry once per role, and resetPlayer removes those registrations by casting to each
 * role.
 */
public class ExoPlayerProvider extends BaseProvider implements PlaybackProvider, PauseObserver, ResumeObserver, DestroyObserver, JWPlayer.PlayerInitializationListener, PlaybackStateListener, TrackChangeListener, MetadataListener, LevelListener, SeekListener {

    private static final String TAG = "c";
    private static final String nullString = null;

    private final Handler handler;
    private final PlayerEvents playerEvents;
    /**
     * Its pending tick callbacks are removed whenever playback pauses, ends or the provider is
     * destroyed. dispatchTime runs only while the player is ready and set to play.
     */
    private final PlaybackTimeDispatcher progressTicker;
    private final ListenerHub eventHub;

    /**
     * -1 means no start position was given; setSource maps a start of -1f to it. stop sets 0, and
     * the error retry sets the last known position.
     */
    private long startPositionMs = -1;
    private int playlistIndex = 0;
    private float playbackRate = 1L;

    private int subtitlesTrackIndex = -1;
    /**
     * Reset to null, so the first onVideoSizeChanged after a reset or new source always differs
     * from the computed id, which is never null, and rebuilds the audio list.
     */
    private String audioGroupId = nullString;

    /**
     * When true, a time-shifted seek whose target equals the current seek target jumps to the live
     * edge instead of seeking.
     */
    private boolean isLiveSeekEnabled = true;

    private CaptionTrack captionTrack;

    private final PlayerResources resources;
    private HlsMetadataScheduler sourceHolder;
    private EventProducer eventProducer;
    private final ErrorReporter errorReporter;
    private final PlaylistItemJson jsonParser;
    private MetaDispatcher metaDispatcher;
    private CaptionTextConverter captionConverter;
    private CaptionsEventDispatcher captionEventDispatcher;
    private CaptionsEventDispatcher captionSink;
    private PlaylistSource playlistSource;
    private EventDispatcher2 seekEventDispatcher;
    private final PlayerCallbacks playerCallbacks;
    /**
     * The exact value -25000 acts as "not set". onTimelineChanged seeds it only while it still
     * holds this value, and resetPlayer restores it. seek and getDuration read it in live modes.
     */
    private long seekTargetMs = -25000L;
    private final MetadataCueDispatcher eventRelay;
    private final PlayerStateTracker playerStateTracker;

    /**
     * Counts reloads after decoder or codec errors; onError stops retrying once it reaches 3. It
     * goes back to 0 when playback is ready and playing.
     */
    private int retryCount = 0;
    /**
     * Ensures onReady is sent once per load; load clears it.
     */
    private boolean isStarted;
    /**
     * True only for a live stream whose window default position is beyond 120000 ms. It switches
     * getPosition to negative values and changes seek arithmetic.
     */
    private boolean isTimeShifted;
    private boolean isLive;
    /**
     * Set when the payload JSON has an "adType" key; seek-range UI events are then not dispatched.
     */
    private boolean isAdPlaylist;
    private boolean isInBackground;
    /**
     * Set by seek and consumed by reportPlaybackStart, so each seek yields one onSeeked.
     */
    private boolean isSeekPending;
    private List<Caption> captions;
    private PlaylistItem playlistItem;
    public MediaPlayer mediaPlayer;
    public JWPlayerImpl jwPlayer;
    private TrackController trackController;
    private PlaybackEventListener playbackListener;
    private SeekRange seekRange;
    private ProviderCallback providerCallback;
    private long windowDefaultPositionMs;

    /**
     * Cleared when the app pauses and restored only when the player is ready with playWhenReady
     * set. While false, BUFFERING is not reported.
     */
    private boolean isPlayable = true;
    private boolean isMuted = false;
    /**
     * Volume to restore on unmute. volume() updates it even while muted, so unmuting applies the
     * latest level.
     */
    private float volumeBeforeMute = 1.0F;

    // Play requests deferred until the app returns to the foreground
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Set from setSource's playOnReady and cleared by play(). While set, load defers the ready
     * callbacks and onTimelineChanged holds back the seek range for play() to publish.
     */
    private boolean isPlayPending;

    /**
     * The ticker must be non-null, because its session is set here. A null
     * isLivePlaylistSeekEnabled counts as enabled.
     */
    public ExoPlayerProvider(@NonNull PlayerResources resources,
                             LifecycleEventDispatcher lifecycleEventDispatcher,
                             Handler handler,
                             PlayerEvents playerEvents,
                             PlayerStateTracker playerStateTracker,
                             ListenerHub eventHub,
                             PlayerCallbacks playerCallbacks,
                             HlsMetadataScheduler sourceHolder,
                             EventProducer eventProducer,
                             ErrorReporter errorReporter,
                             PlaylistItemJson jsonParser,
                             MetaDispatcher metaDispatcher,
                             @Nullable Boolean isLivePlaylistSeekEnabled,
                             PlaylistSource playlistSource,
                             CaptionTextConverter captionConverter,
                             CaptionsEventDispatcher captionEventDispatcher,
                             CaptionsEventDispatcher captionSink,
                             @NonNull PlaybackTimeDispatcher ticker,
                             @NonNull PlayerConfig2 eventSink,
                             @NonNull UrlNormalizer urlNormalizer,
                             @NonNull ProviderCallback providerCallback,
                             @NonNull EventDispatcher2 seekEventDispatcher,
                             MetadataCueDispatcher eventRelay)
    {
        super(eventSink, urlNormalizer);

        this.playerStateTracker = playerStateTracker;
        this.resources = resources;
        this.handler = handler;
        this.playerEvents = playerEvents;
        this.eventHub = eventHub;
        this.playerCallbacks = playerCallbacks;
        this.sourceHolder = sourceHolder;
        this.eventProducer = eventProducer;
        this.errorReporter = errorReporter;
        this.jsonParser = jsonParser;
        this.playlistSource = playlistSource;
        this.metaDispatcher = metaDispatcher;
        this.captionConverter = captionConverter;
        this.captionEventDispatcher = captionEventDispatcher;
        this.captionSink = captionSink;
        this.seekEventDispatcher = seekEventDispatcher;
        this.eventRelay = eventRelay;

        // Only an explicit false disables the jump-to-live behaviour in seek.
        this.isLiveSeekEnabled = (isLivePlaylistSeekEnabled == null) || isLivePlaylistSeekEnabled;

        this.progressTicker = ticker;

        // Pause and resume drive background gating of play(); destroy triggers a full reset.
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);

        ticker.session = this;
        this.providerCallback = providerCallback;
    }

    /**
     * LOADING is reported first, and the provider registers with playerEvents before requesting
     * the load. The load uses the current source, item index, start position, rate, captions and
     * play-pending flag.
     */
    private void loadInternal(boolean playWhenReady) {
        String sourceUrl = getSourceUrl();
        int index = getItemIndex();
        long startPositionMs = this.startPositionMs;
        eventSink.onStateChanged(getProviderId(), ProviderState.LOADING);
        playerEvents.attach(this);
        playerEvents.load(sourceUrl, playWhenReady, startPositionMs, true, index, playlistItem, playbackRate, captions, isPlayPending());
    }

    /**
     * Read and written only through these synchronized accessors, which use the instance lock.
     */
    private synchronized boolean isPlayPending() {
        return isPlayPending;
    }

    /**
     * Emits onSeeked once per seek, when the player settles. The value sent is the position reached,
     * in seconds.
     */
    private void reportPlaybackStart() {
        // Called on both READY and ENDED, so a seek to the end still reports. The value is in
        // seconds: getPosition 95500 gives 95.5. On a live stream at its edge it gives -1.0.
        if (isSeekPending) {
            isSeekPending = false;
            double position = getPosition() / 1000.0D;
            eventSink.onSeeked(getProviderId(), position);
        }
    }

    @Override
    public final void onPause() {
        // play() then refuses to start unless background audio or picture-in-picture is active.
        isPlayable = false;
        isInBackground = true;
    }

    @Override
    public final void onDestroy() {
        destroy();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final PlayerEvents getPlayerEvents() {
        return playerEvents;
    }

    @Override
    public final void onStop() {
        // Stops playback through playerEvents without resetting the player or provider state.
        playerEvents.stop();
    }

    @Override
    public void destroy() {
        // Cancelling the ticker's callbacks after the reset stops time updates from firing once
        // the player is gone.
        resetPlayer(true);
        PlaybackTimeDispatcher ticker = progressTicker;
        ticker.handler.removeCallbacks(ticker.tickRunnable);
    }

    @Override
    public final synchronized long getPosition() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            if ((isLive && !isTimeShifted)) {
                return -1000L;
            }

            if (isTimeShifted) {
                return -1 * player.getCurrentPosition();
            }

            return player.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.mediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public final synchronized long getDuration() {
        MediaPlayer player = this.mediaPlayer;
        if (player == null) return 0L;

        // In live or time-shifted mode the duration comes from seekTargetMs, not from the player.
        double duration = (isTimeShifted || isLive) ? seekTargetMs : player.getDuration();

        // With a positive seek target while time-shifted, the result is position plus target. For
        // example, position -90000 and target 170000 give 80000.
        return (long) ((isTimeShifted && (seekTargetMs > 0) ?  getPosition() + seekTargetMs : duration));
    }

    @Override
    public final synchronized long getContentDuration() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            return player.getDuration();
        }

        return 0L;
    }

    @Override
    public void init(String payload, String sourceId, int playlistIndex) {
        // Clearing first means a parse failure leaves no item. JSON errors are printed and
        // swallowed, and sourceId and index are still stored.
        this.playlistItem = null;

        try {
            JSONObject payloadJson = new JSONObject(payload);
            this.playlistItem = jsonParser.parseJson(payloadJson);
            // If the payload is not valid JSON, this line is skipped and isAdPlaylist keeps its
            // previous value.
            isAdPlaylist = payloadJson.has("adType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.sourceId = sourceId;
        this.playlistIndex = playlistIndex;
    }

    @Override
    public boolean isAudioFile() {
        if (this.mediaPlayer == null) return false;

        // track types: 0 video, 1 audio, 2 text
        List<Format> audioTracks = this.mediaPlayer.getTrackFormats(1);
        List<Format> videoTracks = this.mediaPlayer.getTrackFormats(0);
        List<Format> subtitleTracks = this.mediaPlayer.getTrackFormats(2);

        // True only when there are audio tracks and no video or text tracks. isAudioOnly below
        // ignores text tracks.
        return (!audioTracks.isEmpty()) && videoTracks.isEmpty() && subtitleTracks.isEmpty();
    }

    public final boolean isAudioOnly() {
        if (this.mediaPlayer == null) return false;

        List<Format> audioTracks = this.mediaPlayer.getTrackFormats(1);
        List<Format> videoTracks = this.mediaPlayer.getTrackFormats(0);

        return !audioTracks.isEmpty() && videoTracks.isEmpty();
    }

    @Override
    public void load() {
        // Without a pending play, the ready callbacks run immediately. With one, play() runs them
        // when it is called.
        eventSink.onStateChanged(getProviderId(), ProviderState.LOADING);
        if (!isPlayPending()) {
            playerCallbacks.onReady();
            providerCallback.accept(this);
        }
        isStarted = false;
        isSeekPending = false;
        // A full reset drops any attached player, so the following load builds playback again
        // without auto-play.
        resetPlayer(true);
        loadInternal(false);
    }

    @Override
    public void mute(boolean muted) {
        MediaPlayer player = this.mediaPlayer;
        // Without a player the call does nothing, and even the muted flag is not recorded.
        if (player == null) return;

        this.isMuted = muted;
        if (muted) {
            // The current volume is saved before muting, so an unmute restores it.
            volumeBeforeMute = player.getVolume();
            this.mediaPlayer.setVolume(0L);
        } else {
            player.setVolume(volumeBeforeMute);
        }
    }

    @Override
    public void onPlayerInitialized(JWPlayer jwPlayer) {
        this.jwPlayer = (JWPlayerImpl) jwPlayer;
    }

    @Override
    public void pause() {
        MediaPlayer player = this.mediaPlayer;
        // PAUSED is reported only when a player exists to pause.
        if (player != null) {
            player.setPlayWhenReady(false);
            eventSink.onStateChanged(getProviderId(), ProviderState.PAUSED);
        }
    }

    @Override
    public void play() {
        // Callbacks run before playback starts. The deferred ready callback runs only when
        // setSource marked a play as pending, and the flag is cleared so it runs once.
        providerCallback.accept(this);
        playerEvents.onPlayRequested();
        if (isPlayPending()) {
            playerCallbacks.onReady();
            setPlayPending(false);
        }
        // Publishes the seek range that onTimelineChanged held back while the play was pending. Ad
        // playlists are skipped.
        if (seekRange != null && !isAdPlaylist) {
            eventSink.onSeekableRange(getProviderId(), seekRange.getStart(), seekRange.getEnd());
            seekEventDispatcher.dispatch(UiEventType.SEEK_RANGE, new SeekRangeUpdate(jwPlayer, seekRange));
        }
        boolean shouldPlay = true;

        // If we are in background and audio playback is not allowed, then this
        // instruction should do nothing
        if (isInBackground && !jwPlayer.allowsBackgroundAudio() && !jwPlayer.isInPictureInPictureMode()) {
            shouldPlay = false;
        }

        // With a player, only playWhenReady changes. Without one, a partial reset and a fresh load
        // start playback with the chosen flag.
        if (this.mediaPlayer != null) {
            playerEvents.beforePlay();
            this.mediaPlayer.setPlayWhenReady(shouldPlay);
        } else {
            playerEvents.beforePlay();
            resetPlayer(false);
            loadInternal(shouldPlay);
        }

        // A refused play is queued. onResume posts only the most recently queued runnable.
        if (!shouldPlay) {
            pendingRunnables.add(this::play);
        }
    }

    @Override
    public void seek(float position) {
        // Set before any checks, so the next READY or ENDED state emits onSeeked even when no seek
        // was issued here.
        isSeekPending = true;

        // values are adjusted for time-shifted live streams
        long seekPositionMs = toSeekPositionMs(position);
        // seekTargetMs/1000 is integer division on a long, so sub-second parts are dropped. A
        // target of 170500 becomes 170 and then 170000.
        long currentPositionMs = toSeekPositionMs(seekTargetMs/1000);

        // A cast of an infinite or very large float to long saturates at Long.MAX_VALUE, so such
        // targets are ignored.
        if (this.mediaPlayer != null && seekPositionMs < Long.MAX_VALUE) {
            // jump to live when the seek playhead value and the current time results in the same number
            if (isTimeShifted && seekPositionMs == currentPositionMs && isLiveSeekEnabled) {
                seekTargetMs = windowDefaultPositionMs;
                eventSink.onSeek(getProviderId());
                this.mediaPlayer.seekToLiveEdge();
            } else {
                eventSink.onSeek(getProviderId());
                // Math.abs keeps the value passed to seekTo non-negative. The same value becomes
                // the new seek target.
                long seekTo = Math.abs(seekPositionMs);
                this.mediaPlayer.seekTo(seekTo);
                seekTargetMs = seekTo;
            }
        }
    }

    @Override
    public void setCurrentAudioTrack(int i) {
        // Track type 1 is audio, 0 is video quality and 2 is text. trackController exists only
        // after attachMediaPlayer.
        trackController.selectTrack(1, i);
    }

    @Override
    public void setCurrentQuality(int i) {
        trackController.selectTrack(0, i);
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        // Ignored without a player. The playbackRate field changes only when the player reports
        // new parameters.
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setPlaybackSpeed(playbackRate);
        }
    }

    @Override
    public void setSource(String sourceUrl, String sourceId, String payload, float startPosition, boolean playOnReady, float playbackRate) {
        super.setSource(sourceUrl, sourceId, payload, startPosition, playOnReady, playbackRate);

        audioGroupId = nullString;

        // embedded metadata is relayed only for the configured playlist item
        int configIndex = jwPlayer.getConfig() != null ? jwPlayer.getConfig().getPlaylistIndex() : 0;
        // With no config, index 0 is assumed. Embedded metadata is relayed only when this
        // provider's index matches and playback starts on ready.
        boolean showEmbeddedMetadata = (this.playlistIndex == configIndex) && playOnReady;
        this.eventRelay.isActive = showEmbeddedMetadata;
        // using the source belonging to this provider
        String itemUrl = sourceUrl;
        // The normalized URL is what loadInternal later loads.
        setSourceUrl(urlNormalizer.normalize(itemUrl));

        this.playbackRate = playbackRate;
        // Seconds become milliseconds, truncated by the int cast: 12.5 gives 12500. The -1
        // sentinel is kept as -1.
        this.startPositionMs = startPosition == -1f ? -1 : (int) (startPosition * 1000);

        // Extract playlist item from provided payload
        this.playlistItem = null;
        try {
            // The payload is parsed again here. On failure playlistItem stays null and the
            // previous captions list is kept.
            this.playlistItem = jsonParser.parseJson(payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // extract captions objects for external caption sources
        if (this.playlistItem != null) {
            List<Caption> captions = new ArrayList<>();
            for (Caption caption : this.playlistItem.getTracks()) {
                // Only tracks of kind CAPTIONS are kept, each rebuilt with a normalized file URL;
                // other kinds are dropped.
                if (caption.getKind() == CaptionType.CAPTIONS) {
                    captions.add(new Caption.Builder(caption)
                            .file(urlNormalizer.normalize(caption.getFile()))
                            .build());
                }
            }
            this.captions = captions;
        }
        // Set last, after the source state is complete.
        setPlayPending(playOnReady);
    }

    @Override
    public void setSubtitlesTrack(int trackIndex) {
        if (this.trackController != null) {
            trackController.selectTrack(2, trackIndex);
        }
        // The index is stored even when no track controller exists yet.
        this.subtitlesTrackIndex = trackIndex;
    }

    @Override
    public void stop() {
        resetPlayer(true);
        // The next load starts from 0 instead of the -1 "unset" value.
        this.startPositionMs = 0L;
    }

    @Override
    public void volume(float volume) {
        MediaPlayer player = this.mediaPlayer;
        if (player == null) return;

        // The level is recorded and the event fires even while muted; only the player's actual
        // volume waits for unmute.
        this.volumeBeforeMute = volume;
        if (!this.isMuted) {
            player.setVolume(volume);
        }
        eventSink.onVolumeChanged(getProviderId(), volume);
    }

    private synchronized void setPlayPending(boolean isPlayPending) {
        this.isPlayPending = isPlayPending;
    }

    private void resetPlayer(boolean completely) {
        // Live flags, window position and the seek-target sentinel go back to defaults, so the
        // next timeline starts fresh.
        this.isTimeShifted = false;
        this.isLive = false;
        this.windowDefaultPositionMs = 0L;
        this.seekTargetMs = -25000L;

        // The completely flag is passed through to playerEvents: load, stop, destroy and error
        // recovery pass true, play passes false.
        playerEvents.release(completely);
        playerEvents.detach(this);

        // Removes the registrations made in attachMediaPlayer for this instance's roles and the
        // playback listener. After this mediaPlayer is null, so play() takes the load path.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.getListenerRegistry().removeListener((LevelListener) this);
            this.mediaPlayer.getListenerRegistry().removeListener((TrackChangeListener) this);
            this.mediaPlayer.getListenerRegistry().removeListener((PlaybackStateListener) this);
            this.mediaPlayer.getListenerRegistry().removeListener(this.playbackListener);
            this.mediaPlayer.getListenerRegistry().removeListener((SeekListener) this);
            this.mediaPlayer.getListenerRegistry().setVideoSizeListener((VideoSizeListener) null);
            this.mediaPlayer = null;
        }
        this.subtitlesTrackIndex = -1;
        this.audioGroupId = nullString;
    }

    /**
     * onReady is triggered from load or play. onError follows an error report. onPause is invoked
     * when the player becomes ready with playWhenReady set.
     */
    public interface PlayerCallbacks {
        void onReady();

        void onError(Exception e);

        void onPause();
    }

    @Override
    public final void attachMediaPlayer(MediaPlayer mediaPlayer) {

        this.mediaPlayer = mediaPlayer;

        if (mediaPlayer instanceof ExoPlayerImpl) {
            HlsMetadataScheduler sourceHolder = this.sourceHolder;
            ExoPlayerImpl exoMediaPlayer = (ExoPlayerImpl) mediaPlayer;
            // The scheduler is reset before it receives the new player, then registered as a
            // listener below.
            sourceHolder.reset();
            sourceHolder.player = exoMediaPlayer;
        }
        this.playbackListener = new PlaybackEventListener(this.mediaPlayer, this.eventSink, this.eventProducer, this.metaDispatcher, this.getProviderId(), jwPlayer, eventRelay);

        this.mediaPlayer.getListenerRegistry().addListener((TrackChangeListener) this);
        this.mediaPlayer.getListenerRegistry().addListener((SeekListener) this);
        this.mediaPlayer.getListenerRegistry().addListener(sourceHolder);
        this.mediaPlayer.getListenerRegistry().addListener((PlaybackStateListener) this);
        this.mediaPlayer.getListenerRegistry().setVideoSizeListener((VideoSizeListener) this.playbackListener);
        this.mediaPlayer.getListenerRegistry().addListener((TrackChangeListener) this.playbackListener);
        this.mediaPlayer.getListenerRegistry().addListener((LevelListener) this);

        String defaultCaptionsName = this.resources.getDefaultCaptionsLabel();

        // Propagate existing caption selection
        if (this.captionTrack != null) {
            List<Caption> lastCaptionTracks = captionTrack.captions;
            int lastCaptionIndex = captionTrack.selectedIndex;
            // The bounds check protects against a stale or -1 index. The label of the previously
            // selected caption becomes the default name for the new track.
            if (lastCaptionIndex >= 0 && lastCaptionIndex < lastCaptionTracks.size()) {
                Caption selectedCaption = lastCaptionTracks.get(lastCaptionIndex);
                if (selectedCaption.getLabel() != null) {
                    defaultCaptionsName = selectedCaption.getLabel();
                }
            }
        }

        if (this.captionTrack != null) {
            CaptionTrack closedCaption = this.captionTrack;
            // The old track's listener is set back to index 0 before the track is replaced.
            if (closedCaption.selectedIndex > 0) {
                closedCaption.captionsListener.onCaptionSelected(0);
            }
        }
        this.captionTrack = new CaptionTrack(this.resources, this.mediaPlayer, errorReporter, playlistSource, defaultCaptionsName);
        this.trackController = new TrackController(this.mediaPlayer, this.eventSink, getProviderId(), this.captionTrack, this.resources, handler);

        if (eventHub != null) {
            eventHub.trackController = trackController;
        }

        // Must follow the assignment of mediaPlayer, since mute does nothing without a player.
        mute(playerStateTracker.muted);

        eventSink.onPlayerAttached(getProviderId());
    }

    @Override
    public final void onError(Exception e) {
        e.printStackTrace();

        // Retries happen only while fewer than 3 have been made. After that, decoder and codec
        // errors fall through to the error report below.
        if (retryCount < 3) {
            boolean isMediaDrmError = false;
            if (e instanceof ExoPlaybackException) {
                ExoPlaybackException exoPlaybackException = (ExoPlaybackException) e;
                if (exoPlaybackException.type == ExoPlaybackException.TYPE_RENDERER) {
                    Throwable mediaDrmException = exoPlaybackException.getRendererException();
                    // The renderer cause chain is walked. A decoder-initialization failure causes
                    // a retry only when it required a secure decoder.
                    while (mediaDrmException != null) {
                        if (mediaDrmException instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // Special case for decoder initialization failures.
                            MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) mediaDrmException;
                            isMediaDrmError = decoderInitializationException.secureDecoderRequired;
                            break;
                        }
                        mediaDrmException = mediaDrmException.getCause();
                    }
                }
            }


            boolean isMediaCodecError = false;
            if (e instanceof ExoPlaybackException) {
                ExoPlaybackException exoPlaybackException = (ExoPlaybackException) e;
                if (exoPlaybackException.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                    Throwable mediaCodecException = exoPlaybackException.getUnexpectedException();
                    // Any MediaCodec.CodecException in the cause chain of an unexpected error
                    // causes a retry.
                    while (mediaCodecException != null) {
                        if (mediaCodecException instanceof MediaCodec.CodecException) {
                            // Special case for media codec exception.
                            isMediaCodecError = true;
                            break;
                        }
                        mediaCodecException = mediaCodecException.getCause();
                    }
                }
            }

            if (isMediaDrmError || isMediaCodecError) {
                // Retry at the current position
                retryCount++;
                // The cast binds before the multiply, so fractional seconds are dropped: a tracked
                // position of 12.7 restarts at 12000 ms.
                long currentPositionMs = (long) playerStateTracker.position * 1000;
                resetPlayer(true);
                startPositionMs = currentPositionMs;
                loadInternal(false);
                return;
            }
        }

        // Checked even after retries run out: a source error caused by falling behind the live
        // window reloads and plays.
        boolean isBehindLiveWindow = false;
        if (e instanceof ExoPlaybackException) {
            ExoPlaybackException exoPlaybackException = (ExoPlaybackException) e;
            if (exoPlaybackException.type == ExoPlaybackException.TYPE_SOURCE) {
                Throwable sourceException = exoPlaybackException.getSourceException();
                while (sourceException != null) {
                    if (sourceException instanceof BehindLiveWindowException) {
                        isBehindLiveWindow = true;
                        break;
                    }
                    sourceException = sourceException.getCause();
                }
            }
        }

        if (isBehindLiveWindow) {
            // Called before resetPlayer, because the reset sets mediaPlayer to null.
            mediaPlayer.recoverLiveWindow();
            resetPlayer(true);
            loadInternal(true);
        } else {
            ErrorInfo errorInfo = ErrorMapper.toErrorInfo(e);
            String providerId = getProviderId();
            ErrorStore errorStore = errorReporter.errorStore;
            // The exception is stored under the current id, which the event carries, and then the
            // id advances. With nextId 4, the error is stored at 4, reported as 4, and the next id
            // is 5.
            errorStore.errors.put(errorStore.nextId, e);
            eventSink.onError(providerId, errorInfo.key, errorInfo.code, errorStore.nextId++);
            playerCallbacks.onError(e);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Only ExoPlayerImpl exposes the selected video index and the video format used here.
        if (!(this.mediaPlayer instanceof ExoPlayerImpl)) {
            return;
        }

        ExoPlayerImpl exoMediaPlayer = (ExoPlayerImpl) this.mediaPlayer;
        List<Format> videoVariants = exoMediaPlayer.getTrackFormats(0);
        int videoVariantIndex = exoMediaPlayer.selectedVideoIndex;

        // Adjust audio renditions to the corresponding quality
        Format videoFormat = exoMediaPlayer.exoPlayer.getVideoFormat();
        // The audio group is taken from the first HLS variant entry in the video format's metadata
        // that has a non-null group id. It stays "" if none is found.
        String audioGroupId = "";
        if (videoFormat != null && videoFormat.metadata != null && videoFormat.metadata.length() > 0) {
            // The label lets the inner break leave both loops at the first match.
            metadataSearch:
            for (int i = 0; i < videoFormat.metadata.length(); i++) {
                if (videoFormat.metadata.get(i) instanceof HlsTrackMetadataEntry) {
                    HlsTrackMetadataEntry hlsMetadata = (HlsTrackMetadataEntry) videoFormat.metadata.get(i);
                    for (HlsTrackMetadataEntry.VariantInfo variantInfo : hlsMetadata.variantInfos) {
                        if (variantInfo.audioGroupId != null) {
                            audioGroupId = variantInfo.audioGroupId;
                            break metadataSearch;
                        }
                    }
                }
            }
        }

        // When the group changes, the audio index goes back to 0 and the audio list is rebuilt for
        // the group.
        if (!audioGroupId.equals(this.audioGroupId)) {
            this.audioGroupId = audioGroupId;
            TrackController trackController = this.trackController;
            String audioGroup = audioGroupId;
            List<Format> audioTracks = trackController.player.getTrackFormats(1);
            trackController.audioTrackIndex = 0;

            // An empty group with no audio tracks takes the else branch and sets an empty filtered
            // list.
            if (audioGroup.isEmpty() && audioTracks.size() > 0) {
                trackController.setAudioTracks(audioTracks);
            } else {
                List<Format> filteredAudioTracks = new ArrayList<>();
                for (Format format : audioTracks) {
                    Metadata metadata = format.metadata;
                    if (metadata != null && metadata.length() > 0) {
                        for (int i = 0; i < format.metadata.length(); i++) {
                            Metadata.Entry entry = format.metadata.get(i);
                            if (entry instanceof HlsTrackMetadataEntry) {
                                String formatGroupId = ((HlsTrackMetadataEntry) entry).groupId;
                                if (formatGroupId != null && formatGroupId.equals(audioGroup)) {
                                    filteredAudioTracks.add(format);
                                }
                            }
                        }
                    } else if (format.metadata == null) {
                        filteredAudioTracks.add(format);
                    }
                }
                trackController.setAudioTracks(filteredAudioTracks);
            }
        }

        // Find matching video track from video format
        for (int j = 0; j < videoVariants.size(); j++) {
            Format variantFormat = videoVariants.get(j);
            boolean isNotSelectedVariant = videoVariantIndex != j;
            // A variant matches on height, width and bitrate, using average bitrate when positive
            // and peak otherwise. For example, an average of -1 and a peak of 800000 on both sides
            // is a match.
            if (videoFormat != null &&
                    variantFormat.height == videoFormat.height &&
                    variantFormat.width == videoFormat.width &&
                    (variantFormat.averageBitrate > 0 ? variantFormat.averageBitrate : variantFormat.peakBitrate) ==
                            (videoFormat.averageBitrate > 0 ? videoFormat.averageBitrate : videoFormat.peakBitrate)) {
                // A match that is already the selected index is passed over without an event. The
                // first different match updates the index, reports an AUTO quality change and ends
                // the method.
                if (isNotSelectedVariant) {
                    exoMediaPlayer.selectedVideoIndex = j;
                    QualityLevel newQuality = trackController.findQualityLevel(videoFormat);
                    if (newQuality != null) {
                        trackController.eventSink.onVisualQualityChanged(trackController.providerId, true, newQuality, VisualQualityEvent.Reason.AUTO.name());
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int i) {
        // Only the first window is used, and empty timelines are ignored.
        if (timeline.isEmpty()) return;

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);

        // Windows whose duration is not set (C.TIME_UNSET or lower) are skipped.
        if (window.getDurationMs() <= C.TIME_UNSET) return;
        windowDefaultPositionMs = window.getDefaultPositionMs();

        // Values are in seconds. Live ranges end at the default position, so a live default of
        // 300000 ms gives end 300 and default 300.
        this.seekRange = new SeekRange(0L,
                (window.isLive() ? window.getDefaultPositionMs() : window.getDurationMs()) / 1000,
                window.getDefaultPositionMs() / 1000
        );

        // While a play is pending, the range is not reported; play() publishes it instead.
        if (!isPlayPending()) {
            eventSink.onSeekableRange(getProviderId(), seekRange.getStart(), seekRange.getEnd());
        }
        // Live means an HLS media playlist without an end tag or a dynamic DASH manifest. Any
        // other manifest is not live.
        isLive = (manifest instanceof HlsManifest) ? !((HlsManifest) manifest).mediaPlaylist.hasEndTag :
                ((manifest instanceof DashManifest) ? ((DashManifest) manifest).dynamic : false);
        // Example: a live window default of 300000 ms exceeds 120000, so the stream is
        // time-shifted.
        isTimeShifted = isLive && windowDefaultPositionMs > 120000L;

        // The target is seeded from the range's default live position in ms, but only while it
        // still holds the unset sentinel, so a later timeline update keeps a seek made by the
        // user.
        if (isTimeShifted && (seekTargetMs == -25000L)) {
            seekTargetMs = seekRange.getDefaultLivePosition() * 1000;
        }

        if (!isAdPlaylist && !isPlayPending()) {
            seekEventDispatcher.dispatch(UiEventType.SEEK_RANGE, new SeekRangeUpdate(jwPlayer, seekRange));
        }
    }

    @Override
    public final synchronized void onPlaybackParametersChanged(@Nullable PlaybackParameters playbackParameters) {
        // A null value resets the player speed to 1 and returns without updating the field or
        // sending an event.
        if (playbackParameters == null) {
            setPlaybackRate(1f);
            return;
        }
        this.playbackRate = playbackParameters.speed;
        eventSink.onPlaybackRateChanged(getProviderId(), playbackRate);
    }

    @Override
    public final void selectCaptionLocale(Locale locale) {
        TrackController trackController = this.trackController;
        if (trackController != null) {
            CaptionTrack closedCaption = trackController.captionTrack;
            // The display name depends on the device's default locale. A caption is chosen when
            // its label appears inside that name, so "English (United States)" matches the label
            // "English". The first match wins; with no match, a warning is logged.
            String name = locale.getDisplayName();
            // Select the first caption whose label is contained in the locale's display name
            for (int i = 0; i < closedCaption.captions.size(); i++) {
                if (name.contains(closedCaption.captions.get(i).getLabel())) {
                    closedCaption.selectCaption(i);
                    return;
                }
            }
            Log.w("JWPlayer", "Caption specified: " + locale + " (" + name + ") is not listed in the current captions track");
        }
    }

    @Override
    public final void onResume() {
        isInBackground = false;
        // Only the most recent deferred runnable is posted; any earlier ones are dropped when the
        // list is cleared.
        if (!pendingRunnables.isEmpty()) {
            Runnable r = pendingRunnables.get(pendingRunnables.size() - 1);
            handler.post(r);
            pendingRunnables.clear();
        }
    }

    /**
     * Converts seconds to milliseconds. When time-shifted, a negative value is an offset back from
     * the current point: position -30 with getPosition -200000 gives 200000 - 30000 = 170000.
     * Otherwise a negative value is relative to the current position, and a positive one is used
     * as is.
     */
    private long toSeekPositionMs(float position) {
        // The cast truncates toward zero, so 1.2345 s becomes 1234 ms.
        long seekPositionMs = (long) (position * 1000);
        long currentPositionMs = getPosition();

        if (isTimeShifted) {
            if (seekPositionMs < 0) {
                return Math.abs(currentPositionMs) + seekPositionMs;
            }
            return seekPositionMs;
        }

        // Example: position -10 with a current position of 60000 gives 50000.
        if (seekPositionMs < 0) {
            return currentPositionMs + seekPositionMs;
        }

        // A forward target is used as is.
        return seekPositionMs;
    }

    @Override
    public final void onCues(@NonNull List<Cue> cues) {
        // The cues are converted once, and the same text goes to both caption dispatchers. The raw
        // cues also go to the caption monitor.
        List<CaptionText> output = captionConverter.convertCues(cues);
        CaptionEventDispatcher dispatcher = captionEventDispatcher;
        dispatcher.dispatch(CaptionsEventType.CAPTION_TEXT, new CaptionTextEvent(jwPlayer, output));
        captionSink.dispatch(CaptionsEventType.CAPTION_TEXT, new CaptionTextEvent(jwPlayer, output));
        CaptionMonitor.captionsMonitor(cues);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {
        boolean playbackPaused = !playWhenReady;
        // The ticker decision uses the player's own current state rather than the state passed in.
        int playerState = mediaPlayer == null ? Player.STATE_IDLE : mediaPlayer.getPlaybackState();

        // Not wanting to play stops time updates. Being ready and playing resumes them below.
        if (playbackPaused) {
            PlaybackTimeDispatcher ticker = progressTicker;
            ticker.handler.removeCallbacks(ticker.tickRunnable);
        }

        if (mediaPlayer.getPlayWhenReady() && playerState == Player.STATE_READY) {
            progressTicker.dispatchTime();
        }

        if (playbackState == Player.STATE_READY) {
            reportPlaybackStart();
            PlayerState state = playerStateTracker.state;
            // PAUSED is reported only if the tracked state was already paused or buffering and the
            // player is not set to play.
            if ((state == PlayerState.PAUSED || state == PlayerState.BUFFERING) && !playWhenReady) {
                eventSink.onStateChanged(getProviderId(), ProviderState.PAUSED);
            }

            if (!isStarted) {
                isStarted = true;
                eventSink.onReady(getProviderId());
            }

            // Reaching ready-and-playing resets the retry budget and signals the relay and
            // callbacks.
            if (playWhenReady) {
                retryCount = 0;
                eventRelay.onPlaybackStarted();
                playerCallbacks.onPause();
                TrackController trackController = this.trackController;
                MediaPlayer player = this.mediaPlayer;
                // The controller is pointed at the current player before track lists are read from
                // it.
                trackController.player = player;
                // Track lists are built once per controller. A new controller comes with each
                // attach, and if there are no video or audio tracks yet, the next
                // ready-and-playing state tries again.
                if (!trackController.tracksInitialized) {
                    List<Format> tracks = player.getTrackFormats(0);
                    List<Format> audioTracks = player.getTrackFormats(1);
                    List<Format> textTracks = player.getTrackFormats(2);
                    if ((tracks.size() > 0) || (audioTracks.size() > 0)) {
                        trackController.setVideoTracks(tracks);
                        // handle case where there are no video variants.
                        if (tracks.size() == 0) {
                            trackController.audioTrackIndex = 0;
                            trackController.setAudioTracks(audioTracks);
                        }
                        CaptionTrack closedCaption = trackController.captionTrack;
                        // Text tracks are cleared and reloaded. Captions are announced only when
                        // more than one entry exists, and the text track is enabled only when its
                        // index is not -1.
                        closedCaption.player.clearTextTrack();
                        closedCaption.setTextTracks(textTracks);
                        if (closedCaption.captions.size() > 1) {
                            closedCaption.captionsListener.onCaptionsListed(closedCaption.captions, closedCaption.selectedIndex);
                        }
                        closedCaption.player.selectTrack(2, closedCaption.textTrackIndex);
                        if (closedCaption.textTrackIndex != -1) {
                            closedCaption.player.enableTextTrack();
                        }
                        trackController.tracksInitialized = true;
                    }
                }
                eventSink.onStateChanged(getProviderId(), ProviderState.PLAYING);
            }
            // Once true it stays true until onPause clears it.
            isPlayable = playWhenReady || isPlayable;
        } else if (playbackState == Player.STATE_BUFFERING && isPlayable && !isPlayPending()) {
            eventSink.onStateChanged(getProviderId(), ProviderState.BUFFERING);
        } else if (playbackState == Player.STATE_ENDED) {
            // The end of playback also completes a pending seek report before COMPLETE. Time
            // updates stop here.
            reportPlaybackStart();
            eventSink.onStateChanged(getProviderId(), ProviderState.COMPLETE);
            eventRelay.onPlaybackCompleted();
            PlaybackTimeDispatcher ticker = progressTicker;
            ticker.handler.removeCallbacks(ticker.tickRunnable);
        }
    }
}
