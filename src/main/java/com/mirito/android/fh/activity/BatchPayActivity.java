/*
 * Lets the user pick several orders from a list fetched for the stored user and pay for them in
 * one go. initData loads the list, and initAdapter builds the adapter with a row listener. That
 * listener keeps a SparseBooleanArray of selected positions and recomputes the total fee, the
 * count on the pay button and the select-all indicator. The select-all toggle in onClick rewrites
 * the adapter's check-state array wholesale. Submitting gathers the selected order ids, the first
 * recipient name and a flag for any "logis" order, then opens PayActivity with request code 666; a
 * 888 result from it is passed up as this screen's own result.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BatchPayRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.BatchPayBean;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 :批量支付
 */

public class BatchPayActivity extends BaseActivity {
    private TextView mTvAllChecked;
    /**
     * Mirrors whether every row is selected; it decides which way the select-all toggle goes and
     * drives the selected state of mTvAllChecked.
     */
    private boolean isAllChecked = false;
    private RecyclerView mRecyclerView;
    private List<BatchPayBean> mDatas;
    private BatchPayRecyAp mAdapter;
    /**
     * Selection keyed by position in mDatas; unchecking deletes the key rather than storing false,
     * so size() is the selected count. Stays null until the first row click or select-all, which
     * submit guards against.
     */
    private SparseBooleanArray mCheckStates;
    private TextView mTvPrice1;
    private Button mBtSubmit;
    /**
     * Sum of getFee over the selected rows, recomputed on each row click and on select-all.
     */
    private float mAllOrderPrice;
    private ArrayList<CharSequence> mAllOrderId;
    private String mFirstOrderName;
    /**
     * Recomputed by addOrderIdToArray before each submit.
     */
    private boolean isShowDestPay = false;//是否显示货到付款

    @Override
    public int getContentView() {
        return R.layout.activity_batch_pay;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("批量支付");
        mTvAllChecked = findView(R.id.tv_all_checked);
        mTvPrice1 = findView(R.id.tv_price1);
        mBtSubmit = findView(R.id.bt_submit);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mTvAllChecked.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
        // 设置RecyclerView管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // The order list URL ends with the stored user id, or with nothing if none is stored.
        String url = "https://shipper-api.example/app/Order/OrderList/" + (String) SPUtils.getData("userID", "");
        mRequest.get(url, new DataCallback<List<BatchPayBean>>() {

            @Override
            public void success(String msg, List<BatchPayBean> data) {
                // Only success is handled, so mDatas and mAdapter stay null until data arrives;
                // the select-all branch checks for that.
                initAdapter(data);
            }
        });
    }

