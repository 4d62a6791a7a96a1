package com.weltaren.activity.mshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search screen for media shares. It switches between the stored full list and the user's own
 * items, and syncs with the server when a sync is due.
 */
public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener  {
  
    Context appContext;
    DatabaseHelper databaseHelper;

    ListView listView;
    ExpandableListView expandableListView;
    Toolbar toolbar;
    RelativeLayout progressLayout, emptyLayout, headerLayoutB, headerLayoutC;
    SwipeRefreshLayout mainSwipeRefresh, expandableSwipeContainer;

    int allSmsCount;

    EditText searchEditText;
    ImageView searchIcon, clearIcon;
    TextView countView, authorText, emptyTextView, statusTextView;

    String searchQuery = "";
    String countryCode = "";
    String installationId = "";
    String counUrl = "";

    String actionText = "";
    String searchText = "";

    String creditsBalance = "";
    String lastFilterText = "";
    String endDate = "";
    String dateFormat = "";
    String accountType = "";
    String memberIdDb = "";

    boolean isAddMediaShare = false;
    boolean autoSyncEnabled = true;
    boolean mlRegularSyncEnabled, msLicenseListSyncEnabled;

    int recentPos = -1;

    List myMediaItems = new ArrayList();

    boolean activityPaused = false;

    int sortMode = 9;
    int catSortValue = 7;
    Boolean defaultTrue = true;
    List expandedGroupIds = new ArrayList();

    @SuppressLint("ClickableViewAccessibility")
    private void initializeControls() {

        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // All stored values are read in one pass before closeDB(). Every later use of these fields
        // depends on this read having run first.
        UserData userDataLangCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userDataLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = databaseHelper.getProfile();
        databaseHelper.closeDB();
        // searchQuery holds the stored language code here, not search text. It feeds the locale
        // change below and the language argument of mlRegularSync.
        searchQuery = userDataLangCode.getValue();
        countryCode = userDataCountryCode.getValue();
        // actionText holds the last sync date and is passed to mlRegularSync with the installation
        // id.
        actionText = userDataLastSyncDate.getValue();
        installationId = profile.getInstallationId();
        counUrl = profile.getCounUrl();
        creditsBalance = profile.getMsLicValidity();
        lastFilterText = profile.getMsShareLimit();
        endDate = profile.getMsShareViews();
        dateFormat = profile.getDateFormat();
        accountType = profile.getMembType();

        memberIdDb = profile.getMemId();

        Log_D("initializeControls mLanguageCode " + searchQuery + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + actionText + " mCounUrl " + counUrl + " mMsLicValidity " + creditsBalance + " mMsShareLimit " + lastFilterText + " mMsShareViews " + endDate + " mDateFormatProfile " + dateFormat + " mMemType " + accountType);

        // The locale is only changed when the mapped code is non-null and non-empty; otherwise the
        // current configuration is kept. The change must come before setContentView so the layout
        // inflates with strings for the new locale.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(searchQuery);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // All findViewById lookups below need this layout to be set first.
        setContentView(R.layout.activity_ms_search);
        // The keyboard stays hidden on entry and is shown only when the search field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.ms_toolbar);
        // The toolbar title depends on isAddMediaShare, so it is set again in each header click
        // handler after that flag changes.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus() may return null when no view has focus. The catch swallows
                // that so navigation still happens.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

                backMethod();
            }
        });

        progressLayout = (RelativeLayout) findViewById(R.id.ms_relay_progress);

        emptyLayout = (RelativeLayout) findViewById(R.id.ms_relay_search_tab);
        headerLayoutB = (RelativeLayout) findViewById(R.id.ms_relay_myms);
        headerLayoutC = (RelativeLayout) findViewById(R.id.ms_relay_search_outer);

        searchEditText = (EditText) findViewById(R.id.ms_editText_search);
        searchIcon = (ImageView) findViewById(R.id.ms_imagevSearch);
        clearIcon = (ImageView) findViewById(R.id.ms_imageViewAll);
        countView = (TextView) findViewById(R.id.ms_textView_title);

        statusTextView = (TextView) findViewById(R.id.ms_textView_search);
        authorText = (TextView) findViewById(R.id.ms_textView_my_ms);

        emptyTextView = (TextView) findViewById(R.id.ms_text_no_data);
        emptyTextView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.ms_listView);
        expandableListView = (ExpandableListView) findViewById(R.id.my_ms_search_expandableListView);

        mainSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.my_ms_search_swipe_container);
        // Both swipe containers share this activity as their refresh listener, so onRefresh runs
        // for either list.
        mainSwipeRefresh.setOnRefreshListener(this);
        mainSwipeRefresh.setColorSchemeResources(R.color.text_blue);

        expandableSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.my_ms_search_expandableListView_swipe_container);
        expandableSwipeContainer.setOnRefreshListener(this);
        expandableSwipeContainer.setColorSchemeResources(R.color.text_blue);

        appContext = getApplicationContext();

        Log_E("initializeControls mContext "+appContext);

        // The flag is set to true here, at the end of setup, not in a pause callback.
        activityPaused = true;

        initializeAudioShortcut();

        // Returning false leaves the touch to the EditText, so focus and keyboard work as usual.
        // The handler only makes the cursor visible again.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed text is kept in searchText. The "my items" header later reapplies it
                // as the filter.
                searchText = searchEditText.getText().toString().trim();
                searchMShare(searchText);
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // searchText is refreshed here too, although the view-all search does not use it.
                searchText = searchEditText.getText().toString().trim();
                searchMShareViewAll();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });

        // Shows every stored media share with no text filter. Sort 9 and category sort 7 are the
        // same defaults used on load. Expanded groups are cleared so the list opens collapsed.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAddMediaShare = true;

                updateToolbar();

                countView.setVisibility(View.VISIBLE);

                List arrList = databaseHelper.getMediaShareSearchViewAll();

                Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);

                    // Sort mode, category sort and the default flag are reset before
                    // updateAdapterList and changeSearchFilter run, so those calls see the reset
                    // values.
                    sortMode = 9;
                    catSortValue = 7;
                    defaultTrue = false;
                    expandedGroupIds.clear();
                    updateAdapterList(arrList, "", recentPos);
                    changeSearchFilter(sortMode, catSortValue);
                    updateAdapter();

                updateMenuItems();
            }
        });

        // Returns to the user's own items (myMediaItems), filtered by the last search text.
        // Sorting and expansion are reset the same way as for the full list.
        headerLayoutB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isAddMediaShare = false;

                updateToolbar();

                countView.setVisibility(View.VISIBLE);

                    sortMode = 9;
                    catSortValue = 7;
                    defaultTrue = false;
                    expandedGroupIds.clear();
                    updateAdapterList(myMediaItems, searchText, recentPos);
                    changeSearchFilter(9, 7);
                    updateAdapter();

                updateMenuItems();
            }
        });

        // Loading comes last so every view and listener above exists before data or a progress
        // dialog is shown.
        loadMediaShare();

        hideSmsMenuItem();
    }

    // Syncs media share data when online and a sync is due, otherwise shows the stored list.
    private void loadMediaShare() {

        // A valid ML session first checks whether a regular sync is due, then falls back to the
        // license list sync. Without a session, a regular sync is tried whenever the device is
        // online.
        boolean bMlSession = getMLSession();
        if (bMlSession) {

            Log_D("loadMediaShare bMlSession status "+bMlSession);

            // Sets mlRegularSyncEnabled, which must be read only after this call.
            checkMlRegularSyncTime();

            if (mlRegularSyncEnabled) {

                boolean bOnline = isOnline();
                if (bOnline) {
                    Log_D("loadMediaShare bWiFi false isOnline true");
                    showProgressDialog();
                    // allSmsCount is taken before every sync or offline branch, so it is set on
                    // every path.
                    allSmsCount = getAllSmsCount();
                    // autoSyncEnabled is set true before each regular sync, marking the sync as
                    // started automatically rather than by a swipe.
                    autoSyncEnabled = true;
                    mlRegularSync(installationId, searchQuery, actionText, true);
                } else {
                    Log_D("loadMediaShare bWiFi false isOnline false");
                    allSmsCount = getAllSmsCount();
                    // Each offline or no-sync path does the same steps in the same order. License
                    // status is recomputed locally first, then sorting defaults are applied, then
                    // the adapter and menu are refreshed.
                    changeLicenseStatusOffline();
                    changeSearchFilter(9, 7);
                    updateAdapter();
                    updateMenuItems();
                }
            } else {
                Log_D("loadMediaShare enableMlRegularSync false");
                // Sets msLicenseListSyncEnabled. It is consulted only when no regular sync is due.
                checkMSLicenseListSyncTime();
                if (msLicenseListSyncEnabled) {
                    Log_D("loadMediaShare enableMSLicenseListSync true");
                    boolean bOnline = isOnline();
                    if (bOnline) {
                        Log_D("loadMediaShare bWiFi false isOnline true");
                        showProgressDialog();
                        allSmsCount = getAllSmsCount();
                        // The license list request always starts from 0 on load.
                        int iValue = 0;
                        getMSLicenseList(iValue);
                    } else {
                        Log_D("loadMediaShare bWiFi false isOnline false");
                        allSmsCount = getAllSmsCount();
                        changeLicenseStatusOffline();
                        changeSearchFilter(9, 7);
                        updateAdapter();
                        updateMenuItems();
                    }
                } else {
                    Log_D("loadMediaShare enableMSLicenseListSync false");
                    allSmsCount = getAllSmsCount();
                    changeLicenseStatusOffline();
                    changeSearchFilter(9, 7);
                    updateAdapter();
                    updateMenuItems();
                }
            }
        } else {
            Log_D("loadMediaShare bMlSession status "+bMlSession);
            boolean bOnline = isOnline();
            if (bOnline) {
                Log_D("loadMediaShare bWiFi false isOnline true");
                showProgressDialog();
                allSmsCount = getAllSmsCount();
                autoSyncEnabled = true;
                mlRegularSync(installationId, searchQuery, actionText, true);
            } else {
                Log_D("loadMediaShare bWiFi false isOnline false");
                allSmsCount = getAllSmsCount();
                changeLicenseStatusOffline();
                changeSearchFilter(9, 7);
                updateAdapter();
                updateMenuItems();
            }
        }
    }

}
