/*
 * Drives a ListView of media pack rows, each row built from a MediaPackCategoryItem that wraps a
 * MediaPack and may carry a section header title. getView recycles row views through ViewHolder
 * and passes pricing, badges, the thumbnail and content-type counts to helper methods. It then
 * wires click handlers that open dialogs, a discount tooltip or the MpDetailActivity screen. A
 * purchase starts at the price area: purchaseDialog sends credit packs to purchaseItem and card
 * packs to getSSOSignMpPurchase, each doing its network call on a worker thread and handling the
 * reply on the main thread through a Handler. After a stored purchase, updateAdapterList reloads
 * packs from DatabaseHelper, filters them, sorts them by the static sort choice in
 * MediaPackActivity and rebinds, while progressLayout is shown before a request and hidden by the
 * reply handlers.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.media.MediaPackActivity;
import com.weltaren.activity.media.MpDetailActivity;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MediaPackCategoryItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;
import com.weltaren.utilities.DrawableClickListener;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides adapting rows, the class implements MPDetailsApiListener's onMPDetailsResponse, which
 * rebuilds the list when the pack detail status is a success.
 */
public class MediaPackAdapter extends BaseAdapter implements MPDetailsApiListener {
    /**
     * installationId goes with every purchase, signature and detail request made here;
     * thumbnailBaseUrl is the prefix passed to getMpThumbnailUrl; searchText is read only by
     * getMediaPackDB when bSearch is set.
     */
    String installationId = "", thumbnailBaseUrl = "", searchText = "";
    Context context;
    /**
     * The same object as context, cast in the constructor; it is what MPDetailsApi receives.
     */
    Activity activity;
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaPackAdapter ";
    private LayoutInflater inflater = null;
    /**
     * Rows backing the adapter. The constructor keeps the caller's list object itself, so
     * updateAdapterList(List), which clears and refills in place, also changes that caller list,
     * while the no-argument updateAdapterList swaps in a new list and leaves the caller's list
     * alone.
     */
    private List<MediaPackCategoryItem> _arrMediaPack = new ArrayList<>();
    /**
     * Loading overlay from the hosting screen; purchaseDialog makes it visible and the purchase
     * and detail reply handlers set it back to INVISIBLE.
     */
    RelativeLayout progressLayout;
    String catTitle = "";
    DatabaseHelper databaseHelper;
    /**
     * bSearch turns row 0 into a result-count header. bMediaPack picks the catalogue view (true,
     * packs not yet bought) or the owned view (false), and changes filtering, sort codes, section
     * titles, the info icon and how the license badge is worked out.
     */
    private boolean bSearch = false, bMediaPack = true;

    /**
     * The context must be an Activity, because it is cast and used to start screens and build
     * dialogs. A NullPointerException while creating DatabaseHelper is only logged, which leaves
     * databaseHelper null for the many later lookups that use it.
     */
    public MediaPackAdapter(Context context, List<MediaPackCategoryItem> arrMediaPack, String installationId, String thumbnailBaseUrl, RelativeLayout progressLayout, boolean bSearch, String searchText, boolean bMediaPack, String CatTitle)
    {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        activity = (Activity) context;
        _arrMediaPack = arrMediaPack;
        this.installationId = installationId;
        this.thumbnailBaseUrl = thumbnailBaseUrl;
        this.progressLayout = progressLayout;
        this.bSearch = bSearch;
        this.searchText = searchText;
        this.bMediaPack = bMediaPack;
        this.catTitle = CatTitle;
        Log_E("MediaPackAdapter bSearch " + bSearch + " searchText " + searchText + " bMediaPack " + bMediaPack + " mCatTitle " + CatTitle);
        try {
            databaseHelper = new DatabaseHelper(this.context);
        } catch (NullPointerException e)
        {
            Log_E("MediaPackAdapter NullPointerException " + e);
        }

    }

    /**
     * Section titles live inside items rather than as separate rows, so the row count equals the
     * item count.
     */
    @Override
    public int getCount()
    {
        return _arrMediaPack.size();
    }

