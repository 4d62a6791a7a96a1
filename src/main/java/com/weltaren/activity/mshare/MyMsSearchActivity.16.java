package com.weltaren.activity.mshare;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyMsSearchActivity
        extends Activity
        implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    DatabaseHelper databaseHelper;
    TextView txtTitle;
    EditText edtSearch;
    String counUrl = "";
    String todayDate = "";
    String accountType = "";
    String memberIdDb = "";

    public class ExpandableListViewAdapterMs extends BaseExpandableListAdapter {
        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        private Context mContext;

        /**
         * Builds the discount text by filling the placeholders of discount_text from the profile
         * and the ML prices, then shows it as an HTML balloon above the tapped image. The
         * before-price is wrapped in strike-through markup, so the string must be rendered as HTML
         * to read correctly.
         */
        private void showDiscountDialog(MediaCatItem itemMediaCat, ImageView imageView){
            Profile profile = databaseHelper.getProfile();
            String discPercent = profile.getMembDiscountPercent();
            String currency = profile.getCurrency();

            String text = getResources().getString(R.string.discount_text)
                    .replace("{{DiscPercent}}", discPercent)
                    .replace("{{PriceAfterDiscount}}", currency + " " + itemMediaCat.getMediaitem().getCredits());

            String priceBefore = currency + " " + itemMediaCat.getMediaitem().getMlPriceBeforeDiscount();
            text = text.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>" + priceBefore + "</s> </font>)");

            // create a Balloon
            Balloon balloon = new Balloon.Builder(mContext)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int)mContext.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(text)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_date_utc))
                    .build();

            balloon.showAlignTop(imageView);

        }

        /**
         * Shows text in a modal that cannot be dismissed by tapping outside or back; only the
         * close button ends it.
         */
        private void showInfoDialog(final String text){

            AlertDialog.Builder bld = new AlertDialog.Builder(MyMsSearchActivity.this);
            bld.setTitle("");
            bld.setMessage(text)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.close),
                            (di, i) -> {
                            // Do nothing, but close the dialog
                            });

            // Create the alert dialog and show it
            bld.create().show();
        }

        /**
         * Copies every field of the item into a new MediaItem with only the favourite flag
         * replaced, then writes it through InsertUpdateMediaItem, so the stored row keeps all
         * other values as they were in itemMedia. The argument order must match the constructor
         * exactly.
         */
        private void updateMsFavorite(MediaItem itemMedia, String favorite){
            MediaItem mediaItem = new MediaItem(itemMedia.getLastUploaded(), itemMedia.getBought(), itemMedia.getMediaSku(), itemMedia.getDuration(), itemMedia.getSortPriority(),
                    itemMedia.getMediaKey(), itemMedia.getDateCreated(), itemMedia.getLastFileUpdated(), itemMedia.getLastUpdated(), itemMedia.getItemId(),
                    itemMedia.getMediaCatId(), itemMedia.getItemTitle(), itemMedia.getFileType(), itemMedia.getCredits(), itemMedia.getItemDesc(), itemMedia.getIsActive(),
                    itemMedia.getFileExt(), itemMedia.getMsCredits(), itemMedia.getMsEnabled(), itemMedia.getMsLicensed(), itemMedia.getMsExpiryDate(), itemMedia.getMediaUUID(),
                    itemMedia.getBioID(), itemMedia.getBioName(), itemMedia.getMlImgUrl(), itemMedia.getBoughtDate(), itemMedia.getMsAcquiredDate(), itemMedia.getMediaType(), itemMedia.getMlEnabled(),
                    itemMedia.getMpItemSortNum(), itemMedia.getMlPaymentMode(), itemMedia.getMsPaymentMode(), itemMedia.getMsType(), itemMedia.getMsLicenseType(), itemMedia.getMlDigiDiscount(),
                    itemMedia.getMsDigiDiscount(), itemMedia.getMlPriceBeforeDiscount(), itemMedia.getMsPriceBeforeDiscount(), itemMedia.getDownPath(), itemMedia.getMlExpiryDate(),
                    itemMedia.getMlLicType(), itemMedia.getRecentlyAdded(), favorite, itemMedia.getMsLastShareDate(), itemMedia.getMsShareCount(),
                    itemMedia.getMsFrequency(), itemMedia.getSmsRecurTime(), itemMedia.getSmsRecurWeekDays(), itemMedia.getAvailableMem(), itemMedia.getEmbeddedLogo());

            Log_D("updateMsFavorite insertRow " + databaseHelper.InsertUpdateMediaItem(mediaItem) + " getItemTitle " + itemMedia.getItemTitle());
        }

        /**
         * Thumbnail URL depends on the last-updated value, so a changed item gets a new cache key;
         * all Glide caching is used and images are scaled to fit within 500 by 500.
         */
        private void updateThumbnail(ImageView imgThumbnail, MediaCatItem itemMedia) {
            String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, itemMedia.getMediaitem().getMlImgUrl(), itemMedia.getMediaitem().getMediaKey()
                    , itemMedia.getMediaitem().getFileExt(), itemMedia.getMediaitem().getLastUpdated());
            Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);

            Glide.with(mContext)
                    .load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imgThumbnail);
        }

        /**
         * Sets every widget of one list row from a media item. Each branch sets visibility both
         * ways because row views are reused and would otherwise keep an earlier item's state.
         */
        private void updateViews(RelativeLayout llBuy,
                                 RelativeLayout llOwned,
                                 TextView txtMediaTitle,
                                 TextView txtCredits,
                                 TextView txtUnlimited,
                                 TextView txtBioName,
                                 TextView txtDuration,
                                 ImageView imgTypeLock,
                                 ImageView imgSpare,
                                 ImageView imgFlag,
                                 ImageView imgNew,
                                 ImageView imgDiscount,
                                 MediaItem itemMedia,
                                 ImageView imgFavorite,
                                 TextView txtOwned,
                                 ImageView imgShareMs,
                                 ImageView recurDailyF,
                                 ImageView recurWeeklyF,
                                 ImageView menuExclusive) {

            txtMediaTitle.setText(itemMedia.getItemTitle());
            txtUnlimited.setVisibility(View.GONE);

            imgShareMs.setImageResource(R.drawable.ms_share);

            // Payment mode "CC" shows the price in the profile currency; any other mode, and a
            // mode that fails checkNull, shows it in credits.
            if (CheckValues.checkNull(itemMedia.getMsPaymentMode())) {
                if (itemMedia.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    String cc = databaseHelper.getProfile().getCurrency();
                    txtCredits.setText(itemMedia.getMsCredits() + " " + cc);
                } else {
                    txtCredits.setText(itemMedia.getMsCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                txtCredits.setText(itemMedia.getMsCredits() + " " + getResources().getString(R.string.credits));
            }

            Log_E("updateViews   credits " + itemMedia.getMsCredits());

            Log_E("updateViews getMsType " + itemMedia.getMsType() + " getMsExpiryDate " + itemMedia.getMsExpiryDate());

            // The bio name is underlined across its whole length; an empty or null name clears the
            // text so a recycled row does not keep an earlier name.
            if(itemMedia.getBioName()!=null && itemMedia.getBioName().length()>0){
                SpannableString mContent = new SpannableString(itemMedia.getBioName());
                mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
                txtBioName.setText(mContent);
            }else{
                txtBioName.setText("");
            }

            boolean showDiscount = N21MobileAppInfo.checkMlMsMpDiscount(
                    itemMedia.getMsPaymentMode(),
                    itemMedia.getMsDigiDiscount(),
                    itemMedia.getMsPriceBeforeDiscount(),
                    itemMedia.getMsCredits()
            );

            // getFileExt() is dereferenced without a null check here and again for the type flag,
            // so a null extension throws before the try block below; only ".pdf" takes the PDF
            // branch, every other extension is treated as playable media.
            if (itemMedia.getFileExt().equalsIgnoreCase(".pdf")) {
                txtDuration.setText("");

                imgTypeLock.setImageResource(R.drawable.list_pdf_lock);

                // MS price "0" is taken as free: no buy panel, unlimited label shown and the
                // unlocked icon used. The comparison is on the string, so "0.00" is not treated as
                // free.
                if (itemMedia.getMsCredits().equalsIgnoreCase("0")) {
                    llBuy.setVisibility(View.GONE);
                    txtUnlimited.setVisibility(View.VISIBLE);
                    imgTypeLock.setImageResource(R.drawable.list_pdf);
                } else {
                    txtUnlimited.setVisibility(View.GONE);
                    llBuy.setVisibility(View.VISIBLE);
                    if (showDiscount){
                        imgDiscount.setVisibility(View.VISIBLE);
                    }else{
                        imgDiscount.setVisibility(View.GONE);
                    }

                    // MS type "U" adds the unlimited label on top of a priced item; the licence
                    // check below still decides the buy panel and lock icon.
                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtUnlimited.setText(getResources().getString(R.string.unlimited));
                    }

                    if (itemMedia.getMsLicensed().equalsIgnoreCase("Y")) {
                        llBuy.setVisibility(View.GONE);
                        imgTypeLock.setImageResource(R.drawable.list_pdf);
                    } else {
                        llBuy.setVisibility(View.VISIBLE);
                        imgTypeLock.setImageResource(R.drawable.list_pdf_lock);
                    }
                }
            } else {
                txtDuration.setText(itemMedia.getDuration());

                imgTypeLock.setImageResource(R.drawable.list_play_lock);

                if (itemMedia.getMsCredits().equalsIgnoreCase("0")) {
                    llBuy.setVisibility(View.GONE);
                    txtUnlimited.setVisibility(View.VISIBLE);
                    imgTypeLock.setImageResource(R.drawable.list_play);
                } else {
                    txtUnlimited.setVisibility(View.GONE);
                    llBuy.setVisibility(View.VISIBLE);

                    if (showDiscount){
                        imgDiscount.setVisibility(View.VISIBLE);
                    }else{
                        imgDiscount.setVisibility(View.GONE);
                    }

                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtUnlimited.setText(getResources().getString(R.string.unlimited));
                    }

                    if (itemMedia.getMsLicensed().equalsIgnoreCase("Y")) {
                        llBuy.setVisibility(View.GONE);
                        imgTypeLock.setImageResource(R.drawable.list_play);
                    } else {
                        llBuy.setVisibility(View.VISIBLE);
                        imgTypeLock.setImageResource(R.drawable.list_play_lock);
                    }
                }
            }

            imgFlag.setClickable(true);
            imgFlag.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(imgFlag, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo
                        (View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            });
            //Audio/Video/PDF files
            if (itemMedia.getFileExt().equalsIgnoreCase(".mp4") || itemMedia.getFileExt().equalsIgnoreCase(".MP4")) {
                imgFlag.setImageResource(R.drawable.list_flag_video);
                imgFlag.setContentDescription(getResources().getString(R.string.video));
            } else if (itemMedia.getFileExt().equalsIgnoreCase(".mp3") || itemMedia.getFileExt().equalsIgnoreCase(".MP3")) {
                imgFlag.setImageResource(R.drawable.list_flag_audio);
                imgFlag.setContentDescription(getResources().getString(R.string.audio));
            } else {
                imgFlag.setImageResource(R.drawable.list_flag_pdf);
                imgFlag.setContentDescription(getResources().getString(R.string.pdf));
            }

            //New item
            if(itemMedia.getDateCreated()!=null && itemMedia.getDateCreated().length()>0 && !itemMedia.getDateCreated().equalsIgnoreCase("null")){

                long diff = dateDifference(itemMedia.getDateCreated());

                // Items whose creation date is at most 15 units old by dateDifference get the
                // "new" badge; a negative difference also passes.
                if(diff <= 15L){
                    imgNew.setVisibility(View.VISIBLE);
                    // The badge and the type flag stay focusable for screen readers but have their
                    // click action removed so they are announced as plain images, not buttons.
                    ViewCompat.setAccessibilityDelegate(imgNew, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(
                                View host,
                                AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
                }else{
                    imgNew.setVisibility(View.GONE);
                }

            }else {
                imgNew.setVisibility(View.GONE);
            }

            // This block re-derives buy/owned/unlimited visibility from the licence state and
            // overrides most of what the extension branches above set, so the final state of
            // llBuy, llOwned, txtOwned and txtUnlimited is decided here; keep later rules below
            // it.
            try {
                // A licensed item ("Y") always hides the buy panel and shows the owned label,
                // regardless of price; an unlicensed item with credits "0" is shown as
                // owned-but-unlimited instead.
                if(CheckValues.checkNull(itemMedia.getMsLicensed()) && itemMedia.getMsLicensed().equalsIgnoreCase("Y")){
                    llBuy.setVisibility(View.GONE);
                    llOwned.setVisibility(View.VISIBLE);
                    txtOwned.setVisibility(View.VISIBLE);
                    txtUnlimited.setVisibility(View.GONE);
                }else{
                    if(CheckValues.checkNull(itemMedia.getMsCredits()) && itemMedia.getMsCredits().equalsIgnoreCase("0")){
                        llBuy.setVisibility(View.GONE);
                        llOwned.setVisibility(View.VISIBLE);
                        txtUnlimited.setVisibility(View.VISIBLE);
                        txtOwned.setVisibility(View.GONE);
                    }else{
                        llBuy.setVisibility(View.VISIBLE);
                        if (showDiscount){
                            imgDiscount.setVisibility(View.VISIBLE);
                        }else{
                            imgDiscount.setVisibility(View.GONE);
                        }
                        llOwned.setVisibility(View.GONE);
                        txtOwned.setVisibility(View.GONE);
                        txtUnlimited.setVisibility(View.GONE);
                    }
                }

                if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                    txtUnlimited.setText(mContext.getResources().getString(R.string.unlimited));
                    txtOwned.setText("");
                    txtUnlimited.setVisibility(View.VISIBLE);
                }

                if(CheckValues.checkNull(itemMedia.getMsLicensed()) && itemMedia.getMsLicensed().equalsIgnoreCase("Y")){
                    if(CheckValues.checkNull(itemMedia.getMsType()) && itemMedia.getMsType().equalsIgnoreCase("U")){
                        txtUnlimited.setVisibility(View.VISIBLE);
                    }else{
                        txtUnlimited.setVisibility(View.GONE);
                    }

                    // An empty or null expiry date leaves the owned state from above in place, so
                    // a licence with no expiry never reverts to buyable.
                    if(itemMedia.getMsExpiryDate()!=null && itemMedia.getMsExpiryDate().length()>0){
                        //Check for expiry date
                        try {
                            // Both dates are parsed with the same day-only pattern so time of day
                            // plays no part; an expiry equal to todayDate is not before it and
                            // still counts as owned, e.g. expiry 2000-01-05 against today
                            // 2000-01-05 stays owned, 2000-01-04 turns buyable.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date strDate = dateFormat.parse( itemMedia.getMsExpiryDate() );
                            // todayDate starts as an empty string; if it is still empty when this
                            // runs, parse throws ParseException, the catch only logs, and the item
                            // keeps the owned layout.
                            Date todayDateD = dateFormat.parse( todayDate);

                            // An expired licence is shown like an unpurchased item: buy panel
                            // back, discount badge per showDiscount, owned label hidden.
                            if (strDate.before(todayDateD)) {
                                llBuy.setVisibility(View.VISIBLE);
                                if (showDiscount){
                                    imgDiscount.setVisibility(View.VISIBLE);
                                }else{
                                    imgDiscount.setVisibility(View.GONE);
                                }
                                llOwned.setVisibility(View.GONE);
                                txtOwned.setVisibility(View.GONE);
                            }else{
                                llBuy.setVisibility(View.GONE);
                                llOwned.setVisibility(View.VISIBLE);
                                txtOwned.setVisibility(View.VISIBLE);
                            }
                        } catch (ParseException eDate) {
                            Log_E("updateViews ParseException " + eDate);
                        }

                    }
                }

                imgFlag.setClickable(true);
                imgFlag.setFocusable(true);
                ViewCompat.setAccessibilityDelegate(imgFlag, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo
                            (View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });

                if(itemMedia.getFileExt().equalsIgnoreCase(".mp4") || itemMedia.getFileExt().equalsIgnoreCase(".MP4")){
                    imgFlag.setImageResource(R.drawable.list_flag_video);
                    imgFlag.setContentDescription(getResources().getString(R.string.video));
                }else if(itemMedia.getFileExt().equalsIgnoreCase(".mp3")|| itemMedia.getFileExt().equalsIgnoreCase(".MP3")){
                    imgFlag.setImageResource(R.drawable.list_flag_audio);
                    imgFlag.setContentDescription(getResources().getString(R.string.audio));
                }else{
                    imgFlag.setImageResource(R.drawable.list_flag_pdf);
                    imgFlag.setContentDescription(getResources().getString(R.string.pdf));
                }

                //New item
                if(itemMedia.getDateCreated()!=null && itemMedia.getDateCreated().length()>0 && !itemMedia.getDateCreated().equalsIgnoreCase("null")){

                    long diff = dateDifference(itemMedia.getDateCreated());

                    if(diff <= 15L){
                        imgNew.setVisibility(View.VISIBLE);
                        ViewCompat.setAccessibilityDelegate(imgNew, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host,
                                    AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    }else{
                        imgNew.setVisibility(View.GONE);
                    }

                }else {
                    imgNew.setVisibility(View.GONE);
                }

            }catch (Exception ee) {
                Log_E("updateViews Exception " + ee);
            }

            if (CheckValues.checkNull(itemMedia.getMsFavorite())){
                if (itemMedia.getMsFavorite().equalsIgnoreCase("Y")){
                    imgFavorite.setImageResource(R.drawable.favorite);
                    imgFavorite.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                }else{
                    imgFavorite.setImageResource(R.drawable.unfavorite);
                    imgFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
                }
            }else{
                imgFavorite.setImageResource(R.drawable.unfavorite);
                imgFavorite.setContentDescription(getResources().getString(R.string.add_to_favorites));
            }

            // The || means a row with week days set but a null frequency still enters this branch
            // and getMsFrequency() then throws outside the try block; both "D" and "W" choose the
            // icon by buy-panel state, not by the frequency letter.
            if((CheckValues.checkNull(itemMedia.getMsFrequency()) && CheckValues.checkNull(itemMedia.getSmsRecurTime()))
                    || CheckValues.checkNull(itemMedia.getSmsRecurWeekDays())){
                if(itemMedia.getMsFrequency().equalsIgnoreCase("D")
                        || itemMedia.getMsFrequency().equalsIgnoreCase("W")){
                    // This reads llBuy after all the rules above, so the recurrence icon depends
                    // on the final buy/owned decision and must stay after it.
                    if(llBuy.getVisibility() == View.VISIBLE){
                        recurWeeklyF.setVisibility(View.VISIBLE);
                        recurDailyF.setVisibility(View.GONE);
                    }else{
                        recurDailyF.setVisibility(View.VISIBLE);
                        recurWeeklyF.setVisibility(View.GONE);
                    }
                }else{
                    recurDailyF.setVisibility(View.GONE);
                    recurWeeklyF.setVisibility(View.GONE);
                }
            }else{
                recurDailyF.setVisibility(View.GONE);
                recurWeeklyF.setVisibility(View.GONE);
            }

            // Account type "T" hides the unlimited label even when the item is unlimited or free;
            // this runs last so it wins over every earlier setting.
            if(CheckValues.checkNull(accountType) && accountType.equalsIgnoreCase("T")){
                txtUnlimited.setVisibility(View.GONE);
            }

            Log_E("ExpandableListViewAdapterMs mMemIdDb: " + memberIdDb + " mAvailableMem: " + itemMedia.getAvailableMem());

            // The exclusive marker appears only when both ids are present and equal ignoring case;
            // any missing id hides it.
            if(CheckValues.checkNull(memberIdDb) && CheckValues.checkNull(itemMedia.getAvailableMem())){
                if(memberIdDb.equalsIgnoreCase(itemMedia.getAvailableMem())){
                    menuExclusive.setVisibility(View.VISIBLE);
                }else{
                    menuExclusive.setVisibility(View.GONE);
                }
            }else{
                menuExclusive.setVisibility(View.GONE);
            }

            //Exclusive
            menuExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Toast failures are swallowed so a message shown while the context is gone cannot crash
         * the list.
         */
        public void DisplayToast(String msg)
        {
            try
            {
                Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
            }
        }

        public void Log_D(String msg)
        {
            N21MobileAppInfo.N21Log_D("N21Mobile", "ExpandableListViewAdapterMs " + msg);
        }
        public void Log_E(String msg)
        {
            N21MobileAppInfo.N21Log_E("N21Mobile", "ExpandableListViewAdapterMs " + msg);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are keyed by the group's category title, so two groups with the same title
            // share one child list, and a title with no entry makes get return null and this call
            // throw.
            return (listDataChild.get(listDataGroup.get(groupPosition).getCatTitle())).get(childPosition);
        }

    }
}
