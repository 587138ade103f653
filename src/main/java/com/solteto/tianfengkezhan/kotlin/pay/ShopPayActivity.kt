/*
 * Runs payment for one order through Alipay or WeChat Pay, asks the server to confirm it, and then
 * closes with a result for the caller. startShopPayActivity passes the order string and the
 * channel in aliWx, and onCreate picks the path. On the Alipay path, payV2 runs on a worker thread
 * and its result is posted to aliHandler on the main thread. On the WeChat path, a signed PayReq
 * goes to the WeChat app, and the outcome returns later through the second launcher as a new
 * intent. Both paths end in notifyUrl, whose listener sets RESULT_OK or just finishes.
 */
package com.solteto.tianfengkezhan.kotlin.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.shop.bean.AliPayResult
import com.solteto.tianfengkezhan.kotlin.shop.bean.WxPayReqBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.CheckAppUtils
import com.solteto.tianfengkezhan.util.L
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.LinkedList

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

class ShopPayActivity : BaseActivity() {


    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * building the activity; handleMessage then runs there and may touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private val aliHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.obj is the Map that payV2 returned inside payRunnable.
            val result = AliPayResult(msg.obj as Map<String, String>)
//            支付宝返回的参数
            val resultInfo = result.result
            val resultStatus = result.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
//                支付成功之后请求服务器进行验证
                val json = Tools.getJsonParseObject(resultInfo, ALiResultBean::class.java)
                // The server confirms the payment by this out_trade_no, read from the JSON in the
                // result field.
                notifyUrl(json.alipay_trade_app_pay_response.out_trade_no)
            } else {

//                支付失败
                markToast("支付失败")
                // Gives the startActivityForResult caller a distinct outcome from the RESULT_OK
                // that the server listener sets.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
    /**
     * Holds the order string passed to payV2 for Alipay, or the JSON parsed into wxPayReq for
     * WeChat.
     */
    lateinit var orderInfo : String
    /**
     * Set only on the WeChat path, and both payWeiXin and onNewIntent read it.
     */
    lateinit var wxPayReq: WxPayReqBean
    /**
     * Holds the payment channel, which notifyUrl also sends to the server as "state".
     */
    var aliWx: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pay)

        /**
         * 数据初始化
         */
        findView<LinearLayout>(R.id.shop_pay_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        orderInfo = intent.getStringExtra("orderInfo")
        aliWx = intent.getIntExtra("aliWx", PAY_ALI)
        L.e("微信支付完成：onCreate -- aliWx"+aliWx)
                if (aliWx == PAY_WX) {
                    wxPayReq = Tools.getJsonParseObject(orderInfo, WxPayReqBean::class.java)
                }
        //发起支付
        if (aliWx == PAY_ALI) {
            payAli(orderInfo)
        } else if (aliWx == PAY_WX) {
            payWeiXin()
        }
    }
    /**
     * Fills PayReq from the server-prepared WxPayReqBean, signs it locally and passes it to the
     * installed WeChat app.
     */
    fun payWeiXin() {
//发起微信支付
        val request = PayReq()
        val wxapi = WXAPIFactory.createWXAPI(this, null)
        request.appId = wxPayReq.appid
        request.partnerId = wxPayReq.mch_id
        request.prepayId = wxPayReq.prepay_id
        request.packageValue = "Sign=WXPay"
        request.nonceStr = wxPayReq.nonce_str
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        request.timeStamp = (System.currentTimeMillis() / 1000).toString()

        // genAppSign joins the pairs in list order, so this alphabetical key order is part of the
        // signature input.
        val signParams = LinkedList<NameValuePair>()
        signParams.add(BasicNameValuePair("appid", request.appId))
        signParams.add(BasicNameValuePair("noncestr", request.nonceStr))
        signParams.add(BasicNameValuePair("package", request.packageValue))
        signParams.add(BasicNameValuePair("partnerid", request.partnerId))
        signParams.add(BasicNameValuePair("prepayid", request.prepayId))
        signParams.add(BasicNameValuePair("timestamp", request.timeStamp))

        // The signature covers exactly the values already stored on request, so it must come after
        // they are all set.
        request.sign = genAppSign(signParams)

        wxapi.registerApp(wxPayReq.appid)
        if (request.checkArgs()) {
            wxapi.sendReq(request)
        } else {
            markToast("支付参数错误")
        }
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //            从微信支付页面回调回来的页面
        val wxPayState = intent.getIntExtra("wxPayState", -1)
        L.e("微信支付完成：onNewIntent -- state" + wxPayState)
        if (wxPayState == 1) {
            notifyUrl(wxPayReq.order_num)
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds "appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key=…" and returns
     * MD5.getMessageDigest of its bytes.
     */
    private fun genAppSign(params: List<NameValuePair>): String {
        val sb = StringBuilder()
        var i = 0
        val size = params.size
        while (i < size) {
            sb.append(params[i].name)
            sb.append('=')
            sb.append(params[i].value)
            sb.append('&')
            i++
        }
        sb.append("key=")
        sb.append("YOUR_WX_API_KEY")

        return MD5.getMessageDigest(sb.toString().toByteArray())
    }

    /**
     * 调用支付宝的支付
     */
    fun payAli(orderInfo: String) {
//        开启子线程
        val payRunnable = Runnable {
//            构造PayTask
            val alipay = PayTask(this@ShopPayActivity)
            // payV2 blocks until the user leaves the Alipay screen, which is why it runs on the
            // thread started below.
            val result = alipay.payV2(orderInfo, true)
//            发送
            val msg = Message.obtain()
            msg.what = 0
            msg.obj = result
            // The handler ignores msg.what and reads only obj.
            aliHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()

    }

    /**
     * Sends "state" (0 Alipay, 1 WeChat), the order number and the member id, with request type 0
     * so that the listener's branches apply.
     */
    fun notifyUrl(orderNum: String) {
        val params = RequestParams()
        params.add("state", aliWx.toString())
        params.add("orderNum", orderNum)
        // Sends an empty memberId when no "id" is stored.
        params.put("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.shop.example:8080/app/appApi/shop/notify_url", params, listener, 0)
    }
    /**
     * Any error, failed response or missing network closes the activity without RESULT_OK, so only
     * a success response from the server yields RESULT_OK.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String, type: Int) {
            L.e(result)
            val json = Tools.getJsonParseObject(result, HttpResult::class.java)
            if (json == null || !json.isSuccess()) {
                markToast("支付失败")
                finish()
                return
            }
            if (type == 0) {
                markToast("支付成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

        }

        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            if (type == 0)
                finish()
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            if (type == 0) finish()
        }
    }

    /**
     * Alipay is 0 and WeChat is 1, and Alipay is the default channel of the launcher.
     */
    companion object {
        val PAY_ALI = 0
        var PAY_WX = 1

        /**
         * 启动付款页面
         */
        fun startShopPayActivity(activity: Activity, orderInfo: String, requestCode: Int, aliWx: Int = PAY_ALI) {
            // If WeChat is not installed, no activity starts, so the caller receives no result for
            // requestCode.
            if (aliWx == PAY_WX) {
                if (!CheckAppUtils.isWeixinAvilible(activity)) {
                    Toast.makeText(activity, "没有检测到微信应用", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            val intent = Intent(activity, ShopPayActivity::class.java)
            intent.putExtra("orderInfo", orderInfo)
            intent.putExtra("aliWx", aliWx)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Used to hand the WeChat payment outcome back, bringing an existing ShopPayActivity
         * forward so that onNewIntent reads wxPayState.
         */
        fun startShopPayActivity(context: Context, wxPayState: Int) {
            val intent = Intent(context, ShopPayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            intent.putExtra("wxPayState", wxPayState)
            context.startActivity(intent)
        }
    }

}
