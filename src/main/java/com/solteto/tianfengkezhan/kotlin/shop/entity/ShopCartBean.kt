/*
 * Holds one cart line with stock and a check flag that starts false; subtotal is stored, not
 * computed from price and count.
 */
package com.solteto.tianfengkezhan.kotlin.shop.entity

class ShopCartBean {
    var id: String = ""
    var productId: String = ""
    var memberId: String = ""
    var productName: String = ""
    var headImg: String = ""
    var price: Double = 0.toDouble()
    var count: Int = 0
    var subtotal: Double = 0.toDouble()
    var categoryId: String = ""
    var stock: Int = 0
    var check: Boolean = false
}
