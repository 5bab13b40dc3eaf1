/*
 * Pairs each inflated row with one holder. get decides between inflating a new row and returning
 * the holder of a recycled one, and getView fills a per-row cache lazily by view id.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one BaseCommonAdapter row. It is stored as the row's tag and caches each view the
 * first time it is looked up.
 */
public class BaseCommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private BaseCommonViewHolder(View convertView) {
        mConvertView = convertView;
        // Recycled rows are recognised later only through this tag, so other code must not
        // overwrite the row's tag.
        mConvertView.setTag(this);
    }

    /**
     * Inflates a new row when there is nothing to recycle; otherwise returns the recycled row's
     * holder.
     */
    static BaseCommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            // attachToRoot is false because ListView attaches the row itself. The parent still
            // supplies the layout params for the row's root.
            return new BaseCommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        // Every recycled view is assumed to come from this class, since the tag is cast without a
        // check.
        return (BaseCommonViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // If the id is not in the row, null is stored and returned, and the next call searches
            // again.
            mViews.put(viewId, view);
        }
        // Unchecked cast, so a wrong expected type fails with a ClassCastException at the caller's
        // assignment.
        return (V) view;
    }
}
