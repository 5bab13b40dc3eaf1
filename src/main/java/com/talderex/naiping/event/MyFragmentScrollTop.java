/*
 * Carries one scrollTop flag, set in the constructor and changeable afterwards through
 * setScrollTop.
 */
package com.talderex.naiping.event;

public class MyFragmentScrollTop {
    private boolean scrollTop;
    public MyFragmentScrollTop(boolean scrollTop){
        this.scrollTop= scrollTop;
    }

    public boolean isScrollTop() {
        return scrollTop;
    }

    public void setScrollTop(boolean scrollTop) {
        this.scrollTop = scrollTop;
    }
}
