/*
 * Shows a paged list of items of one kind ("1" or "2"), filtered by category, with up to four
 * category tabs and a popup menu for the rest. On view creation it adds a default category, sets
 * up load-more and pull-to-refresh, and requests the category list. When that list arrives, the
 * listener requests the first page and builds the tabs. Every request shares one listener that
 * tells responses apart by their request code. Each tab, menu pick or refresh empties dataList and
 * asks again from offset 0 with the current category.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.CsghAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.TypeAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.CsghBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.TypeBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class CsghFragment : BaseFragment() {

    lateinit var inf:LayoutInflater
    lateinit var llTab: LinearLayout
    lateinit var imgBenMenu:ImageButton
    lateinit var recyList:RecyclerView
    lateinit var ptr:CusPtrClassicFrameLayout
    lateinit var adapter:CsghAdapter

    /**
     * Built on the first menu click that finds more than four categories, then reused. Later
     * clicks only show it again, so its contents are fixed once it exists.
     */
    var popMenu:PopupWindow? = null

    companion object {
        /**
         * Request codes passed to getMetd and handed back to the listener, which uses them to pick
         * the category branch or the page branch.
         */
        private val HTTP_TYPE = 0
        private var HTTP_DATA = 2
        val TYPE_MJZL = "1"
        val TYPE_CSGH = "2"
        /**
         * Stores the kind under "type". onInitView reads it with !!, so a fragment made without
         * these arguments throws there.
         */
        fun newInstance(type: String = TYPE_MJZL): CsghFragment {
            val fragment = CsghFragment()
            val bund = Bundle()
            bund.putString("type",type)
            fragment.arguments = bund
            return fragment
        }
    }
    var mType = TYPE_MJZL
    /**
     * Index 0 holds the default category added in onInitView, followed by the categories from the
     * server.
     */
    val typeList = ArrayList<TypeBean>()
    /**
     * Categories from index 4 on, the ones that do not fit in the tab row.
     */
    val typeRecyList = ArrayList<TypeBean>()
    /**
     * The same list object the adapter displays. Callers clear it and pass it to setNewData rather
     * than replacing it.
     */
    val dataList = ArrayList<CsghBean>()
    /**
     * Current filter value, sent with every page request.
     */
    var category:String = ""

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        this.inf = inflater
        mType = arguments!!.getString("type")
        // The default "all" value depends on the kind: "68" for TYPE_MJZL, "all" for any other.
        if(mType == TYPE_MJZL){
            typeList.add(TypeBean("68","全部分类"))
        }else{
            typeList.add(TypeBean("all","全部分类"))
        }
        category = typeList.get(0).value
        val vi = inflater.inflate(R.layout.fragment_ghfx,null,false)
        llTab = findView(vi,R.id.ghfx_ll_tab) as LinearLayout
        imgBenMenu = findView(vi,R.id.ghfx_btn_menu) as ImageButton
        imgBenMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMenuPopup()
            }

        })
        recyList = findView(vi,R.id.ghfx_recy_list) as RecyclerView
        adapter = CsghAdapter(mContext,dataList)
        recyList.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        recyList.adapter = adapter
        // The next offset is the number of items already loaded. For example, after two pages of
        // 10 the request uses start=20.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                csxydrySaw(dataList.size)
            }

        },recyList)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, p: Int) {
                val intent = Intent(activity, WebViewActivity::class.java)
                // The detail page address is the fixed prefix followed by the tapped item's id.
                intent.putExtra("tourl", "http://api.service-host.example:8080/tfkz/appApi/notice/details/"+dataList.get(p).id)
                startActivity(intent)
            }

        })

        ptr = findView(vi,R.id.ghfx_ptr) as CusPtrClassicFrameLayout
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            // Refresh drops the loaded items and fetches the first page again for the current
            // category.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
            }
        })
        drySawType()
        return vi
    }

    private fun setTypeView() {
        // The row holds at most four tabs. Each has zero width and weight 1, so they share the row
        // equally.
        val tabCount = if(typeList.size <= 4){
            typeList.size
        }else{
            4
        }
        for(index in 0 until tabCount){
            val tv = TextView(mContext)
            tv.gravity = Gravity.CENTER
            val lp = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            lp.gravity = Gravity.CENTER
            tv.layoutParams = lp
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.ittle_size))
            tv.text = typeList.get(index).label
            llTab.addView(tv)
            tv.setOnClickListener(object : View.OnClickListener {
                // The loop's index is captured, so each tab sets category to its own entry.
                override fun onClick(v: View?) {
                    category = typeList.get(index).value
                    dataList.clear()
                    adapter.setNewData(dataList)
                    csxydrySaw(0)
                }
            })
        }
    }

    fun showMenuPopup(){
        // Once built, the popup is shown again without rebuilding its list.
        if(popMenu != null){
            popMenu?.showAsDropDown(imgBenMenu,imgBenMenu.width/2,0)
            return
        }
        // Only categories past the first four go in the menu. With four or fewer, a toast is shown
        // instead.
        if(typeList.size > 4){
            // Filled once, from index 4 to the end of typeList.
            if(typeRecyList.isEmpty()){
                typeRecyList.addAll(typeList.subList(4,typeList.size))
            }

            val view = inf.inflate(R.layout.pop_recy,null,false)
            val recy = findView(view,R.id.pop_recy) as RecyclerView
            recy.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
            recy.addItemDecoration(DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL))
            val adapter = TypeAdapter(typeRecyList)
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, p: Int) {
                    category = typeRecyList.get(p).value
                    dataList.clear()
                    // The qualifier is needed because the local val adapter for the menu hides the
                    // fragment's list adapter.
                    this@CsghFragment.adapter.setNewData(dataList)
                    csxydrySaw(0)
                    popMenu?.dismiss()
                }
            })
            recy.adapter = adapter
            // Not focusable. Setting a background together with isOutsideTouchable lets a touch
            // outside close it.
            popMenu = PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false)
            popMenu?.setBackgroundDrawable(ColorDrawable(mContext.resources.getColor(R.color.divider)))
            popMenu?.isOutsideTouchable = true
            popMenu?.showAsDropDown(imgBenMenu,imgBenMenu.width/2,0)
        }else{
            markToast("没有更多分类")
        }
    }

    /**
     * Asks for the categories of mType under request code HTTP_TYPE. The response triggers the
     * first page request.
     */
    private fun drySawType(){
        val params = RequestParams()
        params.add("type",mType)
        httpMager.getMetd(mContext,"http://api.service-host.example:8080/tfkz/appApi/onlinetax/drySawType",params,listener,HTTP_TYPE)
    }

    /**
     * start is the item offset, and each page asks for 10 rows of the current kind and category.
     */
    private fun csxydrySaw(start:Int){
        val params = RequestParams()
        params.add("start",start.toString())
        params.add("rows","10")
        params.add("type",mType)
        params.add("category",category)
        httpMager.getMetd(mContext,"http://api.service-host.example:8080/tfkz/appApi/onlinetax/drySaw",params,listener,HTTP_DATA)
    }

    /**
     * A result that is null, cannot be parsed or is not successful takes neither branch, so
     * nothing is shown or updated.
     */
    private val listener = object : HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            if(result != null){
                val httpResult = Tools.getJsonParseObject(result,HttpResult::class.java)
                if(httpResult != null && httpResult.isSuccess){
                    if(type == HTTP_TYPE){
                        // The first page is requested before the categories are parsed, so the
                        // list loads even when no categories come back.
                        csxydrySaw(0)
                        // Renames the JSON keys to value and label so the items map onto TypeBean.
                        // The plain text replace changes these words anywhere in the string.
                        val jsonType = httpResult.extra.replace("category_id","value",false).replace("category_name","label",false)
                        var types = Tools.getJsonParseArray(jsonType, TypeBean::class.java)
                        if(types != null && !types.isEmpty()){
                            // Appended after the default entry, so the first tab is always "all
                            // categories".
                            typeList.addAll(types)
                            setTypeView()
                        }else{
                            markToast("没有查询到分类信息")
                        }
                    }else if(type == HTTP_DATA){
                        var rows = Tools.getJsonParseArray(httpResult.extra, CsghBean::class.java)
                        if(rows!= null && rows.size > 0){
                            // Ends a running load-more before the rows are appended, and ends a
                            // running refresh after they are appended.
                            if(adapter.isLoading){
                                adapter.loadMoreComplete()
                            }
                            adapter.addData(rows)
                            if(ptr.isRefreshing){
                                ptr.refreshComplete()
                            }
                        }else{
                            // An empty page, on load-more or refresh, calls loadMoreEnd so no
                            // further pages are asked for.
                            markToast("没有查询到更多信息")
                            adapter.loadMoreEnd()
                            if(ptr.isRefreshing){
                                ptr.refreshComplete()
                            }
                        }
                    }

                }
            }
        }

        // On a failed request, a toast is shown and both indicators are stopped, so the user can
        // pull or scroll to try again.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
            if(adapter.isLoading){
                adapter.loadMoreComplete()
            }
            if(ptr.isRefreshing){
                ptr.refreshComplete()
            }
        }

        // Without a network, the same steps as a failed request apply, with a different message.
        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
            if(adapter.isLoading){
                adapter.loadMoreComplete()
            }
            if(ptr.isRefreshing){
                ptr.refreshComplete()
            }
        }

    }

}
