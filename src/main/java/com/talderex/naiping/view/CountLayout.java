/*
 * Builds a horizontal row of three TextViews in code (minus, count, plus) and keeps the shown text
 * in step with the count field through setCount. Clicks on minus and plus go through onClick,
 * which applies the floor of 1, updates the text and then notifies the listener.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: a minus button, the count and a plus button. The count never goes below 1, so
 * minus at 1 does nothing; each change is reported with the new count.
 */
public class CountLayout extends LinearLayout implements View.OnClickListener {

    private TextView tv_reduce;
    private TextView tv_count;
    private TextView tv_add;
    private int count = 1;
    private OnCountClickListener onCountClickListener;

    public CountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added in this order, so the row reads minus, count, plus, and the middle
        // text starts at the initial count of 1.
        tv_reduce = addTextView("−");
        tv_count = addTextView(String.valueOf(count));
        tv_add = addTextView("+");
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private TextView addTextView(String text) {
        TextView textView = new TextView(getContext());
        // 32 dp in pixels, and the minimum height is three quarters of it: at density 3 that is 96
        // px wide and 72 px high.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        textView.setMinWidth(width);
        textView.setMinHeight(width * 3 / 4);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Takes any value as given and updates both the field and the text; only clicks apply the
     * floor of 1, so callers keep the value at 1 or above.
     */
    public void setCount(int count) {
        this.count = count;
        tv_count.setText(String.valueOf(count));
    }

    public void setOnCountClickListener(OnCountClickListener onCountClickListener) {
        this.onCountClickListener = onCountClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any view that is not tv_add is the minus
        // button.
        boolean isAdd = v == tv_add;
        if (!isAdd && count <= 1) {
            return;
        }
        // setCount runs first, so the listener receives the new value: tapping plus at 3 reports 4
        // with isAdd true.
        setCount(isAdd ? count + 1 : count - 1);
        if (onCountClickListener != null) {
            onCountClickListener.onCountClick(count, isAdd);
        }
    }

    public interface OnCountClickListener {
        void onCountClick(int count, boolean isAdd);
    }
}
