/*
 * Builds a menu screen whose rows open web pages in an external app, and adds a floating shortcut
 * back to the audio player. Setup reads the language, country, feature flags and installation id
 * through DatabaseHelper. It applies the language before inflating the layout, then shows or hides
 * rows by those flags; two header rows expand and collapse their groups of child rows. A web row
 * shows a progress overlay and passes a numeric code to getSSOSign: a background thread fetches a
 * reply, and a main-thread Handler parses it. On status AE01 the Handler routes the code to the
 * matching call...Link method, which builds a URL and fires an ACTION_VIEW intent. The shortcut
 * follows checkAudioStatus, which runs at setup and restart and on player broadcasts received
 * while the screen is registered and activityResumed is true.
 */
package com.weltaren.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.notification.NotificationActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen state lives in plain fields. Flags read once in initializeControls are reused by the
 * click listeners, so a change to stored data shows up only after initializeControls runs again,
 * from onCreate or from onRestart when refreshLocalization is set.
 */
public class MoreActivity extends Activity {
    /**
     * Filled from DatabaseHelper in initializeControls. mCounUrl becomes the path segment after
     * web_link1 in every link URL, and mInstallationId is the value sent with each getSSOSign
     * request besides the URL.
     */
    String mLanguageCode = "", mInstallationId = "", mCounUrl = "", mCountryCode="";
    /**
     * Flags compared case-insensitively: "Y" in mActivityReport or mPhysicalTools turns the
     * matching row on, and mMemType "T" hides the credits row.
     */
    String mActivityReport = "", mLiveStream = "", mPhysicalTools = "", mMemType = "";
    /**
     * mTicketsEnabled "Y" shows both ticket rows when their groups expand; mPinAccessLevel is
     * parsed as an integer, and a level of 3 or lower shows the event attendee row.
     */
    String mTicketsEnabled = "", mPinAccessLevel = "";

    /**
     * Opened on the application context; read for settings at setup and written when a getSSOSign
     * reply arrives.
     */
    DatabaseHelper dbHelper;
    /**
     * LOGTAG is prefixed to every message and TAG is the log tag passed to N21MobileAppInfo by
     * Log_D and Log_E.
     */
    private static final String LOGTAG = "MoreActivity ";
    private static final String TAG = "N21Mobile";

    // true while the activity is in the foreground, false after onPause
    boolean activityResumed = false;

    /**
     * Rows from activity_more. A click either opens another activity, toggles a group, or shows
     * progressLayout and calls getSSOSign with a code chosen per row; progressLayout is the
     * overlay hidden again when the reply is handled.
     */
    RelativeLayout changePasswordLayout, faqsLayout, myCreditsLayout,
                   myDigitalSubsLayout,  settingsLayout, submitActivationCodeLayout,
                    sacLiveStreamsLayout, sacMediaLibraryLayout, sacMediaPackLayout,
                    sacMediaShareLayout, sacTicketsLayout, supportLayout,          transactionReportsLayout,
            activityLayout, membershipLayout, creditPacksLayout, liveStreamsLayout, ticketsLayout, eventAttendeeStatusLayout,
            mediaLibraryLayout, mediaPackLayout, mediaShareLayout, updateProfileLayout, notificationLayout,
            physicalToolsLayout, progressLayout;

    /**
     * Arrow icons on the two expandable headers. Each shows arrow_down_blue with the expand
     * description when its group is collapsed, and arrow_up_blue with collapse when it is open, so
     * screen readers announce the next action.
     */
    ImageView transactionReportsArrowImage;
    ImageView submitActivationCodeArrowImage;

    /**
     * Footer container holding the audio shortcut; hiding it hides the whole shortcut.
     */
    View mVShortcut;

