/*
 * Renders a mixed list of HsqjAnyBean items, where each item's type picks both a layout and a
 * binder. The init block registers one layout per type. convert dispatches on the holder's view
 * type to one of four binders, which unwrap item.any into the bean class that type expects. Two
 * binders register child clicks, on the header's right text and on item_kjxz_tv_down, for the host
 * to handle.
 */
package com.solteto.tianfengkezhan.kotlin.tszl.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.kotlin.tszl.bean.HsqjAnyBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.KjxzBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.VideoBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.ZdhzBean
import com.solteto.tianfengkezhan.util.ImageListLoader

class HsqjAdapter(context: Context, data: List<HsqjAnyBean>) : BaseMultiItemQuickAdapter<HsqjAnyBean, BaseViewHolder>(data) {

    /**
     * A single loader shared by every SPJC and KJXZ row, built from a drawable resource and the
     * context.
     */
    private val imageLoader = ImageListLoader(R.drawable.tb_morentu_shiping2, context)



    override fun convert(helper: BaseViewHolder, item: HsqjAnyBean) {
        // View types other than these four fall through and bind nothing.
        when (helper.itemViewType) {
            HsqjAnyBean.TYPE_GROUP -> convertGroup(helper, item)
            HsqjAnyBean.TYPE_ZDHZ -> convertZdhz(helper, item)
            HsqjAnyBean.TYPE_SPJC -> convertSpjc(helper, item)
            HsqjAnyBean.TYPE_KJXZ -> convertKjxz(helper, item)
        }
    }

    /**
     * The same constants are matched in convert, so a new type needs both an addItemType call here
     * and a branch there.
     */
    init {
        addItemType(HsqjAnyBean.TYPE_GROUP , R.layout.item_csxy_tv)
        addItemType(HsqjAnyBean.TYPE_ZDHZ, R.layout.item_zdhz)
        addItemType(HsqjAnyBean.TYPE_SPJC, R.layout.item_spjc)
        addItemType(HsqjAnyBean.TYPE_KJXZ, R.layout.item_kjxz)
    }

    fun convertGroup(helper: BaseViewHolder, item: HsqjAnyBean) {
        // The divider is set explicitly in both branches because recycled holders would otherwise
        // keep their previous visibility.
        if (helper.adapterPosition == 0) {
            helper.setVisible(R.id.item_csxy_header_tv_divider, false)
        } else {
            helper.setVisible(R.id.item_csxy_header_tv_divider, true)
        }
        // Group rows carry their label as item.any, which is shown via toString.
        helper.setText(R.id.item_csxy_header_tv_left, item.any.toString())
        helper.addOnClickListener(R.id.item_csxy_header_tv_right)
    }

    fun convertZdhz(helper: BaseViewHolder, item: HsqjAnyBean) {
        // The cast throws ClassCastException if a TYPE_ZDHZ item carries anything but a ZdhzBean,
        // and the same pairing holds for the other typed binders.
        val bean = item.any as ZdhzBean

        helper.setText(R.id.item_zdhs_tv_title, bean.title)
        helper.setText(R.id.item_zdhs_tv_info, bean.createDate + "     浏览" + bean.viewCount)
    }

    fun convertSpjc(helper: BaseViewHolder, item: HsqjAnyBean) {
        val bean = item.any as VideoBean

        helper.setText(R.id.item_spjc_tv_title, bean.title)
        helper.setText(R.id.item_spjc_tv_count, "浏览" + bean.videoCount)
        val img = helper.getView<ImageView>(R.id.item_spjc_iv)
        imageLoader.loadImage(bean.imgUrl, img)
    }

    fun convertKjxz(helper: BaseViewHolder, item: HsqjAnyBean) {
        val bean = item.any as KjxzBean

        helper.setText(R.id.item_kjxz_tv_title, bean.title)
        helper.addOnClickListener(R.id.item_kjxz_tv_down)
        val img = helper.getView<ImageView>(R.id.item_kjxz_iv)
        imageLoader.loadImage(bean.imgUrl, img)
    }
}
