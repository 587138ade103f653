/*
 * Shows a pull-to-refresh, paged list of recent live sessions and lets the user apply for one. A
 * refresh clears dataList and requests from offset 0. Scrolling to the end requests the next page,
 * using the current item count as the offset. Both kinds of request and the apply call report back
 * through one shared listener, which tells them apart by the type flag. Replies fill the adapter
 * or toast the apply outcome, and every callback then ends whatever refresh or load-more indicator
 * is running.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.JqzbAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class JqzbActivity : BaseActivity() {

    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    lateinit var adapter: JqzbAdapter

    /**
     * Click handlers index this list by adapter position, and load-more uses its size as the next
     * offset, so it must hold the same items the adapter shows.
     */
    val dataList = ArrayList<LiveBean>()

    companion object {
        fun startJqzbActivity(context: Context) {
            context.startActivity(Intent(context, JqzbActivity::class.java))
        }

        /**
         * 直播list网络标记
         */
        val HTTP_LIVE = 0

        /**
         * 申请直播网络标记
         */
        var HTTP_APPLY = 1
            // The setter is private, so only this class can change the apply flag. It must stay
            // different from HTTP_LIVE for the listener to route replies.
            private set
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("近期直播")

        ptr = findView(R.id.act_recy_ptr) as CusPtrClassicFrameLayout
        ptr.initClassicSetting()

        ptr.setPtrHandler(object : PtrDefaultHandler() {
            // Every pull, including autoRefresh, empties the list and the adapter before asking
            // for offset 0, so a refresh starts from nothing.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                dataList.clear()
                adapter.setNewData(dataList)
                csxylivTele(0)
            }
        })

        recy = findView(R.id.act_recy_recy) as RecyclerView
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recy.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        adapter = JqzbAdapter(mContext, dataList)
        recy.adapter = adapter

        val listener = object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The loaded item count is the offset: with 20 rows shown, the next request asks
                // for start=20 and rows=10.
                csxylivTele(dataList.size)
            }
        }
        adapter.setOnLoadMoreListener(listener, recy)

        // Starts the first load through onRefreshBegin. It comes after the adapter is assigned
        // because that handler uses the lateinit adapter.
        ptr.autoRefresh()

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // isTime decides the tap: "1" sends an apply request, "2" and "3" only toast, and
                // any other value does nothing.
                when (dataList[i].isTime) {
                    "1" -> {
                        val id = dataList[i].id
                        // id!! throws if the item arrived without an id.
                        csxyApply(id!!)
                    }
                    "2" -> markToast("正在直播")
                    "3" -> markToast("课程已经结束")
                }
            }
        })

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val id = dataList[i].id
                WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/tfkz/appApi/onlinetax/liveDetails/${id}")
            }
        })
    }


    private fun csxylivTele(start: Int) {
        val params = RequestParams()
        params.add("start", start.toString())
        // The page size is 10, and the listener treats a shorter reply as the last page.
        params.add("rows", "10")
        httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/onlinetax/livTele", params, listener, HTTP_LIVE)
    }

    /**
     * 申请直播
     */
    private fun csxyApply(id: String) {
        val params = RequestParams()
        params.add("memberId", mSharePreference.getString("id", ""))
        params.add("id", id)
        httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/onlinetax/apply", params, listener, HTTP_APPLY)
    }


    /**
     * Because this is a property, it is created at construction and is ready before onCreate
     * issues requests. The type argument tells a list reply from an apply reply.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (jsonParseObject != null && jsonParseObject.isSuccess) {
                    if (type == HTTP_LIVE) {
                        val list = Tools.getJsonParseArray(jsonParseObject.extra, LiveBean::class.java)
                        // A non-empty list is appended. Fewer than 10 rows, for example 7, means
                        // there is no further page, so loadMoreEnd stops further load-more calls,
                        // as it does for an empty or unparsable list.
                        if (list != null && list.size > 0) {
                            adapter.addData(list)
                            if (list.size < 10) {
                                adapter.loadMoreEnd(true)
                            }
                        } else {
                            adapter.loadMoreEnd(true)
                        }

                    } else if (type == HTTP_APPLY) {
                        // extra carries the apply status code; codes not listed here show no
                        // toast.
                        when (jsonParseObject.extra) {
                            "1" -> markToast("报名成功")
                            "2" -> markToast("名额已经满")
                            "0" -> markToast("已经报过名了")
                            "-1" -> markToast("报名失败")
                            "-2" -> markToast("没有权限")
                        }
                    }
                }
            }
            // This runs even when the body is null or not a success, so the indicator is released
            // in every case.
            loadOver()
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            loadOver()
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            loadOver()
        }

        // Ends only the indicator that is active, so one helper serves both refresh and load-more
        // replies.
        fun loadOver() {
            if (ptr.isRefreshing) {
                ptr.refreshComplete()
            }
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
        }
    }
}
