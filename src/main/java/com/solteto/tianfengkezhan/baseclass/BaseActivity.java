/*
 * Base for the app's screens: onCreate fills mContext, httpMager and mSharePreference, so
 * subclasses must call super.onCreate before using them. setTopTitle wires the title bar, whose
 * back buttons call onBackPress, which finishes the screen unless a subclass overrides it.
 */
package com.solteto.tianfengkezhan.baseclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.Tools;

public class BaseActivity extends BasePermissionActivity {
	/**
	 * This activity; null until onCreate runs.
	 */
	public Activity mContext;
	public HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	public int start = 0;
	public boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		httpMager = HttpManager.getManager(this);
		mSharePreference = new SharePreferenceManager(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resourceId) {
		// Unchecked cast: asking for the wrong view type throws ClassCastException where the
		// result is assigned, and a missing id gives null.
		return (T) findViewById(resourceId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View convertView, int resourceId) {
		return (T) convertView.findViewById(resourceId);
	}

	/**
	 * 设置标题, and makes the title bar's back button call onBackPress.
	 */
	public void setTopTitle(String title) {
		// Layouts without a title bar are tolerated; every lookup here may return null.
		TextView titleTv = findView(R.id.titlename_txt);
		if (titleTv != null) {
			titleTv.setText(title);
		}
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPress();
			}
		};
		// Either back control may be absent; each one present is shown and wired to the same
		// listener.
		for (int id : new int[]{R.id.back_btn, R.id.ly_back}) {
			View v = findViewById(id);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(back);
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void HiddKey() {
		View v = getCurrentFocus();
		// With nothing focused there is no window token to use, so nothing happens.
		if (v != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void onBackPress() {
		finish();
	}

	/**
	 * 居中Toast提示
	 */
	public void markToast(String text) {
		Tools.showCenterToast(mContext, text);
	}

	public void markToast(int resId) {
		markToast(getString(resId));
	}
}
