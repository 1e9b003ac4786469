/*
 * Shows a generated quote. The service, receiver, goods list and cubic volumes come from the two
 * parcelable extras. The fee breakdown is fetched by order id, and the sender address is the first
 * one returned for the stored user id. Two collapsible sections start at height 0 and are animated
 * open or shut by measuring their wrapped height. The sender address can be replaced through
 * SendOutAddressActivity (request 666, result 888). Submit is refused until an address is shown;
 * it then posts the user, order and address ids and returns result 999, while edit and delete both
 * post a deletion of the order.
 */
package com.mirito.android.fh.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.SmartOfferDetailGoodRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.SendOutAddressBean;
import com.mirito.android.fh.domain.SmartOfferGenerateBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.SmartOfferResultBean;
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
import java.util.Map;

public class SmartOfferDetailActivity extends BaseActivity{
	private RelativeLayout mRlHide1;
	private RelativeLayout mRlHide2;
	private RelativeLayout mRlHide3;
	private RelativeLayout mRlClickAnim1;
	private RelativeLayout mRlClickAnim2;
	private TextView mTvTransfic;
	private TextView mTvInstall;
	private TextView mTvLift;
	private LinearLayout.LayoutParams mRlHideParams1;
	private LinearLayout.LayoutParams mRlHideParams2;
	/**
	 * True while the first section is open; flipped before each animation so the arrow and the
	 * direction follow the new state.
	 */
	private boolean isHide1;
	private boolean isHide2;
	private SmartOfferDetailGoodRecyAp mAdapter;
	private RecyclerView mRecyclerView1;
	private List<SmartOfferGoodListBean> mDatas;
	private Object mDetailPort;
	private ScrollView mScrollView;
	private TextView mTvCubicCount1;
	private TextView mTvCubicCount2;
	private TextView mTvPrice1;
	private TextView mTvPrice2;
	private TextView mTvPrice3;
	private TextView mTvPrice4;
	private TextView mTvPrice5;
	private TextView mTvPrice6;
	private TextView mTvPrice7;
	private TextView mTvPrice8;
	private TextView mTvPrice9;
	private TextView mTvPrice10;
	private TextView mTvPrice11;
	private Button mBtSubmit;
	private SendOutAddressBean mBean;
	private TextView mTvLocation;
	private TextView mTvSendName;
	private TextView mTvSendNum;
	private TextView mTvSendAddress;
	private String mSheng;
	private String mShi;
	private String mXian;
	private String mStreetAddress;
	private ImageView mIvDelete;
	private ImageView mIvEdit;
	/**
	 * Id of the shown sender address, sent as cid on submit; stays empty until an address is
	 * shown.
	 */
	private String sendAddressId = "";
	private TextView mTvServerContent;
	private TextView mTvName;
	private TextView mTvNumber;
	private TextView mTvAddress;
	/**
	 * Extra keys under which the previous screen passes the two beans.
	 */
	private static final String LIST_BEAN = "SmartOfferGenerateBean";
	private static final String RESULT_BEAN = "SmartOfferResultBean";
	private SmartOfferGenerateBean eListBean;
	private SmartOfferResultBean eResultbean;
	@Override
	public int getContentView() {
		//接收上个页面的数据
		if(getIntent() != null) {
			Intent intent = getIntent();
			// initData and the click handlers read both beans without checking them, so the caller
			// must pass both.
			eListBean = intent.getParcelableExtra(LIST_BEAN);
			eResultbean = intent.getParcelableExtra(RESULT_BEAN);
			LogUtils.d("eListBean:" + eListBean);
			LogUtils.d("eResultbean:" + eResultbean);
		}
		return R.layout.activity_offer_detail;
	}
	@Override
	protected void initView() {
		//服务信息
		mTvServerContent = findView(R.id.tv_server_content);
		//收货人信息
		mTvName = findView(R.id.tv_name);
		mTvNumber = findView(R.id.tv_number);
		mTvAddress = findView(R.id.tv_address);
		mTvLift = findView(R.id.tv_lift);
		mTvName.setFocusable(true);
		
		//清货量和搬运量
		mTvCubicCount1 = findView(R.id.tv_cubic_count1);
		mTvCubicCount2 = findView(R.id.tv_cubic_count2);
		mTvPrice1 = findView(R.id.tv_price1);
		mTvPrice2 = findView(R.id.tv_price2);
		mTvPrice3 = findView(R.id.tv_price3);
		mTvPrice4 = findView(R.id.tv_price4);
		mTvPrice5 = findView(R.id.tv_price5);
		mTvPrice6 = findView(R.id.tv_price6);
		mTvPrice7 = findView(R.id.tv_price7);
		mTvPrice8 = findView(R.id.tv_price8);
		mTvPrice9 = findView(R.id.tv_price9);
		mTvPrice10 = findView(R.id.tv_price10);
		//保险费
		mTvPrice11 = findView(R.id.tv_price11);
		mScrollView = findView(R.id.id_ScrollView);
		
		mIvDelete = findView(R.id.iv_delete);
		mIvEdit = findView(R.id.iv_edit);
		mTvTransfic = findView(R.id.tv_transport);
		mTvInstall = findView(R.id.tv_install);
		mRlClickAnim1 = findView(R.id.rl_clickAnim1);
		mRlClickAnim2 = findView(R.id.rl_clickAnim2);
		mRlHide1 = findView(R.id.rl_hide1);
		mRlHide2 = findView(R.id.rl_hide2);
		mBtSubmit = findView(R.id.bt_submit);
		mTvLocation = findView(R.id.tv_select_location);
		mTvSendName = findView(R.id.tv_sendName);
		mTvSendNum = findView(R.id.tv_SendNum);
		mTvSendAddress = findView(R.id.tv_SendAddress);
		mRlHide3 = findView(R.id.rl_hide3);
		mRlClickAnim1.setOnClickListener(this);
		mRlClickAnim2.setOnClickListener(this);
		mTvLocation.setOnClickListener(this);
		mBtSubmit.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mIvEdit.setOnClickListener(this);
		mRecyclerView1 = findView(R.id.id_RecyclerView);
		mRecyclerView1.setLayoutManager(new LinearLayoutManager(this));
		//高度置0
		mRlHideParams1 = (LinearLayout.LayoutParams) mRlHide1.getLayoutParams();
		mRlHideParams1.height = 0;
		mRlHide1.setLayoutParams(mRlHideParams1);
		mRlHideParams2 = (LinearLayout.LayoutParams) mRlHide2.getLayoutParams();
		mRlHideParams2.height = 0;
		mRlHide2.setLayoutParams(mRlHideParams2);
		
		//智能报价解析
		if(eListBean != null) {
			// A service code starting with "2" only relabels the submit button; the submit action
			// stays the same.
			if(eListBean.getFuwuxiangmu().startsWith("2")) {
				mBtSubmit.setText("确认订单");
			}
		}
	}
	
