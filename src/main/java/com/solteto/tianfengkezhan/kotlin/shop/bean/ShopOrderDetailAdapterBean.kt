/*
 * Pairs an arbitrary payload with a row type for a multi-type adapter; getItemType returns
 * whichever type the constructor or a later assignment stored.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopOrderDetailAdapterBean :MultiItemEntity{
    var type: Int = 0
    var any: Any

    constructor(type: Int, any: Any) {
        this.type = type
        this.any = any
    }

    override fun getItemType(): Int {
        return type
    }


    /**
     * Types 0 to 2 share the values of ShopOrderMyBean's header, item and footer constants.
     */
    companion object {
        val TYPE_HEADER = 0
        val TYPE_ITEM = 1
        val TYPE_FOOTER = 2
        val TYPE_FOOTER_WL = 3
        val TYPE_WL = 4
        val TYPE_BILL = 5
    }
}