    private void initAdapter(List<BatchPayBean> data) {
        // A fresh list of the fetched items; adapter positions and check-state keys index into it.
        mDatas = new ArrayList<>();
        mDatas.addAll(data);
        mAdapter = new BatchPayRecyAp(mDatas, R.layout.item_batch_pay);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRyClickListener(new BatchPayRecyAp.OnRyClickListener() {
            @Override
            public void onClick(SparseBooleanArray mCheckStates, int position) {
                if (mCheckStates.get(position, false)) {
                    mCheckStates.delete(position);
                } else {
                    mCheckStates.put(position, true);
                }
                mAdapter.notifyItemChanged(position);
                // With 3 orders and keys 0, 1 and 2 present, sizes match and the row counts as all
                // checked.
                if (mDatas.size() == mCheckStates.size()) {
                    isAllChecked = true;
                } else {
                    isAllChecked = false;
                }
                // The total is rebuilt from scratch on every click: fees 12.5 and 7.5 selected
                // give 20.0, formatted by getTwoDigit.
                mAllOrderPrice = 0;
                for (int i = 0; i < mCheckStates.size(); i++) {
                    mAllOrderPrice += mDatas.get(mCheckStates.keyAt(i)).getFee();
                }
                mTvPrice1.setText(NumUtils.getTwoDigit(mAllOrderPrice));
                mBtSubmit.setText("支付(" + mCheckStates.size() + ")");
                mTvAllChecked.setSelected(isAllChecked);
                // Stores the adapter's array in the field so submit reads the same selection the
                // list shows.
                BatchPayActivity.this.mCheckStates = mCheckStates;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_checked:
                // Nothing to toggle before the list has loaded, or when it is empty.
                if (mDatas == null || mDatas.isEmpty()) break;
                // Everything is selected, so this clears the adapter's array in place and resets
                // both labels to zero.
                if (isAllChecked) {
                    SparseBooleanArray checkStates = mAdapter.getCheckStates();
                    checkStates.clear();
                    mAdapter.setCheckStates(checkStates);
                    mAdapter.notifyDataSetChanged();
                    // The ternary only negates the flag, so true becomes false here.
                    isAllChecked = !isAllChecked ? true : false;
                    mTvAllChecked.setSelected(isAllChecked);
                    mTvPrice1.setText("￥0.00");
                    mBtSubmit.setText("支付(0)");
                } else {
                    // In this branch the flag was false, so after negation it is always true and
                    // the block below always runs.
                    isAllChecked = !isAllChecked ? true : false;
                    mTvAllChecked.setSelected(isAllChecked);
                    if (isAllChecked) {
                        mAllOrderPrice = 0;
                        // Reuses the adapter's array and fills keys 0 to size-1 so they match
                        // mDatas indices, summing each fee on the way.
                        mCheckStates = mAdapter.getCheckStates();
                        mCheckStates.clear();
                        for (int i = 0; i < mDatas.size(); i++) {
                            mCheckStates.put(i, true);
                            mAllOrderPrice += mDatas.get(i).getFee();
                        }
                        mAdapter.setCheckStates(mCheckStates);
                        mAdapter.notifyDataSetChanged();
                        mTvPrice1.setText(NumUtils.getTwoDigit(mAllOrderPrice));
                        mBtSubmit.setText("支付(" + mCheckStates.size() + ")");
                    }
                }
                break;
            case R.id.bt_submit:
                // At least one selected order is required before paying.
                if (mCheckStates == null || mCheckStates.size() < 1) {
                    UIUtils.showToast(this, "请选择商品");
                    break;
                }
                // Must run before the extras are put, because it fills mAllOrderId,
                // mFirstOrderName and isShowDestPay.
                addOrderIdToArray();
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("order_count", mCheckStates.size());
                intent.putExtra("order_tradeIds", mAllOrderId);
                intent.putExtra("order_price", mAllOrderPrice);
                intent.putExtra("order_name", mFirstOrderName);
                intent.putExtra("show_dest_pay", isShowDestPay);
                // Request code 666 is matched in onActivityResult.
                startActivityForResult(intent, 666);
                overridePendingTransition(R.anim.tran_in,
                        R.anim.tran_out);
                break;
        }
    }

    //将选中的订单id分离出来存入集合
    private void addOrderIdToArray() {
        // A new list per submit, so ids from an earlier submit do not pile up.
        mAllOrderId = new ArrayList<>();
        isShowDestPay = false;
        // SparseBooleanArray keys come in ascending order, so at i == 0 the name is taken from the
        // lowest selected position.
        for (int i = 0; i < mCheckStates.size(); i++) {
            int key = mCheckStates.keyAt(i);
            BatchPayBean payBean = mDatas.get(key);
            mAllOrderId.add(payBean.getOid());
            // Once any selected order has join role "logis" the flag stays true; null roles are
            // skipped.
            if (!isShowDestPay && payBean.getJoinRoles() != null && payBean.getJoinRoles().equals("logis")) {
                isShowDestPay = true;
            }
            if (i == 0) {
                mFirstOrderName = payBean.getShr_name();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 888 result from the 666 request is forwarded as this screen's result before
        // finishPrevious runs.
        if (requestCode == 666 && resultCode == 888) {
            setResult(888);
            finishPrevious();
        }
    }
}
