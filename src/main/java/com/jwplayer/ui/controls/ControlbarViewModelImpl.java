/*
 * Turns player, playlist, caption, ad, time and seek-range events into LiveData values that the
 * control bar observes, and turns control bar actions into calls on the playback, playlist,
 * captions, settings and fullscreen collaborators. subscribe registers this object with every
 * event source, seeds the LiveData with defaults from the PlayerConfig and starts observing the
 * settings tabs. Event handlers then update shared counters such as playlistIndex, playlistSize,
 * captionIndex and adBreakActive, and derive values like live-edge state, buffer position and
 * next-item visibility from them. unsubscribe removes the registrations and must run before
 * onPlayerReleased, which nulls the event sources it uses.
 */
package com.jwplayer.ui.controls;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.internal.events.seekrange.SeekRangeEvent;
import com.jwplayer.internal.events.seekrange.SeekRangeEventType;
import com.jwplayer.internal.events.seekrange.SeekRangeEvents;
import com.jwplayer.playback.CaptionsSelector;
import com.jwplayer.playback.OverlayController;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.models.SeekRange;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ControlbarViewModel;
import com.jwplayer.thumbnails.ThumbnailProvider;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.UiContext;
import com.jwplayer.ui.ChaptersListener;
import com.jwplayer.ui.PlaylistToggle;
import com.jwplayer.ui.SettingsMenuListener;
import com.jwplayer.ui.state.StreamType;
import com.jwplayer.ui.state.UiStateTracker;
import com.jwplayer.ui.util.UiConstants;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.bridge.BridgeListeners;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.bridge.events.SeekRangeEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.VolumeEventSource;
import com.longtailvideo.jwplayer.core.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.core.bridge.types.BufferEventType;
import com.longtailvideo.jwplayer.core.bridge.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.bridge.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.bridge.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.bridge.types.SetupEventType;
import com.longtailvideo.jwplayer.core.bridge.types.TimeEventType;
import com.longtailvideo.jwplayer.core.bridge.types.VolumeEventType;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.web.WebPlayerBridge;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.playlists.PlaylistEventRegistry;
import com.longtailvideo.jwplayer.playlists.events.PlaylistLoadedEvent;
import com.longtailvideo.jwplayer.playlists.events.PlaylistUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model providing a stream of updates to the control bar layer of the User Interface.
 */
public final class ControlbarViewModelImpl extends BaseLayerViewModel implements SeekRangeEvents.OnSeekRangeListener, JWPlayer.PlayerInitializationListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnBufferChangeListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnReadyListener, VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnSeekedListener, VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnTimeListener, ControlbarViewModel, BridgeListeners.CueListener, PlaylistEventRegistry.PlaylistUpdateListener {
    /**
     * Passed in through the constructor and stored, but not read by any method in this class.
     */
    private final com.jwplayer.ui.util.UiConstants layoutConfig;
    private JWPlayer player;
    /**
     * Used only when subscribe runs off the main thread, to post the LiveData observer
     * registration onto the main looper.
     */
    private Handler mainHandler;
    @NonNull
    private final WebPlayerBridge webBridge;
    /**
     * Receives play, pause and seek commands from the control bar, including the seek used to jump
     * to the live edge.
     */
    private final OverlayController playbackController;
    private com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher adEvents;
    private com.longtailvideo.jwplayer.bridge.events.PlayerEventSource playbackEvents;
    private com.longtailvideo.jwplayer.bridge.events.SetupEventSource lifecycleEvents;
    private com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource playlistEvents;
    private com.longtailvideo.jwplayer.bridge.events.VolumeEventSource muteEvents;
    private com.longtailvideo.jwplayer.bridge.events.TimeEventSource seekEvents;
    private com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher bufferChangeEvents;
    private com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource fullscreenEvents;
    private com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher captionEvents;
    private PlayerHost playerContext;
    private PlayerStateTracker playerStateModel;
    private PlaylistController playlistController;
    private PlaylistEventRegistry eventRegistry;
    private PlaylistToggle playlistToggler;
    private SettingsMenuListener settingsMenu;
    private SettingsMenuViewModelImpl tabVisibility;
    private ThumbnailProvider thumbnailProvider;
    /**
     * Stored from the constructor argument but not read by any method in this class.
     */
    private AdAwareControlsViewModel metadataProvider;
    private SeekRangeEventSource seekRangeEvents;
    private CaptionsSelector captionsController;
    private ChaptersListener chapterController;
    /**
     * Both menu flags are copied from the UI config in subscribe; until then they keep Java's
     * default of false.
     */
    public boolean menuDisplayed;
    public boolean chapterMenuDisplayed;
    /**
     * Set by onReady and onAdBreakStart and cleared by the next onPlay; while true, onBuffer keeps
     * the control bar layer hidden.
     */
    public boolean adBreakActive = false;
    /**
     * Index of the current playlist item, updated in onPlaylistItem; next and
     * updateNextItemVisibility compare it against playlistSize.
     */
    private int playlistIndex = 0;
    /**
     * Set in onError and cleared when a new playlist item starts; no method in this class reads
     * it.
     */
    private boolean errorOccurred = false;
    /**
     * Count of items from the last onPlaylist event; 0 until then, which makes next a no-op and
     * hides the next-item icon.
     */
    private int playlistSize = 0;
    /**
     * Current caption track index; index 0 is treated as captions off, so closedCaptionActiveData
     * is true only for indexes above 0.
     */
    private int captionIndex = 0;
    /**
     * Records whether the last toggleCaptions call was switching captions on, i.e. whether
     * captionIndex was 0 at that moment.
     */
    private boolean captionsToggled = false;
    /**
     * Every LiveData field is created empty in the constructor, so observers see null until
     * subscribe or an event handler sets a value.
     */
    private MutableLiveData<Double> playbackPositionData;
    private MutableLiveData<Double> durationData;
    private MutableLiveData<Boolean> mutedData;
    private MutableLiveData<Boolean> closedCaptionActiveData;
    private MutableLiveData<Boolean> closedCaptionsToggleVisibleData;
    private MutableLiveData<Boolean> settingsAvailableData;
    private MutableLiveData<Boolean> multiItemPlaylistData;
    /**
     * True when the stream is plain live (duration -1) or the position has reached the seek
     * range's default live position; computed in updateTimePosition.
     */
    private MutableLiveData<Boolean> atLiveEdgeData;
    private MutableLiveData<Boolean> nextItemIconData;
    private MutableLiveData<Boolean> fullscreenData;
    private MutableLiveData<Integer> bufferProgressData;
    private MutableLiveData<List<CueMarker>> cueMarkersData;
    private MutableLiveData<Bitmap> thumbnailOnSeekData;
    /**
     * Holds 101 after each playlist item starts and 103 when that item has a track of kind
     * THUMBNAILS.
     */
    private MutableLiveData<Integer> thumbnailPreviewData;
    private MutableLiveData<List<Caption>> closedCaptionListData;
    private MutableLiveData<Boolean> relatedShelfData;
    private MutableLiveData<Boolean> relatedModeNoneData;
    private MutableLiveData<Double> playbackRateData;
    private MutableLiveData<SeekRange> seekRangeData;
    private MutableLiveData<Boolean> playlistVisibleData;
    private MutableLiveData<Boolean> errorModeData;
    /**
     * One of UNKNOWN, LIVE, DVR or VOD; UNKNOWN is set on subscribe and replaced on the first time
     * or seeked update.
     */
    private MutableLiveData<StreamType> contentTypeData;
    private MutableLiveData<Boolean> liveData;
    private MutableLiveData<Boolean> dvrData;
    private MutableLiveData<Boolean> seekingData;
    private MutableLiveData<String> titleData;
    private MutableLiveData<String> descriptionData;

