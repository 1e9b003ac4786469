/*
 * Hosts the four order-list tabs in a ViewPager linked to a TabLayout. Titles come from a string
 * array in init. initData adds the tabs, builds the fragments in a fixed order (WaitHandleFrag,
 * InServiceFrag, AlreadyCompleteFrag, ProblemFrag) and then the adapter. Showing this fragment
 * again resets that tab's page counter to 1 and reloads it, and so does calling
 * showRefreshCurrPage for tab 0 or 1.
 */
package com.mirito.android.fh.fragment;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.OrderPageAp;
import com.mirito.android.fh.base.BaseFragment;
import com.mirito.android.fh.fragment.order.AlreadyCompleteFrag;
import com.mirito.android.fh.fragment.order.BaseOrderFrag;
import com.mirito.android.fh.fragment.order.InServiceFrag;
import com.mirito.android.fh.fragment.order.ProblemFrag;
import com.mirito.android.fh.fragment.order.WaitHandleFrag;
import com.mirito.android.fh.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private String[] mTitles;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseOrderFrag> mFragments;
    private OrderPageAp mAdapter;

    public ViewPager getViewPager(){
        return mViewPager;
    }

    @Override
    protected int init() {
        // Loaded here because initData iterates them and the adapter receives them alongside
        // mFragments, matched by index.
        mTitles = getResources().getStringArray(R.array.order_title);
        return R.layout.order_fragment;
    }

    @Override
    protected void initView() {
        mTabLayout = findView(R.id.id_TabLayout);
        mViewPager = findView(R.id.id_ViewPager);
    }

    @Override
    public void initData() {
        for(int i = 0;i < mTitles.length;i++){
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[i]));
        }

        initFragment();
        initAdapter();
    }

    private void initAdapter() {
        // getChildFragmentManager exists on platform fragments only from API 17, so older releases
        // fall back to the activity's manager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            mAdapter = new OrderPageAp(getChildFragmentManager(),mTitles,mFragments);
        } else {
            mAdapter = new OrderPageAp(getFragmentManager(),mTitles,mFragments);
        }
        // Keeps two pages on either side alive, so with four tabs at most one page is dropped.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager repopulates the tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("OrderFragment。。。onHiddenChanged。。。" + hidden);
        if(!hidden){
            // A null pager means the view was never set up. Index 0 is cast to WaitHandleFrag
            // because initFragment adds it first.
            if(mViewPager != null){
                WaitHandleFrag frag = (WaitHandleFrag) mFragments.get(0);
                frag.setPageNumber(1);
                frag.initData();
            }
        }
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(WaitHandleFrag.newInstance());
        mFragments.add(InServiceFrag.newInstance());
        mFragments.add(AlreadyCompleteFrag.newInstance());
        mFragments.add(ProblemFrag.newInstance());
    }

    public static BaseFragment newInstance() {
        return new OrderFragment();
    }


    /**
     * Only pages 0 and 1 are reloaded; for 2 and 3 the pager just switches. setPageNumber writes a
     * static counter, so every instance of that class is reset.
     */
    public void showRefreshCurrPage(int currPage) {
        LogUtils.d("showRefreshCurrPage。。。" + (mViewPager == null));
        if(mViewPager != null){
            mViewPager.setCurrentItem(currPage);
            if(currPage == 0){
                WaitHandleFrag frag = (WaitHandleFrag) mFragments.get(currPage);
                frag.setPageNumber(1);
                frag.initData();
            } else if(currPage == 1){
                InServiceFrag frag = (InServiceFrag) mFragments.get(currPage);
                frag.setPageNumber(1);
                frag.initData();
            }
        }

    }
}
