/*
 * Shows a two-column list of three sections (grouped summary items, videos and downloadable
 * files), filled by a chain of three HTTP requests in which each response starts the next. A
 * pull-to-refresh clears the shared dataList and kjxzList, resets the adapter and starts the chain
 * with zdhzList. The single listener parses each JSON reply into HsqjAnyBean rows, puts a group
 * header first and appends them. The file section loads further pages of 10 through the adapter's
 * load-more callback. Tapping a file's download button shows a confirmation dialog and stores the
 * chosen position in index; downFile then runs once storage permission is held or granted.
 */
package com.solteto.tianfengkezhan.kotlin.tszl

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.extended.getGridLayoutManager
import com.solteto.tianfengkezhan.kotlin.tszl.adapter.HsqjAdapter
import com.solteto.tianfengkezhan.kotlin.tszl.bean.HsqjAnyBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.KjxzBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.VideoBean
import com.solteto.tianfengkezhan.kotlin.tszl.bean.ZdhzBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.apkdownload.FileDownload
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.net.URLDecoder

/**
 * 描述：汇算清缴
 */

class HsqjActivity : BaseActivity() {

    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    /**
     * Rows for the adapter, in the order the requests return. The span lookup and both click
     * handlers index into it by adapter position.
     */
    val dataList = ArrayList<HsqjAnyBean>()
    /**
     * All file entries loaded so far across pages. Its size is the start offset for the next page,
     * and its entries back the dialog and downFile.
     */
    val kjxzList = ArrayList<KjxzBean>()
    lateinit var adapter: HsqjAdapter
    /**
     * Position in kjxzList picked in the dialog, kept so downFile can still run later from the
     * permission callback. -1 means nothing has been picked.
     */
    var index = -1

