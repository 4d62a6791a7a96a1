/*
 * Configures a WebView for the player and builds the helper objects bound to it. setup changes the
 * background colour at once and queues every other WebView change on the handler in call order.
 * The queued steps are optional debugging and wide viewport, hardware layer, JavaScript, user
 * agent, DOM storage, hidden scrollbars, autoplay, the chrome client and, last, the web view
 * client. The bridges, state holder and client are created on the calling thread and returned
 * together.
 */
package com.jwplayer.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler;

import com.longtailvideo.jwplayer.BuildFlags;
import com.longtailvideo.jwplayer.core.DefaultStateHolder;
import com.longtailvideo.jwplayer.core.StateHolder;
import com.longtailvideo.jwplayer.player.WebScriptBridge;
import com.longtailvideo.jwplayer.bridge.CueBridge;
import com.longtailvideo.jwplayer.bridge.InitializationBridge;
import com.longtailvideo.jwplayer.core.bridge.config.ComponentConfig;
import com.longtailvideo.jwplayer.core.bridge.scripts.InjectableScript;
import com.longtailvideo.jwplayer.core.bridge.scripts.WebConsoleReporter;
import com.longtailvideo.jwplayer.core.webview.PlayerWebChromeClient;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.player.UserAgentBuilder;
import com.longtailvideo.jwplayer.telemetry.TelemetryTracker;

import java.util.List;

public final class WebViewSetup {

  /**
   * The returned objects exist at once. The posted WebView settings apply only when the handler
   * runs them, so they are not yet in place when this method returns.
   */
  public static WebViewComponents setup(
      @NonNull final WebView webView,
      @NonNull Context context,
      @NonNull final Handler handler,
      @NonNull final ComponentConfig.Components driverConfig,
      @NonNull final TelemetryTracker telemetryTracker,
      @NonNull final WebConsoleReporter reporter,
      @NonNull final WebScriptBridge webScriptBridge) {
    // The background colour is set directly, unlike the settings below, which are posted.
    webView.setBackgroundColor(Color.TRANSPARENT);

    // Either condition on its own is enough: a debug flag that is set, or a release flag that is
    // unset.
    if (BuildFlags.debug || !BuildFlags.release) {
      // Content debugging is a static WebView switch, so it covers every WebView in the process.
      handler.post(WebViewSetup::enableDebugging);
      handler.post(() -> enableWideViewPort(webView));
    }
    handler.post(() -> setLayerType(webView, View.LAYER_TYPE_HARDWARE));
    handler.post(() -> enableJavaScript(webView));
    handler.post(() -> setUserAgent(webView, context));
    handler.post(() -> enableDomStorage(webView));
    handler.post(() -> disableHorizontalScrollBar(webView));
    handler.post(() -> disableVerticalScrollBar(webView));
    handler.post(() -> allowAutoMediaPlayback(webView));
    // Page errors go to the primary error channel, and console output goes to the reporter.
    handler.post(() -> setChromeClient(webView, driverConfig, reporter));
    final InitializationBridge eventBridge = new InitializationBridge(context, webView, handler, webScriptBridge);
    final CueBridge viewTracker = new CueBridge(handler, webView);
    final DefaultStateHolder stateHolder = new DefaultStateHolder();
    // The lifecycle scripts are joined in list order with no separator. An empty list gives an
    // empty string.
    final List<InjectableScript> scripts =
        driverConfig.core.lifecycleScripts;
    StringBuilder listenerCallBacks = new StringBuilder();
    for (InjectableScript script : scripts) {
      listenerCallBacks.append(script.getScript());
    }
    final String injectableLifeCycleScripts = listenerCallBacks.toString();
    final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
        .setDomain("intercept.jw")
        .addPathHandler("/assets/", new AssetsPathHandler(context))
        .build();
    // The client receives the asset loader, the telemetry tracker and the joined lifecycle script
    // string.
    final PlayerWebViewClient client = new PlayerWebViewClient(context, assetLoader,
        telemetryTracker, injectableLifeCycleScripts);
    // Posted after every other step, so the web view client is set last.
    handler.post(() -> setWebViewClient(webView, client));
    // In the returned holder, viewTracker is the CueBridge and eventBridge is the
    // InitializationBridge.
    return new WebViewComponents(client, eventBridge, stateHolder, viewTracker);
  }

  private static void setCacheMode2(@NonNull WebView webView) {
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
  }

  private static void setChromeClient(@NonNull WebView webView,
                                      @NonNull ComponentConfig.Components driverConfig,
                                      @NonNull WebConsoleReporter reporter) {
    webView.setWebChromeClient(new PlayerWebChromeClient(driverConfig.primary.errorEvents, reporter));
  }

  private static void setWebViewClient(@NonNull WebView webView,
                                       @NonNull PlayerWebViewClient client) {
    webView.setWebViewClient(client);
  }

  private static void allowAutoMediaPlayback(@NonNull WebView webView) {
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
  }

  private static void setUserAgent(@NonNull WebView webView, Context context) {
    webView.getSettings().setUserAgentString(UserAgentBuilder.build(context));
  }

  private static void setLayerType(@NonNull WebView webView, int type) {
    // A null paint is passed, so the hardware layer uses default compositing.
    webView.setLayerType(type, null);
  }

  private static void enableDebugging() {
    // Enable debugging on a connected device
    WebView.setWebContentsDebuggingEnabled(true);
  }

  private static void enableWideViewPort(@NonNull WebView webView) {
    webView.getSettings().setUseWideViewPort(true);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private static void enableJavaScript(@NonNull WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
  }

  private static void enableDomStorage(@NonNull WebView webView) {
    webView.getSettings().setDomStorageEnabled(true);
  }

  private static void disableHorizontalScrollBar(@NonNull WebView webView) {
    webView.setHorizontalScrollBarEnabled(false);
  }

  private static void disableVerticalScrollBar(@NonNull WebView webView) {
    webView.setVerticalScrollBarEnabled(false);
  }

  /**
   * Immutable holder that returns the four objects built by setup to the caller.
   */
  public static final class WebViewComponents {
    public final PlayerWebViewClient client;
    public final InitializationBridge eventBridge;
    public final StateHolder stateHolder;
    public final CueBridge viewTracker;

    public WebViewComponents(@NonNull PlayerWebViewClient client,
                             @NonNull InitializationBridge eventBridge,
                             @NonNull StateHolder stateHolder,
                             @NonNull CueBridge viewTracker) {
      this.client = client;
      this.eventBridge = eventBridge;
      this.stateHolder = stateHolder;
      this.viewTracker = viewTracker;
    }
  }
}