	/**
	 * 数据
	 */
	@Override
	public void initData() {
		//显示页面信息
		initViewData();
		//初始化适配器1
		initAdapter1();
		// Loads the user's sender addresses. Only the first one is shown, and an empty list leaves
		// the select-location prompt visible, so submit stays blocked.
		String url = "https://shipper.furniture.example/app/User/CAddress/" + SPUtils.getData("userID", "") + "/true";
		LogUtils.d("url::" + url);
		mRequest.get(url,new DataCallback<List<SendOutAddressBean>>(){
			public void success(String msg, List<SendOutAddressBean> data) {
				LogUtils.d("data11："+data);
				if(!data.isEmpty()) {
					mBean = data.get(0);
					showSendAddress();
				}
			}
		});
		//获取详细方案
		getDetailPort();
	}
	
	/**
	 * 设置页面信息
	 */
	private void initViewData() {
		mTvServerContent.setText(getServerContent());
		mTvName.setText(eListBean.getShr_name());
		mTvNumber.setText(eListBean.getShr_tel());
		// The county part is left out when empty, so the address has no doubled space.
		if(TextUtils.isEmpty(eListBean.getShr_xian())) {
			mTvAddress.setText(eListBean.getShr_sheng()+" "+eListBean.getShr_shi()+" "+eListBean.getShr_xxdz());
		}else {
			mTvAddress.setText(eListBean.getShr_sheng()+" "+eListBean.getShr_shi()+" "+eListBean.getShr_xian()+" "+eListBean.getShr_xxdz());
		}
		// A lift value of 1 shows as having a lift and any other value as none, followed by the
		// floor, e.g. floor 3 gives "| 3楼".
		mTvLift.setText((eListBean.getShr_dianti() == 1?"有电梯":"无电梯") + " | " + eListBean.getShr_louceng() + "楼");
		// Volumes arrive as strings and are parsed to float before formatting, so a non-numeric
		// string throws here.
		mTvCubicCount1.setText(NumUtils.getTwoNum(Float.valueOf(eResultbean.getVolume_qinghuo())));
		mTvCubicCount2.setText(NumUtils.getTwoNum(Float.valueOf(eResultbean.getVolume_banshi())));
	}

