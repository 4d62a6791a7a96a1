/*
 * Builds the player's playback providers. createProviders makes three ExoPlayer-based providers
 * and pairs each with a ProviderWebBridge that gets its index 0, 1 or 2 and the shared web view.
 * It returns the providers in index order. createProvider wires one provider from new per-provider
 * helpers plus the inputs shared from the caller and the component config. As a side effect, each
 * createProvider call appends two entries to the caller's systemListeners.
 */
package com.jwplayer.setup;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.json.JsonHelperProvider;
import com.jwplayer.api.json.PlaylistItemJson;
import com.jwplayer.provider.ProviderCallback;
import com.jwplayer.provider.UrlNormalizer;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.captions.CaptionTextConverter;
import com.jwplayer.pub.api.offline.OfflineDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.advertising.events.AdvertisingDispatcher;
import com.longtailvideo.jwplayer.player.PlaybackTimeDispatcher;
import com.longtailvideo.jwplayer.player.PlayerConfig2;
import com.longtailvideo.jwplayer.player.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.bridge.config.ComponentConfig;
import com.longtailvideo.jwplayer.bridge.events.EventDispatcher2;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.playlist.PlaylistSource;
import com.longtailvideo.jwplayer.provider.exo.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderWebBridge;
import com.longtailvideo.jwplayer.core.providers.VideoProvider;
import com.longtailvideo.jwplayer.events.dispatch.AnalyticsComponent;
import com.longtailvideo.jwplayer.events.dispatch.CueDispatcher;
import com.longtailvideo.jwplayer.analytics.MetaDispatcher;
import com.longtailvideo.jwplayer.events.dispatch.TimedEventDispatcher;
import com.longtailvideo.jwplayer.events.dispatch.parsing.TimedEventParser;
import com.longtailvideo.jwplayer.player.PlayerViewEvents;
import com.longtailvideo.jwplayer.player.view.PlaceholderManager;
import com.longtailvideo.jwplayer.telemetry.TelemetryTracker;

import java.util.ArrayList;
import java.util.List;

public final class PlayerComponentFactory {

  public static List<VideoProvider> createProviders(
      @NonNull LifecycleEventDispatcher lifecycleEventDispatcher,
      @NonNull final WebView webView,
      @NonNull Handler handler,
      @NonNull Context context,
      @NonNull JWPlayerView jwPlayerView,
      @NonNull ExoPlayerSettings exoPlayerSettings,
      @NonNull ComponentConfig.Components componentConfig,
      @NonNull PlayerStateTracker playerStateTracker,
      @NonNull MetaDispatcher metaDispatcher,
      @NonNull TelemetryTracker telemetryTracker,
      @NonNull AnalyticsComponent analyticsComponent,
      boolean bgAudioEnabled,
      @NonNull List<JWPlayer.PlayerInitializationListener> systemListeners,
      @NonNull PlayerConfig2 playerConfig,
      @NonNull ProviderCallback providerCallback,
      @NonNull final EventDispatcher2 eventDispatcher,
      @Nullable PlaylistSource playlist,
      @NonNull final OfflineDelegate offlineDelegate
  ) {

    // Exactly three providers are always built. Each provider's position in the returned list
    // equals the index given to its bridge.
    final List<VideoProvider> providers = new ArrayList<>(3);
    for (int i = 0; i < 3; i++) {
      final ExoPlayerProvider exoplayer = createProvider(
          lifecycleEventDispatcher,
          handler,
          context,
          jwPlayerView,
          exoPlayerSettings,
          componentConfig,
          playerStateTracker,
          metaDispatcher,
          telemetryTracker,
          analyticsComponent,
          bgAudioEnabled,
          systemListeners,
          playerConfig,
          providerCallback,
          eventDispatcher,
          playlist,
          offlineDelegate
      );
      // The bridge is not kept in a variable. It is constructed with this provider, its index, the
      // handler and the web view.
      new ProviderWebBridge(
          handler,
          exoplayer,
          i,
          webView
      );
      providers.add(exoplayer);
    }
    return providers;
  }

