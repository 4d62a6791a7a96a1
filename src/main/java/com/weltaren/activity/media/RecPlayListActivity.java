/*
 * Shows the recommended playlists for one category as a grid, with an animated shortcut to the
 * audio player and a sync that refills playlists that have no media. On creation it reads
 * language, country, sync date and profile values from the database, sets the locale, builds the
 * views, then calls getRecPlayListValues. That method filters, drops empty playlists, sorts and
 * binds the grid, and may start callPLMasterSync. The sync result comes back in
 * onPLMasterSyncResponse, which reloads the grid on success. Hiding a playlist from a row's popup
 * menu writes to the database and reloads the grid. The activityResumed flag links the lifecycle
 * callbacks and the broadcast receiver that keeps the shortcut in step with the player.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.PLMasterSyncApi;
import com.weltaren.apimethods.listeners.PLMasterSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the toolbar menu listener, the sync-result listener and the swipe-refresh
 * listener, so all three callbacks run against this activity's fields.
 */
public class RecPlayListActivity extends Activity implements Toolbar.OnMenuItemClickListener, PLMasterSyncApiListener, SwipeRefreshLayout.OnRefreshListener{
	Context context;
	DatabaseHelper databaseHelper;
	TextView categoryTitleView;
	TextView noDataView;
	LinearLayout categoryTitleLayout;
	RelativeLayout hiddenListsLayout;
	Button viewHiddenButton;
	SwipeRefreshLayout swipeRefreshLayout;
	Toolbar toolbar;
	GridView recListGridView;
	View audioShortcutView;
	MovableImageView audioShortcutImage;

	/**
	 * Filled from the database in initializeControls; counUrl becomes part of every thumbnail URL,
	 * and installationId and languageCode are sent with each sync.
	 */
	String languageCode = "", countryCode = "", installationId = "", counUrl = "", syncDate = "";
	/**
	 * Sort priorities are strings parsed as ints, so "2" sorts before "10", unlike string order; a
	 * priority that is not an integer makes the sort throw NumberFormatException.
	 */
	public Comparator<PlayList> SortBySortPriority = (lhs, rhs) -> Integer.compare(Integer.parseInt(lhs.getRec_list_sort_priority()),
															Integer.parseInt(rhs.getRec_list_sort_priority()));
	/**
	 * True while the activity is in the foreground; the receiver ignores broadcasts when it is
	 * false, and onResume uses it to skip a status check that has already run.
	 */
	boolean activityResumed = false;

	/**
	 * Read from the "isOtherCat" extra; it chooses which filter getRecPlayListValues applies to
	 * the playlists.
	 */
	boolean isOtherCategory = false;
	/**
	 * Set when any playlist shown has zero media items. Only a BF01 sync response clears it, so
	 * once set, every later reload made while no refresh is showing starts another sync until one succeeds.
	 */
	boolean needsSync = false;

	/**
	 * Holds the last media list read for a playlist; both getRecPlayListValues and openPlaylist
	 * replace it.
	 */
	List mediaItems = new ArrayList<>();
	private static final String LOGTAG = "RecPlayListActivity ";
	private static final String TAG = "N21Mobile";

