/*
 * A fragment that shows a paged list of video courses filtered by category, with the first four
 * categories as tabs and any others in a dropdown popup. When the view is created it reads the
 * type argument, seeds the category list with an "all" entry, sets up the list, load-more and
 * pull-to-refresh, and then requests the categories. A successful category reply starts the first
 * page load and builds the tabs. Page requests go through csxydrySaw with an offset, and one
 * shared listener sorts replies by request code. Tabs, popup items and refresh all share dataList
 * and category: each clears the list and requests offset 0.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.fragment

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
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.MfkcAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.TypeAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.MfkcBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.TypeBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MfkcFragment : BaseFragment() {


    lateinit var llTab: LinearLayout
    lateinit var imgBenMenu: ImageButton
    lateinit var recyList: RecyclerView
    lateinit var ptr: CusPtrClassicFrameLayout
    var popMenu: PopupWindow? = null


    /**
     * Defaults to TYPE_ZYKC, but onInitView overwrites it from the arguments. It is sent as the
     * "type" parameter of both requests.
     */
    var type: String = TYPE_ZYKC
    /**
     * Index 0 is the local "all" entry, and server categories are appended after it. Tab i
     * therefore maps to typeList[i], and popup items start at index 4.
     */
    val typeList: ArrayList<TypeBean> = ArrayList()
    /**
     * Holds the typeList entries from index 4 onward. It is filled once, when the popup is first
     * built.
     */
    val typeRecyList: ArrayList<TypeBean> = ArrayList()
    lateinit var inf: LayoutInflater
    val dataList: ArrayList<MfkcBean> = ArrayList()
    lateinit var adapter: MfkcAdapter
    /**
     * Sent as the "state" parameter of page requests. It starts as the value of the first typeList
     * entry, "all".
     */
    var category = ""

    companion object {
        val TYPE_ZYKC = "1"
        val TYPE_MFKC = "2"

        /**
         * Stores type under "type" in the arguments. onInitView reads it with !!, so the fragment
         * must be created with these arguments.
         */
        fun newInstance(type: String = TYPE_ZYKC): MfkcFragment {
            val fragment = MfkcFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request codes passed with each getMetd call and handed back to the listener, so it can
         * tell the two replies apart.
         */
        private val HTTP_TYPE = 0
        private val HTTP_DATA = 2
    }

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        inf = inflater
        type = arguments!!.getString("type")!!
        // Both branches add the same entry, so category starts as "all" for either type.
        if (type == TYPE_ZYKC) {
            typeList.add(TypeBean("all", "全部分类"))
        } else {
            typeList.add(TypeBean("all", "全部分类"))
        }
        category = typeList[0].value
        val view = inflater.inflate(R.layout.fragment_ghfx, null, false)
        llTab = findView(view, R.id.ghfx_ll_tab)
        imgBenMenu = findView(view, R.id.ghfx_btn_menu)
        imgBenMenu.setOnClickListener {
            showMenuPopup()
        }
        recyList = findView(view, R.id.ghfx_recy_list)
        adapter = MfkcAdapter(mContext, dataList)
        recyList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyList.adapter = adapter
        // Load-more uses the current size of dataList as the start offset. For example, after two
        // pages of 10 rows it requests start=20.
        adapter.setOnLoadMoreListener({ csxydrySaw(dataList.size) }, recyList)
        adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val id = dataList[position].id
                    WebViewActivity.startWebActivity(
                        mContext,
                        "http://api.courses.example:8080/tfkz/appApi/video/play/" + id
                    )
                }
        // Pull-to-refresh is ended in the listener by refreshComplete, on success, on an empty
        // page and on failure.
        ptr = findView(view, R.id.ghfx_ptr)
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Clears the list and resets the adapter before requesting offset 0, so the
                // reply's addData begins a fresh list.
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
            }
        })
        // The first page is requested only from a successful category reply, so the list stays
        // empty until categories arrive.
        drySawType()
        return view
    }


    fun showMenuPopup() {
        // The popup is built once and reused, and later calls only show it again.
        if (popMenu != null) {
            popMenu?.showAsDropDown(imgBenMenu, imgBenMenu.width / 2, 0)
            return
        }
        // A popup exists only when there are entries past the four tabs. With "all" plus three
        // server categories (size 4), a toast is shown instead; with 6 entries the popup lists
        // indices 4 and 5.
        if (typeList.size > 4) {
            // The isEmpty check stops the same entries from being added twice.
            if (typeRecyList.isEmpty()) {
                typeRecyList.addAll(typeList.subList(4, typeList.size))
            }
            val v = inf.inflate(R.layout.pop_recy, null, false)
            val pop_recy = findView<RecyclerView>(v, R.id.pop_recy)
            pop_recy.layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false
            )
            pop_recy.addItemDecoration(
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
            )
            val adapter = TypeAdapter(typeRecyList)
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                category = typeRecyList[position].value
                dataList.clear()
                // Qualified with the fragment because the local adapter above shadows the
                // fragment's list adapter.
                this@MfkcFragment.adapter.setNewData(dataList)
                csxydrySaw(0)
                popMenu?.dismiss()
            }
            pop_recy.adapter = adapter
            popMenu = PopupWindow(
                v,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
            )
            val color = mContext.resources.getColor(R.color.divider)
            popMenu?.setBackgroundDrawable(ColorDrawable(color))
            // Lets a tap outside the popup dismiss it, together with the background drawable set
            // above.
            popMenu?.isOutsideTouchable = true
            popMenu?.showAsDropDown(imgBenMenu, imgBenMenu.width / 2, 0)
        } else {
            markToast("没有更多分类")
        }
    }


    /**
     * 设置分类tab
     */
    private fun setTypeView() {
        // Caps the tabs at four. For example, 3 entries give 3 tabs, each with weight 1, so they
        // share the row equally.
        val tabCount = if (typeList.size > 4) {
            4
        } else {
            typeList.size
        }
        for (i in 0 until tabCount) {
            val tv = TextView(mContext)
            tv.gravity = Gravity.CENTER
            val llp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            llp.weight = 1f
            llp.gravity = Gravity.CENTER
            tv.layoutParams = llp
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ittle_size))
            tv.text = typeList[i].label
            llTab.addView(tv)
            // Each listener captures its own i, switches category, clears the list and reloads
            // from offset 0.
            tv.setOnClickListener {
                category = typeList[i].value
                dataList.clear()
                adapter.setNewData(dataList)
                csxydrySaw(0)
            }

        }
    }


    /**
     * 获取视频类型
     */
    private fun drySawType() {
        val params = RequestParams()
        params.add("type", type)
        httpMager.getMetd(
            mContext, "http://api.courses.example:8080/tfkz/appApi/onlinetax/VideoType",
            params, listener, HTTP_TYPE
        )
    }

    /**
     * 获取视频数据
     */
    private fun csxydrySaw(start: Int) {
        val params = RequestParams()
        params.add("start", start.toString())
        // Pages are fixed at 10 rows, and start is the offset into the results.
        params.add("rows", "10")
        params.add("type", type)
        params.add("state", category)
        httpMager.getMetd(
            mContext, "http://api.courses.example:8080/tfkz/appApi/onlinetax/videoTeach",
            params, listener, HTTP_DATA
        )
    }


    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                // A reply that does not parse or does not report success is routed to
                // httpFalseListener.
                val bean = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (bean != null && bean.isSuccess) {
                    if (type == HTTP_TYPE) {
                        // The first page is requested before the categories are parsed, so it
                        // loads with category "all" even when no categories are returned.
                        csxydrySaw(0)
                        val data = Tools.getJsonParseArray(bean.extra, TypeBean::class.java)
                        if (data != null && !data.isEmpty()) {
                            // Server categories are appended after "all", and the tabs are then
                            // built from the combined list.
                            typeList.addAll(data)
                            setTypeView()
                        } else {
                            markToast("没有查询到分类信息")
                        }
                    } else if (type == HTTP_DATA) {
                        val datas = Tools.getJsonParseArray(bean.extra, MfkcBean::class.java)
                        if (datas != null && datas.size > 0) {
                            // Any pending load-more is marked complete before the new rows are
                            // appended.
                            if (adapter.isLoading) {
                                adapter.loadMoreComplete()
                            }
                            adapter.addData(datas)
                            if (ptr.isRefreshing) {
                                ptr.refreshComplete()
                            }
                        } else {
                            // An empty page ends load-more, so the adapter stops asking for more
                            // rows, and any running refresh is also stopped.
                            markToast("没有查询到更多信息")
                            adapter.loadMoreEnd()
                            if (ptr.isRefreshing) {
                                ptr.refreshComplete()
                            }
                        }
                    }
                } else {
                    httpFalseListener(result, type)
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // Returns early when the fragment is not attached, since getString and the toast need
            // a host context.
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
            if (ptr.isRefreshing) {
                ptr.refreshComplete()
            }
        }

        // With no network, shows a toast and ends any pending load-more or refresh, the same
        // cleanup as on failure.
        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
            if (ptr.isRefreshing) {
                ptr.refreshComplete()
            }
        }
    }
}
