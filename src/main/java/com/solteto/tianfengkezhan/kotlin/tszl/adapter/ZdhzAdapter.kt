/*
 * Binds each ZdhzBean to the item_zdhz layout. It sets the title and an info line joining
 * createDate, five spaces, the label 浏览 and viewCount, so a viewCount of 12 makes the line end in
 * 浏览12.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.tszl.bean.ZdhzBean

class ZdhzAdapter(context: Context, data: List<ZdhzBean>)
    : BaseQuickAdapter<ZdhzBean, BaseViewHolder>(R.layout.item_zdhz, data) {

    override fun convert(helper: BaseViewHolder, item: ZdhzBean) {
        helper.setText(R.id.item_zdhs_tv_title, item.title)
        helper.setText(R.id.item_zdhs_tv_info, item.createDate + "     浏览" + item.viewCount)
    }
}
