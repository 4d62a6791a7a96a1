/*
 * Checks the signed-in member's ticket list after it syncs with the test server. Two paid events
 * appear, ordered by first session date, and each row opens the event detail or its orders. The
 * available tab is empty because everything has been bought. A sync date stored just now makes the
 * screen use stored data without refreshing. syncedTickets and row are also used by the ticket
 * detail, order and view tests.
 */
package com.weltaren.activity.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.Ticket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest {

    /** The member's ticket list, as the screen shows it after syncing with the server. */
    static TicketsActivity syncedTickets() throws Exception {
        // Marks events 701 and 702 as paid with type "TK", so the sync returns two tickets.
        TestSession session = new TestSession().signIn("vera.valid", "Valid#2024");
        session.markPaid("TK", "701");
        session.markPaid("TK", "702");
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.tickets_listView);
        // The list fills asynchronously after the sync. Waiting for exactly two entries lets
        // callers index rows 0 and 1 safely.
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return activity;
    }

    static View row(TicketsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.tickets_listView);
        // Each call builds a new row view with no recycled view, and clicks on it reach the
        // listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myTicketsAreListedByFirstSessionDate() throws Exception {
        TicketsActivity activity = syncedTickets();

        // Event 702 comes first and event 701 (row 1) second, although 701 was marked paid first.
        // The order follows session dates, not ids or insertion order.
        assertEquals("Spring training", ((TextView) row(activity, 0).findViewById(R.id.rowTicket_tv_title)).getText().toString());
        assertEquals("Autumn conference", ((TextView) row(activity, 1).findViewById(R.id.rowTicket_tv_title)).getText().toString());
        // The count label is the number, a space, and the tickets string.
        assertEquals("2 " + activity.getString(R.string.tickets),
                ((TextView) row(activity, 1).findViewById(R.id.rowTicket_tv_ticketCount)).getText().toString());
        assertTrue(((Toolbar) activity.findViewById(R.id.tickets_toolbar)).getMenu().findItem(R.id.menu_ticket_past_tickets).isVisible());
        // A successful sync stores a non-empty last-sync date under the ticket-details key.
        assertTrue(new DatabaseHelper(activity).getUserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE).getValue().length() > 0);
    }

    @Test
    public void aTicketOpensItsEventAndItsOrders() throws Exception {
        TicketsActivity activity = syncedTickets();

        row(activity, 1).findViewById(R.id.rowTicket_iv_thumbnail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", ((Ticket) detail.getSerializableExtra("ticket")).getEventId());

        row(activity, 1).findViewById(R.id.rowTicket_cl_order).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketOrderActivity.class.getName(), orders.getComponent().getClassName());
    }

    @Test
    public void availableTabTellsWhenEverythingIsBought() throws Exception {
        TicketsActivity activity = syncedTickets();

        // The available tab lists nothing because both events are already bought, and it shows the
        // not-found text instead.
        activity.findViewById(R.id.tickets_relay_tickets).performClick();
        assertEquals(0, ((ListView) activity.findViewById(R.id.tickets_listView)).getAdapter().getCount());
        TextView noData = activity.findViewById(R.id.tickets_text_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(activity.getString(R.string.tickets_not_found), noData.getText().toString());
    }

    @Test
    public void aRecentSyncShowsTheStoredTicketsWithoutAsking() throws Exception {
        new TestSession().signIn("vera.valid", "Valid#2024");
        // Storing the current UTC time as the last sync date makes the data look fresh. The screen
        // then reads the stored tickets, which are none in this new database, instead of syncing.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).InsertUpdateUserData(
                new UserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE, N21MobileAppInfo.getCurrentUTC()));
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        TestSession.await(() -> true);

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.tickets_listView)).getAdapter();
        assertEquals(0, adapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tickets_text_no_data).getVisibility());
        // The refresh spinner is not running, so no server sync was started.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.tickets_swipe_container)).isRefreshing());
    }
}
