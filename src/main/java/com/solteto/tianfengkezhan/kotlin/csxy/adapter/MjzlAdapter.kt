/*
 * Binds MjzlBean items into the activity_home_listitemv3 row that CsghAdapter also uses. It loads
 * avatar_large into the resized left image and fills in the title and add_date.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.MjzlBean
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.ScreenDMInfo

class MjzlAdapter(context: Context, data: List<MjzlBean>) : BaseQuickAdapter<MjzlBean, BaseViewHolder>(R.layout.activity_home_listitemv3, data) {
    val imageLoader = ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context)

    override fun convert(helper: BaseViewHolder, item: MjzlBean) {
        val view = helper.getView<ImageView>(R.id.home_left_img)
        setViewSize(view)
        imageLoader.loadImage(item.avatar_large, view)
        helper.setText(R.id.home_tv_title, item.title)
        // The layout's view-count text is never set here, so it shows whatever the layout itself
        // defines.
        helper.setText(R.id.home_tv_time, item.add_date)
    }

    /**
     * Reads the target size from ScreenDMInfo on every bind, so all rows share one width and
     * height.
     */
    fun setViewSize(view: View): View {
        val layoutParams = view.layoutParams
        layoutParams.width = ScreenDMInfo.mHomePageBuildingImgWidth
        layoutParams.height = ScreenDMInfo.mHomePageBuildingImgHeight
        view.layoutParams = layoutParams
        return view
    }

}
