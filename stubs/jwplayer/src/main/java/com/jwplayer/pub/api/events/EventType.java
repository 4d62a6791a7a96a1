package com.jwplayer.pub.api.events;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 * The events that JWPlayer.addListener takes; each wants the listener interface of its name.
 */
public enum EventType {
    /**
     * The SDK's EventType has many more events. This stub knows only these seven.
     */
    PLAY,
    PAUSE,
    COMPLETE,
    PLAYLIST_ITEM,
    PLAYLIST_COMPLETE,
    PIP_OPEN,
    PIP_CLOSE
}
