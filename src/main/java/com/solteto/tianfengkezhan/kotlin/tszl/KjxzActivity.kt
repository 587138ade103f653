/*
 * Shows a paged list of downloadable courseware and downloads a chosen file once the user confirms
 * and storage permission is granted. Pull-to-refresh clears the list and requests from offset 0,
 * while load-more requests from the current list size, 10 rows at a time. The response listener
 * appends the parsed rows, ends load-more on a short page, and then stops whichever loading
 * indicator is active. A tapped item's index is kept in a field so that downFile can run either at
 * once or later from the permission callback.
 */
package com.solteto.tianfengkezhan.kotlin.tszl

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.activity.JqzbActivity
import com.solteto.tianfengkezhan.kotlin.extended.getLinearLayoutManager
import com.solteto.tianfengkezhan.kotlin.tszl.adapter.KjxzAdapter
import com.solteto.tianfengkezhan.kotlin.tszl.bean.KjxzBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.apkdownload.FileDownload
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.loopj.android.http.RequestParams
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.net.URLDecoder

/**
 * 课件下载
 */
class KjxzActivity : BaseActivity() {
    /**
     * The adapter is built on this same list, and its size is the offset for the next page
     * request.
     */
    val dataList = ArrayList<KjxzBean>()
    lateinit var ptr: CusPtrClassicFrameLayout
    lateinit var recy: RecyclerView
    lateinit var adapter: KjxzAdapter
    /**
     * -1 means no item has been chosen yet; downFile ignores any index that is out of range.
     */
    var position: Int = -1

    companion object {
        /**课件列表请求类型*/
        val HTTP_LIST = 0
        /**跳转*/
        fun startKjxzActivity(context: Context){
            context.startActivity(Intent(context, KjxzActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recy)
        setTopTitle("课件下载")
        // Registered before any permission check so that a later grant can start the pending
        // download.
        setOnRunTimePermissionListener(permissionListener)

        ptr = findView(R.id.act_recy_ptr) as CusPtrClassicFrameLayout
        ptr.initClassicSetting()
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            // Clearing before requesting start=0 stops a refresh from adding rows after stale
            // ones, e.g. 23 loaded rows become 0 and then the first 10.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                //刷新
                dataList.clear()
                adapter.setNewData(dataList)
                kjxzList(0)
            }
        })

        recy = findView(R.id.act_recy_recy) as RecyclerView
        recy.layoutManager = recy.getLinearLayoutManager()
        recy.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        adapter = KjxzAdapter(mContext, dataList)
        recy.adapter = adapter
        //加载更多
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            //加载下一页
            kjxzList(dataList.size)
        },recy)
        // The first load goes through onRefreshBegin, so this has to come after the adapter is
        // assigned.
        ptr.autoRefresh()

        adapter.setOnItemChildClickListener { _, _, position ->
            var builder = AlertDialog.Builder(this@KjxzActivity, R.style.AlertDialog)
            var url = dataList.get(position).downloadUrl
            // Takes the text after the last slash, e.g. ".../a%20b.pdf" gives "a%20b.pdf", decoded
            // to "a b.pdf"; with no slash, -1+1 gives 0 and the whole URL is used.
            var pos= url.lastIndexOf("/")+1
             var filename=url.substring(pos)
            var decodedName = URLDecoder.decode(filename, "UTF-8");
            builder!!.setTitle("温馨提示")
            builder!!.setMessage(Html.fromHtml("即将下载文件： <br > " +
                    "<font color='#2F88F0'>" + decodedName + "</font> <br ><br > 建议在wifi环境下载文件"))
            builder!!.setNegativeButton("取消") { dialog, which ->
                dialog.cancel()
            }
            builder!!.setPositiveButton("下载") { dialog, which ->
                this.position = position
                //下载
                if (checkPermission(0x0, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downFile()
                }
                dialog.cancel()
            }
            var dialog = builder!!.create()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog.show()
            // AlertDialog buttons exist only after show(), so the colours are set here.
            dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#2F88F0"))
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#2F88F0"))
        }
    }

   /**
    * Grant runs the download for the stored position; denial and rationale both only show the
    * storage-permission toast.
    */
   internal var permissionListener: BasePermissionActivity.OnRunTimePermissionListener = object : BasePermissionActivity.OnRunTimePermissionListener {
        override fun onPermissionsGranted(requestCode: Int) {
            //下载
            downFile()
        }

        override fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
            markToast(R.string.permissions_storage)
        }

        override fun onShowRequestRationale(requestCode: Int, permissions: Array<out String>) {
            markToast(R.string.permissions_storage)
        }
    }


    /**
     * Rebuilds the same decoded file name the dialog showed; the bounds check also covers a
     * refresh that emptied the list after selection.
     */
    fun downFile() {
        if(position >= 0 && position < dataList.size){
            var url = dataList.get(position).downloadUrl
            var pos= url.lastIndexOf("/")+1
            var filename=url.substring(pos)
            var decodedName = URLDecoder.decode(filename, "UTF-8");
            FileDownload(this,url,decodedName,"文件下载").downloadFile()
        }
    }




    private fun kjxzList(start:Int){
        var params= RequestParams()
        params.add("start",start.toString())
        params.add("rows","10")
        // The request type comes back as the type argument of the listener callbacks.
        httpMager.getMetd(mContext,"http://api.courseware.example:8080/api/appApi/buspro/downList",params,listener, HTTP_LIST)
    }

    /** 网络请求管理类 httpListener监听*/
    private val listener = object : HttpManager.HttpResponseListener {
        // A null result, a failed parse or a non-success flag adds nothing, but still reaches
        // loadOver.
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null){
                var bean = Tools.getJsonParseObject(result,HttpResult::class.java)
                if (bean != null && bean.isSuccess){
                    when(type){
                        // Rows are parsed only when the type equals JqzbActivity.HTTP_LIVE; any
                        // other type skips to loadOver.
                        JqzbActivity.HTTP_LIVE ->{
                            var list = Tools.getJsonParseArray(bean.extra,KjxzBean::class.java)
                            if (list != null && list.size>0) {
                                adapter.addData(list)
                                // A page shorter than 10 rows is treated as the last one, e.g. 7
                                // rows are appended and load-more ends; an empty or null list also
                                // ends it.
                                if (list.size<10) {
                                    adapter.loadMoreEnd(true)
                                }
                            }else{
                                adapter.loadMoreEnd(true)
                            }
                        }
                    }
                }
            }
            loadOver()
        }
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
            loadOver()
        }
        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
            loadOver()
        }
        // Every callback ends here, so neither the refresh header nor the load-more footer stays
        // spinning after success, failure or no network.
        fun loadOver(){
            if (ptr.isRefreshing)ptr.refreshComplete()
            if (adapter.isLoading)adapter.loadMoreComplete()
        }
    }
}
