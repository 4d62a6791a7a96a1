/*
 * Shows one media pack passed in through the intent, lets the user buy it, and lists its media
 * items with play, download and playlist actions. initializeControls reads the stored profile and
 * the intent extras, then fills the header through updateViews and builds the list through
 * updateAdapterList. A purchase runs on a background thread. It pays with credits or opens a
 * signed web link, and the result comes back to a main-thread Handler that rewrites the database
 * and refreshes the views. The inner MpListAdapter adds queued downloads to the static
 * DownloadConstants lists and starts DownloadService. The static listTimer then polls those lists
 * every second and posts row refreshes through mainHandler. A floating audio shortcut in the
 * footer follows player broadcasts that animReceiver receives between onResume and onPause.
 */
package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives MPDetailsApi results through onMPDetailsResponse. Network calls run on plain threads
 * and hand their response strings to Handlers, so every view change happens on the main thread.
 */
public class MpDetailActivity extends Activity implements MPDetailsApiListener {
	/**
	 * Static timers; backMethod cancels both before finishing and onDestroy cancels the list timer.
	 */
	static Timer detailTimer;
	/**
	 * Static, so it outlives this instance and is shared with any later one. Each call site starts
	 * it only when it is null, and the polling task sets it back to null when the download queue
	 * is gone.
	 */
	static Timer listTimer;
	private static final String TAG_TIMER = "timer";
	private static final String LOGTAG = "MpDetailActivity ";
	private static final String TAG = "N21Mobile";
	/**
	 * Created when the activity object is constructed on the main thread, so the no-argument
	 * Handler binds to the main Looper. The Timer thread posts through it to reach the views.
	 */
	final Handler mainHandler = new Handler();
	RelativeLayout relayMain, relayPackDetail, relayPackItems, relayCredits, relayProgress;
	TextView titleText, packDetailText, packItemsText, creditsText, descTalkText, realPriceText, limitedUnlimitedText;
	View footerView;
	WebView descWebView;
	ImageView mediaImage, infoImage, discountTagImage, limitedUnlimitedImage, qualDiscountImage;
	ListView itemsListView;
	TickerView tickerItemTitle;
	Context context;
	MpListAdapter listAdapter;
	ScrollView scrollView;
	DatabaseHelper databaseHelper;
	/**
	 * installationId is first read from the stored profile, but the intent's "InstallationID"
	 * extra overwrites it in initializeControls.
	 */
	String languageCode="", countryCode="", installationId="",counUrl="",lastSyncDate = "";
	String mMPackId="", mMpImgUrl = "", mCatTitle = "", mItemDesc = "";
	/**
	 * bMpPurchase comes from the intent's "Purchase" extra. It becomes true after a successful
	 * acquisition, and each new MpListAdapter reads it to decide whether rows are locked.
	 */
	boolean bCep = false, bDownload = false, bMediaPackFree = false,bMpPurchase = false;
	/**
	 * showPackDetail selects the tab that updateAdapterList renders. It starts true, so the
	 * description pane appears first and no adapter exists until the items tab is chosen.
	 */
	boolean bMediaPack= false,showPackDetail = true;
	/**
	 * playLists holds PlayList objects with "true"/"false" check flags that the playlist dialog
	 * edits in place. playListNames feeds the duplicate-name check. playItemIds lists the item ids
	 * already placed in a media-library playlist.
	 */
	List playLists=new ArrayList(),playListNames=new ArrayList(),playItemIds=new ArrayList();
	MediaPack mediaPack;
	/**
	 * The pack's MediaItem list. It starts as the intent's "MediaList" extra and is reloaded from
	 * the database after any purchase that unlocks the pack.
	 */
	List subItems=new ArrayList();
	/**
	 * Holds the open playlist chooser so its add icon and its OK and Cancel handlers can close it.
	 */
	AlertDialog currentDialog = null;
	MovableImageView audioShortcutImage;
    /**
     * downloadingIds and downloadingStatuses are parallel. Entry i of downloadingStatuses is a map
     * with id, status and cancel keys for downloadingIds[i], and the timer task reads both lists
     * with the same index.
     */
    ArrayList downloadingIds=new ArrayList();
    ArrayList downloadingStatuses=new ArrayList();
    /**
     * Parallel lists filled by getDownloads. updateDownloads finds an item id in downloadIds and
     * uses that index in downloads to get the stored file path.
     */
    ArrayList downloads=new ArrayList();
    ArrayList downloadIds=new ArrayList();
    /**
     * Runs on the main thread after a post from the Timer thread. It reloads the download records,
     * rebuilds the visible tab and redraws the list. A NullPointerException, for example when
     * listAdapter has not been created yet, is ignored.
     */
    final Runnable updateListRunnable = new Runnable() {
		public void run() {
			try{
					getDownloads();
					updateAdapterList();
					listAdapter.notifyDataSetChanged();
				}catch(NullPointerException ex){}
		}
	};
	
	/**
	 * Same reload as updateListRunnable without the extra notify. It is posted once, when the
	 * timer stops itself after the queue has gone.
	 */
	final Runnable updateListLastRunnable = new Runnable() {
		public void run() {
			try{
				getDownloads();
				updateAdapterList();
			}catch(NullPointerException ex){}
		}
	};
	/**
	 * canDownload is cleared when a download confirmation opens and set again by the dialog's
	 * cancel button and by the request handlers' completion paths, so only one request flow runs
	 * at a time. activityVisible is true between resume and pause; animReceiver ignores broadcasts
	 * while it is false.
	 */
	boolean canDownload = true, downloadServiceRunning = false,activityVisible = false;
	
	/**
	 * Both log helpers prefix LOGTAG and route through N21MobileAppInfo under the shared TAG.
	 */
	public void Log_D(String msgData){
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msgData);
	}
	
	public void Log_E(String msgData){
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msgData);
	}
	
	/**
	 * Called from the Timer thread. Posting to mainHandler moves the adapter rebuild onto the main
	 * thread, where views may be touched.
	 */
	private void UpdateUIList() {
		mainHandler.post(updateListRunnable);
	}
	
	private void UpdateUIListLast() {
		mainHandler.post(updateListLastRunnable);
	}
	
	/**
	 * A network that is still connecting counts as online. No active network, where
	 * getActiveNetworkInfo returns null, counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Any exception from building or showing the toast is swallowed, so callers never fail because
	 * of it.
	 */
	public void DisplayToast(String autoToast){
		try{
			Toast.makeText(this, autoToast, Toast.LENGTH_SHORT).show();
		}catch(Exception ex){}
	}
	
	/**
	 * Back presses go through backMethod so both static timers are stopped before the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, from reading the database to wiring listeners, happens in initializeControls.
		initializeControls();
	}
	
	/**
	 * Because the timers are static, they would keep running after this instance is gone.
	 * Cancelling them and setting them to null lets the next instance start fresh before finish()
	 * closes this one.
	 */
	private void backMethod(){
		try{
			if (detailTimer != null)
		    {
				Log_D(" backMethod timerDetail cancelled ");
		        detailTimer.cancel();
		        detailTimer = null;
		    }
			if (listTimer != null)
		    {
				Log_D(" backMethod timerList cancelled ");
		        listTimer.cancel();
		        listTimer = null;
		    }
			finish();
		}catch(Exception ex){
			Log_E( "backMethod Exception " + ex);
		}
	}

	/**
	 * Must stay paired with the registration in onResume: unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
		unregisterReceiver(animReceiver);
	}

	/**
	 * Only listTimer is stopped here; detailTimer is stopped only in backMethod.
	 */
	@Override
	protected void onDestroy() {
		if (listTimer != null) {
			listTimer.cancel();
			listTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log_E( "onRestart......................... ");
		// Runs when the user comes back from another screen, such as the item detail or a player.
		// Playlist and download state may have changed there, so it is reloaded before the list is
		// rebuilt. A null listAdapter means the items tab was never shown.
		if (listAdapter!=null){
			getDownloads();
			getPlayListValues();
			getPlayItemIds();
			updateAdapterList();
		}
		activityVisible = true;
		checkAudioStatus(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onRestart and initializeControls both set activityVisible to true first, so this check
		// runs only after a pause without a stop, such as a dialog from another app covering the
		// screen.
		if(!activityVisible){
			Log_E( "onResume activityPause " + activityVisible);
			checkAudioStatus(context);
		}
		// The version check is attempted only when a network is present.
		if(isOnline())
	    	N21MobileAppInfo.checkLastVersionCheck(this);
		activityVisible = true;

		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayerConstants.ActionAnimStop);
		filter.addAction(PlayerConstants.ActionAnimPlay);
		filter.addAction(PlayerConstants.ActionAnimPause);
		// From API 33 on, registering a receiver for non-system broadcasts needs an export flag;
		// RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(animReceiver, filter);
	}

	/**
	 * Asks to confirm acquiring the media pack, then buys it with credits or by card
	 */
	public void purchaseDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.acquire));
		alertDialogBuilder.setMessage(getResources().getString(R.string.mp_acquire_confirm)).setCancelable(false).
			setPositiveButton(getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss(); 
					// The spinner stays visible until the purchase handler or the SSO handler
					// hides it.
					relayProgress.setVisibility(View.VISIBLE);
					Log_E( "purchaseDialog getPayMode " + mediaPack.getPayMode());
					// The pay mode is compared with equalsIgnoreCase: "CR" buys with credits
					// through the purchase API, and "CC" opens a signed web link.
					if(mediaPack.getPayMode().equalsIgnoreCase("CR")){
						purchaseWithCredits();
					}else if(mediaPack.getPayMode().equalsIgnoreCase("CC")){
						getSSOSignMpPurchase();
					}
				} 
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel(); } }); 
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

/**
 * Receives the result of the MPDetailsApi call made by callMpDetails, which runs after a credit
 * purchase answers AS08. A null message or the literal "IOException" shows the timeout toast.
 * Status AM01 reloads the pack, and the other codes show the generic error with the code filled
 * in. The spinner is hidden on every path, including exceptions such as a null statusValue.
 */
@Override
public void onMPDetailsResponse(String msgString, String statusValue) {
	try{
		if(msgString == null){
			DisplayToast(getResources().getString(R.string.internet_timeout));
		}
		else if(msgString.equalsIgnoreCase("IOException")){
			DisplayToast(getResources().getString(R.string.internet_timeout));
		}
		else if(statusValue.equalsIgnoreCase("AM01")){
			// The pack is read back from the database by id rather than taken from the response,
			// so the header shows whatever the database holds after the call.
			mediaPack = databaseHelper.getMediaPackById(mediaPack.getMPackId());
			Log_D( "onMPDetailsResponse mediaPack " +mediaPack.getMPackId() + " " +mediaPack.getMpTitle() + " " +mediaPack.getPayMode() + " " +mediaPack.getMpBought());
			updateViews(mediaPack);
			N21MobileAppInfo.refreshMediaItem = true;
			bMpPurchase = true;
			// Reloading subItems and rebuilding with bMpPurchase set to true unlocks every row in
			// the items tab.
			subItems = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
			updateAdapterList();
			
		}else if(statusValue.equalsIgnoreCase("AM02")){
			// The {{XXXX}} placeholder is replaced with the status code, so a response of "AM02"
			// shows the generic message containing "AM02".
			String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", statusValue);
			DisplayToast(errMsg);
		}else if(statusValue.equalsIgnoreCase("AM03")){
			String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", statusValue);
			DisplayToast(errMsg);
		}else if(statusValue.equalsIgnoreCase("AM04")){
			String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", statusValue);
			DisplayToast(errMsg);
		}else if(statusValue.equalsIgnoreCase("AM05")){
			String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", statusValue);
			DisplayToast(errMsg);
		}else{
			String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", statusValue);
			DisplayToast(errMsg);
			// An unrecognized status also stores "" as the in-app update last-check date.
			databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
		}
		relayProgress.setVisibility(View.INVISIBLE);
	}catch(Exception ex){
		Log_E( "onMPDetailsResponse Exception " + ex);
		relayProgress.setVisibility(View.INVISIBLE);
	}
}

/************************************************************************************
 * Finish media pack purchase by SSO link
 *************************************************************************************/
