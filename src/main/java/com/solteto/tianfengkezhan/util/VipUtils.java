/*
 * Opens the post screen when the stored "postAuthority" preference is "1" and otherwise shows the
 * open-VIP dialog.
 */
package com.solteto.tianfengkezhan.util;

import android.app.Activity;

import com.solteto.tianfengkezhan.activity.PostActivityV4Zjzx;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.widget.MyDialog;

/***************************************************************************************************
 * vip判断的工具类
 **************************************************************************************************/
public class VipUtils {

	public static  void checkSolo(Activity activity){
		SharePreferenceManager mSpm=new SharePreferenceManager(activity);
		// A missing value reads as "", which leads to the dialog.
		String userA = mSpm.getString("postAuthority", "");
		if (userA.equals("1")) {
			PostActivityV4Zjzx.startPostActivity(activity);
		}else {
			MyDialog.goOpenVip(activity);
		}
	}
}
