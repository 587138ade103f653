/*
 * Binds MfkcBean course items into the item_qbkc row layout, which ZykcAdapter also uses. Each row
 * gets a resized image loaded through one shared ImageListLoader, a title, a learner count built
 * from videoCount, and the type text.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.MfkcBean
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.ScreenDMInfo

class MfkcAdapter(context: Context, data: List<MfkcBean>) : BaseQuickAdapter<MfkcBean, BaseViewHolder>(R.layout.item_qbkc, data) {

    val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)
    override fun convert(helper: BaseViewHolder, item: MfkcBean) {
        val view = helper.getView<ImageView>(R.id.item_qbkc_img)
        setViewSize(view)
       imageLoader.loadImage(item.imgUrl, view)
        helper.setText(R.id.item_qbkc_tv_title, item.title)
        // A videoCount of 25 becomes "25人已学".
        helper.setText(R.id.item_qbkc_tv_count, item.videoCount.toString() + "人已学")
        helper.setText(R.id.item_qbkc_tv_vip, item.type)
    }

    /**
     * Edits the view's existing layout params in place and reassigns them so the new size is
     * applied. It relies on the inflated layout having already given the view params, and it
     * returns the same view.
     */
    fun setViewSize(view: View): View {
        val layoutParams = view.layoutParams
        layoutParams.width = ScreenDMInfo.mHomePageBuildingImgWidth
        layoutParams.height = ScreenDMInfo.mHomePageBuildingImgHeight
        view.layoutParams = layoutParams
        return view
    }

}
