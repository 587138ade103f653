/*
 * Serves a fixed list of fragments to a ViewPager through the state-saving pager adapter, which
 * may destroy off-screen pages and keep only their saved state.
 */
package com.solteto.tianfengkezhan.kotlin.utils.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class FragmentStateAdapter(fm: FragmentManager, val list: List<Fragment>) : FragmentStatePagerAdapter(fm){
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

}
