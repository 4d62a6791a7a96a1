/*
 * Keeps the overlay layer that shows the item's title, description and poster image in step with
 * the player. Playlist item events fill the text and image LiveData, using empty strings for
 * missing values. Fullscreen events hide the title and description while fullscreen. The layer is
 * shown at ready unless autostart is on, and hidden on playlist completion and on setup errors. On
 * play, buffer, before-play and cast changes it stays visible only when the current
 * ExoPlayerProvider asks for an overlay or a cast is active. Listeners are attached in subscribe
 * and detached in unsubscribe, and release then drops the event sources.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.OverlayViewModel;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;

public final class OverlayViewModelImpl extends BaseViewModel implements AdvertisingEvents.OnBeforePlayListener,
    CastingEvents.OnCastListener, VideoPlayerEvents.OnBufferListener,
    VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener,
    VideoPlayerEvents.OnReadyListener, VideoPlayerEvents.OnSetupErrorListener,
    OverlayViewModel {
  private PlaylistEventSource playlistEvents;
  private FullscreenEventSource fullscreenEvents;
  private CastEventDispatcher castEvents;
  private AdvertisingEventDispatcher adEvents;
  private PlayerHost player;
  private PlayerEventSource playerEvents;
  private SetupEventSource setupEvents;

  private MutableLiveData<String> title = new MutableLiveData<>();
  private MutableLiveData<Boolean> titleVisible = new MutableLiveData<>();
  private MutableLiveData<String> description = new MutableLiveData<>();
  private MutableLiveData<Boolean> descriptionVisible = new MutableLiveData<>();
  private MutableLiveData<String> imageUrl = new MutableLiveData<>();

  /**
   * Read from config in subscribe; onReady shows the layer only when this is false.
   */
  private boolean autostart;
  /**
   * Config flags that gate title and description visibility on every fullscreen change.
   */
  private boolean displayTitle;
  private boolean displayDescription;
  /**
   * Active state from the last cast event; while it is true, play, buffer and before-play events
   * keep the layer shown.
   */
  private boolean casting = false;

  public OverlayViewModelImpl(@NonNull final PlayerHost player,
      @NonNull final PlayerEventSource playerEvents,
      @NonNull final PlaylistEventSource playlistEvents,
      @NonNull final SetupEventSource setupEvents,
      @NonNull final ControlsEventDispatcher controlsEvents,
      @NonNull final AdvertisingEventDispatcher adEvents,
      @NonNull final FullscreenEventSource fullscreenEvents,
      @NonNull final CastEventDispatcher castEvents) {
    super(controlsEvents);
    this.playerEvents = playerEvents;
    this.playlistEvents = playlistEvents;
    this.adEvents = adEvents;
    this.setupEvents = setupEvents;
    this.fullscreenEvents = fullscreenEvents;
    this.castEvents = castEvents;
    this.player = player;
  }

  @Override
  public final void subscribe(@NonNull PlayerConfig config) {
    super.subscribe(config);
    this.autostart = config.getAutostart();
    // Reset to empty strings, so observers see no earlier item's text before the first playlist
    // item event.
    title.setValue("");
    description.setValue("");
    imageUrl.setValue("");
    displayTitle = config.getDisplayTitle();
    displayDescription = config.getDisplayDescription();
    titleVisible.setValue(displayTitle);
    descriptionVisible.setValue(displayDescription);
    playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
    playerEvents.addListener(PlayerEventType.PLAY, this);
    playerEvents.addListener(PlayerEventType.BUFFER, this);
    setupEvents.addListener(SetupEventType.READY, this);
    setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
    adEvents.addListener(AdEventType.BEFORE_PLAY, this);
    fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
    castEvents.addListener(CastEventType.CAST, this);
  }

  @Override
  public final void unsubscribe() {
    super.unsubscribe();
    playerEvents.removeListener(PlayerEventType.PLAY, this);
    playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
    setupEvents.removeListener(SetupEventType.READY, this);
    setupEvents.removeListener(SetupEventType.SETUP_ERROR, this);
    adEvents.removeListener(AdEventType.BEFORE_PLAY, this);
    playerEvents.removeListener(PlayerEventType.BUFFER, this);
    fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
    castEvents.removeListener(CastEventType.CAST, this);
  }

  @Override
  public final void release() {
    super.release();
    // These sources are still used by unsubscribe, so release has to follow it.
    playerEvents = null;
    playlistEvents = null;
    adEvents = null;
    setupEvents = null;
    fullscreenEvents = null;
    castEvents = null;
    player = null;
  }

  @NonNull
  @Override
  public final LiveData<String> getDescription() {
    return description;
  }

  @NonNull
  @Override
  public final LiveData<String> getImageUrl() {
    return imageUrl;
  }

  @NonNull
  @Override
  public final LiveData<String> getTitle() {
    return title;
  }

  @NonNull
  @Override
  public final LiveData<Boolean> isDescriptionVisible() {
    // Visibility set from config in subscribe, and hidden while fullscreen on every fullscreen change.
    return descriptionVisible;
  }

  @NonNull
  @Override
  public final LiveData<Boolean> isTitleVisible() {
    return titleVisible;
  }

  @Override
  public final void onBeforePlay(@NonNull final BeforePlayEvent beforePlayEvent) {
    // The current playback provider must be an ExoPlayerProvider, or this cast throws
    // ClassCastException; onBuffer, onPlay and onCast run the same check.
    setUiLayerVisibility(
        ((ExoPlayerProvider) player.playbackProvider.getCurrent()).isOverlayRequired()
            || casting
    );
  }

  @Override
  public final void onBuffer(@NonNull final BufferEvent bufferEvent) {
    setUiLayerVisibility(
        ((ExoPlayerProvider) player.playbackProvider.getCurrent()).isOverlayRequired()
            || casting
    );
  }

  @Override
  public final void onCast(@NonNull CastEvent castEvent) {
    // A cast ending while the player is paused forces the layer visible without asking the
    // provider. Every other change stores the new cast state first, so the provider check below
    // already sees it.
    if (casting && !castEvent.isActive() && player.configHolder.playerState == PlayerState.PAUSED) {
      setUiLayerVisibility(true);
      casting = castEvent.isActive();
    } else {
      casting = castEvent.isActive();
      setUiLayerVisibility(
          ((ExoPlayerProvider) player.playbackProvider.getCurrent()).isOverlayRequired()
              || casting
      );
    }
  }

  @Override
  public final void onFullscreen(@NonNull final FullscreenEvent fullscreenEvent) {
    // Example: with displayTitle true, entering fullscreen gives false and leaving fullscreen
    // gives true again.
    titleVisible.setValue(displayTitle && !fullscreenEvent.getFullscreen());
    descriptionVisible.setValue(displayDescription && !fullscreenEvent.getFullscreen());
  }

  @Override
  public final void onPlay(@NonNull final PlayEvent playEvent) {
    setUiLayerVisibility(((ExoPlayerProvider) player.playbackProvider.getCurrent()).isOverlayRequired() || casting);
  }

  @Override
  public final void onPlaylistComplete(
      @NonNull final PlaylistCompleteEvent playlistCompleteEvent) {
    setUiLayerVisibility(false);
  }

  @Override
  public final void onPlaylistItem(@NonNull final PlaylistItemEvent playlistItemEvent) {
    // A null title, description or image becomes an empty string, so these LiveData never receive
    // null from an item.
    String title = playlistItemEvent.getPlaylistItem().getTitle() != null
        ? playlistItemEvent.getPlaylistItem().getTitle() : "";
    String desc = playlistItemEvent.getPlaylistItem().getDescription() != null
        ? playlistItemEvent.getPlaylistItem().getDescription() : "";
    String imgUrl = playlistItemEvent.getPlaylistItem().getImage() != null
        ? playlistItemEvent.getPlaylistItem().getImage() : "";

    this.title.setValue(title);
    this.description.setValue(desc);
    this.imageUrl.setValue(imgUrl.startsWith("//") ? "https:".concat(imgUrl) : imgUrl);
  }

  @Override
  public final void onReady(@NonNull final ReadyEvent readyEvent) {
    // With autostart on, the layer starts hidden and later play events set it.
    setUiLayerVisibility(!autostart);
  }

  @Override
  public final void onSetupError(@NonNull final SetupErrorEvent setupErrorEvent) {
    setUiLayerVisibility(false);
  }
}
