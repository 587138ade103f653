/*
 * Value and label pair; both constructor parameters are optional and default to empty.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.bean

class TypeBean(var value: String = "", var label: String = "")
