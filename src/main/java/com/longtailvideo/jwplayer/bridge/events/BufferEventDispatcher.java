/*
 * Delivers buffer change events to their listeners through the CaptionEventDispatcher dispatch
 * hook, which passes the type, its listener set and the event.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnBufferChangeListener;
import com.longtailvideo.jwplayer.player.bridge.types.BufferEventType;

import java.util.Set;

public final class BufferEventDispatcher extends CaptionEventDispatcher<BufferEventType> {

  public BufferEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {
    BufferEventType type = (BufferEventType) eventTypeRaw;

    // BUFFER_CHANGE is the only case handled, so any other constant is ignored.
    switch(type) {
      case BUFFER_CHANGE:
        BufferChangeEvent bufferChangeEvent = (BufferChangeEvent) event;
        for(OnBufferChangeListener onBufferChangeListener : (Set<OnBufferChangeListener>) listeners) {
          onBufferChangeListener.onBufferChange(bufferChangeEvent);
        }
        break;
    }
  }
}
