/*
 * Base for overlay layers whose visibility a suppression flag can veto, and which listen to the
 * auto-hide manager while subscribed. show and hide both pass through setUiLayerVisibility, which
 * forces the value to false while suppressed. Subscribe adds this object to the manager's
 * visibility listeners and unsubscribe removes it. Release keeps the manager reference while the
 * player model reports casting.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.OverlayView;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.PlayerModel;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;

public abstract class BaseLayerViewModel extends StatefulViewModel implements ControlsAutoHideManager.VisibilityListener, OverlayView {
    private final PlayerModel playerState;
    protected ControlsAutoHideManager uiController;
    protected boolean suppressed = false;

    public BaseLayerViewModel(@NonNull ControlsEventDispatcher controlsEventDispatcher, @NonNull UiContext uiContext, @NonNull com.jwplayer.ui.state.PlayerStateTracker uiStateTracker, @NonNull ControlsAutoHideManager uiController, @NonNull PlayerModel playerState) {
        super(controlsEventDispatcher, uiContext, uiStateTracker);
        this.uiController = uiController;
        this.playerState = playerState;
    }

    @Override
    public void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        // Registers only after the parent subscription; unsubscribe removes it again.
        this.uiController.visibilityListeners.add(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        this.uiController.visibilityListeners.remove(this);
    }

    @Override
    public final void show() {
        setUiLayerVisibility(true);
    }

    @Override
    public void release() {
        super.release();
        // While casting, the manager reference is kept after release; otherwise it is dropped.
        if (!this.playerState.casting) {
            this.uiController = null;
        }
    }

    @Override
    public void setUiLayerVisibility(Boolean visible) {
        // Suppression wins over any request to show. For example, show() while suppressed passes
        // false on.
        super.setUiLayerVisibility(visible && !this.suppressed);
    }

    @Override
    public void hide() {
        setUiLayerVisibility(false);
    }

    @Override
    @CallSuper
    public void setSuppressed(boolean suppressed) {
        // Only stores the flag; the current visibility is not re-applied until the next show, hide
        // or setUiLayerVisibility call.
        this.suppressed = suppressed;
    }
}
