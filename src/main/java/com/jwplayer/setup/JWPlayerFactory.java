/*
 * Builds the whole player object graph in one static call and returns the public player handle.
 * For each event category it pairs a primary and a secondary source or dispatcher with a mapper
 * and a WebView-backed binding, then bundles them into an EventHubBundle. Cast, telemetry,
 * plugins, ads, core, UI, picture-in-picture and accessibility are then wired around those shared
 * sources, and some of them depend on runtime class checks and the device model. Finally it makes
 * sure a fullscreen handler exists and calls each non-null initialization listener collected in
 * one shared list.
 */
package com.jwplayer.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.RequestQueue;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.api.ApiBridge;
import com.jwplayer.api.ApiRegistry;
import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.api.json.helpers.AdsJsonHelper;
import com.jwplayer.api.json.helpers.ImaAdJsonHelper;
import com.jwplayer.api.json.helpers.ImaConfigJsonHelper;
import com.jwplayer.api.json.JsonHelperProvider;
import com.jwplayer.api.json.helpers.MediaJsonHelper;
import com.jwplayer.api.json.helpers.PlayerConfigJsonHelper;
import com.jwplayer.api.json.helpers.PlayerConfigJsonHelperProvider;
import com.jwplayer.api.json.helpers.PlaylistItemJsonHelper;
import com.jwplayer.api.json.helpers.SetupJsonHelper;
import com.jwplayer.cast.CastController;
import com.jwplayer.cast.CastDeviceController;
import com.jwplayer.cast.CastMediaInfoFactory;
import com.jwplayer.cast.CastPlaybackController;
import com.jwplayer.cast.CastSupport;
import com.jwplayer.cast.CastWebBridge;
import com.jwplayer.core.AudioController;
import com.jwplayer.core.CaptionsController;
import com.jwplayer.core.CastPlaybackSwitcher;
import com.jwplayer.core.PlaybackControllerImpl;
import com.jwplayer.core.PlaylistController;
import com.jwplayer.core.QualityController;
import com.jwplayer.core.RelatedController;
import com.jwplayer.core.SetupController;
import com.jwplayer.core.plugins.PluginConfig;
import com.jwplayer.core.plugins.PluginManager;
import com.jwplayer.core.plugins.PluginRegistry;
import com.jwplayer.ima.AdContainerHelper;
import com.jwplayer.ima.ImaController;
import com.jwplayer.ima.ImaPluginAdapter;
import com.jwplayer.ima.ui.AdUiController;
import com.jwplayer.ima.ui.AdUiState;
import com.jwplayer.ima.util.ImaRequestFactory;
import com.jwplayer.ima.util.ImaSettingsFactory;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.fullscreen.FullscreenDialog;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.offline.OfflineDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.thumbnails.ThumbnailCache;
import com.jwplayer.thumbnails.ThumbnailLoader;
import com.jwplayer.ui.AccessibilityHelper;
import com.jwplayer.ui.ControlsBinder;
import com.jwplayer.ui.UiComponents;
import com.jwplayer.ui.media.ImageDownloader;
import com.jwplayer.ui.media.loader.LoaderOptions;
import com.jwplayer.ui.media.loader.MediaLoader;
import com.jwplayer.ui.state.ControlsState;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.BuildInfo;
import com.longtailvideo.jwplayer.InitialStateListener;
import com.longtailvideo.jwplayer.ads.AdBridge;
import com.longtailvideo.jwplayer.analytics.tracking.AnalyticsModule;
import com.longtailvideo.jwplayer.analytics.tracking.AnalyticsTracker;
import com.longtailvideo.jwplayer.analytics.MetaDispatcher;
import com.longtailvideo.jwplayer.connection.ConnectionListener;
import com.longtailvideo.jwplayer.connection.ConnectionManager;
import com.longtailvideo.jwplayer.connection.ConnectionMonitor;
import com.longtailvideo.jwplayer.core.ConfigBridge;
import com.longtailvideo.jwplayer.core.ConfigDispatcher;
import com.longtailvideo.jwplayer.core.ConfigUpdater;
import com.longtailvideo.jwplayer.core.PlaybackMonitor;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerGeneralState;
import com.longtailvideo.jwplayer.core.PlayerModules;
import com.longtailvideo.jwplayer.core.PlayerOptions;
import com.longtailvideo.jwplayer.core.PlaylistLoader;
import com.longtailvideo.jwplayer.core.PlaylistState;
import com.longtailvideo.jwplayer.core.ViewportBridge;
import com.longtailvideo.jwplayer.player.WebScriptBridge;
import com.longtailvideo.jwplayer.core.events.handlers.ErrorReporter;
import com.longtailvideo.jwplayer.core.events.handlers.EventBinding;
import com.longtailvideo.jwplayer.core.events.handlers.EventProducer;
import com.longtailvideo.jwplayer.core.events.handlers.ListenerHub;
import com.longtailvideo.jwplayer.core.events.handlers.RelatedEventBinding;
import com.longtailvideo.jwplayer.core.events.mappers.AdvertisingEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.AudioEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.BufferEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.CaptionsEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.CastEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.ControlsEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.ErrorStore;
import com.longtailvideo.jwplayer.core.events.mappers.GeneralEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.MetadataEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.PipEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.PlaybackEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.PlaylistEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.QualityEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.RelatedEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.ResizeEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.SeekEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.ViewabilityEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.VolumeEventMapper;
import com.longtailvideo.jwplayer.core.events.mappers.hub.DispatcherSet;
import com.longtailvideo.jwplayer.core.events.mappers.hub.EventHubBundle;
import com.longtailvideo.jwplayer.core.events.mappers.hub.EventSourceSet;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.BufferEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.CastEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.EventDispatcher2;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.LevelsEventSource;
import com.longtailvideo.jwplayer.core.events.sources.MetadataEventSource;
import com.longtailvideo.jwplayer.core.events.sources.PipEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.events.sources.RelatedEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.events.sources.ViewabilityEventSource;
import com.longtailvideo.jwplayer.bridge.events.VolumeEventSource;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewabilityEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.plugins.PluginHost;
import com.longtailvideo.jwplayer.core.plugins.PluginProvider;
import com.longtailvideo.jwplayer.core.plugins.SetupErrorHandler;
import com.longtailvideo.jwplayer.core.web.CastStateBridge;
import com.longtailvideo.jwplayer.core.web.ConfigSource;
import com.longtailvideo.jwplayer.core.web.MediaItemBridge;
import com.longtailvideo.jwplayer.core.web.PlaylistItemSource;
import com.longtailvideo.jwplayer.telemetry.DeviceInfo;
import com.longtailvideo.jwplayer.fullscreen.FullscreenFactory;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandlerController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenViewHelper;
import com.longtailvideo.jwplayer.fullscreen.OrientationHelper;
import com.longtailvideo.jwplayer.fullscreen.SystemUiHelper;
import com.longtailvideo.jwplayer.pip.PipHandler;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.player.PlayerViewEvents;
import com.longtailvideo.jwplayer.player.PlayerViewTracker;
import com.longtailvideo.jwplayer.player.bridge.PlayerBridge;
import com.longtailvideo.jwplayer.player.display.PlayerViewController;
import com.longtailvideo.jwplayer.telemetry.EventBuffer;
import com.longtailvideo.jwplayer.telemetry.TelemetryClient;
import com.longtailvideo.jwplayer.telemetry.TelemetryClientFactory;
import com.longtailvideo.jwplayer.telemetry.TelemetryReporter;
import com.longtailvideo.jwplayer.telemetry.TelemetryTracker;
import com.longtailvideo.jwplayer.telemetry.TelemetryWebBridge;
import com.longtailvideo.jwplayer.utils.AdTagUtil;
import com.longtailvideo.jwplayer.utils.ClassUtil;
import com.longtailvideo.jwplayer.utils.ComponentInitializer;
import com.longtailvideo.jwplayer.utils.Feature;
import com.longtailvideo.jwplayer.utils.JsPlayerBridge;
import com.longtailvideo.jwplayer.utils.SetupValidator;
import com.longtailvideo.jwplayer.utils.StateUtil;
import com.longtailvideo.jwplayer.utils.config.ConfigUtil;
import com.longtailvideo.jwplayer.utils.display.DisplayInfo;
import com.longtailvideo.jwplayer.vast.tracking.VastAdLoader;
import com.longtailvideo.jwplayer.vast.tracking.VastEventFactory;
import com.longtailvideo.jwplayer.vast.tracking.VastParser;
import com.longtailvideo.jwplayer.vast.tracking.VastPlugin;
import com.longtailvideo.jwplayer.vast.tracking.VastTracker;
import com.longtailvideo.jwplayer.vast.tracking.VastUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class responsible for creating the entire object graph of the player.
 */
