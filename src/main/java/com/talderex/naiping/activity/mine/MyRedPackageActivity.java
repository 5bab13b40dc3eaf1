/*
 * Lists the signed-in user's red packets in an XListView, five per page. The two list callbacks
 * set start and call getNetData, which puts the query into the URL. A successful response passes
 * the page through addList to setData, which clears list on a first page and then appends.
 * refreshLoadFinish then stops the indicators on both success and failure. The adapter holds list,
 * so setData changes list in place and only notifies the adapter.
 */
package com.talderex.naiping.activity.mine;

import android.view.View;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.adapter.MyRedPackageAdapter;
import com.talderex.naiping.bean.MyRedPackageBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description: [ 我的红包 ]
 */
public class MyRedPackageActivity extends BaseActivity {

    private XListView xlv_listview;

    private List<MyRedPackageBean.DataBean.ItemBean> list;
    /**
     * Holds the last page received. It keeps its old value when a request fails or returns a
     * non-"0" code, so refreshLoadFinish then decides from the previous page.
     */
    private List<MyRedPackageBean.DataBean.ItemBean> addList;

    private MyRedPackageAdapter adapter;

    /**
     * Row offset for the next request: 0 on refresh and on the first load, and list.size() on
     * load-more, e.g. 10 after two full pages.
     */
    private int start;

    @Override
    protected int getContentView() {
        return R.layout.activity_red_package;
    }

    @Override
    protected void initView() {
        setTitle("我的红包");
        setBackView();
        setOnClickListener(R.id.tv_rule);

        xlv_listview = (XListView) findView(R.id.xlv_listview);
        xlv_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                getNetData();
            }

            @Override
            public void onLoadMore() {
                start = list.size();
                getNetData();
            }
        });
        list = new ArrayList<>();
        adapter = new MyRedPackageAdapter(this, getApplicationContext(), list, R.layout.item_my_red_package);
        // The adapter was built over list above, so once initData attaches it, the rows from this
        // response appear through notifyDataSetChanged.
        getNetData();
    }

    @Override
    protected void initData() {
        xlv_listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rule:
                break;
        }
    }

    public void getNetData() {
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            // Values are joined with "&" after the base URL. For example, user id 7 at start 10
            // gives MY_HONGBAO_URL followed by "7&10&5", where the last value is the page size.
            String myHongbaoUrl = URLConstants.MY_HONGBAO_URL + userBean.user.id + "&" + start + "&5";
            OKManager.getInstance().getAsyn(myHongbaoUrl, new OKManager.ResultCallback<MyRedPackageBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(getApplicationContext());
                    dismissLoading();
                    refreshLoadFinish();
                }

                @Override
                public void onResponse(MyRedPackageBean bean) {
                    if (bean != null) {
                        if ("0".equals(bean.getCode())) {
                            addList = bean.getData().getDatas();
                            setData();
                        } else {
                            ToastUtil.shortCenter(getApplicationContext(), bean.getMsg());
                        }
                    } else {
                        ToastErrorUtil.showError(getApplicationContext());
                    }
                    dismissLoading();
                    refreshLoadFinish();
                }
            });
        }
    }

    private void setData() {
        // A start of 0 means a refresh or the first load, so the old rows are dropped before the
        // new page is added.
        if (start == 0) {
            list.clear();
        }
        list.addAll(addList);
        adapter.notifyDataSetChanged();
    }

    protected void refreshLoadFinish() {
        xlv_listview.stopRefresh();
        // A page of fewer than 5 rows ends paging. If addList is null because no page has arrived
        // yet, only load-more is stopped.
        if (addList != null && addList.size() < 5) {
            xlv_listview.setPullLoadFinish();
        } else {
            xlv_listview.stopLoadMore();
        }
    }
}
