/*
 * Adapts a SurfaceView to VideoSurface. The view registers itself as its holder's callback and
 * forwards surface creation and destruction to the listener, if one is set. The Surface it hands
 * out comes straight from the holder.
 */
package com.longtailvideo.jwplayer.player.surface.view;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.surface.SurfaceLifecycleListener;

public final class SurfaceViewSurface extends SurfaceView implements SurfaceHolder.Callback2, VideoSurface {

    @Nullable
    private SurfaceLifecycleListener listener;

    public SurfaceViewSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void setListener(@Nullable SurfaceLifecycleListener listener) {
        // Null stops forwarding, which the manager relies on before removing the view.
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
    }

    @Override
    public Surface getSurface2() {
        // May not be valid before surfaceCreated; attachSurface checks isValid before using it.
        return getHolder().getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceAvailable();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No-op
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        // No-op
    }
}
