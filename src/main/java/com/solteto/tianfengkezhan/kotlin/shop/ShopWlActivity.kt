/*
 * Shows shipment tracking for one order. The caller passes the order id, purchase time, item count
 * and an image url as intent extras, and onCreate reads them and calls queryWl. The response
 * arrives in listener with type 1, where the outer HttpResult is parsed and then its extra is
 * parsed into ShopWlV2Bean. Each trace entry is numbered with its position and added to the
 * adapter along with a footer, and then initHeader builds a header from the bean and the stored
 * extras.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.setNotRefresh
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopWlAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopWlV2Bean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

class ShopWlActivity : BaseActivity() {

    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView

    lateinit var adapter: ShopWlAdapter

    private lateinit var imageLoader: ImageListLoader

    lateinit var orderId: String
    lateinit var time: String
    /**
     * Defaults to 1 and is overwritten in onCreate from the "num" extra, with the same default if
     * that extra is absent.
     */
    var num: Int = 1
    lateinit var url: String

    val dataList = ArrayList<ShopWlV2Bean.TraceDetailListBean>()

    companion object {

        // HTML template with a black label and the status value in green; initHeader fills %1s
        // with the state name and renders it with Html.fromHtml.
        val WL_STATE = "<font color='#000000'>物流状态：</font><font color='#2CBE36'>%1s</font>"

        fun startShopWlActivity(context: Context, orderId: String, time: String, num: Int, url: String) {
            val intent = Intent(context, ShopWlActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("time", time)
            intent.putExtra("num", num)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("物流信息")

        imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext)

        ptr = findView(R.id.act_recy_ptr) as CusPtrClassicFrameLayout
        ptr.initClassicSetting()
        ptr.setNotRefresh()

        recy = findView(R.id.act_recy_recy) as RecyclerView
        recy.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

        adapter = ShopWlAdapter(dataList)
        recy.adapter = adapter

        // These keys must match the ones written in startShopWlActivity.
        orderId = intent.getStringExtra("orderId")
        time = intent.getStringExtra("time")
        num = intent.getIntExtra("num", 1)
        url = intent.getStringExtra("url")

        queryWl()
    }

    /**
     * The type argument identifies the request: queryWl sends 1, and any other type, such as the 0
     * from selOrderDetails, matches no when branch and is ignored.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String, type: Int) {
            val httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)
            if (httpResult != null && httpResult.isSuccess) {
                when (type) {
                    1 -> {
                        val shopOrderWlBean = Tools.getJsonParseObject(httpResult.extra, ShopWlV2Bean::class.java)
                        if (shopOrderWlBean != null) {
                            if (shopOrderWlBean.traceDetailList != null && shopOrderWlBean.traceDetailList.size > 0) {
                                // Writes each entry's list position into its index field, so three
                                // entries get 0, 1 and 2.
                                for (i in 0 until shopOrderWlBean.traceDetailList.size) {
                                    shopOrderWlBean.traceDetailList[i].index = i
                                }
                                adapter.addData(shopOrderWlBean.traceDetailList)

                                // 列表末尾追加一个底部view
                                val view = LayoutInflater.from(mContext).inflate(R.layout.item_wl_footer, null, false)
                                // The footer is added only when at least one trace entry exists.
                                adapter.addFooterView(view)
                            } else {
                                // With an empty or missing trace list the screen stays open, and
                                // the header is still built below.
                                markToast("没有查询到物流信息")
                            }
                        } else {
                            markToast("没有查询到物流信息")
                            // When extra cannot be parsed the activity closes, and the null check
                            // below skips the header.
                            finish()
                        }
                        // The header is added after the trace data and footer, once the bean is
                        // known to be non-null.
                        if (shopOrderWlBean != null) initHeader(shopOrderWlBean)
                    }
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            markToast(R.string.request_false_msg)
        }

        override fun httpNoNetListener(type: Int) {
            markToast(R.string.net_fault_text)
        }

    }

    /**
     * Inflates the header layout, fills it from the response bean and from the num, time and url
     * values read in onCreate, and attaches it to the adapter.
     */
    fun initHeader(bean: ShopWlV2Bean) {
        val header = LayoutInflater.from(mContext).inflate(R.layout.item_wl_header, null, false)
        val ivImg = findView(header, R.id.item_wl_header_img) as ImageView
        val tvState = findView(header, R.id.item_wl_header_tv_state) as TextView
        val tvTime = findView(header, R.id.item_wl_header_tv_time) as TextView
        val tvWl = findView(header, R.id.item_wl_header_tv_wl) as TextView
        val tvNum = findView(header, R.id.item_wl_header_tv_num) as TextView
        val tvCount = findView(header, R.id.item_wl_header_tv_size) as TextView

        // Example: num 2 gives "共2件商品".
        tvCount.text = "共" + num + "件商品"

        // With a null or empty url, no image is loaded and the image view stays as inflated.
        if (!url.isNullOrEmpty()) {
            imageLoader.loadImage(url, ivImg)
        }

        var spanned = String.format(WL_STATE, bean.stateName)
        tvState.text = Html.fromHtml(spanned)
        tvTime.text = "购买时间：" + time
        tvWl.text = "承运公司：" + bean.orderName
        tvNum.text = "运单编号：" + bean.orderNum

        adapter.addHeaderView(header)
    }

    /**
     * 获取订单详情
     */
    private fun selOrderDetails() {
        val params = RequestParams()
        params.add("id", orderId)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/selOrderDetails", params, listener, 0)
    }

    /**
     * 查询物流
     */
    private fun queryWl() {
        // Sends the order id with request type 1, the only type the listener acts on.
        val params = RequestParams()
        params.add("id", orderId)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/selOrderDetails", params, listener, 1)
    }
}
