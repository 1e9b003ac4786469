/*
 * Receives a request's start, its error text, the success body as a string and the response
 * headers.
 */
package com.mirito.android.fh.volley;

import java.util.Map;

public interface RequestListener {
    void onStartRq();
    void onError(String errorInfo);
    void onSuccess(String success);
    void onResponseHeaders(Map<String, String> headers);
}
