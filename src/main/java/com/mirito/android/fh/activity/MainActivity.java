/*
 * Drives the app's main screen: a drag-open side menu over a host for the home and order
 * fragments, showing the user's name, account, avatar and wallet balance. On setup it first fills
 * the views from values cached in SPUtils. It then fetches user info and the wallet from the
 * server, and each success writes the new values back to SPUtils and into the same views. A
 * receiver registered during setup and unregistered in onDestroy cancels requests on a short Home
 * press and refetches the wallet on the money-changed action. Menu clicks launch other screens,
 * and onActivityResult reacts to the request/result code pairs those screens return.
 */
package com.mirito.android.fh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.mirito.android.fh.Constants;
import com.mirito.android.fh.R;
import com.mirito.android.fh.activity.myburse.MyBurseActivity;
import com.mirito.android.fh.base.BaseFragment;
import com.mirito.android.fh.base.BaseMainActivity;
import com.mirito.android.fh.domain.MyBurseBean;
import com.mirito.android.fh.domain.UserInfoBean;
import com.mirito.android.fh.fragment.HomeFragment;
import com.mirito.android.fh.fragment.OrderFragment;
import com.mirito.android.fh.interfaces.HomeOrderChangeListener;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DragLayout;
import com.mirito.android.fh.view.GlideCircleTransform;
import com.mirito.android.fh.volley.DataCallback;

/**
 * Fragments call back through HomeOrderChangeListener to jump to or refresh the order tab; every
 * clickable view registers this activity, so all clicks arrive in onClick.
 */
public class MainActivity extends BaseMainActivity implements HomeOrderChangeListener {
    private static final String TAG = "HomeReceiver";
    /**
     * Extra key and value carried by ACTION_CLOSE_SYSTEM_DIALOGS; a reason of "homekey" marks a
     * short Home press.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /**
     * Custom broadcast action; on receipt the receiver reloads the wallet balance.
     */
    private static final String MONEY_CHANGED = "money_changed";
    private DragLayout mDl;
    private ImageView mIvMainAvatar;
    private ImageView mIvLeftAvatar;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvPayMoney;
    private TextView mTvBalance;
    private TextView mTvSetting;
    private TextView mTvFeedback;
    private TextView mTvShare;
    private RelativeLayout mRlBurse;
    private RelativeLayout mRlGoodLibrary;
    /**
     * Created and registered in initViewData, unregistered in onDestroy.
     */
    private MyReceiver mReceiver;
    private RelativeLayout mRlPayMoney;
    private RelativeLayout mRlBalance;
    private RelativeLayout mRlWeekBill;
    private RelativeLayout mRlAddressManager;
    private RelativeLayout mRlUserDetail;

    /**
     * Order matters: initViewData binds mDl and the text views that initDragLayout and the server
     * callbacks later use, so it must run first.
     */
    @Override public void initData() {
        initViewData();
        initDragLayout();
        initServer();
        LogUtils.d(
                "userId:" + SPUtils.getData("userID",
                        ""));
    }

