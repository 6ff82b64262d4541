/*
 * Receives the outcome of one AdManager request; exactly one method runs, unless the request was
 * cancelled.
 */
package com.gartelin.yitu.net;

import org.json.JSONObject;

/**
 * Answer of an AdManager request, delivered on the main thread.
 */
public interface HttpResponseCallback {

    void onSuccess(int statusCode, JSONObject response);

    /**
     * statusCode is 0 when no HTTP answer arrived.
     */
    void onFailure(int statusCode, Throwable e);
}