	/**
	 * 初始化适配器1
	 */
	private void initAdapter1() {
		// Copies the goods into a new list, so the adapter holds mDatas rather than the bean's own
		// list object.
		mDatas = new ArrayList<>();
		for(SmartOfferGoodListBean bean : eListBean.getList()) {
			mDatas.add(bean);
		}
		
		mAdapter = new SmartOfferDetailGoodRecyAp(mDatas,R.layout.item_offerdetail_good);
		mRecyclerView1.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mRecyclerView1.setAdapter(mAdapter);
	}
	/**
	 * 获取RelativeLayout展开后真实高度
	 */
	public int getMeasureHeightHide1() {
		//宽度一定要确定
		int width = mRlHide1.getMeasuredWidth();
		// Switches the height to WRAP_CONTENT and measures with the current width fixed and a
		// height of at most 1000 px. The result is the content height capped at 1000, and the
		// animation then overwrites the height set here.
		mRlHide1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		//fix the init of height with WRAP_CONTENT
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
		//预设的高度要够大
		int heightSpec = View.MeasureSpec.makeMeasureSpec(1000,View.MeasureSpec.AT_MOST);
		mRlHide1.measure(widthSpec,heightSpec);
		return mRlHide1.getMeasuredHeight();
	}
	/**
	 * Same measurement as getMeasureHeightHide1, for the second section.
	 */
	public int getMeasureHeightHide2() {
		//宽度一定要确定
		int width = mRlHide2.getMeasuredWidth();
		LogUtils.d("mRlHide2 width:"+width+"   "+mRlHide2.getMeasuredHeight());
		mRlHide2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		//fix the init of height with WRAP_CONTENT
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
		//预设的高度要够大
		int heightSpec = View.MeasureSpec.makeMeasureSpec(1000,View.MeasureSpec.AT_MOST);
		mRlHide2.measure(widthSpec,heightSpec);
		return mRlHide2.getMeasuredHeight();
	}
	
