/*
 * Feeds a ViewPager from a list of fragments held by reference. FragmentPagerAdapter keeps each
 * created fragment in the FragmentManager and only detaches it when its page leaves.
 * instantiateItem adds a step that commits each page right away.
 */
package com.talderex.naiping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per fragment of the given list.
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the position
        // yet, so the list's fragment is used the first time only.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Commits each page as soon as it is added. The pages load their data in
        // setUserVisibleHint(true), which setPrimaryItem calls before the pending transaction
        // would otherwise be committed, i.e. before the page is attached to its activity.
        finishUpdate(container);
        return fragment;
    }
}
