/*
 * Emits metadata-cue-parsed events for cues, holding each one until the player's buffer reaches
 * it. Cues arrive either through emitCue or in the package-visible cues list, which onBufferChange
 * scans each time the buffered end moves. emitCue queues everything in pendingCues until
 * flushPendingCues sets ready. Setup and player errors call reset, which drops all cues and
 * returns to the not-ready state.
 */
package com.longtailvideo.jwplayer.analytics;

import com.jwplayer.core.setup.events.SetupEvent;
import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.meta.MetadataCue;
import com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.events.MetadataEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.core.bridge.types.BufferEventType;
import com.longtailvideo.jwplayer.core.bridge.types.MetadataEventType;
import com.longtailvideo.jwplayer.core.bridge.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.bridge.types.SetupEventType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MetadataCueDispatcher implements SetupEvents.SetupListener, VideoPlayerEvents.OnBufferChangeListener,
    VideoPlayerEvents.OnErrorListener {

  private JWPlayer player;
  private final MetadataEventSource eventBus;
  private final MetadataEventSource secondaryBus;
  private final PlayerEventSource errorSource;
  private final BufferEventDispatcher bufferSource;
  private final SetupEventSource setupSource;
  /**
   * Cues waiting for buffering; HlsMetadataScheduler fills it directly and emitCuesInRange scans
   * it.
   */
  List cues;
  private List<MetadataCue> pendingCues;
  /**
   * Buffered end in seconds from the last buffer event; -1 makes the first range include cues at 0
   * s.
   */
  private double lastBufferedSec = -1;
  public boolean ready = false;

  public MetadataCueDispatcher(
      MetadataEventSource eventBus,
      MetadataEventSource secondaryBus,
      BufferEventDispatcher bufferSource,
      SetupEventSource setupSource,
      PlayerEventSource errorSource
  ) {
    this.eventBus = eventBus;
    this.secondaryBus = secondaryBus;
    this.bufferSource = bufferSource;
    this.setupSource = setupSource;
    this.errorSource = errorSource;
    // Creates the lists before the listeners are registered, so events that arrive after
    // registration find them in place.
    reset();
    bufferSource.addListener(BufferEventType.BUFFER_CHANGE, this);
    setupSource.addListener(SetupEventType.SETUP, this);
    errorSource.addListener(PlayerEventType.ERROR, this);
  }

  public final void reset() {
    cues = new ArrayList();
    pendingCues = new ArrayList();
    ready = false;
    lastBufferedSec = -1;
  }

  /**
   * Emits in arrival order. ready is set first so that emitCue dispatches instead of re-queueing
   * into the list being iterated.
   */
  public final void flushPendingCues() {
    ready = true;
    Iterator iterator = pendingCues.iterator();
    while (iterator.hasNext()) {
      MetadataCue cue = (MetadataCue) iterator.next();
      emitCue(cue);
    }
    pendingCues.clear();
  }

  @Override
  public final void onBufferChange(BufferChangeEvent event) {
    int bufferPercent = event.getBufferPercent();
    double position = event.getPosition();
    // Buffered end in seconds; for example, 50% of a 120 s duration is 60 s.
    double bufferedEndSec = (bufferPercent / 100.0) * event.getDuration();
    boolean bufferRange = bufferedEndSec > lastBufferedSec;
    boolean seekRange = bufferedEndSec < lastBufferedSec;
    // Growth emits cues starting between the old and new end, for example 30 s to 60 s. Shrinkage,
    // as after a seek, emits those from the current position to the new end, and no change emits
    // nothing. Both bounds are inclusive.
    if (bufferRange) {
      emitCuesInRange(lastBufferedSec, bufferedEndSec);
    } else if (seekRange) {
      emitCuesInRange(position, bufferedEndSec);
    }
    lastBufferedSec = bufferedEndSec;
  }

  @Override
  public final void onError(ErrorEvent event) {
    reset();
  }

  public final void emitCue(MetadataCue cue) {
    // Before ready, cues are queued rather than dropped, and flushPendingCues delivers them.
    if (!ready) {
      pendingCues.add(cue);
      return;
    }
    MetadataCueParsedEvent event = new MetadataCueParsedEvent(player, cue);
    // The same event object goes to both buses.
    eventBus.dispatch(MetadataEventType.METADATA_CUE_PARSED, event);
    secondaryBus.dispatch(MetadataEventType.METADATA_CUE_PARSED, event);
  }

  private void emitCuesInRange(double start, double end) {
    for (int idx = 0; idx < cues.size(); ++idx) {
      MetadataCue cue = (MetadataCue) cues.get(idx);
      if (start <= cue.getStart() && cue.getStart() <= end) {
        emitCue(cue);
      }
    }
  }

  @Override
  public final void onSetup(SetupEvent setupEvent) {
    // A new setup discards cues from the previous session before the new player is stored.
    reset();
    player = setupEvent.getPlayer();
  }

}
