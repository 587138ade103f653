/*
 * Callback for a WeChat SDK BaseResp, implemented by PayUtils.PayEntryOnResp.
 */
package com.solteto.tianfengkezhan.kotlin.pay

import com.tencent.mm.opensdk.modelbase.BaseResp

interface IPayEntryOnResp {
    fun onResp(resp: BaseResp)
}
