/*
 * Shows one special topic as a two-column grid of items below a header image, with
 * pull-to-refresh, paged load-more, a cart count badge, a back-to-top button and sharing. Paging
 * state lives in beginIndex, isLoadMore and isRefresh. onRefresh and onLoadMore set that state and
 * call reqSpecialTopicDetail, whose response appends a page or, after a refresh, replaces the
 * list; loadFailed rolls the state back on errors. After each page, the first item's preview is
 * fetched as a bitmap in the background for the share button. A scroll listener accumulates
 * scrolled distance in totalDy to show or hide back_top_layout.
 */
package com.talderex.naiping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.adapter.SpecialTopicDetailAdapter;
import com.talderex.naiping.bean.CommoditiesNumBean;
import com.talderex.naiping.bean.SpecialTopicDetailBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GlideCacheUtil;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ShareUtils;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.DividerGridItemDecoration;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SpecialTopicDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener{
    private XRecyclerView recyclerView;
    private RelativeLayout back_top_layout;
    private String tid;
    /**
     * Offset of the next page to fetch; onLoadMore adds num before requesting, and loadFailed
     * subtracts it again when that request fails.
     */
    private int beginIndex = 0;     //数据起始索引（分页查询）
    private int num = 20;            //每页显示数据条数
    /**
     * These flags are set while a load-more or refresh request is in flight; they decide whether
     * the loading dialog is shown and whether the response appends to or replaces the list.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    private SpecialTopicDetailAdapter specialTopicDetailAdapter;
    private LinearLayout shopping_car_layout;
    private TextView tv_shopping_car_count;
    private ImageView topImageview; //专题头图
    private String shareImageUrl;       //分享内容的图片
    private String title;       //分享标题
    /**
     * Share thumbnail filled in by a background thread; the share button does nothing while it is
     * null.
     */
    Bitmap myBitmap;
    /**
     * Number of items visible after the first layout; the back-to-top click uses it as a jump
     * target before smooth scrolling.
     */
    private int mVisibleCount;
    /**
     * Running sum of negated scroll deltas: scrolling down makes it negative, so its absolute
     * value is how far the list has moved since counting started.
     */
    private int totalDy = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_special_topic_detail;
    }

    @Override
    protected void initView() {
        setBackView();
        tid = getIntent().getStringExtra("tid");
        recyclerView = findView(R.id.recyclerview);
        recyclerView.addHeaderView(initHeaderView());
        back_top_layout = findView(R.id.back_top_layout);
        shopping_car_layout = findView(R.id.shopping_car_layout);
        tv_shopping_car_count = findView(R.id.tv_shopping_car_count);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        //布局完成后计算可见子项数量
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the visible count is measured only once,
                // from the first complete layout; the cast works because GridLayoutManager extends
                // LinearLayoutManager.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 可见的子项数量
                mVisibleCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;

            }
        });
        recyclerView.addOnScrollListener(new MyOnScrollListener());

        specialTopicDetailAdapter = new SpecialTopicDetailAdapter(this);
        recyclerView.setAdapter(specialTopicDetailAdapter);
        setOnClickListener(R.id.back_top_layout, R.id.shopping_car_layout);
        // GlideCacheUtil is asked to clear both caches here and again in onDestroy.
        GlideCacheUtil.getInstance().clearImageMemoryCache(this);   //清除内存缓存
        GlideCacheUtil.getInstance().clearImageDiskCache(this);  //清除硬盘缓存

    }
    //加载专题详情头图
    private View initHeaderView() {
        // The view is inflated with no parent and added as an XRecyclerView header, so it scrolls
        // with the grid; topImageview is kept so that each response can reload the banner.
        View topView = View.inflate(this,R.layout.top_special_topic_detail,null);
        //专题详情头图
        topImageview = (ImageView) topView.findViewById(R.id.iv_special_topic_detail);
        return topView;
    }
    @Override
    protected void initData() {
        setTitleRightImg(R.drawable.icon_share, this);
        //1.请求详情数据，进入专题内的明细图列表
        reqSpecialTopicDetail();
        // The cart count is also requested in onResume, so the badge is fetched again whenever the
        // screen comes back, for example after returning from CartActivity.
        reqCommoditiesNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reqCommoditiesNum();
    }

    /**
     *  1.请求详情数据，进入专题内的明细图列表
     */
    private void reqSpecialTopicDetail() {

        //1.先判断网络是否可用
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            loadFailed();
        } else {
            // The full-screen loading dialog is only for a plain first load; refresh and load-more
            // use XRecyclerView's own indicators, so any dialog still showing is dismissed
            // instead.
            if (!isLoadMore && !isRefresh) {  //不是加载更多和刷新的时候才显示
                showLoading();
            } else {
                dismissLoading();
            }
            Map<String, String> params = new HashMap<>();
            params.put("tid", tid);
            // A page is described by offset and size: with num 20, the third page is beginIndex
            // 40, num 20.
            params.put("beginIndex", beginIndex + "");
            params.put("num", num + "");
            OKManager.getInstance().postAsyn(URLConstants.SPECIALTOPICDETAIL_URL, params, new OKManager.ResultCallback<SpecialTopicDetailBean>() {

                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    loadFailed();
                }

                @Override
                public void onResponse(SpecialTopicDetailBean response) {
                    dismissLoading();
                    //加载更多完成
                    if (isLoadMore) {
                        // Load-more is ended on every reply, before the code is checked, so a
                        // non-"0" code does not leave the footer spinning.
                        recyclerView.loadMoreComplete();
                        isLoadMore = false;
                    }
                    if ("0".equals(response.code)) {
                        //设置 XRecyclerView
                        if (response.specialTopicDetail != null) {
                            //设置标题
                            setTitle(response.specialTopicDetail.tName);
                            // A short page means the end has been reached: with num 20, a page of
                            // 13 items turns load-more off, while a full page of 20 turns it back
                            // on.
                            if (response.specialTopicDetail.tcsList.size() == 0 || response.specialTopicDetail.tcsList.size() < num) {
                                recyclerView.noMoreLoading();
                            } else {
                                recyclerView.setIsnomore(false);
                            }
                            //设置列表数据
                            setSpecialTopicDetailData(response.specialTopicDetail);
                        }
                    } else {
                        ToastUtil.shortCenter(SpecialTopicDetailActivity.this, response.message);
                    }
                }
            });
        }
    }
    /**
     * A request that failed ends load-more and steps the offset back, so the next load-more asks
     * for the same page again.
     */
    private void loadFailed() {
        if (isLoadMore) {
            recyclerView.loadMoreComplete();
            isLoadMore = false;
            beginIndex -= num;
        }
        // isRefresh is cleared so that the next successful response appends to the list instead of
        // clearing it.
        isRefresh = false;
    }

    /**
     * 设置  XRecyclerView
     */
    private void setSpecialTopicDetailData(SpecialTopicDetailBean.SpecialTopicDetail specialTopicDetail) {
        if (specialTopicDetail != null) {
            //如果是加载刷新, 清除原有数据
            if (isRefresh) {
                // On a refresh the old items are dropped only once the new page has arrived, so a
                // failed refresh keeps the current list.
                specialTopicDetailAdapter.clearItem();
                isRefresh = false;
            }
            //专题详情头图
            GlideUtils.loadHomePageImageUrl(this,specialTopicDetail.inBannerUrl,topImageview);
            specialTopicDetailAdapter.addItem(specialTopicDetail.tcsList);
            //设置分享图片
            if (specialTopicDetail.tcsList.size() >= 1) {
                // The share image is the preview of the first item in the latest page, so after a
                // load-more it comes from that page rather than from the topic's first item.
                shareImageUrl = specialTopicDetail.tcsList.get(0).cPreviewUrl;
                title = specialTopicDetail.tName;
                //分享时要用到自定义图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                // Glide's get() blocks until the 100×100 center-cropped bitmap is
                                // ready, which is why this runs on its own thread; failures are
                                // only printed, and myBitmap keeps its previous value.
                                myBitmap = Glide.with(SpecialTopicDetailActivity.this).load(shareImageUrl).asBitmap().centerCrop().into(100,100).get();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }
    }

    /**
     *  请求购物车数量接口
     */
    private void reqCommoditiesNum() {
        Map<String, String> params = new HashMap<>();
        // The cart is looked up by the uid and clientId stored in preferences; onError is empty,
        // so a failure leaves the badge unchanged.
        params.put("uid", PreferencesSaver.getStringAttr(getApplicationContext(), "uid"));
        params.put("clientId", PreferencesSaver.getStringAttr(getApplicationContext(), "clientId"));
        OKManager.getInstance().postAsyn(URLConstants.COMMODITIESNUM_URL, params, new OKManager.ResultCallback<CommoditiesNumBean>() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(CommoditiesNumBean response) {
                if ("0".equals(response.code)) {
                    if (response != null) {
                        tv_shopping_car_count.setText(response.cartCommoditiesNum+"");
                    }
                } else {
                    ToastUtil.shortCenter(SpecialTopicDetailActivity.this, response.message);
                }
            }

        });
    }
    @Override
    public void onRefresh() {
        // A refresh restarts from offset 0; the list itself is replaced in
        // setSpecialTopicDetailData when the response arrives.
        isRefresh = true;
        beginIndex = 0;
        reqSpecialTopicDetail();
        // 刷新结束
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh header closes after a fixed 1000 ms, whether or not the request has
                // finished.
                recyclerView.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The offset is advanced before the request: from 0 it becomes 20, and loadFailed moves it
        // back to 0 if the request fails.
        beginIndex = beginIndex + num;
        reqSpecialTopicDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_layout:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                // When the first visible position is more than one screenful down, the list first
                // jumps to position mVisibleCount and then smooth-scrolls the rest of the way to
                // 0, which keeps the animation short; totalDy is reset because the list is going
                // back to the top.
                if (firstVisibleItemPosition > mVisibleCount) {
                    recyclerView.scrollToPosition(mVisibleCount);
                }
                recyclerView.smoothScrollToPosition(0);
                totalDy = 0;
                break;
            case R.id.shopping_car_layout:
                startActivity(new Intent(this,CartActivity.class));
                break;
            case R.id.title_right_img_container:
                // Sharing is skipped until the background thread has produced myBitmap.
                if (myBitmap != null) {
                    ShareUtils.getIntance(this).share(title,getResources().getString(R.string.specialtopicdetail_content),"http://a.app.qq.com/o/simple.jsp?pkgname=com.talderex.naiping",myBitmap);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlideCacheUtil.getInstance().clearImageMemoryCache(this);   //清除内存缓存
        GlideCacheUtil.getInstance().clearImageDiskCache(this);  //清除硬盘缓存
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is positive when scrolling down, so totalDy goes negative; with an item height of
            // 300 px, the button appears once more than 2400 px have been scrolled.
            totalDy -= dy;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // 第一个可见位置
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Child 0 is the first laid-out view, and its height is the unit for the
                // eight-item threshold.
                View firstVisibleItem = gridLayoutManager.getChildAt(0);

                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int itemHeight = firstVisibleItem.getHeight();
                if (Math.abs(totalDy) > itemHeight * 8) {
                    back_top_layout.setVisibility(View.VISIBLE);
                } else {
                    back_top_layout.setVisibility(View.GONE);
                }

                // While position 0 is still visible, the button is hidden if totalDy is negative
                // (the list moved down but the first row still shows) or is a small positive drift
                // under 10 px.
                if (totalDy > 0 && totalDy < 10 && firstVisibleItemPosition == 0) {
                    back_top_layout.setVisibility(View.GONE);
                } else if (totalDy < 0 && firstVisibleItemPosition == 0) {
                    back_top_layout.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                // When scrolling stops with position 0 visible, the button is hidden whatever
                // totalDy holds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0) {
                    back_top_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the sharing SDK can complete the share flow
        // started from the title button.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
