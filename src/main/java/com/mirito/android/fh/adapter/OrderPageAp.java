/*
 * Pages android.app.Fragment instances in a ViewPager, following the same attach and detach scheme
 * as FragmentPagerAdapter. Between startUpdate and finishUpdate, instantiateItem and destroyItem
 * add to one shared transaction, which finishUpdate commits and runs at once. Each fragment is
 * tagged with the container id and position, so a fragment still held by the FragmentManager is
 * re-attached instead of added again. setPrimaryItem moves the menu-visibility and user-visible
 * hints to the page now in front.
 */
package com.mirito.android.fh.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.android.fh.fragment.order.BaseOrderFrag;

import java.util.List;

/**
 * 订单页ViewPager适配器：页面是android.app.Fragment，按FragmentPagerAdapter的方式attach/detach。
 */
public class OrderPageAp extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Must have at least as many entries as mFragments, or getPageTitle throws for the later
     * pages.
     */
    private String[] mTitles;
    private List<BaseOrderFrag> mFragments;
    /**
     * The transaction that collects add, attach and detach operations for one update pass. It is
     * null between passes.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The page whose menu and user-visible hint are currently true.
     */
    private Fragment mCurrentPrimaryItem = null;

    public OrderPageAp(FragmentManager fm, String[] titles, List<BaseOrderFrag> fragments) {
        this.mFragmentManager = fm;
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    /**
     * Used only when no fragment with the page tag is found, so an already added fragment takes
     * priority over the list entry.
     */
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        // With container id 42 and position 1 the tag is "android:switcher:42:1". A fragment found
        // under that tag was only detached earlier and is attached again.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // New or re-attached pages start hidden from menu and visibility hints until
        // setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach tears down the fragment's view but keeps it in the FragmentManager under its tag,
        // so instantiateItem can re-attach it later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page flips the hints, so repeated calls for the same page do nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits even after state has been saved, and runs the transaction at once so the
            // fragments' views exist before ViewPager calls isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares against the fragment's current view, which the commit in finishUpdate has
        // already created.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
