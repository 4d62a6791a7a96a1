package com.weltaren.activity.mshare;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    TextView statusTextView;
    EditText searchEditText;
    ListView listView;
    SwipeRefreshLayout mainSwipeRefresh, expandableSwipeContainer;


    DatabaseHelper databaseHelper;
    String installationId = "";
    String searchText = "";
    String todayDate = "";
    String accountType = "";


    String memberIdDb = "";
    String downloadPath = "";

    int adapterMode = 0;


    int recentPos = -1;


    //Flag Values
    public static boolean forceCallRegularSync;


    List searchResults = new ArrayList();


    List myMediaItems = new ArrayList();

    private void mlRegularSync(final String syncData,
                               final String memberId,
                               final String accountId,
                               final boolean licenseApi) {

        // Bound to the main looper so every database write and view update from the sync response
        // runs on the UI thread, never on the worker thread below.
        final Handler activityHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = null;
                try {


                    msgString = (String) msg.obj;
                    final ArrayList arrMCategory = new ArrayList();
                    final ArrayList arrItems = new ArrayList();
                    final ArrayList arrFileUpdatedItems = new ArrayList();


                    long insertRow = -1;

                    Log_D("mlRegularSync msgString " + msgString);

                    // The worker thread sends the literal "IOException" as its failure marker; the
                    // local lists are reloaded here so the screen still shows cached data when the
                    // sync call times out.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        loadMyMediaShare();
                        refreshFavoriteList();
                        dismissProgressDialog();
                    } else {
                        final JSONObject response = new JSONObject(msgString);

                        if (response.has("Status")) {
                            String status = response.getString("Status");
                            Log_D("mlRegularSync status " + status);

                            String mTitle = "";
                            String errorMessage = "";

                            if (status.equalsIgnoreCase("AI01")) {

                                JSONArray jsonArray = response.getJSONArray("MediaCategories");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    final String mCatDesc = jsonObject.getString("CatDesc");
                                    final String mCatTitle = jsonObject.getString("CatTitle");
                                    final String mCatId = jsonObject.getString("CatId");
                                    final String mSortNum = jsonObject.getString("SortNum");
                                    final String mIsActive = jsonObject.getString("IsActive");
                                    final String mTopItems = jsonObject.getString("topItems");
                                    final String mCatImgUrl = CheckValues.checkJson(jsonObject, "CatImgUrl");
                                    final String mMcLastUpdated = CheckValues.checkJson(jsonObject, "MCLastUpdated");

                                    MediaCategory arrCategory = new MediaCategory();
                                    arrCategory.setCatDesc(mCatDesc);
                                    arrCategory.setCatTitle(mCatTitle);
                                    arrCategory.setCatId(mCatId);
                                    arrCategory.setSortNum(mSortNum);
                                    arrCategory.setIsActive(mIsActive);
                                    arrCategory.setTopItems(mTopItems);
                                    arrCategory.setCatImgUrl(mCatImgUrl);
                                    arrCategory.setMcLastUpdated(mMcLastUpdated);
                                    arrMCategory.add(arrCategory);

                                }


                                //Insert MediaCategory if Not exists or Update
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);
                                for (int j = 0; j < arrMCategory.size(); j++) {
                                    insertRow = databaseHelper.InsertUpdateMediaCategory(
                                            new MediaCategory(
                                                    ((MediaCategory) arrMCategory.get(j)).getCatDesc(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatTitle(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatId(),
                                                    ((MediaCategory) arrMCategory.get(j)).getSortNum(),
                                                    ((MediaCategory) arrMCategory.get(j)).getIsActive(),
                                                    ((MediaCategory) arrMCategory.get(j)).getTopItems(),
                                                    ((MediaCategory) arrMCategory.get(j)).getCatImgUrl(),
                                                    ((MediaCategory) arrMCategory.get(j)).getMcLastUpdated()
                                            )
                                    );
                                    Log_D("mlRegularSync arrCategory insertRow " +
                                            insertRow + " pos " + j + " values " + ((MediaCategory) arrMCategory.get(j)).getCatTitle());
                                }


                                JSONArray jsonArrayItems = response.getJSONArray("MediaShareDetail");
                                String mItemId = null;
                                String mLastShareDate = null;
                                String mShareCount = null;
                                boolean bUpdate = false;
                                // Comma-separated ids that need fresh details from the server, for
                                // example "12,40,57". It gathers ids whose local row could not be
                                // updated, every updated and file-updated id, and bought ids not
                                // already present; an id can appear more than once.
                                String mUpdateItems = "";
                                for (int i = 0; i < jsonArrayItems.length(); i++) {
                                    final JSONObject jsonObject = jsonArrayItems.getJSONObject(i);

                                    mItemId = jsonObject.getString("ItemId");
                                    mLastShareDate = CheckValues.checkJson(jsonObject, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonObject, "ShareCount");

                                    // A false result means no local row matched, so the id is
                                    // queued for a details fetch instead of being dropped.
                                    bUpdate = databaseHelper.updateMediaShareDetailAll(mItemId, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + "  bUpdate " + bUpdate);
                                    if (!bUpdate) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = mItemId;
                                        else
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                    }
                                }
                                // Holds every licensed id from the response, so
                                // checkRevokedMsItems and removeStaleItems receive the ids the
                                // server still lists, not only the ones that failed to update.
                                List arrRevokedItems = new ArrayList();

                                JSONArray jsonArrayMS = response.getJSONArray("MediaShareLicTitles");

                                for (int i = 0; i < jsonArrayMS.length(); i++) {
                                    final JSONObject jsonObject = jsonArrayMS.getJSONObject(i);

                                    String sItem = jsonObject.getString("ItemId");
                                    String sExpirydate = jsonObject.getString("ExpiryDate");
                                    String sAid = jsonObject.getString("AcquiredDate");
                                    String sMSLicenseType = CheckValues.checkJson(jsonObject, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jsonObject, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonObject, "ShareCount");

                                    bUpdate = databaseHelper.updateMediaShareLicenseAll(sItem, sExpirydate, sAid, "Y", sMSLicenseType, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + sItem + " " + sExpirydate + " mAcquiredDate " + sAid + " bUpdate " + bUpdate);

                                    if (!bUpdate) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = sItem;
                                        else
                                            mUpdateItems = mUpdateItems + "," + sItem;
                                    }
                                    arrRevokedItems.add(sItem);

                                }
                                // Runs after all license rows are written, so the revocation check
                                // compares against the current license list.
                                checkRevokedMsItems(arrRevokedItems);

                                // Unlike CatImgUrl and similar optional fields read through
                                // checkJson, a missing array here makes getJSONArray throw, and
                                // the whole sync stops in the catch block before the sync time is
                                // saved.
                                JSONArray jsonArrayMLItems = response.getJSONArray("ItemIds");
                                for (int i = 0; i < jsonArrayMLItems.length(); i++) {
                                    arrItems.add(jsonArrayMLItems.getString(i));
                                }

                                //updated items
                                JSONArray jsonArrayUpdItems = response.getJSONArray("UpdatedItems");
                                for (int i = 0; i < jsonArrayUpdItems.length(); i++) {
                                    String sItem = jsonArrayUpdItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) mUpdateItems = sItem;
                                    else mUpdateItems = mUpdateItems + "," + sItem;
                                    arrItems.add(sItem);
                                }

                                //File updated items
                                JSONArray jsonArrayFileUpdItems = response.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < jsonArrayFileUpdItems.length(); i++) {
                                    String sItem = jsonArrayFileUpdItems.getString(i);
                                    arrFileUpdatedItems.add(sItem);
                                    if (mUpdateItems.equalsIgnoreCase("")) mUpdateItems = sItem;
                                    else mUpdateItems = mUpdateItems + "," + sItem;
                                    arrItems.add(sItem);
                                }
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MyMsSearchActivity mUpdateItems " + mUpdateItems);

                                // Files for items whose media changed on the server are removed
                                // here; their ids were also queued above, so the details fetch can
                                // supply the new files.
                                removeDownloadedFiles(arrFileUpdatedItems);


                                JSONArray jsonArrayBought = response.getJSONArray("MLBought");
                                final ArrayList arrMLBought = new ArrayList();

                                for (int i = 0; i < jsonArrayBought.length(); i++) {

                                    final JSONObject jsonObject = jsonArrayBought.getJSONObject(i);

                                    mItemId = jsonObject.getString("ItemId");
                                    String mBoughtDate = jsonObject.getString("BoughtDate");
                                    String mExpiryDate = jsonObject.getString("MLExpiryDate");
                                    Log_D("mlRegularSync MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpiryDate);
                                    Log_D("mlRegularSync bPresent " + bPresent);
                                    if (!bPresent) {
                                        if (mUpdateItems.equalsIgnoreCase(""))
                                            mUpdateItems = mItemId;
                                        else
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                    }
                                    arrMLBought.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                JSONArray jsonArrayTopVideo = response.getJSONArray("TopVideos");

                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), jsonArrayTopVideo);

                                checkRevokedMyMLItems(arrMLBought);

                                // Runs last, after the item, bought and licensed id lists are
                                // complete, so it judges staleness against the full response.
                                removeStaleItems(arrItems, arrMLBought, arrRevokedItems);

                                changeMLSession(true);
                                // The sync time is stored as UTC with no zone suffix, for example
                                // 2024-03-05T14:07:09. Both the last sync date and the regular
                                // sync time get the same value.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String regularSyncTime = dateFormat.format(Calendar.getInstance().getTime());
                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + regularSyncTime);
                                //InsertUpdateUserData
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, regularSyncTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, regularSyncTime));

                                // Cleared only on a successful AI01 sync, so a failed attempt
                                // leaves a forced resync pending.
                                forceCallRegularSync = false;

                                // When any item is queued, the details call takes over the rest of
                                // the refresh, and the local reload only happens on the branch
                                // where nothing was queued.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MyMsSearchActivity mUpdateItems is present ");
                                    callMLItemDetailsApi(installationId, memberId, mUpdateItems, licenseApi);
                                } else {
                                    Log_E("MyMsSearchActivity mUpdateItems is not present load getMSLicenseList bLicenseAPI " + licenseApi);
                                    if (licenseApi) {
                                        // With the licenseApi flag set, the license list is loaded
                                        // instead of rebuilding the local adapter here.
                                        getMSLicenseList(0);
                                    } else {
                                        adapterMode = 0;
                                        loadMyMediaShare();
                                        changeSearchFilter(9, 7);
                                        updateAdapter();
                                        updateMenuItems();
                                        dismissProgressDialog();
                                    }
                                }
                            } else if (status.equalsIgnoreCase("AI02")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                // The error string template holds a {{XXXX}} placeholder, which is
                                // replaced by the raw status code so the user sees which code came
                                // back.
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI03")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI04")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AI05")) {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                dismissProgressDialog();
                            } else {
                                mTitle = getResources().getString(R.string.api_unexpected_error);
                                errorMessage = mTitle.replace("{{XXXX}}", status);
                                DisplayToast(errorMessage);
                                // Only unknown status codes blank the in-app update check date;
                                // the AI02 to AI05 branches leave it unchanged.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }


                        } // if response contains Status
                    } // else no IOException
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        Thread checkUpdate = new Thread() {
            public void run() {
                MyHttpSecureConnection mShc = new MyHttpSecureConnection(getApplicationContext());
                String serverResponse = null;

                try {
                    serverResponse = mShc.mlRegularSync(ApiConstants.mainLiveURL + ApiConstants.MLRegularSync, syncData, memberId, accountId);
                } catch (Exception ex) {
                    Log_E("mlRegularSync Exception " + ex);
                }

                // serverResponse stays null if the call threw, so the handler's equalsIgnoreCase
                // on a null msg.obj throws, which lands in the catch block and only dismisses the
                // progress indicator.
                Message msg = activityHandler.obtainMessage(1, serverResponse);
                activityHandler.sendMessage(msg);
            }
        };
        checkUpdate.start();
    }


    private void refreshFavoriteList() {
        changeSearchFilter(11, 0);
        loadMyMediaShare();
        updateAdapterList(myMediaItems, searchText, recentPos);
        updateMenuItems();
    }


    /**
     * Deletes stored media packs that are no longer in the available list, but keeps any pack
     * whose purchased state is true.
     */
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {

        final List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size()
                + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);

        boolean bState = false;

        int tempPosVal = -1;
        for (int j = 0; j < arrMPIdTableList.size(); j++) {
            // indexOf uses equals, so ids must match exactly, including case; for example "MP1"
            // and "mp1" count as different packs.
            tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(j));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + j + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + (String) arrMPIdTableList.get(j));
                bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(j));
                Log_D("removeOldMediaPacks bState " + bState);
                if (!bState) {
                    boolean delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(j));
                    Log_E("removeOldMediaPacks delMP " + delMP);
                }
            }
        }
    }


    private void searchMShare(String searchText) {
        // Queries need at least one character. An empty query only shows a hint, and the current
        // list stays as it is.
        if (searchText.length() >= 1) {
            todayDate = N21MobileAppInfo.getTodaysDate();
            searchResults = databaseHelper.getMediaShareSearch(searchText, todayDate);
            Log_D("searchMShare " + searchResults.size() + " msList " + searchResults);

            if (searchResults.size() > 0) {
                // The adapter is refreshed in both branches so an earlier result list never stays
                // on screen once a search returns nothing.
                updateAdapterList(searchResults, searchText, recentPos);
            } else {

                updateAdapterList(searchResults, searchText, recentPos);
                DisplayToast(getResources().getString(R.string.no_results_found));
            }
        } else {
            DisplayToast(getResources().getString(R.string.search_min_char));
        }
    }

    /**
     * Behaves like searchMShare but shows no toast, so a refresh after licensing does not pop up
     * messages, and an empty query is ignored silently.
     */
    private void searchMShareAfterLicensed(String searchText) {
        if (searchText.length() >= 1) {
            todayDate = N21MobileAppInfo.getTodaysDate();
            searchResults = databaseHelper.getMediaShareSearch(searchText, todayDate);
            Log_D("searchMShareAfterLicensed " + searchResults.size() + " msList " + searchResults);
            updateAdapterList(searchResults, searchText, recentPos);
        }
    }

    private void searchMShareViewAll() {
        List arrList = databaseHelper.getMediaShareSearchViewAll();
        Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);

        if (arrList.size() > 0) {
            updateAdapterViewAll(arrList, "", true, false, true);
        } else {
            DisplayToast(getResources().getString(R.string.no_results_found));
        }
    }

    private void showProgressDialog() {
        // Only the swipe container that is visible shows the spinner; when neither one is visible,
        // nothing is shown.
        if (mainSwipeRefresh.getVisibility() == View.VISIBLE) {
            if (!mainSwipeRefresh.isRefreshing())
                mainSwipeRefresh.setRefreshing(true);
        } else if (expandableSwipeContainer.getVisibility() == View.VISIBLE) {
            if (!expandableSwipeContainer.isRefreshing())
                expandableSwipeContainer.setRefreshing(true);
        }
    }

}
