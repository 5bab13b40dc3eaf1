/*
 * Adds one optional footer at position list.size() after the topics. View type, count, view
 * creation and binding each handle that position here and pass every other position on to
 * SpecialAdapter. setSpecialData hands new topics to refreshItem.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.naiping.bean.TopicListBean;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;

import java.util.List;

/**
 * 专题列表 with a footer view after the items. The items are bound and clicked as in
 * SpecialAdapter.
 */
public class SpecialMoreAdapter extends SpecialAdapter {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private View footerView;

    public SpecialMoreAdapter(Context context) {
        super(context);
    }

    public void setSpecialData(List<TopicListBean.SpecialTopicsListBean.TcsListBean> list) {
        refreshItem(list);
    }

    public void addFooterView(View view) {
        this.footerView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Reached only when a footer is set, because getItemCount adds this extra position only
        // then.
        if (position == list.size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, 4 topics plus a footer gives 5, with the footer at position 4.
        return list.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder wraps the single footer view instance.
            return new RecyclerViewHolder(footerView, this);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The footer position is skipped, because it has no topic to bind.
        if (position < list.size()) {
            super.onBindViewHolder(holder, position);
        }
    }
}
