/*
 * Carries one HTTP request through Volley and hands the raw response bytes and headers to a
 * ByteArrayLoadController. The same controller is passed to Volley as the error listener. The body
 * is JSON text, or a multipart body built from the file entries when a RequestMap is given; the
 * RequestMap wins if both are present. Headers are captured on the network thread in
 * parseNetworkResponse and passed on in deliverResponse.
 */
package com.mirito.android.fh.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mirito.android.fh.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Request returning the raw body; results and response headers go to the ByteArrayLoadController.
 * The body is a JSON string (null = empty) or, with a RequestMap, multipart/form-data.
 */
class ByteArrayRequest extends Request<byte[]> {
    /**
     * The boundary must not appear inside any uploaded file's bytes, because the receiver splits
     * the parts on it.
     */
    private static final String BOUNDARY = "----FhFormBoundary7MA4YWxkTrZu0gW";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ByteArrayLoadController mController;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final RequestMap mParams;
    /**
     * Written on the network thread when parsing and read later when the response is delivered.
     */
    private Map<String, String> mResponseHeaders;

    public ByteArrayRequest(int method, String url, String body, RequestMap params,
                            Map<String, String> headers, ByteArrayLoadController controller) {
        // The controller is Volley's error listener, so failures reach it directly and do not pass
        // through deliverResponse.
        super(method, url, controller);
        mController = controller;
        mHeaders = headers;
        mBody = body;
        mParams = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Passed on exactly as given. RequestManager builds a new map for every request, so on
        // that path the value is never null.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        if (mParams != null) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return "application/json;charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mParams != null) {
            return getMultipartBody();
        }
        // A null body sends zero bytes; "{}" sends two bytes.
        return mBody == null ? new byte[0] : mBody.getBytes(UTF_8);
    }

    private byte[] getMultipartBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Only file entries are written, and each part is labelled image/jpeg whatever the
            // file actually contains.
            for (Map.Entry<String, File> entry : mParams.getFileParams().entrySet()) {
                File file = entry.getValue();
                bos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(UTF_8));
                // Reads the whole file into memory, so the full upload is held in a single byte
                // array.
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                // CRLF ends this part's data before the next boundary line.
                bos.write("\r\n".getBytes(UTF_8));
            }
            // The closing boundary with a trailing -- ends the body. With no files, the body is
            // only this line.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
        } catch (IOException e) {
            // An I/O error is logged, and whatever was written before it is still returned and
            // sent.
            LogUtils.e("ByteArrayRequest multipart:" + e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        mResponseHeaders = response.headers;
        // Returns the bytes unchanged. The cache entry is built from the response headers and is
        // used only when the request allows caching.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Headers first, on the main thread: login reads "Auth" there before success runs.
        mController.setHeaders(mResponseHeaders);
        mController.onResponse(response);
    }
}
