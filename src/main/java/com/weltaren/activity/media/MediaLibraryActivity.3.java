package com.weltaren.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;

    String customerId = "";
    DatabaseHelper databaseHelper;

    /**
     * SwipeRefreshLayout listRefreshLayout - Refresh layout class is used to set the listview in it
     */
    SwipeRefreshLayout categoryRefresh, listRefreshLayout;

    /**
     * boolean isDownloadsLoaded - Boolean value used to search the media items.
     */
    boolean isDownloadsLoaded = false;

    /**
     * ListView mediaListView var is used to view the Media files list
     */
    ListView mediaListView;
    /**
     * RecyclerView recyclerView var is used to view the Media files with LayoutManager
     */
    RecyclerView recyclerView;


    /**
     * SearchView searchView var is used to search the particular word in search edittext
     */
    SearchView searchView;

    /**
     * Ticker view, hidden while the search view is expanded.
     */
    com.weltaren.custom.TickerView tickerView;


    /**
     * SharedPreferences preferences - Shared preferences class is used to store the data that will be store after the app closed also.
     * Instance will be created of shared preferences class for storing data.
     */
    SharedPreferences preferences;

    /**
     * The static timer.
     */
    static Timer timer;

    /**
     * The loading layout.
     */
    RelativeLayout loadingLayout;

    MediaListAdapter mediaListAdapter;



    /**
     * Current item sort order and current category/speaker sort order shown in the menu.
     */
    private int intSortVal = 11;
    private int intCatSortVal = 9;


    /**
     * Compares media items by title, ignoring case.
     */
    class SortByTitle implements Comparator<MediaItem> {
        public int compare(MediaItem one, MediaItem other) {
            // Titles are compared after upper-casing, so case is ignored. A null title throws.
            return one.getItemTitle().toUpperCase().compareTo(other.getItemTitle().toUpperCase());
        }
    }

    /**
     * Update menu items.
     */
    private void updateMenuItems() {
        Log_D("MediaLibraryActivity updateMenuItems intSortVal " + intSortVal + " intCatSortVal " + intCatSortVal);
        MenuItem searchitem = toolbar.getMenu().findItem(R.id.menu_ml_search);
        MenuItem dateAcquired = toolbar.getMenu().findItem(R.id.menu_ml_date_acquired);
        MenuItem category = toolbar.getMenu().findItem(R.id.menu_ml_category);
        MenuItem dateRelease = toolbar.getMenu().findItem(R.id.menu_ml_date_release);
        MenuItem speaker = toolbar.getMenu().findItem(R.id.menu_ml_speaker);
        MenuItem title = toolbar.getMenu().findItem(R.id.menu_ml_title);

        // sbDateRelease* carry the date-acquired label and sbDetAc* carry the release-date label.
        // The branches below pass them in that pairing.
        SpannableStringBuilder sbDateReleaseUp = new SpannableStringBuilder();
        sbDateReleaseUp.append(getFilterWithIcon(getResources().getString(R.string.date_acquired),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbDateReleaseDown = new SpannableStringBuilder();
        sbDateReleaseDown.append(getFilterWithIcon(getResources().getString(R.string.date_acquired),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbCetUp = new SpannableStringBuilder();
        sbCetUp.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbCetUpDown = new SpannableStringBuilder();
        sbCetUpDown.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbDetAcUp = new SpannableStringBuilder();
        sbDetAcUp.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbDetAcDown = new SpannableStringBuilder();
        sbDetAcDown.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbSpkUp = new SpannableStringBuilder();
        sbSpkUp.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbSpkDown = new SpannableStringBuilder();
        sbSpkDown.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_down));

        SpannableStringBuilder sbTitleUp = new SpannableStringBuilder();
        sbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_up));

        SpannableStringBuilder sbTitleDown = new SpannableStringBuilder();
        sbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_down));


        // intSortVal 1 to 6 marks one of title, release date or acquired date with an up or down
        // arrow. Any other value leaves the titles as the menu currently has them.
        if (intSortVal == 1) { //dateRelease Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(sbDetAcUp);
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));

        } else if (intSortVal == 2) { //dateRelease Down


            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(sbDetAcDown);
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 3) { //Title Up


            title.setTitle(sbTitleUp);
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 4) { //Title Down

            title.setTitle(sbTitleDown);
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 5) {//dateAcq Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(sbDateReleaseUp);
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intSortVal == 6) {//dateAcq Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(sbDateReleaseDown);
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(getResources().getString(R.string.media_category));

        }

        // This block runs after the item-sort block and resets all five titles, so when
        // intCatSortVal is 7 to 11 its arrow replaces any arrow set above. Only a value outside 7
        // to 11 leaves the item-sort arrow visible.
        if (intCatSortVal == 7) { //Speaker Up
            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle( sbSpkUp);
            category.setTitle(getResources().getString(R.string.media_category));


        } else if (intCatSortVal == 8) { //Speaker Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle( sbSpkDown);
            category.setTitle(getResources().getString(R.string.media_category));

        } else if (intCatSortVal == 9) {//Category Up

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUp);


        } else if (intCatSortVal == 10) {//Category Down

            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUpDown);

        }else if (intCatSortVal == 11) {//Category Down


            title.setTitle(getResources().getString(R.string.title));
            dateRelease.setTitle(getResources().getString(R.string.date_release));
            dateAcquired.setTitle(getResources().getString(R.string.date_acquired));
            speaker.setTitle(getResources().getString(R.string.speaker));
            category.setTitle(sbCetUpDown);

        }


        // The expand listener keeps the ticker hidden only while the search field is open.
        MenuItemCompat.setOnActionExpandListener(searchitem, new MenuItemCompat.OnActionExpandListener() {
            // Called when SearchView is collapsing
            public boolean onMenuItemActionCollapse(MenuItem item) {

                tickerView.setVisibility(View.VISIBLE);
                return true;
            }

            // Called when SearchView is expanding
            public boolean onMenuItemActionExpand(MenuItem item) {
                tickerView.setVisibility(View.GONE);
                return true;
            }
        });

        searchView = (SearchView) searchitem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.additional_media));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log_D("MediaLibraryActivity searchView query submit " + query);
                // The query is trimmed before the emptiness check, so a query of only spaces
                // counts as empty.
                query = query.trim();
                if (!TextUtils.isEmpty(query)) {
                    // isDownloadsLoaded is set back to false on every path below, so it only
                    // blocks a submit while the search is still in progress.
                    if (!isDownloadsLoaded) {
                        Log_D("MediaLibraryActivity searchView searchEnable is false, start to search");
                        isDownloadsLoaded = true;
                        if (query.length() >= 1) {
                            isDownloadsLoaded = false;
                            // Only items matching this filter fragment (bought='N' and credits
                            // other than '0') are counted before opening the search screen.
                            List<MediaItem> arrList = databaseHelper.getMediaSearch(query, "bought='N' AND credits!='0' AND ");
                            Log_D("arrList " + arrList.size() + " mediaList " + arrList);
                            // The search screen opens only when at least one match exists;
                            // otherwise a toast is shown and the query stays in place.
                            if (arrList.size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("searchText", query);
                                bundle.putBoolean("viewAll", false);
                                bundle.putBoolean("MyMedia", false);
                                Intent intent = new Intent(MediaLibraryActivity.this, MLSearchActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The menu is cleared before updateToolbar inflates it again,
                                // because inflateMenu adds to existing items and would otherwise
                                // duplicate them.
                                searchView.onActionViewCollapsed();
                                toolbar.getMenu().clear();
                                updateToolbar();
                                tickerView.setVisibility(View.VISIBLE);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }
                        } else {
                            DisplayToast(getResources().getString(R.string.search_min_char));
                            isDownloadsLoaded = false;
                        }
                        // Returning false lets SearchView carry out its default submit handling.
                        return false;
                    }

                }
                Log_D("MediaLibraryActivity searchView searchEnable is already true");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
    }

    /**
     * Update speaker adapter.
     *
     * @param mediaList the media list
     */
    private void updateSpeakerAdapter(List<MediaItem> mediaList) {
        List<String> listCat = new ArrayList<String>();

        for (int m = 0; m < mediaList.size(); m++) {
            if(!listCat.contains(mediaList.get(m).getBioName())){
                listCat.add(mediaList.get(m).getBioName());

            }
        }
        Log_D("updateSpeakerAdapter uniqueSpeakerList size "+listCat.size()+" "+mediaList.size());
        Collections.sort(listCat, new Comparator<String>() {

            public int compare(String s1, String s2) {

                return s1.compareToIgnoreCase(s2);// To compare string values
            }
        }); // Ascending
        // Speaker groups are always sorted ascending first; only 8 reverses them, so 7 and every
        // other value give ascending order.
        if (intCatSortVal == 8) {

            Collections.reverse(listCat); // Descending
        }
        List<MediaItem> listMedia = new ArrayList<MediaItem>();
        List<String> catTitleList = new ArrayList<>();

        for (int i = 0; i < listCat.size(); i++) {
            Log_E("updateSpeakerAdapter "+i+" uniqueSpeakerList "+listCat.get(i));
            List<MediaItem> mediaList1 = new ArrayList<MediaItem>();
            List<String> catTitleListTemp = new ArrayList<>();

            for (int n = 0; n < mediaList.size(); n++) {
                // Items are matched to a speaker name ignoring case, while the unique-name list
                // above is built with case-sensitive contains.
                if (listCat.get(i).equalsIgnoreCase(mediaList.get(n).getBioName())) {
                    mediaList1.add(mediaList.get(n));
                }
            }
            // Only title sorts (3 and 4) reorder items inside a group; any other intSortVal keeps
            // the order the items had in mediaList.
            if (intSortVal == 3) { // sorting in ascending order.

                // Collections.sort may throw IllegalArgumentException if the comparator breaks its
                // contract; the group is then logged and kept in whatever order it was left in.
                try {
                    Collections.sort(mediaList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
            } else if (intSortVal == 4) {// sorting in descending order.

                try {
                    Collections.sort(mediaList1, new SortByTitle());
                } catch (IllegalArgumentException e) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
                }
                // Descending is produced by reversing the ascending result, so ties come out in
                // reverse of their ascending order.
                Collections.reverse(mediaList1);
            }


            // catTitleList runs parallel to listMedia: the first item of each speaker group gets a
            // "name (count)" header and the rest get "", so both lists always have the same size.
            // For example, speakers "Ann" with 2 items and "" with 1 item sort as "" then "Ann",
            // giving headers ["Others (1)", "Ann (2)", ""].
            listMedia.addAll(mediaList1);
            for (int n = 0; n < mediaList1.size(); n++) {
                if (n == 0) {

                    // An empty speaker name is shown under the "others" label instead of as a
                    // blank header.
                    if(listCat.get(i).equalsIgnoreCase("")){
                            catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaList1.size() + ")");
                    }else{
                        catTitleListTemp.add(listCat.get(i) + " (" + mediaList1.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }
            catTitleList.addAll(catTitleListTemp);
            Log_E("updateSpeakerAdapter allMediaList pos "+i+" size1 "+mediaList1.size()+" total "+listMedia.size()+" catTitleListTemp "+catTitleListTemp);


        }
        Log_E("updateSpeakerAdapter total size allMediaList "+listMedia.size()+" catTitleList "+catTitleList.size());
        Log_D("updateSpeakerAdapter adding first position ");


        Log_D("updateSpeakerAdapter allMediaList size " + listMedia.size());
        mediaListAdapter = new MediaListAdapter(MediaLibraryActivity.this, listMedia, catTitleList,"","");
        // notifyDataSetChanged runs on a new adapter before it is attached to the list view.
        mediaListAdapter.notifyDataSetChanged();
        // Hides the category view and shows the list view, so only one of the two is visible at a
        // time.
        recyclerView.setVisibility(View.GONE);
        categoryRefresh.setVisibility(View.GONE);
        mediaListView.setVisibility(View.VISIBLE);

        listRefreshLayout.setVisibility(View.VISIBLE);
        mediaListView.setAdapter(mediaListAdapter);
    }

    /**
     * Update toolbar.
     */
    private void updateToolbar() {

        // Inflating also re-runs updateMenuItems, which re-attaches the search listeners to the
        // new search item.
        toolbar.inflateMenu(R.menu.menu_ml);
        toolbar.setOnMenuItemClickListener(MediaLibraryActivity.this);
        updateMenuItems();

    }

    /**
     * The Method to display toast message.
     *
     * @param message Message that you want to display on toast
     */
    public void DisplayToast(String message) {
        // Any exception thrown while showing the toast is caught and dropped, so a failed toast
        // never reaches the caller.
        try {
            Toast.makeText(MediaLibraryActivity.this, message,
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Log outputs.
     *
     * @param message the message
     */
    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D("N21Mobile", "MediaLibraryActivity " + message);
    }

    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E("N21Mobile", "MediaLibraryActivity " + message);
    }

    /**
     * Get if a media library session.
     *
     * @return true, if successful
     */
    public boolean getMLSession() {
        boolean bMedia = false;
        preferences = getSharedPreferences(
                "N21MobilePrefs", MODE_PRIVATE);
        Log_E("MediaLibraryActivity getMLSession");
        // A missing key and a stored false both yield false.
        if (preferences.contains("ML_Session")) {
            bMedia = preferences.getBoolean("ML_Session", false);
            Log_D("MediaLibraryActivity getMLSession contains MLSession bMedia " + bMedia);
        }
        return bMedia;

    }

    /**
     * Checks for an internet connection.
     *
     * @return true, if the connection exists
     */
    public boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(MediaLibraryActivity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline. A connecting network counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }
}
