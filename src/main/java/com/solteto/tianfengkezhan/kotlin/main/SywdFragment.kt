/*
 * Builds a menu list screen. onInitView inflates the title layout, turns off pulling on the
 * refresh frame, wires a vertical RecyclerView to an adapter over dataList, and then fires one
 * menu request. The listener parses the reply into MenuData items and appends them through the
 * adapter, so the list starts empty and fills in asynchronously. Item clicks branch on each
 * entry's code to a check or to one of several posting or list screens, and pass the entry's
 * imgUrl where the target needs it.
 */
package com.solteto.tianfengkezhan.kotlin.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.PostActivityV3
import com.solteto.tianfengkezhan.activity.PostActivityV4Fztw
import com.solteto.tianfengkezhan.activity.SywdAllActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.data.MenuData
import com.solteto.tianfengkezhan.kotlin.extended.setNotRefresh
import com.solteto.tianfengkezhan.kotlin.main.adapter.SywdAdapter
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.VipUtils
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

class SywdFragment:BaseFragment(){

    lateinit var adapter:SywdAdapter

    lateinit var ptr: CusPtrClassicFrameLayout

    /**
     * The click handler reads entries from this list by position, so it must hold what the adapter
     * shows.
     */
    val dataList = ArrayList<MenuData>()

    lateinit var recy: RecyclerView

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        val viewObject = inflater.inflate(R.layout.fragment_recy_title , container , false)
        (findView<View>(viewObject, R.id.titlename_txt) as TextView).setText(R.string.main_sywd)
        ptr = findView(viewObject, R.id.fragment_recy_ptr)
        // Pulling is turned off, so the list is never refreshed by gesture; its data comes only
        // from the single request at the end of this method.
        ptr.setNotRefresh()
        recy = findView(viewObject, R.id.fragment_recy_recy)
        recy.setLayoutManager(LinearLayoutManager(mContext , LinearLayoutManager.VERTICAL , false))
        // Clearing before the adapter is built drops entries left over from an earlier view
        // creation, since the fragment and this list can outlive the view.
        dataList.clear()
        adapter = SywdAdapter(mContext , dataList)
        recy.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, i ->
            var menuDate =  dataList.get(i)
            // Codes that match none of the constants are ignored, so tapping an unknown menu entry
            // does nothing.
            when(menuDate.code){
                TYPE_SOLO -> {
                	VipUtils.checkSolo(mContext)
                }
                TYPE_FZWT -> {
                    PostActivityV4Fztw.startPostActivity(mContext, PostActivityV4Fztw.TYPE_CODE_FZWT, dataList.get(i).imgUrl);
                }

                TYPE_MMZH -> {
                    PostActivityV3.startPostActivity(mContext, PostActivityV3.TYPE_CODE_MMZH, dataList.get(i).imgUrl);
                }

                TYPE_SZHY -> {
                    PostActivityV3.startPostActivity(mContext, PostActivityV3.TYPE_CODE_SZHY, dataList.get(i).imgUrl);
                }

                TYPE_QBTZ -> {
                    SywdAllActivity.startSywdActivity(mContext);
                }
            }
        }
        // Runs after the adapter exists, because the response handler calls adapter.addData.
        csxylivTele()
        return viewObject
    }

    // 请求菜单列表
    private fun csxylivTele() {
        val params = RequestParams()
        params.add("type" , "0")
        params.add("position" , "6")
        // The reply reaches listener tagged with HTTP_MENU, which selects the parsing branch
        // there.
        httpMager.getMetd(mContext , "http://api.sample-host.example:8080/api/appApi/menu/list" , params , listener , HTTP_MENU)
    }
    companion object {
        /**
         * Request tag passed back to the listener so it can tell which call answered.
         */
        val HTTP_MENU = 0

        /**
         * These codes are read-only outside the companion and are compared with MenuData.code in
         * the click handler.
         */
        var TYPE_SZHY = "postszhy"
            private set
        var TYPE_MMZH = "postmmzh"
            private set
        var TYPE_FZWT = "postfzwt"
            private set

        var TYPE_QBTZ = "postall"
            private set
        var TYPE_SOLO = "solo"
            private set
    }

    /**
     * Returns a fixed label that is not localised through resources, unlike the title set in
     * onInitView.
     */
    override fun toString(): String {
        return "税云问答"
    }

    private val listener:HttpManager.HttpResponseListener = object:HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String, type: Int) {
            // A reply that fails to parse or reports failure is dropped without notice, and the
            // list stays as it was.
            val httpResult:HttpResult? = Tools.getJsonParseObject(result,HttpResult::class.java)
            if (httpResult != null){
                if (httpResult.isSuccess){
                    when(type){
                        HTTP_MENU -> {
                            // extra holds a JSON array of menu entries; an empty or unparsable
                            // array adds nothing.
                            val menuDataList = Tools.getJsonParseArray(httpResult.extra,MenuData::class.java)
                            if(menuDataList!=null && menuDataList.size>0){
                                adapter.addData(menuDataList)
                            }
                        }
                    }
                }
            }

        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // getString needs the fragment to be attached, so a detached fragment shows nothing.
            // Failures only show a toast and the request is not retried.
            if (!isAdded) return
            Tools.showCenterToast(mContext , getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            if (!isAdded) return
            Tools.showCenterToast(mContext , getString(R.string.net_fault_text))
        }

    }

}
