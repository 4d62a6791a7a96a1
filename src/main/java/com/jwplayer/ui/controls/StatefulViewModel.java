package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiState;
import com.jwplayer.ui.UiContext;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;

/**
 * Base class for ViewModels which need to track UI state in addition to
 * standard player state.
 */
public abstract class StatefulViewModel extends BaseUiViewModel {

    /**
     * Nulled on release; getUiState after release throws NullPointerException.
     */
    private PlayerStateTracker uiStateSource;

    public StatefulViewModel(@NonNull ControlsEventDispatcher controlsEvents, @NonNull UiContext uiContext, @NonNull PlayerStateTracker uiStateSource) {
        super(controlsEvents, uiContext);
        this.uiStateSource = uiStateSource;
    }

    @Override
    public void release() {
        super.release();
        uiStateSource = null;
    }

    /**
     * Returns the UI state held by the state tracker.
     */
    public LiveData<UiState> getUiState() {
        return uiStateSource.uiState;
    }

}