private void getSSOSignMpPurchase() {
	// Bound explicitly to the main Looper, so handleMessage can change views whichever thread
	// builds it. The background thread below sends the raw response, or null if the request threw.
	@SuppressLint("HandlerLeak")
	Handler SSOSignHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			String msgString = (String) msg.obj;
			try {
				Log_D( "getSSOSignMpPurchase msgString " + msgString);
				// A null response throws a NullPointerException here; the outer catch logs it and
				// hides the spinner.
				if (msgString.equalsIgnoreCase("IOException")) {
					DisplayToast(getResources().getString(R.string.internet_timeout));
				} else {
					JSONObject obj = new JSONObject(msgString);
					if (obj.has("Status")) {
						String status = obj.getString("Status");
						Log_D( "getSSOSignMpPurchase status " + status);
						if (status.equalsIgnoreCase("AE01")) {
							// AE01 carries a MobAppSigID. It is saved to user data and then
							// embedded in the purchase link.
							String mMobAppSigID = obj.getString("MobAppSigID");
							Log_D( "getSSOSignMpPurchase mMobAppSigID " + mMobAppSigID);
							databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
							try {
								String mCounUrl = databaseHelper.getProfile().getCounUrl();
								Log_D( "getSSOSignMpPurchase mCounUrl " + mCounUrl);
								// The link joins web_link1, the profile's country URL, "/",
								// web_link2 with the sign id, then the mpPurchase page code and
								// the pack id as query parameters. It opens through an ACTION_VIEW
								// intent, so the payment itself happens outside this activity.
								String webUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2+mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mpPurchase_PCode
										+ "&" + ApiConstants.web_P1 + mediaPack.getMPackId();
								Log_D( "getSSOSignMpPurchase url " + webUrl);
								Uri uri = Uri.parse(webUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								
							} catch (Exception ex) {
								Log_E( "getSSOSignMpPurchase url Exception "+ ex); 
								relayProgress.setVisibility(View.INVISIBLE);
							} 
						}else if(status.equalsIgnoreCase("AE02")){
							String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
							DisplayToast(errMsg);
						}else if(status.equalsIgnoreCase("AE03")){
							String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
							DisplayToast(errMsg);
						}else if(status.equalsIgnoreCase("AE04")){
							String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
							DisplayToast(errMsg);
						}else{
							String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
							DisplayToast(errMsg);
							databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
						}
					}
				}
				// The spinner is hidden whatever status came back, including after the link has
				// been opened.
				relayProgress.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {
				Log_E( "getSSOSignMpPurchase Exception " + ex);
				relayProgress.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	// The request runs off the main thread. If getSSOSign throws, the response stays null and is
	// still posted, so the handler always runs.
	Thread SSOSignThread = new Thread() {
		@Override
		public void run() {
			MyHttpSecureConnection httpsConnection = new MyHttpSecureConnection(getApplicationContext());
	    	String SSOSignResponse = null;
	    	try {
	    		String mSSOSignLiveUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
	    		SSOSignResponse = httpsConnection.getSSOSign(mSSOSignLiveUrl, installationId);
	    	} catch (Exception ex) {
	    		Log_E( "getSSOSignMpPurchase Exception " + ex);
	    	}
	    	Message SSOSignmsg = SSOSignHandler.obtainMessage(1, SSOSignResponse);
			SSOSignHandler.sendMessage(SSOSignmsg);
		}
	};
	SSOSignThread.start();
}

/***********************************************************************************************************
 * Update UI after MP Acquired using credits and intercept checks and message if already acquired all titles
 *************************************************************************************************************/
protected void purchaseWithCredits() {
	// The no-argument Handler binds to the looper of the calling thread. This method is called
	// from a dialog button on the main thread, so handleMessage runs there.
	@SuppressLint("HandlerLeak")
	Handler mpPurchaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgString = (String) msg.obj;
			try {
				// The literal "IOException" is the connection layer's marker for a network failure
				// and produces the check_internet toast.
				if(msgString.equalsIgnoreCase("IOException")){
					String strApiTimeout = getResources().getString(R.string.check_internet);
					DisplayToast(strApiTimeout);
				}
				else{
					try {
						JSONObject jObj = new JSONObject(msgString);
						if (jObj.has("Status")) {
							String strKey = jObj.getString("Status");
							Log_D( "MpDetailActivity purchaseItem  status " + strKey);
							// AS01 means the credit purchase succeeded. The pack row is saved
							// again with every field copied except its bought value, which becomes
							// "Y", and the two blank fields.
							if (strKey.equalsIgnoreCase("AS01")) {
								String mCreditsBalance = jObj.getString("CreditsBalance");
								Log_D( "purchaseItem mCreditsBalance " + mCreditsBalance);
								long insertRow1 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), 
										mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(), mediaPack.getCrAmt(), 
										mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), "Y", "", 
										mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(),
										"", mediaPack.getQualDiscount(), mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(),
										mediaPack.getMpLicType()));
								Log_D( "purchaseItem insertRow1 " + insertRow1);
								ArrayList<String> subItemIds = new ArrayList<>();
								// Marks the pack's items with "Y"; an empty id list is passed.
								long insertRow2 = databaseHelper.UpdateMediaPackSubItem(mediaPack.getMpItem(), "Y", true, subItemIds);
								Log_D( "purchaseItem insertRow2 " + insertRow2);
								// Saves the new credit balance from the response before the views
								// are refreshed.
								N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);
								// The pack is read back from the database so updateViews sees
								// bought "Y" and hides the price row.
								mediaPack = databaseHelper.getMediaPackById(mediaPack.getMPackId());
								Log_D( "purchaseItem mediaPack " +mediaPack.getMPackId() + " " +mediaPack.getMpTitle() + " " +mediaPack.getPayMode() + " " +mediaPack.getMpBought());
								updateViews(mediaPack);
								N21MobileAppInfo.refreshMediaItem = true;
								bMpPurchase = true;
								subItems = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
								updateAdapterList();
								String strSuccess = getResources().getString(R.string.mp_acquire_success);
								DisplayToast(strSuccess);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS02")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS03")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								relayProgress.setVisibility(View.INVISIBLE);
							}
							else if(strKey.equalsIgnoreCase("AS04")){
								String strError = getResources().getString(R.string.user_have_no_credits_mp);
								DisplayToast(strError);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS05")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS06")){
								String strError = getResources().getString(R.string.user_not_eligible_mp);
								DisplayToast(strError);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS07")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS08")){
								// AS08 leaves the spinner visible and asks MPDetailsApi for the
								// pack's details. onMPDetailsResponse hides the spinner and, on
								// AM01, unlocks the list.
								String strError = getResources().getString(R.string.media_pack_already_purchased);
								DisplayToast(strError);
								callMpDetails(installationId, languageCode, mediaPack.getMPackId());
							}else if(strKey.equalsIgnoreCase("AS09")){
								String strError = getResources().getString(R.string.credits_mismatch_mp);
								DisplayToast(strError);
								// AS09 returns the server's ItemCredits. It is stored as the
								// pack's credit amount, keeping the bought value, and the header
								// is refreshed so the user sees the new price before trying again.
								String mItemCredits = jObj.getString("ItemCredits");
								long insertRow3 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), 
										mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(), mItemCredits, 
										mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), mediaPack.getMpBought(), "", 
										mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(),
										"", mediaPack.getQualDiscount(), mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(),mediaPack.getMpLicType()));
								Log_D( "purchaseItem response AS09 insertRow3 " + insertRow3);
								mediaPack = databaseHelper.getMediaPackById(mediaPack.getMPackId());
								updateViews(mediaPack);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS10")){
								String errMsg = getResources().getString(R.string.incorrect_payment_mode);
								DisplayToast(errMsg);
								relayProgress.setVisibility(View.INVISIBLE);
							}else if(strKey.equalsIgnoreCase("AS11")){
								// AS11 unlocks the pack locally just as AS01 does, but does not
								// update credits or show the success toast. It shows the
								// already-acquired dialog instead.
								long insertRow1 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), 
										mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(), mediaPack.getCrAmt(), 
										mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), "Y", "", 
										mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(),
										"", mediaPack.getQualDiscount(), mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(),mediaPack.getMpLicType()));
								Log_D( "purchaseItem insertRow1 " + insertRow1);
								ArrayList<String> subItemIds = new ArrayList<>();
								long insertRow2 = databaseHelper.UpdateMediaPackSubItem(mediaPack.getMpItem(), "Y", true, subItemIds);
								Log_D( "purchaseItem insertRow2 " + insertRow2);
								mediaPack = databaseHelper.getMediaPackById(mediaPack.getMPackId());
								Log_D( "purchaseItem mediaPack " +mediaPack.getMPackId() + " " +mediaPack.getMpTitle() + " " +mediaPack.getPayMode() + " " +mediaPack.getMpBought());
								updateViews(mediaPack);
								N21MobileAppInfo.refreshMediaItem = true;
								bMpPurchase = true;
								subItems = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
								updateAdapterList();
								relayProgress.setVisibility(View.INVISIBLE);
								showAlreadyAcquiredDialog();
							}else{
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								// An unrecognized status also stores "" as the in-app update
								// last-check date.
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
								relayProgress.setVisibility(View.INVISIBLE);
							}
						}
					} catch (JSONException ex) {
						// Unparseable JSON and index errors both end with the generic
						// some_error_occurred toast and the spinner hidden.
						Log_D( "MpDetailActivity purchaseItem  JSONException " + ex);
						String error = getResources().getString(R.string.some_error_occurred);
						DisplayToast(error);
						relayProgress.setVisibility(View.INVISIBLE);
					}catch(IndexOutOfBoundsException ex){
						Log_D( "MpDetailActivity purchaseItem  IndexOutOfBoundsException " + ex);
						String error = getResources().getString(R.string.some_error_occurred);
						DisplayToast(error);
						relayProgress.setVisibility(View.INVISIBLE);
					}
				}
			}catch (Exception ex)
			{
				Log_D( "MpDetailActivity purchaseItem  Exception " + ex);
				relayProgress.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	Thread mpPurchaseThread = new Thread() {
		@Override
		public void run() {
			MyHttpSecureConnection httpsConnection = new MyHttpSecureConnection(getApplicationContext());
			String mpPurchaseResponse = null;
			try {
				// The pack id and credit amount are read on this worker thread from the shared
				// mediaPack field and sent with installationId.
				String mMPackId = mediaPack.getMPackId();
				String mMPPurchaseURL = ApiConstants.mainLiveURL + ApiConstants.MPPurchase;
				String mCrAmt = mediaPack.getCrAmt();
				Log_D( "MpDetailActivity purchaseItem thread mMPackId " + mMPackId + " mCrAmt " + mCrAmt + " mMPPurchaseURL " + mMPPurchaseURL);
				mpPurchaseResponse = httpsConnection.mpPurchase(mMPPurchaseURL, installationId, mMPackId,mCrAmt);
			} catch (Exception ex) {
				Log_E( "MpDetailActivity purchaseItem thread Exception " + ex);
			}
			// A null response is still delivered; handleMessage's outer catch handles the
			// resulting NullPointerException.
			Message downMsg = mpPurchaseHandler.obtainMessage(1, mpPurchaseResponse);
			mpPurchaseHandler.sendMessage(downMsg);
		}
	};
	mpPurchaseThread.start();
}

/**
 * The activity passes itself as listener, so the result arrives in onMPDetailsResponse instead of
 * being returned here.
 */
private void callMpDetails(String InstallationID,String langCode,String MPId){
	MPDetailsApi mpDetailsApi = new MPDetailsApi(this,InstallationID,langCode,MPId);
	mpDetailsApi.execute("");
}

/**
 * The local variable playListNames shadows the field, which is why the field is assigned through
 * this.playListNames.
 */
private void getPlayListValues(){
	try{
		PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
		playLists = playListNames.getPlayList();
		this.playListNames = playListNames.getPlayNames();
		Log_D( "getPlayListValues " +playLists.size() + " " + playLists +" "+ playListNames);
	}catch(Exception ex){
		Log_E( "getPlayListValues Exception " +ex);
	}
}

private void updateAdapterList(){
	try{
		// Tab state: the selected tab gets the blue background with white text, and the other gets
		// grey with blue text.
		if(showPackDetail){
			relayPackDetail.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        	packDetailText.setTextColor(getResources().getColor(R.color.white));
        	relayPackItems.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
        	packItemsText.setTextColor(getResources().getColor(R.color.text_blue));
        	relayMain.setVisibility(View.VISIBLE);
        	itemsListView.setVisibility(View.GONE);
		}else{
			// The items tab builds a new adapter every time, which captures the current
			// bMpPurchase and bMediaPackFree values.
			relayPackDetail.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
        	packDetailText.setTextColor(getResources().getColor(R.color.text_blue));
        	relayPackItems.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        	packItemsText.setTextColor(getResources().getColor(R.color.white));
        	// The adapter works on a copy because updateDownloads replaces entries in its list
        	// with items.set. Copying keeps subItems unchanged between rebuilds.
        	List arrMediaItemMain = new ArrayList();
        	arrMediaItemMain.addAll(subItems);
        	Log_D( "updateAdapterList arrMediaItemMain size " +arrMediaItemMain.size() + " subItemList size " + subItems.size());
        	listAdapter = new MpListAdapter(MpDetailActivity.this, arrMediaItemMain,mCatTitle,bMpPurchase,bMediaPackFree);
        	listAdapter.notifyDataSetChanged();
			itemsListView.setAdapter(listAdapter);
			itemsListView.setVisibility(View.VISIBLE);
        	relayMain.setVisibility(View.GONE);
		}
		
	}catch(Exception ex){
		Log_E( "updateAdapterList Exception " +ex);
	}
}

/**
 * Ids of items saved to any playlist in the media-library category. updatePlaylist checks each
 * row's id against this list.
 */
