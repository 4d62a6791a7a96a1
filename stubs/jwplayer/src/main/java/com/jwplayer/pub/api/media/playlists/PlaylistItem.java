package com.jwplayer.pub.api.media.playlists;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer.
 * One item of a playlist: the file (a local path, file:// or http(s) address) and its title.
 */
public class PlaylistItem {
    /**
     * The SDK's item holds many more fields. This stub keeps only the file and the title.
     */
    private final String file;
    private final String title;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        title = builder.title;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String file;
        private String title;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
