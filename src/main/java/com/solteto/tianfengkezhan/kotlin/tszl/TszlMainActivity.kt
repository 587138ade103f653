/*
 * Shows a two-column grid of menu entries loaded by a single server request, and routes each tap
 * by the entry's code. onCreate wires the views and the click handler, then calls csxylivTele. Its
 * listener appends the parsed MenuData items to the adapter, and a failure only shows a toast. No
 * refresh handler or load-more listener is set here, so that one request is all that fills the
 * grid.
 */
package com.solteto.tianfengkezhan.kotlin.tszl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.YGZActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.data.MenuData
import com.solteto.tianfengkezhan.kotlin.extended.setNotRefresh
import com.solteto.tianfengkezhan.kotlin.extended.getGridLayoutManager
import com.solteto.tianfengkezhan.kotlin.main.adapter.SywdAdapter
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

class TszlMainActivity : BaseActivity() {
    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    /**
     * Shared with SywdAdapter, so a click position indexes it directly.
     */
    val dataList = ArrayList<MenuData>()
    lateinit var adapter: SywdAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("特色专栏")
        ptr = findView(R.id.act_recy_ptr)
        ptr.setNotRefresh()
        recy = findView(R.id.act_recy_recy)
        recy.layoutManager = recy.getGridLayoutManager(2)
        adapter = SywdAdapter(mContext, dataList)
        recy.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // code is compared with the companion's string constants; a code that matches none
                // of them does nothing.
                when (dataList[i].code) {
                    TYPE_HSQJ -> HsqjActivity.startTszlMainActivity(mContext)
                    TYPE_YGZ -> {
                        val intent = Intent(mContext, YGZActivity::class.java)
                        // The YGZ screen gets the entry's subjectId under the "id" extra.
                        intent.putExtra("id", dataList[i].subjectId)
                        startActivity(intent)
                    }
                    TYPE_DZFP -> {
                    }
                }
            }
        })
        // Called only after the adapter exists, because the listener adds to it.
        csxylivTele()
    }

    //加载特色专栏菜单
    private fun csxylivTele() {
        val params = RequestParams()
        // These query values choose which menu the server returns.
        params.add("type", "0")
        params.add("position", "5")
        httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/menu/list", params, listener, HTTP_MENU)
    }

    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String, type: Int) {
            val jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
            if (jsonParseObject != null && jsonParseObject.isSuccess) {
                when (type) {
                    HTTP_MENU -> {
                        val jsonParseArray = Tools.getJsonParseArray(jsonParseObject.extra, MenuData::class.java)
                        // An empty or unparseable array leaves the grid as it is, with no message.
                        if (jsonParseArray != null && jsonParseArray.size > 0) {
                            adapter.addData(jsonParseArray)
                        }
                    }
                }
            }
        }

        // Nothing retries the request, so after a failure the grid stays empty until the screen is
        // opened again.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }
    }

    companion object {
        /**
         * Echoed back as the listener's type, so the success handler matches it in its when
         * branch.
         */
        val HTTP_MENU = 0
        /**
         * Compared against MenuData.code from the server when an item is tapped.
         */
        val TYPE_HSQJ = "hsqj"
        val TYPE_YGZ = "ygz"
        val TYPE_DZFP = "dzfp"
        fun startTszlMainActivity(context: Context) {
            context.startActivity(Intent(context, TszlMainActivity::class.java))
        }
    }
}
