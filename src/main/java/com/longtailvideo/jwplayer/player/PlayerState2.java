/*
 * Player states whose toString gives the lowercase name under Locale.US, so PAUSED prints as
 * "paused" on any device locale.
 */
package com.longtailvideo.jwplayer.player;

import androidx.annotation.NonNull;

import java.util.Locale;

public enum PlayerState2 {
    PLAYING,
    PAUSED,
    LOADING,
    BUFFERING,
    READY,
    COMPLETE;

    @NonNull
    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.US);
    }
}
