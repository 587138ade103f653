/*
 * Mutable video holder whose two derived properties return constants and never read state.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

import com.solteto.tianfengkezhan.R

class VideoBean {
    var applyNum: Int = 0
    var id = ""
    var title = ""
    var imgUrl = ""
    var type = ""
    var category = ""
    /**
     * Defaults to "0", not to empty.
     */
    var state = "0"

    val stateName: String
        get() = "会员免费"

    val stateColorRes: Int
        get() = R.color.csxy_hymf


}
