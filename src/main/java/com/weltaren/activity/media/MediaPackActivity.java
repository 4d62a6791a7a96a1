/*
 * Shows media packs from a local database in two tabs: packs the user does not own yet, and the
 * user's own packs. It also keeps that database in step with the server. initializeControls reads
 * language, installation id and sync dates, then loadMediaPack chooses one of three paths: a
 * master sync when the pack table is empty, a pack-list fetch (with an optional bought-item fetch)
 * when a sync is due, or a plain database read. The network paths lead into callMpDetails, whose
 * response handler reloads packs through getMediaPackDB. updateAdapterList then filters, sorts and
 * groups them into sections for the adapter. Sort choices live in shared preferences and two
 * static fields, and an audio shortcut footer follows player broadcasts while the activity is
 * resumed.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.MediaPackAdapter;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MediaPackCategoryItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.presenter.MPMasterSyncPresenter;
import com.weltaren.presenter.listener.MPMasterSyncListener;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*	This class is used to display the available media packs and the user's own media packs
*/
public class MediaPackActivity extends Activity implements Toolbar.OnMenuItemClickListener, MPDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Log_D and Log_E put this prefix in front of each message and log it under TAG, so every
	 * entry from this screen shares one tag and one prefix.
	 */
	private static final String LOGTAG = "MediaPackActivity ";
	private static final String TAG = "N21Mobile";

	ListView mediaPackListView;
	TextView mediaPackLabel, myMediaLabel, noDataText;
	Toolbar toolbar;
	TickerView titleTicker;
	RelativeLayout mediaPackTab, myMediaPackTab, progressLayout;
	SearchView mediaPackSearchView;
	ProgressDialog progressDialog;
	SwipeRefreshLayout swipeRefresh;

	View footerView;
	MovableImageView floatShortcutImage;
	/**
	 * languageCode, installationId and mCounUrl are read once in initializeControls. They are then
	 * sent with the pack-list, bought-item, details, master-sync and signature requests. mCounUrl
	 * also becomes part of the activation URL built in getSSOSign.
	 */
	String languageCode = "", countryCode = "", installationId = "", pendingText = "", mCounUrl = "";
	DatabaseHelper databaseHelper;
	SharedPreferences sessionPrefs, sortPref;
	MediaPackAdapter adapter;
	/**
	 * bMediaPack picks the tab. true means the packs not owned, and false means the user's own
	 * packs. It decides which sort value, which filter and which menu labels apply. bStart lets
	 * getMediaPackDB choose the opening tab only once. bSearch is the guard flag read by
	 * onQueryTextSubmit.
	 */
	boolean bMediaPack = true, bSearch = false, bStart = false;
	/**
	 * mediaPacks holds the latest list read by getMediaPackDB. allMediaPacks is a separate list
	 * filled with the same packs. updateAdapterList reads it for the first tab only when the
	 * default sort (5) is active.
	 */
	List mediaPacks = new ArrayList(), allMediaPacks = new ArrayList();
	Context mContext;
	/**
	 * Holds the last pack-list sync time loaded from the database. An empty value makes
	 * checkMpListSyncTime request a sync. Before sending, the worker thread in getMpList replaces
	 * an empty value with the current UTC time.
	 */
	String mpListLastSyncDate = "";
	/**
	 * activityResumed gates AnimReceiver and lets onResume skip a second audio check.
	 * bProgressDialog is a one-shot flag: the next showSwipeRefresh call shows a blocking dialog
	 * instead of the swipe spinner.
	 */
	boolean activityResumed = false, bProgressDialog = false;
	/**
	 * The first tab uses values 1 to 5 and the user's tab uses 10 to 16. The two ranges never
	 * overlap, so one value always identifies its tab. The fields are static, so every instance in
	 * the process shares them; initializeSharedPref reloads them from preferences.
	 */
	public static int intMpSortVal = 5, intMyMpSortVal = 10;

	/**
	 * The filtered and sorted list that updateAdapterList built most recently. Both search methods
	 * scan only this list, so a search covers just the packs shown on the current tab.
	 */
	List arrMediaPackFinal = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All of the setup is in initializeControls, including the first load of packs.
		super.onCreate(savedInstanceState);
		initializeControls();
	}

	/**
	 * This method is used to initialize the UI elements and variables
	 */
	private void initializeControls() {
		try {
			databaseHelper = new DatabaseHelper(getApplicationContext());
		} catch (NullPointerException e) {
			Log_E("initializeControls NullPointerException " + e);
		}

		// The language code is read before setContentView so that the locale can be applied first.
		// The inflated views and later getString calls then use the chosen language.
		UserData language = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData country = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		Profile profile = databaseHelper.getProfile();
		databaseHelper.closeDB();
		languageCode = language.getValue();
		countryCode = country.getValue();
		installationId = profile.getInstallationId();
		mCounUrl = profile.getCounUrl();

		// This date feeds checkMpListSyncTime in loadMediaPack and is sent with the pack-list
		// request in getMpList.
		mpListLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_MP_LIST_LAST_SYNC_DATE).getValue();
		Log_D("initializeControls mLanguageCode " + languageCode
				+ " mCountryCode " + countryCode
				+ " mInstallationID " + installationId
				+ " mCounUrl " + mCounUrl);

        // The stored language code is mapped through getNewLangCode. A non-empty result becomes
        // the default Locale and is written into the base context's resource configuration. An
        // empty or null result leaves the current locale and is only logged.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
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

		// setContentView has to come before any findViewById. initializeSharedPref runs before
		// updateToolbar because updateMenuItems reads both sort values to mark the active sort
		// item.
		setContentView(R.layout.activity_media_pack);
		initializeSharedPref();

		toolbar = (Toolbar)findViewById(R.id.media_pack_toolbar);
		updateToolbar();
		// The back arrow in the toolbar only finishes this activity; it makes no network call and
		// saves no state.
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mediaPackTab = (RelativeLayout)findViewById(R.id.media_pack_relay_media_pack);
		myMediaPackTab = (RelativeLayout)findViewById(R.id.media_pack_relay_my_media_pack);
		progressLayout = (RelativeLayout)findViewById(R.id.media_pack_relay_progress);
		titleTicker = (TickerView)findViewById(R.id.media_pack_textView_title);
		mediaPackLabel = (TextView)findViewById(R.id.media_pack_textView);
		myMediaLabel = (TextView)findViewById(R.id.media_pack_textView_my_media);
		noDataText = (TextView)findViewById(R.id.media_pack_text_no_data);
		// The no-data text stays hidden until updateAdapterList builds an empty list and sets its
		// message for the current tab.
		noDataText.setVisibility(View.GONE);

		mediaPackListView = (ListView)findViewById(R.id.media_pack_listView);

		// The application context is used by checkAudioStatus and the footer click, and for
		// resources when updateAdapterList builds the category title.
		mContext = getApplicationContext();
		Log_E("initializeControls mContext " + mContext);
		// Setting the flag here means the first onResume after creation skips its own audio check.
		// initializeAudioShortcut has already run that check a few lines below.
		activityResumed = true;

		initializeAudioShortcut();

		titleTicker.setText(getResources().getString(R.string.media_pack));
		// A tab tap only sets bMediaPack and rebuilds the list from the database, with no network
		// request. Both tabs read the same stored packs and differ only in how they are filtered.
		mediaPackTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bMediaPack = true;
				getMediaPackDB();
			}
		});

		myMediaPackTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bMediaPack = false;
				getMediaPackDB();
			}
		});

		// Pulling the list down calls onRefresh, which starts a full master sync rather than the
		// lighter pack-list fetch.
		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.media_pack_swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.text_blue);

		// The first load comes last, after all views exist, because its callbacks use
		// swipeRefresh, the list view, the toolbar menu and the search view.
		loadMediaPack();
	}

	/**
	 * This method is used to show the progress dialog and swipe refresh
	 */
	private void showSwipeRefresh() {
		// The one-shot dialog is used before the first master sync on an empty database and by
		// callMpDetails(true). The flag is cleared right away, so later calls fall back to the
		// swipe spinner. The spinner is started only if it is not already running.
		if (bProgressDialog) {
			progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			bProgressDialog = false;
		} else {
			if (!swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(true);
			}
		}
	}

	/**
	 * This method is used to dismiss the progress dialog and swipe refresh
	 */
	private void dismissSwipeRefresh() {
		// Either indicator may already be gone, and the checks make this a no-op for whatever is
		// not showing. A dialog that was dismissed once is dismissed again without effect.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * This method is used to display the toast
	 */
	public void DisplayToast(String message) {
		// Any exception from creating or showing the toast is swallowed, so a failed message never
		// stops the caller's flow.
		try {
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {

		}
	}

	/**
	 * This method is used to display the logd message.
	 * @param message
	 */
	public void Log_D(String message) {
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + message);
	}

	/**
	 * This method is used to display the loge message.
	 * @param message
	 */
	public void Log_E(String message) {
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + message);
	}

	/**
	 * Reads the MP_Session flag from N21MobilePrefs and returns false when the key is absent. In
	 * this class only onMPDetailsResponse writes it, and only as true on status AM01.
	 * loadMediaPack uses it to decide whether the time-based sync check applies.
	 */
	public boolean getMPSession() {
		boolean status = false;
		sessionPrefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
		Log_E("getMPSession");

		if(sessionPrefs.contains("MP_Session")) {
			status = sessionPrefs.getBoolean("MP_Session", false);
			Log_D("getMPSession contains MPSession bMedia " + status);
		}

		return status;
	}

	/**
	 * This method is used to set the session as true/false
	 *
	 * @param status - true/false
	 */
	private void changeMPSession(boolean status) {
		// commit writes the flag synchronously, so the next getMPSession call sees it.
		Log_E(" changeMPSession as " + status);
		sessionPrefs = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sessionPrefs.edit();
		editor.putBoolean("MP_Session", status);
		editor.commit();
	}

	/**
	 * Loads both sort values from N21MobilePrefs into the static fields. A missing key gets its
	 * default (5 or 10) written to the preferences, and one commit stores both.
	 */
	private void initializeSharedPref() {
		Log_D(" initializeSharedPref ");
		sortPref = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sortPref.edit();
		if(sortPref.contains("Mp_Sort")) {
			intMpSortVal = sortPref.getInt("Mp_Sort", 5);
			Log_E(" initializeSharedPref intMpSortVal is present val " + intMpSortVal);
		} else {
			Log_E(" initializeSharedPref intMpSortVal is not present set as 5");
			editor.putInt("Mp_Sort", 5);
		}

		if(sortPref.contains("MyMp_Sort")) {
			intMyMpSortVal = sortPref.getInt("MyMp_Sort", 10);
			Log_E(" initializeSharedPref intMyMpSortVal is present val " + intMyMpSortVal);
		} else {
			Log_E(" initializeSharedPref intMyMpSortVal is not present set as 10");
			editor.putInt("MyMp_Sort", 10);
		}
        editor.commit();
	}

	/**
	 * This method is used to change the MpFilter value in preference
	 *
	 * @param MpFilter - 1: Date Released, 2: Date Released (reversed), 3: Title, 4: Title (reversed), 5: Default
	 */
	private void changeMpFilter(int MpFilter) {
		// Sets the static first-tab sort and saves it under Mp_Sort, so the choice survives
		// restarts. Callers then rebuild the list and relabel the menu.
		Log_E("MediaPackActivity  changeMpFilter as mpSortVal " + MpFilter);

		intMpSortVal = MpFilter;
		sortPref = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sortPref.edit();
		editor.putInt("Mp_Sort", MpFilter);
		editor.commit();
	}

	/**
	 * This method is used to change the MyMpFilter value in preference
	 *
	 * @param MyMpFilter - 10: Default, 11: Date Released, 12: Date Released (reversed), 13: Title, 14: Title (reversed), 15: Date Acquired, 16: Date Acquired (reversed)
	 */
	private void changeMyMpFilter(int MyMpFilter) {
		// Sets the static sort for the user's tab and saves it under MyMp_Sort. The value has to
		// lie in 10 to 16 for sortListByFilter and updateMenuItems to act on it.
		Log_E("MediaPackActivity  changeMyMpFilter as myMpSortVal " + MyMpFilter);

		intMyMpSortVal = MyMpFilter;
		sortPref = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sortPref.edit();
		editor.putInt("MyMp_Sort", MyMpFilter);
		editor.commit();
	}

	/**
	 * Comparator for the default order. When CheckValues.checkNull accepts both sort numbers, they
	 * are compared as integers, so "2" comes before "5". Equal numbers, or a missing number on
	 * either side, fall back to creation date with the newest first. If a date fails both
	 * patterns, an IllegalArgumentException is thrown.
	 */
	class SortBySortNumAndDateDescending implements Comparator<MediaPack> {
		DateFormat sdf;
		DateFormat sdf2;

		SortBySortNumAndDateDescending(){
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
			sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		}

		public int compare(MediaPack a, MediaPack b) {

			if (CheckValues.checkNull(a.getMediaPackSortNum()) && CheckValues.checkNull(b.getMediaPackSortNum())) {
				// Integer.parseInt is used instead of string comparison, so "10" sorts after "9"
				// as a number and not before it.
				int sortVal = Integer.compare(Integer.parseInt(a.getMediaPackSortNum()), Integer.parseInt(b.getMediaPackSortNum()));
				if (sortVal != 0) {
					return sortVal;
				}
			}

			try {
				// Parsing b before a reverses the natural order, so newer creation dates come
				// first.
				return sdf.parse(b.getDateCreated()).compareTo(sdf.parse(a.getDateCreated()));
			} catch (ParseException e) {
				try {
					// The second pattern handles timestamps with no milliseconds part. The
					// exception thrown afterwards wraps the first parse error.
					return sdf2.parse(b.getDateCreated()).compareTo(sdf2.parse(a.getDateCreated()));
				} catch (ParseException f) {
				}
				throw new IllegalArgumentException(e);
			}
		}
	}

	/**
	 * Compares titles by their upper-case form, so case differences are ignored. If reading a
	 * title throws, the exception is logged and any title not yet read stays an empty string.
	 */
	class SortByTitleMP implements Comparator<MediaPack> {
		public int compare(MediaPack a, MediaPack b) {
			String mpTitleA = "";
			String mpTitleB = "";

			try {
				mpTitleA = a.getMpTitle().toUpperCase();
				mpTitleB = b.getMpTitle().toUpperCase();
			} catch (Exception e) {
				Log_D("SortByTitleMP Exception " + e);
			}
			return mpTitleA.compareTo(mpTitleB);
		}
	}

	/**
	 * Chooses how the first load happens. An empty pack table gets a master sync behind a dialog
	 * when online, or only a toast when offline. With a stored session, the pack list is fetched
	 * only when checkMpListSyncTime says it is due. Without a session, the list is fetched on
	 * every open while online. Every offline case with stored packs shows a toast and reads the
	 * database.
	 */
	private void loadMediaPack() {
		int mediaPackCount = databaseHelper.getMediaPackCount("");
		Log_D("loadMediaPack mediaPackCount " + mediaPackCount);
		if(mediaPackCount > 0) {
			// The empty-pack count is only logged and does not change which path is taken.
			int emptyMediaPackCount = databaseHelper.checkEmptyMediaPackCount();
			Log_D("loadMediaPack emptyMediaPackCount " + emptyMediaPackCount);
			boolean bMPSession = getMPSession();
			if (bMPSession) {
				Log_D("loadMediaPack bMPSession status " + bMPSession);
				checkMpListSyncTime();
				if (bMpListSync) {
					if (isOnline()) {
						Log_D("loadMediaPack bWiFi false isOnline true call getMpList ");
						// getMpList also calls showSwipeRefresh. The isRefreshing check inside
						// stops the spinner from being started twice.
						showSwipeRefresh();
						getMpList();
					} else {
						Log_D("loadMediaPack bWiFi false isOnline false");
						DisplayToast(getResources().getString(R.string.check_internet));
						getMediaPackDB();
					}
				} else {
					getMediaPackDB();
				}
			} else {
				Log_D("loadMediaPack bMPSession status " + bMPSession);
				if (isOnline()) {
					Log_D("loadMediaPack bWiFi false isOnline true");
					getMpList();
				} else {
					Log_D("loadMediaPack bWiFi false isOnline false");
					DisplayToast(getResources().getString(R.string.check_internet));
					getMediaPackDB();
				}
			}
		} else {
			Log_D("loadMediaPack mediaPackCount else call master sync");
			if (isOnline()) {
				bProgressDialog = true;
				showSwipeRefresh();
				callMpMasterSyncApi();
			} else {
				DisplayToast(getResources().getString(R.string.check_internet));
			}
		}
	}

	/**
	 * Sets up the floating audio shortcut in the footer and starts its animation. A tap opens
	 * JwAudioActivity with the Shortcut extra while audio is still active, and otherwise hides the
	 * footer. The final checkAudioStatus call sets the starting visibility from the player state.
	 */
	private void initializeAudioShortcut() {
		Log_D("initializeAudioShortcut ");
		footerView = findViewById(R.id.media_pack_footerView);
		floatShortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
		floatShortcutImage.setImageResource(android.R.color.transparent);
		floatShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
		// The cast needs audio_animation_list to be an animation-list drawable, since the
		// background is read back as an AnimationDrawable.
		AnimationDrawable floatAnimation = (AnimationDrawable) floatShortcutImage.getBackground();
		floatAnimation.start();

		floatShortcutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkAudioStatus(mContext)) {
					Intent intent = new Intent(MediaPackActivity.this, JwAudioActivity.class);
					intent.putExtra("Shortcut", true);
					startActivity(intent);
				} else {
					footerView.setVisibility(View.GONE);
				}
			}
		});

		checkAudioStatus(mContext);
	}

	/**
	 * Returns true only when the player is enabled and audio is playing. In that case the footer
	 * is shown animated when audioIsPlayOrPause is true, or with a still pause image otherwise. In
	 * every other case the footer is hidden and false is returned.
	 */
	private boolean checkAudioStatus(Context context) {
		Log_D("checkAudioStatus ");
		boolean bPlaying = false;
		Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
		if (N21MobileAppInfo.playerEnabled(context)) {
			if (N21MobileAppInfo.audioIsPlaying(context)) {
				Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + true);
				bPlaying = true;
				if(N21MobileAppInfo.audioIsPlayOrPause(context)) {
					displayHideAudioShortcut(true, true);
				} else {
					displayHideAudioShortcut(true, false);
				}
			} else {
				Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
				bPlaying = false;
				displayHideAudioShortcut(false, false);
			}
		} else {
			Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
			bPlaying = false;
			displayHideAudioShortcut(false, false);
		}
		return bPlaying;
	}

	/**
	 * bPlaying controls whether the footer is visible, and bPlay chooses between the animated
	 * background and the pause image. setBackgroundResource(0) removes the animation so only the
	 * pause image shows. Exceptions are logged, not thrown.
	 */
	private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
		Log_D("displayHideAudioShortcut bPlaying " + bPlaying);

		try {
			if (bPlaying) {
				footerView.setVisibility(View.VISIBLE);
				if (bPlay) {
					floatShortcutImage.setImageResource(android.R.color.transparent);
					floatShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
					AnimationDrawable floatAnimation = (AnimationDrawable) floatShortcutImage.getBackground();
					floatAnimation.start();
				} else {
					floatShortcutImage.setImageResource(R.drawable.anim_pause);
					floatShortcutImage.setBackgroundResource(0);
				}
			} else {
				footerView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log_E("displayHideAudioShortcut Exception " + e);
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause for the three player actions. Stop checks
	 * the player state again, while play and pause show the footer directly in the matching state.
	 * Nothing happens when the player is disabled.
	 */
	BroadcastReceiver AnimReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean bPlaying = true;
			Log_E("AnimReceiver onReceive. context " + context
					+ " activityPause " + activityResumed);

			// Broadcasts are handled only while activityResumed is true. onResume sets it to true
			// and onPause sets it to false.
			if (activityResumed) {
				if (N21MobileAppInfo.playerEnabled(context)) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
						Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
						checkAudioStatus(context);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
						Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                        bPlaying = true;
						displayHideAudioShortcut(bPlaying, true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
						Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                        bPlaying = true;
						displayHideAudioShortcut(bPlaying, false);
                    }
				}
			}
		}
	};

	/**
	 * Fetches the pack list on a worker thread. The reply is posted to a main-looper handler, so
	 * the database and UI work happen on the main thread. A null reply fails at the first string
	 * check and ends in the catch block, which only stops the progress indicator.
	 */
	private void getMpList() {
		showSwipeRefresh();

		//create the handler
		final Handler mpListHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				try {
					Log_D("getMpList msgString " + msgString);

					// These three lists run in parallel and share an index. For example,
					// MPAvailable ["a","b"] plus one MPBought entry gives ids [a, b, c], flags [N,
					// N, Y], and dates ["", "", c's bought date].
					ArrayList<String> arrMPAvailable = new ArrayList<>();
					ArrayList<String> arrMPBoughtCheck = new ArrayList<>();
					ArrayList<String> arrMPBoughtDate = new ArrayList<>();
					boolean bMlBoughtCheck = false;

					// The string "IOException" is the timeout marker. After the toast, the empty
					// lists lead on to callMpDetails(false), which requests details for the packs
					// already stored.
					if (msgString.equalsIgnoreCase("IOException")) {
						DisplayToast(getResources().getString(R.string.internet_timeout));

					} else {
						JSONObject jsonObject = new JSONObject(msgString);

						if (jsonObject.has("Status")) {
							String status = jsonObject.getString("Status");
							Log_D("getMpList status " + status);

							// BC01 is the only success status. It fills the lists, writes each
							// pack through the database helper, deletes stale packs and stores the
							// sync time.
							if (status.equalsIgnoreCase("BC01")) {
								JSONArray jsonMPAvailableArr = jsonObject.getJSONArray("MPAvailable");
								for (int i = 0; i < jsonMPAvailableArr.length(); i++) {
									arrMPAvailable.add(jsonMPAvailableArr.get(i).toString());
									arrMPBoughtCheck.add("N");
									arrMPBoughtDate.add("");
									String tempMPId = jsonMPAvailableArr.get(i).toString();
									Log_D("getMpList MPAvailable " + i + " MP ids " + tempMPId);
								}
								Log_D("getMpList jsonMPAvailableArr " + jsonMPAvailableArr.length() + " " + jsonMPAvailableArr.toString());

								JSONArray jsonMPBoughtArr = jsonObject.getJSONArray("MPBought");
								for (int i = 0; i < jsonMPBoughtArr.length(); i++) {
									JSONObject mMobj = jsonMPBoughtArr.getJSONObject(i);
									String mMPackId = mMobj.getString("MPackId");
									String mBoughtDate = mMobj.getString("BoughtDate");
									String mMPLicExpiry = mMobj.getString("MPLicExpiry");

									arrMPAvailable.add(mMPackId);
									arrMPBoughtCheck.add("Y");
									arrMPBoughtDate.add(mBoughtDate);
									Log_D("getMpList MPBought " + i + " MP ids " + mMPackId + " obj " + mMobj.toString());
								}

								Log_D("getMpList arrMPAvailable " + arrMPAvailable.size() + " " + arrMPAvailable);
								bMlBoughtCheck = false;
								// Each id goes through checkInsertMediaPackByIdMLCheck with a new
								// empty list. If any call returns true, bMlBoughtCheck is set and
								// the bought-item list is fetched after this loop.
								for (int j = 0; j < arrMPAvailable.size(); j++) {
									ArrayList<String> arrMPAvailableMlBought = new ArrayList<>();
									boolean bMlBoughtCheckTemp = false;
									bMlBoughtCheckTemp = databaseHelper.checkInsertMediaPackByIdMLCheck(arrMPAvailable.get(j), arrMPBoughtCheck.get(j), arrMPBoughtDate.get(j), arrMPAvailableMlBought);
									Log_E("getMpList arrMPAvailable i " + j
											+ " bMlBoughtCheckTemp " + bMlBoughtCheckTemp
											+ " mMPId " + arrMPAvailable.get(j)
											+ " bought value " + arrMPBoughtCheck.get(j)
											+ " bought date " + arrMPBoughtDate.get(j));

									if (bMlBoughtCheckTemp) {
										bMlBoughtCheck = true;
									}
								}

								// Stale packs are removed after the inserts, so ids added in this
								// pass are in the table and match the server list when it is
								// compared.
								removeOldMediaPacks(arrMPAvailable);

								// This local variable hides the field of the same name. The
								// database gets the new time, but the field keeps the value loaded
								// in initializeControls.
								String mpListLastSyncDate = N21MobileAppInfo.getCurrentUTC();
								Log_D("mpList MpListLastSyncDate" + "[current date]" + mpListLastSyncDate);
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MP_LIST_LAST_SYNC_DATE, mpListLastSyncDate));

							} else if (status.equalsIgnoreCase("BC02")) {
								// The status code replaces {{XXXX}} in api_unexpected_error, so a
								// BC03 reply shows a message that contains "BC03".
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("BC03")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("BC04")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

								// clear the last in-app update check date so the next start checks for an update again
								UserData lastInAppUpdateCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
								databaseHelper.InsertUpdateUserData(lastInAppUpdateCheckDate);
							}

						}
					}

					Log_D("getMpList bMlBoughtCheck " + bMlBoughtCheck);
					// Either branch ends in callMpDetails(false). getMLBoughtList calls it once
					// its own reply has been handled.
					if (bMlBoughtCheck) {
						getMLBoughtList(arrMPAvailable, arrMPBoughtCheck);
					} else {
						callMpDetails(false);
					}

				} catch (Exception e) {
					Log_E("getMpList Exception " + e);

					dismissSwipeRefresh();
				}
			}
		};

			new Thread() {
				public void run() {
					MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
					// With no earlier sync date, the current UTC time is sent instead. The field
					// is written on this worker thread and read later on the main thread by
					// checkMpListSyncTime.
					if (!CheckValues.checkNull(mpListLastSyncDate)) {
						mpListLastSyncDate = N21MobileAppInfo.getCurrentUTC();
						Log_D("mpList MpListLastSyncDate-First call" + "[current date] " + mpListLastSyncDate);
					}
					String myString = null;
					try {
						String mpListURL = ApiConstants.mainLiveURL + ApiConstants.MPList;
						myString = myHttpSecureConnection.mpList(mpListURL, installationId, languageCode, mpListLastSyncDate);

					} catch (Exception e) {
						Log_E("getMpList Exception " + e);
					}

					//Send to message queue Handler
					Message msg = mpListHandler.obtainMessage(1, myString);
					mpListHandler.sendMessage(msg);
				}
			}.start();
	}

	/**
	 * Requests the list of bought items on a worker thread and handles the reply on the main
	 * looper. On BA01, each bought item is updated through checkUpdateBoughtById and its id is
	 * collected. Then every pack id from getMpList is written again through
	 * checkInsertMediaPackById with that id list. The two list arguments have to share indexes.
	 */
	private void getMLBoughtList(final ArrayList<String> arrMPAvailable, final ArrayList<String> arrMPBoughtCheck) {

		//create the handler
		final Handler mlBoughtHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				try {
					Log_D("getMLBoughtList msgString " + msgString);

					if (msgString.equalsIgnoreCase("IOException")) {
						DisplayToast(getResources().getString(R.string.internet_timeout));
						// On timeout the database is shown at once. Because the call to
						// callMpDetails comes after the if/else, a details request still follows.
						getMediaPackDB();
						dismissSwipeRefresh();

					} else {
						JSONObject jsonObject = new JSONObject(msgString);

						if (jsonObject.has("Status")) {
							String status = jsonObject.getString("Status");
							Log_D("getMLBoughtList status " + status);

							if (status.equalsIgnoreCase("BA01")) {
								JSONArray jsonMLBoughtArr = jsonObject.getJSONArray("MLBought");
								ArrayList<String> arrMPAvailableMlBought = new ArrayList<>();

								for (int i = 0; i < jsonMLBoughtArr.length(); i++) {
									JSONObject mMobj = jsonMLBoughtArr.getJSONObject(i);
									String mItemId = mMobj.getString("ItemId");
									String mBoughtDate = mMobj.getString("BoughtDate");
									String mMPLicExpiry = mMobj.getString("MLExpiryDate");
									Log_D("getMLBoughtList MLBought " + i + " mItemId " + mItemId + " mBoughtDate " + mBoughtDate);

									boolean bPresent = false;
									bPresent = databaseHelper.checkUpdateBoughtById(mItemId, mBoughtDate, "Y", mMPLicExpiry);
									Log_D("getMLBoughtList bPresent " + bPresent);
									arrMPAvailableMlBought.add(mItemId);
								}

								for (int j = 0; j < arrMPAvailable.size(); j++) {
									long insertRow = databaseHelper.checkInsertMediaPackById(arrMPAvailable.get(j), arrMPBoughtCheck.get(j), arrMPAvailableMlBought);
									Log_E("getMLBoughtList arrMPAvailable i " + j
											+ " insertRow " + insertRow
											+ " mMPId " + arrMPAvailable.get(j)
											+ " bought value " + arrMPBoughtCheck.get(j));
								}

							} else if (status.equalsIgnoreCase("BA02")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("BA03")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("BA04")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

								// clear the last in-app update check date so the next start checks for an update again
								UserData lastInAppUpdateCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
								databaseHelper.InsertUpdateUserData(lastInAppUpdateCheckDate);
							}

						}
					}

					// This runs for every status and for the timeout case, so pack details are
					// always requested after this step unless parsing throws.
					callMpDetails(false);

				} catch (Exception e) {
					Log_E("getMLBoughtList Exception " + e);

					dismissSwipeRefresh();
				}
			}
		};

		new Thread() {
			public void run() {
				MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
				String myString = null;
				try {
					String mlLicenseListURL = ApiConstants.mainLiveURL + ApiConstants.MLBoughtList;
					myString = myHttpSecureConnection.msLicenseList(mlLicenseListURL, installationId, languageCode);

				} catch (Exception e) {
					Log_E("getMsLicenseList Exception " + e);
				}

				//Send to message queue Handler
				Message msg = mlBoughtHandler.obtainMessage(1, myString);
				mlBoughtHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Deletes stored packs whose id is missing from the server list, unless the database marks
	 * them as purchased. Example: stored [a, b, c] and server [a, c] means b is deleted only when
	 * getMediaPackPurchasedState returns false. indexOf matches ids with equals.
	 */
	private void removeOldMediaPacks(ArrayList<String> arrMPAvailable) {
		List arrMPIdTableList = databaseHelper.getMediaPackIdList();
		Log_E("removeOldMediaPacks arrMPAvailable size " + arrMPAvailable.size() + " arrMPIdTableList size " + arrMPIdTableList.size() + " " + arrMPIdTableList);

		for (int i = 0; i < arrMPIdTableList.size(); i++) {
			int tempPosVal = arrMPAvailable.indexOf(arrMPIdTableList.get(i));
			if (tempPosVal == -1) {
				Log_D("removeOldMediaPacks position " + i + " tempPosVal " + tempPosVal + " not present arrMPIdTableList val " + (String) arrMPIdTableList.get(i));
				boolean bState = databaseHelper.getMediaPackPurchasedState((String) arrMPIdTableList.get(i));
				Log_D("removeOldMediaPacks bState " + bState);
				if (!bState) {
					int delMP = databaseHelper.deleteMediaPack((String) arrMPIdTableList.get(i));
					Log_E("removeOldMediaPacks delMP " + delMP);
				}
			}
		}
	}

	/**
	 * Joins every stored pack id with commas, so [x, y, z] becomes "x,y,z", and requests their
	 * details. With no stored ids, no request is made and only the progress indicator is stopped,
	 * without a database reload. bSync true shows the blocking dialog first.
	 */
	private void callMpDetails(boolean bSync) {
		List arrMpId = databaseHelper.getMediaPackIdList();
		Log_D("callMpDetails arrMpId " + arrMpId.size() + " " + arrMpId);

		String tempNames = "";
		for (int i = 0; i < arrMpId.size(); i++) {
			if (tempNames.equalsIgnoreCase("")) {
				tempNames = (String) arrMpId.get(i);
			} else {
				tempNames = tempNames + "," + (String) arrMpId.get(i);
			}
		}

		String mMpIds = tempNames;
		Log_D("callMpDetails mMpIds " + mMpIds);
		if(mMpIds != null && mMpIds.length() > 0) {
			if (bSync) {
				bProgressDialog = true;
				showSwipeRefresh();
			}
			// fetch the details of all stored media packs by their comma separated ids
			MPDetailsApi mDetailsApi = new MPDetailsApi(this, installationId, languageCode, mMpIds);
			// MPDetailsApi receives this activity as its listener and reports back through
			// onMPDetailsResponse. That method reloads the list and stops the indicator.
			mDetailsApi.execute("");
		} else {
			dismissSwipeRefresh();
		}
	}

	@Override
	public void onMPDetailsResponse(String jsonResponse, String status) {
		try {
			if (jsonResponse == null) {

				DisplayToast(getResources().getString(R.string.internet_timeout));
				dismissSwipeRefresh();

			} else if (jsonResponse.equalsIgnoreCase("IOException")) {
				DisplayToast(getResources().getString(R.string.internet_timeout));
				dismissSwipeRefresh();

			} else {
				if (status.equalsIgnoreCase("AM01")) {
					// Once the session flag is true, later opens use the time check in
					// loadMediaPack instead of fetching the list on every open.
					changeMPSession(true);

					String mpDetailLastSyncDate = N21MobileAppInfo.getCurrentUTC();
					Log_D("mpDetail MpDetailLastSyncDate" + "[current date]" + mpDetailLastSyncDate);
					databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MP_DETAIL_LAST_SYNC_DATE, mpDetailLastSyncDate));

				} else if (status.equalsIgnoreCase("AM02")) {
					String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
					DisplayToast(message);

				} else if (status.equalsIgnoreCase("AM03")) {
					String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
					DisplayToast(message);

				} else if (status.equalsIgnoreCase("AM04")) {
					String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
					DisplayToast(message);

				} else if (status.equalsIgnoreCase("AM05")) {
					String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
					DisplayToast(message);

				} else {
					String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
					DisplayToast(message);

					// clear the last in-app update check date so the next start checks for an update again
					UserData lastInAppUpdateCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
					databaseHelper.InsertUpdateUserData(lastInAppUpdateCheckDate);
				}

				getMediaPackDB();

				dismissSwipeRefresh();
			}
		} catch (Exception e) {
			Log_E("onMPDetailsResponse Exception " + e);

			dismissSwipeRefresh();
		}
	}

	/**
	 * Set by checkMpListSyncTime and read right after that call in loadMediaPack.
	 */
	private boolean bMpListSync;
	/**
	 * Works from the field loaded in initializeControls. A missing or empty date always requests a
	 * sync. Otherwise getServerDeviceDateDiff is compared with 8: a difference of 9 sets
	 * bMpListSync true, and a difference of 3 sets it false.
	 */
	private void checkMpListSyncTime() {
		String mMpListLastSyncDate = mpListLastSyncDate;
		long mLastSyncHours = 0;

		if(mMpListLastSyncDate != null && mMpListLastSyncDate.length() > 0) {
			mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mpListLastSyncDate);
			Log_E("checkMpListSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMpListLastSyncDate " + mMpListLastSyncDate);

			if (mLastSyncHours >= 8) {
				Log_E("checkMpListSyncTime - enableMpListSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
				bMpListSync = true;

			} else {
				Log_E("checkMpListSyncTime - enableMpListSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
				bMpListSync= false;
			}
		} else {
			Log_E("checkMpListSyncTime - enableMpListSync=true mMpListLastSyncDate-null or empty" + "mMpListLastSyncDate=" + mMpListLastSyncDate);
			bMpListSync = true;
		}
	}

	private boolean bMpDetailSync;
	/**
	 * Works like checkMpListSyncTime but reads the detail sync date from the database and uses a
	 * threshold of 24. A missing date sets bMpDetailSync true.
	 */
	private void checkMpDetailSyncTime() {
		String mMpDetailLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_MP_DETAIL_LAST_SYNC_DATE).getValue();
		long mLastSyncHours = 0;

		if(mMpDetailLastSyncDate != null && mMpDetailLastSyncDate.length() > 0) {
			mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mMpDetailLastSyncDate);
			Log_E("checkMpDetailSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMpDetailLastSyncDate " + mMpDetailLastSyncDate);

			if (mLastSyncHours >= 24) {
				Log_E("checkMpDetailSyncTime - enableMpListSync= true mLastSyncHours=" + mLastSyncHours + " session expired");
				bMpDetailSync = true;

			} else {
				Log_E("checkMpDetailSyncTime - enableMpListSync= false mLastSyncHours=" + mLastSyncHours + " session is still active");
				bMpDetailSync= false;
			}
		} else {
			Log_E("checkMpDetailSyncTime - enableMpListSync=true mMpDetailLastSyncDate-null or empty" + "mMpDetailLastSyncDate=" + mMpDetailLastSyncDate);
			bMpDetailSync = true;
		}
	}

	private void getMediaPackDB() {
		// Only on the first call: if the user owns any pack, the user's tab becomes the starting
		// tab. After that, only the tab taps change bMediaPack.
		if(bStart == false) {
			// The argument is a suffix added to the count query. The empty string in loadMediaPack
			// counts all packs, and this one counts only bought packs.
			int myMediaPackCount = databaseHelper.getMediaPackCount(" WHERE bought='Y'");
			Log_D("getMediaPackDB myMediaPackCount " + myMediaPackCount + " bStart " + bStart);

			bStart = true;
			if(myMediaPackCount > 0) {
				bMediaPack = false;
			}
		}

		// allMediaPacks is rebuilt as a new list with the same packs, so the default sort on the
		// first tab reads a separate list object.
		mediaPacks = databaseHelper.getMediaPackList();
		allMediaPacks = new ArrayList();
		allMediaPacks.addAll(mediaPacks);
		Log_D("getMediaPackDB arrMediaPack " + mediaPacks.size() + " " + mediaPacks);

		updateMenuItems();
		// updateAdapterList filters into a new list, so mediaPacks keeps the database order for
		// the next sort or tab change.
		updateAdapterList(mediaPacks, false);
		dismissSwipeRefresh();
	}

	/**
	 * This method is used to update the toolbar
	 */
	private void updateToolbar() {
		// The menu is inflated once, from initializeControls. Later updateMenuItems calls only
		// change titles and visibility and set the listeners again.
		toolbar.inflateMenu(R.menu.menu_mp);
		toolbar.setOnMenuItemClickListener(this);

		updateMenuItems();
	}

	/**
	 * Adds two spaces to the label and covers the last one with the drawable. For "Title", the
	 * text "Title  " has length 7, so the span covers index 6 to 7 and the first space stays as a
	 * gap before the arrow.
	 */
	private SpannableString getFilterWithIcon(String filterName, int drawableId) {
		Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), drawableId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		String imageTag = filterName + "  ";
		SpannableString spannableString = new SpannableString(imageTag);
		spannableString.setSpan(imageSpan, imageTag.length()-1, imageTag.length(), 0);
		return spannableString;
	}

	/**
	 * This method is used to update the menu items
	 */
	private void updateMenuItems() {
		// Marks the active sort item with an arrow icon and shows the others as plain text, using
		// the sort value for the current tab. Values outside the expected range leave the titles
		// as they were. Each call also registers the expand and query listeners again.
		final MenuItem searchItem =  toolbar.getMenu().findItem(R.id.menu_mp_search);
		final MenuItem defaultItem =  toolbar.getMenu().findItem(R.id.menu_mp_default);
		final MenuItem dateReleaseItem =  toolbar.getMenu().findItem(R.id.menu_mp_date_release);
		final MenuItem titleItem =  toolbar.getMenu().findItem(R.id.menu_mp_title);
		final MenuItem dateAcquiredItem =  toolbar.getMenu().findItem(R.id.menu_mp_date_acquired);

		SpannableStringBuilder ssbDefault = new SpannableStringBuilder();
		ssbDefault.append(getFilterWithIcon(getResources().getString(R.string.default_sort), R.drawable.menu_arrow_down));

		SpannableStringBuilder ssbDateUp = new SpannableStringBuilder();
		ssbDateUp.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));

		SpannableStringBuilder ssbDateDown = new SpannableStringBuilder();
		ssbDateDown.append(getFilterWithIcon(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));

		SpannableStringBuilder ssbTitleUp = new SpannableStringBuilder();
		ssbTitleUp.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_up));

		SpannableStringBuilder ssbTitleDown = new SpannableStringBuilder();
		ssbTitleDown.append(getFilterWithIcon(getResources().getString(R.string.title), R.drawable.menu_arrow_down));

		SpannableStringBuilder ssbDateAcquiredUp = new SpannableStringBuilder();
		ssbDateAcquiredUp.append(getFilterWithIcon(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_up));

		SpannableStringBuilder ssbDateAcquiredDown = new SpannableStringBuilder();
		ssbDateAcquiredDown.append(getFilterWithIcon(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_down));

		// On the first tab, date acquired is hidden. Values 1 and 2 put an up or down arrow on
		// date released, 3 and 4 do the same on title, and 5 marks default.
		if (bMediaPack) {
			defaultItem.setVisible(true);
			dateAcquiredItem.setVisible(false);

			if(intMpSortVal == 1) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(ssbDateUp);
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMpSortVal == 2) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(ssbDateDown);
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMpSortVal == 3) {
				titleItem.setTitle(ssbTitleUp);
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMpSortVal == 4) {
				titleItem.setTitle(ssbTitleDown);
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMpSortVal == 5) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				defaultItem.setTitle(ssbDefault);
			}

		} else {
			// On the user's tab, date acquired is visible and values 10 to 16 mark default, date
			// released, title or date acquired in the same up-and-down pattern.
			defaultItem.setVisible(true);
			dateAcquiredItem.setVisible(true);

			if(intMyMpSortVal == 10) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				dateAcquiredItem.setTitle(getResources().getString(R.string.date_acquired));
				defaultItem.setTitle(ssbDefault);

			} else if(intMyMpSortVal == 11) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(ssbDateUp);
				dateAcquiredItem.setTitle(getResources().getString(R.string.date_acquired));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMyMpSortVal == 12) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(ssbDateDown);
				dateAcquiredItem.setTitle(getResources().getString(R.string.date_acquired));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMyMpSortVal == 13) {
				titleItem.setTitle(ssbTitleUp);
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				dateAcquiredItem.setTitle(getResources().getString(R.string.date_acquired));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMyMpSortVal == 14) {
				titleItem.setTitle(ssbTitleDown);
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				dateAcquiredItem.setTitle(getResources().getString(R.string.date_acquired));
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMyMpSortVal == 15) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				dateAcquiredItem.setTitle(ssbDateAcquiredUp);
				defaultItem.setTitle(getResources().getString(R.string.default_sort));

			} else if(intMyMpSortVal == 16) {
				titleItem.setTitle(getResources().getString(R.string.title));
				dateReleaseItem.setTitle(getResources().getString(R.string.date_release));
				dateAcquiredItem.setTitle(ssbDateAcquiredDown);
				defaultItem.setTitle(getResources().getString(R.string.default_sort));
			}
		}

		// Hide the title while the search view is expanded
		MenuItemCompat.setOnActionExpandListener(searchItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						// Handle collapse
						titleTicker.setVisibility(View.VISIBLE);
						return true;
					}
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// Handle expand
						titleTicker.setVisibility(View.GONE);
						return true;
					}
				});

		// The cast needs the menu item's action view to be the androidx SearchView class; any
		// other view class throws ClassCastException here.
		mediaPackSearchView = ((SearchView) searchItem.getActionView());
		mediaPackSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String searchQuery) {
				Log_D("MediaPackActivity onQueryTextSubmit searchQuery submit " + searchQuery);
				searchQuery = searchQuery.trim();
				if (!TextUtils.isEmpty(searchQuery) && !bSearch) {
					Log_D("MediaPackActivity onQueryTextSubmit searchEnable is false, start to search");
					bSearch = true;
					if (searchQuery.length() >= 1) {
						bSearch = false;
						List<MediaPack> arrList;
						if (bMediaPack) {
							arrList = searchMediaPacks(searchQuery);
						} else {
							arrList = searchMyMediaPacks(searchQuery);
						}

						if (arrList.size() > 0) {
							Log_D("onQueryTextSubmit arrList " + arrList.size() + " mediaPackList " + arrList);
							callMPSearchScreen(arrList, searchQuery);
						} else {
							DisplayToast(getResources().getString(R.string.no_results_found));
						}
					} else {
						DisplayToast(getResources().getString(R.string.search_min_char));
						bSearch = false;
					}
				} else {
					Log_D("MediaPackActivity onQueryTextSubmit searchView searchEnable is already true");
				}

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	/**
	 * Matches the query as a case-insensitive substring of the pack's title or description. If
	 * neither matches, the pack's items are loaded from the database, and the first item whose
	 * title, description or bio name matches adds the pack. The break then ends the item scan, so
	 * each pack is added at most once.
	 */
	private List<MediaPack> searchMediaPacks(String searchQuery) {
		List<MediaPack> arrList = new ArrayList<>();

		Log_D("searchMediaPacks arrMediaPackFinal size:" + arrMediaPackFinal.size());
		for (int i = 0; i < arrMediaPackFinal.size(); i++) {
			if (((MediaPack) arrMediaPackFinal.get(i)).getMpTitle().toLowerCase().contains(searchQuery.toLowerCase())
					|| ((MediaPack) arrMediaPackFinal.get(i)).getMpDesc().toLowerCase().contains(searchQuery.toLowerCase())) {

				arrList.add((MediaPack) arrMediaPackFinal.get(i));
				Log_D("searchMediaPacks arrList contains " + ((MediaPack) arrMediaPackFinal.get(i)).getMpTitle() + " searchQuery " + searchQuery);

			} else {
				Log_D("searchMediaPacks arrList not contains " + ((MediaPack) arrMediaPackFinal.get(i)).getMpTitle() + " searchQuery " + searchQuery);

				List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(((MediaPack) arrMediaPackFinal.get(i)).getMpItem());

				for (int j = 0; j < subItemList.size(); j++) {
                    if (subItemList.get(j).getItemTitle().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getItemDesc().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getBioName().toLowerCase().contains(searchQuery.toLowerCase())) {

                        arrList.add((MediaPack) arrMediaPackFinal.get(i));
						Log_E("searchMediaPacks subItemList contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
						break;
					} else {
						Log_E("searchMediaPacks subItemList not contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
					}
				}
			}
		}

		return arrList;
	}

	/**
	 * Runs the same matching as searchMediaPacks. Both scan arrMediaPackFinal, so the current
	 * tab's filter decides which packs can match.
	 */
	private List<MediaPack> searchMyMediaPacks(String searchQuery) {
		List<MediaPack> arrList = new ArrayList<>();

		Log_D("searchMyMediaPacks arrMediaPackFinal size:" + arrMediaPackFinal.size());
		for (int i = 0; i < arrMediaPackFinal.size(); i++) {
			if (((MediaPack) arrMediaPackFinal.get(i)).getMpTitle().toLowerCase().contains(searchQuery.toLowerCase())
					|| ((MediaPack) arrMediaPackFinal.get(i)).getMpDesc().toLowerCase().contains(searchQuery.toLowerCase())) {

				arrList.add((MediaPack) arrMediaPackFinal.get(i));
				Log_D("searchMyMediaPacks arrList contains " + ((MediaPack) arrMediaPackFinal.get(i)).getMpTitle() + " searchQuery " + searchQuery);

			} else {
				Log_D("searchMyMediaPacks arrList not contains " + ((MediaPack) arrMediaPackFinal.get(i)).getMpTitle() + " searchQuery " + searchQuery);

				List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(((MediaPack) arrMediaPackFinal.get(i)).getMpItem());

				for (int j = 0; j < subItemList.size(); j++) {
                    if (subItemList.get(j).getItemTitle().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getItemDesc().toLowerCase().contains(searchQuery.toLowerCase())
                            || subItemList.get(j).getBioName().toLowerCase().contains(searchQuery.toLowerCase())) {

                        arrList.add((MediaPack) arrMediaPackFinal.get(i));
						Log_E("searchMyMediaPacks subItemList contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
						break;
					} else {
						Log_E("searchMyMediaPacks subItemList not contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchQuery);
					}
				}
			}
		}

		return arrList;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_mp_search:
				return true;
			case R.id.menu_mp_default:
				if (bMediaPack) {
					changeMpFilter(5);
				} else {
					changeMyMpFilter(10);
				}

				updateAdapterList(mediaPacks, false);
				updateMenuItems();
				return true;
			case R.id.menu_mp_title:
				if (bMediaPack) {
					if (intMpSortVal == 3) {
						changeMpFilter(4);
					} else {
						changeMpFilter(3);
					}
					updateAdapterList(mediaPacks, false);

				} else {
					if (intMyMpSortVal == 13) {
						changeMyMpFilter(14);
					} else {
						changeMyMpFilter(13);
					}
					updateAdapterList(mediaPacks, false);
				}

				updateMenuItems();
				return true;
			case R.id.menu_mp_date_release:
				if (bMediaPack) {
					// Starting from the default 5, the first tap sets 2 (date released, reversed
					// order) and a second tap sets 1.
					if (intMpSortVal == 2) {
						changeMpFilter(1);
					} else {
						changeMpFilter(2);
					}
					updateAdapterList(mediaPacks, false);

				} else {
					if (intMyMpSortVal == 12) {
						changeMyMpFilter(11);
					} else {
						changeMyMpFilter(12);
					}
					updateAdapterList(mediaPacks, false);
				}

				updateMenuItems();
				return true;
			case R.id.menu_mp_date_acquired:
				// Date acquired applies only to the user's tab. The menu is relabeled on either
				// tab.
				if (!bMediaPack) {
					if (intMyMpSortVal == 16) {
						changeMyMpFilter(15);
					} else {
						changeMyMpFilter(16);
					}
					updateAdapterList(mediaPacks, false);
				}

				updateMenuItems();
				return true;
			case R.id.menu_mp_submit:

				// The progress overlay is hidden by the getSSOSign handler on its status and
				// exception paths.
				progressLayout.setVisibility(View.VISIBLE);

				getSSOSign();
				return true;

			case R.id.menu_mp_refresh:

				// Refresh from the menu only checks connectivity and shows a toast when offline.
				// Syncing is started by pull-to-refresh.
				if (isOnline()) {
					Log_D("onMenuItemClick isOnline");
				} else {
					Log_D("onMenuItemClick else isOnline");
					DisplayToast(getResources().getString(R.string.check_internet));
				}
				return true;

			default:
				return false;
		}
	}

	/**
	 * This method is used to get the sign string
	 */
	private void getSSOSign() {

		//create the handler
		final Handler ssoSignHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;

				try {
					Log_D("getSSOSign msgString " + msgString);
					if (msgString.equalsIgnoreCase("IOException")) {
						DisplayToast(getResources().getString(R.string.internet_timeout));
					} else {
						JSONObject jsonObject = new JSONObject(msgString);

						if (jsonObject.has("Status")) {
							String status = jsonObject.getString("Status");
							Log_D("getSSOSign status " + status);
							if (status.equalsIgnoreCase("AE01")) {
								String mMobAppSigID = jsonObject.getString("MobAppSigID");
								Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

								progressLayout.setVisibility(View.INVISIBLE);

								try {
									// call the mp submit activation code after getting the signature
									Log_D("getSSOSign call Mp submit activation mCounUrl " + mCounUrl + " " + mMobAppSigID);
									// The URL is put together in this order: web_link1, the
									// country path, a slash, web_link2 with the signature id, then
									// the pcode parameter and web_P1 joined with ampersands.
									String url = ApiConstants.web_link1
											+ mCounUrl
											+ "/"
											+ ApiConstants.web_link2
											+ mMobAppSigID
											+ "&"
											+ ApiConstants.web_Pcode
											+ ApiConstants.MP_SubmitActCode_PCode
											+ "&"
											+ ApiConstants.web_P1;
									Log_D("getSSOSign call Mp submit activation url " + url);
									Uri uri = Uri.parse(url);
									// ACTION_VIEW lets the system choose an app for the URL. If no
									// app can handle it, the exception is caught below and only
									// logged.
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);

								} catch (Exception e) {
									Log_E("getSSOSign url Exception " + e);
								}

							} else if (status.equalsIgnoreCase("AE02")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("AE03")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else if (status.equalsIgnoreCase("AE04")) {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

							} else {
								String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(message);

								// clear the last in-app update check date so the next start checks for an update again
								UserData lastInAppUpdateCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
								databaseHelper.InsertUpdateUserData(lastInAppUpdateCheckDate);
							}
							progressLayout.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					Log_E("getSSOSign Exception " + e);
					progressLayout.setVisibility(View.INVISIBLE);
				}
			}
		};

		//create a new thread
		new Thread() {
			public void run() {
				MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
				String myString = null;

				try {
					String ssoSignURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
					myString = myHttpSecureConnection.getSSOSign(ssoSignURL, installationId);

				} catch (Exception e) {
					Log_E("getSSOSign Exception " + e);
				}

				//Send to message queue Handler
				Message msg = ssoSignHandler.obtainMessage(1, myString);
				ssoSignHandler.sendMessage(msg);
			}
		}.start();

	}

	@Override
	public void onRefresh() {
		if (isOnline()) {
			Log_D("onMenuItemClick isOnline");
			showSwipeRefresh();

			callMpMasterSyncApi();
		} else {
			Log_D("onMenuItemClick else isOnline");
			DisplayToast(getResources().getString(R.string.check_internet));
			dismissSwipeRefresh();
		}
	}

	/**
	 * The presenter reports through the listener. On success, callMpDetails(false) requests
	 * details for the stored packs, which then reloads the list. On failure, the indicator stops
	 * and the presenter's message is shown as a toast.
	 */
	private void callMpMasterSyncApi() {
		MPMasterSyncPresenter mpMasterSyncPresenter = new MPMasterSyncPresenter(new MPMasterSyncListener() {

			@Override
			public void success(String message, String status) {
				Log_E("callMpMasterSyncApi success mStatus " + status + " mResponse " + message);
				callMpDetails(false);
			}

			@Override
			public void failure(String apiName, String errorCode, String message) {
				Log_E("callMpMasterSyncApi failure ");
				dismissSwipeRefresh();
				DisplayToast(message);
			}
		});

		mpMasterSyncPresenter.getMPMasterSync(this, installationId, languageCode);
	}

	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A missing active network counts as offline. A network that is still connecting counts as
		// online.
		if (networkInfo!=null && networkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log_E("onRestart......................... ");
		Log_D("onRestart N21MobileAppInfo.refreshMediaItem " + N21MobileAppInfo.refreshMediaItem
				+ " N21MobileAppInfo.refreshMediaItemAnim " + N21MobileAppInfo.refreshMediaItemAnim);

		if (N21MobileAppInfo.refreshMediaItem) {
			getMediaPackDB();
		}

		if (N21MobileAppInfo.refreshMediaItemAnim) {
			getMediaPackDB();
			N21MobileAppInfo.refreshMediaItemAnim = false;
		}

		activityResumed = true;
		checkAudioStatus(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// activityResumed is false only after onPause. This lets onResume refresh the audio shortcut
		// when returning from a pause.
		if (!activityResumed) {
			Log_E("onResume activityPause " + activityResumed);
			checkAudioStatus(mContext);
		}

		if (isOnline()) {
			N21MobileAppInfo.checkLastVersionCheck(this);
		}

		activityResumed = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PlayerConstants.ActionAnimStop);
		intentFilter.addAction(PlayerConstants.ActionAnimPlay);
		intentFilter.addAction(PlayerConstants.ActionAnimPause);
		// From API 33 the receiver is registered as not exported. Broadcasts from other apps are
		// then not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(AnimReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(AnimReceiver, intentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityResumed = false;
		unregisterReceiver(AnimReceiver);
	}

	/**
	 * Sets the tab colours and search hint, then builds this tab's list from the given packs. It
	 * sorts the list by the current sort value, adds a recently-added section in default sort, and
	 * binds a new MediaPackAdapter. Packs with an empty or null title are always skipped.
	 */
	private void updateAdapterList(List<MediaPack> _arrMediaPack, boolean bSearch) {
		List<MediaPack> arrMPlistDefault = new ArrayList<>();
		Log_D("updateAdapterList bMediaPack " + bMediaPack + " _arrMediaPack size " + _arrMediaPack.size());

		if (bMediaPack) {
			mediaPackTab.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			mediaPackLabel.setTextColor(getResources().getColor(R.color.white));
			myMediaPackTab.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
			myMediaLabel.setTextColor(getResources().getColor(R.color.text_blue));

			mediaPackSearchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.additional_packs));

			List<MediaPack> filterMP = new ArrayList<>();

			// In default sort the first tab reads allMediaPacks; any other sort reads the given
			// list. Both hold the same database packs when called from this class.
			if (intMpSortVal == 5) {
				filterMP.addAll(allMediaPacks);
			} else {
				filterMP.addAll(_arrMediaPack);
			}

			for (int i = 0; i < filterMP.size(); i++) {
				String mTitle = filterMP.get(i).getMpTitle();
				if (mTitle != null && mTitle.length() > 0) {
					String mpBought = filterMP.get(i).getMpBought();
					String mpPackType = filterMP.get(i).getMpPackType();
					String mpDCCrAmt = filterMP.get(i).getCrAmt();
					String mpDiscount = filterMP.get(i).getQualDiscount();

					// The first tab shows only packs not bought, and leaves out free packs: ON or
					// BO with credit amount "0", or OF with discount "100". For example, an
					// unbought ON pack with amount "5" is shown.
					if (!mpBought.equalsIgnoreCase("Y")) {
						if ((mpPackType.equalsIgnoreCase("ON") || mpPackType.equalsIgnoreCase("BO")) && mpDCCrAmt.equalsIgnoreCase("0")) {

						} else if (mpPackType.equalsIgnoreCase("OF") && mpDiscount.equalsIgnoreCase("100")) {

						} else {
							arrMPlistDefault.add(filterMP.get(i));
						}
					}

					// Remove the expired pack from mypacks
					if (!mpBought.equalsIgnoreCase("Y")) {
						// An unbought OF pack at discount 100 whose qualifying end date gives a
						// negative count from getAccountExpiryDate is added to the first tab. A
						// count of -100000 is passed over.
						if(mpPackType.equalsIgnoreCase("OF") && mpDiscount.equalsIgnoreCase("100")) {
							String mQualEndDate=filterMP.get(i).getQualEndDate();
							Log_D(" updateAdapterList  Remove the expired pack from mypacks"+"mQualEndDate: " + mQualEndDate);
							if(CheckValues.checkNull(mQualEndDate)){
								long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
								Log_D(" updateAdapterList  Remove the expired pack from mypacks"+"mDaysCount: " + mDaysCount);
								if(mDaysCount!=-100000){
									if(mDaysCount < 0){
										Log_D(" updateAdapterList  mDaysCount: " + mDaysCount + " is expired and mPackId is: ");
										arrMPlistDefault.add(filterMP.get(i));
									}
								}
							}
						}
					}

				}
			}
		} else {
			mediaPackTab.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
			mediaPackLabel.setTextColor(getResources().getColor(R.color.text_blue));
			myMediaPackTab.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			myMediaLabel.setTextColor(getResources().getColor(R.color.white));

			mediaPackSearchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.my_packs));

			for (int i = 0; i < _arrMediaPack.size(); i++) {
				String mTitle = _arrMediaPack.get(i).getMpTitle();
				if (mTitle != null && mTitle.length() > 0) {
					String mpBought = _arrMediaPack.get(i).getMpBought();
					String mpPackType = _arrMediaPack.get(i).getMpPackType();
					String mpDCCrAmt = _arrMediaPack.get(i).getCrAmt();
					String mpDiscount = _arrMediaPack.get(i).getQualDiscount();

					// The user's tab keeps every bought pack and adds unbought free packs of the
					// two kinds. After each free pack is added, the whole list built so far is
					// scanned again and entries with a negative end-date count are removed.
					if (mpBought.equalsIgnoreCase("Y")) {
						arrMPlistDefault.add(_arrMediaPack.get(i));
					} else {
						if ((mpPackType.equalsIgnoreCase("ON") || mpPackType.equalsIgnoreCase("BO")) && mpDCCrAmt.equalsIgnoreCase("0")) {
							arrMPlistDefault.add(_arrMediaPack.get(i));
							for (int index_mylict = 0; index_mylict < arrMPlistDefault.size(); index_mylict++) {
								String mQualEndDate = arrMPlistDefault.get(index_mylict).getQualEndDate();
								Log_D("Remove the expired pack from mypacks" + "mQualEndDate: " + mQualEndDate);
								if (CheckValues.checkNull(mQualEndDate)) {
									long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
									Log_D("Remove the expired pack from mypacks" + "mDaysCount: " + mDaysCount);
									if (mDaysCount != -100000) {
										if (mDaysCount < 0) {
											Log_D("updateViews position  mDaysCount: " + mDaysCount + " is expired and mPackId is: " + arrMPlistDefault.get(index_mylict).getMPackId());
											// After a removal the index is stepped back because
											// the next element has moved into this slot. Removing
											// index 1 from [p0, p1, p2] moves p2 to index 1, which
											// is checked next.
											arrMPlistDefault.remove(index_mylict);
											index_mylict--;
										}
									}
								}
							}
						} else if (mpPackType.equalsIgnoreCase("OF") && mpDiscount.equalsIgnoreCase("100")) {

							arrMPlistDefault.add(_arrMediaPack.get(i));
							for (int index_mylict = 0; index_mylict < arrMPlistDefault.size(); index_mylict++) {
								String mQualEndDate=arrMPlistDefault.get(index_mylict).getQualEndDate();
								Log_D("Remove the expired pack from mypacks"+"mQualEndDate: " + mQualEndDate);
								if(CheckValues.checkNull(mQualEndDate)){
									long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
									Log_D("Remove the expired pack from mypacks"+"mDaysCount: " + mDaysCount);
									if(mDaysCount!=-100000){
										if(mDaysCount < 0){
											Log_D("updateViews position  mDaysCount: " + mDaysCount + " is expired and mPackId is: " + arrMPlistDefault.get(index_mylict).getMPackId());
											arrMPlistDefault.remove(index_mylict);
											index_mylict--;
										}
									}
								}
							}
						}
					}
				}
			}

			// Remove the expired pack from mypacks mp license expiry.
			for (int index_mylict = 0; index_mylict < arrMPlistDefault.size(); index_mylict++) {
				String mTitleDefault = arrMPlistDefault.get(index_mylict).getMpTitle();
				if (mTitleDefault != null && mTitleDefault.length() > 0) {
					String mpLicExpiry = arrMPlistDefault.get(index_mylict).getMpLicExpiry();
					Log_D("Remove the expired pack from mypacks" + "mMpLicExpiry: " + mpLicExpiry);
					if(CheckValues.checkNull(mpLicExpiry)){
						// A negative count removes the pack, and -100000 is passed over, so such
						// packs stay in the user's list.
						long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mpLicExpiry);
						Log_D("Remove the expired pack from mypacks" + "mDaysCount: " + mDaysCount);
						if(mDaysCount != -100000) {
							if(mDaysCount < 0) {
								Log_D("updateViews position  mDaysCount: " + mDaysCount + " is expired and mPackId is: " + arrMPlistDefault.get(index_mylict).getMPackId());
								arrMPlistDefault.remove(index_mylict);
								index_mylict--;
							}
						}
					}
				}
			}
		}

		Log_D("updateAdapterList bMediaPack " + bMediaPack + " arrMediaPackMain size " + arrMPlistDefault.size());
		// The field points to the same list object that is sorted a few lines below, so searches
		// see the sorted order.
		arrMediaPackFinal = arrMPlistDefault;

		String categoryTitle = "";
		// bSearch adds the search label to the title the adapter receives. Every call in this
		// class passes false.
		if (bSearch) {
			categoryTitle = mContext.getResources().getString(R.string.media_pack) + " " + mContext.getResources().getString(R.string.search);
		} else {
			categoryTitle = mContext.getResources().getString(R.string.media_pack);
		}

		sortListByFilter(arrMPlistDefault);

		List<MediaPack> arrRecentlyAdded = new ArrayList<>();
		List<MediaPack> arrRecentAll = new ArrayList<>();

		if (bMediaPack) {
			// In default sort, packs created within 60 days in either direction are ordered by
			// date and reversed, so the newest come first. The list is cut to 10, so 14 recent
			// packs give the 10 newest. A parse failure in the comparator is logged, and the list
			// is reversed anyway.
			if (intMpSortVal == 5) {
				for (MediaPack mediaPack : arrMPlistDefault) {
					long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaPack.getDateCreated());
					if (Math.abs(dateCreatedDaysDiff) <= 60L) {
						Log_E("dateCreatedDaysDiff:<=60 Days "+ " DateCreated:"+mediaPack.getDateCreated() + " dateCreatedDaysDiff:"+Math.abs(dateCreatedDaysDiff));
						arrRecentAll.add(mediaPack);
					} else {
						Log_D("dateCreatedDaysDiff:>60 Days "+ " DateCreated:"+mediaPack.getDateCreated() + " dateCreatedDaysDiff:"+Math.abs(dateCreatedDaysDiff));
					}
				}

				try {
					Collections.sort(arrRecentAll, new Comparator<MediaPack>() {
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

						public int compare(MediaPack a, MediaPack b) {
							try {
								Log_D("compare " + a.getDateCreated()+" "+b.getDateCreated());
								return sdf.parse(a.getDateCreated()).compareTo(sdf.parse(b.getDateCreated()));
							} catch (ParseException e) {
								throw new IllegalArgumentException(e);
							}
						}
					});
				} catch (IllegalArgumentException e) {
					Log_E("sortListByFilter date sort IllegalArgumentException " + e);
				}
				Collections.reverse(arrRecentAll);
				if (arrRecentAll.size() > 10) {
					// subList returns a view backed by arrRecentAll rather than a
					// separate copy, so that list must not be changed structurally while this view
					// is in use.
					arrRecentlyAdded = arrRecentAll.subList(0, 10);
				} else {
					arrRecentlyAdded = arrRecentAll;
				}
			}

		} else {
			// The user's tab builds its recently-added section the same way, only when its default
			// sort value 10 is active.
			if (intMyMpSortVal == 10) {
				for (MediaPack mediaPack : arrMPlistDefault) {
					long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaPack.getDateCreated());
					if (Math.abs(dateCreatedDaysDiff) <= 60L) {
						Log_E("dateCreatedDaysDiff:<=60 Days "+ " DateCreated:"+mediaPack.getDateCreated() + " dateCreatedDaysDiff:"+Math.abs(dateCreatedDaysDiff));
						arrRecentAll.add(mediaPack);
					} else {
						Log_D("dateCreatedDaysDiff:>60 Days "+ " DateCreated:"+mediaPack.getDateCreated() + " dateCreatedDaysDiff:"+Math.abs(dateCreatedDaysDiff));
					}
				}

				try {
					Collections.sort(arrRecentAll, new Comparator<MediaPack>() {
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

						public int compare(MediaPack a, MediaPack b) {
							try {
								Log_D("compare " + a.getDateCreated()+" "+b.getDateCreated());
								return sdf.parse(a.getDateCreated()).compareTo(sdf.parse(b.getDateCreated()));
							} catch (ParseException e) {
								throw new IllegalArgumentException(e);
							}
						}
					});
				} catch (IllegalArgumentException e) {
					Log_E("sortListByFilter date sort IllegalArgumentException " + e);
				}
				Collections.reverse(arrRecentAll);
				if (arrRecentAll.size() > 10) {
					arrRecentlyAdded = arrRecentAll.subList(0, 10);
				} else {
					arrRecentlyAdded = arrRecentAll;
				}
			}
		}

		List<MediaPackCategoryItem> recentCategoryItemList = new ArrayList<>();
		String recentTitle = "";
		// Only the first item carries the header with the count, for example the recently_added
		// text followed by "(10)". The packs in this section also appear again in the main section
		// below.
		for (int index = 0; index < arrRecentlyAdded.size(); index++) {
			MediaPackCategoryItem item = new MediaPackCategoryItem();

			if (index == 0) {
				recentTitle = getResources().getString(R.string.recently_added) + " (" + arrRecentlyAdded.size() + ")";
				item.setCatTitle(recentTitle);
			}

			item.setMediaPack(arrRecentlyAdded.get(index));
			recentCategoryItemList.add(item);
		}

		List<MediaPackCategoryItem> mainCategoryItemList = new ArrayList<>();

		for (int index = 0; index < arrMPlistDefault.size(); index++) {
			MediaPackCategoryItem item = new MediaPackCategoryItem();

			// The main section gets a header only in default sort. For 23 packs it shows the
			// additional_packs or my_packs text followed by "(23)".
			if (index == 0) {
				if (bMediaPack) {
					if (intMpSortVal == 5) {
						String packsTitle = getResources().getString(R.string.additional_packs) + " (" + arrMPlistDefault.size() + ")";
						item.setCatTitle(packsTitle);
					}
				} else {
					if (intMyMpSortVal == 10) {
						String packsTitle = getResources().getString(R.string.my_packs) + " (" + arrMPlistDefault.size() +  ")";
						item.setCatTitle(packsTitle);
					}
				}
			}
			item.setMediaPack(arrMPlistDefault.get(index));
			mainCategoryItemList.add(item);
		}

		List<MediaPackCategoryItem> finalArrList = new ArrayList<>();
		finalArrList.addAll(recentCategoryItemList);
		finalArrList.addAll(mainCategoryItemList);

		// With nothing to show, the message depends on the tab: on the first tab, every pack is
		// already owned; on the user's tab, no packs were found.
		if(finalArrList.size() > 0) {
			noDataText.setVisibility(View.GONE);
		} else {
			noDataText.setVisibility(View.VISIBLE);
			//No packs to show
			if(bMediaPack){
				noDataText.setText(getResources().getString(R.string.you_have_all_media_packs));
			} else {
				noDataText.setText(getResources().getString(R.string.my_media_pack_not_found));
			}
		}

		// A new adapter is created on every rebuild and given the installation id, country path,
		// progress overlay, tab flag and category title.
		adapter = new MediaPackAdapter(this, finalArrList, installationId, mCounUrl, progressLayout, false, "", bMediaPack, categoryTitle);
		mediaPackListView.setAdapter(adapter);
	}

	/**
	 * Sorts the results by title in place and sends them to MpSearchActivity along with the query
	 * text. The list and its MediaPack elements have to be Serializable for the extra to be
	 * written.
	 */
	private void callMPSearchScreen(List<MediaPack> arrMediaPackSearchResults, String searchQuery) {
		Log_D("callMPSearchScreen arrMediaPackSearchResults size:" + arrMediaPackSearchResults.size());

		SortByTitleMP sortByTitleMP = new SortByTitleMP();
		Collections.sort(arrMediaPackSearchResults, sortByTitleMP);

		Bundle b = new Bundle();
		b.putString("searchText", searchQuery);

		Intent intent = new Intent(this, MpSearchActivity.class);
		intent.putExtra("MediaPackList",  (Serializable) arrMediaPackSearchResults);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Sorts the list in place. On the first tab, 5 uses the default comparator, 1 and 2 sort by
	 * release date ascending or descending, and 3 and 4 by title. Values 10 to 14 do the same on
	 * the user's tab. 15 and 16 split packs by bought date.
	 */
	private void sortListByFilter(List<MediaPack> list) {
		Log_E("sortListByFilter bMediaPack " + bMediaPack + " intMpSortVal " + intMpSortVal + " intMyMpSortVal " + intMyMpSortVal);

		if (bMediaPack) {
			if(intMpSortVal == 5) {
				Collections.sort(list, new SortBySortNumAndDateDescending());
			}

			if(intMpSortVal == 1) {

				dateReleasedSort(list);

			} else if(intMpSortVal == 2) {

				dateReleasedSort(list);
				Collections.reverse(list);

			} else if (intMpSortVal == 3) {

				titleSort(list);

			} else if (intMpSortVal == 4) {

				titleSort(list);
				Collections.reverse(list);
			}

		} else {
			if(intMyMpSortVal == 10) {
				Collections.sort(list, new SortBySortNumAndDateDescending());

			} else if(intMyMpSortVal == 11) {

				dateReleasedSort(list);

			} else if(intMyMpSortVal == 12) {

				dateReleasedSort(list);
				Collections.reverse(list);

			} else if (intMyMpSortVal == 13) {

				titleSort(list);

			} else if (intMyMpSortVal == 14) {

				titleSort(list);
				Collections.reverse(list);

			} else if (intMyMpSortVal == 15) {

				List<MediaPack> arrList = new ArrayList<>();
				List<MediaPack> arrListNoDate = new ArrayList<>();

				for (MediaPack mediaPack : list) {
					String mpBoughtDate = mediaPack.getMpBoughtDate();

					// Packs whose bought date CheckValues.checkNull accepts are sorted by that
					// date. The others are sorted by title.
					if (CheckValues.checkNull(mpBoughtDate)) {
						arrList.add(mediaPack);
					} else {
						arrListNoDate.add(mediaPack);
					}
				}

				// For 15, the undated packs come first, then the dated ones from oldest to newest.
				dateAcquiredSort(arrList);
				titleSort(arrListNoDate);
				list.clear();
				list.addAll(arrListNoDate);
				list.addAll(arrList);

			} else if (intMyMpSortVal == 16) {

                List<MediaPack> arrList = new ArrayList<>();
                List<MediaPack> arrListNoDate = new ArrayList<>();

				for (MediaPack mediaPack : list) {
					String mpBoughtDate = mediaPack.getMpBoughtDate();

					if (CheckValues.checkNull(mpBoughtDate)) {
						arrList.add(mediaPack);
					} else {
						arrListNoDate.add(mediaPack);
					}
				}

				// For 16, the dated packs come first from newest to oldest, then the undated ones
				// by title. Dated old A and new B with undated Z and C give B, A, C, Z.
				dateAcquiredSort(arrList);
				Collections.reverse(arrList);
				titleSort(arrListNoDate);
				list.clear();
				list.addAll(arrList);
				list.addAll(arrListNoDate);

			}
		}
	}

	/**
	 * Sorts by bought date in ascending order, trying the pattern with milliseconds first and then
	 * the one without. When both fail, the comparator throws IllegalArgumentException. It is
	 * caught here and logged, and that sort call stops.
	 */
	private void dateAcquiredSort(List<MediaPack> list) {
		try {
			Collections.sort(list, new Comparator<MediaPack>() {
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
				DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

				public int compare(MediaPack a, MediaPack b) {
					try {
						return sdf.parse(a.getMpBoughtDate()).compareTo(sdf.parse(b.getMpBoughtDate()));
					} catch (ParseException e) {
						Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 1:--->"
								+ a.getMpTitle() + " &&&&&& " + b.getMpTitle() + e);
						try {
							return sdf2.parse(a.getMpBoughtDate()).compareTo(sdf2.parse(b.getMpBoughtDate()));
						} catch (ParseException f) {
							Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException 2:--->"
									+ a.getMpTitle() + " &&&&&& " + b.getMpTitle() + e);
						}
						throw new IllegalArgumentException(e);
					}
				}
			});
		} catch (IllegalArgumentException e) {
			Log_E("sortListByFilter dateAcquiredSort IllegalArgumentException " + e);
		}
	}

	/**
	 * Sorts by creation date in ascending order with the same two patterns and the same logging of
	 * an IllegalArgumentException. Callers reverse the result for descending order.
	 */
	private void dateReleasedSort(List<MediaPack> list) {
		try {
			Collections.sort(list, new Comparator<MediaPack>() {
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
				DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

				public int compare(MediaPack a, MediaPack b) {
					try {
						return sdf.parse(a.getDateCreated()).compareTo(sdf.parse(b.getDateCreated()));
					} catch (ParseException e) {
						try {
							return sdf2.parse(a.getDateCreated()).compareTo(sdf2.parse(b.getDateCreated()));
						} catch (ParseException f) {
							Log_E("sortListByFilter date release sort IllegalArgumentException 1:--->"
									+ a.getMpTitle() + " &&&&&& " + b.getMpTitle() + e);
						}
						throw new IllegalArgumentException(e);
					}
				}
			});
		} catch (IllegalArgumentException e) {
			Log_E("sortListByFilter date release sort IllegalArgumentException " + e);
		}
	}

	/**
	 * SortByTitleMP handles its own read errors. The catch here covers an IllegalArgumentException
	 * raised by Collections.sort itself.
	 */
	private void titleSort(List<MediaPack> list) {
		try {
			SortByTitleMP sort = new SortByTitleMP();
			Collections.sort(list, sort);

		} catch (IllegalArgumentException e) {
			Log_E("sortListByFilter title sort IllegalArgumentException " + e);
		}
	}
}
