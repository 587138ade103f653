/*
 * Builds a three-tab order list screen in which each tab page is a LazyFragment shown in a
 * ViewPager. Titles, fragments and load flags sit in three parallel lists that are read by page
 * position. Page 0 is flagged as loaded from the start. Pages 1 and 2 call loadData only the first
 * time onPageSelected reports them, and after that their flag stays true, so swiping back does not
 * reload them.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.shop.fragment.LazyFragment
import com.solteto.tianfengkezhan.kotlin.shop.fragment.ShopOrderAllFragment
import com.solteto.tianfengkezhan.kotlin.shop.fragment.ShopOrderWfkFragment
import com.solteto.tianfengkezhan.kotlin.shop.fragment.ShopOrderYgmFragment
import com.solteto.tianfengkezhan.kotlin.utils.adapter.FragmentAdapter

class ShopOrderMyActivity : BaseActivity() {

    lateinit var tabLayout: XTabLayout

    lateinit var viewPager: ViewPager

    val fragmentTitles: List<String> = listOf<String>("全部", "待付款", "已购买")

    /**
     * Filled in onCreate in tab order, so index n matches fragmentTitles[n] and page n of the
     * ViewPager.
     */
    val fragments: ArrayList<LazyFragment> = ArrayList(fragmentTitles.size)

    /**
     * Per-page flag, true once the page's data load has been started or is not the listener's job;
     * same indexing as fragments.
     */
    val fragmentInitDatas: ArrayList<Boolean> = ArrayList(fragmentTitles.size)

    companion object {

        fun startShopOrderMyActivity(context: Context) {
            val intent = Intent(context, ShopOrderMyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_pager)
        setTopTitle("我的订单")

        tabLayout = findView(R.id.tp_tab) as XTabLayout
        viewPager = findView(R.id.tp_viewPager) as ViewPager

        // With three pages, a limit of 3 keeps every created page alive, so a page that has loaded
        // its data is not destroyed while swiping.
        viewPager.offscreenPageLimit = 3

        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[0]))
        fragments.add(ShopOrderAllFragment.newInstances())
        // ViewPager does not call onPageSelected for the page shown first, so page 0 is flagged
        // true and the listener never calls loadData for it.
        fragmentInitDatas.add(true)

        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[1]))
        fragments.add(ShopOrderWfkFragment.newInstances())
        fragmentInitDatas.add(false)

        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[2]))
        fragments.add(ShopOrderYgmFragment.newInstances())
        fragmentInitDatas.add(false)

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, fragmentTitles)

        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Example: the first switch to tab 1 finds false, sets true and loads; a later
                // switch back to tab 1 finds true and does nothing.
                if (!fragmentInitDatas[position]) {
                    fragmentInitDatas[position] = true
                    fragments[position].loadData()
                }
            }

        })
    }

}
