/*
 * Checks the hidden-playlists screen under Robolectric. It hides one playlist in the database,
 * opens the screen and expects exactly that playlist, whose popup menu offers unhide rather than
 * hide. Choosing unhide must empty the grid, show the empty-list text and make the playlist
 * visible again in the database. Setup signs a member in, syncs packs and waits for the playlist
 * screen's adapter before any test runs; teardown closes the session.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.model.PlayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HiddenPlayListActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.syncPacks();
        // The activity is built only so the setup can wait until its grid has an adapter; nothing
        // else of it is used afterwards.
        GridView playlists = Robolectric.buildActivity(PlayListActivity.class).setup().get().findViewById(R.id.play_list_gridView);
        TestSession.await(() -> playlists.getAdapter() != null);
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void showsHiddenPlaylistsAndRestoresThem() {
        // Hides playlist 302 before the screen is built, so the screen's first load sees it as
        // hidden and shows one entry.
        session.db.updateHideStatusRecList("302");
        HiddenPlayListActivity activity = Robolectric.buildActivity(HiddenPlayListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.play_list_gridView);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("For leaders", ((TextView) row.findViewById(R.id.row_playlist_textView_name)).getText().toString());

        row.findViewById(R.id.row_playlist_imageView_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup of a hidden row must not offer hide; the unhide item is then fired through the
        // shadow's listener, as a tap on it would.
        assertEquals(false, popup.getMenu().findItem(R.id.hide_rec_list).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.unHide_rec_list));

        // Unhiding drops the row from this screen at once and leaves the empty-state text.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_hidden_playlists),
                ((TextView) activity.findViewById(R.id.play_list_no_data)).getText().toString());
        // ORs a match for 302 over every visible playlist, so the order of the list does not
        // matter.
        boolean visible = false;
        for (Object p : session.db.getAllVisibleRecPlayList().getPlayList()) {
            visible |= "302".equals(((PlayList) p).getRecPlaylistId());
        }
        assertEquals(true, visible);
    }
}
