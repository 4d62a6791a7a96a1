package com.weltaren.activity.media;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    final Handler handler = new Handler();
    ListView listView;
    ExpandableListView expandableListView;
    Context activityContext;
    RelativeLayout loadingLayout;
    RelativeLayout emptyLayout;
    TextView emptyText;
    MediaListAdapter3 mediaListAdapter;
    ExpandableListViewAdapter expandableAdapter;
    DatabaseHelper databaseHelper;
    /**
     * The default item sort mode is 11 and the default category grouping is 9, so the screen opens
     * in the grouped view.
     */
    int sortMode = 11;
    int catSortValue = 9;
    String itemId = "";
    String installationId = "";
    String currentPlaylistName = "";
    String selectedValue = "";
    boolean activityPaused = false;
    Boolean allExpanded = false;
    Boolean defaultExpanded = true;
    /**
     * Holds Integer group positions written by setExpandedGroup.
     */
    List expandedGroupIds = new ArrayList();

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so the next onResume checks the audio status again. The receiver is unregistered
        // here to pair with its registration in onResume.
        activityPaused = false;
        unregisterReceiver(audioAnimationReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);
        // From here on the expansion state is restored from expandedGroupIds rather than using the
        // default expansion.
        defaultExpanded = false;
        Log_D("onRestart  saveExpandedState " + defaultExpanded);
        // A pending favorites change needs a full reload from the database. Otherwise only
        // playlist and play-item data are refreshed and the current adapter is redrawn.
        if (N21MobileAppInfo.refreshFavorites) {
            getMyMediaDataDB();
            N21MobileAppInfo.refreshFavorites = false;
        } else {
            getPlayListValues();
            getPlayItemIds();
            // Category sort values 7 to 10 are shown in the expandable list, and every other mode
            // uses the flat list. Only the adapter that is in use gets refreshed.
            if (catSortValue == 7 || catSortValue == 8 || catSortValue == 9 || catSortValue == 10) {
                if (expandableAdapter != null) {
                    expandableAdapter.notifyDataSetChanged();
                }
            } else{
                if (mediaListAdapter != null) {
                    mediaListAdapter.notifyDataSetChanged();
                }
            }
        }
            // Set here so onResume, which runs right after onRestart, does not call
            // checkAudioStatus a second time.
            activityPaused = true;
            checkAudioStatus(activityContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log_E("onResume called");
        // activityPaused is true only when onRestart has already checked the audio status during
        // this resume.
        if (!activityPaused) {
            Log_E("onResume activityPause " + activityPaused);
            checkAudioStatus(activityContext);
        }

        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        activityPaused = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);
        // Android 13 and later need an explicit export flag for runtime receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioAnimationReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioAnimationReceiver, intentFilter);
        }
    }

    @Override
    public void onRefresh() {
        // check for internet connection
        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            // Shows the progress dialog before the sync starts. The dialog is dismissed in
            // onMLItemDetailsResponse.
            mlRegularSync(installationId, itemId, currentPlaylistName);

        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    public void onUpdateFavorite() {
        Log_D("onUpdateFavorite called");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_my_expand_collapse_all: {
                if (expandableAdapter != null) {
                    // Expands or collapses every group based on allExpanded, then flips the flag.
                    // If there is no expandable adapter, only the menu items are updated.
                    if (allExpanded) {
                        allExpanded = false;
                        // collapse all groups
                        for (int i = 0, count = expandableAdapter.getGroupCount(); i < count; i++) {
                            expandableListView.collapseGroup(i);
                        }
                    } else {
                        allExpanded = true;
                        // expand all groups
                        for (int i = 0, count = expandableAdapter.getGroupCount(); i < count; i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                }
                updateMenuItems();
            }
            return true;
            case R.id.menu_my_media_date_acquired: {
                Log_D(" date acquire sort" + " intSortVal " + sortMode);
                // Pressing the same menu item again switches between modes 5 and 6. The category
                // value 0 leaves the category grouping turned off.
                if (sortMode == 6) {
                    changeMMFilter(5, 0);
                } else{
                    changeMMFilter(6, 0);
                }
                Log_D(" date acquire sort" + " after intSortVal " + sortMode);
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_title: {

                Log_D(" title sort ");
                // Switches between modes 3 and 4 each time the item is pressed.
                if (sortMode == 3) {
                    changeMMFilter(4, 0);
                } else{
                    changeMMFilter(3, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_date_release: {
                Log_D(" date sort ");
                // Switches between modes 1 and 2 each time the item is pressed.
                if (sortMode == 2) {
                    changeMMFilter(1, 0);
                } else{
                    changeMMFilter(2, 0);
                }
                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_category: {
                // Changing the grouping makes the old expanded positions meaningless, so the saved
                // state and the expand-all flag are reset.
                defaultExpanded = false;
                expandedGroupIds.clear();
                allExpanded = false;

                // Switches the category grouping between 9 and 10, and the item sort is set to
                // mode 11.
                if (catSortValue == 9) {
                    changeMMFilter(11, 10);
                } else{
                    changeMMFilter(11, 9);
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_favorite: {

                Log_D(" favorite sort ");
                sortMode = 12;
                changeMMFilter(12, 0);

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

            case R.id.menu_my_media_speaker: {
                defaultExpanded = false;
                expandedGroupIds.clear();
                allExpanded = false;

                // Date sort modes 5 and 6 are kept, and any other sort mode changes to 6. The
                // category value switches between 7 and 8.
                if (sortMode == 5 || sortMode == 6) {
                    if (catSortValue == 7) {
                        changeMMFilter(sortMode, 8);
                    } else{
                        changeMMFilter(sortMode, 7);
                    }
                }else{
                    if (catSortValue == 7) {
                        changeMMFilter(6, 8);
                    } else{
                        changeMMFilter(6, 7);
                    }
                }

                sortListByFilter();
                UpdateAdapterList();
                updateMenuItems();
            }
            return true;

        }
        return false;
    }

    @Override
    public void onMLItemDetailsResponse(String result, String code) {
        try {
            if (result == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (result.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (code.equalsIgnoreCase("AJ01")) {
                // success, nothing to report
            } else if (code.equalsIgnoreCase("AJ02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else if (code.equalsIgnoreCase("AJ05")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
            } else {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", code));
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
            }
            dismissProgressDialog();
        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }
        getMyMediaDataDB();
    }

    /**
     * Deletes the downloaded media file of every media-library download whose id appears in
     * arrItems. Only the file on disk is removed, and the download record stays.
     */
    protected void removeFileUpdatedItemIds(ArrayList arrItems) {

        ArrayList<String> downIdListVal = databaseHelper.getDownloadIdList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib).getIdList();

        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + downIdListVal.size() + " " + downIdListVal);

        // check each downloaded item and remove the files of updated items
        for (int i = 0; i < downIdListVal.size(); i++) {
            // indexOf uses equals, so this works only if arrItems holds Strings in the same form
            // as the download ids.
            int tempPosVal = arrItems.indexOf(downIdListVal.get(i));
            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " not present downIdList val " + downIdListVal.get(i));
            } else{
                // item is present, so delete its downloaded media file
                Log_E("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " present downIdList val " + downIdListVal.get(i));

                File mFilesDirectory = AppFolders.getMediaFolder(getApplicationContext());
                Log_D("removeFileUpdatedItemIds " + mFilesDirectory.toString());

                Downloads downRecord = databaseHelper.getDownloadsById(downIdListVal.get(i));
                // The stored download path is relative to the app media folder.
                String mFullFilePath = mFilesDirectory.toString() + "/" + downRecord.getDownloadPath();
                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);

                File mFilePath = new File(mFullFilePath);

                // A missing file is only logged, so a record whose file is already gone does not
                // cause an error.
                if (mFilePath.exists()) {
                    boolean bDelete = mFilePath.delete();
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + bDelete);
                } else{
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    /**
     * Deletes stored media items whose ids are not in arrItems. A purchased item is kept if it is
     * in arrMLBought or arrMSLicensed, or if checkMediaItemMpType returns true for it. Every
     * deletion also removes the item's play and download rows in the media-library category.
     */
    protected void removeOldItemIds(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {
        List<String> arrItemIdTableList = databaseHelper.getMediaItemIds();
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " " + arrItemIdTableList);
        // check each MediaItem and remove old and invalid records
        for (int i = 0; i < arrItemIdTableList.size(); i++) {
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));
                boolean bState = databaseHelper.getMediaItemPurchasedState(arrItemIdTableList.get(i));
                Log_D("removeOldItemIds bState " + bState);

                if (!bState) {
                    // not purchased, delete all records
                    Log_E("removeOldItemIds delItem " + databaseHelper.deleteField("media_item", "item_id", arrItemIdTableList.get(i)) + " delPlay " + databaseHelper.deletePlayItemByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib));

                } else{
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);

                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType(arrItemIdTableList.get(i));
                        Log_D("removeOldItemIds bStateMp " + bStateMp);

                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                            Log_E("removeOldItemIds delItem " + databaseHelper.deleteField("media_item", "item_id", arrItemIdTableList.get(i)) + " delPlay " + databaseHelper.deletePlayItemByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory("" + arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib));
                        }
                    } else{
                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }


    /**
     * Records which group positions are expanded so the state can be restored later. The old list
     * is cleared first, so a missing view or adapter leaves expandedGroupIds empty.
     */
    public void setExpandedGroup() {

        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null) {

            final int count = expandableListView.getExpandableListAdapter().getGroupCount();
            expandedGroupIds.clear();
            for (int i = 0; i < count; i++) {
                if (expandableListView.isGroupExpanded(i)) {
                    // Positions are stored, not group ids, so the saved state is only valid while
                    // the group order stays the same.
                    expandedGroupIds.add(i);
                }
            }
        }
        Log_D("setExpandedGroup called" + " " + " idsExpandList: " + expandedGroupIds.toString());
    }

    class SortByBoughtDate implements Comparator<MediaItem> {

        //2016-12-06T09:04:22.123
        // 2016-03-30T00:00:00
        DateFormat formatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat formatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {

            try {
                // Both sides must match the same pattern. If one item has milliseconds and the
                // other does not, this attempt fails and the fallback below decides.
                return formatWithMillis.parse(lhs.getBoughtDate()).compareTo(formatWithMillis.parse(rhs.getBoughtDate()));

            } catch (ParseException e) {

                Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 1:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);

                try {
                    return formatWithoutMillis.parse(lhs.getBoughtDate()).compareTo(formatWithoutMillis.parse(rhs.getBoughtDate()));

                } catch (ParseException ex) {

                    Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 2:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    class SortByDateCreated implements Comparator<MediaItem> {

        //2016-12-06T09:04:22.123
        // 2016-03-30T00:00:00
        DateFormat formatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat formatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {

            try {
                return formatWithMillis.parse(lhs.getDateCreated()).compareTo(formatWithMillis.parse(rhs.getDateCreated()));

            } catch (ParseException e) {

                try {
                    return formatWithoutMillis.parse(lhs.getDateCreated()).compareTo(formatWithoutMillis.parse(rhs.getDateCreated()));

                } catch (ParseException ex) {

                    Log_E("sortListByFilter SortByDateCreated IllegalArgumentException:--->" + lhs.getItemTitle() + " &&&&&& " + rhs.getItemTitle() + e);
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    class SortByTitle implements Comparator<MediaItem> {

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            // Titles are compared after upper-casing, so "apple" and "Apple" compare as equal and
            // their order depends on the sort algorithm.
            return lhs.getItemTitle().toUpperCase().compareTo(rhs.getItemTitle().toUpperCase());
        }
    }

    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {

        @Override
        public int compare(MediaCategoryItem lhs, MediaCategoryItem rhs) {

            // The sort number decides the order only when both items have one. If either is
            // missing, or the numbers are equal, the case-insensitive category title decides.
            if (CheckValues.checkNull(lhs.getSortNum()) && CheckValues.checkNull(rhs.getSortNum())) {
                // Integer.parseInt throws NumberFormatException if a sort number is present but
                // not numeric.
                final int r = Integer.compare(Integer.parseInt(lhs.getSortNum()), Integer.parseInt((rhs.getSortNum())));
                if (r != 0) {
                    return r;
                }

            }
            return lhs.getCatTitle().toUpperCase().compareTo(rhs.getCatTitle().toUpperCase());

        }
    }

    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {

        @Override
        public int compare(MediaCategoryItem lhs, MediaCategoryItem rhs) {

            if (CheckValues.checkNull(lhs.getSortNum()) && CheckValues.checkNull(rhs.getSortNum())) {
                int lhsValue = Integer.parseInt(lhs.getSortNum());
                // The operands are swapped so higher sort numbers come first, e.g. 5 sorts before
                // 2. Ties still fall back to ascending title order.
                int r = Integer.compare(Integer.parseInt(rhs.getSortNum()), lhsValue);
                if (r != 0) {
                    return r;
                }

            }
            return lhs.getCatTitle().toUpperCase().compareTo(rhs.getCatTitle().toUpperCase());

        }
    }


    private class MediaListAdapter3 extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;

        List<String> discountLabels;
        List<String> boughtIds;
        UpdateFavoriteListener favoriteListener;

        List mediaCatItems;
        List categoryTitles;
        String filterText = "";

        public MediaListAdapter3(Context context, List<MediaCatItem> mediaCatItems, List<String> categoryTitles, String filterText, List<String> discountLabels, List<String> boughtIds) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.mediaCatItems = mediaCatItems;
            this.categoryTitles = categoryTitles;
            this.filterText = filterText;
            this.discountLabels = discountLabels;
            this.boughtIds = boughtIds;
        }
    }

}
