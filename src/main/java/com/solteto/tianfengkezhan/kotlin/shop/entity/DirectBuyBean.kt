/*
 * Holds a product line; subtotal is a stored field, not derived from price and count.
 */
package com.solteto.tianfengkezhan.kotlin.shop.entity

class DirectBuyBean {
    var id: String = ""
    var productId: String = ""
    var productName: String = ""
    var headImg: String = ""
    var price: Double = 0.toDouble()
    var count: Int = 0
    var subtotal: Double = 0.toDouble()
    var categoryId: String = ""
}