    /**
     * Returns the boxed position rather than the item, so any caller wanting the pack has to index
     * _arrMediaPack itself.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every view is reset and every listener re-attached on each bind, because a recycled row
     * still holds the state and handlers of the item it showed before. The listeners capture
     * position, so a click reads whatever item sits at that index when the click happens.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        // First use of a row view: all children are looked up once and kept in a ViewHolder
        // through setTag, so recycled rows skip findViewById.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_media_pack, parent, false);
            holder = new ViewHolder();
            holder.categoryLayout = rowView.findViewById(R.id.row_mediapack_relay_category);
            holder.searchTitle = rowView.findViewById(R.id.row_mediapack_textView_search_title);
            holder.catTitle = rowView.findViewById(R.id.row_mediapack_textView_cat_title);
            holder.rowLayout = rowView.findViewById(R.id.row_mediapack_relay);
            holder.whiteLayout = rowView.findViewById(R.id.row_mediapack_relay_white);
            holder.creditsLayout = rowView.findViewById(R.id.row_mediapack_relay_credits);
            holder.menuLayout = rowView.findViewById(R.id.row_mediapack_relay_menu);
            holder.title = rowView.findViewById(R.id.row_mediapack_textView_Title);
            holder.author = rowView.findViewById(R.id.row_mediapack_textView_author);
            holder.credits = rowView.findViewById(R.id.row_mediapack_textView_credits);
            holder.free = rowView.findViewById(R.id.row_mediapack_textView_free);
            holder.spaceBottom = rowView.findViewById(R.id.row_mediapack_textView_space_bottom);

            holder.mediaImage = rowView.findViewById(R.id.row_mediapack_imagevMedia);
            holder.playImage = rowView.findViewById(R.id.row_mediapack_imagePlay);
            holder.mediaFlag = rowView.findViewById(R.id.row_mediapack_imageView_media_flag);
            holder.newImage = rowView.findViewById(R.id.row_mediapack_imageView_new);
            holder.playlistImage = rowView.findViewById(R.id.row_mediapack_imageView_playlist);
            holder.downloadImage = rowView.findViewById(R.id.row_mediapack_imageView_download);
            holder.tickImage = rowView.findViewById(R.id.row_mediapack_imageView_tick);
            holder.infoImage = rowView.findViewById(R.id.row_mediapack_imagevInfo);
            holder.discountTagImage = rowView.findViewById(R.id.row_mediaPack_imageView_discount_tag);
            holder.videoImage = rowView.findViewById(R.id.row_mediapack_imagevVideo);
            holder.audioImage = rowView.findViewById(R.id.row_mediapack_imagevAudio);
            holder.pdfImage = rowView.findViewById(R.id.row_mediapack_imagevPdf);
            holder.videoText = rowView.findViewById(R.id.row_mediapack_textvVideo);
            holder.audioText = rowView.findViewById(R.id.row_mediapack_textvAudio);
            holder.pdfText = rowView.findViewById(R.id.row_mediapack_textvPdf);
            holder.qualDiscountImage = rowView.findViewById(R.id.row_mediapack_iv_qual_discount);
            holder.limitedImage = rowView.findViewById(R.id.row_mediapack_iv_limited_unlimited);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Only the last row shows the bottom spacer; with 5 items, position 4 gets VISIBLE and
        // positions 0 to 3 get GONE.
        if(position == _arrMediaPack.size() - 1)
        {
            holder.spaceBottom.setVisibility(View.VISIBLE);
        }
        else {
            holder.spaceBottom.setVisibility(View.GONE);
        }

        // In search mode a single header sits on row 0 with the result count. For 1 result the
        // singular search_title string is used; for any other count, such as 3, the plural
        // search_titles string is used, giving "<mp_search_result> (3 <search_titles>)".
        if(bSearch)
        {
            if(position == 0) {
                String str = "";
                if (_arrMediaPack.size() == 1)
                    str = context.getResources().getString(R.string.mp_search_result) + " (" + _arrMediaPack.size() + " " + context.getResources().getString(R.string.search_title) + ")";
                else
                    str = context.getResources().getString(R.string.mp_search_result) + " (" + _arrMediaPack.size() + " " + context.getResources().getString(R.string.search_titles) + ")";
                holder.searchTitle.setText(str);
                holder.categoryLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.categoryLayout.setVisibility(View.GONE);
            }
        }
        else {
            // Outside search, a header appears only on items that carry a catTitle, which
            // updateAdapterList sets on the first item of each section; searchTitle is hidden so
            // only the section name shows.
            Log_D("MediaPackAdapter freny  bSearch " + bSearch + " CatTitle " + _arrMediaPack.get(position).getCatTitle());
            if(CheckValues.checkNull(_arrMediaPack.get(position).getCatTitle()))
            {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.searchTitle.setVisibility(View.GONE);
                holder.catTitle.setVisibility(View.VISIBLE);
                holder.catTitle.setText(_arrMediaPack.get(position).getCatTitle());
            }
            else {
                holder.categoryLayout.setVisibility(View.GONE);
            }
        }
        String mPackId = _arrMediaPack.get(position).getMediaPack().getMPackId();

        Log_D(LOGTAG + "position " + position +
                " mItemIdTypeAll " + _arrMediaPack.get(position).getMediaPack().getItemTypeAll());
        Log_E(LOGTAG + "position " + position + " imgUrl " + _arrMediaPack.get(position).getMediaPack().getMpImgUrl());

        // Clears the discount tag before updateViews decides on it, since updateViews only turns
        // it on for unbought packs with a non-zero price.
        holder.rowLayout.setVisibility(View.VISIBLE);
        holder.discountTagImage.setVisibility(View.GONE);
        updateViews(holder.creditsLayout, holder.menuLayout, holder.title, holder.credits, holder.free, holder.author, holder.playImage,
                holder.playlistImage, holder.mediaFlag, holder.newImage, holder.infoImage, holder.discountTagImage, _arrMediaPack.get(position).getMediaPack(), position, holder.qualDiscountImage, holder.limitedImage);
        // Thumbnail and content-type counts are set on every bind from the same position, so a
        // recycled row does not keep the previous pack's image or counts.
        updateThumbnail(holder.mediaImage, position);
        updateItemTypeAll(holder.videoImage, holder.audioImage, holder.pdfImage, holder.videoText, holder.audioText, holder.pdfText, _arrMediaPack.get(position).getMediaPack().getItemTypeAll(), position);

        // The pack is read again from _arrMediaPack at click time. Without a connection only a
        // toast appears, and no dialog or request starts.
        holder.creditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPack mediaPack = _arrMediaPack.get(position).getMediaPack();
                if (isOnline())
                {
                    purchaseDialog(mediaPack);
                }
                else
                {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }

            }
        });

        // Shows a fixed explanatory message; because the dialog is not cancelable, back or outside
        // taps do not close it, only OK does.
        holder.infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.media_pack_info_alert)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.cancel();
                        } catch (Exception e)
                        {
                            Log_E("ivInfo cancel Exception " + e);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Title, author and the white background all lead to the same detail screen. The row's
        // downloadImage is passed so callItemDetails can read its visibility as the Download flag.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callItemDetails(position, holder.downloadImage);
            }
        });

        holder.author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callItemDetails(position, holder.downloadImage);
            }
        });

        holder.whiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callItemDetails(position, holder.downloadImage);
            }
        });

        // The tooltip opens only when the stored profile has a member discount percentage that
        // passes checkNull; otherwise the tap does nothing.
        holder.discountTagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent())) {
                    showDiscountDialog(position, holder.discountTagImage);
                }
            }
        });

        // onDrawableClick shows the pack description, cut to 250 characters by showInfoDialog,
        // when the pack has one. It returns true in both cases.
        holder.title.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.title) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onDrawableClick() {
                if(CheckValues.checkNull(_arrMediaPack.get(position).getMediaPack().getMpDesc())) {
                    showInfoDialog(_arrMediaPack.get(position).getMediaPack().getMpDesc());
                }
                return true;
            }

        });
        // The badge is visible only when updateViews found a positive qualification discount. This
        // check keeps an empty value from reaching Float.parseFloat in showQualDiscountDialog.
        holder.qualDiscountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckValues.checkNull(_arrMediaPack.get(position).getMediaPack().getQualDiscount())) {
                    showQualDiscountDialog(_arrMediaPack.get(position).getMediaPack().getQualDiscount());
                }
            }
        });
        return rowView;
    }

    /**
     * Works in a fixed order. First it drops a lapsed qualification discount on the pack object,
     * then it sets the qualification badge, the title icon and the price text. Next come the price
     * area and discount tag, from the bought flag, price and pack type, and last the license
     * badge. The first step must stay first, because every later check reads the price and
     * discount it rewrites.
     */
    private void updateViews(RelativeLayout creditsLayout, RelativeLayout menuLayout, TextView title, TextView credits, TextView free, TextView author, ImageView playImage,
                             ImageView playlistImage, ImageView mediaFlag, ImageView newImage, ImageView infoImage, ImageView ivDiscountTag, MediaPack mediaPack, int position, ImageView qualDiscountImage, ImageView limitedImage) {
        // When the qualification end date has passed, the discount is dropped on this in-memory
        // MediaPack: the price goes back to the pre-discount price and QualDiscount becomes "0".
        // Nothing is written to the database here.
        if (CheckValues.checkNull(mediaPack.getQualEndDate())) {
            long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mediaPack.getQualEndDate());
            Log_D("QualDiscount expiry checkmDaysCount: " + mDaysCount);
            // A day count of -100000 is skipped; any other negative count means the end date lies
            // in the past. For example, a count of -3 resets the price, while a count of 0 keeps
            // the discount.
            if (mDaysCount != -100000 && mDaysCount < 0) {
                Log_D("QualDiscount expiry check mDaysCount: " + mDaysCount + " is expired and mPackId is: " + mediaPack.getMPackId());
                mediaPack.setCrAmt(mediaPack.getMpPriceBeforeDiscount());
                mediaPack.setQualDiscount("0");
            }
        }
        // QualDiscount must parse as a float. The badge shows for any positive discount, except
        // when the pack is bought, the discount is below 100 and the price is not "0". For
        // example, a bought pack with discount "50" and price "8" hides it, while the same pack
        // with discount "100" shows it.
        if (CheckValues.checkNull(mediaPack.getQualDiscount())){
            if(Float.parseFloat(mediaPack.getQualDiscount()) > 0) {
                if (mediaPack.getMpBought().equalsIgnoreCase("Y") && Float.parseFloat(mediaPack.getQualDiscount()) < 100 && !(mediaPack.getCrAmt().equalsIgnoreCase("0"))){
                    qualDiscountImage.setVisibility(View.GONE);
                }
                else {
                    qualDiscountImage.setVisibility(View.VISIBLE);
                }
            }
            else {
                qualDiscountImage.setVisibility(View.GONE);
            }
        }
        else {
            qualDiscountImage.setVisibility(View.GONE);
        }

