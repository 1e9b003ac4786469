/*
 * Gives RequestListener a default onError that only writes the message to the debug log;
 * subclasses override it to react in the UI.
 */
package com.mirito.android.fh.volley;

import com.mirito.android.fh.tools.LogUtils;

/**
 * RequestManager 和界面之间的网络回调基类；DataCallback 在它之上解析 json。
 * onError 是错误处理的最后一步。
 */
public abstract class LinkCallback implements RequestListener {

    @Override
    public void onError(String errorInfo) {
        LogUtils.d("LinkCallback onError:" + errorInfo);
    }
}
