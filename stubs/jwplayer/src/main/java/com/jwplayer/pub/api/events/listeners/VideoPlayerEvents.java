package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 */
public interface VideoPlayerEvents {
    interface OnPlayListener extends EventListener {
        void onPlay(PlayEvent playEvent);
    }

    interface OnPauseListener extends EventListener {
        void onPause(PauseEvent pauseEvent);
    }

    interface OnCompleteListener extends EventListener {
        void onComplete(CompleteEvent completeEvent);
    }

    interface OnPlaylistItemListener extends EventListener {
        void onPlaylistItem(PlaylistItemEvent playlistItemEvent);
    }

    interface OnPlaylistCompleteListener extends EventListener {
        void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent);
    }

    /**
     * This interface is empty here. The SDK's version is asked before each next item loads.
     */
    interface PlaylistItemCallbackListener {
        /** How an item about to load goes on: changed, skipped or as it is. */
        interface PlaylistItemDecision {
            void modify(PlaylistItem playlistItem);

            void skip();

            void continuePlayback();
        }
    }
}
