/*
 * Shows the user's product library as a three-column grid loaded page by page from a server, and
 * lets the user pick one product to return to the calling screen. initView works out the image
 * width and pageSize from the screen before initData first runs, because getUrl puts pageSize into
 * every request. A page-1 response rebuilds the list and adapter, and later pages are appended.
 * Tapping an image records a single selected position, which the confirm button reads when it
 * returns that product's fields.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.GoodLibraryRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.GoodLibraryBean;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OfferGoodLibraryActivity extends BaseActivity {

    private PullLoadMoreRecyclerView mRecyclerView;
    private int pageNumber = 1;

    /**
     * Set from each non-empty response; initAdapter uses it to decide whether load-more is
     * enabled.
     */
    public int mTotalPage;//总页数
    private List<GoodLibraryBean.GoodLibDetailBean> mDatas;
    private GoodLibraryRecyAp mAdapter;

    private TextView mTvChecked;
    private RelativeLayout mRlEmptyHide;
    private int mImgWidth;
    private int pageSize;//每页显示多少条数据
    //打标记，判断选中哪个Item
    private int position =-1;
    private int lastPosition =-1;

    @Override
    public int getContentView() {
        return R.layout.activity_good_library;
    }

    @Override
    protected void initView() {

        mTvChecked = findView(R.id.tv_checked);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRlEmptyHide = findView(R.id.rl_empty_hide);
        mTvChecked.setOnClickListener(this);

        //使用网格布局，计算图片的宽
        mRecyclerView.setGridLayout(3);

        // 图片宽：(屏幕宽 - 间隔（dip2px (20)）)/3（GridLayoutManager中的Span个数）
        mImgWidth = (UIUtils.getScreenWH().widthPixels-UIUtils.dip2px(20))/3;
        int screenHeight = UIUtils.getScreenWH().heightPixels;
        //eg: 屏高（2209）/图片宽（324） = 6 ；
        int itemCount = screenHeight / mImgWidth;//设备可容纳item个数

        // Adds one extra row when the rows that fit, plus 5dp of spacing each, already fill the
        // screen. With the 2209 px screen and six 324 px rows above, pageSize is 6*3 = 18 if 1944
        // px plus 30dp stays below 2209, otherwise 7*3 = 21.
        if(screenHeight > mImgWidth*itemCount+ UIUtils.dip2px(itemCount * 5)){
            pageSize = itemCount * 3;
        }else{
            pageSize = (itemCount+1) * 3;
        }


    }

    @Override
    public void initData() {

        mRequest.get(getUrl(), new DataCallback<GoodLibraryBean>() {
            @Override
            public void success(String msg, GoodLibraryBean data) {

                // A first-page response starts a new list, so refreshes replace earlier rows
                // instead of appending to them.
                if (pageNumber == 1) {
                    mDatas = new ArrayList<>();
                }
                // The empty view appears only when nothing was ever loaded; an empty later page
                // appends nothing.
                if (data.getList().isEmpty()&&mDatas.isEmpty()){

                    //上下拉刷新受拦截
                    mRecyclerView.setVisibility(View.GONE);
                    mRlEmptyHide.setVisibility(View.VISIBLE);
                }else {

                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRlEmptyHide.setVisibility(View.GONE);

                    mTotalPage = data.getTotalPage();//总页数
                    final List<GoodLibraryBean.GoodLibDetailBean> listData = data.getList();
                    if (pageNumber == 1) {
                        initAdapter(listData);
                    } else {
                        // Later pages are appended after a 1000 ms delay and then the loading
                        // footer is closed; on success, this is the only place a load-more is
                        // marked complete.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addAll(listData);
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }, 1000);
                    }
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

    private void initAdapter(List<GoodLibraryBean.GoodLibDetailBean> listData) {

        mDatas.addAll(listData);

        mAdapter = new GoodLibraryRecyAp(mDatas, R.layout.item_good_library,mImgWidth);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFooterViewText("正在加载更多...");//为FootView设置文字
        mRecyclerView.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_blue_dark);

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the selection and hides the confirm button, so the button cannot
                // read an index from a list that is about to be replaced.
                mTvChecked.setVisibility(View.GONE);
                position =-1;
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


        // Decided once per page-1 load: load-more is on only when the server reports more than one
        // page.
        if (mTotalPage > 1) {
            mRecyclerView.setPushRefreshEnable(true);
        } else {
            mRecyclerView.setPushRefreshEnable(false);

        }

        //图片选中，（文字按钮显示），记录选中的位置
        mAdapter.setOnIamgeClickListener(new GoodLibraryRecyAp.OnIamgeClickListener() {
            @Override
            public void onIamgeClick(List<Integer> checkPosition,int item) {
                //选中了，显示确定按钮
                if(mTvChecked.getVisibility() == View.GONE){
                    mTvChecked.setVisibility(View.VISIBLE);
                }


                // Tapping the image that is already selected changes nothing. Otherwise the list
                // keeps just the new index, and both the old and the new cell are redrawn so that
                // only one appears checked.
                if(!checkPosition.contains(item)){
                    checkPosition.clear();
                    checkPosition.add(item);
                    position = item;
                    mAdapter.notifyItemChanged(lastPosition);
                    mAdapter.notifyItemChanged(item);
                    lastPosition = item;
                }

            }
        });

    }

    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        // The user id comes from stored preferences (empty string if absent), followed by the page
        // number and page size; for example, page 2 with pageSize 18 ends in "/2/18".
        sb.append("https://app.homestore.example/app/Product/ProductList/").append((String) SPUtils.getData("userID", ""));
        sb.append("/").append(pageNumber).append("/").append(pageSize) ;
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_checked:

                // Reads the product at the recorded selection, which the image click listener set
                // before it made this button visible.
                GoodLibraryBean.GoodLibDetailBean bean =mDatas.get(position);

                Intent intent = new Intent();
                intent.putExtra("pid",bean.getPid());
                intent.putExtra("cpid",bean.getCpid());
                intent.putExtra("pclass",bean.getPclass());
                intent.putExtra("name",bean.getName());
                intent.putExtra("volume",bean.getVolume());
                intent.putExtra("ptype",bean.getPtype());
                intent.putExtra("img",bean.getImg());
                // Hands the chosen product's fields back with result code 888 before leaving with
                // the custom transition.
                setResult(888, intent);
                overridePendingTransition(R.anim.tran_in,R.anim.tran_out);
                finishPrevious();
                break;
        }

    }
}