    /**
     * Stores the collaborators and creates empty LiveData holders; it neither subscribes to events
     * nor sets values, so subscribe must follow before the control bar gets meaningful state.
     */
    public ControlbarViewModelImpl(@NonNull Handler handler, @NonNull UiStateTracker stateTracker, @NonNull PlayerHost playerHost, @NonNull OverlayController overlayController, @NonNull PlaylistController playlistController, @NonNull PlaylistEventRegistry eventRegistry, @NonNull SetupEventSource lifecycleEvents, @NonNull PlayerEventSource playerEvents, @NonNull PlaylistEventSource playlistEvents, @NonNull VolumeEventSource muteEvents, @NonNull FullscreenEventSource fullscreenEvents, @NonNull com.longtailvideo.jwplayer.bridge.events.TimeEventSource seekEvents, @NonNull CaptionsEventDispatcher captionsEvent, @NonNull BufferEventDispatcher bufferChangeEvents, @NonNull ControlsEventDispatcher controlsEventDispatcher, @NonNull WebPlayerBridge webBridge, @NonNull AdvertisingEventDispatcher adEvents, @NonNull PlaylistToggle playlistToggler, @NonNull SettingsMenuListener settingsMenu, @NonNull SettingsMenuViewModelImpl tabVisibility, @NonNull ControlsAutoHideManager autoHideController, @NonNull UiContext uiContext, @NonNull ThumbnailProvider thumbnailProvider, @NonNull AdAwareControlsViewModel adAwareControlsViewModel, @NonNull SeekRangeEventSource seekRangeEvents, @NonNull PlayerStateTracker playerStateModel, ChaptersListener chapterController, CaptionsSelector captionsController, UiConstants layoutConfig) {
        super(controlsEventDispatcher, uiContext, stateTracker, autoHideController, playerStateModel);
        this.playbackEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.muteEvents = muteEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.seekEvents = seekEvents;
        this.captionEvents = captionsEvent;
        this.bufferChangeEvents = bufferChangeEvents;
        this.lifecycleEvents = lifecycleEvents;
        this.webBridge = webBridge;
        this.adEvents = adEvents;
        this.playerContext = playerHost;
        // The state tracker read by the visibility checks in this class comes from
        // playerHost.configHolder, while the separate playerStateModel argument is handed to the
        // superclass.
        this.playerStateModel = playerHost.configHolder;
        this.playbackController = overlayController;
        this.playlistController = playlistController;
        this.eventRegistry = eventRegistry;
        this.playlistToggler = playlistToggler;
        this.settingsMenu = settingsMenu;
        this.tabVisibility = tabVisibility;
        this.mainHandler = handler;
        this.thumbnailProvider = thumbnailProvider;
        this.metadataProvider = adAwareControlsViewModel;
        this.seekRangeEvents = seekRangeEvents;
        this.chapterController = chapterController;
        this.captionsController = captionsController;
        this.layoutConfig = layoutConfig;
        this.playbackPositionData = new MutableLiveData<>();
        this.durationData = new MutableLiveData<>();
        this.mutedData = new MutableLiveData<>();
        this.closedCaptionsToggleVisibleData = new MutableLiveData<>();
        this.closedCaptionActiveData = new MutableLiveData<>();
        this.settingsAvailableData = new MutableLiveData<>();
        this.liveData = new MutableLiveData<>();
        this.dvrData = new MutableLiveData<>();
        this.contentTypeData = new MutableLiveData<>();
        this.atLiveEdgeData = new MutableLiveData<>();
        this.multiItemPlaylistData = new MutableLiveData<>();
        this.relatedShelfData = new MutableLiveData<>();
        this.relatedModeNoneData = new MutableLiveData<>();
        this.playlistVisibleData = new MutableLiveData<>();
        this.nextItemIconData = new MutableLiveData<>();
        this.fullscreenData = new MutableLiveData<>();
        this.bufferProgressData = new MutableLiveData<>();
        this.cueMarkersData = new MutableLiveData<>();
        this.thumbnailPreviewData = new MutableLiveData<>();
        this.thumbnailOnSeekData = new MutableLiveData<>();
        this.closedCaptionListData = new MutableLiveData<>();
        this.playbackRateData = new MutableLiveData<>();
        this.seekRangeData = new MutableLiveData<>();
        this.errorModeData = new MutableLiveData<>();
        this.seekingData = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.descriptionData = new MutableLiveData<>();
    }

