package com.solteto.tianfengkezhan.kotlin.pay

/**
 * The result JSON of an Alipay app payment; only the order number is read.
 */
class ALiResultBean {
    var alipay_trade_app_pay_response = PayResponse()

    class PayResponse {
        var out_trade_no = ""
    }
}
