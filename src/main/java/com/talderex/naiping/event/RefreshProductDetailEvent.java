/*
 * Carries one flag, set only at construction and read through isRefresState.
 */
package com.talderex.naiping.event;

public class RefreshProductDetailEvent {

    private boolean isFinsh;

    public RefreshProductDetailEvent(boolean isFinsh) {
        this.isFinsh = isFinsh;
    }

    public boolean isRefresState(){

        return isFinsh;
    }
}