    /**
     * Seeks to the seek range's default live position, and only when the stream is currently
     * flagged as DVR; the DVR flag is set only by updateTimePosition.
     */
    @Override
    public void jumpToLiveEdge()
    {
        // A null DVR value counts as false, so this does nothing before subscribe has seeded the
        // flag; when it is true, seekRangeData needs a value for the seek on the next line.
        if (dvrData.getValue() != null ? dvrData.getValue() : false) {
            playbackController.seek((double) seekRangeData.getValue().getDefaultLivePosition());
        }
    }

    /**
     * Advances one item only when a later item exists; with playlistSize 3, index 1 plays item 2,
     * while index 2 does nothing, and with size 0 the bound is -1 so nothing plays.
     */
    @Override
    public void next() {
        if (playlistIndex < playlistSize - 1) {
            playlistController.playItem(playlistIndex + 1);
        }
    }

    /**
     * Shows the control bar again unless an ad is still playing or the layer is suppressed.
     */
    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {
        setUiLayerVisibility(!(playerStateModel.adPlaying || suppressed));
    }

    /**
     * The flag set here is what keeps onBuffer from showing the controls during the break; onPlay
     * clears it.
     */
    @Override
    public void onAdBreakStart(AdBreakStartEvent event) {
        adBreakActive = true;
    }

    /**
     * While an ad break is flagged, buffering hides the control bar; otherwise buffering shows it.
     */
    @Override
    public void onBuffer(BufferEvent event) {
        setUiLayerVisibility(!adBreakActive);
    }

    /**
     * Converts the buffered percentage into a position in seconds for the seek bar's buffer
     * indicator.
     */
    @Override
    public void onBufferChange(BufferChangeEvent event) {
        // A duration of -1 marks a live stream, which has no fixed length to scale against, so
        // buffer progress is left unchanged.
        if (event.getDuration() != -1.0) {
            // Example: 50 percent of a 120 second item gives 60; for a DVR duration of -3600 at 10
            // percent the product is -360, and Math.abs on the next line turns it into 360.
            int bufferPosition = ((Double) (event.getBufferPercent() * event.getDuration() / 100)).intValue();
            bufferProgressData.setValue(Math.abs(bufferPosition));
        }
    }

    /**
     * Stores the chosen track index so that toggleCaptions knows whether captions are on, and
     * marks captions active for any index above 0.
     */
    @Override
    public void onCaptionsChanged(CaptionsChangedEvent event) {
        captionIndex = event.getCurrentTrack();
        closedCaptionActiveData.setValue(captionIndex > 0);
    }

    /**
     * Publishes the new caption list and current index; the CC toggle is shown only when the list
     * has two or more entries.
     */
    @Override
    public void onCaptionsList(CaptionsListEvent event) {
        List<Caption> captions = event.getCaptions();
        closedCaptionListData.setValue(captions);
        captionIndex = event.getCurrentCaptionIndex();
        // With fewer than two entries the active flag is left as it was and only the toggle is
        // hidden.
        if (captions.size() >= 2) {
            closedCaptionsToggleVisibleData.setValue(true);
            closedCaptionActiveData.setValue(captionIndex > 0);
        } else {
            closedCaptionsToggleVisibleData.setValue(false);
        }
    }

    /**
     * Records the error and switches the controls into their pinned error presentation.
     */
    @Override
    public void onError(ErrorEvent event) {
        errorOccurred = true;
        showErrorState();
    }

    /**
     * Asks the web player for its cue list once the first frame is shown; the script serializes
     * playerInstance.getCues() to JSON and hands it to WebResultHandler.getCues.
     */
    @Override
    public void onFirstFrame(FirstFrameEvent event) {
        playerContext.jsBridge.runJavascript("WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));", true, true);
    }

