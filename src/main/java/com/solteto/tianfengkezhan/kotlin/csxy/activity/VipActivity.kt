/*
 * Shows a membership screen: a two-column grid of six fixed benefit cards, framed by a header that
 * reports membership status and a footer with a pay button. On creation it fills the list,
 * inflates the header and footer, writes a one-year renewal period into the header, and asks the
 * server for membership info. The shared listener installs the adapter both when that query
 * succeeds and when the server reports failure. Pressing pay fetches purchase data into vipMenBean
 * and opens a bottom popup of payment methods. The chosen method creates an order whose response
 * launches ShopPayActivity, and every response is routed by the integer type codes in the
 * companion object.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.LoginActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.VipQyAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.VipListBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.VipTimeBean
import com.solteto.tianfengkezhan.kotlin.extended.setNotRefresh
import com.solteto.tianfengkezhan.kotlin.extended.getGridLayoutManager
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity
import com.solteto.tianfengkezhan.kotlin.shop.bean.VipMemBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Serves as click listener for the footer pay button and the three popup entries; the vip_btn_open
 * branch runs only if some view with that id is handed this listener.
 */
class VipActivity : BaseActivity(), View.OnClickListener {

    lateinit var imageListLoader: ImageListLoader
    val dataList = ArrayList<VipListBean>()
    lateinit var recy: RecyclerView
    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var headerView: View
    lateinit var footerView: View
    lateinit var btnPay: Button
    lateinit var llNoVip: LinearLayout
    lateinit var llVip: LinearLayout
    lateinit var tvNoVipTime: TextView
    lateinit var tvVipTime: TextView
    /**
     * Assigned only when an HTTP_MEM response succeeds; createOrder reads it, which works because
     * the payment popup that triggers createOrder is shown only after that assignment.
     */
    lateinit var vipMenBean: VipMemBean
    /**
     * Replaced with a new window on each showPayPop call; the null-safe dismiss calls do nothing
     * before the first popup exists.
     */
    var popPay: PopupWindow? = null

    //==============================================================================================

