/*
 * Runs the phone-and-password sign-in screen and, on success, chains three network calls before
 * closing. A tap on login passes logineCheck, and then reqLogin posts the credentials. A "0" code
 * stores the user in App, saves the remember-me flag and calls refreshTokenApp, which fetches a
 * token by the saved openid, stores it and calls reqReport to register the push client id. Only
 * when that report answers does the screen notify the static OnLoginSucceedListener, or else set
 * up the gesture lock, and then finish. Other login codes open a dialog chosen by showErrorDialog.
 */
package com.talderex.naiping.activity.userman;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.TokenBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.dialog.LoginDialog;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.RegexpUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements LoginDialog.DialogOnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText etPhone;
    private EditText etPwd;
    private ImageView iv_password;
    public ImageView iv_key_delete;
    private ImageView iv_checkbox;
    private LinearLayout linear_checkbox;
    private UserBean userBean;
    private LoginDialog loginDialog;
    /**
     * Static handle to the most recently created instance, assigned in initView.
     */
    public static Activity mActivity;
    /**
     * Holds the value the next tap on linear_checkbox applies to iv_checkbox. initData sets it to
     * the opposite of the restored state, so the first tap toggles the box.
     */
    private boolean isSelect = true;
    /**
     * True when the starter passed the "verify_login" extra as true; then onBackPressed ignores
     * Back, so the screen does not close that way.
     */
    private boolean verifyLogin = false;
    /**
     * Static, so a listener set before this screen starts is seen by it and stays until
     * removeOnLoginSucceedListener clears it; reqReport calls it in place of the gesture-lock
     * setup.
     */
    private static OnLoginSucceedListener onLoginSucceedListener;

    public interface OnLoginSucceedListener {
        public void onLoginSucceed(UserBean userBean);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mActivity = this;
        linear_checkbox = (LinearLayout) findView(R.id.linear_checkbox);
        etPhone = (EditText) findView(R.id.et_phone);
        etPwd = (EditText) findView(R.id.et_pwd);
        iv_password = (ImageView) findView(R.id.iv_password);
        iv_checkbox = (ImageView) findView(R.id.iv_checkbox);
        iv_key_delete = (ImageView) findView(R.id.iv_key_delete);
        setOnClickListener(R.id.tv_register, R.id.tv_forget, R.id.tv_login, R.id.iv_key_delete);
        setOnClickListener(R.id.linear_checkbox);
        // iv_password's selected state mirrors whether the password is shown: unselected means
        // hidden, so a tap switches to a visible input type, and the state flips at the end.
        iv_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!iv_password.isSelected()) {
                    Editable etable = etPwd.getText();
                    // The cursor is placed at the end both before and after setInputType, so
                    // typing continues after the last character.
                    Selection.setSelection(etable, etable.length());
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                } else {
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                }
                iv_password.setSelected(!iv_password.isSelected());
            }
        });
    }

    @Override
    protected void initData() {
        // Read once here; the default of false lets Back close the screen.
        verifyLogin = getIntent().getBooleanExtra("verify_login", false);
        String name = PreferencesSaver.getStringAttr(this, "user_name");//用户名
        etPhone.setText(name);
        // Restores the remember-me state saved by the last successful login; the saved name above
        // is filled in regardless, and onResume also refills or clears it by this state.
        iv_checkbox.setSelected(PreferencesSaver.getBooleanAttr(getApplicationContext(), "remember_user_selected"));
        isSelect = !iv_checkbox.isSelected();
    }

    /**
     * 登录
     */
    private void reqLogin() {
        // Loading is shown here and hidden in each callback; on success the chain continues in
        // refreshTokenApp.
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", etPhone.getText().toString().trim());
        // Both values are trimmed, so leading or trailing spaces in a password are not sent.
        params.put("password", etPwd.getText().toString().trim());
        OKManager.getInstance().postAsyn(URLConstants.LOGIN_URL, params, new OKManager.ResultCallback<UserBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplication());
                dismissLoading();
            }

            @Override
            public void onResponse(UserBean response) {
                // A null response only hides the loading; no message is shown.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        // Kept for reqReport, which reads userBean.user.mobile when the report
                        // call answers.
                        userBean = response;
                        App.getInstance().setSuccessLoginUser(response, etPhone.getText().toString().trim());
                        // The remember-me choice is persisted only here, after a successful login,
                        // so toggling the box without logging in is not saved.
                        PreferencesSaver.setBooleanAttr(getApplicationContext(), "remember_user_selected", iv_checkbox.isSelected());
                        refreshTokenApp();
                    } else {
                        showErrorDialog(response);
                    }
                }
                dismissLoading();
            }
        });
    }

    /**
     * 显示错误的dialog
     *
     * @param userBean
     */
    private void showErrorDialog(UserBean userBean) {
        // Picks the dialog by the server code: "-4" offers registration, "-7" shows the remaining
        // attempts from errorCount and offers password recovery, and any other code shows msg with
        // one button.
        String msg = userBean.msg;
        final String code = userBean.code;
        if ("-4".equals(code)) {
            NPDialogUtil.showTwoButtonDialog(
                    this,
                    "尚未注册", "好的", "现在注册",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 is taken as the left button and 1 as the right; any other value
                            // does nothing.
                            switch (which) {
                                case 0:
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    jumpToRegisterActivity();
                                    break;
                            }
                        }
                    });
        } else if ("-7".equals(code)) {
            NPDialogUtil.showTwoButtonDialog(
                    this,
                    "密码输入错误，还可尝试" + userBean.errorCount + "次", "重新输入", "找回密码",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Clears the wrong password so the user can retype it.
                                    etPwd.setText("");
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    jumpToForgetPassWordActivity();
                                    break;
                            }
                        }
                    });
        } else {
            NPDialogUtil.showOneButtonDialog(
                    this,
                    msg);
        }
    }

    /**
     * Called only from refreshTokenApp after the token is saved; reads the user id from the user
     * that App stored in reqLogin.
     */
    private void reqReport() {
        UserBean user = App.getInstance().getLoginUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + user.user.id);
        params.put("appName", "naiping");
        params.put("clientType", "android");
        params.put("pushPlatform", "getui");
        params.put("clientId", PreferencesSaver.getStringAttr(this, "clientId"));
        OKManager.getInstance().postAsyn(URLConstants.REPORT_URL, params, new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure only the loading is hidden; the screen stays open and no listener is
                // notified, although the login itself succeeded.
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                // With a listener registered, the caller handles the logged-in user; otherwise the
                // gesture lock is keyed to the user's mobile number and then verified.
                if (onLoginSucceedListener != null) {
                    onLoginSucceedListener.onLoginSucceed(userBean);
                } else {
                    GestureLockUtils.setPasswordByPhoneNumber(getApplicationContext(), userBean.user.mobile);
                    App.getInstance().verifyGestureLock();
                }
                //友盟统计用户登录
                MobclickAgent.onProfileSignIn(userBean.user.mobile);
                // This is the only place the success chain closes the screen.
                finish();
            }
        });
    }

    /**
     * 登录校验
     */
    private void logineCheck() {
        // Checks run in order and stop at the first failure, each with its own toast: empty phone,
        // then a phone rejected by RegexpUtil.isMobileNO, then an empty password. Only when all
        // pass is reqLogin called; for example "  " trims to empty and fails the first check.
        String phone = etPhone.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortCenter(this, "手机号不能为空");
        } else if (!RegexpUtil.isMobileNO(phone)) {
            ToastUtil.shortCenter(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.shortCenter(this, "登录密码不能为空");
        } else {
            reqLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the phone field follows the checkbox: selected refills the
        // saved user_name, and unselected empties it, overwriting anything typed before leaving.
        if (iv_checkbox.isSelected()) {
            String name = PreferencesSaver.getStringAttr(this, "user_name");
            etPhone.setText(name);
        } else {
            etPhone.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; then the view id selects the action.
        super.onClick(v);
        if (R.id.tv_register == v.getId()) {
            jumpToRegisterActivity();
        } else if (R.id.tv_forget == v.getId()) {
            jumpToForgetPassWordActivity();
        } else if (R.id.tv_login == v.getId()) {
            logineCheck();
        } else if (R.id.linear_checkbox == v.getId()) {
            // Applies the pending value and flips it, so successive taps alternate between checked
            // and unchecked.
            iv_checkbox.setSelected(isSelect);
            isSelect = !isSelect;
        } else if (R.id.iv_key_delete == v.getId()) {
            etPhone.setText("");
        }
    }

    /**
     * 忘记密码跳转
     */
    private void jumpToForgetPassWordActivity() {
        // Both this and jumpToRegisterActivity open RegisterActivity; the "class_name" extra tells
        // it which flow to run.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("class_name", ResetPasswordActivity.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * 注册跳转
     */
    private void jumpToRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("class_name", RegisterActivity.class.getSimpleName());
        startActivity(intent);

    }

    private void showDialog(String content, String left, String right) {
        loginDialog = new LoginDialog(this, this);
        loginDialog.getContent().setText(content);
        loginDialog.getLeft().setText(left);
        loginDialog.getRightt().setText(right);
        loginDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while verifyLogin is set, since super.onBackPressed is never called.
        if (!verifyLogin) {
            finish();
        }
    }

    @Override
    public void onLeftClick() {
        loginDialog.dismiss();
        etPwd.setText("");
        etPwd.requestFocus();
    }

    @Override
    public void onRightClick() {
        loginDialog.dismiss();
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("class_name", ResetPasswordActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void refreshTokenApp() {
        // Fetches an access token using the openid saved in preferences, passed as the trailing
        // getAsyn argument. A "0" code stores it as "token" and moves on to reqReport; anything
        // else shows the generic error toast and stops the chain.
        String openId = PreferencesSaver.getStringAttr(getApplicationContext(), "openid");
        OKManager.getInstance().getAsyn(URLConstants.TOKEN_URL, new OKManager.ResultCallback<TokenBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplication());
            }

            @Override
            public void onResponse(TokenBean response) {
                if (response != null && "0".equals(response.code)) {
                    PreferencesSaver.setStringAttr(getApplicationContext(), "token", response.data.access_token);
                    reqReport();
                    LogUtil.d("数据", "登录请求头已更新");
                } else {
                    ToastErrorUtil.showError(getApplication());
                }
            }
        }, openId);
    }

    /**
     * 设置监听器，当登录成功时给监听器返回相关数据
     *
     * @param onLoginSucceedListener
     */
    public static void setOnLoginSucceedListener(OnLoginSucceedListener onLoginSucceedListener) {
        LoginActivity.onLoginSucceedListener = onLoginSucceedListener;
    }

    /**
     * 移除监听器
     */
    public static void removeOnLoginSucceedListener() {
        onLoginSucceedListener = null;
    }

}