    /**
     * Next-item visibility depends on fullscreen, so it is recomputed right after the new
     * fullscreen value is stored.
     */
    @Override
    public void onFullscreen(FullscreenEvent event) {
        boolean isFullscreen = event.getFullscreen();
        fullscreenData.setValue(isFullscreen);
        updateNextItemVisibility();
    }

    @Override
    public void onMute(MuteEvent event) {
        mutedData.setValue(event.getMute());
    }

    /**
     * Pausing makes the controls visible unless an ad is playing or the layer is suppressed.
     */
    @Override
    public void onPause(PauseEvent event) {
        setUiLayerVisibility(!(playerStateModel.adPlaying || suppressed));
        updateNextItemVisibility();
    }

    /**
     * Pins the controls for audio-only playback, refreshes the next-item icon and, on the first
     * play after an ad break or ready, restores layer visibility.
     */
    @Override
    public void onPlay(PlayEvent event) {
        // Assumes the current playback provider is an ExoPlayerProvider; a different provider type
        // would make this cast throw ClassCastException.
        boolean isAudioOnly = ((ExoPlayerProvider) playerContext.playbackProvider.get()).isAudioOnly();
        uiController.setPinned(isAudioOnly);
        updateNextItemVisibility();
        // Clearing the flag here ends the hidden period started by onReady or onAdBreakStart, so
        // later buffering can show the controls.
        if(adBreakActive){
            adBreakActive = false;
            setUiLayerVisibility(!(playerStateModel.adPlaying || suppressed));
        }
    }

    @Override
    public void onPlaybackRateChanged(PlaybackRateChangedEvent event) {
        playbackRateData.setValue(event.getPlaybackRate());
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    /**
     * Stores the playlist length used by next and by the next-item icon; the multi-item flag is
     * true only for more than one item.
     */
    @Override
    public void onPlaylist(PlaylistEvent event) {
        playlistSize = event.getPlaylist().size();
        if (event.getPlaylist().size() > 1) {
            multiItemPlaylistData.setValue(true);
        } else {
            multiItemPlaylistData.setValue(false);
        }
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent event) {
        setUiLayerVisibility(!(playerStateModel.adPlaying || suppressed));
    }

    /**
     * Resets the per-item state when a playlist item starts: cue markers, caption list, CC toggle,
     * settings availability, error mode, playback rate, title and description.
     */
    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // Cue markers from the previous item are cleared right away; onCues fills them again
        // later.
        cueMarkersData.setValue(new ArrayList<>());
        // Duration and position are zeroed only when the index actually changes, so a repeated
        // event for the same item keeps the current time display.
        if (playlistIndex != event.getIndex()) {
            durationData.setValue(0.0);
            playbackPositionData.setValue(0.0);
        }
        playlistIndex = event.getIndex();
        // 101 is the default; it is replaced by 103 below when any track of the item has kind
        // THUMBNAILS, and updateThumbnailPreview repeats the same check with ==.
        thumbnailPreviewData.setValue(101);
        List<Caption> captions = event.getPlaylistItem().getTracks();
        if (captions != null) {
            for (Caption caption : captions) {
                if (caption.getKind().equals(CaptionType.THUMBNAILS)) {
                    thumbnailPreviewData.setValue(103);
                }
            }
        }
        // The caption list is cleared until a new captions-list event arrives, and the settings
        // button stays unavailable until the tab observer reports a visible tab.
        closedCaptionListData.setValue(null);
        closedCaptionsToggleVisibleData.setValue(false);
        settingsAvailableData.setValue(false);
        errorOccurred = false;
        errorModeData.setValue(false);
        // The playback rate is read back from the player carried by the event, so the rate display
        // matches the player when the item changes.
        playbackRateData.setValue(event.getPlayer().getPlaybackRate());
        updateThumbnailPreview(event.getPlaylistItem().getTracks());
        String title = event.getPlaylistItem().getTitle();
        // A null title or description is published as an empty string, so text observers never get
        // null from this path.
        title = title == null ? "" : title;
        String description = event.getPlaylistItem().getDescription();
        description = description == null ? "" : description;
        titleData.setValue(title);
        descriptionData.setValue(description);
    }

    /**
     * Hides the controls on ready and sets the ad-break flag, so buffering before the first play
     * keeps them hidden.
     */
    @Override
    public void onReady(ReadyEvent event) {
        adBreakActive = true;
        setUiLayerVisibility(false);
    }

    /**
     * The seeking flag is raised only when there is no playlist provider or it is not active.
     */
    @Override
    public void onSeek(SeekEvent event) {
        if (playerContext.playlistProvider == null || !playerContext.playlistProvider.isActive()) {
            seekingData.setValue(true);
        }
    }

    /**
     * Refreshes the time display for the position reached after a seek, using the last known
     * duration, and then shows the control bar.
     */
    @Override
    public void onSeeked(SeekedEvent event) {
        // The event carries no duration, so the stored one is reused, and 0 is used before any
        // duration is known; 0 takes the VOD branch of updateTimePosition.
        double duration = (durationData.getValue() != null) ? durationData.getValue() : 0;
        updateTimePosition(event.getPosition(), duration);
        if (playerContext.playlistProvider == null || !playerContext.playlistProvider.isActive()) {
            seekingData.setValue(false);
        }
        // Controls are shown after every seek, even while an ad is playing or the layer is
        // suppressed.
        setUiLayerVisibility(true);
    }

