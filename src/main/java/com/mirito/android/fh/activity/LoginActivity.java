/*
 * Logs a user in with a phone number and an SMS verification code. Sending a code starts a
 * 60-second countdown on a background thread, which posts button updates through a handler. A
 * successful login saves the profile fields through SPUtils, sets the push alias and the
 * crash-report user id, and installs the returned Auth header as a default header on the shared
 * RequestManager. The "exitLogin" extra decides whether a saved login skips straight to
 * MainActivity and whether success opens MainActivity or simply closes this screen.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.LoginBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.mirito.android.fh.volley.RequestManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity {

    private EditText mEtNumber;
    private EditText mEtAuthCode;
    private Button mBtSendCode;
    private Button mBtSubmit;
    private Handler mHandler;
    /**
     * Seconds left before a new code can be requested. It is shared by the countdown thread, the
     * posted UI updates and onDestroy.
     */
    private int countDown = 60;
    /**
     * This private field hides the one the base class provides, so initView has to fill it from
     * the singleton.
     */
    private RequestManager mRequest;
    private String mAuthCode;
    private LinearLayout mLl_root;
    private int isExitLogin; // 0是登陆,1是退出登陆

    @Override
    public int getContentView() {
        // When the extra is missing, the default of 0 means a normal login.
        if (getIntent() != null) {
            isExitLogin = getIntent().getIntExtra("exitLogin", 0);
        }
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mHandler = UIUtils.getHandler();
        mEtNumber = findView(R.id.et_number);
        mEtAuthCode = findView(R.id.et_authcode);
        mBtSendCode = findView(R.id.send_authcode);
        mBtSubmit = findView(R.id.bt_submit);
        mBtSendCode.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
        if (mRequest == null) {
            RequestManager.getInstance().init(this);
            mRequest = RequestManager.getInstance();
        }
        mLl_root = findView(R.id.ll_root);
        controlKeyboardLayout(mLl_root, mBtSubmit);
    }

    @Override
    public void initData() {
        boolean isLogin = (boolean) SPUtils.getData("login_state", false);
        // A saved login jumps straight to MainActivity unless the screen was opened in order to
        // log out.
        if (isLogin && isExitLogin <= 0) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                final String phoneNumber = mEtNumber.getText().toString().trim();
                mAuthCode = mEtAuthCode.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    UIUtils.showToast(this, "手机号码不能为空");
                    return;
                }
                if (!UIUtils.isMobileNumber(phoneNumber)) {
                    UIUtils.showToast(this, "您输入的手机号码有误");
                    return;
                }
                // Submit stays disabled until success, error or failure turns it back on, which
                // blocks a second login request while one is still pending.
                mBtSubmit.setClickable(false);
                Map<String, String> params = new HashMap<>();
                params.put("acc", phoneNumber);
                params.put("verifycode", mAuthCode);
                params.put("appversion", Build.VERSION.SDK_INT + "");
                params.put("imei", "");
                params.put("client", "android");
                // The body is built by UIUtils.getAesJsonString from these fields; "appversion"
                // carries the platform SDK level.
                String jsonString = UIUtils.getAesJsonString(params);
                final HashMap<String, String> headers =new HashMap<>();
                headers.put("content-type", "application/json;charset=UTF-8");
                mRequest.post("https://shop.example/app/User/UserLogin", jsonString, headers, new DataCallback<LoginBean>() {
                    @Override
                    public void success(String msg, LoginBean data) {
                        mBtSubmit.setClickable(true);
                        String state = data.getState();
                        SPUtils.saveData("face", data.getTouxiang());
                        SPUtils.saveData("userID", data.getUid());
                        SPUtils.saveData("auth_state", state);
                        SPUtils.saveData("detail_address", data.getXxdz());
                        SPUtils.saveData("login_state", true);
                        SPUtils.saveData("username", mEtNumber.getText().toString().trim());
                        String sheng = data.getSheng();
                        String shi = data.getShi();
                        String xian = data.getXian();
                        SPUtils.saveData("sheng", sheng);
                        SPUtils.saveData("shi", shi);
                        SPUtils.saveData("xian", xian);
                        LogUtils.d("login:"+ sheng + shi + xian);
                        // The combined key holds province, city and county joined with no
                        // separator.
                        SPUtils.saveData("sheng_shi_xian", sheng + shi + xian);
                        /*
                            设置推送别名
                         */
                        String alia = data.getUid().replaceAll("-", "");
                        // The push alias is the user id with its hyphens removed, so "ab-12-cd"
                        // becomes "ab12cd".
                        JPushInterface.setAlias(context, alia, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alia, Set<String> tags) {
                                LogUtils.d("LoginJpushAlias:" + alia + "  返回码：" + code);
                            }
                        });
                        LogUtils.d("Loginuid:"+data.getUid()+"  Loginuid2:"+SPUtils.getData("userID", ""));
                        CrashReport.setUserId(data.getUid());
                        // A user who came here after logging out returns to the screen below;
                        // anyone else is sent on to MainActivity.
                        if (isExitLogin == 1) {
                            finish();
                        } else {
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        mBtSubmit.setClickable(true);
                        UIUtils.showToast(context, "网络错误");
                        super.onError(s);
                    }

                    @Override
                    public void failure(int status, String msg) {
                        // The server's own message is shown to the user.
                        mBtSubmit.setClickable(true);
                        UIUtils.showToast(context, msg);
                    }

                    @Override
                    public void onResponseHeaders(Map<String, String> headers) {
                        // When the login reply carries an Auth header, it is saved and set,
                        // together with the JSON content type, as the header for later requests. A
                        // reply without one leaves the current headers as they are.
                        String auth = headers.get("Auth");
                        if (!TextUtils.isEmpty(auth)) {
                            SPUtils.saveData("auth", auth);
                            HashMap<String, String> header = new HashMap<>();
                            header.put("Auth", auth);
                            header.put("content-type", "application/json;charset=UTF-8");
                            mRequest.setHeader(header);
                        }
                    }
                }, false, 10000, 1);
                break;
            case R.id.send_authcode:
                String number = mEtNumber.getText().toString().trim();
                if (!UIUtils.isMobileNumber(number)) {
                    UIUtils.showToast(this, "您输入的手机号码有误");
                    return;
                }
                // The button stays disabled until the countdown finishes, or until the request
                // reports a failure.
                mBtSendCode.setClickable(false);
                mRequest.post("https://shop.example/app/User/GetVerifyCode/" + number, null, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        LogUtils.d("mAuthCode sent");
                        // The countdown runs on its own thread so that its one-second sleeps do
                        // not block the UI.
                        new Thread(new CountDownRunnable()).start();
                    }

                    @Override
                    public void failure(int status, String msg) {
                        mBtSendCode.setClickable(true);
                    }
                });
                break;
        }
    }

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Whatever lies below the visible frame is treated as covered by the
                        // keyboard.
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        int rootInvisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        // A hidden height above 100px counts as an open keyboard, and anything
                        // smaller, such as a navigation bar, does not.
                        if (rootInvisibleHeight > 100) {
                            //弹出键盘,需要滚动
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            // The root scrolls just far enough to bring the bottom of the submit
                            // button to the bottom of the visible frame. For example, a button
                            // ending at 1300 with the frame ending at 1100 scrolls up by 200.
                            int srollHeight = (location[1] + scrollToView
                                    .getHeight()) - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            //键盘收起
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back from the login screen clears the data kept by SPUtils and asks UIUtils to close all
        // activities, instead of returning to an earlier screen.
        SPUtils.clearAllCache();
        UIUtils.finishAllActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        // 页面结束时倒计时线程随之结束
        countDown = 0;
        super.onDestroy();
    }

    /**
     * Counts down once per second on a worker thread and posts each label change through mHandler.
     * From 60, the first label shows 59, and the loop runs for about 60 seconds.
     */
    class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            while (countDown > 0) {
                countDown--;
                // The posted task reads countDown when it runs, not when it was posted, so the
                // label shows the value current at that moment.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBtSendCode.setText(countDown + "秒后重发");
                        mBtSendCode.setClickable(false);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Once the count reaches 0, the button text and both buttons are restored, and
            // countDown goes back to 60 so the next send starts a full countdown.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBtSendCode.setText("获取验证码");
                    mBtSendCode.setClickable(true);
                    mBtSubmit.setClickable(true);
                    countDown = 60;
                }
            });
        }
    }
}
