/*
 * Reads and writes int and boolean settings in the application's default SharedPreferences,
 * fetched through the application instance on each call.
 */
package com.solteto.tianfengkezhan.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solteto.tianfengkezhan.baseclass.BaseApplication;

/**
 * App settings in the default preferences of the application.
 */
public class PreferencesUtils {

	private static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}

	public static int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		// apply() writes to disk in the background, but a getInt right after already sees the new
		// value.
		sp().edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}
}
