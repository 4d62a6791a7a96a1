package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class AllSmsActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void listsTheScheduledSharesOnTheirOwnScreen() throws Exception {
        session.markPaid("MS", "101");
        session.markPaid("MS", "104");
        session.openMediaShare();
        // 104 is shared every Monday at 09:00; 101 has no schedule.
        session.db.getWritableDatabase().execSQL("UPDATE media_item SET ms_frequency = ?, sms_recur_time = ?, sms_recur_week_days = ? WHERE item_id = ?",
                new Object[]{"W", "09:00", "Mon", "104"});
        MyMsSearchActivity home = session.openMediaShare();
        assertTrue(home.toolbar.getMenu().findItem(R.id.menu_ms_all_sms).isVisible());
        home.onMenuItemClick(home.toolbar.getMenu().findItem(R.id.menu_ms_all_sms));
        Intent intent = shadowOf(home).getNextStartedActivity();

        AllSmsActivity a = Robolectric.buildActivity(AllSmsActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.media_list_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Team call recap", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_myms_textView_Title)).getText().toString());
    }
}
