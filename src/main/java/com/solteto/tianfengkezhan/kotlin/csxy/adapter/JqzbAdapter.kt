/*
 * Binds LiveBean items into item_csxy_live rows, showing a cover image, a time range and a title.
 * One button is styled from the item's isTime code, and taps on it are passed to the adapter's
 * child-click listener for the hosting screen to handle.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class JqzbAdapter(context: Context, list: List<LiveBean>) : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_csxy_live, list) {
    val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)

    override fun convert(helper: BaseViewHolder, item: LiveBean) {
        val iv = helper.getView<ImageView>(R.id.item_csxy_live_iv)
        imageLoader.loadImage(item.imgUrl, iv)

        // Joins the start and end with a hyphen, so "10:00" and "11:00" show as "10:00-11:00".
        helper.setText(R.id.item_csxy_live_tv_time, item.actionDate + "-" + item.endDate)
        helper.setText(R.id.item_csxy_live_tv_content, item.title)

        val yyBtn = helper.getView<Button>(R.id.item_csxy_live_btn_yy)
        // Without this registration, taps on the button never reach the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.item_csxy_live_btn_yy)
        // Each branch sets the text, color and background together, so a recycled holder never
        // keeps an earlier state. Any value other than "1" or "2", such as "3", gets the ended
        // style.
        when (item.isTime) {
            "1" -> {
                yyBtn.text = "预约"
                yyBtn.setTextColor(mContext.resources.getColor(R.color.live_yy))
                yyBtn.setBackgroundResource(R.drawable.shape_bg_btn_lan)
            }
            "2" ->{
                yyBtn.text = "正在直播"
                yyBtn.setTextColor(mContext.resources.getColor(R.color.white))
                yyBtn.setBackgroundResource(R.drawable.shape_bg_btn_cheng_all)
            }
            else -> {
                yyBtn.text = "已结束"
                yyBtn.setTextColor(mContext.resources.getColor(R.color.black))
                yyBtn.setBackgroundResource(R.drawable.shape_bg_btn_hui)
            }
        }
    }


}
