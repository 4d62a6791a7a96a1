package com.weltaren.activity.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.TestSession;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Test support for the media library tests: vera.valid signed in on the server stand-in, and the library synced. */
final class MediaLibSession implements AutoCloseable {
    /**
     * This is the signed-in session the tests share; its database and server helpers are reached
     * through this field.
     */
    final TestSession member;

    MediaLibSession() throws Exception {
        member = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    /** The test's own purchase on the server stand-in (Kind ML with an item id, or CREDITS with an amount). */
    void markPaid(String kind, String id) throws Exception {
        member.testOnly("MarkPaid", new JSONObject().put("Username", "vera.valid").put("Kind", kind).put("Id", id));
    }

    /** Opens the media library, which syncs the items into the database, and waits for its categories. */
    MediaLibraryActivity library() throws InterruptedException {
        MediaLibraryActivity library = Robolectric.buildActivity(MediaLibraryActivity.class).setup().get();
        RecyclerView categories = library.findViewById(R.id.media_library_recycleView);
        // The wait ends only when at least one category is bound, so callers can index rows at
        // once.
        TestSession.await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        return library;
    }

    /** Opens the list of a category as its "View All" does, and waits for its rows (row 0 holds the description). */
    static MediaListActivity list(String catId, String catTitle) throws InterruptedException {
        // The empty description and the active flag "Y" travel with the id and title as the extras
        // the list screen reads.
        Intent intent = new Intent().putExtra("cat_id", catId).putExtra("cat_title", catTitle).putExtra("is_active", "Y")
                .putExtra("cat_desc", "");
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.media_list_listView);
        // The count has to exceed 1 because row 0 is the description row. A category without items
        // would never let this wait succeed.
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        return list;
    }

    /** Opens the detail screen of a list row as a tap on its title does. */
    static DetailActivity detail(MediaListActivity list, int row) {
        ListView rows = list.findViewById(R.id.media_list_listView);
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.row_medialist_textView_Title).performClick();
        // The tap only records the started intent. The detail screen is built from that intent so
        // that it gets the same extras.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Opens My Media, waits for its groups and opens the detail screen of the title as a tap on it does. */
    static DetailActivity detailFromMyMedia(String title) throws InterruptedException {
        MyMediaActivity myMedia = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        ExpandableListView groups = myMedia.findViewById(R.id.my_media_expandableListView);
        TestSession.await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Every child of every group is compared by exact title text, and the first match wins.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                TextView row = adapter.getChildView(g, c, false, null, groups).findViewById(R.id.row_my_media_textView_Title);
                if (row.getText().toString().equals(title)) {
                    row.performClick();
                    return Robolectric.buildActivity(DetailActivity.class, shadowOf(myMedia).getNextStartedActivity()).setup().get();
                }
            }
        }
        // This is reached only when no child in any group has exactly this title.
        throw new AssertionError(title + " is not in My Media");
    }

    @Override
    public void close() {
        member.close();
    }
}
