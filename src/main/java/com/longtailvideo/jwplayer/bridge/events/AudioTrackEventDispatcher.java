/*
 * Delivers the two audio track event types to their listeners: the track list and the track
 * change. It overrides the CaptionEventDispatcher dispatch hook, which passes the type, that
 * type's listener set and the event.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnAudioTrackChangedListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnAudioTracksListener;
import com.longtailvideo.jwplayer.player.bridge.types.AudioEventType;

import java.util.Set;

public final class AudioTrackEventDispatcher extends CaptionEventDispatcher<AudioEventType> {

  public AudioTrackEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {
    AudioEventType type = (AudioEventType) eventTypeRaw;

    // Each case casts both the event and the raw listener set; a mismatch raises
    // ClassCastException, and any type without a case falls through without calling anyone.
    switch(type) {
      case AUDIO_TRACKS:
        AudioTracksEvent audioTracksEvent = (AudioTracksEvent) event;
        for(OnAudioTracksListener onAudioTracksListener : (Set<OnAudioTracksListener>) listeners) {
          onAudioTracksListener.onAudioTracks(audioTracksEvent);
        }
        break;
      case AUDIO_TRACK_CHANGED:
        AudioTrackChangedEvent audioTrackChangedEvent = (AudioTrackChangedEvent) event;
        for(OnAudioTrackChangedListener onAudioTrackChangedListener : (Set<OnAudioTrackChangedListener>) listeners) {
          onAudioTrackChangedListener.onAudioTrackChanged(audioTrackChangedEvent);
        }
        break;
    }
  }
}
