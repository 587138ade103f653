/*
 * Binds a list of MenuData to item_sywd rows, loading each item's imgUrl into item_sywd_iv through
 * one shared ImageListLoader.
 */
package com.solteto.tianfengkezhan.kotlin.main.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.data.MenuData
import com.solteto.tianfengkezhan.util.ImageListLoader

/**
 * 问答界面的adapter
 */
class SywdAdapter(context: Context,data: List<MenuData>) : BaseQuickAdapter<MenuData,BaseViewHolder>(R.layout.item_sywd,data){

    val imageLoader: ImageListLoader

    init {
        // Created once per adapter with tb_morentu_xinwenleibiao as its default drawable, and
        // reused by every row.
        imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,context)
    }

    /**
     * Only the image is set here; the row's other views keep what the layout gives them.
     */
    override fun convert(helper: BaseViewHolder, item: MenuData) {

        val imageView = helper.getView<ImageView>(R.id.item_sywd_iv)
        imageLoader.loadImage(item.imgUrl,imageView)

    }
}
