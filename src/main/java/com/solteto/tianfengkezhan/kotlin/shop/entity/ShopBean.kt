/*
 * Product item that extends HttpResult and implements MultiItemEntity, so one list can mix product
 * rows with group header rows; getItemType reports which kind each entry is.
 */
package com.solteto.tianfengkezhan.kotlin.shop.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solteto.tianfengkezhan.data.HttpResult

class ShopBean() : HttpResult(), MultiItemEntity {

    companion object {
        var TYPE_ITEM: Int = 0
        var TYPE_GROUP: Int = 1
    }

    /**
     * Starts at 0, which equals TYPE_ITEM, so the no-argument constructor yields a product row.
     */
    private var itemType: Int = 0

    var groupTitle: String? = null

    /**
     * Creates a group header item with the given title.
     */
    constructor(groupTitle: String) : this() {
        itemType = TYPE_GROUP
        this.groupTitle = groupTitle
    }

    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }
    var id: String = ""
    var createDate: String = ""
    var productName: String = ""
    var headImg: String = ""
    var headContent: String = ""
    var marketPrice: Int = 0
    var shopPrice: Double = 0.toDouble()
    var stock: Int = 0
}
