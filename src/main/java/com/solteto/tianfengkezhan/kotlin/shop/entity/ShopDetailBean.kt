/*
 * Holds full product detail; imgs is a single string, while imgAttr is a nullable list of strings
 * that defaults to null.
 */
package com.solteto.tianfengkezhan.kotlin.shop.entity

class ShopDetailBean {
    var id: String = ""
    var productName: String = ""
    var headImg: String = ""
    var imgs: String = ""
    var headContent: String = ""
    var content: String = ""
    var shopPrice: Double = 0.0
    var stock: Int = 0
    var details: String = ""
    var isHot: String = ""
    var categoryId: String = ""
    var imgAttr: MutableList<String>? = null
}
