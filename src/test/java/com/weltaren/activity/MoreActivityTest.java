package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.activity.notification.NotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The More screen: its rows open the app's screens, or the web portal page they name with a fresh sign-in token. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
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
    public void rowsOpenTheScreensAndPortalPagesTheyName() throws Exception {
        HomeActivity home = (HomeActivity) session.signedIn("vera.valid", "Valid#2024");
        home.findViewById(R.id.home_relayMore).performClick();
        MoreActivity more = TestSession.open(shadowOf(home).getNextStartedActivity());

        more.findViewById(R.id.more_relay_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.more_relay_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        more.findViewById(R.id.more_relay_faqs).performClick();
        Intent faq = TestSession.next(more);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString(), faq.getDataString().contains("portal/us/sso?sig=") && faq.getDataString().contains("pcode=faq"));
    }
}
