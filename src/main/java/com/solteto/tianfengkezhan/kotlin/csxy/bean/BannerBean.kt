/*
 * Holds banner data in mutable fields that default to zero or empty.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class BannerBean {
    var sortNo: Int = 0
    var viewCount: Int = 0
    var id = ""
    var imgUrl = ""
    var reqUrl = ""
    var reqType = ""
    var bgColor = ""
}
