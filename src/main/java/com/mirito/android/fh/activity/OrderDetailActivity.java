/*
 * Shows the detail of one order fetched from a caller-supplied URL, and switches the lower part of
 * the screen between a payment prompt and a rating form according to the numeric order state.
 * getContentView stores the url and state-code extras, initView binds the views and routes the tv1
 * text and the submit button to this activity's click listener, and initData's success callback
 * passes the response to refreshData. refreshData fills the recipient, goods, service and fee
 * views, then its state switch hides or shows rows and sets the button text, using
 * setServerContent and setStateData as helpers.
 */
package com.mirito.android.fh.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.SmartOfferDetailGoodRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.OrderItemDetailBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页1
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView mTv1;
    /**
     * mTv1 and mTvClick1 both refer to the tv1 view: case 1 replaces its text, and the click
     * listener is set through this field.
     */
    private TextView mTvClick1;
    private TextView mTv6; //实付款
    private TextView mTvOrderNumber; //订单号
    private TextView mTvState; //订单状态
    private TextView mTvName; //收货人
    private TextView mTvAddress; //地址
    private TextView mTvNumber; //手机号
    private TextView mTvIsLift; //楼层和电梯情况
    private TextView mTvServerContent; //服务内容
    private TextView mTvTmallNumber; //天猫核销号
    private TextView mTvPayWay; //支付方式
    private TextView mTvPrice1;
    private TextView mTvPrice2; //专项运输费
    private TextView mTvPrice3; //服务费（总）
    private TextView mTvPrice4; //保费
    private TextView mTvPrice5; //实收款
    private TextView mTvPayTime; //下单时间
    private TextView mTvInstallShifu; //配安师傅
    private RecyclerView mRecyclerView;//商品列表
    private RecyclerView mRecyclerView2;

    private RatingBar mRatingBar;
    private EditText mEtFeelContent;
    private Button mBtSubmit;
    /**
     * Whole rows toggled by the state switch: the pay-way and insurance rows are hidden for state
     * 1, the insurance row also for state 4, and the rating row is hidden through setStateData for
     * states 0, 2, 5 and 6.
     */
    private RelativeLayout mRlPayWay;
    private RelativeLayout mRlInsurance;
    private RelativeLayout mRlRatingBar;
    private ImageView mIvImg2;

    private String url;//接口
    /**
     * Only logged in refreshData; the branch shown comes from the response's state, not from this
     * extra.
     */
    private String mStateCode;//状态码

    private LinearLayout mLLAddress;
    private TextView mTvSelectLocation;//定位
    private TextView mTvRemark;//备注说明


    /**
     * Rows for the goods list, rebuilt from each response.
     */
    private List<SmartOfferGoodListBean> mDatas;

    @Override
    public int getContentView() {
        if (getIntent()!=null){
            url=getIntent().getStringExtra("url");//接口
            mStateCode=getIntent().getStringExtra("stateCode");
        }
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        mTv1= findView(R.id.tv1);
        mTv6= findView(R.id.tv6);
        mRecyclerView= findView(R.id.id_RecyclerView);
        mTvOrderNumber= findView(R.id.tv_order_number);
        mTvState= findView(R.id.tv_order_state);
        mTvName= findView(R.id.tv_name);
        mTvClick1= findView(R.id.tv1);
        mTvAddress= findView(R.id.tv_address);
        mTvNumber= findView(R.id.tv_number);
        mTvIsLift= findView(R.id.tv_lift);
        mTvServerContent= findView(R.id.tv_server_content);
        mTvTmallNumber= findView(R.id.tv_tmall_order);
        mTvRemark= findView(R.id.tv_remark);
        mTvPayWay= findView(R.id.tv_pay_way);
        mTvPrice1= findView(R.id.tv_price1);
        mTvPrice2= findView(R.id.tv_price2);
        mTvPrice3= findView(R.id.tv_price3);
        mTvPrice4= findView(R.id.tv_price4);
        mTvPrice5= findView(R.id.tv_price5);
        mTvPayTime= findView(R.id.tv_orderTime);
        mTvInstallShifu= findView(R.id.tv_install_shifu);
        mRatingBar= findView(R.id.id_RatingBar);
        mEtFeelContent= findView(R.id.et_feel);
        mBtSubmit= findView(R.id.bt_submit);
        mRlPayWay= findView(R.id.rl_pay_way);
        mRlInsurance= findView(R.id.rl_insurance);
        mRlRatingBar= findView(R.id.rl_RatingBar);
        mIvImg2= findView(R.id.iv_img2);
        mLLAddress= findView(R.id.ll_address);
        mTvSelectLocation= findView(R.id.tv_select_location);


        mTvClick1.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        // Only the layout manager is set here; the divider is added in refreshData after the
        // adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        LogUtils.d("url:"+url);

        mRequest.get(url, new DataCallback<OrderItemDetailBean>() {
            @Override
            public void success(String msg, final OrderItemDetailBean data) {
                refreshData(data);
            }
        });
    }


    //请求数据，刷新UI
    private void refreshData(OrderItemDetailBean data) {
        LogUtils.d("条目状态是："+ data.getState()+"  点击过来的状态是："+mStateCode);

        mTvOrderNumber.setText(data.getOrdernumber());//订单号
        mTvName.setText(data.getShr_name());

        // Province, city, county and street are joined with no separators, and the county is
        // always included, unlike the spaced, county-optional format in OrderDetail0256Activity.
        mTvAddress.setText(data.getShr_sheng()+data.getShr_shi()+data.getShr_xian()+data.getShr_xxdz());

        mTvNumber.setText(data.getShr_tel());
        mTvIsLift.setText(data.getShr_dianti()+" | "+ data.getShr_louceng()+"楼");

        //把订单条目转换成列表数据
        List<OrderItemDetailBean.ItemListBean> listBean=data.getList();
        mDatas = new ArrayList<>();
        // Only name, category, image and amount are copied into each row; volume and type are not
        // carried over here.
        for (OrderItemDetailBean.ItemListBean beanInfo:listBean){
            SmartOfferGoodListBean bean=new SmartOfferGoodListBean();
            bean.setName(beanInfo.getName());
            bean.setGoodCategoryName(beanInfo.getPclass());
            bean.setImgurl(beanInfo.getImgurl());
            bean.setAmount(beanInfo.getAmount());
            mDatas.add(bean);
        }

        mRecyclerView.setAdapter(new SmartOfferDetailGoodRecyAp(mDatas, R.layout.item_offerdetail_good));
        // A divider decoration is added each time refreshData runs.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //服务内容
        int fuwuxiangmu = data.getFuwuxiangmu();
        // The service text is built locally from the digits of the code; see setServerContent.
        setServerContent(fuwuxiangmu);

        //天猫核销号
        mTvTmallNumber.setText(data.getTmallnumber());

        //备注信息
        mTvRemark.setText(data.getRemark());


        //专项运输费、服务费（传过来的是fee_ps + fee_az + fee_bl（配送、安装、搬运）、保费、实收款、下单时间
        float feeSum=data.getFee_ps()+ data.getFee_az()+ data.getFee_bl();
        mTvPayWay.setText(data.getZhifufangshi());
        mTvPrice1.setText(NumUtils.getTwoDigit(data.getFee_smsh()));
        mTvPrice2.setText(NumUtils.getTwoDigit(data.getFee_zxys()));
        mTvPrice3.setText(NumUtils.getTwoDigit(feeSum));
        mTvPrice4.setText(NumUtils.getTwoDigit(data.getInsurance()));
        // The total here is the server's fee_sjzc value, not a sum computed on the device.
        mTvPrice5.setText(NumUtils.getTwoDigit(data.getFee_sjzc()));
        mTvPayTime.setText(data.getAddtime());

        // The state code picks the lower section; 3 or any other unlisted value matches no case,
        // so the state label and rows keep their layout defaults.
        switch (data.getState()) {
            case 0: //待处理
                mTvState.setText("待处理");
                setStateData();
                break;
            case 1://待付款
                mTvState.setText("待付款");
                //顶部信息文字改变
                mTv1.setText("您提交了订单，请等待系统确认");
                // A pending payment hides the pay-way and insurance rows and turns the submit
                // button into a pay button.
                mRlPayWay.setVisibility(View.GONE);
                mRlInsurance.setVisibility(View.GONE);
                mBtSubmit.setVisibility(View.VISIBLE);
                mBtSubmit.setText("立即付款");
                break;
            case 2:
                mTvState.setText("服务中");
                setStateData();
                break;
            case 4:
                mTvState.setText("已完成");
                mTv6.setText("实付款");
                mRlInsurance.setVisibility(View.GONE);

                mBtSubmit.setVisibility(View.VISIBLE);
                mRlRatingBar.setVisibility(View.VISIBLE);

                // The pzimg photo is loaded into iv_img2 only for a completed order.
                UIUtils.displayImg(this, data.getPzimg(),mIvImg2);
                //配安师傅名字
                mTvInstallShifu.setText(Html.fromHtml("<font color='#999999'>"+"配安师傅 : "+"</font>"+"<font color ='#333333'>"+data.getMname()+"</font>"));

                // Any score above 0 counts as an existing review, and then the rating, text and
                // button are shown read-only. A score of 0 leaves the form editable with the
                // pay button.
                if (data.getScores()>0) {//已评价：展示评分和评价内容，并禁止修改
                    mBtSubmit.setText("确认结账");
                    mBtSubmit.setClickable(false);
                    mBtSubmit.setBackgroundColor(0xffc9c9c9);
                    mRatingBar.setClickable(false);
                    mRatingBar.setFocusable(false);
                    mRatingBar.setRating(data.getScores());
                    mEtFeelContent.setText(data.getPjct());
                    mEtFeelContent.setFocusable(false);//失效
                    mEtFeelContent.setInputType(InputType.TYPE_NULL);//把光标隐藏了
                }else {
                    mBtSubmit.setText("立即付款");
                }
                break;

            case 5:
                mTvState.setText("处理中");
                setStateData();
                break;

            case 6:
                mTvState.setText("已处理");
                setStateData();
                break;
        }
    }

    /**
     * Hides the rating row; states 0, 2, 5 and 6 call it, so among the handled states only a
     * completed order shows the rating form.
     */
    private void setStateData() {
        mRlRatingBar.setVisibility(View.GONE);
    }

    /**
     * 设置服务内容
     */
    private void setServerContent(int fuwuxiangmu) {
        // Reads the code as decimal digits: the first two are skipped and the next three, when 1,
        // add delivery, carrying and installation in that order; digits after the fifth are
        // ignored. For 11101 the tail is "101", giving 上门收货 + 专线运输 + 配送 + 安装.
        String content=fuwuxiangmu+"";
        // Pickup and line transport always head the text, whatever the digits say.
        String text="服务内容：上门收货 + 专线运输";
        StringBuilder sb=new StringBuilder(text);
        // The code needs at least two digits, because substring(2) on a shorter string throws
        // StringIndexOutOfBoundsException.
        content=content.substring(2);
        for (int i = 0; i < content.length(); i++) {
            if (i == 0 ) {
                if ( String.valueOf(content.charAt(i)).equals("1")) {
                    sb.append(" + ").append("配送");
                }
            } else if (i == 1) {
                if (String.valueOf(content.charAt(i)).equals("1")) {
                    sb.append(" + ").append("搬运");
                }
            } else if (i == 2) {
                if (String.valueOf(content.charAt(i)).equals("1")) {
                    sb.append(" + ").append("安装");
                }
            }
        }
        mTvServerContent.setText(sb.toString());
    }

}