public final class JWPlayerFactory {

    /**
     * Creates and initializes the entire player object graph.
     */
    @SuppressWarnings("unchecked")
    public static JWPlayer create(
        Context context,
        LifecycleOwner lifecycleOwner,
        JWPlayerView playerView,
        ViewGroup playerContainer,
        WebView webView,
        PlayerConfig config,
        JWPlayer.PlayerInitializationListener initializationListener,
        OfflineDelegate offlineDelegate) {
        // The graph below depends on the calling thread: every no-argument Handler binds to that
        // thread's Looper, and a main-thread check further down throws otherwise. The context is
        // used for the application context, the main looper and system services, and it enables
        // the default fullscreen handler only when it is an Activity. The lifecycleOwner's
        // Lifecycle drives the LifecycleEventDispatcher that most components observe.
        new ComponentInitializer();

        // The feature is only checked once; the result is cached on the enum constant
        Feature chromecast = Feature.CHROMECAST;
        // Only a true result stays on the enum constant. A false result leaves the flag unset, so
        // the class lookup runs again at the next check, including the second cast check further
        // down in this method.
        if (!chromecast.supported) {
            chromecast.supported = ClassUtil.isClassAvailable(chromecast.className);
        }
        boolean castSupported;
        // CastSupport.isSupported is consulted only when the cast classes are on the classpath.
        // This keeps the call out of the path where those classes would fail to load.
        if (chromecast.supported) {
            new CastSupport();
            castSupported = CastSupport.isSupported(context);
        } else {
            castSupported = false;
        }

        // Cast is only set up when the device model does not start with "AFT"
        String model = Build.MODEL;
        // The same prefix test is repeated later as isAftModel, and together with castSupported it
        // decides whether any cast objects are created. It is also handed to the plugin factories
        // as a flag.
        boolean isAftDevice = model.startsWith("AFT");
        // This stays null throughout. When no CastContext is obtained, it becomes the session
        // manager passed to UiComponents.
        SessionManager defaultSessionManager = null;
        CastContext castContext;
        MediaRouter mediaRouter;
        // Both cast singletons are requested with the application context. On the other branch
        // they stay null, and later code reads them only when the same two conditions hold again
        // or, for the session manager, through a null check.
        if (!isAftDevice && castSupported) {
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        } else {
            castContext = null;
            mediaRouter = null;
        }

        // Each event category uses a two-slot array in which index 0 holds the primary target and
        // index 1 the secondary one. The binding for that category receives the whole array, and
        // the two slots are later split into the primary and secondary EventSourceSet.
        AdvertisingEventDispatcher[] advertisingDispatchers = new AdvertisingEventDispatcher[2];
        // This handler is bound to the calling thread's Looper. It is shared by every source,
        // dispatcher and binding below, and it is also the handler later used to post the deferred
        // fullscreen setup.
        Handler handler = new Handler();

        ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners;
        // Both names refer to one list object. The typed name goes into DispatcherSet, and the raw
        // alias is appended to here and handed to the plugin factories and UiComponents. The final
        // notification loop iterates this same list, in insertion order.
        ArrayList listeners = initializationListeners = new ArrayList<>();

        // This general dispatcher runs on the shared handler. It is later handed to
        // CastPlaybackController, both plugin factories and UiComponents.
        EventDispatcher2 dispatcher = new EventDispatcher2(handler);

        Looper mainLooper = context.getMainLooper();
        Handler mainThreadHandler = new Handler(mainLooper);
        // The telemetry chain runs buffer to reporter to tracker, and its buffer posts on a
        // handler explicitly built from the main looper rather than the calling thread's. The
        // tracker is subscribed to playlist-item and setup-error events below, and its reporter is
        // reused by PlayerViewEvents.
        EventBuffer buffer = new EventBuffer(mainThreadHandler);
        TelemetryReporter telemetryReporter = new TelemetryReporter(buffer);
        TelemetryTracker telemetryTracker = new TelemetryTracker(telemetryReporter);

        Context appContext = context.getApplicationContext();
        // The script bridge wraps the WebView with the application context. Most bridges, sources
        // and controllers created later take it as their channel to the web player, including
        // PlayerBridge, the config and cast bridges, and the capability controllers.
        WebScriptBridge webScriptBridge = new WebScriptBridge(appContext, webView);
        PlayerBridge playerBridge = new PlayerBridge(webScriptBridge, dispatcher);
        ConnectionMonitor connectionMonitor = new ConnectionMonitor(webScriptBridge);
        PlaylistItemSource playlistItemSource = new PlaylistItemSource(webScriptBridge);
        ConfigSource configSource = new ConfigSource(webScriptBridge);
        // The advertising dispatchers are filled before any other category. The player, metadata
        // and time sources below take primaryAdDispatcher in their constructors and would receive
        // null if this order were changed.
        AdvertisingEventDispatcher primaryAdDispatcher = advertisingDispatchers[0] = new AdvertisingEventDispatcher(handler);
        AdvertisingEventDispatcher secondaryAdDispatcher = advertisingDispatchers[1] = new AdvertisingEventDispatcher(handler);
        AdvertisingEventMapper adEventMapper = new AdvertisingEventMapper();

        // These arrays are filled in the per-category blocks below, and each block fills both
        // slots before creating its binding.
        CastEventDispatcher[] castDispatchers = new CastEventDispatcher[2];
        FullscreenEventSource[] fullscreenSources = new FullscreenEventSource[2];
        SetupEventSource[] setupSources = new SetupEventSource[2];
        VolumeEventSource[] volumeSources = new VolumeEventSource[2];
        ViewabilityEventSource[] viewabilitySources = new ViewabilityEventSource[2];
        TimeEventSource[] timeSources = new TimeEventSource[2];
        PipEventSource[] pipSources = new PipEventSource[2];
        RelatedEventSource[] relatedSources = new RelatedEventSource[2];
        LevelsEventSource[] levelsSources = new LevelsEventSource[2];
        MetadataEventSource[] metadataSources = new MetadataEventSource[2];
        ControlsEventDispatcher[] controlsDispatchers = new ControlsEventDispatcher[2];
        CaptionsEventDispatcher[] captionsDispatchers = new CaptionsEventDispatcher[2];
        BufferEventDispatcher[] bufferDispatchers = new BufferEventDispatcher[2];
        AudioTrackEventDispatcher[] audioDispatchers = new AudioTrackEventDispatcher[2];
        PlayerEventSource[] playerSources = new PlayerEventSource[2];
        PlaylistEventSource[] playlistSources = new PlaylistEventSource[2];

        // Every category repeats one pattern: a dedicated Handler, the shared delivery handler,
        // the WebView, a handler name string, the event type enum class, a mapper and the two-slot
        // target array. For example, a WebView ad event would be mapped once by
        // AdvertisingEventMapper and sent toward both advertising dispatchers.
        Handler adHandler = new Handler();
        Class adEventTypeClass = AdEventType.class;
        EventBinding advertisingEvents = new EventBinding<>(adHandler, handler, webView,
            "AdvertisingEventHandler", adEventTypeClass, adEventMapper, advertisingDispatchers);

        // The playlist sources must exist before the player, metadata and time sources, because
        // those constructors take primaryPlaylistSource.
        PlaylistEventSource primaryPlaylistSource = playlistSources[0] = new PlaylistEventSource(handler);
        PlaylistEventSource secondaryPlaylistSource = playlistSources[1] = new PlaylistEventSource(handler);
        // The playlist JSON helper is obtained from the provider and used only by this mapper. The
        // related, cast and playlist-loader paths each request their own helper from the same
        // provider call.
        PlaylistItemJsonHelper playlistJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        PlaylistEventMapper playlistEventMapper = new PlaylistEventMapper(playlistJsonHelper);
        Handler playlistHandler = new Handler();
        EventBinding playlistEvents = new EventBinding<>(playlistHandler, handler, webView,
            "PlaylistEventHandler", PlaylistEventType.class, playlistEventMapper, playlistSources);

        PlayerEventSource primaryPlayerSource = playerSources[0] =
            new PlayerEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        PlayerEventSource secondaryPlayerSource = playerSources[1] =
            new PlayerEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        ErrorStore errorStore = new ErrorStore();
        PlaybackEventMapper playbackEventMapper = new PlaybackEventMapper();
        Handler playbackHandler = new Handler();
        // Playback events are bound through ErrorReporter rather than EventBinding: no enum class
        // is passed, and an ErrorStore is added. The resulting object becomes
        // dispatchers.errorReporter, which ConnectionManager, WebViewSetup, PlayerCore, PipHandler
        // and JWPlayerImpl receive.
        ErrorReporter playbackEventHandler = new ErrorReporter(playbackHandler, handler, webView,
            "PlaybackEventHandler", playbackEventMapper, playerSources, errorStore);

        AudioTrackEventDispatcher primaryAudioDispatcher = audioDispatchers[0] = new AudioTrackEventDispatcher(handler);
        AudioTrackEventDispatcher secondaryAudioDispatcher = audioDispatchers[1] = new AudioTrackEventDispatcher(handler);
        AudioEventMapper audioEventMapper = new AudioEventMapper();
        Handler audioHandler = new Handler();
        EventBinding audioEvents = new EventBinding<>(audioHandler, handler, webView,
            "AudioEventHandler", AudioEventType.class, audioEventMapper, audioDispatchers);

        BufferEventDispatcher primaryBufferDispatcher = bufferDispatchers[0] = new BufferEventDispatcher(handler);
        BufferEventDispatcher secondaryBufferDispatcher = bufferDispatchers[1] = new BufferEventDispatcher(handler);
        BufferEventMapper bufferEventMapper = new BufferEventMapper();
        Handler bufferHandler = new Handler();
        EventBinding bufferingEvents = new EventBinding<>(bufferHandler, handler, webView,
            "BufferEventHandler", BufferEventType.class, bufferEventMapper, bufferDispatchers);

        CaptionsEventDispatcher primaryCaptionsDispatcher = captionsDispatchers[0] = new CaptionsEventDispatcher(handler);
        CaptionsEventDispatcher secondaryCaptionsDispatcher = captionsDispatchers[1] = new CaptionsEventDispatcher(handler);
        CaptionsEventMapper captionsEventMapper = new CaptionsEventMapper();
        Handler captionsHandler = new Handler();
        EventBinding captionsEvents = new EventBinding<>(captionsHandler, handler, webView,
            "CaptionsEventHandler", CaptionsEventType.class, captionsEventMapper, captionsDispatchers);

        ControlsEventDispatcher primaryControlsDispatcher = controlsDispatchers[0] = new ControlsEventDispatcher(handler);
        ControlsEventDispatcher secondaryControlsDispatcher = controlsDispatchers[1] = new ControlsEventDispatcher(handler);
        ControlsEventMapper controlsEventMapper = new ControlsEventMapper();
        Handler controlsHandler = new Handler();
        EventBinding controlsEvents = new EventBinding<>(controlsHandler, handler, webView,
            "ControlsEventHandler", ControlBarEventType.class, controlsEventMapper, controlsDispatchers);

        MetadataEventSource primaryMetadataSource = metadataSources[0] =
            new MetadataEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        MetadataEventSource secondaryMetadataSource = metadataSources[1] =
            new MetadataEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        MetadataEventMapper metadataEventMapper = new MetadataEventMapper();
        Handler metadataHandler = new Handler();
        // Metadata uses EventProducer, which takes no event type enum class, unlike the
        // EventBinding categories.
        EventProducer metadataEvents = new EventProducer(metadataHandler, handler, webView,
            "MetadataEventHandler", metadataEventMapper, metadataSources);

        LevelsEventSource primaryLevelsSource = levelsSources[0] = new LevelsEventSource(handler);
        LevelsEventSource secondaryLevelsSource = levelsSources[1] = new LevelsEventSource(handler);
        QualityEventMapper qualityEventMapper = new QualityEventMapper();
        Handler qualityHandler = new Handler();
        // Quality events go through a ListenerHub and feed the levels sources. Those sources later
        // reach PlayerGeneralState and JWPlayerImpl as levelsSource.
        ListenerHub qualityEvents = new ListenerHub(qualityHandler, handler, webView,
            "QualityEventHandler", qualityEventMapper, levelsSources);

        RelatedEventSource primaryRelatedSource = relatedSources[0] = new RelatedEventSource(handler);
        RelatedEventSource secondaryRelatedSource = relatedSources[1] = new RelatedEventSource(handler);
        PlaylistItemJsonHelper relatedJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        RelatedEventMapper relatedEventMapper = new RelatedEventMapper(relatedJsonHelper);
        Handler relatedHandler = new Handler();
        // The related binding is the only one given a trailing extra string argument besides the
        // handler name.
        RelatedEventBinding relatedEvents = new RelatedEventBinding<>(relatedHandler, handler, webView,
            "RelatedEventHandler", RelatedEventType.class, relatedEventMapper, relatedSources, "related");

        PipEventSource primaryPipSource = pipSources[0] = new PipEventSource(handler);
        PipEventSource secondaryPipSource = pipSources[1] = new PipEventSource(handler);
        PipEventMapper pipEventMapper = new PipEventMapper();
        Handler pipHandler = new Handler();
        EventBinding pipEvents = new EventBinding<>(pipHandler, handler, webView,
            "PipEventHandler", PipEventType.class, pipEventMapper, pipSources);

        TimeEventSource primaryTimeSource = timeSources[0] =
            new TimeEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        TimeEventSource secondaryTimeSource = timeSources[1] =
            new TimeEventSource(handler, primaryPlaylistSource, primaryAdDispatcher);
        SeekEventMapper seekEventMapper = new SeekEventMapper();
        Handler seekHandler = new Handler();
        // Seek events are mapped into the time sources, so seek and time updates share one primary
        // and one secondary target.
        EventBinding trickPlayEvents = new EventBinding<>(seekHandler, handler, webView,
            "SeekEventHandler", TimeEventType.class, seekEventMapper, timeSources);

        ViewabilityEventSource primaryViewabilitySource = viewabilitySources[0] = new ViewabilityEventSource(handler);
        ViewabilityEventSource secondaryViewabilitySource = viewabilitySources[1] = new ViewabilityEventSource(handler);
        ViewabilityEventMapper viewabilityEventMapper = new ViewabilityEventMapper();
        Handler viewabilityHandler = new Handler();
        EventBinding viewabilityEvents = new EventBinding<>(viewabilityHandler, handler, webView,
            "ViewabilityEventHandler", ViewabilityEventType.class, viewabilityEventMapper, viewabilitySources);

        VolumeEventSource primaryVolumeSource = volumeSources[0] = new VolumeEventSource(handler);
        VolumeEventSource secondaryVolumeSource = volumeSources[1] = new VolumeEventSource(handler);
        VolumeEventMapper volumeEventMapper = new VolumeEventMapper();
        Handler volumeHandler = new Handler();
        EventBinding volumeEvents = new EventBinding<>(volumeHandler, handler, webView,
            "VolumeEventHandler", VolumeEventType.class, volumeEventMapper, volumeSources);

        SetupEventSource primarySetupSource = setupSources[0] = new SetupEventSource(handler);
        SetupEventSource secondarySetupSource = setupSources[1] = new SetupEventSource(handler);
        GeneralEventMapper generalEventMapper = new GeneralEventMapper();
        Handler generalHandler = new Handler();
        EventBinding generalEvents = new EventBinding<>(generalHandler, handler, webView,
            "GeneralEventHandler", SetupEventType.class, generalEventMapper, setupSources);

        FullscreenEventSource primaryFullscreenSource = fullscreenSources[0] = new FullscreenEventSource(handler);
        FullscreenEventSource secondaryFullscreenSource = fullscreenSources[1] = new FullscreenEventSource(handler);
        ResizeEventMapper resizeEventMapper = new ResizeEventMapper();
        Handler resizeHandler = new Handler();
        // Resize events are mapped into the fullscreen sources. PlayerCore later receives both the
        // primary and the secondary fullscreen source.
        EventBinding resizeEvents = new EventBinding<>(resizeHandler, handler, webView,
            "ResizeEventHandler", FullscreenEventType.class, resizeEventMapper, fullscreenSources);

        CastEventDispatcher primaryCastDispatcher = castDispatchers[0] = new CastEventDispatcher(handler);
        CastEventDispatcher secondaryCastDispatcher = castDispatchers[1] = new CastEventDispatcher(handler);
        CastEventMapper castEventMapper = new CastEventMapper();
        Handler castHandler = new Handler();
        EventBinding castEvents = new EventBinding<>(castHandler, handler, webView,
            "CastEventHandler", CastEventType.class, castEventMapper, castDispatchers);

        // The bindings are grouped in a fixed positional order together with the shared listener
        // list. Adding a category means extending this constructor, both EventSourceSet calls and
        // the two-slot arrays above.
        DispatcherSet dispatcherSet = new DispatcherSet(advertisingEvents, playlistEvents, playbackEventHandler,
            audioEvents, bufferingEvents, captionsEvents, controlsEvents, metadataEvents, qualityEvents,
            relatedEvents, pipEvents, trickPlayEvents, viewabilityEvents, volumeEvents, generalEvents, resizeEvents,
            castEvents, initializationListeners);
        // Slot 0 of every category is collected here. Internal components such as
        // PlayerGeneralState, ConnectionManager, PlayerCore, the VAST and IMA paths, and the UI
        // state classes read from this set.
        EventSourceSet primaryEventSources = new EventSourceSet(primaryAdDispatcher, primaryPlaylistSource,
            primaryPlayerSource, primaryAudioDispatcher, primaryBufferDispatcher, primaryCaptionsDispatcher,
            primaryControlsDispatcher, primaryMetadataSource, primaryLevelsSource, primaryRelatedSource,
            primaryPipSource, primaryTimeSource, primaryViewabilitySource, primaryVolumeSource, primarySetupSource,
            primaryFullscreenSource, primaryCastDispatcher);
        // Slot 1 of every category is collected here. It is handed mostly to JWPlayerImpl and
        // UiComponents, and single members go to CastPlaybackController, PlayerCore, PipHandler
        // and PlayerViewTracker.
        EventSourceSet secondaryEventSources = new EventSourceSet(secondaryAdDispatcher, secondaryPlaylistSource,
            secondaryPlayerSource, secondaryAudioDispatcher, secondaryBufferDispatcher, secondaryCaptionsDispatcher,
            secondaryControlsDispatcher, secondaryMetadataSource, secondaryLevelsSource, secondaryRelatedSource,
            secondaryPipSource, secondaryTimeSource, secondaryViewabilitySource, secondaryVolumeSource,
            secondarySetupSource, secondaryFullscreenSource, secondaryCastDispatcher);
        EventHubBundle eventHubBundle = new EventHubBundle(dispatcherSet, primaryEventSources, secondaryEventSources);

        AnalyticsTracker analyticsTracker = new AnalyticsTracker();

        MetaDispatcher metaDispatcher = new MetaDispatcher();
        // MetaDispatcher is the first entry in the shared listener list, so it is notified before
        // the listeners appended later and before the caller's listener.
        listeners.add(metaDispatcher);

        ExoPlayerSettingImpl exoPlayerSettings = new ExoPlayerSettingImpl();
        ApiBridge apiBridge = new ApiBridge();

        ControlsContainerView controlsContainer = playerView.getControlsContainer();

        new PlayerComponentFactory();
        new WebViewSetup();

        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Lifecycle events reach components through this dispatcher. The ResourceProvider is
        // registered for ON_CREATE and ON_DESTROY only, while the second ResourceProvider created
        // for VAST is not registered here.
        LifecycleEventDispatcher lifecycleEventDispatcher = new LifecycleEventDispatcher(lifecycle);
        ResourceProvider resourceProvider = new ResourceProvider();
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_CREATE, resourceProvider);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, resourceProvider);

        ConnectionListener connectionListener = new ConnectionListener(connectionMonitor);
        // Connection handling reads the primary player and playlist sources and reports through
        // the shared error reporter. The same ResourceProvider instance is also given to
        // ThumbnailLoader, and the manager itself reaches PlaybackControllerImpl, PlayerCore and
        // UiComponents.
        ConnectionManager connectionManager = new ConnectionManager(
            context,
            eventHubBundle.primarySources.playerSource,
            eventHubBundle.primarySources.playlistSource,
            eventHubBundle.dispatchers.errorReporter,
            connectionListener,
            resourceProvider
        );

        PlayerOptions playerOptions = new PlayerOptions();
        // Calls from any other thread end here with IllegalStateException. Objects constructed
        // above that bound a no-argument Handler to the calling thread are simply dropped in that
        // case.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called from the main thread!");
        }

        // Telemetry observes only the primary sources, and only playlist-item and setup-error
        // events.
        eventHubBundle.primarySources.playlistSource.addListener(PlaylistEventType.PLAYLIST_ITEM, telemetryTracker);
        eventHubBundle.primarySources.setupSource.addListener(SetupEventType.SETUP_ERROR, telemetryTracker);

        // The general state is assembled from thirteen primary sources plus the caller's config.
        // It is shared with the plugin factories, PlayerCore, the view classes, the IMA controller
        // and, once read back through the module bundle, the capability controllers.
        PlayerGeneralState generalState = new PlayerGeneralState(
            eventHubBundle.primarySources.playerSource,
            eventHubBundle.primarySources.advertisingSource,
            eventHubBundle.primarySources.audioSource,
            eventHubBundle.primarySources.bufferSource,
            eventHubBundle.primarySources.captionsSource,
            eventHubBundle.primarySources.playlistSource,
            eventHubBundle.primarySources.levelsSource,
            eventHubBundle.primarySources.timeSource,
            eventHubBundle.primarySources.volumeSource,
            eventHubBundle.primarySources.controlsSource,
            eventHubBundle.primarySources.fullscreenSource,
            eventHubBundle.primarySources.setupSource,
            eventHubBundle.primarySources.castSource,
            config
        );
        // This controller's fullscreenHandler field is what the final step checks. If nothing has
        // set it by then, a default handler is built, or a warning is logged when the context is
        // not an Activity.
        FullscreenHandlerController fullscreenController = new FullscreenHandlerController(handler);
        DeviceInfo deviceInfo = new DeviceInfo(context);
        DisplayInfo displayInfo = new DisplayInfo(context);
        ConfigBridge configBridge = new ConfigBridge(webScriptBridge);
        // ConfigUpdater is wrapped by ConfigDispatcher, and the dispatcher reaches the plugin
        // factories and PlayerCore.
        ConfigUpdater configUpdater = new ConfigUpdater(webScriptBridge, configBridge);
        MediaJsonHelper mediaJsonHelper = new MediaJsonHelper();
        MediaItemBridge mediaItemBridge = new MediaItemBridge(webScriptBridge, mediaJsonHelper);
        CastStateBridge castStateBridge = new CastStateBridge(webScriptBridge);
        new ConnectionMonitor(webScriptBridge);
        ConfigDispatcher configDispatcher = new ConfigDispatcher(configUpdater);
        new PlaybackMonitor(context, eventHubBundle.primarySources.playerSource,
            eventHubBundle.primarySources.advertisingSource);
        AdBridge adBridge = new AdBridge(webScriptBridge);
        TelemetryWebBridge telemetryWebBridge = new TelemetryWebBridge(webScriptBridge);
        new ComponentInitializer();
        // The cast decision is recomputed from the same inputs as at the top of the method. With
        // unchanged device and classpath it matches the earlier branch, which is what keeps the
        // castContext and mediaRouter used below non-null.
        boolean isAftModel = model.startsWith("AFT");
        if (!chromecast.supported) {
            chromecast.supported = ClassUtil.isClassAvailable(chromecast.className);
        }
        boolean castAvailable;
        if (chromecast.supported) {
            new CastSupport();
            castAvailable = CastSupport.isSupported(context);
        } else {
            castAvailable = false;
        }

        CastController castController;
        // When cast is wired, CastPlaybackController joins the shared listener list after
        // MetaDispatcher. Otherwise castController is null and that null is handed to
        // PlaybackControllerImpl, PlayerCore and, through the module bundle, CastPlaybackSwitcher.
        if (!isAftModel && castAvailable) {
            CastWebBridge castWebBridge = new CastWebBridge(webScriptBridge);
            CastDeviceController castDeviceController = new CastDeviceController(castContext, mediaRouter,
                castWebBridge, handler, lifecycleEventDispatcher, eventHubBundle.primarySources.setupSource,
                castStateBridge, webView);
            PlaylistItemJsonHelper castPlaylistJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
            MediaJsonHelper castMediaJsonHelper = new MediaJsonHelper();
            CastMediaInfoFactory mediaInfoFactory = new CastMediaInfoFactory(castMediaJsonHelper);
            // The cast playback controller takes both the primary and the secondary time source.
            // It also receives the shared playerOptions that UiComponents later gets.
            CastPlaybackController castPlaybackController = new CastPlaybackController(castContext, castWebBridge,
                handler, castPlaylistJsonHelper, mediaInfoFactory, eventHubBundle.primarySources.timeSource,
                eventHubBundle.secondarySources.timeSource, eventHubBundle.primarySources.advertisingSource,
                dispatcher, eventHubBundle.primarySources.playerSource, mediaItemBridge, webView, playerOptions);
            listeners.add(castPlaybackController);
            castController = new CastController(castPlaybackController, castDeviceController);
        } else {
            castController = null;
        }

        PlayerConfigJsonHelper playerConfigJsonHelper =
            PlayerConfigJsonHelperProvider.providePlayerConfigJsonHelperInstance();
        // The returned stateModel and playerStatus are used by both PlayerCore and
        // SetupController, and the eventRouter is used by PlayerCore.
        WebViewSetup.Result webViewComponents = WebViewSetup.create(webView, context, handler, eventHubBundle,
            telemetryTracker, eventHubBundle.dispatchers.errorReporter, webScriptBridge);
        SetupErrorHandler setupErrorHandler = new SetupErrorHandler(eventHubBundle.primarySources.setupSource);
        // createPlugins and createPluginHost take the same arguments except that only
        // createPlugins receives the WebView. Both receive the raw listener list, so entries they
        // may add are notified along with the rest.
        List<PluginProvider> pluginProviders = PlayerComponentFactory.createPlugins(lifecycleEventDispatcher,
            webView, handler, context, playerView, exoPlayerSettings, eventHubBundle, generalState, metaDispatcher,
            telemetryTracker, analyticsTracker, isAftModel, listeners, configDispatcher, setupErrorHandler,
            dispatcher, mediaItemBridge, offlineDelegate);
        // This ResourceProvider is used only by VastAdLoader and, unlike the first one, is not
        // registered for lifecycle events here.
        ResourceProvider vastResourceProvider = new ResourceProvider();
        // The plugin manager is shared by PlayerCore, the IMA adapter, AdUiController and the
        // module bundle.
        PluginManager pluginManager = new PluginManager(pluginProviders, handler, webView);
        PluginHost pluginHost = PlayerComponentFactory.createPluginHost(lifecycleEventDispatcher, handler, context,
            playerView, exoPlayerSettings, eventHubBundle, generalState, metaDispatcher, telemetryTracker,
            analyticsTracker, isAftModel, listeners, configDispatcher, setupErrorHandler, dispatcher,
            mediaItemBridge, offlineDelegate);

        // The VAST plugin receives a fixed version prefix joined with the build revision.
        String version = "4.18.4+" + BuildInfo.REVISION;
        Context vastAppContext = context.getApplicationContext();
        VastAdLoader vastAdLoader = new VastAdLoader(context, vastResourceProvider, lifecycleEventDispatcher);
        VastParser vastParser = new VastParser();
        VastTracker vastTracker = new VastTracker();
        AdTagUtil adTagUtil = new AdTagUtil();
        VastUrlBuilder vastUrlBuilder = new VastUrlBuilder();
        VastEventFactory vastEventFactory = new VastEventFactory();
        // The VAST plugin is constructed but not stored by this method. It receives four primary
        // sources, its own loader and the shared ApiBridge.
        new VastPlugin(playerView, version, vastAppContext, eventHubBundle.primarySources.advertisingSource,
            eventHubBundle.primarySources.volumeSource, eventHubBundle.primarySources.fullscreenSource,
            eventHubBundle.primarySources.setupSource, vastAdLoader, lifecycleEventDispatcher, vastParser,
            vastTracker, adTagUtil, vastUrlBuilder, apiBridge, vastEventFactory);

        TelemetryClient telemetryClient = TelemetryClientFactory.create(context);
        // Playback commands go through the script bridge and consult the general state, a possibly
        // null cast controller and the connection manager.
        PlaybackControllerImpl playbackController =
            new PlaybackControllerImpl(webScriptBridge, generalState, castController, connectionManager);
        StateUtil stateUtil = new StateUtil();
        // PlayerCore receives most of the graph. It is wrapped into the module bundle below, and
        // JWPlayerImpl and the UI classes reach it through modules.player.
        PlayerCore playerCore = new PlayerCore(
            context,
            lifecycleEventDispatcher,
            handler,
            webView,
            playerView,
            config,
            eventHubBundle.dispatchers.errorReporter,
            eventHubBundle.primarySources.playerSource,
            eventHubBundle.primarySources.playlistSource,
            eventHubBundle.primarySources.timeSource,
            eventHubBundle.primarySources.viewabilitySource,
            eventHubBundle.primarySources.setupSource,
            eventHubBundle.primarySources.castSource,
            eventHubBundle.primarySources.fullscreenSource,
            eventHubBundle.secondarySources.fullscreenSource,
            generalState,
            fullscreenController,
            apiBridge,
            telemetryClient,
            webViewComponents.stateModel,
            telemetryWebBridge,
            telemetryTracker,
            deviceInfo,
            displayInfo,
            webScriptBridge,
            configUpdater,
            configDispatcher,
            webViewComponents.playerStatus,
            playerConfigJsonHelper,
            webViewComponents.eventRouter,
            controlsContainer,
            connectionManager,
            castController,
            pluginManager,
            pluginHost,
            playbackController,
            stateUtil
        );
        PlayerViewController playerViewController =
            new PlayerViewController(context, playerView, handler, generalState);
        // PlayerViewEvents reads the primary ad, controls and fullscreen sources and reports to
        // the telemetry reporter. It is used below only by ImaController.
        PlayerViewEvents playerViewEvents = new PlayerViewEvents(context, lifecycleEventDispatcher, playerView,
            handler, generalState, exoPlayerSettings, eventHubBundle.primarySources.advertisingSource,
            eventHubBundle.primarySources.controlsSource, eventHubBundle.primarySources.fullscreenSource,
            playerViewController, telemetryTracker.reporter, offlineDelegate);

        Feature ima = Feature.IMA;
        if (!ima.supported) {
            ima.supported = ClassUtil.isClassAvailable(ima.className);
        }
        // The IMA ad path is wired only when its SDK classes are available. Without them no
        // ImaController or AdUiController is created, and everything else in the graph is
        // unchanged.
        if (ima.supported) {
            ImaPluginAdapter imaPluginAdapter = new ImaPluginAdapter(pluginManager);
            ImaConfigJsonHelper imaConfigJsonHelper = new ImaConfigJsonHelper();
            ImaAdJsonHelper imaAdJsonHelper = new ImaAdJsonHelper();
            int sdkVersion = Build.VERSION.SDK_INT;
            // The ad container helper receives the running SDK level so it can vary its work by
            // platform version.
            AdContainerHelper adContainerHelper = new AdContainerHelper(playerContainer, sdkVersion);
            ImaRequestFactory imaRequestFactory = new ImaRequestFactory();
            ImaSettingsFactory imaSettingsFactory = new ImaSettingsFactory();
            ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
            // ImaController and AdUiController are constructed but not stored by this method. Both
            // take playerCore and the shared AdBridge.
            new ImaController(context, lifecycleEventDispatcher, webView, handler, webScriptBridge, playerContainer,
                imaPluginAdapter, adContainerHelper, playerViewEvents, playerCore, generalState,
                eventHubBundle.primarySources.viewabilitySource, eventHubBundle.primarySources.advertisingSource,
                imaConfigJsonHelper, imaAdJsonHelper, imaRequestFactory, imaSettingsFactory, imaSdkFactory,
                setupErrorHandler, adBridge);
            AdsJsonHelper adsJsonHelper = new AdsJsonHelper();
            AdUiState adUiState = new AdUiState();
            new AdUiController(playerContainer, webView, handler, context, lifecycleEventDispatcher, playerCore,
                playbackController, webScriptBridge, adUiState, eventHubBundle.primarySources.playerSource,
                eventHubBundle.primarySources.playlistSource, eventHubBundle.primarySources.timeSource, apiBridge,
                pluginManager, adsJsonHelper, eventHubBundle.primarySources.setupSource, adBridge, lifecycleOwner);
        }

        new JsPlayerBridge(webView, playerCore, playbackController, eventHubBundle.primarySources.advertisingSource,
            eventHubBundle.primarySources.setupSource);
        LicenseUtil licenseUtil = new LicenseUtil();
        ConfigUtil configUtil = new ConfigUtil();
        SetupValidator setupValidator = new SetupValidator();
        SetupJsonHelper setupJsonHelper = new SetupJsonHelper();
        // Setup validation, license and config helpers are assembled here with the WebView state
        // objects from WebViewSetup and the telemetry client.
        SetupController setupController = new SetupController(context, webView, webViewComponents.stateModel,
            webViewComponents.playerStatus, telemetryClient, licenseUtil, configUtil, setupValidator,
            setupJsonHelper);
        // From here on the core, setup controller, plugin registry and playback controller are
        // read back through this bundle rather than through the locals created above.
        PlayerModules.Bundle modules =
            new PlayerModules.Bundle(playerCore, setupController, pluginManager, playbackController);
        PlayerCore player = modules.player;
        DisplayInfo uiDisplayInfo = new DisplayInfo(context);
        PlayerGeneralState playerState = player.generalState;
        CaptionsController captionsController = new CaptionsController(webScriptBridge);
        QualityController qualityController = new QualityController(webScriptBridge, playerState);
        PluginRegistry pluginRegistry = player.pluginRegistry;
        CastController playerCastController = player.castController;
        // The switcher gets the player's cast controller, which is null when cast was not wired.
        CastPlaybackSwitcher castPlaybackSwitcher = new CastPlaybackSwitcher(pluginRegistry, playerCastController);
        FullscreenHandlerController playerFullscreenController = player.fullscreenController;
        PlaylistItemJsonHelper loaderJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        PlaylistState playlistState = player.playlistHandler.getPlaylistState();
        // The loader works on the PlaylistState taken from the player's playlist handler, so
        // playlists it loads land in that shared state.
        PlaylistLoader playlistLoader = new PlaylistLoader(handler, webView, playlistState, loaderJsonHelper);
        ViewportBridge viewportBridge = new ViewportBridge(webScriptBridge);
        PlayerViewTracker playerViewTracker = new PlayerViewTracker(lifecycleEventDispatcher, playerView,
            viewportBridge, eventHubBundle.primarySources.setupSource,
            eventHubBundle.primarySources.advertisingSource);
        InitialStateListener initialStateListener = new InitialStateListener(
            eventHubBundle.primarySources.timeSource, eventHubBundle.primarySources.playerSource,
            eventHubBundle.primarySources.playlistSource, modules.pluginRegistry);
        // InitialStateListener follows MetaDispatcher and any cast or plugin entries in the
        // listener list. It is also passed to JWPlayerImpl.
        listeners.add(initialStateListener);
        // The string is the value of Context.ACCESSIBILITY_SERVICE, so this returns the platform
        // AccessibilityManager.
        AccessibilityManager accessibilityManager =
            (AccessibilityManager) context.getSystemService("accessibility");
        AccessibilityHelper accessibilityHelper = new AccessibilityHelper(lifecycleEventDispatcher, handler,
            eventHubBundle.primarySources.playerSource, eventHubBundle.primarySources.playlistSource,
            eventHubBundle.primarySources.advertisingSource, eventHubBundle.primarySources.castSource,
            accessibilityManager);
        // The tracker reports viewability to both the primary and the secondary viewability
        // source.
        playerViewTracker.viewabilitySources.add(eventHubBundle.primarySources.viewabilitySource);
        playerViewTracker.viewabilitySources.add(eventHubBundle.secondarySources.viewabilitySource);
        ControlsState controlsState = new ControlsState(eventHubBundle.primarySources.setupSource,
            eventHubBundle.primarySources.playerSource, eventHubBundle.primarySources.playlistSource,
            eventHubBundle.primarySources.advertisingSource);
        ThumbnailCache thumbnailCache = new ThumbnailCache();
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(context, eventHubBundle.primarySources.playlistSource,
            resourceProvider, thumbnailCache);
        // The Volley RequestQueue comes from a static ResourceProvider method keyed by context,
        // and only MediaLoader uses it here.
        RequestQueue requestQueue = ResourceProvider.getRequestQueue(context);
        LoaderOptions loaderOptions = new LoaderOptions();
        PluginConfig pluginConfig = new PluginConfig();
        ImageDownloader imageDownloader = new ImageDownloader(context);
        MediaLoader mediaLoader = new MediaLoader(requestQueue, eventHubBundle.primarySources.playlistSource,
            eventHubBundle.primarySources.timeSource, eventHubBundle.primarySources.setupSource, loaderOptions,
            pluginConfig, imageDownloader);
        PlaylistController playlistController = new PlaylistController(webScriptBridge);
        RelatedController relatedController = new RelatedController(context, modules.playbackController,
            playlistController, eventHubBundle.primarySources.advertisingSource,
            eventHubBundle.primarySources.playlistSource, eventHubBundle.primarySources.setupSource, playerState,
            player);
        // Without a CastContext the session manager is null, the mediaRouter passed alongside it
        // is also null, and UiComponents receives both.
        SessionManager sessionManager = castContext != null ? castContext.getSessionManager() : defaultSessionManager;
        // UiComponents gets both source sets and the shared listener list, plus most capability
        // controllers. It is then shared by ControlsBinder, PipHandler and JWPlayerImpl.
        UiComponents uiComponents = new UiComponents(uiDisplayInfo, controlsState, eventHubBundle.primarySources,
            eventHubBundle.secondarySources, player, modules.playbackController, handler, accessibilityHelper,
            listeners, thumbnailLoader, mediaRouter, sessionManager, dispatcher, mediaLoader, playerBridge,
            captionsController, qualityController, playlistItemSource, castPlaybackSwitcher, connectionManager,
            playlistController, relatedController, playerOptions);
        ControlsBinder controlsBinder = new ControlsBinder(controlsContainer, handler, uiComponents, lifecycleOwner);
        // These bound the picture-in-picture aspect ratio: 42/100 is 0.42 and 23/10 is 2.3, so a
        // 16:9 video (about 1.78) lies between them.
        Rational minAspectRatio = new Rational(42, 100);
        Rational maxAspectRatio = new Rational(23, 10);
        PipHandler pipController;
        // The handler is stored on the player and kept in a local, so PlayerCore and JWPlayerImpl
        // refer to the same instance.
        player.pipHandler = pipController = new PipHandler(modules.playbackController, uiComponents, playerState,
            eventHubBundle.dispatchers.errorReporter, eventHubBundle.secondarySources.playerSource,
            eventHubBundle.primarySources.advertisingSource, configSource, playerView, minAspectRatio,
            maxAspectRatio, lifecycleEventDispatcher);
        AnalyticsModule analyticsModule = new AnalyticsModule(modules.pluginRegistry);
        AudioController audioController = new AudioController(webScriptBridge, playerState);
        new ApiRegistry();
        EventSourceSet secondary = eventHubBundle.secondarySources;
        // The public handle receives mostly the secondary source set together with the primary
        // viewability source and the shared error reporter. Listeners added through this object
        // therefore attach to slot 1 of each category.
        JWPlayerImpl jwPlayer = new JWPlayerImpl(
            lifecycleEventDispatcher,
            handler,
            playerView,
            webView,
            player,
            modules.setupController,
            playerState,
            playerFullscreenController,
            initialStateListener,
            analyticsTracker,
            playlistLoader,
            metaDispatcher,
            exoPlayerSettings,
            apiBridge,
            telemetryTracker,
            playerViewTracker,
            eventHubBundle.dispatchers.errorReporter,
            eventHubBundle.primarySources.viewabilitySource,
            secondary.playerSource,
            secondary.advertisingSource,
            secondary.audioSource,
            secondary.bufferSource,
            secondary.captionsSource,
            secondary.controlsSource,
            secondary.metadataSource,
            secondary.playlistSource,
            secondary.levelsSource,
            secondary.relatedSource,
            secondary.pipSource,
            secondary.timeSource,
            secondary.viewabilitySource,
            secondary.volumeSource,
            secondary.setupSource,
            secondary.fullscreenSource,
            secondary.castSource,
            uiComponents,
            accessibilityHelper,
            controlsBinder,
            pipController,
            analyticsModule,
            playerBridge,
            playlistController,
            relatedController,
            captionsController,
            qualityController,
            castPlaybackSwitcher,
            connectionMonitor,
            audioController,
            modules.playbackController
        );
        // The caller's listener is appended last, so it runs after every listener added above. A
        // null argument is tolerated because the notification loop skips null entries.
        listeners.add(initializationListener);

        // Check that we can access the view on the UI Thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            // A fullscreen handler already present on the controller is given the player view's
            // current layout params. A default handler built just below does not receive this call
            // here.
            FullscreenHandler fullscreenHandler = playerFullscreenController.fullscreenHandler;
            if (fullscreenHandler != null) {
                fullscreenHandler.updateLayoutParams(params);
            }
            // A default fullscreen handler is built only when none exists and the context is an
            // Activity, because the dialog and factory need an Activity. Its layout-flag setting
            // is copied from the controller.
            if (playerFullscreenController.fullscreenHandler == null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    FullscreenViewHelper viewHelper = new FullscreenViewHelper();
                    SystemUiHelper systemUiHelper = new SystemUiHelper();
                    OrientationHelper orientationHelper = new OrientationHelper();
                    FullscreenDelegate fullscreenDelegate = new FullscreenDelegate();
                    FullscreenFactory fullscreenFactory =
                        new FullscreenFactory(viewHelper, systemUiHelper, orientationHelper, fullscreenDelegate);
                    Context viewContext = playerView.getContext();
                    // The dialog pairs the Activity with the player view's own context and uses
                    // the platform's no-title fullscreen black theme.
                    FullscreenDialog dialog = new FullscreenDialog(
                        activity,
                        viewContext,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    );
                    (playerFullscreenController.fullscreenHandler = fullscreenFactory.create(activity, handler,
                        lifecycleOwner.getLifecycle(), playerView, dialog))
                        .setUseFullscreenLayoutFlags(playerFullscreenController.useFullscreenLayoutFlags);
                } else {
                    // For a non-Activity context, fullscreen stays unavailable until a handler is
                    // supplied through the player view.
                    Log.w(
                        "JWPlayer",
                        "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() "
                    );
                }
            }
            // Listeners run synchronously before create returns, in insertion order, and any null
            // entry is skipped.
            for (JWPlayer.PlayerInitializationListener listener : (ArrayList<JWPlayer.PlayerInitializationListener>) listeners) {
                if (listener != null) {
                    listener.onPlayerInitialized(jwPlayer);
                }
            }
        } else {
            // This branch defers the same fullscreen setup and notification to the shared handler,
            // so create returns before any listener runs.
            handler.post(() -> setupFullscreenAndNotify(playerFullscreenController, playerView, context, handler,
                lifecycleOwner, listeners, jwPlayer));
        }
        // The returned object is the same one later passed to onPlayerInitialized.
        return jwPlayer;
    }

    /**
     * Deferred counterpart of the inline block at the end of create. It runs on the shared
     * handler, sets up fullscreen from the controller's current state, then notifies the collected
     * listeners with the given player.
     */
    private static void setupFullscreenAndNotify(
        FullscreenHandlerController fullscreenController,
        JWPlayerView playerView,
        Context context,
        Handler handler,
        LifecycleOwner lifecycleOwner,
        ArrayList initializationListeners,
        JWPlayerImpl jwPlayer) {

        // Reading the layout params here picks up any changes made to the view between the post
        // and this run.
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        FullscreenHandler fullscreenHandler = fullscreenController.fullscreenHandler;
        if (fullscreenHandler != null) {
            fullscreenHandler.updateLayoutParams(params);
        }

        // Check again after posting back to the main thread
        if (fullscreenController.fullscreenHandler == null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                FullscreenViewHelper viewHelper = new FullscreenViewHelper();
                SystemUiHelper systemUiHelper = new SystemUiHelper();
                OrientationHelper orientationHelper = new OrientationHelper();
                FullscreenDelegate fullscreenDelegate = new FullscreenDelegate();
                FullscreenFactory fullscreenFactory =
                    new FullscreenFactory(viewHelper, systemUiHelper, orientationHelper, fullscreenDelegate);
                // As in the inline path, the dialog uses the player view's context with the
                // no-title fullscreen black theme.
                FullscreenDialog dialog = new FullscreenDialog(activity,
                    playerView.getContext(),
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen
                );
                (fullscreenController.fullscreenHandler = fullscreenFactory.create(activity, handler,
                    lifecycleOwner.getLifecycle(), playerView, dialog))
                    .setUseFullscreenLayoutFlags(fullscreenController.useFullscreenLayoutFlags);
            } else {
                Log.w(
                    "JWPlayer",
                    "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() "
                );
            }
        }

        // The raw list is cast to listener type for iteration. Null entries, such as a null caller
        // listener, are skipped, and the others are called in the order they were added.
        for (JWPlayer.PlayerInitializationListener listener : (ArrayList<JWPlayer.PlayerInitializationListener>) initializationListeners) {
            if (listener != null) {
                listener.onPlayerInitialized(jwPlayer);
            }
        }
    }
}
