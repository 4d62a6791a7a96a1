/*
 * Implements the public player API as a facade over a set of collaborators that are all handed in
 * through the constructor, none of which it creates itself. Getters read straight from a shared
 * state tracker. Listener registration is routed by a switch to the dispatcher for each event
 * family. Commands go either to controllers or, as script strings, through a JS bridge. The class
 * registers for resume, pause and destroy: resume attaches state observers and resumes telemetry,
 * pause stops telemetry unless picture-in-picture is active, and destroy detaches observers, view
 * models and analytics and turns later setup calls into no-ops.
 */
package com.jwplayer.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.google.android.gms.cast.framework.CastSession;
import com.jwplayer.cast.CastSessionBridge;
import com.jwplayer.cast.CastSessionHolder;
import com.jwplayer.controllers.AdClickthroughHandler;
import com.jwplayer.controllers.AudioTrackSelector;
import com.jwplayer.controllers.CaptionsSelector;
import com.jwplayer.controllers.OverlayController;
import com.jwplayer.controllers.QualitySelector;
import com.jwplayer.controllers.ViewInitializer;
import com.jwplayer.controllers.VolumeController;
import com.jwplayer.controllers.WebBridge;
import com.jwplayer.lifecycle.ActivityObserver;
import com.jwplayer.lifecycle.ConfigurationObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.LifecycleObserver;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.UiConfig;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.PlayerUiController;
import com.jwplayer.ui.UiGroupController;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.controls.ControlbarViewModelImpl;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.OverlayViewModelImpl;
import com.jwplayer.ui.controls.PlaylistOverlayViewModel;
import com.longtailvideo.jwplayer.BuildInfo;
import com.longtailvideo.jwplayer.ExternalMetadataHolder;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.analytics.dispatch.InPlaylistMetadataHolder;
import com.longtailvideo.jwplayer.analytics.MetaDispatcher;
import com.longtailvideo.jwplayer.analytics.PlayerAnalyticsBinder;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;
import com.longtailvideo.jwplayer.player.PlaylistCallbackController;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.LevelsEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.PipEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.RelatedEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.StateEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.bridge.events.VolumeEventSource;
import com.longtailvideo.jwplayer.core.events.logging.ErrorReporter;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MetadataEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.provider.PlaybackProvider;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHolder;
import com.longtailvideo.jwplayer.js.commands.CommandGroup;
import com.longtailvideo.jwplayer.pip.PipController;
import com.longtailvideo.jwplayer.player.PlayerCore;
import com.longtailvideo.jwplayer.player.PlayerEventHub;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.telemetry.TelemetryListener;
import com.longtailvideo.jwplayer.telemetry.TelemetryTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Also acts as the lifecycle, activity and configuration observer for its own instance. Because of
 * that, the same object receives onResume, onPause and onDestroy from the dispatcher it registers
 * with in the constructor, as well as the picture-in-picture mode callback.
 */
public final class JWPlayerImpl implements LifecycleObserver, ActivityObserver, ConfigurationObserver, JWPlayer {

    /**
     * Used only to post work that must run later rather than inline: the view initializer, and
     * attaching or clearing the picture-in-picture activity.
     */
    private final Handler handler;
    private JWPlayerView playerView;
    private WebView webView;
    private PlayerHost player;
    private final ViewInitializer viewInitializer;
    /**
     * Shared state model behind almost every getter here. setup replaces its config, so after
     * setup the getters and overlay checks see the validated copy.
     */
    private PlayerStateTracker playerModel;
    /**
     * Holds the portrait flag, the optional fullscreen handler and the layout-flag setting. The
     * methods below read and write it directly instead of going through the player.
     */
    private FullscreenHolder fullscreenController;
    /**
     * Source of the external metadata listeners and the metadata map whose keys
     * getExternalMetadata returns. getExternalMetadata checks it for null; the other methods use
     * it as is.
     */
    private ExternalMetadataHolder externalMetadataHolder;
    private InPlaylistMetadataHolder inPlaylistMetadataListeners;
    private PlaylistCallbackController playlistCallbackHolder;
    private MetaDispatcher eventMessageMetadataListeners;
    private ExoPlayerSettings exoPlayerSettings;
    private FriendlyAdObstructions friendlyAdObstructions;
    /**
     * The only telemetry listener placed in the listeners set by the constructor, so it is the one
     * that receives init, resume and pause.
     */
    private TelemetryTracker defaultListener;
    /**
     * Event hub whose observer collection gains the state and viewable sources on each resume and
     * loses them on destroy.
     */
    private PlayerEventHub playerEventHub;
    private ErrorReporter logger;
    /**
     * Added to the hub's observers next to viewableEventHandler, which has the same
     * StateEventSource type but serves VIEWABLE subscriptions.
     */
    private StateEventSource playerStateListener;

    // Handle all Player events
    private PlayerEventSource playbackEventHandler;
    /**
     * Receives every advertising subscription from addListener and removeListener, keyed by the
     * matching AdEventType constant.
     */
    private AdvertisingEventDispatcher adEventHandler;
    private AudioTrackEventDispatcher audioTrackEventHandler;
    private BufferEventDispatcher bufferEventHandler;
    private CaptionsEventDispatcher captionEventHandler;
    private ControlsEventDispatcher controlsEventHandler;
    private MetadataEventSource metadataEventHandler;
    private PlaylistEventSource playlistEventHandler;
    private LevelsEventSource levelsEventHandler;
    private PipEventSource pipEventHandler;
    private TimeEventSource seekEventHandler;
    /**
     * Serves VIEWABLE subscriptions and is also registered as a hub observer in onResume and
     * removed in onDestroy.
     */
    private StateEventSource viewableEventHandler;
    private VolumeEventSource volumeEventHandler;
    private SetupEventSource readyEventHandler;
    private FullscreenEventSource fullscreenEventHandler;
    private CastEventDispatcher castEventHandler;
    private RelatedEventSource relatedEventHandler;

    /**
     * Map of view models per UiGroup, plus the controls state. Overlay, stop and view-model
     * lookups all go through it, and each lookup can come back null when a group is absent.
     */
    private PlayerUiController uiViewModels;
    /**
     * Holds the forced-visibility flag that isForceControlsVisibility reads and
     * setForceControlsVisibility writes.
     */
    private ControlsAutoHideManager controlBarVisibilityController;
    /**
     * Provides a second route to the UI controller, used by setup to apply the config and by
     * onDestroy to release view models, together with the group-visibility state updated in setup.
     */
    private UiGroupController uiManager;
    private PipController pipController;
    /**
     * Bridges the media analytics listener onto the current playback provider. Its provider,
     * providerHost and analyticsListener fields are rewritten by setAnalyticsListener and cleared
     * by onDestroy.
     */
    private PlayerAnalyticsBinder analyticsBinder;

