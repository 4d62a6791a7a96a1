/*
 * Keeps a readable snapshot of player state by mirroring the events it subscribes to in its
 * constructor. Callers can read state, position, durations, volume, playlist, tracks and ad status
 * without asking the player. Each handler overwrites only the fields its event carries. initialize
 * and a new playlist item wipe per-item data, while reset clears playback and ad fields but keeps
 * tracks, playlist and volume. duration shows the ad's duration while an ad plays and is restored
 * from contentDuration when the break ends. Changing controls visibility replaces the config
 * object, so getConfig returns the new UI setting.
 */
package com.longtailvideo.jwplayer.player;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.UiConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.LevelsEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.bridge.events.VolumeEventSource;
import com.longtailvideo.jwplayer.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.bridge.types.AudioEventType;
import com.longtailvideo.jwplayer.bridge.types.BufferEventType;
import com.longtailvideo.jwplayer.bridge.types.CaptionsEventType;
import com.longtailvideo.jwplayer.bridge.types.CastEventType;
import com.longtailvideo.jwplayer.bridge.types.ControlBarEventType;
import com.longtailvideo.jwplayer.bridge.types.FullscreenEventType;
import com.longtailvideo.jwplayer.bridge.types.PlayerEventType;
import com.longtailvideo.jwplayer.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.bridge.types.QualityEventType;
import com.longtailvideo.jwplayer.bridge.types.SetupEventType;
import com.longtailvideo.jwplayer.bridge.types.TimeEventType;
import com.longtailvideo.jwplayer.bridge.types.VolumeEventType;

import java.util.List;

public final class PlayerStateTracker
  implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdTimeListener, CastingEvents.OnCastListener, VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnBufferChangeListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnControlBarVisibilityListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnSeekedListener, VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnViewableListener, VideoPlayerEvents.OnVisualQualityListener, VideoPlayerEvents.OnVolumeListener, PlayerStateSource
{
  /**
   * Set by ad play. Cleared by ad break end, ad complete, content play, idle, complete, error, a
   * new playlist item and reset.
   */
  public boolean adPlaying;
  public PlayerState state = PlayerState.IDLE;
  /**
   * Position within the current ad, from ad time events. Zeroed on ad complete, a new item, reset
   * and initialize.
   */
  public double adPosition;
  /**
   * Duration from the last content TIME event. Ad time events do not touch it, which is what lets
   * onAdBreakEnd restore duration.
   */
  private double contentDuration;
  public double position;
  /**
   * Written by both content and ad time events; whichever came last wins.
   */
  public double duration;
  /**
   * Starts at -1 and becomes 0 after initialize, reset, an item change or ad completion. Ad time
   * events set it to the ad duration.
   */
  private double lastDuration = -1.0D;

  /**
   * Only a VOLUME event sets a real level; the constructor and initialize just pick 0 when muted
   * and 100 otherwise.
   */
  public int volume = 100;
  public boolean muted;
  public double playbackRate = 1.0D;
  /**
   * Replaced, not mutated, by setControlsVisible and setConfig.
   */
  public PlayerConfig config;
  public List<PlaylistItem> playlist;
  public PlaylistItem playlistItem;
  public int playlistIndex;
  public int bufferPercent;
  /**
   * Tracks the config's player-controls-container setting. controlBarVisible instead follows
   * control bar visibility events.
   */
  public boolean controlsVisible;
  public List<QualityLevel> qualityLevels;
  /**
   * -1 after clearMediaTracks means no level is known. audioTrackIndex and captionIndex follow the
   * same rule.
   */
  public int qualityIndex;
  
  public VisualQualityEvent visualQuality;
  public List<AudioTrack> audioTracks;
  public int audioTrackIndex;
  public List<Caption> captions;
  public int captionIndex;
  private boolean viewable;
  public boolean ready;
  public boolean controlBarVisible;
  public boolean fullscreen;
  /**
   * Recorded on ad impression, not on ad play, and cleared by the same events that clear
   * adPlaying.
   */
  public AdClient adClient;
  public boolean casting;
  
