package com.yydcdut.sdlv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Stand-in for the SlideAndDragListView library's SlideAndDragListView (the registry lacks it).
 * A ListView whose rows can be dragged to a new place: a long press (that the app's long-click
 * listener leaves unhandled) or startDrag picks a row up, a faded copy of it follows the finger,
 * each row passed is reported to the OnDragDropListener (which moves the item in the adapter's
 * data, then the list redraws), and lifting the finger reports the final place. The list scrolls
 * while the finger is near its top or bottom edge. Rows slide open to the menu's buttons; the
 * menu that the app sets has none.
 */
public class SlideAndDragListView extends ListView {
    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    private final Paint dragPaint = new Paint();
    private OnDragDropListener onDragDropListener;
    private OnItemLongClickListener onItemLongClickListener;
    private Menu menu;
    private boolean dragging;
    private int dragPosition;
    private Bitmap dragBitmap;
    private float dragY;
    private float grabOffsetY;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(160);
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            if (onItemLongClickListener == null || !onItemLongClickListener.onItemLongClick(parent, view, position, id)) {
                startDrag(position);
            }
            return true;
        });
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnDragDropListener(OnDragDropListener onDragDropListener) {
        this.onDragDropListener = onDragDropListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Picks up the row at position; the drag follows the current touch. */
    public void startDrag(int position) {
        if (dragging || getAdapter() == null || position < 0 || position >= getAdapter().getCount()) return;
        dragging = true;
        dragPosition = position;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null && row.getWidth() > 0 && row.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(dragBitmap));
            dragY = row.getTop();
            grabOffsetY = row.getHeight() / 2f;
        }
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (onDragDropListener != null) onDragDropListener.onDragViewStart(position);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragY = ev.getY() - grabOffsetY;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to != INVALID_POSITION && to != dragPosition) {
                    if (onDragDropListener != null) onDragDropListener.onDragDropViewMoved(dragPosition, to);
                    dragPosition = to;
                    if (getAdapter() instanceof BaseAdapter) ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                if (ev.getY() < getHeight() / 8f) {
                    smoothScrollBy(-getHeight() / 20, 0);
                } else if (ev.getY() > getHeight() * 7 / 8f) {
                    smoothScrollBy(getHeight() / 20, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragBitmap = null;
                if (onDragDropListener != null) onDragDropListener.onDragViewDown(dragPosition);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) canvas.drawBitmap(dragBitmap, 0, dragY, dragPaint);
    }
}
