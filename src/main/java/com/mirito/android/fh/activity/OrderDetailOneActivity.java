/*
 * Shows one order's details and lets the user either pay for it or submit it for pickup from a
 * chosen shipping address, or delete it. The intent extras read in getContentView decide the mode
 * through mStateCode. When it is "1", the address rows are hidden and the submit button becomes a
 * pay button; any other code shows the delete icon instead. initData sends two GET requests: one
 * fills the order views through refreshData, the other takes the user's first saved shipping
 * address. Choosing an address, paying and deleting go through request codes 666 and 111 and a
 * confirm dialog, and the results 999, 888 and 555 are passed back to the calling screen.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.SmartOfferDetailGoodRecyAp;
import com.mirito.android.fh.adapter.SmartOfferDetailAddressRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.OfferSaveDialogFrag;
import com.mirito.android.fh.domain.OrderItemDetailBean;
import com.mirito.android.fh.domain.SendOutAddressBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.VisitDoorBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.DividerItemDecoration;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情第一步
 */
public class OrderDetailOneActivity extends BaseActivity implements OfferSaveDialogFrag.OnConfirmListener {
    /**
     * Goods rows that refreshData copies from the order's item list. The row click listener reads
     * image urls from this list by adapter position, so it must stay in step with mAdapter.
     */
    private List<SmartOfferGoodListBean>mDatas;
    private RecyclerView mRecyclerView;
    private SmartOfferDetailGoodRecyAp mAdapter;
    private SmartOfferDetailAddressRecyAp mAdapter2;
    private List<String>mDatas2;
    private TextView mTvOrderNumber,mTvState,mTvName,mTvAddress,mTvNumber,mTvIsLift,mTvPayWay;
    private TextView mTvServerContent,mTvTmallNumber,mTvRemark,mTvPrice1,mTvPrice2;
    private TextView mTvPrice3,mTvPrice4,mTvPrice5,mTvPayTime;
    private ImageView mIvDelete;
    private Button mBtSubmit;
    /**
     * Order total computed in refreshData and sent to PayActivity as order_price. It stays 0 if
     * pay is tapped before the detail request has succeeded.
     */
    private float mOrderMoney;
    private String url,mStateCode,mOid="",mOrderNum="",mState="";
    private TextView mTvLocation,mTvSendName,mTvSendNum,mTvSendAddress;
    private RelativeLayout mRlHide1,mRlHide2;
    /**
     * Set to true when the order's joinRoles equals "logis", and forwarded to PayActivity as
     * show_dest_pay.
     */
    private boolean isShowDestPay = false;
    /**
     * The shipping address on display, taken from the first entry of the saved-address list or
     * from the bean returned by SendOutAddressActivity.
     */
    private SendOutAddressBean mBean;
    private static final String BEAN = "bean";
    /**
     * sendAddressId is posted as the cid of the pickup request. It stays "" until showSendAddress
     * runs.
     */
    private String sendAddressId = "",mSheng,mShi,mXian,mStreetAddress;
    /**
     * Order ids handed to PayActivity as order_tradeIds; it is typed as a CharSequence list so it
     * can be put straight into the intent.
     */
    private ArrayList<CharSequence> mAllOrderId;

    @Override
    public int getContentView() {
        // initView reads mStateCode and mState, so these extras must be loaded before it runs.
        if (getIntent()!=null){
            url = getIntent().getStringExtra("url");
            mStateCode = getIntent().getStringExtra("stateCode");
            mState = getIntent().getStringExtra("state");
            mOid = getIntent().getStringExtra("oid");
        }
        return R.layout.activity_order_detailone;
    }

