/*
 * Backs a ViewPager with fragments from a list held by reference. As a FragmentStatePagerAdapter,
 * it removes pages that leave the retained range and keeps only their saved state.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list. The caller refills that list in place and calls
 * notifyDataSetChanged, so every page is treated as changed and rebuilt from the list.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public MyFragmentStatePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes ViewPager remove each current page on
        // notifyDataSetChanged and call getItem again for its position.
        return POSITION_NONE;
    }
}
