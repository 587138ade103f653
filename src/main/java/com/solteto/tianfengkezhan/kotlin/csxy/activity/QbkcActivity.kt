/*
 * Screen with two tabs over a ViewPager, one page per course fragment. onCreate sets the layout,
 * finds the tab bar and pager, adds two tabs named from fragmentTitles, builds the two fragments
 * in the same order and hands both lists to a FragmentAdapter before linking the tab bar to the
 * pager.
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
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.MfkcFragment
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.ZykcFragment
import com.solteto.tianfengkezhan.kotlin.utils.adapter.FragmentAdapter

/**
 * 全部课程：专业课程、免费课程
 */
class QbkcActivity : BaseActivity() {

    lateinit var tabLayout: XTabLayout
    lateinit var viewPager: ViewPager

    val fragments = ArrayList<Fragment>()
    val fragmentTitles = listOf("专业课程", "免费课程")

    companion object {
        // Starts the screen from any Context; the Intent carries no extras.
        fun startQbkcActivity(context: Context) {
            context.startActivity(Intent(context, QbkcActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_csxy_qbkc)
        setTopTitle("全部课程")

        // The as casts throw ClassCastException if a layout id points to another view type.
        tabLayout = findView(R.id.qbkc_tab) as XTabLayout
        viewPager = findView(R.id.qbkc_viewPager) as ViewPager

        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(fragmentTitles[1]))

        // Order must match fragmentTitles: index 0 is ZykcFragment, index 1 MfkcFragment.
        fragments.add(ZykcFragment.newInstance(ZykcFragment.TYPE_ZYKC))
        fragments.add(MfkcFragment.newInstance(MfkcFragment.TYPE_MFKC))

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, fragmentTitles)
        tabLayout.setupWithViewPager(viewPager)
    }
}
