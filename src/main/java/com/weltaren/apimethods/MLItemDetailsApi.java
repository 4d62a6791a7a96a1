/*
 * Fetches media library item details for one installation and language from the server, stores
 * each returned item and its subtitles in the local database, and then reports back to the calling
 * activity. The HTTP call runs in doInBackground. onPostExecute, which AsyncTask calls on the main
 * thread, moves the JSON parsing and database writes onto a fresh single-thread executor and
 * afterwards posts the listener callback back to the main looper. The status read from the
 * response is shared between that worker and the callback through an AtomicReference, which stays
 * empty unless the response carries a Status key. A cancelled task skips all parsing and reports
 * straight to the listener with an empty status.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.SubTitles;
import com.weltaren.utilities.CheckValues;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String result type carries the raw response body from doInBackground to onPostExecute or
 * onCancelled.
 */
public class MLItemDetailsApi extends AsyncTask<String, Integer, String> {

    /**
     * Every log line is written under TAG, with LOGTAG prefixed to the message so this task's
     * entries can be picked out.
     */
    private static final String LOGTAG = "MLItemDetailsApi ";
    private static final String TAG = "ApiMethods";

    /**
     * The activity passed to the constructor is cast to the listener, so an activity that does not
     * implement MLItemDetailsApiListener makes the constructor throw ClassCastException.
     */
    private MLItemDetailsApiListener caller;
    /**
     * Holds the activity itself; it is handed to both the HTTP connection and DatabaseHelper.
     */
    Context context;

    /**
     * The three request values are sent unchanged to mlItemDetails; they default to empty strings
     * until the constructor overwrites them.
     */
    private String mInstallationId="", mLangCode="", mUpdateItems ="";

    /**
     * Opened once in the constructor and used from the executor thread in onPostExecute for every
     * lookup, upsert and subtitle write.
     */
    private DatabaseHelper db;


    public MLItemDetailsApi(Activity activity, String mInstallationId, String mLangCode, String mUpdateItems) {
        caller = (MLItemDetailsApiListener) activity;
        this.context = activity;
        this.mInstallationId = mInstallationId;
        this.mLangCode = mLangCode;
        this.mUpdateItems = mUpdateItems;
        Log_D("MLItemDetailsApi"
                + " mInstallationId "+this.mInstallationId
                + " mLangCode "+this.mLangCode
                + " mUpdateItems "+this.mUpdateItems);

        // A NullPointerException while opening the helper is only logged and leaves db null, so
        // the first database call in onPostExecute throws and lands in that method's catch block.
        try {
            db = new DatabaseHelper(context);
        }catch(NullPointerException e){
            Log_E("MLItemDetailsApi"+" NullPointerException "+e);
        }
    }


    /**
     * Both log helpers forward to N21MobileAppInfo, differing only in level.
     */
    public void Log_D(String message){
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }
    public void Log_E(String message){
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }

