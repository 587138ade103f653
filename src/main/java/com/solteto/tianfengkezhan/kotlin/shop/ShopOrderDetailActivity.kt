/*
 * Shows one shop order's details in a RecyclerView. onCreate reads the order id from the launching
 * intent, wires a row button handler, then calls shopWl. shopWl fetches the order and flattens it
 * into typed rows of a single list that the adapter renders. Tapping a product row's item_btn_zzkt
 * button makes getAllRemark fetch that item's remarks and showDia display them in a dialog. When
 * the remark state is "2", setRemark submits the edited text. Rows are only appended here, so
 * calling shopWl a second time would duplicate them.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopOrderDetailAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.AllRemarkBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailAdapterBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderDetailBean
import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse
import com.solteto.tianfengkezhan.kotlin.utils.net.OnResponseListener
import com.solteto.tianfengkezhan.util.L
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

import java.util.ArrayList

class ShopOrderDetailActivity : BaseActivity() {
    lateinit var ptr: PtrClassicFrameLayout
    lateinit var recy: RecyclerView
    /**
     * The adapter holds this same list instance, so rows change by mutating the list and then
     * notifying the adapter.
     */
    val list = ArrayList<ShopOrderDetailAdapterBean>()
    val adapter = ShopOrderDetailAdapter(list)
    /**
     * Order id sent as the "id" parameter of the details request.
     */
    var id: String = ""

    companion object {
        /**
         * Stores the id under the "id" extra that onCreate reads back, so launch through this
         * method.
         */
        fun startAct(activity: Activity, id: String) {
            val intent = Intent(activity, ShopOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy_noptr)
        setTopTitle("订单详情")
        // getStringExtra yields null when the extra is absent, and assigning null to this non-null
        // property fails at runtime, so the "id" extra must be present.
        id = intent.getStringExtra("id")

        recy = findView(R.id.act_recy_recy) as RecyclerView
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recy.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.item_btn_zzkt) {
                // Only TYPE_ITEM rows carry an OrederListBean with an oid. A click from any other
                // row's button is ignored.
                if (list.get(i).any is ShopOrderDetailBean.ExtraBean.OrederListBean) {
                    val bean = list.get(i).any as ShopOrderDetailBean.ExtraBean.OrederListBean
                    getAllRemark(bean.oid)
                }
            }
        }
        shopWl()
    }

    private fun shopWl() {
        L.e("shopWl")
        val params = RequestParams()
        params.add("id", id)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/api/appApi/shop/selOrderDetails", params, object : OnResponseListener<ShopOrderDetailBean>() {
            override fun onSuccess(bean: ShopOrderDetailBean) {
                // Rows are appended in order: header, bill, one row per ordered item, footer,
                // logistics footer, then one row per trace entry. For example, 2 items and 3 trace
                // entries give 2 + 2 + 2 + 3 = 9 rows.
                list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_HEADER, bean.extra.orederDetails))
                list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_BILL, bean.extra.invoice))
                bean.extra.orederList.forEach { list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_ITEM, it) ) }
                list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_FOOTER, bean.extra.orederDetails))
                list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_FOOTER_WL, bean.extra))
                // i is the trace entry's position, used to flag the first entry isStart and the
                // last isEnd. With 3 entries, index 0 is the start and index 2 the end. A single
                // entry only gets isStart, because the else branch is skipped.
                var i = 0
                if(bean.extra.traceDetailList!=null){
                    if (bean.extra.traceDetailList.size>0){
                        bean.extra.traceDetailList.forEach {
                            if (i==0){
                                it.isStart = true
                            }else{
                                if (i==bean.extra.traceDetailList.size -1){
                                    it.isEnd = true
                                }
                            }
                            list.add(ShopOrderDetailAdapterBean(ShopOrderDetailAdapterBean.TYPE_WL, it))
                            i++
                        }
                    }
                }
                // One full refresh after every row has been appended.
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun getAllRemark(oid: String) {
        L.e("getAllRemark")
        val params = RequestParams()
        params.add("id", oid)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/api/appApi/shop/getAllRemark", params, object : OnResponseListener<AllRemarkBean>() {
            override fun onSuccess(bean: AllRemarkBean) {
                showDia(oid,bean)
            }
        })
    }

    private fun setRemark(oid: String, mark: String) {
        L.e("setRemark")
        val params = RequestParams()
        params.add("id", oid)
        params.add("remark", mark)
        httpMager.getMetd(mContext, "http://api.shop.example:8080/api/appApi/shop/setRemark", params, object : OnResponseListener<BaseResopnse>() {
            override fun onSuccess(bean: BaseResopnse) {
                // Shows the server's retmsg as a toast and leaves the displayed list unchanged.
                markToast(bean.retmsg)
            }

        })
    }

    private fun showDia(oid: String,bean:AllRemarkBean) {
        var view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remark, null, false)
        var dialog = Dialog(mContext, R.style.MyDialog)
        dialog.setContentView(view)
        val tp = findView(view, R.id.remark_tv_tpremark) as TextView
        val to = findView(view, R.id.remark_ed_todremark) as EditText
        val submit = findView(view, R.id.feedback_btn_submit) as Button
        val cancle = findView(view, R.id.feedback_btn_cancle) as Button
        tp.text = bean.extra.tpremark
        to.setText(bean.extra.todremark)
        // The editable remark field can be edited only when state is "2". In any other state it
        // just displays the current remark.
        to.isEnabled = "2" == bean.extra.state
        submit.setOnClickListener {
            // The dialog closes before any check. When the text is empty, the existing todremark
            // is toasted instead of sending a request. In other states, submit only closes the
            // dialog.
            dialog.cancel()
            if ("2"==bean.extra.state){
                val s = to.text.toString()
                if (TextUtils.isEmpty(s)){
                    markToast(bean.extra.todremark)
                }else{
                    setRemark(oid,s)
                }
            }
        }
        cancle.setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }


}
