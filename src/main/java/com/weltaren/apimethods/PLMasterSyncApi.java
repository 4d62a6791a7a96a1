/*
 * Pulls the master list of recommended playlists from the server in the background and mirrors it
 * into the local database. doInBackground sends installation id, language and last-sync date;
 * onPostExecute runs on the UI thread and, on status BF01, parses every playlist and its items
 * first, then writes them. The static PlayListActivity.isRegularSync flag chooses the mode: a full
 * sync clears the recommended tables before inserting, while a regular sync upserts and then
 * removes playlists missing from the server's AvailablePlayList. After a BF01 pass the flag is
 * reset, a UTC sync stamp is saved in user data, and the listener is called in every case.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.media.PlayListActivity;
import com.weltaren.apimethods.listeners.PLMasterSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.PLItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.RecPlayItem;
import com.weltaren.model.RecPlayList;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The execute arguments are ignored; all inputs come from the constructor, and the String result
 * is the raw response body or null.
 */
public class PLMasterSyncApi extends AsyncTask<String,Integer,String>
{
    private static final String TAG = "ApiMethods";
    private static final String LOG_TAG = "PLMasterSyncApi ";
    Context context;
    PLMasterSyncApiListener listener;
    String installationId = "";
    String langCode = "";
    /**
     * Sent to the server so it can limit the reply; the new stamp is written to the database, not
     * back into this field.
     */
    String lastSyncDate = "";

    /**
     * Used only from onPostExecute, so every database write here happens on the UI thread.
     */
    DatabaseHelper database;

    public PLMasterSyncApi(Activity activity, String mInstallationId, String mLangCode, String lastSyncDate) {
        // Throws ClassCastException if the activity does not implement PLMasterSyncApiListener.
        this.listener 	    = (PLMasterSyncApiListener) activity;
        this.context		= activity;
        this.installationId = mInstallationId;
        this.langCode       = mLangCode;
        this.lastSyncDate = lastSyncDate;

        Log_D("PLMasterSyncApi mInstallationId " + installationId + " mLangCode " + langCode);

        try {
            database = new DatabaseHelper(context);

        } catch (NullPointerException e) {
            Log_E("PLMasterSyncApi NullPointerException " + e);
        }
    }

