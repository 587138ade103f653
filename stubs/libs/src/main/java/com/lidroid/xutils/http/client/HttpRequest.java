// Stands in for xUtils' HttpRequest: the request methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
