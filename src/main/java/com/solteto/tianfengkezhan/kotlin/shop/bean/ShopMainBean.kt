/*
 * Response whose extra is a list of ShopBean, empty by default rather than null.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopBean
import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse

class ShopMainBean : BaseResopnse() {
    var extra: List<ShopBean> = ArrayList()
}
