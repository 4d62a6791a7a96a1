/*
 * Robolectric test for PlayListRecItemActivity, reached the way a user reaches it. weekOne() opens
 * RecPlayListActivity for category 2, taps the first playlist's name and builds the item screen
 * from the intent that tap started. setUp signs in, syncs packs and lets PlayListActivity load its
 * grid once before the test runs. The rows are read twice, before and after a MediaListActivity
 * category list is sorted by release date, to show that the recommended list follows that sort.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListRecItemActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.syncPacks();
        // The activity is not kept; the test only waits until its grid has an adapter.
        GridView playlists = Robolectric.buildActivity(PlayListActivity.class).setup().get().findViewById(R.id.play_list_gridView);
        TestSession.await(() -> playlists.getAdapter() != null);
    }

    @After
    public void tearDown() {
        // Both sort values are static, so they are set back after the test or the chosen sort
        // would leak into other test classes.
        MediaListActivity.sortMode = 7;
        PlayListRecItemActivity.sortValue = 9;
        session.close();
    }

    /** Opens Week one, the recommended playlist of Getting started, as a tap on its name does; the titles of its rows. */
    private static List<String> weekOne() {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), RecPlayListActivity.class)
                .putExtra("catTitle", "Getting started").putExtra("catId", "2");
        RecPlayListActivity rec = Robolectric.buildActivity(RecPlayListActivity.class, category).setup().get();
        GridView grid = rec.findViewById(R.id.gv_rec_list_gridView);
        // Row 0 of Getting started is Week one; tapping its name starts the item screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.row_playlist_textView_name).performClick();

        PlayListRecItemActivity activity = Robolectric.buildActivity(PlayListRecItemActivity.class,
                shadowOf(rec).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.media_list_listView);
        // A count of 3 means the header row plus both items have loaded.
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The header shows the playlist name with its item count in brackets.
        assertEquals("Week one (2)", ((TextView) activity.findViewById(R.id.media_list_textView_title_left)).getText().toString());
        List<String> titles = new ArrayList<>(); // row 0 is the list's blank header
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsTheItemsOfASyncedRecommendedPlaylistInItsOrderOrByReleaseDate() throws Exception {
        assertEquals(List.of("Starter guide", "Morning habits"), weekOne());
        // a category list sorted by release date, oldest first, sorts the playlists so too: 102 came out before 103
        MediaListActivity list = MediaLibSession.list("2", "Getting started");
        // The release-date item is chosen twice. Only after both taps does weekOne() give Morning
        // habits first.
        list.onMenuItemClick(list.toolbar.getMenu().findItem(R.id.menu_media_date_release));
        list.onMenuItemClick(list.toolbar.getMenu().findItem(R.id.menu_media_date_release));
        // weekOne() builds new activities, so it reads the sort that MediaListActivity left in its
        // static field.
        assertEquals(List.of("Morning habits", "Starter guide"), weekOne());
    }
}
