/*
 * Exposes the current VideoProvider and lets callers subscribe to, or unsubscribe from, changes of
 * that provider.
 */
package com.jwplayer.provider;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.providers.VideoProvider;

public interface ProviderSource {

  interface ProviderListener {
    /**
     * Receives the provider that has just become active.
     */
    void onProviderChanged(@NonNull VideoProvider newProvider);
  }

  @NonNull
  VideoProvider getActiveProvider();

  void addListener(@NonNull ProviderListener listener);

  void removeListener(@NonNull ProviderListener listener);
}
