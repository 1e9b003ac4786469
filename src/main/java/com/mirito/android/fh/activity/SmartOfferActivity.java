/*
 * Collects a delivery order for a quote: goods, delivery service, receiver's name, phone, area,
 * street address, floor and lift, declared value with its premium, up to three mEtTmallNum
 * tracking numbers and a remark. It posts the order as JSON and opens the result screen. Goods
 * come back from AddOfferGoodActivity and the area from ShengActivity through onActivityResult,
 * while the service choice arrives through onSelected from ServerChooseDialog. The service is kept
 * as a five-character code built from isChecked1 and serverPosition, and that code plus the typed
 * value drives a premium lookup whose answer fills mInsurancePrice. Leaving with any field filled
 * offers to store a draft in the SmartOfferSavaDataBean singleton, and the static isSaveData flag
 * makes the next instance's initData refill the form from it.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.OfferAddGoodRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.OfferSaveDialogFrag;
import com.mirito.android.fh.dialog.ServerChooseDialog;
import com.mirito.android.fh.domain.SmartOfferGenerateBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.SmartOfferResultBean;
import com.mirito.android.fh.domain.SmartOfferSavaDataBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能报价
 */
public class SmartOfferActivity extends BaseActivity implements OfferSaveDialogFrag.OnConfirmListener, ServerChooseDialog.OnServerChooseListener {
    private static final String RESULT_BEAN = "SmartOfferResultBean";
    private static final String LIST_BEAN = "SmartOfferGenerateBean";
    /**
     * Extra key under which AddOfferGoodActivity returns either a list of new goods or one edited
     * good.
     */
    private static final String LIST_DETAIL = "listDetail";
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTvArea;
    private TextView mTv5;
    private TextView mTv6;
    /**
     * Index into mDatas of the good being edited; it is set when an existing item is tapped and
     * used in onActivityResult to replace that entry.
     */
    private int position = 0;
    /**
     * Province, city and county returned by ShengActivity; they are sent as separate fields in the
     * order and stored with the draft.
     */
    private String mSheng = "";
    private String mShi = "";
    private String mXian = "";
    private RecyclerView mRecyclerView;
    private OfferAddGoodRecyAp mAdapter;
    private List<SmartOfferGoodListBean> mDatas;
    private Button mBtSubmit;
    private EditText mEtName;
    private EditText mEtNumber;
    private EditText mEtStreetAddress;
    private EditText mEtFloor;
    private String mName;
    private String mNumber;
    private String mArea;
    private String mStreetAddress;
    private String mFloorCount;
    private EditText mEtTotalPrice;
    private TextView mTvInsurance;
    /**
     * Premium as text from NumUtils.getTwoNum; it starts at "0" because submit and isFillData
     * parse it with Float.parseFloat.
     */
    private String mInsurancePrice = "0";
    /**
     * Value last sent to the premium lookup; getUrl copies it from mEtTotalPrice and the value
     * watcher resets it to "0".
     */
    private String mTotalPrice = "0";
    /**
     * Five-character service code: the first character is 1 or 2 from isChecked1, then four digits
     * for serverPosition, e.g. "21110" for unselected plus position 3.
     */
    private String mFuwuxiangmu = "";
    /**
     * Re-entry guard for the value watcher: it is 1 only while the watcher's own setText("") call
     * is running.
     */
    private int index = 0;
    private boolean isHaveLift = true;
    private EditText mEtTmallNum1;
    private EditText mEtTmallNum2;
    private EditText mEtTmallNum3;
    private EditText mEtRemark;
    /**
     * Selection state of the mTv1 toggle; true at start and flipped by CheckedVisit.
     */
    private boolean isChecked1 = true;
    private boolean isChecked2;
    /**
     * Delivery service chosen in ServerChooseDialog, 1 to 4; 0 means none has been chosen yet and
     * blocks submit.
     */
    private int serverPosition;
    private boolean isHavaData;
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private TextView mTvTransport;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    /**
     * Whether the second and third tracking-number rows are shown; a hidden row is left out of the
     * submitted numbers and the saved draft.
     */
    private boolean isShowTmallNum2;
    private boolean isShowTmallNum3;
    private ScrollView mScrollView;
    /**
     * Static, so it outlives this activity instance: true after the user chose to keep a draft,
     * which tells the next initData to restore from SmartOfferSavaDataBean.
     */
    private static boolean isSaveData = false;//是否保存了信息

