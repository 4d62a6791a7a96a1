package com.weltaren.activity.mshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import com.weltaren.utilities.DrawableClickListener;
import java.util.HashMap;
import java.util.List;

public class MyMsSearchActivity extends Activity implements
        Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {
    DatabaseHelper databaseHelper;
    RelativeLayout headerLayout, contentLayout, emptyLayout, progressLayout;
    TextView statusTextView, emptyTextView, countView, authorText;
    EditText searchEditText;
    ImageView searchIcon, clearIcon;
    ListView listViewExpand;
    Toolbar toolbar;
    SearchView searchView;
    SharedPreferences preferences;
    String todayDate = "", searchText = "", searchQuery = "", actionText = "", countryCode = "";
    String counUrl = "", installationId = "", creditsBalance = "", lastFilterText = "", endDate = "";

    /**
     * Holds the views of one media row; it is filled fresh on each bind rather than kept on the
     * view.
     */
    private static class ChildViewHolder {
        RelativeLayout categoryLayout, itemLayout, creditsLayout, creditsLayout2, actionLayout;

        TextView titleText, authorText, creditsText, expiryText, durationText, spaceBottomText;
        ImageView mediaImage, playIcon, newImage, logoImage, checkIcon, arrowIcon, badgeIcon, favoriteImage, downloadImage;
        ImageView lockIcon, downloadIcon, expandCollapseImage, exclusiveImage;
        TickerView expiresOnTicker;
    }

    /**
     * Holds the views of one category header row.
     */
    private static class GroupViewHolder {
        RelativeLayout categoryLayout;

        TextView catTitleText;
        ImageView expandCollapseImage;
    }

    /**
     * Two-level adapter where each group is a category and its children are the media items listed
     * under that category's title in listDataChild.
     */
    public class ExpandableListViewAdapterMs extends BaseExpandableListAdapter {
        String currentCategoryTitle = "";
        private Context mContext;
        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;

        public ExpandableListViewAdapterMs(List<ListDataGroup> listDataGroup, HashMap<String, List<MediaCatItem>> listDataChild) {
            this.listDataGroup = listDataGroup;
            this.listDataChild = listDataChild;
        }


        @Override
        public int getGroupCount() {
            return this.listDataGroup.size();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group's title must have a list in listDataChild; a title with no entry makes
            // get() return null and this call throw.
            return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle()).size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return this.listDataGroup.get(groupPosition);
        }


        /**
         * Ids are plain positions, which is why hasStableIds returns false: an id names a slot,
         * not an item, once the data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.row_my_ms_search_title, null);
            }

            if (groupPosition < getGroupCount()) {

                final GroupViewHolder viewHolder;
                final ListDataGroup listDataGroup = (ListDataGroup) getGroup(groupPosition);
                // This is overwritten on every group bind, so it holds the title of the group
                // drawn last, not necessarily the one the user is looking at.
                currentCategoryTitle = listDataGroup.getCatTitle();

                Log_D("catTitle " + listDataGroup.getCatTitle());
                Log_D("catDesc " + listDataGroup.getCatDesc());

                viewHolder = new GroupViewHolder();
                viewHolder.categoryLayout = convertView.findViewById(R.id.row_my_ms_relay_category);
                viewHolder.catTitleText = convertView.findViewById(R.id.row_my_ms_textView_cat_title);
                viewHolder.expandCollapseImage = convertView.findViewById(R.id.row_my_ms_iv_expand_collapse);


                viewHolder.catTitleText.setText(listDataGroup.getCatTitle());

                // Expanded headers drop their background and collapsed ones are painted white,
                // with the arrow pointing up or down to match.
                if (isExpanded) {
                    viewHolder.expandCollapseImage.setImageResource(R.drawable.arrow_up_blue);
                    viewHolder.categoryLayout.setBackgroundResource(0);
                } else {
                    viewHolder.expandCollapseImage.setImageResource(R.drawable.arrow_down_blue);
                    viewHolder.categoryLayout.setBackgroundResource(R.color.white);
                }

                if (CheckValues.checkNull(listDataGroup.getCatDesc())) {
                    viewHolder.catTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
                } else {
                    viewHolder.catTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }


                // The touch listener is set again on every bind so a recycled header opens the
                // description of the group it now shows, not the one it showed before.
                viewHolder.catTitleText.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(viewHolder.catTitleText) {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onDrawableClick() {
                        // The same check that decides whether the info icon is drawn also guards
                        // the tap, so a tap only opens a dialog when the icon is visible.
                        if (CheckValues.checkNull(listDataGroup.getCatDesc())) {
                            Log_D("catDesc clicked");
                            showInfoDialog(listDataGroup.getCatDesc());
                        }
                        // The touch is always reported as consumed, even when no dialog opens.
                        return true;
                    }
                });


            }
            return convertView;
        }


        /**
         * Binds one media item row: resets visibilities, fills the views through updateViews,
         * loads the thumbnail and wires every tap target to the current item.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final MediaCatItem mediaCatItem = (MediaCatItem) getChild(groupPosition, childPosition);
            final ListDataGroup listDataGroup = (ListDataGroup) getGroup(groupPosition);
            Log_D("catTitle " + listDataGroup.getCatTitle());
            ChildViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.row_my_ms_search, null);

            }

            viewHolder = new ChildViewHolder();
            viewHolder.categoryLayout = convertView.findViewById(R.id.row_my_media_relay_category);
            viewHolder.itemLayout = convertView.findViewById(R.id.row_my_media_relay);
            viewHolder.creditsLayout = convertView.findViewById(R.id.row_my_media_relay_white);
            viewHolder.creditsLayout2 = convertView.findViewById(R.id.row_my_media_relay_credits);
            viewHolder.actionLayout = convertView.findViewById(R.id.row_my_media_relay_menu);
            viewHolder.titleText = convertView.findViewById(R.id.row_my_media_textView_Title);
            viewHolder.authorText = convertView.findViewById(R.id.row_my_media_textView_author);
            viewHolder.creditsText = convertView.findViewById(R.id.row_my_media_textView_credits);
            viewHolder.expiryText = convertView.findViewById(R.id.row_my_media_textView_free);
            viewHolder.durationText = convertView.findViewById(R.id.row_my_media_textView_duration);
            viewHolder.spaceBottomText = convertView.findViewById(R.id.row_my_media_textView_space_bottom);
            viewHolder.mediaImage = convertView.findViewById(R.id.row_my_media_imagevMedia);
            viewHolder.playIcon = convertView.findViewById(R.id.row_my_media_imagePlay);
            viewHolder.newImage = convertView.findViewById(R.id.row_my_media_imageView_new);
            viewHolder.logoImage = convertView.findViewById(R.id.row_my_media_imageView_media_flag);
            viewHolder.checkIcon = convertView.findViewById(R.id.row_my_media_imageView_playlist);
            viewHolder.arrowIcon = convertView.findViewById(R.id.row_my_media_imageView_tick);
            viewHolder.badgeIcon = convertView.findViewById(R.id.row_my_media_imageView_discount_tag);
            viewHolder.favoriteImage = convertView.findViewById(R.id.row_my_media_imageView_favorite);
            viewHolder.expiresOnTicker = convertView.findViewById(R.id.row_my_media_textView_expires_on);
            viewHolder.downloadImage = convertView.findViewById(R.id.row_my_media_imageView_download);
            viewHolder.expandCollapseImage = convertView.findViewById(R.id.row_my_media_iv_expand_collapse);
            viewHolder.lockIcon = convertView.findViewById(R.id.row_my_media_iv_thumb_sms_icon);
            viewHolder.downloadIcon = convertView.findViewById(R.id.row_my_media_iv_sms_icon);
            viewHolder.exclusiveImage = convertView.findViewById(R.id.row_my_media_imageView_exclusive);

            // Rows are recycled, so every visibility that updateViews or an earlier item may have
            // changed is reset here before binding.
            viewHolder.spaceBottomText.setVisibility(View.GONE);
            viewHolder.categoryLayout.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.GONE);

            updateViews(viewHolder.creditsLayout2, viewHolder.actionLayout,
                    viewHolder.titleText, viewHolder.creditsText,
                    viewHolder.expiryText, viewHolder.authorText,
                    viewHolder.durationText, viewHolder.playIcon,
                    viewHolder.checkIcon, viewHolder.logoImage,
                    viewHolder.newImage, viewHolder.badgeIcon,
                    mediaCatItem.getMediaitem(), viewHolder.favoriteImage,
                    viewHolder.expiresOnTicker, viewHolder.downloadImage,
                    viewHolder.lockIcon, viewHolder.downloadIcon,
                    viewHolder.exclusiveImage);


            updateThumbnail(viewHolder.mediaImage, mediaCatItem);

            // Listeners are replaced on each bind and capture this call's item and positions, so a
            // recycled row acts on the item it currently shows.
            viewHolder.favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkMsFavoriteStatus(mediaCatItem.getMediaitem(), viewHolder.favoriteImage, groupPosition, childPosition);
                }
            });

            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkToPlay(mediaCatItem, childPosition, listDataGroup.getCatTitle());
                }
            });


            viewHolder.creditsLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MediaItem mediaItem = mediaCatItem.getMediaitem();

                    if (isOnline()) {
                        Log_D("rlCredits onClick getMsPaymentMode " + mediaItem.getMsPaymentMode());
                        showAcquireDialog(mediaItem);
                    } else {
                        DisplayToast(mContext.getResources().getString(R.string.check_internet));
                    }
                }
            });

            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(mediaCatItem, listDataGroup.getCatTitle(), childPosition);
                }
            });

            viewHolder.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while reading the profile, building the URL or starting the
                    // browser is logged and the tap does nothing, so the list keeps running.
                    try {

                        String loadUrl = databaseHelper.getProfile().getCounUrl();
                        Log_D("tvNewRegister mCounUrl " + loadUrl);

                        // The URL is built as web_link1 + country URL + "/" + web_link2 + "&" +
                        // the product-code key and value + "&" + the P1 key with the item's bio
                        // ID.
                        String first_part = ApiConstants.web_link1 + loadUrl + "/";
                        String second_part = ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode
                                + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + mediaCatItem.getMediaitem().getBioID();

                        String newUrl = first_part + second_part;

                        Log_D("tvAuthor url " + newUrl);

                        Uri webpage = Uri.parse(newUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        mContext.startActivity(intent);

                    } catch (Exception e) {
                        Log_E("Exception textvRegister onClick " + e);
                    }
                }
            });

            viewHolder.creditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callItemDetails(mediaCatItem, listDataGroup.getCatTitle(), childPosition);
                }
            });

            viewHolder.badgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The discount dialog opens only when the profile's discount percent passes
                    // the check; otherwise tapping the badge does nothing.
                    if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent()))
                        showDiscountDialog(mediaCatItem, viewHolder.badgeIcon);
                }
            });

            viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (N21MobileAppInfo.isOnline(mContext)) {
                        Intent intent = new Intent(mContext, MsShareActivity.class);
                        intent.putExtra("ItemDetail", mediaCatItem.getMediaitem());
                        mContext.startActivity(intent);
                    } else {
                        DisplayToast(mContext.getResources().getString(R.string.check_internet));
                    }
                }
            });

            // The download and lock icons both lead to the same SMS dialog.
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(mediaCatItem.getMediaitem());
                }
            });

            viewHolder.lockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSmsDialog(mediaCatItem.getMediaitem());
                }
            });


            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * A network that is still connecting counts as online, and no active network counts as
         * offline.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * Builds the acquire dialog from the current credits balance, filter text and end date,
         * then on confirm either starts the SSO purchase or licenses the item.
         */
        protected void showAcquireDialog(final MediaItem item) {

            LayoutInflater factory = LayoutInflater.from(mContext);
            final View dialogview = factory.inflate(R.layout.dialog_ms_acquire, null);

            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(dialogview);
            builder.setTitle(mContext.getResources().getString(R.string.acquire));

            final TextView messageTextView1 = dialogview.findViewById(R.id.ms_acquire_dialog_textView_title2);
            final TextView messageTextView2 = dialogview.findViewById(R.id.ms_acquire_dialog_textView_msg);

            String description1 = mContext.getResources().getString(R.string.ms_license_alert1);
            String description2 = mContext.getResources().getString(R.string.ms_license_alert2);
            String unlimited = getResources().getString(R.string.unlimited);
            String newDescription1 = N21MobileAppInfo.replaceMsAcquireText1(description1, creditsBalance);
            String newDescription2 = N21MobileAppInfo.replaceMsAcquireText2(description2, creditsBalance, lastFilterText, endDate);

            // Items of type "U" (any case) show the unlimited text in place of the credits balance
            // in both messages.
            if (CheckValues.checkNull(item.getMsType()) && item.getMsType().equalsIgnoreCase("U")) {
                newDescription1 = N21MobileAppInfo.replaceMsAcquireText1(description1, unlimited);
                newDescription2 = N21MobileAppInfo.replaceMsAcquireTextUnlimited(description2, unlimited, lastFilterText, endDate);
            }
            messageTextView1.setText(newDescription1);
            messageTextView2.setText(newDescription2);

            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // Acquire or Cancel.
            builder.setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.acquire), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The progress layout is shown before the purchase or license call
                            // starts.
                            progressLayout.setVisibility(View.VISIBLE);
                            // Card payments go through the SSO purchase flow, everything else is licensed directly
                            if (CheckValues.checkNull(item.getMsPaymentMode())) {
                                // The payment-mode comparison ignores case, so "cc" also takes the
                                // SSO route.
                                if (item.getMsPaymentMode().equalsIgnoreCase("CC")) {
                                    getSSOSignMsPurchase(item);
                                } else {
                                    licenseItem(item);
                                }
                            } else {
                                licenseItem(item);
                            }
                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }


    }


}
