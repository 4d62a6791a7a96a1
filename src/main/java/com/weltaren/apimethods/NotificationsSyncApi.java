/*
 * Runs a notifications sync against the app's server off the UI thread, then stores the result and
 * reports back to the launching activity. The constructor keeps the installation id, language
 * code, last-sync date and notification id, and opens a DatabaseHelper. doInBackground sends one
 * request built from those values. onPostExecute then runs on the UI thread: on status BG01 it
 * parses every notification and its attachment items into model objects before writing any of
 * them, and it always ends by passing the raw response and parsed status to the listener.
 * Cancelling the task reports empty strings instead.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.NotificationsSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.AttachmentItem;
import com.weltaren.model.Content;
import com.weltaren.model.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String varargs given to execute are ignored; all request inputs come from the constructor,
 * and the String result is the raw server body, or null when the request threw.
 */
public class NotificationsSyncApi extends AsyncTask<String,Integer,String>
{
    private static final String TAG = "ApiMethods";
    private static final String LOG_TAG = "NotificationsSyncApi ";
    private DatabaseHelper db;
    /**
     * Receives the sync outcome on the UI thread, from both onPostExecute and onCancelled.
     */
    private NotificationsSyncApiListener caller;
    private Context mContext;
    private String mInstallationId = "";
    private String mLangCode = "";
    /**
     * Passed unchanged to the server with each request; the task never updates it.
     */
    private String mNotificationsSyncApi_last_sync_date = "";

    /**
     * Sent along with the other request values as its own parameter.
     */
    private String mN21NotificationId;

