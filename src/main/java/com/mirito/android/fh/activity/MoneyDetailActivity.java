/*
 * Shows a paged list of wallet transaction records fetched from a server, with a popup menu that
 * filters them by type. initData builds its request from the current type and pageNumber fields,
 * so pull-to-refresh, load-more and a filter choice each set those fields first and then call it.
 * A page-1 response replaces the list and rebuilds the adapter through initAdapter, while later
 * pages are appended after a one-second delay. The filter popup is built fresh on each tap of the
 * select button, and the next touch anywhere in the activity closes it.
 */
package com.mirito.android.fh.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.MoneyDetailRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.MoneyDetailBean;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MoneyDetailActivity extends BaseActivity {

    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * Page to request next; reset to 1 for a refresh or a new filter, incremented by load-more,
     * and stepped back when a load-more request fails.
     */
    private int pageNumber = 1 ;
    private boolean isLastPage;//是否是最后一页

    private List<MoneyDetailBean.MoneyDetailListBean> mDatas;
    private MoneyDetailRecyAp mAdapter;

    private RelativeLayout mRlEmptyHide;
    private TextView mTvSelect;
    private RelativeLayout mRlTitle;

    private int type=0;//筛选类型：0、1、4、5
    private LinearLayout mLLHide;

    private int screenWidth;//屏幕宽
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;

    /**
     * Current collapsed state of mLLHide; startValueAnimator flips it before choosing the
     * animation direction.
     */
    private Boolean isHide =true;
    private ValueAnimator mValueAnimator;
    private int mLLHideHeight;
    private FrameLayout.LayoutParams mHideParams;
    /**
     * Counts how many times a showing popup was actually dismissed.
     */
    private int flag =0;
    private int mStatusBarHeight;//状态栏高度
    private PopupWindow mPopupWindow;

    @Override
    public int getContentView() {
        return R.layout.activity_money_detail;
    }

    @Override
    protected void initView() {
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRlEmptyHide = findView(R.id.rl_empty_hide);
        mRlTitle = findView(R.id.rl_title);
        mTvSelect = findView(R.id.tv_select);
        mTvSelect.setOnClickListener(this);

        mRecyclerView.setLinearLayout();//线性

        int itemHeight = UIUtils.dip2px(56);
        int itemCount = UIUtils.getScreenWH().heightPixels /itemHeight;//设备可容纳item个数
        screenWidth = UIUtils.getScreenWH().widthPixels;

        // Cached once here because initPopupWindow uses it to place the popup just below the title
        // area.
        mStatusBarHeight = getStatusBarHeight();

    }

    @Override
    public void initData() {

        mRequest.get(getUrl(), new DataCallback<MoneyDetailBean>() {
            @Override
            public void success(String msg, MoneyDetailBean data) {

                // A first-page response starts a new list, so refreshes and filter changes discard
                // earlier rows instead of appending to them.
                if(pageNumber == 1) {
                    mDatas = new ArrayList<>();
                }

                // The empty view appears only when this response is empty and nothing was loaded
                // before; an empty later page keeps the existing rows visible and appends nothing.
                if (data.getList().isEmpty()&&mDatas.isEmpty()){
                    //上下拉刷新受拦截
                    mRlEmptyHide.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRlEmptyHide.setVisibility(View.GONE);
                    isLastPage = data.isLastPage();//是否是最后一页
                    final List<MoneyDetailBean.MoneyDetailListBean> moneyDetailListBeen = data.getList();

                    if(pageNumber == 1 ) {
                        initAdapter(moneyDetailListBeen);
                    }else {
                        // Later pages are appended after a 1000 ms delay, then the loading footer
                        // is closed and load-more stays on only while more pages exist.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addAll(moneyDetailListBeen);
                                mRecyclerView.setPullLoadMoreCompleted();
                                mRecyclerView.setPushRefreshEnable(!isLastPage);
                            }
                        },1000);
                    }
                }

            }

            @Override
            public void error(String info) {
                // 加载更多失败：页码退回，关闭加载提示
                if (pageNumber > 1) {
                    pageNumber--;
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    private void initAdapter(List<MoneyDetailBean.MoneyDetailListBean> data) {
        // mDatas was just recreated in initData for page 1, so it holds only the first page after
        // this.
        mDatas.addAll(data);

        mAdapter = new MoneyDetailRecyAp(mDatas,R.layout.item_money_detail);

        // Each page-1 response builds a new adapter, so the divider is added only when none
        // exists; otherwise dividers would stack on every refresh or filter change.
        if (mRecyclerView.getRecyclerView().getItemDecorationCount() == 0)
            mRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 so the success branch rebuilds the list; the footer is
                // closed after one second whatever the request's outcome.
                pageNumber = 1;
                initData();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                },1000);

            }

            @Override
            public void onLoadMore() {

                // Advances the page before requesting; the error callback undoes this if the
                // request fails.
                pageNumber++;
                initData();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                },2000);

            }
        });

        // isLastPage was set from this same response just before initAdapter was called.
        if(isLastPage) {
            mRecyclerView.setPushRefreshEnable(false);
        }else {
            mRecyclerView.setPushRefreshEnable(true);

        }

        //点击添加事件
        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {

                String url ;
                String state = "custom" ;
                //只有类型为4的流水才可以进入详情页面
                MoneyDetailBean.MoneyDetailListBean bean = mDatas.get(position);
                // A tap on a row of any other type does nothing; a type-4 row opens the order
                // detail screen with request code 666 and passes the trade number both inside the
                // URL and as the "oid" extra.
                if(bean.getType() == 4) {
                    url  = getListDetailUrl(bean.getTradeno(), 3);

                    Intent intent = new Intent(context,OrderDetail0256Activity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("stateCode", "2");
                    intent.putExtra("state", state);
                    intent.putExtra("oid", mDatas.get(position).getTradeno());
                    startActivityForResult(intent,666);
                }
            }
        });
    }

    /**
     * Builds the list request from the current filter and page; for example, type 4 on page 2
     * gives the query "?type=4&p=2".
     */
    private String getUrl(){
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.homestore.example:8888/wallet/v1/w/water");
        sb.append("?type=").append(type).append("&p=").append(pageNumber);
        return sb.toString();
    }

    /**
     * Appends the trade number and then number as two path segments; for example, oid "A1" with 3
     * ends in "A1/3".
     */
    public String getListDetailUrl(String oid,int number) {

        StringBuilder sb =  new StringBuilder();
        sb.append("https://app.homestore.example//app/Order/OrderDetail/");
        sb.append(oid).append("/").append(number);

        return sb.toString();

    }



    private void initPopupWindow() {

        // A new view and window are created on every tap of the select button, and the four option
        // views and mLLHide send their clicks to this activity's onClick.
        View view = View.inflate(this, R.layout.item_popupwindow, null);
        mLLHide = view.findViewById(R.id.ll_hide);
        mTv1 = view.findViewById(R.id.tv1);
        mTv2 = view.findViewById(R.id.tv2);
        mTv3 = view.findViewById(R.id.tv3);
        mTv4 = view.findViewById(R.id.tv4);

        mLLHide.setOnClickListener(this );
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mTv4.setOnClickListener(this);



        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景图片， 不能在布局中设置，要通过代码来设置
        int[] location = new int[2];
        mRlTitle.getLocationInWindow(location);
        // Anchored at the top right and pushed down by 48dp plus the status bar height, so it
        // opens below the title bar.
        mPopupWindow.showAtLocation(mTvSelect, Gravity.RIGHT | Gravity.TOP, 0, UIUtils.dip2px(48)+mStatusBarHeight);


    }

    @Override
    public void onClick(View v) {
        // Clicks on mLLHide reach this switch but match no case, so they do nothing.
        switch (v.getId()){
            // The four options map, in order, to filter types 0, 1, 4 and 5.
            case R.id.tv1:
                initType(0);
                break;
            case R.id.tv2:
                initType(1);
                break;
            case R.id.tv3:
                initType(4);
                break;
            case R.id.tv4:
                initType(5);
                break;
            case R.id.tv_select:
                initPopupWindow();
                break;
        }
    }

    /**
     * Closes the popup, stores the chosen type and restarts from page 1, so getUrl requests the
     * first page of the new filter.
     */
    private void initType(int type) {
        dismissPopupWindow();
        this.type = type;
        pageNumber = 1;
        initData();
    }

    /**
     * Drops the reference after dismissing, so the next tap on the select button builds a new
     * popup; returns true only when a showing popup was closed.
     */
    private boolean dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            flag++;
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the popup is showing, a touch only closes it and is consumed, so it never reaches
        // the list or buttons underneath.
        if(dismissPopupWindow()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startValueAnimator() {
        // The state is flipped first, so a panel that is now hidden animates from its measured
        // height down to 0 and a shown one from 0 up to that height.
        isHide = !isHide;

        mLLHideHeight = getLLHideHeight();
        if(isHide){
            mValueAnimator = ValueAnimator.ofInt(mLLHideHeight,0);//收起
        }else {
            mValueAnimator = ValueAnimator.ofInt(0,mLLHideHeight);//展开
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame writes the animated height into mHideParams and reapplies it, so the
                // panel's layout height follows the animation over 500 ms.
                int height= (int) animation.getAnimatedValue();
                mHideParams.height=height;
                mLLHide.setLayoutParams(mHideParams);
            }
        });
        mValueAnimator.setDuration(500);
        mValueAnimator.start();
    }

    public int getLLHideHeight() {


        // Keeps the current width exact and lets the height wrap its content up to 1000 pixels, so
        // the result is the full height the panel needs when expanded.
        int width = mLLHide.getMeasuredWidth();
        mLLHide.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int widthspec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(1000,
                View.MeasureSpec.AT_MOST);
        mLLHide.measure(widthspec,heightSpec);
        return mLLHide.getMeasuredHeight();
    }

    /**
     * 获取状态栏高度
     * @return 状态栏高度，获取失败时为0
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the platform's internal dimension class by reflection; the static field's
            // value is a resource id, which is then resolved to pixels for this device.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing popup before the activity is torn down.
        dismissPopupWindow();
        super.onDestroy();
    }
}
