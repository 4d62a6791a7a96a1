/*
 * Robolectric tests that drive the app's start through TestSession's helpers and assert which
 * screen each path reaches and what the database keeps afterwards. The helpers chain: launch is
 * passed to next, which yields an intent whose target is either checked directly or passed to open
 * to get the activity; pickCountry and signIn take an open screen and feed next the same way. Each
 * test gets a new session from setUp, which tearDown closes, and reads stored values through the
 * session's database.
 */
package com.weltaren;

import static com.weltaren.TestSession.launch;
import static com.weltaren.TestSession.next;
import static com.weltaren.TestSession.open;
import static com.weltaren.TestSession.pickCountry;
import static com.weltaren.TestSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.weltaren.activity.AccExpiryActivity;
import com.weltaren.activity.CountryActivity;
import com.weltaren.activity.HomeActivity;
import com.weltaren.activity.LoginActivity;
import com.weltaren.activity.TimeErrorActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The app's start: where the launcher leads a new install, a signed-in member, an expired one and a wrong clock. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Reads the value kept under a user-data key, so the tests check what the app persisted rather
     * than what a screen shows.
     */
    private String stored(String name) {
        return session.db.getUserData(name).getValue();
    }

    @Test
    public void newInstallPicksCountryAndLanguageSignsInAndLandsOnSyncedHome() throws Exception {
        Activity country = open(next(launch()));
        assertTrue(country instanceof CountryActivity);
        // The country at list position 1 stores both the country "DE-DE" and the language "DE"
        // before leading to login.
        Activity login = open(pickCountry(country, 1));
        assertEquals("DE-DE", stored(AppConstants.COL_VALUE_COUNTRY_ID));
        assertEquals("DE", stored(AppConstants.COL_VALUE_LANGUAGE_CODE));
        // Opening the language chooser and clicking the item at position 1 of the latest dialog's
        // list replaces the stored language with "EN".
        login.findViewById(R.id.login_language).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("EN", stored(AppConstants.COL_VALUE_LANGUAGE_CODE));

        // A wrong password still passes through the screen after sign-in but comes back to login
        // with the authentication-failed toast.
        Activity again = open(next(open(signIn(login, "vera.valid", "Wrong#1"))));
        assertTrue(again instanceof LoginActivity);
        assertEquals(again.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());

        Activity home = open(next(open(signIn(again, "vera.valid", "Valid#2024"))));
        assertTrue(home instanceof HomeActivity);
        // Media sync finishes after home opens, so the test waits for a positive item count before
        // asserting on it.
        TestSession.await(() -> session.db.getMediaItemCount() > 0);
        assertTrue(session.db.getMediaItemCount() > 0);
        assertEquals("vera.valid", session.db.getProfile().getUserName());
        assertEquals("Vera Valid", ((TextView) home.findViewById(R.id.home_textViewName)).getText().toString());
    }

    @Test
    public void secondStartGoesStraightHome() throws Exception {
        assertTrue(session.signedIn("vera.valid", "Valid#2024") instanceof HomeActivity);
        // The second launch is judged by the intent's target class alone, without opening home.
        assertEquals(HomeActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void expiredMemberIsStoppedAtAccountExpiry() throws Exception {
        Activity expiry = session.signedIn("eric.expired", "Expired#2024");
        assertTrue(expiry instanceof AccExpiryActivity);
        // Back finishes the expiry screen and starts nothing else, so an expired member cannot get
        // past it.
        expiry.onBackPressed();
        assertTrue(expiry.isFinishing());
        assertNull(shadowOf(expiry).getNextStartedActivity());
    }

    @Test
    public void storedExpiryPastTheGracePeriodLeadsToAccountExpiry() throws Exception {
        session.signedIn("vera.valid", "Valid#2024");
        // Expiry five days back still leads home, twenty days back leads to account expiry, so the
        // grace period ends somewhere from five to twenty days.
        session.db.getWritableDatabase().execSQL("UPDATE profile SET expiry_date = date('now', '-5 day')");
        assertEquals(HomeActivity.class.getName(), next(launch()).getComponent().getClassName());
        session.db.getWritableDatabase().execSQL("UPDATE profile SET expiry_date = date('now', '-20 day')");
        assertEquals(AccExpiryActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void clockFarOffTheServersLeadsToTimeError() throws Exception {
        // The server's clock is set 48 hours off, and the launch then leads to the time-error
        // screen, whose OK button finishes it.
        session.testOnly("SetClock", new JSONObject().put("Hours", 48));
        Activity timeError = open(next(launch()));
        assertTrue(timeError instanceof TimeErrorActivity);
        timeError.findViewById(R.id.time_button_ok).performClick();
        assertTrue(timeError.isFinishing());
    }

    @Test
    public void aReplyThatIsNoJsonSendsASignInBackToLoginAndAMemberOnFromTheStoredProfile() throws Exception {
        Activity login = open(pickCountry(open(next(launch())), 2));
        // Under "gone/" no server route matches, so the API answers 404 with an empty body, which
        // is not JSON, and the sign-in returns to login.
        ApiConstants.mainLiveURL = session.server.baseUrl() + "gone/";
        Activity again = open(next(open(signIn(login, "vera.valid", "Valid#2024"))));
        assertTrue(again instanceof LoginActivity);

        ApiConstants.mainLiveURL = session.server.baseUrl();
        assertTrue(open(next(open(signIn(again, "vera.valid", "Valid#2024")))) instanceof HomeActivity);
        // After one good sign-in, a launch reaches home from the stored profile even when the
        // server gives no JSON.
        ApiConstants.mainLiveURL = session.server.baseUrl() + "gone/";
        assertEquals(HomeActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void aSignInIsNotSentToAServerWhoseCertificateIsNotTrusted() throws Exception {
        Activity login = open(pickCountry(open(next(launch())), 2));
        // The platform's default socket factory does not trust the server's self-signed
        // certificate, so the sign-in fails with the timeout toast and stores no user name.
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        open(next(open(signIn(login, "vera.valid", "Valid#2024"))));
        assertEquals(login.getString(R.string.internet_timeout), ShadowToast.getTextOfLatestToast());
        assertNull(session.db.getProfile().getUserName());
    }

    @Test
    public void eachDeviceIdIsKeptOnceInTheListOfOldIds() {
        // "a1" is seeded as an old ID and "c3" as the current one; three calls then leave "a1,c3",
        // so "c3" is added once rather than three times.
        session.context.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE).edit().putString("OldDeviceId", "a1").commit();
        Settings.Secure.putString(session.context.getContentResolver(), Settings.Secure.ANDROID_ID, "c3");
        for (int call = 0; call < 3; call++) {
            assertEquals("c3", N21MobileAppInfo.getDeviceId(session.context));
        }
        assertEquals("a1,c3", N21MobileAppInfo.getOldDeviceId(session.context));
    }

    @Test
    public void resetPasswordSendsBackToLoginUntilTheNewOneSignsIn() throws Exception {
        // A pending reset keeps this member on login with the flag "Y"; signing in with the new
        // password reaches home and clears the flag to "".
        Activity login = session.signedIn("rita.reset", "Old#2023");
        assertTrue(login instanceof LoginActivity);
        assertEquals("Y", stored(AppConstants.COL_VALUE_IS_PASSWORD_RESET));
        assertTrue(open(next(open(signIn(login, "rita.reset", "New#2024")))) instanceof HomeActivity);
        assertEquals("", stored(AppConstants.COL_VALUE_IS_PASSWORD_RESET));
    }
}
