/*
 * Base for view models that hold a UiContext besides the controls dispatcher, and let subclasses
 * open or close that UI through dispatchOpen and dispatchClose.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;

import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;

public abstract class BaseUiViewModel extends BaseViewModel {

    private UiContext uiContext;

    public BaseUiViewModel(@NonNull ControlsEventDispatcher controlsEvents, @NonNull UiContext uiContext) {
        super(controlsEvents);
        this.uiContext = uiContext;
    }

    @Override
    public void release() {
        super.release();
        // After release, dispatchOpen and dispatchClose would hit a null context, so they must not
        // be called.
        uiContext = null;
    }

    protected final void dispatchClose() {
        uiContext.close();
    }

    protected final void dispatchOpen() {
        uiContext.open();
    }

}
