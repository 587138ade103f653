/*
 * Fills item_vip_qy rows from VipListBean entries with a title and content text. The icon comes
 * from a drawable resource id rather than a URL, so no image loader is involved.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.VipListBean

class VipQyAdapter(data: ArrayList<VipListBean>) : BaseQuickAdapter<VipListBean, BaseViewHolder>(R.layout.item_vip_qy, data) {
    override fun convert(helper: BaseViewHolder, item: VipListBean) {
        helper.setImageResource(R.id.item_vipqy_ic, item.icRes)
        helper.setText(R.id.item_vipqy_tv_title, item.title)
        helper.setText(R.id.item_vipqy_tv_content, item.content)
    }

}
