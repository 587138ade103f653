/*
 * Reports whether the messaging app whose package name is held in WEIXIN_PACKAGE is installed,
 * using Tools.checkApkExist.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;

public class CheckAppUtils {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	/**
	 * 微信是否已安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		return Tools.checkApkExist(context, WEIXIN_PACKAGE);
	}
}
