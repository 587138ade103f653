/*
 * Shows the member's purchased shop orders in a pull-to-refresh list and lets them cancel an order
 * or open its details. A refresh clears the list and requests the orders for the stored member id.
 * One shared listener handles both that request and the cancel request, telling them apart by type
 * code. For order data, it flattens each returned order into a header row, one row per entry in
 * its orderList, and a footer row. A successful cancel triggers another refresh, and loadData
 * starts the first load the same way, so onInitView must have assigned ptr before either runs.
 */
package com.solteto.tianfengkezhan.kotlin.shop.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.shop.ShopOrderDetailActivity
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopOrderMyAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderAllBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopOrderMyBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 已购买
 */
class ShopOrderYgmFragment : LazyFragment() {

    /**
     * The adapter is built on this same list instance, so clearing it here and passing it to
     * setNewData keeps the two in step.
     */
    val dataList = ArrayList<ShopOrderMyBean>()
    lateinit var recy: RecyclerView
    lateinit var adapter: ShopOrderMyAdapter
    lateinit var ptr: PtrClassicFrameLayout

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_recy_ptr, container, false)
        recy = findView<RecyclerView>(view, R.id.fragment_recy_recy)
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = ShopOrderMyAdapter(mContext, dataList)
        recy.adapter = adapter
        recy.addItemDecoration(recy.getDividerItemDecoration())
        adapter.setOnItemChildClickListener { adapter, view12, position ->
            when (view12.id) {
                // The cast assumes the clicked row holds a ShopOrderAllBean, which header and
                // footer rows do; item rows hold orderList entries instead.
                R.id.item_myorder_footer_cancel -> cancelOrders((dataList[position].any as ShopOrderAllBean).orderNum)
                R.id.item_myorder_footer_query -> {
                    val bean = dataList[position].any as ShopOrderAllBean
                    ShopOrderDetailActivity.startAct(
                            mContext, bean.id)
                }
            }
        }
        ptr = findView(view, R.id.fragment_recy_ptr)
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The list is emptied before the request because the success path appends with
                // addData. Without this, each refresh would stack a second copy of the orders.
                dataList.clear()
                adapter.removeAllHeaderView()
                adapter.setNewData(dataList)
                shopOrders()
            }
        })
        return view
    }

    override fun loadData() {
        ptr.autoRefresh()
    }

    private fun shopOrders() {
        val params = RequestParams()
        // Uses the id saved in shared preferences, or an empty string when none is stored.
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.shop-service.example:8080/tfkz/appApi/shop/perPured", params, listener, HTTP_DATA)
    }

    private fun cancelOrders(orderId: String) {
        val params = RequestParams()
        params.add("orderNum", orderId)
        httpMager.getMetd(mContext, "http://api.shop-service.example:8080/tfkz/appApi/shop/delOrder", params, listener, HTTP_CANCEL)
    }

    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            result ?: return
            val bean = Tools.getJsonParseObject(result, HttpResult::class.java)
            // On the data request, a missing or unsuccessful body stops the refresh indicator
            // here; the success branch stops it at the end of its own block.
            if (type == HTTP_DATA && (null == bean || !bean.isSuccess)) ptr.refreshComplete()
            if (null != bean && bean.isSuccess)
                when (type) {
                    HTTP_DATA -> {
                        val dataArr = Tools.getJsonParseArray(bean.extra, ShopOrderAllBean::class.java)
                        if (null == dataArr || dataArr.isEmpty()) {
                            markToast("没有查询到订单信息")
                        } else {
                            val list = ArrayList<ShopOrderMyBean>()
                            // For two orders with 3 and 1 entries, this builds header, 3 items,
                            // footer, then header, 1 item, footer, giving 8 rows in order.
                            for (i in dataArr.indices) {
                                val bean = ShopOrderMyBean()
                                bean.type = ShopOrderMyBean.TYPE_HEADER
                                bean.any = dataArr[i]
                                list.add(bean)
                                for (j in dataArr[i].orderList.indices) {
                                    val itemBean = ShopOrderMyBean()
                                    itemBean.type = ShopOrderMyBean.TYPE_ITEM
                                    itemBean.any = dataArr[i].orderList[j]
                                    list.add(itemBean)
                                }
                                val footer = ShopOrderMyBean()
                                footer.type = ShopOrderMyBean.TYPE_FOOTER
                                footer.any = dataArr[i]
                                list.add(footer)
                            }
                            // All rows are appended in one call after the loop rather than row by
                            // row.
                            adapter.addData(list)
                        }
                        ptr.refreshComplete()
                    }
                    HTTP_CANCEL -> {
                        markToast("订单取消成功")
                        // Re-runs the refresh, which clears the list and requests the orders
                        // again.
                        ptr.autoRefresh()
                    }
                }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // This returns early when the fragment is not attached, before the toast and getString
            // are reached.
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            // Only the data request drives the pull-to-refresh indicator, so a failed cancel
            // leaves it untouched.
            if (type == HTTP_DATA) ptr.refreshComplete()
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            if (type == HTTP_DATA) ptr.refreshComplete()
        }
    }

    companion object {
        fun newInstances(): LazyFragment = ShopOrderYgmFragment()
        /**
         * These codes are passed with each request and come back as the type argument, selecting
         * the branch in the shared listener.
         */
        val HTTP_DATA = 0
        var HTTP_CANCEL = 1
            private set
    }
}