    public void Log_D(String value) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + value);
    }

    public void Log_E(String value) {
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + value);
    }

    /*call back method on pre execute*/
    @Override
    public void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        String returnval=null;
        MyHttpSecureConnection httpsConnection =new MyHttpSecureConnection(context);

        try
        {
            Log_E("doInBackground....... ");
            // Any exception, including a network failure, is logged and yields a null result.
            returnval= httpsConnection.plMasterSync(ApiConstants.mainLiveURL+ ApiConstants.PLMasterSync, installationId, langCode, lastSyncDate);
        }
        catch(Exception e)
        {
            Log_E("doInBackground Exception " + e);
        }

        return returnval;
    }

    /*call back method on progress*/
    @Override
    public void onProgressUpdate(Integer... progress) {

    }

    /*Called when doInBackground has finished successfully
     * parameter result is returned by doInBackground()*/
    @Override
    public void onPostExecute(String response) {
        String finalStatus = "";

        try
        {

            Log_D("onPostExecute mResponse " + response);

            // Replaced with a fresh list in the branch below; it is only filled when the status is
            // BF01.
            ArrayList<RecPlayList> arrRecPlayList = new ArrayList<RecPlayList>();
            // A null body, or the literal text "IOException" in any case, skips parsing
            // altogether.
            if(response!=null && !response.equalsIgnoreCase("IOException"))
            {
                arrRecPlayList = new ArrayList<RecPlayList>();
                ArrayList<PLItem> arrItemIdsExistance = new ArrayList<PLItem>();
                List<String> availableRecPlaylistDetails = new ArrayList<String>();

                // Malformed JSON throws into the catch below, which resets finalStatus.
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("Status"))
                {
                    finalStatus= jsonObject.getString("Status");
                    Log_D("onPostExecute status "+ finalStatus);

                    //BF01
                    if(finalStatus.equalsIgnoreCase("BF01"))
                    {
                        // Every playlist is parsed into memory before any table is touched, so a
                        // missing required key aborts before anything is cleared or written.
                        JSONArray json_PlayListArray = jsonObject.getJSONArray("PlayList");

                        for(int i = 0; i<json_PlayListArray.length();i++)
                        {
                            JSONObject jObject = json_PlayListArray.getJSONObject(i);
                            String mPLId = jObject.getString("PLId");
                            String mPLTitle = jObject.getString("PLTitle");
                            String mPLDesc = jObject.getString("PLDesc");
                            String mLastUpdated = jObject.getString("LastUpdated");
                            String mDateCreated = jObject.getString("DateCreated");
                            String mPLSortPriority = jObject.getString("PLSortPriority");
                            // PLImgUrl and MediaCatId go through CheckValues.checkJson, while the
                            // other fields use getString, which throws when a key is missing.
                            String mPLImgUrl = CheckValues.checkJson(jObject,"PLImgUrl");
                            String mMediaCatId = CheckValues.checkJson(jObject,"MediaCatId");

                            // PLItems is required per playlist; each entry needs both ItemId and
                            // ItemSortPriority.
                            JSONArray json_PLItemArray = jObject.getJSONArray("PLItems");
                            ArrayList<PLItem> plItems = new ArrayList<PLItem>();
                            for(int j=0;j<json_PLItemArray.length();j++)
                            {
                                JSONObject jObjectInner = json_PLItemArray.getJSONObject(j);

                                String mItemId = jObjectInner.getString("ItemId");
                                String mItemSortPriority = jObjectInner.getString("ItemSortPriority");

                                PLItem plItem = new PLItem();
                                plItem.setItemId(mItemId);
                                plItem.setItemSortPriority(mItemSortPriority);
                                arrItemIdsExistance.add(plItem);
                                plItems.add(plItem);
                            }

                            RecPlayList recPlayList = new RecPlayList();
                            recPlayList.setPLId(mPLId);
                            recPlayList.setPLTitle(mPLTitle);
                            recPlayList.setPLDesc(mPLDesc);
                            recPlayList.setLastUpdated(mLastUpdated);
                            recPlayList.setDateCreated(mDateCreated);
                            recPlayList.setPLSortPriority(mPLSortPriority);
                            recPlayList.setpLImgUrl(mPLImgUrl);
                            recPlayList.setMediaCatId(mMediaCatId);
                            recPlayList.setPLItems(plItems);
                            arrRecPlayList.add(recPlayList);

                        }
                        // A full sync deletes all recommended playlists and their items first, so
                        // the server reply fully replaces local content; a regular sync keeps
                        // existing rows and upserts over them.
                        if(!PlayListActivity.isRegularSync)
                        {
                            database.clearRecListTable();
                            database.clearRecListItemTable();
                        }


                        // The new sync stamp is taken now, before any insert, formatted as date, a
                        // literal T, then time, in UTC.
                        SimpleDateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        nowDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String mLastSyncDate = nowDate.format(Calendar.getInstance().getTime());

                        Log_D("PLMasterSyncApi mLastSyncDate " + mLastSyncDate);

                        Log_E("PLMasterSyncApi Favorites " + context.getString(R.string.Favorites));
                        // The Favorites playlist with id 1 is inserted on every successful sync,
                        // titled with the localized string from resources.
                        database.InsertPlaylist(new PlayList(1, context.getString(R.string.Favorites), ""));

                        Log_D("onPostExecute arrRecPlayList  " + arrRecPlayList.size() + " " + arrRecPlayList);
                        for(int i=0;i<arrRecPlayList.size();i++) {

                            // Each playlist is rebuilt through the full constructor with the
                            // parsed fields and the two fixed flags "N" and "Y".
                            long insertRow = database.InsertUpdateRecPlaylist(new RecPlayList(arrRecPlayList.get(i).getPLId(),
                                    arrRecPlayList.get(i).getPLTitle(), arrRecPlayList.get(i).getPLDesc(),
                                    arrRecPlayList.get(i).getDateCreated(), arrRecPlayList.get(i).getLastUpdated(),
                                    arrRecPlayList.get(i).getPLSortPriority(), "N",
                                    "Y", arrRecPlayList.get(i).getpLImgUrl(), arrRecPlayList.get(i).getMediaCatId()));
                            Log_D("onPostExecute arrRecPlayList insertRow " + insertRow + " pos " + i + " values " + arrRecPlayList.get(i).getPLTitle());

                            List<PLItem> arrPLItemIds = arrRecPlayList.get(i).getPLItems();
                            Log_D("onPostExecute arrMCategory  " + arrRecPlayList.get(i).getPLItems().size() + " " + arrItemIdsExistance);
                            Log_D("onPostExecute arrMCategory  " + arrItemIdsExistance.size() + " " + arrItemIdsExistance);

                            // Every item becomes a RecPlayItem tied to its playlist id, with
                            // source "MediaLibrary" and the server's sort priority.
                            for (int j = 0; j < arrPLItemIds.size(); j++) {
                                Log_D("PLMasterSyncApi DialogPlaylist insert playlist " + j + " itemId " + arrRecPlayList.get(i).getPLId());

                                String mRecPlayItemDate = "";
                                // This timestamp has no time zone set, so it uses the device's
                                // default zone, unlike the UTC sync stamp above.
                                final SimpleDateFormat sdfWest = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                mRecPlayItemDate = sdfWest.format(Calendar.getInstance().getTime());

                                long  insertDeleteRecPlayItem = database.InsertDeleteRecPlayItem(new RecPlayItem(arrRecPlayList.get(i).getPLId(),  "MediaLibrary", mRecPlayItemDate, arrRecPlayList.get(i).getPLItems().get(j).getItemId(), arrRecPlayList.get(i).getPLItems().get(j).getItemSortPriority(), "Y"));

                                Log_D("onPostExecute arrCategory insertRow " + insertRow + " pos " + i + " values " + arrRecPlayList.get(i).getPLTitle());
                            }

                        }

                        // Read before the flag is reset below, so only a sync started in regular
                        // mode runs the availability pass.
                        if(PlayListActivity.isRegularSync)
                        {
                            Log_D("Regular sync parsing beginning");

                            // In regular mode AvailablePlayList is required; if it is absent,
                            // getJSONArray throws, and the stamp is not saved and the flag stays
                            // set.
                            JSONArray playListJsonArray = jsonObject.getJSONArray("AvailablePlayList");

                            // An empty availability list skips the whole pass, so nothing is
                            // deleted even though the server listed no playlists.
                            if(playListJsonArray.length() > 0)
                            {
                                // Availability is reset for every row first, so only ids listed in
                                // this reply end up marked.
                                database.clearAvailabilityRecPlayistColumn();
                                database.clearAvailabilityRecPlayistItemColumn();

                                for(int i = 0; i<playListJsonArray.length();i++)
                                {
                                    String playlistId = playListJsonArray.getString(i);

                                    // Each listed id is marked available in both the playlist and
                                    // playlist-item tables.
                                    database.insertUpdateRecPlaylistAvailability(playListJsonArray.getString(i));
                                    database.insertUpdateRecPlaylistItemAvailability(playListJsonArray.getString(i));

                                    availableRecPlaylistDetails.add(playlistId);
                                }

                                // Rows left unmarked, meaning absent from AvailablePlayList, are
                                // then deleted from both tables.
                                database.deleteNotAvailableRecList();
                                database.deleteNotAvailableRecListItem();
                            }
                        }
                        // The stamp is saved only after every row is stored. If an insert throws,
                        // the next sync still starts from the previous stamp.
                        database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LAST_REC_PL_MASTER_SYNC_DATE, mLastSyncDate));

                        // Only a BF01 pass that reaches here clears the flag, so the next sync is
                        // a full one unless the flag is set again.
                        PlayListActivity.isRegularSync = false;


                    }
                    else if(finalStatus.equalsIgnoreCase("AH02"))
                    {
                    }
                    else if(finalStatus.equalsIgnoreCase("AH03"))
                    {
                    }

                    else if(finalStatus.equalsIgnoreCase("AH04"))
                    {
                    }
                    else if(finalStatus.equalsIgnoreCase("AH05"))
                    {
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log_E("onPostExecute Exception " + e);
            // Cleared so that any parse or database failure is reported with an empty status, even
            // if a Status value had already been read.
            finalStatus = "";
        }

        // This is always reached. The listener gets the raw response, possibly null, and "" when
        // no Status was parsed or the sync failed.
        listener.onPLMasterSyncResponse(response,finalStatus);
    }

    /*call back method on cancelled*/
    @Override
    protected void onCancelled(String response) {

        // Cancellation reports empty strings for both response and status.
        listener.onPLMasterSyncResponse("","");
    }

    private void checkRevokedMsItems(List<String>arrMSLicensed)
    {
        List<String> arrMSLicensedTable = database.getMyMediaShareLicenseItemIdList();

        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size()
                + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        for(int position=0;position<arrMSLicensedTable.size();position++)
        {
            int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(position));

            if(tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + position + " tempPosVal " + tempPosVal +
                        " not present arrMSLicensedTable val "+arrMSLicensedTable.get(position));

                boolean bUpdate = database.updateMediaShareLicense(arrMSLicensedTable.get(position),"", "N");

                Log_D("checkRevokedMsItems " + position + " mItemId " + arrMSLicensedTable.get(position)
                        + " bUpdate " + bUpdate);
            }

        }
    }

}
