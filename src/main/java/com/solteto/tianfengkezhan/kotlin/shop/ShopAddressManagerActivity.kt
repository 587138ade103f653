/*
 * Shows the member's shop addresses in a list and lets the user add, edit, delete or choose one as
 * default, sending each change to the server over HTTP. Every list load empties datas and redraws,
 * then appends the parsed response, so a delete or an OK return from the add/edit screen reloads
 * the whole list instead of patching it. Choosing a default goes through DefaultListener, which
 * flips the flags in place without a reload. defaultEdit records that an address changed, and both
 * the on-screen back button and the hardware back key use it to return RESULT_OK to the caller.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.getLinearLayoutManager
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopAddressAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopAddressBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams

class ShopAddressManagerActivity : BaseActivity() {
    companion object {
        /**
         * Request-type tags passed to getMetd and handed back as `type`, so one listener can tell
         * which request a response belongs to.
         */
        val HTTP_ADDR_LIST=0

        var HTTP_SET_DEFAULT=1
            private set

        var HTTP_DEL=2
            private set


        /**
         * Started for a result: the caller receives RESULT_OK only when defaultEdit is true at
         * exit, otherwise no result is set.
         */
        fun startShopAddressActivity(activity: Activity,requestCode:Int){
            val  intent =Intent(activity,ShopAddressManagerActivity::class.java)
            activity.startActivityForResult(intent,requestCode)
        }
    }
    lateinit var recy:RecyclerView
    lateinit var btnAdd:Button
    val datas=ArrayList<ShopAddressBean>()
    lateinit var adapter: ShopAddressAdapter
    /**
     * Becomes true when the default is switched or when the add/edit screen returns OK; a
     * successful delete does not set it.
     */
    var defaultEdit=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        setTopTitle("管理地址")
        recy=findView(R.id.address_manager_recy)
        btnAdd=findView(R.id.address_manager_add)
        btnAdd.setOnClickListener {
            // Request code 100 is for adding and 101 for editing, but onActivityResult ignores the
            // code, so either one just triggers a reload on RESULT_OK.
            ShopAddressActivity.startShopAddressActivity(this,100)
        }
        findView<LinearLayout>(R.id.back_btn).setOnClickListener {
            if(defaultEdit){
                setResult(Activity.RESULT_OK)
            }
            finish()
        }

        adapter= ShopAddressAdapter(datas)
        recy.layoutManager=recy.getLinearLayoutManager()
        recy.adapter=adapter
        // The position i indexes datas directly, because the adapter was built on that same list.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                when(view.id){
                    R.id.item_add_cb->{
                        // flag "0" marks the current default address
                        if(datas[i].flag!="0")
                        // Tapping the checkbox of the row that is already default sends no
                        // request.
                        setDefaultAddr(i,datas[i].id)
                    }
                    R.id.item_add_del->{
                        // The delete is sent without any confirmation; on success the listener
                        // reloads the list.
                        delAddr(datas[i].id)
                    }
                    R.id.item_add_edit->{
                        ShopAddressActivity.startShopAddressActivity(mContext,101,datas[i].id,datas[i].name,datas[i].phone,datas[i].addr)
                    }

                }
            }

        })

        getShopAddressList()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK counts, whatever the request code, and it both marks a change and
        // refreshes the list.
        if(resultCode==Activity.RESULT_OK){
            defaultEdit=true
            getShopAddressList()
        }
    }

    private fun getShopAddressList(){
        // Clearing first stops the append in the list listener from duplicating rows, and the
        // redraw hides stale rows while the request is pending.
        datas.clear()
        adapter.notifyDataSetChanged()
        val params=RequestParams()
        params.put("member_id",mSharePreference.getString("id",""))
        params.put("type","")
        httpMager.getMetd(mContext,"http://api.server.example:8080/tfkz/appApi/shop/selAddr",params,listener,HTTP_ADDR_LIST)
    }

    /**
     * position is kept in DefaultListener so the success handler knows which row becomes the
     * default.
     */
    private fun setDefaultAddr(position:Int,id:String){
        val params=RequestParams()
        params.put("member_id",mSharePreference.getString("id",""))
        params.put("id",id)
        httpMager.getMetd(mContext,"http://api.server.example:8080/tfkz/appApi/shop/defaultAddr",params,DefaultListener(position),HTTP_SET_DEFAULT)
    }

    private fun delAddr(id: String){
        val params=RequestParams()
        params.put("member_id",mSharePreference.getString("id",""))
        params.put("id",id)
        httpMager.getMetd(mContext,"http://api.server.example:8080/tfkz/appApi/shop/delAddr",params,listener,HTTP_DEL)
    }

    /**
     * 默认地址改变监听
     */
    inner class DefaultListener(val position:Int):HttpManager.HttpResponseListener{
        /**
         * For example, with flags 0,1,1 and position 2, the loop turns row 0 into "1" and then row
         * 2 gets "0", giving 1,1,0. Only the rows that changed are redrawn.
         */
        override fun httpSuccessListener(result: String?, type: Int) {
            if(result!=null){
                val bean=Tools.getJsonParseObject(result,HttpResult::class.java)
                bean?.let {
                    if(it.isSuccess){
                        if(type==HTTP_SET_DEFAULT){
                            defaultEdit=true
                            val size=datas.size
                            for (i in 0 until size){
                                if(datas[i].flag=="0"){
                                    datas[i].flag="1"
                                    adapter.notifyItemChanged(i)
                                }
                            }

                            datas[position].flag="0"
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }

        /**
         * A failure only shows a toast, and flags and defaultEdit stay unchanged.
         */
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
        }

    }


    /**
     * 获取地址列表及删除地址监听
     */
    private val listener=object :HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            result?.let {
                val  bean=Tools.getJsonParseObject(it,HttpResult::class.java)
                bean?.let {
                    if(it.isSuccess){
                        if(type==HTTP_ADDR_LIST){
                            // This local datas hides the field and is parsed from the response's
                            // extra; a null or empty result leaves the list empty.
                            val datas=Tools.getJsonParseArray(bean.extra,ShopAddressBean::class.java)
                            if(datas!=null&&datas.size>0){
                                adapter.addData(datas)
                            }
                        }else if(type== HTTP_DEL){
                            // After a successful delete the list is fetched again rather than the
                            // row being removed locally.
                            getShopAddressList()
                        }
                    }
                }
            }
        }

        // A failed list load leaves the list empty, because it was cleared before the request.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
        }

    }

    /**
     * Repeats the back-button logic so that the hardware back key reports the same result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(defaultEdit){
                setResult(Activity.RESULT_OK)
            }
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
