/*
 * Settings screen that shows the app version, opens a support-phone dialog and an about page,
 * switches push notifications on and off, and checks for upgrades through Bugly's Beta. The push
 * setting is read from the jpush_isopen preference into isOpen. isOpen then drives the label, the
 * toggle view and the JPush start and stop calls.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.PhoneDialogFragment;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.view.CustomToggleJPushView;
import com.tencent.bugly.beta.Beta;

public class SettingActivity extends BaseActivity {

    private RelativeLayout mRl1;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    private CustomToggleJPushView mJPushToggle;
    private TextView mTv1;
    private TextView mTv2;
    /**
     * Mirrors the jpush_isopen preference. Each tap on rl3 updates the label, the toggle view, the
     * stored value and the JPush state together.
     */
    private boolean isOpen;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }


    @Override
    protected void initView() {
        mTvTitle.setText("设置");
        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mRl1 = findView(R.id.rl1);
        mRl2 = findView(R.id.rl2);
        mRl3 = findView(R.id.rl3);
        mJPushToggle = findView(R.id.id_custom_toggle);
        mRl1.setOnClickListener(this);
        mRl2.setOnClickListener(this);
        mRl3.setOnClickListener(this);
        findView(R.id.rl4).setOnClickListener(this);

        mTv1.setText("当前版本：V" + getVersionName());
        // Defaults to true, so push counts as on until the user turns it off.
        isOpen = (boolean) SPUtils.getData("jpush_isopen", true);
        mTv2.setText(isOpen ? "取消推送" : "打开推送");
        mJPushToggle.setToggleState(isOpen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1: //客服热线
                PhoneDialogFragment dialog = PhoneDialogFragment.newsIntance("400-000-0000");
                dialog.show(getFragmentManager(), "1");
                break;
            case R.id.rl2: //关于我们
                Intent intent = new Intent(this, AboutWeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl3: //是否关闭推送
                isOpen = !isOpen;
                mTv2.setText(isOpen ? "取消推送" : "打开推送");
                mJPushToggle.setToggleState(isOpen);
                // Stored so that initView shows the same state the next time the screen opens.
                SPUtils.saveData("jpush_isopen", isOpen);
                setJPushState();
                break;
            case R.id.rl4:  //检查更新
                Beta.checkUpgrade();
                break;
        }
    }


    private void setJPushState() {
        if (isOpen) {//打开
            // resumePush and stopPush are the JPush calls that start and halt push delivery for
            // this app.
            JPushInterface.resumePush(this);
        } else {   //关闭
            JPushInterface.stopPush(this);
        }
    }

    private String getVersionName() {
        PackageManager pm = getPackageManager();
        // Stays empty if the package lookup fails, so the label then reads just "V".
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    @Override
    protected void onDestroy() {
        mJPushToggle.recycle();
        super.onDestroy();
    }
}
