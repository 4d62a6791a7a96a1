/*
 * Checks that a pack search started on the pack screen opens MpSearchActivity with the packs
 * found, and that a result row opens that pack's detail screen. The search text is upper case and
 * still finds the Starter pack, so matching ignores case. The static sort value is reset before
 * sign-in, as in the other pack tests.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.weltaren.R;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MpSearchActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        MediaPackActivity.intMpSortVal = 5;
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void showsTheFoundPacksAndOpensOne() {
        MediaPackActivity packs = session.syncPacks();
        Toolbar toolbar = packs.findViewById(R.id.media_pack_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_mp_search).getActionView()).setQuery("STARTER", true);
        Intent results = shadowOf(packs).getNextStartedActivity();

        MpSearchActivity activity = Robolectric.buildActivity(MpSearchActivity.class, results).setup().get();
        ListView list = activity.findViewById(R.id.media_list_listView);
        // The Starter pack shows twice in the grouped pack list but only once among the results.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's header gives the result count in parentheses, built from two string resources.
        assertEquals(activity.getString(R.string.mp_search_result) + " (1 " + activity.getString(R.string.search_title) + ")",
                ((TextView) row.findViewById(R.id.row_mediapack_textView_search_title)).getText().toString());
        assertEquals("Starter pack", ((TextView) row.findViewById(R.id.row_mediapack_textView_Title)).getText().toString());

        row.findViewById(R.id.row_mediapack_relay_white).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MpDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole pack under PackDetail; 502 is the Starter pack's id.
        assertEquals("502", ((com.weltaren.model.MediaPack) detail.getSerializableExtra("PackDetail")).getMPackId());
    }
}
