/*
 * Moves the header by scrolling the whole layout, with scrollY kept between 0 and the header's
 * measured height. dispatchTouchEvent decides whether each move goes to that scroll or to the
 * children. While the layout scrolls itself the children have been sent a cancel, and when the
 * header reaches either end they get a synthetic down so the same gesture carries on in the list.
 * A first child must exist, since onMeasure reads it unconditionally.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away above the rest. The children
 * after the header share this layout's full height, so once the header is hidden they fill it.
 * Dragging up first scrolls the header out, then the list; dragging down first scrolls the list
 * back to its top (see ScrollableHelper), then brings the header back.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private int mMaxY;
    private float mDownY;
    private float mLastY;
    /** True while this layout moves the header; the children have been sent a cancel. */
    private boolean mDragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        // The header is measured with unlimited height, so mMaxY becomes its natural height, which
        // is also the farthest the layout can scroll.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = header.getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Measuring the children against height plus mMaxY lets the views after the header fill
        // the visible area once it is hidden: a 1000 px layout with a 300 px header lays out 1300
        // px but reports 1000.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
        // Re-applies the clamp in case the header became shorter than the current scroll.
        scrollTo(0, getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy, passes through here, which keeps scrollY within
        // 0..mMaxY.
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up, which scrolls the content up and hides
                // the header.
                int dy = (int) (mLastY - y);
                if (!mDragging) {
                    boolean canScroll = (dy > 0 && getScrollY() < mMaxY) || (dy < 0 && getScrollY() > 0 && mHelper.isTop());
                    // Taking over also needs the finger to pass the touch slop from the down
                    // point, so taps and small jitters stay with the children.
                    if (!canScroll || Math.abs(y - mDownY) <= mTouchSlop) {
                        mLastY = y;
                        break;
                    }
                    mDragging = true;
                    dispatchToChildren(ev, MotionEvent.ACTION_CANCEL);
                }
                mLastY = y;
                // scrollBy goes through the clamped scrollTo, so any overshoot past either end is
                // dropped rather than passed on.
                scrollBy(0, dy);
                if (getScrollY() == 0 || getScrollY() == mMaxY) {
                    // The header is fully shown or hidden: the rest of the drag goes to the
                    // children, starting with a fresh down event.
                    mDragging = false;
                    dispatchToChildren(ev, MotionEvent.ACTION_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    return true;
                }
                break;
        }
        // While dragging, events are consumed here; otherwise they reach the children normally.
        return mDragging || super.dispatchTouchEvent(ev);
    }

    private void dispatchToChildren(MotionEvent ev, int action) {
        // A copy is changed and then recycled, so the original event that the caller still holds
        // keeps its action.
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        super.dispatchTouchEvent(event);
        event.recycle();
    }
}
