/*
 * Receives the WeChat SDK callback for a payment, then passes the outcome on to ShopPayActivity
 * and closes itself.
 */
package com.solteto.tianfengkezhan.wxapi

import android.os.Bundle

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity
import com.solteto.tianfengkezhan.util.L
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    lateinit  var api: IWXAPI

    var  resp: BaseResp? = null

    override fun onResp(resp: BaseResp) {
        this.resp = resp
    }

    override fun onReq(req: BaseReq) {
        markToast("开始支付")
    }

    /**
     * handleIntent runs before the resp check so that onResp, if the SDK calls it during
     * handleIntent, has already stored the response; otherwise resp stays null and the activity
     * only shows its layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(intent, this);
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shop_wxpay_entry)

        if (resp != null) {


            L.e("微信支付完成：" + resp!!.type + " -- resp.errCode" + resp!!.errCode)


            // Only type 5 is acted on: errCode 0 opens ShopPayActivity with 1, any other code
            // opens it with 2 and shows a toast; both paths finish this activity.
            if (resp!!.type == 5) {
                if (resp!!.errCode == 0) {
                    ShopPayActivity.startShopPayActivity(mContext, 1)
                    finish()
                } else {
                    ShopPayActivity.startShopPayActivity(mContext, 2)
                    markToast("支付失败")
                    finish()
                }
            }

        }

    }
}
