package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.List;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    EditText searchEditText;
    TextView authorText, countView, statusTextView, emptyTextView;

    RelativeLayout headerLayout, subHeaderLayout, emptyLayout, progressLayout;
    Toolbar toolbar;
    SearchView searchView;

    ImageView searchIcon, clearIcon;
    SharedPreferences preferences;

    DatabaseHelper databaseHelper;

    String searchQuery = "", countryCode = "", installationId = "";
    String counUrl = "", actionText = "", searchText = "";
    String todayDate = "", creditsBalance = "", lastFilterText = "", endDate="";

    /**
     * List adapter for media search results; each row is bound from _arrMediaItem by position, and
     * the click handlers defined in getView read that list when the click happens, not when the
     * row is bound.
     */
    public class MsSearchAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater = null;

        private List<MediaItem> _arrMediaItem = new ArrayList<MediaItem>();

        @Override
        public int getCount() {
            return _arrMediaItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the MediaItem, so callers of getItem get an
            // Integer and must look up _arrMediaItem themselves.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows arrive as convertView with a ViewHolder in their tag; only a fresh
            // inflate runs the findViewById calls, so every view the row uses must be looked up in
            // this branch.
            View vi = convertView;
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with parent but attachToRoot false keeps the parent's layout params
                // without adding the row twice; inflater must already be set or this throws.
                vi = inflater.inflate(R.layout.row_media_list, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.contentLayout = vi.findViewById(R.id.row_medialist_relay_desc);
                viewHolder.descText = vi.findViewById(R.id.row_medialist_textView_desc);
                viewHolder.itemRelay = vi.findViewById(R.id.row_medialist_relay);
                viewHolder.actionLayout = vi.findViewById(R.id.row_medialist_relay_white);
                viewHolder.creditsRelay = vi.findViewById(R.id.row_medialist_relay_credits);
                viewHolder.menuRelay = vi.findViewById(R.id.row_medialist_relay_menu);
                viewHolder.priceText = vi.findViewById(R.id.row_medialist_textView_Title);
                viewHolder.authorText = vi.findViewById(R.id.row_medialist_textView_author);
                viewHolder.creditsText = vi.findViewById(R.id.row_medialist_textView_credits);
                viewHolder.dateText = vi.findViewById(R.id.row_medialist_textView_free);
                viewHolder.durationText = vi.findViewById(R.id.row_medialist_textView_duration);
                viewHolder.sizeText = vi.findViewById(R.id.row_medialist_textView_space_bottom);
                viewHolder.mediaImage = vi.findViewById(R.id.row_medialist_imagevMedia);
                viewHolder.lockImage = vi.findViewById(R.id.row_medialist_imagePlay);
                viewHolder.downloadImage = vi.findViewById(R.id.row_medialist_imageView_new);
                viewHolder.mediaFlagImage = vi.findViewById(R.id.row_medialist_imageView_media_flag);
                viewHolder.playlistImage = vi.findViewById(R.id.row_medialist_imageView_playlist);
                viewHolder.downloadImage2 = vi.findViewById(R.id.row_medialist_imageView_download);
                viewHolder.licenseImage = vi.findViewById(R.id.row_medialist_imageView_tick);
                viewHolder.badgeImage = vi.findViewById(R.id.row_medialist_imageView_discount_tag);
                viewHolder.actionImage = vi.findViewById(R.id.row_medialist_iv_sms_icon);
                viewHolder.exclusiveImage = vi.findViewById(R.id.row_medialist_imageView_exclusive);
                vi.setTag(viewHolder);
            } else {
                // view already defined, retrieve view holder
                viewHolder = (ViewHolder) vi.getTag();
            }

            // The result is discarded; the call only throws IndexOutOfBoundsException early if
            // position is outside the list.
            _arrMediaItem.get(position).getItemId();

            // Only the last row shows sizeText, so it acts as bottom spacing; recycled rows must
            // reset it to GONE in the else branch or the spacing would repeat.
            if (position == _arrMediaItem.size() - 1) {
                viewHolder.sizeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sizeText.setVisibility(View.GONE);
            }

            Log_D("MediaPackAdapter position " + position);

            // These visibilities are reset on every bind because a recycled row may still carry
            // the state of the item it showed before.
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.itemRelay.setVisibility(View.VISIBLE);
            viewHolder.menuRelay.setVisibility(View.GONE);

            updateViews(viewHolder.creditsRelay, viewHolder.menuRelay,
                    viewHolder.priceText, viewHolder.creditsText, viewHolder.dateText,
                    viewHolder.authorText, viewHolder.durationText, viewHolder.lockImage,
                    viewHolder.playlistImage, viewHolder.mediaFlagImage,
                    viewHolder.downloadImage, viewHolder.badgeImage, _arrMediaItem.get(position), position, viewHolder.actionImage, viewHolder.exclusiveImage);

            updateThumbnail(viewHolder.mediaImage, position);

            // Listeners are replaced on every bind so a recycled row never keeps the previous
            // item's position; position is captured here and read again at click time.
            viewHolder.creditsRelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaItem mItem = _arrMediaItem.get(position);
                    // Acquiring needs the network, so offline taps only show a toast and no dialog
                    // opens.
                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + mItem.getMsPaymentMode());
                        showAcquireDialog(mItem, position);
                    } else
                        DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            });

            viewHolder.priceText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadImage2);
                }
            });

            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any failure while building or launching the author link, such as a missing
                    // profile or no app able to open the URI, is logged and swallowed so a tap
                    // cannot crash the list.
                    try {
                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + mCounUrl);

                        // The link is built from the profile's counUrl, fixed ApiConstants parts
                        // and the item's bio id, joined with "/" and "&".
                        String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();

                        Log_D("tvAuthor url " + url);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            // CLICK ON ITEM - Open Details Page
            viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(position, viewHolder.downloadImage2);
                }
            });


            viewHolder.badgeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile's membership discount passes
                    // CheckValues.checkNull; otherwise the tap does nothing.
                    String discPercent = databaseHelper.getProfile().getMembDiscountPercent();
                    if (CheckValues.checkNull(discPercent))
                        showDiscountDialog(position, viewHolder.badgeImage);
                }
            });

            viewHolder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(_arrMediaItem.get(position));
                }
            });


            return vi;
        }


        /**
         * Caches the row's subviews in the view tag so recycled rows skip repeated findViewById
         * lookups.
         */
        private class ViewHolder {

            RelativeLayout contentLayout, itemRelay, actionLayout, creditsRelay, menuRelay;
            ImageView licenseImage, mediaImage, downloadImage, lockImage, mediaFlagImage, playlistImage, downloadImage2,badgeImage,actionImage,exclusiveImage;
            TextView descText, priceText, authorText, dateText, creditsText, durationText, sizeText;


         }
        /**
         * Shows a non-cancelable confirmation before acquiring an item; confirming shows
         * progressLayout and starts the purchase or license request.
         */
        protected void showAcquireDialog(final MediaItem item, final int position) {

            LayoutInflater factory = LayoutInflater.from(context);
            final View view = factory.inflate(R.layout.dialog_ms_acquire, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setTitle(context.getResources().getString(R.string.acquire));

            TextView dialogTitle = view.findViewById(R.id.ms_acquire_dialog_textView_title2);
            TextView msgTv = view.findViewById(R.id.ms_acquire_dialog_textView_msg);

            String acquireMsg1 = context.getResources().getString(R.string.ms_license_alert1);
            String acquireMsg2 = context.getResources().getString(R.string.ms_license_alert2);

            String unlimitedTxt = getResources().getString(R.string.unlimited);

            // By default the title and message show the current creditsBalance; the message also
            // includes lastFilterText and endDate.
            String title = N21MobileAppInfo.replaceMsAcquireText1(acquireMsg1, creditsBalance);
            String msg = N21MobileAppInfo.replaceMsAcquireText2(acquireMsg2, creditsBalance, lastFilterText,endDate);

            // MS Unlimited items show the unlimited text
            if (CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")){
                // For type "U" items, compared ignoring case, the unlimited text replaces the
                // credits balance in both title and message.
                title = N21MobileAppInfo.replaceMsAcquireText1(acquireMsg1, unlimitedTxt);
                msg = N21MobileAppInfo.replaceMsAcquireTextUnlimited(acquireMsg2, unlimitedTxt, lastFilterText,endDate);
            }

            dialogTitle.setText(title);
            msgTv.setText(msg);


            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // the user must pick Acquire or Cancel.
            builder.setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.acquire),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The progress overlay is shown before the request starts, so
                                    // whatever handles the result is expected to hide it again.
                                    progressLayout.setVisibility(View.VISIBLE);

                                    // Payment mode "CC", compared ignoring case, goes through
                                    // getSSOSignMsPurchase; any other value, or one that fails
                                    // checkNull, falls back to msLicenseItem.
                                    if (CheckValues.checkNull(item.getMsPaymentMode())){
                                        if (item.getMsPaymentMode().equalsIgnoreCase("CC"))
                                            getSSOSignMsPurchase(item);
                                        else
                                            msLicenseItem(item, position);
                                    }else
                                        msLicenseItem(item, position);

                                }
                            })

                    .setNegativeButton(context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

}
