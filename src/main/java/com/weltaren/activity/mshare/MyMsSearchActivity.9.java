package com.weltaren.activity.mshare;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonSizeSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * Search screen for media-share items; the list adapter below reads this activity's fields
 * (dbHelper, counUrl, installationId, accountType, memberIdDb, progressLayout) directly, so those
 * must be set before any row is bound.
 */
public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener,SwipeRefreshLayout.OnRefreshListener {

    DatabaseHelper dbHelper;
    EditText searchEditText;
    Context appContext;

    TextView statusTextView;
    ExpandableListView expandableListView;
    RelativeLayout emptyLayout, progressLayout;
    String installationId = "", counUrl="", accountType = "", memberIdDb = "";

    /**
     * Starts false so only the very first onResume runs the audio status check; after that it is
     * set true and later resumes skip it.
     */
    boolean activityPaused = false;
    /**
     * Holds group positions, not ids, as filled by setExpandedGroup; positions go stale if the
     * adapter's group order or count changes.
     */
    List expandedGroupIds = new ArrayList<Integer>();


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume only, activityPaused is still false; it flips to true below and
        // nothing here resets it.
        if(!activityPaused){
            Log_E("onResume activityPause "+activityPaused);
            checkAudioStatus(appContext);
        }
        if(isOnline()){
            N21MobileAppInfo.checkLastVersionCheck(this) ;
        }
        // Set after the audio check so the check runs once per activity instance.
        activityPaused = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstants.ActionAnimStop);
        filter.addAction(PlayerConstants.ActionAnimPlay);
        filter.addAction(PlayerConstants.ActionAnimPause);
        // From API 33 a runtime receiver must declare whether it is exported; these actions are
        // app-internal, so it is registered as not exported. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU 33 or above
            registerReceiver(animReceiver, filter,RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, filter);
        }
    }

    /**
     * Records which groups are expanded, so the state can be restored after the list is rebuilt.
     * It does nothing but log when there is no list or adapter yet.
     */
    public void setExpandedGroup(){
        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null){
            int count = expandableListView.getExpandableListAdapter().getGroupCount();
            // Cleared first so a group collapsed since the last call is not kept.
            expandedGroupIds.clear();
            for (int i = 0; i < count; i++)
                if (expandableListView.isGroupExpanded(i))
                    expandedGroupIds.add(i);
        }
        Log_D("setExpandedGroup called "+" idsExpandList: "+expandedGroupIds.toString());
    }

    /**
     * Case-insensitive title order for media items. If either title is null, both keys stay empty
     * strings and the pair compares equal (0), so items with null titles keep their relative order
     * under a stable sort.
     */
    class SortByTitle implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem p1, MediaItem p2) {
            String xItemTitle ="";
            String yItemTitle = "";
            try {
                // toUpperCase uses the default locale, so the order can differ between device
                // languages.
                xItemTitle = p1.getItemTitle().toUpperCase();
                yItemTitle = p2.getItemTitle().toUpperCase();
            }catch (Exception e){
                Log_D("SortByTitle Exception "+e);
            }
            return xItemTitle.compareTo(yItemTitle);
        }
    }

    /**
     * Flat list adapter for search results. It reads the enclosing activity's fields and database
     * helper rather than its own copies of groupName, installationId, counUrl or progressLayout.
     */
    public class MsSearchAdapter extends BaseAdapter {
        private static final String LOGTAG = "MsSearchAdapter ";

        private LayoutInflater		inflater	= null;
        private List<MediaItem> _arrMediaItem = new ArrayList<MediaItem>();
        Context context;

        public MsSearchAdapter(Context context, List<MediaItem> arrMediaItem,
                               String groupName, String installationId,
                               String counUrl,
                               RelativeLayout progressLayout) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            _arrMediaItem = arrMediaItem;
        }

        /**
         * Binds one media row. Every badge gets an explicit visibility on each path, because a
         * reused row view would otherwise keep the previous item's state. unlimitedText is reset
         * to GONE first for the same reason and is shown only for a type "U" item with non-zero
         * credits.
         */
        private void updateViews(RelativeLayout creditsLayout,
                                 RelativeLayout containerLayout, TextView titleText, TextView creditsText,
                                 TextView unlimitedText,
                                 TextView bioText, TextView durationText, ImageView lockImage,
                                 ImageView mediaImageView, ImageView typeImage,
                                 ImageView newBadge, ImageView discountBadge, MediaItem mediaItem,
                                 int position, ImageView recurringBadge,
                                 ImageView exclusiveBadge) {

            titleText.setText(mediaItem.getItemTitle());
            unlimitedText.setVisibility(View.GONE);
            // Payment mode "CC" shows credits with the profile currency; any other or missing mode
            // shows the "credits" label.
            if (CheckValues.checkNull(mediaItem.getMsPaymentMode())) {
                if (mediaItem.getMsPaymentMode().equalsIgnoreCase("CC")) {
                    Profile profile = dbHelper.getProfile();
                    String currencyCode = profile.getCurrency();
                    creditsText.setText(mediaItem.getMsCredits() + " " + currencyCode);
                } else {
                    creditsText.setText(mediaItem.getMsCredits() + " " + getResources().getString(R.string.credits));
                }
            } else {
                creditsText.setText(mediaItem.getMsCredits() + " " + getResources().getString(R.string.credits));
            }
            Log_E("updateViews pos "+position + " credits "+mediaItem.getMsCredits() + " getMsExpiryDate "+mediaItem.getMsExpiryDate());
            Log_E("updateViews getMsType "+mediaItem.getMsType() + " getMsExpiryDate "+mediaItem.getMsExpiryDate());
            // The bio name is underlined, which hints that it can be tapped; an empty name clears
            // the text so recycled rows do not show the old one.
            if(mediaItem.getBioName() != null && mediaItem.getBioName().length() > 0){
                SpannableString spanString = new SpannableString(mediaItem.getBioName());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                bioText.setText(spanString);
            }else{
                bioText.setText("");
            }

            boolean isMsMedia = N21MobileAppInfo.checkMlMsMpDiscount(mediaItem.getMsPaymentMode(),
                    mediaItem.getMsDigiDiscount(),mediaItem.getMsPriceBeforeDiscount(),
                    mediaItem.getMsCredits());
            // PDFs have no duration and use the PDF lock icon; everything else shows duration and
            // the play lock.
            if (mediaItem.getFileExt().equalsIgnoreCase(".pdf")) {
                durationText.setText("");
                lockImage.setImageResource(R.drawable.list_pdf_lock);
                // Credits of exactly "0" hide the whole price block, including the discount badge
                // and unlimited label inside it.
                if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
                    creditsLayout.setVisibility(View.GONE);
                } else {
                    creditsLayout.setVisibility(View.VISIBLE);
                    if (isMsMedia) {
                        discountBadge.setVisibility(View.VISIBLE);
                    } else {
                        discountBadge.setVisibility(View.GONE);
                    }
                    if (CheckValues.checkNull(mediaItem.getMsType())
                            && mediaItem.getMsType().equalsIgnoreCase("U")) {
                        unlimitedText.setVisibility(View.VISIBLE);
                        unlimitedText.setText(getResources().getString(R.string.unlimited));
                    }
                }
            } else {
                durationText.setText(mediaItem.getDuration());
                lockImage.setImageResource(R.drawable.list_play_lock);
                if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
                    creditsLayout.setVisibility(View.GONE);
                } else {
                    creditsLayout.setVisibility(View.VISIBLE);
                    if (isMsMedia) {
                        discountBadge.setVisibility(View.VISIBLE);
                    } else {
                        discountBadge.setVisibility(View.GONE);
                    }
                    if(CheckValues.checkNull(mediaItem.getMsType())
                            && mediaItem.getMsType().equalsIgnoreCase("U")){
                        unlimitedText.setVisibility(View.VISIBLE);
                        unlimitedText.setText(getResources().getString(R.string.unlimited));
                    }
                }
            }

            /** set focus for accessibility**/
            typeImage.setClickable(true);
            typeImage.setFocusable(true);
            ViewCompat.setAccessibilityDelegate(typeImage, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, accessInfo);
                    accessInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    accessInfo.setClickable(false);
                }
            });

            // equalsIgnoreCase already covers both cases, so the upper-case checks add nothing.
            // Any extension other than mp4 or mp3 falls to the PDF flag.
            if (mediaItem.getFileExt().equalsIgnoreCase(".mp4") || mediaItem.getFileExt().equalsIgnoreCase(".MP4")) {
                typeImage.setImageResource(R.drawable.list_flag_video);
                typeImage.setContentDescription(getResources().getString(R.string.video));
            } else if (mediaItem.getFileExt().equalsIgnoreCase(".mp3") || mediaItem.getFileExt().equalsIgnoreCase(".MP3")) {
                typeImage.setImageResource(R.drawable.list_flag_audio);
                typeImage.setContentDescription(getResources().getString(R.string.audio));
            } else {
                typeImage.setImageResource(R.drawable.list_flag_pdf);
                typeImage.setContentDescription(getResources().getString(R.string.pdf));
            }

            // The server may send the literal text "null", which is treated like a missing date.
            if ((mediaItem.getDateCreated() != null && mediaItem.getDateCreated().length() > 0)
                    && !mediaItem.getDateCreated().equalsIgnoreCase("null")) {
                long diff = dateDifference(mediaItem.getDateCreated());
                // "New" means created at most 15 days ago. dateDifference returns -1 for a future
                // date or a parse failure, which also passes this test and shows the badge.
                if (diff <= 15) {
                    newBadge.setVisibility(View.VISIBLE);
                    ViewCompat.setAccessibilityDelegate(newBadge, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessInfo) {
                            super.onInitializeAccessibilityNodeInfo(host, accessInfo);
                            accessInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            accessInfo.setClickable(false);
                        }
                    });
                } else {
                    newBadge.setVisibility(View.GONE);
                }
            } else {
                newBadge.setVisibility(View.GONE);
            }

            // The badge is considered when frequency and recurrence time are both set, or when
            // week days alone are set. In the week-days-only case, getMsFrequency() may still be
            // null here.
            if ((CheckValues.checkNull(mediaItem.getMsFrequency()) && CheckValues.checkNull(mediaItem.getSmsRecurTime()))
                    || (CheckValues.checkNull(mediaItem.getSmsRecurWeekDays()))) {
                // Only daily ("D") or weekly ("W") frequencies count as recurring.
                if (mediaItem.getMsFrequency().equalsIgnoreCase("D")
                        || mediaItem.getMsFrequency().equalsIgnoreCase("W")) {
                    recurringBadge.setVisibility(View.VISIBLE);
                } else {
                    recurringBadge.setVisibility(View.GONE);
                }
            } else {
                recurringBadge.setVisibility(View.GONE);
            }

            // Account type "T" never shows the unlimited label, whatever the item type; this
            // overrides the earlier setting, so it must stay after it.
            if (CheckValues.checkNull(accountType)
                    && accountType.equalsIgnoreCase("T")) {
                unlimitedText.setVisibility(View.GONE);
            }

            /* Exclusive Ml check**/
            Log_E("MediaListAdapter mMemIdDb: "+memberIdDb +
                    " mAvailableMem: "+mediaItem.getAvailableMem());
            // The item is exclusive when its available-member value matches this user's member id,
            // compared case-insensitively; if either value is missing, the badge is hidden.
            if(CheckValues.checkNull(memberIdDb) && CheckValues.checkNull(mediaItem.getAvailableMem())){
                if(memberIdDb.equalsIgnoreCase(mediaItem.getAvailableMem()))
                    exclusiveBadge.setVisibility(View.VISIBLE);
                else
                    exclusiveBadge.setVisibility(View.GONE);
            }else{
                exclusiveBadge.setVisibility(View.GONE);
            }

            // The listener is set on every bind, even while the badge is hidden, which is harmless
            // because a GONE view gets no clicks.
            exclusiveBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayExclusiveDialog();
                }
            });
        }

        /**
         * Fills the discount text template with the profile's discount percent, the current price
         * and a struck-through former price shown in HTML. For example, currency "USD", price 8
         * and former price 10 give "USD 8" and "(<s>USD 10</s>)".
         */
        private void showDiscountDialog(int position, ImageView discountBadge) {
            Profile profile = dbHelper.getProfile();
            String membDiscountPercent = profile.getMembDiscountPercent();
            String currencyCode = profile.getCurrency();
            String desc = getResources().getString(R.string.discount_text);
            desc = desc.replace("{{DiscPercent}}", membDiscountPercent);
            String priceAfterDisc = currencyCode+" "+_arrMediaItem.get(position).getCredits();
            desc = desc.replace("{{PriceAfterDiscount}}", priceAfterDisc);
            // The variable is reused for the former price; the name no longer matches its contents
            // after this line.
            priceAfterDisc = currencyCode+" "+_arrMediaItem.get(position).getMlPriceBeforeDiscount();
            priceAfterDisc = "(<font color='#7b2201'> <s>"+priceAfterDisc+"</s> </font>)";
            desc = desc.replace("{{PriceBeforeDiscount}}", priceAfterDisc);
            // The balloon renders the text as HTML (setTextIsHtml), which the font and strike tags
            // above rely on.
            Balloon balloon = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(BalloonSizeSpec.WRAP)
                    .setHeight(BalloonSizeSpec.WRAP)
                    .setPadding((int)context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(desc)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(discountBadge);
        }

        /**
         * A modal notice; it is not cancellable, so the user must tap OK.
         */
        private void displayExclusiveDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("")
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> {
                                dialog.cancel();
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }


        /**
         * Thumbnail URL built from the country URL, item key, extension and last-updated value.
         * Glide caches both the source and the transformed image, capped at 500x500.
         */
        private void updateThumbnail(ImageView imageView, int position) {
            String imagePath = N21MobileAppInfo.getThumbnailUrl(counUrl,_arrMediaItem.get(position).getMlImgUrl(),
                    _arrMediaItem.get(position).getMediaKey(),
                    _arrMediaItem.get(position).getFileExt(),
                    _arrMediaItem.get(position).getLastUpdated());
            Glide.with(context).load(imagePath).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(imageView);
        }

        /**
         * Returns the whole number of days from the given ISO-like date ("2020-01-05T10:00" uses
         * only "2020-01-05") up to today, both taken at midnight. It returns -1 when the date is
         * today or in the future, or when parsing fails. A string with no "-" parts throws
         * ArrayIndexOutOfBoundsException, which is not caught here.
         */
        private long dateDifference(String expiryDate){
            long diff = -1;
            try{
                String[] expDateArr =  expiryDate.split("T");
                String[] expDateArrVal =  expDateArr[0].split("-");
                Log_D("dateDifference expDateArr "+expDateArr+ " expDateArrVal "+expDateArrVal);
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1 when building the date string.
                int month = now.get(Calendar.MONTH);
                int date = now.get(Calendar.DATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = sdf.parse(year + "-" + (month + 1) + "-" + date);
                Date expDate = sdf.parse(expDateArrVal[0] + "-" +
                        expDateArrVal[1] + "-" + expDateArrVal[2]);
                if (currentDate.after(expDate)) {
                    diff = currentDate.getTime() - expDate.getTime();
                    // The millisecond difference is divided by 86,400,000 to get days; a DST shift
                    // can make one day short by an hour, which truncates to one less day.
                    diff = diff / (24 * 60 * 60 * 1000);
                }
            }catch (ParseException e){
                Log_E("dateDifference ParseException "+e);
            }
            return diff;
        }

        /**
         * Opens the detail screen for the tapped item. NEW_TASK is set because the adapter's
         * context may not be an activity.
         */
        private void callItemDetails(int position, ImageView imageView) {
            MediaItem mlItem = _arrMediaItem.get(position);
            String catTitle = context.getResources().getString(R.string.media_share);

            Bundle arguments = new Bundle();
            arguments.putString("InstallationID", installationId);
            arguments.putString("cat_title", catTitle);
            arguments.putBoolean("Cep", false);
            arguments.putString(AppConstants.DownFilePath, "");
            arguments.putBoolean("Download", true);
            arguments.putBoolean("MediaShare", true);

            Intent intent = new Intent(context, MsDetailActivity.class);
            intent.putExtra("ItemDetail", mlItem);
            intent.putExtras(arguments);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Requests a single-sign-on signature on a background thread, then on the main thread
         * opens the purchase page in a browser. progressLayout is hidden on every path in the
         * handler.
         */
        private void getSSOSignMsPurchase(MediaItem mediaItem){
            Handler msgHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The worker passes null when the request throws, so equalsIgnoreCase below
                    // then throws a NullPointerException, which the outer catch handles by hiding
                    // progress.
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msgString);
                        if (msgString.equalsIgnoreCase("IOException")) {
                            String timeOutMsg = getResources().getString(R.string.internet_timeout);
                            DisplayToast(timeOutMsg);
                        } else {
                            JSONObject msgJSt = new JSONObject(msgString);
                            if (msgJSt.has("Status")) {
                                String status = msgJSt.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status);
                                /** Success **/
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mobAppSigID = msgJSt.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID " + mobAppSigID);

                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigID);
                                    // The signature is saved before the browser opens, so it stays
                                    // stored even if building the URL fails.
                                    dbHelper.InsertUpdateUserData(userData);

                                    try {
                                        String mCounUrl = dbHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);

                                        String url = ApiConstants.web_link1 + mCounUrl
                                                + "/" + ApiConstants.web_link2 + mobAppSigID
                                                + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode
                                                + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();

                                        Log_D("getSSOSignMsPurchase url " + url);
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else if (status.equalsIgnoreCase("AE02")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else if (status.equalsIgnoreCase("AE03")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else if (status.equalsIgnoreCase("AE04")) {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);

                                } else {
                                    String message = getResources().getString(R.string.api_unexpected_error)
                                            .replace("{{XXXX}}", status);
                                    DisplayToast(message);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    dbHelper.InsertUpdateUserData(userData);
                                }
                            }
                        }

                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread trd = new Thread() {
                public void run() {
                    // Uses the application context because this runs off the UI thread and can
                    // outlive the row.
                    MyHttpSecureConnection mHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String response = null;
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        response = mHttpSecureConnection.getSSOSign(url, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }
                    // The reply goes to the main-looper handler; a null response marks the
                    // failure.
                    Message msg = msgHandler.obtainMessage(1, response);
                    msgHandler.sendMessage(msg);
                }
            };
            trd.start();
        }
    }
}