    companion object {
        /**
         * Request type codes passed to getMetd and handed back to the listener. next uses them to
         * chain summary, then videos, then files.
         */
        val HTTP_ZDHZ = 0//重点汇总
        val HTTP_SPJC = 1//视频教程
        val HTTP_KJXZ = 2//课件下载
        fun startTszlMainActivity(context: Context) {
            context.startActivity(Intent(context, HsqjActivity::class.java));
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("汇算清缴")
        // Registered before any request so that the storage permission result from the download
        // dialog reaches permissionListener.
        setOnRunTimePermissionListener(permissionListener)
        ptr = findView(R.id.act_recy_ptr)
        ptr.initClassicSetting()
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                dataList.clear()
                // Clearing kjxzList matters for two reasons: the file handler adds its header only
                // when the list is empty, and the list's size is the load-more offset.
                kjxzList.clear()
                adapter.removeAllHeaderView()
                adapter.setNewData(dataList)
                // Only the first request starts here; the others follow through next.
                zdhzList()
            }
        })

        recy = findView(R.id.act_recy_recy)
        recy.layoutManager = recy.getGridLayoutManager(2)
        recy.addItemDecoration(recy.getDividerItemDecoration())
        adapter = HsqjAdapter(mContext, dataList)
        adapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            // Video rows take one of the two spans, so they sit two per row, while every other row
            // fills the width. For example, a header and four videos make one full row, then two
            // rows of two.
            override fun getSpanSize(manager: GridLayoutManager?, position: Int): Int {
                if (dataList.get(position).type == HsqjAnyBean.TYPE_SPJC) {
                    return 1;
                }
                return 2;
            }
        })
        recy.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_csxy_header_tv_right) {
                // A header's any holds its section title, which picks the list screen to open.
                var anyType = dataList.get(position).any
                if (anyType.equals("重点汇总")) {
                    ZdhzActivity.startZdhzActivity(mContext)
                } else if (anyType.equals("视频教程")) {
                    SpjcActivity.startSpjcActivity(mContext)
                } else {
                    KjxzActivity.startKjxzActivity(mContext)
                }
            } else if (view.id == R.id.item_kjxz_tv_down) {
                // Maps the adapter position to an index in kjxzList, because file rows are
                // appended last. With 9 rows of which 3 are files, position 7 gives 7 - (9 - 3) =
                // 1.
                var kjxzIndex = position - (dataList.size - kjxzList.size)
                val builder = AlertDialog.Builder(this@HsqjActivity, R.style.AlertDialog)
                // Shows the URL-decoded text after the last slash, so a name ending in a%20b.pdf
                // appears as "a b.pdf".
                var fileName = URLDecoder.decode(kjxzList.get(kjxzIndex).downloadUrl.substring(kjxzList.get(kjxzIndex).downloadUrl.lastIndexOf("/") + 1), "UTF-8")
                builder.setTitle("温馨提示")
                builder.setMessage(Html.fromHtml("即将下载文件： <br > <font color='#2F88F0'>" + fileName + "</font> <br ><br > 建议在wifi环境下载文件"))
                builder.setNegativeButton("取消",
                        { di, which ->
                            di.cancel()
                        })
                builder.setPositiveButton("下载",
                        { di, which ->
                            index = kjxzIndex
                            // If this check returns true the download starts at once; otherwise
                            // onPermissionsGranted calls downFile after the user answers.
                            if (checkPermission(0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                downFile()
                            }
                            di.cancel()
                        })
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // AlertDialog creates its buttons only when shown, so their colours are set after
                // show.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#2F88F0"))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#2F88F0"))
            }

        }
        adapter.setOnItemClickListener { _, view, position ->
            if (dataList.get(position).type == HsqjAnyBean.TYPE_ZDHZ) {
                // The cast matches the row type checked above; the summary id forms the detail
                // page path. Header and file rows do nothing on a plain click.
                WebViewActivity.startWebActivity(mContext, "http://api.service.example:8080/tfkz/appApi/question/details/${(dataList.get(position).any as ZdhzBean).id}")
            } else if (dataList.get(position).type == HsqjAnyBean.TYPE_SPJC) {
                WebViewActivity.startWebActivity(mContext, "http://api.service.example:8080/tfkz/appApi/video/play/${(dataList.get(position).any as VideoBean).id}")
            }
        }
        ptr.autoRefresh()
    }

    private val listener = object : HttpManager.HttpResponseListener {
        // One listener serves all three requests; type chooses the bean class to parse and the
        // section to build.
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                var httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)
                // A reply that fails to parse or is not marked successful adds nothing, but the
                // chain still moves on below.
                if (httpResult != null && httpResult.isSuccess) {
                    if (type == HTTP_ZDHZ) {
                        var zdhzList = Tools.getJsonParseArray(httpResult.extra, ZdhzBean::class.java)
                        var list = ArrayList<HsqjAnyBean>()
                        // An empty or missing list adds no header, so that section is not shown at
                        // all.
                        if (zdhzList != null && zdhzList.size > 0) {
                            list.add(HsqjAnyBean(HsqjAnyBean.TYPE_GROUP, "重点汇总"))
                            for (any in zdhzList) {
                                list.add(HsqjAnyBean(HsqjAnyBean.TYPE_ZDHZ, any))
                            }
                            adapter.addData(list)
                        }


                    } else if (type == HTTP_SPJC) {
                        var spjcList = Tools.getJsonParseArray(httpResult.extra, VideoBean::class.java)
                        var list = ArrayList<HsqjAnyBean>()
                        if (spjcList != null && spjcList.size > 0) {
                            list.add(HsqjAnyBean(HsqjAnyBean.TYPE_GROUP, "视频教程"))
                            for (any in spjcList) {
                                list.add(HsqjAnyBean(HsqjAnyBean.TYPE_SPJC, any))
                            }
                            adapter.addData(list)
                        }
                    } else if (type == HTTP_KJXZ) {
                        // This local list is only the current page; the activity's running list is
                        // reached through this@HsqjActivity.
                        var kjxzList = Tools.getJsonParseArray(httpResult.extra, KjxzBean::class.java)
                        var list = ArrayList<HsqjAnyBean>()
                        if (kjxzList != null && kjxzList.size > 0) {
                            // The header goes in only with the first page, because later pages
                            // extend the same section.
                            if (this@HsqjActivity.kjxzList.isEmpty()) list.add(HsqjAnyBean(HsqjAnyBean.TYPE_GROUP, "课件下载"))
                            this@HsqjActivity.kjxzList.addAll(kjxzList)
                            for (any in kjxzList) {
                                list.add(HsqjAnyBean(HsqjAnyBean.TYPE_KJXZ, any))
                            }
                            adapter.addData(list)

                            // A page shorter than 10 means nothing is left: 7 items ends loading.
                            // Exactly 10 installs the load-more listener, whose next request
                            // starts at the count loaded so far (10, then 20).
                            if (kjxzList.size < 10) {
                                adapter.loadMoreEnd(true)
                            } else {
                                adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                                    kjxzList(this@HsqjActivity.kjxzList.size)
                                }, recy)
                            }
                        } else {
                            adapter.loadMoreEnd(true)
                        }

                    }
                }
            }
            // Success, failure and no-network all call next and loadOver, so one failed section
            // does not block the ones after it.
            next(type)
            loadOver()
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            next(type)
            loadOver()

        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
            next(type)
            loadOver()

        }

        // Every response calls this, but only the first while refreshing ends the pull-to-refresh
        // indicator; a finished page also ends the load-more state.
        fun loadOver() {
            if (ptr.isRefreshing) {
                ptr.refreshComplete()
            }
            if (adapter.isLoading) adapter.loadMoreComplete()
        }
    }

    /**
     * Asks for 4 summary items from offset 0; the reply arrives in the listener as HTTP_ZDHZ.
     */
    private fun zdhzList() {
        val parms = RequestParams()
        parms.add("start", "0")
        parms.add("subjectId", "1004")
        parms.add("rows", "4")
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/subject/question/list",
                parms, listener, HTTP_ZDHZ)
    }

    /**
     * Asks for the first 4 videos; the reply arrives as HTTP_SPJC.
     */
    private fun spjcList() {
        val parms = RequestParams()
        parms.add("start", "0")
        parms.add("rows", "4")
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/buspro/videoTeach",
                parms, listener, HTTP_SPJC)
    }

    /**
     * start is an offset into the file list: 0 for the first page, and kjxzList.size for each
     * further page.
     */
    fun kjxzList(start: Int) {
        val parms = RequestParams()
        parms.add("start", start.toString())
        parms.add("rows", "10")
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/buspro/downList",
                parms, listener, HTTP_KJXZ)
    }


    /**
     * Only the first two types start another request. After a file page nothing follows, so
     * load-more requests never restart the chain.
     */
    fun next(type: Int) {
        if (type == HTTP_ZDHZ) {
            spjcList()
        } else if (type == HTTP_SPJC) {
            kjxzList(0)
        } else if (type == HTTP_KJXZ) {
        }
    }


    /**
     * 权限的回调
     */
    internal var permissionListener: BasePermissionActivity.OnRunTimePermissionListener = object : BasePermissionActivity.OnRunTimePermissionListener {
        override fun onPermissionsGranted(requestCode: Int) {
            // index still holds the file picked in the dialog, so a grant given after the prompt
            // downloads it.
            downFile()
        }

        override fun onPermissionsDenied(requestCode: Int, permissions: Array<String>) {
            // A denial and a rationale request show the same storage message and start no
            // download.
            markToast(R.string.permissions_storage)
        }

        override fun onShowRequestRationale(requestCode: Int, permissions: Array<String>) {
            markToast(R.string.permissions_storage)
        }
    }

    fun downFile() {
        // The range check skips the download when nothing has been picked, or when a refresh has
        // emptied kjxzList since the dialog was shown.
        if (index >= 0 && index < kjxzList.size) {
            val fileName = fileNameOf(kjxzList.get(index).downloadUrl)
            FileDownload(this@HsqjActivity, kjxzList.get(index).downloadUrl, fileName, "文件下载").downloadFile()
        }
    }

    private fun fileNameOf(url: String): String {
        // The name is decoded first and then cut again at any slash or backslash that decoding
        // revealed. For example, dir%2Fa.pdf becomes dir/a.pdf and then a.pdf.
        val name = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "UTF-8")
        return name.substring(maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
    }
}
