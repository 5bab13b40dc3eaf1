/*
 * Re-checks the logged-in user's login password by posting it to the login endpoint, using the
 * stored user's name as the mobile value. initView sizes the window and wires the confirm and
 * cancel buttons. initData shows the user name, and confirm sends the request after a non-empty
 * check. On success the activity sets result 200, clears the
 * GlobalParams.isSetVerifyPasswordShowJumpButton flag, calls GestureLockUtils.setPassword and
 * finishes. On failure it writes the server message, or a remaining-attempts hint, into tv_des.
 */
package com.talderex.naiping.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.InputMethodUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity {

    private TextView tv_des, tv_number;
    private EditText et_password;

    @Override
    protected int getContentView() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void initView() {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the full width but is only as tall as its content.
        getWindow().setLayout(width, height);

        tv_des = (TextView) findView(R.id.tv_des);
        tv_number = (TextView) findView(R.id.tv_number);
        et_password = (EditText) findView(R.id.et_password);

        setOnClickListener(R.id.iv_confirm, R.id.iv_cancel);
    }

    @Override
    protected void initData() {
        UserBean user = App.getInstance().getLoginUser();
        // With no logged-in user a dash placeholder is shown, and that placeholder is what
        // reqLogin would send as the mobile value.
        tv_number.setText((user == null) ? "——" : user.user.name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_confirm:
                // Only emptiness is checked here. Input made only of spaces passes this check and
                // is sent as an empty string after trimming.
                if (TextUtils.isEmpty(et_password.getText())) {
                    ToastUtil.shortCenter(App.getInstance(), "密码不为空");
                    return;
                }
                reqLogin();
                break;
            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity pauses, including when finish() leaves it.
        InputMethodUtils.hideInputMethod(this);
    }

    private void reqLogin() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // The mobile value is read back from the displayed text, which initData filled with
        // user.user.name.
        params.put("mobile", tv_number.getText().toString().trim());
        params.put("password", et_password.getText().toString().trim());

        OKManager.getInstance()
                .postAsyn(URLConstants.LOGIN_URL, params,
                        new OKManager.ResultCallback<UserBean>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastErrorUtil.showError(getApplication());

                                dismissLoading();
                            }

                            @Override
                            public void onResponse(UserBean bean) {
                                dismissLoading();

                                if (bean != null) {
                                    if ("0".equals(bean.code)) { // 成功
                                        // Result code 200 marks a successful check for the caller.
                                        // Cancelling through iv_cancel finishes without setting
                                        // any result.
                                        setResult(200);
                                        //手势密码 设置判断显示SettingVerifyPasswordActivity 设置一个静态的标志
                                        GlobalParams.isSetVerifyPasswordShowJumpButton = false;
                                        //清空  设置的密码 再次设置手势密码
                                        GestureLockUtils.setPassword(getApplicationContext());
                                        finish();
                                    } else {
                                        setErrorText(bean);
                                    }
                                } else {
                                    // A null bean is reported with the same generic error as a
                                    // failed request.
                                    ToastErrorUtil.showError(getApplication());
                                }
                            }
                        });
    }


    private void setErrorText(UserBean bean) {
        if ("用户密码错误".equals(bean.msg)) {
            // errorCount minus one is shown as the chances left, e.g. errorCount 3 gives
            // "还有2次机会哦". Any other message is shown unchanged.
            tv_des.setText("登录密码错误，还有" + (bean.errorCount - 1) + "次机会哦");
        } else {
            tv_des.setText(bean.msg);
        }
    }
}
