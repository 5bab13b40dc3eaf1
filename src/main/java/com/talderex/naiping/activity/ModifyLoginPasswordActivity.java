/*
 * Lets the signed-in user set a new login password by confirming a verification code for the phone
 * number stored in preferences. initData reads that number, shows it masked and requests a code at
 * once. The save button runs checkParams, which copies both password fields into password1 and
 * password2 before reqResetPassWord posts them with the code. getCodeMsg turns the server's
 * numeric result code into a message under the password or confirmation field. On success it
 * instead stores the new password's MD5 and closes the screen. Typing in either password field
 * hides both error labels again.
 */
package com.talderex.naiping.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.ResetPasswordBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.Md5Util;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.utils.VerCodeUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ModifyLoginPasswordActivity extends BaseActivity {

    private static final String TAG = "ModifyLoginPasswordActivity";

    //手机号显示
    private TextView tv_phone;
    //验证码输入框
    private EditText et_verification_code;
    //获取验证码按钮
    private Button btn_get_verification_code;
    //密码输入框
    private EditText et_password;
    //密码格式提示
    private TextView tv_password_error;
    //确认密码输入框
    private EditText et_confirm_password;
    //密码校验提示
    private TextView tv_confirm_password_error;
    //保存按钮
    private Button btn_save;

    /**
     * Phone number read from preferences under "user_name". It is sent as the mobile parameter and
     * used for every code request, and the TextUtils.isEmpty guard in initData skips the masked
     * display when it is empty.
     */
    private String phone;
    /**
     * Trimmed password and confirmation copied by checkParams on each save; the request and the
     * success branch of getCodeMsg read these copies, not the live fields.
     */
    private String password1;
    private String password2;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_login_password;
    }

    @Override
    protected void initView() {
        tv_phone = findView(R.id.tv_phone);
        et_verification_code = findView(R.id.et_verification_code);
        btn_get_verification_code = findView(R.id.btn_get_verification_code);
        et_password = findView(R.id.et_password);
        tv_password_error = findView(R.id.tv_password_error);
        et_confirm_password = findView(R.id.et_confirm_password);
        tv_confirm_password_error = findView(R.id.tv_confirm_password_error);
        btn_save = findView(R.id.btn_save);

        setOnClickListener(R.id.btn_get_verification_code, R.id.btn_save);
    }

    @Override
    protected void initData() {
        setTitle("修改密码");
        setBackView();
        phone = PreferencesSaver.getStringAttr(this, "user_name");
        if(!TextUtils.isEmpty(phone))
            tv_phone.setText(hiddenMobile(phone));
        // Requests a code as soon as the screen opens, with the same call the button in onClick
        // makes.
        VerCodeUtils.getVerificationCode(this, phone, btn_get_verification_code);

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing both labels on every edit removes a server message left from the
                // previous save attempt; the confirmation field's watcher below does the same.
                tv_password_error.setVisibility(View.GONE);
                tv_confirm_password_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_password_error.setVisibility(View.GONE);
                tv_confirm_password_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Masks the middle four digits of an 11-digit run, e.g. "12345678901" becomes "123****8901".
     * Shorter input, or input with no such run of digits, comes back unchanged because the pattern
     * finds no match.
     */
    public String hiddenMobile(String mobi){
		if (mobi != null && mobi.length() >= 7) {
			return mobi.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}
		return mobi;
    }

    /**
     * 检测两次密码是否一致
     */
    private void checkPassword(){
        // Compares against password1 as last copied by checkParams, so it reflects the password
        // field only as it was at the latest save.
        password2 = et_confirm_password.getText().toString().trim();
        if (TextUtils.equals(password1,password2)){
            tv_confirm_password_error.setVisibility(View.GONE);
        }else {
            tv_confirm_password_error.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkPasswordLegal(String pw){
        return true;
    }

    private void reqResetPassWord(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", et_verification_code.getText().toString().trim());
        params.put("password", password1);
        // Both values go to the server as typed, and its reply reports a mismatch through the
        // result code handled in getCodeMsg.
        params.put("password2", password2);
        OKManager.getInstance().postAsyn(URLConstants.RESETPASSWORD_URL, params, new OKManager.ResultCallback<ResetPasswordBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                // Loading is dismissed on every path, error or response, so the screen is never
                // left blocked.
                dismissLoading();
            }

            @Override
            public void onResponse(ResetPasswordBean response) {
                // A null response only ends the loading state; otherwise the string code is parsed
                // to an int to pick the branch in getCodeMsg.
                if (response != null) {
                    int code = Integer.parseInt(response.code);
                    getCodeMsg(code, response.msg);
                }
                dismissLoading();
            }
        });
    }

    private void getCodeMsg(int code, String msg) {
        // Both labels are hidden first so only the one chosen for this response stays visible.
        tv_password_error.setVisibility(View.GONE);
        tv_confirm_password_error.setVisibility(View.GONE);
        switch (code) {
            // Codes -5 and -2 put the message under the password field, -4 and -3 under the
            // confirmation field, and any code not listed is shown as a toast.
            case -5:
                tv_password_error.setVisibility(View.VISIBLE);
                tv_password_error.setText(msg);
                break;
            case -4:
                tv_confirm_password_error.setVisibility(View.VISIBLE);
                tv_confirm_password_error.setText(msg);
                break;
            case -3:
                tv_confirm_password_error.setVisibility(View.VISIBLE);
                tv_confirm_password_error.setText(msg);
                break;
            case -2:
                tv_password_error.setVisibility(View.VISIBLE);
                tv_password_error.setText(msg);
                break;
            case 0:
                //成功
                PreferencesSaver.setStringAttr(getApplicationContext(), "password", Md5Util.md5(password2));
                finish();
                break;
            default:
                ToastUtil.shortCenter(getApplicationContext(), msg);
                break;
        }
    }

    private void checkParams() {
        password1 = et_password.getText().toString().trim();
        password2 = et_confirm_password.getText().toString().trim();

        // Checks run in the order code, password, confirmation; the first empty one gets a toast
        // and nothing is sent.
        if (TextUtils.isEmpty(et_verification_code.getText().toString().trim())){
            ToastUtil.shortCenter(getApplicationContext(), "验证码不能为空");
        }else if (TextUtils.isEmpty(password1)){
            ToastUtil.shortCenter(getApplicationContext(), "密码不能为空");
        }else if (TextUtils.isEmpty(password2)){
            ToastUtil.shortCenter(getApplicationContext(), "确认密码不能为空");
        }else {
            reqResetPassWord();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so any click handling in BaseActivity still applies.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_verification_code:
                //获取验证码
                VerCodeUtils.getVerificationCode(this, phone, btn_get_verification_code);
                break;
            case R.id.btn_save:
                //确认修改
                checkParams();
                break;
            default:
                break;
        }
    }
}
