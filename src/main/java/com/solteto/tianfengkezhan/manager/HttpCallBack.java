/*
 * Turns HttpManager's three raw callbacks into an onSuccess/onError/onFinish flow. A 2xx body is
 * parsed as JSON into an HttpResult, and only its isSuccess() flag decides success; server and
 * network failures produce only an error text. onFinish is called after each onSuccess or onError,
 * so subclasses can put end-of-request work there.
 */
package com.solteto.tianfengkezhan.manager;

import android.content.Context;
import android.text.TextUtils;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.util.Tools;

/**
 * Unwraps the HttpResult envelope: onSuccess gets extra, every failure goes to onError, then onFinish.
 */
public abstract class HttpCallBack implements HttpManager.HttpResponseListener {
	/**
	 * Used only to load the fallback strings and to show the default toast.
	 */
	private Context context;

	public HttpCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void httpSuccessListener(String result, int code) {
		// A null body skips parsing, and a null parse result falls through to the generic
		// request_false_msg.
		HttpResult httpResult = result == null ? null : Tools.getJsonParseObject(result, HttpResult.class);
		if (httpResult != null && httpResult.isSuccess()) {
			onSuccess(httpResult.extra);
		} else if (httpResult != null && !TextUtils.isEmpty(httpResult.retmsg)) {
			onError(httpResult.retmsg);
		} else {
			onError(context.getString(R.string.request_false_msg));
		}
		onFinish();
	}

	@Override
	public void httpFalseListener(String result, int code) {
		// An empty result falls back to the generic request failure text.
		onError(TextUtils.isEmpty(result) ? context.getString(R.string.request_false_msg) : result);
		onFinish();
	}

	@Override
	public void httpNoNetListener(int code) {
		onError(context.getString(R.string.net_fault_text));
		onFinish();
	}

	public abstract void onSuccess(String extra);

	/**
	 * By default the text goes to a centered toast; overriding this changes or suppresses the
	 * message for that request.
	 */
	public void onError(String error) {
		Tools.showCenterToast(context, error);
	}

	public void onFinish() {
	}
}
