/*
 * Runs the SMS check for resetting the payment password. Tapping the send-code view requests a
 * code. If that succeeds, the submit button is enabled and a background thread counts down 60
 * seconds on the send view. Submitting posts the typed code with a timestamp, converted by
 * UIUtils.getAesJsonString. If the check passes, it opens UpdatePwActivity with currPage 1. The
 * countDown field is shared between the countdown thread and the UI-thread runnables it posts.
 */
package com.mirito.android.fh.activity.myburse;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

import java.util.HashMap;
import java.util.Map;

public class FindPwActivity extends BaseActivity {

    private EditText mEtCode;
    private TextView mTv1;
    private TextView mTvSendCode;
    private Button mBtSubmit;

    @Override
    public int getContentView() {

        return R.layout.activity_find_pw;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("找回支付密码");
        mTv1 = findView(R.id.tv1);
        mTvSendCode = findView(R.id.tv_sendcode);
        mEtCode = findView(R.id.et_code);
        mBtSubmit = findView(R.id.bt_submit);
        mTvSendCode.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        // Shows the stored username in masked form through getNumber.
        mTv1.setText(getNumber());

        // Submit stays disabled and grey until a send-code request succeeds.
        mBtSubmit.setClickable(false);
        mBtSubmit.setTextColor(Color.LTGRAY);
    }

    /**
     * Keeps the first three and the last four of the eleven characters, for example "13812345678"
     * becomes "138****5678". A stored username shorter than 11 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String getNumber() {
        String username = (String) SPUtils.getData("username", "");
        String num1 = username.substring(0, 3);
        String num2 = username.substring(7, 11);
        return num1 + "****" + num2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                String code = mEtCode.getText().toString().trim();
                // An empty or all-space code is rejected before any request is made.
                if (TextUtils.isEmpty(code)) {
                    UIUtils.showToast(this, "验证码不能为空");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("smscode", code);
                // Adds the current time in milliseconds as "t", next to the code, before
                // conversion.
                params.put("t", System.currentTimeMillis() + "");

                String jsonString = UIUtils.getAesJsonString(params);
                mRequest.post("https://www.app-server.example:8888/wallet/v1/w/checkPwCode", jsonString, new DataCallback<String>() {
                    @Override
                    public void success(String info, String data) {
                        Intent intent = new Intent(context, UpdatePwActivity.class);
                        intent.putExtra("currPage", 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                    }

                    @Override
                    public void failure(int status, String msg) {
                        UIUtils.showToast(context, msg);
                    }
                });
                break;
            case R.id.tv_sendcode:
                // Disabling the view stops repeat requests while one is in flight. Only failure
                // turns it back on here; on success the countdown keeps it disabled.
                mTvSendCode.setClickable(false);

                mRequest.post("https://www.app-server.example:8888/wallet/v1/w/sendPwCode", null, new DataCallback<Object>() {
                    @Override
                    public void success(String info, Object data) {
                        mBtSubmit.setClickable(true);
                        mBtSubmit.setTextColor(Color.WHITE);
                        new Thread(new CountDownRunnable()).start();
                    }

                    @Override
                    public void failure(int status, String msg) {
                        mTvSendCode.setClickable(true);
                    }
                });
                break;
        }
    }

    /**
     * Seconds left before the code can be sent again. The countdown thread decrements it,
     * onDestroy sets it to 0 to stop the loop, and the final UI runnable resets it to 60.
     */
    private int countDown = 60;

    @Override
    protected void onDestroy() {
        // 页面结束时倒计时线程随之结束
        countDown = 0;
        super.onDestroy();
    }

    class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass decrements and then posts a label update. The label shows whatever
            // countDown holds when the runnable runs, so the first tick shows about 59.
            while (countDown > 0) {
                countDown--;
                mTvTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvSendCode.setText(countDown + "秒后重发");
                        mTvSendCode.setClickable(false);
                    }
                });

                try {
                    // Sleeping one second per pass makes the loop last about countDown seconds in
                    // total.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Runs once after the loop ends, whether it ran out or onDestroy set 0. It restores
            // the label and resets countDown to 60 for the next send.
            mTvTitle.post(new Runnable() {
                @Override
                public void run() {
                    mTvSendCode.setText("获取验证码");
                    mTvSendCode.setClickable(true);
                    countDown = 60;
                }
            });
        }
    }
}
