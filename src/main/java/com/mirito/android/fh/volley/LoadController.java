/*
 * Exposes the underlying Volley request and a way to cancel it.
 */
package com.mirito.android.fh.volley;

import com.android.volley.Request;

public interface LoadController {
     Request<?> getRequest();

     void cancel();
}
