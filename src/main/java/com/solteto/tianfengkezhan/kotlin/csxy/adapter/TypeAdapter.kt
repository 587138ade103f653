/*
 * Shows each TypeBean as a single item_csgh_type row holding its label as text; no images or click
 * handling are set up here.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.csxy.bean.TypeBean

class TypeAdapter(list: ArrayList<TypeBean>):BaseQuickAdapter<TypeBean,BaseViewHolder>(R.layout.item_csgh_type,list) {

    override fun convert(helper: BaseViewHolder, item: TypeBean) {
        helper.setText(R.id.item_csgh_type_tv,item.label)
    }
}
