/*
 * Row wrapper for ShopOrderMyAdapter; a new instance defaults to the header type until callers set
 * type and payload.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopOrderMyBean: MultiItemEntity {
    var type: Int = 0
    /**
     * A bare Any() fails every class check in the adapter's binders, so an unset row binds
     * nothing.
     */
    var any: Any = Any()

    override fun getItemType(): Int {
        return type
    }

    constructor() {
        type = ShopOrderMyBean.Companion.TYPE_HEADER
    }


    companion object {

        val TYPE_HEADER = 0
        val TYPE_ITEM = 1
        val TYPE_FOOTER = 2
    }
}
