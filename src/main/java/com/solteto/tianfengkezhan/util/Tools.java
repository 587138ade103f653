/*
 * Static helpers shared across screens: centred and image toasts, a single progress dialog,
 * fastjson parsing that returns null on failure, a login check, dp conversion, MD5, text
 * formatting of times and nicknames, and builders for backgrounds and image rows. Two pieces of
 * static state are shared: the image toast and the progress dialog. Each is replaced by its show
 * method and cleared by its dismiss method, so only one of each is held at a time. The drawable
 * helpers build on setShape and dip2px. setPostImgList reads ScreenDMInfo's screen width, so
 * ScreenDMInfo.init must run first.
 */
package com.solteto.tianfengkezhan.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuItem;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Tools {
	private static final String[] LEVEL_COLORS = {"#3F8FD2", "#1AAD19", "#F5A623", "#FF8A00", "#FF5A36"};
	private static Toast imgToast;
	private static ProgressDialog progressDialog;

	/**
	 * 居中Toast提示
	 */
	public static void showCenterToast(Context context, String text) {
		// A null context or an empty text shows nothing rather than an empty toast.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// The application context is used so the toast does not hold on to the calling screen.
		Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showCenterToast(String text) {
		showCenterToast(BaseApplication.getInstance(), text);
	}

	public static void toast(Context context, String text) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 带图片的Toast, kept until it ends or dismissToast is called.
	 */
	public static void showToastWithImg(Context context, String text, int drawableId) {
		// Cancelling any earlier image toast first keeps imgToast pointing at the only live one,
		// so dismissToast can always reach it.
		dismissToast();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = dip2px(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundDrawable(setShape("#B0000000", "#B0000000", true));
		ImageView iv = new ImageView(context);
		iv.setImageResource(drawableId);
		layout.addView(iv);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setText(text);
		layout.addView(tv);
		imgToast = new Toast(context.getApplicationContext());
		imgToast.setView(layout);
		imgToast.setGravity(Gravity.CENTER, 0, 0);
		imgToast.setDuration(Toast.LENGTH_SHORT);
		imgToast.show();
	}

	public static void dismissToast() {
		if (imgToast != null) {
			imgToast.cancel();
			imgToast = null;
		}
	}

	public static void showProgress(Context context, String msg) {
		// Any earlier dialog is dismissed and dropped first. Because the new one is not
		// cancelable, it stays up until dismissProgress is called.
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	public static String getToastString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * @return the parsed object, or null if the text is not valid JSON of that type
	 */
	public static <T> T getJsonParseObject(String json, Class<T> clazz) {
		// Casting to Type routes the call to the overload below, so both overloads share one error
		// path.
		return getJsonParseObject(json, (Type) clazz);
	}

	public static <T> T getJsonParseObject(String json, Type type) {
		try {
			// Any parse failure, including malformed text, is logged and turned into null. Callers
			// must check for null rather than catch.
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			L.e("getJsonParseObject " + e);
			return null;
		}
	}

	public static <T> List<T> getJsonParseArray(String json, Class<T> clazz) {
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			L.e("getJsonParseArray " + e);
			return null;
		}
	}

	public static boolean isLogin(SharePreferenceManager sp) {
		// Both the login flag and a non-empty stored user id are required, so a stale flag without
		// an id counts as logged out.
		return sp.getBoolean(Constants.LoginUserInfo.IS_LOGIN, false)
				&& !TextUtils.isEmpty(sp.getString(Constants.LoginUserInfo.USER_ID, ""));
	}

	public static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// A package that is not installed throws NameNotFoundException, which is the false
			// case.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dip2px(Context context, float dp) {
		// The +0.5f rounds to the nearest pixel for positive values. For example, 5dp at density
		// 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2Px(Context context, float dp) {
		return dip2px(context, dp);
	}

	/**
	 * 32 lower-case hex digits.
	 */
	public static String Md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending. A byte of -1 becomes
				// 255 and prints as "ff", so each byte always gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String getNickName(String nick) {
		return TextUtils.isEmpty(nick) ? "未设置昵称" : nick;
	}

	/**
	 * The visitor id of the chat page: the digits of the account.
	 */
	public static String getTelNum(String account) {
		// Every non-digit is removed, so "ab12-34" gives "1234"; a null account gives "".
		return account == null ? "" : account.replaceAll("\\D", "");
	}

	/**
	 * 发布时间: 刚刚, N分钟前, N小时前, or the day for older dates.
	 */
	public static String getNewTime(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// The patterns are tried in order. Text without seconds fails the first pattern and is
		// parsed by the second. Text matching neither is returned unchanged at the end.
		for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
			try {
				Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
				long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
				// Future times (negative minutes) and anything a day or more old are shown as the
				// calendar day instead of a relative phrase.
				if (minutes < 0 || minutes >= 24 * 60) {
					return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
				}
				// Hours are truncated. For example, 90 minutes ago gives 90 / 60 = 1, so the text
				// is "1小时前"; 59 minutes stays in minutes.
				return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return date;
	}

	/**
	 * 等级背景: a rounded label coloured by level.
	 */
	public static Drawable getTVBgDrawable(String level, Context context) {
		int i = 0;
		try {
			// The level is 1-based and clamped into the colour table. "3" gives index 2, "9" gives
			// the last index, and "0" gives 0. A null or non-numeric level throws and keeps index
			// 0.
			i = Math.max(0, Math.min(LEVEL_COLORS.length - 1, Integer.parseInt(level.trim()) - 1));
		} catch (Exception e) {
			// unknown level: first colour
		}
		GradientDrawable d = setShape(LEVEL_COLORS[i], LEVEL_COLORS[i], true);
		// This replaces the fixed 10px radius that setShape sets with the dp-based radius.
		d.setCornerRadius(dip2px(context, Constants.ROUNDRADIOS));
		return d;
	}

	/**
	 * @param round rounded corners
	 */
	public static GradientDrawable setShape(String strokeColor, String fillColor, boolean round) {
		GradientDrawable d = new GradientDrawable();
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
		// colours must be valid "#RRGGBB" or "#AARRGGBB" strings.
		d.setColor(Color.parseColor(fillColor));
		// The stroke width and corner radius are raw pixels, not dp.
		d.setStroke(2, Color.parseColor(strokeColor));
		if (round) {
			d.setCornerRadius(10);
		}
		return d;
	}

	/**
	 * A rounded background in the normal colour that shows the pressed colour while pressed.
	 */
	public static Drawable newSelector(Context context, String normalColor, String pressedColor) {
		int radius = dip2px(context, Constants.ROUNDRADIOS);
		// The normal state gets the pressed colour as its border, so the outline matches the fill
		// shown on press.
		GradientDrawable normal = setShape(pressedColor, normalColor, true);
		normal.setCornerRadius(radius);
		GradientDrawable pressed = setShape(pressedColor, pressedColor, true);
		pressed.setCornerRadius(radius);
		StateListDrawable sd = new StateListDrawable();
		// StateListDrawable uses the first matching state. The empty state set matches everything,
		// so it must be added after the pressed state, or pressing would show no change.
		sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sd.addState(new int[]{}, normal);
		return sd;
	}

	/**
	 * Splits a comma-separated list of image urls.
	 */
	public static ArrayList<String> getImageList(String imgs) {
		ArrayList<String> list = new ArrayList<String>();
		if (imgs != null) {
			// Blank entries and surrounding spaces are dropped, so " a, ,b" gives ["a", "b"]; null
			// gives an empty list.
			for (String s : imgs.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	/**
	 * OSS object name for a local picture.
	 */
	public static String getImgFile(String path) {
		// The current milliseconds are prefixed so repeated uploads of the same file name get
		// different object names, for example "<millis>_photo.jpg".
		return System.currentTimeMillis() + "_" + new File(path).getName();
	}

	/**
	 * 侧滑删除按钮
	 */
	public static SwipeMenuItem getSwipeMenuItem(Context context) {
		SwipeMenuItem item = new SwipeMenuItem(context);
		item.setBackground(new ColorDrawable(Color.parseColor("#F93F25")));
		item.setTitle("删除");
		return item;
	}

	/**
	 * Sizes a ListView inside a ScrollView to show all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) measures each row with UNSPECIFIED size in both directions, giving its
			// natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there are count - 1 of them. For example, three 100px
		// rows with a 2px divider give 304px.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Shows up to three pictures of a post in a row; a tap opens them in DragImageActivity.
	 */
	public static void setPostImgList(final Activity activity, LinearLayout layout, final ArrayList<String> imgs,
			ImageListLoader loader) {
		layout.removeAllViews();
		// Three equal squares share the screen width minus 40dp.
		int size = (ScreenDMInfo.mScreenWidth - dip2px(activity, 40)) / 3;
		for (int i = 0; i < imgs.size() && i < 3; i++) {
			// The index is copied into a final local so each click listener opens its own picture.
			final int pos = i;
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = dip2px(activity, 5);
			layout.addView(iv, lp);
			// Only the first three pictures are loaded, but the click below passes the whole list,
			// so the viewer can page through all of them.
			loader.loadImage(imgs.get(i), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DragImageActivity.class);
					intent.putStringArrayListExtra("imgList", imgs);
					intent.putExtra("selectPosition", pos);
					activity.startActivity(intent);
				}
			});
		}
	}
}
