/*
 * Shows one event's ticket orders as an expandable list, with each order as a group and its
 * attendees as child rows sorted by name. onCreate calls initializeControls, which reads language,
 * country and profile values from DatabaseHelper, applies the locale, reads the Ticket from the
 * launching intent and builds the list. A swipe refresh calls TicketDetailsApi;
 * onTicketDetailsResponse then reloads tickets from the database, picks the one whose event id
 * matches, and rebuilds the adapter. The download, share and edit buttons on a row first fetch an
 * SSO sign on a background thread, then open a browser or share chooser on the main thread. A
 * movable footer shortcut follows the audio player's state through a receiver that is registered
 * in onResume and unregistered in onPause.
 */
package com.weltaren.activity.tickets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.TicketDetailsApi;
import com.weltaren.apimethods.listeners.TicketDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.ListOrderGroup;
import com.weltaren.model.tickets.OrderChildItem;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Acts as the toolbar menu listener, the ticket-details API callback and the swipe-refresh
 * listener, so all three kinds of event arrive on this one instance.
 */
public class TicketOrderActivity extends Activity implements Toolbar.OnMenuItemClickListener, TicketDetailsApiListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Log_D and Log_E write under TAG and put LOGTAG in front of every message, so this screen's
     * lines can be filtered out of the shared tag.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "TicketOrderActivity ";
    // Timer and corresponding Tag
    private static final String TAG_TIMER = "timer";
    // Timer single instance.
    static Timer backTimer;

    Toolbar toolbar;
    TickerView titleTicker;
    Context context;
    RelativeLayout progressLayout;
    SwipeRefreshLayout swipeRefresh;
    // Audio Player Shortcut
    MovableImageView audioShortcutImage;
    View footerView;
    ExpandableListView expandableListView;
    ExpandableListViewAdapter adapter;
    /**
     * Rebuilt from scratch on every updateOrderAdapterList call; each entry is a ListOrderGroup
     * holding the display order id and order date.
     */
    List groupList;
    /**
     * Maps a display order id to that order's sorted attendee rows. If two orders share a display
     * id, the later put replaces the earlier list, so both groups show the later order's
     * attendees.
     */
    HashMap childMap;
    /**
     * Only logged, by sortListByFilter; the attendee order comes from SortByTitle.
     */
    int sortValue = 1;
    TextView eventTitleView ,eventDateView;
    /**
     * Filled in initializeControls from the user-data and profile tables; countryUrl and
     * installationId later feed the web links and the SSO request.
     */
    String languageCode = "", countryCode = "", installationId = "", countryUrl = "", lastSyncDate = "", dateFormat = "";

    String eventTitle = "";
    String firstSessionDate = "";
    String lastSessionDate = "";
    String sessionTimeZone = "";

    /**
     * Starts as the Ticket passed in the intent, is replaced after a refresh by the database copy
     * with the same event id, and is handed to each new adapter for TicketViewActivity.
     */
    private Ticket ticket;
    /**
     * Gates audioReceiver and the status check in onResume. onPause sets it to false;
     * initializeControls, onRestart and onResume set it to true.
     */
    boolean activityResumed = false;
    DatabaseHelper databaseHelper;

    /**
     * Orders of the displayed ticket; each becomes one group, and its attendee list becomes that
     * group's children.
     */
    private List<OrderDet> orderDetList;

    /**
     * Toggled only by the expand/collapse-all menu item and used to pick that item's title and
     * icon; expanding or collapsing single groups by hand does not change it.
     */
    Boolean allExpanded = false;
    /**
     * Set to true after each list rebuild and to false in onRestart.
     */
    Boolean saveExpandedState = true;

    /**
     * Group positions, stored as Integer, that setExpandedGroup records and getExpandedIds expands
     * again. They are positions, not order ids, so if the order list changes in between they apply
     * to whatever order now sits at that index.
     */
    List expandedIds = new ArrayList();
    List<Ticket> allTickets = new ArrayList<>();
    /**
     * Taken from the intent's ticket; after a refresh it is the key used to find this event among
     * all tickets stored in the database.
     */
    String eventId = "";

    /**
     * Cancels the shared timer, if any, before finishing; both the toolbar back arrow and the back
     * key come here.
     */
    private void backMethod(){
        if (backTimer != null) {
            backTimer.cancel();
            backTimer = null;
        }
        finish();
    }

    /**
     * Builds the edit-info web address from the ApiConstants pieces: country path, sign id,
     * attendee parameter and the edit-info PCode, then opens it with ACTION_VIEW. Any failure,
     * such as no app being able to handle the view intent, is logged and the progress overlay is
     * hidden.
     */
    private void callEditInfoLink(String attendeeUID, String sigID){
        try {
            Log_D("callEditInfoLink mCounUrl " + countryUrl);

            String ticketWebLink = ApiConstants.web_link1 + countryUrl +"/"+ ApiConstants.web_link2+sigID +"&"+ ApiConstants.web_P1+attendeeUID+"&"+ ApiConstants.web_Pcode+ApiConstants.tickets_edit_info_PCode;
            Log_D("callEditInfoLink url " + ticketWebLink);

            Uri u = Uri.parse(ticketWebLink);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
        } catch (Exception e) {
            Log_E("callEditInfoLink url Exception " + e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The spinner is started here and stopped in onTicketDetailsResponse, because this activity is
     * passed as the API's listener. When offline, no request is made; the spinner is stopped and a
     * toast asks the user to check the connection.
     */
    private void callTicketDetailsApi(){
        if (isOnline()) {
            Log_D("callTicketDetailsApi when isOnline true");
            swipeRefresh.setRefreshing(true);
            new TicketDetailsApi(this, installationId, languageCode).execute("");
        } else {
            Log_D("isOnline false");
            swipeRefresh.setRefreshing(false);
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * The address is web_link1 + countryUrl + ticketDownWebLink + the attendee UID and is opened
     * in an external viewer; failures are logged and the progress overlay is hidden.
     */
    private void callTicketDownloadLink(String attendeeUID, String sigID){
        try {
            Log_D("getSSOSignTicketPurchase mCounUrl " + countryUrl);

            String ticketWebLink = ApiConstants.web_link1 + countryUrl + ApiConstants.ticketDownWebLink + attendeeUID;
            Log_D("getSSOSignTicketPurchase url " + ticketWebLink);

            Uri u = Uri.parse(ticketWebLink);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
        } catch (Exception e) {
            Log_E("getSSOSignTicketPurchase url Exception " + e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Shares the same ticket address as the download link as plain text through a chooser. When
     * the note passes CheckValues.checkNull, the note goes on its own line above the address;
     * otherwise the address alone is sent.
     */
    private void callTicketShareMethod(String attendeeUID, String userNote, String sigID){
        Log_D(" callTicketShareMethod");
        try {
            Log_D("callTicketShareMethod mCounUrl " + countryUrl);

            String ticketWebLink = ApiConstants.web_link1 + countryUrl + ApiConstants.ticketDownWebLink + attendeeUID;
            Log_D("callTicketShareMethod url " + ticketWebLink);
            String ticketUrl = ticketWebLink ;

            if (CheckValues.checkNull(userNote)){
                ticketUrl  = userNote+ System.lineSeparator()+ticketWebLink ;
            } else {
                ticketUrl   = ticketWebLink ;
            }

            String subject = getResources().getString(R.string.media_share);
            Log_D("callTicketShareMethod shareLink  " + ticketWebLink);
            Intent intentLink = new Intent(Intent.ACTION_SEND);
            intentLink.setType("text/plain");
            intentLink.putExtra(Intent.EXTRA_SUBJECT, subject);
            intentLink.putExtra(Intent.EXTRA_TEXT, ticketUrl);
            startActivity(Intent.createChooser(intentLink, getResources().getString(R.string.Share_via)));
        } catch (Exception e) {
            Log_E("getSSOSignTicketPurchase url Exception " + e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Has three outcomes: player disabled, or enabled but not playing, both hide the footer and
     * return false; playing shows it with the running animation when audioIsPlayOrPause is true,
     * and with the pause image when it is false. The return value tells the shortcut's click
     * handler whether to open the player.
     */
    private boolean checkAudioStatus(Context context){
        boolean bPlaying = false;

        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " +  true);

                bPlaying = true;

                if (N21MobileAppInfo.audioIsPlayOrPause(context)) {
                    displayHideAudioShortcut(bPlaying,true);
                } else {
                    displayHideAudioShortcut(bPlaying,false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " +  false);
                displayHideAudioShortcut(bPlaying,false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " +  false);
            displayHideAudioShortcut(bPlaying,false);
        }
        return bPlaying;
    }

    /**
     * Walks the bought media items and asks getAccountExpiryDate for a day count for each one; a
     * count of -100000 is skipped. Any other negative count marks the item through
     * checkUpdateBoughtById with "N" and makes the method return true. For counts 5, -2 and
     * -100000, only the second item is updated, and the result is true.
     */
    private boolean checkRevokedMyMLItemsOffline(){
        boolean bUpdate = false;
        long mDaysCount = 0;

        List<MediaItem> mMediaItemList = databaseHelper.getMediaItemBoughtList();

        Log_D("checkRevokedMyMLItemsOffline mMediaItemList size " + mMediaItemList.size());

        for (int position = 0; position < mMediaItemList.size(); position++) {
            mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mMediaItemList.get(position).getMlExpiryDate());
            if (mDaysCount == -100000) {
                // Do nothing
            } else {
                if (mDaysCount < 0) {
                    Log_D("checkRevokedMyMLItemsOffline position " + position + "with " + " mDaysCount " + mDaysCount + " is expired and mItemId is: " + mMediaItemList.get(position).getItemId());
                    bUpdate = true;
                    boolean bUpdated = databaseHelper.checkUpdateBoughtById(mMediaItemList.get(position).getItemId(), "", "N", "");
                    Log_D("checkRevokedMyMLItemsOffline " + position + " mItemId " + mMediaItemList.get(position).getItemId() + " bUpdate " + bUpdated);
                }
            }
        }
        return bUpdate;
    }

    /**
     * Only turns the spinner off when it is running, so it can be called from every response
     * branch.
     */
    private void dismissSwipeRefresh() {
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 'bPlaying' is true then show the audio shortcut; 'playImage' chooses the playing animation or the pause image.
     */
    private void displayHideAudioShortcut(boolean bPlaying,boolean playImage){
        // Callers must run this after initializeAudioShortcut has found footerView and
        // audioShortcutImage.
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                footerView.setVisibility(View.VISIBLE);
                if(playImage) {
                    // The image is made transparent so that the animated background shows through
                    // it.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    ((AnimationDrawable) audioShortcutImage.getBackground()).start();
                }else{
                        // The background is cleared (resource 0), so the animation no longer shows
                        // behind the pause image.
                        audioShortcutImage.setImageResource(R.drawable.anim_pause);
                        audioShortcutImage.setBackgroundResource(0);
                }

            } else {
                footerView.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * It changes the text according to the option sent
     *
     * @param txt    The actual text displayed
     * @param imgRes It is the resource image of the icon displayed near the text
     *               <p>
     *               You'll need just to call this function
     *               return a SpannableString that allows you to display the icon  beside the text
     */
    private SpannableString getFilterWithIconRight(String txt, int imgRes) {
        // The drawable is given its own intrinsic size as bounds, because ImageSpan draws at
        // whatever bounds the drawable carries.
        Drawable img = ContextCompat.getDrawable(getApplicationContext(), imgRes);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        ImageSpan imgSp = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
        // Two spaces are added, and the span covers only the last one. For "Sort", the text
        // becomes "Sort  " with length 6, the icon replaces index 5, and index 4 stays as a gap.
        txt = txt + "  ";
        SpannableString sb = new SpannableString(txt);
        sb.setSpan(imgSp, txt.length() - 1, txt.length(), 0);
        return sb;
    }

    /**
     * Runs in two halves. A worker thread fetches the SSO sign, and a Handler on the main looper
     * parses it, because views and startActivity must be used on the UI thread. type selects what
     * follows a successful sign: 1 download link, 2 share, 3 edit info. Each tap creates its own
     * Handler and thread, so repeated taps send separate requests.
     */
    private void getSSOSign(String attendeeUID, int type) {
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                String mSSOString = (String) message.obj;
                try {
                    Log_D("getSSOSignTicketPurchase msgString " + mSSOString);
                    // If the worker's request failed, obj is null; this call then throws, and the
                    // catch below only hides the overlay, with no toast.
                    if (mSSOString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject mMainObject = new JSONObject(mSSOString);
                        if (mMainObject.has("Status")) {
                            String mStatus = mMainObject.getString("Status");
                            Log_D("getSSOSignTicketPurchase status " + mStatus);

                            // Only AE01 carries MobAppSigID. It is saved to user data before the
                            // follow-up action, so the latest sign is stored even if that action
                            // fails.
                            if (mStatus.equalsIgnoreCase("AE01")) {

                                String mMobAppSigID = mMainObject.getString("MobAppSigID");
                                Log_D("getSSOSignTicketPurchase mMobAppSigID " + mMobAppSigID);

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                if (type == 1) {
                                    callTicketDownloadLink(attendeeUID, mMobAppSigID);
                                } else if (type == 2) {
                                    callTicketShareMethod(attendeeUID,"", mMobAppSigID);
                                } else if (type == 3) {
                                    callEditInfoLink(attendeeUID,  mMobAppSigID);
                                }
                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                // AE02, AE03, AE04 and any other code all show the same
                                // unexpected-error text, with the status code put in place of
                                // {{XXXX}}.
                                String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(msg);
                            }else if (mStatus.equalsIgnoreCase("AE03")) {
                                String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(msg);
                            }else if (mStatus.equalsIgnoreCase("AE04")) {
                                String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(msg);
                            } else {
                                String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(msg);
                                // Only an unknown status also clears the stored in-app update
                                // check date.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // The overlay shown by the row's button is hidden here in every non-throwing
                    // path, including a response with no "Status" key, which shows no toast.
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        Thread t = new Thread() {
            public void run() {
                String mResponseSSOString = null;
                // Uses the application context, so the request does not hold on to this activity
                // while it runs off the main thread.
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    mResponseSSOString = myHttpSecureConnection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                    mResponseSSOString = null;
                }
                // The message code 1 is not checked by the handler; only obj, the response text or
                // null, is read.
                Message message = mHandler.obtainMessage(1, mResponseSSOString);
                mHandler.sendMessage(message);
            }
        };
        t.start();
    }

    /**
     * Must run after setContentView, and after context is set, because the click handler and the
     * first checkAudioStatus call use that field.
     */
    private void initializeAudioShortcut(){
        Log_D("initializeAudioShortcut ");

        footerView = (View) findViewById(R.id.ticketOrder_footerView);
        audioShortcutImage = (MovableImageView)footerView.findViewById(R.id.float_shortcut_imageView) ;

        // The animation is started here unconditionally; the checkAudioStatus call at the end then
        // hides the footer or switches to the pause image to match the real player state.
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        ((AnimationDrawable) audioShortcutImage.getBackground()).start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The status is checked again on each tap, so a tap after playback ended hides the
                // footer instead of opening the player.
                boolean bPlaying = checkAudioStatus(context);

                if (bPlaying) {
                    Intent intentMusic = new Intent(TicketOrderActivity.this, JwAudioActivity.class);
                    // The "Shortcut" extra tells JwAudioActivity that it was opened from this
                    // shortcut.
                    intentMusic.putExtra("Shortcut", true);
                    startActivity(intentMusic);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(context);
    }

    @SuppressLint("SetTextI18n")
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        UserData mUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData mUserCountryCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData mLastSyncDateData = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);

        Profile profileData = databaseHelper.getProfile();
        // The helper is closed after these reads but stays in the field; getSSOSign and the
        // refresh path later call the same instance again.
        databaseHelper.closeDB();

        languageCode = mUserData.getValue();
        countryCode = mUserCountryCodeData.getValue();
        lastSyncDate = mLastSyncDateData.getValue();
        installationId = profileData.getInstallationId();
        countryUrl = profileData.getCounUrl();
        dateFormat = profileData.getDateFormat();
        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mLastSyncDate " + lastSyncDate + " mCounUrl " + countryUrl);

        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);

        // The locale is applied before setContentView, so the inflated layout and every later
        // getString use the user's language; with no mapped code, the device locale stays.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {

            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        // Must come before any findViewById below; before this, the activity has no view tree.
        setContentView(R.layout.activity_ticket_orders);

        progressLayout = (RelativeLayout) findViewById(R.id.ticketOrder_relay_progress);
        titleTicker = (TickerView) findViewById(R.id.ticketOrder_textView_title);
        expandableListView = (ExpandableListView) findViewById(R.id.ticketOrder_expandableListView);

        eventTitleView = (TextView) findViewById(R.id.ticketOrder_tv_event_title);
        eventDateView = (TextView) findViewById(R.id.ticketOrder_tv_event_date);

        toolbar =  findViewById(R.id.ticketOrder_toolbar);
        // Called after the toolbar lookup because it inflates the menu into that toolbar and reads
        // its items.
        updateToolbar();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });

        // The application context is stored before initializeAudioShortcut, whose click handler
        // and status check read this field.
        context = getApplicationContext();
        Log_E("initializeControls mContext " + context);
        // Set to true now, so the first onResume skips its own status check;
        // initializeAudioShortcut already runs one.
        activityResumed = true;

        initializeAudioShortcut();

        titleTicker.setText(getResources().getString(R.string.tickets));

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a Serializable Ticket under "ticket". With no extras or
        // no ticket, the next lines throw and creation fails.
        ticket = (Ticket) extras.getSerializable("ticket");
        eventId = ticket.getEventId();
        orderDetList = ticket.getOrderDet();
        eventTitle = ticket.getEvtTitle();

        eventTitleView.setText(eventTitle);

        firstSessionDate = N21MobileAppInfo.getFormattedDate(context,ticket.getEvtSessDateLocalFirst());
        lastSessionDate = N21MobileAppInfo.getFormattedDate(context,ticket.getEvtSessDateLocalLast());
        sessionTimeZone = ticket.getEvtSessDateLocalTZFirst();

        // Same first and last session date gives "D (TZ)" with the first session's time zone;
        // different dates give "D1 - D2" without a zone; a missing date leaves the line empty.
        if(CheckValues.checkNull(firstSessionDate) && CheckValues.checkNull(lastSessionDate)){
            if(firstSessionDate.equalsIgnoreCase(lastSessionDate)){
                eventDateView.setText(firstSessionDate + " (" +sessionTimeZone+")");
            } else{
                eventDateView.setText(firstSessionDate + " - " + lastSessionDate);
            }
        } else{
            eventDateView.setText("");
        }

        // Lookup the swipe container view
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.tickets_order_swipe_container);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(R.color.text_blue);

        // The first build uses the ticket from the intent; later builds come from
        // updateTicketDetailsDataFromDB.
        updateOrderAdapterList();

    }

    /**
     * Only logs sortValue; the attendee order is set per order by SortByTitle in
     * updateOrderAdapterList.
     */
    private void sortListByFilter() {
        Log_E("sortListByFilter intSortVal " + sortValue);
    }

    /**
     * Mirrors allExpanded on the expand/collapse-all item. The item must exist in menu_order, or
     * findItem returns null and the next call throws.
     */
    private void updateMenuItems() {
        // Expand/Collapse All
        MenuItem expandCollapseMenuItem = toolbar.getMenu().findItem(R.id.menu_order_expand_collapse_all);
        expandCollapseMenuItem.setVisible(true);
        if (allExpanded) {
            expandCollapseMenuItem.setTitle(getResources().getString(R.string.collapse_all));
            expandCollapseMenuItem.setIcon(R.drawable.collapse_all);
        } else {
            expandCollapseMenuItem.setTitle(getResources().getString(R.string.expand_all));
            expandCollapseMenuItem.setIcon(R.drawable.expand_all);
        }
    }

    /**
     * For each order, adds a group (display id, date) and builds one OrderChildItem per attendee,
     * copying the order's date, price type, notes and transaction id into each. The rows are then
     * sorted by name and stored under the display id. A new adapter is set each time, which drops
     * the list's expansion state. The stored positions are then expanded again, and group 0 is
     * opened.
     */
    private void updateOrderAdapterList() {

        sortListByFilter();
        //create object of group and child list
        groupList = new ArrayList<>();
        childMap = new HashMap<>();

        //for listDataGroup
        for (int i = 0; i < orderDetList.size(); i++) {
            String dispOrderId = orderDetList.get(i).getDispOrderId();
            String orderDate = orderDetList.get(i).getOrderDate();
            ListOrderGroup mListOrderGroup = new ListOrderGroup(dispOrderId, orderDate);

            groupList.add(mListOrderGroup);

            //for listDataChild
            List<OrderChildItem> itemList = new ArrayList<OrderChildItem>();

            // An order with no attendee list still gets a group and an empty child list, so
            // getChildrenCount returns 0 for it instead of failing the lookup.
            if(orderDetList.get(i).getAttendeeInfo() != null){
                for (int j = 0; j < orderDetList.get(i).getAttendeeInfo().size(); j++){
                    OrderChildItem mOrderChildItem = new OrderChildItem();

                    mOrderChildItem.setDispOrderId(dispOrderId);
                    // The attendee list's elements are read as Object and cast, so each element
                    // must be an AttendeeInfo.
                    mOrderChildItem.setAttendeeInfo((AttendeeInfo) orderDetList.get(i).getAttendeeInfo().get(j));
                    mOrderChildItem.setOrderDate(orderDetList.get(i).getOrderDate());
                    mOrderChildItem.setPriceType(orderDetList.get(i).getPriceType());
                    mOrderChildItem.setSpecialNotes(orderDetList.get(i).getSpecialNotes());
                    mOrderChildItem.setEventTransId(orderDetList.get(i).getEventTransId());

                    Log_D("updateOrderAdapterList setDispOrderId: " + dispOrderId + "attendeeName: " + ((AttendeeInfo) orderDetList.get(i).getAttendeeInfo().get(j)).getAttendeeName());
                    itemList.add(mOrderChildItem);
                }
            }

            // Two attendees named bob and Alice end up as Alice, bob, because SortByTitle compares
            // upper-case names.
            Collections.sort(itemList, new SortByTitle());
            childMap.put(dispOrderId, itemList);
        }

        Log_D("updateOrderAdapterList listDataGroup size " + groupList.size() + " listDataChild size " + childMap.size());
        adapter = new ExpandableListViewAdapter(this, groupList, childMap,ticket);
        expandableListView.setAdapter(adapter);

        //get the expand status of all
        // list adapter
        getExpandedIds();
        //save expand status when user change it
        saveExpandedState = true;
        // Only group 0 is opened after the adapter is set, and only when the order list has a
        // group; any group ids restored by getExpandedIds stay expanded as well.
        if (!groupList.isEmpty()) {
            expandableListView.expandGroup(0);
        }

    }

    /**
     * Reloads every stored ticket and keeps the last one whose event id matches, ignoring case. If
     * none matches, ticket stays an empty Ticket and orderDetList stays the cleared list, so the
     * rebuilt list has no groups and the group-0 expansion is skipped.
     */
    private void updateTicketDetailsDataFromDB() {
        allTickets = databaseHelper.getAllTicketsList();
        Log_D("updateTicketDetailsDataFromDB allTicketsList " + allTickets.size() + " " + allTickets);

        ticket = new Ticket();
        // Clears the current list in place before pointing the field at the matching ticket's
        // list, so the old list object is left empty.
        orderDetList.clear();
        // Sets TicketsActivity's static refreshTicketList flag after any reload from the database.
        TicketsActivity.refreshTicketList = true;

        for (Ticket tkt: allTickets) {
            if(eventId.equalsIgnoreCase(tkt.getEventId())){
                ticket = tkt;
                orderDetList = tkt.getOrderDet();
            }
        }

        updateOrderAdapterList();
    }
    private void updateToolbar() {
        // inflateMenu adds items on every call, so this is run once, from initializeControls.
        this.toolbar.inflateMenu(R.menu.menu_order);
        this.toolbar.setOnMenuItemClickListener(this);
        this.updateMenuItems();
    }
    /**
     * Any failure while showing the toast is swallowed, so callers never see an exception from
     * here.
     */
    public void DisplayToast(String msg) {
        try {
            Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
        }
    }

    public void Log_D(String s) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + s);
    }

    public void Log_E(String s) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + s);
    }

    /**
     * Sent through backMethod, so the shared timer is cancelled on the back key as well as on the
     * toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_order_expand_collapse_all:
                if (adapter != null) {
                    if (allExpanded) {
                        allExpanded = false;
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.collapseGroup(i);
                        }
                    } else {
                        allExpanded = true;
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                }
                updateMenuItems();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in every onResume, and clearing
        // activityResumed stops any broadcast still in flight from touching the footer.
        super.onPause();
        activityResumed = false;
        unregisterReceiver(audioReceiver);

    }

    @Override
    public void onRefresh() {
        callTicketDetailsApi();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The expand-state flag is turned off when the user returns from a stopped state;
        // updateOrderAdapterList turns it back on.
        saveExpandedState = false;

        Log_D("onRestart  saveExpandedState " + saveExpandedState);

        // Setting activityResumed true here and in onResume lets audioReceiver act on broadcasts;
        // onPause sets it back to false.
        activityResumed = true;
        checkAudioStatus(context);
    }

    /**
     * activityResumed is false here only after an onPause that was not followed by onRestart, for
     * example a pause and resume without a stop; only then is the audio state checked again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log_E("onResume called");

        if (activityResumed) {
            // Do nothing
        } else {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(context);
        }

        if (isOnline()) {
            // ========== Check Last check  ==========
            N21MobileAppInfo.checkLastVersionCheck(this);
        }

        activityResumed = true;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PlayerConstants.ActionAnimStop);
        iFilter.addAction(PlayerConstants.ActionAnimPlay);
        iFilter.addAction(PlayerConstants.ActionAnimPause);
        // API 33 and later accept an export flag at registration; RECEIVER_NOT_EXPORTED keeps
        // other apps from sending these player actions to the receiver.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioReceiver, iFilter);
        }

    }

    /**
     * Get the response of ticket details Api
     */
    @Override
    public void onTicketDetailsResponse(String responseStr, String status) {
        try{
            if (responseStr == null) {

                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissSwipeRefresh();

            } else if (responseStr.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissSwipeRefresh();
            } else {
               // BL01 stores the current UTC time as the ticket-details last sync; BL02 to BL05
               // and unknown codes show the error text with the code put in place of {{XXXX}}.
               if (status.equalsIgnoreCase("BL01")) {

                    String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                    Log_D("ticketDetails mLastSyncDate[current date]" + mLastSyncDate);
                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE, mLastSyncDate));

                }else if (status.equalsIgnoreCase("BL02")) {
                   String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                   DisplayToast(msg);
               }else if (status.equalsIgnoreCase("BL03")) {
                   String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                   DisplayToast(msg);
               }else if (status.equalsIgnoreCase("BL04")) {
                   String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                   DisplayToast(msg);
               }else if (status.equalsIgnoreCase("BL05")) {
                   String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                   DisplayToast(msg);
               } else {
                    String msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(msg);
                    // Only an unknown status also clears the stored in-app update check date.
                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                }
                updateTicketDetailsDataFromDB();
                dismissSwipeRefresh();
            }

        }catch(Exception e){
            Log_E("onMPDetailsResponse Exception " + e);
            dismissSwipeRefresh();
        }
    }

    /**
     * Check Available Network
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Records the position of each group that is open now into expandedIds, clearing older entries
     * first; nothing is recorded while there is no list or adapter.
     */
    public void setExpandedGroup() {
        if ((expandableListView != null) && (expandableListView.getExpandableListAdapter() != null)) {
            int intSize = expandableListView.getExpandableListAdapter().getGroupCount();
            expandedIds.clear();
            for (int intInd = 0; intInd < intSize; intInd++) {
                if (expandableListView.isGroupExpanded(intInd)) {
                    expandedIds.add(intInd);
                }
            }
        }
        Log_D("setExpandedGroup called " + " idsExpandList: " + expandedIds.toString());
    }

    /**
     * Replays expandedIds onto the current list. Any exception from expandGroup, for example from
     * a stored position that no longer exists, is ignored, so the remaining positions are still
     * tried.
     */
    public void getExpandedIds() {
        // List adapter
        Log_D("getExpandedIds called " + " idsExpandList: " + expandedIds.toString());
        if (expandedIds != null) {
            int intSize = expandedIds.size();
            for (int intInd = 0; intInd < intSize; intInd++) {
                if (expandableListView != null) {
                    try {
                        expandableListView.expandGroup((Integer) expandedIds.get(intInd));
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Audio Receiver
     */
    BroadcastReceiver audioReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);

            // Broadcasts are acted on only while the screen is resumed and the player is enabled.
            // Stop runs a full status check, which may hide the footer; Play and Pause only change
            // the image on a visible footer.
            if (activityResumed) {
                if (N21MobileAppInfo.playerEnabled(context)) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                        checkAudioStatus(context);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                        displayHideAudioShortcut(true,true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                        displayHideAudioShortcut(true,false);
                    }
                }

            }
        }
    };

    // Sort by title
    class SortByTitle implements Comparator<OrderChildItem> {

        @Override
        public int compare(OrderChildItem lhs, OrderChildItem rhs) {
            // Names are upper-cased before comparing, so case does not change the order;
            // toUpperCase uses the default locale, which initializeControls may have replaced. A
            // null attendee or name would throw here.
            return lhs.getAttendeeInfo().getAttendeeName().toUpperCase().compareTo(rhs.getAttendeeInfo().getAttendeeName().toUpperCase());
        }
    }

    /**
     * Holds one child row's views for a single bind; getChildView creates a new one on each call
     * instead of keeping it on the row view.
     */
    private static class ChildViewHolder {
        ImageView editInfoButton;
        ImageView downloadButton;
        ImageView shareButton;
        ImageView viewButton;
        RelativeLayout layout;
        ImageView pictureView;
        TextView nameView;
        TextView cancelledView;
        TextView spaceBottomView;
    }

    /**
     * Holds one group row's views for a single bind; getGroupView looks them up again each time.
     */
    private static class GroupViewHolder {
        TextView orderIdView;
        TextView orderDateView;
        ImageView expandIcon;
        RelativeLayout categoryLayout;
    }

    /**
     * Group rows come from listDataGroup by position, and child rows from listDataChild under that
     * group's display order id. The ticket is only passed on to TicketViewActivity.
     */
    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        private final Context mContext;

        private final List<ListOrderGroup> listDataGroup;
        private final HashMap<String, List<OrderChildItem>> listDataChild;
        Ticket ticket;

        public ExpandableListViewAdapter(Context context, List<ListOrderGroup> listDataGroup, HashMap<String, List<OrderChildItem>> listDataChild, Ticket ticketInfo) {
            this.mContext = context;
            this.listDataGroup = listDataGroup;
            this.listDataChild = listDataChild;
            this.ticket = ticketInfo;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Finds children through the group's display id, so every group's id must have an
            // entry in listDataChild, as updateOrderAdapterList ensures.
            return this.listDataChild.get(this.listDataGroup.get(groupPosition).getDispOrderId()).get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final OrderChildItem item = (OrderChildItem) getChild(groupPosition, childPosition);
            final ListOrderGroup itemGroup = (ListOrderGroup) getGroup(groupPosition);
            Log_D("dispOrderId "+ itemGroup.getDispOrderId());
            View view = convertView;

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.row_attendee_list, null);
            }
            ChildViewHolder holder = new ChildViewHolder();
            holder.layout = (RelativeLayout) view.findViewById(R.id.row_attendeeList_relay);

            holder.pictureView = (ImageView) view.findViewById(R.id.row_attendeeList_iv_attendeePicture);
            holder.nameView = (TextView) view.findViewById(R.id.row_attendeeList_tv_attendeeName);
            holder.editInfoButton = (ImageView) view.findViewById(R.id.row_attendeeList_iv_edit_info);
            holder.downloadButton = (ImageView) view.findViewById(R.id.row_attendeeList_iv_downloadTicket);
            holder.shareButton = (ImageView) view.findViewById(R.id.row_attendeeList_iv_shareTicket);
            holder.viewButton = (ImageView) view.findViewById(R.id.row_attendeeList_iv_ticketView);
            holder.cancelledView = (TextView) view.findViewById(R.id.row_attendeeList_tv_cancelled);
            holder.spaceBottomView = (TextView) view.findViewById(R.id.row_attendeeList_textView_space_bottom);

            updateViews(item,holder.pictureView, holder.nameView, holder.downloadButton, holder.shareButton,holder.viewButton,holder.cancelledView, holder.editInfoButton);

            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                            Bundle bundle = new Bundle();
                            // TicketViewActivity receives the installation id under
                            // "InstallationID" alongside the serialized "ticket" and
                            // "orderChildItem" extras.
                            bundle.putString("InstallationID", installationId);

                            Intent intentTicketView = new Intent(mContext, TicketViewActivity.class);
                            intentTicketView.putExtra("ticket", ticket);
                            intentTicketView.putExtra("orderChildItem", item);

                            intentTicketView.putExtras(bundle);
                            mContext.startActivity(intentTicketView);
                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay shown here is hidden by getSSOSign's handler once a response, or
                    // a failure, comes back.
                    progressLayout.setVisibility(View.VISIBLE);
                    getSSOSign(item.getAttendeeInfo().getAttendeeUID(),1);
                }
            });


            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressLayout.setVisibility(View.VISIBLE);
                    getSSOSign(item.getAttendeeInfo().getAttendeeUID(),2);
                }
            });

            holder.editInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // Edit info passes the order's event transaction id, not the attendee UID,
                    // into the slot that callEditInfoLink uses for its attendee parameter.
                    getSSOSign(item.getEventTransId(),3);
                }
            });

            return view;
        }

        /**
         * Price type "FU" shows download, edit and share and hides view; any other value that
         * passes the check shows only view; no price type hides all four. A status of "C" then
         * shows the cancelled label and hides all four buttons, overriding the price-type result.
         */
        private void updateViews(OrderChildItem item,ImageView pictureView, TextView nameView, ImageView downloadButton,
                                 ImageView shareButton, ImageView viewButton, TextView cancelledView, ImageView editInfoButton){

            nameView.setText(item.getAttendeeInfo().getAttendeeName());

            if (CheckValues.checkNull(item.getPriceType())) {
                if (item.getPriceType().equalsIgnoreCase("FU")) {
                    downloadButton.setVisibility(View.VISIBLE);
                    editInfoButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);

                    viewButton.setVisibility(View.GONE);
                }else{
                    downloadButton.setVisibility(View.GONE);
                    editInfoButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);

                    viewButton.setVisibility(View.VISIBLE);
                }
            }else{
                downloadButton.setVisibility(View.GONE);
                editInfoButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);

                viewButton.setVisibility(View.GONE);
            }

            if (CheckValues.checkNull(item.getAttendeeInfo().getAttendeeTktStatus())) {
                if (item.getAttendeeInfo().getAttendeeTktStatus().equalsIgnoreCase("C")) {
                    cancelledView.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    editInfoButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);

                    viewButton.setVisibility(View.GONE);
                } else {
                    cancelledView.setVisibility(View.GONE);
                }
            } else {
                cancelledView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts through the same display-id lookup as getChild; an order without attendees
            // maps to an empty list and reports 0.
            return this.listDataChild.get(this.listDataGroup.get(groupPosition).getDispOrderId()).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.listDataGroup.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.listDataGroup.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header reads as the order label plus "#:", coloured attach_orange, then a space
            // and the display order id; the date line goes through
            // N21MobileAppInfo.getFormattedDate.
            ListOrderGroup group = (ListOrderGroup) getGroup(groupPosition);
            String orderIdTitle = group.getDispOrderId();
            String orderDateTitle = group.getOrderDate();
            Log_D("dispOrderId "+ group.getDispOrderId());
            Log_D("orderDate "+ group.getOrderDate());
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.row_order_title, null);
            }
            GroupViewHolder holder = new GroupViewHolder();
            holder.categoryLayout = (RelativeLayout) view.findViewById(R.id.row_orderTitle_relay_category);

            holder.orderIdView = (TextView) view.findViewById(R.id.row_orderTitle_textView_orderId);
            holder.orderDateView = (TextView) view.findViewById(R.id.row_orderTitle_textView_orderDate);
            holder.expandIcon = (ImageView) view.findViewById(R.id.row_orderTitle_iv_expand_collapse);

            SpannableStringBuilder orderId = new SpannableStringBuilder();

            String orderIdString = mContext.getResources().getString(R.string.order)+ "#:";
            SpannableString ssOrderId = new SpannableString(orderIdString);

            int chipTextColorFG = mContext.getResources().getColor(R.color.attach_orange);

            ForegroundColorSpan foreSpan = new ForegroundColorSpan(chipTextColorFG);

            ssOrderId.setSpan(foreSpan, 0, orderIdString.length(), 0);

            orderId.append(ssOrderId);
            orderId.append(" ");
            orderId.append(orderIdTitle);

            holder.orderIdView.setText(orderId);
            holder.orderDateView.setText(N21MobileAppInfo.getFormattedDate(mContext,orderDateTitle));

            // An open group gets an up arrow and no background; a closed one gets a down arrow on
            // white. Both are set on each bind because the row view may be recycled.
            if (isExpanded) {
                holder.expandIcon.setImageResource(R.drawable.arrow_up_blue);
                holder.categoryLayout.setBackgroundResource(0);
            } else {
                holder.expandIcon.setImageResource(R.drawable.arrow_down_blue);
                holder.categoryLayout.setBackgroundResource(R.color.white);

            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // False, because ids are list positions, and those change whenever
            // updateOrderAdapterList builds a new list.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every attendee row can be selected; the row's actions themselves come from its
            // button listeners.
            return true;
        }
    }

}
