/*
 * A multi-type RecyclerView adapter that renders an order-detail screen from one flat list of
 * ShopOrderDetailAdapterBean rows. The init block ties each of six row types to a layout. convert
 * then creates the image loader lazily and passes each row to a binder for its view type. Each
 * binder first checks the runtime class of the row's payload (item.any) and binds only when it
 * matches. Colored labels come from the companion's HTML templates, which are filled with
 * String.format and rendered through Html.fromHtml.
 */
package com.solteto.tianfengkezhan.kotlin.shop.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailAdapterBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean.ExtraBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean.ExtraBean.InvoiceBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean.ExtraBean.OrederDetailsBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean.ExtraBean.OrederListBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean.ExtraBean.TraceDetailListBean
import com.solteto.tianfengkezhan.util.ImageListLoader

/**
 * The list is handed to the base adapter, which stores it. The row order in that list decides the
 * on-screen order of header, product items, footers, trace entries and invoice block.
 */
class ShopOrderDetailAdapter(list: List<ShopOrderDetailAdapterBean>) : BaseMultiItemQuickAdapter<ShopOrderDetailAdapterBean, BaseViewHolder>(list) {


    /**
     * This loader is shared by every product row. It stays null until the first convert call,
     * which builds one with the default placeholder drawable. A loader assigned from outside
     * before that call is kept.
     */
    var imageLoader: ImageListLoader? = null

    companion object {
        /**
         * %1s means a string with a minimum width of 1, so values are never padded. A null
         * argument is printed as the text "null". The font tags only take effect because the
         * result is passed through Html.fromHtml.
         */
        val XJ_TXT = "共<font color='#FF0000'>%1s</font>件产品        小计：<font color='#FF0000'>￥%2s</font>（含运费）"
        val DDZT = "订单状态：<font color='#FF0000'>%1s</font>"
        val GMSJ = "购买时间：<font color='#FF0000'>%1s</font>"
        val DDZJ = "订单总计：<font color='#FF0000'>%1s</font>件商品"
        val YF = "邮费：<font color='#FF0000'>%1s</font>"
        val ZJJE = "总计金额：<font color='#FF0000'>%1s</font>"
        /**
         * Uses two font spans, so the label and the status value get different colors.
         */
        val WLXX = "<font color='#000000'>物流状态：</font><font color='#2CBE36'>%1s</font>"
    }

    init {
        // Each type is registered with its layout here. convert must dispatch on this same set: a
        // type registered here but missing from convert would inflate its layout and show it
        // without data.
        addItemType(ShopOrderDetailAdapterBean.TYPE_HEADER, R.layout.shop_order_detail_item_head)
        addItemType(ShopOrderDetailAdapterBean.TYPE_ITEM, R.layout.shop_order_detail_item)
        addItemType(ShopOrderDetailAdapterBean.TYPE_FOOTER, R.layout.shop_order_detail_item_foot)
        addItemType(ShopOrderDetailAdapterBean.TYPE_FOOTER_WL, R.layout.shop_order_detail_item_foot_wl)
        addItemType(ShopOrderDetailAdapterBean.TYPE_WL, R.layout.item_wl)
        addItemType(ShopOrderDetailAdapterBean.TYPE_BILL, R.layout.shop_order_detail_item_bill)
    }

    /**
     * Runs for every bind, including recycled holders. Because of this, each binder below sets
     * every view it controls, so no values are left over from an earlier row.
     */
    override fun convert(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {

        if (imageLoader == null) {
            imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext)
        }

        // Despite its name, this holds the row's view type, not its adapter position.
        val position = helper.itemViewType
        //根据不同view类型，设置数据
        if (position == ShopOrderDetailAdapterBean.TYPE_HEADER) {
            convertHeader(helper, item)
        } else if (position == ShopOrderDetailAdapterBean.TYPE_ITEM) {
            convertItem(helper, item)
        } else if (position == ShopOrderDetailAdapterBean.TYPE_FOOTER) {
            convertFooter(helper, item)
        } else if (position == ShopOrderDetailAdapterBean.TYPE_FOOTER_WL) {
            convertFooterWl(helper, item)
        } else if (position == ShopOrderDetailAdapterBean.TYPE_WL) {
            convertWl(helper, item)
        } else if (position == ShopOrderDetailAdapterBean.TYPE_BILL) {
            // Any view type not listed here gets no binding at all.
            convertFooterBill(helper, item)
        }

    }


