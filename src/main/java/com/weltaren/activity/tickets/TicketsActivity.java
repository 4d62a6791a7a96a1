/*
 * Shows the user's tickets from a local database in two tabs. It refreshes them from a
 * ticket-details web call when the stored last-sync value is old enough, and again on
 * pull-to-refresh. Startup reads the language, country, installation id and a URL part from the
 * database, applies the locale, builds the views, and then either starts the API call or loads
 * from the database. The list view is filled only by getTicketDetailsDataFromDB through
 * updateAdapterList, and the API callback reaches that path after any non-failure response.
 * Toolbar items fetch a signature id on a worker thread and open a browser URL built from it. A
 * floating audio shortcut follows the player's state through a receiver registered between
 * onResume and onPause.
 */
package com.weltaren.activity.tickets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.TicketAdapter;
import com.weltaren.apimethods.TicketDetailsApi;
import com.weltaren.apimethods.listeners.TicketDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own listener for three things: the ticket-details API result, toolbar menu clicks
 * and the swipe-to-refresh gesture.
 */
public class TicketsActivity extends Activity implements TicketDetailsApiListener, Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "TicketsActivity";

    /**
     * The first four values are loaded once in initializeControls and reused by every API call,
     * adapter and URL. The last two are reloaded on each updateMenuItems call.
     */
    String mLanguageCode = "", mCountryCode = "", mInstallationID = "", mCounUrl = "", mTicketHasPastOrders = "", mPinAccessLevel = "";
    public static int intMyTicketSortVal = 1;
    public static int intTicketSortVal = 5;
    /**
     * When this is true at onResume, the list is reloaded from the database and the flag is
     * cleared, so one set causes exactly one reload.
     */
    static boolean refreshTicketList;

    RelativeLayout relayTickets, relayMyTickets, relayProgress;
    TextView textItemTickets, textItemMyTickets, textNoData;
    TickerView textTitle;
    ListView listViewTickets;
    Toolbar toolbar;

    TicketAdapter ticketAdapter;
    DatabaseHelper databaseHelper;
    /**
     * Set only by checkTicketDetailsSyncTime; decides whether startup goes to the network or
     * straight to the database.
     */
    boolean enableTicketDetailsSync;
    SwipeRefreshLayout swipeContainer;

    Context mContext;
    MovableImageView movableImageView;
    View footerView;
    /**
     * Holds the full, unfiltered database list. Each tab's sublist is built fresh from it in
     * updateAdapterList and never stored back here.
     */
    List<Ticket> allTicketsList = new ArrayList<>();
    /**
     * isAvailableTicket picks the tab: true shows every non-MY_TICKETS ticket, false shows
     * MY_TICKETS ones. It starts false, so the first screen is the my-tickets tab.
     */
    boolean isAvailableTicket = false, activityResumed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeControls();
    }

    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // All startup values are read in one go before closeDB.
        UserData languageCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        Profile mProfile = databaseHelper.getProfile();
        databaseHelper.closeDB();

        mLanguageCode = languageCodeData.getValue();
        mCountryCode = countryCodeData.getValue();
        mInstallationID = mProfile.getInstallationId();
        mCounUrl = mProfile.getCounUrl();
        Log_D("initializeControls mLanguageCode " + mLanguageCode + " mCountryCode " + mCountryCode + " mInstallationID " + mInstallationID + " mCounUrl " + mCounUrl);

        // The locale is applied before setContentView so the inflated layout and every later
        // getString use the mapped language. A null or empty mapping keeps the current default
        // locale.
        String mNewLangCode = N21MobileAppInfo.getNewLangCode(mLanguageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLangCode);
        if (mNewLangCode != null && !mNewLangCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(mNewLangCode);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_tickets);
        toolbar = findViewById(R.id.tickets_toolbar);

        // Needs the toolbar found first, and it reads menu flags from the database.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relayTickets = findViewById(R.id.tickets_relay_tickets);
        relayMyTickets = findViewById(R.id.tickets_relay_my_tickets);
        relayProgress = findViewById(R.id.tickets_relay_progress);
        textTitle = findViewById(R.id.tickets_textView_title);
        textItemTickets = findViewById(R.id.tickets_textView);
        textItemMyTickets = findViewById(R.id.tickets_textView_my_media);
        textNoData = findViewById(R.id.tickets_text_no_data);
        textNoData.setVisibility(View.GONE);
        listViewTickets = findViewById(R.id.tickets_listView);

        // The application context is kept for the checkAudioStatus calls made from click handlers
        // and lifecycle methods.
        mContext = getApplicationContext();
        Log_E("initializeControls mContext " + mContext);

        // The broadcast receiver ignores animation actions while activityResumed is false.
        activityResumed = true;
        // Starts the footer animation, then checkAudioStatus shows or hides it according to the
        // player's current state.
        initializeAudioShortcut();

        textTitle.setText(getResources().getString(R.string.tickets));

        // Each tab click sets the flag and re-reads the database rather than refiltering
        // allTicketsList, so a tab switch also picks up any rows written since the last load.
        relayTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAvailableTicket = true;
                getTicketDetailsDataFromDB();
            }
        });

        relayMyTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAvailableTicket = false;
                getTicketDetailsDataFromDB();
            }
        });

        // Lookup the swipe container view
        swipeContainer = findViewById(R.id.tickets_swipe_container);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.text_blue);

        // Must run before the branch below, because it sets enableTicketDetailsSync.
        checkTicketDetailsSyncTime ();
        if (enableTicketDetailsSync) {
            // Posting to the container runs the call after the view is laid out, so the refreshing
            // indicator set inside callTicketDetailsApi is shown.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {

                    callTicketDetailsApi();
                }
            });
        } else {
            // A recent sync means the stored rows are shown without a network call.
            getTicketDetailsDataFromDB();
        }
    }

    /**
     * Fires on the pull gesture. It always tries the network, whatever the sync-time check decided
     * at startup.
     */
    @Override
    public void onRefresh() {
        callTicketDetailsApi();
    }

    /**
     * Compares the difference returned by getServerDeviceDateDiff against 2. For example, a result
     * of 1 leaves sync off, while 2 or more turns it on. A null or empty stored date always turns
     * sync on.
     */
    private void checkTicketDetailsSyncTime() {
        UserData ticketDetailsLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE);
        String mTicketDetailsLastSyncDate = ticketDetailsLastSyncDate.getValue();
        if (mTicketDetailsLastSyncDate != null && mTicketDetailsLastSyncDate.length() > 0) {
            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mTicketDetailsLastSyncDate);
            Log_E("checkTicketDetailsSyncTime onClick mLastSyncHours " + mLastSyncHours + " mTicketDetailsLastSyncDate " + mTicketDetailsLastSyncDate);

            if (mLastSyncHours >= 2) {
                Log_E("checkTicketDetailsSyncTime - enableTicketDetailsSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
                enableTicketDetailsSync = true;
            } else {
                Log_E("checkTicketDetailsSyncTime - enableTicketDetailsSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
                enableTicketDetailsSync = false;
            }
        } else {
            Log_E("checkTicketDetailsSyncTime - enableTicketDetailsSync=true mLsLastSyncDate-null or emptymLsLastSyncDate=" + mTicketDetailsLastSyncDate);
            enableTicketDetailsSync = true;
        }
    }

    /**
     * Online: shows the spinner and starts the request with this activity as listener, so the
     * result arrives in onTicketDetailsResponse. Offline: shows the stored rows, stops the spinner
     * and shows a connectivity toast.
     */
    private void callTicketDetailsApi() {

        if (isOnline()) {
            Log_D("callTicketDetailsApi when isOnline true");
            swipeContainer.setRefreshing(true);
            new TicketDetailsApi(this, mInstallationID, mLanguageCode).execute("");
        } else {
            Log_D("isOnline false");
            getTicketDetailsDataFromDB();
            swipeContainer.setRefreshing(false);
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * The shared reload path used by startup, tab clicks, onResume and the API callback. It
     * replaces the full list, rebuilds the adapter, refreshes menu visibility and stops any
     * spinner.
     */
    private void getTicketDetailsDataFromDB() {
        allTicketsList = databaseHelper.getAllTicketsList();
        Log_D("getTicketDetailsDataFromDB allTicketsList " + allTicketsList.size() + " " + allTicketsList);

        // update the adapter list
        updateAdapterList(allTicketsList, false);
        // Menu flags are re-read so the past-tickets and attendee items follow any values stored
        // since the toolbar was built.
        updateMenuItems();
        dismissSwipeRefresh();
    }

    /**
     * Splits the list by ticket type: types equal to MY_TICKETS (ignoring case) go to one sublist
     * and all others to the other. For example, 3 tickets with 1 of type MY_TICKETS give 2 rows on
     * the tickets tab and 1 on the my-tickets tab. Reassigning the parameter leaves the caller's
     * list untouched.
     */
    private void updateAdapterList(List<Ticket> ticketsListFinal, boolean isAdded) {
        List<Ticket> mTicketsList = new ArrayList<>();
        List<Ticket> mMyTicketsList = new ArrayList<>();
        Log_D("updateAdapterList isAvailableTicket " + isAvailableTicket + " allTicketsList size " + ticketsListFinal.size());
        for (Ticket pMpData : ticketsListFinal) {
            if (pMpData.getTicketType().equalsIgnoreCase(AppConstants.MY_TICKETS)) {
                mMyTicketsList.add(pMpData);
            } else {
                mTicketsList.add(pMpData);
            }
        }
        // The selected tab gets a blue background with white text, and the other tab gets grey
        // with blue text.
        if (isAvailableTicket) {
            ticketsListFinal = mTicketsList;
            relayTickets.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            textItemTickets.setTextColor(getResources().getColor(R.color.white));
            relayMyTickets.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            textItemMyTickets.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            ticketsListFinal = mMyTicketsList;
            relayTickets.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            textItemTickets.setTextColor(getResources().getColor(R.color.text_blue));
            relayMyTickets.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            textItemMyTickets.setTextColor(getResources().getColor(R.color.white));
        }
        Log_D("updateAdapterList isAvailableTicket " + isAvailableTicket + " ticketsListFinal size " + ticketsListFinal.size());

        // An empty sublist shows the tab-specific not-found message above the list.
        if (ticketsListFinal.size() > 0) {
            textNoData.setVisibility(View.GONE);
        } else {
            textNoData.setVisibility(View.VISIBLE);
            if (isAvailableTicket) {
                textNoData.setText(getResources().getString(R.string.tickets_not_found));
            } else {
                textNoData.setText(getResources().getString(R.string.my_tickets_not_found));
            }
        }
        // Only the shown sublist is sorted, and a new adapter is built on every call instead of
        // updating the old one.
        Collections.sort(ticketsListFinal, new SortByDateCreated());
        // The adapter receives the progress overlay, the installation id and the URL part, along
        // with which tab it is showing.
        ticketAdapter = new TicketAdapter(TicketsActivity.this, ticketsListFinal, mInstallationID, mCounUrl, relayProgress, false, "", isAvailableTicket);
        listViewTickets.setAdapter(ticketAdapter);
    }

    /*
    Sorts tickets in ascending order of their first event session date and time
     */
    class SortByDateCreated implements Comparator<Ticket> {

        /**
         * The first format expects milliseconds and the second does not. DateFormat.parse ignores
         * trailing text, so the fallback also reads strings that carry milliseconds, dropping
         * them.
         */
        DateFormat format, format2;

        SortByDateCreated() {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        }

        @Override
        public int compare(Ticket lhs, Ticket rhs) {
            try {
                // If either string lacks milliseconds, both are reparsed with the fallback. If
                // that fails too, an IllegalArgumentException wrapping the first error escapes
                // Collections.sort.
                return format.parse(lhs.getEvtSessDateLocalFirst()).compareTo(format.parse(rhs.getEvtSessDateLocalFirst()));
            } catch (ParseException e1) {
                try {
                    return format2.parse(lhs.getEvtSessDateLocalFirst()).compareTo(format2.parse(rhs.getEvtSessDateLocalFirst()));
                } catch (ParseException e2) {
                    throw new IllegalArgumentException(e1);
                }
            }
        }
    }

    private void sortListByFilter(List<Ticket> mTicketsList) {
        Log_E("sortListByFilter isAvailableTicket " + isAvailableTicket + " intTicketSortVal " + intTicketSortVal + " intMyTicketSortVal " + intMyTicketSortVal);
    }

    /**
     * Checked first so that calls made with no refresh in progress change nothing.
     */
    private void dismissSwipeRefresh() {
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Called once, from initializeControls. Inflating again would add the menu items a second
     * time.
     */
    private void updateToolbar() {

        toolbar.inflateMenu(R.menu.menu_ticket);
        toolbar.setOnMenuItemClickListener(this);

        updateMenuItems ();
    }

    /**
     * The past-tickets item shows only when the stored value equals "Y" (ignoring case). The
     * attendee item shows when the access level parses to 3 or less, so "2" shows it and "4" hides
     * it. Either item is hidden when CheckValues.checkNull rejects its value. A non-numeric access
     * level throws NumberFormatException from parseInt.
     */
    private void updateMenuItems (){
        UserData userData4 = databaseHelper.getUserData(AppConstants.COL_VALUE_TICKET_HAS_PAST_ORDERS);
        mTicketHasPastOrders = userData4.getValue();

        UserData userData5 = databaseHelper.getUserData(AppConstants.COL_VALUE_PIN_ACCESS_LEVEL);
        mPinAccessLevel = userData5.getValue();

        MenuItem menuOptions = toolbar.getMenu().findItem(R.id.menu_ticket_options);
        // The options item is shown on every call, whatever the stored flags say.
        menuOptions.setVisible(true);

        MenuItem pastTicketMenuItem = toolbar.getMenu().findItem(R.id.menu_ticket_past_tickets);

        if (CheckValues.checkNull(mTicketHasPastOrders)) {
            if (mTicketHasPastOrders.equalsIgnoreCase("Y")) {
                pastTicketMenuItem.setVisible(true);
            } else {
                pastTicketMenuItem.setVisible(false);
            }
        } else {
            pastTicketMenuItem.setVisible(false);
        }

        MenuItem attendeeMenuItem = toolbar.getMenu().findItem(R.id.menu_event_attendee_status);
        if (CheckValues.checkNull(mPinAccessLevel)) {
            if (Integer.parseInt(mPinAccessLevel) <= 3) {
                attendeeMenuItem.setVisible(true);
            } else {
                attendeeMenuItem.setVisible(false);
            }
        } else {
            attendeeMenuItem.setVisible(false);
        }

    }

    /**
     * Each handled item shows the progress overlay and requests a signature with its own link type
     * (1, 2 or 3). Any other item returns false so default handling can continue.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_ticket_submit:
                relayProgress.setVisibility(View.VISIBLE);
                getSSOSignTicketPurchase(1);
                handled = true;
                break;

            case R.id.menu_ticket_past_tickets:
                relayProgress.setVisibility(View.VISIBLE);
                getSSOSignTicketPurchase(2);
                handled = true;
                break;

            case R.id.menu_event_attendee_status:
                relayProgress.setVisibility(View.VISIBLE);
                getSSOSignTicketPurchase(3);
                handled = true;
                break;

        }

        return handled;
    }

    /**
     * The network request runs on a new thread. The Handler is bound to the main looper, so the
     * reply and all view changes are handled on the UI thread. A new Handler and thread are
     * created on every call.
     */
    private void getSSOSignTicketPurchase(final int linkType) {

        Handler mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // When the request threw, msgString is null. equalsIgnoreCase then throws, and the
                // catch below only hides the overlay, with no toast.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSignTicketPurchase msgString " + msgString);
                    // The literal "IOException" is the reply treated as a timeout.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject mJsonResObj = new JSONObject(msgString);
                        // A reply without a Status key shows nothing and just hides the overlay.
                        if (mJsonResObj.has("Status")) {
                            String status = mJsonResObj.getString("Status");
                            Log_D("getSSOSignTicketPurchase status " + status);
                            // Only AE01 stores the returned signature id and opens the page chosen
                            // by linkType. An unknown linkType stores the id but opens nothing.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = mJsonResObj.getString("MobAppSigID");
                                Log_D("getSSOSignTicketPurchase mMobAppSigID " + mMobAppSigID);
                                //Update MobAppSigID to DB
                                UserData userMobAppSigID = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                databaseHelper.InsertUpdateUserData(userMobAppSigID);

                                if (linkType == 1) {
                                    // Ticket Submission and Access
                                    callTicketSubmitACLink(mMobAppSigID);
                                } else if (linkType == 2) {
                                    // Past Tickets Report
                                    callPastTicketsLink(mMobAppSigID);
                                } else if (linkType == 3) {
                                    // Event Attendee Status
                                    callEventAttendeeStatusLink(mMobAppSigID);
                                }
                            } else if (status.equalsIgnoreCase("AE02")) {
                                // The code is substituted into the {{XXXX}} placeholder, for
                                // example giving a message that contains "AE03".
                                String strValue = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(strValue);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                String strValue = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(strValue);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                String strValue = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(strValue);
                            } else {
                                // Unlisted statuses show the same message and also overwrite the
                                // stored in-app-update check date with an empty value.
                                String strValue = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(strValue);
                                UserData userData16 = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                databaseHelper.InsertUpdateUserData(userData16);
                            }
                        }
                    }
                    // Reached after AE01 too, so the overlay is hidden once the browser intent has
                    // been sent.
                    relayProgress.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                    relayProgress.setVisibility(View.INVISIBLE);
                }

            }
        };

        Thread t = new Thread() {
            public void run() {
                String msgData = null;
                // Built with the application context, so the worker thread holds no reference to
                // the activity's context.
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    msgData = myHttpSecureConnection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, mInstallationID);
                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                }
                // Sends what 1 with the raw reply, or null, as obj. The Handler above reads only
                // obj.
                Message msg = mHandler.obtainMessage(1, msgData);
                mHandler.sendMessage(msg);

            }
        };

        t.start();
    }

    /**
     * The URL is web_link1, then the URL part, "/", web_link2, the signature id, "&", web_Pcode
     * and a page code. The three link methods differ only in that final code. If no app handles
     * ACTION_VIEW, startActivity throws ActivityNotFoundException, which is caught here and hides
     * the overlay.
     */
    private void callTicketSubmitACLink(String pMobAppSigID) {

        try {
            Log_D("getSSOSignTicketPurchase mCounUrl " + mCounUrl);
            String ticketSubmitURL = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + pMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.tickets_PCodeAC;
            Log_D("getSSOSignTicketPurchase url " + ticketSubmitURL);
            Uri uriUrl = Uri.parse(ticketSubmitURL);
            Intent launchTicketSubmitLink = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchTicketSubmitLink);
        } catch (Exception e) {
            Log_E("getSSOSignTicketPurchase url Exception " + e);
            relayProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same URL layout, ending with the past-tickets report code.
     */
    private void callPastTicketsLink(String pMobAppSigID) {

        try {
            Log_D("getSSOSignTicketPurchase mCounUrl " + mCounUrl);
            String ticketSubmitURL = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + pMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.tickets_Report_PCodeCC;
            Log_D("getSSOSignTicketPurchase url " + ticketSubmitURL);
            Uri uriUrl = Uri.parse(ticketSubmitURL);
            Intent launchTicketSubmitLink = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchTicketSubmitLink);
        } catch (Exception e) {
            Log_E("getSSOSignTicketPurchase url Exception " + e);
            relayProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same URL layout, ending with the attendee-status code.
     */
    private void callEventAttendeeStatusLink(String pMobAppSigID) {

        try {
            Log_D("callEventAttendeeStatusLink mCounUrl " + mCounUrl);
            String ticketSubmitURL = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + pMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.event_Attendee_Status_PCode;
            Log_D("callEventAttendeeStatusLink url " + ticketSubmitURL);
            Uri uriUrl = Uri.parse(ticketSubmitURL);
            Intent launchTicketSubmitLink = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchTicketSubmitLink);
        } catch (Exception e) {
            Log_E("callEventAttendeeStatusLink url Exception " + e);
            relayProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the flag so late broadcasts are ignored, and unregisters the receiver registered in
     * onResume, keeping each pause and resume balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();

        activityResumed = false;
        unregisterReceiver(animReceiver);
    }

    /**
     * On the first resume after onCreate the flag is already true, so the audio check is skipped
     * because initializeAudioShortcut already ran it. After a pause without a stop, the flag is
     * false and the check runs here. After a stop, onRestart has already set the flag and run the
     * check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(mContext);
        }
        activityResumed = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }

        Log_D("refreshTicketList " + refreshTicketList);
        // The flag is cleared after the reload so later resumes do not reload again.
        if (refreshTicketList) {
            getTicketDetailsDataFromDB();
            refreshTicketList = false;
        }

    }

    /**
     * Runs before onResume after the activity was stopped. Setting the flag here makes onResume
     * skip its own check, so the audio state is checked once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log_E("onRestart......................... ");
        activityResumed = true;
        checkAudioStatus(mContext);
    }

    /**
     * Acts only while resumed and while the player is enabled. Stop re-checks the full state,
     * which may hide the footer; play shows the animation; pause shows the pause icon.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);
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
     * A null or "IOException" response shows a timeout toast and stops the spinner without
     * reloading the list. Any other response reloads from the database, whatever strResult says.
     */
    @Override
    public void onTicketDetailsResponse(String responseString, String strResult) {

        try {
            if (responseString == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissSwipeRefresh();
            } else if (responseString.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissSwipeRefresh();
            } else {
                if (strResult.equalsIgnoreCase("BL01")) {
                    // BL01 stores the current UTC time as the last sync date, so
                    // checkTicketDetailsSyncTime skips the network on launches below the
                    // threshold.
                    String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                    Log_D("ticketDetails mLastSyncDate[current date]" + mLastSyncDate);
                    UserData ticketDetailsLastSyncDate = new UserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE, mLastSyncDate);
                    databaseHelper.InsertUpdateUserData(ticketDetailsLastSyncDate);

                } else if (strResult.equalsIgnoreCase("BL02")) {
                    DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strResult));
                } else if (strResult.equalsIgnoreCase("BL03")) {
                    DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strResult));
                } else if (strResult.equalsIgnoreCase("BL04")) {
                    DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strResult));
                } else if (strResult.equalsIgnoreCase("BL05")) {
                    DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strResult));
                } else {
                    // Unlisted results show the code in the error message and also clear the
                    // stored in-app-update check date.
                    DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strResult));
                    UserData userData16 = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                    databaseHelper.InsertUpdateUserData(userData16);
                }
                getTicketDetailsDataFromDB();
                dismissSwipeRefresh();
            }
        } catch (Exception e) {
            // Also covers a null strResult, whose equalsIgnoreCase throws; the spinner is still
            // dismissed.
            Log_E("onMPDetailsResponse Exception " + e);
            dismissSwipeRefresh();
        }
    }

    /**
     * A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Any exception from building or showing the toast is swallowed, so callers never fail because
     * of a message.
     */
    public void DisplayToast(String toastMessage) {
        try {
            Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * A click re-checks the audio state. When audio is playing it opens JwAudioActivity with the
     * Shortcut extra set to true; otherwise it hides the footer.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");

        footerView = findViewById(R.id.tickets_footerView);
        movableImageView = footerView.findViewById(R.id.float_shortcut_imageView);
        movableImageView.setImageResource(android.R.color.transparent);
        movableImageView.setBackgroundResource(R.drawable.audio_animation_list);
        // The background is cast to AnimationDrawable, which holds as long as audio_animation_list
        // stays an animation drawable.
        AnimationDrawable frameAnimation01 = (AnimationDrawable) movableImageView.getBackground();
        frameAnimation01.start();
        movableImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAudioStatus(mContext)) {
                    Intent jwallIntent = new Intent(TicketsActivity.this, JwAudioActivity.class);
                    jwallIntent.putExtra("Shortcut", true);
                    startActivity(jwallIntent);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });

        checkAudioStatus(mContext);
    }

    /**
     * Returns true only when the player is enabled and audio is playing. In that case
     * audioIsPlayOrPause chooses the animated icon (true) or the pause icon (false). In every
     * other case the footer is hidden and false is returned.
     */
    private boolean checkAudioStatus(Context context) {

        boolean bPlaying = false;
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(true, true);

                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }
        return bPlaying;
    }

    /**
     * pPlaying decides visibility, and isPlayState chooses between the icons. The image is set
     * transparent so the animated background shows through. For pause, the icon is set and
     * setBackgroundResource(0) removes the background.
     */
    private void displayHideAudioShortcut(boolean pPlaying, boolean isPlayState) {
        Log_D("displayHideAudioShortcut bPlaying " + pPlaying);
        try {
            if (pPlaying) {
                footerView.setVisibility(View.VISIBLE);
                if (isPlayState) {
                    movableImageView.setImageResource(android.R.color.transparent);
                    movableImageView.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation01 = (AnimationDrawable) movableImageView.getBackground();
                    frameAnimation01.start();
                } else {
                    movableImageView.setImageResource(R.drawable.anim_pause);
                    movableImageView.setBackgroundResource(0);
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures, such as an unexpected background type, are only logged and leave the
            // footer as it was.
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * LOGTAG is joined to the message with no separator, so Log_D("checkAudioStatus ") logs
     * "TicketsActivitycheckAudioStatus " under the N21Mobile tag.
     */
    public void Log_D(String pLog) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + pLog);
    }

    /**
     * Same prefixing as Log_D, sent at error level.
     */
    public void Log_E(String pLog) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + pLog);
    }
}
