/*
 * Adds a header whose height follows the pull distance directly, and a clickable footer whose text
 * shows the load state; both are created in the constructor. onTouchEvent resizes the header while
 * the list is at its first row and starts a refresh when the finger is released past the
 * threshold. onScrollStateChanged and footer clicks start a load-more. mPullRefreshing and
 * mPullLoading keep the two jobs apart, and the caller must end them with stopRefresh,
 * stopLoadMore or setPullLoadFinish.
 */
package com.talderex.naiping.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表在顶部时下拉超过头部高度后松开触发刷新；点击底部或滚动到底部触发加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 手指移动距离与头部拉伸距离的比例
     */
    private static final float OFFSET_RADIO = 1.8f;

    private TextView mHeaderView;
    /**
     * 头部完全展开的高度，拉过这个高度松开即刷新
     */
    private int mHeaderHeight;
    public XListViewFooter mFooterView;

    private IXListViewListener mListViewListener;
    private float mLastY = -1;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mPullLoadFinish;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, e.g. 180 px at density 3.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.parseColor("#666666"));
        mHeaderView.setText("下拉刷新");
        // The header text starts at height 0, so it stays hidden until the list is pulled.
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header with no data, so getHeaderViewsCount counts it.
        addHeaderView(header, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as a non-selectable footer; its clicks go straight to startLoadMore.
        addFooterView(mFooterView, null, false);
        setPullLoadEnable(true);
        // super is called so the list listens to its own scroll state; a later setOnScrollListener
        // call would replace this listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 开启或关闭加载更多（默认开启），关闭时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the hint text is hidden; the footer view itself stays in the list.
        mFooterView.mHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setClickable(enable);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        // mPullRefreshing is cleared before the resize, so the header text returns to the idle
        // hint as it collapses.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // Also clears the finished state, so loading can start again once new data arrives.
        mPullLoadFinish = false;
        mFooterView.mHintView.setText("查看更多");
    }

    /**
     * 没有更多数据，不再加载
     */
    public void setPullLoadFinish() {
        mPullLoading = false;
        mPullLoadFinish = true;
        mFooterView.mHintView.setText("没有更多了");
    }

    private void startLoadMore() {
        // Ignored while disabled, already loading, finished or refreshing, so repeated scroll
        // stops or clicks start at most one load.
        if (!mEnablePullLoad || mPullLoading || mPullLoadFinish || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.mHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, and the text shows the release hint only while the header
        // is taller than mHeaderHeight.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        if (mPullRefreshing) {
            mHeaderView.setText("正在刷新...");
        } else {
            mHeaderView.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        mHeaderView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks that there is no previous position, which also covers a move that arrives
        // without a down seen here.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes only at the first row, and only when pulling down or when the header is
                // already open, so pushing up first shrinks the header before the list scrolls.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The header grows by the finger distance divided by 1.8, so a 270 px pull
                    // adds about 150 px, a little less because each move is truncated.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the list pinned to its first row while the header changes size.
                    setSelection(0);
                }
                break;
            // Any other action, including up and cancel, ends the pull.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header is past its full height and no refresh
                    // or load is running; the header then stays at mHeaderHeight until
                    // stopRefresh.
                    if (!mPullRefreshing && !mPullLoading && getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                break;
        }
        // The list still handles every event itself, so scrolling carries on alongside the header
        // changes.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滚动时已到最后一行且列表有数据，则加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so a count above their total means at least
            // one data row exists before a load is started at the last row.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 底部“查看更多”
     */
    public static class XListViewFooter extends LinearLayout {

        public TextView mHintView;

        public XListViewFooter(Context context) {
            super(context);
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            mHintView = new TextView(context);
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setPadding(0, padding, 0, padding);
            mHintView.setTextColor(Color.parseColor("#666666"));
            mHintView.setText("查看更多");
            addView(mHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