    private PlaylistController playlistController;
    /**
     * Script bridge that carries the ad commands: pause, play, skip and skip break.
     */
    private final WebBridge webBridge;
    private final AdClickthroughHandler adClickthroughHandler;
    private PlayerCore playerCore;
    private final VolumeController volumeController;

    private final QualitySelector qualitySelector;
    private final AudioTrackSelector audioTrackController;
    private final CaptionsSelector captionsController;

    /**
     * Plays, pauses, seeks, stops and sets the rate for the public transport methods.
     */
    private final OverlayController playbackController;

    /**
     * Local copy of the portrait flag so the getter can answer without reading the fullscreen
     * holder.
     */
    private boolean allowFullscreenPortrait;
    /**
     * Set once by onDestroy and never cleared here. While it is true, setup returns without doing
     * anything.
     */
    private boolean destroyed;
    /**
     * Starts true and changes only through setCaptionsRendering, which reads it back from the
     * subtitle container's visibility.
     */
    private boolean captionsRendering = true;

    /**
     * Iterating a copy-on-write set walks a snapshot, so a listener added or removed during init,
     * resume or pause does not disturb the loop in progress.
     */
    private CopyOnWriteArraySet<TelemetryListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Only stores the collaborators and wires lifecycle and telemetry; it performs no playback
     * work. The lifecycle registrations make this instance receive onResume, onPause and onDestroy
     * from the dispatcher.
     */
    public JWPlayerImpl(LifecycleEventDispatcher lifecycleDispatcher,
                        Handler handler,
                        JWPlayerView playerView,
                        WebView webView,
                        PlayerHost player,
                        ViewInitializer viewInitializer,
                        PlayerStateTracker playerModel,
                        FullscreenHolder fullscreenController,
                        ExternalMetadataHolder externalMetadataHolder,
                        InPlaylistMetadataHolder inPlaylistMetadataListeners,
                        PlaylistCallbackController playlistCallbackHolder,
                        MetaDispatcher eventMessageMetadataListeners,
                        ExoPlayerSettings exoPlayerSettings,
                        FriendlyAdObstructions friendlyAdObstructions,
                        TelemetryTracker defaultListener,
                        PlayerEventHub playerEventHub,
                        ErrorReporter logger,
                        StateEventSource stateListener,
                        PlayerEventSource playerEventHandler,
                        AdvertisingEventDispatcher adEventHandler,
                        AudioTrackEventDispatcher audioTrackEventHandler,
                        BufferEventDispatcher bufferEventHandler,
                        CaptionsEventDispatcher captionEventHandler,
                        ControlsEventDispatcher controlsEventHandler,
                        MetadataEventSource metadataEventHandler,
                        PlaylistEventSource playlistEventHandler,
                        LevelsEventSource levelsEventHandler,
                        RelatedEventSource relatedEventHandler,
                        PipEventSource pipEventHandler,
                        TimeEventSource seekEventHandler,
                        StateEventSource viewableEventHandler,
                        VolumeEventSource volumeEventHandler,
                        SetupEventSource readyEventHandler,
                        FullscreenEventSource fullscreenEventHandler,
                        CastEventDispatcher castEventHandler,
                        PlayerUiController playerUiController,
                        ControlsAutoHideManager controlsAutoHideManager,
                        UiGroupController uiManager,
                        PipController pipController,
                        PlayerAnalyticsBinder playerAnalyticsBinder,
                        PlaylistController playlistController,
                        WebBridge webBridge,
                        AdClickthroughHandler adClickthroughHandler,
                        QualitySelector qualitySelector,
                        AudioTrackSelector audioTrackController,
                        CaptionsSelector captionsController,
                        PlayerCore playerCore,
                        VolumeController volumeController,
                        OverlayController playbackController) {
        // Fields are assigned before any registration or posting, so a lifecycle callback or the
        // posted initializer finds every collaborator already set.
        this.handler = handler;
        this.playerView = playerView;
        this.webView = webView;
        this.player = player;
        this.viewInitializer = viewInitializer;
        this.playerModel = playerModel;
        this.fullscreenController = fullscreenController;
        this.externalMetadataHolder = externalMetadataHolder;
        this.inPlaylistMetadataListeners = inPlaylistMetadataListeners;
        this.playlistCallbackHolder = playlistCallbackHolder;
        this.eventMessageMetadataListeners = eventMessageMetadataListeners;
        this.exoPlayerSettings = exoPlayerSettings;
        this.friendlyAdObstructions = friendlyAdObstructions;
        this.defaultListener = defaultListener;
        this.playerEventHub = playerEventHub;
        this.logger = logger;
        this.playerStateListener = stateListener;
        this.playbackEventHandler = playerEventHandler;
        this.adEventHandler = adEventHandler;
        this.audioTrackEventHandler = audioTrackEventHandler;
        this.bufferEventHandler = bufferEventHandler;
        this.captionEventHandler = captionEventHandler;
        this.controlsEventHandler = controlsEventHandler;
        this.metadataEventHandler = metadataEventHandler;
        this.playlistEventHandler = playlistEventHandler;
        this.levelsEventHandler = levelsEventHandler;
        this.relatedEventHandler = relatedEventHandler;
        this.pipEventHandler = pipEventHandler;
        this.seekEventHandler = seekEventHandler;
        this.viewableEventHandler = viewableEventHandler;
        this.volumeEventHandler = volumeEventHandler;
        this.readyEventHandler = readyEventHandler;
        this.fullscreenEventHandler = fullscreenEventHandler;
        this.castEventHandler = castEventHandler;
        this.uiViewModels = playerUiController;
        this.controlBarVisibilityController = controlsAutoHideManager;
        this.uiManager = uiManager;
        this.pipController = pipController;
        this.analyticsBinder = playerAnalyticsBinder;
        this.playlistController = playlistController;
        this.webBridge = webBridge;
        this.adClickthroughHandler = adClickthroughHandler;
        this.playerCore = playerCore;
        this.volumeController = volumeController;
        this.qualitySelector = qualitySelector;
        this.audioTrackController = audioTrackController;
        this.captionsController = captionsController;
        this.playbackController = playbackController;

        // Only these three lifecycle events are subscribed to. Other lifecycle phases never reach
        // this object through this dispatcher.
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);

        // Posting defers view initialization to a later turn of the handler's queue, after the
        // constructor returns, instead of running it during construction.
        this.handler.post(viewInitializer::initialize);

