/*
 * Binds news items to RecyclerView rows, showing the image, title, source platform and date, and
 * opens the item's detail page when its row is clicked.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.NewsMessageListBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewListAdapter extends BaseRecyclerAdapter<NewsMessageListBean.DataBean.DatasBean> {
    public NewListAdapter(Context context) {
        super(context, R.layout.item_new_list);
    }

    @Override
    public void onConvert(RecyclerViewHolder recyclerViewHolder, int position) {
        ImageView iv_new = recyclerViewHolder.findView(R.id.iv_new);
        TextView tv_title = recyclerViewHolder.findView(R.id.tv_title);
        TextView tv_from = recyclerViewHolder.findView(R.id.tv_from);
        TextView tv_time = recyclerViewHolder.findView(R.id.tv_time);
        // Ties clicks on the row layout to this item's position.
        recyclerViewHolder.setOnClickListener(R.id.rl_layout, position);
        GlideUtils.loadNewDataImageUrl(context, list.get(position).imgTitle, iv_new);
        tv_title.setText(list.get(position).name);
        tv_from.setText(list.get(position).platform);
        formatDate(tv_time, list.get(position).addTime, "yyyy-MM-dd");

    }

    @Override
    public void onPositionClick(View v, int position) {
        // The numeric id is turned into a string by concatenation before being passed to the
        // detail page.
        JumpingWebUtils.getIntance(context).jumpToNewDetail(list.get(position).id + "");
    }

    /**
     * Reads addTime as epoch milliseconds with a default-locale pattern; any formatting failure
     * leaves the text empty.
     */
    private void formatDate(TextView tv, long time, String str) {
        SimpleDateFormat formate = new SimpleDateFormat(str);
        try {
            tv.setText(formate.format(new Date(time)));
        } catch (Exception e) {
            tv.setText("");
        }
    }
}
