/*
 * Shows the backups the server holds for this installation and restores a chosen one into the
 * local database, playlists, downloads and preferences. Every server call runs on a new thread and
 * posts its reply string to a main-looper Handler, or replies through the MPDetailsApiListener and
 * MLItemDetailsApiListener callbacks, and each reply starts the next call: MP sync, backup fetch,
 * regular sync, item details, Cep subscriptions, then Cep files one at a time. The backup's
 * settings, playlist and download data travel as parameters or saved fields, while
 * jsonCepTitleIdList queues Cep content still missing locally. A footer shortcut follows player
 * state through a broadcast receiver.
 */
package com.weltaren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayItem;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.presenter.MPMasterSyncPresenter;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both API listener interfaces because MPDetailsApi and MLItemDetailsApi are built with
 * this activity as their first argument and report back through onMPDetailsResponse and
 * onMLItemDetailsResponse. Those two callbacks are where the restore chain continues after those
 * two requests, so they must keep calling callRestoreAPI, getCepSubData or updatePlDown as they do
 * now.
 */
public class RestoreActivity extends Activity implements MLItemDetailsApiListener, MPDetailsApiListener {

    /**
     * LOGTAG is prefixed to every message by Log_E and Log_D, while TAG is the tag handed to the
     * N21MobileAppInfo log helpers, so all lines from this screen share one tag and start with the
     * class name.
     */
    private static final String LOGTAG = "RestoreActivity ";
    private static final String TAG = "N21Mobile";
    TextView titleView,noDataView;
    ListView backupListView;
    ProgressDialog progressDialog;
    DatabaseHelper databaseHelper;
    SharedPreferences appPrefs;
    /**
     * Filled once in initializeControls and then passed as request parameters to every call in the
     * chain. lastSyncDate is the since value for mlRegularSync, and mpListLastSyncDate is the
     * since value for the MP list call, which may overwrite it on its worker thread when it is
     * empty.
     */
    String languageCode = "",lastSyncDate = "",installationId = "",mpListLastSyncDate = "";
    /**
     * Id of the backup the user confirmed in the dialog. It is written on the main thread before
     * loadMediaPack starts and read later by the worker thread in callRestoreAPI, so it must be
     * set before that chain begins.
     */
    String backupId = "";

    /**
     * Raw list of HashMap rows, each holding BackupId, DeviceModel, DeviceOS, DeviceNickName and
     * BackupDate. The list reply replaces it with a new list, and the adapter built in
     * updateAdapter reads this same list object.
     */
    ArrayList backupList =  new ArrayList();
    Context appContext;
    SwipeRefreshLayout swipeRefreshLayout;
    View footerView;
    MovableImageView audioShortcutImage;
    SharedPreferences mpPrefs;
    /**
     * Queue of Cep playlist or download entries whose files are not stored locally. updatePlDown
     * rebuilds it on each pass, and callCepFilesAPI removes one entry per request until it is
     * empty or only skipped entries remain.
     */
    JSONArray jsonCepTitleIdList = new JSONArray();
    /**
     * Duplicate guards for jsonCepTitleIdList: a memories entry is queued only once per MemTransId
     * and an added Cep entry only once per CepSubMonthId, across both the playlist and the
     * download loops of one updatePlDown pass.
     */
    List memTransIdList = new ArrayList();
    List cepSubMonthIdList = new ArrayList();
    /**
     * Copies of the backup's Settings, Playlist and Download data, stored by callMLItemDetailsApi
     * because onMLItemDetailsResponse only receives the response and status and must still hand
     * this data on to getCepSubData or updatePlDown.
     */
    JSONObject savedSetting = new JSONObject();
    JSONArray savedPlaylist= new JSONArray();
    JSONArray savedDownload = new JSONArray();
    /**
     * True between resume and pause. The animation receiver ignores broadcasts while it is false,
     * and onResume uses it to tell a plain resume, which needs a fresh audio check, from the first
     * start or a restart, which already did one.
     */
    boolean activityResumed = false;

    /**
     * Item ids loaded from the local pack tables once the backup list arrives. updatePlDown uses
     * it to restore a media item into playlists and downloads even when the free, paid and active
     * checks would refuse it.
     */
    List purchasedSubItemIds = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup, including the first network request, happens in initializeControls; no saved
        // instance state is read, so recreating the activity starts the backup list from scratch.
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    /**
     * Method to initialize controls
     */
    private void initializeControls() {
        try{
            // The helper is created before any read below, since every following step in this
            // method and in the restore chain goes through databaseHelper.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e){
            Log_E("initializeControls NullPointerException "+e);
        }

        // The language code and last sync date come from user data rows keyed by AppConstants
        // constants, and the installation id from the profile; these three values identify the
        // device and language in every request this screen sends.
        UserData languageCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();

        languageCode = languageCodeData.getValue();
        lastSyncDate = userData.getValue();
        installationId = profile.getInstallationId();
        // Read separately as the since date for the MP list call; getMpList falls back to the
        // current UTC time when this value is empty.
        UserData mpListSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_MP_LIST_LAST_SYNC_DATE);
        mpListLastSyncDate = mpListSyncDate.getValue();
        Log_D("initializeControls mLanguageCode "+languageCode+" mLastSyncDate "+ lastSyncDate+" mInstallationID "+installationId);

        /*
         * Set app language from the user preferred language
         */

