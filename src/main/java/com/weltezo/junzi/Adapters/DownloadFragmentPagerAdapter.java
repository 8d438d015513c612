/*
 * Feeds a ViewPager the fragments it was given, in list order, and titles the pages from a fixed
 * pair of tab labels. The page count comes from the list, but titles exist only for positions 0
 * and 1.
 */
package com.weltezo.junzi.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DownloadFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"正在下载", "已下载"};
    private List<Fragment> fragments;

    public DownloadFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