  public PlayerStateTracker(PlayerEventSource paramPlayerEventSource, AdvertisingEventDispatcher paramAdvertisingEventDispatcher, AudioTrackEventDispatcher paramAudioTrackEventDispatcher, BufferEventDispatcher paramBufferEventDispatcher, CaptionsEventDispatcher paramCaptionsEventDispatcher, PlaylistEventSource paramPlaylistEventSource, LevelsEventSource paramLevelsEventSource, TimeEventSource paramTimeEventSource, VolumeEventSource paramVolumeEventSource, ControlsEventDispatcher paramControlsEventDispatcher, FullscreenEventSource paramFullscreenEventSource, SetupEventSource paramSetupEventSource, CastEventDispatcher paramCastEventDispatcher, PlayerConfig paramPlayerConfig)
  {
    this.config = paramPlayerConfig;
    // These fields come from the config so they are valid before any event arrives.
    this.controlsVisible = this.config.getUiConfig().isPlayerControlsContainerDisplayed();
    this.muted = this.config.getMute();
    this.volume = (this.muted ? 0 : 100);
    

    // Each handler below runs only because of its registration here; dropping one leaves the
    // matching fields frozen.
    paramPlayerEventSource.addListener(PlayerEventType.BUFFER, this);
    paramCaptionsEventDispatcher.addListener(CaptionsEventType.CAPTIONS_LIST, this);
    paramCaptionsEventDispatcher.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
    paramFullscreenEventSource.addListener(FullscreenEventType.FULLSCREEN, this);
    paramPlayerEventSource.addListener(PlayerEventType.IDLE, this);
    paramPlayerEventSource.addListener(PlayerEventType.PAUSE, this);
    paramPlayerEventSource.addListener(PlayerEventType.PLAY, this);
    paramPlayerEventSource.addListener(PlayerEventType.COMPLETE, this);
    paramPlayerEventSource.addListener(PlayerEventType.ERROR, this);
    paramSetupEventSource.addListener(SetupEventType.SETUP_ERROR, this);
    paramPlaylistEventSource.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    paramPlaylistEventSource.addListener(PlaylistEventType.PLAYLIST, this);
    paramTimeEventSource.addListener(TimeEventType.TIME, this);
    paramTimeEventSource.addListener(TimeEventType.SEEKED, this);
    paramLevelsEventSource.addListener(QualityEventType.LEVELS, this);
    paramLevelsEventSource.addListener(QualityEventType.VISUAL_QUALITY, this);
    paramAudioTrackEventDispatcher.addListener(AudioEventType.AUDIO_TRACKS, this);
    paramAudioTrackEventDispatcher.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
    paramVolumeEventSource.addListener(VolumeEventType.MUTE, this);
    paramVolumeEventSource.addListener(VolumeEventType.VOLUME, this);
    paramPlayerEventSource.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
    paramControlsEventDispatcher.addListener(ControlBarEventType.CONTROLBAR_VISIBILITY, this);
    paramBufferEventDispatcher.addListener(BufferEventType.BUFFER_CHANGE, this);
    paramLevelsEventSource.addListener(QualityEventType.LEVELS_CHANGED, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_PLAY, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_PAUSE, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_COMPLETE, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_TIME, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_BREAK_END, this);
    paramAdvertisingEventDispatcher.addListener(AdEventType.AD_IMPRESSION, this);
    paramCastEventDispatcher.addListener(CastEventType.CAST, this);
  }
  
  // Forgets the quality levels, audio tracks and captions of the current item
  private void clearMediaTracks()
  {
    // The indices go to -1 rather than 0, so nothing looks selected until new track events arrive.
    this.qualityLevels = null;
    this.audioTracks = null;
    this.visualQuality = null;
    this.captions = null;
    this.qualityIndex = -1;
    this.audioTrackIndex = -1;
    this.captionIndex = -1;
  }
  
