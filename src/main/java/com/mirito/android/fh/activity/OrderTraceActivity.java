/*
 * Lists the tracking steps of one order. The order id and order number come from the intent sent
 * by the detail screen; the number is shown in the header. The tracking list is fetched by
 * appending the id to the track path. Each successful response replaces the adapter with one built
 * on a new copy of the returned list.
 */
package com.mirito.android.fh.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.OrderTraceRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.OrderTraceBean;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderTraceActivity extends BaseActivity {


    private String mOid;
    private TextView mTvOrderNum;
    private RecyclerView mRecyclerView;
    private List<OrderTraceBean> mDatas;
    private OrderTraceRecyAp mAdapter;
    private String mOrderNum;

    @Override
    public int getContentView() {
        mOid = getIntent().getStringExtra("oid");
        mOrderNum = getIntent().getStringExtra("orderNum");
        return R.layout.activity_order_trace;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("订单跟踪");
        mTvOrderNum = findView(R.id.tv_order_number);
        mRecyclerView = findView(R.id.id_RecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvOrderNum.setText("订单编号: "+mOrderNum);

    }

    @Override
    public void initData() {
        // Uses the id from getContentView; if the "oid" extra was absent, the id adds "null" to
        // the path.
        mRequest.get("https://api.example/app/Order/Track/" + mOid, new DataCallback<List<OrderTraceBean>>() {
            @Override
            public void success(String msg, List<OrderTraceBean> data) {

                initAdapter(data);
            }
        });
    }

    /**
     * 适配器
     * @param data
     */
    private void initAdapter(List<OrderTraceBean> data) {
        // The response is copied into a new list that the adapter owns, and each call replaces the
        // previous adapter entirely.
        mDatas=new ArrayList<>();
        mDatas.addAll(data);
        mAdapter = new OrderTraceRecyAp(mDatas,R.layout.item_order_trace);
        mRecyclerView.setAdapter(mAdapter);

    }
}
