/*
 * Shows one stored notification (its title, its HTML long message and a tappable list of its
 * attachments) and sends each tap on an attachment to the matching detail screen for a media item,
 * a media pack, a livestream or a ticket. Startup runs through initializeControls, which reads the
 * profile and language from DatabaseHelper, switches the locale, binds the views and then chooses
 * one of three paths: sync first when opened from the splash screen, render straight from the
 * database when a long message is stored, or fetch the notification details. Each network call
 * runs through an Api object that takes this activity as its listener, and the matching callback
 * finishes the flow. When an attachment is missing locally, the tap stores attachItemId and
 * attachType in fields, starts a fetch, and the response reads those fields back to open the
 * screen once the data is in the database.
 */
package com.weltaren.activity.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.livestreams.LiveStreamsActivity;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.activity.media.MpDetailActivity;
import com.weltaren.activity.mshare.MsDetailActivity;
import com.weltaren.activity.tickets.TicketDetailActivity;
import com.weltaren.activity.tickets.TicketsActivity;
import com.weltaren.adapter.MediaPackAdapter;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.NotificationDetailsApi;
import com.weltaren.apimethods.NotificationsSyncApi;
import com.weltaren.apimethods.TicketDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.apimethods.listeners.NotificationDetailsApiListener;
import com.weltaren.apimethods.listeners.NotificationsSyncApiListener;
import com.weltaren.apimethods.listeners.TicketDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.AttachmentItem;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MultiAttachment;
import com.weltaren.model.Notification;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each listener interface matches one Api class started below; every callback receives the raw
 * response, or null, and a short status code, and branches on both.
 */
