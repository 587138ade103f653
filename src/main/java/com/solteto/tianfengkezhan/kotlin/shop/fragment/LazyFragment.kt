/*
 * Declares a fragment base type whose subclasses must supply a lazy data-loading hook.
 */
package com.solteto.tianfengkezhan.kotlin.shop.fragment

import com.solteto.tianfengkezhan.baseclass.BaseFragment

abstract class LazyFragment : BaseFragment() {

    /**
     * 获取数据，懒加载
     */
    abstract fun loadData()

}
