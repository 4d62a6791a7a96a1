package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 * What JWPlayer.setup loads: the playlist, the item to start at and whether to start playing.
 */
public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    private final int playlistIndex;
    private final boolean autostart;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        playlistIndex = builder.playlistIndex;
        autostart = builder.autostart;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public boolean getAutostart() {
        return autostart;
    }

    /**
     * The SDK's builder takes many more settings. This one keeps only the playlist, the start
     * index and autostart.
     */
    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private int playlistIndex;
        private boolean autostart;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = new ArrayList<>(playlist);
            return this;
        }

        public Builder playlistIndex(int playlistIndex) {
            this.playlistIndex = playlistIndex;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