    /**
     * Application context, assigned in initializeControls before initializeAudioShortcut, because
     * checkAudioStatus needs it on its first call.
     */
    Context mContext;
    /**
     * Shortcut image inside mVShortcut; its background holds audio_animation_list while audio
     * plays and is cleared while paused.
     */
    MovableImageView mImgShortcut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup lives in initializeControls so onRestart can rerun it after a language
        // change.
        initializeControls();
    }

    /**
     * Reads stored settings, applies the language, inflates the layout, sets initial row
     * visibility, then wires the toolbar, the shortcut and the row listeners. The order matters:
     * the locale goes before setContentView, views are looked up after it, and mContext is set
     * before initializeAudioShortcut. Running it again inflates a fresh layout and replaces every
     * view field and listener.
     */
    private void initializeControls() {
        dbHelper = new DatabaseHelper(getApplicationContext());

        // Each setting is one UserData entry looked up by key; the profile read below supplies the
        // account values.
        UserData userDatalanguageCode = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData userDataCountryCode = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData userDataCountryId = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);

        UserData userDataEnableTickets = dbHelper.getUserData(AppConstants.COL_VALUE_ENABLE_TICKETS);
        UserData userDataPinAccessLevel = dbHelper.getUserData(AppConstants.COL_VALUE_PIN_ACCESS_LEVEL);

        Profile profile =  dbHelper.getProfile();

        // Only the language, tickets and PIN level settings are kept in fields; the country code
        // and country id read here are used only in the log line below.
        mLanguageCode = userDatalanguageCode.getValue();
        String countryCode = userDataCountryCode.getValue();
        String countryId = userDataCountryId.getValue();

        mTicketsEnabled = userDataEnableTickets.getValue();
        mPinAccessLevel = userDataPinAccessLevel.getValue();

        // The installation id is what getSSOSign sends to obtain a MobAppSigID.
        mInstallationId = profile.getInstallationId();

        mCounUrl    = profile.getCounUrl();
        // mCountryCode comes from the profile, not from the user data country code above, and it
        // is the value that drives the US/CA rules on this screen.
        mCountryCode = profile.getCCode();
        mActivityReport = profile.getActivityReport();
        mLiveStream = profile.getLiveStream();
        mPhysicalTools = profile.getPhysicalTools();
        mMemType = profile.getMembType();
        Log_D("initializeControls mLanguageCode "+mLanguageCode+" mCountryCode "+countryCode+" mCountryId "+countryId+
                " mInstallationId "+mInstallationId+" mCounUrl "+mCounUrl+" mCCode "+mCountryCode+" mActivityReport "+mActivityReport+
                " mLiveStream "+mLiveStream+" mPhysicalTools "+mPhysicalTools+" mMemType "+mMemType);
        // The value returned for the stored code is the language passed to the Locale below.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(mLanguageCode);
        Log_D("initializeControls mNewLanguageCode "+mNewLanguageCode);
        // Only a non-null, non-empty result changes the locale; otherwise the layout inflates with
        // the configuration the resources already have.
        if(mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")){

            Locale locale2 = new Locale(mNewLanguageCode);
            // The process default locale is set as well, so Locale-dependent formatting elsewhere
            // in the process follows the same language.
            Locale.setDefault(locale2);
            Configuration config2 = new Configuration();
            config2.locale = locale2;
            // This must run before setContentView so the layout's strings resolve in the new
            // language.
            getBaseContext().getResources().updateConfiguration(config2, getBaseContext().getResources().getDisplayMetrics());
        }else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        // Every findViewById below depends on this layout being inflated after the locale change.
        setContentView(R.layout.activity_more);

        changePasswordLayout    = (RelativeLayout) findViewById(R.id.more_relay_change_password);

        faqsLayout              = (RelativeLayout) findViewById(R.id.more_relay_faqs);
        myCreditsLayout         = (RelativeLayout) findViewById(R.id.more_relay_my_credits);
        myDigitalSubsLayout     = (RelativeLayout) findViewById(R.id.more_relay_my_digital_subs);
        settingsLayout          = (RelativeLayout) findViewById(R.id.more_relay_settings);
        submitActivationCodeLayout  = (RelativeLayout) findViewById(R.id.more_relay_submit_activation_code);

        sacLiveStreamsLayout    = (RelativeLayout) findViewById(R.id.more_relay_sac_live_streams);
        sacMediaLibraryLayout   = (RelativeLayout) findViewById(R.id.more_relay_sac_media_library);
        sacMediaPackLayout      = (RelativeLayout) findViewById(R.id.more_relay_sac_media_pack);
        sacMediaShareLayout     = (RelativeLayout) findViewById(R.id.more_relay_sac_media_share);
        sacTicketsLayout        = (RelativeLayout) findViewById(R.id.more_relay_sac_tickets);

        supportLayout           = (RelativeLayout) findViewById(R.id.more_relay_support);

        transactionReportsLayout= (RelativeLayout) findViewById(R.id.more_relay_transaction_reports);
        activityLayout          = (RelativeLayout) findViewById(R.id.more_relay_activity);
        membershipLayout        = (RelativeLayout) findViewById(R.id.more_relay_membership);
        creditPacksLayout       = (RelativeLayout) findViewById(R.id.more_relay_credit_packs);
        liveStreamsLayout       = (RelativeLayout) findViewById(R.id.more_relay_live_streams);
        ticketsLayout           = (RelativeLayout) findViewById(R.id.more_relay_tickets);
        eventAttendeeStatusLayout=(RelativeLayout) findViewById(R.id.more_relay_event_attendee_status);
        mediaLibraryLayout      = (RelativeLayout) findViewById(R.id.more_relay_media_library);
        mediaPackLayout         = (RelativeLayout) findViewById(R.id.more_relay_media_pack);
        mediaShareLayout        = (RelativeLayout) findViewById(R.id.more_relay_media_share);
        updateProfileLayout     = (RelativeLayout) findViewById(R.id.more_relay_update_profile);
        notificationLayout     = (RelativeLayout) findViewById(R.id.more_relay_notification);
        physicalToolsLayout     = (RelativeLayout) findViewById(R.id.more_relay_physical_tools);

        progressLayout = (RelativeLayout) findViewById(R.id.more_relay_progress);

        transactionReportsArrowImage = (ImageView) findViewById(R.id.more_imagev_transaction_reports);
        submitActivationCodeArrowImage = (ImageView) findViewById(R.id.more_imagev_submit_activation_code);

        // The transaction reports group starts collapsed: its nine child rows are hidden and the
        // arrow points down. Visibility of these rows is decided again only when the header is
        // clicked.
        activityLayout.setVisibility(View.GONE);
        membershipLayout.setVisibility(View.GONE);
        creditPacksLayout.setVisibility(View.GONE);
        liveStreamsLayout.setVisibility(View.GONE);
        ticketsLayout.setVisibility(View.GONE);
        eventAttendeeStatusLayout.setVisibility(View.GONE);
        mediaLibraryLayout.setVisibility(View.GONE);
        mediaPackLayout.setVisibility(View.GONE);
        mediaShareLayout.setVisibility(View.GONE);
        physicalToolsLayout.setVisibility(View.GONE);
        transactionReportsArrowImage.setImageResource(R.drawable.arrow_down_blue);
        transactionReportsArrowImage.setContentDescription(getResources().getString(R.string.expand));

        // The activation code group starts collapsed in the same way; sacLiveStreamsLayout's
        // visibility later serves as that group's open flag.
        sacLiveStreamsLayout.setVisibility(View.GONE);
        sacMediaLibraryLayout.setVisibility(View.GONE);
        sacMediaPackLayout.setVisibility(View.GONE);
        sacMediaShareLayout.setVisibility(View.GONE);
        sacTicketsLayout.setVisibility(View.GONE);
        submitActivationCodeArrowImage.setImageResource(R.drawable.arrow_down_blue);
        submitActivationCodeArrowImage.setContentDescription(getResources().getString(R.string.expand));

        // For US or CA in any case, the change password and membership rows are hidden. The
        // transaction reports expand step also skips membership for these countries, so it never
        // shows for them. For example, "us" matches and "USA" does not.
        if(CheckValues.checkNull(mCountryCode) && (mCountryCode.equalsIgnoreCase("US") || mCountryCode.equalsIgnoreCase("CA")) ){
            changePasswordLayout.setVisibility(View.GONE);
            membershipLayout.setVisibility(View.GONE);
        }

        if(CheckValues.checkNull(mLiveStream)){
            if(mLiveStream.equalsIgnoreCase("Y")){

            }
        }

        // A physical tools value of "Y" shows the row and any other value hides it; when the
        // checkNull test fails, the row keeps the visibility the layout defines.
        if(CheckValues.checkNull(mPhysicalTools)){
            if(mPhysicalTools.equalsIgnoreCase("Y")){
                physicalToolsLayout.setVisibility(View.VISIBLE);
            }else {
                physicalToolsLayout.setVisibility(View.GONE);
            }
        }

        // A membership type of "T" hides the credits row, and any other value that passes
        // checkNull shows it.
        if(CheckValues.checkNull(mMemType)){
            if(mMemType.equalsIgnoreCase("T")){
                myCreditsLayout.setVisibility(View.GONE);
            }else {
                myCreditsLayout.setVisibility(View.VISIBLE);
            }
        }
        // The toolbar's back arrow and the system back button both go through backMethod, so the
        // HomeScreen handling applies to either.
        Toolbar toolbar = (Toolbar)findViewById(R.id.more_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        mContext = getApplicationContext();
        Log_E("initializeControls mContext "+mContext);
        activityResumed = true;

        // initializeAudioShortcut binds the shortcut views and runs the first audio check, then
        // listeners attaches every row handler; both rely on the views bound above.
        initializeAudioShortcut();
        listeners();
    }

    /**
     * Player animation broadcasts drive the floating audio shortcut. They are acted on only while
     * activityResumed is true and the player is enabled. The receiver is registered in onResume and
     * unregistered in onPause, so it is live only while the screen is in the foreground.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context "+context+" activityPause "+activityResumed);
            // The flag and playerEnabled are checked on each broadcast, so one arriving while the
            // screen is paused or the player is off changes nothing.
            if(activityResumed && N21MobileAppInfo.playerEnabled(context)) {
                // Stop makes checkAudioStatus query the real player state, which may hide the
                // shortcut; play and pause set the shortcut directly without querying the player.
                if ((intent.getAction().equals(PlayerConstants.ActionAnimStop))) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                    checkAudioStatus(context);
                } else if ((intent.getAction().equals(PlayerConstants.ActionAnimPlay))) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                    displayHideAudioShortcut(true, true);
                } else if ((intent.getAction().equals(PlayerConstants.ActionAnimPause))) {
                    Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                    displayHideAudioShortcut(true, false);
                }
            }
        }

    };

    private void animateView(){
    }

    /**
     * Reads the player state and makes the shortcut match it. Returns true only when playerEnabled
     * and audioIsPlaying both return true; audioIsPlayOrPause then picks the animated icon when
     * true and the pause icon when false. Any other combination hides the footer and returns
     * false. For example, a player that is enabled but not playing gives false and a hidden
     * footer.
     */
    private boolean checkAudioStatus(Context pContext){
        boolean bPlaying = false;
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position "+AppConstants.floatXPosition+" "+AppConstants.floatYPosition);
        animateView();
        if(N21MobileAppInfo.playerEnabled(pContext)){
            if (N21MobileAppInfo.audioIsPlaying(pContext)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying "+bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(pContext)){// playing
                    displayHideAudioShortcut(true,true);
                }else{// paused
                    displayHideAudioShortcut(true,false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying "+bPlaying);
                displayHideAudioShortcut(false,false);
            }
        }else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying "+bPlaying);
            displayHideAudioShortcut(false,false);
        }
        return bPlaying;
    }

    /**
     * bPlaying decides whether the footer is shown at all. play matters only when it is shown, and
     * chooses the running animation over the static pause image. An exception, such as a view not
     * yet bound or a failed background cast, is logged and leaves the shortcut as it was at that
     * point.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean play){
       Log_D("displayHideAudioShortcut bPlaying "+bPlaying);
        try {
            if (bPlaying) {
                mVShortcut.setVisibility(View.VISIBLE);
                if (play) {
                    // The image is made transparent so the animated background shows through. The
                    // background is then cast to AnimationDrawable and started, which needs
                    // audio_animation_list to be an animation list.
                    mImgShortcut.setImageResource(android.R.color.transparent);
                    mImgShortcut.setBackgroundResource(R.drawable.audio_animation_list);
                    ((AnimationDrawable) mImgShortcut.getBackground()).start();
                }else {
                    // The pause image replaces the animation, and resource 0 clears the
                    // background, which also drops the running animation.
                    mImgShortcut.setImageResource(R.drawable.anim_pause);
                    mImgShortcut.setBackgroundResource(0);
                }
            }else {
                mVShortcut.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log_E("displayHideAudioShortcut Exception "+e);
        }
    }

    /**
     * Binds the shortcut from the footer, starts the animation by default, attaches the tap
     * handler, then corrects the display with checkAudioStatus. Must run after setContentView and
     * after mContext is set.
     */
    private void initializeAudioShortcut(){
        Log_D("initializeAudioShortcut ");
        mVShortcut  = (View) findViewById(R.id.more_footerView);
        // The image is looked up inside the footer view rather than in the whole layout.
        mImgShortcut =  (MovableImageView) mVShortcut.findViewById(R.id.float_shortcut_imageView);

        mImgShortcut.setImageResource(android.R.color.transparent);
        mImgShortcut.setBackgroundResource(R.drawable.audio_animation_list);
        ((AnimationDrawable) mImgShortcut.getBackground()).start();

        // A tap reads the player state again first. If audio is still playing, JwAudioActivity
        // opens with the Shortcut extra set to true; otherwise the footer is hidden and nothing
        // opens.
        mImgShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAudioStatus(mContext)){
                    Intent intent = new Intent(MoreActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                }else {
                    mVShortcut.setVisibility(View.GONE);
                }
            }
        });

        checkAudioStatus(mContext);
    }

    /**
     * When the static FcmConstants.HomeScreen flag is set, HomeActivity is started and the flag is
     * cleared before this screen finishes, so only the first back press after the flag is set
     * opens the home screen. Without the flag the screen just finishes.
     */
    private void backMethod(){
        if(FcmConstants.HomeScreen) {
            Intent intent = new Intent(MoreActivity.this, HomeActivity.class);
            startActivity(intent);
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Attaches a handler to every row. Web rows share one pattern: show progressLayout, then call
     * getSSOSign with the row's code. Codes: change password 1, FAQs 2, credits 3, digital subs 4,
     * support 5, membership 6, credit packs 7, update profile 8, media library 9, media share 10,
     * activity 11, media pack 13, physical tools 15, activation code rows 16 to 19 and 22, live
     * streams 20, tickets 21, event attendee status 23.
     */
    private void listeners(){
        // Settings and notifications open local activities and make no network request.
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this,SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Toggles the activation code group. The live streams child is shown on every expand, so
        // its visibility tells whether the group is open; collapse hides all five children.
        submitActivationCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sacLiveStreamsLayout.getVisibility() == View.VISIBLE){
                    sacLiveStreamsLayout.setVisibility(View.GONE);
                    sacMediaLibraryLayout.setVisibility(View.GONE);
                    sacMediaPackLayout.setVisibility(View.GONE);
                    sacMediaShareLayout.setVisibility(View.GONE);
                    sacTicketsLayout.setVisibility(View.GONE);
                    submitActivationCodeArrowImage.setImageResource(R.drawable.arrow_down_blue);
                    submitActivationCodeArrowImage.setContentDescription(getResources().getString(R.string.expand));
                }else{
                    sacLiveStreamsLayout.setVisibility(View.VISIBLE);
                    sacMediaLibraryLayout.setVisibility(View.VISIBLE);
                    sacMediaPackLayout.setVisibility(View.VISIBLE);
                    sacMediaShareLayout.setVisibility(View.VISIBLE);

                    // The tickets child needs mTicketsEnabled "Y" in any case. A value that fails
                    // checkNull, or any other text, keeps it hidden; for example, "y" shows it and
                    // "N" hides it.
                    if(CheckValues.checkNull(mTicketsEnabled)){
                        if(mTicketsEnabled.equalsIgnoreCase("Y")){
                            sacTicketsLayout.setVisibility(View.VISIBLE);
                        }else {
                            sacTicketsLayout.setVisibility(View.GONE);
                        }
                    }else {
                        sacTicketsLayout.setVisibility(View.GONE);
                    }

                    // The arrow and its description flip only after the children change, so they
                    // always describe the action the next click performs.
                    submitActivationCodeArrowImage.setImageResource(R.drawable.arrow_up_blue);
                    submitActivationCodeArrowImage.setContentDescription(getResources().getString(R.string.collapse));
                }
            }
        });

        sacLiveStreamsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every web-link row shows the progress overlay first. getSSOSign's handler hides
                // it again once a reply arrives.
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(16);
            }
        });

        sacMediaLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(17);
            }
        });

        sacMediaPackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(18);
            }
        });

        sacMediaShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(19);
            }
        });

        sacTicketsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(22);
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(1);
            }
        });

        faqsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(2);
            }
        });

        myCreditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(3);
            }
        });

        myDigitalSubsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(4);
            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(5);
            }
        });

        // Toggles the transaction reports group. creditPacksLayout is shown on every expand, so
        // its visibility serves as the group's open flag; collapse hides all nine children and
        // turns the arrow down.
        transactionReportsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(creditPacksLayout.getVisibility() == View.VISIBLE){
                    activityLayout.setVisibility(View.GONE);
                    membershipLayout.setVisibility(View.GONE);
                    creditPacksLayout.setVisibility(View.GONE);
                    liveStreamsLayout.setVisibility(View.GONE);
                    ticketsLayout.setVisibility(View.GONE);
                    eventAttendeeStatusLayout.setVisibility(View.GONE);
                    mediaLibraryLayout.setVisibility(View.GONE);
                    mediaPackLayout.setVisibility(View.GONE);
                    mediaShareLayout.setVisibility(View.GONE);
                    transactionReportsArrowImage.setImageResource(R.drawable.arrow_down_blue);
                    transactionReportsArrowImage.setContentDescription(getResources().getString(R.string.expand));
                }else{

                    // Membership appears only when the country code passes checkNull and is
                    // neither US nor CA; otherwise it keeps the hidden state from setup or from
                    // the last collapse.
                    if (CheckValues.checkNull(mCountryCode)) {
                        if(!mCountryCode.equalsIgnoreCase("US") && !mCountryCode.equalsIgnoreCase("CA")){
                            membershipLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The activity row needs mActivityReport "Y". With no else branch, it
                    // otherwise stays hidden from setup or the last collapse.
                    if(CheckValues.checkNull(mActivityReport)){
                        if(mActivityReport.equalsIgnoreCase("Y")){
                            activityLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Credit packs and the four media and stream rows are shown unconditionally on
                    // every expand.
                    creditPacksLayout.setVisibility(View.VISIBLE);

                    liveStreamsLayout.setVisibility(View.VISIBLE);
                    mediaLibraryLayout.setVisibility(View.VISIBLE);
                    mediaPackLayout.setVisibility(View.VISIBLE);
                    mediaShareLayout.setVisibility(View.VISIBLE);
                    transactionReportsArrowImage.setImageResource(R.drawable.arrow_up_blue);
                    transactionReportsArrowImage.setContentDescription(getResources().getString(R.string.collapse));

                    // Same tickets rule as in the activation code group: only "Y" in any case
                    // shows the row.
                    if(CheckValues.checkNull(mTicketsEnabled)){
                        if(mTicketsEnabled.equalsIgnoreCase("Y")){
                            ticketsLayout.setVisibility(View.VISIBLE);
                        }else {
                            ticketsLayout.setVisibility(View.GONE);
                        }
                    }else {
                        ticketsLayout.setVisibility(View.GONE);
                    }

                    // mPinAccessLevel must hold a decimal integer string here, since it goes
                    // straight to Integer.parseInt. A level of 3 or lower shows the row; for
                    // example, "2" shows it and "4" hides it. A value that fails checkNull hides
                    // it.
                    if(CheckValues.checkNull(mPinAccessLevel)){
                        if(Integer.parseInt(mPinAccessLevel) <= 3){
                            eventAttendeeStatusLayout.setVisibility(View.VISIBLE);
                        }else {
                            eventAttendeeStatusLayout.setVisibility(View.GONE);
                        }
                    }else {
                        eventAttendeeStatusLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        membershipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(6);
            }
        });

        creditPacksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(7);
            }
        });

        liveStreamsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(20);
            }
        });

        ticketsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(21);
            }
        });

        eventAttendeeStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(23);
            }
        });

        updateProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(8);
            }
        });

        mediaLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(9);
            }
        });

        mediaShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(10);
            }
        });

        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(11);
            }
        });

        mediaPackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(13);
            }
        });

        physicalToolsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(15);
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this,NotificationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests a MobAppSigID for mInstallationId on a new thread and handles the reply on the main
     * thread, where pCallValue, captured by the handler, picks the link to open. Each call builds
     * its own Handler and thread, so two quick clicks send two requests and may open two pages.
     * Every handled reply, success or failure, ends with progressLayout hidden.
     */
    private void getSSOSign(final int pCallValue){

        // Bound to the main looper so the handler can touch views and start activities whichever
        // thread sends the message.
        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The reply text travels as msg.obj. When the request threw, the worker sends
                // null, and equalsIgnoreCase on null then throws NullPointerException. The catch
                // below turns this into a logged error with the overlay hidden and no toast.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSign msgString "+msgString);
                    // The literal "IOException" is checked before JSON parsing so that it never
                    // reaches the JSONObject constructor. On this path the progress overlay is
                    // hidden after the toast.
                    if(msgString.equalsIgnoreCase("IOException")){
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                        progressLayout.setVisibility(View.INVISIBLE);
                    }else {

                        // Text that is not a JSON object makes this constructor throw
                        // JSONException, which the same catch handles.
                        JSONObject jsonObject = new JSONObject(msgString);

                        // A reply without a "Status" key causes no toast and no navigation, but
                        // the progress overlay is still hidden.
                        if (jsonObject.has("Status")) {
                            String mStatus = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + mStatus);
                            // AE01, matched in any case, is success: MobAppSigID is read, saved
                            // under COL_VALUE_MobAppSigID with InsertUpdateUserData, and passed to
                            // the link method for pCallValue. A success reply without MobAppSigID
                            // throws in getString, so nothing is saved and no page opens.
                            if (mStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                dbHelper.InsertUpdateUserData(userData);

                                // Each code maps to exactly one link method; a code with no branch
                                // here opens nothing, and the overlay is still hidden afterwards.
                                if (pCallValue == 1) {
                                    callChangePwdLink(mMobAppSigID);

                                } else if (pCallValue == 2) {
                                    callFaqLink(mMobAppSigID);
                                } else if (pCallValue == 3) {
                                    callMyCreditsLink(mMobAppSigID);
                                } else if (pCallValue == 4) {
                                    callMyDigitSubsLink(mMobAppSigID);
                                } else if (pCallValue == 5) {
                                    callSupportLink(mMobAppSigID);
                                } else if (pCallValue == 6) {
                                    callTrMembershipLink(mMobAppSigID);
                                } else if (pCallValue == 7) {
                                    callTrCreditPacksLink(mMobAppSigID);
                                } else if (pCallValue == 8) {
                                    callUpdateProfileLink(mMobAppSigID);
                                } else if (pCallValue == 9) {
                                    callMediaLibraryLink(mMobAppSigID);
                                } else if (pCallValue == 10) {
                                    callMediaShareLink(mMobAppSigID);
                                } else if (pCallValue == 11) {
                                    callActivityReportLink(mMobAppSigID);
                                } else if (pCallValue == 12) {
                                    callCepLink(mMobAppSigID);
                                } else if(pCallValue == 13){
                                    callMediaPackLink(mMobAppSigID);
                                } else if(pCallValue == 14){
                                    callLiveStreamLink(mMobAppSigID);
                                } else if(pCallValue == 15){
                                    callPhysicalToolsLink(mMobAppSigID);
                                } else if(pCallValue == 16){
                                    callSacLiveStreamLink(mMobAppSigID);
                                } else if(pCallValue == 17){
                                    callSacMediaLibraryLink(mMobAppSigID);
                                } else if(pCallValue == 18){
                                    callSacMediaPackLink(mMobAppSigID);
                                } else if(pCallValue == 19){
                                    callSacMediaShareLink(mMobAppSigID);
                                } else if(pCallValue == 20){
                                    callTrLiveStreamsLink(mMobAppSigID);
                                } else if(pCallValue == 21){
                                    callTicketsLink(mMobAppSigID);
                                } else if(pCallValue == 22){
                                    callTicketSubmitACLink(mMobAppSigID);
                                } else if(pCallValue == 23){
                                    callEventAttendeeStatusLink(mMobAppSigID);
                                }

                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                // AE02, AE03 and AE04 each show the api_unexpected_error text with
                                // the status in place of {{XXXX}}; for example, status AE03 yields
                                // that message with AE03 filled in.
                                String str = getResources().getString(R.string.api_unexpected_error);
                                str = str.replace("{{XXXX}}", mStatus);
                                DisplayToast(str);


                            } else if (mStatus.equalsIgnoreCase("AE03")) {
                                String str = getResources().getString(R.string.api_unexpected_error);
                                str = str.replace("{{XXXX}}", mStatus);
                                DisplayToast(str);
                            }else if (mStatus.equalsIgnoreCase("AE04")) {
                                String str = getResources().getString(R.string.api_unexpected_error);
                                str = str.replace("{{XXXX}}", mStatus);
                                DisplayToast(str);
                            } else {
                                // Any other status shows the same message and also overwrites the
                                // stored COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE entry with an
                                // empty string.
                                String str = getResources().getString(R.string.api_unexpected_error);
                                str = str.replace("{{XXXX}}", mStatus);
                                DisplayToast(str);

                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                dbHelper.InsertUpdateUserData(userData);
                            }
                        }
                        // The progress overlay is hidden on every parsed reply, including AE01,
                        // once the link has been started.
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Parsing and dispatch failures end here, and the overlay is hidden so it does
                    // not stay on screen.
                    Log_E("getSSOSign Exception "+e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        // The network request runs off the main thread, as Android requires for network access.
        new Thread() {
            public void run() {
                MyHttpSecureConnection httpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                // mResponse stays null if getSSOSign throws; a message is sent either way, so the
                // handler always runs and can hide the overlay.
                String mResponse = null;
                try {
                    mResponse = httpSecureConnection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign,mInstallationId);
                }catch (Exception e){
                    Log_E("getSSOSign Exception "+e);
                }
                // what is 1 and obj carries the response; the handler reads only obj.
                Message msg = uiHandler.obtainMessage(1, mResponse);
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Opens pLink with an ACTION_VIEW intent and leaves the choice of app to the system. If no
     * activity can handle the URI, startActivity throws ActivityNotFoundException, which is logged
     * here, and the link is dropped.
     */
    private void callWebLink(String pLink){
        try {
            String strLinkURl = pLink;
            Log_D("callWebLink strLinkURl "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callWebLink url Exception "+e);
        }
    }

    /**
     * Builds web_link1 + mCounUrl + "/" + web_link2 + the id + "&" + web_Pcode + the page code +
     * "&" + web_P1, then opens it. For example, with mCounUrl "xx" and id "abc", the middle reads
     * "xx/" + web_link2 + "abc&". Most call...Link methods below share this shape and differ in
     * the page code and in whether web_P1 is appended.
     */
    private void callChangePwdLink(final String pMobAppSigId) {
        try {
            Log_D("callChangePwdLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            // The id goes into the query exactly as the server returned it, with no encoding step
            // here.
            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.changePassword_PCode+"&"+ApiConstants.web_P1;
            Log_D("callChangePwdLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callChangePwdLink url Exception "+e);
        }
    }

    /**
     * Code 2; same URL shape with faq_PCode as the page code and web_P1 appended.
     */
    private void callFaqLink(final String pMobAppSigId) {
        try {
            Log_D("callFaqLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.faq_PCode+"&"+ApiConstants.web_P1;
            Log_D("callFaqLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callFaqLink url Exception "+e);
        }
    }

    /**
     * Code 3; uses CreditPackPurchase_PCode as the page code, with web_P1 appended.
     */
    private void callMyCreditsLink(final String pMobAppSigId) {
        try {
            Log_D("callMyCreditsLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.CreditPackPurchase_PCode
            +"&"+ApiConstants.web_P1;
            Log_D("callMyCreditsLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callMyCreditsLink url Exception "+e);
        }
    }

    /**
     * Code 4; uses MyDigitSubs_PCode, with web_P1 appended.
     */
    private void callMyDigitSubsLink(final String pMobAppSigId) {
        try {
            Log_D("callMyDigitSubsLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.MyDigitSubs_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callMyDigitSubsLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callMyDigitSubsLink url Exception "+e);
        }
    }

    /**
     * Code 5; uses Support_PCode, with web_P1 appended.
     */
    private void callSupportLink(final String pMobAppSigId) {
        try {
            Log_D("callSupportLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.Support_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callSupportLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callSupportLink url Exception "+e);
        }
    }

    /**
     * Code 6 from the membership row; uses TransReportMembership_PCode, with web_P1 appended.
     */
    private void callTrMembershipLink(final String pMobAppSigId) {
        try {
            Log_D("callTrMembershipLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportMembership_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callTrMembershipLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callTrMembershipLink url Exception "+e);
        }
    }
    /**
     * Code 7 from the credit packs row; uses TransReportCreditPack_PCode, with web_P1 appended.
     */
    private void callTrCreditPacksLink(final String pMobAppSigId) {
        try {
            Log_D("callTrCreditPacksLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportCreditPack_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callTrCreditPacksLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callTrCreditPacksLink url Exception "+e);
        }
    }

    /**
     * Code 8; uses updateProfile_PCode, with web_P1 appended.
     */
    private void callUpdateProfileLink(final String pMobAppSigId) {
        try {
            Log_D("callUpdateProfileLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.updateProfile_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callUpdateProfileLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callUpdateProfileLink url Exception "+e);
        }
    }

    /**
     * Code 9 from the transaction reports media library row; uses TransReportML_PCode, with web_P1
     * appended.
     */
    private void callMediaLibraryLink(final String pMobAppSigId) {
        try {
            Log_D("callMediaLibraryLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportML_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callMediaLibraryLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callMediaLibraryLink url Exception "+e);
        }
    }

    /**
     * Code 13; uses TransReportMP_PCode, with web_P1 appended.
     */
    private void callMediaPackLink(final String pMobAppSigId) {
        try {
            Log_D("callMediaPackLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportMP_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callMediaPackLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callMediaPackLink url Exception "+e);
        }
    }

    /**
     * Code 10; uses TransReportMS_PCode, with web_P1 appended.
     */
    private void callMediaShareLink(final String pMobAppSigId) {
        try {
            Log_D("callMediaShareLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportMS_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callMediaShareLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callMediaShareLink url Exception "+e);
        }
    }

    /**
     * Code 11 from the activity row; uses ActivityReport_PCode, with web_P1 appended.
     */
    private void callActivityReportLink(final String pMobAppSigId) {
        try {
            Log_D("callActivityReportLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.ActivityReport_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callActivityReportLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callActivityReportLink url Exception "+e);
        }
    }

    private void callCepLink(final String pMobAppSigId) {
    }

    /**
     * Code 20. Unlike the methods above, the URL ends at TransReportLiveStreams_PCode with no "&"
     * + web_P1 part.
     */
    private void callTrLiveStreamsLink(final String pMobAppSigId) {
        try {
            Log_D("callTrLiveStreamsLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.TransReportLiveStreams_PCode;
            Log_D("callTrLiveStreamsLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callTrLiveStreamsLink url Exception "+e);
        }
    }

    /**
     * Reached by code 14; the URL ends at LiveStream_PCode with no web_P1 part.
     */
    private void callLiveStreamLink(final String pMobAppSigId) {
        try {
            Log_D("callLiveStreamLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.LiveStream_PCode;
            Log_D("callLiveStreamLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callLiveStreamLink url Exception "+e);
        }
    }

    /**
     * Code 21 from the tickets row; the URL ends at tickets_Report_PCodeCC without web_P1. A
     * failure also hides progressLayout here, before the handler hides it after this returns. Its
     * log lines use the getSSOSignTicketPurchase label.
     */
    private void callTicketsLink(final String pMobAppSigId) {
        try {
            Log_D("getSSOSignTicketPurchase mCounUrl " + mCounUrl );
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.tickets_Report_PCodeCC;
            Log_D("getSSOSignTicketPurchase url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("getSSOSignTicketPurchase url Exception "+e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 22 from the activation code tickets row; the URL ends at tickets_PCodeAC. It logs under
     * the same getSSOSignTicketPurchase label as callTicketsLink, so the label alone does not tell
     * the two apart.
     */
    private void callTicketSubmitACLink(final String pMobAppSigId) {
        try {
            Log_D("getSSOSignTicketPurchase mCounUrl " + mCounUrl );
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.tickets_PCodeAC;
            Log_D("getSSOSignTicketPurchase url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("getSSOSignTicketPurchase url Exception "+e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 23; the URL ends at event_Attendee_Status_PCode without web_P1, and a failure hides
     * progressLayout here as well.
     */
    private void callEventAttendeeStatusLink(final String pMobAppSigId) {
        try {
            Log_D("callEventAttendeeStatusLink mCounUrl " + mCounUrl );
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.event_Attendee_Status_PCode;
            Log_D("callEventAttendeeStatusLink url "+strLinkURl);
            Uri u = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW,u);
            startActivity(intent);
        }catch (Exception e){
            Log_E("callEventAttendeeStatusLink url Exception "+e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 15; the URL ends at PhysicalTools_PCode. callWebLink catches its own failures, so this
     * catch sees only errors from building the string.
     */
    private void callPhysicalToolsLink(final String pMobAppSigId) {
        try {
            Log_D("callPhysicalToolsLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.PhysicalTools_PCode;
            Log_D("callPhysicalToolsLink url "+strLinkURl);

            callWebLink(strLinkURl);

        }catch (Exception e){
            Log_E("callPhysicalToolsLink url Exception "+e);
        }
    }

    /**
     * Code 16; LiveStreamSAC_PCode with no web_P1, opened through callWebLink.
     */
    private void callSacLiveStreamLink(final String pMobAppSigId) {
        try {
            Log_D("callSacLiveStreamLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.LiveStreamSAC_PCode;
            Log_D("callSacLiveStreamLink url "+strLinkURl);
            callWebLink(strLinkURl);

        }catch (Exception e){
            Log_E("callSacLiveStreamLink url Exception "+e);
        }
    }

    /**
     * Code 17; ML_SubmitActCode_PCode with web_P1, opened through callWebLink.
     */
    private void callSacMediaLibraryLink(final String pMobAppSigId) {
        try {
            Log_D("callSacMediaLibraryLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.ML_SubmitActCode_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callSacMediaLibraryLink url "+strLinkURl);
            callWebLink(strLinkURl);

        }catch (Exception e){
            Log_E("callSacMediaLibraryLink url Exception "+e);
        }
    }

    /**
     * Code 18; MP_SubmitActCode_PCode with web_P1, opened through callWebLink.
     */
    private void callSacMediaPackLink(final String pMobAppSigId) {
        try {
            Log_D("callSacMediaPackLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.MP_SubmitActCode_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callSacMediaPackLink url "+strLinkURl);
            callWebLink(strLinkURl);

        }catch (Exception e){
            Log_E("callSacMediaPackLink url Exception "+e);
        }
    }

    /**
     * Code 19; MS_SubmitActCode_PCode with web_P1, opened through callWebLink.
     */
    private void callSacMediaShareLink(final String pMobAppSigId) {
        try {
            Log_D("callSacMediaShareLink mCounUrl " + mCounUrl +" "+pMobAppSigId);
            String strLinkURl = "";

            strLinkURl = ApiConstants.web_link1 + mCounUrl +"/"+ApiConstants.web_link2+pMobAppSigId +"&"+ApiConstants.web_Pcode + ApiConstants.MS_SubmitActCode_PCode
                    +"&"+ApiConstants.web_P1;
            Log_D("callSacMediaShareLink url "+strLinkURl);
            callWebLink(strLinkURl);

        }catch (Exception e){
            Log_E("callSacMediaShareLink url Exception "+e);
        }
    }

    /**
     * Shows a short toast through the application context. Any exception is swallowed without
     * logging, so a failed toast leaves no trace.
     */
    public void DisplayToast(String msg) {
        try {
            Toast.makeText(getApplicationContext(), msg,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the screen returns from the stopped state, before onStart and
        // onResume.
        super.onRestart();
        // With refreshLocalization set, the whole screen is rebuilt in the currently stored
        // language; this method only reads the flag.
        if(N21MobileAppInfo.refreshLocalization) {
            initializeControls();
        }
        Log_E("onRestart......................... ");
        // Setting the flag here makes the onResume that follows skip its own audio check, since
        // this method has just done it.
        activityResumed = true;
        checkAudioStatus(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The flag is cleared first so broadcasts still in flight are ignored.
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and the catch absorbs it.
            activityResumed = false;
            unregisterReceiver(animReceiver);
        } catch (Exception e) {
            Log_E("onPause Exception " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activityResumed is false here only when resuming after onPause. On first launch,
        // initializeControls has already set it true and checked the audio state, so the check is
        // skipped to avoid doing it twice.
        if(!activityResumed){
            Log_E("onResume activityPause "+ activityResumed);
            checkAudioStatus(mContext);
        }
        // The version check runs only when a network is active or connecting.
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        activityResumed = true;
        // The filter holds the three player animation actions that animReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);

        // From API level 33 the not-exported flag is passed, so only broadcasts from this app
        // reach the receiver; lower levels use the two-argument call. Registration happens on
        // every resume, matching the unregister on every pause.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
    }

    /**
     * Returns true when an active network exists and reports connected or connecting, and false
     * when there is none; within this class only onResume calls it.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Both log helpers prefix the message with LOGTAG and pass TAG to N21MobileAppInfo. Log_E
     * carries lifecycle and failure traces, while Log_D carries values.
     */
    public void Log_D(String message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
    }

    public void Log_E(String message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
    }
}
