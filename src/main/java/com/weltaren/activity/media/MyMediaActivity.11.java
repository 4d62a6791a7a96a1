package com.weltaren.activity.media;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.CepFiles;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyMediaActivity extends Activity
        implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    DatabaseHelper databaseHelper;

    SwipeRefreshLayout swipeRefreshLayout;
    ExpandableListViewAdapter expandableAdapter;
    RelativeLayout loadingLayout, emptyLayout;

    TickerView tickerView;
    ListView listView;

    final Handler handler = new Handler();
    int requestCode = 11;
    String categoryName = "", installationId = "", dateFormat = "";

    List expandedGroupList = new ArrayList();

    AlertDialog currentDialog = null;

    private class MediaListAdapter3 extends BaseAdapter {
        UpdateFavoriteListener favoriteListener;
        Context context;
        List mediaCatItems;
        List displayItems;

        private class ViewHolder {
            TextView authorText, authorText2, downDateText;
            TextView categoryTitle, titleText, creditsText, freeText, expiresText;
            ImageView thumbnailImage, newImage, exclusiveImage, discountTagImage;
            ImageView favoriteIcon, arrowIcon, deleteIcon, downloadIcon;
            ImageView expandImage, favoriteImage, downloadImage;
            ImageView playlistIcon;
            ProgressBar downloadProgress;
            RelativeLayout categoryLayout, creditsLayout, detailLayout, favoriteLayout, downloadLayout;
            View rowRootView;
        }

        /**
         * Sets the listener that is told about favorite changes.
         */
        public void setUpdateFavoriteListener(UpdateFavoriteListener favoriteListener) {
            this.favoriteListener = favoriteListener;
        }

        public void purchaseDialog(final MediaItem item, final int position) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
            builder.setTitle(getResources().getString(R.string.acquire));
            String messageRemValue = "";

            /* If ML License type, display special message */
            if (CheckValues.checkNull(item.getMlLicType())) {
                // A non-empty license type has to be an integer string; anything else makes
                // parseInt throw. For "30" the license alert shows 30 in place of {{30}}, "1" uses
                // the one-day text, and 0 or a negative value uses the plain confirmation.
                int itemMLType = Integer.parseInt(item.getMlLicType());

                if (itemMLType > 1) {
                    messageRemValue = getResources().getString(R.string.ml_license_alert)
                            .replace("{{30}}", item.getMlLicType() + "");

                } else if (itemMLType == 1) {
                    messageRemValue = getResources().getString(R.string.ml_license_alert_day)
                            .replace("{{X}}", item.getMlLicType() + "");
                } else {
                    messageRemValue = getResources().getString(R.string.acquire_confirm);
                }
            } else {
                messageRemValue = getResources().getString(R.string.acquire_confirm);
            }

            // The dialog cannot be dismissed by back or outside touch, so the user must pick
            // acquire or cancel.
            builder.setMessage(messageRemValue)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();

                            loadingLayout.setVisibility(View.VISIBLE);

                            // Only payment mode "CC", in any letter case, goes through
                            // getSSOSignPDFOrMlPurchase. Any other mode, or no mode, buys the item
                            // directly. The loading view is shown before either path runs.
                            if (CheckValues.checkNull(item.getMlPaymentMode())) {

                                if (item.getMlPaymentMode().equalsIgnoreCase("CC")) {

                                    getSSOSignPDFOrMlPurchase(position, false);

                                } else {
                                    purchaseItem(item, position);
                                }


                            } else {
                                purchaseItem(item, position);

                            }


                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertPur = builder.create();
            alertPur.show();
        }

        /**
         * Flips the check mark and returns the new state: true when the box is checked after the
         * call.
         */
        public boolean toggle(CheckedTextView cb) {
            if (cb.isChecked()) {
                cb.setChecked(false);
                return false;
            } else {
                cb.setChecked(true);
                return true;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        final MyMediaActivity getOuterActivity() {
            return MyMediaActivity.this;
        }

        private class ItemsMediaAdapter extends BaseAdapter {

            List playLists;
            String itemId;
            // Layout Inflater
            private LayoutInflater inflater = null;
            private final Context mContext;
            private final String mPlayCategory;

            // Constructor

            public ItemsMediaAdapter(Context context, List<PlayList> playListIds, String itemIdIndex, String playCategory) {

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mContext = context;
                playLists = playListIds;
                itemId = itemIdIndex;
                mPlayCategory = playCategory;

                for (int i = 0; i < playLists.size(); i++) {
                    // A count of exactly 1 marks the playlist "true" and any other count,
                    // including 0 or more than one, marks it "false". The list passed in is
                    // changed in place, so the caller's list sees these flags too.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) playLists.get(i)).getPlayListId(), playCategory, "", itemId));

                    if (valCount == 1) {
                        playLists.set(i, new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "true"));

                    } else {
                        playLists.set(i, new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "false"));

                    }
                }
            }

            // Count Total Items
            @Override
            public int getCount() {
                return playLists.size();
            }

            @Override
            public Object getItem(int i) {
                // This returns the position instead of a playlist. Callers read from playLists
                // directly.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                ViewHolder viewHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    viewHolder = new ViewHolder();

                    viewHolder.playListCheck = view.findViewById(R.id.row_playlist_checkTextView);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                viewHolder.playListCheck.setText(((PlayList) playLists.get(position)).getPlayListName());

                // A single playlist is always shown checked
                if (playLists.size() == 1) {
                    // With exactly one playlist the row is forced checked in both
                    // expandedGroupList and playLists, so pressing OK always inserts the item into
                    // that playlist, whatever the database count or earlier taps say.
                    expandedGroupList.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),"true"));
                    playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),"true"));
                    viewHolder.playListCheck.setChecked(true);

                } else {

                    // The database is asked again for every row drawn, but the check state comes
                    // from the list flag, which row taps may have changed since the constructor
                    // ran. A count other than 0 or 1 leaves the row's reused view as it was.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList)playLists.get(position)).getPlayListId(),  mPlayCategory, "", itemId));
                    Log_E("ItemsMediaAdapter playlist id "+ ((PlayList)playLists.get(position)).getPlayListId()+" playlist name "+
                            (((PlayList)playLists.get(position)).getPlayListName()+ " itemIdIndex  "+ itemId+" "));

                    Log_D("ItemsMediaAdapter playlist name "+((PlayList)playLists.get(position)).getPlayListName() +" check status   "+ (((PlayList)expandedGroupList.get(position)).getCheck()));
                    if (valCount == 1) {

                        boolean isChecked = (((PlayList)playLists.get(position)).getCheck()).equalsIgnoreCase("true");

                        String mCheckStatus = "false";

                        if (isChecked) {
                            mCheckStatus = "true";

                        }
                        viewHolder.playListCheck.setChecked(isChecked);
                        Log.i("N21Mobile", "MyMediaActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + (((PlayList)playLists.get(position)).getPlayListName()) + " mCheckStatus " + mCheckStatus);
                        // Both lists are written back so they stay the same, because the OK
                        // handler reads only expandedGroupList.
                        expandedGroupList.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                        playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                    } else if (valCount == 0) {
                        boolean isChecked = (((PlayList)playLists.get(position)).getCheck()).equalsIgnoreCase("true");

                        String mCheckStatus = "false";

                        if (isChecked) {
                            mCheckStatus = "true";

                        }
                        viewHolder.playListCheck.setChecked(isChecked);
                        expandedGroupList.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));
                        playLists.set(position,new PlayList(((PlayList) playLists.get(position)).getPlayListId(),((PlayList) playLists.get(position)).getPlayListName(),mCheckStatus));

                        Log_D("MyMediaActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + (((PlayList)playLists.get(position)).getPlayListName()) + " mCheckStatus " + mCheckStatus);
                    }
                }
                return view;
            }


            private class ViewHolder {
                CheckedTextView playListCheck;
            }
        }

    }

    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        UpdateFavoriteListener favoriteListener;
        private final Context mContext;
        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        List groupTitles;

        public ExpandableListViewAdapter(Context mContext, List<ListDataGroup> listDataGroup,
                                         HashMap<String, List<MediaCatItem>> listDataChild, List<String> groupTitles) {
            this.mContext = mContext;
            this.listDataGroup = listDataGroup;
            this.listDataChild = listDataChild;
            this.groupTitles = groupTitles;

        }

        private void DialogPlaylist(String itemId) {
            Log_D("MyMediaActivity  DialogPlaylist itemId " + itemId);

            View myDialogView = LayoutInflater.from(MyMediaActivity.this).inflate(R.layout.dialog_playlist, null);
            /*Declare Alert*/
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(MyMediaActivity.this);
            mAlertBuilder.setView(myDialogView);

            ImageView addNew = myDialogView.findViewById(R.id.dialog_playlist_imageView_add);
            ListView listView = myDialogView.findViewById(R.id.dialog_playlist_listView);


            if (expandedGroupList != null) {
                // The adapter gets expandedGroupList itself, not a copy, so its constructor
                // overwrites the shared check flags from the database before the dialog shows.
                listView.setAdapter(new ItemsMediaAdapter(getApplicationContext(), expandedGroupList, itemId, DownloadConstants.DownCategory_MediaLib));
            }

            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open playlist dialog is cancelled first, so it is not left open under
                    // the new-playlist dialog.
                    if (currentDialog != null) {
                        currentDialog.cancel();
                    }
                    showNewPlaylistDialog(itemId);
                }
            });

            mAlertBuilder
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {


                            Log_D("DialogPlaylist arrPlayList " + expandedGroupList.size());

                            /* Add or Delete */
                            for (int i = 0; i < expandedGroupList.size(); i++) {
                                int mPlayListId = ((PlayList) expandedGroupList.get(i)).getPlayListId();
                                Log_D("MyMediaActivity DialogPlaylist mPlayListId " + mPlayListId + " " + i + " check value " + ((PlayList) expandedGroupList.get(i)).getCheck());

                                if (((PlayList) expandedGroupList.get(i)).getCheck().equalsIgnoreCase("true")) {
                                    Log_D("MyMediaActivity DialogPlaylist insert playlist " + i + " itemId " + itemId);
                                    // This stamp uses the default locale and time zone, for
                                    // example "2020-01-31T14:05:09"; only an empty stamp is sent
                                    // on delete.
                                    String timeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());

                                    databaseHelper.InsertDeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, timeStamp, itemId));

                                } else {
                                    Log_D("MyMediaActivity DialogPlaylist not update delete value " + i + " itemId " + itemId);
                                    databaseHelper.DeletePlayItem(new PlayItem(mPlayListId, DownloadConstants.DownCategory_MediaLib, "", itemId));

                                }
                            }

                            // The playlist data is reloaded before the adapter is notified, so the
                            // list redraws with the saved membership.
                            getPlayListValues();
                            getPlayItemIds();
                            expandableAdapter.notifyDataSetChanged();

                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (currentDialog != null) {
                                currentDialog.cancel();
                            }
                        }
                    });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final CheckedTextView c = view.findViewById(R.id.row_playlist_checkTextView);
                    // toggle flips the row's checked view and returns the new state. Positions
                    // here match expandedGroupList because the adapter indexes that same list.
                    if (toggle(c)) {
                        Log_D("MyMediaActivity DialogPlaylist true " + position);
                        expandedGroupList.set(position, new PlayList(((PlayList) expandedGroupList.get(position)).getPlayListId(), ((PlayList) expandedGroupList.get(position)).getPlayListName(), "true"));

                    } else /* Not checked */ {
                        expandedGroupList.set(position, new PlayList(((PlayList) expandedGroupList.get(position)).getPlayListId(), ((PlayList) expandedGroupList.get(position)).getPlayListName(), "false"));
                        Log_D("MyMediaActivity DialogPlaylist false " + position);

                    }
                }
            });

            // The dialog is kept in currentDialog so the add, OK and cancel handlers can close it.
            currentDialog = mAlertBuilder.create();
            currentDialog.show();
        }

        private void callItemDetails(final MediaCatItem mediaCatItems, final ImageView download,
                                     final ImageView favorite, final String catTitle) {
            // The expanded group state is recorded before leaving, in the same way as
            // checkOnlinePlayer does before it opens a player.
            setExpandedGroup();

            boolean isDownload = false, isFavoriteEnabled = false;

            // The visibility of the row's icons at tap time is passed on as the download and
            // favorite flags.
            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }

            if (favorite.getVisibility() == View.VISIBLE) {
                isFavoriteEnabled = true;
            }

            MediaItem mediaItem = mediaCatItems.getMediaitem();
            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title", catTitle);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("Download", isDownload);
            bundle.putString(AppConstants.DownFilePath, mediaCatItems.getMediaitem().getDownPath());
            bundle.putBoolean("isFavEnabled", isFavoriteEnabled);

            Intent i = new Intent(mContext, DetailActivity.class);
            i.putExtra("ItemDetail", mediaItem);
            i.putExtra("FileDetail", new CepFiles());
            i.putExtras(bundle);
            startActivity(i);
        }

        private void callPdfPlayer(final MediaCatItem mediaCatItems, final MediaItem mediaitem, ImageView download) {
            boolean isDownload = false;

            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download", isDownload);
            bundle.putBoolean("Cep", false);
            bundle.putString(AppConstants.DownFilePath, mediaCatItems.getMediaitem().getDownPath());

            // equalsIgnoreCase already matches both cases, so the second test in each pair never
            // changes the result. An extension other than mp4, mp3 or pdf opens nothing.
            if (mediaitem.getFileExt().equalsIgnoreCase(".mp4") || mediaitem.getFileExt().equalsIgnoreCase(".MP4")) {
                // If stopOldVideoPlayer returns false, the player starts with NEW_TASK and
                // SINGLE_TOP, so an instance already on top of the task is reused.
                boolean stopStat = N21MobileAppInfo.stopOldVideoPlayer(MyMediaActivity.this, mediaitem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtra("FileDetail", new CepFiles());
                if (!stopStat) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaitem.getFileExt().equalsIgnoreCase(".mp3") || mediaitem.getFileExt().equalsIgnoreCase(".MP3")) {
                N21MobileAppInfo.stopOldAudioPlayer(MyMediaActivity.this, mediaitem.getItemId());
                Intent intent = new Intent(getApplicationContext(), JwAudioActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtra("FileDetail", new CepFiles());
                intent.putExtra("Shortcut", false);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (mediaitem.getFileExt().equalsIgnoreCase(".pdf") || mediaitem.getFileExt().equalsIgnoreCase(".PDF")) {

                Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

        private void checkOnlinePlayer(final MediaCatItem mediaCatItems, final MediaItem mediaitem, ImageView download) {
            boolean isDownload = false;
            if (download.getVisibility() == View.VISIBLE) {
                isDownload = true;
            }
            setExpandedGroup();

            // A visible download icon is read as "not on the device", so these items need a
            // network connection before they open. Items with the icon hidden open even when
            // offline.
            if (isDownload) {
                if (isOnline()) {
                    callPdfPlayer(mediaCatItems, mediaitem, download);

                } else {
                    DisplayToast( mContext.getResources().getString(R.string.check_internet));

                }

            } else {
                callPdfPlayer(mediaCatItems, mediaitem, download);
            }
        }

        /**
         * Input must be "yyyy-MM-dd", for example "2021-03-05"; with no profile format it becomes
         * "05-03-2021". On a parse error an empty string is returned. A malformed profile pattern
         * throws IllegalArgumentException, which is not caught here.
         */
        private String changeDateFormat(String mDateValue, String mDateFormatProfile) {
            String displayDate = "";
            try {
                Log_E("changeDateFormat mDateValue " + mDateValue + " mDateFormatProfile " + mDateFormatProfile);
                DateFormat dateFormateIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                SimpleDateFormat dateFormatOut;
                if (mDateFormatProfile != null && mDateFormatProfile.length() > 0) {
                    dateFormatOut = new SimpleDateFormat(mDateFormatProfile);
                } else {
                    dateFormatOut = new SimpleDateFormat("dd-MM-yyyy");
                }

                Date date = dateFormateIn.parse(mDateValue);
                displayDate = dateFormatOut.format(date);

            } catch (ParseException e) {
                Log_E("changeDateFormat ParseException " + e);
            }

            return displayDate;
        }

        private void checkMsFavoriteStatus(final MediaItem mediaItem, final ImageView favoriteImage, final int groupPosition, final int childPosition) {

            final String mMsFavorite = mediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + mediaItem.getItemId());

            // The current state is read from the shown drawable by comparing constant states. The
            // icon, the stored "Y"/"N" value and the cached child item are all flipped together,
            // so a redraw shows the same state. If the drawable matches neither icon, nothing
            // happens.
            if (favoriteImage.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()) {
                favoriteImage.setImageResource(R.drawable.unfavorite);
                favoriteImage.setContentDescription(getResources().getString(R.string.add_to_favorites));
                updateMsFavorite(mediaItem, "N");
                // The category title is the key into listDataChild, so the group title has to
                // match a key there or get returns null.
                listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition).getMediaitem().setMsFavorites("N");

            } else if (favoriteImage.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfavorite).getConstantState()) {
                favoriteImage.setImageResource(R.drawable.favorite);
                favoriteImage.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(mediaItem, "Y");
                listDataChild.get(listDataGroup.get(groupPosition).getCatTitle()).get(childPosition).getMediaitem().setMsFavorites("Y");

            }
        }

        private void checkToPlay(final MediaCatItem mediaCatItems, final ImageView download,
                                 final ImageView favorite,  final String catTitle) {
            MediaItem mediaitem = mediaCatItems.getMediaitem();
            // Items costing "0" credits, or already bought ("Y"), open in a player. All others go
            // to the detail screen, where they can be acquired.
            if (mediaitem.getCredits().equalsIgnoreCase("0")) {
                checkOnlinePlayer(mediaCatItems, mediaitem, download);

            } else {
                if (mediaitem.getBought().equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(mediaCatItems, mediaitem, download);

                } else {
                    callItemDetails(mediaCatItems, download, favorite, catTitle);

                }
            }
        }

    }

}
