/*
 * Resets the login password for the phone number passed in the intent: it shows the number masked,
 * requests an SMS code on load and again on tap, then checks that the code and both password
 * fields are non-empty before posting the reset. The server's numeric result code picks an inline
 * error, a toast, or success. On success it stores the MD5 of the new password, opens
 * LoginActivity, finishes itself and RegisterActivity.mActivity, and pops older LoginActivity
 * entries from the shared activity stack.
 */
package com.talderex.naiping.activity.userman;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.ResetPasswordBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityManager;
import com.talderex.naiping.utils.Md5Util;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.utils.VerCodeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;

/**
 * 重置登录密码
 */
public class ResetPasswordActivity extends BaseActivity {
    private static final String TAG = "ResetPasswordActivity";
    private EditText etPhone, etPwd, etPwd2;
    private TextView tv_get_code, result_password, phone_deatil;
    /**
     * password1 is refreshed when the first field loses focus, but checkParams re-reads both
     * fields before the request.
     */
    private String phone, newPhone, password1, password2;   //手机号，脱敏的手机号，第一次输入的密码，第二次输入的密码
    private EditText et_code;//验证码
    @Override
    protected int getContentView() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        newPhone = hiddenMobile(phone);
        etPhone = (EditText) findView(R.id.et_phone);
        phone_deatil = (TextView) findView(R.id.phone_detail);
        tv_get_code = (TextView) findView(R.id.tv_get_code);
        etPwd = (EditText) findView(R.id.et_pwd);
        etPwd2 = (EditText) findView(R.id.et_pwd_2);
        result_password = (TextView) findView(R.id.result_password);
        et_code = (EditText) findView(R.id.et_code);
        setOnClickListener(R.id.tv_get_code, R.id.tv_modify);
    }

    @Override
    protected void initData() {
        phone_deatil.setText(String.format(getString(R.string.phone_detail), newPhone));
        //获取验证码
        VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
        //输入密码框失焦时记录密码
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    password1 = etPwd.getText().toString().trim();
                }
            }
        });
    }

    /**
     * 手机号码脱敏（隐藏中间四位）
     *
     * @param mobi
     * @return
     */
    public String hiddenMobile(String mobi) {
        // Same masking as the registration screen, e.g. "13800001234" shows as "138****1234"; null
        // or shorter than 7 characters is returned as is.
        if ((mobi != null) && (mobi.length() >= 7)) {
            mobi = mobi.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobi;
    }

    /**
     * 验证两次密码是否一致
     */
    private void checkPassword() {
        password2 = etPwd2.getText().toString().trim();
        // Only compares with the last captured password1 and toggles result_password; it sends
        // nothing.
        if (TextUtils.equals(password1, password2)) {
            if (password1.length() < 6) {
                ToastUtil.shortCenter(this, "密码长度要大于等于6");
            } else {
                result_password.setVisibility(View.GONE);
            }
        } else {
            result_password.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置登录密码接口
     */
    private void reqResetPassWord() {
        // Sends the unmasked phone, the trimmed code and both trimmed passwords; unlike
        // registration there is no platform field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", et_code.getText().toString().trim());
        params.put("password", password1);
        params.put("password2", password2);
        OKManager.getInstance().postAsyn(URLConstants.RESETPASSWORD_URL, params, new OKManager.ResultCallback<ResetPasswordBean>() {
            @Override
            public void onError(Call call, Exception e) {
                // Failures toast a generic error and clear loading.
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(ResetPasswordBean response) {
                // The inline error is hidden before each reply is handled, so a message from an
                // earlier attempt disappears.
                result_password.setVisibility(View.GONE);
                if (response != null) {
                    int code = Integer.parseInt(response.code);
                    getCodeMsg(code, response.msg);
                }
                dismissLoading();

            }
        });
    }

    private void getCodeMsg(int code, String msg) {

        switch (code) {
            // Codes -2 to -5 show the server's msg inline.
            case -2:
            case -3:
            case -4:
            case -5:
                result_password.setText(msg);
                result_password.setVisibility(View.VISIBLE);
                break;
            case 0:
                //把密码保存到本地
                PreferencesSaver.setStringAttr(getApplicationContext(), "password", Md5Util.md5(password2));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                // The static reference is used directly, so it must be non-null when this path
                // runs.
                RegisterActivity.mActivity.finish();
                // Runs after the new LoginActivity is started, removing LoginActivity entries
                // tracked by ActivityManager.
                clearActivity();
                ToastUtil.longCenter(getApplicationContext(), "密码重置成功");
                break;
            default:
                ToastUtil.shortCenter(getApplicationContext(), msg);
                break;
        }
    }

    /**
     * Checks run in the order code, password, confirmation and stop at the first empty one;
     * matching and length are not checked before sending.
     */
    private void checkParams() {
        password1 = etPwd.getText().toString().trim();
        password2 = etPwd2.getText().toString().trim();
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtil.shortCenter(getApplicationContext(), "验证码不能为空");
        } else if (TextUtils.isEmpty(password1)) {
            ToastUtil.shortCenter(getApplicationContext(), "密码不能为空");
        } else if (TextUtils.isEmpty(password2)) {
            ToastUtil.shortCenter(getApplicationContext(), "确认密码不能为空");
        } else {
            reqResetPassWord();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:  //点击获取验证码
                VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
                break;
            case R.id.tv_modify:         //确定修改密码
                checkParams();
                break;

        }
    }

    /**
     * 从Activity栈中移除登录页
     */
    private void clearActivity() {
        Stack<Activity> activityStack = ActivityManager.getInstance().getActivityStack();
        // Each time an entry is a LoginActivity, the manager is asked to pop
        // LoginActivity.mActivity rather than that entry itself.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i)instanceof LoginActivity){
                ActivityManager.getInstance().popOneActivity(LoginActivity.mActivity);
            }
        }
    }
}