        // The info drawable on the title is also the tap target that the title's touch listener in
        // getView reacts to.
        if(CheckValues.checkNull(_arrMediaPack.get(position).getMediaPack().getMpDesc()))
        {
            title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_info,0);
        }
        else {
            title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        title.setText(mediaPack.getMpTitle());

        // Only "CR" (credits string) and "CC" (profile currency) set the price text, for example
        // "12 " plus the credits string, or "12 USD" for a USD profile; any other pay mode leaves
        // the text as it was.
        if(mediaPack.getPayMode().equalsIgnoreCase("CR"))
        {
            credits.setText(mediaPack.getCrAmt() + " " + context.getResources().getString(R.string.credits));
        }
        else if(mediaPack.getPayMode().equalsIgnoreCase("CC"))
        {
            String currency = databaseHelper.getProfile().getCurrency();
            credits.setText(mediaPack.getCrAmt() + " " + currency);
        }

        // These four views are hidden on every bind, and nothing in this adapter shows them again.
        mediaFlag.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        free.setVisibility(View.GONE);
        Log_E("updateViews pos " + position + " credits " + mediaPack.getCrAmt() + " MpPackType " + mediaPack.getMpPackType());

        // Whether a digital discount tag applies is decided by
        // N21MobileAppInfo.checkMlMsMpDiscount, from the pay mode, digital discount, pre-discount
        // price and current price.
        boolean showDiscountIcon = N21MobileAppInfo.checkMlMsMpDiscount(mediaPack.getPayMode(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(), mediaPack.getCrAmt());
        // A bought pack hides the price area, and its discount tag stays hidden as getView reset
        // it.
        if(mediaPack.getMpBought().equalsIgnoreCase("Y"))
        {
            creditsLayout.setVisibility(View.GONE);
        }
        else {
            // The price is compared with "0" as a string, so "0.0" or "00" would still show the
            // price area.
            if(mediaPack.getCrAmt().equalsIgnoreCase("0"))
            {
                creditsLayout.setVisibility(View.GONE);
            }
            else {
                creditsLayout.setVisibility(View.VISIBLE);
                if (showDiscountIcon)
                    ivDiscountTag.setVisibility(View.VISIBLE);
                else
                    ivDiscountTag.setVisibility(View.GONE);
            }
            
            // Pack type refines the unbought case. "ON" and "BO" hide the info icon, while "OF"
            // shows it and hides the price and tag. For "OF", a qualification discount of exactly
            // 100 then hides the info icon too, and any other value keeps it only in the catalogue
            // view. An empty or missing type hides the icon, and an unknown type leaves it as it
            // was.
            if (mediaPack.getMpPackType() != null && mediaPack.getMpPackType().length() > 0) {
                if (mediaPack.getMpPackType().equalsIgnoreCase("ON") || mediaPack.getMpPackType().equalsIgnoreCase("BO")) {
                    infoImage.setVisibility(View.GONE);
                } else if (mediaPack.getMpPackType().equalsIgnoreCase("OF")) {
                    infoImage.setVisibility(View.VISIBLE);
                    creditsLayout.setVisibility(View.GONE);
                    ivDiscountTag.setVisibility(View.GONE);

                    if (CheckValues.checkNull(mediaPack.getQualDiscount())) {
                        if (Float.parseFloat(mediaPack.getQualDiscount()) == 100) {
                            infoImage.setVisibility(View.GONE);
                            creditsLayout.setVisibility(View.GONE);
                            ivDiscountTag.setVisibility(View.GONE);
                        } else if (bMediaPack)
                            infoImage.setVisibility(View.VISIBLE);
                        else
                            infoImage.setVisibility(View.GONE);
                        Log_E("qualDiscount UI = " + mediaPack.getQualDiscount());
                    }
                }
            } else {
                infoImage.setVisibility(View.GONE);
            }
            // Final guard: whatever the branches above did, the tag stays hidden when
            // checkMlMsMpDiscount returned false.
            if(!showDiscountIcon)
                ivDiscountTag.setVisibility(View.GONE);
        }

        // In the catalogue view the badge comes from MpLicType, parsed as an integer. "0", a
        // negative number or an empty value gives the unlimited icon. 1 gives the limited icon
        // with the singular day message, and values above 1 give the plural one with {{X}} filled
        // in, so "30" shows the plural text with 30. A non-numeric value makes Integer.parseInt
        // throw.
        if(bMediaPack)
        {
            if (CheckValues.checkNull(mediaPack.getMpLicType())) {
                if(mediaPack.getMpLicType().equalsIgnoreCase("0"))
                {
                    limitedImage.setImageResource(R.drawable.unlimited_icon);
                    limitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
                    showExpiryDialog(limitedImage, context.getResources().getString(R.string.media_pack_unlimited_license));
                } else if (Integer.parseInt(mediaPack.getMpLicType())>0) {
                    limitedImage.setImageResource(R.drawable.limited_icon);
                    limitedImage.setContentDescription(context.getResources().getString(R.string.limited_mediapack));
                    if(Integer.parseInt(mediaPack.getMpLicType()) > 1 )
                        showExpiryDialog(limitedImage,context.getResources().getString(R.string.media_pack_limited_license_days).replace("{{X}}", "" + mediaPack.getMpLicType()));
                    else if(Integer.parseInt(mediaPack.getMpLicType()) == 1)
                        showExpiryDialog(limitedImage,context.getResources().getString(R.string.media_pack_limited_license_day).replace("{{X}}", "" + mediaPack.getMpLicType()));
        
                } else {
                    limitedImage.setImageResource(R.drawable.unlimited_icon);
                    limitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
                    showExpiryDialog(limitedImage,context.getResources().getString(R.string.media_pack_unlimited_license));
                }
            }else {
                limitedImage.setImageResource(R.drawable.unlimited_icon);
                limitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
                showExpiryDialog(limitedImage,context.getResources().getString(R.string.media_pack_unlimited_license));
            }
        }else{           
            // In the owned view the badge comes from MpLicExpiry. "NA" or an empty value means
            // unlimited; any other value is a date turned into remaining days by
            // getAccountExpiryDate.
            if (CheckValues.checkNull(mediaPack.getMpLicExpiry())) {
                if (mediaPack.getMpLicExpiry().equalsIgnoreCase("NA")) {
                    limitedImage.setImageResource(R.drawable.unlimited_icon);
                    limitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
                    showExpiryDialog(limitedImage, context.getResources().getString(R.string.media_pack_unlimited_license));
                } else {
                    limitedImage.setImageResource(R.drawable.limited_icon);
                    limitedImage.setContentDescription(context.getResources().getString(R.string.limited_mediapack));
                    long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mediaPack.getMpLicExpiry());

                    // With more than 1 day left the plural message is used (5 gives the text with
                    // 5), exactly 1 uses the singular message, and 0 uses expires_today. For a
                    // negative count or -100000, showExpiryDialog is not called, so the badge
                    // keeps any click listener it got on an earlier bind.
                    if (mDaysCount != -100000) {
                        if (mDaysCount < 0) {
                            Log_D("updateViews position "  + " mDaysCount: " + mDaysCount + " is expired and mPackId is: " + mediaPack.getMPackId());
                        } else {
                            if (mDaysCount > 1)
                                showExpiryDialog(limitedImage, context.getResources().getString(R.string.media_pack_expire_days).replace("{{X}}", "" + mDaysCount));
                            else if (mDaysCount == 1)
                                showExpiryDialog(limitedImage, context.getResources().getString(R.string.media_pack_expire_day).replace("{{X}}", "" + mDaysCount));
                            else if (mDaysCount == 0)
                                showExpiryDialog(limitedImage, context.getResources().getString(R.string.expires_today));
                        }
                    }
                }
            } else {
                limitedImage.setImageResource(R.drawable.unlimited_icon);
                limitedImage.setContentDescription(context.getResources().getString(R.string.unlimited_mediapack));
                showExpiryDialog(limitedImage, context.getResources().getString(R.string.media_pack_unlimited_license));
            }
        }
    }

    /**
     * Counts the pack's content types from a comma list: "a" is audio, "p" is PDF, and every other
     * entry, empty ones included, counts as video. For example, "a,v,p,a" gives a=2, v=1 and p=1,
     * shown as "02", "01" and "01". An empty string splits into one empty entry and so shows one
     * video, and null throws.
     */
    private void updateItemTypeAll(ImageView videoImage, ImageView audioImage, ImageView pdfImage, TextView textVideo, TextView textAudio, TextView textPdf, String mItemIdTypeAll, int position) {

            String[] IdTypeAll = mItemIdTypeAll.split(",");
            int a = 0, v = 0, p = 0;

            for (int i = 0; i < IdTypeAll.length; i++) {
                if (IdTypeAll[i].equalsIgnoreCase("a")) {
                    a++;
                } else if (IdTypeAll[i].equalsIgnoreCase("p")) {
                    p++;
                } else
                    v++;
            }

            Log_E("updateItemTypeAll............... position " + position + " a " + a + " v " + v + " p " + p);

            // A type with a zero count hides both its icon and its number, so a row shows only the
            // types its pack contains.
            if (v > 0) {
                textVideo.setText(getRoundOffValue(v));
                videoImage.setVisibility(View.VISIBLE);
                textVideo.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
                textVideo.setVisibility(View.GONE);
            }

            if (a > 0) {
                textAudio.setText(getRoundOffValue(a));
                audioImage.setVisibility(View.VISIBLE);
                textAudio.setVisibility(View.VISIBLE);
            } else {
                audioImage.setVisibility(View.GONE);
                textAudio.setVisibility(View.GONE);
            }

            if (p > 0) {
                textPdf.setText(getRoundOffValue(p));
                pdfImage.setVisibility(View.VISIBLE);
                textPdf.setVisibility(View.VISIBLE);
            } else {
                pdfImage.setVisibility(View.GONE);
                textPdf.setVisibility(View.GONE);
            }
    }

    /**
     * Pads counts below 10 to two digits: 7 becomes "07", and 12 stays "12". String.format uses
     * the default locale.
     */
    public String getRoundOffValue(int k)
    {
        String retStr;
        if(k < 10) {
            retStr=String.format ("%02d", k);
        }
        else {
            retStr=""+k;
        }
        return retStr;
    }

    /**
     * The URL comes from getMpThumbnailUrl, using the base URL, the pack's image path and its
     * last-updated value. Glide caches both the source and the decoded image on disk and shows
     * ml_listing_thumbnail until the load finishes. It decodes to a 500 by 500 target fitted
     * inside the view, and Glide.with(context) ties the request to the hosting Activity's
     * lifecycle.
     */
    private void updateThumbnail(ImageView mediaImage, int position) {
        String thumbnailUrl = N21MobileAppInfo.getMpThumbnailUrl(thumbnailBaseUrl, _arrMediaPack.get(position).getMediaPack().getMpImgUrl(), _arrMediaPack.get(position).getMediaPack().getLastUpdated());
        Glide.with(context)
                .load(thumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_listing_thumbnail).fitCenter()
                .override(500, 500)
                .into(mediaImage);
    }


    /**
     * Buys a credit-priced pack. The Handler is built with the no-argument constructor, so it uses
     * the Looper of the calling thread. Called from the purchase dialog, that is the main thread,
     * which lets the reply code change views and show toasts. The worker thread only makes the
     * HTTP call and posts the response string, or null if the call threw.
     */
    protected void purchaseItem(MediaPack mediaPack) {

        Handler mHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                // A null response fails at the first equalsIgnoreCase; the outer catch logs it and
                // hides the overlay.
                String msgString = (String) msg.obj;
                try {
                    // The literal "IOException" is the failure text from the connection; only a
                    // connectivity toast is shown for it.
                    if (msgString.equalsIgnoreCase("IOException"))
                    {
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                    }
                    else {
                        try {
                            JSONObject jObj = new JSONObject(msgString);
                            // Each handled reply carries a "Status" code; a body without one falls
                            // through with no toast.
                            if (jObj.has("Status")) {
                                String status = jObj.getString("Status");
                                Log.d(TAG, LOGTAG + "purchaseItem  status " + status);
                                // "AS01" is the success case. The pack is written back with its
                                // bought flag set to "Y", and its sub-items are marked "Y" through
                                // UpdateMediaPackSubItem. The new balance from "CreditsBalance" is
                                // then stored, and only after that is the list rebuilt, because
                                // updateAdapterList reads from the database. The static
                                // refreshMediaItem flag is also set.
                                if (status.equalsIgnoreCase("AS01")) {
                                    String creditsBalance = jObj.getString("CreditsBalance");
                                    Log_D("purchaseItem mCreditsBalance " + creditsBalance);
                                    long insertRow1 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(),
                                            mediaPack.getCrAmt(), mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), "Y", "", mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(),
                                            mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(), "", mediaPack.getQualDiscount(), mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(), mediaPack.getMpLicType()));
                                    Log_D("purchaseItem insertRow1 " + insertRow1);
                                    String mMPItems = mediaPack.getMpItem();
                                    ArrayList<String> arrItems = new ArrayList<>();
                                    long insertRow2 = databaseHelper.UpdateMediaPackSubItem(mMPItems, "Y", true, arrItems);
                                    Log_D("purchaseItem insertRow2 " + insertRow2);
                                    N21MobileAppInfo.UpdateCredits(context, creditsBalance);
                                    updateAdapterList();
                                    N21MobileAppInfo.refreshMediaItem = true;

                                    DisplayToast(context.getResources().getString(R.string.mp_acquire_success));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS02")) {
                                    // Codes "AS02", "AS03", "AS05" and "AS07" share one message
                                    // whose {{XXXX}} is replaced by the code; for example, "AS05"
                                    // shows the unexpected-error text containing AS05.
                                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(temp);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS03")) {
                                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(temp);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS04")) {
                                    DisplayToast(context.getResources().getString(R.string.user_have_no_credits_mp));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS05")) {
                                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(temp);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS06")) {
                                    DisplayToast(context.getResources().getString(R.string.user_not_eligible_mp));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS07")) {
                                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(temp);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS08")) {
                                    DisplayToast(context.getResources().getString(R.string.media_pack_already_purchased));
                                    // "AS08" reports the pack as already bought. Pack details are
                                    // requested again in the stored language instead of anything
                                    // being written locally.
                                    UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
                                    String mLanguageCode = userData.getValue();
                                    callMpDetails(installationId, mLanguageCode, mediaPack.getMPackId());
                                } else if (status.equalsIgnoreCase("AS09")) {
                                    DisplayToast(context.getResources().getString(R.string.credits_mismatch));
                                    // "AS09" means the server's price differs. Its "ItemCredits"
                                    // value replaces the stored price while the bought flag is
                                    // kept, and the list is rebuilt so the row shows the new
                                    // price.
                                    String mItemCredits = jObj.getString("ItemCredits");

                                    long insertRow3 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(),
                                            mItemCredits, mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), mediaPack.getMpBought(), "", mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(), "", mediaPack.getQualDiscount(),
                                            mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(), mediaPack.getMpLicType()));
                                    Log_D("purchaseItem response AS09 insertRow3 " + insertRow3);
                                    updateAdapterList();
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS10")) {
                                    DisplayToast(context.getResources().getString(R.string.incorrect_payment_mode));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                } else if (status.equalsIgnoreCase("AS11")) {
                                    // "AS11" stores the pack as bought like "AS01" but leaves the
                                    // credit balance alone. It then reads the pack back by id, so
                                    // the already-acquired dialog and the detail screen get the
                                    // stored record.
                                    long insertRow1 = databaseHelper.InsertUpdateMediaPack(new MediaPack(mediaPack.getMPackId(), mediaPack.getPayMode(), mediaPack.getDateCreated(), mediaPack.getLastUpdated(), mediaPack.getMpImgUrl(), mediaPack.getMpSku(),
                                            mediaPack.getCrAmt(), mediaPack.getMpTitle(), mediaPack.getMpDesc(), mediaPack.getMpPackType(), "Y", "", mediaPack.getMpItem(), mediaPack.getMediaPackSortNum(), mediaPack.getMpDigiDiscount(), mediaPack.getMpPriceBeforeDiscount(), "", mediaPack.getQualDiscount(),
                                            mediaPack.getMpLicExpiry(), mediaPack.getQualEndDate(), mediaPack.getMpLicType()));
                                    Log_D("purchaseItem insertRow1 " + insertRow1);
                                    String mMPItems = mediaPack.getMpItem();
                                    ArrayList<String> arrItems = new ArrayList<>();
                                    long insertRow2 = databaseHelper.UpdateMediaPackSubItem(mMPItems, "Y", true, arrItems);
                                    Log_D("purchaseItem insertRow2 " + insertRow2);
                                    updateAdapterList();
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    MediaPack mediaPackNew = databaseHelper.getMediaPackById(mediaPack.getMPackId());
                                    progressLayout.setVisibility(View.INVISIBLE);
                                    showAlreadyAcquiredDialog(mediaPackNew);
                                } else {
                                    // Any other status shows the generic message with the code and
                                    // blanks the stored in-app update last-check date.
                                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                    DisplayToast(temp);
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    progressLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        catch(JSONException e){
                            // Unparseable JSON, or a missing key such as "CreditsBalance" or
                            // "ItemCredits", ends here with a generic toast.
                            Log.d(TAG, LOGTAG + "purchaseItem  JSONException " + e);
                            DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                        }
                        catch(IndexOutOfBoundsException e){
                            Log.d(TAG, LOGTAG + "purchaseItem  IndexOutOfBoundsException " + e);
                            DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                        }
                    }
                } catch (Exception e)
                {
                    Log.d(TAG, LOGTAG + "purchaseItem  Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        // The request carries the installation id, the pack id and the pack's current CrAmt. The
        // message is posted even when the call threw, so the handler runs for every attempt.
        Thread thread = new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(context);
                String response = null;
                try {
                    String purchaseMediaPackUrl = ApiConstants.mainLiveURL + ApiConstants.MPPurchase;
                    String mPackId = mediaPack.getMPackId();
                    String mCrAmt = mediaPack.getCrAmt();
                    Log.d(TAG, LOGTAG + "purchaseItem thread mMPackId " + mPackId + " mCrAmt " + mCrAmt + " mMPPurchaseURL " + purchaseMediaPackUrl);
                    response = connection.mpPurchase(purchaseMediaPackUrl, installationId, mPackId, mCrAmt);
                }
                catch (Exception e) {
                    Log.d(TAG, LOGTAG + "purchaseItem thread Exception " + e);
                }

                Message msg = mHandler.obtainMessage(1, response);
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Errors from creating or showing the toast are swallowed, so feedback cannot break the reply
     * handling that calls it.
     */
    public void DisplayToast(String str) {
        try {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignored
        }
    }
    /**
     * Uses the older NetworkInfo API. A network that is still connecting already counts as online,
     * and no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Callback for pack detail results. A null or "IOException" message shows the timeout toast;
     * otherwise the status decides. "AM01" rebuilds the list from the database and sets
     * refreshMediaItem, "AM02" to "AM05" show the generic message, and anything else also blanks
     * the update last-check date. The overlay is hidden on each path, including exceptions.
     */
    @Override
    public void onMPDetailsResponse(String msgString, String status) {
        try {
            if (msgString == null) {
                DisplayToast(context.getResources().getString(R.string.internet_timeout));
            } else if (msgString.equalsIgnoreCase("IOException"))
            {
                DisplayToast(context.getResources().getString(R.string.internet_timeout));
            }

            else {
                if (status.equalsIgnoreCase("AM01")) {
                    updateAdapterList();
                    N21MobileAppInfo.refreshMediaItem = true;
                } else if (status.equalsIgnoreCase("AM02")) {
                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(temp);
                } else if (status.equalsIgnoreCase("AM03")) {
                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(temp);
                } else if (status.equalsIgnoreCase("AM04")) {
                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(temp);
                } else if (status.equalsIgnoreCase("AM05")) {
                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(temp);
                } else {
                    String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                    DisplayToast(temp);
                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                }
            }
            progressLayout.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        {
            Log_E("onMPDetailsResponse Exception " + e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The confirmation cannot be cancelled with back. Acquire shows the overlay, then sends "CR"
     * packs to purchaseItem and "CC" packs to getSSOSignMpPurchase, while Cancel only closes the
     * dialog.
     */
    public void purchaseDialog(final MediaPack mediaPack)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.acquire));
        builder.setMessage(context.getResources().getString(R.string.mp_acquire_confirm)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                progressLayout.setVisibility(View.VISIBLE);
                Log_E("purchaseDialog getPayMode " + mediaPack.getPayMode());
                if(mediaPack.getPayMode().equalsIgnoreCase("CR")) {
                    purchaseItem(mediaPack);
                }
                else if(mediaPack.getPayMode().equalsIgnoreCase("CC"))
                {
                    getSSOSignMpPurchase(mediaPack);
                }
            }
        }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.cancel();
                }
                catch(Exception e)
                {
                    Log_E("purchaseDialog cancel Exception " + e);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Card purchase: a worker thread fetches the SSOSign response, and the reply handler, bound
     * explicitly to the main Looper, opens a web page. Nothing about the pack itself is written
     * here; only the returned MobAppSigID is stored.
     */
    private void getSSOSignMpPurchase(MediaPack mediaPack)
    {
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSignMpPurchase msgString received");
                    if(msgString.equalsIgnoreCase("IOException")) {                               
                        DisplayToast(context.getResources().getString(R.string.internet_timeout));
                    }
                    else {
                        JSONObject jObj = new JSONObject(msgString);
                        if (jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            Log_D("getSSOSignMpPurchase status " + status);
                            // On "AE01" the MobAppSigID is stored in user data. The URL is then
                            // joined from ApiConstants parts, the profile's CounUrl, that id, the
                            // purchase code and the pack id, and opened with ACTION_VIEW. A
                            // failure while building or launching only logs and hides the overlay.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jObj.getString("MobAppSigID");
                                Log_D("getSSOSignMpPurchase mMobAppSigID received");
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
                                try {
                                    Profile profile = databaseHelper.getProfile();
                                    String mCounUrl = profile.getCounUrl();
                                    Log.d(TAG, "getSSOSignMpPurchase mCounUrl " + mCounUrl);
                                    String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mpPurchase_PCode + "&" + ApiConstants.web_P1 + mediaPack.getMPackId();
                                    Log.d(TAG, "getSSOSignMpPurchase url built");
                                    Uri uri = Uri.parse(url);
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    Log.d(TAG, "getSSOSignMpPurchase url Exception " + e);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                }
                            } else if (status.equalsIgnoreCase("AE02")) {
                                // "AE02" to "AE04" show the generic message with the code; other
                                // codes also blank the update last-check date.
                                String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(temp);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(temp);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(temp);
                            } else {
                                String temp = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(temp);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // Hidden after every reply that parsed, including the one that opened the
                    // browser.
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                catch (Exception e)
                {
                    Log_E("getSSOSignMpPurchase Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        Thread thread = new Thread() {
            @Override
            public void run() {
                MyHttpSecureConnection connection = new MyHttpSecureConnection(context);
                String response = null;
                try {
                    String SSOSignURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    response = connection.getSSOSign(SSOSignURL, installationId);
                }
                catch (Exception e) {
                    Log_E("getSSOSignMpPurchase Exception " + e);
                }

                // A null response is still posted; in the handler it fails at equalsIgnoreCase,
                // and the catch hides the overlay.
                Message msg = mHandler.obtainMessage(1, response);
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Rebuilds the whole list from the database after a purchase or detail update. It filters
     * packs by view, sorts them with sortListByFilter and builds an optional recently added
     * section. The section items go first and the main items after, and the first item of each
     * section carries its title and count.
     */
    private void updateAdapterList() {
        List<MediaPack> arrList = databaseHelper.getMediaPackList();
        ArrayList<MediaPack> arrListCopy = new ArrayList<>(arrList);
        List<MediaPack> arrMediaPackMain = new ArrayList<>();
        Log_D("updateAdapterList bMediaPack " + bMediaPack + " _arrMediaPack size " + arrList.size());
        if (bMediaPack) {
            List<MediaPack> arrSource = new ArrayList<>();
            if (MediaPackActivity.intMpSortVal == 5) {
                arrSource.addAll(arrListCopy);
            } else {
                arrSource.addAll(arrList);
            }
            // Untitled packs are dropped in both views. The bought flag, pack type, price and
            // qualification discount are compared as exact strings, so "100.0" does not count as a
            // full discount.
            for (int i = 0; i < arrSource.size(); i++) {
                String mpTitle = arrSource.get(i).getMpTitle();
                if (mpTitle != null && mpTitle.length() > 0) {
                    String mBought = arrSource.get(i).getMpBought(),
                            mPackType = arrSource.get(i).getMpPackType(),
                            mCredits = arrSource.get(i).getCrAmt(),
                            mQualDiscount = arrSource.get(i).getQualDiscount();
                    // packs that are neither bought nor free
                    if (!mBought.equalsIgnoreCase("Y")
                            && (!mPackType.equalsIgnoreCase("ON") && !mPackType.equalsIgnoreCase("BO") || !mCredits.equalsIgnoreCase("0"))
                            && (!mPackType.equalsIgnoreCase("OF") || !mQualDiscount.equalsIgnoreCase("100"))) {
                        // For example, an unbought "ON" pack priced "0" is left out, while an "ON"
                        // pack priced "5" is kept.
                        arrMediaPackMain.add(arrSource.get(i));
                    }
                    // fully discounted packs are listed again once their qualification has expired
                    if (!mBought.equalsIgnoreCase("Y") && mPackType.equalsIgnoreCase("OF") && mQualDiscount.equalsIgnoreCase("100")) {
                        String mQualEndDate = arrSource.get(i).getQualEndDate();
                        Log_D(" updateAdapterList  Remove the expired pack from mypacksmQualEndDate: " + mQualEndDate);
                        // For example, an unbought "OF" pack with discount "100" whose QualEndDate
                        // gives -2 days is added here; with 0 days or -100000 it stays out of the
                        // catalogue.
                        if (CheckValues.checkNull(mQualEndDate)) {
                            long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
                            Log_D(" updateAdapterList  Remove the expired pack from mypacksmDaysCount: " + mDaysCount);
                            if (mDaysCount != -100000 && mDaysCount < 0) {
                                Log_D(" updateAdapterList  mDaysCount: " + mDaysCount + " is expired and mPackId is: ");
                                arrMediaPackMain.add(arrSource.get(i));
                            }
                        }
                    }
                }
            }
        } else {
            // The owned view keeps bought packs plus free ones: "ON" or "BO" priced "0", or "OF"
            // with discount "100".
            for (int i = 0; i < arrList.size(); i++) {
                String mpTitle = arrList.get(i).getMpTitle();
                if (mpTitle != null && mpTitle.length() > 0) {
                    String mBought = arrList.get(i).getMpBought(),
                            mPackType = arrList.get(i).getMpPackType(),
                            mCredits = arrList.get(i).getCrAmt(),
                            mQualDiscount = arrList.get(i).getQualDiscount();
                    if (mBought.equalsIgnoreCase("Y")) {
                        arrMediaPackMain.add(arrList.get(i));
                    } else if ((mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) && mCredits.equalsIgnoreCase("0")
                            || mPackType.equalsIgnoreCase("OF") && mQualDiscount.equalsIgnoreCase("100")) {
                        arrMediaPackMain.add(arrList.get(i));
                        // After each free pack is added, the whole list so far is scanned again,
                        // and any entry with a past qualification end date is removed, bought ones
                        // included. The j-- keeps the next entry from being skipped after a
                        // removal.
                        for (int j = 0; j < arrMediaPackMain.size(); j++) {
                            String mQualEndDate = arrMediaPackMain.get(j).getQualEndDate();
                            Log_D("Remove the expired pack from mypacksmQualEndDate: " + mQualEndDate);
                            if (CheckValues.checkNull(mQualEndDate)) {
                                long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
                                Log_D("Remove the expired pack from mypacksmDaysCount: " + mDaysCount);
                                if (mDaysCount != -100000 && mDaysCount < 0) {
                                    Log_D("updateViews position  mDaysCount: " + mDaysCount + " is expired and mPackId is: " + arrMediaPackMain.get(j).getMPackId());
                                    arrMediaPackMain.remove(j);
                                    j--;
                                }
                            }
                        }
                    }
                }
            }
            // Next, any owned pack whose MpLicExpiry date lies in the past is removed, and i--
            // steps back so the entry moved into the freed index is checked. For example, with
            // expiries of -1, 3 and -4 days, only the middle pack remains.
            for (int i = 0; i < arrMediaPackMain.size(); i++) {
                String mpTitle = arrMediaPackMain.get(i).getMpTitle();
                if (mpTitle != null && mpTitle.length() > 0) {
                    String mMpLicExpiry = arrMediaPackMain.get(i).getMpLicExpiry();
                    Log_D("Remove the expired pack from mypacksmMpLicExpiry: " + mMpLicExpiry);
                    if (CheckValues.checkNull(mMpLicExpiry)) {
                        long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mMpLicExpiry);
                        Log_D("Remove the expired pack from mypacksmDaysCount: " + mDaysCount);
                        if (mDaysCount != -100000 && mDaysCount < 0) {
                            Log_D("updateViews position  mDaysCount: " + mDaysCount + " is expired and mPackId is: " + arrMediaPackMain.get(i).getMPackId());
                            arrMediaPackMain.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
        Log_D("updateAdapterList bMediaPack " + bMediaPack + " arrMediaPackMain size " + arrMediaPackMain.size());
        // Sorting happens before the sections are built, so the main section keeps the chosen
        // order.
        sortListByFilter(arrMediaPackMain);
        List<MediaPack> arrRecentlyAdded = new ArrayList<>();
        List<MediaPack> arrRecentAll = new ArrayList<>();
        // The recently added section exists only for the default sorts, 5 in the catalogue and 10
        // in the owned view. It takes packs created within 60 days of today in either direction,
        // orders them newest first and keeps at most 10. Those packs also stay in the main
        // section, so they appear twice.
        if (bMediaPack) {
            if (MediaPackActivity.intMpSortVal == 5) {
                for (MediaPack mediaPack : arrMediaPackMain) {
                    long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaPack.getDateCreated());
                    if (Math.abs(dateCreatedDaysDiff) <= 60) {
                        Log_E("dateCreatedDaysDiff:<=60 Days  DateCreated:" + mediaPack.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                        arrRecentAll.add(mediaPack);
                    } else {
                        Log_D("dateCreatedDaysDiff:>60 Days  DateCreated:" + mediaPack.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                    }
                }
                try {
                    // Sorting ascending by DateCreated and then reversing puts the newest first. A
                    // date that does not match the millisecond pattern makes the comparator throw;
                    // the catch logs it, and the list keeps whatever order the sort left.
                    Collections.sort(arrRecentAll, new Comparator<MediaPack>() {
                        final DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                        @Override
                        public int compare(MediaPack o1, MediaPack o2) {
                            try {
                                Log_D("compare " + o1.getDateCreated() + " " + o2.getDateCreated());
                                return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                            } catch (ParseException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    Log_E("sortListByFilter date sort IllegalArgumentException " + e);
                }
                Collections.reverse(arrRecentAll);
                // subList returns a view of arrRecentAll; for example, 14 recent packs become the
                // 10 newest.
                if (arrRecentAll.size() > 10) {
                    arrRecentlyAdded = arrRecentAll.subList(0, 10);
                } else {
                    arrRecentlyAdded = arrRecentAll;
                }
            }
        } else if (MediaPackActivity.intMyMpSortVal == 10) {
            // Same recent-section steps as the catalogue branch, applied for the owned view's
            // default sort.
            for (MediaPack mediaPack : arrMediaPackMain) {
                long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(mediaPack.getDateCreated());
                if (Math.abs(dateCreatedDaysDiff) <= 60) {
                    Log_E("dateCreatedDaysDiff:<=60 Days  DateCreated:" + mediaPack.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                    arrRecentAll.add(mediaPack);
                } else {
                    Log_D("dateCreatedDaysDiff:>60 Days  DateCreated:" + mediaPack.getDateCreated() + " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                }
            }
            try {
                Collections.sort(arrRecentAll, new Comparator<MediaPack>() {
                    final DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    @Override
                    public int compare(MediaPack o1, MediaPack o2) {
                        try {
                            Log_D("compare " + o1.getDateCreated() + " " + o2.getDateCreated());
                            return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            Collections.reverse(arrRecentAll);
            if (arrRecentAll.size() > 10) {
                arrRecentlyAdded = arrRecentAll.subList(0, 10);
            } else {
                arrRecentlyAdded = arrRecentAll;
            }
        }
        // Only the first item of a section carries its title; for example, 4 recent packs put
        // "<recently_added> (4)" on the first item and no title on the other three. getView shows
        // a header only where a title is set.
        List<MediaPackCategoryItem> recentCategoryItemList = new ArrayList<>();
        for (int i = 0; i < arrRecentlyAdded.size(); i++) {
            MediaPackCategoryItem mpCategoryItem = new MediaPackCategoryItem();
            if (i == 0) {
                mpCategoryItem.setCatTitle(context.getString(R.string.recently_added) + " (" + arrRecentlyAdded.size() + ")");
            }
            mpCategoryItem.setMediaPack(arrRecentlyAdded.get(i));
            recentCategoryItemList.add(mpCategoryItem);
        }
        // The main section gets "additional_packs" or "my_packs" plus its size only under the
        // default sorts; other sorts give a list with no headers.
        List<MediaPackCategoryItem> mainCategoryItemList = new ArrayList<>();
        for (int i = 0; i < arrMediaPackMain.size(); i++) {
            MediaPackCategoryItem mpCategoryItem = new MediaPackCategoryItem();
            if (i == 0) {
                if (bMediaPack) {
                    if (MediaPackActivity.intMpSortVal == 5) {
                        mpCategoryItem.setCatTitle(context.getString(R.string.additional_packs) + " (" + arrMediaPackMain.size() + ")");
                    }
                } else if (MediaPackActivity.intMyMpSortVal == 10) {
                    mpCategoryItem.setCatTitle(context.getString(R.string.my_packs) + " (" + arrMediaPackMain.size() + ")");
                }
            }
            mpCategoryItem.setMediaPack(arrMediaPackMain.get(i));
            mainCategoryItemList.add(mpCategoryItem);
        }
        List<MediaPackCategoryItem> mediaPackCategoryItemList = new ArrayList<>();
        mediaPackCategoryItemList.clear();
        mediaPackCategoryItemList.addAll(recentCategoryItemList);
        mediaPackCategoryItemList.addAll(mainCategoryItemList);
        // A new list object replaces _arrMediaPack, so the list passed to the constructor is not
        // changed by later updates, and notifyDataSetChanged makes the ListView bind again.
        _arrMediaPack = mediaPackCategoryItemList;
        notifyDataSetChanged();
    }

    /**
     * Loads packs from the database for the current mode. Search mode keeps packs matching
     * searchText; otherwise the catalogue keeps unbought packs and the owned view keeps bought
     * ones. Unlike updateAdapterList(), it applies no sort, free-pack or expiry filtering and sets
     * no section titles.
     */
    private void getMediaPackDB() {
        List<MediaPack> arrList = databaseHelper.getMediaPackList();
        Log_D("getMediaPackDB arrMediaPack " + arrList.size() + " " + arrList);
        if(bSearch) {
            List<MediaPack> arrMain = searchMediaPackSubList(searchText, arrList);
            updateAdapterList(arrMain);
        }
        else {
            List<MediaPack> arrMain = new ArrayList<>();
            if (bMediaPack) {
                for (int i = 0; i < arrList.size(); i++) {
                    if (!arrList.get(i).getMpBought().equalsIgnoreCase("Y")) {
                        arrMain.add(arrList.get(i));
                    }
                }
            } else {
                for (int i = 0; i < arrList.size(); i++) {
                    if (arrList.get(i).getMpBought().equalsIgnoreCase("Y")) {
                        arrMain.add(arrList.get(i));
                    }
                }
            }
            updateAdapterList(arrMain);
        }
    }

    /**
     * Matches case-insensitively on the pack's title and description, and if those fail, on each
     * sub-item's title, description and bio name. A pack is added once per matching sub-item, so
     * two matching sub-items give two entries for one pack. Null text in any compared field
     * throws.
     */
    private List<MediaPack> searchMediaPackSubList(String searchText, List<MediaPack> arrList)
    {
        List<MediaPack> arrSearch = new ArrayList<>();
        for(int i = 0; i < arrList.size(); i++) {
            if (arrList.get(i).getMpTitle().toLowerCase().contains(searchText.toLowerCase()) || arrList.get(i).getMpDesc().toLowerCase().contains(searchText.toLowerCase())) {
                arrSearch.add(arrList.get(i));
                Log_D("searchMediaPackSubList arrList contains " + arrList.get(i).getMpTitle() + " searchQuery " + searchText);
            } else {
                Log_D("searchMediaPackSubList arrList not contains " + arrList.get(i).getMpTitle() + " searchQuery " + searchText);
                List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(arrList.get(i).getMpItem());
                for(int j = 0; j < subItemList.size(); j++)
                {
                    if(subItemList.get(j).getItemTitle().toLowerCase().contains(searchText.toLowerCase()) || subItemList.get(j).getItemDesc().toLowerCase().contains(searchText.toLowerCase()) || subItemList.get(j).getBioName().toLowerCase().contains(searchText.toLowerCase()))
                    {
                        arrSearch.add(arrList.get(i));
                        Log_E("searchMediaPackSubList subItemList contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchText);
                    }
                    else {
                        Log_E("searchMediaPackSubList subItemList not contains " + subItemList.get(j).getItemTitle() + " searchQuery " + searchText);

                    }
                }
            }
        }
        return arrSearch;
    }

    /**
     * Wraps each pack in a MediaPackCategoryItem with no section title and refills _arrMediaPack
     * in place. If that is still the constructor's list, the caller's list changes too.
     */
    private void updateAdapterList(List<MediaPack> arrList)
    {
        List<MediaPackCategoryItem> mediaPackCategoryItemList = new ArrayList<>();
        for(int i = 0; i < arrList.size(); i++)
        {
            MediaPackCategoryItem mpCategoryItem = new MediaPackCategoryItem();
            mpCategoryItem.setMediaPack(arrList.get(i));
            mediaPackCategoryItemList.add(mpCategoryItem);
        }
        _arrMediaPack.clear();
        _arrMediaPack.addAll(mediaPackCategoryItemList);
        notifyDataSetChanged();
    }

    /**
     * MPDetailsApi gets the activity, installation id, language code and pack id; failures in
     * construction or execute are only logged.
     */
    private void callMpDetails(String mInstallationId, String mLanguageCode, String iMPackId) {
        try {
            MPDetailsApi api = new MPDetailsApi(activity, mInstallationId, mLanguageCode, iMPackId);
            api.execute("");
        }
        catch (Exception e)
        {
            Log_E("callMpDetails thread Exception " + e);
        }
    }

    /**
     * Not cancelable; OK closes the dialog and then opens the detail screen for the pack just read
     * again from the database.
     */
    private void showAlreadyAcquiredDialog(MediaPack mediaPackNew) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(context.getResources().getString(R.string.previously_acquired_all_titles_in_this_mediapack)).setCancelable(false).setNegativeButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
            dialog.cancel();
            callItemDetailsForAlreadyAcquiredMP(mediaPackNew);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the tooltip from the discount_text template. {{DiscPercent}} gets the member
     * discount, {{PriceAfterDiscount}} the currency and current price, and {{PriceBeforeDiscount}}
     * a struck-through, coloured old price. For example, 10 percent, currency USD, price 9 and old
     * price 10 fill in "10", "USD 9" and a struck "USD 10". With a positive qualification
     * discount, that text is placed in front, joined by " + ".
     */
    @SuppressLint("SetTextI18n")
    private void showDiscountDialog(int position, ImageView ivDiscountTag) {
        Profile profile = databaseHelper.getProfile();
        String membDiscountPercent = profile.getMembDiscountPercent();
        String currency = profile.getCurrency();
        String info = context.getResources().getString(R.string.discount_text).
                replace("{{DiscPercent}}", membDiscountPercent).
                replace("{{PriceAfterDiscount}}", currency+" "+_arrMediaPack.get(position).getMediaPack().getCrAmt());
        info = info.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>"+currency+" "+_arrMediaPack.get(position).getMediaPack().getMpPriceBeforeDiscount()+"</s> </font>)");
        if (CheckValues.checkNull(_arrMediaPack.get(position).getMediaPack().getQualDiscount()) && Float.parseFloat(_arrMediaPack.get(position).getMediaPack().getQualDiscount())>0){
            // Dots are removed from the template before {{Discount}} is filled in, so a discount
            // such as "12.5" keeps its decimal point.
            String qualInfo = context.getResources().getString(R.string.qual_discount_text).replace(".","").replace("{{Discount}}",""+_arrMediaPack.get(position).getMediaPack().getQualDiscount()).replace("{{BenefitType}}",""+context.getResources().getString(R.string.qual_media_pack)).concat(" + ");
            info = qualInfo.concat(info);
        }
        // setTextIsHtml(true) renders the font and strike tags, and showAlignTop places the
        // balloon above the tag icon.
        Balloon balloon = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int)context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(info)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
        balloon.showAlignTop(ivDiscountTag);
    }

    /**
     * A discount of exactly 100 gives the qual_free_text message, and any other positive value
     * gives qual_discount_text with that value. Zero or a negative value leaves the message empty.
     */
    private void showQualDiscountDialog(String mQualDiscount)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String msg="";
        if(Float.parseFloat(mQualDiscount) == 100)
            msg = context.getResources().getString(R.string.qual_free_text).replace("{{BenefitType}}",""+context.getResources().getString(R.string.qual_media_pack));
        else if(Float.parseFloat(mQualDiscount) > 0)
           msg = context.getResources().getString(R.string.qual_discount_text).replace("{{Discount}}",""+mQualDiscount).replace("{{BenefitType}}",""+context.getResources().getString(R.string.qual_media_pack));
        builder.setTitle("");
        builder.setMessage(msg).setCancelable(false).setNegativeButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
            dialog.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Per-row cache of child views, stored on the row with setTag so recycled rows reuse the
     * lookups.
     */
    private class ViewHolder
    {
        RelativeLayout categoryLayout, rowLayout, creditsLayout, menuLayout, whiteLayout;
        TextView title, author, credits, free, spaceBottom, searchTitle, catTitle;
        ImageView playImage, mediaImage, mediaFlag, newImage, playlistImage, downloadImage, tickImage, discountTagImage, limitedImage;
        ImageView infoImage, videoImage, audioImage, pdfImage, qualDiscountImage;
        TextView videoText, audioText, pdfText;
    }

    /**
     * Both log helpers prefix each message with LOGTAG and log under the shared TAG.
     */
    public void Log_D(String message)
    {
            Log.d(TAG, "" + LOGTAG + message);
    }

    public void Log_E(String message)
    {
            Log.e(TAG, "" + LOGTAG + message);
    }

    /**
     * Collects what the detail screen needs: sub-items ordered by MpItemSortNum, the pack itself
     * and a set of flags. Download mirrors the visibility of the row's downloadImage. A bought
     * pack gets Free false and Purchase true. An unbought pack priced "0" is free, with Purchase
     * true for "ON" or "BO", true for "OF" only at a qualification discount of exactly 100, and
     * false otherwise. Any priced pack gets both false; for example, an unbought "OF" pack at "0"
     * with discount "50" sends media_pack_free true and Purchase false.
     */
    private void callItemDetails(int position, ImageView downloadImage) {
        List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(_arrMediaPack.get(position).getMediaPack().getMpItem());
        Log_D("callItemDetails getMpItem " +_arrMediaPack.get(position).getMediaPack().getMpItem());

        Log_D("callItemDetails before MpSortNum subItemList " + subItemList.size() + " " + subItemList);
        try {
            // A non-numeric sort number throws NumberFormatException from the comparator; the
            // general catch logs it, and the items keep whatever order the failed sort left.
            Collections.sort(subItemList, new MediaPackAdapter.SortByMpSortNum());
        } catch (IllegalArgumentException e) {
            Log_E("callItemDetails title sort IllegalArgumentException " + e);
        }
        catch (Exception e) {
            Log_E("callItemDetails title sort Exception " + e);
        }

        Log_D("callItemDetails after MpSortNum subItemList " + subItemList.size() + " " + subItemList);
        boolean bDownload = false , bPurchase = true;
        if(downloadImage.getVisibility() == View.VISIBLE)
        {
            bDownload = true;
        }

        boolean bFree = true;
        String mCredits = _arrMediaPack.get(position).getMediaPack().getCrAmt(),
                mBought = _arrMediaPack.get(position).getMediaPack().getMpBought(),
                mPackType = _arrMediaPack.get(position).getMediaPack().getMpPackType(),
                mQualDiscount= _arrMediaPack.get(position).getMediaPack().getQualDiscount();
        Log_D("callItemDetails mCredits " + mCredits + " mBought " + mBought + " mPackType " + mPackType + " bDownload " + bDownload);

        if(mBought.equalsIgnoreCase("Y"))
        {
            bFree = false;
        }
        else if (mCredits.equalsIgnoreCase("0")) {
            if (mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) {
                bFree = true;
                bPurchase = true;
            } else if (mPackType.equalsIgnoreCase("OF") && (CheckValues.checkNull(mQualDiscount))) {

                bFree = true;
                bPurchase = Float.parseFloat(mQualDiscount) == 100;
                Log_E("qualDiscount = " + mQualDiscount);
            } else {
                bFree = true;
                bPurchase = false;
            }
        } else {
            bFree = false;
            bPurchase = false;
        }

        MediaPack mediaPack = _arrMediaPack.get(position).getMediaPack();

        Bundle extras = new Bundle();
        extras.putString("InstallationID", installationId);
        extras.putString("cat_title", context.getResources().getString(R.string.media_pack));
        extras.putBoolean("Cep", false);
        extras.putBoolean("Download", bDownload);
        extras.putBoolean("search", false);
        extras.putBoolean("Purchase", bPurchase);
        extras.putBoolean("media_pack_free", bFree);
        extras.putString("item_desc", _arrMediaPack.get(position).getMediaPack().getMpDesc());
        Intent intent = new Intent(context, MpDetailActivity.class);
        intent.putExtra("PackDetail", mediaPack);
        // The cast needs the list returned by getMediaItemListByMediaPack to be Serializable, as
        // ArrayList is.
        intent.putExtra("MediaList", (Serializable) subItemList);
        intent.putExtra("bMediaPack", bMediaPack);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Uses the same flag rules as callItemDetails, but for a pack just confirmed as already
     * acquired. Download is always true, and the pack comes from the database record rather than
     * from the list.
     */
    private void callItemDetailsForAlreadyAcquiredMP(MediaPack mediaPackNew) {
        List<MediaItem> subItemList = databaseHelper.getMediaItemListByMediaPack(mediaPackNew.getMpItem());
        Log_D("callItemDetails getMpItem " +mediaPackNew.getMpItem());

        Log_D("callItemDetails before MpSortNum subItemList " + subItemList.size() + " " + subItemList);
        try {
            Collections.sort(subItemList, new MediaPackAdapter.SortByMpSortNum());
        } catch (IllegalArgumentException e) {
            Log_E("callItemDetails title sort IllegalArgumentException " + e);
        }
        catch (Exception e) {
            Log_E("callItemDetails title sort Exception " + e);
        }

        Log_D("callItemDetails after MpSortNum subItemList " + subItemList.size() + " " + subItemList);
        boolean bDownload = true, bPurchase = true;

        boolean bFree = true;
        String mCredits = mediaPackNew.getCrAmt(),
                mBought = mediaPackNew.getMpBought(),
                mPackType = mediaPackNew.getMpPackType(),
                mQualDiscount = mediaPackNew.getQualDiscount();
        Log_D("callItemDetails mCredits " + mCredits + " mBought " + mBought + " mPackType " + mPackType);

        if (mBought.equalsIgnoreCase("Y")) {
            bPurchase = true;
            bFree = false;
        } else if (mCredits.equalsIgnoreCase("0")) {
            if (mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) {
                bFree = true;
                bPurchase = true;
            } else if (mPackType.equalsIgnoreCase("OF") && (CheckValues.checkNull(mQualDiscount))) {
                bFree = true;
                if (Float.parseFloat(mQualDiscount) == 100)
                    bPurchase = true;
                else
                    bPurchase = false;
                Log_E("qualDiscount = " + mQualDiscount);
            } else {
                bFree = true;
                bPurchase = false;
            }
        } else {
            bFree = false;
            bPurchase = false;
        }

        Bundle extras = new Bundle();
        extras.putString("InstallationID", installationId);
        extras.putString("cat_title", context.getResources().getString(R.string.media_pack));
        extras.putBoolean("Cep", false);
        extras.putBoolean("Download", bDownload);
        extras.putBoolean("search", false);
        extras.putBoolean("Purchase", bPurchase);
        extras.putBoolean("media_pack_free", bFree);
        extras.putString("item_desc", mediaPackNew.getMpDesc());
        Intent intent = new Intent(context, MpDetailActivity.class);
        intent.putExtra("PackDetail", mediaPackNew);
        intent.putExtra("MediaList", (Serializable) subItemList);
        intent.putExtra("bMediaPack", bMediaPack);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Attaches rather than shows: the message is captured now and appears in a non-cancelable OK
     * dialog when the badge is tapped. Setting the listener again on each bind keeps the message
     * in step with the row's current pack.
     */
    private void showExpiryDialog(ImageView limitedImage, String Expiry) {
        limitedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(Expiry).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            Log_E("ivInfo cancel Exception " + e);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Wraps the description in a red font tag, parses it as HTML, and keeps at most 250 characters
     * of the resulting text plus "...", so a 300-character text becomes its first 250 characters
     * and "...". The dialog receives plain text, so the tags are stripped and the colour is not
     * kept.
     */
    private void showInfoDialog(String mDesc)
    {
        Spanned htmlAsSpanned = Html.fromHtml("<font color='#ff0000'>"+mDesc+"</font>");
        if(htmlAsSpanned.length() > 250)
            mDesc = htmlAsSpanned.subSequence(0, 250) + "...";
        else
            mDesc = htmlAsSpanned.toString();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(mDesc).setCancelable(false).setNegativeButton(context.getResources().getString(R.string.close), (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sort codes come from static fields on MediaPackActivity. In the catalogue, 5 sorts by sort
     * number then date, 1 and 2 by release date up or down, and 3 and 4 by title up or down. In
     * the owned view, 10 is the default, 11 to 14 are the same four orders, and 15 and 16 sort by
     * purchase date up or down. Descending orders are the ascending sort reversed, and any other
     * code keeps the database order.
     */
    private void sortListByFilter(List<MediaPack> arrMediaPack) {
        Log_E("sortListByFilter bMediaPack " + bMediaPack + " intMpSortVal " + MediaPackActivity.intMpSortVal + " intMyMpSortVal " + MediaPackActivity.intMyMpSortVal);
        if (bMediaPack) {

            if (MediaPackActivity.intMpSortVal == 5) {
                Collections.sort(arrMediaPack, new SortBySortNumAndDateDescending());
            }
            if (MediaPackActivity.intMpSortVal == 1)//sort_date_released_asc
            {
                dateReleasedSort(arrMediaPack);
            } else if (MediaPackActivity.intMpSortVal == 2)//sort_date_released_desc
            {
                dateReleasedSort(arrMediaPack);
                Collections.reverse(arrMediaPack);
            } else if (MediaPackActivity.intMpSortVal == 3)//sort_title_asc
            {
                titleSort(arrMediaPack);
            } else if (MediaPackActivity.intMpSortVal == 4)//sort_title_desc
            {
                titleSort(arrMediaPack);
                Collections.reverse(arrMediaPack);
            }
        } else {
            if (MediaPackActivity.intMyMpSortVal == 10) {
                Collections.sort(arrMediaPack, new SortBySortNumAndDateDescending());
            }
            if (MediaPackActivity.intMyMpSortVal == 11)//sort_date_released_asc
            {
                dateReleasedSort(arrMediaPack);
            } else if (MediaPackActivity.intMyMpSortVal == 12)//sort_date_released_desc
            {
                dateReleasedSort(arrMediaPack);
                Collections.reverse(arrMediaPack);
            } else if (MediaPackActivity.intMyMpSortVal == 13)//sort_title_asc
            {
                titleSort(arrMediaPack);
            } else if (MediaPackActivity.intMyMpSortVal == 14)//sort_title_desc
            {
                titleSort(arrMediaPack);
                Collections.reverse(arrMediaPack);
            } else if (MediaPackActivity.intMyMpSortVal == 15) {//sort_date_acquired_asc
                dateAcquiredSort(arrMediaPack);
            } else if (MediaPackActivity.intMyMpSortVal == 16) {//sort_date_acquired_desc
                dateAcquiredSort(arrMediaPack);
                Collections.reverse(arrMediaPack);
            }
        }
    }

    /**
     * Sorts ascending by DateCreated in the millisecond pattern; a date that fails to parse is
     * logged and stops the sort.
     */
    private void dateReleasedSort(List<MediaPack> arrMediaPack) {
        try {
            Collections.sort(arrMediaPack, new Comparator<MediaPack>() {
                final DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                @Override
                public int compare(MediaPack o1, MediaPack o2) {
                    try {
                        return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log_E("sortListByFilter date release sort IllegalArgumentException " + e);
        }
    }

    /**
     * Sorts ascending by purchase date. If either date lacks milliseconds, both are parsed again
     * with the seconds pattern. Because DateFormat.parse ignores trailing text, a date with
     * milliseconds is then compared at whole seconds. If the second parse also fails, the sort
     * stops and the error is logged.
     */
    private void dateAcquiredSort(List<MediaPack> arrMediaPack) {
        try {
            Collections.sort(arrMediaPack, new Comparator<MediaPack>() {
                final DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                final DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                @Override
                public int compare(MediaPack o1, MediaPack o2) {
                    try {
                        return f.parse(o1.getMpBoughtDate()).compareTo(f.parse(o2.getMpBoughtDate()));
                    } catch (ParseException e) {
                        try {
                            return f2.parse(o1.getMpBoughtDate()).compareTo(f2.parse(o2.getMpBoughtDate()));
                        } catch (ParseException e2) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log_E("sortListByFilter date release sort IllegalArgumentException " + e);
        }
    }

    private void titleSort(List<MediaPack> arrMediaPack) {
        try {
            Collections.sort(arrMediaPack, new SortByTitleMP());
        } catch (IllegalArgumentException e) {
            Log_E("sortListByFilter title sort IllegalArgumentException " + e);
        }
    }

    /**
     * Orders sub-items by MpItemSortNum as integers, so "10" comes after "9" rather than before it
     * as text order would put it.
     */
    public static class SortByMpSortNum implements Comparator<MediaItem> {

        @Override
        public int compare(MediaItem v1, MediaItem v2) {
            return Integer.compare(Integer.parseInt(v1.getMpItemSortNum()), Integer.parseInt(v2.getMpItemSortNum()));
        }
    }

    /**
     * Orders ascending: the lower MediaPackSortNum comes first. When the numbers tie, or either is
     * empty, the earlier DateCreated comes first, trying the millisecond pattern and then the
     * seconds one. For example, sort numbers 2 and 5 put the 2 first, while two packs with 3 fall
     * back to the date.
     */
    class SortBySortNumAndDateDescending implements Comparator<MediaPack> {
        final DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        final DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        @Override
        public int compare(MediaPack o1, MediaPack o2) {
            if (CheckValues.checkNull(o1.getMediaPackSortNum()) && CheckValues.checkNull(o2.getMediaPackSortNum())) {
                int check = Integer.compare(Integer.parseInt(o1.getMediaPackSortNum()), Integer.parseInt(o2.getMediaPackSortNum()));
                if(check != 0) return check;
            }
            try {
                return f.parse(o1.getDateCreated()).compareTo(f.parse(o2.getDateCreated()));
            } catch (ParseException e) {
                try {
                    return f2.parse(o1.getDateCreated()).compareTo(f2.parse(o2.getDateCreated()));
                } catch (ParseException e2) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Orders titles case-insensitively by comparing their upper-case forms. If a title is null,
     * the exception is logged and that side compares as "", so "ABC" against a null second title
     * gives a positive result and sorts after it.
     */
    class SortByTitleMP implements Comparator<MediaPack> {

        @Override
        public int compare(MediaPack o1, MediaPack o2) {
            String s1 = "", s2 = "";
            try {
                s1 = o1.getMpTitle().toUpperCase();
                s2 = o2.getMpTitle().toUpperCase();

            } catch (Exception e) {
                Log_D("SortByTitleMP Exception " + e);
            }
            return s1.compareTo(s2);
        }
    }
}
