/*
 * Builds the shop home screen: a pull-to-refresh list whose headers hold an image carousel, an
 * eight-slot category grid, the user's points and a flash-sale pager, followed by topic items
 * fetched two at a time. initView wires the views, the network listener and EventBus, and initData
 * then either sends the carousel, category, topic and flash-sale requests or, when offline, fills
 * the screen from the local category table and the ACache copies those requests saved. The shared
 * fields beginIndex, isRefresh and isLoadMore link onRefresh and onLoadMore to the topic
 * callbacks, which either replace or append adapter items. Category and stored-banner records are
 * synced incrementally by sending the newest stored sync time.
 */
package com.talderex.naiping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.SearchActivity;
import com.talderex.naiping.activity.SearchGoodActivity;
import com.talderex.naiping.adapter.HomePagerAdapter;
import com.talderex.naiping.adapter.MyFragmentStatePagerAdapter;
import com.talderex.naiping.bean.BannerBean;
import com.talderex.naiping.bean.BannerListBean;
import com.talderex.naiping.bean.CategoryDictBean;
import com.talderex.naiping.bean.FlashSaleBean;
import com.talderex.naiping.bean.IntegralsBean;
import com.talderex.naiping.bean.TopicListBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.db.manager.BannerManager;
import com.talderex.naiping.db.manager.CategoryDictManager;
import com.talderex.naiping.event.BuyingState;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.GlideCacheUtil;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.GsonUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.Md5Util;
import com.talderex.naiping.utils.NetworkProber;
import com.talderex.naiping.utils.PixelUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.HomeRecyclerView;
import com.talderex.naiping.view.NetworkImageHolderView;
import com.talderex.naiping.webview.WebViewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.afinal.simplecache.ACache;

/**
 * 商城fragment
 */
public class ShopFragment extends TabBaseFragment implements XRecyclerView.LoadingListener, NetworkProber.onNetWorkStateListener {
    /**
     * Log tag for the first-entry and size messages written by this fragment.
     */
    private static final String TAG = "ShopFragment";
    /**
     * recyclerview所需变量
     */
    private HomeRecyclerView mRecyclerView;
    /**
     * List adapter for the topic items below the headers; GetTopicList either replaces or appends
     * its content.
     */
    private HomePagerAdapter adapter;
    /**
     * Carousel view from the first header; its auto-turning is started in onResume and stopped in
     * onPause.
     */
    private ConvenientBanner convenientBanner;// 顶部广告栏 设置图片集合
    /**
     * Local banner table, used for upserts and reads in the incremental banner sync.
     */
    private BannerManager bannerManager;
    /**
     * Last changed-banner list received by reqGetBannerList; clearData empties it and sets it to
     * null.
     */
    private List<BannerBean.ChangeRecordsBean> bannerInfo;
    private LinearLayout searchLayout;
    private EditText etSearch;
    private LayoutInflater layoutInflater;

    /**
     * Last category change list from the server, kept after it has been written to the local
     * table.
     */
    private List<CategoryDictBean.ChangeRecordsBean> recordsBeanList;
    private CategoryDictManager categoryDictManager;
    /**
     * Offset of the next topic page sent to the server; reset to 0 on refresh and advanced by num
     * on each load-more.
     */
    private int beginIndex = 0;
    /**
     * Topic page size, so pages start at offsets 0, 2, 4 and so on.
     */
    private int num = 2;
    /**
     * Set by onLoadMore so the topic callbacks know they must end the load-more spinner.
     */
    private boolean isLoadMore = false;
    /**
     * Set by onRefresh so GetTopicList replaces the topic list instead of appending to it;
     * GetTopicList clears it again.
     */
    private boolean isRefresh = false;
    private RelativeLayout search_layout;

    //imageView
    private CircleImageView iv_icon0;
    private CircleImageView iv_icon1;
    private CircleImageView iv_icon2;
    private CircleImageView iv_icon3;
    private CircleImageView iv_icon4;
    private CircleImageView iv_icon5;
    private CircleImageView iv_icon6;
    private CircleImageView iv_icon7;

    private TextView tv_text0;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_text4;
    private TextView tv_text5;
    private TextView tv_text6;
    private TextView tv_text7;

    private TextView tv_integrals;
    private TextView tv_impulse_integral;

