/*
 * Shows a PDF either from a local path passed in the launching intent or after downloading it into
 * the app's PDF folder. When the Download extra is set, a background thread first requests a
 * signature id, then PdfDownloadTask posts that id and the media UUID, streams the reply to a file
 * while updating the progress bar, and opens the saved file in PDFView. Bookmarks for each
 * document are a Gson-serialized map from page number to BookmarkItem in SharedPreferences under
 * the item id; page changes, the toolbar menu, the add and delete dialogs and the bottom sheet all
 * read or rewrite that map and then refresh the toolbar. A footer shortcut mirrors the audio
 * player's state, driven by broadcasts received while the activity is resumed. Leaving through
 * back or the toolbar arrow stops a running download through the shared pdfLoading flag and
 * deletes the files in the PDF folder.
 */
package com.weltaren.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.BookmarkItemAdapter;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.BottomSheetDialog;
import com.weltaren.custom.MovableImageView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.BookmarkItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.utilities.AppFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for PDFView page changes, loads, page errors and taps, for the toolbar
 * menu, and for the callbacks of the bookmark list adapter and bottom sheet, so all of these land
 * on methods of this class.
 */
public class PdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, OnTapListener, Toolbar.OnMenuItemClickListener, BookmarkItemAdapter.ItemListener,
        BookmarkItemAdapter.BookmarkRemoveListener,BottomSheetDialog.BottomSheetListener {
    /**
     * Prepended to every message written by Log_D, Log_E and Log_EE, which all log under the
     * shared TAG.
     */
    private static final String LOGTAG = "PdfActivity ";
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";

    Context context;
    /**
     * Static, so one value is shared by every instance; it is set true in initializeControls,
     * onRestart and onResume and false in onPause, and it gates both the broadcast receiver and
     * updateProgress.
     */
    static boolean activityResumed = false;

    PDFView pdfView;
    View footerView;
    Toolbar toolbar;
    TextView titleTextView,loadingTextView;
    ProgressBar progressBar;
    MediaItem mediaItem;

    /**
     * Private preferences file holding one bookmark JSON string per item id.
     */
    SharedPreferences preferences;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_CODE = 42042;
    /**
     * Passed as the default page when a document is loaded and then kept up to date by
     * onPageChanged.
     */
    Integer currentPage = 0;
    Integer totalPageCount = 0;

    String itemTitle ="";

    String languageCode = "";
    String countryCode = "";
    String installationId = "";
    String itemId = "";
    String mediaUuid = "";
    /**
     * Filled only when the sign request returns status AE01; otherwise the download request sends
     * whatever value it already holds, which starts as an empty string.
     */
    String appSigId = "";
    boolean isDownload = false;

    Uri fileUri;
    DatabaseHelper databaseHelper;
    MovableImageView audioShortcutImageView;

    /**
     * True when the page being shown has a bookmark; it decides whether the bookmark menu item
     * adds or deletes and which icon it shows.
     */
    Boolean bookmarked = false;

    /**
     * Static counterpart of Log_E, used by updateProgress.
     */
    public static void Log_EE(String strMessage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strMessage);
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts between
     * those two calls.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);

            // Broadcasts are ignored while the activity is paused or the player is disabled. Stop
            // re-queries the player, which hides the footer if nothing is playing; play shows the
            // running animation; pause shows the static pause image.
            if (activityResumed && N21MobileAppInfo.playerEnabled(context)) {
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                    checkAudioStatus(context);
                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                    displayHideAudioShortcut(true, true);
                } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                    displayHideAudioShortcut(true, false);
                }
            }
        }
    };

    /**
     * Re-syncs the audio shortcut on return to the activity and removes any bookmark sheet still
     * attached; commitAllowingStateLoss lets the removal commit even after state has been saved.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        activityResumed = true;
        checkAudioStatus(context);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bookmarkBottomSheetDialog");
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeControls();
    }

    /**
     * Has to run after setContentView and after the context field is assigned, because
     * checkAudioStatus passes that field to the player queries.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.pdf_footerView);

        audioShortcutImageView = footerView.findViewById(R.id.float_shortcut_imageView);

        // Clears the foreground image so the animated background is what shows.
        audioShortcutImageView.setImageResource(android.R.color.transparent);
        audioShortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImageView.getBackground();
        frameAnimation.start();

        audioShortcutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the player on each tap: if audio is still playing it opens the audio
                // screen with the Shortcut extra, otherwise it only hides the footer.
                boolean bPlaying = checkAudioStatus(context);
                if (bPlaying) {
                    Intent intent = new Intent(PdfActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });


        // First sync, which hides the footer right away when nothing is playing.
        checkAudioStatus(context);

    }

    /**
     * Returns true only when the player is enabled and audio is playing. In that case
     * audioIsPlayOrPause picks the look: true gives the animation, false the pause image. In every
     * other case the footer is hidden. The click handler uses the returned value to decide whether
     * to open the audio screen.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        boolean bPlaying = false;

        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        boolean isPLayerEnabled = N21MobileAppInfo.playerEnabled(context);
        if (isPLayerEnabled) {
            boolean isPlaying = N21MobileAppInfo.audioIsPlaying(context);
            if (isPlaying) {
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + true);
                bPlaying = true;

                boolean isPlayOrPause = N21MobileAppInfo.audioIsPlayOrPause(context);
                if (isPlayOrPause) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + false);
                bPlaying = false;

                displayHideAudioShortcut(false, false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + false);
            bPlaying = false;

            displayHideAudioShortcut(false, false);
        }

        return bPlaying;
    }

    /**
     * The first flag shows or hides the footer; the second is read only when it is shown and picks
     * the animation (true) or the static pause image (false). Any exception, for example views not
     * yet found, is logged and swallowed.
     */
    private void displayHideAudioShortcut(boolean isPlaying, boolean bIsPlayButton) {
        Log_D("displayHideAudioShortcut bPlaying " + isPlaying);
        try {
            if (isPlaying) {

                footerView.setVisibility(View.VISIBLE);


                if (bIsPlayButton) {

                    // Putting the animation list back as the background and starting it again
                    // restores the moving icon after the pause image.
                    audioShortcutImageView.setImageResource(android.R.color.transparent);
                    audioShortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImageView.getBackground();
                    frameAnimation.start();

                } else {

                    audioShortcutImageView.setImageResource(R.drawable.anim_pause);
                    // Removing the background stops the animation from showing behind the pause
                    // image.
                    audioShortcutImageView.setBackgroundResource(0);

                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log_E("displayHideAudioShortcut Exception " + ex);
        }
    }

    /**
     * Reads the stored language, country and profile, switches the locale, inflates the layout,
     * reads the intent extras, wires the toolbar and views, and then either starts the download
     * chain or opens a local file.
     */
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException ex) {
            Log_E("initializeControls NullPointerException " + ex);
        }
        UserData languageCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();

        languageCode = languageCodeData.getValue();
        countryCode = countryCodeData.getValue();
        // This value is replaced below by the intent's InstallationID extra, which is the one
        // later sent with the sign request.
        installationId = profile.getInstallationId();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId);

        String newLangCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + newLangCode);
        // The locale is changed only when a non-empty new code comes back; it becomes the JVM
        // default and is pushed into the base context's resources.
        if (newLangCode != null && !newLangCode.equalsIgnoreCase("")) {
            Locale mLocale = new Locale(newLangCode);
            Locale.setDefault(mLocale);
            Configuration mConfig = new Configuration();
            mConfig.locale = mLocale;
            getBaseContext().getResources().updateConfiguration(mConfig, getBaseContext().getResources().getDisplayMetrics());


        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // Inflated after the locale change so the layout's strings resolve in the chosen language.
        setContentView(R.layout.activity_pdf);

        preferences = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);

        // The intent has to carry InstallationID, Download, the DownFilePath key and an ItemDetail
        // MediaItem; the item id also keys this document's bookmarks.
        Bundle bundle = getIntent().getExtras();

        installationId = bundle.getString("InstallationID");
        isDownload = bundle.getBoolean("Download");
        String pdfPath = bundle.getString(AppConstants.DownFilePath);
        mediaItem = (MediaItem) getIntent().getSerializableExtra("ItemDetail");


        itemId = mediaItem.getItemId();
        mediaUuid = mediaItem.getMediaUUID();

        Log_D("initializeControls mInstallationID " + installationId + " bDownload " + isDownload
                + " mDownFilePath " + pdfPath + " mediaItem " + mediaItem + " mItemId " + itemId + " mMediaUUID " + mediaUuid);


        itemTitle = mediaItem.getItemTitle();

        toolbar = findViewById(R.id.pdf_toolbar);
        toolbar.inflateMenu(R.menu.menu_pdf);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backMethod();
            }
        });

        pdfView = findViewById(R.id.pdf_pdfView);

        titleTextView = findViewById(R.id.pdf_textView_title_left);
        loadingTextView = findViewById(R.id.pdf_textView_loading);
        progressBar = findViewById(R.id.pdf_progressBar);

        // Assigned here because checkAudioStatus and updateMenuItems use this field, so it has to
        // be set before initializeAudioShortcut runs.
        context = this;
        Log_E("initializeControls mContext " + context);
        activityResumed = true;

        initializeAudioShortcut();

        titleTextView.setText(itemTitle);

        // In download mode pdfLoading is set to true, which the download loop checks on every
        // chunk. In local mode the progress views are hidden and the file opens only if the path
        // is non-empty and exists; otherwise nothing is displayed.
        if (isDownload) {
            DownloadConstants.pdfLoading = true;
            showLoadingDialog(itemTitle);
            getSSOSign();
        } else {
            loadingTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (pdfPath != null && pdfPath.length() > 0) {
                File file = new File(pdfPath);
                if (file.exists()) {
                    loadPdfFromPath(pdfPath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Clearing pdfLoading makes a running download loop stop at its next chunk; then the PDF
     * folder is emptied and the activity finishes.
     */
    private void backMethod() {
        DownloadConstants.pdfLoading = false;
        clearData();
        finish();
    }

    /**
     * Runs the sign request on a plain thread and hands its response to a main-looper Handler,
     * which reads the status and then starts PdfDownloadTask. A null or empty response returns
     * early, so no download starts and the progress views stay visible.
     */
    private void getSSOSign() {

        final String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;

        @SuppressLint("HandlerLeak") final Handler iHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // The object is null when the request threw on the background thread.
                String msgString = (String) msg.obj;

                if(msgString==null)
                    return;

                if(msgString.length() < 1)
                    return;

                String status;
                JSONObject jsonObject;
                try {
                    Log_D("getSSOSign msgString " + msgString);
                    // The literal "IOException" shows the timeout toast and hides the progress
                    // views, yet execution still goes on to start the download below.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissDialog();
                    } else {
                        jsonObject = new JSONObject(msgString);
                        // A reply without a Status field goes straight to the download, with
                        // appSigId unchanged.
                        if (jsonObject.has("Status")) {
                            status = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + status);
                            // AE01 keeps MobAppSigID both in the field and in the user data table.
                            // Every other status shows api_unexpected_error with {{XXXX}} replaced
                            // by the status, so status AE03 puts AE03 into the message. Only an
                            // unlisted status also blanks the in-app update check date.
                            if (status.equalsIgnoreCase("AE01")) {
                                appSigId = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + appSigId);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, appSigId));

                            } else if (status.equalsIgnoreCase("AE02")) {
                                msgString = getResources().getString(R.string.api_unexpected_error).replace(
                                        "{{XXXX}}", status);
                                DisplayToast(msgString);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                msgString = getResources().getString(R.string.api_unexpected_error).replace(
                                        "{{XXXX}}", status);
                                DisplayToast(msgString);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                msgString = getResources().getString(R.string.api_unexpected_error).replace(
                                        "{{XXXX}}", status);
                                DisplayToast(msgString);
                            } else {
                                msgString = getResources().getString(R.string.api_unexpected_error).replace(
                                        "{{XXXX}}", status);
                                DisplayToast(msgString);
                                // empty 'last checked' date
                                databaseHelper.InsertUpdateUserData(new UserData(
                                        AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // Starts the download whatever the status was. A reply that is not valid JSON
                    // throws before this line, so the catch below logs it and no download starts.
                    new PdfDownloadTask().execute("");
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
            }
        };

        // Keeps the network call off the main thread; only the Handler touches the views.
        new Thread() {
            @Override
            public void run() {

                MyHttpSecureConnection myHttpConn = new MyHttpSecureConnection(getApplicationContext());
                String response = null;
                try {
                    response = myHttpConn.getSSOSign(url, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }

                // Sends what 1 with the raw response, which may be null.
                Message msg =  iHandler.obtainMessage(1, response);
                iHandler.sendMessage(msg);
            }
        }.start();


    }

    void onPermissionGranted(){

    }

    /**
     * Turns the path into a file Uri, displays it and sets the title again.
     */
    void loadPdfFromPath(String pdfPath){
        fileUri = Uri.fromFile(new File(pdfPath));

        displayFromUri(fileUri);
        titleTextView.setText(itemTitle);
    }

    /**
     * Only a grant for PERMISSION_CODE with a granted first entry reaches onPermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode  == PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            }
        }
    }

    /**
     * Opens at currentPage with this activity as the page-change, tap and load listener, renders
     * annotations and uses 10 dp gaps between pages.
     */
    private void displayFromUri(Uri uri) {
        pdfView.fromUri(uri)
                .defaultPage(currentPage)
                .onPageChange(this)
                .onTap(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .enableAntialiasing(true)
                .load();
    }

    /**
     * Shows both bookmark menu items once the document is loaded; later calls to updateMenuItems
     * hide the bookmarks list item again while the stored map is empty.
     */
    @Override
    public void loadComplete(int nbPages) {
        MenuItem add_remove = toolbar.getMenu().findItem(R.id.menu_add_or_remove_bookmark);
        MenuItem bookmarks = toolbar.getMenu().findItem(R.id.menu_bookmarks);
        add_remove.setVisible(true);
        bookmarks.setVisible(true);

    }

    /**
     * Reads the bookmark map again on every page change and looks the page up by its string form,
     * so page 3 checks key "3". The result sets bookmarked, and then the menu icons are refreshed.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        totalPageCount = pageCount;
        Log_D("onPageChanged pageNumber " + currentPage);

        LinkedHashMap<String, BookmarkItem> bookmarkItems = getBookmarkItemsLIst();
        BookmarkItem bookmarkItem = bookmarkItems.get(Integer.toString(currentPage));
        if (bookmarkItem == null) {
            bookmarked = false;
        }else{
            bookmarked = true;
        }
        updateMenuItems();
        Log_D("onPageChanged the page isBookmarked "+bookmarked);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log_D("Cannot load page " + page);
    }

    /**
     * Each tap flips the toolbar between visible and gone; returning false reports the tap as not
     * consumed.
     */
    @Override
    public boolean onTap(MotionEvent e) {

        Log_D("onTap " + e);
        //noinspection ConstantConditions
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Landscape hides the toolbar and portrait shows it, overriding any state left by taps.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log_E("onConfigurationChanged LANDSCAPE....... ");
            toolbar.setVisibility(View.GONE);
        } else {
            Log_E("onConfigurationChanged PORTRAIT....... ");
            toolbar.setVisibility(View.VISIBLE);
        }

        // Remove the bookmark sheet when the orientation changes
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bookmarkBottomSheetDialog");
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Only resets the bar to zero; the loading text and bar stay as laid out until dismissDialog
     * hides them.
     */
    private void showLoadingDialog(String message) {
        progressBar.setProgress(0);
    }

    /**
     * Called when the download chain ends, whether it succeeded or failed.
     */
    private void dismissDialog()
    {
        loadingTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the saved file path on success, the literal "IOException" when writing the request
     * body failed, an empty string when the body was sent but no file followed, or null otherwise;
     * onPostExecute acts on each of these.
     */
    private class PdfDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... Url) {
            String response = null;

            // The address comes from constants; the argument given to execute is not read.
            String urlString = ApiConstants.mainWebPortalURL + ApiConstants.MLPdfDownload;
            Log_E("PdfDownloadTask doInBackground mMLPdfDownload Url " + urlString);
            try {
                URL url = new URL(urlString);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // Connecting and each read give up after 15 seconds; a timeout comes out as an
                // IOException, which is caught below and gives null.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                // Body is {"AppSigID": ..., "MediaUUID": ...} sent as JSON.
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("AppSigID", appSigId);
                    jsonParam.put("MediaUUID", mediaUuid);
                    Log_E("PdfDownloadTask doInBackground jsonParam " + jsonParam.toString());
                    // Send request
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(jsonParam.toString().getBytes());
                    os.flush();
                    // These three values survive only when the server does not answer 200; an
                    // exception from getResponseCode itself replaces them with null through the
                    // outer catch.
                    response = "";
                } catch (JSONException e) {
                    Log_E("PdfDownloadTask doInBackground JSONException " + e);
                    response = null;
                } catch (IOException ee) {
                    Log_E("PdfDownloadTask doInBackground IOException " + ee);
                    response = "IOException";
                }

                int responseCode = urlConnection.getResponseCode();
                Log_D("PdfDownloadTask doInBackground responseCode " + responseCode);


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String fileName = "";
                    String disposition = urlConnection.getHeaderField("Content-Disposition");
                    String contentType = urlConnection.getContentType();
                    int contentLength = urlConnection.getContentLength();

                    // Without Content-Disposition nothing is saved and null is returned, which
                    // leads to the file-not-found toast.
                    if (disposition != null) {
                        // extracts file name from header field
                        int index = disposition.indexOf("filename=");
                        if (index > 0) {
                            // Takes everything after the 9 characters of "filename=": "attachment;
                            // filename=doc.pdf" gives index 12 and "doc.pdf", and any quotes are
                            // kept. If the text is missing or at index 0 the name stays empty,
                            // which then resolves to the folder itself.
                            fileName = disposition.substring(index + 9);
                        }

                        Log_D("PdfDownloadTask doInBackground Content-Type = " + contentType);
                        Log_D("PdfDownloadTask doInBackground Content-Disposition = " + disposition);
                        Log_D("PdfDownloadTask doInBackground Content-Length = " + contentLength);
                        Log_D("PdfDownloadTask doInBackground fileName = " + fileName);

                        // opens input stream from the HTTP connection
                        InputStream inputStream = urlConnection.getInputStream();

                        // opens an output stream to save into file
                        File filePath = AppFolders.getPdfFolder(getApplicationContext());
                        File fileN21Mobile = new File(filePath, fileName);
                        // Rejects names whose canonical path leaves the PDF folder, such as
                        // "../x.pdf" or the empty name; the thrown IOException is caught below and
                        // the result becomes null.
                        if (!isInsideFolder(filePath, fileN21Mobile)) {
                            inputStream.close();
                            throw new IOException("Invalid file name " + fileName);
                        }
                        String mFilePath = fileN21Mobile.toString();

                        Log_D("PdfDownloadTask doInBackground mFilePath = " + mFilePath);
                        FileOutputStream outputStream = new FileOutputStream(mFilePath);

                        int bytesRead = -1;
                        byte[] buffer = new byte[4096];
                        long total = 0;
                        int iPrevTotal = 0;
                        int iTotal = 0;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            total += bytesRead;

                            // Checked on every 4096-byte chunk; once backMethod clears the flag
                            // the loop breaks, and the partly written file's path is still
                            // returned.
                            if(DownloadConstants.pdfLoading) {

                                outputStream.write(buffer, 0, bytesRead);
                                // Percent is total*100/contentLength and is published only when it
                                // changes: with 200000 bytes, 4096 read gives 409600/200000 = 2.
                                iTotal = (int) ((total * 100) / contentLength);
                                if (iPrevTotal != iTotal) {
                                    iPrevTotal = iTotal;

                                    publishProgress(iTotal);
                                }
                            }else{
                                Log_E("PdfDownloadTask doInBackground pdfLoading "+DownloadConstants.pdfLoading+" cancel loading");
                                break;//Stop loading
                            }
                        }

                        outputStream.close();
                        inputStream.close();
                        response = mFilePath;
                    } else {
                        // This name is only logged; the result is null.
                        fileName = itemId+".pdf";

                        Log_D("PdfDownloadTask doInBackground File not found fileName " + fileName);

                        response = null;
                    }

                    Log_D("PdfDownloadTask doInBackground File downloaded response = " + response);

                }
            } catch (IOException e) {
                Log_E("PdfDownloadTask doInBackground IOException2 " + e);
                response = null;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread. "IOException" shows the timeout toast, an existing path is
         * opened, null shows file-not-found, and an empty string shows nothing; the progress views
         * are hidden in every case.
         */
        @Override
        protected void onPostExecute(String resultCode) {
            if (resultCode != null && resultCode.length() > 0) {
                if (resultCode.equalsIgnoreCase("IOException")) {
                    DisplayToast(getResources().getString(R.string.internet_timeout));
                } else {
                    File file = new File(resultCode);
                    if(file.exists()) {
                        loadPdfFromPath(resultCode);
                    }
                }

            } else if(resultCode == null)
            {
                DisplayToast(getResources().getString(R.string.file_not_found));
            }
            dismissDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int mDownVal = progress[0];
            updateProgress(mDownVal);

        }
    }

    /**
     * Ignores updates while paused and ignores a value of 0; any exception is logged through the
     * static logger.
     */
    public void updateProgress(int mDownVal) {
        try {
            if (activityResumed)
            {
                if(mDownVal != 0) {
                    Log_EE("updateProgress mDownVal " + mDownVal);
                    if (loadingTextView != null) {
                        progressBar.setProgress(mDownVal);
                    }
                }
            }
        }catch(Exception ex)
        {
            Log_EE("updateProgress Exception "+ex);
        }

    }

    /**
     * Pairs with the registration in onResume, so the receiver is never left registered while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;

        unregisterReceiver(animReceiver);
    }

    /**
     * After a pause the flag is false, so the audio shortcut is re-synced; on the first resume
     * after onCreate it is already true and that check is skipped. A version check runs only when
     * online.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
        }

        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityResumed = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);

        // Android 13 and above need an explicit export flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, filter, RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(animReceiver, filter);
        }
    }

    /**
     * False when there is no active network (null info); true while it is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * The OK button gets a null listener in the builder and its own listener after show, because
     * getButton only returns it once the dialog is shown; this keeps the dialog open when the name
     * is empty.
     */
    protected void showAddBookmarkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_new_bookmark, null);
        builder.setView(dialogView);

        final EditText nameEdt = dialogView.findViewById(R.id.dialog_new_bookmark_edt_name);

        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a name of only spaces is treated as empty and shows the enter-name
                // toast.
                String bookmarkTitle = nameEdt.getEditableText().toString().trim();
                if (bookmarkTitle.length() > 0) {
                    addBookmark(bookmarkTitle);

                    dialog.dismiss();
                } else {
                    DisplayToast(getResources().getString(R.string.playlist_enter_name));
                }
            }
        });
    }

    /**
     * Jumps without animation to the page given by the bookmark list callback.
     */
    @Override
    public void onItemClick(int position) {
        pdfView.jumpTo(position, false);
    }

    /**
     * Removal from the sheet goes straight through, with no confirmation dialog, unlike the menu
     * path.
     */
    @Override
    public void onBookmarkRemove(String pageNumber) {
        removeBookmarkItem(pageNumber);
    }

    /**
     * The key is the page number as a string; parseInt fails on anything non-numeric. If it is the
     * page on screen, the flag is cleared. Removing a missing key changes nothing, but the map is
     * still rewritten and committed synchronously before the menu refresh.
     */
    private void removeBookmarkItem(String pageNumber) {

        if (pdfView.getCurrentPage() == Integer.parseInt(pageNumber)) {
            bookmarked = false;
        }

        LinkedHashMap<String, BookmarkItem> bookmarkItems = getBookmarkItemsLIst();
        Log_D("addBookmark totalPageCount: " + totalPageCount);

        bookmarkItems.remove(pageNumber);

        String jsonText = new Gson().toJson(bookmarkItems);
        SharedPreferences.Editor edt = preferences.edit();
        edt.putString(mediaItem.getItemId(), jsonText);
        edt.commit();

        updateMenuItems();
    }

    /**
     * Each document's bookmarks sit under its item id; an absent key gives an empty map.
     * LinkedHashMap keeps insertion order through Gson, so the sheet lists bookmarks in the order
     * they were added.
     */
    private LinkedHashMap<String, BookmarkItem> getBookmarkItemsLIst() {
        LinkedHashMap<String, BookmarkItem> bookmarkItems = new LinkedHashMap<>();
        if (preferences.contains(mediaItem.getItemId())) {
            String jsonText = preferences.getString(mediaItem.getItemId(), null);
            bookmarkItems = new Gson().fromJson(jsonText, new TypeToken<LinkedHashMap<String, BookmarkItem>>() {
            }.getType());
        }
        return bookmarkItems;
    }

    /**
     * Uses PDFView's current page, not the currentPage field. Adding to a page that already has a
     * bookmark replaces its title but keeps its place in the order.
     */
    private void addBookmark(String bookmarkTitle) {
        LinkedHashMap<String, BookmarkItem> bookmarkItems = getBookmarkItemsLIst();
        Log_D("addBookmark totalPageCount: " + totalPageCount);

        String itemId = mediaItem.getItemId();
        String pageNumber = Integer.toString(pdfView.getCurrentPage());

        BookmarkItem bookmarkItem = new BookmarkItem();
        bookmarkItem.setItemId(itemId);
        bookmarkItem.setBookmarkTitle(bookmarkTitle);
        bookmarkItem.setPageNumber(pageNumber);

        bookmarkItems.put(pageNumber, bookmarkItem);

        String jsonText = new Gson().toJson(bookmarkItems);
        SharedPreferences.Editor edt = preferences.edit();
        edt.putString(mediaItem.getItemId(), jsonText);
        edt.commit();

        bookmarked = true;
        updateMenuItems();
    }

    /**
     * Tick icon when the page is bookmarked, plus icon otherwise. The bookmarks list item shows
     * only while the map is non-empty, and the title's right margin widens from size_46 to size_87
     * while it shows; the left margin stays size_50.
     */
    private void updateMenuItems(){

        MenuItem add_remove = toolbar.getMenu().findItem(R.id.menu_add_or_remove_bookmark);
        MenuItem bookmarks = toolbar.getMenu().findItem(R.id.menu_bookmarks);

        if (bookmarked) {
            add_remove.setIcon(R.drawable.bookmark_tick);
        } else {
            add_remove.setIcon(R.drawable.bookmark_plus);
        }

        List<BookmarkItem> bookmarkItems = new ArrayList<>( getBookmarkItemsLIst().values());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        if (bookmarkItems.size() > 0) {
            bookmarks.setVisible(true);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.size_50),0, context.getResources().getDimensionPixelSize(R.dimen.size_87), 0);
        } else {
            bookmarks.setVisible(false);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.size_50),0, context.getResources().getDimensionPixelSize(R.dimen.size_46), 0);
        }
        titleTextView.setLayoutParams(layoutParams);
    }

    /**
     * The sheet gets a snapshot list; its tag is the one looked up and removed in onRestart and
     * onConfigurationChanged.
     */
    protected void showBookmarksSheet() {
        ArrayList<BookmarkItem> bookmarkItems = new ArrayList<BookmarkItem>(getBookmarkItemsLIst().values());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, bookmarkItems, this, this);
        bottomSheetDialog.show(getSupportFragmentManager(), "bookmarkBottomSheetDialog");
    }

    /**
     * Not cancelable by touching outside; only Delete removes the bookmark.
     */
    private void deleteBookmarkDialog(final String pageNum) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PdfActivity.this);
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setMessage(getResources().getString(R.string.delete_bookmark_confirm_text))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeBookmarkItem(pageNum);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog passwordDialog = builder.create();
        passwordDialog.show();
    }

    /**
     * The add-or-remove item deletes (after confirmation) when the page is bookmarked and asks for
     * a title otherwise; handled items return true and unknown ones false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_or_remove_bookmark: {
                Log_D("add bookmark");
                if (bookmarked) {
                    deleteBookmarkDialog(Integer.toString(pdfView.getCurrentPage()));

                } else {

                    showAddBookmarkDialog();
                }
                return true;
            }
            case R.id.menu_bookmarks: {
                Log_D("bookmarks");
                showBookmarksSheet();
                return true;
            }

        }
        return false;
    }

    @Override
    public void onButtonClicked(String id) {
        Log_D("onButtonClickedonButtonClicked called");
    }

    /**
     * Runs on every exit through backMethod, in local mode too, so downloaded files are not kept
     * between openings. Each deletion result is only logged, and File.delete does not remove a
     * non-empty directory.
     */
    private void clearData(){
        // Delete all files in the PDF folder.
        File pdfFolder = AppFolders.getPdfFolder(getApplicationContext());

        Log_D("clearData "+" "+pdfFolder.toString());

        File[] files = pdfFolder.listFiles();

        Log_D("clearData "+files.length+" "+files);


        for (int i = 0; i < files.length; i++) {

            String strFile = files[i].toString();

            Log_D("clearData " + "strFile " + i + " " + strFile);

            File file = new File(strFile);
            boolean bDelete = file.delete();
            Log_D("clearData " + "boolDelete status " + i + " " + bDelete);

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. A separator is appended so that a sibling
     * such as "pdf2" does not pass as inside "pdf", and the folder itself fails because it lacks
     * the trailing separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Any exception while showing the toast is dropped.
     */
    public void DisplayToast(String displayMessage) {
        try {
            Toast.makeText(this, displayMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Debug-level counterpart of Log_E with the same prefix and tag.
     */
    public void Log_D(String strMessage) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strMessage);
    }

    public void Log_E(String strMessage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strMessage);
    }

}
