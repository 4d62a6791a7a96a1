/*
 * A timer event that starts at construction and records elapsed milliseconds minus paused time,
 * adding name-specific attributes.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.os.Build;
import android.os.SystemClock;

public final class TimingEvent extends AnalyticsEvent {

  long elapsedMs;
  long pausedMs;
  private long startTime;
  private long endTime;

  public TimingEvent(String timerName) {
    this(timerName, SystemClock.elapsedRealtime());
  }

  public final void finish(long tFinish) {
    endTime = tFinish;
    // Paused time is subtracted, so a start of 1,000, a finish of 4,000 and 500 ms paused give
    // 2,500 ms.
    setElapsed(endTime - startTime - pausedMs);
  }

  public final void setElapsed(long elapsed) {
    elapsedMs = elapsed;
    // Only "se" and "ss" carry their elapsed value as an attribute, and "se" also records the OS
    // release.
    switch (name) {
      case "se":
        addAttribute("sst", Long.toString(elapsedMs));
        addAttribute("sov", Build.VERSION.RELEASE);
        break;
      case "ss":
        addAttribute("sff", Long.toString(elapsedMs));
        break;
      default:
        break;
    }
  }

  private TimingEvent(String timerName, long t0) {
    super(timerName);
    this.startTime = t0;
  }
}
