package com.weltaren.utilities;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView that reports a tap on one of its compound drawables through
 * onDrawableClick, whose result tells whether the touch is consumed. Touches elsewhere go on to
 * the view.
 */
public abstract class DrawableClickListener implements View.OnTouchListener {

    /**
     * Index into getCompoundDrawables, whose order is left, top, right, bottom.
     */
    private static final int DRAWABLE_RIGHT = 2;

    private final TextView view;
    private final int drawableIndex;

    public DrawableClickListener(TextView view, int drawableIndex) {
        this.view = view;
        this.drawableIndex = drawableIndex;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawable = view.getCompoundDrawables()[drawableIndex];
        // A touch is on the drawable when its x lies within the drawable's width left of the right
        // padding. With view width 300, padding 10 and drawable width 40, that is x from 250 on.
        if (drawable == null || event.getX() < view.getWidth() - view.getPaddingRight() - drawable.getBounds().width()) {
            return false;
        }
        // the press on the drawable is taken so that its release comes here too
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return onDrawableClick();
        }
        // Moves and cancels on the drawable are not consumed.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public abstract boolean onDrawableClick();

    public static abstract class RightDrawableClickListener extends DrawableClickListener {

        public RightDrawableClickListener(TextView view) {
            super(view, DRAWABLE_RIGHT);
        }
    }
}
