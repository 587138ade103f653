package com.solteto.tianfengkezhan.kotlin.utils.net

/**
 * The server envelope without its payload; subclasses declare extra with their own type.
 */
open class BaseResopnse {
    var retcode = ""
    var retmsg = ""
}
