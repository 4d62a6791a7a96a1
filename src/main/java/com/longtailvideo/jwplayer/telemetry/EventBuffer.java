/*
 * Holds the UI handler, a list of analytics events and the WebView that TelemetryTracker assigns
 * once it is created.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.os.Handler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public final class EventBuffer {

  WebView webView;
  private final Handler handler;
  private final List<AnalyticsEvent> events;

  public EventBuffer(Handler uiHandler) {
    events = new ArrayList();
    handler = uiHandler;
  }
}
