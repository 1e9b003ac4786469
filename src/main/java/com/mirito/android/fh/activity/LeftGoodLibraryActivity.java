/*
 * Shows the user's goods library as a three-column grid that is loaded page by page and supports
 * pull-to-refresh, load-more, single selection, deletion and adding a new good. initView sizes the
 * tiles and works out how many goods to ask for per page. initData fetches the page held in
 * pageNumber: page 1 rebuilds the list and the adapter, and each later page is appended. The
 * listeners set up in initAdapter change pageNumber and call initData again, so pageNumber is the
 * state they all share.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.LeftGoodLibraryRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.GoodLibraryBean;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LeftGoodLibraryActivity extends BaseActivity {

    private PullLoadMoreRecyclerView mRecyclerView;
    private RelativeLayout mRlEmptyHide;
    private LeftGoodLibraryRecyAp mAdapter;
    /**
     * Page 1 replaces this list with a new one, and later pages are appended to it; the adapter is
     * built over this same list, and deletions remove entries from it by position.
     */
    private List<GoodLibraryBean.GoodLibDetailBean> mDatas;
    private int mImgWidth;
    /**
     * One-based page sent in the request path: load-more raises it, a failed load-more lowers it
     * again, and refresh resets it to 1.
     */
    private int pageNumber = 1;
    public int mTotalPage;
    private int pageSize;
    private int lastPosition = -1;

    @Override
    public int getContentView() {
        return R.layout.activity_lef_library;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("商品库");
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRlEmptyHide = findView(R.id.rl_empty_hide);
        mRecyclerView.setGridLayout(3);
        // Tile width is the screen width, less 20dp, split into three columns; for example 1080px
        // wide at density 3 gives (1080 - 60) / 3 = 340.
        mImgWidth = (UIUtils.getScreenWH().widthPixels - UIUtils.dip2px(20)) / 3;
        int screenHeight = UIUtils.getScreenWH().heightPixels;
        int rowCount = screenHeight / mImgWidth;
        // The page size is a whole number of rows of three, based on how many tiles fit the screen
        // height with 5dp per row. At 1920px high and 340px tiles, rowCount is 5 and 5 * 340 + 75
        // = 1775 is below 1920, so pageSize is 15; otherwise one more row is requested.
        if (screenHeight > ((rowCount * mImgWidth) + UIUtils.dip2px(rowCount * 5))) {
            pageSize = rowCount * 3;
        } else {
            pageSize = (rowCount+1) * 3;
        }
    }

    @Override
    public void initData() {
        mRequest.get(getUrl(), new DataCallback<GoodLibraryBean>() {

            @Override
            public void success(String msg, GoodLibraryBean data) {
                // Only page 1 builds a fresh list and adapter; refresh also goes through this
                // branch.
                if (pageNumber == 1) {
                    mDatas = new ArrayList<>();
                }
                final List<GoodLibraryBean.GoodLibDetailBean> listData = data.getList();
                mTotalPage = data.getTotalPage();
                if (pageNumber == 1) {
                    initAdapter(listData); // 初始化
                } else {
                    // Later pages are appended after a one-second delay, and the load-more footer
                    // is closed only after the new items have been added.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addAll(listData);
                            mRecyclerView.setPullLoadMoreCompleted();
                        }
                    }, 1000);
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

    /**
     * Sets up the adapter, the pull listeners and the click handlers. It runs again on every
     * page-1 load, so each refresh replaces the adapter, and with it any selection.
     */
    private void initAdapter(final List<GoodLibraryBean.GoodLibDetailBean> listData) {
        mDatas.addAll(listData);
        mAdapter = new LeftGoodLibraryRecyAp(mDatas, R.layout.item_addgood_lib, mImgWidth);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFooterViewText("正在加载更多...");
        mRecyclerView.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_blue_dark);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                initData();
                // initData rebuilds the adapter when its reply arrives; this delayed call only
                // hides the refresh indicator after one second, whether or not that reply has
                // come.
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
        // Load-more is turned on only when the server reports more than one page.
        if (mTotalPage > 1) {
            mRecyclerView.setPushRefreshEnable(true);
        } else {
            mRecyclerView.setPushRefreshEnable(false);
        }
        mAdapter.setOnIamgeClickListener(new LeftGoodLibraryRecyAp.OnIamgeClickListener() {
            @Override
            public void onImageClick(List<Integer> checkPos, int position) {
                // A position of -1 opens the add-good screen, which is matched again in
                // onActivityResult by request code 666.
                if (position == -1) {
                    Intent intent = new Intent(context, AddGoodActivity.class);
                    startActivityForResult(intent, 666);
                } else if (!checkPos.contains(position)) {
                    // checkPos holds at most one position here, so selecting a tile replaces the
                    // previous choice, and tapping the selected tile again does nothing.
                    checkPos.clear();
                    checkPos.add(position);
                    // Adapter rows sit one above data positions, hence the +1; with lastPosition
                    // at -1 before any selection, row 0 is redrawn.
                    mAdapter.notifyItemChanged(lastPosition + 1);
                    mAdapter.notifyItemChanged(position + 1);
                    lastPosition = position;
                }
            }

            @Override
            public void onImgDeleteClick(final int position) {
                // The good is removed from the list and the grid redrawn only after the server
                // confirms the delete by its pid.
                mRequest.post("https://shop.example/app/Product/ProductDel/" + mDatas.get(position).getPid(), null, new DataCallback<String>() {

                    @Override
                    public void success(String msg, String data) {
                        mDatas.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private String getUrl() {
        // The path ends with the saved user id, the page and the page size; for example page 2
        // with pageSize 15 ends in "/2/15".
        StringBuilder sb = new StringBuilder("https://shop.example/app/Product/ProductList/");
        sb.append((String) SPUtils.getData("userID", ""))
                .append("/").append(pageNumber).append("/").append(pageSize);
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 666 && resultCode == 888 && data != null) {
            // Page 1 is loaded again, as on pull-to-refresh, so the new goods carry the ids
            // the server gave them; the new adapter starts with no selection.
            pageNumber = 1;
            initData();
        }
    }
}
