package com.solteto.tianfengkezhan.kotlin.shop.bean

/**
 * The map the Alipay SDK returns from payV2; resultStatus "9000" is success, result the signed JSON.
 */
class AliPayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
}
