/*
 * Lets a user withdraw money to a bank card. On start it reads the uid from preferences, fetches
 * the card and balance, and shows them. As the user types, the amount is checked against the
 * balance to show a tip and enable or disable the confirm button. On confirm, the amount must be
 * filled in and at least 50. A password dialog then opens, and when it finishes it posts uid,
 * amount and password. Code "0" opens the success screen, "-5" reports a wrong password or a lock
 * after five tries, and any other code shows the server's message. The entered amount, the
 * password and the dialog's views are kept in fields so the retry and error paths can reuse them.
 */
package com.talderex.naiping.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.WithdrawalsDataBean;
import com.talderex.naiping.bean.WithdrawlsBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.BankUtils;
import com.talderex.naiping.utils.EditextPointUtil;
import com.talderex.naiping.utils.InputMethodUtils;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.view.InputPassWordView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WithdrawalsActivity extends BaseActivity {
    private ImageView iv_logo;
    private TextView tv_bank_name;
    private TextView tv_bank_number;
    private TextView tv_limit_amount;
    private EditText et_recharge;
    private TextView tv_tip;
    private Button bt_confirm;
    private String uid;
    /**
     * Stays 0 until the data request returns, so until then any positive amount typed shows the
     * tip and disables the button.
     */
    private double accountBalance;
    /**
     * Card text for the success screen, filled from the loaded data.
     */
    private String tailNumber;
    /**
     * Holds the most recently created instance, set in initView.
     */
    public static Activity mActivity;
    /**
     * Dialog returned by NPDialogUtil; every response branch but the wrong-password retry
     * dismisses it.
     */
    private Dialog showInputPswDialog;
    private InputPassWordView inputPassWordView;
    private TextView tv_error;
    private String password;
    private String amount;

    @Override
    protected int getContentView() {
        return R.layout.activity_withdrawals;
    }

    @Override
    protected void initView() {
        setTitle("提现");
        setBackView();

        mActivity = this;

        iv_logo = (ImageView) findView(R.id.iv_logo);
        tv_bank_name = (TextView) findView(R.id.tv_bank_name);
        tv_bank_number = (TextView) findView(R.id.tv_bank_number);
        tv_limit_amount = (TextView) findView(R.id.tv_limit_amount);

        et_recharge = (EditText) findView(R.id.et_recharge);
        tv_tip = (TextView) findView(R.id.tv_tip);
        bt_confirm = (Button) findView(R.id.bt_confirm);

        EditextPointUtil.setPricePoint(et_recharge);
        setOnClickListener(R.id.bt_confirm);
    }

    @Override
    protected void initData() {
        et_recharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field changes nothing, so the tip and button keep their last state.
                if (!TextUtils.isEmpty(s.toString())) {
                    double amountWithdraw = Double.valueOf(s.toString());
                    // Only an amount strictly above the balance is rejected; an amount equal to
                    // the balance is allowed.
                    if (amountWithdraw > accountBalance) {
                        tv_tip.setVisibility(View.VISIBLE);
                        bt_confirm.setEnabled(false);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                        bt_confirm.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the watcher is attached; it also sets uid, which reqWithdrawls needs.
        widthdrawData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                checkParams();
                break;
        }
    }

    private void widthdraw(String amount, String password) {
        reqWithdrawls(amount, password);
    }

    private void widthdrawData() {
        uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        showLoading();
        OKManager.getInstance().getAsyn(URLConstants.WITHDRAW_DATA_URL, new OKManager.ResultCallback<WithdrawalsDataBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(WithdrawalsDataBean response) {
                if (response != null) {
                    // Only "0" fills the screen; any other code just shows msg. A null response
                    // only hides the loader.
                    if ("0".equals(response.code)) {
                        setWidthdrawData(response.data);
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
                dismissLoading();
            }
        }, uid);
    }

    private void setWidthdrawData(WithdrawalsDataBean.DataBean data) {
        if (data != null) {
            // For example, account 1234 at bank name X gives 尾号1234(X).
            tailNumber = "尾号" + data.account + "(" + data.bankName + ")";
            accountBalance = data.balance;

            tv_bank_name.setText(data.bankName);
            tv_bank_number.setText("尾号  " + data.account);
            // The balance is rounded to two decimals, so 1234.5 shows as 1234.50, in bold red.
            tv_limit_amount.setText(Html.fromHtml(String.format("最多可提现<b><font color='#ff5a3f'>%s</font></b>元,1-3个工作日内到账", String.format("%.2f",data.balance))));

            BankUtils.setBankIcon(this, iv_logo, data.bankName);
        }
    }

    private void checkParams() {
        // Stored in a field so the retry dialog and the success screen use the amount that was
        // confirmed.
        amount = et_recharge.getText().toString().trim();

        if (TextUtils.isEmpty(amount)) {
            ToastUtil.shortCenter(getApplicationContext(), "提现金额不能为空");
        } else if (Double.valueOf(amount) < 50) {
            ToastUtil.shortCenter(getApplicationContext(), "提现金额必须大于等于50");
        } else {
            showInputPswDialog = NPDialogUtil.showInputPswDialog(this, new InputPassWordView.OnInputPassWordListener() {
                @Override
                public void onInputPassWordFinish(InputPassWordView dialogLayout, EditText et_pwd, TextView tv_error, String pwd) {
                    // The request starts at once; the password and the dialog's error view and
                    // layout are stored afterwards for the retry and wrong-password paths.
                    widthdraw(amount, pwd);

                    password = pwd;
                    WithdrawalsActivity.this.tv_error = tv_error;
                    inputPassWordView = dialogLayout;
                }
            });
            //打开键盘输入框
            openKeybord();
        }
    }

    //打开键盘
    public void openKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the soft keyboard so the user can type the password into the new
        // dialog.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void reqWithdrawls(String amount, String password) {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("amount", amount);
        params.put("password", password);
        OKManager.getInstance().postAsyn(URLConstants.WITHDRAW_URL, params, new OKManager.ResultCallback<WithdrawlsBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();

                // Retry sends the stored amount and password again rather than asking for the
                // password a second time.
                NPDialogUtil.showOneButtonDialog(WithdrawalsActivity.this, "温馨提示", "网络中断，请稍后再试。", "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        widthdraw(WithdrawalsActivity.this.amount, WithdrawalsActivity.this.password);
                    }
                });
            }

            @Override
            public void onResponse(WithdrawlsBean response) {
                dismissLoading();
                if (response != null) {
                    if ("0".equals(response.code)) {
                        showInputPswDialog.dismiss();

                        Intent intent = new Intent(WithdrawalsActivity.this, ResultSuccessActivity.class);
                        // The success screen gets the source class name, a true result, the amount
                        // and the card text as extras.
                        intent.putExtra("from_where", WithdrawalsActivity.class.getSimpleName());
                        intent.putExtra("result", true);
                        intent.putExtra("withdrawals_amount", WithdrawalsActivity.this.amount);
                        intent.putExtra("bank_card_tail_number", tailNumber);
                        startActivity(intent);

                    } else if ("-5".equals(response.code)) {
                        // Five errors is the lock point; the dialog closes and the only button
                        // leaves through ActivityUtils, passing 4.
                        if (response.errorCount == 5) {
                            showInputPswDialog.dismiss();
                            NPDialogUtil.showOneButtonDialog(WithdrawalsActivity.this, "温馨提示", "由于连续输入错误密码已达上限,\n用户交易被锁定,请明日再试。", "返回个人中心", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityUtils.finishToFragment(WithdrawalsActivity.this,4);
                                }
                            });
                        } else {
                            if (tv_error != null) {
                                // Shows the remaining tries as 5 minus errorCount, so errorCount 2
                                // reads 3; the password input is cleared for another try.
                                tv_error.setText("密码错误,今日还可以输错" + (5 - response.errorCount) + "次");
                            }
                            if (inputPassWordView != null) {
                                inputPassWordView.clearPwd();
                            }
                        }
                    } else {
                        // Any other code closes the dialog and shows the server message.
                        showInputPswDialog.dismiss();
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen pauses so it does not stay open once the user leaves
        // this screen.
        InputMethodUtils.hideInputMethod(this);
    }
}
