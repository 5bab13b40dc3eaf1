/*
 * Shows one investment record, identified by the "investment_id" extra, and links to its signed
 * agreement. initData starts two independent GET requests: the detail request with the uid from
 * preferences and the id, and the contract request with the id alone. Either request may finish
 * first. The detail response fills the text views and toggles the score rows. The contract
 * response decides whether the agreement link is visible and stores the URL that onClick opens.
 * Loading is shown once before the detail request, and both requests' callbacks dismiss it.
 */
package com.talderex.naiping.activity.mine;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.ContactBean;
import com.talderex.naiping.bean.InvestmentDetailsBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

/**
 * 投资详情
 */
public class InvestmentDetailsActivity extends BaseActivity {

    private CheckBox cb;
    private TextView tv_integral_arrival_time, tv_apr;
    private LinearLayout integral_return_layout;
    private LinearLayout integral_arrival_time_layout;
    private TextView tv_product_name, tv_investment_amount, tv_investment_period,
            tv_expected_return, tv_integral_return, tv_earnings_arrival_time, tv_add, tv_investment_agreement;
    /**
     * id comes from the intent extra and uid from preferences. strInvestTime is set by the detail
     * response. contactUrl stays null until the contract request returns a non-empty URL.
     */
    private String id, uid, strInvestTime, contactUrl;
    private InvestmentDetailsBean.DataBean data;

    @Override
    protected int getContentView() {
        return R.layout.activity_investment_details;
    }

