/*
 * Plain mutable holder whose counts start at zero and whose text fields start empty.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class CsghBean {
    var commentCount: Int = 0
    var storeCount: Int = 0
    var viewCount: Int = 0
    var id = ""
    var createDate = ""
    var title = ""
    var summary = ""
    var imgUrl = ""
    var bannerImg: String = ""
    var bgColor = ""
    var type = ""
    /**
     * This is a separate property from createDate; the two names differ only in case.
     */
    var createdate = ""
    var categoryOne = ""
    var categoryTwo = ""
}
