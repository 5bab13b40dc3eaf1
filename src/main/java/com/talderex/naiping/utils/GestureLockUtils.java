/*
 * Routes each gesture-lock action (set, verify, edit, clear) to GestureLockActivity by mode, and
 * keeps per-phone gesture passwords as a JSON map in preferences. saveGestureMap records a phone's
 * password in that map. setPasswordByPhoneNumber later copies that phone's entry into the single
 * "password" slot of ConfigUtil, which is the slot getPassword reads. So it must run before
 * getPassword can return that phone's password.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talderex.naiping.activity.GestureLockActivity;
import com.talderex.naiping.view.gesturelibrary.enums.LockMode;
import com.talderex.naiping.view.gesturelibrary.util.ConfigUtil;

import java.util.HashMap;

public class GestureLockUtils {

    /**
     * Passes the mode as the "lock_mode" extra; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context, such as the application context, start the screen.
     */
    private static void startGestureLockActivity(Context context, LockMode lockMode) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.putExtra("lock_mode", lockMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置密码
     */
    public static void setPassword(Context context) {

        startGestureLockActivity(context, LockMode.SETTING_PASSWORD);
    }

    /**
     * 验证密码
     */
    public static void verifyPassword(Context context) {

        startGestureLockActivity(context, LockMode.VERIFY_PASSWORD);
    }

    /**
     * 编辑密码
     */
    public static void editPassword(Context context) {

        startGestureLockActivity(context, LockMode.EDIT_PASSWORD);
    }

    /**
     * 清除密码
     */
    public static void clearPassword(Context context) {

        startGestureLockActivity(context, LockMode.CLEAR_PASSWORD);
    }

    /**
     * 获取密码
     */
    public static String getPassword(Context context) {
        return ConfigUtil.getInstance(context).getString("password");
    }

    public static void setPasswordByPhoneNumber(Context context, String phone) {
        String json = PreferencesSaver.getStringAttr(context, "gesture_map");
        Gson gson = new Gson();
        HashMap<String, String> gestureMap = gson.fromJson(json, HashMap.class);
        // A phone with no entry, or no stored map at all, writes null, so a password left in the
        // slot for another phone does not carry over to this one.
        if (gestureMap != null && gestureMap.containsKey(phone)) {
            String gestruePassWord = gestureMap.get(phone);
            ConfigUtil.getInstance(context).putString("password", gestruePassWord);
        } else {
            ConfigUtil.getInstance(context).putString("password", null);
        }
    }

    public static void saveGestureMap(Context context, String phone, String passWord) {
        HashMap<String, String> newGestureMap;
        String json = PreferencesSaver.getStringAttr(context, "gesture_map");
        Gson gson = new Gson();
        HashMap<String, String> gestureMap = gson.fromJson(json, HashMap.class);
        if (gestureMap == null) {
            newGestureMap = new HashMap<>();
        } else {
            newGestureMap = gestureMap;
        }
        // put replaces any earlier password for the same phone, so each phone keeps only its
        // latest one, while other phones' entries are written back unchanged.
        newGestureMap.put(phone, passWord);
        String newGestureJson = gson.toJson(newGestureMap);
        PreferencesSaver.setStringAttr(context, "gesture_map", newGestureJson);
    }
}
