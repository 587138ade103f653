/*
 * Mutable holder for one banner entry; every field defaults to zero or empty.
 */
package com.solteto.tianfengkezhan.kotlin.shop.entity

class BannerBean {
    var sortNo:Int=0
    var viewCount:Int=0
    var id : String = ""
    var imgUrl : String = ""
    var reqUrl : String = ""
    var reqType : String = ""
    var bgColor:String=""
}
