package com.weltaren.activity.mshare;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener {
    SearchView searchView;
    MyMediaShareAdapter adapter;
    MsSearchAdapter msSearchAdapter;
    String installationId = "";
    String counUrl = "";
    DatabaseHelper databaseHelper;
    EditText searchEditText;
    ImageView clearIcon;
    RelativeLayout emptyLayout, headerLayoutB, headerLayoutC, progressLayout;
    TextView emptyTextView, statusTextView, authorText;
    String todayDate = "";
    boolean isAddMediaShare = false;
    int recentPos = -1;
    List searchResults = new ArrayList<>();
    List myMediaItems = new ArrayList<>();
    ListView listView;
    int sortMode = 9, catSortValue = 7;

    SwipeRefreshLayout expandableSwipeContainer, mainSwipeRefresh;
    ExpandableListViewAdapterMs expandableAdapter;
    ExpandableListView expandableListView;
    List groupList;
    HashMap childMap;
    Boolean defaultTrue = true;

    private void updateAdapter() {
        //expandable view for category sorting
        if (sortMode == 9 || catSortValue == 5 || catSortValue == 6
                || catSortValue == 7
                || catSortValue == 8) {
            expandableSwipeContainer.setVisibility(View.VISIBLE);
            mainSwipeRefresh.setVisibility(View.GONE);
        } else {
            expandableSwipeContainer.setVisibility(View.GONE);
            mainSwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (defaultTrue) setExpandedGroup();
        List<MediaItem> arrListMediaItem = new ArrayList<>();
        Log_D("updateAdapter---- isAddMediaShare: " + isAddMediaShare);
        if (isAddMediaShare) {
            List<MediaItem> searchMShareViewAll = databaseHelper.getMediaShareSearchViewAll();
            searchResults = searchMShareViewAll;
            Log_D("searchMShareViewAll arrList " + searchMShareViewAll.size() + " mediaList " + searchMShareViewAll);
            arrListMediaItem = searchResults;
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.additional_media_share));
        } else {
            todayDate = N21MobileAppInfo.getTodaysDate();
            String fifteenDate = N21MobileAppInfo.getFifteenthDate(15);
            recentPos = -1;
            // This shows the user's own media share for the window between today and the date
            // returned by getFifteenthDate(15). recentPos is reset to -1 so that no row is marked
            // as recent.
            arrListMediaItem = databaseHelper.getMyMediaShareList(todayDate, fifteenDate).getMediaItemList();
            myMediaItems = arrListMediaItem;
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.my_media_share));
        }
        // The fetched list is sorted in place. For the grouped modes it is the same list object as
        // searchResults or myMediaItems, so those fields are sorted too.
        sortListByFilter(arrListMediaItem);
        String activeSearch = getResources().getString(R.string.search);

        //5 and 6 group by speaker, 7 and 8 group by category
        if (catSortValue == 5) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateSpeakerAdapter(searchResults, activeSearch);
            } else {
                updateSpeakerAdapter(myMediaItems, activeSearch);
            }
        } else if (catSortValue == 6) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateSpeakerAdapter(searchResults, activeSearch);
            } else {
                updateSpeakerAdapter(myMediaItems, activeSearch);
            }
        } else if (catSortValue == 7) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateMediaCatAdapter(searchResults, activeSearch);
            } else {
                updateMediaCatAdapter(myMediaItems, activeSearch);
            }

        } else if (catSortValue == 8) {
            Log_D("UpdateAdapterList intCatSortVal " + catSortValue);
            if (isAddMediaShare) {
                updateMediaCatAdapter(searchResults, activeSearch);
            } else {
                updateMediaCatAdapter(myMediaItems, activeSearch);
            }

        } else {
            if (isAddMediaShare) {
                msSearchAdapter = new MsSearchAdapter(this, arrListMediaItem, installationId, counUrl, "", progressLayout);
                listView.setAdapter(msSearchAdapter);
                listView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            } else {

                // arrListFavPos is filled with one empty string per item, but it is never passed
                // on.
                ArrayList arrListFavPos = new ArrayList();
                for (int i = 0; i < arrListMediaItem.size(); i++) {
                    arrListFavPos.add("");
                }
                adapter = new MyMediaShareAdapter(this, arrListMediaItem, todayDate, recentPos);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            }
        }


    }

    private void updateAdapterList(List<MediaItem> listResult, String searchText, int position) {

        //expandable view for speaker sorting
        if (sortMode == 9 || catSortValue == 5
                || catSortValue == 6) {
            expandableSwipeContainer.setVisibility(View.VISIBLE);
            mainSwipeRefresh.setVisibility(View.GONE);
        } else {
            expandableSwipeContainer.setVisibility(View.GONE);
            mainSwipeRefresh.setVisibility(View.VISIBLE);
        }
        List<MediaItem> arrListMediaItem = new ArrayList<>();
        Log_D("updateAdapterList _arrMediaItem size " + listResult.size() + " isAddMediaShare " + isAddMediaShare);
        arrListMediaItem.clear();
        arrListMediaItem.addAll(listResult);

        if (isAddMediaShare) {
            hideSearchMenu(true);
            hidemenu_my_media_filter(true);
            Collections.sort(arrListMediaItem, new SortByTitle());
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            statusTextView.setTextColor(getResources().getColor(R.color.white));
            headerLayoutB.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            authorText.setTextColor(getResources().getColor(R.color.text_blue));
            headerLayoutC.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            if (arrListMediaItem.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
            msSearchAdapter = new MsSearchAdapter(this, arrListMediaItem, installationId, counUrl, searchText, progressLayout);
            listView.setAdapter(msSearchAdapter);
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);


        } else {

            hideSearchMenu(true);
            hidemenu_my_media_filter(true);
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            statusTextView.setTextColor(getResources().getColor(R.color.text_blue));
            headerLayoutB.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            authorText.setTextColor(getResources().getColor(R.color.white));
            headerLayoutC.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            // myMediaItems is rebuilt in place rather than replaced. Favourites, marked "Y" in any
            // case, come first and everything else after. Each part is sorted on its own with the
            // current filter. An item with a null or empty favourite value counts as not a
            // favourite.
            myMediaItems.clear();
            myMediaItems.addAll(arrListMediaItem);
            List<MediaItem> arrlistFav = new ArrayList<>();
            List<MediaItem> arrlistOthers = new ArrayList<>();
            for (MediaItem mi : (List<MediaItem>) myMediaItems) {
                if (CheckValues.checkNull(mi.getMsFavorite())) {
                    if (mi.getMsFavorite().equalsIgnoreCase("Y")) {
                        arrlistFav.add(mi);
                    } else {
                        arrlistOthers.add(mi);
                    }
                } else {
                    arrlistOthers.add(mi);
                }
            }
            sortListByFilter(arrlistFav);
            sortListByFilter(arrlistOthers);
            myMediaItems.clear();
            myMediaItems.addAll(arrlistFav);
            myMediaItems.addAll(arrlistOthers);
            adapter = new MyMediaShareAdapter(this, myMediaItems, todayDate, position);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            if (myMediaItems.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            // If either title is null, the toUpperCase call throws and both titles stay empty, so
            // the pair compares as equal. If only o2's title is null, o1's title has already been
            // set.
            String strTitle1 = "", strTitle2 = "";
            try {
                strTitle1 = o1.getItemTitle().toUpperCase();
                strTitle2 = o2.getItemTitle().toUpperCase();
            } catch (Exception ex) {
                Log_D("SortByTitle Exception " + ex);
            }
            return strTitle1.compareTo(strTitle2);
        }
    }

    /**
     * Opens MsSearchActivity with the search options stored in the extras. listResult is not
     * passed along.
     */
    private void updateAdapterViewAll(List<MediaItem> listResult, String searchText, boolean bViewAll, boolean bSearchManual, boolean isAddMediaShare) {
        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        bundle.putBoolean("viewAll", bViewAll);
        bundle.putBoolean("isMediaShare", isAddMediaShare);
        bundle.putBoolean(AppConstants.KEY_MY_MEDIA_SHARE, bSearchManual);
        Intent intent = new Intent(this, MsSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateMediaCatAdapter(List<MediaItem> listResult, String searchText) {
        //get all categoryIds
        List<String> arrListCatIds = new ArrayList<String>();
        List<HashMap<String, String>> arrListCat = new ArrayList<HashMap<String, String>>();

        //scheduled list
        List<MediaCatItem> arrListSchMedia = new ArrayList<MediaCatItem>();
        // An item counts as scheduled when it has both a frequency and a recur time, or when it
        // has recur weekdays. A scheduled item also stays in its own category below, so it can
        // appear in two groups.
        for (int k = 0; k < listResult.size(); k++) {
            if ((CheckValues.checkNull(listResult.get(k).getMsFrequency()) && CheckValues.checkNull(listResult.get(k).getSmsRecurTime())) || (CheckValues.checkNull(listResult.get(k).getSmsRecurWeekDays()))) {
                MediaCatItem mediaCatItem = new MediaCatItem();
                mediaCatItem.setMediaitem(listResult.get(k));
                mediaCatItem.setCatId("AAAA");
                arrListSchMedia.add(mediaCatItem);
            }
            Log_D(" updateMediaCatAdapter all catIds " + listResult.get(k).getMediaCatId());
            // Each distinct category id is looked up in the database only once. Its title,
            // description and sort number are cached in arrListCat, which is later sorted to fix
            // the order of the groups.
            if (!arrListCatIds.contains(listResult.get(k).getMediaCatId())) {
                arrListCatIds.add(listResult.get(k).getMediaCatId());
                String catTitle = databaseHelper.getMediaCategoryTitleById(listResult.get(k).getMediaCatId());
                String catDesc = databaseHelper.getMediaCategoryDescById(listResult.get(k).getMediaCatId());
                String sortNum = databaseHelper.getMediaCategorySortNumById(listResult.get(k).getMediaCatId());
                HashMap<String, String> hCat = new HashMap<String, String>();
                hCat.put("id", listResult.get(k).getMediaCatId());
                hCat.put("title", catTitle);
                hCat.put("desc", catDesc);
                hCat.put("sortNum", sortNum);
                arrListCat.add(hCat);
            }
        }
        Log_D("updateMediaCatAdapter uniqueMCatIds size " + arrListCatIds.size() + " " + arrListCat.size() + " " + listResult.size());
        Collections.sort(arrListCat, new SortBySortNumAndTitleAscending());
        // For value 8 the list is first sorted ascending and then sorted again with the descending
        // comparator. The ascending pass has no effect on the final order unless the descending
        // comparator leaves ties.
        if (catSortValue == 8) {
            Collections.sort(arrListCat, new SortBySortNumAndTitleDescending());
        }
        List<MediaItem> allMediaList = new ArrayList<>();
        ArrayList<String> catTitleList = new ArrayList<>();
        List<String> catDescList = new ArrayList<>();
        for (int j = 0; j < arrListCat.size(); j++) {
            List<MediaItem> csm = new ArrayList<>();
            for (int i = 0; i < listResult.size(); i++) {
                // Items are matched to a category case-insensitively. An item whose id differs
                // only in case from an earlier id gets its own entry in arrListCat, so the same
                // item lands in both groups.
                if (arrListCat.get(j).get("id").equalsIgnoreCase(listResult.get(i).getMediaCatId())) {
                    Log_D("initial cat id" + listResult.get(i).getMediaCatId());
                    csm.add(listResult.get(i));
                }
            }
            allMediaList.addAll(csm);
            List<String> catTitleListTemp = new ArrayList<>();
            List<String> catDescListTemp = new ArrayList<>();
            for (int k = 0; k < csm.size(); k++) {
                // Only the first item of a category carries the group title, with the item count
                // added. For example, three items give "Title (3)" followed by "" and "". A
                // category with an empty title is labelled with the "others" string instead.
                if (k == 0) {
                    if (arrListCat.get(j).get("title").equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + csm.size() + ")");
                        catDescListTemp.add("");
                    } else {
                        catTitleListTemp.add(arrListCat.get(j).get("title") + " (" + csm.size() + ")");
                        catDescListTemp.add(arrListCat.get(j).get("desc"));
                    }
                } else {
                    catTitleListTemp.add("");
                    catDescListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            catDescList.addAll(catDescListTemp);
            Log_E("updateMediaCatAdapter allMediaList pos " + j + " size1 " + csm.size() + " total " + allMediaList.size() + " catTitleListTemp " + catTitleListTemp);

        }


        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " catTitleList " + catTitleList.size() + " catDescList " + catDescList.size());

        //scheduled
        List<String> scheduledTitleList = new ArrayList<>();
        List<String> scheduledDescList = new ArrayList<>();
        for (int k = 0; k < arrListSchMedia.size(); k++) {
            if (k == 0) {
                scheduledTitleList.add(getResources().getString(R.string.scheduled_media_share) + " (" + arrListSchMedia.size() + ")");
            } else {
                scheduledTitleList.add("");
            }
            scheduledDescList.add("");
        }

        List<MediaCatItem> recentItemsTemp = new ArrayList<>();
        for (MediaItem mediaItem1 : listResult) {
            long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaItem1.getDateCreated());
            // The absolute day difference is used, so dates up to 60 days in the future also count
            // as recent.
            dateCreatedDaysDiff = Math.abs(dateCreatedDaysDiff);
            if (dateCreatedDaysDiff <= 60) {
                Log_E("dateCreatedDaysDiff:<=60 Days " + " DateCreated:" + mediaItem1.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                //for recently added media
                if (CheckValues.checkNull(mediaItem1.getRecentlyAdded())) {
                    if (mediaItem1.getRecentlyAdded().equalsIgnoreCase("Y")) {
                        MediaCatItem mediaCatItem = new MediaCatItem();
                        mediaCatItem.setMediaitem(mediaItem1);
                        mediaCatItem.setCatId("BBBB");//BBBB is id for recently added
                        recentItemsTemp.add(mediaCatItem);
                    }
                }
            } else {
                Log_D("dateCreatedDaysDiff:>60 Days " + " DateCreated:" + mediaItem1.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
            }
        }
        // A date that fails to parse is turned into an IllegalArgumentException inside the
        // comparator, which ends the sort early. The list may then be partly sorted, and it is
        // reversed anyway.
        try {
            Collections.sort(recentItemsTemp, new Comparator<MediaCatItem>() {
                final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                @Override
                public int compare(MediaCatItem o1, MediaCatItem o2) {
                    try {
                        Log_D("compare " + o1.getMediaitem().getDateCreated() + " " + o2.getMediaitem().getDateCreated());
                        return formatter.parse(o1.getMediaitem().getDateCreated()).compareTo(formatter.parse(o2.getMediaitem().getDateCreated()));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
        } catch (IllegalArgumentException ex) {
            Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
        }

        // After the ascending sort by creation date, reversing puts the newest items first. The
        // recently added group is then cut to the first 10, so with 14 recent items only the 10
        // newest are shown.
        Collections.reverse(recentItemsTemp);//descending order
        List<MediaCatItem> recentItems;//filtered recent items for view
        recentItems = recentItemsTemp;
        if (recentItemsTemp.size() > 10) {//filter only 10 items for recently added view
            // subList returns a view backed by recentItemsTemp, not a copy. recentItemsTemp must
            // not change structurally while recentItems is in use.
            recentItems = recentItemsTemp.subList(0, 10);
        }
        List<String> recentTitleList = new ArrayList<>();
        List<String> recentDescList = new ArrayList<>();
        for (int k = 0; k < recentItems.size(); k++) {
            if (k == 0) {
                recentTitleList.add(getResources().getString(R.string.recently_added) + " (" + recentItems.size() + ")");
            } else {
                recentTitleList.add("");
            }
            recentDescList.add("");
        }

        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size());
        List<MediaCatItem> allMediaListFinal = new ArrayList<>();
        for (int i = 0; i < allMediaList.size(); i++) {
            MediaCatItem mci1 = new MediaCatItem();
            mci1.setMediaitem(allMediaList.get(i));
            if (CheckValues.checkNull(allMediaList.get(i).getMediaCatId())) {
                mci1.setCatId(allMediaList.get(i).getMediaCatId());
            } else {
                // An item with no category id is tagged with the fallback id "HHHH".
                mci1.setCatId("HHHH");
            }
            allMediaListFinal.add(mci1);
        }
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size());

        // The three sections go in the same order in all three parallel lists: recently added,
        // then scheduled, then categories. Index i in catTitleList1, catDescList1 and
        // allMediaListFinal1 must refer to the same item. Any reordering has to be applied to all
        // three lists, or titles will label the wrong items.
        List<MediaCatItem> allMediaListFinal1 = new ArrayList<>();
        List<String> catTitleList1 = new ArrayList<>();
        List<String> catDescList1 = new ArrayList<>();
        // Only catSortValue 7 and 8 fill the final lists. For any other value the groups stay
        // empty and the empty text is shown.
        if (catSortValue == 7) {
            catTitleList1.addAll(recentTitleList);
            catTitleList1.addAll(scheduledTitleList);
            catTitleList1.addAll(catTitleList);
            catDescList1.addAll(recentDescList);
            catDescList1.addAll(scheduledDescList);
            catDescList1.addAll(catDescList);
            allMediaListFinal1.addAll(recentItems);
            allMediaListFinal1.addAll(arrListSchMedia);
            allMediaListFinal1.addAll(allMediaListFinal);

        } else if (catSortValue == 8) {
            catTitleList1.addAll(recentTitleList);
            catTitleList1.addAll(scheduledTitleList);
            catTitleList1.addAll(catTitleList);
            catDescList1.addAll(recentDescList);
            catDescList1.addAll(scheduledDescList);
            catDescList1.addAll(catDescList);
            allMediaListFinal1.addAll(recentItems);
            allMediaListFinal1.addAll(arrListSchMedia);
            allMediaListFinal1.addAll(allMediaListFinal);
        }
        Log_E("updateMediaCatAdapter  intCatSortVal " + catSortValue);
        Log_E("updateMediaCatAdapter total size allMediaList " + allMediaList.size() + " allMediaListFinal " + allMediaListFinal1.size() + " catTitleList " + catTitleList1.size() + " catDescList " + catDescList1.size());
        groupList = new ArrayList<>();
        childMap = new HashMap<>();
        List<MediaCatItem> listChildMedi = null;
        String gTitle = "";
        // Builds the expandable groups by walking the parallel title, description and item lists
        // together. A non-empty title starts a new group and an empty title appends the item to
        // the current group. This relies on every section putting its title at its first index and
        // empty strings after it. If the first title were empty, listChildMedi would still be null
        // here.
        for (int i = 0; i < catTitleList1.size(); i++) {
            if (CheckValues.checkNull(catTitleList1.get(i))) {
                gTitle = catTitleList1.get(i);
                String gDesc = catDescList1.get(i);
                groupList.add(new ListDataGroup(gTitle, gDesc));
                listChildMedi = new ArrayList<>();
                listChildMedi.add(allMediaListFinal1.get(i));
            } else {
                List<MediaCatItem> mtemp = new ArrayList<>();
                mtemp.add(allMediaListFinal1.get(i));
                listChildMedi.addAll(mtemp);
            }
            // The child list is put again under the current group title after each item. Because
            // the same list object is stored and then extended, the last put holds the full group.
            // Two groups with the same title text would share one map key, and the later list
            // replaces the earlier one.
            childMap.put(gTitle, listChildMedi);
        }
        expandableAdapter = new ExpandableListViewAdapterMs(this, groupList, childMap);
        expandableListView.setAdapter(expandableAdapter);
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        getExpandedIds();
        // defaultTrue is set again so that the next updateAdapter call restores the expanded
        // groups.
        defaultTrue = true;

        if (isAddMediaShare) {
            if (allMediaListFinal1.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
        } else {
            if (allMediaListFinal1.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }
}
