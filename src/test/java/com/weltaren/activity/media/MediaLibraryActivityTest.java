/*
 * Drives the media library screen and the screens it opens through Robolectric, against the synced
 * library of a signed-in member. Each test opens the library through MediaLibSession, which waits
 * until the category list has rows. The tests then check category rows, the lists opened by View
 * All, flat title sorting, search, the licence prompt on credits, and what a later sync does to a
 * purchase set only locally. Intents fired by taps are taken from the activity shadow's next
 * started activity and, where the test goes on, used to build the next screen.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.constants.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryActivityTest {
    private MediaLibSession session;

    @Before
    public void setUp() throws Exception {
        session = new MediaLibSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Reads the text of a TextView inside a row; a cast failure follows if the id names another
     * view type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheCategoriesAndOpensOneAsAList() throws Exception {
        MediaLibraryActivity library = session.library();
        RecyclerView categories = library.findViewById(R.id.media_library_recycleView);
        // Three category rows: position 0 is the recently added row, checked in the next test, and
        // position 1 is Leadership.
        assertEquals(3, categories.getAdapter().getItemCount());
        // Creates and binds a holder directly instead of reading laid-out children; view type 0 is
        // passed, and position 1 is bound into it.
        RecyclerView.ViewHolder first = categories.getAdapter().createViewHolder(categories, 0);
        categories.getAdapter().bindViewHolder(first, 1);
        assertEquals("Leadership", text(first.itemView, R.id.row_media_lib_textView_cat_title));
        // The View All label carries the category's item count, 2 here, matching the two title
        // rows of the list opened below.
        assertEquals("View All (2)", text(first.itemView, R.id.row_media_lib_textView_viewAll));

        // a title of the row opens its detail screen
        RecyclerView titles = first.itemView.findViewById(R.id.row_media_lib_recycler_view);
        // Each category row nests its own RecyclerView of titles; position 0 of Leadership is item
        // 101.
        RecyclerView.ViewHolder title = titles.getAdapter().createViewHolder(titles, 0);
        titles.getAdapter().bindViewHolder(title, 0);
        title.itemView.findViewById(R.id.row_medialibchild_textView_title).performClick();
        Intent detail = shadowOf(library).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole MediaItem as a serializable extra under ItemDetail,
        // not only its id.
        assertEquals("101", ((MediaItem) detail.getSerializableExtra("ItemDetail")).getItemId());

        first.itemView.findViewById(R.id.row_media_lib_textView_viewAll).performClick();
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("cat_id"));

        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.media_list_listView);
        // The list holds one row more than the category has titles: row 0 carries the description,
        // so the two titles sit at rows 1 and 2 and the awaited count is 3.
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("Leading by example", text(rows.getAdapter().getView(1, null, rows), R.id.row_medialist_textView_Title));
        assertEquals("Morning habits", text(rows.getAdapter().getView(2, null, rows), R.id.row_medialist_textView_Title));
    }

    @Test
    public void listsTheRecentlyAddedTitlesFirstAndOpensThemAsAList() throws Exception {
        MediaLibraryActivity library = session.library();
        RecyclerView categories = library.findViewById(R.id.media_library_recycleView);
        RecyclerView.ViewHolder recent = categories.getAdapter().createViewHolder(categories, 0);
        categories.getAdapter().bindViewHolder(recent, 0);
        // 101 came out days ago; the other titles in 2024
        assertEquals(library.getString(R.string.recently_added), text(recent.itemView, R.id.row_media_lib_textView_cat_title));
        // Only item 101 counts as recently added, so View All shows 1.
        assertEquals("View All (1)", text(recent.itemView, R.id.row_media_lib_textView_viewAll));

        recent.itemView.findViewById(R.id.row_media_lib_textView_viewAll).performClick();
        Intent open = shadowOf(library).getNextStartedActivity();
        // The recently added row opens the list with category id 000 rather than a real category's
        // id.
        assertEquals("000", open.getStringExtra("cat_id"));
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.media_list_listView);
        // Two rows: the description row plus the one recent title.
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("Leading by example", text(rows.getAdapter().getView(1, null, rows), R.id.row_medialist_textView_Title));
    }

    @Test
    public void aLicensedTitlesCreditsAskToAcquireItForItsDays() throws Exception {
        session.library();
        // Opens category 2 directly, as its View All would, after the library open above has
        // synced the items into the database.
        MediaListActivity list = MediaLibSession.list("2", "Getting started");
        ListView rows = list.findViewById(R.id.media_list_listView);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Team call recap", text(row, R.id.row_medialist_textView_Title));
        // A tap on the credits area of a licensed title shows a dialog whose message is the
        // ml_license_alert text with its {{30}} placeholder replaced by the licence days, 30 here.
        row.findViewById(R.id.row_medialist_relay_credits).performClick();
        assertEquals(list.getString(R.string.ml_license_alert).replace("{{30}}", "30"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void sortsAllItemsByTitleBothWays() throws Exception {
        MediaLibraryActivity library = session.library();
        Toolbar toolbar = library.findViewById(R.id.media_library_toolbar);
        ListView flat = library.findViewById(R.id.ml_listView);

        // The first title-sort action switches from the category view to the flat list sorted
        // ascending; the same action again reverses the order.
        toolbar.getMenu().performIdentifierAction(R.id.menu_ml_title, 0);
        assertEquals(View.VISIBLE, flat.getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.media_library_recycleView).getVisibility());
        assertEquals(List.of("Leading by example", "Morning habits", "Team call recap"), titles(flat));

        toolbar.getMenu().performIdentifierAction(R.id.menu_ml_title, 0);
        assertEquals(List.of("Team call recap", "Morning habits", "Leading by example"), titles(flat));
    }

    /**
     * Collects the title of every row by inflating each row through the list's adapter.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.row_medialist_textView_Title));
        }
        return titles;
    }

    @Test
    public void searchesByTitleAndOpensTheResults() throws Exception {
        MediaLibraryActivity library = session.library();
        Toolbar toolbar = library.findViewById(R.id.media_library_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_ml_search).getActionView();

        // A query with no match shows a toast and starts no activity.
        search.setQuery("zzz", true);
        assertEquals(library.getString(R.string.no_results_found), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(library).getNextStartedActivity());

        // A matching query hands only the search text to MLSearchActivity, which builds its result
        // rows from it.
        search.setQuery("habits", true);
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(MLSearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("habits", open.getStringExtra("searchText"));

        MLSearchActivity results = Robolectric.buildActivity(MLSearchActivity.class, open).setup().get();
        ListView rows = results.findViewById(R.id.media_list_listView);
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        // Search rows use the My Media row layout, hence the different title id.
        assertEquals("Morning habits", text(rows.getAdapter().getView(0, null, rows), R.id.row_my_media_textView_Title));
    }

    @Test
    public void syncTakesBackAPurchaseTheServerNoLongerLists() throws Exception {
        session.library();
        // After the first library open, item 101 is stored as not bought.
        MediaItem item = session.member.db.getMediaItemById("101");
        assertEquals("N", item.getBought());
        // Marks 101 bought only in the local database and empties the stored regular sync time;
        // the reopen below must then set it back to N, because the server does not list it as
        // bought.
        session.member.db.checkUpdateBoughtById("101", "2024-01-01T00:00:00", "Y", "");
        session.member.db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, ""));
        assertEquals("Y", session.member.db.getMediaItemById("101").getBought());

        session.library();
        assertEquals("N", session.member.db.getMediaItemById("101").getBought());
    }

    @Test
    public void showsTheServersStatusWhenTheSyncIsRefused() throws Exception {
        // Overwrites the installation id in the profile table so the server refuses the sync; the
        // refusal comes back asynchronously, hence the wait for any toast before checking that it
        // contains the status code.
        session.member.db.getWritableDatabase().execSQL("UPDATE profile SET installation_id='unknown'");
        Robolectric.buildActivity(MediaLibraryActivity.class).setup();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("AI02"));
    }
}
