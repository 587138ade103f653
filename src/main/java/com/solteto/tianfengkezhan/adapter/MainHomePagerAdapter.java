/*
 * Serves the fragments of a caller-supplied list to a ViewPager by index.
 */
package com.solteto.tianfengkezhan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页Fragment的ViewPager适配器
 */
public class MainHomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied.
     */
    private List<Fragment> fragments;

    public MainHomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
