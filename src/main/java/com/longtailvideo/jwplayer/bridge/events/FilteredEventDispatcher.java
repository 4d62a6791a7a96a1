/*
 * Base for dispatchers that hold back some events while an IMA DAI ad break runs. The constructor
 * subscribes the instance to playlist item events and to ad break start and end events, which keep
 * the adBreakActive flag current. Subclasses implement dispatchFiltered; dispatch calls it unless
 * a break is active and the type is not in the allowed list.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.player.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.player.bridge.types.EventType2;
import com.longtailvideo.jwplayer.player.bridge.types.PlaylistEventType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class FilteredEventDispatcher<T extends Enum<T> & EventType2>
  extends CaptionEventDispatcher<T>
  implements AdvertisingEvents.OnAdBreakEndListener,
  AdvertisingEvents.OnAdBreakStartListener,
  VideoPlayerEvents.OnPlaylistItemListener {

  private List<T> filteredTypes;
  private boolean adBreakActive;

  public FilteredEventDispatcher(Handler handler,
                                 PlaylistEventSource external,
                                 AdvertisingEventDispatcher serverSide,
                                 T[] allowedTypes) {
    super(handler);
    // This is a fixed-size list view over the caller's array, used only for contains checks, which
    // compare enum constants.
    filteredTypes = Arrays.asList(allowedTypes);
    // The constructor registers this partly built instance on both sources, so subclass fields are
    // not yet set when it is registered.
    external.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    serverSide.addListener(AdEventType.AD_BREAK_START, this);
    serverSide.addListener(AdEventType.AD_BREAK_END, this);
  }

  @Override
  final void dispatch(Enum eventType, Set listeners, Event event) {
    // Despite its name, isAdEvent is true for any type in the allowed list.
    boolean isAdEvent = filteredTypes.contains(eventType);
    if (adBreakActive && !isAdEvent) {
      // During an IMA DAI ad break, dispatch only the allowed types
      return;
    }

    dispatchFiltered(eventType, listeners, event);
  }

  @Override
  public void onAdBreakEnd(AdBreakEndEvent event) {
    adBreakActive = false;
  }

  @Override
  public void onAdBreakStart(AdBreakStartEvent event) {
    // Any non-DAI break start sets the flag to false; for example DAI start, then a start from
    // another client, clears filtering before any end event.
    adBreakActive = event.getClient() == AdClient.IMA_DAI;
  }

  @Override
  public void onPlaylistItem(PlaylistItemEvent event) {
    // Call off any ad breaks when the item changes
    adBreakActive = false;
  }

  /**
   * Subclasses perform the actual delivery here; it receives only events that passed the break
   * check.
   */
  abstract void dispatchFiltered(Enum eventType, Set listeners, Event event);
}
