/*
 * Sends the JSON given at construction to the bulk signed URL endpoint on a background thread,
 * then on the UI thread reads the optional "Status" field from the reply. The raw response and
 * that status go back to the launching activity, which must implement BulkSignedApiListener.
 * Cancellation reports two empty strings instead. The task only records the status: each BI code
 * branch does nothing, and the database helper is opened but not used.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.BulkSignedApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;

import org.json.JSONObject;

public class BulkSignedApi extends AsyncTask<String, Integer, String> {
	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "BulkSignedApi ";
	private BulkSignedApiListener caller;	
	private Context mContext;	
	private JSONObject bulkUrlInputJson;
	private DatabaseHelper db;

	public BulkSignedApi(Activity activity, JSONObject bulkUrlInputJson) {
        // The cast throws ClassCastException at construction if the activity does not implement
        // the listener.
        this.caller = (BulkSignedApiListener)activity;
        this.mContext = activity;       
        this.bulkUrlInputJson = bulkUrlInputJson;
        Log_D("BulkSignedApi bulkUrlInputJson "+bulkUrlInputJson.toString());
        try{
			db = new DatabaseHelper(mContext);
		}catch(NullPointerException e){
			Log_E("BulkSignedApi NullPointerException "+e);
		}
	}
	
	
	public void Log_D(String message){
		N21MobileAppInfo.N21Log_D(TAG, LOG_TAG+message);
	}
	
	public void Log_E(String message){
		N21MobileAppInfo.N21Log_E(TAG, LOG_TAG+message);
	}
	
	@Override
	protected String doInBackground(String... params) {
		MyHttpSecureConnection sh = new MyHttpSecureConnection(mContext);
		String mResponse=null;
		try {
			Log_E("doInBackground....... ");
			// Any exception is logged and swallowed, so a failed call returns null and
			// onPostExecute treats it as no response.
			mResponse = sh.getBulkSignedUrl(ApiConstants.mainLiveURL+ApiConstants.BulkSignedUrl, bulkUrlInputJson);
		} catch (Exception e) {
			Log_E("doInBackground Exception "+e);
		}
		return mResponse;
	}
	
	@Override
	public void onProgressUpdate(Integer... values) {
	    // Executes whenever publishProgress is called from doInBackground
	}
	
	@Override
	public void onPreExecute(){
		
	}
	
	@Override
	protected void onCancelled(String mResponse) {
		// After a cancel, onPostExecute is not run, so this is the caller's only notification.
		caller.bulkSignedApiResponse("", "");		
	}
	
	
	@Override
	public void onPostExecute(String mResponse) {
		String mCode = "";	
	   try{
			Log_D("onPostExecute mResponse "+mResponse);
			// The literal text "IOException" is treated like null, so parsing is skipped for it.
			if (mResponse != null && !mResponse.equalsIgnoreCase("IOException")) {
				JSONObject jsonObj = new JSONObject(mResponse);			
				if(jsonObj.has("Status")){ 
					String status = jsonObj.getString("Status");
					mCode = status;
					Log_D("onPostExecute status "+status);	
					if(status.equalsIgnoreCase("BI01")){
						 
					}else if(status.equalsIgnoreCase("BI02")){
					
					}else if(status.equalsIgnoreCase("BI03")){
					
					}else if(status.equalsIgnoreCase("BI04")){
					
					}
				}								
			}
	   }catch(Exception e){
		   Log_E("onPostExecute Exception "+e);
	   }
	   // Runs even after a parse error; mCode stays "" when the response is null, "IOException",
	   // not valid JSON or has no Status.
	   caller.bulkSignedApiResponse(mResponse,mCode);
	}
	

}
