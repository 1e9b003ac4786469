/*
 * Activity that receives WeChat payment callbacks: onCreate and onNewIntent each hand the
 * delivering intent to the WeChat API, which reports the payment result back through onResp.
 * onResp shows a toast for success, failure or cancellation, saves a success flag through SPUtils,
 * and finishes the activity.
 */
package com.mirito.android.fh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirito.android.fh.Constants;
import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity：支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID);
        api.handleIntent(getIntent(), this);
        LogUtils.d("微信支付。。。onCreate。。");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this newest callback intent rather than the
        // one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        LogUtils.d("微信支付。。。onNewIntent。。");
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.d("onReq。。。微信onReq！！！");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("onResp, 微信回调成功 = " + resp.errCode + "---" + resp.errStr);
        // Only codes 0, -1 and -2 are handled; any other code leaves the activity open with no
        // toast.
        if (resp.errCode == 0) {
            UIUtils.showToast(this, "支付成功");
            // The flag is written only on success; failure and cancel leave any earlier stored
            // value untouched.
            SPUtils.saveData("is_pay_success", true);
            finish();
        } else if (resp.errCode == -1) {
            UIUtils.showToast(this, "支付失败");
            finish();
        } else if (resp.errCode == -2) {
            UIUtils.showToast(this, "取消支付");
            finish();
        }
    }
}
