/*
 * Starts a 60-second countdown on the verification-code button and, at the same time, asks the
 * server to send a code to telNumber. Each tick disables the button and shows the seconds left. A
 * network error ends the countdown early, while a server reply only shows a toast.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talderex.naiping.bean.VerificationCodeBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;

import okhttp3.Call;

public class VerCodeUtils {

    public static void getVerificationCode(final Context context,String telNumber,final TextView verCodeBtn) {

        //获取验证码按钮点击后,60s内不可再次点击(防止重复请求);
        final CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verCodeBtn.setEnabled(false);
                // Integer division: with 59990 ms left the button shows 59.
                verCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");//计时过程显示
            }

            @Override
            public void onFinish() {
                verCodeBtn.setEnabled(true);
                verCodeBtn.setText("获取验证码");
            }
        };
        timer.start();

        OKManager.getInstance().getAsyn(URLConstants.VERIFICATION_CODE_URL, new OKManager.ResultCallback<VerificationCodeBean>() {
            @Override
            public void onError(Call call, Exception e) {
                // cancel() does not call onFinish(), so onFinish() is called directly to re-enable
                // the button and restore its text.
                timer.cancel();
                timer.onFinish();
                ToastErrorUtil.showError(context);
            }

            @Override
            public void onResponse(VerificationCodeBean response) {
                // A null reply shows nothing. For any reply the countdown keeps running to its
                // end.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        ToastUtil.shortCenter(context,"验证码已发送,请注意查收");
                    } else {
                        ToastUtil.shortCenter(context,response.descr);
                    }
                }
            }
        }, telNumber);
    }
}
