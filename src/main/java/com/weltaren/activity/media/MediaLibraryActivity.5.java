package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.MediaLibAdapter;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {
    static Timer tickerTimer;
    final Handler handler = new Handler();
    SwipeRefreshLayout categoryRefresh;
    RecyclerView recyclerView;
    ListView mediaListView;
    Toolbar toolbar;
    TickerView tickerView;
    RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    SwipeRefreshLayout listRefreshLayout;
    DatabaseHelper databaseHelper;
    MediaListAdapter mediaListAdapter;
    String currentCategoryId = "";
    String installationId = "";
    String languageCode = "";
    ArrayList downloadList = new ArrayList<>();
    ArrayList mediaItems2 = new ArrayList<>();
    boolean showingList = false;
    TextView emptyText;
    List mediaItems = new ArrayList<>();
    List checkedPlayLists = new ArrayList<>();
    AlertDialog alertDialog = null;
    private int intSortVal = 11;
    private int intCatSortVal = 9;

    protected void loadMediaCategories() {
        try {
            intSortVal = 11;
            intCatSortVal = 9;
            updateMenuItems();


            ArrayList arrMediaCategoryItem;
            arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
            Log_D("getMediaCategoryDB arrMediaCategoryItem before " + arrMediaCategoryItem.size());
            // The empty-state text is shown only when the database returns no categories; the list
            // views are still set up so a later refresh can fill them.
            if (arrMediaCategoryItem.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            try {
                // Categories are first ordered by sort number, then by upper-cased title. A
                // comparator that breaks the sort contract makes Collections.sort throw
                // IllegalArgumentException, which is logged here so the list is still shown in
                // whatever order it has.
                Collections.sort(arrMediaCategoryItem, new MediaLibraryActivity.SortBySortNumAndTitleAscending());
            } catch (IllegalArgumentException xe) {
                Log_E("getMediaCategoryDB category sort IllegalArgumentException " + xe);
            }

            // intCatSortVal is reset to 9 at the top of this method, so this descending pass only
            // runs if that value is changed before this point.
            if (intCatSortVal == 10) {
                try {
                    Collections.sort(arrMediaCategoryItem, new MediaLibraryActivity.SortBySortNumAndTitleDescending());
                } catch (IllegalArgumentException xe) {
                    Log_E("updateMediaCategory category sort IllegalArgumentException " + xe);
                }
            }

            Log_D("getMediaCategoryDB arrMediaCategoryItem after " + arrMediaCategoryItem.size());
            MediaLibAdapter mediaLibAdapter = new MediaLibAdapter(this, arrMediaCategoryItem, installationId, languageCode, downloadList, mediaItems2);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediaLibAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            categoryRefresh.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.GONE);
            listRefreshLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log_E("getMediaCategoryDB Exception " + e);
        }
    }

    protected void loadMediaItems() {

        getDownloads();
        getPlayListValues();
        // Playlist and play-item state is refreshed before the items are gathered so the sorted
        // list reflects current downloads and playlist membership.
        getPlayItemIds();

        ArrayList arrMediaCategoryItem = databaseHelper.getMediaCategoryList(this);
        Log_D("getMediaListDB arrMediaCategoryItem after " + arrMediaCategoryItem.size());

        // A first category whose id is "000" is dropped so its items are not added to the flat
        // item list; the check only looks at index 0, so a "000" category elsewhere is kept.
        if (!arrMediaCategoryItem.isEmpty()
                && ((MediaCategoryItem) arrMediaCategoryItem.get(0)).getCatId().equalsIgnoreCase("000")) {
            arrMediaCategoryItem.remove(0);
        }

        // The flat list is rebuilt from scratch on each call, so repeated loads never duplicate
        // items.
        mediaItems.clear();
        for (MediaCategoryItem category : (ArrayList<MediaCategoryItem>) arrMediaCategoryItem) {
            List<MediaItem> items = category.getMediaItem();
            mediaItems.addAll(items);
        }


        Log_D("getMediaListDB allMediaList " + mediaItems.size() + " " + mediaItems + " intSortVal " + intSortVal);

        sortListByFilter();

    }

    // Deletes the downloaded files of media library downloads whose ids appear in the given list
    protected void removeFileUpdatedItemIds(ArrayList arrItems) {
        ArrayList downIdList = databaseHelper.getDownloadIdList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib)
                .getIdList();
        Log_E("removeFileUpdatedItemIds arrItems size " + arrItems.size() + " downIdList size " + downIdList.size() + " "
                + downIdList);
        // Each stored media library download id is looked up in the given list; only ids present
        // in both have their file deleted. The database rows are kept, only the file on disk is
        // removed.
        for (int position = 0; position < downIdList.size(); position++) {
            int tempPosVal = arrItems.indexOf(downIdList.get(position));
            if (tempPosVal == -1) {
                Log_D("removeFileUpdatedItemIds position " + position + " tempPosVal " + tempPosVal
                        + " not present downIdList val " + (String) downIdList.get(position));
            } else {
                Log_E("removeFileUpdatedItemIds position " + position + " tempPosVal " + tempPosVal + " present downIdList val "
                        + (String) downIdList.get(position));
                File mediaFolder = AppFolders.getMediaFolder(getApplicationContext());
                Log_D("removeFileUpdatedItemIds " + mediaFolder.toString());
                Downloads downloads = databaseHelper.getDownloadsById((String) downIdList.get(position));
                // The file path is the media folder plus the stored relative download path, for
                // example "<media folder>/video/a.mp4".
                String mFullFilePath = mediaFolder.toString() + "/" + downloads.getDownloadPath();
                Log_D("removeFileUpdatedItemIds mFullFilePath " + mFullFilePath);
                File file = new File(mFullFilePath);
                // A missing file is logged rather than treated as an error, so a repeated call for
                // the same id does nothing harmful.
                if (file.exists()) {
                    Log_E("removeFileUpdatedItemIds file exists  bDelete " + file.delete());
                } else {
                    Log_E("removeFileUpdatedItemIds file not exists ");
                }
            }
        }
    }

    // Removes stored media items that are no longer in the given list, unless bought, licensed or of mp type
    protected void removeOldItemIds(ArrayList arrItems, ArrayList arrMLBought, List arrMSLicensed) {
        List arrItemIdTableList = databaseHelper.getMediaItemIds();
        Log_E("removeOldItemIds arrItems size " + arrItems.size() + " arrItemIdTableList size " + arrItemIdTableList.size() + " "
                + arrItemIdTableList);
        // Every item id stored locally but absent from the new list is a candidate for removal.
        // Ids still in the list are never touched.
        for (int position = 0; position < arrItemIdTableList.size(); position++) {
            int tempPosVal = arrItems.indexOf(arrItemIdTableList.get(position));
            if (tempPosVal == -1) {
                Log_D("removeOldItemIds position " + position + " tempPosVal " + tempPosVal
                        + " not present arrItemIdTableList val " + (String) arrItemIdTableList.get(position));
                boolean bState = databaseHelper.getMediaItemPurchasedState((String) arrItemIdTableList.get(position));
                Log_D("removeOldItemIds bState " + bState);
                // An item that is not marked purchased is removed from the media item table
                // together with its play items and download record in the media library category.
                if (!bState) {
                    Log_E("removeOldItemIds delItem "
                            + databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(position)) + " delPlay "
                            + databaseHelper.deletePlayItemByCategory("" + (String) arrItemIdTableList.get(position),
                            DownloadConstants.DownCategory_MediaLib) + " delDown " + databaseHelper.deleteDownloadByCategory(""
                            + (String) arrItemIdTableList.get(position), DownloadConstants.DownCategory_MediaLib));
                } else {
                    // A purchased item is kept when it appears in either the bought list or the
                    // licensed list; it is removed only when it is in neither and is not of mp
                    // type.
                    int boughtPosVal = arrMLBought.indexOf(arrItemIdTableList.get(position));
                    int msLicensePosVal = arrMSLicensed.indexOf(arrItemIdTableList.get(position));
                    Log_D("removeOldItemIds boughtPosVal " + boughtPosVal + " msLicensePosVal " + msLicensePosVal);
                    if (boughtPosVal == -1 && msLicensePosVal == -1) {
                        boolean bStateMp = databaseHelper.checkMediaItemMpType((String) arrItemIdTableList.get(position));
                        Log_D("removeOldItemIds bStateMp " + bStateMp);
                        if (!bStateMp) {
                            Log_D("removeOldItemIds position " + position + " boughtPosVal " + boughtPosVal + " msLicensePosVal "
                                    + msLicensePosVal + " not present arrMLBought & arrMSLicensed val "
                                    + (String) arrItemIdTableList.get(position));
                            Log_E("removeOldItemIds delItem "
                                    + databaseHelper.deleteField("media_item", "item_id", (String) arrItemIdTableList.get(position)) + " delPlay "
                                    + databaseHelper.deletePlayItemByCategory("" + (String) arrItemIdTableList.get(position),
                                    DownloadConstants.DownCategory_MediaLib) + " delDown "
                                    + databaseHelper.deleteDownloadByCategory("" + (String) arrItemIdTableList.get(position),
                                    DownloadConstants.DownCategory_MediaLib));
                        }
                    } else {
                        Log_D("removeOldItemIds position " + position + " boughtPosVal " + boughtPosVal + " msLicensePosVal "
                                + msLicensePosVal + " is present arrMLBought & arrMSLicensed val "
                                + (String) arrItemIdTableList.get(position));
                    }
                }
            }
        }
    }

    class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        public int compare(MediaCategoryItem a, MediaCategoryItem b) {
            // Sort numbers are compared only when both items have one; if either is missing, or
            // the numbers are equal, the upper-cased titles decide. A sort number that is not an
            // integer makes parseInt throw NumberFormatException.
            if (CheckValues.checkNull(a.getSortNum()) && CheckValues.checkNull(b.getSortNum())) {
                int aVal = Integer.parseInt(a.getSortNum());
                int bVal = Integer.parseInt(b.getSortNum());
                int retSortVal = Integer.compare(aVal, bVal);
                if (retSortVal != 0) {
                    return retSortVal;
                }
            }

            return a.getCatTitle().toUpperCase().compareTo(b.getCatTitle().toUpperCase());
        }
    }

    class SortBySortNumAndTitleDescending implements Comparator<MediaCategoryItem> {
        public int compare(MediaCategoryItem a, MediaCategoryItem b) {
            if (CheckValues.checkNull(a.getSortNum()) && CheckValues.checkNull(b.getSortNum())) {
                int aVal = Integer.parseInt(a.getSortNum());
                int bVal = Integer.parseInt(b.getSortNum());
                // Only the sort number order is reversed; equal numbers still fall back to an
                // ascending title order.
                int retSortVal = Integer.compare(bVal, aVal);
                if (retSortVal != 0) {
                    return retSortVal;
                }
            }

            return a.getCatTitle().toUpperCase().compareTo(b.getCatTitle().toUpperCase());
        }
    }

    class SortByDateCreated implements Comparator<MediaItem> {
        /**
         * SimpleDateFormat is not thread safe, so each comparator instance keeps its own
         * formatters and must not be shared across threads.
         */
        DateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        public int compare(MediaItem a, MediaItem b) {
            try {
                // Dates are parsed with milliseconds first, for example "2020-01-02T03:04:05.678".
                // If either date fails, both are retried without milliseconds, so a list mixing
                // the two forms cannot be compared this way. If the second parse also fails, the
                // exception is rethrown as IllegalArgumentException, which Collections.sort
                // callers above catch.
                return isoMillisFormat.parse(a.getDateCreated()).compareTo(isoMillisFormat.parse(b.getDateCreated()));
            } catch (ParseException e) {
                try {
                    return isoFormat.parse(a.getDateCreated()).compareTo(isoFormat.parse(b.getDateCreated()));
                } catch (ParseException f) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    class SortByTitle implements Comparator<MediaItem> {
        public int compare(MediaItem a, MediaItem b) {
            // Titles are compared after upper-casing, so "apple" and "Apple" sort as equal.
            return a.getItemTitle().toUpperCase().compareTo(b.getItemTitle().toUpperCase());
        }
    }


    /**
     * Adapter for the flat media item list of one category. It holds the caller's lists by
     * reference rather than copying them.
     */
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {

        List items = new ArrayList<>();
        List categories = new ArrayList<>();
        String categoryTitle = "";
        String categoryId = "";
        private LayoutInflater inflater = null;
        Context context;

        public MediaListAdapter(Context context, List<MediaItem> mediaItems, List<String> categoryList, String catTitle, String categoryId) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            items = mediaItems;
            categories = categoryList;
            categoryTitle = catTitle;
            this.categoryId = categoryId;
        }

        private void DialogPlaylist(final String itemId) {
            Log_D("MediaLibraryActivity  DialogPlaylist itemId " + itemId);
            LayoutInflater inflater = LayoutInflater.from(MediaLibraryActivity.this);
            final View subView = inflater.inflate(R.layout.dialog_playlist, null);

            AlertDialog.Builder subBuilder = new AlertDialog.Builder(MediaLibraryActivity.this);
            subBuilder.setView(subView);
            ImageView addPlaylist = (ImageView) subView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView dialogListView = (ListView) subView.findViewById(R.id.dialog_playlist_listView);
            // The dialog edits checkedPlayLists in place; row clicks replace entries with new
            // PlayList objects carrying "true" or "false".
            if (checkedPlayLists != null) {
                dialogListView.setAdapter(new ItemsMediaAdapter(getApplicationContext(), checkedPlayLists, itemId, DownloadConstants.DownCategory_MediaLib));
            }

            addPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared alertDialog field is cancelled before the add-playlist dialog
                    // opens, so only one dialog is visible at a time.
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }


                    MediaListAdapter.this.showAddPlaylistDialog(itemId);
                }
            });
            subBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log_D("DialogPlaylist arrPlayList " + checkedPlayLists.size());
                    // On OK, every playlist is written: checked ones insert the item with the
                    // current time as its date, unchecked ones delete it. This makes the database
                    // match the dialog state rather than only applying changes.
                    for (int subListCounter = 0; subListCounter < checkedPlayLists.size(); subListCounter++) {
                        int mPlayListId = ((PlayList) checkedPlayLists.get(subListCounter)).getPlayListId();
                        Log_D("MediaLibraryActivity DialogPlaylist mPlayListId " + mPlayListId + " " + subListCounter + " check value " + ((PlayList) checkedPlayLists.get(subListCounter)).getCheck());
                        if (((PlayList) checkedPlayLists.get(subListCounter)).getCheck().equalsIgnoreCase("true")) {
                            Log_D("MediaLibraryActivity DialogPlaylist insert playlist " + subListCounter + " itemId " + itemId);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Calendar calendar = Calendar.getInstance();
                            String dateVal = simpleDateFormat.format(calendar.getTime());
                            databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, dateVal, itemId));
                        } else {
                            Log_D("MediaLibraryActivity DialogPlaylist not update delete value " + subListCounter + " itemId " + itemId);
                            databaseHelper.DeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", itemId));
                        }
                    }

                    // Playlist state is reloaded and the adapter list rebuilt before notifying, so
                    // row icons reflect the new membership.
                    getPlayListValues();
                    getPlayItemIds();
                    UpdateAdapterList();
                    mediaListAdapter.notifyDataSetChanged();

                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }

            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }

            });
            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.row_playlist_checkTextView);
                    if (MediaListAdapter.this.toggle(checkedTextView)) {
                        Log_D("MediaLibraryActivity DialogPlaylist true " + position);
                        // The row index is used directly as the index into checkedPlayLists, so
                        // the dialog list must show those playlists in the same order.
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "true"));
                    } else {
                        checkedPlayLists.set(position, new PlayList(((PlayList) checkedPlayLists.get(position)).getPlayListId(), ((PlayList) checkedPlayLists.get(position)).getPlayListName(), "false"));
                        Log_D("MediaLibraryActivity DialogPlaylist false " + position);

                    }
                }
            });
            alertDialog = subBuilder.create();
            alertDialog.show();
        }


        private void callItemDetails(int position, ImageView download) {

            boolean bDownload = false;
            // A visible download icon is passed on as the "Download" flag, meaning the file is not
            // yet stored locally.
            if (download.getVisibility() == View.VISIBLE) {
                bDownload = true;
            }


            MediaItem mediaItem = (MediaItem) items.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", categoryTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", bDownload);
            bundle.putString(AppConstants.DownFilePath, mediaItem.getDownPath());
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            intent.putExtra("FileDetail", new CepFiles());
            intent.putExtras(bundle);
            startActivity(intent);
        }


        private void callMLItemDetailsApi(String itemId, String instId, String langCode) {
            MLItemDetailsApi itemDetailsApi = new MLItemDetailsApi(MediaLibraryActivity.this, itemId, instId, langCode);
            itemDetailsApi.execute("");
        }

        private void callPdfPlayer(int position, MediaItem mediaItem, ImageView download) {
            boolean bDownload = false;
            if (download.getVisibility() == View.VISIBLE) {
                bDownload = true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, mediaItem.getDownPath());

            Intent intent;
            // Player choice goes by file extension; equalsIgnoreCase already covers both cases.
            // Any extension other than mp4, mp3 or pdf starts nothing.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {

                // Any running video player for another item is stopped first. If none was stopped,
                // the activity is launched single-top in a new task.
                boolean bStopOldPlayer = N21MobileAppInfo.stopOldVideoPlayer(MediaLibraryActivity.this, mediaItem.getItemId());
                intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());

                if (!bStopOldPlayer) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                N21MobileAppInfo.stopOldAudioPlayer(MediaLibraryActivity.this, mediaItem.getItemId());
                intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {
                intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }


        private void checkOnlinePlayer(int position, MediaItem mediaItem, ImageView download) {
            // a visible download icon means the file is not local, so playback needs a connection
            if (download.getVisibility() == View.VISIBLE) {
                if (isOnline()) {
                    callPdfPlayer(position, mediaItem, download);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem, download);
            }
        }


        private void checkToPlay(int position, ImageView download) {
            MediaItem mediaItem = (MediaItem) items.get(position);
            // Free items, with credits of "0", and items marked bought with "Y" open the player;
            // any other item opens the detail screen instead, where it can be bought.
            if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem, download);
            } else {
                if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem, download);
                } else {
                    callItemDetails(position, download);
                }
            }
        }


    }
}
