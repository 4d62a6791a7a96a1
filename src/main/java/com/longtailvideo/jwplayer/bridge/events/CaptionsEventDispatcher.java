/*
 * Delivers caption events to typed listeners for three types: the caption list, the caption change
 * and caption text. It overrides the CaptionEventDispatcher dispatch hook, which passes the type,
 * the listener set held for that type and the event.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.CaptionTextEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnCaptionTextListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnCaptionsChangedListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnCaptionsListListener;
import com.longtailvideo.jwplayer.player.bridge.types.CaptionsEventType;

import java.util.Set;

public final class CaptionsEventDispatcher extends CaptionEventDispatcher<CaptionsEventType> {

  public CaptionsEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {
    CaptionsEventType type = (CaptionsEventType) eventTypeRaw;

    // Each case pairs one constant with one event class and listener interface, and there is no
    // default branch, so an unmatched type reaches no listener.
    switch(type) {
      case CAPTIONS_LIST:
        CaptionsListEvent captionsListEvent = (CaptionsListEvent) event;
        for(OnCaptionsListListener onCaptionsListListener : (Set<OnCaptionsListListener>) listeners) {
          onCaptionsListListener.onCaptionsList(captionsListEvent);
        }
        break;
      case CAPTIONS_CHANGED:
        CaptionsChangedEvent captionsChangedEvent = (CaptionsChangedEvent) event;
        // The casts are unchecked, so an event or listener stored under the wrong type raises
        // ClassCastException here.
        for (OnCaptionsChangedListener onCaptionsChangedListener : (Set<OnCaptionsChangedListener>) listeners) {
          onCaptionsChangedListener.onCaptionsChanged(captionsChangedEvent);
        }
        break;
      case CAPTION_TEXT:
        CaptionTextEvent captionTextEvent = (CaptionTextEvent) event;
        for(OnCaptionTextListener onCaptionTextListener : (Set<OnCaptionTextListener>) listeners) {
          onCaptionTextListener.onCaptionText(captionTextEvent);
        }
        break;
    }
  }
}
