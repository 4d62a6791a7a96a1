/*
 * Signs in, then clicks each home tile in turn on the same Home screen and checks which activity
 * the click started. The table pairs a view id with the activity class it should open. Since
 * getNextStartedActivity hands each started intent out only once, every click is checked against
 * its own intent and never against an earlier tile's.
 */
package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.activity.cep.CepSubActivity;
import com.weltaren.activity.livestreams.LiveStreamsActivity;
import com.weltaren.activity.media.MediaPackActivity;
import com.weltaren.activity.media.MyDownloadsActivity;
import com.weltaren.activity.media.MyMediaActivity;
import com.weltaren.activity.media.PlayListActivity;
import com.weltaren.activity.media.SearchActivity;
import com.weltaren.activity.mshare.MyMsSearchActivity;
import com.weltaren.activity.notification.NotificationActivity;
import com.weltaren.activity.tickets.TicketsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's tiles, each opening the screen that it names. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void tilesOpenTheScreensTheyName() throws Exception {
        Activity home = session.signedIn("vera.valid", "Valid#2024");
        // Each entry is {view id, expected activity class}. The rows are Object arrays, hence the
        // casts in the loop.
        Object[][] tiles = {{R.id.home_relayMedialib, MyMediaActivity.class}, {R.id.home_relayMP, MediaPackActivity.class},
                {R.id.home_relayCep, CepSubActivity.class}, {R.id.home_relayMS, MyMsSearchActivity.class},
                {R.id.home_relayPlaylist, PlayListActivity.class}, {R.id.home_relayMyDownloads, MyDownloadsActivity.class},
                {R.id.home_relay_live_stream, LiveStreamsActivity.class}, {R.id.home_relayTickets, TicketsActivity.class},
                {R.id.home_relayMore, MoreActivity.class}, {R.id.home_imageViewSearch, SearchActivity.class},
                {R.id.iv_notification_badge, NotificationActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // If a tile started nothing, getNextStartedActivity gives null here. The test then
            // fails on that tile instead of passing on an intent left by the one before.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
