/*
 * Shows the signed-in member's shopping cart as a list with per-item check boxes and quantity
 * steppers, and lets the user either check out or delete the checked items. The cart is fetched
 * once in onCreate, and the header row is created only when that response arrives. shopList is the
 * adapter's source and the basis for every total. Any check change recomputes the price total and
 * the header counts. Quantity edits are sent to the server first and applied to shopList only on
 * success, while deletes remove the items snapshotted in selectList when submit was pressed.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.LoginActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopCartBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.AmountView
import com.loopj.android.http.RequestParams

import java.math.BigDecimal

class ShopCartActivity : BaseActivity(), View.OnClickListener {
    lateinit var recy: RecyclerView
    lateinit var cbAll: CheckBox
    lateinit var tvTotal: TextView
    lateinit var btnSubmit: Button
    lateinit var tvShopEdit: TextView
    lateinit var llTotal: LinearLayout
    lateinit var header: View
    lateinit var tvHeader: TextView
    lateinit var adapter: ShopCartAdapter
    /**
     * shopList is passed to the adapter and read by every total calculation; selectList holds the
     * checked items captured at the last submit, and a successful delete removes exactly those
     * from shopList.
     */
    val shopList=ArrayList<ShopCartBean>()
    val selectList=ArrayList<ShopCartBean>()
    companion object {
        // These type codes tell the shared listener which request a response belongs to.
        val HTTP_SHOP_LIST=0//购物车列表
        var HTTP_SHOP_UPDATE_CART_COUNT=1
            private set
        var HTTP_DEL=2//商品删除
            private set
        var HEADER_TXT = "购物车中共<font color='#FF0000'>%1s</font>件商品，已选择其中<font color='#FF0000'>%2s</font>件"
            private set
        var FOOTER_TXT = "优惠：<font color='#FF0000'>%1s</font>"
            private set
        var BTN_BJ="编辑"
            private set
        var BTN_WC="完成"
            private set
        var BTN_QJS="去结算"
            private set
        var BTN_SC="删除"
            private set

        // Opens the cart only when Tools.isLogin accepts the stored preferences; otherwise it
        // sends the user to the login screen.
        fun startShopCart(activity: Activity) {
            val sharePreference = SharePreferenceManager(activity)
            if (Tools.isLogin(sharePreference)) {
                activity.startActivity(Intent(activity, ShopCartActivity::class.java))
            } else {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_cart)
        setTopTitle("购物车")
        recy = findView(R.id.shop_cart_recy) as RecyclerView
        cbAll = findView(R.id.shop_cart_cb) as CheckBox
        tvTotal = findView(R.id.shop_cart_tv_total) as TextView
        tvTotal.setText("￥0")
        btnSubmit = findView(R.id.shop_cart_submit) as Button
        btnSubmit.text=BTN_QJS
        btnSubmit.setOnClickListener(this)
        tvShopEdit= findView(R.id.edit_btn2) as TextView
        tvShopEdit.text=BTN_BJ
        tvShopEdit.visibility= View.VISIBLE
        tvShopEdit.setOnClickListener(this)
        llTotal = findView(R.id.shop_cart_ll_total) as LinearLayout
        cbAll.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Select-all copies its own state onto every item, then redraws the rows and
                // recomputes both the price total and the header counts.
                shopList.forEach {
                    it.check=cbAll.isChecked
                }
                adapter.notifyDataSetChanged()
                tvTotalChange()
                selectChange()
            }
        })
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recy.addItemDecoration(recy.getDividerItemDecoration())
        adapter=ShopCartAdapter(shopList)
        recy.adapter=adapter
        adapter.setOnItemChildClickListener { _, _, _ -> }
        requestShopList()
    }

    /**
     * Inner class so row callbacks can reach shopList, cbAll and the activity's total and request
     * methods.
     */
    inner class ShopCartAdapter(val data: ArrayList<ShopCartBean>): BaseQuickAdapter<ShopCartBean, BaseViewHolder>(R.layout.item_shop_cart, data){
        private var imageLoader: ImageListLoader? = null
        override fun convert(helper: BaseViewHolder, item: ShopCartBean) {
            helper.setText(R.id.item_shop_cart_tv_name,item.productName)
            helper.setText(R.id.item_shop_cart_tv_center,item.productName)
            helper.setText(R.id.item_shop_cart_tv_price,"￥"+item.price)
            var amount = helper.getView<AmountView>(R.id.item_shop_cart_amount)
            amount.setGoods_storage(item.stock)
            amount.amount=item.count
            // One image loader is created lazily on the first bind and reused for all later rows.
            if (imageLoader == null) {
                imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext)
            }
            val itemImg = helper.getView<ImageView>(R.id.item_shop_cart_img)
           imageLoader?.loadImage(item.headImg, itemImg)
            val cb = helper.getView<CheckBox>(R.id.item_shop_cart_cb)
            cb.isChecked = item.check
            cb.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    item.check=cb.isChecked
                    tvTotalChange()
                    selectChange()
                    // Keeps select-all in step with the rows: it becomes checked only when no row
                    // is unchecked, so an empty list counts as all checked.
                    val allChecked = shopList.none { !it.check }
                    if (allChecked !=cbAll.isChecked) cbAll.isChecked=allChecked
                }
            })
            amount.setOnAmountChangeListener(object :AmountView.OnAmountChangeListener{
                override fun onAmountChange(view: View?, amount2: Int, amountOld: Int) {
                    // Puts the old amount back on screen; the new count shows only after the
                    // server accepts it and CountListener rebinds the rows.
                    amount.setAmount(amountOld)
                    // Subtracts one because the header view sits at adapter position 0, so the
                    // first item at position 1 maps to shopList index 0.
                    updateCartCount(helper.adapterPosition-1,amount2,item.id,item.price.toString())
                }

                override fun onOverflow() {
                }

                override fun onZero() {
                }

                override fun onUnoverflow() {
                }

            })
        }}///////adapter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the 0 passed to startShopOrderRecyActivity; on RESULT_OK the user
        // is sent to their orders and the cart closes.
        if (requestCode==0&&resultCode== Activity.RESULT_OK){
            ShopOrderMyActivity.startShopOrderMyActivity(mContext)
            finish()
        }
    }
    override fun onClick(v: View) {
        if (v==btnSubmit){
            selectList.clear()
            // Snapshots the checked items; delCart's success handler later removes this same
            // snapshot from shopList.
            selectList.addAll(shopList.filterTo(ArrayList()) {it.check})
            if (selectList.isEmpty()) {
                markToast("请选择要操作的商品")
                return
            }
            val sb=StringBuilder()
            selectList.forEach {i->
                sb.append(i.id).append(",")
            }
            // Drops the trailing comma, for example ids 3 and 7 give "3,7," and then "3,7"; the
            // empty check above guarantees at least one id.
            val ids=sb.substring(0,sb.length-1)
            // The button text is the mode flag: the checkout label opens the order screen, and the
            // delete label set in edit mode deletes the items.
            if (BTN_QJS==btnSubmit.text.toString()) {
                ShopOrderRecyActivity.startShopOrderRecyActivity(this, selectList,ids, 0)
            }else{
                delCart(ids)
            }
        }else if (v==tvShopEdit) {
            // Toggles edit mode; INVISIBLE hides the total but keeps its layout space, and the
            // submit button switches between checkout and delete.
            if (BTN_BJ == tvShopEdit.text.toString()) {
                tvShopEdit.text = BTN_WC
                llTotal.visibility = View.INVISIBLE
                btnSubmit.text = BTN_SC
            } else {
                tvShopEdit.text = BTN_BJ
                llTotal.visibility = View.VISIBLE
                btnSubmit.text = BTN_QJS
            }
        }
    }

    fun tvTotalChange(){
        val selected = shopList.filterTo(ArrayList()) {it.check}
        var total=0.0
        selected.forEach{
           // Each step goes through BigDecimal and back to double: price 12.5 × count 2 gives
           // 25.0, then adding price 3.1 × count 1 gives 28.1, shown as "￥28.1元".
           total = BigDecimal.valueOf(it.price).multiply(BigDecimal.valueOf(it.count.toDouble())).add(BigDecimal.valueOf(total)).toDouble()
        }
        tvTotal.text="￥"+total+"元"
    }

    /**
     * Header counts add up quantities, not rows: with counts 2 and 3 and only the first checked,
     * it shows 5 in the cart and 2 selected.
     */
    fun selectChange(){
        val selected = shopList.filterTo(ArrayList()) {it.check}
        var total=0
         shopList.forEach {
           total+=it.count
        }
        var selectedCount=0
        selected.forEach {
            selectedCount+=it.count
        }
        val format = String.format(HEADER_TXT, total.toString(), selectedCount.toString())
        // tvHeader exists only after the first list response builds the header, so earlier calls
        // update nothing.
        if (::tvHeader.isInitialized) tvHeader.text=Html.fromHtml(format)
    }

    ////////http
    private val listener = object : HttpManager.HttpResponseListener {
        // Handles the list and delete responses and ignores replies that fail to parse or are not
        // successful; quantity updates are handled by CountListener instead.
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val parse = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (parse != null && parse.isSuccess()) {
                    if (type== HTTP_SHOP_LIST) {
                        // Clears the old header and footer before a new header is inflated, so
                        // repeated loads do not stack header rows.
                        adapter.removeAllFooterView()
                        adapter.removeAllHeaderView()
                        val parseArray =
                            Tools.getJsonParseArray(parse.extra, ShopCartBean::class.java)
                        if (parseArray != null) {
                            // Appends the parsed items through the adapter, which was built over
                            // shopList.
                            adapter.addData(parseArray)
                        }
                        header = LayoutInflater.from(mContext).inflate(R.layout.include_shop_cart_header, null, false)
                        tvHeader = findView(header, R.id.shop_cart_header_tv) as TextView
                        adapter.addHeaderView(header)
                        selectChange()
                    }else if(type==HTTP_DEL){//刪除成功
                        shopList.removeAll(selectList)
                        adapter.notifyDataSetChanged()
                        tvTotalChange()
                        selectChange()
                    }else if(type==HTTP_SHOP_UPDATE_CART_COUNT){
                    }
                }
            }
            }

            // Failures and network loss only show a toast and leave the cart state unchanged.
            override fun httpFalseListener(resutl: String, type: Int) {
                Tools.showCenterToast(
                    mContext,
                    getString(R.string.request_false_msg)
                )
            }

            override fun httpNoNetListener(type: Int) {
                Tools.showCenterToast(
                    mContext,
                    getString(R.string.net_fault_text)
                )
            }
        }
    private fun requestShopList(){
        val param = RequestParams()
        // memberId comes from the stored "id" preference, and an empty string is sent if it is
        // missing.
        param!!.put("memberId",mSharePreference.getString("id", ""));
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/purcha",
            param, listener, HTTP_SHOP_LIST)
    }

    private fun delCart(id:String) {
        val param = RequestParams()
        param!!.put("id", id);
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/delCart",
                param, listener, HTTP_DEL)
    }
    /**
     * Sends the new count, price and cart id; a new CountListener carries the row index and count
     * so a success updates that row.
     */
    fun updateCartCount(index: Int, amount2: Int,id:String,price:String) {
        val param = RequestParams()
        param!!.put("count",amount2.toString());
        param!!.put("price",price);
        param!!.put("id",id)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/updCartCount",
            param, CountListener(index,amount2), HTTP_SHOP_UPDATE_CART_COUNT)
    }
    /**
     * id here is a shopList index, not a cart item id.
     */
    inner class CountListener(val id:Int,val count:Int) : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val parse = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (parse != null && parse.isSuccess()) {
                    if (type== HTTP_SHOP_UPDATE_CART_COUNT) {
                        shopList[id].count=count
                        adapter.notifyDataSetChanged()
                        // Only a checked row affects the price total, so it is recomputed only
                        // then; header counts include every row, so they always refresh.
                        if (shopList[id].check) tvTotalChange()
                        selectChange()
                    }
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(
                    mContext,
                    getString(R.string.request_false_msg)
            )
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(
                    mContext,
                    getString(R.string.net_fault_text)
            )
        }
    }
}
