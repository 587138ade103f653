/*
 * Immutable data class, so equality and copy use all three properties.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

data class VipListBean(
    val title: String,
    val content: String,
    val icRes:Int
)
