/*
 * Wraps one SharedPreferences file behind a lazily created singleton; CustomLockView writes the
 * saved pattern through it under the key it is given.
 */
package com.talderex.naiping.view.gesturelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage for the gesture lock, in its own preferences file (the app's other settings use a key
 * "password" for something else).
 */
public class ConfigUtil {

    private static final String PREFS_NAME = "gesture_lock";
    private static ConfigUtil instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ConfigUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application.
     */
    public static synchronized ConfigUtil getInstance(Context context) {
        // The application context is kept rather than an Activity, and the instance is rebuilt
        // only when a different application context appears.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConfigUtil(appContext);
        }
        return instance;
    }

    /**
     * Returns null when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        // apply writes to disk asynchronously, while getString sees the in-memory value at once.
        preferences.edit().putString(key, value).apply();
    }
}
