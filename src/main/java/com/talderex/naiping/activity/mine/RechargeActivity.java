/*
 * Shows the user's bound bank card and the most that card can be topped up with in one go, fetched
 * from the recharge-data endpoint when the page opens. It then lets the user submit an amount once
 * the agreement box is ticked. When "from_where" holds ConfirmInvestmentActivity's simple name,
 * the amount is prefilled with the gap between the investment and the balance, rounded up to a
 * multiple of 100, and the field is locked. A successful pay request opens SmsConfirmActivity for
 * a result, passing the amount, request id and reserved phone. The uid saved by reqGetRechargeData
 * is reused by reqPayRongBao, so the data request must run first.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.activity.ConfirmInvestmentActivity;
import com.talderex.naiping.bean.RechargeDataBean;
import com.talderex.naiping.bean.RongBaoPayBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.BankUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * @ description：充值页
 */

public class RechargeActivity extends BaseActivity {


    /**
     * Used as the request code when starting SmsConfirmActivity and as the result code that makes
     * onActivityResult close this page; onActivityResult checks only the result code.
     */
    public static final int RECHARGE_CODE = 1000;
    private ImageView iv_logo;
    private TextView tv_bank_name;
    private TextView tv_bank_number;
    private TextView tv_limit_amount;
    private EditText et_recharge;
    private TextView tv_pay_agreement;
    private CheckBox iv_agreement;
    /**
     * Holds the caller's simple class name; only ConfirmInvestmentActivity's name changes
     * behaviour, in setRechargeData.
     */
    private String formWhere;
    /**
     * Assigned in reqGetRechargeData and read again by reqPayRongBao; it is null if the pay
     * request were sent first.
     */
    private String uid;
    /**
     * Declared as double but filled from getIntExtra, so it only ever holds whole numbers; it is 0
     * when the extra is absent.
     */
    private double investAmount;

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        setTitle("充值");
        setBackView();
        formWhere = getIntent().getStringExtra("from_where");
        //确认投资跳转过来时传递的投资金额
        investAmount = getIntent().getIntExtra("recharge_amount", 0);
        LogUtil.d("数据", "充值页的投资金额=" + investAmount);

        iv_logo = (ImageView) findView(R.id.iv_logo);
        tv_bank_name = (TextView) findView(R.id.tv_bank_name);
        tv_bank_number = (TextView) findView(R.id.tv_bank_number);
        tv_limit_amount = (TextView) findView(R.id.tv_limit_amount);
        et_recharge = (EditText) findView(R.id.et_recharge);
        tv_pay_agreement = (TextView) findView(R.id.tv_pay_agreement);
        iv_agreement = (CheckBox) findView(R.id.iv_agreement);

