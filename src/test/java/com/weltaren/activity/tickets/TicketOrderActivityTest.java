/*
 * Checks the order screen for the second ticket in the synced list. Its single order group starts
 * expanded, and its attendees appear as child rows. Tapping a child's ticket icon passes that
 * row's OrderChildItem on to TicketViewActivity. The second test runs the toolbar expand/collapse
 * toggle twice and checks both the group state and the item's title after each click.
 * ordersOfAutumnConference is also the starting point for TicketViewActivityTest.
 */
package com.weltaren.activity.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.R;
import com.weltaren.model.tickets.OrderChildItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketOrderActivityTest {

    /**
     * Signs in, syncs, clicks the order area of row 1 and builds TicketOrderActivity from the
     * intent that click started.
     */
    static TicketOrderActivity ordersOfAutumnConference() throws Exception {
        TicketsActivity tickets = TicketsActivityTest.syncedTickets();
        TicketsActivityTest.row(tickets, 1).findViewById(R.id.rowTicket_cl_order).performClick();
        Intent intent = shadowOf(tickets).getNextStartedActivity();
        return Robolectric.buildActivity(TicketOrderActivity.class, intent).setup().get();
    }

    @Test
    public void theOrderListsItsAttendeesByNameAndOpensATicket() throws Exception {
        TicketOrderActivity activity = ordersOfAutumnConference();
        ExpandableListView list = activity.findViewById(R.id.ticketOrder_expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // A single order, already expanded when the screen opens.
        assertEquals(1, adapter.getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        String orderId = ((TextView) adapter.getGroupView(0, true, null, list).findViewById(R.id.row_orderTitle_textView_orderId))
                .getText().toString();
        // Uses endsWith because the label may carry text before the order number. The actual label
        // is given as the failure message.
        assertTrue(orderId, orderId.endsWith("ORD-701-1001"));
        assertEquals(2, adapter.getChildrenCount(0));
        // Builds child row views straight from the adapter with no recycled view, the same way
        // getView is used for the ticket list.
        View first = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Guest of vera", ((TextView) first.findViewById(R.id.row_attendeeList_tv_attendeeName)).getText().toString());
        // The guest's row comes before the member's own row in this order.
        assertEquals("vera valid", ((TextView) adapter.getChildView(0, 1, true, null, list)
                .findViewById(R.id.row_attendeeList_tv_attendeeName)).getText().toString());

        // The ticket icon of the first child starts TicketViewActivity, with that child's
        // OrderChildItem as the serializable extra "orderChildItem".
        first.findViewById(R.id.row_attendeeList_iv_ticketView).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("Guest of vera", ((OrderChildItem) view.getSerializableExtra("orderChildItem")).getAttendeeInfo().getAttendeeName());
    }

    @Test
    public void collapseAllThenExpandAll() throws Exception {
        TicketOrderActivity activity = ordersOfAutumnConference();
        ExpandableListView list = activity.findViewById(R.id.ticketOrder_expandableListView);
        Toolbar toolbar = activity.findViewById(R.id.ticketOrder_toolbar);

        // The item title names what the next click will do. After the first click it reads
        // collapse all. The second click collapses group 0 and switches the title to expand all.
        activity.onMenuItemClick(toolbar.getMenu().findItem(R.id.menu_order_expand_collapse_all));
        assertEquals(activity.getString(R.string.collapse_all), toolbar.getMenu().findItem(R.id.menu_order_expand_collapse_all).getTitle());
        activity.onMenuItemClick(toolbar.getMenu().findItem(R.id.menu_order_expand_collapse_all));
        assertEquals(false, list.isGroupExpanded(0));
        assertEquals(activity.getString(R.string.expand_all), toolbar.getMenu().findItem(R.id.menu_order_expand_collapse_all).getTitle());
    }
}
