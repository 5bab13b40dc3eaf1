/*
 * Carries one flag, set at construction and read through isBuyingState.
 */
package com.talderex.naiping.event;

public class BuyingState {

    private boolean isFinsh;
    public BuyingState(boolean isFinsh) {
            this.isFinsh = isFinsh;
    }

    public boolean isBuyingState(){

        return isFinsh;
    }

}
