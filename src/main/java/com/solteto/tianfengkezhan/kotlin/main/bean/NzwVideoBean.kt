/*
 * Response whose extra is a list of items, each holding id, title, image link and price as text.
 */
package com.solteto.tianfengkezhan.kotlin.main.bean

import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse

class NzwVideoBean : BaseResopnse() {
    var extra: List<ExtraBean> = ArrayList()

    class ExtraBean {
        var id = ""
        var title = ""
        var imgUrl = ""
        var price = ""
    }
}
