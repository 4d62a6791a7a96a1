package com.weltaren.activity.mshare;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.helper.DatabaseHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Search screen for media shares. The toolbar menu carries the search box, the sort options and an
 * expand/collapse toggle. The menu's state is driven by sortMode, catSortValue and allExpanded.
 */
public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener {

    DatabaseHelper databaseHelper;
    Toolbar toolbar;
    String searchText = "";

    boolean isAddMediaShare = false;
    boolean searchEnable = false;
    List itemList = new ArrayList();

    /**
     * Start-up state: sortMode 9 has no branch in updateSortMenuItems but does turn on the
     * expand/collapse item. catSortValue 7 marks the media category entry as sorted ascending.
     */
    int sortMode = 9;
    /**
     * Values 5 and 6 are the speaker orders and 7 and 8 the category orders, as read by
     * updateSortMenuItems. Other values leave titles as the sortMode chain set them.
     */
    int catSortValue = 7;
    Boolean allExpanded = false;
    SearchView searchView;
    TextView countView;

    /**
     * Brings the toolbar menu in line with the current sort fields and wires the search view.
     * Every call registers new listeners, which replace the ones from the previous call. It must
     * run after toolbar and countView are set, since both are used without null checks.
     */
    private void updateMenuItems() {
        updateSortMenuItems();
        MenuItem sortItem = toolbar.getMenu().findItem(R.id.menu_ms_search_options);

        MenuItem expandItem = toolbar.getMenu().findItem(R.id.menu_ms_expand_collapse_all);

        // expand/collapse is offered for sort mode 9 and the speaker groupings (5, 6)
        if((sortMode == 9) || (catSortValue == 5) || (catSortValue == 6)) {
            expandItem.setVisible(true);
        }else {
            expandItem.setVisible(false);
        }

        // allExpanded is a boxed Boolean and is unboxed here, so it must never be set to null.
        if (allExpanded) {
            expandItem.setTitle(getResources().getString(R.string.collapse_all));
            expandItem.setIcon(R.drawable.collapse_all);
        }else {
            expandItem.setTitle(getResources().getString(R.string.expand_all));
            expandItem.setIcon(R.drawable.expand_all);
        }

        MenuItem item = toolbar.getMenu().findItem(R.id.menu_ms_search);
        // The match count is hidden while the search box is open and shown again when it closes.
        // Both callbacks return true so the expand or collapse actually goes ahead.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        countView.setVisibility(View.VISIBLE);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        countView.setVisibility(View.GONE);
                        return true; // Return true to expand action view
                    }
                });


        // Configure the search info and add any event listeners...

        searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Log_D("MyMsSearchActivity onQueryTextSubmit query submit " +query);

                // The query is trimmed first, so an all-space query counts as empty and is ignored
                // by the check below.
                query = query.trim();
                // searchEnable guards against starting a second search while one is already marked
                // as running.
                if (TextUtils.isEmpty(query) || searchEnable) {
                    Log_D("MyMsSearchActivity searchView searchEnable is already true");
                }else {
                    Log_D("MyMsSearchActivity searchView searchEnable is false, start to search");
                    searchEnable = true;
                    if (query.length() < 1) {

                        DisplayToast(getResources().getString(R.string.search_min_char));
                        searchEnable = false;
                    } else {
                        searchEnable = false;
                        String todaysDate = N21MobileAppInfo.getTodaysDate();


                        // There are two search paths. In add-media-share mode the database is
                        // searched and a separate results screen opens, but only when something
                        // matched. Otherwise the user's own list is fetched for a date range and
                        // filtered in memory, and the results replace the adapter contents on this
                        // screen.
                        if(isAddMediaShare) {
                            // itemList is replaced here, not appended to. After this call it holds
                            // only the hits for the latest query.
                            itemList = databaseHelper.getMediaShareSearch(query, todaysDate);

                            Log_D("searchMShare MediaShareSearch "+itemList.size()+" mediaList "+ itemList);



                            if (itemList.size() > 0) {
                                callMsSearchScreen(query);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }


                            // Hides the keyboard after the search. getCurrentFocus() can return
                            // null when nothing has focus. Any exception is swallowed, so a
                            // keyboard failure never stops the search result from being shown.
                            try{
                                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            }catch (Exception e) {

                            }

                        }else {
                            // The list is limited to items dated from today up to the date this
                            // helper returns. The text match is done afterwards, over that limited
                            // list only.
                            String maxDateAllowed = N21MobileAppInfo.getFifteenthDate(15);

                            List myMediaShareSearch = N21MobileAppInfo.searchMyMediaShare(query, databaseHelper.getMyMediaShareList(todaysDate, maxDateAllowed).getMediaItemList());

                            Log_D("searchMShare myMediaShareSearch "+ myMediaShareSearch.size()+" mediaList "+ myMediaShareSearch);

                            if (myMediaShareSearch.size() > 0) {
                                // The results are passed along with the query text, and they
                                // replace what the adapter showed before.
                                updateAdapterViewAll(myMediaShareSearch, query, false, true, false);
                            } else {
                                DisplayToast(getResources().getString(R.string.no_results_found));
                            }
                        }
                    }
                }
                // Returning false leaves the SearchView to carry out its own default action after
                // this handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log_D("MyMsSearchActivity onQueryTextChange newText "+newText);

                // Typing alone never starts a search. Results only change when the query is
                // submitted.
                return false;
            }
        });


        // Tapping the search view forces the soft keyboard to toggle. A failure to reach the input
        // service is ignored.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log_D("MyMsSearchActivity searchView onClick ");
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) MyMsSearchActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e) {

                }


            }
        });

    }

    /**
     * Sets each sort entry's title so that only the active sort order carries an arrow. The search
     * item is always made visible first. All menu ids looked up here must exist in the toolbar
     * menu, because the returned items are used without null checks.
     */
    private void updateSortMenuItems() {
        toolbar.getMenu().findItem(R.id.menu_ms_search).setVisible(true);

        MenuItem menuMyMediaTitle = toolbar.getMenu().findItem(R.id.menu_my_media_title);
        MenuItem menuMyMediaDateRelease = toolbar.getMenu().findItem(R.id.menu_my_media_date_release);
        MenuItem menuMyMediaDateAcquired = toolbar.getMenu().findItem(R.id.menu_my_media_date_acquired);

        MenuItem menuMyMediaSpeaker = toolbar.getMenu().findItem(R.id.menu_my_media_speaker);
        MenuItem menuMyMediaCategory = toolbar.getMenu().findItem(R.id.menu_my_media_category);

        MenuItem menuMyMediaMostShared = toolbar.getMenu().findItem(R.id.menu_search_most_shared);
        MenuItem menuMyMediaRecentlyShared = toolbar.getMenu().findItem(R.id.menu_search_recently_shared);
        MenuItem menuMediaFavorites = toolbar.getMenu().findItem(R.id.menu_ms_search_favorites);
        MenuItem menuMediaScheduled = toolbar.getMenu().findItem(R.id.menu_ms_scheduled);

        // The date-acquired entry is always hidden here, yet each branch below still sets its
        // title. Showing it again only needs this line changed.
        menuMyMediaDateAcquired.setVisible(false);

        // All fourteen labels are built on every call, even though each branch uses only one or
        // two of them. Each label pairs a string resource with an up or down arrow, or a favorite
        // icon.
        SpannableStringBuilder titleAcendingStringBuilder = new SpannableStringBuilder();
        titleAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_up));

        SpannableStringBuilder titleDecendingStringBuilder = new SpannableStringBuilder();
        titleDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.title),R.drawable.menu_arrow_down));

        SpannableStringBuilder dateAcendingStringBuilder = new SpannableStringBuilder();
        dateAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_up));

        SpannableStringBuilder dateDecendingStringBuilder = new SpannableStringBuilder();
        dateDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.date_release),R.drawable.menu_arrow_down));

        SpannableStringBuilder speakerAcendingStringBuilder = new SpannableStringBuilder();
        speakerAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_up));

        SpannableStringBuilder speakerDecendingStringBuilder = new SpannableStringBuilder();
        speakerDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.speaker),R.drawable.menu_arrow_down));

        SpannableStringBuilder mediaCatAcendingStringBuilder = new SpannableStringBuilder();
        mediaCatAcendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_up));

        SpannableStringBuilder mediaCatDecendingStringBuilder = new SpannableStringBuilder();
        mediaCatDecendingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.media_category),R.drawable.menu_arrow_down));

        SpannableStringBuilder mostSharedStringBuilder = new SpannableStringBuilder();
        mostSharedStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.most_shared),R.drawable.menu_arrow_up));

        SpannableStringBuilder mostSharedDescandingStringBuilder = new SpannableStringBuilder();
        mostSharedDescandingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.most_shared),R.drawable.menu_arrow_down));

        SpannableStringBuilder recentlySharedStringBuilder = new SpannableStringBuilder();
        recentlySharedStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.recently_shared),R.drawable.menu_arrow_up));

        SpannableStringBuilder recentlySharedDescandingStringBuilder = new SpannableStringBuilder();
        recentlySharedDescandingStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.recently_shared),R.drawable.menu_arrow_down));

        SpannableStringBuilder sortsortFavoritesStringBuilder_add = new SpannableStringBuilder();
        sortsortFavoritesStringBuilder_add.append(getFilterWithIcon(getResources().getString(R.string.Favorites),R.drawable.favorite_menu_item_icon));

        SpannableStringBuilder sortsortFavoritesStringBuilder_remove = new SpannableStringBuilder();
        sortsortFavoritesStringBuilder_remove.append(getFilterWithIcon(getResources().getString(R.string.Favorites),R.drawable.unfavorite_menu_item_icon));

        SpannableStringBuilder sortsortScheduledStringBuilder = new SpannableStringBuilder();
        sortsortScheduledStringBuilder.append(getFilterWithIcon(getResources().getString(R.string.scheduled_media_share),R.drawable.menu_arrow_up));


        // Only one menu entry gets an arrow or icon per branch; every other entry is reset to its
        // plain string, so an arrow from an earlier call never lingers. Mode 11 is the only branch
        // that shows the "add" favorites icon. Every other branch shows the "remove" icon. Mode 17
        // shows no arrow on any entry. Values with no branch here, such as the default 9, leave
        // all titles as they were before this call.
        if(sortMode == 11) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_add);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 1) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(dateAcendingStringBuilder);
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 2) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(dateDecendingStringBuilder);
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 3) {
            menuMyMediaTitle.setTitle(titleAcendingStringBuilder);
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 4) {
            menuMyMediaTitle.setTitle(titleDecendingStringBuilder);
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 13) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(mostSharedStringBuilder);
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 14) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(mostSharedDescandingStringBuilder);
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 15) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(recentlySharedStringBuilder);
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 16) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(recentlySharedDescandingStringBuilder);
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 17) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(sortMode == 18) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(sortsortScheduledStringBuilder);
        }

        // This chain runs after the sortMode chain and sets every title again. So whenever
        // catSortValue is 5 to 8, its arrow wins and any sort arrow chosen above is wiped out.
        // With the default catSortValue of 7, the category title keeps the ascending arrow
        // whatever sortMode is. Reordering the two chains changes which arrow the user sees.
        if(catSortValue == 5) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(speakerAcendingStringBuilder);
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 6) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(speakerDecendingStringBuilder);
            menuMyMediaCategory.setTitle(getResources().getString(R.string.media_category));
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 7) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(mediaCatAcendingStringBuilder);
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }else if(catSortValue == 8) {
            menuMyMediaTitle.setTitle(getResources().getString(R.string.title));
            menuMyMediaDateRelease.setTitle(getResources().getString(R.string.date_release));
            menuMyMediaDateAcquired.setTitle(getResources().getString(R.string.date_acquired));

            menuMyMediaSpeaker.setTitle(getResources().getString(R.string.speaker));
            menuMyMediaCategory.setTitle(mediaCatDecendingStringBuilder);
            menuMyMediaMostShared.setTitle(getResources().getString(R.string.most_shared));
            menuMyMediaRecentlyShared.setTitle(getResources().getString(R.string.recently_shared));
            menuMediaFavorites.setTitle(sortsortFavoritesStringBuilder_remove);
            menuMediaScheduled.setTitle(getResources().getString(R.string.scheduled_media_share));
        }
    }


}
