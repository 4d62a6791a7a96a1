/*
 * Tracks ad-break and playback state for a controls container and exposes it as LiveData: whether
 * an ad is playing, whether playback counts as running, and whether the subtitle view should show.
 * The constructor registers the instance with the playlist, advertising and player event sources,
 * and release removes those same five listeners. Starting an ad break hides subtitles and sets the
 * ad flag. Ending one restores the subtitle visibility last requested through
 * setSubtitleViewVisibility. A display click is forwarded to the web player as a script run
 * through the bridge's JavaScript executor.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.ControlsContainerViewModel;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.player.events.types.AdEventType;
import com.longtailvideo.jwplayer.player.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.player.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.player.web.PlayerBridge;

public final class AdAwareControlsViewModel extends BaseViewModel
        implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener,
        AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaylistItemListener, ControlsContainerViewModel {
    private final PlayerBridge playerBridge;
    private final PlaylistEventSource playlistEvents;
    private AdvertisingEventDispatcher adEvents;
    private final PlayerEventSource playerEvents;
    private MutableLiveData<Boolean> subtitleViewVisible;
    public MutableLiveData<Boolean> playing;
    private MutableLiveData<Boolean> adPlaying;
    /**
     * The caller's requested subtitle visibility, kept apart from the LiveData so an ad break can
     * hide subtitles and its end can restore this value.
     */
    private boolean subtitleViewVisibility = true;

    public AdAwareControlsViewModel(ControlsEventDispatcher controlsEvents, PlayerBridge playerBridge, PlaylistEventSource playlistEvents, AdvertisingEventDispatcher adEvents, PlayerEventSource playerEvents) {
        super(controlsEvents);

        this.playerBridge = playerBridge;
        this.playlistEvents = playlistEvents;
        this.adEvents = adEvents;
        this.playerEvents = playerEvents;
        subtitleViewVisible = new MutableLiveData<>();
        subtitleViewVisible.setValue(true);
        // The container layer starts hidden, subtitles start visible, and neither an ad nor
        // playback is assumed.
        setUiLayerVisibility(false);
        playing = new MutableLiveData<>(false);

        adPlaying = new MutableLiveData<>();
        adPlaying.setValue(false);

        // Listeners are registered in the constructor rather than in subscribe, so they stay
        // active from construction until release.
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        adEvents.addListener(AdEventType.BEFORE_PLAY, this);
        playerEvents.addListener(PlayerEventType.PLAY, this);

    }

    @Override
    public final void release() {
        super.release();
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        adEvents.removeListener(AdEventType.BEFORE_PLAY, this);
        playerEvents.removeListener(PlayerEventType.PLAY, this);
        // The dispatcher is dropped only after all three of its listeners have been removed.
        adEvents = null;
    }

    @Override
    public final void dispatchDisplayClick() {
        // Triggers the display click event on the web player instance
        PlayerBridge bridge = playerBridge;
        // Passing args as the single vararg makes the outer format produce
        // "playerInstance.trigger('displayClick', {});".
        Object[] args = {String.format("trigger('%s', %s);", "displayClick", "{}")};
        bridge.jsExecutor.execute(String.format("playerInstance.%s", args), true, true);
    }

    @Override
    public final boolean getIsInitialized() {
        // Initialization is reported as the inherited subscribed flag.
        return subscribed;
    }

    @Override
    public final LiveData<Boolean> isAdPlaying() {
        return adPlaying;
    }

    @Override
    public final LiveData<Boolean> isSubtitleViewVisible() {
        return subtitleViewVisible;
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // Restores the stored request rather than forcing true. For example, after
        // setSubtitleViewVisibility(false), subtitles stay hidden when the break ends.
        subtitleViewVisible.setValue(subtitleViewVisibility);
        adPlaying.setValue(false);
        // Ending a break marks playback as running again, mirroring the clear in onAdBreakStart.
        playing.setValue(true);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        // Subtitles, the ad flag and the playing flag all change together, so observers never see
        // an ad running with playing still true.
        subtitleViewVisible.setValue(false);
        adPlaying.setValue(true);
        playing.setValue(false);
    }

    @Override
    public final void onBeforePlay(BeforePlayEvent event) {
        // The playing flag is cleared before play starts; the PLAY event sets it back.
        playing.setValue(false);
    }

    @Override
    public final void onPlay(PlayEvent event) {
        playing.setValue(true);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // A new playlist item clears any ad state left over and marks playback as running.
        adPlaying.setValue(false);
        playing.setValue(true);
    }

    @Override
    public final void setSubtitleViewVisibility(boolean visibility) {
        // Stores the request for onAdBreakEnd and also applies it at once, even while an ad break
        // is running.
        this.subtitleViewVisibility = visibility;
        this.subtitleViewVisible.setValue(visibility);
    }
}
