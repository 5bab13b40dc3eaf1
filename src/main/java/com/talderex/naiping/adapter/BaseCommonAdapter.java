/*
 * Binds a list to a ListView that uses a single row layout. getView gets a holder for a new or
 * recycled row through BaseCommonViewHolder.get, then passes it with the row's item and position
 * to the subclass's convert. The list is held by reference, not copied.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter with one row layout. It keeps the caller's list, so a caller that changes the
 * list only needs notifyDataSetChanged; subclasses bind each row in convert.
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mDatas;
    private int mLayoutId;

    public BaseCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for positions outside the list. ListView only asks for positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings back its holder, so the found views are reused.
        BaseCommonViewHolder holder = BaseCommonViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Called for every row shown, new or recycled, so it must set every view it uses. A recycled
     * row still shows an earlier item's values.
     */
    public abstract void convert(BaseCommonViewHolder holder, T item, int position);
}
