/*
 * Receives Firebase Cloud Messaging pushes, saves each one as a row in the local notification
 * store, and posts a system notification that reopens SplashActivity with the push fields as
 * extras. onMessageReceived turns the data map into JSON and takes the title and body from the
 * notification part. handleDataMessage reads Type and Target, builds the content JSON with
 * createContentJson, inserts a record, and passes the returned id to displayNotification, which
 * writes the record again and posts under a rotating id held in the static
 * FcmConstants.notifyId_push. onNewToken compares a refreshed token with the stored registration
 * id and stores the token unless the profile country is CN or HK. Both message paths also clear
 * the static SplashActivity.bBundleRead flag.
 */
package com.weltaren.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;
import com.weltaren.utilities.CheckValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM";
    private static final String LOGTAG = "MessagingService ";
    /**
     * Not set by a constructor; onNewToken creates it, and displayNotification creates it again
     * when no notification of this app is showing.
     */
    DatabaseHelper databaseHelper;
    /**
     * Filled from the stored profile in onNewToken, where it decides whether the new token is
     * saved.
     */
    String countryCode = "";
    /**
     * Reads all twelve optional keys first, whatever the type, then copies only the keys that
     * belong to the type into a new object, after Title and Message. The checks are separate
     * case-insensitive ifs, so an unknown type gives only Title and Message. For example, type
     * "mediashare" with ItemId 42 gives Title, Message and ItemId.
     */
    private String createContentJson(JSONObject data, String type, String title, String message) {
        String mCepId = CheckValues.checkJson(data,"CepId");
        String mMemTransId = CheckValues.checkJson(data,"MemTransId");
        String mCepMarketId = CheckValues.checkJson(data,"CepMarketId");
        String mCepSubMonthId = CheckValues.checkJson(data,"CepSubMonthId");
        String mCepCat = CheckValues.checkJson(data,"CepCat");
        String mItemId = CheckValues.checkJson(data,"ItemId");
        String MoreInfo = CheckValues.checkJson(data,"MoreInfo");
        String N21NotificationId = CheckValues.checkJson(data,"N21NotificationId");
        String StreamType = CheckValues.checkJson(data,"StreamType");
        String LiveStreamCounId = CheckValues.checkJson(data,"LiveStreamCounId");
        String LSHotLinkId = CheckValues.checkJson(data,"LSHotLinkId");
        String mPackId = CheckValues.checkJson(data,"MPackId");
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("Title", title);
            jsonContent.put("Message", message);

            /* push notification data*/
            if (type.equalsIgnoreCase("MEMCEP")) {
                jsonContent.put("CepId", mCepId);
                jsonContent.put("MemTransId", mMemTransId);
            }

            if (type.equalsIgnoreCase("ADDCEP")) {
                jsonContent.put("CepMarketId", mCepMarketId);
                jsonContent.put("CepSubMonthId", mCepSubMonthId);
            }

          /* for new title cep id MarketId */
            if (type.equalsIgnoreCase("NEWCEPTITLE")) {
                jsonContent.put("CepCat", mCepCat);
                jsonContent.put("CepId", mCepId);
                jsonContent.put("MemTransId", mMemTransId);
                jsonContent.put("CepMarketId", mCepMarketId);
            }

            // MEDIALIBRARY and MEDIASHARE add the same single key.
            if (type.equalsIgnoreCase("MEDIALIBRARY")) {
                jsonContent.put("ItemId", mItemId);
            }

            if (type.equalsIgnoreCase("MEDIASHARE")) {
                jsonContent.put("ItemId", mItemId);
            }

            if (type.equalsIgnoreCase(FcmConstants.MSG_TYPE_ADMIN)) {
                jsonContent.put("MoreInfo", MoreInfo);
                jsonContent.put("N21NotificationId", N21NotificationId);
            }
            if (type.equalsIgnoreCase(FcmConstants.MSG_TYPE_LIVE_STREAM)) {
                jsonContent.put("StreamType", StreamType);
                jsonContent.put("LiveStreamCounId", LiveStreamCounId);
                jsonContent.put("LSHotLinkId", LSHotLinkId);
            }
            if (type.equalsIgnoreCase("MEDIAPACK")) {
                jsonContent.put("MPackId", mPackId);
            }

        } catch (JSONException e) {
            Log_E("createContentJson Json Exception: " + e.getMessage());
        }
        Log_E("createContentJson jsonContent: " + jsonContent);
        return jsonContent.toString();
    }
    /**
     * Takes the table id from handleDataMessage's insert and the content already built by
     * createContentJson. It advances the shared notification id, writes the record a second time,
     * and builds the tap intent and channel. Then it posts. Any exception is logged and the
     * notification is dropped, but the first insert stays.
     */
    private void displayNotification(long notifyTableId,String type,String content, String target,String title,String message)
    {
        try {
            // Advances the shared counter: at 20 it goes back to 10 before the increment, so 19
            // becomes 20 and 20 becomes 11. After the first wrap, ids repeat over 11 to 20.
            if (FcmConstants.notifyId_push == 20)
                FcmConstants.notifyId_push = 10;
            FcmConstants.notifyId_push++;
            // Narrowing cast; the same int is sent in the record and as the NotifyTableId extra.
            int mNotifyTableIdInt = (int) notifyTableId;

            String mType = type;
            String mContent = content;
            String mTarget = target;

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, DownloadConstants.FCM_Notification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setSmallIcon(R.drawable.app_notify_icon2);
            }else
            {
                mBuilder.setSmallIcon(R.drawable.app_notify_icon1);
            }
            mBuilder.setColor(getResources().getColor(R.color.text_blue));
            mBuilder.setContentTitle(title);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            SplashActivity.bBundleRead = false;

            //get MoreInfo and N21NotificationId from content
            String mMoreInfo="";
            String mN21NotificationId="";
            // Pulls MoreInfo and N21NotificationId back out of the content string. If parsing
            // fails, both stay empty and the record is still written.
            try {
               JSONObject jsonObject = new JSONObject(content);
               mMoreInfo = CheckValues.checkJson(jsonObject, "MoreInfo");
               mN21NotificationId = CheckValues.checkJson(jsonObject,"N21NotificationId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }

            Log_E("displayNotification mNotificationId " + FcmConstants.notifyId_push + " mNotifyTableId "+ notifyTableId + " mType " + mType + " mContent " + mContent + " mTarget " + mTarget + "mMoreInfo "+ mMoreInfo + "mN21NotificationId "+mN21NotificationId);

                //update notification table id after insert into table
                long mNotifyTableIdUpdate;
                /* current date and time*/
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String formattedDate = dateFormat.format(c.getTime());
                Log_D("current date " + formattedDate);
                // Unlike the insert in handleDataMessage, which passes 0, this call passes the
                // table id that insert returned, along with the same fields and a new timestamp.
                // The result is only logged.
                mNotifyTableIdUpdate = N21MobileAppInfo
                        .InsertUpdateNotification(
                                getApplicationContext(),
                                new NotificationData(
                                        mNotifyTableIdInt,
                                        mType,
                                        mContent,
                                        mTarget,
                                        "0",
                                        mMoreInfo,
                                        mN21NotificationId,
                                        formattedDate,
                                        "N"));
                Log_E("displayNotification mNotifyTableIdUpdate " + mNotifyTableIdUpdate);
            try {
                // Cancels whatever is showing under the id about to be reused, so the post below
                // replaces that slot.
                if (FcmConstants.notifyId_push != 0) {
                    Log_E("displayNotification cancel mNotificationId " + FcmConstants.notifyId_push);
                    NotificationManager manager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(FcmConstants.notifyId_push);
                }
            }catch (Exception e) {
                Log_E("displayNotification Exception "+e);
            }

            Log_E("mNotifyTableIdInt fcm " + mNotifyTableIdInt);

            // The extras hand the activity the type, content, target and table id of this push.
            // NEW_TASK with CLEAR_TASK starts the activity in a fresh task, removing the existing
            // one.
            Intent intentN21 = new Intent(getApplicationContext(), SplashActivity.class);
            intentN21.putExtra("Type", mType);
            intentN21.putExtra("Content", mContent);
            intentN21.putExtra("Target", mTarget);
            intentN21.putExtra("NotifyTableId", mNotifyTableIdInt);
            intentN21.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The request code comes from the current millis truncated to int, so each push gets
            // its own PendingIntent rather than updating an earlier one with the same intent.
            // ONE_SHOT lets it fire once.
            int duration = (int) System.currentTimeMillis();
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            duration,
                            intentN21,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. The channel is created on every push; the builder's
            // channel id is set only when the manager is not null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannels.
                @SuppressLint("WrongConstant") NotificationChannel mChannel =
                        new NotificationChannel(
                                DownloadConstants.FCM_Notification,
                                getApplicationContext().getResources().getString(R.string.notifications),
                                NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    mBuilder.setChannelId(DownloadConstants.FCM_Notification);
                    mChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            // The badge number is set only when this app shows no notification at the moment. It
            // is then set to the unread count read from the database.
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            if (activeNotifications.length == 0) {
                databaseHelper = new DatabaseHelper(getApplicationContext());
                Log_D("displayNotification UnreadNotificationCount: " + databaseHelper.getUnreadNotificationCount());
                mBuilder.setNumber(0);
                mBuilder.setNumber(databaseHelper.getUnreadNotificationCount());
            }
            Log_D("displayNotification  pushNotificationId : " + FcmConstants.notifyId_push);
            // Posts under the id just cancelled.
            notificationManager.notify(FcmConstants.notifyId_push, mBuilder.build());
        } catch (Exception e) {
            Log_E("displayNotification Json Exception: " + e.getMessage());
        }
    }
    /**
     * getString throws JSONException when Type or Target is missing. The catch below then logs it,
     * and nothing is stored or shown.
     */
    private void handleDataMessage(JSONObject push,String title, String message) {
        Log_E("handleDataMessage push json: " + push.toString());
        long mNotifyTableId;
        String mMoreInfo="";
        String mN21NotificationId="";
        try {
            // Cleared before the record is written, as displayNotification does again before
            // posting.
            SplashActivity.bBundleRead = false;

            String mType = push.getString("Type");
            String mTarget = push.getString("Target");
            String mContent = createContentJson(push,mType,title,message);
            JSONObject jsonObject;
            // Reads back the two admin fields from the content just built; they are empty for
            // other types.
            try {
                jsonObject = new JSONObject(mContent);
                mMoreInfo = CheckValues.checkJson(jsonObject, "MoreInfo");
                mN21NotificationId = CheckValues.checkJson(jsonObject,"N21NotificationId");
            } catch (JSONException e) {
                Log_E("callNotification JSONException " + e);
            }


            Log_E("handleDataMessage mType: " + mType);
            Log_E("handleDataMessage mTarget: " + mTarget);
            Log_E("handleDataMessage mContent: " + mContent);
            Log_E("handleDataMessage mMoreInfo: " + mMoreInfo);
            Log_E("handleDataMessage mN21NotificationId: " + mN21NotificationId);
            Log_E("handleDataMessage mTitle: " + title);
            Log_E("handleDataMessage mMessage: " + message);
            /* current date and time*/
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            String formattedDate = dateFormat.format(c.getTime());
            Log_D("current date " + formattedDate);
            // Id 0 is passed for this first write. The returned table id goes to
            // displayNotification, which writes the same record again with it.
            mNotifyTableId = N21MobileAppInfo
                    .InsertUpdateNotification(
                            getApplicationContext(),
                            new NotificationData(
                                    0,
                                    mType,
                                    mContent,
                                    mTarget,
                                    "0",
                                    mMoreInfo,
                                    mN21NotificationId,
                                    formattedDate,
                                    "N"));
            Log_D("displayNotification  pushNotificationId : " + FcmConstants.notifyId_push);

            // Title and message come from the notification part of the push, not from the data
            // map.
            displayNotification(mNotifyTableId,mType,mContent,mTarget,title,message);

        }  catch (JSONException e) {
            Log_E("handleDataMessage Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log_E("handleDataMessage Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

    }
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {

    }

    /**
     * Handles only messages whose data map is non-empty. The notification part is also required:
     * without it, requireNonNull throws, the catch logs it, and the push is neither stored nor
     * shown.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Log_E("onMessageReceived Data Payload: " + remoteMessage.getData());
                Log_E("onMessageReceived Notification: " + remoteMessage.getNotification());
                // Each data entry becomes a string value in the JSON, so handleDataMessage reads
                // Type and Target as strings.
                JSONObject json = new JSONObject(remoteMessage.getData());
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                Objects.requireNonNull(notification);
                handleDataMessage(json,notification.getTitle(),remoteMessage.getNotification().getBody());

            } catch (Exception e) {
                Log_E("onMessageReceived Exception: " + e.getMessage());
            }
        }
    }
    /**
     * Called with each new token. It sets the reset-token status when the token differs from the
     * saved registration id, and stores the token unless the country code is CN or HK.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log_E("Refreshed token from onNewToken method");
        Log_E(" onTokenRefresh: mRefreshedToken received");
        try {
            // A NullPointerException here is only logged; the helper is used on the next line
            // anyway.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " +e);
        }
        countryCode = databaseHelper.getProfile().getCCode();
        try {
             String mRegistrationId = databaseHelper.getUserData(AppConstants.COL_VALUE_REGISTRATION_ID).getValue();
            Log_D(" onTokenRefresh: mRegistrationId loaded");
            // The reset status is set only when a registration id is saved and it differs from the
            // new token, ignoring case. An empty saved id leaves the status unchanged.
            if (CheckValues.checkStringNotEmpty(mRegistrationId)) {
                if (!s.equalsIgnoreCase(mRegistrationId)) {
                    Log_D("getNewFcmToken: not equal mRefreshedToken");
                    Log_D("getNewFcmToken: not equal mRegistrationId");
                    N21MobileAppInfo
                            .updateFcmResetTokenStatus(
                                    getApplicationContext(),
                            true);
            }
            }
        }catch (Exception exception) {
            // A failure while reading or comparing the saved id is printed, and the country check
            // below still runs.
            exception.printStackTrace();
        }
            // The token is stored with the label "FCM" only when checkNull accepts the country
            // code and it is neither CN nor HK, ignoring case.
            if (CheckValues.checkNull(countryCode)
                    && !countryCode.equalsIgnoreCase("CN")
                    && !countryCode.equalsIgnoreCase("HK")) {
                N21MobileAppInfo
                        .InsertOrUpdateUserDataRegId(getApplicationContext(),s,"FCM");
            }

     }
    /**
     * Shows a short toast from the application context. Any exception is swallowed, so a failed
     * toast is silent.
     */
    public void DisplayToast(final String toastContent) {
        try {
            Toast toast = Toast.makeText(getApplicationContext(), toastContent, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
        }
    }

    /**
     * Debug and error logs both go through N21MobileAppInfo under the tag FCM, with
     * "MessagingService " put before each message.
     */
    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG+message);

    }
    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG+message);
    }
}
