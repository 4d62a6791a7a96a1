/*
 * Checks the media share search results screen in both of its modes: the member's licensed items
 * and the items still open to licensing. Every test starts with 104 paid and the media share
 * screen opened. Each test then builds the results screen from an intent and reads the row titles
 * out of its list adapter.
 */
package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsSearchActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.markPaid("MS", "104");
        session.openMediaShare();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens the results as the media share screen's search does, and reads the titles of the rows. */
    private List<String> results(String query, boolean mine) {
        // isMediaShare and KEY_MY_MEDIA_SHARE are always opposite, so each call asks for exactly
        // one mode; viewAll stays false.
        Intent intent = new Intent(session.context, MsSearchActivity.class).putExtra("searchText", query)
                .putExtra("viewAll", false).putExtra("isMediaShare", !mine).putExtra(AppConstants.KEY_MY_MEDIA_SHARE, mine);
        MsSearchActivity a = Robolectric.buildActivity(MsSearchActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.media_list_listView);
        List<String> titles = new ArrayList<>();
        // Calling getView with a null convertView inflates each row afresh, so every title can be
        // read even though the list is never laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_myms_textView_Title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void findsMySharedItemsByTitle() {
        // Only 104 is licensed, so team matches its title, while leading, which matches the
        // unlicensed 101, gives an empty list.
        assertEquals(Arrays.asList("Team call recap"), results("team", true));
        assertEquals(Arrays.asList(), results("leading", true));
    }

    @Test
    public void listsAnItemSharedOnWeekdaysWithNoFrequency() {
        MediaItem item = session.db.getMediaItemById("104");
        // A null frequency is saved back through the database, and 104 must still appear.
        item.setMsFrequency(null);
        session.db.InsertUpdateMediaItem(item);
        assertEquals(Arrays.asList("Team call recap"), results("team", true));
    }

    @Test
    public void findsTheItemsThatCanBeLicensed() {
        // In the licensing mode 101 is found, and 104, which is already licensed, is not.
        assertEquals(Arrays.asList("Leading by example"), results("leading", false));
    }
}