    @Override
    public void onSetupError(SetupErrorEvent event) {
        showErrorState();
    }

    /**
     * Each time tick passes its position and duration through the same path that updates stream
     * type, duration, position and live edge.
     */
    @Override
    public void onTime(TimeEvent event) {
        updateTimePosition(event.getPosition(), event.getDuration());
    }

    @Override
    public void openCaptionsMenu() {
        settingsMenu.showCaptionsSubmenu();
    }

    @Override
    public void openPlaybackRatesMenu() {
        settingsMenu.showPlaybackRatesSubmenu();
    }

    /**
     * Toggling the playlist also pauses auto-hide so the controls stay up while the playlist is
     * open, and it closes the settings menu so the two do not overlap.
     */
    @Override
    public void openPlaylistView() {
        playlistToggler.togglePlaylistVisibility();
        pauseControlsAutoHide();
        if (settingsMenu.isSettingsMenuVisible()) {
            settingsMenu.setSettingsMenuVisible(false);
        }
    }

    /**
     * The settings menu is closed before pausing, so the menu does not stay open over the paused
     * video.
     */
    @Override
    public void pause() {
        if (settingsMenu.isSettingsMenuVisible()) {
            settingsMenu.setSettingsMenuVisible(false);
        }
        playbackController.pause();
    }

    @Override
    public void pauseControlsAutoHide() {
        pauseAutoHide();
    }

    /**
     * After play is requested, auto-hide is resumed so the controls can fade out during playback.
     */
    @Override
    public void play() {
        if (settingsMenu.isSettingsMenuVisible()) {
            settingsMenu.setSettingsMenuVisible(false);
        }
        playbackController.play();
        resumeControlsAutoHide();
    }

    @Override
    public void resumeControlsAutoHide() {
        resumeAutoHide();
    }

    @Override
    public void seek(double time) {
        playbackController.seek(time);
    }

    /**
     * Toggles the settings menu: a visible menu is hidden, a hidden one is shown.
     */
    @Override
    public void onSettingsClicked() {
        if (settingsMenu.isSettingsMenuVisible()) {
            if (settingsMenu.isSettingsMenuVisible()) {
                settingsMenu.setSettingsMenuVisible(false);
            }
        } else {
            settingsMenu.setSettingsMenuVisible(true);
        }
    }

    /**
     * Closes the settings menu and pauses auto-hide before delegating the ten-second skip to the
     * playback controller.
     */
    @Override
    public void seekBack10Seconds() {
        if (playbackPositionData != null) {
            pauseControlsAutoHide();
            if (settingsMenu.isSettingsMenuVisible()) {
                settingsMenu.setSettingsMenuVisible(false);
            }
            playbackController.seekBack10Seconds();
        }
    }

    @Override
    public void setControlBarVisibility(Boolean isVisible) {
        setUiLayerVisibility(isVisible);
    }

    /**
     * Passes the request to the player host; fullscreenData itself is updated only when the
     * FULLSCREEN event arrives in onFullscreen.
     */
    @Override
    public void setFullscreen(boolean setFullscreen) {
        playerContext.onFullscreenChanged(setFullscreen);
        resumeControlsAutoHide();
    }

    @Override
    public void showChapterMenu() {
        chapterController.showChapterMenu();
    }

    /**
     * Switches between the first real track and off: index 0 selects track 1, any other index
     * selects track 0; captionIndex itself is updated later by onCaptionsChanged.
     */
    @Override
    public void toggleCaptions() {
        captionsToggled = captionIndex == 0;
        captionsController.selectCaptionTrack((captionIndex == 0) ? 1 : 0);
    }

    /**
     * Shows the error state: visibility follows the ad and suppression rule, the controls are
     * pinned so auto-hide cannot remove them, and error mode is published.
     */
    private void showErrorState() {
        setUiLayerVisibility(!(playerStateModel.adPlaying || suppressed));
        uiController.setPinned(true);
        errorModeData.setValue(true);
    }

    /**
     * Sets the preview value to 103 when any track has kind THUMBNAILS; a null list leaves the
     * value unchanged.
     */
    private void updateThumbnailPreview(List<Caption> captions) {
        if (captions == null) {
            return;
        }
        for (Caption caption : captions) {
            if (caption.getKind() == CaptionType.THUMBNAILS) {
                thumbnailPreviewData.setValue(103);
            }
        }
    }

    /**
     * The next-item icon shows only in fullscreen and only when a later playlist item exists; a
     * null fullscreen value counts as not fullscreen.
     */
    private void updateNextItemVisibility() {
        boolean showNext = playlistIndex < (playlistSize - 1);
        Boolean currentFullscreen = fullscreenData.getValue();
        boolean isFullscreen = (currentFullscreen != null) ? currentFullscreen : false;
        nextItemIconData.setValue(isFullscreen && showNext);
    }

