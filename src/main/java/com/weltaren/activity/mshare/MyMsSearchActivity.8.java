package com.weltaren.activity.mshare;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Downloads;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MyMsList;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    public static boolean forceCallRegularSync;

    Context appContext;
    DatabaseHelper databaseHelper;
    SharedPreferences preferences;

    //All include id of layout used in activity.
    EditText searchEditText;
    ListView listView;
    RelativeLayout progressLayout, headerLayoutB;
    TextView emptyTextView, statusTextView;
    ExpandableListView expandableListView;
    ExpandableListViewAdapterMs expandableAdapter;
    Toolbar toolbar;

    // List view for categories and speaker wise data
    List groupList;
    HashMap childMap;

    // String used in activity.
    String searchQuery = "", installationId = "", counUrl = "", actionText = "", searchText = "",
            todayDate = "", accountType = "", memberIdDb = "", downloadPath = "";

    // Integer used in activity.
    int adapterMode = 0, recentPos = -1;

    // MLSearch
    List myMediaItems = new ArrayList();
    boolean activityPaused = false, isAddMediaShare = false, autoSyncEnabled = true;

    // Sorting
    int sortMode = 9, catSortValue = 7;
    Boolean allExpanded = Boolean.FALSE, defaultTrue = Boolean.TRUE;
    List expandedGroupIds = new ArrayList();

    /**
     * Builds one expandable group per speaker (bio name) and puts each speaker's items under it.
     * Speakers are sorted case-insensitively, and the order is reversed when catSortValue is 6.
     * Within a speaker, sortMode 3 sorts items by title A to Z and sortMode 4 sorts Z to A; any
     * other sortMode keeps the input order.
     */
    private void updateSpeakerAdapter(List<MediaItem> mediaItemList, String actionText) {
        // get bio list and remove bio list if bio are same from bio list.
        List uniqueSpeakerList = new ArrayList();

        for (int i = 0; i < mediaItemList.size(); i++) {
            // Distinct names are found with case-sensitive contains, but items are matched to a
            // name with equalsIgnoreCase below. Two names that differ only by case therefore each
            // collect the other's items too, and those items are counted twice.
            if (!uniqueSpeakerList.contains(((MediaItem) mediaItemList.get(i)).getBioName())) {
                uniqueSpeakerList.add(((MediaItem) mediaItemList.get(i)).getBioName());
            }
        }

        Log_D("updateSpeakerAdapter uniqueSpeakerList size " + uniqueSpeakerList.size() + " " + mediaItemList.size());

        Collections.sort(uniqueSpeakerList, new Comparator<String>() {
            public int compare(String s1, String s2) {
                // A null bio name in the list would throw here, because compareToIgnoreCase is
                // called on s1.
                return s1.compareToIgnoreCase(s2);
            }
        });

        if (catSortValue == 6) {
            Collections.reverse(uniqueSpeakerList);
        }

        List localMediaItemList = new ArrayList();

        List catTitleList = new ArrayList();

        for (int i = 0; i < uniqueSpeakerList.size(); i++) {

            Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + ((String) uniqueSpeakerList.get(i)));

            List mediaItemList1 = new ArrayList();

            for (int j = 0; j < mediaItemList.size(); j++) {
                if (((String) uniqueSpeakerList.get(i)).equalsIgnoreCase(((MediaItem) mediaItemList.get(j)).getBioName())) {
                    mediaItemList1.add((MediaItem) mediaItemList.get(j));
                }
            }

            if (sortMode == 3) {
                try {
                    // An IllegalArgumentException from sort is caught and logged, so the speaker's
                    // items stay in their incoming order and the group is still built.
                    Collections.sort(mediaItemList1, new SortByTitleML());
                } catch (IllegalArgumentException iae) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + iae);
                }

            } else if (sortMode == 4) {
                try {
                    Collections.sort(mediaItemList1, new SortByTitleML());
                } catch (IllegalArgumentException iae) {
                    Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + iae);
                }
                Collections.reverse(mediaItemList1);
            }

            localMediaItemList.addAll(mediaItemList1);

            List catTitleListTemp = new ArrayList();

            // catTitleListTemp runs parallel to mediaItemList1. The first item carries the header
            // "Name (count)" and every later item carries "", so header positions mark where a new
            // group starts. For example, 3 items by one speaker give ["Name (3)", "", ""].
            for (int j = 0; j < mediaItemList1.size(); j++) {
                if (j == 0) {
                    // A speaker with an empty bio name is shown under the localized "others" label
                    // instead.
                    if (((String) uniqueSpeakerList.get(i)).equalsIgnoreCase("")) {
                        catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mediaItemList1.size() + ")");
                    } else {
                        catTitleListTemp.add(((String) uniqueSpeakerList.get(i)) + " (" + mediaItemList1.size() + ")");
                    }
                } else {
                    catTitleListTemp.add("");
                }
            }

            catTitleList.addAll(catTitleListTemp);

            Log_E("updateSpeakerAdapter allMediaList pos " + i + " size1 " + mediaItemList1.size() + " total " + localMediaItemList.size() + " catTitleListTemp " + catTitleListTemp);

        }

        Log_E("updateSpeakerAdapter total size allMediaList " + localMediaItemList.size() + " catTitleList " + catTitleList.size());


        List mediaCatItemList = new ArrayList();

        for (int i = 0; i < localMediaItemList.size(); i++) {
            MediaCatItem mediaCatItem = new MediaCatItem();
            mediaCatItem.setMediaitem(((MediaItem) localMediaItemList.get(i)));
            mediaCatItem.setCatId(((MediaItem) localMediaItemList.get(i)).getMediaCatId());
            mediaCatItemList.add(mediaCatItem);
        }


        List childcatItemList = null;

        String s = "";

        groupList = new ArrayList();
        childMap = new HashMap();

        // catTitleList and mediaCatItemList have the same length and order. A non-empty title
        // opens a new group and its child list, and each empty title appends the item to the
        // current group. This needs the first title to be non-empty, otherwise childcatItemList is
        // still null. That holds because every speaker contributes a header first.
        for (int i = 0; i < catTitleList.size(); i++) {
            if (CheckValues.checkNull(((String) catTitleList.get(i)))) {
                s = ((String) catTitleList.get(i));
                groupList.add(new ListDataGroup(s, ""));
                childcatItemList = new ArrayList();
                childcatItemList.add(((MediaCatItem) mediaCatItemList.get(i)));
            } else {
                List temp = new ArrayList();
                temp.add(((MediaCatItem) mediaCatItemList.get(i)));
                childcatItemList.addAll(temp);
            }
            // childMap is keyed by the display title including its count, so two groups with the
            // same title text would share one entry. The put repeats for every child, which is
            // harmless because the same list object is stored each time.
            childMap.put(s, childcatItemList);
        }
        expandableAdapter = new ExpandableListViewAdapterMs(this, groupList, childMap);
        expandableListView.setAdapter(expandableAdapter);

        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);

        // Expansion state is restored after the new adapter is set, because setAdapter resets
        // which groups are expanded.
        getExpandedIds();
        defaultTrue = Boolean.TRUE;

        // Only the empty-state message changes between add mode and my-list mode.
        if (isAddMediaShare) {
            if (mediaCatItemList.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.you_have_all_media_share));
            }
        } else {
            if (mediaCatItemList.size() > 0) {
                emptyTextView.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * The menu is cleared before inflating, so switching modes does not stack both menus. The
     * listener and item states are applied after inflation, because they refer to the fresh menu
     * items.
     */
    private void updateToolbar() {
        toolbar.getMenu().clear();
        if (isAddMediaShare) {
            toolbar.inflateMenu(R.menu.menu_ms_search);
        } else {
            toolbar.inflateMenu(R.menu.menu_my_ms_search);
        }
        hideSmsMenuItem();
        toolbar.setOnMenuItemClickListener(MyMsSearchActivity.this);
        updateMenuItems();
    }


    /**
     * The list is loaded from the database for a 15-day window ending today. The adapter is only
     * filled on the first call, while adapterMode is 0. Later calls refresh myMediaItems and
     * recentPos but leave the display to the caller.
     */
    protected void loadMyMediaShare() {

        getDownloads();

        todayDate = N21MobileAppInfo.getTodaysDate();
        String fifteenthDate = N21MobileAppInfo.getFifteenthDate(15);
        // recentPos is reset first so a stale value is not kept if the lookup fails before
        // assigning it.
        recentPos = -1;

        MyMsList myMsList = databaseHelper.getMyMediaShareList(todayDate, fifteenthDate);

        myMediaItems = myMsList.getMediaItemList();
        recentPos = myMsList.getRecentPos();

        Log_D("getMyMediaShareDB msList " + myMediaItems.size() +
                " mFifteenthDate " + fifteenthDate + " mRecentPos " + recentPos);

        if (adapterMode == 0) {
            adapterMode = 1;
            if (myMediaItems.size() > 0) {
                updateAdapterList(myMediaItems, searchText, recentPos);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
            }
        }
    }

    /**
     * For each media-library download id that also appears in arrItems, the file is deleted from
     * the media folder. Ids not in arrItems are left alone. Only the file is removed; the download
     * record in the database stays.
     */
    protected void removeDownloadedFiles(ArrayList arrItems) {

        String mDownCategory = DownloadConstants.DownCategory_MediaLib;

        ArrayList arrDownIdList = databaseHelper.getDownloadIdList(getApplicationContext(),
                mDownCategory).getIdList();
        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + arrDownIdList.size() + " " + arrDownIdList);
        for (int i = 0; i < arrDownIdList.size(); i++) {

            int tempPosVal = arrItems.indexOf(arrDownIdList.get(i));

            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " not present downIdList val " + arrDownIdList.get(i));
            } else {
                Log_E("removeFileUpdatedItemIds position " + i + " tempPosVal " + tempPosVal + " present downIdList val " + arrDownIdList.get(i));
                File mediaFilePath = AppFolders.getMediaFolder(getApplicationContext());

                Log_D("removeFileUpdatedItemIds " + mediaFilePath.toString());

                Downloads downloads = databaseHelper.getDownloadsById((String) arrDownIdList.get(i));

                // The stored download path is relative to the media folder. A null Downloads row
                // would throw here.
                String mFullFilePath = mediaFilePath.toString() + "/" + downloads.getDownloadPath();

                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);

                File file = new File(mFullFilePath);
                if (file.exists()) {
                    boolean bDelete = file.delete();
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + bDelete);
                } else {
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    /**
     * Deletes local media items whose ids are absent from arrItems. An unpurchased item is deleted
     * at once. A purchased item is kept if it is in either the bought list or the licensed list;
     * otherwise it is kept only if checkMediaItemMpType returns true. Deleting removes the
     * media_item row together with its play and download rows for the media-library category.
     */
    protected void removeStaleItems(ArrayList arrItems, ArrayList arrMLBought,
                                    List arrMSLicensed) {

        final List arrItemIdTableList = databaseHelper.getMediaItemIds();

        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " \n " + arrItems + " \n " + arrItemIdTableList);

        for (int i = 0; i < arrItemIdTableList.size(); i++) {

            // indexOf uses equals, so the id types in arrItems must match those returned by
            // getMediaItemIds, or every item would look stale.
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));

            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));

                boolean bState = databaseHelper.getMediaItemPurchasedState((String) arrItemIdTableList.get(i));

                Log_D("removeOldItemIds bState " + bState);

                if (!bState) {
                    int delItem = databaseHelper.deleteField("media_item",
                            "item_id", (String) arrItemIdTableList.get(i));

                    int itemId = databaseHelper.deletePlayItemByCategory(arrItemIdTableList.get(i) + "",
                            DownloadConstants.DownCategory_MediaLib);

                    int delDownloaded = databaseHelper.deleteDownloadByCategory(arrItemIdTableList.get(i) + "",
                            DownloadConstants.DownCategory_MediaLib);

                    Log_E("removeOldItemIds delItem " + delItem + " delPlay " + itemId + " delDown " + delDownloaded);

                } else {
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);

                    // An item needs to be missing from both lists before it can be deleted.
                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType((String) arrItemIdTableList.get(i));

                        Log_D("removeOldItemIds bStateMp " + bStateMp);

                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));

                            int delItem = databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(i));

                            int delPlay = databaseHelper.deletePlayItemByCategory(arrItemIdTableList.get(i) + "",
                                    DownloadConstants.DownCategory_MediaLib);

                            int delDown = databaseHelper.deleteDownloadByCategory(arrItemIdTableList.get(i) + "",
                                    DownloadConstants.DownCategory_MediaLib);

                            Log_E("removeOldItemIds delItem " + delItem + " delPlay " + delPlay + " delDown " + delDown);
                        }
                    } else {
                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Any failure showing the toast, for example after the activity is gone, is swallowed on
     * purpose.
     */
    public void DisplayToast(String strMessage) {
        try {
            Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }


    public void Log_D(String strMessage) {
        N21MobileAppInfo.N21Log_D("N21Mobile", "MyMsSearchActivity " + strMessage);
    }

    public void Log_E(String strMessage) {
        N21MobileAppInfo.N21Log_E("N21Mobile", "MyMsSearchActivity " + strMessage);
    }

    /**
     * Case-insensitive title comparison done by upper-casing both titles. If either title is null,
     * both strings stay "" and the items compare as equal.
     */
    class SortByTitleML implements Comparator<MediaItem> {

        public int compare(MediaItem result, MediaItem result1) {
            String s = "";
            String s1 = "";
            try {
                s = result.getItemTitle().toUpperCase();
                s1 = result1.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleML Exception " + e);
            }
            return s.compareTo(s1);
        }
    }

    /**
     * Re-expands the remembered group positions. Positions beyond the current group count throw,
     * and that is ignored, so a stale list is tolerated.
     */
    public void getExpandedIds() {

        Log_D("getExpandedIds called  idsExpandList: " + expandedGroupIds.toString());

        if (expandedGroupIds != null) {
            int count = expandedGroupIds.size();
            for (int i = 0; i < count; i++) {
                if (expandableListView != null) {
                    try {
                        expandableListView.expandGroup((Integer) expandedGroupIds.get(i));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Returns false when the key is missing. The preferences field is reassigned on every call.
     */
    public boolean getMLSession() {
        boolean bMedia = false;
        preferences = getSharedPreferences("N21MobilePrefs", 0);
        Log_E("getMLSession");
        if (preferences.contains("ML_Session")) {
            bMedia = preferences.getBoolean("ML_Session", false);
            Log_D("getMLSession contains MLSession bMedia " + bMedia);
        }

        return bMedia;
    }

    public boolean isOnline() {
        boolean mIsOnline = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Treats a connecting network as online as well.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mIsOnline = true;
        }
        return mIsOnline;
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        try {
            Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);


            // Checks run in order: a null response or the literal "IOException" is shown as a
            // timeout, and AJ01 is treated as success with no message. Every other status shows
            // the generic error with {{XXXX}} replaced by the status code. Only unknown codes also
            // clear the stored in-app update check date. A null mStatus here throws, and the outer
            // catch only dismisses the progress dialog.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mStatus.equalsIgnoreCase("AJ01")) {
            } else if (mStatus.equalsIgnoreCase("AJ02")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ03")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ04")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else if (mStatus.equalsIgnoreCase("AJ05")) {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);
            } else {
                String sMsg = getResources().getString(R.string.api_unexpected_error);
                sMsg = sMsg.replace("{{XXXX}}", mStatus);
                DisplayToast(sMsg);

                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                databaseHelper.InsertUpdateUserData(userData);
            }

            // With auto sync on, the flow continues to the license list. A manual refresh turns
            // auto sync off, so this branch instead reloads local data, resets to the default
            // category sort (9, 7) and ends the progress display.
            if (autoSyncEnabled) {
                getMSLicenseList(0);
            } else {
                loadMyMediaShare();
                changeSearchFilter(9, 7);
                updateAdapter();
                updateMenuItems();
                dismissProgressDialog();
            }

        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ms_all_sms:
                Log_D("menu_ms_all_sms");
                callAllSmsScreen();
                return true;
            case R.id.menu_ms_search_report:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(2);
                return true;
            case R.id.menu_ms_search_profile:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(1);
                return true;
            case R.id.menu_ms_submit:
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(3);
                return true;
            case R.id.menu_ms_search_options:
                Log_D("menu_ms_search_options clicked");
                return true;
            case R.id.menu_ms_refresh:
                return true;
            case R.id.menu_ms_expand_collapse_all:
                Log_D("menu_ms_expand_collapse_all clicked");
                // Toggles between all collapsed and all expanded across every current group.
                if (allExpanded) {
                    allExpanded = Boolean.FALSE;
                    for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                        expandableListView.collapseGroup(i);
                    }
                } else {
                    allExpanded = Boolean.TRUE;
                    for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
                updateMenuItems();
                return true;
            case R.id.menu_my_media_speaker:
                Log_D(" speaker sort ");

                // A category or speaker regroup invalidates the saved expanded positions, so they
                // are cleared and the state is reset to all collapsed.
                defaultTrue = Boolean.FALSE;
                expandedGroupIds.clear();
                allExpanded = Boolean.FALSE;

                // Title-sort modes 3 and 4 are kept while toggling speaker order between 5 and 6.
                // Any other mode switches to title Z to A (4).
                if (sortMode == 3 || sortMode == 4) {
                    if (catSortValue == 5) {
                        changeSearchFilter(sortMode, 6);
                    } else {
                        changeSearchFilter(sortMode, 5);
                    }
                } else {
                    if (catSortValue == 5) {
                        changeSearchFilter(4, 6);
                    } else {
                        changeSearchFilter(4, 5);
                    }
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_date_release:
                Log_D(" date sort ");

                if (sortMode == 2) {
                    changeSearchFilter(1, 0);
                } else {
                    changeSearchFilter(2, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_category:
                Log_D(" category sort ");
                defaultTrue = Boolean.FALSE;
                expandedGroupIds.clear();
                allExpanded = Boolean.FALSE;

                if (catSortValue == 7) {
                    changeSearchFilter(9, 8);
                } else {
                    changeSearchFilter(9, 7);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_my_media_title:

                Log_D(" title sort ");

                // When grouped by speaker, sortMode is forced to 4 so the toggle below always
                // lands on 3 (A to Z) first.
                if (catSortValue == 5 || catSortValue == 6) {
                    sortMode = 4;
                }

                if (sortMode == 3) {
                    changeSearchFilter(4, 0);
                } else {
                    changeSearchFilter(3, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_ms_scheduled:
                Log_D("menu_ms_scheduled");

                changeSearchFilter(18, 0);
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_ms_search_favorites:

                Log_D(" favorites sort ");

                // Favorites reload straight from the database and push the result to the adapter,
                // because loadMyMediaShare only fills the adapter on its first call.
                changeSearchFilter(11, 0);
                loadMyMediaShare();
                updateAdapterList(myMediaItems, searchText, recentPos);
                updateMenuItems();
                return true;
            case R.id.menu_search_most_shared:
                Log_D(" most shared sort ");

                if (sortMode == 14) {
                    changeSearchFilter(13, 0);
                } else {
                    changeSearchFilter(14, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            case R.id.menu_search_recently_shared:
                Log_D(" recently shared sort ");

                if (sortMode == 16) {
                    changeSearchFilter(15, 0);
                } else {
                    changeSearchFilter(16, 0);
                }
                updateAdapter();
                updateMenuItems();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activityPaused is set to false on pause and to true on restart, which is the opposite of
        // what the name suggests. Code reading it must follow these values.
        activityPaused = false;
        // The receiver is unregistered here, so it must be registered again on every resume, or
        // this call throws on the next pause.
        unregisterReceiver(animReceiver);
    }

    @Override
    public void onRefresh() {
        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            // A manual sync turns off auto sync, so the details response takes the local-reload
            // branch instead of chaining to the license list.
            autoSyncEnabled = false;
            mlRegularSync(installationId, searchQuery, actionText, false);
        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_D("onRestart called");
        Log_D("onRestart.... refreshMediaItem " + N21MobileAppInfo.refreshMediaItem + " mSearchText " + searchText);

        // A sync on restart runs only when the static flag is set and the device is online. The
        // local reload below still runs in every case.
        if (forceCallRegularSync && isOnline()) {
            Log_D("onRestart isOnline");
            showProgressDialog();
            autoSyncEnabled = false;
            mlRegularSync(installationId, searchQuery, actionText, false);
        }

        activityPaused = true;
        checkAudioStatus(appContext);

        if (!isAddMediaShare) {
            // In favorites mode (11) the favorites list is refreshed; otherwise the full list is
            // reloaded. In add mode the current data is only re-rendered.
            if (sortMode == 11) {
                refreshFavoriteList();
            } else {
                loadMyMediaShare();
                updateAdapter();
            }
        } else {
            updateAdapter();
        }

    }
}
