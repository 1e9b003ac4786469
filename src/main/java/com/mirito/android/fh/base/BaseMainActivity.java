/*
 * Main screen with two bottom tabs, home and order, that swap fragments in id_content_container.
 * Each tab click first calls switchTabChoosed, which sets the title, the tabs' selected state and
 * the batch-pay view, and then switchContent, which finds or creates the fragment by tag and hides
 * the one shown before. The shown fragment, its tag and the tab index live in static fields, so
 * every instance shares them and they outlive the activity. setStatusBar and getStatusBarHeight
 * grow the title bar by the status bar height.
 */
package com.mirito.android.fh.base;

import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.Constants;
import com.mirito.android.fh.R;
import com.mirito.android.fh.fragment.HomeFragment;
import com.mirito.android.fh.fragment.OrderFragment;
import com.mirito.android.fh.tools.LogUtils;

import java.lang.reflect.Field;

public class BaseMainActivity extends BaseActivity {
    private TextView mTvHome;
    private TextView mTvOrder;
    public TextView mTvBatchPay;
    /**
     * Hides BaseActivity's mTvTitle; both are found from id_tv_title, and switchTabChoosed writes
     * through this one.
     */
    public TextView mTvTitle;
    private BaseFragment toFragment;
    /**
     * Static and read through getCurrentFragment(). initView points it at this instance's own
     * fragments, so a recreated screen hides the order fragment it restored.
     */
    private static BaseFragment sCurrentFragment;
    private static String sCurrentFragmentTag;
    private static int sCurrntTabId = -1;//当前tab

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTvTitle = findView(R.id.id_tv_title);
        mTvHome = findView(R.id.tv_home);
        mTvOrder = findView(R.id.tv_order);
        mTvBatchPay = findView(R.id.id_tv_batch);

        sCurrentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(Constants.ORDER_FRAG_TAG);
        // Home is the tab shown on every creation, whichever tab was open before.
        switchTabChoosed(0);
        switchContent(Constants.HOME_FRAG_TAG);

        mTvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabChoosed(0);
                switchContent(Constants.HOME_FRAG_TAG);
            }
        });

        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabChoosed(1);
                switchContent(Constants.ORDER_FRAG_TAG);
            }
        });
    }

    /**
     * 标题栏高度加上状态栏高度，适配状态栏
     */
    protected void setStatusBar() {
        final RelativeLayout rlTitle = findView(R.id.rl_title);
        final int statusHeight = getStatusBarHeight();
        // post defers the read until after layout, when getHeight returns the laid-out title
        // height instead of 0.
        rlTitle.post(new Runnable() {
            @Override
            public void run() {
                int titleHeight = rlTitle.getHeight();
                LogUtils.d( "statusHeight:" + statusHeight + "   titleHeight:" + titleHeight);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
                // For example, a 24 px status bar and a 48 px title give a 72 px title bar.
                params.height = statusHeight + titleHeight;
                rlTitle.setGravity(Gravity.CENTER_VERTICAL);
                rlTitle.setLayoutParams(params);
            }
        });
    }


    /**
     * 选择底部TabVIew
     *
     * @param tabId 对应位置
     */
    protected void switchTabChoosed(int tabId) {
        sCurrntTabId = tabId;//赋值选中位置
        // Ids other than 0 and 1 match no case, so only sCurrntTabId changes.
        switch (tabId) {
            case 0://首页
                mTvTitle.setText("首页");
                mTvHome.setSelected(true);
                mTvOrder.setSelected(false);
                mTvBatchPay.setVisibility(View.GONE);
                break;

            case 1://订单
                mTvTitle.setText("订单");
                mTvHome.setSelected(false);
                mTvOrder.setSelected(true);
                mTvBatchPay.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * 选择Tag相对应的Fragment
     */
    protected void switchContent(String tag) {
        sCurrentFragmentTag = tag;
        // A fragment already in the manager under this tag is reused rather than created again.
        toFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (toFragment == null) {
            if (tag.equals(Constants.HOME_FRAG_TAG)) {
                toFragment = HomeFragment.newInstance();

            } else if (tag.equals(Constants.ORDER_FRAG_TAG)) {
                toFragment = OrderFragment.newInstance();
            }

            if (toFragment == null) {
                // Reached for any tag other than the two known ones, before anything is committed.
                throw new NullPointerException("you should create a new Fragment by Tag" + tag);
            }
            if (sCurrentFragment != null) {
                ft.hide(sCurrentFragment);
            }
            ft.add(R.id.id_content_container, toFragment, tag);
            ft.commit();
            sCurrentFragment = toFragment;

        } else if (sCurrentFragment != toFragment) {
            // Reached only when the tag's fragment exists and is not the one shown; asking for the
            // shown fragment does nothing.
            if (sCurrentFragment != null) {
                ft.hide(sCurrentFragment);
            }
            if (toFragment.isAdded()) {
                ft.show(toFragment);
            } else {
                ft.add(R.id.id_content_container, toFragment, tag);
            }
            ft.commit();
            sCurrentFragment = toFragment;
        }
    }

    /**
     * 获取当前状态栏的高度，失败时返回0
     */
    public int getStatusBarHeight() {
        // Stays 0 when the reflection lookup or the resource read fails, so callers add no height.
        int result = 0;
        try {
            // 获取资源ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // The field is static, so this instance only serves as the argument to field.get.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // Reads the int field through its string form to get the resource id.
            int resId = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static: returns the fragment last shown by any instance of this activity, or null before any
     * instance has run initView.
     */
    public static BaseFragment getCurrentFragment() {
        return sCurrentFragment;
    }
}
