/*
 * Narrows the multi-layout adapter to one layout: getLayoutRes returns the stored layoutId for
 * every position, and subclasses bind each row in onConvert.
 */
package com.talderex.naiping.recyclerAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.talderex.naiping.recyclerAdapter.core.IHandData;
import com.talderex.naiping.recyclerAdapter.core.OnPositionClickListener;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;

public abstract class BaseRecyclerAdapter<T> extends BaseMultipleRecyclerAdapter<T> implements IHandData<T>, OnPositionClickListener {
    /**
     * Set only by the single-layout constructor; otherwise it stays 0.
     */
    public int layoutId;

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutId) {
        super(context,layoutId);
        this.layoutId = layoutId;
    }

    /**
     * With exactly one layout ID, Java's overload resolution picks the int constructor above, so
     * this one runs only for zero or several IDs.
     */
    public BaseRecyclerAdapter(Context context, @LayoutRes int... layoutResIds) {
        super(context, layoutResIds);
    }

    @Override
    public int getLayoutRes(int position) {
        return layoutId;
    }

    @Override
    public abstract void onConvert(RecyclerViewHolder holder, int position);

}
