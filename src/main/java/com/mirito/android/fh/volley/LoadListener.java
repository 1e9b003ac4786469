/*
 * Receives raw byte results, error messages, response headers and a start signal for a load.
 */
package com.mirito.android.fh.volley;

import java.util.Map;

public interface LoadListener {
    void onError(String errorMsg, String originUrl);
    void onSuccess(byte[] response ,String url);
    void onResponseHeaders(Map<String, String> headers);
    void onStart();
}
