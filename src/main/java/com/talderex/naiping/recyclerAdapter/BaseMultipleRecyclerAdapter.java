/*
 * Owns the item list; subclasses supply only a layout per position and the binding in onConvert.
 * The layout id doubles as the view type, so onCreateViewHolder inflates it directly and passes
 * itself to each holder as the click listener. Holder clicks therefore come back to the subclass's
 * onPositionClick. Every IHandData mutator changes the list and then calls notifyDataSetChanged,
 * so all visible rows are rebound.
 */
package com.talderex.naiping.recyclerAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.naiping.recyclerAdapter.core.IHandData;
import com.talderex.naiping.recyclerAdapter.core.OnPositionClickListener;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that may use a different layout per position: getLayoutRes(position) is
 * both the view type and the layout inflated for it. Clicks registered on a holder arrive in
 * onPositionClick. Every data change refreshes the whole list.
 */
public abstract class BaseMultipleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> implements IHandData<T>, OnPositionClickListener {

    protected Context context;
    /**
     * Starts empty and is never replaced, so the reference returned by getList stays valid after
     * every mutator.
     */
    protected List<T> list = new ArrayList<>();

    public BaseMultipleRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseMultipleRecyclerAdapter(Context context, @LayoutRes int layoutId) {
        this(context);
    }

    public BaseMultipleRecyclerAdapter(Context context, @LayoutRes int... layoutResIds) {
        this(context);
    }

    @LayoutRes
    public abstract int getLayoutRes(int position);

    public abstract void onConvert(RecyclerViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // Positions with the same layout id share one view type, so their holders are recycled
        // among them.
        return getLayoutRes(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource from getLayoutRes, so no lookup table is needed.
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new RecyclerViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Only the position is passed; the subclass reads list.get(position) itself.
        onConvert(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void addItem(T data) {
        list.add(data);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(List<T> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItem(List<T> datas, int position) {
        if (datas != null) {
            // As with List.addAll, a position below zero or above the size throws
            // IndexOutOfBoundsException; a position equal to the size appends.
            list.addAll(position, datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with datas.
     */
    @Override
    public void refreshItem(List<T> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(T data, int position) {
        // Throws IndexOutOfBoundsException outside 0 to size - 1, as removeItem(int) does.
        list.set(position, data);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(T data) {
        // Removes only the first element equal to data. An absent item leaves the list unchanged
        // but still triggers a refresh.
        list.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(List<T> datas) {
        if (datas != null) {
            // removeAll drops every element equal to any of datas, so [a, b, a] minus [a] gives
            // [b].
            list.removeAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearItem() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public List<T> getList() {
        // Returns the live list, so a caller that changes it directly must call
        // notifyDataSetChanged itself.
        return list;
    }
}
