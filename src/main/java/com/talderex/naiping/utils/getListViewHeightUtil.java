/*
 * Measures every item the adapter produces and sums their heights. It then sets the ListView's
 * layout height to that sum plus the dividers between items, so the whole list is laid out at
 * once.
 */
package com.talderex.naiping.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 计算并设置listview 的总高度, 返回各项高度之和
 */

public class getListViewHeightUtil {

    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        // With no adapter it returns 0 and leaves the layout params unchanged.
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view per item, and UNSPECIFIED lets
            // each view take its full natural height.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            LogUtil.d("数据"+i,String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 items of 50 px with a 2 px divider give 150 + 2 × 2 = 154. An empty adapter
        // gives 0. The method returns 150, without the dividers.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        LogUtil.d("数据","listview总高度="+params.height);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }
}
