/*
 * Binds each VideoBean to the item_spjc layout with its title, a view count after the label 浏览,
 * and an image loaded through one ImageListLoader shared across rows. It matches the SPJC binder
 * in HsqjAdapter except for the drawable resource given to the loader.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.tszl.bean.VideoBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class VideoAdapter(context : Context , data : List<VideoBean>) : BaseQuickAdapter<VideoBean,BaseViewHolder>(R.layout.item_spjc,data){

    private val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,context)

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        helper.setText(R.id.item_spjc_tv_title,item.title)
        helper.setText(R.id.item_spjc_tv_count,"浏览"+item.videoCount)
        val img = helper.getView<ImageView>(R.id.item_spjc_iv)
        imageLoader.loadImage(item.imgUrl , img)
    }
}