        // The default telemetry listener goes into the set before initListeners runs, so it is the
        // listener that gets init.
        listeners.add(defaultListener);
        initListeners();
    }

    /**
     * Calls init on every telemetry listener in the set. Called from the constructor, the set then
     * holds only the default listener.
     */
    private void initListeners() {
        for (TelemetryListener listener : listeners) {
            listener.init();
        }
    }

    // JW PUBLIC API IMPLEMENTATION //

    @Override
    public final boolean addListener(@NonNull final EventType type, @NonNull final EventListener listener) {
        // Each public EventType maps to one dispatcher and one internal event constant, and the
        // dispatcher's own result is returned. Any type without a case falls to default and
        // returns false without registering anything.
        switch (type) {
            case RELATED_PLAY:
                return relatedEventHandler.addListener(RelatedEventType.PLAY, listener);
            case RELATED_CLOSE:
                return relatedEventHandler.addListener(RelatedEventType.CLOSE, listener);
            case RELATED_OPEN:
                return relatedEventHandler.addListener(RelatedEventType.OPEN, listener);
            case CAPTION_TEXT:
                return captionEventHandler.addListener(CaptionsEventType.CAPTION_TEXT, listener);
            case CAPTIONS_LIST:
                return captionEventHandler.addListener(CaptionsEventType.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return captionEventHandler.addListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                // Goes straight into the holder's listener collection instead of a dispatcher. The
                // listener must implement OnInPlaylistTimedMetadataListener, or the cast throws
                // ClassCastException.
                return inPlaylistMetadataListeners.listeners.add((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener);
            case META:
                return metadataEventHandler.addListener(MetadataEventType.META, listener);
            case EVENT_MESSAGE_METADATA:
                // Added directly to the meta dispatcher's collection. A listener that does not
                // implement OnEventMessageMetadataListener makes the cast throw
                // ClassCastException.
                return eventMessageMetadataListeners.listeners.add((VideoPlayerEvents.OnEventMessageMetadataListener) listener);
            case METADATA_CUE_PARSED:
                return metadataEventHandler.addListener(MetadataEventType.METADATA_CUE_PARSED, listener);
            case EXTERNAL_METADATA:
                // Stored in the external metadata holder's collection, and the listener must
                // implement OnExternalMetadataListener for the cast to succeed.
                return externalMetadataHolder.listeners.add((VideoPlayerEvents.OnExternalMetadataListener) listener);
            case BUFFER_CHANGE:
                return bufferEventHandler.addListener(BufferEventType.BUFFER_CHANGE, listener);
            case CONTROLS:
                return controlsEventHandler.addListener(ControlsEventType.CONTROLS, listener);
            case CONTROLBAR_VISIBILITY:
                return controlsEventHandler.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case PLAYLIST_COMPLETE:
                return playlistEventHandler.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case COMPLETE:
                return playbackEventHandler.addListener(PlayerEventType.COMPLETE, listener);
            case DISPLAY_CLICK:
                return controlsEventHandler.addListener(ControlsEventType.DISPLAY_CLICK, listener);
            case FIRST_FRAME:
                return playbackEventHandler.addListener(PlayerEventType.FIRST_FRAME, listener);
            case PIP_OPEN:
                return pipEventHandler.addListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return pipEventHandler.addListener(PipEventType.CLOSE, listener);
            case READY:
                return readyEventHandler.addListener(SetupEventType.READY, listener);
            case SETUP_ERROR:
                return readyEventHandler.addListener(SetupEventType.SETUP_ERROR, listener);
            case PLAYLIST:
                return playlistEventHandler.addListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_ITEM:
                return playlistEventHandler.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case SEEK:
                return seekEventHandler.addListener(TimeEventType.SEEK, listener);
            case SEEKED:
                return seekEventHandler.addListener(TimeEventType.SEEKED, listener);
            case PLAY:
                return playbackEventHandler.addListener(PlayerEventType.PLAY, listener);
            case PAUSE:
                return playbackEventHandler.addListener(PlayerEventType.PAUSE, listener);
            case BUFFER:
                return playbackEventHandler.addListener(PlayerEventType.BUFFER, listener);
            case PLAYBACK_RATE_CHANGED:
                return playbackEventHandler.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, listener);
            // Uses the viewable source, the same object that onResume attaches to the event hub.
            case VIEWABLE:
                return viewableEventHandler.addListener(ViewableEventType.VIEWABLE, listener);
            case IDLE:
                return playbackEventHandler.addListener(PlayerEventType.IDLE, listener);
            case WARNING:
                return playbackEventHandler.addListener(PlayerEventType.WARNING, listener);
            case ERROR:
                return playbackEventHandler.addListener(PlayerEventType.ERROR, listener);
            case TIME:
                return seekEventHandler.addListener(TimeEventType.TIME, listener);
            case FULLSCREEN:
                return fullscreenEventHandler.addListener(FullscreenEventType.FULLSCREEN, listener);
            case CAST:
                return castEventHandler.addListener(CastEventType.CAST, listener);
            case LEVELS:
                return levelsEventHandler.addListener(LevelsEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return levelsEventHandler.addListener(LevelsEventType.LEVELS_CHANGED, listener);
            case VISUAL_QUALITY:
                return levelsEventHandler.addListener(LevelsEventType.VISUAL_QUALITY, listener);
            case AUDIO_TRACKS:
                return audioTrackEventHandler.addListener(AudioTrackEventType.AUDIO_TRACKS, listener);
            case MUTE:
                return volumeEventHandler.addListener(VolumeEventType.MUTE, listener);
            case VOLUME:
                return volumeEventHandler.addListener(VolumeEventType.VOLUME, listener);
            case AUDIO_TRACK_CHANGED:
                return audioTrackEventHandler.addListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, listener);
            case AD_CLICK:
                return adEventHandler.addListener(AdEventType.AD_CLICK, listener);
            case AD_IMPRESSION:
                return adEventHandler.addListener(AdEventType.AD_IMPRESSION, listener);
            case AD_COMPANIONS:
                return adEventHandler.addListener(AdEventType.AD_COMPANIONS, listener);
            case AD_SKIPPED:
                return adEventHandler.addListener(AdEventType.AD_SKIPPED, listener);
            case AD_BREAK_START:
                return adEventHandler.addListener(AdEventType.AD_BREAK_START, listener);
            case AD_PLAY:
                return adEventHandler.addListener(AdEventType.AD_PLAY, listener);
            case AD_TIME:
                return adEventHandler.addListener(AdEventType.AD_TIME, listener);
            case BEFORE_COMPLETE:
                return adEventHandler.addListener(AdEventType.BEFORE_COMPLETE, listener);
            case AD_BREAK_END:
                return adEventHandler.addListener(AdEventType.AD_BREAK_END, listener);
            case AD_PAUSE:
                return adEventHandler.addListener(AdEventType.AD_PAUSE, listener);
            case AD_META:
                return adEventHandler.addListener(AdEventType.AD_META, listener);
            case AD_COMPLETE:
                return adEventHandler.addListener(AdEventType.AD_COMPLETE, listener);
            case AD_REQUEST:
                return adEventHandler.addListener(AdEventType.AD_REQUEST, listener);
            case AD_ERROR:
                return adEventHandler.addListener(AdEventType.AD_ERROR, listener);
            case AD_WARNING:
                return adEventHandler.addListener(AdEventType.AD_WARNING, listener);
            case AD_STARTED:
                return adEventHandler.addListener(AdEventType.AD_STARTED, listener);
            case AD_LOADED:
                return adEventHandler.addListener(AdEventType.AD_LOADED, listener);
            case AD_BREAK_IGNORED:
                return adEventHandler.addListener(AdEventType.AD_BREAK_IGNORED, listener);
            // BEFORE_PLAY and BEFORE_COMPLETE are served by the advertising dispatcher, not by the
            // playback one.
            case BEFORE_PLAY:
                return adEventHandler.addListener(AdEventType.BEFORE_PLAY, listener);
            case AD_LOADED_XML:
                return adEventHandler.addListener(AdEventType.AD_LOADED_XML, listener);
            case AD_SCHEDULE:
                return adEventHandler.addListener(AdEventType.AD_SCHEDULE, listener);
            case AD_VIEWABLE_IMPRESSION:
                return adEventHandler.addListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            default:
                return false;
        }
    }

    /**
     * Attempts every requested event even after one fails, because addListener is evaluated before
     * success in the conjunction and so is not short-circuited. For example, PLAY, an unmapped
     * type and PAUSE register PLAY and PAUSE but return false. With no events given, it returns
     * true.
     */
    @Override
    public final boolean addListeners(@NonNull final EventListener listener, @NonNull final EventType... events) {
        boolean success = true;

        for (EventType event : events) {
            success = addListener(event, listener) && success;
        }

        return success;
    }

    @Override
    public final void allowBackgroundAudio(final boolean allow) {
        // The flag lives on the player host. allowsBackgroundAudio reads it back from there, so
        // both methods share one source of truth.
        player.backgroundAudioAllowed = allow;
    }

    @Override
    public final void allowFullscreenPortrait(boolean allow) {
        // Three places learn the new value: the local field for the getter, the holder's flag, and
        // the current fullscreen handler when one is set.
        allowFullscreenPortrait = allow;
        fullscreenController.allowPortrait = allow;
        FullscreenHandler fullscreenHandler = fullscreenController.fullscreenHandler;
        // Without a handler set, only the two stored flags change.
        if (fullscreenHandler != null) {
            fullscreenHandler.onAllowFullscreenPortraitChanged(allow);
        }
    }

    @Override
    public final boolean allowsBackgroundAudio() {
        return player.backgroundAudioAllowed;
    }

    /**
     * Teardown in a fixed order. Marking the instance destroyed comes first, so a setup call that
     * arrives during or after teardown returns early.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        // The clearing of the activity is only posted here, so it runs on a later handler turn,
        // after this method has returned.
        deregisterActivityForPip();

        // Remove player state tracking listeners
        playerEventHub.observers.remove(playerStateListener);
        // Undoes the additions made in onResume, so neither state source keeps receiving hub
        // events after destroy.
        playerEventHub.observers.remove(viewableEventHandler);

        // Release the view models of the UI group controller
        PlayerUiController uiController = uiManager.uiController;
        // Each view model is released before the map is cleared, so nothing still reachable
        // through getViewModelForUiGroup is left unreleased. Afterwards that lookup returns null
        // for every group.
        for (BaseViewModel viewModel : uiController.viewModels.values()) {
            viewModel.release();
        }
        uiController.viewModels.clear();

        // Detach the analytics listener and release the binder
        PlaybackProvider provider = analyticsBinder.provider;
        // Only a provider that was bound gets its analytics listener reset to null.
        if (provider != null) {
            provider.getPlayer().setAnalyticsListener((AnalyticsListener) null);
        }
        // After these fields are nulled, setAnalyticsListener still stores a listener but returns
        // early because providerHost is null.
        analyticsBinder.providerHost.unregister(analyticsBinder);
        analyticsBinder.providerHost = null;
        analyticsBinder.provider = null;
        analyticsBinder.analyticsListener = null;
    }

    @Override
    public final void closeRelatedOverlay() {
        // The playlist view model is looked up only when present. The overlay is hidden only when
        // that model exists and the UI config displays the playlist, and the cast assumes the
        // stored model is a PlaylistOverlayViewModel.
        BaseViewModel playlistViewModel = uiViewModels.viewModels.containsKey(UiGroup.PLAYLIST)
                ? uiViewModels.viewModels.get(UiGroup.PLAYLIST) : null;
        UiConfig uiConfig = playerModel.config.getUiConfig();
        if (playlistViewModel != null && uiConfig.isPlaylistDisplayed()) {
            ((PlaylistOverlayViewModel) playlistViewModel).hideOverlay("api");
        }
    }

    @Override
    public final boolean deregisterActivityForPip() {
        // Returns true once the clear is queued, not when it completes, so the return value never
        // reflects whether the activity was detached.
        handler.post(this::clearPipActivity);
        return true;
    }

    @Override
    public final boolean enterPictureInPictureMode() {
        // Returns the controller's result unchanged, with no state kept here.
        return pipController.enterPictureInPicture();
    }

    @Override
    public final boolean exitPictureInPictureMode() {
        return pipController.exitPictureInPicture();
    }

    @Override
    public final double getAdPosition() {
        // All plain getters below read the state tracker's current field and keep no copy, so each
        // call reflects the latest state the tracker holds.
        return playerModel.adPosition;
    }

    @Override
    public final boolean getAllowFullscreenPortrait() {
        return allowFullscreenPortrait;
    }

    @Override
    public final List<AudioTrack> getAudioTracks() {
        return playerModel.audioTracks;
    }

    @Override
    public final int getBuffer() {
        return playerModel.bufferPercent;
    }

    @Override
    public final List<Caption> getCaptionsList() {
        return playerModel.captions;
    }

    @Override
    public final PlayerConfig getConfig() {
        return playerModel.config;
    }

    @Override
    public final boolean getControls() {
        return playerModel.controlsVisible;
    }

    @Override
    public final int getCurrentAudioTrack() {
        return playerModel.audioTrackIndex;
    }

    @Override
    public final int getCurrentCaptions() {
        return playerModel.captionIndex;
    }

    @Override
    public final int getCurrentQuality() {
        return playerModel.qualityIndex;
    }

    @Override
    public final double getDuration() {
        return playerModel.duration;
    }

    @Override
    @NonNull
    public final ExoPlayerSettings getExoPlayerSettings() {
        return exoPlayerSettings;
    }

    /**
     * Returns null only when no holder was supplied.
     */
    @Override
    public final List<ExternalMetadata> getExternalMetadata() {
        if (externalMetadataHolder == null) {
            return null;
        } else {
            // A new list is built from the metadata map's keys, so changing the returned list does
            // not change the map. The item order follows the map's key iteration.
            return new ArrayList<>(externalMetadataHolder.metadataMap.keySet());
        }
    }

    @Override
    public final FriendlyAdObstructions getFriendlyAdObstructions() {
        return friendlyAdObstructions;
    }

    @Override
    public final boolean getFullscreen() {
        return playerModel.fullscreen;
    }

    @Override
    public final boolean getMute() {
        return playerModel.muted;
    }

    @Override
    public final double getPlaybackRate() {
        return playerModel.playbackRate;
    }

    @Override
    public final List<PlaylistItem> getPlaylist() {
        return playerModel.playlist;
    }

    @Override
    public final int getPlaylistIndex() {
        return playerModel.playlistIndex;
    }

    @Override
    public final PlaylistItem getPlaylistItem(final int index) {
        // Returns null when no playlist is loaded. Otherwise the index goes straight to List.get
        // with no range check here.
        if (playerModel.playlist != null) {
            return playerModel.playlist.get(index);
        }

        return null;
    }

    @Override
    public final double getPosition() {
        return playerModel.position;
    }

    @Override
    public final List<QualityLevel> getQualityLevels() {
        return playerModel.qualityLevels;
    }

    @Override
    public final PlayerState getState() {
        return playerModel.state;
    }

    /**
     * The build code is appended after a fixed prefix and a plus sign.
     */
    @Override
    public final String getVersionCode() {
        return "4.18.4+" + BuildInfo.buildCode;
    }

    @Override
    public final IBaseViewModel getViewModelForUiGroup(UiGroup uiGroup) {
        // Returns null for a group that has no view model, such as any group after onDestroy has
        // cleared the map.
        if (uiViewModels.viewModels.containsKey(uiGroup)) {
            return uiViewModels.viewModels.get(uiGroup);
        }
        return null;
    }

    @Override
    public final VisualQualityEvent getVisualQuality() {
        return playerModel.visualQuality;
    }

    @Override
    public final int getVolume() {
        return playerModel.volume;
    }

    @Override
    public final boolean isCaptionsRendering() {
        return captionsRendering;
    }

    @Override
    public final boolean isControlBarVisible() {
        return playerModel.controlBarVisible;
    }

    @Override
    public final boolean isForceControlsVisibility() {
        return controlBarVisibilityController.forceVisibility;
    }

    @Override
    public final boolean isInPictureInPictureMode() {
        return pipController.isInPictureInPicture();
    }

    @Override
    public final void next() {
        // If there is another item in the playlist, select it
        if (playerModel.playlistIndex < playerModel.playlist.size() - 1) {
            // The index advances by one only when it is below the last index. For example, with 3
            // items, index 1 selects item 2, and index 2 does nothing, so the playlist never
            // wraps.
            playlistController.selectItem(playerModel.playlistIndex + 1);
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                                    Configuration newConfiguration) {
        // The new Configuration is ignored; only the mode flag is forwarded.
        pipController.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public final void openAdClickthrough() {
        adClickthroughHandler.open();
    }

    @Override
    public final void openRelatedOverlay() {
        // Mirrors closeRelatedOverlay: the overlay is shown only when a playlist view model exists
        // and the UI config displays the playlist, and "api" is passed for both of its string
        // arguments.
        BaseViewModel playlistViewModel = uiViewModels.viewModels.containsKey(UiGroup.PLAYLIST)
                ? uiViewModels.viewModels.get(UiGroup.PLAYLIST) : null;
        UiConfig uiConfig = playerModel.config.getUiConfig();
        if (playlistViewModel != null && uiConfig.isPlaylistDisplayed()) {
            ((PlaylistOverlayViewModel) playlistViewModel).showOverlay("api", "api");
        }
    }

    @Override
    public final void pause() {
        playbackController.pause();
    }

    @Override
    public final void pauseAd(final boolean pause) {
        // Chooses between two fixed scripts, so no caller text is ever placed in the script.
        if (pause) {
            webBridge.jsBridge.execute("playerInstance.pauseAd(true);", true, true);
        } else {
            webBridge.jsBridge.execute("playerInstance.pauseAd(false);", true, true);
        }
    }

    @Override
    public final void play() {
        playbackController.play();
    }

    @Override
    public final void playAd(String... urls) {
        // Each URL becomes a JSON string element, so quotes inside a URL are escaped instead of
        // ending the script literal. For example, the URLs a and b give
        // playerInstance.playAd(["a","b"]); and no URLs give an empty array.
        JSONArray array = new JSONArray();
        for (String url : urls) {
            array.put(url);
        }
        String script = String.format("playerInstance.playAd(%s);", array);
        // Unlike the other ad commands, this one is tagged with the ADS command group.
        webBridge.jsBridge.execute(script, true, true, CommandGroup.ADS);
    }

    @Override
    public final void playlistItem(final int index) {
        // Unlike next, no bounds check is made here; the index goes straight to the playlist
        // controller.
        playlistController.selectItem(index);
    }

    @Override
    public final boolean registerActivityForPip(@NonNull Activity activity, ActionBar actionBar) {
        // The activity and action bar are captured and attached on a later handler turn. The
        // immediate true means only that the attach was queued.
        handler.post(() -> setPipActivity(activity, actionBar));
        return true;
    }

    @Override
    public final void removeAllListeners(@NonNull EventListener listener) {
        // Tries every EventType against its own dispatcher and discards each result, so types the
        // listener was never added to do no harm.
        for (EventType type : EventType.values()) {
            removeListener(type, listener);
        }
    }

    @Override
    public final boolean removeListener(@NonNull final EventType type, @NonNull final EventListener listener) {
        // Mirrors addListener case by case, so each type is removed from the same dispatcher and
        // internal constant it was added to. Unmapped types return false.
        switch (type) {
            case RELATED_PLAY:
                return relatedEventHandler.removeListener(RelatedEventType.PLAY, listener);
            case RELATED_CLOSE:
                return relatedEventHandler.removeListener(RelatedEventType.CLOSE, listener);
            case RELATED_OPEN:
                return relatedEventHandler.removeListener(RelatedEventType.OPEN, listener);
            case CAPTION_TEXT:
                return captionEventHandler.removeListener(CaptionsEventType.CAPTION_TEXT, listener);
            case CAPTIONS_LIST:
                return captionEventHandler.removeListener(CaptionsEventType.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return captionEventHandler.removeListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                // Removed directly from the holder's collection. The same cast as in addListener
                // applies, so the listener must implement the in-playlist timed metadata
                // interface.
                return inPlaylistMetadataListeners.listeners.remove((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener);
            case META:
                return metadataEventHandler.removeListener(MetadataEventType.META, listener);
            case EVENT_MESSAGE_METADATA:
                return eventMessageMetadataListeners.listeners.remove((VideoPlayerEvents.OnEventMessageMetadataListener) listener);
            case METADATA_CUE_PARSED:
                return metadataEventHandler.removeListener(MetadataEventType.METADATA_CUE_PARSED, listener);
            case EXTERNAL_METADATA:
                return externalMetadataHolder.listeners.remove((VideoPlayerEvents.OnExternalMetadataListener) listener);
            case BUFFER_CHANGE:
                return bufferEventHandler.removeListener(BufferEventType.BUFFER_CHANGE, listener);
            case CONTROLS:
                return controlsEventHandler.removeListener(ControlsEventType.CONTROLS, listener);
            case CONTROLBAR_VISIBILITY:
                return controlsEventHandler.removeListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case PLAYLIST_COMPLETE:
                return playlistEventHandler.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case COMPLETE:
                return playbackEventHandler.removeListener(PlayerEventType.COMPLETE, listener);
            case DISPLAY_CLICK:
                return controlsEventHandler.removeListener(ControlsEventType.DISPLAY_CLICK, listener);
            case FIRST_FRAME:
                return playbackEventHandler.removeListener(PlayerEventType.FIRST_FRAME, listener);
            case PIP_OPEN:
                return pipEventHandler.removeListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return pipEventHandler.removeListener(PipEventType.CLOSE, listener);
            case READY:
                return readyEventHandler.removeListener(SetupEventType.READY, listener);
            case SETUP_ERROR:
                return readyEventHandler.removeListener(SetupEventType.SETUP_ERROR, listener);
            case PLAYLIST:
                return playlistEventHandler.removeListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_ITEM:
                return playlistEventHandler.removeListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case SEEK:
                return seekEventHandler.removeListener(TimeEventType.SEEK, listener);
            case SEEKED:
                return seekEventHandler.removeListener(TimeEventType.SEEKED, listener);
            case PLAY:
                return playbackEventHandler.removeListener(PlayerEventType.PLAY, listener);
            case PAUSE:
                return playbackEventHandler.removeListener(PlayerEventType.PAUSE, listener);
            case BUFFER:
                return playbackEventHandler.removeListener(PlayerEventType.BUFFER, listener);
            case PLAYBACK_RATE_CHANGED:
                return playbackEventHandler.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, listener);
            case VIEWABLE:
                return viewableEventHandler.removeListener(ViewableEventType.VIEWABLE, listener);
            case IDLE:
                return playbackEventHandler.removeListener(PlayerEventType.IDLE, listener);
            case WARNING:
                return playbackEventHandler.removeListener(PlayerEventType.WARNING, listener);
            case ERROR:
                return playbackEventHandler.removeListener(PlayerEventType.ERROR, listener);
            case TIME:
                return seekEventHandler.removeListener(TimeEventType.TIME, listener);
            case FULLSCREEN:
                return fullscreenEventHandler.removeListener(FullscreenEventType.FULLSCREEN, listener);
            case CAST:
                return castEventHandler.removeListener(CastEventType.CAST, listener);
            case LEVELS:
                return levelsEventHandler.removeListener(LevelsEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return levelsEventHandler.removeListener(LevelsEventType.LEVELS_CHANGED, listener);
            case VISUAL_QUALITY:
                return levelsEventHandler.removeListener(LevelsEventType.VISUAL_QUALITY, listener);
            case AUDIO_TRACKS:
                return audioTrackEventHandler.removeListener(AudioTrackEventType.AUDIO_TRACKS, listener);
            case MUTE:
                return volumeEventHandler.removeListener(VolumeEventType.MUTE, listener);
            case VOLUME:
                return volumeEventHandler.removeListener(VolumeEventType.VOLUME, listener);
            case AUDIO_TRACK_CHANGED:
                return audioTrackEventHandler.removeListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, listener);
            case AD_CLICK:
                return adEventHandler.removeListener(AdEventType.AD_CLICK, listener);
            case AD_IMPRESSION:
                return adEventHandler.removeListener(AdEventType.AD_IMPRESSION, listener);
            case AD_COMPANIONS:
                return adEventHandler.removeListener(AdEventType.AD_COMPANIONS, listener);
            case AD_SKIPPED:
                return adEventHandler.removeListener(AdEventType.AD_SKIPPED, listener);
            case AD_BREAK_START:
                return adEventHandler.removeListener(AdEventType.AD_BREAK_START, listener);
            case AD_PLAY:
                return adEventHandler.removeListener(AdEventType.AD_PLAY, listener);
            case AD_TIME:
                return adEventHandler.removeListener(AdEventType.AD_TIME, listener);
            case BEFORE_COMPLETE:
                return adEventHandler.removeListener(AdEventType.BEFORE_COMPLETE, listener);
            case AD_BREAK_END:
                return adEventHandler.removeListener(AdEventType.AD_BREAK_END, listener);
            case AD_PAUSE:
                return adEventHandler.removeListener(AdEventType.AD_PAUSE, listener);
            case AD_META:
                return adEventHandler.removeListener(AdEventType.AD_META, listener);
            case AD_COMPLETE:
                return adEventHandler.removeListener(AdEventType.AD_COMPLETE, listener);
            case AD_REQUEST:
                return adEventHandler.removeListener(AdEventType.AD_REQUEST, listener);
            case AD_ERROR:
                return adEventHandler.removeListener(AdEventType.AD_ERROR, listener);
            case AD_WARNING:
                return adEventHandler.removeListener(AdEventType.AD_WARNING, listener);
            case AD_STARTED:
                return adEventHandler.removeListener(AdEventType.AD_STARTED, listener);
            case AD_LOADED:
                return adEventHandler.removeListener(AdEventType.AD_LOADED, listener);
            case AD_BREAK_IGNORED:
                return adEventHandler.removeListener(AdEventType.AD_BREAK_IGNORED, listener);
            case BEFORE_PLAY:
                return adEventHandler.removeListener(AdEventType.BEFORE_PLAY, listener);
            case AD_LOADED_XML:
                return adEventHandler.removeListener(AdEventType.AD_LOADED_XML, listener);
            case AD_SCHEDULE:
                return adEventHandler.removeListener(AdEventType.AD_SCHEDULE, listener);
            case AD_VIEWABLE_IMPRESSION:
                return adEventHandler.removeListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            default:
                return false;
        }
    }

    /**
     * Attempts every removal, since removeListener is evaluated before success. A single false
     * makes the result false, and an empty list returns true.
     */
    @Override
    public final boolean removeListeners(@NonNull EventListener listener, @NonNull EventType... events) {
        boolean success = true;

        for (EventType event : events) {
            success = removeListener(event, listener) && success;
        }

        return success;
    }

    @Override
    public final void removePlaylistItemCallbackListener() {
        // The stored listener is cleared before the registrar unregisters. This is the same
        // sequence setPlaylistItemCallbackListener follows when it is given null.
        playlistCallbackHolder.callbackListener = null;
        playlistCallbackHolder.callbackRegistrar.unregister();
    }

    @Override
    public final void seek(final double position) {
        // Seeks requested while an ad is playing are dropped silently, not queued.
        if (!playerModel.adPlaying) {
            playbackController.seek(position);
        }
    }

    @Override
    public final void setAnalyticsListener(AnalyticsListener listener) {
        // The listener is stored even when no provider host is bound yet, and the method returns
        // right after storing it in that case.
        analyticsBinder.analyticsListener = listener;
        if (analyticsBinder.providerHost == null) {
            return;
        }
        PlaybackProvider provider = analyticsBinder.providerHost.getProvider();
        PlaybackProvider previousProvider = analyticsBinder.provider;
        // Detaches from the previously bound provider first, so the listener is never attached to
        // two players. When the host returns the same provider, it is detached and then
        // reattached.
        if (previousProvider != null) {
            previousProvider.getPlayer().setAnalyticsListener((AnalyticsListener) null);
        }
        // The binding is recorded even when the host has no provider, in which case provider
        // becomes null and nothing is attached.
        analyticsBinder.provider = provider;
        if (provider != null) {
            provider.getPlayer().setAnalyticsListener(analyticsBinder.analyticsListener);
        }
    }

    @Override
    public final void setCaptionsRendering(boolean visible) {
        // Looks up the subtitle container inside the player view. If it is missing, both the view
        // and captionsRendering stay as they were.
        FrameLayout container = playerView.findViewById(R.id.container_subtitles);
        if (container != null) {
            // Hiding uses INVISIBLE rather than GONE, so the container keeps its place in the
            // layout.
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // The flag is read back from the view after the change instead of copied from the
            // argument, so it reports what the container actually shows.
            captionsRendering = (container.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public final void setControls(boolean visible) {
        // The controls state is updated first. onControlsEnabled runs only when enabling, and the
        // tracker is told last; getControls later reads the tracker's controlsVisible field.
        uiViewModels.controlsState.setEnabled(visible);
        if (visible) {
            uiViewModels.onControlsEnabled();
        }
        playerModel.setControlsVisible(visible);
    }

    @Override
    public final void setCurrentAudioTrack(int index) {
        audioTrackController.setCurrentAudioTrack(index);
    }

    @Override
    public final void setCurrentCaptions(int caption) {
        // The track is always applied to the local current player, whether or not casting is
        // active.
        captionsController.playerHolder.getCurrent().setSubtitlesTrack(caption);
        // The cast branch runs only when a cast bridge exists. A missing session manager is
        // treated like having no session.
        CastSessionBridge castBridge = captionsController.castBridge;
        if (castBridge != null) {
            CastSessionHolder sessionHolder = castBridge.sessionHolder;
            CastSession session;
            if (sessionHolder.castContext.getSessionManager() == null) {
                session = null;
            } else {
                session = sessionHolder.castContext.getSessionManager().getCurrentCastSession();
            }
            // Forward the selection to the cast device while a session is connected
            if (session != null && !session.isDisconnected()) {
                // Forwarding happens only for a session that exists and is not disconnected, so
                // the cast device and the local player are given the same track index.
                captionsController.castBridge.castMessenger.setCaptionsTrack(caption);
            }
        }
    }

    @Override
    public final void setCurrentCaptions(String language) {
        // The language is parsed as a BCP 47 tag, so "en-US" becomes English with region US.
        // Unlike the index overload, nothing is sent to a cast device.
        Locale locale = Locale.forLanguageTag(language);
        captionsController.playerHolder.getCurrent().setSubtitlesLocale(locale);
    }

    @Override
    public final void setCurrentCaptions(Locale locale) {
        // Applies the locale to the local current player only, with no cast forwarding.
        captionsController.playerHolder.getCurrent().setSubtitlesLocale(locale);
    }

    @Override
    public final void setCurrentQuality(int index) {
        // The index is formatted into a call that is then prefixed with the player instance, so 2
        // yields playerInstance.setCurrentQuality(2); on the quality selector's bridge.
        Object[] args = {String.format("setCurrentQuality(%s);", Integer.valueOf(index))};
        qualitySelector.jsBridge.execute(String.format("playerInstance.%s", args), true, true);
    }

    @Override
    public final void setExternalLinkHandler(ExternalLinkHandler handler) {
        // Replaces the delegate's handler; passing null stores null.
        this.player.externalLinkDelegate.handler = handler;
    }

    @Override
    public final void setExternalMetadata(List<ExternalMetadata> metadata) {
        // Delegates to the holder, whose metadata map backs getExternalMetadata.
        externalMetadataHolder.setMetadata(metadata);
    }

    @Override
    public final void setForceControlsVisibility(boolean forceControlsVisibility) {
        // The flag is stored for isForceControlsVisibility before the controller applies it.
        controlBarVisibilityController.forceVisibility = forceControlsVisibility;
        controlBarVisibilityController.applyForceVisibility(forceControlsVisibility);
    }

    @Override
    public final void setFullscreen(boolean fullscreen, boolean allowRotation) {
        FullscreenHandler fullscreenHandler = fullscreenController.fullscreenHandler;
        if (fullscreenHandler != null) {
            // The rotation preference reaches the handler before the fullscreen change, so the
            // handler already has it when the player switches mode. Without a handler, only the
            // player is updated.
            fullscreenHandler.onAllowRotationChanged(allowRotation);
        }
        player.setFullscreen(fullscreen);
    }

    @Override
    public final void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        // The new handler is stored and immediately given the holder's current layout-flag
        // setting, so it starts consistent with what is already configured.
        fullscreenController.fullscreenHandler = fullscreenHandler;
        fullscreenHandler.setUseFullscreenLayoutFlags(fullscreenController.useFullscreenLayoutFlags);
    }

    @Override
    public final void setMute() {
        // Toggles by reading the tracker's muted flag. For example, when muted is true the
        // controller is asked to unmute.
        volumeController.setMute(!getMute());
    }

    @Override
    public final void setPipAspectRatio(Rational ratio) {
        pipController.setAspectRatio(ratio);
    }

    @Override
    public final void setPipOnBackground(boolean pipOnBackground) {
        pipController.setPipOnBackground(pipOnBackground);
    }

    @Override
    public final void setPipSourceRectHint(Rect rect) {
        pipController.setSourceRectHint(rect);
    }

    @Override
    public final void setPlaybackRate(final double playbackRate) {
        // The double rate is narrowed to float for the controller, so precision beyond float is
        // lost.
        playbackController.setRate((float) playbackRate);
    }

    @Override
    public final void setPlaylistItemCallbackListener(VideoPlayerEvents.PlaylistItemCallbackListener listener) {
        // Null works as an unregister request, clearing the listener and unregistering exactly as
        // removePlaylistItemCallbackListener does.
        if (listener == null) {
            playlistCallbackHolder.callbackListener = null;
            playlistCallbackHolder.callbackRegistrar.unregister();
            return;
        }
        // The listener is stored before registering, so a callback triggered by registration finds
        // it already set.
        playlistCallbackHolder.callbackListener = listener;
        playlistCallbackHolder.callbackRegistrar.register();
    }

    @Override
    public final void setVolume(final int percent) {
        // The percent is cast to float before formatting, so 50 becomes
        // playerInstance.setVolume(50.0); on the volume controller's bridge.
        volumeController.jsBridge.execute(String.format("playerInstance.setVolume(%s);", (float) percent), true, true);
    }

    @Override
    public final void setup(@NonNull final PlayerConfig config) {
        // After onDestroy, setup is ignored and no config reaches the model, UI or player.
        if (destroyed) {
            return;
        }

        // Validate the ID string and drop it when it is invalid.
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        // Null or empty IDs skip validation and pass through unchanged. A non-empty ID must be
        // exactly 8 ASCII letters or digits: "abc12345" is kept, while "abc-1234" or the
        // 7-character "abc1234" is replaced with null and the message is sent to the error
        // reporter.
        String id = config.getPlayerId();
        if (!TextUtils.isEmpty(id)) {
            if (id != null && id.matches("^[a-zA-Z0-9]*$") && id.length() == 8) {
                builder.playerId(id);
            } else {
                String errorMsg = id + " is an invalid ID string. JW Platform requires IDs to be 8-character alphanumerics only.";
                builder.playerId(null);
                logger.report(errorMsg);
            }
        }
        // The builder was seeded from the caller's config, so only the player ID can differ in the
        // result.
        PlayerConfig modifiedConfig = builder.build();

        // Create a fresh copy of the PlayerConfig for the core Player.
        PlayerConfig configCopy = new PlayerConfig.Builder(modifiedConfig).build();

        // Store the copied PlayerConfig with the state model.
        playerModel.config = configCopy;

        // Pass the config to the UI and set up the displayed UiGroups.
        uiManager.uiController.applyConfig(configCopy);
        // The displayed groups come from the same copy the UI controller just received, and they
        // are stored before updateUiGroups is called.
        uiManager.groupVisibility.displayedGroups = configCopy.getUiConfig().getDisplayedUiGroups();
        // The model and the UI are prepared before the player core is set up. All three hold the
        // same configCopy instance.
        uiManager.updateUiGroups();

        // Set up the player core with the fresh config.
        player.setupPlayer(configCopy);
    }

    @Override
    public final void skipAd() {
        // Unlike skipAdBreak, this sends the script whatever ad client is configured.
        webBridge.jsBridge.execute("playerInstance.skipAd();", true, true);
    }

    @Override
    public final void skipAdBreak() {
        // A missing advertising config and a config without an ad client are handled alike: the
        // method returns without doing anything.
        AdClient adClient = playerModel.config.getAdvertisingConfig() != null ? playerModel.config.getAdvertisingConfig().getAdClient() : null;
        if (adClient == null) {
            return;
        }

        // The script depends on the client. VAST skips the break through the player instance, IMA
        // discards it through the native plugin object, and IMA_DAI only logs a warning and sends
        // nothing.
        switch (adClient) {
            case VAST:
                webBridge.jsBridge.execute("playerInstance.skipAdBreak();", true, true);
                break;
            case IMA:
                webBridge.jsBridge.execute("ImaNativePlugin.discardAdBreak();", true, true);
                break;
            case IMA_DAI:
                Log.w("skipAdBreak", "IMA DAI ad client is not supported");
                break;
            default:
                break;
        }
    }

    @Override
    public final void stop() {
        // For IMA_DAI, stopping is done by running setup again with the current config and the
        // current playlist index, instead of calling the playback controller.
        if (playerModel.adClient == AdClient.IMA_DAI) {
            setup(new PlayerConfig.Builder(getConfig()).playlistIndex(playerModel.playlistIndex).build());
        } else {
            // The stop is followed by UI changes. Each view model is optional and is skipped when
            // its group is absent.
            playbackController.stop();
            // UI Adjustments for stop
            BaseViewModel overlayViewModel = (OverlayViewModelImpl) uiViewModels.viewModels.get(UiGroup.OVERLAY);
            // The overlay layer is made visible after the stop.
            if (overlayViewModel != null) {
                overlayViewModel.setUiLayerVisibility(Boolean.TRUE);
            }
            ControlbarViewModelImpl controlbarViewModel = (ControlbarViewModelImpl) uiViewModels.viewModels.get(UiGroup.CONTROLBAR);
            // The control bar is hidden and its adBreakActive flag is set to true.
            if (controlbarViewModel != null) {
                controlbarViewModel.adBreakActive = true;
                controlbarViewModel.setUiLayerVisibility(Boolean.FALSE);
            }
            ControlsViewModel controlsViewModel = (ControlsViewModel) uiViewModels.viewModels.get(UiGroup.CENTER_CONTROLS);
            // The center controls return to their initial state.
            if (controlsViewModel != null) {
                controlsViewModel.showInitialState();
            }
        }
    }

    // PUBLIC LIFECYCLE EVENT HANDLERS //

    @Override
    public final void onResume() {
        // These are the observers that onDestroy removes. They are added on each resume, so hub
        // events reach the state sources only after a resume.
        playerEventHub.observers.add(playerStateListener);
        playerEventHub.observers.add(viewableEventHandler);

        // Every telemetry listener in the set is resumed, which in practice means the default
        // listener.
        for (TelemetryListener listener : listeners) {
            listener.resume();
        }
    }

    @Override
    public final void onPause() {
        // Telemetry is paused only outside picture-in-picture, so it keeps running while the
        // player is shown in a picture-in-picture window during an activity pause.
        if (!pipController.isInPictureInPicture()) {
            for (TelemetryListener listener : listeners) {
                listener.pause();
            }
        }
    }

    @Override
    public final void setMute(boolean muted) {
        // Sets an explicit state, unlike the no-argument setMute, which toggles.
        volumeController.setMute(muted);
    }

    @Override
    public final PlaylistItem getPlaylistItem() {
        // Returns the tracker's current item, with no index involved.
        return playerModel.playlistItem;
    }

    private void setPipActivity(Activity activity, ActionBar actionBar) {
        // Runs on the handler because registerActivityForPip posts it. The action bar may be null
        // here.
        pipController.attach(activity, actionBar);
    }

    private void clearPipActivity() {
        // Attaching null for both arguments is how the activity binding is removed. It is reached
        // through deregisterActivityForPip and, from there, onDestroy.
        pipController.attach(null, null);
    }
}
