/*
 * Opens local files by wrapping them in content URIs from the app's FileProvider and starting an
 * ACTION_VIEW intent with a fixed MIME type.
 */
package com.solteto.tianfengkezhan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens downloaded files through the app's FileProvider.
 */
public class FileUriIntentUtils {

	/**
	 * The FileProvider authority declared in the manifest.
	 */
	public static String getAppid(Context context) {
		// Must match the provider authority in the manifest, or getUriForFile throws.
		return context.getPackageName() + ".fileprovider";
	}

	public static void install(Context context, File file) {
		open(context, file, "application/vnd.android.package-archive");
	}

	/**
	 * Any app that handles application/msword may answer, and the user may be asked to choose.
	 */
	public static void openWPS(Activity activity, File file) {
		open(activity, file, "application/msword");
	}

	private static void open(Context context, File file, String type) {
		// getUriForFile throws IllegalArgumentException for a file outside the provider's
		// configured paths, and that exception is not caught here.
		Uri uri = FileProvider.getUriForFile(context, getAppid(context), file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		// The read grant lets the receiving app open the content URI. NEW_TASK allows starting
		// from a context that is not an activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the type, the user sees a toast instead of a crash.
			Tools.showCenterToast(context, "没有可以打开此文件的应用");
		}
	}
}
