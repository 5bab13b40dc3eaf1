package com.umeng.socialize.utils;

import com.umeng.socialize.Config;

/**
 * Stand-in for the Umeng share SDK's logger: writes to android.util.Log only when Config.DEBUG is
 * on.
 */
public class Log {
    public static void d(String tag, String msg) {
        if (Config.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }
}
