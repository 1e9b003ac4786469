/*
 * Shows the detail of one weekly bill. It takes the request URL, total price and period start and
 * end from the launching Intent, and puts the price and period into the header. It then loads the
 * order list from that URL. When the list arrives, it shows the order count and fills a
 * RecyclerView with a divider between rows.
 */
package com.mirito.android.fh.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.WBDetailRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.WeekBillDetailBean;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class WeekBillDetailActivity extends BaseActivity {
    private String mUrl;
    private RecyclerView mRecyclerView;
    private WBDetailRecyAp mAdapter;
    private List<WeekBillDetailBean.WBDetailListBean> mDatas;
    private String mPrice;
    private TextView mTvPrice;
    private TextView mTv1;
    private TextView mTv2;
    private String startTime;
    private String endTime;

    /**
     * Reads the four launch extras into fields that initView and initData use, so any extra that
     * is missing stays null.
     */
    @Override
    public int getContentView() {
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mPrice = getIntent().getStringExtra("price");
            startTime = getIntent().getStringExtra("st");
            endTime = getIntent().getStringExtra("et");
        }


        return R.layout.activity_week_bill_detail;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("账单明细");
        mTvPrice = findView(R.id.tv_price);
        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        // A missing price extra leaves mPrice null, and it is still passed to
        // NumUtils.getTwoDigit.
        mTvPrice.setText(NumUtils.getTwoDigit(mPrice));
        mTv2.setText("统计周期: " + startTime + "~" + endTime);
    }

    @Override
    public void initData() {
        mRequest.get(mUrl, new DataCallback<WeekBillDetailBean>() {

            @Override
            public void success(String msg, WeekBillDetailBean data) {
                // The count is the size of the returned list, for example 3 orders gives "订单数量: 3笔
                // (交易成功)", and the list is assumed to be non-null.
                mTv1.setText("订单数量: " + data.getList().size() + "笔 (交易成功)");
                initAdapter(data);
            }
        });
    }

    /**
     * Copies the server list into a new mDatas before building the adapter. Each call adds one
     * more divider decoration, so the RecyclerView holds one per call.
     */
    private void initAdapter(WeekBillDetailBean data) {
        mDatas = new ArrayList<>();
        mDatas.addAll(data.getList());
        mAdapter = new WBDetailRecyAp(mDatas, R.layout.item_wb_detail);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }
}
