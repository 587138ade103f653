/*
 * Shows a paged list of course videos that can be filtered by category, with pull-to-refresh and
 * load-more. onInitView builds the views and then requests the category list. When that list
 * arrives, the listener asks for the first page and lays out up to four category tabs; any further
 * categories go into a drop-down popup opened from the menu button. Each tab tap, popup tap and
 * refresh clears dataList and requests again from offset 0 with the current category, while
 * load-more requests from dataList.size. One shared listener picks its branch by request code and,
 * on errors, settles the adapter's load-more state and the pull frame's refresh state.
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
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.TypeAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.ZykcAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.TypeBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.ZykcBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class ZykcFragment : BaseFragment() {

    /**
     * Read from the fragment arguments in onInitView and sent as the "type" parameter on both the
     * category request and the video request.
     */
    var type: String = TYPE_ZYKC

    companion object {
        /**
         * Request codes passed to getMetd; the listener gets them back as its type argument and
         * uses them to choose the branch in its when.
         */
        private val HTTP_TYPE = 0
        private var HTTP_DATA = 2

        var TYPE_ZYKC = "1"
            private set
        var TYPE_MFKC = "2"
            private set

        /**
         * Stores the type under the "type" key, which onInitView reads with a non-null assertion,
         * so the fragment must be created through this method.
         */
        fun newInstance(type: String = TYPE_ZYKC): ZykcFragment {
            val fragment = ZykcFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Index 0 is the local "all" entry added in onInitView, and server categories are appended
     * after it; typeRecyList holds the entries from index 4 onward for the popup.
     */
    val typeList = ArrayList<TypeBean>()
    val typeRecyList = ArrayList<TypeBean>()
    /**
     * The adapter is built on this list, so clearing it and calling setNewData(dataList) empties
     * what is shown.
     */
    val dataList = ArrayList<ZykcBean>()
    var category: String = ""//筛选类型


    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                var jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (jsonParseObject != null) {
                    if (jsonParseObject.isSuccess) {
                        when (type) {
                            HTTP_TYPE -> {
                                // The first page is requested as soon as the categories arrive,
                                // before the tabs exist, so it uses the category "all" set in
                                // onInitView.
                                requestVideoList(0)
                                var temp = Tools.getJsonParseArray(jsonParseObject.extra, TypeBean::class.java)
                                if (temp != null && !temp.isEmpty()) {
                                    // Appended after the "all" entry: three server categories give
                                    // four entries, and all four become tabs.
                                    typeList.addAll(temp)
                                    setTypeView()
                                } else {
                                    markToast("没有查询到分类信息")
                                }
                            }
                            HTTP_DATA -> {
                                var temp = Tools.getJsonParseArray(jsonParseObject.extra, ZykcBean::class.java)
                                if (temp != null && temp.size > 0) {
                                    // Ends the pending load-more before the new page is appended,
                                    // so the adapter can trigger the next one.
                                    if (adapter.isLoading) {
                                        adapter.loadMoreComplete()
                                    }
                                    adapter.addData(temp)
                                    if (ptr.isRefreshing) {
                                        ptr.refreshComplete()
                                    }
                                } else {
                                    markToast("没有查询到更多信息")
                                    // An empty or unparsable page marks the list as ended, so
                                    // scrolling to the bottom no longer calls requestVideoList.
                                    adapter.loadMoreEnd()
                                    if (ptr.isRefreshing) {
                                        ptr.refreshComplete()
                                    }
                                }
                            }
                        }
                    } else {
                        // The server reported failure: no data is added, but both loading
                        // indicators are cleared so the UI does not stay busy.
                        Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
                        if (adapter.isLoading) {
                            adapter.loadMoreComplete()
                        }
                        if (ptr.isRefreshing)
                            ptr.refreshComplete()
                    }
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // getString needs the fragment to be attached to an activity, so the response is
            // ignored once the fragment has been detached.
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
            if (ptr.isRefreshing)
                ptr.refreshComplete()
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            if (adapter.isLoading) {
                adapter.loadMoreComplete()
            }
            if (ptr.isRefreshing)
                ptr.refreshComplete()
        }
    }

    /**
     * Assigned in onInitView; the listener uses adapter and ptr, and both are set before
     * drySawType sends the first request.
     */
    lateinit var inf: LayoutInflater
    lateinit var llTab: LinearLayout
    lateinit var imgBenMenu: ImageButton
    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var adapter: ZykcAdapter
    lateinit var recyList: RecyclerView

    /**
     * Built on the first menu tap when more than four categories exist, then shown again on later
     * taps without being rebuilt.
     */
    var popMenu: PopupWindow? = null

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        this.inf = inflater
        type = arguments!!.getString("type")
        if (type == TYPE_ZYKC) {
            typeList.add(TypeBean("all", "全部分类"))
        } else {
            typeList.add(TypeBean("all", "全部分类"))
        }
        // Filtering starts with the "all" entry until the user picks a tab or a popup item.
        category = typeList[0].value
        var view = inflater.inflate(R.layout.fragment_ghfx, null, false)
        llTab = findView(view, R.id.ghfx_ll_tab)
        imgBenMenu = findView(view, R.id.ghfx_btn_menu)
        imgBenMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMenuPopup()
            }
        })
        recyList = findView(view, R.id.ghfx_recy_list)
        adapter = ZykcAdapter(mContext, dataList)
        recyList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyList.adapter = adapter
        // The current item count is the next offset: after two full pages of 10 items, the next
        // request uses start=20.
        adapter.setOnLoadMoreListener({
            requestVideoList(dataList.size)
        }, recyList)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Opens the item's detail page in a WebView, with the item's id appended to the
                // path.
                WebViewActivity.startWebLoginActivity(mContext, "http://api.courses.example:8080/tfkz/appApi/onlinetax/drwCou/info/" + dataList[position].id)
            }
        })
        ptr = findView(view, R.id.ghfx_ptr)
        ptr.initClassicSetting()
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A refresh drops all loaded pages and reloads from offset 0, keeping the selected
                // category.
                dataList.clear()
                adapter.setNewData(dataList)
                requestVideoList(0)
            }
        })
        // Called last, so that adapter and ptr are already initialized when the response reaches
        // the listener.
        drySawType()
        return view
    }

    private fun setTypeView() {
        // Caps the tabs at four: with six categories, indices 0 to 3 become equal-weight tabs and
        // 4 and 5 go to the popup.
        for (i in 0 until if (typeList.size <= 4) typeList.size else 4) {
            var tvTemp = TextView(mContext)
            tvTemp.gravity = Gravity.CENTER
            var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            params.gravity = Gravity.CENTER
            tvTemp.layoutParams = params
            tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ittle_size))
            tvTemp.text = typeList[i].label
            llTab.addView(tvTemp)
            tvTemp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Uses the captured index i to switch the category, then reloads from offset 0
                    // and closes the popup if one exists.
                    category = typeList[i].value
                    dataList.clear()
                    adapter.setNewData(dataList)
                    requestVideoList(0)
                    if (popMenu != null)
                        popMenu?.dismiss()
                }
            })
        }
    }

    fun showMenuPopup() {
        if (popMenu != null) {
            popMenu?.showAsDropDown(imgBenMenu, imgBenMenu.width / 2, 0)
            return
        }
        if (typeList.size > 4) {
            // Filled only once, because typeList does not grow after the category response; this
            // copies entries 4 through the end.
            if (typeRecyList.isEmpty()) {
                typeRecyList.addAll(typeList.subList(4, typeList.size))
            }
            var view = inf.inflate(R.layout.pop_recy, null, false)
            var recyList = findView<RecyclerView>(view, R.id.pop_recy)
            recyList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            recyList.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
            var adapter = TypeAdapter(typeRecyList)
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                    category = typeRecyList[position].value
                    dataList.clear()
                    // The qualified this is needed because the local adapter shadows the
                    // fragment's list adapter.
                    this@ZykcFragment.adapter.setNewData(dataList)
                    requestVideoList(0)
                    if (popMenu != null)
                        popMenu?.dismiss()
                }
            })
            recyList.adapter = adapter
            // Not focusable; setting a background together with isOutsideTouchable lets a touch
            // outside the popup dismiss it.
            popMenu = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popMenu?.setBackgroundDrawable(ColorDrawable(mContext.resources.getColor(R.color.divider)))
            popMenu?.isOutsideTouchable = true
            popMenu?.showAsDropDown(imgBenMenu, imgBenMenu.width / 2, 0)
        } else {
            // With four or fewer categories every one is already a tab; popMenu stays null, so
            // each tap checks the count again.
            markToast("没有更多分类")
        }
    }


    /**
     *  从服务器获取分类信息
     */
    private fun drySawType() {
        var params = RequestParams()
        // Asks for the categories of this fragment's type; the result comes back to the listener
        // under HTTP_TYPE.
        params.add("type", type)
        httpMager.getMetd(mContext, "http://api.courses.example:8080/tfkz/appApi/onlinetax/VideoType", params, listener, HTTP_TYPE)
    }

    /**
     * @param start Int
     * 请求视频列表数据
     */
    private fun requestVideoList(start: Int) {
        var params = RequestParams()
        // Requests pages of 10 starting at the given offset, with the selected category sent as
        // "state".
        params.add("start", start.toString())
        params.add("rows", "10")
        params.add("type", type)
        params.add("state", category)
        httpMager.getMetd(mContext, "http://api.courses.example:8080/tfkz/appApi/onlinetax/videoTeach", params, listener, HTTP_DATA)
    }

}