    public NotificationsSyncApi(Activity activity, String mInstallationId, String mLangCode, String notificationsSyncApi_last_sync_date, String n21NotificationId)
    {
        // The activity must implement NotificationsSyncApiListener, or this cast throws
        // ClassCastException and the task is never built.
        this.caller 	    = (NotificationsSyncApiListener) activity;
        this.mContext		= activity;
        this.mInstallationId = mInstallationId;
        this.mLangCode = mLangCode;
        this.mNotificationsSyncApi_last_sync_date = notificationsSyncApi_last_sync_date;
        this.mN21NotificationId = n21NotificationId;

        Log_D("NotificationsSyncApi mInstallationId " + mInstallationId + " mLangCode " + mLangCode);

        try {
            // The helper is built here on the caller's thread, and onPostExecute writes through it
            // later.
            db = new DatabaseHelper(mContext);

        } catch (NullPointerException e) {
            Log_E("NotificationsSyncApi NullPointerException " + e);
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
        // Stays null if notificationsSync throws, so onPostExecute skips parsing and the listener
        // receives a null response.
        String returnval=null;
        MyHttpSecureConnection httpsConnection =new MyHttpSecureConnection(mContext);

        try
        {
            Log_E("doInBackground....... ");
            // Endpoint URL is the live base URL joined with the notifications path.
            returnval= httpsConnection.notificationsSync(ApiConstants.mainLiveURL+ ApiConstants.N21Notifications, mInstallationId, mLangCode, mNotificationsSyncApi_last_sync_date, mN21NotificationId);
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
        // Stays "" unless a Status key is read, and it keeps any Status already read even when
        // later parsing throws.
        String finalStatus = "";

        try
        {

            Log_D("onPostExecute mResponse " + response);

            // A body equal to "IOException", ignoring case, is treated as a failed request, the
            // same as null.
            if(response!=null && !response.equalsIgnoreCase("IOException"))
            {
                ArrayList<Notification> notifications = new ArrayList<Notification>();

                String mResponse = response;

                // A body that is not a JSON object throws here and lands in the catch, leaving
                // finalStatus "".
                JSONObject jsonObject = new JSONObject(mResponse);
                if(jsonObject.has("Status"))
                {
                    finalStatus= jsonObject.getString("Status");
                    Log_D("onPostExecute status "+ finalStatus);

                    // Only BG01 leads to parsing and storage; any other status just passes through
                    // to the listener.
                    if(finalStatus.equalsIgnoreCase("BG01"))
                    {
                        JSONArray json_mNotificationArray = jsonObject.getJSONArray("N21Notification");
                        for(int i = 0; i<json_mNotificationArray.length();i++)
                        {
                            JSONObject jObject = json_mNotificationArray.getJSONObject(i);
                            // getString throws on a missing key, so a single incomplete
                            // notification aborts the whole batch before anything is stored.
                            String mNotifDate = jObject.getString("NotifDate");
                            String mMoreInfo = jObject.getString("MoreInfo");
                            String mAttachType = jObject.getString("AttachType");
                            String mShortMess = jObject.getString("ShortMess");
                            String mN21NotId = jObject.getString("N21NotificationId");
                            String mNotifTitle = jObject.getString("NotifTitle");

                            // AttachItems must be present, even as an empty array, for the
                            // notification to parse.
                            JSONArray json_AttachItemArray = jObject.getJSONArray("AttachItems");
                            ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
                            for(int j=0;j<json_AttachItemArray.length();j++)
                            {
                                JSONObject jObjectInner = json_AttachItemArray.getJSONObject(j);

                                String mId = jObjectInner.getString("Id");
                                String mTitle = jObjectInner.getString("Title");
                                // Each attachment gets its parent's N21NotificationId and the
                                // parent's AttachType, so items in one notification always share
                                // one type.
                                AttachmentItem attachmentItem = new AttachmentItem(mN21NotId,mId, mTitle,mAttachType);
                                attachmentItems.add(attachmentItem);
                            }

                            Gson gson1 = new Gson();
                            // The id, short message, title and more-info are also serialized with
                            // Gson into one JSON string that the Notification carries in addition
                            // to its separate fields.
                            Content content = new Content(mN21NotId,mShortMess, mNotifTitle, mMoreInfo);
                            String notIfObj = gson1.toJson(content);

                            Notification notification = new Notification("N21NOTIF",notIfObj,"Notifications","0",mNotifDate,mMoreInfo,mAttachType,mShortMess,mN21NotId,attachmentItems,"",mNotifTitle);
                            notifications.add(notification);
                        }

                        Log_D("onPreExecute arrRecPlayList  " + notifications.size() + " " + notifications);
                        // n counts loop passes, so it ends equal to notifications.size(), not to
                        // rows the helper reported as written.
                        int n = 0;
                        for(int i=0;i<notifications.size();i++) {
                            n = n+1;
                            // Writes begin only after every notification has parsed, but an
                            // exception partway through this loop leaves earlier rows stored.
                            long insertRow = db.InsertUpdateNotification(notifications.get(i));
                            Log_D("onPostExecute notification insertRow " + insertRow + " pos " + i + " values " + notifications.get(i).getmN21NotificationId());

                            // Attachment rows for a notification are written right after that
                            // notification's own row.
                            for (int k = 0; k < notifications.get(i).getmAttachmentItem().size(); k++) {
                                Log_D("NotificationsSyncApi insert attachment item " + k + " notification itemId " + notifications.get(i).getmAttachmentItem().get(k).getNotificationItemId() + "attachment itemId" + notifications.get(i).getmAttachmentItem().get(k).getAttachItemId());
                                long insertAttachmentItem = db.InsertUpdateAttachmentItem(notifications.get(i).getmAttachmentItem().get(k));
                                Log_D("onPostExecute attachment insertRow " + insertAttachmentItem + " pos " + k + " attachment id " + notifications.get(i).getmAttachmentItem().get(k).getAttachItemId());
                            }
                        }
                        Log_D("notifications inserted count: "+  n);

                    }
                    else if(finalStatus.equalsIgnoreCase("BG02"))
                    {
                    }
                    else if(finalStatus.equalsIgnoreCase("BG03"))
                    {
                    }

                    else if(finalStatus.equalsIgnoreCase("AH04"))
                    {
                    }
                    else if(finalStatus.equalsIgnoreCase("BG04"))
                    {
                    }

                }
            }
        }
        catch(Exception e)
        {
            Log_E("onPostExecute Exception " + e);
        }

        // Reached after success, ignored status or a caught exception alike; a null response here
        // means the request failed.
        caller.notificationsSyncApiResponse(response,finalStatus);
    }

    /*call back method on cancelled*/
    @Override
    protected void onCancelled(String response) {

        // A cancelled task gives "" as the response, unlike a failed request, which gives null.
        caller.notificationsSyncApiResponse("","");
    }

    private void checkRevokedMsItems(List<String>arrMSLicensed)
    {
        List<String> arrMSLicensedTable = db.getMyMediaShareLicenseItemIdList();

        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size()
                + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        for(int position=0;position<arrMSLicensedTable.size();position++)
        {
            int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(position));

            if(tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + position + " tempPosVal " + tempPosVal +
                        " not present arrMSLicensedTable val "+arrMSLicensedTable.get(position));

                boolean bUpdate = db.updateMediaShareLicense(arrMSLicensedTable.get(position),"", "N");

                Log_D("checkRevokedMsItems " + position + " mItemId " + arrMSLicensedTable.get(position)
                    + " bUpdate " + bUpdate);
            }

        }
    }

}
