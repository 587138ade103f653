/*
 * Shows a paged, category-filtered list fetched over HTTP, with category tabs and a popup menu for
 * choosing the filter. When the view is created the fragment requests the category list. When that
 * reply arrives, the first list page is requested, up to four categories become tabs and any
 * others go to the popup. Tabs, popup entries and pull-to-refresh all clear dataList and reload
 * from offset 0, while scrolling to the end requests the next page at offset dataList.size. One
 * listener handles every reply: it tells category replies from list replies by request code and
 * ignores list replies whose code is no longer current.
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
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.MjzlAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.TypeAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.MjzlBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.TypeBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.L
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MjzlFragment : BaseFragment() {
    /**
     * Sent as the type parameter in both requests; it also decides the value of the seeded
     * all-categories entry.
     */
    var type :String = TYPE_MJZL
    /**
     * Kept so showMenuPopup can inflate the popup layout later.
     */
    lateinit var inf: LayoutInflater
    lateinit var llTab:LinearLayout
    lateinit var imgBenMenu:ImageButton
    lateinit var recyList:RecyclerView
    lateinit var adapter: MjzlAdapter
    lateinit var ptr:CusPtrClassicFrameLayout

    /**
     * Entry 0 is the seeded all-categories entry and fetched categories follow it; the first four
     * entries are tabs and the rest go in the popup.
     */
    val typeList = ArrayList<TypeBean>()
    /**
     * Copy of the entries past index four, shown by the popup's adapter.
     */
    val typeRecyList = ArrayList<TypeBean>()
    /**
     * Created lazily the first time there are more than four categories, then reused.
     */
    var popMenu: PopupWindow? = null
    /**
     * Backing list shared with adapter; every fresh load clears it before refilling.
     */
    val dataList = ArrayList<MjzlBean>()
    var category = ""
    /**
     * Page size, and the threshold for detecting the last page.
     */
    var rows = 10
    /**
     * Request code of the current fresh load; replies for list pages carry it back to the
     * listener.
     */
    private var dataRequest = HTTP_DATA

    companion object {
        /**
         * Request code for the category list.
         */
        private const val HTTP_TYPE = 0
        /**
         * Starting value for list request codes; the first fresh load raises it to 3.
         */
        private var HTTP_DATA = 2

        var TYPE_MJZL = "1"
            private set
        var TYPE_CSGH = "2"
            private set

        /**
         * Stores type in the arguments under "type", where onInitView reads it back.
         */
        fun newInstance(type: String = TYPE_MJZL): MjzlFragment{
            val f = MjzlFragment()
            val bundle = Bundle()
            bundle.putString("type",type)
            f.arguments = bundle
            return f
        }
    }
    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        inf = inflater
        // Needs the arguments set by newInstance; the !! throws if they are missing.
        type = arguments!!.getString("type")
        if(type== TYPE_MJZL){
            // The all-categories value differs by type and becomes the initial category.
            typeList.add(TypeBean("68","全部分类"))
        }else{
            typeList.add(TypeBean("all","全部分类"))
        }
        category = typeList[0].value
        val view = inflater.inflate(R.layout.fragment_ghfx,null,false)
        llTab = findView(view, R.id.ghfx_ll_tab)
        imgBenMenu = findView(view, R.id.ghfx_btn_menu)
        imgBenMenu.setOnClickListener {
            showMenuPopup()
        }

        recyList = findView(view, R.id.ghfx_recy_list)
        adapter = MjzlAdapter(mContext,dataList)
        recyList.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        recyList.adapter = adapter
        adapter.setOnLoadMoreListener({
            // Offset paging: with 10 items shown, the next request asks for start = 10. It is
            // skipped during a pull-to-refresh because that reload already restarts from 0.
            if(!ptr.isRefreshing) csxydrySaw(dataList.size)
        }, recyList)
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity,WebViewActivity::class.java)
            // Opens the item's detail page in a web view, keyed by the tapped item's id.
            intent.putExtra("tourl","http://api.service.example:8080/tfkz/appApi/onlinetax/teacher/detail/"+dataList[position].id)
            startActivity(intent)
        }
        ptr = findView(view, R.id.ghfx_ptr)
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler(){
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Cleared and handed back to the adapter so the list empties before the reload
                // from offset 0.
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
            }

        })

        drySawType()
        return view
    }

    private fun setTypeView() {
        // With 6 entries, entries 0 to 3 become tabs and entries 4 and 5 are left for the popup.
        val len = if(typeList.size>4) 4 else typeList.size
        repeat(len){ index ->
            val tvTab = TextView(mContext)
            tvTab.gravity = Gravity.CENTER
            val lp = LinearLayout.LayoutParams(0,MATCH_PARENT)
            lp.weight = 1f
            lp.gravity = Gravity.CENTER
            tvTab.layoutParams = lp
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.ittle_size))
            tvTab.text = typeList[index].label
            llTab.addView(tvTab)
            tvTab.setOnClickListener {
                // Each listener captures its own index, so each tab keeps its own category value.
                category = typeList[index].value
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
            }
        }
    }
    public fun showMenuPopup(){
        // While four or fewer categories exist, popMenu stays null and every press shows the toast
        // instead.
        if(popMenu!=null){
            popMenu?.showAsDropDown(imgBenMenu,imgBenMenu.width/2,0)
            return
        }
        if(typeList.size>4){
            if(typeRecyList.isEmpty()){
                typeRecyList.addAll(typeList.subList(4,typeList.size))
            }
            val recyView = inf.inflate(R.layout.pop_recy,null,false)
            val recyPop : RecyclerView = findView(recyView, R.id.pop_recy)
            recyPop.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
            recyPop.addItemDecoration(DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL))
            val typeAdapter = TypeAdapter(typeRecyList)
            typeAdapter.setOnItemClickListener { _, _, position ->
                category = typeRecyList[position].value
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
                popMenu?.dismiss()
            }
            recyPop.adapter = typeAdapter
            popMenu = PopupWindow(recyView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false)
            popMenu?.setBackgroundDrawable(ColorDrawable(mContext.resources.getColor(R.color.divider)))
            popMenu?.isOutsideTouchable = true
            popMenu?.showAsDropDown(imgBenMenu,imgBenMenu.width/2,0)
        }else{
            markToast("没有更多分类")
        }
    }
    private fun drySawType(){
        val params = RequestParams()
        params.add("type",type)
        httpMager.getMetd(mContext,"http://api.service.example:8080/tfkz/appApi/onlinetax/drySawType",params,listener,HTTP_TYPE)
    }

    private fun csxydrySaw(start :Int){
        // A new code per fresh load means pages from an abandoned category or refresh no longer
        // match dataRequest and are dropped. Later page requests reuse the same code. Codes run 3,
        // 4, 5, and so on from HTTP_DATA.
        if(start == 0) dataRequest++
        val params = RequestParams()
        params.add("start",start.toString())
        params.add("rows",rows.toString())
        params.add("type",type)
        params.add("category", category)
        httpMager.getMetd(mContext,"http://api.service.example:8080/tfkz/appApi/onlinetax/drySaw",params,listener, dataRequest)
    }

    private val listener = object :HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            result?.let {
                val httpResult : HttpResult? = Tools.getJsonParseObject(it,HttpResult::class.java)
                // A failed or unparsable reply only stops the spinners. Neither branch below runs,
                // so a failed category reply never starts the first list load.
                if (httpResult == null || !httpResult.isSuccess){
                    if(adapter.isLoading) adapter.loadMoreComplete()
                    if(ptr.isRefreshing) ptr.refreshComplete()
                    return
                }
                if(type == HTTP_TYPE){
                    // The first page is requested before parsing, so the list loads with the
                    // seeded category even if no categories come back.
                    csxydrySaw(0)
                    //转换字段名以匹配 TypeBean
                    val json = httpResult.extra
                    // The renaming is plain, case-sensitive text replacement across the whole
                    // reply, not just the keys.
                    val jsonType = json.replace("category_id","value",false).replace("category_name","label",false)
                    val types = Tools.getJsonParseArray(jsonType,TypeBean::class.java)
                    if(types!= null && !types.isEmpty()){
                        typeList.addAll(types)
                        setTypeView()
                    }else{
                        markToast("没有查询到分类信息")
                    }
                }else if(type == dataRequest){
                    // The listener's type parameter shadows the fragment's field, so the qualified
                    // form is needed here.
                    L.e("${this@MjzlFragment.type}  ${httpResult.extra}")
                    L.e("${this@MjzlFragment.type}  ${System.currentTimeMillis()}")
                    val data = Tools.getJsonParseArray(httpResult.extra,MjzlBean::class.java)
                    L.e("${this@MjzlFragment.type}  ${System.currentTimeMillis()}")
                    if(data != null && data.size>0){
                        if(adapter.isLoading) adapter.loadMoreComplete()
                        adapter.addData(data)
                        if(ptr.isRefreshing) ptr.refreshComplete()
                        // A short page ends paging: with rows = 10, a reply of 7 items stops
                        // further load-more calls.
                        if(data.size < rows) adapter.loadMoreEnd()

                    }else{
                        markToast("没有查询到更多信息")
                        // An empty page also ends paging, so the load-more listener stops firing
                        // until the next fresh load.
                        adapter.loadMoreEnd()
                        if(ptr.isRefreshing) ptr.refreshComplete()
                    }

                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // Stops when the fragment is detached, because getString needs an attached fragment.
            if (!isAdded) return
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
            if(adapter.isLoading) adapter.loadMoreComplete()
            if(ptr.isRefreshing) ptr.refreshComplete()
        }

        override fun httpNoNetListener(type: Int) {
            // Shows the no-network toast and stops both spinners so a later request can start.
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
            if(adapter.isLoading) adapter.loadMoreComplete()
            if(ptr.isRefreshing) ptr.refreshComplete()
        }

    }
}
