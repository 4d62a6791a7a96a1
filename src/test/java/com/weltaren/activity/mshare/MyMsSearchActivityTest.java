/*
 * Checks the main media share screen: its two tabs grouped by category, licensing an item with
 * credits, the sort options, search, opening an item's detail, and dropping a licence on refresh.
 * The helpers read state straight from the adapters. groups returns each group's category title
 * with its count, child returns the first row of a group, and rowTitles reads the flat list used
 * by the title sort. Several steps end on a network answer, so the tests wait with
 * TestSession.await on a toast count, the database or the refresh indicators before asserting.
 */
package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMsSearchActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Group titles carry a count, as in Leadership (1), so the lists compared below include it.
     */
    private static List<String> groups(MyMsSearchActivity a) {
        ExpandableListAdapter adapter = a.expandableListView.getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            titles.add(((ListDataGroup) adapter.getGroup(i)).getCatTitle());
        }
        return titles;
    }

    private static View child(MyMsSearchActivity a, int group) {
        // The child position is always 0, since each group in these tests holds one item.
        return a.expandableListView.getExpandableListAdapter().getChildView(group, 0, true, null, a.expandableListView);
    }

    private static List<String> rowTitles(MyMsSearchActivity a) {
        // listView is separate from the expandable list; it is the one filled by the title sort.
        ListAdapter adapter = a.listView.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, a.listView).findViewById(R.id.row_myms_textView_Title)).getText().toString());
        }
        return titles;
    }

    private static void menu(MyMsSearchActivity a, int id) {
        // findItem gives null for an id that is not in the toolbar menu, so the id must be one of
        // its items.
        a.onMenuItemClick(a.toolbar.getMenu().findItem(id));
    }

    @Test
    public void listsTheShareableItemsByCategory() throws Exception {
        MyMsSearchActivity a = session.openMediaShare();
        // On the default tab nothing is licensed yet, so the empty text shows.
        assertEquals(View.VISIBLE, a.emptyTextView.getVisibility());
        assertEquals(a.getString(R.string.my_media_share_not_found), a.emptyTextView.getText().toString());

        a.findViewById(R.id.ms_relay_search_tab).performClick();
        // 101 came out days ago and 104 has a schedule: each also shows in a group of its own, first
        assertEquals(Arrays.asList("Recently Added (1)", "Scheduled Media Share (1)", "Leadership (1)", "Getting started (1)"), groups(a));
        // Index 2 is Leadership, which holds 101 with its price of 3 credits and the credits area
        // for buying it.
        View row = child(a, 2);
        assertEquals("Leading by example", ((TextView) row.findViewById(R.id.row_my_media_textView_Title)).getText().toString());
        assertEquals("3 " + a.getString(R.string.credits), ((TextView) row.findViewById(R.id.row_my_media_textView_credits)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_my_media_relay_credits).getVisibility());
    }

    /** Taps the price of the first additional item of Leadership (101) and confirms, then waits for the server's answer. */
    private static void acquire(MyMsSearchActivity a) throws Exception {
        // Both answers, success and no credits, show a toast, so a toast count rising past the
        // count taken here signals that the request finished.
        int toasts = ShadowToast.shownToastCount();
        child(a, 2).findViewById(R.id.row_my_media_relay_credits).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void acquiringALicenceTakesCreditsTheServerGrants() throws Exception {
        MyMsSearchActivity a = session.openMediaShare();
        a.findViewById(R.id.ms_relay_search_tab).performClick();

        // With no credits added yet, the first attempt is refused and 101 stays unlicensed.
        acquire(a);
        assertEquals(a.getString(R.string.user_have_no_ms_credits), ShadowToast.getTextOfLatestToast());
        assertNotEquals("Y", session.db.getMediaItemById("101").getMsLicensed());

        // After ten credits are added, the same tap succeeds and the database records Y for 101.
        session.markPaid("CREDITS", "10");
        acquire(a);
        assertEquals(a.getString(R.string.ms_acquire_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Y", session.db.getMediaItemById("101").getMsLicensed());
        // The licensed 101 leaves this tab, taking the Recently Added and Leadership groups with
        // it; only 104's groups, Scheduled Media Share and Getting started, remain.
        assertEquals(Arrays.asList("Scheduled Media Share (1)", "Getting started (1)"), groups(a));
    }

    @Test
    public void groupsMySharedItemsAndSortsThem() throws Exception {
        session.markPaid("MS", "101");
        session.markPaid("MS", "104");
        MyMsSearchActivity a = session.openMediaShare();
        // With both items licensed, the default tab shows the same four groups, and the first row
        // shows its download icon.
        assertEquals(Arrays.asList("Recently Added (1)", "Scheduled Media Share (1)", "Leadership (1)", "Getting started (1)"), groups(a));
        assertEquals(View.VISIBLE, child(a, 0).findViewById(R.id.row_my_media_imageView_download).getVisibility());

        menu(a, R.id.menu_my_media_category);
        // Sorting by category puts Getting started before Leadership, while Recently Added and
        // Scheduled Media Share stay in front.
        assertEquals(Arrays.asList("Recently Added (1)", "Scheduled Media Share (1)", "Getting started (1)", "Leadership (1)"), groups(a));

        // The title sort switches to the flat listView, and a first tap orders the titles
        // ascending, L before T.
        menu(a, R.id.menu_my_media_title);
        assertEquals(View.VISIBLE, a.listView.getVisibility());
        assertEquals(Arrays.asList("Leading by example", "Team call recap"), rowTitles(a));
        // A second tap on the same option reverses the order.
        menu(a, R.id.menu_my_media_title);
        assertEquals(Arrays.asList("Team call recap", "Leading by example"), rowTitles(a));
        // The chosen sort is kept in N21MobilePrefs under MsSearch_Sort, and the test expects the
        // value 4 after the second tap.
        assertEquals(4, a.getSharedPreferences("N21MobilePrefs", 0).getInt("MsSearch_Sort", 0));
    }

    @Test
    public void searchOpensTheResultsAndOpensAnItemsDetail() throws Exception {
        session.markPaid("MS", "104");
        MyMsSearchActivity a = session.openMediaShare();
        SearchView search = (SearchView) a.toolbar.getMenu().findItem(R.id.menu_ms_search).getActionView();

        // A query with no match only shows a toast and starts nothing.
        search.setQuery("nothing like this", true);
        assertEquals(a.getString(R.string.no_results_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A matching query opens the results screen with the query and the my-media-share flag;
        // consuming that intent here leaves the next one free for the title tap below.
        search.setQuery("team", true);
        Intent results = shadowOf(a).getNextStartedActivity();
        assertEquals(MsSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("team", results.getStringExtra("searchText"));
        assertTrue(results.getBooleanExtra(AppConstants.KEY_MY_MEDIA_SHARE, false));

        // Tapping the title of the first row opens the detail screen for 104.
        child(a, 0).findViewById(R.id.row_my_media_textView_Title).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", ((MediaItem) detail.getSerializableExtra("ItemDetail")).getItemId());
    }

    @Test
    public void aLicenceTheServerNoLongerListsIsDroppedOnRefresh() throws Exception {
        MyMsSearchActivity a = session.openMediaShare();
        // Marks 101 licensed only in the local database; the refresh then syncs with the server,
        // which does not list it.
        session.db.updateMediaShareLicenseAll("101", "2099-01-01T00:00:00", "2024-01-01T00:00:00", "Y", "P", "", "0");
        a.onRefresh();
        // The refresh has ended once neither swipe container shows its spinner.
        TestSession.await(() -> !a.mainSwipeRefresh.isRefreshing() && !a.expandableSwipeContainer.isRefreshing());
        // The sync resets 101 to N, leaving no groups and the empty text.
        assertEquals("N", session.db.getMediaItemById("101").getMsLicensed());
        assertEquals(Arrays.asList(), groups(a));
        assertEquals(a.getString(R.string.my_media_share_not_found), a.emptyTextView.getText().toString());
    }
}
