/*
 * Shows one ticket that arrives in the launching intent, and lets the user play its promo video,
 * read a limited-seats notice or open a purchase web page. onCreate calls initializeControls. It
 * reads language, country and profile from DatabaseHelper and applies the locale before it
 * inflates the layout. It then takes the installation id and the serialized Ticket from the extras
 * and fills every view through updateViews. A purchase goes through getSSOSignTicketPurchase: a
 * worker thread fetches a signature, and a main-looper Handler stores it and opens a browser URL.
 * A footer shortcut mirrors the audio player's state through checkAudioStatus and a broadcast
 * receiver, and the isActivityActive flag decides when either may update it.
 */
package com.weltaren.activity.tickets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.SpeakerDet;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

public class TicketDetailActivity extends Activity implements Toolbar.OnMenuItemClickListener {
    /**
     * LOGTAG is prefixed to every message, and TAG is the tag that Log_D and Log_E pass to
     * N21MobileAppInfo.
     */
    private static final String LOGTAG = "TicketDetailActivity ";
    private static final String TAG = "N21Mobile";
    private static final String TAG_TIMER = "timer";
    /**
     * Static, so all instances of this activity share it; backMethod cancels it and clears the
     * reference whenever it is set.
     */
    static Timer timer;
    Context appContext;
    DatabaseHelper dbHelper;
    androidx.appcompat.widget.Toolbar toolbar;
    TextView titleView;
    TextView eventTitleView;
    TextView eventDateView;
    TextView venueNameView;
    TextView venueAddressView;
    TextView speakerView;
    TextView venueCityView;
    TextView creditsView;
    TextView noteView;
    WebView descWebView;
    RelativeLayout progressLayout;
    RelativeLayout creditsLayout;
    RelativeLayout creditsMenuLayout;
    ImageView thumbnailView;
    ImageView playView;
    ImageView limitedSeatsView;
    /**
     * These four start empty and are filled in initializeControls from the database;
     * installationId is later replaced by the intent extra of the same name.
     */
    String languageCode = "";
    String countryCode = "";
    String installationId = "";
    /**
     * Used as a path segment in the thumbnail and speaker-bio URLs built in updateViews.
     */
    String counUrl = "";
    /**
     * Deserialized from the "ticket" extra; updateViews, the play button and the purchase URL all
     * read from it.
     */
    private Ticket ticket;

    /**
     * Shared by the hardware back button and the toolbar navigation icon, so both paths stop the
     * static timer before the activity finishes.
     */
    private void backMethod() {
        try {
            if (timer != null) {
                // Cancelling stops any scheduled tasks, and nulling the reference keeps a later
                // instance from cancelling a timer it did not create.
                timer.cancel();
                timer = null;
            }
            finish();
        } catch (Exception e) {
            Log_E("backMethod Exception " + e);
        }
    }

