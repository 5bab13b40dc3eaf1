/*
 * Keeps one process-wide Stack of live activities. Add and remove keep it current, and
 * popOneActivity finishes an activity and drops it.
 */
package com.talderex.naiping.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 * Every BaseActivity adds itself on create and removes itself on destroy.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Pushes on top, so the newest activity is last.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getActivityStack() {
        // The live stack, not a copy; callers see and change the same instance.
        return activityStack;
    }

    /**
     * 结束指定的Activity并移出栈
     */
    public void popOneActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Removal by equality does nothing if the activity is absent, so the removal on
            // destroy that follows finish is harmless.
            activityStack.remove(activity);
        }
    }
}
