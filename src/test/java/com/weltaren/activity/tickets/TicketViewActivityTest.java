/*
 * Opens one attendee's ticket from the first child row of the order screen and checks what it
 * displays. That covers the attendee name, a 600-pixel-wide code image, the seat, the code number
 * line, bullet-formatted special notes, and the terms screen that the terms icon opens. The second
 * test moves the main looper's clock forward to show that the ticket screen counts down and then
 * finishes itself.
 */
package com.weltaren.activity.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TicketViewActivityTest {

    /**
     * Follows the same path a user takes: ticket list, then order screen, then the ticket icon of
     * the guest's row, then TicketViewActivity built from the intent that click started.
     */
    private static TicketViewActivity ticketOfGuest() throws Exception {
        TicketOrderActivity orders = TicketOrderActivityTest.ordersOfAutumnConference();
        ExpandableListView list = orders.findViewById(R.id.ticketOrder_expandableListView);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.row_attendeeList_iv_ticketView).performClick();
        return Robolectric.buildActivity(TicketViewActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    private static String text(TicketViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTicketCodeSeatAndSpecialNotesAndItsTerms() throws Exception {
        TicketViewActivity activity = ticketOfGuest();

        assertEquals("Guest of vera", text(activity, R.id.ticketView_tv_attendeeName));
        ImageView code = activity.findViewById(R.id.ticketView_iv_qr_code);
        // The code image is checked only by its bitmap width, 600 pixels.
        assertEquals(600, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals("A2", text(activity, R.id.ticketView_tv_seat_no));
        assertEquals("ET-ORD-701-1001 - ORD-701-1001-2", text(activity, R.id.ticketView_tv_qrCodeNumber));
        // Each note is shown as a bullet line ending in a newline.
        assertEquals("\u2022 Bring your ticket\n", text(activity, R.id.ticketView_tv_specialNotesContent));

        activity.findViewById(R.id.ticketView_iv_tc).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // Builds the terms screen from the intent that the terms icon started, then reads its
        // title and its Base64-encoded WebView content.
        TicketTermAndConditionsActivity tc = Robolectric.buildActivity(TicketTermAndConditionsActivity.class, terms).setup().get();
        assertEquals(tc.getString(R.string.terms_conditions), ((TextView) tc.findViewById(R.id.ticketTc_textView_title)).getText().toString());
        String html = new String(Base64.decode(shadowOf((WebView) tc.findViewById(R.id.ticketTc_webView_desc)).getLastLoadData().data,
                Base64.DEFAULT));
        assertTrue(html.contains("Tickets cannot be refunded."));
    }

    @Test
    public void theTicketClosesAfterTwoMinutes() throws Exception {
        TicketViewActivity activity = ticketOfGuest();

        // After 61 seconds of looper time, the display of a two-minute countdown starts with "00 :
        // 5" (120 − 61 = 59 seconds left), and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(text(activity, R.id.ticketView_tv_timer), text(activity, R.id.ticketView_tv_timer).startsWith("00 : 5"));
        assertFalse(activity.isFinishing());
        // Another 60 seconds brings the total to 121, which is past the two minutes, so the
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(activity.isFinishing());
    }
}
