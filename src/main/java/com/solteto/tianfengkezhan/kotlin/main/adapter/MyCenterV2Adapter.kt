package com.solteto.tianfengkezhan.kotlin.main.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.main.bean.MyCenterV2Bean
import q.rorbin.badgeview.QBadgeView

class MyCenterV2Adapter(data: MutableList<MyCenterV2Bean>) : BaseMultiItemQuickAdapter<MyCenterV2Bean, BaseViewHolder>(data){

    init {
        addItemType(MyCenterV2Bean.TYPE_ITEM, R.layout.item_mycenter_v2)
        addItemType(MyCenterV2Bean.TYPE_DIVIDER, R.layout.item_divider)
    }

    override fun convert(helper: BaseViewHolder, item: MyCenterV2Bean) {
        when(helper.itemViewType){
            MyCenterV2Bean.TYPE_ITEM -> {
                helper.setImageResource(R.id.item_mycenter_ic, item.icRes)
                helper.setText(R.id.item_mycenter_tv_title, item.title)
                val title = helper.getView<TextView>(R.id.item_mycenter_tv_title)
                if (item.count > 0){
                    val qBadgeview = QBadgeView(mContext).bindTarget(title)
                    qBadgeview.setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    qBadgeview.setBadgeTextSize(12f, true)
                    qBadgeview.setBadgePadding(4f, true)
                    qBadgeview.setBadgeNumber(item.count)
                }
            }
        }
    }

}
