/*
 * Requests an SMS verification code for a payment request and turns the given button into a
 * 60-second resend countdown. getVerificationCode starts the countdown first, then sends requestId
 * and userid; the reply's code decides which toast appears. getCountDownTime can also be used
 * alone to lock a button for a minute.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talderex.naiping.bean.RongBaoCodeBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;

import okhttp3.Call;

/**
 * Desc   : 获取融宝验证码
 */

public class RongBaoVerCodeUtils {


    /**
     * 获取融宝验证码
     * @param context
     * @param requestId 请求id
     * @param userid
     * @param verCodeBtn
     */
    public static void getVerificationCode(final Context context, String requestId, String userid,final TextView verCodeBtn) {
        // The countdown starts before the request and does not depend on the reply, so the button
        // stays disabled for the full minute even if sending fails.
        getCountDownTime(verCodeBtn);
        OKManager.getInstance().getAsyn(URLConstants.RONGBAOSMS_URL, new OKManager.ResultCallback<RongBaoCodeBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(RongBaoCodeBean response) {
                if (response != null) {
                    // A code of "1" counts as sent. Any other code shows the server's msg text.
                    if ("1".equals(response.code) ) {
                        ToastUtil.shortCenter(context,"验证码已发送,请注意查收");

                    } else {
                        ToastUtil.shortCenter(context,response.msg);
                    }
                }
            }
        }, requestId, userid);
    }



    public static void getCountDownTime(final TextView verCodeBtn) {
        // 60000 ms in total with a tick every 1000 ms. The button is disabled on each tick and
        // re-enabled only in onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verCodeBtn.setEnabled(false);
                // Integer division floors the remaining time, so 59,800 ms left shows "59秒后重发".
                verCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                verCodeBtn.setEnabled(true);
                verCodeBtn.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }


}