    /**
     * 处理对应类型数据，头部
     */
    fun convertHeader(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        // The header payload must be an OrederDetailsBean. With any other payload the method
        // returns without touching the views.
        val obj = item.any
        if (obj is OrederDetailsBean) {
            val detailsBean = obj as OrederDetailsBean
            var txt: String? = null
            txt = String.format(DDZT, detailsBean.stateString)
            // Html.fromHtml turns the font tags into colored spans. Only the status value is drawn
            // in red.
            helper.setText(R.id.head_tv_ddzt, Html.fromHtml(txt))
            txt = String.format(GMSJ, detailsBean.createDate)
            helper.setText(R.id.head_tv_gmsj, Html.fromHtml(txt))
            // These labels are built by plain concatenation, so a null field is shown as the text
            // "null".
            helper.setText(R.id.head_tv_shrmc, "收货人名称：" + detailsBean.name)
            helper.setText(R.id.head_tv_shrdz, "收货人地址：" + detailsBean.addr)
            helper.setText(R.id.head_tv_shrdh, "收货人电话：" + detailsBean.phone)
            helper.setText(R.id.head_tv_kjfp, "开具发票：" + detailsBean.setBillString)
        }
    }

    /**
     * 处理对应类型数据，子项
     */
    fun convertItem(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        val obj = item.any
        if (obj is OrederListBean) {
            val listBean = obj as OrederListBean
            helper.setText(R.id.item_tv_bt, listBean.productName)
            helper.setText(R.id.item_tv_jg, "价格：￥" + listBean.price)
            helper.setText(R.id.item_tv_sl, "数量：" + listBean.count)
            // The image only loads when a loader exists, and by this point convert has always
            // created one.
            val img = helper.getView(R.id.item_img) as ImageView
            if (imageLoader != null) {
                imageLoader!!.loadImage(listBean.img, img)
            }

            // Only rows whose type is exactly "1" show the button and register it as a child-click
            // target. The click then reaches the adapter's item-child-click listener. The else
            // branch hides the button again on recycled holders.
            if ("1" == listBean.type) {
                helper.setVisible(R.id.item_btn_zzkt, true)
                helper.addOnClickListener(R.id.item_btn_zzkt)
            } else {
                helper.setVisible(R.id.item_btn_zzkt, false)
            }
        }
    }

    /**
     * 处理对应类型数据，尾部
     */
    fun convertFooter(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        val obj = item.any
        if (obj is OrederDetailsBean) {
            val detailsBean = obj as OrederDetailsBean
            var txt: String? = null
            // Fills the item count, postage and grand total into their red templates. For example,
            // a count of 3 becomes 订单总计：<red>3</red>件商品.
            txt = String.format(DDZJ, detailsBean.count)
            helper.setText(R.id.foot_tv_ddzj, Html.fromHtml(txt))
            txt = String.format(YF, detailsBean.mailTotal)
            helper.setText(R.id.foot_tv_yf, Html.fromHtml(txt))
            txt = String.format(ZJJE, detailsBean.total)
            helper.setText(R.id.foot_tv_zjje, Html.fromHtml(txt))
        }
    }

    /**
     * 处理对应类型数据，物流尾部
     */
    fun convertFooterWl(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        val obj = item.any
        // This footer reads the ExtraBean itself, not the order details, for the courier name,
        // tracking number and logistics state.
        if (obj is ExtraBean) {
            val detailsBean = obj as ExtraBean
            var txt: String? = null
            helper.setText(R.id.foot_tv_kdgs, "快递公司: " + detailsBean.orderName)
            helper.setText(R.id.foot_tv_kddh, "快递单号: " + detailsBean.orderNum)
            txt = String.format(WLXX, detailsBean.stateName)
            helper.setText(R.id.foot_tv_wlxx, Html.fromHtml(txt))
        }
    }

