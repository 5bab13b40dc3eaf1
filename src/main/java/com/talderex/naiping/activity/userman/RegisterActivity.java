/*
 * Collects a phone number for either registration or password recovery; the mode comes from the
 * "class_name" intent extra, which holds the simple name of RegisterActivity or
 * ResetPasswordActivity. After checkPhone accepts the number, reqVerifyPhone asks the server
 * whether the account exists and routes by mode. Recovery goes on to ResetPasswordActivity only
 * for an existing account, and registration goes on to RegisterNextActivity only for a new one.
 * className is set in initView and read by initData, onClick and the response handler.
 */
package com.talderex.naiping.activity.userman;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.VerifyPhoneBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.RegexpUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import okhttp3.Call;

/**
 * 注册  && 找回密码的第一步
 */
public class RegisterActivity extends BaseActivity {
    private EditText etPhone;
    private ImageView iv_key_delete;
    private String className;
    private TextView tv_login;
    /**
     * Static handle to the latest instance, assigned in initView.
     */
    public static Activity mActivity;

    @Override
    protected int getContentView() {
        return R.layout.activity_register1;
    }

    @Override
    protected void initView() {
        mActivity = this;
        className = getIntent().getStringExtra("class_name");
        etPhone = (EditText) findView(R.id.et_phone);
        tv_login = (TextView) findView(R.id.tv_login);
        iv_key_delete = (ImageView) findView(R.id.iv_key_delete);
        setOnClickListener(R.id.tv_next, R.id.tv_login, R.id.iv_key_delete);
    }

    @Override
    protected void initData() {
        // With no class_name, or an unknown one, the link keeps its layout text.
        if (RegisterActivity.class.getSimpleName().equals(className)) {
            tv_login.setText("我有账号，去登录");
        } else if (ResetPasswordActivity.class.getSimpleName().equals(className)) {
            tv_login.setText("返回登录");
        }
    }

    /**
     * Returns true only for a non-empty number that RegexpUtil.isMobileNO accepts; each failure
     * shows its own toast.
     */
    private boolean checkPhone(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortCenter(this, "手机号不能为空");
        } else if (!RegexpUtil.isMobileNO(phone)) {
            ToastUtil.shortCenter(this, "请输出正确的手机号");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 验证是否存在此用户
     */
    private void reqVerifyPhone(final String phone) {
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.VERIFYPHONE_URL, new OKManager.ResultCallback<VerifyPhoneBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(VerifyPhoneBean response) {
                if (response != null) {
                    // Code "0" is treated as the account existing, and any other code as not
                    // existing.
                    if ("0".equals(response.code)) {
                        if (ResetPasswordActivity.class.getSimpleName().equals(className)) {
                            Intent intent = new Intent(RegisterActivity.this, ResetPasswordActivity.class);
                            // Passes the field's untrimmed text, not the trimmed phone argument
                            // the server checked.
                            intent.putExtra("phone", etPhone.getText().toString());
                            startActivity(intent);
                        } else {
                            ToastUtil.shortCenter(RegisterActivity.this, "该账号已经注册过");
                        }
                    } else {
                        if (ResetPasswordActivity.class.getSimpleName().equals(className)) {
                            ToastUtil.longCenter(getApplicationContext(), "该账号未注册");
                        } else {
                            Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                            intent.putExtra("phone", etPhone.getText().toString());
                            startActivity(intent);
                        }
                    }
                } else {
                    // A null response gets the generic error toast.
                    ToastErrorUtil.showError(getApplicationContext());
                }
                dismissLoading();
            }
        }, phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                String phone = etPhone.getText().toString().trim();
                if (checkPhone(phone)) {
                    // Both known modes run the same request, and reqVerifyPhone branches on
                    // className itself. Any other value, such as a missing extra, only shows a
                    // toast.
                    if (RegisterActivity.class.getSimpleName().equals(className)) {
                        reqVerifyPhone(phone);
                    } else if (ResetPasswordActivity.class.getSimpleName().equals(className)) {
                        reqVerifyPhone(phone);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), "开启此页面错误");
                    }

                }
                break;
            case R.id.tv_login:
                // Closes this screen and returns to whatever started it, such as LoginActivity.
                finish();
                break;
            case R.id.iv_key_delete:
                etPhone.setText("");
                break;
        }
    }

}
