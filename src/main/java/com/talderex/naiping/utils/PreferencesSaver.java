/*
 * Reads and writes typed values in one private SharedPreferences file. Each getter fixes its own
 * default, and each setter saves with apply.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 * All values live in one preferences file.
 */
public class PreferencesSaver {

    private static final String PREFS_NAME = "naiping_prefs";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is unset, never null.
     */
    public static String getStringAttr(Context context, String key) {
        // As with SharedPreferences, reading a key that was stored under another type throws
        // ClassCastException.
        return getPrefs(context).getString(key, "");
    }

    public static void setStringAttr(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key is unset.
     */
    public static boolean getBooleanAttr(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Returns true when the key is unset.
     */
    public static boolean getBooleanAttrDefaultTrue(Context context, String key) {
        return getPrefs(context).getBoolean(key, true);
    }

    public static void setBooleanAttr(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns -1 when the key is unset.
     */
    public static long getLongAttr(Context context, String key) {
        // -1 also means "unset", so a stored -1 cannot be told apart from a key never stored.
        return getPrefs(context).getLong(key, -1);
    }

    public static void setLongAttr(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
