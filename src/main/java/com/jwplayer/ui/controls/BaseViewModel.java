/*
 * Base for the control view models. It holds two LiveData flags, uiLayerVisible and
 * controlsVisible, which both start false. Subscribe registers for controls events, hides the
 * layer and marks controls visible. onControls then copies each event's value into
 * controlsVisible. Calling subscribe again first runs unsubscribe, so the listener is not added
 * twice. Release unsubscribes and then drops the dispatcher.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.types.ControlBarEventType;

public abstract class BaseViewModel implements VideoPlayerEvents.OnControlsListener, IBaseViewModel {
    protected boolean subscribed;
    protected ControlsEventDispatcher playerEvents;
    private MutableLiveData<Boolean> uiLayerVisible;
    public MutableLiveData<Boolean> controlsVisible;

    public BaseViewModel(@NonNull ControlsEventDispatcher controlsEventDispatcher) {
        this.playerEvents = controlsEventDispatcher;
        this.uiLayerVisible = new MutableLiveData<>(false);
        this.controlsVisible = new MutableLiveData<>(false);
    }

    @CallSuper
    public void subscribe(PlayerConfig playerConfig) {
        // unsubscribe is virtual, so subclass overrides also run and remove their own listeners
        // before they re-register.
        if (this.subscribed) {
            unsubscribe();
        }

        this.setUiLayerVisibility(false);
        this.playerEvents.addListener(ControlBarEventType.CONTROLS, this);
        this.setControlsVisible(true);

        this.subscribed = true;
    }

    @CallSuper
    public void unsubscribe() {
        this.playerEvents.removeListener(ControlBarEventType.CONTROLS, this);
        this.subscribed = false;
    }

    @CallSuper
    public void release() {
        // Unsubscribes before clearing playerEvents, because unsubscribe needs the dispatcher.
        this.unsubscribe();
        this.playerEvents = null;
    }

    @NonNull
    public LiveData<Boolean> isUiLayerVisible() {
        return this.uiLayerVisible;
    }

    @Override
    public void onControls(ControlsEvent controlsEvent) {
        this.setControlsVisible(controlsEvent.getControls());
    }

    public void setUiLayerVisibility(Boolean visible) {
        // Writes only when the visibility actually changes or no value is held yet, so observers
        // are not re-notified. A null input counts as false. For example, held false plus request
        // false means no write, while held null plus request false stores false.
        boolean old = this.uiLayerVisible.getValue() != null ? this.uiLayerVisible.getValue() : false;
        boolean present = visible != null ? visible : false;
        if (old != present || this.uiLayerVisible.getValue() == null) {
            this.uiLayerVisible.setValue(visible);
        }
    }

    public void setControlsVisible(Boolean visible) {
        this.controlsVisible.setValue(visible);
    }
}
