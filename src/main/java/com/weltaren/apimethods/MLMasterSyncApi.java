/*
 * Runs a media-library master sync and mirrors the server's reply into the local database.
 * doInBackground sends the installation id, language code and the optional user and device tokens
 * to the master-sync endpoint and returns the raw response text. onPostExecute parses that text on
 * a single-thread executor and stores categories, media items, subtitles, share licences, top
 * videos and two sync timestamps. It then clears licences and deletes items the reply no longer
 * lists. The Activity passed to the constructor is the listener: it is called on the main thread
 * once parsing ends, or with empty strings from onCancelled.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MLMasterSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.SubTitles;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class MLMasterSyncApi extends AsyncTask<String,Integer,String>
{

    private static final String TAG = "ApiMethods";

    private static final String LOG_TAG = "MLMasterSyncApi ";

    /**
     * Stays null when DatabaseHelper construction throws NullPointerException, which both
     * constructors catch and only log; every later database call in the parse and prune steps goes
     * through this field.
     */
    DatabaseHelper databaseHelper;
    Context context;
    /**
     * The same Activity object serves as context and listener, so construction throws
     * ClassCastException unless the Activity implements MLMasterSyncApiListener.
     */
    MLMasterSyncApiListener listener;

    String installationId, langCode;

    /**
     * Null when the three-argument constructor is used; it is passed to mlMasterSync unchanged
     * either way.
     */
    String userToken;

    String deviceToken;

    //constructor
    public MLMasterSyncApi(Activity activity, String mInstallationId, String mLangCode) {
        // Leaves userToken and deviceToken null, so the request goes out with only the
        // installation id and language code filled in.
        this.listener = (MLMasterSyncApiListener) activity ;
        this.context = activity ;
        this.installationId = mInstallationId ;
        this.langCode = mLangCode;
        Log_D("MLMasterSyncApi mInstallationId " + installationId + " mLangCode " + langCode);
        try
        {
            this.databaseHelper = new DatabaseHelper(context);
        }catch (NullPointerException e)
        {
            Log_E("MLMasterSyncApi NullPointerException " + e);
        }
    }

    /**
     * Same setup as the shorter constructor, but it also keeps the user and device tokens for the
     * sync request.
     */
    public MLMasterSyncApi(Activity activity, String installationId, String langCode, String userToken, String deviceToken) {
        this.listener = (MLMasterSyncApiListener) activity ;
        this.context = activity ;
        this.installationId = installationId ;
        this.langCode = langCode;
        this.userToken = userToken;
        this.deviceToken = deviceToken;
        Log_D("MLMasterSyncApi mInstallationId " + installationId + " mLangCode " + langCode);
        try
        {
            this.databaseHelper = new DatabaseHelper(context);
        }catch (NullPointerException e)
        {
            Log_E("MLMasterSyncApi NullPointerException " + e);
        }
    }

    /**
     * Prefixes every message with LOG_TAG and logs it under the shared TAG through the app-wide
     * logging helper; Log_E does the same at error level.
     */
    public void Log_D(String message)
    {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + message);
    }
    public void Log_E(String message)
    {
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + message);
    }

    @Override
    public void onPreExecute()
    {

    }

    @Override
    protected String doInBackground(String... params)
    {
        // Stays null if building the URL or the request throws, and onPostExecute treats null as
        // "nothing to parse".
        String mResponse = null;

        MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(context);

        try
        {
            Log_E("doInBackground....... ");

            // The endpoint is the live base URL with the master-sync path appended.
            String mUrl = ApiConstants.mainLiveURL + ApiConstants.MLMasterSync;

            mResponse = myHttpSecureConnection.mlMasterSync(mUrl, installationId,  langCode, this.userToken, this.deviceToken);

        } catch (Exception e)
        {
            Log_E("doInBackground Exception " + e);
        }
        return mResponse;
    }

    @Override
    public void onProgressUpdate(Integer... values)
    {

    }

    @Override
    public void onPostExecute(final String mResponse)
    {
        // An AtomicReference lets the executor lambda set the status while the variable itself
        // stays effectively final; it keeps "" when the response is null, an error marker, has no
        // Status key, or fails to parse before Status is read.
        AtomicReference<String> mStatus = new AtomicReference<>("");

        // parse and store the response off the main thread
        Executor executor = Executors.newSingleThreadExecutor();
        // The Handler is bound to the main looper, so the listener callback posted at the end runs
        // on the UI thread even though parsing happened on the executor thread.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() ->
        {
            try
            {
                Log_D("onPostExecute mResponse " + mResponse);

                ArrayList<String> arrItems = new ArrayList<>();

                // A null response or the literal text "IOException" (any case) skips all parsing,
                // and the listener then receives that response with an empty status.
                if (mResponse != null && !mResponse.equalsIgnoreCase("IOException"))
                {
                    ArrayList<MediaCategory> arrMCategory = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(mResponse);

                    if(jsonObject.has("Status"))
                    {
                        mStatus.set(jsonObject.getString("Status")) ;
                        Log_D("onPostExecute status " + mStatus);

                        // Only AH01 leads to database writes; AH02 to AH05 and any other status
                        // change nothing, but their status text still reaches the listener.
                        if (mStatus.get().equalsIgnoreCase("AH01"))
                        {
                            // getJSONArray throws when a key is missing, which jumps to the catch
                            // block. Work already written stays in the database, and every later
                            // step is skipped, including the sync timestamps and the prune steps.
                            JSONArray jsonArray = jsonObject.getJSONArray("MediaCategories");

                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonArray1 = jsonArray.getJSONObject(i);
                                // getString throws JSONException for an absent key, aborting the
                                // whole sync, so these six fields must be present on every
                                // category; CatImgUrl and MCLastUpdated go through
                                // CheckValues.checkJson instead.
                                String catDesc = jsonArray1.getString("CatDesc");
                                String catTitle = jsonArray1.getString("CatTitle");
                                String catId = jsonArray1.getString("CatId");
                                String sortNum = jsonArray1.getString("SortNum");
                                String isActive = jsonArray1.getString("IsActive");
                                String topItems = jsonArray1.getString("TopItems");
                                String catImgUrl = CheckValues.checkJson(jsonArray1, "CatImgUrl");
                                String mcLastUpdated = CheckValues.checkJson(jsonArray1, "MCLastUpdated");

                                // Categories are only collected here; they are written after all
                                // media titles have been stored.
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

                            JSONArray jsonArray2 = jsonObject.getJSONArray("MediaTitles");

                            for (int i = 0; i < jsonArray2.length(); i++)
                            {
                                JSONObject jsonArray1 = jsonArray2.getJSONObject(i);

                                // Per-device fields start empty for items not yet in the database
                                // and are filled from the stored row for known items.
                                String mLicensed = "";
                                String mExpiryDate = "";
                                String mAcquiredDate = "";
                                String mItemSortNum = "";
                                String mLicenseType = "";
                                String mMsFavorite = "";
                                String mMsLastShareDate = "";
                                String mMsShareCount = "";

                                // For an item already stored, its licence, expiry, acquired date,
                                // sort number, favourite and share values are copied from the
                                // existing row. The rebuilt item therefore keeps them instead of
                                // overwriting them with empty strings; for example, a stored
                                // favourite "Y" survives the update.
                                if (databaseHelper.checkMediaItemById(jsonArray1.getString("ItemId"))) {
                                    MediaItem mediaItem = databaseHelper.getMediaItemById(jsonArray1.getString("ItemId"));

                                    mLicensed = mediaItem.getMsLicensed();
                                    mExpiryDate = mediaItem.getMsExpiryDate();
                                    mAcquiredDate = mediaItem.getMsAcquiredDate();
                                    mItemSortNum = mediaItem.getMpItemSortNum();
                                    mLicenseType = mediaItem.getMsLicenseType();
                                    mMsFavorite = mediaItem.getMsFavorite();
                                    mMsLastShareDate = mediaItem.getMsLastShareDate();
                                    mMsShareCount = mediaItem.getMsShareCount();

                                    if (CheckValues.checkNull(mMsFavorite)) {
                                        Log_D("mMsFavorite:" + mMsFavorite + "item_title:" + mediaItem.getItemTitle());
                                    }
                                }

                                // Arguments are positional and must match the MediaItem
                                // constructor order exactly. Two slots get empty strings and the
                                // source slot gets the literal "ML"; required keys use getString
                                // and throw when absent, optional ones use CheckValues.checkJson.
                                MediaItem mediaItem = new MediaItem(
                                        jsonArray1.getString("LastUploaded"),
                                        jsonArray1.getString("Bought"),
                                        jsonArray1.getString("MediaSKU"),
                                        jsonArray1.getString("Duration"),
                                        jsonArray1.getString("SortPriority"),
                                        jsonArray1.getString("MediaKey"),
                                        jsonArray1.getString("DateCreated"),
                                        jsonArray1.getString("LastFileUpdated"),
                                        jsonArray1.getString("LastUpdated"),
                                        jsonArray1.getString("ItemId"),
                                        jsonArray1.getString("MediaCatId"),
                                        jsonArray1.getString("ItemTitle"),
                                        jsonArray1.getString("FileType"),
                                        jsonArray1.getString("credits"),
                                        "",
                                        jsonArray1.getString("IsActive"),
                                        jsonArray1.getString("FileExt"),
                                        jsonArray1.getString("MSCredits"),
                                        jsonArray1.getString("MSEnabled"),
                                        mLicensed,
                                        mExpiryDate,
                                        jsonArray1.getString("MediaUUID"),
                                        jsonArray1.getString("BioId"),
                                        jsonArray1.getString("BioName"),
                                        jsonArray1.getString("MLImgUrl"),
                                        jsonArray1.getString("BoughtDate"),
                                        mAcquiredDate,
                                        "ML",
                                        jsonArray1.getString("MLEnabled"),
                                        mItemSortNum,
                                        CheckValues.checkJson(jsonArray1,"MLPaymentMode"),
                                        CheckValues.checkJson(jsonArray1,"MSPaymentMode"),
                                        CheckValues.checkJson(jsonArray1,"MSType"),
                                        mLicenseType,
                                        CheckValues.checkJson(jsonArray1,"MLDigiDiscount"),
                                        CheckValues.checkJson(jsonArray1,"MSDigiDiscount"),
                                        CheckValues.checkJson(jsonArray1,"MLPriceBeforeDiscount"),
                                        CheckValues.checkJson(jsonArray1,"MSPriceBeforeDiscount"),
                                        "",
                                        CheckValues.checkJson(jsonArray1,"MLExpiryDate"),
                                        CheckValues.checkJson(jsonArray1,"MLLicType"),
                                        CheckValues.checkJson(jsonArray1,"RecentlyAdded"),
                                        mMsFavorite,
                                        mMsLastShareDate,
                                        mMsShareCount
                                        ,CheckValues.checkJson(jsonArray1,"MSFrequency")
                                        ,CheckValues.checkJson(jsonArray1,"SMSRecurTime")
                                        ,CheckValues.checkJson(jsonArray1,"SMSRecurWeekDays")
                                        ,CheckValues.checkJson(jsonArray1,"AvailableMem")
                                        ,CheckValues.checkJson(jsonArray1,"EmbeddedLogo")
                                );

                                // Inserts a new row or updates the row with the same item id; the
                                // returned row value is only logged.
                                long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem);

                                Log_D("onPostExecute arrMItems i  MLEnabled " + jsonArray1.getString("MLEnabled"));
                                Log_D("onPostExecute arrMItems insertRow " + insertRow + " pos " + i + " title "+ jsonArray1.getString("ItemTitle") + " id " + jsonArray1.getString("ItemId") + " Bought " + jsonArray1.getString("Bought") +" IsActive "+ jsonArray1.getString("IsActive"));

                                // Every item id in the reply is collected here, and
                                // removeOldItemIds keeps any stored item whose id appears in this
                                // list.
                                arrItems.add(jsonArray1.getString("ItemId")) ;

                                // If SubTitles is missing, the stored subtitles are left as they
                                // are. If it is present, even as an empty array, all stored
                                // subtitles for the item are deleted first, so an empty array
                                // leaves the item with none.
                                JSONArray jsonSubTitlesArr = CheckValues.checkJsonArray(jsonArray1, "SubTitles");
                                if (jsonSubTitlesArr != null)
                                {
                                    Log_D("onPostExecute mJsonSubTitlesArr " + jsonSubTitlesArr.toString());

                                    // replace the stored subtitles of this item
                                    databaseHelper.deleteMultipleOldSubTitlesById(jsonArray1.getString("ItemId"));

                                    for (int j = 0; j < jsonSubTitlesArr.length(); j++)
                                    {
                                        JSONObject jsonSubTitles = jsonSubTitlesArr.getJSONObject(j);

                                        String mLabel = CheckValues.checkJson(jsonSubTitles, "Label");
                                        String mPath = CheckValues.checkJson(jsonSubTitles, "Path");
                                        String trackLangCode = CheckValues.checkJson(jsonSubTitles, "TrackLangCode");

                                        Log_D("onPostExecute mItemId " + jsonArray1.getString("ItemId") + " mItemTitle " + jsonArray1.getString("ItemTitle")
                                                + " mLabel " + mLabel + " mPath " + mPath);

                                        // Each subtitle row is tagged with the media-library
                                        // download category and the track language code.
                                        databaseHelper.InsertSubTitles(new SubTitles(jsonArray1.getString("ItemId"), mLabel, mPath, DownloadConstants.DownCategory_MediaLib, trackLangCode));
                                    }
                                }
                                else
                                    Log_D("onPostExecute mJsonSubTitlesArr " + jsonSubTitlesArr);
                            }

                            Log_D("onPostExecute arrMCategory  " + arrMCategory.size() + " " + arrMCategory);
                            // Each collected category is copied into a fresh MediaCategory through
                            // its full constructor and then inserted or updated.
                            for (int i = 0; i < arrMCategory.size(); i++) {
                                long insertRow = databaseHelper.InsertUpdateMediaCategory(new MediaCategory(
                                        arrMCategory.get(i).getCatDesc(),
                                        arrMCategory.get(i).getCatTitle(),
                                        arrMCategory.get(i).getCatId(),
                                        arrMCategory.get(i).getSortNum(),
                                        arrMCategory.get(i).getIsActive(),
                                        arrMCategory.get(i).getTopItems(),
                                        arrMCategory.get(i).getCatImgUrl(),
                                        arrMCategory.get(i).getMcLastUpdated()
                                ));
                                Log_D("onPostExecute arrCategory insertRow " + insertRow + " pos " + i + " values " + arrMCategory.get(i).getCatTitle());
                            }

                            // Every item listed with a share licence is marked licensed "Y" with
                            // the server's expiry, acquired date, type and share data, and its id
                            // is collected for the revocation check.
                            JSONArray arrMediaShareLic = jsonObject.getJSONArray("MediaShareLicTitles");
                            List<String> arrMSLicensed = new ArrayList<>();

                            for (int i = 0; i < arrMediaShareLic.length(); i++)
                            {
                                JSONObject jsonArray1 = arrMediaShareLic.getJSONObject(i);

                                String mItemId = jsonArray1.getString("ItemId");
                                String mExpiryDate = jsonArray1.getString("ExpiryDate");
                                String mAcquiredDate = jsonArray1.getString("AcquiredDate");
                                String mMSLicenseType = CheckValues.checkJson(jsonArray1,"MSLicenseType");
                                String mMSLastShareDate = CheckValues.checkJson(jsonArray1, "LastShareDate");
                                String mShareCount = CheckValues.checkJson(jsonArray1, "ShareCount");

                                // ItemId, ExpiryDate and AcquiredDate are required, so a licence
                                // entry without them aborts the remaining steps.
                                boolean bUpdate = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y", mMSLicenseType, mMSLastShareDate, mShareCount) ;
                                Log_D("onPostExecute MediaShareLicTitles " + i + " mItemId " + mItemId + " " + mExpiryDate + " mAcquiredDate " + mAcquiredDate + " bUpdate " + bUpdate + " mLastShareDate " + mMSLastShareDate + " mShareCount " + mShareCount);
                                arrMSLicensed.add(mItemId);
                            }

                            // Storing the top videos is handed to the app helper along with the
                            // context.
                            JSONArray arrTopVideos = jsonObject.getJSONArray("TopVideos");
                            N21MobileAppInfo.insertTopVideos(context, arrTopVideos);

                            // The master sync time is the current UTC time formatted as
                            // yyyy-MM-dd'T'HH:mm:ss, with no milliseconds and no zone suffix.
                            DateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            TimeZone timezone = TimeZone.getTimeZone("UTC");
                            simpledateformat.setTimeZone(timezone);
                            String mMasterSyncTime = simpledateformat.format(Calendar.getInstance().getTime());
                            Log_D("mMasterSyncTime or mLastSyncDate" + mMasterSyncTime);

                            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_SYNC_DATE, mMasterSyncTime));

                            // The top-media sync date is taken separately from getCurrentUTC and
                            // stored under its own user-data key.
                            String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                            Log_D("getTopMedia mLastSyncDate[current date]" + mLastSyncDate);
                            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_TOP_MEDIA_LAST_SYNC_DATE, mLastSyncDate)) ;

                            N21MobileAppInfo.updateMembershipMasterSync(context, true) ;

                            // Revocation and pruning run last so they compare the database against
                            // complete id lists from this response; they only run when every
                            // earlier step succeeded.
                            checkRevokedMsItems(arrMSLicensed) ;
                            removeOldItemIds(arrItems, arrMSLicensed) ;
                        }
                        else if (mStatus.get().equalsIgnoreCase("AH02") || mStatus.get().equalsIgnoreCase("AH03") || mStatus.get().equalsIgnoreCase("AH04"))
                        {
                            // no action for these status codes
                        }
                        else if (mStatus.get().equalsIgnoreCase("AH05"))
                        {
                            // no action for this status code
                        }
                    }
                }

            } catch (Exception e) {
                // Any JSON or database error ends the work here, but the status already set is
                // kept, so the listener can receive "AH01" even if storage stopped partway.
                Log_E("onPostExecute Exception " + e);
            }

            // Response
            handler.post(() -> listener.onMlMasterSyncResponse(mResponse, mStatus.get()));
        });
    }

    /**
     * On cancellation no parsing happens, and the listener receives empty strings for both the
     * response and the status.
     */
    @Override
    protected void onCancelled(String mResponse)
    {
        listener.onMlMasterSyncResponse("", "");
    }

    /**
     * For each item id the database holds as share-licensed, checks whether the server still lists
     * it; if not, clears its expiry and sets licensed to "N". For example, table ids [A, B] and
     * server ids [A] update only B.
     */
    private void checkRevokedMsItems(List<String> arrMSLicensed)
    {
        List<String> arrMSLicensedTable = databaseHelper.getMyMediaShareLicenseItemIdList() ;

        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        for (int i = 0; i < arrMSLicensedTable.size(); i++)
        {
            // indexOf returns -1 when the stored id is absent from this sync's licence list; the
            // lookup is a linear scan per stored id.
            int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));

            if(tempPosVal == -1)
            {
                Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));

                //here arrMSLicensedTable [mItemId] not present
                boolean bUpdate = databaseHelper.updateMediaShareLicense(arrMSLicensedTable.get(i),"","N");
                Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * Deletes stored media items that this sync no longer returns, unless they are in the list
     * from getMediaItemIdMp or are purchased. Each deletion also removes the item's playlist
     * entries and download records under the media-library category.
     */
    protected void removeOldItemIds(ArrayList<String> arrItems, List<String> arrMSLicensed)
    {
        List<String> arrItemIdTableList =  databaseHelper.getMediaItemIds() ;
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " " + arrItemIdTableList);

        List<String> arrItemIdMpTableList =  databaseHelper.getMediaItemIdMp() ;
        Log_E("removeOldItemIds arrItemIdMpTableList size " + arrItemIdMpTableList.size() + " " + arrItemIdMpTableList);

        for (int i = 0; i < arrItemIdTableList.size(); i++)
        {
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));

            if(tempPosVal == -1)
            {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));

                // A stored id that appears in this second id list is kept even though the server
                // no longer returns it.
                int tempPosVal2 = arrItemIdMpTableList.indexOf(arrItemIdTableList.get(i));
                Log_D("removeOldItemIds tempPosVal2 " + tempPosVal2 );

                if(tempPosVal2 == -1)
                {
                    boolean bState = databaseHelper.getMediaItemPurchasedState(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds bState " + bState );

                    // Only items whose purchased state is false are deleted; a purchased item
                    // stays even when the server and the second list both omit it.
                    if (!bState)
                    {
                        //delete media item detail by id
                        int bDelete = databaseHelper.deleteField("media_item", "item_id", arrItemIdTableList.get(i));
                        int bDeleteFromPlayList = databaseHelper.deletePlayItemByCategory(""+arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib);
                        int bDeleteDownload = databaseHelper.deleteDownloadByCategory(""+arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib);

                        Log_E("removeOldItemIds delItem " + bDelete + " delPlay " + bDeleteFromPlayList + " delDown " + bDeleteDownload);
                    }
                }
            }
        }
    }

}
