/*
 * Delivers cast events to OnCastListener instances through the CaptionEventDispatcher dispatch
 * hook, which passes the type, its listener set and the event.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.longtailvideo.jwplayer.player.bridge.types.CastEventType;

import java.util.Set;

public final class CastEventDispatcher extends CaptionEventDispatcher<CastEventType> {

  public CastEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {
    CastEventType type = (CastEventType) eventTypeRaw;

    // CAST is the only case, so any other constant is ignored without error.
    switch(type) {
      case CAST:
        CastEvent castEvent = (CastEvent) event;
        for(CastingEvents.OnCastListener onCastListener : (Set<CastingEvents.OnCastListener>) listeners) {
          onCastListener.onCast(castEvent);
        }
        break;
    }
  }
}
