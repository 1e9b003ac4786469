/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets the user add, edit,
 * delete or make one the default, or return one to the calling screen. The first successful load
 * builds the adapter around mDatas. Later loads come from onRefresh raising pageNumber; they clear
 * the same list and refill it a second later. Adding and editing go through EditAddressActivity
 * with request code 666, and onActivityResult patches mDatas in place by result code instead of
 * reloading. Back navigation and row clicks both end in finishRefreshData, which returns an
 * address bean under result code 888.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.AddAddressRecyAp;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.CheckDefAddressDialog;
import com.mirito.android.fh.domain.SendOutAddressBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class SendOutAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key used to send a bean to EditAddressActivity, to read the bean it sends back, and to
     * return the chosen address to the caller.
     */
    private static final String BEAN = "bean";
    private RecyclerView mRecyclerView;
    private AddAddressRecyAp mAdapter;
    private TextView mTvAddAddress;
    private List<SendOutAddressBean> mDatas;
    private SendOutAddressBean mBean;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Count of refreshes. Zero means no list exists yet, so initData builds the adapter; any
     * larger value takes the clear-and-refill path.
     */
    private int pageNumber;
    /**
     * Row being edited, set in onEdit and read in onActivityResult to replace that same row.
     */
    private int lastPostion = -1;
    /**
     * Taken from the "param1" extra. Above zero, tapping a row offers to make it the default
     * instead of returning it.
     */
    private int fromAddressMg;

    @Override
    public int getContentView() {
        // A missing extra leaves fromAddressMg at 0, so row clicks then return the tapped address.
        if (getIntent() != null)
            fromAddressMg = getIntent().getIntExtra("param1",0);
        return R.layout.activity_sendout_address;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("发货地址");
        mSwipeLayout = findView(R.id.id_swipe_layout);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mTvAddAddress = findView(R.id.tv1);
        mTvAddAddress.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void initData() {

        String url = "https://api.furniture.example/app/User/CAddress/" + SPUtils.getData("userID", "") + "/false";
        mRequest.get(url, new DataCallback<List<SendOutAddressBean>>() {

            @Override
            public void success(String msg, final List<SendOutAddressBean> data) {
                LogUtils.d("2aaa：" + data);
                // First load builds the list and adapter once. Later loads clear mDatas and notify
                // the adapter, then after one second hand the new data to mAdapter.addAll and stop
                // the refresh spinner.
                if (pageNumber == 0) {
                    mDatas = new ArrayList<>();
                    initAdapter(data);
                } else if (mDatas != null && mAdapter != null) {
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    mTvTitle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.addAll(data);
                            mSwipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        });
    }

    private void initAdapter(List<SendOutAddressBean> data) {
        // mDatas was just created by the caller, so it holds exactly this first response.
        mDatas.addAll(data);

        mAdapter = new AddAddressRecyAp(mDatas, R.layout.item_sendout_address);
        mRecyclerView.setAdapter(mAdapter);
        // Delete and default changes ignore row 0, which is where initCheckDialog places the newly
        // chosen default.
        mAdapter.setOnEditDeleteListener(new AddAddressRecyAp.OnEditDeleteListener() {
            @Override
            public void onEdit(int position) {
                // Remembered so onActivityResult can put the edited bean back at the same index.
                lastPostion = position;
                mBean = mDatas.get(position);
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra(BEAN, mBean);
                // addOrEdit 1 marks an edit, while onClick sends 2 for a new address.
                intent.putExtra("addOrEdit", 1);
                startActivityForResult(intent, 666);
            }

            @Override
            public void onDelete(int position) {
                if (position != 0) {
                    initDeleteDialog(position);
                }
            }

            @Override
            public void onCheckDefault(int position) {
                if (position != 0) {
                    initCheckDialog(position);
                }
            }
        });

        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Opened with a positive param1: a tap offers to make the row the default.
                // Otherwise the tapped address is returned and the screen closes.
                if(fromAddressMg>0){  //订单管理 选择发货地址
                    if (position != 0) {
                        initCheckDialog(position);
                    }
                }else{   //跳转过来 传递发货地址
                    finishRefreshData(position);
                }
            }
        });

    }

    /**
     * 删除地址dialog
     */
    private void initDeleteDialog(final int position) {
        CheckDefAddressDialog dialog = CheckDefAddressDialog.newInstance("确定删除地址？", "删除后无法恢复");
        dialog.show(getFragmentManager(), "param1");
        dialog.setonCheckAddress(new CheckDefAddressDialog.onCheckAddress() {
            @Override
            public void onConfirmClick() {
                // The bean is looked up when the user confirms, using the position captured when
                // the dialog was built.
                mBean = mDatas.get(position);
                String cid = mBean.getCid();
                LogUtils.d("cid:https://api.furniture.example/app/User/CAddressDel/" + cid);
                mRequest.post("https://api.furniture.example/app/User/CAddressDel/" + cid, null, new DataCallback<Object>() {
                    @Override
                    public void success(String msg, Object data) {

                        // The row is removed only in the success callback, after the server has
                        // answered.
                        mDatas.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        UIUtils.showToast(context, msg);
                    }
                });
            }
        });
    }

    /**
     * 修改默认地址dialog
     */
    private void initCheckDialog(final int position) {
        CheckDefAddressDialog dialog = CheckDefAddressDialog.newInstance("修改默认地址", "确定选择为默认地址吗？");
        dialog.show(getFragmentManager(), "param1");
        dialog.setonCheckAddress(new CheckDefAddressDialog.onCheckAddress() {
            @Override
            public void onConfirmClick() {
                mBean = mDatas.get(position);
                // Set before serializing, so the posted JSON marks this address as the default.
                mBean.setIsdefault(true);
                final String jsonString = JsonUtils.objToJson(mBean);
                mRequest.post("https://api.furniture.example/app/User/CAddressPut", jsonString, new DataCallback<String>() {

                    @Override
                    public void success(String msg, String data) {
                        // The chosen bean moves to index 0 and every other bean's flag is cleared,
                        // leaving one default at the top. Example: choosing row 3 of five removes
                        // it, clears the four that remain, then reinserts it first.
                        mDatas.remove(position);
                        for (SendOutAddressBean bean : mDatas) {
                            bean.setIsdefault(false);
                        }
                        mDatas.add(0, mBean);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                    }
                });
            }
        });

    }


    @Override
    public void onRefresh() {
        // Raising pageNumber above zero makes initData reuse the existing adapter instead of
        // rebuilding it.
        pageNumber++;
        initData();
        // Fallback that stops the spinner after two seconds if the reload has not already stopped
        // it.
        mTvTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout.isRefreshing())
                    mSwipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 888 means an edit, so the bean at lastPostion is swapped in place with remove and
        // insert notifications.
        if (requestCode == 666 && resultCode == 888) { //编辑后刷新adapter
            if (data != null) {
                mBean = data.getParcelableExtra(BEAN);
                mDatas.remove(lastPostion);
                mAdapter.notifyItemRemoved(lastPostion);
                mDatas.add(lastPostion, mBean);
                mAdapter.notifyItemInserted(lastPostion);
                mRecyclerView.scrollToPosition(lastPostion);
            }
        } else if (requestCode == 666 && resultCode == 999) { //添加刷新adapter
            if (data != null && mAdapter != null) {

                mBean = data.getParcelableExtra(BEAN);
                mDatas.add(mBean);
                mAdapter.notifyItemInserted(mDatas.size() - 1);
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1://添加地址
                Intent intent = new Intent(context, EditAddressActivity.class);
                // With no addresses loaded yet, the editor also gets param1 = 1 alongside
                // addOrEdit 2.
                if (mDatas == null || mDatas.isEmpty()) {
                    intent.putExtra("param1", 1);
                }
                intent.putExtra("addOrEdit", 2);
                startActivityForResult(intent, 666);
                break;
        }
    }

    @Override
    public void onIvBack(View view) {
        // Back returns the address at index 0.
        finishRefreshData(0);
    }

    @Override
    public void onBackPressed() {
        finishRefreshData(0);
    }

    /**
     * 回传当前值
     */
    private void finishRefreshData(int position) {
        // With an empty or unloaded list no result is set. Otherwise the bean at position is
        // returned with code 888.
        if(mDatas!=null&&!mDatas.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(BEAN,mDatas.get(position));
            setResult(888,intent);
        }
        finishActivity();
    }
}
