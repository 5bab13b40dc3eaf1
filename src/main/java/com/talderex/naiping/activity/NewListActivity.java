/*
 * Shows a paged news list in an XRecyclerView, fetching num items at a time starting at offset.
 * initData loads the first page. Pull-to-refresh resets offset to zero and replaces the list,
 * while load-more advances offset by num and appends. The isRefresh and isLoadMore flags record
 * which of the three cases a response belongs to, so setData and loadFailed end the matching
 * indicator and clear the flag.
 */
package com.talderex.naiping.activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talderex.naiping.R;
import com.talderex.naiping.adapter.NewListAdapter;
import com.talderex.naiping.bean.NewsMessageListBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.List;

import okhttp3.Call;

public class NewListActivity extends BaseActivity implements XRecyclerView.LoadingListener{

    private NewListAdapter adapter;
    private XRecyclerView mRecyclerView;

    /**
     * Index of the first item requested; with num at 10, pages start at 0, 10, 20 and so on.
     */
    private int offset = 0;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private int num = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_new_list;
    }

    @Override
    protected void initView() {
        setTitle("奶瓶儿快讯");
        setBackView();
        mRecyclerView = findView(R.id.recyclerview);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected void initData() {
        adapter = new NewListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        getNewsMessageList();
    }

    private void getNewsMessageList(){
        // Only the first load shows the full-screen loading view; refresh and load-more rely on
        // the list's own indicator.
        if(!isLoadMore && !isRefresh) {
            showLoading();
        }else {
            dismissLoading();
        }
        OKManager.getInstance().getAsyn(URLConstants.GETNEWSMESSAGELIST_URL, new OKManager.ResultCallback<NewsMessageListBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getApplicationContext());
                loadFailed();
            }

            @Override
            public void onResponse(NewsMessageListBean response) {
                dismissLoading();
                // A code of "0" means success; any other code shows the server message and rolls
                // back the paging state.
                if("0".equals(response.code)){
                    setData(response.data.datas);
                }else {
                    ToastUtil.longCenter(getApplicationContext(),response.msg);
                    loadFailed();
                }
            }
        },num+"",offset+"");
    }

    private void setData(List<NewsMessageListBean.DataBean.DatasBean> data){
        if(isRefresh) {
            adapter.refreshItem(data);
            mRecyclerView.setIsnomore(false);
            mRecyclerView.refreshComplete();
            isRefresh = false;
        }else if(isLoadMore){
            adapter.addItem(data);
            mRecyclerView.loadMoreComplete();
            isLoadMore = false;
        }else {
            adapter.addItem(data);
        }

        // 获取数据少于5条则显示无更多数据
        if (data.size() == 0 || data.size() < 5) {
            mRecyclerView.noMoreLoading();
        }
    }

    /**
     * A request that failed ends refresh or load-more as setData does; load-more also steps the
     * offset back, so the next load-more asks for the same page again.
     */
    private void loadFailed() {
        if(isRefresh) {
            mRecyclerView.refreshComplete();
            isRefresh = false;
        }else if(isLoadMore){
            mRecyclerView.loadMoreComplete();
            isLoadMore = false;
            offset -= num;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Refresh always restarts from the first page; setData then replaces the adapter's items
        // and clears the no-more flag.
        offset = 0;
        getNewsMessageList();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Offset moves forward before the request, e.g. from 10 to 20, and loadFailed moves it
        // back to 10 if the request fails.
        offset += num;
        getNewsMessageList();
    }
}
