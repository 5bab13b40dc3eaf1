/*
 * Resets the transaction password. checkParams stores the trimmed password and confirmation in
 * fields, then reqSetTransactionPassword POSTs them with the stored uid and the verification code
 * from the intent. Only a "0" response reaches getCodeMsg, so in this flow it takes the success
 * branch; any other code becomes a toast. On success it opens WithdrawalsActivity, sets a result
 * code for the caller, pops WithdrawalsActivity entries through ActivityManager and finishes.
 */
package com.talderex.naiping.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.SetTransactionPasswordBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityManager;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;

/**
 * @ description：重置交易密码
 */

public class ResetTransactionPasswordActivity extends BaseActivity{
    /**
     * Verification code passed in through the "verification_code" extra; it is null if absent and
     * is sent as "code".
     */
    private String code;
    private EditText et_transaction_password;
    private EditText et_confirm_password;
    private TextView tv_error_msg;
    /**
     * Set by checkParams just before the request and read when the request parameters are built.
     */
    private String password;
    private String confirmPassword;

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_transaction_password;
    }

    @Override
    protected void initView() {
        setTitle("重置交易密码");
        setBackView();

        tv_error_msg = (TextView) findView(R.id.tv_error_msg);
        et_transaction_password = (EditText) findView(R.id.et_transaction_password);
        et_confirm_password = (EditText) findView(R.id.et_confirm_password);

        setOnClickListener(R.id.bt_next);
    }

    @Override
    protected void initData() {
        // Only read here; the request sends it with the passwords.
        code = getIntent().getStringExtra("verification_code");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                //下一步
                checkParams();
                break;

        }

    }

    /**
     * @pamar 重置交易密码
     */
    private void reqSetTransactionPassword() {
        showLoading();
        String uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        // The two passwords are not compared on the device; both are sent and any check is left to
        // the server's reply.
        params.put("password2", confirmPassword);
        params.put("uid", uid);
        params.put("code", code);
        OKManager.getInstance().postAsyn(URLConstants.UPDATE_TRADEPASSWORD_URL, params, new OKManager.ResultCallback<SetTransactionPasswordBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(SetTransactionPasswordBean response) {
                dismissLoading();
                if (response != null) {
                    if ("0".equals(response.code)) {
                        // The branch already checked for "0", so this parse always yields 0 here.
                        int code = Integer.valueOf(response.code);
                        getCodeMsg(code, response.msg);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
            }
        });
    }

    private void getCodeMsg(int code, String msg) {
        // Hidden first so an error from an earlier attempt does not linger; codes -2 to -5 show
        // msg inline, 0 is success and any other code becomes a toast.
        tv_error_msg.setVisibility(View.GONE);
        switch (code) {
            case -2:
            case -3:
            case -4:
            case -5:
                tv_error_msg.setText(msg);
                tv_error_msg.setVisibility(View.VISIBLE);
                break;
            case 0:
                ToastUtil.shortCenter(getApplicationContext(), "重置交易密码成功");
                // The new WithdrawalsActivity is only created after this handler returns, so
                // clearActivity below still sees the instances already on the stack.
                startActivity(new Intent(ResetTransactionPasswordActivity.this,WithdrawalsActivity.class));
                // Result code defined on RetrieveTransactionPasswordActivity, delivered to
                // whichever activity started this one for a result.
                setResult(RetrieveTransactionPasswordActivity.TRANSACTIONPASSWORD_CODE);
                clearActivity();
                finish();
                break;
            default:
                ToastUtil.shortCenter(getApplicationContext(), msg);
                break;
        }
    }

    /**
     * @pamar 设置交易行密码操作
     */
    private void checkParams() {
        // Both values are kept in fields because the request method reads them from there.
        password = et_transaction_password.getText().toString().trim();
        confirmPassword = et_confirm_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.shortCenter(getApplicationContext(), "密码不能为空");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.shortCenter(getApplicationContext(), "确认密码不能为空");
        } else {
            reqSetTransactionPassword();
        }
    }

    /**
     * @pamar 关闭指定的Activity
     */
    private void clearActivity() {
        Stack<Activity> activityStack = ActivityManager.getInstance().getActivityStack();
        // For each WithdrawalsActivity on the stack it pops WithdrawalsActivity.mActivity, not the
        // entry at index i.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) instanceof WithdrawalsActivity) {
                ActivityManager.getInstance().popOneActivity(WithdrawalsActivity.mActivity);
            }
        }
    }
}
