/*
 * Checks the share page of a media share item: a successful share, the need for a title, and the
 * refusal when the item has no licence. open builds the page for one item and waits until its
 * progress dialog is gone, so each test starts after the profile request has ended. A successful
 * share finishes the page and starts a system chooser. The chooser's text carries the item title
 * and a link served by the session's test server, and the test fetches that link to check the
 * filled-in fields.
 */
package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltaren.R;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MsShareActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens the share page for an item as the list's share icon does, once the profiles are asked for. */
    private MsShareActivity open(String itemId) throws Exception {
        session.openMediaShare();
        Intent intent = new Intent(session.context, MsShareActivity.class).putExtra("ItemDetail", session.db.getMediaItemById(itemId));
        MsShareActivity a = Robolectric.buildActivity(MsShareActivity.class, intent).setup().get();
        // progressDialog must exist once setup returns; the await then polls until it is no longer
        // showing.
        TestSession.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    @Test
    public void sharesTheItemWithTheFieldsFilledIn() throws Exception {
        session.markPaid("MS", "101");
        MsShareActivity a = open("101");
        // The first profile is preselected, so the test leaves the spinner as it is.
        assertEquals("Vera - team", a.profileSpinner.getSelectedItem());
        ((EditText) a.findViewById(R.id.ms_share_editText_title)).setText("For the team");
        ((EditText) a.findViewById(R.id.ms_share_editText_welcome)).setText("Welcome, team!");
        // The page finishes only after the share request succeeds, so the test waits on
        // isFinishing.
        a.findViewById(R.id.ms_share_button).performClick();
        TestSession.await(a::isFinishing);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the message is in that
        // intent's EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The expected text is the item title, a line separator, then the server base URL followed
        // by share/ and the rest of the link; passing text as the message shows it on failure.
        assertTrue(text, text.startsWith("Leading by example" + System.lineSeparator() + session.server.baseUrl() + "share/"));
        try (InputStream in = new URL(text.substring(text.indexOf("https://"))).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("For the team") && page.contains("Welcome, team!"));
        }
    }

    @Test
    public void aTitleIsNeededBeforeSharing() throws Exception {
        session.markPaid("MS", "101");
        MsShareActivity a = open("101");
        a.findViewById(R.id.ms_share_button).performClick();
        // With the title left empty, a toast asks for one and no activity is started.
        assertEquals(a.getString(R.string.please_enter_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutALicenceTheServerRefusesAndTheListResyncs() throws Exception {
        // 101 is not marked paid here, so the page's check is expected to end in a dialog saying
        // the licence could not be verified.
        MsShareActivity a = open("101");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.could_not_verify_ms_license), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the OK button posts on the main thread, so the finish and the flag
        // are set before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // forceCallRegularSync is a static flag on MyMsSearchActivity, so it is read directly from
        // the class.
        assertTrue(MyMsSearchActivity.forceCallRegularSync);
    }
}
