/*
 * Tests, under Robolectric, that the version check service saves the server's API and web portal
 * addresses and, when the clock is set 48 hours off, starts the time error screen. Each test signs
 * in a fresh TestSession and runs check(), which blocks until the service has stored a version
 * time. It then inspects the stored user data or the next started activity.
 */
package com.weltaren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltaren.TestSession;
import com.weltaren.activity.TimeErrorActivity;
import com.weltaren.constants.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckServiceTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Builds the service with its version-check extra and starts it with startCommand. It then
     * waits until the stored version time is neither empty nor the text "null", so the assertions
     * run only after the service has written its result.
     */
    private void check() throws Exception {
        Intent intent = new Intent(session.context, VersionCheckService.class).putExtra("com.weltaren.http.VersionCheckService.VERSION_CHECK", true);
        Robolectric.buildService(VersionCheckService.class, intent).create().startCommand(0, 1);
        TestSession.await(() -> !String.valueOf(session.db.getUserData(AppConstants.COL_VALUE_VERSION_TIME).getValue()).matches("|null"));
    }

    @Test
    public void checkStoresTheServerAddressesAndTime() throws Exception {
        check();

        assertEquals(session.server.baseUrl(), session.db.getUserData(AppConstants.COL_VALUE_APIURL).getValue());
        assertEquals(session.server.baseUrl() + "portal/", session.db.getUserData(AppConstants.COL_VALUE_WebSiteURL).getValue());
        // With the clock correct, no activity may be queued to start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deviceClockOffByMoreThanThirtyHoursOpensTheTimeErrorScreen() throws Exception {
        session.testOnly("SetClock", new JSONObject().put("Hours", 48));
        check();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TimeErrorActivity.class.getName(), next.getComponent().getClassName());
    }
}
