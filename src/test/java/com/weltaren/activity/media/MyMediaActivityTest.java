/*
 * Robolectric tests for MyMediaActivity's expandable list of the member's titles. setUp calls
 * markPaid for item 102 and then loads the library, so that state exists before any activity is
 * built. myMedia() builds the activity and waits until its list has groups. groups() flattens each
 * group into one string that the tests compare as a whole. The offline test first changes the
 * stored purchase of 102 and removes the network, then checks both the shown list and the bought
 * flag kept in the database.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.R;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMediaActivityTest {
    /**
     * Created fresh for every test; the offline test reaches through its member to both the
     * database and the Android context.
     */
    private MediaLibSession session;

    @Before
    public void setUp() throws Exception {
        session = new MediaLibSession();
        // Runs before library() so the loaded library already holds 102 as bought; the offline
        // test shows 102 is the "Morning habits" row.
        session.markPaid("ML", "102");
        session.library();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * setup() takes the activity through create, start and resume, but the groups only count once
     * await sees them. The null check comes first so getGroupCount is never called on an unset
     * adapter.
     */
    private static MyMediaActivity myMedia() throws InterruptedException {
        MyMediaActivity myMedia = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        ExpandableListView groups = myMedia.findViewById(R.id.my_media_expandableListView);
        TestSession.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        return myMedia;
    }

    /** Each group as "title: child, child". */
    private static List<String> groups(MyMediaActivity myMedia) {
        ExpandableListView view = myMedia.findViewById(R.id.my_media_expandableListView);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A null convertView inflates a new row for each call, so no recycled row can carry
            // stale text. Example: title "Leadership (1)" plus child "Morning habits" gives
            // "Leadership (1): Morning habits".
            StringBuilder group = new StringBuilder(((TextView) adapter.getGroupView(g, false, null, view)
                    .findViewById(R.id.row_my_media_textView_cat_title)).getText() + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                group.append(" ").append(((TextView) adapter.getChildView(g, c, false, null, view)
                        .findViewById(R.id.row_my_media_textView_Title)).getText());
            }
            groups.add(group.toString());
        }
        return groups;
    }

    @Test
    public void showsBoughtAndFreeTitlesGroupedByCategory() throws Exception {
        assertEquals(List.of("Leadership (1): Morning habits", "Getting started (1): Starter guide"), groups(myMedia()));
    }

    @Test
    public void groupsBySpeakerWhenSortedSo() throws Exception {
        MyMediaActivity myMedia = myMedia();
        ((Toolbar) myMedia.findViewById(R.id.my_media_toolbar)).getMenu().performIdentifierAction(R.id.menu_my_media_speaker, 0);
        assertEquals(List.of("Alex Speaker (1): Starter guide", "Bea Voice (1): Morning habits"), groups(myMedia));
    }

    @Test
    public void dropsATitleWhoseLicenceRanOutWhileOffline() throws Exception {
        // Rewrites 102's purchase so its licence has already run out.
        session.member.db.checkUpdateBoughtById("102", "2024-01-01T00:00:00", "Y", "2024-02-01T00:00:00");
        ConnectivityManager network = (ConnectivityManager) session.member.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the activity must judge the
        // licence from stored data alone.
        shadowOf(network).setActiveNetworkInfo(null);

        assertEquals(List.of("Getting started (1): Starter guide"), groups(myMedia()));
        // The expired title is not only hidden: its stored bought flag is set to "N".
        assertEquals("N", session.member.db.getMediaItemById("102").getBought());
    }
}
