/*
 * Exposes itself to the WebView's JavaScript as WebResultHandler and relays two page signals to
 * native listeners: a JSON cue list, parsed into CueMarker objects, and a bare buffering notice.
 * Each JavaScript call is reposted onto the given Handler, so the public listener sets are walked
 * and listeners run on that Handler's thread, not on the WebView's JavaScript thread.
 */
package com.longtailvideo.jwplayer.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.api.serialization.json.CueMarkerJsonParser;

import java.util.HashSet;
import java.util.Set;

public final class CueBridge {
  private Handler handler;
  public Set<BridgeListeners.CueListener> cueListeners;
  public Set<BridgeListeners.BufferingStateListener> bufferingListeners;

  public CueBridge(Handler handler, WebView webView) {
    this.handler = handler;
    cueListeners = new HashSet<>();
    bufferingListeners = new HashSet<>();
    // Registration is itself posted, so the page cannot reach these methods until the Handler has
    // run this message.
    this.handler.post(() -> registerInterface(webView));
  }

  /**
   * Notify listeners of the cues. The string contains a raw Json output.
   */
  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void getCues(String rawJson) {
    handler.post(() -> notifyCues(rawJson));
  }

  /**
   * Notify listeners of the buffering state.
   */
  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void handleBufferingState() {
    handler.post(this::notifyBufferingState);
  }

  private void registerInterface(WebView webView) {
    webView.addJavascriptInterface(this, "WebResultHandler");
  }

  /**
   * The JSON is parsed again for every listener, so each one gets its own list; with no listeners
   * nothing is parsed.
   */
  private void notifyCues(String rawJson) {
    CueMarkerJsonParser cueParser = new CueMarkerJsonParser();
    for (BridgeListeners.CueListener cueListener: cueListeners) {
      cueListener.onCues(cueParser.listFromJson(rawJson));
    }
  }

  private void notifyBufferingState() {
    for (BridgeListeners.BufferingStateListener bufferingStateListener : bufferingListeners){
      bufferingStateListener.onBufferingState();
    }
  }
}
