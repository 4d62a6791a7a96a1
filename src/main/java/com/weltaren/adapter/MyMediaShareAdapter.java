/*
 * Binds a list of MediaItem records into list rows for a media share listing and turns row taps
 * into screens, dialogs and server calls. getView inflates or reuses a row and then hands it to
 * updateViews, which works out from the licence flag, credits, type, expiry date and payment mode
 * which price, menu, badge and icon views to show. Taps open the detail screen, a player, the
 * share screen or an acquire dialog. Acquire requests and licence-list syncs run on worker threads
 * and post their replies to Handlers that write results to DatabaseHelper, then ask the host to
 * reload through OnRefreshListener. Favorite toggles are saved the same way and reported through
 * UpdateFavoriteListener, and the shared overlay view stays visible while a request is in flight.
 */
package com.weltaren.adapter;

import static com.weltaren.utilities.CheckValues.checkNull;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.mshare.MsDetailActivity;
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaShareAdapter extends BaseAdapter {

    /**
     * TAG is the log tag for every entry written by this adapter. LOGTAG is put in front of each
     * message by Log_E, Log_D and the direct Log.i calls in getDownloadStatus, so this adapter's
     * lines can be filtered together.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MyMediaShareAdapter ";

    /**
     * These profile and user values are read once in the constructor and stay empty strings if
     * that lookup fails. Later reads use these cached copies, except the author link, the discount
     * tip, the CC currency label and the SSO purchase URL, which query the profile again when they
     * run.
     */
    private String mLanguageCode = "";
    /**
     * Expected in yyyy-MM-dd form, because updateViews parses it with that pattern to decide
     * whether a licence has expired. A value that pattern cannot parse is caught there and leaves
     * the visibility chosen earlier in place.
     */
    private String _mTodaysDate = "";
    private String mInstallationID = "";
    private String mCounUrl = "";
    private String mDateFormatProfile = "";
    private String mMsLicValidity = "";
    private String mMsShareLimit = "";
    private String mMsShareViews = "";
    /**
     * Handed back to OnRefreshList after each server-driven change, so the host can rebuild the
     * same filtered list it showed before.
     */
    private String mSearchText = "";
    private String mMemType = "";
    private String mMemIdDb = "";

    /**
     * Row index that gets the recently expired banner. -1 means no row gets it, and getView also
     * ignores any value at or beyond the list size.
     */
    private int _mRecentPosTemp = -1;

    private LayoutInflater inflater;
    Context context;
    DatabaseHelper databaseHelper;
    /**
     * Stored by reference, not copied. getDownloadStatus replaces entries in place with set(), so
     * the list the caller passed in sees those replacements too.
     */
    private List<MediaItem> _arrMediaItem;
    /**
     * downloads and downloadedItemIds are read as parallel lists: the index at which an item id is
     * found in downloadedItemIds selects the Downloads entry whose path is used. Both lists must
     * therefore keep the same order and length.
     */
    ArrayList downloads;
    ArrayList downloadedItemIds;
    /**
     * Made visible when an acquire request starts, and hidden again by the response handlers on
     * each outcome they reach.
     */
    RelativeLayout overlayLayout;
    /**
     * Picked from the context in the constructor when the context implements OnRefreshListener,
     * and replaceable through setOnRefreshListener. favoriteListener has no default and is
     * assigned only by setUpdateFavoriteListener.
     */
    OnRefreshListener refreshListener;
    UpdateFavoriteListener favoriteListener;
    /**
     * These three flags affect only the header text that getView builds for position 0.
     */
    boolean showAllTitles;
    boolean isSearchResult;
    boolean isSearchMode;

    /**
     * Copies the arguments into fields, then loads the language code and profile values from the
     * database once. Rows, dialogs and requests use those values later. recentPos selects the row
     * that gets the recently expired banner; pass -1 for none.
     */
    public MyMediaShareAdapter(Context context, List<MediaItem> arrMediaItem, String todaysDate, int recentPos,
                               RelativeLayout overlayLayout, ArrayList<Downloads> downloads,
                               ArrayList<String> downloadedItemIds, String searchText, boolean isSearchResult,
                               boolean showAllTitles, boolean isSearchMode) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Null when the context does not implement the interface. The acquire and licence-list
        // handlers call OnRefreshList without a null check, so a host that is not a listener must
        // call setOnRefreshListener before any acquire can complete.
        refreshListener = context instanceof OnRefreshListener ? (OnRefreshListener) context : null;
        _arrMediaItem = arrMediaItem;
        _mTodaysDate = todaysDate;
        this._mRecentPosTemp = recentPos;
        this.overlayLayout = overlayLayout;
        this.downloads = downloads;
        this.downloadedItemIds = downloadedItemIds;
        this.mSearchText = searchText;
        this.showAllTitles = showAllTitles;
        this.isSearchResult = isSearchResult;
        this.isSearchMode = isSearchMode;

        // Both lookups run before closeDB, and the fields below are then read from the returned
        // objects. If getUserData returns null, data.getValue() throws first and every field stays
        // empty. If only getProfile returns null, mLanguageCode is set and the rest stay empty.
        // Either way the NullPointerException is logged and construction carries on.
        try {
            databaseHelper = new DatabaseHelper(context);
            UserData data = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
            Profile profile = databaseHelper.getProfile();
            databaseHelper.closeDB();
            mLanguageCode = data.getValue();
            mInstallationID = profile.getInstallationId();
            mCounUrl = profile.getCounUrl();
            mDateFormatProfile = profile.getDateFormat();
            mMsLicValidity = profile.getMsLicValidity();
            mMsShareLimit = profile.getMsShareLimit();
            mMsShareViews = profile.getMsShareViews();
            mMemType = profile.getMembType();
            mMemIdDb = profile.getMemId();
        } catch (NullPointerException e) {
            Log_E("MyMediaShareAdapter db NullPointerException " + e);
        }

    }

    @Override
    public int getCount() {
        // One row per item. The header and the bottom spacer are views inside the first and last
        // rows, not extra rows, so they add nothing to the count.
        return _arrMediaItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the MediaItem at that
        // position. getItemId likewise returns the position, so ids follow list order rather than
        // item identity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the list offers no recycled view. The findViewById results
        // are kept in a ViewHolder stored as the view's tag, so a recycled row skips all of these
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_myms, parent, false);
            holder = new ViewHolder();
            holder.categoryLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay_category);
            holder.searchTitleText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_search_title);
            holder.rowLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay);
            holder.whiteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay_white);
            holder.recentlyExpiredLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay_recently_expired);
            holder.creditsLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay_credits);
            holder.menuLayout = (RelativeLayout) convertView
                    .findViewById(R.id.row_myms_relay_menu);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_Title);
            holder.authorText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_author);
            holder.creditsText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_credits);
            holder.freeText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_free);
            holder.durationText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_duration);
            holder.expiresOnText = (TickerView) convertView
                    .findViewById(R.id.row_myms_textView_expires_on);
            holder.spaceBottomText = (TextView) convertView
                    .findViewById(R.id.row_myms_textView_space_bottom);
            holder.mediaImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imagevMedia);
            holder.playImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imagePlay);
            holder.newImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_new);
            holder.mediaFlagImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_media_flag);
            holder.playlistImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_playlist);
            holder.downloadImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_download);
            holder.tickImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_tick);
            holder.discountTagImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_discount_tag);
            holder.favoriteImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_favorite);
            holder.smsIconImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_iv_sms_icon);
            holder.thumbSmsIconImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_thumb_iv_sms_icon);
            holder.exclusiveImage = (ImageView) convertView
                    .findViewById(R.id.row_myms_imageView_exclusive);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String mItemIdDb = _arrMediaItem.get(position).getItemId();
        // Only the first row carries the list header. Example outside search mode: with 1 item the
        // text is my_media_share_search_result + " (1 " + search_title + ")", and with 5 items it
        // uses search_titles. In search mode with showAllTitles set, the plural label is used even
        // for a single item.
        if (position == 0) {
            String titleCategoryTxt = "";
            if (isSearchResult || isSearchMode) {
                if (showAllTitles) {
                    titleCategoryTxt = context.getResources().getString(R.string.all_media_share_titles) +
                            " (" + _arrMediaItem.size() + " " +
                            context.getResources().getString(R.string.search_titles) + ")";
                } else {
                    if (_arrMediaItem.size() == 1) {
                        titleCategoryTxt = context.getResources().getString(R.string.media_share_search_result) +
                                " (" + _arrMediaItem.size() + " " +
                                context.getResources().getString(R.string.search_title) + ")";
                    } else {
                        titleCategoryTxt = context.getResources().getString(R.string.media_share_search_result) +
                                " (" + _arrMediaItem.size() + " " +
                                context.getResources().getString(R.string.search_titles) + ")";
                    }
                }
            } else {
                // The plural text is built first and then replaced only when the list holds
                // exactly one item, so every other size outside search keeps the plural label.
                titleCategoryTxt = context.getResources().getString(R.string.my_media_share_search_result) +
                        " (" + _arrMediaItem.size() + " " +
                        context.getResources().getString(R.string.search_titles) + ")";
                if (_arrMediaItem.size() == 1) {
                    titleCategoryTxt = context.getResources().getString(R.string.my_media_share_search_result) +
                            " (" + _arrMediaItem.size() + " " +
                            context.getResources().getString(R.string.search_title) + ")";
                }
            }
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.searchTitleText.setText(titleCategoryTxt);
            holder.searchTitleText.setVisibility(View.VISIBLE);
        } else {
            // A recycled view may have been the header row before, so every other position must
            // hide the header explicitly. The same reasoning applies to the spacer and the banner
            // below.
            holder.categoryLayout.setVisibility(View.GONE);
        }
        // The bottom spacer shows only on the last row. With a single item, that one row shows
        // both the header and the spacer.
        if (position == (_arrMediaItem.size() - 1)) {
            holder.spaceBottomText.setVisibility(View.VISIBLE);
        } else {
            holder.spaceBottomText.setVisibility(View.GONE);
        }
        // Example: recentPos 2 with 5 items shows the banner on row 2 only. recentPos 7 with 5
        // items takes the else branch and hides the banner on every row.
        if (_mRecentPosTemp != -1 && _mRecentPosTemp < _arrMediaItem.size()) {
            Log_D("MediaPackAdapter position " + position +
                    " _mRecentPos " + _mRecentPosTemp);
            if (position == _mRecentPosTemp) {
                holder.recentlyExpiredLayout.setVisibility(View.VISIBLE);
            } else {
                holder.recentlyExpiredLayout.setVisibility(View.GONE);
            }
        } else {
            holder.recentlyExpiredLayout.setVisibility(View.GONE);
        }
        Log_D("MediaPackAdapter position " + position);
        // Reset on every bind: the row is forced visible, and the playlist and tick icons are
        // hidden because nothing else in this adapter shows them.
        holder.rowLayout.setVisibility(View.VISIBLE);
        holder.playlistImage.setVisibility(View.GONE);
        holder.tickImage.setVisibility(View.GONE);
        // All per-item display state is applied in updateViews, which also attaches the favorite
        // and exclusive click listeners. The remaining listeners are attached below.
        updateViews(holder.creditsLayout, holder.menuLayout, holder.titleText, holder.creditsText,
                holder.freeText, holder.authorText, holder.durationText,
                holder.expiresOnText, holder.playImage, holder.mediaFlagImage,
                holder.downloadImage, holder.newImage, holder.discountTagImage,
                _arrMediaItem.get(position), position, holder.favoriteImage,
                holder.smsIconImage, holder.thumbSmsIconImage, holder.exclusiveImage);
        // Runs on every bind, recycled rows included, so the thumbnail request always matches the
        // item now at this position.
        updateThumbnail(holder.mediaImage, position);

        // Listeners are created again on every bind so they capture the current position.
        // setOnClickListener replaces the listener a recycled row had, rather than adding a second
        // one.
        holder.creditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time rather than bind time, so it reflects any list
                // entry that getDownloadStatus has replaced since the row was drawn.
                final MediaItem item = _arrMediaItem.get(position);
                // Acquiring needs a server call, so the dialog opens only when the device reports
                // a connection. Otherwise the check-internet toast is shown and nothing else
                // happens.
                if (N21MobileAppInfo.isOnline(context)) {
                    Log_D("rlCredits onClick" + " getMsPaymentMode " + item.getMsPaymentMode());
                    showAcquireDialog(item, position);
                } else {
                    String internet = context.getResources().getString(R.string.check_internet);
                    DisplayToast(internet);
                }
            }
        });
        // Tapping the title and tapping the white area (below) both open the detail screen for
        // this position.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callItemDetails(position);
            }
        });
        holder.authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The profile is read again at tap time. The local mCounUrl shadows the cached
                    // field of the same name.
                    Profile profile = databaseHelper.getProfile();
                    String mCounUrl = profile.getCounUrl();
                    Log_D("tvNewRegister mCounUrl " + mCounUrl);
                    // URL shape: web_link1 + country URL + "/" + web_link2 + "&" + web_Pcode +
                    // bio_PCode + "&" + web_P1 + the item's bio id. It opens with ACTION_VIEW. Any
                    // exception, including having no activity to handle the URL, is caught and
                    // logged.
                    String newRegLink = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2
                            + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" +
                            ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();
                    Log_D("tvAuthor url " + newRegLink);
                    Uri uri = Uri.parse(newRegLink);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(myIntent);
                } catch (Exception e) {
                    Log_E("Exception textvRegister onClick " + e);
                }
            }
        });

        holder.whiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callItemDetails(position);
            }
        });
        //for play button click
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkToPlay decides between opening a player and falling back to the detail
                // screen.
                checkToPlay(position);
            }
        });

        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen needs a connection. It receives the current list entry under
                // "ItemDetail".
                if (N21MobileAppInfo.isOnline(context)) {
                    Intent shareInt = new Intent(context, MsShareActivity.class);
                    shareInt.putExtra("ItemDetail", (Serializable) _arrMediaItem.get(position));
                    context.startActivity(shareInt);
                } else {
                    String internet = context.getResources().getString(R.string.check_internet);
                    DisplayToast(internet);
                }
            }
        });
        holder.discountTagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is read at tap time. The tip appears only when checkNull accepts the
                // member discount percent; otherwise the tap does nothing.
                Profile profile = databaseHelper.getProfile();
                String mMembDiscountPercent = profile.getMembDiscountPercent();
                if (checkNull(mMembDiscountPercent)) {
                    showDiscountDialog(position, holder.discountTagImage);
                }
            }
        });
        // The row icon and the thumbnail icon open the same schedule dialog. updateViews shows at
        // most one of them at a time.
        holder.smsIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaItem item = _arrMediaItem.get(position);
                showScheduleDialog(item);
            }
        });
        holder.thumbSmsIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaItem item = _arrMediaItem.get(position);
                showScheduleDialog(item);
            }
        });

        return convertView;
    }

    /**
     * Fills the discount_text template from the profile and the item, then shows it in a balloon
     * anchored to the tapped tag. The template holds three placeholders, filled in two passes.
     */
    private void showDiscountDialog(int position, ImageView v) {
        Profile profile = databaseHelper.getProfile();
        String membDiscountPercent = profile.getMembDiscountPercent();
        String currency = profile.getCurrency();

        // First pass: {{DiscPercent}} gets the profile percent and {{PriceAfterDiscount}} gets
        // currency + " " + getCredits(). Example with percent "10", currency "EUR" and credits
        // "9": the second placeholder becomes "EUR 9".
        String mDiscountDialog = context.getResources().getString(R.string.discount_text).
                replace("{{DiscPercent}}", membDiscountPercent).
                replace("{{PriceAfterDiscount}}", currency + " " +
                        _arrMediaItem.get(position).getCredits());

        String mPriceBeforeDiscount = currency + " " +
                _arrMediaItem.get(position).getMlPriceBeforeDiscount();

        // Second pass, on the text already filled: {{PriceBeforeDiscount}} becomes the earlier
        // price wrapped in a coloured strike-through font tag inside parentheses, for example
        // "(<font color='#7b2201'> <s>EUR 10</s> </font>)". The tags display as formatting only
        // because setTextIsHtml(true) is set below.
        String mPriceAfterDiscount = mDiscountDialog.
                replace("{{PriceBeforeDiscount}}", "(" +
                        "<font color='#7b2201'> <s>" + mPriceBeforeDiscount + "</s> </font>" + ")");
        // The arrow points up at the middle of the anchor, and showAlignTop places the balloon
        // above the tapped discount tag.
        new Balloon.Builder(context)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setWidth(Integer.MIN_VALUE)
                .setHeight(Integer.MIN_VALUE)
                .setPadding(((int) context.getResources().getDimension(R.dimen.size_4)))
                .setTextSize(15f)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setText(mPriceAfterDiscount)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setTextIsHtml(true)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                .build().showAlignTop(v);
    }

    /**
     * Shows the given message with a blank title and a single OK button that cancels the dialog.
     * Back and outside taps do not close it, because it is not cancelable.
     */
    private void displayPinDialog(String s) {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
        helpBuilder.setTitle("")
                .setMessage(s)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }

    /**
     * Same non-cancelable, single-button dialog shape as displayPinDialog, with the fixed
     * exclusive_to_your_memb text. The exclusive badge's click listener opens it.
     */
    private void displayExclusiveDialog() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
        helpBuilder.setTitle("")
                .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }

    /**
     * Opens MsDetailActivity with the item and a bundle of flags. The bundle marks the screen as a
     * media share view opened from search, with Cep false, and passes whether the file is only on
     * the server.
     */
    private void callItemDetails(int position) {
        MediaItem item = _arrMediaItem.get(position);
        boolean bDownload;
        // download check
        bDownload = getDownloadStatus(item.getItemId(), position);
        Log_E("MyMediaShareAdapter callItemDetails " + " bDownload " + bDownload
                + " " + AppConstants.DownFilePath + " " + _arrMediaItem.get(position).getDownPath());

        Bundle args = new Bundle();
        args.putString("InstallationID", mInstallationID);
        args.putString("cat_title", context.getResources().getString(R.string.search));
        args.putBoolean("Cep", false);
        args.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
        args.putBoolean("Download", bDownload);
        args.putBoolean("MediaShare", true);
        Intent detail = new Intent(context, MsDetailActivity.class);
        detail.putExtra("ItemDetail", item);
        detail.putExtras(args);
        context.startActivity(detail);
    }

    //audio video pdf
    private void checkToPlay(int position) {
        // Free items (MsCredits "0") and licensed items (MsLicensed "Y") go to the player path;
        // any other item opens the detail screen instead. Unlike updateViews, this path compares
        // without checkNull, so MsCredits, and MsLicensed for paid items, must be non-null on any
        // item whose play icon can be tapped.
        MediaItem item = _arrMediaItem.get(position);
        if (item.getMsCredits().equalsIgnoreCase("0")) {
            checkOnlinePlayer(position, item);
        } else if (item.getMsLicensed().equalsIgnoreCase("Y")) {
            checkOnlinePlayer(position, item);
        } else {
            callItemDetails(position);
        }
    }

    /**
     * An item that is not stored locally (bDownload true) must stream, so a connection is required
     * and a toast is shown without one. A locally stored item goes to callPdfPlayer even offline.
     * callPdfPlayer runs the download lookup again and chooses a video, audio or PDF screen.
     */
    private void checkOnlinePlayer(int position, MediaItem item) {
        boolean bDownload;
        // download check
        bDownload = getDownloadStatus(item.getItemId(), position);
        if (bDownload) {
            if (N21MobileAppInfo.isOnline(context)) {
                callPdfPlayer(position, item);
            } else {
                String internet = context.getResources().getString(R.string.check_internet);
                DisplayToast(internet);
            }
        } else {
            callPdfPlayer(position, item);
        }
    }

    /**
     * Returns true when the item id is not in downloadedItemIds, meaning the file is not stored
     * locally, and false when it is. On a match it also swaps the list entry for a copy that
     * carries the local path. An empty id list returns true without searching.
     */
    private boolean getDownloadStatus(String mItemIdTemp, int position) {
        boolean bDownload = true;
        int arraysize = downloadedItemIds.size();
        if (arraysize > 0) {
            // Example: downloadedItemIds ["12", "40"] and id "40" gives index 1. downloads.get(1)
            // then provides the relative path that is joined to the media folder with "/". The
            // method returns false.
            int isDownloaded = downloadedItemIds.indexOf(mItemIdTemp);
            if (isDownloaded != -1) {
                Log_E("MyMediaShareAdapter updateDownloads matched at array " + isDownloaded + " position " + position
                        + " value " + downloadedItemIds.get(isDownloaded) + " mItemIdTemp " + mItemIdTemp);
                bDownload = false;
                File myMediaPath = AppFolders.getMediaFolder(context);

                Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + myMediaPath.toString() +
                        "/" + ((Downloads) downloads.get(isDownloaded)).getDownloadPath());
                MediaItem data;
                // Copies every field of the current entry unchanged, except the download path
                // argument, which becomes media folder + "/" + the matched relative path. The
                // arguments are positional, so their order must follow this MediaItem constructor
                // exactly.
                data = new MediaItem(
                        _arrMediaItem.get(position).getLastUploaded(),
                        _arrMediaItem.get(position).getBought(),
                        _arrMediaItem.get(position).getMediaSku(),
                        _arrMediaItem.get(position).getDuration(),
                        _arrMediaItem.get(position).getSortPriority(),
                        _arrMediaItem.get(position).getMediaKey(),
                        _arrMediaItem.get(position).getDateCreated(),
                        _arrMediaItem.get(position).getLastFileUpdated(),
                        _arrMediaItem.get(position).getLastUpdated(),
                        _arrMediaItem.get(position).getItemId(),
                        _arrMediaItem.get(position).getMediaCatId(),
                        _arrMediaItem.get(position).getItemTitle(),
                        _arrMediaItem.get(position).getFileType(),
                        _arrMediaItem.get(position).getCredits(),
                        _arrMediaItem.get(position).getItemDesc(),
                        _arrMediaItem.get(position).getIsActive(),
                        _arrMediaItem.get(position).getFileExt(),
                        _arrMediaItem.get(position).getMsCredits(),
                        _arrMediaItem.get(position).getMsEnabled(),
                        _arrMediaItem.get(position).getMsLicensed(),
                        _arrMediaItem.get(position).getMsExpiryDate(),
                        _arrMediaItem.get(position).getMediaUUID(),
                        _arrMediaItem.get(position).getBioID(),
                        _arrMediaItem.get(position).getBioName(),
                        _arrMediaItem.get(position).getMlImgUrl(),
                        _arrMediaItem.get(position).getBoughtDate(),
                        _arrMediaItem.get(position).getMsAcquiredDate(),
                        _arrMediaItem.get(position).getMediaType(),
                        _arrMediaItem.get(position).getMlEnabled(),
                        _arrMediaItem.get(position).getMpItemSortNum(),
                        _arrMediaItem.get(position).getMlPaymentMode(),
                        _arrMediaItem.get(position).getMsPaymentMode(),
                        _arrMediaItem.get(position).getMsType(),
                        _arrMediaItem.get(position).getMsLicenseType(),
                        _arrMediaItem.get(position).getMlDigiDiscount(),
                        _arrMediaItem.get(position).getMsDigiDiscount(),
                        _arrMediaItem.get(position).getMlPriceBeforeDiscount(),
                        _arrMediaItem.get(position).getMsPriceBeforeDiscount(),
                        _arrMediaItem.get(position).getMsLastShareDate(),
                        _arrMediaItem.get(position).getMsShareCount(),
                        myMediaPath.toString() +
                                "/" + ((Downloads) downloads.get(isDownloaded)).getDownloadPath(),
                        _arrMediaItem.get(position).getMsFrequency(),
                        _arrMediaItem.get(position).getSmsRecurTime(),
                        _arrMediaItem.get(position).getSmsRecurWeekDays(),
                        _arrMediaItem.get(position).getRecentlyAdded(),
                        _arrMediaItem.get(position).getAvailableMem(),
                        _arrMediaItem.get(position).getEmbeddedLogo());
                // The entry is replaced in the list rather than changed in place. Later binds and
                // clicks for this position read the copy with the local path.
                _arrMediaItem.set(position, data);

                Log.i(TAG, LOGTAG + "updateDownloads match and updated arrlist value " +
                        _arrMediaItem.get(position));
            }

        }
        return bDownload;
    }

    public void msLicenseDialog_notused(final MediaItem item, final int position) {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
        helpBuilder.setTitle(context.getResources().getString(R.string.acquire)
        );
        helpBuilder.setMessage(context.getResources().getString(R.string.ms_acquire_confirm))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.acquire),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                overlayLayout.setVisibility(View.VISIBLE);
                                acquireMediaItem(item, position);
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }

    /**
     * Shows the acquire dialog with licence terms filled in from the cached profile values. When
     * confirmed, it shows the overlay and starts either a web purchase or a credit-based licence
     * request, depending on the item's payment mode.
     */
    protected void showAcquireDialog(final MediaItem item, final int position) {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View dialogView = layoutinflater.inflate(R.layout.dialog_ms_acquire, null);
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
        helpBuilder.setView(dialogView);
        helpBuilder.setTitle(context.getResources().getString(R.string.acquire)
        );
        TextView dAcquireTextView1 = (TextView) dialogView.
                findViewById(R.id.ms_acquire_dialog_textView_title2);
        TextView dAcquireTextView2 = (TextView) dialogView.
                findViewById(R.id.ms_acquire_dialog_textView_msg);
        String mText1 = context.getResources().getString(R.string.ms_license_alert1);
        String mText2 = context.getResources().getString(R.string.ms_license_alert2);
        String mUnlimited = context.getResources().getString(R.string.unlimited);

        // For normal items, both templates are filled from the profile's licence validity, share
        // limit and share view count, through N21MobileAppInfo helpers.
        String mText1Replace = N21MobileAppInfo.replaceMsAcquireText1(mText1, mMsLicValidity) ;
        String mText2Replace = N21MobileAppInfo.replaceMsAcquireText2(mText2,
                mMsLicValidity, mMsShareLimit, mMsShareViews) ;

        // For items of type "U", the unlimited label takes the place of the validity period, and
        // the second text uses the unlimited variant of the replacer.
        if (CheckValues.checkNull(item.getMsType())
                && item.getMsType().equalsIgnoreCase("U")) {
            mText1Replace = N21MobileAppInfo.replaceMsAcquireText1(mText1, mUnlimited) ;
            mText2Replace = N21MobileAppInfo.replaceMsAcquireTextUnlimited(mText2,
                    mUnlimited, mMsShareLimit, mMsShareViews) ;
        }

        dAcquireTextView1.setText(mText1Replace);
        dAcquireTextView2.setText(mText2Replace);

        // The overlay is shown before any request starts and is hidden by that request's handler.
        // Payment mode "CC" goes to the SSO-signed web purchase. Any other mode, or none at all,
        // goes to the credit licence API.
        helpBuilder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.acquire),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                overlayLayout.setVisibility(View.VISIBLE);
                                if (CheckValues.checkNull(item.getMsPaymentMode())) {
                                    if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {
                                        getSSOSignMsPurchase(item);
                                    } else {
                                        acquireMediaItem(item, position);
                                    }
                                } else {
                                    acquireMediaItem(item, position);
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }

    /**
     * Posts the item's UUID and MsCredits to the licence endpoint on a worker thread. The reply is
     * handled on the thread that created the Handler, where each status updates the database, the
     * view or both, and then hides the overlay. A success saves a licensed copy of the item and
     * asks the host to reload.
     */
    protected void acquireMediaItem(final MediaItem item, final int position) {
        // The no-argument Handler binds to the Looper of the thread that creates it. This method
        // runs from a dialog button on the UI thread, so handleMessage runs there as well and may
        // touch views.
        Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                // process incoming messages here
                String msgString = (String) msg.obj;
                try {
                    // The text "IOException" is handled as a network failure. If the request
                    // threw, the response is null, equalsIgnoreCase throws, and the outer catch
                    // logs the error and hides the overlay without showing a toast.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String internet = context.getResources().getString(R.string.check_internet);
                        DisplayToast(internet);
                        overlayLayout.setVisibility(View.INVISIBLE);
                    } else {
                        try {
                            JSONObject jobject = new JSONObject(msgString);
                            // A JSON reply without a Status key matches no branch, so no toast is
                            // shown and the overlay is left as it is.
                            if (jobject.has("Status")) {
                                String mStatus = jobject.getString("Status");
                                Log_D("MyMediaShareAdapter msLicenseItem " + " status " + mStatus);
                                // AN01 -msLicense Added successfully
                                if (mStatus.equalsIgnoreCase("AN01")) {
                                    // getString throws JSONException when CreditsBalance or
                                    // ExpiryDate is missing. That is caught below with the generic
                                    // error toast, before anything is saved.
                                    String mCreditsBalance = jobject.getString("CreditsBalance");
                                    String mExpiryDate = jobject.getString("ExpiryDate");
                                    String mTodaysDate = N21MobileAppInfo.getTodaysDate();
                                    Log_D("msLicenseItem mCreditsBalance " + mCreditsBalance +
                                            " mExpiryDate " + mExpiryDate + " mTodaysDate " + mTodaysDate);
                                    // Copy of the item with MsLicensed "Y", the server's expiry
                                    // date, today's date as the acquired date, and an empty string
                                    // where getDownloadStatus puts the local path. It is saved
                                    // through InsertUpdateMediaItem and not placed in
                                    // _arrMediaItem, so the row changes once the host reloads
                                    // after OnRefreshList.
                                    MediaItem items = new MediaItem(
                                            item.getLastUploaded(),
                                            item.getBought(),
                                            item.getMediaSku(),
                                            item.getDuration(),
                                            item.getSortPriority(),
                                            item.getMediaKey(),
                                            item.getDateCreated(),
                                            item.getLastFileUpdated(),
                                            item.getLastUpdated(),
                                            item.getItemId(),
                                            item.getMediaCatId(),
                                            item.getItemTitle(),
                                            item.getFileType(),
                                            item.getCredits(),
                                            item.getItemDesc(),
                                            item.getIsActive(),
                                            item.getFileExt(),
                                            item.getMsCredits(),
                                            item.getMsEnabled(),
                                            // Update MS-Licensed Status
                                            "Y",
                                            // Update MS-ExpiryDate
                                            mExpiryDate,
                                            item.getMediaUUID(),
                                            item.getBioID(),
                                            item.getBioName(),
                                            item.getMlImgUrl(),
                                            item.getBoughtDate(),
                                            // Update MS-AcquiredDate
                                            mTodaysDate,
                                            item.getMediaType(),
                                            item.getMlEnabled(),
                                            item.getMpItemSortNum(),
                                            item.getMlPaymentMode(),
                                            item.getMsPaymentMode(),
                                            item.getMsType(),
                                            item.getMsLicenseType(),
                                            item.getMlDigiDiscount(),
                                            item.getMsDigiDiscount(),
                                            item.getMlPriceBeforeDiscount(),
                                            item.getMsPriceBeforeDiscount(),
                                            item.getMsLastShareDate(),
                                            item.getMsShareCount(),
                                            "",
                                            item.getMsFrequency(),
                                            item.getSmsRecurTime(),
                                            item.getSmsRecurWeekDays(),
                                            item.getRecentlyAdded(),
                                            item.getAvailableMem(),
                                            item.getEmbeddedLogo());

                                    long insertRow = databaseHelper.InsertUpdateMediaItem(items);
                                    Log_D("msLicenseItem insertRow " + insertRow);
                                    // Order: store the new credit balance, set the global refresh
                                    // flag, ask the host to reload with the current search text,
                                    // then show the success toast and hide the overlay.
                                    N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    refreshListener.OnRefreshList(mSearchText);
                                    String mString =
                                            context.getResources().getString(R.string.ms_acquire_success);
                                    DisplayToast(mString);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                else if (mStatus.equalsIgnoreCase("AN02")) {
                                    // AN02, AN03, AN05 and AN07 all show the generic
                                    // unexpected-error text with the status code put in place of
                                    // {{XXXX}}, for example "AN03".
                                    String mError = context.getResources()
                                            .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                else if (mStatus.equalsIgnoreCase("AN03")) {
                                    String mError = context.getResources()
                                            .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN04 -User dont have credits
                                else if (mStatus.equalsIgnoreCase("AN04")) {
                                    String mError = context.getResources().getString(R.string.user_have_no_ms_credits);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                else if (mStatus.equalsIgnoreCase("AN05")) {
                                    String mError = context.getResources()
                                            .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN06 -User not eligible
                                else if (mStatus.equalsIgnoreCase("AN06")) {
                                    String mError = context.getResources().getString(R.string.user_not_eligible);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                else if (mStatus.equalsIgnoreCase("AN07")) {
                                    String mError = context.getResources()
                                            .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN08 -Media already purchased
                                else if (mStatus.equalsIgnoreCase("AN08")) {
                                    String mError = context.getResources().getString(R.string.media_already_purchased);
                                    DisplayToast(mError);
                                    // The server reports the item as already licensed, so the
                                    // licence list is fetched to bring the local database into
                                    // line. That sync triggers its own refresh.
                                    getMSLicenseList();
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN09 -Credits mismatch
                                else if (mStatus.equalsIgnoreCase("AN09")) {
                                    String mError = context.getResources().getString(R.string.credits_mismatch);
                                    DisplayToast(mError);
                                    // The server's ItemCredits value is written into the MsCredits
                                    // slot of the saved copy, with the licence fields unchanged,
                                    // so the reloaded row shows the server's price. The user sees
                                    // only the credits_mismatch toast.
                                    String mItemCredits = jobject.getString("ItemCredits");
                                    MediaItem items = new MediaItem(
                                            item.getLastUploaded(),
                                            item.getBought(),
                                            item.getMediaSku(),
                                            item.getDuration(),
                                            item.getSortPriority(),
                                            item.getMediaKey(),
                                            item.getDateCreated(),
                                            item.getLastFileUpdated(),
                                            item.getLastUpdated(),
                                            item.getItemId(),
                                            item.getMediaCatId(),
                                            item.getItemTitle(),
                                            item.getFileType(),
                                            item.getCredits(),
                                            item.getItemDesc(),
                                            item.getIsActive(),
                                            item.getFileExt(),
                                            //Update Ms Credit Value
                                            mItemCredits,
                                            item.getMsEnabled(),
                                            item.getMsLicensed(),
                                            item.getMsExpiryDate(),
                                            item.getMediaUUID(),
                                            item.getBioID(),
                                            item.getBioName(),
                                            item.getMlImgUrl(),
                                            item.getBoughtDate(),
                                            item.getMsAcquiredDate(),
                                            item.getMediaType(),
                                            item.getMlEnabled(),
                                            item.getMpItemSortNum(),
                                            item.getMlPaymentMode(),
                                            item.getMsPaymentMode(),
                                            item.getMsType(),
                                            item.getMsLicenseType(),
                                            item.getMlDigiDiscount(),
                                            item.getMsDigiDiscount(),
                                            item.getMlPriceBeforeDiscount(),
                                            item.getMsPriceBeforeDiscount(),
                                            item.getMsLastShareDate(),
                                            item.getMsShareCount(),
                                            "",
                                            item.getMsFrequency(),
                                            item.getSmsRecurTime(),
                                            item.getSmsRecurWeekDays(),
                                            item.getRecentlyAdded(),
                                            item.getAvailableMem(),
                                            item.getEmbeddedLogo());
                                    long insertRow = databaseHelper.InsertUpdateMediaItem(items);
                                    Log_D("msLicenseItem response AN09 insertRow " + insertRow);
                                    refreshListener.OnRefreshList(mSearchText);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN10-Incorrect payment mode
                                else if (mStatus.equalsIgnoreCase("AN10")) {
                                    String mError = context.getResources().getString(R.string.incorrect_payment_mode);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN11-Already have unlimited
                                else if (mStatus.equalsIgnoreCase("AN11")) {
                                    String mError = context.getResources().getString(R.string.already_have_unlimited);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                                // AN12-Ms pending status
                                else if (mStatus.equalsIgnoreCase("AN12")) {
                                    String mError = context.getResources().getString(R.string.ms_pending_status);
                                    DisplayToast(mError);
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    // For any status not listed above, the unexpected-error toast
                                    // shows the code, and the in-app update last-check user value
                                    // is overwritten with an empty string.
                                    String mError = context.getResources()
                                            .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                    DisplayToast(mError);
                                    databaseHelper.InsertUpdateUserData(new UserData(
                                            AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    overlayLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            Log_D("MyMediaShareAdapter msLicenseItem " + " JSONException " + e);
                            String mErr = context.getResources().getString(R.string.some_error_occurred);
                            DisplayToast(mErr);
                            overlayLayout.setVisibility(View.INVISIBLE);
                        } catch (IndexOutOfBoundsException e) {
                            Log_D("MyMediaShareAdapter msLicenseItem " + " IndexOutOfBoundsException " + e);
                            //Some error occured
                            String mErr = context.getResources().getString(R.string.some_error_occurred);
                            DisplayToast(mErr);
                            overlayLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                } catch (Exception e) {
                    Log_D("MyMediaShareAdapter msLicenseItem " + " Exception " + e);
                    overlayLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        // The blocking HTTP call runs off the UI thread. Its reply, or null if the call threw, is
        // posted as message what=1 to the handler above.
        new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(context);
                String urlApp = "";
                String mResponse = null;
                try {
                    urlApp = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                    String mMsCredits = item.getMsCredits();
                    String mMediaUUID = item.getMediaUUID();
                    Log_D("MyMediaShareAdapter msLicenseItem thread mMediaUUID  " + mMediaUUID + " mMsCredits "
                            + mMsCredits + " " + urlApp);
                    // Sends the installation id, the item's media UUID and its MsCredits value to
                    // the MSLicense endpoint.
                    mResponse = httpCon.msLicense(urlApp,  mInstallationID, mMediaUUID, mMsCredits);
                } catch (Exception e) {
                    Log_E("MyMediaShareAdapter msLicenseItem thread" + " Exception " + e);
                }
                Message msgObj = handler.obtainMessage(1, mResponse);
                handler.sendMessage(msgObj);
            }
        }.start();
    }

    /**
     * Requests an SSO signature on a worker thread. On success it stores the signature and opens
     * the media share purchase page in a browser with the signature and the item's UUID. The
     * licence itself is not recorded here.
     */
    private void getSSOSignMsPurchase(final MediaItem item) {
        // The Handler is bound to the main Looper explicitly, so the reply is handled on the UI
        // thread whichever thread created it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // process incoming messages here
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSignMsPurchase msgString " + msgString);
                    // A network failure shows the timeout toast. Each reply that parses without
                    // throwing ends at the overlay-hiding line below.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String internet = context.getResources().getString(R.string.internet_timeout);
                        DisplayToast(internet);
                    } else {
                        JSONObject jobject = new JSONObject(msgString);
                        if (jobject.has("Status")) {
                            String mStatus = jobject.getString("Status");
                            Log_D("getSSOSignMsPurchase status " + mStatus);
                            // AE01: the MobAppSigID is saved as a user value first, then built
                            // into the URL web_link1 + country URL + "/" + web_link2 + signature +
                            // "&" + web_Pcode + mediaShare_PCode + "&" + web_P1 + media UUID,
                            // which opens with ACTION_VIEW.
                            if (mStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jobject.getString("MobAppSigID");
                                Log_D("getSSOSignMsPurchase mMobAppSigID " + mMobAppSigID);
                                UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                databaseHelper.InsertUpdateUserData(userData);
                                {
                                    try {
                                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);
                                        String mPCode = ApiConstants.mediaShare_PCode;
                                        String MLUrl =
                                                ApiConstants.web_link1 +
                                                        mCounUrl + "/" + ApiConstants.web_link2
                                                        + mMobAppSigID + "&" +
                                                        ApiConstants.web_Pcode + mPCode + "&" +
                                                        ApiConstants.web_P1 + item.getMediaUUID();
                                        Log_D("getSSOSignMsPurchase url " + MLUrl);
                                        Uri uri = Uri.parse(MLUrl);
                                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(myIntent);
                                    } catch (Exception e) {
                                        // If building or opening the URL fails, the overlay is
                                        // hidden here. Execution then continues to the shared hide
                                        // below.
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        overlayLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                String mError = context.getResources()
                                        .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mError);
                            } else if (mStatus.equalsIgnoreCase("AE03")) {
                                String mError = context.getResources()
                                        .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mError);
                            } else if (mStatus.equalsIgnoreCase("AE04")) {
                                String mError = context.getResources()
                                        .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mError);
                            } else {
                                // For any unknown AE status, the code is shown and the in-app
                                // update last-check user value is cleared, matching the acquire
                                // handler.
                                String mError = context.getResources()
                                        .getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mError);
                                databaseHelper.InsertUpdateUserData(new UserData(
                                        AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // The overlay is hidden after every handled reply, including AE01 after the
                    // browser has been launched.
                    overlayLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("getSSOSignMsPurchase Exception " + e);
                    overlayLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(context);
                String urlApp = "";
                String mResponse = null;
                try {
                    urlApp = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    mResponse = httpCon.getSSOSign(urlApp,  mInstallationID);
                } catch (Exception e) {
                    Log_E("getSSOSignMsPurchase Exception " + e);
                }
                Message msgObj = handler.obtainMessage(1, mResponse);
                handler.sendMessage(msgObj);
            }
        }.start();
    }

    /**
     * Downloads the account's media share licence list and writes each entry into the local
     * database as licensed. It then asks the host to reload. acquireMediaItem calls it when the
     * server reports the item as already purchased.
     */
    private void getMSLicenseList() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // process incoming messages here
                String msgString = (String) msg.obj;
                try {
                    Log_D("getMSLicenseList msgString " + msgString);
                    // A network failure is ignored here with no toast. A null response throws and
                    // is logged by the outer catch.
                    if (msgString.equalsIgnoreCase("IOException")) {
                    } else {
                        JSONObject jobject = new JSONObject(msgString);
                        if (jobject.has("Status")) {
                            String mStatus = jobject.getString("Status");
                            Log_D("getMSLicenseList status " + mStatus);
                            // BB01: for each title, ItemId, ExpiryDate and AcquiredDate are
                            // required. getString throws if one is missing, which ends the loop
                            // with the earlier titles already saved and no refresh. MSLicenseType,
                            // LastShareDate and ShareCount are read through checkJson as optional
                            // keys.
                            if (mStatus.equalsIgnoreCase("BB01")) {
                                JSONArray msLiteTitlesList = jobject.getJSONArray("MediaShareLicTitles");
                                List<String> arrMSLicTitles = new ArrayList<String>();
                                for (int n = 0; n < msLiteTitlesList.length(); n++) {
                                    JSONObject title = msLiteTitlesList.getJSONObject(n);
                                    String mItemId = title.getString("ItemId");
                                    String mExpiryDate = title.getString("ExpiryDate");
                                    String mAcquiredDate = title.getString("AcquiredDate");

                                    String mMSLicenseType = CheckValues.checkJson(title, "MSLicenseType");
                                    String mLastShareDate = CheckValues.checkJson(title, "LastShareDate");
                                    String mShareCount = CheckValues.checkJson(title, "ShareCount");

                                    // Writes the licence columns for this item id with the
                                    // licensed flag forced to "Y". The returned flag is only
                                    // logged.
                                    boolean bUpdateTemp = databaseHelper.updateMediaShareLicenseAll(
                                            mItemId,
                                            mExpiryDate,
                                            mAcquiredDate,
                                            "Y",
                                            mMSLicenseType,
                                            mLastShareDate,
                                            mShareCount);
                                    Log_D("getMSLicenseList MediaShareLicTitles " + n +
                                            " mItemId " + mItemId
                                            + " mExpiryDate " + mExpiryDate
                                            + " mAcquiredDate " + mAcquiredDate
                                            + " bUpdateTemp " + bUpdateTemp
                                    );
                                    arrMSLicTitles.add(mItemId);
                                }//end of for
                                // The refresh runs once, after all titles are written, so the host
                                // reloads a consistent set.
                                N21MobileAppInfo.refreshMediaItem = true;
                                refreshListener.OnRefreshList(mSearchText) ;
                            }
                            else if (mStatus.equalsIgnoreCase("BB02")) {
                            }
                            else if (mStatus.equalsIgnoreCase("BB03")) {
                            }
                            else if (mStatus.equalsIgnoreCase("BB04")) {
                            }
                        }
                    }
                } catch (Exception e) {
                    Log_E("getMSLicenseList Exception " + e);
                }
            }
        };

        new Thread() {
            public void run() {
                MyHttpSecureConnection httpCon = new MyHttpSecureConnection(context);
                String urlApp = "";
                String mResponse = null;
                try {
                    urlApp = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
                    // Unlike the other two requests, this one also sends the cached language code.
                    mResponse = httpCon.msLicenseList(urlApp,  mInstallationID , mLanguageCode);
                } catch (Exception e) {
                    Log_E("getMSLicenseList Exception " + e);
                }
                Message msgObj = handler.obtainMessage(1, mResponse);
                handler.sendMessage(msgObj);
            }
        }.start();
    }

    /**
     * Converts a yyyy-MM-dd date to the profile's display pattern. Returns an empty string when
     * the input cannot be parsed.
     */
    private String changeDateFormat(String mDateValue, String mDateFormat) {
        String mFormattedDate;
        try {
            Log_E("changeDateFormat mDateValue " + mDateValue + " mDateFormatProfile " + mDateFormat);
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Lowercase mm means minutes in SimpleDateFormat, so it is turned into MM for month.
            // Example: profile pattern dd/mm/yyyy becomes dd/MM/yyyy. An empty or null profile
            // pattern falls back to dd-MM-yyyy.
            SimpleDateFormat outputFormat = (mDateFormat != null && mDateFormat.length() > 0)
                    ? new SimpleDateFormat(mDateFormat.replace("mm", "MM"))
                    : new SimpleDateFormat("dd-MM-yyyy");
            // parse(String) reads only as much leading text as the pattern needs. A value with a
            // time part after the date therefore still formats by its date.
            mFormattedDate = outputFormat.format(inputFormat.parse(mDateValue));
        } catch (ParseException e) {
            Log_E("changeDateFormat ParseException " + e);
            mFormattedDate = "";
        }
        return mFormattedDate;
    }

    // days passed since the given date, -1 if it is not in the past
    private long dateDifference(String mDate) {
        long mDiffDays = -1L;
        try {
            // The input is split at "T" to drop any time part, and the date is split on "-" into
            // year, month and day. A value without three dash-separated parts throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            String[] expDateArr = mDate.split("T");
            String[] expDateArrVal = expDateArr[0].split("-");
            Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            // Today is rebuilt from calendar fields, so it parses as local midnight like the given
            // date, and their difference counts whole days. Calendar.MONTH starts at 0, hence the
            // +1.
            Date mTodayDate = sdfDate.parse(year + "-" + (month + 1) + "-" + day);
            Date mGivenDate = sdfDate.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
            // Example: a given date three days before today gives 3 × 86400000 ms, divided by
            // 86400000, which is 3. Today or a later date leaves the result at -1.
            if (mTodayDate.after(mGivenDate)) {
                mDiffDays = (mTodayDate.getTime() - mGivenDate.getTime()) / 86400000L;
            }
        } catch (ParseException e) {
            Log_E("dateDifference ParseException " + e);
        }
        return mDiffDays;
    }

    /**
     * Applies one item's state to the row views in a fixed order: texts, play icon, the three-way
     * licensed/free/paid layout, unlimited and expiry overrides, flags and the new badge,
     * favorite, schedule icon, trial and exclusive rules. Later steps override earlier ones, and
     * the schedule icon step reads the credits layout visibility already set, so the order of the
     * steps matters.
     */
    private void updateViews(RelativeLayout creditsLayout, RelativeLayout menuLayout,
                             TextView titleText, TextView creditsText, TextView freeText,
                             TextView authorText, TextView durationText, TextView expiresOnText,
                             ImageView playImage, ImageView mediaFlagImage,
                             ImageView downloadImage, ImageView newImage,
                             ImageView discountTagImage, MediaItem item, int position,
                             ImageView favoriteImage, ImageView smsIconImage,
                             ImageView thumbSmsIconImage, ImageView exclusiveImage) {
        // The expiry line is filled whenever a date exists. Whether it is visible is decided
        // further down.
        if (item.getMsExpiryDate() != null && item.getMsExpiryDate().length() > 0) {
            Log_E("changeDateFormat getItemId " + item.getItemId() +
                    " getMsExpiryDate " + item.getMsExpiryDate());
            String mMSExpiry = changeDateFormat(item.getMsExpiryDate(), mDateFormatProfile);
            Log_E("changeDateFormat mExpiresOnText " + mMSExpiry);
            expiresOnText.setText(
                    context.getResources().getString(R.string.expires_on) + " " + mMSExpiry);
        } else {
            expiresOnText.setText("");
        }

        titleText.setText(item.getItemTitle());

        // This icon always shows the share drawable, and its click opens the share screen.
        downloadImage.setImageResource(R.drawable.ms_share);
        freeText.setText(context.getResources().getString(R.string.free));

        // CC items show the price in the profile currency, and the rest show it in credits.
        // Example: MsCredits "5" with CC and currency "EUR" gives "5 EUR", while without CC it
        // gives "5 " + the credits label.
        if (checkNull(item.getMsPaymentMode())) {
            if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {
                Profile profile = databaseHelper.getProfile();
                String mCurrency = profile.getCurrency();

                creditsText.setText(item.getMsCredits() + " " + mCurrency);
            } else {
                creditsText.setText(item.getMsCredits() + " " +
                        context.getResources().getString(R.string.credits));
            }
        } else {
            creditsText.setText(item.getMsCredits() + " " +
                    context.getResources().getString(R.string.credits));
        }

        Log_E("updateViews" + " pos " + position  + " credits " + item.getMsCredits()
                + " license " + item.getMsLicensed());

        Log_E("updateViews" + " getMsType "+ item.getMsType() +
                " getMsExpiryDate " + item.getMsExpiryDate());
        // The author name is underlined because the text opens the author's page when tapped.
        // Without a name the text is cleared, so a recycled row does not keep a previous author.
        if (item.getBioName() != null && item.getBioName().length() > 0) {
            // underline the author name
            SpannableString content = new SpannableString(item.getBioName());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            authorText.setText(content);
        } else {
            authorText.setText("");
        }
        // Computed once from the Ms payment mode, digital discount, price before discount and
        // credits. It is used in both places below where the credits layout becomes visible.
        boolean isMlMsMpDiscount = N21MobileAppInfo.checkMlMsMpDiscount(
                item.getMsPaymentMode(),
                item.getMsDigiDiscount(),
                item.getMsPriceBeforeDiscount(),
                item.getMsCredits()
        );

        // A ".pdf" extension, in any case, clears the duration and uses the PDF icon. Other files
        // show their duration and the play icon. Either icon gets its lock variant unless the item
        // is free or licensed.
        if (item.getFileExt().equalsIgnoreCase(".pdf")) {
            durationText.setText("");
            if (item.getMsCredits().equalsIgnoreCase("0")) {
                playImage.setImageResource(R.drawable.list_pdf);
            } else {
                if (item.getMsLicensed().equalsIgnoreCase("Y")) {
                    playImage.setImageResource(R.drawable.list_pdf);
                } else {
                    playImage.setImageResource(R.drawable.list_pdf_lock);
                }
            }
        } else {
            durationText.setText(item.getDuration());
            if (checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                playImage.setImageResource(R.drawable.list_play);
            } else {
                if (checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {
                    playImage.setImageResource(R.drawable.list_play);
                } else {
                    playImage.setImageResource(R.drawable.list_play_lock);
                }
            }
        }

        // Three-way state: licensed shows the menu and the expiry line; free (credits "0") shows
        // the menu and the free label; anything else shows the price, with the discount tag only
        // when isMlMsMpDiscount is set.
        try {
            if (checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {
                creditsLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                discountTagImage.setVisibility(View.GONE);
                expiresOnText.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.GONE);
            } else {
                if (checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                    creditsLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.VISIBLE);
                    discountTagImage.setVisibility(View.GONE);
                    freeText.setVisibility(View.VISIBLE);
                    expiresOnText.setVisibility(View.GONE);
                } else {
                    creditsLayout.setVisibility(View.VISIBLE);
                    if(isMlMsMpDiscount) {
                        discountTagImage.setVisibility(View.VISIBLE);
                    }else {
                        discountTagImage.setVisibility(View.GONE);
                    }
                    menuLayout.setVisibility(View.GONE);
                    expiresOnText.setVisibility(View.GONE);
                    freeText.setVisibility(View.GONE);
                }
            }

            // Unlimited-type items relabel the free text as unlimited, clear the expiry text and
            // make the label visible, whatever state was chosen above.
            if (checkNull(item.getMsType())
                    && item.getMsType().equalsIgnoreCase("U")) {
                freeText.setText(context.getResources().getString(R.string.unlimited));
                expiresOnText.setText("");
                freeText.setVisibility(View.VISIBLE);
            }

            // For licensed items, the free label stays only for the unlimited type, and a parsable
            // expiry date can switch the row back to the buying layout.
            if (checkNull(item.getMsLicensed())
                    && item.getMsLicensed().equalsIgnoreCase("Y")) {
                if (checkNull(item.getMsType())
                        && item.getMsType().equalsIgnoreCase("U")) {
                    freeText.setVisibility(View.VISIBLE);
                } else {
                    freeText.setVisibility(View.GONE);
                }

                if (item.getMsExpiryDate() != null && item.getMsExpiryDate().length() > 0) {
                    try {
                        String mDateFormatYear = "yyyy-MM-dd";
                        SimpleDateFormat sdfDate = new SimpleDateFormat(mDateFormatYear);
                        Date mExpiryDateT = sdfDate.parse(item.getMsExpiryDate());
                        Date mTodaysDate = sdfDate.parse(_mTodaysDate);
                        // before() is strict, so a licence expiring today still counts as valid.
                        // An expiry earlier than _mTodaysDate brings back the price (and discount
                        // tag) and hides the menu, so the item can be acquired again.
                        if (mExpiryDateT.before(mTodaysDate)) {
                            creditsLayout.setVisibility(View.VISIBLE);
                            if(isMlMsMpDiscount) {
                                discountTagImage.setVisibility(View.VISIBLE);
                            }else {
                                discountTagImage.setVisibility(View.GONE);
                            }
                            menuLayout.setVisibility(View.GONE);
                            expiresOnText.setVisibility(View.GONE);
                        } else {
                            creditsLayout.setVisibility(View.GONE);
                            menuLayout.setVisibility(View.VISIBLE);
                            discountTagImage.setVisibility(View.GONE);
                            expiresOnText.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        Log_E("updateViews ParseException " + e);
                    }
                }
            }
            // The flag stays focusable, so a screen reader can land on it and read its content
            // description. The delegate removes the click action and clickable state from the
            // node, so no double-tap hint is announced.
            mediaFlagImage.setClickable(true);
            mediaFlagImage.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(mediaFlagImage, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Remove the Double Tap Action
                    info.removeAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });

            // Any extension other than mp4 or mp3 gets the PDF flag and description.
            if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                mediaFlagImage.setImageResource(R.drawable.list_flag_video);
                mediaFlagImage.setContentDescription(context.getResources().getString(R.string.video));
            } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
                mediaFlagImage.setImageResource(R.drawable.list_flag_audio);
                mediaFlagImage.setContentDescription(context.getResources().getString(R.string.audio));
            } else {
                mediaFlagImage.setImageResource(R.drawable.list_flag_pdf);
                mediaFlagImage.setContentDescription(context.getResources().getString(R.string.pdf));
            }

            // The literal text "null" is treated the same as a missing creation date.
            if (item.getDateCreated() != null
                    && item.getDateCreated().length() > 0
                    && !item.getDateCreated().equalsIgnoreCase("null")) {
                long mDiffDays = dateDifference(item.getDateCreated());
                // Shown for 0 to 15 days and also for -1, which dateDifference returns for today
                // or a future date. At 16 days the badge is hidden.
                if (mDiffDays <= 15) {
                    newImage.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newImage, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            // Remove the Double Tap Action
                            info.removeAction(
                                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                } else {
                    newImage.setVisibility(View.GONE);
                }
            } else {
                newImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("updateViews Exception " + e);
        }
        // Favorite Overlay in MS listing
        if (checkNull(item.getMsFavorite())) {
            if (item.getMsFavorite().equalsIgnoreCase("Y")) {
                favoriteImage.setImageResource(R.drawable.favorite);
                favoriteImage.setContentDescription(context.getResources().getString(R.string.remove_from_favorites));
            } else {
                favoriteImage.setImageResource(R.drawable.unfavorite);
                favoriteImage.setContentDescription(context.getResources().getString(R.string.add_to_favorites));
            }
        } else {
            favoriteImage.setImageResource(R.drawable.unfavorite);
            favoriteImage.setContentDescription(context.getResources().getString(R.string.add_to_favorites));
        }
        // The listener captures this bind's item, so a tap toggles the value the row was drawn
        // with.
        favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMsFavoriteStatus(item);
            }
        });
        // && binds before ||, so this reads as (frequency and time) or weekdays. When only
        // weekdays are set, getMsFrequency may be null, so it is checked before it is read.
        if (checkNull(item.getMsFrequency()) && checkNull(item.getSmsRecurTime())
                || checkNull(item.getSmsRecurWeekDays())
        ) {
            // Only daily ("D") or weekly ("W") schedules show an icon. The credits layout
            // visibility settled above picks the icon: the row icon when the price is visible, the
            // thumbnail icon when the layout is gone, and neither when it is invisible.
            if (checkNull(item.getMsFrequency()) && (item.getMsFrequency().equalsIgnoreCase("D")
                    || item.getMsFrequency().equalsIgnoreCase("W"))) {
                if(creditsLayout.getVisibility() == View.VISIBLE) {
                    thumbSmsIconImage.setVisibility(View.GONE);
                    smsIconImage.setVisibility(View.VISIBLE);
                }else if (creditsLayout.getVisibility() == View.GONE){
                    thumbSmsIconImage.setVisibility(View.VISIBLE);
                    smsIconImage.setVisibility(View.GONE);
                }else {
                    thumbSmsIconImage.setVisibility(View.GONE);
                    smsIconImage.setVisibility(View.GONE);
                }
            } else {
                thumbSmsIconImage.setVisibility(View.GONE);
                smsIconImage.setVisibility(View.GONE);
            }
        } else {
            thumbSmsIconImage.setVisibility(View.GONE);
            smsIconImage.setVisibility(View.GONE);
        }
        // hide the free label for trial members
        if(checkNull(mMemType)
                && mMemType.equalsIgnoreCase("T")) {
            freeText.setVisibility(View.GONE);
        }
        Log_E( "MyMediaShareAdapter mMemIdDb: " + mMemIdDb + " mAvailableMem: " + item.getAvailableMem());
        // The exclusive badge shows only when both ids are present and the profile member id
        // equals the item's available member value, ignoring case.
        if(checkNull(mMemIdDb) && checkNull(item.getAvailableMem())) {
            if (mMemIdDb.equalsIgnoreCase(item.getAvailableMem())) {
                exclusiveImage.setVisibility(View.VISIBLE);
            } else {
                exclusiveImage.setVisibility(View.GONE);
            }
        }else{
            exclusiveImage.setVisibility(View.GONE);
        }

        exclusiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayExclusiveDialog();
            }
        });

    }

    /**
     * Toggles the favorite flag: "Y" becomes "N", and any other value, including null or empty,
     * becomes "Y".
     */
    private void checkMsFavoriteStatus(MediaItem item) {
        String mMsFavorite = item.getMsFavorite();
        Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite +
                " getItemId " + item.getItemId());
        if (mMsFavorite != null && mMsFavorite.length() > 0) {
            if (mMsFavorite.equalsIgnoreCase("Y")) {
                updateMsFavorite(item, "N");
            } else {
                updateMsFavorite(item, "Y");
            }
        } else {
            updateMsFavorite(item, "Y");
        }
    }

    /**
     * Saves a copy of the item with only the favorite flag changed. This copy uses the MediaItem
     * constructor whose argument order carries the download path, ML expiry, ML licence type and
     * favorite slot. The adapter's list entry is left as it was.
     */
    private void updateMsFavorite(MediaItem item, String mMsFavorite) {
        MediaItem items = new MediaItem(item.getLastUploaded(),
                item.getBought(),
                item.getMediaSku(),
                item.getDuration(),
                item.getSortPriority(),
                item.getMediaKey(),
                item.getDateCreated(),
                item.getLastFileUpdated(),
                item.getLastUpdated(),
                item.getItemId(),
                item.getMediaCatId(),
                item.getItemTitle(),
                item.getFileType(),
                item.getCredits(),
                item.getItemDesc(),
                item.getIsActive(),
                item.getFileExt(),
                item.getMsCredits(),
                item.getMsEnabled(),
                item.getMsLicensed(),
                item.getMsExpiryDate(),
                item.getMediaUUID(),
                item.getBioID(),
                item.getBioName(),
                item.getMlImgUrl(),
                item.getBoughtDate(),
                item.getMsAcquiredDate(),
                item.getMediaType(),
                item.getMlEnabled(),
                item.getMpItemSortNum(),
                item.getMlPaymentMode(),
                item.getMsPaymentMode(),
                item.getMsType(),
                item.getMsLicenseType(),
                item.getMlDigiDiscount(),
                item.getMsDigiDiscount(),
                item.getMlPriceBeforeDiscount(),
                item.getMsPriceBeforeDiscount(),
                item.getDownPath(),
                item.getMlExpiryDate(),
                item.getMlLicType(),
                item.getRecentlyAdded(),
                // Update Favorite
                mMsFavorite,
                item.getMsLastShareDate(),
                item.getMsShareCount(),
                item.getMsFrequency(),
                item.getSmsRecurTime(),
                item.getSmsRecurWeekDays(),
                item.getAvailableMem(),
                item.getEmbeddedLogo());
        // favoriteListener is called without a null check, so setUpdateFavoriteListener must run
        // before any favorite icon can be tapped.
        long insertRow = databaseHelper.InsertUpdateMediaItem(items);
        Log_D("updateMsFavorite insertRow " + insertRow
                + " getItemTitle " + item.getItemTitle());
        favoriteListener.onUpdateFavorite();
    }
    /**
     * The thumbnail URL is built by N21MobileAppInfo from the cached country URL and the item's
     * image URL, media key, extension and last-updated value.
     */
    private void updateThumbnail(ImageView mediaImage, int position) {
        String mImageUrl = N21MobileAppInfo.getThumbnailUrl(mCounUrl,
                _arrMediaItem.get(position).getMlImgUrl(),
                _arrMediaItem.get(position).getMediaKey(),
                _arrMediaItem.get(position).getFileExt(),
                _arrMediaItem.get(position).getLastUpdated());


        // Glide replaces any earlier request for the same ImageView, so a recycled row does not
        // end up showing the previous item's image. The placeholder shows until the load
        // completes, and the decoded size is capped at 500 by 500.
        Glide.with(context)
                .load(mImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ml_listing_thumbnail)
                .fitCenter()
                .override(500, 500)
                .into(mediaImage);
    }

    /**
     * Opens the screen that matches the file extension, passing the installation id, the download
     * flag and the path under AppConstants.DownFilePath. An extension other than mp4, mp3 or pdf
     * starts nothing.
     */
    private void callPdfPlayer(int position, MediaItem item) {

        // Runs the download lookup again. For a downloaded item this rebuilds the list entry, and
        // DownFilePath below reads that entry, while item is still the object passed in.
        boolean bDownload = getDownloadStatus(item.getItemId(), position);

        Bundle args = new Bundle();
        args.putString("InstallationID", mInstallationID);
        args.putBoolean("Download", bDownload);
        args.putBoolean("Cep", false);
        args.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
        if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
            boolean isPlaying = false;
            // The helper's return value decides the launch flags: NEW_TASK and SINGLE_TOP are
            // added only when it returns false. An empty CepFiles is sent as FileDetail.
            isPlaying = N21MobileAppInfo.stopOldVideoPlayer(context, item.getItemId());
            Intent videoIntent = new Intent(context, JWPlayerVideoActivity.class);
            videoIntent.putExtra("ItemDetail", item);
            CepFiles videoFile = new CepFiles();
            videoIntent.putExtra("FileDetail", videoFile);
            if (!isPlaying) {
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            videoIntent.putExtras(args);
            context.startActivity(videoIntent);
        } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {
            // Any earlier audio player is stopped for this item id before the audio screen starts
            // with the same extras as video.
            N21MobileAppInfo.stopOldAudioPlayer(context, item.getItemId());
            Intent audioIntent = new Intent(context, JwAudioActivity.class);
            audioIntent.putExtra("ItemDetail", item);
            CepFiles audioFile = new CepFiles();
            audioIntent.putExtra("FileDetail", audioFile);
            audioIntent.putExtras(args);
            context.startActivity(audioIntent);
        } else if (item.getFileExt().equalsIgnoreCase(".pdf")
                || item.getFileExt().equalsIgnoreCase(".PDF")) {
            Intent pdfIntent = new Intent(context, PdfActivity.class);
            pdfIntent.putExtra("ItemDetail", item);
            pdfIntent.putExtras(args);
            context.startActivity(pdfIntent);
        }
    }

    /**
     * Builds a schedule summary for daily or weekly shares and shows it in a non-cancelable dialog
     * with a centred bold title and a Close button.
     */
    private void showScheduleDialog(MediaItem item) {

        StringBuffer smsBuff = null;
        String mUTCTime = item.getSmsRecurTime();
        Log_D("showSmsDialog" + " MsFrequency: " + item.getMsFrequency() +
                " getSmsRecurWeekDays: " + item.getSmsRecurWeekDays() + " mUTCTime: " + mUTCTime);

        // Daily example with recur time 09:00: daily label + " @ 09:00 (UTC)". Weekly puts the
        // stored weekday text in parentheses after the weekly label. Any other frequency leaves
        // the buffer null, and the message shows empty.
        if (item.getMsFrequency().equalsIgnoreCase("D")) {
            Log_D("showSmsDialog" + " getSmsRecurWeekDays=D" + "mUTCTime" + mUTCTime);
            String mDaily = context.getResources().getString(R.string.daily);
            smsBuff = new StringBuffer(100);
            smsBuff.append(mDaily);
            smsBuff.append(" ");
            smsBuff.append("@");
            smsBuff.append(" ");
            smsBuff.append(mUTCTime);
            smsBuff.append(" ");
            smsBuff.append("(UTC)");
        } else if (item.getMsFrequency().equalsIgnoreCase("W")) {
            Log_D("showSmsDialog" + " getSmsRecurWeekDays=W" + "mUTCTime" + mUTCTime);
            String mWeekly = context.getResources().getString(R.string.weekly);
            smsBuff = new StringBuffer(100);
            smsBuff.append(mWeekly);
            smsBuff.append(" ");
            smsBuff.append("(");
            smsBuff.append(item.getSmsRecurWeekDays());
            smsBuff.append(")");
            smsBuff.append(" ");
            smsBuff.append("@");
            smsBuff.append(" ");
            smsBuff.append(mUTCTime);
            smsBuff.append(" ");
            smsBuff.append("(UTC)");
        }

        TextView titleTV = new TextView(context);
        titleTV.setText(context.getResources().getString(R.string.scheduled_media_share));
        titleTV.setTextColor(context.getResources().getColor(R.color.black));
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTextSize(context.getResources().getDimension(R.dimen.size_6));

        // LinearLayout.LayoutParams extends MarginLayoutParams, so the cast is valid. The same
        // params object is also given to the message view below.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) params).setMargins(15, 20, 15, 0);
        titleTV.setPadding(15, 30, 15, 20);
        titleTV.setLayoutParams(params);

        TextView msgView = new TextView(context);
        msgView.setText(smsBuff);
        msgView.setTextColor(context.getResources().getColor(R.color.black));
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextSize(context.getResources().getDimension(R.dimen.size_5));

        new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setMargins(15, 20, 15, 0);
        msgView.setPadding(15, 30, 15, 0);
        msgView.setLayoutParams(params);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleTV);
        builder.setView(msgView);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    /**
     * Replaces the listener chosen from the context in the constructor. The acquire and
     * licence-sync handlers call whichever listener is current when their reply arrives.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Required before any favorite tap, since updateMsFavorite notifies this listener directly
     * after saving.
     */
    public void setUpdateFavoriteListener(UpdateFavoriteListener listener) {
        favoriteListener = listener;
    }

    /**
     * The host receives the current search text so it can reload the same filtered list after the
     * database has changed.
     */
    public interface OnRefreshListener {
        void OnRefreshList(String searchText);
    }

    /**
     * Both logging helpers prefix LOGTAG and log under TAG through N21MobileAppInfo.
     */
    public void Log_E(String error_message) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + error_message);
    }

    public void Log_D(String error_message) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + error_message);
    }

    /**
     * Any exception while showing the toast is ignored, so a failed toast never interrupts the
     * handler or click that asked for it.
     */
    public void DisplayToast(String s) {
        try {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the row's view references so a recycled row is rebound without repeating findViewById.
     * It is stored as the row view's tag.
     */
    private class ViewHolder {
        RelativeLayout categoryLayout;
        TextView searchTitleText;
        RelativeLayout rowLayout;
        RelativeLayout whiteLayout;
        RelativeLayout recentlyExpiredLayout;
        RelativeLayout creditsLayout;
        RelativeLayout menuLayout;
        TextView titleText;
        TextView authorText;
        TextView creditsText;
        TextView freeText;
        TextView durationText;
        TextView spaceBottomText;
        TickerView expiresOnText;
        ImageView mediaImage;
        ImageView playImage;
        ImageView newImage;
        ImageView mediaFlagImage;
        ImageView playlistImage;
        ImageView downloadImage;
        ImageView tickImage;
        ImageView discountTagImage;
        ImageView favoriteImage;
        ImageView smsIconImage;
        ImageView thumbSmsIconImage;
        ImageView exclusiveImage;
    }
}
