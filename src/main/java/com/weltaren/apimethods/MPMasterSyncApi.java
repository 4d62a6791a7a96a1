/*
 * Runs the media-pack master sync off the UI thread and makes the local database match the
 * server's lists. doInBackground sends the installation id and language code to the sync endpoint
 * and passes the raw body to onPostExecute. For status AR01, onPostExecute clears a session flag
 * and the last-sync date, then upserts every pack from AvailableList and BoughtList. It then
 * deletes local packs and item ids that the response no longer names. Any other status, a null
 * body or the "IOException" string leads to an error message. The listener gets success only when
 * the status is AR01, otherwise failure, and cancellation also reports failure.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaPack;
import com.weltaren.model.UserData;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String params of execute are ignored, since every request value comes from the constructor.
 */
public class MPMasterSyncApi extends AsyncTask<String, Integer, String>
{
	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "MPMasterSyncApi ";

	/**
	 * Both values are sent as-is as the sync request parameters.
	 */
	String installationId, langCode;
	Context context;
	DatabaseHelper databaseHelper;
	SharedPreferences sharedPrefs;
	MPMasterSyncListener masterSyncListener;

	public MPMasterSyncApi(MPMasterSyncListener masterSyncListener, Activity activity, String installationId, String langCode) 
	{
		this.masterSyncListener = masterSyncListener;
		this.context = activity;
		this.installationId = installationId;
		this.langCode = langCode;
		Log_D("MLMasterSyncApi mInstallationId " + this.installationId +" mLangCode " + this.langCode);

		// A NullPointerException here is only logged, which leaves databaseHelper or sharedPrefs
		// null. Their later use in onPostExecute then falls into that method's catch.
		try{
			///////////////////DataBase Object assign
			databaseHelper= new DatabaseHelper(context);

			sharedPrefs = context.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);

		}catch (NullPointerException e) {
			Log_E("MLMasterSyncApi NullPointerException "+ e);
		}
	}

	public void Log_D(String msg)
	{
		N21MobileAppInfo.N21Log_D(TAG, LOG_TAG+msg);
	}

	public void Log_E(String msg)
	{
		N21MobileAppInfo.N21Log_E(TAG, LOG_TAG+msg);
	}

	@Override
	public void onPreExecute() 
	{

	}

	@Override
	protected String doInBackground(String... params) 
	{
		// A thrown request leaves strResponse null, and onPostExecute treats null the same as the
		// "IOException" string, as an internet timeout.
		MyHttpSecureConnection service = new MyHttpSecureConnection(context);
		String strResponse = null;
		try {
			Log_E("doInBackground....... ");
			strResponse = service.mpMasterSync(ApiConstants.mainLiveURL+ApiConstants.MPMasterSync, installationId, langCode);
		} catch (Exception e) {
			Log_E("doInBackground Exception "+ e);
		}

		return strResponse;
	}

	@Override
	public void onProgressUpdate(Integer... values) 
	{
	}

	@Override
	public void onPostExecute(String mResponse) 
	{
		Log_D("onPostExecute mResponse "+mResponse);
		// Both start empty, so a body without Status, or one that fails to parse, reaches failure
		// with an empty status and message.
		String mErrorMsg = "";
		String mStatus = "";

		try {

			if (mResponse == null){
				mErrorMsg = context.getResources().getString(R.string.internet_timeout);

			}else if (mResponse.equalsIgnoreCase("IOException")){
				mErrorMsg = context.getResources().getString(R.string.internet_timeout);

			}else{

				// A body that is not JSON throws here, and the catch below leaves mStatus empty.
				JSONObject object = new JSONObject(mResponse);
				// This gathers item ids from both lists so removeOldMPItemIds can tell which local
				// items to keep.
				ArrayList<String> arrItems = new ArrayList<>();
				UserData userData;
				//////////////////////////Json response
				if (object.has("Status")) {

					mStatus = object.getString("Status");
					Log_D("onPostExecute status "+mStatus);

					// Only this branch writes pack data; every other status just builds an error
					// message.
					if(mStatus.equalsIgnoreCase("AR01"))
					{
						//////////////////////////Complete Json Response
						SharedPreferences.Editor mDetailPrefEdit = sharedPrefs.edit();
						// The flag is cleared before any pack is parsed, so it stays false even if
						// parsing fails later on.
						mDetailPrefEdit.putBoolean("MP_Session", false);
						mDetailPrefEdit.apply();

						Log_D("mpDetail MpDetailLastSyncDate[current date] empty");
						// Resets the stored media-pack last-sync date to an empty value.
						userData = new UserData(AppConstants.COL_VALUE_MP_DETAIL_LAST_SYNC_DATE, "");
						databaseHelper.InsertUpdateUserData(userData);

						JSONArray jsonArray = object.getJSONArray("AvailableList");
						// ids of available and bought packs, both kept by removeOldMediaPacks
						ArrayList<String> arrMPAvailable = new ArrayList<>();

						for (int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonArrObj = jsonArray.getJSONObject(i);
							//////////////////Json array of loop
							JSONArray PackItems_json = jsonArrObj.getJSONArray("PackItems");
							// PackItems is folded into a comma-separated string, for example ids
							// "12" then "15" give "12,15".
							String mPackItems = "";

							for(int m=0;m<PackItems_json.length();m++)
							{
								JSONObject PackItems_json_str = PackItems_json.getJSONObject(m);
								String mItemId = PackItems_json_str.getString("ItemId");
								String mLastUpdated = PackItems_json_str.getString("LastUpdated");

								if(mPackItems.equalsIgnoreCase(""))
									mPackItems = mItemId;
								else
									mPackItems = mPackItems+","+mItemId;

								arrItems.add(mItemId);

								Log_D("mpMasterSync m "+m+" mPackItems "+mItemId+" mLastUpdated "+mLastUpdated);

							}

							// Available packs are stored with purchased flag "N" and an empty
							// bought date. The optional fields go through CheckValues.checkJson,
							// but a missing required key makes getString throw. That aborts the
							// rest of the sync, including the deletions.
							MediaPack mediaPack = new MediaPack(jsonArrObj.getString("MPackId"),
									jsonArrObj.getString("PayMode"),
									jsonArrObj.getString("DateCreated"),
									jsonArrObj.getString("LastUpdated"),
									jsonArrObj.getString("MPImgUrl"),
									jsonArrObj.getString("MPSKU"),
									jsonArrObj.getString("CrAmt"),
									jsonArrObj.getString("MPTitle"),
									jsonArrObj.getString("MPDesc"),
									jsonArrObj.getString("PackType"),
									"N",
									"",
									mPackItems,
									jsonArrObj.getString("MediaPackSortNum"),
									CheckValues.checkJson(jsonArrObj,"MPDigiDiscount"),
									CheckValues.checkJson(jsonArrObj,"MPPriceBeforeDiscount"),
									"",
									CheckValues.checkJson(jsonArrObj,"QualDiscount"),
									CheckValues.checkJson(jsonArrObj,"MPLicExpiry"),
									CheckValues.checkJson(jsonArrObj,"QualEndDate"),
									CheckValues.checkJson(jsonArrObj,"MPLicType"));

							long insertData = databaseHelper.InsertUpdateMediaPack(mediaPack);
							Log_D("mpMasterSync insertRow "+insertData+" AvailableList "+i+" MPTitle "+jsonArrObj.getString("MPTitle"));

							// Packs upserted before an exception stay stored, because the
							// deletions below never run.
							arrMPAvailable.add(jsonArrObj.getString("MPackId"));

						}//---------End Of loop

						////////////////////////////End of loop
						JSONArray jsonArray2 = object.getJSONArray("BoughtList");

						for (int j = 0; j < jsonArray2.length(); j++){

							JSONObject BoughtList_json_str = jsonArray2.getJSONObject(j);
							////////////////Json array of loop
							JSONArray PackItems_json = BoughtList_json_str.getJSONArray("PackItems");
							String mPackItems = "";

							for(int k=0;k<PackItems_json.length();k++)
							{
								// Here PackItems holds plain values rather than objects, so each
								// element is taken with toString.
								String PackItems_json_str = PackItems_json.get(k).toString();

								if(mPackItems.equalsIgnoreCase(""))
									mPackItems = PackItems_json_str;
								else
									mPackItems = mPackItems+","+PackItems_json_str;

								arrItems.add(PackItems_json_str);
								Log_D("mpMasterSync m "+k+" mPackItems "+PackItems_json_str);
							}

							// Bought packs get an empty PackType, purchased flag "Y" and their
							// BoughtDate in place of the empty date used for available packs.
							MediaPack mediaPack = new MediaPack(BoughtList_json_str.getString("MPackId"),
									BoughtList_json_str.getString("PayMode"),
									BoughtList_json_str.getString("DateCreated"),
									BoughtList_json_str.getString("LastUpdated"),
									BoughtList_json_str.getString("MPImgUrl"),
									BoughtList_json_str.getString("MPSKU"),
									BoughtList_json_str.getString("CrAmt"),
									BoughtList_json_str.getString("MPTitle"),
									BoughtList_json_str.getString("MPDesc"),
									"",
									"Y",
									BoughtList_json_str.getString("BoughtDate"),
									mPackItems,
									BoughtList_json_str.getString("MediaPackSortNum"),
									CheckValues.checkJson(BoughtList_json_str,"MPDigiDiscount"),
									CheckValues.checkJson(BoughtList_json_str,"MPPriceBeforeDiscount"),
									"",
									CheckValues.checkJson(BoughtList_json_str,"QualDiscount"),
									CheckValues.checkJson(BoughtList_json_str,"MPLicExpiry"),
									CheckValues.checkJson(BoughtList_json_str,"QualEndDate"),
									CheckValues.checkJson(BoughtList_json_str,"MPLicType"));

							long insertData2 = databaseHelper.InsertUpdateMediaPack(mediaPack);
							Log_D("mpMasterSync insertRow2 "+insertData2+" BoughtList "+j+" MPTitle "+BoughtList_json_str.getString("MPTitle"));

							// Bought ids are added to the same list so removeOldMediaPacks keeps
							// them too.
							arrMPAvailable.add(BoughtList_json_str.getString("MPackId"));

						}//---------End Of loop

						//////////////////////////End of Json Response
						removeOldMediaPacks(arrMPAvailable);
						removeOldMPItemIds(arrItems);
					}
					else if(mStatus.equalsIgnoreCase("AR02")){
						// AR02 to AR05 and unknown statuses share one message with the status put
						// in place of {{XXXX}}. For example, "AR03" becomes part of the text.
						mErrorMsg = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					}
					else if(mStatus.equalsIgnoreCase("AR03")){
						mErrorMsg = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					}
					else if(mStatus.equalsIgnoreCase("AR04")){
						mErrorMsg = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					}
					else if(mStatus.equalsIgnoreCase("AR05")){
						mErrorMsg = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					}
					else{

						mErrorMsg = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);

						///////////////set last update check date empty
						userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
						databaseHelper.InsertUpdateUserData(userData);
					}                         //////////////////////////json respons check
				}
			}
		} catch (Exception e) {
			Log_E("onPostExecute Exception "+e);
		}
		// mStatus is set before any pack is parsed. So an AR01 response whose later parsing throws
		// still reports success.
		if(mStatus.equalsIgnoreCase("AR01")){

			masterSyncListener.success(mResponse,mStatus);

		}else{

			masterSyncListener.failure(mResponse,mStatus,mErrorMsg);
		}
	}
	@Override
	protected void onCancelled(String s) {

		// The listener gets empty response and status strings so it can tell a cancel apart from a
		// server reply.
		String mErrorMsg = context.getResources().getString(R.string.some_error_occurred);
		masterSyncListener.failure("","",mErrorMsg);
	}

	//Remove items from the item id table which are not in the master sync response
	private void removeOldMPItemIds(ArrayList<String> arrItems)
	{
		// Each stored item id is checked with a linear indexOf against every item id in the
		// response. Any id that is missing is removed along with its media-library play and
		// download rows.
		List<String> arrItemIdMpTableList = databaseHelper.getMediaItemIdMp();

		Log_E("removeOldMPItemIds arrItems size "+arrItems.size()+" arrItemIdMpTableList size "+arrItemIdMpTableList.size()+" "+arrItemIdMpTableList);

		for (int position = 0; position < arrItemIdMpTableList .size(); position++) {

			int tempPosVal = arrItems.indexOf(arrItemIdMpTableList.get(position));
			if(tempPosVal==-1){
				Log_D("removeOldMPItemIds position " + position + " tempPosVal " + tempPosVal + " not present arrItemIdMpTableList val " + arrItemIdMpTableList.get(position));

				// The three deletes are independent, and their counts are only logged, never
				// checked.
				int delItem = databaseHelper.deleteField("media_item","item_id",arrItemIdMpTableList.get(position));
				int delPlay = databaseHelper.deletePlayItemByCategory(arrItemIdMpTableList.get(position) + "", DownloadConstants.DownCategory_MediaLib);
				int delDown = databaseHelper.deleteDownloadByCategory(arrItemIdMpTableList.get(position) + "", DownloadConstants.DownCategory_MediaLib);

				Log_E("removeOldMPItemIds delItem "+delItem+" delPlay "+delPlay+" delDown "+delDown);
			}
		}
	}

	/**
	 * Deletes stored packs whose id is in neither response list, unless the database marks them
	 * purchased. For example, a stored id "7" that is absent from the response is deleted if its
	 * purchased state is false, and kept if it is true.
	 */
	private void removeOldMediaPacks(ArrayList<String> arrMPAvailable){

		List<String> arrMPIdTableList = databaseHelper.getMediaPackIdList();

		Log_E("removeOldMediaPacks arrMPAvailable size "+arrMPAvailable.size()+" arrMPIdTableList size "+arrMPIdTableList.size()+" "+arrMPIdTableList);

		for (int position = 0; position < arrMPIdTableList.size(); position++) {
			int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(position));

			if(tempPosVal==-1){
				Log_D("removeOldMediaPacks position " + position + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + arrMPIdTableList.get(position));

				// The purchased state decides whether the pack is kept, so bought packs survive
				// even when the server stops listing them.
				boolean bState = databaseHelper.getMediaPackPurchasedState(arrMPIdTableList.get(position));
				Log_D("removeOldMediaPacks bState " + bState );

				//false means not purchased
				if(!bState){
					/////////////delete database query
					int delMP = databaseHelper.deleteMediaPack(arrMPIdTableList.get(position));
					Log_E("removeOldMediaPacks delMP "+delMP);
				}
			}
		}
	}
}
