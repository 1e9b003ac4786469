/*
 * Shows one order's detail and lets the user rate the installer once. The intent extras read in
 * getContentView supply the request url, the status text and the order id. initData fetches an
 * OrderItemDetailBean from that url, and refreshData fills the views and item list and keeps the
 * bean in mBean. Whether the order already has a score decides if the rating bar is locked or
 * listens for input. The submit button posts the rating and text, then locks the form through
 * refreshEvaluatehBt; the trace link opens OrderTraceActivity with the order id and number.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.SmartOfferDetailGoodRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.OrderItemDetailBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailThreeActivity extends BaseActivity {

    private TextView mTvOrderNumber;
    private TextView mTvState;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvNumber;
    private TextView mTvIsLift;
    private RecyclerView mRecyclerView;
    private SmartOfferDetailGoodRecyAp mAdapter;
    /**
     * Detail endpoint taken as-is from the "url" extra and used directly by initData.
     */
    private String url;
    /**
     * Read from the intent only so refreshData can log it; no branch in this class depends on it.
     */
    private String mStateCode;
    private TextView mTvServerContent;
    private TextView mTvTmallNumber;
    private TextView mTvRemark;
    private TextView mTvPayWay;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;
    private TextView mTvPrice4;
    private TextView mTvPrice5;
    private Button mBtSubmit;
    private RatingBar mRatingBar;
    /**
     * Status label passed in by the caller; initView shows it as-is instead of taking a status
     * from the fetched bean.
     */
    private String mState="";
    /**
     * Order id from the intent; sent as "oid" in the evaluation post and passed on to the trace
     * screen.
     */
    private String mOid = "";
    private List<SmartOfferGoodListBean> mDatas;
    /**
     * Fetched bean kept so refreshEvaluatehBt can show the stored score and evaluation text when
     * flag is 2.
     */
    private OrderItemDetailBean mBean;
    private EditText mEtFeelContent;
    private TextView mTvPayTime;
    private ImageView mIvImg;
    private TextView mTvInstallShifu;
    private RelativeLayout mRlPayWay;
    private RelativeLayout mRlInsurance;
    /**
     * Filled from the fetched bean; it stays empty if the trace screen is opened before the
     * request succeeds.
     */
    private String mOrderNum = "";
    /**
     * Starts at 1, so a submit without touching the bar sends a score of 1; the bar's listener
     * changes it only while no score exists.
     */
    private int rating = 1;//默认评星
    /**
     * Installer id from the bean's mid; null until refreshData runs, and sent as "mid" on submit.
     */
    private String mShifuId;

    @Override
    public int getContentView() {
        // Each extra may be absent, which leaves url, mStateCode, mState or mOid null.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            mStateCode = getIntent().getStringExtra("stateCode");
            mState = getIntent().getStringExtra("state");
            mOid = getIntent().getStringExtra("oid");
            LogUtils.d("mState：" + mState);
        }


        return R.layout.activity_order_detailthree;
    }

    @Override
    protected void initView() {
        //绑定控件
        mRecyclerView = findView(R.id.id_RecyclerView);
        mTvOrderNumber = findView(R.id.tv_order_number);
        mTvState = findView(R.id.tv_order_state);
        mTvName = findView(R.id.tv_name);
        mTvAddress = findView(R.id.tv_address);
        mTvNumber = findView(R.id.tv_number);
        mTvIsLift = findView(R.id.tv_lift);

        mTvServerContent = findView(R.id.tv_server_content);
        mTvTmallNumber = findView(R.id.tv_tmall_order);
        mTvRemark = findView(R.id.tv_remark);

        mTvPayWay = findView(R.id.tv_pay_way);
        mTvPrice1 = findView(R.id.tv_price1);
        mTvPrice2 = findView(R.id.tv_price2);
        mTvPrice3 = findView(R.id.tv_price3);
        mTvPrice4 = findView(R.id.tv_price4);//保险
        mTvPrice5 = findView(R.id.tv_price5);//合计
        mTvPayTime = findView(R.id.tv_orderTime);


        mTvInstallShifu = findView(R.id.tv_install_shifu);
        mRatingBar = findView(R.id.id_RatingBar);
        mEtFeelContent = findView(R.id.et_feel);
        mBtSubmit = findView(R.id.bt_submit);
        mRlPayWay = findView(R.id.rl_pay_way);
        mRlInsurance = findView(R.id.rl_insurance);

        mIvImg = findView(R.id.iv_img);


        findView(R.id.tv_state_trace).setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);



        // A divider is added here once; refreshData adds one only when the count is still 0, so
        // dividers don't stack.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mTvState.setText(mState);

    }

    @Override
    public void initData() {
        LogUtils.d("url:" + url);

        mRequest.get(url, new DataCallback<OrderItemDetailBean>() {
            @Override
            public void success(String msg, OrderItemDetailBean data) {
                // Kept before refreshData so the trace button can pass the order number on.
                mOrderNum = data.getOrdernumber();

                refreshData(data);
            }
        });
    }

    /**
     * 数据处理
     */
    private void refreshData(OrderItemDetailBean data) {
        mBean = data;


        LogUtils.d("订单详情：" + data + "  点击过来的状态码是：" + mStateCode);
        mTvOrderNumber.setText("订单号:  " + data.getOrdernumber());
        mTvName.setText(data.getShr_name());
        // A blank county is left out so the address has no double space, e.g. "P C detail" instead
        // of "P C  detail".
        if (TextUtils.isEmpty(data.getShr_xian())) {
            mTvAddress.setText(data.getShr_sheng() +
                " " + data.getShr_shi() +
                " " + data.getShr_xxdz());
        } else {
            mTvAddress.setText(data.getShr_sheng() +
                " " + data.getShr_shi() +
                " " + data.getShr_xian() +
                " " + data.getShr_xxdz());
        }


        mTvNumber.setText(data.getShr_tel());
        //电梯
        mTvIsLift.setText(data.getShr_dianti() + " | " + data.getShr_louceng() + "楼");


        // 商品信息
        List<OrderItemDetailBean.ItemListBean> listBean = data.getList();
        // A fresh list on each call; the click listener below reads positions from this same list,
        // so images match rows.
        mDatas = new ArrayList<>();


        // Only name, category, image, amount, volume and type are copied. Other item fields are not
        // shown.
        for (OrderItemDetailBean.ItemListBean beanInfo : listBean) {
            SmartOfferGoodListBean bean = new SmartOfferGoodListBean();
            bean.setName(beanInfo.getName());
            bean.setGoodCategoryName(beanInfo.getPclass());
            bean.setImgurl(beanInfo.getImgurl());
            bean.setAmount(beanInfo.getAmount());
            bean.setVolume(beanInfo.getVolume());
            bean.setPtype(beanInfo.getPtype());
            mDatas.add(bean);
        }


        if (mRecyclerView.getItemDecorationCount() == 0)
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mAdapter = new SmartOfferDetailGoodRecyAp(mDatas, R.layout.item_offerdetail_good);
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Position indexes mDatas, which backs the adapter, so the tapped row's image URL
                // is passed to the viewer.
                String imgurl = mDatas.get(position).getImgurl();


                LogUtils.d("pp:" + position + "  url:" + imgurl);


                Intent intent = new Intent(context, LeftAvatarClickActivity.class);
                intent.putExtra("url", imgurl);
                startActivity(intent);
            }
        });

        //服务内容
        int fuwuxiangmu = data.getFuwuxiangmu();
        mTvServerContent.setText(UIUtils.getServerContent(fuwuxiangmu));

        //天猫单号
        if (TextUtils.isEmpty(data.getTmallnumber())) {
            mTvTmallNumber.setVisibility(View.GONE);
        } else {
            mTvTmallNumber.setText("天猫核销:  " + data.getTmallnumber());
        }

        //备注说明
        if (TextUtils.isEmpty(data.getRemark())) {
            mTvRemark.setVisibility(View.GONE);
        } else {
            mTvRemark.setText("备注说明:  " + data.getRemark());
        }

        //支付方式及费用
        float feeSum = data.getFee_ps() + data.getFee_az() + data.getFee_bl();

        mTvPayWay.setText(data.getZhifufangshi());
        mTvPrice1.setText(NumUtils.getTwoDigit(data.getFee_smsh()));
        mTvPrice2.setText(NumUtils.getTwoDigit(data.getFee_zxys()));
        mTvPrice3.setText(NumUtils.getTwoDigit(feeSum));
        mTvPrice4.setText(NumUtils.getTwoDigit(data.getInsurance()));
        // The total adds fee_zxys, that fee sum and insurance, e.g. 50 + 35 + 3 = 88.00; the
        // fee_smsh shown in price1 is not part of it.
        mTvPrice5.setText(NumUtils.getTwoDigit(data.getFee_zxys() + feeSum + data.getInsurance()));


        mTvPayTime.setText("下单时间: " + data.getAddtime());

        UIUtils.displayImg(this, data.getPzimg(), mIvImg);

        mTvInstallShifu.setText(Html.fromHtml("<font color='#999999'>配安师傅 : </font><font color ='#333333'>"+data.getMname()+"</font>"));


        // A positive score means the order was already rated, so the form is locked with the
        // stored values; otherwise the bar stays editable.
        if (data.getScores() > 0) {
            refreshEvaluatehBt(2);

        } else {
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    // The float rating is cast to int, so a half star like 3.5 is sent as 3.
                    OrderDetailThreeActivity.this.rating = (int) rating;
                }
            });

        }
        mShifuId = data.getMid();
    }

    /**
     * 刷新评价按钮
     */

    private void refreshEvaluatehBt(int flag) {
        // Shared by both paths: a flag of 2 shows the stored score and text from mBean, while any
        // other value (999 after a submit) keeps the rating picked locally.
        mBtSubmit.setText("已评价");
        mBtSubmit.setClickable(false);
        mBtSubmit.setBackground(getResources().getDrawable(R.drawable.gray_bg_shape));
        mRatingBar.setIsIndicator(true);


        if (flag == 2) {
            //已评价
            mRatingBar.setRating(mBean.getScores());
            mEtFeelContent.setText(mBean.getPjct());
        } else {
            //刚刚评价完毕
            mRatingBar.setRating(rating);
            mEtFeelContent.setText(mEtFeelContent.getText().toString());
        }


        mEtFeelContent.setTextColor(Color.LTGRAY);
        // Making the field unfocusable stops further edits once rated.
        mEtFeelContent.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                String content = mEtFeelContent.getText().toString();
                // An empty evaluation text shows a toast and sends no request.
                if (TextUtils.isEmpty(content)) {
                    UIUtils.showToast(this, "请输入评价内容");
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                // The user id comes from shared preferences and falls back to "" if none is
                // stored.
                params.put("uid", SPUtils.getData("userID", ""));
                params.put("mid", mShifuId);
                params.put("oid", mOid);
                params.put("scores", rating);
                params.put("remark", content);

                String jsonString = JsonUtils.mapToJson(params);
                mRequest.post("https://api.example//app/Order/Evaluate", jsonString, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {


                        // The form is locked only after the server reports success; on failure it
                        // stays editable so the user can submit again.
                        refreshEvaluatehBt(999);

                    }
                });
                break;


            case R.id.tv_state_trace:
                Intent intent = new Intent(this, OrderTraceActivity.class);
                intent.putExtra("oid",mOid);
                intent.putExtra("orderNum",mOrderNum);
                startActivity(intent);
                break;
        }

    }
}
