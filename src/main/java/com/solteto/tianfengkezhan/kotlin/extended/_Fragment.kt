/*
 * Adds two small extensions: a centered toast for any BaseFragment through Tools, and a typed
 * findViewById lookup usable from any Fragment.
 */
package com.solteto.tianfengkezhan.kotlin.extended

import android.app.Fragment
import android.content.Context
import android.view.View

import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.util.Tools

fun BaseFragment.markToast(msg: String) {
    Tools.showCenterToast(mContext as Context , msg)
}

fun <V:View> Fragment.findView(view:View, res:Int):V{
    return view.findViewById<V>(res)
}
