/*
 * Applies the registry's enabled groups to their views on the main thread. refreshGroups runs the
 * update inline when it is already on the main looper. Otherwise it posts the work to the given
 * handler, where applyGroups runs the same loop over every group.
 */
package com.jwplayer.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.util.PicassoImageLoader;
import com.jwplayer.ui.views.ControlsContainerView;

public final class UiGroupController {
    public ControlsViewRegistry groupRegistry;
    private Handler handler;
    public PlayerUiController config;

    public UiGroupController(@NonNull ControlsContainerView container,
                             @NonNull Handler handler,
                             @NonNull PlayerUiController uiConfig,
                             @NonNull LifecycleOwner owner) {
        config = uiConfig;
        this.handler = handler;
        // The controllers map comes from uiConfig.groups, and each controller creates its own
        // PicassoImageLoader.
        groupRegistry = new ControlsViewRegistry(container, uiConfig.groups, new PicassoImageLoader(), owner);
    }

    public final void refreshGroups() {
        UiGroupVisibility groupTransitions = new UiGroupVisibility();
        // When the caller is already on the main looper, the update runs synchronously with no
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (UiGroup group : UiGroup.values()) {
                UiGroupVisibility.updateGroupVisibility(groupRegistry, group);
            }
        } else {
            final UiGroupController controller = this;
            handler.post(() -> {
                controller.applyGroups(groupTransitions);
            });
        }
    }

    private void applyGroups(UiGroupVisibility groupTransitions) {
        for (UiGroup group : UiGroup.values()) {
            UiGroupVisibility.updateGroupVisibility(groupRegistry, group);
        }
    }
}
