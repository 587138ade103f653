package com.solteto.tianfengkezhan.kotlin.shop.bean

/**
 * flag "0" marks the default address.
 */
class ShopAddressBean {
    var id = ""
    var name = ""
    var phone = ""
    var addr = ""
    var flag = ""
}
