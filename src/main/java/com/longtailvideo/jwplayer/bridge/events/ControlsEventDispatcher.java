/*
 * Delivers control-related events to typed listeners for three types: controls, display clicks and
 * control bar visibility. It overrides the CaptionEventDispatcher dispatch hook, which passes the
 * type, the listener set held for that type and the event.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.DisplayClickEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnControlBarVisibilityListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnControlsListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnDisplayClickListener;
import com.longtailvideo.jwplayer.player.bridge.types.ControlBarEventType;

import java.util.Set;

public final class ControlsEventDispatcher extends CaptionEventDispatcher<ControlBarEventType> {

  public ControlsEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {
    ControlBarEventType type = (ControlBarEventType) eventTypeRaw;

    // There is no default branch, and the unchecked casts raise ClassCastException if an event or
    // listener is stored under the wrong type.
    switch(type) {
      case CONTROLS:
        ControlsEvent controlsEvent = (ControlsEvent) event;
        for(OnControlsListener onControlsListener : (Set<OnControlsListener>) listeners) {
          onControlsListener.onControls(controlsEvent);
        }
        break;
      case DISPLAY_CLICK:
        DisplayClickEvent displayClickEvent = (DisplayClickEvent) event;
        for(OnDisplayClickListener onDisplayClickListener : (Set<OnDisplayClickListener>) listeners) {
          onDisplayClickListener.onDisplayClick(displayClickEvent);
        }
        break;
      // The callback name onControlBarVisibilityChanged differs from the constant name, so this
      // case has to be edited alongside the listener interface.
      case CONTROLBAR_VISIBILITY:
        ControlBarVisibilityEvent controlBarVisibilityEvent = (ControlBarVisibilityEvent) event;
        for(OnControlBarVisibilityListener onControlBarVisibilityListener : (Set<OnControlBarVisibilityListener>) listeners) {
          onControlBarVisibilityListener.onControlBarVisibilityChanged(controlBarVisibilityEvent);
        }
        break;
    }
  }
}
