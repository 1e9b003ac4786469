// Stand-in for the Alipay SDK: pays nothing; every pay() answers "user cancelled" (6001),
// at once and on the caller's thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
