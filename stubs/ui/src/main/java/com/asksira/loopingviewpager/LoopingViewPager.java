package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the LoopingViewPager library's LoopingViewPager (the registry lacks it).
 * A ViewPager that wraps around from the last page to the first (through the copies that
 * LoopingPagerAdapter adds) and scrolls on by itself every few seconds; dragging holds the
 * auto-scroll until the pager settles. It reports the indicator position and progress.
 */
public class LoopingViewPager extends ViewPager {
    /**
     * Fixed at 5 s and always on; the library's pager takes its scroll interval and auto-scroll
     * switch from XML attributes, which this stub ignores.
     */
    private static final long SCROLL_INTERVAL = 5000;

    /** Told the list position being left and the fraction scrolled toward the next one. */
    public interface OnIndicatorProgress {
        Void onIndicatorProgress(int selectingPosition, float progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() < 2) return;
            int next = getCurrentItem() + 1;
            setCurrentItem(next < adapter.getCount() ? next : 0, true);
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };
    private OnIndicatorProgress onIndicatorProgress;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onIndicatorProgress != null && getAdapter() instanceof LoopingPagerAdapter) {
                    onIndicatorProgress.onIndicatorProgress(((LoopingPagerAdapter<?>) getAdapter()).toListPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(autoScroll);
                } else if (state == SCROLL_STATE_IDLE) {
                    jumpOffCopy();
                    resumeAutoScroll();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
        resumeAutoScroll();
    }

    /** Number of real pages, for the indicator. */
    public int getIndicatorCount() {
        return getAdapter() instanceof LoopingPagerAdapter ? ((LoopingPagerAdapter<?>) getAdapter()).getListCount()
                : getAdapter() == null ? 0 : getAdapter().getCount();
    }

    /** (Re)starts the auto-scroll timer. */
    public void resumeAutoScroll() {
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    public void setOnIndicatorProgress(OnIndicatorProgress onIndicatorProgress) {
        this.onIndicatorProgress = onIndicatorProgress;
    }

    private void jumpOffCopy() {
        if (!(getAdapter() instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) getAdapter()).isLooping()) return;
        int count = ((LoopingPagerAdapter<?>) getAdapter()).getListCount();
        if (getCurrentItem() == 0) {
            setCurrentItem(count, false);
        } else if (getCurrentItem() == count + 1) {
            setCurrentItem(1, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
