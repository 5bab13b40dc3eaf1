/*
 * Shows one page of the welfare-coupon list: position 0 loads rate coupons and position 1 loads
 * cash packs. Both requests are paged by uid and an item offset. The first load happens the first
 * time the page becomes visible to a logged-in user. Pull-to-refresh resets the offset to 0, while
 * load-more uses the current list size as the offset. setAdapterData replaces the list when the
 * offset is 0 and appends otherwise. Tapping a coupon calls back into cashRuleListener, which
 * either fetches the coupon's rule and posts it as a sticky event or simply returns to a main tab.
 */
package com.talderex.naiping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.adapter.MyWelfareCouponsAdapter;
import com.talderex.naiping.bean.CashRaiseRuleBean;
import com.talderex.naiping.bean.MyWelfareCouponsBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * describe:0加息券，1现金包
 */

public class MyWelfareCouponsFragment extends BaseFragment implements MyWelfareCouponsAdapter.CashRaiseRuleListener{
    /**
     * Selects the tab: 0 for rate coupons, 1 for cash packs; newInstance sets it, initData reads
     * it back from the arguments.
     */
    public int mPosition;
    /**
     * Set only after a logged-in user's first request starts, so a later visibility change retries
     * if no user was found.
     */
    private boolean mHasLoadedOnce = false;
    private MyWelfareCouponsAdapter adapter;
    private List<MyWelfareCouponsBean.DataBean.DatasBean> list;
    /**
     * Holds the last page received; refreshLoadFinish uses it to decide whether more pages exist.
     * It keeps the previous page when a request fails.
     */
    private List<MyWelfareCouponsBean.DataBean.DatasBean> coupons;
    private XListView xlv_listview;
    private String uid;
    /**
     * The number of items to skip, sent to the server as a string.
     */
    private int offset=0;

    public static Fragment newInstance(int position) {
        MyWelfareCouponsFragment pageFragment = new MyWelfareCouponsFragment();
        pageFragment.mPosition = position;
        // Kept in the arguments too, so a page the system recreates keeps its tab.
        Bundle args = new Bundle();
        args.putInt("position", position);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are ignored.
        return inflater.inflate(R.layout.fragment_my_welfare_coupons, null);
    }

    @Override
    protected void initView(View view) {
        xlv_listview = (XListView) view.findViewById(R.id.xlv_listview);
    }

    @Override
    protected void initData() {
        mPosition = getArguments().getInt("position");
        list = new ArrayList<>();
        // The adapter gets the tab position so it can render the matching coupon type. It shares
        // the list object, so later changes appear after notifyDataSetChanged.
        adapter = new MyWelfareCouponsAdapter(getActivity(), mPosition);
        adapter.setAdapaterData(list);
        adapter.setCashRaiseRuleListener(this);
        xlv_listview.setAdapter(adapter);
        xlv_listview.setPullLoadEnable(true);

        xlv_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // An offset of 0 also makes setAdapterData clear the list before adding the fresh
                // page.
                offset=0;
                switchReq(mPosition);
            }

            @Override
            public void onLoadMore() {
                // Continues after what is already shown; for example, 10 loaded items request from
                // offset 10.
                offset=list.size();
                switchReq(mPosition);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once, on first visibility; after that, new data comes only from refresh and
        // load-more.
        if (isVisibleToUser && !mHasLoadedOnce) {
            UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
            if (userBean != null) {
                uid = userBean.user.id + "";
                switchReq(mPosition);
                mHasLoadedOnce = true;
            }
        }
    }

    /**
     * 根据当前页数请求对应数据
     *
     * @param position
     */
    private void switchReq(int position) {
        LogUtil.d("数据", "从第几条开始查" + offset);
        // A position other than 0 or 1 sends no request.
        switch (position) {
            case 0:
                //加息券
                reqRateTickets();
                break;
            case 1:
                //现金包
                reqScoreRaiseTickets();
                break;
        }
    }

