/*
 * Item with id, title, date text and an int viewCount starting at 0.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.bean

class ZdhzBean {
    var viewCount: Int = 0
    var id = ""
    var title = ""
    var createDate = ""
}
