/*
 * Covers the settings screen for a signed-in member: the profile values it shows, the nickname and
 * language dialogs, a refresh that signs in again and syncs, a device reset, and licence states
 * set on the test server. setUp stores the session's password in the profile row because the
 * refresh signs in with it. Each test opens the screen through open(), which also sets the field
 * that text() reads. Background work is awaited through the database, the activity finishing, or
 * the process being killed before the results are asserted.
 */
package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.SplashActivity;
import com.weltaren.constants.AppConstants;
import com.weltaren.utilities.AppFolders;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private TestSession session;
    /**
     * Set by open(). text() reads views from it, so text() works only after open().
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        // The refresh takes the password from the profile, so it has to match the account the
        // session signed in to.
        password("Valid#2024");
    }

    /** Stores the password as the sign-in screen keeps it; the screen's refresh signs in with it. */
    private void password(String password) {
        // Every profile row gets the value, and the bound parameter keeps the password text out of
        // the SQL string.
        session.db.getWritableDatabase().execSQL("UPDATE profile SET password = ?", new Object[]{N21MobileAppInfo.Encryption(password)});
    }

    @After
    public void tearDown() {
        session.close();
    }

    private SettingsActivity open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String userData(String key) {
        return session.db.getUserData(key).getValue();
    }

    @Test
    public void showsProfileAndChangesNickname() throws Exception {
        open();
        // Before any change, the nickname shown is the device model.
        assertEquals(Build.MODEL, text(R.id.settings_textv_nick_name_value));
        assertEquals(activity.getString(R.string.english), text(R.id.settings_textv_language_val));
        assertTrue(text(R.id.settings_textv_version).startsWith("v"));

        activity.findViewById(R.id.settings_imagev_nick_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_playlist_editText_name)).setText("Vera phone");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The change is saved in the background, so the stored nickname is polled until it reads
        // the new value.
        TestSession.await(() -> "Vera phone".equals(userData(AppConstants.COL_VALUE_NICK_NAME)));

        assertEquals("Vera phone", text(R.id.settings_textv_nick_name_value));
        assertEquals(activity.getString(R.string.device_nickname_updated_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropsTheCountrysLanguagesTheAppHasNoTextFor() throws Exception {
        // vera's United States speaks EN and ES; the app has no ES: English and the close row
        open().findViewById(R.id.settings_relay_language).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_login_listView);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void pickedLanguageIsSyncedAndStored() throws Exception {
        // a member of Deutschland, whose languages are DE and EN
        session.signIn("rita.reset", "New#2024");
        // The stored password must now match the second member's account, or the screen's sign-in
        // would fail.
        password("New#2024");
        open();
        activity.findViewById(R.id.settings_relay_language).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_login_listView);
        // the country's two languages and the close row
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the first of the country's languages, DE here.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_language_relay).performClick();
        // The language code is written after the sync, so it is polled rather than read at once.
        TestSession.await(() -> "DE".equals(userData(AppConstants.COL_VALUE_LANGUAGE_CODE)));

        assertEquals("DE", userData(AppConstants.COL_VALUE_LANGUAGE_CODE));
        assertEquals(activity.getString(R.string.german), text(R.id.settings_textv_language_val));
    }

    @Test
    public void refreshSignsInAgainAndSyncs() throws Exception {
        open();
        activity.findViewById(R.id.settings_relay_refresh).performClick();
        // getMediaItemById gives an object whose item id stays null until the sync has stored item
        // 103, so the poll ends once the sync has written it.
        TestSession.await(() -> session.db.getMediaItemById("103").getItemId() != null);

        assertEquals("vera", session.db.getProfile().getFName());
        // The last sync date is filled in only by a refresh that completed.
        assertFalse(userData(AppConstants.COL_VALUE_USER_AUTH_LAST_SYNC_DATE).isEmpty());
        assertEquals("103", session.db.getMediaItemById("103").getItemId());
    }

    @Test
    public void rejectedPasswordSignsOutToLogin() throws Exception {
        // A wrong stored password makes the refresh's sign-in fail.
        password("Wrong#2024");
        open().findViewById(R.id.settings_relay_refresh).performClick();
        // The screen starts login and finishes itself, so isFinishing marks the end of the failed
        // refresh.
        TestSession.await(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetClearsTheDeviceAndRestarts() throws Exception {
        // A file placed in the media folder beforehand shows whether reset removes stored media.
        File media = new File(AppFolders.getMediaFolder(session.context), "kept.mp3");
        // mkdirs returns false when the folder already exists, so existence is checked first.
        assertTrue(media.getParentFile().exists() || media.getParentFile().mkdirs());
        assertTrue(media.createNewFile());
        open().findViewById(R.id.settings_relay_reset).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reset_alert), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset ends by killing the process. ShadowProcess records the kill instead of stopping
        // the test JVM.
        TestSession.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));

        assertFalse(media.exists());
        // The splash intent is started before the kill, so the app starts again from the
        // beginning.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void deletedAndRevokedLicencesAreReported() throws Exception {
        // The test server's testOnly hook sets this installation's licence state, and the next
        // refresh reads it.
        session.testOnly("SetLicence", new JSONObject().put("InstallationID", session.db.getProfile().getInstallationId()).put("Licence", "Deleted"));
        open().findViewById(R.id.settings_relay_refresh).performClick();
        // A ProgressDialog is shown while the refresh runs. Once the latest dialog is no longer
        // one, the licence dialog is showing.
        TestSession.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.license_deleted), shadowOf(deleted).getMessage().toString());
        // The deleted dialog's neutral button closes the screen. The revoked dialog below instead
        // uses its positive button, which kills the process and restarts from splash.
        deleted.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSession.await(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());

        session.testOnly("SetLicence", new JSONObject().put("InstallationID", session.db.getProfile().getInstallationId()).put("Licence", "Revoked"));
        // A new screen is opened because the first one has finished.
        open().findViewById(R.id.settings_relay_refresh).performClick();
        TestSession.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog revoked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.license_revoked), shadowOf(revoked).getMessage().toString());
        revoked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
