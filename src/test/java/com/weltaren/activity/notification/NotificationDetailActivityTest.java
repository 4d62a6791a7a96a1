/*
 * Checks the notification detail screen when it is opened from a tapped push, and where each kind
 * of attachment leads: a media item, a media pack or a ticketed event. openFromPush signs in,
 * builds the screen with the splash screen as source, waits until the attachment list has items,
 * and lays the list out. openFirstAttachment then taps the first attachment and waits for the
 * screen it starts, since some targets need data fetched first.
 */
package com.weltaren.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.activity.media.MpDetailActivity;
import com.weltaren.activity.tickets.TicketDetailActivity;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.tickets.Ticket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    /** Opened from a tapped push (through the splash screen): syncs that notification, then fetches its long message. */
    private static NotificationDetailActivity openFromPush(String n21NotificationId) throws Exception {
        // Each call starts a fresh, signed-in session.
        new TestSession().signIn("rita.reset", "New#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("N21NotificationId", n21NotificationId).putExtra("source", AppConstants.SPLASH_ACTIVITY);
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        RecyclerView attachments = activity.findViewById(R.id.notification_attachments_recyclerView);
        // The attachments arrive after setup returns, so this polls until the adapter has at least
        // one item.
        TestSession.await(() -> attachments.getAdapter() != null && attachments.getAdapter().getItemCount() > 0);
        // Measuring and laying out the RecyclerView makes it create its child views; without this,
        // getChildAt(0) would give null.
        attachments.measure(0, 0);
        attachments.layout(0, 0, 1000, 1000);
        return activity;
    }

    /** Taps the notification's first attachment and returns the screen it opens, once the needed data is fetched. */
    private static Intent openFirstAttachment(NotificationDetailActivity activity) throws Exception {
        RecyclerView attachments = activity.findViewById(R.id.notification_attachments_recyclerView);
        // The click goes to the txtItem label inside the first attachment row.
        attachments.getChildAt(0).findViewById(R.id.txtItem).performClick();
        // peekNextStartedActivity leaves the started intent in place, so getNextStartedActivity
        // can return it afterwards.
        TestSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aMediaItemAttachmentOpensTheItem() throws Exception {
        // Notification 601's first attachment is media item 101, which opens in DetailActivity.
        Intent next = openFirstAttachment(openFromPush("601"));
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((MediaItem) next.getSerializableExtra("ItemDetail")).getItemId());
    }

    @Test
    public void aPackAttachmentOpensThePack() throws Exception {
        // Notification 602's first attachment is pack 502, which opens in MpDetailActivity under
        // PackDetail.
        Intent next = openFirstAttachment(openFromPush("602"));
        assertEquals(MpDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", ((MediaPack) next.getSerializableExtra("PackDetail")).getMPackId());
    }

    @Test
    public void showsTheLongMessageAndATicketAttachmentOpensTheEvent() throws Exception {
        NotificationDetailActivity activity = openFromPush("603");

        assertEquals("Tickets open", ((TextView) activity.findViewById(R.id.notif_detail_tv_title)).getText().toString());
        // The web view's data was loaded Base64-encoded, so it is decoded before the check for the
        // long message text.
        String html = new String(Base64.decode(shadowOf((WebView) activity.findViewById(R.id.notification_desc_webView))
                .getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html.contains("Seats are limited."));
        // The attachment section shows because 603 has an attachment, the event titled Autumn
        // conference.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_attachment).getVisibility());

        RecyclerView attachments = activity.findViewById(R.id.notification_attachments_recyclerView);
        assertEquals("Autumn conference", ((TextView) attachments.getChildAt(0).findViewById(R.id.txtItem)).getText().toString());
        // the event is not stored yet: the tickets are fetched, then its detail opens
        Intent next = openFirstAttachment(activity);
        // The tap opens TicketDetailActivity with event 701 under the ticket extra.
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", ((Ticket) next.getSerializableExtra("ticket")).getEventId());
    }
}
