/*
 * Shows the signed-in user's points balance above a paged list of point records in an
 * XRecyclerView. initView reads the balance passed in the intent and sets up the list, and
 * initData attaches the adapter, renders the balance and makes the first request. The refresh and
 * load-more callbacks set a mode flag and an offset, then call reqUserScorePage. A successful
 * response goes through setData, which reads the flags to replace or append rows, and an error
 * goes through loadFailed. Both clear the flags, so the flags describe only the request in flight.
 */
package com.talderex.naiping.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.adapter.MyIntegralAdapter;
import com.talderex.naiping.bean.MyIntegralBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.SpannableStringUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description: [ 我的积分 ]
 */
public class MyIntegralActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private TextView tv_available_integral;//可用积分
    private XRecyclerView mRecyclerView;
    private MyIntegralAdapter adapter;

    /**
     * Row offset sent to the server. Refresh resets it to 0 and each load-more sets it to the rows
     * shown, so two full pages give 10.
     */
    private int offset = 0;//偏移量
    /**
     * Set by onRefresh and onLoadMore before each request and cleared by setData or loadFailed;
     * when both are false, the response is treated as the first load.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Comes from the "my_integral" intent extra, or 0 if the caller sent none; this screen's
     * requests never update it.
     */
    private int myIntegral = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void initView() {
        setTitle("积分流水");
        setBackView();

        myIntegral = getIntent().getIntExtra("my_integral", 0);

        mRecyclerView = (XRecyclerView) findView(R.id.recyclerView);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        tv_available_integral = (TextView) findView(R.id.tv_available_integral);
    }

    @Override
    protected void initData() {
        adapter = new MyIntegralAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // The label has two parts of size 14: the caption in black and the number in red. For
        // example, a balance of 120 shows "可用积分:120" with only "120" in red.
        ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
        textSettingList.add(new SpannableStringUtils.TextSetting("可用积分:", 14, getResources().getColor(R.color.black_222222)));
        textSettingList.add(new SpannableStringUtils.TextSetting(String.valueOf(myIntegral), 14, getResources().getColor(R.color.red_ff5a3f)));
        SpannableString spannableStr = SpannableStringUtils.getSpannableStr(textSettingList);
        tv_available_integral.setText(spannableStr);

        reqUserScorePage();
    }

    /**
     * 加载积分流水
     */
    private void reqUserScorePage() {
        // A null user means no request is sent and no indicator is started or stopped.
        UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            // Pull-to-refresh and load-more show their own indicators, so the blocking dialog
            // appears only on the first load.
            if (isLoadMore || isRefresh) {
                //不显示
                dismissLoading();
            }else {
                //显示
                showLoading();
            }
            // The user id and offset are sent as string parameters after the callback; no page
            // size is sent, and setData treats fewer than 5 rows as the last page.
            OKManager.getInstance().getAsyn(URLConstants.USERSCOREPAGE_URL, new OKManager.ResultCallback<MyIntegralBean>() {

                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(getApplicationContext());
                    dismissLoading();
                    loadFailed();
                }

                @Override
                public void onResponse(MyIntegralBean response) {
                    dismissLoading();
                    if (response != null) {
                        // Any code other than "0" shows the server's message and ends the
                        // indicators, the same way a network error does.
                        if ("0".equals(response.code)) {
                            setData(response.data.datas);
                        } else {
                            ToastUtil.shortCenter(getApplicationContext(), response.msg);
                            loadFailed();
                        }
                    }
                }
            }, userBean.user.id + "", offset + "");
        }
    }

    /**
     * A failed refresh or load-more ends its indicator; the rows shown stay.
     */
    private void loadFailed() {
        // Both indicators are stopped, rather than checking which flag is set.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        isRefresh = false;
        isLoadMore = false;
    }

    /**
     * 给recyclerView设置数据
     */
    private void setData(List<MyIntegralBean.DataBean.DatasBean> data) {
        // Refresh replaces all rows and turns load-more back on, because an earlier short page may
        // have switched it off.
        if (isRefresh) {
            adapter.refreshItem(data);
            mRecyclerView.setIsnomore(false);
            mRecyclerView.refreshComplete();
            isRefresh = false;
        } else if (isLoadMore) {
            adapter.addItem(data);
            mRecyclerView.loadMoreComplete();
            isLoadMore = false;
        } else {
            adapter.addItem(data);
        }
        // A page of fewer than 5 rows counts as the last one, so 3 rows or an empty page disables
        // load-more. A full page of exactly 5 leaves load-more on, so the next request may come
        // back empty.
        if (data.size() == 0 || data.size() < 5) {
            mRecyclerView.noMoreLoading();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        offset = 0;
        reqUserScorePage();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Skips past the rows already shown, so offsets run 0, 5, 10, and a page whose request
        // failed is asked for again.
        offset = adapter.getItemCount();
        reqUserScorePage();
    }
}
