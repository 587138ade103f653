/*
 * Binds ZykcBean course items into the item_qbkc layout that MfkcAdapter also uses; it differs
 * only in taking the learner count from studyCount. Each row resizes the image to the ScreenDMInfo
 * sizes, loads it through one shared ImageListLoader, and fills in the title, count and type.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.ZykcBean
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.ScreenDMInfo

class ZykcAdapter (context: Context, data: List<ZykcBean>) : BaseQuickAdapter<ZykcBean, BaseViewHolder>(R.layout.item_qbkc, data) {

    val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)
    override fun convert(helper: BaseViewHolder, item: ZykcBean) {
        val view = helper.getView<ImageView>(R.id.item_qbkc_img)
        setViewSize(view)
        imageLoader.loadImage(item.imgUrl, view)
        helper.setText(R.id.item_qbkc_tv_title, item.title)
        // A studyCount of 8 becomes "8人已学".
        helper.setText(R.id.item_qbkc_tv_count,item.studyCount.toString() + "人已学")
        helper.setText(R.id.item_qbkc_tv_vip, item.type)
    }

    /**
     * Changes the layout params the view already has, so the view must come from an inflated
     * layout. Reassigning the params makes the new size take effect.
     */
    fun setViewSize(view: View): View {
        val layoutParams = view.layoutParams
        layoutParams.width = ScreenDMInfo.mHomePageBuildingImgWidth
        layoutParams.height = ScreenDMInfo.mHomePageBuildingImgHeight
        view.layoutParams = layoutParams
        return view
    }

}
