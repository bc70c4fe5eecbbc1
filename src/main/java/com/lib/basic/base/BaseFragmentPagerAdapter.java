/*
 * Pager adapter over a list of fragments owned by the caller, with an optional title array that is
 * set from outside after construction.
 */
package com.lib.basic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPagerAdapter over a fixed list of pages. pageTitles, when set, gives the tab titles in
 * page order.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    public String[] pageTitles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference, so changes the caller makes to the list show up in getCount and
        // getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so the pager never calls getItem with it.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Null when there is no title for the page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (pageTitles != null && position >= 0 && position < pageTitles.length) {
            return pageTitles[position];
        }
        return null;
    }
}
