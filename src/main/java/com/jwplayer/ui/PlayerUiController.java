/*
 * Builds the player's UI view models and keeps them in one map keyed by UiGroup, which later code
 * reads to show, hide or reconfigure them. Construction runs on the main looper or is posted to
 * handler. It passes shared event sources, stores and settings into each view model. It links the
 * controlbar and center controls to other groups through small listener interfaces whose methods
 * look up the target view model in the map at call time, so a listener can be built before its
 * group is registered and returns defaults until then. After construction, onConfigChanged pushes
 * a new config into each non-hidden group, and updateControlsVisibility reveals layers based on
 * the current UI state.
 */
package com.jwplayer.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.cast.CastingHelper;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.store.AdSettings;
import com.jwplayer.store.AdStore;
import com.jwplayer.store.AudioTrackSelector;
import com.jwplayer.store.CaptionsSelector;
import com.jwplayer.store.OverlayController;
import com.jwplayer.store.QualitySelector;
import com.jwplayer.ui.controls.AdAwareControlsViewModel;
import com.jwplayer.ui.controls.AdsControlsViewModel;
import com.jwplayer.ui.controls.AudioTracksMenu;
import com.jwplayer.ui.controls.AutoHideViewModel;
import com.jwplayer.ui.controls.BaseLayerViewModel;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.controls.CaptionsMenu;
import com.jwplayer.ui.controls.CastingMenuViewModel;
import com.jwplayer.ui.controls.ChaptersViewModelImpl;
import com.jwplayer.ui.controls.ControlbarViewModelImpl;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.ErrorViewModelImpl;
import com.jwplayer.ui.controls.LogoViewModel;
import com.jwplayer.ui.controls.NextUpViewModelImpl;
import com.jwplayer.ui.controls.OverlayViewModelImpl;
import com.jwplayer.ui.controls.PlaybackRatesMenuViewModelImpl;
import com.jwplayer.ui.controls.PlaylistOverlayViewModel;
import com.jwplayer.ui.controls.QualityMenuViewModel;
import com.jwplayer.ui.controls.SettingsMenuViewModelImpl;
import com.jwplayer.ui.state.CastingState;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.jwplayer.ui.util.ControlGroups;
import com.jwplayer.ui.util.UiHelper;
import com.jwplayer.ui.util.chapters.ChaptersPresenter;
import com.longtailvideo.jwplayer.core.CastDeviceInfo;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.core.bridge.components.sets.ComponentSet;
import com.longtailvideo.jwplayer.bridge.events.EventDispatcher2;
import com.longtailvideo.jwplayer.core.bus.EventBus;
import com.longtailvideo.jwplayer.player.PlayerApi;
import com.longtailvideo.jwplayer.util.AdUtils;
import com.longtailvideo.jwplayer.util.media.PlaylistSource;
import com.longtailvideo.jwplayer.view.ViewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PlayerUiController {

  private CastingHelper castingHelper;
  private MediaRouter mediaRouter;
  private PlayerStateTracker uiStateHolder;
  /**
   * Source of the event streams handed to every view model built in createUiGroups.
   */
  private ComponentSet primaryComponents;
  private ComponentSet secondaryComponents;
  private PlayerHost playerModel;
  private final OverlayController settingsStore;
  /**
   * Used to defer group creation and config application off the main looper; the listener methods
   * also post their visibility changes here, so those take effect only after the posted task runs.
   */
  Handler handler;
  /**
   * Passed to many of the view models; onConfigChanged clears its playing and imaAd flags, and
   * updateControlsVisibility calls show on it in the playing state.
   */
  private ControlsAutoHideManager uiSettings;
  /**
   * Holds the same list object the constructor receives, so the controlbar added during
   * createUiGroups is seen by whoever passed the list in.
   */
  private List<JWPlayer.PlayerInitializationListener> initListeners;
  public final EventBus eventBus;
  /**
   * Filled only by createUiGroups, one view model per UiGroup; every reader in this class handles
   * a missing key, which yields null.
   */
  public HashMap<UiGroup, BaseViewModel> groups = new HashMap<>();
  private final PlaylistSource playlistSource;
  private final QualitySelector qualityStore;
  private final AudioTrackSelector audioTrackStore;
  private final CastDeviceInfo castDeviceInfo;
  private final CaptionsSelector captionsStore;
  private SessionManager castSessionManager;
  private EventDispatcher2 mediaController;
  private ChaptersPresenter uiEvents;
  private PlayerApi player;
  private final ViewState viewState;
  private AdSettings adSettings;
  private AdStore adStore;

  public PlayerUiController(
      PlaylistSource playlistSource,
      PlayerStateTracker uiStateHolder,
      ComponentSet primaryComponents,
      ComponentSet secondaryComponents,
      PlayerHost playerModel,
      OverlayController settingsStore,
      Handler handler,
      ControlsAutoHideManager uiSettings,
      final ArrayList<JWPlayer.PlayerInitializationListener> initListeners,
      CastingHelper castingHelper,
      MediaRouter mediaRouter,
      SessionManager castSessionManager,
      EventDispatcher2 mediaController,
      ChaptersPresenter uiEvents,
      PlayerApi player,
      QualitySelector qualityStore,
      AudioTrackSelector audioTrackStore,
      EventBus eventBus,
      CaptionsSelector captionsStore,
      ViewState viewState,
      AdSettings adSettings,
      AdStore adStore,
      CastDeviceInfo castDeviceInfo) {

    this.playlistSource = playlistSource;
    this.uiStateHolder = uiStateHolder;
    this.primaryComponents = primaryComponents;
    this.secondaryComponents = secondaryComponents;
    this.playerModel = playerModel;
    this.settingsStore = settingsStore;
    this.handler = handler;
    this.uiSettings = uiSettings;
    this.initListeners = initListeners;
    this.castSessionManager = castSessionManager;
    this.mediaController = mediaController;
    this.uiEvents = uiEvents;
    this.player = player;
    this.qualityStore = qualityStore;
    this.audioTrackStore = audioTrackStore;
    this.eventBus = eventBus;
    this.captionsStore = captionsStore;
    this.viewState = viewState;
    this.castingHelper = castingHelper;
    this.mediaRouter = mediaRouter;
    this.adSettings = adSettings;
    this.adStore = adStore;
    this.castDeviceInfo = castDeviceInfo;

    // On the main looper the groups exist when the constructor returns; on any other thread
    // creation is posted to handler, so groups can still be empty right after construction.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      createUiGroups();
    } else {
      handler.post(this::createUiGroups);
    }
  }

  /**
   * Creates each view model and registers it under its UiGroup. Order matters where one view model
   * is a constructor argument of another: the ad-aware container comes before the center controls
   * and controlbar, the four submenus before the settings menu, and the controlbar and center
   * controls before the playlist and casting menus that receive them in overlay lists.
   */
  private void createUiGroups() {
    // The UiHelper goes only to the controlbar.
    UiHelper uiHelper = new UiHelper();
    AdAwareControlsViewModel adAwareControlsViewModel = new AdAwareControlsViewModel(
            primaryComponents.controlsEvents,
            eventBus, primaryComponents.playlistEvents,
            primaryComponents.adEvents,
            primaryComponents.playerEvents
    );
    // Registered first because the center controls and the controlbar both receive this same
    // instance.
    groups.put(UiGroup.PLAYER_CONTROLS_CONTAINER, adAwareControlsViewModel);

    NextUpViewModelImpl nextUpViewModel = new NextUpViewModelImpl(primaryComponents.controlsEvents,
            primaryComponents.playlistEvents,
            primaryComponents.timeEvents, primaryComponents.playlistItemEvents,
            primaryComponents.adEvents, playerModel, player, viewState, settingsStore, primaryComponents.playerEvents);
    groups.put(UiGroup.NEXT_UP, nextUpViewModel);

    AutoHideViewModel sideSeekViewModel = new AutoHideViewModel(settingsStore, uiSettings, primaryComponents.controlsEvents);
    groups.put(UiGroup.SIDE_SEEK, sideSeekViewModel);

    LogoViewModel logoViewModel = new LogoViewModel(uiStateHolder, uiSettings, uiSettings, primaryComponents.controlsEvents, primaryComponents.adEvents, playerModel.configHolder);
    groups.put(UiGroup.LOGO_VIEW, logoViewModel);

    groups.put(UiGroup.ERROR, new ErrorViewModelImpl(primaryComponents.setupEvents, primaryComponents.controlsEvents, primaryComponents.playerEvents, primaryComponents.playlistEvents));

    groups.put(UiGroup.OVERLAY, new OverlayViewModelImpl(playerModel,
            primaryComponents.playerEvents,
            primaryComponents.playlistEvents,
            primaryComponents.setupEvents,
            primaryComponents.controlsEvents,
            primaryComponents.adEvents,
            primaryComponents.fullscreenEvents,
            primaryComponents.castEvents));

    // Built before the casting menu exists; each method reads CASTING_MENU from groups when
    // called, so calls made before that entry is put near the end of this method get the fallback
    // values.
    PlayerUiController.CastingListener castingListener = new CastingListener() {
      /**
       * Shows the casting menu on the player
       */
      @Override
      public void showCastingMenu() {
        // The lookup happens on the calling thread, but the visibility change is posted to
        // handler, so the menu appears only once the handler runs the task.
        BaseViewModel castingMenu = groups.get(UiGroup.CASTING_MENU);
        handler.post(() -> {
          if (castingMenu != null) {
            castingMenu.setUiLayerVisibility(Boolean.TRUE);
          }
        });
      }

      /**
       * @return the state of the casting as an observable
       */
      @Override
      public LiveData<CastingState> castingState() {
        // The cast relies on CASTING_MENU holding a CastingMenuViewModel, the only type put under
        // that key here.
        CastingMenuViewModel castingMenu = (CastingMenuViewModel) groups.get(UiGroup.CASTING_MENU);
        if (castingMenu != null) {
          LiveData<CastingState> state = castingMenu.getCastingState();
          return state;
        }
        // The fallback is a new LiveData fixed at DISCONNECTED, created per call and not linked to
        // the casting menu registered later.
        return new MutableLiveData<>(CastingState.DISCONNECTED);
      }

      /**
       * @return the name of the device we are casting to, as an observable
       */
      @Override
      public LiveData<String> castingDeviceName() {
        CastingMenuViewModel castingMenu = (CastingMenuViewModel) groups.get(UiGroup.CASTING_MENU);
        if (castingMenu != null) {
          LiveData<String> deviceName = castingMenu.getCurrentlyCastingDeviceName();
          return deviceName;
        }
        // An empty name stands for no registered casting menu.
        return new MutableLiveData<>("");
      }

      @Override
      public void disconnectCasting() {
        // Does nothing when no casting menu is registered.
        CastingMenuViewModel castingMenu = (CastingMenuViewModel) groups.get(UiGroup.CASTING_MENU);
        if (castingMenu != null) {
          castingMenu.disconnect();
        }
      }

      @Override
      public LiveData<Boolean> isCastIconVisible() {
        CastingMenuViewModel castingMenu = (CastingMenuViewModel) groups.get(UiGroup.CASTING_MENU);
        if (castingMenu != null) {
          return castingMenu.isCastIconVisible();
        }
        // Without a casting menu the cast icon is reported hidden.
        return new MutableLiveData<>(false);
      }
    };

    // Receives castingListener instead of the casting menu itself, because the menu is created
    // later in this method.
    ControlsViewModel controls = new ControlsViewModel(
            uiStateHolder,
            playerModel,
            settingsStore,
            player,
            primaryComponents.setupEvents,
            primaryComponents.controlsEvents,
            primaryComponents.playerEvents,
            primaryComponents.playlistEvents,
            primaryComponents.timeEvents,
            primaryComponents.adEvents,
            primaryComponents.fullscreenEvents,
            primaryComponents.castEvents,
            uiSettings,
            uiSettings,
            adAwareControlsViewModel,
            playerModel.configHolder,
            castingListener
    );
    groups.put(UiGroup.CENTER_CONTROLS, controls);

    List<OverlayView> overlays = new ArrayList<>();
    overlays.add(nextUpViewModel);

    // Captions submenu; it goes to the settings menu below together with the quality, audio track
    // and playback rate submenus.
    CaptionsMenu CC = new CaptionsMenu(primaryComponents.captionEvents,
            primaryComponents.playlistEvents,
            primaryComponents.controlsEvents,
            uiSettings,
            captionsStore);
    groups.put(UiGroup.SETTINGS_CAPTIONS_SUBMENU, CC);

    QualityMenuViewModel qualityMenuViewModel = new QualityMenuViewModel(playlistSource,
            primaryComponents.levelEvents,
            primaryComponents.playlistEvents,
            primaryComponents.controlsEvents,
            uiSettings,
            qualityStore
    );
    groups.put(UiGroup.SETTINGS_QUALITY_SUBMENU, qualityMenuViewModel);

    AudioTracksMenu audioTracks = new AudioTracksMenu(primaryComponents.audioTrackEvents,
            primaryComponents.playlistEvents,
            primaryComponents.controlsEvents,
            uiSettings,
            audioTrackStore
    );
    groups.put(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, audioTracks);

    PlaybackRatesMenuViewModelImpl playbackRatesMenuViewModel = new PlaybackRatesMenuViewModelImpl(playerModel,
            settingsStore,
            primaryComponents.playerEvents,
            primaryComponents.playlistEvents,
            primaryComponents.timeEvents,
            primaryComponents.controlsEvents,
            uiSettings
    );
    groups.put(UiGroup.SETTINGS_PLAYBACK_SUBMENU, playbackRatesMenuViewModel);

    List<OverlayView> settingsMenuOverlays = new ArrayList<>();
    // Handed to the settings menu; its only entry is the center controls view model.
    settingsMenuOverlays.add(controls);

    // Built after its four submenus, which it receives directly.
    SettingsMenuViewModelImpl settingsMenuViewModel = new SettingsMenuViewModelImpl(
            primaryComponents.controlsEvents,
            primaryComponents.playlistEvents,
            primaryComponents.fullscreenEvents,
            qualityMenuViewModel,
            CC,
            audioTracks,
            playbackRatesMenuViewModel,
            handler,
            settingsStore,
            playerModel.configHolder,
            settingsMenuOverlays,
            uiSettings
    );
    groups.put(UiGroup.SETTINGS_MENU, settingsMenuViewModel);

    // Lets the controlbar read and drive the settings menu
    SettingsMenuListener settingsMenuListener = new SettingsMenuListener() {

      /**
       * @return whether the settings menu is currently visible
       */
      @Override
      public boolean isSettingsMenuVisible() {
        // Reads the menu's visibility LiveData synchronously; a value that was never set (null)
        // and a missing menu both count as hidden.
        BaseViewModel settingsMenuModel = groups.get(UiGroup.SETTINGS_MENU);
        if (settingsMenuModel != null) {
          Boolean visible = settingsMenuModel.isUiLayerVisible().getValue();
          return visible != null ? visible : false;
        }
        return false;
      }

      /**
       * Show or hide the settings menu
       *
       * @param visible whether the menu should be shown
       */
      @Override
      public void setSettingsMenuVisible(boolean visible) {
        // The lookup runs now, but the change is posted, so isSettingsMenuVisible can still report
        // the old value right after this call returns.
        BaseViewModel settingsMenuModel = groups.get(UiGroup.SETTINGS_MENU);
        handler.post(() -> {
          if (settingsMenuModel != null) {
            settingsMenuModel.setUiLayerVisibility(visible);
          }
        });
      }

      /**
       * Show the playback rates portion of the settings menu
       */
      @Override
      public void showPlaybackSubmenu() {
        // Showing the menu and selecting SETTINGS_PLAYBACK_SUBMENU run in the same posted task, so
        // both apply together. The cast holds because SETTINGS_MENU is registered with a
        // SettingsMenuViewModelImpl.
        BaseViewModel settingsMenuModel = groups.get(UiGroup.SETTINGS_MENU);
        handler.post(() -> {
          if (settingsMenuModel != null) {
            settingsMenuModel.setUiLayerVisibility(Boolean.TRUE);
            ((SettingsMenuViewModelImpl) settingsMenuModel).setSelectedSubmenu(UiGroup.SETTINGS_PLAYBACK_SUBMENU);
          }
        });
      }

      /**
       * Show the captions portion of the settings menu
       */
      @Override
      public void showCaptionsSubmenu() {
        // Same sequence as the playback case, selecting SETTINGS_CAPTIONS_SUBMENU instead.
        BaseViewModel settingsMenuModel = groups.get(UiGroup.SETTINGS_MENU);
        handler.post(() -> {
          if (settingsMenuModel != null) {
            settingsMenuModel.setUiLayerVisibility(Boolean.TRUE);
            ((SettingsMenuViewModelImpl) settingsMenuModel).setSelectedSubmenu(UiGroup.SETTINGS_CAPTIONS_SUBMENU);
          }
        });
      }
    };

    // The lambda defers to togglePlaylistVisibility, which reads PLAYLIST only when invoked; the
    // playlist view model is registered after the controlbar that receives this toggle.
    PlaylistToggle toggler = () -> togglePlaylistVisibility();

    ComponentSet chaptersComponentSet = primaryComponents;
    // Gets the shared ChaptersPresenter, the casting helper and the overlay controller; it is
    // registered only after chaptersListener is defined.
    ChaptersViewModelImpl chaptersPresenter =
        new ChaptersViewModelImpl(chaptersComponentSet.controlsEvents,
            chaptersComponentSet.fullscreenEvents, uiEvents, castingHelper, settingsStore);

    ChaptersListener chaptersListener = new ChaptersListener() {
      /**
       * Show the chapter menu portion of the chapters menu
       */
      @Override
      public void showChapterMenu() {
        // Resolved from groups on each call; the cast requires the CHAPTERS entry to implement
        // ChaptersViewModel.
        ChaptersViewModel model = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS) ? groups.get(UiGroup.CHAPTERS) : null);
        if (model != null) {
          model.showChapterMenu();
        }
      }

      /**
       * @return the current chapter title as an observable
       */
      @Override
      public LiveData<String> chapterTitle() {
        ChaptersViewModel model = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS) ? groups.get(UiGroup.CHAPTERS) : null);
        if (model != null) {
          return model.getCurrentChapterTitle();
        }
        return new MutableLiveData<>("");
      }

      /**
       * @return whether the chapter title should be shown in the controlbar
       */
      @Override
      public LiveData<Boolean> isChapterTitleVisible() {
        ChaptersViewModel model = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS) ? groups.get(UiGroup.CHAPTERS) : null);
        if (model != null) {
          return model.isChapterTitleVisible();
        }
        return new MutableLiveData<>(false);
      }

      /**
       * @return the chapter cues as an observable
       */
      @Override
      public LiveData<List<VttCue>> chapterList() {
        ChaptersViewModel model = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS) ? groups.get(UiGroup.CHAPTERS) : null);
        if (model != null) {
          return model.getChapterList();
        }
        // The fallback holds no value, so getValue on it returns null rather than an empty list.
        return new MutableLiveData<>();
      }
    };

    // Registered before the controlbar is built, so chaptersListener resolves to this instance
    // once createUiGroups returns.
    groups.put(UiGroup.CHAPTERS, chaptersPresenter);

    // Reaches the playlist, settings and chapters groups through the toggle and the two listeners,
    // and also gets the settings menu view model itself.
    ControlbarViewModelImpl controlbarModel = new ControlbarViewModelImpl(handler,
        uiStateHolder,
        playerModel,
        settingsStore,
        player,
        viewState,
        primaryComponents.setupEvents,
        primaryComponents.playerEvents,
        primaryComponents.playlistEvents,
        primaryComponents.volumeEvents,
        primaryComponents.fullscreenEvents,
        primaryComponents.timeEvents,
        primaryComponents.captionEvents,
        primaryComponents.bufferEvents,
        primaryComponents.controlsEvents,
        eventBus,
        primaryComponents.adEvents,
        toggler,
        settingsMenuListener,
        settingsMenuViewModel,
        uiSettings,
        uiSettings,
        castingHelper,
        adAwareControlsViewModel,
        mediaController,
        playerModel.configHolder,
        chaptersListener,
        captionsStore,
        uiHelper);
    // Adds the controlbar to the caller's initialization listener list, which the field shares
    // with the constructor argument.
    initListeners.add(controlbarModel);
    groups.put(UiGroup.CONTROLBAR, controlbarModel);

    // The playlist view model receives these three view models in this order.
    List<OverlayView> playlistOverlays = new ArrayList<>();
    playlistOverlays.add(controlbarModel);
    playlistOverlays.add(controls);
    playlistOverlays.add(nextUpViewModel);

    //Creates a playlist model with overlays
    groups.put(UiGroup.PLAYLIST,
            new PlaylistOverlayViewModel(playlistSource, primaryComponents.controlsEvents, primaryComponents.playlistEvents, primaryComponents.playlistItemEvents, primaryComponents.playerEvents, primaryComponents.fullscreenEvents, playerModel, player, playerModel.configHolder, playlistOverlays, viewState, settingsStore));

    List<OverlayView> castingMenuOverlays = new ArrayList<>();
    castingMenuOverlays.add(controlbarModel);
    castingMenuOverlays.add(controls);
    // Until this view model is put into groups, castingListener answers with its fallbacks.
    CastingMenuViewModel castingMenuViewModel = new CastingMenuViewModel(
            primaryComponents.controlsEvents,
            settingsStore,
            playerModel.configHolder,
            castingMenuOverlays,
            uiSettings,
            mediaRouter,
            castSessionManager,
            primaryComponents.playerEvents,
            castDeviceInfo
    );
    groups.put(UiGroup.CASTING_MENU, castingMenuViewModel);

    // Gets an AdUtils instance of its own.
    AdsControlsViewModel adsControlsViewModel = new AdsControlsViewModel(
            playlistSource,
            primaryComponents.controlsEvents,
            primaryComponents.adEvents,
            primaryComponents.fullscreenEvents,
            primaryComponents.controlsEvents,
            adSettings,
            adStore,
            playerModel,
            uiSettings,
            new AdUtils()
    );
    groups.put(UiGroup.ADS_CONTROL, adsControlsViewModel);
  }

  // Toggles the playlist overlay and returns its new visibility
  private boolean togglePlaylistVisibility() {
    // The cast relies on PLAYLIST holding a PlaylistOverlayViewModel, the only type put under that
    // key.
    PlaylistOverlayViewModel playlist = (PlaylistOverlayViewModel) groups.get(UiGroup.PLAYLIST);
    if (playlist != null) {
      // If visibility was never set (null), nothing changes and the method returns false.
      Boolean visible = playlist.isUiLayerVisible().getValue();
      if (visible != null) {
        // Example: visible false becomes true, the layer is shown, showOverlay("interaction",
        // "interaction") is called, and true is returned; visible true becomes false,
        // hideOverlay("interaction") is called, and false is returned.
        boolean controlsVisible = !visible;
        playlist.setUiLayerVisibility(controlsVisible);
        if (controlsVisible) {
          playlist.showOverlay("interaction", "interaction");
        } else {
          playlist.hideOverlay("interaction");
        }
        return controlsVisible;
      }
    }
    // Also returned when no playlist is registered, so false means either hidden or unchanged.
    return false;
  }

  /**
   * Makes each registered layer visible, but leaves out the controlbar outside the playing, paused
   * or loading states.
   */
  public void updateControlsVisibility() {
    // nothing to update while an ad is playing
    if (uiStateHolder.adPlaying) {
      return;
    }
    UiState uiState = uiStateHolder.uiState.getValue();
    // Example: if the uiState LiveData has no value, uiState is null, this flag is false, and the
    // controlbar is skipped while other layers are still shown.
    boolean statesContainsVisibleUI = uiState == UiState.PLAYING || uiState == UiState.PAUSED || uiState == UiState.LOADING;
    // HashMap iteration order is unspecified; each layer is set on its own, so the order does not
    // change the result.
    for (UiGroup key : groups.keySet()) {
      BaseViewModel vm = groups.get(key);
      // Only BaseLayerViewModel entries get the visibility call; other entries are left as they
      // are.
      if (vm instanceof ControlbarViewModelImpl && !statesContainsVisibleUI) {
        // the controlbar is only shown in playing, paused or loading state
        continue;
      } else if (vm instanceof BaseLayerViewModel) {
        ((BaseLayerViewModel) vm).setUiLayerVisibility(Boolean.TRUE);
      }
    }
    // show is called only in PLAYING, not in PAUSED or LOADING, even though those states also
    // reveal the controlbar.
    if (uiState == UiState.PLAYING) {
      uiSettings.show();
    }
  }

  /**
   * Both flags are reset at once on the calling thread, before the config is applied, which can
   * happen later when posted.
   */
  public void onConfigChanged(final PlayerConfig config) {
    uiSettings.playing = false;
    uiSettings.imaAd = false;

    if (Looper.myLooper() == Looper.getMainLooper()) {
      applyConfig(config);
    } else {
      // Off the main looper, the config is applied in a posted task that runs after this method
      // returns.
      handler.post(() -> applyConfigOnMainThread(config));
    }
  }

  private void applyConfigOnMainThread(PlayerConfig config) {
    applyConfig(config);
  }

  /**
   * Visits keys in UiGroup declaration order rather than map order, so subscribe calls follow the
   * enum. Keys in HIDDEN_GROUPS and keys without a registered view model are skipped.
   */
  private void applyConfig(PlayerConfig config) {
    BaseViewModel vm;
    for (UiGroup key : UiGroup.values()) {
      if (ControlGroups.HIDDEN_GROUPS.contains(key)) {
        continue;
      }
      vm = groups.get(key);
      if (vm != null) {
        vm.subscribe(config);
      }
    }
  }

  /**
   * Implemented in this class by a lambda over togglePlaylistVisibility; the result is the
   * playlist's new visibility.
   */
  public interface PlaylistToggle {
    boolean togglePlaylistVisibility();
  }

  /**
   * Implemented in createUiGroups; the setters post their changes through handler, so they apply
   * asynchronously.
   */
  public interface SettingsMenuListener {
    boolean isSettingsMenuVisible();

    void setSettingsMenuVisible(boolean visible);

    void showPlaybackSubmenu();

    void showCaptionsSubmenu();
  }

  /**
   * The implementation here returns default LiveData values whenever no CHAPTERS entry exists.
   */
  public interface ChaptersListener {
    LiveData<String> chapterTitle();

    LiveData<Boolean> isChapterTitleVisible();

    void showChapterMenu();

    LiveData<List<VttCue>> chapterList();
  }

  /**
   * Handed to the center controls; the implementation resolves CASTING_MENU from groups on every
   * call.
   */
  public interface CastingListener {
    LiveData<CastingState> castingState();

    LiveData<String> castingDeviceName();

    void showCastingMenu();

    void disconnectCasting();

    LiveData<Boolean> isCastIconVisible();
  }
}
