/*
 * Has the same fields as LiveBean2 without its dates and isTime, and all are mutable.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class ZykcBean {
    var applyNum: Int = 0
    var id = ""
    var title = ""
    var imgUrl = ""
    var grade = ""
    var type = ""
    var studyCount = ""//观看人数
    var category = ""
    var state = ""

}
