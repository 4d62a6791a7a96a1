package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 */
public interface PipPluginEvents {
    interface OnPipOpenListener extends EventListener {
        void onPipOpen(PipOpenEvent pipOpenEvent);
    }

    interface OnPipCloseListener extends EventListener {
        void onPipClose(PipCloseEvent pipCloseEvent);
    }
}
