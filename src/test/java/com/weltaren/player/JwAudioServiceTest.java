/*
 * Tests the audio screen and JwAudioService under Robolectric with a shared static jwPlayer. The
 * tests cover playlist advance on screen and in the background, the next and previous buttons,
 * offline skipping of streamed items, streaming from a server-signed address, rejection of
 * unsigned items, and notification pause and seek actions. Local files get durations through
 * ShadowMediaMetadataRetriever, and the service's binder is wired to bindService. Commands the
 * screen sends with startService wait in Robolectric's queue until deliverCommands() hands them
 * over. Playback advances only when play() moves the main looper clock.
 */
package com.weltaren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jwplayer.pub.api.PlayerState;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The audio player screen playing downloaded files through JwAudioService and the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JwAudioServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<JwAudioService> service;

    /**
     * Clears static player state left by earlier tests, creates the service and delivers its
     * foreground start command. It then registers the service's binder so the screen's bindService
     * connects to this instance.
     */
    @Before
    public void startService() {
        JwAudioService.jwPlayer = null;
        PlayerConstants.OldCepFileID_or_ItemId = "";
        service = Robolectric.buildService(JwAudioService.class).create();
        // The system hands the service its start command before the screen's binding connects.
        service.withIntent(new Intent(app, JwAudioService.class).setAction(PlayerConstants.ACTION.STARTFOREGROUND_ACTION))
                .startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JwAudioService.class),
                service.get().onBind(new Intent(app, JwAudioService.class)));
    }

    /**
     * Registers a duration for a local path so the player sees a file of the given length; 30 s
     * becomes "30000" ms.
     */
    private static String file(String name, int seconds) {
        String path = "/sdcard/N21Mobile/" + name + ".mp3";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return path;
    }

    /**
     * Builds a downloaded-file playlist entry whose path gets the given duration through file().
     */
    private static JwPlaylist entry(String id, String title, int seconds) {
        MediaItem item = new MediaItem();
        item.setItemId(id);
        item.setItemTitle(title);
        return new JwPlaylist(item, new CepFiles(), title, file(id, seconds), false, false, false, 0, id);
    }

    /** An item of the server's library that the playlist streams. */
    private static JwPlaylist streamed(String id) {
        MediaItem item = new MediaItem();
        item.setItemId(id);
        item.setItemTitle("Streamed " + id);
        // The media UUID is a name-based UUID of "ML:" plus the id, the same form the other
        // streaming tests use.
        item.setMediaUUID(UUID.nameUUIDFromBytes(("ML:" + id).getBytes(StandardCharsets.UTF_8)).toString());
        // Unlike entry(), the path is empty, the seventh argument is true and no duration is
        // registered.
        return new JwPlaylist(item, new CepFiles(), item.getItemTitle(), "", false, false, true, 0, id);
    }

    private ActivityController<JwAudioActivity> openPlaylist(List<JwPlaylist> playlist, int position) {
        return openPlaylist(playlist, position, "inst-1");
    }

    /** Opens the screen as a playlist screen does, at the given position. */
    private ActivityController<JwAudioActivity> openPlaylist(List<JwPlaylist> playlist, int position, String installationId) {
        Intent intent = new Intent(app, JwAudioActivity.class);
        intent.putExtra("ItemDetail", playlist.get(position).getMediaItem());
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtra("Shortcut", false);
        intent.putExtra("PlayPosition", position);
        // The cast picks the Serializable overload of putExtra, because List itself is not
        // Serializable; the ArrayLists passed in are.
        intent.putExtra(AppConstants.JwPlaylist, (Serializable) playlist);
        intent.putExtra("isPlaylist", true);
        intent.putExtra("InstallationID", installationId);
        intent.putExtra("Download", false);
        intent.putExtra("Cep", false);
        return Robolectric.buildActivity(JwAudioActivity.class, intent).setup();
    }

    /** Hands the service the commands that the app started it with, in order. */
    private void deliverCommands() {
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty; every command gets start id 2.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(command).startCommand(0, 2);
        }
    }

    /**
     * Moves the main looper clock forward, which advances playback and fires the completions the
     * tests assert.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void anItemPlayedToItsEndMovesThePlaylistOnOnScreen() {
        List<JwPlaylist> playlist = new ArrayList<>();
        playlist.add(entry("101", "Morning talk", 30));
        playlist.add(entry("102", "Evening talk", 20));
        JwAudioActivity a = openPlaylist(playlist, 0).get();

        assertEquals(PlayerState.PLAYING, JwAudioService.jwPlayer.getState());
        assertEquals("Morning talk", a.titleTextView.getText().toString());
        // After 10 s the seek bar, counted in seconds, reads 10 give or take 1, and the duration
        // label shows the 30 s length as 0:30.
        play(10);
        assertEquals(10, a.seekBar.getProgress(), 1);
        assertEquals("0:30", a.durationTextView.getText().toString());

        // 10 + 21 = 31 s passes the 30 s first item, so playback moves to index 1 on screen and in
        // the player; the next button is disabled at the last entry.
        play(21);
        assertEquals(1, JwAudioActivity.mPlaylistPos);
        assertEquals(1, JwAudioService.jwPlayer.getPlaylistIndex());
        assertEquals(PlayerState.PLAYING, JwAudioService.jwPlayer.getState());
        assertEquals("Evening talk", JwAudioActivity.mFileName);
        assertEquals("Evening talk", a.titleTextView.getText().toString());
        assertFalse(a.nextButton.isEnabled());
        // each item started goes to the recently played list
        List<String> recent = new ArrayList<>();
        // Reads the recently played rows straight from SQLite: both items are expected once each,
        // in order, with the media-library category.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT item_id, playitem_category FROM playlist_item WHERE playlist_id=?",
                new String[]{String.valueOf(AppConstants.recently_played_id)})) {
            while (c.moveToNext()) recent.add(c.getString(0) + " " + c.getString(1));
        }
        String ml = DownloadConstants.DownCategory_MediaLib;
        assertEquals(Arrays.asList("101 " + ml, "102 " + ml), recent);

        // The second item started near 30 s and lasts 20 s, so by 52 s the whole playlist has
        // completed.
        play(21);
        assertTrue(JwAudioActivity.playlistCompleted);
        assertTrue(JwAudioActivity.bOnCompleted);
        assertEquals(PlayerState.COMPLETE, JwAudioService.jwPlayer.getState());
    }

    @Test
    public void inTheBackgroundTheServiceMovesOnAndStopsAfterTheLastItem() {
        List<JwPlaylist> playlist = new ArrayList<>();
        playlist.add(entry("201", "Part one", 5));
        playlist.add(entry("202", "Part two", 5));
        // Pausing and stopping the screen leaves only the service to advance the playlist.
        openPlaylist(playlist, 0).pause().stop();
        assertTrue(JwAudioActivity.playerInBackground);

        // 6 s passes the 5 s first item, so the service moves to the second one on its own.
        play(6);
        assertEquals(1, JwAudioActivity.mPlaylistPos);
        assertEquals("Part two", JwAudioActivity.mFileName);
        assertEquals(PlayerState.PLAYING, JwAudioService.jwPlayer.getState());

        // At 12 s the second item has also ended; with no item left, the player is released and
        // the file name is cleared.
        play(6);
        assertNull(JwAudioService.jwPlayer);
        assertEquals("", JwAudioActivity.mFileName);
    }

    @Test
    public void theNextButtonSkipsThroughTheServiceAndPreviousComesBack() {
        List<JwPlaylist> playlist = new ArrayList<>();
        playlist.add(entry("301", "Chapter 1", 60));
        playlist.add(entry("302", "Chapter 2", 60));
        JwAudioActivity a = openPlaylist(playlist, 0).get();
        // Drains the start commands the screen sent while opening, so later drains hold only each
        // button's command.
        deliverCommands();

        // deliverCommands() hands the click's command to the service, and play(1) runs the queued
        // main-thread work before the index checks.
        a.nextButton.performClick();
        deliverCommands();
        play(1);
        assertEquals(1, JwAudioActivity.mPlaylistPos);
        assertEquals(1, JwAudioService.jwPlayer.getPlaylistIndex());
        assertEquals("Chapter 2", a.titleTextView.getText().toString());

        a.prevButton.performClick();
        deliverCommands();
        play(1);
        assertEquals(0, JwAudioActivity.mPlaylistPos);
        assertEquals(0, JwAudioService.jwPlayer.getPlaylistIndex());
    }

    @Test
    public void offlineInTheBackgroundThePlayerSkipsTheStreamedItemsWithThePlaylist() throws Exception {
        try (TestSession member = new TestSession().signIn("vera.valid", "Valid#2024")) {
            // Only 102 is marked paid; with the network off, both streamed items are expected to
            // be skipped anyway.
            member.markPaid("ML", "102");
            List<JwPlaylist> playlist = new ArrayList<>();
            playlist.add(entry("501", "Side A", 5));
            playlist.add(streamed("102"));
            playlist.add(streamed("103"));
            playlist.add(entry("504", "Side D", 60));
            // The installation id comes from the signed-in profile rather than the fixed one, as
            // in the other streaming tests.
            ActivityController<JwAudioActivity> screen = openPlaylist(playlist, 0, new DatabaseHelper(app).getProfile().getInstallationId());
            TestSession.await(() -> JwAudioService.jwPlayer != null);
            screen.pause().stop();
            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline before any streamed item is
            // reached.
            shadowOf(network).setActiveNetworkInfo(null);

            // When the 5 s item ends, indexes 1 and 2 are streamed and are passed over, so
            // playback lands on index 3.
            play(6);
            assertEquals(3, JwAudioActivity.mPlaylistPos);
            assertEquals(3, JwAudioService.jwPlayer.getPlaylistIndex());
            assertEquals("Side D", JwAudioActivity.mFileName);

            // Previous and next from the notification also skip both streamed entries: 3 goes back
            // to 0, and 0 goes forward to 3.
            service.withIntent(new Intent(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_PREV_FILE)).startCommand(0, 3);
            assertEquals(0, JwAudioActivity.mPlaylistPos);
            assertEquals(0, JwAudioService.jwPlayer.getPlaylistIndex());

            service.withIntent(new Intent(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_NEXT_FILE)).startCommand(0, 4);
            assertEquals(3, JwAudioActivity.mPlaylistPos);
            assertEquals(3, JwAudioService.jwPlayer.getPlaylistIndex());
        }
    }

    @Test
    public void aStreamedItemPlaysFromTheAddressTheServerSigns() throws Exception {
        try (TestSession member = new TestSession().signIn("vera.valid", "Valid#2024")) {
            // This test marks 102 paid and the next one does not; that is the difference between a
            // signed address and a closed screen.
            member.markPaid("ML", "102");
            MediaItem item = new MediaItem();
            item.setItemId("102");
            item.setItemTitle("Morning habits");
            item.setMediaUUID(UUID.nameUUIDFromBytes("ML:102".getBytes(StandardCharsets.UTF_8)).toString());
            Intent intent = new Intent(app, JwAudioActivity.class);
            intent.putExtra("ItemDetail", item);
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtra("Shortcut", false);
            intent.putExtra("InstallationID", new DatabaseHelper(app).getProfile().getInstallationId());
            // Download true with an empty local path leads the screen to stream from an address
            // the server gives instead of a local file.
            intent.putExtra("Download", true);
            intent.putExtra("Cep", false);
            intent.putExtra(AppConstants.DownFilePath, "");
            JwAudioActivity a = Robolectric.buildActivity(JwAudioActivity.class, intent).setup().get();
            TestSession.await(() -> JwAudioService.jwPlayer != null);

            assertTrue(JwAudioActivity.isStreaming);
            // The failure message shows the actual path, which must start with the test server's
            // files/ address.
            assertTrue(JwAudioActivity.filePath, JwAudioActivity.filePath.startsWith(member.server.baseUrl() + "files/"));
            assertEquals(PlayerState.PLAYING, JwAudioService.jwPlayer.getState());
            play(5);
            // A position of at least 5 s after 5 s of looper time shows that the streamed item is
            // playing.
            assertTrue(JwAudioService.jwPlayer.getPosition() >= 5);
            assertEquals("Morning habits", a.titleTextView.getText().toString());
        }
    }

    @Test
    public void anItemTheServerWontSignClosesTheScreen() throws Exception {
        try (TestSession member = new TestSession().signIn("vera.valid", "Valid#2024")) {
            MediaItem item = new MediaItem();
            item.setItemId("102");
            item.setMediaUUID(UUID.nameUUIDFromBytes("ML:102".getBytes(StandardCharsets.UTF_8)).toString());
            Intent intent = new Intent(app, JwAudioActivity.class);
            intent.putExtra("ItemDetail", item);
            intent.putExtra("InstallationID", new DatabaseHelper(app).getProfile().getInstallationId());
            intent.putExtra("Download", true);
            JwAudioActivity a = Robolectric.buildActivity(JwAudioActivity.class, intent).setup().get();
            // Waits for the screen to finish, since the refusal comes back asynchronously; no
            // player may have been created.
            TestSession.await(a::isFinishing);

            assertTrue(a.isFinishing());
            assertNull(JwAudioService.jwPlayer);
        }
    }

    @Test
    public void pausingAndSeekingThroughTheService() {
        Intent intent = new Intent(app, JwAudioActivity.class);
        MediaItem item = new MediaItem();
        item.setItemId("401");
        item.setItemTitle("Long talk");
        intent.putExtra("ItemDetail", item);
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtra("Shortcut", false);
        intent.putExtra("InstallationID", "inst-1");
        intent.putExtra("Download", false);
        intent.putExtra("Cep", false);
        intent.putExtra(AppConstants.DownFilePath, file("401", 100));
        JwAudioActivity a = Robolectric.buildActivity(JwAudioActivity.class, intent).setup().get();
        deliverCommands();
        play(20);

        // At 20 s the play/pause image pauses playback through the service; 30 s more of looper
        // time must not move the position or its 0:20 label.
        a.playPauseImageView.performClick();
        deliverCommands();
        assertEquals(PlayerState.PAUSED, JwAudioService.jwPlayer.getState());
        play(30);
        assertEquals(20.0, JwAudioService.jwPlayer.getPosition(), 0.1);
        assertEquals("0:20", a.positionTextView.getText().toString());

        // the notification's forward and back buttons: 10 s each, not past either end
        service.withIntent(new Intent(PlayerConstants.ACTION.NEXT_ACTION)).startCommand(0, 3);
        // From 20 s, one forward step gives 30 s.
        assertEquals(30.0, JwAudioService.jwPlayer.getPosition(), 0.1);
        // Three steps back go from 30 to 20 to 10 to 0, and a fourth stays at 0.
        service.withIntent(new Intent(PlayerConstants.ACTION.PREV_ACTION)).startCommand(0, 4);
        service.withIntent(new Intent(PlayerConstants.ACTION.PREV_ACTION)).startCommand(0, 5);
        service.withIntent(new Intent(PlayerConstants.ACTION.PREV_ACTION)).startCommand(0, 6);
        assertEquals(0.0, JwAudioService.jwPlayer.getPosition(), 0.1);
        service.withIntent(new Intent(PlayerConstants.ACTION.PREV_ACTION)).startCommand(0, 7);
        assertEquals(0.0, JwAudioService.jwPlayer.getPosition(), 0.1);

        // Simulates the user dragging the seek bar to 95 s; a 10 s forward step would then pass
        // the 100 s end, so the position stays at 95.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onProgressChanged(a.seekBar, 95, true);
        service.withIntent(new Intent(PlayerConstants.ACTION.NEXT_ACTION)).startCommand(0, 8);
        assertEquals(95.0, JwAudioService.jwPlayer.getPosition(), 0.1);

        a.playPauseImageView.performClick();
        deliverCommands();
        assertEquals(PlayerState.PLAYING, JwAudioService.jwPlayer.getState());
    }
}
