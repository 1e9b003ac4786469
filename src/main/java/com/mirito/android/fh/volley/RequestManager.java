/*
 * Single shared entry point for network calls. init creates one Volley queue per Application and
 * registers lifecycle callbacks that track the front activity. Each get or post merges the default
 * headers with the per-call headers, wraps the listener, tags the request with the front activity,
 * shows a centered ProgressBar and queues the request; the wrapper hides the bar again on success
 * or error. mLoadingCount counts requests in flight, so the bar stays until the last one ends.
 * init must run before any request or cancelTag, because both use the queue.
 */
package com.mirito.android.fh.volley;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求管理类：单例，持有一个 Volley RequestQueue，给每个请求加上默认请求头。
 */
public class RequestManager {
    /**
     * Created lazily under the class lock and never reset, so a later init reuses this same
     * object.
     */
    private static RequestManager sInstance;

    /**
     * Holds the application context, so the queue does not keep an activity alive. init compares
     * it to detect a new Application.
     */
    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * setHeader replaces this map as a whole and never changes it in place. request copies it for
     * every call.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    // 最近创建或回到前台的界面，发请求时作为请求的 tag
    private Activity mTopActivity;
    /**
     * The bar currently shown. It belongs to one activity, which showLoading finds through the
     * bar's context.
     */
    private View mLoadingView;
    /**
     * The number of requests started but not yet finished. hideLoading never lets it drop below 0.
     */
    private int mLoadingCount;

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Creation also sets the front activity, so requests sent from onCreate are
                    // tagged before onResume runs.
                    mTopActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    mTopActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Cleared only when the destroyed activity is still the front one, so a screen
                    // that has already replaced it is not lost.
                    if (mTopActivity == activity) {
                        mTopActivity = null;
                    }
                }
            };

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is used so the queue outlives any single activity.
        Context appContext = context.getApplicationContext();
        // Only one queue per Application (Robolectric makes a new Application for every test)
        if (mRequestQueue != null && mContext == appContext) {
            return;
        }
        // The old queue is stopped before it is replaced, and its pending requests are no longer
        // processed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mContext = appContext;
        // Clears state that belonged to the old Application before the new queue is built.
        mTopActivity = null;
        mLoadingView = null;
        mLoadingCount = 0;
        mRequestQueue = Volley.newRequestQueue(appContext);
        ((Application) appContext).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 默认请求头（content-type、Auth），每个请求都会带上
     */
    public void setHeader(Map<String, String> headers) {
        // Copied, so later changes to the caller's map do not affect requests.
        mHeaders = new HashMap<>(headers);
    }

    public LoadController get(String url, RequestListener requestListener) {
        // Uses the default retry policy and allows caching.
        return request(Request.Method.GET, url, null, null, null, requestListener,
                new DefaultRetryPolicy(), true);
    }

    /**
     * body 为 json 字符串，null 或 "" 时发送空的请求体
     */
    public LoadController post(String url, String body, RequestListener requestListener) {
        return request(Request.Method.POST, url, body, null, null, requestListener,
                new DefaultRetryPolicy(), true);
    }

    /**
     * multipart/form-data 上传
     */
    public LoadController post(String url, RequestMap params, HashMap<String, String> headers,
                               RequestListener requestListener) {
        return request(Request.Method.POST, url, null, params, headers, requestListener,
                new DefaultRetryPolicy(), true);
    }

    public LoadController post(String url, String body, HashMap<String, String> headers,
                               RequestListener requestListener, boolean shouldCache,
                               int timeoutMs, int maxRetries) {
        // timeoutMs 30000 with maxRetries 0 makes one attempt with a 30 s timeout.
        return request(Request.Method.POST, url, body, null, headers, requestListener,
                new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT),
                shouldCache);
    }

    private LoadController request(int method, String url, String body, RequestMap params,
                                   Map<String, String> headers, final RequestListener requestListener,
                                   RetryPolicy retryPolicy, boolean shouldCache) {
        LoadListener loadListener = new LoadListener() {
            @Override
            public void onStart() {
                requestListener.onStartRq();
            }

            @Override
            public void onSuccess(byte[] response, String url) {
                // Each success or error calls hideLoading once, which balances the showLoading
                // made when the request was queued.
                hideLoading();
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                requestListener.onSuccess(new String(response, Charset.forName("UTF-8")));
            }

            @Override
            public void onError(String errorMsg, String originUrl) {
                hideLoading();
                requestListener.onError(errorMsg);
            }

            @Override
            public void onResponseHeaders(Map<String, String> headers) {
                requestListener.onResponseHeaders(headers);
            }
        };

        // Per-call headers override defaults with the same key. HashMap keys are case-sensitive,
        // so keys that differ only in case are both kept.
        Map<String, String> allHeaders = new HashMap<>(mHeaders);
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        if (method == Request.Method.POST) {
            // a POST's content type comes from its body (JSON or multipart), not from the default
            Iterator<String> iterator = allHeaders.keySet().iterator();
            // Removing through the iterator avoids ConcurrentModificationException, and every
            // spelling of content-type is dropped.
            while (iterator.hasNext()) {
                if ("content-type".equalsIgnoreCase(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        // The controller receives both the response and the headers. bindRequest then gives it
        // this request.
        ByteArrayLoadController controller = new ByteArrayLoadController(loadListener);
        ByteArrayRequest request = new ByteArrayRequest(method, toServerUrl(url), body, params,
                allHeaders, controller);
        request.setRetryPolicy(retryPolicy);
        request.setShouldCache(shouldCache);
        // Tag = the screen in front when queued (none while it is closing); see cancelTag()
        Activity owner = mTopActivity;
        // A null tag means cancelTag never cancels this request.
        request.setTag(owner != null && !owner.isFinishing() ? owner : null);
        controller.bindRequest(request);

        // onStartRq runs before the request is queued, so the listener sees the start before any
        // result.
        loadListener.onStart();
        // The request is counted even when no bar can be shown, so its later hideLoading keeps the
        // count balanced.
        showLoading();
        mRequestQueue.add(request);
        return controller;
    }

    /**
     * When the system property "fh.server" is set (e.g. http://127.0.0.1:12345), it replaces the
     * url's scheme://host[:port]; path and query stay as written.
     */
    public static String toServerUrl(String url) {
        // Read on every call, so the property can change while the app runs.
        String server = System.getProperty("fh.server");
        int start = url.indexOf("://");
        // Relative urls and an unset or empty property pass through unchanged.
        if (server == null || server.length() == 0 || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }

    /**
     * 取消请求
     */
    public void cancelTag() {
        // Cancels only requests of screens that are finishing, so the next screen's requests
        // (sent before the old screen's onDestroy/onDetach) keep running.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Called for each queued request; returning true cancels that request.
                Object tag = request.getTag();
                // Canceled requests deliver neither success nor error, so their hideLoading
                // happens here instead. The isCanceled check stops a request that is already
                // canceled from lowering the count a second time.
                if (tag instanceof Activity && ((Activity) tag).isFinishing() && !request.isCanceled()) {
                    hideLoading();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载框：请求进行中在当前界面中间显示一个 ProgressBar
     */
    private void showLoading() {
        // Counted even when no bar is drawn, so every finished request can lower the count.
        mLoadingCount++;
        Activity activity = mTopActivity;
        // Skips drawing when there is no usable front screen or the bar is already on it. A second
        // request on the same screen only raises the count to 2.
        if (activity == null || activity.isFinishing()
                || (mLoadingView != null && mLoadingView.getContext() == activity)) {
            return;
        }
        // A bar left on another screen is removed before one is added here.
        removeLoadingView();
        // android.R.id.content is a FrameLayout, so CENTER gravity places the bar in the middle of
        // the screen.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            mLoadingView = new ProgressBar(activity);
            content.addView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }

    private void hideLoading() {
        // The count never goes below 0, so extra calls after dismissDialog only clear an already
        // empty reference.
        if (mLoadingCount > 0) {
            mLoadingCount--;
        }
        if (mLoadingCount == 0) {
            removeLoadingView();
        }
    }

    private void removeLoadingView() {
        // A bar that is already detached only needs its reference cleared.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
        mLoadingView = null;
    }

    public void dismissDialog() {
        // Removes the bar at once whatever is still running, and later hideLoading calls keep the
        // count at 0.
        mLoadingCount = 0;
        removeLoadingView();
    }
}
