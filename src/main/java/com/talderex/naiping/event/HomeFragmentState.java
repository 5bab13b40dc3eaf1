/*
 * Carries the isShowHomeLoginFragment flag. The constructor sets it, and a receiver can change it
 * later through the setter.
 */
package com.talderex.naiping.event;

public class HomeFragmentState {
    boolean isShowHomeLoginFragment;

    public HomeFragmentState (boolean isShowHomeLoginFragment){
        this.isShowHomeLoginFragment=isShowHomeLoginFragment;
    }

    public boolean isShowHomeLoginFragment() {
        return isShowHomeLoginFragment;
    }

    public void setShowHomeLoginFragment(boolean showHomeLoginFragment) {
        isShowHomeLoginFragment = showHomeLoginFragment;
    }
}
