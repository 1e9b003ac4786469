/*
 * Broadcast receiver that, on any intent received, registers the configured WeChat app ID with the
 * WeChat SDK.
 */
package com.mirito.android.fh.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirito.android.fh.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信注册
public class AppRegister extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		// No app ID is given at creation; it is supplied to registerApp below.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp(Constants.WX_APPID);
	}
}