    /**
     * Registers with every event source and seeds each LiveData with a starting value, so
     * observers do not see null for these values after subscribe; setValue requires the main
     * thread.
     */
    @Override
    public void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        titleData.setValue("");
        descriptionData.setValue("");
        // Registering with the playlist event registry routes onPlaylistLoaded and
        // onPlaylistUpdated here; unsubscribe removes this entry again.
        eventRegistry.listeners.add(this);
        lifecycleEvents.addListener(SetupEventType.SETUP_ERROR, this);
        lifecycleEvents.addListener(SetupEventType.READY, this);
        playbackEvents.addListener(PlayerEventType.FIRST_FRAME, this);
        playbackEvents.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        playbackEvents.addListener(PlayerEventType.PLAY, this);
        playbackEvents.addListener(PlayerEventType.BUFFER, this);
        playbackEvents.addListener(PlayerEventType.PAUSE, this);
        playbackEvents.addListener(PlayerEventType.ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        muteEvents.addListener(VolumeEventType.MUTE, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        seekEvents.addListener(TimeEventType.SEEKED, this);
        seekEvents.addListener(TimeEventType.SEEK, this);
        seekEvents.addListener(TimeEventType.TIME, this);
        captionEvents.addListener(CaptionsEventType.CAPTIONS_LIST, this);
        captionEvents.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        bufferChangeEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        seekRangeEvents.addListener(SeekRangeEventType.SEEK_RANGE, this);

        // The configured playlist decides the initial multi-item flag before any PLAYLIST event
        // arrives; a null playlist counts as single-item.
        List<PlaylistItem> p = playerConfig.getPlaylist();

        durationData.setValue(0.0);
        playbackPositionData.setValue(0.0);
        mutedData.setValue(playerConfig.getMute());
        closedCaptionsToggleVisibleData.setValue(false);
        closedCaptionActiveData.setValue(false);
        settingsAvailableData.setValue(false);
        fullscreenData.setValue(false);
        liveData.setValue(false);
        dvrData.setValue(false);
        multiItemPlaylistData.setValue(p != null && p.size() > 1);
        relatedShelfData.setValue(false);
        relatedModeNoneData.setValue(false);
        // Both menu flags are read from the UI config on each subscribe, replacing any earlier
        // values.
        chapterMenuDisplayed = playerConfig.getUiConfig().isChapterMenuDisplayed();
        menuDisplayed = playerConfig.getUiConfig().isMenuDisplayed();
        boolean playlistDisplayed = playerConfig.getUiConfig().isPlaylistDisplayed();
        playlistVisibleData.setValue(playlistDisplayed);

        nextItemIconData.setValue(false);

        // LiveData observers must be registered on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the observer is attached directly; observeForever has no
            // lifecycle owner, so this class keeps the registration with no matching removal.
            tabVisibility.getHasAtLeastOneVisibleTab().observeForever((value) -> {
                applySettingsAvailable(value);
            });
        } else {
            // Off the main thread, the registration is posted to mainHandler because LiveData
            // observers must be added on the main thread.
            mainHandler.post(() -> {
                observeTabVisibility(tabVisibility);
            });
        }

        // Stream type stays UNKNOWN until the first time or seeked update classifies the duration.
        contentTypeData.setValue(StreamType.UNKNOWN);

        // Adding this object to the host's listener hub registers it for cue callbacks;
        // unsubscribe removes it.
        playerContext.listenerHub.listeners.add(this);
        closedCaptionListData.setValue(null);
        // Playback rate and caption state start empty; captionIndex 0 means toggleCaptions will
        // next select track 1.
        playbackRateData.setValue(null);
        captionIndex = 0;
    }

    /**
     * Used from the main-thread post in subscribe; it attaches the same kind of tab-visibility
     * observer as the direct branch.
     */
    private void observeTabVisibility(SettingsMenuViewModelImpl tabVisibility) {
        // setting observer of LiveData from main Looper Handler
        tabVisibility.getHasAtLeastOneVisibleTab().observeForever((value) -> {
            setSettingsAvailable(value);
        });
    }

    /**
     * Fetches the preview bitmap for a seek position from the thumbnail provider and publishes it
     * for the scrub preview.
     */
    public void updateThumbnail(double position) {
        thumbnailOnSeekData.setValue(thumbnailProvider.getThumbnail(position));
    }

    /**
     * Derives stream type, duration, displayed position and live-edge state from one position and
     * duration pair.
     */
    private void updateTimePosition(double position, double duration) {
        // a duration of -1 marks a live stream, below -1 a DVR stream
        if (duration == -1.0) {
            // Exactly -1 is treated as live without DVR, so the live flag is set and the DVR flag
            // cleared.
            liveData.setValue(true);
            dvrData.setValue(false);
            contentTypeData.setValue(StreamType.LIVE);
        }
        else if (duration < -1.0) {
            dvrData.setValue(true);
            liveData.setValue(false);
            contentTypeData.setValue(StreamType.DVR);
        }
        else {
            contentTypeData.setValue(StreamType.VOD);
            liveData.setValue(false);
            dvrData.setValue(false);
        }
        // The raw duration is stored, so live and DVR streams publish their negative marker values
        // as the duration.
        durationData.setValue(duration);

        SeekRange range = this.seekRangeData.getValue();
        long defaultPosition;
        // Without a seek range, 30 seconds is used as the live-edge threshold.
        defaultPosition = (range != null) ? range.getDefaultLivePosition() : 30;
        // Negative positions are shifted by the window length: with duration -1800 and position
        // -60, the displayed position becomes 1740.
        if (position < 0) {
            position += Math.abs(duration);
        }
        playbackPositionData.setValue(position);

        // Plain live counts as at the edge. Otherwise the position is compared to the threshold:
        // with no seek range, 45 is at the edge and 20 is not.
        atLiveEdgeData.setValue(duration == -1.0 || position >= defaultPosition);
    }

