/*
 * Keeps the audio-track settings submenu in step with player events. A track-list event fills the
 * item list, the selected entry and the menu-icon flag. A track-changed event selects the entry at
 * the reported index. A new playlist item clears all three. A user pick goes through
 * onItemSelected, which finds the track's position in the held list and asks the track selector to
 * switch to that index. Listeners are added in subscribe and removed in unsubscribe. Both use the
 * dispatcher fields, so they must run before release clears them.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.media.AudioTrackSelector;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.ui.viewmodels.AudiotracksMenuViewModel;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.events.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.types.AudioEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlaylistEventType;

import java.util.List;

/**
 * View model for managing audio track settings menu item
 */
public final class AudioTracksMenu extends ListViewModel implements VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnPlaylistItemListener, AudiotracksMenuViewModel {

    /**
     * Drives whether the audio submenu's icon is shown. Subscribe and a new playlist item set it
     * to false. After that it is true only while more than one track is held.
     */
    private MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();
    private AudioTrackEventDispatcher events;
    private PlaylistEventSource playlistEvents;
    private AudioTrackSelector trackSelector;

    public AudioTracksMenu(@NonNull AudioTrackEventDispatcher audioEvents,
                           @NonNull PlaylistEventSource playlistEvents,
                           @NonNull ControlsEventDispatcher controlsEvents,
                           @NonNull UiContext uiContext,
                           AudioTrackSelector trackSelector) {
        // Ties this list to the audio-track settings submenu group.
        super(controlsEvents, UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, uiContext);
        this.events = audioEvents;
        this.playlistEvents = playlistEvents;
        this.trackSelector = trackSelector;
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        this.events.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.events.removeListener(AudioEventType.AUDIO_TRACKS, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        this.playlistEvents = null;
        this.events = null;
        this.trackSelector = null;
    }

    @NonNull
    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        return this.menuIconVisible;
    }

    @Override
    public final void selectItem(Object item) {
        // Casts without checking, so an item that is not an AudioTrack throws ClassCastException
        // here.
        onItemSelected((AudioTrack)item);
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {
        int currentTrack = audioTrackChangedEvent.getCurrentTrack();
        List<AudioTrack> tracks = (List<AudioTrack>) itemListLiveData.getValue();

        AudioTrack selectedItem = null;
        // Reads the index against the list this menu already holds. If the index is negative, at
        // or past the end, or no list has arrived, the selection becomes null and the icon is
        // hidden. For example, with 3 tracks and currentTrack 3, selectedItem stays null.
        if (tracks != null && currentTrack < tracks.size() && currentTrack >= 0) {
            selectedItem = tracks.get(currentTrack);
        }

        // The icon needs both a valid selection and more than one track. With 2 tracks and index 1
        // it becomes true; with 1 track it stays false even when that track is selected.
        menuIconVisible.setValue(selectedItem != null && hasMultipleTracks());
        selectedItemLiveData.setValue(selectedItem);
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        itemListLiveData.setValue(audioTracksEvent.getAudioTracks());

        if (!audioTracksEvent.getAudioTracks().isEmpty()) {
            // For a non-empty list, selects the entry at the event's current index. An empty list
            // clears the selection.
            selectedItemLiveData.setValue(audioTracksEvent.getAudioTracks().get(audioTracksEvent.getCurrentTrackIndex()));
        } else {
            selectedItemLiveData.setValue(null);
        }

        // Here visibility depends only on the list size, not on the selection. For example, 2 or
        // more tracks gives true and 0 or 1 gives false.
        menuIconVisible.setValue(hasMultipleTracks());
    }

    @Override
    public final void onItemSelected(AudioTrack item) {
        // Hands the item to the parent's selection handling before the player is told to switch
        // tracks.
        super.selectItem(item);

        List<AudioTrack> tracks = (List<AudioTrack>) itemListLiveData.getValue();
        Integer indexSelected = null;

        // A null list or an item not in the list leaves indexSelected null, so no track switch is
        // requested. For example, with tracks [A, B, C], picking B calls selectTrack(1).
        if (tracks != null && tracks.contains(item)) {
            indexSelected = tracks.indexOf(item);
        }

        if (indexSelected != null) {
            trackSelector.selectTrack(indexSelected);
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Drops the previous item's tracks so nothing is offered until the new item sends its own
        // tracks event.
        itemListLiveData.setValue(null);
        selectedItemLiveData.setValue(null);
        menuIconVisible.setValue(false);
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        // The parent subscribes first. The icon is then forced hidden until a tracks event reports
        // more than one track.
        super.subscribe(playerConfig);
        this.events.addListener(AudioEventType.AUDIO_TRACKS, this);
        this.events.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.menuIconVisible.setValue(false);
    }

    private boolean hasMultipleTracks() {
        // A missing list counts as not having multiple tracks.
        return itemListLiveData.getValue() != null && ((List<?>) itemListLiveData.getValue()).size() > 1;
    }
}
