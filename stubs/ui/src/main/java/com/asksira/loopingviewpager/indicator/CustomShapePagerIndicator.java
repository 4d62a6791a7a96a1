package com.asksira.loopingviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the LoopingViewPager library's CustomShapePagerIndicator (the registry lacks it).
 * A row of views for the pages, made by the unselected-view delegate, with the view made by the
 * highlighter delegate sliding over the row to the current page; from the last page it slides
 * back to the first.
 */
public class CustomShapePagerIndicator extends FrameLayout {
    /** Makes one indicator view; layout is the view group that it will be added to. */
    public interface ViewDelegate {
        View create(ViewGroup layout);
    }

    private final LinearLayout row;
    private final int spacing;
    private ViewDelegate highlighterViewDelegate;
    private ViewDelegate unselectedViewDelegate;
    private View highlighter;
    private int position;
    private float progress;

    public CustomShapePagerIndicator(Context context) {
        this(context, null);
    }

    public CustomShapePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHighlighterViewDelegate(ViewDelegate highlighterViewDelegate) {
        this.highlighterViewDelegate = highlighterViewDelegate;
    }

    public void setUnselectedViewDelegate(ViewDelegate unselectedViewDelegate) {
        this.unselectedViewDelegate = unselectedViewDelegate;
    }

    /** Rebuilds the row for count pages. */
    public void updateIndicatorCounts(int count) {
        row.removeAllViews();
        if (highlighter != null) removeView(highlighter);
        highlighter = null;
        if (unselectedViewDelegate == null || highlighterViewDelegate == null || count <= 0) return;
        for (int i = 0; i < count; i++) {
            View view = unselectedViewDelegate.create(row);
            if (i > 0 && view.getLayoutParams() instanceof MarginLayoutParams) {
                ((MarginLayoutParams) view.getLayoutParams()).leftMargin = spacing;
            }
            row.addView(view);
        }
        highlighter = highlighterViewDelegate.create(this);
        addView(highlighter);
        if (position >= count) position = 0;
        updateHighlighter();
    }

    /** Moves the highlighter between page position and the next by progress (0..1). */
    public void onPageScrolled(int position, float progress) {
        this.position = position;
        this.progress = progress;
        updateHighlighter();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHighlighter();
    }

    private void updateHighlighter() {
        int count = row.getChildCount();
        if (highlighter == null || position >= count) return;
        float from = slotX(position);
        float to = position + 1 < count ? slotX(position + 1) : slotX(0);
        highlighter.setTranslationX(from + (to - from) * progress);
    }

    private float slotX(int index) {
        View slot = row.getChildAt(index);
        return slot.getLeft() + (slot.getWidth() - highlighter.getWidth()) / 2f;
    }
}