    /**
     * Publishes cue markers for the seek bar, turning percentage positions into seconds of the
     * current duration.
     */
    @Override
    public void onCues(List<CueMarker> cues) {
        // Before a duration is known, the duration is taken as 0, so every percentage cue maps to
        // "0.0".
        Double duration = getPlaybackDuration().getValue();
        duration = duration != null ? duration : 0;
        // Replacements go into a new ArrayList, so the caller's list is left unchanged.
        List<CueMarker> cuesCopy = new ArrayList<>(cues);
        // cue positions given as a percentage are converted to seconds of the current duration
        for(int i = 0 ; i < cuesCopy.size() ; i++) {
            CueMarker cue = cuesCopy.get(i);
            String start = cue.getBegin();
            // Only cues whose start contains "%" are rebuilt; example: "25%" with duration 200
            // becomes "50.0".
            if (start.contains("%")) {
                start = Double.parseDouble(start.replace("%", "")) * duration / 100 + "";
                String end = cue.getEnd();
                // The end is converted only when present and itself a percentage; otherwise it is
                // kept as given.
                if (end != null && end.contains("%")) {
                    end = Double.parseDouble(cue.getEnd().replace("%", "")) * duration / 100 + "";
                }
                // A new CueMarker is built with the converted times, keeping the text and cue
                // type.
                CueMarker sanitizedCue = new CueMarker(start, end, cue.getText(), cue.getCueType());
                cuesCopy.set(i, sanitizedCue);
            }
        }
        // Cues whose start is not a percentage are passed through as they were.
        cueMarkersData.setValue(cuesCopy);
    }

    /**
     * A loaded or updated playlist marks the player as multi-item whenever the playlist is
     * non-null, without checking its size.
     */
    @Override
    public void onPlaylistLoaded(PlaylistLoadedEvent eventData) {
        if (eventData.playlist != null) {
            multiItemPlaylistData.setValue(true);
        }
    }

    @Override
    public void onPlaylistUpdated(PlaylistUpdatedEvent eventData) {
        if (eventData.playlist != null) {
            multiItemPlaylistData.setValue(true);
        }
    }

    /**
     * Stores the latest seek range, which jumpToLiveEdge and the live-edge threshold in
     * updateTimePosition read.
     */
    @Override
    public void onSeekRange(SeekRangeEvent seekEvent) {
        seekRangeData.setValue(seekEvent.seekRange);
    }

    /**
     * Applies suppression and recomputes visibility, but only when the value actually changes.
     */
    @Override
    public void setSuppressed(boolean suppressed) {
        // Returning early keeps a repeated call from changing visibility that other handlers have
        // set since.
        if (this.suppressed == suppressed) {
            return;
        }
        super.setSuppressed(suppressed);

        boolean currentlyInError = playerStateModel.state == PlayerState.ERROR;
        boolean isComplete = playerStateModel.state == PlayerState.COMPLETE;
        boolean isAudioOnly = ((ExoPlayerProvider) playerContext.playbackProvider.get()).isAudioOnly();

        // In audio-only, error, paused, buffering, casting or complete states, the controls follow
        // the ad and suppression rule; in any other state, such as playing, they are hidden.
        if (isAudioOnly || currentlyInError || playerStateModel.state == PlayerState.PAUSED || playerStateModel.state == PlayerState.BUFFERING || playerStateModel.casting || isComplete) {
            setUiLayerVisibility(!(playerStateModel.adPlaying || this.suppressed));
        } else {
            setUiLayerVisibility(false);
        }
    }

    /**
     * Drops the references to most event sources and collaborators after the superclass release;
     * unsubscribe dereferences several of them, so it must run first.
     */
    @Override
    public void onPlayerReleased() {
        super.onPlayerReleased();
        playbackEvents = null;
        playlistEvents = null;
        muteEvents = null;
        seekEvents = null;
        captionEvents = null;
        bufferChangeEvents = null;
        lifecycleEvents = null;
        adEvents = null;
        seekRangeEvents = null;
        playerContext = null;
        captionsController = null;
        playlistController = null;
        eventRegistry = null;
    }

    /**
     * Undoes every registration made in subscribe; it needs the event sources, the player host and
     * the registry that onPlayerReleased sets to null.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();

        lifecycleEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        lifecycleEvents.removeListener(SetupEventType.READY, this);
        playbackEvents.removeListener(PlayerEventType.FIRST_FRAME, this);
        playbackEvents.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        playbackEvents.removeListener(PlayerEventType.PLAY, this);
        playbackEvents.removeListener(PlayerEventType.BUFFER, this);
        playbackEvents.removeListener(PlayerEventType.PAUSE, this);
        playbackEvents.removeListener(PlayerEventType.ERROR, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        muteEvents.removeListener(VolumeEventType.MUTE, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        seekEvents.removeListener(TimeEventType.SEEK, this);
        seekEvents.removeListener(TimeEventType.SEEKED, this);
        seekEvents.removeListener(TimeEventType.TIME, this);
        captionEvents.removeListener(CaptionsEventType.CAPTIONS_LIST, this);
        captionEvents.removeListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        bufferChangeEvents.removeListener(BufferEventType.BUFFER_CHANGE, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        seekRangeEvents.removeListener(SeekRangeEventType.SEEK_RANGE, this);

        // Removes this object from the cue listener hub and the playlist registry added in
        // subscribe.
        playerContext.listenerHub.listeners.remove(this);
        eventRegistry.listeners.remove(this);
    }

    @Override
    public LiveData<Integer> getBufferProgressPosition() {
        return bufferProgressData;
    }

    @Override
    public LiveData<List<CueMarker>> getCueMarkers() {
        return cueMarkersData;
    }

    @Override
    public LiveData<List<Caption>> getClosedCaptionList() {
        return closedCaptionListData;
    }

    @Override
    public LiveData<Double> getCurrentPlaybackPosition() {
        return playbackPositionData;
    }

    /**
     * Unlike most getters, this one and isErrorMode return the mutable holder, so callers can also
     * write to it.
     */
    @Override
    public MutableLiveData<Boolean> isAtLiveEdge() {
        return atLiveEdgeData;
    }

