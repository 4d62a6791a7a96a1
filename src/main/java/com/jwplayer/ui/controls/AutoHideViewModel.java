/*
 * Holds a main-thread Handler and a runnable that, when run, shows the auto-hide layer, clears its
 * interacting flag and sets hiddenState to true. unsubscribe removes any queued run of that
 * runnable, and release then clears the handler and layer references.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.core.PlayerApi;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;

public final class AutoHideViewModel extends BaseViewModel {

    public PlayerApi playerApi;
    public ControlsAutoHideManager uiLayer;
    public Handler handler;
    /**
     * The lambda reads uiLayer only when it runs, so a queued run after release would find it
     * null; unsubscribe removes queued runs before release.
     */
    public Runnable hideRunnable = () -> {
        uiLayer.show();
        uiLayer.setInteracting(false);
        this.hiddenState.setValue(true);
    };

    private final int hideDelayMs = 1000;

    public MutableLiveData<Boolean> hiddenState = new MutableLiveData<>();

    public AutoHideViewModel(@NonNull PlayerApi playerApi, @NonNull ControlsAutoHideManager uiLayer, @NonNull ControlsEventDispatcher controlsEvents) {
        super(controlsEvents);
        this.playerApi = playerApi;
        this.uiLayer = uiLayer;
        // Uses the main looper so the runnable's LiveData setValue call runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public final void release() {
        super.release();
        handler = null;
        uiLayer = null;
    }
}