    @Override
    public void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... arg0) {

        // doInBackground ignores its arguments; all request values come from the fields set in the
        // constructor.
        MyHttpSecureConnection httpConnection = new MyHttpSecureConnection(context);
        String response =null;
        try {
            Log_E(" MLItemDetailsApi"+ " doInBackground....... ");

            // The endpoint is the live base URL with the item-details path appended by plain
            // string concatenation.
            response = httpConnection.mlItemDetails((ApiConstants.mainLiveURL + ApiConstants.MLItemDetails),
                    mInstallationId, mLangCode, mUpdateItems);

            return response;
        }catch (Exception e){
            Log_E(" MLItemDetailsApi"+ " doInBackground Exception "+e);
        }

        // Reached only when mlItemDetails throws, in which case response is still null and
        // onPostExecute skips parsing.
        return response;
    }

    @Override
    public void onPostExecute(String mResponse) {

        final String response =  mResponse;
        // Lambdas can capture only effectively final locals, so the status is kept in an
        // AtomicReference that the worker sets and the posted callback reads; it stays "" when no
        // status is found.
        final AtomicReference<String> mStatus = new AtomicReference<>("");
        // A new executor is created on every call, so each completed request gets its own worker
        // thread for the database work.
        Executor ex = Executors.newSingleThreadExecutor();
        // Bound to the main looper so the listener runs on the UI thread even though the parsing
        // happened on the executor.
        Handler handler = new Handler(Looper.getMainLooper());
        ex.execute(() -> {
            // Do background work
            Log_D("onPostExecute" + " mResponse "+response);

            try {

                Log_D("onPostExecute"+ " mResponse "+response);

                // A null response or the literal text IOException, compared case-insensitively, is
                // not parsed; the listener then receives that response with an empty status.
                if (response != null && !response.equalsIgnoreCase("IOException")) {


                    String mItemTitle, mItemDesc, mMediaKey, mMediaUUID, mMediaSKU, mFileType,
                            mFileExt, mDateCreated, mDuration, mSortPriority, mLastFileUpdated, mLastUpdated,
                            mCredits, mEmbeddedLogo;
                    String mMsLicensed, mMsExpiryDate,  mBoughtDate, mMsAcquiredDate, mMpItemSortNum, mMSLicenseType,
                            mMsFavorites, mMsLastShareDate, mMsShareCount;
                    String mBought, mMSCredits, mMSEnabled, mBioID, mBioName, mBioImageUrl, mMediaStatus, mMlEnabled,
                            mMLPaymentMode, mMSPaymentMode, mMSType, mMLDigiDiscount, mMSDigiDiscount,
                            mMLPriceBeforeDiscount, mMSPriceBeforeDiscount, mMLExpiryDate, mMLLicType, mRecentlyAdded,
                            mMsFrequency, mSmsRecurTime, mSmsRecurWeekDays, mAvailableMem;
                    JSONArray mJsonSubTitlesArr;

                    JSONObject jsonObject = new JSONObject(response);

                    // A response without a Status key stores nothing and leaves the status empty.
                    if (jsonObject.has("Status")) {
                        mStatus.set(jsonObject.getString("Status"));
                        Log_D("onPostExecute" + " status " + mStatus);

                        // Only the AJ01 status leads to parsing the ItemMast array; for every
                        // other status only the status value itself reaches the listener.
                        if (mStatus.get().equalsIgnoreCase("AJ01")) {
                            JSONArray mItemMastArray = jsonObject.getJSONArray("ItemMast");
                            // Required keys are read with getString, which in org.json throws
                            // JSONException when a key is missing; that ends the whole loop, and
                            // items already written at earlier positions stay in the database.
                            for (int pos = 0; pos < mItemMastArray.length(); pos++) {
                                JSONObject c = mItemMastArray.getJSONObject(pos);
                                mBought = c.getString("Bought");
                                mMediaSKU = c.getString("MediaSKU");
                                mDuration = c.getString("Duration");
                                mSortPriority = c.getString("SortPriority");
                                mMediaKey = c.getString("MediaKey");
                                mDateCreated = c.getString("DateCreated");
                                mLastFileUpdated = c.getString("LastFileUpdated");
                                mLastUpdated = c.getString("LastUpdated");
                                mItemTitle = c.getString("ItemTitle");
                                mFileType = c.getString("FileType");
                                mCredits = c.getString("credits");

                                // values kept locally are empty for items not yet stored
                                mItemDesc = "";
                                mFileExt = c.getString("FileExt");

                                mMSCredits = c.getString("MSCredits");
                                mMSEnabled = c.getString("MSEnabled");

                                mMsLicensed = "";
                                mMsExpiryDate = "";

                                mMediaUUID = c.getString("MediaUUID");
                                mBioID = c.getString("BioId");
                                mBioName = c.getString("BioName");
                                mBioImageUrl = c.getString("MLImgUrl");

                                mBoughtDate ="";
                                mMsAcquiredDate ="";
                                // Every item stored by this call gets the media type "ML",
                                // whatever the response holds.
                                mMediaStatus = "ML";
                                mMlEnabled = c.getString("MLEnabled");

                                mMpItemSortNum ="";

                                // The payment, discount, price, licence and recurrence fields are
                                // read through CheckValues.checkJson instead of getString, so they
                                // do not take part in the missing-key failure of the required
                                // fields above.
                                mMLPaymentMode  = CheckValues.checkJson(c, "MLPaymentMode");
                                mMSPaymentMode =  CheckValues.checkJson(c, "MSPaymentMode");
                                mMSType=  CheckValues.checkJson(c, "MSType");

                                mMSLicenseType ="";

                                mMLDigiDiscount=  CheckValues.checkJson(c, "MLDigiDiscount");
                                mMSDigiDiscount=  CheckValues.checkJson(c, "MSDigiDiscount");
                                mMLPriceBeforeDiscount=  CheckValues.checkJson(c, "MLPriceBeforeDiscount");
                                mMSPriceBeforeDiscount=  CheckValues.checkJson(c, "MSPriceBeforeDiscount");
                                mMLExpiryDate=  CheckValues.checkJson(c, "MLExpiryDate");
                                mMLLicType=  CheckValues.checkJson(c, "MLLicType");
                                mRecentlyAdded =  CheckValues.checkJson(c, "RecentlyAdded");

                                mMsFavorites  = "";
                                mMsLastShareDate = "";
                                mMsShareCount = "";

                                mMsFrequency  = CheckValues.checkJson(c, "MSFrequency");
                                mSmsRecurTime  = CheckValues.checkJson(c, "SMSRecurTime");
                                mSmsRecurWeekDays  = CheckValues.checkJson(c, "SMSRecurWeekDays");

                                mAvailableMem  = CheckValues.checkJson(c, "AvailableMem");

                                mEmbeddedLogo  = CheckValues.checkJson(c, "EmbeddedLogo");


                                // When the ItemId is already stored, the locally kept fields
                                // (description, MS licence and expiry, bought and acquired dates,
                                // sort number, licence type, share date and count, favourites)
                                // replace the empty defaults. For example, an item stored with a
                                // favourites value keeps it, while an item seen for the first time
                                // gets "". All other fields always come from the response.
                                if (db.checkMediaItemById(c.getString("ItemId"))) {

                                    // keep the locally stored values of an existing item
                                    MediaItem mediaItem = db.getMediaItemById(c.getString("ItemId"));

                                    mItemDesc = mediaItem.getItemDesc();
                                    mMsLicensed = mediaItem.getMsLicensed();
                                    mMsExpiryDate = mediaItem.getMsExpiryDate();
                                    mBoughtDate = mediaItem.getBoughtDate();
                                    mMsAcquiredDate = mediaItem.getMsAcquiredDate();
                                    mMpItemSortNum = mediaItem.getMpItemSortNum();
                                    mMSLicenseType = mediaItem.getMsLicenseType();

                                    mMsLastShareDate = mediaItem.getMsLastShareDate();
                                    mMsShareCount = mediaItem.getMsShareCount();
                                    mMsFavorites = mediaItem.getMsFavorite();

                                }

                                // A new MediaItem is built for each array element; ItemId,
                                // MediaCatId, IsActive and LastUploaded are read from the JSON
                                // object directly as it is filled.
                                MediaItem mItem = new MediaItem();

                                mItem.setLastUploaded(c.getString("LastUploaded"));
                                mItem.setBought(mBought);

                                mItem.setMediaSku(mMediaSKU);
                                mItem.setDuration(mDuration);
                                mItem.setSortPriority(mSortPriority);
                                mItem.setMediaKey(mMediaKey);
                                mItem.setDateCreated(mDateCreated);
                                mItem.setLastFileUpdated(mLastFileUpdated);
                                mItem.setLastUpdated(mLastUpdated);
                                mItem.setItemId(c.getString("ItemId"));
                                mItem.setMediaCatId(c.getString("MediaCatId"));
                                mItem.setItemTitle(mItemTitle);
                                mItem.setFileType(mFileType);
                                mItem.setCredits(mCredits);

                                mItem.setItemDesc(mItemDesc);

                                mItem.setIsActive(c.getString("IsActive"));
                                mItem.setFileExt(mFileExt);
                                mItem.setMsCredits(mMSCredits);
                                mItem.setMsEnabled(mMSEnabled);
                                mItem.setMsLicensed(mMsLicensed);
                                mItem.setMsExpiryDate(mMsExpiryDate);
                                mItem.setMediaUUID(mMediaUUID);
                                mItem.setBioID(mBioID);
                                mItem.setBioName(mBioName);
                                mItem.setMlImgUrl(mBioImageUrl);
                                mItem.setBoughtDate(mBoughtDate);
                                mItem.setMsAcquiredDate(mMsAcquiredDate);
                                mItem.setMediaType(mMediaStatus);
                                mItem.setMlEnabled(mMlEnabled);
                                mItem.setMpItemSortNum(mMpItemSortNum);

                                mItem.setMlPaymentMode(mMLPaymentMode);
                                mItem.setMsPaymentMode(mMSPaymentMode);
                                mItem.setMsType(mMSType);
                                mItem.setMsLicenseType(mMSLicenseType);
                                mItem.setMlDigiDiscount(mMLDigiDiscount);
                                mItem.setMsDigiDiscount(mMSDigiDiscount);
                                mItem.setMlPriceBeforeDiscount(mMLPriceBeforeDiscount);
                                mItem.setMsPriceBeforeDiscount(mMSPriceBeforeDiscount);
                                mItem.setMlExpiryDate(mMLExpiryDate);
                                mItem.setMlLicType(mMLLicType);

                                mItem.setRecentlyAdded(mRecentlyAdded);

                                mItem.setMsFavorites(mMsFavorites);
                                mItem.setMsLastShareDate(mMsLastShareDate);
                                mItem.setMsShareCount(mMsShareCount);

                                mItem.setMsFrequency(mMsFrequency);
                                mItem.setSmsRecurTime(mSmsRecurTime);
                                mItem.setSmsRecurWeekDays(mSmsRecurWeekDays);

                                mItem.setAvailableMem(mAvailableMem);
                                mItem.setEmbeddedLogo(mEmbeddedLogo);

                                // The value returned from the database call is only logged and
                                // does not affect the flow.
                                long insertRow = db.InsertUpdateMediaItem(mItem);
                                Log_D( "onPostExecute" + " insertRow " + insertRow + " pos " + pos + " values " + c.getString("ItemTitle"));


                                /****
                                 if the api response has subtitles, delete the old subtitles of the item & store the new ones. *****/
                                //get api response for subtitles array
                                mJsonSubTitlesArr = CheckValues.checkJsonArray(c,"SubTitles");
                                // A null result leaves the item's stored subtitles untouched,
                                // while a present but empty array deletes them and inserts none,
                                // because the delete runs before a loop of zero passes.
                                if(mJsonSubTitlesArr!=null){
                                    Log_D("onPostExecute"+" mJsonSubTitlesArr "+mJsonSubTitlesArr.toString());

                                    //delete old subtitles of this item
                                    db.deleteMultipleOldSubTitlesById(c.getString("ItemId"));

                                    //api
                                    for(int i=0; i<mJsonSubTitlesArr.length(); i++){

                                        //Getting object from array
                                        JSONObject mJsonObjItemSt = mJsonSubTitlesArr.getJSONObject(i);
                                        // Each subtitle row is stored under the item's ItemId with
                                        // the media library download category, alongside its
                                        // label, path and track language.
                                        String mLabel = CheckValues.checkJson(mJsonObjItemSt, "Label");
                                        String mPath =  CheckValues.checkJson(mJsonObjItemSt, "Path");
                                        String mTrackLangCode =  CheckValues.checkJson(mJsonObjItemSt, "TrackLangCode");

                                        Log_D("onPostExecute"+" mItemId "+c.getString("ItemId")+" mItemTitle "+c.getString("ItemTitle")+
                                                " mLabel "+mLabel+" mPath "+mPath);

                                        db.InsertSubTitles(new SubTitles(c.getString("ItemId"), mLabel, mPath,
                                                DownloadConstants.DownCategory_MediaLib, mTrackLangCode));
                                    }


                                }else{
                                    Log_D("onPostExecute mJsonSubTitlesArr "+mJsonSubTitlesArr);
                                }
                            }

                        } else if ((mStatus.get().equalsIgnoreCase("AJ02"))
                                ||(mStatus.get().equalsIgnoreCase("AJ03"))
                                ||(mStatus.get().equalsIgnoreCase("AJ04"))) {

                        } else if (mStatus.get().equalsIgnoreCase("AJ05")) {

                        }


                    }
                }


            } catch (Exception exe) {
                // Any exception stops the remaining items, but the callback below is still posted
                // because it lies outside the try block.
                Log_E("onPostExecute" + " Exception " + exe);
            }

            // post the result to the main thread
            handler.post(() -> {
                // The listener receives the raw response and the status found by the worker, which
                // is empty when parsing never reached a Status key.
                caller.onMLItemDetailsResponse(response, mStatus.get());
            });
        });


    }

    /**
     * AsyncTask calls this on the main thread in place of onPostExecute, so a cancelled task
     * writes nothing to the database and the listener gets the result with an empty status.
     */
    @Override
    protected void onCancelled(String result) {

        Log_E("MLItemDetailsApi onCancelled ");
        caller.onMLItemDetailsResponse(result, "");
    }


    @Override
    public void onProgressUpdate(Integer... progress) {

    }
}
