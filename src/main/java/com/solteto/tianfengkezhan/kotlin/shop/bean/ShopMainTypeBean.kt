package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse

class ShopMainTypeBean : BaseResopnse() {
    var extra: List<ExtraBean> = ArrayList()

    /**
     * key is sent as the list's type, value is the group title.
     */
    class ExtraBean {
        var key = ""
        var value = ""
    }
}