private void getPlayItemIds(){
	try{
		playItemIds = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
		Log_D( "getPlayItemIds " +playItemIds.size() + " " + playItemIds);
	}catch(Exception ex){
		Log_E( "getPlayItemIds Exception " +ex);
	}
}

/**
 * Loads downloads and their ids for the media-library category as two parallel lists from one
 * DownloadIdList.
 */
private void getDownloads(){
	try{
		DownloadIdList downloadIdListObj = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
		downloads = downloadIdListObj.getDownloadList();
		downloadIds = downloadIdListObj.getIdList();
		Log_E( "getDownloads downList size " +downloads.size()+" "+downloadIds.size()+" "+downloadIds);
	}catch(Exception ex){
		Log_E( "getDownloads Exception " +ex);
	}
}

/**
 * Runs the qualification-expiry adjustment first, because the price and discount badge further
 * down read the values it may change.
 */
private void updateViews(MediaPack mediaPack){
	try{
		// Applies only to pack mode with a qualification end date present.
		if(bMediaPack && CheckValues.checkNull(mediaPack.getQualEndDate())) { //QualEnd date check
			long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mediaPack.getQualEndDate());
			Log_D("QualDiscount expiry checkmDaysCount: " + mDaysCount);
			// A result of -100000L from getAccountExpiryDate skips the adjustment entirely.
			if(mDaysCount != -100000L){
				// After the end date, the in-memory pack reverts to its pre-discount price and a
				// qualification discount of "0". For example, -2 days turns a 30 credit price with
				// a 45 original into 45, and the discount badge below is hidden. Nothing is
				// written to the database.
				if(mDaysCount < 0) { //QualEnd expired
					Log_D("QualDiscount expiry check mDaysCount: " + mDaysCount + " is expired and mPackId is: " + mediaPack.getMPackId());
					mediaPack.setCrAmt(mediaPack.getMpPriceBeforeDiscount());
					mediaPack.setQualDiscount("0");
				}
			}
		}
		// In pack mode, the license label comes from MpLicType: "0" or a negative number means
		// unlimited, and a positive number is a day count. A non-numeric value throws in parseInt
		// and the outer catch skips the rest of updateViews.
		if(bMediaPack){
			if(CheckValues.checkNull(mediaPack.getMpLicType())){
				if(mediaPack.getMpLicType().equalsIgnoreCase("0")){
					limitedUnlimitedImage.setImageResource(R.drawable.unlimited_icon_detail);
					limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
					String Unlimited = getResources().getString(R.string.media_pack_unlimited_license);
					limitedUnlimitedText.setText(Unlimited);
				}
				else if(Integer.parseInt(mediaPack.getMpLicType()) > 0) {
					limitedUnlimitedImage.setImageResource(R.drawable.limited_icon_detail);
					limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.limited_mediapack));
					// For example, MpLicType "30" fills {{X}} in the plural days string with 30,
					// while "1" uses the singular day string.
					if(Integer.parseInt(mediaPack.getMpLicType())>1) {
						String strMsg = getResources().getString(R.string.media_pack_limited_license_days).replace("{{X}}", ""+mediaPack.getMpLicType());
						limitedUnlimitedText.setText(strMsg);
					}else if((Integer.parseInt(mediaPack.getMpLicType())==1)) {
						String strMsg = getResources().getString(R.string.media_pack_limited_license_day).replace("{{X}}", ""+mediaPack.getMpLicType());
						limitedUnlimitedText.setText(strMsg);
					}
				}
				else{
					limitedUnlimitedImage.setImageResource(R.drawable.unlimited_icon_detail);
					limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
					String Unlimited = getResources().getString(R.string.media_pack_unlimited_license);
					limitedUnlimitedText.setText(Unlimited);
				}
			}
			
		}else{
			// Outside pack mode, the label comes from MpLicExpiry: "NA", empty or null means
			// unlimited, and any other value is read as an expiry date.
			if(CheckValues.checkNull(mediaPack.getMpLicExpiry())){
				if(mediaPack.getMpLicExpiry().equalsIgnoreCase("NA") ) {
					limitedUnlimitedImage.setImageResource(R.drawable.unlimited_icon_detail);
					limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
					String Unlimited = getResources().getString(R.string.media_pack_unlimited_license);
					limitedUnlimitedText.setText(Unlimited);
				}
				else{
					limitedUnlimitedImage.setImageResource(R.drawable.limited_icon_detail);
					limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.limited_mediapack));
					long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mediaPack.getMpLicExpiry());
					// The day count picks the text: more than 1, such as 5, uses the plural
					// string; 1 uses the singular; 0 shows expires_today; a negative count is only
					// logged and leaves the text unchanged. A result of -100000L changes nothing.
					if(mDaysCount != -100000L)
					{
						if (mDaysCount < 0) {
							Log_D("updateViews" + " position " + " mDaysCount: " + mDaysCount + " is expired and mPackId is: " + mediaPack.getMPackId());
						} else if (mDaysCount > 1) {
							String strMsg = getResources().getString(R.string.media_pack_expire_days).replace("{{X}}", "" + mDaysCount);
							limitedUnlimitedText.setText(strMsg);
						} else if (mDaysCount == 1) {
							String strMsg = getResources().getString(R.string.media_pack_expire_day).replace("{{X}}", "" + mDaysCount);
							limitedUnlimitedText.setText(strMsg);
						} else if (mDaysCount == 0) {
							String Expire = getResources().getString(R.string.expires_today);
							limitedUnlimitedText.setText(Expire);
						}
					}
				}
			}else{
				limitedUnlimitedImage.setImageResource(R.drawable.unlimited_icon_detail);
				limitedUnlimitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
				String Unlimited = getResources().getString(R.string.media_pack_unlimited_license);
				limitedUnlimitedText.setText(Unlimited);
			}
		}
		// The qualification badge shows only for a parseable value above zero: "15" shows it,
		// while "0" or an empty value hides it.
		if(CheckValues.checkNull(mediaPack.getQualDiscount())){
			if(Float.parseFloat(mediaPack.getQualDiscount())>0) {
				qualDiscountImage.setVisibility(View.VISIBLE);
			}else{
				qualDiscountImage.setVisibility(View.GONE);
			}
		}else{
			qualDiscountImage.setVisibility(View.GONE);
		}
		tickerItemTitle.setText(mediaPack.getMpTitle());
		Log_E( "updateViews Bought " + mediaPack.getMpBought()+" credits "+ mediaPack.getCrAmt() + " getMpTitle " + mediaPack.getMpTitle());
		// CR packs show the amount followed by the credits label. CC packs show the amount
		// followed by the profile's currency.
		if(mediaPack.getPayMode().equalsIgnoreCase("CR")){
			creditsText.setText(mediaPack.getCrAmt() + " " + getResources().getString(R.string.credits));
		}else if(mediaPack.getPayMode().equalsIgnoreCase("CC")){
			String currency="";
			Profile userProfile = databaseHelper.getProfile();
			currency = userProfile.getCurrency();
			creditsText.setText(mediaPack.getCrAmt() + " " + currency);
		}
		
		// The price row is hidden once the pack is bought or when the amount is the exact string
		// "0". Otherwise it shows, with the discount tag and the pre-discount price when
		// checkMlMsMpDiscount reports a discount.
		if(mediaPack.getMpBought().equalsIgnoreCase("Y")){
			relayCredits.setVisibility(View.INVISIBLE);
		}else{
			if(mediaPack.getCrAmt().equalsIgnoreCase("0")){
				relayCredits.setVisibility(View.INVISIBLE);
			}else{
				relayCredits.setVisibility(View.VISIBLE);
				if(N21MobileAppInfo.checkMlMsMpDiscount(mediaPack.getPayMode(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(), mediaPack.getCrAmt())){
					discountTagImage.setVisibility(View.VISIBLE);
					String currency="";
					Profile user = databaseHelper.getProfile();
					currency = user.getCurrency();
					realPriceText.setText(mediaPack.getMpPriceBeforeDiscount()+" "+currency);
				}else{
					discountTagImage.setVisibility(View.INVISIBLE);
					realPriceText.setText("");
				}
				
			}
			// Only unbought packs reach this check. ON and BO hide the info icon. OF shows the
			// info icon and hides all pricing. With a qualification discount of exactly 100 it
			// also removes the info icon. A missing type hides the icon.
			if(mediaPack.getMpPackType() != null && mediaPack.getMpPackType().length()>0){
				if(mediaPack.getMpPackType().equalsIgnoreCase("ON") ||
					mediaPack.getMpPackType().equalsIgnoreCase("BO")){
					infoImage.setVisibility(View.INVISIBLE);
				}else if(mediaPack.getMpPackType().equalsIgnoreCase("OF")){
					infoImage.setVisibility(View.VISIBLE);
					relayCredits.setVisibility(View.INVISIBLE);
					discountTagImage.setVisibility(View.INVISIBLE);
					realPriceText.setText("");
					if(CheckValues.checkNull(mediaPack.getQualDiscount())){
					 if(Float.parseFloat(mediaPack.getQualDiscount())==100.0){
						infoImage.setVisibility(View.GONE);
						relayCredits.setVisibility(View.INVISIBLE);
						discountTagImage.setVisibility(View.INVISIBLE);
						realPriceText.setText("");
					}
					}
				}
			}
			else{
				infoImage.setVisibility(View.INVISIBLE);
			}
		}
	}catch(Exception ex){
		Log_E( "updateViews Exception " +ex);
	}
}

private void updateDescription(String description){
	try{
		Log_E( "updateDescription mItemDesc " + description);
		if(description != null){
			if(description.length()>0){
				// The literal text "null" is treated like a missing description.
				if(!description.equalsIgnoreCase("null")){
					String htmlFontDesc = "<font color='#333333'>" + description + "</font>";
					byte[] htmlFontDescBytes = htmlFontDesc.getBytes();
					// Base64 is used because, with loadData's default encoding, the '#' in the
					// colour and any '%' in the text would be read as URL syntax.
					String encodedHtml = Base64.encodeToString(htmlFontDescBytes, Base64.NO_PADDING);
					// The talk label is shown only when a description was loaded; every other path
					// hides it.
					descWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
					descTalkText.setVisibility(View.VISIBLE);
				}else{
					descTalkText.setVisibility(View.INVISIBLE);
				}
			}
			else{
				descTalkText.setVisibility(View.INVISIBLE);
			}
		}else{
			descTalkText.setVisibility(View.INVISIBLE);
		}
	}catch(Exception ex){
		Log_E( "updateDescription Exception " +ex);
	}
}

