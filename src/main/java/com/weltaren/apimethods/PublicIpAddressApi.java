/*
 * Looks up the device's public IP address through an external URL in the background and, when the
 * JSON reply has an "ip" field, saves it in the user-data table. The raw response always goes to
 * the calling activity's listener, and cancellation sends an empty string.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.PublicIpAddressApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;

import org.json.JSONObject;

public class PublicIpAddressApi extends AsyncTask<String,Integer,String>
{
    private static final String TAG = "ApiMethods";
    private static final String LOG_TAG = "PublicIpAddressApi ";
    private DatabaseHelper db;
    private PublicIpAddressApiListener caller;
    private Context mContext;

    /**
     * The activity must implement PublicIpAddressApiListener or the cast throws
     * ClassCastException.
     */
    public PublicIpAddressApi(Activity activity)
    {
        this.caller 	    = (PublicIpAddressApiListener) activity;
        this.mContext		= activity;

        try {
            db = new DatabaseHelper(mContext);

        } catch (NullPointerException e) {
            Log_E("PublicIpAddressApi NullPointerException " + e);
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
        // Stays null when the request throws, and that null is later handed to the listener
        // unchanged.
        String returnval=null;
        MyHttpSecureConnection httpsConnection =new MyHttpSecureConnection(mContext);

        try
        {
            Log_E("doInBackground....... ");
            // The request goes to a fixed address constant with no installation or language
            // parameters.
            returnval= httpsConnection.publicIpAddress(ApiConstants.PublicIpAddressUrl);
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
    public void onPostExecute(String response)
    {
        try
        {

            Log_D("onPostExecute mResponse " + response);

            // Null or the text "IOException", in any case, skips parsing and storage.
            if(response!=null && !response.equalsIgnoreCase("IOException"))
            {
                JSONObject jsonObject = new JSONObject(response);
                // A reply without an "ip" key stores nothing, leaving any earlier saved address in
                // place.
                if(jsonObject.has("ip"))
                {
                    String mIpAddress= jsonObject.getString("ip");
                    Log_E("onPostExecute mIpAddress:" + mIpAddress);

                    // Saved under the public IP address key through the same insert-or-update used
                    // for other user-data values.
                    db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_PUBLIC_IP_ADDRESS, mIpAddress));

                }
            }
        }
        catch(Exception e)
        {
            Log_E("onPostExecute Exception " + e);
        }

        // Called after storage or any caught exception, so the listener sees the response even
        // when parsing failed.
        caller.publicIpAddressApiResponse(response);
    }

    /*call back method on cancelled*/
    @Override
    protected void onCancelled(String response) {

        // Gives "" on cancellation, which the listener can tell apart from a failed request's
        // null.
        caller.publicIpAddressApiResponse("");
    }
}
