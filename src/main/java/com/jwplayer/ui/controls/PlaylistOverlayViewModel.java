/*
 * Drives the playlist and related-content overlay: after subscribe it listens for playlist,
 * viewability, fullscreen and play events and publishes playlist, index, discovery mode, countdown
 * and next-up text through LiveData. When a playlist completes and related items are loaded,
 * onPlaylistComplete enters discovery mode and, based on the related config's onComplete option,
 * starts a once-per-second countdown on the main looper, plays the first related item at once, or
 * just shows the overlay. Showing the UI layer saves the player state and pauses through the
 * overlay controller; hiding it resumes only if playback was running before. Play requests go to
 * the main playlist or the related feed depending on discovery mode, and overlay and feed actions
 * are reported to the feed controller. subscribe must run first, since it loads the localized
 * texts that the countdown uses, and release nulls the collaborators, so later calls that use them
 * fail.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.api.json.JsonHelperProvider;
import com.jwplayer.api.json.PlaylistItemJson;
import com.jwplayer.playback.OverlayController;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.PlaylistViewModel;
import com.jwplayer.ui.OverlayView;
import com.jwplayer.ui.ViewVisibilityUtils;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.player.PlayerStateSource;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.ViewEventSource;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewEventType;
import com.longtailvideo.jwplayer.localization.strings.Localizer;
import com.longtailvideo.jwplayer.player.PlayerController;
import com.longtailvideo.jwplayer.related.RelatedAnalytics;
import com.longtailvideo.jwplayer.related.RelatedPlaylistController;
import com.longtailvideo.jwplayer.related.events.NextUpItemEvent;
import com.longtailvideo.jwplayer.related.events.RelatedPlaylistEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistOverlayViewModel extends BaseViewModel implements
    VideoPlayerEvents.OnFullscreenListener,
    VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnPlaylistCompleteListener,
    VideoPlayerEvents.OnPlaylistItemListener,
    VideoPlayerEvents.OnPlaylistListener,
    VideoPlayerEvents.OnViewableListener,
    PlaylistViewModel,
    RelatedPlaylistController.Listener {
    /**
     * Published as the playlist index when the config has no playlist.
     */
    private final int unsetIndex = -1;
    /**
     * Used as firstIndex - 1, giving index 0, the first related item.
     */
    private final int firstIndex = 1;

    private Localizer localizer;
    private PlaylistEventSource playlistEvents;
    private ViewEventSource viewEvents;
    private PlayerEventSource playEvents;
    private FullscreenEventSource fullscreenEvents;
    private PlayerHost fullscreenController;
    private PlayerController playerController;
    private PlayerStateSource stateProvider;
    private RelatedPlaylistController feedController;
    private final OverlayController overlayController;

    private String defaultNextUpText;
    private String countdownFormat;
    private PlayerState state; // Used to persist playing state before opening overlay, to know whether to resume on close.

    @NonNull
    private List<OverlayView> overlayViews;

    /**
     * The page and items last reported by onPageChanged; both are sent with every feed click and
     * feed event.
     */
    private int currentPage = 0;
    private List<PlaylistItem> pageItems;

    /**
     * Latest viewability from onViewable, passed along with each feed report.
     */
    private boolean viewable;

    private MutableLiveData<List<PlaylistItem>> playlistData;
    private MutableLiveData<List<PlaylistItem>> relatedPlaylistData;
    private MutableLiveData<Integer> playlistIndexData;
    private MutableLiveData<Boolean> discoveryModeData;
    private MutableLiveData<Boolean> fullscreenData;
    private MutableLiveData<Boolean> countdownActiveData;
    private MutableLiveData<String> nextUpTextData;
    private MutableLiveData<String> nextUpTitleData;
    private MutableLiveData<Boolean> autoplayEnabledData;

    /**
     * Countdown length in seconds, set in onPlaylistComplete or onDiscoveryEntered; the countdown
     * is flagged active only when this is positive.
     */
    private int autoplayTimer;

    private Handler mainHandler;
    private Runnable countdownTask;
    /**
     * Seconds left in the countdown; countdownTask decrements it, and it is also sent with feed
     * events and handed to the overlay controller when a related item plays.
     */
    private int remainingSeconds = 0;

    /**
     * Null until the first handled playlist completion; while null, setUiLayerVisibility shows the
     * overlay views whenever the layer is shown, and once true it keeps them hidden.
     */
    private Boolean autoAdvanceEnabled = null;

    public PlaylistOverlayViewModel(
        @NonNull Localizer localizer,
        @NonNull ControlsEventDispatcher controlsEventDispatcher,
        @NonNull PlaylistEventSource playlistEvents,
        @NonNull ViewEventSource viewEvents,
        @NonNull PlayerEventSource playEvents,
        @NonNull FullscreenEventSource fullscreenEvents,
        @NonNull PlayerHost fullscreenController,
        @NonNull PlayerController playerController,
        @NonNull PlayerStateSource stateProvider,
        @NonNull List<OverlayView> overlayViews,
        @NonNull RelatedPlaylistController feedController,
        @NonNull OverlayController overlayController
    ) {
        super(controlsEventDispatcher);

        this.pageItems = new ArrayList<>();

        this.playlistData = new MutableLiveData<>();
        this.relatedPlaylistData = new MutableLiveData<>();
        this.playlistIndexData = new MutableLiveData<>();
        this.discoveryModeData = new MutableLiveData<>();
        this.fullscreenData = new MutableLiveData<>();
        this.countdownActiveData = new MutableLiveData<>();
        this.nextUpTextData = new MutableLiveData<>();
        this.nextUpTitleData = new MutableLiveData<>();
        // Starts at false so hasAutoplay has a value before subscribe runs.
        this.autoplayEnabledData = new MutableLiveData<>(false);

        this.localizer = localizer;

        // Events
        this.playlistEvents = playlistEvents;
        this.viewEvents = viewEvents;
        this.playEvents = playEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.fullscreenController = fullscreenController;

        // Controller
        this.playerController = playerController;
        this.stateProvider = stateProvider;
        this.overlayViews = overlayViews;
        this.feedController = feedController;

        // Countdown
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.overlayController = overlayController;
        // Each run with seconds left shows the current number, then decrements and reschedules
        // itself one second later; at zero it auto-advances. Example: remainingSeconds 3 shows 3,
        // 2, 1 a second apart, and the fourth run advances.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds > 0) {
                    updateCountdownText();
                    remainingSeconds--;
                    mainHandler.postDelayed(this, 1000);
                } else {
                    // A null timer counts as 0, which makes reportAutoAdvance label the UI as
                    // "nextup".
                    Integer autoPlayTimer = PlaylistOverlayViewModel.this.feedController.relatedConfig.getAutoPlayTimer();
                    final int autoplayTimerValue = autoPlayTimer != null ? autoPlayTimer : 0;
                    reportAutoAdvance(autoplayTimerValue);
                    // In discovery mode, index 0 plays the first related item instead of the first
                    // playlist item.
                    playPlaylistItem(0);
                    // Clears the active flag and restores the default next-up text after
                    // advancing.
                    cancelAutoplayTextUpdate();
                }
            }
        };
    }

    @Override
    public void subscribe(@NonNull PlayerConfig config) {
        super.subscribe(config);


        // Loaded here, so updateCountdownText and cancelAutoplayTextUpdate rely on subscribe
        // having run.
        defaultNextUpText = localizer.getNextUpText();
        countdownFormat = localizer.getNextUpCountdownText();

        // Reset so a PLAYING state saved in an earlier session can't trigger a resume when the
        // overlay is hidden.
        state = PlayerState.IDLE;
        discoveryModeData.setValue(false);
        countdownActiveData.setValue(false);

        feedController.listeners.add(this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);

        viewEvents.addListener(ViewEventType.VIEWABLE, this);

        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);

        playEvents.addListener(PlayerEventType.PLAY, this);

        // Index stays -1 unless the config has a non-empty playlist, in which case the configured
        // index is published.
        int index = unsetIndex;
        List<PlaylistItem> playlist = config.getPlaylist();
        if (playlist != null && playlist.size() > 0) {
            playlistData.setValue(playlist);
            index = config.getPlaylistIndex();
        } else {
            playlistData.setValue(null);
        }
        playlistIndexData.setValue(index);

        pageItems = new ArrayList<>();
        nextUpTitleData.setValue("");
        autoplayEnabledData.setValue(false);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        feedController.listeners.remove(this);

        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);

        viewEvents.removeListener(ViewEventType.VIEWABLE, this);

        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);

        playEvents.removeListener(PlayerEventType.PLAY, this);

        // Empties the related list in place; the LiveData keeps the same, now empty, list object
        // and sends observers no notification.
        List<PlaylistItem> relatedPlaylist = relatedPlaylistData.getValue();
        if (relatedPlaylist != null) {
            relatedPlaylist.clear();
        }
    }

    @Override
    public void release() {
        super.release();
        playlistEvents = null;
        viewEvents = null;
        playEvents = null;
        fullscreenEvents = null;
        fullscreenController = null;
        feedController = null;
        playerController = null;
        stateProvider = null;
        localizer = null;
        // Drops any pending countdown tick so it can't run after the collaborators have been
        // nulled.
        mainHandler.removeCallbacks(countdownTask);
    }

    @NonNull
    @Override
    public LiveData<Integer> getCurrentPlaylistIndex() {
        return playlistIndexData;
    }

    @NonNull
    @Override
    public LiveData<Boolean> getIsInDiscoveryMode() {
        return discoveryModeData;
    }

    @NonNull
    @Override
    public LiveData<Boolean> isFullscreen() {
        return fullscreenData;
    }

    @NonNull
    @Override
    public LiveData<Boolean> isCountdownActive() {
        return countdownActiveData;
    }

    @NonNull
    @Override
    public LiveData<List<PlaylistItem>> getPlaylist() {
        return playlistData;
    }

    @NonNull
    @Override
    public LiveData<List<PlaylistItem>> getRelatedPlaylist() {
        return relatedPlaylistData;
    }

    @NonNull
    @Override
    public LiveData<String> getNextUpText() {
        return nextUpTextData;
    }

    @NonNull
    @Override
    public LiveData<String> getNextUpTitle() {
        return nextUpTitleData;
    }

    @NonNull
    @Override
    public LiveData<Boolean> hasAutoplay() {
        return autoplayEnabledData;
    }

    @Override
    public Integer getAutoplayTimer() {
        return autoplayTimer;
    }

    @Override
    public Integer getCurrentAutoplayTimerValue() {
        return remainingSeconds;
    }

    /**
     * The pending tick is removed before running the task directly, so only one chain of ticks
     * exists and the first number appears at once rather than a second later.
     */
    @Override
    public void startAutoplayTextUpdate() {
        countdownActiveData.setValue(autoplayTimer > 0);
        updateCountdownText();
        mainHandler.removeCallbacks(countdownTask);
        countdownTask.run();
    }

    /**
     * The default next-up text is restored only when a related config exists.
     */
    @Override
    public void cancelAutoplayTextUpdate() {
        countdownActiveData.setValue(false);
        mainHandler.removeCallbacks(countdownTask);
        RelatedConfig relatedConfig = feedController.relatedConfig;
        if (relatedConfig != null) nextUpTextData.setValue(defaultNextUpText);
    }

    @Override
    public void exitFullscreen() {
        if (fullscreenController != null) {
            fullscreenController.onFullscreenChanged(false);
        }
    }

    @Override
    public void onFullscreen(@NonNull FullscreenEvent event) {
        fullscreenData.setValue(event.getFullscreen());
    }

    /**
     * Reports a click on a related feed item in the overlay to the feed controller.
     *
     * @param item the clicked playlist item
     */
    @Override
    public void onFeedClick(@NonNull PlaylistItem item) {
        // Reports with "overlay" as the UI source, along with the current page, its items and
        // viewability.
        feedController.reportFeedClick("overlay", currentPage, pageItems, item, viewable);
    }

    @Override
    public void onPageChanged(int page, @NonNull List<PlaylistItem> items, int previousPage) {
        // Stores the page for later reports, reports a "paged" event, and stops the countdown when
        // the user actually moved to another page.
        currentPage = page;
        pageItems = items;
        feedController.reportFeedEvent(
            "paged",
            "overlay",
            page,
            items,
            viewable,
            remainingSeconds
        );
        if (page != previousPage) {
            cancelAutoplayTextUpdate();
        }
    }

    @Override
    public void onPlay(@NonNull PlayEvent event) {
        // Any play event hides the overlay with the "interaction" reason.
        close();
    }

    @Override
    public void onPlaylist(@NonNull PlaylistEvent event) {
        // A new playlist leaves discovery mode and clears the next-up title.
        discoveryModeData.setValue(false);
        nextUpTitleData.setValue("");
        playlistData.setValue(event.getPlaylist());
    }

    @Override
    public void onPlaylistComplete(@NonNull PlaylistCompleteEvent event) {
        RelatedConfig relatedConfig = feedController.relatedConfig;

        boolean hasRelatedPlaylistItems = relatedPlaylistData.getValue() != null &&
            relatedPlaylistData.getValue().size() > 0;

        // Nothing happens without a related config and at least one loaded related item.
        if (relatedConfig == null || !hasRelatedPlaylistItems) {
            return;
        }

        discoveryModeData.setValue(true);
        playlistIndexData.setValue(firstIndex - 1);

        String onCompleteOption = relatedConfig.getOnComplete();
        // Options: "autoplay" enables both flags, "none" enables autoplay only, "show" enables
        // auto-advance only, and any other value enables neither.
        boolean autoplayEnabled = onCompleteOption.equals("autoplay") || onCompleteOption.equals("none");
        autoplayEnabledData.setValue(autoplayEnabled);

        autoAdvanceEnabled = onCompleteOption.equals("autoplay") || onCompleteOption.equals("show");

        if (autoplayEnabled) {
            // When autoplay is blocked, no countdown or immediate play happens, but the overlay is
            // still shown if auto-advance is on.
            if (!feedController.autoplayBlocked) {
                if (relatedConfig.getAutoPlayTimer().intValue() > 0) {
                    // With "none", the timer is set to 0 even when the configured value is
                    // positive, and no countdown is started.
                    autoplayTimer = autoAdvanceEnabled ? relatedConfig.getAutoPlayTimer() : 0;
                    remainingSeconds = autoplayTimer;
                    if (autoAdvanceEnabled) {
                        startAutoplayTextUpdate();
                    }
                } else {
                    // Cleared so the overlay is not shown when the item plays immediately; a zero
                    // timer is reported with the "nextup" UI.
                    autoAdvanceEnabled = false;
                    reportAutoAdvance(relatedConfig.getAutoPlayTimer().intValue());
                    playPlaylistItem(0);
                }
            }
        }
        if (autoAdvanceEnabled) {
            // Reached for "show", or for "autoplay" with a positive timer, in which case the
            // countdown is running.
            showOverlay("complete", "complete");
        }
    }

    @Override
    public void onPlaylistItem(@NonNull PlaylistItemEvent event) {
        // A new item hides the layer, which may resume playback, restores the default next-up text
        // and stops any countdown.
        playlistIndexData.setValue(event.getIndex());
        setUiLayerVisibility(false);
        nextUpTextData.setValue(defaultNextUpText);
        cancelAutoplayTextUpdate();
    }

    @Override
    public void onRelatedPlaylistItemClicked(int index) {
        List<PlaylistItem> relatedPlaylist = relatedPlaylistData.getValue();
        // Clicks are ignored when no related list is loaded or the index is past its end.
        if (relatedPlaylist != null && index < relatedPlaylist.size()) {
            if (!discoveryModeData.getValue()) {
                // Items shown are reported only when the click comes from outside discovery mode.
                feedController.reportItemsShown(feedController.itemsShown);
            }
            playRelatedItem(index);
        }
    }

    @Override
    public void onRelatedPlaylistLoaded(RelatedPlaylistEvent event) {
        // Replaces the related list without entering discovery mode.
        relatedPlaylistData.setValue(event.playlist);
    }

    @Override
    public void onDiscoveryEntered(RelatedPlaylistEvent event) {
        // The index is reset to the first related item only when the event carries a list; the
        // timer is copied from the config, but no countdown starts here.
        discoveryModeData.setValue(true);
        autoplayEnabledData.setValue(true);
        List<PlaylistItem> playlist = event.playlist;
        if (playlist != null) {
            relatedPlaylistData.setValue(playlist);
            playlistIndexData.setValue(firstIndex - 1);
        }
        RelatedConfig relatedConfig = feedController.relatedConfig;
        if (relatedConfig != null) {
            autoplayTimer = relatedConfig.getAutoPlayTimer();
        }
    }

    @Override
    public void onViewable(@NonNull ViewableEvent event) {
        viewable = event.getViewability();
    }

    @Override
    public void open() {
        showOverlay("interaction", "interaction");
    }

    @Override
    public void close() {
        hideOverlay("interaction");
    }

    @Override
    public void playPlaylistItem(int index) {
        // Outside discovery mode the index refers to the main playlist; inside it, to the related
        // list.
        if (!discoveryModeData.getValue()) {
            playerController.playPlaylistItem(index);
            hideOverlay("play");
        } else {
            playRelatedItem(index);
        }
    }

    @Override
    public void setUiLayerVisibility(@Nullable Boolean visible) {
        List<PlaylistItem> playlistItems = playlistData.getValue();
        if (playlistItems != null) {
            // Null counts as hidden; the base class visibility follows this value, while the
            // overlay views are hidden once auto-advance is on.
            boolean shouldShow = visible != null ? visible : false;
            super.setUiLayerVisibility(shouldShow);

            boolean showViews = shouldShow;
            if (autoAdvanceEnabled != null) {
                showViews = !autoAdvanceEnabled && shouldShow;
            }

            ViewVisibilityUtils.setVisibilityForAll(overlayViews, showViews);
            if (shouldShow) {
                // The state is saved before pausing; showOverlay calls this only when the layer is
                // hidden, so a second show can't overwrite PLAYING with the paused state.
                state = stateProvider.getState();
                overlayController.pause();
            } else {
                // Resumes only if playback was running when the overlay opened and isn't running
                // now. Example: overlay opened while paused saves PAUSED, so closing it leaves
                // playback paused.
                if (state == PlayerState.PLAYING && stateProvider.getState() != PlayerState.PLAYING) {
                    overlayController.resume();
                }
            }
        } else {
            // No playlist items, so overlay should not be visible
            super.setUiLayerVisibility(false);
            ViewVisibilityUtils.setVisibilityForAll(overlayViews, false);
        }
    }

    /**
     * The visibility and feed event are reported even when the layer was already visible;
     * feedOverlay is the event name, such as "complete" or "interaction".
     */
    public void showOverlay(String feedReason, String feedOverlay) {
        Boolean isUiLayerVisible = isUiLayerVisible().getValue();
        if (!isUiLayerVisible) {
            setUiLayerVisibility(true);
        }
        feedController.reportOverlayVisibility(true, feedReason);
        feedController.reportFeedEvent(feedOverlay, "overlay", currentPage, pageItems, viewable, remainingSeconds);
    }

    public void hideOverlay(String feedClose) {
        Boolean isUiLayerVisible = isUiLayerVisible().getValue();
        // Hiding and its report happen only when the layer was visible, so a play event with the
        // overlay closed reports nothing.
        if (isUiLayerVisible) {
            setUiLayerVisibility(false);
            feedController.reportOverlayVisibility(false, feedClose);
        }
    }

    /**
     * Reports the click with the current page first, hides the overlay with the "play" reason,
     * then hands the item, its index and the seconds left to the overlay controller.
     */
    private void playRelatedItem(int index) {
        List<PlaylistItem> relatedPlaylist = relatedPlaylistData.getValue();

        PlaylistItem selectedItem = relatedPlaylist.get(index);
        onFeedClick(selectedItem);
        hideOverlay("play");
        overlayController.playRelatedItem(selectedItem, index, remainingSeconds);
    }

    @Override
    public void onNextUpTitleChanged(@NonNull NextUpItemEvent event) {
        String title = event.item.getTitle();
        nextUpTitleData.setValue(title);
    }

    private void updateCountdownText() {
        // A positive count is formatted into the localized pattern; at zero the pattern is shown
        // as it is.
        String text = remainingSeconds > 0
            ? String.format(countdownFormat, remainingSeconds)
            : countdownFormat;

        nextUpTextData.setValue(text);
    }

    private void reportAutoAdvance(int countdownOffset) {
        final String analyticsAction = "feedAutoAdvance";
        // A zero offset labels the UI "nextup"; any other value labels it "overlay".
        final String ui = countdownOffset == 0 ? "nextup" : "overlay";

        //Send event
        RelatedAnalytics controller = feedController.analytics;
        String feedMode = feedController.mode;
        List<PlaylistItem> itemsShown = this.feedController.itemsShown;
        PlaylistItem target = this.feedController.target;
        JSONObject feedData = this.feedController.feedData;
        String feedportal = this.feedController.feedPortal;
        String feedShownId = this.feedController.feedShownId;

        JSONObject object = new JSONObject();
        PlaylistItemJson itemHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();

        // The payload is built from the feed controller's fields; target is added only when
        // present. On a JSON error the trace is printed and the partly filled object is still
        // sent.
        try {
            object.put("mode", feedMode);
            object.put("feedData", feedData);
            object.put("feedShownId", feedShownId);
            object.put("itemsShown", itemHelper.toJsonArray(itemsShown));
            object.put("ui", ui);
            if (target != null) {
                object.put("target", itemHelper.toJson(target));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        controller.sender.send(analyticsAction, RelatedAnalytics.createPayload(object, feedportal));
    }
}
