/*
 * Second step of a card recharge: confirms the payment with an SMS code. The caller passes the
 * reservation phone, the amount and a requestId as extras. This screen shows the phone, starts the
 * countdown on the code button, and resends through RongBaoVerCodeUtils with the requestId and
 * user id. Confirm posts requestId, code and uid, and any non-null reply opens
 * ResultSuccessActivity with a success flag. That reply also sets RechargeActivity.RECHARGE_CODE
 * as this screen's result, and coming back from the result screen finishes this one.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.NPBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.RongBaoVerCodeUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SmsConfirmActivity extends BaseActivity {

    /**
     * Request code for the result screen; onActivityResult finishes this screen on it whatever the
     * result.
     */
    public static final int RECHARGE_RESULT_CODE = 10001;
    private TextView tv_get_code;
    private TextView phone_deatil;
    private EditText et_code;
    /**
     * Taken from the "requestId" extra and sent with both the resend and the confirm requests.
     */
    private String requestId;
    private String amount;

    @Override
    protected int getContentView() {
        return R.layout.activity_sms_confirm;
    }

    @Override
    protected void initView() {
        setTitle("短信确认");
        setBackView();
        tv_get_code = (TextView) findView(R.id.tv_get_code);
        et_code = (EditText) findView(R.id.et_code);
        phone_deatil = (TextView) findView(R.id.phone_detail);
        setOnClickListener(R.id.bt_confirm, R.id.tv_get_code);
    }

    @Override
    protected void initData() {
        String reservation_phone = getIntent().getStringExtra("bank_reservation_phone_number");
        amount = getIntent().getStringExtra("recharge_amount");
        requestId = getIntent().getStringExtra("requestId");
        phone_deatil.setText(String.format(getString(R.string.phone_detail), reservation_phone));
        // On open only the countdown helper is called; a code request goes out only when the
        // button is tapped.
        RongBaoVerCodeUtils.getCountDownTime(tv_get_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                checkParams();
                break;
            case R.id.tv_get_code:
                // When this returns null, no code request is sent.
                UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
                if (userBean != null) {
                    RongBaoVerCodeUtils.getVerificationCode(this, requestId,userBean.user.id+"", tv_get_code);
                }
                break;
        }
    }

    private void checkParams() {
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortCenter(getApplicationContext(), "验证码不能为空");
        } else {
            reqPayByRongBaoConfirm(code);
        }
    }

    private void reqPayByRongBaoConfirm(String code) {
        // Requires a logged-in user, since userBean.user.id is read directly.
        UserBean userBean = App.getInstance().getLoginUser();
        int uid = userBean.user.id;
        Map<String, String> params = new HashMap<String, String>();
        params.put("requestId", requestId);
        params.put("code", code);
        // The id is sent as decimal text, so 42 becomes "42".
        params.put("uid", uid + "");
        OKManager.getInstance().postAsyn(URLConstants.PAYBYRONGBAOCONFIRM_URL, params, new OKManager.ResultCallback<NPBean>() {
            // Failures show the network error, and the user stays on this screen.
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
            }

            @Override
            public void onResponse(NPBean response) {
                if (response != null) {
                    Intent intent = new Intent(SmsConfirmActivity.this, ResultSuccessActivity.class);
                    // Code "0" gives result true and anything else false; both go to the result
                    // screen with the RechargeActivity simple name as "from_where" and the amount.
                    if ("0".equals(response.code)) {
                        intent.putExtra("result", true);
                    } else {
                        intent.putExtra("result", false);
                    }
                    intent.putExtra("from_where", RechargeActivity.class.getSimpleName());
                    intent.putExtra("recharge_amount", amount);
                    startActivityForResult(intent, RECHARGE_RESULT_CODE);
                    // Set right after the launch, so the screen that started this one gets
                    // RECHARGE_CODE whichever way the payment went.
                    SmsConfirmActivity.this.setResult(RechargeActivity.RECHARGE_CODE);
                }
            }
        });
    }

    /**
     * Keeps the first three and last four digits of an 11-digit run, so "13812345678" becomes
     * "138****5678"; null or strings under 7 characters come back as is.
     */
    public String hiddenMobile(String mobi) {
        if (mobi == null || mobi.length() < 7) {
            return mobi;
        }
        return mobi.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks requestCode, so any return from the result screen, including back, finishes this
        // screen.
        switch (requestCode) {
            case RECHARGE_RESULT_CODE:
                finish();
                break;

        }
    }
}
