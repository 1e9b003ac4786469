/*
 * Loads a paged list of orders into a pull-to-refresh recycler view, and shows an empty-state
 * layout when nothing comes back. initView sets up the views and works out the page size. initData
 * then requests the page named by pageNumber. A first-page response rebuilds the adapter, and any
 * later page is appended one second after it arrives. Pull-down resets pageNumber to 1 and pull-up
 * increments it before calling initData again, so pageNumber is the shared state that sets both
 * the URL and how the response is merged.
 */
package com.mirito.android.fh.fragment.order;

import android.view.View;
import android.widget.RelativeLayout;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseOrderRecyAp;
import com.mirito.android.fh.base.BaseFragment;
import com.mirito.android.fh.domain.OrderListBean;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WaitHandleFragBeifen extends BaseFragment {
    /**
     * Page requested by the next initData call; 1 means replace the list, and any higher value
     * means append to it.
     */
    public int pageNumber = 1;
    private PullLoadMoreRecyclerView mRecyclerView;
    private List<OrderListBean.ListDetailBean> mDatas;
    private BaseOrderRecyAp adapter;
    private int pageSize;
    private RelativeLayout mRlEmptyHide;
    private int mTotalPage;


    @Override
    protected int init() {
        return R.layout.wait_handle_frag;
    }

    @Override
    protected void initView() {
        mRlEmptyHide = findView(R.id.rl_empty_hide);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRecyclerView.setLinearLayout();
        // Rows per page are as many 69dp items as fit the screen height; e.g. 1920px tall at
        // density 3.0 gives 1920 / 207 = 9.
        pageSize = UIUtils.getScreenWH().heightPixels / UIUtils.dip2px(69);
        mDatas = new ArrayList<>();
    }

    @Override
    public void initData() {

        mRequest.get(getUrl(), new DataCallback<OrderListBean>() {
            @Override
            public void success(String msg, OrderListBean data) {
                // A first-page response replaces everything, so earlier rows are dropped before
                // the emptiness check below.
                if (pageNumber == 1) {
                    if (mDatas != null) mDatas.clear();
                }
                // The empty layout appears only when the response has no list and no rows remain
                // from earlier pages.
                if (data.getList() == null && mDatas.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mRlEmptyHide.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRlEmptyHide.setVisibility(View.GONE);
                    // Stored before initAdapter runs so that its load-more toggle sees this
                    // response's page count.
                    mTotalPage = data.getTotalPage();
                    if (pageNumber == 1) {
                        initAdapter(data.getList());
                    } else {
                        // Appended pages are added after a 1000 ms delay, and only then is the
                        // pull-up indicator cleared.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addAll(data.getList());
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }, 1000);
                    }
                }

            }
        });
    }

    /**
     * Called for every first-page response, so each refresh builds a fresh adapter and registers
     * the listener again.
     */
    private void initAdapter(List<OrderListBean.ListDetailBean> listBean) {
        mDatas.clear();
        mDatas.addAll(listBean);
        adapter = new BaseOrderRecyAp(mDatas, R.layout.order_item_adapter);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setFooterViewText("正在加载更多...");
        mRecyclerView.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting the page before initData makes the success handler take the replace
                // path.
                pageNumber = 1;
                initData();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                pageNumber++;
                initData();
            }
        });

        // Pull-up loading is offered only when the server reports more than one page.
        if (mTotalPage > 1) {
            mRecyclerView.setPushRefreshEnable(true);
        } else {
            mRecyclerView.setPushRefreshEnable(false);
        }
    }


    public String getUrl() {
        return "https://app-server.example/app/Order/OrderList/" + SPUtils.getData("userID", "111") + "/" + pageNumber + "/" + pageSize + "/" + 1;
    }

    public static BaseFragment newInstance() {
        return new WaitHandleFragBeifen();
    }
}
