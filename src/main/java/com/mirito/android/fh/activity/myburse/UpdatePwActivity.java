/*
 * Runs a payment-password flow on one screen, driven by the currPage counter read from the intent.
 * At 1 the user enters a new password twice. Any other start value, such as the default 0, first
 * has the server check an old password and then moves on to the same two entries. Each entry from
 * the SecurityPasswordEditText reaches onNumCompleted, which stores it and either advances the
 * page or toggles the submit button. onClick posts either the old-password check or, on page 2,
 * the update. Each body comes from UIUtils.getAesJsonString over a parameter map that includes a
 * timestamp.
 */
package com.mirito.android.fh.activity.myburse;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.SecurityPasswordEditText;
import com.mirito.android.fh.volley.DataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Des: currPage==1 设置支付密码（输入两次），currPage==2 时提交；
 * 修改密码时先校验旧密码，通过后 currPage 自增进入设置新密码
 */

public class UpdatePwActivity extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener {

    private SecurityPasswordEditText mEtRoot;
    private TextView mTv1;
    private Button mBtSubmit;

    private String mCurrPw;
    /**
     * First full entry of the new password, compared on page 2 against the repeat entry held in
     * mCurrPw.
     */
    private String onePw;
    /**
     * Set only after the server accepts the old password; it stays null in a flow that starts at
     * page 1 and is put in the update map as is.
     */
    private String oldPw;
    /**
     * Page counter: a passed old-password check raises it by one, the first new entry moves 1 to
     * 2, and onClick sends the update only at 2.
     */
    private int currPage;
    private boolean isComplete;
    /**
     * Read from the intent; 1 makes a successful update save the have_paypw flag and show a fixed
     * success message.
     */
    private int isOneSet;

    @Override
    public int getContentView() {
        // Missing extras leave both values at 0, which starts on the old-password check path.
        if (getIntent() != null) {
            currPage = getIntent().getIntExtra("currPage", 0);
            isOneSet = getIntent().getIntExtra("isOneSet", 0);
        }
        return R.layout.activity_update_pw;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("修改支付密码");
        mEtRoot = findView(R.id.security_ediTtext);
        mTv1 = findView(R.id.tv1);
        mBtSubmit = findView(R.id.bt_submit);

        mEtRoot.setSecurityEditCompleListener(this);
        mBtSubmit.setOnClickListener(this);
        // The button stays disabled until onNumCompleted reports a full entry.
        mBtSubmit.setClickable(false);
    }

