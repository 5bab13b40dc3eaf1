/*
 * Second registration step: it takes the phone number passed in the intent, shows it masked,
 * requests an SMS code as soon as data loads, and collects the code, password, confirmation and an
 * optional invite code. A shared TextWatcher enables the register button only while the three
 * required fields have text. Pressing the button runs the agreement and empty-field checks and
 * then posts the registration. The server's numeric result code decides between an inline error, a
 * toast, or the success path, which stores the hashed password, marks the user logged in, fetches
 * a token and leaves through a success dialog. A voice code can also be requested for the same
 * phone.
 */
package com.talderex.naiping.activity.userman;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.NPTZBean;
import com.talderex.naiping.bean.TokenBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.Md5Util;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.utils.VerCodeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 下一步注册
 */
public class RegisterNextActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "RegisterNextActivity";
    private EditText etPhone, etPwd, etPwd2;
    private EditText et_invte, et_code;//邀请码，验证码
    private TextView tv_register,
            tv_get_code,
            result_password,
            tv_agreement,
            phone_deatil;
    private CheckBox iv_agreement;
    private ImageView iv_password, iv_confirm_password;
    private boolean isSelect = true;
    /**
     * password1 is also written when the first password field loses focus, but the register button
     * path re-reads both fields before sending, so the request carries the current text.
     */
    private String phone, newPhone, password1, password2;   //手机号，脱敏的手机号，第一次输入的密码，第二次输入的密码
    private LinearLayout layout_forget;
    /**
     * Seconds counted by runnable; recLen2 plays the same role for runnable2.
     */
    private int recLen = 0; //计时器计的秒数
    private int recLen2 = 0;//语音验证码计时器
    private int voiceCount = 0;//调用次数

    private Handler handler = new Handler();
    /**
     * Ticks once a second by reposting itself, and from the 15th tick on keeps layout_forget
     * visible; nothing inside it ends the loop, so it runs until its callbacks are removed from
     * handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen++;
            if (recLen >= 15) {
                layout_forget.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private Handler handler2 = new Handler();
    /**
     * The same one-second self-reposting tick, only advancing recLen2; it never stops itself.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            recLen2++;
            handler2.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        // Masked once here so initData can display it; phone itself stays unmasked and is what
        // every request sends.
        newPhone = hiddenMobile(phone);
        etPhone = (EditText) findView(R.id.et_phone);
        layout_forget = (LinearLayout) findView(R.id.layout_forget);
        iv_password = (ImageView) findView(R.id.iv_password);
        tv_register = (TextView) findView(R.id.tv_register);
        iv_confirm_password = (ImageView) findView(R.id.iv_confirm_password);
        phone_deatil = (TextView) findView(R.id.phone_detail);
        tv_get_code = (TextView) findView(R.id.tv_get_code);//获取验证码
        etPwd = (EditText) findView(R.id.et_pwd);
        etPwd2 = (EditText) findView(R.id.et_pwd_2);
        result_password = (TextView) findView(R.id.result_password);
        iv_agreement = (CheckBox) findView(R.id.iv_agreement);
        tv_agreement = (TextView) findView(R.id.tv_registration_agreement);
        // The agreement title is rendered as bold, coloured HTML inside the fixed consent
        // sentence.
        tv_agreement.setText(Html.fromHtml(String.format("我已阅读并同意<b><font color='#fef3be'>%s</font><b>", "《奶瓶理财注册协议》")));
        et_invte = (EditText) findView(R.id.et_invte);
        et_code = (EditText) findView(R.id.et_code);//验证码输入框

        // All three fields share one afterTextChanged, which re-evaluates the register button from
        // every field, not just the one edited.
        etPwd.addTextChangedListener(this);
        etPwd2.addTextChangedListener(this);
        et_code.addTextChangedListener(this);

        iv_password.setOnClickListener(new View.OnClickListener() {//设置密码显示切换
            @Override
            public void onClick(View v) {
                // The icon's selected state doubles as the visibility flag: unselected means the
                // text is hidden, so this click reveals it, and the flag is flipped only after the
                // input type changes.
                if (!iv_password.isSelected()) {
                    Editable etable = etPwd.getText();
                    // The caret is placed at the end both before and after the input type switch,
                    // so editing continues after the last character.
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
        iv_confirm_password.setOnClickListener(new View.OnClickListener() {//确认密码显示切换
            @Override
            public void onClick(View view) {
                // Mirrors the first toggle for the confirmation field, using its own icon as the
                // flag.
                if (!iv_confirm_password.isSelected()) {
                    Editable etable = etPwd2.getText();
                    Selection.setSelection(etable, etable.length());
                    etPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPwd2.setSelection(etPwd2.getText().length());
                } else {
                    Editable etable = etPwd2.getText();
                    Selection.setSelection(etable, etable.length());
                    etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd2.setSelection(etPwd2.getText().length());
                }
                iv_confirm_password.setSelected(!iv_confirm_password.isSelected());
            }
        });
        // Clicks on these four ids are dispatched to onClick below.
        setOnClickListener(R.id.tv_get_code, R.id.tv_register, R.id.tv_registration_agreement, R.id.tv_speech_verification);

    }

    @Override
    protected void initData() {
        // The masked number fills the placeholder of the phone_detail format string.
        phone_deatil.setText(String.format(getString(R.string.phone_detail), newPhone));
        //获取注册验证码
        VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
        //输入密码框失焦时记录密码
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only losing focus (b is false) copies the trimmed first password.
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
        // Every run of three, four and four digits has its middle four replaced, e.g.
        // "13800001234" becomes "138****1234"; null or strings shorter than 7 come back unchanged,
        // and so does "1234567", because the pattern needs 11 digits in a row.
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
        // Compares the confirmation with password1 as last captured: a mismatch shows
        // result_password, a match shorter than 6 characters is refused with a toast, and a valid
        // match also needs the agreement box in its selected state before registering.
        if (TextUtils.equals(password1, password2)) {
            if (password1.length() < 6) {
                ToastUtil.shortCenter(this, "密码长度要大于等于6");
            } else {
                result_password.setVisibility(View.GONE);
                if (iv_agreement.isSelected()) {
                    reqRegister();
                } else {
                    ToastUtil.shortCenter(this, "请勾选协议");
                }
            }
        } else {
            result_password.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查协议
     */
    private void checkAgreement() {
        // Uses the checkbox's checked state. The field checks run in the order code, password,
        // confirmation, and only the first empty one is reported; length and equality are not
        // checked on this path.
        if (iv_agreement.isChecked()) {
            password1 = etPwd.getText().toString().trim();
            password2 = etPwd2.getText().toString().trim();
            if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                ToastUtil.shortCenter(getApplicationContext(), "验证码不能为空");
            } else if (TextUtils.isEmpty(password1)) {
                ToastUtil.shortCenter(getApplicationContext(), "密码不能为空");
            } else if (TextUtils.isEmpty(password2)) {
                ToastUtil.shortCenter(getApplicationContext(), "确认密码不能为空");
            } else {
                reqRegister();
            }
        } else {
            ToastUtil.shortCenter(this, "请阅读并勾选奶瓶儿理财注册协议");

        }
    }

    /**
     * 注册请求
     */
    private void reqRegister() {
        // Form fields are the unmasked phone, the trimmed code, both trimmed passwords and the
        // fixed platform value.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", et_code.getText().toString().trim());
        params.put("password", password1);
        params.put("password2", password2);
        params.put("platform", "3");
        // The invite code is sent only when the field has text, and it is sent untrimmed.
        if (!TextUtils.isEmpty(et_invte.getText().toString()))
            params.put("inviteCode", et_invte.getText().toString());
        OKManager.getInstance().postAsyn(URLConstants.REGISTER_URL, params, new OKManager.ResultCallback<UserBean>() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure only clears the loading state; no message is shown.
                dismissLoading();
            }

            @Override
            public void onResponse(UserBean response) {
                if (response != null) {
                    // response.code arrives as a string and is turned into an int for getCodeMsg;
                    // a null response only clears loading.
                    int code = Integer.parseInt(response.code);
                    getCodeMsg(code, response);
                }
                dismissLoading();
            }
        });
    }

    private void getCodeMsg(int code, UserBean response) {
        switch (code) {
            // Codes -2 to -5 show the server's msg inline, reusing the password error line.
            case -2:
            case -3:
            case -4:
            case -5:
                result_password.setText(response.msg);
                result_password.setVisibility(View.VISIBLE);
                break;
            case 0:
                //把密码保存到本地
                PreferencesSaver.setStringAttr(getApplicationContext(), "password", Md5Util.md5(password2));
                App.getInstance().setSuccessLoginUser(response, phone);
                // The token request is asynchronous, so the success dialog may close before the
                // token is saved.
                refreshTokenApp();
                // The screen is left only when the dialog is dismissed: it finishes to fragment
                // index 2, then sets up the gesture lock and reports the phone as the signed-in
                // profile to the analytics agent.
                NPDialogUtil.showRegisterSuccessDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //跳转到第三个界面
                        ActivityUtils.finishToFragment(RegisterNextActivity.this, 2);
                        //初始化手势密码
                        App.getInstance().verifyGestureLock();
                        // 登录
                        MobclickAgent.onProfileSignIn(phone);
                    }
                });
                break;
            default:
                // Any other code hides the inline error and toasts the server message.
                result_password.setVisibility(View.GONE);
                ToastUtil.shortCenter(getApplicationContext(), response.msg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:         //完成注册
                // Spaces alone can enable the button, so checkAgreement re-checks the fields after
                // trimming.
                checkAgreement();
                break;
            case R.id.tv_get_code:  //点击获取验证码
                // Repeats the SMS request made in initData, again driving tv_get_code.
                VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
                break;
            case R.id.tv_registration_agreement:    //注册协议
                NPDialogUtil.showAgreementDialog(this, "奶瓶理财注册协议", URLConstants.REGISTERAGREEMENT_WEBVIEW_URL, iv_agreement);
                break;
            case R.id.tv_speech_verification:    //语音验证码
                SendVoiceVerificationCode();
                break;
        }
    }

    /**
     * 请求语音验证码
     */
    private void SendVoiceVerificationCode() {
        // Sends the unmasked phone as the request argument; both callbacks clear the loading
        // state.
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.SENDVOICECODE_URL, new OKManager.ResultCallback<NPTZBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(NPTZBean response) {
                dismissLoading();
                if (response != null) {
                    // Only code "0" shows the confirmation dialog; any other code toasts the
                    // server message, and a null response shows nothing.
                    if ("0".equals(response.code)) {
                        NPDialogUtil.showOneButtonDialog(RegisterNextActivity.this, "温馨提示", "语音验证码已发出,请注意接听电话", "好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {//请求错误
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
            }
        }, phone);
    }

    /**
     * 注册请求token
     */
    private void refreshTokenApp() {
        //设备唯一标识
        String openId = PreferencesSaver.getStringAttr(getApplicationContext(), "openid");
        // Exchanges the stored openid for a token. Only code "0" overwrites the saved token, and
        // failures are ignored, leaving any earlier token in place.
        OKManager.getInstance().getAsyn(URLConstants.TOKEN_URL, new OKManager.ResultCallback<TokenBean>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(TokenBean response) {
                if (response != null) {
                    if ("0".equals(response.code)) {
                        PreferencesSaver.setStringAttr(getApplicationContext(), "token", response.data.access_token);
                    }
                }
            }
        }, openId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lengths are untrimmed, so whitespace-only input enables the button; red marks it enabled
        // and grey disabled.
        if (etPwd.getText().toString().length() > 0 && etPwd2.getText().toString().length() > 0 && et_code.getText().toString().length() > 0) {
            tv_register.setEnabled(true);
            tv_register.setTextColor(getResources().getColor(R.color.red_ff5a3f));
        } else {
            tv_register.setEnabled(false);
            tv_register.setTextColor(getResources().getColor(R.color.white_999999));
        }
    }
}
