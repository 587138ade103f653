/*
 * Lets a shop user create a new delivery address or edit an existing one, then report back to the
 * calling screen. Callers open it through one of the two companion starters. The editing starter
 * puts the stored values and an isEdit flag in the intent, which onCreate reads to fill the fields
 * and choose the title. The save button checks the three fields, then sends either an add or an
 * edit request through httpMager, tagged with a type code. The shared listener uses that code to
 * pick its message, and on success sets result -1 and finishes.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams

/**
 * Description 商城新建和修改地址
 */
class ShopAddressActivity : BaseActivity() {
    lateinit var edName: EditText
    lateinit var edPhone: EditText
    lateinit var edAddress: EditText
    lateinit var btnSave: TextView

    /**
     * isEdit decides which request the save button sends, and id is sent only by the edit request.
     */
    var isEdit: Boolean = false
    var id = ""
    var address = ""
    var phone = ""
    var name = ""

    /**
     * These are request type codes passed to getMetd and handed back to the listener as type, so
     * the two values must stay distinct.
     */
    companion object {
        val HTTP_SHOP_ADD = 0
        var HTTP_SHOP_EDIT = 1
            private set

        /**
         * 新建
         */
        fun startShopAddressActivity(activity: Activity, requestCode: Int) {
            // No extras are set, so onCreate reads isEdit as false and shows the add title with
            // empty fields.
            val newIntent = Intent(activity, ShopAddressActivity::class.java)
            activity.startActivityForResult(newIntent, requestCode)
        }

        /**
         * 编辑
         */
        fun startShopAddressActivity(activity: Activity, requestCode: Int, id: String, name: String, phone: String, addr: String) {
            val newIntent = Intent(activity, ShopAddressActivity::class.java)
            newIntent.putExtra("id", id)
            newIntent.putExtra("name", name)
            newIntent.putExtra("phone", phone)
            newIntent.putExtra("addr", addr)
            // The extra keys must match the ones onCreate reads; the value under "addr" ends up in
            // the address field.
            newIntent.putExtra("isEdit", true)
            activity.startActivityForResult(newIntent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_address)

        setTopTitle(if (intent.getBooleanExtra("isEdit", false)) "修改地址" else "添加地址")
        btnSave = findView<TextView>(R.id.edit_btn)
        edName = findView(R.id.shop_address_name)
        edPhone = findView(R.id.shop_address_phone)
        edAddress = findView(R.id.shop_address_address)
        mSharePreference.getString("id","")
        SharePreferenceManager(mContext, "user_address")

        isEdit = intent.getBooleanExtra("isEdit", false)

        if (isEdit) {
            id = intent.getStringExtra("id")
            address = intent.getStringExtra("addr")
            phone = intent.getStringExtra("phone")
            name = intent.getStringExtra("name")

            edName.setText(name)
            edPhone.setText(phone)
            edAddress.setText(address)
        }
        btnSave.visibility = View.VISIBLE
        btnSave.text = "保存"
        btnSave.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                name = edName.text.toString()
                phone = edPhone.text.toString()
                address = edAddress.text.toString()
                // Checks run in order and only the first failure is shown: an empty name reports
                // before an empty phone, and an address such as "abcd" of length 4 fails the
                // fewer-than-five check.
                if (name.length == 0) {
                    markToast("收货人不能为空")
                } else if (phone.length == 0) {
                    markToast("联系电话不能为空")
                } else if (address.length < 5) {
                    markToast("请输入详细地址")
                } else {
                    // The fields' current text is sent, not the values that came in the intent.
                    if (isEdit) {//编辑
                        editAddress(name, phone, address)
                    } else {//添加
                        addAddress(name, phone, address)
                    }
                }
            }
        })

    }

    private fun addAddress(name: String, phone: String, addr: String) {
        val params = RequestParams()
        // member_id comes from the stored "id" preference, and an empty string is sent if none is
        // stored.
        params.put("member_id", mSharePreference.getString("id", ""))
        params.put("name", name)
        params.put("phone", phone)
        params.put("addr", addr)
        httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/shop/addAddr", params, listener, HTTP_SHOP_ADD)
    }

    private fun editAddress(name: String, phone: String, addr: String) {
        val params = RequestParams()
        params.put("member_id", mSharePreference.getString("id", ""))
        params.put("name", name)
        // The id taken from the intent tells the server which address to change.
        params.put("id", id)
        params.put("phone", phone)
        params.put("addr", addr)
        httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/shop/editAddr", params, listener, HTTP_SHOP_EDIT)
    }

    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            // A null result shows no message and leaves the screen open.
            if (result != null) {
                val jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (type == HTTP_SHOP_ADD) {
                    // -1 equals Activity.RESULT_OK, so the caller can check it in onActivityResult
                    // along with its requestCode.
                    if (jsonParseObject != null && jsonParseObject.isSuccess()) {
                        markToast("添加成功")
                        setResult(-1)
                        finish()
                    } else {
                        markToast("添加失败")
                    }
                } else if (type == HTTP_SHOP_EDIT) {
                    if (jsonParseObject != null && jsonParseObject.isSuccess()) {
                        markToast("修改成功")
                        setResult(-1)
                        finish()
                    } else {
                        markToast("修改失败")
                    }
                }
            }
        }

        // The failure and no-network callbacks show a centered toast whatever the type, and the
        // screen stays open so save can be pressed again.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }

    }

}