  @Override
  public final void setMuted(boolean paramBoolean)
  {
    // Changes only the flag; volume keeps its value.
    this.muted = paramBoolean;
  }
  
  public final void setControlsVisible(boolean paramBoolean)
  {
    UiConfig localUiConfig;
    if (paramBoolean) {
      // Copies the current UI config with only the player controls container toggled, so other UI
      // settings are kept.
      localUiConfig = new UiConfig.Builder(this.config.mUiConfig).show(UiGroup.PLAYER_CONTROLS_CONTAINER).build();
    } else {
      localUiConfig = new UiConfig.Builder(this.config.mUiConfig).hide(UiGroup.PLAYER_CONTROLS_CONTAINER).build();
    }
    // Builds a new PlayerConfig instead of editing the old one, so anyone holding the previous
    // config still sees the old setting.
    this.config = new PlayerConfig.Builder(this.config).uiConfig(localUiConfig).build();
    this.controlsVisible = paramBoolean;
  }
  
  @Override
  public final boolean isMuted()
  {
    return this.muted;
  }
  
  @Override
  public final void reset()
  {
    // Unlike initialize, this keeps playlist, tracks, captions, volume, mute, playback rate and
    // config. It clears visualQuality but not the other track data.
    this.state = PlayerState.IDLE;
    this.adPlaying = false;
    this.adClient = null;
    this.position = 0.0D;
    this.adPosition = 0.0D;
    this.duration = 0.0D;
    this.lastDuration = 0.0D;
    this.contentDuration = 0.0D;
    this.bufferPercent = 0;
    this.visualQuality = null;
    this.controlBarVisible = false;
  }
  
  @Override
  public final double getPosition()
  {
    return this.position;
  }
  
  @Override
  public final double getContentDuration()
  {
    return this.contentDuration;
  }
  
  @Override
  public final boolean isViewable()
  {
    return this.viewable;
  }
  
  @Override
  public final boolean isReady()
  {
    return this.ready;
  }
  
  @Override
  public final PlayerState getState()
  {
    return this.state;
  }
  
  @Override
  public final PlayerConfig getConfig()
  {
    return this.config;
  }
  
  @Override
  public final void setConfig(PlayerConfig paramPlayerConfig)
  {
    this.config = paramPlayerConfig;
  }
  
  public final void initialize()
  {
    this.state = PlayerState.IDLE;
    // Reloads the playlist from the current config and selects index 0. For a 3-item list
    // playlistItem is item 0; for a null or empty list (0 > 0 is false) it stays null.
    this.playlist = this.config.getPlaylist();
    this.playlistItem = null;
    this.playlistIndex = 0;
    if ((this.playlist != null) && (this.playlist.size() > this.playlistIndex)) {
      this.playlistItem = ((PlaylistItem)this.playlist.get(this.playlistIndex));
    }
    // Recomputes these from the config as the constructor does, so calling after setConfig picks
    // up the new values.
    this.controlsVisible = this.config.getUiConfig().isPlayerControlsContainerDisplayed();
    this.muted = this.config.getMute();
    this.volume = (this.muted ? 0 : 100);
    this.controlBarVisible = false;
    this.playbackRate = 1.0D;
    clearMediaTracks();
    this.position = 0.0D;
    this.adPosition = 0.0D;
    this.duration = 0.0D;
    this.lastDuration = 0.0D;
    this.contentDuration = 0.0D;
    this.bufferPercent = 0;
  }
  
  @Override
  public final void onAdBreakEnd(AdBreakEndEvent paramAdBreakEndEvent)
  {
    // Restores the content length that ad time events overwrote. For example, with 600 s of
    // content and a 30 s ad, duration reads 30 during the ad and 600 again after the break.
    this.duration = this.contentDuration;
    this.adPlaying = false;
    this.adClient = null;
  }
  
