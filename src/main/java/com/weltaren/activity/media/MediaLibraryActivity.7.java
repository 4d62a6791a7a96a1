package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    RelativeLayout loadingLayout;
    DatabaseHelper databaseHelper;
    final Handler handler = new Handler();
    String customerId = "";
    String languageCode = "";
    String accountId = "";
    String memId = "";

    ArrayList downloadList = new ArrayList<Downloads>();
    ArrayList mediaItems2 = new ArrayList<String>();
    boolean downloadAllowed = true;
    List playItemIds = new ArrayList<>();
    static Timer timer;
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener{

        List items = new ArrayList<>();
        Context context;
        String categoryId = "";

        /**
         * Asks the user to confirm before downloading the item at the given position. The dialog
         * cannot be dismissed without choosing, so one of the two buttons always handles
         * downloadAllowed.
         */
        public void dialogMethod(final int position)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);

            builder.setTitle(getResources().getString(R.string.Download));
            builder.setMessage(getResources().getString(R.string.download_confirm)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Download),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // PDFs skip the local download check and go through
                            // getSSOSignPDFOrMlPurchase. Every other type first looks for an
                            // existing download of the same media key.
                            if (((MediaItem)items.get(position)).getFileExt().equalsIgnoreCase(".pdf") ||  ((MediaItem)items.get(position)).getFileExt().equalsIgnoreCase(".PDF"))
                            {
                                DisplayToast(getResources().getString(R.string.download_notification));
                                loadingLayout.setVisibility(View.VISIBLE);
                                getSSOSignPDFOrMlPurchase(position,true);
                            }
                            else{
                                DownloadMedia downloadByMedia = getOuterActivity().databaseHelper.getDownloadsByMedia(((MediaItem)items.get(position)).getMediaKey());
                                int _mediaCount = downloadByMedia.getMediaCount();
                                Log_D("dialogMethod mediaCount "+_mediaCount);
                                // A positive count means the media file is already on the device.
                                // Only the download record is refreshed with the current timestamp
                                // and the existing path, and downloadAllowed is reset, so the file
                                // is not fetched again.
                                if (_mediaCount > 0)
                                {
                                    Downloads download = downloadByMedia.getDownload();
                                    Calendar c = Calendar.getInstance();
                                    // The timestamp uses ISO-like local time with no zone, e.g.
                                    // 2024-01-02T13:45:00, and is stored with the download record.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    String strDate = df.format(c.getTime());

                                    N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), ((MediaItem)items.get(position)).getItemTitle(),((MediaItem)items.get(position)).getItemId(),((MediaItem)items.get(position)).getMediaKey(), DownloadConstants.DownCategory_MediaLib, download.getDownloadPath(),strDate,"true");
                                    UpdateUIList();
                                    downloadAllowed = true;
                                }
                                else{
                                    DisplayToast(getResources().getString(R.string.download_notification));
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    downloadItem(position);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadAllowed = true;
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        private void updateViewsPurchase(RelativeLayout lockedLayout,RelativeLayout unlockedLayout,TextView creditsText, TextView freeText,
                                         TextView bioText, TextView titleText,TextView durationText,ImageView iconImage1,
                                         ImageView iconImage2, ImageView flagImage, ImageView newImage, ImageView discountImage,MediaItem mediaItem, TextView expiryText, ImageView exclusiveImage)
        {
            Log_D("updateViewsPurchase getMlPaymentMode "+mediaItem.getMlPaymentMode()+" getCredits "+mediaItem.getCredits());

            if (mediaItem.getMlExpiryDate() != null  && mediaItem.getMlExpiryDate().length() > 0)
            {
                Log_E ("changeDateFormat getItemId "+mediaItem.getItemId()+" getMsExpiryDate "+mediaItem.getMlExpiryDate());
                long days = N21MobileAppInfo.getAccountExpiryDate(mediaItem.getMlExpiryDate());
                // The value -100000 is the marker this code treats as "no usable expiry"; any
                // other value is a day count. Negative counts other than the marker fall to the
                // last branch and clear the text, so an already expired item shows nothing rather
                // than a negative number.
                if (days != -100000l)
                {
                    // Two or more days remaining show the grey "expires in" text with the count
                    // filled in, e.g. 5 days gives the template with {{4}} replaced by "5". One
                    // day and zero days get their own red wording below.
                    if (days > 1l)
                    {
                        String exp_in = getResources().getString(R.string.expires_in);
                        exp_in = exp_in.replace("{{4}}",""+days);
                        expiryText.setTextColor(getResources().getColor(R.color.text_grey));
                        expiryText.setText(exp_in);
                    }
                    else if (days ==  1l)
                    {
                        String exp_in = getResources().getString(R.string.expires_tomorrow);
                        exp_in = exp_in.replace("{{2}}",""+days);
                        expiryText.setTextColor(getResources().getColor(R.color.red_free));
                        expiryText.setText(exp_in);
                    }
                    else if (days == 0l)
                    {
                        expiryText.setTextColor(getResources().getColor(R.color.red_free));
                        expiryText.setText(getResources().getString(R.string.expires_today));
                    }
                    else
                    {
                        expiryText.setText("");
                    }
                }
                else
                {
                    expiryText.setText("");
                }
            }
            else{
                expiryText.setText("");
            }

            // A payment mode of "CC" shows the profile's currency after the amount. Any other
            // mode, or a missing one, shows the amount followed by the "credits" label.
            if (CheckValues.checkNull(mediaItem.getMlPaymentMode()))
            {

                if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC"))
                {
                    String credit_pref = databaseHelper.getProfile().getCurrency();

                    creditsText.setText(mediaItem.getCredits()+" "+credit_pref);
                }
                else
                {
                    creditsText.setText(mediaItem.getCredits()+" "+getResources().getString(R.string.credits));
                }

            }
            else{
                creditsText.setText(mediaItem.getCredits() + " " + getResources().getString(R.string.credits));
            }


            if (mediaItem.getBioName() != null  && mediaItem.getBioName().length() > 0)
            {
                SpannableString spanString = new SpannableString(mediaItem.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                bioText.setText(spanString);
            }
            else{
                bioText.setText("");
            }

            boolean showDiscount = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMlPaymentMode(),mediaItem.getMlDigiDiscount(),mediaItem.getMlPriceBeforeDiscount(),mediaItem.getCredits());

            // Only ".pdf" in any letter case counts as a PDF here. A credits value of exactly "0"
            // is free and always unlocked. Otherwise the lock depends on the bought flag being
            // "Y", and the discount badge can appear only on locked rows.
            if (mediaItem.getFileExt().equalsIgnoreCase(".pdf"))
            {
                durationText.setText("");
                iconImage2.setVisibility(View.VISIBLE);
                if (mediaItem.getCredits().equalsIgnoreCase("0"))
                {
                    unlockedLayout.setVisibility(View.VISIBLE);
                    lockedLayout.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);
                    iconImage1.setImageResource(R.drawable.list_pdf);
                }
                else
                {
                    freeText.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        unlockedLayout.setVisibility(View.VISIBLE);
                        lockedLayout.setVisibility(View.GONE);
                        iconImage1.setImageResource(R.drawable.list_pdf);
                    }
                    else
                    {
                        unlockedLayout.setVisibility(View.GONE);
                        lockedLayout.setVisibility(View.VISIBLE);
                        if (showDiscount)
                        {
                            discountImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            discountImage.setVisibility(View.GONE);
                        }
                        iconImage1.setImageResource(R.drawable.list_pdf_lock);
                    }
                }

            }
            else
            {
                durationText.setText(mediaItem.getDuration());
                iconImage2.setVisibility(View.VISIBLE);

                if (mediaItem.getCredits().equalsIgnoreCase("0"))
                {
                    unlockedLayout.setVisibility(View.VISIBLE);
                    lockedLayout.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);

                    iconImage1.setImageResource(R.drawable.list_play);
                }
                else
                {
                    freeText.setVisibility(View.GONE);
                    if (mediaItem.getBought().equalsIgnoreCase("Y"))
                    {
                        unlockedLayout.setVisibility(View.VISIBLE);
                        lockedLayout.setVisibility(View.GONE);

                        iconImage1.setImageResource(R.drawable.list_play);
                    }
                    else
                    {
                        unlockedLayout.setVisibility(View.GONE);
                        lockedLayout.setVisibility(View.VISIBLE);
                        if (showDiscount)
                        {
                            discountImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            discountImage.setVisibility(View.GONE);
                        }
                        iconImage1.setImageResource(R.drawable.list_play_lock);
                    }
                }

            }

            titleText.setText(mediaItem.getItemTitle());

            // A bought item never shows the free label, even when credits is "0".
            if (mediaItem.getBought().equalsIgnoreCase("Y"))
            {
                freeText.setVisibility(View.GONE);
            }
            flagImage.setClickable(true);
            flagImage.setFocusable(true);
            // The type flag is announced through its content description only. The click action is
            // removed so that screen readers do not offer to activate it, even though the view is
            // made clickable and focusable.
            ViewCompat.setAccessibilityDelegate(flagImage, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);

                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });
            // Any extension other than mp4 or mp3 is flagged as a PDF, including unknown types.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")){
                flagImage.setImageResource(R.drawable.list_flag_video);
                flagImage.setContentDescription(getResources().getString(R.string.video));
            }else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                flagImage.setImageResource(R.drawable.list_flag_audio);
                flagImage.setContentDescription(getResources().getString(R.string.audio));
            }else{
                flagImage.setImageResource(R.drawable.list_flag_pdf);
                flagImage.setContentDescription(getResources().getString(R.string.pdf));
            }

            if (mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() >0 && !mediaItem.getDateCreated().equalsIgnoreCase("null"))
            {
                long dayDifference = dateDifference(mediaItem.getDateCreated());
                if (dayDifference <= 15)
                {
                    newImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newImage, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);

                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                }
                else
                {
                    newImage.setVisibility(View.GONE);
                }

            }
            else{
                newImage.setVisibility(View.GONE);
            }
            Log_E("updateViewsPurchase mMemIdDb: " +memId+ " mAvailableMem: "+mediaItem.getAvailableMem());

            // The exclusive badge shows only when both the member id and the item's available
            // member are present and equal, ignoring letter case. In every other case it is
            // hidden, so reused views never keep a stale badge.
            if (CheckValues.checkNull(memId) && CheckValues.checkNull(mediaItem.getAvailableMem()))
            {
                if (memId.equalsIgnoreCase(mediaItem.getAvailableMem()))
                {
                    exclusiveImage.setVisibility(View.VISIBLE);
                }
                else{
                    exclusiveImage.setVisibility(View.GONE);
                }
            }
            else{
                exclusiveImage.setVisibility(View.GONE);
            }
            exclusiveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();

                }
            });
        }

        private void updateDownloads(final String mItemIdTemp, int position,ImageView downloadBtn,ImageView downloadedIcon, ProgressBar progressBar)
        {
            // When no downloads are known, neither branch runs, and the download button,
            // downloaded icon and progress bar keep whatever state the view already had.
            if (mediaItems2.size() > 0)
            {
                // mediaItems2 and downloadList are read with the same index, so the two lists must
                // stay parallel: entry i of mediaItems2 is the item id whose download record is
                // entry i of downloadList. If they fall out of step, the wrong file path is
                // attached to the row.
                int mItemIndexTemp = mediaItems2.indexOf(mItemIdTemp);
                if (mItemIndexTemp != -1)
                {
                    Log_E("MediaLibraryActivity updateDownloads matched at array "+mItemIndexTemp+" position "+position+" value "+mediaItems2.get(mItemIndexTemp)+" mItemIdTemp "+mItemIdTemp);
                    File _mediaFolderPath = AppFolders.getMediaFolder(context);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloads mMediaFilePath  "+_mediaFolderPath.toString()+"/"+((Downloads)downloadList.get(mItemIndexTemp)).getDownloadPath());
                    // Copy of the item that points at the downloaded local file
                    MediaItem mediaItem = new MediaItem(((MediaItem)items.get(position)).getLastUploaded(),((MediaItem)items.get(position)).getBought(),
                            ((MediaItem)items.get(position)).getMediaSku(),((MediaItem)items.get(position)).getDuration(),
                            ((MediaItem)items.get(position)).getSortPriority(),((MediaItem)items.get(position)).getMediaKey(),((MediaItem)items.get(position)).getDateCreated(),
                            ((MediaItem)items.get(position)).getLastFileUpdated(),((MediaItem)items.get(position)).getLastUpdated(),
                            ((MediaItem)items.get(position)).getItemId(),((MediaItem)items.get(position)).getMediaCatId(),((MediaItem)items.get(position)).getItemTitle(),
                            ((MediaItem)items.get(position)).getFileType(), ((MediaItem)items.get(position)).getCredits(), ((MediaItem)items.get(position)).getItemDesc(),((MediaItem)items.get(position)).getIsActive(),((MediaItem)items.get(position)).getFileExt(),
                            ((MediaItem)items.get(position)).getMsCredits(),((MediaItem)items.get(position)).getMsEnabled(),((MediaItem)items.get(position)).getMsLicensed(),((MediaItem)items.get(position)).getMsExpiryDate(),
                            ((MediaItem)items.get(position)).getMediaUUID(),((MediaItem)items.get(position)).getBioID(),((MediaItem)items.get(position)).getBioName(),((MediaItem)items.get(position)).getMlImgUrl(),
                            ((MediaItem)items.get(position)).getBoughtDate(),((MediaItem)items.get(position)).getMsAcquiredDate(),((MediaItem)items.get(position)).getMediaType(),
                            ((MediaItem)items.get(position)).getMlEnabled(),((MediaItem)items.get(position)).getMpItemSortNum(),((MediaItem)items.get(position)).getMlPaymentMode(),
                            ((MediaItem)items.get(position)).getMsPaymentMode(),((MediaItem)items.get(position)).getMsType(),((MediaItem)items.get(position)).getMsLicenseType(),
                            ((MediaItem)items.get(position)).getMlDigiDiscount(),((MediaItem)items.get(position)).getMsDigiDiscount(),((MediaItem)items.get(position)).getMlPriceBeforeDiscount(),
                            ((MediaItem)items.get(position)).getMsPriceBeforeDiscount(),_mediaFolderPath.toString()+"/"+((Downloads)downloadList.get(mItemIndexTemp)).getDownloadPath() ,((MediaItem)items.get(position)).getMlExpiryDate(),
                            ((MediaItem)items.get(position)).getMlLicType(),((MediaItem)items.get(position)).getRecentlyAdded(),((MediaItem)items.get(position)).getMsFavorite(),
                            ((MediaItem)items.get(position)).getMsLastShareDate(),((MediaItem)items.get(position)).getMsShareCount(),((MediaItem)items.get(position)).getMsFrequency(),
                            ((MediaItem)items.get(position)).getSmsRecurTime(),((MediaItem)items.get(position)).getSmsRecurWeekDays(),((MediaItem)items.get(position)).getAvailableMem(),
                            ((MediaItem)items.get(position)).getEmbeddedLogo());
                    // Replaces the adapter's entry in place, so later reads of items at this
                    // position see the local file path built from the media folder and the
                    // download's relative path. For example, a media folder of /x/media and a
                    // download path of a.mp3 give /x/media/a.mp3.
                    items.set(position, mediaItem);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloads match and updated arrlist value "+items.get(position));

                    downloadedIcon.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(downloadedIcon, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(v, info);

                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                    downloadBtn.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    downloadBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        private void updateThumbnail(ImageView imageView, int position) {

            String imagePath = N21MobileAppInfo.getThumbnailUrl(languageCode,((MediaItem)items.get(position)).getMlImgUrl(),((MediaItem)items.get(position)).getMediaKey(),((MediaItem)items.get(position)).getFileExt(),((MediaItem)items.get(position)).getLastUpdated());

            // Thumbnails are cached on disk and requested at 500x500. The placeholder stays in
            // place until the load finishes or if it fails.
            Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500,500)
                    .into(imageView);


        }

        private void updatePlaylist(String playItemId, int position,ImageView listPlaylist)
        {
            // An empty playlist leaves the playlist icon untouched, so a reused row view can keep
            // the active icon from an earlier item.
            if (playItemIds.size() > 0)
            {
                int playId = playItemIds.indexOf(playItemId);
                if (playId != -1)
                {
                    Log_D("updatePlaylist matched playlist Pos "+playId+" value "+playItemIds.get(playId));
                    listPlaylist.setImageResource(R.drawable.list_playlist_active);
                }
                else{
                    Log_D("updatePlaylist not matched playlist Pos "+playId);
                    listPlaylist.setImageResource(R.drawable.list_playlist);
                }

            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

    }

}
