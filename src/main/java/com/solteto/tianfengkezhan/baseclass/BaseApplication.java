/*
 * Process-wide singleton: onCreate records the instance, makes a random uuid, and initializes the
 * image loader, ScreenDMInfo, UmUtils and an OSSService. It keeps the logged-in user in memory
 * through setUserData and persists the login fields in the Constants.USER_INFO preferences file.
 * saveUserInfo writes those fields and clearUserInfo removes the same set of keys.
 */
package com.solteto.tianfengkezhan.baseclass;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.Constants.LoginUserInfo;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.UmUtils;

import java.util.UUID;

public class BaseApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be used earlier.
	 */
	private static BaseApplication instance;
	/**
	 * Regenerated on every process start and never stored.
	 */
	public static String uuid;
	public static OSSService ossService;
	public static String bucket_name = "images";

	private UserData userData;
	private String alias = "";
	private Handler handler;

	/**
	 * Must match the fourteen keys saveUserInfo writes; a key written there but missing here would
	 * survive clearUserInfo.
	 */
	private static final String[] USER_KEYS = {LoginUserInfo.USER_ID, LoginUserInfo.ACCOUNT, LoginUserInfo.USER_NICK,
			LoginUserInfo.TOKEN, LoginUserInfo.HEADERIMG, LoginUserInfo.LEVER, LoginUserInfo.GRADE,
			LoginUserInfo.SCORE, LoginUserInfo.POST_AUTHORITY, LoginUserInfo.SJXZQHMC, LoginUserInfo.XZQHMC,
			LoginUserInfo.MY_REPLY_NUM, LoginUserInfo.USER_PASD, LoginUserInfo.IS_LOGIN};

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		uuid = UUID.randomUUID().toString();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ScreenDMInfo.init(this);
		UmUtils.setScenarioType(this);
		UmUtils.openActivityDurationTrack();
		ossService = new OSSService();
		ossService.setGlobalDefaultHostId("example");
	}

	/**
	 * 保存登录用户信息 in user_Share, where SharePreferenceManager and Tools.isLogin read it.
	 */
	public void saveUserInfo(UserData data, String pasd) {
		// Null data writes nothing and leaves stored values as they were.
		if (data == null) {
			return;
		}
		// commit is synchronous, so values can be read right after this returns; an empty or null
		// reply count is stored as "0".
		getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE).edit()
				.putString(LoginUserInfo.USER_ID, data.getId())
				.putString(LoginUserInfo.ACCOUNT, data.getAccount())
				.putString(LoginUserInfo.USER_NICK, data.getNick())
				.putString(LoginUserInfo.TOKEN, data.getToken())
				.putString(LoginUserInfo.HEADERIMG, data.getHeaderImg())
				.putString(LoginUserInfo.LEVER, data.getLevel())
				.putString(LoginUserInfo.GRADE, data.getGrade())
				.putInt(LoginUserInfo.SCORE, data.getScore())
				.putString(LoginUserInfo.POST_AUTHORITY, data.getPostAuthority())
				.putString(LoginUserInfo.SJXZQHMC, data.getSjxzqhMc())
				.putString(LoginUserInfo.XZQHMC, data.getXzqhMc())
				.putString(LoginUserInfo.MY_REPLY_NUM, TextUtils.isEmpty(data.getMyReplyNum()) ? "0" : data.getMyReplyNum())
				.putString(LoginUserInfo.USER_PASD, pasd)
				.putBoolean(LoginUserInfo.IS_LOGIN, true)
				.commit();
	}

	/**
	 * Only the listed keys are removed; other entries in the file remain, and the in-memory
	 * userData and alias are left unchanged.
	 */
	public void clearUserInfo() {
		SharedPreferences.Editor editor = getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE).edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}

	public UserData getUserData() {
		return userData;
	}

	/**
	 * Memory only; saveUserInfo persists the user separately.
	 */
	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * LoginActivity sets this to the user id after a login.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