    /**
     * Builds a MediaItem from the ticket's video file id and event title and starts
     * JWPlayerVideoActivity with an empty CepFiles and the isTicket flag set.
     */
    private void callPlayerPromo(Ticket ticket) {
        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", installationId);
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, "");
        bundle.putBoolean("Download", true);
        MediaItem itemDetail = new MediaItem();
        itemDetail.setMediaUUID(ticket.getVideoFileId());
        itemDetail.setItemTitle(ticket.getEvtTitle());
        // The NEW_TASK and SINGLE_TOP flags below are added only when this call returns false.
        boolean bStopOldPlayer = N21MobileAppInfo.stopOldVideoPlayer(this, itemDetail.getMediaUUID());
        Intent intent = new Intent(this, JWPlayerVideoActivity.class);
        intent.putExtra("ItemDetail", itemDetail);
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtra("isTicket", true);
        intent.putExtra("subtitles", ticket.getSubTitles());
        if (!bStopOldPlayer) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Merges the bundle's keys (InstallationID, Cep false, an empty download path, Download
        // true) into the extras already put on the intent.
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Returns true only when the player is enabled and audio is playing, and sets the footer as a
     * side effect. If audioIsPlayOrPause is true it shows the animation, otherwise the pause icon,
     * and in every other case it hides the footer. The shortcut click uses the return value to
     * decide whether to open JwAudioActivity.
     */
    private boolean checkAudioStatus(Context context) {
        Log_D("checkAudioStatus ");
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        boolean bPlaying = false;
        boolean playerEnabled = N21MobileAppInfo.playerEnabled(context);
        if (playerEnabled) {
            bPlaying = N21MobileAppInfo.audioIsPlaying(context);
            if (bPlaying) {
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

                boolean bIsplaying = N21MobileAppInfo.audioIsPlayOrPause(context);
                if (bIsplaying) {
                    displayHideAudioShortcut(true, true);
                } else {
                    displayHideAudioShortcut(true, false);
                }
            } else {
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false, false);
            }
        } else {
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false, false);
        }

        return bPlaying;
    }

    /**
     * Checks connectivity before starting the player; when offline, the check_internet text is
     * shown as a toast instead.
     */
    private void checkOnlinePlayerPromo(Ticket ticket) {
        boolean bClickable = isOnline();
        if (bClickable) {
            callPlayerPromo(ticket);
        } else {
            String sErrorMsg = getResources().getString(R.string.check_internet);
            DisplayToast(sErrorMsg);
        }
    }

    /*
     * method to show or hide the audio footer; when shown, displays the playing animation or the pause icon
     * param Boolean bPlaying
     * param boolean isPlaying
     * */
    private void displayHideAudioShortcut(boolean bPlaying, boolean isPlaying) {
        // The footer is shown only when bPlaying is true, and isPlaying is then read to choose
        // between the animation and the pause icon.
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                footerView.setVisibility(View.VISIBLE);

                if (isPlaying) {
                    // The image is cleared so that the animated background drawable shows through,
                    // and the frame animation is started on that background.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                    frameAnimation.start();

                } else {
                    // The pause icon replaces the image, and a background resource of 0 removes
                    // the animation list set on the playing path.
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }


    /**
     * Runs in two steps: a worker thread calls the signature endpoint off the main thread, then
     * posts the raw reply text to a Handler that reacts on the UI thread. The credits click shows
     * the progress layout before calling this, and the handler hides it again.
     */
    private void getSSOSignTicketPurchase() {

        // Bound to the main looper, so handleMessage can touch views and call startActivity no
        // matter which thread sent the message.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                String msgString = (String) message.obj;
                try {
                    Log_D("getSSOSignTicketPurchase msgString " + msgString);
                    // A reply whose text equals "IOException" is treated as a timeout and shows
                    // internet_timeout; any other text is parsed as JSON.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String message1 = getResources().getString(R.string.internet_timeout);
                        DisplayToast(message1);
                    } else {
                        JSONObject jsonObject = new JSONObject(msgString);

                        // A reply without a Status key shows nothing and only hides the progress
                        // layout below.
                        if (jsonObject.has("Status")) {
                            String status = jsonObject.getString("Status");
                            Log_D("getSSOSignTicketPurchase status " + status);


                            // For AE01 the MobAppSigID is saved as user data before the URL is
                            // built. The URL is then web_link1 + counUrl + "/" + web_link2 +
                            // signature id + "&" + web_Pcode + tickets_PCodeCC + "&" + web_P1 +
                            // event id, and it is opened with ACTION_VIEW.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSignTicketPurchase mMobAppSigID " + mobAppSigID);
                                UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigID);
                                dbHelper.InsertUpdateUserData(userData);

                                try {
                                    // This local counUrl shadows the field and is read fresh from
                                    // the stored profile.
                                    String counUrl = dbHelper.getProfile().getCounUrl();
                                    Log_D("getSSOSignTicketPurchase mCounUrl " + counUrl);

                                    String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.tickets_PCodeCC + "&" + ApiConstants.web_P1 + ticket.getEventId();
                                    Log_D("getSSOSignTicketPurchase url " + url);
                                    Uri uri = Uri.parse(url);
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(i);
                                } catch (Exception ex) {
                                    Log_E("getSSOSignTicketPurchase url Exception " + ex);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                }

                            } else if (status.equalsIgnoreCase("AE02")) {
                                // AE02, AE03 and AE04 each show api_unexpected_error with {{XXXX}}
                                // replaced by the status, so the text contains, for example,
                                // "AE03".
                                String message1 = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message1);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                String message1 = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message1);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                String message1 = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message1);
                            } else {
                                // Any other status shows the same message and also stores an empty
                                // value under COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE.
                                String message1 = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(message1);
                                UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                dbHelper.InsertUpdateUserData(userData);
                            }
                        }
                    }
                    // Reached after every reply that parsed, so the progress layout shown by the
                    // credits click is always hidden here or in the catch below.
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    // Invalid JSON or a missing MobAppSigID ends here, and the progress layout is
                    // still hidden.
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        Thread getData = new Thread() {
            @Override
            public void run() {
                // Stays null if getSSOSign throws, and null is still posted; the handler's
                // equalsIgnoreCase call then throws, and its catch hides the progress layout.
                String msgString = null;
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

                try {
                    String SSOSignUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    msgString = myHttpSecureConnection.getSSOSign(SSOSignUrl, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                }

                // what is set to 1, but handleMessage reads only obj.
                Message msg = handler.obtainMessage(1, msgString);
                handler.sendMessage(msg);

            }
        };
        //Starting the thread
        getData.start();
    }

    /**
     * Finds the footer and starts the playing animation by default, then calls checkAudioStatus at
     * the end so that the footer matches the player's real state. appContext must already be set
     * before this runs, because that is the context it passes to N21MobileAppInfo.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.ticketDetail_footerView);
        audioShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked again on each click: if audio is still playing,
                // JwAudioActivity opens with Shortcut true, otherwise the stale footer is hidden.
                boolean checkAudioStatus = checkAudioStatus(appContext);
                if (checkAudioStatus) {
                    Intent intent1 = new Intent(TicketDetailActivity.this, JwAudioActivity.class);
                    intent1.putExtra("Shortcut", true);
                    startActivity(intent1);
                } else {
                    footerView.setVisibility(View.GONE);
                }

            }
        });

        checkAudioStatus(appContext);

    }

    private void initializeControls() {
        try {
           // Only a NullPointerException is caught here; any failure in the next block is caught
           // by the outer handler.
           dbHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        try {
            // All three values are read before closeDB is called.
            UserData languageUserData = dbHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
            UserData countryUserData = dbHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
            Profile profile = dbHelper.getProfile();
            dbHelper.closeDB();
            languageCode = languageUserData.getValue();
            countryCode = countryUserData.getValue();
            installationId = profile.getInstallationId();
            counUrl = profile.getCounUrl();
            Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mCounUrl " + counUrl);

            // The locale must be changed before setContentView, so that the strings in the
            // inflated layout resolve in the chosen language. A null or empty code leaves the
            // current default locale in place.
            String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
            Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);

            if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
                Locale locale = new Locale(mNewLanguageCode);
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            } else {
                Log_E("initializeControls mNewLanguageCode is null");
            }

            setContentView(R.layout.activity_ticket_detail);

            Bundle extras = getIntent().getExtras();
            // Replaces the installationId read from the profile with the one passed by the caller.
            installationId = extras.getString("InstallationID");
            ticket = (Ticket) extras.getSerializable("ticket");

            Log_D("initializeControls mInstallationID " + installationId);

            toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.ticketDetail_toolbar);
            // Registers this activity as the toolbar's menu listener; onMenuItemClick returns
            // false, so no item is consumed.
            updateToolbar();
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
            toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backMethod();
                }
            });

            titleView = (TextView) findViewById(R.id.ticketDetail_textView_title);
            eventTitleView = (TextView) findViewById(R.id.ticketDetail_tv_event_title);
            eventDateView = (TextView) findViewById(R.id.ticketDetail_tv_event_date);
            thumbnailView = (ImageView) findViewById(R.id.ticketDetail_iv_thumbnail);
            venueCityView = (TextView) findViewById(R.id.ticketDetail_tv_venueCity);
            venueNameView = (TextView) findViewById(R.id.ticketDetail_tv_venueName);
            venueAddressView = (TextView) findViewById(R.id.ticketDetail_tv_venue_address);
            speakerView = (TextView) findViewById(R.id.ticketDetail_tv_speaker);
            creditsMenuLayout = (RelativeLayout) findViewById(R.id.ticketDetail_relay_credits_menu);
            creditsLayout = (RelativeLayout) findViewById(R.id.ticketDetail_relay_credits);
            creditsView = (TextView) findViewById(R.id.ticketDetail_textView_credits);
            noteView = (TextView) findViewById(R.id.ticketDetail_tv_note);

            descWebView = (WebView) findViewById(R.id.ticketDetail_webView_desc);
            playView = (ImageView) findViewById(R.id.ticketDetail_iv_Play);
            limitedSeatsView = (ImageView) findViewById(R.id.ticketDetail_iv_limitedSeats);
            progressLayout = (RelativeLayout) findViewById(R.id.ticketDetail_relay_progress);

            // Assigned before initializeAudioShortcut and updateViews, which pass it to
            // checkAudioStatus, getFormattedDate and Glide.
            appContext = getApplicationContext();

            Log_E("initializeControls mContext " + appContext);
            // Set before the first onResume, so that onResume skips its own audio check;
            // initializeAudioShortcut has already done it.
            isActivityActive = true;
            initializeAudioShortcut();

            updateViews(titleView, eventTitleView, eventDateView, thumbnailView, venueCityView, venueNameView, venueAddressView, speakerView, creditsMenuLayout, creditsView, noteView, descWebView, playView, limitedSeatsView);

            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOnlinePlayerPromo(ticket);
                }
            });
            limitedSeatsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLimitedSeatsDialog();
                }
            });

            // Shows the progress layout before the asynchronous request, and
            // getSSOSignTicketPurchase's handler hides it when the reply arrives.
            creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressLayout.setVisibility(View.VISIBLE);
                    getSSOSignTicketPurchase();
                }
            });

        } catch (Exception e) {
            Log_E("initializeControls Exception " + e);
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back; only the close button
     * dismisses it. The title is empty.
     */
    private void showLimitedSeatsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.limited_seats_available))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.close), (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Wraps the description in a font tag and loads it as Base64. With the "base64" encoding,
     * characters such as '#' and '%' in the HTML are not read as URL syntax by loadData. Nothing
     * is loaded unless CheckValues.checkNull(description) is true.
     */
    private void updateDescription(WebView webView, String description) {
        try {
            Log_E("updateDescription mItemDesc " + description);
            if (CheckValues.checkNull(description)) {
                String getFinalContent = "<font color='#333333'>" + description + "</font>";
                // On Android, getBytes uses UTF-8 by default, which matches the charset declared
                // in the MIME type.
                webView.loadData(Base64.encodeToString(getFinalContent.getBytes(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
            }
        } catch (Exception e) {
            Log_E("updateDescription Exception " + e);
        }
    }

    private void updateMenuItems() {
    }

    /**
     * Called once from initializeControls after the toolbar is found.
     */
    private void updateToolbar() {
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();
    }

    @SuppressLint("SetTextI18n")
    private void updateViews(TextView titleView, TextView eventTitleView, TextView eventDateView, ImageView thumbnailView, TextView venueCityView, TextView venueNameView, TextView venueAddressView, TextView speakerView, RelativeLayout creditsMenuLayout, TextView creditsView, TextView noteView, WebView descWebView, ImageView playView, ImageView limitedSeatsView) {
        titleView.setText(getResources().getString(R.string.tickets));
        eventTitleView.setText(ticket.getEvtTitle());
        String fDate = N21MobileAppInfo.getFormattedDate(appContext, ticket.getEvtSessDateLocalFirst());
        String lDate = N21MobileAppInfo.getFormattedDate(appContext, ticket.getEvtSessDateLocalLast());
        String evtSessDateLocalTZFirst = ticket.getEvtSessDateLocalTZFirst();
        // If the first and last formatted dates are equal (a one-day event), the text is "first
        // (zone)", using the first session's time zone. Otherwise it is "first - last", with no
        // zone.
        if (CheckValues.checkNull(fDate) && CheckValues.checkNull(lDate)) {
            if (fDate.equalsIgnoreCase(lDate)){
                eventDateView.setText(fDate + " (" + evtSessDateLocalTZFirst+")");
            }else {
                eventDateView.setText(fDate + " - " + lDate);
            }
        }else{
            eventDateView.setText("");
        }

        try {
            // The "?ver=" value changes whenever the event's last-updated value changes. Glide
            // keys its cache on the full URL, so with DiskCacheStrategy.ALL an edited image is
            // fetched again instead of served stale.
            String ticketThumbnailUrl = ApiConstants.web_link1 + counUrl + ticket.getEventImage() + "?ver=" + ticket.getEvtLastUpdated();

            Log_D("ticketThumbnailUrl: " + ticketThumbnailUrl);

            Glide.with(appContext).load(ticketThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .into(thumbnailView);
        } catch (Exception e) {
            Log_E("ticketThumbnailUrl Exception "+e);
        }
        if (CheckValues.checkNull(ticket.getVenueCity())){
            venueCityView.setVisibility(View.VISIBLE);
            venueCityView.setText(ticket.getVenueCity());
        }else {
            venueCityView.setVisibility(View.GONE);
        }

        if (CheckValues.checkNull(ticket.getVideoFileId())){
            playView.setVisibility(View.VISIBLE);
        }else {
            playView.setVisibility(View.GONE);
        }

        // Only a value of "Y", in any letter case, shows the limited-seats icon; a null, empty or
        // other value hides it.
        if (CheckValues.checkNull(ticket.getLimitedSeats())){
            if (ticket.getLimitedSeats().equalsIgnoreCase("Y")){
                limitedSeatsView.setVisibility(View.VISIBLE);
            }else {
                limitedSeatsView.setVisibility(View.GONE);
            }
        }else {
            limitedSeatsView.setVisibility(View.GONE);
        }


        venueNameView.setText(ticket.getVenueName());
        venueAddressView.setText(ticket.getVenueAddress());

        List<SessionDet> sessionDet = ticket.getSessionDet();
        List <SpeakerDet> speakerDetList = new ArrayList<>();
        StringBuilder sbOtherSpeakers = new StringBuilder();
        // Each session adds its speakers from the database and its free-text other speakers; the
        // other-speaker texts are joined with no separator.
        for(SessionDet sessionDet1 : sessionDet){
            List<SpeakerDet> ticketSpeakerDetList = dbHelper.getSpeakerDetList(sessionDet1.getEventSessionId());
            speakerDetList.addAll(ticketSpeakerDetList);
            Log_E("updateViews EventSessionId "+sessionDet1.getEventSessionId());
            sbOtherSpeakers.append(sessionDet1.getEvtSessOthSpeakers());

        }

        Log_E("updateViews speakerDetList size "+speakerDetList.size());
        StringBuilder sbAllSpeakers = new StringBuilder();
        for(SpeakerDet speakerDet:speakerDetList){
            String speakerName = speakerDet.getSpeakerName();
            String speakerId = speakerDet.getSpeakerId();
            // Each speaker gets a bio link built from bio_PCode and that speaker's id.
            String url = ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + speakerId;
            Log_D("tvSpeaker url "+ url);
            // Every anchor is followed by ", ", so two speakers A and B give "<a…>A</a>,
            // <a…>B</a>, ".
            sbAllSpeakers.append("<a href=\"" + url + "\">" + speakerName + "</a>");
            sbAllSpeakers.append(", ");
        }
        Log_E("updateViews All speaker with id "+sbAllSpeakers);
        Log_E("updateViews sbOtherSpeakers "+sbOtherSpeakers);

        // Other-speaker text is appended after the linked names; in that case the string no longer
        // ends with the separator and keeps its final text.
        if (CheckValues.checkNull(sbOtherSpeakers.toString())){
            sbAllSpeakers.append(sbOtherSpeakers);
        }
        Log_E("updateViews Final speakers string "+sbAllSpeakers);

        if (CheckValues.checkNull(sbAllSpeakers.toString())){
            StringBuilder sbFinalAllSpeakers;
            // Drops the last two characters. In the A, B example this removes the trailing ", "
            // and leaves "<a…>A</a>, <a…>B</a>".
            if ((sbAllSpeakers.toString().endsWith(","))||(sbAllSpeakers.toString().endsWith(", "))){
                sbFinalAllSpeakers = new StringBuilder(sbAllSpeakers.substring(0, sbAllSpeakers.length() - 2));
            }else {
                sbFinalAllSpeakers = sbAllSpeakers;
            }
            // LinkMovementMethod makes the anchors parsed by Html.fromHtml respond to taps.
            speakerView.setMovementMethod(LinkMovementMethod.getInstance());
            speakerView.setText(Html.fromHtml(sbFinalAllSpeakers.toString()));
        }else{
            speakerView.setText("");
        }
        // Tickets of type MY_TICKETS never show the price row. Other tickets show it only when
        // both a full price and a currency are present.
        if (ticket.getTicketType().equalsIgnoreCase(AppConstants.MY_TICKETS)){
            creditsMenuLayout.setVisibility(View.GONE);
        }else {
            if (CheckValues.checkNull(ticket.getFullPrice()) && CheckValues.checkNull(ticket.getCurrency()) ) {
                creditsMenuLayout.setVisibility(View.VISIBLE);

                if (CheckValues.checkNull(ticket.getIsMemPriceAvailable())) {
                    // When a member price is available, an asterisk marks the price, for example
                    // "25 USD*", and the note explains it with cart_discount_text.
                    if (ticket.getIsMemPriceAvailable().equalsIgnoreCase("Y")) {
                        creditsView.setText(ticket.getFullPrice() + " " + ticket.getCurrency() + "*");
                        noteView.setText("* " + getResources().getString(R.string.cart_discount_text));
                    } else {
                        creditsView.setText(ticket.getFullPrice() + " " + ticket.getCurrency());
                        noteView.setText("");
                    }
                } else {
                    creditsView.setText(ticket.getFullPrice() + " " + ticket.getCurrency());
                    noteView.setText("");
                }
            }else{
                creditsMenuLayout.setVisibility(View.GONE);

            }
        }

        updateDescription(descWebView, ticket.getEvtDesc());

    }

    //region_generic_methods
    public void DisplayToast(String string) {
        // Any exception from creating or showing the toast is swallowed.
        try {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void Log_D(String s) {
        // Every debug message is prefixed with LOGTAG and sent under TAG.
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + s);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
    }

    /*
     * method to check the network connection status whether network available or not
     * return boolean online
     * */
    public boolean isOnline() {
        boolean online = false;
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network. A connection that is
        // still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            online = true;
        } else {
            online = false;
        }
        return online;
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Routes the back key through backMethod, so the timer is stopped here as it is for the
        // toolbar's back icon.
        backMethod();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including setContentView, happens in initializeControls after super.onCreate.
        initializeControls();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unconsumed.
        return false;
    }

    //region_audio
    boolean isActivityActive = false;
    /**
     * Found in initializeAudioShortcut; together with footerView, it is updated by
     * displayHideAudioShortcut.
     */
    MovableImageView audioShortcutImage;
    View footerView;


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes the receiver ignore broadcasts and makes the next onResume check
        // the audio state again.
        isActivityActive = false;
        // Matches the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(audioStatusReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        // Sets the flag before checking, so the onResume that follows sees it true and does not
        // check a second time.
        isActivityActive = true;
        checkAudioStatus(appContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after an onPause that was not followed by onRestart, for example when a dialog
        // covered the activity.
        if (!isActivityActive) {
            Log_E("onResume activityPause " + isActivityActive);
            checkAudioStatus(appContext);
        }

        boolean checkInternet = isOnline();
        // Version checking runs only when a network is available.
        if (checkInternet) {
            N21MobileAppInfo.checkLastVersionCheck(this);
        }
        isActivityActive = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 (TIRAMISU) on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by
        // this app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(audioStatusReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(audioStatusReceiver,filter);
        }
    }

    /**
     * Ignores broadcasts while the activity is inactive or the player is disabled. Stop queries
     * the full status again, which may hide the footer. Play and pause set the footer directly
     * without querying.
     */
    BroadcastReceiver audioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + isActivityActive);
            if (isActivityActive) {
                boolean playerEnabled = N21MobileAppInfo.playerEnabled(context);
                if (playerEnabled) {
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
        }
    };

    //endregion






}
