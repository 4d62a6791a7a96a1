/*
 * Keeps track of which entry in a fixed list of video providers is active, and lets page
 * JavaScript switch it by provider id. The constructor picks the first list entry as active. It
 * then posts a call that registers this object on the web view under the name
 * "activeProviderTracker". Each call to setActiveProvider updates the active provider and then
 * posts a notification to every registered listener on the handler's thread.
 */
package com.jwplayer.provider;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.providers.VideoProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActiveProviderTracker implements ProviderSource {

  /**
   * A copy-on-write set ignores duplicate listeners, and lets listeners be added or removed while
   * a notification loop is running.
   */
  private final CopyOnWriteArraySet<ProviderListener> listeners = new CopyOnWriteArraySet<>();
  private final List<VideoProvider> providers;
  private final Handler handler;
  private VideoProvider activeProvider;

  public ActiveProviderTracker(@NonNull List<VideoProvider> providers,
                               @NonNull Handler handler,
                               @NonNull WebView webView) {
    this.providers = providers;
    this.handler = handler;
    // An empty provider list throws here, because index 0 does not exist.
    this.activeProvider = providers.get(0);

    handler.post(() -> attachToWebView(webView));
  }

  @JavascriptInterface
  public final void setActiveProvider(@NonNull String providerId) {
    // If no id matches, the active provider stays the same, but listeners are still notified. If
    // several ids match, the last match wins.
    for (VideoProvider provider : providers) {
      String id = provider.getProviderId();
      if (id != null && id.equals(providerId)) {
        activeProvider = provider;
      }
    }
    // JavaScript-interface calls arrive on a WebView background thread. Posting moves the listener
    // callbacks onto the handler's thread.
    handler.post(this::notifyListeners);
  }

  private void attachToWebView(@NonNull WebView webView) {
    webView.addJavascriptInterface(this, "activeProviderTracker");
  }

  @Override
  @NonNull
  public final VideoProvider getActiveProvider() {
    return activeProvider;
  }

  @Override
  public final void removeListener(@NonNull ProviderListener listener) {
    listeners.remove(listener);
  }

  private void notifyListeners() {
    for (ProviderListener listener : listeners) {
      listener.onProviderChanged(activeProvider);
    }
  }

  @Override
  public final void addListener(@NonNull ProviderListener listener) {
    listeners.add(listener);
  }
}
