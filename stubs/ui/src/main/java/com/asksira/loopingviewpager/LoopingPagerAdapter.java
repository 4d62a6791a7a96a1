package com.asksira.loopingviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Stand-in for the LoopingViewPager library's LoopingPagerAdapter (the registry lacks it).
 * When infinite and holding more than one item, it adds a copy of the last item before the first
 * and a copy of the first after the last; LoopingViewPager jumps from a copy to the real page.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    private final List<T> itemList;
    private final boolean isInfinite;

    public LoopingPagerAdapter(List<T> itemList, boolean isInfinite) {
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    public abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    public abstract void bindView(View convertView, int listPosition, int viewType);

    boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /** The list position shown on a pager page. */
    int toListPosition(int page) {
        if (!isLooping()) return page;
        int count = getListCount();
        return (page - 1 + count) % count;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        // Every page gets a newly inflated view, always of view type 0; the library's adapter
        // reuses cached views per view type.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
