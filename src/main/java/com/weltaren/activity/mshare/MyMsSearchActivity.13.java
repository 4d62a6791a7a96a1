package com.weltaren.activity.mshare;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class to implement Search my media share.
 *
 */
public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    DatabaseHelper databaseHelper;
    RelativeLayout mLlProgress;
    RelativeLayout mllEmpty;
    RelativeLayout linearFilters;
    RelativeLayout rlSearch;
    TextView mTxtEmptyView;
    TextView txtTitle;
    TextView counts;
    TextView tvPinCode;
    EditText searchEditText;
    ImageView searchIcon;
    ImageView clearIcon;
    ListView mLstMediaPack;
    Toolbar toolbar;
    SearchView searchView;
    SharedPreferences sharedPreferences;
    String mQueryString = "";
    String mCountryCode = "";
    String ins_id = "";
    String mCountURL = "";
    String mMyMsSearch = "";
    String Action = "";
    String searchText = "";
    String sysdate = "";
    String sharedDateFormat = "";
    String mMemType = "";
    String mMemIdDb = "";


    private class MyMediaShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MediaItem> _arrMediaItem;
        Context context;
        private int _mRecentPosTemp;
        private String _mTodaysDate;

        private class ViewHolder {
            RelativeLayout containerLayout;
            RelativeLayout relayWhite,infoLayout;
            RelativeLayout actionLayout,favoriteLayout;
            TextView textTitle,dateText,sizeText;
            TextView creditText,statusText;
            TextView countText;
            TickerView priceTicker;
            ImageView  imageMedia, iconImage,favoriteIcon,downloadIcon ;
            ImageView imagePlaylist;
            ImageView imageDownload, imageTick, badgeIcon,arrowIcon;
            ImageView imageSmsIcon,imageExclusive;

        }

        /**
         * Binds one row from its MediaItem. Arguments are positional and several holder fields are
         * named differently from the views they hold, so match them by the view id used in
         * getView, not by name. Visibility is set in stages and later stages override earlier
         * ones: the licence and credits panel first, then the unlimited type, then licence expiry,
         * and finally the member type.
         */
        private  void updateViews(RelativeLayout rlCredits , RelativeLayout rlMenu,
                                  TextView txtTitle, TextView txtCredits, TextView txtFree, TextView txtAuthor,
                                  TextView txtDuration, TextView txtExpiresOn, ImageView playIcon, ImageView mediaFlagIcon, ImageView shareIcon,
                                  ImageView newIcon,ImageView discountIcon, MediaItem item, int position, ImageView favoriteIcon,
                                  ImageView imageSmsIcon,ImageView imageExclusive) {

            String _mDate;
            // A missing or empty expiry date clears the text, so a recycled row never shows the
            // previous item's date.
            if((item.getMsExpiryDate() != null) && (item.getMsExpiryDate().length() > 0)){
                Log_E("changeDateFormat getItemId "+item.getItemId()+" getMsExpiryDate "+item.getMsExpiryDate());

                _mDate = changeDateFormat(item.getMsExpiryDate(), sharedDateFormat);
                Log_E("changeDateFormat mExpiresOnText "+_mDate);
                txtExpiresOn.setText(context.getResources().getString(com.weltaren.R.string.expires_on) + " " + _mDate);
            }else{
                txtExpiresOn.setText("");
            }

            txtTitle.setText(item.getItemTitle());
            shareIcon.setImageResource(com.weltaren.R.drawable.ms_share);
            txtFree.setText(getResources().getString(com.weltaren.R.string.free));

            // Payment mode "CC" shows the amount in the profile currency. Any other or missing
            // mode shows it as credits.
            if( CheckValues.checkNull(item.getMsPaymentMode())){

                if(item.getMsPaymentMode().equalsIgnoreCase("CC")){

                    String _mCurrencyAmount = databaseHelper.getProfile().getCurrency();
                    txtCredits.setText(item.getMsCredits()+" "+_mCurrencyAmount);
                }else{
                    txtCredits.setText(item.getMsCredits() + " " + getResources().getString(com.weltaren.R.string.credits));

                }
            }else{
                txtCredits.setText(item.getMsCredits() + " " + getResources().getString(com.weltaren.R.string.credits));

            }

            Log_E("updateViews pos "+position+" credits "+item.getMsCredits()+" license "+item.getMsLicensed());
            Log_E("updateViews getMsType "+item.getMsType()+" getMsExpiryDate "+item.getMsExpiryDate());


            // The bio name is underlined because the author text opens the bio page when tapped.
            if((item.getBioName() != null) && (item.getBioName().length() > 0)){
                SpannableString content = new SpannableString(item.getBioName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txtAuthor.setText(content);

            }else{
                txtAuthor.setText("");
            }

            int freePromoCode = 0;
            boolean mIsDiscount  = N21MobileAppInfo.checkMlMsMpDiscount(item.getMsPaymentMode(),item.getMsDigiDiscount(),
                    item.getMsPriceBeforeDiscount(), item.getMsCredits()) ;

            // A PDF shows no duration. Its icon is the open PDF when the item is free (credits
            // "0") or licensed ("Y"), and the locked PDF otherwise.
            if (item.getFileExt().equalsIgnoreCase(".pdf")) {
                txtDuration.setText("");
                if (item.getMsCredits().equalsIgnoreCase("0")) {
                    freePromoCode = com.weltaren.R.drawable.list_pdf;
                }else if(item.getMsLicensed().equalsIgnoreCase("Y")) {
                    freePromoCode = com.weltaren.R.drawable.list_pdf;
                }else {
                    freePromoCode = com.weltaren.R.drawable.list_pdf_lock;
                }

            } else {

                txtDuration.setText(item.getDuration());
                // Same rule for audio and video: free or licensed plays, anything else shows the
                // locked play icon.
                if (CheckValues.checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                    freePromoCode = com.weltaren.R.drawable.list_play;
                }else if(CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {
                    freePromoCode = com.weltaren.R.drawable.list_play;
                }else {
                    freePromoCode = com.weltaren.R.drawable.list_play_lock;
                }
            }

            playIcon.setImageResource(freePromoCode);

            try {

                // First pass: a licensed item shows the menu and expiry and hides the price. A
                // free item shows the menu and the "free" label. Any other item shows the price
                // panel, plus the discount tag when checkMlMsMpDiscount reports a discount.
                if(CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")){
                    rlCredits.setVisibility((View.GONE));
                    rlMenu.setVisibility(View.VISIBLE);
                    txtExpiresOn.setVisibility(View.VISIBLE);
                    txtFree.setVisibility(View.GONE);

                }else if (CheckValues.checkNull(item.getMsCredits()) && item.getMsCredits().equalsIgnoreCase("0")) {
                    rlCredits.setVisibility((View.GONE));
                    rlMenu.setVisibility(View.VISIBLE);
                    txtFree.setVisibility(View.VISIBLE);
                    txtExpiresOn.setVisibility(View.GONE);

                }else{
                    rlCredits.setVisibility((View.VISIBLE));

                    if(mIsDiscount){
                        discountIcon.setVisibility(View.VISIBLE);
                    }else {
                        discountIcon.setVisibility(View.GONE);
                    }
                    rlMenu.setVisibility(View.GONE);
                    txtExpiresOn.setVisibility(View.GONE);
                    txtFree.setVisibility(View.GONE);

                }

                // Type "U" replaces the "free" label with "unlimited" and drops the expiry text.
                // This comes after the first pass, so it wins over it.
                if(CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")){
                    txtFree.setText(getResources().getString(com.weltaren.R.string.unlimited));
                    txtExpiresOn.setText("");
                    txtFree.setVisibility(View.VISIBLE);
                }

                if (CheckValues.checkNull(item.getMsLicensed()) && item.getMsLicensed().equalsIgnoreCase("Y")) {

                    // For a licensed item the label stays visible only for the unlimited type.
                    if(CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")) {
                        txtFree.setVisibility(View.VISIBLE);
                    }else{
                        txtFree.setVisibility(View.GONE);
                    }
                    if((item.getMsExpiryDate() != null) && (item.getMsExpiryDate().length() > 0)){

                        // Both dates are parsed as yyyy-MM-dd. If either fails to parse, the
                        // exception is logged and the visibility from the first pass stays in
                        // place.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                            Date strDate = sdf.parse(item.getMsExpiryDate());
                            Date endDate = sdf.parse(_mTodaysDate);

                            // An expired licence is offered for purchase again
                            if(strDate.before(endDate)) {
                                rlCredits.setVisibility(View.VISIBLE);
                                if (mIsDiscount) {
                                    discountIcon.setVisibility(View.VISIBLE);
                                } else {
                                    discountIcon.setVisibility(View.GONE);
                                }
                                rlMenu.setVisibility(View.GONE);
                                txtExpiresOn.setVisibility(View.GONE);
                            }else{
                                rlCredits.setVisibility((View.GONE));
                                rlMenu.setVisibility(View.VISIBLE);
                                txtExpiresOn.setVisibility(View.VISIBLE);
                            }

                        } catch (ParseException e) {
                            Log_E("updateViews ParseException "+e);
                        }

                    }

                }

                // The flag is made focusable so screen readers reach it and read its content
                // description.
                mediaFlagIcon.setClickable(true);
                mediaFlagIcon.setFocusable(true);

                // Accessibility services should not announce the media flag as clickable
                ViewCompat.setAccessibilityDelegate(mediaFlagIcon, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                    }
                });

                // The extension check ignores case. Anything that is not mp4 or mp3 gets the PDF
                // flag and description.
                if (item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")) {
                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_video);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.video));
                } else if (item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {

                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_audio);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.audio));

                }else{

                    mediaFlagIcon.setImageResource(com.weltaren.R.drawable.list_flag_pdf);
                    mediaFlagIcon.setContentDescription(getResources().getString(com.weltaren.R.string.pdf));
                }

                // A literal "null" string is treated the same as a missing creation date.
                if((item.getDateCreated() != null) && (item.getDateCreated().length() > 0) && (!item.getDateCreated().equalsIgnoreCase("null"))){

                    long mDateDiff = dateDifference(item.getDateCreated());

                    // Items created within the last 15 days are flagged as new
                    if(mDateDiff <= 15){
                        newIcon.setVisibility(View.VISIBLE);

                        // As with the media flag, the new icon is read out but not announced as an
                        // action.
                        ViewCompat.setAccessibilityDelegate(newIcon, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                            }
                        });
                    }else{
                        newIcon.setVisibility(View.GONE);
                    }
                }else{
                    newIcon.setVisibility(View.GONE);
                }

            }catch (Exception e){
                Log_E("updateViews Exception "+e);

            }

            // The icon and its spoken description must always change together. A missing favourite
            // flag is shown as not favourite.
            if(CheckValues.checkNull(item.getMsFavorite())){
                if(item.getMsFavorite().equalsIgnoreCase("Y")){
                    favoriteIcon.setImageResource(com.weltaren.R.drawable.favorite);
                    favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.remove_from_favorites));

                }else{
                    favoriteIcon.setImageResource(com.weltaren.R.drawable.unfavorite);
                    favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.add_to_favorites));

                }
            }else{
                favoriteIcon.setImageResource(com.weltaren.R.drawable.unfavorite);
                favoriteIcon.setContentDescription(getResources().getString(com.weltaren.R.string.add_to_favorites));

            }

            // Listeners are reassigned on every bind because rows are recycled. Each listener
            // holds the item of the current bind.
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(item);
                }
            });

            // The SMS schedule icon appears only for frequency "D" or "W".
            if((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime())) || (CheckValues.checkNull(item.getSmsRecurWeekDays()))){
                if( item.getMsFrequency().equalsIgnoreCase("D") || item.getMsFrequency().equalsIgnoreCase("W")){
                    imageSmsIcon.setVisibility(View.VISIBLE);
                }else{
                    imageSmsIcon.setVisibility(View.GONE);
                }
            }else{
                imageSmsIcon.setVisibility(View.GONE);
            }

            // Member type "T" hides the "free" or "unlimited" label. This runs last, so it
            // overrides every earlier setting of that label.
            if(CheckValues.checkNull(mMemType)){
                if(mMemType.equalsIgnoreCase("T")) {
                    txtFree.setVisibility(View.GONE);
                }
            }

            Log_E("MyMediaShareAdapter mMemIdDb: " + mMemIdDb + " mAvailableMem: " + item.getAvailableMem());

            // The exclusive badge appears only when both ids are present and match, ignoring case.
            if((CheckValues.checkNull(mMemIdDb)) && (CheckValues.checkNull(item.getAvailableMem()))){

                if(mMemIdDb.equalsIgnoreCase(item.getAvailableMem())){
                    imageExclusive.setVisibility(View.VISIBLE);
                }else{
                    imageExclusive.setVisibility(View.GONE);
                }
            }else{
                imageExclusive.setVisibility(View.GONE);
            }

            imageExclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * The row count follows the backing list directly. Change the list only together with
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return _arrMediaItem.size();
        }

        /**
         * Returns the position, not the MediaItem. Callers must look the item up in the list
         * themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Inflates a row only when there is no recycled view to reuse, and keeps its views in a
         * ViewHolder stored as the view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;

            if (view == null) {
                // The view ids below are what decide what each holder field shows. The field names
                // do not.
                view = inflater.inflate(com.weltaren.R.layout.row_myms, parent, false);

                holder = new ViewHolder();
                holder.containerLayout = view.findViewById(com.weltaren.R.id.row_myms_relay);
                holder.relayWhite = view.findViewById(com.weltaren.R.id.row_myms_relay_white);
                holder.infoLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_recently_expired);
                holder.actionLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_credits);
                holder.favoriteLayout = view.findViewById(com.weltaren.R.id.row_myms_relay_menu);
                holder.textTitle = view.findViewById(com.weltaren.R.id.row_myms_textView_Title);
                holder.dateText = view.findViewById(com.weltaren.R.id.row_myms_textView_author);
                holder.sizeText = view.findViewById(com.weltaren.R.id.row_myms_textView_credits);
                holder.creditText = view.findViewById(com.weltaren.R.id.row_myms_textView_free);
                holder.statusText = view.findViewById(com.weltaren.R.id.row_myms_textView_duration);
                holder.priceTicker = view.findViewById(com.weltaren.R.id.row_myms_textView_expires_on);
                holder.countText = view.findViewById(com.weltaren.R.id.row_myms_textView_space_bottom);
                holder.imageMedia = view.findViewById(com.weltaren.R.id.row_myms_imagevMedia);
                holder.iconImage = view.findViewById(com.weltaren.R.id.row_myms_imagePlay);
                holder.favoriteIcon = view.findViewById(com.weltaren.R.id.row_myms_imageView_new);
                holder.downloadIcon = view.findViewById(com.weltaren.R.id.row_myms_imageView_media_flag);
                holder.imagePlaylist = (ImageView) view.findViewById(com.weltaren.R.id.row_myms_imageView_playlist);
                holder.imageDownload = view.findViewById(com.weltaren.R.id.row_myms_imageView_download);
                holder.imageTick = view.findViewById(com.weltaren.R.id.row_myms_imageView_tick);
                holder.badgeIcon = view.findViewById(com.weltaren.R.id.row_myms_imageView_discount_tag);
                holder.arrowIcon = view.findViewById(com.weltaren.R.id.row_myms_imageView_favorite);
                holder.imageSmsIcon = view.findViewById(com.weltaren.R.id.row_myms_thumb_iv_sms_icon);
                holder.imageExclusive = view.findViewById(com.weltaren.R.id.row_myms_imageView_exclusive);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            _arrMediaItem.get(position).getItemId();

            // Bottom spacer only on the last row
            if (position == (_arrMediaItem.size() - 1)) {
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                holder.countText.setVisibility(View.GONE);
            }

            // A value of -1, or any index past the end of the list, means no row is marked as
            // recently expired. Otherwise only that position shows the info layout.
            if ((_mRecentPosTemp != -1) && (_mRecentPosTemp < _arrMediaItem.size())) {

                Log_D("MediaPackAdapter position "+position+" _mRecentPos "+ _mRecentPosTemp);
                if (( position) == _mRecentPosTemp) {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.infoLayout.setVisibility(View.GONE);
                }
            } else {
                holder.infoLayout.setVisibility(View.GONE);
            }

           {
                Log_D("MediaPackAdapter position "+position);
                // These are reset on every bind so a recycled row does not carry over the playlist
                // or tick icons.
                holder.containerLayout.setVisibility(View.VISIBLE);
                holder.imagePlaylist.setVisibility(View.GONE);
                holder.imageTick.setVisibility(View.GONE);

                updateViews(holder.actionLayout, holder.favoriteLayout,holder.textTitle, holder.sizeText, holder.creditText, holder.dateText, holder.statusText,
                        holder.priceTicker, holder.iconImage, holder.downloadIcon, holder.imageDownload, holder.favoriteIcon,
                        holder.badgeIcon,_arrMediaItem.get(position), position, holder.arrowIcon,holder.imageSmsIcon, holder.imageExclusive);

                // The thumbnail is loaded by position, after the text and visibility are bound.
                updateThumbnail(holder.imageMedia, position);

            }

            // Acquiring an item requires a network connection. When offline, only a toast is
            // shown.
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time using the position captured when the row
                    // was bound.
                    MediaItem _mediaItem = _arrMediaItem.get(position);

                    if(isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode "+_mediaItem.getMsPaymentMode());
                        showAcquireDialog(_mediaItem, position);
                    }else{
                        DisplayToast(getResources().getString(com.weltaren.R.string.check_internet));
                    }

                }
            });
            holder.textTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            holder.dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The bio page URL combines the profile's country URL, fixed link parts
                        // and the item's bio id. Any failure, including having no app to handle
                        // the link, is only logged.
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl "+mCounUrl);
                        String newUrl = ApiConstants.web_link1 +mCounUrl+"/"+ ApiConstants.web_link2+ "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode+ "&" +ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();

                        Log_D("tvAuthor url "+newUrl);
                        Uri webAddress = Uri.parse(newUrl);
                        Intent gotoWebPage = new Intent(Intent.ACTION_VIEW, webAddress);
                        startActivity(gotoWebPage);

                    }catch (Exception e){
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });
            holder.relayWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position);
                }
            });
            holder.iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        checkToPlay(position);
                    }
            });
            // Sharing passes the whole MediaItem as a Serializable extra, so MediaItem must stay
            // serializable.
            holder.imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOnline()) {

                        Intent intent = new Intent(getApplicationContext(), MsShareActivity.class);
                        intent.putExtra("ItemDetail", (Serializable) _arrMediaItem.get(position));
                        startActivity(intent);
                    }else {

                        // The toast goes through the outer activity because this adapter is an
                        // inner class of it.
                        getOuterActivity().DisplayToast(context.getResources().getString(com.weltaren.R.string.check_internet));
                    }
                }
            });

            holder.imageSmsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showSmsScheduleDialog(_arrMediaItem.get(position));


                }
            });

            return view;
        }
    }
}
