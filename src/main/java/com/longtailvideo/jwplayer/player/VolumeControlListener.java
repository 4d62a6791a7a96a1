/*
 * Switches which audio stream the hardware volume keys control. On the advertising dispatcher's
 * BEFORE_PLAY event the host Activity is pointed at the music stream, and on player COMPLETE or
 * PAUSE it goes back to the default stream. The constructor subscribes the instance to all three
 * events, so it acts as soon as it is built. When the stored Context is not an Activity, every
 * handler does nothing.
 */
package com.longtailvideo.jwplayer.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.PlayerEventSource;
import com.longtailvideo.jwplayer.player.events.types.AdEventType;
import com.longtailvideo.jwplayer.player.events.types.PlayerEventType;

public final class VolumeControlListener implements AdvertisingEvents.OnBeforePlayListener,
                                              VideoPlayerEvents.OnCompleteListener,
                                              VideoPlayerEvents.OnPauseListener {

    /**
     * Kept only for the Activity check, because setVolumeControlStream is an Activity method, not
     * a Context one.
     */
    private Context context;

    public VolumeControlListener(Context context, PlayerEventSource playerEventSource, AdvertisingEventDispatcher
            adDispatcher) {

        this.context = context;

        adDispatcher.addListener(AdEventType.BEFORE_PLAY, this);
        playerEventSource.addListener(PlayerEventType.COMPLETE, this);
        playerEventSource.addListener(PlayerEventType.PAUSE, this);

    }

    @Override
    public void onBeforePlay(BeforePlayEvent beforePlayEvent) {

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // STREAM_MUSIC makes the volume keys adjust media volume, even in moments when nothing
            // is audible.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
    	
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // USE_DEFAULT_STREAM_TYPE hands the choice of stream back to the system.
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }

    }

	@Override
	public void onPause(PauseEvent pauseEvent) {
		// The same reset as onComplete, so a pause also releases the music stream until the next
		// BEFORE_PLAY.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		}
	}

}