    /**************
     * 加息券
     *******************************/
    private void reqRateTickets() {
        // Shares the response handling with reqScoreRaiseTickets; only the URL differs.
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.ADD_RATETICKETS_URL, new OKManager.ResultCallback<MyWelfareCouponsBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getActivity());
                refreshLoadFinish();
            }

            @Override
            public void onResponse(MyWelfareCouponsBean response) {
                dismissLoading();
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setAdapterData(response);
                    } else {
                        ToastUtil.shortCenter(getActivity(), response.msg);
                    }
                }
                // Runs on both success and error so the list's refresh and load-more indicators
                // always stop.
                refreshLoadFinish();
            }
        }, uid, offset + "");
    }

    /**************
     * 现金包
     *******************************/
    private void reqScoreRaiseTickets() {
        showLoading();
        // Same flow as reqRateTickets, with the cash-pack URL and the same uid and offset
        // parameters.
        OKManager.getInstance().getAsyn(URLConstants.SCORERAISETICKETS_URL, new OKManager.ResultCallback<MyWelfareCouponsBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getActivity());
                refreshLoadFinish();
            }

            @Override
            public void onResponse(MyWelfareCouponsBean response) {
                dismissLoading();
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setAdapterData(response);
                    } else {
                        ToastUtil.shortCenter(getActivity(), response.msg);
                    }
                }
                refreshLoadFinish();
            }
        }, uid, offset + "");
    }

    /****************
     * 设置适配器
     ******************************/
    private void setAdapterData(MyWelfareCouponsBean response) {
        // Stored before the list changes so refreshLoadFinish can judge the size of this page
        // alone.
        coupons = response.data.datas;
        // Offset 0 means a first load or a refresh, so earlier items are dropped rather than
        // duplicated.
        if (offset==0){
            list.clear();
        }
        list.addAll(response.data.datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新和加载
     */
    protected void refreshLoadFinish() {
        xlv_listview.stopRefresh();
        // A page with fewer than 5 items is treated as the last. For example, 3 items end
        // load-more and show the no-more footer text. Before any successful load, coupons is null,
        // so only stopLoadMore runs.
        if (coupons != null && coupons.size()<5) {
            xlv_listview.setPullLoadFinish();
            xlv_listview.mFooterView.mHintView.setText("没有更多福利劵了");
        } else {
            xlv_listview.stopLoadMore();
        }
    }

    /**
     * 请求加息规则
     */
    private void reqCashRaiseRule(int couponId) {
        // The rule is looked up by coupon id alone; no uid is sent.
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.CASHRAISERULE_URL,
                new OKManager.ResultCallback<CashRaiseRuleBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastErrorUtil.showError(getActivity());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(CashRaiseRuleBean response) {
                        dismissLoading();
                        if (response != null) {
                            if ("0".equals(response.code)) {
                                // If score is empty and money is set, a XianJinBaoURL event is
                                // posted and main tab 0 opens. If score is set, a JiFenBaoURL
                                // event is posted and tab 1 opens. If both are empty, nothing
                                // happens. The events are sticky so the screen reached afterwards
                                // still receives them.
                                if (TextUtils.isEmpty(response.data.score)) {
                                    if (!TextUtils.isEmpty(response.data.money)) {
                                        EventBus.getDefault().postSticky(new XianJinBaoURL("",
                                                response.data.money));
                                        ActivityUtils.finishToFragment(getActivity(), 0);
                                    }
                                } else {
                                    EventBus.getDefault().postSticky(new JiFenBaoURL("",
                                            response.data.score));
                                    ActivityUtils.finishToFragment(getActivity(), 1);
                                }

                            } else {
                                ToastUtil.shortCenter(getActivity(), response.msg);
                            }
                        }

                    }
                }, couponId + "");
    }

    /**
     * 接口回调
     *
     * @param isAdd 判断是否用了
     */
    @Override
    public void cashRuleListener(boolean isAdd, int couponId) {
        // When isAdd is true, the rule is fetched first; otherwise the user goes straight to main
        // tab 1.
        if (isAdd) {
            reqCashRaiseRule(couponId);
        } else {
            ActivityUtils.finishToFragment(getActivity(), 1);
        }

    }
}