    @Override
    protected void initView() {
        mRecyclerView = findView(R.id.id_RecyclerView);
        mTvOrderNumber = findView(R.id.tv_order_number);
        mTvState = findView(R.id.tv_order_state);
        mTvName = findView(R.id.tv_name);
        mTvAddress = findView(R.id.tv_address);
        mTvNumber = findView(R.id.tv_number);
        mTvIsLift = findView(R.id.tv_lift);
        mTvPayWay = findView(R.id.tv_pay_way);
        mTvServerContent = findView(R.id.tv_server_content);
        mTvTmallNumber = findView(R.id.tv_tmall_order);
        mTvRemark = findView(R.id.tv_remark);
        mTvPrice1 = findView(R.id.tv_price1);
        mTvPrice2 = findView(R.id.tv_price2);
        mTvPrice3 = findView(R.id.tv_price3);
        mTvPrice4 = findView(R.id.tv_price4);
        mTvPrice5 = findView(R.id.tv_price5);
        mTvPayTime = findView(R.id.tv_orderTime);
        mBtSubmit = findView(R.id.bt_submit);
        mTvLocation = findView(R.id.tv_select_location);
        mTvSendName = findView(R.id.tv_sendName);
        mTvSendNum = findView(R.id.tv_SendNum);
        mTvSendAddress = findView(R.id.tv_SendAddress);
        mRlHide1 = findView(R.id.rl_hide1);
        mRlHide2 = findView(R.id.rl_hide2);

        mIvDelete = findView(R.id.iv_delete);
        // Every registered view routes to this activity's onClick, which dispatches by view id.
        findView(R.id.tv_state_trace).setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mTvState.setText(mState);
        // Pay mode: no shipping address is needed, so both the address prompt and the filled
        // address row are hidden.
        if (mStateCode.equals("1")){
            //隐藏地址条目  修改按钮文字、并设置支付跳转
            mTvLocation.setVisibility(View.GONE);
            mRlHide2.setVisibility(View.GONE);
            mBtSubmit.setText("立即支付");
        }else {
            mIvDelete.setVisibility(View.VISIBLE);
            mIvDelete.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // The order number is kept so that the trace screen can be opened with it.
        mRequest.get(url, new DataCallback<OrderItemDetailBean>() {
            @Override
            public void success(String msg, OrderItemDetailBean data) {
                 mOrderNum = data.getOrdernumber();
                refreshData(data);
            }
        });
        // This local url shadows the field. The address list is fetched for the user id stored in
        // SPUtils, falling back to "" when none is stored.
        String url = "https://api.example/app/User/CAddress/" + SPUtils.getData("userID","")+"/true";
        mRequest.get(url, new DataCallback<List<SendOutAddressBean>>() {
            @Override
            public void success(String msg, List<SendOutAddressBean> data) {
                LogUtils.d("data11："+data);
                // An empty list leaves the select-location prompt visible, and onClick then
                // refuses to submit.
                if (!data.isEmpty()){
                    mBean = data.get(0);
                    showSendAddress();
                }
            }
        });
    }

    /**
     * 更新订单信息
     *
     * @param data
     */
    private void refreshData(OrderItemDetailBean data) {
        mTvOrderNumber.setText("订单号: " + data.getOrdernumber());
        mTvName.setText(data.getShr_name());
        // The county is left out when empty so no extra space appears; for example, parts "A", "B"
        // and detail "C" give "A B C".
        if (TextUtils.isEmpty(data.getShr_xian())){
            mTvAddress.setText(data.getShr_sheng() + " " + data.getShr_shi() + " " + data.getShr_xxdz());
        }else {
            mTvAddress.setText(data.getShr_sheng() + " " + data.getShr_shi() + " " + data.getShr_xian()+ " " + data.getShr_xxdz());
        }
        mTvNumber.setText(data.getShr_tel());
        mTvIsLift.setText(data.getShr_dianti() + " | " + data.getShr_louceng()+"楼");
        //商品详情
        List<OrderItemDetailBean.ItemListBean> listBean = data.getList();
        LogUtils.d("11订单详情大小："+listBean.size()+"  bean:"+listBean);
        mDatas = new ArrayList<SmartOfferGoodListBean>();
        // Each order item is mapped into the bean type the goods adapter expects, so item order
        // matches adapter positions.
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
        mAdapter = new SmartOfferDetailGoodRecyAp(mDatas,R.layout.item_offerdetail_good);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Position indexes mDatas, which backs this adapter, so the tapped row's image url
                // opens full size in LeftAvatarClickActivity.
                String imgurl = mDatas.get(position).getImgurl();
                LogUtils.d("pp:"+position+"  url:"+imgurl);
                Intent intent = new Intent(context, LeftAvatarClickActivity.class);
                intent.putExtra("url",imgurl);
                startActivity(intent);
            }
        });
        //保存支付状态
        if (data.getJoinRoles()!=null && data.getJoinRoles().equals("logis")){
            isShowDestPay = true;
        }
        int fuwuxiangmu = data.getFuwuxiangmu();
        mTvServerContent.setText(UIUtils.getServerContent(fuwuxiangmu));
        if (TextUtils.isEmpty(data.getTmallnumber())) {
            mTvTmallNumber.setVisibility(View.GONE);
        } else {
            mTvTmallNumber.setText("天猫核销:  " + data.getTmallnumber());
        }
        if (TextUtils.isEmpty(data.getRemark())) {
            mTvRemark.setVisibility(View.GONE);
        } else {
            mTvRemark.setText("备注说明:  " + data.getRemark());
        }
        // Sum of the ps, az and bl fees shown as price3; for example 10 + 20 + 5 gives 35.
        float feeSum = data.getFee_ps() + data.getFee_az()+data.getFee_bl();
        mTvPayWay.setText(data.getZhifufangshi());

        mTvPrice1.setText(NumUtils.getTwoDigit(data.getFee_smsh()));
        mTvPrice2.setText(NumUtils.getTwoDigit(data.getFee_zxys()));
        mTvPrice3.setText(NumUtils.getTwoDigit(feeSum));
        mTvPrice4.setText(NumUtils.getTwoDigit(data.getInsurance()));
        // Total = zxys fee + feeSum + insurance, so the smsh fee shown in price1 is displayed but
        // not added. For example, 100 + 35 + 2 gives 137.
        mOrderMoney = data.getFee_zxys() + feeSum + data.getInsurance();
        mTvPrice5.setText(NumUtils.getTwoDigit(mOrderMoney));
        mTvPayTime.setText("下单时间:  " + data.getAddtime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty prompt and the filled address row both open the address picker, whose
            // reply is handled under code 666 in onActivityResult.
            case R.id.tv_select_location:
            case R.id.rl_hide1:
                Intent intent = new Intent(this, SendOutAddressActivity.class);
                startActivityForResult(intent, 666);
                break;

            case R.id.tv_state_trace:
                Intent intent2 = new Intent(this, OrderTraceActivity.class);
                intent2.putExtra("oid",mOid);
                intent2.putExtra("orderNum",mOrderNum);
                startActivity(intent2);
                break;
            case R.id.bt_submit:
                //支付跳转
                if (mStateCode.equals("1")){
                    mAllOrderId = new ArrayList<CharSequence>();
                    mAllOrderId.add(mOid);
                    Intent intent3 = new Intent(this, PayActivity.class);
                    intent3.putExtra("order_count", 1);
                    intent3.putExtra("order_tradeIds", mAllOrderId);
                    intent3.putExtra("order_price",mOrderMoney);
                    intent3.putExtra("order_name", mTvName.getText().toString());
                    intent3.putExtra("show_dest_pay", isShowDestPay);
                    startActivityForResult(intent3 ,111);
                    overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                }else {
                    LogUtils.d("22:"+mTvLocation.getVisibility()+"  "+ View.VISIBLE);
                    // The prompt is visible only while no address has been applied, because
                    // showSendAddress hides it.
                    if (mTvLocation.getVisibility()==View.VISIBLE){
                        UIUtils.showToast(this,"请输入发货地址");
                    }else {
                        // Posts the user id, order id and chosen address cid. On success, result
                        // 888 goes back to the caller and the screen closes; nothing else happens
                        // on failure.
                        VisitDoorBean bean = new VisitDoorBean();
                        bean.setUid((String) SPUtils.getData("userID",""));
                        bean.setOid(mOid);
                        bean.setCid(sendAddressId);

                        String jsonString = JsonUtils.objToJson(bean);
                        mRequest.post("https://api.example/app/Order/TheDoor", jsonString, new DataCallback<VisitDoorBean>() {
                            @Override
                            public void success(String msg, VisitDoorBean data) {
                                OrderDetailOneActivity.this.setResult(888);
                                OrderDetailOneActivity.this.finish();
                            }
                        });
                    }
                }
                break;
            case R.id.iv_delete:
                // Deletion needs confirmation first; the request is sent only from onConfirmClick.
                initDeleteDialog();
                break;
        }
    }


    /**
     * 删除交易
     */
    private void initDeleteDialog() {
        String msg = "确定删除当前订单吗？";
        // The listener is attached after show(), so the confirm callback reaches onConfirmClick on
        // this activity.
        OfferSaveDialogFrag dialog = OfferSaveDialogFrag.newInstance(msg);
        dialog.show(getFragmentManager(), "confirmDialog");
        dialog.setOnConfirmListener(this);
    }

    @Override
    public void onConfirmClick() {
        // Deletes by oid with no body. Success reports 555 to the caller and calls finishPrevious;
        // failure shows the server's message and keeps the screen open.
        mRequest.post("https://api.example/app/Order/OrderDel/" + mOid, null, new DataCallback<String>() {
            @Override
            public void success(String msg, String data) {
                UIUtils.showToast(context, "删除成功");
                OrderDetailOneActivity.this.setResult(555);
                OrderDetailOneActivity.this.finishPrevious();
            }

            @Override
            public void failure(int status, String msg) {
                UIUtils.showToast(context, msg);
            }
        });
    }

    /**
     * Cancelling the delete dialog needs no action; the dialog only closes.
     */
    @Override
    public void onCancelClick() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment screen reported 888: the caller gets 999, the state label switches to
        // in-service, and the pay button is hidden so it cannot be tapped again.
        if (requestCode==111 && resultCode == 888){
            setResult(999);
            mTvState.setText("服务中");
            mBtSubmit.setVisibility(View.GONE);
        }else if (requestCode==666 && resultCode==888){
            mBean = data.getParcelableExtra(BEAN);
            showSendAddress();
        }
    }

    /**
     * 展示发货地址
     */
    private void showSendAddress() {
        // The address parts are kept in fields, and its cid becomes the id used by the pickup
        // request.
        mSheng = mBean.getSheng();
        mShi = mBean.getShi();
        mXian = mBean.getXian();
        mStreetAddress = mBean.getXxdz();
        sendAddressId = mBean.getCid();

        // Swaps the empty prompt for the filled row and makes that row clickable, so the user can
        // pick a different address.
        mTvLocation.setVisibility(View.GONE);
        mRlHide1.setVisibility(View.VISIBLE);
        mRlHide1.setOnClickListener(this);

        mTvSendName.setText(mBean.getLianxiren());
        mTvSendNum.setText(mBean.getTelphone());
        // An empty county is skipped together with its trailing space, in the same way as the
        // order address in refreshData.
        mTvSendAddress.setText(mBean.getSheng() +" "+mBean.getShi()+" "+
                (TextUtils.isEmpty(mBean.getXian()) ? "" : mBean.getXian()+" ")
                + mBean.getXxdz());
    }
}
