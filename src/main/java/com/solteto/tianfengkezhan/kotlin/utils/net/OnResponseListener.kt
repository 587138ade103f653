/*
 * Turns raw HttpManager callbacks into a typed onSuccess call or an onFail toast. A success string
 * is parsed twice: first as HttpResult to check its success flag, then as the class given by the
 * subclass's type argument. Server failures, empty failure bodies and a lost connection all end in
 * onFail.
 */
package com.solteto.tianfengkezhan.kotlin.utils.net

import android.text.TextUtils

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseApplication
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.L
import com.solteto.tianfengkezhan.util.Tools

import java.lang.reflect.ParameterizedType

abstract class OnResponseListener<T : BaseResopnse> : HttpManager.HttpResponseListener {

    /**
     * A null result returns here without calling either onSuccess or onFail.
     */
    override fun httpSuccessListener(result: String?, type: Int) {

        if (result != null) {
            val httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)

            if (httpResult != null && httpResult!!.isSuccess()) {
                // resolve the concrete response class from the subclass's type argument
                val type = (javaClass
                        .genericSuperclass as ParameterizedType)
                        .actualTypeArguments[0]

                // The subclass must extend this class directly with a plain class argument, e.g.
                // object : OnResponseListener<SomeResponse>(); a type variable or generic argument
                // is not a Class and the cast throws.
                val jsonParseObject = Tools.getJsonParseObject<BaseResopnse>(result, type as Class<*>)

                if (jsonParseObject != null) {
                    this.onSuccess(jsonParseObject as T)
                } else {
                    onFail(BaseApplication.getInstance().getString(R.string.request_false_null))
                }
            } else {
                onFail(BaseApplication.getInstance().getString(R.string.request_false_msg))
            }
        }

    }

    /**
     * A null or empty error body falls back to the generic failure message; any other body is
     * shown as it is.
     */
    override fun httpFalseListener(resutl: String?, type: Int) {
        if (TextUtils.isEmpty(resutl)) {
            onFail(BaseApplication.getInstance().getString(R.string.request_false_msg))
        } else {
            onFail(resutl!!)
        }
    }

    override fun httpNoNetListener(type: Int) {
        onFail("网络无连接，请重试")
    }

    abstract fun onSuccess(bean: T)

    fun onFail(msg: String) {

        L.e("onFail" + msg)
        Tools.toast(BaseApplication.getInstance(), msg)
    }

}
