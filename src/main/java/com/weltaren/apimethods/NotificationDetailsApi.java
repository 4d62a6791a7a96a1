/*
 * Fetches the long message of one notification off the UI thread and stores it against that
 * notification id. The constructor takes its listener by casting the activity passed in.
 * doInBackground sends the installation and notification ids; onPostExecute parses the reply and
 * writes LongMess to the database only for status BH01. The listener is then called with the raw
 * response and status, whatever the outcome. Cancellation calls it with empty strings.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.NotificationDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;

import java.util.List;

import org.json.JSONObject;

public class NotificationDetailsApi extends AsyncTask<String, Integer, String> 
{
	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "NotificationDetailsApi ";

	private String mInstallationId,mN21NotificationId;
	private Context mContext;
	private NotificationDetailsApiListener caller;
	private DatabaseHelper db;

	public NotificationDetailsApi(Activity context, String installationId, String mN21NotifId) 
	{
		// The activity must implement NotificationDetailsApiListener, otherwise this cast throws a
		// ClassCastException.
		caller = (NotificationDetailsApiListener) context;
		mContext = context;
		mInstallationId = installationId;
		mN21NotificationId = mN21NotifId;
		Log_D("NotificationDetailsApi mInstallationId " + mInstallationId+" mN21NotificationId "+mN21NotifId);

		try{
			/*///////////////////DataBase Object assign*/
			db= new DatabaseHelper(mContext);

		}catch (NullPointerException e) {
			Log_E("NotificationDetailsApi NullPointerException "+ e);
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
		MyHttpSecureConnection service = new MyHttpSecureConnection(mContext);
		// Stays null when the request throws, and onPostExecute then skips all parsing.
		String strResponse = null;
		try {
			Log_E("doInBackground....... ");
			strResponse = service.notificationDetail(ApiConstants.mainLiveURL+ApiConstants.N21NotifLongMess, mInstallationId,mN21NotificationId);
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
		// Stays empty for a timeout, a missing Status or a parse failure, and is passed to the
		// listener in that state.
		String  mStatus = "";

		try {
			//////////////////////////Json response
			if(mResponse==null || mResponse.equalsIgnoreCase("IOException")){
				//////////////Internet time out
			}else{
				JSONObject object = new JSONObject(mResponse);
				if (object.has("Status")) {

					mStatus = object.getString("Status");
					Log_D("onPostExecute status "+mStatus);

					// Only BH01 changes stored data; the other listed statuses and any unknown
					// status leave the database untouched.
					if(mStatus.equalsIgnoreCase("BH01"))  {

						String mLongMessage = object.getString("LongMess");
						db.updateLongMessage(mN21NotificationId,mLongMessage);

					}else if(mStatus.equalsIgnoreCase("AH02")){
					}else if(mStatus.equalsIgnoreCase("AH03")){
					}else if(mStatus.equalsIgnoreCase("AH04")){
					}else if(mStatus.equalsIgnoreCase("AH05")){

					}
				}//////////////////////////json response check
			}////////////////Internet check
		} catch (Exception e) {
			Log_E("onPostExecute Exception "+e);
		}
		// Reached after every branch, including a caught exception, so the caller always gets
		// exactly one response.
		caller.notificationDetailsListenerResponse(mResponse,mStatus);

	}
	@Override
	protected void onCancelled(String s) {

		caller.notificationDetailsListenerResponse("","");
	}

	/**
	 * Clears the license of each stored licensed item id that is absent from arrMSLicensed by
	 * calling updateMediaShareLicense with "" and "N". Items that are still present are left as
	 * they are.
	 */
	private void checkRevokedMsItems(List<String> arrMSLicensed){
		List<String> arrMSLicensedTable = db.getMyMediaShareLicenseItemIdList();

		Log_E("checkRevokedMsItems arrMSLicensed size "+arrMSLicensed.size()+" arrMSLicensedTable size "+arrMSLicensedTable.size());
		for (int i = 0; i < arrMSLicensedTable.size(); i++) {
			int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));

			if(tempPosVal==-1) {
				Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));

				boolean bUpdate = db.updateMediaShareLicense(arrMSLicensedTable.get(i),"","N");
				Log_D("checkRevokedMsItems "+i+" mItemId "+arrMSLicensedTable.get(i)+" bUpdate "+bUpdate);
			}
		}
	}
}
