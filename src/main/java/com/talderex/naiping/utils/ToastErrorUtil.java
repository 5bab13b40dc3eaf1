/*
 * Passes one fixed network-failure message and the caller's context to
 * ToastManager.showShortToast.
 */
package com.talderex.naiping.utils;

import android.content.Context;

/**
 * 网络数据获取失败时的Toast提示
 */

public class ToastErrorUtil  {
    public static void showError(Context context) {

        ToastManager.showShortToast(context, "获取网络数据失败，请稍后再试");
    }
}
