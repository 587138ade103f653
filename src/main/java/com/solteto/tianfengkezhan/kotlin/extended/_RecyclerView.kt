/*
 * Factory extensions that build layout managers and a divider decoration from the RecyclerView's
 * own context. None of them attach the result, so callers must set it on the view themselves.
 */
package com.solteto.tianfengkezhan.kotlin.extended

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

fun RecyclerView.getLinearLayoutManager(orientation: Int = LinearLayoutManager.VERTICAL,
                                        reverseLayout: Boolean = false): RecyclerView.LayoutManager {
    return LinearLayoutManager(context , orientation , reverseLayout)
}

/**
 * spanCount has no default and must be at least 1, since GridLayoutManager rejects smaller values.
 */
fun RecyclerView.getGridLayoutManager(spanCount: Int, orientation: Int = GridLayoutManager.VERTICAL,
                                      reverseLayout: Boolean = false): RecyclerView.LayoutManager {
    return GridLayoutManager(context, spanCount, orientation, reverseLayout)
}

fun RecyclerView.getDividerItemDecoration(orientation: Int = DividerItemDecoration.VERTICAL): DividerItemDecoration {
    return DividerItemDecoration(context, orientation)
}
