/*
 * A pull-to-refresh list that hides a search bar while the user drags near the top and restores it
 * when the finger lifts. dispatchTouchEvent watches each move, and every event is still passed on
 * to XRecyclerView, so normal scrolling is unchanged. setLayoutView and setView must be called
 * before touches arrive, since both views are used without a null check.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.R;

public class HomeRecyclerView extends XRecyclerView {
    /**
     * Keeps its previous value when the layout manager is not a LinearLayoutManager.
     */
    private int firstVisibleItemPosition = 0;
    private LinearLayout searchLayout;
    private View view;

    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutView(LinearLayout search) {
        searchLayout = search;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                LayoutManager layoutManager = getLayoutManager();
                // getChildAt(0) returns null when nothing is laid out; such a move changes nothing.
                View firstitemView = getChildAt(0);
                if (firstitemView == null) {
                    break;
                }
                int itemHeight = firstitemView.getHeight();
                int itemTop = firstitemView.getTop();
                // Height minus top is positive whenever the first child's top is above its own
                // height; for example, height 200 and top -50 give 250. So the bar hides on almost
                // every move while position 0 is first.
                int value = itemHeight - itemTop;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (value > 0 && firstVisibleItemPosition == 0) {
                    searchLayout.setVisibility(GONE);
                    view.setBackgroundResource(R.drawable.shape_index_search);
                }
                break;
            case MotionEvent.ACTION_UP:
                searchLayout.setVisibility(VISIBLE);
                view.setBackgroundResource(R.drawable.shape_index_search_down);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
