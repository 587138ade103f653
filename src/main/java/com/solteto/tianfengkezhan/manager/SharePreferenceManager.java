/*
 * Wraps one SharedPreferences file, opened in private mode, with typed getters and a string
 * setter. The one-argument constructor uses the name in Constants.USER_INFO.
 */
package com.solteto.tianfengkezhan.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solteto.tianfengkezhan.util.Constants;

/**
 * 用户信息存储, by default in the file user_Share.
 */
public class SharePreferenceManager {
	private SharedPreferences sp;
	/**
	 * One editor is made per instance and reused for every put and commit.
	 */
	private SharedPreferences.Editor editor;

	public SharePreferenceManager(Context context) {
		this(context, Constants.USER_INFO);
	}

	public SharePreferenceManager(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a following get on
		// this file sees the new value.
		editor.putString(key, value).apply();
	}

	/**
	 * Writes whatever the editor holds synchronously and returns whether the disk write succeeded.
	 */
	public boolean commit() {
		return editor.commit();
	}
}
