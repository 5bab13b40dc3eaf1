/*
 * Converts dp values to pixel thickness and paddings, reserves that thickness after each child in
 * getItemOffsets, and fills the reserved strip in onDraw. The setters return this so they can be
 * chained after the constructor. Any orientation other than RecyclerView.VERTICAL is treated as
 * horizontal.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider after every item of a linear RecyclerView. Orientation 1 (vertical list) draws a line
 * below each item, 0 (horizontal list) a line to its right. Size and paddings are in dp; the
 * paddings inset a vertical list's lines from the left and right edges.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    private final float density;
    private final int orientation;
    private final Paint paint = new Paint();
    private int size;
    private int paddingLeft;
    private int paddingRight;

    public DividerLine(Context context, int orientation) {
        // Density is kept so that the dp values given to the setters later can be converted to
        // pixels.
        this.density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
        setSize(0.5f);
        paint.setColor(Color.parseColor("#EAEAEA"));
    }

    public DividerLine setSize(float size) {
        // At least one pixel, so a 0.5 dp line still shows on low-density screens.
        this.size = Math.max(1, Math.round(size * density));
        return this;
    }

    public DividerLine setColor(String color) {
        paint.setColor(Color.parseColor(color));
        return this;
    }

    public DividerLine setPaddingLeft(float paddingLeft) {
        // Rounded with no floor, so 0.3 dp at density 1 becomes 0 px.
        this.paddingLeft = Math.round(paddingLeft * density);
        return this;
    }

    public DividerLine setPaddingRight(float paddingRight) {
        this.paddingRight = Math.round(paddingRight * density);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap always goes after the item, so the last item gets one too.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // Translation is added so the line follows an item while it animates: bottom 200,
                // margin 4 and translationY 10.4 put the line at 214.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the list's width inside its own padding, then is inset further by
                // paddingLeft and paddingRight.
                c.drawRect(parent.getPaddingLeft() + paddingLeft, top, parent.getWidth() - parent.getPaddingRight() - paddingRight, top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