    @Override
    public int getContentView() {
        return R.layout.activity_smart_offer;
    }

    @Override
    protected void initView() {
        mTvTransport = findView(R.id.tv_transport);
        mScrollView = findView(R.id.id_ScrollView);
        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mTvArea = findView(R.id.tv4);
        mTv5 = findView(R.id.tv5);
        mTv6 = findView(R.id.tv6);
        mBtSubmit = findView(R.id.bt_submit);
        mEtName = findView(R.id.et_name);
        mEtNumber = findView(R.id.et_number);
        mEtStreetAddress = findView(R.id.et_street_address);
        mEtFloor = findView(R.id.et_floor);
        mRecyclerView = findView(R.id.id_RecyclerView);
        mEtTotalPrice = findView(R.id.et_price);
        mTvInsurance = findView(R.id.tv_price1);
        mEtTmallNum1 = findView(R.id.et_Num1);
        mEtTmallNum2 = findView(R.id.et_Num2);
        mEtTmallNum3 = findView(R.id.et_Num3);
        mEtRemark = findView(R.id.et_remark);
        mIv1 = findView(R.id.iv1);
        mIv2 = findView(R.id.iv2);
        mIv3 = findView(R.id.iv3);
        mIv4 = findView(R.id.iv4);

        mRl2 = findView(R.id.rl2);
        mRl3 = findView(R.id.rl3);


        // Clicks on these views go to onClick below, which switches on the view id.
        mTv2.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
        mTv5.setOnClickListener(this);
        mTv6.setOnClickListener(this);
        mIv1.setOnClickListener(this);
        mIv2.setOnClickListener(this);
        mIv3.setOnClickListener(this);
        mIv4.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        // Goods are listed in one horizontal row; the adapter's position 0 is the add entry, see
        // initAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Start with a zero premium and the has-lift option highlighted.
        setInsurance("0.00");
        checkIsHaveLift(true);
    }


    @Override
    public void initData() {
        // The list is created before initAdapter so restored goods are in it when the adapter is
        // built.
        mDatas = new ArrayList<>();
        LogUtils.d("isSaveData:" + isSaveData);
        if (isSaveData) {
            /**将已保存的数据在第二次进入时进行填充*/
            SmartOfferSavaDataBean bean = SmartOfferSavaDataBean.getInstance();
            mFuwuxiangmu = bean.getFuwuxiangmu();
            // Rebuilds isChecked1, serverPosition and the service label from the stored code
            // before the other fields are restored.
            initFuwuxiangmu();

            List<SmartOfferGoodListBean> list = bean.getList();
            String name = bean.getShr_name();
            String number = bean.getShr_tel();
            String shengShiXian = bean.getShengShiXian();
            String address = bean.getShr_xxdz();
            int dianti = bean.getShr_dianti();
            int louceng = bean.getShr_louceng();
            String totalPrice = bean.getTotalMoney();
            String insuranceMoney = bean.getInsurance();
            String tmallNum1 = bean.getTmallNum1();
            String tmallNum2 = bean.getTmallNum2();
            String tmallNum3 = bean.getTmallNum3();
            String remark = bean.getRemark();
            mSheng = bean.getSheng();
            mShi = bean.getShi();
            mXian = bean.getXian();


            // Only non-empty stored values overwrite the fields, so blank ones keep the layout's
            // hints and defaults.
            if (list != null)
                mDatas.addAll(list);
            if (!TextUtils.isEmpty(name))
                mEtName.setText(name);
            if (!TextUtils.isEmpty(number))
                mEtNumber.setText(number);
            if (!TextUtils.isEmpty(shengShiXian))
                mTvArea.setText(shengShiXian);
            if (!TextUtils.isEmpty(address))
                mEtStreetAddress.setText(address);
            // Lift defaults to true in initView, so only a stored 0 needs applying; a stored floor
            // of 0 means no floor was saved.
            if (dianti == 0) checkIsHaveLift(false);
            if (louceng != 0)
                mEtFloor.setText(louceng + "");
            if (!TextUtils.isEmpty(totalPrice))
                mEtTotalPrice.setText(totalPrice);
            if (!TextUtils.isEmpty(insuranceMoney))
                mTvInsurance.setText(Html.fromHtml("<font color='#333333'>" + "保费" + "</font>" + "<font color ='#FF0000'> " + insuranceMoney + "元" + "</font>"));
            //恢复时价值监听尚未注册，需同步提交用的价值和保费
            if (!TextUtils.isEmpty(totalPrice) && !TextUtils.isEmpty(insuranceMoney)) {
                mTotalPrice = totalPrice;
                mInsurancePrice = insuranceMoney;
            }

            if (!TextUtils.isEmpty(tmallNum1))
                mEtTmallNum1.setText(tmallNum1);
            // A stored second or third number also reopens its row; with the third row shown the
            // add button mIv1 is hidden, as onClick does once both rows are open.
            if (!TextUtils.isEmpty(tmallNum2)) {
                mEtTmallNum2.setText(tmallNum2);
                isShowTmallNum2 = true;
                mRl2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(tmallNum3)) {
                mEtTmallNum3.setText(tmallNum3);
                isShowTmallNum3 = true;
                mRl3.setVisibility(View.VISIBLE);
                mIv1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(remark))
                mEtRemark.setText(remark);
        }
        // Built after restoring so the adapter starts with the saved goods.
        initAdapter();
        initExtraData();
    }

