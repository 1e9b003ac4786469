/*
 * Shows a web page whose address comes from the intent extra "url", after passing it through
 * RequestManager.toServerUrl. The screen title follows the page's own title once the WebView
 * reports it.
 */
package com.mirito.android.fh.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.volley.RequestManager;

/**
 * 通用网页页面：显示intent里"url"指向的网页（充值协议、保险条款等），标题取网页的标题。
 */
public class CommonWebViewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int getContentView() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findView(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());//在本页面内打开链接
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Fires on every page that reports a title, including pages reached through links,
                // so the bar always shows the current page's title.
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void initData() {
        // The extra is read in initData, after initView has created the WebView. A missing "url"
        // extra reaches toServerUrl as null.
        mWebView.loadUrl(RequestManager.toServerUrl(getIntent().getStringExtra("url")));
    }
}
