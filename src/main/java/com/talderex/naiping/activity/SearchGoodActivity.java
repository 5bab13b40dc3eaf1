/*
 * Shows a two-column, paged product search list fed by a remote search endpoint, with three filter
 * popups (category, points order, discount kind), a back-to-top button and a cart count. Launch
 * extras choose between a keyword search and a category search without keyword, and isCommon then
 * routes each refresh and load-more to the matching request method. Both request methods share the
 * params map and the paging fields beginIndex and num. The isRefresh and isLoadMore flags tell the
 * response handler whether to replace the list, append to it, or close the load-more footer.
 * Filter choices arrive through the popup callbacks, are written into params, and restart paging
 * from offset 0. A scroll listener keeps a running tally of scroll distance to decide when the
 * back-to-top button shows.
 */
package com.talderex.naiping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.adapter.CommoditySearchAdapter;
import com.talderex.naiping.bean.CommoditiesNumBean;
import com.talderex.naiping.bean.CommoditySearchBean;
import com.talderex.naiping.bean.FirstCategoryNamesListBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GlideCacheUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.DividerGridItemDecoration;
import com.talderex.naiping.view.ScrollableHelper;
import com.talderex.naiping.view.ScrollableLayout;
import com.talderex.naiping.view.SearchGoodPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品搜索界面
 */
public class SearchGoodActivity extends BaseActivity implements SearchGoodPopup.PopupDismissListener, XRecyclerView.LoadingListener, SearchGoodPopup.PopupOnClickListener, SearchGoodPopup.PopupOnItemClickListener, ScrollableHelper.ScrollableContainer {

