/*
 * Owns the video render view inside the player view. rebuildSurface, which only runs through the
 * handler, replaces the AspectRatioFrameLayout container with a fresh one holding a TextureView or
 * SurfaceView surface under a black overlay. The player gets the Surface only after two events:
 * the view reports its surface available, and onReadyForSurface counts down the latch that
 * prepareSurface created, so prepareSurface must run before onReadyForSurface. Video size changes
 * pick a resize mode from the stretching setting, while onFirstFrame and updateOverlayVisibility
 * reveal the video. The placeholder hooks do nothing here and are left for subclasses.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.VideoSize;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.player.MediaPlayer;
import com.longtailvideo.jwplayer.player.PlayerViewEvents;
import com.longtailvideo.jwplayer.player.surface.view.TextureViewSurface;
import com.longtailvideo.jwplayer.player.surface.view.SurfaceViewSurface;
import com.longtailvideo.jwplayer.player.surface.view.VideoSurface;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;

import java.util.concurrent.CountDownLatch;

public class VideoSurfaceManager implements PlayerViewEvents.SurfaceEvents {

    protected final PlayerStateTracker viewConfig;
    protected final Context context;
    protected final JWPlayerView playerView;
    protected final Handler handler;

    protected MediaPlayer mediaPlayer;
    protected VideoSurface surface;

    protected AspectRatioFrameLayout container;
    // View that should render across the whole container subview to act as a background
    private View overlay;

    /**
     * Set by the subclass while the player renders to a placeholder; prepareSurface skips
     * rebuilding while it is true.
     */
    protected boolean placeholderActive;
    /**
     * -1 means no saved track selection.
     */
    protected int placeholderBufferId = -1;
    /**
     * Becomes true on the first frame; while it is false, a held rebuild keeps the new container
     * hidden.
     */
    boolean surfaceShown = false;
    /**
     * Recreated with a count of one by each prepareSurface and opened by onReadyForSurface.
     */
    CountDownLatch surfaceReady;

    public VideoSurfaceManager(Context context, JWPlayerView view, Handler handler, PlayerStateTracker viewConfig) {
        this.context = context;
        this.playerView = view;
        this.handler = handler;
        this.viewConfig = viewConfig;
    }

    private SurfaceLifecycleListener surfaceListener = new SurfaceLifecycleListener() {
        @Override
        public void onSurfaceAvailable() {
            try {
                // We need to wait until the video is ready before setting the surface on the player
                if (surfaceReady != null) {
                    // Blocks the calling thread until onReadyForSurface counts down, or returns at
                    // once if the latch is already open; with no latch yet, the surface is not
                    // handed over here.
                    surfaceReady.await();
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface.getSurface2());
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            if (mediaPlayer != null) {
                // Detach so the player holds no Surface that the view has destroyed.
                mediaPlayer.setSurface(null);
            }
        }
    };

    // Drop any existing surface state and render a new container
    protected final void postRebuildSurface(boolean useTextureView) {
        handler.post(() -> rebuildSurface(useTextureView, false));
    }

    @Override
    public final void prepareSurface(boolean hideUntilShown) {
        surfaceReady = new CountDownLatch(1);
        // A TextureView surface is rebuilt on every prepare, a SurfaceView one only when none
        // exists, and neither while a placeholder is active; the latch above is replaced in all
        // cases.
        if ((surface == null || viewConfig.config.useTextureView()) && !placeholderActive) {
            // Read now, so the posted task uses the setting as it was at call time.
            boolean finalUseTextureView = viewConfig.config.useTextureView();
            handler.post(() -> rebuildSurface(finalUseTextureView, hideUntilShown));
        }
    }

    @Override
    public void clearSurface(boolean shouldClear) {
        // No-op
    }

    @Override
    public void restoreSurface() {
        // No-op
    }

    @Override
    public void usePlaceholderSurface() {
        // No-op
    }

    @Override
    public final void onFirstFrame() {
        surfaceShown = true;
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void attachSurface() {
        if (surface != null) {
            Surface newSurface = surface.getSurface2();
            if (newSurface != null && newSurface.isValid()) {
                // mediaPlayer must already be set; a missing or invalid Surface is skipped.
                mediaPlayer.setSurface(newSurface);
            }
        }
    }

    @Override
    public final void onReadyForSurface() {
        // Opens the latch, letting a waiting or later onSurfaceAvailable hand the surface to the
        // player.
        surfaceReady.countDown();
    }

    @Override
    public final void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    // Attach a new surface to the current container (recreating it if necessary).
    private void rebuildSurface(boolean useTextureView, boolean hold) {
        int removeContainerIndex = -1;
        // One params object, full size and centered, is shared by the container, the surface view
        // and the overlay.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        // Remove any existing container
        playerView.removeView(container);
        container = new AspectRatioFrameLayout(context);
        container.setLayoutParams(layout);
        surface = useTextureView
                ? new TextureViewSurface(context)
                : new SurfaceViewSurface(context);
        surface.getView().setLayoutParams(layout);
        surface.setListener(surfaceListener);

        // Fill the background with black
        overlay = new View(context);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setLayoutParams(layout);

        container.addView(surface.getView());
        // Added after the surface so it draws on top and hides the video until
        // updateOverlayVisibility changes it.
        container.addView(overlay);
        // Runs after the old container is removed, so it finds the last remaining
        // AspectRatioFrameLayout child; the new container goes right after it, or at index 0 (-1 +
        // 1) when none is found.
        for (int i = 0; i < playerView.getChildCount(); i++) {
            if (playerView.getChildAt(i) instanceof AspectRatioFrameLayout) {
                removeContainerIndex = i;
            }
        }

        if (hold && !surfaceShown) {
            // Keep the container hidden until the first frame is shown
            container.setVisibility(View.GONE);
        }

        playerView.addView(container, removeContainerIndex + 1);
    }

    // Set the player's aspect ratio to match the VideoSize
    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Display aspect from pixel size and pixel shape, e.g. 1920x1080 with a ratio of 1.0 gives
        // about 1.78; a zero width or height gives 0.
        float aspectRatio = videoSize.height == 0 || videoSize.width == 0 ? 0 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
        switch (viewConfig.config.getStretching()) {
            case "exactfit":
                handler.post(this::applyFillMode);
                break;
            case "fill":
                handler.post(() -> applyZoomMode(aspectRatio));
                break;
            case "uniform":
            case "none":
                handler.post(() -> applyAspectRatio(aspectRatio));
                break;
            // Any other stretching value leaves the container unchanged.
            default:
                break;
        }
    }

    private void applyAspectRatio(float aspectRatio) {
        // Set the aspect ratio to match the video, and fit uniformly into the player's size
        container.setAspectRatio(aspectRatio);
        container.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * The aspect ratio is not set because FILL mode ignores it.
     */
    private void applyFillMode() {
        // Change the aspect ratio to match the player's size, stretching to fill it
        container.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    private void applyZoomMode(float aspectRatio) {
        // Set the aspect ratio to match the video, but zoom to crop
        container.setAspectRatio(aspectRatio);
        container.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
    }

    // Change the visibility of the background View
    private void setOverlayVisibility(int visibility) {
        if (overlay != null) {
            overlay.setVisibility(visibility);
        }
    }

    @Override
    public final void updateOverlayVisibility(int visibility) {
        // Posted so the view change runs on the handler's thread; a call before the first rebuild
        // finds no overlay and does nothing.
        handler.post(() -> setOverlayVisibility(visibility));
    }
}
