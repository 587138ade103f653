/*
 * Fills two course sections of a screen, each with two cards, using two GET requests sent as soon
 * as the object is built. The constructor stores the activity and root view and creates the image
 * loader, then fires both requests. Each success callback looks up its section's views under the
 * stored root, wires the taps and passes each slot to fillCard. Both sections use the same
 * endpoint, loader and detail-page opener, and differ only in the type parameter, the view ids,
 * the list category and the price prefix.
 */
package com.solteto.tianfengkezhan.kotlin.main

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.main.bean.NzwVideoBean
import com.solteto.tianfengkezhan.kotlin.utils.net.OnResponseListener
import com.solteto.tianfengkezhan.syv4.activity.NzwActivity
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.L
import com.loopj.android.http.RequestParams

class ZzscZcksUtils{
    val activity:BaseActivity
    /**
     * Assigned in the constructor before either request is sent, so fillCard finds it ready when a
     * callback runs.
     */
    lateinit var imageLoader:ImageListLoader
    val view: View

    constructor(activity:BaseActivity,view: View){
        this.view=view
        this.activity=activity
        imageLoader= ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,activity)
        // Each callback touches only its own section's view ids, so neither request depends on the
        // other.
        nzwvideoZcks()
        nzwvideoZzsc()
    }

    fun nzwvideoZcks() {
        L.e("nzwvideoZcks")
        val params=RequestParams()
        params.add("type","套餐")
        params.add("start","0")
        params.add("rows","2")
        // Only two items are requested because the section has exactly two fixed slots. A response
        // with fewer than two entries in extra leaves the missing slots unfilled.
        activity.httpMager.getMetd(activity, "http://api.courses.example:8080/tfkz/appApi/onlinetax/nzwvideo", params, object : OnResponseListener<NzwVideoBean>(){
            override fun onSuccess(bean: NzwVideoBean) {
                // Views are looked up under the stored root view on every success rather than kept
                // in fields, so each response binds to whatever that root holds at that moment.
                var img1= activity.findView(view,R.id.sy_zcks_img1) as ImageView
                var nr1= activity.findView(view,R.id.sy_zcks_nr1) as TextView
                var img2= activity.findView(view,R.id.sy_zcks_img2) as ImageView
                var nr2= activity.findView(view,R.id.sy_zcks_nr2) as TextView
                var ll1=activity.findView(view,R.id.sy_zcks_ll1) as LinearLayout
                var ll2=activity.findView(view,R.id.sy_zcks_ll2) as LinearLayout
                var more=activity.findView(view,R.id.tv_zcks_more) as TextView
                // The handlers capture this response's bean, and the size check makes a tap on an
                // empty slot do nothing. For example, with one entry a tap on ll2 does nothing,
                // because size 1 is not greater than 1.
                ll1.setOnClickListener {
                    if (bean.extra.size > 0) startWebAct(bean.extra.get(0).id)
                }
                ll2.setOnClickListener {
                    if (bean.extra.size > 1) startWebAct(bean.extra.get(1).id)
                }
                more.setOnClickListener {
                    // Opens the full list for the ZCKS category, with this text as its title.
                    NzwActivity.startActivity(activity,NzwActivity.ZCKS,"职称考试")
                }
                var hymf1=activity.findView(view,R.id.sy_zcks_hymf1) as TextView
                var hymf2=activity.findView(view,R.id.sy_zcks_hymf2) as TextView
                // The placeholder is the same drawable the loader was built with. The price is put
                // between a currency sign and a unit, e.g. price "99" shows as "¥99元".
                fillCard(bean,0,img1,nr1,hymf1,"¥")
                fillCard(bean,1,img2,nr2,hymf2,"¥")
            }

        },0)
    }
    /**
     * Fills one slot from the entry at this index, and leaves the slot as it is when the response
     * has no such entry.
     */
    fun fillCard(bean: NzwVideoBean, index: Int, img: ImageView, nr: TextView, hymf: TextView, pricePrefix: String) {
        // For example, with two entries, index 1 passes because 2 is greater than 1. With one
        // entry the second slot returns here and keeps its layout defaults.
        if (bean.extra.size <= index) return
        imageLoader.loadImageLS(bean.extra.get(index).imgUrl,R.drawable.tb_morentu_xinwenleibiao,img)
        nr.setText(bean.extra.get(index).title)
        hymf.setText(pricePrefix+bean.extra.get(index).price+"元")
    }
    fun startWebAct(id:String) {
        // Both sections open the same detail page and send only the entry id, so a card's section
        // does not change where it leads.
        WebViewActivity.startWebLoginNzwActivity(activity, "http://api.courses.example:8080/tfkz/appApi/onlinetax/drwCou/nzw_info", id)

    }
    fun nzwvideoZzsc() {
        L.e("nzwvideoZzsc")
        val params=RequestParams()
        params.add("type","做账实操")
        params.add("start","0")
        params.add("rows","2")
        // Uses the same endpoint and paging as nzwvideoZcks, and only the type value selects the
        // other set of courses.
        activity.httpMager.getMetd(activity, "http://api.courses.example:8080/tfkz/appApi/onlinetax/nzwvideo", params, object : OnResponseListener<NzwVideoBean>(){
            override fun onSuccess(bean: NzwVideoBean) {
                var img1= activity.findView(view,R.id.sy_zzsc_img1) as ImageView
                var nr1= activity.findView(view,R.id.sy_zzsc_nr1) as TextView
                var img2= activity.findView(view,R.id.sy_zzsc_img2) as ImageView
                var nr2= activity.findView(view,R.id.sy_zzsc_nr2) as TextView
                var ll1=activity.findView(view,R.id.sy_zzsc_ll1) as LinearLayout
                var ll2=activity.findView(view,R.id.sy_zzsc_ll2) as LinearLayout
                var more=activity.findView(view,R.id.tv_zzsc_more) as TextView
                ll1.setOnClickListener {
                    if (bean.extra.size > 0) startWebAct(bean.extra.get(0).id)
                }
                ll2.setOnClickListener {
                    if (bean.extra.size > 1) startWebAct(bean.extra.get(1).id)
                }
                more.setOnClickListener {
                    NzwActivity.startActivity(activity,NzwActivity.ZZSC,"真账实操")
                }
                var hymf1=activity.findView(view,R.id.sy_zzsc_hymf1) as TextView
                var hymf2=activity.findView(view,R.id.sy_zzsc_hymf2) as TextView
                // The longer prefix goes before the price, e.g. price "99" shows as "视频教程+实训¥99元".
                fillCard(bean,0,img1,nr1,hymf1,"视频教程+实训¥")
                fillCard(bean,1,img2,nr2,hymf2,"视频教程+实训¥")
            }

        },0)
    }
}
