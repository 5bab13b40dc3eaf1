/*
 * Logs through android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.talderex.naiping.recyclerAdapter.utils;

import android.util.Log;

/**
 * Error log under one fixed tag.
 */
public class LogUtil {

    private static final String TAG = "recyclerAdapter";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
