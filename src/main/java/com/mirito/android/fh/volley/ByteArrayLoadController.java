/*
 * Adapts Volley's byte-array success and error callbacks to a LoadListener, turning errors into
 * one message string and passing the origin URL along.
 */
package com.mirito.android.fh.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

class ByteArrayLoadController extends AbsLoadController
        implements Response.Listener<byte[]>, Response.ErrorListener {
    private LoadListener mOnLoadListener;
    private Map<String,String> headers;
    public ByteArrayLoadController(LoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg ;
        if (error.getMessage() != null) {
            errorMsg = error.getMessage();
        } else {
            errorMsg = "Server Response Error";
            // If networkResponse is missing, the exception is swallowed and the plain message
            // stays; with status 404 the text becomes "Server Response Error (404)".
            try {
                errorMsg = "Server Response Error (" + error.networkResponse.statusCode + ")";
            } catch (Exception e) {
                // do nothing
            }
        }
        mOnLoadListener.onError(errorMsg, getOriginUrl());
    }

    @Override
    public void onResponse(byte[] response) {
        mOnLoadListener.onSuccess(response, getOriginUrl());
    }

    /**
     * Stores the headers and forwards them to the listener at once.
     */
    public void  setHeaders(Map<String,String> headers){
        this.headers = headers;
        mOnLoadListener.onResponseHeaders(headers);
    }
}
