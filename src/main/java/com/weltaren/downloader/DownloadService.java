/*
 * Downloads media files and PDFs in the background, running one AsyncTask per entry of the static
 * DownloadConstants.downList and showing a custom notification for each download's progress and
 * its end as completed, failed or cancelled. A start intent carrying a list position creates a
 * DownloadTask. The task streams the HTTP response into the app media folder, records the item
 * through N21MobileAppInfo and DatabaseHelper, and drives its own NotificationHelperCustom. A
 * cancel is requested through the static cancelNotifyVal and cancelFileId fields. Each finished
 * position is marked true in DownloadConstants.downTrueList, and once no false entry remains the
 * shared lists are cleared and a stop intent is sent back to this service.
 */
package com.weltaren.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.media.MyDownloadsActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.utilities.AppFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a started service, driven by the boolean extras read in onStartCommand, and as a bound
 * one that returns a LocalBinder. The download state it acts on is static, so every task and
 * helper reads and writes the same lists.
 */
public class DownloadService extends Service {


    /**
     * Fetched in onCreate and processStart, and overwritten by
     * NotificationHelperCustom.createNotification. The helpers use it to post and cancel
     * in-progress notifications, so it must be non-null before any helper's completed, failed or
     * cancelled runs.
     */
    NotificationManager notificationManager = null;
    DownloadService.DownloadTask downloadTask;

    /**
     * Checked only on the null-intent path of onStartCommand; when it is null, that path falls
     * back to cancelling every notification of the app.
     */
    static NotificationManager activeNotificationManager;
    /**
     * Set to true when a null start intent makes the service stop itself.
     */
    static boolean serviceStopped = false;

    public static boolean cancelFileStatus=false;
    /**
     * FileID of the download whose database row and partial file cancelDownload deletes. A cancel
     * whose id does not match this value still stops the transfer and shows the cancelled
     * notification, but leaves the row and the file in place.
     */
    public static String cancelFileId="";
    /**
     * -1 means no cancel is pending. When it equals a task's notifyPos (101 plus the list
     * position), that task's read loop stops at its next chunk, and cancelDownload resets it to
     * -1.
     */
    public static int cancelNotifyVal=-1;
    public static int cancelDownPos =-1;
    /**
     * Keeps the notification id of the last cancel after cancelNotifyVal has been reset;
     * onPostExecute only logs it.
     */
    static int tempNotifyVal=-1;
    /**
     * Notification id cancelled on the null-intent path when activeNotificationManager is set.
     */
    static int foregroundNotifyId=10;

    private static final String TAG_Service = "MyService";
    private static final String ProgressTAG = "progressupdate";
    private final Binder binder = new DownloadService.LocalBinder();

