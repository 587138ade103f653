/*
 * Item with id, title, image link and an int videoCount starting at 0.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.bean

class VideoBean {
    var videoCount: Int = 0
    var id = ""
    var title = ""
    var imgUrl = ""
}
