/*
 * Shows a dialog-style list of welfare tickets the user can apply to an investment and returns the
 * choice to the caller. Callers build the launch Intent with getIntent, passing bid, user, amount
 * and the currently chosen ticket id (-1 for none). initData reads these back, marks the "no use"
 * option, then fetches the ticket list. Choosing a row returns that ticket under "ItemBean" with
 * result code 123, the "no use" button returns null under the same key and code, and the close
 * button finishes without setting a result.
 */
package com.talderex.naiping.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.adapter.BaseCommonAdapter;
import com.talderex.naiping.adapter.BaseCommonViewHolder;
import com.talderex.naiping.bean.SelectWelfareBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.TextViewUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.List;

import okhttp3.Call;

public class SelectWelfareDialogActivity extends BaseActivity {
    private ListView listview;
    private ImageView iv_no_use;
    private ImageView iv_no_use_selected;
    private String bidId;
    private String userId;
    private String investAmount;
    /**
     * Id of the ticket the caller had already chosen; -1 means none, and any value above -1 is
     * compared with each row's id to mark that row.
     */
    private int ticketId;

    @Override
    protected int getContentView() {
        return R.layout.activity_dialog_select_welfare;
    }

    @Override
    protected void initView() {
        listview = findView(R.id.listview);
        iv_no_use = findView(R.id.iv_no_use);
        iv_no_use_selected = findView(R.id.iv_no_use_selected);
        setOnClickListener(R.id.iv_close,R.id.iv_no_use);
    }
    @Override
    protected void initData() {
        bidId = getIntent().getStringExtra("bidId");
        userId = getIntent().getStringExtra("userId");
        investAmount = getIntent().getStringExtra("investAmount");
        ticketId = getIntent().getIntExtra("ticketId",-1);
        // With no ticket chosen, "no use" is the current choice, so it is dimmed to half opacity
        // and shown with the checked icon; otherwise it is fully opaque with the unchecked icon.
        if (ticketId == -1) {
            iv_no_use.setAlpha(0.5f);
            iv_no_use_selected.setImageResource(R.drawable.icon_input_sure);
        } else {
            iv_no_use.setAlpha(1f);
            iv_no_use_selected.setImageResource(R.drawable.icon_unselector);
        }
        getNetData();
    }
    private void getNetData() {
        showLoading();
        // bidId, userId and investAmount are handed to getAsyn as trailing arguments; both
        // callbacks dismiss the loading indicator, so it does not stay up after a reply or a
        // failure.
        OKManager.getInstance().getAsyn(URLConstants.SELECT_WELFARE_URL, new OKManager.ResultCallback<SelectWelfareBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(SelectWelfareBean bean) {
                if (bean != null) {
                    //返回码为0，请求成功
                    if ("0".equals(bean.code)) {
                        // Only code "0" fills the list; any other code shows the server's msg and
                        // leaves the list untouched.
                        setData(bean.data.tickets);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), bean.msg);
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
                dismissLoading();
            }
        },bidId,userId,investAmount);
    }
    private void setData(List<SelectWelfareBean.DataBean.TicketsBean> data) {
        // Each ticket is rendered by convert, in the order the server sent them.
        listview.setAdapter(new BaseCommonAdapter<SelectWelfareBean.DataBean.TicketsBean>(getApplicationContext(), data, R.layout.item_select_welfare) {
            @Override
            public void convert(BaseCommonViewHolder holder, final SelectWelfareBean.DataBean.TicketsBean item, int position) {
                RelativeLayout ll_content = (RelativeLayout) holder.getView(R.id.ll_content);
                TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                TextView tv_effective_date = (TextView) holder.getView(R.id.tv_effective_date);
                ImageView iv_selected = (ImageView) holder.getView(R.id.iv_no_use_selected);
                TextView tv_des = (TextView) holder.getView(R.id.tv_des);
                if (item != null) {
                    // The price text depends on type and ticketType: type 1 with ticketType 1 and
                    // apr 2 reads "收益加成2%", with ticketType 2 "积分加成2%"; type 2 with apr 50 reads
                    // "￥50现金红包". Other combinations set no price text here.
                    if (1 == item.type) {
                        //加息  ticketType=2积分
                        if (1 == item.ticketType) {
                            TextViewUtils.setText(tv_price,"收益加成" + item.apr+"%");
                        }else if (2 == item.ticketType) {
                            TextViewUtils.setText(tv_price,"积分加成" + item.apr+"%");
                        }
                    }else if (2 == item.type) {
                        //现金
                        TextViewUtils.setText(tv_price,"￥" + item.apr + "现金红包");
                    }
                    TextViewUtils.setText(tv_effective_date,item.day + "天后失效");
                    TextViewUtils.setText(tv_des,item.desc);
                    //判断是否选中,ticketId有值
                    if (ticketId > -1 && ticketId == item.id) {
                        // The row whose id matches the caller's ticketId is dimmed and checked,
                        // the same way the "no use" option is marked; every other row is set to
                        // full opacity and unchecked.
                        ll_content.setAlpha(0.5f);
                        iv_selected.setImageResource(R.drawable.icon_input_sure);
                    }else if (ticketId > -1 && ticketId != item.id) {
                        ll_content.setAlpha(1.0f);
                        iv_selected.setImageResource(R.drawable.icon_unselector);
                    }else {
                        ll_content.setAlpha(1.0f);
                        iv_selected.setImageResource(R.drawable.icon_unselector);
                    }
                }
                //item的监听,项目详情选中福利
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row returns that ticket and closes the dialog, even when it is
                        // the ticket that was already chosen.
                        setResultData(item);
                        finish();
                    }
                });
            }
        });
    }
    //返回上个activity,setResultData
    public void setResultData(SelectWelfareBean.DataBean.TicketsBean item) {
        Intent intent = new Intent();
        intent.putExtra("ItemBean",item);
        // The caller reads the selection under "ItemBean" with result code 123; a null item means
        // no welfare is used.
        setResult(123,intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // iv_close finishes without calling setResult, so no 123 result is sent.
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_no_use:
                //不使用福利
                setResultData(null);
                finish();
                break;
        }
    }
    //获取启动本页面的Intent
    public static Intent getIntent(Context packageContext, String bidId, String userId,String investAmount, int ticketId){
        // These extra keys must match the ones initData reads; pass -1 as ticketId when nothing is
        // chosen yet.
        Intent intent = new Intent(packageContext,SelectWelfareDialogActivity.class);
        intent.putExtra("bidId",bidId);
        intent.putExtra("userId",userId);
        intent.putExtra("investAmount",investAmount);
        intent.putExtra("ticketId",ticketId);
        return intent;
    }
}
