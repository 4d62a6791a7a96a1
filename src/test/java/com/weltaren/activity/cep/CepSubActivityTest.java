/*
 * Drives the CEP package screen through Robolectric, with a member signed in before each test and
 * the session closed after it. Each test makes its markPaid calls first, then opens the activity.
 * It waits until the list has an adapter and the refresh spinner has stopped. It then checks the
 * rows, the months and files stored in the database, the intent a row click starts, or the toast
 * or dialog shown instead.
 */
package com.weltaren.activity.cep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MemCepMonth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CepSubActivityTest {
    private TestSession member;

    @Before
    public void signIn() throws Exception {
        member = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void stop() {
        member.close();
    }

    /** Syncs the member's packages and their months' files, as the screen does when it opens. */
    static CepSubActivity openSynced() throws InterruptedException {
        CepSubActivity a = Robolectric.buildActivity(CepSubActivity.class).setup().get();
        // Returns only once both hold: the list has an adapter and the refresh indicator is off,
        // so the rows read afterwards come from a finished sync.
        TestSession.await(() -> a.listView.getAdapter() != null && !a.swipeRefresh.isRefreshing());
        return a;
    }

    @Test
    public void listsMembershipAndSubscriptionPackagesWithTheirMonths() throws Exception {
        member.markPaid("CEP", "C1");
        member.markPaid("CEP", "C2");
        CepSubActivity a = openSynced();

        ListAdapter rows = a.listView.getAdapter();
        // Two paid packages give two rows. Row 0 is the membership row, titled from a string
        // resource in its own title view. Row 1 shows the package's name in a different title
        // view.
        assertEquals(2, rows.getCount());
        assertEquals(a.getString(R.string.cep_membership),
                ((TextView) rows.getView(0, null, a.listView).findViewById(R.id.row_cep_pack_textv_title_mem)).getText().toString());
        assertEquals("Extra package",
                ((TextView) rows.getView(1, null, a.listView).findViewById(R.id.row_cep_pack_textv_title)).getText().toString());
        // Both membership months were fetched: each holds its files and its licence is issued.
        DatabaseHelper db = new DatabaseHelper(member.context);
        // The membership package has id "21"; each of its two months must be stored with licence
        // issued "Y" and at least one file.
        List<MemCepMonth> months = db.getMemCepMonthListByCepId("21");
        assertEquals(2, months.size());
        for (MemCepMonth m : months) {
            assertEquals("Y", m.getCepLicenseIssued());
            assertTrue(db.getMemCepFilesListByMemId(m.getCepMonthId(), m.getMemTransId()).size() > 0);
        }

        // Clicking the main area of the membership row must start CepFileActivity with the
        // Membership flag true and that row's month, whose cep id is "21".
        rows.getView(0, null, a.listView).findViewById(R.id.row_cep_pack_relay_main).performClick();
        Intent files = shadowOf(a).getNextStartedActivity();
        assertEquals(CepFileActivity.class.getName(), files.getComponent().getClassName());
        assertTrue(files.getBooleanExtra("Membership", false));
        assertEquals("21", ((MemCepMonth) files.getSerializableExtra("MemCepMonth")).getCepId());
    }

    @Test
    public void anErrorStatusShowsTheStoredPackages() throws Exception {
        member.markPaid("CEP", "C1");
        member.markPaid("CEP", "C2");
        // The first opening syncs and stores the packages; the second opening below runs after the
        // profile change.
        openSynced();
        // With the profile's installation id changed, the next opening shows the unexpected-error
        // toast with "AT02" in place of its placeholder. The list still holds the two packages
        // stored by the first opening, and refreshing has stopped.
        new DatabaseHelper(member.context).getWritableDatabase().execSQL("UPDATE profile SET installation_id=?", new Object[]{"gone"});
        CepSubActivity a = openSynced();

        assertEquals(a.getString(R.string.api_unexpected_error).replace("{{XXXX}}", "AT02"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.listView.getAdapter().getCount());
        assertFalse(a.swipeRefresh.isRefreshing());
    }

    @Test
    public void withoutSubscriptionTellsSoAndCloses() throws Exception {
        // With no markPaid call there is no package, so this waits for a dialog rather than for
        // the list.
        CepSubActivity a = Robolectric.buildActivity(CepSubActivity.class).setup().get();
        long t = System.currentTimeMillis();
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("CEPLS await " + (System.currentTimeMillis() - t));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.no_cep_subscription), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button and draining the main looper lets the click handler run,
        // after which the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
