/*
 * Renders a flat list of order rows in which each ShopOrderMyBean's type picks one of three
 * layouts registered in init, and its `any` field holds a whole order for header and footer rows
 * or one order line for item rows. convert routes each row by its view type to a binder. Each
 * binder checks the wrapped object's class and binds nothing if it does not match. The footer
 * binder registers child click listeners, so taps on the cancel and query views reach the
 * adapter's item-child click listener.
 */
package com.solteto.tianfengkezhan.kotlin.shop.adapter

import android.content.Context
import android.text.Html
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderAllBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderMyBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class ShopOrderMyAdapter (val context: Context, list: List<ShopOrderMyBean>):BaseMultiItemQuickAdapter<ShopOrderMyBean, BaseViewHolder>(list) {
    private val imageLoader: ImageListLoader

    init {
        // One loader is shared by every item row and is built once with a drawable resource and
        // the context.
        imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)
        // convert handles only these three view types, so each must be registered here for its
        // layout to inflate.
        addItemType(ShopOrderMyBean.TYPE_HEADER, R.layout.item_myorder_header)
        addItemType(ShopOrderMyBean.TYPE_ITEM, R.layout.item_myorder_item)
        addItemType(ShopOrderMyBean.TYPE_FOOTER, R.layout.item_myorder_footer)
    }

    override fun convert(helper: BaseViewHolder, item: ShopOrderMyBean) {
        // The view type comes from the bean's getItemType, so it matches the type stored in the
        // bean for this position.
        val type = helper.getItemViewType()
        if (type == ShopOrderMyBean.TYPE_HEADER) {
            convertHeader(helper, item)
        } else if (type == ShopOrderMyBean.TYPE_ITEM) {
            convertItem(helper, item)
        } else if (type == ShopOrderMyBean.TYPE_FOOTER) {
            convertFooter(helper, item)
        }
    }

    fun convertHeader(helper: BaseViewHolder, item: ShopOrderMyBean) {
        // Only an order object is bound here, so a header whose payload was never set keeps
        // whatever text its recycled view already held.
        if (item.any is ShopOrderAllBean) {
            val bean = item.any as ShopOrderAllBean
            helper.setText(R.id.item_myorder_header_date, "订单时间：" + bean.getCreateDate())
            helper.setText(R.id.item_myorder_header_state, bean.getStateString())
        }
    }

    fun convertItem(helper: BaseViewHolder, item: ShopOrderMyBean) {
        if (item.any is ShopOrderAllBean.OrderListBean) {
            val bean = item.any as ShopOrderAllBean.OrderListBean
            helper.setText(R.id.item_myorder_tv_name, bean.getProductName())
            helper.setText(R.id.item_myorder_tv_price, "￥" + bean.getPrice())
            helper.setText(R.id.item_myorder_tv_number, "x" + bean.getCount())
            val imageView = helper.getView<ImageView>(R.id.item_myorder_img)
            imageLoader.loadImage(bean.getImg(), imageView)
        }
    }

    fun convertFooter(helper: BaseViewHolder, item: ShopOrderMyBean) {
        if (item.any is ShopOrderAllBean) {
            val bean = item.any as ShopOrderAllBean
            // The count and total fill the two slots of XJ_TXT in argument order, and
            // Html.fromHtml turns the font tags into red spans: count 3 and total 59.0 show 3 and
            // ￥59.0 in red.
            helper.setText(R.id.item_myorder_footer_info, Html.fromHtml(java.lang.String.format(XJ_TXT, bean.getCount(), bean.getTotal())))
            //快递免邮
            if (bean.getMailTotal() == 0.0) {
                helper.setText(R.id.item_myorder_footer_state, "快递免邮")
            } else {
                helper.setText(R.id.item_myorder_footer_state, "￥" + bean.getMailTotal())
            }

            //取消订单，点击事件
            if (bean.isShowCancel()) {
                helper.setVisible(R.id.item_myorder_footer_cancel, true)
            } else {
                helper.setVisible(R.id.item_myorder_footer_cancel, false)
            }
            // The listener is added even when the cancel view is hidden.
            helper.addOnClickListener(R.id.item_myorder_footer_cancel)
            //查看物流,点击事件
            helper.addOnClickListener(R.id.item_myorder_footer_query)
        }
    }

    companion object {
        /**
         * Only the companion can reassign this template, because its setter is private.
         */
        var XJ_TXT = "共<font color=\'#FF0000\'>%1s</font>件产品        小计：<font color=\'#FF0000\'>￥%2s</font>（含运费）"
            private set
    }
}
