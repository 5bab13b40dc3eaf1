package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for the ConvenientBanner library: a tap on a banner page, by its position in the data
 * list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
