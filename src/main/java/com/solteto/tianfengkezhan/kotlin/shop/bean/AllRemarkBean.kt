package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse

class AllRemarkBean : BaseResopnse() {
    var extra = ExtraBean()

    /**
     * todremark can be edited only when state is "2".
     */
    class ExtraBean {
        var tpremark = ""
        var todremark = ""
        var state = ""
    }
}