    @Override
    public LiveData<Double> getPlaybackDuration() {
        return durationData;
    }

    @Override
    public LiveData<StreamType> getContentType() {
        return contentTypeData;
    }

    @Override
    public LiveData<Boolean> isLive() {
        return liveData;
    }

    @Override
    public LiveData<Boolean> isDVR() {
        return dvrData;
    }

    @Override
    public LiveData<Boolean> isMuted() {
        return mutedData;
    }

    @Override
    public LiveData<Boolean> isClosedCaptionsToggleVisible() {
        return closedCaptionsToggleVisibleData;
    }

    @Override
    public LiveData<Boolean> isClosedCaptionActive() {
        return closedCaptionActiveData;
    }

    @Override
    public LiveData<Boolean> isSettingsAvailable() {
        return settingsAvailableData;
    }

    @Override
    public LiveData<Boolean> isMultiItemPlaylist() {
        return multiItemPlaylistData;
    }

    @Override
    public LiveData<Boolean> isNextPlaylistItemIconVisible() {
        return nextItemIconData;
    }

    @Override
    public LiveData<Boolean> isFullScreen() {
        return fullscreenData;
    }

    /**
     * Passes through to the base layer's UI state.
     */
    @Override
    public LiveData<UiState> getUiState() {
        return super.getUiState();
    }

    @Override
    public LiveData<Boolean> isRelatedShelf() {
        return relatedShelfData;
    }

    @Override
    public LiveData<Boolean> isRelatedModeNone() {
        return relatedModeNoneData;
    }

    @Override
    public LiveData<Double> getPlaybackRate() {
        return playbackRateData;
    }

    @Override
    public LiveData<SeekRange> getSeekRange() {
        return seekRangeData;
    }

    @Override
    public LiveData<Boolean> isPlaylistVisible() {
        return playlistVisibleData;
    }

    @Override
    public LiveData<Boolean> isSeeking() {
        return seekingData;
    }

    @Override
    public MutableLiveData<Boolean> isErrorMode() {
        return errorModeData;
    }

    /**
     * Applies a tap on the display as a visibility change, unless the player is in error or
     * complete or the controls are interacting, pinned or casting.
     */
    @Override
    public void displayClick(boolean nextValue) {
        ControlsAutoHideManager controller = uiController;
        if (controller != null) {
            PlayerState state = playerStateModel.state;
            // When uiController is null these checks are skipped and the requested visibility is
            // applied directly.
            boolean hidden = state == PlayerState.ERROR || state == PlayerState.COMPLETE || controller.interacting || controller.pinned || controller.casting;
            if (hidden) return;
        }
        // Auto-hide is resumed only when the tap shows the controls, so that they can fade out
        // again.
        setUiLayerVisibility(nextValue);
        if (nextValue) {
            resumeAutoHide();
        }
    }

    /**
     * Tells the web player whether the control bar is visible by running a trigger script through
     * the web bridge.
     */
    @Override
    public void dispatchControlBarVisibilityEvent(boolean b) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("visible", b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds a script such as playerInstance.trigger('controlbarVisibility',
        // {"visible":true}); from the JSON payload.
        String event = String.format("playerInstance.%s", String.format("trigger('%s', %s);", "controlbarVisibility", payload.toString()));
        webBridge.javascriptRunner.runJavascript(event, true, true);
    }

    @Override
    public LiveData<Bitmap> thumbnailOnSeek() {
        return thumbnailOnSeekData;
    }

    @Override
    public LiveData<Integer> thumbnailPreview() {
        return thumbnailPreviewData;
    }

    /**
     * The chapter getters delegate to chapterController, which is the only source of chapter data
     * here.
     */
    @Override
    public LiveData<List<VttCue>> getChapterList() {
        return chapterController.chapterList();
    }

    @Override
    public LiveData<String> getCurrentChapterTitle() {
        return chapterController.chapterTitle();
    }

    @Override
    public LiveData<Boolean> isChapterTitleVisible() {
        return chapterController.isChapterTitleVisible();
    }

    /**
     * Used by the main-thread observer posted from subscribe; it writes the same LiveData as
     * applySettingsAvailable.
     */
    private void setSettingsAvailable(Boolean settingsAvailable) {
        settingsAvailableData.setValue(settingsAvailable);
    }

    /**
     * Used by the observer attached directly in subscribe when it already runs on the main thread.
     */
    private void applySettingsAvailable(Boolean settingsAvailable) {
        settingsAvailableData.setValue(settingsAvailable);
    }
}
