/*
 * Shows weekly bills: initData fetches the list with the index-0 URL, fills the header from the
 * first entry's total and period, and builds the list. Tapping the header or a row opens
 * WeekBillDetailActivity with a detail URL built by getUrl from that entry's st and et, plus its
 * total. mBean and mDatas are set only when the list is non-empty, which the header click checks.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.WeekBillRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.WeekBillBean;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class WeekBillActivity extends BaseActivity {
    private TextView mTv1;
    private TextView mTvPrice;
    private LinearLayout mLlRoot;
    private RecyclerView mRecyclerView;
    private WeekBillRecyAp mAdapter;
    private List<WeekBillBean.WeekBillListBean> mDatas;
    /**
     * First list entry, shown in the header; stays null until a non-empty list loads.
     */
    private WeekBillBean.WeekBillListBean mBean;
    @Override
    public int getContentView() {
        return R.layout.activity_week_bill;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("每周账单");
        mTv1 = findView(R.id.tv1);
        mTvPrice = findView(R.id.tv_price);
        mLlRoot = findView(R.id.ll_root);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mLlRoot.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        mRequest.get(getUrl(0, "", ""), new DataCallback<WeekBillBean>() {
            @Override
            public void success(String msg, WeekBillBean data) {
                // An empty list leaves the header text and the list untouched and mBean null.
                if (!data.getList().isEmpty()) {
                    mBean = data.getList().get(0);
                    // The header total is formatted with NumUtils.getTwoDigit.
                    mTvPrice.setText(NumUtils.getTwoDigit(mBean.getZongjia()));
                    mTv1.setText("统计周期: " + mBean.getSt() + "~" + mBean.getEt());
                    initAdapter(data);
                }
            }
        });

    }

    /**
     * Copies the list into mDatas so row clicks can look entries up by adapter position.
     */
    private void initAdapter(WeekBillBean data) {
        mDatas = new ArrayList<>();
        mDatas.addAll(data.getList());
        mAdapter = new WeekBillRecyAp(mDatas, R.layout.item_weekbill);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                gotoActivity(position);
            }
        });
    }

    /**
     * position indexes mDatas; the header click passes 0, which is the same entry as mBean.
     */
    private void gotoActivity(int position) {
        WeekBillBean.WeekBillListBean bean = mDatas.get(position);
        String url = getUrl(1, bean.getSt(), bean.getEt());
        Intent intent = new Intent(context, WeekBillDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("price", bean.getZongjia());
        intent.putExtra("st", bean.getSt());
        intent.putExtra("et", bean.getEt());
        startActivity(intent);
    }

    /**
     * Index 0 yields "WeekReport/uid/1/50"; any other index appends "/st/et", e.g. uid "7", st
     * "a", et "b" gives "WeekReport/7/1/50/a/b".
     */
    public String getUrl(int index, String st, String et) {
        StringBuilder sb = new StringBuilder("https://api.example/app/User/WeekReport");
        if (index == 0){
            sb.append ("/").append(SPUtils.getData("userID", "")).append("/1/").append(50);
        } else {
            sb.append ("/").append(SPUtils.getData("userID", "")).append("/1/").append("50/").append(st).append("/").append(et);
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ) {
            case R.id.ll_root:
                // The guard ensures mDatas was filled before gotoActivity(0) reads from it.
                if (mBean != null) {
                    gotoActivity(0);
                }
                break;
        }
    }
}