        String mNewLangCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode "+mNewLangCode);
        // Only a non-empty mapped code changes the locale; otherwise the device locale stays and
        // only an error is logged.
        if(mNewLangCode != null && !mNewLangCode.equalsIgnoreCase("")){
            // The default locale and the resource configuration are set before setContentView
            // below, so the inflated layout and every getString call in this screen resolve in the
            // user's chosen language.
            Locale locale = new Locale(mNewLangCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_media_list);

        //Initialize Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.media_list_toolbar);
        // The toolbar back arrow simply finishes the activity; a restore already in progress keeps
        // running its threads and handlers.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Initialize allTv
        titleView = findViewById(R.id.media_list_textView_title);
        // The empty-state text is hidden until updateAdapter decides from the size of backupList
        // whether to show it.
        noDataView = findViewById(R.id.media_list_text_no_data);
        noDataView.setText(getResources().getString(R.string.no_backup_found));
        noDataView.setVisibility(View.GONE);

        //Initialize list view
        backupListView = findViewById(R.id.media_list_listView);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Pull to refresh is switched off because the list is loaded only once, here in setup.
        swipeRefreshLayout.setEnabled(false);

        // Kept as a field because the audio status checks and checkPlaylistName in updatePlDown
        // need a context outside this method.
        appContext = getApplicationContext();
        Log_E("initializeControls mContext "+appContext);
        // Marked resumed here so the first onResume skips its audio check; initializeAudioShortcut
        // below already runs one.
        activityResumed = true;
        initializeAudioShortcut();
        titleView.setText(getResources().getString(R.string.restore));

        // With no network only a toast appears; no request is sent, no adapter is set and the
        // empty-state text stays hidden.
        if (isOnline()) {
            // The dialog shown here stays up until the backup list reply handler dismisses it,
            // whether the reply succeeds or fails.
            showProgressDialog();
            loadBackupList(installationId);
        } else{
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Method to load backup list
     */
    private void loadBackupList(final String mInstallationId) {
        // The Handler is bound to the main looper so the reply, posted from the worker thread
        // below, can touch views, toasts and the adapter.
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The worker sends null when its request threw, so msgString can be null; the
                // first equalsIgnoreCase then throws, and the catch block logs and dismisses the
                // dialog without touching the list.
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    Log_D("loadBackupList msgString " + msgString);

                    // The literal string IOException is treated as a timeout; backupList is not
                    // reset on this path, so updateAdapter below shows whatever list was held
                    // before.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        // A fresh list per reply, so rows from an earlier reply are never mixed
                        // with the new ones.
                        backupList = new ArrayList();
                        JSONObject jsonObj = new JSONObject(msgString);
                        // A reply without a Status key adds nothing, and updateAdapter below shows
                        // the empty state.
                        if(jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("loadBackupList status " + status);

                            // AX01 is the only status that fills the list; every other status
                            // shows a toast and leaves the new list empty.
                            if (status.equalsIgnoreCase("AX01")) {

                                JSONArray jsonBackupListArr = jsonObj.getJSONArray("BackupList");

                                // Each backup object must hold all five keys; a missing one makes
                                // getString throw, which jumps to the catch block and skips
                                // updateAdapter, so the rows read before it are never shown.
                                for (int i = 0; i < jsonBackupListArr.length(); i++) {

                                    JSONObject jsonBackupObj = jsonBackupListArr.getJSONObject(i);

                                    HashMap<String, String> unitData = new HashMap<String, String>();
                                    unitData.put("BackupId", jsonBackupObj.getString("BackupId"));
                                    unitData.put("DeviceModel", jsonBackupObj.getString("DeviceModel"));
                                    unitData.put("DeviceOS", jsonBackupObj.getString("DeviceOS"));
                                    unitData.put("DeviceNickName", jsonBackupObj.getString("DeviceNickName"));
                                    unitData.put("BackupDate", jsonBackupObj.getString("BackupDate"));

                                    backupList.add(unitData);
                                }
                                Log_D("loadBackupList arrBackupList " + backupList);

                            } else if (status.equalsIgnoreCase("AX02")) {
                                // The error template holds a {{XXXX}} marker that is replaced with
                                // the status code, so the toast shows which code the server sent,
                                // for example the template text with AX02 in place of the marker.
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);

                            } else if (status.equalsIgnoreCase("AX03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);

                            } else if (status.equalsIgnoreCase("AX04")) {

                                // AX04 gets its own no-backup message, and updateAdapter then
                                // shows the empty-state text as well because the list is empty.
                                DisplayToast(getResources().getString(R.string.no_backup_found));

                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                // For a status that matches no known code, the stored in-app
                                // update check date is cleared to an empty string; the same step
                                // follows every unknown status in the other handlers of this
                                // screen.
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                            }
                        }
                    }
                    // Runs for every parsed reply, including the timeout marker and error
                    // statuses, so the empty-state text always matches the list shown.
                    updateAdapter();

                    // Loaded here, after the list reply and before any restore starts, so it is
                    // ready when updatePlDown checks media items against it.
                    purchasedSubItemIds = databaseHelper.getMyPacksSubItemsIdList();
                    dismissProgressDialog();

                } catch (Exception e){
                    Log_E("loadBackupList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // The request runs off the main thread; whatever happens, a message is always posted so
        // the handler can dismiss the progress dialog.
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.BackupList;

                    // The installation id is passed in as a final parameter so the anonymous
                    // thread can read it.
                    msgString = httpCon.getBackupList(url,mInstallationId);

                } catch ( Exception e) {
                    Log_E("loadBackupList Exception " + e);
                }
                // What is 1 and obj is the reply string or null; the handler reads only obj.
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Builds a new adapter over the current backupList on each call rather than updating an old
     * one, then toggles the empty-state text by whether the list has rows.
     */
    private void updateAdapter() {
        //Set adapter values to backup list
        BaseAdapter adapter = new BackupListAdapter(this,backupList);
        adapter.notifyDataSetChanged();
        backupListView.setAdapter(adapter);
        if(!backupList.isEmpty()){
            noDataView.setVisibility(View.GONE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the application context so it can be called from any callback; any exception while
     * making or showing the toast is swallowed.
     */
    public void DisplayToast(String msg){
        try{
            Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e){
        }
    }

    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Creates a new non-cancelable dialog on each call and keeps it in the field, so the user
        // cannot close it by back or outside touch and only dismissProgressDialog removes it.
        progressDialog = new ProgressDialog(RestoreActivity.this, R.style.MyAlertDialogStyle);

        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismiss progress dialog
     */
    private void dismissProgressDialog() {
        Log_E("dismissProgressDialog.... ");
        // The null check covers calls before any dialog was ever created; a dismiss after an
        // earlier dismiss has no visible effect.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /*
     * custom adapter
     */
    private class BackupListAdapter extends BaseAdapter {

        /**
         * The inflater comes from the context given to the constructor, which here is always this
         * activity.
         */
        private LayoutInflater inflater=null;
        Activity activity;
        Context context;

        ArrayList<HashMap<String, String>> backupRows = new ArrayList<>();
        /**
         * Keeps the given list by reference, not a copy, so the adapter shows exactly the rows in
         * the list passed in by updateAdapter.
         */
        public BackupListAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            // The cast requires an Activity context; updateAdapter passes this activity.
            this.activity = (Activity) context;
            backupRows = list;
        }

        @Override
        public int getCount() {
            // return total number of rows
            return backupRows.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * parse backup date
         */
        private String parseDate(String backupDate) {
            // Turns the server date into a display string. The date part is split on hyphens into
            // year, month and day, and the month comes from N21MobileAppInfo.getCurrentMonthShort;
            // any parse failure returns an empty string.
            String parsedDate = "";
            try{
                // Expects a T between date and time. A value without T has no second element, so
                // reading backupDateTime[1] throws ArrayIndexOutOfBoundsException and the result
                // stays empty.
                String[] backupDateTime = backupDate.split("T");
                String[] backupDateArr = backupDateTime[0].split("-");
                String month = N21MobileAppInfo.getCurrentMonthShort(context,backupDateArr[1]);
                String time = "";
                // Only the hours and minutes are kept; a time shorter than five characters leaves
                // the time out entirely.
                if(backupDateTime[1].length() >= 5){
                    time = backupDateTime[1].substring(0,5)+" UTC";
                }
                // Example: YYYY-07-15T08:45:10 gives the short label for 07, then "15, YYYY 08:45
                // UTC", as the space-separated result.
                parsedDate = month +" "+backupDateArr[2]+", "+backupDateArr[0]+" "+time;
            } catch (ArrayIndexOutOfBoundsException e){
                Log_E("parseDate ArrayIndexOutOfBoundsException "+e);
            } catch (Exception e){
                Log_E("parseDate Exception "+e);
            }
            return parsedDate;
        }

        //dialog method
        public void dialogMethod(final String mBackupId) {
            // Builds a confirmation dialog for one backup. Cancel only closes it; Restore starts
            // the whole restore chain for the given backup id.
            AlertDialog.Builder alBuilder = new AlertDialog.Builder(RestoreActivity.this);
            alBuilder.setTitle(getResources().getString(R.string.restore));
            // Not cancelable, so only the two buttons close it and a restore starts only through
            // the Restore button.
            alBuilder.setMessage(getResources().getString(R.string.restore_confirm)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order matters: the progress dialog is shown and backupId stored
                            // before loadMediaPack runs, because callRestoreAPI, reached later in
                            // the chain, reads backupId from the field.
                            dialog.dismiss();
                            showProgressDialog();
                            backupId = mBackupId;
                            loadMediaPack();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel closes the dialog and nothing else; no restore state is changed by
                    // it.
                    dialog.cancel();
                }
            });
            AlertDialog alDialog = alBuilder.create();
            // show alert
            alDialog.show();
        }

        /**
         * Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its child views cached.
            if (convertView == null) {
                // inflate a layout
                convertView = inflater.inflate(R.layout.row_restore_list, parent, false);
                holder = new ViewHolder();

                holder.restoreLayout = convertView.findViewById(R.id.row_restorelist_relay_restore);
                holder.nicknameView = convertView.findViewById(R.id.row_restorelist_textView_nickname);
                holder.modelView = convertView.findViewById(R.id.row_restorelist_textView_model);
                holder.dateView = convertView.findViewById(R.id.row_restorelist_textView_date);

                // Storing the holder as the tag lets the else branch below reuse the cached views
                // for recycled rows.
                convertView.setTag(holder);

            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // get existing layout from tag and set values
            holder.nicknameView.setText(backupRows.get(pos).get("DeviceNickName"));
            holder.modelView.setText(backupRows.get(pos).get("DeviceModel"));
            // The display date is recomputed from the raw BackupDate each time the row is drawn.
            String date = parseDate(backupRows.get(pos).get("BackupDate"));
            holder.dateView.setText(date);

            // set click listener method to restore layout
            holder.restoreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without network only a toast appears and no dialog opens.
                    if(isOnline()) {
                        // deleteDownloadsRestore runs inside the log argument, so it runs before
                        // the confirmation dialog opens and also when the user then cancels.
                        Log_D("BackupListAdapter getView deleteCount "+databaseHelper.deleteDownloadsRestore());

                        // AlertDialog
                        dialogMethod(backupRows.get(pos).get("BackupId"));

                    } else{
                        // DisplayToast is called on the outer activity explicitly, since the
                        // adapter has no toast method of its own.
                        RestoreActivity.this.DisplayToast(context.getResources().getString(R.string.check_internet));
                    }

                }
            });

            return convertView;
        }

        /*
         * An object that contains references to the views
         * in row .
         */
        private class ViewHolder {
            /**
             * Cached references for one row: the tap target, the nickname and model TickerViews
             * and the date TextView.
             */
            RelativeLayout restoreLayout;
            TickerView nicknameView;
            TickerView modelView;
            TextView dateView;
        }
    }

    /**
     * Orders backup rows by their BackupDate. The class is static, which is why Log_D is static
     * too, so it can log without an activity instance.
     */
    static class SortByBackupDate implements Comparator<HashMap<String, String>> {
        DateFormat dateFormat;
        DateFormat fallbackDateFormat;

        @Override
        public int compare(HashMap<String, String> stringStringHashMap, HashMap<String, String> t1) {
            try {
                Log_D("compare "+ stringStringHashMap.get("BackupDate")+" "+ t1.get("BackupDate"));
                // Both dates are parsed with dateFormat and compared as dates, so a negative
                // result means the first row's backup is older.
                return dateFormat.parse(stringStringHashMap.get("BackupDate")).compareTo(dateFormat.parse(t1.get("BackupDate")));
            } catch (ParseException e) {
                try {
                    // When either date fails the first format, both are parsed again with
                    // fallbackDateFormat.
                    return fallbackDateFormat.parse(stringStringHashMap.get("BackupDate")).compareTo(fallbackDateFormat.parse(t1.get("BackupDate")));
                } catch (ParseException e1) {
                    // When both formats fail, the first ParseException is wrapped in an
                    // IllegalArgumentException, which ends any sort that uses this comparator.
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Decides how MP data is brought up to date before the backup itself is fetched. With stored
     * MP rows and a saved session flag it goes straight to callRestoreAPI; with rows but no flag
     * it syncs the MP list; with no rows it runs the master sync. Each branch without network
     * dismisses the dialog and shows a toast.
     */
    private void loadMediaPack(){
        // An empty argument is passed to the count query; a count above zero means the MP list
        // path below is used instead of the master sync.
        int mpCount = databaseHelper.getMediaPackCount("");
        Log_D("loadMediaPack mediaPackCount "+mpCount);
        if(mpCount > 0) {
            int emptyMediaPackCount = databaseHelper.checkEmptyMediaPackCount();
            Log_D("loadMediaPack emptyMediaPackCount "+emptyMediaPackCount);

            // The session flag is set true only after a successful MP details reply, so a device
            // that has finished that step once skips the MP list and details calls here.
            boolean bMPSession = getMPSession();
            if (bMPSession) {
                Log_D("loadMediaPack bMPSession status " + bMPSession);
                //check internet
                if (isOnline()) {
                    Log_D("loadMediaPack bWiFi false isOnline true");

                    // The MP data is already in place, so the backup is fetched right away.
                    callRestoreAPI();
                } else {
                    Log_D("loadMediaPack bWiFi false isOnline false");

                    dismissProgressDialog();
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            } else {
                Log_D("loadMediaPack bMPSession status " + bMPSession);
                if (isOnline()) {
                    Log_D("loadMediaPack bWiFi false isOnline true call getMpList ");
                    // Refreshes the MP list first; that path always ends in callMpDetails, which
                    // then leads to callRestoreAPI.
                    getMpList();
                } else {
                    Log_D("loadMediaPack bWiFi false isOnline false");
                    dismissProgressDialog();
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }
        else{
            Log_D("loadMediaPack mediaPackCount else call master sync");

            //check internet
            if (isOnline()) {
                // No MP rows are stored yet, so the master sync fills them before the details
                // call.
                callMpMasterSyncApi();

            } else {
                dismissProgressDialog();
                DisplayToast(getResources().getString(R.string.check_internet));
            }
        }
    }

    /**
     * On success the chain continues with callMpDetails(false), leaving the dialog up; on failure
     * the dialog is dismissed and the server's response text is shown as the toast.
     */
    private void callMpMasterSyncApi(){
        MPMasterSyncPresenter presenter = new MPMasterSyncPresenter(new MPMasterSyncListener() {
            @Override
            public void success(String mResponse, String mStatus) {
                Log_E("callMpMasterSyncApi success mStatus "+mStatus+" mResponse "+mResponse);

                // call mp api
                callMpDetails(false);
            }

            @Override
            public void failure(String mError, String mStatus, String mResponse) {
                Log_E("callMpMasterSyncApi failure ");
                dismissProgressDialog();
                DisplayToast(mResponse);
            }
        });

        // The presenter receives this activity, the installation id and the language code, and
        // answers through the listener above.
        presenter.getMPMasterSync(RestoreActivity.this,installationId,languageCode);
    }

    /**
     * Syncs the MP list since mpListLastSyncDate. Available and bought ids are stored, rows no
     * longer listed are dropped, and then either the bought list or the MP details call runs next.
     */
    private void getMpList(){
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    Log_D("getMpList msgString " + msgString);

                    // Three parallel lists kept aligned by index: an MP id, its bought flag Y or
                    // N, and its bought date, which is empty for entries that are only available.
                    ArrayList arrMPAvailable = new ArrayList();
                    ArrayList arrMPBought = new ArrayList();
                    ArrayList arrMPBoughtDate = new ArrayList();
                    boolean bMlBoughtCheck = false;

                    // The timeout branch does not return: it falls through to the check below with
                    // bMlBoughtCheck still false, so callMpDetails still runs.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if(jsonObj.has("Status")) {

                            status = jsonObj.getString("Status");
                            Log_D("getMpList status " + status);
                            // Only BC01 stores data and saves the sync date; the other codes show
                            // a toast and the chain still goes on to callMpDetails.
                            if (status.equalsIgnoreCase("BC01")) {
                                JSONArray jsonMPAvailableArr = (JSONArray) jsonObj.getJSONArray("MPAvailable");

                                // Each available id is added as not bought with an empty date,
                                // keeping the three lists the same length.
                                for (int i = 0; i < jsonMPAvailableArr.length(); i++) {

                                    arrMPAvailable.add(jsonMPAvailableArr.get(i).toString());
                                    arrMPBought.add("N");
                                    arrMPBoughtDate.add("");

                                    Log_D("getMpList MPAvailable " + i + " MP ids " + jsonMPAvailableArr.get(i).toString());
                                }
                                Log_D("getMpList jsonMPAvailableArr " + jsonMPAvailableArr.length() + " " + jsonMPAvailableArr.toString());

                                // Bought ids are appended after the available ones, so an id
                                // present in both arrays appears twice, once with N and once with
                                // Y.
                                JSONArray jsonMPBoughtArr = (JSONArray) jsonObj.getJSONArray("MPBought");
                                for (int i = 0; i < jsonMPBoughtArr.length(); i++) {
                                    JSONObject objectInArray = jsonMPBoughtArr.getJSONObject(i);
                                    String mpId = objectInArray.getString("MPackId");
                                    String mpBoughtDate = objectInArray.getString("BoughtDate");
                                    objectInArray.getString("MPLicExpiry");

                                    arrMPAvailable.add(mpId);
                                    arrMPBought.add("Y");
                                    arrMPBoughtDate.add(mpBoughtDate);

                                    Log_D("getMpList MPBought " + i + " MP ids " + mpId + " obj " + objectInArray.toString());
                                }
                                Log_D("getMpList arrMPAvailable " + arrMPAvailable.size() + " " + arrMPAvailable);

                                // Each MP is inserted or checked in the database; example: with
                                // two available and one bought id the loop runs three times, and
                                // if any one call returns true the bought list is fetched later.
                                for (int i = 0; i < arrMPAvailable.size(); i++) {

                                    ArrayList arrMlBought = new ArrayList();
                                    // A new empty list is passed on each call; the method's
                                    // boolean result is what this loop uses.
                                    boolean bMlBoughtCheckTemp = databaseHelper.checkInsertMediaPackByIdMLCheck(arrMPAvailable.get(i).toString(), arrMPBought.get(i).toString(), arrMPBoughtDate.get(i).toString(), arrMlBought);

                                    Log_E("getMpList arrMPAvailable i " + i + " bMlBoughtCheckTemp " + bMlBoughtCheckTemp + " mMPId " + arrMPAvailable.get(i).toString() + " bought value " + arrMPBought.get(i).toString() + " bought date " + arrMPBoughtDate.get(i).toString());
                                    // The flag is only ever set to true, so one true result among
                                    // all the MPs is enough.
                                    if (bMlBoughtCheckTemp) {
                                        bMlBoughtCheck = true;
                                    }
                                }
                                //remove old mp
                                removeOldMediaPacks(arrMPAvailable);

                                //mpList last sync date
                                String currentDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("mpList MpListLastSyncDate[current date]" + currentDate);
                                // The current UTC time becomes the since value for the next MP
                                // list call, and is saved only on BC01.
                                UserData userData = new UserData(AppConstants.COL_VALUE_MP_LIST_LAST_SYNC_DATE, currentDate);
                                databaseHelper.InsertUpdateUserData(userData);

                            } else if (status.equalsIgnoreCase("BC02")) {
                                // BC02, BC03 and BC04 each show the generic error with their code;
                                // no data is stored for them.
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else if (status.equalsIgnoreCase("BC03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else if (status.equalsIgnoreCase("BC04")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                                // Unknown status: besides the toast, the in-app update check date
                                // is cleared.
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                            }
                        }
                    }

                    Log_D("getMpList bMlBoughtCheck "+bMlBoughtCheck);
                    // Runs for every reply that reaches here, whatever its status, so the restore
                    // chain continues even after an error toast.
                    if (bMlBoughtCheck) {

                        getMLBoughtList(arrMPAvailable, arrMPBought);

                    } else {
                        // call mp api
                        callMpDetails(false);
                    }

                } catch (Exception e) {
                    // An exception, including the one thrown on a null reply, stops the chain
                    // here: only the dialog is dismissed and no restore call follows.
                    Log_E("getMpList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                // When CheckValues.checkNull rejects the stored date, the current UTC time is used
                // and written back to the field, so the first call asks only for changes from now
                // on.
                if (!CheckValues.checkNull(mpListLastSyncDate)) {
                    mpListLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                    Log_D("mpList MpListLastSyncDate-First call [current date] " + mpListLastSyncDate);
                }
                String msgString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.MPList;
                    // The installation id, language code and since date go with the request to the
                    // MP list URL.
                    msgString = httpCon.mpList(url, installationId, languageCode, mpListLastSyncDate);

                } catch (Exception e) {
                    Log_E("getMpList Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * ML bought list API
     */
    private void getMLBoughtList(final ArrayList<String> arrMPAvailable, final ArrayList<String> arrMPBought) {
        // Handles the bought list reply. Whatever the status, the handler ends by calling
        // callMpDetails(false), so only an exception or a null reply stops the chain at this
        // point.
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    Log_D("getMLBoughtList msgString " + msgString);

                    // The timeout marker shows a toast and then still reaches callMpDetails below.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("getMLBoughtList status " + status);

                            // On BA01 each bought item's flags are updated, then every MP from the
                            // earlier list is inserted or checked again against the ids bought
                            // here.
                            if (status.equalsIgnoreCase("BA01")) {
                                JSONArray jsonMLBoughtArr = jsonObj.getJSONArray("MLBought");
                                ArrayList<String> arrMLBought = new ArrayList<>();
                                // Each entry must hold ItemId, BoughtDate and MLExpiryDate; a
                                // missing key throws and ends in the catch block before any MP is
                                // inserted.
                                for (int i = 0; i < jsonMLBoughtArr.length(); i++) {
                                    JSONObject objectInArray = jsonMLBoughtArr.getJSONObject(i);
                                    String mItemId = objectInArray.getString("ItemId");
                                    String mBoughtDate = objectInArray.getString("BoughtDate");
                                    String mMLExpiryDate = objectInArray.getString("MLExpiryDate");
                                    Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);
                                    // checkUpdateBoughtById runs inside the log argument, so the
                                    // bought flag is written with Y, the bought date and the
                                    // expiry date for each item.
                                    Log_D("getMLBoughtList bPresent " + databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mMLExpiryDate));
                                    arrMLBought.add(mItemId);
                                }

                                for (int i = 0; i < arrMPAvailable.size(); i++) {
                                    // Uses the two lists from getMpList, still aligned by index,
                                    // together with the bought item ids collected above.
                                    long insertRow = databaseHelper.checkInsertMediaPackById(arrMPAvailable.get(i), arrMPBought.get(i), arrMLBought);
                                    Log_E("getMLBoughtList arrMPAvailable i " + i + " insertRow " + insertRow + " mMPId " + arrMPAvailable.get(i) + " bought value " + arrMPBought.get(i));
                                }

                            } else if (status.equalsIgnoreCase("BA02")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else if (status.equalsIgnoreCase("BA03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else if (status.equalsIgnoreCase("BA04")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);
                                DisplayToast(error);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                            }
                        }
                    }

                    // call mp api
                    callMpDetails(false);

                } catch (Exception e) {
                    Log_E("getMLBoughtList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    // The request goes to the MLBoughtList URL through the httpCon method named
                    // msLicenseList.
                    msgString = httpCon.msLicenseList(url, installationId, languageCode);
                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Returns the current year followed by the two-digit month, for example year YYYY in Calendar
     * month index 2, which is the third month, gives YYYY03; an exception leaves an empty string.
     */
    private String getCurrentMonthValue() {
        String currMonthValue = "";
        try{
            Calendar calendar;
            calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            //Add one to month {0 - 11}
            int currMonth = calendar.get(Calendar.MONTH) + 1;
            // currYear is an int and getRoundOffValue returns a String, so + concatenates rather
            // than adds.
            currMonthValue = currYear+getRoundOffValue(currMonth);
        } catch (Exception e){
            Log_D("getCurrentMonthValue Exception "+e);
        }
        return currMonthValue;
    }

    /**
     * Returns the year and two-digit month of the month before the current one, in the same form
     * as getCurrentMonthValue.
     */
    private String getPrevMonthValue() {
        String prevMonthValue = "";
        try{
            Calendar calendar;
            calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            // zero based month {0 - 11} is the previous month's one based value
            int currentMonth = calendar.get(Calendar.MONTH);
            // The zero-based Calendar month already equals the one-based number of the month
            // before, for example index 4 gives 4; only January, index 0, needs the year decreased
            // and 12 used.
            int currPrevYear = currYear;
            int prevMonth = 0;
            // Example: in January of year YYYY the result is the year before YYYY followed by 12.
            if(currentMonth == 0){
                currPrevYear = (currYear - 1);
                prevMonth = 12;
            } else{
                prevMonth = currentMonth;
            }
            prevMonthValue = currPrevYear+getRoundOffValue(prevMonth);
        } catch (Exception e){
            Log_D("getPrevMonthValue Exception "+e);
        }
        return prevMonthValue;
    }

    /**
     * Pads a month number to two digits, so 3 becomes 03 and 11 stays 11.
     */
    private String getRoundOffValue(int month){
        String prefixZero = "";
        try{
            // %02d already pads below ten, so the later check returns the same text for any month
            // from 1 to 12.
            prefixZero = String.format ("%02d", month);
            return (month < 10 ? (""+prefixZero) : (""+month));
        } catch (Exception e){
            Log_D("getRoundOffValue Exception "+e);
        }
        return prefixZero;
    }

    /**
     * Builds the Cep subscription URL and starts that request, passing the backup data on so the
     * Cep files and final updatePlDown steps can use it.
     */
    private void getCepSubData(final JSONObject settings, final JSONArray playlist,final JSONArray download){
        Log_E("getCepSubData ");

        String url = ApiConstants.mainLiveURL + ApiConstants.CepSub;

        //cep sub
        getCepSub(url, installationId, languageCode, settings, playlist,download);
    }

    /**
     * For each file, removes play items and download rows whose category is DownCategory_CEP and
     * whose id is the file's CepTitleId; any exception ends the loop early and is only logged.
     */
    private void removeCepFilesPlDown(List<CepFiles> arrCepFiles) {
        Log_E("removeCepFilesPlDown cepFilesList size "+arrCepFiles.size());
        try{
            for (int p = 0; p<arrCepFiles.size(); p++){
                String mCepTitleId = arrCepFiles.get(p).getCepTitleId();
                Log_D("removeCepFilesPlDown pos p "+p+" mCepTitleId "+mCepTitleId);

                long delPlItem = databaseHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_CEP);
                long delDownItem = databaseHelper.deleteDownloadByCategory(mCepTitleId,DownloadConstants.DownCategory_CEP);
                Log_E("removeCepFilesPlDown delPlay "+delPlItem+" delDown "+delDownItem);
            }
        } catch (Exception e){
            Log_D("removeCepFilesPlDown Exception "+e);
        }
    }

    /**
     * Same as removeCepFilesPlDown but for the DownCategory_MEMCEP category, used for memories
     * files.
     */
    private void removeMemCepFilesPlDown(List<CepFiles> arrCepFiles) {
        Log_E("removeMemCepFilesPlDown cepFilesList size "+arrCepFiles.size());
        try{
            for (int p = 0; p<arrCepFiles.size(); p++){
                String mCepTitleId = arrCepFiles.get(p).getCepTitleId();
                Log_D("removeMemCepFilesPlDown pos p "+p+" mCepTitleId "+mCepTitleId);

                long delPlItem = databaseHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_MEMCEP);
                long delDownItem = databaseHelper.deleteDownloadByCategory(mCepTitleId,DownloadConstants.DownCategory_MEMCEP);
                Log_E("removeMemCepFilesPlDown delPlay "+delPlItem+" delDown "+delDownItem);
            }
        } catch (Exception e){
            Log_D("removeMemCepFilesPlDown Exception "+e);
        }
    }

    /**
     * For each month row, first collects its Cep files so their play and download rows can be
     * removed, then deletes the file rows themselves.
     */
    private void removeCepFiles(List<SubCepMonth> subCepMonthList) {
        try{
            Log_E("removeCepFiles subCepMonthList size "+subCepMonthList.size());
            for (int n = 0; n<subCepMonthList.size(); n++){
                String mCepSubMonthId = subCepMonthList.get(n).getCepSubMonthId();
                String mCepMonthId = subCepMonthList.get(n).getCepMonthId();
                Log_D("removeCepFiles pos n "+n+" mCepSubMonthId "+mCepSubMonthId+" mCepMonthId "+mCepMonthId);

                // get podcast
                List<CepFiles> cepFilesList = databaseHelper.getCepFilesListByCepSubMonthId(mCepMonthId,mCepSubMonthId);
                // remove podcast from downloads/play list table
                removeCepFilesPlDown(cepFilesList);

                // The file rows are deleted only after their play and download rows, because the
                // file list is what tells which of those rows to remove.
                long delCepFiles = databaseHelper.deleteCepFiles(mCepMonthId, mCepSubMonthId);
                Log_E("removeCepFiles delCepFile "+delCepFiles);
            }
        } catch (Exception e){
            Log_D("removeCepFiles Exception "+e);
        }
    }

    /**
     * Memories version of removeCepFiles: the month id and MemTransId pick the files, then their
     * play and download rows and the file rows go in that order.
     */
    private void removeMemCepFiles(List<MemCepMonth> memCepMonthList) {
        Log_E("removeMemCepFiles memCepMonthList size "+memCepMonthList.size());
        try{
            for (int n = 0; n<memCepMonthList.size(); n++){
                String mMemTransId = memCepMonthList.get(n).getMemTransId();
                String mCepMonthId = memCepMonthList.get(n).getCepMonthId();
                Log_D("removeMemCepFiles pos n "+n+" mMemTransId "+mMemTransId+" mCepMonthId "+mCepMonthId);

                // get podcast
                List<CepFiles> cepFilesList = databaseHelper.getMemCepFilesListByMemId(mCepMonthId, mMemTransId);
                // remove podcast from downloads/play list table
                removeMemCepFilesPlDown(cepFilesList);

                // Deleted after the play and download cleanup above, for the same reason as in
                // removeCepFiles.
                long delCepFiles = databaseHelper.deleteMemCepFiles(mCepMonthId, mMemTransId);
                Log_E("removeMemCepFiles delMemCepFile "+delCepFiles);
            }
        } catch (Exception e){
            Log_D("removeMemCepFiles Exception "+e);
        }
    }

    /**
     * Deletes every stored sub_cep market id that is not in the id list from the latest
     * subscription reply, together with its month rows, files, play items and downloads.
     */
    private void removeUnSupportCepIds(ArrayList arrMarketId) {
        try {
            //get marketId from table
            List arrMarketIdTable = databaseHelper.getMarketIds();

            Log_E("removeUnSupportCepIds arrMarketId size " + arrMarketId.size() + " arrMarketIdTable size " + arrMarketIdTable.size()+" "+arrMarketIdTable);

            for (int m = 0; m < arrMarketIdTable.size(); m++) {
                // indexOf uses equals, so an id matches only when the stored and received strings
                // are the same, case included.
                int tempPosVal = arrMarketId.indexOf(arrMarketIdTable.get(m));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrMarketIdTable val " + arrMarketIdTable.get(m));

                    //remove marketId from table
                    int delSubCep = databaseHelper.deleteField("sub_cep", "cep_market_id", (String) arrMarketIdTable.get(m));
                    //get cepsubmonth list and remove its files
                    List<SubCepMonth> subCepMonthList = databaseHelper.getSubCepMonthListByCepId((String) arrMarketIdTable.get(m));
                    // The month list is read before the sub_cep_month rows are deleted on the next
                    // line, so the files of those months can still be found and removed.
                    removeCepFiles(subCepMonthList);
                    //remove cepsubmonth from table
                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_id", (String) arrMarketIdTable.get(m));
                    Log_E("removeUnSupportCepIds delSubCep " + delSubCep + " delSubCepMonth " + delSubCepMonth);

                } else {
                    Log_D("removeUnSupportCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrMarketIdTable val " + arrMarketIdTable.get(m));
                }
            }
        } catch (Exception e){
            Log_D("removeUnSupportCepIds Exception "+e);
        }
    }

    /**
     * Deletes every stored mem_cep id that is missing from the latest reply's MemId list, along
     * with its months, files, play items and downloads.
     */
    private void removeUnSupportMemCepIds(ArrayList arrMemCepIdsList) {
        try {
            List arrCepIdMemTableList = databaseHelper.getMemCepIds();
            Log_E("removeUnSupportMemCepIds arrMemCepId size " + arrMemCepIdsList.size() + " arrCepIdMemTableList size " + arrCepIdMemTableList.size()+" "+arrCepIdMemTableList);

            for (int m = 0; m < arrCepIdMemTableList.size(); m++) {
                int tempPosVal = arrMemCepIdsList.indexOf(arrCepIdMemTableList.get(m));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMemCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrCepIdMemTableList val " + arrCepIdMemTableList.get(m));

                    //remove MemCepId from table
                    int delMemCep = databaseHelper.deleteField("mem_cep", "cep_id", (String) arrCepIdMemTableList.get(m));
                    //get memcepmonth list and remove its files
                    List<MemCepMonth> memCepMonthList = databaseHelper.getMemCepMonthListByCepId((String) arrCepIdMemTableList.get(m));
                    // Files are removed before the mem_cep_month rows, since the month list is
                    // what finds the files to remove.
                    removeMemCepFiles(memCepMonthList);
                    //remove MemCepMonth from table
                    int delMemCepMonth = databaseHelper.deleteField("mem_cep_month", "cep_id", (String) arrCepIdMemTableList.get(m));
                    Log_E("removeUnSupportMemCepIds delMemCep " + delMemCep + " delMemCepMonth " + delMemCepMonth);

                } else {
                    Log_D("removeUnSupportMemCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrCepIdMemTableList val " + arrCepIdMemTableList.get(m));
                }
            }
        } catch (Exception e){
            Log_D("removeUnSupportMemCepIds Exception "+e);
        }
    }

    /**
     * For one market id, deletes each stored sub month whose CepSubMonthId is missing from the
     * reply's list, with its files and their play and download rows.
     */
    private void removeUnSupportMonths(ArrayList arrCepIdsList, String mCepId) {
        try {
            // Only sub months of this market id are checked, so months of other Cep entries are
            // left alone.
            List arrCepIdSubTableList = databaseHelper.getCepSubMonthIdsByCepId(mCepId);

            for (int i = 0; i < arrCepIdSubTableList.size(); i++) {
                // Example: stored sub months A, B, C and a reply holding A and C removes only B
                // and its files.
                int tempPosVal = arrCepIdsList.indexOf(arrCepIdSubTableList.get(i));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMonths pos i " + i + " tempPosVal " + tempPosVal + " not present arrCepIdSubTableList val " + arrCepIdSubTableList.get(i));

                    // get cepMonthId
                    String mCepMonthId = databaseHelper.getMonthIdByCepSubMonthIdCepId((String) arrCepIdSubTableList.get(i), mCepId);

                    // get podcast
                    List<CepFiles> cepFilesList = databaseHelper.getCepFilesListByCepSubMonthId(mCepMonthId, (String) arrCepIdSubTableList.get(i));
                    // remove podcast from downloads/play list table
                    removeCepFilesPlDown(cepFilesList);

                    // The month id and file list were read above before this delete, and the file
                    // rows are deleted after the month row using that saved month id.
                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_sub_month_id", (String) arrCepIdSubTableList.get(i));
                    long delCepFiles = databaseHelper.deleteCepFiles(mCepMonthId, (String) arrCepIdSubTableList.get(i));
                    Log_E("removeUnSupportMonths delSubCepMonth " + delSubCepMonth + " delCepFile " + delCepFiles);

                }
            }
        } catch (Exception e){
            Log_D("removeUnSupportMonths Exception "+e);
        }
    }

    /**
     * For one MemId, deletes each stored MemTransId missing from the reply's list, with its files
     * and their play and download rows.
     */
    private void removeUnSupportMonthsMem(ArrayList arrMemTransId, String mMemId) {
        Log_E("removeUnSupportMonthsMem arrMemTransId "+arrMemTransId.size()+" "+arrMemTransId+" mMemId "+mMemId);
        try {
            // Only transactions of the given MemId are checked.
            List memTransIdTableList = databaseHelper.getMemTransIdsByCepId(mMemId);

            for (int i = 0; i < memTransIdTableList.size(); i++) {
                int tempPosVal = arrMemTransId.indexOf(memTransIdTableList.get(i));
                if (tempPosVal == -1) {
                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal + " not present memTransIdTableList val " + memTransIdTableList.get(i));

                    // get cepMonthId
                    String mCepMonthId = databaseHelper.getMonthIdByMemTransId((String) memTransIdTableList.get(i), mMemId);

                    // get podcast
                    List<CepFiles> cepFilesList = databaseHelper.getMemCepFilesListByMemId(mCepMonthId, (String) memTransIdTableList.get(i));
                    // remove podcast from downloads/play list table
                    removeMemCepFilesPlDown(cepFilesList);

                    // The month id was looked up before this delete, so deleteMemCepFiles on the
                    // next line can still use it.
                    int delSubCepMonth = databaseHelper.deleteField("mem_cep_month", "mem_trans_id", (String) memTransIdTableList.get(i));
                    long delCepFiles = databaseHelper.deleteMemCepFiles(mCepMonthId, (String) memTransIdTableList.get(i));
                    Log_E("removeUnSupportMonthsMem delSubCepMonth " + delSubCepMonth + " delMemCepFile " + delCepFiles);

                } else {
                    Log_D("removeUnSupportMonthsMem pos i " + i + " tempPosVal " + tempPosVal + " is present memTransIdTableList val " + memTransIdTableList.get(i));
                }
            }
        } catch (Exception e){
            Log_D("removeUnSupportMonthsMem Exception "+e);
        }
    }

    /**
     * Deletes stored MP rows missing from the latest list, but only those the database does not
     * mark as purchased.
     */
    private void removeOldMediaPacks(ArrayList arrMPAvailable) {

        List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size()+" "+arrMPIdTableList);

        for (int i = 0; i < arrMPIdTableList.size(); i++) {
            //check if table media pack is present in available list
            int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
            // Example: stored ids 1, 2, 3 with 1 and 3 in the reply leaves only 2 as a candidate,
            // and it is deleted only when its purchased state is false.
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + arrMPIdTableList.get(i));
                // A purchased MP stays stored even after the server stops listing it.
                boolean bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(i));
                Log_D("removeOldMediaPacks bState "+bState);
                if(!bState){
                    long delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(i));
                    Log_E("removeOldMediaPacks delMP "+delMP);

                }
            }
        }
    }

    /**
     * Removes stored media items missing from the regular sync's item list, with their play and
     * download rows; purchased items are kept unless they appear in neither the bought nor the
     * licensed list and are not of MP type.
     */
    protected void removeOldMediaItems(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {
        List arrItemIdTableList = databaseHelper.getMediaItemIds();
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size()+" "+arrItemIdTableList);

        for (int i = 0; i < arrItemIdTableList.size(); i++) {
            //check if table item is present in item list
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(i));
            // Only items missing from arrItems are touched; items in the reply are never deleted
            // here.
            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + i + " tempPosVal " + tempPosVal + " not present arrItemIdTableList val " + arrItemIdTableList.get(i));
                boolean bState = databaseHelper.getMediaItemPurchasedState((String) arrItemIdTableList.get(i));
                Log_D("removeOldItemIds bState "+bState);

                // A not-purchased item is deleted with its media_item row, its
                // DownCategory_MediaLib play items and its downloads.
                if(!bState){

                    int delMItem = databaseHelper.deleteField("media_item", "item_id",(String) arrItemIdTableList.get(i));

                    // The empty-string prefix turns the list element into a String for the delete
                    // calls.
                    long delPlItem = databaseHelper.deletePlayItemByCategory(""+(String) arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib);
                    long delDownItem = databaseHelper.deleteDownloadByCategory(""+(String) arrItemIdTableList.get(i),DownloadConstants.DownCategory_MediaLib);
                    Log_E("removeOldItemIds delItem "+delMItem+" delPlay "+delPlItem+" delDown "+delDownItem);
                } else{
                    // For a purchased item, both lists are checked; being in either one keeps it.
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(i));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(i));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);
                    // Example: an item purchased, missing from arrItems, absent from both lists
                    // and not of MP type is deleted like an unpurchased one.
                    if(boughtPosVal == -1 && msLicensePosVal == -1){

                        // Items whose MP-type check is true are kept even when no list holds them.
                        boolean bStateMp = databaseHelper.checkMediaItemMpType((String) arrItemIdTableList.get(i));
                        Log_D("removeOldItemIds bStateMp "+bStateMp);
                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " not present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));

                            int delMItem = databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(i));

                            long delPlItem = databaseHelper.deletePlayItemByCategory("" + (String) arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib);
                            long delDownItem = databaseHelper.deleteDownloadByCategory("" + (String) arrItemIdTableList.get(i), DownloadConstants.DownCategory_MediaLib);
                            Log_E("removeOldItemIds delItem " + delMItem + " delPlay " + delPlItem + " delDown " + delDownItem);
                        }
                    } else{
                        Log_D("removeOldItemIds position " + i + " boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal + " is present arrMLBought & arrMSLicensed val " + arrItemIdTableList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Sends the stored MP ids, joined with commas, to the MP details API, whose reply goes to
     * onMPDetailsResponse. With no stored ids it skips that call and fetches the backup at once.
     */
    private void callMpDetails(boolean status){
        // get mp ids list
        List arrMpId = databaseHelper.getMediaPackIdList();
        Log_D("callMpDetails arrMpId "+arrMpId.size()+" "+arrMpId);

        String mMpIds = "";
        // Builds the joined string: ids 12 and 7 become "12,7".
        for(int i =0;i<arrMpId.size();i++){
            if(mMpIds.equalsIgnoreCase("")){
                mMpIds = (String) arrMpId.get(i);
            } else{
                mMpIds = mMpIds + "," +(String) arrMpId.get(i);
            }
        }
        Log_D("callMpDetails mMpIds "+mMpIds);

        // An empty string means no MP rows are stored, so the details call is skipped.
        if(mMpIds != null && mMpIds.length()>0) {
            // call API
            if (status) {
                // Only shows a dialog when asked; every call here passes false, since the restore
                // dialog is already showing.
                showProgressDialog();
            }

            // The API receives this activity as its listener, so its result comes back through
            // onMPDetailsResponse.
            MPDetailsApi api = new MPDetailsApi(RestoreActivity.this, installationId, languageCode, mMpIds);
            api.execute("");
        } else{
            // With nothing to sync the chain moves on to fetching the backup itself.
            callRestoreAPI();
        }
    }

    /**
     * call ML item details API
     */
    private void callMLItemDetailsApi(String installationId, String languageCode, String mUpdateItems, JSONObject settings, JSONArray playlist, JSONArray download) {
        // Saved before the request so onMLItemDetailsResponse can pass the same backup data on.
        savedSetting = settings;
        savedPlaylist = playlist;
        savedDownload = download;
        MLItemDetailsApi api = new MLItemDetailsApi(RestoreActivity.this, installationId, languageCode, mUpdateItems);
        api.execute("");
    }

    @Override
    public void onMPDetailsResponse(String mResponse, String mStatus) {
        // Handles the MP details reply. A null or timeout reply stops the chain with a toast; any
        // other status, success or error, continues to callRestoreAPI.
        try {
            // A null response shows the timeout toast and ends the chain here, like the
            // IOException marker.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();

            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();

            } else {

                // Only AM01 sets the session flag and saves the details sync date; the error codes
                // show a toast and still continue below.
                if (mStatus.equalsIgnoreCase("AM01")) {

                    // change MP session
                    changeMPSession(true);

                    //mpDetail last sync date
                    String currentDate = N21MobileAppInfo.getCurrentUTC();
                    Log_D("mpDetail MpDetailLastSyncDate[current date]" + currentDate);
                    // The current UTC time is saved as the MP details sync date.
                    UserData userData = new UserData(AppConstants.COL_VALUE_MP_DETAIL_LAST_SYNC_DATE, currentDate);
                    databaseHelper.InsertUpdateUserData(userData);

                } else if (mStatus.equalsIgnoreCase("AM02")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);

                } else if (mStatus.equalsIgnoreCase("AM03")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);


                } else if (mStatus.equalsIgnoreCase("AM04")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);

                } else if (mStatus.equalsIgnoreCase("AM05")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);

                } else {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                    databaseHelper.InsertUpdateUserData(userData);
                }

                // Reached for every status, so the backup is fetched even when the MP details call
                // reported an error.
                callRestoreAPI();
            }
        } catch (Exception e){
            Log_E("onMPDetailsResponse Exception "+e);
            dismissProgressDialog();
        }
    }

    /**
     * Writes the MP_Session flag to the N21MobilePrefs file; loadMediaPack reads it to skip the MP
     * list and details steps.
     */
    private void changeMPSession(boolean MPSession) {
        // mp session set
        Log_E(" changeMPSession as "+MPSession);

        mpPrefs = getSharedPreferences("N21MobilePrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mpPrefs.edit();
        mEditor.putBoolean("MP_Session", MPSession);
        // commit writes synchronously, so a getMPSession call right after sees the new value.
        mEditor.commit();
    }

    /**
     * Returns the saved MP_Session flag, or false when it was never saved.
     */
    public boolean getMPSession() {
        mpPrefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
        boolean bMedia = false;
        Log_E("getMPSession");
        // The contains check and the false default give the same result for a missing key.
        if (mpPrefs.contains("MP_Session")) {
            bMedia = mpPrefs.getBoolean("MP_Session", false);
            Log_D("getMPSession contains MPSession bMedia " + bMedia);
        }
        return bMedia;
    }

    /**
     * call Restore API
     */
    private void callRestoreAPI() {
        /*
         * Handler to display the restore response
         */
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            // Handles the backup data reply. AY01 starts the first updatePlDown pass; every other
            // status, and the timeout marker, shows a toast and dismisses the dialog, ending the
            // restore.
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    Log_D("callRestoreAPI msgString " + msgString);

                    // The timeout marker ends the chain here, with the dialog dismissed.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if(jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("callRestoreAPI status " + status);

                            // Only AY01 carries backup data; all other codes end the restore with
                            // a toast.
                            if (status.equalsIgnoreCase("AY01")) {
                                // The data sits under a BackupData object nested inside another
                                // BackupData object, so both levels are read.
                                JSONObject jsonBackupData = jsonObj.getJSONObject("BackupData");
                                JSONObject jsonBackupDataObj = jsonBackupData.getJSONObject("BackupData");

                                // Settings, Playlist and Download must all be present; a missing
                                // key throws and the catch block dismisses the dialog.
                                JSONObject jsonBackupObj = jsonBackupDataObj.getJSONObject("Settings");
                                JSONArray jsonPlaylist = jsonBackupDataObj.getJSONArray("Playlist");
                                JSONArray jsonDownload = jsonBackupDataObj.getJSONArray("Download");

                                // bCallApi true makes this first pass only gather missing Cep
                                // entries and then run the regular sync; nothing is inserted yet.
                                updatePlDown(jsonBackupObj,jsonPlaylist,jsonDownload,true);

                            } else if (status.equalsIgnoreCase("AY02")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AY03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e){
                    Log_E("callRestoreAPI Exception "+e);
                    dismissProgressDialog();
                }
            }
        };

        // The worker reads backupId from the field, which the confirm dialog set before the chain
        // started.
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.BackupRestore;

                    // The request carries only the URL and the chosen backup id.
                    msgString = httpCon.getBackupRestore(url,backupId);

                } catch ( Exception e) {
                    Log_E("callRestoreAPI Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * restore playlist & download items, call regular sync first when bCallApi
     */
    private void updatePlDown(JSONObject settings, JSONArray playlist, JSONArray download, boolean bCallApi) {
        // Reset on every pass, so the second pass rebuilds the queue from the same backup data
        // instead of adding to the first pass's list.
        jsonCepTitleIdList = new JSONArray();
        memTransIdList = new ArrayList();
        cepSubMonthIdList = new ArrayList();
        Log_D("updatePlDown bCallApi " + bCallApi);

        // playlist
        try {
            // Settings are applied only in the final pass, after all sync calls have succeeded.
            if (!bCallApi) {
                updateSettings(settings);
            }
            // Each playlist is found or created by name, then its items are handled by category:
            // MediaLib, DownCategory_MEMCEP or Backup_ADDCEP; other categories are skipped.
            for (int i = 0; i < playlist.length(); i++) {
                JSONObject playlistObj = playlist.getJSONObject(i);
                String mPlaylistName = playlistObj.getString("PlaylistName");
                Log_D("updatePlaylist i " + i + " mPlaylistName " + mPlaylistName);
                // The returned id is used for every item of this playlist.
                long playlistIdLong = databaseHelper.checkPlaylistName(mPlaylistName, appContext);
                // The long id is narrowed to int for PlayItem, so only ids within int range keep
                // their value.
                int playListId = (int) playlistIdLong;
                Log_D("updatePlaylist i " + i + " playlistIdLong " + playlistIdLong + " playListId " + playListId);

                JSONArray playlistItemArr = playlistObj.getJSONArray("PlaylistItem");
                for (int m = 0; m < playlistItemArr.length(); m++) {
                    JSONObject itemObj = playlistItemArr.getJSONObject(m);
                    String mCategory = itemObj.getString(AppConstants.Backup_Category);
                    String mDateAdded = itemObj.getString(AppConstants.Backup_DateAdded);
                    Log_D("updatePlaylist m " + m + " mCategory " + mCategory);
                    long insertRow = -1L;

                    // MediaLib items are handled only in the final pass, after the regular sync
                    // has stored their rows.
                    if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                        if (!bCallApi) {
                            String mItemId = itemObj.getString(AppConstants.Backup_ItemId);
                            Log_D("updatePlaylist m " + m + " mItemId " + mItemId);
                            // An item id that is missing or empty on the returned object means the
                            // item is not stored, so nothing is inserted.
                            MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId);
                            Log_D("updatePlaylist m " + m + " mediaItem.getItemId() " + mediaItem.getItemId());
                            if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                                // checkFreePaid refuses only an item that is not bought and whose
                                // credits are not 0.
                                boolean bAdd = checkFreePaid(mediaItem.getBought(), mediaItem.getCredits());
                                Log_D("updatePlaylistParams ItemId " + mediaItem.getItemId() + " checkFreePaid " + bAdd + " isActive " + mediaItem.getIsActive() + " bought " + mediaItem.getBought());
                                // && binds tighter than ||, so this reads bAdd and (active Y, or
                                // active N and bought Y). Example: allowed, active N, bought N
                                // gives false; allowed, active N, bought Y gives true.
                                boolean bInsert = bAdd && (mediaItem.getIsActive().equalsIgnoreCase("Y")
                                        || mediaItem.getIsActive().equalsIgnoreCase("N") && mediaItem.getBought().equalsIgnoreCase("Y"));
                                // Items from the local pack list are inserted whatever the checks
                                // above decided.
                                if (purchasedSubItemIds.contains(mediaItem.getItemId())) {
                                    Log_D("updatePlaylist mediaitem exist in mypacks  itemId " + mediaItem.getItemId() + " ItemTitle " + mediaItem.getItemTitle());
                                    bInsert = true;
                                }
                                Log_D("updatePlaylist bAdd " + bAdd + " bInsert " + bInsert);
                                if (bInsert) {
                                    // Written only when bInsert is true; insertRow keeps -1
                                    // otherwise, which the log shows.
                                    insertRow = databaseHelper.InsertDeletePlayItem(new PlayItem(playListId, mCategory, mDateAdded, mItemId));
                                }
                            }
                        }
                    } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                        // The item's CepTitleId, MemTransId and CepMonthId are read first; a
                        // missing key throws and ends the playlist import.
                        String mCepTitleId = itemObj.getString(AppConstants.Backup_CepTitleId);
                        String mMemTransId = itemObj.getString(AppConstants.Backup_MemTransId);
                        String mCepMonthId = itemObj.getString(AppConstants.Backup_CepMonthId);
                        Log_D("updatePlaylist m " + m + " mCepTitleId " + mCepTitleId + " mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId);
                        // Stored play item ids join the title id and transaction id with #~#, the
                        // same form changePlaylistDown_TempMemTranId writes.
                        String mItemId = mCepTitleId + "#~#" + mMemTransId;
                        // When the memories file is stored locally, the play item is added in the
                        // final pass; when it is not, the entry is queued for download of its file
                        // list.
                        CepFiles cepFiles = databaseHelper.getMemCepFilesById(mCepTitleId);
                        Log_D("updatePlaylist m " + m + " cepFiles.getCepTitleId() " + cepFiles.getCepTitleId());
                        if (cepFiles.getCepTitleId() != null && cepFiles.getCepTitleId().length() > 0) {
                            if (!bCallApi) {
                                insertRow = databaseHelper.InsertDeletePlayItem(new PlayItem(playListId, mCategory, mDateAdded, mItemId));
                            }
                        } else {
                            int tempPos;
                            // indexOf on an empty list already gives -1, so the size check does
                            // not change the result.
                            if (memTransIdList.size() > 0) {
                                tempPos = memTransIdList.indexOf(mMemTransId);
                                Log_D("updatePlaylist m " + m + " tempPos " + tempPos);
                            } else {
                                tempPos = -1;
                            }
                            // Only the first missing entry per MemTransId is queued, since one
                            // files call loads that whole transaction.
                            if (tempPos == -1) {
                                Log_E("updatePlaylist m " + m + " getCepTitleId null adding to jsonCepTitleIdList ");
                                memTransIdList.add(mMemTransId);
                                JSONObject cepTitleObj = new JSONObject();
                                cepTitleObj.put(AppConstants.Backup_CepTitleId, mCepTitleId);
                                cepTitleObj.put(AppConstants.Backup_MemTransId, mMemTransId);
                                cepTitleObj.put(AppConstants.Backup_CepMonthId, mCepMonthId);
                                // Empty sub month and market fields mark this as a memories entry;
                                // callCepFilesAPI tells the kinds apart by the Backup_Type value.
                                cepTitleObj.put(AppConstants.Backup_CepSubMonthId, "");
                                cepTitleObj.put(AppConstants.Backup_CepMarketId, "");
                                cepTitleObj.put(AppConstants.Backup_Type, DownloadConstants.DownCategory_MEMCEP);
                                jsonCepTitleIdList.put(cepTitleObj);
                            } else {
                                Log_E("updatePlaylist m " + m + " getCepTitleId null not adding to jsonCepTitleIdList ");
                            }
                        }
                    } else if (mCategory.equalsIgnoreCase(AppConstants.Backup_ADDCEP)) {
                        // Same pattern as the memories branch, keyed by CepSubMonthId and
                        // CepMarketId.
                        String mCepTitleId = itemObj.getString(AppConstants.Backup_CepTitleId);
                        String mCepSubMonthId = itemObj.getString(AppConstants.Backup_CepSubMonthId);
                        String mCepMarketId = itemObj.getString(AppConstants.Backup_CepMarketId);
                        Log_D("updatePlaylist m " + m + " mCepTitleId " + mCepTitleId + " mCepSubMonthId " + mCepSubMonthId + " mCepMarketId " + mCepMarketId);
                        // The play item id joins the title id and sub month id with #~#.
                        String mItemId = mCepTitleId + "#~#" + mCepSubMonthId;
                        CepFiles cepFiles = databaseHelper.getCepFilesById(mCepTitleId);
                        Log_D("updatePlaylist m " + m + " cepFiles.getCepTitleId() " + cepFiles.getCepTitleId());
                        if (cepFiles.getCepTitleId() != null && cepFiles.getCepTitleId().length() > 0) {
                            if (!bCallApi) {
                                // Added Cep items are stored under DownCategory_CEP, not under the
                                // Backup_ADDCEP name they have in the backup.
                                insertRow = databaseHelper.InsertDeletePlayItem(new PlayItem(playListId, DownloadConstants.DownCategory_CEP, mDateAdded, mItemId));
                            }
                        } else {
                            int tempPos;
                            if (cepSubMonthIdList.size() > 0) {
                                // Queued at most once per CepSubMonthId, because one files call
                                // loads a whole sub month.
                                tempPos = cepSubMonthIdList.indexOf(mCepSubMonthId);
                                Log_D("updatePlaylist m " + m + " tempPos " + tempPos);
                            } else {
                                tempPos = -1;
                            }
                            if (tempPos == -1) {
                                Log_E("updatePlaylist m " + m + " getCepTitleId null adding to jsonCepTitleIdList ");
                                cepSubMonthIdList.add(mCepSubMonthId);
                                JSONObject cepTitleObj = new JSONObject();
                                cepTitleObj.put(AppConstants.Backup_CepTitleId, mCepTitleId);
                                cepTitleObj.put(AppConstants.Backup_MemTransId, "");
                                cepTitleObj.put(AppConstants.Backup_CepMonthId, "");
                                cepTitleObj.put(AppConstants.Backup_CepSubMonthId, mCepSubMonthId);
                                cepTitleObj.put(AppConstants.Backup_CepMarketId, mCepMarketId);
                                cepTitleObj.put(AppConstants.Backup_Type, AppConstants.Backup_ADDCEP);
                                jsonCepTitleIdList.put(cepTitleObj);
                            } else {
                                Log_E("updatePlaylist m " + m + " getCepTitleId null not adding to jsonCepTitleIdList ");
                            }
                        }
                    }
                    Log_D("updatePlaylist m " + m + " insertRow " + insertRow);
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the playlist import at that point, but the download import below
            // still runs.
            Log_E("updatePlaylist JSONException " + e);
        } catch (Exception e) {
            Log_E("updatePlaylist Exception " + e);
        }

        // download
        try {
            // Downloads follow the same per-category rules as playlist items, and a row is added
            // only when no download with that item id exists yet.
            for (int i = 0; i < download.length(); i++) {
                JSONObject downObj = download.getJSONObject(i);
                String mCategory = downObj.getString(AppConstants.Backup_Category);
                Log_D("updateDownload i " + i + " mCategory " + mCategory);
                long insertRow = -1L;

                if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                    // MediaLib downloads are restored only in the final pass, with the same checks
                    // and pack override as playlist items.
                    if (!bCallApi) {
                        String mItemId = downObj.getString(AppConstants.Backup_ItemId);
                        Log_D("updateDownload i " + i + " mItemId " + mItemId);
                        MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId);
                        Log_D("updateDownload i " + i + " mediaItem.getItemId() " + mediaItem.getItemId());
                        if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                            boolean bAdd = checkFreePaid(mediaItem.getBought(), mediaItem.getCredits());
                            Log_D("updatePlDownParams ItemId " + mediaItem.getItemId() + " checkFreePaid " + bAdd + " isActive " + mediaItem.getIsActive() + " bought " + mediaItem.getBought());
                            boolean bInsert = bAdd && (mediaItem.getIsActive().equalsIgnoreCase("Y")
                                    || mediaItem.getIsActive().equalsIgnoreCase("N") && mediaItem.getBought().equalsIgnoreCase("Y"));
                            Log_D("updateDownload bAdd " + bAdd + " bInsert " + bInsert);
                            if (purchasedSubItemIds.contains(mediaItem.getItemId())) {
                                Log_D("updateDownload mediaitem exist in mypacks  itemId " + mediaItem.getItemId() + " ItemTitle " + mediaItem.getItemTitle());
                                bInsert = true;
                            }
                            if (bInsert) {
                                // A null download item id means no download row exists, so only
                                // then is one inserted; existing downloads are left as they are.
                                String mDownItemId = databaseHelper.getDownloadsById(mItemId).getDownloadItemId();
                                Log_D("updateDownload i " + i + " bInsert " + bInsert + " mDownItemId " + mDownItemId);
                                if (mDownItemId == null) {
                                    // The row gets the item's title and media key with empty
                                    // values for the last three fields.
                                    insertRow = databaseHelper.InsertUpdateDownloadsRestore(new Downloads(mediaItem.getItemTitle(), mItemId, mediaItem.getMediaKey(), DownloadConstants.DownCategory_MediaLib, "", "", ""));
                                }
                            }
                        }
                    }
                } else if (mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                    String mCepTitleId = downObj.getString(AppConstants.Backup_CepTitleId);
                    String mMemTransId = downObj.getString(AppConstants.Backup_MemTransId);
                    String mCepMonthId = downObj.getString(AppConstants.Backup_CepMonthId);
                    Log_D("updateDownload i " + i + " mCepTitleId " + mCepTitleId + " mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId);
                    String mItemId = mCepTitleId + "#~#" + mMemTransId;
                    // A locally stored memories file gets a download row in the final pass; a
                    // missing one is queued under the same MemTransId guard the playlist loop
                    // used.
                    CepFiles cepFiles = databaseHelper.getMemCepFilesById(mCepTitleId);
                    Log_D("updateDownload i " + i + " cepFiles.getCepTitleId() " + cepFiles.getCepTitleId());
                    if (cepFiles.getCepTitleId() != null && cepFiles.getCepTitleId().length() > 0) {
                        if (!bCallApi) {
                            String mDownItemId = databaseHelper.getDownloadsById(mItemId).getDownloadItemId();
                            Log_D("updateDownload i " + i + " mDownItemId " + mDownItemId);
                            if (mDownItemId == null) {
                                // The file's own title and key fill the row, and the id is title
                                // id #~# transaction id.
                                insertRow = databaseHelper.InsertUpdateDownloadsRestore(new Downloads(cepFiles.getFileTitle(), mItemId, cepFiles.getFileKey(), DownloadConstants.DownCategory_MEMCEP, "", "", ""));
                            }
                        }
                    } else {
                        int tempPos;
                        // memTransIdList still holds the ids queued by the playlist loop, so a
                        // download from the same transaction is not queued a second time.
                        if (memTransIdList.size() > 0) {
                            tempPos = memTransIdList.indexOf(mMemTransId);
                            Log_D("updateDownload i " + i + " tempPos " + tempPos);
                        } else {
                            tempPos = -1;
                        }
                        if (tempPos == -1) {
                            Log_E("updateDownload i " + i + " getCepTitleId null adding to jsonCepTitleIdList ");
                            memTransIdList.add(mMemTransId);
                            JSONObject cepTitleObj = new JSONObject();
                            cepTitleObj.put(AppConstants.Backup_CepTitleId, mCepTitleId);
                            cepTitleObj.put(AppConstants.Backup_MemTransId, mMemTransId);
                            cepTitleObj.put(AppConstants.Backup_CepMonthId, mCepMonthId);
                            cepTitleObj.put(AppConstants.Backup_CepSubMonthId, "");
                            cepTitleObj.put(AppConstants.Backup_CepMarketId, "");
                            cepTitleObj.put(AppConstants.Backup_Type, DownloadConstants.DownCategory_MEMCEP);
                            jsonCepTitleIdList.put(cepTitleObj);
                        } else {
                            Log_E("updateDownload i " + i + " getCepTitleId null not adding to jsonCepTitleIdList ");
                        }
                    }
                } else if (mCategory.equalsIgnoreCase(AppConstants.Backup_ADDCEP)) {
                    String mCepTitleId = downObj.getString(AppConstants.Backup_CepTitleId);
                    String mCepSubMonthId = downObj.getString(AppConstants.Backup_CepSubMonthId);
                    String mCepMarketId = downObj.getString(AppConstants.Backup_CepMarketId);
                    Log_D("updateDownload i " + i + " mCepTitleId " + mCepTitleId + " mCepSubMonthId " + mCepSubMonthId + " mCepMarketId " + mCepMarketId);
                    String mItemId = mCepTitleId + "#~#" + mCepSubMonthId;
                    CepFiles cepFiles = databaseHelper.getCepFilesById(mCepTitleId);
                    Log_D("updateDownload i " + i + " cepFiles.getCepTitleId() " + cepFiles.getCepTitleId());
                    if (cepFiles.getCepTitleId() != null && cepFiles.getCepTitleId().length() > 0) {
                        if (!bCallApi) {
                            String mDownItemId = databaseHelper.getDownloadsById(mItemId).getDownloadItemId();
                            Log_D("updateDownload i " + i + " mDownItemId " + mDownItemId);
                            if (mDownItemId == null) {
                                // Added Cep downloads are stored under DownCategory_CEP.
                                insertRow = databaseHelper.InsertUpdateDownloadsRestore(new Downloads(cepFiles.getFileTitle(), mItemId, cepFiles.getFileKey(), DownloadConstants.DownCategory_CEP, "", "", ""));
                            }
                        }
                    } else {
                        int tempPos;
                        if (cepSubMonthIdList.size() > 0) {
                            tempPos = cepSubMonthIdList.indexOf(mCepSubMonthId);
                            Log_D("updateDownload i " + i + " tempPos " + tempPos);
                        } else {
                            tempPos = -1;
                        }
                        if (tempPos == -1) {
                            Log_E("updateDownload i " + i + " getCepTitleId null adding to jsonCepTitleIdList ");
                            cepSubMonthIdList.add(mCepSubMonthId);
                            JSONObject cepTitleObj = new JSONObject();
                            cepTitleObj.put(AppConstants.Backup_CepTitleId, mCepTitleId);
                            cepTitleObj.put(AppConstants.Backup_MemTransId, "");
                            cepTitleObj.put(AppConstants.Backup_CepMonthId, "");
                            cepTitleObj.put(AppConstants.Backup_CepSubMonthId, mCepSubMonthId);
                            cepTitleObj.put(AppConstants.Backup_CepMarketId, mCepMarketId);
                            cepTitleObj.put(AppConstants.Backup_Type, AppConstants.Backup_ADDCEP);
                            jsonCepTitleIdList.put(cepTitleObj);
                        } else {
                            Log_E("updateDownload i " + i + " getCepTitleId null not adding to jsonCepTitleIdList ");
                        }
                    }
                }
                Log_D("updateDownload i " + i + " insertRow " + insertRow);
            }
        } catch (JSONException e) {
            // As with playlists, a JSON error ends the download import at that point; the branch
            // below still runs.
            Log_E("updateDownload JSONException " + e);
        } catch (Exception e) {
            Log_E("updateDownload Exception " + e);
        }

        Log_D("updatePlDown bCallApi " + bCallApi + " \n jsonCepTitleIdList size " + jsonCepTitleIdList.length() + " " + jsonCepTitleIdList.toString());
        Log_D("updatePlDown arrMemTransIdList " + memTransIdList + " arrCepSubMonthIdList " + cepSubMonthIdList);
        // The first pass hands off to the regular sync; the final pass ends the restore.
        if (bCallApi) {
            Log_D("updatePlDown call regular sync ");
            // Sends the last sync date read at start and passes the backup data on so later steps
            // can finish it.
            mlRegularSync(installationId, languageCode, lastSyncDate, settings, playlist, download);
        } else {
            // Final pass: the dialog closes, a success toast shows and ContinueRestoreActivity
            // opens; this screen stays in the back stack.
            dismissProgressDialog();
            DisplayToast(getResources().getString(R.string.restore_successful));
            startActivity(new Intent(RestoreActivity.this, ContinueRestoreActivity.class));
        }
    }

    /**
     * restore settings values
     */
    private void updateSettings(JSONObject settings) {
        // Copies the backup's settings into the nickname user data row and the N21MobilePrefs
        // preferences.
        try {
            // These four keys are required: if any is missing, getString throws before anything is
            // written, so neither the nickname nor any preference changes.
            String mDownloadLimit = settings.getString(AppConstants.Backup_Down_Limit);
            String mVideoQuality = settings.getString(AppConstants.Backup_Video_Quality);
            String mDeviceNickName = settings.getString(AppConstants.Backup_Nick_Name);
            String mNowPlaying = settings.getString(AppConstants.Backup_Now_Playing);
            String mBackupReminder = "";
            String mResumePlayback;
            // Resume playback and backup reminder may be missing, which leaves those preferences
            // unchanged.
            if (settings.has(AppConstants.Backup_Resume_Playback)) {
                mResumePlayback = settings.getString(AppConstants.Backup_Resume_Playback);
            } else {
                mResumePlayback = "";
            }
            if (settings.has(AppConstants.Backup_Reminder)) {
                mBackupReminder = settings.getString(AppConstants.Backup_Reminder);
            }
            Log_D("updateSettings mDownloadLimit " + mDownloadLimit + " mVideoQuality " + mVideoQuality + " mDeviceNickName " + mDeviceNickName + " mNowPlaying " + mNowPlaying + " mBackupReminder " + mBackupReminder);

            appPrefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
            // The nickname is saved before the preference edits, so it stays saved even when a
            // later step throws and the commit is skipped.
            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NICK_NAME, mDeviceNickName));
            SharedPreferences.Editor mEditor = appPrefs.edit();
            // A non-numeric limit throws NumberFormatException, which skips the commit; a limit of
            // 0 or below is ignored and the old value stays.
            if (mDownloadLimit != null && mDownloadLimit.length() > 0) {
                int downloadLimit = Integer.parseInt(mDownloadLimit);
                if (downloadLimit > 0) {
                    mEditor.putInt("Download_Limit", downloadLimit);
                }
            }
            if (mVideoQuality != null && mVideoQuality.length() > 0) {
                // Any non-empty value other than True, case ignored, is saved as false; an empty
                // value leaves the old preference.
                if (mVideoQuality.equalsIgnoreCase("True")) {
                    mEditor.putBoolean("BandWidth_Download", true);
                } else {
                    mEditor.putBoolean("BandWidth_Download", false);
                }
            }
            if (mNowPlaying != null && mNowPlaying.length() > 0) {
                if (mNowPlaying.equalsIgnoreCase("True")) {
                    mEditor.putBoolean("Now_Playing", true);
                } else {
                    mEditor.putBoolean("Now_Playing", false);
                }
            }
            if (mResumePlayback != null && mResumePlayback.length() > 0) {
                if (mResumePlayback.equalsIgnoreCase("True")) {
                    mEditor.putBoolean("Resume_Playback", true);
                } else {
                    mEditor.putBoolean("Resume_Playback", false);
                }
            }
            if (mBackupReminder != null && mBackupReminder.length() > 0) {
                if (mBackupReminder.equalsIgnoreCase("True")) {
                    mEditor.putBoolean("Backup_Reminder", true);
                } else {
                    mEditor.putBoolean("Backup_Reminder", false);
                }
            }
            // All preference changes are written together here, and only when no step before
            // threw.
            mEditor.commit();
        } catch (JSONException e) {
            Log_E("updateSettings JSONException " + e);
        } catch (Exception e) {
            Log_E("updateSettings Exception " + e);
        }
    }

    /**
     * free item or bought/credit value allows adding
     */
    private boolean checkFreePaid(String mBought, String mCredits) {
        // Returns false only when bought is N and credits are not 0. Examples: N with 0 gives
        // true, Y with 5 gives true, N with 5 gives false.
        boolean bAdd = false;
        try {
            // A null bought or credits value throws here, and the catch returns false.
            if (mBought.equalsIgnoreCase("N") && !mCredits.equalsIgnoreCase("0")) {
                return bAdd;
            }
            bAdd = true;
        } catch (Exception e) {
            Log_E("checkFreePaid Exception " + e);
        }
        return bAdd;
    }

    /**
     * Online means the active network exists and is connected or connecting; no network at all
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Error logging goes through N21MobileAppInfo.N21Log_E with the shared tag and the class
     * prefix.
     */
    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }

    /**
     * Static so the static SortByBackupDate comparator can log too.
     */
    public static void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }

    @Override
    protected void onRestart() {
        // A restart marks the activity resumed and rechecks the player, so the onResume that
        // follows skips its own check.
        super.onRestart();
        Log_E("onRestart......................... ");
        activityResumed = true;
        checkAudioStatus(appContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A false flag here means the activity was only paused, not restarted, so the shortcut is
        // refreshed now.
        if(!activityResumed){
            Log_E("onResume activityPause "+activityResumed);
            checkAudioStatus(appContext);
        }
        activityResumed = true;
        // The receiver listens for the player's stop, play and pause animation actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);

        // On Android 13 (TIRAMISU) and newer, the receiver is registered as not exported, so only
        // broadcasts from the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        }
        else{
            registerReceiver(animReceiver,intentFilter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before unregistering, so broadcasts still arriving are ignored by the resumed
        // check.
        activityResumed = false;
        // Paired with registerReceiver in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        unregisterReceiver(animReceiver);

    }

    /**
     * Updates the footer shortcut from player broadcasts: stop rechecks the player's state, play
     * shows the animated icon and pause shows the static pause image.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context "+ context+" activityPause "+activityResumed);
            // Broadcasts are ignored while paused or when the player is disabled.
            if(activityResumed && N21MobileAppInfo.playerEnabled(context)) {
                // getAction is compared with equals, so only these exact action strings match.
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context "+ context+" ActionAnimStop ");
                    checkAudioStatus(context);

                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                    Log_E("AnimReceiver onReceive. context "+ context+" ActionAnimPlay ");
                    displayHideAudioShortcut(true,true);

                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                    Log_E("AnimReceiver onReceive. context "+ context+" ActionAnimPause ");
                    displayHideAudioShortcut(true,false);

                }
            }
        }
    };

    /**
     * initialize shortcut image
     */
    private void initializeAudioShortcut() {
        // Finds the footer shortcut, starts its frame animation and sets its tap action, then runs
        // an initial player check that may hide the footer.
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.media_list_footerView);
        audioShortcutImage = footerView.findViewById(R.id.float_shortcut_imageView);
        // A transparent image over an animation-list background lets the background frames show as
        // the icon.
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        final AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        // initialize click events
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // get player is playing
                boolean bPlaying = checkAudioStatus(appContext);

                // Tapping opens the audio player with Shortcut set true while audio is active;
                // otherwise the footer is simply hidden.
                if (bPlaying) {
                    Intent intent = new Intent(RestoreActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });

        // Brings the footer in line with the player at once, so it is hidden when nothing is
        // playing.
        checkAudioStatus(appContext);

    }

    /**
     * check player is playing
     */
    private boolean checkAudioStatus(Context context) {
        // Returns true when the player is enabled and audio is active, and shows or hides the
        // footer to match.
        Log_D("checkAudioStatus ");
        boolean bPlaying = false;
        //check audio is getting played
        Log_D("checkAudioStatus " + "position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                // The assignment inside the log argument sets bPlaying to true; the next line sets
                // it again.
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + (bPlaying = true));
                // The play-or-pause check picks the animated icon when playing and the pause image
                // otherwise.
                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(true,true);
                } else {
                    displayHideAudioShortcut(true,false);
                }
                bPlaying = true;

            } else {
                // Audio not active: the assignment in the log sets false, and the footer is
                // hidden.
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + (bPlaying = false));
                displayHideAudioShortcut(bPlaying,false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + (bPlaying = false));
            displayHideAudioShortcut(bPlaying,false);
        }

        return bPlaying;
    }

    /**
     * display or hide shortcut button
     */
    private void displayHideAudioShortcut(boolean bPlaying,boolean bPlayOrPause) {
        // Shows the footer when bPlaying is true, with the animation or pause image chosen by
        // bPlayOrPause; hides it otherwise.
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {

                footerView.setVisibility(View.VISIBLE);
                // Playing restarts the frame animation from the animation-list background.
                if(bPlayOrPause) {

                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();
                } else{
                    // Paused shows a static image and clears the background, so no animation
                    // frames show behind it.
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }

            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e){
            Log_E("displayHideAudioShortcut Exception "+e);
        }
    }

    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {
        // Handles the item details reply. On AJ01 the chain continues to the Cep subscription call
        // if Cep entries are queued, or to the final updatePlDown pass if not; all other outcomes
        // end the restore.
        try {
            Log_E("onMLItemDetailsResponse mStatus "+mStatus+" mResponse "+mResponse);

            // A null or timeout response ends the restore with a toast.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();

            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();

            } else {
                if (mStatus.equalsIgnoreCase("AJ01")) {
                    //update table & pl/down
                    if (jsonCepTitleIdList.length() > 0) {
                        // The queue was filled by the first updatePlDown pass; Cep data must be
                        // fetched before the final pass can insert those items.
                        Log_D("onMLItemDetailsResponse jsonCepTitleIdList is present call getCepSubData");
                        getCepSubData(savedSetting, savedPlaylist, savedDownload);
                    } else{
                        Log_D("onMLItemDetailsResponse jsonCepTitleIdList is not present call updatePlDown");
                        updatePlDown(savedSetting, savedPlaylist, savedDownload,false);
                    }

                } else if (mStatus.equalsIgnoreCase("AJ02")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    dismissProgressDialog();
                } else if (mStatus.equalsIgnoreCase("AJ03")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    dismissProgressDialog();
                } else if (mStatus.equalsIgnoreCase("AJ04")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    dismissProgressDialog();

                } else if (mStatus.equalsIgnoreCase("AJ05")) {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    dismissProgressDialog();
                } else {
                    String error = getResources().getString(R.string.api_unexpected_error);
                    error = error.replace("{{XXXX}}", mStatus);

                    DisplayToast(error);
                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                    databaseHelper.InsertUpdateUserData(userData);
                    dismissProgressDialog();
                }
            }
        } catch (Exception e){
            Log_E("onMLItemDetailsResponse Exception "+e);
            dismissProgressDialog();
        }
    }

    /**
     * Cep sub API
     */
    private void getCepSub(final String url, final String installationId, final String languageCode,final JSONObject settings,final JSONArray playlist,final JSONArray download) {

        // Handles the Cep subscription reply: stores memories and added Cep entries with their
        // months, removes entries no longer listed, reassigns Temp memories files, then starts the
        // Cep files calls.
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    // Collect the ids received in this reply so the remove methods can delete
                    // stored entries missing from them.
                    ArrayList<String> arrCepIds = new ArrayList<>();
                    ArrayList<String> arrMemId = new ArrayList<>();
                    Log_D("getCepSub msgString " + msgString);
                    // The timeout marker ends the restore here.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("getCepSub status " + status);

                            // Only AT01 stores data and goes on to the files calls.
                            if (status.equalsIgnoreCase("AT01")) {

                                ArrayList<String> arrCepMonth;
                                ArrayList<String> arrCepMonthId;
                                ArrayList<String> arrMemTransId;
                                String currMonthPubFlag;

                                // MemCepInfo is required; a missing key throws and the catch ends
                                // the chain.
                                JSONArray jsonMemCepInfoArr = jsonObj.getJSONArray("MemCepInfo");
                                Log_D("getCepSub jsonMemCepInfoArr length........... " + jsonMemCepInfoArr.length());

                                //store value in to table
                                for (int i = 0; i < jsonMemCepInfoArr.length(); i++) {
                                    JSONObject objectInArray = jsonMemCepInfoArr.getJSONObject(i);

                                    // Each memories entry needs CepId, MemId, CepAlbumArtThumb and
                                    // CurrMonthPubStatus.
                                    long insertRow1 = databaseHelper.InsertUpdateMemCep(new MemCep(objectInArray.getString("CepId"), objectInArray.getString("MemId"), objectInArray.getString("CepAlbumArtThumb"), objectInArray.getString("CurrMonthPubStatus")));
                                    // The server time is stored on each entry, so after the loop
                                    // the last entry's value remains.
                                    UserData userData = new UserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP, CheckValues.checkJson(objectInArray, "CurServerTime"));
                                    databaseHelper.InsertUpdateUserData(userData);
                                    Log_D("getCepSub insertRow1 " + insertRow1 + " pos i " + i + " values " + objectInArray.getString("MemId"));
                                    // Each MemId is collected so the removal after this loop keeps
                                    // it.
                                    arrMemId.add(objectInArray.getString("MemId"));

                                    // New lists per entry, so changeTempOrDelete only sees the
                                    // months of this entry.
                                    arrMemTransId = new ArrayList<>();
                                    arrCepMonthId = new ArrayList<>();
                                    arrCepMonth = new ArrayList<>();
                                    // mem cep month
                                    currMonthPubFlag = objectInArray.getString("CurrMonthPubStatus");
                                    // MonthSubscribed is optional here; without it the three lists
                                    // stay empty and changeTempOrDelete is skipped.
                                    if (objectInArray.has("MonthSubscribed")) {
                                        JSONArray monthSubArr = objectInArray.getJSONArray("MonthSubscribed");
                                        for (int j = 0; j < monthSubArr.length(); j++) {
                                            JSONObject objectMonth = monthSubArr.getJSONObject(j);

                                            String mCepMonthId = objectMonth.getString("CepMonthId");
                                            // A month row is stored only when
                                            // CheckValues.checkNull accepts the CepMonthId.
                                            if (CheckValues.checkNull(mCepMonthId)) {
                                                long dbRow2 = databaseHelper.InsertUpdateMemCepMonth(new MemCepMonth(objectInArray.getString("MemId"), objectMonth.getString("CepMonth"), objectMonth.getString("MemName"), objectMonth.getString("MemTransId"), mCepMonthId, objectMonth.getString("FileLastUpdatedDate"), objectMonth.getString("TitleLastUpdatedDate"), "False", "N"));
                                                Log_D("getCepSub insertRow2 " + dbRow2 + " pos i " + i + " j " + j + " values " + objectMonth.getString("MemName") + " CepMonth " + objectMonth.getString("CepMonth"));
                                            }
                                            // These three adds run for every month, stored or not,
                                            // so the lists stay aligned by index for
                                            // changeTempOrDelete.
                                            arrCepMonth.add(objectMonth.getString("CepMonth"));
                                            arrCepMonthId.add(objectMonth.getString("CepMonthId"));
                                            arrMemTransId.add(objectMonth.getString("MemTransId"));
                                        }
                                        Log_D("getCepSub call removeUnSupportMonthsMem method");
                                        // Removes this member's stored transactions missing from
                                        // the reply before the Temp files are reassigned.
                                        removeUnSupportMonthsMem(arrMemTransId, objectInArray.getString("MemId"));
                                    }
                                    if (arrCepMonth.size() > 0) {
                                        // Runs only when the member has at least one month, and
                                        // uses this entry's publish flag.
                                        changeTempOrDelete(arrCepMonth, arrCepMonthId, arrMemTransId, currMonthPubFlag);
                                    }
                                }
                                //remove not supported mem cep ids
                                removeUnSupportMemCepIds(arrMemId);

                                //SubCep
                                JSONArray jsonSubCepInfoArr = jsonObj.getJSONArray("SubInfo");
                                // Memories ids missing from MemCepInfo were removed just above;
                                // the added Cep list SubInfo is required and handled the same way.
                                Log_D("getCepSub jsonSubCepInfoArr length............. " + jsonSubCepInfoArr.length());

                                //store value in to table
                                for (int m = 0; m < jsonSubCepInfoArr.length(); m++) {
                                    JSONObject objectInArray = jsonSubCepInfoArr.getJSONObject(m);

                                    // Each added Cep entry needs CepMarketId, CepId, CepTitle,
                                    // CepDesc and CepAlbumArtThumb.
                                    long insertRow3 = databaseHelper.InsertUpdateSubCep(new SubCep(objectInArray.getString("CepMarketId"), objectInArray.getString("CepId"), objectInArray.getString("CepTitle"), objectInArray.getString("CepDesc"), objectInArray.getString("CepAlbumArtThumb")));
                                    Log_D("getCepSub insertRow3 " + insertRow3 + " pos m " + m + " values " + objectInArray.getString("CepId") + " cep title " + objectInArray.getString("CepTitle"));
                                    // Market ids collected here decide which stored sub_cep rows
                                    // survive removeUnSupportCepIds.
                                    arrCepIds.add(objectInArray.getString("CepMarketId"));

                                    ArrayList<String> arrSubMonth = new ArrayList<>();
                                    // Unlike the memories branch, MonthSubscribed is required for
                                    // added Cep entries.
                                    JSONArray monthSubArr = objectInArray.getJSONArray("MonthSubscribed");
                                    for (int n = 0; n < monthSubArr.length(); n++) {
                                        JSONObject objectMonthInArray = monthSubArr.getJSONObject(n);
                                        //store value in to table
                                        String mCepMonthId = objectMonthInArray.getString("CepMonthId");
                                        // As with memories months, a row is stored only when
                                        // CheckValues.checkNull accepts the CepMonthId.
                                        if (CheckValues.checkNull(mCepMonthId)) {
                                            long dbRow4 = databaseHelper.InsertUpdateSubCepMonth(new SubCepMonth(objectInArray.getString("CepMarketId"), objectMonthInArray.getString("CepSubMonthId"), mCepMonthId, objectMonthInArray.getString("CepMonth"), objectMonthInArray.getString("FileLastUpdatedDate"), objectMonthInArray.getString("TitleLastUpdatedDate"), "False"));
                                            Log_D("getCepSub insertRow4 " + dbRow4 + " pos m " + m + " n " + n + " values " + objectMonthInArray.getString("CepMonthId") + " CepMonth " + objectMonthInArray.getString("CepMonth") + " CepSubMonthId " + objectMonthInArray.getString("CepSubMonthId") + " CepMarketId " + objectInArray.getString("CepMarketId"));
                                        }
                                        // Every CepSubMonthId is kept, stored or not, so
                                        // removeUnSupportMonths treats all received months as
                                        // supported.
                                        arrSubMonth.add(objectMonthInArray.getString("CepSubMonthId"));

                                    }
                                    //remove unsupport month id
                                    removeUnSupportMonths(arrSubMonth, objectInArray.getString("CepMarketId"));
                                }
                                //remove not supported market ids
                                removeUnSupportCepIds(arrCepIds);
                                Log_D("getCepSub call callCepFilesAPI");
                                // The files calls run one at a time and end with the final
                                // updatePlDown pass.
                                callCepFilesAPI(settings, playlist, download);

                            } else if (status.equalsIgnoreCase("AT02")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AT03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();
                            } else if (status.equalsIgnoreCase("AT04")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AT05")) {

                                // AT05 and AT06 use their own messages instead of the generic
                                // error template.
                                DisplayToast(getResources().getString(R.string.no_cep_subscription));
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AT06")) {

                                DisplayToast(getResources().getString(R.string.invalid_lang_code));
                                dismissProgressDialog();

                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                                dismissProgressDialog();
                            }
                        }
                    }

                } catch (Exception e){
                    Log_E("getCepSub Exception "+e);
                    dismissProgressDialog();
                }
            }
        };
        // The URL, installation id and language code are passed in as final parameters so the
        // thread can read them.
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {

                    msgString = httpCon.cepSub(url,installationId,languageCode);

                } catch ( Exception e) {
                    Log_E("getCepSub Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Fetches the file list for one queued Cep entry, stores it in the memories or added Cep files
     * table, and then either starts the next files call or, for the last entry, the final
     * updatePlDown pass.
     */
    private void getCepFiles(final String url, final String installationId, final String languageCode,final String mMemTransId,final String mCepSubMonthId,final String mCepMonthId,boolean bMem,int i,final JSONObject settings,final JSONArray playlist,final JSONArray download,boolean bCepFilesLastApi) {

        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                String status = "";
                try {
                    // iPos is the entry's index in the queue at the time of the call and appears
                    // only in log lines.
                    Log_D("getCepFiles iPos "+i+" msgString " + msgString);
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if(jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("getCepFiles iPos "+i+" status " + status);

                            // Only AU01 stores files and continues; all other codes end the
                            // restore with a toast.
                            if (status.equalsIgnoreCase("AU01")) {

                                long insertRow1 = 0;
                                JSONArray jsonCepFilesArr = jsonObj.getJSONArray("CepFiles");
                                Log_D("getCepFiles iPos "+i+" jsonCepFilesArr length "+jsonCepFilesArr.length());

                                // Each file needs all the listed keys; SubTitles alone may be
                                // missing.
                                for (int cf = 0; cf < jsonCepFilesArr.length(); cf++) {
                                    JSONObject cepFilesInfo = jsonCepFilesArr.getJSONObject(cf);
                                    // bMem picks the memories table, keyed by MemTransId, or the
                                    // added Cep table, keyed by CepSubMonthId; both also get the
                                    // month id and language code.
                                    if(bMem){
                                        insertRow1 = databaseHelper.InsertUpdateMemCepFiles(new CepFiles(mMemTransId,mCepMonthId, cepFilesInfo.getString("CepTitleId"), cepFilesInfo.getString("CepTitleUUID"), cepFilesInfo.getString("FileTitle"), cepFilesInfo.getString("FileDesc"), cepFilesInfo.getString("BioId"), cepFilesInfo.getString("BioName"), cepFilesInfo.getString("FileExt"), cepFilesInfo.getString("FileDuration"), cepFilesInfo.getString("FileWidth"), cepFilesInfo.getString("FileHeigh"), cepFilesInfo.getString("FileKey"), cepFilesInfo.getString("FileLastUpdatedDate"), cepFilesInfo.getString("TitleLastUpdatedDate"), languageCode,"","", CheckValues.checkJson(cepFilesInfo, "SubTitles")));
                                    } else{
                                        insertRow1 = databaseHelper.InsertUpdateCepFiles(new CepFiles(mCepSubMonthId, mCepMonthId, cepFilesInfo.getString("CepTitleId"), cepFilesInfo.getString("CepTitleUUID"), cepFilesInfo.getString("FileTitle"), cepFilesInfo.getString("FileDesc"), cepFilesInfo.getString("BioId"), cepFilesInfo.getString("BioName"), cepFilesInfo.getString("FileExt"), cepFilesInfo.getString("FileDuration"), cepFilesInfo.getString("FileWidth"), cepFilesInfo.getString("FileHeigh"), cepFilesInfo.getString("FileKey"), cepFilesInfo.getString("FileLastUpdatedDate"), cepFilesInfo.getString("TitleLastUpdatedDate"), languageCode, "", "", CheckValues.checkJson(cepFilesInfo, "SubTitles")));
                                    }

                                    Log_D("getCepFiles iPos "+i+" insertRow1 " + insertRow1 + " pos i " + cf + " title " + cepFilesInfo.getString("FileTitle"));
                                }

                                // bCepFilesLastApi was set when this entry was the last in the
                                // queue, so the final pass runs after its files are stored.
                                if(bCepFilesLastApi){

                                    Log_D("getCepFiles iPos "+i+" updated bCepFilesLastApi "+bCepFilesLastApi+" call updatePlDown ");
                                    updatePlDown(settings, playlist, download,false);

                                } else{
                                    Log_D("getCepFiles iPos "+i+" updated bCepFilesLastApi "+bCepFilesLastApi+" not calling call updatePlDown call callCepFilesAPI ");
                                    // Otherwise the next queued entry is requested.
                                    callCepFilesAPI(settings, playlist, download);
                                }

                            } else if (status.equalsIgnoreCase("AU02")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU04")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU05")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU06")) {

                                // AU06 and AU07 have their own messages; the remaining codes use
                                // the generic template.
                                DisplayToast(getResources().getString(R.string.feed_not_generated_cep));
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU07")) {

                                DisplayToast(getResources().getString(R.string.no_record_cep_user));
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU08")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AU09")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();
                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e){
                    Log_E("getCepFiles iPos "+i+" Exception "+e);
                    dismissProgressDialog();
                }
            }
        };

        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {
                    if(bMem){
                        //memTransId is temp call api without id
                        if (mMemTransId.equalsIgnoreCase("Temp")) {
                            // A Temp memories entry is sent with an empty transaction id under
                            // type MEM.
                            msgString = httpCon.cepFiles(url, installationId, languageCode, "MEM", "");
                        }else{
                            msgString = httpCon.cepFiles(url, installationId, languageCode, "MEM", mMemTransId);
                        }
                    } else{
                        // Added Cep entries go with type ADD and their sub month id.
                        msgString = httpCon.cepFiles(url, installationId, languageCode, "ADD", mCepSubMonthId);
                    }
                } catch ( Exception e) {
                    Log_E("getCepFiles iPos "+i+" Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * calls cep files API for the first usable entry of jsonCepTitleIdList, the response continues with the next one
     */
    private void callCepFilesAPI(final JSONObject settings, final JSONArray playlist, final JSONArray download){
        // Starts the files call for the first queued entry that can be resolved, removes it from
        // the queue and returns; the reply calls this method again for the next entry.
        String url;
        Log_E("callCepFilesAPI jsonCepTitleIdList size "+jsonCepTitleIdList.length()+" "+jsonCepTitleIdList.toString());
        boolean bCepFilesLastApi;
        // Entries that are skipped stay in the queue, so each new call scans them again before
        // reaching the next usable one.
        for (int i = 0; i<jsonCepTitleIdList.length(); i++) {
            url = ApiConstants.mainLiveURL + ApiConstants.CepFiles;

            try {
                String mMemTransId = "",mCepSubMonthId = "",mCepMarketId = "";
                String mCepMonthId = "";
                String mBackupType = "";
                boolean bMem = false;

                JSONObject obj = jsonCepTitleIdList.getJSONObject(i);

                // The type says whether the entry is memories or added Cep.
                mBackupType = obj.getString(AppConstants.Backup_Type);
                //memories
                if(mBackupType.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)){
                    bMem = true;

                    // Temp entries need their month worked out; others look up their month id by
                    // MemTransId.
                    mMemTransId = obj.getString(AppConstants.Backup_MemTransId);
                    String mCepMonthIdJson = obj.getString(AppConstants.Backup_CepMonthId);

                    //temp
                    if (mMemTransId.equalsIgnoreCase("Temp")) {

                        //get cepMonthId
                        String mCurrentMonthValue = getCurrentMonthValue() + mMemTransId;
                        // mCurrentMonthValue is the current yyyyMM with Temp appended, the form
                        // Temp month ids take.
                        Log_E("callCepFilesAPI pos "+i+ " mCepMonthIdJson "+mCepMonthIdJson+" mCepMonthIdTemp "+mCurrentMonthValue);
                        // A Temp entry of the current month uses that Temp month id as is; an
                        // older one is mapped to a stored transaction of its month.
                        if(!mCurrentMonthValue.equalsIgnoreCase(mCepMonthIdJson)){

                            Log_E("callCepFilesAPI pos "+i+" not current Temp month.... ");
                            // The first six characters are the yyyyMM part; a month id shorter
                            // than six characters throws, and the catch below skips the entry.
                            String mCepMonthJson = mCepMonthIdJson.substring(0,6);
                            String mMemTransIdDb = databaseHelper.getMemTransIdsByCepMonth(mCepMonthJson);

                            // A transaction found for that month replaces Temp, so the entry is no
                            // longer skipped.
                            if(mMemTransIdDb != null && mMemTransIdDb.length()>0){
                                mCepMonthId = databaseHelper.getMonthIdByMemTransId(mMemTransIdDb);
                                mMemTransId = mMemTransIdDb;
                            } else{
                                mCepMonthId = "";
                            }
                            Log_E("callCepFilesAPI pos "+i+" mCepMonth "+mCepMonthJson+" mMemTransIdDb "+mMemTransIdDb+" mMemTransId "+mMemTransId+" mCepMonthId "+mCepMonthId);
                        } else{
                            // The current month's Temp id is used directly.
                            mCepMonthId = mCurrentMonthValue;
                        }

                    } else{
                        //get cepMonthId
                        mCepMonthId = databaseHelper.getMonthIdByMemTransId(mMemTransId);
                    }
                } else if(mBackupType.equalsIgnoreCase(AppConstants.Backup_ADDCEP)){
                    // Added Cep entries find their month id by sub month id and market id.
                    mCepSubMonthId = obj.getString(AppConstants.Backup_CepSubMonthId);
                    mCepMarketId = obj.getString(AppConstants.Backup_CepMarketId);

                    //sub cep
                    //get cepMonthId
                    mCepMonthId = databaseHelper.getMonthIdByCepSubMonthIdCepId(mCepSubMonthId,mCepMarketId);
                }
                // All three ids and the type are logged before the skip decision.
                Log_E("callCepFilesAPI pos "+i+ " mMemTransId "+mMemTransId+" mCepSubMonthId "+mCepSubMonthId+" mCepMonthId "+mCepMonthId+" mBackupType "+mBackupType);

                // A "Temp" memories entry whose month could not be mapped to a stored transaction
                // leaves mCepMonthId empty. Such an entry is skipped and stays in the list. If
                // every remaining entry is skipped like this, the loop ends with no request in
                // flight, and the restore is finished after the loop.
                if(!(mMemTransId.equalsIgnoreCase("Temp") && mCepMonthId.equalsIgnoreCase(""))) {
                    // True when this is the last entry of the queue. Example: with two entries
                    // left, index 0 gives false and index 1 gives true.
                    bCepFilesLastApi = i == (jsonCepTitleIdList.length()-1);
                    getCepFiles(url, installationId, languageCode, mMemTransId, mCepSubMonthId, mCepMonthId, bMem,i, settings, playlist, download, bCepFilesLastApi);

                    //remove cepTitleId
                    jsonCepTitleIdList = N21MobileAppInfo.removeJsonArrayByPosition(i,jsonCepTitleIdList);
                    // Only one request is sent per call, so the files calls always run one at a
                    // time.
                    return;
                } else{
                    Log_E("callCepFilesAPI pos "+i+ " mMemTransId "+mMemTransId+" mCepMonthId "+mCepMonthId+" old month Temp data not calling getCepFiles API");
                }

            } catch (JSONException e) {
                // A JSON error skips this entry and the loop goes on with the next one.
                Log_E("callCepFilesAPI JSONException " + e);
            } catch (Exception e) {
                Log_E("callCepFilesAPI Exception " + e);
            }
        }
        // Reached when the queue is empty or every remaining entry was skipped.
        updatePlDown(settings, playlist, download, false);
    }

    /**
     * Regular sync run during restore. It stores categories, share and license data, bought flags
     * and top videos, prunes items, saves the sync time, then goes to item details, Cep data or
     * the final pass.
     */
    private void mlRegularSync(final String installationId, final String languageCode, final String mLastSyncDate, final JSONObject settings, final JSONArray playlist, final JSONArray download) {

        /*
         * Handler to display the MLRegularSync response
         */
        @SuppressLint("HandlerLeak")
        final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            // The timeout marker and every non-AI01 status end the restore.
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;

                String status = "";
                try {
                    // arrItems collects all item ids the reply lists; mUpdateItems collects ids
                    // needing a details call as a comma list, in which an id may appear more than
                    // once.
                    ArrayList arrItems = new ArrayList();
                    ArrayList arrFileUpdatedItems = new ArrayList();
                    String mUpdateItems = "";

                    Log_D("mlRegularSync msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if(jsonObj.has("Status")) {
                            status = jsonObj.getString("Status");
                            Log_D("mlRegularSync status " + status);

                            // Only AI01 stores data and continues.
                            if (status.equalsIgnoreCase("AI01")) {

                                JSONArray jsonMediaCatArr = jsonObj.getJSONArray("MediaCategories");

                                // All categories are read first and inserted afterwards, so a
                                // missing key in any category stops the step before any category
                                // row is written.
                                List arrMCategory = new ArrayList();
                                //store value in to table
                                for (int i = 0; i < jsonMediaCatArr.length(); i++) {
                                    JSONObject objectInArray = jsonMediaCatArr.getJSONObject(i);

                                    String mCatDesc = objectInArray.getString("CatDesc");
                                    String mCatTitle = objectInArray.getString("CatTitle");
                                    String mCatId = objectInArray.getString("CatId");
                                    String mSortNum = objectInArray.getString("SortNum");
                                    String mIsActive = objectInArray.getString("IsActive");
                                    String mTopItems = objectInArray.getString("topItems");
                                    String mCatImgUrl = CheckValues.checkJson(objectInArray, "CatImgUrl");
                                    String mMCLastUpdated = CheckValues.checkJson(objectInArray, "MCLastUpdated");

                                    MediaCategory mediaCategory = new MediaCategory();
                                    mediaCategory.setCatDesc(mCatDesc);
                                    mediaCategory.setCatTitle(mCatTitle);
                                    mediaCategory.setCatId(mCatId);
                                    mediaCategory.setSortNum(mSortNum);
                                    mediaCategory.setIsActive(mIsActive);
                                    mediaCategory.setTopItems(mTopItems);
                                    mediaCategory.setCatImgUrl(mCatImgUrl);
                                    mediaCategory.setMcLastUpdated(mMCLastUpdated);

                                    arrMCategory.add(mediaCategory);
                                }
                                Log_D("mlRegularSync arrMCategory  "+arrMCategory.size()+" "+arrMCategory);
                                // Each category is copied into a new MediaCategory for the insert.
                                for(int i =0; i<arrMCategory.size(); i++){
                                    long insertRow1 = databaseHelper.InsertUpdateMediaCategory(new MediaCategory(((MediaCategory)arrMCategory.get(i)).getCatDesc(), ((MediaCategory)arrMCategory.get(i)).getCatTitle(), ((MediaCategory)arrMCategory.get(i)).getCatId(), ((MediaCategory)arrMCategory.get(i)).getSortNum(), ((MediaCategory)arrMCategory.get(i)).getIsActive(), ((MediaCategory)arrMCategory.get(i)).getTopItems(), ((MediaCategory)arrMCategory.get(i)).getCatImgUrl(),((MediaCategory)arrMCategory.get(i)).getMcLastUpdated()));
                                    Log_D("mlRegularSync arrCategory insertRow " + insertRow1 + " pos " + i + " values " + ((MediaCategory)arrMCategory.get(i)).getCatTitle());
                                }
                                //media share details
                                JSONArray jsonMediaShareDetailArr = jsonObj.getJSONArray("MediaShareDetail");

                                //store value in to table
                                for (int i = 0; i < jsonMediaShareDetailArr.length(); i++) {
                                    // An item whose share details cannot be updated is added to
                                    // the details list.
                                    JSONObject objectInArray = jsonMediaShareDetailArr.getJSONObject(i);

                                    String mItemId = objectInArray.getString("ItemId");
                                    String mLastShareDate = CheckValues.checkJson(objectInArray, "LastShareDate");
                                    String mShareCount = CheckValues.checkJson(objectInArray, "ShareCount");

                                    // A false result puts the item id on the details list.
                                    boolean bUpdate = databaseHelper.updateMediaShareDetailAll(mItemId, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + "  bUpdate " + bUpdate);
                                    if (!bUpdate) {

                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                }

                                //media share lic titles
                                JSONArray jsonMediaShareLicArr = jsonObj.getJSONArray("MediaShareLicTitles");

                                // Licensed ids gathered here let checkRevokedMsItems and
                                // removeOldMediaItems keep licensed items.
                                List arrMSLicensed = new ArrayList();
                                //store value in to table
                                for (int i = 0; i < jsonMediaShareLicArr.length(); i++) {
                                    JSONObject objectInArray = jsonMediaShareLicArr.getJSONObject(i);

                                    String mItemId = objectInArray.getString("ItemId");
                                    String mExpiryDate = objectInArray.getString("ExpiryDate");
                                    String mAcquiredDate = objectInArray.getString("AcquiredDate");
                                    String mMSLicenseType = CheckValues.checkJson(objectInArray, "MSLicenseType");
                                    String licPurchased = "Y";
                                    String mLastShareDate = CheckValues.checkJson(objectInArray, "LastShareDate");
                                    String mShareCount = CheckValues.checkJson(objectInArray, "ShareCount");

                                    // Each license is stored as purchased Y with its expiry,
                                    // acquired date, type and share data.
                                    boolean bUpdate = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, licPurchased, mMSLicenseType, mLastShareDate, mShareCount);
                                    Log_D("mlRegularSync MediaShareLicTitles " + i + " mItemId " + mItemId + " " + mExpiryDate + " mAcquiredDate " + mAcquiredDate + " bUpdate " + bUpdate);
                                    if (!bUpdate) {

                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }

                                    // Added whether or not the update succeeded, so every licensed
                                    // id counts.
                                    arrMSLicensed.add(mItemId);
                                }

                                // Licenses stored locally but missing from this reply are marked
                                // not purchased.
                                checkRevokedMsItems(arrMSLicensed);

                                // ItemIds only add to the list of items to keep; they do not
                                // trigger details calls.
                                JSONArray jsonItemIdsArr = jsonObj.getJSONArray("ItemIds");

                                for (int i = 0; i < jsonItemIdsArr.length(); i++) {
                                    arrItems.add(jsonItemIdsArr.getString(i));
                                }

                                // Updated items are both kept and requested in the details call.
                                JSONArray jsonUpdatedItemsArr = jsonObj.getJSONArray("UpdatedItems");

                                for (int j = 0; j < jsonUpdatedItemsArr.length(); j++) {
                                    // Example: details list "5" and updated id 9 becomes "5,9".
                                    String mItemId = jsonUpdatedItemsArr.getString(j);
                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mItemId;
                                    }

                                    arrItems.add(mItemId);
                                }

                                // File-updated items are kept, requested and also have their
                                // downloaded files deleted below.
                                JSONArray jsonFileUpdatedItemsArr = jsonObj.getJSONArray("FileUpdatedItems");

                                for (int j = 0; j < jsonFileUpdatedItemsArr.length(); j++) {
                                    String mItemId = jsonFileUpdatedItemsArr.getString(j);
                                    // These ids drive deleteUpdatedItemFiles.
                                    arrFileUpdatedItems.add(mItemId);

                                    if (mUpdateItems.equalsIgnoreCase("")) {
                                        mUpdateItems = mItemId;
                                    } else {
                                        mUpdateItems = mUpdateItems + "," + mItemId;
                                    }

                                    arrItems.add(mItemId);
                                }
                                Log_D("mlRegularSync arrFileUpdatedItems " + arrFileUpdatedItems.size() + " " + arrFileUpdatedItems);
                                // Unlike the other log lines, this one goes straight to Log.i with
                                // the same tag.
                                Log.i(TAG, LOGTAG + "mUpdateItems " + mUpdateItems);

                                //remove updated items files from user folder
                                deleteUpdatedItemFiles(arrFileUpdatedItems);

                                // Bought entries need ItemId, BoughtDate and MLExpiryDate.
                                JSONArray jsonMLBoughtArr = jsonObj.getJSONArray("MLBought");

                                ArrayList arrMLBoughtTemp = new ArrayList();
                                //store value in to table
                                for (int k = 0; k < jsonMLBoughtArr.length(); k++) {
                                    JSONObject objectInArray = jsonMLBoughtArr.getJSONObject(k);

                                    String mItemId = objectInArray.getString("ItemId");
                                    String mBoughtDate = objectInArray.getString("BoughtDate");
                                    String mMLExpiryDate = objectInArray.getString("MLExpiryDate");

                                    // Items not yet stored locally are added to the details call.
                                    boolean bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mMLExpiryDate);
                                    if (!bPresent) {
                                        if (mUpdateItems.equalsIgnoreCase("")) {
                                            mUpdateItems = mItemId;
                                        } else {
                                            mUpdateItems = mUpdateItems + "," + mItemId;
                                        }
                                    }
                                    // Every bought id counts, stored or not, for the revoke and
                                    // prune steps below.
                                    arrMLBoughtTemp.add(mItemId);
                                }

                                Log_D("mlRegularSync arrItems " + arrItems.size() + " " + arrItems);
                                Log_D("mlRegularSync arrMLBought " + arrMLBoughtTemp.size() + " " + arrMLBoughtTemp);

                                // TopVideos is required and handed whole to
                                // N21MobileAppInfo.insertTopVideos.
                                JSONArray jsonTopVideoArr = jsonObj.getJSONArray("TopVideos");
                                //insert all top videos
                                N21MobileAppInfo.insertTopVideos(getApplicationContext(), jsonTopVideoArr);

                                //remove not present in mlBought Items
                                checkRevokedMyMLItems(arrMLBoughtTemp);

                                //remove removed mediaitem & delete from play/down
                                removeOldMediaItems(arrItems, arrMLBoughtTemp, arrMSLicensed);

                                // The sync time is formatted in UTC without a zone suffix, for
                                // example YYYY-MM-DDT08:45:10.
                                DateFormat tzFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                tzFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Calendar cal = Calendar.getInstance();
                                String mRegularSyncTime = tzFormat.format(cal.getTime());
                                Log_D("mlRegularSync mRegularSyncTime or mLastSyncDate" + mRegularSyncTime);

                                // The same time is saved as both the sync date and the regular
                                // sync time.
                                UserData userData2 = new UserData(AppConstants.COL_VALUE_SYNC_DATE, mRegularSyncTime);
                                databaseHelper.InsertUpdateUserData(userData2);

                                // Both values are written before the next call, so a failure after
                                // this point still leaves the new sync time stored.
                                userData2 = new UserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME, mRegularSyncTime);
                                databaseHelper.InsertUpdateUserData(userData2);

                                // Items needing details go to the item details call first, and its
                                // callback then decides between the Cep calls and the final pass.
                                if (!mUpdateItems.equalsIgnoreCase("")) {
                                    Log_D("RestoreActivity mlRegularSync mUpdateItems is present ");
                                    // call ml item details API
                                    callMLItemDetailsApi(installationId, languageCode, mUpdateItems,settings, playlist, download);

                                } else {
                                    Log_E("RestoreActivity mlRegularSync mUpdateItems is not present load db ");
                                    //check and update to playlist/download

                                    if(jsonCepTitleIdList.length() >0){
                                        // With no details needed, queued Cep entries are fetched
                                        // now, or the final pass runs directly.
                                        Log_D("mlRegularSync jsonCepTitleIdList is present call getCepSubData");

                                        getCepSubData(settings, playlist, download);
                                    } else{
                                        Log_D("mlRegularSync jsonCepTitleIdList is not present ");

                                        Log_D("mlRegularSync jsonCepTitleIdList is not present call updatePlDown");
                                        updatePlDown(settings, playlist, download,false);
                                    }
                                }

                            } else if (status.equalsIgnoreCase("AI02")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI03")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI04")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else if (status.equalsIgnoreCase("AI05")) {
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                dismissProgressDialog();

                            } else {
                                // unexpected error
                                String error = getResources().getString(R.string.api_unexpected_error);
                                error = error.replace("{{XXXX}}", status);

                                DisplayToast(error);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData);
                                dismissProgressDialog();
                            }
                        }
                    }
                } catch (Exception e){
                    Log_E("mlRegularSync Exception "+e);
                    dismissProgressDialog();
                }
            }
        };

        // The since date passed in is the lastSyncDate read when the screen was created.
        Thread t = new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(getApplicationContext());
                String msgString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.MLRegularSync;
                    // The request sends the installation id, language code and since date.
                    msgString = httpCon.mlRegularSync(url, installationId, languageCode, mLastSyncDate);
                } catch ( Exception e) {
                    Log_E("mlRegularSync Exception " + e);
                }
                Message msg = messageHandler.obtainMessage(1, msgString);
                messageHandler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Reassigns memories files stored under a Temp month to the real month id and transaction id
     * once the server lists that month, or deletes Temp files the server no longer backs. The
     * three lists must be aligned by index.
     */
    private void changeTempOrDelete(ArrayList<String> arrCepMonth, ArrayList<String> arrCepMonthId, ArrayList<String> memTransIdTempList, String mCurrentMonthPubFlag) {
        int delCurrentTempMonth,delPrevTempMonth;
        try {
            // Get current month value
            String mCurrentMonthValue = getCurrentMonthValue();
            // Get previous month
            String mPrevMonthValue = getPrevMonthValue();
            // Months are compared as yyyyMM strings with the current and previous month values.
            Log_E("changeTempOrDelete mCurrentMonthValue " + mCurrentMonthValue + " mPrevMonthValue " + mPrevMonthValue + " arrCepMonth size " + arrCepMonth.size() + " " + arrCepMonthId.size() + " " + memTransIdTempList.size());

            //check and remove current month temp
            int currentTempPos = arrCepMonth.indexOf(mCurrentMonthValue);
            // indexOf gives -1 when the month is not in the reply.
            int prevTempPos = arrCepMonth.indexOf(mPrevMonthValue);
            Log_D("changeTempOrDelete........ currentTempPos " + currentTempPos + " prevTempPos " + prevTempPos);
            //if current temp is matching with api month
            if (currentTempPos != -1) {
                Log_E("changeTempOrDelete if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update current temp values");

                // Files stored under the current month's Temp id move to the real month id and
                // transaction id at the same index, then their playlist and download ids are
                // rewritten.
                boolean bUpdateCurrentTempFiles = databaseHelper.updateTempMemFilesByMonthId(mCurrentMonthValue + "Temp", arrCepMonthId.get(currentTempPos), memTransIdTempList.get(currentTempPos));
                Log_D("changeTempOrDelete bUpdateCurrentTempFiles " + bUpdateCurrentTempFiles);

                //get temp mem trans id & cep month id
                String mMemTransId = memTransIdTempList.get(currentTempPos);
                String mCepMonthId = arrCepMonthId.get(currentTempPos);
                //change play list items & download
                changePlaylistDown_TempMemTranId(mMemTransId,mCepMonthId);

            } else{
                Log_E("changeTempOrDelete else (currentTempPos != -1) currentTempPos " + currentTempPos + " is not present delete temp values mCurrMonthPubStatus... "+mCurrentMonthPubFlag);
                // The current month's Temp files are deleted only when the publish flag is not Y;
                // with Y they are kept.
                if(!mCurrentMonthPubFlag.equalsIgnoreCase("Y")) {
                    // Rows in mem_cep_files whose month id is the current yyyyMM with Temp
                    // appended are deleted.
                    delCurrentTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mCurrentMonthValue + "Temp");
                    Log_E("changeTempOrDelete delCurrentTempMonth "+delCurrentTempMonth);
                }
            }
            //Check and remove previous month temp files
            if(prevTempPos != -1){

                // A listed previous month gets the same reassignment as the current one.
                boolean bUpdatePrevTempFiles = databaseHelper.updateTempMemFilesByMonthId(mPrevMonthValue + "Temp", arrCepMonthId.get(prevTempPos), memTransIdTempList.get(prevTempPos));
                Log_D("changeTempOrDelete bUpdatePrevTempFiles "+bUpdatePrevTempFiles);

                //get temp mem trans id & cep month id
                String mMemTransId = memTransIdTempList.get(prevTempPos);
                String mCepMonthId = arrCepMonthId.get(prevTempPos);
                //change play list items & download
                changePlaylistDown_TempMemTranId(mMemTransId,mCepMonthId);

            } else{
                // An unlisted previous month's Temp files are deleted without checking the publish
                // flag.
                delPrevTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mPrevMonthValue +"Temp");
                Log_E("changeTempOrDelete delPrevTempMonth "+delPrevTempMonth);
            }
            // check older Temp months
            for (int i = 0; i < arrCepMonth.size(); i++) {
                // Every other listed month is checked for leftover Temp files.
                Log_E("changeTempOrDelete for pos i " + i + " arrCepMonth " + arrCepMonth.get(i));

                // The current and previous months were handled above and are skipped here.
                if (!arrCepMonth.get(i).equalsIgnoreCase(mCurrentMonthValue) && !arrCepMonth.get(i).equalsIgnoreCase(mPrevMonthValue)) {
                    Log_D("changeTempOrDelete for pos i " + i + " mCurrentMonthValue or mPrevMonthValue  not equals arrCepMonth " + arrCepMonth.get(i));

                    //get cepfiles based on memtranid
                    List<CepFiles> cepFilesList = databaseHelper.getMemCepFilesListByMemId(arrCepMonth.get(i) + "Temp", "Temp");
                    Log_D("changeTempOrDelete pos i "+i+" cepFilesList size "+cepFilesList.size());

                    // Only months that still hold Temp files are reassigned.
                    if(cepFilesList.size()>0){
                        //update temp files to respective mem tran id
                        boolean bUpdateOldTempFiles = databaseHelper.updateTempMemFilesByMonthId(arrCepMonth.get(i) + "Temp", arrCepMonthId.get(i), memTransIdTempList.get(i));
                        // Playlist and download ids are then rewritten for the same month.
                        Log_D("changeTempOrDelete bUpdateOldTempFiles "+bUpdateOldTempFiles);

                        //get temp mem trans id & cep month id
                        String mMemTransId = memTransIdTempList.get(i);
                        String mCepMonthId = arrCepMonthId.get(i);
                        //change play list items & download
                        changePlaylistDown_TempMemTranId(mMemTransId,mCepMonthId);
                    }

                } else {
                    Log_E("changeTempOrDelete for pos i " + i + " mCurrentMonthValue or mPrevMonthValue  equals arrCepMonth " + arrCepMonth.get(i));
                }
            }

        } catch (Exception e){
            Log_D("changeTempOrDelete Exception "+e);
        }
    }

    /**
     * Rewrites Temp download and playlist ids to use a real transaction id, for items whose title
     * id belongs to the given month and transaction.
     */
    private void changePlaylistDown_TempMemTranId(String mMemTransId,String mCepMonthID){
        long insRow = 0;

        //get cepTitle Ids for respective cepMonthId
        List cepTitleIdList = databaseHelper.getMemCepTitleIdListByMemId(mCepMonthID,mMemTransId);
        Log_E("changePlaylistDown_TempMemTranId cepTitleIdList size "+cepTitleIdList.size()+" "+cepTitleIdList);

        // MyDownload/Downloads for Memories updating
        List myDownList = databaseHelper.getTempDownloadIdList();
        // Temp download ids are matched against the title ids read for this month and transaction.
        Log_E("changePlaylistDown_TempMemTranId myDownList size "+myDownList.size()+" "+myDownList);

        // Each download's id is reduced by N21MobileAppInfo.splitSeparator to the part compared
        // with the title ids.
        for(int pos = 0;pos<myDownList.size();pos++){

            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((Downloads)myDownList.get(pos)).getDownloadItemId());
            // Only downloads whose part matches a title id of this month are changed.
            int currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);

            Log_D("changePlaylistDown_TempMemTranId MyDownload for pos "+pos+" getDownloadItemId "+((Downloads)myDownList.get(pos)).getDownloadItemId()+" mItemIdSplit "+mItemIdSplit+" currentTempPos "+currentTempPos);
            if (currentTempPos != -1) {

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update my down temp values");

                // New id: title id #~# transaction id, the same form updatePlDown builds.
                String mCepTitleIdDecrypt = mItemIdSplit + "#~#" + mMemTransId;
                // All other fields of the download are passed unchanged, so only its item id
                // changes.
                insRow = N21MobileAppInfo.UpdateDownDB(getApplicationContext(),
                        ((Downloads)myDownList.get(pos)).getDownloadId(),((Downloads)myDownList.get(pos)).getDownloadTitle(),
                        mCepTitleIdDecrypt,
                        ((Downloads)myDownList.get(pos)).getDownloadMediaKey(), ((Downloads)myDownList.get(pos)).getDownloadCategory(), ((Downloads)myDownList.get(pos)).getDownloadPath(),((Downloads)myDownList.get(pos)).getDateAdded(), ((Downloads)myDownList.get(pos)).getDownloadStatus());
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insRow);
            }

        }

        // Play List for Memories updating
        List playItemIdList = databaseHelper.getTempPlayItemId();
        // Temp play items are matched the same way.
        Log_E("changePlaylistDown_TempMemTranId playItemIdList size "+playItemIdList.size()+" "+playItemIdList);
        for (int j = 0; j < playItemIdList.size(); j++) {

            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((PlayItem)playItemIdList.get(j)).getItemId());

            int currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);

            Log_D("changePlaylistDown_TempMemTranId PlaylistItem for pos "+j+" getItemId "+((PlayItem)playItemIdList.get(j)).getItemId()+" mItemIdSplit "+mItemIdSplit+" currentTempPos "+currentTempPos);
            if (currentTempPos != -1) {
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update playlistItem temp values");
                String mCepTitleIdDecrypt = mItemIdSplit+ "#~#" +mMemTransId;
                // The play item keeps its id, playlist, category and date, and gets the new item
                // id.
                insRow = databaseHelper.UpdatePlayItem(new PlayItem(((PlayItem) playItemIdList.get(j)).getPlayItemId(), ((PlayItem) playItemIdList.get(j)).getPlayListId(), ((PlayItem) playItemIdList.get(j)).getPlayItemCategory(), ((PlayItem) playItemIdList.get(j)).getDateAdded(), mCepTitleIdDecrypt));
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insRow);

            }
        }
    }

    /**
     * check and remove revoked media share licenses
     */
    private void checkRevokedMsItems(List<String> arrMSLicensed) {
        // Marks each locally licensed item missing from the reply's license list as not purchased,
        // with an empty expiry.
        List arrMSLicensedTable = databaseHelper.getMyMediaShareLicenseItemIdList();
        Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size() + " arrMSLicensedTable size " + arrMSLicensedTable.size());

        for (int i = 0; i < arrMSLicensedTable.size(); i++) {
            // Items still listed are left unchanged.
            int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + i + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));
                boolean bUpdate = databaseHelper.updateMediaShareLicense((String) arrMSLicensedTable.get(i), "", "N");
                Log_D("checkRevokedMsItems " + i + " mItemId " + arrMSLicensedTable.get(i) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * check and remove revoked or removed myMLItems
     */
    private void checkRevokedMyMLItems(List arrBoughtList) {

        // Marks each locally bought item missing from the reply's bought list as not bought,
        // clearing its dates.
        List myMediaItemDB = databaseHelper.getMyMediaItemIdList();

        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + myMediaItemDB.size() + " arrMLBought size " + arrBoughtList.size());

        for (int i = 0; i < myMediaItemDB.size(); i++) {
            // Example: stored bought items 4 and 8 with only 4 in the reply sets 8 to N.
            if (arrBoughtList.indexOf(myMediaItemDB.get(i)) == -1) {
                //no longer bought
                databaseHelper.checkUpdateBoughtById((String) myMediaItemDB.get(i), "", "N", "");
            }
        }
    }

    /**
     * Deletes the downloaded files of MediaLib downloads whose items the server marked as
     * file-updated; the download rows are not changed here.
     */
    protected void deleteUpdatedItemFiles(ArrayList arrItems) {

        // Only MediaLib download ids are checked.
        ArrayList arrDownItemIds = databaseHelper.getDownloadIdList(getApplicationContext(),DownloadConstants.DownCategory_MediaLib).getIdList();

        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + arrDownItemIds.size()+" "+arrDownItemIds);

        for (int j = 0; j < arrDownItemIds.size(); j++) {
            // Downloads not in the file-updated list keep their files.
            int tempPosVal = arrItems.indexOf(arrDownItemIds.get(j));
            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + j + " tempPosVal " + tempPosVal + " not present downIdList val " + arrDownItemIds.get(j));

            } else {
                Log_E("removeFileUpdatedItemIds position " + j + " tempPosVal " + tempPosVal + " present downIdList val " + arrDownItemIds.get(j));

                // file update delete method
                File fileDir = AppFolders.getMediaFolder(getApplicationContext());
                Log_D("removeFileUpdatedItemIds " + fileDir.toString());

                // The download row gives the path relative to the media folder.
                Downloads downloads = databaseHelper.getDownloadsById((String) arrDownItemIds.get(j));
                // The full path is the media folder plus / plus the stored relative path.
                String mDownPath = fileDir.toString() + "/" + downloads.getDownloadPath();
                Log_D("removeFileUpdatedItemIds mFullFilePath " + mDownPath);

                File file = new File(mDownPath);

                // A missing file is only logged; no error is raised.
                if (file.exists()) {
                    boolean bDelete = file.delete();
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + bDelete);
                }
                else{
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }

        }
    }

}
