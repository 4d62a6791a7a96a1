/*
 * Turns a Pushy broadcast into a stored record and a system notification. onReceive reads the JSON
 * string in the "data" extra. handleDataMessage takes Type, Content and Target from it and saves
 * them through N21MobileAppInfo. displayNotification then saves the record again under the
 * returned row id and posts a notification that opens SplashActivity. The static
 * FcmConstants.notifyId_push counter is shared across calls and picks the notification slot.
 */
package com.weltaren.pushy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;
import com.weltaren.utilities.CheckValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.pushy.sdk.Pushy;

import org.json.JSONException;
import org.json.JSONObject;

public class PushyReceiver extends BroadcastReceiver {
    /**
     * TAG is the log tag, and LOGTAG, with its trailing space, prefixes every message written by
     * Log_D and Log_E.
     */
    private static final String LOGTAG = "PushyReceiver ";
    private static final String TAG = "Pushy";

    /**
     * Created anew in displayNotification only when no notification is active, to read the unread
     * count for the badge.
     */
    DatabaseHelper databaseHelper;

    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msg);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays empty when the extra is missing; any parsing or handling failure is caught below
        // and only logged, so a bad payload posts nothing.
        String stringMessage = "";

        // Intent extra key that carries the push payload
        String key = "data";

        // Check if message contained in data payload
        if (intent.getStringExtra(key) != null) {
            // Extract it from intent extras
            stringMessage = intent.getStringExtra(key);

            // Only parse a non-empty payload
            if (CheckValues.checkNull(stringMessage)) {
                try {
                    handleDataMessage(context, new JSONObject(stringMessage));
                } catch (Exception e) {
                    Log_E("onMessageReceived Exception: " + e.getMessage());
                }
            }
        } else {
            Log_E("onMessageReceived Data Payload with given key : is Null");
        }
    }

    private void handleDataMessage(Context context, JSONObject json) {
        Log_E("handleDataMessage push json: " + json.toString());

        // MoreInfo and the notification id default to empty strings, so a Content value that is
        // not itself JSON still gets stored.
        String mType, mContent, mTarget, mMoreInfo = "", mN21NotificationId = "";
        long mNotifyTableId;

        try {
            SplashActivity.bBundleRead = false;
            // Type, Content and Target are required: getString throws JSONException when any is
            // missing, which skips both storing and displaying the message.
            mType = json.getString("Type");
            mContent = json.getString("Content");
            mTarget = json.getString("Target");

            try {
                // Content is a JSON string nested inside the payload, so it is parsed a second
                // time for its optional fields.
                JSONObject mJsonObject = new JSONObject(mContent);

                mMoreInfo = CheckValues.checkJson(mJsonObject, "MoreInfo");
                mN21NotificationId = CheckValues.checkJson(mJsonObject, "N21NotificationId");

            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }

            Log_E("handleDataMessage mType: " + mType);
            Log_E("handleDataMessage mContent: " + mContent);
            Log_E("handleDataMessage mTarget: " + mTarget);
            Log_E("handleDataMessage mMoreInfo: " + mMoreInfo);
            Log_E("handleDataMessage mN21NotificationId: " + mN21NotificationId);

            String strDate;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            strDate = formatter.format(cal.getTime());
            Log_D("current date " + strDate);

            // Saved first with row id 0, status "0" and flag "N"; the id returned by
            // InsertUpdateNotification is what displayNotification reuses to save the same record
            // again.
            NotificationData objNotificationData = new NotificationData(0, mType, mContent, mTarget, "0", mMoreInfo,
                    mN21NotificationId, strDate, "N");
            mNotifyTableId = N21MobileAppInfo.InsertUpdateNotification(context, objNotificationData);
            Log_D("handleDataMessage  mNotifyTableId : " + mNotifyTableId);

            displayNotification(context, mNotifyTableId, mType, mContent, mTarget);

        } catch (JSONException e) {
            Log_E("handleDataMessage Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log_E("handleDataMessage Exception: " + e.getMessage());
        }
    }

    private void displayNotification(Context context, long mNotifyTableId, String mType, String mContent, String mTarget) {

        int mNotifyTableIdInt;
        try {
            JSONObject mJsonObject = new JSONObject(mContent);

            // Title and Message are required inside Content; if either is missing, the
            // JSONException handler at the end logs it and no notification is posted, though
            // handleDataMessage has already saved the record.
            String mTitle = mJsonObject.getString("Title");
            String mBody = mJsonObject.getString("Message");

            // Once the counter is in range, ids cycle from 11 to 20: at 20 it drops to 10 and the
            // increment below makes it 11, so the eleventh message reuses the slot of the first.
            if (FcmConstants.notifyId_push == 20) {
                FcmConstants.notifyId_push = 10;
            }
            FcmConstants.notifyId_push += 1;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                    DownloadConstants.FCM_Notification);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setSmallIcon(R.drawable.app_notify_icon2);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.app_notify_icon1);
            }

            notificationBuilder.setColor(context.getResources().getColor(R.color.text_blue));

            notificationBuilder.setContentTitle(mTitle);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mBody));
            notificationBuilder.setContentText(mBody);
            notificationBuilder.setAutoCancel(true);

            SplashActivity.bBundleRead = false;

            int mNotificationId = FcmConstants.notifyId_push;
            String mMoreInfo = "";
            String mN21NotificationId = "";
            try {
                JSONObject mJsonObject1 = new JSONObject(mContent);

                mMoreInfo = CheckValues.checkJson(mJsonObject1, "MoreInfo");
                mN21NotificationId = CheckValues.checkJson(mJsonObject1, "N21NotificationId");

            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }

            Log_E("onReceive mNotificationId " + mNotificationId + " mNotifyTableId " + mNotifyTableId + " mType " + mType
                    + " mContent " + mContent + " mTarget " + mTarget + "mMoreInfo " + mMoreInfo + "mN21NotificationId "
                    + mN21NotificationId);
            // Narrowing cast: a row id above Integer.MAX_VALUE would wrap, and this int is both
            // the saved row id and the NotifyTableId extra.
            mNotifyTableIdInt = (int) mNotifyTableId;

            String strDate;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            strDate = formatter.format(cal.getTime());
            Log_D("current date " + strDate);

            // Same fields as the first save but under the returned row id and with a fresh
            // timestamp, so the stored date reflects display time.
            NotificationData objNotificationData = new NotificationData(mNotifyTableIdInt, mType, mContent, mTarget,
                    "0", mMoreInfo, mN21NotificationId, strDate, "N");

            long mNotifyTableIdUpdate = N21MobileAppInfo.InsertUpdateNotification(context, objNotificationData);

            Log_E("onReceive mNotifyTableIdUpdate " + mNotifyTableIdUpdate);

            // Clears whatever notification currently holds this slot before reposting under the
            // same id; a failure here is logged and does not stop the post.
            if (mNotificationId != 0) {
                try {
                    Log_E("onReceive cancel mNotificationId " + mNotificationId);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(mNotificationId);
                } catch (Exception e) {
                    Log_E("onReceive Exception " + e);
                }
            }

            // Extras passed to SplashActivity when the notification is tapped; Time holds only the
            // clock time in HH:mm:ss.
            Bundle bundle = new Bundle();
            bundle.putString("Type", mType);
            bundle.putString("Content", mContent);
            bundle.putString("Target", mTarget);
            bundle.putInt("NotifyTableId", mNotifyTableIdInt);

            Log_E("mNotifyTableIdInt " + mNotifyTableIdInt);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String currentTime = sdf.format(new Date());

            bundle.putString("Time", currentTime);

            Intent resultIntent = new Intent(context, SplashActivity.class);
            resultIntent.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK
            // drops any existing task so SplashActivity starts fresh.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The current time truncated to int as the request code gives each notification its
            // own PendingIntent, so a tap delivers that message's extras rather than an earlier
            // one's; FLAG_IMMUTABLE is required from Android 12.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                    resultIntent, PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder.setContentIntent(resultPendingIntent);

            Pushy.setNotificationChannel(notificationBuilder, context);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8.0 and later the builder is pinned to the FCM_Notification channel,
            // which is registered with high importance and badges shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence adminChannelName = context.getResources().getString(R.string.notifications);

                NotificationChannel adminChannel;
                adminChannel = new NotificationChannel(DownloadConstants.FCM_Notification,
                        adminChannelName, NotificationManager.IMPORTANCE_HIGH);

                if (mNotificationManager != null) {
                    notificationBuilder.setChannelId(DownloadConstants.FCM_Notification);

                    adminChannel.setShowBadge(true);

                    mNotificationManager.createNotificationChannel(adminChannel);
                }
            }

            // The badge number is set from the database's unread count only when none of the app's
            // notifications is showing; the second setNumber call overrides the zero.
            if (mNotificationManager.getActiveNotifications().length == 0) {
                databaseHelper = new DatabaseHelper(context);
                Log_D("displayNotification UnreadNotificationCount: " + databaseHelper.getUnreadNotificationCount());
                notificationBuilder.setNumber(0);
                notificationBuilder.setNumber(databaseHelper.getUnreadNotificationCount());
            }

            Log_D("displayNotification  pushNotificationId : " + FcmConstants.notifyId_push);
            mNotificationManager.notify(FcmConstants.notifyId_push, notificationBuilder.build());

        } catch (JSONException e) {
            Log_E("displayNotification Json Exception: " + e.getMessage());
        }
    }

}
