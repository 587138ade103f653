/*
 * Binds each KjxzBean to the item_kjxz layout. It sets the title, loads an image through one
 * ImageListLoader shared across rows, and registers a child click on item_kjxz_tv_down. The host
 * receives that click through the adapter's child-click listener.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.tszl.bean.KjxzBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class KjxzAdapter(context: Context, data: List<KjxzBean>) : BaseQuickAdapter<KjxzBean, BaseViewHolder>(R.layout.item_kjxz, data) {

    private val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)

    override fun convert(helper: BaseViewHolder, item: KjxzBean) {
        helper.setText(R.id.item_kjxz_tv_title, item.title)
        helper.addOnClickListener(R.id.item_kjxz_tv_down)
        val img = helper.getView<ImageView>(R.id.item_kjxz_iv)
        imageLoader.loadImage(item.imgUrl, img)
    }
}
