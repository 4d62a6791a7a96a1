/*
 * Drives the next-up card shown near the end of a playlist item. It tracks playback time and picks
 * the upcoming item from the playlist or from a list of related items. It publishes that item's
 * title, thumbnail and seconds left through LiveData. Playlist events set the list and the index
 * after the current item, time events decide when the card appears, and seek, error, ad-break and
 * suppression events hide it. Related items loaded by the RelatedManager switch the model to that
 * list, and playNextPlaylistItem starts whichever item is upcoming in the active list.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.controllers.OverlayController;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.NextUpViewModel;
import com.jwplayer.ui.OverlayView;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.events.sources.ViewabilityEventSource;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewabilityEventType;
import com.longtailvideo.jwplayer.player.PlaybackController;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.events.NextUpItemEvent;
import com.longtailvideo.jwplayer.related.events.RelatedItemsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * NextUpViewModel implementation that listens to events from the API to update LiveData.
 */

public final class NextUpViewModelImpl extends BaseViewModel implements AdvertisingEvents.OnAdBreakEndListener,
    AdvertisingEvents.OnAdBreakStartListener,
    VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnPlaylistItemListener,
    VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnSeekListener,
    VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnViewableListener,
    NextUpViewModel, OverlayView,
    RelatedManager.Listener {
  private TimeEventSource playerEvents;
  private OverlayController playlistController;
  private PlaylistEventSource playlistEvents;
  private MutableLiveData<String> thumbnailUrl;
  private MutableLiveData<String> title;
  private MutableLiveData<Integer> nextUpTimeRemaining;
  /**
   * Offset in seconds that decides when the card shows: a positive value counts from the start,
   * and zero or a negative value counts back from the end; it is overwritten from the percentage
   * whenever the percentage is non-zero.
   */
  private int nextUpOffset;
  private int nextUpOffsetPercentage;
  /**
   * Starts empty; onRelatedItemsLoaded replaces it with the RelatedManager's items.
   */
  private List<PlaylistItem> relatedNextUps = new ArrayList<>();
  /**
   * Set by onPlaylist and read by onPlaylistItem, so a playlist event must arrive before the first
   * playlist item event.
   */
  private List<PlaylistItem> playlist;
  @Nullable
  private PlaylistItem nextUpItem;
  /**
   * Index of the upcoming item: the current playlist index plus one, or 0 once a non-empty related
   * list has loaded.
   */
  private int playlistIndex;
  /**
   * Both stay -1 until the first time event; updateForPosition skips the show check while duration
   * is still negative.
   */
  private double duration = -1;
  private double position = -1;
  /**
   * Whole seconds left, as last computed in updateForPosition; passed to playRelatedItem and
   * trackShown.
   */
  private int remainingTime;
  private boolean viewable = false;
  /**
   * True while the upcoming item is taken from relatedNextUps rather than from playlist.
   */
  private boolean showingRelatedNextUps = false;
  /**
   * Set when the user closes the view; the next playlist item clears it, so the view stays hidden
   * for the rest of this item only.
   */
  private boolean nextUpClosed;
  /**
   * While true, updateForPosition never changes visibility, and setSuppressed keeps the card
   * hidden.
   */
  private boolean suppressed;
  private boolean inAdBreak;

  private RelatedManager playbackModel;
  private ViewabilityEventSource viewableEvents;
  private AdvertisingEventDispatcher adEvents;
  private PlayerHost playerSource;
  private PlaybackController player;
  private PlayerEventSource errorEvents;

  /**
   * NextUpViewModelImpl constructor.
   *
   * @param controlsEvents     ControlsEventDispatcher instance.
   * @param playlistEvents     PlaylistEventSource instance.
   * @param playerEvents       TimeEventSource instance.
   * @param viewableEvents     ViewabilityEventSource instance.
   * @param adEvents           AdvertisingEventDispatcher instance.
   * @param playerSource       PlayerHost instance.
   * @param player             PlaybackController instance.
   * @param playbackModel      RelatedManager instance.
   * @param playlistController OverlayController instance.
   * @param errorEvents        PlayerEventSource instance.
   */
  public NextUpViewModelImpl(@NonNull final ControlsEventDispatcher controlsEvents,
      @NonNull final PlaylistEventSource playlistEvents,
      @NonNull final TimeEventSource playerEvents,
      @NonNull final ViewabilityEventSource viewableEvents,
      final AdvertisingEventDispatcher adEvents,
      @NonNull final PlayerHost playerSource,
      @NonNull final PlaybackController player,
      @NonNull final RelatedManager playbackModel,
      @NonNull final OverlayController playlistController,
      @NonNull final PlayerEventSource errorEvents) {
    super(controlsEvents);
    this.playlistEvents = playlistEvents;
    this.playerEvents = playerEvents;
    this.viewableEvents = viewableEvents;
    this.adEvents = adEvents;
    this.playerSource = playerSource;
    this.player = player;
    this.playbackModel = playbackModel;
    this.playlistController = playlistController;
    this.thumbnailUrl = new MutableLiveData<>();
    this.title = new MutableLiveData<>();
    this.nextUpTimeRemaining = new MutableLiveData<>();
    this.errorEvents = errorEvents;
  }

  @Override
  public final void subscribe(@NonNull PlayerConfig config) {
    super.subscribe(config);
    this.suppressed = false;
    RelatedManager playbackModel = this.playbackModel;
    playbackModel.handled = false;
    playbackModel.listeners.add(this);
    // Both offsets are read once per subscribe; updateForPosition derives the offset from the
    // percentage when the percentage is non-zero.
    nextUpOffset = config.getNextUpOffset();
    nextUpOffsetPercentage = config.getNextUpOffsetPercentage();
    // TIME is not registered here; onPlaylistItem adds it once an item starts.
    playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
    playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    errorEvents.addListener(PlayerEventType.ERROR, this);
    playerEvents.addListener(TimeEventType.SEEK, this);
    viewableEvents.addListener(ViewabilityEventType.VIEWABLE, this);
    adEvents.addListener(AdEventType.AD_BREAK_START, this);
    adEvents.addListener(AdEventType.AD_BREAK_END, this);
  }

  @Override
  public final void unsubscribe() {
    super.unsubscribe();
    playbackModel.listeners.remove(this);
    playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
    playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    playerEvents.removeListener(TimeEventType.SEEK, this);
    // TIME is removed as well, because onPlaylistItem may have added it.
    playerEvents.removeListener(TimeEventType.TIME, this);
    viewableEvents.removeListener(ViewabilityEventType.VIEWABLE, this);
    errorEvents.removeListener(PlayerEventType.ERROR, this);
    adEvents.removeListener(AdEventType.AD_BREAK_START, this);
    adEvents.removeListener(AdEventType.AD_BREAK_END, this);
  }

  @Override
  public final void release() {
    super.release();
    // These sources are dereferenced by unsubscribe, so release has to come after it.
    playlistEvents = null;
    playerEvents = null;
    viewableEvents = null;
    playerSource = null;
    player = null;
    playbackModel = null;
    playlistController = null;
    errorEvents = null;
    adEvents = null;
  }

  /**
   * User interaction to hide the NextUp view before the countdown to the next playlist item ends.
   */
  @Override
  public final void closeNextUpView() {
    setUiLayerVisibility(false);
    nextUpClosed = true;
  }

  @Override
  public final LiveData<Integer> getNextUpTimeRemaining() {
    return nextUpTimeRemaining;
  }

  @Override
  public final LiveData<String> getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public final LiveData<String> getTitle() {
    return title;
  }

  @Override
  public final boolean isShowingRelatedNextUps() {
    return showingRelatedNextUps;
  }

  @Override
  public final void onAdBreakEnd(@NonNull final AdBreakEndEvent adBreakEndEvent) {
    inAdBreak = false;
    // Re-checks the card against the last known position, because nothing else shows it again
    // between ad-break end and the next time event.
    updateForPosition(position);
  }

  @Override
  public final void onAdBreakStart(@NonNull final AdBreakStartEvent adBreakStartEvent) {
    inAdBreak = true;
    setUiLayerVisibility(false);
  }

  @Override
  public final void onError(@NonNull final ErrorEvent errorEvent) {
    if (isUiLayerVisible().getValue()) {
      setUiLayerVisibility(false);
    }
  }

  @Override
  public final void onPlaylist(@NonNull final PlaylistEvent playlistEvent) {
    showingRelatedNextUps = false;
    // Leaving related mode makes the next playlist item event look in this playlist first.
    playlist = playlistEvent.getPlaylist();
  }

  @Override
  public final void onPlaylistItem(@NonNull final PlaylistItemEvent playlistItemEvent) {
    playbackModel.handled = false;
    nextUpClosed = false;
    // Removing before adding keeps a single TIME registration however many items play.
    playerEvents.removeListener(TimeEventType.TIME, this);
    playerEvents.addListener(TimeEventType.TIME, this);
    setUiLayerVisibility(false);
    // Example: current index 2 gives playlistIndex 3; with a three-item playlist that equals the
    // size, so nextUpItem starts as null.
    playlistIndex = playlistItemEvent.getIndex() + 1;
    nextUpItem = (playlistIndex != playlist.size()) ? playlist.get(
        playlistIndex) : null;

    // When the playlist has run out, the same index is tried in the related list. The check
    // excludes any index at or past the list size.
    if (nextUpItem == null && relatedNextUps.size() > 0) {
      nextUpItem = (playlistIndex < relatedNextUps.size()) ? relatedNextUps.get(
          playlistIndex) : null;
    }
    // A null item clears both the title and the thumbnail.
    showNextUpInfo(nextUpItem);
  }

  @Override
  public final void onSeek(@NonNull final SeekEvent seekEvent) {
    setUiLayerVisibility(false);
  }

  @Override
  public final void onTime(@NonNull final TimeEvent timeEvent) {
    duration = timeEvent.getDuration();
    position = timeEvent.getPosition();

    updateForPosition(timeEvent.getPosition());

    // Truncated to whole seconds: duration 30.7 and position 30.2 give 0, which hides the card.
    int remainingTime = (int) (duration - position);
    nextUpTimeRemaining.setValue(remainingTime);
    if (remainingTime == 0) {
      setUiLayerVisibility(false);
    }
  }

  @Override
  public final void onViewable(@NonNull ViewableEvent viewableEvent) {
    viewable = viewableEvent.getViewability();
  }

  /**
   * Calls Player API to initiate playback for the included next PlaylistItem in the UI.
   */
  @Override
  public final void playNextPlaylistItem() {
    // In related mode with items, the related entry plays through the OverlayController along with
    // the remaining time; otherwise the playlist entry at playlistIndex plays through the
    // PlaybackController. Both paths report the play to trackPlay first.
    if (showingRelatedNextUps && relatedNextUps.size() > 0) {
      PlaylistItem item = relatedNextUps.get(playlistIndex);
      playbackModel.trackPlay("nextup", playlistIndex, getCurrentItems(), item, viewable);
      playlistController.playRelatedItem(item, playlistIndex, remainingTime);
    } else {
      playbackModel.trackPlay("nextup", playlistIndex, getCurrentItems(), playlist.get(playlistIndex),
          viewable);
      player.playItemAt(playlistIndex);
    }
    setUiLayerVisibility(false);
  }

  private void showNextUpInfo(@Nullable final PlaylistItem item) {
    thumbnailUrl.setValue(item != null ? item.getImage() : null);
    title.setValue(item != null ? item.getTitle() : null);
  }

  private void updateForPosition(final double position) {
    // Nothing changes without an upcoming item, or after the user has closed the card for this
    // item.
    if (nextUpItem != null && !nextUpClosed) {

      // A negative duration means it hasn't been reported yet
      boolean showNextUp = false;
      if (duration >= 0) {
        if (nextUpOffsetPercentage != 0) {
          // The cast applies to duration before the multiplication, so the arithmetic is integer:
          // duration 125.9 at 80 percent gives 125 * 80 / 100 = 100 seconds.
          nextUpOffset = (int) duration * nextUpOffsetPercentage / 100;
        }

        // Example: an offset of -10 with duration 120 shows the card from position 110, while an
        // offset of 100 shows it from position 100 whatever the duration.
        showNextUp =
            nextUpOffset > 0 ? position >= nextUpOffset : position >= duration + nextUpOffset;
      }

      remainingTime = (int) (duration - position);

      // Visibility is touched only when the wanted state differs from the current one, so
      // trackShown is not repeated while the card already shows. The card is kept hidden in the
      // last whole second and during ad breaks.
      if (!suppressed && showNextUp != isUiLayerVisible().getValue()) {
        setUiLayerVisibility(showNextUp && remainingTime != 0 && !inAdBreak);
        if (showNextUp && showingRelatedNextUps) {
          playbackModel.trackShown("time", "nextup", playlistIndex,
              getCurrentItems(), viewable, remainingTime);
        }
      }
    }
  }

  /**
   * Returns a one-element view of the active list at playlistIndex; that index must be below the
   * list's size.
   */
  private List<PlaylistItem> getCurrentItems() {
    List<PlaylistItem> current;
    if (showingRelatedNextUps) {
      current = relatedNextUps.subList(playlistIndex, playlistIndex + 1);
    } else {
      current = playlist.subList(playlistIndex, playlistIndex + 1);
    }
    return current;
  }

  @Override
  public final void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
    // When suppression lifts, the stored position is re-evaluated so the card can reappear without
    // waiting for a time event.
    if (suppressed) {
      setUiLayerVisibility(false);
    } else {
      updateForPosition(position);
    }
  }

  @Override
  public final void onRelatedItemsLoaded(RelatedItemsEvent event) {
    showingRelatedNextUps = true;
    relatedNextUps = event.items;
    // Only a non-empty list moves the index to 0 and takes its first item; an empty list still
    // switches the model to related mode.
    if (relatedNextUps.size() > 0) {
      playlistIndex = 0;
      nextUpItem = relatedNextUps.get(0);
    }
  }

  @Override
  public final void onNextUpItemSet(NextUpItemEvent event) {
    // The title and thumbnail come from the item chosen by the RelatedManager here, not from
    // nextUpItem.
    this.showNextUpInfo(event.item);
  }
}
