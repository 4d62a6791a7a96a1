/*
 * Broadcast receiver that turns an incoming notification intent into a stored NotificationData
 * record, dismisses the matching system notification and restarts the app at SplashActivity with
 * the type, content and target. The Content extra is parsed as JSON to pull MoreInfo and
 * N21NotificationId. If parsing fails, the error is logged and both values stay empty.
 * SplashActivity.bBundleRead is cleared before any of this happens, and the launch always follows
 * the store and cancel steps.
 */
package com.weltaren.activity.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.SplashActivity;
import com.weltaren.model.NotificationData;
import com.weltaren.utilities.CheckValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG         = "FCM";
    private static final String LOGTAG      = "NotificationReceiver ";

    public void Log_D(String sMsg) {        // Debug
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + sMsg);
    }

    public void Log_E(String sMsg) {        // Error
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + sMsg);
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log_D("onReceive " );

        if (intent != null) {       // Add extras into Bundle ....
            SplashActivity.bBundleRead = false;

            // Missing extras default to 0. A NotificationId of 0 skips the cancel step below, and
            // NotifyTableId is narrowed to int for the record.
            int mNotificationId         = intent.getIntExtra("NotificationId",  0);
            long mNotifyTableId         = intent.getLongExtra("NotifyTableId",  0);
            String mType                = intent.getStringExtra("Type");
            String mContent             = intent.getStringExtra("Content");
            String mTarget              = intent.getStringExtra("Target");
            String mMoreInfo            = "", mN21NotificationId    = "";

            try {
                // A null Content becomes an empty string, which JSONObject rejects with a
                // JSONException, so MoreInfo and N21NotificationId stay empty.
                JSONObject jObj = new JSONObject(mContent != null ? mContent : "");
                mMoreInfo = CheckValues.checkJson(jObj, "MoreInfo");
                mN21NotificationId = CheckValues.checkJson(jObj, "N21NotificationId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }

            Log_E("onReceive mNotificationId " + mNotificationId + " mNotifyTableId " + mNotifyTableId + " mType " + mType
                    + " mContent " + mContent + " mTarget " + mTarget + "mMoreInfo " + mMoreInfo + "mN21NotificationId " + mN21NotificationId);

            // Time of receipt in the device's default time zone, formatted as yyyy-MM-dd HH:mm:ss
            // and stored as the record's date.
            String mCurrentDate         = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            Log_D("current date " + mCurrentDate);

            // The record is built from the extras, the parsed JSON fields and the receive time.
            // The literal "0" and "N" fill fixed constructor slots.
            NotificationData notificationData = new NotificationData((int) mNotifyTableId, mType, mContent, mTarget, "0",
                    mMoreInfo, mN21NotificationId, mCurrentDate, "N");

            // The returned id is only logged; nothing later reads it.
            long mNotifyTableIdUpdate   = N21MobileAppInfo.InsertUpdateNotification(mContext, notificationData);
            Log_E("onReceive mNotifyTableIdUpdate " + mNotifyTableIdUpdate);

            if(mNotificationId != 0) {
                try {
                    Log_E("onReceive cancel mNotificationId " + mNotificationId);
                    String ns = Context.NOTIFICATION_SERVICE;
                    // A failure here, including a null manager, is caught and logged, so the
                    // splash launch below still runs.
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);
                    notificationManager.cancel(mNotificationId);         // Dismiss notification...
                } catch (Exception e) {
                    Log_E("onReceive Exception " + e);
                }
            }

            // Open activity from here ...
            Bundle myExtras = new Bundle();
            myExtras.putString("Type", mType);
            myExtras.putString("Content", mContent);
            myExtras.putString("Target", mTarget);

            Intent myIntent = new Intent(mContext, SplashActivity.class);
            myIntent.putExtras(myExtras);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK
            // drops the existing task, so the splash screen starts a fresh one.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(myIntent);
        }
    }
}
