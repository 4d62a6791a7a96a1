/*
 * Opens TicketDetailActivity with the intent that the ticket list starts when the thumbnail of row
 * 1 is clicked. It then checks the event title, venue name and city, the speaker line and the
 * description HTML. The list comes from TicketsActivityTest.syncedTickets, so this test depends on
 * that sign-in and sync.
 */
package com.weltaren.activity.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

    private static String text(TicketDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEventWithTheSpeakersOfAllItsSessions() throws Exception {
        TicketsActivity tickets = TicketsActivityTest.syncedTickets();
        TicketsActivityTest.row(tickets, 1).findViewById(R.id.rowTicket_iv_thumbnail).performClick();
        Intent intent = shadowOf(tickets).getNextStartedActivity();
        TicketDetailActivity activity = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();

        assertEquals("Autumn conference", text(activity, R.id.ticketDetail_tv_event_title));
        assertEquals("City Hall", text(activity, R.id.ticketDetail_tv_venueName));
        assertEquals("Springfield", text(activity, R.id.ticketDetail_tv_venueCity));
        // Speakers from every session of the event are joined into one line, separated by ", ".
        assertEquals("Alex Speaker, Bea Voice", text(activity, R.id.ticketDetail_tv_speaker));
        // The WebView was given Base64-encoded data, so it is decoded before the description text
        // is searched.
        String html = new String(Base64.decode(shadowOf((WebView) activity.findViewById(R.id.ticketDetail_webView_desc))
                .getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html.contains("Two days of talks"));
        // a bought ticket offers no purchase
        assertEquals(View.GONE, activity.findViewById(R.id.ticketDetail_relay_credits_menu).getVisibility());
    }
}
