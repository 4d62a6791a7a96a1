/*
 * Declares the player operations of pausing, stopping, setting cue markers and reaching the
 * playback controller and the player config.
 */
package com.longtailvideo.jwplayer.player;

import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract interface PlayerControl
{
  /**
   * The pause reason may be null.
   */
  public abstract void pause(@Nullable PauseReason paramPauseReason);

  public abstract void stop();

  public abstract PlaybackController getPlaybackController();

  public abstract PlayerConfig getConfig();
  public abstract void setCueMarkers(List<CueMarker> paramList);
}
