/*
 * Backs the chapter UI. It hands out the chapter list, current title and title-visibility streams
 * held by the chapter state tracker, and it gets thumbnails by a cue's start time. It also passes
 * seeks and menu open/close calls to the overlay controller. Between subscribe and unsubscribe it
 * copies FULLSCREEN events into its own LiveData. Whenever the layer visibility or the controls
 * visibility changes, it recomputes chapterTitleVisibility before the superclass stores the new
 * value. The title is therefore shown only while the layer is visible and the controls are not
 * explicitly hidden.
 */
package com.jwplayer.ui.controls;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.control.OverlayController;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;

import java.util.List;

public final class ChaptersPresenter extends UiLayerViewModel implements ChaptersViewModel,
        VideoPlayerEvents.OnFullscreenListener {

    /**
     * Written by setUiLayerVisibility and setControlsVisible, and starts false. It is not the
     * stream returned by isChapterTitleVisible.
     */
    public MutableLiveData<Boolean> chapterTitleVisibility;
    /**
     * Starts false, so observers see the windowed state before any FULLSCREEN event arrives.
     */
    private MutableLiveData<Boolean> fullScreenState = new MutableLiveData<>(false);

    private com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource fullscreenEvents;
    private com.jwplayer.ui.components.chapters.ChapterStateTracker chapterState;
    private com.jwplayer.thumbnails.ThumbnailProvider thumbnailProvider;
    private final OverlayController chapterMenuController;

    public ChaptersPresenter(@NonNull ControlsEventDispatcher uiController,
                             com.longtailvideo.jwplayer.bridge.events.FullscreenEventSource fullscreenEventSource,
                             com.jwplayer.ui.components.chapters.ChapterStateTracker chapterStateTracker,
                             com.jwplayer.thumbnails.ThumbnailProvider thumbnailProvider,
                             OverlayController playerController) {
        super(uiController);
        chapterTitleVisibility = new MutableLiveData<>(false);
        this.fullscreenEvents = fullscreenEventSource;
        this.chapterState = chapterStateTracker;
        this.thumbnailProvider = thumbnailProvider;
        this.chapterMenuController = playerController;
    }

    /**
     * Subscribes the ViewModel to a player's events.
     * @param config the player configuration
     */
    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);

        // This registration stays in place until unsubscribe removes it.
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();

        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void release() {
        super.release();
        // After this, subscribe, unsubscribe and getThumbnailForChapter would dereference null, so
        // release must be the last call.
        fullscreenEvents = null;
        thumbnailProvider = null;
    }

    @Override
    public LiveData<List<VttCue>> getChapterList() {
        return chapterState.chapters;
    }

    @NonNull
    @Override
    public LiveData<String> getCurrentChapterTitle() {
        return chapterState.currentChapterTitle;
    }

    @Override
    public Bitmap getThumbnailForChapter(@NonNull VttCue cue) {
        // The thumbnail is looked up by the cue's start time alone, so two cues with the same
        // start get the same image.
        return thumbnailProvider.getThumbnail(cue.getStartTime());
    }

    @Override
    public void hideChapterMenu() {
        setUiLayerVisibility(false);
        // The layer is hidden before the controller hears that the menu closed; showChapterMenu
        // keeps the same order in reverse.
        chapterMenuController.onMenuClosed();
    }

    @NonNull
    @Override
    public LiveData<Boolean> isChapterTitleVisible() {
        // Returns the tracker's stream, not the chapterTitleVisibility value computed in this
        // class.
        return chapterState.chapterTitleVisible;
    }

    @Override
    public boolean isChaptersAvailable() {
        // False when the list has not been set yet (null) or holds no cues.
        return getChapterList().getValue() != null && !getChapterList().getValue().isEmpty();
    }

    @NonNull
    @Override
    public LiveData<Boolean> isFullScreen() {
        return fullScreenState;
    }

    @Override
    public void onFullscreen(@NonNull FullscreenEvent fullscreenEvent) {
        fullScreenState.setValue(fullscreenEvent.getFullscreen());
    }

    @Override
    public void seekToChapter(@NonNull VttCue cue) {
        // Widens the cue's start time to double for the controller's seek.
        chapterMenuController.seek((double) cue.getStartTime());
    }

    @Override
    public void setUiLayerVisibility(@Nullable Boolean visible) {
        // A null request counts as hidden.
        boolean isVisible = visible != null && visible;
        Boolean isControlsVisible = controlsVisible.getValue();
        // Controls that are explicitly hidden force the title off, while a null controls value
        // lets the request through. For example, controls false and visible true give a title of
        // false, and controls null with visible true give true.
        if (isControlsVisible != null && !isControlsVisible) {
            chapterTitleVisibility.setValue(false);
        } else {
            chapterTitleVisibility.setValue(isVisible);
        }
        super.setUiLayerVisibility(visible);
    }

    @Override
    public void showChapterMenu() {
        setUiLayerVisibility(true);
        chapterMenuController.onMenuOpened();
    }

    @Override
    public final void setControlsVisible(@Nullable Boolean visible) {
        Boolean isLayerVisible = (Boolean) isUiLayerVisible().getValue();
        // A null layer value counts as hidden.
        boolean isVisible = isLayerVisible != null && isLayerVisible;
        // The title follows the current layer visibility unless this call hides the controls, and
        // a null argument does not count as hiding. For example, layer true with visible null
        // gives a title of true, and visible false gives false.
        if (visible != null && !visible) {
            chapterTitleVisibility.setValue(false);
        } else {
            chapterTitleVisibility.setValue(isVisible);
        }
        super.setControlsVisible(visible);
    }
}
