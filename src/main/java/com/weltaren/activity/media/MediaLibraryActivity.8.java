package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.utilities.CheckValues;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener{

    final Handler handler = new Handler();
    Context appContext;
    DatabaseHelper databaseHelper;
    SharedPreferences preferences, appPreferences;

    Toolbar toolbar;
    RelativeLayout headerLayout, loadingLayout;
    RecyclerView recyclerView;
    SearchView searchView;
    TickerView tickerView;
    MovableImageView movableImageView;

    String customerId = "", countryCode = "", installationId = "",
            languageCode = "", accountId ="", categoryLabel = "", memId = "";

    MediaListAdapter mediaListAdapter;
    View audioShortcutFooter;
    TextView emptyText;
    static Timer timer;

    boolean isDownloadsLoaded = false;
    boolean isRefreshing = false;
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadingList = new ArrayList<>();
    List playListNames = new ArrayList<>();

    /**
     * Media library adapter
     */
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener{

        private class ViewHolder {

            RelativeLayout categoryLayout, descLayout, optionLayoutG;
            RelativeLayout footerLayout, menuLayout, creditsLayout;
            TextView categoryTitleText, detailText1, optionText1, authorText;
            TextView durationText, creditsText, freeText,descText, expiresOnText;
            TextView bottomSpaceText;
            ImageView downloadImage, iconImage1, iconImage2;
            ImageView iconImage3, iconImage4, iconImage6;
            ImageView iconImage8, discountImage, exclusiveImage;
            ProgressBar progressBar;

        }

        Context context;
        List items = new ArrayList<>();
        List categories = new ArrayList<>();
        String categoryTitle = "", categoryId ="";

        private LayoutInflater inflater = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            final ViewHolder vh;
            if (convertView == null) {

                row = inflater.inflate(R.layout.row_media_list, parent, false);
                vh = new ViewHolder();

                vh.descLayout = row.findViewById(R.id.row_medialist_relay_desc);
                vh.descText = row.findViewById(R.id.row_medialist_textView_desc);
                vh.categoryLayout = row.findViewById(R.id.row_medialist_relay_category);
                vh.detailText1 = row.findViewById(R.id.row_medialist_textView_search_title);
                vh.categoryTitleText = row.findViewById(R.id.row_medialist_textView_cat_title);
                vh.footerLayout = row.findViewById(R.id.row_medialist_relay);
                vh.optionLayoutG = row.findViewById(R.id.row_medialist_relay_white);
                vh.creditsLayout = row.findViewById(R.id.row_medialist_relay_credits);
                vh.menuLayout = row.findViewById(R.id.row_medialist_relay_menu);
                vh.optionText1 = row.findViewById(R.id.row_medialist_textView_Title);
                vh.authorText = row.findViewById(R.id.row_medialist_textView_author);
                vh.creditsText = row.findViewById(R.id.row_medialist_textView_credits);

                vh.freeText = row.findViewById(R.id.row_medialist_textView_free);
                vh.durationText = row.findViewById(R.id.row_medialist_textView_duration);
                vh.bottomSpaceText = row.findViewById(R.id.row_medialist_textView_space_bottom);

                vh.iconImage1 = row.findViewById(R.id.row_medialist_imagevMedia);
                vh.iconImage2 = row.findViewById(R.id.row_medialist_imagePlay);
                vh.iconImage3 = row.findViewById(R.id.row_medialist_imageView_new);
                vh.iconImage4 = row.findViewById(R.id.row_medialist_imageView_media_flag);
                vh.iconImage6 = row.findViewById(R.id.row_medialist_imageView_playlist);
                vh.downloadImage = row.findViewById(R.id.row_medialist_imageView_download);
                vh.iconImage8 = row.findViewById(R.id.row_medialist_imageView_tick);
                vh.discountImage = row.findViewById(R.id.row_medialist_imageView_discount_tag);
                vh.progressBar  =  row.findViewById(R.id.row_medialist_circleProgressbar);
                vh.expiresOnText = row.findViewById(R.id.row_medialist_textView_expires_on);
                vh.exclusiveImage = row.findViewById(R.id.row_medialist_imageView_exclusive);

                row.setTag(vh);

            }else{
                vh = (ViewHolder) convertView.getTag();
            }

            String itemId = ((MediaItem)items.get(position)).getItemId();

            if(position == items.size()-1){
                vh.bottomSpaceText.setVisibility(View.VISIBLE);
            }else{
                vh.bottomSpaceText.setVisibility(View.GONE);
            }

            vh.progressBar.setVisibility(View.GONE);

            vh.descLayout.setVisibility(View.GONE);
            vh.footerLayout.setVisibility(View.VISIBLE);

            if(categories.size() == items.size()) {

                if (categories.get(position) != null &&
                        ((String)categories.get(position)).length() > 0) {

                    vh.categoryLayout.setVisibility(View.VISIBLE);
                    vh.detailText1.setVisibility(View.GONE);
                    vh.categoryTitleText.setText((String)categories.get(position));

                } else {
                    vh.categoryLayout.setVisibility(View.GONE);
                }

            }else{
                vh.categoryLayout.setVisibility(View.GONE);
            }

            updateViewsPurchase(vh.creditsLayout, vh.menuLayout, vh.creditsText, vh.freeText,
                    vh.authorText, vh.optionText1, vh.durationText, vh.iconImage2, vh.iconImage6,
                    vh.iconImage4, vh.iconImage3, vh.discountImage, ((MediaItem)items.get(position)),
                    vh.expiresOnText, vh.exclusiveImage);

            updateThumbnail(vh.iconImage1, position);

            updatePlaylist(itemId, position, vh.iconImage6);

            updateDownloads(itemId, position, vh.downloadImage, vh.iconImage8, vh.progressBar);

            updateDownloading(itemId, position, vh.downloadImage, vh.progressBar);

            vh.descLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    descDialog();
                }
            });

            vh.creditsLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    MediaItem item = ((MediaItem)items.get(position));

                    if (isOnline()) {

                        Log_D("rlCredits onClick getMlPaymentMode "+ item.getMlPaymentMode());
                        purchaseDialog(item, position);

                    } else {

                        DisplayToast(MediaLibraryActivity.this
                                .getResources()
                                .getString(R.string.check_internet));
                    }
                }
            });

            vh.optionText1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    callItemDetails(position, vh.downloadImage);
                }
            });

            vh.authorText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {

                        String mCounUrl = databaseHelper
                                .getProfile()
                                .getCounUrl();

                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        String url = ApiConstants.web_link1+mCounUrl+"/"
                                +ApiConstants.web_link2+"&"
                                +ApiConstants.web_Pcode+
                                ApiConstants.bio_PCode+"&"
                                +ApiConstants.web_P1
                                +((MediaItem)items.get(position))
                                .getBioID();

                        Log_D("tvAuthor url "+ url);

                        Uri webpage = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);

                    } catch (Exception re) {
                        Log_E("Exception textvRegister onClick " + re);
                    }
                }
            });

            vh.optionLayoutG.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    callItemDetails(position, vh.downloadImage);
                }
            });

            vh.iconImage2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    checkToPlay(position, vh.downloadImage);
                }
            });

            vh.iconImage6.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    DialogPlaylist(((MediaItem)items.get(position)).getItemId());
                }
            });

            vh.downloadImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    downloadClick(position);
                }
            });

            vh.discountImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    boolean isProfile = CheckValues.checkNull(databaseHelper
                            .getProfile()
                            .getMembDiscountPercent());

                    if (isProfile)

                        showDiscountDialog(position, vh.discountImage);
                }
            });

            return row;
        }

        protected void showAddPlaylistDialog(final String itemId) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
            View view = LayoutInflater.from(MediaLibraryActivity.this)
                    .inflate(R.layout.dialog_new_playlist, null);
            builder.setView(view);

            final EditText editText = view.findViewById(R.id.dialog_new_playlist_editText_name);
            builder.setPositiveButton(MediaLibraryActivity.this
                            .getResources()
                            .getString(R.string.ok),
                    null);

            builder.setNegativeButton(MediaLibraryActivity.this
                            .getResources()
                            .getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();

            // Listener set after show() so the dialog stays open when the name is rejected
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String strName = editText.getEditableText().toString().trim();

                    if (strName.length() > 0) {

                        Log_D("addDialog strName " + strName +
                                " playListNames " + playListNames);

                        boolean bVal = N21MobileAppInfo
                                .checkDuplicatePlayList(strName, playListNames);

                        if (bVal) {

                            long l = databaseHelper
                                    .InsertUpdatePlaylist(new PlayList(strName, ""));

                            Log_D("addDialog new playlist id " + l +
                                    " checkDuplicatePlayList bVal " + bVal);

                            getPlayListValues();

                            String timestamp = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss")
                                    .format(Calendar.getInstance().getTime());

                            DatabaseHelper db = databaseHelper;
                            db.InsertDeletePlayItem(new PlayItem((int)l,
                                    DownloadConstants.DownCategory_MediaLib,
                                    timestamp, itemId));

                            getPlayListValues();

                            getPlayItemIds();

                            mediaListAdapter.notifyDataSetChanged();

                            dialog.dismiss();

                        } else {

                            Log_D("MediaLibraryActivity addDialog playlistname already exists bVal "
                                    + bVal);

                            DisplayToast(MediaLibraryActivity.this
                                    .getResources()
                                    .getString(R.string.playlist_already_exists));
                        }

                    } else {

                        DisplayToast(MediaLibraryActivity.this
                                .getResources()
                                .getString(R.string.playlist_enter_name));
                    }
                }
            });
        }
    }

}
