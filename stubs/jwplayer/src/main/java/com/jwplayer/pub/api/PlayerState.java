package com.jwplayer.pub.api;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 */
public enum PlayerState {
    IDLE,
    /**
     * Unlike the SDK's player, which buffers before playing, this stub never sets this state.
     */
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE
}
