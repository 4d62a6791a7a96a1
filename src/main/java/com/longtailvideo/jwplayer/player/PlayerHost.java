/*
 * Hosts a WebView-based player and drives it from native code. The constructor subscribes this
 * object to lifecycle, cast, ready and buffering callbacks. When the config has a playlist, it
 * also runs setup straight away. setupPlayer rebuilds the config, serializes it into a
 * playerInstance.setup script and hands it to runScript, which parks it on the bridge until a
 * license exists. onReady marks the bridge ready, flushes queued scripts and reports orientation
 * and connection type. Pause, stop, cast and resume callbacks share the paused, lastState,
 * castInProgress and pauseReason fields to decide when to pause the WebView and notify the overlay
 * controller.
 */
package com.longtailvideo.jwplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.jwplayer.api.ApiClient;
import com.jwplayer.api.config.ads.AdsConfigProvider;
import com.jwplayer.events.internal.setup.PlayerSetupEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.LifecycleEventType;
import com.jwplayer.lifecycle.OnDestroyHandler;
import com.jwplayer.lifecycle.OnPauseHandler;
import com.jwplayer.lifecycle.OnResumeHandler;
import com.jwplayer.lifecycle.OnStopHandler;
import com.jwplayer.playback.OverlayController;
import com.jwplayer.provider.ProviderSource;
import com.jwplayer.playlist.PlaylistIndexProvider;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.BufferReason;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.ima.ImaConfigTransformer;
import com.longtailvideo.jwplayer.ima.ImaLifecycleObserver;
import com.longtailvideo.jwplayer.licensing.features.Feature;
import com.longtailvideo.jwplayer.licensing.features.FeatureChecker;
import com.longtailvideo.jwplayer.pip.PipHelper;
import com.longtailvideo.jwplayer.bridge.BridgeListeners;
import com.longtailvideo.jwplayer.bridge.CueBridge;
import com.longtailvideo.jwplayer.player.bridge.errors.ErrorReporter;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.player.bridge.events.ViewEventSource;
import com.longtailvideo.jwplayer.player.bridge.types.CastEventType;
import com.longtailvideo.jwplayer.player.bridge.types.FullscreenEventType;
import com.longtailvideo.jwplayer.player.bridge.types.PlayerEventType;
import com.longtailvideo.jwplayer.player.bridge.types.SetupEventType;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;
import com.longtailvideo.jwplayer.player.session.MediaSessionController;
import com.longtailvideo.jwplayer.related.RelatedController;
import com.longtailvideo.jwplayer.scripts.ScriptLoader;
import com.longtailvideo.jwplayer.telemetry.DeviceInfo;
import com.longtailvideo.jwplayer.telemetry.JsEventSender;
import com.longtailvideo.jwplayer.telemetry.OrientationObserver;
import com.longtailvideo.jwplayer.telemetry.TelemetryTracker;
import com.longtailvideo.jwplayer.utils.ClassUtils;
import com.longtailvideo.jwplayer.utils.OptionalModule;
import com.longtailvideo.jwplayer.utils.OrientationUtils;
import com.longtailvideo.jwplayer.utils.PlayerConfigSerializer;
import com.longtailvideo.jwplayer.utils.ViewportObserver;
import com.longtailvideo.jwplayer.utils.ads.AdsRegistry;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PlayerHost implements OnDestroyHandler, OnPauseHandler, OnResumeHandler, OnStopHandler,
        CastingEvents.OnCastListener, VideoPlayerEvents.OnReadyListener, BridgeListeners.BufferingStateListener, PlayerControl {
    private final Context context;
    private final LifecycleEventDispatcher lifecycleDispatcher;
    private final Handler mainHandler;
    private final WebView webView;
    private final JWPlayerView playerView;
    private final ErrorReporter eventRouter;
    private final PlayerEventSource uiEvents;
    private final PlaylistEventSource eventSink;
    private final TimeEventSource stateEvents;
    private final ViewEventSource playerEvents;
    private final SetupEventSource setupEvents;
    private final FullscreenEventSource primaryFullscreenEvents;
    private final FullscreenEventSource secondaryFullscreenEvents;
    public final PlayerStateTracker configHolder;
    public final FullscreenController fullscreenController;
    private ApiClient apiClient;
    private final DeviceInfo moduleRegistry;
    public MediaSessionController mediaSession;
    private final JsEventSender networkReporter;
    private TelemetryTracker castController;
    private final ScriptLoader scriptLoader;
    private final AdsRegistry adsRegistry;
    public final WebScriptBridge jsBridge;
    public final PlaybackController markerController;
    private final ResourceLoader resourceLoader;
    private final RelatedLoader relatedLoader;
    private final AdsConfigProvider adsConfigProvider;
    public CueBridge listenerHub;
    private ControlsContainerView controlsView;
    private RelatedController relatedManager;
    /**
     * When true, applyPendingProvider copies the active provider's id into the playback controller
     * and clears the flag; setupPlayer resets it to false.
     */
    private boolean providerPending;
    private OrientationObserver telemetry;
    public PlaylistIndexProvider playlistProvider;
    public final ProviderSource playbackProvider;
    private final ExoPlayerProvider playbackEngine;
    /**
     * While true, both handleBackgroundPlayback and onResume skip the overlay controller; onCast
     * clears it when a cast session ends during a pause.
     */
    public boolean castInProgress;
    private final OverlayController nextAdController;
    private final ViewportObserver viewportObserver;
    private final ImaLifecycleObserver lifecycleAdapter;
    public PipHelper pipState;
    /**
     * True between a pause or stop callback and the next onResume; onCast acts only while this is
     * set.
     */
    private boolean paused = false;
    /**
     * Player state captured at pause time outside picture-in-picture; onResume reads it and then
     * resets it to IDLE.
     */
    private PlayerState lastState = PlayerState.IDLE;
    /**
     * Recorded by pause(); CLICK_THROUGH stops handleBackgroundPlayback from notifying the overlay
     * controller; cleared in onResume.
     */
    public PauseReason pauseReason = null;
    private boolean setupInProgress = false;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public PlayerHost(Context context, LifecycleEventDispatcher lifecycleDispatcher, Handler mainHandler, WebView webView,
                      JWPlayerView playerView, PlayerConfig config,
                      ErrorReporter eventRouter, PlayerEventSource uiEvents, PlaylistEventSource eventSink, TimeEventSource stateEvents, ViewEventSource playerEvents,
                      SetupEventSource setupEvents, CastEventDispatcher castEvents, FullscreenEventSource primaryFullscreenEvents, FullscreenEventSource secondaryFullscreenEvents, PlayerStateTracker configHolder, FullscreenController fullscreenController,
                      ApiClient apiClient, DeviceInfo moduleRegistry, MediaSessionController mediaSession, JsEventSender networkReporter, TelemetryTracker castController, ScriptLoader scriptLoader, AdsRegistry adsRegistry, WebScriptBridge jsBridge, JsPlaybackController markerController, ResourceLoader resourceLoader, RelatedLoader relatedLoader, AdsConfigProvider adsConfigProvider,
                      CueBridge listenerHub, ControlsContainerView controlsView,
                      RelatedController relatedManager,
                      PlaylistIndexProvider playlistProvider, ProviderSource playbackProvider,
                      ExoPlayerProvider playbackEngine, OverlayController nextAdController,
                      ViewportObserver viewportObserver) {
        this.context = context;
        this.lifecycleDispatcher = lifecycleDispatcher;
        this.mainHandler = mainHandler;
        this.webView = webView;
        this.playerView = playerView;
        this.eventRouter = eventRouter;
        this.uiEvents = uiEvents;
        this.eventSink = eventSink;
        this.stateEvents = stateEvents;
        this.playerEvents = playerEvents;
        this.setupEvents = setupEvents;
        this.primaryFullscreenEvents = primaryFullscreenEvents;
        this.secondaryFullscreenEvents = secondaryFullscreenEvents;
        this.configHolder = configHolder;
        this.fullscreenController = fullscreenController;
        this.apiClient = apiClient;
        this.moduleRegistry = moduleRegistry;
        this.mediaSession = mediaSession;
        this.networkReporter = networkReporter;
        this.castController = castController;
        this.scriptLoader = scriptLoader;
        this.adsRegistry = adsRegistry;
        this.jsBridge = jsBridge;
        this.markerController = markerController;
        this.resourceLoader = resourceLoader;
        this.relatedLoader = relatedLoader;
        this.adsConfigProvider = adsConfigProvider;
        this.listenerHub = listenerHub;
        this.controlsView = controlsView;
        this.relatedManager = relatedManager;
        this.playlistProvider = playlistProvider;
        this.playbackProvider = playbackProvider;
        this.playbackEngine = playbackEngine;
        this.nextAdController = nextAdController;
        this.viewportObserver = viewportObserver;

        //Add to LifecycleDispatcher
        lifecycleDispatcher.addObserver(LifecycleEventType.ON_PAUSE, this);
        lifecycleDispatcher.addObserver(LifecycleEventType.ON_RESUME, this);
        lifecycleDispatcher.addObserver(LifecycleEventType.ON_STOP, this);
        lifecycleDispatcher.addObserver(LifecycleEventType.ON_DESTROY, this);

        //Add listener for the Cast media state
        castEvents.addListener(CastEventType.CAST, this);
        // READY routes to onReady, which flushes the scripts queued while the bridge was not
        // ready; onDestroy removes the buffering registration.
        setupEvents.addListener(SetupEventType.READY, this);
        listenerHub.bufferingListeners.add(this);

        this.lifecycleAdapter = new ImaLifecycleObserver(lifecycleDispatcher, eventSink);
        // With no playlist, setup is skipped here and setupPlayer must be called later before any
        // scripts run.
        if (config.getPlaylist() != null) {
            setupPlayer(config);
        }
    }

    /**
     * Marks the host paused, snapshots the player state unless in picture-in-picture, pauses the
     * WebView on the main thread, clears the stored mute key and then applies background-playback
     * handling.
     */
    private void handleAppPause() {
        paused = true;
        PipHelper pip = pipState;
        // The picture-in-picture test first needs API 26 (O), where isInPictureInPictureMode
        // exists; on older devices, or with no activity, the state is always captured.
        if (pip.activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !pip.isPipEnabled() || !pip.activity.isInPictureInPictureMode()) {
            lastState = configHolder.state;
        }
        // Pause the WebView unless the player is in picture-in-picture
        if (webView != null && pipState != null && (pipState.activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !pipState.isPipEnabled() || !pipState.activity.isInPictureInPictureMode())) {
            mainHandler.post(this::pauseWebView);
        }
        // Runs on every pause, including in picture-in-picture, so the mute key is gone from
        // localStorage by the next page use.
        webView.evaluateJavascript("localStorage.removeItem('jwplayer.mute');", null);
        handleBackgroundPlayback();
    }

    /**
     * Tells the overlay controller the host paused, unless a cast is active, the activity is in
     * picture-in-picture, or the pause came from an ad click-through.
     */
    private void handleBackgroundPlayback() {
        // Skipped while casting, in picture-in-picture, or after an ad click-through
        if (!castInProgress && pipState != null && (pipState.activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !pipState.isPipEnabled() || !pipState.activity.isInPictureInPictureMode())) {
            if (pauseReason != PauseReason.CLICK_THROUGH) {
                nextAdController.onHostPaused();
            }
        }
    }

    private void resumeWebView() {
        webView.onResume();
    }

    private void pauseWebView() {
        webView.onPause();
    }

    private void destroyWebView() {
        webView.destroy();
    }

    @Override
    public final void onDestroy() {
        // Destruction is posted to the main handler like the other WebView calls; removing this
        // object from the buffering listeners stops the hub calling into it afterwards.
        if (webView != null) {
            listenerHub.bufferingListeners.remove(this);
            mainHandler.post(this::destroyWebView);
        }
    }

    @Override
    public final void onStop() {
        handleAppPause();
    }

    @Override
    public final PlaybackController getPlaybackController() {
        return markerController;
    }

    @Override
    public final void applyPendingProvider() {
        // A no-op unless a provider change is pending, so repeated calls set the id at most once
        // per pending change.
        if (providerPending) {
            markerController.setProviderId(playbackProvider.getActiveProvider().getProviderId());
            providerPending = false;
        }
    }

    @Override
    public final PlayerConfig getConfig() {
        return configHolder.config;
    }

    @Override
    public final void onBuffering() {
        // Always reports IDLE as the old state and LOADING as the reason, whatever the player was
        // doing.
        uiEvents.dispatch(PlayerEventType.BUFFER, new BufferEvent(playerView.getPlayer(), PlayerState.IDLE, BufferReason.LOADING));
    }

    @Override
    public final void onCast(CastEvent event) {
        // Acts only when a cast ends while the host is paused: castInProgress is cleared and the
        // pause handling runs again, so the overlay notification skipped during the cast now
        // happens.
        if (paused) {
            if (!event.isActive()) {
                castInProgress = false;
                handleAppPause();
            }
        }
    }

    @Override
    public final void onReady(ReadyEvent event) {
        // The flag must be set before the flush: execute then takes its non-queuing branch, so the
        // loop does not add to the list it is iterating.
        jsBridge.ready = true;
        controlsView.setVisibility(View.VISIBLE);

        // Run the scripts that were queued before the player was ready
        ListenerGroup pending = jsBridge.pendingQueue;
        for (ListenerRegistration registration : (List<ListenerRegistration>) pending.registrations) {
            pending.bridge.execute(registration.script, registration.momentary, true, registration.features);
        }
        // Cleared after the loop so each queued script runs exactly once; the parked setup script
        // in pendingSetup is left untouched.
        pending.registrations.clear();

        if (context instanceof Activity) {
            networkReporter.sendOrientation(OrientationUtils.toReportValue(OrientationUtils.getOrientation((Activity)context)));
        }
        // Created on the first ready event only; later ready events after a re-setup reuse the
        // same observer.
        if (telemetry == null) {
            telemetry = new OrientationObserver(context, lifecycleDispatcher, networkReporter);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        int networkType;
        // Two-step mapping traced through the switch: no active network gives 0, which falls to
        // the default and sends 1; Wi-Fi gives 3 and sends 2; the three mobile types give 2 and
        // send 3; any other type gives 1 and sends 0.
        if (activeNetworkInfo == null) {
            networkType = 0;
        } else {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = 3;
            } else if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN
                    || type == ConnectivityManager.TYPE_MOBILE_HIPRI) {
                networkType = 2;
            } else {
                networkType = 1;
            }
        }

        switch(networkType) {
            case 1:
                networkReporter.sendConnectionType(0);
                break;
            case 2:
                networkReporter.sendConnectionType(3);
                break;
            case 3:
                networkReporter.sendConnectionType(2);
                break;
            default:
                networkReporter.sendConnectionType(1);
        }

        // This tracker may be absent; when present, every ready event records "se".
        if (castController != null) {
            castController.reporter.track("se");
        }
    }

    /**
     * Builds a fresh config from the given one, resets bridge and player state, detects optional
     * modules and emits the setup script. The script either runs at once or is parked until a
     * license is set.
     */
    public final void setupPlayer(PlayerConfig config) {
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        // Keeps the current playlist position across re-setup when the index provider has one;
        // otherwise the config's own index is used.
        if (playlistProvider != null && playlistProvider.hasIndex()) {
            builder.playlistIndex(playlistProvider.indexSource.getIndex());
        }
        config = builder.build();

        // Required features come from the config before the IMA transform below, so the transform
        // cannot change which features are checked.
        Feature[] permissions = FeatureChecker.getRequiredFeatures(config);

        // Lifecycle state
        jsBridge.ready = false;
        setupInProgress = false;
        providerPending = false;

        // Config
        configHolder.config = config;
        ((ExoPlayerProvider)playbackProvider.getActiveProvider()).stop();
        configHolder.resetState();

        // Relateds
        relatedManager.feed = null;
        if (config.getRelatedConfig() != null) {
            relatedManager.configure(config.getRelatedConfig());
        }

        // Module detection is cached in the enum's available flag: once a probe succeeds it is
        // never repeated, while a failed probe is retried on each setup.
        OptionalModule ima = OptionalModule.IMA;
        if (!ima.available) {
            ima.available = ClassUtils.isAvailable(ima.probe);
        }

        boolean imaLoaded = ima.available;

        OptionalModule chromecast = OptionalModule.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = ClassUtils.isAvailable(chromecast.probe);
        }

        boolean chromecastLoaded = chromecast.available;
        // The IMA transform is applied only when the module was found; the transformed config is
        // what gets serialized and sent with the setup event.
        if (imaLoaded) {
            config = ImaConfigTransformer.transform(config);
        }

        String configJson = PlayerConfigSerializer.toSetupJson(config, moduleRegistry, scriptLoader, adsRegistry, adsConfigProvider, imaLoaded, chromecastLoaded);

        // The setup call and the callback registration go out as one script, so the registration
        // always follows setup in the same evaluation.
        String script = "playerInstance.setup(" + configJson + ");";
        // Register the VPAID ad skip workaround callback after setup
        script += "vpaidAdSkipWorkaround.registerCallback();";

        // The SETUP event is dispatched before the script is run or parked, so listeners see it
        // even when no license exists yet.
        setupEvents.dispatch(SetupEventType.SETUP, new PlayerSetupEvent(playerView.getPlayer(), config));
        runScript(script, permissions);
    }

    @Override
    public final void onPause() {
        handleAppPause();
    }

    /**
     * With no license, the script is stored as the single pending setup, replacing any earlier
     * one. With a license, it is executed with required false, so it runs even while the bridge is
     * not yet ready.
     */
    private void runScript(String script, Feature... permissions) {
        // Without a license yet, keep the setup script until it can run
        if (jsBridge.license == null) {
            jsBridge.pendingQueue.pendingSetup = new ListenerRegistration(script, true, permissions);
            return;
        }
        jsBridge.execute(script, true, false, permissions);
    }

    @Override
    public final void pause(@Nullable PauseReason pauseReason) {
        this.pauseReason = pauseReason;
    }

    @Override
    public final void setCueMarkers(List<CueMarker> cueMarkers) {
        // An empty list is ignored, so any markers already set on the script interface stay in
        // place.
        if (cueMarkers.isEmpty()) {
            return;
        }

        this.markerController.getScriptInterface().setCueMarkers(cueMarkers);
    }

    /**
     * Updates the fullscreen controller and then pushes the fullscreen flag to the script
     * interface. In between, events are dispatched here only when the player reports ERROR.
     */
    public final void onFullscreenChanged(boolean isFullScreen) {
        this.fullscreenController.setFullscreen(isFullScreen);

        PlayerState playerState = this.playerView.getPlayer().getState();
        // In the ERROR state the primary and secondary sources each get their own FullscreenEvent
        // carrying the same value.
        if (playerState == PlayerState.ERROR) {
            this.primaryFullscreenEvents.dispatch(FullscreenEventType.FULLSCREEN, new FullscreenEvent(playerView.getPlayer(), isFullScreen));
            this.secondaryFullscreenEvents.dispatch(FullscreenEventType.FULLSCREEN, new FullscreenEvent(playerView.getPlayer(), isFullScreen));
        }
        markerController.getScriptInterface().setFlag("fullscreen", isFullScreen);
    }

    @Override
    public final void onResume() {
        if (webView != null) {
            mainHandler.post(this::resumeWebView);
        }
        // The overlay is resumed only when the player was PLAYING at pause time and no cast is
        // active; for example, a pause during IDLE or PAUSED leaves it alone.
        if (paused && lastState == PlayerState.PLAYING && !castInProgress) {
            nextAdController.onHostResumed();
        }
        // All pause bookkeeping is reset, so the next pause starts from a clean state.
        paused = false;
        lastState = PlayerState.IDLE;
        pauseReason = null;
    }
}