    @Override
    protected void initView() {

        setTitle("投资详情");
        setBackView();

        tv_product_name = findView(R.id.tv_product_name);
        tv_investment_amount = findView(R.id.tv_investment_amount);
        tv_investment_period = findView(R.id.tv_investment_period);
        tv_expected_return = findView(R.id.tv_expected_return);
        tv_integral_return = findView(R.id.tv_integral_return);
        tv_earnings_arrival_time = findView(R.id.tv_earnings_arrival_time);
        tv_integral_arrival_time = findView(R.id.tv_integral_arrival_time);
        tv_investment_agreement = findView(R.id.tv_investment_agreement);
        integral_arrival_time_layout = findView(R.id.integral_arrival_time_layout);
        integral_return_layout = findView(R.id.integral_return_layout);
        tv_apr = findView(R.id.tv_apr);
        tv_add = findView(R.id.tv_add);
        cb = findView(R.id.cb);

        //投资协议
        setOnClickListener(R.id.tv_investment_agreement);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("investment_id");
        uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        reqInvestDetail();


        // Builds the agreement label from two styled runs, both size 14: a black "点击查看" followed
        // by the agreement title in red.
        ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
        textSettingList.add(new SpannableStringUtils.TextSetting("点击查看", 14, getResources().getColor(R.color
                .black_222222)));
        textSettingList.add(new SpannableStringUtils.TextSetting("投资协议(已加盖电子签章防篡改)", 14, getResources()
                .getColor(R.color.red_ff5a3f)));
        SpannableString spannableStr = SpannableStringUtils.getSpannableStr(textSettingList);
        tv_investment_agreement.setText(spannableStr);

        reqContact();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_investment_agreement:
                // contactUrl is set only when the contract request returns a non-empty value. When
                // the value is empty, the view is hidden so it cannot be tapped.
                JumpingWebUtils.getIntance(this).jumpToContrac(contactUrl);
                break;
        }
    }

    private void reqContact() {
        // The id passed after the callback selects the investment whose contract is fetched.
        OKManager.getInstance().getAsyn(URLConstants.CONTACTBYINVESTID_URL,
                new OKManager.ResultCallback<ContactBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoading();
                        ToastErrorUtil.showError(getApplicationContext());
                    }

                    @Override
                    public void onResponse(ContactBean response) {
                        dismissLoading();
                        if (response != null) {
                            if ("0".equals(response.code)) {
                                if (TextUtils.isEmpty(response.data)) {
                                    tv_investment_agreement.setVisibility(View.GONE);
                                } else {
                                    contactUrl = response.data;
                                    tv_investment_agreement.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.longCenter(getApplicationContext(), response.msg);
                            }
                        }
                    }
                }, id);
    }

    /**
     * 投资详细请求
     */
    private void reqInvestDetail() {
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.INVESTDETAIL_URL,
                new OKManager.ResultCallback<InvestmentDetailsBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoading();
                        ToastErrorUtil.showError(getApplicationContext());
                    }

                    @Override
                    public void onResponse(InvestmentDetailsBean response) {
                        dismissLoading();
                        if (response != null) {
                            if ("0".equals(response.code)) {
                                // investTime is stored in strInvestTime before the data is
                                // rendered. setInvestDetailData then checks the data object for
                                // null.
                                strInvestTime = response.data.investTime;
                                setInvestDetailData(response.data);
                            } else {
                                ToastUtil.shortCenter(getApplicationContext(), response.msg);
                            }
                        }
                    }
                }, uid, id);
    }

    private void setInvestDetailData(InvestmentDetailsBean.DataBean dataBean) {
        if (dataBean != null) {
            data = dataBean;
            // platform_type 16 makes both score rows visible before rendering. showInvestDetail
            // still hides both rows when score is empty, so an empty score wins. All other types
            // go straight to showInvestDetail.
            if (dataBean.platform_type == 3) {
                showInvestDetail(dataBean);
            } else if (dataBean.platform_type == 16) {
                integral_arrival_time_layout.setVisibility(View.VISIBLE);
                integral_return_layout.setVisibility(View.VISIBLE);
                showInvestDetail(dataBean);
            } else {
                showInvestDetail(dataBean);
            }
        }
    }

    private void showInvestDetail(InvestmentDetailsBean.DataBean dataBean) {
        // Default expected return is benefit with two decimals, e.g. 12.5 gives "￥12.50".
        String strBenefit = String.format("￥%.2f", dataBean.benefit);
        //获取积分
        if (TextUtils.isEmpty(dataBean.score)) {
            integral_return_layout.setVisibility(View.GONE);
            integral_arrival_time_layout.setVisibility(View.GONE);
        } else {
            integral_return_layout.setVisibility(View.VISIBLE);
        }
        //判断是否使用了加息券
        if (dataBean.ticketType != null && "1".equals(dataBean.ticketType)) {
            // With ticketType "1" the amount shown is benxi instead of benefit, followed by the
            // base rate and the ticket rate. For example, benxi 100, apr 8 and ticketApr 1.5 give
            // the text "￥100.00 (年化8.00%+1.5%)".
            strBenefit = String.format("￥%.2f", dataBean.benxi) + String.format(" (年化%.2f", dataBean.apr) + "%+" + Html.fromHtml(String
                    .format("<b><font color='#ff5a3f'>%s</font></b>", dataBean.ticketApr + "%)"));
        } else {
            // Without a ticket the base rate is appended to the benefit text, e.g. benefit 12.5
            // and apr 8 give "￥12.50 (年化8.00%)".
            strBenefit = strBenefit + String.format(" (年化%.2f", dataBean.apr) + "%)";
        }

        tv_product_name.setText(dataBean.title);//投资项目
        tv_investment_amount.setText(String.format("￥%.2f", dataBean.amount));//投资金额
        // period is displayed as a number of days.
        tv_investment_period.setText(dataBean.period + "天");     //投资期限
        tv_expected_return.setText(strBenefit);//预计收益
        // endDate is treated as epoch milliseconds, because formatDate builds the date with new
        // Date(long).
        formatDate(tv_earnings_arrival_time, dataBean.endDate, "yyyy-MM-dd");//格式化到账时间 收益到账
        tv_integral_return.setText(dataBean.score);//积分返还
        tv_integral_arrival_time.setText("即时到账");
    }

    /**
     * 按给定格式显示日期，格式化失败时显示空
     */
    private void formatDate(TextView tv, long time, String pattern) {
        // A new formatter is built on every call using the caller's pattern, so no formatter state
        // is shared between calls.
        SimpleDateFormat formate = new SimpleDateFormat(pattern);
        try {
            tv.setText(formate.format(new Date(time)));
        } catch (Exception e) {
            tv.setText("");
        }
    }


}
