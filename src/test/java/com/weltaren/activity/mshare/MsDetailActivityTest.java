/*
 * Checks the media share detail screen for an item that is not licensed and for one that is. The
 * helper open builds the screen with the item read from session.db and a fixed set of extras. Each
 * test's state therefore comes from the session, and calling markPaid before open changes what the
 * screen shows.
 */
package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsDetailActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens an item's detail with the extras the media share list sends. */
    private MsDetailActivity open(String itemId) throws Exception {
        session.openMediaShare();
        // The item goes in as a serialized MediaItem under ItemDetail; InstallationID and the
        // download path are empty strings, Cep is false, and both Download and MediaShare are set.
        Intent intent = new Intent(session.context, MsDetailActivity.class)
                .putExtra("ItemDetail", session.db.getMediaItemById(itemId)).putExtra("InstallationID", "")
                .putExtra("cat_title", "Media Share").putExtra("Cep", false).putExtra(AppConstants.DownFilePath, "")
                .putExtra("Download", true).putExtra("MediaShare", true);
        return Robolectric.buildActivity(MsDetailActivity.class, intent).setup().get();
    }

    private static String text(MsDetailActivity a, int id) {
        // A wrong id fails with a NullPointerException, or with a ClassCastException for a
        // non-TextView, rather than with an assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnUnlicensedItemForSale() throws Exception {
        MsDetailActivity a = open("101");
        assertEquals("Leading by example", text(a, R.id.ms_detail_textView_itemTitle));
        // Item 101 is priced at 3, shown as the number, a space and the localized credits word.
        assertEquals("3 " + a.getString(R.string.credits), text(a, R.id.ms_detail_textView_credits));
        assertEquals(a.getString(R.string.regular), text(a, R.id.ms_detail_textView_license_type_value));
        // An unlicensed item offers the credits area for buying it and hides the item menu.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ms_detail_relay_credits).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ms_detail_relay_menu).getVisibility());
    }

    @Test
    public void aLicensedItemOpensTheSharePage() throws Exception {
        session.markPaid("MS", "101");
        MsDetailActivity a = open("101");
        // Once the item is licensed, the price area is hidden and the expiry line is shown.
        assertEquals(View.GONE, a.findViewById(R.id.ms_detail_relay_credits).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ms_detail_textView_expires_on).getVisibility());
        // The download icon of a licensed share item opens the share page rather than a download,
        // passing the same item under ItemDetail.
        a.findViewById(R.id.ms_detail_imageView_download).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(MsShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("101", ((MediaItem) share.getSerializableExtra("ItemDetail")).getItemId());
    }
}
