/*
 * Adapts a TextureView to VideoSurface by wrapping its SurfaceTexture in a Surface. Whichever
 * comes first, getSurface2 or the texture-available callback, creates the Surface, and both paths
 * lock on this so only one is made. When the texture is destroyed, the listener hears first; then
 * the Surface is released and cleared so the next texture gets a new one.
 */
package com.longtailvideo.jwplayer.player.surface.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.surface.SurfaceLifecycleListener;

public final class TextureViewSurface extends TextureView implements TextureView.SurfaceTextureListener, VideoSurface {

    private Surface surface;
    @Nullable
    private SurfaceLifecycleListener listener;

    public TextureViewSurface(Context context) {
        this(context, null);
    }

    private TextureViewSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextureViewSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setListener(@Nullable SurfaceLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public synchronized Surface getSurface2() {
        // Lazily create a surface from the current texture
        if (surface == null) {
            SurfaceTexture surfaceTexture = getSurfaceTexture();
            // Before the texture exists this returns null.
            if (surfaceTexture != null) {
                surface = new Surface(surfaceTexture);
            }
        }
        return surface;
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (this) {
            if (this.surface == null) {
                this.surface = new Surface(surface);
            }
        }
        // Called after leaving the lock, because the manager's listener can block on its latch,
        // and other threads calling getSurface2 would otherwise wait too.
        if (listener != null) {
            listener.onSurfaceAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // No-op
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is detached before the Surface is released below.
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        synchronized (this) {
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = null;
        }
        // True tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // No-op
    }
}
