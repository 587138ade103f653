/*
 * Sends GET requests through one lazily created AsyncHttpClient that is shared by every caller.
 * Each outcome goes to an HttpResponseListener together with an int code chosen by the caller, so
 * one listener can tell several requests apart. Connectivity is checked first. Without an active
 * connected network, httpNoNetListener fires and nothing is sent. A failed request drops the
 * server's status and body and reports only the generic request_false_msg string.
 */
package com.solteto.tianfengkezhan.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.solteto.tianfengkezhan.R;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求: the whole response body goes to httpSuccessListener.
 */
public class HttpManager {
	/**
	 * Created on the first getManager call and kept for the life of the process.
	 */
	private static HttpManager manager;
	private AsyncHttpClient client = new AsyncHttpClient() {
		// Each call gets its own context: in loopj's shared one, concurrent calls read each other's connection
		// and fail with "Connection has been shut down" when that call has already released it.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	private HttpManager() {
		// Uses a JVM-level proxy from system properties, and the port defaults to 80 when only a
		// host is set. A non-numeric port property makes parseInt throw from this constructor.
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	/**
	 * The context argument is not used. synchronized stops two threads from each building a
	 * client.
	 */
	public static synchronized HttpManager getManager(Context context) {
		if (manager == null) {
			manager = new HttpManager();
		}
		return manager;
	}

	public void getMetd(Context context, String url, RequestParams params, HttpResponseListener listener) {
		// Code 0 is the default tag handed back to the listener.
		getMetd(context, url, params, listener, 0);
	}

	public void getMetd(final Context context, String url, RequestParams params,
			final HttpResponseListener listener, final int code) {
		// The check runs on the caller's thread, so httpNoNetListener is called before getMetd
		// returns.
		if (!isNetworkConnected(context)) {
			listener.httpNoNetListener(code);
			return;
		}
		client.get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Bytes are decoded as UTF-8 whatever charset the response declares. A null body
				// becomes a null result, which HttpCallBack treats as a failure.
				listener.httpSuccessListener(body == null ? null : new String(body, StandardCharsets.UTF_8), code);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// statusCode, body and error are all dropped, so listeners cannot tell an HTTP
				// error status from a connection failure.
				listener.httpFalseListener(context.getString(R.string.request_false_msg), code);
			}
		});
	}

	/**
	 * Returns false when the connectivity service or the active network is missing, or when the
	 * active network is not connected.
	 */
	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Exactly one of these three methods is called per getMetd call, and code echoes the value
	 * given to getMetd.
	 */
	public interface HttpResponseListener {
		void httpSuccessListener(String result, int code);

		void httpFalseListener(String result, int code);

		void httpNoNetListener(int code);
	}
}
