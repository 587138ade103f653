package com.solteto.tianfengkezhan.kotlin.shop.bean

/**
 * Public fields, because Java reads bean.num and bean.price directly.
 */
class VipMemBean {
    @JvmField
    var num = ""
    @JvmField
    var price = ""
}
