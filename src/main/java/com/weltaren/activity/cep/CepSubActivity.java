/*
 * Shows the user's CEP packages as a list: a membership row comes first when membership data
 * exists, then one row per subscribed package, and each row opens CepFileActivity. A refresh calls
 * the CepSub endpoint on a worker thread. On the main thread it writes membership and subscription
 * rows through DatabaseHelper and prunes rows the server no longer lists. It then requests the
 * files of a capped set of months one at a time through getCepFiles, and each reply starts the
 * next request through the shared apiPosition. Success and status-error paths rebuild the adapter
 * from the database in loadCepPackageFromDb. A footer audio shortcut follows player broadcasts,
 * which are registered only between onResume and onPause.
 */
package com.weltaren.activity.cep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.CepMonth;
import com.weltaren.model.Downloads;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayItem;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MemCepList;
import com.weltaren.model.modellist.SubCepList;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CepSubActivity extends Activity implements Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "CepSubActivity ";

    Toolbar toolbar;
    TickerView titleTicker;
    TextView titleText;
    TextView noDataText;
    ListView listView;
    SearchView searchView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Assigned to this in initializeControls before the audio shortcut is set up. checkAudioStatus
     * and the shortcut click pass it to N21MobileAppInfo, so it is null until that point.
     */
    Context context;
    DatabaseHelper databaseHelper;
    /**
     * Footer that holds the movable audio shortcut. displayHideAudioShortcut switches its
     * visibility and the shortcut click hides it directly.
     */
    View footerView;
    MovableImageView floatShortcutImage;

    /**
     * Language code read from user data. It is sent with every API call and stored on each fetched
     * file, and checkToCallAPI compares it with cached files to decide whether a month must be
     * fetched again.
     */
    String languageCode = "";
    /**
     * Code derived through N21MobileAppInfo.getNewLangCode. It sets the default locale, and
     * localized strings are fetched with it through getResourcesLang.
     */
    String newLanguageCode = "";
    String countryCode = "";
    String installationId = "";
    /**
     * Country path segment from the profile, placed between ApiConstants.web_link1 and the album
     * art name to build thumbnail URLs.
     */
    String countryUrl = "";
    /**
     * Set and cleared within one search submit; a submit that arrives while it is true is ignored.
     */
    boolean searchEnabled = false;
    /**
     * True after onCreate, onRestart or onResume and false after onPause. animReceiver ignores
     * broadcasts while it is false, and onResume uses it to tell whether the audio check has
     * already run.
     */
    boolean activityResumed = false;

    /**
     * Month lists shared by callCepFilesAPI and addMemCepTempMonth. callCepFilesAPI clears and
     * refills them on each sync, and addMemCepTempMonth appends a temporary current month to
     * memCepMonthList while that list is being built.
     */
    List memCepMonthList = new ArrayList();
    List subCepMonthList = new ArrayList();
    /**
     * Cached files of the month being checked. callCepFilesAPI assigns it right before each
     * checkToCallAPI call, and checkToCallAPI reads this field instead of taking a parameter.
     */
    List cepFileList = new ArrayList();

    /**
     * Index into the month list of the running getCepFiles chain. callCepFilesAPI resets it to 0,
     * and each response handler advances it before issuing the next request.
     */
    int apiPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup, including the first network sync, happens in initializeControls.
        initializeControls();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The audio check here runs only on a resume that follows a pause, because onCreate
            // and onRestart already did it.
            if (activityResumed != true) {
                Log_E("onResume activityPause "+activityResumed);
                checkAudioStatus(context);
            }

            // The app version check runs only when a network is reported.
            if(isOnline()) {
                N21MobileAppInfo.checkLastVersionCheck(this);
            }

            // Animation
            activityResumed = true;
            // The receiver is registered here and unregistered in onPause, so player animation
            // broadcasts reach this screen only while it is in the foreground.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PlayerConstants.ActionAnimStop);
            intentFilter.addAction(PlayerConstants.ActionAnimPlay);
            intentFilter.addAction(PlayerConstants.ActionAnimPause);
            // From API 33 a runtime receiver can be flagged RECEIVER_NOT_EXPORTED so other apps
            // cannot deliver broadcasts to it; older releases use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(animReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(animReceiver, intentFilter);
            }

        } catch (Exception e) {
            Log_D("onResume Exception " + e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem);
        try {
            // When N21MobileAppInfo.refreshMediaItem is set, the list is rebuilt from stored data
            // only, with no network call.
            if (N21MobileAppInfo.refreshMediaItem == true) {
                loadCepPackageFromDb();
            }

            // Animation
            activityResumed = true;
            checkAudioStatus(context);
        } catch (Exception e) {
            Log_D("onRestart Exception " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Animation
            activityResumed = false;
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch only logs.
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_D("onPause Exception " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the toolbar navigation icon share backMethod, so both honour the
        // home-screen flag.
        backMethod();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Both ids are reported as handled without any further action here; searching goes through
        // the SearchView listener and refreshing through the swipe gesture.
        return itemId == R.id.menu_cep_sub_refresh || itemId == R.id.menu_search_search;
    }

    @Override
    public void onRefresh() {
        // A swipe reruns the whole network sync, not just a database reload.
        loadCepPackage();
    }

    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(this.getApplicationContext());
        } catch (NullPointerException e){
            Log_E("initializeControls NullPointerException " + e);
        }
        // Language and country codes come from user data rows, and the installation id and country
        // URL come from the profile. All four must be loaded before the first API call or
        // thumbnail load.
        UserData user = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData country = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile pro = databaseHelper.getProfile();
        databaseHelper.closeDB();

        languageCode = user.getValue();
        countryCode = country.getValue();
        installationId = pro.getInstallationId();
        countryUrl = pro.getCounUrl();
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode
                + " mInstallationID " + installationId + " mCounUrl " + countryUrl);

        newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + newLanguageCode);

        // Only a non-empty derived code changes Locale.setDefault. That also changes
        // default-locale operations, such as the toUpperCase in SortByTitleCep.
        if(newLanguageCode!= null && !newLanguageCode.equalsIgnoreCase("")) {
            // Change config to current selected locale language
            Locale locale = new Locale(newLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            getApplicationContext().createConfigurationContext(config);
        }else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_media_list);

        toolbar = (Toolbar) findViewById(R.id.media_list_toolbar);
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        titleText = (TextView) findViewById(R.id.media_list_textView_title);
        titleTicker = (TickerView) findViewById(R.id.media_list_textView_title_left);
        noDataText = (TextView) findViewById(R.id.media_list_text_no_data);
        noDataText.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.media_list_listView);
        // context is assigned before initializeAudioShortcut because the audio check made there,
        // and the shortcut click, both pass it to N21MobileAppInfo.
        context = this;
        Log_E("initializeControls mContext " + context);
        activityResumed = true;

        initializeAudioShortcut();

        titleTicker.setText(getResources().getString(R.string.cep));
        titleText.setText("");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.text_blue);

        // Starts the first sync. The spinner stays on until the files chain or one of the fallback
        // paths turns it off.
        loadCepPackage();
    }

    private void updateToolbar() {
        // Inflating appends items, so any code that rebuilds the toolbar must clear the menu
        // first, as the search submit handler does.
        toolbar.inflateMenu(R.menu.menu_search);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();
    }

    private void updateMenuItems() {
        final MenuItem item = toolbar.getMenu().findItem(R.id.menu_search_search);

        // Hides the ticker title while the search field is expanded and shows it again on
        // collapse; returning true lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                titleTicker.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                titleTicker.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // After each inflate the action view is a new SearchView, so its hint and listener must be
        // attached again every time updateToolbar runs.
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.cep));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log_D("CepSubActivity searchView query submit "+query);

                String searchVal = query.trim();

                // A blank or whitespace-only query is ignored, because the trimmed value is
                // tested.
                if (!TextUtils.isEmpty(searchVal) && searchEnabled == false) {
                    Log_D("CepSubActivity searchView searchEnable is false, start to search");
                    searchEnabled = true;

                    Resources resourcesLang = N21MobileAppInfo.getResourcesLang(CepSubActivity.this, newLanguageCode);

                    if (searchVal.length() >= 1) {
                        List cepFilesList;

                        searchEnabled = false;
                        // The search runs only against the local database, with an empty second
                        // argument, so results depend on what the last sync stored.
                        cepFilesList = databaseHelper.getCepSearch(searchVal.trim(),"");
                        Log_D("arrList " + cepFilesList.size() + " cepFilesList " + cepFilesList);

                        // When there are hits, CepFileActivity opens and the search view is
                        // collapsed and rebuilt so the toolbar returns to its initial state. When
                        // there are none, only a localized toast is shown.
                        if (cepFilesList.size() > 0) {
                            callCepFileActivity(cepFilesList, searchVal);

                            // Collapse searchView and restore initial state of the action
                            searchView.onActionViewCollapsed();
                            // Clearing before updateToolbar keeps the re-inflated menu from
                            // holding duplicate items.
                            toolbar.getMenu().clear();
                            updateToolbar();
                            titleTicker.setVisibility(View.VISIBLE);
                        } else {
                            DisplayToast(resourcesLang.getString(R.string.no_results_found));
                        }

                    } else {
                        DisplayToast(resourcesLang.getString(R.string.search_min_char));
                        searchEnabled = false;
                    }

                } else {
                    Log_D("CepSubActivity searchView searchEnable is already true");
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    private void loadCepPackage() {

        // The spinner is turned on first. On the online path getCepSub and the getCepFiles chain
        // turn it off; on the offline path it is turned off here.
        swipeRefresh.setRefreshing(true);

        try {

            if (isOnline()) {
                Log_D("loadCepPackage bWiFi false isOnline true");
                // The CepSub URL is the live base URL plus the CepSub path. The reply is handled
                // on the main thread inside getCepSub.
                getCepSub(ApiConstants.mainLiveURL + ApiConstants.CepSub, installationId, languageCode);
            } else {
                Log_D("loadCepPackage bWiFi false isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));
                swipeRefresh.setRefreshing(false);
                // Offline, the list comes only from data stored by earlier syncs.
                loadCepPackageFromDb();
            }

        } catch (Exception e) {
            Log_D("loadCepPackage Exception " + e);
        }
    }

    private void dismissProgressDialog() {
        try {
            // Stops the swipe spinner. Many error paths call this, and any exception it raises is
            // ignored.
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the CepSub request on a new thread and handles the reply on the main looper. On AT01
     * it stores membership data, reconciles temporary months, prunes stale membership rows, stores
     * subscription packages and their months, prunes those that are stale, records the sync time
     * and starts callCepFilesAPI. Other statuses show a message and fall back to the database.
     */
    private void getCepSub(final String url, final String installationID, final String languageCode) {

        // The Handler is bound to the main looper, so the database writes and UI calls in
        // handleMessage run on the UI thread once the worker thread posts its result.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message myMessage){

                // obj is the worker's String, or null when the request threw. With null, the
                // equalsIgnoreCase call below throws into the outer catch, which only stops the
                // spinner, and neither a database reload nor the files chain follows.
                String msgString = (String)myMessage.obj;

                try {
                    ArrayList<String> arrMarketIdList = new ArrayList<>();
                    ArrayList<String> arrCepIdList = new ArrayList<>();
                    long insertRow;

                    Log_D("getCepSub msgString " + msgString);

                    // The connection class reports a timeout or network failure as the literal
                    // string IOException instead of JSON.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        // A reply without a Status key is parsed, but it causes no database
                        // change, no message and no list reload.
                        if(jsonObj.has("Status")) {
                            String status = jsonObj.getString("Status");
                            Log_D("getCepSub status " + status);

                            if (status.equalsIgnoreCase("AT01")) {
                                String currMonthIndicator = "";
                                JSONArray jsonMemCepInfoArr = jsonObj.getJSONArray("MemCepInfo");
                                Log_D("getCepSub jsonMemCepInfoArr length........... " + jsonMemCepInfoArr.length());
                                // Each membership entry upserts its mem_cep row and the current
                                // server time, then its subscribed months.
                                for (int i = 0; i < jsonMemCepInfoArr.length(); i++) {

                                    JSONObject jsonMemCepInfoObj = jsonMemCepInfoArr.getJSONObject(i);
                                    jsonMemCepInfoObj.getString("CepId");

                                    long insertRow1 = databaseHelper.InsertUpdateMemCep(new MemCep(
                                            jsonMemCepInfoObj.getString("CepId"),
                                            jsonMemCepInfoObj.getString("MemId"),
                                            jsonMemCepInfoObj.getString("CepAlbumArtThumb"),
                                            jsonMemCepInfoObj.getString("CurrMonthPubStatus")));

                                    // The server time is overwritten for each entry, so the value
                                    // from the last entry is the one stored. addMemCepTempMonth
                                    // later reads it to decide whether a temporary current month
                                    // applies.
                                    String curServerTimeTemp = CheckValues.checkJson(jsonMemCepInfoObj, "CurServerTime");
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP, curServerTimeTemp));

                                    Log_D("getCepSub insertRow1 " + insertRow1 + " pos i " + i + " values " + jsonMemCepInfoObj.getString("MemId"));
                                    // These MemId values form the set that
                                    // removeUnSupportMemCepIds keeps: stored ids from getMemCepIds
                                    // that are missing here are deleted. It runs only after this
                                    // loop, once every entry of the reply has been collected.
                                    arrCepIdList.add(jsonMemCepInfoObj.getString("MemId"));

                                    ArrayList<String> arrMemTransIdMonth = new ArrayList<>();
                                    ArrayList<String> arrMemCepIdMonth = new ArrayList<>();
                                    ArrayList<String> arrCepMonthMember = new ArrayList<>();
                                    // Kept per entry and passed to changeTempOrDelete, where Y
                                    // keeps the temporary files of an unlisted current month.
                                    currMonthIndicator = jsonMemCepInfoObj.getString("CurrMonthPubStatus");

                                    if(jsonMemCepInfoObj.has("MonthSubscribed")) {
                                        JSONArray jsonMonthSubArr = jsonMemCepInfoObj.getJSONArray("MonthSubscribed");

                                        for (int j = 0; j < jsonMonthSubArr.length(); j++) {

                                            JSONObject jsonMonthSubObj = jsonMonthSubArr.getJSONObject(j);
                                            String cepMonthId = jsonMonthSubObj.getString("CepMonthId");
                                            // A month row is stored only when
                                            // CheckValues.checkNull accepts the month id. New rows
                                            // start with updated set to False and license set to
                                            // N.
                                            if(CheckValues.checkNull(cepMonthId)) {

                                                long insertRow2 = databaseHelper.InsertUpdateMemCepMonth(new MemCepMonth(
                                                        jsonMemCepInfoObj.getString("MemId"),
                                                        jsonMonthSubObj.getString("CepMonth"),
                                                        jsonMonthSubObj.getString("MemName"),
                                                        jsonMonthSubObj.getString("MemTransId"),
                                                        cepMonthId,
                                                        jsonMonthSubObj.getString("FileLastUpdatedDate"),
                                                        jsonMonthSubObj.getString("TitleLastUpdatedDate"),
                                                        "False",
                                                        "N"
                                                ));
                                                Log_D("getCepSub insertRow2 " + insertRow2 + " pos i " + i + " j " + j + " values " + jsonMonthSubObj.getString("MemName") + " CepMonth " + jsonMonthSubObj.getString("CepMonth"));
                                            }

                                            // The three lists are appended even when the month row
                                            // above was skipped, so they stay index-aligned.
                                            // changeTempOrDelete depends on this when it finds a
                                            // month and then reads the id and transaction id at
                                            // the same position.
                                            arrCepMonthMember.add(jsonMonthSubObj.getString("CepMonth"));
                                            arrMemCepIdMonth.add(jsonMonthSubObj.getString("CepMonthId"));
                                            arrMemTransIdMonth.add(jsonMonthSubObj.getString("MemTransId"));
                                        }

                                        // Remove members cep months not present in server
                                        Log_D("getCepSub call removeUnSupportMonthsMem method");
                                        // Runs per member after that member's months are
                                        // collected. Stored transaction ids of this member that
                                        // are missing from the reply lose their files, playlist
                                        // items and downloads.
                                        removeUnSupportMonthsMem(arrMemTransIdMonth, jsonMemCepInfoObj.getString("MemId"));
                                    }

                                    if (arrCepMonthMember.size() > 0) {
                                        // Change temp to new cep or delete current or prev temp month
                                        changeTempOrDelete(arrCepMonthMember, arrMemCepIdMonth, arrMemTransIdMonth, currMonthIndicator);
                                    }
                                }
                                // Remove cep ids not present in server
                                removeUnSupportMemCepIds(arrCepIdList);

                                JSONArray jsonSubCepInfoArr = jsonObj.getJSONArray("SubInfo");
                                Log_D("getCepSub jsonSubCepInfoArr length............. " + jsonSubCepInfoArr.length());
                                for (int m = 0; m < jsonSubCepInfoArr.length(); m++) {

                                    JSONObject jsonSubInfoObj = jsonSubCepInfoArr.getJSONObject(m);

                                    // Each package upserts its sub_cep row. Its market id is
                                    // collected for removeUnSupportCepIds, which runs once after
                                    // this loop.
                                    insertRow = databaseHelper.InsertUpdateSubCep(new SubCep(
                                            jsonSubInfoObj.getString("CepMarketId"),
                                            jsonSubInfoObj.getString("CepId"),
                                            jsonSubInfoObj.getString("CepTitle"),
                                            jsonSubInfoObj.getString("CepDesc"),
                                            jsonSubInfoObj.getString("CepAlbumArtThumb")
                                    ));

                                    Log_D("getCepSub insertRow3 " + insertRow + " pos m " + m + " values " + jsonSubInfoObj.getString("CepId") + " cep title " + jsonSubInfoObj.getString("CepTitle"));

                                    arrMarketIdList.add(jsonSubInfoObj.getString("CepMarketId"));
                                    ArrayList<String> arrCepMonthSubId = new ArrayList<>();

                                    // Unlike the membership block, MonthSubscribed is read here
                                    // without a has check, so a package without it throws and ends
                                    // handling in the outer catch.
                                    JSONArray jsonMonthSubArr = jsonSubInfoObj.getJSONArray("MonthSubscribed");
                                    for (int n = 0; n < jsonMonthSubArr.length(); n++) {
                                        JSONObject jsonMonthSubObj = jsonMonthSubArr.getJSONObject(n);

                                        String cepMonthId = jsonMonthSubObj.getString("CepMonthId");
                                        if(CheckValues.checkNull(cepMonthId)) {

                                            insertRow = databaseHelper.InsertUpdateSubCepMonth(new SubCepMonth(
                                                    jsonSubInfoObj.getString("CepMarketId"),
                                                    jsonMonthSubObj.getString("CepSubMonthId"),
                                                    cepMonthId,
                                                    jsonMonthSubObj.getString("CepMonth"),
                                                    jsonMonthSubObj.getString("FileLastUpdatedDate"),
                                                    jsonMonthSubObj.getString("TitleLastUpdatedDate"),
                                                    "False"));

                                            Log_D("getCepSub insertRow4 " + insertRow + " pos m " + m + " n " + n + " values " + jsonMonthSubObj.getString("CepMonthId") + " CepMonth " + jsonMonthSubObj.getString("CepMonth") + " CepSubMonthId " + jsonMonthSubObj.getString("CepSubMonthId") + " CepMarketId " + jsonSubInfoObj.getString("CepMarketId"));
                                        }

                                        // Every CepSubMonthId is collected, including months
                                        // skipped above. removeUnSupportMonths then deletes the
                                        // stored months of this market that are not in the list.
                                        arrCepMonthSubId.add(jsonMonthSubObj.getString("CepSubMonthId"));
                                    }
                                    // Remove cep months not present in server
                                    removeUnSupportMonths(arrCepMonthSubId, jsonSubInfoObj.getString("CepMarketId"));
                                }
                                // Remove market ids not present in server
                                removeUnSupportCepIds(arrMarketIdList);

                                // The sync time is stamped in UTC with the pattern
                                // yyyy-MM-dd'T'HH:mm:ss and stored as the CEP month sync date.
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String curSyncDate = df.format(Calendar.getInstance().getTime());
                                Log_D("getCepSub CEPMonthSyncDate or mCepSubLastSyncDate" + curSyncDate);

                                UserData ud = new UserData(AppConstants.COL_VALUE_CEP_MONTH_SYNC_DATE, curSyncDate);
                                databaseHelper.InsertUpdateUserData(ud);

                                // Files are fetched only after every package and month row is
                                // written, because callCepFilesAPI reads its work list back from
                                // the database.
                                callCepFilesAPI();

                            } else if (status.equalsIgnoreCase("AT02")) {
                                // These numbered error statuses show the generic unexpected-error
                                // text, with {{XXXX}} replaced by the status code.
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AT03")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AT04")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AT05")) {
                                // Clear CEP data
                                N21MobileAppInfo.clearCepData(CepSubActivity.this);
                                // AT05 wipes stored CEP data through N21MobileAppInfo.clearCepData
                                // and shows a dialog whose OK button closes this screen. The
                                // reload below then runs on the cleared data.
                                CepSubscriptionDialog();

                            } else if (status.equalsIgnoreCase("AT06")) {
                                // AT06 has its own message about the language code instead of the
                                // generic text.
                                DisplayToast(getResources().getString(R.string.invalid_lang_code));

                            } else {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                                // An unrecognized status also writes an empty value for the in-app
                                // update last-check date.
                                UserData ud = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(ud);
                            }
                            // Any status other than AT01 reloads the list from the database and
                            // stops the spinner; for AT01 both are left to the getCepFiles chain.
                            if (!status.equalsIgnoreCase("AT01")) {
                                loadCepPackageFromDb();
                                dismissProgressDialog();
                            }
                        }
                    }

                } catch (Exception e) {
                    Log_E("getCepSub Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        // Network I/O runs on a plain thread. Each getCepSub call starts a new thread and creates
        // a new Handler.
        new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String output = null;

                try {
                    // Any exception leaves output null, and the null is still posted.
                    output = connection.cepSub(url, installationID, languageCode);
                } catch (Exception e) {
                    Log_E("getCepSub Exception " + e);
                }

                // The message is sent whether or not the request succeeded, so the handler runs
                // once per request.
                Message myMessage = handler.obtainMessage(1, output);
                handler.sendMessage(myMessage);

            } }.start();
    }

    /**
     * Matches files stored under temporary month ids (a month value plus Temp) against the months
     * the server now lists for one member. The three lists are parallel, as built in getCepSub. If
     * the current or previous month is listed, its temporary files get that month's server id and
     * transaction id, and the playlist and download ids are rewritten. If the previous month is
     * unlisted, its temporary files are deleted; an unlisted current month loses them only when
     * the published status is not Y. Older listed months with temporary files are attached the
     * same way.
     */
    private void changeTempOrDelete(ArrayList<String> arrCepMonth, ArrayList<String> arrCepMonthId, ArrayList<String> arrMemTransId, String currMonthPubStatus) {

        try {
            // Both values are a year followed by a two-digit month, the same form as the CepMonth
            // strings that indexOf compares against.
            String mCurrentMonthValue = getCurrentMonthValue();
            String mPrevMonthValue = getPrevMonthValue();
            Log_E("changeTempOrDelete mCurrentMonthValue " + mCurrentMonthValue + " mPrevMonthValue " + mPrevMonthValue + " arrCepMonth size " + arrCepMonth.size() + " " + arrCepMonthId.size() + " " + arrMemTransId.size());

            // A position of -1 means the server does not list that month for this member.
            int currentTempPos = arrCepMonth.indexOf(mCurrentMonthValue);
            int prevTempPos = arrCepMonth.indexOf(mPrevMonthValue);
            Log_D("changeTempOrDelete........ currentTempPos " + currentTempPos + " prevTempPos " + prevTempPos);

            // Example: if arrCepMonth holds the current month at index 1, the files stored under
            // that month value plus Temp get arrCepMonthId[1] and arrMemTransId[1], and playlist
            // items and downloads for those titles get arrMemTransId[1] as their suffix.
            if (currentTempPos != -1) {
                // update current temp value
                Log_E("changeTempOrDelete if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update current temp values");

                // Mem cep files Current month
                boolean bUpdateCurrentTempFiles = databaseHelper.updateTempMemFilesByMonthId(mCurrentMonthValue + "Temp", arrCepMonthId.get(currentTempPos), arrMemTransId.get(currentTempPos));
                Log_D("changeTempOrDelete bUpdateCurrentTempFiles " + bUpdateCurrentTempFiles);

                // call to playlists update
                changePlaylistDown_TempMemTranId(arrMemTransId.get(currentTempPos), arrCepMonthId.get(currentTempPos));

            } else {
                Log_E("changeTempOrDelete else (currentTempPos != -1) currentTempPos " + currentTempPos + " is not present delete temp values mCurrMonthPubStatus... " + currMonthPubStatus);

                // Delete current temp month if not published full month
                if (!currMonthPubStatus.equalsIgnoreCase("Y")) {
                    // With status Y, the temporary files of the current month stay in place even
                    // though the server does not list that month yet.
                    int delCurrentTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mCurrentMonthValue + "Temp");
                    Log_E("changeTempOrDelete delCurrentTempMonth " + delCurrentTempMonth);
                }
            }

            // Unlike the current month, an unlisted previous month loses its temporary files
            // whatever the published status.
            if (prevTempPos != -1) {
                // update prev temp value
                // Mem cep files Previous month
                boolean bUpdatePrevTempFiles = databaseHelper.updateTempMemFilesByMonthId(mPrevMonthValue + "Temp", arrCepMonthId.get(prevTempPos), arrMemTransId.get(prevTempPos));
                Log_D("changeTempOrDelete bUpdatePrevTempFiles " + bUpdatePrevTempFiles);

                // call to playlists update
                changePlaylistDown_TempMemTranId(arrMemTransId.get(prevTempPos), arrCepMonthId.get(prevTempPos));

            } else {
                // delete prev temp value
                int delPrevTempMonth = databaseHelper.deleteField("mem_cep_files", "cep_month_id", mPrevMonthValue + "Temp");
                Log_E("changeTempOrDelete delPrevTempMonth " + delPrevTempMonth);
            }

            // Months other than the current and previous ones are attached only when temporary
            // files exist for them, looked up by the month value plus Temp with the transaction id
            // Temp.
            for (int i=0; i< arrCepMonth.size(); i++) {

                Log_E("changeTempOrDelete for pos i "+i+" arrCepMonth " + arrCepMonth.get(i));

                if(!arrCepMonth.get(i).equalsIgnoreCase(mCurrentMonthValue) && !arrCepMonth.get(i).equalsIgnoreCase(mPrevMonthValue)) {

                    Log_D("changeTempOrDelete for pos i "+i+" mCurrentMonthValue or mPrevMonthValue " + " not equals arrCepMonth " + arrCepMonth.get(i));

                    List cepFilesList = databaseHelper.getMemCepFilesListByMemId(arrCepMonth.get(i)+"Temp", "Temp");
                    Log_D("changeTempOrDelete pos i "+i+" cepFilesList size " + cepFilesList.size());

                    if (cepFilesList.size() > 0) {
                        // Mem cep files Old month
                        boolean bUpdateOldTempFiles = databaseHelper.updateTempMemFilesByMonthId(arrCepMonth.get(i)+"Temp", arrCepMonthId.get(i), arrMemTransId.get(i));
                        Log_D("changeTempOrDelete bUpdateOldTempFiles " + bUpdateOldTempFiles);

                        // call to playlists update
                        changePlaylistDown_TempMemTranId(arrMemTransId.get(i), arrCepMonthId.get(i));
                    }

                } else {

                    Log_E("changeTempOrDelete for pos i "+i+" mCurrentMonthValue or mPrevMonthValue " + " equals arrCepMonth " + arrCepMonth.get(i));
                }
            }

        } catch (Exception e) {
            Log_D("changeTempOrDelete Exception " + e);
        }
    }

    /**
     * Rewrites stored download and playlist item ids for one month so that the part after #~#
     * becomes the given transaction id. Title ids are read with the month id and the new
     * transaction id, so files are found only once they carry those ids, as after the preceding
     * updateTempMemFilesByMonthId call. Entries from getTempDownloadIdList and getTempPlayItemId
     * are updated when the title part returned by splitSeparator is in that list.
     */
    private void changePlaylistDown_TempMemTranId(String newMemTranId, String cepMonthId) {

        // Get the title id list for the cep month id
        List cepTitleIdList = databaseHelper.getMemCepTitleIdListByMemId(cepMonthId,newMemTranId);
        Log_E("changePlaylistDown_TempMemTranId cepTitleIdList size " + cepTitleIdList.size() + " " +cepTitleIdList);

        // Download update
        List myDownList = databaseHelper.getTempDownloadIdList();
        Log_E("changePlaylistDown_TempMemTranId myDownList size " + myDownList.size() + " " +myDownList);

        for (int i = 0; i < myDownList.size(); i++) {

            // Item ids join a title id and a suffix with #~#. The rebuilt id keeps the split-off
            // title part and replaces the suffix.
            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((Downloads) myDownList.get(i)).getDownloadItemId());

            int currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);
            Log_D("changePlaylistDown_TempMemTranId MyDownload for pos "+i+" getDownloadItemId " +((Downloads) myDownList.get(i)).getDownloadItemId() + " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentTempPos);

            if (currentTempPos != -1) {
                // update current temp value
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update my down temp values");

                // UpdateDownDB receives every field of the existing row unchanged except the item
                // id.
                long insertRow = N21MobileAppInfo.UpdateDownDB(this.getApplicationContext(),
                        ((Downloads) myDownList.get(i)).getDownloadId(),
                        ((Downloads) myDownList.get(i)).getDownloadTitle(),
                        mItemIdSplit + "#~#" + newMemTranId,
                        ((Downloads) myDownList.get(i)).getDownloadMediaKey(),
                        ((Downloads) myDownList.get(i)).getDownloadCategory(),
                        ((Downloads) myDownList.get(i)).getDownloadPath(),
                        ((Downloads) myDownList.get(i)).getDateAdded(),
                        ((Downloads) myDownList.get(i)).getDownloadStatus());

                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insertRow);
            }
        }

        // PlaylistItem update
        List playItemIdList = databaseHelper.getTempPlayItemId();
        Log_E("changePlaylistDown_TempMemTranId playItemIdList size " + playItemIdList.size() + " " + playItemIdList);

        for (int i = 0; i < playItemIdList.size(); i++) {

            // Playlist items are rebuilt the same way: the stored id, playlist, category and date
            // are kept, and only the suffix of the item id changes.
            String mItemIdSplit = N21MobileAppInfo.splitSeparator(((PlayItem) playItemIdList.get(i)).getItemId());

            int currentTempPos = cepTitleIdList.indexOf(mItemIdSplit);
            Log_D("changePlaylistDown_TempMemTranId PlaylistItem for pos "+i+" getItemId " +((PlayItem) playItemIdList.get(i)).getItemId() + " mItemIdSplit " + mItemIdSplit + " currentTempPos " + currentTempPos);

            if (currentTempPos != -1) {
                // update current temp value
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) currentTempPos " + currentTempPos + " is present update playlistItem temp values");

                // Update row with old values and the new MemTransId instead of temp
                long insertRow = databaseHelper.UpdatePlayItem(
                        new PlayItem(
                                ((PlayItem) playItemIdList.get(i)).getPlayItemId(),
                                ((PlayItem) playItemIdList.get(i)).getPlayListId(),
                                ((PlayItem) playItemIdList.get(i)).getPlayItemCategory(),
                                ((PlayItem) playItemIdList.get(i)).getDateAdded(),
                                mItemIdSplit + "#~#" + newMemTranId)
                );
                Log_E("changePlaylistDown_TempMemTranId if(currentTempPos != -1) insertRow " + insertRow);
            }
        }
    }

    /**
     * Builds the year followed by the two-digit month. Calendar.MONTH is zero-based, hence the +1;
     * in May, MONTH is 4, so the result ends in 05. If anything throws, the result is an empty
     * string.
     */
    private String getCurrentMonthValue() {
        String mCurrentYearMonth = "";
        try {
            Calendar c = Calendar.getInstance();
            mCurrentYearMonth = c.get(Calendar.YEAR) + getRoundOffValue(c.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            Log_D("getCurrentMonthValue Exception " + e);
        }

        return mCurrentYearMonth;
    }

    /**
     * Zero-based Calendar.MONTH already equals the previous month's one-based number, so it is
     * used directly. Example: in May, MONTH is 4 and the result is the same year followed by 04;
     * in January, MONTH is 0, so the year drops by one and 12 is used.
     */
    private String getPrevMonthValue() {
        String mPrevYearMonth = "";
        try {
            Calendar c = Calendar.getInstance();

            int lastYear = c.get(Calendar.YEAR);
            int lastMonth = c.get(Calendar.MONTH);

            if (lastMonth == 0) {
                lastYear--;
                lastMonth = 12;
            }
            mPrevYearMonth = lastYear + getRoundOffValue(lastMonth);
        } catch (Exception e) {
            Log_D("getPrevMonthValue Exception " + e);
        }

        return mPrevYearMonth;
    }

    /**
     * Pads numbers below 10 to two digits: 4 gives 04, while 11 is appended to an empty string and
     * gives 11.
     */
    private String getRoundOffValue(int num) {
        String finalVal = "";
        try {
            if (num < 10) {
                finalVal = String.format("%02d", num);
            } else {
                finalVal = finalVal + num;
            }
        } catch (Exception e) {
            Log_D("getRoundOffValue Exception " + e);
        }
        return finalVal;
    }

    /**
     * Deletes every stored market id that is missing from arrMarketId, the ids in the current
     * reply. For each such id the sub_cep row goes first, then the files, playlist items and
     * downloads of its months, and last the sub_cep_month rows, which must still exist when
     * getSubCepMonthListByCepId reads them.
     */
    private void removeUnSupportCepIds(ArrayList<String> arrMarketId) {
        try {
            List arrMarketIdTable = databaseHelper.getMarketIds();
            Log_E("removeUnSupportCepIds arrMarketId size " + arrMarketId.size() + " arrMarketIdTable size " + arrMarketIdTable.size() + " " + arrMarketIdTable);

            for (int m = 0; m < arrMarketIdTable.size(); m++) {
                // check if marketid arr list has table values
                int tempPosVal = arrMarketId.indexOf(arrMarketIdTable.get(m));
                if(tempPosVal == -1) {
                    Log_D("removeUnSupportCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrMarketIdTable val " + arrMarketIdTable.get(m));
                    // delete sub cep marketIds and month (not present in server list)
                    int delSubCep = databaseHelper.deleteField("sub_cep", "cep_market_id", (String)arrMarketIdTable.get(m));
                    // delete sub cep files
                    List monthList = databaseHelper.getSubCepMonthListByCepId((String)arrMarketIdTable.get(m));
                    removeCepFiles(monthList);

                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_id", (String)arrMarketIdTable.get(m));
                    Log_E("removeUnSupportCepIds delSubCep " + delSubCep + " delSubCepMonth " + delSubCepMonth);
                } else {
                    Log_D("removeUnSupportCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrMarketIdTable val " + arrMarketIdTable.get(m));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportCepIds Exception " + e);
        }
    }

    /**
     * Deletes every stored membership id that is missing from the reply's MemId list. For each,
     * the mem_cep row goes first, then the files, playlist items and downloads of its months, and
     * last its mem_cep_month rows.
     */
    private void removeUnSupportMemCepIds(ArrayList<String> arrCepIdMem) {
        try {

            List arrCepIdMemTable = databaseHelper.getMemCepIds();
            Log_E("removeUnSupportMemCepIds arrMemCepId size " + arrCepIdMem.size() + " arrCepIdMemTableList size " + arrCepIdMemTable.size() + " " + arrCepIdMemTable);

            for (int m = 0; m < arrCepIdMemTable.size(); m++) {
                // check if mem cep id arr list has table values
                int tempPosVal = arrCepIdMem.indexOf(arrCepIdMemTable.get(m));
                if(tempPosVal == -1) {
                    Log_D("removeUnSupportMemCepIds pos m " + m + " tempPosVal " + tempPosVal + " not present arrCepIdMemTableList val " + arrCepIdMemTable.get(m));
                    // delete mem cep ids and month (not present in server list)
                    int delMemCep = databaseHelper.deleteField("mem_cep", "cep_id", (String)arrCepIdMemTable.get(m));

                    // The month rows are read before mem_cep_month is cleared below, because
                    // removeMemCepFiles needs their transaction ids and month ids.
                    List monthList = databaseHelper.getMemCepMonthListByCepId((String)arrCepIdMemTable.get(m));
                    // delete member cep files
                    removeMemCepFiles(monthList);

                    int delMemCepMonth = databaseHelper.deleteField("mem_cep_month", "cep_id", (String)arrCepIdMemTable.get(m));
                    Log_E("removeUnSupportMemCepIds delMemCep " + delMemCep + " delMemCepMonth " + delMemCepMonth);
                } else {
                    Log_D("removeUnSupportMemCepIds else pos m " + m + " tempPosVal " + tempPosVal + " present arrCepIdMemTableList val " + arrCepIdMemTable.get(m));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMemCepIds Exception " + e);
        }
    }

    /**
     * For each subscription month, the playlist items and downloads of its files are removed
     * first, since their ids are built from the file title ids that deleteCepFiles removes next.
     */
    private void removeCepFiles(List subCepMonthList) {
        try {
            Log_E("removeCepFiles subCepMonthList size " + subCepMonthList.size());
            for (int n = 0; n < subCepMonthList.size(); n++) {

                String mCepSubMonthId = ((SubCepMonth) subCepMonthList.get(n)).getCepSubMonthId();
                String mCepMonthId = ((SubCepMonth) subCepMonthList.get(n)).getCepMonthId();
                Log_D("removeCepFiles pos n " + n + " mCepSubMonthId " + mCepSubMonthId + " mCepMonthId " + mCepMonthId);

                List cepFilesList = databaseHelper.getCepFilesListByCepSubMonthId(mCepMonthId, mCepSubMonthId);
                removeCepFilesPlDown(cepFilesList, mCepSubMonthId);

                // Delete cep files
                Log_E("removeCepFiles delCepFile " + databaseHelper.deleteCepFiles(mCepMonthId, mCepSubMonthId));
            }

        } catch (Exception e) {
            Log_D("removeCepFiles Exception " + e);
        }
    }

    /**
     * Playlist items and downloads of a subscription file are keyed by title id, #~# and sub month
     * id, under DownloadConstants.DownCategory_CEP. Example: title 12 in sub month 7 gives the key
     * 12#~#7.
     */
    private void removeCepFilesPlDown(List cepFilesList, String mCepSubMonthId) {
        Log_E("removeCepFilesPlDown cepFilesList size " + cepFilesList.size());

        try {
            for (int p = 0; p < cepFilesList.size(); p++) {

                String mCepTitleId = ((CepFiles) cepFilesList.get(p)).getCepTitleId() + "#~#" + mCepSubMonthId;
                Log_D("removeCepFilesPlDown pos p " + p + " mCepTitleId " + mCepTitleId);

                // Delete playlist item and download
                Log_E("removeCepFilesPlDown delPlay " + databaseHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_CEP) + " delDown " + databaseHelper.deleteDownloadByCategory(mCepTitleId, DownloadConstants.DownCategory_CEP));
            }
        } catch (Exception e) {
            Log_E("removeCepFilesPlDown Exception " + e);
        }
    }

    /**
     * For one market, deletes each stored sub month id that is missing from arrCepSubMonthId,
     * together with that month's files, playlist items and downloads.
     */
    private void removeUnSupportMonths(ArrayList<String> arrCepSubMonthId, String mMarketId) {
        Log_E("removeUnSupportMonths arrCepSubMonthId " + arrCepSubMonthId.size() + " " + arrCepSubMonthId + " mMarketId " + mMarketId);
        try {

            List arrCepIdSubTableList = databaseHelper.getCepSubMonthIdsByCepId(mMarketId);
            for (int k = 0; k < arrCepIdSubTableList.size(); k++) {
                // check if sub month id arr list has table values
                int tempPosVal = arrCepSubMonthId.indexOf(arrCepIdSubTableList.get(k));
                if(tempPosVal == -1) {
                    Log_D("removeUnSupportMonths pos i " + k + " tempPosVal " + tempPosVal + " not present arrCepIdSubTableList val " + arrCepIdSubTableList.get(k));

                    // The month id is looked up while the sub_cep_month row still exists. It is
                    // needed both to list the files and to delete them after the row is gone.
                    String mCepMonthId = databaseHelper.getMonthIdByCepSubMonthIdCepId((String)arrCepIdSubTableList.get(k), mMarketId);
                    List cepFilesList = databaseHelper.getCepFilesListByCepSubMonthId(mCepMonthId, (String)arrCepIdSubTableList.get(k));
                    removeCepFilesPlDown(cepFilesList, (String)arrCepIdSubTableList.get(k));

                    // remove cep month if not present in server
                    int delSubCepMonth = databaseHelper.deleteField("sub_cep_month", "cep_sub_month_id", (String)arrCepIdSubTableList.get(k));
                    int delCepFile = databaseHelper.deleteCepFiles(mCepMonthId, (String)arrCepIdSubTableList.get(k));
                    Log_E("removeUnSupportMonths delSubCepMonth " + delSubCepMonth + " delCepFile " + delCepFile);

                } else {
                    Log_D("removeUnSupportMonths pos i " + k + " tempPosVal " + tempPosVal + " is present arrCepSubMonthIdTableList val " + arrCepIdSubTableList.get(k));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMonths Exception " + e);
        }
    }

    /**
     * For one member, deletes each stored transaction id that is missing from arrCepMonthMemId,
     * together with that month's files, playlist items and downloads.
     */
    private void removeUnSupportMonthsMem(ArrayList<String> arrCepMonthMemId, String mMemId) {
        Log_E("removeUnSupportMonthsMem arrMemTransId " + arrCepMonthMemId.size() + " " + arrCepMonthMemId + " mMemId " + mMemId);

        try {
            List memTransIdTableList = databaseHelper.getMemTransIdsByCepId(mMemId);
            for (int l = 0; l < memTransIdTableList.size(); l++) {
                // check if trans id arr list has table values
                int tempPosVal = arrCepMonthMemId.indexOf(memTransIdTableList.get(l));
                if(tempPosVal == -1) {
                    Log_D("removeUnSupportMonthsMem pos i " + l + " tempPosVal " + tempPosVal + " not present memTransIdTableList val " + memTransIdTableList.get(l));

                    // The month id is read before the mem_cep_month row is deleted, because both
                    // the file lookup and the file delete need it.
                    String mCepMonthId = databaseHelper.getMonthIdByMemTransId((String)memTransIdTableList.get(l), mMemId);
                    List cepFilesList = databaseHelper.getMemCepFilesListByMemId(mCepMonthId, (String)memTransIdTableList.get(l));
                    removeMemCepFilesPlDown(cepFilesList, (String)memTransIdTableList.get(l));

                    // remove cep month if not present in server
                    int delSubCepMonth = databaseHelper.deleteField("mem_cep_month", "mem_trans_id", (String)memTransIdTableList.get(l));
                    int delMemCepFile = databaseHelper.deleteMemCepFiles(mCepMonthId, (String)memTransIdTableList.get(l));
                    Log_E("removeUnSupportMonthsMem delSubCepMonth " + delSubCepMonth + " delMemCepFile " + delMemCepFile);

                } else {
                    Log_D("removeUnSupportMonthsMem pos i " + l + " tempPosVal " + tempPosVal + " is present memTransIdTableList val " + memTransIdTableList.get(l));
                }
            }
        } catch (Exception e) {
            Log_D("removeUnSupportMonthsMem Exception " + e);
        }
    }

    /**
     * For each membership month, clears the playlist items and downloads keyed by its transaction
     * id first, then deletes the month's files.
     */
    private void removeMemCepFiles(List memCepMonthList) {
        Log_E("removeMemCepFiles memCepMonthList size " + memCepMonthList.size());
        try {
            for (int n = 0; n < memCepMonthList.size(); n++) {
                String mMemTransId = ((MemCepMonth) memCepMonthList.get(n)).getMemTransId();
                String mCepMonthId = ((MemCepMonth) memCepMonthList.get(n)).getCepMonthId();
                Log_D("removeMemCepFiles pos n " + n + " mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId);

                List cepFilesList = databaseHelper.getMemCepFilesListByMemId(mCepMonthId, mMemTransId);
                removeMemCepFilesPlDown(cepFilesList, mMemTransId);

                // Delete mem cep files
                Log_E("removeMemCepFiles delMemCepFile " + databaseHelper.deleteMemCepFiles(mCepMonthId, mMemTransId));
            }

        } catch (Exception e) {
            Log_D("removeMemCepFiles Exception " + e);
        }
    }

    /**
     * Membership files use the key title id, #~#, transaction id under
     * DownloadConstants.DownCategory_MEMCEP, so a title shared with a subscription month is not
     * touched.
     */
    private void removeMemCepFilesPlDown(List cepFilesList, String mMemTransId) {
        Log_E("removeMemCepFilesPlDown cepFilesList size " + cepFilesList.size());

        try {
            for (int p = 0; p < cepFilesList.size(); p++) {

                String mCepTitleId = ((CepFiles) cepFilesList.get(p)).getCepTitleId() + "#~#" + mMemTransId;
                Log_D("removeMemCepFilesPlDown pos p " + p + " mCepTitleId " + mCepTitleId);

                // Delete playlist item and download
                Log_E("removeMemCepFilesPlDown delPlay " + databaseHelper.deletePlayItemByCategory(mCepTitleId, DownloadConstants.DownCategory_MEMCEP) + " delDown " + databaseHelper.deleteDownloadByCategory(mCepTitleId, DownloadConstants.DownCategory_MEMCEP));
            }
        } catch (Exception e) {
            Log_D("removeMemCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Single-title form of the method above, used when individual titles drop out of a files
     * reply.
     */
    private void removeMemCepFilesPlDown(String mCepTitleId, String mMemTransId) {
        Log_E("removeMemCepFilesPlDown mCepTitleId " + mCepTitleId + " mMemTransId " + mMemTransId);

        try {
            String mCepTitleIdNew = mCepTitleId + "#~#" + mMemTransId;
            Log_D("removeMemCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);

            // Delete playlist item and download
            Log_E("removeMemCepFilesPlDown delPlay " + databaseHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP) + " delDown " + databaseHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_MEMCEP));
        } catch (Exception e) {
            Log_D("removeMemCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Single-title removal for subscription files, using the sub month id suffix and the CEP
     * category.
     */
    private void removeAddCepFilesPlDown(String mCepTitleId, String mCepSubMonthId) {
        Log_E("removeAddCepFilesPlDown mCepTitleId " + mCepTitleId + " mCepSubMonthId " + mCepSubMonthId);

        try {
            String mCepTitleIdNew = mCepTitleId + "#~#" + mCepSubMonthId;
            Log_D("removeAddCepFilesPlDown mCepTitleIdNew " + mCepTitleIdNew);

            // Delete playlist item and download
            Log_E("removeAddCepFilesPlDown delPlay " + databaseHelper.deletePlayItemByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP) + " delDown " + databaseHelper.deleteDownloadByCategory(mCepTitleIdNew, DownloadConstants.DownCategory_CEP));
        } catch (Exception e) {
            Log_E("removeAddCepFilesPlDown Exception " + e);
        }
    }

    /**
     * Called after a membership files reply. Each title id stored for this month and transaction
     * id that the reply no longer lists loses its playlist item, its download and its file row. An
     * empty reply list therefore removes every stored title of that month.
     */
    private void removeUnSupportMemFiles(String mMemTransId, String mCepMonthId, List<String> arrCepTitleIdList) {
        Log_E("removeUnSupportMemFiles mMemTransId " + mMemTransId + " mCepMonthId " + mCepMonthId + " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);

        List cepTitleIdListDB = databaseHelper.getMemCepTitleIdListByMemId(mCepMonthId, mMemTransId);
        Log_D("removeUnSupportMemFiles cepTitleIdListDB " + cepTitleIdListDB);

        for (int i = 0; i < cepTitleIdListDB.size(); i++) {
            // check if api title id list has table values
            int tempPosVal = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));
            if (tempPosVal == -1) {
                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPosVal + " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeMemCepFilesPlDown((String) cepTitleIdListDB.get(i), mMemTransId);
                databaseHelper.deleteMemCepFilesByTitleId(mCepMonthId, mMemTransId, (String) cepTitleIdListDB.get(i));
            } else {
                Log_D("removeUnSupportMemFiles pos i " + i + " tempPosVal " + tempPosVal + " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }

    /**
     * Subscription counterpart of removeUnSupportMemFiles: stored titles of the sub month that are
     * missing from the reply are removed with their playlist items and downloads.
     */
    private void removeUnSupportAddCepFiles(String mCepSubMonthId, String mCepMonthId, List<String> arrCepTitleIdList) {
        Log_E("removeUnSupportAddCepFiles mCepSubMonthId " + mCepSubMonthId + " mCepMonthId " + mCepMonthId + " arrCepTitleIdList size " + arrCepTitleIdList.size() + " " + arrCepTitleIdList);

        List cepTitleIdListDB = databaseHelper.getCepTitleIdListByCepSubMonthId(mCepMonthId, mCepSubMonthId);
        Log_D("removeUnSupportAddCepFiles cepTitleIdListDB " + cepTitleIdListDB);

        for (int i = 0; i < cepTitleIdListDB.size(); i++) {
            // check if api title id list has table values
            int tempPosVal = arrCepTitleIdList.indexOf(cepTitleIdListDB.get(i));
            if (tempPosVal == -1) {
                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPosVal + " not present cepTitleIdListDB val " + cepTitleIdListDB.get(i));

                removeAddCepFilesPlDown((String) cepTitleIdListDB.get(i), mCepSubMonthId);
                databaseHelper.deleteCepFilesByTitleId(mCepMonthId, mCepSubMonthId, (String) cepTitleIdListDB.get(i));
            } else {
                Log_D("removeUnSupportAddCepFiles pos i " + i + " tempPosVal " + tempPosVal + " is present cepTitleIdListDB val " + cepTitleIdListDB.get(i));
            }
        }
    }


    /**
     * Builds the work list for the files requests from the database. It contains the membership
     * months of each member, plus a temporary current month wherever addMemCepTempMonth adds one,
     * and each subscription month. Months that pass checkToCallAPI are capped, and the first one
     * is requested through getCepFiles; when none remain, the list is reloaded from the database
     * and the spinner stops.
     */
    private void callCepFilesAPI() {

        List memCepList = databaseHelper.getMemCepList();
        Log_D("callCepFilesAPI memCepList " + memCepList.size() + " " + memCepList);

        List subCepList = databaseHelper.getSubCepList();
        Log_D("callCepFilesAPI subCepList " + subCepList.size() + " " + subCepList);

        // Cleared here because these fields outlive a sync, and addMemCepTempMonth scans
        // memCepMonthList while it is being filled.
        memCepMonthList.clear();
        subCepMonthList.clear();

        for (int i=0; i<memCepList.size(); i++) {
            memCepMonthList.addAll(databaseHelper.getMemCepMonthListByCepId(((MemCepList) memCepList.get(i)).getMemId()));
            // Runs after the member's own months are appended, so the temporary month check sees
            // them. The scan also covers months of members added earlier in this loop.
            addMemCepTempMonth(((MemCepList) memCepList.get(i)).getMemId());
        }
        // Reversed so that the months the helpers returned last are checked and requested first.
        Collections.reverse(memCepMonthList);
        Log_D("callCepFilesAPI memCepMonthList " + memCepMonthList.size() + " " + memCepMonthList);

        for (int j=0; j<subCepList.size(); j++) {
            subCepMonthList.addAll(databaseHelper.getSubCepMonthListByCepId(((SubCepList)subCepList.get(j)).getCepMarketId()));
        }
        Collections.reverse(subCepMonthList);
        Log_D("callCepFilesAPI subCepMonthList " + subCepMonthList.size() + " " + subCepMonthList);

        try {
            List<MemCepMonth> memCepMonthListForApiCall = new ArrayList<>();
            List<SubCepMonth> subCepMonthListForApiCall = new ArrayList<>();

            for (MemCepMonth memCepMonth : (List<MemCepMonth>) memCepMonthList) {
                // Start of memCep files
                cepFileList = databaseHelper.getMemCepFilesListByMemId(memCepMonth.getCepMonthId(), memCepMonth.getMemTransId());
                String mCepMonthUpdated = memCepMonth.getCepMonthUpdated();
                Log_D("callCepFilesAPI memCepMonthListForApiCall getCepMonth " + memCepMonth.getCepMonth());
                if (checkToCallAPI(mCepMonthUpdated)) {
                    memCepMonthListForApiCall.add(memCepMonth);
                }
            }
            Log_D("callCepFilesAPI memCepMonthListForApiCall " + memCepMonthListForApiCall.size() + " " + memCepMonthListForApiCall);

            for (SubCepMonth subCepMonth : (List<SubCepMonth>) subCepMonthList) {
                // Start of subCep files
                cepFileList = databaseHelper.getCepFilesListByCepSubMonthId(subCepMonth.getCepMonthId(), subCepMonth.getCepSubMonthId());
                String mCepMonthUpdated = subCepMonth.getCepMonthUpdated();
                if (checkToCallAPI(mCepMonthUpdated)) {
                    subCepMonthListForApiCall.add(subCepMonth);
                }
            }
            Log_D("callCepFilesAPI subCepMonthListForApiCall " + subCepMonthListForApiCall.size() + " " + subCepMonthListForApiCall);

            // Limit the number of months fetched per refresh, membership months first
            int n=9;
            List<MemCepMonth> memCepMonthListForApiCallFinal = new ArrayList<>();
            int limit1 = 0;
            for(MemCepMonth arr : memCepMonthListForApiCall) {
                Log_D("callCepFilesAPI memCepMonthListForApiCallFinal limit1 " + limit1);
                if(limit1 > 9) {
                    break;
                } else {
                    memCepMonthListForApiCallFinal.add(arr);
                    limit1++;
                }
            }

            List<SubCepMonth> subCepMonthListForApiCallFinal = new ArrayList<>();
            if(memCepMonthListForApiCallFinal.size() != 0) {
                if(memCepMonthListForApiCallFinal.size() == n+1) {
                    n = -1;
                } else if(memCepMonthListForApiCallFinal.size() < n+1) {
                    n = (n+1) - memCepMonthListForApiCallFinal.size();
                } else {
                    n = 0;
                }
            }
            int limit2 = 0;
            for(SubCepMonth arr : subCepMonthListForApiCall) {
                Log_D("callCepFilesAPI subCepMonthListForApiCallFinal limit2 " + limit2);
                if(limit2 > n) {
                    break;
                } else {
                    subCepMonthListForApiCallFinal.add(arr);
                    limit2++;
                }
            }

            Log_D("callCepFilesAPI memCepMonthListForApiCallFinal " + memCepMonthListForApiCallFinal.size() + " " + memCepMonthListForApiCallFinal);
            Log_D("callCepFilesAPI subCepMonthListForApiCallFinal " + subCepMonthListForApiCallFinal.size() + " " + subCepMonthListForApiCallFinal);

            // Both kinds are merged into CepMonth items, membership months first. Each item
            // carries its own ids, with the other kind's id left empty, plus the original row for
            // the update made after the reply.
            List<CepMonth> cepMonthListForApiCall = new ArrayList<>();

            if(memCepMonthListForApiCallFinal.size() >0) {
                for (MemCepMonth mCepMonth : memCepMonthListForApiCallFinal) {
                    String mCepMonthId = mCepMonth.getCepMonthId();
                    String mMemTransId = mCepMonth.getMemTransId();
                    String mCepMonthMem = mCepMonth.getCepMonth();
                    Log_D("callCepFilesAPI cepMonthListForApiCall getCepMonth " + mCepMonthMem);

                    CepMonth cepMonthMember = new CepMonth();
                    cepMonthMember.setMembership(true);
                    cepMonthMember.setCepMonthId(mCepMonthId);
                    cepMonthMember.setMemTransId(mMemTransId);
                    cepMonthMember.setCepSubMonthId("");
                    cepMonthMember.setMemCepMonth(mCepMonth);
                    cepMonthListForApiCall.add(cepMonthMember);
                }
            }

            if(subCepMonthListForApiCallFinal.size() >0) {
                for (SubCepMonth sCepMonth : subCepMonthListForApiCallFinal) {
                    String sCepMonthId = sCepMonth.getCepMonthId();
                    String sCepSubMonthId = sCepMonth.getCepSubMonthId();
                    CepMonth cepMonthMember = new CepMonth();
                    cepMonthMember.setMembership(false);
                    cepMonthMember.setCepMonthId(sCepMonthId);
                    cepMonthMember.setMemTransId("");
                    cepMonthMember.setCepSubMonthId(sCepSubMonthId);
                    cepMonthMember.setSubCepMonth(sCepMonth);
                    cepMonthListForApiCall.add(cepMonthMember);
                }
            }

            Log_D("callCepFilesAPI cepMonthListForApiCall " + cepMonthListForApiCall.size() + " " + cepMonthListForApiCall);

            String cepFiles = ApiConstants.mainLiveURL + ApiConstants.CepFiles;

            if(cepMonthListForApiCall.size() >0) {
                // apiPosition is reset to 0 before the first request, so index 0 and apiPosition
                // refer to the same item here.
                apiPosition = 0;
                getCepFiles(cepFiles, installationId, languageCode, cepMonthListForApiCall.get(0).getMemTransId(), cepMonthListForApiCall.get(apiPosition).getCepSubMonthId(), cepMonthListForApiCall.get(apiPosition).getCepMonthId(), cepMonthListForApiCall.get(apiPosition).getMembership(), cepMonthListForApiCall.get(apiPosition).getMemCepMonth(), cepMonthListForApiCall.get(apiPosition).getSubCepMonth(), cepMonthListForApiCall);
            } else {
                loadCepPackageFromDb();
                dismissProgressDialog();
            }

        } catch (Exception e) {
            Log_D("callCepFilesAPI Exception " + e);
        }
    }

    /**
     * Decides whether a month needs a files request. A month flagged True is always requested.
     * Otherwise it is requested when no files are cached, or when the first cached file's language
     * code is missing or differs from languageCode. Example: files cached before a language switch
     * give true, while matching codes give false. The caller must set cepFileList first.
     */
    private boolean checkToCallAPI(String mCepMonthUpdated) {

        boolean bCallAPI = true;
        if (mCepMonthUpdated.equalsIgnoreCase("True")) {
            // true so call api
            Log_E("loadCepDbOrAPI mCepMonthUpdated equals true " + mCepMonthUpdated);

        } else {
            Log_E("loadCepDbOrAPI mCepMonthUpdated not equals true " + mCepMonthUpdated);

            if (cepFileList.size() == 0) {
                Log_E("loadCepDbOrAPI cepFileList.size()==0 get from API");

            } else {
                if (cepFileList.size() > 0) {
                    Log_E("loadCepDbOrAPI cepFileList.size() is present load from db");
                    String mCepLangCode = ((CepFiles) cepFileList.get(0)).getLangCode();
                    Log_E("loadCepDbOrAPI mCepLangCode " + mCepLangCode + " mLanguageCode " + languageCode);

                    if (mCepLangCode != null && mCepLangCode.length() > 0) {
                        if (mCepLangCode.equalsIgnoreCase(languageCode)) {
                            Log_E("loadCepDbOrAPI mCepLangCode mLanguageCode equals mLanguageCode load from db");
                            bCallAPI = false;
                        } else {
                            Log_E("loadCepDbOrAPI mCepLangCode mLanguageCode not equals get from API  ");
                        }

                    } else {
                        Log_E("loadCepDbOrAPI mCepLangCode is null get from API ");
                    }
                } else {
                    bCallAPI = false;
                }
            }
        }
        return bCallAPI;
    }


    /**
     * Requests the file list of one month on a worker thread and handles the reply on the main
     * looper. Files are upserted into the membership or subscription table, titles the reply no
     * longer lists are removed, and the month row is rewritten with its updated flag; for
     * membership it also gets license issued set to Y. The next month of cepMonthListForApiCall is
     * then requested, so months are fetched one after another and never in parallel.
     */
    private void getCepFiles(final String url, final String installationID, final String languageCode, final String memTransId, final String cepSubMonthId, final String cepMonthId, final boolean bMembership, final MemCepMonth memCepMonth, final SubCepMonth subCepMonth, final List<CepMonth> cepMonthListForApiCall) {

        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message myMessage){

                String msgString = (String)myMessage.obj;
                long insertRow1;

                try {

                    Log_D("getCepFiles msgString " + msgString);
                    String mCepMonthAPI = "";
                    // Starts as False, and only an AU01 reply can carry over a True flag from the
                    // stored month.
                    String mCepMonthUpdated = "False";

                    // After a timeout the toast is shown and the spinner stops, but the month row
                    // update and the next request below still run.
                    if(msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        dismissProgressDialog();

                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);

                        if(jsonObj.has("Status")) {
                            String status = jsonObj.getString("Status");
                            // The reply's CepMonth, read through CheckValues.checkJson, is used
                            // later to rewrite the stored month value.
                            mCepMonthAPI = CheckValues.checkJson(jsonObj, "CepMonth");

                            Log_D("getCepFiles status " + status + " mCepMonthAPI " + mCepMonthAPI);

                            if (status.equalsIgnoreCase("AU01")) {
                                JSONArray jsonCepFilesArr = jsonObj.getJSONArray("CepFiles");
                                Log_D("getCepFiles jsonCepFilesArr length " + jsonCepFilesArr.length());

                                ArrayList<String> arrCepTitleIdList = new ArrayList<>();
                                for (int i = 0; i < jsonCepFilesArr.length(); i++) {

                                    JSONObject jsonCepFilesObj = jsonCepFilesArr.getJSONObject(i);

                                    // The same fields go to different tables. Membership files are
                                    // keyed by transaction id and month id, and subscription files
                                    // by sub month id and month id. The current languageCode is
                                    // stored on each file so that checkToCallAPI can detect a
                                    // language change.
                                    if (bMembership) {
                                        insertRow1 = databaseHelper.InsertUpdateMemCepFiles(
                                                new CepFiles(
                                                        memTransId,
                                                        cepMonthId,
                                                        jsonCepFilesObj.getString("CepTitleId"),
                                                        jsonCepFilesObj.getString("CepTitleUUID"),
                                                        jsonCepFilesObj.getString("FileTitle"),
                                                        jsonCepFilesObj.getString("FileDesc"),
                                                        jsonCepFilesObj.getString("BioId"),
                                                        jsonCepFilesObj.getString("BioName"),
                                                        jsonCepFilesObj.getString("FileExt"),
                                                        jsonCepFilesObj.getString("FileDuration"),
                                                        jsonCepFilesObj.getString("FileWidth"),
                                                        jsonCepFilesObj.getString("FileHeigh"),
                                                        jsonCepFilesObj.getString("FileKey"),
                                                        jsonCepFilesObj.getString("FileLastUpdatedDate"),
                                                        jsonCepFilesObj.getString("TitleLastUpdatedDate"),
                                                        languageCode,
                                                        "",
                                                        "",
                                                        CheckValues.checkJson(jsonCepFilesObj, "SubTitles")));

                                        arrCepTitleIdList.add(jsonCepFilesObj.getString("CepTitleId"));

                                    } else {
                                        insertRow1 = databaseHelper.InsertUpdateCepFiles(
                                                new CepFiles(
                                                        cepSubMonthId,
                                                        cepMonthId,
                                                        jsonCepFilesObj.getString("CepTitleId"),
                                                        jsonCepFilesObj.getString("CepTitleUUID"),
                                                        jsonCepFilesObj.getString("FileTitle"),
                                                        jsonCepFilesObj.getString("FileDesc"),
                                                        jsonCepFilesObj.getString("BioId"),
                                                        jsonCepFilesObj.getString("BioName"),
                                                        jsonCepFilesObj.getString("FileExt"),
                                                        jsonCepFilesObj.getString("FileDuration"),
                                                        jsonCepFilesObj.getString("FileWidth"),
                                                        jsonCepFilesObj.getString("FileHeigh"),
                                                        jsonCepFilesObj.getString("FileKey"),
                                                        jsonCepFilesObj.getString("FileLastUpdatedDate"),
                                                        jsonCepFilesObj.getString("TitleLastUpdatedDate"),
                                                        languageCode,
                                                        "",
                                                        "",
                                                        CheckValues.checkJson(jsonCepFilesObj, "SubTitles")));

                                        arrCepTitleIdList.add(jsonCepFilesObj.getString("CepTitleId"));
                                    }

                                    Log_D("getCepFiles insertRow1 " + insertRow1 + " pos i " + i + " title " + jsonCepFilesObj.getString("FileTitle"));
                                }
                                // Remove existing entries not present in the api list
                                if (bMembership) {
                                    // Runs only after every file of the reply is stored, since it
                                    // compares the stored titles with the full list from this
                                    // reply.
                                    removeUnSupportMemFiles(memTransId, cepMonthId, arrCepTitleIdList);

                                } else {
                                    removeUnSupportAddCepFiles(cepSubMonthId, cepMonthId, arrCepTitleIdList);
                                }

                                // Keep the month's updated flag
                                if (bMembership) {
                                    // The stored flag is copied as it is: True stays True and any
                                    // other accepted value becomes False.
                                    if (CheckValues.checkNull(memCepMonth.getCepMonthUpdated())) {
                                        if (memCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
                                            mCepMonthUpdated = "True";
                                        } else {
                                            mCepMonthUpdated = "False";
                                        }
                                    }
                                } else {
                                    if (CheckValues.checkNull(subCepMonth.getCepMonthUpdated())) {
                                        if (subCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
                                            mCepMonthUpdated = "True";
                                        } else {
                                            mCepMonthUpdated = "False";
                                        }
                                    }
                                }

                            } else if (status.equalsIgnoreCase("AU02")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AU03")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AU04")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AU05")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AU06")) {
                                // AU06 and AU07 show dedicated CEP messages instead of the generic
                                // error text.
                                DisplayToast(getResources().getString(R.string.feed_not_generated_cep));

                            } else if (status.equalsIgnoreCase("AU07")) {
                                DisplayToast(getResources().getString(R.string.no_record_cep_user));

                            } else if (status.equalsIgnoreCase("AU08")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else if (status.equalsIgnoreCase("AU09")) {
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);

                            } else {
                                // As with CepSub, an unrecognized status also writes an empty
                                // in-app update last-check date.
                                String errorNew = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(errorNew);
                                UserData ud = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(ud);
                            }
                        }
                    }

                    // This update runs for each reply that reaches this point, including error
                    // statuses and timeouts, before the chain moves on.
                    if(bMembership) {
                        List cepFilesListMem = databaseHelper.getMemCepFilesListByMemId(cepMonthId, memTransId);
                        Log_E("getCepFiles if bMembership "+cepFilesListMem.size());
                        // A temporary month has no server row to update. Its files stay under the
                        // Temp ids until changeTempOrDelete reassigns them on a later sync.
                        if (memTransId.equalsIgnoreCase("Temp")) {
                            Log_E("getCepFiles mMemTransId "+memTransId+" not update....... cep_license_issued in mem_cep_month table");

                        } else {
                            // The row is rewritten from the stored MemCepMonth with the chosen
                            // month value, the updated flag from above and license issued set to
                            // Y.
                            Log_E("getCepFiles mMemTransId "+memTransId+" update....... cep_license_issued in mem_cep_month table");

                            // Use the cep month from the api, else the one from db
                            if (!CheckValues.checkNull(mCepMonthAPI)) {
                                // When CheckValues.checkNull rejects the reply's CepMonth, the
                                // month stored in the database is kept.
                                mCepMonthAPI = memCepMonth.getCepMonth();
                            }

                            // update cep_license_issued Y value to mem_cep_month table
                            insertRow1 = databaseHelper.InsertUpdateMemCepMonth(
                                    new MemCepMonth(
                                            memCepMonth.getCepId(),
                                            mCepMonthAPI,
                                            memCepMonth.getMemName(),
                                            memCepMonth.getMemTransId(),
                                            memCepMonth.getCepMonthId(),
                                            memCepMonth.getFileLastUpdatedDate(),
                                            memCepMonth.getTitleLastUpdatedDate(),
                                            mCepMonthUpdated,
                                            "Y"));

                            Log_E("getCepFiles InsertUpdateMemCepMonth insertRow " + insertRow1);
                        }

                    } else {
                        List cepFilesListSub = databaseHelper.getCepFilesListByCepSubMonthId(cepMonthId, cepSubMonthId);
                        Log_E("getCepFiles else bMembership "+cepFilesListSub.size() + " subCepMonthList size " + subCepMonthList.size());

                        // Add cep month from the api, else the one from db
                        if (!CheckValues.checkNull(mCepMonthAPI)) {
                            mCepMonthAPI = subCepMonth.getCepMonth();
                        }
                        Log_E("getCepFiles mCepMonthAPIOrDb " + mCepMonthAPI);
                        // Subscription months are rewritten the same way from the stored
                        // SubCepMonth, without a license field.
                        insertRow1 = databaseHelper.InsertUpdateSubCepMonth(
                                new SubCepMonth(
                                        subCepMonth.getCepId(),
                                        subCepMonth.getCepSubMonthId(),
                                        subCepMonth.getCepMonthId(),
                                        mCepMonthAPI,
                                        subCepMonth.getFileLastUpdatedDate(),
                                        subCepMonth.getTitleLastUpdatedDate(),
                                        mCepMonthUpdated));

                        Log_E("getCepFiles InsertUpdateSubCepMonth insertRow " + insertRow1);
                    }

                    try {
                        // The chain continues only while a network is reported. Going offline
                        // mid-chain shows a toast and falls back to the database.
                        if (isOnline()) {
                            Log_E("getCepFiles position " + apiPosition);
                            Log_E("getCepFiles cepMonthListForApiCall size " + cepMonthListForApiCall.size());
                            // Example: with 4 months, the replies at positions 0, 1 and 2 start
                            // the next request, and the reply at position 3 reloads the list and
                            // stops the spinner.
                            if (apiPosition < cepMonthListForApiCall.size()-1) {
                                apiPosition++;
                                Log_E("getCepFiles position for new api call " + apiPosition);
                                // The parameter languageCode shadows the field, so the field is
                                // named through CepSubActivity.this; the installation id also
                                // comes from the field, not the parameter.
                                getCepFiles(url, installationId, CepSubActivity.this.languageCode, ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getMemTransId(), ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getCepSubMonthId(), ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getCepMonthId(), ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getMembership(), ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getMemCepMonth(), ((CepMonth)cepMonthListForApiCall.get(apiPosition)).getSubCepMonth(), cepMonthListForApiCall);
                            } else {
                                loadCepPackageFromDb();
                                dismissProgressDialog();
                            }
                        } else {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            loadCepPackageFromDb();
                            dismissProgressDialog();
                        }

                    } catch (Exception e) {
                        Log_D("getCepFiles Exception " + e);
                    }

                } catch (Exception e) {
                    Log_E("getCepFiles Exception " + e);
                    dismissProgressDialog();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                String output = null;

                try {
                    // Membership months are requested as MEM with the transaction id, or with an
                    // empty id for a temporary month. Subscription months are requested as ADD
                    // with the sub month id.
                    if(bMembership) {
                        if(memTransId.equalsIgnoreCase("Temp")) {
                            output = connection.cepFiles(url, installationID, languageCode, "MEM", "");
                        } else {
                            output = connection.cepFiles(url, installationID, languageCode, "MEM", memTransId);
                        }
                    } else {
                        output = connection.cepFiles(url, installationID, languageCode, "ADD", cepSubMonthId);
                    }
                } catch (Exception e) {
                    Log_E("getCepFiles Exception " + e);
                    output = null;
                }

                Message myMessage = handler.obtainMessage(1, output);
                handler.sendMessage(myMessage);

            } }.start();
    }

    /**
     * Adapter over the subscription list. When membership exists, loadCepPackageFromDb inserts an
     * empty SubCepList at index 0, so position 0 shows the membership row from _memCepList.get(0)
     * while the count still comes from _subCepList alone.
     */
    private class CepPackageAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;
        private List<MemCepList> _memCepList;
        private final List<SubCepList> _subCepList;
        private final boolean _bMembership;

        public CepPackageAdapter(Context ctx, List<MemCepList> memCepList, List<SubCepList> subCepList, boolean bMembership) {
            inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.context = ctx;
            this._memCepList = memCepList;
            this._subCepList = subCepList;
            this._bMembership = bMembership;
        }

        @Override
        public int getCount() {

            // Relies on the placeholder at index 0 to make room for the membership row; without
            // membership the count is just the number of packages.
            return _subCepList.size();
        }

        @Override
        public Object getItem(int i) {

            // Returns the position itself, not a list element.
            return i;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Views are inflated once and then reused, with a ViewHolder stored as the view's tag.
            if (convertView == null) {

                convertView = inflater.inflate( R.layout.row_cep_pack, parent, false );

                holder = new ViewHolder();

                holder.layout = (RelativeLayout)convertView.findViewById(R.id.row_cep_pack_relay_main );
                holder.thumb = (ImageView)convertView.findViewById(R.id.row_cep_pack_imagev_media);
                holder.title = (TickerView)convertView.findViewById(R.id.row_cep_pack_textv_title);
                holder.titleMem = (TickerView)convertView.findViewById(R.id.row_cep_pack_textv_title_mem);
                holder.desc = (WebView)convertView.findViewById( R.id.row_cep_pack_webView_desc );

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            try {
                Log_D("CepPackageAdapter position " + position);

                // Reset the titles and description, since rows are recycled when scrolling
                holder.titleMem.setText("");
                holder.title.setText("");
                holder.desc.setVisibility(View.VISIBLE);

                if (_bMembership) {
                    // first position holds the membership entry
                    if (position == 0) {
                        updateViewsMem(holder.titleMem, holder.desc, position);
                        updateThumbnail(holder.thumb, _memCepList.get(position).getCepAlbum());
                    } else  {
                        // Subscription rows from position 1 onward use the same index into
                        // _subCepList, which works because the placeholder shifts the real entries
                        // by one.
                        updateViews(holder.title, holder.desc, _subCepList.get(position), position);
                        updateThumbnail(holder.thumb, _subCepList.get(position).getCepAlbum());
                    }

                } else {
                    updateViews(holder.title, holder.desc, _subCepList.get(position), position);
                    updateThumbnail(holder.thumb, _subCepList.get(position).getCepAlbum());
                }

            } catch (Exception e) {
                Log_E("CepPackageAdapter Exception " + e);
            }

            // A new click listener is set on each bind so that it captures the current position of
            // the recycled row.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_bMembership) {
                        if (position == 0) {
                            callMemCepFiles(position);

                        } else {
                            callSubCepFiles(position);
                        }

                    } else {
                        callSubCepFiles(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * The thumbnail URL is ApiConstants.web_link1, then countryUrl, then the album art name.
         * Glide caches both source and resized images on disk, shows a placeholder while loading
         * and requests a 500 by 500 image scaled with fitCenter.
         */
        private void updateThumbnail(ImageView albumArt,String artName) {

            String filename =  ApiConstants.web_link1 + countryUrl +artName;

            Glide.with(context).load(filename)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500,500)
                    .into (albumArt);
        }

        /**
         * The membership row uses a fixed localized title and hides the description view.
         */
        private void updateViewsMem(TickerView title, WebView desc, int position) {
            Resources resourcesLang = N21MobileAppInfo.getResourcesLang(CepSubActivity.this, newLanguageCode);
            title.setText(resourcesLang.getString(R.string.cep_membership));
            desc.setVisibility(View.GONE);
            Log_E("updateViewsMem pos " + position);
        }

        /**
         * The description HTML is wrapped in a grey font tag, Base64-encoded and loaded with the
         * base64 encoding flag. String.getBytes uses the platform default charset, while the mime
         * type declares UTF-8.
         */
        private void updateViews(TickerView title, WebView desc, SubCepList subCepList, int position) {
            title.setText(subCepList.getCepTitle());
            desc.getSettings().setDefaultFontSize((int) context.getResources().getDimension(R.dimen.text_size_5));
            String htmlDes = "<font color='#939393'>" + subCepList.getCepDesc() + "</font>";
            String desText = Base64.encodeToString(htmlDes.getBytes(), Base64.NO_PADDING);
            desc.loadData(desText, "text/html; charset=utf-8", "base64");
            Log_E("updateViews pos " + position);
        }

        // member cep files call
        private void callMemCepFiles(int position) {
            // Opens CepFileActivity for this entry's membership month with an empty file list and
            // an empty SubCepMonth, and with the search flags off.
            ArrayList cepFilesList = new ArrayList();
            Resources resourcesLang = N21MobileAppInfo.getResourcesLang(CepSubActivity.this, newLanguageCode);
            MemCepMonth memCepMonth = _memCepList.get(position).getMemCepMonth();
            Log_D("callMemCepFiles getCepId " +  memCepMonth.getCepId() + "  getCepMonth " + memCepMonth.getCepMonth()  + "  getCepMonthId " + memCepMonth.getCepMonthId() + "  getMemTransId " + memCepMonth.getMemTransId() + "  getFileLastUpdatedDate " + memCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate " + memCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + memCepMonth.getCepMonthUpdated() + "  getCepLicenseIssued " + memCepMonth.getCepLicenseIssued() );

            Bundle bundle = new Bundle();
            bundle.putBoolean("Membership", true);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("search", false);
            bundle.putString("searchText", "");
            bundle.putString("Title", resourcesLang.getString(R.string.cep_membership));
            bundle.putString("CepId", _memCepList.get(position).getMemId());

            Intent intent = new Intent(CepSubActivity.this, CepFileActivity.class);
            intent.putExtra("MemCepMonth", memCepMonth);
            intent.putExtra("SubCepMonth", new SubCepMonth());
            intent.putExtra("CepFileList", (Serializable) cepFilesList);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // added cep files call
        private void callSubCepFiles(int position) {
            // Opens CepFileActivity for this package's subscription month with an empty file list
            // and an empty MemCepMonth; the package title and market id go into the bundle.
            ArrayList cepFilesList = new ArrayList();
            SubCepMonth subCepMonth = _subCepList.get(position).getSubCepMonth();
            Log_D("callSubCepFiles CepId " +  subCepMonth.getCepId() + "  getCepMonth " + subCepMonth.getCepMonth() + "  getCepMonthId " + subCepMonth.getCepMonthId() + "  getCepSubMonthId " + subCepMonth.getCepSubMonthId() + "  getFileLastUpdatedDate " + subCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate " + subCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + subCepMonth.getCepMonthUpdated());

            Bundle bundle = new Bundle();
            bundle.putBoolean("Membership", false);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("search", false);
            bundle.putString("searchText", "");
            bundle.putString("Title", _subCepList.get(position).getCepTitle());
            bundle.putString("CepId", _subCepList.get(position).getCepMarketId());

            Intent intent = new Intent(CepSubActivity.this, CepFileActivity.class);
            intent.putExtra("MemCepMonth", new MemCepMonth());
            intent.putExtra("SubCepMonth", subCepMonth);
            intent.putExtra("CepFileList", (Serializable) cepFilesList);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        private class ViewHolder {
            ImageView thumb;
            TickerView title;
            WebView desc;
            TickerView titleMem;
            RelativeLayout layout;
        }

    }

    /**
     * Rebuilds the list from the database only. When any membership row exists, an empty
     * SubCepList is inserted at index 0 for the membership row and the adapter is told so through
     * bMembership. A new adapter replaces the old one on each call.
     */
    protected void loadCepPackageFromDb() {

        try {
            Log_D("getCepPackDB");
            boolean bMembership = false;

            List arrMemCepList = databaseHelper.getMemCepList();
            Log_D("getCepPackDB memCepList " + arrMemCepList.size() + " " + arrMemCepList);

            List arrSubCepList = databaseHelper.getSubCepList();
            Log_D("getCepPackDB subCepList " + arrSubCepList.size() + " " + arrSubCepList);

            if (arrMemCepList.size() > 0) {
                bMembership = true;
                // placeholder row for the membership entry
                arrSubCepList.add(0, new SubCepList());
            }

            CepPackageAdapter mCepPackageAdapter = new CepPackageAdapter(this, arrMemCepList, arrSubCepList, bMembership);
            mCepPackageAdapter.notifyDataSetChanged();
            listView.setAdapter(mCepPackageAdapter);

        } catch (Exception e) {
            Log_D("getCepPackDB Exception " + e);
        }
    }

    /**
     * A network that is connected or still connecting counts as online; no active network counts
     * as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Handles player animation broadcasts. Stop re-reads the status through checkAudioStatus
     * instead of hiding the footer directly; play shows the animated shortcut and pause shows the
     * pause image.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context "+context+" activityPause "+activityResumed);
            try {
                // Player broadcasts change the shortcut only while activityResumed is true and the
                // player is enabled.
                if(activityResumed && N21MobileAppInfo.playerEnabled(context)) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context "+context+" ActionAnimStop ");
                        checkAudioStatus(context);

                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context "+context+" ActionAnimPlay ");
                        displayHideAudioShortcut(true, true);

                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context "+context+" ActionAnimPause ");
                        displayHideAudioShortcut(true, false);
                    }
                }
            } catch (Exception e) {
                Log_D("AnimReceiver Exception "+e);
            }
        }
    };

    /**
     * Shows the footer when N21MobileAppInfo reports the player enabled and audio playing:
     * animated when audioIsPlayOrPause is true, with the pause image otherwise. Otherwise the
     * footer is hidden. Returns the playing flag, which is false when the player is disabled or a
     * call throws.
     */
    private boolean checkAudioStatus(Context context) {
        boolean bPlaying = false;
        try {
            Log_D("checkAudioStatus ");
            Log_D("checkAudioStatus position "+AppConstants.floatXPosition+" "+AppConstants.floatYPosition);

            if(N21MobileAppInfo.playerEnabled(context) == true) {
                bPlaying = N21MobileAppInfo.audioIsPlaying(context);
                if(bPlaying == true) {
                    Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying "+bPlaying);

                    if(N21MobileAppInfo.audioIsPlayOrPause(context) == true) {
                        displayHideAudioShortcut(true, true);
                    } else {
                        displayHideAudioShortcut(true, false);
                    }
                } else {
                    Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying "+bPlaying);
                    displayHideAudioShortcut(false, false);
                }
            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying "+bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } catch (Exception e) {
            Log_D("checkAudioStatus Exception "+e);
        }
        return  bPlaying;
    }

    /**
     * bPlaying shows the footer and bAnim picks its look. With bAnim the image is made transparent
     * so the animated background shows through; without it a pause image is set and the background
     * is cleared so no animation remains.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bAnim) {
        Log_D("displayHideAudioShortcut bPlaying "+bPlaying);
        try {
            if(bPlaying) {
                footerView.setVisibility(View.VISIBLE);
                if(bAnim == true) {
                    floatShortcutImage.setImageResource(android.R.color.transparent);
                    floatShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    ((AnimationDrawable) floatShortcutImage.getBackground()).start();
                } else {
                    floatShortcutImage.setImageResource(R.drawable.anim_pause);
                    floatShortcutImage.setBackgroundResource(0);
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception "+e);
        }
    }

    // Footer view audio shortcut
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        try {
            // The footer and image are looked up once here. Later visibility changes reuse these
            // references, so this must run after setContentView.
            footerView = findViewById(R.id.media_list_footerView);

            floatShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
            floatShortcutImage.setImageResource(android.R.color.transparent);
            floatShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
            ((AnimationDrawable) floatShortcutImage.getBackground()).start();

            floatShortcutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again on tap, so the footer opens JwAudioActivity with
                    // the Shortcut extra only if audio is still playing.
                    if(checkAudioStatus(context) == true) {
                        Intent intent = new Intent(CepSubActivity.this, JwAudioActivity.class);
                        intent.putExtra("Shortcut", true);
                        startActivity(intent);
                    } else {
                        // Audio no longer active, hide the shortcut
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

            // The initial animated look set above is immediately replaced by whatever
            // checkAudioStatus finds.
            checkAudioStatus(context);

        } catch (Exception e) {
            Log_D("initializeAudioShortcut Exception "+e);
        }
    }

    /**
     * Opens CepFileActivity in search mode with the results sorted by title, empty month objects
     * and the query as the search text.
     */
    private void callCepFileActivity(List<CepFiles> cepFilesList, String query) {

        Log_D("updateCepAdapter searchVal "+query);

        Collections.sort(cepFilesList, new SortByTitleCep());

        Bundle bundle = new Bundle();
        bundle.putBoolean("Membership", false);
        bundle.putBoolean("Cep", false);
        bundle.putBoolean("search", true);
        bundle.putString("searchText", query);
        bundle.putString("Title", getResources().getString(R.string.search));
        bundle.putString("CepId", "");

        Intent intent = new Intent(CepSubActivity.this, CepFileActivity.class);
        intent.putExtra("MemCepMonth", new MemCepMonth());
        intent.putExtra("SubCepMonth", new SubCepMonth());
        intent.putExtra("CepFileList", (Serializable)cepFilesList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Orders files by upper-cased title. If f1's title is null, both titles stay empty and the
     * pair compares equal; if only f2's title is null, title2 stays empty and f2 sorts first.
     */
    class SortByTitleCep implements Comparator<CepFiles> {
        @Override
        public int compare(CepFiles f1, CepFiles f2) {

            String title1 = "";
            String title2 = "";

            try {
                title1 = f1.getFileTitle().toUpperCase();
                title2 = f2.getFileTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleCep Exception "  + e);
            }
            return title1.compareTo(title2);
        }
    }

    /**
     * When FcmConstants.HomeScreen is set, HomeActivity is started before finishing and the static
     * flag is cleared, so later back presses only finish.
     */
    private void backMethod() {
        if (FcmConstants.HomeScreen) {
            startActivity(new Intent(CepSubActivity.this, HomeActivity.class));
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    // Adds a temp entry for the current month when it is paid but not yet listed
    private void addMemCepTempMonth(String memId) {

        // Adds a temporary MemCepMonth for the current month when the list has no entry for it,
        // the member's stored current month status is Y, and the stored server time falls in the
        // same month and year as the device clock. The entry uses Temp for the member, name and
        // transaction id, the month value plus Temp as its month id, updated True and license N;
        // getCepFiles and changeTempOrDelete act on these values.
        try {
            List mMonthNameValues = new ArrayList();
            List mMonthNames = new ArrayList();

            Log_D("loadSpinnerMem memCepMonthList size " + memCepMonthList.size() + " " + memCepMonthList);

            String monthName;
            for (int p=0; p<memCepMonthList.size(); p++) {
                // CepMonth values are read as a four-digit year followed by a two-digit month:
                // characters 4 to 6 give the month and characters 0 to 4 the year.
                String mCepMonthVal = ((MemCepMonth)memCepMonthList.get(p)).getCepMonth().substring(4, 6);
                monthName = N21MobileAppInfo.getCurrentMonthShort(this, mCepMonthVal);
                mMonthNames.add(monthName + " " +((MemCepMonth)memCepMonthList.get(p)).getCepMonth().substring(0, 4));
                mMonthNameValues.add(((MemCepMonth)memCepMonthList.get(p)).getCepMonth());
                Log_D("loadSpinnerMem-memCepMonthList------ monthName: "+ monthName+"mMonthNames: "+mMonthNames);
            }

            // add current month temp
            String mMonthValue = getCurrentMonthValue();
            Log_D("loadSpinnerMem mMonthValue  " + mMonthValue);
            // The scan covers the whole shared list, so a current month already listed for any
            // member added earlier also prevents the temporary entry.
            int tempPos = mMonthNameValues.indexOf(mMonthValue);
            if(tempPos != -1) {
                Log_D("loadSpinnerMem tempPos  " + tempPos + " mMonthValue " + mMonthValue + " present in mMonthNameValues " + mMonthNameValues);
            } else {
                Log_D("loadSpinnerMem tempPos  " + tempPos + " " + mMonthValue + " not present in mMonthNameValues " + mMonthNameValues);

                // currentMonth paid status
                Log_D("loadSpinnerMem else mMemId  " + memId);
                String mCurrMonthStatus = databaseHelper.getCurrentMonthStatusByCepId(memId);
                Log_D("loadSpinnerMem mCurrMonthStatus  " + mCurrMonthStatus);

                if (mCurrMonthStatus.equalsIgnoreCase("Y")) {
                    String mCurrMonth = mMonthValue;
                    monthName = N21MobileAppInfo.getCurrentMonthShort(this, mCurrMonth.substring(4, 6));

                    UserData curServerTime = databaseHelper.getUserData(AppConstants.COL_VALUE_CURRENT_SERVER_TIME_CEP);
                    String curServerTimeDb = curServerTime.getValue();
                    Log_D("loadSpinnerMem curServerTime: " +curServerTimeDb);
                    if (CheckValues.checkNull(curServerTimeDb) && CheckValues.checkNull(monthName)) {
                        // The server time is cut at T, split on hyphens and parsed again with
                        // yyyy-MM-dd. A value with fewer than three hyphen parts throws, and the
                        // exception is only logged.
                        String[] expDateArr = curServerTimeDb.split("T");
                        String[] expDateArrVal = expDateArr[0].split("-");
                        Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);

                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curServerTimeNew = formatter.parse(expDateArrVal[0]+"-"+expDateArrVal[1]+"-"+expDateArrVal[2]);

                        // using calendar to get month
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(curServerTimeNew.getTime());
                        String curServerMonth = N21MobileAppInfo.getCurrentMonthShort(this, String.valueOf(cal.get(Calendar.MONTH)+1));
                        int curServerYear = cal.get(Calendar.YEAR);

                        // find current year
                        int curDeviceYear = Calendar.getInstance().get(Calendar.YEAR);

                        Log_D("loadSpinnerMem curServerMonth: "+curServerMonth+" curServerYear: "+curServerYear+ " curServerDate: "+curServerTimeNew+" curDeviceYear: "+curDeviceYear);

                        // only when the server date is in the current month
                        if (curServerMonth.equalsIgnoreCase(monthName) && curServerYear == curDeviceYear) {
                            mMonthNames.add(monthName +" "+ mCurrMonth.substring(0, 4));
                            memCepMonthList.add(new MemCepMonth("Temp", mCurrMonth, "Temp", "Temp", mCurrMonth + "Temp", "", "", "True", "N"));

                            Log_D("loadSpinnerMem-mCurrMonthStatus=Y----- monthName: "+ monthName+" mMonthNames: "+mMonthNames);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log_D("loadSpinnerMem Exception " + e);
        }
    }

    /**
     * Non-cancelable dialog shown after AT05, whose only button finishes the activity. The button
     * colour is set in the show listener because AlertDialog creates its buttons only when the
     * dialog is shown.
     */
    private void CepSubscriptionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources resourcesLang = N21MobileAppInfo.getResourcesLang(this, newLanguageCode);
        builder.setMessage(resourcesLang.getString(R.string.no_cep_subscription)).setCancelable(false).setPositiveButton(resourcesLang.getString(R.string.ok), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
            finish();
        } });
        final AlertDialog dialog = builder.create();

        try {
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            });
        } catch (Exception e){}

        dialog.show();
    }

    /**
     * Shows a short toast; any failure is ignored.
     */
    public void DisplayToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Both log helpers prefix the message with LOGTAG and pass TAG to N21MobileAppInfo.
     */
    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG+message);
    }

    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG+message);
    }
}
