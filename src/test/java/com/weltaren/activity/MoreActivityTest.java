/*
 * Signs in as a member whose country shows Change Password, opens More from the home tile and
 * checks where its rows lead. Rows for app screens start an activity by component. The portal row
 * instead starts an ACTION_VIEW intent whose address holds the country path, a sig parameter and
 * the page code.
 */
package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
        // a member of Deutschland: Change Password shows (it is hidden in the US and Canada)
        HomeActivity home = (HomeActivity) session.signedIn("rita.reset", "New#2024");
        home.findViewById(R.id.home_relayMore).performClick();
        // The intent Home started is passed to TestSession.open, which gives back the More screen
        // that intent opens.
        MoreActivity more = TestSession.open(shadowOf(home).getNextStartedActivity());

        more.findViewById(R.id.more_relay_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.more_relay_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // The row must be visible for this member before its click means anything.
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_relay_change_password).getVisibility());
        more.findViewById(R.id.more_relay_change_password).performClick();
        Intent page = TestSession.next(more);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The address is passed as the failure message, so a failing run prints the address that
        // was built.
        assertTrue(page.getDataString(), page.getDataString().contains("portal/de/sso?sig=") && page.getDataString().contains("pcode=changePassword"));
    }
}
