/*
 * Hosts two pages in a ViewPager, with a tab strip and a screen title that follow the selected
 * page. Callers open it through the companion starters and may pass an "index" extra that picks
 * the first page shown. onCreate builds the tabs, fragments and adapter in the same order, then
 * selects the requested page and keeps the title in step on every page change.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.CsghFragment
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.MjzlFragment
import com.solteto.tianfengkezhan.kotlin.utils.adapter.FragmentAdapter

class GhfxActivity : BaseActivity() {

    lateinit var tabLayout: XTabLayout
    lateinit var viewPager: ViewPager

    val fragments = ArrayList<Fragment>()
    /**
     * These titles are in the same order as fragments, so tab labels and the screen title are both
     * looked up here by page position.
     */
    val fragmentTitles = listOf("名家专栏", "财税干货")


    companion object {
        fun startGhfxActivity(context: Context) {
            context.startActivity(Intent(context, GhfxActivity::class.java))
        }

        /**
         * 带参跳转
         * @param index 0 名家专栏 1 财税干货
         */
        fun startGhfxActivity(context: Context, index: Int) {
            val intent = Intent(context, GhfxActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_csxy_ghfx)

        tabLayout = findView(R.id.ghfx_tab) as XTabLayout
        viewPager = findView(R.id.ghfx_viewPager) as ViewPager

        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[1]))

        fragments.add(MjzlFragment.newInstance(MjzlFragment.TYPE_MJZL))
        fragments.add(CsghFragment.newInstance(CsghFragment.TYPE_CSGH))

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, fragmentTitles)

        tabLayout.setupWithViewPager(viewPager)

        // A missing extra opens the first page. The value must be 0 or 1, because it also indexes
        // fragmentTitles below.
        val index = intent.getIntExtra("index", 0)
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(index, false)
        // The title is set here because the page listener is attached only afterwards, so
        // onPageSelected does not fire for this first selection.
        setTopTitle(fragmentTitles[index])

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the top title matching the page after each swipe or tab tap.
                setTopTitle(fragmentTitles[position])
            }

        })
    }
}
