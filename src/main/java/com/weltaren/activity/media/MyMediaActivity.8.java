package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen that lists the member's media items, and that also handles pull-to-refresh, toolbar menu
 * clicks, item-detail API results and favorite updates.
 */
public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener , MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener , UpdateFavoriteListener{

    DatabaseHelper databaseHelper;

    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout mLoadingLayout , mEmptyLayout ;
    TickerView mTickClient;

    TextView mEmptyText  ;

    final Handler handler = new Handler();

    /**
     * Starts at 11; mSortOrder starts empty.
     */
    int mSortMode = 11 ;
    String mSortOrder = "";

    String mServerUrl   = "";

    String mDateTimeFormatPref = "" ;

    String mCurrentCatTitle = "";

    String mMemIdDb = "";

    boolean isDownloadAllowed = true ;

    /**
     * Holds media keys. updatePlaylist searches it with indexOf, so entries must be Strings that
     * equal the key exactly.
     */
    List licensedItemIdList  = new ArrayList<>() ;

    /**
     * Adapter for the media list. Rows come from mediaCatItems, each wrapping a MediaItem.
     * boughtId_List and mediaKeyList are raw Lists matched with indexOf, so their elements must
     * equal the String ids passed in.
     */
    private class MediaListAdapter3 extends BaseAdapter {

        UpdateFavoriteListener mFavoriteListener ;

        String mMediaFilter = "";

        Context mContext ;

        List<MediaCatItem> mediaCatItems ;

        List boughtId_List ;

        List mediaKeyList ;

        @Override
        public int getCount() {
            // Throws if mediaCatItems was never set. An empty list shows no rows.
            return  mediaCatItems.size() ;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row's data. Callers that want the MediaItem
            // must go through mediaCatItems.get(position).
            return position;
        }

        /**
         * Stores a copy of the item that differs only in the favorite flag, then tells the
         * listener. The constructor takes its arguments by position, so the order of the getters
         * must match its parameter list exactly. Here favorite sits between getRecentlyAdded and
         * getMsLastShareDate.
         */
        private void updateMsFavorite(MediaItem mediaitem  , String favorite) {

            MediaItem mMediaItem = new MediaItem(mediaitem.getLastUploaded(), mediaitem.getBought(),
                    mediaitem.getMediaSku(), mediaitem.getDuration(), mediaitem.getSortPriority(),
                    mediaitem.getMediaKey(), mediaitem.getDateCreated(), mediaitem.getLastFileUpdated(),
                    mediaitem.getLastUpdated(), mediaitem.getItemId(), mediaitem.getMediaCatId(),
                    mediaitem.getItemTitle(), mediaitem.getFileType(), mediaitem.getCredits(),
                    mediaitem.getItemDesc(), mediaitem.getIsActive(), mediaitem.getFileExt(),
                    mediaitem.getMsCredits(), mediaitem.getMsEnabled(), mediaitem.getMsLicensed(),
                    mediaitem.getMsExpiryDate(), mediaitem.getMediaUUID(), mediaitem.getBioID(),
                    mediaitem.getBioName(), mediaitem.getMlImgUrl(), mediaitem.getBoughtDate(),
                    mediaitem.getMsAcquiredDate(), mediaitem.getMediaType(), mediaitem.getMlEnabled(),
                    mediaitem.getMpItemSortNum(), mediaitem.getMlPaymentMode(), mediaitem.getMsPaymentMode(),
                    mediaitem.getMsType(), mediaitem.getMsLicenseType(), mediaitem.getMlDigiDiscount(),
                    mediaitem.getMsDigiDiscount(), mediaitem.getMlPriceBeforeDiscount(),
                    mediaitem.getMsPriceBeforeDiscount(), mediaitem.getDownPath(), mediaitem.getMlExpiryDate(),
                    mediaitem.getMlLicType(), mediaitem.getRecentlyAdded(), favorite,
                    mediaitem.getMsLastShareDate(), mediaitem.getMsShareCount(), mediaitem.getMsFrequency(),
                    mediaitem.getSmsRecurTime(), mediaitem.getSmsRecurWeekDays(), mediaitem.getAvailableMem(),
                    mediaitem.getEmbeddedLogo());

            long rowCount = databaseHelper.InsertUpdateMediaItem( mMediaItem ) ;
            Log_D("updateMsFavorite insertRow "+ rowCount + " getItemTitle "+ mediaitem.getItemTitle());

            // Runs after the database write, so the listener reads the new favorite value. It
            // throws if mFavoriteListener was not set.
            mFavoriteListener.onUpdateFavorite();
        }

        /**
         * Sets the active playlist icon when mMediaKey is in licensedItemIdList, and the plain
         * icon when it is not. When the list is empty the icon is left untouched, so a recycled
         * row keeps whatever icon it showed before.
         */
        private void updatePlaylist( String mMediaKey , int position , ImageView mUpdateView) {

            if ( licensedItemIdList.size() > 0 ){
                int playListPos = licensedItemIdList.indexOf(mMediaKey) ;

                if ( playListPos != -1 ){

                    Log_D("updatePlaylist matched playlist Pos "+ playListPos + " value "+ (String)licensedItemIdList.get(playListPos));
                    mUpdateView.setImageResource(R.drawable.list_playlist_active);

                } else {

                    Log_D("updatePlaylist not matched playlist Pos "+ playListPos);
                    mUpdateView.setImageResource(R.drawable.list_playlist);
                }
            }

        }

        /**
         * Builds the thumbnail URL from the item's fields. getLastUpdated is one of them, so an
         * updated item gets a new URL instead of the disk-cached image.
         */
        private void updateThumbnail( ImageView mMediaThumnail , int position ) {
            String thumnailUrl = N21MobileAppInfo.getThumbnailUrl(mServerUrl, mediaCatItems.get(position).getMediaitem().getMlImgUrl() ,
                    mediaCatItems.get(position).getMediaitem().getMediaKey() , mediaCatItems.get(position).getMediaitem().getFileExt() ,
                    mediaCatItems.get(position).getMediaitem().getLastUpdated() );

            // Caches on disk and shows the placeholder while loading. The override limits the
            // decoded size to 500x500 pixels.
            Glide.with(mContext).load(thumnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(mMediaThumnail);
        }

        /**
         * Sets up one row: the expiry text, price, author link, lock/play icons, the buy or
         * available layout, file-type flag, NEW badge, favorite icon, exclusive icon and share
         * icon. Every branch sets each view's state, because the views of a recycled row still
         * hold the values of the previous item.
         */
        private void updateViewsPurchase(RelativeLayout mBuyLayout, TextView mPriceText, RelativeLayout mAvailable_Layout, TextView mFree_Text, TextView mBioName, TextView mMediaTitle,
                                         TextView mDuration, ImageView mMediaIcon , ImageView mCourseIcon , ImageView mFlagIcon , ImageView mNewBadge,
                                         MediaItem mediaItem, TextView mExpires_TextView , ImageView mAddToPlaylist , ImageView mIcon_TriggerDiscount ,
                                         ImageView mSearch_Item_MSIcon , ImageView mShareIcon) {

            boolean isTriggerDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode() ,
                    mediaItem.getMlDigiDiscount() , mediaItem.getMlPriceBeforeDiscount() , mediaItem.getCredits() ) ;

            String mExpiresOnText = "";
            if (mediaItem.getMlExpiryDate() != null ) {
                if(mediaItem.getMlExpiryDate().length() > 0) {
                    Log_E("changeDateFormat getItemId " + mediaItem.getItemId()+
                            " getMsExpiryDate "+mediaItem.getMlExpiryDate());
                    mExpiresOnText = changeDateFormat(mediaItem.getMlExpiryDate(), mDateTimeFormatPref);

                    Log_E("changeDateFormat mExpiresOnText " + mExpiresOnText);

                    // A return of -100000 is treated as "no usable date" and clears the text.
                    // Otherwise the result is a day count: 3 shows "expires in 3", 1 shows
                    // "tomorrow" in red, 0 shows "today" in red, and a negative count shows
                    // nothing.
                    long days = N21MobileAppInfo.getAccountExpiryDate(mediaItem.getMlExpiryDate()) ;
                    if (days != -100000) {
                        if(days > 1) {
                            String s4 = getResources().getString(R.string.expires_in);
                            // Fills the {{4}} placeholder of the string resource with the day
                            // count.
                            String s5 = s4.replace("{{4}}", ""+days);
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.text_grey));
                            mExpires_TextView.setText(s5);
                        }else if(days == 1){
                            String s4 = getResources().getString(R.string.expires_tomorrow);
                            String s5 = s4.replace("{{2}}", ""+days);
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.red_free));
                            mExpires_TextView.setText(s5);
                        }else if(days == 0){
                            mExpires_TextView.setTextColor(getResources().getColor(R.color.red_free));
                            mExpires_TextView.setText(getResources().getString(R.string.expires_today));
                        } else {
                            mExpires_TextView.setText("");
                        }
                    } else {
                        mExpires_TextView.setText("");
                    }

                }else {
                    mExpires_TextView.setText("");
                }
            } else {
                mExpires_TextView.setText("");
            }

            // A CC payment mode shows the price in the profile's currency. Any other mode, or no
            // mode at all, shows it in credits.
            if ( CheckValues.checkNull(mediaItem.getMlPaymentMode()) ) {
                // If we get mLPayment as CC then show the currency appended for that payment mode.
                if ( mediaItem.getMlPaymentMode().equalsIgnoreCase("CC") ) {
                    String currency = databaseHelper.getProfile().getCurrency();
                    mPriceText.setText(mediaItem.getCredits() + " " + currency);
                } else {
                    mPriceText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
                }
            } else{
                mPriceText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }

            if ( mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0 ){

                // Underlines the whole author name, so it reads as a link.
                SpannableString mContent = new SpannableString(mediaItem.getBioName());
                mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
                mBioName.setText(mContent);
            } else {
                mBioName.setText("");
            }

            // These checks call methods directly on getFileExt, getCredits and getBought, so none
            // of those values may be null. The item counts as free only when credits is exactly
            // "0".
            if ( mediaItem.getFileExt().equalsIgnoreCase(".pdf") ) {
                mDuration.setText(""); mCourseIcon.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0")) {
                    mBuyLayout.setVisibility(View.GONE);
                    mAvailable_Layout.setVisibility(View.VISIBLE);
                    mIcon_TriggerDiscount.setVisibility(View.GONE);

                    mFree_Text.setVisibility(View.VISIBLE);
                    mMediaIcon.setImageResource(R.drawable.list_pdf);
                }
                else
                {
                    mFree_Text.setVisibility(View.GONE);
                    if( mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        mBuyLayout.setVisibility(View.GONE);
                        mAvailable_Layout.setVisibility(View.VISIBLE);
                        mIcon_TriggerDiscount.setVisibility(View.GONE);

                        mMediaIcon.setImageResource(R.drawable.list_pdf);
                    }
                    else
                    {
                        mBuyLayout.setVisibility(View.VISIBLE);
                        mAvailable_Layout.setVisibility(View.GONE);

                        // The discount icon is shown only while the item is still for sale.
                        if (isTriggerDiscount) {
                            mIcon_TriggerDiscount.setVisibility(View.VISIBLE);
                        } else {
                            mIcon_TriggerDiscount.setVisibility(View.GONE);
                        }

                        mMediaIcon.setImageResource(R.drawable.list_pdf_lock);
                    }
                }

            } else {
                mDuration.setText(mediaItem.getDuration()); mCourseIcon.setVisibility(View.VISIBLE);
                if ( mediaItem.getCredits().equalsIgnoreCase("0") ) {
                    mBuyLayout.setVisibility(View.GONE);
                    mAvailable_Layout.setVisibility(View.VISIBLE);
                    mIcon_TriggerDiscount.setVisibility(View.GONE);

                    mFree_Text.setVisibility(View.VISIBLE);
                    mMediaIcon.setImageResource(R.drawable.list_play);
                } else {
                    mFree_Text.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                        mBuyLayout.setVisibility(View.GONE);
                        mAvailable_Layout.setVisibility(View.VISIBLE);
                        mIcon_TriggerDiscount.setVisibility(View.GONE);

                        mMediaIcon.setImageResource(R.drawable.list_play);

                    } else {
                        mBuyLayout.setVisibility(View.VISIBLE);
                        mAvailable_Layout.setVisibility(View.GONE);

                        if (isTriggerDiscount) {
                            mIcon_TriggerDiscount.setVisibility(View.VISIBLE);
                        } else {
                            mIcon_TriggerDiscount.setVisibility(View.GONE);
                        }

                        mMediaIcon.setImageResource(R.drawable.list_play_lock);

                    }
                }
            }

            // List Title
            mMediaTitle.setText(mediaItem.getItemTitle());

            // A bought item never shows the FREE label, even if its credits value is "0".
            if( mediaItem.getBought().equalsIgnoreCase("Y")) {
                mFree_Text.setVisibility(View.GONE);
            }

            // The flag icon stays focusable for TalkBack, but the click action is removed from its
            // accessibility info, so it is announced only by its content description. The second
            // identical block below replaces this delegate with one that does the same thing.
            mFlagIcon.setClickable(true);
            mFlagIcon.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mFlagIcon, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            mFlagIcon.setClickable(true);
            mFlagIcon.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mFlagIcon, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // SET APPROPRIATE ICON ACCORDING TO THE FILE TYPE.
            if ( mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                mFlagIcon.setImageResource(R.drawable.list_flag_video);
                mFlagIcon.setContentDescription(getResources().getString(R.string.video));
            } else if ( mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3") ) {
                mFlagIcon.setImageResource(R.drawable.list_flag_audio);
                mFlagIcon.setContentDescription(getResources().getString(R.string.audio));
            } else {
                mFlagIcon.setImageResource(R.drawable.list_flag_pdf);
                mFlagIcon.setContentDescription(getResources().getString(R.string.pdf));
            }

            // Display NEW (+) symbol only for recently created items
            if ( mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0 && !mediaItem.getDateCreated().equalsIgnoreCase("null")) {

                long days = dateDifference(mediaItem.getDateCreated());
                // Items created up to 15 days ago, 15 included, get the NEW badge.
                if(days <= 15) {
                    mNewBadge.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(mNewBadge, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    mNewBadge.setVisibility(View.GONE);
                }

            } else {
                mNewBadge.setVisibility(View.GONE);
            }

            if ( CheckValues.checkNull(mediaItem.getMsFavorite()) ) {
                if ( mediaItem.getMsFavorite().equalsIgnoreCase("Y") ) {
                    mAddToPlaylist.setImageResource(R.drawable.favorite);
                    mAddToPlaylist.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                } else {
                    mAddToPlaylist.setImageResource(R.drawable.unfavorite);
                    mAddToPlaylist.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            } else {
                mAddToPlaylist.setImageResource(R.drawable.unfavorite);
                mAddToPlaylist.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }

            // Must run after the purchase layout has been set above. Favorites are hidden while
            // the item still has to be bought.
            if ( mBuyLayout.getVisibility() == View.VISIBLE ) {
                mAddToPlaylist.setVisibility(View.GONE);
            } else {
                mAddToPlaylist.setVisibility(View.VISIBLE);
            }

            // "T" for the category title hides the FREE label, whatever the price.
            if ( CheckValues.checkNull(mCurrentCatTitle) && mCurrentCatTitle.equalsIgnoreCase("T") ) {
                mFree_Text.setVisibility(View.GONE);
            }

            // SHOW EXCLUSIVE ICON WHEN THE ITEM IS AVAILABLE TO THE CURRENT MEMBER.
            Log_E("MediaListAdapter3 mMemIdDb: " + mMemIdDb + " mAvailableMem: " + mediaItem.getAvailableMem());
            // The exclusive icon is shown only when the stored member id matches the item's member
            // id, ignoring case.
            if ( CheckValues.checkNull(mMemIdDb) && CheckValues.checkNull(mediaItem.getAvailableMem()) ) {
                if ( mMemIdDb.equalsIgnoreCase(mediaItem.getAvailableMem()) ) {
                    mSearch_Item_MSIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearch_Item_MSIcon.setVisibility(View.GONE);
                }
            } else {
                mSearch_Item_MSIcon.setVisibility(View.GONE);
            }

            mSearch_Item_MSIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog() ;
                }
            });

            String mItemId = mediaItem.getItemId() ;

            // SHARE ICON OPERATION.
            Log_D("MediaListAdapter3 mItemId "+ mItemId );

            // When mItemId is null the share icon keeps the visibility of the previously bound
            // row.
            if (CheckValues.checkNull(mItemId)) {
                // mediaKeyList is searched by item id here, not by media key.
                if (mediaKeyList.indexOf(mItemId) == -1 ) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
            }

            mShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if ( isOnline() ) {
                            // Reads the item from the database again when tapped, so the share
                            // screen gets the stored row rather than the one captured when the row
                            // was bound.
                            MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId) ;

                            Intent msShareActivity = new Intent(getApplicationContext(), MsShareActivity.class);
                            msShareActivity.putExtra("ItemDetail", mediaItem);
                            startActivity(msShareActivity);
                        } else {
                            DisplayToast(mContext.getResources().getString(R.string.check_internet));
                        }
                    }catch (Exception ex) {
                        Log_E("initializeControls ivShare onClick Exception "+ex);
                    }
                }
            });
        }

        /**
         * Asks for confirmation, then downloads the item at position. isDownloadAllowed is set
         * back to true on cancel and on the local-reuse path. The other paths leave it for their
         * own completion.
         */
        public void dialogMethod(int position){
            final AlertDialog.Builder b = new AlertDialog.Builder(MyMediaActivity.this);
            b.setTitle(getResources().getString(R.string.Download));
            b.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.Download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // PDF ITEMS ARE DOWNLOADED THROUGH A SIGNED URL
                            if ( mediaCatItems.get(position).getMediaitem().getFileExt().equalsIgnoreCase(".pdf") || mediaCatItems.get(position).getMediaitem().getFileExt().equalsIgnoreCase(".PDF") ) {

                                DisplayToast(getResources().getString(R.string.download_notification));
                                mLoadingLayout.setVisibility(View.VISIBLE);

                                getSSOSign(position);

                            } else {

                                // When downloads for this media key already exist, the record is
                                // written again with the existing path and the current time,
                                // instead of downloading again.
                                DownloadMedia downloadMedia = databaseHelper.getDownloadsByMedia( mediaCatItems.get(position).getMediaitem().getMediaKey() ) ;
                                int mediaCount = downloadMedia.getMediaCount();

                                Log_D("dialogMethod mediaCount "+ mediaCount);
                                if ( mediaCount > 0 ) {

                                    Downloads download = downloadMedia.getDownload() ;

                                    // The pattern has no zone and uses the device's default locale
                                    // and timezone.
                                    String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format( Calendar.getInstance().getTime());
                                    N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext() , mediaCatItems.get(position).getMediaitem().getItemTitle(), mediaCatItems.get(position).getMediaitem().getItemId(), mediaCatItems.get(position).getMediaitem().getMediaKey(), DownloadConstants.DownCategory_MediaLib, download.getDownloadPath(), date, "true");

                                    UpdateUIList();
                                    isDownloadAllowed = true ;
                                } else {

                                    DisplayToast(getResources().getString(R.string.download_notification));
                                    mLoadingLayout.setVisibility(View.VISIBLE);
                                    startDownload(position);
                                }

                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            isDownloadAllowed = true ;
                            dialog.cancel();
                        }
                    });
            AlertDialog d = b.create();
            d.show();
        }

    }

}