        setOnClickListener(R.id.bt_confirm, R.id.tv_pay_agreement);
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the agreement text below is set before the card data
        // arrives.
        reqGetRechargeData();

        ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
        textSettingList.add(new SpannableStringUtils.TextSetting("我已阅读并同意", 12, getResources().getColor(R.color.black_222222)));
        textSettingList.add(new SpannableStringUtils.TextSetting("《充值服务协议》", 12, getResources().getColor(R.color.red_ff5a3f)));
        //用SpannableStringUtils工具类一次性设置多段字符串的颜色和大小
        SpannableString spannableStr = SpannableStringUtils.getSpannableStr(textSettingList);
        tv_pay_agreement.setText(spannableStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_agreement:
                NPDialogUtil.showAgreementDialog(this, "充值服务协议", URLConstants.RECHANGEAGREEMENT_WEBVIEW_URL, iv_agreement);
                break;
            case R.id.bt_confirm:
                //充值接口
                checkParams();
                break;
        }
    }

    /**
     * @pamar 获取用户充值数据
     */
    private void reqGetRechargeData() {
        // The loading indicator is dismissed in both callbacks below.
        showLoading();
        uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        // uid is passed as the trailing argument to getAsyn along with the URL.
        OKManager.getInstance().getAsyn(URLConstants.GETRECHARGEDATE_URL, new OKManager.ResultCallback<RechargeDataBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(RechargeDataBean response) {
                dismissLoading();
                // A null response only hides the loading indicator, with no message.
                if (response != null) {
                    // Code "0" is success; any other code shows the server's msg as a toast.
                    if ("0".equals(response.code)) {
                        setRechargeData(response.data);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
            }
        }, uid);
    }

    private void setRechargeData(RechargeDataBean.DataBean data) {
        if (data != null) {
            tv_bank_name.setText(data.bankName);
            tv_bank_number.setText("尾号  " + data.account);
            // onePen is placed into an HTML string and rendered bold and red through
            // Html.fromHtml.
            tv_limit_amount.setText(Html.fromHtml(String.format("该卡本次最多可充值<b><font color='#ff5a3f'>%s</font></b>元", data.onePen)));
            //设置银行卡logo
            BankUtils.setBankIcon(this, iv_logo, data.bankName);
            //从确认投资页跳转过来时，充值的金额为我的账户中钱和投资金额之差
            if (ConfirmInvestmentActivity.class.getSimpleName().equals(formWhere)) {
                // Example: investAmount 1000 and balance 200.5 give a shortfall of 799.5, which is
                // rounded up to 800.
                int rechargeMoney = switchMoney(investAmount, data.balance);
                et_recharge.setText("" + rechargeMoney);
                // Disabled so the user cannot change the computed top-up amount.
                et_recharge.setEnabled(false);
            }
        }
    }

    /**
     * Example with a fractional remainder: 1050 - 200.5 = 849.5, so 849.5 % 100 = 49.5, needPay
     * 849, hundreds 8 and the result is 900. An exact 800 takes the else branch and stays 800, and
     * a zero shortfall gives 0, which checkParams then rejects.
     */
    private static int switchMoney(double investAmount, double balance) {
        //投资金额与余额之差，不是100的整数倍时向上取到100的整数倍
        double shortfall = investAmount - balance;
        int rechargeMoney;
        if (shortfall % 100 != 0) {
            int needPay = (int) shortfall;
            int hundreds = needPay / 100;
            rechargeMoney = (hundreds + 1) * 100;
        } else {
            rechargeMoney = (int) shortfall;
        }
        return rechargeMoney;
    }


    /**
     * @pamar 对充值数据进行判断
     */
    private void checkParams() {
        // Checks run in order: not empty, a positive integer, then the agreement box; only when
        // all pass is the request sent.
        String rechargeAmount = et_recharge.getText().toString().trim();
        if (TextUtils.isEmpty(rechargeAmount)) {
            ToastUtil.shortCenter(getApplicationContext(), "充值金额不能为空");
        } else {
            // The text must be plain integer text for Integer.valueOf to parse it.
            int amount = Integer.valueOf(rechargeAmount);
            if (amount <= 0) {
                ToastUtil.shortCenter(getApplicationContext(), "充值金额必须大于0");
            } else if (iv_agreement.isChecked()) {
                // Sends the trimmed text as typed, not the parsed int.
                reqPayRongBao(rechargeAmount);
            } else {
                ToastUtil.shortCenter(getApplicationContext(), "请阅读并勾选充值服务协议");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result code other than RECHARGE_CODE leaves this page open.
        switch (resultCode) {
            case RECHARGE_CODE:
                //收到该结果码时关闭此页
                finish();
                break;
        }


    }

    /**
     * @pamar 请求充值数据
     */
    private void reqPayRongBao(final String amount) {
        // amount and uid follow the callback as trailing arguments to getAsyn; uid comes from the
        // field set by reqGetRechargeData.
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.PAYBYRONGBAO_URL, new OKManager.ResultCallback<RongBaoPayBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(RongBaoPayBean response) {
                // Unlike reqGetRechargeData, dismissLoading runs after the branch here, so null
                // responses also hide the indicator.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        Intent intent = new Intent(RechargeActivity.this, SmsConfirmActivity.class);
                        // Passed as a String; ResultSuccessActivity later reads "recharge_amount"
                        // as a String extra.
                        intent.putExtra("recharge_amount", amount);
                        intent.putExtra("requestId", response.data.requestId);
                        intent.putExtra("bank_reservation_phone_number",response.data.mobile);
                        // Uses RECHARGE_CODE as the request code, so a child result with that same
                        // code closes this page in onActivityResult.
                        startActivityForResult(intent, RECHARGE_CODE);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
                dismissLoading();
            }
        }, amount, uid);
    }

}
