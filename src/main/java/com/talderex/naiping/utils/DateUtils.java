/*
 * Drives flash-sale countdowns shown across three TextViews, and formats timestamps as dates.
 * setBuyingCountDown first cancels any timer stored in the hour view's tag, then starts a new one
 * for status "1" or "2". CountDown stores its timer in that same tag so the next call on those
 * views can stop it. When a countdown ends, a sticky BuyingState(true) is posted on EventBus for
 * whoever needs to refresh.
 */
package com.talderex.naiping.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.talderex.naiping.bean.FlashSaleBean;
import com.talderex.naiping.event.BuyingState;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DateUtils 时间工具类
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * 抢购项目时间设置
     */
    public static void setBuyingCountDown(TextView tvHour, TextView tvMinute,
                                          TextView tvSecond, FlashSaleBean.FlashSalesListBean bean) {
        // 停止这组控件上之前的倒计时
        if (tvHour.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) tvHour.getTag()).cancel();
        }
        // For status "3" or any other value, the old timer is cancelled and nothing new starts, so
        // the views keep the last digits written.
        if ("1".equals(bean.status)) {
            if (1 == bean.flashStatus) {
                CountDown(tvHour, tvMinute, tvSecond, bean.distanceTime);
            } else {
                CountDown(tvHour, tvMinute, tvSecond, bean.distanceTime);
            }
        } else if ("2".equals(bean.status)) {
            CountDown(tvHour, tvMinute, tvSecond, bean.distanceTime);
        } else if ("3".equals(bean.status)) {
        }
    }

    /**
     * 设置秒杀商品倒计时
     */
    private static void CountDown(final TextView tvHour, final TextView tvMinute,
                                  final TextView tvSecond, long distanceTime) {
        // distanceTime is in seconds. It is turned into milliseconds, with one tick per second.
        CountDownTimer timer = new CountDownTimer(distanceTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 rounds to the nearest second. For example, 3661400 ms gives 3661 s,
                // which splits into 1 h, 1 min and 1 s and shows as 01:01:01.
                long seconds = (millisUntilFinished + 500) / 1000;

                // 设置时间
                long HH = seconds / 3600;
                long mm = (seconds - HH * 3600) / 60;
                long ss = seconds - HH * 3600 - mm * 60;
                // 小时
                tvHour.setText(String.format("%02d", HH));
                // 分钟
                tvMinute.setText(String.format("%02d", mm));
                // 秒
                tvSecond.setText(String.format("%02d", ss));
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().postSticky(new BuyingState(true));
            }
        };
        // The tag carries the running timer so a later setBuyingCountDown on the same views can
        // cancel it.
        tvHour.setTag(timer);
        timer.start();
    }

    public static String getDateString(long time) {
        // Zero is treated as "no date" and shows a dash placeholder.
        if (time == 0) {
            return "——";
        } else {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return format.format(new Date(time));
        }

    }

}
