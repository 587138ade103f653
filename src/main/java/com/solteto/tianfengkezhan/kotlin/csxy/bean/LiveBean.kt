package com.solteto.tianfengkezhan.kotlin.csxy.bean

import com.alibaba.fastjson.annotation.JSONField

class LiveBean {
    var id = ""
    var title = ""
    var imgUrl = ""
    var actionDate = ""
    var endDate = ""
    var ksDate = ""

    /**
     * "1" bookable, "2" live now, anything else ended. The setter is setTime, so the JSON key is named.
     */
    @set:JSONField(name = "isTime")
    var isTime = ""
}
