/*
 * Lets an image view be dragged with one finger while keeping the grab point under the finger,
 * clamped so the view stays inside its parent. The down event records where the finger and the
 * view are; each move places the view from that record; the up event decides between a click and
 * the end of a drag.
 */
package com.weltaren.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image button that the user can drag around within its parent. A touch that ends without
 * moving further than the touch slop is a click.
 */
public class MovableImageView extends ImageView {

    /**
     * Distance in pixels, scaled for the screen, that a finger may move and still count as a tap.
     */
    private final int touchSlop;
    /**
     * The offsets are view position minus finger position at touch down. Example: view X 100,
     * finger raw X 150 gives offset -50; a move to raw X 200 puts the view at X 150.
     */
    private float downRawX, downRawY, offsetX, offsetY;

    public MovableImageView(Context context) {
        this(context, null);
    }

    public MovableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;
                // Consuming the down event is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                // Example: parent 1000 wide, view 100 wide, so X stays in 0 to 900; a target of
                // 950 becomes 900. If the view is wider than its parent, the upper bound is
                // negative and the view sits at 0.
                setX(Math.max(0, Math.min(event.getRawX() + offsetX, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(event.getRawY() + offsetY, parent.getHeight() - getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                // Only the straight-line distance between the down and up points is checked, so a
                // drag that returns to its start still counts as a click.
                if (Math.abs(event.getRawX() - downRawX) < touchSlop && Math.abs(event.getRawY() - downRawY) < touchSlop) {
                    return performClick();
                }
                return true;
            default:
                // Other actions, such as a cancel, go to the ImageView handling.
                return super.onTouchEvent(event);
        }
    }
}
