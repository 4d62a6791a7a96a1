/*
 * Binds one horizontal row of media items, each cell showing a title, a thumbnail, a free label, a
 * play or PDF button, a media-type flag and an exclusive icon. onBindViewHolder fills each cell
 * through updateViews and loads the thumbnail with Glide, then wires the title and play button to
 * getMediaItemId. That method reloads the item from the database and looks up a local file path in
 * the shared download lists. It then either opens the detail screen or, through checkToPlay and
 * checkOnlinePlayer, starts the video, audio or PDF screen. The member id read once in the
 * constructor decides which items show the exclusive icon.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaChildAdapter extends RecyclerView.Adapter<MediaChildAdapter.SingleItemRowHolder> {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaChildAdapter ";

    private String catTitle;

    private List<MediaItem> mediaItemList;

    private Context mContext;
    private String _mCounUrl;

    /**
     * Current member's id, read once in the constructor; it keeps this initial value if that read
     * throws.
     */
    private String mMemIdDb = "";

    /**
     * These two lists run in parallel: the id at index i of downIdList belongs to the download
     * record at index i of downList, and getDownloadPath relies on that.
     */
    private ArrayList<Downloads> downList;
    private ArrayList<String> downIdList;

    DatabaseHelper databaseHelper;

    private String mInstallationID;

    /**
     * Keeps the given lists by reference, so changes the caller makes to them later are seen on
     * the next tap. The profile is read only here; a NullPointerException from that read is caught
     * and only logged, leaving mMemIdDb unchanged.
     */
    public MediaChildAdapter(Context context, String installationID, String counUrl, String catTitle,
                             List<MediaItem> mediaItemList, ArrayList<Downloads> downList, ArrayList<String> downIdList) {
        this.mContext = context;
        this.mInstallationID = installationID;
        this._mCounUrl = counUrl;
        this.catTitle = catTitle;
        this.mediaItemList = mediaItemList;
        this.downList = downList;
        this.downIdList = downIdList;

        try {
            databaseHelper = new DatabaseHelper(mContext);
            mMemIdDb = databaseHelper.getProfile().getMemId();
        } catch (NullPointerException e) {
            Log_E("MediaChildAdapter db NullPointerException " + e);
        }

    }

    /**
     * Runs on every bind, so each branch sets the free label and icons explicitly instead of
     * relying on a recycled cell's earlier state. Example: a .pdf with credits "5" and bought "N"
     * hides the free label and shows the locked PDF icon, while credits "0" shows the label and
     * the plain PDF icon.
     */
    private void updateViews(TextView titleView, TextView freeView, ImageView mediaFlag,
                             ImageView playButton, ImageView exclusiveIcon, String title, String fileExt, String credits, String bought, String availableMem) {

        // Title
        titleView.setText(title);

        if (fileExt.equalsIgnoreCase(".pdf")) {
            if (credits.equalsIgnoreCase("0")) {
                freeView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.list_pdf);
            } else {
                freeView.setVisibility(View.GONE);
                if (bought.equalsIgnoreCase("Y")) {
                    playButton.setImageResource(R.drawable.list_pdf);
                } else {
                    playButton.setImageResource(R.drawable.list_pdf_lock);
                }
            }
        } else {
            if (credits.equalsIgnoreCase("0")) {
                freeView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.list_play);
            } else {
                freeView.setVisibility(View.GONE);
                if (bought.equalsIgnoreCase("Y")) {
                    playButton.setImageResource(R.drawable.list_play);
                } else {
                    playButton.setImageResource(R.drawable.list_play_lock);
                }
            }
        }

        // A bought item never shows the free label, even when its credits are "0" and the branch
        // above made it visible.
        if (bought.equalsIgnoreCase("Y"))
            freeView.setVisibility(View.GONE);

        // The flag is made focusable so accessibility services can reach it and read its content
        // description, while the delegate strips the click action so it is not announced as
        // actionable.
        mediaFlag.setClickable(true);
        mediaFlag.setFocusable(true);
        ViewCompat.setAccessibilityDelegate(mediaFlag, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
            }
        });

        // Any extension other than .mp4 or .mp3 gets the PDF flag and description.
        if (fileExt.equalsIgnoreCase(".mp4") || fileExt.equalsIgnoreCase(".MP4")) {
            mediaFlag.setImageResource(R.drawable.list_flag_video);
            mediaFlag.setContentDescription(mContext.getResources().getString(R.string.video));
        } else if (fileExt.equalsIgnoreCase(".mp3") || fileExt.equalsIgnoreCase(".MP3")) {
            mediaFlag.setImageResource(R.drawable.list_flag_audio);
            mediaFlag.setContentDescription(mContext.getResources().getString(R.string.audio));
        } else {
            mediaFlag.setImageResource(R.drawable.list_flag_pdf);
            mediaFlag.setContentDescription(mContext.getResources().getString(R.string.pdf));
        }


        Log_E("MediaChildAdapter mMemIdDb: " + mMemIdDb + " mAvailableMem: " + availableMem);
        // The exclusive icon shows only when both ids pass CheckValues.checkNull and match
        // ignoring case; every other case hides it, which also clears the state left by a recycled
        // cell.
        if (CheckValues.checkNull(mMemIdDb) && CheckValues.checkNull(availableMem)) {
            if (mMemIdDb.equalsIgnoreCase(availableMem)) {
                exclusiveIcon.setVisibility(View.VISIBLE);
            } else {
                exclusiveIcon.setVisibility(View.GONE);
            }
        } else {
            exclusiveIcon.setVisibility(View.GONE);
        }

        // The listener is attached whether or not the icon is visible; a hidden (GONE) icon
        // receives no taps.
        exclusiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayExclusiveDialog();
            }
        });
    }

    /**
     * Returns the full path of the downloaded file, or an empty string when the item has no
     * download record; callers treat an empty result as not downloaded. Example: if the item id
     * sits at index 2 of downIdList, the result is the media folder, then "/", then the download
     * path of downList entry 2. The position argument is used only in logging.
     */
    private String getDownloadPath(int position, MediaItem mediaItem) {

        String mMediaFilePath = "";

        if (downIdList.size() > 0) {
            String mItemIdTemp = mediaItem.getItemId();

            int matchPos = downIdList.indexOf(mItemIdTemp);

            if (matchPos != -1) {

                Log_E("matched at array " + matchPos + " position " + position + " value "
                        + downIdList.get(matchPos) + " mItemIdTemp " + mItemIdTemp);

                File mediaFolder = AppFolders.getMediaFolder(mContext);

                Log_D(" mMediaFilePath  " + mediaFolder.toString() + "/" + downList.get(matchPos).getDownloadPath());

                mMediaFilePath = mediaFolder.toString() + "/" + downList.get(matchPos).getDownloadPath();

            }

        }
        return mMediaFilePath;
    }

    /**
     * Handles both row taps. The item is fetched again from the database by id, so the detail and
     * player screens receive the stored record rather than the list copy bound to the cell. With
     * forPlayButton true the tap goes through the purchase check; with false it always opens the
     * detail screen.
     */
    private void getMediaItemId(int position, boolean forPlayButton) {

        String mItemId = "";
        MediaItem mediaItem = null;

        mItemId = mediaItemList.get(position).getItemId();
        Log_D("getMediaItemId mItemId " + mItemId + " position " + position);
        mediaItem = databaseHelper.getMediaItemById(mItemId);
        Log_D("getMediaItemId mediaItem " + mediaItem);

        String mDownPath = "";
        mDownPath = getDownloadPath(position, mediaItem);
        Log_E("getMediaItemId mDownPath " + mDownPath);

        if (forPlayButton) {
            checkToPlay(mDownPath, mediaItem);
        } else {
            callItemDetails(mDownPath, mediaItem);
        }
    }

    /**
     * Free items (credits "0") and bought items (bought "Y") go on to playback; any other item
     * opens the detail screen instead. Example: credits "3" with bought "N" leads to
     * callItemDetails.
     */
    private void checkToPlay(String mDownPath, MediaItem mediaItem) {
        Log_D("checkToPlay mediaItem " + mediaItem);

        if (mediaItem.getCredits().equalsIgnoreCase("0")) {
            checkOnlinePlayer(mDownPath, mediaItem);
        } else {
            if (mediaItem.getBought().equalsIgnoreCase("Y")) {
                checkOnlinePlayer(mDownPath, mediaItem);
            } else {
                callItemDetails(mDownPath, mediaItem);
            }
        }
    }

    /**
     * With no local file, playback needs a connection, so an empty path while offline only shows a
     * toast; a local path plays without checking the network.
     */
    private void checkOnlinePlayer(String mDownPath, MediaItem mediaItem) {
        if (mDownPath.length() <= 0) {
            if (isOnline()) {
                callPdfPlayer(mDownPath, mediaItem);
            } else {
                DisplayToast(mContext.getResources().getString(R.string.check_internet));
            }
        } else {
            callPdfPlayer(mDownPath, mediaItem);
        }
    }

    /**
     * The Download flag is true exactly when no local path was found. An empty CepFiles object is
     * sent as FileDetail, alongside Cep set to false.
     */
    private void callItemDetails(String mDownPath, MediaItem mediaItem) {
        Log_D("MediaLibAdapter callItemDetails mediaItem " + mediaItem);
        boolean mDown = false;

        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", mInstallationID);
        bundle.putString("cat_title", catTitle);
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, mDownPath);

        if (mDownPath.length() > 0) {
            mDown = false;
            bundle.putBoolean("Download", mDown);
        } else {
            mDown = true;
            bundle.putBoolean("Download", mDown);
        }

        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("ItemDetail", mediaItem);
        CepFiles cepFiles = new CepFiles();
        intent.putExtra("FileDetail", cepFiles);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * The dialog is not cancelable, so it closes only through its OK button.
     */
    private void displayExclusiveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("")
                .setMessage(mContext.getResources().getString(R.string.exclusive_to_your_memb))
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Picks the screen by file extension, ignoring case: .mp4 opens the video player, .mp3 the
     * audio player and .pdf the PDF viewer; any other extension starts nothing. As in
     * callItemDetails, Download is true when the path is empty.
     */
    private void callPdfPlayer(String mDownPath, MediaItem mediaItem) {
        boolean mDown = false;

        if (mDownPath.length() <= 0) {
            mDown = true;
        } else {
            mDown = false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", mInstallationID);
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, mDownPath);
        bundle.putBoolean("Download", mDown);

        if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
            // The result of stopping the old video player decides the launch flags: the activity
            // is started with NEW_TASK and SINGLE_TOP only when that call returns false.
            boolean check = N21MobileAppInfo.stopOldVideoPlayer(mContext, mediaItem.getItemId());
            Intent intent = new Intent(mContext, JWPlayerVideoActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            CepFiles cepFiles = new CepFiles();
            intent.putExtra("FileDetail", cepFiles);
            if (!check) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
            // The result of the audio stop call is not used, and the audio screen is always told
            // it was not opened from a shortcut.
            N21MobileAppInfo.stopOldAudioPlayer(mContext, mediaItem.getItemId());
            Intent intent = new Intent(mContext, JwAudioActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            CepFiles cepFiles = new CepFiles();
            intent.putExtra("FileDetail", cepFiles);
            intent.putExtra("Shortcut", false);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (mediaItem.getFileExt().equalsIgnoreCase(".pdf") || mediaItem.getFileExt().equalsIgnoreCase(".PDF")) {
            // The PDF screen gets the item and the bundle but no FileDetail extra.
            Intent intent = new Intent(mContext, PdfActivity.class);
            intent.putExtra("ItemDetail", mediaItem);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * The listeners capture the position passed to this bind, so a tap acts on that index of
     * mediaItemList.
     */
    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        MediaItem singleItem = mediaItemList.get(position);

        String mItemTitle = singleItem.getItemTitle();
        String mFileExt = singleItem.getFileExt();
        String mCredits = singleItem.getCredits();
        String mBought = singleItem.getBought();
        String mMlImgUrl = singleItem.getMlImgUrl();
        String mMediaKey = singleItem.getMediaKey();
        String mAvailableMem = singleItem.getAvailableMem();
        String mLastUpdated = singleItem.getLastUpdated();

        updateViews(holder.titleView, holder.freeView, holder.mediaFlag, holder.playButton,
                holder.exclusiveIcon, mItemTitle, mFileExt, mCredits, mBought, mAvailableMem);

        // The thumbnail URL is built from the server base URL together with the item's image URL,
        // media key, extension and last-updated value.
        String mThumbPath = N21MobileAppInfo.getThumbnailUrl(_mCounUrl, mMlImgUrl, mMediaKey, mFileExt, mLastUpdated);

        // Glide caches both the original and the resized image on disk, shows the placeholder
        // while loading, and scales the image to fit within 500 by 500 pixels.
        Glide.with(mContext)
                .load(mThumbPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ml_landing_thumbnail)
                .fitCenter()
                .override(500, 500)
                .into(holder.mediaImage);

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMediaItemId(position, false);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMediaItemId(position, true);
            }
        });

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_media_library_child, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mediaItemList ? mediaItemList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;
        protected TextView freeView;
        protected ImageView mediaImage;
        protected ImageView playButton;
        protected ImageView mediaFlag;
        protected ImageView exclusiveIcon;

        public SingleItemRowHolder(View view) {
            super(view);

                this.titleView = (TextView) view.findViewById(R.id.row_medialibchild_textView_title);
                this.freeView = (TextView) view.findViewById(R.id.row_medialibchild_textView_free);
                this.mediaImage = (ImageView) view.findViewById(R.id.row_medialibchild_imagevMedia);
                this.playButton = (ImageView) view.findViewById(R.id.row_medialibchild_imagevPlay);
                this.mediaFlag = (ImageView) view.findViewById(R.id.row_medialibchild_imageView_media_flag);
                this.exclusiveIcon = (ImageView) view.findViewById(R.id.row_medialibchild_imageView_exclusive);

        }

    }


    /**
     * Any exception from building or showing the toast is swallowed, so a failed message never
     * breaks the tap that triggered it.
     */
    public void DisplayToast(String message) {
        try {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void Log_D(String message) {
        // Log output is stripped from this build; only the message is composed.
        new StringBuilder().append(LOGTAG).append(message);
    }

    public void Log_E(String message) {
        // Log output is stripped from this build; only the message is composed.
        new StringBuilder().append(LOGTAG).append(message);
    }

    /**
     * Returns false when there is no active network, and true while it is connected or still
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
