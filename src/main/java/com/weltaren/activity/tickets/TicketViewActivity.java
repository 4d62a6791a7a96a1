/*
 * Shows one event ticket that arrives in the intent extras: it reads the saved language code from
 * the database to set the locale, inflates the layout, then fills in the title, dates, order id,
 * attendee, a QR code from the attendee UID, seat, special notes and venue. A two-minute countdown
 * is shown in tvTimer and closes the screen when it ends. A floating audio shortcut follows the
 * player state through checkAudioStatus and through a broadcast receiver that onResume registers
 * and onPause unregisters. The activityResumed flag decides whether the receiver acts and whether
 * onResume checks the audio state again. Tapping the shortcut opens JwAudioActivity while audio
 * plays, and tapping the terms icon opens TicketTermAndConditionsActivity with the same ticket.
 */
package com.weltaren.activity.tickets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.OrderChildItem;
import com.weltaren.model.tickets.SpecialNote;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class TicketViewActivity extends Activity implements Toolbar.OnMenuItemClickListener {

    /**
     * Log_E and Log_D put this in front of every message; the trailing space keeps it apart from
     * the message text.
     */
    private static final String LOGTAG = "TicketViewActivity ";
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";

    /**
     * Created and started in initializeControls and cancelled in onDestroy; its ticks write to
     * tvTimer and its finish closes the activity.
     */
    MalibuCountDownTimer malibuCountDownTimer;
    /**
     * Static, so all instances share it; backMethod cancels it and sets it back to null when it is
     * set.
     */
    static Timer timer;
    Context mContext;
    /**
     * Both objects are deserialized from the intent extras; updateViews and the terms click
     * handler read them, so they must be set before those run.
     */
    private OrderChildItem orderChildItem;
    private Ticket ticket;

    DatabaseHelper dh;

    // Controls
    Toolbar mToolbar;
    /**
     * Bound by findViewById in initializeControls once setContentView has run; they are null until
     * then.
     */
    TextView tvTitle, tvOrderId, tvEventDate, tvAttendeeName, tvQrCodeNumber, tvTimer, tvVenueName, tvVenueAddress, tvSpecialNotesTitle, tvSpecialNotesContent, tvSeatNo;
    ImageView ivQRCode, ivTC;
    LinearLayout llSpecialNotesParent, llSeatNo;

    RelativeLayout mProgressLayout;

    // Audio Animation
    MovableImageView anim;
    View viewAnim;


    // Constant Values
    String mLanguageCode = "";    // language code value
    String mCountryCode = "";     // country code value
    /**
     * First filled from the stored profile, then replaced by the "InstallationID" intent extra a
     * little later in initializeControls.
     */
    String mInstallationID = "";
    String mCounUrl = "";    // customers cmp url

    /**
     * True while the activity is in the foreground and false after onPause.
     */
    boolean activityResumed = false;


    @Override
    public void onBackPressed() {

        // The hardware back button and the toolbar navigation icon both go through backMethod, so
        // they close the screen the same way.
        backMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();

    }

    private void initializeControls() {

        // Database Connection
        try {
            // Only a NullPointerException is caught here; if dh stays null, the first call in the
            // next block throws and its generic catch ends all setup.
            dh = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }

        // Retrieving the data from database
        try {
            UserData mLanguageCodeValue = dh.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
            UserData mCountryCodeValue = dh.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
            Profile mProfile = dh.getProfile();
            // The database is closed right after the three reads; the returned UserData and
            // Profile objects already carry the values used below.
            dh.closeDB();  // Closing database

            mLanguageCode = mLanguageCodeValue.getValue();  // language code value
            mCountryCode = mCountryCodeValue.getValue();  // country code value
            mInstallationID = mProfile.getInstallationId();
            mCounUrl = mProfile.getCounUrl();

            Log_D("initializeControls mLanguageCode " + mLanguageCode + " mCountryCode " + mCountryCode + " mInstallationID " + mInstallationID + " mCounUrl " + mCounUrl);

            // Setting Locale for Activity
            String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(mLanguageCode);     // Getting a proper language code value which is compatible with android
            Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
            // The locale changes only when the mapped code is non-null and non-empty; otherwise
            // the current default locale stays.
            if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
                Locale mLocale = new Locale(mNewLanguageCode);
                Locale.setDefault(mLocale);
                Configuration mConfig = new Configuration();
                mConfig.locale = mLocale;
                // This runs before setContentView so that string resources in the layout are
                // loaded in the chosen language.
                getBaseContext().getResources().updateConfiguration(mConfig, getBaseContext().getResources().getDisplayMetrics());
            } else {
                Log_E("initializeControls mNewLanguageCode is null");
            }

            // Setting content view
            setContentView(R.layout.activity_ticket_view);

            // Get Extras from Bundle
            Bundle extras = getIntent().getExtras();
            // This replaces the installation id taken from the profile above, so the value passed
            // in by the caller wins.
            mInstallationID = extras.getString("InstallationID");
            // A missing ticket makes the log call below throw, which sends control to the outer
            // catch before any view is bound.
            ticket = (Ticket) extras.getSerializable("ticket");
            orderChildItem = (OrderChildItem) extras.getSerializable("orderChildItem");
            Log_D("initializeControls mInstallationID " + mInstallationID + "EventTitle " + ticket.getEvtTitle());


            // Initializing controls
            mToolbar = (Toolbar) findViewById(R.id.ticketView_toolbar);
            mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
            mToolbar.setNavigationContentDescription(getResources().getString(R.string.back));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backMethod();
                }
            });

            tvTitle = (TextView) findViewById(R.id.ticketView_textView_title);
            tvEventDate = (TextView) findViewById(R.id.ticketView_tv_event_date);
            tvOrderId = (TextView) findViewById(R.id.ticketView_tv_orderId);
            tvAttendeeName = (TextView) findViewById(R.id.ticketView_tv_attendeeName);

            ivQRCode = (ImageView) findViewById(R.id.ticketView_iv_qr_code);
            tvQrCodeNumber = (TextView) findViewById(R.id.ticketView_tv_qrCodeNumber);
            tvTimer = (TextView) findViewById(R.id.ticketView_tv_timer);
            ivTC = (ImageView) findViewById(R.id.ticketView_iv_tc);
            tvVenueName = (TextView) findViewById(R.id.ticketView_tv_venueName);
            tvVenueAddress = (TextView) findViewById(R.id.ticketView_tv_venueAddress);
            llSpecialNotesParent = (LinearLayout) findViewById(R.id.ticketView_ll_specialNotes_parent);
            llSeatNo = (LinearLayout) findViewById(R.id.ticketView_ll_seat_no);
            tvSeatNo = (TextView) findViewById(R.id.ticketView_tv_seat_no);
            tvSpecialNotesTitle = (TextView) findViewById(R.id.ticketView_tv_SpecialNotes_Title);
            tvSpecialNotesContent = (TextView) findViewById(R.id.ticketView_tv_specialNotesContent);
            mProgressLayout = (RelativeLayout) findViewById(R.id.ticketView_relay_progress);

            // The application context is used for the audio checks, the date formatting in
            // updateViews and the intent built by the terms click handler.
            mContext = getApplicationContext();
            Log_E("initializeControls mContext " + mContext);

            // Set to true here so that the onResume that follows onCreate skips its own audio
            // check, because initializeAudioShortcut already does one.
            activityResumed = true;

            // Animation View
            initializeAudioShortcut();

            // Setting Timer
            malibuCountDownTimer = new MalibuCountDownTimer(120000, 1000);
            malibuCountDownTimer.start();

            updateViews(tvTitle, tvEventDate, tvOrderId, tvAttendeeName, ivQRCode, tvQrCodeNumber,
                    ivTC, tvVenueName, tvVenueAddress, llSpecialNotesParent, tvSpecialNotesTitle,
                    tvSpecialNotesContent, llSeatNo, tvSeatNo);

            // ImageView(Term and Condition - Click)
            ivTC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The installation id goes in through a bundle and the ticket as a direct
                    // extra; both end up in the same intent extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("InstallationID", mInstallationID);
                    Intent newActivity = new Intent(mContext, TicketTermAndConditionsActivity.class);
                    newActivity.putExtra("ticket", ticket);
                    newActivity.putExtras(bundle);
                    startActivity(newActivity);

                }
            });

        } catch (Exception e) {

            Log_E("initializeControls Exception " + e);

        }
    }

    /**
     * Returns true only when the player is enabled and audio is playing. As a side effect it sets
     * the shortcut: enabled, playing and in play state gives the animation; enabled and playing
     * but not in play state gives the pause icon; every other case hides it.
     */
    private boolean checkAudioStatus(Context context) {

        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);  // This value is used to get the value of floating image position
        boolean bPlaying = false;

        // Checking whether the Player is enabled or not
        boolean bPlayerEnabled = N21MobileAppInfo.playerEnabled(context);
        if (bPlayerEnabled) {

            boolean bIsPlaying = N21MobileAppInfo.audioIsPlaying(context);

            if (bIsPlaying) {

                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                boolean bIsPlayOrPause = N21MobileAppInfo.audioIsPlayOrPause(context);
                if (bIsPlayOrPause) {

                    // Display Animation for audio player Only if the audio status is "Play"
                    displayHideAudioShortcut(true, true);

                } else {
                    // Display Animation for audio player
                    displayHideAudioShortcut(true, false);
                }

            } else {

                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                // Hiding the Audio Animation
                displayHideAudioShortcut(false, false);

            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            // Hiding the Audio Animation
            displayHideAudioShortcut(false, false);
        }

        return bPlaying;
    }

    /**
     * A false display hides the footer whatever the play value is. Any exception, for example from
     * views that are not bound yet, is logged and swallowed.
     */
    private void displayHideAudioShortcut(boolean display, boolean play) {

        Log_D("displayHideAudioShortcut bPlaying " + display);

        try {

            if (display) {

                viewAnim.setVisibility(View.VISIBLE);

                if (play) {

                    anim.setImageResource(android.R.color.transparent);
                    anim.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast depends on audio_animation_list being an animation-list drawable;
                    // starting it runs the frame loop on the background.
                    AnimationDrawable frameAnimation = (AnimationDrawable) anim.getBackground();
                    frameAnimation.start();

                } else {

                    anim.setImageResource(R.drawable.anim_pause);
                    // Clearing the background removes the running frame animation, so only the
                    // pause image shows.
                    anim.setBackgroundResource(0);

                }

            } else {


                viewAnim.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }

    }

    /**
     * Cancels the shared static timer if it is set, then finishes; the countdown timer itself is
     * cancelled later in onDestroy.
     */
    private void backMethod() {
        try {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            finish();  // Finishing the activity

        } catch (Exception e) {
            Log_E("backMethod Exception " + e);
        }
    }

    private void initializeAudioShortcut() {

        Log_D("initializeAudioShortcut ");

        viewAnim = findViewById(R.id.ticketView_footerView);

        // The shortcut image sits inside the footer view, so hiding viewAnim hides the shortcut as
        // well.
        anim = (MovableImageView) viewAnim.findViewById(R.id.float_shortcut_imageView);

        // Setting Animation
        anim.setImageResource(android.R.color.transparent);
        // The animation always starts here; the checkAudioStatus call at the end then switches to
        // the pause icon or hides the footer to match the real player state.
        anim.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) anim.getBackground();
        frameAnimation.start();

        // Animation View Click Event Listener
        anim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checking whether the audio is playing or not
                boolean bPlaying = checkAudioStatus(mContext);
                if (bPlaying) {

                    // Opening the activity "JwAudioActivity", since the Audio is playing.
                    Intent newActivity = new Intent(TicketViewActivity.this, JwAudioActivity.class);
                    // The "Shortcut" extra tells JwAudioActivity that it was opened from this
                    // floating shortcut.
                    newActivity.putExtra("Shortcut", true);
                    startActivity(newActivity);

                } else {
                    // Hiding the layout
                    viewAnim.setVisibility(View.GONE);
                }
            }

        });

        // Checking the audio status and displaying according to value
        checkAudioStatus(mContext);


    }

    /**
     * Returns true when an active network exists and is connected or connecting; no active network
     * gives false. onResume uses it to decide whether to run the version check.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void DisplayToast(String msg) {

        int duration = Toast.LENGTH_SHORT;
        try {
            // Any exception while building or showing the toast is ignored, so a failed toast
            // never stops the caller.
            Toast toast = Toast.makeText(this, msg, duration);
            toast.show();
        } catch (Exception e) {

        }
    }

    private void updateToolbar() {

        // Inflates menu_ticket into the toolbar and routes item clicks to onMenuItemClick on this
        // activity.
        mToolbar.inflateMenu(R.menu.menu_ticket);
        mToolbar.setOnMenuItemClickListener(this);

        updateMenuItems();
    }

    private void updateMenuItems() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean returnVal = false;

        // Every item returns false, so no menu click is reported as handled.
        return returnVal;

    }

    /**
     * Takes the views as parameters but reads ticket, orderChildItem and mContext from fields, so
     * initializeControls must set those first. The event date becomes a single date when both
     * formatted session dates pass CheckValues.checkNull and match ignoring case: equal values D
     * with zone Z show "D (Z)". Different values D1 and D2 show "D1 - D2" with no zone, and any
     * other case shows an empty string.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews(TextView tvTitle, TextView tvEventDate, TextView tvOrderId,
                             TextView tvAttendeeName, ImageView ivQRCode,
                             TextView tvQrCodeNumber, ImageView ivTC, TextView tvVenueName,
                             TextView tvVenueAddress, LinearLayout llSpecialNotesParent,
                             TextView tvSpecialNotesTitle, TextView tvSpecialNotesContent,
                             LinearLayout llSeatNo, TextView tvSeatNo) {


        tvTitle.setText(ticket.getEvtTitle());
        String formattedFirstSessionDate = N21MobileAppInfo.getFormattedDate(mContext, ticket.getEvtSessDateLocalFirst());
        String formattedLastSessionDate = N21MobileAppInfo.getFormattedDate(mContext, ticket.getEvtSessDateLocalLast());
        String firstSessionTimezone = ticket.getEvtSessDateLocalTZFirst();
        if (CheckValues.checkNull(formattedFirstSessionDate) && CheckValues.checkNull(formattedLastSessionDate)) {
            if (formattedFirstSessionDate.equalsIgnoreCase(formattedLastSessionDate)) {
                tvEventDate.setText(formattedFirstSessionDate + " ("+ firstSessionTimezone +")");
            } else {
                tvEventDate.setText(formattedFirstSessionDate + " - " + formattedLastSessionDate);
            }
        } else {
            tvEventDate.setText("");
        }

        if (CheckValues.checkNull(orderChildItem.getDispOrderId())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Builds the order label from the "order" string resource followed by "#:", a space
            // and the id; id 1234 shows as the label, then "#: 1234".
            builder.append(mContext.getResources().getString(R.string.order)+"#:").append(" ").append(orderChildItem.getDispOrderId());
            tvOrderId.setText(builder);
        } else {
            // A single space is set instead of an empty string when there is no display order id.
            tvOrderId.setText(" ");
        }
        tvAttendeeName.setText(orderChildItem.getAttendeeInfo().getAttendeeName());

        try{
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The attendee UID is encoded as a 600 by 600 QR bitmap; if encoding fails, the error
            // is logged and the image view keeps whatever it showed before.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(orderChildItem.getAttendeeInfo().getAttendeeUID(), BarcodeFormat.QR_CODE, 600, 600);
            ivQRCode.setImageBitmap(bitmap);
        }catch (Exception e){
            Log_E("BarcodeEncoder Exception "+ e);
        }

        String transId = orderChildItem.getEventTransId();
        String attendeeId = orderChildItem.getAttendeeInfo().getEvtAttendeeId();
        // Both ids must pass the check; transId T1 with attendee 7 shows "T1 - 7". INVISIBLE keeps
        // the view's space in the layout, unlike GONE.
        if(CheckValues.checkNull(transId) && CheckValues.checkNull(attendeeId)){
            tvQrCodeNumber.setVisibility(View.VISIBLE);
            tvQrCodeNumber.setText(transId + " - " + attendeeId);
        }else{
            tvQrCodeNumber.setVisibility(View.INVISIBLE);
            tvQrCodeNumber.setText("");
        }

        // The terms icon is shown only when the ticket carries terms text that passes the check;
        // its click handler is set in initializeControls.
        if (CheckValues.checkNull(ticket.getInstTC())) {
            ivTC.setVisibility(View.VISIBLE);
        } else {
            ivTC.setVisibility(View.GONE);
        }

        // The seat row and its text are shown or hidden together, based on the attendee seat
        // number.
        if (CheckValues.checkNull(orderChildItem.getAttendeeInfo().getAttendeeSeatNumber())) {
            llSeatNo.setVisibility(View.VISIBLE);
            tvSeatNo.setVisibility(View.VISIBLE);
            tvSeatNo.setText(orderChildItem.getAttendeeInfo().getAttendeeSeatNumber());
        } else {
            llSeatNo.setVisibility(View.GONE);
            tvSeatNo.setVisibility(View.GONE);
        }

        tvSpecialNotesTitle.setText(getResources().getString(R.string.special_notes)+":");

        List<SpecialNote> specialNotes = orderChildItem.getSpecialNotes();
        StringBuilder sbSpecialNotes = new StringBuilder();
        // Each note becomes a bullet line "• text" ending in a newline; a null or empty list hides
        // the whole notes block.
        if(specialNotes!= null && specialNotes.size()>0) {
            llSpecialNotesParent.setVisibility(View.VISIBLE);
            for (SpecialNote note : specialNotes) {
                sbSpecialNotes.append("\u2022 ").append(note.getSpecialNote()).append("\n");
            }
        }else{
            llSpecialNotesParent.setVisibility(View.GONE);
        }
        Log_E("updateViews sbSpecialNotes "+ sbSpecialNotes);
        // The content is set even when the block is hidden, so a hidden block gets an empty
        // string.
        tvSpecialNotesContent.setText(sbSpecialNotes);

        tvVenueName.setText(ticket.getVenueName());
        tvVenueAddress.setText(ticket.getVenueAddress());

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log_D("onPause called");
        activityResumed = false;

        // Undoes the registration done in onResume; every pause follows a resume, so the receiver
        // is registered at this point.
        unregisterReceiver(animReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is false here only after an onPause that onRestart did not follow, for example
        // when the screen was just partly covered, so audio changes missed while paused are picked
        // up now.
        if (!activityResumed) {

            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(mContext);

        }

        if (isOnline()) {
            // The version check runs only when isOnline reports a network.
            N21MobileAppInfo.checkLastVersionCheck(this);  // It will check whether a new version of the app present or not
        }

        // Set before the receiver is registered, so broadcasts that arrive from now on are acted
        // on.
        activityResumed = true;

        // Broadcast Receiver
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(PlayerConstants.ActionAnimStop);
        intentFilter.addAction(PlayerConstants.ActionAnimPlay);
        intentFilter.addAction(PlayerConstants.ActionAnimPause);

        // On API 33 and newer the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from inside the app reach it; older versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
            // if device use android 13
        } else {
            registerReceiver(animReceiver, intentFilter);
            // if not use android 13
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        // Runs after onStop and before onResume; it sets the flag and checks the audio here, so
        // the following onResume skips a second check.
        activityResumed = true;
        checkAudioStatus(mContext);  // Checking the Audio Status
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log_D("onDestroy called");

        // Cancelling stops further onTick and onFinish calls after the activity is destroyed.
        if (malibuCountDownTimer != null) {
            malibuCountDownTimer.cancel();   // Stopping the countdown timer
        }

    }

    // Broadcast Receiver
    BroadcastReceiver animReceiver = new BroadcastReceiver() {

        // Acts only while activityResumed is true and the player is enabled. Stop runs the full
        // check, which can hide the shortcut; play forces the animation and pause forces the pause
        // icon, without asking the player.
        @Override
        public void onReceive(Context context, Intent intent) {

            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);

            // Checking whether the Player is enabled or not
            if (activityResumed && N21MobileAppInfo.playerEnabled(context)) {

                // Stop
                if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {

                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");

                    checkAudioStatus(context);

                }
                // Play
                else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {

                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");

                    displayHideAudioShortcut(true, true);

                }
                // Pause
                else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {

                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");

                    displayHideAudioShortcut(true, false);

                }
            }

        }
    };

    /**
     * Routes the message through N21MobileAppInfo's error logger under TAG, with LOGTAG in front;
     * Log_D does the same through the debug logger.
     */
    public void Log_E(String log) {

        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + log);
    }

    public void Log_D(String log) {

        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + log);
    }

    public class MalibuCountDownTimer extends CountDownTimer {

        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When the two minutes run out, the whole ticket screen is closed, not just the timer.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Used for formatting digit to be in 2 digits only
            String twoDigits = String.format("%%0%dd", 2);

            // For 95000 ms, seconds are 95 % 60 = 35 and minutes are 1, so the text reads "01 :
            // 35"; the first tick near 120000 ms shows "02 : 00".
            long sec = (millisUntilFinished / 1000) % 60;
            long min = (millisUntilFinished / (60 * 1000)) % 60;
            String mainstring = String.format(twoDigits, min) + " : " + String.format(twoDigits, sec);
            tvTimer.setText(mainstring);

        }
    }

}
