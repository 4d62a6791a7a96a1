/*
 * Opens a link from the player by parsing it as an Intent URI, restricting it to browsable
 * activities, and starting it with the stored Context.
 */
package com.longtailvideo.jwplayer.bridge;

import android.content.Context;
import android.content.Intent;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;

import java.net.URISyntaxException;

public final class IntentLinkHandler implements ExternalLinkHandler {
  private Context context;

  public IntentLinkHandler(Context context) {
    this.context = context;
  }

  @Override
  public final void openWindow(String url) {
    try {
      Intent intent = Intent.parseUri(url, 0);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      // Drop any explicit target so the link is only handled by browsable activities
      intent.setComponent(null);
      intent.setSelector(null);
      this.context.startActivity(intent);
    } catch (URISyntaxException e) {
      new StringBuilder("Invalid URI: ").append(e.getMessage());
      e.printStackTrace();
    }
  }
}
