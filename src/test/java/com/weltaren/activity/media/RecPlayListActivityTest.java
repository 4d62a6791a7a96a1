/*
 * Robolectric tests for RecPlayListActivity, the grid of synced recommended playlists for one
 * category. open() builds it from an intent with the catId and catTitle extras that a category tap
 * sends. Each test signs in, syncs packs and lets PlayListActivity load its grid before opening a
 * category. The tests cover three cases. Opening a playlist hands its id and the recommended type
 * to PlayListRecItemActivity. Hiding the only playlist empties the grid and shows the way to the
 * hidden list. Opening offline still shows the grid when a stored playlist has no items yet.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.PlayList;
import com.weltaren.model.RecPlayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecPlayListActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.syncPacks();
        GridView playlists = Robolectric.buildActivity(PlayListActivity.class).setup().get().findViewById(R.id.play_list_gridView);
        TestSession.await(() -> playlists.getAdapter() != null);
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Builds the activity straight from an intent instead of tapping through PlayListActivity, so
     * any category can be opened.
     */
    private RecPlayListActivity open(String catId, String catTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecPlayListActivity.class)
                .putExtra("catTitle", catTitle).putExtra("catId", catId);
        return Robolectric.buildActivity(RecPlayListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCategorysSyncedPlaylistsAndOpensTheirItems() {
        RecPlayListActivity activity = open("1", "Leadership");
        GridView grid = activity.findViewById(R.id.gv_rec_list_gridView);
        // Category 1 (Leadership) has one synced playlist, For leaders, with two items shown as
        // "(2)".
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("For leaders", ((TextView) row.findViewById(R.id.row_playlist_textView_name)).getText().toString());
        assertEquals("(2)", ((TextView) row.findViewById(R.id.row_playlist_textView_itemCount)).getText().toString());

        row.findViewById(R.id.row_playlist_textView_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayListRecItemActivity.class.getName(), next.getComponent().getClassName());
        // The tap passes playlist id 302 and the recommended type, which PlayListRecItemActivity
        // receives.
        assertEquals("302", next.getStringExtra("playlistid"));
        assertEquals(AppConstants.PLAYLIST_TYPE_REC, next.getStringExtra("PlaylistType"));
    }

    @Test
    public void hidingTheLastPlaylistOffersTheHiddenOnes() {
        RecPlayListActivity activity = open("2", "Getting started");
        GridView grid = activity.findViewById(R.id.gv_rec_list_gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.row_playlist_imageView_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the hide entry of the first row's popup, as tapping it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.hide_rec_list));

        // Category 2 had only Week one, so hiding it leaves an empty grid, the all-hidden message
        // and a visible hidden-playlists panel.
        assertEquals(0, grid.getAdapter().getCount());
        TextView noData = activity.findViewById(R.id.tv_rec_list_no_data);
        assertEquals(activity.getString(R.string.all_rec_playlists_hidden), noData.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlViewHiddenPl).getVisibility());
        activity.findViewById(R.id.btnViewHiddenPl).performClick();
        // This start is looked up on the application rather than on the activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiddenPlayListActivity.class.getName(), next.getComponent().getClassName());
        // The hide is stored: the database's hidden recommended list holds Week one.
        assertEquals("Week one", ((PlayList) session.db.getAllRecHiddenPlayList().getPlayList().get(0)).getPlayListName());
    }

    @Test
    public void opensOfflineWhileAPlaylistHasNoItemsYet() {
        // Stores a recommended playlist, 399, that has no items synced for it.
        session.db.InsertUpdateRecPlaylist(new RecPlayList("399", "Coming soon", "", "2024-03-06T10:00:00", "2024-03-06T10:00:00",
                "9", "N", "Y", "", "1"));
        ConnectivityManager network = (ConnectivityManager) session.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);

        RecPlayListActivity activity = open("1", "Leadership");
        GridView grid = activity.findViewById(R.id.gv_rec_list_gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // The grid still shows one playlist, and the activity reports no connection with a toast
        // instead of failing.
        assertEquals(activity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }
}
