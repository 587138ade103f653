/*
 * Starts Alipay or WeChat payments for an activity and reports the outcome to the caller's handler
 * as PAY_SUCCESS or PAY_CANCEL. The Alipay path runs PayTask on a worker thread and hands the
 * result map to aliHandler. The WeChat path builds and signs a PayReq, stores a PayEntryOnResp in
 * WXPayEntryHandler and sends the request. On success either path calls notifyUrl with the order
 * number and PAY_ALI or PAY_WX before sending the success message.
 */
package com.solteto.tianfengkezhan.kotlin.pay

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.shop.bean.AliPayResult
import com.solteto.tianfengkezhan.kotlin.shop.bean.WxPayReqBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.L
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import java.util.LinkedList

/**
 * 支付宝和微信支付
 */
class PayUtils(
        val activity: BaseActivity,
        val handler: Handler
) {

    /**
     * PAY_ALI and PAY_WX are sent as the state parameter of notifyUrl, and PAY_SUCCESS and
     * PAY_CANCEL are the what codes sent to handler.
     */
    companion object {
        var PAY_ALI = "0"
            private set
        var PAY_WX = "1"
            private set

        var PAY_SUCCESS : Int = 100
            private set
        var PAY_CANCEL : Int = 101
            private set
    }

    /**
     * 支付宝支付功能
     */
    @SuppressLint("HandlerLeak")
    private val aliHandler = object : Handler() {
        // This runs on the looper of the thread that constructed PayUtils. Only resultStatus
        // "9000" counts as success, and its result JSON is parsed for out_trade_no. Every other
        // status shows a toast and sends PAY_CANCEL.
        override fun handleMessage(msg: Message) {
            val result = AliPayResult(msg.obj as Map<String, String>)
            val resultInfo = result.result
            if (TextUtils.equals(result.resultStatus, "9000")) {
                val resultBean = Tools.getJsonParseObject(resultInfo,ALiResultBean::class.java)
                notifyUrl(resultBean.alipay_trade_app_pay_response.out_trade_no, PAY_ALI)
                handler.sendEmptyMessage(PAY_SUCCESS)

            } else {
                activity.markToast("支付失败")
                handler.sendEmptyMessage(PAY_CANCEL)
            }
        }
    }

    fun payAli(orderInfo: String) {
        // payV2 waits until the payment ends, so it runs on a new thread, and its result map is
        // posted back through aliHandler.
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message.obtain()
            msg.what = 0
            msg.obj = result
            aliHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * 微信支付功能，弹出微信支付功能窗体，通过weixin渠道支付
     * orderInfo 服务器端得到的订单信息
     */
    fun payWx(orderInfo: String) {
        val wxPayReqBean = Tools.getJsonParseObject(orderInfo, WxPayReqBean::class.java)
        val request = PayReq()
        val msgApi = WXAPIFactory.createWXAPI(activity,null)

        request.appId = wxPayReqBean.appid
        request.partnerId = wxPayReqBean.mch_id
        request.prepayId= wxPayReqBean.prepay_id
        request.packageValue = "Sign=WXPay"
        request.nonceStr= wxPayReqBean.nonce_str
        // This is seconds since the epoch: for example, 1700000000123 ms becomes "1700000000".
        request.timeStamp= java.lang.Long.toString(System.currentTimeMillis() / 1000)
        // Pairs are added in ascending name order, and genAppSign joins them in list order, so
        // this order fixes the signed string.
        val signParams: MutableList<NameValuePair> = LinkedList()
        signParams.add(BasicNameValuePair("appid", request.appId))
        signParams.add(BasicNameValuePair("noncestr", request.nonceStr))
        signParams.add(BasicNameValuePair("package", request.packageValue))
        signParams.add(BasicNameValuePair("partnerid", request.partnerId))
        signParams.add(BasicNameValuePair("prepayid", request.prepayId))
        signParams.add(BasicNameValuePair("timestamp", request.timeStamp))

        request.sign= genAppSign(signParams)
        msgApi.registerApp(wxPayReqBean.appid)

        // If checkArgs fails, no callback is stored and handler gets no message.
        if (request.checkArgs()){
            // This is set before sendReq. The static slot holds one callback, so a later payWx
            // replaces it.
            WXPayEntryHandler.iPayEntryOnResp = PayEntryOnResp(wxPayReqBean)
            msgApi.sendReq(request)
        }else{
            activity.markToast("支付参数错误")
        }
    }

    /**
     * 生成签名
     */
    private fun genAppSign(params: List<NameValuePair>) : String {
        // Each pair becomes name=value&, then key= and the key are appended, giving
        // appid=a&noncestr=n&package=Sign=WXPay&...&timestamp=t&key=.... The method returns
        // MD5.getMessageDigest of those bytes.
        val sb = StringBuilder()
        for (i in params.indices){
            sb.append(params[i].name)
            sb.append('=')
            sb.append(params[i].value)
            sb.append('&')
        }
        sb.append("key=")
        sb.append("YOUR_WX_API_KEY")
        return MD5.getMessageDigest(sb.toString().toByteArray())
    }

    /**
     * 支付成功后通知服务器
     */
    fun notifyUrl(orderNum: String,aliWx : String){
        // memberId comes from the shared preference "id", or an empty string if that is unset. The
        // GET goes through httpMager.getMetd with type 0 and the listener below.
        val params = RequestParams()
        params.add("state",aliWx)
        params.add("orderNum", orderNum)
        params.put("memberId",activity.mSharePreference.getString("id", ""))

        val url = "http://api.payshop.example:8080/shopapp/appApi/shop/notify_url"
        activity.httpMager.getMetd(activity,url,params,listener,0)
    }

    /**
     * This only logs a successful reply body. The no-network and failure callbacks do nothing, so
     * a failed notification reaches neither the user nor handler.
     */
    private val listener = object : HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String, type: Int) {
            L.e(result)
        }

        override fun httpNoNetListener(type: Int) {
        }

        override fun httpFalseListener(resutl: String, type: Int) {
        }

    }


    inner class PayEntryOnResp(val bean : WxPayReqBean) : IPayEntryOnResp {

         override fun onResp(resp: BaseResp) {
            // Responses of any other type are ignored. For a pay response, errCode 0 is success,
            // and any other value shows a toast and sends PAY_CANCEL.
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX){
                if (resp.errCode == 0){
                    notifyUrl(bean.order_num, PAY_WX)
                    handler.sendEmptyMessage(PAY_SUCCESS)
                }else{
                    activity.markToast("支付失败")
                    handler.sendEmptyMessage(PAY_CANCEL)
                }
            }
         }
    }
}
