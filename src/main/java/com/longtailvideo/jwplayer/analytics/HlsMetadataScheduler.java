/*
 * Turns HLS playlist tags into timed metadata cues and fires them at the matching playback
 * positions. On each timeline change that carries an HlsManifest, onTimelineChanged passes the
 * media playlist's tags to the MetadataLoader, whose callback feeds addNewCues. New cues are
 * checked against scheduledEvents, handed to MetadataCueDispatcher for buffer-driven parsed-cue
 * events, and scheduled as ExoPlayer PlayerMessages that target this object. handleMessage then
 * forwards each delivered cue to the timed-metadata listeners, skipping repeats until a seek
 * clears lastMetadataEvent. Positions are measured from the manifest start held in programStartMs,
 * and player must be set before cues arrive or they are not scheduled.
 */
package com.longtailvideo.jwplayer.analytics;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.DateRangeEvent;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ProgramDateTimeEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.meta.DateRangeMetadataCue;
import com.jwplayer.pub.api.media.meta.ProgramDateTimeMetadataCue;
import com.longtailvideo.jwplayer.timedmetadata.MetadataLoader;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.bridge.types.TimeEventType;
import com.longtailvideo.jwplayer.listeners.SeekListener;
import com.longtailvideo.jwplayer.player.ExoPlayerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class HlsMetadataScheduler implements PlayerMessage.Target, JWPlayer.PlayerInitializationListener,
    VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSeekedListener, SeekListener {

  private final MetadataCueDispatcher cueBuffer;
  private final MetadataLoader playerMessenger;
  /**
   * Always -1; it marks baseOffsetMs as unset so that the next HLS manifest supplies it.
   */
  private final long sentinel;
  private TimedMetadataListeners listeners;
  /**
   * Every cue already passed to dispatchCues, compared with equals, so addNewCues can drop cues
   * that reappear in later manifest refreshes.
   */
  private List<InPlaylistTimedMetadataEvent> scheduledEvents;
  @Nullable
  public ExoPlayerImpl player;
  /**
   * Messages sent to the player, kept so cancelPending can cancel them when the timeline is
   * replaced.
   */
  private List<PlayerMessage> pendingMessages;
  private JWPlayer jwPlayer;
  private InPlaylistTimedMetadataEvent lastMetadataEvent;
  /**
   * Manifest start in ms of the first manifest seen for the current playlist item, or -1 until one
   * arrives.
   */
  private long baseOffsetMs;
  /**
   * Start of the latest manifest in ms; date-based cues subtract it to get a position within the
   * period.
   */
  private long programStartMs;

  public HlsMetadataScheduler(
      PlaylistEventSource playlistEventSource,
      TimeEventSource timeEventSource,
      MetadataCueDispatcher cueBuffer,
      TimedMetadataListeners listeners,
      MetadataLoader playerMessenger
  ) {
    sentinel = -1;
    baseOffsetMs = -1;
    this.cueBuffer = cueBuffer;
    scheduledEvents = new ArrayList();
    pendingMessages = new ArrayList();
    timeEventSource.addListener(TimeEventType.SEEKED, this);
    playlistEventSource.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    this.listeners = listeners;
    this.playerMessenger = playerMessenger;
  }

  /**
   * Mutates the given list: cues equal to ones already scheduled are removed, so a reloaded live
   * playlist that repeats tags schedules each cue once. The remaining cues are recorded before
   * dispatch, so if player is still null they are not retried until a timeline reset clears
   * scheduledEvents.
   */
  private void addNewCues(List newCues) {
    newCues.removeAll(scheduledEvents);
    List cues = new ArrayList(newCues);
    scheduledEvents.addAll(cues);
    dispatchCues(cues);
  }

  @Override
  public final void handleMessage(int messageType, @Nullable Object message) {
    // Messages are kept after delivery, so seeking back over a position delivers the same cue
    // again. Comparing with lastMetadataEvent stops back-to-back repeats, and onSeeked clears it
    // so a cue can replay after a seek.
    if (message instanceof InPlaylistTimedMetadataEvent && !message.equals(lastMetadataEvent)) {
      lastMetadataEvent = (InPlaylistTimedMetadataEvent) message;

      for (VideoPlayerEvents.OnInPlaylistTimedMetadataListener listener : listeners.metadataListeners) {
        listener.onMeta(lastMetadataEvent);
      }
    }
  }

  @Override
  public final void onPlayerInitialized(JWPlayer player) {
    jwPlayer = player;
  }

  @Override
  public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
    // A new item resets the base, so its first manifest becomes the offset origin.
    baseOffsetMs = sentinel;
  }

  @Override
  public final void onSeeked(SeekedEvent event) {
    lastMetadataEvent = null;
  }

  @Override
  public final void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    // Reason 0 is Timeline.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED. A new playlist invalidates
    // every scheduled position, so pending messages are cancelled and the dedupe list is emptied
    // so that cues are scheduled afresh.
    if (reason == 0) {
      cancelPending();
      scheduledEvents.clear();
    }
    if (manifest instanceof HlsManifest) {
      HlsManifest hlsManifest = (HlsManifest) manifest;
      HlsMediaPlaylist mediaPlaylist = hlsManifest.mediaPlaylist;
      long manifestStartUs = mediaPlaylist.startTimeUs;
      programStartMs = manifestStartUs / 1000;

      long manifestStartMs = manifestStartUs / 1000;
      if (baseOffsetMs == sentinel) {
        baseOffsetMs = manifestStartMs;
      }
      // Whole seconds between this manifest and the item's first one; for example, a base of
      // 10,000 ms and a start of 25,500 ms give 15, because integer division drops the 500 ms.
      long offsetPeriod = (manifestStartMs - baseOffsetMs) / 1000;
      List segmentTags = mediaPlaylist.tags;
      HlsMetadataScheduler scheduler = this;
      // The loader decides when the callback runs, and each batch it returns goes through
      // addNewCues.
      playerMessenger.load(segmentTags, jwPlayer, offsetPeriod, events -> scheduler.addNewCues(events));
    }

  }

  public final void cancelPending() {
    Iterator pendingMessagesIterator = pendingMessages.iterator();

    while (pendingMessagesIterator.hasNext()) {
      PlayerMessage msg = (PlayerMessage) pendingMessagesIterator.next();
      msg.cancel();
    }

    // Cancelled messages are forgotten, but scheduledEvents keeps their cues; onTimelineChanged
    // clears it so that addNewCues schedules those cues again.
    pendingMessages.clear();
  }

  private void dispatchCues(List<InPlaylistTimedMetadataEvent> cues) {
    // With no player, nothing is dispatched or scheduled.
    if (player != null) {
      long absTimeMs = 0;
      Iterator iter = cues.iterator();
      while (iter.hasNext()) {

        InPlaylistTimedMetadataEvent cue = (InPlaylistTimedMetadataEvent) iter.next();
        InPlaylistTimedMetadataEvent.MetadataType metadataType = cue.getMetadataType();
        InPlaylistTimedMetadataEvent.MetadataType matchType = InPlaylistTimedMetadataEvent.MetadataType.PROGRAM_DATE_TIME;
        boolean isProgramDateTime = metadataType == matchType;
        metadataType = cue.getMetadataType();
        matchType = InPlaylistTimedMetadataEvent.MetadataType.DATE_RANGE;
        boolean isDateRange = metadataType == matchType;
        ExoPlayerImpl playerImpl;
        if (isProgramDateTime) {
          ProgramDateTimeEvent dateTimeCue = (ProgramDateTimeEvent) cue;
          // Program date-time is in epoch ms, so subtracting the manifest start gives the period
          // position; for example, 1,005,000 minus 1,000,000 schedules a message at 5,000 ms.
          absTimeMs = (long) dateTimeCue.getProgramDateTime().getTime() - programStartMs;
          MetadataCueDispatcher dispatcher = cueBuffer;
          ProgramDateTimeMetadataCue metadataCue = new ProgramDateTimeMetadataCue(dateTimeCue.getRawTag(), dateTimeCue.getStart(), dateTimeCue.getEnd(), dateTimeCue.getProgramDateTime());
          // Cues starting before 1 s go straight to emitCue. Later ones wait in cues until
          // onBufferChange finds them inside a newly buffered range.
          if (metadataCue.getStart() < 1.0D) {
            dispatcher.emitCue(metadataCue);
          } else {
            dispatcher.cues.add(metadataCue);
          }

          playerImpl = player;
          // setDeleteAfterDelivery(false) keeps the message alive so it fires each time playback
          // passes the position. new Handler() binds delivery to the Looper of the calling thread,
          // which must have one.
          PlayerMessage message = playerImpl.exoPlayer.createMessage(this).setPosition(absTimeMs).setDeleteAfterDelivery(false).setHandler(new Handler()).setPayload(cue);

          message.send();
          pendingMessages.add(message);
        } else if (isDateRange) {
          DateRangeEvent dateRangeCue = (DateRangeEvent) cue;
          Date startDate = dateRangeCue.getStartDate();
          if (startDate != null) {
            // A start date is turned into a period position the same way as a program date-time.
            absTimeMs = startDate.getTime() - programStartMs;
          } else {
            // Without a start date, the start in seconds is cast to long before scaling, so 2.7 s
            // becomes a message at 2,000 ms.
            absTimeMs = (long) dateRangeCue.getStart() * 1000;
          }

          MetadataCueDispatcher dispatcher = cueBuffer;
          DateRangeMetadataCue metadataCue = new DateRangeMetadataCue(dateRangeCue.getRawTag(), dateRangeCue.getStart(), dateRangeCue.getEnd(), dateRangeCue.getAttributes(), dateRangeCue.getId(), dateRangeCue.getStartDate(), dateRangeCue.getDuration());
          if (metadataCue.getStart() < 1.0D) {
            dispatcher.emitCue(metadataCue);
          } else {
            dispatcher.cues.add(metadataCue);
          }

          playerImpl = player;
          PlayerMessage message = playerImpl.exoPlayer.createMessage(this).setPosition(absTimeMs).setDeleteAfterDelivery(false).setHandler(new Handler()).setPayload(cue);

          message.send();
          pendingMessages.add(message);
        } else {
          // Other cue types carry no date and are scheduled only by their start seconds, truncated
          // the same way; they are not given to the cue dispatcher.
          absTimeMs = (long) cue.getStart() * 1000;
          playerImpl = player;
          PlayerMessage message = playerImpl.exoPlayer.createMessage(this).setPosition(absTimeMs).setDeleteAfterDelivery(false).setHandler(new Handler()).setPayload(cue);

          message.send();
          pendingMessages.add(message);
        }
      }
    }
  }
}
