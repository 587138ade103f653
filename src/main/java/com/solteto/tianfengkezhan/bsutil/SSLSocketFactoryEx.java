package com.solteto.tianfengkezhan.bsutil;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/**
 * HTTP(S) client with the platform's certificate checks and the JVM's proxy settings.
 */
public class SSLSocketFactoryEx {

	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
		return client;
	}
}
