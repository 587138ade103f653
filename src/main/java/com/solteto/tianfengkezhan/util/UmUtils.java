/*
 * Thin static wrappers over Umeng's MobclickAgent analytics for setup, page and session tracking,
 * user sign-in and custom events. The activity variants combine page and session calls in pairs.
 * The fragment-activity and fragment variants split them, so the host activity counts the session
 * and each fragment counts its own page.
 */
package com.solteto.tianfengkezhan.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class UmUtils {

	public static void setScenarioType(Context context) {
		
		//注意：在发布时设为false，及为不开启调试模式
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
	
	public static void openActivityDurationTrack() {
		// Passing false turns off automatic activity page tracking, so pages are counted only
		// through the onPageStart and onPageEnd calls below.
		MobclickAgent.openActivityDurationTrack(false);
		
	}
	
	/**
	 * Pair each call with onPauseForActivity using the same pageName.
	 */
	public static void onResumeForActivity(Activity activity,String pageName) {
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(activity);
	}
	
	public static void onPauseForActivity(Activity activity,String pageName) {
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(activity);
	}
	
	public static void onResumeForFragmentActivity(Activity activity ) {
		MobclickAgent.onResume(activity);
	}
	
	public static void onPauseForFragmentActivity(Activity activity) {
		MobclickAgent.onPause(activity);
	}
	
	public static void onPageStartForFragment(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}
	
	public static void onPageEndForFragment(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
	
	public static void onProfileSignIn(String puid) {
		MobclickAgent.onProfileSignIn(puid);
	}
	
	public static void onProfileSignOff() {
		MobclickAgent.onProfileSignOff();
	}
	
	/**
	 * 制商业服务咨询、办事服务、个人中心的一级UID
	 */
	public static String ZSYFWPT_NULL = "";
	public static String ZSYFWPT_BS = "zsyfwpt_bs";// 办事
	public static String ZSYFWPT_SYWD = "zsyfwpt_sywd";//商业问答
	public static String ZSYFWPT_TZGG = "zsyfwpt_tzgg";// 通知公告
	public static String ZSYFWPT_GRZX = "zsyfwpt_grzx";// 个人中心

	public static void onEvent(Context context , String second){
		// Null or empty event ids are skipped rather than sent.
		if(!TextUtils.isEmpty(second)){
			MobclickAgent.onEvent(context, second);
		}
	}
	}
