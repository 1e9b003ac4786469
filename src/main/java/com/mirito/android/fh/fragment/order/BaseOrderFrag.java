/*
 * Implements the paged order list shared by the tab subclasses, which supply only a page counter
 * and a state code for the request URL. initData fetches the current page: page 1 clears the rows
 * and rebuilds the adapter, while later pages are appended after a one-second delay. Pull-down
 * refresh goes back to page 1, pull-up increments the counter before fetching, and a failed later
 * page rolls the counter back. Long-pressing a state -3 row opens a delete confirmation whose
 * confirm callback posts the deletion. Tapping a row opens a detail activity chosen by state, and
 * its results arrive in onActivityResult.
 */
package com.mirito.android.fh.fragment.order;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirito.android.fh.Constants;
import com.mirito.android.fh.R;
import com.mirito.android.fh.activity.OrderDetail0256Activity;
import com.mirito.android.fh.activity.OrderDetailOneActivity;
import com.mirito.android.fh.activity.OrderDetailThreeActivity;
import com.mirito.android.fh.adapter.BaseOrderRecyAp;
import com.mirito.android.fh.base.BaseFragment;
import com.mirito.android.fh.dialog.OfferSaveDialogFrag;
import com.mirito.android.fh.domain.OrderListBean;
import com.mirito.android.fh.fragment.OrderFragment;
import com.mirito.android.fh.interfaces.HomeOrderChangeListener;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;
import com.mirito.android.fh.volley.RequestManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderFrag extends BaseFragment
        implements OfferSaveDialogFrag.OnConfirmListener{
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * Rows per request, set in initView from the screen height.
     */
    private int pageSize;
    private List<OrderListBean.ListDetailBean> mDatas;
    private BaseOrderRecyAp mAdapter;
    private int mTotalPage;
    /**
     * Row index used by deletion and by the 555 result. It is set on a long-press of a state -3
     * row, or on a tap of a state -3 or 1 row, and stays -1 until then.
     */
    private int currPosition = -1;
    private String mOid;
    private HomeOrderChangeListener mListener;
    private RelativeLayout mRlEmptyHide;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The null check keeps the first listener when the fragment is attached again.
        if(activity instanceof HomeOrderChangeListener && mListener == null){
            LogUtils.e("BaseOrderFrag。。。。onAttach");
            mListener = (HomeOrderChangeListener) activity;
        }
    }

    @Override
    protected int init() {
        return R.layout.wait_handle_frag;
    }

    @Override
    protected void initView() {
        mRlEmptyHide = findView(R.id.rl_empty_hide);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRecyclerView.setLinearLayout();
        // Integer division of the screen height by a 69 dp row. If dip2px(69) returns 207 on a
        // 1920-pixel-high screen, 1920 / 207 gives 9 rows.
        pageSize = UIUtils.getScreenWH().heightPixels/UIUtils.dip2px(69);
        mDatas = new ArrayList<>();
    }

    /**
     * Returns the tab selected in OrderFragment's pager, found by tag, or -1 when that fragment or
     * its pager is absent. The value reflects the selected tab, not necessarily this fragment's
     * own position.
     */
    private int getCurrentPage() {
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(Constants.ORDER_FRAG_TAG);
        if(fragmentByTag != null){
            OrderFragment frag = (OrderFragment) fragmentByTag;
            ViewPager viewPager = frag.getViewPager();
            if(viewPager != null){
                int currentItem = viewPager.getCurrentItem();
                LogUtils.d("currentItem:" + currentItem);
                 return currentItem;
            }
        }

        return -1;
    }

    @Override
    public void initData() {
        LogUtils.d("mRequest：" + (mRequest == null));
        // mRequest and mActivity are filled here when mRequest is still null, so a call from
        // OrderFragment can run the request directly.
        if(mRequest == null){
            mActivity = getActivity();
            mRequest = RequestManager.getInstance();
        }
        mRequest.get(getListUrl(), new DataCallback<OrderListBean>() {

            @Override
            public void success(String msg, final OrderListBean data) {
                LogUtils.d("pageNum:"+ getPageNumber()  +"  size:" + (data == null ? 0 : data.getList().size()));
                int currPageNum = getPageNumber();
                // Page 1 replaces the list, so earlier rows are dropped before the response is
                // used.
                if(currPageNum == 1 && mDatas != null){
                    mDatas.clear();
                }

                if(data != null) {

                    // When this page is empty and nothing was loaded before, the empty view is
                    // shown and an empty adapter is bound. mTotalPage keeps its previous value.
                    if(data.getList().isEmpty() && mDatas.isEmpty()){
                        LogUtils.d("显示隐藏界面。。。。。");
                        mRlEmptyHide.setVisibility(View.VISIBLE);
                        initAdapter(data.getList());
                        return;
                    }

                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRlEmptyHide.setVisibility(View.GONE);

                    // Stored before initAdapter, which reads it to decide whether pull-up loading
                    // is enabled.
                    mTotalPage = data.getTotalPage();
                    if (currPageNum == 1) {
                        initAdapter(data.getList());
                    } else {
                        // Later pages are appended after one second. An empty later page still
                        // notifies the adapter and closes the loading footer.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.addAll(data.getList());
                                // initGrayList is only applied while tab 0 is the selected page.
                                if(getCurrentPage() == 0){
                                    mAdapter.initGrayList(mDatas);
                                }
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }, 1000);
                    }
                } else {
                    // A null body on page 1 shows the empty view over the just-cleared list. On
                    // later pages, a null body changes nothing here.
                    if(currPageNum == 1){
                        mRlEmptyHide.setVisibility(View.VISIBLE);
                        initAdapter(mDatas);
                    }
                }
            }

            @Override
            public void error(String info) {
                // 加载更多失败：页码退回，关闭加载提示
                if (getPageNumber() > 1) {
                    // For example, a failed page 3 sets the counter back to 2, so the next pull-up
                    // asks for page 3 again.
                    setPageNumber(getPageNumber() - 1);
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    private void initAdapter(final List<OrderListBean.ListDetailBean> listBean) {
        // Appends rather than replaces. Callers have already cleared mDatas for page 1, so the
        // list holds only the new rows.
        mDatas.addAll(listBean);

        mRecyclerView.setFooterViewText("正在加载更多...");
        mRecyclerView.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        // A new adapter is made on each rebuild, but it wraps the same mDatas list that later
        // appends modify.
        mAdapter = new BaseOrderRecyAp(mDatas,R.layout.order_item_adapter);
        // The recycler view outlives adapter rebuilds, so the divider is only added the first
        // time.
        if (mRecyclerView.getRecyclerView().getItemDecorationCount() == 0)
            mRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(
                    mActivity, DividerItemDecoration.VERTICAL));
        if(getCurrentPage() == 0){
            mAdapter.initGrayList(mDatas);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // The counter moves forward before the request, so getListUrl asks for the next
                // page.
                setPageNumber(getPageNumber() + 1);
                initData();

                // 模拟标记上拉刷新结束
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView.isRefresh()) {
                            mRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                }, 1000);
            }
        });
        // Pull-up loading is only offered when the server reported more than one page.
        if(mTotalPage > 1){
            mRecyclerView.setPushRefreshEnable(true);
        } else {
            mRecyclerView.setPushRefreshEnable(false);
        }

        mAdapter.setOnLongClickRecyListener(new BaseOrderRecyAp.OnLongClickRecyListener() {
            @Override
            public void onItemLongClick(int position) {
                LogUtils.d("长按position：" + position);
                OrderListBean.ListDetailBean bean = mDatas.get(position);
                // Only state -3 rows can be deleted. The position and oid are kept for
                // onConfirmClick.
                if(bean.getState() == -3){
                    currPosition = position;
                    mOid = bean.getOid();
                    initDeleteDialog();
                }
            }

            @Override
            public void onItemClick(int position) {
                OrderListBean.ListDetailBean bean = mDatas.get(position);
                String url = getOrderDetailUrl(bean.getOid(),bean.getState());
                int stateCode = bean.getState();
                String stateText = "";
                // Maps the state code to the text passed to the detail screen. State 4 shows the
                // fee formatted by NumUtils.getTwoDigit, and codes without a branch leave the text
                // empty.
                if(stateCode == -3){
                    stateText = "未确认";
                } else if(stateCode == 0){
                    stateText = "待处理";
                } else if(stateCode == 1){
                    stateText = "待付款";
                } else if(stateCode == 2){
                    stateText = "服务中";
                } else if(stateCode == 3){
                    stateText = "待结款";
                } else if(stateCode == 4){
                    stateText = NumUtils.getTwoDigit(bean.getFee());
                } else if(stateCode == 5){
                    stateText = "处理中";
                } else if(stateCode == 6){
                    stateText = "已处理";
                }

                LogUtils.d("点击位置:" + position + "  订单状态:"
                        + String.valueOf(stateCode) +"  oid:" + bean.getOid());
                Intent intent = null;
                // State 3, and any code without a case, opens nothing. Only -3 and 1 use request
                // code 111, the only code onActivityResult handles, and they record currPosition
                // for a later removal.
                switch (stateCode){
                    case 0:
                    case 2:
                    case 5:
                    case 6:
                        intent = new Intent(mActivity, OrderDetail0256Activity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("stateCode",String.valueOf(stateCode));
                        intent.putExtra("oid",bean.getOid());
                        intent.putExtra("state",stateText);
                        startActivityForResult(intent,666);
                        break;
                    case -3:
                    case 1:
                        currPosition = position;
                        intent = new Intent(mActivity, OrderDetailOneActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("stateCode",String.valueOf(stateCode));
                        intent.putExtra("oid",bean.getOid());
                        intent.putExtra("state",stateText);
                        startActivityForResult(intent,111);
                        break;
                    case 4:
                        intent = new Intent(mActivity, OrderDetailThreeActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("stateCode",String.valueOf(stateCode));
                        intent.putExtra("oid",bean.getOid());
                        intent.putExtra("state",stateText);
                        startActivityForResult(intent,666);
                        break;
                }
            }
        });
    }

    private void initDeleteDialog() {
        String msg = "确定删除当前订单吗？";
        OfferSaveDialogFrag dialog = OfferSaveDialogFrag.newInstance(msg);
        dialog.show(getFragmentManager(),"confirmDialog");
        // The listener is attached after show; onConfirmClick runs only when the user confirms.
        dialog.setOnConfirmListener(this);
    }

    @Override
    public void onConfirmClick() {
        // Deletes the order whose oid was stored on long-press.
        mRequest.post("https://api.shipper.example/app/Order/OrderDel/" + mOid, null, new DataCallback<String>() {
            @Override
            public void success(String msg, String data) {
                UIUtils.showToast(mActivity,"删除成功");
                // Removes the row chosen on long-press, updating the list and the adapter together
                // so their positions stay in step.
                mDatas.remove(currPosition);
                mAdapter.notifyItemRemoved(currPosition);
            }

            @Override
            public void failure(int status, String msg) {
               UIUtils.showToast(mActivity,msg);
            }
        });
    }

    @Override
    public void onCancelClick() {

    }

    public abstract int getPageNumber();
    public abstract int getPageState();
    public abstract void setPageNumber(int pageNumber);

    public String getListUrl(){
        StringBuilder sb = new StringBuilder("https://api.shipper.example/app/Order/OrderList/");
        // Path segments, in order: the user id from SPUtils (default "111"), page number, page
        // size and state code. For example, user 42, page 2, size 9 and state 0 give the suffix
        // /42/2/9/0.
        sb.append(SPUtils.getData("userID","111"))
                .append("/").append(getPageNumber())
                .append("/").append(pageSize)
                .append("/").append(getPageState());
        return sb.toString();
    }

    public String getOrderDetailUrl(String oid,int stateCode){
        StringBuilder sb = new StringBuilder("https://api.shipper.example//app/Order/OrderDetail/");
        // Appends the order id and its state code as the last two path segments.
        sb.append(oid).append("/").append(stateCode);
        return sb.toString();
    }

    /**
     * The counter is static, so resetting it here means a recreated view starts again from page 1
     * rather than from the last loaded page.
     */
    @Override
    public void onDestroyView() {
        // 回复成初始化的状态
        setPageNumber(1);
        super.onDestroyView();
    }

    /**
     * Only request code 111 is handled, so results from screens opened with 666 are ignored.
     * Results 888 and 999 reload page 1, 999 also asks the host to refresh the in-service list,
     * and 555 removes the row at currPosition after 500 ms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 已提交一键上门
        if(requestCode == 111 && resultCode == 888){
            UIUtils.showToast(mActivity,"一键上门成功");
            refreshData();
        } else if(requestCode == 111 && resultCode == 999){
            // 已处理  重新刷新数据
            refreshData();
            mListener.onRefreshInservice();
        }else if(requestCode == 111 && resultCode == 555){
            // 延迟移除当前项
            UIUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDatas.remove(currPosition);
                    mAdapter.notifyItemRemoved(currPosition);
                }
            },500);

        }
    }

    /**
     * Resets to page 1 and reloads. The indicator is closed after two seconds, whether or not the
     * response has arrived.
     */
    public void refreshData() {
        setPageNumber(1);
        initData();

        // 模拟标记上拉刷新结束
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setPullLoadMoreCompleted();
            }
        }, 2000);
    }
}