  @Override
  public final void onAdComplete(AdCompleteEvent paramAdCompleteEvent)
  {
    // An IMA_DAI ad returns state to PLAYING. Any other client leaves COMPLETE until a later play,
    // pause or other event replaces it.
    if (paramAdCompleteEvent.getClient() == AdClient.IMA_DAI) {
      this.state = PlayerState.PLAYING;
    } else {
      this.state = PlayerState.COMPLETE;
    }
    this.adPlaying = false;
    this.adClient = null;
    this.lastDuration = 0.0D;
    this.adPosition = 0.0D;
  }
  
  @Override
  public final void onAdImpression(AdImpressionEvent paramAdImpressionEvent)
  {
    this.adClient = paramAdImpressionEvent.getClient();
  }
  
  @Override
  public final void onAdPause(AdPauseEvent paramAdPauseEvent)
  {
    // Ad pause sets the same PAUSED state as content pause; adPlaying stays true.
    this.state = PlayerState.PAUSED;
  }
  
  @Override
  public final void onAdPlay(AdPlayEvent paramAdPlayEvent)
  {
    // Does not set adClient; that comes only from the impression event.
    this.state = PlayerState.PLAYING;
    this.adPlaying = true;
  }
  
  @Override
  public final void onAdTime(AdTimeEvent paramAdTimeEvent)
  {
    this.adPosition = paramAdTimeEvent.getPosition();
    // Overwrites the shared duration but leaves contentDuration for the break end to restore.
    this.duration = paramAdTimeEvent.getDuration();
    this.lastDuration = paramAdTimeEvent.getDuration();
  }
  
  @Override
  public final void onAudioTrackChanged(AudioTrackChangedEvent paramAudioTrackChangedEvent)
  {
    this.audioTrackIndex = paramAudioTrackChangedEvent.getCurrentTrack();
  }
  
  @Override
  public final void onAudioTracks(AudioTracksEvent paramAudioTracksEvent)
  {
    this.audioTracks = paramAudioTracksEvent.getAudioTracks();
    this.audioTrackIndex = paramAudioTracksEvent.getCurrentTrackIndex();
  }
  
  @Override
  public final void onBuffer(BufferEvent paramBufferEvent)
  {
    // Only the state changes; ad fields are kept.
    this.state = PlayerState.BUFFERING;
  }
  
  @Override
  public final void onBufferChange(BufferChangeEvent paramBufferChangeEvent)
  {
    this.bufferPercent = paramBufferChangeEvent.getBufferPercent();
  }
  
  @Override
  public final void onCaptionsChanged(CaptionsChangedEvent paramCaptionsChangedEvent)
  {
    this.captionIndex = paramCaptionsChangedEvent.getCurrentTrack();
  }
  
  @Override
  public final void onCaptionsList(CaptionsListEvent paramCaptionsListEvent)
  {
    this.captions = paramCaptionsListEvent.getCaptions();
    this.captionIndex = paramCaptionsListEvent.getCurrentCaptionIndex();
  }
  
  @Override
  public final void onCast(CastEvent paramCastEvent)
  {
    // Mirrors whether casting is active on every cast event.
    this.casting = paramCastEvent.isActive();
  }
  
  @Override
  public final void onComplete(CompleteEvent paramCompleteEvent)
  {
    this.state = PlayerState.COMPLETE;
    this.adPlaying = false;
    this.adClient = null;
  }
  
  @Override
  public final void onControlBarVisibilityChanged(ControlBarVisibilityEvent paramControlBarVisibilityEvent)
  {
    this.controlBarVisible = paramControlBarVisibilityEvent.isVisible();
  }
  
  @Override
  public final void onError(ErrorEvent paramErrorEvent)
  {
    this.state = PlayerState.ERROR;
    this.adPlaying = false;
    this.adClient = null;
  }
  
