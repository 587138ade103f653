/*
 * Writes error-level log lines under one fixed tag; a null message is logged as the text "null".
 */
package com.solteto.tianfengkezhan.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "tfkz";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
