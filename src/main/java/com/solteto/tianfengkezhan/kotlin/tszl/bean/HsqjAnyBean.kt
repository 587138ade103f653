/*
 * Pairs an arbitrary payload with a view-type number that a multi-item list adapter reads to
 * choose each row's layout.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HsqjAnyBean(var type: Int, var any: Any) : MultiItemEntity{

    override fun getItemType(): Int {
        return type
    }

    companion object {
        val TYPE_GROUP = 0
        val TYPE_ZDHZ = 1
        val TYPE_SPJC = 2
        val TYPE_KJXZ = 3
    }

}
