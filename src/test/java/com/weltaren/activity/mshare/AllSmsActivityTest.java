/*
 * Checks that after a member licenses a scheduled item with credits, the all-scheduled-shares
 * screen can be opened from the media share menu and lists just that item. The test licenses 104
 * from the search tab and waits for the local database to record the licence. It then reopens the
 * media share screen and builds the list screen from the intent that the menu starts.
 */
package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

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
        // Ten credits are added first so that the licence purchase below succeeds; without them
        // the confirm would end in the no-credits toast.
        session.markPaid("CREDITS", "10");
        MyMsSearchActivity home = session.openMediaShare();
        // 104 is shared every Monday at 09:00 (the Scheduled Media Share group, after Recently Added); 101 has none. The member licenses 104.
        home.findViewById(R.id.ms_relay_search_tab).performClick();
        // Group 1 is Scheduled Media Share, and its first child, row 0, is 104; tapping that row's
        // credits area asks for confirmation in a dialog.
        home.expandableListView.getExpandableListAdapter().getChildView(1, 0, true, null, home.expandableListView)
                .findViewById(R.id.row_my_media_relay_credits).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The purchase finishes asynchronously, so the test polls the database before asserting.
        TestSession.await(() -> "Y".equals(session.db.getMediaItemById("104").getMsLicensed()));
        assertEquals("Y", session.db.getMediaItemById("104").getMsLicensed());
        // The screen is opened again so that its toolbar menu is built after the licence exists.
        home = session.openMediaShare();
        assertTrue(home.toolbar.getMenu().findItem(R.id.menu_ms_all_sms).isVisible());
        home.onMenuItemClick(home.toolbar.getMenu().findItem(R.id.menu_ms_all_sms));
        // The started intent is consumed here and reused below, so the list screen gets the same
        // extras that the menu sends.
        Intent intent = shadowOf(home).getNextStartedActivity();

        AllSmsActivity a = Robolectric.buildActivity(AllSmsActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.media_list_listView);
        // Only 104 has a schedule, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Team call recap", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_myms_textView_Title)).getText().toString());
    }
}
