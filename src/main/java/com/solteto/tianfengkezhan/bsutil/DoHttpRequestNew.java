/*
 * Runnable that performs one GET, form POST or SOAP web-service call and delivers the response
 * text to a CallbackListener through a shared static Handler. The caller runs it on a worker
 * thread; run picks a branch by the method field, then sendMessage posts the body, "fail" or an
 * empty string, and the Handler invokes the listener on its own thread. Failures are reported as
 * result text rather than as a separate message type.
 */
package com.solteto.tianfengkezhan.bsutil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 异步处理网络请求线程类<br>
 * 当前提供GET, POST及WebService方式，结果通过CallbackListener回调
 */
public class DoHttpRequestNew implements Runnable {
    /**
     * Namespace used for every SOAP request object built in run.
     */
    private String NAMESPACE = "http://service.example";
    /**
     * 发起异步请求后处理器生成时调用
	 */
	public static final int DID_START = 0;

	/**
     * 异步请求出错
	 */
	public static final int DID_ERROR = 1;

	/**
     * 异步请求完成
	 */
	public static final int DID_SUCCEED = 2;
	/**
     * HTTP类型 Get
	 */
	public static final int GET = 0;
	/**
     * HTTP类型 Post
	 */
	public static final int POST = 1;
	/**
     * HTTP类型 Put
	 */
	public static final int PUT = 2;
	/**
     * HTTP类型 Delete
	 */
	public static final int DELETE = 3;
	/**
     * HTTP类型 Bitmap Bitmap下载
	 */
	public static final int BITMAP = 4;
	/**
	 * HTTP类型 WebService
	 */
	public static final int WEBSERVICE = 5;
	
	

	private HttpClient httpClient;
	private int method;
	private String url;
	String methodname = "";
	String interfacename = "";
	private List<BasicNameValuePair> postData;
	private static String Tag = "DoHttpRequest";
	/**
     * 异步请求结果回调接口<br>
	 * 
	 */
	public interface CallbackListener {
		/** 异步请求完成后调用此方法告知请求结果 */
		public abstract void callBack(String result);
	}

	private CallbackListener listener;
	
	
	/**
	 * 处理器
	 *
	 */
	private static final Handler handler = new Handler() {
		/**
		 * 消息处理过程
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the no-argument constructor when the class is
			// initialised, so it delivers on the Looper of the thread that first loaded the class.
			// DID_START and DID_ERROR are ignored; only DID_SUCCEED reaches the listener.
			int type = msg.what;
			switch (type) {
			case DID_START:
				break;
			case DID_ERROR:
				break;
			case DID_SUCCEED:
				CallbackListener sender = (CallbackListener) msg.obj;
				Bundle bundle = msg.getData();
				if ((null != sender) && (null != bundle)) {
					// Every "amp;" is removed, so a body containing "a&amp;b" reaches the listener
					// as "a&b".
					sender.callBack(bundle.getString("callbackkey")
							.replaceAll("amp;", ""));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 创建一个异步请求
	 * 
	 * @param method
	 *            : [in]待发送的HTTP请求方式
	 * @param url
	 *            : [in]待发送的HTTP请求地址
	 * @param postData
	 *            : [in]待发送的请求参数
	 * @param listener
	 *            : [in]异步请求完成后调用的监听接口
	 */
	public DoHttpRequestNew(int method, String url,
			List<BasicNameValuePair> postData, CallbackListener listener) {
		// 发送请求时，增加请求对象类型字段
		if (method == POST) {
			// The pair is appended to the list the caller passed in, not to a copy.
			postData.add(new BasicNameValuePair("os_type", "android"));
		}

        this.method = method;
		this.url = url;
		this.postData = postData;
		this.listener = listener;
	}
	
	/**
	 * 
	 * @param interfacename webService接口名（webService专用）
	 * @param methodname 方法名称（webService专用）
	 * @param url
	 *            : [in]待发送的HTTP请求地址
	 * @param postData
	 *            : [in]待发送的请求参数
	 * @param listener
	 *            : [in]异步请求完成后调用的监听接口
	 */
	public DoHttpRequestNew(String interfacename , String methodname ,String url,
			List<BasicNameValuePair> postData, CallbackListener listener) {
		// Fixes the mode to WEBSERVICE regardless of any HTTP method; interfacename is later
		// appended to url to form the endpoint.
		this.method = WEBSERVICE;
		this.interfacename = interfacename;
		this.methodname = methodname;
		// 发送请求时，增加请求对象类型字段
		if (method == POST) {
			postData.add(new BasicNameValuePair("os_type", "android"));
		}

		this.url = url;
		this.postData = postData;
		this.listener = listener;
	}

	public void run() {
		// DID_START is posted before any network work, though the handler takes no action on it.
		Message msg = Message.obtain(handler, DID_START);
		handler.sendMessage(msg);
		HttpResponse response;
		// 线程开始
		httpClient = SSLSocketFactoryEx.getNewHttpClient();
		try {

			// No case handles PUT, DELETE or BITMAP, so for those values only DID_START is posted
			// and the listener is never called.
			switch (method) {
			case GET:
				String strResult = "";
				HttpGet httpGet = new HttpGet(url);
				response = httpClient.execute(httpGet);
				// A status outside the success range sends "fail" instead of the body.
				if (isHttpSuccessExecuted(response)) {
					strResult = EntityUtils.toString(response.getEntity());
					sendMessage(strResult);
				} else {
					sendMessage("fail");
				}
				break;
			case POST:
				String postResult = "";
				HttpPost httpPost = new HttpPost(url);
				// Parameters are form-encoded as UTF-8.
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						postData, "UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);
				HttpResponse ho = httpClient.execute(httpPost);
				if (isHttpSuccessExecuted(ho)) {
					postResult = EntityUtils.toString(ho.getEntity());
					sendMessage(postResult);
				} else {
					sendMessage("fail");
				}
				break;
			case WEBSERVICE:
				String postWebSerResult = "";
				String method = methodname;
				// The endpoint is url followed directly by interfacename, with nothing inserted
				// between them.
				HttpTransportSE ht = new HttpTransportSE(url + interfacename );
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				SoapObject soapObject = new SoapObject(NAMESPACE, method);

				// Each pair becomes a SOAP property in list order, with its name and string value.
				for (int i = 0; i < postData.size(); i++) {
					soapObject.addProperty(postData.get(i).getName(), postData
							.get(i).getValue());
				}
				envelope.bodyOut = soapObject;
				// dotNet selects the encoding a .NET service expects.
				envelope.dotNet = true;
				try {
					ht.call(null, envelope);
					if ((envelope.getResponse() != null)) {
						// The result is the first property of the response body as text; a null
						// response leaves it empty.
						postWebSerResult = ((SoapObject) envelope.bodyIn)
								.getProperty(0).toString();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// IO and parse errors are caught above, so the listener still gets a result, an
				// empty string, rather than "fail".
				sendMessage(postWebSerResult);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception, such as a failed connection on GET or POST, reports "fail".
			sendMessage("fail");
		}
	}

	public static boolean isHttpSuccessExecuted(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
			// Statuses 200 to 399 count as success: 302 passes, 404 and 500 do not.
			if (statusCode > 199 && statusCode < 400) {
				return true;
			} else {
				return false;
			}
	}

	private void sendMessage(String res) {
		// The listener travels as msg.obj and the text under "callbackkey", which is where
		// handleMessage reads them.
		Message msg = Message.obtain(handler, DID_SUCCEED, listener);
		Bundle bundle = new Bundle();
		bundle.putString("callbackkey", res);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
