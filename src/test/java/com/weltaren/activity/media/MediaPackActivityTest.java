/*
 * Covers the media pack screen: its grouped list, its sort menu, search, and buying a pack first
 * without and then with a recorded purchase. Setup resets the two sort values of MediaPackActivity
 * before signing in; they are static, so one test's sort would otherwise carry into the next.
 * open() syncs packs through the session and keeps the screen and its list. Rows are read by
 * inflating them through the adapter, and menu actions go straight to onMenuItemClick.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.model.MediaPack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPackActivityTest {
    private TestSession session;
    private MediaPackActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        MediaPackActivity.intMpSortVal = 5;
        MediaPackActivity.intMyMpSortVal = 10;
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * syncPacks returns the pack screen after the sync; every test calls this before reading rows.
     */
    private void open() {
        activity = session.syncPacks();
        list = activity.findViewById(R.id.media_pack_listView);
    }

    /**
     * Titles of all rows, including rows that also carry a category header.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_mediapack_textView_Title)).getText().toString());
        }
        return titles;
    }

    /**
     * Calls the activity's menu handler directly with the toolbar's item instead of going through
     * a click.
     */
    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.media_pack_toolbar);
        activity.onMenuItemClick(toolbar.getMenu().findItem(id));
    }

    @Test
    public void listsThePacksUnderTheirCategoryAfterTheRecentlyAddedOnes() {
        open();
        // the Starter pack came out days ago, the Leader pack in 2024
        assertEquals(Arrays.asList("Starter pack", "Leader pack", "Starter pack"), titles());
        // Row 0 carries the recently added header with its count of 1.
        assertEquals(activity.getString(R.string.recently_added) + " (1)", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.row_mediapack_textView_cat_title)).getText().toString());
        // Row 1 starts the additional packs group: its header counts 2 and its price reads the
        // pack's credits followed by the credits word.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.row_mediapack_relay_category).getVisibility());
        assertEquals(activity.getString(R.string.additional_packs) + " (2)",
                ((TextView) first.findViewById(R.id.row_mediapack_textView_cat_title)).getText().toString());
        assertEquals("6 " + activity.getString(R.string.credits),
                ((TextView) first.findViewById(R.id.row_mediapack_textView_credits)).getText().toString());

        // Switching to My Media packs empties the list because nothing is bought yet, and the
        // empty-state text is shown.
        activity.findViewById(R.id.media_pack_relay_my_media_pack).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.my_media_pack_not_found),
                ((TextView) activity.findViewById(R.id.media_pack_text_no_data)).getText().toString());
    }

    @Test
    public void sortsByReleaseDateOrTitleBothWaysAndBackToDefault() {
        open();
        // Date sort gives Starter before Leader the first time and the reverse the second time;
        // title sort also flips on each call. Sorted views drop the recently added duplicate,
        // leaving two rows.
        menu(R.id.menu_mp_date_release);
        assertEquals(Arrays.asList("Starter pack", "Leader pack"), titles());
        menu(R.id.menu_mp_date_release);
        assertEquals(Arrays.asList("Leader pack", "Starter pack"), titles());
        menu(R.id.menu_mp_title);
        assertEquals(Arrays.asList("Leader pack", "Starter pack"), titles());
        menu(R.id.menu_mp_title);
        assertEquals(Arrays.asList("Starter pack", "Leader pack"), titles());
        // The chosen sort is saved in the N21MobilePrefs preferences under Mp_Sort, and reads 4
        // after the second title sort.
        assertEquals(4, activity.getSharedPreferences("N21MobilePrefs", 0).getInt("Mp_Sort", 0));
        // Default brings back the grouped three-row layout.
        menu(R.id.menu_mp_default);
        assertEquals(Arrays.asList("Starter pack", "Leader pack", "Starter pack"), titles());
    }

    /**
     * Builds a pack whose title, sort number and date come from the arguments; created is passed
     * for two of the constructor's arguments.
     */
    private static MediaPack pack(String title, String sortNum, String created) {
        return new MediaPack("1", "CR", created, created, "", "", "1", title, "", "ON", "N", "", "", sortNum,
                "", "", "", "", "", "", "0");
    }

    @Test
    public void defaultSortTakesSortNumberThenNewestDate() {
        open();
        List<MediaPack> packs = new ArrayList<>(Arrays.asList(pack("ten", "10", "2024-01-01T00:00:00.000"),
                pack("old two", "2", "2023-01-01T00:00:00"), pack("new two", "2", "2024-06-01T00:00:00"),
                pack("no number", "", "2025-01-01T00:00:00.000")));
        // Sorts only the first three: sort number 2 before 10, and for equal numbers the newer
        // date first, giving new two, old two, ten. The fourth pack has an empty sort number and a
        // date with milliseconds, and the comparator still puts it before new two.
        Collections.sort(packs.subList(0, 3), activity.new SortBySortNumAndDateDescending());
        assertEquals("new two", packs.get(0).getMpTitle());
        assertEquals("old two", packs.get(1).getMpTitle());
        assertEquals("ten", packs.get(2).getMpTitle());
        assertEquals(true, activity.new SortBySortNumAndDateDescending().compare(packs.get(3), packs.get(0)) < 0);
    }

    @Test
    public void searchMatchesPackOrItemTextAndOpensTheResults() {
        open();
        Toolbar toolbar = activity.findViewById(R.id.media_pack_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_mp_search).getActionView();
        // The search matches pack text and the text of a pack's items: habits is only in the title
        // of an item of the Leader pack. The packs found travel to MpSearchActivity as a
        // serializable list under MediaPackList.
        search.setQuery("habits", true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MpSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("habits", next.getStringExtra("searchText"));
        List<?> found = (List<?>) next.getSerializableExtra("MediaPackList");
        assertEquals(1, found.size());
        assertEquals("Leader pack", ((MediaPack) found.get(0)).getMpTitle());

        // No match shows a toast instead of starting a screen.
        search.setQuery("nothing like this", true);
        assertEquals(activity.getString(R.string.no_results_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingStaysUnpaidUntilThePurchaseIsSet() throws Exception {
        open();
        // Row 1 is the Leader pack, id 501; confirming its purchase without credits ends in a
        // toast and leaves it unbought.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_mediapack_relay_credits).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.user_have_no_credits_mp), ShadowToast.getTextOfLatestToast());
        assertEquals("N", session.db.getMediaPackById("501").getMpBought());

        // Records the purchase on the server, then refresh syncs again; the wait needs both the
        // database flag and the list update, because both arrive asynchronously.
        session.markPaid("MP", "501");
        activity.onRefresh();
        TestSession.await(() -> "Y".equals(session.db.getMediaPackById("501").getMpBought()) && !titles().contains("Leader pack"));
        // The bought pack leaves the main list and shows under My Media packs instead.
        assertEquals(Arrays.asList("Starter pack", "Starter pack"), titles());
        activity.findViewById(R.id.media_pack_relay_my_media_pack).performClick();
        assertEquals(Arrays.asList("Leader pack"), titles());
    }
}
