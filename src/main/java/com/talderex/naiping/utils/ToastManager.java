/*
 * Forwards a short toast request unchanged to ToastUtil.shortCenter, passing the caller's context
 * and text straight through.
 */
package com.talderex.naiping.utils;

import android.content.Context;

import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;

/**
 * Toast提示
 */
public class ToastManager {

    /**
     * Shows a short toast in the middle of the screen.
     */
    public static void showShortToast(Context context, String text) {
        ToastUtil.shortCenter(context, text);
    }
}
