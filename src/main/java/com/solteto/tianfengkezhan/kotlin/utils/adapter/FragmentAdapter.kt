/*
 * Serves a fixed list of fragments to a ViewPager through the pager adapter that keeps created
 * fragments in the fragment manager, and optionally supplies tab titles.
 */
package com.solteto.tianfengkezhan.kotlin.utils.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentAdapter(fm: FragmentManager, val list: List<Fragment>, val titleList:List<String>? = null) : FragmentPagerAdapter(fm){
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    /**
     * titleList is read at the same position as list, so it needs at least as many entries; when
     * it is null the default title is returned.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (titleList != null){
            return titleList[position]
        }
        return super.getPageTitle(position)
    }

}
