/*
 * Turns player lifecycle callbacks into telemetry timers and errors on the shared
 * TelemetryReporter. A play attempt starts the raw-ttff timer, and the first frame ends it and
 * reports an "ss" startup time with any ima-ttff-exclusion time removed. Setup starts the "se"
 * timer. Pauses extend the pausedMs of every timer in the map, and playlist items, errors and the
 * created WebView are forwarded to the reporter and its buffer.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.os.SystemClock;
import android.webkit.WebView;

import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.web.PlayerWebView;

import java.util.Iterator;
import java.util.Map;

public final class TelemetryTracker implements VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSetupErrorListener, TelemetryListener,
        ExoPlayerProvider.PlayerCallbacks, PlayerWebView.WebViewListener {

    public final TelemetryReporter reporter;
    private long pauseStartMs;
    /**
     * Set after the first frame of a play attempt so later frames do not report again;
     * onPlayAttempt clears it.
     */
    private boolean reported;

    public TelemetryTracker(TelemetryReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onPlayAttempt() {
        reported = false;
        reporter.timers.put("raw-ttff", new TimingEvent("raw-ttff"));
        // Drops any exclusion timing from an earlier attempt so it is not subtracted from this
        // one.
        reporter.timers.remove("ima-ttff-exclusion");
    }


    @Override
    public final void onFirstFrame() {
        if (!reported) {
            // Ending the timer also reports raw-ttff itself before the derived "ss" event is
            // built.
            reporter.endTimer("raw-ttff");
            TimingEvent timingEvent = (TimingEvent) reporter.timers.get("raw-ttff");
            TimingEvent timingEvent2 = (TimingEvent) reporter.timers.get("ima-ttff-exclusion");
            TelemetryReporter telemetryReporter = reporter;
            long j = timingEvent != null ? timingEvent.elapsedMs : 0L;
            long j2 = 0L;
            if (timingEvent2 != null) {
                // Paused time is not added back because raw-ttff's elapsedMs already has the same
                // pauses subtracted. Example: 800 ms elapsed plus 200 ms paused removes 800 ms
                // from raw-ttff.
                j2 = timingEvent2.elapsedMs;
            }
            TimingEvent timingEvent3 = new TimingEvent("ss");
            // Startup time is raw-ttff minus the exclusion, so 1,500 ms minus 400 ms reports 1,100
            // ms; a missing timer counts as 0.
            timingEvent3.setElapsed(j - j2);
            telemetryReporter.report(timingEvent3);
            reported = true;
        }
    }

    @Override
    public final void onSetupStarted() {
        reporter.timers.put("se", new TimingEvent("se"));
    }

    @Override
    public final void onPause() {
        pauseStartMs = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onResume() {
        // pauseStartMs stays 0 until the first pause, so a resume before any pause changes
        // nothing.
        if (pauseStartMs > 0) {
            long pauseDuration = SystemClock.elapsedRealtime() - pauseStartMs;
            Iterator iterator = reporter.timers.entrySet().iterator();
            // The pause is added to every timer in the map, finished or not, and
            // TimingEvent.finish subtracts it.
            while (iterator.hasNext()) {
                ((TimingEvent) ((Map.Entry) iterator.next()).getValue()).pausedMs += pauseDuration;
            }
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playerItemEvent) {
        reporter.mediaId = playerItemEvent.getPlaylistItem().getMediaId();
    }

    // VideoPlayerEvents.OnSetupErrorListener
    @Override
    public final void onSetupError(SetupErrorEvent event) {
        // Setup errors use the event name "sse" and the fixed code 300.
        reporter.reportError("sse", 300, event.getMessage());
    }

    @Override
    public final void onPlaybackError(Exception exception) {
        reporter.reportPlaybackError(exception);
    }

    @Override
    public final void onWebViewCreated(WebView webView) {
        reporter.buffer.webView = webView;
    }
}
