package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeLayout library: a row whose surface (the last child) slides left by the
 * width of the bottom view (the first child) to reveal it, by a horizontal drag or by open/close.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void open(boolean smooth) {
        opened = true;
        slide(smooth);
    }

    public void close(boolean smooth) {
        opened = false;
        slide(smooth);
    }

    public void toggle() {
        if (opened) {
            close(true);
        } else {
            open(true);
        }
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int openDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void slide(boolean smooth) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        float x = opened ? -openDistance() : 0;
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(x);
        } else {
            surface.setTranslationX(x);
        }
    }

    /** Keeps the surface where the open state puts it once the bottom view has its width. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) {
            slide(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (surface != null) {
                    float x = downTranslation + ev.getX() - downX;
                    surface.setTranslationX(Math.max(-openDistance(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (surface != null) {
                    opened = surface.getTranslationX() < -openDistance() / 2f;
                    slide(true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View surface = surface();
        if (surface != null) {
            surface.animate().cancel();
            downTranslation = surface.getTranslationX();
        }
    }
}
