/*
 * Collects the name, ID card number, bank, bank card number, reserved phone and SMS code, checks
 * them, and submits them for real-name verification. The bank is picked on SelectBankActivity and
 * comes back through onActivityResult into bankName. checkParams reads the other values from the
 * text fields, stops at the first empty one, and checks the agreement box last before calling
 * reqRealName. reqRealName reads the fields that checkParams filled to build the POST body. On
 * success it opens a result screen and finishes this one; separately, checkPhone requests an SMS
 * code for the reserved phone.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.RealNameAucthenBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.RegexpUtil;
import com.talderex.naiping.utils.SpannableStringUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.utils.VerCodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Description: [ 实名认证 ]
 */
public class RealNameAuthenticationActivity extends BaseActivity {
    /**
     * Used as the request code when opening the success screen and compared as a result code in
     * onActivityResult, where both it and REALNAMEAUTHEN_RESET_CODE finish this screen.
     */
    public static final int REALNAMEAUTHEN_CODE = 100;
    public static final int REALNAMEAUTHEN_RESET_CODE = 101;
    private EditText et_name;//姓名
    private EditText et_idCard;//身份证
    private EditText et_idNumber;//银行卡号
    private EditText et_reservation_phone;//预留手机号
    private EditText et_verification_code;//验证码
    private TextView tv_free_get_code;//免费获取验证码
    private CheckBox iv_agreement;//支付协议条款
    private TextView tv_pay_agreement;//支付服务协议
    private RelativeLayout select_bank_layout;//选择银行layout
    private TextView tv_select_bank_name;//选择银行名字
    /**
     * These hold the trimmed input from the last checkParams call, and reqRealName reads them;
     * bankName is set only in onActivityResult.
     */
    private String name;
    private String id;
    private String bankName;
    private String idNumber;
    private String reservationPhone;
    private String verificationCode;


    @Override
    protected int getContentView() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    protected void initView() {
        setTitle("实名认证");
        setBackView();

        et_name = (EditText) findView(R.id.et_name);
        et_idCard = (EditText) findView(R.id.et_idCard);
        et_idNumber = (EditText) findView(R.id.et_idNumber);
        et_reservation_phone = (EditText) findView(R.id.et_reservation_phone);
        et_verification_code = (EditText) findView(R.id.et_verification_code);
        tv_free_get_code = (TextView) findView(R.id.tv_free_get_code);
        tv_pay_agreement = (TextView) findView(R.id.tv_pay_agreement);
        select_bank_layout = (RelativeLayout) findView(R.id.select_bank_layout);
        tv_select_bank_name = (TextView) findView(R.id.tv_select_bank_name);
        iv_agreement = (CheckBox) findView(R.id.iv_agreement);

        // bt_next is not kept as a field; its clicks reach onClick only through this id.
        setOnClickListener(R.id.select_bank_layout, R.id.tv_free_get_code, R.id.tv_pay_agreement, R.id.bt_next);
    }

