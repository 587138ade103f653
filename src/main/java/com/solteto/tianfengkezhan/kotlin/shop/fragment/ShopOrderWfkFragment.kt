/*
 * Shows a pull-to-refresh list of orders fetched for the stored member id, and lets each order be
 * opened or cancelled. onInitView wires up the RecyclerView and the PtrClassicFrameLayout.
 * loadData starts autoRefresh, whose handler clears dataList and calls shopOrders. The shared
 * listener turns each response into header, item and footer rows added to the adapter, and tells
 * the list request from the cancel request by the type code sent with each call. A successful
 * cancel starts another refresh, so the list is reloaded from the server.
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

class ShopOrderWfkFragment : LazyFragment() {
    lateinit var ptr: PtrClassicFrameLayout
    lateinit var recy: RecyclerView
    lateinit var adapter: ShopOrderMyAdapter
    /**
     * This same list is handed to the adapter, so a position from a click event indexes straight
     * into it; header and footer rows hold the ShopOrderAllBean itself, which is what the casts
     * below rely on.
     */
    val dataList = ArrayList<ShopOrderMyBean>()
    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_recy_ptr, container, false)
        //recycler_view
        recy = findView<RecyclerView>(view, R.id.fragment_recy_recy)
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = ShopOrderMyAdapter(mContext, dataList)
        recy.adapter = adapter
        recy.addItemDecoration(recy.getDividerItemDecoration())
        // Only the footer's query and cancel views are handled; a click on any other child id does
        // nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_myorder_footer_query -> {
                    ShopOrderDetailActivity.startAct(mContext, (dataList[position].any as ShopOrderAllBean).id)
                }
                R.id.item_myorder_footer_cancel -> {
                    cancelOrders((dataList[position].any as ShopOrderAllBean).orderNum)
                }
            }
        }

        //ptr_framlayout
        ptr = findView(view, R.id.fragment_recy_ptr)
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Clearing before the request keeps old rows from being doubled, because the
                // success path appends with addData rather than replacing.
                dataList.clear()
                adapter.removeAllHeaderView()
                adapter.setNewData(dataList)
                shopOrders()
            }
        })
        return view
    }

    override fun loadData() {
        // autoRefresh fires onRefreshBegin, so the first load goes through the same path as a
        // manual pull.
        ptr.autoRefresh()
    }

    companion object {
        /**
         * Request type codes passed to getMetd and handed back to the listener so it can tell
         * which call answered.
         */
        val HTTP_DATA = 0
        var HTTP_CANCEL = 1
        fun newInstances(): LazyFragment {
            return ShopOrderWfkFragment()
        }
    }

    /**
     * 请求数据
     */
    private fun shopOrders() {
        var params = RequestParams()
        // An empty string is sent as memberId if no id was stored under "id".
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.store.example:8080/api/appApi/shop/perObliga", params, listener, HTTP_DATA)
    }

    private fun cancelOrders(orderId: String) {
        var params = RequestParams()
        params.add("orderNum", orderId)
        httpMager.getMetd(mContext, "http://api.store.example:8080/api/appApi/shop/delOrder", params, listener, HTTP_CANCEL)
    }

    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (httpResult != null && httpResult.isSuccess) {
                    if (type == HTTP_DATA) {
                        // This local list hides the field of the same name; it holds the orders
                        // parsed from the extra payload.
                        val dataList: List<ShopOrderAllBean>? = Tools.getJsonParseArray(httpResult.extra, ShopOrderAllBean::class.java)
                        // The refresh header must still be closed when nothing comes back, or it
                        // stays open.
                        if (dataList == null || dataList.isEmpty()) {
                            markToast("没有查询到订单信息")
                            ptr.refreshComplete()
                            return
                        } else {
                            //遍历数据添加，并标志类型
                            val datas = java.util.ArrayList<ShopOrderMyBean>()
                            for (order in dataList) {
                                val shopOrderMyBean = ShopOrderMyBean()
                                shopOrderMyBean.type = ShopOrderMyBean.TYPE_HEADER
                                shopOrderMyBean.any = order
                                datas.add(shopOrderMyBean)
                                for (shop in order.orderList) {
                                    val shopOrderMyBean = ShopOrderMyBean()
                                    shopOrderMyBean.type = ShopOrderMyBean.TYPE_ITEM
                                    shopOrderMyBean.any = shop
                                    datas.add(shopOrderMyBean)
                                }
                                val footer = ShopOrderMyBean()
                                footer.type = ShopOrderMyBean.TYPE_FOOTER
                                footer.any = order
                                datas.add(footer)
                            }
                            adapter.addData(datas)
                            ptr.refreshComplete()
                        }
                    } else if (type == HTTP_CANCEL) {
                        markToast("订单取消成功")
                        // Reloading after a cancel goes through onRefreshBegin, which clears the
                        // list before fetching again.
                        ptr.autoRefresh()
                    }
                } else if (type == HTTP_DATA) {
                    ptr.refreshComplete()
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // getString needs the fragment attached to an activity, so a late failure after
            // detaching returns early.
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            if (type == HTTP_DATA) {
                ptr.refreshComplete()
            }
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            // refreshComplete is called only for list requests, because a cancel request never
            // opens the refresh header.
            if (type == HTTP_DATA) {
                ptr.refreshComplete()
            }
        }
    }
}
