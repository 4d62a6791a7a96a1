/*
 * Robolectric tests for SearchActivity and the MLSearchActivity it starts. setUp loads the library
 * and builds the search screen before each test. A search or "view all" produces an intent;
 * results() checks that it targets MLSearchActivity, builds that activity from it and waits for
 * rows. An empty query or a query with no match stays on the search screen and shows a toast.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private MediaLibSession session;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        session = new MediaLibSession();
        session.library();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        session.close();
    }

    private ListView results(Intent open) throws InterruptedException {
        // Checks the target first, so a wrong intent fails here before anything is built from it.
        assertEquals(MLSearchActivity.class.getName(), open.getComponent().getClassName());
        MLSearchActivity results = Robolectric.buildActivity(MLSearchActivity.class, open).setup().get();
        ListView rows = results.findViewById(R.id.media_list_listView);
        // Returns only once the result list has an adapter holding at least one row.
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    @Test
    public void searchesTheMediaLibraryByTitle() throws Exception {
        ((EditText) search.findViewById(R.id.search_editText_search)).setText("guide");
        // The typed text travels to the results screen as the searchText extra.
        search.findViewById(R.id.search_imagevSearch).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals("guide", open.getStringExtra("searchText"));

        ListView rows = results(open);
        // Of the library's titles, only "Starter guide" contains "guide".
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Starter guide", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.row_my_media_textView_Title)).getText().toString());
    }

    @Test
    public void viewAllListsEveryTitle() throws Exception {
        search.findViewById(R.id.search_imagevViewAll).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("viewAll", false));
        // View all sets the viewAll extra and lists every one of the four library titles.
        assertEquals(4, results(open).getAdapter().getCount());
    }

    @Test
    public void asksForAQueryAndReportsNoMatch() {
        search.findViewById(R.id.search_imagevSearch).performClick();
        // An empty query is refused with a toast and starts no results screen.
        assertEquals(search.getString(R.string.search_min_char), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_editText_search)).setText("zzz");
        search.findViewById(R.id.search_imagevSearch).performClick();
        assertEquals(search.getString(R.string.no_results_found), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the next intent off the queue, so null here shows that
        // neither click started an activity.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }
}
