/*
 * Turns player, playlist, seek/time, ad, fullscreen and cast events into LiveData flags that drive
 * the control overlay, and decides when the overlay layer may be shown. The flags cover loading,
 * playing, buffering, complete, seek and playlist navigation, title, description, the cast button
 * and the idle view. subscribe seeds the flags, stores the config and registers this object for
 * sixteen event types. unsubscribe removes those listeners and release then drops the event
 * sources. Handlers share private flags (error, pending resume, pending autoplay, ad break, live,
 * DVR) that later events and user taps read. For example, READY arms autoplay so the first allowed
 * interaction starts playback, and the next PLAY event re-shows the layer once.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.control.OverlayController;
import com.jwplayer.playlist.PlaylistProvider;
import com.jwplayer.pub.api.PlayReason;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.state.UiStateModel;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;
import com.longtailvideo.jwplayer.media.state.StateHolder;
import com.longtailvideo.jwplayer.player.PlayerStateSource;

public final class ControlsViewModel extends AutoHideViewModel implements
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnReadyListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener,
        CastingEvents.OnCastListener {

    public PlayerStateSource player;
    public PlayerHost playerContext;
    public final OverlayController playerController;

    public StateHolder stateHolder;

    /**
     * Set by ERROR and SETUP_ERROR and cleared by showInitialState. While it is set, onFullscreen
     * keeps the title and description hidden.
     */
    private boolean hasError = false;
    /**
     * Armed by showInitialState and onAdBreakEnd. The next onPlay consumes it to re-show the layer
     * and refresh the controls once.
     */
    private boolean resumeUiPending = false;
    /**
     * True between AD_BREAK_START and AD_BREAK_END, and keeps onBuffer from showing the layer
     * during a break.
     */
    private boolean adBreakActive = false;
    /**
     * Armed by showInitialState; the next handleInteraction that is not blocked starts playback.
     * onPlay and onPlaylistComplete disarm it.
     */
    private boolean autoPlayPending = false;
    /**
     * Both flags are derived from TIME durations in onTime. isLive also keeps onPause and onPlay
     * from enabling seeking.
     */
    private boolean isLive = false;
    private boolean isDvrStream = false;
    /**
     * Stored by subscribe and cleared by unsubscribe. onFullscreen, onPlay and onPlaylistComplete
     * read it.
     */
    private PlayerConfig config;
    /**
     * playlistIndex tracks the current item from PLAYLIST_ITEM, and playlistSize comes from
     * PLAYLIST. Navigation is enabled only when the size exceeds 1.
     */
    public int playlistIndex = 0;
    public int playlistSize = 0;

    // Event Listener Wrappers
    private PlayerEventSource videoPlayerEvents;
    /**
     * Stored for subscribe and unsubscribe, and nulled by release.
     */
    private PlaylistEventSource playlistEvents;
    private TimeEventSource seekTimeEvents;
    private SetupEventSource lifecycleEvents;

    public MutableLiveData<Boolean> isLoading;
    public MutableLiveData<Boolean> isPlaying;
    public MutableLiveData<Boolean> isPlaylistNavigable;
    public MutableLiveData<Boolean> isSeekBackEnabled;
    public MutableLiveData<Boolean> isSeekForwardEnabled;
    public MutableLiveData<Boolean> isComplete;
    public MutableLiveData<Boolean> isBuffering;
    public MutableLiveData<Boolean> isFullscreen;
    public MutableLiveData<String> playlistItemTitle;
    public MutableLiveData<Boolean> displayTitle;
    public MutableLiveData<String> playlistItemDescription;
    public MutableLiveData<Boolean> displayDescription;
    public MutableLiveData<Boolean> isCastButtonVisible;
    public MutableLiveData<Boolean> isFullscreenButtonVisible;
    public MutableLiveData<Boolean> isIdleVisible;
    private AdvertisingEventDispatcher adEvents;

    public com.jwplayer.ui.CastingListener uiModel;

    private MenuViewModel chapterMenu;

    private FullscreenEventSource fullscreenEvents;
    private CastEventDispatcher castEvents;

    /**
     * Set by setCasting. onPlay copies it into isCastButtonVisible without the ERROR/IDLE check
     * that setCasting applies.
     */
    private boolean casting;
    /**
     * The active flag of the last CastEvent, reset to false by subscribe and showInitialState.
     */
    private boolean castActive;
    /**
     * Read from the UI config on each subscribe.
     */
    public boolean castingMenuDisplayed;

    private final PlayerStateTracker playerModel;

    public ControlsViewModel(@NonNull UiStateModel model,
                             @NonNull PlayerHost playerContext,
                             @NonNull OverlayController playerController,
                             @NonNull PlayerStateSource playerModel,
                             @NonNull SetupEventSource lifecycleEvents,
                             @NonNull ControlsEventDispatcher controlsEvents,
                             @NonNull PlayerEventSource videoPlayerEventSource,
                             @NonNull PlaylistEventSource playlistEventSource,
                             @NonNull TimeEventSource seekTimeEventSource,
                             @NonNull AdvertisingEventDispatcher adEvents,
                             @NonNull FullscreenEventSource fullscreenEventSource,
                             @NonNull CastEventDispatcher castEvents,
                             @NonNull ControlsAutoHideManager uiController,
                             @NonNull com.jwplayer.ui.UiContext uiContext,
                             @NonNull MenuViewModel chapterMenuViewModel,
                             com.longtailvideo.jwplayer.core.PlayerStateTracker playerTracker,
                             @NonNull com.jwplayer.ui.CastingListener castingListener) {
        // The tracker goes to the superclass and is also kept here as playerModel, while the
        // constructor parameter named playerModel is stored in player.
        super(controlsEvents, uiContext, model, uiController, playerTracker);
        this.playerModel = playerTracker;
        // MutableLiveData
        isLoading = new MutableLiveData<>();
        isPlaying = new MutableLiveData<>();
        isPlaylistNavigable = new MutableLiveData<>();
        isSeekBackEnabled = new MutableLiveData<>();
        isSeekForwardEnabled = new MutableLiveData<>();
        isComplete = new MutableLiveData<>();
        isBuffering = new MutableLiveData<>();
        isFullscreen = new MutableLiveData<>();
        playlistItemTitle = new MutableLiveData<>();
        displayTitle = new MutableLiveData<>();
        playlistItemDescription = new MutableLiveData<>();
        displayDescription = new MutableLiveData<>();
        isCastButtonVisible = new MutableLiveData<>();
        isFullscreenButtonVisible = new MutableLiveData<>();
        isIdleVisible = new MutableLiveData<>();

        // External dependencies
        this.uiModel = castingListener;
        this.playerContext = playerContext;
        this.playerController = playerController;

        this.player = playerModel;
        this.videoPlayerEvents = videoPlayerEventSource;
        this.playlistEvents = playlistEventSource;
        this.seekTimeEvents = seekTimeEventSource;
        this.lifecycleEvents = lifecycleEvents;
        this.adEvents = adEvents;
        this.chapterMenu = chapterMenuViewModel;

        this.fullscreenEvents = fullscreenEventSource;
        this.castEvents = castEvents;
    }

    /**
     * Resets to original UI state
     */
    private void resetUiState() {
        // After an error, the layer stays up only if isUiLayerAllowed holds; state ERROR with no
        // ad and no suppression keeps it shown.
        setUiLayerVisibility(isUiLayerAllowed());
        isPlaylistNavigable.setValue(false);
        isSeekBackEnabled.setValue(false);
        isSeekForwardEnabled.setValue(false);
        isComplete.setValue(false);
        isBuffering.setValue(false);
        isLoading.setValue(false);
        isPlaying.setValue(false);
        isCastButtonVisible.setValue(false);
        isIdleVisible.setValue(false);
    }

    private boolean isUiLayerAllowed() {
        // True for BUFFERING, ERROR, PAUSED or COMPLETE, or while casting, provided no ad is
        // playing and the overlay is not suppressed. For example, PLAYING while casting with no ad
        // gives true, and PAUSED during an ad gives false.
        return (playerModel.state == PlayerState.BUFFERING || playerModel.state == PlayerState.ERROR || playerModel.casting || playerModel.state == PlayerState.PAUSED || playerModel.state == PlayerState.COMPLETE) && !playerModel.adPlaying && !suppressed;
    }

    /**
     * Subscribes the ViewModel to a player's events and updates the initial UiState.
     * @param config the player configuration
     */
    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
        this.config = config;

        // Flags are seeded before the listeners are registered, so every handler starts from known
        // values. The idle view starts shown and fullscreen starts off.
        isLoading.setValue(false);
        isPlaying.setValue(false);
        isPlaylistNavigable.setValue(false);
        isSeekBackEnabled.setValue(false);
        isComplete.setValue(false);
        isSeekForwardEnabled.setValue(false);
        isBuffering.setValue(false);
        isFullscreen.setValue(false);
        isFullscreenButtonVisible.setValue(false);
        isIdleVisible.setValue(true);

        // Subscribe to player events
        lifecycleEvents.addListener(SetupEventType.READY, this);
        lifecycleEvents.addListener(SetupEventType.SETUP_ERROR, this);
        videoPlayerEvents.addListener(PlayerEventType.ERROR, this);
        videoPlayerEvents.addListener(PlayerEventType.PLAY, this);
        videoPlayerEvents.addListener(PlayerEventType.PAUSE, this);
        videoPlayerEvents.addListener(PlayerEventType.BUFFER, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        seekTimeEvents.addListener(TimeEventType.SEEKED, this);
        seekTimeEvents.addListener(TimeEventType.SEEK, this);
        seekTimeEvents.addListener(TimeEventType.TIME, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.addListener(CastEventType.CAST, this);

        // Empty strings rather than null until the first PLAYLIST_ITEM arrives.
        playlistItemTitle.setValue("");
        playlistItemDescription.setValue("");
        displayTitle.setValue(config.getDisplayTitle());
        displayDescription.setValue(config.getDisplayDescription());

        castActive = false;
        // Cast state from a previous session is cleared on every subscribe.
        castingMenuDisplayed = config.getUiConfig().isCastingMenuDisplayed();
    }

    @Override
    public final void unsubscribe() {
        // All sixteen listeners removed here mirror those added in
        // subscribe. config is nulled at the end, so handlers that read config must not run after
        // this point.
        super.unsubscribe();

        // Unsubscribe from player events
        lifecycleEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        lifecycleEvents.removeListener(SetupEventType.READY, this);
        videoPlayerEvents.removeListener(PlayerEventType.PLAY, this);
        videoPlayerEvents.removeListener(PlayerEventType.PAUSE, this);
        videoPlayerEvents.removeListener(PlayerEventType.ERROR, this);
        videoPlayerEvents.removeListener(PlayerEventType.BUFFER, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        seekTimeEvents.removeListener(TimeEventType.SEEK, this);
        seekTimeEvents.removeListener(TimeEventType.SEEKED, this);
        seekTimeEvents.removeListener(TimeEventType.TIME, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.removeListener(CastEventType.CAST, this);
        config = null;
    }

    public final void handleInteraction(boolean isInteracting) {
        // Interactions are ignored in ERROR or COMPLETE, or while uiController reports interacting
        // or casting. When uiController is null the whole check is skipped.
        boolean isUiTemporarilyDisabled = uiController != null &&
                (playerModel.state == PlayerState.ERROR || playerModel.state == PlayerState.COMPLETE || uiController.interacting || uiController.casting);

        if (isUiTemporarilyDisabled) {
            return;
        }

        // The layer follows the interaction: true shows it and false hides it.
        setUiLayerVisibility(isInteracting);

        if (isInteracting) {
            refreshControlsState();
        }

        // Only the first allowed interaction after showInitialState starts playback. The flag is
        // cleared first, so later taps only toggle the layer.
        if (autoPlayPending) {
            autoPlayPending = false;
            playerController.play(PlayReason.INTERACTION);
            refreshControlsState();
        }
    }

    /**
     * Releases resources and clears internal references.
     */
    @Override
    public final void release() {
        // Event sources are nulled here, so unsubscribe must run before release.
        super.release();
        player = null;
        playerContext = null;
        videoPlayerEvents = null;
        playlistEvents = null;
        seekTimeEvents = null;
        lifecycleEvents = null;
        adEvents = null;
        fullscreenEvents = null;
        uiModel = null;
    }

    public final void onPlayButtonClicked() {
        // Controls are refreshed right away instead of waiting for the PLAY event.
        playerController.play(PlayReason.INTERACTION);
        refreshControlsState();
    }

    /**
     * Runs on READY. It clears the error and suppression, arms autoplay and resume, shows the
     * loading state with the title and description hidden, and forces the layer visible without
     * consulting isUiLayerAllowed.
     */
    public final void showInitialState() {
        hasError = false;
        // Assigned directly, which skips the layer recompute in setSuppressed; the layer is set
        // explicitly at the end of this method.
        suppressed = false;
        autoPlayPending = true;
        castActive = false;
        resumeUiPending = true;

        isLoading.setValue(true);
        isPlaying.setValue(false);
        isComplete.setValue(false);
        isBuffering.setValue(false);
        isPlaylistNavigable.setValue(false);
        isSeekBackEnabled.setValue(false);
        isSeekForwardEnabled.setValue(false);
        isIdleVisible.setValue(true);
        displayTitle.setValue(false);
        displayDescription.setValue(false);

        isCastButtonVisible.setValue(false);

        setUiLayerVisibility(true);
    }

    @Override
    public void onAdBreakEnd(@NonNull AdBreakEndEvent adBreakEndEvent) {
        // The layer is left alone here; the next PLAY event restores it through resumeUiPending.
        adBreakActive = false;
        resumeUiPending = true;

    }

    @Override
    public void onAdBreakStart(@NonNull AdBreakStartEvent adBreakStartEvent) {
        adBreakActive = true;
        // Both the idle view and the layer are hidden for the whole break.
        isIdleVisible.setValue(false);
        setUiLayerVisibility(false);
    }

    @Override
    public void onBuffer(@NonNull BufferEvent bufferEvent) {
        // Buffering shows the layer unless an ad is playing, the overlay is suppressed or a break
        // is active.
        setUiLayerVisibility(!playerModel.adPlaying && !suppressed && !adBreakActive);
        isComplete.setValue(false);
        isLoading.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(true);
    }

    @Override
    public void onCast(@NonNull CastEvent castEvent) {
        // Completion is read before isComplete is reset below, so a finished item keeps both seek
        // buttons disabled. A null value counts as not complete.
        Boolean wasComplete = isComplete.getValue();
        final boolean completed = wasComplete != null ? wasComplete : false;
        // For example, playlistSize 3 makes the playlist navigable, while 1 does not.
        isPlaylistNavigable.setValue(playlistSize > 1);
        isSeekBackEnabled.setValue(!completed);
        isSeekForwardEnabled.setValue(!completed);

        isComplete.setValue(false);
        isLoading.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(true);

        // An inactive cast ends in the loading state instead of buffering.
        this.castActive = castEvent.isActive();
        if (!castActive) {
            isLoading.setValue(true);
            isPlaying.setValue(false);
            isBuffering.setValue(false);
        }

        // Re-evaluated after castActive changes; the tracker's casting flag can keep the layer up
        // even while playing.
        setUiLayerVisibility(isUiLayerAllowed());
    }

    @Override
    public void onError(@NonNull ErrorEvent errorEvent) {
        hasError = true;
        resetUiState();
    }

    @Override
    public void onFullscreen(@NonNull FullscreenEvent event) {
        // Both the fullscreen button flag and the fullscreen flag mirror the event.
        isFullscreenButtonVisible.setValue(event.getFullscreen());
        isFullscreen.setValue(event.getFullscreen());
        // The title and description stay hidden after an error even when the config enables them.
        displayTitle.setValue(config.getDisplayTitle() && !hasError);
        displayDescription.setValue(config.getDisplayDescription() && !hasError);
    }

    @Override
    public void onPause(@NonNull PauseEvent pauseEvent) {
        // Unlike onBuffer, this check does not look at adBreakActive.
        setUiLayerVisibility(!playerModel.adPlaying && !suppressed);
        isLoading.setValue(true);
        isPlaying.setValue(false);
        isBuffering.setValue(false);
        isComplete.setValue(false);
        isPlaylistNavigable.setValue(playlistSize > 1);
        // Live streams keep seeking disabled as set by onTime; otherwise pausing enables both seek
        // buttons.
        if (!isLive) {
            isSeekBackEnabled.setValue(true);
            isSeekForwardEnabled.setValue(true);
        }
    }

    @Override
    public void onPlay(@NonNull PlayEvent playEvent) {
        autoPlayPending = false;
        isIdleVisible.setValue(false);
        isLoading.setValue(false);
        isPlaying.setValue(true);

        if (!isLive) {
            isSeekBackEnabled.setValue(true);
            isSeekForwardEnabled.setValue(true);
        }
        isBuffering.setValue(false);
        isComplete.setValue(false);
        isPlaylistNavigable.setValue(playlistSize > 1);
        // The title and description are shown only when configured and the provider is not
        // audio-only. The playback provider must be an ExoPlayerProvider for this cast to succeed.
        displayTitle.setValue(config.getDisplayTitle() && !((ExoPlayerProvider) playerContext.playbackProvider.get()).isAudioOnly());
        displayDescription.setValue(config.getDisplayDescription() && !((ExoPlayerProvider) playerContext.playbackProvider.get()).isAudioOnly());
        isCastButtonVisible.setValue(casting);

        // Only the first play after READY or an ad break re-shows the layer and refreshes the
        // controls.
        if (resumeUiPending) {
            resumeUiPending = false;

            setUiLayerVisibility(!playerModel.adPlaying && !suppressed);
            refreshControlsState();
        }
    }

    @Override
    public void onPlaylist(@NonNull PlaylistEvent playlistEvent) {
        // Only the size is kept, for the greater-than-1 navigation checks.
        playlistSize = playlistEvent.getPlaylist().size();
    }

    @Override
    public void onPlaylistComplete(@NonNull PlaylistCompleteEvent playlistCompleteEvent) {
        // Completion disarms autoplay and shows the end state: every control disabled, title and
        // description per the config, and the idle view hidden.
        autoPlayPending = false;
        setUiLayerVisibility(!playerModel.adPlaying && !suppressed);
        isComplete.setValue(true);
        isLoading.setValue(false);
        isPlaying.setValue(false);
        isPlaylistNavigable.setValue(false);
        isSeekBackEnabled.setValue(false);
        isSeekForwardEnabled.setValue(false);
        isBuffering.setValue(false);
        displayTitle.setValue(config.getDisplayTitle());
        displayDescription.setValue(config.getDisplayDescription());
        isIdleVisible.setValue(false);
    }

    @Override
    public void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
        String title = playlistItemEvent.getPlaylistItem().getTitle();
        String description = playlistItemEvent.getPlaylistItem().getDescription();
        // A missing title or description becomes an empty string, so observers never receive null.
        if (title == null) {
            title = "";
        }
        if (description == null) {
            description = "";
        }
        playlistItemTitle.setValue(title);
        playlistItemDescription.setValue(description);
        playlistIndex = playlistItemEvent.getIndex();
        // Assigned directly without a layer recompute, so each new item lifts any suppression.
        suppressed = false;
    }

    @Override
    public void onReady(@NonNull ReadyEvent readyEvent) {
        showInitialState();
    }

    @Override
    public void onSeek(@NonNull SeekEvent seekEvent) {
        PlaylistProvider playlistProvider = this.playerContext.playlistProvider;
        // With no playlist provider or an inactive one, the layer hides during a seek and onSeeked
        // shows it again.
        if (playlistProvider == null || !playlistProvider.isActive()) {
            setUiLayerVisibility(false);
        }
    }

    @Override
    public void onSeeked(@NonNull SeekedEvent seekedEvent) {
        PlaylistProvider playlistProvider = this.playerContext.playlistProvider;
        if (playlistProvider == null || !playlistProvider.isActive()) {
            setUiLayerVisibility(true);
        }
    }

    @Override
    public void onSetupError(@NonNull SetupErrorEvent setupErrorEvent) {
        hasError = true;
        resetUiState();
    }

    @Override
    public void onTime(@NonNull TimeEvent timeEvent) {
        // A duration below -1 marks a DVR stream, exactly -1 a live stream
        if ((timeEvent.getDuration() == -1 && isLive) || (timeEvent.getDuration() < -1 && isDvrStream)) {
            return;
        }
        // For example, a duration of -30 marks DVR, enables seeking and clears isLive. A duration
        // of 120 clears both flags and leaves the seek flags as they were.
        if (timeEvent.getDuration() < -1) {
            isDvrStream = true;
            isSeekBackEnabled.setValue(true);
            isSeekForwardEnabled.setValue(true);
        } else {
            isDvrStream = false;
        }
        if (timeEvent.getDuration() == -1) {
            isLive = true;
            isSeekBackEnabled.setValue(false);
            isSeekForwardEnabled.setValue(false);
        } else {
            isLive = false;
        }
    }

    public final void setCasting(boolean casting) {
        this.casting = casting;
        // The cast button needs casting to be on and the player to be in neither ERROR nor IDLE.
        isCastButtonVisible.setValue(casting && playerModel.state != PlayerState.ERROR && playerModel.state != PlayerState.IDLE);
    }

    @Override
    public final void setSuppressed(boolean suppressed) {
        // Does nothing when the value is unchanged. Otherwise super.setSuppressed runs before
        // isUiLayerAllowed, which reads suppressed.
        if (this.suppressed == suppressed) {
            return;
        }
        super.setSuppressed(suppressed);
        setUiLayerVisibility(isUiLayerAllowed());
    }
}
