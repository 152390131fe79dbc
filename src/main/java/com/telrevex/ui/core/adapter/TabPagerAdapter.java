/*
 * Serves a fixed array of fragments to a ViewPager, with titles from a parallel array. Both arrays
 * are kept as passed, not copied.
 */
package com.telrevex.ui.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments, each under its tab title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final Fragment[] fragments;

    public TabPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The count follows fragments, so titles needs at least as many entries or getPageTitle
        // throws.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
