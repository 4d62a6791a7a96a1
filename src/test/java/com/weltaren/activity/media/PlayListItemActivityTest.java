/*
 * Robolectric tests for PlayListItemActivity, which shows the rows of one member playlist. The
 * tests cover opening it from the playlists grid, sorting from the toolbar, dragging rows, playing
 * into JwAudioActivity and removing a row through the playlist dialog. setUp copies item 102 into
 * a new item 902, "Evening habits". It adds 102, 902 and 101 to playlist 1 with rising added
 * times, then stores Favorites as playlist 1 and a second playlist. The default order shown is
 * latest added first, so 101, 902 and then 102. Playing a row yields the queue sent to the player
 * plus its start index, which the tests check in one assertion.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.player.JwAudioActivity;
import com.yydcdut.sdlv.SlideAndDragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListItemActivityTest {
    private TestSession session;
    private PlayListItemActivity activity;
    private SlideAndDragListView list;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.markPaid("MP", "501");
        session.syncPacks();
        // The copy keeps 102's other fields, such as the speaker, and gets only a new id and title
        // before it is saved as a separate item.
        MediaItem second = session.db.getMediaItemById("102");
        second.setItemId("902");
        second.setItemTitle("Evening habits");
        second.setmMpFreeTag("Y");
        session.db.InsertUpdateMediaItemMP(second);
        String[][] added = {{"102", "2024-05-01T10:00:00"}, {"902", "2024-05-02T10:00:00"}, {"101", "2024-05-03T10:00:00"}};
        for (String[] a : added) {
            // The first argument is the playlist id; it matches the id 1 that Favorites gets below
            // and that getPlayItemIdList(1) reads.
            session.db.InsertDeletePlayItem(new PlayItem(1, DownloadConstants.DownCategory_MediaLib, a[1], a[0]));
        }
        session.db.InsertPlaylist(new PlayList(1, "Favorites", ""));
        // Saved without an id, unlike Favorites, which gets id 1 to match the items above.
        session.db.InsertUpdatePlaylist(new PlayList("Road trip", ""));
    }

    @After
    public void tearDown() {
        // sortFilter is static, so a sort chosen in one test would outlive that test's activity;
        // it is set back to 2 before the next one.
        PlayListItemActivity.sortFilter = 2;
        session.close();
    }

    /** Opens Favorites from the playlists screen, as a tap on its name does. */
    private void openFavorites() {
        PlayListActivity playlists = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        GridView grid = playlists.findViewById(R.id.play_list_gridView);
        TestSession.await(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.row_playlist_textView_name).performClick();
        // Builds the item screen from the intent the playlists screen actually started, so its
        // extras are the ones a real tap sends.
        activity = Robolectric.buildActivity(PlayListItemActivity.class, shadowOf(playlists).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.playlist_item_listView);
        // Waits until the latest dialog, if any, is no longer showing before rows are read.
        TestSession.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
        }
        return titles;
    }

    private List<String> playedQueue(int position) {
        // The intent carries the queue as a serializable list of JwPlaylist entries and the start
        // index as PlayPosition. The index is appended as "at N", with -1 if it is missing.
        list.getAdapter().getView(position, null, list).findViewById(R.id.row_medialist_imagePlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(JwAudioActivity.class.getName(), play.getComponent().getClassName());
        List<String> queue = new ArrayList<>();
        for (Object entry : (List<?>) play.getSerializableExtra("JwPlaylist")) {
            queue.add(((JwPlaylist) entry).getItemId());
        }
        queue.add("at " + play.getIntExtra("PlayPosition", -1));
        return queue;
    }

    private void touch(int action, View row) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x 10 and at the vertical middle of the given row; downTime and
        // eventTime are the same moment.
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void playsTheAudioOfThePlaylistInItsOrder() {
        openFavorites();
        assertEquals(List.of("Leading by example", "Evening habits", "Morning habits"), titles());
        // Playing row 2 (Morning habits, 102) queues 902 and then 102 and starts at index 1.
        // Leading by example (101) is not in the queue.
        assertEquals(List.of("902", "102", "at 1"), playedQueue(2));
    }

    @Test
    public void sortsByTitleFromTheToolbarBothWays() {
        openFavorites();
        // The first tap sorts by title A to Z; the second tap on the same item reverses it.
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_playlist_title, 0);
        assertEquals(List.of("Evening habits", "Leading by example", "Morning habits"), titles());
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_playlist_title, 0);
        assertEquals(List.of("Morning habits", "Leading by example", "Evening habits"), titles());
    }

    @Test
    public void sortsBySpeakerWithARowThatHasNoSpeaker() {
        MediaItem copy = session.db.getMediaItemById("902");
        // 902 is stored with no speaker name, so the speaker sort has to handle a null; that row
        // comes first here.
        copy.setBioName(null);
        session.db.InsertUpdateMediaItemMP(copy);
        openFavorites();
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_playlist_speaker, 0);
        assertEquals(List.of("Evening habits", "Leading by example", "Morning habits"), titles());
    }

    @Test
    public void draggingARowReordersItAndThePlayQueue() {
        openFavorites();
        // Picks up row 2 (Morning habits), moves over row 1 and drops it there. It lands between
        // Leading by example and Evening habits.
        list.startDrag(2);
        touch(MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(MotionEvent.ACTION_UP, list.getChildAt(1));
        assertEquals(List.of("Leading by example", "Morning habits", "Evening habits"), titles());
        HashMap<String, String> sortNums = new HashMap<>();
        for (Object item : session.db.getPlayItemIdList(1).getPlayItemList()) {
            // Each stored play item is a map of column name to value; only item_id and sort_num
            // are read here.
            sortNums.put(((HashMap<String, String>) item).get("item_id"), ((HashMap<String, String>) item).get("sort_num"));
        }
        assertEquals("1", sortNums.get("102"));
        assertEquals("2", sortNums.get("902"));
        // The saved order gives 102 sort_num 1 and 902 sort_num 2. Playing row 1 now starts the
        // queue 102, 902 at index 0.
        assertEquals(List.of("102", "902", "at 0"), playedQueue(1));
    }

    @Test
    public void uncheckingThePlaylistRemovesTheItem() {
        openFavorites();
        // Row 0's playlist icon opens a dialog listing the playlists. Clicking entry 0 unchecks
        // Favorites, and the positive button applies the change.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_medialist_imageView_playlist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView playlists = dialog.findViewById(R.id.dialog_playlist_listView);
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> true);

        assertEquals(List.of("Evening habits", "Morning habits"), titles());
        // The removal is stored as well: playlist 1's item ids no longer include 101.
        assertFalse(session.db.getPlayItemIdList(1).getItemIdList().contains("101"));
    }
}
