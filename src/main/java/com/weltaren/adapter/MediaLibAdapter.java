/*
 * Binds the outer media library list, with one row per category. Each row holds the category
 * title, a "view all" link with the item count, and a horizontal list of that category's items.
 * updateRecycleViews builds a new MediaChildAdapter for each bound row, giving it up to 20 items
 * and the same download lists this adapter received. The "view all" text and the arrow icon both
 * open MediaListActivity for the category. A right-hand info icon on the title appears only when
 * the category has a description, and tapping it shows that description in a dialog.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.activity.media.MediaListActivity;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import com.weltaren.utilities.DrawableClickListener;

import java.util.ArrayList;
import java.util.List;

public class MediaLibAdapter extends RecyclerView.Adapter<MediaLibAdapter.ItemRowHolder> {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaLibAdapter ";


    /**
     * The initial empty list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports no rows.
     */
    private ArrayList<MediaCategoryItem> _arrMediaCategoryItem = new ArrayList<>();
    private ArrayList<Downloads> _downList ;
    private ArrayList<String> _downIdList = new ArrayList<>();

    private Context _mContext;
    private String _mInstallationID;
    private String _mCounUrl;

    DatabaseHelper databaseHelper ;

    /**
     * The download lists are passed by reference to every child adapter, so they must stay
     * index-aligned as MediaChildAdapter expects.
     */
    public MediaLibAdapter(Context context, ArrayList<MediaCategoryItem> categoryItemList, String installationID, String counUrl,
                           ArrayList<Downloads> downloads, ArrayList<String> downIdList) {
        this._mContext = context;

        this._arrMediaCategoryItem = categoryItemList;
        this._mInstallationID = installationID;
        this._mCounUrl = counUrl;
        this._downList = downloads ;
        this._downIdList = downIdList ;

        try {
            databaseHelper = new DatabaseHelper(_mContext);
        }catch (NullPointerException e){
            Log_E("MediaLibAdapter db NullPointerException " + e );
        }
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_media_library, null);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        Log_E("onBindViewHolder position "+position);
        holder.rootLayout.setVisibility(View.VISIBLE);
        updateRecycleViews(holder, position);

        // The label and the arrow both open the same full category list.
        holder.viewAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMediaList(position);
            }
        });

        holder.nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMediaList(position);
            }
        });

        // The drawable is set or cleared on every bind, so a recycled row does not keep the info
        // icon from another category.
        if (CheckValues.checkNull(_arrMediaCategoryItem.get(position).getCatDesc())) {
            holder.catTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
        } else {
            holder.catTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The listener reacts to taps on the right-hand drawable and always reports the touch as
        // handled. The check inside opens the dialog only when the description passes
        // CheckValues.checkNull.
        holder.catTitleView.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.catTitleView) {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onDrawableClick() {
                Log_D((_arrMediaCategoryItem.get(position).getCatDesc()));
                if (CheckValues.checkNull(_arrMediaCategoryItem.get(position).getCatDesc())) {
                    showInfoDialog(position);
                }
                return true;
            }

        });
    }
    @Override
    public int getItemCount() {
        return (null != _arrMediaCategoryItem ? _arrMediaCategoryItem.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rootLayout;
        protected TextView catTitleView;
        protected TextView viewAllView;
        protected ImageView nextIcon;
        protected RecyclerView itemsRecycler;

        public ItemRowHolder(View view) {
            super(view);

            this.rootLayout = (RelativeLayout) view.findViewById(R.id.row_media_lib_relay);
            this.catTitleView = (TextView) view.findViewById(R.id.row_media_lib_textView_cat_title);
            this.viewAllView = (TextView) view.findViewById(R.id.row_media_lib_textView_viewAll);
            this.nextIcon = (ImageView) view.findViewById(R.id.row_media_lib_imageView_next);
            this.itemsRecycler = (RecyclerView) view.findViewById(R.id.row_media_lib_recycler_view);

        }

    }

    private void updateMedias(ItemRowHolder holder ) {
    }
    /**
     * Example: a category with 35 items shows its first 20 in the row and a label made of the
     * view_all text followed by " (35)". A category with a null or empty item list shows an empty
     * row and " (0)".
     */
    private void updateRecycleViews(ItemRowHolder holder, int position ){
        ArrayList<MediaItem> singleSectionItems = new ArrayList<>();
        List<MediaItem> mediaItemList ;
        // mediaItemList is used again in the "view all" label below, where a null item list
        // counts as zero items.
        mediaItemList =_arrMediaCategoryItem.get(position).getMediaItem();
        if (mediaItemList != null && mediaItemList.size() > 0) {
            // The row shows at most the first 20 items; "view all" still counts every item.
            if(mediaItemList.size()>20){
                // The items are copied into a new list, so the child adapter does not hold a view
                // backed by the category's own list.
                singleSectionItems = new ArrayList<> (mediaItemList.subList(0, 20)) ;
            } else {
                singleSectionItems = new ArrayList<> (mediaItemList) ;
            }
        }
            holder.catTitleView.setText(_arrMediaCategoryItem.get(position).getCatTitle());

        String mViewAll=  _mContext.getResources().getString(R.string.view_all) + " ("+(mediaItemList != null ? mediaItemList.size() : 0)+")";
            holder.viewAllView.setText(mViewAll);

        // A fresh child adapter and layout manager are created on each bind, so a recycled row
        // never shows the previous category's items.
        MediaChildAdapter mediaLibChildAdapter = new MediaChildAdapter(_mContext, _mInstallationID, _mCounUrl, _arrMediaCategoryItem.get(position).getCatTitle(),
                singleSectionItems, _downList, _downIdList);
        holder.itemsRecycler.setHasFixedSize(true);
        holder.itemsRecycler.setLayoutManager(new LinearLayoutManager(_mContext, RecyclerView.HORIZONTAL, false));
        holder.itemsRecycler.setAdapter(mediaLibChildAdapter);
        // Nested scrolling is turned off so the inner horizontal list does not take part in nested
        // scrolling with the outer list.
        holder.itemsRecycler.setNestedScrollingEnabled(false);

    }

    /**
     * Passes the category's id, title, active flag and description, plus the installation id, to
     * the full list screen.
     */
    private void callMediaList(int position) {
        Bundle b  = new Bundle();
        b.putString("InstallationID", _mInstallationID);
        b.putString("cat_id", _arrMediaCategoryItem.get(position).getCatId());
        b.putString("cat_title", _arrMediaCategoryItem.get(position).getCatTitle());
        b.putString("is_active", _arrMediaCategoryItem.get(position).getIsActive());
        b.putString("cat_desc", _arrMediaCategoryItem.get(position).getCatDesc());

        Intent intent ;
        intent = new Intent(_mContext, MediaListActivity.class);
        intent.putExtras(b);
        _mContext.startActivity(intent);
    }

    /**
     * The dialog is not cancelable, so only its Close button dismisses it.
     */
    private void showInfoDialog(int position) {

        String catDesc = _arrMediaCategoryItem.get(position).getCatDesc() ;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_mContext);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage(catDesc).setCancelable(false)
                .setNegativeButton(_mContext.getResources().getString(R.string.close), (dialog, id) -> dialog.cancel());

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    public void Log_D(String message){
        // Log output is stripped from this build; only the message is composed.
        new StringBuilder().append(LOGTAG).append(message);
    }

    public void Log_E(String message){
        // Log output is stripped from this build; only the message is composed.
        new StringBuilder().append(LOGTAG).append(message);
    }
}