private void initializeControls() {
	try {
		// A failure here leaves databaseHelper null, and the next block's first call then throws
		// into its catch.
		databaseHelper = new DatabaseHelper(getApplicationContext());
	}catch (NullPointerException ex){ Log_E( "initializeControls NullPointerException " + ex);}
	try{
		UserData languageUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData userCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		UserData userLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
		Profile mProfile = databaseHelper.getProfile();
		// Language, country, sync date and profile are read before the database is closed;
		// everything below uses these copies.
		databaseHelper.closeDB();
		languageCode = languageUserData.getValue();
		countryCode = userCountryCode.getValue();
		lastSyncDate = userLastSyncDate.getValue();
		installationId = mProfile.getInstallationId();
		counUrl = mProfile.getCounUrl();
		Log_D( "initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId+ " mLastSyncDate " + lastSyncDate + " mCounUrl " + counUrl);
		String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
		Log_D( "initializeControls mNewLanguageCode " + mNewLanguageCode);
		// The locale is changed before setContentView, so the inflated layout and later getString
		// calls use the mapped language. An empty mapping keeps the current locale.
		if(mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")){
			Locale locale = new Locale(mNewLanguageCode);
			Locale.setDefault(locale);
			Configuration configuration = new Configuration();
			configuration.locale = locale;
			getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
		}else{
			Log_E( "initializeControls mNewLanguageCode is null");
		}
		setContentView(R.layout.activity_mp_detail);
		Bundle extras = getIntent().getExtras();
		// The intent's value replaces the one read from the profile above.
		installationId= extras.getString("InstallationID");
		mCatTitle= extras.getString("cat_title");
		bCep= extras.getBoolean("Cep");
		bDownload= extras.getBoolean("Download");
		String mDownFilePath= extras.getString(AppConstants.DownFilePath);
		bMpPurchase= extras.getBoolean("Purchase");
		bMediaPackFree= extras.getBoolean("media_pack_free");
		mItemDesc = extras.getString("item_desc");
		// The pack is required: if this extra is missing, the next line throws, the catch logs it,
		// and no views are bound.
		mediaPack = (MediaPack) getIntent().getSerializableExtra("PackDetail");
		mMPackId= mediaPack.getMPackId();
		mMpImgUrl= mediaPack.getMpImgUrl();
		// The intent's list becomes subItems; updateAdapterList later copies it into each adapter.
		subItems = (List) getIntent().getSerializableExtra("MediaList");
		bMediaPack = extras.getBoolean("bMediaPack");
		Log_D( "initializeControls mInstallationID " + installationId + " bCep " + bCep + " mCatTitle " + mCatTitle
				+ " bDownload " + bDownload + " bMpPurchase " + bMpPurchase+" bMediaPackFree " + bMediaPackFree+ " mDownFilePath " + mDownFilePath
				+ " mediaPack " + mediaPack + " mMPackId " + mMPackId
				+ " mMpImgUrl " + mMpImgUrl + " mItemDesc " + mItemDesc + " bMediaPack " + bMediaPack);
		Log_D( "initializeControls subItemList " +subItems.size());
		// The application context is used for resources, Glide loads in rows, the Balloon builder
		// and service intents.
		context = getApplicationContext();
		
		//header
		Toolbar toolbar = findViewById(R.id.mp_detail_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v){
				backMethod();
			}
		});
		
		relayMain = (RelativeLayout) findViewById(R.id.mp_detail_relay);
		relayPackDetail = (RelativeLayout) findViewById(R.id.mp_detail_relay_pack_detail);
		relayPackItems = (RelativeLayout) findViewById(R.id.mp_detail_relay_pack_items);
		relayCredits = (RelativeLayout) findViewById(R.id.mp_detail_relay_credits);
		relayProgress = (RelativeLayout) findViewById(R.id.mp_detail_relay_progress);
		titleText = (TextView) findViewById(R.id.mp_detail_textView_title);
		packDetailText = (TextView) findViewById(R.id.mp_detail_textView_pack_detail);
		packItemsText = (TextView) findViewById(R.id.mp_detail_textView_pack_items);
		tickerItemTitle=(TickerView)findViewById(R.id.mp_detail_textView_itemTitle);
		creditsText = (TextView) findViewById(R.id.mp_detail_textView_credits);
		descTalkText = (TextView) findViewById(R.id.mp_detail_textView_desc_talk);
		descTalkText.setVisibility(View.INVISIBLE);
		realPriceText = (TextView) findViewById(R.id.mp_detail_textView_real_price);
		descWebView = (WebView) findViewById(R.id.mp_detail_webView_desc);
		mediaImage = (ImageView) findViewById(R.id.mp_detail_imageView_media);
		infoImage = (ImageView) findViewById(R.id.mp_detail_imageView_info);
		discountTagImage = (ImageView) findViewById(R.id.mp_mediapack_imageView_discount_tag);
		qualDiscountImage = (ImageView) findViewById(R.id.mp_detail_qual_discount);
		limitedUnlimitedImage = (ImageView) findViewById(R.id.mp_detail_limited_unlimited);
		limitedUnlimitedText = (TextView) findViewById(R.id.mp_detail_textView_limited_unlimited);
		itemsListView = (ListView) findViewById(R.id.mp_detail_listView);
		scrollView = (ScrollView) findViewById(R.id.mp_detail_scrollView);
		context = getApplicationContext();
		Log_E( "initializeControls mContext " + context);
		
		// Set here so the first onResume skips its audio check; initializeAudioShortcut runs one
		// just below.
		activityVisible = true;

		initializeAudioShortcut();
		titleText.setText(mCatTitle);
	}catch (Exception ex)
	{	Log_E( "initializeControls Exception " + ex);}
	
	try 
	{
		// Kept in its own try block, so a failure while binding views above does not stop the
		// description, header, thumbnail and list from being attempted.
		updateDescription(mItemDesc);
		updateViews(mediaPack);
		// The thumbnail URL is built from the country URL, the pack's image path and its
		// last-updated value.
		String thumbnailUrl = N21MobileAppInfo.getMpThumbnailUrl(counUrl, mediaPack.getMpImgUrl(), mediaPack.getLastUpdated());
		updateThumbnail(thumbnailUrl, mediaImage);
		getDownloads();
		getPlayListValues();
		getPlayItemIds();
		// With showPackDetail still true, this first call shows the detail pane and creates no
		// adapter.
		updateAdapterList();
	} catch (Exception ex) { Log_E( "initializeControls Exception2 " + ex);}
	
	// Each tab tap sets showPackDetail and rebuilds, so the items tab gets a fresh adapter on
	// every tap.
	relayPackDetail.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick (View v)
        {
        	showPackDetail = true;
        	updateAdapterList();
        }
    });
	
	relayPackItems.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick (View v)
        {
        	showPackDetail = false;
        	updateAdapterList();
        }
    });
	
	// Purchases are skipped when the screen was opened with the Cep flag. Otherwise a network is
	// required before the confirmation dialog opens.
	relayCredits.setOnClickListener(new View.OnClickListener() 
	{
        public void onClick(View arg0) {
        	Log_E( "rlCredits onClick");
        	if(!bCep){
        		if(isOnline()){
            		purchaseDialog();
            	}
        		else{
              	    String strApiTimeout = getResources().getString(R.string.check_internet);
              	    DisplayToast(strApiTimeout);
              	}
        	}
        }
    });
	
	// Shows a fixed information message with a single OK button.
	infoImage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
				alertDialogBuilder.setMessage(getResources().getString(R.string.media_pack_info_alert)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try{
							dialog.cancel(); }catch(Exception ex){Log_E( "ivInfo cancel Exception " + ex);} } }); 
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}catch(Exception ex){Log_E( "initializeControls ivInfo onClick Exception " + ex);}
		}
	});
	
	discountTagImage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The profile is read again at tap time, and the Balloon opens only when a membership
			// discount percent is present.
			Profile mProfile = databaseHelper.getProfile();
			String mMembDiscPer = mProfile.getMembDiscountPercent();
			if(CheckValues.checkNull(mMembDiscPer)){
				showDiscountDialog();
			}

		}
	});
	
	// Opens the qualification message only when a discount value is present.
	qualDiscountImage.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(CheckValues.checkNull(mediaPack.getQualDiscount())){
				showQualDiscountDialog();
			}

		}
	});
	
}

private void updateThumbnail(String downImgUrl,ImageView ivMediaPic){
	try{
		RequestManager requestManager = Glide.with(this);
        // Glide caches both the original and the transformed image on disk; the placeholder shows
        // while loading.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(downImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder = requestBuilder.placeholder(R.drawable.ml_landing_thumbnail);
        requestBuilder.into(ivMediaPic);
	}catch(Exception ex){
		Log_E( "updateThumbnail Exception " +ex);
	}
}

/**
 * One row per MediaItem. The purchased flag decides lock icons and whether play opens the detail
 * screen or a player. The adapter also holds the download, signed-URL and playlist flows, which
 * use the outer activity's fields.
 */
