/*
 * Checks once, when the service is created, whether a newer app version exists and prompts for it.
 * onCreate reads the installed version code, gets an HttpManager and sends one GET request. The
 * reply arrives in the listener, which parses it and reads a version code and download url. It
 * opens UpdateActivity only when the server code is higher than the installed one and differs from
 * the version the user chose to skip. Failed and no-network replies are ignored, and binding is
 * not supported.
 */
package com.solteto.tianfengkezhan.server;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.solteto.tianfengkezhan.activity.UpdateActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UpdateVersionData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.loopj.android.http.RequestParams;

/**
 * Asks the server for the latest app version and opens the update screen when a newer one exists.
 */
public class UpdateService extends Service {

	private HttpManager httpManager = null;
	/**
	 * Stays 0 if the package lookup fails, so any positive server code then counts as newer.
	 */
	private int localVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The manager must be set before getVersionInfo runs, because the request is sent through
		// it.
		httpManager = HttpManager.getManager(UpdateService.this);
		getVersionInfo();
	}

	private void getVersionInfo() {
		RequestParams params = new RequestParams();
		params.put("type", "0");
		// The request code 0 is handed back to the listener, which does not check it.
		httpManager.getMetd(UpdateService.this, "http://api.server.example:8080/tfkz/appApi/download/version", params, listener, 0);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String s, int requestCode) {
			if (s == null) {
				return;
			}
			HttpResult httpResult = Tools.getJsonParseObject(s, HttpResult.class);
			if (httpResult == null) {
				return;
			}
			// The version details are parsed from the result's extra field only when the reply
			// reports success and carries data.
			if (httpResult.isSuccess() && !httpResult.datasIsEmpty()) {
				UpdateVersionData updateData = Tools.getJsonParseObject(httpResult.extra, UpdateVersionData.class);
				int code = updateData.getCode();
				SharedPreferences userShared = UpdateService.this.getSharedPreferences("user_Share", MODE_PRIVATE);
				// version the user chose to skip
				int noupdateVersion = userShared.getInt("noupdatever", 0);
				Log.d("coco", "noupdateVersion=" + noupdateVersion + "  code=" + code + "  localVersion=" + localVersion);
				Log.e("TFKZ", "\u5f97\u5230\u7248\u672c \uff1a noupdateVersion=" + noupdateVersion + "  code=" + code + "  localVersion=" + localVersion);
				// Example: installed 5, server 6, skipped 6 gives no prompt, while skipped 0
				// (nothing stored) gives a prompt.
				if (noupdateVersion != code && localVersion < code) {
					String url = updateData.getDownloadUrl();

					Intent intent = new Intent(UpdateService.this, UpdateActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("ver", code);
					// Needed because the activity is started from a service context rather than
					// from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}

		@Override
		public void httpFalseListener(String s, int requestCode) {
		}

		@Override
		public void httpNoNetListener(int requestCode) {
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
