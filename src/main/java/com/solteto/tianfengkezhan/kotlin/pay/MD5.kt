package com.solteto.tianfengkezhan.kotlin.pay

import java.security.MessageDigest

object MD5 {
    /**
     * The MD5 of buffer as upper-case hex, as WeChat Pay signs are written.
     */
    fun getMessageDigest(buffer: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5").digest(buffer)
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02X", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