	/**
	 * Read from the "catId" extra; only in the non-other branch are playlists matched against it,
	 * ignoring case.
	 */
	String categoryId = "";
	String categoryTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the first grid load, runs from here.
		initializeControls();
	}

	private void initializeControls()
	{
		try
		{
			databaseHelper = new DatabaseHelper(getApplicationContext());
		} catch (NullPointerException e)
		{
			Log_E("initializeControls NullPointerException " + e);
		}
		// These reads must finish before closeDB, and every later use of the values goes through
		// these fields.
		UserData userData=databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData userDataCoun=databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		UserData userDataSyncDate=databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
		Profile profile=databaseHelper.getProfile();
		databaseHelper.closeDB();

		languageCode=userData.getValue();
		countryCode=userDataCoun.getValue();
		syncDate=userDataSyncDate.getValue();
		installationId=profile.getInstallationId();
		counUrl=profile.getCounUrl();

		Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode +
				" mInstallationID " + installationId + " mCounUrl " + counUrl);

		String mNewLanguageCode=N21MobileAppInfo.getNewLangCode(languageCode);

		Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);

		// The locale is applied before setContentView so that the inflated layout and later
		// getString calls use the new language.
		if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase(""))
		{
			Locale locale = new Locale(mNewLanguageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} else
		{
			Log_E("initializeControls mNewLanguageCode is null");
		}

		setContentView(R.layout.activity_rec_play_list);

		categoryTitleLayout = findViewById(R.id.ll_rec_cat_title);
		categoryTitleView = findViewById(R.id.tv_rec_cat_title);
		noDataView = findViewById(R.id.tv_rec_list_no_data);
		// The empty-list text and the hidden-lists button start hidden, and getRecPlayListValues
		// shows them only when no playlist survives filtering.
		noDataView.setVisibility(View.GONE);

		hiddenListsLayout =findViewById(R.id.rlViewHiddenPl);
		viewHiddenButton = findViewById(R.id.btnViewHiddenPl);
		hiddenListsLayout.setVisibility(View.GONE);

		recListGridView = findViewById(R.id.gv_rec_list_gridView);

		swipeRefreshLayout =  findViewById(R.id.sw_rec_list_swipe_container);
		// A swipe calls onRefresh, which starts a sync whether or not needsSync is set.
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);

		toolbar = findViewById(R.id.rec_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.inflateMenu(R.menu.menu_rec_list);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back navigation simply finishes the activity.
				finish();
			}
		});

		// The application context is used for the hidden-lists intents and for the audio-status
		// checks.
		context = getApplicationContext();
		Log_E("initializeControls mContext " + context);
		// Set here so that the onResume which follows onCreate skips checkAudioStatus, because
		// initializeAudioShortcut has already run it.
		activityResumed = true;

		initializeAudioShortcut();

		// The launching intent must carry extras; if getExtras returned null, the getString call
		// would throw.
		Bundle extras = getIntent().getExtras();
		categoryId = extras.getString("catId");
		categoryTitle = extras.getString("catTitle");
		isOtherCategory = extras.getBoolean("isOtherCat");
		getRecPlayListValues();

	}

	/**
	 * Any exception raised while showing the toast is swallowed, so a failed toast never
	 * interrupts the caller.
	 */
	public void DisplayToast(String toastMsg)
	{
		try
		{
			Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();	
		}catch(Exception e){}	
	}	
	
	public void Log_D(String mDebugMsg)
	{
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + mDebugMsg);		
	}	
	
	public void Log_E(String mErrorMsg)
	{
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + mErrorMsg);		
	}	

	/**
	 * Rebuilds the grid from scratch: it filters the stored recommended playlists by category,
	 * keeps only those with media, sorts them, binds a new adapter and may trigger a sync. It is
	 * called on create, on restart, after a hide or unhide, and after a sync.
	 */
	public void getRecPlayListValues() {
		categoryTitleView.setText(categoryTitle);
		List recPlayNameList = new ArrayList<PlayList>();
		List recPlayNameListFinal = new ArrayList<PlayList>();
		PlayListNames finalRecPlayNameList =  N21MobileAppInfo.getRecPlayNameList(getApplicationContext());
		List<PlayList> recPlayNameList_final = finalRecPlayNameList.getPlayList();

		// In the other-category branch, playlists are kept when CheckValues.checkNull(mediaCatId)
		// is false; in the else branch, they are kept when it is true and the id equals
		// categoryId, ignoring case.
		if (isOtherCategory) {
			for (PlayList playList : recPlayNameList_final) {
				String mediaCatId = playList.getMediaCatId();
				if (CheckValues.checkNull(mediaCatId))
				{

				}
				else
				{
					recPlayNameList.add(playList);
				}
			}
		}else {
			for (PlayList playList : recPlayNameList_final) {
				String mediaCatId = playList.getMediaCatId();

				if (CheckValues.checkNull(mediaCatId))
				{
					if (mediaCatId.equalsIgnoreCase(categoryId)) {
						recPlayNameList.add(playList);
					}
				}
			}
		}

		// Playlists with no media items are left out of the grid and flag a sync; for example,
		// with three matching playlists where one has zero items, the grid shows two and needsSync
		// becomes true.
		for (int j=0;j< recPlayNameList.size();j++) {

			String recPlaylistId = ((PlayList)recPlayNameList.get(j)).getRecPlaylistId();

			mediaItems.clear();
			mediaItems = databaseHelper.getMediaItemListFromRecommendedList(recPlaylistId);

			if (mediaItems.size() != 0)
			{
				recPlayNameListFinal.add((PlayList)recPlayNameList.get(j));
			}
			else
			{
				needsSync = true;
			}
		}

		Log_D("getRecPlayListValues recPlayNameListFinal " + recPlayNameListFinal.size() +" ");

		// Sorting happens after filtering, so only the playlists that will be shown are parsed by
		// the comparator.
		Collections.sort(recPlayNameListFinal, SortBySortPriority);

		if (recPlayNameListFinal.size() > 0) {
			noDataView.setVisibility(View.GONE);
			hiddenListsLayout.setVisibility(View.GONE);
		}
		else
		{
			// An empty result shows the "all hidden" text together with a button that leads to the
			// hidden lists.
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText(getResources().getString(R.string.all_rec_playlists_hidden));
			hiddenListsLayout.setVisibility(View.VISIBLE);

			// The button behaves the same as the toolbar's view-hidden menu item: it opens
			// HiddenPlayListActivity only when at least one hidden playlist exists, and otherwise
			// shows a toast.
			viewHiddenButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PlayListNames finalRecPlayNameList =   N21MobileAppInfo.getRecHiddenPlayNameList(getApplicationContext());
					List<PlayList> RecPlayNameList=finalRecPlayNameList.getPlayList();

					if (RecPlayNameList.size() > 0) {
						Intent _intent = new Intent(context, HiddenPlayListActivity.class);
						// NEW_TASK is set because the activity is started from the application
						// context rather than from an Activity.
						_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(_intent);
					} else {
						DisplayToast(getResources().getString(R.string.no_hidden_playlists));
					}
				}
			});
		}

		// A new adapter is built on every reload, so a playlist hidden through the popup drops out
		// of the grid at once.
		RecPlayListAdapter adapter = new RecPlayListAdapter(this, recPlayNameListFinal);
		recListGridView.setAdapter(adapter);

		// At least one playlist had no media items: sync the playlists
		if (needsSync && !swipeRefreshLayout.isRefreshing())
		{
			// The isRefreshing check stops a reload made during a sync, whether from
			// onPLMasterSyncResponse or from the offline path, from starting another sync.
			callPLMasterSync();
		}
	}

	/**
	 * Finds the footer shortcut, starts its frame animation, and sets a click handler that opens
	 * the player with the "Shortcut" extra while audio plays, or hides the footer otherwise.
	 */
	private void initializeAudioShortcut() {
		Log_D("initializeAudioShortcut ");
		audioShortcutView = findViewById(R.id.play_list_footerView);
		audioShortcutImage = audioShortcutView.findViewById(R.id.float_shortcut_imageView);

		audioShortcutImage.setImageResource(android.R.color.transparent);			
		audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
		AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
		frameAnimation.start();
				
		audioShortcutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// handle the click
				boolean isAudioPlaying = checkAudioStatus(context);
				// The status is checked again at click time, so a stale footer hides itself
				// instead of opening the player.
				if (isAudioPlaying) {
					Intent intent = new Intent(RecPlayListActivity.this, JwAudioActivity.class);
					intent.putExtra("Shortcut", true);
					startActivity(intent);
				} else {
					audioShortcutView.setVisibility(View.GONE);
				}

			}
		});				
		// The result is ignored here; the call is made to set the footer's visibility and icon
		// from the player's current state.
		checkAudioStatus(context);
	}

	/**
	 * Returns true only when the player is enabled and audio is playing; audioIsPlayOrPause then
	 * chooses between the animation and the pause icon, and in every other case the footer is
	 * hidden.
	 */
	private boolean checkAudioStatus(Context context) {
		Log_D("checkAudioStatus ");		
		Log_D("checkAudioStatus position " + AppConstants.floatXPosition  + " " + AppConstants.floatYPosition);

		boolean bPlaying = false;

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
     * Handles the player's stop, play and pause broadcasts; stop rechecks the full status, while
     * play and pause set the icon directly.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() 
    {
    	@Override
        public void onReceive(Context context, Intent intent) 
    	{
    		Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed );
	    	// Broadcasts that arrive when not resumed, or while the player is disabled, are
	    	// ignored; onResume rechecks the status when the activity returns.
	    	if (activityResumed && N21MobileAppInfo.playerEnabled(context))
			{
				if (intent.getAction().equals(PlayerConstants.ActionAnimStop))
				{
					Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
					checkAudioStatus(context);
				}
				else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay))
				{
					Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
					displayHideAudioShortcut(true, true);
				}
				else if (intent.getAction().equals(PlayerConstants.ActionAnimPause))
				{
					Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
					displayHideAudioShortcut(true, false);
				}
			}
        }
    };
    
    /**
     * bPlaying decides whether the footer is visible, and bPlay picks the animated icon (true) or
     * the static pause icon (false); exceptions are only logged.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
		Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
		try
		{
			if(bPlaying)
			{
				audioShortcutView.setVisibility(View.VISIBLE);
				// The background is set again and the animation restarted, because the pause
				// branch clears the background with setBackgroundResource(0).
				if(bPlay)
				{
					audioShortcutImage.setImageResource(android.R.color.transparent);					
					audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
					AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
					frameAnimation.start();		
				}
				else
				{
					audioShortcutImage.setImageResource(R.drawable.anim_pause);
					audioShortcutImage.setBackgroundResource(0);
				}
			}
			else
			{
				audioShortcutView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			Log_E("displayHideAudioShortcut Exception " + e);
		}
	}

	/**
	 * Binds each playlist to a row that shows its name, a media count read from the database, a
	 * thumbnail, click handlers that open it, and a popup menu to hide it.
	 */
	public class RecPlayListAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<PlayList> _arrPlayList;
		LayoutInflater inflater;

		public RecPlayListAdapter(Context context, List<PlayList> arrPlayList) {
			mContext = context;
			_arrPlayList = arrPlayList;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _arrPlayList.size();
		}

		@Override
		public Object getItem(int position) {
			return _arrPlayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not a playlist id.
			return position;
		}

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView nameView;
			TextView itemCountView;
			ImageView plusView;
			ImageView maskView;
			ImageView menuView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Recycled rows reuse their holder, but text, visibility and listeners are reset on
			// every bind so that nothing carries over from the row's previous position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_playlist, parent, false);
				holder = new ViewHolder();
				holder.nameView = convertView
						.findViewById(R.id.row_playlist_textView_name);
				holder.itemCountView = convertView
						.findViewById(R.id.row_playlist_textView_itemCount);
				holder.plusView = convertView
						.findViewById(R.id.row_playlist_imageView_plus);
				holder.maskView = convertView
						.findViewById(R.id.row_playlist_imageView_mask);
				holder.menuView = convertView
						.findViewById(R.id.row_playlist_imageView_menu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(_arrPlayList.get(position).getPlayListName());
			holder.nameView.setVisibility(View.VISIBLE);

			// The count comes from one database query for each bind, so scrolling re-reads each
			// visible playlist's items.
			List mediaItemsCount = databaseHelper.getMediaItemListFromRecommendedList(_arrPlayList.get(position).getRecPlaylistId());

			holder.itemCountView.setText("("
					+ mediaItemsCount.size() + ")");
			holder.itemCountView.setVisibility(View.VISIBLE);

			if(_arrPlayList.get(position).getPlayListId() == AppConstants.recently_played_id){
				holder.menuView.setVisibility(View.INVISIBLE);
			}else {
				holder.menuView.setVisibility(View.VISIBLE);
			}

			holder.menuView.setVisibility(View.VISIBLE);

			holder.maskView.setScaleType(ImageView.ScaleType.FIT_XY);
			// plusView is used as the thumbnail target as well as the click target.
			updateThumbnail(holder.plusView, position);

			// CLick  view
			holder.plusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the thumbnail or the name both open the same playlist.
					openPlaylist(position);
				}
			});

			holder.nameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openPlaylist(position);
				}
			});

			holder.menuView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(RecPlayListActivity.this,holder.menuView);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.rec_list_popup_menu, popup.getMenu());

					// Only the hide action is offered in this list; unhide is made invisible.
					MenuItem recListHideItem = popup.getMenu().findItem(R.id.hide_rec_list);
					MenuItem recListUnHideItem = popup.getMenu().findItem(R.id.unHide_rec_list);
					recListHideItem.setVisible(true);
					recListUnHideItem.setVisible(false);

					RecPlayListActivity.this.invalidateOptionsMenu();

					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							// The click listener captures position at bind time, so the popup acts
							// on whichever playlist was bound to the row when it was last drawn.
							String playlistRecListID = "" + _arrPlayList.get(position).getRecPlaylistId();
							switch (item.getItemId()) {
								case R.id.hide_rec_list:

									databaseHelper.updateHideStatusRecList(playlistRecListID);
									// The hide status is written first and then the grid is
									// reloaded, so the new state is read back from the database.
									getRecPlayListValues();
									return true;

								case R.id.unHide_rec_list:
									databaseHelper.updateUnHideStatusRecList(playlistRecListID);
									getRecPlayListValues();
									return true;

								default:
									return false;
							}
						}
					});
					// Showing the popup menu
					popup.show();

				}
			});
			return convertView;
		}

		/**
		 * The URL is web_link1 + counUrl + image path + "?ver=" + lastUpdated; when lastUpdated
		 * changes, the URL changes too, so Glide's disk cache treats it as a new image instead of
		 * serving the old one.
		 */
		private void updateThumbnail(ImageView imageView, int position) {

			String url = "";
			Log_D("updateThumbnailRec position: " + position + " recPlaylist id" + _arrPlayList.get(position).getpLImgUrl());

			url = ApiConstants.web_link1 + counUrl
					+ _arrPlayList.get(position).getpLImgUrl()+"?ver="+_arrPlayList.get(position).getLastUpdated();
			Log_D("updateThumbnail: " + url);

			// The image is decoded at up to 500x500 and fitted inside the view, and the
			// placeholder shows until the load completes.
			Glide.with(mContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.ml_landing_thumbnail)
					.fitCenter()
					.override(500, 500)
					.into(imageView);
		}

		/**
		 * Re-reads the playlist's media so that the decision uses current data; it opens
		 * PlayListRecItemActivity with the installation id, the rec type, and the playlist id and
		 * name, or shows an "empty" toast.
		 */
		protected void openPlaylist(int position) {

			Log_D("RecPlayListActivity intentMethod name "
					+ _arrPlayList.get(position).getPlayListName() + " id "
					+ _arrPlayList.get(position).getRecPlaylistId());

			// valCount is only logged; the choice to open or not depends on the size of
			// mediaItems.
			int valCount = databaseHelper.getRecPlayListInItemCount(_arrPlayList.get(position).getRecPlaylistId());
			mediaItems =  databaseHelper.getMediaItemListFromRecommendedList(_arrPlayList.get(position).getRecPlaylistId());

			Log_D("RecPlayListActivity intentMethod valCount " + valCount);

			if(mediaItems.size() > 0){
				Bundle args = new Bundle();
				args.putString("InstallationID", installationId);
				args.putString("PlaylistType", AppConstants.PLAYLIST_TYPE_REC);
				args.putString("playlistid", _arrPlayList.get(position)
						.getRecPlaylistId());
				args.putString("playlistname", _arrPlayList.get(position)
						.getPlayListName());
				Intent in = new Intent(mContext, PlayListRecItemActivity.class);
				in.putExtras(args);
				startActivity(in);
			}else{
				DisplayToast(getResources().getString(R.string.playlist_empty));
			}
		}

	}

	/**
	 * Counts a network that is connecting as online as well as one that is connected; with no
	 * active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Refresh state is the only progress indicator; ending it is all that "dismiss" does here.
	 */
	private void dismissProgressDialog() {
		swipeRefreshLayout.setRefreshing(false);
	}

	private void callPLMasterSync() 
	{
		// The spinner is turned on before the online check so that, on the offline path, the
		// reload below sees isRefreshing true and does not start another sync.
		swipeRefreshLayout.setRefreshing(true);
		// Online, the request runs on PLMasterSyncApi, and its result arrives in
		// onPLMasterSyncResponse with this activity as listener.
		if(isOnline())
    	{
			Log_D("callPLMasterSync ");
			PLMasterSyncApi plMasterSyncApi = new PLMasterSyncApi(this, installationId, languageCode, "");			
			plMasterSyncApi.execute("");
			
    	}
    	else
    	{
			Log_D("isOnline false");
			DisplayToast(getResources().getString(R.string.check_internet));
    		// Offline, the grid is reloaded from local data and then the spinner is cleared.
    		getRecPlayListValues();
    		swipeRefreshLayout.setRefreshing(false);
    	}
	}

	/**
	 * Handles the sync result: a null or "IOException" response shows a timeout toast, BF01
	 * reloads the grid, BF02 to BF05 show the status code, and any other status also resets the
	 * stored in-app update check date. Every branch ends with the spinner off.
	 */
	@Override
	public void onPLMasterSyncResponse(String mResponse, String mStatus) 
	{
		try
		{
			Log_E("onPLMasterSyncResponse mStatus " + mStatus + " mResponse " + mResponse);

			// The spinner is cleared first, so every outcome, including an exception, leaves it
			// off.
			dismissProgressDialog();

			if (mResponse == null)
			{
				DisplayToast(getResources().getString(R.string.internet_timeout));
				dismissProgressDialog();
			}
			else if (mResponse.equalsIgnoreCase("IOException"))
			{
				DisplayToast(getResources().getString(R.string.internet_timeout));
				dismissProgressDialog();
			}
			else if (mStatus.equalsIgnoreCase("BF01")) 
			{
				//Success
				needsSync=false;
				// The spinner is turned on again before reloading so that getRecPlayListValues
				// does not start a new sync, even if some playlist is still empty after this one.
				swipeRefreshLayout.setRefreshing(true);
				getRecPlayListValues();
				dismissProgressDialog();
			}
			else if (mStatus.equalsIgnoreCase("BF02")) 
			{
				// The status code is put in place of the {{XXXX}} placeholder in the error string;
				// for example, "BF03" is shown in the toast.
				DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				dismissProgressDialog();
			}
			else if (mStatus.equalsIgnoreCase("BF03")) 
			{
				DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				dismissProgressDialog();
			}
			else if (mStatus.equalsIgnoreCase("BF04")) 
			{
				DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				dismissProgressDialog();
			}
			else if (mStatus.equalsIgnoreCase("BF05")) 
			{
				DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				dismissProgressDialog();
			}
			else 
			{
				//unusual error
				DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
				// Only an unrecognised status writes an empty value for the in-app update
				// last-check date.
				databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
				dismissProgressDialog();
			}				
				
		}catch(Exception e)
		{
			// A null mStatus that reaches the status checks throws here and ends with just a log
			// entry and the spinner cleared.
			Log_E("onNLSyncResponse Exception " + e);
			dismissProgressDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// False only after onPause; both onCreate and onRestart set it to true, so in those cases
		// the status has already been checked.
		if(!activityResumed)
		{
			Log_E("onResume activityPause " + activityResumed);
			checkAudioStatus(context);
		}

		// The version check runs only when a network is available.
		if(this.isOnline()) {
			N21MobileAppInfo.checkLastVersionCheck(this);
		}

		activityResumed = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
		// From Android 13 (TIRAMISU) on, runtime-registered receivers must declare an export flag;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the system.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(animReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(animReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityResumed = false;
		// Registration in onResume is paired with this unregistration, so the receiver is
		// registered only while the activity is resumed.
		unregisterReceiver(animReceiver);
	}

	/**
	 * Only the view-hidden item is handled, returning true; every other item returns false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		switch (item.getItemId()) {
		case R.id.menu_rec_view_hidden_lists:

			PlayListNames finalRecPlayNameList =   N21MobileAppInfo.getRecHiddenPlayNameList(getApplicationContext());
			List<PlayList> RecPlayNameList=finalRecPlayNameList.getPlayList();

			if (RecPlayNameList.size() > 0) {
				Intent _intent = new Intent(context, HiddenPlayListActivity.class);
				_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(_intent);
			} else {
				DisplayToast(getResources().getString(R.string.no_hidden_playlists));
			}
			break;

		default:
			return false;
		}
		return true;
	}

	protected void onRestart() {
		super.onRestart();
		Log_E("onRestart......................... ");
		// The grid is rebuilt each time the activity returns from being stopped, so changes stored
		// while it was stopped are shown.
		getRecPlayListValues();
		// Setting the flag before onResume runs makes onResume skip its own status check, because
		// the check is done just below.
		activityResumed = true;
		checkAudioStatus(context);
	}

	@Override
	public void onRefresh() 
	{
		// A manual pull always syncs, even when needsSync is false.
		callPLMasterSync();
	}	

}
