/*
 * Registers the device with the Pushy push service off the UI thread, saves the returned device
 * token locally, and reports the token with a status code to the launching activity.
 * doInBackground both registers and stores; onPostExecute turns the outcome into "0" or "1".
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.RegisterPushyApiListener;
import com.weltaren.utilities.CheckValues;

import me.pushy.sdk.Pushy;

/**
 * The background result is the exception from registration, or null when it succeeded; the execute
 * arguments are ignored.
 */
public class RegisterPushyApi extends AsyncTask<String, Void, Exception>
{
    private static final String TAG = "ApiMethods";
    private static final String LOG_TAG = "RegisterPushyApi ";
    private Context mContext;
    private RegisterPushyApiListener apiListener;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned; stays "" when registration throws.
     */
    private String deviceToken = "";

    public RegisterPushyApi(Activity activity)
    {
        this.apiListener        = (RegisterPushyApiListener) activity;
        this.mContext		= activity;
    }

    public void Log_D(String value) {
        N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + value);
    }

    public void Log_E(String value) {
        N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + value);
    }

    @Override
    protected Exception doInBackground(String... params)
    {
        Exception exc = null;
        try
        {
            // Pushy.register blocks on network work, so it is called here rather than on the UI
            // thread.
            deviceToken =  Pushy.register(mContext);

            // Storage errors are caught inside storePushyDeviceToken, so a failed save still
            // counts as a successful registration.
            storePushyDeviceToken(deviceToken);
        }
        catch(Exception e)
        {
            Log_E("doInBackground Exception " + e);
            exc = e;
        }

        return exc;
    }

    /*Called when doInBackground has finished successfully
     * parameter result is returned by doInBackground()*/
    @Override
    public void onPostExecute(Exception result) {
        String timeStatus = "";
        Log_D("onPostExecute Exception " + result);
        // null means registration returned a token and gives "0"; any exception gives "1".
        if(result == null)
        {
            Log_D("onPostExecute pushy registration success ");
            timeStatus = "0";
        }
        else
        {
            Log_D("onPostExecute pushy registration failed " + result);
            timeStatus = "1";
        }

        Log_D("onPostExecute deviceToken: " + deviceToken );
        // On failure the listener still receives a token, which is the initial "" unless
        // registration assigned a value before the exception.
        apiListener.registerPushyApiResponse(deviceToken, timeStatus);

    }

    public void onProgressUpdate(Integer... progress) {

    }

    private void storePushyDeviceToken(String mDeviceToken) {
        try {
            Log_E("storePushyDeviceToken: ... mDeviceToken.......... " + mDeviceToken);

            // The token is saved only when CheckValues.checkNull returns true.
            if (CheckValues.checkNull(mDeviceToken) == true)
            {
                Log_D(" storePushyDeviceToken: pushy mDeviceToken is not null.......... ");

                // Saved through the shared user-data helper, tagged with the provider code "PSY".
                N21MobileAppInfo.InsertOrUpdateUserDataRegId(mContext, mDeviceToken, "PSY");
            } else {
                Log_D(" storePushyDeviceToken: pushy mDeviceToken is null.......... ");
            }

        } catch (Exception ex) {
            Log_E("storePushyDeviceToken pushy  mDeviceToken db store Exception" + ex);
        }
    }

}
