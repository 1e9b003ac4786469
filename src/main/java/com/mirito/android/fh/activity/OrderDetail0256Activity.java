/*
 * Shows one order's detail screen: it takes an endpoint, a state label, a state code and an order
 * id from the launching intent, fetches the order from that endpoint and fills the header,
 * recipient, goods, service and fee views from the response. getContentView stores the extras,
 * initView binds the views and shows the passed label at once, and initData's callback saves the
 * order number, may replace the label from the numeric state, then hands the bean to refreshData.
 * The state-trace link sends the stored order id and number, and the number stays empty until the
 * request has succeeded.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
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
 * 订单详情页2
 */
public class OrderDetail0256Activity extends BaseActivity {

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
    private RecyclerView mRecyclerView;//商品列表

    /**
     * Rebuilt on every refreshData call; its row click handler indexes mDatas, the list it was
     * built from.
     */
    private SmartOfferDetailGoodRecyAp mAdapter;

    /**
     * Replaced by the "state" extra, so the empty default only stays if getIntent() returns null;
     * it is both the label shown before the response and the flag that, when equal to "custom",
     * lets the response's numeric state overwrite that label.
     */
    private String mState="";
    private String mOid="";
    /**
     * Empty until the detail request succeeds; onClick sends whatever it holds at tap time.
     */
    private String mOrderNum="";

    private String url;//接口
    private String mStateCode;//状态码
    private TextView mTvRemark;//备注说明


    /**
     * Adapter rows built from the response's item list; kept as a field so the row click handler
     * can look up the tapped item's image.
     */
    private List<SmartOfferGoodListBean> mDatas;

    @Override
    public int getContentView() {
        // Extras are read here because initView and initData use these fields, so this must run
        // before both.
        if (getIntent()!=null){
            url=getIntent().getStringExtra("url");//接口
            mStateCode=getIntent().getStringExtra("stateCode");
            mState=getIntent().getStringExtra("state");
            mOid=getIntent().getStringExtra("oid");
        }
        return R.layout.activity_order_detailtwo;
    }

    @Override
    protected void initView() {
        mRecyclerView= findView(R.id.id_RecyclerView);
        mTvOrderNumber= findView(R.id.tv_order_number);
        mTvState= findView(R.id.tv_order_state);
        mTvName= findView(R.id.tv_name);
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
        findView(R.id.tv_state_trace).setOnClickListener(this);

        // Shows the caller's label right away; initData may replace it once the server answers.
        mTvState.setText(mState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    @Override
    public void initData() {
        LogUtils.d("url:"+url);

        // The GET goes to the caller-supplied URL unchanged, and this callback only overrides
        // success, so only a successful response changes the screen.
        mRequest.get(url, new DataCallback<OrderItemDetailBean>() {
            @Override
            public void success(String msg, final OrderItemDetailBean data) {
                mOrderNum=data.getOrdernumber();
                // Only when the caller passed "custom" does the numeric state choose the label;
                // state 2, for example, shows 服务中. A code outside -3 and 0 to 6 matches no case
                // and leaves the passed label in place.
                if (mState.equals("custom")){
                    int state = data.getState();
                    switch (state) {
                        case -3:
                            mTvState.setText("未确认");
                            break;
                        case 0:
                            mTvState.setText("待处理");
                            break;
                        case 1:
                            mTvState.setText("待付款");
                            break;
                        case 2:
                            mTvState.setText("服务中");
                            break;
                        case 3:
                            mTvState.setText("待结款");
                            break;
                        case 4:
                            mTvState.setText("已完成");
                            break;
                        case 5:
                            mTvState.setText("处理中");
                            break;
                        case 6:
                            mTvState.setText("已处理");
                            break;
                    }
                }

                refreshData(data);
            }
        });
    }

    //请求数据，刷新UI
    private void refreshData(OrderItemDetailBean data) {
        LogUtils.d("条目状态是："+ data.getState()+"  点击过来的状态是："+mStateCode);

        mTvOrderNumber.setText("订单号: "+data.getOrdernumber());//订单号
        mTvName.setText(data.getShr_name());

        // The county part is optional: province A, city B, empty county and street D give "A B D";
        // with county C the text is "A B C D".
        if (TextUtils.isEmpty(data.getShr_xian())){
           String address= data.getShr_sheng()+" "+data.getShr_shi()+" "+data.getShr_xxdz();
            mTvAddress.setText(address);
        }else {
           String address= data.getShr_sheng()+" "+data.getShr_shi()+" "+ data.getShr_xian()+" "+ data.getShr_xxdz();
            mTvAddress.setText(address);
        }

        mTvNumber.setText(data.getShr_tel());
        mTvIsLift.setText(data.getShr_dianti()+" | "+ data.getShr_louceng()+"楼");

        //把订单条目转换成列表数据
        List<OrderItemDetailBean.ItemListBean> listBean=data.getList();
        LogUtils.d("订单详情大小："+listBean.size()+"  bean:"+listBean);
        mDatas = new ArrayList<>();
        // Each order item is copied into the bean type the shared adapter takes: name,
        // category, image, amount, volume and type are carried over.
        for (OrderItemDetailBean.ItemListBean beanInfo:listBean){
            SmartOfferGoodListBean bean=new SmartOfferGoodListBean();
            bean.setName(beanInfo.getName());
            bean.setGoodCategoryName(beanInfo.getPclass());

            bean.setImgurl(beanInfo.getImgurl());
            bean.setAmount(beanInfo.getAmount());
            bean.setVolume(beanInfo.getVolume());
            bean.setPtype(beanInfo.getPtype());

            mDatas.add(bean);
        }

        // A new adapter is set on each call, replacing any earlier one, so the list mirrors the
        // latest response.
        mAdapter = new SmartOfferDetailGoodRecyAp(mDatas, R.layout.item_offerdetail_good);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position comes from the adapter built on mDatas, so it indexes the same list and
                // picks that row's image URL for the viewer screen.
                String imgurl = mDatas.get(position).getImgurl();
                LogUtils.d("pp:"+position+"  url:"+imgurl);
                Intent intent = new Intent(context, LeftAvatarClickActivity.class);
                intent.putExtra("url",imgurl);
                startActivity(intent);
            }
        });

