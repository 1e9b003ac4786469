/*
 * Keeps the Volley request set by bindRequest so callers can fetch or cancel it; getOriginUrl
 * gives an empty string unless overridden.
 */
package com.mirito.android.fh.volley;

import com.android.volley.Request;

class AbsLoadController implements LoadController {

    protected Request<?> mRequest;
    protected String getOriginUrl(){
        return "";
    }
    @Override
    public Request<?> getRequest() {
        return mRequest;
    }

    public void bindRequest(Request<?> request) {
        mRequest = request;
    }
    @Override
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

}
