/*
 * Completes protocol-relative URLs with the scheme of the last absolute http or https URL passed
 * in.
 */
package com.jwplayer.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UrlNormalizer {
  @NonNull
  private String scheme = "https:";

  public final String normalizeUrl(@Nullable String url) {
    if (url == null) {
      return null;
    }
    if (url.startsWith("//")) {
      return scheme + url;
    }
    else if (url.startsWith("http://") || url.startsWith("https://")) {
      scheme = url.substring(0, url.indexOf("://") + 1);
    }
    return url;
  }
}
