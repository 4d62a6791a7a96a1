package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 * Fired when the player loads a playlist item.
 */
public class PlaylistItemEvent extends Event {
    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(JWPlayer player, PlaylistItem playlistItem) {
        super(player);
        this.playlistItem = playlistItem;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
