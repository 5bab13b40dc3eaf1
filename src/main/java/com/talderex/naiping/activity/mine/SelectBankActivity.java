/*
 * Screen that loads the list of banks from the server and returns the one the user taps. initView
 * sets up the RecyclerView with a thin divider, and initData builds the adapter and then starts
 * the request. Each row shows the bank's icon, name and limits. A tap sets result code 200 with a
 * "bankName" extra, which the caller reads with getBankName.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.BankBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.BankUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.DividerLine;

import java.util.List;

import okhttp3.Call;

public class SelectBankActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Built in initData before getNetData runs, so it exists when the response arrives and setData
     * adds to it.
     */
    private BaseRecyclerAdapter<BankBean.DataBean> adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_bank;
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        setBackView();
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        DividerLine dividerLine = new DividerLine(this, RecyclerView.VERTICAL);
        // A 0.5-thick light grey line between rows.
        dividerLine.setSize(0.5f).setColor("#EAEAEA");
        recyclerView.addItemDecoration(dividerLine);

    }

    @Override
    protected void initData() {
        adapter = new BaseRecyclerAdapter<BankBean.DataBean>(this, R.layout.item_select_bank) {
            @Override
            public void onConvert(RecyclerViewHolder holder, int position) {
                // list is the adapter's own item list, filled by setData.
                BankBean.DataBean dataBean = list.get(position);
                ImageView iv_bank_icon = (ImageView) holder.findView(R.id.iv_bank_icon);
                TextView tv_bank_name = (TextView) holder.findView(R.id.tv_bank_name);
                TextView tv_bank_des = (TextView) holder.findView(R.id.tv_bank_des);
                // Ties the row's click to its position; the click then reaches onPositionClick.
                holder.setOnClickListener(R.id.select_bank_layout, position);
                String bankName = dataBean.getBankName();
                BankUtils.setBankIcon(getApplicationContext(), iv_bank_icon, bankName);
                tv_bank_name.setText(bankName);
                // Shows the limits as the server sent them; single 5000 and daily 20000 give
                // "限额：单笔5000 单日20000".
                tv_bank_des.setText("限额：单笔" + dataBean.getOnePen() + " 单日" + dataBean.getOneDay());
            }

            @Override
            public void onPositionClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("bankName", list.get(position).getBankName());
                // The caller takes 200 as the success code and reads the name with getBankName.
                setResult(200, intent);
                finish();
            }
        };
        recyclerView.setAdapter(adapter);
        getNetData();
    }

    private void getNetData() {
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.GET_BANKS_URL, new OKManager.ResultCallback<BankBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(BankBean bankBean) {
                if (bankBean != null) {
                    // Status "1" means success. Other statuses show the server's msg, a null
                    // response shows the generic error, and dismissLoading runs in every case.
                    if ("1".equals(bankBean.getStatus())) {
                        setData(bankBean.getData());
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), bankBean.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
                dismissLoading();
            }
        });
    }

    /**
     * Adds each bank to the adapter in server order, printing the count and each name to standard
     * output.
     */
    private void setData(List<BankBean.DataBean> list) {
        System.out.println(list.size());
        for (BankBean.DataBean s : list) {
            adapter.addItem(s);
            System.out.println(s.getBankName());
        }
    }

    /**
     * Returns the "bankName" extra set in onPositionClick, or null if the Intent has none.
     */
    public static String getBankName(Intent data) {
        return data.getStringExtra("bankName");
    }

}
