package com.longtailvideo.jwplayer.bridge;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

/**
 * Holder for the listener interfaces that CueBridge notifies.
 */
public final class BridgeListeners {

  /**
   * Callback for receiving a list of cues from the player.
   */
  public interface CueListener {
    /**
     * Called once per notification with a freshly parsed list.
     */
    void onCues(List<CueMarker> cues);
  }

  public interface BufferingStateListener {
    void onBufferingState();
  }
}