  @Override
  public final void onFullscreen(FullscreenEvent paramFullscreenEvent)
  {
    this.fullscreen = paramFullscreenEvent.getFullscreen();
  }
  
  @Override
  public final void onIdle(IdleEvent paramIdleEvent)
  {
    this.state = PlayerState.IDLE;
    this.adPlaying = false;
    this.adClient = null;
  }
  
  @Override
  public final void onLevels(LevelsEvent paramLevelsEvent)
  {
    this.qualityLevels = paramLevelsEvent.getLevels();
    this.qualityIndex = paramLevelsEvent.getCurrentQualityIndex();
  }
  
  @Override
  public final void onLevelsChanged(LevelsChangedEvent paramLevelsChangedEvent)
  {
    this.qualityIndex = paramLevelsChangedEvent.getCurrentQualityIndex();
  }
  
  @Override
  public final void onMute(MuteEvent paramMuteEvent)
  {
    this.muted = paramMuteEvent.getMute();
  }
  
  @Override
  public final void onPause(PauseEvent paramPauseEvent)
  {
    this.state = PlayerState.PAUSED;
  }
  
  @Override
  public final void onPlay(PlayEvent paramPlayEvent)
  {
    this.state = PlayerState.PLAYING;
    // Content playback clears any ad status, even if no ad break end event was received.
    this.adPlaying = false;
    this.adClient = null;
  }
  
  @Override
  public final void onPlaybackRateChanged(PlaybackRateChangedEvent paramPlaybackRateChangedEvent)
  {
    this.playbackRate = paramPlaybackRateChangedEvent.getPlaybackRate();
  }
  
  @Override
  public final void onPlaylist(PlaylistEvent paramPlaylistEvent)
  {
    // Only the list is stored; index and item change on the next PLAYLIST_ITEM event.
    this.playlist = paramPlaylistEvent.getPlaylist();
  }
  
  @Override
  public final void onPlaylistItem(PlaylistItemEvent paramPlaylistItemEvent)
  {
    this.playlistIndex = paramPlaylistItemEvent.getIndex();
    this.playlistItem = paramPlaylistItemEvent.getPlaylistItem();
    // Clears ad status and all per-item data but, unlike reset, leaves state unchanged.
    this.adPlaying = false;
    this.adClient = null;
    clearMediaTracks();
    this.position = 0.0D;
    this.adPosition = 0.0D;
    this.duration = 0.0D;
    this.lastDuration = 0.0D;
    this.contentDuration = 0.0D;
    this.bufferPercent = 0;
  }
  
  @Override
  public final void onSeeked(SeekedEvent paramSeekedEvent)
  {
    // Updates position at once, before the next time event.
    this.position = paramSeekedEvent.getPosition();
  }
  
  @Override
  public final void onSetupError(SetupErrorEvent paramSetupErrorEvent)
  {
    // Unlike onError, this leaves adPlaying and adClient unchanged.
    this.state = PlayerState.ERROR;
  }
  
  @Override
  public final void onTime(TimeEvent paramTimeEvent)
  {
    this.position = paramTimeEvent.getPosition();
    // Both fields are set, so contentDuration always holds the last content length.
    this.duration = paramTimeEvent.getDuration();
    this.contentDuration = paramTimeEvent.getDuration();
  }
  
  @Override
  public final void onViewable(ViewableEvent paramViewableEvent)
  {
    this.viewable = paramViewableEvent.getViewability();
  }
  
  @Override
  public final void onVisualQuality(VisualQualityEvent paramVisualQualityEvent)
  {
    // The whole event is kept, not just a quality index.
    this.visualQuality = paramVisualQualityEvent;
  }
  
  @Override
  public final void onVolume(VolumeEvent paramVolumeEvent)
  {
    // Does not touch muted; MUTE events set that separately.
    this.volume = paramVolumeEvent.getVolume();
  }
}