    @Override
    protected void initData() {
        //协议提示文字
        ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
        textSettingList.add(new SpannableStringUtils.TextSetting("我已阅读并同意", 12, getResources().getColor(R.color.black_222222)));
        textSettingList.add(new SpannableStringUtils.TextSetting("《支付服务协议》", 12, getResources().getColor(R.color.red_ff5a3f)));
        SpannableString spannableStr = SpannableStringUtils.getSpannableStr(textSettingList);
        tv_pay_agreement.setText(spannableStr);
        iv_agreement.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                //下一步
                checkParams();
                break;
            case R.id.select_bank_layout:
                //选择银行
                Intent intent = new Intent(this, SelectBankActivity.class);
                // Uses request code 0, but onActivityResult matches the reply on result code 200,
                // not on this code.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_free_get_code:
                //免费获取验证码
                checkPhone();
                break;
            case R.id.tv_pay_agreement:
                //支付服务协议
                NPDialogUtil.showAgreementDialog(this, "支付服务协议", URLConstants.RECHANGEAGREEMENT_WEBVIEW_URL, iv_agreement);
                break;
        }
    }

    /**
     * 免费获取手机验证码
     */
    private void checkPhone() {
        String phone = et_reservation_phone.getText().toString().trim();
        //校验电话
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortCenter(this, "手机号不能为空");
        } else if (!RegexpUtil.isMobileNO(phone)) {
            ToastUtil.shortCenter(this, "请输出正确的手机号");
        } else {
            // Only a number that passes RegexpUtil.isMobileNO is sent for a code.
            VerCodeUtils.getVerificationCode(this, phone, tv_free_get_code);
        }
    }

    private void checkParams() {
        name = et_name.getText().toString().trim();
        id = et_idCard.getText().toString().trim();
        idNumber = et_idNumber.getText().toString().trim();
        reservationPhone = et_reservation_phone.getText().toString().trim();
        verificationCode = et_verification_code.getText().toString().trim();
        // Checks run in screen order and stop at the first empty value, so only one message shows.
        // For example, with the name and ID filled but no bank picked, the bank message appears
        // even if later fields are also empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shortCenter(this, "姓名不能为空");
        } else if (TextUtils.isEmpty(id)) {
            ToastUtil.shortCenter(this, "身份证不能为空");
        } else if (TextUtils.isEmpty(bankName)) {
            ToastUtil.shortCenter(this, "银行名称不能为空");
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.shortCenter(this, "银行卡不能为空");
        } else if (TextUtils.isEmpty(reservationPhone)) {
            ToastUtil.shortCenter(this, "手机号不能为空");
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.shortCenter(this, "验证码不能为空");
        } else {
            // The agreement box is checked only after every field is filled, so an unchecked box
            // is reported last.
            if (iv_agreement.isChecked()) {
                //实名认证
                reqRealName();
            } else {
                ToastUtil.shortCenter(getApplicationContext(), "请阅读并勾选支付服务协议");
            }
        }
    }

    /**
     * 实名认证
     */
    private void reqRealName() {
        showLoading();
        // The user id is read from stored preferences under "uid", not from a logged-in user
        // object.
        String uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("bankName", bankName);
        // idNumber holds the bank card number and is sent as bankCard; id holds the ID card number
        // and is sent as idCard.
        params.put("bankCard", idNumber);
        params.put("name", name);
        params.put("mobile", reservationPhone);
        params.put("code", verificationCode);
        params.put("idCard", id);

        OKManager.getInstance().postAsyn(URLConstants.REALNAMEBYRB_URL, params, new OKManager.ResultCallback<RealNameAucthenBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(RealNameAucthenBean response) {
                if (response != null) {
                    // Only code "0" counts as success. Any other code shows the server's message
                    // and leaves the form as typed, so it can be submitted again.
                    if ("0".equals(response.code)) {
                        //实名认证成功
                        Intent intent = new Intent(RealNameAuthenticationActivity.this, ResultSuccessActivity.class);
                        // The result screen is told which screen opened it and that verification
                        // succeeded; this screen finishes right after starting it.
                        intent.putExtra("from_where", RealNameAuthenticationActivity.class.getSimpleName());
                        intent.putExtra("result", true);
                        startActivityForResult(intent, REALNAMEAUTHEN_CODE);
                        finish();
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }
                }
                // Reached on success, on failure and on a null response, so the dialog is hidden
                // whenever a response arrives.
                dismissLoading();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code only, so any screen that returns 200 is read as a bank pick.
        // The picked name becomes bankName and is shown in tv_select_bank_name.
        switch (resultCode) {
            case 200:
                //选择银行
                bankName = SelectBankActivity.getBankName(data);
                tv_select_bank_name.setText(bankName);
                break;
            case REALNAMEAUTHEN_CODE:
                //点击之后结束当前页面
                finish();
                break;
            case REALNAMEAUTHEN_RESET_CODE:
                //点击之后再次实名认证
                finish();
                break;
        }
    }
}
