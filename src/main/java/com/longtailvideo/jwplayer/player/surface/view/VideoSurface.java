/*
 * Common contract for both render views: expose the Surface and the View, release resources, and
 * set the lifecycle listener.
 */
package com.longtailvideo.jwplayer.player.surface.view;

import android.view.Surface;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.surface.SurfaceLifecycleListener;

public interface VideoSurface {
    Surface getSurface2();
    void release();
    void setListener(@Nullable SurfaceLifecycleListener listener);
    View getView();
}
