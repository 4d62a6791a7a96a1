package com.weltaren.activity.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
		SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

	ListView listView;
	TextView emptyText;
	RelativeLayout emptyLayout;
	Toolbar toolbar;
	DatabaseHelper databaseHelper;
	TickerView tickerView;
	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	int catSortValue = 9;
	int sortMode = 11;
	SharedPreferences preferences;
	String searchQuery = "";
	boolean isLoading = false;
	SearchView searchView;

	List<Integer> idsExpandList = new ArrayList<>();

	List groupList = null;
	HashMap childDataMap = null;

	ExpandableListView expandableListView;
	ExpandableListViewAdapter expandableAdapter;
	Boolean allExpanded = false;
	Boolean defaultExpanded = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeControls();
	}

	/**
	 * Compares titles after upper-casing them, so "abc" and "ABC" compare equal. A null title
	 * throws.
	 */
	class SortByTitle implements Comparator<MediaItem>
	{
		// Sorts by item title, ignoring case
		@Override
		public int compare(MediaItem a, MediaItem b)
		{
			return a.getItemTitle().toUpperCase().compareTo(b.getItemTitle().toUpperCase());
		}
	}

	private void updateMenuItems() {
		MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_my_media_refresh);
		menuItem.setVisible(false);

		MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_my_media_search);

		MenuItem item_mt = toolbar.getMenu().findItem(R.id.menu_my_media_title);
		MenuItem item_dr = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
		MenuItem item_da = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);
		MenuItem item_ms = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
		MenuItem item_mcat = toolbar.getMenu().findItem(R.id.menu_my_media_category);
		MenuItem item_mf = toolbar.getMenu().findItem(R.id.menu_my_media_favorite);
		MenuItem item_mml = toolbar.getMenu().findItem(R.id.menu_ml_options);
		MenuItem item_me = toolbar.getMenu().findItem(R.id.menu_my_expand_collapse_all);
		item_me.setVisible(true);

		// The options item is shown for sortMode 11, or when speaker grouping is selected
		// (catSortValue 7 or 8).
		if(sortMode == 11  ||
				catSortValue == 7  ||
				catSortValue == 8  ){
			item_mml.setVisible(true);
		}else {
			item_mml.setVisible(false);
		}
		if(allExpanded){
			item_me.setTitle(getResources().getString(R.string.collapse_all));
			item_me.setIcon(R.drawable.collapse_all);
		}else{
			item_me.setTitle(getResources().getString(R.string.expand_all));
			item_me.setIcon(R.drawable.expand_all);

		}

		SpannableStringBuilder header = new SpannableStringBuilder();
		header.append(getFilterWithIconRight(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_up));
		SpannableStringBuilder header1 = new SpannableStringBuilder();
		header1.append(getFilterWithIconRight(getResources().getString(R.string.date_acquired), R.drawable.menu_arrow_down));
		SpannableStringBuilder header2 = new SpannableStringBuilder();
		header2.append(getFilterWithIconRight(getResources().getString(R.string.media_category), R.drawable.menu_arrow_up));
		SpannableStringBuilder header3 = new SpannableStringBuilder();
		header3.append(getFilterWithIconRight(getResources().getString(R.string.media_category), R.drawable.menu_arrow_down));
		SpannableStringBuilder header4 = new SpannableStringBuilder();
		header4.append(getFilterWithIconRight(getResources().getString(R.string.date_release), R.drawable.menu_arrow_up));
		SpannableStringBuilder header5 = new SpannableStringBuilder();
		header5.append(getFilterWithIconRight(getResources().getString(R.string.date_release), R.drawable.menu_arrow_down));
		SpannableStringBuilder header6 = new SpannableStringBuilder();
		header6.append(getFilterWithIconRight(getResources().getString(R.string.speaker), R.drawable.menu_arrow_up));
		SpannableStringBuilder header7 = new SpannableStringBuilder();
		header7.append(getFilterWithIconRight(getResources().getString(R.string.speaker), R.drawable.menu_arrow_down));
		SpannableStringBuilder header8 = new SpannableStringBuilder();
		header8.append(getFilterWithIconRight(getResources().getString(R.string.title), R.drawable.menu_arrow_up));
		SpannableStringBuilder header9 = new SpannableStringBuilder();
		header9.append(getFilterWithIconRight(getResources().getString(R.string.title), R.drawable.menu_arrow_down));
		SpannableStringBuilder header10 = new SpannableStringBuilder();
		header10.append(getFilterWithIconRight(getResources().getString(R.string.Favorites), R.drawable.favorite_menu_item_icon));
		SpannableStringBuilder header11 = new SpannableStringBuilder();
		header11.append(getFilterWithIconRight(getResources().getString(R.string.Favorites), R.drawable.unfavorite_menu_item_icon));

		// Only the item matching the active sort gets the arrow or icon header; the others get
		// their plain title. Modes not listed leave the titles as they are.
		if (sortMode == 1) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(header4);
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 2) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(header5);
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 3) {
			item_mt.setTitle(header8);
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 4) {
			item_mt.setTitle(header9);
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 5) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(header);
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 6) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(header1);
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (sortMode == 12) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header10);
		}

		// Runs after the sortMode block and overwrites every title. Whenever catSortValue is 7 to
		// 11, any sortMode arrow is therefore lost. The initial value 9 marks the category item.
		if (catSortValue == 7) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(header6);
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (catSortValue == 8) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(header7);
			item_mcat.setTitle(getResources().getString(R.string.media_category));
			item_mf.setTitle(header11);
		} else if (catSortValue == 9) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(header2);
			item_mf.setTitle(header11);
		} else if (catSortValue == 10) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			item_mcat.setTitle(header3);
			item_mf.setTitle(header11);
		} else if (catSortValue == 11) {
			item_mt.setTitle(getResources().getString(R.string.title));
			item_dr.setTitle(getResources().getString(R.string.date_release));
			item_da.setTitle(getResources().getString(R.string.date_acquired));
			item_ms.setTitle(getResources().getString(R.string.speaker));
			// catSortValue 11 shows the same downward category header as 10.
			item_mcat.setTitle(header3);
			item_mf.setTitle(header11);
		}
		// The ticker is hidden while the search box is open and shown again when it closes.
		MenuItemCompat.setOnActionExpandListener(searchItem,  new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				tickerView.setVisibility(View.GONE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				tickerView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		searchView = ((SearchView) searchItem.getActionView());
		searchView.setQueryHint(getResources().getString(R.string.search) + " " + getResources().getString(R.string.my_media));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String string) {
				Log_D("MyMediaActivity searchView query submit " + string);
				String query = string.trim();
				// Trailing and leading spaces are trimmed, and a search already in progress is
				// ignored. After the isEmpty check the length is at least 1, so the minimum-length
				// branch cannot be reached.
				if (!TextUtils.isEmpty(query) && !isLoading) {
					Log_D("MyMediaActivity searchView searchEnable is false, start to search");
					isLoading = true;
					if (query.length() < 1) {
						DisplayToast(getResources().getString(R.string.search_min_char));
						isLoading = false;
						return false;
					} else {
						// The flag is cleared before the database queries run, so it only guards
						// re-entry within this check.
						isLoading = false;
						// Bought items plus active free items that are not bought
						List<MediaItem> myMediaListSearch =
								databaseHelper.getMediaSearch(query, "bought='Y' AND ");
						List<MediaItem> freeMediaListSearch = databaseHelper.getMediaSearch(query,
								"is_active='Y' AND credits='0' AND bought='N' AND ");
						Log_D("myMediaListSearch " + myMediaListSearch.size() +
								" freeMediaListSearch " + freeMediaListSearch.size());
						List<MediaItem> allMediaListSearch = new ArrayList<>();
						allMediaListSearch.addAll(myMediaListSearch);
						allMediaListSearch.addAll(freeMediaListSearch);
						Log_D("allMediaListSearch " + allMediaListSearch.size() +
								" allMediaListSearch " + allMediaListSearch);
						// The search screen opens only when at least one local result exists;
						// otherwise a toast is shown. On success the search view is collapsed and
						// the menu is rebuilt, which attaches fresh listeners.
						if (allMediaListSearch.size() > 0) {
							Bundle extras = new Bundle();
							extras.putString("searchText", query);
							extras.putBoolean("viewAll", false);
							extras.putBoolean("MyMedia", true);
							Intent detailsActivity = new Intent(MyMediaActivity.this, MLSearchActivity.class);
							detailsActivity.putExtras(extras);
							startActivity(detailsActivity);

							searchView.onActionViewCollapsed();
							// The menu is cleared before it is inflated again, so items are not
							// added twice.
							toolbar.getMenu().clear();
							updateToolbar();
							tickerView.setVisibility(View.VISIBLE);
						} else {
							DisplayToast(getResources().getString(R.string.no_results_found));
						}
					}
				} else {
					Log_D("MyMediaActivity searchView searchEnable is already true");
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return false;
			}
		});
	}

	/**
	 * Rebuilds the expandable list grouped by speaker. It hides the other two list views and
	 * replaces groupList and childDataMap.
	 */
	private void updateSpeakerAdapter(List<MediaItem> allMediaList) {
		List<String> catList = new ArrayList<>();

		for (int i = 0; i < allMediaList.size(); i++) {
			// Collects each distinct speaker name once, in first-seen order. The check is
			// case-sensitive, but the grouping below matches names ignoring case. Two names that
			// differ only in case would each pull in all items of both, so those items would
			// appear twice.
			if (!catList.contains(allMediaList.get(i).getBioName()))
				catList.add(allMediaList.get(i).getBioName());
		}
		//Alphabetical sorting
		Log_D("updateSpeakerAdapter uniqueSpeakerList size " + catList.size() + " " +
				allMediaList.size());
		// The speaker order is case-insensitive ascending. catSortValue 8 reverses it into
		// descending order.
		Collections.sort(catList, new Comparator<String>() {
			@Override
			public int compare(String item1, String item2) {
				return item1.compareToIgnoreCase(item2);
			}
		});
		if (catSortValue == 8)
			Collections.reverse(catList);
		List<MediaItem> allMediaListTemp = new ArrayList<MediaItem>();
		List<String> catTitleList = new ArrayList<>();
		for (int i = 0; i < catList.size(); i++) {
			Log_E("updateSpeakerAdapter " + i + " uniqueSpeakerList " + catList.get(i));
			List<MediaItem> mList = new ArrayList<MediaItem>();
			for (int j = 0; j < allMediaList.size(); j++) {
				if (catList.get(i).equalsIgnoreCase(allMediaList.get(j).getBioName())) {
					mList.add(allMediaList.get(j));
				}
			}
			// Within one speaker, sortMode 3 sorts items by title ascending and 4 by title
			// descending. Any other mode keeps the order the items had in allMediaList. A failed
			// sort is only logged, so the group is still shown.
			if (sortMode == 3) {
				try {
					Collections.sort(mList, new SortByTitle());
				} catch (IllegalArgumentException e) {
					Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
				}
			} else if (sortMode == 4) {
				try {
					Collections.sort(mList, new SortByTitle());
				} catch (IllegalArgumentException e) {
					Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + e);
				}
				// Runs even when the sort above threw, so the group is then shown in reversed
				// original order.
				Collections.reverse(mList);
			}
			allMediaListTemp.addAll(mList);
			// Builds one title per item: the first item carries "Name (count)" and the others get
			// "", which marks them as members of the same group. For example, 3 items by one
			// speaker give ["Name (3)", "", ""].
			List<String> catTitleListTemp = new ArrayList<>();
			for (int m = 0; m < mList.size(); m++) {
				if (m == 0) {
					// An empty speaker name is shown under the "others" label instead of a blank
					// header.
					if (catList.get(i).equalsIgnoreCase("")) {
						catTitleListTemp.add(getResources().getString(R.string.others) + " (" + mList.size() + ")");
					} else {
						catTitleListTemp.add(catList.get(i) + " (" + mList.size() + ")");
					}
				} else
					catTitleListTemp.add("");
			}
			catTitleList.addAll(catTitleListTemp);
			Log_E("updateSpeakerAdapter allMediaList pos " + i + " size1 " + mList.size()
					+ " total " + allMediaListTemp.size() +
					" catTitleListTemp " + catTitleListTemp);
		}
		Log_E("updateSpeakerAdapter total size allMediaList " + allMediaListTemp.size() +
				" catTitleList " + catTitleList.size());

		List<MediaCatItem> mediaCatItems = new ArrayList<>();
		for (int i = 0; i < allMediaListTemp.size(); i++) {
			MediaCatItem item = new MediaCatItem();
			item.setMediaitem(allMediaListTemp.get(i));
			item.setCatId(allMediaListTemp.get(i).getMediaCatId());
			mediaCatItems.add(item);
		}
		List<MediaCatItem> childList = null;

		groupList = new ArrayList();
		childDataMap = new HashMap();
		String catId = "";
		// Each group starts at a non-empty title entry and runs until the next one. Only the first
		// item of a speaker has a title; the rest have "", so they are appended to the current
		// group's child list. The lists line up index for index, so catTitleList and mediaCatItems
		// must stay the same length.
		for (int i = 0; i < catTitleList.size(); i++) {
			if (CheckValues.checkNull(catTitleList.get(i))) {
				catId = catTitleList.get(i);
				groupList.add(new ListDataGroup(catId, ""));
				childList = new ArrayList<>();
				childList.add(mediaCatItems.get(i));
			} else {
				List<MediaCatItem> cList = new ArrayList<>();
				cList.add(mediaCatItems.get(i));
				childList.addAll(cList);
			}
			// The same child list is put again under the same key on every row, so the map holds
			// the finished list once the loop moves to the next group. Two speakers whose title
			// strings are equal, name plus count, would share one key and the later list would
			// replace the earlier one.
			childDataMap.put(catId, childList);
		}

		// Item ids shared from today through the date given by getFifteenthDate(15) are passed to
		// the adapter. Items without an id are skipped.
		String startDate = N21MobileAppInfo.getTodaysDate();
		String endDate = N21MobileAppInfo.getFifteenthDate(15);
		List<String> mediaItemsIdsInMedicalShares = new ArrayList<>();
		for (MediaItem item :
				databaseHelper.getMyMediaShareList(startDate, endDate).getMediaItemList()) {
			if (CheckValues.checkNull(item.getItemId())) {
				mediaItemsIdsInMedicalShares.add(item.getItemId());
			}
		}
		expandableAdapter = new ExpandableListViewAdapter(this, groupList, childDataMap, mediaItemsIdsInMedicalShares);
		expandableAdapter.setUpdateFavoriteListener(this);
		expandableListView.setAdapter(expandableAdapter);
		recyclerView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		expandableListView.setVisibility(View.VISIBLE);
		// Groups that were open before are reopened after the new adapter is set. defaultExpanded
		// is then reset.
		getExpandedIds();
		defaultExpanded = true;

		// The empty message depends on the items that were grouped, not on the number of groups.
		if (mediaCatItems.size() > 0)
			emptyText.setVisibility(View.GONE);
		else
			emptyText.setVisibility(View.VISIBLE);
	}

	private void updateToolbar() {
		// updateMenuItems looks items up in this menu, so it has to be inflated first.
		toolbar.inflateMenu(R.menu.menu_my_media);
		toolbar.setOnMenuItemClickListener(this);

		updateMenuItems();

	}

	/**
	 * Any failure while showing the toast is swallowed.
	 */
	public void DisplayToast(String string) {
		try {
            Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e) {
        }
	}

	public void Log_D(String string) {
		N21MobileAppInfo.N21Log_D("N21Mobile", "MyMediaActivity " + string);
	}
	public void Log_E(String string) {
		N21MobileAppInfo.N21Log_E("N21Mobile", "MyMediaActivity " + string);
	}

	/**
	 * Expands each stored group position. A position that fails to expand is skipped without
	 * stopping the rest.
	 */
	public void getExpandedIds() {

			Log_D("getExpandedIds called  idsExpandList: " + idsExpandList.toString());
			if(idsExpandList != null)
			{
				int size = idsExpandList.size();
				for (int i = 0; i < size; i++)
				{
					if(expandableListView != null) {
						try {
							expandableListView.expandGroup(idsExpandList.get(i));
						} catch (Exception e) {
						}
					}
				}
			}
	}
	/**
	 * Returns false when the "ML_Session" key is absent. It also sets the preferences field as a
	 * side effect.
	 */
	public boolean getMLSession() {
		boolean isExist = false;
		preferences = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
		Log_E("MyMediaActivity getMLSession");
		if (preferences.contains("ML_Session")) {
			isExist = preferences.getBoolean("ML_Session", false);
			Log_D("MyMediaActivity getMLSession contains MLSession bMedia " + isExist);
		}
		return isExist;
	}

	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

}
