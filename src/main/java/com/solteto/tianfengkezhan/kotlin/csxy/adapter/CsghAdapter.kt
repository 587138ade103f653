/*
 * Binds a list of CsghBean items into the activity_home_listitemv3 row layout through
 * BaseQuickAdapter's convert callback, once per bound row. Each bind resizes the left image to the
 * ScreenDMInfo sizes, loads its picture through one shared ImageListLoader, and fills in the
 * title, view count and date text.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.CsghBean
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.ScreenDMInfo

class CsghAdapter(context: Context, data: List<CsghBean>) : BaseQuickAdapter<CsghBean, BaseViewHolder>(R.layout.activity_home_listitemv3, data) {
    /**
     * Built once per adapter and reused for every bound row.
     */
    val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)

    override fun convert(helper: BaseViewHolder, item: CsghBean) {
        val view = helper.getView<ImageView>(R.id.home_left_img)
        setViewSize(view)
        imageLoader.loadImage(item.imgUrl, view)
        helper.setText(R.id.home_tv_title,item.title)
        // The count is appended after a fixed label, so a viewCount of 12 shows as "浏览 ：12".
        helper.setText(R.id.home_tv_viewCount,"浏览 ："+item.viewCount)
        helper.setText(R.id.home_tv_time,item.createDate)
    }

    fun setViewSize(view: View): View {
        val layoutParams = view.layoutParams
        layoutParams.width = ScreenDMInfo.mHomePageBuildingImgWidth
        layoutParams.height = ScreenDMInfo.mHomePageBuildingImgHeight
        view.layoutParams = layoutParams
        return view
    }
}
