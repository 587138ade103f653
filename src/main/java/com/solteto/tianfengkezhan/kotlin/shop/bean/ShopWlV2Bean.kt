package com.solteto.tianfengkezhan.kotlin.shop.bean

class ShopWlV2Bean {
    var traceDetailList: List<TraceDetailListBean> = ArrayList()
    var stateName = ""
    var orderName = ""
    var orderNum = ""

    /**
     * index is the row's place in the list, set on the client.
     */
    class TraceDetailListBean {
        var acceptStation = ""
        var acceptTime = ""
        var index = 0
    }
}