    /**
     * 初始化
     */
    private void initExtraData() {
        /***当价值为0时，不再请求接口**/
        mEtTotalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("afterTextChanged：" + s.length() + "  value:" + index + "  " + (((s.toString().startsWith("0") || s.length() == 0) && index == 0)));
                // Text that is empty or starts with 0 or . is wiped and the premium reset to 0.00.
                // Trace typing "0": index is 0, so it becomes 1 and setText("") runs this method
                // again; that nested call sees index 1, takes the else branch, sets index back to
                // 0 and, as the text is empty, sends no request.
                if ((((s.toString().startsWith("0") || s.toString().startsWith(".") || s.length() == 0) && index == 0))) {
                    index++;
                    mEtTotalPrice.setText("");
                    mEtTotalPrice.setHint("请输入商品价值");
                    mInsurancePrice = "0";
                    mTotalPrice = "0";
                    setInsurance("0.00");
                } else {
                    index = 0;
                    if (s.length() != 0) {
                        // Any other non-empty value, e.g. "1500", asks the server for a new
                        // premium.
                        initInsurancePort();
                    }
                }
            }
        });
    }

    /**
     * 当请求接口值变化时，实时更新保费
     */
    private void initInsurancePort() {

        // The callback's data string is the premium; setInsurance formats it and stores it in
        // mInsurancePrice.
        mRequest.get(getUrl(), new DataCallback<String>() {
            @Override
            public void success(String msg, String data) {
                LogUtils.d("d:" + data);
                setInsurance(data);
            }
        });


    }

    /**
     * 拼接URL
     *
     * @return Url
     */
    private String getUrl() {
        // Refreshes mFuwuxiangmu and mTotalPrice as side effects, so the stored value is always
        // the one last quoted. Example: isChecked1 true, serverPosition 2 and value "800" give
        // fw=11100 and fee=800.
        mFuwuxiangmu = getFuWuXiangMu();
        mTotalPrice = mEtTotalPrice.getText().toString().trim();
        return "https://www.homegoods.example/app2/CalculationPremium.ashx" + "?fw=" + mFuwuxiangmu + "&fee=" + mTotalPrice;
    }

    /**
     * 当从保存处获取到服务项目时进行分析后进行赋值操作，便于保存其他信息后再次打开时显示
     * 首位为2时取消tv1的选中，后四位对应所选的发货服务
     */
    private void initFuwuxiangmu() {
        if (!TextUtils.isEmpty(mFuwuxiangmu)) {
            // A leading 2 means mTv1 was unselected when saved; CheckedVisit flips isChecked1 from
            // its initial true to false and restyles mTv1.
            boolean isTwoStart = mFuwuxiangmu.startsWith("2");
            if (isTwoStart) {
                CheckedVisit();
            }
            // The four digits after the first character pick serverPosition, e.g. "21110" yields
            // "1110" and so position 3. A code of just "1" or "2", saved with no service chosen,
            // matches no case and leaves serverPosition at 0.
            String content = mFuwuxiangmu.substring(1, mFuwuxiangmu.length());
            if (content.equals("1000")) {
                setTv2("客户自提");
                serverPosition = 1;
            } else if (content.equals("1100")) {
                setTv2("送货到楼下");
                serverPosition = 2;
            } else if (content.equals("1110")) {
                setTv2("送货到家");
                serverPosition = 3;
            } else if (content.equals("1111")) {
                setTv2("送货到家并安装");
                serverPosition = 4;
            }
        }

    }

    private void initAdapter() {

        mAdapter = new OfferAddGoodRecyAp(mDatas, R.layout.item_add_good);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // Adapter position 0 opens AddOfferGoodActivity empty to add goods; any
                        // other position is an existing good shifted by one, e.g. position 3 edits
                        // mDatas.get(2).
                        if (position == 0) {
                            Intent intent = new Intent(context, AddOfferGoodActivity.class);
                            // Request code 111 serves both adding and editing; onActivityResult
                            // tells them apart by result code, 888 for new goods and 555 for one
                            // edited good.
                            startActivityForResult(intent, 111);
                            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                        } else {
                            int i = position - 1;
                            // Remembered so the edited good that comes back with result 555
                            // replaces the same entry.
                            SmartOfferActivity.this.position = i;
                            SmartOfferGoodListBean bean = mDatas.get(i);
                            Intent intent = new Intent(context, AddOfferGoodActivity.class);
                            intent.putExtra("pid", bean.getPid());
                            intent.putExtra("imgUrl", bean.getImgurl());
                            intent.putExtra("goodCategoryName", bean.getGoodCategoryName());
                            intent.putExtra("name", bean.getName());
                            intent.putExtra("ptype", bean.getPtype());
                            intent.putExtra("cubic", bean.getVolume());
                            intent.putExtra("count", bean.getAmount());
                            intent.putExtra("isproductst", bean.getIsproductst());
                            intent.putExtra("eIsUpdateInfo", true);
                            startActivityForResult(intent, 111);
                            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                        }
                    }
                }
        );
    }

    /**
     * Styles the two lift options as a pair with the selected one highlighted, and records the
     * choice that is sent as shr_dianti, 1 for a lift and 0 for none.
     */
    public void checkIsHaveLift(boolean isHaveLift) {
        if (isHaveLift) {
            mTv5.setTextColor(Color.parseColor("#F3AE00"));
            mTv5.setBackgroundResource(R.drawable.tv_press_shpe);
            mTv6.setTextColor(Color.parseColor("#999999"));
            mTv6.setBackgroundResource(R.drawable.tv_normal_shpe);
        } else {
            mTv6.setTextColor(Color.parseColor("#F3AE00"));
            mTv6.setBackgroundResource(R.drawable.tv_press_shpe);
            mTv5.setTextColor(Color.parseColor("#999999"));
            mTv5.setBackgroundResource(R.drawable.tv_normal_shpe);

        }
        this.isHaveLift = isHaveLift;
    }

    /**
     * Flips isChecked1 and restyles mTv1; the flag decides the first character of the service
     * code, 1 when selected and 2 when not.
     */
    private void CheckedVisit() {
        isChecked1 = !isChecked1;
        if (isChecked1) {
            mTv1.setTextColor(Color.parseColor("#F3AE00"));
            mTv1.setBackgroundResource(R.drawable.tv_press_shpe);
        } else {
            mTv1.setTextColor(Color.parseColor("#999999"));
            mTv1.setBackgroundResource(R.drawable.tv_normal_shpe);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                CheckedVisit();
                break;
            case R.id.tv2:
                initServerDialog();
                break;
            case R.id.tv4:
                Intent intent = new Intent(context, ShengActivity.class);
                startActivityForResult(intent, 666);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.tv5:
                // Switches only when the tapped option is not already the selected one.
                if (!isHaveLift) {
                    checkIsHaveLift(true);
                }
                break;
            case R.id.tv6:
                if (isHaveLift) {
                    checkIsHaveLift(false);
                }
                break;
            case R.id.iv1:
                // The first tap shows row 2 and the second shows row 3; once both are shown the
                // add button disappears until row 3 is closed again.
                if (!isShowTmallNum2) {
                    isShowTmallNum2 = true;
                    mRl2.setVisibility(View.VISIBLE);

                } else if (!isShowTmallNum3) {
                    isShowTmallNum3 = true;
                    mRl3.setVisibility(View.VISIBLE);
                }
                if (isShowTmallNum2 && isShowTmallNum3) {
                    mIv1.setVisibility(View.GONE);
                }
                break;
            case R.id.iv2:
                // Closing row 2 leaves mIv1 as it is, while closing row 3 brings it back.
                isShowTmallNum2 = false;
                mRl2.setVisibility(View.GONE);
                break;
            case R.id.iv3:
                isShowTmallNum3 = false;
                mRl3.setVisibility(View.GONE);
                mIv1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv4:
                Intent intent1 = new Intent(context, CommonWebViewActivity.class);
                intent1.putExtra("url", "https://www.homegoods.example/insuranceAgreement_fh.html");
                startActivity(intent1);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.bt_submit:
                //判断必填项
                if (mDatas.isEmpty()) {
                    UIUtils.showToast(this, "请添加商品信息");
                    return;
                }
                mName = mEtName.getText().toString().trim();
                mNumber = mEtNumber.getText().toString().trim();
                mArea = mTvArea.getText().toString().trim();
                mStreetAddress = mEtStreetAddress.getText().toString().trim();
                mFloorCount = mEtFloor.getText().toString().trim();
                // With no service chosen, mTv2 is enlarged and highlighted and the page scrolls to
                // the top; after one second the h14 size and grey colour are put back.
                if (serverPosition == 0) {
                    mTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.h20));
                    mTv2.setTextColor(0xFFF3AE00);
                    mScrollView.scrollTo(0, 0);
                    mTv2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.h14));
                            mTv2.setTextColor(0xFF999999);
                        }
                    }, 1000);
                    UIUtils.showToast(this, "请选择发货服务");
                    return;
                } else if (TextUtils.isEmpty(mEtName.getText())) {
                    UIUtils.showToast(this, "客户姓名不能为空");
                    return;
                } else if (TextUtils.isEmpty(mNumber)) {
                    UIUtils.showToast(this, "客户电话不能为空");
                    return;
                } else if (!UIUtils.isMobileNumber(mNumber)) {
                    UIUtils.showToast(this, "请输入正确的电话号码");
                    return;
                } else if (mArea.equals("省市区/县")) {
                    UIUtils.showToast(this, "请选择客户的地区");
                    return;
                } else if (TextUtils.isEmpty(mStreetAddress)) {
                    UIUtils.showToast(this, "街道门派号码不能为空");
                    return;
                } else if (TextUtils.isEmpty(mFloorCount)) {
                    UIUtils.showToast(this, "请输入楼层数");
                    return;
                }


                SmartOfferGenerateBean bean = new SmartOfferGenerateBean();
                bean.setFuwuxiangmu(getFuWuXiangMu());
                bean.setShr_name(mName);
                bean.setShr_tel(mNumber);
                bean.setShr_sheng(mSheng);
                bean.setShr_shi(mShi);
                bean.setShr_xian(mXian);
                bean.setShr_xxdz(mStreetAddress);
                //1有电梯  0无电梯
                bean.setShr_dianti(isHaveLift == true ? 1 : 0);
                bean.setShr_louceng(Integer.parseInt(mFloorCount));
                bean.setList(mDatas);
                bean.setUid((String) SPUtils.getData("userID", ""));
                // Tracking numbers are joined with |, taking rows 2 and 3 only when shown and
                // non-empty. Example: "A", row 2 shown with "B" and row 3 hidden give "A|B".
                String tmallNum1 = mEtTmallNum1.getText().toString().trim();
                StringBuilder sb = new StringBuilder(tmallNum1);
                if (isShowTmallNum2) {
                    String tmallNum2 = mEtTmallNum2.getText().toString().trim();
                    if (!TextUtils.isEmpty(tmallNum2))
                        sb.append("|").
                                append(mEtTmallNum2.getText().toString().trim());
                }
                if (isShowTmallNum3) {
                    String tmallNum3 = mEtTmallNum3.getText().toString().trim();
                    if (!TextUtils.isEmpty(tmallNum3))
                        sb.append("|").
                                append(mEtTmallNum3.getText().toString().trim());
                }
                bean.setTmallnumber(sb.toString());
                // Empty price strings fall back to "0" so Float.parseFloat gets a number; hedging
                // carries the declared value last sent for a premium.
                if (TextUtils.isEmpty(mInsurancePrice))
                    mInsurancePrice = "0";
                if (TextUtils.isEmpty(mTotalPrice))
                    mTotalPrice = "0";
                bean.setInsurance(Float.parseFloat(mInsurancePrice));
                bean.setHedging(Float.parseFloat(mTotalPrice));
                bean.setRemark(mEtRemark.getText().toString());
                String jsonString = JsonUtils.objToJson(bean);
                LogUtils.d("jsonString:" + jsonString);
                // The button is disabled for five seconds against repeat taps, unless a success
                // response re-enables it sooner.
                mBtSubmit.setText("正在获取报价单...");
                mBtSubmit.setClickable(false);
                mBtSubmit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBtSubmit.setText("智能报价");
                        mBtSubmit.setClickable(true);
                    }
                }, 1000 * 5);
                mRequest.post("https://orders.homegoods.example/app/Order/OrderAdd", jsonString, new DataCallback<SmartOfferResultBean>() {
                    @Override
                    public void success(String msg, SmartOfferResultBean data) {
                        // A successful order discards any saved draft, then opens the detail
                        // screen with the sent bean and the server's result.
                        isSaveData = false;
                        SmartOfferSavaDataBean.getInstance().clear();
                        UIUtils.showToast(context, "报价成功");
                        mBtSubmit.setText("智能报价");
                        mBtSubmit.setClickable(true);
                        Intent intent = new Intent(context, SmartOfferDetailActivity.class);
                        intent.putExtra("SmartOfferGenerateBean", bean);
                        intent.putExtra("SmartOfferResultBean", data);
                        // Request code 666 is shared with the area picker; onActivityResult tells
                        // them apart by result code, 888 for an area and 999 from this detail
                        // screen.
                        startActivityForResult(intent, 666);
                    }


                    @Override
                    public void failure(int status, String msg) {
                        // On failure only the server message is shown; the button stays disabled
                        // until the five-second timer ends.
                        UIUtils.showToast(context, msg);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens ServerChooseDialog; the user's choice comes back through onSelected.
     */
    private void initServerDialog() {
        ServerChooseDialog dialog = new ServerChooseDialog();
        dialog.show(getFragmentManager(), "param1");
        dialog.setOnServerChooseListener(this);
    }

    /**
     * 根据所选服务拼接fuwuxiangmu：首位取决于tv1是否选中，后四位对应所选服务
     */
    @Override
    public void onSelected(int position) {
        // Builds the same code as getFuWuXiangMu and also updates the mTv2 label. Example:
        // isChecked1 true and position 4 give "11111" plus the delivery-with-installation label.
        serverPosition = position;
        StringBuilder sb = new StringBuilder();

        if (isChecked1) {
            sb.append("1");
        } else {
            sb.append("2");
        }
        switch (serverPosition) {
            case 1:
                sb.append("1000");
                setTv2("客户自提");
                break;
            case 2:
                sb.append("1100");
                setTv2("送货到楼下");
                break;
            case 3:
                sb.append("1110");
                setTv2("送货到家");
                break;
            case 4:
                sb.append("1111");
                setTv2("送货到家并安装");
                break;
            default:
                break;
        }
        mFuwuxiangmu = sb.toString();
        // Re-quotes the premium once a value has been sent, since the service code is part of the
        // lookup; mTotalPrice stays "0" until then.
        if (Float.parseFloat(mTotalPrice) > 0 && serverPosition > 0) {
            initInsurancePort();
        }
    }

    private void setTv2(String msg) {
        // isChecked2 is set true first, so the label always gets the highlight colour and the
        // pressed background.
        isChecked2 = true;
        mTv2.setText(msg);
        mTv2.setTextColor(isChecked2 ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
        mTv2.setBackgroundResource(isChecked2 ? R.drawable.tv_press_shpe : R.drawable.tv_normal_shpe);

    }

    private void setInsurance(String price) {
        // The price is passed through NumUtils.getTwoNum before storing, so the label and a later
        // submit use the same text.
        mInsurancePrice = NumUtils.getTwoNum(price);
        mTvInsurance.setText(Html.fromHtml("<font color='#333333'>" + "保费" + "</font>" + "<font color ='#FF0000'> " + mInsurancePrice + "元" + "</font>"));
    }

    /**
     * 根据当前选择拼接fuwuxiangmu：首位取决于tv1是否选中，后四位对应所选服务
     */
    private String getFuWuXiangMu() {
        // Called on submit, on each premium lookup and when saving a draft, so each of these uses
        // the current isChecked1 and serverPosition.
        StringBuilder sb = new StringBuilder();

        if (isChecked1) {
            sb.append("1");
        } else {
            sb.append("2");
        }
        switch (serverPosition) {
            case 1:
                sb.append("1000");
                break;
            case 2:
                sb.append("1100");
                break;
            case 3:
                sb.append("1110");
                break;
            case 4:
                sb.append("1111");
                break;
            default:
                break;
        }
        mFuwuxiangmu = sb.toString();
        return mFuwuxiangmu;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Area picker result: the label shows only the parts returned, e.g. a province with no
        // city shows just the province.
        if (requestCode == 666 && resultCode == 888)//选择地区之后
        {
            if (data != null) {
                mSheng = data.getStringExtra("sheng");
                mShi = data.getStringExtra("shi");
                mXian = data.getStringExtra("xian");
                if (TextUtils.isEmpty(mShi)) {
                    mTvArea.setText(mSheng);
                } else if (TextUtils.isEmpty(mXian)) {
                    mTvArea.setText(mSheng + mShi);
                } else {
                    mTvArea.setText(mSheng + mShi + mXian);

                }
            }
        } else if (requestCode == 111 && resultCode == 888) {
            if (data != null) {
                // Goods added in AddOfferGoodActivity are appended through the adapter.
                ArrayList<SmartOfferGoodListBean> listDetail = data.getParcelableArrayListExtra(LIST_DETAIL);
                mAdapter.addAll(listDetail);
                LogUtils.d("mListDetail:" + listDetail);
            }
        } else if (requestCode == 111 && resultCode == 555) {
            if (data != null) {
                // The edited good replaces the entry at position, the index saved when that item
                // was tapped.
                SmartOfferGoodListBean bean = data.getParcelableExtra(LIST_DETAIL);
                mDatas.remove(position);
                mDatas.add(position, bean);
                mAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == 666 && resultCode == 999) {
            // The detail screen ended with 999, so this screen passes 999 on to its own caller and
            // closes.
            setResult(999);
            finish();
        }
    }


    /**
     * The dialog reports back through onConfirmClick or onCancelClick.
     */
    private void initSaveDialog() {
        String msg = "是否保存当前页面信息";
        OfferSaveDialogFrag dialog = OfferSaveDialogFrag.newInstance(msg);
        dialog.show(getFragmentManager(), "confirmDialog");
        dialog.setOnConfirmListener(this);
    }

    @Override
    public void onIvBack(View view) {
        // The toolbar back and the system back key share this logic: with any input, ask whether
        // to keep a draft; otherwise drop the draft flag and close.
        if (isFillData()) {
            initSaveDialog();
        } else {
            isSaveData = false;
            finishCurrPage();
        }


    }

    @Override
    public void onBackPressed() {
        if (isFillData()) {
            initSaveDialog();
        } else {
            isSaveData = false;
            finishCurrPage();
        }

    }

    /**
     * 完成当前页面
     */
    private void finishCurrPage() {
        finish();
        overridePendingTransition(R.anim.tran_previous_in, R.anim.tran_previous_out);
    }

    /**
     * 确认保存当前页面信息
     */
    @Override
    public void onConfirmClick() {
        // The draft is written before isSaveData is set, so the next initData finds it filled.
        savaNativeData();
        isSaveData = true;
        finishCurrPage();
    }

    @Override
    public void onCancelClick() {
        // Declining discards any earlier draft so the next visit starts empty.
        SmartOfferSavaDataBean bean = SmartOfferSavaDataBean.getInstance();
        bean.clear();
        isSaveData = false;
        finishCurrPage();
    }

    /**
     * 保存数据至本地
     */
    private void savaNativeData() {
        SmartOfferSavaDataBean bean = SmartOfferSavaDataBean.getInstance();
        // Cleared first so fields left blank this time do not keep values from an older draft.
        bean.clear();

        bean.setFuwuxiangmu(getFuWuXiangMu());
        bean.setShr_name(mEtName.getText().toString());
        bean.setShr_tel(mEtNumber.getText().toString());
        bean.setShengShiXian(mTvArea.getText().toString());
        bean.setSheng(mSheng);
        bean.setShi(mShi);
        bean.setXian(mXian);
        bean.setShr_xxdz(mEtStreetAddress.getText().toString());
        bean.setShr_dianti(isHaveLift ? 1 : 0);
        // The goods list, the floor and rows 2 and 3 are stored only when present; blank text
        // fields are stored as empty strings, which initData skips on restore.
        if (mDatas != null && mDatas.size() > 0) {
            bean.setList(mDatas);
        }
        if (!TextUtils.isEmpty(mEtFloor.getText().toString()))
            bean.setShr_louceng(Integer.parseInt(mEtFloor.getText().toString()));
        bean.setTotalMoney(mEtTotalPrice.getText().toString());
        // Stores the premium from the last lookup, not one recomputed from the current value text.
        bean.setInsurance(mInsurancePrice);
        bean.setTmallNum1(mEtTmallNum1.getText().toString());
        if (mRl2.getVisibility() == View.VISIBLE)
            bean.setTmallNum2(mEtTmallNum2.getText().toString());
        if (mRl3.getVisibility() == View.VISIBLE)
            bean.setTmallNum3(mEtTmallNum3.getText().toString());
        bean.setRemark(mEtRemark.getText().toString());
    }

    /**
     * 判断用户是否填写了信息
     *
     * @return true  填写了
     * false 未填写信息
     */
    private boolean isFillData() {
        //是否默认上门接货
        if (!isChecked1) {
            // Any single sign of input returns true at once: mTv1 unselected, a service chosen, an
            // address field touched, goods added, a non-zero value or premium, a tracking number
            // in a shown row, or a remark; isHavaData records the same true.
            return (isHavaData = true);
        }
        //是否选择了服务
        else if (serverPosition != 0) {
            return (isHavaData = true);
        }
        //是否填写了SmartOfferGenerateBean
        else if (!(TextUtils.isEmpty(mEtName.getText()) && TextUtils.isEmpty(mEtNumber.getText())
                && mTvArea.getText().toString().contains("/") && TextUtils.isEmpty(mEtStreetAddress.getText()) && TextUtils.isEmpty(mEtFloor.getText()))) {
            // The untouched area label is recognised by its / character, so any picked area counts
            // as input.
            return (isHavaData = true);
        }
        //是否添加了商品
        else if (!mDatas.isEmpty()) {
            return (isHavaData = true);
        }
        //是否填写了费用
        else if ((Float.parseFloat(mInsurancePrice) > 0) || (Float.parseFloat(mTotalPrice) > 0)) {
            return (isHavaData = true);
        }
        //是否填写了天猫物流单号
        else if (!(TextUtils.isEmpty(mEtTmallNum1.getText()) && (TextUtils.isEmpty(mEtTmallNum2.getText()) || mRl2.getVisibility() != View.VISIBLE) && (TextUtils.isEmpty(mEtTmallNum3.getText()) || mRl3.getVisibility() != View.VISIBLE))) {
            // Rows 2 and 3 count only while visible, matching what savaNativeData stores.
            return (isHavaData = true);
        }
        //是否填写了备注
        else if (!TextUtils.isEmpty(mEtRemark.getText())) {
            return (isHavaData = true);
        }
        // Nothing was entered, so the caller closes the page without offering to save.
        return false;
    }
}
