/*
 * Holds the message and code of the latest player or setup error as LiveData and shows the error
 * layer while one is present. subscribe registers for setup errors, playback errors and
 * playlist-item changes, then resets to an empty message and code -1. unsubscribe removes the same
 * three listeners. An error event fills both values and shows the layer; a new playlist item hides
 * the layer and resets both values. release drops the event sources, so unsubscribe has to run
 * before it.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.ErrorViewModel;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.player.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.player.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.player.events.types.SetupEventType;

public final class ErrorViewModelImpl
        extends BaseViewModel
        implements VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnSetupErrorListener, ErrorViewModel {
    private PlayerEventSource playerEvents;
    private PlaylistEventSource playlistEvents;
    private SetupEventSource errorEvents;
    /**
     * Empty until subscribe; afterwards "" means no error is shown.
     */
    private MutableLiveData<String> errorMessage;
    /**
     * Empty until subscribe; afterwards -1 means no error is shown.
     */
    private MutableLiveData<Integer> errorCode;

    public ErrorViewModelImpl(@NonNull SetupEventSource errorEvents,
                       @NonNull ControlsEventDispatcher controlsEvents, @NonNull PlayerEventSource playerEvents, @NonNull PlaylistEventSource playlistEvents) {
        super(controlsEvents);
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.errorEvents = errorEvents;
        this.errorMessage = new MutableLiveData<>();
        this.errorCode = new MutableLiveData<>();
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
        errorEvents.addListener(SetupEventType.SETUP_ERROR, this);
        playerEvents.addListener(PlayerEventType.ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // "" and -1 form the no-error pair, and onPlaylistItem writes the same pair.
        errorMessage.setValue("");
        errorCode.setValue(-1);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        errorEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        playerEvents.removeListener(PlayerEventType.ERROR, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        // The sources are cleared after super.release; unsubscribe dereferences them, so calling
        // it after this point would fail.
        playerEvents = null;
        playlistEvents = null;
        errorEvents = null;
    }

    @NonNull
    @Override
    public final LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    @NonNull
    @Override
    public final LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @Override
    public final void onError(ErrorEvent event) {
        // Both values are set before the layer is shown, so observers reacting to visibility
        // already see the new message and code.
        errorMessage.setValue(event.getMessage());
        errorCode.setValue(event.getErrorCode());
        setUiLayerVisibility(true);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Moving to a new item hides the layer first, then clears the error values.
        setUiLayerVisibility(false);
        errorMessage.setValue("");
        errorCode.setValue(-1);
    }

    @Override
    public final void onSetupError(SetupErrorEvent event) {
        errorMessage.setValue(event.getMessage());
        // Setup errors read their code through getCode rather than getErrorCode; otherwise they
        // follow the same order as playback errors.
        errorCode.setValue(event.getCode());
        setUiLayerVisibility(true);
    }
}
