/*
 * Decides when the player's control groups are shown or hidden, combining playback, ad-break,
 * cast, error and accessibility signals with flags set from outside. Each registered
 * VisibilityListener is shown or hidden directly, and most hides go through one delayed Runnable
 * posted on the supplied Handler; every place that posts it first cancels the previous one. The
 * flags playing, interacting, scrubbing, casting and pinned are read only when that Runnable runs,
 * so state changes during the delay can stop a hide. Event and accessibility listeners are
 * registered in the constructor and removed in onDestroy.
 */
package com.jwplayer.ui;

import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.OnDestroyObserver;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.ui.controls.AdsControlsViewModel;
import com.jwplayer.ui.controls.ControlbarViewModelImpl;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.types.AdEventType;
import com.longtailvideo.jwplayer.bridge.events.types.CastEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

public final class ControlsAutoHideManager implements AccessibilityManager.AccessibilityStateChangeListener, OnDestroyObserver, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, CastingEvents.OnCastListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, UiContext {
    /**
     * Only one hide is kept pending at a time, and hide() cancels it without posting a new one.
     */
    public Runnable pendingHide;
    /**
     * Static, so it is shared by all instances; on API 29 and above each constructor passes the
     * current value as the default to getRecommendedTimeoutMillis and stores the result.
     */
    private static int recommendedTimeoutMillis = 5000;
    /**
     * Delay for every posted hide: 2000 ms normally, or recommendedTimeoutMillis while
     * accessibility is enabled. It is also static and shared.
     */
    private static int hideDelayMillis = 2000;
    public Handler handler;
    /**
     * Listeners are told apart by type: AdsControlsViewModel instances are treated as the ad
     * controls and ControlbarViewModelImpl instances as the control bar, and the two follow
     * different rules in the methods below.
     */
    public List<VisibilityListener> visibilityListeners = new ArrayList<>();
    private PlayerEventSource playerEvents;
    private PlaylistEventSource playlistEvents;
    private AdvertisingEventDispatcher adEvents;
    private CastEventDispatcher castEvents;
    public boolean interacting;
    public boolean scrubbing;
    public boolean pinned;
    public boolean casting;
    boolean playing;
    /**
     * Set only during a VAST ad break; while true, applyVisibility shows just the ad controls.
     */
    private boolean vastAd;
    /**
     * True during IMA or IMA_DAI ad breaks; while set, applyVisibility(true) schedules a hide
     * instead of showing anything.
     */
    boolean imaAd = false;
    @NonNull
    private AccessibilityManager accessibilityManager;

    public interface VisibilityListener {

        void show();

        void hide();
    }