        //服务内容
        int fuwuxiangmu = data.getFuwuxiangmu();
        // The numeric service code becomes display text through UIUtils.getServerContent;
        // OrderDetailActivity formats the same field with its own setServerContent.
        mTvServerContent.setText(UIUtils.getServerContent(fuwuxiangmu));

        //天猫核销号
        if (TextUtils.isEmpty(data.getTmallnumber())){
            // An empty verification number hides the line rather than showing the bare prefix; the
            // remark below follows the same rule.
            mTvTmallNumber.setVisibility(View.GONE);
        }else {
            mTvTmallNumber.setText("天猫核销:  "+data.getTmallnumber());
        }

        //备注信息
        if (TextUtils.isEmpty(data.getRemark())){
            mTvRemark.setVisibility(View.GONE);
        }else {
            mTvRemark.setText("备注说明:  "+data.getRemark());
        }

        //专项运输费、服务费（传过来的是fee_ps + fee_az + fee_bl（配送、安装、搬运）、保费、实收款、下单时间
        float feeSum=data.getFee_ps()+ data.getFee_az()+ data.getFee_bl();
        mTvPayWay.setText(data.getZhifufangshi());
        mTvPrice1.setText(NumUtils.getTwoDigit(data.getFee_smsh()));
        mTvPrice2.setText(NumUtils.getTwoDigit(data.getFee_zxys()));
        mTvPrice3.setText(NumUtils.getTwoDigit(feeSum));
        mTvPrice4.setText(NumUtils.getTwoDigit(data.getInsurance()));
        // The total adds transport, the service sum and insurance but not the fee_smsh amount
        // shown in the first price field: transport 100, services 60 and insurance 5 give 165.
        mTvPrice5.setText(NumUtils.getTwoDigit(data.getFee_zxys()+feeSum+data.getInsurance()));// 实收款=专项运输费+服务费+保费

        mTvPayTime.setText("下单时间:  "+data.getAddtime());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Passes the id from the intent and the number saved by the request, so a tap before
            // the response arrives sends an empty number.
            case R.id.tv_state_trace: //查看状态轨迹
                Intent intent = new Intent(this, OrderTraceActivity.class);
                intent.putExtra("oid",mOid);
                intent.putExtra("orderNum",mOrderNum);
                startActivity(intent);
                break;
        }
    }
}