private class MpListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	Context context;
	List items;
	String catTitle;
	/**
	 * purchased is bMpPurchase and mediaPack is bMediaPackFree, both captured when the adapter is
	 * built; mediaPack is forwarded to the detail screen as "media_pack_free".
	 */
	boolean purchased, mediaPack;

	public MpListAdapter(Context context, List<MediaItem> arrMediaItem, String categoryTitle, boolean bPurchase, boolean bMediaPack) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = arrMediaItem;
		this.catTitle = categoryTitle;
		this.purchased = bPurchase;
		this.mediaPack = bMediaPack;
	}
	
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Returns the position itself, not the item; code here reads rows through items.get instead.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	/**
	 * Recycles row views through ViewHolder tags. Every listener is attached again on each bind,
	 * so it captures the current position rather than the one the view was first created for.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.row_media_list, parent, false);
			holder = new ViewHolder();
        	holder.descRelay=(RelativeLayout)vi.findViewById(R.id.row_medialist_relay_desc);
			holder.descText=(TextView)vi.findViewById(R.id.row_medialist_textView_desc);
			holder.itemRelay=(RelativeLayout)vi.findViewById(R.id.row_medialist_relay);
			holder.whiteRelay=(RelativeLayout)vi.findViewById(R.id.row_medialist_relay_white);
			holder.creditsRelay=(RelativeLayout)vi.findViewById(R.id.row_medialist_relay_credits);
			holder.menuRelay=(RelativeLayout)vi.findViewById(R.id.row_medialist_relay_menu);
			holder.titleText=(TextView)vi.findViewById(R.id.row_medialist_textView_Title);
			holder.authorText=(TextView)vi.findViewById(R.id.row_medialist_textView_author);
			holder.creditsText=(TextView)vi.findViewById(R.id.row_medialist_textView_credits);
			holder.freeText=(TextView)vi.findViewById(R.id.row_medialist_textView_free);
			holder.durationText=(TextView)vi.findViewById(R.id.row_medialist_textView_duration);
			holder.spaceBottomText=(TextView)vi.findViewById(R.id.row_medialist_textView_space_bottom);
			holder.mediaImage=(ImageView)vi.findViewById(R.id.row_medialist_imagevMedia);
			holder.playImage=(ImageView)vi.findViewById(R.id.row_medialist_imagePlay);
			holder.mediaFlagImage=(ImageView)vi.findViewById(R.id.row_medialist_imageView_media_flag);
			holder.playlistImage=(ImageView)vi.findViewById(R.id.row_medialist_imageView_playlist);
			holder.downloadImage=(ImageView)vi.findViewById(R.id.row_medialist_imageView_download);
			holder.tickImage=(ImageView)vi.findViewById(R.id.row_medialist_imageView_tick);
			vi.setTag(holder);
		}else{
			holder=(ViewHolder)vi.getTag();
		}
		
		final ViewHolder viewHolder = holder;
		
		final String mItemIdTemp = ((MediaItem)items.get(position)).getItemId();
		
		// Only the last row shows the bottom spacer; for 5 items, that is position 4.
		if(position==items.size()-1)
			holder.spaceBottomText.setVisibility(View.VISIBLE);
		else
			holder.spaceBottomText.setVisibility(View.GONE);
		
		Log_E( "getView _bMpPurchase..." + purchased);
		
		holder.descRelay.setVisibility(View.GONE);
		holder.itemRelay.setVisibility(View.VISIBLE);
		updateViews(viewHolder.titleText, viewHolder.authorText, viewHolder.mediaFlagImage, (MediaItem) items.get(position));
		updateViewsPurchase(viewHolder.creditsRelay, viewHolder.menuRelay, viewHolder.creditsText, viewHolder.freeText, viewHolder.durationText, viewHolder.playImage, viewHolder.playlistImage, 
				 (MediaItem) items.get(position));
		updateThumbnail(viewHolder.mediaImage,position);
		updatePlaylist(mItemIdTemp, position, viewHolder.playlistImage);
		// updateDownloads runs first and may hide the download icon and swap in a local path.
		// updateDownloading then overrides the icon with the animation if the item is still in the
		// queue.
		updateDownloads(mItemIdTemp, position, viewHolder.downloadImage, viewHolder.tickImage);
		updateDownloading(mItemIdTemp, position, viewHolder.downloadImage);
		viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callItemDetails(position,viewHolder.downloadImage);
			}
		});
		// Opens the author's bio page in a browser. The link follows the same pattern as the
		// purchase link, with the bio page code and the item's BioID and no sign id.
		viewHolder.authorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					String mCounUrl = databaseHelper.getProfile().getCounUrl();
					Log_D( "tvNewRegister mCounUrl " + mCounUrl);
					String webUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2+ "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode
							+ "&" + ApiConstants.web_P1 + ((MediaItem)items.get(position)).getBioID();
					Log_D( "tvAuthor url "+ webUrl);
					Uri uri = Uri.parse(webUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
				}catch (Exception ex){ Log_E( "Exception textvRegister onClick " + ex);}
			}
		});
		holder.whiteRelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callItemDetails(position,viewHolder.downloadImage);
			}
		});
		// A locked pack always opens the detail screen; an unlocked one goes through checkToPlay.
		holder.playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!purchased)
					callItemDetails(position,viewHolder.downloadImage);
				else
					checkToPlay(position,viewHolder.downloadImage);
			}
		});
		holder.playlistImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPlaylist(((MediaItem)items.get(position)).getItemId());
			}
		});
		holder.downloadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadClick(position);
			}
		});
		return vi;
	}
	
	private class ViewHolder {
		TextView descText,titleText,authorText,creditsText,freeText,durationText,spaceBottomText;
		ImageView mediaImage,playImage, mediaFlagImage,playlistImage,downloadImage,tickImage;
		RelativeLayout descRelay,itemRelay,whiteRelay, creditsRelay, menuRelay;
	}
	
	/**
	 * Flips the check mark and returns the new state.
	 */
	public boolean toggle(CheckedTextView v) {
		if (v.isChecked()) {
			v.setChecked(false);
			return false;
		} else {
			v.setChecked(true);
			return true;
		}
	}
	
	private void callItemDetails(int position, ImageView downloadImage){
		// A visible download icon means the file is not stored locally, and the detail screen gets
		// that as "Download". "media_pack" is true while the pack is not purchased.
		boolean downloadVisible = downloadImage.getVisibility() == View.VISIBLE;
		boolean mediaPackLocked = !purchased;
		MediaItem mediaItem = (MediaItem) items.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		bundle.putString("cat_title", catTitle);
		bundle.putBoolean("Cep", false);
		bundle.putBoolean("Download", downloadVisible);
		bundle.putBoolean("media_pack", mediaPackLocked);
		bundle.putBoolean("media_pack_free", mediaPack);
		bundle.putString(AppConstants.DownFilePath, ((MediaItem) items.get(position)).getDownPath());
		// An empty CepFiles is sent because this screen never opens items from a Cep file.
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("ItemDetail", mediaItem);
		intent.putExtra("FileDetail", new CepFiles());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Chooses the screen by file extension: .mp4 goes to the video activity, .mp3 to the audio
	 * activity and .pdf to the PDF activity. Any other extension opens nothing.
	 */
	private void callPdfPlayer(int position, MediaItem mediaItem, ImageView downloadImage){
		boolean downloadVisible = downloadImage.getVisibility() == View.VISIBLE;
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		bundle.putBoolean("Download", downloadVisible);
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, ((MediaItem) items.get(position)).getDownPath());
		if(mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")){
			// When stopOldVideoPlayer returns false, the intent gets NEW_TASK and SINGLE_TOP
			// flags.
			boolean stopOldVideoPlayer = N21MobileAppInfo.stopOldVideoPlayer(MpDetailActivity.this, mediaItem.getItemId());
			Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
			intent.putExtra("ItemDetail", mediaItem);
			intent.putExtra("FileDetail", new CepFiles());
			if(!stopOldVideoPlayer){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")){
			// Any running audio for another item is stopped first; "Shortcut" false marks this as
			// a normal start.
			N21MobileAppInfo.stopOldAudioPlayer(MpDetailActivity.this, mediaItem.getItemId());
			Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
			intent.putExtra("ItemDetail", mediaItem);
			intent.putExtra("FileDetail", new CepFiles());
			intent.putExtra("Shortcut", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")){
			Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
			intent.putExtra("ItemDetail", mediaItem);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void checkOnlinePlayer(int position, MediaItem mediaItem, ImageView downloadImage){
		// a visible download button means the file is not stored locally
		if(downloadImage.getVisibility() == View.VISIBLE){
			// A file that is not stored locally needs a network; a downloaded file plays offline.
			if(isOnline()){
				callPdfPlayer(position, mediaItem, downloadImage);
			}else{
				String strApiTimeout = getResources().getString(R.string.check_internet);
				DisplayToast(strApiTimeout);
			}
		}else{
			callPdfPlayer(position, mediaItem, downloadImage);
		}
	}
	
	/**
	 * Play is allowed if any of these holds: the item's credits are "0", it is bought "Y", or the
	 * pack is free. For example, credits "5", bought "N" and a paid pack open the detail screen
	 * instead.
	 */
	private void checkToPlay(int position, ImageView downloadImage){
		MediaItem mediaItem = (MediaItem) items.get(position);
		if(mediaItem.getCredits().equalsIgnoreCase("0")){
			Log_D("ivPlay onClick playback credits: 0 ");
			checkOnlinePlayer(position, mediaItem, downloadImage);
		}else if(mediaItem.getBought().equalsIgnoreCase("Y")){
			Log_D("ivPlay onClick playback bought status: Y ");
			checkOnlinePlayer(position, mediaItem, downloadImage);
		}else if(bMediaPackFree){
			Log_D("ivPlay onClick playback bought status: N ");
			Log_D("ivPlay onClick playback bMediaPackFree: True");
			checkOnlinePlayer(position, mediaItem, downloadImage);
		}else{
			Log_D("ivPlay onClick playback bMediaPackFree: True");
			callItemDetails(position, downloadImage);
		}
	}
	
	private void downloadClick(final int position){
		// Taps are ignored while another download confirmation or request is in progress.
		if(canDownload){
			if(isOnline()){
		    	// A null queue means nothing is downloading, so confirmation goes ahead without
		    	// checking limits.
		    	if(DownloadConstants.downList==null){
					canDownload = false;
					dialogMethod(position);
				}else{
					// The index of the item id in the shared queue id list; anything other than -1
					// means this item is already queued.
					int			currentDownPos = DownloadConstants.downCepIdList.indexOf(((MediaItem)items.get(position)).getItemId());
					if(currentDownPos != -1){
						String strDuplicateFile = getResources().getString(R.string.file_download_progress);
						DisplayToast(strDuplicateFile);
					}
					else if(N21MobileAppInfo.getCurrentDownloads(context)){
						// getCurrentDownloads returning true allows another download. Otherwise
						// the limit message is shown.
						canDownload = false;
						dialogMethod(position);
					}
					else{
						// The limit defaults to 3 unless "Download_Limit" is stored. A stored 1
						// picks the singular message, and any other value fills the plural one.
						int downLimitVal = 3;
						SharedPreferences prefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
						if(prefs.contains("Download_Limit")){
							downLimitVal = prefs.getInt("Download_Limit", 3);
							Log_E( "MpDetailActivity downloadClick else downLimitVal " + downLimitVal);
						}
						String downMsg;
						if(downLimitVal == 1){
							String strMsg = getResources().getString(R.string.download_limit_exceeds1);
							downMsg = N21MobileAppInfo.replaceDownloadLimit1(strMsg,downLimitVal);
						}else{
							String strMsg = getResources().getString(R.string.download_limit_exceeds);
							downMsg = N21MobileAppInfo.replaceDownloadLimit5(strMsg,downLimitVal);
						}
						DisplayToast(downMsg);
					}
				}
			}else{
	    	    String strApiTimeout = getResources().getString(R.string.check_internet);
	    	    DisplayToast(strApiTimeout);
	    	}
		}	
	}
	
	/**
	 * The caller has already cleared canDownload, and Cancel sets it back. Confirm sends PDFs
	 * through the SSO sign path. For other files it reuses an existing download with the same
	 * media key when there is one, and otherwise requests a signed URL.
	 */
	public void dialogMethod(final int position)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.Download));
			alertDialogBuilder.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if(( (MediaItem)items.get(position)).getFileExt().equalsIgnoreCase(".pdf") ||
								( (MediaItem)items.get(position)).getFileExt().equalsIgnoreCase(".PDF")){
							String strDown = getResources().getString(R.string.download_notification);
							DisplayToast(strDown);
							relayProgress.setVisibility(View.VISIBLE);
							getSSOSignList(position);
						}else{
							DownloadMedia downMedia = databaseHelper.getDownloadsByMedia(( (MediaItem)items.get(position)).getMediaKey());
							int mediaCount = downMedia.getMediaCount();
							Log_D( "dialogMethod mediaCount " + mediaCount);
							// A positive count means this media key was already downloaded, so a
							// download record pointing at the existing file path is added for this
							// item and no network request is made.
							if(mediaCount > 0){
								Downloads downloads = downMedia.getDownload();
								@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								String currentDate = sdf.format(Calendar.getInstance().getTime());
								// The timestamp is local time in yyyy-MM-dd'T'HH:mm:ss form, with
								// no zone.
								long insertRow = N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), 
										( (MediaItem)items.get(position)).getItemTitle(), 
										( (MediaItem)items.get(position)).getItemId(), 
										( (MediaItem)items.get(position)).getMediaKey(), 
										DownloadConstants.DownCategory_MediaLib, downloads.getDownloadPath(), currentDate, "true");
								Log_D( "dialogMethod insertRow " + insertRow);
								// Reloads the download records so the row shows its tick straight
								// away.
								UpdateUIList();
								canDownload = true;
							}else{
								String strDown = getResources().getString(R.string.download_notification);
								DisplayToast(strDown);
								relayProgress.setVisibility(View.VISIBLE);
								requestSignedDownload(position);
							}
						}
						} 
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						canDownload = true;
						dialog.cancel(); } }); 
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
	
	protected void requestSignedDownload(final int downPosition) {
        // Called from a dialog button on the main thread, so the no-argument Handler delivers
        // there.
        @SuppressLint("HandlerLeak")
		Handler downFileHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				// msg.obj is null if the request threw; the null is caught below, which hides the
				// spinner and allows downloads again.
				String msgString = (String) msg.obj;
				try {
					if (msgString.equalsIgnoreCase("IOException")) {
						String strApiTimeout = getResources().getString(R.string.check_internet);
						DisplayToast(strApiTimeout);
						relayProgress.setVisibility(View.INVISIBLE);
						canDownload = true;
					}
					else{try{
						JSONObject jObj = new JSONObject(msgString);
						if (jObj.has("Status")) {
							String strKey = jObj.getString("Status");
							Log_D( "MpDetailActivity downFileHandler status " + strKey);
							// AD01 carries the signed FileUrl. A queue entry is built with
							// progress, position and notification at "0" and status "false".
							if (strKey.equalsIgnoreCase("AD01")) {
								String strFileUrl = jObj.getString("FileUrl");
								Log_D( "MpDetailActivity downFileHandler strFileUrl " + strFileUrl);
								String mItemIdTemp = ((MediaItem)items.get(downPosition)).getItemId();
								String mMediaKeyTemp = ((MediaItem)items.get(downPosition)).getMediaKey();
								String mDownloadUrlTemp = strFileUrl;
								String mDownloadTitle = ((MediaItem)items.get(downPosition)).getItemTitle();
									HashMap<String, String> hashMapList = new HashMap<String, String>();
									hashMapList.put("FileID", mItemIdTemp);
									hashMapList.put("MediaKey", mMediaKeyTemp);
									hashMapList.put("Category", DownloadConstants.DownCategory_MediaLib);
								    hashMapList.put("FileUrl", mDownloadUrlTemp);
								    hashMapList.put("Title", mDownloadTitle);
								    hashMapList.put("Progress", "0");
								    hashMapList.put("Position", "0");
								    hashMapList.put("Notification", "0");
								    hashMapList.put("Status", "false");
								    // downList, downCepIdList and downTrueList grow together, so
								    // an id's index in downCepIdList finds its entry in downList;
								    // updateDownloading depends on that.
								    if(DownloadConstants.downList==null){
								    	DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
								    	DownloadConstants.downList.add(hashMapList);
								    	DownloadConstants.downComplete = 0;
								    	DownloadConstants.downCepIdList = new ArrayList<String>();
								    	DownloadConstants.downCepIdList.add(mItemIdTemp);
								    	DownloadConstants.downTrueList = new ArrayList<Boolean>();
								    	DownloadConstants.downTrueList.add(false);
								    }else{
								    	DownloadConstants.downList.add(hashMapList);
								    	DownloadConstants.downCepIdList.add(mItemIdTemp);
								    	DownloadConstants.downTrueList.add(false);
								    	DownloadConstants.downComplete = 0;
								    }
								    // The new entry's index is passed to the service; with two
								    // entries already queued, it is 2.
								    int downPosition = DownloadConstants.downList.size()-1;
								
								Intent serverIntentCep = new Intent(context,DownloadService.class);
								serverIntentCep.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
								serverIntentCep.putExtra("downList_position",downPosition);
								// From API 26 on, a service started while the app may be
								// backgrounded must use startForegroundService, and the service
								// then has to call startForeground.
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    MpDetailActivity.this.startForegroundService(serverIntentCep);
                                } else {
                                    MpDetailActivity.this.startService(serverIntentCep);
                                }
								
								// The polling timer follows the new download; rebinding the rows
								// starts this row's animation.
								if(DownloadConstants.downList != null){
									//start the list timer if it is not running yet
									if(listTimer == null){
										startTimerList();
									}
								}
									notifyDataSetChanged();
							}else if(strKey.equalsIgnoreCase("AD02")){
								// AD02 through AD08 show the generic error with the code; an
								// unrecognized code also stores "" as the last-check date.
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}else if(strKey.equalsIgnoreCase("AD03")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}else if(strKey.equalsIgnoreCase("AD04")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}else if(strKey.equalsIgnoreCase("AD05")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}
							else if(strKey.equalsIgnoreCase("AD06")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}
							else if(strKey.equalsIgnoreCase("AD07")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}
							else if(strKey.equalsIgnoreCase("AD08")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
							}else{
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strKey);
								DisplayToast(errMsg);
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							}
						}
						// Every status, success or error, ends by hiding the spinner and allowing
						// downloads again.
						relayProgress.setVisibility(View.INVISIBLE);
						canDownload = true;
					} catch (JSONException ex) {
						Log_D( "MpDetailActivity downFileHandler  JSONException " + ex);
						relayProgress.setVisibility(View.INVISIBLE);
						canDownload = true;
					}}
				}catch(NullPointerException ex) { Log_E( "MpDetailActivity downFileHandler  NullPointerException " + ex);
					relayProgress.setVisibility(View.INVISIBLE);
					canDownload = true;}
				
			}
		};
        
        Thread downFileThread = new Thread() {
			@Override
			public void run() {				
				MyHttpSecureConnection httpsConnection = new MyHttpSecureConnection(getApplicationContext());
				String downFileResponse = null;
		    	try {
		    		// The media UUID, file extension and the user's download quality are read here
		    		// and sent with the fixed type "ML" and id "D".
		    		String mMediaUUID = ((MediaItem)items.get(downPosition)).getMediaUUID();
			    	Log_D( "MpDetailActivity downFileHandler thread mMediaUUID2  " + mMediaUUID);
			    	String mSignedDownUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
			    	String mSignedDownUrlType = "ML";
			    	String mFileType = ((MediaItem)items.get(downPosition)).getFileExt();
			    	String mSignedDownUrlMMSId = "D";
			    	String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
			    	Log_D( "MpDetailActivity downFileHandler mQuality " + mQuality);
			    	downFileResponse = httpsConnection.getSignedUrl(mSignedDownUrl, installationId, mMediaUUID, mSignedDownUrlType, mFileType, mSignedDownUrlMMSId, mQuality);
				} catch (Exception ex) {
					Log_E( "MpDetailActivity downFileHandler thread Exception " + ex);
				}
		    	// The message is posted even when the request threw and the response is null.
		    	Message downMsg = downFileHandler.obtainMessage(1, downFileResponse);
				downFileHandler.sendMessage(downMsg);
			}
		};
        downFileThread.start();
    }
	
	private void getSSOSignList(final int downPosition) {
		// Bound to the main Looper. Used for PDFs, which are queued after an SSO sign instead of a
		// signed file URL.
		@SuppressLint("HandlerLeak")
		Handler downSSOSignListHandler = new Handler(Looper.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				try {
					Log_D( "getSSOSignList msgString " + msgString);
					if (msgString.equalsIgnoreCase("IOException")) {
						String strApiTimeout = getResources().getString(R.string.internet_timeout);
						DisplayToast(strApiTimeout);
					} else{
						JSONObject obj = new JSONObject(msgString);
						if (obj.has("Status")) {
							String status = obj.getString("Status");
							Log_D( "getSSOSignList status " + status);
							if (status.equalsIgnoreCase("AE01")) {
								String mMobAppSigID = obj.getString("MobAppSigID");
								Log_D( "getSSOSignList mMobAppSigID " + mMobAppSigID);
								// The sign id is saved to user data before the service starts.
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
								String mItemIdTemp = ((MediaItem)items.get(downPosition)).getItemId();
								String mMediaKeyTemp = ((MediaItem)items.get(downPosition)).getMediaKey();
								// The queue entry carries the marker "PdfURL" in place of a real
								// file URL.
								String mDownloadUrlTemp = "PdfURL";
								String mDownloadTitle = ((MediaItem)items.get(downPosition)).getItemTitle();
								HashMap<String, String> hashMapList = new HashMap<String, String>();
								hashMapList.put("FileID", mItemIdTemp);
								hashMapList.put("MediaKey", mMediaKeyTemp);
								hashMapList.put("Category", DownloadConstants.DownCategory_MediaLib);
							    hashMapList.put("FileUrl", mDownloadUrlTemp );
							    hashMapList.put("Title", mDownloadTitle);
							    hashMapList.put("Progress", "0");
							    hashMapList.put("Position", "0");
							    hashMapList.put("Notification", "0");
							    hashMapList.put("Status", "false");
							    // The queue lists are created together or appended together,
							    // keeping their indexes aligned.
							    if(DownloadConstants.downList==null){
							    	DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
							    	DownloadConstants.downList.add(hashMapList);
							    	DownloadConstants.downCepIdList = new ArrayList<String>();
							    	DownloadConstants.downCepIdList.add(mItemIdTemp);
							    	DownloadConstants.downTrueList = new ArrayList<Boolean>();
							    	DownloadConstants.downTrueList.add(false);
							    	DownloadConstants.downComplete = 0;
							    	Log_E( "MpDetailActivity getSSOSignList creating new HomePage.downList " + hashMapList);
							    }else{
							    	DownloadConstants.downList.add(hashMapList);
							    	DownloadConstants.downCepIdList.add(mItemIdTemp);
							    	DownloadConstants.downTrueList.add(false);
							    	DownloadConstants.downComplete = 0;
							    	Log_E( "MpDetailActivity getSSOSignList adding to old HomePage.downList " + hashMapList);
							    }
								// Passed to DownloadService so it can find this entry.
								int downPosition = DownloadConstants.downList.size()-1;
								    Log_E( "MpDetailActivity getSSOSignList N21MobileAppInfo.downList downPosition " + downPosition + " " +DownloadConstants.downList.size());
								Intent serverIntentCep = new Intent(context,DownloadService.class);
								serverIntentCep.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
								serverIntentCep.putExtra("downList_position",downPosition);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    MpDetailActivity.this.startForegroundService(serverIntentCep);
                                } else {
                                    MpDetailActivity.this.startService(serverIntentCep);
                                }
								if(DownloadConstants.downList != null){
									//start the list timer if it is not running yet
									if(listTimer == null){
										startTimerList();
									}
								}
									notifyDataSetChanged();
							}else if(status.equalsIgnoreCase("AE02")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errMsg);
								} else if(status.equalsIgnoreCase("AE03")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errMsg);
							} else if(status.equalsIgnoreCase("AE04")){
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errMsg);
							}
							else{
								String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errMsg);
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							}
						}
					}
					// Reached for every parsed response, so downloads are allowed again and the
					// spinner is hidden whatever the status.
					canDownload = true;
					relayProgress.setVisibility(View.INVISIBLE);
				} catch (Exception ex) {
					Log_E( "getSSOSignList Exception " + ex);
					relayProgress.setVisibility(View.INVISIBLE);
					canDownload = true;
				}
			}
		};
		Thread SSOSignThread = new Thread() {
			@Override
			public void run() {
				MyHttpSecureConnection httpsConnection = new MyHttpSecureConnection(getApplicationContext());
		    	String SSOSignResponse = null;
		    	try {
		    		String mSSOSignLiveUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
		    		SSOSignResponse = httpsConnection.getSSOSign(mSSOSignLiveUrl, installationId);
		    	} catch (Exception ex) {
		    		Log_E( "getSSOSignList Exception " + ex);
		    	}
		    	Message SSOSignmsg = downSSOSignListHandler.obtainMessage(1, SSOSignResponse);
				downSSOSignListHandler.sendMessage(SSOSignmsg);
			}
		};
		SSOSignThread.start();
	}
	
	/**
	 * Asks for a new playlist name and adds the item to it.
	 */
	protected void showNewPlaylistDialog(final String itemId) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		LayoutInflater li = LayoutInflater.from(MpDetailActivity.this);
		View promptsView = li.inflate(R.layout.dialog_new_playlist, null);
		alertDialogBuilder.setView(promptsView);
		final EditText name = (EditText) promptsView.findViewById(R.id.dialog_new_playlist_editText_name);
		// The positive button gets a null listener here and a real one after show(), so a rejected
		// name does not close the dialog.
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),null).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				    dialog.cancel();}}); 
		final AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
		// getButton returns the button only after show(); before that it is null.
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strName = name.getEditableText().toString().trim();
				if(strName.length()>0){
					Log_D( "addDialog strName " + strName + " playListNames " + playListNames);
					// A true result lets the name through. A false result means the name is taken
					// and shows the playlist_already_exists toast.
					boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(strName,playListNames);
					if(bVal){
						long insertRow = databaseHelper.InsertUpdatePlaylist(new PlayList(strName, ""));
						Log_D( "addDialog new playlist id " + insertRow + " checkDuplicatePlayList bVal " + bVal);
						getPlayListValues();
						@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						String currentDate = sdf.format(Calendar.getInstance().getTime());
						// The new row id from the insert, cast to int, becomes the playlist id for
						// the item's entry.
						databaseHelper.InsertDeletePlayItem(new PlayItem((int)insertRow, DownloadConstants.DownCategory_MediaLib, currentDate, itemId));
						getPlayItemIds();
						// The rows are redrawn so this item's playlist icon turns active.
						listAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}else{
						Log_D( "MpDetailActivity addDialog playlistname already exists bVal "+bVal);
						String strSuccess = getResources().getString(R.string.playlist_already_exists);
						DisplayToast(strSuccess);
					}
				}else{
					String strSuccess = getResources().getString(R.string.playlist_enter_name);
					DisplayToast(strSuccess);
				}
			}
		});
	}
	
	private void DialogPlaylist(final String MItemId){
		Log_D( "MpDetailActivity  DialogPlaylist itemId " + MItemId);
		// Shows every playlist with a check box for this item.
		View dialogView = LayoutInflater.from(MpDetailActivity.this).inflate(R.layout.dialog_playlist, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		alertDialogBuilder.setView(dialogView);
		
		ImageView ivAbove = (ImageView) dialogView.findViewById(R.id.dialog_playlist_imageView_add);
		ListView lvDialog = (ListView) dialogView.findViewById(R.id.dialog_playlist_listView);
		if(playLists != null){
			// ItemsMediaAdapter gets the same playLists list object, so the check flags it sets
			// are the ones the OK handler reads.
			ItemsMediaAdapter adapter = new ItemsMediaAdapter(getApplicationContext(), playLists, MItemId, DownloadConstants.DownCategory_MediaLib);
			lvDialog.setAdapter(adapter);
		}
		ivAbove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chooser is closed before the new-playlist dialog opens.
				if (currentDialog != null) {
					currentDialog.cancel();
				}
				showNewPlaylistDialog(MItemId);
			}
		});
		// set dialog message
		alertDialogBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					// OK applies the check flags to every playlist: checked ones get an insert
					// through InsertDeletePlayItem, and unchecked ones get DeletePlayItem.
					public void onClick(DialogInterface dialog, int id) {
						Log_D( "DialogPlaylist arrPlayList " + playLists.size());
						for (int i = 0; i < playLists.size(); i++)
						{
							int mPlayListId = ((PlayList) playLists.get(i)).getPlayListId();
							Log_D( "MpDetailActivity DialogPlaylist mPlayListId " + mPlayListId + " " + i + " check value " + ((PlayList) playLists.get(i)).getCheck());
							if(((PlayList) playLists.get(i)).getCheck().equalsIgnoreCase("true")){
								Log_D( "MpDetailActivity DialogPlaylist insert playlist " + i + " itemId " + MItemId);
								@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								String currentDate = sdf.format(Calendar.getInstance().getTime());
								databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, currentDate, MItemId));
							}else{
								Log_D( "MpDetailActivity DialogPlaylist not update delete value " + i + " itemId " + MItemId);
								databaseHelper.DeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", MItemId));
							}
						}
						// The ids are reloaded so the row's playlist icon matches the new
						// membership.
						getPlayItemIds();
						listAdapter.notifyDataSetChanged();
						if (currentDialog != null) {
							currentDialog.cancel();
						}
					} }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel only closes the dialog; check flags already changed in playLists
						// stay in memory until the next load.
						if (currentDialog != null) {
							currentDialog.cancel();
						}
						}
					}); 
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{

				CheckedTextView checkTextView = (CheckedTextView) v.findViewById(R.id.row_playlist_checkTextView);
				// Each tap replaces the entry with a new PlayList carrying "true" or "false",
				// keeping its id and name.
				boolean checkStatus = toggle(checkTextView);
				if(checkStatus){
					Log_D( "MpDetailActivity DialogPlaylist true " + position);
					playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), "true"));
				}else{
					playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), "false"));
					Log_D( "MpDetailActivity DialogPlaylist false " + position);
				}
			}
		});
		// Stored before show() so the add icon and the buttons can close this instance.
		currentDialog = alertDialogBuilder.create();
		// show it
		currentDialog.show();
	}
	
	private void updateViews(TextView titleText, TextView authorText, ImageView mediaFlagImage, MediaItem mediaItem){
		titleText.setText(mediaItem.getItemTitle());
		// The author name is underlined over its full length when present, and cleared otherwise.
		if(mediaItem.getBioName() != null && mediaItem.getBioName().length()>0){
			SpannableString content = new SpannableString(mediaItem.getBioName());
	        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	        authorText.setText(content);
		}else{
			authorText.setText("");
		}

		mediaFlagImage.setClickable(true);
		mediaFlagImage.setFocusable(true);
		// The flag image is marked clickable and focusable, but its accessibility node reports no
		// click action.
		ViewCompat.setAccessibilityDelegate(mediaFlagImage, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
			}
		});
		// .mp4 gets the video flag and .mp3 the audio flag; every other extension, .pdf included,
		// gets the PDF flag.
		if(mediaItem.getFileExt().equalsIgnoreCase(".mp4") ||
				mediaItem.getFileExt().equalsIgnoreCase(".MP4")){
			mediaFlagImage.setImageResource(R.drawable.list_flag_video);
			mediaFlagImage.setContentDescription(getResources().getString(R.string.video));
		}else if(mediaItem.getFileExt().equalsIgnoreCase(".mp3") ||
				mediaItem.getFileExt().equalsIgnoreCase(".MP3")){
			mediaFlagImage.setImageResource(R.drawable.list_flag_audio);
			mediaFlagImage.setContentDescription(getResources().getString(R.string.audio));
		}else{
			mediaFlagImage.setImageResource(R.drawable.list_flag_pdf);
			mediaFlagImage.setContentDescription(getResources().getString(R.string.pdf));
		}
	}
	
	private void updateViewsPurchase(RelativeLayout creditsRelay, RelativeLayout menuRelay, TextView creditsText, TextView freeText, TextView durationText,
									 ImageView playImage,ImageView playlistImage,MediaItem mediaItem){
		// The free label and the credits row are always hidden, whatever the purchase state.
		freeText.setVisibility(View.GONE);
		// PDFs show no duration. Locked rows hide the menu and show a lock icon, for example
		// list_pdf_lock on a PDF in an unbought pack.
		if(mediaItem.getFileExt().equalsIgnoreCase(".pdf")){
			durationText.setText("");
			playlistImage.setVisibility(View.VISIBLE);
			if(!purchased){
				menuRelay.setVisibility(View.GONE);
				creditsRelay.setVisibility(View.GONE);
				playImage.setImageResource(R.drawable.list_pdf_lock);
			}else{
				menuRelay.setVisibility(View.VISIBLE);
				creditsRelay.setVisibility(View.GONE);
				playImage.setImageResource(R.drawable.list_pdf);
			}
		}else{
			durationText.setText(mediaItem.getDuration());
			playlistImage.setVisibility(View.VISIBLE);
			if(!purchased){
				menuRelay.setVisibility(View.GONE);
				creditsRelay.setVisibility(View.GONE);
				playImage.setImageResource(R.drawable.list_play_lock);
			}else{
				menuRelay.setVisibility(View.VISIBLE);
				creditsRelay.setVisibility(View.GONE);
				playImage.setImageResource(R.drawable.list_play);
			}
		}
	}
	
	private void updateThumbnail(ImageView ivMediaPic,int position){
		// The row thumbnail URL is built from the country URL, the item image path, media key,
		// extension and last-updated value.
		String thumbnailUrl= N21MobileAppInfo.getThumbnailUrl(counUrl, ((MediaItem)items.get(position)).getMlImgUrl(),((MediaItem)items.get(position)).getMediaKey(), ((MediaItem)items.get(position)).getFileExt(),((MediaItem)items.get(position)).getLastUpdated());
		RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loaded through the application context and fitted into at most 500 by 500 pixels.
        requestBuilder = requestBuilder.placeholder(R.drawable.ml_listing_thumbnail).fitCenter().override(500,500);
        requestBuilder.into(ivMediaPic);
	}
	
	private void updatePlaylist(String mItemIdTemp,int position,ImageView ivPlaylist){
		// With no playlist ids loaded, the icon is left untouched.
		if(playItemIds.size()>0){
	        int tempPos = playItemIds.indexOf(mItemIdTemp);
	        if(tempPos!=-1){
	        	Log_D( "updatePlaylist matched playlist Pos " + tempPos + " value " + playItemIds.get(tempPos));
	        	ivPlaylist.setImageResource(R.drawable.list_playlist_active);
	        }else{
	        	Log_D( "updatePlaylist not matched playlist Pos " + tempPos);
	        	ivPlaylist.setImageResource(R.drawable.list_playlist);
	        }
		}
	}

	private void updateDownloading(String mItemIdTemp,int position,ImageView ivDownload){
		String downCategory = DownloadConstants.DownCategory_MediaLib;
		// Rows change only while the download service is running and a queue exists.
		downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
		if (downloadServiceRunning) {
			if( DownloadConstants.downList != null){
				int currentDownPos = DownloadConstants.downCepIdList.indexOf(mItemIdTemp);
				Log.i(TAG,LOGTAG + "updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + DownloadConstants.downCepIdList);
				if(currentDownPos != -1){
					// The item must be queued, and the entry at the same index in downList must be
					// in the media-library category.
					if(downCategory.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))){
						Log.i(TAG,LOGTAG + "updateDownloading match currentDownPos position " + position);
						// The foreground image is cleared so the frame animation set as background
						// is visible.
						ivDownload.setImageResource(android.R.color.transparent);
						ivDownload.setBackgroundResource(R.drawable.download_animation_list);
						AnimationDrawable frameAnimation = (AnimationDrawable) ivDownload.getBackground();
						frameAnimation.start();
						// Each id is added to the tracking lists once, with status and cancel both
						// "false", so rebinding a row every second adds no duplicates.
						if(downloadingIds.size()>0){
							int	existDownPos = downloadingIds.indexOf(mItemIdTemp);
							if(existDownPos==-1){
								HashMap<String, String> hashMapList = new HashMap<String, String>();
								hashMapList.put("id", mItemIdTemp);
								hashMapList.put("status", "false");
								hashMapList.put("cancel", "false");
								downloadingStatuses.add(hashMapList);
								downloadingIds.add(mItemIdTemp);
								Log.i(TAG,LOGTAG + "updateDownloading adding to arrDownloadingID at position " + position + " as more downExistPos " + existDownPos +
										" arr sizes " + downloadingStatuses.size() + " " + downloadingIds.size());
							}
						}else{
							HashMap<String, String> hashMapList = new HashMap<String, String>();
							hashMapList.put("id", mItemIdTemp);
							hashMapList.put("status", "false");
							hashMapList.put("cancel", "false");
							downloadingStatuses.add(hashMapList);
							downloadingIds.add(mItemIdTemp);
							Log.i(TAG,LOGTAG + "updateDownloading adding to arrDownloadingID at position " + position + " as first ");
						}
						// The timer is started here as well, so reopening the screen while a
						// download runs still follows its progress.
						if(listTimer == null){
							startTimerList();
						}
					}else{
						Log_E( "MpDetailActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList);
						// Queued in another category or not queued at all: the plain download icon
						// with no animation background.
						ivDownload.setImageResource(R.drawable.list_download);
						ivDownload.setBackgroundResource(0);
					}
				}else{
					Log_D( "MpDetailActivity updateDownloading not matched currentDownPos at position " + position);
					Log_D( "MpDetailActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList);
					ivDownload.setImageResource(R.drawable.list_download);
					ivDownload.setBackgroundResource(0);
				}
			}
		}
	}
	
	private void updateDownloads(String mItemIdTemp, int position, ImageView ivDownload, ImageView ivTick) {
		// Only touches the row when download records exist.
		if(downloadIds.size() > 0) {
			int tempPos = downloadIds.indexOf(mItemIdTemp);
			if(tempPos != -1) {
				Log_E( "MpDetailActivity updateDownloads matched at array "+tempPos + " position " + position + " value " + downloadIds.get(tempPos)+" mItemIdTemp "+mItemIdTemp);
				// The stored path is relative to the app's media folder; a stored "a.mp4" becomes
				// the media folder path plus "/a.mp4".
				File mMediaFilePath = AppFolders.getMediaFolder(context);
				Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + ((Downloads) downloads.get(tempPos)).getDownloadPath());
				// The row's item is replaced by a copy whose download-path argument is the full
				// local path; every other field is copied unchanged.
				items.set(position,
						  new MediaItem(((MediaItem)items.get(position)).getLastUploaded(),
						                ((MediaItem)items.get(position)).getBought(),
						                ((MediaItem)items.get(position)).getMediaSku(),
						                ((MediaItem)items.get(position)).getDuration(),
						                ((MediaItem)items.get(position)).getSortPriority(),
						                ((MediaItem)items.get(position)).getMediaKey(),
						                ((MediaItem)items.get(position)).getDateCreated(),
						                ((MediaItem)items.get(position)).getLastFileUpdated(),
						                ((MediaItem)items.get(position)).getLastUpdated(),
						                ((MediaItem)items.get(position)).getItemId(),
						                ((MediaItem)items.get(position)).getMediaCatId(),
						                ((MediaItem)items.get(position)).getItemTitle(),
						                ((MediaItem)items.get(position)).getFileType(),
						                ((MediaItem)items.get(position)).getCredits(),
						                ((MediaItem)items.get(position)).getItemDesc(),
						                ((MediaItem)items.get(position)).getIsActive(),
						                ((MediaItem)items.get(position)).getFileExt(),
						                ((MediaItem)items.get(position)).getMsCredits(),
						                ((MediaItem)items.get(position)).getMsEnabled(),
						                ((MediaItem)items.get(position)).getMsLicensed(),
						                ((MediaItem)items.get(position)).getMsExpiryDate(),
						                ((MediaItem)items.get(position)).getMediaUUID(),
						                ((MediaItem)items.get(position)).getBioID(),
						                ((MediaItem)items.get(position)).getBioName(),
						                ((MediaItem)items.get(position)).getMlImgUrl(),
						                ((MediaItem)items.get(position)).getBoughtDate(),
						                ((MediaItem)items.get(position)).getMsAcquiredDate(),
						                ((MediaItem)items.get(position)).getMediaType(),
										((MediaItem)items.get(position)).getMlEnabled(),
										((MediaItem)items.get(position)).getMpItemSortNum(),
										((MediaItem)items.get(position)).getMlPaymentMode(),
										((MediaItem)items.get(position)).getMsPaymentMode(),
										((MediaItem)items.get(position)).getMsType(),
										((MediaItem)items.get(position)).getMsLicenseType(),
										((MediaItem)items.get(position)).getMlDigiDiscount(),
										((MediaItem)items.get(position)).getMsDigiDiscount(),
										((MediaItem)items.get(position)).getMlPriceBeforeDiscount(),
										((MediaItem)items.get(position)).getMsPriceBeforeDiscount(),
										((MediaItem)items.get(position)).getMsLastShareDate(),
										((MediaItem)items.get(position)).getMsShareCount(),
										mMediaFilePath.toString() + "/" + ((Downloads) downloads.get(tempPos)).getDownloadPath(),
										((MediaItem)items.get(position)).getMsFrequency(),
										((MediaItem)items.get(position)).getSmsRecurTime(),
										((MediaItem)items.get(position)).getSmsRecurWeekDays(),
										((MediaItem)items.get(position)).getRecentlyAdded(),
										((MediaItem)items.get(position)).getAvailableMem(),
										((MediaItem)items.get(position)).getEmbeddedLogo()));
				Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " + items.get(position));
				// A tick replaces the download icon. The hidden icon is the signal that
				// callItemDetails and checkOnlinePlayer read as the file being stored locally.
				ivTick.setVisibility(View.VISIBLE);
				ViewCompat.setAccessibilityDelegate(ivTick, new AccessibilityDelegateCompat() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
						info.setClickable(false);
					}
				});
				ivDownload.setVisibility(View.INVISIBLE);
			} else {
				// Not downloaded: no tick, and the download icon is shown.
				ivTick.setVisibility(View.INVISIBLE);
				ivDownload.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Check list for the playlist chooser, bound to one item id and one category.
	 */
	private class ItemsMediaAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private final Context mContext;
		List playLists;
		String itemIdKey;
		private final String mPlayCategory;
		
		public ItemsMediaAdapter(Context c, List<PlayList> arrPlayList, String Sitemkey,String strPlayCategory) {
			inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mContext = c;
			this.playLists = arrPlayList;
			this.itemIdKey = Sitemkey;
			this.mPlayCategory = strPlayCategory;
			// At construction, each playlist's flag is taken from the database: a count of exactly
			// 1 gives "true", and any other count gives "false".
			for(int i=0;i<this.playLists.size();i++){
				int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(i)).getPlayListId(), mPlayCategory,"",this.itemIdKey));
				if(valCount == 1 ){
					this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(),((PlayList) this.playLists.get(i)).getPlayListName(),"true"));
				}else{
					this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(),((PlayList) this.playLists.get(i)).getPlayListName(),"false"));
				}
			}
		}

		@Override
		public int getCount() {
			return playLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PlayList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.row_playlist_check, parent, false);
				
				holder = new ViewHolder();
				
				holder.checkTextView = (CheckedTextView) vi.findViewById(R.id.row_playlist_checkTextView);
				
				vi.setTag(holder);
			}else {
				holder = (ViewHolder) vi.getTag();
			}
			
			holder.checkTextView.setText(((PlayList) playLists.get(position)).getPlayListName());
			// With exactly one playlist, it is shown checked and marked "true" in both lists,
			// whatever the database says.
			if(playLists.size()==1){
				MpDetailActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), "true"));
				playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), "true"));
				holder.checkTextView.setChecked(true);
			}else{
				// The count is queried again, but the stored flag decides the check mark, so taps
				// made in the dialog survive rows being rebound while scrolling.
				int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) playLists.get(position)).getPlayListId(), mPlayCategory, "", this.itemIdKey));
				Log_E( "ItemsMediaAdapter playlist id "+((PlayList) playLists.get(position)).getPlayListId()+" playlist name "+((PlayList) playLists.get(position)).getPlayListName()+" itemIdIndex  " + this.itemIdKey + " ");
				Log_D( "ItemsMediaAdapter playlist name "+((PlayList) playLists.get(position)).getPlayListName()+" check status   "+((PlayList) MpDetailActivity.this.playLists.get(position)).getCheck());
				if(valCount == 1 ){
					boolean isStatus = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
					holder.checkTextView.setChecked(isStatus);
					String mCheckStatus = "";
					if(isStatus)
						mCheckStatus = "true";
					else
						mCheckStatus = "false";
                    Log.i(TAG,LOGTAG + "ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    MpDetailActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
				}else if(valCount == 0 ){
					// Same handling for a count of 0: the in-memory flag is kept and copied to
					// both lists.
					boolean isStatus = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
					holder.checkTextView.setChecked(isStatus);
					String mCheckStatus = "";
					if(isStatus)
						mCheckStatus = "true";
					else
						mCheckStatus = "false";
					playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    MpDetailActivity.this.playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
                    Log_D( "MpDetailActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
				}
			}
			return vi;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private class ViewHolder {
			CheckedTextView checkTextView;
		}
	}
}
	
	/**
	 * Polls the shared download state on the Timer thread every second. Completed ids are marked
	 * once and trigger a row refresh. A cancel reported by DownloadService removes its id from
	 * both tracking lists. When the queue id list is gone, the timer stops and posts a last
	 * refresh.
	 */
	private void startTimerList() {
        //create the timer if it is not running
        if(listTimer == null){
        	// A running timer is reused, so a second call schedules a second task on the same
        	// Timer.
        	listTimer = new Timer();
        }
        //initialize the TimerTask's job
        TimerTask timerList = new TimerTask() 
        {
            public void run()
            {
            	if(DownloadConstants.downCepIdList != null){
            		// Walks every tracked download; the completion check uses index i directly in
            		// both parallel lists.
            		for(int i=0;i<downloadingIds.size();i++){
						if(DownloadConstants.downCompletedIdList != null) {
							if (DownloadConstants.downCompletedIdList.size() > 0) {
								int tempPos = DownloadConstants.downCompletedIdList.indexOf(downloadingIds.get(i));
								if (tempPos != -1) {
									Log.i(TAG_TIMER, LOGTAG + "N21MobileAppInfo.downCompletedIdList " + i + " tempPos " + tempPos + " item id is present " + downloadingIds.get(i));
									// The status flag makes each completion post exactly one
									// refresh instead of one every second.
									String statusCheck = (String) ((HashMap) downloadingStatuses.get(i)).get("status");
									if (statusCheck.equalsIgnoreCase("false")) {
										String mId = (String) ((HashMap) downloadingStatuses.get(i)).get("id");
										HashMap<String, String> hashMapList = new HashMap<String, String>();
										hashMapList.put("id", mId);
										hashMapList.put("status", "true");
										hashMapList.put("cancel", "false");
										downloadingStatuses.set(i, hashMapList);
										UpdateUIList();
									}
								}
							}
						}
						// The cancel lookup searches the whole list for the service's cancelled
						// id, not index i, so a match can come from any iteration.
						int canPos = downloadingIds.indexOf(DownloadService.cancelFileId);
						if(canPos != -1 ){
							Log.i(TAG_TIMER, LOGTAG + "DownloadService.cancelFileId " + i + " canPos " + canPos + " item id is present " + downloadingIds.get(i));
							if(DownloadService.cancelFileStatus){
								// A cancel is processed only if the entry was not already marked
								// cancelled.
								String statusCheck = (String) ((HashMap) downloadingStatuses.get(canPos)).get("cancel");
								if(statusCheck.equalsIgnoreCase("false")){
									String mId = (String) ((HashMap) downloadingStatuses.get(canPos)).get("id");
									HashMap<String, String> hashMapList = new HashMap<String, String>();
									hashMapList.put("id", mId);
									hashMapList.put("status", "false");
									hashMapList.put("cancel", "true");
									downloadingStatuses.set(canPos, hashMapList);
									// The refresh is posted before the entry is removed; the
									// removal keeps the two lists aligned.
									UpdateUIList();
									// The entry at canPos is removed from both tracking lists together
									// so downloadingIds and downloadingStatuses stay parallel.
									if((canPos>=0) && (canPos<downloadingIds.size())){ 
										Log.i(TAG_TIMER,LOGTAG + "cancel arrDownloadingHashMapIDList before size " + downloadingStatuses.size());
										downloadingStatuses.remove(canPos);
										downloadingIds.remove(canPos);
										Log.i(TAG_TIMER,LOGTAG + "cancel arrDownloadingHashMapIDList after size " + downloadingStatuses.size());
									}
								}
								// The service flag is cleared whenever a tracked id matched, so
								// the same cancel is not handled again.
								DownloadService.cancelFileStatus = false;
							}
						}
					}
            	}else
				{
					// All three downComplete branches do the same thing: stop the timer, set it to
					// null so the next download can start a new one, and post the final refresh.
					if(DownloadConstants.downComplete == 2)
					{
						listTimer.cancel();
						listTimer = null;
						UpdateUIListLast();
					}
					else if(DownloadConstants.downComplete == 1)
					{
						listTimer.cancel();
						listTimer = null;
						UpdateUIListLast();
					}else{
						listTimer.cancel();
						listTimer = null;
						UpdateUIListLast();
					}
				}
            }
        };
        //schedule the timer, after the first 100ms the TimerTask will run every second
        listTimer.schedule(timerList, 100, 1000);
    }

	/**
	 * Fills the membership discount text with the percent, the current price and the
	 * struck-through pre-discount price, each with the profile currency. When a qualification
	 * discount applies, its text is put first.
	 */
	private void showDiscountDialog() {

		Profile mProfile = databaseHelper.getProfile();
		String mMembDiscPer = mProfile.getMembDiscountPercent();
		String mCurrency = mProfile.getCurrency();

		String strDiscMsg = getResources().getString(R.string.discount_text).replace("{{DiscPercent}}", mMembDiscPer);
		strDiscMsg = strDiscMsg.replace("{{PriceAfterDiscount}}", mCurrency + " " + mediaPack.getCrAmt());
		String priceBeforeDiscount =  mCurrency + " " + mediaPack.getMpPriceBeforeDiscount();
		// The old price goes in as HTML with a strike tag and a colour, which is why the Balloon
		// renders its text as HTML.
		strDiscMsg = strDiscMsg.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>"+ priceBeforeDiscount + "</s> </font>)");

		if(CheckValues.checkNull(mediaPack.getQualDiscount())){
			if(Float.parseFloat(mediaPack.getQualDiscount())>0){
				// Every period is removed from the qualification text before the discount value
				// goes in, so a discount such as "12.5" keeps its own period.
				String strQualMsg = getResources().getString(R.string.qual_discount_text).replace(".","");
				strQualMsg = strQualMsg.replace("{{Discount}}", ""+mediaPack.getQualDiscount());
				strQualMsg = strQualMsg.replace("{{BenefitType}}", ""+getResources().getString(R.string.qual_media_pack));
				// Joined as qualification text, " + ", then the membership text, for example "15%
				// off media pack + …".
				strQualMsg += " + " + strDiscMsg;
				strDiscMsg = strQualMsg;
			}
		}

		// Arrow on top, centred on the anchor, 90% opaque, with 15sp white text.
		Balloon.Builder ballonBuild = new Balloon.Builder(context)
				.setArrowSize(10)
				.setArrowOrientation(ArrowOrientation.TOP)
				.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
				.setArrowPosition(0.5f)
				.setWidth(Integer.MIN_VALUE)
				.setHeight(Integer.MIN_VALUE)
				.setPadding((int) context.getResources().getDimension(R.dimen.size_4))
				.setTextSize(15f)
				.setCornerRadius(4f)
				.setAlpha(0.9f)
				.setText(strDiscMsg)
				.setTextColor(ContextCompat.getColor(context, R.color.white))
				.setTextIsHtml(true)
				.setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc));

		Balloon mBalloon = ballonBuild.build();

		// Shown above the discount tag that was tapped.
		mBalloon.showAlignTop(discountTagImage);
	}

	private void showAlreadyAcquiredDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		alertDialogBuilder.setTitle("");
		// Cannot be dismissed by tapping outside; only OK closes it.
		alertDialogBuilder.setMessage(getResources().getString(R.string.previously_acquired_all_titles_in_this_mediapack)).setCancelable(false).
				setNegativeButton(getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void showQualDiscountDialog() {
		String strDiscMsg = "";

			// A value of 100 shows the free text, and any other positive value shows the discount
			// text with the value. Zero leaves the message empty.
			if(Float.parseFloat(mediaPack.getQualDiscount())==100){
				strDiscMsg = getResources().getString(R.string.qual_free_text);
				strDiscMsg = strDiscMsg.replace("{{BenefitType}}", ""+getResources().getString(R.string.qual_media_pack));
			}else  if(Float.parseFloat(mediaPack.getQualDiscount())>0){
				strDiscMsg = getResources().getString(R.string.qual_discount_text);
				strDiscMsg = strDiscMsg.replace("{{Discount}}", ""+mediaPack.getQualDiscount());
				strDiscMsg = strDiscMsg.replace("{{BenefitType}}", ""+getResources().getString(R.string.qual_media_pack));
			}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MpDetailActivity.this);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(strDiscMsg).setCancelable(false).
				setNegativeButton(getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/*********************************************************************************
	 * Audio Shortcut code
	 *********************************************************************************/

	private void initializeAudioShortcut() {
		// Sets up the floating footer button that reopens the running audio player.
		Log_D( "initializeAudioShortcut ");
		footerView = findViewById(R.id.mp_detail_footerView);
		audioShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
		audioShortcutImage.setImageResource(android.R.color.transparent);
		// The animation list is set as background so the frame animation shows behind a
		// transparent image.
		audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
		final AnimationDrawable audioShortcutLoadAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
		audioShortcutLoadAnimation.start();
		audioShortcutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The tap checks the player again: if audio is playing it opens the audio screen
				// in shortcut mode, and otherwise it just hides the footer.
				boolean bPlaying = checkAudioStatus(context);
				if(bPlaying){
					Intent intent = new Intent(MpDetailActivity.this, JwAudioActivity.class);
					intent.putExtra("Shortcut", true);
					startActivity(intent);
				}else{
					footerView.setVisibility(View.GONE);
				}
			}
		});
		// Sets the footer's first visibility from the current player state.
		checkAudioStatus(context);
	}
	
	private boolean checkAudioStatus(Context context)
	{
		boolean bPlaying = false;
		Log_D("checkAudioStatus ");
		Log_D("checkAudioStatus position "+AppConstants.floatXPosition+" "+AppConstants.floatYPosition);
		// The footer shows only when the player is enabled and audio is playing. Playing and
		// paused pick different icons, and the return value tells the shortcut click whether to
		// open the player.
		boolean _bPlayerEnabled = N21MobileAppInfo.playerEnabled(context);
		if(_bPlayerEnabled)
		{
			boolean _bAudioPlaying = N21MobileAppInfo.audioIsPlaying(context);
			if(_bAudioPlaying)
			{
				Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying "+true);
				boolean _bAudioIsPlayOrPause = N21MobileAppInfo.audioIsPlayOrPause(context);
				if(_bAudioIsPlayOrPause)
				{
					displayHideAudioShortcut(true, true);
				}else
				{
					displayHideAudioShortcut(true, false);
				}
				bPlaying = true;
			}else
			{
				Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying "+false);
				// Nothing playing or the player disabled: the footer is hidden.
				displayHideAudioShortcut(false,false);
				bPlaying = false;
			}
		}else
		{
			Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying "+false);
			displayHideAudioShortcut(false,false);
			bPlaying = false;
		}
		return bPlaying;
	}

	private void displayHideAudioShortcut(boolean bPlaying, boolean bPlaySelected) {
		Log_D( "displayHideAudioShortcut bPlaying " + bPlaying);
		try{
			if(bPlaying){
				footerView.setVisibility(View.VISIBLE);
				// Playing shows the animated bars, restarted each time because the background
				// drawable is replaced. Paused shows a still pause icon with no background.
				if(bPlaySelected){
					audioShortcutImage.setImageResource(android.R.color.transparent);
					audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
					final AnimationDrawable audioShortcutAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
					audioShortcutAnimation.start();
				}else{
					audioShortcutImage.setImageResource(R.drawable.anim_pause);
					audioShortcutImage.setBackgroundResource(0);
				}
			}else{
				// Hidden with GONE, so the footer takes no layout space.
				footerView.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			Log_E( "displayHideAudioShortcut Exception " +ex);
		}
	}
	
	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	BroadcastReceiver animReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log_E( "AnimReceiver onReceive. context " + context + " activityPause " + activityVisible);

			// Broadcasts are ignored while the activity is not visible or the player is disabled.
			if(activityVisible){
				boolean _bPlayerEnabled = N21MobileAppInfo.playerEnabled(context);
				if(_bPlayerEnabled){
					// Stop runs the full status check, which may hide the footer. Play and Pause
					// switch the icon directly.
					if(intent.getAction().equals(PlayerConstants.ActionAnimStop) ){
						Log_E( "AnimReceiver onReceive. context " + context + " ActionAnimStop ");
						checkAudioStatus(context);
					}else if(intent.getAction().equals(PlayerConstants.ActionAnimPlay)){
						Log_E( "AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
						displayHideAudioShortcut(true, true);
					}else if(intent.getAction().equals(PlayerConstants.ActionAnimPause)){
						Log_E( "AnimReceiver onReceive. context " + context + " ActionAnimPause ");
						displayHideAudioShortcut(true, false);
					}
				}
			}
		}
	};
	
}
