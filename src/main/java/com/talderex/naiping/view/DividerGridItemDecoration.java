/*
 * Reserves space around grid cells in getItemOffsets and paints that space in onDraw. Both methods
 * decide per child by comparing its span index and span size with the manager's span count. The
 * layout manager must be a GridLayoutManager, since both methods cast to it.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a GridLayoutManager list: below every cell and to the right of
 * every cell but the last column. Full-width rows, such as header views, get none.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        // Half a dp rounded to whole pixels, never below 1: density 1.5 gives round(0.75) = 1, and
        // density 3 gives round(1.5) = 2.
        size = Math.max(1, Math.round(0.5f * context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.parseColor("#EAEAEA"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // An item spanning every column is treated as a full-width row and gets no gap on any
        // side.
        if (params.getSpanSize() >= spanCount) {
            outRect.set(0, 0, 0, 0);
        } else {
            // A cell is in the last column when its span ends at the span count, e.g. span index 2
            // with size 1 in a 3-column grid.
            boolean lastColumn = params.getSpanIndex() + params.getSpanSize() >= spanCount;
            outRect.set(0, 0, lastColumn ? 0 : size, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            if (params.getSpanSize() >= spanCount) {
                continue;
            }
            // Margins are added back so the lines sit just outside the cell's margin box, in the
            // space reserved by getItemOffsets.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The line below spans the cell and the vertical line's width, so the crossings meet.
            c.drawRect(left, bottom, right + size, bottom + size, paint);
            // Same last-column test as getItemOffsets, so a vertical line is drawn only where a
            // right gap was reserved.
            if (params.getSpanIndex() + params.getSpanSize() < spanCount) {
                c.drawRect(right, child.getTop() - params.topMargin, right + size, bottom, paint);
            }
        }
    }
}
