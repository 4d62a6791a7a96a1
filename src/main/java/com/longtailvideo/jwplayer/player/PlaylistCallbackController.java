/*
 * Registers itself as a JavaScript interface on a WebView so the page can ask, before each
 * playlist item, whether to continue, use a modified item or skip. When a listener is set, the
 * item JSON is parsed and the listener is called on the handler's thread with a decision object.
 * Each decision answers through the bridge by resolving or rejecting the pending promise. Without
 * a listener the promise is resolved at once, so playback is not held up.
 */
package com.longtailvideo.jwplayer.player;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.jwplayer.api.json.PlaylistItemJson;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.json.JSONException;

public final class PlaylistCallbackController
{
  @NonNull
  private final Handler handler;
  private final String interfaceName = "SDKPlaylistItemCallbackController";
  /**
   * Null means no listener, and each request is then resolved unchanged.
   */
  public VideoPlayerEvents.PlaylistItemCallbackListener callback;
  /**
   * continuePlayback resolves with no argument, modify serializes the item to JSON and resolves
   * with it as a replacement, and skip rejects.
   */
  private VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision decision = new VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision()
  {
    @Override
    public final void continuePlayback()
    {
      PlaylistCallbackController.this.bridge.resolvePromise(null);
    }
    
    @Override
    public final void modify(PlaylistItem paramAnonymousPlaylistItem)
    {
      PlaylistBridge localBridge = PlaylistCallbackController.this.bridge;
      String str = PlaylistCallbackController.this.jsonParser.toJson(paramAnonymousPlaylistItem).toString();
      localBridge.resolvePromise(str);
    }
    
    @Override
    public final void skip()
    {
      PlaylistCallbackController.this.bridge.rejectPromise();
    }
  };
  public final PlaylistBridge bridge;
  final PlaylistItemJson jsonParser;
  
  public PlaylistCallbackController(Handler paramHandler, WebView paramWebView, PlaylistBridge paramPlaylistBridge, PlaylistItemJson paramPlaylistItemJson)
  {
    this.handler = paramHandler;
    this.bridge = paramPlaylistBridge;
    this.jsonParser = paramPlaylistItemJson;
    // Posted to the handler, so the interface is added when the handler runs it, not inside the
    // constructor.
    this.handler.post(() -> registerJsInterface(paramWebView));
  }
  
  /**
   * Called from page script, not on the handler's thread, so the listener call is posted to the
   * handler below.
   */
  @JavascriptInterface
  public final void onPlaylistItemCallbackInvoked(String paramString, final int paramInt)
  {
    if (this.callback != null)
    {
      PlaylistItem localPlaylistItem = null;
      try
      {
        localPlaylistItem = this.jsonParser.parseJson(paramString);
      }
      // An item that cannot be parsed is passed on as null
      catch (JSONException localJSONException) {}
      final PlaylistItem item = localPlaylistItem;
      // The item may be null after a parse failure; the index is passed on unchanged.
      this.handler.post(() -> notifyBeforeNextItem(item, paramInt));
      return;
    }
    // Without a listener, resolves right away so the page goes on with the original item.
    this.bridge.resolvePromise(null);
  }
  
  private void registerJsInterface(WebView paramWebView)
  {
    paramWebView.addJavascriptInterface(this, "SDKPlaylistItemCallbackController");
  }
  
  private void notifyBeforeNextItem(PlaylistItem paramPlaylistItem, int paramInt)
  {
    // The listener must answer through the decision object, or the page's promise stays pending.
    this.callback.onBeforeNextPlaylistItem(this.decision, paramPlaylistItem, paramInt);
  }
}