    // A client is binding to the service with bindService(),
    // passing the name of a StorageService class with the Intent.
    @Override
    public IBinder onBind(Intent intent) {
        //bind service
        Log_D("Service In onBind with intent=" + intent.getAction());
        // Every bind gets the same binder, whose getService hands back this instance directly;
        // that works only for clients in the same process.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log_D("Service In onCreate.");

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);
        Log_D("Service In onStart...." + intent);
        if (intent != null) {
            intent.getAction();
            intent.getExtras();
            if (intent.getBooleanExtra("com.weltaren.downloader.DownloadService.ACTION_START", false)) {
                int intDownPos = intent.getIntExtra("downList_position", 0);
                Log_D("Service In onStart strDownPosition " + intDownPos);
                processStart(intDownPos);
            }

            else if (intent.getBooleanExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", false)) {
                processStop();
            }

            else if (intent.getBooleanExtra("com.weltaren.downloader.DownloadService.ACTION_UPDATE", false)) {
                processUpdate();
            }
        } else {
            // A null intent arrives when the system recreates the service without a pending start
            // request. Nothing on this path resumes a download: it clears the notifications and
            // stops the service.
            Log_E("null called");
            if (activeNotificationManager != null) {
                activeNotificationManager.cancel(foregroundNotifyId);
                Log_E("null called cancelling notification processStop");
            }
            // fall back to cancel the notification
            else {
                Log_E("null called else cancell all notification");
                try {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }catch (Exception e)
                {
                    Log_E("onStartCommand Exception");
                }
            }
            serviceStopped = true;
            stopSelf();
        }
        // Asks for sticky restart behaviour; a restart that delivers a null intent lands in the
        // branch above.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log_D("Service onDestroy ");
    }

    /**
     * Requires DownloadConstants.downList to be filled and cepPosition to be a valid index into
     * it; each entry is a map with the keys FileUrl, Title, FileID, MediaKey, Category, Status and
     * Progress. An index outside the list throws from get here, and nothing in this method catches
     * it.
     */
    private void processStart(int cepPosition) {
        Log_D("Service Started  processStart");

        notificationManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        if(DownloadConstants.downList!=null) {
            String strFileURL = DownloadConstants.downList.get(cepPosition).get("FileUrl");
            // The constructor already posts the initial notification. This field holds only the
            // latest task; earlier tasks keep running without a reference from here.
            downloadTask = new DownloadService.DownloadTask(DownloadService.this, cepPosition, strFileURL);
            // THREAD_POOL_EXECUTOR lets several downloads run at the same time, where AsyncTask's
            // default serial executor would run them one after another. Each task owns a distinct
            // notification id, so concurrent tasks do not overwrite each other's notifications.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strFileURL);
        }
        System.gc();
    }

    private void processUpdate() {

        Log_D("Service Update  processUpdate");

    }

    /**
     * Reached through the ACTION_STOP intent that a task or notification helper sends once every
     * entry of downTrueList is true.
     */
    private void processStop()
    {
        Log_D("Service processStop ");
        stopSelf();
    }

    /**
     * Routes service logs to N21MobileAppInfo under the "MyService" tag; DownloadTask has its own
     * pair of methods with a different tag.
     */
    public void Log_D(String message)
    {
        N21MobileAppInfo.N21Log_D(TAG_Service, message);
    }

    public void Log_E(String message)
    {
        N21MobileAppInfo.N21Log_E(TAG_Service, message);
    }

    // Class used for the client Binder.  Because we know this service always
    // runs in the same process as its clients, we don't need to deal with IPC.
    public class LocalBinder extends Binder {
        /**
         * Lets an in-process client call the service's public methods directly, with no IPC.
         */
        public DownloadService getService() {
            // Return this instance of LocalService so clients can call public methods
            return DownloadService.this;
        }
    }

    /**
     * Downloads the file for one list position. params[0] is either a direct URL or the literal
     * marker "PdfURL", which switches to a POST-based PDF download. Order of calls: the
     * constructor and onPreExecute run on the main thread and post the notification;
     * doInBackground runs on a worker thread; onProgressUpdate runs on the main thread; then
     * onPostExecute runs, or onCancelled runs instead after cancel(true).
     */
    public class DownloadTask extends AsyncTask<String, Integer, Void> {

        private static final String PROGTAG = "progressupdate";
        private static final String LOGTAG = " ";
        private static final String TAG = "DownloadTask";

        Context context;
        int downPos, notifyPos;
        DatabaseHelper dbHelper;
        /**
         * Added to the progress notification id to get the id of the completed, failed or
         * cancelled notification: 101 becomes 201. The progress notification is cancelled, and the
         * result stays under its own id.
         */
        int notifyIdOffset = 100;
        private NotificationHelperCustom mNotificationHelper;
        /**
         * lastProgress holds the last published percent as text. fileName is set in doInBackground
         * and used for the output file, the database row and deletion on failure or cancel.
         */
        String lastProgress = "", title="", fileName="";

        public DownloadTask(Context context, int cepPosition, String fileNameWithExt){

            this.context=context;
            this.downPos = cepPosition;

            // used to adjust array index position and notification ID
            this.notifyPos = (100 + 1) + cepPosition;
            Log_D(" DownloadTask downPosVal "+downPos+"  position notifyPos "+notifyPos);
            title = DownloadConstants.downList.get(downPos).get("Title");
            mNotificationHelper = new NotificationHelperCustom(title, context);

            // Posted as soon as the task is built, before it is executed, so the download shows up
            // at once.
            mNotificationHelper.createNotification(notifyPos, downPos, DownloadConstants.downList.get(downPos).get("FileID"));

            try {
                // Replaces the DatabaseHelper that the notification helper's constructor has just
                // stored in the same field.
                dbHelper = new DatabaseHelper(context);
            } catch (NullPointerException e) {
                Log_E("dbHelper NullPointerException " + e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Both source kinds end with a status code, and only HTTP 200 goes on to stream the
            // body. The outer catch sends any exception, including IO, URL or null errors, to
            // errorMethod, which removes the database row and the partial file.
            try {
                HttpURLConnection connMedia = null;
                HttpURLConnection connPdf =null;
                int statusCode = 0;
                // The PDF branch is chosen by comparing the argument with the marker, ignoring
                // case, not by inspecting a URL.
                if (params[0].equalsIgnoreCase("PdfURL")) {
                    Log_E("doInBackground if PdfURL..................... ");
                    String mMLPdfURL = ApiConstants.mainWebPortalURL + ApiConstants.MLPdfDownload;
                    // The request body is a JSON object carrying the stored app signature id and
                    // the media UUID of this list entry's FileID, both read from the database.
                    String mMobAppSigID = dbHelper.getUserData(AppConstants.COL_VALUE_MobAppSigID).getValue();
                    String mMediaUUID = dbHelper.getMediaItemById(DownloadConstants.downList.get(downPos).get("FileID")).getMediaUUID();

                    Log_E("doInBackground mMediaUUID "+mMediaUUID+" mMLPdfURL "+mMLPdfURL);
                    connPdf = (HttpURLConnection) new URL(mMLPdfURL).openConnection();
                    // 15-second connect and read timeouts are set only for the PDF request; the
                    // media connection keeps the platform defaults.
                    connPdf.setConnectTimeout(15000);
                    connPdf.setReadTimeout(15000);
                    connPdf.setRequestMethod("POST");
                    connPdf.setRequestProperty("Cache-Control", "no-cache");
                    connPdf.setRequestProperty("Content-Type", "application/json");
                    connPdf.setRequestProperty("Accept", "application/json");
                    connPdf.setDoOutput(true);
                    connPdf.setDoInput(true);

                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("AppSigID", mMobAppSigID);
                        jsonParam.put("MediaUUID", mMediaUUID);
                        Log_E("doInBackground jsonParam MediaUUID " + mMediaUUID);

                        OutputStream os = connPdf.getOutputStream();
                        os.write(jsonParam.toString().getBytes());
                        os.flush();
                    } catch (JSONException e) {
                        errorMethod(e);
                        Log_E("doInBackground JSONException " + e);
                    } catch (IOException e) {
                        errorMethod(e);
                        Log_E("doInBackground IOException " + e);
                    }

                    // getResponseCode sends the request, if not yet sent, and blocks until the
                    // status line has been read.
                    statusCode = connPdf.getResponseCode();
                }
                else {
                    Log_E("doInBackground else PdfURL..................... ");
                    // The file name is the last path segment, so query strings are dropped: a URL
                    // path of /media/clip.mp4 with ?x=1 gives clip.mp4.
                    URL downloadURL = new URL(params[0]);
                    String strImageName = "";
                    File file = new File(downloadURL.getPath());
                    strImageName = file.getName();
                    fileName = strImageName;

                    String[] dotArray = fileName.split("\\.");
                    String format = dotArray[1];
                    Log_E(" DownloadTask " + downPos + " doInBackground inserted in db at " + downPos + " fileName " + fileName);
                    Log_E(" DownloadTask " + downPos + " doInBackground url " + params[0] + " format " + format);

                    // Local time to the second with no zone, used as the modify time of the
                    // database row.
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String strModifyDateTime = s.format(Calendar.getInstance().getTime());

                    // The row is written before connecting, so a later failure has a row for
                    // errorMethod or downloadFailed to delete, and onPostExecute has a row to look
                    // up.
                    N21MobileAppInfo.InsertOrUpdateDownDBNew(context, DownloadConstants.downList.get(downPos).get("Title"), DownloadConstants.downList.get(downPos).get("FileID"), DownloadConstants.downList.get(downPos).get("MediaKey"), DownloadConstants.downList.get(downPos).get("Category"), fileName, strModifyDateTime, DownloadConstants.downList.get(downPos).get("Status"));

                    connMedia = (HttpURLConnection) downloadURL.openConnection();
                    connMedia.setRequestMethod("GET");
                    connMedia.connect();
                    statusCode = connMedia.getResponseCode();
                }

                Log_E("doInBackground statusCode..................... " + statusCode);
                // A status other than 200 only deletes the row here. onPostExecute then finds no
                // row and shows the failed notification.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    OutputStream output;
                    InputStream input;
                    long lenghtOfFile;
                    byte data[] = null;


                    if (params[0].equalsIgnoreCase("PdfURL")) {
                        Log_E("doInBackground if AppConstants.PdfURL connPdf");

                        String disposition = connPdf.getHeaderField("Content-Disposition");
                        String contentType = connPdf.getContentType();
                        lenghtOfFile = connPdf.getContentLength();
                        Log_E("doInBackground disposition.... "+disposition);
                        String fileNameWithExt = "";
                        // The PDF path reads in 4096-byte chunks and the media path in 1024-byte
                        // chunks. The buffer size changes only how often the cancel and progress
                        // checks run.
                        data = new byte[4096];

                        if (disposition != null) {
                            // extracts file name from header field
                            final String SEARCH_STRING = "filename=";
                            // Takes everything after "filename=": a header of attachment;
                            // filename=docs/a.pdf gives docs/a.pdf, which baseFileName reduces to
                            // a.pdf. An index of 0 or -1 leaves the name from before.
                            int fileNameIndex = disposition.indexOf(SEARCH_STRING);
                            if (fileNameIndex > 0) {

                                fileNameWithExt = disposition.substring(fileNameIndex + SEARCH_STRING.length());
                                fileName = baseFileName(fileNameWithExt);
                            }
                            Log_D("doInBackground Content-Type = " + contentType + " Content-Disposition = " + disposition + " Content-Length = " + lenghtOfFile + " fileNameWithExt = " + fileName);
                            input = connPdf.getInputStream();

                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String strModifyDateTime = s.format(Calendar.getInstance().getTime());
                            // For PDFs the row is written only here, because the file name is
                            // known only once the response header has been read.
                            N21MobileAppInfo.InsertOrUpdateDownDBNew(context, DownloadConstants.downList.get(downPos).get("Title"), DownloadConstants.downList.get(downPos).get("FileID"), DownloadConstants.downList.get(downPos).get("MediaKey"), DownloadConstants.downList.get(downPos).get("Category"), fileName, strModifyDateTime, DownloadConstants.downList.get(downPos).get("Status"));

                        }
                        else {
                            // if the content disposition is not available from response header file name
                            Log_D("doInBackground File not found fileNameWithExt " + fileName);
                            downloadFailed();
                            input = null;
                            data = new byte[1024];
                        }
                    }
                    else {
                        Log_E("doInBackground else AppConstants.PdfURL connMedia ");
                        data = new byte[1024];
                        lenghtOfFile = connMedia.getContentLength();
                        input = connMedia.getInputStream();
                        Log_E("doInBackground lenghtOfFile " + lenghtOfFile + " inputStream " + input);
                    }

                    new StringBuilder().append("DownloadTask ").append(downPos).append(" doInBackground statusCode ").append(statusCode).append("\n N21MobileAppInfo.downCepIdList ").append(DownloadConstants.downCepIdList);
                    File fileFolder = AppFolders.getMediaFolder(context);
                    if (!fileFolder.exists()) {
                        fileFolder.mkdirs();
                    }
                    // The name was set in one of the branches above; FileOutputStream truncates
                    // any existing file with that name in the media folder.
                    File outputFile = new File(fileFolder, fileName);
                    output = new FileOutputStream(outputFile);
                    long total = 0;
                    try {
                        int count;
                        // Per chunk: check for a cancel of this task, publish progress if the
                        // whole percent changed, write, then check the global cancel flag. A chunk
                        // read just as a per-task cancel arrives is never written; under
                        // cancel-all the current chunk is written before the loop stops.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // cancel the download if notification is cancelled
                            if (DownloadService.cancelNotifyVal == notifyPos) {
                                cancelDownload();
                                // After cancel(true), AsyncTask calls onCancelled instead of
                                // onPostExecute, so the completion logic does not run for this
                                // download.
                                cancel(true);
                                break;
                            }

                            // The percent uses long arithmetic, so large files do not overflow.
                            // With a length of 10000 and 1024-byte reads the values are 10, 20,
                            // 30, 40, then 51, each published once, because equal values are
                            // skipped by the text comparison.
                            if (!lastProgress.equalsIgnoreCase("" + (int) (total * 100 / lenghtOfFile))) {
                                lastProgress = "" + (int) (total * 100 / lenghtOfFile);

                                publishProgress((int) (total * 100 / lenghtOfFile));
                                new StringBuilder().append("DownloadTask ").append(downPos).append(" notify no. ").append(notifyPos).append(" total download : ").append((int) (total * 100 / lenghtOfFile)).append(" DownloadService.cancelNotify ").append(DownloadService.cancelNotifyVal);
                            }

                            output.write(data, 0, count);
                            // The global flag cancels this task and removes every notification of
                            // the app, including those of other tasks.
                            if (DownloadConstants.cancelAllDownloads) {
                                Log_E("DownloadTask "+downPos+" N21MobileAppInfo.cancelAllDownloads "+DownloadConstants.cancelAllDownloads);
                                cancel(true);
                                NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                nMgr.cancelAll();
                                break;
                            }
                        }
                        output.flush();
                        output.close();
                        input.close();
                    } catch (ProtocolException pe) {
                        Log_E("doInBackground ProtocolException " + pe);
                        try {
                            output.close();
                        } catch (IOException ioe) {
                            Log_E("doInBackground output close IOException " + ioe);
                        }
                        try {
                            input.close();
                        } catch (IOException ioe) {
                            Log_E("doInBackground input close IOException " + ioe);
                        }
                        errorMethod(pe);
                    }

                } else {
                    downloadFailed();
                }
            } catch (Exception e) {
                Log_E("doInBackground IOException " + e);
                errorMethod(e);
            }
            return null;
        }

        /**
         * Drops any directory part so the name is joined directly under the media folder: ../x.pdf
         * gives x.pdf. A bare . or .. gives an empty name.
         */
        private String baseFileName(String name) {
            String base = new File(name).getName();
            if (base.equals(".") || base.equals("..")) {
                return "";
            }
            return base;
        }

        /**
         * Checks that the position is still in the list, deletes the database row by FileID and
         * any partial file, marks the position done and shows the failed notification. Everything
         * is wrapped so that error handling never throws out of doInBackground.
         */
        private void errorMethod(Exception e) {
            try {
                if(DownloadConstants.downList!=null && downPos < DownloadConstants.downList.size()) {
                    // method to delete the file from db in case of exception
                    Log_E("DownloadTask " + " " + downPos + " doInBackground Exception: " + e);
                    dbHelper = new DatabaseHelper(context);
                    int deleted = dbHelper.deleteField("my_downloads", "download_item_id", DownloadConstants.downList.get(downPos).get("FileID"));
                    dbHelper.closeDB();
                    Log_E(" DownloadTask " + downPos + " doInBackground Exception to delete file id " + DownloadConstants.downList.get(downPos).get("FileID"));
                    Log_E(" DownloadTask " + downPos + " doInBackground Exception Deleted: val " + deleted);

                    Log_E("DownloadTask " + downPos + " Exception strfileNameWithExt " + fileName);
                    String filepath = AppFolders.getMediaFolder(context).toString() + "/" + fileName;
                    File file = new File(filepath);
                    if (file.exists()) {
                        boolean deleteFile = file.delete();
                        Log_E("DownloadTask " + downPos + " doInBackground Exception file exists " + filepath + " del status " + deleteFile);
                    } else {
                        Log_E("DownloadTask " + downPos + " doInBackground Exception file not exists " + filepath);
                    }
                    // Marks the position done so the all-finished checks can still stop the
                    // service after a failure.
                    DownloadConstants.downTrueList.set(downPos, true);
                    mNotificationHelper.failed();
                }
            }catch (Exception e1)
            {
                Log_E("errorMethod  Exception: " +e1 );
            }
        }

        private void cancelDownload() {
            new StringBuilder().append("DownloadTask ").append(downPos).append(" isCancelled true notify no. ").append(notifyPos).append(" ").append(DownloadService.cancelNotifyVal);
            tempNotifyVal = DownloadService.cancelNotifyVal;
            // Resetting the request means no other task, and no later download that reuses this
            // id, acts on the same cancel.
            DownloadService.cancelNotifyVal = -1;

            // delete file in db and delete the file of a particular file id whose download cancelled
            if (DownloadService.cancelFileId.equalsIgnoreCase(DownloadConstants.downList.get(downPos).get("FileID"))) {
                Log_E(" DownloadTask "+downPos+" doInBackground N21MobileAppInfo.downTrueList before update  "+DownloadConstants.downTrueList);

                dbHelper = new DatabaseHelper(context);
                int deleted = dbHelper.deleteField("my_downloads", "download_item_id", DownloadConstants.downList.get(downPos).get("FileID"));
                dbHelper.closeDB();
                Log.i(TAG, " DownloadTask "+downPos+" doInBackground to delete file id "+DownloadConstants.downList.get(downPos).get("FileID"));
                Log_E(" DownloadTask "+downPos+" doInBackground Deleted: val "+deleted);

                Log_E("DownloadTask "+downPos+" strfileNameWithExt " + fileName);
                String filepath = AppFolders.getMediaFolder(context).toString()+ "/" + fileName;
                File file = new File(filepath);
                if(file.exists()){
                    boolean deleteFile = file.delete();
                    Log_E("DownloadTask "+downPos+" doInBackground file exists "+filepath+" del status "+deleteFile);
                }else {
                    Log_E("DownloadTask "+downPos+" doInBackground file not exists "+filepath);
                }
                DownloadConstants.downTrueList.set(downPos, true);
                Log.i(TAG, " DownloadTask "+downPos+" doInBackground  N21MobileAppInfo.downTrueList after update  "+DownloadConstants.downTrueList);
            }
            // The cancelled notification is shown whether or not the FileID matched.
            mNotificationHelper.cancelled();
        }

        /**
         * Only deletes the database row: it shows no notification and does not mark the position.
         * onPostExecute then finds no row and reports the failure.
         */
        private void downloadFailed() {
            new StringBuilder().append("DownloadTask  ").append(downPos).append(" doInBackground Failed to download file");
            dbHelper = new DatabaseHelper(context);
            int deleted = dbHelper.deleteField("my_downloads", "download_item_id", DownloadConstants.downList.get(downPos).get("FileID"));
            dbHelper.closeDB();
            Log.i(TAG, " DownloadTask "+downPos+" doInBackground to delete file id "+DownloadConstants.downList.get(downPos).get("FileID"));
            Log_E(" DownloadTask "+downPos+" doInBackground Deleted: val "+deleted);
        }

        public void Log_D(String message)
        {
            N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
        }

        public void Log_E(String message)
        {
            N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
        }

        @Override
        protected void onPreExecute() {
            mNotificationHelper.createNotification(notifyPos, downPos, DownloadConstants.downList.get(downPos).get("FileID"));

            if(downPos < DownloadConstants.downList.size()) {

                DownloadConstants.downList.set(downPos,
                        new HashMap<String, String>() {{
                            put("FileID", DownloadConstants.downList.get(downPos).get("FileID"));
                            put("MediaKey", DownloadConstants.downList.get(downPos).get("MediaKey"));
                            put("Category", DownloadConstants.downList.get(downPos).get("Category"));
                            put("FileUrl", DownloadConstants.downList.get(downPos).get("FileUrl"));
                            put("Title", DownloadConstants.downList.get(downPos).get("Title"));
                            put("Progress", DownloadConstants.downList.get(downPos).get("Progress"));
                            put("Position", downPos + "");
                            put("Notification", notifyPos + "");
                            put("Status", DownloadConstants.downList.get(downPos).get("Status"));
                        }});
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log_E(" DownloadTask onProgressUpdate progress"+downPos+" "+progress[0]);
            String progressText = "" + progress[0];
            mNotificationHelper.progressUpdate(title, progress[0]);
            if(DownloadConstants.downList!=null && downPos < DownloadConstants.downList.size()) {
                DownloadConstants.downList.set(downPos,
                        new HashMap<String, String>() {{
                            put("FileID", DownloadConstants.downList.get(downPos).get("FileID"));
                            put("MediaKey", DownloadConstants.downList.get(downPos).get("MediaKey"));
                            put("Category", DownloadConstants.downList.get(downPos).get("Category"));
                            put("FileUrl", DownloadConstants.downList.get(downPos).get("FileUrl"));
                            put("Title", DownloadConstants.downList.get(downPos).get("Title"));
                            put("Progress", progressText);
                            put("Position", DownloadConstants.downList.get(downPos).get("Position"));
                            put("Notification", DownloadConstants.downList.get(downPos).get("Notification"));
                            put("Status", DownloadConstants.downList.get(downPos).get("Status"));
                        }});
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (DownloadConstants.downList != null) {
                    if (downPos < DownloadConstants.downList.size()) {
                        Log_D("onPostExecute  " + downPos + " DownloadConstants.downList " + DownloadConstants.downList);
                        String strFieldVal = N21MobileAppInfo.getDownloadById(context,DownloadConstants.downList.get(downPos).get("FileID")).getDownloadItemId();
                        Log_D("onPostExecute  " + downPos + " downfileid in db " + strFieldVal);
                        if (strFieldVal == null) {
                            Log_E("onPostExecute failed " + downPos + " not updated in db at " + downPos);
                            mNotificationHelper.failed();
                        } else if (DownloadConstants.downCepIdList.indexOf(strFieldVal) == -1) {
                            Log_D("onPostExecute  " + downPos + " strFileId not present in N21MobileAppInfo.downCepIdList not updating db " + strFieldVal);
                            mNotificationHelper.failed();
                        }
                        else {
                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String strModifyDateTime = s.format(Calendar.getInstance().getTime());

                            // insert media new value to db
                            N21MobileAppInfo.InsertOrUpdateDownDBNew(context, DownloadConstants.downList.get(downPos).get("Title"), DownloadConstants.downList.get(downPos).get("FileID"), DownloadConstants.downList.get(downPos).get("MediaKey"), DownloadConstants.downList.get(downPos).get("Category"), fileName, strModifyDateTime, "true");

                            Log_E("onPostExecute  " + downPos + " notifyPos " + notifyPos + " DownloadService.tempNotifyVal " + DownloadService.tempNotifyVal + " DownloadService.cancelNotifyVal " + DownloadService.cancelNotifyVal);
                            Log_E("onPostExecute  " + downPos + " updated in db at " + downPos);
                            mNotificationHelper.completed();
                        }

                        try {
                            Log_E("onPostExecute  " + downPos + " N21MobileAppInfo.downTrueList before update  " + DownloadConstants.downTrueList + " size " + DownloadConstants.downTrueList.size());
                            // Runs after every outcome handled above, so a failed position is also
                            // marked done and its FileID is also appended to downCompletedIdList.
                            DownloadConstants.downTrueList.set(downPos, true);
                            Log.i(TAG, "onPostExecute  " + downPos + " N21MobileAppInfo.downTrueList after update  " + DownloadConstants.downTrueList + " size " + DownloadConstants.downTrueList.size());

                            if (DownloadConstants.downCompletedIdList == null) {
                                DownloadConstants.downCompletedIdList = new ArrayList<String>();
                            }
                            DownloadConstants.downCompletedIdList.add(DownloadConstants.downList.get(downPos).get("FileID"));
                            Log.i(TAG, "onPostExecute  " + downPos + " N21MobileAppInfo.downCompletedIdList  " + DownloadConstants.downCompletedIdList.size() + " " + DownloadConstants.downCompletedIdList);
                        } catch (Exception e) {
                            Log_E("onPostExecute  Exception " + e);
                        }
                    } else {
                        Log_E("onPostExecute  " + downPos + " downPosVal greater or equal to N21MobileAppInfo.downList.size()");
                    }
                    try {
                        // A false entry means some download is still running. When none is left,
                        // all shared lists are cleared, downComplete is set to 2 and ACTION_STOP
                        // is sent, which makes the service call stopSelf.
                        int indexval = DownloadConstants.downTrueList.indexOf(false);
                        if (indexval != -1) {
                            Log_D("onPostExecute  " + downPos + " false value is present at " + indexval);
                            System.gc();
                        } else {
                            Log_D("onPostExecute  " + downPos + " false value is not present at " + indexval + " stop download service");
                            DownloadConstants.downList = null;
                            DownloadConstants.downCepIdList = null;
                            DownloadConstants.downTrueList = null;
                            DownloadConstants.downComplete = 2;
                            DownloadConstants.downCompletedIdList = null;
                            DownloadConstants.tempDownCepIdList = null;
                            Intent intent = new Intent(context, DownloadService.class);
                            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                            context.startService(intent);

                            System.gc();
                        }
                    } catch (NullPointerException e) {
                        Log_E("onPostExecute  NullPointerException " + e);
                    }
                }
            }catch (Exception e)
            {
                Log_D("onPostExecute Exception "+e);
            }
        }

        @Override
        protected void onCancelled() {
            Log_D("DownloadTask - onCancelled:::::::::::::::::::: "+downPos);
            super.onCancelled();
        }

        /**
         * Builds the RemoteViews notifications for one task. The progress phase reuses
         * mNotificationBuilder under NOTIFICATION_ID on the downloading channel. Each outcome
         * (completed, failed or cancelled) cancels that notification and posts a new one under
         * NOTIFICATION_ID plus notifyIdOffset on its own channel.
         */
        public class NotificationHelperCustom {

            private Context mContext2;
            private NotificationCompat.Builder mNotificationBuilder;
            private NotificationCompat.Builder mNotificationBuilderNew;
            private NotificationManager mNotificationManagerNew;
            private CharSequence mContentTitle;
            private PendingIntent mContentIntent;
            private int NOTIFICATION_ID;
            private String str_FileId;
            private int downVal;
            String languageCode = "", newLanguageCode = "";
            int completedNotifyId = 1;
            String notifTitle;

            /**
             * Reads the stored language code and maps it with getNewLangCode. Every text in these
             * notifications comes from Resources loaded for that mapped code.
             */
            public NotificationHelperCustom(String title, Context context) {
                mContext2 = context;

                notifTitle=title;
                try {
                    dbHelper = new DatabaseHelper(mContext2);
                } catch (NullPointerException e) {
                    Log_E("dbHelper NullPointerException " + e);
                }
                Log_D("NotificationHelperCustom dbHelper " + dbHelper);

                languageCode = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE).getValue();
                newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
                Log_D("NotificationHelperCustom mLanguageCode "+languageCode+" mNewLanguageCode "+newLanguageCode);
            }

            /**
             * Stores the id, FileID and position that the click intents carry, then posts the
             * first state of the notification.
             */
            public void createNotification(int notificationid, int pos, String strFileId) {
                Log_D("createNotification " + notificationid);

                NOTIFICATION_ID = notificationid;
                str_FileId = strFileId;
                downVal = pos;

                Resources lResources = N21MobileAppInfo.getResourcesLang(mContext2, newLanguageCode);
                String msg = "0%";
                notificationManager = (NotificationManager) mContext2.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationBuilder = new NotificationCompat.Builder(mContext2, DownloadConstants.Downloading_ChannelId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon2);
                } else {
                    mNotificationBuilder.setSmallIcon(R.drawable.app_notify_icon1);
                }
                mNotificationBuilder.setTicker(lResources.getString(R.string.downloading) + "...");
                mNotificationBuilder.setAutoCancel(false);

                mContentTitle = "" + notificationid;

                msg = msg + " " + N21MobileAppInfo.replaceCompletedText(lResources.getString(R.string.complete));

                RemoteViews contentView = new RemoteViews(mContext2.getPackageName(), R.layout.custom_notification);
                contentView.setTextViewText(R.id.cus_notify_title, notifTitle);
                contentView.setTextViewText(R.id.cus_notify_text, msg);

                // Before the first percent arrives, the progress bar is shown and the percent text
                // and cancel button are hidden; progressUpdate swaps these.
                contentView.setViewVisibility(R.id.cus_notify_image_cancel, View.INVISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_text, View.INVISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_progressBar1, View.VISIBLE);

                //Create the intent to be clicked for notification appicon
                Intent intent = new Intent(mContext2, DownReceiver.class);
                intent.setAction(DownloadConstants.myDownload);
                //set data
                intent.setData(Uri.parse("content://" + System.currentTimeMillis()));

                intent.putExtra("key", NOTIFICATION_ID);
                intent.putExtra("FileId", str_FileId);
                intent.putExtra("downPosVal", downVal);

                PendingIntent piNotify = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From API 31 a PendingIntent must state its mutability explicitly. On older
                    // versions FLAG_UPDATE_CURRENT refreshes the extras of a matching
                    // PendingIntent.
                    piNotify = PendingIntent.getBroadcast(mContext2, 20, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    piNotify = PendingIntent.getBroadcast(mContext2, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                contentView.setOnClickPendingIntent(R.id.cus_notify_image_app, piNotify);

                //Add onclick event to the cancel button icon
                // Clicking on cancel will cancel the download and delete the file in storage
                Intent intent2 = new Intent(mContext2, DownReceiver.class);
                intent2.setAction(DownloadConstants.downCancel);
                intent2.setData(Uri.parse("content://" + System.currentTimeMillis()));
                intent2.putExtra("key", NOTIFICATION_ID);
                intent2.putExtra("FileId", str_FileId);
                intent2.putExtra("downPosVal", downVal);

                PendingIntent piNotify2 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    piNotify2 = PendingIntent.getBroadcast(mContext2, 21, intent2, PendingIntent.FLAG_MUTABLE);
                } else {
                    piNotify2 = PendingIntent.getBroadcast(mContext2, 21, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                contentView.setOnClickPendingIntent(R.id.cus_notify_image_cancel, piNotify2);

                mNotificationBuilder.setContent(contentView);
                mNotificationBuilder.setCustomBigContentView(contentView);

                // added code for above api 26 to show notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = mContext2.getResources().getString(R.string.downloading);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(DownloadConstants.Downloading_ChannelId, name, importance);
                    }
                    if (notificationManager != null) {
                        mNotificationBuilder.setChannelId(DownloadConstants.Downloading_ChannelId);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                // Repeated posts under the same id do not sound or vibrate again after the first.
                mNotificationBuilder.setOnlyAlertOnce(true);
                // Position 0's notification promotes the service to the foreground, with the
                // data-sync type from API 29; every other position is posted as an ordinary
                // notification.
                if (NOTIFICATION_ID == 101) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        DownloadService.this.startForeground(NOTIFICATION_ID, mNotificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        DownloadService.this.startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
                    }
                } else {
                    notificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }

            /**
             * Rebuilds the whole RemoteViews each time, because the view passed to setContent
             * replaces the previous one. It shows the percent text and the cancel button and hides
             * the bar. Both click intents share one timestamp URI but have different actions, so
             * they still resolve to distinct PendingIntents.
             */
            public void progressUpdate(String title, int val) {

                String msg = "" + val + "%";
                Resources lResources = N21MobileAppInfo.getResourcesLang(mContext2, newLanguageCode);
                msg = msg + " " + N21MobileAppInfo.replaceCompletedText(lResources.getString(R.string.complete));

                RemoteViews contentView = new RemoteViews(mContext2.getPackageName(), R.layout.custom_notification);
                contentView.setInt(R.id.cus_notify_image_app, "setBackgroundResource", R.drawable.app_icon);
                contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.trans);
                contentView.setTextViewText(R.id.cus_notify_title, title);
                contentView.setTextViewText(R.id.cus_notify_text, msg);

                contentView.setViewVisibility(R.id.cus_notify_image_cancel, View.VISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_text, View.VISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_progressBar1, View.INVISIBLE);

                long time = System.currentTimeMillis();
                //Create the intent to be clicked for notification appicon
                Intent intent = new Intent(mContext2, DownReceiver.class);
                intent.setAction(DownloadConstants.myDownload);
                //set data
                intent.setData(Uri.parse("content://" + time));

                intent.putExtra("key", NOTIFICATION_ID);
                intent.putExtra("FileId", str_FileId);
                intent.putExtra("downPosVal", downVal);

                PendingIntent piNotify = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    piNotify = PendingIntent.getBroadcast(mContext2, 20, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    piNotify = PendingIntent.getBroadcast(mContext2, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                contentView.setOnClickPendingIntent(R.id.cus_notify_image_app, piNotify);

                //Add onclick event to the cancel button icon
                Intent intent2 = new Intent(mContext2, DownReceiver.class);
                intent2.setAction(DownloadConstants.downCancel);
                //set data
                intent2.setData(Uri.parse("content://" + time));
                intent2.putExtra("key", NOTIFICATION_ID);
                intent2.putExtra("FileId", str_FileId);
                intent2.putExtra("downPosVal", downVal);

                PendingIntent piNotify2 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    piNotify2 = PendingIntent.getBroadcast(mContext2, 21, intent2, PendingIntent.FLAG_MUTABLE);
                } else {
                    piNotify2 = PendingIntent.getBroadcast(mContext2, 21, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                contentView.setOnClickPendingIntent(R.id.cus_notify_image_cancel, piNotify2);

                mNotificationBuilder.setContent(contentView);
                mNotificationBuilder.setCustomBigContentView(contentView);


                // added code for above api 26 to show notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = mContext2.getResources().getString(R.string.downloading);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(DownloadConstants.Downloading_ChannelId, name, importance);
                    }
                    if (notificationManager != null) {
                        mNotificationBuilder.setChannelId(DownloadConstants.Downloading_ChannelId);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                // For id 101, calling startForeground again updates the foreground notification
                // with the new progress.
                if (NOTIFICATION_ID == 101) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        DownloadService.this.startForeground(NOTIFICATION_ID, mNotificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        DownloadService.this.startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
                    }
                } else {
                    notificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }

            /**
             * Cancels the progress notification and posts an auto-cancelling one under id plus 100
             * on the completed channel, whose tap opens the downloads screen.
             */
            public void completed() {
                notificationManager.cancel(NOTIFICATION_ID);
                mNotificationManagerNew = (NotificationManager) mContext2.getSystemService(Context.NOTIFICATION_SERVICE);

                Resources lResources = N21MobileAppInfo.getResourcesLang(mContext2, newLanguageCode);

                mNotificationBuilderNew = new NotificationCompat.Builder(mContext2, DownloadConstants.Down_Completed_ChannelId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon2);
                } else {
                    mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon1);
                }

                mNotificationBuilderNew.setTicker(lResources.getString(R.string.download_completed) + "...");

                mNotificationBuilderNew.setAutoCancel(true);

                RemoteViews contentView = new RemoteViews(mContext2.getPackageName(), R.layout.custom_notification);
                contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);
                contentView.setTextViewText(R.id.cus_notify_title, notifTitle);
                contentView.setTextViewText(R.id.cus_notify_text, lResources.getString(R.string.download_completed));

                contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);
                contentView.setViewVisibility(R.id.cus_notify_text, View.VISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_image_cancel, View.INVISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_progressBar1, View.INVISIBLE);

                mNotificationBuilderNew.setContent(contentView);
                mNotificationBuilderNew.setCustomBigContentView(contentView);

                // For example 101 plus 100 gives 201, which stays clear of the progress ids as
                // long as there are fewer than 100 positions.
                completedNotifyId = NOTIFICATION_ID + notifyIdOffset;

                // tapping the notification opens the downloads screen
                Intent intent1 = new Intent(mContext2, MyDownloadsActivity.class);
                intent1.putExtra("isFromNotificationPanel", true);
                // With CLEAR_TOP and SINGLE_TOP, an existing instance of the downloads screen
                // receives the intent instead of a new one being stacked on top.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent intent3 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A request code from the current time gives each completed notification its
                    // own PendingIntent.
                    intent3 = PendingIntent.getActivity(mContext2, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_MUTABLE);
                } else {
                    intent3 = PendingIntent.getActivity(mContext2, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                mNotificationBuilderNew.setContentIntent(intent3);

                // added code for above api 26 to show notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = mContext2.getResources().getString(R.string.download_completed);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(DownloadConstants.Down_Completed_ChannelId, name, importance);
                    }
                    if (mNotificationManagerNew != null) {
                        mNotificationBuilderNew.setChannelId(DownloadConstants.Down_Completed_ChannelId);
                        mNotificationManagerNew.createNotificationChannel(notificationChannel);
                    }
                }

                mNotificationManagerNew.notify(completedNotifyId, mNotificationBuilderNew.build());

                Log_D("NotificationHelperCustom completed()... cancel after completed " + NOTIFICATION_ID + " notify_comp_id  " + completedNotifyId);
                // When reached from onPostExecute, this task's own entry has not yet been set to
                // true, so the stop there normally comes from onPostExecute itself.
                ArrayList<Boolean> downTrueList = DownloadConstants.downTrueList;
                if (downTrueList != null) {
                    int indexval2 = downTrueList.indexOf(false);
                    if (indexval2 != -1) {
                        Log_D("NotificationHelperCustom completed()... false value is present at " + indexval2);
                    } else {
                        Log_D("NotificationHelperCustom completed()... false value is not present at " + indexval2 + " stop download service");
                        DownloadConstants.downList = null;
                        DownloadConstants.downCepIdList = null;
                        DownloadConstants.downTrueList = null;
                        DownloadConstants.downComplete = 2;
                        Intent intent5 = new Intent(mContext2, DownloadService.class);
                        intent5.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                        mContext2.startService(intent5);
                    }
                }
            }

            /**
             * Same shape as completed but on the failed channel and with no tap action. It is
             * wrapped in a catch-all, because errorMethod and onPostExecute call it while handling
             * errors.
             */
            public void failed() {
                try {
                    notificationManager.cancel(NOTIFICATION_ID);
                    Resources lResources = N21MobileAppInfo.getResourcesLang(mContext2, newLanguageCode);

                    RemoteViews contentView = new RemoteViews(mContext2.getPackageName(), R.layout.custom_notification);
                    contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);
                    contentView.setTextViewText(R.id.cus_notify_title, notifTitle);
                    contentView.setTextViewText(R.id.cus_notify_text, lResources.getString(R.string.download_failed));
                    contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);

                    contentView.setViewVisibility(R.id.cus_notify_text, View.VISIBLE);
                    contentView.setViewVisibility(R.id.cus_notify_image_cancel, View.INVISIBLE);
                    contentView.setViewVisibility(R.id.cus_notify_progressBar1, View.INVISIBLE);


                    mNotificationBuilderNew = new NotificationCompat.Builder(mContext2, DownloadConstants.Down_Failed_ChannelId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon2);
                    } else {
                        mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon1);
                    }
                    mNotificationBuilderNew.setTicker(lResources.getString(R.string.download_failed) + "...");

                    mNotificationBuilderNew.setAutoCancel(true);

                    mNotificationBuilderNew.setContent(contentView);
                    mNotificationBuilderNew.setCustomBigContentView(contentView);

                    mNotificationManagerNew = (NotificationManager) mContext2.getSystemService(Context.NOTIFICATION_SERVICE);


                    // added code for above api 26 to show notification
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CharSequence name = mContext2.getResources().getString(R.string.download_failed);
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationChannel = new NotificationChannel(DownloadConstants.Down_Failed_ChannelId, name, importance);
                        }
                        if (mNotificationManagerNew != null) {
                            mNotificationBuilderNew.setChannelId(DownloadConstants.Down_Failed_ChannelId);
                            mNotificationManagerNew.createNotificationChannel(notificationChannel);
                        }
                    }

                    mNotificationManagerNew.notify(NOTIFICATION_ID + notifyIdOffset, mNotificationBuilderNew.build());

                    Log_E("NotificationHelperCustom error()... cancel after completed " + NOTIFICATION_ID);

                    // Same all-finished check as in completed. From errorMethod the entry is
                    // already true, so the last failing download can trigger the stop from here.
                    ArrayList<Boolean> downTrueList = DownloadConstants.downTrueList;
                    if (downTrueList != null) {
                        int indexval2 = downTrueList.indexOf(false);
                        if (indexval2 != -1) {
                            Log_E("NotificationHelperCustom error()... false value is present at " + indexval2);
                        } else {
                            Log_E("NotificationHelperCustom error()... false value is not present at " + indexval2 + " stop download service");
                            DownloadConstants.downList = null;
                            DownloadConstants.downCepIdList = null;
                            DownloadConstants.downTrueList = null;
                            DownloadConstants.downComplete = 2;
                            Intent intent5 = new Intent(mContext2, DownloadService.class);
                            intent5.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                            mContext2.startService(intent5);
                        }
                    }

                }catch (Exception e)
                {
                    Log_E("NotificationHelperCustom failed() Exception "+e);
                }
            }

            /**
             * Called from cancelDownload on the worker thread, after the shared cancel value has
             * been reset. It posts the cancelled notification under id plus 100 on its own
             * channel.
             */
            public void cancelled() {
                notificationManager.cancel(NOTIFICATION_ID);
                Resources lResources = N21MobileAppInfo.getResourcesLang(mContext2, newLanguageCode);

                RemoteViews contentView = new RemoteViews(mContext2.getPackageName(), R.layout.custom_notification);
                contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);
                contentView.setTextViewText(R.id.cus_notify_title, notifTitle);
                contentView.setTextViewText(R.id.cus_notify_text, lResources.getString(R.string.download_cancelled));
                contentView.setImageViewResource(R.id.cus_notify_image_app, R.drawable.app_icon);

                contentView.setViewVisibility(R.id.cus_notify_text, View.VISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_image_cancel, View.INVISIBLE);
                contentView.setViewVisibility(R.id.cus_notify_progressBar1, View.INVISIBLE);


                mNotificationBuilderNew = new NotificationCompat.Builder(mContext2, DownloadConstants.Down_Cancelled_ChannelId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon2);
                } else {
                    mNotificationBuilderNew.setSmallIcon(R.drawable.app_notify_icon1);
                }
                mNotificationBuilderNew.setTicker(lResources.getString(R.string.download_cancelled) + "...");

                mNotificationBuilderNew.setAutoCancel(true);

                mNotificationBuilderNew.setContent(contentView);
                mNotificationBuilderNew.setCustomBigContentView(contentView);

                mNotificationManagerNew = (NotificationManager) mContext2.getSystemService(Context.NOTIFICATION_SERVICE);
                // added code for above api 26 to show notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = mContext2.getResources().getString(R.string.download_cancelled);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(DownloadConstants.Down_Cancelled_ChannelId, name, importance);
                    }
                    if (mNotificationManagerNew != null) {
                        mNotificationBuilderNew.setChannelId(DownloadConstants.Down_Cancelled_ChannelId);
                        mNotificationManagerNew.createNotificationChannel(notificationChannel);
                    }
                }


                mNotificationManagerNew.notify(NOTIFICATION_ID + notifyIdOffset, mNotificationBuilderNew.build());

                ArrayList<Boolean> downTrueList = DownloadConstants.downTrueList;
                Log_E("NotificationHelperCustom cancelled()... cancel after completed " + NOTIFICATION_ID);

                // After a matching cancel this task's entry is already true, so if every other
                // download has finished, the stop intent is sent from here; onPostExecute does not
                // run after cancel(true).
                if (downTrueList != null) {
                    int indexval2 = downTrueList.indexOf(false);
                    if (indexval2 != -1) {
                        Log_E("NotificationHelperCustom cancelled()... false value is present at " + indexval2);
                    } else {
                        Log_E("NotificationHelperCustom cancelled()... false value is not present at " + indexval2 + " stop download service");
                        DownloadConstants.downList = null;
                        DownloadConstants.downCepIdList = null;
                        DownloadConstants.downTrueList = null;
                        DownloadConstants.downComplete = 2;
                        Intent intent5 = new Intent(mContext2, DownloadService.class);
                        intent5.putExtra("com.weltaren.downloader.DownloadService.ACTION_STOP", true);
                        mContext2.startService(intent5);
                    }
                }
            }

        }

    }
}
