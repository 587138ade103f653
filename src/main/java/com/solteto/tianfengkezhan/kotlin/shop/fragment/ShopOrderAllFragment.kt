/*
 * Shows the member's shop orders in a pull-to-refresh list, flattening each order into header,
 * item and footer rows. A footer's cancel button deletes the order and its query button opens the
 * order details. onInitView wires the list, adapter and refresh handler, then starts an automatic
 * refresh; each refresh empties dataList and calls shopOrders. Both requests report to one
 * listener, which tells them apart by the HTTP_DATA or HTTP_CANCEL code. A successful cancel
 * starts another refresh, so the list reloads from scratch.
 */
package com.solteto.tianfengkezhan.kotlin.shop.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.shop.ShopOrderDetailActivity
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopOrderMyAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderAllBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderMyBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.L
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.json.JSONObject

class ShopOrderAllFragment : LazyFragment() {
    lateinit var ptr: PtrClassicFrameLayout
    lateinit var recy: RecyclerView

    /**
     * Backing rows handed to the adapter; click handlers index into it by position, so it must
     * stay in step with what the adapter shows.
     */
    val dataList = ArrayList<ShopOrderMyBean>()
    lateinit var adapter: ShopOrderMyAdapter

    companion object {
        /**
         * Request codes passed with each call and handed back to the listener to tell which
         * request answered.
         */
        val HTTP_DATA = 0
        var HTTP_CANCEL = 1
            private set

        fun newInstances(): LazyFragment {
            return ShopOrderAllFragment()
        }
    }

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {

        val view = inflater.inflate(R.layout.fragment_recy_ptr, container, false)
        recy = findView<RecyclerView>(view, R.id.fragment_recy_recy)
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = ShopOrderMyAdapter(mContext, dataList)
        recy.adapter = adapter
        recy.addItemDecoration(recy.getDividerItemDecoration())
        // Child clicks come only from footer rows, whose any field holds the whole order (see the
        // flattening below), so the casts to ShopOrderAllBean rely on that.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                when (view!!.id) {
                    R.id.item_myorder_footer_cancel -> {
                        // Cancellation is keyed by orderNum, while the detail screen below takes
                        // the order's id.
                        val orderId = (dataList.get(i).any as ShopOrderAllBean).orderNum
                        cancelOrders(orderId)
                    }
                    R.id.item_myorder_footer_query -> {
                        val bean = dataList.get(i).any as ShopOrderAllBean
                        ShopOrderDetailActivity.startAct(mContext, bean.id)
                    }
                }
            }
        })
        ptr = findView(view, R.id.fragment_recy_ptr)
        ptr.initClassicSetting()
        // Keeps horizontal drags from being taken as a pull-down gesture.
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Clears old rows before the request so stale orders never sit above the fresh
                // ones appended later by addData.
                dataList.clear()
                adapter.removeAllHeaderView()
                adapter.setNewData(dataList)
                shopOrders()
            }
        })
        // Triggers onRefreshBegin at once, so the first load happens as soon as the view is built.
        ptr.autoRefresh(true)
        return view
    }

    private fun shopOrders() {
        val params = RequestParams()
        // Uses the stored member id, or an empty string if none is saved.
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.shop-backend.example:8080/tfkz/appApi/shop/perMall", params, listener, HTTP_DATA)
    }

    private fun cancelOrders(orderId: String) {
        val params = RequestParams()
        params.add("orderNum", orderId)
        httpMager.getMetd(mContext, "http://api.shop-backend.example:8080/tfkz/appApi/shop/delOrder", params, listener, HTTP_CANCEL)
    }

    override fun loadData() {

    }

    private val listener = object : HttpManager.HttpResponseListener {

        override fun httpSuccessListener(result: String?, type: Int) {
            if (null != result) {
                L.e(result)
                val bean = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (null != bean && bean.isSuccess) {
                    if (type == HTTP_DATA) {
                        // The payload's extra field is itself a JSON string; its orderList array
                        // is reparsed into order beans.
                        val jsonArray = JSONObject(bean.extra).getJSONArray("orderList")
                        val dataBean = Tools.getJsonParseArray(jsonArray.toString(), ShopOrderAllBean::class.java)
                        // With no orders, the list stays empty because it was already cleared when
                        // the refresh began.
                        if (null == dataBean || dataBean.isEmpty()) {
                            markToast("没有查询到订单信息")
                            ptr.refreshComplete()
                            return
                        }
                        // Flatten each order into header, item rows and footer
                        val rows = ArrayList<ShopOrderMyBean>()
                        // For example, two orders with 3 and 1 items yield 5 + 3 = 8 rows: each
                        // order adds one header, its items and one footer.
                        for (order in dataBean) {
                            val header = ShopOrderMyBean()
                            header.type = ShopOrderMyBean.TYPE_HEADER
                            header.any = order
                            rows.add(header)

                            for (shop in order.orderList) {
                                val item = ShopOrderMyBean()
                                item.type = ShopOrderMyBean.TYPE_ITEM
                                item.any = shop
                                rows.add(item)
                            }

                            val footer = ShopOrderMyBean()
                            footer.type = ShopOrderMyBean.TYPE_FOOTER
                            footer.any = order
                            rows.add(footer)
                        }
                        // All rows are appended in one call before the refresh indicator is
                        // released.
                        adapter.addData(rows)
                        ptr.refreshComplete()
                    } else if (type == HTTP_CANCEL) {
                        markToast("订单取消成功")
                        ptr.autoRefresh()
                    }
                } else if (type == HTTP_DATA) {
                    ptr.refreshComplete()
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // getString needs the fragment to be attached, so failures arriving after detachment
            // are dropped.
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            if (type == HTTP_DATA) {
                ptr.refreshComplete()
            }
        }

        // Only a list load has a refresh running, so only that case ends it.
        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            if (type == HTTP_DATA) {
                ptr.refreshComplete()
            }
        }
    }

}
