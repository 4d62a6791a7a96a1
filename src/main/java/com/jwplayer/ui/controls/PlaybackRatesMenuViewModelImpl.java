/*
 * Backs the playback-rate settings submenu. It turns the configured rates into string items, marks
 * the player's current rate as selected, and passes a user's choice to the OverlayController as a
 * float. The menu icon shows only when more than one rate is configured and the UI config enables
 * the submenu; time events also hide it for a duration of -1.0. Rates are rebuilt on subscribe and
 * on every playlist item, and rate-change events update the selection.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.controllers.OverlayController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.PlaybackRatesMenuViewModel;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PlaybackRatesMenuViewModel implementation that keeps the playback rates menu in sync with the player.
 */

public final class PlaybackRatesMenuViewModelImpl extends ListViewModel implements
    PlaybackRatesMenuViewModel,
    VideoPlayerEvents.OnPlaybackRateChangedListener,
    VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnTimeListener {

  private final OverlayController playbackRateController;
  private MutableLiveData<Boolean> menuIconVisible;
  private PlaylistEventSource playlistEvents;
  private TimeEventSource timeEvents;
  private PlayerEventSource playerEvents;
  private PlayerHost player;

  private boolean menuEnabled = false;
  /**
   * Last duration seen by onTime; it starts at 0, so a first event whose duration is 0 changes
   * nothing.
   */
  private double lastDuration = 0;

  public PlaybackRatesMenuViewModelImpl(@NonNull final PlayerHost player,
      @NonNull final OverlayController playbackRateController,
      @NonNull final PlayerEventSource playerEvents,
      @NonNull final PlaylistEventSource playlistEvents,
      @NonNull final TimeEventSource timeEvents,
      @NonNull final ControlsEventDispatcher controlsEvents,
      @NonNull final UiContext uiContext) {
    super(controlsEvents, UiGroup.SETTINGS_PLAYBACK_SUBMENU, uiContext);
    this.menuIconVisible = new MutableLiveData<>();
    this.player = player;
    this.playbackRateController = playbackRateController;
    this.playerEvents = playerEvents;
    this.playlistEvents = playlistEvents;
    this.timeEvents = timeEvents;
  }

  @Override
  public final void release() {
    super.release();
    playlistEvents = null;
    timeEvents = null;
    playerEvents = null;
    player = null;
  }

  @Override
  @NonNull
  public final LiveData<Boolean> isMenuIconVisible() {
    return menuIconVisible;
  }

  @Override
  public final void selectItem(Object item) {
    // The item must be a String rate label such as "1.5"; any other type fails the cast.
    onItemSelected((String) item);
  }

  @Override
  public final void onItemSelected(String item) {
    // A null item still reaches the parent, but no rate is set.
    super.selectItem(item);
    if (item != null) {
      // Labels come from String.valueOf on the configured doubles, so they parse back as numbers;
      // for example, "1.25" gives 1.25f.
      playbackRateController.setPlaybackRate(Float.parseFloat(item));
      selectedItemLiveData.setValue(item);
    }
  }

  @Override
  public final void onPlaybackRateChanged(@NonNull final PlaybackRateChangedEvent event) {
    selectedItemLiveData.setValue(String.valueOf(event.getPlaybackRate()));
    menuIconVisible.setValue(menuEnabled);
  }

  @Override
  public final void onPlaylistItem(@NonNull PlaylistItemEvent event) {
    // updateRates below sets the icon again from menuEnabled for the item's config.
    menuIconVisible.setValue(false);
    updateRates(player.configHolder.config);
  }

  @Override
  public final void onTime(@NonNull final TimeEvent event) {
    double duration = event.getDuration();
    // Only a change in duration updates the icon, so steady playback does not post the same value
    // on every tick.
    if (duration == lastDuration) {
      return;
    }
    lastDuration = duration;
    menuIconVisible.setValue(duration != -1.0 && menuEnabled);
  }

  @Override
  public final void subscribe(@NonNull PlayerConfig config) {
    super.subscribe(config);
    menuIconVisible.setValue(false);
    playerEvents.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
    playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    timeEvents.addListener(TimeEventType.TIME, this);
    updateRates(config);
  }

  @Override
  public final void unsubscribe() {
    super.unsubscribe();
    playerEvents.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
    timeEvents.removeListener(TimeEventType.TIME, this);
    playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
  }

  private void updateRates(PlayerConfig config) {
    // Example: rates 0.5 and 1 become the labels "0.5" and "1.0".
    List<String> rates = new ArrayList<>();
    Arrays.sort(config.getPlaybackRates());
    double[] videoRates = config.getPlaybackRates();
    for (double videoRate : videoRates) {
      rates.add(String.valueOf(videoRate));
    }

    itemListLiveData.setValue(rates);
    selectedItemLiveData.setValue(String.valueOf(player.configHolder.playbackRate));

    // With a single rate there is nothing to choose, so the menu stays off.
    menuEnabled = rates.size() > 1 && config.getUiConfig().isPlaybackRatesSubMenuDisplayed();
    menuIconVisible.setValue(menuEnabled);
  }
}
