/*
 * Returns to MainActivity from another screen and tells it which fragment to show.
 */
package com.talderex.naiping.utils;

import android.app.Activity;
import android.content.Intent;

import com.talderex.naiping.activity.MainActivity;

/**
 * Activity操作相关工具类.
 */

public class ActivityUtils {

    /**
     * 跳转到指定的fragment
     * @param fragment 指定跳转的fragment
     */
    public static void finishToFragment(Activity activity, int fragment) {
        if (activity != null) {
            Intent fgIntent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so the
            // user lands back on it. The fragment index travels in the go_to_fragment extra.
            fgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fgIntent.putExtra("go_to_fragment", fragment);
            activity.startActivity(fgIntent);
        }
    }
}
