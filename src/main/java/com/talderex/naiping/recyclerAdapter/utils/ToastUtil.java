/*
 * Both public methods go through show and differ only in duration. The gravity call centres the
 * toast with no x or y offset.
 */
package com.talderex.naiping.recyclerAdapter.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts shown in the middle of the screen.
 */
public class ToastUtil {

    public static void shortCenter(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void longCenter(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
