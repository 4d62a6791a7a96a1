package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.utilities.CheckValues;
import com.weltaren.utilities.DrawableClickListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
    DatabaseHelper databaseHelper;
    MediaListAdapter3 mediaListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout loadingLayout, emptyLayout;
    TickerView tickerView;
    TextView emptyText;
    RecyclerView recyclerView;
    ListView listView;
    Toolbar toolbar;
    SearchView searchView;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    final Handler handler = new Handler();
    int sortMode = 11;
    int catSortValue = 9;
    String itemId = "", sortOrder = "", installationId = "", serverUrl = "", currentPlaylistName = "",
            dateFormat = "", currentCatTitle = "", memberId="";
    boolean isLoading = false;
    List allMediaList = new ArrayList<>(), downloadedItems = new ArrayList<>(),
            boughtItems = new ArrayList<>(), createdDateItems = new ArrayList<>();
    ArrayList categoryItems = new ArrayList<>();
    List playListNames = new ArrayList<>();

    private class MediaListAdapter3 extends BaseAdapter {
        private LayoutInflater inflater;
        List mediaCatItems;
        Context context;
        UpdateFavoriteListener favoriteListener;
        List categoryTitles, discountLabels, boughtIds;
        String filterText = "";

        private class ViewHolder {
            RelativeLayout downloadLayout, detailLayout, categoryLayout, creditsLayout,
                    favoriteLayout;
            TextView titleText, authorText, creditsText, freeText, authorText2,
                    categoryTitle, bottomSpace, expiresText;
            ImageView thumbnailImage, downloadIcon, newImage, favoriteImage,
                    favoriteIcon, expandImage, discountTagImage, exclusiveImage,
                    playlistIcon, deleteIcon, downloadImage, arrowIcon;
            ProgressBar downloadProgress;
            View rowRootView;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a convertView carries the ViewHolder set on it at inflation, so
            // every visibility, drawable and listener below must be reset on each call or a reused
            // row keeps the state of the item it showed before.
            ViewHolder rowHolder;
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_my_media_list, parent, false);
                rowHolder = new ViewHolder();
                rowHolder.categoryLayout = view.findViewById(R.id.row_my_media_relay_category);
                rowHolder.categoryTitle = view.findViewById(R.id.row_my_media_textView_cat_title);
                rowHolder.detailLayout = view.findViewById(R.id.row_my_media_relay);
                rowHolder.downloadLayout = view.findViewById(R.id.row_my_media_relay_white);
                rowHolder.creditsLayout = view.findViewById(R.id.row_my_media_relay_credits);
                rowHolder.favoriteLayout = view.findViewById(R.id.row_my_media_relay_menu);
                rowHolder.titleText = view.findViewById(R.id.row_my_media_textView_Title);
                rowHolder.authorText = view.findViewById(R.id.row_my_media_textView_author);
                rowHolder.creditsText = view.findViewById(R.id.row_my_media_textView_credits);
                rowHolder.freeText = view.findViewById(R.id.row_my_media_textView_free);
                rowHolder.authorText2 = view.findViewById(R.id.row_my_media_textView_duration);
                rowHolder.bottomSpace = view.findViewById(R.id.row_my_media_textView_space_bottom);
                rowHolder.thumbnailImage = view.findViewById(R.id.row_my_media_imagevMedia);
                rowHolder.downloadIcon = view.findViewById(R.id.row_my_media_imagePlay);
                rowHolder.newImage = view.findViewById(R.id.row_my_media_imageView_new);
                rowHolder.favoriteIcon = view.findViewById(R.id.row_my_media_imageView_media_flag);
                rowHolder.deleteIcon = view.findViewById(R.id.row_my_media_imageView_playlist);
                rowHolder.downloadImage = view.findViewById(R.id.row_my_media_imageView_download);
                rowHolder.arrowIcon = view.findViewById(R.id.row_my_media_imageView_tick);
                rowHolder.downloadProgress = view.findViewById(R.id.row_my_media_circleProgressbar);
                rowHolder.expiresText = view.findViewById(R.id.row_my_media_textView_expires_on);
                rowHolder.favoriteImage = view.findViewById(R.id.row_my_media_iv_favorite);
                rowHolder.expandImage = view.findViewById(R.id.row_my_media_iv_expand_collapse);
                rowHolder.rowRootView = view.findViewById(R.id.row_my_ms_horizontal_separator);
                rowHolder.discountTagImage = view.findViewById(R.id.row_my_media_imageView_discount_tag);
                rowHolder.exclusiveImage = view.findViewById(R.id.row_my_media_imageView_exclusive);
                rowHolder.playlistIcon = view.findViewById(R.id.row_my_medialist_share_media);
                view.setTag(rowHolder);
            } else {
                view = convertView;
                rowHolder = (ViewHolder) view.getTag();
            }

            // The item id is read once here and passed to the playlist and download helpers so
            // they can look up state for this row's item rather than the recycled view's previous
            // one.
            String strItemId = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().
                    getItemId();

            // Only the last row shows the bottom spacer; for a list of 5 items that is position 4,
            // and every other position hides it again in case the view came from the last row.
            if (position == mediaCatItems.size() - 1)
                rowHolder.bottomSpace.setVisibility(View.VISIBLE);
            else
                rowHolder.bottomSpace.setVisibility(View.GONE);

            // The progress bar starts hidden on every bind; the download helpers below may show it
            // again for an item that is still downloading.
            rowHolder.downloadProgress.setVisibility(View.GONE);

            // Category titles are only used when the list is exactly as long as the item list,
            // since they are read by the same position; if the sizes differ, no header is shown at
            // all rather than risking an index past the end.
            if (categoryTitles.size() == mediaCatItems.size()) {
                // A null or empty title means this row does not start a new category, so its
                // header is hidden.
                if (categoryTitles.get(position) != null && ((String) categoryTitles.
                        get(position)).length() > 0) {
                    rowHolder.categoryLayout.setVisibility(View.VISIBLE);
                    rowHolder.categoryTitle.setText((String) categoryTitles.get(position));
                } else {
                    rowHolder.categoryLayout.setVisibility(View.GONE);
                }
            } else rowHolder.categoryLayout.setVisibility(View.GONE);

            updateViewsPurchase(rowHolder.creditsLayout, rowHolder.creditsText,
                    rowHolder.favoriteLayout, rowHolder.freeText, rowHolder.authorText,
                    rowHolder.titleText, rowHolder.authorText2, rowHolder.downloadIcon,
                    rowHolder.deleteIcon, rowHolder.favoriteIcon, rowHolder.newImage,
                    ((MediaCatItem) mediaCatItems.get(position)).getMediaitem(),
                    rowHolder.expiresText, rowHolder.favoriteImage,
                    rowHolder.discountTagImage, rowHolder.exclusiveImage, rowHolder.playlistIcon);

            // Thumbnail, playlist, downloaded and downloading state are applied in this order; the
            // downloading step runs last so it can override the download image and progress set by
            // the downloaded step.
            updateThumbnail(rowHolder.thumbnailImage, position);

            updatePlaylist(strItemId, position, rowHolder.deleteIcon);

            updateDownloads(strItemId, position, rowHolder.downloadImage, rowHolder.arrowIcon,
                    rowHolder.downloadProgress);

            updateDownloading(strItemId, position, rowHolder.downloadImage,
                    rowHolder.downloadProgress);

            // Listeners capture the final position and the holder of this bind, and are replaced
            // on every bind, so a recycled row never acts on the item it showed earlier.
            rowHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Building the biography link reads the profile from the database and parses a
                    // URL; any failure, including no activity able to open it, is logged and the
                    // tap is ignored instead of crashing the list.
                    try {
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        String strUrl = ApiConstants.web_link1 + mCounUrl + "/" +
                                ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode +
                                ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 +
                                ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getBioID();
                        Log_D("tvAuthor url " + strUrl);
                        Uri u = Uri.parse(strUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, u);
                        startActivity(i);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            rowHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkToPlay(position, rowHolder.downloadImage, rowHolder.favoriteImage);
                }
            });

            rowHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlaylist(((MediaCatItem) mediaCatItems.get(position)).
                            getMediaitem().getItemId());
                }
            });

            rowHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadClick(position);
                }
            });

            rowHolder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(((MediaCatItem) mediaCatItems.get(position)).getMediaitem(),
                            rowHolder.favoriteImage, position);
                }
            });

            // Purchasing needs the network, so offline taps only show a toast and never open the
            // purchase dialog.
            rowHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem item = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem();
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMlPaymentMode " + item.getMlPaymentMode());
                        purchaseDialog(item, position);
                    } else {
                        DisplayToast(getResources().getString(R.string.check_internet));
                    }
                }
            });

            rowHolder.discountTagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile has a member discount
                    // percent that passes the null check.
                    if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent())) {
                        showDiscountDialog(position, rowHolder.discountTagImage);
                    }
                }
            });

            // The info drawable on the category title is set or cleared on every bind so a
            // recycled row does not keep an icon from another category. discountLabels is indexed
            // by position, so when present it must be at least as long as the item list.
            if (discountLabels != null) {
                if (CheckValues.checkNull((String) discountLabels.get(position))) {
                    rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, R.drawable.ic_info, 0);
                } else {
                    rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, 0, 0);
                }
            } else {
                rowHolder.categoryTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, 0, 0);
            }

            rowHolder.categoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("rlCategory clicked");
                }
            });

            rowHolder.expandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("tvCatTitle clicked");
                }
            });

            rowHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log_D("rlCategory clicked");
                }
            });

            // The touch listener only reacts to taps on the right-hand drawable; the info dialog
            // opens only when this row has a discount label, and the touch is always reported as
            // consumed.
            rowHolder.categoryTitle.setOnTouchListener(new
                                                    DrawableClickListener.RightDrawableClickListener(rowHolder.categoryTitle) {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onDrawableClick() {
                            if (discountLabels != null && CheckValues.checkNull((String) discountLabels.get(position))) {
                                showInfoDialog(position);
                            }
                            return true;
                        }
                    });

            return view;
        }

        /**
         * Prompts for a new playlist name, creates the playlist and adds itemId to it as its first
         * entry.
         */
        protected void showNewPlaylistDialog(final String itemId) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MyMediaActivity.this);
            LayoutInflater inflater = LayoutInflater.from(MyMediaActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
            alert.setView(dialogView);
            final EditText etName = dialogView.findViewById(R.id.dialog_new_playlist_editText_name);

            // A null listener is passed here so the button exists once the dialog is shown; its
            // real listener is attached after show(), because getButton returns nothing before
            // then.
            alert.setPositiveButton(getResources().getString(R.string.ok), null);

            alert.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = alert.create();
            alertDialog.show();

            // The positive button gets its own listener so the dialog stays open on invalid input
            Button thumbButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            thumbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are trimmed, so a name made only of spaces counts as
                    // empty and is rejected with a toast.
                    String strName = etName.getEditableText().toString().trim();
                    if (strName.length() > 0) {
                        Log_D("addDialog strName " + strName + " playListNames " + playListNames);
                        // Creation only goes ahead when this check returns true for the name
                        // against the cached playlist names; otherwise the dialog stays open and a
                        // toast is shown.
                        boolean bVal = N21MobileAppInfo.checkDuplicatePlayList(strName,
                                playListNames);
                        if (bVal) {
                            PlayList playList = new PlayList(strName, "");
                            // The value returned by the insert is used as the playlist id for the
                            // new play item, narrowed to int.
                            long longVal = databaseHelper.InsertUpdatePlaylist(playList);
                            Log_D("addDialog new playlist id " + longVal + " checkDuplicatePlayList bVal " + bVal);
                            // The cached playlist values are reloaded right after the insert so
                            // playListNames includes the new name for any later duplicate check.
                            getPlayListValues();

                            // The timestamp has no zone or milliseconds, for example
                            // 2000-01-31T14:05:09, taken from the device's local clock.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String strDate = dateFormat.format(Calendar.getInstance().getTime());
                            PlayItem playItem = new PlayItem((int) longVal,
                                    DownloadConstants.DownCategory_MediaLib, strDate, itemId);
                            databaseHelper.InsertDeletePlayItem(playItem);
                            getPlayListValues();

                            // The item ids held in playlists are refreshed before the list is
                            // redrawn, so this row's playlist icon reflects the new entry.
                            getPlayItemIds();
                            mediaListAdapter.notifyDataSetChanged();
                            // The dialog is closed only after a successful insert; both error
                            // paths leave it open for another try.
                            alertDialog.dismiss();
                        } else {
                            Log_D("MyMediaActivity addDialog playlistname already exists bVal " + bVal);
                            DisplayToast(getResources().getString(R.string.
                                    playlist_already_exists));
                        }
                    } else {
                        DisplayToast(getResources().getString(R.string.
                                playlist_enter_name));
                    }
                }
            });
        }
    }
}