public class NotificationDetailActivity extends Activity implements Toolbar.OnMenuItemClickListener,
		NotificationDetailsApiListener, MLItemDetailsApiListener, MPDetailsApiListener,
		NotificationsSyncApiListener, TicketDetailsApiListener {

	/**
	 * Every log line goes out under TAG, with LOGTAG glued straight onto the front of the message
	 * and no separator between them.
	 */
	private static final String TAG = "N21Mobile";
	private static final String LOGTAG = "NotificationDetailActivity";
	RecyclerView attachmentsRecyclerView;
	/**
	 * Read from the "source" extra; Bundle.getInt gives 0 when the extra is absent, and the field
	 * also stays 0 when there are no extras at all. It is compared against
	 * AppConstants.SPLASH_ACTIVITY in several places.
	 */
	int source;
	DatabaseHelper databaseHelper;

	SharedPreferences preferences;
	TextView titleView;
	LinearLayout attachmentLayout;
	/**
	 * Filled once in initializeControls; notificationId is the key for every notification lookup
	 * in the database, and installationId and languageCode are passed to the Api calls.
	 */
	String installationId = "", languageCode = "", countryUrl = "", physicalTools = "", notificationId = "";
	String lastSyncDate = "", type = "", content = "", target = "";
	/**
	 * Each showProgressDialog call replaces this with a new dialog, so dismissProgressDialog only
	 * closes the most recent one.
	 */
	ProgressDialog progressDialog;
	WebView descWebView;
	/**
	 * attachItemId and attachType are written when an attachment row is tapped and read later by
	 * the ML, MP and ticket responses to resume navigation; attachType stays null until the first
	 * tap.
	 */
	String attachItemId = "";
	String attachType;

	/**
	 * The inline spinner used by the media and ticket fetches, while notification fetches use
	 * progressDialog instead.
	 */
	RelativeLayout progressLayout;

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Refresh fetches the notification details again; returning true consumes the click, while
		// any other item returns false and is left to the toolbar.
		switch (menuItem.getItemId()) {
			case R.id.menu_notifications_refresh: {
				callNotificationDetailsApi();
				return (true);
			}
			default: {
				return (false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * Shared by the hardware back key and the toolbar arrow. When FcmConstants.NotifScreen is set,
	 * the notification list is started first so back lands there, and the flag is cleared so this
	 * happens once; finish runs in every case.
	 */
	private void backMethod() {

		if (FcmConstants.NotifScreen) {
			Intent intent = new Intent(this, NotificationActivity.class);
			startActivity(intent);
			FcmConstants.NotifScreen = false;
		}

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeControls();
	}

	private void initializeControls() {

		// The application context keeps the helper from holding a reference to this activity.
		databaseHelper = new DatabaseHelper(getApplicationContext());
		String mLanguageCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE).getValue();
		String mCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE).getValue();
		String mCountryId = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID).getValue();
		Profile profile = databaseHelper.getProfile();
		languageCode = mLanguageCode;
		String mInstallationID = profile.getInstallationId();
		String mCounUrl = profile.getCounUrl();
		String mPhysicalTools = profile.getPhysicalTools();
		installationId = mInstallationID;
		countryUrl = mCounUrl;
		physicalTools = mPhysicalTools;
		Log_D("initializeControls mLanguageCode " + mLanguageCode + " mCountryCode " + mCountryCode + " mCountryId "
				+ mCountryId + " mInstallationID " + mInstallationID + " mCounUrl " + mCounUrl + " mPhysicalTools " + mPhysicalTools);

		// The locale is changed before setContentView and before getNotifTitle, so the inflated
		// layout and all string resources already use the user's language. An empty or null mapped
		// code leaves the device locale as it is.
		String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(mLanguageCode);
		Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
		if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
			Locale myLocale = new Locale(mNewLanguageCode);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} else {
			Log_E("initializeControls mNewLanguageCode is null");
		}

		setContentView(R.layout.activity_notification_detail);
		attachmentLayout = findViewById(R.id.ll_attachment);

		Toolbar toolbar = findViewById(R.id.detail_toolbar);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backMethod();
			}
		});

		// Extras are optional; without them notificationId stays "" and every database lookup is
		// made with the empty key.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			notificationId = bundle.getString("N21NotificationId");
			source = bundle.getInt("source");
			Log_D("onCreate bundle not null mType " + type + " mTarget " + target + " mContent " + content);

		} else {
			Log_D("onCreate bundle is null ");
		}

		progressLayout = findViewById(R.id.notif_detail_relay_progress);

		attachmentsRecyclerView = findViewById(R.id.notification_attachments_recyclerView);
		attachmentsRecyclerView.setHasFixedSize(false);
		attachmentsRecyclerView.setNestedScrollingEnabled(false);

		titleView = findViewById(R.id.notif_detail_tv_title);
		// The title is shown from the database straight away, before any fetch, and is set again
		// by getDbAttachments.
		titleView.setText(getNotifTitle());

		descWebView = findViewById(R.id.notification_desc_webView);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The description WebView gets a fixed height of 60% of the screen, truncated to an int;
		// for example, 1920 px high gives 1152 px.
		int height = (int) (displayMetrics.heightPixels * 0.60); // 60% of screen height
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		// These margins are raw pixels, not dp, so they look smaller on dense screens.
		layoutParams.setMargins(12, 12, 12, 12);
		descWebView.setLayoutParams(layoutParams);
		descWebView.setVerticalScrollBarEnabled(true);
		descWebView.setHorizontalScrollBarEnabled(false);

		// From the splash screen the notification list may not be synced yet, so sync runs first
		// and then leads on to the details call. Otherwise, when CheckValues.checkNull accepts the
		// stored long message, the database copy is shown without a network call.
		if (source == AppConstants.SPLASH_ACTIVITY) {
			callNotificationsSyncApi();
		} else {
			if (CheckValues.checkNull(getLongMsg())) {
				getDbAttachments();
			} else {
				callNotificationDetailsApi();
			}
		}
	}

	/**
	 * Media share items open with an empty download path and Download set to true, so nothing is
	 * ever marked as already downloaded.
	 */
	private void callMsDetailScreen(MediaItem mediaItem) {
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		bundle.putString("cat_title", getResources().getString(R.string.media_share));
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, "");
		bundle.putBoolean("Download", true);
		bundle.putBoolean("MediaShare", true);

		Intent intent = new Intent(this, MsDetailActivity.class);
		intent.putExtra("ItemDetail", mediaItem);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void callMlDetailScreen(MediaItem mediaItem) {
		// A non-empty stored download path means the file is already on the device, so Download is
		// false. For example, a path of "" leaves mDownPath empty and sends Download true.
		Downloads mediaDown = databaseHelper.getDownloadsById(mediaItem.getItemId());

		String mDownPath = "";
		if (mediaDown.getDownloadPath() != null) {
			mDownPath = mediaDown.getDownloadPath();
		}
		Log_D("callMLDetailScreen callItemDetails mDownPath " + mDownPath);

		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		bundle.putString("cat_title", getResources().getString(R.string.media_library));
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, mDownPath);
		if (mDownPath.length() > 0) {
			bundle.putBoolean("Download", false);
		} else {
			bundle.putBoolean("Download", true);
		}

		CepFiles cepFiles = new CepFiles();

		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("ItemDetail", mediaItem);
		intent.putExtra("FileDetail", cepFiles);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	private void callMpDetailScreen(MediaPack mediaPack) {
		// Sub-items are looked up by the pack's item string, then put in
		// MediaPackAdapter.SortByMpSortNum order. Collections.sort may throw
		// IllegalArgumentException if the comparator breaks its contract; a failed sort is only
		// logged and the list is passed on in whatever order it has.
		List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
		String mSubitems = mediaPack.getMpItem();

		Log_D("callMpDetailScreen getMpItem " + mSubitems);
		Log_D("callMpDetailScreen before MpSortNum subItemList " + subItemList.size() + " " + subItemList);
		try {
			Collections.sort(subItemList, new MediaPackAdapter.SortByMpSortNum());
		} catch (IllegalArgumentException e) {
			Log_E("callItemDetails title sort IllegalArgumentException " + e);
		} catch (Exception e) {
			Log_E("callItemDetails title sort Exception " + e);
		}
		Log_D("callItemDetails after MpSortNum subItemList " + subItemList.size() + " " + subItemList);

		String mCredits = mediaPack.getCrAmt();
		String mBought = mediaPack.getMpBought();
		String mPackType = mediaPack.getMpPackType();
		Log_D("callItemDetails mCredits " + mCredits + " mBought " + mBought + " mPackType " + mPackType);

		// Flags by case: bought "Y" gives purchase true and free false. Otherwise, with credits
		// "0", pack type ON or BO gives both true, and any other type gives purchase false and
		// free true. Nonzero credits and not bought leave both false. For example, bought "N" with
		// credits "5" gives false/false.
		boolean bPurchase = false, bMPackFree = false;

		if (mBought.equalsIgnoreCase("Y")) {
			bPurchase = true;
			bMPackFree = false;
		} else if (mCredits.equalsIgnoreCase("0")) {
			if (mPackType.equalsIgnoreCase("ON")) {
				bPurchase = true;
				bMPackFree = true;
			} else if (mPackType.equalsIgnoreCase("BO")) {
				bPurchase = true;
				bMPackFree = true;
			} else {
				// "OF" and any other pack type count as a free pack
				bPurchase = false;
				bMPackFree = true;
			}
		}

		boolean bMediaPack = false;
		// bMediaPack is true only when the pack is neither purchased nor free, which is exactly
		// the nonzero-credit, unbought case.
		if (!bPurchase && !bMPackFree) {
			bMediaPack = true;
		} else {
			bMediaPack = false;
		}
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		bundle.putString("cat_title", getResources().getString(R.string.media_pack));
		bundle.putBoolean("Cep", false);
		bundle.putBoolean("Download", true);
		bundle.putBoolean("search", false);
		bundle.putBoolean("Purchase", bPurchase);
		bundle.putBoolean("media_pack_free", bMPackFree);

		bundle.putString("item_desc", mediaPack.getMpDesc());
		Intent intent = new Intent(this, MpDetailActivity.class);
		intent.putExtra("PackDetail", mediaPack);
		// The cast requires the list returned by the helper to be Serializable at runtime, or
		// putExtra cannot accept it.
		intent.putExtra("MediaList", (Serializable) subItemList);
		intent.putExtra("bMediaPack", bMediaPack);
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NEW_TASK launches the pack screen as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * The null check covers responses that arrive before any dialog was shown, for example on the
	 * ticket or media paths.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void Log_D(String message) {
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
	}

	public void Log_E(String message) {
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
	}

	/**
	 * Short toast on the application context; any exception from showing it is swallowed, so a
	 * failed toast never interrupts a response handler.
	 */
	public void DisplayToast(String message) {
		int duration = Toast.LENGTH_SHORT;
		try {
			Toast toast = Toast.makeText(getApplicationContext(), message, duration);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * getActiveNetworkInfo returns null when no network exists; a network that is still connecting
	 * counts as online here.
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
	 * A null response or the literal text "IOException" gives the timeout toast. BL01 stores the
	 * current UTC time as the ticket sync date and then reopens the tapped ticket by attachItemId.
	 * BL02 to BL05 and any unknown status show the error text with the status put in place of
	 * {{XXXX}}; for example, "ZZ9" shows up inside the message. Every branch hides progressLayout.
	 */
	@Override
	public void onTicketDetailsResponse(String mResponse, String mStatus) {

		try {
			if (mResponse == null) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
				progressLayout.setVisibility(View.INVISIBLE);
			} else if (mResponse.equalsIgnoreCase("IOException")) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
				progressLayout.setVisibility(View.INVISIBLE);
			} else {
				if (mStatus.equalsIgnoreCase("BL01")) {
					// The sync date is written before navigating, so it is already recorded by the
					// time the ticket screen opens.
					String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
					Log_D("ticketDetails mLastSyncDate[current date]" + mLastSyncDate);
					UserData userData = new UserData(AppConstants.COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE, mLastSyncDate);
					databaseHelper.InsertUpdateUserData(userData);
					callTicketDetailScreenForNewAttachItem(attachItemId);
				} else if (mStatus.equalsIgnoreCase("BL02")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BL03")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BL04")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BL05")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
					// For unknown codes the in-app update last-check date is blanked, which the
					// same pattern also does in the other three handlers.
					UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(userData);
				}
				progressLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log_E("onMPDetailsResponse Exception " + e);
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only BG01 carries on, to the details call, and it does not dismiss the dialog: with source
	 * set to SPLASH_ACTIVITY callNotificationDetailsApi shows no dialog of its own, so the sync
	 * dialog stays up until notificationDetailsListenerResponse dismisses it. Every other path
	 * dismisses it here.
	 */
	@Override
	public void notificationsSyncApiResponse(String mResponse, String mStatus) {

		try {
			Log_E("on NotificationsSyncApiResponse mStatus " + mStatus + " mResponse " + mResponse);
			if (mResponse == null) {
				dismissProgressDialog();
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else if (mResponse.equalsIgnoreCase("IOException")) {
				dismissProgressDialog();
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else {
				if (mStatus.equalsIgnoreCase("BG01")) {
					callNotificationDetailsApi();
				} else if (mStatus.equalsIgnoreCase("BG02")) {
					dismissProgressDialog();
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BG03")) {
					dismissProgressDialog();
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BF04")) {
					dismissProgressDialog();
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BG04")) {
					dismissProgressDialog();
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
					UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(userData);
					dismissProgressDialog();
				}
			}
		} catch (Exception e) {
			Log_E("on NotificationsSyncApiResponse Exception " + e);
			dismissProgressDialog();
		}
	}

	/**
	 * The spinner is hidden before branching, so it disappears whatever the outcome. On AJ01 the
	 * media item should now be in the database, and attachType picks the library screen (MT) or
	 * the share screen (MS); any other type does nothing.
	 */
	@Override
	public void onMLItemDetailsResponse(String mResponse, String mStatus) {

		try {
			Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
			progressLayout.setVisibility(View.INVISIBLE);
			if (mResponse == null) {
				DisplayToast(getResources().getString(R.string.internet_timeout));

			} else if (mResponse.equalsIgnoreCase("IOException")) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else {
				if (mStatus.equalsIgnoreCase("AJ01")) {
					if (attachType.equalsIgnoreCase("MT")) {
						callMlDetailScreenForNewAttachItem(attachItemId);
					} else if (attachType.equalsIgnoreCase("MS")) {
						callMsDetailScreenForNewAttachItem(attachItemId);
					}
				} else if (mStatus.equalsIgnoreCase("AJ02")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AJ03")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AJ04")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AJ05")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
					UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(userData);
				}
			}
		} catch (Exception e) {
			Log_E("onMLItemDetailsResponse Exception " + e);
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same pattern as the ML response: AM01 reopens the tapped pack only when attachType is MP,
	 * and the other codes only show the error toast.
	 */
	@Override
	public void onMPDetailsResponse(String mResponse, String mStatus) {

		try {
			Log_E("onMPItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
			progressLayout.setVisibility(View.INVISIBLE);
			if (mResponse == null) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else if (mResponse.equalsIgnoreCase("IOException")) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else {
				if (mStatus.equalsIgnoreCase("AM01")) {
					if (attachType.equalsIgnoreCase("MP")) {
						callMpDetailScreenForNewAttachItem(attachItemId);
					}
				} else if (mStatus.equalsIgnoreCase("AM02")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AM03")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AM04")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("AM05")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
					UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(userData);
				}
			}
		} catch (Exception e) {
			Log_E("onMPDetailsResponse Exception " + e);
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The dialog is dismissed and getDbAttachments runs before the outcome is checked, so the
	 * stored copy is shown even after a timeout or an error code. BH01 needs nothing more, because
	 * the rows were already refreshed.
	 */
	@Override
	public void notificationDetailsListenerResponse(String mResponse, String mStatus) {
		try {
			Log_E("notificationDetailsListenerResponse mStatus " + mStatus + " mResponse " + mResponse);
			dismissProgressDialog();
			getDbAttachments();
			if (mResponse == null) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else if (mResponse.equalsIgnoreCase("IOException")) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
			} else {
				if (mStatus.equalsIgnoreCase("BH01")) {

				} else if (mStatus.equalsIgnoreCase("BH02")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BH03")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else if (mStatus.equalsIgnoreCase("BH04")) {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				} else {
					DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
					UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(userData);
				}
			}
		} catch (Exception e) {
			Log_E("notificationDetailsListenerResponse Exception " + e);
			dismissProgressDialog();
		}
	}

	/**
	 * Holds one row per attachment in one of two layouts. Title rows are inert; item rows record
	 * the tapped attachment in the activity fields and route it through
	 * callAttachmentDetailScreen.
	 */
	public class MultiAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<MultiAttachment> multiAttachArrayList;
		private Context context;

		public MultiAttachmentAdapter(Context context, ArrayList<MultiAttachment> multiAttachArrayList) {
			this.context = context;
			this.multiAttachArrayList = multiAttachArrayList;
		}

		@Override
		public int getItemCount() {
			return multiAttachArrayList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Any layout type other than TYPE_TITLE is treated as an item row.
			int type = multiAttachArrayList.get(position).getLayoutType();
			if (type == AppConstants.TYPE_TITLE) {
				return AppConstants.TYPE_TITLE;
			}
			return AppConstants.TYPE_ITEM;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

			if (getItemViewType(position) == AppConstants.TYPE_TITLE) {
				TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
				titleViewHolder.bind(multiAttachArrayList.get(position));
				titleViewHolder.txtTitleName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
				itemViewHolder.bind(multiAttachArrayList.get(position));
				itemViewHolder.txtItemName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is captured when the row is bound. getDbAttachments
						// replaces the list along with the adapter instead of editing it, so the
						// captured index still points at the right row. The fields are set before
						// routing so that a later API response can resume this same attachment.
						attachItemId = multiAttachArrayList.get(position).getAttachItemId();
						attachType = multiAttachArrayList.get(position).getAttachType();
						callAttachmentDetailScreen(attachType, attachItemId, position);
					}
				});
			}

		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view;
			if (viewType == AppConstants.TYPE_TITLE) {
				view = LayoutInflater.from(context).inflate(R.layout.row_attach_title, parent, false);
				return new TitleViewHolder(view);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.row_attach_item, parent, false);
				return new ItemViewHolder(view);
			}
		}

		class TitleViewHolder extends RecyclerView.ViewHolder {
			private TextView txtTitleName;

			TitleViewHolder(View itemView) {
				super(itemView);
				txtTitleName = itemView.findViewById(R.id.txtTitle);
			}

			void bind(MultiAttachment multiAttachRow) {
				txtTitleName.setText(multiAttachRow.getRowValue());
			}
		}

		class ItemViewHolder extends RecyclerView.ViewHolder {
			private TextView txtItemName;

			ItemViewHolder(View itemView) {
				super(itemView);
				txtItemName = itemView.findViewById(R.id.txtItem);
			}

			void bind(MultiAttachment multiAttachRow) {
				txtItemName.setText(multiAttachRow.getRowValue());
			}
		}
	}

	/**
	 * The type code decides the route. MT and MS look the item up locally and, if it is found,
	 * check it with the N21MobileAppInfo active test for that type, either opening it or toasting
	 * "not available"; if it is not found locally they fetch it. MP opens a pack only when it has
	 * sub-items, otherwise it fetches the pack. LS always opens livestreams. TK searches the
	 * stored tickets. An empty item id or an unknown type does nothing.
	 */
	private void callAttachmentDetailScreen(String attachType, String attachItemId, int position) {
		if (attachType.equalsIgnoreCase("MT")) {
			Log_D("callAttachmentDetailScreen MT");
			if (attachItemId != null && attachItemId.length() > 0) {
				// A missing item is detected by a null or empty item id on the returned object,
				// not by a null reference.
				MediaItem mediaItem = databaseHelper.getMediaItemById(attachItemId);
				Log_D("callAttachmentDetailScreen getItemId " + mediaItem.getItemId());
				if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
					Log_D("callAttachmentDetailScreen callItemDetails mediaItem " + mediaItem);
					boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(),
							mediaItem.getBought(), mediaItem.getMlEnabled());

					Log_D("callAttachmentDetailScreen bCheckActive " + bCheckActive);

					if (bCheckActive) {
						callMlDetailScreen(mediaItem);
					} else {
						callMediaLibrary();
					}

				} else {
					callMLItemDetailsApi(attachItemId);
				}
			}
		} else if (attachType.equalsIgnoreCase("MS")) {
			Log_D("callAttachmentDetailScreen MS");
			if (attachItemId != null && attachItemId.length() > 0) {
				MediaItem mediaItem = databaseHelper.getMediaItemById(attachItemId);
				Log_D("callAttachmentDetailScreen getItemId " + mediaItem.getItemId());
				if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
					Log_D("callAttachmentDetailScreen callMsItemDetails mediaItem " + mediaItem);
					boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(),
							mediaItem.getMsLicensed(), mediaItem.getMsEnabled());

					Log_D("callAttachmentDetailScreen bCheckActive " + bCheckActive);

					if (bCheckActive) {
						callMsDetailScreen(mediaItem);
					} else {
						callMediaShare();
					}

				} else {
					callMLItemDetailsApi(attachItemId);
				}

			}
		} else if (attachType.equalsIgnoreCase("MP")) {
			Log_D("callAttachmentDetailScreen MP");
			if (attachItemId != null && attachItemId.length() > 0) {
				MediaPack mediaPack = databaseHelper.getMediaPackById(attachItemId);
				Log_D("callAttachmentDetailScreen getItemId " + mediaPack.getMPackId());
				if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length() > 0) {
					Log_D("callAttachmentDetailScreen callMPItemDetails mediaItem " + mediaPack);
					List<MediaItem> subItemList;
					subItemList = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
					String mSubitems = mediaPack.getMpItem();
					Log_D("callAttachmentDetailScreen getMpItem " + mSubitems);
					Log_D("callAttachmentDetailScreen before MpSortNum subItemList " + subItemList.size() + " " + subItemList);

					// A pack that is stored but has no sub-items is fetched again, so the detail
					// screen never opens with an empty list.
					if (subItemList.size() > 0) {
						Log_D("callMpDetailScreen from db---->getMPackId " + mediaPack.getMPackId());
						callMpDetailScreen(mediaPack);
					} else {
						callMPDetailsApi(attachItemId);
					}
				} else {
					callMPDetailsApi(attachItemId);
				}
			}
		} else if (attachType.equalsIgnoreCase("LS")) {
			Log_D("callAttachmentDetailScreen LS");
			callLivestream();
		} else if (attachType.equalsIgnoreCase("TK")) {
			Log_D("callAttachmentDetailScreen TK");
			if (attachItemId != null && attachItemId.length() > 0) {
				// Only tickets whose type matches AppConstants.AVAILABLE_TICKETS are searched.
				List<Ticket> ticketEntriesList = databaseHelper.getAllTicketsList();
				List<Ticket> ticketEntries = new ArrayList<>();
				for (Ticket ticket : ticketEntriesList) {
					String ticketType = ticket.getTicketType();
					if (ticketType.equalsIgnoreCase(AppConstants.AVAILABLE_TICKETS)) {
						ticketEntries.add(ticket);
					}
				}
				// The ticket starts as an empty Ticket, so the event id check below decides
				// whether anything matched; if several tickets share the event id, the last one
				// wins.
				Ticket ticket = new Ticket();
				for (Ticket entries : ticketEntries) {
					String eventId = entries.getEventId();
					if (CheckValues.checkNull(eventId)) {
						if (eventId.equalsIgnoreCase(attachItemId)) {
							ticket = entries;
						}
					}
				}
				Log_D("callAttachmentDetailScreen getEventId " + ticket.getEventId());
				if (ticket.getEventId() != null && ticket.getEventId().length() > 0) {
					Log_D("callAttachmentDetailScreen  ticket " + ticket);
					callTicketDetailScreen(ticket);
				} else {
					// The ticket fetch takes no item id; onTicketDetailsResponse searches again by
					// attachItemId once the tickets are stored.
					callTicketDetailsApi();
				}
			}
		}
	}

	/**
	 * Runs after the item fetch has filled the database. If the item is still missing, only the
	 * "not available" toast is shown, so no second fetch is started and the fetch cannot repeat
	 * endlessly.
	 */
	private void callMlDetailScreenForNewAttachItem(String attachItemId) {
		MediaItem mediaItem = databaseHelper.getMediaItemById(attachItemId);
		Log_D("callMlDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
		if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
			Log_D("callMlDetailScreenForNewAttachItem callItemDetails mediaItem " + mediaItem);
			boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(),
					mediaItem.getBought(), mediaItem.getMlEnabled());

			Log_D("callMlDetailScreenForNewAttachItem bCheckActive " + bCheckActive);

			if (bCheckActive) {
				callMlDetailScreen(mediaItem);
			} else {
				callMediaLibrary();
			}

		} else {
			callMediaLibrary();
		}

	}

	/**
	 * Rebuilds the whole screen from the database: title, HTML body and attachment rows. It loads
	 * the same notification three times, here and inside getNotifTitle and getLongMsg.
	 */
	private void getDbAttachments() {
		Notification notificationDetails = databaseHelper.getNotificationByItemId(notificationId);
		titleView.setText(getNotifTitle());

		String mNotifLongMsg = getLongMsg();
		if (CheckValues.checkNull(mNotifLongMsg)) {
			// Encoding to Base64 lets loadData take the HTML unchanged, without escaping
			// characters such as '#' or '%'. getBytes uses the platform default charset, which on
			// Android is UTF-8 and matches the declared charset.
			String encodedHtml = Base64.encodeToString(mNotifLongMsg.getBytes(), Base64.NO_PADDING);
			descWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
		}
		List<AttachmentItem> notificationAttachmentList = notificationDetails.getmAttachmentItem();
		Log_D("getDbAttachments notificationAttachmentList size " + notificationAttachmentList.size()
				+ "notificationAttachmentList" + notificationAttachmentList);

		List<MultiAttachment> multiAttachRows = new ArrayList<>();
		// The whole attachment section is hidden when the notification has no attachments, and
		// shown again if a later refresh brings some.
		if (notificationAttachmentList.size() == 0) {
			attachmentLayout.setVisibility(View.GONE);
		} else {
			attachmentLayout.setVisibility(View.VISIBLE);
		}
		for (AttachmentItem attachmentItem : notificationAttachmentList) {
			MultiAttachment multiAttachRow = new MultiAttachment();
			multiAttachRow.setRowValue(attachmentItem.getAttachTitle());
			multiAttachRow.setLayoutType(AppConstants.TYPE_ITEM);
			multiAttachRow.setAttachItemId(attachmentItem.getAttachItemId());
			// Each row takes the notification's single attach type, not a type per attachment, so
			// all attachments of one notification are routed the same way.
			multiAttachRow.setAttachType(notificationDetails.getmAttachType());
			multiAttachRows.add(multiAttachRow);
		}

		// A new adapter and layout manager are set on every call, so calling this again replaces
		// the rows instead of adding to them.
		MultiAttachmentAdapter multiAttachmentAdapter = new MultiAttachmentAdapter(this, (ArrayList<MultiAttachment>) multiAttachRows);
		attachmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		attachmentsRecyclerView.setAdapter(multiAttachmentAdapter);
	}

	private String getNotifTitle() {
		Notification notification = databaseHelper.getNotificationByItemId(notificationId);
		String notificationTitle = notification.getmTitle();
		return notificationTitle;
	}

	private String getLongMsg() {
		Notification notification = databaseHelper.getNotificationByItemId(notificationId);
		String longMessage = notification.getmLongMasg();
		return longMessage;
	}

	/**
	 * The stored notifications last-sync date and this notificationId go to the sync call; when
	 * offline, only the check-internet toast is shown and nothing is loaded.
	 */
	private void callNotificationsSyncApi() {
		if (isOnline()) {
			Log_D("Call the NotificationsSyncApi isOnline true");
			showProgressDialog(getResources().getString(R.string.loading));
			UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE);
			lastSyncDate = userData.getValue();
			NotificationsSyncApi syncApi = new NotificationsSyncApi(NotificationDetailActivity.this,
					installationId, languageCode, lastSyncDate, notificationId);
			syncApi.execute("");
		} else {
			Log_D("isOnline false");
			DisplayToast(getResources().getString(R.string.check_internet));
		}
	}

	private void showProgressDialog(String message) {
		// The dialog cannot be cancelled by back or by an outside touch; only
		// dismissProgressDialog closes it.
		progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void callNotificationDetailsApi() {
		if (isOnline()) {
			Log_D("Call the NotificationsSyncApi isOnline true");
			// When launched from splash, the sync call's dialog is still showing, so a second one
			// is not opened.
			if (source != AppConstants.SPLASH_ACTIVITY) {
				showProgressDialog(getResources().getString(R.string.loading));
			}
			NotificationDetailsApi notificationDetailsApi = new NotificationDetailsApi(
					NotificationDetailActivity.this,
					installationId, notificationId);
			notificationDetailsApi.execute("");
		} else {
			Log_D("isOnline false");
			// Offline, the stored copy is shown first and then the check-internet toast.
			getDbAttachments();
			DisplayToast(getResources().getString(R.string.check_internet));
		}
	}

	private void callLivestream() {
		Log_E("callLivestream ");
		Intent liveIntent = new Intent(this, LiveStreamsActivity.class);
		startActivity(liveIntent);
	}

	/**
	 * Like callMediaLibrary, this only shows the "not available" toast and opens no screen.
	 */
	private void callMediaShare() {
		Log_E("callMediaShare ");
		DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
	}

	private void callMediaLibrary() {
		Log_E("callMediaLibrary ");
		DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
	}

	/**
	 * The fallback when a fetched ticket still cannot be matched: the full tickets list opens
	 * instead.
	 */
	private void callTickets() {
		Log_E("callTickets ");
		Intent ticketsIntent = new Intent(this, TicketsActivity.class);
		startActivity(ticketsIntent);
	}

	private void callTicketDetailScreen(Ticket ticket) {
		Log_E("callTicketDetailScreen ");
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", installationId);
		Intent intent = new Intent(this, TicketDetailActivity.class);
		intent.putExtra("ticket", ticket);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Uses the inline spinner, which onTicketDetailsResponse hides on every path.
	 */
	private void callTicketDetailsApi() {
		if (isOnline()) {
			Log_D("callTicketDetailsApi when isOnline true");
			progressLayout.setVisibility(View.VISIBLE);
			TicketDetailsApi ticketDetailsApi = new TicketDetailsApi(NotificationDetailActivity.this,
					installationId, languageCode);
			ticketDetailsApi.execute("");
		} else {
			Log_D("isOnline false");
			DisplayToast(getResources().getString(R.string.check_internet));
		}
	}

	/**
	 * Repeats the TK search from callAttachmentDetailScreen after the ticket fetch, but a miss now
	 * opens the tickets list instead of fetching again.
	 */
	private void callTicketDetailScreenForNewAttachItem(String attachItemId) {
		if (attachItemId != null && attachItemId.length() > 0) {
			List<Ticket> ticketEntriesList = databaseHelper.getAllTicketsList();
			List<Ticket> ticketEntries = new ArrayList<>();
			for (Ticket ticket : ticketEntriesList) {
				String ticketType = ticket.getTicketType();
				if (ticketType.equalsIgnoreCase(AppConstants.AVAILABLE_TICKETS)) {
					ticketEntries.add(ticket);
				}
			}
			Ticket ticket = new Ticket();
			for (Ticket entries : ticketEntries) {
				String eventId = entries.getEventId();
				if (CheckValues.checkNull(eventId)) {
					if (eventId.equalsIgnoreCase(attachItemId)) {
						ticket = entries;
					}
				}
			}
			Log_D("callAttachmentDetailScreen getEventId " + ticket.getEventId());
			if (ticket.getEventId() != null && ticket.getEventId().length() > 0) {
				Log_D("callAttachmentDetailScreen  ticket " + ticket);
				callTicketDetailScreen(ticket);
			} else {
				callTickets();
			}
		}
	}

	/**
	 * Runs after the item fetch for MS attachments. Not-found and inactive both end in the "not
	 * available" toast.
	 */
	private void callMsDetailScreenForNewAttachItem(String attachItemId) {
		MediaItem mediaItem = databaseHelper.getMediaItemById(attachItemId);
		Log_D("callMsDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
		if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
			Log_D("callMsDetailScreenForNewAttachItem callMsItemDetails mediaItem " + mediaItem);
			boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(),
					mediaItem.getMsLicensed(), mediaItem.getMsEnabled());

			Log_D("callMsDetailScreenForNewAttachItem bCheckActive " + bCheckActive);

			if (bCheckActive) {
				callMsDetailScreen(mediaItem);
			} else {
				callMediaShare();
			}

		} else {
			callMediaShare();
		}
	}

	/**
	 * Runs after the pack fetch; sub-items are not checked again here, so the pack opens even if
	 * its list is still empty.
	 */
	private void callMpDetailScreenForNewAttachItem(String attachItemId) {
		Log_D("callAttachmentDetailScreen MP");
		if (attachItemId != null && attachItemId.length() > 0) {
			MediaPack mediaPack = databaseHelper.getMediaPackById(attachItemId);
			Log_D("callAttachmentDetailScreen getItemId " + mediaPack.getMPackId());
			if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length() > 0) {
				Log_D("callAttachmentDetailScreen callMPItemDetails mediaItem " + mediaPack);
				Log_D("callMpDetailScreenForNewAttachItem from Mp details api ---->getMPackId " + mediaPack.getMPackId());
				callMpDetailScreen(mediaPack);
			} else {
				DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
			}
		} else {
			DisplayToast(getResources().getString(R.string.sorry_this_media_not_available));
		}
	}

	/**
	 * Shared by MT and MS taps; onMLItemDetailsResponse uses attachType to tell them apart when
	 * the response arrives.
	 */
	private void callMLItemDetailsApi(String attachItemId) {
		if (isOnline()) {
			Log_D("callMLItemDetailsApi isOnline true");
			progressLayout.setVisibility(View.VISIBLE);
			MLItemDetailsApi itemDetailsApi = new MLItemDetailsApi(NotificationDetailActivity.this,
					installationId, languageCode, attachItemId);
			itemDetailsApi.execute("");
		} else {
			Log_D("isOnline false");
			DisplayToast(getResources().getString(R.string.check_internet));
		}
	}

	private void callMPDetailsApi(String attachItemId) {
		if (isOnline()) {
			Log_D("callMPDetailsApi isOnline true");
			progressLayout.setVisibility(View.VISIBLE);
			MPDetailsApi mPDetailsApi = new MPDetailsApi(NotificationDetailActivity.this,
					installationId, languageCode, attachItemId);
			mPDetailsApi.execute("");
		} else {
			Log_D("isOnline false");
			DisplayToast(getResources().getString(R.string.check_internet));
		}
	}

	/**
	 * Reads the stored regular sync time and gets the difference from
	 * N21MobileAppInfo.getServerDeviceDateDiff. A value of 3 or more sets ML_Session to false in
	 * the N21MobilePrefs preferences; for example, 4 resets it and 2 leaves it set. An empty or
	 * null stored time does nothing, and commit writes synchronously.
	 */
	private void checkMlSyncTime() {
		String mRegularSyncTime = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();
		long mLastSyncHours;

		if (mRegularSyncTime != null && mRegularSyncTime.length() > 0) {
			mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mRegularSyncTime);
			Log_E("checkMlSyncTime onClick mLastSyncHours " + mLastSyncHours + " mRegularSyncTime " + mRegularSyncTime);
			if (mLastSyncHours >= 3) {
				Log_E("checkMlSyncTime onClick mLastSyncHours " + mLastSyncHours + " reset regular sync session");
				preferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("ML_Session", false);
				editor.commit();
			}
		}
	}
}