	/**
	 *  服务内容
	 */
	public String getServerContent() {
		// fuwuxiangmu is parsed as an integer, so it must hold digits only; a non-numeric value
		// throws.
		return UIUtils.getServerContent(Integer.valueOf(eListBean.getFuwuxiangmu()));
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_clickAnim1:
			startValueAnimation1();
			break;
		case R.id.rl_clickAnim2:
			startValueAnimation2();
			break;
		// Editing deletes the order on the server and closes this screen on success; a failure
		// only shows the message.
		case R.id.iv_edit://编辑
			//删除原来的订单
			mRequest.post("https://shipper.furniture.example/app/Order/OrderDel/" + eResultbean.getOid(),null, new DataCallback<String>() {

				@Override
				public void success(String msg, String data) {
					finishPrevious();
				}

				@Override
				public void failure(int status,String msg) {
					UIUtils.showToast(context, msg);
				}
			});
			break;
		// Same deletion as edit, but the server message is also shown on success.
		case R.id.iv_delete://删除
			mRequest.post("https://shipper.furniture.example/app/Order/OrderDel/" + eResultbean.getOid(),null, new DataCallback<String>() {

				@Override
				public void success(String msg, String data) {
					UIUtils.showToast(context, msg);
					finishPrevious();
				}

				@Override
				public void failure(int status,String msg) {
					UIUtils.showToast(context, msg);
				}
			});
			break;
		case R.id.tv_select_location:
		// Both the prompt and the shown address open the picker; rl_hide3 only gets this listener
		// once an address is shown.
		case R.id.rl_hide3:
			//选择发货地址
			Intent intent = new Intent(this,SendOutAddressActivity.class);
			startActivityForResult(intent, 666);
			break;
		case R.id.bt_submit://提交
			LogUtils.d("11:"+mTvLocation.getVisibility() +"  " + View.VISIBLE);
			// A visible prompt means no address has been shown yet, so sendAddressId would still
			// be empty.
			if(mTvLocation.getVisibility() == View.VISIBLE) {//发货地址未输入
				UIUtils.showToast(this, "请输入发货地址");
				return;
			}
			VisitDoorBean bean = new VisitDoorBean();
			bean.setUid((String)SPUtils.getData("userID", ""));
			bean.setOid(eResultbean.getOid());
			bean.setCid(sendAddressId);
			
			String jsonString = JsonUtils.objToJson(bean);
			LogUtils.d("11jsonString:" + jsonString);
			mRequest.post("https://shipper.furniture.example/app/Order/TheDoor", jsonString,new DataCallback<VisitDoorBean>(){

				@Override
				public void success(String msg, VisitDoorBean data) {
					// Result 999 tells the caller the order was submitted; this path uses finish
					// rather than finishPrevious.
					setResult(999);
					finish();
				}
				public void failure(int status, String msg) {
					UIUtils.showToast(context, msg);
				}
			});
			break;
		default:
			break;
		}
	}
	
	public void updateArrows(TextView tv,int id) { 
		// Bounds are set by hand because setCompoundDrawables draws nothing without them; the
		// drawable is placed to the right of the text.
		Drawable nav_up=getResources().getDrawable(id); 
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight()); 
		tv.setCompoundDrawables(null, null, nav_up, null);
	}
	
	private void startValueAnimation1() {
		// Flipped first, so true means the section is now opening: it animates from 0 to the
		// measured height and gets the up arrow, otherwise it shrinks back to 0.
		isHide1 = !isHide1;
		LogUtils.d("ishide1:"+isHide1);
		if(isHide1) {
			updateArrows(mTvTransfic, R.mipmap.arrow_up);
		}else {
			updateArrows(mTvTransfic, R.mipmap.arrow_down);
		}
		ValueAnimator animator = null;
		if(isHide1) {
			animator = ValueAnimator.ofInt(0,getMeasureHeightHide1());
		}else {
			// Closing measures again before shrinking, e.g. a 240 px section animates from 240 to
			// 0 over 500 ms.
			animator = ValueAnimator.ofInt(getMeasureHeightHide1(), 0);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				//获取当前的值
				int value = (int) animation.getAnimatedValue();
				// Each frame writes the animated value into the shared params object and reapplies
				// it so the layout updates.
				mRlHideParams1.height = value;
				mRlHide1.setLayoutParams(mRlHideParams1);
			}
		});
		animator.setDuration(500);
		animator.start();
	}
	
	private void startValueAnimation2() {
		// Same toggle as startValueAnimation1, for the second section and its arrow.
		isHide2 = !isHide2;
		if(isHide2) {
			updateArrows(mTvInstall, R.mipmap.arrow_up);
		}else {
			updateArrows(mTvInstall, R.mipmap.arrow_down);
		}
		ValueAnimator animator = null;
		if(isHide2) {
			animator = ValueAnimator.ofInt(0,getMeasureHeightHide2());
		}else {
			animator = ValueAnimator.ofInt(getMeasureHeightHide2(), 0);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				//获取当前的值
				int value = (int) animation.getAnimatedValue();
				mRlHideParams2.height = value;
				mRlHide2.setLayoutParams(mRlHideParams2);
			}
		});
		animator.setDuration(500);
		animator.start();
	}
	
	/**
	 * 显示发货地址信息
	 */
	private void showSendAddress() {
		//添加数据
		mSheng = mBean.getSheng();
		mShi = mBean.getShi();
		mXian = mBean.getXian();
		mStreetAddress = mBean.getXxdz();
		sendAddressId = mBean.getCid();
		// Hiding the prompt is what unlocks submit, and the address row takes over as the way to
		// reopen the picker.
		mTvLocation.setVisibility(View.GONE);
		mRlHide3.setVisibility(View.VISIBLE);
		mRlHide3.setOnClickListener(this);
		mTvSendName.setText(mBean.getLianxiren());
		mTvSendNum.setText(mBean.getTelphone());
		// The county and its trailing space are skipped when empty.
		mTvSendAddress.setText(mBean.getSheng()+" "+
			mBean.getShi()+" "+
			(TextUtils.isEmpty(mBean.getXian())?"":mBean.getXian()+" ")
			+ mBean.getXxdz());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 666 && resultCode == 888) {
			// The picker returns the chosen address under "bean"; any other result leaves the
			// shown address as it is.
			mBean = data.getParcelableExtra("bean");
			showSendAddress();
		}
	}
	/**
	 * 获取详细方案
	 */
	public void getDetailPort() {
		mRequest.get("https://shipper.furniture.example/app/Order/GetOrder/" + eResultbean.getOid(),new DataCallback<Map<String, Object>>() {

			@Override
			public void success(String msg, Map<String, Object> data) {
				LogUtils.d("最终结果o ："+data);
				mTvPrice1.setText(NumUtils.getTwoDigit(data.get("fee_smsh")));
				mTvPrice2.setText(NumUtils.getTwoDigit(data.get("fee_zxys")));
				mTvPrice3.setText(NumUtils.getTwoDigit(data.get("volume_qinghuo")));
				mTvPrice4.setText(NumUtils.getTwoDigit(data.get("volume_banshi")));
				// These four fees are cast straight to double, so the map must hold them as
				// Double; the other values go to getTwoDigit as they are.
				double fee_ps = (double) data.get("fee_ps");
				double fee_bl = (double) data.get("fee_bl");
				double fee_az = (double) data.get("fee_az");
				double fee = (double) data.get("fee");
				// The total is the sum of the three parts, e.g. 50 + 30 + 20 shows 100.
				mTvPrice5.setText(NumUtils.getTwoDigit(fee_ps+fee_bl+fee_az));
				mTvPrice6.setText(NumUtils.getTwoDigit(fee_ps));
				mTvPrice7.setText(NumUtils.getTwoDigit(fee_bl));
				mTvPrice8.setText(NumUtils.getTwoDigit(fee_az));
				// The market price is derived as 1.4 times fee, so a fee of 100 gives 140 before
				// formatting; the float multiplier widens to double.
				mTvPrice9.setText("市场价:"+NumUtils.getTwoDigit(fee*1.4f));
				mTvPrice10.setText(NumUtils.getTwoDigit(fee));
				mTvPrice11.setText(NumUtils.getTwoDigit(data.get("insurance")));
			}
		});
	}
}
