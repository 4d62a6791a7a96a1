/*
 * Drives the settings menu: whether it is open, which submenu tabs have visible icons, and the
 * last chosen quality level and playback rate. subscribe registers for playlist-item and
 * fullscreen events, resets the exposed values, and posts observeMenus to the UI handler.
 * observeMenus attaches forever-observers to each of the four submenus' icon visibility and
 * selected item, and unsubscribe removes all of them. Choosing an item in any submenu flags a menu
 * reset and closes the menu, and the menu also closes when no submenu icon is visible. Opening and
 * closing go through setUiLayerVisibility, which toggles the menu item views, pauses and resumes
 * playback outside fullscreen, and tells the auto-hide manager whether the user is interacting.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.overlay.OverlayController;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.ui.viewmodels.SettingsMenuViewModel;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.jwplayer.ui.OverlayView;
import com.jwplayer.ui.SubmenuViewModel;
import com.jwplayer.ui.ViewVisibilityUtils;
import com.longtailvideo.jwplayer.player.PlayerStateSource;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.player.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.player.events.types.PlaylistEventType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SettingsMenuViewModelImpl
        extends BaseViewModel
        implements
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        SettingsMenuViewModel {
    private PlaylistEventSource playlistEvents;
    private FullscreenEventSource fullscreenEvents;
    private PlayerStateSource playerStateProvider;
    /**
     * Whether setUiLayerVisibility last made the menu item views visible; compared against the new
     * target so the views are toggled only on a real change.
     */
    boolean menuIconShown = false;
    private List<OverlayView> menuItems;
   private QualityMenuViewModel qualityMenu;
   private AudioTracksMenu captionsMenu;
   private CaptionsMenu audioMenu;
   private PlaybackRatesMenuViewModelImpl ratesMenu;
   private ControlsAutoHideManager layerController;
    private final OverlayController playbackController;
    /**
     * The eight observers are kept in fields so unsubscribe can remove the exact instances
     * observeMenus attached.
     */
    private Observer qualityIconObserver;
    private Observer captionsIconObserver;
    private Observer ratesIconObserver;
    private Observer audioIconObserver;
    private Observer selectedQualityObserver;
    private Observer selectedCaptionsObserver;
    private Observer selectedRatesObserver;
    private Observer selectedAudioObserver;
    private MutableLiveData<HashMap<UiGroup, Boolean>> visibleTabsData;
    private MutableLiveData<Boolean> hasVisibleTabsData;
    /**
     * Player state captured at subscribe and each time the menu opens; on close it decides whether
     * playback resumes.
     */
    private PlayerState lastPlayerState;
    private MutableLiveData<Boolean> fullscreenData;
    private MutableLiveData<Boolean> shouldResetMenuData;
    private MutableLiveData<QualityLevel> qualityLevelData;
    private MutableLiveData<String> playbackRateData;
    private MutableLiveData<UiGroup> selectedSubmenuData;
    private Handler uiHandler;
    /**
     * Stores collaborators and creates empty LiveData holders; nothing is observed until subscribe
     * runs.
     */
    public SettingsMenuViewModelImpl(@NonNull ControlsEventDispatcher controlsEvents, @NonNull PlaylistEventSource playlistEvents, @NonNull final FullscreenEventSource fullscreenEvents, @NonNull QualityMenuViewModel qualityMenu, @NonNull CaptionsMenu audioMenu, @NonNull AudioTracksMenu captionsMenu, @NonNull PlaybackRatesMenuViewModelImpl ratesMenu, @NonNull Handler uiHandler, @NonNull OverlayController playbackController, @NonNull PlayerStateSource playerStateProvider, @NonNull List<OverlayView> menuItems, @NonNull ControlsAutoHideManager layerController) {
        super(controlsEvents);
        this.playlistEvents = playlistEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.playbackController = playbackController;
        this.playerStateProvider = playerStateProvider;
        this.menuItems = menuItems;
        this.layerController = layerController;
        this.uiHandler = uiHandler;
        this.qualityMenu = qualityMenu;
        this.audioMenu = audioMenu;
        this.captionsMenu = captionsMenu;
        this.ratesMenu = ratesMenu;
        this.visibleTabsData = new MutableLiveData<>();
        this.hasVisibleTabsData = new MutableLiveData<>();
        this.fullscreenData = new MutableLiveData<>();
        this.shouldResetMenuData = new MutableLiveData<>();
        this.qualityLevelData = new MutableLiveData<>();
        this.playbackRateData = new MutableLiveData<>();
        this.selectedSubmenuData = new MutableLiveData<>();
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        // Exposed values are reset on each subscribe: no visible tabs, not fullscreen, no reset
        // pending, no quality level and an empty rate.
        this.hasVisibleTabsData.setValue(false);
        this.fullscreenData.setValue(false);

        shouldResetMenuData.setValue(false);
        qualityLevelData.setValue(null);
        playbackRateData.setValue("");
        lastPlayerState = playerStateProvider.getState();
        // observeForever must run on the main thread, so attaching is posted to uiHandler. Until
        // that task runs, submenu changes do not reach this model.
        uiHandler.post(this::observeMenus);
    }

    private void observeMenus() {
        qualityIconObserver = o -> onQualityMenuIconChanged(o);
        captionsIconObserver = o -> onCaptionsMenuIconChanged(o);
        ratesIconObserver = o -> onRatesMenuIconChanged(o);
        audioIconObserver = o -> onAudioMenuIconChanged(o);
        selectedQualityObserver = o -> onQualityLevelSelected(o);
        selectedCaptionsObserver = o -> onCaptionsSelected(o);
        selectedRatesObserver = o -> onPlaybackRateSelected(o);
        selectedAudioObserver = o -> onAudioSelected(o);

        // observeForever delivers an already-set value at once. So attaching can immediately call
        // updateMenuVisibility, and a submenu with an existing selection can immediately flag a
        // reset and close the menu.
        qualityMenu.isMenuIconVisible().observeForever(qualityIconObserver);
        captionsMenu.isMenuIconVisible().observeForever(captionsIconObserver);
        ratesMenu.isMenuIconVisible().observeForever(ratesIconObserver);
        audioMenu.isMenuIconVisible().observeForever(audioIconObserver);
        qualityMenu.getCurrentlySelectedItem().observeForever(selectedQualityObserver);
        captionsMenu.getCurrentlySelectedItem().observeForever(selectedCaptionsObserver);
        ratesMenu.getCurrentlySelectedItem().observeForever(selectedRatesObserver);
        audioMenu.getCurrentlySelectedItem().observeForever(selectedAudioObserver);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        qualityMenu.isMenuIconVisible().removeObserver(qualityIconObserver);
        captionsMenu.isMenuIconVisible().removeObserver(captionsIconObserver);
        ratesMenu.isMenuIconVisible().removeObserver(ratesIconObserver);
        audioMenu.isMenuIconVisible().removeObserver(audioIconObserver);
        qualityMenu.getCurrentlySelectedItem().removeObserver(selectedQualityObserver);
        captionsMenu.getCurrentlySelectedItem().removeObserver(selectedCaptionsObserver);
        ratesMenu.getCurrentlySelectedItem().removeObserver(selectedRatesObserver);
        audioMenu.getCurrentlySelectedItem().removeObserver(selectedAudioObserver);
    }

    @Override
    public final void closeMenu() {
        // Submenus are closed before the settings layer is hidden.
        closeSubmenus();
        setUiLayerVisibility(false);
    }

    @Override
    public final LiveData<String> getCurrentPlaybackRate() {
        return this.playbackRateData;
    }

    @Override
    public final LiveData<QualityLevel> getCurrentQualityLevel() {
        return this.qualityLevelData;
    }

    @Override
    public final LiveData<Boolean> getHasAtLeastOneVisibleTab() {
        return this.hasVisibleTabsData;
    }

    @Override
    public final LiveData<UiGroup> getSelectedSubmenu() {
        return this.selectedSubmenuData;
    }

    @Override
    public final LiveData<HashMap<UiGroup, Boolean>> getVisibleTabs() {
        return this.visibleTabsData;
    }

    @Override
    public final LiveData<Boolean> isFullscreen() {
        return this.fullscreenData;
    }

    @Override
    public final boolean isMenuOpen() {
        // The menu counts as open exactly when the inherited layer visibility is true.
        return isUiLayerVisible().getValue();
    }

    @Override
    public final void menuBack() {
        // A submenu whose visibility has never been set counts as closed.
        boolean audioSubMenuVisible = audioMenu.isUiLayerVisible().getValue() != null ? audioMenu.isUiLayerVisible().getValue() : false;
        boolean qualitySubMenuVisible = qualityMenu.isUiLayerVisible().getValue() != null ? qualityMenu.isUiLayerVisible().getValue() : false;
        boolean captionsSubMenuVisible = captionsMenu.isUiLayerVisible().getValue() != null ? captionsMenu.isUiLayerVisible().getValue() : false;
        boolean playbackSubMenuVisible = ratesMenu.isUiLayerVisible().getValue() != null ? ratesMenu.isUiLayerVisible().getValue() : false;

        // With a submenu open only the submenu closes, otherwise the whole menu closes
        if (audioSubMenuVisible || qualitySubMenuVisible || captionsSubMenuVisible || playbackSubMenuVisible) {
            closeSubmenus();
        } else {
            // Submenus are closed in both branches; only with none of them open does the whole
            // menu close as well.
            closeSubmenus();
            setUiLayerVisibility(false);
        }
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        // The menu is closed before fullscreenData changes. setUiLayerVisibility therefore still
        // sees fullscreen as true and neither pauses nor resumes.
        if (!event.getFullscreen()) {
            setUiLayerVisibility(false);
        }
        fullscreenData.setValue(event.getFullscreen());
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Moving to a new playlist item always closes the menu.
        setUiLayerVisibility(false);
    }

    @Override
    public final void openMenu() {
        setUiLayerVisibility(true);
    }

    @Override
    public final void setSelectedSubmenu(UiGroup group) {
        selectedSubmenuData.setValue(group);
    }

    @Override
    public final void setShouldResetMenu(boolean value) {
        shouldResetMenuData.setValue(value);
    }

    @Override
    public final void setUiLayerVisibility(Boolean bool) {
        // Null is treated as false, and nothing happens unless the value differs from the current
        // layer visibility, so repeated opens or closes have no side effects.
        boolean shouldAddMenuIconAnim = false;
        Boolean oldValue = isUiLayerVisible().getValue();
        boolean oldIconvisibility = oldValue != null ? oldValue : false;
        boolean showMenuIcon = bool != null ? bool : false;
        if (oldIconvisibility != showMenuIcon) {
            super.setUiLayerVisibility(showMenuIcon);
            Boolean value = isFullscreen().getValue();
            boolean isFullscreen = value != null ? value : false;

            // The menu item views show only when opening outside fullscreen. For example, opening
            // in fullscreen leaves the flag false, so the views stay hidden.
            if (showMenuIcon && !isFullscreen) {
                shouldAddMenuIconAnim = true;
            }
            if (shouldAddMenuIconAnim != menuIconShown) {
                ViewVisibilityUtils.setVisibilityForAll(menuItems, shouldAddMenuIconAnim);
            }

            Boolean fullScreenValue = isFullscreen().getValue();
            fullScreenValue = fullScreenValue != null ? fullScreenValue : false;

            if (showMenuIcon) {
                // The state is captured before the pause below. For example, if playing when
                // opened, lastPlayerState is PLAYING, playback pauses, and closing resumes it. If
                // already paused when opened, closing does not resume.
                lastPlayerState = playerStateProvider.getState();
            }

            // Outside fullscreen, playback pauses while the menu is open and resumes when it closes
            if (showMenuIcon && playerStateProvider.getState() == PlayerState.PLAYING && !fullScreenValue) {
                playbackController.pause();
            }
            if (!showMenuIcon && lastPlayerState == PlayerState.PLAYING && !fullScreenValue) {
                playbackController.resume();
            }

            // Reports interaction while the menu is open, so the auto-hide manager receives true
            // on open and false on close.
            layerController.setInteracting(showMenuIcon);
            // Recorded only after a real change, keeping the comparison above in step with what
            // the views were last set to.
            menuIconShown = shouldAddMenuIconAnim;
        }
    }

    @Override
    public final LiveData<Boolean> shouldResetMenu() {
        return this.shouldResetMenuData;
    }

    private void onPlaybackRateSelected(Object o) {
        // The rate arrives as an untyped LiveData value and is exposed as a String. Any selection
        // flags a reset and then closes the menu.
        playbackRateData.setValue((String)o);
        shouldResetMenuData.setValue(true);
        setUiLayerVisibility(false);
    }

    private void onQualityLevelSelected(Object o) {
        // The selected quality is exposed through getCurrentQualityLevel before the menu closes.
        qualityLevelData.setValue((QualityLevel)o);
        shouldResetMenuData.setValue(true);
        setUiLayerVisibility(false);
    }



    private void onCaptionsSelected(Object o) {
        // Captions and audio selections store no value here; they only trigger the reset and
        // close.
        shouldResetMenuData.setValue(true);
        setUiLayerVisibility(false);
    }

    private void onAudioSelected(Object o) {
        shouldResetMenuData.setValue(true);
        setUiLayerVisibility(false);
    }

    private void onAudioMenuIconChanged(Object o) {
        // Every icon change, whichever submenu it comes from, recomputes the full tab map.
        updateMenuVisibility();
    }

    private void onCaptionsMenuIconChanged(Object o) {
        updateMenuVisibility();
    }

    private void onQualityMenuIconChanged(Object o) {
        updateMenuVisibility();
    }

    private void onRatesMenuIconChanged(Object o) {
        updateMenuVisibility();
    }

    @Override
    public final void release() {
        super.release();
        // Only the event sources and state provider are cleared. unsubscribe dereferences
        // playlistEvents and fullscreenEvents, so it has to run before this.
        playlistEvents = null;
        fullscreenEvents = null;
        playerStateProvider = null;
    }

    private void closeSubmenus() {
        // Each submenu is hidden through its own layer visibility, whether or not it was open.
        this.audioMenu.setUiLayerVisibility(false);
        this.qualityMenu.setUiLayerVisibility(false);
        this.captionsMenu.setUiLayerVisibility(false);
        this.ratesMenu.setUiLayerVisibility(false);
    }

    private void updateMenuVisibility() {
        // Builds a map from group to icon visibility, leaving out submenus whose value is still
        // unset. defaultGroup becomes the first visible group in the order quality, captionsMenu,
        // audioMenu, rates, and only serves to tell whether any tab is visible. For example,
        // quality false and captions true put both in the map and give hasVisibleTabs true.
        HashMap<UiGroup, Boolean> newVisibleValues = new HashMap<>();

        UiGroup defaultGroup = null;
        for (SubmenuViewModel m : Arrays.asList(qualityMenu, captionsMenu, audioMenu, ratesMenu)) {
            Boolean t = m.isMenuIconVisible().getValue();
            if (t != null) {
                newVisibleValues.put(m.getGroup(), t);
                if (defaultGroup == null && t) {
                    defaultGroup = m.getGroup();
                }
            }
        }

        boolean hasVisibleTabs = defaultGroup != null;
        hasVisibleTabsData.setValue(hasVisibleTabs);
        visibleTabsData.setValue(newVisibleValues);
        // When no tab is visible the menu closes, since it would have nothing to show.
        if (!hasVisibleTabs) {
            setUiLayerVisibility(false);
        }
    }
}