    @Override
    public void initData() {
        // Only the set flow changes the labels and hides the button here, because page 1 advances
        // by itself once the first entry is complete.
        if (currPage == 1) {
            mTvTitle.setText("设置支付密码");
            mTv1.setText("请设置支付密码");
            mBtSubmit.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (currPage == 2) {     //确认新密码页
                    LogUtils.d("isOneSet:" + isOneSet);
                    // TextUtils.equals treats two nulls as equal and null against text as unequal;
                    // on a mismatch the field is cleared and the keyboard shown again, while page
                    // 2 and onePw are kept, so only the confirmation is retyped.
                    if (!TextUtils.equals(onePw, mCurrPw)) {
                        UIUtils.showToast(context, "两次密码输入不一致");

                        mEtRoot.clearSecurityEdit();
                        setBtClickable(false);

                        UIUtils.isHideSoftInput(mEtRoot.getEditText(), false);
                        return;
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("oldpw", oldPw);      //校验通过的旧密码
                    params.put("pw", onePw);      //软键盘第一次录入密码
                    params.put("t", "" + System.currentTimeMillis());
                    String aesJsonString = UIUtils.getAesJsonString(params);
                    mRequest.post("https://www.api-server.example:8888/wallet/v1/w/updatePw", aesJsonString, new DataCallback<String>() {
                        @Override
                        public void success(String msg, String data) {
                            // When isOneSet is 1 the have_paypw flag is saved and a fixed message
                            // shown; otherwise the server's message is shown.
                            if (isOneSet == 1) {//判断是修改或设置
                                SPUtils.saveData("have_paypw", true);
                                UIUtils.showToast(context, "设置密码成功！");
                            } else {
                                UIUtils.showToast(context, msg);
                            }
                            // Result code 888 is set before finishing so the calling screen
                            // receives it.
                            setResult(888);
                            finishPrevious();
                        }

                        @Override
                        public void failure(int status, String msg) {
                            LogUtils.d("111。。。。failure。。。");
                            mEtRoot.clearSecurityEdit();
                            UIUtils.showToast(context, msg);

                            setBtClickable(false);
                            UIUtils.isHideSoftInput(mEtRoot.getEditText(), false);
                        }
                    });

                    return;
                }

                //修改密码第一页：验证旧密码
                Map<String, String> params = new HashMap<String, String>();
                // Every page other than 2 reaches this path, sending the current entry as the old
                // password to be checked.
                params.put("oldpw", mCurrPw);      //软键盘录入的旧密码
                params.put("t", "" + System.currentTimeMillis());
                String aesJsonString = UIUtils.getAesJsonString(params);
                mRequest.post("https://www.api-server.example:8888/wallet/v1/w/checkPw", aesJsonString, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        // Kept only after the server accepts it, because the later update sends it
                        // as oldpw.
                        oldPw = mCurrPw;//保存校验通过的旧密码
                        mEtRoot.clearSecurityEdit();
                        mTvTitle.setText("设置支付密码");
                        mTv1.setText("请设置支付密码");
                        mBtSubmit.setVisibility(View.GONE);

                        // Moves, for example, 0 to 1, so the next complete entry in onNumCompleted
                        // is taken as the first new password.
                        currPage++;
                        LogUtils.d("currPage:" + currPage);
                        UIUtils.isHideSoftInput(mEtRoot.getEditText(), false);
                    }

                    @Override
                    public void failure(int status, String msg) {
                        mEtRoot.clearSecurityEdit();
                        UIUtils.showToast(context, msg);

                        setBtClickable(false);
                        UIUtils.isHideSoftInput(mEtRoot.getEditText(), false);
                    }
                });
                break;
        }
    }

    @Override
    public void onNumCompleted(String pw, boolean isComplete) {
        LogUtils.d("onNumCompleted。。。" + currPage + "   " + isComplete);
        // Every callback, complete or not, overwrites mCurrPw, so onClick always sends the latest
        // entry.
        mCurrPw = pw;
        this.isComplete = isComplete;

        //设置支付密码
        if (currPage == 1) {
            // A complete first entry is stored in onePw, the field is cleared and the page becomes
            // 2 for the confirmation.
            if (isComplete) {
                onePw = pw;
                currPage++;
                mTv1.setText("请再次输入以确认");
                mEtRoot.clearSecurityEdit();
                mBtSubmit.setVisibility(View.VISIBLE);
                mBtSubmit.setText("完成");
                setBtClickable(true);
            }

            // Reached right after the advance above, so the button enabled a moment earlier is
            // disabled again. Example: an entry finished at page 1 leads to page 2, the keyboard
            // shown and the button grey until the repeat entry is complete.
            if (currPage == 2) {
                LogUtils.d("显示软键盘");
                UIUtils.isHideSoftInput(mEtRoot.getEditText(), false);
                setBtClickable(false);
            }
        } else {
            // On the old-password page and on the confirmation page the button just follows
            // whether the entry is complete.
            if (isComplete) {
                setBtClickable(true);
            } else {
                setBtClickable(false);
            }
        }
    }

    /**
     * Clickability and text colour change together: white when enabled, light grey when disabled.
     */
    private void setBtClickable(boolean isClickable) {
        if (isClickable) {
            mBtSubmit.setTextColor(Color.WHITE);
            mBtSubmit.setClickable(true);
        } else {
            mBtSubmit.setTextColor(Color.LTGRAY);
            mBtSubmit.setClickable(false);
        }
    }
}
