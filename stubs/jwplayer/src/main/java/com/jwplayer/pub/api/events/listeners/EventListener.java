package com.jwplayer.pub.api.events.listeners;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 * What JWPlayer.addListener takes: one of the On...Listener interfaces.
 */
public interface EventListener {
}
