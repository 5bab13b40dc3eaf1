/*
 * Works out whether the app is visible from activity lifecycle callbacks, which arrive only once
 * this object is registered with the Application. startedCount tracks activities between onStart
 * and onStop. foreground turns true on a resume and false when the count falls to zero, so
 * listeners hear each change once.
 */
package com.talderex.naiping.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台切换监听
 * The app is in the background once every started activity has stopped, so moving from one
 * activity to the next does not count. The next resume after that, and the very first resume,
 * bring it to the foreground.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Started minus stopped activities. Going from A to B, B starts (2) before A stops (1), so the
     * count never reaches zero during the switch.
     */
    private int startedCount = 0;
    private boolean foreground = false;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag keeps repeated resumes silent; only the first resume after a background report
        // notifies.
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Checking foreground as well means no background report is sent if the count empties
        // before any resume.
        if (startedCount == 0 && foreground) {
            foreground = false;
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
