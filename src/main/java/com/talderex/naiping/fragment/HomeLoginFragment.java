/*
 * Builds the signed-in home tab: a banner carousel and a three-image strip, both sized from screen
 * width, plus a rolling list of recent investments, a scrolling message line and two totals, with
 * buttons that open detail pages. Each onResume restarts the carousel and the roll, then fires
 * four independent OKManager requests. Each callback fills its own section when the response code
 * is "0", and otherwise shows the server message or a generic error toast. onPause stops both
 * animations. The banner and totals requests show the loading indicator, and every callback
 * dismisses it.
 */
package com.talderex.naiping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.NewListActivity;
import com.talderex.naiping.activity.SpecialTopicDetailActivity;
import com.talderex.naiping.bean.AutoScrollViewBean;
import com.talderex.naiping.bean.HomeBannerNewBean;
import com.talderex.naiping.bean.HomeOtherDataBean;
import com.talderex.naiping.bean.NewsMessageDataBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.BaseUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ShareUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.AutoScrollView;
import com.talderex.naiping.view.HomeBannerHolder;
import com.talderex.naiping.view.ScrollTextView;
import com.talderex.naiping.webview.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @package com.talderex.naiping.fragment
 * @description:首页已登录
 */
public class HomeLoginFragment extends TabBaseFragment {
    /**
     * Views are looked up once in initView and reused by the network callbacks, which write into
     * them whenever a response arrives.
     */
    private ConvenientBanner<HomeBannerNewBean.BannersListBean> convenientBanner;
    private LinearLayout ll_image;
    private ImageView iv_1, iv_2, iv_3;
    /**
     * Rolls the rows placed in contain. It is started after rows are added, paused in onPause and
     * restarted in onResume.
     */
    private AutoScrollView autoScrollView;
    private ImageView iv_new_bid;
    private ScrollTextView alwaysMarqueeTextView;
    private LinearLayout contain;
    private TextView tv_can_more;
    private TextView tv_user_number;
    private TextView tv_total_money;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_login, null);
    }

    @Override
    protected void initView(View view) {
        convenientBanner = (ConvenientBanner) findView(R.id.convenientBanner);
        ViewGroup.LayoutParams bannerParams = convenientBanner.getLayoutParams();
        // Keeps the banner at a width-to-height ratio of 2.4, so a 1080-pixel-wide screen gives a
        // banner 450 pixels tall.
        bannerParams.height = (int) (App.getInstance().screenWidth / 2.4);
        convenientBanner.setLayoutParams(bannerParams);
        ll_image = (LinearLayout) findView(R.id.ll_image);
        final ViewGroup.LayoutParams imagesParams = ll_image.getLayoutParams();
        // Same idea for the three-image strip at a ratio of 2.88: 1080 wide gives 375 tall.
        imagesParams.height = (int) (App.getInstance().screenWidth / 2.88);
        ll_image.setLayoutParams(imagesParams);

        iv_1 = (ImageView) findView(R.id.iv_1);
        iv_2 = (ImageView) findView(R.id.iv_2);
        iv_3 = (ImageView) findView(R.id.iv_3);

        alwaysMarqueeTextView = (ScrollTextView) findView(R.id.alwaysmarquee_textview);

        tv_can_more = (TextView) findView(R.id.tv_can_more);
        iv_new_bid = (ImageView) findView(R.id.iv_new_bid);
        tv_user_number = (TextView) findView(R.id.tv_user_number);
        tv_total_money = (TextView) findView(R.id.tv_total_money);

        autoScrollView = (AutoScrollView) findView(R.id.autoScrollView);
        contain = (LinearLayout) findView(R.id.containt);//自动轮播的父组件

        // The text items and iv_know are wired through the base class helper and the image views
        // directly; all of them land in onClick below.
        setOnClickListener(R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_can_more, R.id.iv_know);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_new_bid.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitle("首页");
        // The share button sends the app's title, text, a download link and icon through
        // ShareUtils.
        setTitleRightImg(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.getIntance(getActivity()).share(getResources().getString(R.string.homelogin_title), getResources().getString(R.string.homelogin_content), "http://a.app.qq.com/o/simple.jsp?pkgname=com.talderex.naiping", R.drawable.icon_homelogin);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns pages every 3000 ms. Data is refetched on every resume, so returning to
        // this tab refreshes all four sections.
        convenientBanner.startTurning(3000);
        autoScrollView.restartRoll();
        getNetData();
    }

    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();

        autoScrollView.pauseRoll();
    }

    private void getNetData() {
        //网络请求数据
        getBannerNetData();//banner
        getAutoScrollViewNetData();//自动轮播
        getOtherNetData();//其他数据
        getNewsMessageData();//消息广播
    }

    /**
     * 获取轮播数据
     */
    private void getBannerNetData() {
        // Shows the loading indicator; the totals request shows it again, and each of the four
        // callbacks dismisses it.
        showLoading();
        // The banner list is requested with an empty parameter map.
        Map<String, String> params = new HashMap<>();
        OKManager.getInstance().postAsyn(URLConstants.HOME_BANNNER_URL, params, new OKManager.ResultCallback<HomeBannerNewBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getContext());
                dismissLoading();
            }

            @Override
            public void onResponse(HomeBannerNewBean response) {
                dismissLoading();
                if (null != response) {
                    // Only code "0" counts as success; any other code toasts the server message
                    // and leaves the current banner pages in place.
                    if ("0".equals(response.code)) {
                        setBannerData(response.bannersList);
                    } else {
                        ToastUtil.shortCenter(getContext(), response.message);
                    }
                } else {
                    ToastErrorUtil.showError(getContext());
                }
            }
        });
    }

    /**
     * Rebuilds the carousel pages from list, each drawn by a new HomeBannerHolder, with a gray and
     * red dot indicator. The click listener captures this same list, so a page position indexes
     * straight into it.
     */
    public void setBannerData(final List<HomeBannerNewBean.BannersListBean> list) {
        convenientBanner.setPages(
                new CBViewHolderCreator<HomeBannerHolder>() {
                    @Override
                    public HomeBannerHolder createHolder() {
                        return new HomeBannerHolder();
                    }

                }, list)
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                .setPageIndicator(new int[]{R.drawable.icon_banner_gray_dot, R.drawable.icon_banner_red_dot})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Entries without a jumpUrl do nothing when tapped; the others open
                        // WebViewActivity with the URL under the web_url extra.
                        if (!TextUtils.isEmpty(list.get(position).jumpUrl)) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("web_url", list.get(position).jumpUrl);
                            startActivity(intent);
                        }
                    }
                });

        //只有一张图则不实现轮播效果
        if (null != list && list.size() <= 1) {
            convenientBanner.setCanLoop(false);
            convenientBanner.setPointViewVisible(false);
        }


    }

    /**
     * 自动轮播获取数据
     */
    private void getAutoScrollViewNetData() {
        // This is a GET without a parameter map. It does not show the loading indicator itself,
        // but still dismisses it in both callbacks.
        OKManager.getInstance().getAsyn(URLConstants.HOME_AUTOSCROLLVIEW_URL, new OKManager.ResultCallback<AutoScrollViewBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(AutoScrollViewBean response) {
                if (null != response) {
                    if ("0".equals(response.getCode())) {
                        setAutoScrollViewData(response.getData());
                    } else {
                        ToastUtil.shortCenter(getContext(), response.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getContext());
                }
                dismissLoading();
            }
        });
    }

    /**
     * @method 自动轮播
     */
    private void setAutoScrollViewData(List<AutoScrollViewBean.AutoScrollViewItemBean> list) {
        // A null or empty result returns early, keeping whatever rows were shown before and not
        // restarting the roll.
        if (null == list || 0 == list.size()) {
            return;
        }
        //移除之前的view
        contain.removeAllViews();
        // The container is cleared first so repeated resumes replace the rows instead of
        // appending. Null items are skipped, so there can be fewer rows than list entries.
        for (AutoScrollViewBean.AutoScrollViewItemBean item : list) {
            View view = View.inflate(getContext(), R.layout.layout_home_autoscroll_item, null);
            TextView tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
            TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            if (null != item) {
                // A missing mobile shows the dash placeholder. The description joins 投资, the
                // title, the period and 天, e.g. title A and period 30 give 投资A30天.
                tv_phone_number.setText(item.getMobile() == null ? "——" : item.getMobile());
                tv_des.setText("投资" + item.getTitle() + item.getPeriod() + "天");
                // The amount is turned into a string, passed through BaseUtils.subZeroAndDot, and
                // prefixed with ￥.
                tv_money.setText("￥" + BaseUtils.subZeroAndDot(item.getAmount() + ""));
                contain.addView(view);
            }
        }

        //开启自动轮播
        autoScrollView.startRoll();
    }

    /**
     * 获取推送数据
     */
    private void getNewsMessageData() {

        // Passes "3" as the extra argument to getAsyn. A null response is ignored silently here,
        // unlike in the other three requests.
        OKManager.getInstance().getAsyn(URLConstants.GETNEWSMESSAGE_URL, new OKManager.ResultCallback<NewsMessageDataBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(NewsMessageDataBean response) {
                dismissLoading();
                if (null != response) {
                    if ("0".equals(response.code)) {
                        setAlwaysMarqueeTextViewData(response.data);
                    } else {
                        ToastUtil.shortCenter(getContext(), response.msg);
                    }
                }

            }
        }, "3");
    }

    /**
     * @param data 设置消息广播数据
     */
    private void setAlwaysMarqueeTextViewData(List<NewsMessageDataBean.DataBean> data) {
        // Needs at least three entries; with fewer, the marquee keeps its previous text and is not
        // started. Only the first three names are shown, joined by a semicolon and four spaces,
        // e.g. a;    b;    c.
        if (data != null && data.size() >= 3) {
            alwaysMarqueeTextView.setText(data.get(0).name + ";    " + data.get(1).name + ";    " + data.get(2).name

            );
            alwaysMarqueeTextView.startScroll();
        }
    }

    /**
     * 获取其他数据
     */
    private void getOtherNetData() {
        // Second showLoading of a refresh; this callback dismisses it after filling the totals.
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.HOME_OTHERDATA_URL, new OKManager.ResultCallback<HomeOtherDataBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(HomeOtherDataBean response) {
                if (null != response) {
                    if ("0".equals(response.getCode())) {
                        setOtherData(response.getData());
                    } else {
                        ToastUtil.shortCenter(getContext(), response.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getContext());
                }
                dismissLoading();
            }
        });
    }

    /**
     * 其他数据设置
     */
    private void setOtherData(HomeOtherDataBean.DataBean data) {
        //注册用户数
        LogUtil.d("数据", "实际注册用户数=" + (data == null ? null : data.getNumber()));
        // A reported number of "1500" is displayed as parseMoney(201500). When data is non-null,
        // getNumber must parse as an int. With null data, regNumber is 0 and goes unused, because
        // both fields fall back to the dash.
        int regNumber = data == null ? 0 : Integer.parseInt(data.getNumber()) + 200000;//页面展示需要加20W
        // The total amount below is cast to int before parseMoney, so any fractional part is
        // dropped.
        tv_user_number.setText(data == null ? "——" : BaseUtils.parseMoney(regNumber));
        //投资总额
        tv_total_money.setText(data == null ? "——" : BaseUtils.parseMoney((int) (data.getAmount())));
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first; ids not listed in this switch fall through without
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_1://保障1
                JumpingWebUtils.getIntance(getActivity()).jumpToRepaymentSafeguard(1);
                break;
            case R.id.tv_2://保障2
                JumpingWebUtils.getIntance(getActivity()).jumpToRepaymentSafeguard(2);
                break;
            case R.id.tv_3://保障3
                JumpingWebUtils.getIntance(getActivity()).jumpToRepaymentSafeguard(3);
                break;
            case R.id.iv_know://了解更多
                JumpingWebUtils.getIntance(getActivity()).jumpToAboutUs();
                break;
            case R.id.iv_1:
                // Hands the host activity to ActivityUtils.finishToFragment with index 3.
                ActivityUtils.finishToFragment(getActivity(), 3);
                break;
            case R.id.iv_2://新手引导
                JumpingWebUtils.getIntance(getActivity()).jumpToNewUserGuidance();
                break;
            case R.id.iv_3://专题
                Intent intent = new Intent(getContext(), SpecialTopicDetailActivity.class);
                // Opens one specific topic, identified by a fixed tid string.
                intent.putExtra("tid", "10062");
                startActivity(intent);
                break;
            case R.id.iv_new_bid:
                // The bid page is built from the uid kept in preferences.
                String uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
                JumpingWebUtils.getIntance(getActivity()).jumpToBid18(uid);
                break;
            case R.id.tv_can_more://可投资的项目更多
                startActivity(new Intent(getActivity(), NewListActivity.class));
                break;
        }
    }


}
