/*
 * Shows one media-share item passed in the launching intent and lets the user play it, acquire a
 * share license, share it, toggle a favorite mark and open the author's bio page.
 * initializeControls reads stored settings and the profile through DatabaseHelper, applies the
 * stored language before inflating the layout, binds views and listeners, and then calls
 * updateViews. updateViews turns the item's credits, license flag, license type, expiry date and
 * file extension into icons, labels and row visibility. Each network call (license list, license
 * acquire, item description, single sign-on) runs on a new Thread and posts the raw response
 * string to a Handler. That handler parses the JSON "Status" code, writes results to the database,
 * reloads mediaItem and calls updateViews again where the state changed. A floating audio shortcut
 * follows the shared player through checkAudioStatus and a broadcast receiver that is registered
 * in onResume and unregistered in onPause.
 */
package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonSizeSpec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsDetailActivity extends Activity{
	
	/**
	 * TAG is the log tag for every message from this screen, and Log_D and Log_E put LOGTAG in
	 * front of each message so this screen's lines can be filtered out of the shared tag.
	 */
	private static final String TAG = "N21Mobile";
	private static final String LOGTAG = "MsDetailActivity ";
	
	/**
	 * True from the end of initializeControls, onRestart or onResume until onPause. onResume uses
	 * it to skip an audio check that has already run, and animReceiver ignores broadcasts while it
	 * is false.
	 */
	boolean activityResumed = false;
	/**
	 * Application context, assigned in initializeControls. checkAudioStatus, the SMS label lookups
	 * and the discount balloon use it, and it stays null if initializeControls throws before the
	 * assignment.
	 */
	Context context;
	
	private static final String TAG_TIMER = "timer";
	
	RelativeLayout relayCredits, relayMenu, relayLicenseType, relayProgress;
	TextView textTitle, textItemTitle, textAuthor, textDuration, textCredits, textLicenseTypeValue, textPlayBrowser, textDescTalk;
	TextView textSmsContent;
	WebView webViewDesc;
	ImageView imageMedia, imagePlay, imageFlag, imageDownload, imageLicenseInfo;
	TickerView tickerExpiresOn;

	TextView textRealPrice;
	ImageView  imageDiscountTag;

	ImageView imageFavorite, imageExclusive;
	RelativeLayout relayItemSmsMenu;
	View smsMenuSeparator;
	
	ProgressDialog progressDialog;
	
    DatabaseHelper database;
    
    String languageCode = "";
    String countryCode = "";
    String installationId = "";
    String counUrl = "";
    String lastSyncDate = "";
    /**
     * Copied from the intent's MediaItem. mediaUuid is the value msLicenseItem sends to the
     * server, and itemId is the key mlItemDesc uses to save a fetched description.
     */
    String itemId = "", mediaUuid = "", mediaKey = "";
    /**
     * The item on screen. It starts as the serialized copy from the intent and is replaced by the
     * database row after a successful acquire, a credits change or a license-list refresh, so
     * later handlers and clicks read the updated values.
     */
    MediaItem mediaItem;
    /**
     * msLicValidity, msShareLimit and msShareViews come from the profile and are put into the
     * license texts by the N21MobileAppInfo replace helpers, both in the acquire dialog and in the
     * license-info toast.
     */
    String msLicValidity = "";
    String msShareLimit = "";
    String msShareViews = "";
    /**
     * Display pattern from the profile, which changeDateFormat uses for the expiry label; an empty
     * value falls back to day-month-year.
     */
    String dateFormat = "";
    /**
     * Member id from the profile, compared case-insensitively with the item's available-member
     * value to decide whether the exclusive icon is shown.
     */
    String memId = "";
    
    //View
    View footerView;
    /**
     * Floating icon inside footerView. Its background holds the playing animation and its image
     * holds the pause glyph, and displayHideAudioShortcut switches between the two.
     */
    MovableImageView audioShortcutImage;

	/**
	 * Both come from intent extras. download gates the play-on-browser link and the network check
	 * before playing, and decides what downFilePath holds; when cep is true, a tap on the credits
	 * row does nothing.
	 */
	boolean cep = false, download = false;
	
	/**
	 * Holds the item id when download is set and otherwise the DownFilePath extra; callPdfPlayer
	 * forwards it to the players only in the second case.
	 */
	String downFilePath;
	
	public void Log_D(String msg){
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG+msg);
	}
	
	public void Log_E(String msg){
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG+msg);
	}
	
	/**
	 * Any exception from building or showing the toast is caught and dropped, so a failed message
	 * never breaks the click or network handler that called it.
	 */
	public void DisplayToast(String message){
		//Displaying message for some time
		try{
			Toast toast = Toast.makeText(MsDetailActivity.this, message, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e) {
		}		
	}
	
	/**
	 * Returns false when there is no active network. A connection that is still being set up
	 * counts as online, so a request started after this check can still fail and come back as the
	 * "IOException" marker.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * The hardware back key and the toolbar's back arrow both go through backMethod, so both leave
	 * the screen the same way.
	 */
	@Override
	public void onBackPressed() {
		backMethod();
		
	}
	
	/**
	 * FcmConstants.HomeScreen is a static flag shared across the app. When it is set, HomeActivity
	 * is started first so the user arrives there instead of leaving the app. The flag is then
	 * cleared so only the first exit does this, and the activity finishes in every case.
	 */
	private void backMethod(){
		if(FcmConstants.HomeScreen) {
			Intent intent = new Intent(MsDetailActivity.this, HomeActivity.class);
			startActivity(intent);
			FcmConstants.HomeScreen = false;
		}

		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeControls();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// activityResumed is true while the activity is in the foreground (set at the end of
		// onResume, cleared in onPause), so this refreshes the audio shortcut only when not
		// already refreshed since the last pause.
		if (!activityResumed) {
			Log_E("onResume activityResumed " + activityResumed);

			checkAudioStatus(context);
		}

		//Check for New Version
		if (isOnline()) {
			N21MobileAppInfo.checkLastVersionCheck(this);
		}

		// Set after the audio check so that the next onResume skips the check until onPause clears
		// the flag again.
		activityResumed = true;

		// Register the receiver for the audio shortcut animation events
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PlayerConstants.ActionAnimStop);
		intentFilter.addAction(PlayerConstants.ActionAnimPlay);
		intentFilter.addAction(PlayerConstants.ActionAnimPause);

 		// The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33 and
 		// keeps other apps' broadcasts out; older versions use the two-argument form. Each
 		// registration here is matched by the unregister in onPause, so the receiver is live only
 		// while the screen is resumed.
 		if (android.os.Build.VERSION.SDK_INT >= 33)
			registerReceiver(animReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
 		else
			registerReceiver(animReceiver, intentFilter);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag makes the next onResume check the audio state again, because playback
		// may have started, paused or stopped while another screen was in front.
		activityResumed = false;

		// Unregister the animation receiver
		unregisterReceiver(animReceiver);
		
	}

	@Override
	protected void onRestart() {
		// onRestart runs before onStart and onResume when the user returns. It refreshes the
		// shortcut here and sets the flag, so the onResume that follows does not run
		// checkAudioStatus a second time.
		super.onRestart();

		Log_E("onRestart......................... ");
		activityResumed = true;
		checkAudioStatus(context);

	}

	/**
	 * The order matters: database values first, then the locale, then setContentView so the views
	 * inflate in the chosen language, then intent extras, view lookups and listeners. Each try
	 * block logs its exception and carries on, so the description setup and the click listeners
	 * below still run when an earlier step has thrown.
	 */
	private void initializeControls() {
		
		try {
			// A NullPointerException here is only logged. database then stays null, and the first
			// query in the next block throws into that block's catch.
			database = new DatabaseHelper(getApplicationContext());
		}
		catch(NullPointerException e){
			Log_E("initializeControls NullPointerException " + e);
		}
		
		try {
			
			String newLanguageCode = "";
			
			// The language, country and sync-date rows and the profile are read before closeDB.
			// Their values are copied into fields because the dialogs, listeners and network
			// threads need them long after this point.
			UserData userData = database.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
			UserData userDataCountry = database.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
			UserData userDataSync = database.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
			
			Profile profile = database.getProfile();
			database.closeDB();
		    languageCode = userData.getValue();
		    countryCode = userDataCountry.getValue();
		    lastSyncDate = userDataSync.getValue();
		    installationId = profile.getInstallationId();   
		    counUrl = profile.getCounUrl();
		    msLicValidity = profile.getMsLicValidity();
			msShareLimit = profile.getMsShareLimit();
			msShareViews = profile.getMsShareViews();
			dateFormat = profile.getDateFormat();
			memId = profile.getMemId();
			
			Log_D("initializeControls"
					+ " mLanguageCode " + languageCode
					+ " mCountryCode " + countryCode
					+ " mInstallationID " + installationId
					+ " mLastSyncDate " + lastSyncDate
					+ " mCounUrl " + counUrl
					+ " mMsLicValidity " + msLicValidity
					+ " mMsShareLimit " + msShareLimit
					+ " mMsShareViews " + msShareViews
					+ " mDateFormatProfile " + dateFormat);

			// getNewLangCode turns the stored language code into the code used to build the
			// Locale. Only a non-empty result changes the configuration, and otherwise the device
			// locale stays.
			newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
			Log_D("initializeControls mNewLanguageCode " + newLanguageCode);
			
			if(newLanguageCode != null && !newLanguageCode.equalsIgnoreCase("")) {
						
				// The default Locale and the base context's configuration are both set before
				// setContentView, so the inflated layout and every later getResources().getString
				// call use the chosen language.
				Locale myLocale = new Locale(newLanguageCode);
				Locale.setDefault(myLocale);
				Configuration config = new Configuration();
				config.locale = myLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());		
				
			}
			else
				Log_E("initializeControls mNewLanguageCode is null");

			setContentView(R.layout.activity_ms_detail);
			
			Bundle bundle = getIntent().getExtras();

			// This overwrites the installation id read from the profile with the intent's value.
			// Bundle.getString returns null for a missing key, and a missing extras bundle makes
			// getString throw into the block's catch.
			installationId = bundle.getString("InstallationID");
			String catTitle = bundle.getString("cat_title");
			
			cep = bundle.getBoolean("Cep");
			download = bundle.getBoolean("Download");
			String sDownFilePath = bundle.getString(AppConstants.DownFilePath);
			mediaItem = (MediaItem) getIntent().getSerializableExtra("ItemDetail");
			itemId = mediaItem.getItemId();
			mediaUuid = mediaItem.getMediaUUID();
			mediaKey = mediaItem.getMediaKey();
			
			// With download set, the item id stands in as the path. Otherwise the DownFilePath
			// extra is used, and callPdfPlayer forwards it only in that case.
			if(download)
				downFilePath = itemId;
			else
				downFilePath = sDownFilePath;			
			
			Log_D("initializeControls mInstallationID " + installationId
					+ " bCep " + cep 
					+ " mCatTitle " + catTitle
					+ " bDownload " + download
					+ " mDownFilePath " + sDownFilePath
					+ " mediaItem " + mediaItem 
					+ " mItemId " + itemId 
					+ " mMediaUUID " + mediaUuid 
					+ " mMediaKey " + mediaKey);
	
			// Set here and again after the view setup. The SMS text building below reads it, so it
			// has to be assigned before that block.
			context = getApplicationContext();
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.ms_detail_toolbar);
			
			Drawable back = getResources().getDrawable(R.drawable.back);
			
			// The navigation icon replaces the back arrow, and the content description keeps it
			// readable by accessibility services.
			toolbar.setNavigationIcon(back);
			toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
			toolbar.setNavigationOnClickListener(new OnClickListener() {                
				@Override
				public void onClick(View v) {
					backMethod();
				}
			});
			
			relayCredits = (RelativeLayout) findViewById(R.id.ms_detail_relay_credits);
			relayMenu = (RelativeLayout) findViewById(R.id.ms_detail_relay_menu);
			relayLicenseType = (RelativeLayout) findViewById(R.id.ms_detail_relay_license_type);
			relayProgress = (RelativeLayout) findViewById(R.id.ms_detail_relay_progress);
			
			textTitle = (TextView) findViewById(R.id.ms_detail_textView_title);
			textItemTitle = (TextView) findViewById(R.id.ms_detail_textView_itemTitle);
			textAuthor = (TextView) findViewById(R.id.ms_detail_textView_author);
			textDuration = (TextView) findViewById(R.id.ms_detail_textView_duration);			
			tickerExpiresOn = (TickerView) findViewById(R.id.ms_detail_textView_expires_on);
			textCredits = (TextView) findViewById(R.id.ms_detail_textView_credits);
			textLicenseTypeValue = (TextView) findViewById(R.id.ms_detail_textView_license_type_value);
			textPlayBrowser = (TextView) findViewById(R.id.ms_detail_textView_play_browser);
			textDescTalk = (TextView) findViewById(R.id.ms_detail_textView_desc_talk);
			textDescTalk.setVisibility(View.INVISIBLE);
			textRealPrice = (TextView) findViewById(R.id.ms_detail_tv_real_price);
			webViewDesc = (WebView) findViewById(R.id.ms_detail_webView_desc);
			imageMedia = (ImageView) findViewById(R.id.ms_detail_imageView_media);
			imagePlay = (ImageView) findViewById(R.id.ms_detail_imageView_play);
			imageFlag = (ImageView) findViewById(R.id.ms_detail_imageView_flag);
			imageDownload = (ImageView) findViewById(R.id.ms_detail_imageView_download);
			imageLicenseInfo = (ImageView) findViewById(R.id.ms_detail_imageView_license_info);
			// The download image view is used as the share button. The icon and description are
			// set in code, and its click opens MsShareActivity.
			imageDownload.setImageResource(R.drawable.ms_share);
			imageDownload.setContentDescription(getResources().getString(R.string.share_media));
			imageDiscountTag = (ImageView) findViewById(R.id.ms_detail_iv_discount_tag);
			imageFavorite = (ImageView) findViewById(R.id.ms_detail_imageView_favorite);
			relayItemSmsMenu = (RelativeLayout) findViewById(R.id.ms_detail_relay_item_sms_menu);
			smsMenuSeparator = (View) findViewById(R.id.ms_detail_view_item_sms_menu_separator);
			textSmsContent = findViewById(R.id.ms_detail_txt_sms_content);
			imageExclusive = findViewById(R.id.ms_detail_imageView_exclusive);
			Log_E("MsDetailActivity mMemIdDb: " + memId + " mAvailableMem: " + mediaItem.getAvailableMem());

			// Show the exclusive icon when the item is available to this member
			if (CheckValues.checkNull(memId) && CheckValues.checkNull(mediaItem.getAvailableMem())) {
				if (memId.equalsIgnoreCase(mediaItem.getAvailableMem())) {
					imageExclusive.setVisibility(View.VISIBLE);
				}
				else
					imageExclusive.setVisibility(View.GONE);
			}
			else
				imageExclusive.setVisibility(View.GONE);

			imageExclusive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayExclusiveDialog();
				}
			});

			// With && binding tighter than ||, a set week-days value alone enters this block even
			// when the frequency is null; the SMS menu is then hidden.
			if (CheckValues.checkNull(mediaItem.getMsFrequency()) && CheckValues.checkNull(mediaItem.getSmsRecurTime())
			|| CheckValues.checkNull(mediaItem.getSmsRecurWeekDays()))
			{
				// Only daily ("D") and weekly ("W") schedules show the SMS menu. The text is the
				// scheduled label, " - ", the frequency label, " @ ", the recur time and " (UTC)".
				// The weekly form also puts "(" and the week days and ")" before the "@".
				if ("D".equalsIgnoreCase(mediaItem.getMsFrequency()) || "W".equalsIgnoreCase(mediaItem.getMsFrequency()))
				{
					relayItemSmsMenu.setVisibility(View.VISIBLE);
					smsMenuSeparator.setVisibility(View.VISIBLE);
					String mUTCTime = mediaItem.getSmsRecurTime();
					Log_D("showSmsDialog"
							+" MsFrequency: " + mediaItem.getMsFrequency()
							+ " getSmsRecurWeekDays: " + mediaItem.getSmsRecurWeekDays()
							+ " mUTCTime: " + mUTCTime);

					String mScheduledText = getResources().getString(R.string.scheduled_media_share);
					StringBuffer sb = null;
					String mFrequency = "";

					if (mediaItem.getMsFrequency().equalsIgnoreCase("D"))
					{

						Log_D("showSmsDialog getSmsRecurWeekDays=DmUTCTime" + mUTCTime);
						mFrequency = context.getResources().getString(R.string.daily);
						sb = new StringBuffer(100);
						sb.append(mScheduledText);
						sb.append(" ");
						sb.append("-");
						sb.append(" ");
						sb.append(mFrequency);
						sb.append(" ");
						sb.append("@");
						sb.append(" ");
						sb.append(mUTCTime);
						sb.append(" ");
						sb.append("(UTC)");
					}
					else if (mediaItem.getMsFrequency().equalsIgnoreCase("W"))
					{

						Log_D("showSmsDialog getSmsRecurWeekDays=WmUTCTime" + mUTCTime);
						mFrequency = context.getResources().getString(R.string.weekly);
						sb = new StringBuffer(100);
						sb.append(mScheduledText);
						sb.append(" ");
						sb.append("-");
						sb.append(" ");
						sb.append(mFrequency);
						sb.append(" ");

						sb.append("(");
						sb.append(mediaItem.getSmsRecurWeekDays());
						sb.append(")");

						sb.append(" ");
						sb.append("@");
						sb.append(" ");
						sb.append(mUTCTime);
						sb.append(" ");
						sb.append("(UTC)");
					}

					// sb is non-null here because this branch is only entered for "D" or "W", and
					// each of those builds it.
					textSmsContent.setText(sb);
				}
				else
				{
					relayItemSmsMenu.setVisibility(View.GONE);
					smsMenuSeparator.setVisibility(View.GONE);
				}
			}
			else
			{
				relayItemSmsMenu.setVisibility(View.GONE);
				smsMenuSeparator.setVisibility(View.GONE);
			}

			
			// A stored "Y" shows the filled favorite icon with the remove description. A null
			// value shows the empty icon with the add description.
			if(CheckValues.checkNull(mediaItem.getMsFavorite())) {

				if(CheckValues.checkNull(mediaItem.getMsFavorite())) {
					if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")) {
						imageFavorite.setImageResource(R.drawable.favorite);
						imageFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
					}
				}
				else
				{
					imageFavorite.setImageResource(R.drawable.unfavorite);
					imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
				}
			}
			else
			{
				imageFavorite.setImageResource(R.drawable.unfavorite);
				imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
			}

			// Passes the field mediaItem. updateMsFavorite updates that same object, so each tap
			// reads the value the previous tap stored and flips it again.
			imageFavorite.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					checkMsFavoriteStatus(mediaItem);
				}
			});
			// The license-type row always shows, and updateViews fills in its value text as
			// unlimited, regular or free.
			relayLicenseType.setVisibility(View.VISIBLE);

			context = getApplicationContext();
			Log_E("initializeControls mContext " + context);
			// Set here so the first onResume after onCreate skips a second checkAudioStatus,
			// because initializeAudioShortcut runs one just below.
			activityResumed = true;

			// The shortcut views live inside the inflated layout, so this call has to come after
			// setContentView.
			initializeAudioShortcut();

			textTitle.setText(catTitle);
		}
		catch(Exception e){
			Log_E("initializeControls Exception " + e);
		}
		
		try{
			
			// updateViews runs first so icons and rows are set even if the thumbnail or
			// description step throws. The thumbnail URL comes from
			// N21MobileAppInfo.getThumbnailUrl using counUrl and the item's image URL, key,
			// extension and last-updated value.
			updateViews(mediaItem);
			
			String mThumbURL = N21MobileAppInfo.getThumbnailUrl(counUrl, mediaItem.getMlImgUrl(), 
					mediaItem.getMediaKey(), mediaItem.getFileExt(), mediaItem.getLastUpdated());		
			updateThumbnail(mThumbURL, imageMedia);
			
			
			// The description comes from up to three sources in turn: the text carried by the
			// intent's item, then the database row (getItemDescDB), then the server
			// (callItemDescAPI). A null or empty value moves on to the next source.
			String mItemDesc = mediaItem.getItemDesc();
			
			if(mItemDesc != null) {				
				if(mItemDesc.length() > 0)
					updateDescription(mItemDesc);
				else
					getItemDescDB();
			}
			else
				getItemDescDB();		
		}
		catch(Exception e){
			Log_E("initializeControls Exception2 " + e);
		}

		//ivPlay
		imagePlay.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					
					// Playing is allowed only when the item is free ("0" credits) or licensed
					// ("Y"); otherwise the tap does nothing and the lock icon from updateViews is
					// the only sign. A null credits or licensed value throws into the catch.
					if(mediaItem.getMsCredits().equalsIgnoreCase("0")) {
						checkOnlinePlayer();
					}
					else if(mediaItem.getMsLicensed().equalsIgnoreCase("Y")) {							
						checkOnlinePlayer();
					}
				}
				catch(Exception e){
					Log_E("initializeControls ivPlay onClick Exception " + e);
				}
			}
		});
		
		//ivLicenseTypeInfo
		imageLicenseInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The toast fills the validity period into the first license alert text, which
					// matches the title line of the acquire dialog.
					String mMessage = getResources().getString(R.string.ms_license_alert1);
					mMessage = N21MobileAppInfo.replaceMsAcquireText1(mMessage, msLicValidity);
					DisplayToast(mMessage);
				}
				catch(Exception e){
					Log_E("initializeControls ivLicenseTypeInfo onClick Exception " + e);
				}
									
			}
		});			
		
		relayCredits.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {

					Log_E("rlCredits onClick");
					// The acquire dialog opens only when cep is false and the device is online.
					// Offline, only the internet toast appears and no dialog is built.
					if(!cep) {
						
						Log_D("rlCredits onClick getMsPaymentMode " + mediaItem.getMsPaymentMode());
						if(isOnline())
							showAcquireDialog();
						else
							DisplayToast(getResources().getString(R.string.check_internet));
					}
				}
				catch(Exception e){
					Log_E("initializeControls rlCredits onClick Exception " + e);
				}
			}
		});
		
		//tvAuthor
		textAuthor.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
											
					// The profile is read again at click time instead of using the counUrl field.
					// The URL is web_link1, counUrl, "/", web_link2, "&", the Pcode key with the
					// bio code, "&" and the P1 key with the item's bio id. ACTION_VIEW hands it to
					// whatever app handles the link.
					String mCounUrl = database.getProfile().getCounUrl();
					Log_D("tvNewRegister mCounUrl " + mCounUrl);
					
					String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 
							+ "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" 
							+ ApiConstants.web_P1 + mediaItem.getBioID();	
					
					Log_D("tvAuthor url " + url);
					Uri bioUrl = Uri.parse(url);
				  	Intent bioIntent = new Intent(Intent.ACTION_VIEW, bioUrl);
				  	startActivity(bioIntent);
				}
				catch(Exception e){
					Log_E("Exception textvRegister onClick " + e);
				}
				
			}
		});
		
		imageDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					// Sharing needs the network, so an offline tap only shows a toast. The whole
					// MediaItem goes to MsShareActivity as the "ItemDetail" extra.
					if (isOnline()) {

						Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
						intent.putExtra("ItemDetail", mediaItem);
						startActivity(intent);
					}
					else {
						String sCheckInternet = context.getResources().getString(R.string.check_internet);
						DisplayToast(sCheckInternet);
					}

				}
				catch(Exception e){
					Log_E("initializeControls ivShare onClick Exception " + e);
				}
									
			}
		});
		
		//tvPlayBrowser
		textPlayBrowser.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				try {
					Log_D("tvPlayBrowser onClick bDownload " + download);						
											
					// The link works only when download is set, matching updatePlayOnBrowser,
					// which shows it only then. The audio player is stopped first, and the
					// progress layout shown here is hidden by the getSSOSignMsPurchase handler.
					// false selects the media-title product code in the browser URL.
					if(download) {		
						
						if(isOnline()) {

							N21MobileAppInfo.stopAudioPlayer(getApplicationContext());
							relayProgress.setVisibility(View.VISIBLE);
							getSSOSignMsPurchase(false);
						}
						else
							DisplayToast(getResources().getString(R.string.check_internet));							
					}
				}
				catch(Exception e){
					Log_E("callChangePwdLink url Exception " + e);
				}
				
			}
		});

		imageDiscountTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The balloon appears only when the profile has a member discount percent; that
				// value is also put into the balloon text.
				String mMemDiscountPercent = database.getProfile().getMembDiscountPercent();
				if (CheckValues.checkNull(mMemDiscountPercent))
					showDiscountDialog();
			}
		});
		
	}
	
	/**
	 * Second step of the description chain. It reloads the item row by id, and an empty or null
	 * description goes on to the server request. Any exception, including a missing row, is only
	 * logged and no request is made.
	 */
	private void getItemDescDB() {

		try {
			MediaItem mediaItemEnc = database.getMediaItemById(mediaItem.getItemId());
			String mItemDesc = mediaItemEnc.getItemDesc();
			
			if(mItemDesc != null) {				
				if(mItemDesc.length() > 0)
					updateDescription(mItemDesc);
				else
					callItemDescAPI();
			}
			else
				callItemDescAPI();		
		}
		catch(Exception e){
			Log_E("getItemDescDB Exception " + e);
		}
		
	}

	/**
	 * Later blocks override earlier ones. The licensed, free and paid branches set row visibility,
	 * and for licensed items with an expiry date, the date check at the end has the final say on
	 * the credits row, menu, expiry ticker and browser link.
	 */
	private void updateViews(MediaItem item){
		
		String fileExt;		
	    
	    try {

	    	textItemTitle.setText(item.getItemTitle());
	    	textDuration.setText(item.getDuration());
	    	
	    	if(item.getBioName() != null && item.getBioName().length() > 0) {
				
				SpannableString content = new SpannableString(item.getBioName());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				textAuthor.setText(content);
	    	}
			else
				textAuthor.setText("");
	    	
	    	// The expiry label is written only when a date exists. If changeDateFormat fails to
	    	// parse, the label ends with an empty date.
	    	if(item.getMsExpiryDate() != null && item.getMsExpiryDate().length() > 0) {
				String expiryDate = item.getMsExpiryDate();
				expiryDate = changeDateFormat(expiryDate, dateFormat);
				String expires_on = getResources().getString(R.string.expires_on) + " " + expiryDate;    	
				tickerExpiresOn.setText(expires_on);
	    	}
	    	
	    	fileExt = item.getFileExt();
	    	
	    	Log_E("updateViews Bought " + item.getBought() + " FileExt " + fileExt);
	    	Log_E("updateViews getMsType " + item.getMsType() + " getMsExpiryDate " + item.getMsExpiryDate());
	    	
	    	// mp4 gets the video flag and mp3 the audio flag; every other extension, including
	    	// unknown ones, gets the pdf flag. A null extension throws into the outer catch and
	    	// skips every step after this one.
	    	if(!fileExt.equalsIgnoreCase(".mp4") && !fileExt.equalsIgnoreCase(".MP4")) {
	    		
            	if(!fileExt.equalsIgnoreCase(".mp3") && !fileExt.equalsIgnoreCase(".MP3")) {

            		imageFlag.setImageResource(R.drawable.detail_pdf);     	
            		imageFlag.setContentDescription(getResources().getString(R.string.pdf));
            	}
            	else {
            		imageFlag.setImageResource(R.drawable.detail_audio);
            		imageFlag.setContentDescription(getResources().getString(R.string.audio));
            	}
    		}
	    	else {
	    		imageFlag.setImageResource(R.drawable.detail_video);
	    		imageFlag.setContentDescription(getResources().getString(R.string.video));
	    	}
	    	
	    	// The menu row starts hidden, and the licensed or free branch below shows it again.
	    	relayMenu.setVisibility(View.GONE);

			// Payment mode "CC" shows the MS credits with the profile's currency. Any other mode,
			// or none, shows them with the credits label.
			if (CheckValues.checkNull(item.getMsPaymentMode())) {
				if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {

					String mCurrency = database.getProfile().getCurrency();
					textCredits.setText(item.getMsCredits() + " " + mCurrency);

				}
				else
					textCredits.setText(item.getMsCredits() + " " + getResources().getString(R.string.credits));
			}
			else
				textCredits.setText(item.getMsCredits() + " " + getResources().getString(R.string.credits));

					// For pdf items the duration is hidden. The icon is unlocked for free or
					// licensed items and locked otherwise, and the browser link is not touched in
					// this branch.
					if(item.getFileExt().equalsIgnoreCase(".pdf")) {

						textDuration.setVisibility(View.GONE);

						if(item.getMsCredits().equalsIgnoreCase("0")) {

							imagePlay.setImageResource(R.drawable.list_pdf);
						}
						else if(item.getMsLicensed().equalsIgnoreCase("Y")) {

							imagePlay.setImageResource(R.drawable.list_pdf);
						}
						else {
							imagePlay.setImageResource(R.drawable.list_pdf_lock);
						}
					}
					else {

						// For media items the play icon and the browser link follow the same rule:
						// free or licensed unlocks both, anything else locks the icon and hides
						// the link.
						textDuration.setVisibility(View.VISIBLE);
						if(item.getMsCredits().equalsIgnoreCase("0")) {
							imagePlay.setImageResource(R.drawable.list_play);
							updatePlayOnBrowser(true);

						}
						else if(item.getMsLicensed().equalsIgnoreCase("Y")) {
							imagePlay.setImageResource(R.drawable.list_play);
							updatePlayOnBrowser(true);

						}
						else {
							imagePlay.setImageResource(R.drawable.list_play_lock);
							updatePlayOnBrowser(false);
						}
					}

					// Licensed items hide the credits row and show the menu and the expiry ticker.
					// Type "U" reads unlimited; any other type reads regular and shows the
					// license-info icon. A null type leaves the value text as it was.
					if(item.getMsLicensed().equalsIgnoreCase("Y")) {

						relayMenu.setVisibility(View.VISIBLE);
						relayCredits.setVisibility(View.GONE);
						tickerExpiresOn.setVisibility(View.VISIBLE);
						updatePlayOnBrowser(true);

						if(CheckValues.checkNull(item.getMsType())) {
							if (item.getMsType().equalsIgnoreCase("U"))
								textLicenseTypeValue.setText(getResources().getString(R.string.unlimited));
							else {
								textLicenseTypeValue.setText(getResources().getString(R.string.regular));

								imageLicenseInfo.setVisibility(View.VISIBLE);
								}
							}
					}
					else if(item.getMsCredits().equalsIgnoreCase("0")) {

						relayCredits.setVisibility(View.GONE);
						relayMenu.setVisibility(View.VISIBLE);
						tickerExpiresOn.setVisibility(View.GONE);
						
						String mFree = getResources().getString(R.string.free);
						textLicenseTypeValue.setText(mFree);

						updatePlayOnBrowser(true);
					}
					else {

						// Paid, unlicensed items show the credits row, the discount check and the
						// locked state. The license type still appears so the user knows what an
						// acquire would grant.
						if(CheckValues.checkNull(item.getMsType())) {

							if (item.getMsType().equalsIgnoreCase("U"))
								textLicenseTypeValue.setText(getResources().getString(R.string.unlimited));
							else {
								textLicenseTypeValue.setText(getResources().getString(R.string.regular));

								imageLicenseInfo.setVisibility(View.VISIBLE);
							}
						}

						relayMenu.setVisibility(View.GONE);
						relayCredits.setVisibility(View.VISIBLE);
						checkUpdateDiscount();
						tickerExpiresOn.setVisibility(View.GONE);
						updatePlayOnBrowser(false);
					}

					// A licensed item with an expiry date goes through a second check: an expired
					// license falls back to the paid layout, including the credits row and the
					// discount tag.
					if(item.getMsLicensed().equalsIgnoreCase("Y")) {
						if(item.getMsExpiryDate() != null && item.getMsExpiryDate().length() > 0){
							
							try {
								Calendar c = Calendar.getInstance();
								int year = c.get(Calendar.YEAR);
								int month = c.get(Calendar.MONTH);
								int day = c.get(Calendar.DAY_OF_MONTH);
						        
						        // Calendar.MONTH counts from zero, hence the +1. For example,
						        // month index 2 becomes "03" and day 9 becomes "09". Building
						        // today as text and parsing both values with the same pattern
						        // drops the time of day.
						        String mToday = year + "-" + getRoundOffValue(month+1) + "-" + getRoundOffValue(day);

						        SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					            Date mExpDate = sdfDateFormat.parse(item.getMsExpiryDate());
					            Date mCurDate = sdfDateFormat.parse(mToday);
					            
					            // before is strict, so an expiry date equal to today still counts
					            // as valid, and only an earlier day brings back the acquire
					            // option.
					            if(mExpDate.before(mCurDate)) {
									relayCredits.setVisibility(View.VISIBLE);
					            	checkUpdateDiscount();
					            	relayMenu.setVisibility(View.GONE);
					            	tickerExpiresOn.setVisibility(View.GONE);
					            	updatePlayOnBrowser(false);
					            }
					            else {
					            	relayCredits.setVisibility(View.GONE);
					            	relayMenu.setVisibility(View.VISIBLE);
					            	tickerExpiresOn.setVisibility(View.VISIBLE);
					            	updatePlayOnBrowser(true);
					            }			            
					            
					        }
					        catch (ParseException e) {
					        	Log_E("updateViews ParseException " + e);
					        }
						}						
					}
					
				} 
		catch(Exception e){
	    	Log_E("updateViews Exception " + e);
	    }
	    
	}

	private void checkUpdateDiscount() {
		// N21MobileAppInfo.checkMlMsMpDiscount decides from the payment mode, the discount value,
		// the price before discount and the current credits. When it reports a discount, the tag
		// shows and the price before discount is shown with the profile currency; otherwise the
		// tag is hidden and the text cleared.
		boolean mDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMsPaymentMode(), mediaItem.getMsDigiDiscount(),
				mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsCredits());

		if (mDiscount) {
			imageDiscountTag.setVisibility(View.VISIBLE);

			String mCurrency = database.getProfile().getCurrency();
			textRealPrice.setText(mediaItem.getMsPriceBeforeDiscount() + " " + mCurrency);
		}
		else {
			imageDiscountTag.setVisibility(View.GONE);
			textRealPrice.setText("");
		}
	}

	/**
	 * The link is shown only when bVisible is true, download is set and the file is mp4. With
	 * bVisible and download set but another extension, the visibility stays as it was. updateViews
	 * calls this several times, so the last call decides.
	 */
	private void updatePlayOnBrowser(boolean bVisible){
		
		if(bVisible) {
			
			if(download) {
				
				if(mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
					SpannableString content = new SpannableString(getResources().getString(R.string.play_on_browser));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					textPlayBrowser.setText(content);	
					textPlayBrowser.setVisibility(View.VISIBLE);
				}				
			}
			else {
				textPlayBrowser.setVisibility(View.GONE);
			}			
		}
		else {
			textPlayBrowser.setVisibility(View.GONE);
		}		
	}
	
	private void updateThumbnail(String thumbUrl, ImageView iView) {
		
		try {
			// Glide loads off the main thread and caches on disk. The placeholder shows until the
			// image arrives or if it fails, and the result is scaled to fit 500 by 500 pixels.
			Glide.with(this)
	        .load(thumbUrl)
	        .diskCacheStrategy(DiskCacheStrategy.ALL)
	        .placeholder(R.drawable.ml_landing_thumbnail)			  
			.fitCenter()			  
			.override(500, 500)
	        .into(iView);
		}
		catch(Exception e) {
			Log_E("updateThumbnail Exception " + e);
		}
	}
	
	private void updateDescription(String desc) {
		
		try {
			Log_E("updateDescription mItemDesc " + desc);
			
			// The literal text "null" counts as no description and hides the talk label.
			if(!desc.equalsIgnoreCase("null")) {
				String text = "<font color='#333333'>" + desc + "</font>";
				// Base64 is used because WebView.loadData otherwise reads the content as
				// URL-encoded text, where characters such as '#' and '%' in the HTML would break
				// it. The font tag sets the text color, and the charset in the MIME type tells the
				// WebView how to decode the bytes.
				String sEncode = Base64.encodeToString(text.getBytes(), Base64.NO_PADDING);
				
				webViewDesc.loadData(sEncode, "text/html; charset=utf-8", "base64");
				
				textDescTalk.setVisibility(View.VISIBLE);
			}
			else {
				textDescTalk.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e){
			Log_E("updateDescription Exception " + e);
		}
		
	}
	
	/**
	 * With download set, playing needs a connection; otherwise the player starts directly with the
	 * stored path.
	 */
	private void checkOnlinePlayer() {
		
		try {

			//File
			if(download) {

				if (isOnline()) {
					callPdfPlayer();
				} else {
					DisplayToast(getResources().getString(R.string.check_internet));
				}

			}
			else
				callPdfPlayer();
		}
		catch(Exception e){
			Log_E("checkOnlinePlayer Exception " + e);
		}
		
	}

	/**
	 * Picks the player by extension: mp4 goes to JWPlayerVideoActivity, mp3 to JwAudioActivity and
	 * pdf to PdfActivity, while any other extension starts nothing. All three get the same bundle,
	 * in which DownFilePath is empty when download is set and Cep is always false.
	 */
	private void callPdfPlayer() {

		try{

			Bundle bundle = new Bundle();
			bundle.putString("InstallationID", installationId);
			if(download)
			{
				bundle.putString("DownFilePath", "");
			}
			else
			{
				bundle.putString("DownFilePath", downFilePath);
				Log_E("callPdfPlayer DownFilePath " + downFilePath);
			}
			bundle.putBoolean("Download", download);
			bundle.putBoolean("Cep", false);
			
			if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {

				// stopOldVideoPlayer reports whether an earlier video player was stopped for this
				// item. Only when none was stopped does the new activity start with NEW_TASK and
				// SINGLE_TOP.
				boolean bStopped = N21MobileAppInfo.stopOldVideoPlayer(MsDetailActivity.this, mediaItem.getItemId());
				Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
				intent.putExtra("ItemDetail", mediaItem);
				intent.putExtra("FileDetail", new CepFiles());
				if (!bStopped)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
			else if(mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {

				// The running audio player is stopped before the new one starts. Shortcut false
				// sets this apart from the shortcut launch in initializeAudioShortcut, which
				// passes true and no item.
				N21MobileAppInfo.stopOldAudioPlayer(MsDetailActivity.this, mediaItem.getItemId());
				Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
				intent.putExtra("ItemDetail", mediaItem);
				intent.putExtra("FileDetail", new CepFiles());
				intent.putExtra("Shortcut", false);
				intent.putExtras(bundle);

				startActivity(intent);
			}
			else if(mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {

				Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
				intent.putExtra("ItemDetail", mediaItem);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		catch(Exception e){
			Log_E("callPdfPlayer Exception " + e);
		}
		
	}

	/**
	 * Called after an AN08 reply from the acquire request. The Handler is bound to the main
	 * looper, so the JSON parsing, database writes and view updates below run on the UI thread,
	 * while the HTTP request runs on its own thread.
	 */
	private void getMSLicenseList() {
		
		final Handler handler = new Handler(Looper.getMainLooper()) {
			  @Override
			  public void handleMessage(Message msg) {
				  String things = (String)msg.obj;
				  String msgString = things;
				  
				  try {	
					  
					  Log_D("getMSLicenseList msgString " + msgString);
					  // When the request threw, the message carries null. The equalsIgnoreCase
					  // call then throws, and the catch below still hides the progress layout.
					  if(msgString.equalsIgnoreCase("IOException"))
					  {}
					  else {
						  
						  JSONObject jsonObject = new JSONObject(msgString);
						  						  
						  if (jsonObject.has("Status")){	        	
					  
							  String mStatus = jsonObject.getString("Status");
							  String mItemId, mExpiryDate, mAcquiredDate;
							  Log_D("getMSLicenseList status " + mStatus);
						        
							  // Only "BB01" updates anything. "BB02" to "BB04" and other codes
							  // only reach the step that hides the progress layout.
							  if(mStatus.equalsIgnoreCase("BB01")) {
								  
								  boolean bUpdate = false;
								  JSONArray myMSLicTitlesArray = jsonObject.getJSONArray("MediaShareLicTitles");
								  List<String> arrMSLicensed = new ArrayList<String>();

								  JSONObject jObjectResponse;

								  // Each returned entry is stored as licensed "Y" with its expiry
								  // and acquired dates, plus optional type, last-share date and
								  // share count read through CheckValues.checkJson. A missing
								  // required key throws, and the entries before it stay stored.
								  for(int i = 0; i < myMSLicTitlesArray.length(); i++) {
								        
								        jObjectResponse = myMSLicTitlesArray.getJSONObject(i);
								        
								        mItemId = jObjectResponse.getString("ItemId");
								        mExpiryDate = jObjectResponse.getString("ExpiryDate");
								        mAcquiredDate = jObjectResponse.getString("AcquiredDate");
								        String msLicenseType = CheckValues.checkJson(jObjectResponse, "MSLicenseType");
										String msLastShareDate = CheckValues.checkJson(jObjectResponse, "LastShareDate");
										String msShareCount = CheckValues.checkJson(jObjectResponse, "ShareCount");

										bUpdate = database.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate, "Y",
												msLicenseType, msLastShareDate, msShareCount);


										Log_D("getMSLicenseList MediaShareLicTitles " + i + " mItemId " + mItemId
											+ " mExpiryDate " + mExpiryDate
												+ " mAcquiredDate " + mAcquiredDate
												+ " bUpdate " + bUpdate);
					        	
								  		arrMSLicensed.add(mItemId);
								  }
								  
								  // Any locally licensed item that is missing from the server's
								  // list is revoked in the database.
								  boolean bRevoke = checkRevokedMsItems(arrMSLicensed);
								  Log_D("getMSLicenseList bRevoke " + bRevoke);
								  
								  // The item is reloaded from the database so the screen shows the
								  // license state just written, not the intent's copy.
								  mediaItem = database.getMediaItemById(mediaItem.getItemId());
								  updateViews(mediaItem);
							  }
							  else if(mStatus.equalsIgnoreCase("BB02"))	{		        	
					        	
							  }
							  else if(mStatus.equalsIgnoreCase("BB03")) {
						        	        	
							  }
							  else if(mStatus.equalsIgnoreCase("BB04"))	{  	
					        	
							  }
						  }
					  }
					  
					  // The progress layout is hidden after every parsed outcome, including the
					  // IOException marker and status codes that have no branch.
					  relayProgress.setVisibility(View.INVISIBLE);
		          	}
				  	catch (Exception e) {
				  		Log_E("getMSLicenseList Exception " + e);
					  	relayProgress.setVisibility(View.INVISIBLE);
				  	}
			  }
	     };
	     
	     //thread responsible to get json response from server 
	     new Thread() { 
	         @Override 
	         public void run() { 
	        	 
	        	 // Stays null when the request throws. A message is still sent so the handler runs
	        	 // and clears the progress layout.
	        	 String responseString = null; 
	        	 MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
	             try { 
	            	                	 
	            	 String strGetUrl = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
	            	 	            	 
	            	 responseString = myHttpSecureConnection.msLicenseList(strGetUrl, installationId, languageCode);
	            	  
	             } catch(Exception e) { 
	            	 Log_E("getMSLicenseList Exception " + e);                 
	             }         
	              
	            
	             Message msg = handler.obtainMessage(1, responseString);                        
	             handler.sendMessage(msg);        
	         } 
	     }.start();
		
	}

	/**
	 * Returns true when at least one stored license id is missing from the server list, and each
	 * missing id is written as "N" with an empty expiry. Example: server list [A, B] and table [A,
	 * B, C] revokes C and returns true; identical lists return false. indexOf makes this a scan
	 * per stored id.
	 */
	private boolean checkRevokedMsItems(List<String> arrMSLicensed) {
		
		 List<String> arrMSLicensedTable = database.getMyMediaShareLicenseItemIdList();
		 	 boolean bUpdate = false, bRevoke = false;
			 String mItemId;
			 
			 Log_E("checkRevokedMsItems arrMSLicensed size " + arrMSLicensed.size()
				 + " arrMSLicensedTable size " + arrMSLicensedTable.size());
			 
			 for(int i = 0; i < arrMSLicensedTable.size(); i++) {
				 
				int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(i));
 				if(tempPosVal == -1) {
 					
 					bRevoke = true;
 					Log_D("checkRevokedMsItems position " + i 
							+ " tempPosVal " + tempPosVal
 							+ " not present arrMSLicensedTable val " + arrMSLicensedTable.get(i));
					 
					mItemId = arrMSLicensedTable.get(i);
					bUpdate = database.updateMediaShareLicense(mItemId, "", "N");
 		        	 
 					Log_D("checkRevokedMsItems " +  i 
 	        				+ " mItemId " + mItemId
 	        				+ " bUpdate " + bUpdate);
 				}
			 }
			 
			 return bRevoke;
	}
	
	/**
	 * Builds a confirmation from the confirm text, a blank line and replaceMsAcquireText filled
	 * with validity, share limit and views. Acquire calls msLicenseItem directly, with no
	 * payment-mode branch, unlike showAcquireDialog.
	 */
	public void msLicenseDialog_notused() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MsDetailActivity.this);
 
 // set title
 alertDialogBuilder.setTitle(getResources().getString(R.string.acquire));
 
 String mMessage = getResources().getString(R.string.ms_acquire_confirm);
 mMessage += " \n\n ";
 mMessage += N21MobileAppInfo.replaceMsAcquireText(getResources().getString(R.string.ms_license_alert1), 
		 getResources().getString(R.string.ms_license_alert2), msLicValidity, msShareLimit, msShareViews);

 // set dialog message
 alertDialogBuilder
         .setMessage(mMessage)
         .setCancelable(false)
         .setPositiveButton(getResources().getString(R.string.acquire),
                   new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int id) {
         	dialog.dismiss();
         	
         	relayProgress.setVisibility(View.VISIBLE);
         	msLicenseItem();
         }
       })
       .setNegativeButton(getResources().getString(R.string.cancel),
               new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog,
                int id) {
             dialog.cancel();
        }
   });
 
 // create alert dialog
 AlertDialog alertDialog = alertDialogBuilder.create();
 
 // show it
 alertDialog.show();	
 
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's looper. The callers invoke this from a
	 * dialog click on the main thread, so the replies are handled there. The progress layout must
	 * already be visible, and each branch hides it or hands off to getMSLicenseList.
	 */
	protected void msLicenseItem() {
		
		final Handler handler = new Handler() {
			  @Override
			  public void handleMessage(Message msg) {
				  String things = (String)msg.obj;
				  String msgString = things;
				  
				  try {
					  
					  if(msgString.equalsIgnoreCase("IOException")) {
						  DisplayToast(getResources().getString(R.string.check_internet));
						  relayProgress.setVisibility(View.INVISIBLE);
					  }
					  else {
						  JSONObject jsonObject;
						  try {
							  
						  	  jsonObject = new JSONObject(msgString);

						  	  if (jsonObject.has("Status")){
							
						  		  String mStatus = jsonObject.getString("Status");

								  Log_D(LOGTAG + "msLicenseItem  status " + mStatus);
						        
						  		  // "AN01" is the only code that writes a license: licensed "Y",
						  		  // the server's expiry date and today's date as the acquired
						  		  // date, with every other field copied from the current item so
						  		  // the whole row is written again.
						  		  if(mStatus.equalsIgnoreCase("AN01")) {
						  		  
						  			  String mCreditsBalance = jsonObject.getString("CreditsBalance");
						  			  String mExpiryDate = jsonObject.getString("ExpiryDate");
						  			  String mTodaysDate = N21MobileAppInfo.getTodaysDate();
						  			  Log_D("msLicenseItem mCreditsBalance " + mCreditsBalance + " mExpiryDate " + mExpiryDate
						  					  + " mTodaysDate " + mTodaysDate);

						  			  long insertRow = database.InsertUpdateMediaItem(new MediaItem(mediaItem.getLastUploaded(),
						  					  mediaItem.getBought(), mediaItem.getMediaSku(),
											    	mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
											    	mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
											    	mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(),
											    	mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(),
											    	mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(),
											    	"Y", mExpiryDate, mediaItem.getMediaUUID(),
											    	mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(),
											    	mediaItem.getBoughtDate(), mTodaysDate, mediaItem.getMediaType(),
											    	mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
											    	mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
											    	mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
											    	mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "",
											    	mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(),
											    	mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo()));

						  			  Log_D("msLicenseItem insertRow " + insertRow);

						  			  // The credit balance returned by the server is stored, the
						  			  // item is reloaded and redrawn, and the shared
						  			  // N21MobileAppInfo.refreshMediaItem flag is set.
						  			  N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);
						   			  
							    	  mediaItem = database.getMediaItemById(mediaItem.getItemId());
							    	  updateViews(mediaItem);
							    	  N21MobileAppInfo.refreshMediaItem = true;
						  			  
						  			  DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
						  		  
						  			  relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN02"))	{
						        	
						  			  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
						        	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
						        	DisplayToast(mMessage);
						        	
						        	relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN03")) {
						        	        	
						        	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
						        	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
						        	DisplayToast(mMessage);
						        	
						        	relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN04"))	{
						        	
						  			  String msgUserNoCredits = getResources().getString(R.string.user_have_no_ms_credits);
						  			  DisplayToast(msgUserNoCredits);
						  			  relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN05"))	{
						        	
						  			  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
						  			  String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
						  			  DisplayToast(mMessage);
						  			  relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN06")) {
						        	
						  			  String msgUserNotEligible = getResources().getString(R.string.user_not_eligible);
						  			  DisplayToast(msgUserNotEligible);
						  			  relayProgress.setVisibility(View.INVISIBLE);
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN07")) {
						        	
						  			  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
						  			  String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
						  			  DisplayToast(mMessage);
						  			  relayProgress.setVisibility(View.INVISIBLE);
						        
						  		  }
						  		  else if(mStatus.equalsIgnoreCase("AN08"))	{
						  		  
						  			  // "AN08" shows the already-purchased toast and fetches the
						  			  // license list. That request stores the license locally,
						  			  // redraws the screen and hides the progress layout when it
						  			  // finishes.
						  			  String msgItemAlreadyPurchased = getResources().getString(R.string.media_already_purchased);
						  			  DisplayToast(msgItemAlreadyPurchased);
						  			  getMSLicenseList();
						        }
						  		  else if(mStatus.equalsIgnoreCase("AN09"))	{
										// "AN09" replaces the stored MS credits with the server's
										// ItemCredits and redraws, so the user sees the current
										// price before trying again; the thread sends the credits
										// read from mediaItem at send time.
										String msgItemAlreadyPurchased = getResources().getString(R.string.credits_mismatch);
										DisplayToast(msgItemAlreadyPurchased);

									  String mItemCredits = jsonObject.getString("ItemCredits");

									  long insertRow = database.InsertUpdateMediaItem(new MediaItem(mediaItem.getLastUploaded(),
											  mediaItem.getBought(), mediaItem.getMediaSku(),
											  mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
											  mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
											  mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(),
											  mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(),
											  mediaItem.getFileExt(), mItemCredits, mediaItem.getMsEnabled(),
											  mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
											  mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(),
											  mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(),
											  mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
											  mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
											  mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
											  mediaItem.getMsPriceBeforeDiscount(),
											  mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "",
											  mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(),
											  mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo()));

						  			  Log_D("msLicenseItem response AN09 insertRow " + insertRow);

							    	  mediaItem = database.getMediaItemById(mediaItem.getItemId());
							    	  updateViews(mediaItem);

									  relayProgress.setVisibility(View.INVISIBLE);
						      }
						  		  else if(mStatus.equalsIgnoreCase("AN10"))	{
						        	
						        	String msgIncorrectPaymentMode = getResources().getString(R.string.incorrect_payment_mode);
						        	DisplayToast(msgIncorrectPaymentMode);
						        	relayProgress.setVisibility(View.INVISIBLE);
						        }
						  		  else if(mStatus.equalsIgnoreCase("AN11"))	{

										String msgAlrdyUnlimtd = getResources().getString(R.string.already_have_unlimited);
										DisplayToast(msgAlrdyUnlimtd);
										relayProgress.setVisibility(View.INVISIBLE);
								  }
						  		  else if(mStatus.equalsIgnoreCase("AN12")) {

						  				String msgPendingStatus = getResources().getString(R.string.ms_pending_status);
						  				DisplayToast(msgPendingStatus);
										relayProgress.setVisibility(View.INVISIBLE);
								  }
						        else {
						        	// Status codes with no branch show the generic error text and
						        	// also store an empty value in the in-app update last-check
						        	// row.
						        	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
						        	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
						        	DisplayToast(mMessage);
						        	
									database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
						        	
						        	relayProgress.setVisibility(View.INVISIBLE);
						        }
						  	  }
						  								        
					  	  } catch (JSONException e) {					
						  	 // Malformed JSON or an index error shows the generic error toast.
						  	 Log_D(LOGTAG + "msLicenseItem  JSONException " + e);
						  	 String sErrorOccurred = getResources().getString(R.string.some_error_occurred);
						  	 DisplayToast(sErrorOccurred);
						  } catch (IndexOutOfBoundsException e) {					
						  	 Log_D(LOGTAG + "msLicenseItem  IndexOutOfBoundsException " + e);
						  	String sErrorOccurred = getResources().getString(R.string.some_error_occurred);
						  	 DisplayToast(sErrorOccurred);
						  }
					  }
				  }
				  catch(Exception e){				
					// Covers a null response and errors outside the inner parsing, and hides the
					// progress layout.
					Log_D(LOGTAG + "msLicenseItem  Exception " + e);
					relayProgress.setVisibility(View.INVISIBLE);
				  }
			  }
			  
		};
	    
	    //thread responsible to get json response from server 
	     new Thread() { 
	         @Override 
	         public void run() { 
	        	 
	        	 String responseString = null; 
	        	 MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
	             try { 
	            	 
	            	 String strGetUrl = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
	            	 
	            	 // Read when the request is sent, so a retry after an AN09 reply sends the
	            	 // updated credits.
	            	 String msCredits = mediaItem.getMsCredits();

					 Log_D(LOGTAG + "msLicenseItem thread mMediaUUID  " + mediaUuid + " mMsCredits " + msCredits
							 + " " + strGetUrl);
	            	  
	           	     responseString = myHttpSecureConnection.msLicense(strGetUrl, installationId, mediaUuid, msCredits);
	             } 
	             catch(Exception e) {
					    Log_E(LOGTAG + "msLicenseItem thread Exception " + e);
	             }         
	             
	             Message msg = handler.obtainMessage(1, responseString);                        
	             handler.sendMessage(msg);        
	         } 
	      }.start();
		
	 }
	
	/**
	 * The dialog layout has its own title and message views filled by the replace helpers. An item
	 * of type "U" gets the unlimited wording instead of the validity period, and the share limit
	 * and views are filled in either way.
	 */
	protected void showAcquireDialog() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogLayout = inflater.inflate(R.layout.dialog_ms_acquire, null);					
		
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MsDetailActivity.this);	
		alertDialogBuilder.setView(dialogLayout);
		
		// set title
		alertDialogBuilder.setTitle(getResources().getString(R.string.acquire));
		
		TextView textTitle = (TextView) dialogLayout.findViewById(R.id.ms_acquire_dialog_textView_title2);
		TextView textMessage = (TextView) dialogLayout.findViewById(R.id.ms_acquire_dialog_textView_msg);
		
		String sAlert1 = getResources().getString(R.string.ms_license_alert1);
		String sAlert2 = getResources().getString(R.string.ms_license_alert2);
		String sUnlimited = getResources().getString(R.string.unlimited);
		String mTitle = N21MobileAppInfo.replaceMsAcquireText1(sAlert1, msLicValidity);
		String mMessage = N21MobileAppInfo.replaceMsAcquireText2(sAlert2, msLicValidity, msShareLimit, msShareViews);

		if(CheckValues.checkNull(mediaItem.getMsType()) && mediaItem.getMsType().equalsIgnoreCase("U")) {

			mTitle = N21MobileAppInfo.replaceMsAcquireText1(sAlert1, sUnlimited);
			mMessage = N21MobileAppInfo.replaceMsAcquireTextUnlimited(sAlert2, sUnlimited, msShareLimit, msShareViews);
		}
		
		textTitle.setText(mTitle);
		textMessage.setText(mMessage);
		
		// set dialog message
		alertDialogBuilder
		        .setCancelable(false)
		        .setPositiveButton(getResources().getString(R.string.acquire),
		                  new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int id) {
		        	dialog.dismiss();
		        	
		        	// The progress layout is shown before either request, and each request's
		        	// handler hides it.
		        	relayProgress.setVisibility(View.VISIBLE);

					// Payment mode "CC" opens a browser purchase through single sign-on, where
					// true selects the media-share product code. Any other mode, or none, acquires
					// with credits through msLicenseItem.
					if(CheckValues.checkNull(mediaItem.getMsPaymentMode())) {
						if(mediaItem.getMsPaymentMode().equalsIgnoreCase("CC")) {
							getSSOSignMsPurchase(true);
						}
						else {
							msLicenseItem();
						}
					}
					else {
						msLicenseItem();
					}
		        }
		      })
		      .setNegativeButton(getResources().getString(R.string.cancel),
		              new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog,
		               int id) {
		            dialog.cancel();
		       }
		  });

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create(); 
		// show it
		alertDialog.show();	
	        
	}
	          
	/**
	 * The parameter shadows the field, so the log line and setMsFavorites name this.mediaItem
	 * explicitly. The whole row is written again with the new favorite value, the icon and its
	 * description follow that value, and the in-memory item is updated so the next tap flips it
	 * back.
	 */
	private void updateMsFavorite(MediaItem mediaItem , String mMsFavorite) {

		long insertRow = database.InsertUpdateMediaItem(new MediaItem(mediaItem.getLastUploaded(),
		mediaItem.getBought(), mediaItem.getMediaSku(),
				mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
				mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(),
				mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(),
				mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(),
				mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(),
				mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
				mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(),
				mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(),
				mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(),
				mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
				mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(),
				mediaItem.getMsPriceBeforeDiscount(), mediaItem.getDownPath(),
				mediaItem.getMlExpiryDate(), mediaItem.getMlLicType(), mediaItem.getRecentlyAdded(), mMsFavorite
				, mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(),
				mediaItem.getSmsRecurTime(),mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(),
				mediaItem.getEmbeddedLogo()));

		Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + this.mediaItem.getItemTitle() + "mMsFavorite"+mMsFavorite);

		if(CheckValues.checkNull(mMsFavorite)) {


			if (mMsFavorite.equalsIgnoreCase("Y")) {

				imageFavorite.setImageResource(R.drawable.favorite);
				imageFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));

			}
			else {
				imageFavorite.setImageResource(R.drawable.unfavorite);
				imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
			}
		}
		else {
			imageFavorite.setImageResource(R.drawable.unfavorite);
			imageFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
		}
		this.mediaItem.setMsFavorites(mMsFavorite);
		N21MobileAppInfo.refreshMediaItem = true;



	}
	/**
	 * Flips the mark: "Y" becomes "N", while "N", any other value, null or an empty value becomes
	 * "Y".
	 */
	private void checkMsFavoriteStatus(MediaItem mediaItem) {

		String mMsFavorite = mediaItem.getMsFavorite();
		Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + mediaItem.getItemId());

		if(mMsFavorite != null && mMsFavorite.length() > 0) {

			if (mMsFavorite.equalsIgnoreCase("Y")) {

				updateMsFavorite(mediaItem, "N");
			}
			else {

				updateMsFavorite(mediaItem, "Y");
			}
		}
		else {

			updateMsFavorite(mediaItem, "Y");
		}

	}
	/**
	 * Parses the value as year-month-day and formats it with the profile pattern, or
	 * day-month-year when the profile has none. It returns an empty string when parsing fails.
	 */
	private String changeDateFormat(String mDateValue, String mDateFormatProfile) {
		
		String mNewDate = "";
		try {
			Log_E("changeDateFormat mDateValue " + mDateValue + " mDateFormatProfile " + mDateFormatProfile);
			SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat outDateFormat;
			if(mDateFormatProfile != null && mDateFormatProfile.length() > 0) {
				// In SimpleDateFormat, lowercase mm means minutes and MM means month, so a profile
				// pattern written with "mm" is corrected to show the month.
				outDateFormat = new SimpleDateFormat(mDateFormatProfile.replace("mm", "MM"));				
			}
			else
				outDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			
			Date date = input.parse(mDateValue);					
			mNewDate = outDateFormat.format(date);					
		}
		catch (ParseException e) {
			Log_E("changeDateFormat ParseException " + e);			
		}
		
		return mNewDate;
		
	}
	
	/**
	 * Zero-pads values under 10 to two digits and leaves the rest as they are. For example, 7
	 * gives "07" and 12 gives "12"; updateViews uses it for the month and day of today's date.
	 */
	private String getRoundOffValue(int mTime) {
		
		String mValue = "";
		
		if(mTime < 10)
			mValue = String.format("%02d", mTime);
		else
			mValue = mTime + "";
		
		return mValue;
		
	}
	
	/**
	 * Last step of the description chain. Offline it does nothing, so the description area stays
	 * empty. Online it shows the blocking progress dialog, which the mlItemDesc handler dismisses.
	 */
	private void callItemDescAPI() {
		
		try {			
			
			if(isOnline()) {
				
				String main_live_url = ApiConstants.mainLiveURL;
				String strItemDescUrl = main_live_url + ApiConstants.MLItemDesc;
				showProgressDialog();
				mlItemDesc(strItemDescUrl, installationId, languageCode, mediaItem.getItemId());
			}
		}
		catch(Exception e){
			Log_E("callItemDescAPI Exception " + e);
		}
		
	}

	/**
	 * The parameters are final so the anonymous thread can capture them, and they shadow the
	 * fields of the same names. The Handler uses the main looper, so the WebView update and
	 * database write run on the UI thread.
	 */
	private void mlItemDesc(final String url, final String installationId, final String languageCode, final String itemId) {
		 final Handler handler = new Handler(Looper.getMainLooper()) {
			  @Override
			  public void handleMessage(Message msg) {
				  String things = (String)msg.obj;
				  String msgString = things;				  
				  
				  try {
					  Log_D("mlItemDesc msgString " + msgString);					  
					  
					  if(msgString.equalsIgnoreCase("IOException"))
						  DisplayToast(getResources().getString(R.string.internet_timeout));
					  else {
						  
						  JSONObject jsonObject = new JSONObject(msgString);
						  String mStatus, mItemDesc;
						  
						  if (jsonObject.has("Status")){	        	

							  mStatus = jsonObject.getString("Status");
							  Log_D("mlItemDesc mStatus " + mStatus);
						        
							  // On "AK01" the text is shown and saved for this item id, so the
							  // next visit finds it in the database step of the chain and makes no
							  // request.
							  if(mStatus.equalsIgnoreCase("AK01")) {
								  
								  mItemDesc = jsonObject.getString("ItemDesc");								  
								  updateDescription(mItemDesc);
								  
								  boolean bUpdate = database.updateMediaItem(MsDetailActivity.this.itemId, mItemDesc);
								  Log_D("mlItemDesc bUpdate " + bUpdate + " mItemId " + MsDetailActivity.this.itemId + " " + mItemDesc);
							  }
							  else if(mStatus.equalsIgnoreCase("AK02")) {				
					        	
								  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);
							  	}
							  else if(mStatus.equalsIgnoreCase("AK03")) {				
					        	
								  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);
							  	}
							  else if(mStatus.equalsIgnoreCase("AK04")) {				
					        	
								  String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);
							  	}
							  	else if(mStatus.equalsIgnoreCase("AK05")) {				
					        	
								  	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);
							  	}
								else if(mStatus.equalsIgnoreCase("AK06")) {

									String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);
								}
								else {
					        	
									String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
									String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
									DisplayToast(mMessage);

									database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
								}
						  	}
					  }
					  
					  // The dialog is dismissed after every handled outcome. The null check covers
					  // a handler that runs without showProgressDialog having set the field.
					  if(progressDialog != null)
						  	progressDialog.dismiss();					  
		          	}
				  	catch (Exception e) {
				  		Log_E("mlItemDesc Exception " + e);
				  		
				  		if(progressDialog != null)
				  			progressDialog.dismiss();
				  	}
			  }
	     };					
	     
	     //thread responsible to get json response from server 
	     new Thread() { 
	         @Override 
	         public void run() { 
	        	  
	        	 String responseString = null;
	        	 MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());

	             try { 	            	 
	            	  responseString = myHttpSecureConnection.mlItemDesc(url, installationId, languageCode, itemId);
	             } 
	             catch(Exception e) { 
					 Log_E("mlItemDesc Exception " + e);
	             }         
	              
	             Message msg = handler.obtainMessage(1, responseString);                        
	             handler.sendMessage(msg);        
	         } 
	     }.start();
		
 }
	
	private void showProgressDialog() {
		
 	  // Each call creates a new dialog in the field. Because it cannot be cancelled by back or by
 	  // touching outside, the user waits until the request handler dismisses it.
 	  progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
       progressDialog.setMessage(getResources().getString(R.string.loading));
       progressDialog.setCancelable(false);
       progressDialog.setCanceledOnTouchOutside(false);
       progressDialog.show();
   } 
	
	/**
	 * useMediaShare picks the product code: true from the acquire dialog for card payments, false
	 * from the play-on-browser link. On "AE01" the returned MobAppSigID is saved in user data and
	 * put into the browser URL.
	 */
	private void getSSOSignMsPurchase(final boolean useMediaShare) {
		 final Handler handler = new Handler(Looper.getMainLooper()) {
			  @Override
			  public void handleMessage(Message msg) {
				  String things = (String)msg.obj;
				  String msgString = things;				  
				  
				  try {
					  Log_D("getSSOSignMsPurchase response received");					  
					  
					  if(msgString.equalsIgnoreCase("IOException"))
						  DisplayToast(getResources().getString(R.string.internet_timeout));
					  else {
						  
						  JSONObject jsonObject = new JSONObject(msgString);
						  String mStatus, mMobAppSigID, mUrl;
						  						  
						  if (jsonObject.has("Status")){	        	

							  mStatus = jsonObject.getString("Status");
							  Log_D("getSSOSignMsPurchase status " + mStatus);
						        
							  if(mStatus.equalsIgnoreCase("AE01")) {
								  
								  String mCounUrl;
								  mMobAppSigID = jsonObject.getString("MobAppSigID");
								  Log_D("getSSOSignMsPurchase mMobAppSigID received");

								  database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
								  
								  try {
										
										mCounUrl = database.getProfile().getCounUrl();
										Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);									
										
										if(useMediaShare) {

											// The URL is web_link1, counUrl, "/", web_link2
											// directly followed by the signature id, "&", the
											// Pcode key with the chosen product code, "&" and the
											// P1 key with the item's media UUID.
											mUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + 
													mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode
													+ "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();
										}
										else {

											mUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + 
													mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode
													+ "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();

										}

										Log_D("getSSOSignMsPurchase url built");
										
										Uri browserURL = Uri.parse(mUrl);	
										Intent intent = new Intent(Intent.ACTION_VIEW, browserURL);
										startActivity(intent);
									}
									catch(Exception e){
									   Log_E("getSSOSignMsPurchase url Exception " + e);
									   relayProgress.setVisibility(View.INVISIBLE);
									}

							  }
						  	  else if(mStatus.equalsIgnoreCase("AE02")) {

							  	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
							  	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
							  	DisplayToast(mMessage);
						      }
						  	  else if(mStatus.equalsIgnoreCase("AE03")) {

							  	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
							  	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
							  	DisplayToast(mMessage);
						      }
						  	  else if(mStatus.equalsIgnoreCase("AE04")) {

							  	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
							  	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
							  	DisplayToast(mMessage);
						      } else {

							  	String sApiUnexpectedError = getResources().getString(R.string.api_unexpected_error);
							  	String mMessage = sApiUnexpectedError.replace("{{XXXX}}", mStatus);
							  	DisplayToast(mMessage);

								database.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
						      }
						  }
					  }
					    
					    // The progress layout is hidden after every parsed outcome, including
					    // right after the browser intent starts.
					    relayProgress.setVisibility(View.INVISIBLE);
		          	}
				  	catch (Exception e) {
						  Log_E("getSSOSignMsPurchase Exception " + e);
						  relayProgress.setVisibility(View.INVISIBLE);
				  	}
			  }
	     };					
	     
	     //thread responsible to get json response from server 
	     new Thread() { 
	         @Override 
	         public void run() { 
	        	  
	        	  String responseString = null;
	        	  MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
	              
	              try { 	            	 
	            	  
            	  	responseString = myHttpSecureConnection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, 
							  installationId);
	              } 
	              catch(Exception e) { 
	            	  Log_E("getSSOSignMsPurchase Exception " + e);
	              }         
	               
	              Message msg = handler.obtainMessage(1, responseString);                        
	              handler.sendMessage(msg);        
	         } 
	     }.start();
		
  }

	/**
	 * The footer first shows the animated playing state, then checkAudioStatus at the end shows or
	 * hides it to match the player. A tap re-checks the state: if audio is playing it opens
	 * JwAudioActivity as a shortcut, otherwise it hides the footer.
	 */
	private void initializeAudioShortcut() {

		Log_D("initializeAudioShortcut ");

		footerView = (View) findViewById(R.id.ms_detail_footerView);
		audioShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);

		audioShortcutImage.setImageResource(android.R.color.transparent);
		audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

		AnimationDrawable animationDrawable = (AnimationDrawable) audioShortcutImage.getBackground();
		animationDrawable.start();

		audioShortcutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bPlaying = checkAudioStatus(context);

				if(bPlaying) {

					Intent intent = new Intent(MsDetailActivity.this, JwAudioActivity.class);
					intent.putExtra("Shortcut", true);
					startActivity(intent);
				}
				else {
					footerView.setVisibility(View.GONE);
				}

			}
		});

		checkAudioStatus(context);
	}

	private void animateView() {
	}

	/**
	 * bAnim decides whether the footer shows at all, and bPlay picks the running animation or the
	 * static pause image. setBackgroundResource(0) removes the animation so only the pause image
	 * remains.
	 */
	private void displayHideAudioShortcut(boolean bAnim, boolean bPlay){

		Log_D("displayHideAudioShortcut bPlaying " + bAnim);
		try {

			if (bAnim) {

				footerView.setVisibility(View.VISIBLE);
				if(bPlay) {
					audioShortcutImage.setImageResource(android.R.color.transparent);
					audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

					AnimationDrawable animationDrawable = (AnimationDrawable) audioShortcutImage.getBackground();
					animationDrawable.start();
				}
				else {
					audioShortcutImage.setImageResource(R.drawable.anim_pause);
					audioShortcutImage.setBackgroundResource(0);
				}
			}
			else {
				footerView.setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			Log_E("displayHideAudioShortcut Exception " + e);
		}

	}

	/**
	 * Returns true only when the player is enabled and audio is playing. In that case the shortcut
	 * shows the animation or the pause image depending on audioIsPlayOrPause; in every other case
	 * the footer is hidden. Both the click handler and the lifecycle methods rely on the return
	 * value.
	 */
	private boolean checkAudioStatus(Context context) {

		boolean bPlaying = false;
		Log_D("checkAudioStatus ");
		Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

		animateView();

		if(N21MobileAppInfo.playerEnabled(context)) {

			if(N21MobileAppInfo.audioIsPlaying(context)) {

				bPlaying = true;
				Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);

				if(N21MobileAppInfo.audioIsPlayOrPause(context))
					displayHideAudioShortcut(bPlaying, true);
				else
					displayHideAudioShortcut(bPlaying, false);
			}
			else {
				bPlaying = false;
				Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
				displayHideAudioShortcut(bPlaying, false);
			}
		}
		else {
			bPlaying = false;
			Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
			displayHideAudioShortcut(bPlaying, false);
		}

		return bPlaying;
	}

	private void showDiscountDialog() {

		Profile profile = database.getProfile();

		String mMemDiscountPercent = profile.getMembDiscountPercent();
		String mCurrency = profile.getCurrency();

		// The discount text has its {{DiscPercent}} and {{PriceAfterDiscount}} slots filled with
		// the member percent and the currency plus the item's credits. The {{PriceBeforeDiscount}}
		// slot gets the old price wrapped in HTML strike-through and color tags.
		String mDiscountMsg = getResources().getString(R.string.discount_text).replace("{{DiscPercent}}", mMemDiscountPercent)
				.replace("{{PriceAfterDiscount}}", mCurrency + " " + mediaItem.getCredits());
		String mPriceBeforeDiscount = mCurrency + " " + mediaItem.getMlPriceBeforeDiscount();
		mPriceBeforeDiscount = mDiscountMsg.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>" + mPriceBeforeDiscount + "</s> </font>)");

		// setTextIsHtml makes the balloon render those tags. The arrow points up from the middle,
		// and the balloon sizes to its text and is shown above the discount tag.
		Balloon balloon = new Balloon.Builder(context)
				.setArrowSize(10)
				.setArrowOrientation(ArrowOrientation.TOP)
				.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
				.setArrowPosition(0.5f)
				.setWidth(BalloonSizeSpec.WRAP).setHeight(BalloonSizeSpec.WRAP)
				.setPadding((int) context.getResources().getDimension(R.dimen.size_4))
				.setTextSize(15f)
				.setCornerRadius(4f)
				.setAlpha(0.9f)
				.setText(mPriceBeforeDiscount)
				.setTextColor(ContextCompat.getColor(context, R.color.white))
				.setTextIsHtml(true)
				.setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
				.build();

		balloon.showAlignTop(imageDiscountTag);

	}

	// Receives the player's animation broadcasts and updates the audio shortcut icon
	BroadcastReceiver animReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log_E("AnimReceiver onReceive. context " + context + " activityResumed " + activityResumed);

			// Broadcasts only act while the screen is resumed and the player is enabled. Stop
			// re-runs the full check because it may hide the footer, while Play and Pause set the
			// icon directly.
			if (activityResumed) {

				if (N21MobileAppInfo.playerEnabled(context)) {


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

	// Shows the dialog for the exclusive icon
	private void displayExclusiveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An empty title, and setCancelable(false) means only the OK button closes it.
		builder.setTitle("")
				.setMessage(getResources().getString(R.string.exclusive_to_your_memb))
				.setCancelable(false)

				.setPositiveButton(getResources().getString(R.string.ok),
						(dialog, id) -> {
							dialog.cancel();
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
