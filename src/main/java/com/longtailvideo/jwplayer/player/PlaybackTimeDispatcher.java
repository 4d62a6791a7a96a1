/*
 * Polls the player on a Handler every 50 ms and broadcasts a TIME event to each time event source,
 * carrying position and duration in seconds. dispatchTime queues itself again through
 * tickRunnable, so one call starts the loop. The loop stops when a VAST ad break starts, and an
 * error cancels the pending tick. A VAST ad break end restarts it only for audio files; a setup
 * event just clears the ad-break flag. The session field must be set before the first tick,
 * because dispatchTime dereferences it without a null check.
 */
package com.longtailvideo.jwplayer.player;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.jwplayer.core.setup.events.SetupEvent;
import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.bridge.types.PlayerEventType;
import com.longtailvideo.jwplayer.bridge.types.SetupEventType;
import com.longtailvideo.jwplayer.bridge.types.TimeEventType;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;

public final class PlaybackTimeDispatcher
  implements SetupEvents.SetupListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnErrorListener
{
  /**
   * Delay in milliseconds between ticks.
   */
  private final long intervalMs = 50;
  public final Handler handler;
  private final TimeEventSource[] listeners;
  /**
   * The single runnable used for every tick, so removeCallbacks with it cancels whatever tick is
   * pending.
   */
  public final Runnable tickRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      PlaybackTimeDispatcher.this.dispatchTime();
    }
  };
  /**
   * Must be non-null whenever dispatchTime runs with no ad break active; that method reads it
   * unchecked.
   */
  public ExoPlayerProvider session;
  private final AdvertisingEventDispatcher adSource;
  private final PlayerEventSource playerSource;
  private final SetupEventSource setupSource;
  /**
   * True from a VAST ad break start until its end or a setup event. While true, dispatchTime
   * returns without queuing a tick, which ends the loop.
   */
  private boolean adBreakActive = false;
  
  public PlaybackTimeDispatcher(@NonNull Handler paramHandler, @NonNull TimeEventSource[] paramArrayOfTimeEventSource, @NonNull AdvertisingEventDispatcher paramAdvertisingEventDispatcher, @NonNull PlayerEventSource paramPlayerEventSource, @NonNull SetupEventSource paramSetupEventSource)
  {
    this.listeners = paramArrayOfTimeEventSource;
    this.handler = paramHandler;
    this.adSource = paramAdvertisingEventDispatcher;
    this.playerSource = paramPlayerEventSource;
    this.setupSource = paramSetupEventSource;
    // Subscribes to ad break start/end, player errors and setup; these four handlers are the only
    // ones that pause or resume the loop.
    this.adSource.addListener(AdEventType.AD_BREAK_START, this);
    this.adSource.addListener(AdEventType.AD_BREAK_END, this);
    this.playerSource.addListener(PlayerEventType.ERROR, this);
    this.setupSource.addListener(SetupEventType.SETUP, this);
  }
  
  // Sends the current position to all time listeners and schedules the next tick
  public final void dispatchTime()
  {
    if (!this.adBreakActive)
    {
      // Drops any pending tick before posting a new one, so a direct call during a running loop
      // still leaves just one queued tick.
      this.handler.removeCallbacks(this.tickRunnable);
      ExoPlayerProvider localExoPlayerProvider = this.session;
      
      // With no media player there is no event, but the loop keeps going. Otherwise milliseconds
      // become seconds, e.g. 12500 ms gives 12.5.
      Object timeEventOrNull = localExoPlayerProvider.mediaPlayer == null ? null : new TimeEvent(localExoPlayerProvider.jwPlayer, localExoPlayerProvider.getPositionMs() / 1000.0D, localExoPlayerProvider.getDurationMs() / 1000.0D);
      TimeEvent localTimeEvent = (TimeEvent)timeEventOrNull;
      if (localTimeEvent != null)
      {
        for (TimeEventSource localTimeEventSource : this.listeners) {
          localTimeEventSource.dispatchEvent(TimeEventType.TIME, localTimeEvent);
        }
      }
      // Queued even when no event was sent, so ticking resumes on its own once a media player
      // exists.
      this.handler.postDelayed(this.tickRunnable, this.intervalMs);
    }
  }
  
  @Override
  public final void onAdBreakEnd(AdBreakEndEvent paramAdBreakEndEvent)
  {
    // Only VAST breaks affect the loop; breaks from other clients leave polling running.
    if (paramAdBreakEndEvent.getClient() == AdClient.VAST)
    {
      this.adBreakActive = false;
      ExoPlayerProvider localExoPlayerProvider = this.session;
      // Only audio files restart the loop here. For other media this just clears the flag, and
      // ticks resume only when dispatchTime is called again.
      if ((localExoPlayerProvider != null) && (localExoPlayerProvider.isAudioFile())) {
        dispatchTime();
      }
    }
  }
  
  @Override
  public final void onAdBreakStart(AdBreakStartEvent paramAdBreakStartEvent)
  {
    if (paramAdBreakStartEvent.getClient() == AdClient.VAST)
    {
      // Cancels the pending tick, and the flag makes any later dispatchTime call return early
      // until the break ends.
      this.handler.removeCallbacks(this.tickRunnable);
      this.adBreakActive = true;
    }
  }
  
  @Override
  public final void onError(ErrorEvent paramErrorEvent)
  {
    // Only cancels the pending tick and leaves the flag alone, so a later dispatchTime call
    // restarts polling.
    this.handler.removeCallbacks(this.tickRunnable);
  }
  
  @Override
  public final void onSetup(SetupEvent paramSetupEvent)
  {
    // Clears a flag left over from an unfinished ad break, but does not start ticking.
    this.adBreakActive = false;
  }
}
