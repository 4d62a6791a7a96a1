/*
 * Turns setup, playback, playlist and ad-break events into one UiState LiveData plus an adPlaying
 * flag. The constructor registers for every event; no removal happens in this class. The state is
 * UNSET until setup sets it to IDLE. From then on, each playback or setup event sets the state
 * directly. Ad-break start changes only the flag, while ad-break end sets the flag false and the
 * state to PLAYING.
 */
package com.jwplayer.ui.state;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.core.setup.events.SetupEvent;
import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.types.AdEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.bridge.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.bridge.events.types.SetupEventType;

public final class PlayerStateTracker implements SetupEvents.SetupListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSetupErrorListener {

    /**
     * Set true at ad-break start. It is reset to false by ad-break end, setup and each new
     * playlist item.
     */
    public boolean adPlaying;
    public MutableLiveData<UiState> uiState;

    public PlayerStateTracker(SetupEventSource setupEventSource, PlayerEventSource playerEventSource, PlaylistEventSource playlistEventSource, AdvertisingEventDispatcher advertisingEventSource) {
        this.uiState = new MutableLiveData<>();
        // Stays UNSET until the first setup or error event arrives.
        this.uiState.setValue(UiState.UNSET);

        setupEventSource.addListener(SetupEventType.SETUP_ERROR, this);
        setupEventSource.addListener(SetupEventType.SETUP, this);

        playerEventSource.addListener(PlayerEventType.ERROR, this);
        playerEventSource.addListener(PlayerEventType.PLAY, this);
        playerEventSource.addListener(PlayerEventType.PAUSE, this);
        playerEventSource.addListener(PlayerEventType.IDLE, this);
        playerEventSource.addListener(PlayerEventType.BUFFER, this);

        playlistEventSource.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEventSource.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);

        advertisingEventSource.addListener(AdEventType.AD_BREAK_START, this);
        advertisingEventSource.addListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void onSetup(SetupEvent setupEvent) {
        this.uiState.setValue(UiState.IDLE);
        this.adPlaying = false;
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        this.adPlaying = false;
        // Any ad-break end sets PLAYING, whatever the state was before the break.
        this.uiState.setValue(UiState.PLAYING);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // Leaves uiState alone, so it keeps whatever value it held when the break began.
        this.adPlaying = true;
    }

    @Override
    public final void onBuffer(BufferEvent bufferEvent) {
        this.uiState.setValue(UiState.LOADING);
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        this.uiState.setValue(UiState.ERROR);
    }

    @Override
    public final void onIdle(IdleEvent idleEvent) {
        this.uiState.setValue(UiState.IDLE);
    }

    @Override
    public final void onPause(PauseEvent pauseEvent) {
        this.uiState.setValue(UiState.PAUSED);
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        this.uiState.setValue(UiState.PLAYING);
    }

    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        this.uiState.setValue(UiState.COMPLETE);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new item clears the ad flag but leaves uiState unchanged.
        this.adPlaying = false;
    }

    @Override
    public final void onSetupError(SetupErrorEvent setupErrorEvent) {
        // Setup failures and playback errors both end in the same ERROR state.
        this.uiState.setValue(UiState.ERROR);
    }
}
