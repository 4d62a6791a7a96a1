/*
 * Supplies the pages of a looping view pager from a list of MediaItem. Each page is inflated from
 * fragment_home_vpager. bindView then loads the slider image through Glide from a URL built by
 * N21MobileAppInfo.getThumbnailUrl, sets the title, and picks a play or locked-play icon. A tap on
 * the slider image forwards the list position to the IvSliderClickListener given to the
 * constructor. The constructor keeps its own reference to the same list it hands to the
 * superclass, and bindView reads items from that reference.
 */
package com.weltaren.custom.autoscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.model.MediaItem;

import java.util.List;

public class DemoInfiniteAdapter extends LoopingPagerAdapter<MediaItem> {
    private static final String LOGTAG = "DemoInfiniteAdapter ";
    private static final String TAG = "N21Mobile";
    private final IvSliderClickListener mIvSliderClickListener;
    String baseUrl;
    /**
     * Raw type, so every read in bindView needs a cast to MediaItem.
     */
    List mediaList;
    Context context;
    public DemoInfiniteAdapter(Context context, List<MediaItem> itemList, String baseUrl,IvSliderClickListener itemClickListener, boolean isInfinite) {
        super(itemList, isInfinite);
        this.context = context;
        this.mediaList = itemList;
        this.baseUrl      = baseUrl;
        this.mIvSliderClickListener = itemClickListener;
    }

    /**
     * DiskCacheStrategy.ALL caches both the source and the resized image. The placeholder is shown
     * until loading finishes, and the request is sized to 500x500 before fitCenter scales it into
     * the view.
     */
    private void updateThumbnail(String tVal, ImageView ivThumb) {
        Glide.with(context)
                .load(tVal)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ml_listing_thumbnail)
                .fitCenter()
                .override(500, 500).into(ivThumb);
    }

    public void Log_D(String msg){
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG+msg);
    }
    public void Log_E(String msg){
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG+msg);
    }

    @Override
    public View inflateView(int viewType, ViewGroup container, int listPosition) {
        // attachToRoot is false because the pager adds the returned page to the container itself.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_home_vpager, container, false);
    }

    @Override
    public void bindView(View convertView, final int listPosition, int viewType) {
        ImageView ivSlider = (ImageView) convertView.findViewById(R.id.frag_home_imageView_slider);
        ImageView ivPlay = (ImageView) convertView.findViewById(R.id.frag_home_imageView_play);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.frag_home_textView_title);
        Log_D("bindView mediaList listPosition "+listPosition);
        // A new listener replaces the old one on each bind, so a recycled page reports the
        // position it was last bound to.
        ivSlider.setOnClickListener(view -> {
            Log_D("bindView This page was clicked: "+listPosition);
            mIvSliderClickListener.onIvSliderClick(listPosition);
        });
        try {
            if(mediaList != null){
                Log_D("bindView mediaList "+mediaList.size()+" title "+((MediaItem) mediaList.get(listPosition)).getItemTitle());
                // Positions at or past the list size leave the page's image, title and icon
                // untouched.
                if(listPosition < mediaList.size()){

                    String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(baseUrl, ((MediaItem) mediaList.get(listPosition)).getMlImgUrl(), ((MediaItem) mediaList.get(listPosition)).getMediaKey(), ((MediaItem) mediaList.get(listPosition)).getFileExt(), ((MediaItem) mediaList.get(listPosition)).getLastUpdated());

                    Log_D("bindView mThumbnailUrl "+mThumbnailUrl);
                    updateThumbnail(mThumbnailUrl, ivSlider);
                    tvTitle.setText(((MediaItem) mediaList.get(listPosition)).getItemTitle());
                    // An item with credits "0" always gets the plain play icon. Otherwise the
                    // plain icon needs bought equal to "Y", ignoring case, and any other value
                    // shows the lock. A null credits or bought value throws and is caught below.
                    if (((MediaItem) mediaList.get(listPosition)).getCredits().equalsIgnoreCase("0")){
                        ivPlay.setImageResource(R.drawable.list_play);
                    }else {

                        if (((MediaItem) mediaList.get(listPosition)).getBought().equalsIgnoreCase("Y")) {
                            ivPlay.setImageResource(R.drawable.list_play);
                        } else {
                            ivPlay.setImageResource(R.drawable.list_play_lock);
                        }
                    }
                }
            }
        }catch (Exception ex){
            // A failure part-way through leaves the page with whatever had been set before the
            // exception.
            Log_E("bindView Exception "+ex);
        }
    }

    /**
     * Implemented by the adapter's owner; it receives the list position of the tapped page.
     */
    public interface IvSliderClickListener {
        void onIvSliderClick(int position);
    }
}
