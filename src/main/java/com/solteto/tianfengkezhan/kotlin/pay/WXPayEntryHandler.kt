/*
 * Forwards each WeChat SDK response to the registered IPayEntryOnResp listener, dropping it when
 * none is set.
 */
package com.solteto.tianfengkezhan.kotlin.pay

import com.tencent.mm.opensdk.modelbase.BaseResp

object WXPayEntryHandler  {

    public var iPayEntryOnResp : IPayEntryOnResp? = null

    public fun onResp(resp: BaseResp) {
        if (iPayEntryOnResp != null) {
            iPayEntryOnResp!!.onResp(resp)
        }
    }
}
