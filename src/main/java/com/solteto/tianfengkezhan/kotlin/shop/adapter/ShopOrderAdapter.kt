package com.solteto.tianfengkezhan.kotlin.shop.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopCartBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class ShopOrderAdapter(private val data: ArrayList<ShopCartBean>) : BaseQuickAdapter<ShopCartBean, BaseViewHolder>(R.layout.item_shop_order,data) {
    private var imageLoader: ImageListLoader? = null

    override fun convert(helper: BaseViewHolder, item: ShopCartBean) {
        helper.setText(R.id.item_shop_order_tv_name,item.productName)
        helper.setText(R.id.item_shop_order_tv_center,item.productName)
        helper.setText(R.id.item_shop_order_tv_price,"\uFFE5"+item.price)
        helper.setText(R.id.item_shop_order_tv_number,"x"+item.count)

        // Built on the first bind and reused for every later row.
        if (imageLoader == null) {
            imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,mContext)
        }
        val headImage = helper.getView<ImageView>(R.id.item_shop_order_img)

        imageLoader?.loadImage(
            item.headImg,
            headImage
        )
    }

    /**
     * Returns the same list instance given to the constructor, not a copy.
     */
    fun getData_2(): ArrayList<ShopCartBean> {
        return data
    }
}
