/*
 * Row model for a multi-type list: type, TYPE_ITEM 0 or TYPE_DIVIDER 1, selects the row kind.
 */
package com.solteto.tianfengkezhan.kotlin.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MyCenterV2Bean(val type: Int, val icRes: Int, val title: String, val count: Int) : MultiItemEntity {

    companion object {
        val TYPE_ITEM: Int = 0
        var TYPE_DIVIDER: Int = 1
            private set
    }

    override fun getItemType(): Int {
        return type
    }
}
