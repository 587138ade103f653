/*
 * Mutable holder whose two counts start at zero and whose text fields start empty.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

/**
 * 免费课程
 */
class MfkcBean {
    var collectCount: Int = 0
    var videoCount: Int = 0
    var id = ""
    var title = ""
    var imgUrl = ""
    var type = ""
    var summary = ""
}
