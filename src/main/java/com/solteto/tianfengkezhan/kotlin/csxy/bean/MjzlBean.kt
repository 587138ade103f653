/*
 * Mutable holder of five string fields, each defaulting to empty.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class MjzlBean {
    var nickname = ""
    var id = ""
    var avatar_large = ""
    var add_date = ""
    var title = ""
}
