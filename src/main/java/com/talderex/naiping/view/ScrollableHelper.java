/*
 * Holds whichever container is current, and asks it for its scrolling view each time isTop is
 * called rather than caching that view. A missing container or a missing view both count as being
 * at the top, so the header may come back.
 */
package com.talderex.naiping.view;

import android.view.View;

/**
 * Tells ScrollableLayout whether the list it hosts is scrolled to its top.
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * True when no list is set, or the list cannot scroll further up.
     */
    boolean isTop() {
        if (mCurrentScrollableContainer == null) {
            return true;
        }
        View view = mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
