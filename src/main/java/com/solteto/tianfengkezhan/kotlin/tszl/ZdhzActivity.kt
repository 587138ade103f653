/*
 * Shows a pull-to-refresh, paged list of ZdhzBean rows and opens a web page for a tapped row. A
 * refresh empties dataList and asks for the first page. Scrolling to the end asks for the next
 * page, starting at the current row count. Both requests go through zdhzList, whose response
 * arrives in the listener property. That listener appends rows, detects the last page, and then
 * stops whichever loading indicator is running.
 */
package com.solteto.tianfengkezhan.kotlin.tszl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.activity.JqzbActivity
import com.solteto.tianfengkezhan.kotlin.tszl.adapter.ZdhzAdapter
import com.solteto.tianfengkezhan.kotlin.tszl.bean.ZdhzBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class ZdhzActivity : BaseActivity() {

    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    lateinit var adapter: ZdhzAdapter

    /**
     * Handed to ZdhzAdapter at construction and cleared on refresh. Its size is the offset for the
     * next page, and it counts the rows appended through the adapter only if the adapter keeps
     * this same list instance.
     */
    val dataList = ArrayList<ZdhzBean>()

    companion object {

        // No extras are passed because every request parameter is fixed in zdhzList.
        fun startZdhzActivity(context: Context) {
            context.startActivity(Intent(context, ZdhzActivity::class.java))
        }

        /**
         * 列表
         */
        val HTTP_LIST = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("重点汇总")

        ptr = findView<CusPtrClassicFrameLayout>(R.id.act_recy_ptr)

        ptr.initClassicSetting()
        // A refresh restarts from offset 0 after emptying the list. The adapter is read here only
        // when a refresh actually begins.
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                dataList.clear()
                adapter.setNewData(dataList)
                zdhzList(0)
            }
        })
        recy = findView<RecyclerView>(R.id.act_recy_recy)
        recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recy.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

        adapter = ZdhzAdapter(mContext, dataList)


        recy.adapter = adapter
        // The next page starts at the current row count. With 20 rows shown, start is 20 and rows
        // is 10, so the request asks for rows 20 to 29.
        val listener = object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                zdhzList(dataList.size)
            }
        }
        adapter.setOnLoadMoreListener(listener, recy)

        // This runs only after the adapter is assigned, because onRefreshBegin uses the lateinit
        // adapter and reading it before assignment throws.
        ptr.autoRefresh()

        // position is used directly as an index into dataList, and the row's id is appended to the
        // details path.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = dataList[position]
            WebViewActivity.startWebLoginActivity(mContext, "http://api.app.example:8080/tfkz/appApi/question/details/" + bean.id)
        }

    }

    /**
     * start is the zero-based offset and rows is the page size, which the success handler compares
     * against. The response goes to the listener property, not to the load-more listener declared
     * locally in onCreate.
     */
    private fun zdhzList(start: Int) {
        val params = RequestParams()
        params.add("start", start.toString())
        params.add("subjectId", "1004")
        params.add("rows", "10")
        httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/subject/question/list", params, listener, HTTP_LIST)
    }

    /**
     * Serves both refresh and load-more responses, and each of its three callbacks ends with
     * loadOver.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val bean = Tools.getJsonParseObject(result, HttpResult::class.java)
                // Unparseable JSON, or a result not marked successful, adds no rows and only stops
                // the loading indicators.
                if (bean != null && bean.isSuccess) {
                    when (type) {
                        JqzbActivity.HTTP_LIVE -> {
                            val list = Tools.getJsonParseArray(bean.extra, ZdhzBean::class.java)
                            // A page shorter than the requested 10 counts as the last one. For
                            // example, 7 items are appended and load-more is ended, while exactly
                            // 10 items leave load-more enabled.
                            if (list != null && list.size > 0) {
                                adapter.addData(list)
                                if (list.size < 10) {
                                    adapter.loadMoreEnd(true)
                                }
                            } else {
                                // An empty or unparseable list also ends load-more.
                                adapter.loadMoreEnd(true)
                            }
                        }
                    }
                }
            }
            loadOver()
        }

        // Failure and no-network both show a toast and stop loading without touching dataList, so
        // rows already shown stay.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            loadOver()
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            loadOver()
        }

        // Each state is checked before it is ended, since a response may belong to either a
        // refresh or a load-more.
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