  /**
   * Each call creates its own dispatchers, view helpers, caption converter and URL normalizer.
   * Providers therefore share only the objects the caller passes in.
   */
  public static ExoPlayerProvider createProvider(
      @NonNull LifecycleEventDispatcher lifecycleEventDispatcher,
      @NonNull final Handler handler,
      @NonNull final Context context,
      @NonNull final JWPlayerView jwPlayerView,
      @NonNull final ExoPlayerSettings exoPlayerSettings,
      @NonNull ComponentConfig.Components componentConfig,
      @NonNull PlayerStateTracker playerStateTracker,
      @NonNull MetaDispatcher metaDispatcher,
      @NonNull TelemetryTracker telemetryTracker,
      @NonNull AnalyticsComponent analyticsComponent,
      boolean bgAudioEnabled,
      @NonNull List<JWPlayer.PlayerInitializationListener> systemListeners,
      @NonNull PlayerConfig2 playerConfig,
      @NonNull ProviderCallback providerCallback,
      @NonNull final EventDispatcher2 eventDispatcher,
      @Nullable PlaylistSource playlist,
      @NonNull final OfflineDelegate offlineDelegate
  ) {
    final PlaylistItemJson playlistItemJson = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
    final AdvertisingDispatcher advertisingDispatcher = new AdvertisingDispatcher(context);

    // Time events are read from both the primary and the secondary time-event sources, in that
    // order. Player, state and error events use the primary channels.
    final PlaybackTimeDispatcher timeEventDispatcher = new PlaybackTimeDispatcher(
        handler,
        new TimeEventSource[]{componentConfig.primary.timeEventSource, componentConfig.secondary.timeEventSource},
        componentConfig.primary.playerEvents,
        componentConfig.primary.stateEvents,
        componentConfig.primary.errorEvents
    );

    // The placeholder manager is passed only to PlayerViewEvents below, not to the provider
    // directly.
    final PlaceholderManager placeholderManager = new PlaceholderManager(
        context,
        jwPlayerView,
        handler,
        playerStateTracker
    );

    // The same cue dispatcher is passed both to the timed-event dispatcher and to the provider.
    final CueDispatcher cueDispatcher = new CueDispatcher(
        componentConfig.primary.markerEvents,
        componentConfig.secondary.markerEvents,
        componentConfig.primary.cueEvents,
        componentConfig.primary.errorEvents,
        componentConfig.primary.stateEvents
    );

    final TimedEventDispatcher timedEventDispatcher = new TimedEventDispatcher(
        componentConfig.primary.metaEvents,
        componentConfig.primary.timeEventSource,
        cueDispatcher,
        analyticsComponent,
        new TimedEventParser()
    );

    // This listener is added before the provider. After createProviders, systemListeners holds six
    // new entries, alternating between a dispatcher and its provider.
    systemListeners.add(timedEventDispatcher);

    // View events get only the telemetry tracker's client field, while the provider receives the
    // whole tracker.
    final PlayerViewEvents playerViewEvents = new PlayerViewEvents(
        context,
        lifecycleEventDispatcher,
        jwPlayerView,
        handler,
        playerStateTracker,
        exoPlayerSettings,
        componentConfig.primary.playerEvents,
        componentConfig.primary.viewEvents,
        componentConfig.primary.controlEvents,
        placeholderManager,
        telemetryTracker.client,
        offlineDelegate
    );

    final CaptionTextConverter captionTextConverter = new CaptionTextConverter();

    final UrlNormalizer urlNormalizer = new UrlNormalizer();

    // The provider receives the negation of bgAudioEnabled. It takes its provider, quality and
    // audio channels from the core config, and caption channels from both the primary and
    // secondary configs. The playlist may be null here, as it may be for the caller.
    final ExoPlayerProvider exoplayer = new ExoPlayerProvider(
        advertisingDispatcher,
        lifecycleEventDispatcher,
        handler,
        playerViewEvents,
        playerStateTracker,
        componentConfig.core.providerEvents,
        telemetryTracker,
        timedEventDispatcher,
        componentConfig.core.qualityEvents,
        componentConfig.core.audioEvents,
        playlistItemJson,
        metaDispatcher,
        !bgAudioEnabled,
        playlist,
        captionTextConverter,
        componentConfig.primary.captionEvents,
        componentConfig.secondary.captionEvents,
        timeEventDispatcher,
        playerConfig,
        urlNormalizer,
        providerCallback,
        eventDispatcher,
        cueDispatcher
    );

    // The provider is also registered as a player-initialization listener, right after its own
    // timed-event dispatcher.
    systemListeners.add(exoplayer);

    return exoplayer;
  }
}
