/*
 * Mutable holder for payment request fields such as order number, signature, prepay id and nonce,
 * each defaulting to empty.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean

class WxPayReqBean {
    var order_num: String = ""
    var result_code: String = ""
    var sign: String = ""
    var mch_id: String = ""
    var prepay_id: String = ""
    var return_msg: String = ""
    var appid: String = ""
    var nonce_str: String = ""
    var return_code: String = ""
    var trade_type: String = ""
}
