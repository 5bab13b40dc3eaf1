/*
 * Binds each topic entry to item_special_layout, loading its cPreviewUrl image through GlideUtils
 * and showing its cName, and opens the product detail for the entry's cid when the item layout is
 * tapped. The tap handler reads uid and clientId from PreferencesSaver at click time, so it uses
 * whatever values are stored at that moment.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.TopicListBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;

/**
 * 专题列表
 */
public class SpecialAdapter extends BaseRecyclerAdapter<TopicListBean.SpecialTopicsListBean.TcsListBean> {

    public SpecialAdapter(Context context) {
        super(context, R.layout.item_special_layout);
    }

    @Override
    public void onConvert(RecyclerViewHolder helper, int position) {
        ImageView special_imageview = (ImageView) helper.findView(R.id.special_imageview);
        TextView special_textview = (TextView) helper.findView(R.id.special_textview);

        GlideUtils.loadHomePageImageUrl(context, list.get(position).cPreviewUrl,special_imageview);
        special_textview.setText(list.get(position).cName);
        helper.setOnClickListener(R.id.special_layout,position);


    }

    @Override
    public void onPositionClick(View itemView, int position) {
        // Only a view whose id is special_layout acts here; any other id falls through the switch
        // with no effect.
        switch (itemView.getId()) {
            case R.id.special_layout:
                String uid = PreferencesSaver.getStringAttr(context, "uid");
                String clientId = PreferencesSaver.getStringAttr(context, "clientId");
                JumpingWebUtils.getIntance(context).jumpToProductDetail(uid, clientId, list.get(position).cid);

                break;
        }
    }



}
