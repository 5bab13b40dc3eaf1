/*
 * Shows one of three paged lists of the logged-in user's transaction records (investments,
 * recharges or withdrawals), chosen by the position given to newInstance. Nothing is fetched until
 * the page first becomes visible with a logged-in user; switchReq then picks the request for the
 * page type. Every request sends the user id and an offset. Pull-to-refresh sends offset 0, and
 * load-more sends the current row count. The isRefresh and isLoadMore flags tell setAdapterData
 * whether to replace or append rows and which list indicator to stop.
 */
package com.talderex.naiping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.InvestmentDetailsActivity;
import com.talderex.naiping.adapter.TransacionRecordAdapter;
import com.talderex.naiping.bean.TransactionRecordBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 交易记录
 */

public class TransactionRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;

    private TransacionRecordAdapter adapter;
    /**
     * Rows shown on the page: cleared on refresh and appended to on other successes, and its size
     * is the next load-more offset.
     */
    private List<TransactionRecordBean.DataBean.DatasBean> list;

    /**
     * 0 is investments, 1 is recharges and 2 is withdrawals. switchReq has no default case, so any
     * other value starts no request.
     */
    public int mPosition;

    /**
     * Set only after a request has been started for a logged-in user, so later visibility changes
     * do not reload. A page shown while logged out tries again the next time it becomes visible.
     */
    private boolean mHasLoadedOnce = false;

    private int offset = 0;// 从第几条开始查

    /**
     * These two flags mark which kind of request is in flight. setAdapterData or loadFailed clears
     * them when the request ends.
     */
    private boolean isRefresh = false;// 判断是否是刷新操作
    private boolean isLoadMore = false;// 判断是否是加载更多操作

    private String uid;

    public static Fragment newInstance(int position) {
        TransactionRecordFragment pageFragment = new TransactionRecordFragment();
        pageFragment.mPosition = position;
        // Kept in the arguments too, so a page the system recreates keeps its type.
        Bundle args = new Bundle();
        args.putInt("position", position);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_record, null);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);

    }

    @Override
    protected void initData() {
        // A fragment built by the default constructor starts with this field at 0, so the value
        // stored in the arguments is read back here.
        mPosition = getArguments().getInt("position");
        list = new ArrayList<>();
        adapter = new TransacionRecordAdapter(mPosition, getActivity());
        adapter.setTransacionRecordData(list);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(new TransacionRecordAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position, int id) {
                // Only investment rows open a detail screen. The id is sent as a string extra, so
                // id 42 becomes "42".
                if (mPosition == 0) {
                    Intent intent = new Intent(getActivity(), InvestmentDetailsActivity.class);
                    intent.putExtra("investment_id", "" + id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mHasLoadedOnce) {
            UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
            if (userBean != null) {
                // Kept as a string because each request passes it as a string parameter next to
                // the offset.
                uid = "" + userBean.user.id;
                switchReq(mPosition);
                mHasLoadedOnce = true;
            }
        }
    }

    /**
     * 根据不同Fragment请求不同数据
     */
    private void switchReq(int position) {
        LogUtil.d("数据", "从第几条开始查" + offset);
        switch (position) {
        case 0:
            // 投资记录
            reqInvestmentRecord();
            break;
        case 1:
            // 充值记录
            reqRechargeRecord();
            break;
        case 2:
            // 提现记录
            reqWithdrawalsRecord();
            break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Offset 0 asks for the first page again. setAdapterData clears the old rows before adding
        // the new ones, so rows are not duplicated.
        offset = 0;
        switchReq(mPosition);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Offset is the number of rows already shown, so pages start at rows 0, 5, 10 and so on,
        // and a page whose request failed is asked for again. It goes to the server as a string.
        offset = list.size();
        switchReq(mPosition);
    }

    //投资记录
    private void reqInvestmentRecord() {
        // Only the first load shows the full loading view. Refresh and load-more use the list's
        // own indicators, so any loading view is dismissed instead.
        if (!isLoadMore && !isRefresh) {
            showLoading();
        } else {
            dismissLoading();
        }
        // Parameters go as uid, then offset. After two full pages of 5 rows the offset is "10".
        OKManager.getInstance().getAsyn(URLConstants.INVESTMENT_RECORD_URL, new OKManager.ResultCallback<TransactionRecordBean>() {

            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getActivity());
                loadFailed();
            }

            @Override
            public void onResponse(TransactionRecordBean response) {
                dismissLoading();
                if (response != null) {
                    setAdapterData(response);
                } else {
                    // A null parsed response is handled the same way as a network error.
                    ToastErrorUtil.showError(getActivity());
                    loadFailed();
                }

            }
        }, uid, offset + "");
    }

    //充值记录
    private void reqRechargeRecord() {
        if (!isLoadMore && !isRefresh) {
            showLoading();
        } else {
            dismissLoading();
        }
        // Same flow as the investment request; only the URL differs.
        OKManager.getInstance().getAsyn(URLConstants.RECHARGE_RECORD_URL, new OKManager.ResultCallback<TransactionRecordBean>() {

            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getActivity());
                loadFailed();
            }

            @Override
            public void onResponse(TransactionRecordBean response) {
                dismissLoading();
                if (response != null) {
                    setAdapterData(response);
                } else {
                    ToastErrorUtil.showError(getActivity());
                    loadFailed();
                }
            }
        }, uid, offset + "");
    }

    //提现记录
    private void reqWithdrawalsRecord() {
        if (!isLoadMore && !isRefresh) {
            showLoading();
        } else {
            dismissLoading();
        }
        // Same flow as the investment request; only the URL differs.
        OKManager.getInstance().getAsyn(URLConstants.WITHDRAWALS_RECORD_URL, new OKManager.ResultCallback<TransactionRecordBean>() {

            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getActivity());
                loadFailed();
            }

            @Override
            public void onResponse(TransactionRecordBean response) {
                dismissLoading();
                if (response != null) {
                    setAdapterData(response);
                } else {
                    ToastErrorUtil.showError(getActivity());
                    loadFailed();
                }
            }
        }, uid, offset + "");
    }

    /**
     * A failed refresh or load-more ends its indicator; the rows shown stay.
     */
    private void loadFailed() {
        // Both completion calls are made because the failed request may have been either a refresh
        // or a load-more.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        isRefresh = false;
        isLoadMore = false;
    }

    private void setAdapterData(TransactionRecordBean response) {
        //下拉刷新
        if (isRefresh) {
            list.clear();
            // A refresh turns load-more back on, so a list that had earlier reached its end can
            // page again.
            mRecyclerView.setIsnomore(false);
            mRecyclerView.refreshComplete();
            isRefresh = false;
        } else if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
            isLoadMore = false;
        }

        //当前集合无数据或者小于每页数量，则显示无更多
        if (response.data.datas.size() == 0 || response.data.datas.size() < 5) {
            mRecyclerView.noMoreLoading();
        }

        // New rows are appended after the flags are cleared, and notifyDataSetChanged redraws the
        // whole list.
        list.addAll(response.data.datas);
        adapter.notifyDataSetChanged();
    }

}
