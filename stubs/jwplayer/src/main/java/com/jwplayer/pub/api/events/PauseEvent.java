package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 */
public class PauseEvent extends Event {
    public PauseEvent(JWPlayer player) {
        super(player);
    }
}
