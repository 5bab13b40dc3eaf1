/*
 * Changes the trade password using three inputs: current, new and repeated new. All three fields
 * share one text watcher, which enables the next button only while every field is non-empty.
 * Tapping next runs checkParams, which trims the inputs into fields, rejects empty ones and then
 * posts them with the user id and type "1". A "0" response is parsed and handed to getCodeMsg.
 * getCodeMsg toasts and finishes for code 0, shows inline errors for codes -2 to -5, and toasts
 * anything else.
 */
package com.talderex.naiping.activity.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.SetTransactionPasswordBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改交易密码
 */
public class ModifyTransactionPasswordActivity extends BaseActivity implements TextWatcher {

    private EditText et_original_password, et_new_password, et_confirm_new_password;
    private TextView tv_error_msg;
    private TextView bt_next;
    /**
     * Trimmed copies written by checkParams and read by reqSetTransactionPassword. checkParams
     * must run before each request so the values are current.
     */
    private String original_password, new_password, confirm_new_password;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_transaction_password;
    }

    @Override
    protected void initView() {
        setTitle("修改交易密码");
        setBackView();

        et_original_password = findView(R.id.et_original_password);
        et_new_password = findView(R.id.et_new_password);
        et_confirm_new_password = findView(R.id.et_confirm_new_password);
        tv_error_msg = findView(R.id.tv_error_msg);
        bt_next = findView(R.id.bt_next);
        setOnClickListener(R.id.bt_next);
        //et_confirm_new_password et_new_password改变事件
        et_original_password.addTextChangedListener(this);
        // The same watcher is attached to all three fields, so an edit in any of them re-evaluates
        // the button.
        et_new_password.addTextChangedListener(this);
        et_confirm_new_password.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

    }

    //重置交易密码
    private void reqSetTransactionPassword() {
        final UserBean userBean = App.getInstance().getLoginUserDoLogin(this);
        if (userBean != null) {
            showLoading();
            Map<String, String> params = new HashMap<String, String>();
            // The new password and its confirmation are both sent as entered. They are not
            // compared here, so any mismatch is judged by the server.
            params.put("password", new_password);
            params.put("password2", confirm_new_password);
            params.put("uid", "" + userBean.user.id);
            params.put("type", "1");
            params.put("oldPassword", original_password);

            OKManager.getInstance().postAsyn(URLConstants.EDIT_TRADEPASSWORD_URL, params,
                    new OKManager.ResultCallback<SetTransactionPasswordBean>() {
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
                                    //请求成功
                                    int code = Integer.valueOf(response.code);
                                    getCodeMsg(code, response.msg);
                                } else {
                                    ToastUtil.shortCenter(getApplicationContext(), response.msg);
                                }
                            }
                        }
                    }
            );
        }
    }

    private void getCodeMsg(int code, String msg) {
        // The inline error is hidden first so an earlier message does not stay visible after a new
        // result.
        tv_error_msg.setVisibility(View.GONE);
        switch (code) {
            case 0:
                ToastUtil.shortCenter(getApplicationContext(), "修改成功");
                finish();
                break;
            // Codes -2 through -5 put the message under the fields instead of in a toast.
            case -2:
            case -3:
            case -4:
            case -5:
                tv_error_msg.setText(msg);
                tv_error_msg.setVisibility(View.VISIBLE);
                break;
            default:
                ToastUtil.shortCenter(getApplicationContext(), msg);
                break;
        }
    }

    private void checkParams() {
        original_password = et_original_password.getText().toString().trim();
        new_password = et_new_password.getText().toString().trim();
        confirm_new_password = et_confirm_new_password.getText().toString().trim();

        // Fields are checked in screen order and only the first empty one is reported. For
        // example, a blank current and blank new password give only the current-password toast.
        if (TextUtils.isEmpty(original_password)) {
            ToastUtil.shortCenter(getApplicationContext(),"原始密码不能为空");
        } else if (TextUtils.isEmpty(new_password)) {
            ToastUtil.shortCenter(getApplicationContext(),"新密码不能为空");
        } else if (TextUtils.isEmpty(confirm_new_password)) {
            ToastUtil.shortCenter(getApplicationContext(),"确认新密码不能为空");
        }else {
            reqSetTransactionPassword();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                checkParams();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lengths are measured before trimming, so spaces alone enable the button. checkParams
        // trims the text and rejects such input.
        if (et_original_password.getText().toString().length()>0 && et_new_password.getText().toString().length()>0 &&
                et_confirm_new_password.getText().toString().length()>0) {
            bt_next.setEnabled(true);
        } else {
            bt_next.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
