/*
 * Adds tab titles from a list that runs parallel to the fragments.
 */
package com.solteto.tianfengkezhan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标签标题的Fragment适配器
 */
public class PagerTitleAdapter extends MainHomePagerAdapter {
    private List<String> titles;

    public PagerTitleAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be non-null and hold an entry for every fragment index, or this throws.
        return titles.get(position);
    }
}
