/*
 * Screen where the user types a new transaction password twice and sends it to the server. The
 * next button runs checkParams, which trims and checks both fields and stores them in fields.
 * reqSetTransactionPassword then posts them along with the uid from preferences. On code "0" the
 * screen marks the password as set on the device and closes; otherwise it shows the server's
 * message.
 */
package com.talderex.naiping.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.SetTransactionPasswordBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetTransactionPasswordActivity extends BaseActivity {

    private EditText et_transaction_password;//交易密码
    private EditText et_confirm_password;//确认密码
    /**
     * Set by checkParams just before the request, then read when the request parameters are built.
     */
    private String password;
    private String confirmPassword;


    @Override
    protected int getContentView() {
        return R.layout.activity_set_transaction_password;
    }

    @Override
    protected void initView() {
        setTitle("设置交易密码");
        setBackView();
        et_transaction_password = (EditText) findView(R.id.et_transaction_password);
        et_confirm_password = (EditText) findView(R.id.et_confirm_password);
        setOnClickListener(R.id.bt_next);
    }

    /**
     * Nothing to load; the screen opens with empty fields.
     */
    @Override
    protected void initData() {

    }

    //设置交易密码
    private void reqSetTransactionPassword() {
        showLoading();
        String uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("password2", confirmPassword);
        // The confirmation goes to the server as "password2" as well as being compared on this
        // screen.
        params.put("uid", uid);

        OKManager.getInstance().postAsyn(URLConstants.SET_TRADE_PASSWORD_URL, params,
                new OKManager.ResultCallback<SetTransactionPasswordBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastErrorUtil.showError(getApplicationContext());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(SetTransactionPasswordBean response) {
                        // Loading is dismissed first; a null response then ends with no message
                        // and the screen stays open.
                        dismissLoading();
                        if (response != null) {
                            if ("0".equals(response.code)) {
                                ToastUtil.shortCenter(getApplicationContext(), "设置交易密码成功");
                                // The stored preference, the in-memory user and the stored user
                                // record are all set, so they agree after a restart too.
                                // getLoginUser must return a user here.
                                PreferencesSaver.setBooleanAttr(getApplicationContext(),
                                        "PayPassword", true);
                                UserBean userBean = App.getInstance().getLoginUser();
                                userBean.PayPassword=true;
                                // The whole user object is written back with Gson, so every stored
                                // field takes its in-memory value.
                                PreferencesSaver.setStringAttr(getApplicationContext(), "userInfo", new Gson().toJson(userBean));
                                finish();
                            } else {
                                ToastUtil.shortCenter(getApplicationContext(), response.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in order: empty password, then empty confirmation, then a mismatch. Because of
     * trimming, "  " counts as empty and " 1234" matches "1234", while "1234" against "1235" stops
     * at the mismatch toast and sends nothing.
     */
    private void checkParams() {
        password = et_transaction_password.getText().toString().trim();
        confirmPassword = et_confirm_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.shortCenter(getApplicationContext(), "交易密码不能为空");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.shortCenter(getApplicationContext(), "确认密码不能为空");
        } else if (!TextUtils.equals(password, confirmPassword)) {
            ToastUtil.shortCenter(getApplicationContext(), "两次交易密码不一致");
        } else {
            reqSetTransactionPassword();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                checkParams();
                break;
        }
    }
}
