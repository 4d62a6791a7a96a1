/*
 * Robolectric tests for PlayListActivity: its grid of the member's playlists, its recommended tab
 * of categories, and its category comparator. Each test signs in a fresh session; open() builds
 * the activity and waits for the grid adapter. The helpers act as a user would. The toolbar add
 * item and the row popup menu open dialogs. typeAndConfirm fills the newest dialog's name field
 * and presses its positive button, and names() reads the grid back. The grid holds PlayList items
 * on the playlists tab and MediaCategoryItem items on the recommended tab, so names() reads
 * whichever name each item has. Every helper that touches the grid needs open() to have run first.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.PlayList;
import com.weltaren.model.modellist.MediaCategoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {
    private TestSession session;
    /**
     * Set by open() and null until then; every grid helper reads through these two fields.
     */
    private PlayListActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // A new signed-in session per test, so playlists made in one test never show up in the
        // next.
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    private void open() {
        activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        grid = activity.findViewById(R.id.play_list_gridView);
        TestSession.await(() -> grid.getAdapter() != null);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Any item that is not a PlayList is cast to MediaCategoryItem, which holds on the
            // recommended tab.
            names.add(item instanceof PlayList ? ((PlayList) item).getPlayListName() : ((MediaCategoryItem) item).getCatTitle());
        }
        return names;
    }

    private void typeAndConfirm(String name) {
        // Takes the most recently shown dialog, so the caller must have opened the add or rename
        // dialog just before.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_playlist_editText_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> true);
    }

    private void addPlaylist(String name) {
        Toolbar toolbar = activity.findViewById(R.id.play_list_toolbar);
        // Calls the activity's menu listener directly with the add item instead of going through
        // the toolbar.
        activity.onMenuItemClick(toolbar.getMenu().findItem(R.id.menu_add_add));
        typeAndConfirm(name);
    }

    private void rowMenu(int position, int itemId) {
        // A fresh row from the adapter has its click listeners wired; tapping its menu icon shows
        // a popup that ShadowPopupMenu records as the latest.
        View row = grid.getAdapter().getView(position, null, grid);
        row.findViewById(R.id.row_playlist_imageView_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the popup's own listener with the chosen entry, as tapping that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void createsRenamesAndDeletesAPlaylist() {
        open();
        // A new account starts with the default playlist only.
        assertEquals(List.of("Favorites"), names());

        addPlaylist("Road trip");
        assertEquals(List.of("Favorites", "Road trip"), names());

        // Row 1 is "Road trip" after the add. Rename opens a dialog with the same name field, so
        // typeAndConfirm can fill it.
        rowMenu(1, R.id.popupmenu_rename);
        typeAndConfirm("Road");
        assertEquals(List.of("Favorites", "Road"), names());

        rowMenu(1, R.id.popupmenu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> true);
        assertEquals(List.of("Favorites"), names());
    }

    @Test
    public void refusesDuplicateAndEmptyNamesAndKeepsFavorites() {
        open();
        // A name that already exists is refused with a toast. The next step types into the latest
        // dialog again.
        addPlaylist("Favorites");
        assertEquals(activity.getString(R.string.playlist_already_exists), ShadowToast.getTextOfLatestToast());
        // A name of spaces only counts as empty and gets its own toast.
        typeAndConfirm("  ");
        assertEquals(activity.getString(R.string.playlist_enter_name), ShadowToast.getTextOfLatestToast());
        // Closes the name dialog that is still open after the refusals, so later lookups of the
        // latest dialog do not find it.
        ShadowDialog.getLatestDialog().dismiss();

        // Row 0 is the default playlist: delete is refused with a toast and opens no confirmation
        // dialog.
        rowMenu(0, R.id.popupmenu_delete);
        assertEquals(activity.getString(R.string.cannot_remove_default_playlist), ShadowToast.getTextOfLatestToast());

        // Tapping the name of the empty default playlist gives a toast instead of opening it. The
        // grid stays unchanged.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.row_playlist_textView_name).performClick();
        assertEquals(activity.getString(R.string.playlist_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Favorites"), names());
    }

    @Test
    public void recommendedTabGroupsSyncedPlaylistsByCategory() {
        // The categories are inserted in the reverse of their expected display order, so the
        // assertion below shows the tab sorts them rather than keeping insertion order.
        session.db.InsertUpdateMediaCategory(new MediaCategory("", "Getting started", "2", "2", "Y", "1", "/img/c2.jpg", ""));
        session.db.InsertUpdateMediaCategory(new MediaCategory("", "Leadership", "1", "1", "Y", "2", "/img/c1.jpg", ""));
        open();
        activity.findViewById(R.id.rlRecommendTab).performClick();
        assertEquals(List.of("Leadership", "Getting started"), names());

        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.row_playlist_textView_name);
        name.performClick();
        // The category tap starts RecPlayListActivity and passes the category's id and title as
        // extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecPlayListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("catId"));
        assertEquals("Leadership", next.getStringExtra("catTitle"));
    }

    @Test
    public void categoriesSortByNumberThenTitle() {
        List<MediaCategoryItem> cats = new ArrayList<>();
        // "10" sorts after "2", so sort numbers are compared as numbers; a string compare would
        // put "10" first. The tie on "2" is settled by title, so "Aaron" comes before "beta".
        for (String[] c : new String[][]{{"10", "Alpha"}, {"2", "beta"}, {"2", "Aaron"}}) {
            MediaCategoryItem item = new MediaCategoryItem();
            item.setSortNum(c[0]);
            item.setCatTitle(c[1]);
            cats.add(item);
        }
        Collections.sort(cats, new PlayListActivity.SortBySortNumAndTitleAscending());
        assertEquals("Aaron", cats.get(0).getCatTitle());
        assertEquals("beta", cats.get(1).getCatTitle());
        assertEquals("Alpha", cats.get(2).getCatTitle());
    }
}
