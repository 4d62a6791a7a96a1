package com.weltaren.activity.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.adapter.MediaLibAdapter;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that lists media categories from the local database, and can swap to a list of media
 * items. A single SwipeRefreshLayout listener serves both the category view and the item view.
 */
public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {
    RelativeLayout loadingLayout;

    SwipeRefreshLayout listRefreshLayout, categoryRefresh;
    Toolbar toolbar;
    TickerView tickerView;
    RelativeLayout headerLayout;
    TextView emptyText;
    ListView mediaListView;
    RecyclerView recyclerView;
    SharedPreferences appPreferences;
    String customerId = "";
    String countryCode = "";
    String installationId = "";
    String languageCode = "";
    String accountId = "";
    String categoryLabel = "";
    String memId= "";
    boolean enableMlRegularSync;
    DatabaseHelper databaseHelper;
    ArrayList downloadList = new ArrayList();
    ArrayList mediaItems2 = new ArrayList();
    List mediaItems = new ArrayList();
    Context appContext;
    boolean activityPaused = false;
    ArrayList downloadStatusMaps = new ArrayList();
    ArrayList downloadingIds = new ArrayList();
    static Timer timer;
    private int intSortVal = 11, intCatSortVal = 9;

    @SuppressWarnings("ALL")
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        // The three user-data rows and the profile are all read before closeDB() at line 86. Any
        // later query on databaseHelper depends on the helper reopening the database.
        UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountry = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);

        UserData userDataDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();

        customerId = userData.getValue();
        countryCode = userDataCountry.getValue();
        accountId = userDataDate.getValue();
        installationId = profile.getInstallationId();
        categoryLabel = profile.getCounUrl();
        languageCode = profile.getDateFormat();
        memId = profile.getMemId();


        Log_D("initializeControls mLanguageCode " + customerId + " mCountryCode "
                + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + accountId
                + " mCounUrl " + categoryLabel);

        // The locale must be applied before setContentView at line 116. Otherwise the layout
        // inflates with the strings of the previous locale. An empty or null code keeps the
        // current locale.
        String newLangCode = N21MobileAppInfo.getNewLangCode(customerId);
        Log_D("initializeControls mNewLanguageCode " + newLangCode);

        if (newLangCode != null && !newLangCode.equalsIgnoreCase("")) {
            Locale newLocale = new Locale(newLangCode);
            Resources res = getBaseContext().getResources();

            Locale.setDefault(newLocale);
            Configuration config = new Configuration();
            config.locale = newLocale;
            res.updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(com.weltaren.R.layout.activity_media_library);

        tickerView = (TickerView) findViewById(com.weltaren.R.id.media_library_textView_title);

        headerLayout = (RelativeLayout) findViewById(com.weltaren.R.id.media_library_relay_mymedia);

        loadingLayout = (RelativeLayout) findViewById(com.weltaren.R.id.media_library_relay_progress);

        recyclerView = (RecyclerView) findViewById(com.weltaren.R.id.media_library_recycleView);

        mediaListView = (ListView) findViewById(com.weltaren.R.id.ml_listView);

        recyclerView.setHasFixedSize(true);

        // Setup refresh listener which triggers new data loading
        listRefreshLayout = (SwipeRefreshLayout) findViewById(com.weltaren.R.id.media_library_listView_swipe_container);
        listRefreshLayout.setOnRefreshListener(this);
        listRefreshLayout.setColorSchemeResources(com.weltaren.R.color.text_blue);

        // Setup refresh listener which triggers new data loading
        categoryRefresh = (SwipeRefreshLayout) findViewById(com.weltaren.R.id.media_library_recycleView_swipe_container);
        categoryRefresh.setOnRefreshListener(this);
        categoryRefresh.setColorSchemeResources(com.weltaren.R.color.text_blue);

        toolbar = (Toolbar) findViewById(com.weltaren.R.id.media_library_toolbar);

        emptyText = (TextView) findViewById(com.weltaren.R.id.tv_ml_additional_media_no_data);

        updateToolbar();

        toolbar.setNavigationIcon(getResources().getDrawable(com.weltaren.R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(com.weltaren.R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        appContext = getApplicationContext();
        Log_E("initializeControls mContext " + appContext);
        // This flag is set to true during setup, not on pause.
        activityPaused = true;

        initializeAudioShortcut();

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        // Downloads are collected before loadMediaLibrary, which passes downloadList into the
        // category adapter.
        getDownloads();

        loadMediaLibrary();
    }

    /**
     * A missing sort key is written with its default, 11 for items and 9 for categories. Later
     * reads then always find the key. commit() writes synchronously, so the values are stored
     * before loading continues.
     */
    private void initializeSharedPref() {
        Log_D(" initializeSharedPref ");
        appPreferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        if (appPreferences.contains("MM_Sort")) {
            intSortVal = appPreferences.getInt("MM_Sort", 11);
            Log_E(" initializeSharedPref intSortVal is present val " + intSortVal);
        } else {
            Log_E(" initializeSharedPref intSortVal is not present set as 6");
            editor.putInt("MM_Sort", 11);
        }
        if (appPreferences.contains("MMCat_Sort")) {
            intCatSortVal = appPreferences.getInt("MMCat_Sort", 9);
            Log_E(" initializeSharedPref intCatSortVal is present val " + intCatSortVal);
        } else {
            Log_E(" initializeSharedPref intCatSortVal is not present set as 0");
            editor.putInt("MMCat_Sort", 9);
        }
        editor.commit();
    }

    /**
     * A network sync runs only when regular sync is due and the device is online. In every other
     * case, categories come straight from the local database. When sync is due but the device is
     * offline, the user also gets a toast.
     */
    private void loadMediaLibrary() {
        checkMlRegularSyncTime();
        if (enableMlRegularSync) {
            Log_D("loadMediaLibrary enableMlRegularSync true");
            if (isOnline()) {
                Log_D("MediaLibraryActivity loadMediaLibrary bWiFi false isOnline true");
                showProgressDialog();
                mlRegularSync(installationId, customerId, accountId);
            } else {
                Log_D("MediaLibraryActivity loadMediaLibrary bWiFi false isOnline false");
                DisplayToast(getResources().getString(com.weltaren.R.string.check_internet));
                loadMediaCategories();
            }
        } else {
            Log_D("loadMediaLibrary enableMlRegularSync false");
            loadMediaCategories();
        }
    }

    @SuppressWarnings("unchecked")
    private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {
        List arrMPIdTableList = databaseHelper.getMediaPackIdList();
        Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);
        for (int i = 0; i < arrMPIdTableList.size(); i++) {
            int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
            if (tempPosVal == -1) {
                Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + arrMPIdTableList.get(i));
                boolean bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(i));
                Log_D("removeOldMediaPacks bState " + bState);
                if (!bState) {
                    boolean delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(i));
                    Log_E("removeOldMediaPacks delMP " + delMP);
                }
            }
        }
    }

    /**
     * Only one spinner is started. The item list wins when both layouts are visible. If neither
     * layout is visible, nothing is shown.
     */
    private void showProgressDialog() {
        if (listRefreshLayout.getVisibility() == View.VISIBLE) {
            if (!listRefreshLayout.isRefreshing()) {
                listRefreshLayout.setRefreshing(true);
            }
        } else if (categoryRefresh.getVisibility() == View.VISIBLE) {
            if (!categoryRefresh.isRefreshing()) {
                categoryRefresh.setRefreshing(true);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + intSortVal);
        if (intSortVal == 1) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 2) {
            try {
                Collections.sort(mediaItems, new SortByDateCreated());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // The reverse runs even if the sort above threw. The result is then the reversed order
            // of whatever the sort left behind.
            Collections.reverse(mediaItems);
        } else if (intSortVal == 3) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
        } else if (intSortVal == 4) {
            try {
                Collections.sort(mediaItems, new SortByTitle());
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + e);
            }
            Collections.reverse(mediaItems);
        }
    }

    /**
     * The timer is static, so all instances of this screen share one Timer. A second call adds
     * another task to the same timer instead of creating a new one.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer thread, not the UI thread. It first fires after 100 ms and
        // then every second. downloadingIds and downloadStatusMaps are parallel lists: entry i of
        // each describes the same download, and every change below must keep them aligned.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                int tempPos, canPos;
                if (DownloadConstants.downCepIdList != null) {
                    for (int i = 0; i < downloadingIds.size(); i++) {
                        if (DownloadConstants.downCompletedIdList != null
                                && DownloadConstants.downCompletedIdList.size() > 0) {
                            tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
                            if (tempPos != -1) {
                                Log.i("timer", "MediaLibraryActivity N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + downloadingIds.get(i));
                                // Status values are the strings "true" and "false". An entry is
                                // switched to "true" only once, so the UI refresh happens only on
                                // the first tick that sees the id completed.
                                String status = (String) ((HashMap) downloadStatusMaps.get(i)).get("status");
                                if (status.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MediaLibraryActivity status ").append(status)
                                            .append(" updating ").append(i).append(" arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadStatusMaps.get(i)).get("id");
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("id", id);
                                    hashMap.put("status", "true");
                                    hashMap.put("cancel", "false");
                                    downloadStatusMaps.set(i, hashMap);
                                    UpdateUIList();
                                } else {
                                    new StringBuilder().append("MediaLibraryActivity status ").append(status)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append((String) downloadingIds.get(i));
                                }
                            } else {
                                new StringBuilder().append("MediaLibraryActivity N21MobileAppInfo.downCompletedIdList ")
                                        .append(i).append(" not matched list tempPos ").append(tempPos);
                            }
                        }
                        // canPos is the position of the cancelled id. The update below, however,
                        // is applied to entry i of the loop.
                        canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
                        if (canPos != -1) {
                            Log.i("timer", "MediaLibraryActivity DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + downloadingIds.get(i));
                            if (DownloadService.cancelFileStatus) {
                                String cancel = (String) ((HashMap) downloadStatusMaps.get(i)).get("cancel");
                                if (cancel.equalsIgnoreCase("false")) {
                                    new StringBuilder().append("MediaLibraryActivity cancel ").append(cancel)
                                            .append(" updating ").append(i).append(" arrDownloadingHashMapID and UI");
                                    String id = (String) ((HashMap) downloadStatusMaps.get(i)).get("id");
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("id", id);
                                    hashMap.put("status", "false");
                                    hashMap.put("cancel", "true");
                                    downloadStatusMaps.set(i, hashMap);
                                    UpdateUIList();
                                    // Both parallel lists lose entry i together, so they stay the
                                    // same length.
                                    if (i >= 0 && i < downloadingIds.size()) {
                                        Log.i("timer", "MediaLibraryActivity cancel arrDownloadingHashMapID before size " + downloadStatusMaps.size());
                                        downloadStatusMaps.remove(i);
                                        downloadingIds.remove(i);
                                        Log.i("timer", "MediaLibraryActivity cancel arrDownloadingHashMapID after size " + downloadStatusMaps.size());
                                    }
                                } else {
                                    new StringBuilder().append("MediaLibraryActivity cancel ").append(cancel)
                                            .append(" not updating ").append(i).append(" item id ")
                                            .append((String) downloadingIds.get(i));
                                }
                                // The cancel flag is cleared after one handling, so a single
                                // cancel is acted on at most once.
                                DownloadService.cancelFileStatus = false;
                            }
                        }
                    }
                } else {
                    // All three downComplete branches do the same thing: stop the shared timer,
                    // clear it so startTimer can create a new one, and refresh the UI one last
                    // time.
                    if (DownloadConstants.downComplete == 2) {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    } else if (DownloadConstants.downComplete == 1) {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    } else {
                        timer.cancel();
                        timer = null;
                        UpdateUIListLast();
                    }
                }
            }
        };

        // The delay is 100 ms and the period is 1000 ms.
        timer.schedule(tt, 100, 1000);
    }

    @SuppressWarnings("unchecked")
    private void updateMediaCategory() {
        try {
            // Any exception in this method is caught at line 400. In that case the adapter is not
            // replaced and the visibility of the views stays unchanged.
            ArrayList arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
            Log_D("updateMediaCategory arrMediaCategoryItem before " + arrMediaCategoryItem.size());
            if (arrMediaCategoryItem.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            try {
                // A NumberFormatException from a non-numeric sort number is a subclass of
                // IllegalArgumentException. It is caught here, and the list keeps whatever order
                // the failed sort left.
                Collections.sort(arrMediaCategoryItem, new SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException e) {
                Log_E("updateMediaCategory category sort IllegalArgumentException " + e);
            }

            // Descending order keeps the first category at the top
            if (intCatSortVal == 10) {
                // The category that sorts first in ascending order is pinned to the top. For
                // example, ascending [A(1), B(2), C(3)] holds A and sorts descending to [C, B, A].
                // Inserting A gives [A, C, B, A], and removing the last element gives [A, C, B].
                // The list must not be empty: get(0) on an empty list throws and ends the method
                // through the outer catch.
                List listModeHolder = new ArrayList();
                listModeHolder.add((MediaCategoryItem) arrMediaCategoryItem.get(0));
                try {
                    Collections.sort(arrMediaCategoryItem, new SortBySortNumAndTitleDescending());
                } catch (IllegalArgumentException e) {
                    Log_E("updateMediaCategory category sort IllegalArgumentException " + e);
                }
                arrMediaCategoryItem.addAll(0, listModeHolder);
                // This removes the duplicate of the held item. After the descending sort that
                // duplicate is last, as long as the held item is the strict minimum.
                arrMediaCategoryItem.remove(arrMediaCategoryItem.size() - 1);
            }

            Log_D("updateMediaCategory arrMediaCategoryItem after " + arrMediaCategoryItem.size());
            // The adapter is rebuilt on every call. After this method, the category view is shown
            // and the item list is hidden.
            MediaLibAdapter adapter = new MediaLibAdapter(this, arrMediaCategoryItem, installationId, categoryLabel, downloadList, mediaItems2);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            categoryRefresh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.GONE);
            listRefreshLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log_E("updateMediaCategory Exception " + e);
        }
    }

    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem item1, MediaItem item2) {
            // Titles are compared in upper case, so "apple" and "Apple" compare equal and case has
            // no effect on the order. A null title throws NullPointerException, which is not
            // caught by the sort's IllegalArgumentException handler.
            return item1.getItemTitle().toUpperCase().compareTo(item2.getItemTitle().toUpperCase());
        }
    }

    class SortByDateCreated implements Comparator<MediaItem> {
        /**
         * Each comparator instance has its own formatters, because SimpleDateFormat holds parse
         * state. Both formatters use Locale.US, so parsing does not depend on the locale set at
         * startup.
         */
        final DateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaItem item1, MediaItem item2) {
            try {
                // The millisecond form is tried first for both items. If either item lacks
                // milliseconds, both are reparsed with the plain form. DateFormat.parse accepts
                // trailing text, so a value with milliseconds still parses there, with the
                // milliseconds ignored. For example, "2020-01-01T10:00:00.500" and
                // "2020-01-01T10:00:00" then compare equal.
                return isoMillisFormat.parse(item1.getDateCreated()).compareTo(isoMillisFormat.parse(item2.getDateCreated()));
            } catch (ParseException e) {
                try {
                    return isoFormat.parse(item1.getDateCreated()).compareTo(isoFormat.parse(item2.getDateCreated()));
                } catch (ParseException e1) {
                    // This wraps the first ParseException. sortListByFilter catches the resulting
                    // IllegalArgumentException and stops sorting.
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaItems1, MediaCategoryItem mediaItems2) {
            int tempPos;
            // Sort numbers are compared only when both items pass CheckValues.checkNull. If either
            // fails, or the numbers are equal, the order falls back to the upper-cased category
            // title. For example, sort numbers 2 and 10 compare numerically, so 2 comes first;
            // compared as strings, "10" would come first.
            if (CheckValues.checkNull(mediaItems1.getSortNum()) && CheckValues.checkNull(mediaItems2.getSortNum())) {
                tempPos = Integer.compare(Integer.parseInt(mediaItems1.getSortNum()), Integer.parseInt(mediaItems2.getSortNum()));
                if (tempPos != 0) {
                    return tempPos;
                }
            }
            return mediaItems1.getCatTitle().toUpperCase().compareTo(mediaItems2.getCatTitle().toUpperCase());
        }
    }

    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem mediaItems1, MediaCategoryItem mediaItems2) {
            int tempPos;
            if (CheckValues.checkNull(mediaItems1.getSortNum()) && CheckValues.checkNull(mediaItems2.getSortNum())) {
                int m1 = Integer.parseInt(mediaItems1.getSortNum());
                // The arguments are swapped here to give descending sort numbers. The title
                // tie-break on line 455 stays ascending, so equal numbers keep A-to-Z title order
                // in both comparators.
                tempPos = Integer.compare(Integer.parseInt(mediaItems2.getSortNum()), m1);
                if (tempPos != 0) {
                    return tempPos;
                }
            }
            return mediaItems1.getCatTitle().toUpperCase().compareTo(mediaItems2.getCatTitle().toUpperCase());
        }
    }
}
