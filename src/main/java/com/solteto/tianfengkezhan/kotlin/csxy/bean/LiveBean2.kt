/*
 * Mutable holder of item details and four date strings, with every field defaulting to empty or
 * zero.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class LiveBean2 {

    var applyNum: Int = 0
    var id = ""
    var title = ""
    var imgUrl = ""
    var grade = ""
    var type = ""
    var studyCount = ""
    var category = ""
    var state = ""

    var actionDate: String = ""
    var ksDate: String = ""
    var endDate: String = ""

    var jsDate: String = ""

    /**
     * The custom accessors only store and return the value, so it behaves like a default property.
     */
    var isTime: String = ""
        set(value) {
            field = value
        }
        get() = field
}
