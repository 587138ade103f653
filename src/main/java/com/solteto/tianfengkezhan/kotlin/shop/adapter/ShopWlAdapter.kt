/*
 * Binds one logistics trace entry per row of a single layout and draws a vertical timeline from
 * its top and bottom line segments, divider, dot background and text colours. A row's place comes
 * from the entry's own index field, checked against the size of the list given to the constructor,
 * not from the adapter position. The first entry is green with no top line, and the last has no
 * bottom line or divider.
 */
package com.solteto.tianfengkezhan.kotlin.shop.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopWlV2Bean

class ShopWlAdapter(val datas: List<ShopWlV2Bean.TraceDetailListBean>) :BaseQuickAdapter<ShopWlV2Bean.TraceDetailListBean, BaseViewHolder>(R.layout.item_wl, datas){

    override fun convert(helper: BaseViewHolder, item: ShopWlV2Bean.TraceDetailListBean) {
        val tvInfo = helper.getView<TextView>(R.id.item_wl_tv_info)
        val tvDate = helper.getView<TextView>(R.id.item_wl_tv_date)
        val tvLineTop = helper.getView<TextView>(R.id.item_wl_line_top)
        val tvLineBottom = helper.getView<TextView>(R.id.item_wl_line_bottom)
        val tvLineTag = helper.getView<TextView>(R.id.item_wl_line_tag)
        val tvDivider = helper.getView<TextView>(R.id.item_wl_tv_divider)
        tvInfo.text = item.acceptStation
        tvDate.text = item.acceptTime
        if(item.index == 0) {
            // INVISIBLE rather than GONE keeps the view's space, so the dot stays aligned with
            // other rows.
            tvLineTop.visibility= View.INVISIBLE
            tvLineBottom.visibility= View.VISIBLE
            tvDivider.visibility=View.VISIBLE
            tvInfo.setTextColor(mContext.resources.getColor(R.color.wl_green))
            tvDate.setTextColor(mContext.resources.getColor(R.color.wl_green))
            tvLineTag.setBackgroundResource(R.drawable.shape_wl_green)
        }else if(item.index == datas.size - 1) {
            tvLineTop.visibility= View.VISIBLE
            tvLineBottom.visibility= View.INVISIBLE
            tvDivider.visibility=View.INVISIBLE
            tvInfo.setTextColor(mContext.resources.getColor(R.color.wl_bb))
            tvDate.setTextColor(mContext.resources.getColor(R.color.wl_bb))
            tvLineTag.setBackgroundResource(R.drawable.shape_wl_bb)
        }else {
            // Every branch sets all six properties, since recycled rows would otherwise carry
            // another row's colours and lines.
            tvLineTop.visibility= View.VISIBLE
            tvLineBottom.visibility= View.VISIBLE
            tvDivider.visibility=View.VISIBLE
            tvInfo.setTextColor(mContext.resources.getColor(R.color.wl_bb))
            tvDate.setTextColor(mContext.resources.getColor(R.color.wl_bb))
            tvLineTag.setBackgroundResource(R.drawable.shape_wl_bb)
        }
    }
}
