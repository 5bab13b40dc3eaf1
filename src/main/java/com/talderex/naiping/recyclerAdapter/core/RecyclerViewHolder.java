/*
 * Wraps one item view. findView caches lookups by id in a SparseArray, so repeated binds skip the
 * view-tree search, and setText builds on it. setOnClickListener forwards clicks, with the
 * position captured at bind time, to the listener given at construction;
 * BaseMultipleRecyclerAdapter passes itself as that listener.
 */
package com.talderex.naiping.recyclerAdapter.core;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder that caches the views it has looked up and reports registered clicks, with the bound
 * position, to the adapter.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final OnPositionClickListener listener;

    public RecyclerViewHolder(View itemView, OnPositionClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id gives null. The null is cached, but a null from get counts as a miss,
            // so the id is searched again next time.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (V) view;
    }

    public void setText(@IdRes int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
    }

    /**
     * A click on the view reports it with this position; binding again replaces the position.
     */
    public void setOnClickListener(@IdRes int viewId, final int position) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionClick(v, position);
            }
        });
    }
}
