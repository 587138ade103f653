/*
 * Renders a product list with two row types. Group rows show only a title. Item rows show name,
 * summary, price and a square image sized to about half the screen width. One image loader and the
 * computed size are kept in fields and reused by every later item bind.
 */
package com.solteto.tianfengkezhan.kotlin.shop.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopBean
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools

class ShopMainAdapter(data: List<ShopBean>) : BaseMultiItemQuickAdapter<ShopBean, BaseViewHolder>(data) {

    /**
     * Maps each item type to its row layout, so convert only needs to fill the views for that
     * type.
     */
    init {
        addItemType(ShopBean.TYPE_GROUP,R.layout.item_shop_main_group)
        addItemType(ShopBean.TYPE_ITEM,R.layout.item_shop_main_item)
    }


    private var imageLoader: ImageListLoader? = null
    private var itemImageSize: Int = 0

    override fun convert(helper: BaseViewHolder, item: ShopBean) {
        if (item.itemType== ShopBean.TYPE_GROUP){
            helper.setText(R.id.item_shop_main_group_tv,item.groupTitle)
        }else if (item.itemType== ShopBean.TYPE_ITEM){
            helper.setText(R.id.item_shop_main_item_tv_name,item.productName)
            helper.setText(R.id.item_shop_main_item_tv_content,item.headContent)
            helper.setText(R.id.item_shop_main_item_tv_price,"\uFFE5" + item.shopPrice)

            val headImage = helper.getView<ImageView>(R.id.item_shop_main_item_img)
            // Created on the first item bind and shared by all later rows.
            if (imageLoader == null) {
                imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,mContext)
            }

            //只有第一次才计算
            if (itemImageSize == 0) {
                val resources = mContext.getResources()
                // Half the screen width minus dp2Px(20f). For example, a 1080 px screen where
                // dp2Px returns 60 gives 540 - 60 = 480 px. The value stays cached, so later width
                // changes are not picked up.
                itemImageSize = resources.getDisplayMetrics().widthPixels / 2 - Tools.dp2Px(
                    mContext,
                    20f
                )
            }

            //设置图片控件的长宽
            //先得到图片控件的LayoutParams
            val layoutParams =headImage.getLayoutParams() as LinearLayout.LayoutParams
            // Width and height both take the cached size so the image is square; the cast requires
            // the image's parent to be a LinearLayout.
            layoutParams.height = itemImageSize
            layoutParams.width = itemImageSize
            headImage.setLayoutParams(layoutParams)
            imageLoader?.loadImage(
                item.headImg,
                headImage
            )
             }
    }



}
