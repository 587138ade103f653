/*
 * Holds a title, image link and download link, each empty by default.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.bean

class KjxzBean {
    var title = ""
    var imgUrl = ""
    var downloadUrl = ""
}
