package com.weltaren.activity.media;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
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
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    //****************************************** Variables ******************************************************//
    static Timer syncTimer;
    RelativeLayout loadingLayout;
    DatabaseHelper databaseHelper;
    Context appContext;
    String installationId = "";
    String customerId = "";
    String languageCode = "";
    String accountId = "";
    ArrayList downloadList = new ArrayList<>();
    ArrayList mediaItems2 = new ArrayList<>();
    boolean activityPaused = false;

    //****************************************** Int Values ******************************************************//
    private int intSortVal = 11;
    private int intCatSortVal = 9;

    public void mlRegularSync(final String mCustomerID, final String mInstallId, final String mLangCode) {
        // The handler is bound to the main looper, so all parsing, database writes and UI calls
        // below run on the UI thread after the worker thread posts the raw response.
        Handler progMLRegularSync = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj may be null when the request threw, because the worker still posts sMsg;
                // equalsIgnoreCase on null then throws and the catch falls back to loading
                // categories from the database.
                String msgString = (String) msg.obj;
                String mAcquiredDate, mExpiryDate, mItemId;
                String mCatDesc, mCatTitle, mCatId, mSortNum, mIsActive, mCatImgUrl, mTopItems;
                String mLastShareDate, mShareCount, mMCLastUpdated;
                String mMSLicenseType;
                try {
                    ArrayList<MediaCategory> arrMCategory = new ArrayList<MediaCategory>();
                    ArrayList<String> arrItems = new ArrayList<String>();
                    ArrayList<String> arrMSLicTitle = new ArrayList<String>();
                    ArrayList<String> arrMLBought = new ArrayList<String>();
                    ArrayList<String> arrFileUpdatedItems = new ArrayList<String>();
                    String mUpdateItems = "";
                    String mTempMsg = "";
                    String mStatus = "";
                    Log_D("mlRegularSync msgString " + msgString);
                    // The connection layer reports a timeout as the literal text "IOException"; in
                    // that case the screen is rebuilt from whatever is already stored locally.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        loadMediaCategories();
                        dismissProgressDialog();
                    } else {

                        // Every getString/getJSONArray below throws if the key is missing, which
                        // aborts the whole sync into the catch block; only the fields read through
                        // CheckValues.checkJson are treated as optional.
                        JSONObject json = new JSONObject(msgString);

                        if (json.has("Status")) {
                            mStatus = json.getString("Status");
                            Log_D("mlRegularSync status " + mStatus);
                            if (mStatus.equalsIgnoreCase("AI01")) {
                                JSONArray jSONArrayArrMediaCategories = json.getJSONArray("MediaCategories");
                                for (int i = 0; i < jSONArrayArrMediaCategories.length(); i++) {
                                    JSONObject jsonMCategory = jSONArrayArrMediaCategories.getJSONObject(i);
                                    mCatDesc = jsonMCategory.getString("CatDesc");
                                    mCatTitle = jsonMCategory.getString("CatTitle");
                                    mCatId = jsonMCategory.getString("CatId");
                                    mSortNum = jsonMCategory.getString("SortNum");
                                    mIsActive = jsonMCategory.getString("IsActive");
                                    mTopItems = jsonMCategory.getString("topItems");
                                    mCatImgUrl = CheckValues.checkJson(jsonMCategory, "CatImgUrl");
                                    mMCLastUpdated = CheckValues.checkJson(jsonMCategory, "MCLastUpdated");
                                    MediaCategory objMC = new MediaCategory();
                                    objMC.setCatDesc(mCatDesc);
                                    objMC.setCatTitle(mCatTitle);
                                    objMC.setCatId(mCatId);
                                    objMC.setSortNum(mSortNum);
                                    objMC.setIsActive(mIsActive);
                                    objMC.setTopItems(mTopItems);
                                    objMC.setCatImgUrl(mCatImgUrl);
                                    objMC.setMcLastUpdated(mMCLastUpdated);
                                    arrMCategory.add(objMC);
                                }
                                Log_D("mlRegularSync arrMCategory  " + arrMCategory.size() + " " + arrMCategory);
                                // Categories are written only after the whole array has parsed, so
                                // a malformed entry leaves the stored categories untouched.
                                for (int i = 0; i < arrMCategory.size(); i++) {

                                    long insertRow = databaseHelper.InsertUpdateMediaCategory(new MediaCategory((arrMCategory.get(i)).getCatDesc(),
                                            (arrMCategory.get(i)).getCatTitle(),
                                            (arrMCategory.get(i)).getCatId(),
                                            (arrMCategory.get(i)).getSortNum(),
                                            (arrMCategory.get(i)).getIsActive(),
                                            (arrMCategory.get(i)).getTopItems(),
                                            (arrMCategory.get(i)).getCatImgUrl(),
                                            (arrMCategory.get(i)).getMcLastUpdated()));
                                    Log_D("mlRegularSync arrCategory insertRow " + insertRow + " pos " + i + " values " + arrMCategory.get(i).getCatTitle());
                                }

                                JSONArray jSONArrayMediaShareDetail = json.getJSONArray("MediaShareDetail");
                                for (int i = 0; i < jSONArrayMediaShareDetail.length(); i++) {
                                    JSONObject jSONArrayMediaShareDetailObj = jSONArrayMediaShareDetail.getJSONObject(i);
                                    mItemId = jSONArrayMediaShareDetailObj.getString("ItemId");
                                    mLastShareDate = CheckValues.checkJson(jSONArrayMediaShareDetailObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jSONArrayMediaShareDetailObj, "ShareCount");

                                    // A false result from the update is treated as "item not known
                                    // locally", so its id is queued for the item details request.
                                    boolean mStatusMDetail = databaseHelper.updateMediaShareDetailAll(mItemId, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + "  bUpdate " + mStatusMDetail);
                                    if (!mStatusMDetail) {
                                        // mUpdateItems is a comma-separated id list built by
                                        // appending; duplicates are kept, for example an id in
                                        // both MediaShareDetail and UpdatedItems gives "A,A".
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                }

                                JSONArray jSONArrayMediaShareLicTitles = json.getJSONArray("MediaShareLicTitles");
                                for (int i = 0; i < jSONArrayMediaShareLicTitles.length(); i++) {
                                    JSONObject jSONArrayMediaShareLicTitlesObj = jSONArrayMediaShareLicTitles.getJSONObject(i);
                                    mItemId = jSONArrayMediaShareLicTitlesObj.getString("ItemId");
                                    mExpiryDate = jSONArrayMediaShareLicTitlesObj.getString("ExpiryDate");
                                    mAcquiredDate = jSONArrayMediaShareLicTitlesObj.getString("AcquiredDate");
                                    mMSLicenseType = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jSONArrayMediaShareLicTitlesObj, "ShareCount");

                                    boolean mStatusMSLic = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + " " + mExpiryDate + " mAcquiredDate " + mAcquiredDate + " bUpdate " + mStatusMSLic + " mLastShareDate " + mLastShareDate + " mShareCount " + mShareCount);
                                    if (!mStatusMSLic) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                    // Every licensed share title is collected, whether or not its
                                    // row already existed, so checkRevokedMsItems can compare
                                    // against the full server list.
                                    arrMSLicTitle.add(mItemId);
                                }

                                // This must run after the share licences have been updated so that
                                // titles still listed by the server are not treated as revoked.
                                checkRevokedMsItems(arrMSLicTitle);

                                // arrItems gathers every id the server still lists; it is passed
                                // to deleteStaleMediaItems together with the bought and
                                // share-licence lists.
                                JSONArray jSONArrayItemIds = json.getJSONArray("ItemIds");
                                for (int i = 0; i < jSONArrayItemIds.length(); i++) {
                                    arrItems.add(jSONArrayItemIds.getString(i));
                                }

                                JSONArray jSONArrayUpdatedItems = json.getJSONArray("UpdatedItems");
                                for (int i = 0; i < jSONArrayUpdatedItems.length(); i++) {
                                    String mDirtyItemId = jSONArrayUpdatedItems.getString(i);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mDirtyItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mDirtyItemId;
                                    }
                                    // Updated items are both re-fetched through mUpdateItems and
                                    // kept in arrItems so the stale-item cleanup does not remove
                                    // them.
                                    arrItems.add(mDirtyItemId);
                                }

                                JSONArray jSONArrayFileUpdatedItems = json.getJSONArray("FileUpdatedItems");
                                for (int i = 0; i < jSONArrayFileUpdatedItems.length(); i++) {
                                    String mFileDirtyItemId = jSONArrayFileUpdatedItems.getString(i);
                                    // File-updated ids are also recorded separately because
                                    // deleteUnlistedDownloads receives only this list.
                                    arrFileUpdatedItems.add(mFileDirtyItemId);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mFileDirtyItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mFileDirtyItemId;
                                    }
                                    arrItems.add(mFileDirtyItemId);
                                }
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                Log.i("N21Mobile", "MediaLibraryActivity mUpdateItems " + mUpdateItems);

                                // Called before the item details request so the refresh runs after
                                // it, not before.
                                deleteUnlistedDownloads(arrFileUpdatedItems);

                                JSONArray jSONArrayMLBought = json.getJSONArray("MLBought");
                                for (int i = 0; i < jSONArrayMLBought.length(); i++) {

                                    JSONObject jSONArrayMLBoughtObj = jSONArrayMLBought.getJSONObject(i);
                                    mItemId = jSONArrayMLBoughtObj.getString("ItemId");
                                    String mBoughtDate = jSONArrayMLBoughtObj.getString("BoughtDate");
                                    String mExpiryVal = jSONArrayMLBoughtObj.getString("MLExpiryDate");
                                    Log_D("mlRegularSync MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    // Same rule as above: a false result queues the id for a
                                    // details fetch; the "Y" flag marks the item as bought.
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpiryVal);
                                    Log_D("mlRegularSync bPresent " + bPresent);
                                    if (!bPresent) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                    arrMLBought.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBought.size() + " " + arrMLBought);

                                JSONArray arrTopVideos = json.getJSONArray("TopVideos");

                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), arrTopVideos);

                                // Revocation and stale-item cleanup run only after all server
                                // lists are complete, since they compare stored rows against
                                // arrMLBought, arrItems and arrMSLicTitle.
                                checkRevokedMyMLItems(arrMLBought);

                                deleteStaleMediaItems(arrItems, arrMLBought, arrMSLicTitle);

                                changeMLSession(true);

                                String mRegularSyncTime = "";
                                Calendar cal = Calendar.getInstance();
                                // The sync time is stored as a UTC timestamp without zone suffix,
                                // for example 2:30:05 pm UTC gives "yyyy-MM-ddT14:30:05".
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                mRegularSyncTime = dateFormat.format(cal.getTime());
                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + mRegularSyncTime);

                                // The same timestamp is stored under both the sync-date and
                                // regular-sync-time keys.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, mRegularSyncTime));
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, mRegularSyncTime));

                                // With ids pending, the list and progress dialog are refreshed
                                // later from onMLItemDetailsResponse; otherwise they are refreshed
                                // from the database right away.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("MediaLibraryActivity mUpdateItems is present ");
                                    // customerId is the activity field, not the mCustomerID
                                    // parameter used for the sync request itself.
                                    callMLItemDetailsApi(customerId, mInstallId, mUpdateItems);
                                } else {
                                    Log_E("MediaLibraryActivity mUpdateItems is not present load db ");
                                    loadMediaCategories();
                                    dismissProgressDialog();
                                }
                            } else if (mStatus.equalsIgnoreCase("AI02")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI03")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI04")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else if (mStatus.equalsIgnoreCase("AI05")) {
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                dismissProgressDialog();
                            } else {
                                // Only unknown status codes clear the stored in-app update check
                                // date; AI02 to AI05 just show the code in the error text.
                                mTempMsg = getResources().getString(R.string.api_unexpected_error);
                                mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                                DisplayToast(mTempMsg);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                    dismissProgressDialog();
                    loadMediaCategories();
                }
            }
        };

        // The network call runs off the main thread; any exception leaves sMsg null and a message
        // is still always posted so the handler can dismiss the progress dialog.
        new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection httpConn = new MyHttpSecureConnection(getApplicationContext());
                String sMsg = null;
                try {
                    sMsg = httpConn.mlRegularSync(ApiConstants.mainLiveURL + ApiConstants.MLRegularSync, mCustomerID, mInstallId, mLangCode);
                } catch (Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                }
                Message m = progMLRegularSync.obtainMessage(1, sMsg);
                progMLRegularSync.sendMessage(m);
            }
        }.start();
    }


    //************************************** Methods ******************************************************//

    @Override
    public void onBackPressed() {
        backMethod();
    }

    //************************************** Methods Overridden ******************************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeControls();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ml, menu);

        final MenuItem item = menu.findItem(R.id.menu_ml_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called with the result of the item details request started from mlRegularSync; on every path
     * the progress dialog is closed and categories reload from the database.
     */
    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        String mTempMsg = "";
        try {
            Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
            // A null response is shown as a timeout, the same as the "IOException" marker.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else {
                if (mStatus.equalsIgnoreCase("AJ01")) {
                    // Success: no message to show
                } else if (mStatus.equalsIgnoreCase("AJ02")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ03")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ04")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else if (mStatus.equalsIgnoreCase("AJ05")) {
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                } else {
                    // As in the sync handler, only unrecognised status codes clear the stored
                    // in-app update check date.
                    mTempMsg = getResources().getString(R.string.api_unexpected_error);
                    mTempMsg = mTempMsg.replace("{{XXXX}}", mStatus);
                    DisplayToast(mTempMsg);
                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                }
            }

            dismissProgressDialog();
        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
            dismissProgressDialog();
        }

        // Runs after the try/catch, so the category list reloads even when the response could not
        // be handled.
        loadMediaCategories();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Each sort entry toggles between a pair of sort values: title 3/4, release date 1/2,
        // acquired date 5/6; selecting again reverses the order.
        switch (menuItem.getItemId()) {
            case R.id.menu_ml_search:
                return true;
            case R.id.menu_ml_title:

                Log_D(" title sort ");
                if (intSortVal == 3) {
                    changeMMFilter(4, 0);
                } else {
                    changeMMFilter(3, 0);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_date_release:

                Log_D(" date sort ");
                if (intSortVal == 2) {
                    changeMMFilter(1, 0);
                } else {
                    changeMMFilter(2, 0);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_date_acquired:

                Log_D(" date acquire sort intSortVal " + intSortVal);
                if (intSortVal == 6) {
                    changeMMFilter(5, 0);
                } else {
                    changeMMFilter(6, 0);
                }
                Log_D(" date acquire sort after intSortVal " + intSortVal);

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_category:

                // Category sort sets the main sort value to 11 and toggles the secondary value
                // between 9 and 10.
                if (intCatSortVal == 9) {
                    changeMMFilter(11, 10);
                } else {
                    changeMMFilter(11, 9);
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                return true;
            case R.id.menu_ml_speaker:

                // Speaker sort keeps the acquired-date sort value 5 or 6 if already chosen,
                // otherwise uses 6, and toggles the secondary value between 7 and 8.
                if (intSortVal == 5 || intSortVal == 6) {
                    if (intCatSortVal == 7) {
                        changeMMFilter(intSortVal, 8);
                    } else {
                        changeMMFilter(intSortVal, 7);
                    }
                } else {
                    if (intCatSortVal == 7) {
                        changeMMFilter(6, 8);
                    } else {
                        changeMMFilter(6, 7);
                    }
                }

                loadMediaItems();
                UpdateAdapterList();
                updateMenuItems();

                // break falls through to the final return true, so this case behaves like the
                // others.
                break;
            case R.id.menu_ml_submit:
                // The loading overlay is shown before getSSOSign starts.
                loadingLayout.setVisibility(View.VISIBLE);
                getSSOSign();
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause clears the flag so onResume checks audio status on return; onRestart and
            // onResume set it again.
            activityPaused = false;
            // Unregistering throws if the receiver was never registered; the exception is only
            // logged.
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }
    }

    @Override
    public void onRefresh() {

        if (isOnline()) {
            Log_D("onMenuItemClick isOnline");
            showProgressDialog();
            // accountId is passed as the language-code argument of mlRegularSync.
            mlRegularSync(customerId, installationId, accountId);
        } else {
            Log_D("onMenuItemClick else isOnline");
            DisplayToast(getResources().getString(R.string.check_internet));
            dismissProgressDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_E("onRestart......................... ");

        //  ************************************* check if the media item need to refresh ******************
        if (N21MobileAppInfo.refreshMediaItem) {
            loadMediaCategories();
        }
        activityPaused = true;

        checkAudioStatus(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When resuming through onRestart the flag is already true, so audio status is checked
        // once there instead of twice.
        if (!activityPaused) {
            Log_E("onResume activityPause " + activityPaused);
            checkAudioStatus(appContext);
        }

        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        activityPaused = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 a dynamically registered receiver needs an export flag;
        // RECEIVER_NOT_EXPORTED limits these player broadcasts to this app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(animReceiver, intentFilter);
        }
    }

}
