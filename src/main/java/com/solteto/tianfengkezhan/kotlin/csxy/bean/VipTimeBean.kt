/*
 * Holds a start and end time as strings, both empty by default.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class VipTimeBean {
    var startTime = ""
    var endTime = ""
}