    private ViewPager mViewPager;
    /**
     * Declared but not assigned or read by this fragment's methods.
     */
    private LinearLayout bg_buying;
    /**
     * Pager adapter for the flash-sale pages; null until the first non-empty flash-sale list,
     * which is also the signal to attach the buying header.
     */
    private MyFragmentStatePagerAdapter titleAdapter;
    /**
     * Buying header, inflated in initHeader but added to the list only later by
     * getBuyingViewPagerData.
     */
    View headerBuying;
    /**
     * One BuyingFragment per flash sale; the pager adapter holds this same list, so it is refilled
     * in place and never replaced.
     */
    private List<Fragment> buyFragments = new ArrayList<>();
    /**
     * Categories currently shown in the grid, kept so a slot click can look up its id and name by
     * index.
     */
    List<CategoryDictBean.ChangeRecordsBean> mRecordsBeanList ;

    // 添加缓存工具类
    private ACache mACache;
    /**
     * Flash-sale page width, four fifths of the screen width; a 1080 px screen gives 1080 * 4 / 5
     * = 864 px.
     */
    private int mScreen;


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment container is not used for its
        // layout parameters here.
        return inflater.inflate(R.layout.fragment_index, null);
    }

    @Override
    protected void initView(View view) {
        // Registers the network receiver against the hosting activity; onDestroy unregisters it
        // from the same activity.
        NetworkProber.getInstance().registReceiver(getActivity());
        // 初始化缓存工具类
        mACache = App.getInstance().getACache();
        // Integer arithmetic multiplies before dividing, so 1080 px becomes 4320 / 5 = 864 with no
        // fraction lost early.
        mScreen = PixelUtil.getScreenWidth(getActivity()) * 4 / 5;
        mRecyclerView = (HomeRecyclerView) findView(R.id.recyclerview);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        // 集成head布局
        layoutInflater = LayoutInflater.from(getActivity());
        // Needs layoutInflater from the line above, and adds its headers before the adapter is
        // set, so the carousel, grid and points headers sit in that order above the topic items.
        initHeader();
        // Load-more is on, and together with the listener below it makes the list call onLoadMore
        // and onRefresh.
        mRecyclerView.setLoadingMoreEnabled(true);
        // 设置监听
        mRecyclerView.setLoadingListener(this);
        searchLayout = (LinearLayout) findView(R.id.index_search_layout);
        etSearch = (EditText) findView(R.id.et_search_layout);
        search_layout = (RelativeLayout) findView(R.id.search_layout);
        adapter = new HomePagerAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // The scroll listener switches the search bar style between transparent and white as the
        // list moves.
        mRecyclerView.addOnScrollListener(new MyRecyclerViewScrollListener());
        mRecyclerView.setLayoutView(searchLayout);
        mRecyclerView.setView(search_layout);
        // Clicks on the search box land in the first case of onClick, which opens the search
        // screen.
        setOnClickListener(R.id.et_search_layout);
        // Must run before initData, which reads categoryDictManager on the offline path.
        initTableManager();
        // 注册网络变化监听
        NetworkProber.getInstance().setNetWorkStateListener(this);

        // 注册事件订阅
        EventBus.getDefault().register(this);
        // 清理图片内存缓存
        GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
    }

    /**
     * Takes the banner and category table managers from the application object, so the same tables
     * are shared with the rest of the app.
     */
    private void initTableManager() {
        bannerManager = App.getInstance().getBannerManager();
        categoryDictManager = App.getInstance().getCategoryDictManager();
    }

    /**
     * Inflates the headers and finds their views; the flash-sale header is only inflated here,
     * since it stays hidden until a flash-sale list with at least one entry arrives.
     */
    private void initHeader() {
        // 1:分类轮播图
        View headerBanner = layoutInflater.inflate(R.layout.advertisement_layout, null);
        mRecyclerView.addHeaderView(initHeadViewBanner(headerBanner));

        // 2.导航
        View headerNavigation = layoutInflater.inflate(R.layout.navigation_layout, null);
        mRecyclerView.addHeaderView(initHeadNavigation(headerNavigation));

        // 3.我的积分赚积分
        View headerMyPointsScore = layoutInflater.inflate(R.layout.my_points_score_layout, null);
        mRecyclerView.addHeaderView(initHeadViewMyPointsScore(headerMyPointsScore));

        // 4.正在抢购
        headerBuying = layoutInflater.inflate(R.layout.panic_buying_layout, null);
        // The pager is looked up now so its width and margin can be set later, when the buying
        // header is attached.
        mViewPager = (ViewPager) headerBuying.findViewById(R.id.buying_viewpager);
    }

    @Override
    protected void initData() {
        // Decides between a full network reload and a read of local data; onRefresh calls this
        // again, so a pull also takes this branch.
        if (NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            // 获取分类轮播图数据
            reqBannerData();

            // 获取商品分类数据
            reqGetCategoryDictChanges();

            // 获取市头条专题列表
            reqGetTopicList();

            // 获取正在抢购数据
            reqGetBuyingData();
        } else {
            // 取出本地数据
            List<CategoryDictBean.ChangeRecordsBean> categoryDictList = categoryDictManager.getCategoryDictList();
            // Offline, the grid shows whatever the local category table holds; no carousel pages
            // are set on this path.
            setHeadNavigationData(categoryDictList);

            // The cache key is the MD5 of the request URL, the same key reqGetBuyingData writes,
            // so this restores the last stored flash-sale response.
            String json = mACache.getAsString(Md5Util.md5(URLConstants.FLASH_SALE_LIST_URL));
            if (!TextUtils.isEmpty(json)) {
                FlashSaleBean flashSaleBean = GsonUtil.json2T(json, FlashSaleBean.class);
                getBuyingViewPagerData(flashSaleBean.flashSalesList);
            }

            // Topic cache written by reqGetTopicList under the MD5 of its URL; each write replaces
            // the last one, so only the latest fetched page comes back offline.
            String topticJson = mACache.getAsString(Md5Util.md5(URLConstants.TOPTIC_LIST_URL));
            LogUtil.d("数据", "专题缓存里的数据="+topticJson);
            if (!TextUtils.isEmpty(topticJson)) {
                TopicListBean topicListBean = GsonUtil.json2T(topticJson, TopicListBean.class);
                // isRefresh decides whether this restored page replaces the list or is appended to
                // it.
                GetTopicList(topicListBean.specialTopicsList);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on each return to the screen, so the carousel resumes turning and the points line
        // is fetched again.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
        reqIntegrals();
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps the carousel from turning while the fragment is not visible.
        convenientBanner.stopTurning();
    }

    /**
     * 分类部分轮播图(广告图片栏)
     */
    private View initHeadViewBanner(View view) {
        // Only finds the carousel; its pages are set later by setBannerNewData or setBannerData.
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);//初始化控件
        return view;
    }

    // 导航图
    private View initHeadNavigation(View view) {
        // The eight icons and eight labels form slots 0 to 7, filled in the order of the category
        // list by setHeadNavigationData.
        iv_icon0 = (CircleImageView) view.findViewById(R.id.iv_icon0);
        iv_icon1 = (CircleImageView) view.findViewById(R.id.iv_icon1);
        iv_icon2 = (CircleImageView) view.findViewById(R.id.iv_icon2);
        iv_icon3 = (CircleImageView) view.findViewById(R.id.iv_icon3);
        iv_icon4 = (CircleImageView) view.findViewById(R.id.iv_icon4);
        iv_icon5 = (CircleImageView) view.findViewById(R.id.iv_icon5);
        iv_icon6 = (CircleImageView) view.findViewById(R.id.iv_icon6);
        iv_icon7 = (CircleImageView) view.findViewById(R.id.iv_icon7);

        tv_text0 = (TextView) view.findViewById(R.id.tv_text0);
        tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
        tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
        tv_text3 = (TextView) view.findViewById(R.id.tv_text3);
        tv_text4 = (TextView) view.findViewById(R.id.tv_text4);
        tv_text5 = (TextView) view.findViewById(R.id.tv_text5);
        tv_text6 = (TextView) view.findViewById(R.id.tv_text6);
        tv_text7 = (TextView) view.findViewById(R.id.tv_text7);

        // Each slot layout sends its clicks to onClick, which maps layoutN to
        // startSearchGoodActivity(N).
        view.findViewById(R.id.layout0).setOnClickListener(this);
        view.findViewById(R.id.layout1).setOnClickListener(this);
        view.findViewById(R.id.layout2).setOnClickListener(this);
        view.findViewById(R.id.layout3).setOnClickListener(this);
        view.findViewById(R.id.layout4).setOnClickListener(this);
        view.findViewById(R.id.layout5).setOnClickListener(this);
        view.findViewById(R.id.layout6).setOnClickListener(this);
        view.findViewById(R.id.layout7).setOnClickListener(this);

        return view;
    }

    // 赚积分
    private View initHeadViewMyPointsScore(View view) {
        // Both points views send their clicks to onClick: the count asks for login, and the earn
        // label switches to the task page.
        tv_integrals = (TextView) view.findViewById(R.id.tv_integrals);
        tv_impulse_integral = (TextView) view.findViewById(R.id.tv_impulse_integral);
        // 点击赚积分
        tv_impulse_integral.setOnClickListener(this);
        tv_integrals.setOnClickListener(this);
        return view;
    }

    //正在抢购布局
    private View initHeadViewBuying(View view) {
        // Narrows the pager to mScreen pixels and puts a 20 dp gap between pages; must run after
        // initHeader has found mViewPager.
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = mScreen;
        mViewPager.setLayoutParams(lp);
        mViewPager.setPageMargin(PixelUtil.dip2px(getActivity(), 20));
        return view;
    }

    /**
     * Incremental banner sync: sends the newest stored sync time, upserts each changed record into
     * the local table and then shows the whole table.
     */
    private void reqGetBannerList() {

        WindowManager wmManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wmManager.getDefaultDisplay().getWidth();
        // With no network it only shows a toast and sends nothing.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            // A time of 0 means no synced record is stored; both branches give the same text, as
            // Long.toString(0) is "0", and 1500 becomes "1500".
            long maxSyncTime = bannerManager.getMaxSyncTime();
            String lastSyncTime = "";
            if (0 == maxSyncTime) {
                lastSyncTime = "0";
            } else {
                lastSyncTime = Long.toString(maxSyncTime);
            }
            Map<String, String> jsonparams = new HashMap<String, String>();
            jsonparams.put("lastSyncTime", lastSyncTime);
            OKManager.getInstance().postAsyn(URLConstants.BANNER_URL, jsonparams, new OKManager.ResultCallback<BannerBean>() {

                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(BannerBean response) {
                    // A code of "0" means success; any other code shows the server message as a
                    // toast.
                    if ("0".equals(response.code)) {
                        if (response != null) {
                            bannerInfo = response.changeRecords;
                            if (bannerInfo != null) {
                                for (BannerBean.ChangeRecordsBean vo : bannerInfo) {
                                    // A record that already exists (isExist returns 1) is updated,
                                    // anything else is inserted, so repeats of a record do not add
                                    // rows.
                                    if (bannerManager.isExist(vo) == 1) {
                                        bannerManager.updateBannerInfo(vo);
                                    } else {
                                        bannerManager.insertBanner(vo);
                                    }
                                }
                            }
                            // After the upserts the full local table is read back, so the carousel
                            // shows every stored banner, not just this change set.
                            List<BannerBean.ChangeRecordsBean> bannerList = bannerManager.getBannerList();
                            // 设置头部轮播图数据
                            setBannerData(bannerList);
                        }
                    } else {
                        ToastUtil.shortCenter(App.getInstance(), response.message);
                    }
                }
            });
        }
    }

    /**
     * Fetches the carousel list directly with num set to 100 and shows it without writing it to
     * the local table.
     */
    private void reqBannerData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("num", "100");
        OKManager.getInstance().postAsyn(URLConstants.BANNERSLIST_URL, params, new OKManager.ResultCallback<BannerListBean>() {

            // A failed request leaves the current carousel pages as they are.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(BannerListBean response) {
                // A null response does nothing; a code other than "0" shows the server message.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setBannerNewData(response.bannersList); // 设置头部轮播图数据
                    } else {
                        ToastUtil.longCenter(getActivity(), response.message);
                    }
                }
            }
        });
    }

    /**
     * Sets the carousel pages from a server banner list; a null or empty list leaves the current
     * pages in place.
     */
    public void setBannerNewData(final List<BannerListBean.BannersList> bannerInfo) {
        if (bannerInfo != null && bannerInfo.size() > 0) {
            LogUtil.d("数据", "banner数据大小=" + bannerInfo.size());
            // A single banner neither loops nor shows the dot indicator; two or more do both.
            if (bannerInfo.size() == 1) {
                convenientBanner.setCanLoop(false);
                convenientBanner.setPointViewVisible(false);
            } else {
                convenientBanner.setCanLoop(true);
                convenientBanner.setPointViewVisible(true);
            }
            // Tells the list that its own size does not depend on its adapter content.
            mRecyclerView.setHasFixedSize(true);
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                          @Override
                                          public NetworkImageHolderView createHolder() {
                                              return new NetworkImageHolderView();
                                          }
                                      }, bannerInfo)
                    //设置指示器图片
                    .setPageIndicator(new int[]{R.drawable.white_dot, R.drawable.yellow_dot})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position indexes the same list given to setPages; a banner with
                            // an empty jump URL does nothing on click.
                            if (!TextUtils.isEmpty(bannerInfo.get(position).jumpUrl)) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                // The web screen reads the address from the "web_url" extra.
                                intent.putExtra("web_url", bannerInfo.get(position).jumpUrl);
                                startActivity(intent);
                            }
                        }
                    });
        }
    }


    /**
     * Same as setBannerNewData, but for records read from the local banner table, whose link is in
     * the url field instead of jumpUrl.
     */
    public void setBannerData(final List<BannerBean.ChangeRecordsBean> bannerInfo) {
        if (bannerInfo != null && bannerInfo.size() > 0) {
            LogUtil.d("数据", "banner数据大小=" + bannerInfo.size());
            if (bannerInfo.size() == 1) {
                convenientBanner.setCanLoop(false);
                convenientBanner.setPointViewVisible(false);
            } else {
                convenientBanner.setCanLoop(true);
                convenientBanner.setPointViewVisible(true);
            }
            mRecyclerView.setHasFixedSize(true);
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                          @Override
                                          public NetworkImageHolderView createHolder() {
                                              return new NetworkImageHolderView();
                                          }
                                      }, bannerInfo)
                    //设置指示器图片
                    .setPageIndicator(new int[]{R.drawable.white_dot, R.drawable.yellow_dot})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (!TextUtils.isEmpty(bannerInfo.get(position).url)) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("web_url", bannerInfo.get(position).url);
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * On the first entry ever, starts the incremental banner sync; on later entries, shows the
     * stored banner table.
     */
    private void reqGetBannerChanges() {
        if (!PreferencesSaver.getBooleanAttr(App.getInstance(), "key_last_banner_changes")) {
            reqGetBannerList();
            // The flag is set right after the request is sent, whatever its outcome, unlike the
            // category flag, which waits for a success.
            PreferencesSaver.setBooleanAttr(App.getInstance(), "key_last_banner_changes", true);
            LogUtil.d(TAG, "第一次进入");
        } else {
            // A null manager skips showing the carousel here; it is set in initTableManager during
            // initView.
            if (bannerManager != null) {
                List<BannerBean.ChangeRecordsBean> bannerList = bannerManager.getBannerList();
                setBannerData(bannerList);
                LogUtil.d(TAG, "不是第一次进入");
            }
        }
    }


    private void reqGetCategoryDictChanges() {
        // The first-run flag is set when the category request succeeds, so a failed one is sent
        // again on the next entry. Every later entry reads only the local table and sends no
        // category request.
        if (!PreferencesSaver.getBooleanAttr(App.getInstance(), "key_last_category_dictchanges")) {
            reqGetCategoryDictList();
            LogUtil.d(TAG, "第一次进入");
        } else {
            if (categoryDictManager != null) {
                List<CategoryDictBean.ChangeRecordsBean> categoryDictList = categoryDictManager.getCategoryDictList();
                // Logs each stored category's id, name and sort value before the grid is filled.
                for (int i = 0; i < categoryDictList.size(); i++) {
                    LogUtil.d("数据", "id =" +categoryDictList.get(i).id + "name=" + categoryDictList.get(i).name + "sort=" + categoryDictList.get(i).sort);
                }
                setHeadNavigationData(categoryDictList);
                LogUtil.d(TAG, "不是第一次进入");
            }
        }
    }

    //初始化正在抢购数据
    private void reqGetBuyingData() {
        // Sent with no parameters; the same request runs again when a BuyingState event asks for a
        // refresh.
        Map<String, String> params = new HashMap<String, String>();
        OKManager.getInstance().postAsyn(URLConstants.FLASH_SALE_LIST_URL, params, new OKManager.ResultCallback<FlashSaleBean>() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(FlashSaleBean response) {
                if ("0".equals(response.code)) {
                    // An empty flash-sale list changes nothing, so the buying header stays
                    // unattached and old pages stay as they are.
                    if (response.flashSalesList.size() > 0) {
                        // The offscreen limit equals the page count, so every flash-sale page is
                        // retained.
                        mViewPager.setOffscreenPageLimit(response.flashSalesList.size());
                        getBuyingViewPagerData(response.flashSalesList); // 生成正在抢购的页面
                        // 缓存正在抢购数据,供无网络时使用
                        mACache.put(Md5Util.md5(URLConstants.FLASH_SALE_LIST_URL), GsonUtil.object2Json(response));
                    }
                } else {
                    ToastUtil.shortCenter(App.getInstance(), response.message);
                }
            }
        });
    }

    /**
     * Rebuilds the flash-sale pages from a list, one BuyingFragment per entry, in list order.
     */
    private void getBuyingViewPagerData(List<FlashSaleBean.FlashSalesListBean> flashSalesListBeen) {
        // Clearing first means the pages always match the latest list and do not pile up across
        // refreshes.
        buyFragments.clear();
        for (int i = 0; i < flashSalesListBeen.size(); i++) {
            buyFragments.add(BuyingFragment.newInstance(flashSalesListBeen.get(i)));
        }
        // The adapter is built once around buyFragments. Later calls clear and refill that same
        // list in place and only notify. The buying header is attached with it, once, when the
        // first non-empty list arrives, so it comes after the three headers from initHeader.
        if (titleAdapter == null) {
            // initHeadViewBuying sizes the pager before its header goes into the list.
            mRecyclerView.addHeaderView(initHeadViewBuying(headerBuying));
            // The pager uses the activity's fragment manager and holds a reference to
            // buyFragments, not a copy of it.
            titleAdapter = new MyFragmentStatePagerAdapter(getContext(), getActivity().getSupportFragmentManager(), buyFragments);
            mViewPager.setAdapter(titleAdapter);
        } else {
            // The adapter already holds the refilled buyFragments, so a change notice is enough to
            // show the new pages.
            titleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新正在抢购数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refreshBuyData(BuyingState event) {
        // Being a sticky subscriber, this also gets the last posted BuyingState as soon as
        // initView registers; only a state that reports true causes a reload.
        if (event.isBuyingState()) {
            reqGetBuyingData(); // 刷新正在抢购的数据源
        }
    }


    // 获取市头条专题列表
    private void reqGetTopicList() {
        // With no network it only shows a toast; onLoadMore has already moved beginIndex by then.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Asks for num topics starting at beginIndex, for example offset 2 and count 2 on the
            // first load-more.
            params.put("beginIndex", "" + beginIndex);
            params.put("num", "" + num);
            LogUtil.d(TAG, "beginIndex" + beginIndex);
            LogUtil.d(TAG, "num" + num);
            OKManager.getInstance().postAsyn(URLConstants.TOPTIC_LIST_URL, params, new OKManager.ResultCallback<TopicListBean>() {

                @Override
                public void onError(Call call, Exception e) {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (isLoadMore) {
                        mRecyclerView.loadMoreComplete();
                        if (!isRefresh) {
                            beginIndex -= num;
                        }
                    }
                }

                @Override
                public void onResponse(TopicListBean response) {
                    // On success the load-more spinner ends first, then an empty page marks the
                    // end of the list.
                    if ("0".equals(response.code)) {
                        if (isLoadMore) {
                            mRecyclerView.loadMoreComplete();
                        }
                        if (response != null) {
                            // An empty page sets no-more-data; GetTopicList resets that marker
                            // after a successful refresh.
                            if(response.specialTopicsList.size() == 0){
                                mRecyclerView.noMoreLoading();
                            }else{
                            // Non-empty pages are replaced or appended according to isRefresh, and
                            // then the response is stored for offline use.
                            GetTopicList(response.specialTopicsList);
                            // 缓存专题数据,供无网络时使用
                            mACache.put(Md5Util.md5(URLConstants.TOPTIC_LIST_URL), GsonUtil.object2Json(response));
                        }
                        }

                    } else {
                        ToastUtil.shortCenter(App.getInstance(), response.message);
                    }
                }
            });
        }

    }

    /**
     * Refresh mode clears the adapter's cached views and swaps in the new items; otherwise the
     * items are appended after the current ones.
     */
    private void GetTopicList(List<TopicListBean.SpecialTopicsListBean> topicsListBeen) {
        if (isRefresh) {
            adapter.clearRecycleViewMap();
            adapter.refreshItem(topicsListBeen);
            // Allows load-more again after a refresh that follows an earlier end of the list.
            mRecyclerView.setIsnomore(false); // 刷新成功后重置为非没有更多数据
            // Resetting here makes the pages that follow append instead of replacing the list
            // again.
            isRefresh = false;
        } else {
            adapter.addItem(topicsListBeen);
        }
    }

    // 获取商品分类
    private void reqGetCategoryDictList() {
        // With no network it only shows a toast, and the first-run flag stays unset so the request
        // is tried again next time.
        if (!NetworkProber.getInstance().isNetworkAvailable(App.getInstance())) {
            ToastUtil.shortCenter(App.getInstance(), "当前网络不可用");
        } else {
            // The newest stored sync time is sent so the server returns only later changes; 0
            // gives "0", which asks for everything.
            long maxSyncTime = categoryDictManager.getMaxSyncTime();
            String lastSyncTime = "";
            if (0 == maxSyncTime) {
                lastSyncTime = "0";
            } else {
                lastSyncTime = Long.toString(maxSyncTime);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("lastSyncTime", lastSyncTime);
            OKManager.getInstance().postAsyn(URLConstants.CATEGORYDICT_LIST_URL, params, new OKManager.ResultCallback<CategoryDictBean>() {

                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(CategoryDictBean response) {
                    if ("0".equals(response.code)) {
                        if (response != null) {
                            recordsBeanList = response.changeRecords;
                            if (recordsBeanList != null) {
                                for (CategoryDictBean.ChangeRecordsBean vo : recordsBeanList) {
                                    // Existing categories (isExist returns 1) are updated, others
                                    // are inserted, so the table holds one row per category.
                                    if (categoryDictManager.isExist(vo) == 1) {
                                        categoryDictManager.updateCategoryDictInfo(vo);
                                    } else {
                                        categoryDictManager.insertCategoryDict(vo);
                                    }
                                }
                            }
                            // The flag is set only after a success, which is what lets a failed
                            // first request be sent again on the next entry.
                            PreferencesSaver.setBooleanAttr(App.getInstance(), "key_last_category_dictchanges", true);
                            // The whole table is read back after the upserts, so the grid reflects
                            // both stored and newly changed categories.
                            List<CategoryDictBean.ChangeRecordsBean> categoryDictList = categoryDictManager.getCategoryDictList();
                            setHeadNavigationData(categoryDictList);
                        }

                    } else {
                        ToastUtil.shortCenter(App.getInstance(), response.message);
                    }
                }
            });
        }
    }

    /**
     * Fills the eight grid slots from the list in index order; a null list or one with fewer than
     * seven entries leaves the grid and mRecordsBeanList unchanged.
     */
    public void setHeadNavigationData(List<CategoryDictBean.ChangeRecordsBean> recordsBeanList) {
        if (recordsBeanList != null && recordsBeanList.size() >= 7) {
            // Kept so a later slot click looks up the same list that is shown.
            mRecordsBeanList = recordsBeanList;
            LogUtil.d(TAG, "数据大小=" + recordsBeanList.size());
            //商品部分分类,下标0-7
            setHeadNavigationDataTextAndImag(0, recordsBeanList, iv_icon0, tv_text0);
            setHeadNavigationDataTextAndImag(1, recordsBeanList, iv_icon1, tv_text1);
            setHeadNavigationDataTextAndImag(2, recordsBeanList, iv_icon2, tv_text2);
            setHeadNavigationDataTextAndImag(3, recordsBeanList, iv_icon3, tv_text3);
            setHeadNavigationDataTextAndImag(4, recordsBeanList, iv_icon4, tv_text4);
            setHeadNavigationDataTextAndImag(5, recordsBeanList, iv_icon5, tv_text5);
            setHeadNavigationDataTextAndImag(6, recordsBeanList, iv_icon6, tv_text6);
            setHeadNavigationDataTextAndImag(7, recordsBeanList, iv_icon7, tv_text7);
        }
    }

    /**
     * Loads the icon and name at one index into one slot; any exception from the lookup or the
     * image load is swallowed, and that slot keeps its previous content.
     */
    private void setHeadNavigationDataTextAndImag(int index, List<CategoryDictBean.ChangeRecordsBean> recordsBeanList, CircleImageView iv, TextView tv) {
        try {
            GlideUtils.setHeadNavigationImagview(getActivity(), recordsBeanList.get(index).iconSavedPath, iv);
            tv.setText(recordsBeanList.get(index).name);
        } catch (Exception e) {
        }
    }

    //请求我的积分
    private void reqIntegrals() {
        // With no login user the count reads as a prompt to log in and no request is sent.
        UserBean loginUser = App.getInstance().getLoginUser();
        if (loginUser == null) {
            tv_integrals.setText("请登录");
            tv_impulse_integral.setText("赚积分");
        } else {
            tv_impulse_integral.setText("赚积分");
            Map<String, String> params = new HashMap<String, String>();
            // The user id is sent as text; a failed request leaves the previous count on screen.
            params.put("uid", "" + loginUser.user.id);
            OKManager.getInstance().postAsyn(URLConstants.USER_INTEGRALS_URL, params, new OKManager.ResultCallback<IntegralsBean>() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(IntegralsBean response) {//用户积分回调
                    if (response != null) {
                        // Shows the current points as plain text via string concatenation.
                        tv_integrals.setText("" + response.currentIntegrals);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Empties bannerInfo before the reload.
        clearData();
        // Set before initData so the first topic page that arrives replaces the list.
        isRefresh = true;
        searchLayout.setVisibility(View.GONE);
        // Restarting at offset 0 makes the refresh ask for the first topic page again.
        beginIndex = 0;
        initData();
        // Ends the refresh spinner and shows the search bar again after 1000 ms, whether or not
        // the requests have answered by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mRecyclerView.refreshComplete();
                searchLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Set before the request so the topic callbacks end the load-more spinner.
        isLoadMore = true;
        // The offset moves ahead before sending: 0 becomes 2, then 4; on a failed request onError
        // moves it back.
        beginIndex += num;
        reqGetTopicList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register calls in initView, so no network or event callbacks reach this
        // fragment after it is destroyed.
        NetworkProber.getInstance().unregistReceiver(getActivity());
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        // 清理图片内存缓存
        GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
        clearData();
    }

    /**
     * Only touches bannerInfo, which is filled by the incremental banner sync; the other lists are
     * left alone.
     */
    private void clearData() {
        if (bannerInfo != null) {
            bannerInfo.clear();
            bannerInfo = null;
        }
    }

    @Override
    public void networkChange(boolean flag) {
        // Only the loss of the network shows a toast; a restored connection does nothing here.
        if (!flag) {
            ToastUtil.shortCenter(getActivity(), "当前网络不可用");
        }
    }

    private void startSearchGoodActivity(int index) {
        // index is the slot number 0 to 7 from onClick and must follow the same order as
        // setHeadNavigationData. A slot without a category (fewer categories than slots) opens
        // nothing.
        if (mRecordsBeanList == null || index >= mRecordsBeanList.size()) {
            return;
        }
        // The category id and name go to the goods search screen as "keywords_id" and "keywords",
        // with "from_where" naming this fragment.
        int firstCategoryId = mRecordsBeanList.get(index).id;
        String firstCategoryName = mRecordsBeanList.get(index).name;
        Intent intent = new Intent(getContext(), SearchGoodActivity.class);
        intent.putExtra("keywords", firstCategoryName);
        intent.putExtra("keywords_id", firstCategoryId);
        intent.putExtra("from_where", "ShopFragment");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The points label requires login, and the earn label moves the activity to page 1.
        switch (v.getId()) {
            case R.id.et_search_layout: // 点击搜索
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_integrals: // 我的积分
                App.getInstance().getLoginUserDoLogin(getActivity());
                break;
            case R.id.tv_impulse_integral: // 点击赚积分跳转到任务模块
                // Moves the hosting activity to the fragment at page 1.
                ActivityUtils.finishToFragment(getActivity(), 1);
                break;
            case R.id.layout0:
                startSearchGoodActivity(0);
                break;
            case R.id.layout1:
                startSearchGoodActivity(1);
                break;
            case R.id.layout2:
                startSearchGoodActivity(2);
                break;
            case R.id.layout3:
                startSearchGoodActivity(3);
                break;
            case R.id.layout4:
                startSearchGoodActivity(4);
                break;
            case R.id.layout5:
                startSearchGoodActivity(5);
                break;
            case R.id.layout6:
                startSearchGoodActivity(6);
                break;
            case R.id.layout7:
                startSearchGoodActivity(7);
                break;
            default:
                break;
        }
    }

    /**
     * Only acts when the list uses a LinearLayoutManager, since it needs the first visible
     * position.
     */
    private class MyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //获取第一个可见view的位置
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Dragging switches the search bar to the white style. Coming to rest with
                // position 0 or 1 first visible restores the transparent style; settling or
                // resting further down keeps the white one.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    search_layout.setBackgroundResource(R.drawable.shape_index_search_down);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0) {
                    searchLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    search_layout.setBackgroundResource(R.drawable.shape_index_search);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 1) {
                    searchLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    search_layout.setBackgroundResource(R.drawable.shape_index_search);
                }
            }
        }
    }
}
