/*
 * Adds placeholder handling to the base surface manager. usePlaceholderSurface saves the player's
 * current selection for index 0, points the player at a media3 PlaceholderSurface and tears down
 * the visible view surface. restoreSurface puts the saved selection back and posts a rebuild if no
 * view surface exists. While placeholderActive is true, the base prepareSurface skips rebuilding,
 * so the placeholder stays until restore runs.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.video.PlaceholderSurface;

import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;

public final class PlaceholderVideoSurfaceManager extends VideoSurfaceManager {
    public PlaceholderVideoSurfaceManager(Context context, JWPlayerView view, Handler handler, PlayerStateTracker config) {
        super(context, view, handler, config);
    }

    @Override
    public void clearSurface(boolean shouldClear) {
        if (shouldClear) {
            releaseSurface();
        }
    }

    @Override
    public void restoreSurface() {
        if (placeholderActive) {
            if (mediaPlayer != null) {
                // Restore the selection saved when the placeholder was set
                mediaPlayer.selectTrack(0, placeholderBufferId);
            }
            if (surface == null) {
                postRebuildSurface(viewConfig.config.useTextureView());
            }
            // Reset to -1 so a later restore cannot reuse a stale selection.
            placeholderBufferId = -1;
            placeholderActive = false;
        }
    }

    @Override
    public void usePlaceholderSurface() {
        if (mediaPlayer != null) {
            placeholderActive = true;
            placeholderBufferId = mediaPlayer.getSelectedTrack(0);
            mediaPlayer.setSurface(PlaceholderSurface.newInstanceV17(context, false));
            releaseSurface();
        }
    }

    private void releaseSurface() {
        // Release the current surface and remove its container
        surfaceShown = false;
        if (surface != null) {
            // Detach the listener first: removing the view destroys its surface, and the listener
            // would then call setSurface(null) on the player, dropping the placeholder just set.
            surface.setListener(null);
            surface.release();
            container.removeView(surface.getView());
            surface = null;
        }

        handler.post(this::removeContainer);
    }

    private void removeContainer() {
        if (container != null) {
            playerView.removeView(container);
        }
    }
}
