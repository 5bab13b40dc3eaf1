/*
 * Sets the marquee properties only when startScroll is called, so until then the view behaves like
 * a plain TextView configured by its XML attributes.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose text runs as a marquee once startScroll is called.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repeats without limit; a selected view keeps its marquee running without focus.
     */
    public void startScroll() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }
}
