/*
 * Keeps the captions settings submenu in step with caption events. It works like the audio-track
 * menu with three differences. First, only entries of kind CAPTIONS are listed. Second, the
 * inherited selectionState serves as the menu-icon flag. Third, unsubscribe also clears the list
 * and the selection. A user pick maps the chosen caption back to its index in the filtered list
 * and passes that index to the captions selector.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.jwplayer.media.CaptionsSelector;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.ui.viewmodels.CaptionsMenuViewModel;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.events.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.types.CaptionsEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * View model for managing captions settings menu item
 */
public final class CaptionsMenu extends ListViewModel implements VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnPlaylistItemListener, CaptionsMenuViewModel {

    private CaptionsEventDispatcher captionEvents;
    private PlaylistEventSource playlistEvents;
    private CaptionsSelector captionsSelector;

    public CaptionsMenu(@NonNull CaptionsEventDispatcher captionEvents, @NonNull PlaylistEventSource playlistEvents, @NonNull ControlsEventDispatcher controlsEvents, @NonNull UiContext uiContext, CaptionsSelector captionsSelector) {
        super(controlsEvents, UiGroup.SETTINGS_CAPTIONS_SUBMENU, uiContext);
        this.captionEvents = captionEvents;
        this.playlistEvents = playlistEvents;
        this.captionsSelector = captionsSelector;
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_LIST, this);
        // Clears the list and selection so a later subscribe starts empty rather than showing the
        // previous captions.
        this.itemListLiveData.setValue(null);
        this.selectedItemLiveData.setValue(null);
    }

    @Override
    public final void release() {
        super.release();
        this.playlistEvents = null;
        this.captionEvents = null;
        this.captionsSelector = null;
    }

    @NonNull
    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        // Exposes the inherited selectionState as the icon flag. It is true only when more than
        // one caption is listed.
        return this.selectionState;
    }

    @Override
    public final void selectItem(Object item) {
        onItemSelected((Caption)item);
    }

    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        int currentTrack = captionsChangedEvent.getCurrentTrack();
        List<Caption> captions = (List<Caption>) itemListLiveData.getValue();
        // Unlike the audio menu, an out-of-range index leaves the previous selection unchanged
        // rather than clearing it.
        if (captions != null && currentTrack >= 0 && currentTrack < captions.size()) {
            this.selectedItemLiveData.setValue(((List<Caption>) this.itemListLiveData.getValue()).get(currentTrack));
        }
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        List<Caption> captions = new ArrayList<>();
        // Keeps only entries of kind CAPTIONS, so positions in this list can differ from positions
        // in the event's full list.
        for (Caption next: captionsListEvent.getCaptions()) {
            if (next.getKind() == CaptionType.CAPTIONS) {
                captions.add(next);
            }
        }
        this.itemListLiveData.setValue(captions);
        this.selectionState.setValue(captions.size() > 1);

       // The event's index is applied to the filtered list. For example, with 3 incoming entries
       // of which 2 are CAPTIONS, an index of 2 is out of range, so the selection becomes null.
       int currentCaptionIndex = captionsListEvent.getCurrentCaptionIndex();
        if (captions.size() > 0 && currentCaptionIndex >= 0 && currentCaptionIndex < captions.size()) {
            Caption caption = captions.get(currentCaptionIndex);
            this.selectedItemLiveData.setValue(caption);
        } else {
            this.selectedItemLiveData.setValue(null);
        }
    }

    @Override
    public final void onItemSelected(Caption item) {
        super.selectItem(item);
        List<Caption> captions = (List<Caption>) itemListLiveData.getValue();
        // A null item or a missing list skips the selector call.
        if (item != null && captions != null) {
            int index = captions.indexOf(item);
            // indexOf returns -1 for a caption not in the list, and Math.max turns that into 0.
            // For example, picking an unknown caption calls selectCaption(0).
            captionsSelector.selectCaption(Math.max(0, index));
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        itemListLiveData.setValue(null);
        selectedItemLiveData.setValue(null);
        // A new playlist item empties the menu and hides its icon until the next captions list
        // arrives.
        selectionState.setValue(false);
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        this.captionEvents.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.captionEvents.addListener(CaptionsEventType.CAPTIONS_LIST, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The icon starts hidden on each subscribe until a captions list event sets it.
        this.selectionState.setValue(false);
    }
}
