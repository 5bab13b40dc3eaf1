/*
 * A ScrollView that scrolls itself downward in small steps on a timer. startRoll replaces any
 * running Timer, and its ticks are posted to a main-thread Handler. pauseRoll and restartRoll only
 * flip isCanScroll, so the timer keeps ticking while paused; stopRoll and cancelRoll end it. The
 * step length is read on every tick, but the interval is read only when startRoll schedules, so
 * setSpeed takes effect on the next startRoll.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollView extends ScrollView {

    /**
     * Interval in milliseconds, used as both the first delay and the period.
     */
    private long speed = 50L;
    private int eachRollLength = 1;
    private TimerTask timerTask;
    private Timer timer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isCanScroll = false;
    private boolean scrollEnable = false;

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the flag instead of ScrollView's own decision, so while scrollEnable is false the
     * view never takes a gesture away from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable;
    }

    public void startRoll() {
        // Cancelling first keeps an older timer from scrolling alongside the new one when
        // startRoll is called again.
        cancelRoll();
        smoothScrollTo(0, 0);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so each step is posted to the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCanScroll) {
                            // Wraps once the content cannot scroll further down. With the
                            // defaults (50 ms, 1 px) that is 20 px per second.
                            if (!canScrollVertically(1)) {
                                smoothScrollTo(0, 0);
                            } else {
                                smoothScrollBy(0, eachRollLength);
                            }
                        }
                    }
                });
            }
        };
        // Set before scheduling so the first tick, one interval later, already moves the view.
        isCanScroll = true;
        timer.schedule(timerTask, speed, speed);
    }

    public void pauseRoll() {
        isCanScroll = false;
    }

    public void restartRoll() {
        isCanScroll = true;
    }

    public void stopRoll() {
        cancelRoll();
    }

    public void cancelRoll() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    public void setEachRollLength(int length) {
        eachRollLength = length;
    }

    public void setSpeed(long sp) {
        speed = sp;
    }
}