    public ControlsAutoHideManager(@NonNull LifecycleEventDispatcher lifecycleDispatcher,
                                   @NonNull Handler uiHandler,
                                   @NonNull PlayerEventSource playerSource,
                                   @NonNull PlaylistEventSource playlistSource,
                                   @NonNull AdvertisingEventDispatcher adSource,
                                   @NonNull CastEventDispatcher castSource,
                                   @NonNull AccessibilityManager accessibilityManager) {
        handler = uiHandler;
        playerEvents = playerSource;
        playlistEvents = playlistSource;
        adEvents = adSource;
        castEvents = castSource;
        this.accessibilityManager = accessibilityManager;

        // getRecommendedTimeoutMillis exists from API 29; on older releases the 5000 ms default
        // stays.
        if (Build.VERSION.SDK_INT >= 29) {
            recommendedTimeoutMillis = accessibilityManager.getRecommendedTimeoutMillis(recommendedTimeoutMillis, AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_CONTROLS);
        }
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
        // Called once by hand before registering so that hideDelayMillis matches the current
        // accessibility state, and only after the recommended timeout above has been computed.
        this.onAccessibilityStateChanged(this.accessibilityManager.isEnabled());
        this.accessibilityManager.addAccessibilityStateChangeListener(this);
        playerEvents.addListener(PlayerEventType.PLAY, this);
        playerEvents.addListener(PlayerEventType.ERROR, this);
        playerEvents.addListener(PlayerEventType.PAUSE, this);
        playerEvents.addListener(PlayerEventType.IDLE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        castEvents.addListener(CastEventType.CAST, this);
    }

    private void scheduleHide() {
        // Cancelling first makes repeated calls restart the countdown rather than stack: with the
        // 2000 ms delay, calls at t=0 and t=1500 give a single hide at t=3500.
        if (pendingHide != null) handler.removeCallbacks(pendingHide);
        final ControlsAutoHideManager toBeHidden = this;
        pendingHide = () -> {
            toBeHidden.hideControls();
        };
        handler.postDelayed(pendingHide, hideDelayMillis);
    }

    /**
     * Runs from the handler after the delay and re-checks state then. Nothing is hidden if
     * playback has stopped, the user is interacting or scrubbing, or a cast is active. When
     * pinned, the control bar stays while the other listeners, ad controls included, are hidden.
     */
    private void hideControls() {
        if (playing && !interacting && !scrubbing && !casting) {
            for (VisibilityListener listener : visibilityListeners) {
                if (pinned && listener instanceof ControlbarViewModelImpl) {
                    continue;
                }
                listener.hide();
            }
        }
    }

    public final void applyVisibility(boolean visible) {
        // During an IMA ad a show request falls through to the else branch and only schedules a
        // hide.
        if (visible && !imaAd) {
            if (pendingHide != null) handler.removeCallbacks(pendingHide);
            // In a VAST break only the ad controls appear; otherwise every listener except the ad
            // controls is shown.
            if (vastAd) {
                for (VisibilityListener listener : visibilityListeners) {
                    if (listener instanceof AdsControlsViewModel) {
                        listener.show();
                    }
                }
            } else {
                for (VisibilityListener listener : visibilityListeners) {
                    if (!(listener instanceof AdsControlsViewModel)) {
                        listener.show();
                    }
                }
            }
        } else {
            // Hiding is never immediate here; it waits hideDelayMillis and is then subject to the
            // checks in hideControls.
            if (pendingHide != null) handler.removeCallbacks(pendingHide);
            final ControlsAutoHideManager toBeHidden = this;
            pendingHide = () -> toBeHidden.hideControls();
            handler.postDelayed(pendingHide, hideDelayMillis);
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the same registrations the constructor made, including the accessibility
        // listener.
        playerEvents.removeListener(PlayerEventType.PLAY, this);
        playerEvents.removeListener(PlayerEventType.ERROR, this);
        playerEvents.removeListener(PlayerEventType.PAUSE, this);
        playerEvents.removeListener(PlayerEventType.IDLE, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        castEvents.removeListener(CastEventType.CAST, this);
        accessibilityManager.removeAccessibilityStateChangeListener(this);
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
        // Pinning shows the control bar, or every non-ad listener while casting. Unpinning only
        // schedules the normal delayed hide, which no longer skips the control bar.
        if (pinned) {
            for (VisibilityListener listener : visibilityListeners) {
                if ((listener instanceof ControlbarViewModelImpl || casting) && !(listener instanceof AdsControlsViewModel)) {
                    listener.show();
                }
            }
        } else {
            if (pendingHide != null) handler.removeCallbacks(pendingHide);
            final ControlsAutoHideManager toBeHidden = this;
            pendingHide = () -> toBeHidden.hideControls();
            handler.postDelayed(pendingHide, this.hideDelayMillis);
        }
    }

    @Override
    public final void onAccessibilityStateChanged(boolean enabled) {
        // The new delay applies only to hides posted after this call; one already queued keeps its
        // old delay.
        if (enabled) {
            hideDelayMillis = recommendedTimeoutMillis;
        } else {
            hideDelayMillis = 2000;
        }
    }

    @Override
    public final void onAdBreakEnd(final AdBreakEndEvent adBreakEndEvent) {
        // Marks main content as playing again, so a later scheduled hide can take effect, and
        // shows every non-ad listener at once.
        playing = true;
        vastAd = false;
        for (VisibilityListener visibilityListener : visibilityListeners) {
            if (!(visibilityListener instanceof AdsControlsViewModel)) {
                visibilityListener.show();
            }
        }
        imaAd = false;
    }

    @Override
    public final void onAdBreakStart(final AdBreakStartEvent adBreakStartEvent) {
        playing = true;
        // The ad client picks the mode: VAST sets vastAd, IMA and IMA_DAI set imaAd, and any other
        // client clears both. Every listener, ad controls included, is then hidden at once, with
        // no delay.
        vastAd = adBreakStartEvent.getClient() == AdClient.VAST;
        imaAd = ((adBreakStartEvent.getClient() == AdClient.IMA) || (adBreakStartEvent.getClient() == AdClient.IMA_DAI));
        for (VisibilityListener visibilityListener : visibilityListeners) {
            visibilityListener.hide();
        }
    }

    @Override
    public final void onCast(CastEvent castEvent) {
        // Starting a cast shows all non-ad listeners, and because casting is true, hideControls
        // will not hide them. Ending a cast schedules a normal delayed hide.
        casting = castEvent.isActive();
        if (casting) {
            for (VisibilityListener listener : visibilityListeners) {
                if (!(listener instanceof AdsControlsViewModel)) {
                    listener.show();
                }
            }
        } else {
            scheduleHide();
        }
    }

    @Override
    public final void onError(final ErrorEvent errorEvent) {
        // Clearing playing stops any pending hide from taking effect. Controls are shown only if
        // the user is interacting or casting; otherwise they are left as they are.
        playing = false;
        if (interacting || casting) {
            for (VisibilityListener listener : visibilityListeners) {
                if (listener instanceof AdsControlsViewModel) continue;
                listener.show();
            }
        }
    }

    @Override
    public final void onIdle(final IdleEvent idleEvent) {
        playing = false;
        if (interacting || casting) {
            for (VisibilityListener listener : visibilityListeners) {
                // While casting, every listener is shown, including the control bar and the ad
                // controls; when only interacting, both of those are skipped.
                if (casting || (!(listener instanceof ControlbarViewModelImpl) && !(listener instanceof AdsControlsViewModel))) {
                    listener.show();
                }
            }
        }
    }

    @Override
    public final void onPause(final PauseEvent pauseEvent) {
        playing = false;
        if (interacting || casting) {
            for (VisibilityListener visibilityListener : visibilityListeners) {
                if (visibilityListener instanceof AdsControlsViewModel) continue;
                visibilityListener.show();
            }
        }
    }

    @Override
    public final void onPlay(final PlayEvent playEvent) {
        // Starting playback arms the auto-hide, and clearing vastAd makes later show requests
        // target the main controls.
        playing = true;
        vastAd = false;
        scheduleHide();
    }

    @Override
    public final void onPlaylistComplete(final PlaylistCompleteEvent playlistCompleteEvent) {
        playing = false;
        vastAd = false;
        // Same rule as onError and onPause: non-ad listeners are shown only when interacting or
        // casting.
        if (interacting || casting) {
            for (VisibilityListener listener : visibilityListeners) {
                if (listener instanceof AdsControlsViewModel) continue;
                listener.show();
            }
        }
    }

    public final void setInteracting(boolean interacting) {
        this.interacting = interacting;
        // true shows the controls at once; false schedules the delayed hide.
        applyVisibility(interacting);
    }

    @Override
    public final void hide() {
        // Only cancels the pending hide; no listener is hidden here.
        if (pendingHide != null) handler.removeCallbacks(pendingHide);
    }

    @Override
    public final void show() {
        // Shows no listener itself; it restarts the auto-hide countdown, just as scheduleHide
        // does.
        if (pendingHide != null) handler.removeCallbacks(pendingHide);
        final ControlsAutoHideManager toBeHidden = this;
        pendingHide = () -> {
            toBeHidden.hideControls();
        };
        handler.postDelayed(pendingHide, hideDelayMillis);
    }
}
