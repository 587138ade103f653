/*
 * Wraps the commons-codec Base64 codec to turn strings or bytes into Base64 text and back. Strings
 * are converted with the platform default charset on both sides, so text round-trips only when
 * encoder and decoder share that charset.
 */
package com.solteto.tianfengkezhan.bsutil;

/**
 * Base64加密解密处理类
 */

public class Base64Utils {

	private static org.apache.commons.codec.binary.Base64 base64;

	public static String enBase(String string)
	{
		// Each call makes a fresh codec and stores it in the shared static field; encodeBase64 and
		// decodeBase64 are static, so the instance carries no state between calls.
		base64 = new org.apache.commons.codec.binary.Base64();
		byte[] result  = base64.encodeBase64(string.getBytes());
		return new String(result);
	}
	public static String enBase(byte[] bytes)
	{
		base64 = new org.apache.commons.codec.binary.Base64();
		byte[] result  = base64.encodeBase64(bytes);
		return new String(result);
	}
	public static String deBase(String str)
	{
		base64 = new org.apache.commons.codec.binary.Base64();
		byte[] bb = base64.decodeBase64(str.getBytes());
		return new String(bb);
	}
	public static byte [] deBase2byte(String str)
	{
		base64 = new org.apache.commons.codec.binary.Base64();
		return  base64.decodeBase64(str.getBytes());
	}

	public static String deBase(byte[] bytes)
	{
		base64 = new org.apache.commons.codec.binary.Base64();
		byte[] bb = base64.decodeBase64(bytes);
		return new String(bb);
	}
}
