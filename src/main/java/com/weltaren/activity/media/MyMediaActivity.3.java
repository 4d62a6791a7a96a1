package com.weltaren.activity.media;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
    SwipeRefreshLayout listSwipeRefresh, categoriesSwipeRefresh;
    ProgressDialog progressDialog;
    RelativeLayout emptyLayout;
    ListView listView;

    DatabaseHelper databaseHelper;

    /**
     * sortMode 11 matches no media branch in sortListByFilter, so by default the media list keeps
     * its loaded order. catSortValue 9 selects ascending category order.
     */
    int sortMode = 11, catSortValue = 9;
    String installationId = "", currentPlaylistName = "", dateFormat = "";
    List allMediaList = new ArrayList(), boughtItems = new ArrayList(), createdDateItems = new ArrayList();
    ArrayList categoryItems = new ArrayList();

    boolean boughtListSyncRequested = false;

    /**
     * Titles are compared after toUpperCase, so "apple" and "Apple" tie. A null title throws
     * NullPointerException, which the IllegalArgumentException catches in sortListByFilter do not
     * handle.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem mediaItem, MediaItem t1) {
            return mediaItem.getItemTitle().toUpperCase().compareTo(t1.getItemTitle().toUpperCase());
        }
    }

    /**
     * Categories are ordered by numeric SortNum first and then by upper-cased title. For example,
     * SortNum 2 comes before 10 numerically, whereas a text comparison would put "10" first. If
     * either SortNum fails checkNull, only titles decide. Integer.parseInt throws
     * NumberFormatException on a non-numeric SortNum.
     */
    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaCategoryItem, MediaCategoryItem t1) {
            if (CheckValues.checkNull(mediaCategoryItem.getSortNum()) && CheckValues.checkNull(t1.getSortNum())) {
                int originalVal = Integer.parseInt(mediaCategoryItem.getSortNum());
                int changeVal = Integer.parseInt(t1.getSortNum());
                int compareVal = Integer.compare(originalVal, changeVal);
                if (compareVal != 0) {
                    return compareVal;
                }
            }
            return mediaCategoryItem.getCatTitle().toUpperCase().compareTo(t1.getCatTitle().toUpperCase());
        }
    }

    /**
     * Same as the ascending comparator, but the operands of the SortNum comparison are swapped.
     * The title tie-break stays A to Z.
     */
    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaCategoryItem, MediaCategoryItem t1) {
            if (CheckValues.checkNull(mediaCategoryItem.getSortNum()) && CheckValues.checkNull(t1.getSortNum())) {
                int originalVal = Integer.parseInt(mediaCategoryItem.getSortNum());
                int changeVal = Integer.parseInt(t1.getSortNum());
                int compareVal = Integer.compare(changeVal, originalVal);
                if (compareVal != 0) {
                    return compareVal;
                }
            }
            return mediaCategoryItem.getCatTitle().toUpperCase().compareTo(t1.getCatTitle().toUpperCase());
        }
    }

    private void mlRegularSync(String accessToken, String sessionId, String culture) {
        // The handler is bound to the main looper, so everything in handleMessage, including the
        // database writes and list refresh, runs on the UI thread after the worker thread below
        // posts its result.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                String msgString = (String) inputMessage.obj;
                try {
                    ArrayList arrMCategory = new ArrayList();
                    ArrayList arrItems = new ArrayList();
                    ArrayList arrFileUpdatedItems = new ArrayList();
                    Log_D("mlRegularSync msgString " + msgString);

                    // "IOException" is a text marker in the response rather than JSON. On a
                    // timeout the cached database data is still shown.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        getMyMediaDataDB();
                        dismissProgressDialog();
                    } else {
                        JSONObject json = new JSONObject(msgString);
                        // A response without Status falls through with no toast and no dismiss, so
                        // the progress indicator stays visible.
                        if (json.has("Status")) {
                            String status = json.getString("Status");
                            Log_D("mlRegularSync status " + status);

                            if (status.equalsIgnoreCase("AI01")) {
                                JSONArray categoryArray = json.getJSONArray("MediaCategories");
                                for (int i = 0; i < categoryArray.length(); i++) {
                                    JSONObject catObject = categoryArray.getJSONObject(i);
                                    String catDesc = catObject.getString("CatDesc");
                                    String catTitle = catObject.getString("CatTitle");
                                    String catId = catObject.getString("CatId");
                                    String sortNum = catObject.getString("SortNum");
                                    String isActive = catObject.getString("IsActive");
                                    String topItems = catObject.getString("topItems");
                                    // checkJson is used for optional keys. The required keys read
                                    // with getString throw if missing, which aborts the whole sync
                                    // into the catch block.
                                    String catImgUrl = CheckValues.checkJson(catObject, "CatImgUrl");
                                    String mcLastUpdated = CheckValues.checkJson(catObject, "MCLastUpdated");
                                    MediaCategory mediaCategory = new MediaCategory();
                                    mediaCategory.setCatDesc(catDesc);
                                    mediaCategory.setCatTitle(catTitle);
                                    mediaCategory.setCatId(catId);
                                    mediaCategory.setSortNum(sortNum);
                                    mediaCategory.setIsActive(isActive);
                                    mediaCategory.setTopItems(topItems);
                                    mediaCategory.setCatImgUrl(catImgUrl);
                                    mediaCategory.setMcLastUpdated(mcLastUpdated);
                                    arrMCategory.add(mediaCategory);
                                }
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);

                                for (int i = 0; i < arrMCategory.size(); i++) {
                                    // Each category is passed to the database as a new object
                                    // built from the parsed fields, in the order the server sent
                                    // them.
                                    databaseHelper.InsertUpdateMediaCategory(new MediaCategory(((MediaCategory) arrMCategory.get(i)).getCatDesc(), ((MediaCategory) arrMCategory.get(i)).getCatTitle(), ((MediaCategory) arrMCategory.get(i)).getCatId(), ((MediaCategory) arrMCategory.get(i)).getSortNum(), ((MediaCategory) arrMCategory.get(i)).getIsActive(), ((MediaCategory) arrMCategory.get(i)).getTopItems(), ((MediaCategory) arrMCategory.get(i)).getCatImgUrl(), ((MediaCategory) arrMCategory.get(i)).getMcLastUpdated()));
                                }

                                // Comma-separated ids whose details must be fetched again
                                JSONArray msShareArray = json.getJSONArray("MediaShareDetail");
                                // An id is appended here whenever the local update for that id
                                // returns false. Every UpdatedItems and FileUpdatedItems id is
                                // always appended. The same id can appear more than once, for
                                // example "12,40,12" when one item is both share-updated and
                                // file-updated.
                                String mUpdateItems = "";
                                for (int i = 0; i < msShareArray.length(); i++) {
                                    JSONObject msObject = msShareArray.getJSONObject(i);
                                    String itemId = msObject.getString("ItemId");
                                    String lastShareDate = CheckValues.checkJson(msObject, "LastShareDate");
                                    String shareCount = CheckValues.checkJson(msObject, "ShareCount");
                                    boolean bState = databaseHelper.updateMediaShareDetailAll(itemId, lastShareDate, shareCount);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                }
                                JSONArray licenseArray = json.getJSONArray("MediaShareLicTitles");
                                List arrMSLicense = new ArrayList();
                                for (int i = 0; i < licenseArray.length(); i++) {
                                    JSONObject msLicenseObject = licenseArray.getJSONObject(i);
                                    String itemId = msLicenseObject.getString("ItemId");
                                    String expiryDate = msLicenseObject.getString("ExpiryDate");
                                    String acquiredDate = msLicenseObject.getString("AcquiredDate");
                                    String msLicensedT = CheckValues.checkJson(msLicenseObject, "MSLicenseType");
                                    String lastShareDate = CheckValues.checkJson(msLicenseObject, "LastShareDate");
                                    String shareCount = CheckValues.checkJson(msLicenseObject, "ShareCount");
                                    boolean bState = databaseHelper.updateMediaShareLicenseAll(itemId, expiryDate, acquiredDate, "Y", msLicensedT, lastShareDate, shareCount);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                    arrMSLicense.add(itemId);
                                }
                                // The revoked-license check runs on the license ids gathered just
                                // above, so it must stay after the loop has collected every id in
                                // MediaShareLicTitles.
                                checkRevokedMsItems(arrMSLicense);
                                JSONArray uItemsArray = json.getJSONArray("ItemIds");
                                for (int i = 0; i < uItemsArray.length(); i++) {
                                    String itemId = uItemsArray.getString(i);
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync ItemIds " + arrItems.size() + " " + arrItems);

                                JSONArray mUpdatedItems = json.getJSONArray("UpdatedItems");
                                for (int i = 0; i < mUpdatedItems.length(); i++) {
                                    String itemId = mUpdatedItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = itemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + itemId;
                                    }
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync UpdatedItems " + arrItems.size() + " " + arrItems);

                                JSONArray fUpdatedItems = json.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < fUpdatedItems.length(); i++) {
                                    String itemId = fUpdatedItems.getString(i);
                                    arrFileUpdatedItems.add(itemId);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = itemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + itemId;
                                    }
                                    arrItems.add(itemId);
                                }
                                Log_D("mlRegularSync FileUpdatedItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MyMediaActivity mUpdateItems " + mUpdateItems);
                                // Items whose files changed are handed over here as well as being
                                // queued in mUpdateItems, so their details are fetched again after
                                // this pass.
                                removeFileUpdatedItemIds(arrFileUpdatedItems);

                                JSONArray boughtItems = json.getJSONArray("MLBought");
                                ArrayList arrMLBought = new ArrayList();
                                for (int i = 0; i < boughtItems.length(); i++) {
                                    JSONObject bItemObject = boughtItems.getJSONObject(i);
                                    String itemId = bItemObject.getString("ItemId");
                                    String boughtDate = bItemObject.getString("BoughtDate");
                                    String mlExpiryD = bItemObject.getString("MLExpiryDate");
                                    boolean bState = databaseHelper.checkUpdateBoughtById(itemId, boughtDate, "Y", mlExpiryD);
                                    if (!bState) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = itemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + itemId;
                                        }
                                    }
                                    arrMLBought.add(itemId);
                                }
                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                JSONArray topVideosArray = json.getJSONArray("TopVideos");
                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), topVideosArray);

                                checkRevokedMyMLItems(arrMLBought);
                                // This must run after all id lists (ItemIds, UpdatedItems,
                                // FileUpdatedItems, MLBought, MediaShareLicTitles) have been fully
                                // collected, because those lists are what removeOldItemIds
                                // compares against.
                                removeOldItemIds(arrItems, arrMLBought, arrMSLicense);
                                changeMLSession(true);

                                // The sync time is written in UTC, without a zone suffix, such as
                                // "2024-03-05T14:07:09" for 14:07:09 UTC. Both sync keys receive
                                // this same value.
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String currentDateandTime = df.format(Calendar.getInstance().getTime());
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, currentDateandTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, currentDateandTime));

                                // An empty string means nothing needs new details, so the screen
                                // is filled from the database right away. Otherwise the details
                                // call is made and the progress indicator stays up.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MyMediaActivity mUpdateItems is present ");
                                    callMLItemDetailsApi(installationId, sessionId, mUpdateItems);
                                } else {
                                    Log_E("MyMediaActivity mUpdateItems is not present load db ");
                                    getMyMediaDataDB();
                                    dismissProgressDialog();
                                }
                            } else if (status.equalsIgnoreCase("AI02")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI03")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI04")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI05")) {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);
                                dismissProgressDialog();
                            } else {
                                String errorMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorMsg);

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                }
            }
        };
        // The network call runs on a plain background thread. Its only link back to the UI is the
        // single message sent to the handler.
        new Thread() {
            @Override
            public void run() {
                String msgResponse = null;
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String urlAddress = ApiConstants.mainLiveURL + ApiConstants.MLRegularSync;
                    msgResponse = myHttpSecureConnection.mlRegularSync(urlAddress, accessToken, sessionId, culture);
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                }
                // msgResponse stays null when the request throws, so the handler receives a null
                // obj. msgString.equalsIgnoreCase then throws inside the try, and the catch only
                // logs and dismisses the progress indicator without loading the database.
                Message msg = handler.obtainMessage(1, msgResponse);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * A locally stored media pack is deleted only when it is absent from arrMPAvailable and is not
     * marked purchased. Purchased packs are kept even when the server no longer lists them.
     */
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {
        List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);

        for (int i = 0; i < arrMPIdTableList.size(); i++) {
            // indexOf relies on equals, so ids must match exactly in both case and format.
            int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + (String) arrMPIdTableList.get(i));
                boolean bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(i));
                Log_D("removeOldMediaPacks bState " + bState);
                if (!bState) {
                    boolean delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(i));
                    Log_E("removeOldMediaPacks delMP " + delMP);
                }
            }
        }
    }

    /**
     * An explicitly requested bought-list sync shows a blocking dialog that cannot be cancelled,
     * and the request flag is reset so only one dialog is shown per request. Otherwise the
     * indicator is the spinner of whichever swipe layout is visible, and none is shown if both are
     * hidden.
     */
    private void showProgressDialog() {
        if (boughtListSyncRequested) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            boughtListSyncRequested = false;
        } else {
            if (listSwipeRefresh.getVisibility() == View.VISIBLE) {
                if (!listSwipeRefresh.isRefreshing()) {
                    listSwipeRefresh.setRefreshing(true);
                }
            } else if (categoriesSwipeRefresh.getVisibility() == View.VISIBLE) {
                if (!categoriesSwipeRefresh.isRefreshing()) {
                    categoriesSwipeRefresh.setRefreshing(true);
                }
            }
        }
    }

    /**
     * sortMode 1 and 2 order allMediaList by created date, ascending then reversed. Modes 3 and 4
     * do the same by title. Modes 5 and 6 sort boughtItems and createdDateItems instead, with
     * createdDateItems always reversed. Any other value leaves the media lists untouched.
     */
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + sortMode);
        if (sortMode == 1) {
            try {
                // IllegalArgumentException is caught because the sort can report a comparator that
                // breaks its contract. The list is then left in whatever order the sort reached.
                Collections.sort(allMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 2) {
            try {
                Collections.sort(allMediaList, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // Reversing after an ascending sort also reverses the order of equal elements.
            Collections.reverse(allMediaList);
        } else if (sortMode == 3) {
            try {
                Collections.sort(allMediaList, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 4) {
            try {
                Collections.sort(allMediaList, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(allMediaList);
        } else if (sortMode == 5) {
            try {
                Collections.sort(boughtItems, new SortByBoughtDate());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            try {
                Collections.sort(createdDateItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(createdDateItems);
        } else if (sortMode == 6) {
            try {
                Collections.sort(boughtItems, new SortByBoughtDate());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(boughtItems);
            try {
                Collections.sort(createdDateItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(createdDateItems);
        }

        if (catSortValue == 9) {
            try {
                Collections.sort(categoryItems, new SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter category sort IllegalArgumentException " + e);
            }
        } else if (catSortValue == 10) {
            try {
                Collections.sort(categoryItems, new SortBySortNumAndTitleDescending());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter category sort IllegalArgumentException " + e);
            }
        } else if (sortMode == 12) {
            // Favorites first, each group newest first
            List arrFavYes = new ArrayList(), arrOthers = new ArrayList();
            for (MediaItem mediaItem : (List<MediaItem>) allMediaList) {
                if (CheckValues.checkNull(mediaItem.getMsFavorite())) {
                    if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")) {
                        arrFavYes.add(mediaItem);
                    } else {
                        arrOthers.add(mediaItem);
                    }
                } else {
                    arrOthers.add(mediaItem);
                }
            }
            try {
                Collections.sort(arrFavYes, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrFavYes);
            try {
                Collections.sort(arrOthers, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrOthers);
            // allMediaList is cleared and refilled in place rather than replaced, so any holder of
            // the same list reference sees the regrouped order.
            allMediaList.clear();
            allMediaList.addAll(arrFavYes);
            allMediaList.addAll(arrOthers);
        }
    }
}