    companion object {
        /**
         * Type codes passed to getMetd and handed back to the listener to pick a response branch,
         * so each value must be distinct.
         */
        val HTTP_USER = 0
        val HTTP_VIP = 1
        val HTTP_MEM = 2
        val HTTP_ORDER_ALI = 3
        val HTTP_ORDER_WX = 4

        /**
         * Sent to the server as the appPay string and used by createOrder to choose between
         * HTTP_ORDER_ALI and HTTP_ORDER_WX.
         */
        val PAY_ALI = 0
        val PAY_WX = 1

        /**
         * Two placeholders take the renewal start and end dates; the font tags only take effect
         * because the text is passed through Html.fromHtml.
         */
        val STR_VIP = "您即将续费：<font color='#FF0000'>中税云财税学院视频VIP会员</font>，" +
                "购买时长为一年期(365日)续费后您的会员时长将变为：<font color='#FF0000'>%1s</font> 至 " +
                "<font color='#FF0000'>%2s</font>"

        /**
         * Filled with startTime and endTime from the VIP query; the br tag puts the range on its
         * own line.
         */
        val STR_TIME = "会员时效：<br ><font color='#FFFFFF'>%1s</font> 至 <font color='#FFFFFF'>%2s</font>"

        fun startVipActivity(context: Context) {
            // Users who are not logged in are sent to LoginActivity and never reach this screen.
            if (Tools.isLogin(SharePreferenceManager(context))) {
                context.startActivity(Intent(context, VipActivity::class.java))
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
    }

    //==============================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("我的会员")
        imageListLoader = ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext)
        ptr = findView(R.id.act_recy_ptr)
        ptr.setNotRefresh()
        recy = findView(R.id.act_recy_recy)
        // Two columns, so the six benefit cards form three rows.
        recy.layoutManager = recy.getGridLayoutManager(2)
        // Fills dataList before any request goes out, because both listener branches for HTTP_VIP
        // build the adapter from it.
        initData()
        val inflater = LayoutInflater.from(mContext)
        // Inflated without a parent; the header and footer are attached later through the adapter,
        // but their child views are looked up here so the listener can write into them.
        headerView = inflater.inflate(R.layout.item_vip_header, null, false)
        footerView = inflater.inflate(R.layout.item_vip_footer, null, false)
        btnPay = findView(footerView, R.id.vip_btn_pay)
        btnPay.setOnClickListener(this)
        llNoVip = findView(headerView, R.id.item_ll_novip)
        llVip = findView(headerView, R.id.item_ll_vip)
        tvNoVipTime = findView(headerView, R.id.vip_tv_novip)
        tvVipTime = findView(headerView, R.id.vip_tv_vip)
        // 时间添补
        val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CANADA)
        // The period starts today and ends 365 days later, so if it spans a 29 February the end
        // date falls one day before the same calendar date next year.
        val cal = Calendar.getInstance()
        val start = format.format(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, 365)
        val end = format.format(cal.time)
        // Shown only in the non-member panel; the member panel gets server times instead.
        tvNoVipTime.text = Html.fromHtml(String.format(STR_VIP, start, end))
        //  查询会员信息
        queryVipInfo()
    }

    //  添加默认数据
    private fun initData() {
        // Order of insertion is the order of the cards in the grid.
        var bean = VipListBean("三大学习路径", "岗位特训+知识技能+职业认证",
                R.drawable.ic_vip_qy0)
        dataList.add(bean)
        bean = VipListBean("系统的课程结构", "5大分类 覆盖广 海量高品质课程在线学",
                R.drawable.ic_vip_qy1)
        dataList.add(bean)
        bean = VipListBean("税云·直播LIVE", "每周一课程实时上新 每周四直播抢先观看",
                R.drawable.ic_vip_qy2)
        dataList.add(bean)
        bean = VipListBean("海量学习资源", "财税报告、政策法规、财税工具等等",
                R.drawable.ic_vip_qy3)
        dataList.add(bean)
        bean = VipListBean("全平台覆盖学习", "随时随地 想学就学",
                R.drawable.ic_vip_qy4)
        dataList.add(bean)
        bean = VipListBean("汇聚精英师资团", "覆盖财务各职能岗位",
                R.drawable.ic_vip_qy5)
        dataList.add(bean)
    }

    //==============================================================================================
    override fun onClick(v: View) {
        when (v.id) {
        //--------------------------------------------------------------
            R.id.vip_btn_open -> {
                memPay()
            }
        //--------------------------------------------------------------
            R.id.vip_btn_pay -> {
                memPay()
            }
        //--------------------------------------------------------------
            R.id.menu_shop_pay_ali -> {
                // The popup is dismissed before the order request, so it is gone when the payment
                // screen opens.
                popPay?.dismiss()
                createOrder(PAY_ALI)
            }
        //--------------------------------------------------------------
            R.id.menu_shop_pay_wx -> {
                popPay?.dismiss()
                createOrder(PAY_WX)
            }
        //--------------------------------------------------------------
            R.id.menu_shop_pay_cancel -> {
                popPay?.dismiss()
            }
        //--------------------------------------------------------------
        }
    }

    //==============================================================================================

    /**支付方式弹出*/
    private fun showPayPop() {
        // A fresh popup view is inflated on each call, and its three entries route back to
        // onClick.
        val view = LayoutInflater.from(mContext).inflate(R.layout.menu_shop_pay, null, false)
        val payAli = findView<TextView>(view, R.id.menu_shop_pay_ali)
        val payWx = findView<TextView>(view, R.id.menu_shop_pay_wx)
        val cancel = findView<TextView>(view, R.id.menu_shop_pay_cancel)
        payAli.setOnClickListener(this)
        payWx.setOnClickListener(this)
        cancel.setOnClickListener(this)
        //--
        popPay = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // A background drawable is set together with outside touchability, so a tap outside the
        // popup dismisses it.
        popPay?.setBackgroundDrawable( ColorDrawable(0x0E000000) )
        popPay?.isOutsideTouchable = true
        popPay?.animationStyle = R.style.popup_anim_buttom
        popPay?.showAtLocation( View(mContext), Gravity.BOTTOM, 0, 0)
    }

    //==============================================================================================
    fun getDataFromHttp() {
        // Requests profile data under HTTP_USER; if the server reports failure, the listener shows
        // a toast and closes this screen.
        val params = RequestParams()
        params.put("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext,
                "http://api.courseapp.example:8080/app/appApi/person/info",
                params, listener, HTTP_USER)
    }

    //==============================================================================================
    /**查询会员信息*/
    private fun queryVipInfo() {
        val params = RequestParams()
        // If no id is stored, an empty memberId is sent.
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext,
                "http://api.courseapp.example:8080/app/appApi/onlinetax/getVIPMember",
                params, listener, HTTP_VIP)
    }

    //==============================================================================================
    private val listener = object : HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            // A null body is dropped without a message, and the screen state is left unchanged.
            if (result == null) {
                return
            }
            // Only a parsed envelope with isSuccess reaches the per-type branches; anything else
            // goes to the failure handling below.
            val bean = Tools.getJsonParseObject(result, HttpResult::class.java)
            if (bean != null && bean.isSuccess){
                when (type) {
                    HTTP_VIP -> {
                        // Fills the member panel from the extra payload, hides the non-member
                        // panel and relabels the footer button for renewal.
                        val vipT = Tools.getJsonParseObject(bean.extra, VipTimeBean::class.java)
                        tvVipTime.text = Html.fromHtml(String.format(STR_TIME,
                                vipT.startTime, vipT.endTime))
                        llNoVip.visibility = View.GONE
                        llVip.visibility = View.VISIBLE
                        btnPay.text = "立即续费会员"

                        // A new adapter is built on each successful query, and the header and
                        // footer are attached again.
                        val adapter = VipQyAdapter(dataList)
                        adapter.addHeaderView(headerView)
                        adapter.addFooterView(footerView)
                        recy.adapter = adapter
                    }
                    HTTP_MEM -> {
                        // Stores the purchase data that createOrder later reads for num and price,
                        // then offers the payment choice.
                        vipMenBean = Tools.getJsonParseObject(bean.extra, VipMemBean::class.java)
                        showPayPop()
                    }
                    HTTP_ORDER_ALI -> {
                        // extra is passed through unparsed as the order data for the payment
                        // screen.
                        ShopPayActivity.startShopPayActivity(this@VipActivity,
                                bean.extra, VipActivity.HTTP_ORDER_ALI)
                    }
                    HTTP_ORDER_WX -> {
                        ShopPayActivity.startShopPayActivity(this@VipActivity,
                                bean.extra, HTTP_ORDER_WX, ShopPayActivity.PAY_WX)
                    }
                }
            } else {
                // Only HTTP_USER and HTTP_VIP have failure handling. A failed VIP query is treated
                // as not being a member: the non-member panel is shown and the list is still
                // installed.
                if (type == HTTP_USER) {
                    markToast("用户信息查询失败")
                    finish()
                } else  if (type == HTTP_VIP) {
                    llNoVip.visibility = View.VISIBLE
                    llVip.visibility = View.GONE
                    btnPay.text = "提交并支付"
                    val adapter = VipQyAdapter(dataList)
                    adapter.addHeaderView(headerView)
                    adapter.addFooterView(footerView)
                    recy.adapter = adapter
                }
            }

        }

        // Covers request errors for every type; for HTTP_VIP no adapter is ever set, so the grid
        // stays empty.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg) )
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text) )
        }

    }

    //==============================================================================================
    /**会员购买*/
    private fun memPay() {
        val params = RequestParams()
        params.add("memberId", mSharePreference.getString("id", ""))
        // Sends a fixed strategyId along with the member id.
        params.add("strategyId","1e23510bb45d43a5a91c65f6f519fd7e")
        httpMager.getMetd(mContext,
                "http://api.courseapp.example:8080/app/appApi/onlinetax/memPay",
                params, listener, HTTP_MEM)
    }

    //==============================================================================================
    /**订单创建*/
    private fun createOrder(pay: Int) {
        val params = RequestParams()
        // num and price come from the purchase data stored by the HTTP_MEM response.
        params.add("num", vipMenBean.num)
        params.add("appPay", pay.toString())
        params.add("price", vipMenBean.price.toString())
        // Any value other than PAY_ALI, for example PAY_WX = 1, maps to HTTP_ORDER_WX.
        val type = if (pay == PAY_ALI) {
            HTTP_ORDER_ALI
        } else {
            HTTP_ORDER_WX
        }
        httpMager.getMetd(mContext,
                "http://api.courseapp.example:8080/app/appApi/shop/onlinetax/order",
                params, listener, type)
    }

}
