package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the Image-Support library's ImageBadgeView (the registry lacks it).
 * An image view that draws a count badge at its top right corner: a circle (round badge, of the
 * fixed radius when one is set) or the given background behind the count, which shows as "max+"
 * above the maximum when limited. A count of 0 or less draws no badge. The last of
 * setRoundBadge(true) and setBadgeBackground(..) picks the badge's shape.
 */
public class ImageBadgeView extends AppCompatImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int badgeValue;
    private int maxBadgeValue = 99;
    private boolean limitBadgeValue;
    private int badgePadding = 2;
    private Drawable badgeBackground;
    private boolean roundBadge = true;
    private float fixedBadgeRadius;

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Colors and font are fixed and attrs go unread here; the library's view can set them from
        // XML attributes.
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setColor(Color.RED);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setMaxBadgeValue(int maxBadgeValue) {
        this.maxBadgeValue = maxBadgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setLimitBadgeValue(boolean limitBadgeValue) {
        this.limitBadgeValue = limitBadgeValue;
        invalidate();
        return this;
    }

    /** Padding around the count, in dp. */
    public ImageBadgeView setBadgePadding(int badgePadding) {
        this.badgePadding = badgePadding;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeBackground(Drawable badgeBackground) {
        this.badgeBackground = badgeBackground;
        this.roundBadge = badgeBackground == null;
        invalidate();
        return this;
    }

    public ImageBadgeView setRoundBadge(boolean roundBadge) {
        this.roundBadge = roundBadge;
        invalidate();
        return this;
    }

    /** Radius of the round badge, in pixels. */
    public ImageBadgeView setFixedBadgeRadius(float fixedBadgeRadius) {
        this.fixedBadgeRadius = fixedBadgeRadius;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) return;
        String text = limitBadgeValue && badgeValue > maxBadgeValue ? maxBadgeValue + "+" : String.valueOf(badgeValue);
        float padding = badgePadding * density;
        textPaint.setTextSize(roundBadge && fixedBadgeRadius > 0 ? fixedBadgeRadius * 1.1f : 10 * density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float halfWidth, halfHeight;
        if (roundBadge) {
            halfWidth = halfHeight = fixedBadgeRadius > 0 ? fixedBadgeRadius
                    : Math.max(textPaint.measureText(text), textHeight) / 2 + padding;
        } else {
            halfHeight = textHeight / 2 + padding;
            halfWidth = Math.max(textPaint.measureText(text) / 2 + padding, halfHeight);
        }
        float cx = getWidth() - halfWidth;
        float cy = halfHeight;
        if (roundBadge) {
            canvas.drawCircle(cx, cy, halfWidth, badgePaint);
        } else if (badgeBackground != null) {
            badgeBackground.setBounds(Math.round(cx - halfWidth), 0, Math.round(cx + halfWidth), Math.round(2 * halfHeight));
            badgeBackground.draw(canvas);
        } else {
            canvas.drawRoundRect(new RectF(cx - halfWidth, 0, cx + halfWidth, 2 * halfHeight), halfHeight, halfHeight, badgePaint);
        }
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
