/*
 * Builds the absolute path of an okhttp folder under the app's cache directory; nothing here
 * creates that folder.
 */
package com.talderex.naiping.utils;

import android.content.Context;

import java.io.File;

/**
 * 系统路径
 */
public class SysUtils {

    /**
     * OkHttp的缓存目录, inside the app's cache dir.
     */
    public static String getOkhttpCache(Context context) {
        return new File(context.getCacheDir(), "okhttp").getAbsolutePath();
    }
}
