/*
 * Holds extension helpers that configure pull-to-refresh frames. One blocks pulling entirely. The
 * other two apply the same resistance, header ratio, close durations and header-keeping settings,
 * and the classic variant also ties its last-update time to its context.
 */
package com.solteto.tianfengkezhan.kotlin.extended

import android.view.View

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * PtrFrameLayout 扩展方法，可以在所有PtrFrameLayout的子类和CusPtrClassicFrameLayout子类中使用
 */
fun PtrFrameLayout.setNotRefresh(){
    setPtrHandler(object:PtrHandler{
        // Returning false refuses every pull, so the empty onRefreshBegin below is not expected to
        // run.
        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean = false
        override fun onRefreshBegin(frame: PtrFrameLayout?) {
        }

    })
}

fun PtrFrameLayout.initSetting() {
    resistance = 1.7F
    setRatioOfHeaderHeightToRefresh(1.2F)
    setDurationToClose(200)
    setDurationToCloseHeader(1000)
    isPullToRefresh = false
    setKeepHeaderWhenRefresh(true)
}

/**
 * PtrClassicFrameLayout 扩展方法，可以在所有PtrClassicFrameLayout子类中使用。
 */
fun PtrClassicFrameLayout.initClassicSetting() {
    resistance = 1.7F
    setRatioOfHeaderHeightToRefresh(1.2F)
    setDurationToClose(200)
    setDurationToCloseHeader(1000)
    isPullToRefresh = false
    setKeepHeaderWhenRefresh(true)
    setLastUpdateTimeRelateObject(context)
}
