package com.solteto.tianfengkezhan.bsutil;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP(S) client with the platform's certificate checks and the JVM's proxy settings.
 */
public class SSLSocketFactoryEx {

	public static HttpClient getNewHttpClient() {
		return HttpClients.createSystem();
	}
}
