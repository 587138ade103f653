package com.solteto.tianfengkezhan.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solteto.tianfengkezhan.R;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求: the whole response body goes to httpSuccessListener.
 */
public class HttpManager {
	private static HttpManager manager;
	private AsyncHttpClient client = new AsyncHttpClient();

	private HttpManager() {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	public static synchronized HttpManager getManager(Context context) {
		if (manager == null) {
			manager = new HttpManager();
		}
		return manager;
	}

	public void getMetd(Context context, String url, RequestParams params, HttpResponseListener listener) {
		getMetd(context, url, params, listener, 0);
	}

	public void getMetd(final Context context, String url, RequestParams params,
			final HttpResponseListener listener, final int code) {
		if (!isNetworkConnected(context)) {
			listener.httpNoNetListener(code);
			return;
		}
		client.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				listener.httpSuccessListener(body == null ? null : new String(body, StandardCharsets.UTF_8), code);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				listener.httpFalseListener(context.getString(R.string.request_false_msg), code);
			}
		});
	}

	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public interface HttpResponseListener {
		void httpSuccessListener(String result, int code);

		void httpFalseListener(String result, int code);

		void httpNoNetListener(int code);
	}
}
