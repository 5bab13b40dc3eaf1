/*
 * Lists home-page topics, each with a banner image and a horizontal product strip built from the
 * topic's tcsList, ending in a "more" footer. Each strip is built once per position, cached in a
 * SparseArray and moved into whichever row view is being bound, so scrolling back reuses it.
 * Cached strips keep the items they were built with until clearRecycleViewMap empties the cache.
 * Banner and footer taps both open SpecialTopicDetailActivity with the topic's tid as a string.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.SpecialTopicDetailActivity;
import com.talderex.naiping.bean.TopicListBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.PixelUtil;

public class HomePagerAdapter extends BaseRecyclerAdapter<TopicListBean.SpecialTopicsListBean> {

    private LinearLayout linearLayout;
    private RecyclerView mRecyclerView;
    /**
     * Keys are adapter positions and values are the strips built for those positions.
     */
    private SparseArray<RecyclerView> map = new SparseArray<RecyclerView>();

    public HomePagerAdapter(Context context) {
        super(context, R.layout.item_homepager_layout);
    }

    @Override
    public void onConvert(RecyclerViewHolder holder, int position) {
        holder.setOnClickListener(R.id.iv_special, position);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_special);
        holder.setOnClickListener(R.id.iv_special, position);
        GlideUtils.loadHomePageImageUrl(context, list.get(position).bannerUrl, imageView);
        addRecycleView(holder, position);
    }

    private void addRecycleView(RecyclerViewHolder holder, int position) {

        // mRecyclerView is a field, but it only holds the strip for the row currently being bound.
        mRecyclerView = map.get(position);
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dip2px(context, 140)));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            SpecialMoreAdapter specialAdapter = new SpecialMoreAdapter(context);
            specialAdapter.setSpecialData(list.get(position).tcsList);
            mRecyclerView.setAdapter(specialAdapter);
            View bottom = View.inflate(context, R.layout.item_special_bottom, null);
            TextView tv_special_more = (TextView) bottom.findViewById(R.id.tv_special_more);
            tv_special_more.setOnClickListener(new MyOnclikcListener(position));
            specialAdapter.addFooterView(bottom);
            map.put(position, mRecyclerView);
            //最多缓存15个列表
            if (map.size() > 15) {
                map.removeAt(0);
            }
        }
        linearLayout = (LinearLayout) holder.findView(R.id.ll_content);
        // The strip is expected at child index 3 of ll_content, so a recycled row's previous strip
        // is removed from there before the new one is added.
        if (linearLayout.getChildCount() > 3) {
            linearLayout.removeViewAt(3);
        }
        // A view can have only one parent, so a cached strip still attached to another row must be
        // detached first or addView throws IllegalStateException.
        if (mRecyclerView.getParent() != null) {
            ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }
        linearLayout.addView(mRecyclerView);

    }

    public void clearRecycleViewMap() {
        map.clear();
    }

    @Override
    public void onPositionClick(View v, int position) {
        // Only the banner id is handled here; the footer link uses its own listener.
        if (R.id.iv_special == v.getId()) {
            Intent intent = new Intent(context, SpecialTopicDetailActivity.class);
            intent.putExtra("tid", "" + list.get(position).tid);
            context.startActivity(intent);
        }
    }

    class MyOnclikcListener implements View.OnClickListener {
        private int pos;

        /**
         * The position is fixed when the strip is built, and since strips are cached per position,
         * the footer keeps opening that position's topic.
         */
        public MyOnclikcListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SpecialTopicDetailActivity.class);
            intent.putExtra("tid", "" + list.get(pos).tid);
            context.startActivity(intent);
        }
    }
}
