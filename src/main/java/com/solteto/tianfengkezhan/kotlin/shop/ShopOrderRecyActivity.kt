/*
 * Drives an order-confirmation screen that shows the delivery address, the goods being bought,
 * postage, the grand total and an invoice form, then creates the order and hands off to payment.
 * It runs in one of two modes, picked by the companion's shared state: a single product in
 * shopDetail with an editable count, or a fixed list in shopCartList. Every server call goes
 * through httpMager with one shared listener, and the integer type tag passed with each call picks
 * the branch that handles its reply. A postage reply always comes before the totals, since its
 * branch is the only caller of totalJg, which fills the price fields and the mailTotal that
 * createOrder needs.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.extended.getLinearLayoutManager
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopOrderAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopAddressBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopCartBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopDetailBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.AmountView
import com.loopj.android.http.RequestParams

import org.json.JSONArray
import org.json.JSONObject

/**
 * 确认订单
 */
class ShopOrderRecyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Gets a ShopOrderAdapter over shopCartList, with the header and footer views added in
     * onCreate.
     */
    lateinit var recy: RecyclerView
    /**
     * Shows the grand total written by totalJg.
     */
    lateinit var tvPay: TextView
    lateinit var btnPay: Button
    var memberId = ""
    /**
     * Copied from the "id" intent extra. It is sent as cartItemIds when the order is created and
     * as id when the count is updated.
     */
    var id = ""
    lateinit var inf: LayoutInflater
    lateinit var headerView: View
    lateinit var rlAddressInfo: RelativeLayout
    lateinit var rlAddressInfoNull: RelativeLayout
    lateinit var tvAddressName: TextView
    lateinit var tvAddress: TextView
    lateinit var imageLoader: ImageListLoader

    //商品
    lateinit var rlShopInfo: LinearLayout
    lateinit var imgShop: ImageView
    lateinit var tvShopName: TextView
    lateinit var tvShopContent: TextView
    lateinit var tvShopPrice: TextView
    /**
     * Its listener in initHeaderView turns each change into a server count update instead of
     * accepting it locally.
     */
    lateinit var amountView: AmountView

    /**
     * Filled by totalJg: tvShopTotal gets the XJ_TXT piece count and subtotal, and tvMailTotal
     * gets the postage.
     */
    lateinit var tvShopTotal: TextView
    lateinit var tvMailTotal: TextView

    //发票
    lateinit var footerView: View
    lateinit var rlBillInfo: RelativeLayout
    /**
     * Its text is the invoice-type state. onClick sets it to one of the BILL_ constants, and both
     * the pay check and createOrder compare against those constants to choose which fields to
     * demand and send.
     */
    lateinit var tvBillInfo: TextView
    lateinit var llBillGr: LinearLayout
    lateinit var llBillZp: LinearLayout
    lateinit var llBillPp: LinearLayout

    //无需要发票 个人 普通 专票
    lateinit var edGrName: EditText
    lateinit var edGrEmail: EditText
    lateinit var edPpName: EditText
    lateinit var edPpNum: EditText
    lateinit var edPpEmail: EditText
    lateinit var edZpName: EditText
    lateinit var edZpNum: EditText
    lateinit var edZpBank: EditText
    lateinit var edZpBankNum: EditText
    lateinit var edZpAddr: EditText
    lateinit var edZpPhone: EditText
    lateinit var edZpBillAddr: EditText

    /**
     * Sent as the order content.
     */
    lateinit var edRemark: EditText

    /**
     * Rebuilt each time its menu is shown and null until then, hence the safe calls on both.
     */
    var popBill: PopupWindow? = null
    var popPay: PopupWindow? = null

    /**
     * Grand total from the last totalJg run, sent as total in the order.
     */
    var total: Double = 0.0

    /**
     * Count asked for in the last amount change. It starts at 1 to match the getYf(1) call in
     * single-product mode, and totalJg multiplies the price by it.
     */
    var newCount = 1

    /**
     * Filled only when the default-address reply has a non-empty name, phone and address; the pay
     * button refuses to continue while any of the three is empty.
     */
    var address = ""
    var phone = ""
    var name = ""

    /**
     * Postage as text, set only in totalJg. createOrder checks isInitialized, so no order is sent
     * before a postage reply has arrived.
     */
    lateinit var mailTotal: String


    /**
     * Shared by every request; the type argument is the tag given to getMetd and chooses the
     * branch. A null result is ignored, and a reply without success shows a toast only for the two
     * order tags, so failed count, address or postage replies leave the screen as it was.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (null != result) {
                val httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (null != httpResult && httpResult.isSuccess) {
                    // The reply's extra is handed to ShopPayActivity as the payment number.
                    if (type == HTTP_CREATE_ORDER_ALI) {
                        val payNum = httpResult.extra
                        ShopPayActivity.startShopPayActivity(this@ShopOrderRecyActivity, payNum, HTTP_CREATE_ORDER_ALI)
                    } else if (type == HTTP_CREATE_ORDER_WX) {
                        val payNum = httpResult.extra
                        ShopPayActivity.startShopPayActivity(this@ShopOrderRecyActivity, payNum, HTTP_CREATE_ORDER_WX, ShopPayActivity.PAY_WX)
                    } else if (type == HTTP_CREATE_ORDER_UPDATE_COUNT) {
                        amountView.amount = newCount
                        getYf(newCount)
                    } else if (type == HTTP_ADDR_LIST) {
                        // The extra is itself JSON for one address. If any of name, phone or
                        // address is empty, the empty-address panel is shown and the stored fields
                        // keep their earlier values.
                        val mailInfo = Tools.getJsonParseObject(httpResult.extra, ShopAddressBean::class.java)
                        if (null != mailInfo) {
                            if (TextUtils.isEmpty(mailInfo.name) || TextUtils.isEmpty(mailInfo.phone) || TextUtils.isEmpty(mailInfo.addr)) {
                                rlAddressInfoNull.visibility = View.VISIBLE
                                rlAddressInfo.visibility = View.GONE
                            } else {
                                rlAddressInfoNull.visibility = View.GONE
                                rlAddressInfo.visibility = View.VISIBLE
                                tvAddressName.text = mailInfo.name + "      " + mailInfo.phone

                                name = mailInfo.name
                                phone = mailInfo.phone
                                address = mailInfo.addr
                                tvAddress.text = mailInfo.addr
                            }
                        } else {
                            rlAddressInfoNull.visibility = View.VISIBLE
                            rlAddressInfo.visibility = View.GONE
                        }
                    } else if (type == HTTP_ADDR_YF) {
                        // The extra must be decimal text. For example, "8.0" gives a postage of
                        // 8.0, which totalJg adds to the goods total.
                        val yf = httpResult.extra
                        val yfjg = java.lang.Double.parseDouble(yf)
                        totalJg(yfjg)
                    }
                } else {
                    if (type == HTTP_CREATE_ORDER_ALI) {
                        markToast("商品信息获取失败")
                    } else if (type == HTTP_CREATE_ORDER_WX) {
                        markToast("商品信息获取失败")
                    }
                }
            }
        }

        // Transport failures for any tag only show a centred toast and change no state.
        override fun httpFalseListener(result: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }
    }

    /**
     * initHeaderView and initFooterView bind every view that the listener and totalJg write to, so
     * both run before the postage request. The address request, whose reply touches only header
     * views, is sent right after the header is bound.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_order_recy)
        setTopTitle("确认订单")
        inf = LayoutInflater.from(mContext)
        imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext)
        memberId = mSharePreference.getString("id", "")
        // Both start functions put this extra. The field is a non-null String, so a launch without
        // the extra fails here.
        id = intent.getStringExtra("id")
        recy = findView(R.id.shop_order_recy) as RecyclerView
        recy.layoutManager = recy.getLinearLayoutManager()
        recy.addItemDecoration(recy.getDividerItemDecoration())
        tvPay = findView(R.id.shop_order_tv_totalPrice) as TextView
        btnPay = findView(R.id.shop_order_btn_pay) as Button
        btnPay.setOnClickListener(this)
        initHeaderView()
        getShopAddressList()
        initFooterView()
        // The adapter gets the shared shopCartList itself, which is empty in single-product mode.
        val adapter = ShopOrderAdapter(shopCartList)
        adapter.addHeaderView(headerView)
        adapter.addFooterView(footerView)
        recy.adapter = adapter

        // Mode choice: with shopDetail, the count starts at 1 and postage is asked for that one
        // product; otherwise postage is asked for the whole cart list.
        if (null != shopDetail) {
            rlShopInfo.visibility = View.VISIBLE
            getYf(1)
        } else {
            rlShopInfo.visibility = View.GONE
            getYf(shopCartList)
        }
    }

    fun totalJg(yfjg: Double) {
        if (yfjg <= 0) {
            tvMailTotal.text = "免邮"
        } else {
            tvMailTotal.text = "￥" + yfjg
        }
        // Stored before either branch, so createOrder can send it and can tell that postage has
        // arrived.
        mailTotal = yfjg.toString()
        if (null != shopDetail) {
            rlShopInfo.visibility = View.VISIBLE
            val shopInfo = shopDetail!!
            imageLoader.loadImage(shopInfo.headImg, imgShop)

            tvShopName.text = shopInfo.productName
            tvShopContent.text = shopInfo.content
            tvShopPrice.text = "￥" + shopInfo.shopPrice
            amountView.setGoods_storage(shopInfo.stock)
            tvShopTotal.text = Html.fromHtml(String.format(XJ_TXT, newCount.toString(), java.math.BigDecimal.valueOf(shopInfo.shopPrice).multiply(java.math.BigDecimal.valueOf(newCount.toDouble()))))

            // Same product as in the shown subtotal above, recomputed here for the grand total.
            var subtotal = java.math.BigDecimal.valueOf(shopInfo.shopPrice)
                    .multiply(java.math.BigDecimal.valueOf(newCount.toDouble()))
            total = subtotal.add(java.math.BigDecimal.valueOf(yfjg)).toDouble()
            tvPay.text = "￥" + total
        } else {
            rlShopInfo.visibility = View.GONE
            var totalMoney = java.math.BigDecimal.valueOf(0.0)
            var zongjian = 0
            // zongjian counts pieces across all lines for XJ_TXT, while totalMoney sums the line
            // totals exactly. An empty list leaves both at zero, so the total is just the postage.
            for (shopCartBean in shopCartList) {
                zongjian += shopCartBean.count
                var lineTotal = java.math.BigDecimal.valueOf(shopCartBean.price)
                        .multiply(java.math.BigDecimal.valueOf(shopCartBean.count.toDouble()))
                totalMoney = totalMoney.add(lineTotal)
            }
            total = totalMoney.add(java.math.BigDecimal.valueOf(yfjg)).toDouble()
            tvPay.text = "￥" + total
            tvShopTotal.text = Html.fromHtml(String.format(XJ_TXT, zongjian.toString(), totalMoney.toString()))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Request code 100 is the address manager opened from the address panels; RESULT_OK there
     * reloads the default address. Any other request code that returns RESULT_OK is passed on:
     * this screen reports RESULT_OK to its own caller and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> // 地址
                if (resultCode == Activity.RESULT_OK) {
                    getShopAddressList()
                }
            else -> {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

    }

    /**
     * One handler serves the page buttons and the items in both popup menus, which all register
     * this activity as their listener.
     */
    override fun onClick(v: View) {
        when (v.id) {

            // Each of the four invoice items sets tvBillInfo to its BILL_ constant, shows only its
            // own field panel (none for the no-invoice item) and closes the menu.
            R.id.menu_shop_bill_no -> {
                tvBillInfo.text = BILL_BXY
                llBillGr.visibility = View.GONE
                llBillPp.visibility = View.GONE
                llBillZp.visibility = View.GONE
                dissBillPop()
            }
            R.id.menu_shop_bill_gr -> {
                tvBillInfo.text = BILL_GR
                llBillGr.visibility = View.VISIBLE
                llBillPp.visibility = View.GONE
                llBillZp.visibility = View.GONE
                dissBillPop()
            }
            R.id.menu_shop_bill_pp -> {
                tvBillInfo.text = BILL_PP
                llBillGr.visibility = View.GONE
                llBillPp.visibility = View.VISIBLE
                llBillZp.visibility = View.GONE
                dissBillPop()
            }
            R.id.menu_shop_bill_zp -> {
                tvBillInfo.text = BILL_ZP
                llBillGr.visibility = View.GONE
                llBillPp.visibility = View.GONE
                llBillZp.visibility = View.VISIBLE
                dissBillPop()
            }
            R.id.menu_shop_bill_cancel -> dissBillPop()


            // The payment menu closes before the order request is sent, and the chosen PAY_
            // constant travels as appPay.
            R.id.menu_shop_pay_ali -> {
                popPay?.dismiss()
                createOrder(PAY_ALI)
            }
            R.id.menu_shop_pay_wx -> {
                popPay?.dismiss()
                createOrder(PAY_WX)
            }
            R.id.menu_shop_pay_cancel -> popPay?.dismiss()

            // Checks run in order: receiver info first, then each required field for the chosen
            // invoice type. The first empty or malformed field shows a toast and stops, and only a
            // full pass opens the payment menu. The no-invoice type needs no fields.
            R.id.shop_order_btn_pay -> {
                //支付
                if (name.isEmpty() || address.isEmpty() || phone.isEmpty()) {
                    markToast("请填写收货人信息")
                    return
                }

                if (BILL_GR == tvBillInfo.text.toString()) {
                    if (edGrName.text.toString().isEmpty()) {
                        markToast("请填写开票姓名")
                        return
                    } else if (edGrEmail.text.toString().isEmpty()) {
                        markToast("请填写联系人邮箱")
                        return
                    } else if (!Tools.isEmail(edGrEmail.text.toString())) {
                        markToast("请输入正确邮箱")
                        return
                    }
                    showPayPop()
                } else if (BILL_PP == tvBillInfo.text.toString()) {
                    if (edPpNum.text.toString().isEmpty()) {
                        markToast("请填写公司税号")
                        return
                    } else if (edPpName.text.toString().isEmpty()) {
                        markToast("请填写企业名称")
                        return
                    } else if (edPpEmail.text.toString().isEmpty()) {
                        markToast("请填写联系人邮箱")
                        return
                    } else if (!Tools.isEmail(edPpEmail.text.toString())) {
                        markToast("请输入正确邮箱")
                        return
                    }
                    showPayPop()
                } else if (BILL_ZP == tvBillInfo.text.toString()) {
                    if (edZpNum.text.toString().isEmpty()) {
                        markToast("请填写公司税号")
                        return
                    } else if (edZpName.text.toString().isEmpty()) {
                        markToast("请填写企业名称")
                        return
                    } else if (edZpBank.text.toString().isEmpty()) {
                        markToast("请填写开户行")
                        return
                    } else if (edZpBankNum.text.toString().isEmpty()) {
                        markToast("请填写银行账号")
                        return
                    } else if (edZpAddr.text.toString().isEmpty()) {
                        markToast("请填写公司地址")
                        return
                    } else if (edZpPhone.text.toString().isEmpty()) {
                        markToast("请填写公司电话")
                        return
                    } else if (edZpBillAddr.text.toString().isEmpty()) {
                        markToast("请填写收票地址")
                        return
                    }
                    showPayPop()
                } else {
                    showPayPop()
                }
            }

            // Request code 100 here is what onActivityResult matches in order to reload the
            // address.
            R.id.shop_order_rl_address, R.id.shop_order_rl_addressnull -> ShopAddressManagerActivity.startShopAddressActivity(this, 100)
            R.id.shop_order_rl_billInfo -> showBillPop()
        }
    }

    /**
     * Inflates the header without a parent and binds the address and product views. Both address
     * panels send their clicks into onClick.
     */
    private fun initHeaderView() {
        headerView = inf.inflate(R.layout.item_shop_order_header, null, false)
        rlAddressInfo = findView(headerView, R.id.shop_order_rl_address) as RelativeLayout
        rlAddressInfoNull = findView(headerView, R.id.shop_order_rl_addressnull) as RelativeLayout
        rlAddressInfo.setOnClickListener(this)
        rlAddressInfoNull.setOnClickListener(this)
        tvAddressName = findView(headerView, R.id.shop_order_address_tv_name_phone) as TextView
        tvAddress = findView(headerView, R.id.shop_order_address_tv_address) as TextView

        rlShopInfo = findView(headerView, R.id.shop_order_ll_shop) as LinearLayout
        imgShop = findView(headerView, R.id.shop_order_shop_img) as ImageView
        tvShopName = findView(headerView, R.id.shop_order_shop_tv_name) as TextView
        tvShopContent = findView(headerView, R.id.shop_order_shop_tv_content) as TextView
        tvShopPrice = findView(headerView, R.id.shop_order_shop_tv_price) as TextView
        amountView = findView(headerView, R.id.shop_order_shop_amount) as AmountView
        // On a successful reply, the listener shows newCount and asks for new postage. A failed
        // reply has no branch, so the reset amount stays on screen.
        amountView.setOnAmountChangeListener(object : AmountView.OnAmountChangeListener {
            override fun onAmountChange(view: View, amount: Int, amountOld: Int) {
                // keep the old amount until the server confirms the new count
                amountView.amount = amountOld
                newCount = amount
                updateCartCount(newCount)
            }

            override fun onUnoverflow() {

            }

            override fun onOverflow() {

            }

            override fun onZero() {

            }
        })
    }

    /**
     * Binds the invoice form, the remark and the price views. All three invoice panels start
     * hidden and tvBillInfo starts at BILL_BXY, so a new order defaults to no invoice.
     */
    private fun initFooterView() {
        footerView = inf.inflate(R.layout.item_shop_order_footer, null, false)
        rlBillInfo = findView(footerView, R.id.shop_order_rl_billInfo) as RelativeLayout
        tvBillInfo = findView(footerView, R.id.shop_order_billInfo_tv_info) as TextView
        llBillGr = findView(footerView, R.id.bill_ll_gr) as LinearLayout
        llBillPp = findView(footerView, R.id.bill_ll_pp) as LinearLayout
        llBillZp = findView(footerView, R.id.bill_ll_zp) as LinearLayout

        llBillGr.visibility = View.GONE
        edGrName = findView(footerView, R.id.bill_gr_name) as EditText
        edGrEmail = findView(footerView, R.id.bill_gr_email) as EditText

        llBillPp.visibility = View.GONE
        edPpEmail = findView(footerView, R.id.bill_pp_email) as EditText
        edPpName = findView(footerView, R.id.bill_pp_name) as EditText
        edPpNum = findView(footerView, R.id.bill_pp_num) as EditText

        llBillZp.visibility = View.GONE
        edZpNum = findView(footerView, R.id.bill_zp_num) as EditText
        edZpName = findView(footerView, R.id.bill_zp_name) as EditText
        edZpBank = findView(footerView, R.id.bill_zp_bank) as EditText
        edZpBankNum = findView(footerView, R.id.bill_zp_bankNum) as EditText
        edZpAddr = findView(footerView, R.id.bill_zp_addr) as EditText
        edZpPhone = findView(footerView, R.id.bill_zp_phone) as EditText
        edZpBillAddr = findView(footerView, R.id.bill_zp_bill_addr) as EditText

        rlBillInfo.setOnClickListener(this)
        tvBillInfo.text = BILL_BXY
        edRemark = findView(footerView, R.id.shop_order_remarkInfo_ed_info) as EditText
        tvMailTotal = findView(footerView, R.id.shop_tv_mailPrice) as TextView
        tvShopTotal = findView(footerView, R.id.shop_tv_shopPrice) as TextView
    }

    /**
     * 发票内容
     */
    private fun showBillPop() {
        // A fresh menu view and PopupWindow are built on each call and stored in popBill, so
        // dissBillPop and onKeyDown act on the latest one. Its items route back into onClick.
        val pop = LayoutInflater.from(mContext).inflate(R.layout.menu_shop_bill, null, false)
        val no = findView(pop, R.id.menu_shop_bill_no) as TextView
        val gr = findView(pop, R.id.menu_shop_bill_gr) as TextView
        val pp = findView(pop, R.id.menu_shop_bill_pp) as TextView
        val zp = findView(pop, R.id.menu_shop_bill_zp) as TextView
        val cancel = findView(pop, R.id.menu_shop_bill_cancel) as TextView
        no.setOnClickListener(this)
        gr.setOnClickListener(this)
        pp.setOnClickListener(this)
        zp.setOnClickListener(this)
        cancel.setOnClickListener(this)
        popBill = PopupWindow(pop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        popBill?.setBackgroundDrawable(ColorDrawable(0x0E000000))
        // The background drawable together with the outside-touchable flag lets a touch outside
        // the window close it.
        popBill?.isOutsideTouchable = true
        popBill?.animationStyle = R.style.popup_anim_buttom
        popBill?.showAtLocation(View(mContext), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 支付方式
     */
    private fun showPayPop() {
        // Same construction as showBillPop, stored in popPay. It is reached only after the pay
        // button's checks pass.
        val pop = LayoutInflater.from(mContext).inflate(R.layout.menu_shop_pay, null, false)
        val ali = findView(pop, R.id.menu_shop_pay_ali) as TextView
        val wx = findView(pop, R.id.menu_shop_pay_wx) as TextView
        val cancel = findView(pop, R.id.menu_shop_pay_cancel) as TextView
        ali.setOnClickListener(this)
        wx.setOnClickListener(this)
        cancel.setOnClickListener(this)
        popPay = PopupWindow(pop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        popPay?.setBackgroundDrawable(ColorDrawable(0x0E000000))
        popPay?.isOutsideTouchable = true
        popPay?.animationStyle = R.style.popup_anim_buttom
        popPay?.showAtLocation(View(mContext), Gravity.BOTTOM, 0, 0)
    }

    private fun dissBillPop() {
        popBill?.dismiss()
    }

    /**
     * Back first closes whichever popup is showing and consumes the key; only with no popup open
     * does it fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popBill?.isShowing == true) {
                dissBillPop()
                return true
            } else if (popPay != null && popPay!!.isShowing) {
                popPay?.dismiss()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Builds the order form: totals, receiver, cart ids, remark, payment type and postage, then
     * the invoice fields that match tvBillInfo. setBill is 0 only for no invoice; flag is 0, 1 or
     * 2 for the personal, ordinary and special invoices, and each type sends only its own fields.
     */
    private fun createOrder(aliwx: Int) {
        if (!::mailTotal.isInitialized) {
            markToast("商品信息获取失败")
            return
        }
        val params = RequestParams()
        params.add("total", total.toString())
        params.add("name", name)
        params.add("addr", address)
        params.add("phone", phone)
        params.add("cartItemIds", id)
        params.add("content", edRemark.text.toString())
        params.add("appPay", aliwx.toString())

        params.add("mailTotal", mailTotal)
        if (BILL_BXY == tvBillInfo.text.toString()) {
            params.add("setBill", "0")
            params.add("billType", "无发票")
        } else if (BILL_GR == tvBillInfo.text.toString()) {
            params.add("setBill", "1")
            params.add("billType", "个人")

            params.add("flag", "0")
            //发票信息
            params.add("company", edGrName.text.toString())
            params.add("email", edGrEmail.text.toString())
        } else if (BILL_PP == tvBillInfo.text.toString()) {
            params.add("setBill", "1")
            params.add("billType", "普票")

            params.add("flag", "1")
            //发票信息
            params.add("tax_no", edPpNum.text.toString())
            params.add("company", edPpName.text.toString())
            params.add("email", edPpEmail.text.toString())
        } else if (BILL_ZP == tvBillInfo.text.toString()) {
            params.add("setBill", "1")
            params.add("billType", "专票")

            params.add("flag", "2")
            //发票信息
            params.add("tax_no", edZpNum.text.toString())
            params.add("company", edZpName.text.toString())
            params.add("bank", edZpBank.text.toString())
            params.add("bank_account", edZpBankNum.text.toString())
            params.add("company_addr", edZpAddr.text.toString())
            params.add("kp_phone", edZpPhone.text.toString())
            params.add("kp_addr", edZpBillAddr.text.toString())
        }
        params.add("memberId", mSharePreference.getString("id", ""))
        // The PAY_ value chooses the reply tag, so the listener opens the matching payment. Any
        // value other than PAY_ALI takes the second tag.
        if (aliwx == PAY_ALI) {
            httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/createOrders", params, listener, HTTP_CREATE_ORDER_ALI)
        } else {
            httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/createOrders", params, listener, HTTP_CREATE_ORDER_WX)
        }
    }

    /**
     * Sends the wanted count together with the single product's price and the cart item id. The
     * price read is null-safe, but the amount view this serves is visible only in single-product
     * mode.
     */
    private fun updateCartCount(count: Int) {
        val params = RequestParams()
        params.put("count", count.toString())
        params.put("price", shopDetail?.shopPrice)
        params.put("id", id)
        httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/updCartCount",
                params, listener, HTTP_CREATE_ORDER_UPDATE_COUNT)
    }

    /**
     * Asks for the member's default address; the reply fills or hides the header address panel.
     */
    private fun getShopAddressList() {
        val params = RequestParams()
        params.put("member_id", mSharePreference.getString("id", ""))
        params.put("type", "default")
        httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/selAddr",
                params, listener, HTTP_ADDR_LIST)
    }

    /**
     * Cart-mode postage request: one JSON object per cart line with category, count, price,
     * product id and a BigDecimal subtotal of price × count. The whole array goes as a single data
     * parameter, and the reply is tagged HTTP_ADDR_YF.
     */
    private fun getYf(list: List<ShopCartBean>) {
        val jsonArray = JSONArray()
        for (shopCartBean in list) {
            val jsonObject = JSONObject()
            jsonObject.put("categoryId", shopCartBean.categoryId)
            jsonObject.put("count", shopCartBean.count.toString())
            jsonObject.put("price", shopCartBean.price.toString())
            jsonObject.put("productId", shopCartBean.productId.toString())
            jsonObject.put("subtotal", java.math.BigDecimal.valueOf(shopCartBean.price).multiply(java.math.BigDecimal.valueOf(shopCartBean.count.toDouble())))
            jsonArray.put(jsonObject)
        }
        val params = RequestParams()
        params.put("data", jsonArray.toString())
        httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/getPostage",
                params, listener, HTTP_ADDR_YF)
    }

    /**
     * Single-product version that uses the given count instead of the cart's. It dereferences
     * shopDetail, so it must run only in single-product mode, as both of its callers arrange.
     */
    private fun getYf(number: Int) {
        val jsonArray = JSONArray()

        val jsonObject = JSONObject()
        jsonObject.put("categoryId", shopDetail!!.categoryId)
        jsonObject.put("count", number.toString())
        jsonObject.put("price", shopDetail!!.shopPrice)
        jsonObject.put("productId", shopDetail!!.id)
        jsonObject.put("subtotal", java.math.BigDecimal.valueOf(shopDetail!!.shopPrice).multiply(java.math.BigDecimal.valueOf(number.toDouble())))
        jsonArray.put(jsonObject)
        val params = RequestParams()
        params.put("data", jsonArray.toString())
        httpMager.getMetd(mContext, "http://api.shopservice.example:8080/tfkz/appApi/shop/getPostage",
                params, listener, HTTP_ADDR_YF)
    }

    /**
     * Holds the request tags, payment codes, display texts and the shared state that the start
     * functions hand to the activity.
     */
    companion object {

        /**
         * Tags passed to getMetd and echoed back as type to the listener; each tag must be
         * distinct to pick its own branch.
         */
        val HTTP_CREATE_ORDER_ALI = 0
        var HTTP_CREATE_ORDER_WX = 1
            private set
        var HTTP_CREATE_ORDER_UPDATE_COUNT = 2
            private set
        var HTTP_ADDR_LIST = 3
            private set
        var HTTP_ADDR_YF = 4
            private set

        /**
         * Sent as appPay by createOrder.
         */
        var PAY_WX = 1
            private set
        val PAY_ALI = 0

        /**
         * %1s takes the piece count and %2s the subtotal text. The result goes through
         * Html.fromHtml, so the font tags colour both values.
         */
        var XJ_TXT = "共<font color='#FF0000'>%1s</font>件产品        小计：<font color='#FF0000'>￥%2s</font>"
            private set

        /**
         * These values are compared with tvBillInfo's text to tell the invoice type, so the shown
         * label and these constants must stay equal.
         */
        var BILL_BXY = "不需要"
            private set
        var BILL_GR = "个人"
            private set
        var BILL_PP = "普票"
            private set
        var BILL_ZP = "专票"
            private set

        /**
         * Static hand-over from the start functions. It outlives each instance, so each start
         * function resets the other mode's state first.
         */
        var shopDetail: ShopDetailBean? = null
        val shopCartList = ArrayList<ShopCartBean>()

        /**
         * Cart mode: clears shopDetail and copies the list, so onCreate takes the cart branch.
         */
        fun startShopOrderRecyActivity(activity: Activity, list: List<ShopCartBean>, id: String, requestCode: Int) {
            shopDetail = null
            shopCartList.clear()
            shopCartList.addAll(list)
            val intent = Intent(activity, ShopOrderRecyActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Single-product mode: clears the cart list. A null detail stops here, and no activity is
         * started.
         */
        fun startShopOrderRecyActivity(activity: Activity, detail: ShopDetailBean?, id: String, requestCode: Int) {
            shopCartList.clear()
            shopDetail = detail
            if (null == shopDetail) {
                return
            }
            val intent = Intent(activity, ShopOrderRecyActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
