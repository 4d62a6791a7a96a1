/*
 * Handles two broadcast actions raised from download notifications. On downCancel it copies the
 * notification id, file id and position extras into static fields of DownloadService and raises
 * cancelFileStatus. It also removes the file id from DownloadConstants.downCepIdList. On
 * myDownload it cancels the notification whose id is in the "key" extra. Any other action is
 * ignored.
 */
package com.weltaren.downloader;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltaren.N21MobileAppInfo;

public class DownReceiver extends BroadcastReceiver {

    public static final String TAG = "DownReceiver";

    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, msg);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, msg);

    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log_D( "onReceive ");
        // The action is compared with equals on its own value, so the intent must carry an action.
        if (intent.getAction().equals(DownloadConstants.downCancel)) {


            try {
                // Missing int extras read as 0 and a missing "FileId" reads as null.
                int notifi_id = intent.getExtras().getInt("key");
                String fileId17Str = intent.getExtras().getString("FileId");
                int down_pos  = intent.getExtras().getInt("downPosVal");

                // These static fields are the only hand-off to DownloadService here, so all four
                // are set before the list is touched.
                DownloadService.cancelNotifyVal   =   notifi_id;
                DownloadService.cancelFileId      =   fileId17Str;
                DownloadService.cancelFileStatus  =   true;
                DownloadService.cancelDownPos     =   down_pos;

                Log_D( " cancel Notification " + notifi_id+ " file id  "+fileId17Str+ " downPos "+down_pos);

                // indexOf finds only the first matching id, and remove is called with an int
                // index, not the string, so exactly one entry goes.
                int mRemoveFileId = DownloadConstants.downCepIdList.indexOf(fileId17Str);

                if (mRemoveFileId != -1) {
                    Log_D( " removePos " + mRemoveFileId + " N21MobileAppInfo.downCepIdList size & val " + DownloadConstants.downCepIdList.size() + " " + DownloadConstants.downCepIdList.get(mRemoveFileId));

                    // Any index other than -1 returned by indexOf is already within range, so this
                    // check passes whenever it is reached.
                    if (mRemoveFileId >= 0 && mRemoveFileId < DownloadConstants.downCepIdList.size()) {
                        DownloadConstants.downCepIdList.remove(mRemoveFileId);

                        Log_D( " N21MobileAppInfo.downCepIdList size after removed " + DownloadConstants.downCepIdList.size());

                    }
                } else {
                    Log_D( " N21MobileAppInfo.downCepIdList size not removed " + DownloadConstants.downCepIdList.size());
                }

            } catch (Exception e) {
               // A null extras bundle or a list failure ends here; the static cancel fields may
               // already be set by then.
               Log_D( "Exception "+e);
            }

        } else if (intent.getAction().equals(DownloadConstants.myDownload)) {

                // Missing int extras read as 0; only the notification id ("key", as DownloadService
                // sets it) is used, and the other two values are only logged. A null extras bundle throws because this branch has no try.
                int intNotify_id = intent.getExtras().getInt("key");

                int niId      =  intent.getExtras().getInt("NOTIFICATION_ID");
                int cancelId  =  intent.getExtras().getInt("cancelId");

                Log_D( " intNotify_id "+ intNotify_id+" NOTIFICATION_ID "+niId + " cancelId "+cancelId);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted with this id and no tag.
                notificationManager.cancel(intNotify_id);
        }
    }
}