    /**
     * 处理对应类型数据，物流列表
     */
    fun convertWl(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        val obj = item.any
        // Draws one node of a vertical tracking timeline, using top and bottom connector lines, a
        // dot and a divider.
        if (obj is TraceDetailListBean) {
            val detailsBean = obj as TraceDetailListBean

            val itemWlTvInfo = helper.getView(R.id.item_wl_tv_info) as TextView
            val itemWlTvData = helper.getView(R.id.item_wl_tv_date) as TextView
            val tvLineTop = helper.getView(R.id.item_wl_line_top) as TextView
            val tvLineBottom = helper.getView(R.id.item_wl_line_bottom) as TextView
            val itemWlLineTag = helper.getView(R.id.item_wl_line_tag) as TextView
            val tvDivider = helper.getView(R.id.item_wl_tv_divider) as TextView

            itemWlTvInfo.text = detailsBean.acceptStation
            itemWlTvData.text = detailsBean.acceptTime

            // isStart is checked before isEnd, so a row flagged as both is drawn as a start node.
            // A start node hides the line above the dot and is colored green, which sets it apart
            // as the highlighted node.
            if (detailsBean.isStart) {
                tvLineTop.visibility = View.INVISIBLE
                tvLineBottom.visibility = View.VISIBLE
                tvDivider.visibility = View.VISIBLE

                itemWlTvInfo.setTextColor(mContext.resources.getColor(R.color.wl_green))
                itemWlTvData.setTextColor(mContext.resources.getColor(R.color.wl_green))

                itemWlLineTag.setBackgroundResource(R.drawable.shape_wl_green)
            } else if (detailsBean.isEnd) {
                tvLineTop.visibility = View.VISIBLE
                tvLineBottom.visibility = View.INVISIBLE
                tvDivider.visibility = View.INVISIBLE

                itemWlTvInfo.setTextColor(mContext.resources.getColor(R.color.wl_bb))
                itemWlTvData.setTextColor(mContext.resources.getColor(R.color.wl_bb))

                itemWlLineTag.setBackgroundResource(R.drawable.shape_wl_bb)
            } else {
                tvLineTop.visibility = View.VISIBLE
                tvLineBottom.visibility = View.VISIBLE
                tvDivider.visibility = View.VISIBLE

                itemWlTvInfo.setTextColor(mContext.resources.getColor(R.color.wl_bb))
                itemWlTvData.setTextColor(mContext.resources.getColor(R.color.wl_bb))

                itemWlLineTag.setBackgroundResource(R.drawable.shape_wl_bb)
            }


        }
    }

    /**
     * 处理对应类型数据，订单尾部
     */
    fun convertFooterBill(helper: BaseViewHolder, item: ShopOrderDetailAdapterBean) {
        val obj = item.any
        if (obj is InvoiceBean) {
            val invoiceBean = obj as InvoiceBean

            // All three invoice blocks are hidden first, so exactly one block, or none, is shown
            // afterward. A flag other than "0", "1" or "2" leaves all three hidden.
            helper.setVisible(R.id.bill_gr, false)
            helper.setVisible(R.id.bill_pp, false)
            helper.setVisible(R.id.bill_zp, false)

            // Flag "0" shows only the invoice name (taken from company) and the email.
            if ("0" == invoiceBean.flag) {
                helper.setVisible(R.id.bill_gr, true)
                helper.setText(R.id.bill_gr_tv_name, "开票姓名：" + invoiceBean.company)
                helper.setText(R.id.bill_gr_tv_email, "联系人邮箱：" + invoiceBean.email)
            } else if ("1" == invoiceBean.flag) {
                helper.setVisible(R.id.bill_pp, true)
                helper.setText(R.id.bill_pp_tv_num, "公司税号：" + invoiceBean.tax_no)
                helper.setText(R.id.bill_pp_tv_name, "企业名称：" + invoiceBean.company)
                helper.setText(R.id.bill_pp_tv_email, "联系人邮箱：" + invoiceBean.email)
            } else if ("2" == invoiceBean.flag) {
                helper.setVisible(R.id.bill_zp, true)
                helper.setText(R.id.bill_zp_tv_num, "公司税号：" + invoiceBean.tax_no)
                helper.setText(R.id.bill_zp_tv_name, "企业名称：" + invoiceBean.company)
                helper.setText(R.id.bill_zp_tv_bank, "开户行：" + invoiceBean.bank)
                helper.setText(R.id.bill_zp_tv_bankNum, "银行账号：" + invoiceBean.bank_account)
                helper.setText(R.id.bill_zp_tv_addr, "公司地址：" + invoiceBean.company_addr)
                helper.setText(R.id.bill_zp_tv_phone, "公司电话：" + invoiceBean.kp_phone)
                helper.setText(R.id.bill_zp_tv_bill_addr, "收票地址：" + invoiceBean.kp_addr)
            }


        }
    }

}