    private ScrollableLayout sl_root;
    private EditText hot_search_et;
    private TextView tv_sorts;
    private TextView tv_integral;
    private TextView tv_discount;
    private LinearLayout navigation_layout;
    private XRecyclerView recyclerView;
    private CommoditySearchAdapter commoditySearchAdapter;
    /**
     * Offset of the first item asked for. It advances by num on each load-more, resets to 0 on
     * refresh or filter change, and steps back by num when a load-more fails.
     */
    private int beginIndex = 0;
    /**
     * Page size sent with every search request.
     */
    private int num = 20;
    /**
     * Mode of the request in flight. isLoadMore makes the response close the load-more footer;
     * isRefresh makes the results replace the list instead of being appended.
     */
    private boolean isLoadMore = false, isRefresh = false;
    private String keywords;
    private int categoryId;
    /**
     * Category rows for the category popup. reqSortData fills it and puts a synthetic "全部分类" row
     * at index 0.
     */
    private List<FirstCategoryNamesListBean.FirstCategoryNamesList> datas;
    private LinearLayout float_layout;
    private String formWhere;
    public static Activity mActivity;
    private String hotSearchStr;
    private RelativeLayout back_top_layout;
    /**
     * Running scroll tally. Each onScrolled subtracts dy, so scrolling down into the list drives
     * it negative. It is reset to 0 on back-to-top and on filter change.
     */
    private int totalDy = 0;
    /**
     * Request parameters shared by both search methods and the filter callback. Keys are
     * overwritten but never removed, so a filter or keyword put once rides along on every later
     * page and refresh.
     */
    private Map<String, String> params = new HashMap<>();
    private String title = "搜索";
    private LinearLayout shopping_car_layout;
    private TextView tv_shopping_car_count;
    /**
     * Last picked row per popup type (0 category, 1 points order, 2 discount). It is used to
     * preselect that row when the popup opens again.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();
    /**
     * Number of grid items visible on one screen, measured once after the first layout; the
     * back-to-top jump uses it.
     */
    private int mVisibleCount;
    /**
     * True for a keyword search; decides which request method onRefresh and onLoadMore call.
     */
    private boolean isCommon = false;
    /**
     * Most recently opened popup; each tab tap replaces it with a new one, and onConfirmListener
     * dismisses it.
     */
    private SearchGoodPopup goodPopup;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_good;
    }

    @Override
    protected void initView() {
        setTitle(title);
        setBackView();
        mActivity = this;
        // Launch extras: from_where picks the search mode in initData, and keywords is the query
        // (or the title in the ShopFragment case). keywords_id is a category id, where 0 means no
        // category.
        formWhere = getIntent().getStringExtra("from_where");
        keywords = getIntent().getStringExtra("keywords");
        categoryId = getIntent().getIntExtra("keywords_id", 0);
        hotSearchStr = keywords;

        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        hot_search_et = (EditText) findView(R.id.hot_search_et);
        hot_search_et.setOnFocusChangeListener(new MyOnFocusChangeListener());
        tv_sorts = (TextView) findView(R.id.tv_sorts);
        tv_integral = (TextView) findView(R.id.tv_integral);
        tv_discount = (TextView) findView(R.id.tv_discount);
        navigation_layout = (LinearLayout) findView(R.id.navigation_layout);
        recyclerView = (XRecyclerView) findView(R.id.recyclerview);
        float_layout = (LinearLayout) findView(R.id.float_layout);
        back_top_layout = (RelativeLayout) findView(R.id.back_top_layout);
        shopping_car_layout = (LinearLayout) findView(R.id.shopping_car_layout);
        tv_shopping_car_count = (TextView) findView(R.id.tv_shopping_car_count);

        // Two columns, vertical. XRecyclerView supplies pull-to-refresh and load-more, and this
        // activity is their listener.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        // Runs only once, after the first layout: the listener removes itself on its first call.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so the cast holds. With items 0
                // to 5 on screen the count is 5 - 0 + 1 = 6; if nothing is laid out yet, both
                // calls return -1 and the count is 1.
                mVisibleCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;
            }
        });
        recyclerView.addOnScrollListener(new MyOnScrollListener());
        // Registers the list as the view that ScrollableLayout's helper consults, through
        // getScrollableView.
        sl_root.getHelper().setCurrentScrollableContainer(this);
        // All five views route taps to onClick.
        setOnClickListener(R.id.tv_sorts, R.id.tv_integral, R.id.tv_discount, R.id.back_top_layout, R.id.shopping_car_layout);
    }

    @Override
    protected void initData() {
        commoditySearchAdapter = new CommoditySearchAdapter(this);
        recyclerView.setAdapter(commoditySearchAdapter);
        // The ShopFragment entry runs the category search without a keyword and shows the keyword
        // as title. Any other source runs the keyword search and sets isCommon.
        if ("ShopFragment".equals(formWhere)) {//来自于8个商品
            LogUtil.d("数据", "来自于8个");
            setTitle(keywords);
            reqHomeCommoditySearch();
        } else {//来自于普通搜索的
            hot_search_et.setText(hotSearchStr);
            setTitle("搜索");
            LogUtil.d("数据", "来自于普通");
            reqCommoditySearch();
            isCommon = true;
        }
        // The category list for the popup is fetched alongside the first page.
        reqSortData();
        // Glide's memory and disk caches are cleared on entry and again in onDestroy.
        GlideCacheUtil.getInstance().clearImageMemoryCache(this);//清理Glide内存缓存
        GlideCacheUtil.getInstance().clearImageDiskCache(this);
        LogUtil.d("数据", "获取glide造成的缓存大小=" + GlideCacheUtil.getInstance().getCacheSize(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is reloaded each time the screen comes to the front, so it picks up
        // changes made in CartActivity.
        reqCommoditiesNum();
    }

    private void reqSortData() {
        // Fetches the first-level categories with an empty parameter map. When offline, only a
        // toast is shown and datas keeps its current value.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            showLoading();
            Map<String, String> params = new HashMap<>();
            OKManager.getInstance().postAsyn(URLConstants.SEARCH_GOOD_URL, params, new OKManager.ResultCallback<FirstCategoryNamesListBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                }

                @Override
                public void onResponse(FirstCategoryNamesListBean response) {
                    dismissLoading();
                    if ("0".equals(response.code)) {
                        datas = new ArrayList<>();
                        datas.addAll(response.firstCategoryNamesList);
                        // Synthetic first row that carries only a name. onConfirmListener
                        // recognises it by that name to clear the category.
                        FirstCategoryNamesListBean.FirstCategoryNamesList namesList = new FirstCategoryNamesListBean.FirstCategoryNamesList();
                        namesList.name = "全部分类";
                        datas.add(0, namesList);
                    } else {
                        ToastUtil.shortCenter(SearchGoodActivity.this, response.message);
                    }
                }
            });
        }
    }

    public void showIntegralPopup() {
        // Builds the three fixed labels for the points-order popup. They must match
        // getIntegralType exactly, since the chosen label is mapped back to a code there.
        List<FirstCategoryNamesListBean.FirstCategoryNamesList> integralTypes = new ArrayList<>();
        List<String> strs = new ArrayList<>();
        strs.add("默认排序");
        strs.add("从少到多");
        strs.add("从多到少");
        for (int i = 0; i < strs.size(); i++) {
            FirstCategoryNamesListBean.FirstCategoryNamesList namesList = new FirstCategoryNamesListBean.FirstCategoryNamesList();
            namesList.name = strs.get(i);
            integralTypes.add(namesList);
        }
        initPopup(integralTypes, 1);
        // Reopening the popup highlights the row picked last time.
        if (positionMap.containsKey(1)) {
            Integer currentPosition = positionMap.get(1);
            goodPopup.setCurrentPosition(currentPosition);
        }
    }

    public void showSortPopup() {
        // Type 0 popup over the fetched categories. It preselects by the current categoryId rather
        // than by a stored row.
        initPopup(datas, 0);
        if (positionMap.containsKey(0)) {
            goodPopup.setCurrentCategoryId(categoryId);
        } else {
            goodPopup.setCurrentCategoryId(categoryId);
        }
    }

    public void showDiscountPopup() {
        // Five fixed labels, each matched in getDiscountType.
        List<FirstCategoryNamesListBean.FirstCategoryNamesList> discount = new ArrayList<>();
        List<String> strs = new ArrayList<>();
        strs.add("默认");
        strs.add("折扣");
        strs.add("特价");
        strs.add("限时抢购");
        strs.add("满减");

        for (int i = 0; i < strs.size(); i++) {
            FirstCategoryNamesListBean.FirstCategoryNamesList namesList = new FirstCategoryNamesListBean.FirstCategoryNamesList();
            namesList.name = strs.get(i);
            discount.add(namesList);
        }
        initPopup(discount, 2);
        // Same preselection as the points popup, stored under type 2.
        if (positionMap.containsKey(2)) {
            Integer currentPosition = positionMap.get(2);
            goodPopup.setCurrentPosition(currentPosition);
        }
    }

    private void initPopup(List<FirstCategoryNamesListBean.FirstCategoryNamesList> data, int type) {
        // A new popup is created per tap and shown from navigation_layout, with the list dimmed to
        // 0.4 alpha while it is open. The activity receives its dismiss, item-click and confirm
        // callbacks.
        goodPopup = new SearchGoodPopup(this, data, type);
        goodPopup.showPricePopup(navigation_layout);
        goodPopup.setViewAlpha(recyclerView, 0.4f);
        goodPopup.setPopupDismissListener(this);
        goodPopup.setPopupOnClickListener(this);
        goodPopup.setPopupOnItemClickListener(this);
    }

    private void reqHomeCommoditySearch() {
        // Category search without keyword, used for the ShopFragment entry and after each filter
        // confirm. When offline it goes straight to loadFailed, so a pending load-more is undone.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            loadFailed();
        } else {
            // The blocking loader is only for first loads and filter changes; refresh and
            // load-more have their own indicators in the list.
            if (isLoadMore || isRefresh) {
                dismissLoading();
            } else {
                showLoading();
            }
            // Sends categoryType 1 with firstCategoryId when a category is set, else categoryType
            // 0. Example: categoryId 12 sends firstCategoryId "12" and categoryType "1".
            if (categoryId != 0) {
                params.put("firstCategoryId", categoryId + "");
                params.put("categoryType", "1");
            } else {
                params.put("categoryType", "0");
            }
            // Paging values go as strings; the second page sends beginIndex "20" and num "20".
            params.put("beginIndex", beginIndex + "");
            params.put("num", num + "");
            OKManager.getInstance().postAsyn(URLConstants.COMMODITY_SEARCH_URL, params, new OKManager.ResultCallback<CommoditySearchBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    loadFailed();
                }

                @Override
                public void onResponse(CommoditySearchBean response) {
                    dismissLoading();
                    // The load-more footer is closed on any response, before the code is checked.
                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                        isLoadMore = false;
                    }
                    if ("0".equals(response.code)) {
                        // An empty page marks the end. Load-more stays off until
                        // setIsnomore(false) runs on a refreshed result or a filter change.
                        if (response.commoditiesList.size() == 0) {
                            recyclerView.noMoreLoading();
                        } else {
                            setCommoditySearchData(response.commoditiesList);
                        }

                    } else {
                        ToastUtil.shortCenter(SearchGoodActivity.this, response.message);
                    }
                }
            });
        }
    }

    /**
     * Same flow as reqHomeCommoditySearch, plus the keywords parameter; used when isCommon is set.
     */
    private void reqCommoditySearch() {
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
            loadFailed();
        } else {
            if (isLoadMore || isRefresh) {
                dismissLoading();
            } else {
                showLoading();
            }
            LogUtil.d("数据", "categoryId=" + categoryId);
            if (categoryId != 0) {
                params.put("categoryType", "1");
                params.put("firstCategoryId", "" + categoryId);
            } else {
                params.put("categoryType", "0");
            }
            // The keyword goes into the shared map as well, so it stays in params for later
            // requests.
            params.put("keywords", keywords);
            params.put("beginIndex", beginIndex + "");
            params.put("num", num + "");
            OKManager.getInstance().postAsyn(URLConstants.COMMODITY_SEARCH_URL, params, new OKManager.ResultCallback<CommoditySearchBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissLoading();
                    loadFailed();
                }

                @Override
                public void onResponse(CommoditySearchBean response) {
                    dismissLoading();
                    if (isLoadMore) {
                        recyclerView.loadMoreComplete();
                        isLoadMore = false;
                    }
                    if ("0".equals(response.code)) {
                        if (response.commoditiesList.size() == 0) {
                            recyclerView.noMoreLoading();
                        } else {
                            setCommoditySearchData(response.commoditiesList);
                        }

                    } else {
                        ToastUtil.shortCenter(SearchGoodActivity.this, response.message);
                    }
                }
            });
        }
    }

    /**
     * A search that failed ends load-more and steps the offset back, so the next load-more asks for
     * the same page again.
     */
    private void loadFailed() {
        if (isLoadMore) {
            recyclerView.loadMoreComplete();
            isLoadMore = false;
            beginIndex -= num;
        }
        // Cleared so that the next successful response appends rather than replaces.
        isRefresh = false;
    }

    /**
     * Refresh results replace the adapter contents and re-enable load-more; otherwise the page is
     * appended. A null list is ignored.
     */
    private void setCommoditySearchData(List<CommoditySearchBean.CommoditiesList> datas) {
        if (datas != null) {
            if (isRefresh) {
                commoditySearchAdapter.refreshItem(datas);
                recyclerView.setIsnomore(false);
                isRefresh = false;
            } else {
                commoditySearchAdapter.addItem(datas);
            }
        }
    }

    /**
     * 获取当前用户购物车商品数量
     */
    private void reqCommoditiesNum() {
        Map<String, String> params = new HashMap<>();
        // The cart count is looked up by the uid and clientId stored in preferences. Failures are
        // ignored and the old count stays.
        params.put("uid", PreferencesSaver.getStringAttr(getApplicationContext(), "uid"));
        params.put("clientId", PreferencesSaver.getStringAttr(getApplicationContext(), "clientId"));
        OKManager.getInstance().postAsyn(URLConstants.COMMODITIESNUM_URL, params, new OKManager.ResultCallback<CommoditiesNumBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(CommoditiesNumBean response) {
                // Code "0" means success for this and the other endpoints here; any other code
                // shows the server message.
                if ("0".equals(response.code)) {
                    if (response != null) {
                        tv_shopping_car_count.setText(response.cartCommoditiesNum + "");
                    }
                } else {
                    ToastUtil.shortCenter(SearchGoodActivity.this, response.message);
                }
            }
        });
    }

    /**
     * The search field here only launches the real search. On gaining focus it drops focus at once
     * and opens SearchActivity with the current mode, category and query. It then blanks the field
     * and resets the title.
     */
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hot_search_et.clearFocus();
                Intent intent = new Intent(SearchGoodActivity.this, SearchActivity.class);
                intent.putExtra("from_where", isCommon);
                intent.putExtra("keywords_id", categoryId);
                intent.putExtra("keywords", hotSearchStr);
                startActivity(intent);
                hot_search_et.setText("");
                setTitle("搜索");
            }
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolling down gives a positive dy, so the tally goes negative.
            totalDy = totalDy - dy;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A filter empties the list before its results arrive, and the layout of the empty
            // list reports a scroll too; with no child there is nothing to measure.
            if (layoutManager instanceof GridLayoutManager && layoutManager.getChildCount() > 0) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                View firstVisibleItem = gridLayoutManager.getChildAt(0);
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                // The threshold is eight rows of the first child's height. With 300 px items, the
                // button appears once the tally passes 2400 px in either direction.
                int itemHeight = firstVisibleItem.getHeight();
                if (Math.abs(totalDy) > itemHeight * 8) {
                    back_top_layout.setVisibility(View.VISIBLE);
                } else {
                    back_top_layout.setVisibility(View.GONE);
                }
                // && binds tighter than ||. The button is hidden when item 0 is the first visible
                // item and the tally is either between 1 and 9 or below zero.
                if (totalDy > 0 && totalDy < 10 && firstVisibleItemPosition == 0 || totalDy < 0 && firstVisibleItemPosition == 0) {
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
                // Once scrolling stops with item 0 in view, the button is hidden even if the tally
                // drifted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0) {
                    back_top_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Turns all three tabs back to grey; the caller then colours the tapped one red.
     */
    private void resetTextColor() {
        tv_sorts.setTextColor(getResources().getColor(R.color.black_666666));
        tv_integral.setTextColor(getResources().getColor(R.color.black_666666));
        tv_discount.setTextColor(getResources().getColor(R.color.black_666666));
    }

    @Override
    public void onClick(View v) {
        // Resetting first leaves at most one tab red.
        resetTextColor();
        switch (v.getId()) {
            case R.id.tv_integral:
                tv_integral.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                showIntegralPopup();
                break;
            case R.id.tv_sorts:
                tv_sorts.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                showSortPopup();
                break;
            case R.id.tv_discount:
                tv_discount.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                showDiscountPopup();
                break;
            case R.id.back_top_layout:
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // From deep in the list, the code jumps without animation to mVisibleCount and
                // then smooth-scrolls only the last screen to the top. Example: with first visible
                // 40 and mVisibleCount 6, it jumps to 6 and then animates to 0.
                if (firstVisibleItemPosition > mVisibleCount) {
                    recyclerView.scrollToPosition(mVisibleCount);
                }
                recyclerView.smoothScrollToPosition(0);
                // The tally is reset so the button logic starts over from the top.
                totalDy = 0;
                break;
            case R.id.shopping_car_layout:
                startActivity(new Intent(this, CartActivity.class));
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Closing any popup, with or without a confirm, greys all tabs again.
     */
    @Override
    public void OnDismissListener() {
        resetTextColor();
    }

    @Override
    public void OnItemClickListener(String title, int type, int currentPosition) {
        positionMap.put(type, currentPosition);
        if (type == 0) {
            setTitle(title);
        }
    }


    @Override
    public void onRefresh() {

        // Goes back to the first page; isRefresh makes the response replace the list.
        isRefresh = true;
        beginIndex = 0;
        if (isCommon) {
            reqCommoditySearch();
        } else {
            reqHomeCommoditySearch();
        }

        //延迟一秒结束刷新动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Next page offset: 0, 20, 40 with num 20. loadFailed steps it back if the request fails.
        beginIndex += num;
        if (isCommon) {
            reqCommoditySearch();
        } else {
            reqHomeCommoditySearch();
        }
    }

    @Override
    public void onConfirmListener(String title, int type, String startIntegral, String endIntegral, int id) {
        LogUtil.d("数据", "选中的title=" + title);
        // Writes the confirmed choice of one popup into the request state. Type 0 sets categoryId
        // (0 for the synthetic all-categories row), type 1 sets the points filter and type 2 the
        // discount filter.
        switch (type) {
            case 0:
                if ("全部分类".equals(title)) {
                    categoryId = 0;
                    setTitle("搜索");
                } else {
                    categoryId = id;
                }
                break;
            case 1:

                // Any typed bound switches to range mode, integralType 3, with both bounds sent as
                // given; TextUtils.isEmpty treats null and "" alike. With no bound, the label maps
                // to 0, 1 or 2.
                if (!TextUtils.isEmpty(startIntegral) || !TextUtils.isEmpty(endIntegral)) {
                    params.put("integralType", 3 + "");
                    params.put("minIntegralRange", startIntegral);
                    params.put("maxIntegralRange", endIntegral);
                } else {
                    params.put("integralType", getIntegralType(title));
                }

                break;
            case 2:
                params.put("discountType", getDiscountType(title));
                break;
        }
        // A filter change starts from scratch: the list is emptied, paging returns to the first
        // page with load-more enabled again, and the scroll tally is reset.
        goodPopup.dismiss();
        commoditySearchAdapter.clearItem();
        //列表已清空，从第一页重新请求
        beginIndex = 0;
        recyclerView.setIsnomore(false);
        reqHomeCommoditySearch();
        totalDy = 0;
    }

    /**
     * Maps a discount label to its request code, for example "特价" to "2"; an unknown label gives
     * "".
     */
    private String getDiscountType(String content) {
        String type = "";
        if ("默认".equals(content)) {
            type = "0";
        } else if ("折扣".equals(content)) {
            type = "1";
        } else if ("特价".equals(content)) {
            type = "2";
        } else if ("限时抢购".equals(content)) {
            type = "3";
        } else if ("满减".equals(content)) {
            type = "4";
        }
        return type;
    }

    /**
     * Maps a points-order label to "0", "1" or "2", or to "" if it matches none.
     */
    private String getIntegralType(String content) {
        String type = "";
        if ("默认排序".equals(content)) {
            type = "0";
        } else if ("从少到多".equals(content)) {
            type = "1";
        } else if ("从多到少".equals(content)) {
            type = "2";
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlideCacheUtil.getInstance().clearImageMemoryCache(this);//清理Glide内存缓存
        GlideCacheUtil.getInstance().clearImageDiskCache(this);
    }
}
