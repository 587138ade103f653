/*
 * Shows a two-column, paged grid of video tutorials from the server, and opens a tapped video's
 * play page in WebViewActivity. Pull-to-refresh clears dataList and requests from offset 0.
 * Scrolling to the end requests the next page, starting at the current list size. Both paths call
 * spjcList. Its shared listener appends the parsed VideoBean rows to the adapter, then ends
 * whichever spinner is running.
 */
package com.solteto.tianfengkezhan.kotlin.tszl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.activity.JqzbActivity
import com.solteto.tianfengkezhan.kotlin.tszl.adapter.VideoAdapter
import com.solteto.tianfengkezhan.kotlin.tszl.bean.VideoBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class SpjcActivity : BaseActivity() {
    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    /**
     * Backing list shared with VideoAdapter; its size is also the next page offset.
     */
    val dataList = ArrayList<VideoBean>()
    lateinit var adapter: VideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("视频教程")
        ptr = findView(R.id.act_recy_ptr)
        ptr.initClassicSetting()
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Emptying the list and adapter before requesting offset 0 keeps a refresh from
                // stacking the first page onto old rows.
                dataList.clear()
                adapter.setNewData(dataList)
                spjcList(0)
            }
        })
        recy = findView(R.id.act_recy_recy)
        recy.layoutManager = GridLayoutManager(mContext, 2)
        adapter = VideoAdapter(mContext, dataList)
        recy.adapter = adapter
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                spjcList(dataList.size)
            }
        }, recy)
        // Placed after adapter is assigned, because the refresh handler uses the lateinit adapter.
        ptr.autoRefresh()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // i indexes dataList, which the adapter shares, so the URL ends with the tapped
                // row's id.
                WebViewActivity.startWebActivity(mContext, "http://api.appserver.example:8080/tfkz/appApi/video/play/${dataList[i].id}")
            }
        })
    }

    //分页加载视频教程列表
    private fun spjcList(start: Int) {
        val params = RequestParams()
        // start is a row offset, and rows is the page size that the success handler compares
        // against.
        params.add("start", "$start")
        params.add("rows", "10")
        httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/buspro/videoTeach", params, listener, HTTP_LIST)
    }

    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (jsonParseObject != null && jsonParseObject.isSuccess) {
                    when (type) {
                        // Only a response whose type equals JqzbActivity.HTTP_LIVE is parsed; any
                        // other type goes straight to loadOver.
                        JqzbActivity.HTTP_LIVE -> {
                            val jsonParseArray = Tools.getJsonParseArray(jsonParseObject.extra, VideoBean::class.java)
                            if (jsonParseArray != null && jsonParseArray.size > 0) {
                                adapter.addData(jsonParseArray)
                                // A short page marks the end. For example, with 20 rows shown, a
                                // request at start=20 that returns 7 adds them and stops further
                                // load-more.
                                if (jsonParseArray.size < 10) {
                                    adapter.loadMoreEnd(true)
                                }
                            } else {
                                adapter.loadMoreEnd(true)
                            }
                        }
                    }
                }
            }
            // Reached whether or not parsing worked, so no spinner is left running.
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

        // Completes the pull header or the load-more footer, whichever is active; checking each
        // state skips the one that is idle.
        fun loadOver() {
            if (ptr.isRefreshing) {
                ptr.refreshComplete()
            }
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
        }
    }

    companion object {
        /**
         * Passed to getMetd and handed back as the listener's type argument.
         */
        val HTTP_LIST = 0
        fun startSpjcActivity(context: Context) {
            context.startActivity(Intent(context, SpjcActivity::class.java))
        }
    }
}
