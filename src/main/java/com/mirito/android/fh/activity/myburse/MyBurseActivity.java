/*
 * Wallet screen. On start it shows the cached balance, then refreshes it from the wallet endpoint.
 * The server reply overwrites the cached "balance" and "have_paypw" values in SPUtils.
 * Swipe-to-refresh repeats the request. The "have_paypw" flag chooses between the password menu
 * and first-time password setup. Leaving by the back button or back icon returns the latest
 * balance to the caller with result code 888.
 */
package com.mirito.android.fh.activity.myburse;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.activity.MoneyDetailActivity;
import com.mirito.android.fh.activity.PayActivity;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.MyBurseBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumAnim;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

public class MyBurseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Button mBtSubmit;
    private RelativeLayout mRlMoneyDetail;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView mTvBalance;
    private String mBalance;
    /**
     * mDialogView and mWM are shared by showDialog and dismissDialog; a null mDialogView means no
     * overlay is attached.
     */
    View mDialogView;
    WindowManager mWM;

    @Override
    public int getContentView() {
        return R.layout.activity_mu_burse;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("我的钱包");
        mSwipeLayout = findView(R.id.id_swipe_layout);
        mTvBalance = findView(R.id.tv2);
        mRlMoneyDetail = findView(R.id.rl_money_detail);
        mBtSubmit = findView(R.id.bt_submit);

        mRlMoneyDetail.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
        findView(R.id.rl_pw_manage).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The cached value is shown only while refreshCount is 0, that is, before onRefresh has
        // run.
        if (refreshCount < 1) {
            // The stored string defaults to "0.00", and a non-numeric stored value makes
            // parseFloat throw NumberFormatException.
            float burse = Float.parseFloat((String) SPUtils.getData("balance", "0.00"));

            // Above 100 the balance is animated; otherwise it is formatted directly. For example,
            // 250.0 animates, while 56.3 is set as text through NumUtils.getTwoDigit.
            if (burse > 100) {
                NumAnim.startAnim(mTvBalance, burse);
            } else {
                mTvBalance.setText(NumUtils.getTwoDigit(burse));
            }
        }

        // Converts 24 dp to pixels with the display metrics, so the spinner sits at the same
        // physical offset on any density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mSwipeLayout.setRefreshing(true);
        initServer();

        // Hides the spinner after one second even if the request has not answered yet.
        mTvTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void initServer() {
        LogUtils.d("MyBurse。。。。initServer。。。。");
        mRequest.get("https://www.app-server.example:8888/wallet/v1/w/fhWallet", new DataCallback<MyBurseBean>() {
            @Override
            public void success(String msg, MyBurseBean data) {
                // The formatted balance is stored in mBalance for finishRefreshBurse and cached as
                // the string that initData parses next time.
                mBalance = NumUtils.getTwoNum(data.getBalance());

                // This flag decides where the password entry in onClick leads.
                SPUtils.saveData("have_paypw", data.isPw());
                SPUtils.saveData("balance", mBalance);

                float burse = Float.parseFloat(mBalance);
                if (burse > 100) {
                    NumAnim.startAnim(mTvBalance, burse);
                } else {
                    mTvBalance.setText(NumUtils.getTwoDigit(burse));
                }

                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit://立即支付
                gotoActivity(PayActivity.class);
                break;
            case R.id.rl_money_detail://零钱明细
                gotoActivity(MoneyDetailActivity.class);
                break;
            case R.id.rl_pw_manage://密码管理
                boolean havePayPw = (boolean) SPUtils.getData("have_paypw", false);
                // Without a stored payment password, the user goes straight to UpdatePwActivity
                // with currPage 1 and isOneSet 1 instead of the menu.
                if (havePayPw) {
                    gotoActivity(ManagerPwActivity.class);
                } else {
                    Intent intent = new Intent(this, UpdatePwActivity.class);
                    intent.putExtra("currPage", 1);
                    intent.putExtra("isOneSet", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                }
                break;
        }
    }



    private void gotoActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);

        startActivity(intent);
        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
    }

    /**
     * Counts swipe refreshes and starts at 0; initData uses it to skip the cached balance once a
     * refresh has happened.
     */
    private int refreshCount;

    @Override
    public void onRefresh() {
        LogUtils.d("myBurse...。。onRefresh。。。。。");
        refreshCount++;
        initServer();

        // A two-second fallback that stops the spinner if the request has not done so.
        mTvTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }

    /**
     * The back icon and the back button both go through finishRefreshBurse, so the caller gets the
     * balance either way.
     */
    @Override
    public void onIvBack(View view) {

        finishRefreshBurse();
    }

    @Override
    public void onBackPressed() {
        finishRefreshBurse();
    }

    private void finishRefreshBurse() {
        Intent intent = new Intent();
        // mBalance stays null until the wallet request has succeeded at least once, so the caller
        // may get a null "balance".
        intent.putExtra("balance", mBalance);
        setResult(888, intent);

        finishPrevious();
    }

    private void showDialog() {
        // 把自定义视图 作为一个窗体 来进行显示
        mWM = (WindowManager) UIUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;// 透明的效果 支持 png 的显示效果
        // A system alert window is attached to the WindowManager rather than to this activity's
        // window.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 设置优先级和 activity无关
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // The null check keeps the overlay from being added twice, and dismissDialog clears the
        // field so it can be shown again.
        if (mDialogView == null) {
            mDialogView = View.inflate(UIUtils.getApplication(), R.layout.dialog_loading, null);

            mWM.addView(mDialogView, params);
        }
    }

    /**
     * Removes the overlay only if showDialog attached one, then clears the reference.
     */
    public void dismissDialog() {
        if (mWM != null && mDialogView != null) {
            mWM.removeView(mDialogView);
            mDialogView = null;
        }
    }
}
