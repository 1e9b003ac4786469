/*
 * Base screen for the app: onCreate registers the activity with UIUtils, locks portrait, sets the
 * layout a subclass returns from getContentView, finds the title view and the RequestManager
 * singleton, then calls initView followed by initData. The back key and the back icon both leave
 * through finishActivity, which plays the return animation, and onDestroy unregisters the activity
 * and cancels requests with cancelTag.
 */
package com.mirito.android.fh.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.RequestManager;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
    public TextView mTvTitle;//标题
    public Context context;//上下文
    public RequestManager mRequest;//请求管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.addActivity(this);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
        // Must come before any findView call, because findViewById returns null until a layout is
        // set.
        setContentView(getContentView());
        mTvTitle = findView(R.id.id_tv_title);
        mRequest = RequestManager.getInstance();

        initView();

        initData();
    }

    protected abstract void initView();

    /**
     * Unchecked cast: a wrong view type fails with ClassCastException where the caller assigns the
     * result, not here.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void initData() {}

    public abstract int getContentView();

    @Override
    public void onClick(View v) {

    }

    /**
     * 以下写通用点击
     */
    public void onIvBack(View view) {
        // The single View parameter is the signature an android:onClick layout attribute requires.
        finishActivity();
    }

    /***
     * 重写点击手机返回键
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    public void finishActivity() {
        // overridePendingTransition applies to the finish just before it; finishPrevious uses the
        // same animation pair.
        finish();
        //自定义转场动画
        overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
    }

    public void finishPrevious(){
        finish();
        overridePendingTransition(R.anim.tran_previous_in,R.anim.tran_previous_out);
    }

    public void finishNext(){
        finish();
        overridePendingTransition(R.anim.tran_in,R.anim.tran_out);
    }

    @Override
    protected void onDestroy() {
        UIUtils.finishActivity(this);
        mRequest.cancelTag();
        super.onDestroy();
    }

}