    private void initViewData() {
        mDl = findView(R.id.dl);
        mIvMainAvatar = findView(R.id.iv_main_avatar);
        mIvLeftAvatar = findView(R.id.iv_left_avatar);
        mTvName = findView(R.id.tv_name);
        mTvNumber = findView(R.id.tv_number);
        mTvPayMoney = findView(R.id.tv_pay_money);
        mTvBalance = findView(R.id.tv_balance);
        mTvSetting = findView(R.id.tv_setting);
        mTvFeedback = findView(R.id.tv_feedback);
        mTvShare = findView(R.id.tv_share);
        mRlBurse = findView(R.id.rl_burse);
        mRlGoodLibrary = findView(R.id.rl_goodLibrary);
        mRlPayMoney = findView(R.id.rl_pay_money);
        mRlBalance = findView(R.id.rl_balance);
        mRlUserDetail = findView(R.id.rl_userDetail);
        mRlWeekBill = findView(R.id.rl_weekBill);
        mRlAddressManager = findView(R.id.rl_addressManager);

        mIvMainAvatar.setOnClickListener(this);
        mRlUserDetail.setOnClickListener(this);
        mRlPayMoney.setOnClickListener(this);
        mRlBalance.setOnClickListener(this);
        mRlBurse.setOnClickListener(this);
        mRlGoodLibrary.setOnClickListener(this);
        mRlWeekBill.setOnClickListener(this);
        mRlAddressManager.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvFeedback.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvBatchPay.setOnClickListener(this);

        // Values cached from an earlier session show at once, and initServer overwrites them when
        // its requests succeed; defaults apply on first launch, e.g. a balance of "0.00".
        mTvName.setText((String) SPUtils.getData("nickname", ""));
        mTvNumber.setText((String) SPUtils.getData("username", ""));
        setAvatat((String) SPUtils.getData("face", ""));
        mTvPayMoney.setText((String) SPUtils.getData("ac_info", "充100得105元"));
        mTvBalance.setText((String) SPUtils.getData("balance", "0.00"));

        //注册广播
        mReceiver = new MyReceiver();
        // One receiver handles both the system dialog-close broadcast and the app's own
        // MONEY_CHANGED action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(MONEY_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    private void initDragLayout() {
        // Keeps the home fragment's view pager carousel from auto-cycling while the side menu is
        // open or being dragged.
        mDl.setDragListener(new DragLayout.DragListener() {
            @Override public void onOpen() {
                //打开时，停止自动轮播
                HomeFragment homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG);
                // Only a visible home fragment is touched; if the order tab is showing, the
                // carousel is left alone.
                if ((homeFragment != null) && !homeFragment.isHidden()) {
                    homeFragment.stopVpCycle();
                }
            }

            @Override public void onClose() {
                //当关闭时，重新轮播
                final HomeFragment homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG);
                if ((homeFragment != null) && !homeFragment.isHidden()) {
                    // Restarts the carousel 500 ms after closing, on the UI handler; the fragment
                    // reference is captured final for the delayed Runnable.
                    UIUtils.getHandler().postDelayed(new Runnable() {
                        @Override public void run() {
                            homeFragment.startVpCycle();
                        }
                    }, 500);

                }
            }

            @Override public void onDrag(float percent) {
                // Fades the main avatar as the menu opens, e.g. percent 0.25 gives alpha 0.75, and
                // 1 hides it fully.
                mIvMainAvatar.setAlpha(1 - percent);
                HomeFragment homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG);
                if (homeFragment != null) {
                    // The static HomeFragment.isShow flag must also be set for dragging to stop
                    // the carousel.
                    boolean isShow = HomeFragment.isShow;
                    if (isShow && !homeFragment.isHidden()) {
                        homeFragment.stopVpCycle();
                    }
                }
            }
        });
    }

    private void initServer() {
        // The wallet request is issued first and independently; the two callbacks can finish in
        // either order since they update different views and keys.
        initServerBurse();//我的钱包。
        // The user id read from SPUtils is appended to the path, with an empty default if none is
        // stored.
        String url = "https://app.shipper.example//app/User/GetUser/" + SPUtils.getData("userID", "");
        mRequest.get(url, new DataCallback<UserInfoBean>() {
            @Override public void success(String s, UserInfoBean data) {
                // Caches the profile so the next launch shows it before the network replies;
                // province, city and county are stored both joined and separately.
                SPUtils.saveData("face", data.getTouxiang());
                SPUtils.saveData("username", data.getAcc());
                SPUtils.saveData("nickname", data.getNickname());
                SPUtils.saveData("detail_address", data.getXxdz());
                SPUtils.saveData("sheng_shi_xian", data.getSheng() + data.getShi() + data.getXian());
                SPUtils.saveData("sheng", data.getSheng());
                SPUtils.saveData("shi", data.getShi());
                SPUtils.saveData("xian", data.getXian());
                mTvNumber.setText(data.getAcc());
                mTvName.setText(data.getNickname());
                setAvatat(data.getTouxiang());
            }
        });
    }

    private void initServerBurse() {
        String url = "https://www.shipper.example:8888/wallet/v1/w/fhWallet";
        mRequest.get(url, new DataCallback<MyBurseBean>() {
            @Override public void success(String s, MyBurseBean data) {
                // The balance goes through NumUtils.getTwoNum before being cached and shown, so
                // the cached text matches the view; "have_paypw" stores the bean's isPw flag.
                String balance = NumUtils.getTwoNum(data.getBalance());
                SPUtils.saveData("balance", balance);
                SPUtils.saveData("have_paypw", data.isPw());
                mTvBalance.setText(balance);
            }
        });
    }

    public void setAvatat(String url) {
        // Loads the same URL twice with a circular transform, once into the main-screen avatar and
        // once into the side menu avatar.
        Glide.with(this)
                .load(url)
                .transform(new GlideCircleTransform(this))
                .into(mIvMainAvatar);
        Glide.with(this)
                .load(url)
                .transform(new GlideCircleTransform(this))
                .into(mIvLeftAvatar);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_userDetail:
                Intent intent = new Intent(this, UserDetailActivity.class);
                // Request code 555 pairs with onActivityResult: result 888 logs out, result 999
                // updates the nickname.
                startActivityForResult(intent, 555);
                break;
            case R.id.rl_pay_money:
                gotoActivity(PayActivity.class);
                break;
            // Both the balance row and the wallet row open MyBurseActivity with request code 666,
            // so either path refreshes the balance on return.
            case R.id.rl_balance://我的钱包余额
                Intent balance = new Intent(this, MyBurseActivity.class);
                startActivityForResult(balance, 666);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.rl_burse://我的钱包。
                Intent burse = new Intent(this, MyBurseActivity.class);
                startActivityForResult(burse, 666);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.rl_weekBill:
                gotoActivity(WeekBillActivity.class);
                break;
            case R.id.rl_goodLibrary:
                gotoActivity(LeftGoodLibraryActivity.class);
                break;
            case R.id.rl_addressManager:
                Intent intent1 = new Intent(this, SendOutAddressActivity.class);
                // Passes "param1" = 1 to SendOutAddressActivity; no result is expected here.
                intent1.putExtra("param1", 1);
                startActivity(intent1);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.tv_setting:
                gotoActivity(SettingActivity.class);
                break;
            case R.id.tv_feedback:
                gotoActivity(FeedbackActivity.class);
                break;
            case R.id.tv_share:
                gotoActivity(ShareSoftActivity.class);
                break;
            case R.id.iv_main_avatar:
                LogUtils.d("主页头像。。。。。");
                mDl.open();
                break;
            // Request code 111 brings the order tab forward when the batch payment screen returns
            // 888.
            case R.id.id_tv_batch:
                Intent intent2 = new Intent(this, BatchPayActivity.class);
                startActivityForResult(intent2, 111);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
        }
    }

    /**
     * Shared launcher for screens whose result isn't needed, using the same slide animation as the
     * other transitions.
     */
    private void gotoActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
    }

    @Override
    public void onSelectOrderFrag() {
        //跳转到订单页面。
        UIUtils.showToast(this, "一键上门成功");
        // Tab index 1 and ORDER_FRAG_TAG select the order fragment; the current fragment is then
        // taken as that OrderFragment and its page 0 is refreshed.
        switchTabChoosed(1);
        switchContent(Constants.ORDER_FRAG_TAG);
        //上门之后，刷新到当前页面。
        BaseFragment frag = getCurrentFragment();
        if (frag != null) {
            OrderFragment orderFragment = (OrderFragment) frag;
            orderFragment.showRefreshCurrPage(0);
        }
    }

    @Override
    public void onRefreshInservice() {
        LogUtils.d("刷新服务中哦。。。。");
        // Refreshes page 1 of the current fragment, which is cast to OrderFragment.
        BaseFragment frag = getCurrentFragment();
        if (frag != null) {
            OrderFragment orderFragment = (OrderFragment) frag;
            orderFragment.showRefreshCurrPage(1);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every handled pair expects result code 888 except the nickname update, which uses 999
        // with request 555.
        if (requestCode == 666 && resultCode == 888) {
            if (data != null) {
                String stringExtra = data.getStringExtra("balance");
                // Only the view is updated with the returned balance, formatted by
                // NumUtils.getTwoDigit; the cached "balance" key keeps its old value.
                String balance = NumUtils.getTwoDigit(stringExtra);
                mTvBalance.setText(balance);
            }
        } else if (requestCode == 111 && resultCode == 888) {
            switchTabChoosed(1);
            switchContent(Constants.ORDER_FRAG_TAG);
            // Looked up by tag after switchContent, so this is the order fragment just shown.
            OrderFragment orderFragment = (OrderFragment) getFragmentManager().findFragmentByTag(Constants.ORDER_FRAG_TAG);
            orderFragment.showRefreshCurrPage(1);
        } else if (requestCode == 222 && resultCode == 888) {
            LogUtils.d("左侧头像返回  是为了防止回来的时候布局乱套。。setIndex。。");
            // Request 222 with result 888 makes the drag layout reset through setIndex.
            mDl.setIndex();
        } else if (requestCode == 555 && resultCode == 888) {
            LogUtils.d("退出登录。");
            // Logout: LoginActivity is started and this screen finished, so back won't return
            // here.
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }else if (requestCode==555 &&resultCode ==999){
            if (data!=null) {
                String nickName = data.getStringExtra("nickName");
                mTvName.setText(nickName);
            }
        }
    }
    /**
     * Time of the last back press in milliseconds; 0 means none yet.
     */
    long exitTime = 0;

    @Override public void onBackPressed() {
        // Dismisses the request dialog and resets the JPush alias to an empty string before
        // finishing.
        mRequest.dismissDialog();
        JPushInterface.setAlias(this, "", null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses within 2000 ms exit. E.g. with exitTime 0, a press at 10000 ms gives
            // 10000 > 2000, so the toast shows and exitTime becomes 10000; a press at 11500 gives
            // 1500, so finish runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIUtils.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key-down, so super.onKeyDown isn't reached for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onDestroy() {
        // Guarded because the receiver is created only in initViewData.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("11111.。MyReceiver：收到广播来。。。");

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    //短按Home键
                    LogUtils.d("22222.。短按Home键收到广播来。。。");
                    // Cancels in-flight tagged requests when the user leaves with Home.
                    mRequest.cancelTag();//取消网络请求。
                }
            }
            //ACTION_MONEY_CHANGED
            else if (action.equals(MONEY_CHANGED)) {
                // Re-fetches the wallet so mTvBalance and the cached balance follow the broadcast.
                initServerBurse();
            }
        }
    }
}
