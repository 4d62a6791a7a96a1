/*
 * Builds telemetry events for timers and for playback or setup errors, tagging each with the
 * current media id. TelemetryTracker starts timers in timers and sets mediaId. endTimer finishes a
 * timer and passes it to report, which skips names marked in sentOnce. The error paths classify
 * the exception into a numeric code and trim its message before attaching both as attributes.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TelemetryReporter implements PlaybackErrorListener {

  final EventBuffer buffer;
  final Map timers;
  String mediaId;
  private final Map<String, Boolean> sentOnce;

  public TelemetryReporter(EventBuffer eventBuffer) {
    buffer = eventBuffer;
    sentOnce = new HashMap<>();
    timers = new HashMap();
    // Names from SuppressedEvents start marked as sent, so report skips them from the outset.
    for (String timer : SuppressedEvents.NAMES) {
      sentOnce.put(timer, Boolean.TRUE);
    }
  }

  public final void endTimer(String timerName) {
    long tFinish = SystemClock.elapsedRealtime();
    TimingEvent timingEvent = (TimingEvent) timers.get(timerName);
    // An unknown timer name is ignored, and a finished timer stays in the map.
    if (timingEvent != null) {
      timingEvent.finish(tFinish);
      report(timingEvent);
    }
  }

  public final void reportPlaybackError(Exception exception) {
    // An ExoPlaybackException is classified by its cause and any other exception by itself; a null
    // cause yields -1.
    Throwable cause = exception instanceof ExoPlaybackException ? exception.getCause() : exception;
    // The message comes from the first exception in the chain that has one
    Throwable throwable = exception;
    String message = exception.getMessage();
    while (message == null && throwable.getCause() != null) {
      throwable = throwable.getCause();
      message = throwable.getMessage();
    }
    // Order matters: in media3, InvalidResponseCodeException and ParserException are both
    // IOExceptions, so they are tested before the general IOException check.
    int type =
        cause instanceof HttpDataSource.InvalidResponseCodeException ? 100
            : cause instanceof ParserException ? 105
                : cause instanceof IOException ? 106
                    : cause instanceof MediaCodecRenderer.DecoderInitializationException ? 107
                        : cause instanceof IllegalArgumentException ? 108
                            : -1;
    reportError("spe", type, message);
  }

  public final void report(TimingEvent event) {
    String name = event.getName();
    Boolean sentOnceForName = (Boolean) sentOnce.get(name);
    if (sentOnceForName != null && sentOnceForName) {
      return;
    }
    if (!TextUtils.isEmpty(mediaId)) {
      event.addAttribute("id", mediaId);
    }
    switch (name) {
      case "se":
        // After the first "se" report the name is marked, so later setup timings are skipped.
        sentOnce.put(name, true);
        default:
    }
  }

  @Override
  public final void onPlaybackError(Exception exception) {
    reportPlaybackError(exception);
  }

  final void reportError(String eventName, int errorCode, String message) {
    AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
    if (message != null && message.length() > 0) {
      // Drops the 22-character prefix "Error loading player: " and then caps the text at 64
      // characters, so a 100-character message keeps only its first 64.
      if (message.startsWith("Error loading player: ")) {
        message = message.substring(22);
      }
      int length = message.length();
      int maxLength = 64;
      if (length > maxLength) {
        message = message.substring(0, maxLength);
      }
      analyticsEvent.addAttribute("sem", message);
    }
    analyticsEvent.addIntAttribute("sec", errorCode);
    if (!TextUtils.isEmpty(mediaId)) {
      analyticsEvent.addAttribute("id", mediaId);
    }
  }
}
