package com.weltaren.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line text view that scrolls text too long for it, over and over, whether or not it
 * has the focus.
 */
public class TickerView extends TextView {

    public TickerView(Context context) {
        this(context, null);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Android scrolls a marquee only in a focused or selected view. Always reporting focus
        // keeps the text scrolling without taking real focus.
        return true;
    }
}
