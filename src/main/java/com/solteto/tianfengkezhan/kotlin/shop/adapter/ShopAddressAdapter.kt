/*
 * Binds each address row's name, phone and address text, and registers clicks on the checkbox,
 * delete and edit views so the list's child-click handler receives them. It also picks the
 * checkbox image from the item's flag.
 */
package com.solteto.tianfengkezhan.kotlin.shop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopAddressBean

class ShopAddressAdapter(list: List<ShopAddressBean>) : BaseQuickAdapter<ShopAddressBean, BaseViewHolder>(R.layout.item_address, list) {
    override fun convert(helper: BaseViewHolder, item: ShopAddressBean) {
        helper.setText(R.id.item_add_name, item.name)
        helper.setText(R.id.item_add_phone, item.phone)
        helper.setText(R.id.item_add_add, item.addr)
//        设置点击
        helper.addOnClickListener(R.id.item_add_cb)
        //        设置点击
        helper.addOnClickListener(R.id.item_add_del)

        helper.addOnClickListener(R.id.item_add_edit)

        // Only a flag of exactly "0" shows the selected image; any other value, null included,
        // shows the normal one.
        if ("0" == item.flag) {
            helper.setImageResource(R.id.item_add_cb_iv, R.drawable.tab_selected_addr)

        } else {
            helper.setImageResource(R.id.item_add_cb_iv, R.drawable.tab_normal_addr)
        }

    }
}
