/*
 * Callback that hands the clicked view together with the item's position to the receiver.
 */
package com.talderex.naiping.recyclerAdapter.core;

import android.view.View;

/**
 * Item click listener that reports the clicked position.
 */
public interface OnPositionClickListener {
    void onPositionClick(View view, int position);
}
