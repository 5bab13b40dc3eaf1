/*
 * Identity check by SMS or voice code before the transaction password is reset. initData reads the
 * phone from the "user_name" preference, shows it masked, and requests a code for it. The code
 * link asks again, and the voice link asks the server to phone the code to the same number. Next
 * hands the typed code to ResetTransactionPasswordActivity through startActivityForResult, and
 * this screen finishes when that screen returns result code 10. Two Handler/Runnable pairs on the
 * main thread each add one to a counter every second.
 */
package com.talderex.naiping.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.bean.NPTZBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.talderex.naiping.utils.VerCodeUtils;

import okhttp3.Call;

public class RetrieveTransactionPasswordActivity extends BaseActivity {
    private TextView tv_get_code;
    private TextView phone_detail;
    private EditText et_code;
    private TextView tv_voice_verification_code;
    /**
     * Seconds counted by runnable; from 15 ticks on, layout_forget is made visible.
     */
    private int recLen = 0;

    private LinearLayout layout_forget;


    private int recLen2 = 0;

    private int voiceCount = 0;

    private ImageView iv_input_sure;
    /**
     * Serves both as the request code for the reset screen and as the result code that
     * onActivityResult waits for.
     */
    public static final int TRANSACTIONPASSWORD_CODE = 10;
    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms, so once posted it keeps ticking until removed from handler; on
     * the 15th tick recLen reaches 15 and the layout appears.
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
     * Second once-a-second counter, first posted only after a voice code request succeeds.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            recLen2++;
            handler2.postDelayed(this, 1000);
        }
    };
    private String phone;

    @Override
    protected int getContentView() {
        return R.layout.activity_retrieve_transaction_password;
    }

    @Override
    protected void initView() {
        setTitle("身份验证");
        setBackView();
        layout_forget = (LinearLayout) findView(R.id.layout_forget);
        tv_get_code = (TextView) findView(R.id.tv_get_code);
        phone_detail = (TextView) findView(R.id.phone_detail);
        et_code = (EditText) findView(R.id.et_code);
        tv_voice_verification_code = (TextView) findView(R.id.tv_voice_verification_code);
        iv_input_sure = (ImageView) findView(R.id.iv_input_sure);
        setOnClickListener(R.id.bt_next, R.id.tv_get_code, R.id.tv_voice_verification_code);

    }

    @Override
    protected void initData() {
        // If this value is null or shorter than 7 characters, hiddenMobile returns it as is and
        // the label shows it unmasked.
        phone = PreferencesSaver.getStringAttr(getApplicationContext(), "user_name");
        phone_detail.setText(String.format(getString(R.string.phone_detail), hiddenMobile(phone)));
        VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
    }

    /**
     * Keeps the first three and last four digits of an 11-digit run, so "13812345678" becomes
     * "138****5678"; a string of 7 to 10 characters has no such run and comes back unchanged.
     */
    public String hiddenMobile(String mobi) {
        if (mobi == null || mobi.length() < 7) {
            return mobi;
        }
        return mobi.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                checkParams();
                break;
            case R.id.tv_get_code:
                VerCodeUtils.getVerificationCode(this, phone, tv_get_code);
                break;
            case R.id.tv_voice_verification_code:
                reqSendVoice();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This checks resultCode, not requestCode, so it finishes only when the launched screen
        // sets result 10.
        switch (resultCode) {
            case TRANSACTIONPASSWORD_CODE:
                finish();
                break;
        }
    }

    /**
     * The code is not trimmed; any non-empty text goes on as the "verification_code" extra, and
     * this screen does not check it with the server.
     */
    private void checkParams() {
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortCenter(getApplicationContext(), "验证码不能为空");
        } else {
            Intent intent = new Intent(this, ResetTransactionPasswordActivity.class);
            intent.putExtra("verification_code", code);
            startActivityForResult(intent, TRANSACTIONPASSWORD_CODE);
        }
    }

    private void reqSendVoice() {
        // Asks for a voice code, with phone passed as the last argument to getAsyn.
        OKManager.getInstance().getAsyn(URLConstants.SENDVOICECODE_URL,
                new OKManager.ResultCallback<NPTZBean>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastErrorUtil.showError(getApplicationContext());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(NPTZBean response) {
                        dismissLoading();
                        if (response != null) {
                            // Code "0" means the call was placed: an info dialog opens and
                            // runnable2 starts one second later. Other codes show the server's
                            // msg, and a null response shows nothing.
                            if ("0".equals(response.code)) {
                                NPDialogUtil.showOneButtonDialog(RetrieveTransactionPasswordActivity.this, "温馨提示",
                                        "语音验证码已发出,请注意接听电话", "好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                handler2.postDelayed(runnable2, 1000);
                            } else {
                                ToastUtil.shortCenter(getApplicationContext(), response.msg);
                            }
                        }

                    }
                }, phone);

    }


}
