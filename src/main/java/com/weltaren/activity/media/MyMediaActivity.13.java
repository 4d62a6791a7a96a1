package com.weltaren.activity.media;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.Downloads;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener,
        UpdateFavoriteListener {

    /* -------------------- Class Variable(s) -------------------- */
    static Timer downloadTimer;
    final Handler progressHandler = new Handler();

    // String(s)
    String serverUrl = "";
    String dateFormat = "";
    String currentCatTitle = "";
    String memberId = "";

    // Integer(s)
    int paddingPix = 11;

    // ArrayList(s)
    ArrayList<Downloads> downloadedItemList = new ArrayList<Downloads>();
    ArrayList downloadIdList = new ArrayList();
    ArrayList downloadStates = new ArrayList();
    ArrayList downloadingIds = new ArrayList<>();

    // Boolean(s)
    boolean downloadServiceRunning = false;

    // List(s)
    List licensedItemIdList = new ArrayList<>();

    // Class Object(s)
    DatabaseHelper databaseHelper;

    // Layout Object(s)
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout relEmpty;
    ListView listView;

    /**
     * Adapter for the grouped media list; children are looked up in listDataChild by each group's
     * category title, so every group title must be a key there or child lookups return null.
     */
    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        private final Context mContext;
        /* -------------------- Other Object(s) & Variable(s) -------------------- */
        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        UpdateFavoriteListener favoriteListener;
        List groupTitles;

        /* -------------------- Class Method(s) -------------------- */
        private void updateDownloading(String mItemIdTemp, ImageView ivDownloaded,
                                       ProgressBar progressBar) {
            String MEDIA = DownloadConstants.DownCategory_MediaLib;

            // Refreshed on every call, so the row reflects whether the download service is running
            // right now rather than when the activity opened.
            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(mContext);

            if (downloadServiceRunning) {
                // Check whether the same item is in download state
                if (DownloadConstants.downList != null) {

                    // downCepIdList and downList are read with the same index, so the two shared
                    // lists must stay the same length and in the same order.
                    int currentDownPos = DownloadConstants.downCepIdList.indexOf(mItemIdTemp);
                    Log.i("N21Mobile","MyMediaActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n"+ DownloadConstants.downCepIdList);
                    // An item that is not in the download queue falls back to the plain download
                    // icon and hides its progress bar.
                    if (currentDownPos != -1) {
                        // ListView shall display the animated download icon only if the downloaded category is for MediaList
                        if (MEDIA.equalsIgnoreCase(DownloadConstants.downList.get(currentDownPos).get("Category"))) {

                            // The foreground image is cleared so that only the animated background
                            // shows; an opaque foreground would cover the animation.
                            ivDownloaded.setImageResource(android.R.color.transparent);
                            ivDownloaded.setBackgroundResource(R.drawable.download_animation_list);
                            // The cast holds only while download_animation_list is an
                            // animation-list drawable; any other background type throws
                            // ClassCastException here.
                            final AnimationDrawable mAnimation = (AnimationDrawable) ivDownloaded.getBackground();
                            mAnimation.start();

                            // check if it already present
                            if (downloadingIds.size() > 0) {
                                // Rows are rebound whenever they scroll back into view, so this
                                // check keeps the same id from being recorded twice.
                                int downExistPos = downloadingIds.indexOf(mItemIdTemp);
                                if (downExistPos == -1) {
                                    HashMap<String, String> downMap = new HashMap<String, String>();
                                    downMap.put("id", mItemIdTemp);
                                    downMap.put("status", "false");
                                    downMap.put("cancel", "false");
                                    downloadStates.add(downMap);
                                    downloadingIds.add(mItemIdTemp);
                                    Log.i("N21Mobile","MyMediaActivity updateDownloading adding to arrDownloadingID at position  as more downExistPos "+ downExistPos+ " arr sizes "+ downloadStates.size()+ " "+ downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> downMap = new HashMap<String, String>();
                                downMap.put("id", mItemIdTemp);
                                downMap.put("status", "false");
                                downMap.put("cancel", "false");
                                downloadStates.add(downMap);
                                downloadingIds.add(mItemIdTemp);
                                Log.i("N21Mobile","MyMediaActivity updateDownloading adding to arrDownloadingID at position  as first ");
                            }

                            // Only one timer is started; the field is static, so it is shared by
                            // every instance of this activity.
                            if (downloadTimer == null) {
                                startTimer();
                            }
                        } else {
                            // The item is queued under a different download category, so this list
                            // shows the plain download icon for it.
                            Log_E("MyMediaActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category "+ DownloadConstants.downCepIdList);

                            ivDownloaded.setImageResource(R.drawable.list_download);
                            ivDownloaded.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("MyMediaActivity updateDownloading not matched currentDownPos at position ");
                        Log_D("MyMediaActivity updateDownloading not match N21MobileAppInfo.downCepIdList values "+ DownloadConstants.downCepIdList);

                        ivDownloaded.setImageResource(R.drawable.list_download);
                        ivDownloaded.setBackgroundResource(0);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ivDownloaded.setImageResource(R.drawable.list_download);
                ivDownloaded.setBackgroundResource(0);

                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Depends on downloadIdList and downloadedItemList being index-aligned: the position found
         * in the id list is used to read the download path.
         */
        private void updateDownloads(String mItemIdTemp, MediaCatItem item,
                                     ImageView ivDownload, ImageView ivDownloaded,
                                     ProgressBar progressBar, int groupPosition, int childPosition) {
            // With no downloads recorded, the row's icon visibility is left as it was last bound.
            if (downloadIdList.size() > 0) {
                int mDownloadPos = downloadIdList.indexOf(mItemIdTemp);

                if (mDownloadPos != -1) {
                    Log_E("MyMediaActivity updateDownloads matched at array " + mDownloadPos +
                            " position  value " + downloadIdList.get(mDownloadPos) +
                            " mItemIdTemp " + mItemIdTemp);
                    //getMedia from internal/Application folder .
                    File mMediaFilePath = AppFolders.getMediaFolder(mContext);
                    // Example: with a media folder of /data/media and a download path of a.mp4,
                    // the stored path becomes /data/media/a.mp4.
                    Log.i("N21Mobile","MyMediaActivity updateDownloads mMediaFilePath  " + mMediaFilePath.toString() + "/" + downloadedItemList.get(mDownloadPos).getDownloadPath());
                    // update the path
                    listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition)
                            .getMediaitem().setDownPath(mMediaFilePath.toString() + "/" +
                            downloadedItemList.get(mDownloadPos).getDownloadPath());

                    ivDownloaded.setVisibility(View.VISIBLE);

                    // The downloaded badge only marks state, so its click action is removed from
                    // the accessibility tree and screen readers do not announce it as a button.
                    ViewCompat.setAccessibilityDelegate(ivDownloaded, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });

                    // INVISIBLE keeps the layout space of the download button, so the row does not
                    // shift when the downloaded badge appears.
                    ivDownload.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.GONE);
                } else {
                    ivDownloaded.setVisibility(View.INVISIBLE);

                    ivDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        // stores a copy of the item with the given favorite flag and notifies the listener
        private void updateMsFavorite(MediaItem item, String msFavorite) {
            // A new MediaItem is built with every field copied except msFavorite; the
            // constructor's argument order must match these getters exactly.
            MediaItem updatedItem = new MediaItem(item.getLastUploaded(),
                    item.getBought(), item.getMediaSku(), item.getDuration(), item.getSortPriority(),
                    item.getMediaKey(), item.getDateCreated(), item.getLastFileUpdated(), item.getLastUpdated(),
                    item.getItemId(), item.getMediaCatId(), item.getItemTitle(), item.getFileType(), item.getCredits(),
                    item.getItemDesc(), item.getIsActive(), item.getFileExt(), item.getMsCredits(), item.getMsEnabled(),
                    item.getMsLicensed(), item.getMsExpiryDate(), item.getMediaUUID(), item.getBioID(),
                    item.getBioName(), item.getMlImgUrl(), item.getBoughtDate(), item.getMsAcquiredDate(),
                    item.getMediaType(), item.getMlEnabled(), item.getMpItemSortNum(), item.getMlPaymentMode(),
                    item.getMsPaymentMode(), item.getMsType(), item.getMsLicenseType(), item.getMlDigiDiscount(),
                    item.getMsDigiDiscount(), item.getMlPriceBeforeDiscount(), item.getMsPriceBeforeDiscount(),
                    item.getDownPath(), item.getMlExpiryDate(), item.getMlLicType(), item.getRecentlyAdded(), msFavorite,
                    item.getMsLastShareDate(), item.getMsShareCount(), item.getMsFrequency(), item.getSmsRecurTime(),
                    item.getSmsRecurWeekDays(), item.getAvailableMem(), item.getEmbeddedLogo());
            // The stored row is written before the listener is notified, so a refresh triggered by
            // the listener reads the new flag.
            long insertRow = databaseHelper.InsertUpdateMediaItem(updatedItem);
            Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + item.getItemTitle());
            favoriteListener.onUpdateFavorite();
        }

        private void updatePlaylist(String mItemIdTemp, ImageView ivPlaylist) {
            // When licensedItemIdList is empty the playlist icon is left unchanged, which can
            // leave the icon from a recycled row.
            if (licensedItemIdList.size() > 0) {
                int playlistPos = licensedItemIdList.indexOf(mItemIdTemp);

                if (playlistPos != -1) {
                    Log_D("updatePlaylist matched playlist Pos " + playlistPos +
                            " value " + licensedItemIdList.get(playlistPos));
                    ivPlaylist.setImageResource(R.drawable.list_playlist_active);
                } else {
                    Log_D("updatePlaylist not matched playlist Pos " + playlistPos);
                    ivPlaylist.setImageResource(R.drawable.list_playlist);
                }
            }
        }

        private void updateThumbnail(ImageView ivThumbnail, MediaCatItem item) {
            String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(serverUrl,
                    item.getMediaitem().getMlImgUrl(), item.getMediaitem().getMediaKey(),
                    item.getMediaitem().getFileExt(), item.getMediaitem().getLastUpdated());

            Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);
            // Thumbnails are scaled to at most 500x500 and cached both as the source and the
            // transformed result; the placeholder shows until loading finishes.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mContext)
                    .load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500);
            drawableRequestBuilder.into(ivThumbnail);
        }

        private void updateViewsPurchase(RelativeLayout relPaidLayout, TextView tvCredits,
                                         RelativeLayout relFreeLayout, TextView freeTime,
                                         TextView tvBioName, TextView tvItemTitle,
                                         TextView tvDuration, ImageView ivHolder,
                                         ImageView ivPlayBg, ImageView ivFlag,
                                         ImageView ivUpdated, MediaItem item,
                                         TextView tvLicenseExpiry, ImageView ivFavorite,
                                         ImageView ivOrderInfo, ImageView tvLicenseExpiry1, ImageView ivShare) {
            // The discount flag only controls whether the order-info icon is shown on unpaid rows.
            boolean isMlMsMpDiscountEnabled = N21MobileAppInfo.checkMlMsMpDiscount(
                    item.getMlPaymentMode(), item.getMlDigiDiscount(),
                    item.getMlPriceBeforeDiscount(), item.getCredits());

            String mExpiresOnText = "";
            // An expiry of null, an empty string or "NA" (in any case) means the license does not
            // expire, and the label is cleared.
            if (item.getMlExpiryDate() != null
                    && item.getMlExpiryDate().length() > 0
                    && !item.getMlExpiryDate().equalsIgnoreCase("NA")) {
                Log_E("changeDateFormat getItemId " + item.getItemId()
                        + " getMlExpiryDate " + item.getMlExpiryDate());

                mExpiresOnText = changeDateFormat(item.getMlExpiryDate(), dateFormat);
                Log_E("changeDateFormat mExpiresOnText " + mExpiresOnText);

                long days = N21MobileAppInfo.getAccountExpiryDate(item.getMlExpiryDate());

                // -100000 is the value this code treats as an unreadable date, and the label is
                // cleared for it.
                if (days != -100000) {
                    // Example: 5 days fills {{4}} with 5 in grey; 1 day shows the "tomorrow" text
                    // and 0 shows the "today" text, both in red; a negative count clears the
                    // label.
                    if (days > 1) {
                        String mExpires = getResources().getString(R.string.expires_in);
                        mExpires = mExpires.replace("{{4}}", "" + days);
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.text_grey));
                        tvLicenseExpiry.setText(mExpires);
                    } else if (days == 1) {
                        String mExpires = getResources().getString(R.string.expires_tomorrow);
                        mExpires = mExpires.replace("{{2}}", "" + days);
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.red_free));
                        tvLicenseExpiry.setText(mExpires);
                    } else if (days == 0) {
                        tvLicenseExpiry.setTextColor(getResources().getColor(R.color.red_free));
                        tvLicenseExpiry.setText(getResources().getString(R.string.expires_today));
                    } else {
                        tvLicenseExpiry.setText("");
                    }
                } else {
                    tvLicenseExpiry.setText("");
                }
            } else {
                tvLicenseExpiry.setText("");
                Log_E("changeDateFormat mExpiresOnText is null or empty or NA");
            }

            if (CheckValues.checkNull(item.getMlPaymentMode())) {
                // Items paid by card show the profile currency; every other payment mode,
                // including a missing one, shows credits.
                if (item.getMlPaymentMode().equalsIgnoreCase("CC")) {
                    String mCurreny = databaseHelper.getProfile().getCurrency();

                    tvCredits.setText(item.getCredits() + " " + mCurreny);
                } else {
                    tvCredits.setText(item.getCredits() + " " +
                            getResources().getString(R.string.credits));
                }
            } else {
                tvCredits.setText(item.getCredits() + " " + getResources().getString(R.string.credits));
            }

            if (item.getBioName() != null && item.getBioName().length() > 0) {
                SpannableString spanString = new SpannableString(item.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                tvBioName.setText(spanString);
            } else {
                tvBioName.setText("");
            }

            // PDFs have no duration; the icon is the PDF icon or its locked version instead of the
            // play icon.
            if (item.getFileExt().equalsIgnoreCase(".pdf")) {
                tvDuration.setText("");

                ivPlayBg.setVisibility(View.VISIBLE);

                // Credits are compared as the exact string "0", so a value such as "0.0" counts as
                // paid.
                if (item.getCredits().equalsIgnoreCase("0")) {
                    relFreeLayout.setVisibility(View.VISIBLE);
                    relPaidLayout.setVisibility(View.GONE);
                    ivOrderInfo.setVisibility(View.GONE);
                    freeTime.setVisibility(View.VISIBLE);
                    ivHolder.setImageResource(R.drawable.list_pdf);
                } else {
                    freeTime.setVisibility(View.GONE);
                    // Paid items that are already bought are shown like free ones, with no price
                    // layout and an unlocked icon.
                    if (item.getBought().equalsIgnoreCase("Y")) {
                        relFreeLayout.setVisibility(View.VISIBLE);
                        relPaidLayout.setVisibility(View.GONE);
                        ivOrderInfo.setVisibility(View.GONE);
                        ivHolder.setImageResource(R.drawable.list_pdf);
                    } else {
                        relFreeLayout.setVisibility(View.GONE);
                        relPaidLayout.setVisibility(View.VISIBLE);
                        if (isMlMsMpDiscountEnabled) {
                            ivOrderInfo.setVisibility(View.VISIBLE);
                        } else {
                            ivOrderInfo.setVisibility(View.GONE);
                        }
                        ivHolder.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                tvDuration.setText(item.getDuration());

                ivPlayBg.setVisibility(View.VISIBLE);

                if (item.getCredits().equalsIgnoreCase("0")) {
                    relFreeLayout.setVisibility(View.VISIBLE);
                    relPaidLayout.setVisibility(View.GONE);
                    ivOrderInfo.setVisibility(View.GONE);
                    freeTime.setVisibility(View.VISIBLE);
                    ivHolder.setImageResource(R.drawable.list_play);
                } else {
                    freeTime.setVisibility(View.GONE);
                    if (item.getBought().equalsIgnoreCase("Y")) {
                        relFreeLayout.setVisibility(View.VISIBLE);
                        relPaidLayout.setVisibility(View.GONE);
                        ivOrderInfo.setVisibility(View.GONE);
                        ivHolder.setImageResource(R.drawable.list_play);
                    } else {
                        relFreeLayout.setVisibility(View.GONE);
                        relPaidLayout.setVisibility(View.VISIBLE);
                        if (isMlMsMpDiscountEnabled) {
                            ivOrderInfo.setVisibility(View.VISIBLE);
                        } else {
                            ivOrderInfo.setVisibility(View.GONE);
                        }
                        ivHolder.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }

            tvItemTitle.setText(item.getItemTitle());

            // bought items do not show the free label
            if (item.getBought().equalsIgnoreCase("Y")) {
                freeTime.setVisibility(View.GONE);
            }

            // This setup is done twice in a row on the same view; the second delegate replaces the
            // first.
            ivFlag.setClickable(true);
            ivFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(ivFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            ivFlag.setClickable(true);
            ivFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(ivFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // equalsIgnoreCase already matches upper case; any extension other than mp4 or mp3
            // gets the PDF flag.
            if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                ivFlag.setImageResource(R.drawable.list_flag_video);
                ivFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                ivFlag.setImageResource(R.drawable.list_flag_audio);
                ivFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {
                ivFlag.setImageResource(R.drawable.list_flag_pdf);
                ivFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            // The string "null" is treated the same as a missing creation date.
            if(item.getDateCreated() != null && item.getDateCreated().length() > 0 &&
                    !item.getDateCreated().equalsIgnoreCase("null")) {
                long days = dateDifference(item.getDateCreated());

                // Items created 15 days ago or less show the updated badge.
                if (days <= 15) {
                    ivUpdated.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(ivUpdated, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    ivUpdated.setVisibility(View.GONE);
                }
            } else {
                ivUpdated.setVisibility(View.GONE);
            }

            if (CheckValues.checkNull(item.getMsFavorite())) {
                if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                    ivFavorite.setImageResource(R.drawable.favorite);
                    ivFavorite.setContentDescription(getResources().getString(
                            R.string.remove_from_favorites));
                } else {
                    ivFavorite.setImageResource(R.drawable.unfavorite);
                    ivFavorite.setContentDescription(getResources().getString(
                            R.string.add_to_favorites));
                }
            } else {
                ivFavorite.setImageResource(R.drawable.unfavorite);
                ivFavorite.setContentDescription(getResources().getString(
                        R.string.add_to_favorites));
            }

            // hide the favorite toggle while the item still has to be purchased
            if (relPaidLayout.getVisibility() == View.VISIBLE) {
                ivFavorite.setVisibility(View.GONE);
            } else {
                ivFavorite.setVisibility(View.VISIBLE);
            }

            // In the category titled "T" the free label is always hidden.
            if (CheckValues.checkNull(currentCatTitle) &&
                    currentCatTitle.equalsIgnoreCase("T")) {
                freeTime.setVisibility(View.GONE);
            }
            Log_E("MediaListAdapter mMemIdDb: " + memberId +
                    " mAvailableMem: " + item.getAvailableMem());
            // The exclusive marker shows only when both ids are present and equal, ignoring case.
            if (CheckValues.checkNull(memberId) && CheckValues.checkNull(item.getAvailableMem())) {
                if (memberId.equalsIgnoreCase(item.getAvailableMem())) {
                    tvLicenseExpiry1.setVisibility(View.VISIBLE);
                } else {
                    tvLicenseExpiry1.setVisibility(View.GONE);
                }
            } else {
                tvLicenseExpiry1.setVisibility(View.GONE);
            }
            tvLicenseExpiry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();
                }
            });

            // Captured as final so the share click handler below can use the id of the row that
            // was bound.
            final String mItemId = item.getItemId();
            Log_D("MediaListAdapter mItemId " +mItemId);
            // When the id is missing, the share button keeps the visibility it had from the last
            // time this view was bound.
            if (CheckValues.checkNull(mItemId)){
                // Items whose id appears in groupTitles get the share button.
                if (groupTitles.indexOf(mItemId) != -1){
                    ivShare.setVisibility(View.VISIBLE);
                } else {
                    ivShare.setVisibility(View.GONE);
                }
            }
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item is loaded from the database again when clicked, so the share
                        // screen receives the stored copy rather than the bound item.
                        if (isOnline()){
                            MediaItem mediaItemById = databaseHelper.getMediaItemById(mItemId);
                            Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
                            intent.putExtra("ItemDetail", mediaItemById);
                            startActivity(intent);
                        } else {
                            MyMediaActivity.this.DisplayToast(mContext.getResources()
                                    .getString(R.string.check_internet));
                        }

                    } catch (Exception e) {
                        Log_E("initializeControls ivShare onClick Exception " + e);
                    }
                }
            });
        }
    }
}
