/*
 * Shows a grid of hidden recommended playlists that still hold media items, sorted by ascending
 * sort priority, and lets the user unhide each one from a popup menu. onCreate calls
 * initializeControls, which reads language, country, sync date and profile values from
 * DatabaseHelper, applies the stored locale before inflating the layout, then sets up a floating
 * audio shortcut and fills the grid through getRecPlayListValues. The audioStatusReceiver,
 * registered in onResume and unregistered in onPause, switches that shortcut between an animated
 * playing state, a static paused icon and hidden, and it acts only while isActivityResumed is
 * true. Tapping a tile opens PlayListRecItemActivity for that playlist, and unhiding writes to the
 * database and then rebuilds the whole grid.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HiddenPlayListActivity extends Activity implements Toolbar.OnMenuItemClickListener {
    /**
     * Prepended to every message by Log_D and Log_E, while TAG is the shared tag passed to the
     * N21MobileAppInfo logger.
     */
    private static final String LOGTAG = "HiddenPlayListActivity ";
    private static final String TAG = "N21Mobile";

    View audioShortcutView;
    MovableImageView audioShortcutImage;
    GridView gridView;
    TextView noDataView;
    /**
     * Holds the application context, assigned in initializeControls before initializeAudioShortcut
     * runs, because checkAudioStatus needs it on its first call.
     */
    Context context;
    RecPlayListAdapter adapter;
    /**
     * Compares priorities as integers, not as strings, so "3" sorts before "10". A priority that
     * is not numeric makes Integer.parseInt throw NumberFormatException out of Collections.sort.
     */
    public Comparator<PlayList> SortBySortPriority = new Comparator<PlayList>() {
        @Override
        public int compare(PlayList playList, PlayList t1) {
            int priority1 = Integer.parseInt(playList.getRec_list_sort_priority());
            int priority2 = Integer.parseInt(t1.getRec_list_sort_priority());

            /* For ascending order */
            int res = Integer.compare(priority1, priority2);
            return res;
        }
    };
    /**
     * The values from here through syncDate are filled from the database in initializeControls.
     * counUrl becomes part of every thumbnail URL, and installationId is passed on when a playlist
     * is opened.
     */
    String languageCode = "";
    String countryCode = "";
    String installationId = "";
    String counUrl = "";
    String syncDate = "";
    /**
     * True from initializeControls or onResume until onPause. The receiver ignores broadcasts
     * while it is false, and onResume reads it to tell a return from pause apart from the first
     * launch.
     */
    boolean isActivityResumed = false;

    /**
     * Scratch list that is replaced by each database query, so it only ever holds the media items
     * of the last playlist looked up.
     */
    List mediaItems = new ArrayList();
    DatabaseHelper databaseHelper;

    /**
     * Maps player broadcasts to shortcut states. A stop re-reads the real player state instead of
     * hiding directly, while play and pause force the animated or the paused look.
     */
    BroadcastReceiver audioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + isActivityResumed);

            // Broadcasts are dropped unless the screen is resumed and the player is enabled, so a
            // paused activity never touches its views.
            if (isActivityResumed && N21MobileAppInfo.playerEnabled(context)) {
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
     * Returns true only when the player is enabled and audio is playing. In that case
     * audioIsPlayOrPause picks the animated or the paused icon, and every other case hides the
     * shortcut. The shortcut's click listener uses the return value to decide whether to open the
     * player.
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
                    displayHideAudioShortcut(bPlaying, true);
                } else {
                    displayHideAudioShortcut(bPlaying, false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(bPlaying, false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(bPlaying, false);
        }
        return bPlaying;
    }

    /**
     * bPlaying false hides the shortcut whatever isPlay is. With isPlay true the image is cleared
     * so the frame animation drawn as background shows through, and with false a static pause icon
     * replaces it.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean isPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                audioShortcutView.setVisibility(View.VISIBLE);
                if (isPlay) {
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast relies on R.drawable.audio_animation_list being an animation-list,
                    // and any exception here, including views not yet found, is caught and logged
                    // below.
                    AnimationDrawable animationDrawable = (AnimationDrawable) audioShortcutImage.getBackground();
                    animationDrawable.start();

                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    // Resource id 0 removes the background, so the stopped animation no longer
                    // sits behind the pause icon.
                    audioShortcutImage.setBackgroundResource(0);
                }

            } else {
                audioShortcutView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log_E("displayHideAudioShortcut Exception " + ex);
        }
    }

    /**
     * Must run after setContentView, because it looks the views up by id. It starts in the
     * animated state and then lets checkAudioStatus correct it at once.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutView = findViewById(R.id.play_list_footerView);
        audioShortcutImage = audioShortcutView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) audioShortcutImage.getBackground();
        animationDrawable.start();
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the player on tap, so a shortcut left showing after playback ended
                // just hides itself instead of opening the player.
                if (checkAudioStatus(context)) {
                    Intent intent = new Intent(HiddenPlayListActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioShortcutView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(context);
    }

    /**
     * Order matters here: the database values are read first, the locale is applied before
     * setContentView so the layout inflates with the chosen language, and context is set before
     * the shortcut and grid setup that use it.
     */
    private void initializeControls() {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException ex) {
            Log_E("initializeControls NullPointerException " + ex);
        }

        // Each lookup below is dereferenced without a null check, so all three user-data rows and
        // the profile must exist.
        UserData languageCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCodeData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData syncDateData = databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profileData = databaseHelper.getProfile();
        databaseHelper.closeDB();

        languageCode = languageCodeData.getValue();
        countryCode = countryCodeData.getValue();
        syncDate = syncDateData.getValue();
        installationId = profileData.getInstallationId();
        counUrl = profileData.getCounUrl();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mInstallationID " + installationId + " mCounUrl " + counUrl);

        /*  ###################### Update language #################*/
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // The locale is changed only when a non-null, non-empty code comes back. Otherwise the
        // device locale stays and only an error is logged.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources makes later getString and layout inflation in
            // this activity resolve against the new locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else
            Log_E("initializeControls mNewLanguageCode is null");

        setContentView(R.layout.activity_hidden_play_list);

        noDataView = findViewById(R.id.play_list_no_data);
        noDataView.setVisibility(View.GONE);

        gridView = findViewById(R.id.play_list_gridView);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.play_list_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        context = getApplicationContext();
        Log_E("initializeControls mContext " + context);
        // Set before the first onResume, so that onResume's !isActivityResumed branch skips a
        // second status check right after initializeAudioShortcut has already done one.
        isActivityResumed = true;
        initializeAudioShortcut();
        getRecPlayListValues();
    }

    /**
     * Any exception from building or showing the toast is swallowed, so a failed message never
     * crashes the caller.
     */
    public void DisplayToast(String message) {
        try {
            Toast toast = Toast.makeText(HiddenPlayListActivity.this, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    public void Log_D(String str) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + str);
    }

    public void Log_E(String str) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + str);
    }

    /**
     * Rebuilds the grid from scratch. It takes the hidden recommended playlists from
     * N21MobileAppInfo, keeps only those with at least one media item in the database, sorts them
     * by priority and installs a new adapter. For example, three hidden lists holding 0, 2 and 5
     * items give two tiles. It runs on create, on restart and after each unhide.
     */
    public void getRecPlayListValues() {

        List<PlayList> recPlayListToDisplay = new ArrayList<PlayList>();
        List<PlayList> recPlayNameList = N21MobileAppInfo.getRecHiddenPlayNameList(getApplicationContext()).getPlayList();

        Log_D("getRecPlayListValues recPlayNameListTemp" + recPlayNameList.size() + " ");
        for (int i = 0; i < recPlayNameList.size(); i++) {
            String recPlayListId = recPlayNameList.get(i).getRecPlaylistId();
            mediaItems.clear();
            mediaItems = databaseHelper.getMediaItemListFromRecommendedList(recPlayListId);
            // Empty playlists are skipped, so they never get a tile on this screen.
            if (mediaItems.size() != 0) {
                recPlayListToDisplay.add(recPlayNameList.get(i));
            }
        }

        // Sorted after filtering, so only the shown playlists are ordered.
        Collections.sort(recPlayListToDisplay, SortBySortPriority);
        // When nothing survives the filter, the grid gets an empty adapter and the no-data text is
        // shown in its place.
        if (recPlayListToDisplay.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(getResources().getString(R.string.no_hidden_playlists));
        }

        // A fresh adapter replaces the old one rather than notifying it, which drops any rows from
        // playlists that were just unhidden.
        adapter = new RecPlayListAdapter(HiddenPlayListActivity.this, recPlayListToDisplay);
        gridView.setAdapter(adapter);
    }

    /**
     * Backs the grid with a fixed list of playlists and reads each row's item count from the
     * database every time a row is bound.
     */
    public class RecPlayListAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<PlayList> _arrPlayList;
        LayoutInflater inflater;

        /**
         * Keeps the caller's list reference, and the inflater comes from the given context.
         */
        public RecPlayListAdapter(Context context, List<PlayList> arrPlayList) {

            mContext = context;
            _arrPlayList = arrPlayList;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        /**
         * Cached with setTag so that recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            TextView nameView;
            TextView itemCountView;
            ImageView plusButton;
            ImageView maskView;
            ImageView menuButton;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates only when the grid has no recycled view to reuse, and otherwise reuses the
            // holder stored on the view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_playlist, parent, false);

                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.row_playlist_textView_name);
                holder.itemCountView = convertView.findViewById(R.id.row_playlist_textView_itemCount);

                holder.plusButton = convertView.findViewById(R.id.row_playlist_imageView_plus);
                holder.maskView = convertView.findViewById(R.id.row_playlist_imageView_mask);
                holder.menuButton = convertView.findViewById(R.id.row_playlist_imageView_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(_arrPlayList.get(position).getPlayListName());
            holder.nameView.setVisibility(View.VISIBLE);

            // Queried on every bind, so scrolling hits the database once for each row shown.
            int valCount = databaseHelper.getMediaItemListFromRecommendedList(_arrPlayList.get(position).getRecPlaylistId()).size();
            holder.itemCountView.setText("(" + valCount + ")");
            holder.itemCountView.setVisibility(View.VISIBLE);

            if (_arrPlayList.get(position).getPlayListId() == AppConstants.recently_played_id) {
                holder.menuButton.setVisibility(View.INVISIBLE);
            } else {
                holder.menuButton.setVisibility(View.VISIBLE);
            }
            holder.menuButton.setVisibility(View.VISIBLE);

            holder.maskView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Loads the playlist image into the plus button, which also acts as the tile's main
            // tap target.
            updateThumbnail(holder.plusButton, position);

            // The thumbnail and the name both open the playlist. The listeners are set again on
            // each bind, so a recycled view always opens the position it currently shows.
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayList(position);
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayList(position);
                }
            });
            ViewHolder finalHolder = holder;
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(HiddenPlayListActivity.this, finalHolder.menuButton);
                    popup.getMenuInflater().inflate(R.menu.rec_list_popup_menu, popup.getMenu());
                    // Every list on this screen is hidden, so only the unhide entry is made
                    // visible, and the hide case below stays reachable only through the menu
                    // resource.
                    MenuItem hideWatchList = popup.getMenu().findItem(R.id.hide_rec_list);
                    MenuItem unHideWatchList = popup.getMenu().findItem(R.id.unHide_rec_list);
                    hideWatchList.setVisible(false);
                    unHideWatchList.setVisible(true);
                    invalidateOptionsMenu();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Uses the position captured when this row was bound to get the
                            // recommended-playlist id passed to the database.
                            String favRecWatchId = "" + _arrPlayList.get(position).getRecPlaylistId();
                            switch (item.getItemId()) {
                                case R.id.hide_rec_list:
                                    databaseHelper.updateHideStatusRecList(favRecWatchId);
                                    getRecPlayListValues();
                                    return true;
                                case R.id.unHide_rec_list:
                                    // After the database update the grid is rebuilt from the
                                    // hidden-list source, so the playlist leaves this screen.
                                    databaseHelper.updateUnHideStatusRecList(favRecWatchId);
                                    getRecPlayListValues();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show(); //showing popup menu
                }
            }); //closing the setOnClickListener method

            return convertView;
        }

        /**
         * Re-queries the media items and opens PlayListRecItemActivity only when there is at least
         * one. Otherwise it shows an empty-playlist toast. valCount from the separate count query
         * is only logged.
         */
        protected void openPlayList(int position) {
            Log_D("HiddenPlayListActivity intentMethod name " + _arrPlayList.get(position).getPlayListName()
                    + " id " + _arrPlayList.get(position).getRecPlaylistId());
            int valCount = databaseHelper.getRecPlayListInItemCount(_arrPlayList.get(position).getRecPlaylistId());
            mediaItems = databaseHelper.getMediaItemListFromRecommendedList(_arrPlayList.get(position).getRecPlaylistId());

            Log_D("HiddenPlayListActivity intentMethod valCount " + valCount);
            if (mediaItems.size() > 0) {
                // The bundle keys are read by PlayListRecItemActivity, and PlaylistType marks the
                // list as a recommended one.
                Bundle bundle = new Bundle();
                bundle.putString("InstallationID", installationId);
                bundle.putString("PlaylistType", AppConstants.PLAYLIST_TYPE_REC);
                bundle.putString("playlistid", _arrPlayList.get(position).getRecPlaylistId());
                bundle.putString("playlistname", _arrPlayList.get(position).getPlayListName());
                Intent intent = new Intent(mContext, PlayListRecItemActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                DisplayToast(getResources().getString(R.string.playlist_empty));
            }
        }

        /**
         * Builds the URL as web_link1 + counUrl + image path + "?ver=" + lastUpdated. For example,
         * path "/a.jpg" with lastUpdated "7" ends in "/a.jpg?ver=7". A changed lastUpdated gives a
         * new URL, so Glide's disk cache, which is keyed by URL, fetches the image again.
         */
        private void updateThumbnail(ImageView imageView, final int position) {
            Log_D("updateThumbnailRec position: " + position + " recPlaylist id" + _arrPlayList.get(position).getpLImgUrl());

            // Get media list Thumbnail Image
            String get_update_Image_url = ApiConstants.web_link1 + counUrl + _arrPlayList.get(position).getpLImgUrl() + "?ver=" + _arrPlayList.get(position).getLastUpdated();
            Log_D("updateThumbnail: " + get_update_Image_url);

            // Shows the landing placeholder until the load finishes, and scales the image to fit
            // within 500 by 500 pixels.
            Glide.with(mContext).load(get_update_Image_url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_landing_thumbnail).fitCenter().override(500, 500).into(imageView);
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. No active
     * network gives null and so false.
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
     * All setup, including setContentView, happens inside initializeControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_add) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A false flag means the activity is coming back from onPause, so the shortcut is
        // refreshed in case playback changed meanwhile.
        if (!isActivityResumed) {
            Log_E("onResume activityPause " + isActivityResumed);
            checkAudioStatus(context);
        }

        // The version check runs only when a network is available.
        if (isOnline()) {
            N21MobileAppInfo.checkLastVersionCheck(HiddenPlayListActivity.this);
        }

        isActivityResumed = true;
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(PlayerConstants.ActionAnimStop);
        receiverFilter.addAction(PlayerConstants.ActionAnimPlay);
        receiverFilter.addAction(PlayerConstants.ActionAnimPause);
        // From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(audioStatusReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioStatusReceiver, receiverFilter);
        }
    }

    /**
     * Unregisters on every pause because onResume registers on every resume, and clearing the flag
     * first stops any late broadcast from touching the views.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        unregisterReceiver(audioStatusReceiver);
    }

    /**
     * Runs before onResume when returning from a stopped state, for example back from
     * PlayListRecItemActivity. It rebuilds the grid and refreshes the shortcut, and setting the
     * flag here makes onResume skip a repeat status check.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        getRecPlayListValues();
        isActivityResumed = true;
        checkAudioStatus(context);
    }
}
