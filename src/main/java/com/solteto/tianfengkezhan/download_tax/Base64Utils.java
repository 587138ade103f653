/*
 * Converts a string to Base64 text and back with Apache Commons Codec, turning the string into
 * bytes and the result back into a string with the platform default charset.
 */
package com.solteto.tianfengkezhan.download_tax;

import org.apache.commons.codec.binary.Base64;

public class Base64Utils {

    private static Base64 base64;

    // base64编码
    public static String enBase(String value) {
        base64 = new Base64();
        byte[] encodeBase64 = base64.encodeBase64(value.getBytes());
        return new String(encodeBase64);
    }

    // base64解码
    public static String deBase(String value) {
        base64 = new Base64();
        byte[] decoded = base64.decodeBase64(value.getBytes());
        return new String(decoded);
    }

}
