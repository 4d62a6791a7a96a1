/*
 * Receives license key details from the page's JavaScript under the name InitializationHandler,
 * persists them through KeyStorage and publishes them on the shared WebScriptBridge session state.
 * Storing a key also replays the listener registration left pending in the session's
 * ListenerGroup, so that listener is only registered after a key has arrived.
 */
package com.longtailvideo.jwplayer.bridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.license.KeyInformation;
import com.longtailvideo.jwplayer.license.keys.KeyStorage;
import com.longtailvideo.jwplayer.license.keys.KeyType;
import com.longtailvideo.jwplayer.player.ListenerRegistration;
import com.longtailvideo.jwplayer.player.ListenerGroup;
import com.longtailvideo.jwplayer.player.WebScriptBridge;

import java.util.Arrays;
import java.util.Locale;

public final class InitializationBridge {
  private final Context context;
  private final WebScriptBridge sessionState;

  public InitializationBridge(Context context,
                              WebView webView,
                              Handler handler,
                              WebScriptBridge sessionState) {
    this.context = context;
    this.sessionState = sessionState;
    // The interface is added on the Handler's thread, so storeKeyInformation is unreachable from
    // the page until this posted message has run.
    handler.post(() -> registerInterface(webView));
  }

  /**
   * Set the license key information
   */
  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void storeKeyInformation(String productName, String key, long timestamp) {
    // Upper-casing with a fixed locale keeps the enum lookup independent of the device language;
    // "ads" in any case is the one alias and becomes LEGACY_ADS, while "free" simply becomes FREE.
    String normalizedEdition = productName.toUpperCase(Locale.US);
    if (productName.toUpperCase(Locale.US).equals("ADS")) {
      normalizedEdition = "LEGACY_ADS";
    }
    // Enum valueOf throws IllegalArgumentException for a name with no matching KeyType constant,
    // which happens before anything is stored or replayed.
    KeyType type = KeyType
      .valueOf(normalizedEdition.toUpperCase(Locale.US));

    KeyInformation keyInformation = new KeyInformation(type, key, timestamp);

    KeyStorage.store(context, type, timestamp);
    sessionState.keyInformation = keyInformation;
    // Run the pending registration, if any, then clear it
    ListenerGroup listenerGroup = sessionState.listenerGroup;
    ListenerRegistration pending = listenerGroup.pendingRegistration;
    if (pending != null) {
      // The pending registration is replayed with false as its third argument and then cleared, so
      // it runs at most once even if several keys are stored.
      listenerGroup.registrar.register(pending.type, pending.listener, false, pending.options);
      listenerGroup.pendingRegistration = null;
    }
    boolean isLegacy = Arrays.asList("FREE", "PLATINUM", "PREMIUM")
      .contains(type.name());
    if (isLegacy) {
      String eosConsoleMessage = context.getResources().
        getString(R.string.eos_console_message);
    }

    String amazonSdkNotice = context.getResources().getString(R.string.amazon_sdk_notice);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void storeWebplayerVersion(String version) { }

  private void registerInterface(WebView webView) {
    webView.addJavascriptInterface(this, "InitializationHandler");
  }
}
