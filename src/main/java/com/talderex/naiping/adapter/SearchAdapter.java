/*
 * Lays out adapter positions as an optional header at 0, then the keywords, then an optional
 * footer last. The view type, the count and binding all derive from getHeaderCount, so a keyword's
 * index equals its adapter position minus the header count. Keyword rows inflate layout_search and
 * get their text bound, while header and footer rows are the views passed in and are never bound.
 * The keyword list is held by reference, so the caller must call a notify method after changing
 * it.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.naiping.R;

import java.util.List;

/**
 * 搜索历史列表: one row per keyword, with an optional header view before the rows and an optional
 * footer view after them. Clicks report the keyword's index in the data list.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private List<String> list;
    private Context mContext;
    private View headerView;
    private View footerView;
    private OnItemClickLitener mOnItemClickLitener;

    public SearchAdapter(List<String> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Replaces any earlier header, since there is at most one. The whole list is refreshed because
     * every keyword shifts by one position.
     */
    public void addHeaderView(View view) {
        this.headerView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        this.footerView = view;
        notifyDataSetChanged();
    }

    /**
     * Either 0 or 1. This is the offset between adapter positions and list indexes.
     */
    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // For example, with a header and three keywords, positions 1 to 3 are items and position 4
        // is the footer.
        if (position >= getHeaderCount() + list.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // With no header and no footer this is just list.size(). An empty list still shows a
        // header or footer if one is set.
        return getHeaderCount() + list.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_search, parent, false));
        }
        // The header and footer are single view instances, so each one backs only one holder.
        View view = viewType == TYPE_HEADER ? headerView : footerView;
        // Header and footer are inflated without a parent; they span the list's width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Header and footer rows have nothing to bind.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        TextView tv_content = (TextView) holder.itemView.findViewById(R.id.tv_content);
        // For example, with a header set, position 1 shows list.get(0).
        tv_content.setText(list.get(position - getHeaderCount()));
        // The click listener is attached at bind time. Rows bound before setOnItemClickLitener was
        // called get no listener until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and reported without the header.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        MyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked row view and the keyword's index in the data list, not its adapter
     * position.
     */
    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
