// Replacement for xUtils' HttpRequest: only its HttpMethod, which HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
