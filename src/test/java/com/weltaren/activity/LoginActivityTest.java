/*
 * Exercises LoginActivity on its own, built by Robolectric with or without extras, and checks what
 * it does through toasts, the latest dialog and the intents it starts. TestSession.signIn fills in
 * the form and returns the intent the screen started, or null when it started none. Where the
 * answer comes from a server reply, await waits for the expected toast before the assertion checks
 * it.
 */
package com.weltaren.activity;

import static com.weltaren.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen's own rules: what it hands on to the launcher, the forgotten password and the website dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void signInNeedsUserNameAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is enough to stop sign-in: no next screen is started and the toast
        // asks for both fields.
        assertNull(TestSession.signIn(login, "vera.valid", ""));
        assertEquals(login.getString(R.string.login_enter_username_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsAskedForKnownMembersOnly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView user = login.findViewById(R.id.login_username);
        user.setText("rita.reset");
        login.findViewById(R.id.login_forgot_password).performClick();
        await(() -> login.getString(R.string.login_password_reset_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.login_password_reset_sent), ShadowToast.getTextOfLatestToast());

        // The same field and button are used again. A user name the test server does not know gets
        // the not-present toast instead of the reset notice.
        user.setText("nobody.here");
        login.findViewById(R.id.login_forgot_password).performClick();
        await(() -> login.getString(R.string.username_not_present).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.username_not_present), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void websiteDialogOpensTheSiteAndSignInUsesTheOtherInstallation() {
        // Dialog makes the screen show the website prompt on start, WebsiteURL is the page its
        // positive button opens, and AltInstId has to be handed on after sign-in.
        Intent intent = new Intent().putExtra("Dialog", true).putExtra("WebsiteURL", "https://example.test/site").putExtra("AltInstId", "inst-7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the view intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.test/site", shadowOf(login).getNextStartedActivity().getDataString());

        Intent splash = TestSession.signIn(login, "vera.valid", "Valid#2024");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The alternative installation id given to the login screen reaches the splash intent
        // unchanged.
        assertEquals("inst-7", splash.getStringExtra("AltInstId"));
    }
}
