/*
 * Tests the video screen and JwVideoService together under Robolectric: the screen binds to the
 * service, which holds a static jwPlayer, and moving the main looper's clock forward simulates
 * playback. The tests cover saving the position when the screen is destroyed and resuming from it,
 * and pause and play sent to the service as notification actions. They also cover replacing the
 * video through a new intent and reopening the same video without a restart.
 */
package com.weltaren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;

import com.jwplayer.pub.api.PlayerState;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;

/** The video screen playing a downloaded video through JwVideoService and the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JWPlayerVideoActivityTest {
    private static final String PATH = "/sdcard/N21Mobile/101.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<JwVideoService> service;

    /**
     * Static player state survives between tests, so it is cleared first. The service is then
     * created and its binder registered, so the activity's bindService call connects to this same
     * instance.
     */
    @Before
    public void startService() {
        JwVideoService.jwPlayer = null;
        PlayerConstants.OldCepFileID_or_ItemId = "";
        // The duration is in milliseconds: 100000 ms gives a 100 s video, which the completion
        // test relies on.
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "100000");
        service = Robolectric.buildService(JwVideoService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JwVideoService.class),
                service.get().onBind(new Intent(app, JwVideoService.class)));
    }

    /**
     * setup() runs create, start and resume, so the video is already playing when this returns.
     */
    private ActivityController<JWPlayerVideoActivity> open() {
        return Robolectric.buildActivity(JWPlayerVideoActivity.class, intent("101", "Leading by example", PATH)).setup();
    }

    /** The intent with which the media list opens the video of a downloaded item. */
    private Intent intent(String id, String title, String path) {
        MediaItem item = new MediaItem();
        item.setItemId(id);
        item.setItemTitle(title);
        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", "inst-1");
        bundle.putBoolean("Download", false);
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, path);
        Intent intent = new Intent(app, JWPlayerVideoActivity.class);
        intent.putExtra("ItemDetail", item);
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Advancing the main looper's clock by the given seconds is what moves the playback position
     * forward.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aVideoPlaysInTheServiceAndResumesWhereItWasLeft() {
        ActivityController<JWPlayerVideoActivity> screen = open();
        assertTrue(JWPlayerVideoActivity.serviceBound);
        assertEquals(PlayerState.PLAYING, JwVideoService.jwPlayer.getState());
        assertEquals("Leading by example", JwVideoService.trackName);
        play(30);

        // Destroying the screen after 30 s of playing is expected to store 25 s, five seconds
        // behind, under the media-library category.
        screen.pause().stop().destroy();
        assertEquals(25.0, Double.parseDouble(new DatabaseHelper(app).getPlaybackById("101", DownloadConstants.DownCategory_MediaLib)), 0.1);
        // Stopping the foreground service must release the shared player and unbind the screen, so
        // the reopen below starts a fresh player that resumes at 25 s.
        service.withIntent(new Intent(PlayerConstants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 1);
        assertNull(JwVideoService.jwPlayer);
        assertFalse(JWPlayerVideoActivity.serviceBound);

        open();
        assertEquals(25.0, JwVideoService.jwPlayer.getPosition(), 0.1);
    }

    @Test
    public void pausingAndPlayingThroughTheNotificationToTheEnd() {
        open();
        service.withIntent(new Intent(PlayerConstants.ACTION.PLAY_PAUSE_ACTION)).startCommand(0, 1);
        assertEquals(PlayerState.PAUSED, JwVideoService.jwPlayer.getState());
        // While paused, 10 s of looper time must leave the position at 0.
        play(10);
        assertEquals(0.0, JwVideoService.jwPlayer.getPosition(), 0.1);

        service.withIntent(new Intent(PlayerConstants.ACTION.PLAY_PAUSE_ACTION)).startCommand(0, 2);
        // Resumed from 0, 101 s passes the 100 s duration, so the player ends in COMPLETE.
        play(101);
        assertEquals(PlayerState.COMPLETE, JwVideoService.jwPlayer.getState());
    }

    @Test
    public void anotherVideoOpenedOnTheOpenScreenPlays() {
        ActivityController<JWPlayerVideoActivity> screen = open();
        play(40);
        // A different item delivered to the running screen restarts playback from 0 instead of
        // keeping the first video's 40 s.
        screen.newIntent(intent("102", "Morning habits", "/sdcard/N21Mobile/102.mp4"));
        assertEquals("Morning habits", JwVideoService.trackName);
        assertEquals(0.0, JwVideoService.jwPlayer.getPosition(), 0.1);
        assertEquals(PlayerState.PLAYING, JwVideoService.jwPlayer.getState());
    }

    @Test
    public void theSameVideoOpenedAgainKeepsPlaying() {
        open();
        play(40);
        // Opening the screen again for the same item keeps the 40 s position, so the player is not
        // restarted.
        open();
        assertEquals(40.0, JwVideoService.jwPlayer.getPosition(), 0.1);
        assertEquals(PlayerState.PLAYING, JwVideoService.jwPlayer.getState());
    }
}
