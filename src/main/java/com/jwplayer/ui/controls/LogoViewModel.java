/*
 * Controls the visibility of the player logo layer, based on the logo configuration and on ad
 * breaks. subscribe reads the logo config from the player config: without one the logo layer
 * starts hidden, and with one it starts shown. The layer hides during ad breaks and returns when a
 * break ends, but only if a logo is configured. A logo configured not to fade ignores both hide
 * and setVisible.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.LogoConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.UiContext;
import com.jwplayer.ui.state.UiStateTracker;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.player.events.types.AdEventType;

public final class LogoViewModel extends BaseLayerViewModel
        implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener {
    /**
     * Set only in constructor and subscribe, from whether a logo config exists; later changes go
     * through the layer visibility instead.
     */
    public MutableLiveData<Boolean> logoVisible;
    private AdvertisingEventDispatcher adEvents;
    /**
     * Null until subscribe, and it stays null afterwards when the player config has no logo.
     */
    public LogoConfig logoConfig;

    public LogoViewModel(
            @NonNull UiStateTracker uiState,
            @NonNull ControlsAutoHideManager controlsAutoHideManager,
            @NonNull UiContext uiContext,
            @NonNull ControlsEventDispatcher controlsEventDispatcher,
            @NonNull AdvertisingEventDispatcher adEvents,
            @NonNull PlayerStateTracker playerStateTracker) {
        super(controlsEventDispatcher, uiContext, uiState, controlsAutoHideManager, playerStateTracker);
        this.adEvents = adEvents;

        // Starts false so nothing shows before a config has been read.
        this.logoVisible = new MutableLiveData<>(false);
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
        logoConfig = config.getLogoConfig();
        // Both flags follow the presence of a logo config. For example, a config without a logo
        // sets both to false.
        logoVisible.setValue(logoConfig != null);
        setUiLayerVisibility(logoConfig != null);
        // Ad listeners are added on subscribe, unlike other models that register in their
        // constructor, and unsubscribe removes them.
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void hide() {
        // The base hide runs only for a fading logo. With no config, or with a non-fading logo,
        // the call does nothing.
        if (logoConfig != null && logoConfig.isFades()) {
            super.hide();
        }
    }

    public final void setVisible(boolean show) {
        LogoConfig logoConfig = this.logoConfig;
        // A logo that does not fade keeps its current visibility
        if (logoConfig != null && !logoConfig.isFades()) {
            return;
        }
        // With no logo config the guard above passes, so visibility simply follows show.
        setUiLayerVisibility(show);
        // Only showing calls scheduleHide; hiding does not.
        if (show) {
            scheduleHide();
        }
    }

    @Override
    public final void release() {
        super.release();
        // The dispatcher is cleared after super.release; unsubscribe uses it, so it has to run
        // before this.
        adEvents = null;
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // The logo returns after a break whenever a config exists, whatever its fade setting.
        setUiLayerVisibility(logoConfig != null);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        setUiLayerVisibility(false);
    }
}
