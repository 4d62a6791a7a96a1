package com.weltaren.activity.media;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
		SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    DatabaseHelper databaseHelper;

    SwipeRefreshLayout swipeRefreshLayout;
    ExpandableListView expandableListView;
    ExpandableListViewAdapter expandableAdapter;
    List groupList;
    HashMap childDataMap;
    RelativeLayout emptyLayout;
    TextView emptyText;

    RecyclerView recyclerView;
    ListView listView;

    int catSortValue = 9;
    String sortOrder = "";

    List<MediaItem> downloadedItems = new ArrayList<>();
    ArrayList<MediaCategoryItem> categoryItems = new ArrayList<>();
    static Timer downloadTimer;
    ArrayList<HashMap<String, String>> downloadStates = new ArrayList<HashMap<String, String>>();
    ArrayList<String> downloadingIds = new ArrayList<String>();

    Boolean defaultExpanded = true;

    // Polls the download state every second and refreshes the list when downloads finish or are cancelled.
    private void startTimer() {
        int delay = 100;
        int period = 1000;

        // A null timer means the previous one was cancelled by the branch below, since a cancelled
        // Timer cannot take new tasks. A live timer is reused, and each call adds one more task to
        // it.
        if (downloadTimer == null) {
            downloadTimer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (DownloadConstants.downCepIdList != null) {
                    // downloadingIds and downloadStates are parallel lists: index i in one matches
                    // index i in the other. Any add or remove must touch both at the same index.
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        if (DownloadConstants.downCompletedIdList != null && DownloadConstants.
                                downCompletedIdList.size() > 0) {
                            int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.
                                    get(i));
                            if (tempPos != -1) {
                                Log.i("timer", "MyMediaActivity N21MobileAppInfo.downCompletedIdList " + i
                                        + " tempPos " + tempPos + " item id is present " +
                                        downloadingIds.get(i));
                                String statusStr = downloadStates.get(i).get("status");
                                // The state only moves from "false" to "true" once, so
                                // UpdateUIList runs a single time per finished download even
                                // though the timer keeps finding the id in downCompletedIdList
                                // every second.
                                if (statusStr.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MyMediaActivity status ").append(statusStr)
                                            .append(" updating ").append(i).append(
                                            " " + "" + "arrDownloadingHashMapID and UI");

                                    String mediaIdStr = downloadStates.get(i).get("id");

                                    // A fresh map replaces the entry rather than editing it,
                                    // keeping the same "id" and flipping "status" to "true" and
                                    // "cancel" to "false".
                                    HashMap<String, String> hashnew = new HashMap<String, String>();
                                    hashnew.put("id", mediaIdStr);
                                    hashnew.put("status", "true");
                                    hashnew.put("cancel", "false");
                                    downloadStates.set(i, hashnew);
                                    UpdateUIList();
                                } else {
                                    new StringBuilder().append("MyMediaActivity status ").append(statusStr)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append(downloadingIds.get(i));
                                }
                            } else {
                                new StringBuilder().append("MyMediaActivity N21MobileAppInfo.downCompletedIdList ")
                                        .append(i).append(" not matched list tempPos ").append(tempPos);
                            }
                        }
                        int tempPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (tempPos != -1) {
                            Log.i("timer", "MyMediaActivity DownloadService.cancelFileId " + i
                                    + " canPos " + tempPos + " item id is present " + downloadingIds.get(i));
                            if (DownloadService.cancelFileStatus == true) {
                                String statusStr = downloadStates.get(i).get("cancel");
                                if (statusStr.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MyMediaActivity cancel ").append(statusStr)
                                            .append(" updating ").append(i).append(
                                            " " + "" + "arrDownloadingHashMapID and UI");
                                    String mediaIdStr = downloadStates.get(i).get("id");
                                    HashMap<String, String> hashnew = new HashMap<String, String>();
                                    hashnew.put("id", mediaIdStr);
                                    hashnew.put("status", "false");
                                    hashnew.put("cancel", "true");
                                    downloadStates.set(i, hashnew);
                                    UpdateUIList();
                                    // Both parallel lists lose index i together so they stay the
                                    // same length. The bounds check keeps remove from throwing if
                                    // the lists shrank.
                                    if (i >= 0 && i < downloadingIds.size()) {
                                        Log.i("timer", "MyMediaActivity cancel arrDownloadingHashMapID " +
                                                "before size " + downloadStates.size());
                                        downloadStates.remove(i);
                                        downloadingIds.remove(i);
                                        Log.i("timer", "MyMediaActivity cancel arrDownloadingHashMapID " +
                                                "after size " + downloadStates.size());
                                    }
                                } else {
                                    new StringBuilder().append("MyMediaActivity cancel ").append(statusStr)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append(downloadingIds.get(i));
                                }
                                // Clearing the flag means one cancel request from DownloadService
                                // is acted on once, not on every later tick.
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // All three downComplete values end the same way. Polling stops, the timer is
                    // dropped so startTimer can create a new one, and the list gets its final
                    // refresh.
                    if (DownloadConstants.downComplete == 2) {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    } else {
                        downloadTimer.cancel();
                        downloadTimer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };
        // The first run comes 100 ms after scheduling and later runs every 1000 ms, all on the
        // Timer's own thread rather than the UI thread. The timer is static, so every instance of
        // this activity shares it.
        downloadTimer.schedule(timerTask, delay, period);
    }

    /**
     * Builds the grouped data for the expandable list: an optional "recently added" group first,
     * then one group per category. Groups are encoded as parallel title, description and item
     * lists, and only a group's first row has a non-empty title.
     */
    private void updateMediaCategory() {

        downloadedItems = new ArrayList<>();

        List<String> catTitleListTempFinal = new ArrayList<>();
        List<String> catDescListTempFinal = new ArrayList<>();

        for (int i = 0; i < categoryItems.size(); i++) {
            List<MediaItem> allMediaList = categoryItems.get(i).getMediaItem();

            List<String> catTitleListTemp = new ArrayList<>();
            List<String> catDescListTemp = new ArrayList<>();

            downloadedItems.addAll(allMediaList);

            int size1 = allMediaList.size();
            for (int j = 0; j < size1; j++) {

                // Only the first item of a category carries the header, as "title (count)". A
                // category with 3 items gives ["News (3)", "", ""]. A category with no items adds
                // nothing, so it gets no group.
                if (j == 0) {
                    catTitleListTemp.add(categoryItems.get(i).getCatTitle() + " (" + size1 + ")");
                    catDescListTemp.add(categoryItems.get(i).getCatDesc());
                } else {
                    catTitleListTemp.add("");
                    catDescListTemp.add("");
                }
            }

            catTitleListTempFinal.addAll(catTitleListTemp);
            catDescListTempFinal.addAll(catDescListTemp);


            Log_E("updateMediaCategory allMediaList" +
                    " pos " + i + " size1 " + allMediaList.size() +
                    " total " + downloadedItems.size() +
                    " catTitleListTemp " + catTitleListTemp);

        }

        List<MediaItem> allMediaListDefault;
        List<MediaItem> allMediaListRecent = new ArrayList<>();
        allMediaListDefault = downloadedItems;

        List<MediaItem> recentNewArrList = new ArrayList<>();
        for (MediaItem mediaItem : allMediaListDefault) {

            long daysCount = N21MobileAppInfo.getDaysFromCurrentDate(mediaItem.getDateCreated());

            // The absolute value keeps items dated up to 60 days on either side of today. Items
            // must also have recentlyAdded set to "Y".
            if (Math.abs(daysCount) <= 60) {
            } else {
                continue;
            }
            if (CheckValues.checkNull(mediaItem.getRecentlyAdded())) {
            } else {
                continue;
            }
            if (mediaItem.getRecentlyAdded().equalsIgnoreCase("Y")) {
            } else {
                continue;
            }
            recentNewArrList.add(mediaItem);
        }

        try {
            Collections.sort(recentNewArrList, new SortByDateCreated());
        } catch (IllegalArgumentException e) {
            Log_E("sortListByFilter date sort " + "IllegalArgumentException " + e);
        }

        // Reversing the comparator's order puts what it ranks last at the top. The cap of 10 then
        // keeps the first ten after that reversal.
        Collections.reverse(recentNewArrList);

        if (recentNewArrList.size() > 10) {
            // subList returns a view backed by the larger list, not a copy.
            recentNewArrList = recentNewArrList.subList(0, 10);
        }

        List<String> catTitleListTemp = new ArrayList<>();
        List<String> catDescListTemp = new ArrayList<>();
        List<MediaCatItem> allMediaListTemp = new ArrayList<>();
        for (int i = 0; i < recentNewArrList.size(); i++) {

            if (i == 0) {
                catTitleListTemp.add(getResources().getString(com.weltaren.R.string.recently_added) + " (" +
                        recentNewArrList.size() + ")");
            } else {
                catTitleListTemp.add("");
            }
            catDescListTemp.add("");
            MediaCatItem catItem = new MediaCatItem();
            catItem.setMediaitem(recentNewArrList.get(i));
            // "AAAA" stands in as the category id for every entry of the recently added group.
            // Real items keep their own getMediaCatId value.
            catItem.setCatId("AAAA");
            allMediaListTemp.add(catItem);

        }

        List<MediaCatItem> mediaCatItems = new ArrayList<>();
        for (int i = 0; i < downloadedItems.size(); i++) {
            MediaCatItem catItem = new MediaCatItem();
            catItem.setMediaitem(downloadedItems.get(i));
            catItem.setCatId(downloadedItems.get(i).getMediaCatId());
            mediaCatItems.add(catItem);
        }

        List<MediaCatItem> allMediaListFinal1 = new ArrayList<>();
        List<String> catTitleArray = new ArrayList<>();
        List<String> catDescArray = new ArrayList<>();

        // Values 9 and 10 build the same order. Any other value leaves all three lists empty, so
        // no groups are built and the empty text shows.
        if (catSortValue == 9) {
            catTitleArray.addAll(catTitleListTemp);
            catTitleArray.addAll(catTitleListTempFinal);
            catDescArray.addAll(catDescListTemp);
            catDescArray.addAll(catDescListTempFinal);
            allMediaListFinal1.addAll(allMediaListTemp);
            allMediaListFinal1.addAll(mediaCatItems);
        } else if (catSortValue == 10) {
            catTitleArray.addAll(catTitleListTemp);
            catTitleArray.addAll(catTitleListTempFinal);
            catDescArray.addAll(catDescListTemp);
            catDescArray.addAll(catDescListTempFinal);
            allMediaListFinal1.addAll(allMediaListTemp);
            allMediaListFinal1.addAll(mediaCatItems);
        }

        Log_E("updateMediaCategory intCatSortVal" + catSortValue);
        Log_E("updateMediaCategory total size allMediaListDefault " +
                allMediaListDefault.size() + " catTitleList " + catTitleListTempFinal.size() +
                " allMediaListFinal " + allMediaListFinal1.size());

        groupList = new ArrayList<>();
        List<MediaCatItem> allMediaList = null;
        childDataMap = new HashMap<>();
        String catTitleGroup = "";
        String catDescGroup = "";
        // A non-empty title starts a new group. A blank title appends to the group started last.
        // This relies on the first entry always having a title, which the "title (count)" format
        // guarantees.
        for (int i = 0; i < catTitleArray.size(); i++) {

            if (CheckValues.checkNull(catTitleArray.get(i))) {
                catTitleGroup = catTitleArray.get(i);
                catDescGroup = catDescArray.get(i);
                groupList.add(new ListDataGroup(catTitleGroup, catDescGroup));
                allMediaList = new ArrayList<>();
                allMediaList.add(allMediaListFinal1.get(i));

            } else {
                List<MediaCatItem> allMediaListTemp1 = new ArrayList<>();
                allMediaListTemp1.add(allMediaListFinal1.get(i));
                allMediaList.addAll(allMediaListTemp1);
            }
            // The map is keyed by group title. If two categories produce the same "title (count)",
            // the later list replaces the earlier one in childDataMap while groupList still holds
            // both headers.
            childDataMap.put(catTitleGroup, allMediaList);
        }

        String startDate = N21MobileAppInfo.getTodaysDate();
        // The share list runs from today to the date returned for 15. Only non-null item ids are
        // passed to the adapter.
        String endDate = N21MobileAppInfo.getFifteenthDate(15);
        List<String> mediaListId = new ArrayList<>();
        for (MediaItem item : databaseHelper.getMyMediaShareList(startDate, endDate).getMediaItemList()) {
            if (CheckValues.checkNull(item.getItemId())) {
                mediaListId.add(item.getItemId());
            }
        }

        expandableAdapter = new ExpandableListViewAdapter(MyMediaActivity.this, groupList,
                childDataMap, mediaListId);
        expandableAdapter.setUpdateFavoriteListener(this);
        expandableListView.setAdapter(expandableAdapter);
        // Only the expandable list stays visible, and the recycler and plain list views are
        // hidden.
        recyclerView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        getExpandedIds();
        // This is reset only after getExpandedIds has run, so that call sees the value from before
        // this rebuild.
        defaultExpanded = true;

        // The empty text follows the combined item count. It shows when there are no items even if
        // the adapter was set.
        if (allMediaListFinal1.size() > 0) {
            emptyText.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }
}
