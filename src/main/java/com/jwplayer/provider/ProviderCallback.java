/*
 * Hands a ProviderState to whoever implements accept.
 */
package com.jwplayer.provider;

import androidx.annotation.NonNull;

public interface ProviderCallback {

  void accept(@NonNull ProviderState playerState);

}
