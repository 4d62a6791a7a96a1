package com.longtailvideo.jwplayer.bridge.events;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.player.bridge.types.EventType2;

/**
 * Stores listeners and publishes events from the bridge
 */
public interface EventDispatcher<T extends Enum<T> & EventType2> {

  /**
   * Register a listener for a specific event type
   */
  boolean addListener(T type, EventListener listener);

  /**
   * Remove a listener for a specific event type
   */
  boolean removeListener(T type, EventListener listener);

  /**
   * Dispatch an event to all registered listeners for that type
   */
  void dispatch(T type, Event event);
}
