package com.zrq.spanbuilder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Stand-in for the SpanBuilder library: a text carrying one size (in sp) and one colour over its
 * whole length.
 */
public class SpanBuilder extends SpannableString {

    public SpanBuilder(String text, int sizeSp, int color) {
        super(text);
        setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSpan(new ForegroundColorSpan(color), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
