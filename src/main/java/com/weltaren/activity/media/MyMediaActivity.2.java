package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
    Toolbar toolbar;
    ListView listView;
    ExpandableListView expandableListView;
    RecyclerView recyclerView;
    TickerView tickerView;
    TextView emptyText;
    RelativeLayout relLayProgress, emptyRelLayout;

    SwipeRefreshLayout listRefreshLayout, categoriesSwipeRefresh;
    DatabaseHelper databaseHelper;
    SharedPreferences preferences;
    int sortMode = 11, catSortValue = 9;
    String itemId = "", sortOrder = "", installationId = "", serverUrl = "", currentPlaylistName = "";
    String dateFormat = "", currentCatTitle = "", memberId = "";

    List allMediaList = new ArrayList();
    List boughtItems = new ArrayList();
    List createdDateItems = new ArrayList();
    ArrayList categoryItems = new ArrayList();
    List expandedGroupList = new ArrayList();
    List playListNames = new ArrayList(); // for storing playlist names for displaying in group items
    Context activityContext;


    boolean enableMlRegularSync, boughtListSyncExpired;
    List licensedItemIdList = new ArrayList(); // for getting downloaded item id

    // for Audio Shortcut
    View audioShortcutView;
    MovableImageView audioShortcutImage;
    boolean activityPaused = false;
    boolean boughtListSyncRequested = false;

    private void getMLBoughtList() {
        // Get data for MLBoughtList
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is null when the worker thread's request threw, so equalsIgnoreCase
                // throws here; the catch below then only dismisses the progress dialog and nothing
                // is loaded from the database.
                String msgString = (String) msg.obj;

                try {
                    Log_D("getMLBoughtList msgString " + msgString);
                    String Status;
                    // The literal "IOException" is a sentinel string returned instead of JSON;
                    // every other value is parsed as a JSON object.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String strErrorMessage = getResources().getString(R.string.internet_timeout);
                        DisplayToast(strErrorMessage);
                        getMyMediaDataDB();
                        dismissProgressDialog();
                    } else {
                        JSONObject jsonResponse = new JSONObject(msgString);
                        // A response without a "Status" key falls through every branch, so the
                        // progress dialog stays up and no list is shown.
                        if (jsonResponse.has("Status")) {
                            Status = jsonResponse.getString("Status");
                            Log_D("getMLBoughtList status " + Status);

                            if (Status.equalsIgnoreCase("BA01")) {
                                // Successful response
                                // Parse and save data
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String formattedDate = df.format(Calendar.getInstance().getTime());
                                // The sync time is written before the array is parsed, so a
                                // malformed MLBought entry still counts as a completed sync even
                                // though the catch skips the list refresh.
                                databaseHelper.InsertUpdateUserData(new UserData
                                        (AppConstants.COL_VALUE_ML_BOUGHT_LIST_SYNC_TIME, formattedDate));

                                JSONArray MLBoughtArray = jsonResponse.getJSONArray("MLBought");
                                String mItemId, mBoughtDate, mExpirationDate;
                                boolean bPresent;

                                List<String> freeAccessIds = new ArrayList<>();


                                for (int i = 0; i < MLBoughtArray.length(); i++) {
                                    JSONObject jsonobject3 = MLBoughtArray.getJSONObject(i);
                                    mItemId = jsonobject3.getString("ItemId");
                                    mBoughtDate = jsonobject3.getString("BoughtDate");
                                    mExpirationDate = jsonobject3.getString("MLExpiryDate");

                                    Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);

                                    // Each bought item is inserted or updated with flag "Y" and
                                    // its expiry date; the boolean result is only logged.
                                    bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mExpirationDate);
                                    Log_D("getMLBoughtList bPresent " + bPresent);

                                    // Keeping the item id received from api
                                    freeAccessIds.add(mItemId);
                                }

                                // When local items are missing from the server list a full regular
                                // sync runs and takes over the progress dialog; otherwise the
                                // local data is shown right away.
                                if (checkRevokedMyMLItems(freeAccessIds)) {
                                    Log_D("getMLBoughtList bRevoke true call regular sync ");
                                    mlRegularSync(installationId, itemId, currentPlaylistName);
                                } else {
                                    Log_D("getMLBoughtList bRevoke false display db data");
                                    getMyMediaDataDB();
                                    dismissProgressDialog();
                                }



                            } else if (Status.equalsIgnoreCase("BA02")) {
                                getMyMediaDataDB();

                                // Displaying error messages
                                String message = getResources().getString(R.string.api_unexpected_error);
                                // The string resource carries a "{{XXXX}}" placeholder that is
                                // replaced by the raw status code.
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else if (Status.equalsIgnoreCase("BA03")) {
                                getMyMediaDataDB();
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else if (Status.equalsIgnoreCase("BA04")) {
                                getMyMediaDataDB();
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                dismissProgressDialog();
                            } else {
                                // Other errors: Displaying error messages
                                String message = getResources().getString(R.string.api_unexpected_error);
                                message = message.replace("{{XXXX}}", Status);
                                DisplayToast(message);
                                // Unknown statuses clear COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE
                                // rather than the bought-list sync time.
                                databaseHelper.InsertUpdateUserData
                                        (new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                                dismissProgressDialog();
                            }
                        }
                    }

                } catch (Exception e) {
                    Log_E("getMLBoughtList Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // Fetch Data using Http in new Thread
        Thread mThread = new Thread() {
            @Override
            public void run() {
                String result = null;
                MyHttpSecureConnection objNewHttpCon = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String mUrl = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
                    // installationId and itemId are read here on the worker thread; they are set
                    // in initializeControls before this can run.
                    result = objNewHttpCon.msLicenseList(mUrl, installationId, itemId);
                } catch (Exception e) {
                    Log_E("getMsLicenseList Exception " + e);
                }
                // result stays null if the request threw, and it is still posted so the handler
                // always runs once.
                Message msg = mHandler.obtainMessage(1, result);
                mHandler.sendMessage(msg);
            }
        };
        mThread.start();
    }

    /**
     * Order matters: downloads, playlist values and downloaded ids are loaded before the lists so
     * the adapter sees current state when UpdateAdapterList runs.
     */
    private void getMyMediaDataDB() {
        getDownloads(); // Fetching downloaded list

        getPlayListValues();
        getPlayItemIds();
        categoryItems = databaseHelper.getMyMediaCatItemList();
        Log_D("getMyMediaDataDB myMediaCatList size " + categoryItems.size());

        boughtItems = databaseHelper.getMyMediaItemList();

        createdDateItems = databaseHelper.getFreeMediaItemList();

        // allMediaList is rebuilt in place so any adapter holding this list object sees the new
        // contents; bought items come first, then free items, before sorting.
        allMediaList.clear();
        allMediaList.addAll(boughtItems);
        allMediaList.addAll(createdDateItems);

        Log_D("getMyMediaDataDB myMediaList size " + boughtItems.size() + " freeMediaList size " + createdDateItems.size() +
                " allMediaList size " + allMediaList.size());

        // Sorting List
        sortListByFilter();

        // Displaying media items
        UpdateAdapterList();
    }

    /**
     * Replaces licensedItemIdList with a new list object, so references taken earlier keep the old
     * contents.
     */
    private void getPlayItemIds() {
        // Get downloaded item id from DB
        licensedItemIdList = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + licensedItemIdList.size() + " " + licensedItemIdList);
    }

    private void getPlayListValues() {
        // To get the playlist values and names
        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        // Both fields are reassigned to the lists from PlayListNames rather than filled in place.
        this.expandedGroupList = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();
        Log_D("getPlayListValues " + expandedGroupList.size() + " " + expandedGroupList + " " + playListNames);
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutView = findViewById(R.id.my_media_footerView);

        // The shortcut image is looked up inside the footer view, so the layout must be set before
        // this runs.
        audioShortcutImage = audioShortcutView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

        // The cast holds only while audio_animation_list is an animation-list drawable.
        AnimationDrawable frameAnimation =
                (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the Audio player to resume playing
                if (checkAudioStatus(activityContext)) {
                    Intent startJwAudioIntent = new Intent(MyMediaActivity.this, JwAudioActivity.class);
                    startJwAudioIntent.putExtra("Shortcut", true);
                    startActivity(startJwAudioIntent);
                } else { // Hide the Audio Shortcut
                    audioShortcutView.setVisibility(View.GONE);
                }
            }
        });

        // Check Audio status
        checkAudioStatus(activityContext);
    }

    private void initializeControls() {
        try {
            // If the helper fails with a NullPointerException it stays null and the next line
            // throws anyway.
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException npe) {
            Log_E("initializeControls NullPointerException " + npe);
        }

        // Get UserData
        UserData userData1 = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userData2 = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userData3 = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profile = databaseHelper.getProfile();
        // The database is closed after these reads; later DatabaseHelper calls in this activity
        // rely on the helper reopening it.
        databaseHelper.closeDB();
        // Field names do not match the values: itemId holds the language code, sortOrder the
        // country code and currentPlaylistName the last sync date, as the log line below shows.
        // These are the arguments later passed to the sync calls.
        itemId = userData1.getValue();
        sortOrder = userData2.getValue();
        currentPlaylistName = userData3.getValue();
        installationId = profile.getInstallationId();
        serverUrl = profile.getCounUrl();
        dateFormat = profile.getDateFormat();
        currentCatTitle = profile.getMembType();
        memberId = profile.getMemId();
        Log_D("initializeControls mLanguageCode " + itemId + " mCountryCode " + sortOrder +
                " mInstallationID " + installationId + " mLastSyncDate " + currentPlaylistName +
                " mCounUrl " + serverUrl + " mMemType " + currentCatTitle);

        // language configuration
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(itemId);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // The locale is applied before setContentView so the layout and string lookups use the
        // chosen language.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(mNewLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_my_media);

        relLayProgress = findViewById(R.id.my_media_relay_progress);
        emptyRelLayout = findViewById(R.id.my_media_relay_ml_tab);
        tickerView = findViewById(R.id.my_media_textView_title);

        emptyText = findViewById(R.id.my_media_text_no_data);
        emptyText.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.my_media_recycleView);
        recyclerView.setHasFixedSize(true);
        listView = findViewById(R.id.my_media_listView);
        expandableListView = findViewById(R.id.my_media_expandableListView);


        listRefreshLayout = findViewById(R.id.my_media_listView_swipe_container);
        listRefreshLayout.setOnRefreshListener(this);
        listRefreshLayout.setColorSchemeResources(R.color.text_blue);

        categoriesSwipeRefresh = findViewById(R.id.my_media_expandableListView_swipe_container);
        categoriesSwipeRefresh.setOnRefreshListener(this);
        categoriesSwipeRefresh.setColorSchemeResources(R.color.text_blue);

        toolbar = findViewById(R.id.my_media_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(v -> backMethod());

        // The application context is kept rather than the activity, so it is what checkAudioStatus
        // receives.
        activityContext = getApplicationContext();
        Log_E("initializeControls mContext " + activityContext);

        //Set current activity status for audio
        activityPaused = true;

        // Initialize the Audio Shortcut to play/pause audio player
        initializeAudioShortcut();

        // to set media library name
        this.tickerView.setText(getResources().getString(R.string.media_library));

        // loadMyMedia needs the views, toolbar and audio shortcut set up above, since it may show
        // the progress dialog or fill the lists straight away.
        loadMyMedia();


        emptyRelLayout.setOnClickListener(v -> {

            Intent mediaLibraryIntent = new Intent(MyMediaActivity.this, MediaLibraryActivity.class);
            startActivity(mediaLibraryIntent);
        });
    }

    /**
     * Missing keys are written back with their defaults, 11 for MM_Sort and 9 for MMCat_Sort, so
     * later reads find them. The log text mentions 6 and 0 but the code stores 11 and 9.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");

        preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (preferences.contains("MM_Sort")) {
            sortMode = preferences.getInt("MM_Sort", 11);
            Log_E(" initializeSharedPref intSortVal is present val " + sortMode);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 6");
            editor.putInt("MM_Sort", 11);
        }

        if (preferences.contains("MMCat_Sort")) {
            catSortValue = preferences.getInt("MMCat_Sort", 9);
            Log_E(" initializeSharedPref intCatSortVal is present val " + catSortValue);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            editor.putInt("MMCat_Sort", 9);
        }
        // commit() writes synchronously on the calling thread, even when nothing was changed.
        editor.commit();
    }

    /**
     * The two time checks must run first because they set enableMlRegularSync and
     * boughtListSyncExpired, which drive the branches below.
     */
    private void loadMyMedia() {
        checkMlRegularSyncTime();
        checkMlBoughtListSyncTime();

        // With no ML session a regular sync is always tried when online, whatever the time flags
        // say.
        boolean bMlSession = getMLSession();

        if (bMlSession) {
            Log_D("loadMyMedia bMlSession: " + bMlSession);

            // A regular sync takes priority over a bought-list sync; the bought list is only
            // fetched when the regular sync is not due.
            if (enableMlRegularSync) {
                Log_D("loadMyMedia enableMlRegularSync true");
                if (isOnline()) {
                    // If isOnline true => getMlRegularSync check database items existence in server
                    Log_D("loadMyMedia isOnline");
                    Log_D("loadMyMedia mlRegularSync time based called ");
                    showProgressDialog(); // Display progress dialog
                    mlRegularSync(installationId, itemId, currentPlaylistName);
                } else {
                    // If isOnline false => getMyMediaList db call
                    Log_D("loadMyMedia bWiFi false isOnline false");
                    DisplayToast(getResources().getString(R.string.check_internet));
                    // Check ml items validity with bought_date and expiration date
                    checkRevokedMyMLItemsOffline();
                    getMyMediaDataDB();
                }
            } else {
                Log_D("loadMyMedia enableMlRegularSync false");
                if (boughtListSyncExpired) {
                    Log_D("loadMyMedia enableMlBoughtListSync true");

                    if (isOnline()) {
                        // If isOnline true => getMLBoughtList check membership status
                        Log_D("loadMyMedia bWiFi false isOnline true");
                        Log_D("loadMyMedia getMLBoughtList time based called ");
                        // This flag records that a bought-list request was started; it is not
                        // cleared in the handler above.
                        boughtListSyncRequested = true;
                        showProgressDialog(); // Display progress dialog
                        getMLBoughtList();
                    } else {
                        // If isOnline false => getMyMediaList db call
                        Log_D("loadMyMedia bWiFi false isOnline false");
                        DisplayToast(getResources().getString(R.string.check_internet));
                        // Check ml items validity with bought_date and expiration date
                        checkRevokedMyMLItemsOffline();
                        getMyMediaDataDB();
                    }
                } else {
                    Log_D("loadMyMedia enableMlBoughtListSync false");
                    // Check ml items validity with bought_date and expiration date
                    checkRevokedMyMLItemsOffline();
                    getMyMediaDataDB();
                }
            }
        } else {
            Log_D("loadMyMedia bMlSession: " + bMlSession);
            Log_D("loadMyMedia mlRegularSync session based called ");

            if (isOnline()) {
                // If isOnline true => getMlRegularSync check database items existence in server
                Log_D("loadMyMedia bWiFi false isOnline true");
                showProgressDialog(); // Display progress dialog
                mlRegularSync(installationId, itemId, currentPlaylistName);
            } else {
                // If isOnline false => getMyMediaList db call
                Log_D("loadMyMedia bWiFi false isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));
                checkRevokedMyMLItemsOffline();
                getMyMediaDataDB();
            }
        }
    }

}
