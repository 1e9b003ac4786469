/*
 * Runs either a wallet top-up or the payment of a set of orders, chosen by whether the launching
 * intent carries "order_tradeIds"; initView and the rest rely on getContentView having already
 * read the extras. The user picks a method, which sets both payType (the code sent to the server)
 * and mPayMode (which check icon is lit). Submit is throttled, then posts an AES-encrypted
 * unifiedorder request. Wallet and pay-on-delivery finish on the server and open
 * PaySuccessActivity, while Alipay and WeChat responses are decrypted into a bean and passed to
 * the SDK. Payment success is kept in SPUtils under "is_pay_success" until finishUi turns it into
 * result code 888.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirito.android.fh.Constants;
import com.mirito.android.fh.R;
import com.mirito.android.fh.alipay.PayResult;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.dialog.BursePayDialog;
import com.mirito.android.fh.domain.AliPayBean;
import com.mirito.android.fh.domain.PayAcBean;
import com.mirito.android.fh.domain.WXPayBean;
import com.mirito.android.fh.tools.Aes;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {

    private ImageView mIvWxPay, mIvAliPay;
    private RelativeLayout mRlWxPay, mRlAliPay;
    /**
     * payType codes used in this class: "1" pay on delivery, "2" Alipay, "3" WeChat, "4" wallet;
     * mPw is filled only by the wallet password dialog.
     */
    private String payType = "", mFirstOrderName, mPw;
    private int mOrderCount;   //订单个数
    /**
     * Total of all orders, compared against the wallet balance and sent to PaySuccessActivity; 0
     * when the extra is absent.
     */
    private float mOrderPrice; // 所有订单的价格
    private IWXAPI msgApi;
    private PayReq req;
    private Button mBtSubmit;
    private String mMoney;
    private TextView mTv1, mTv2, mTvBalance;
    private ImageView mIvBursePay, mIvDestPay;
    private RelativeLayout mRlBursePay, mRlDestPay;
    /**
     * 0 WeChat, 1 Alipay, 2 wallet, 3 pay on delivery; every click handler changes it together
     * with payType so the two stay matched.
     */
    private int mPayMode;
    /**
     * Null means top-up mode, non-null means order payment; nearly every branch in this class
     * tests it.
     */
    private ArrayList<CharSequence> mAllOrderList;
    private EditText mEtMoney;
    private TextView mTvProtocol;
    private View mTv4, mTv5;
    private RelativeLayout mRlHide1, mRlHide2, mRlHide3;
    private String mAllOrderIds;
    /**
     * Cached balance text, parsed with Float.valueOf on submit.
     */
    private String mBalance = "0";
    /**
     * Time of the last accepted submit; starts at 0, so the first tap always passes the throttle.
     */
    private long endTime; // 上次提交的时间
    private boolean isShowDestPay;  //是否显示货到付款
    /**
     * Offers from initAc; stays null until that request succeeds with a non-empty list.
     */
    private List<PayAcBean> mDatas;
    private TextView mTvPrice1, mTvPrice2, mTvPrice3, mTvPrice4, mTvPrice5, mTvPrice6;

    @Override
    public int getContentView() {
        if (getIntent() != null) {
            // Defaults: one order, price 0, and the delivery option hidden.
            mOrderCount = getIntent().getIntExtra("order_count", 1);
            mOrderPrice = getIntent().getFloatExtra("order_price", 0f);
            mAllOrderList = getIntent().getCharSequenceArrayListExtra("order_tradeIds");
            mFirstOrderName = getIntent().getStringExtra("order_name");
            isShowDestPay = getIntent().getBooleanExtra("show_dest_pay", false);

            // Order payment uses activity_pay2; a missing intent or missing id list falls back to
            // the top-up layout.
            if (mAllOrderList != null) {
                return R.layout.activity_pay2;
            }
        }
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        mIvWxPay = findView(R.id.iv_wxPay);
        mIvAliPay = findView(R.id.iv_aliPay);
        mRlWxPay = findView(R.id.rl_wxpay);
        mRlAliPay = findView(R.id.rl_alipay);
        mBtSubmit = findView(R.id.bt_submit);

        mRlWxPay.setOnClickListener(this);
        mRlAliPay.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        // Top-up mode starts on WeChat ("3", mode 0) and only looks up its own views, so the
        // wallet and delivery fields stay null here.
        if (mAllOrderList == null) {
            mTvTitle.setText("充值");
            payType = "3";
            mPayMode = 0;
            mEtMoney = findView(R.id.et_money);
            mTv4 = findView(R.id.tv4);
            mTv5 = findView(R.id.tv5);
            mRlHide1 = findView(R.id.rl_hide1);
            mRlHide2 = findView(R.id.rl_hide2);
            mRlHide3 = findView(R.id.rl_hide3);

            mTvPrice1 = findView(R.id.tv_price1);
            mTvPrice2 = findView(R.id.tv_price2);
            mTvPrice3 = findView(R.id.tv_price3);
            mTvPrice4 = findView(R.id.tv_price4);
            mTvPrice5 = findView(R.id.tv_price5);
            mTvPrice6 = findView(R.id.tv_price6);

            mTvProtocol = findView(R.id.tv_protocol);

            mRlHide1.setOnClickListener(this);
            mRlHide2.setOnClickListener(this);
            mRlHide3.setOnClickListener(this);
            mTvProtocol.setOnClickListener(this);

            // Two coloured spans: the prompt text in grey and the agreement title in yellow.
            mTvProtocol.setText(Html.fromHtml("<font color='#333333'>点击去充值，即表示您已同意</font>" + "<font color ='#F3AE00'>《充值协议》</font>"));

            initAc();

        } else {
            // Order mode starts on the wallet ("4", mode 2).
            mTvTitle.setText("支付");
            payType = "4";
            mPayMode = 2;
            mTv1 = findView(R.id.tv1);
            mTv2 = findView(R.id.tv2);
            mTvBalance = findView(R.id.tv_balance);
            mIvBursePay = findView(R.id.iv_bursePay);
            mIvDestPay = findView(R.id.iv_destPay);
            mRlBursePay = findView(R.id.rl_bursePay);
            mRlDestPay = findView(R.id.rl_destPay);

            mRlBursePay.setOnClickListener(this);
            mRlDestPay.setOnClickListener(this);

            mTv1.setText(mOrderCount + "个");
            mTv2.setText(NumUtils.getTwoDigit(mOrderPrice));
            // Balance is read from shared preferences, defaulting to "0.00", and is not refreshed
            // while the screen is open.
            mBalance = (String) SPUtils.getData("balance", "0.00");
            mTvBalance.setText("余额: ￥" + mBalance);

            mAllOrderIds = JsonUtils.listToJsonString(mAllOrderList);

            // The delivery row is shown only when the caller passes show_dest_pay true.
            mRlDestPay.setVisibility(isShowDestPay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches recharge offers; each PayAcBean fills one row, with getI in the first field and
     * getAc in the second. Rows 2 and 3 stay hidden unless the list has exactly 2 or 3 entries, so
     * a list of 4 or more shows only the first row.
     */
    private void initAc() {
        mRequest.get("https://www.shop.example:8888/wallet/v1/w/getPayActivites", new DataCallback<List<PayAcBean>>() {
            @Override
            public void success(String msg, List<PayAcBean> data) {
                // An empty list leaves mDatas null, so the first row falls back to its fixed
                // amount.
                if (data.isEmpty()) return;

                mTvPrice1.setText(data.get(0).getI());
                mTvPrice2.setText(data.get(0).getAc());

                if (data.size() == 2) {     // 显示2个价格
                    mTv4.setVisibility(View.VISIBLE);
                    mRlHide2.setVisibility(View.VISIBLE);

                    mTvPrice3.setText(data.get(1).getI());
                    mTvPrice4.setText(data.get(1).getAc());

                } else if (data.size() == 3) {  // 显示3个价格
                    mTv4.setVisibility(View.VISIBLE);
                    mRlHide2.setVisibility(View.VISIBLE);
                    mTv5.setVisibility(View.VISIBLE);
                    mRlHide3.setVisibility(View.VISIBLE);

                    mTvPrice3.setText(data.get(1).getI());
                    mTvPrice4.setText(data.get(1).getAc());

                    mTvPrice5.setText(data.get(2).getI());
                    mTvPrice6.setText(data.get(2).getAc());

                    //保存第三个活动信息
                    SPUtils.saveData("ac_info", data.get(2).getAc());
                }

                // Keeps the list so that tapping a row copies that offer's getI into the amount
                // field.
                mDatas = new ArrayList<>();
                mDatas = data;
            }
        });
    }

    /**
     * Registers the WeChat API with the app id; msgApi must exist before wxPay is called.
     */
    @Override
    public void initData() {
        //注册微信支付
        msgApi = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, false);
        msgApi.registerApp(Constants.WX_APPID);

        if (mAllOrderList == null){
            mEtMoney.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any amount whose trimmed text starts with "0", such as "05" or "0.5", is
                    // cleared and the hint shows "0.00". The setText call fires this watcher again
                    // with empty text, which does not start with "0", so there is no loop.
                    if (s.toString().trim().indexOf("0") == 0) {
                        mEtMoney.setText("");
                        mEtMoney.setHint("0.00");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit: //按钮提交
                long currTime = System.currentTimeMillis();

                if (mAllOrderList == null) {
                    // The empty-amount check runs before the throttle, so a rejected empty tap
                    // does not start the 3-second window.
                    mMoney = mEtMoney.getText().toString().trim();
                    if (TextUtils.isEmpty(mMoney)) {
                        UIUtils.showToast(this, "请输入充值金额");
                        break;
                    }
                }

                // Taps within 3000 ms of the last accepted submit are ignored, e.g. endTime 8500
                // and a tap at 10000 gives 1500 < 3000.
                if (currTime - endTime < 3000) {
                    break;
                } else {
                    // endTime is set before the balance check, so a tap rejected for low balance
                    // still blocks the next 3 seconds.
                    endTime = System.currentTimeMillis();

                    // Pay on delivery needs no client-side step and goes straight to the order
                    // request.
                    if (payType.equals("1")) {
                        initOrderPayServer();
                    } else if (payType.equals("4")) {
                        // Wallet example: balance "20.00" against a price of 25.5 shows the toast
                        // and opens no dialog.
                        if (Float.valueOf(mBalance) < mOrderPrice) {
                            UIUtils.showToast(context, "钱包余额不足,请选择其他支付方式");
                            break;
                        }
                        initDialog();

                    } else {
                        // The remaining types ("2" and "3") choose the order request or the top-up
                        // request by mode.
                        if (mAllOrderList != null) {
                            initOrderPayServer();
                        } else {
                            initChongzhiServer();
                        }
                    }
                }
                break;
            case R.id.rl_hide1:
                // The first row falls back to "105" when the offers are not loaded.
                if (mDatas == null || mDatas.isEmpty()) {
                    mEtMoney.setText("105");
                } else {
                    mEtMoney.setText(mDatas.get(0).getI());
                }
                break;
            case R.id.rl_hide2:
                mEtMoney.setText(mDatas.get(1).getI());
                break;
            case R.id.rl_hide3:
                mEtMoney.setText(mDatas.get(2).getI());
                break;
            case R.id.rl_alipay:
                // Tapping the method that is already selected does nothing; a change updates mode,
                // icons and payType together.
                if (mPayMode != 1) {
                    mPayMode = 1;
                    changeImgState();
                    payType = "2";
                }
                break;
            case R.id.rl_wxpay:
                if (mPayMode != 0) {
                    mPayMode = 0;
                    changeImgState();
                    payType = "3";
                }
                break;

            case R.id.tv_protocol:

                // Opens the recharge agreement page in the in-app web view.
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", "https://www.shop.example/recharge_agreement.html");
                startActivity(intent);
                break;
            case R.id.rl_bursePay:
                if (mPayMode != 2) {
                    mPayMode = 2;
                    changeImgState();
                    payType = "4";
                }
                break;
            case R.id.rl_destPay:
                if (mPayMode != 3) {
                    mPayMode = 3;
                    changeImgState();
                    payType = "1";
                }
                break;

        }
    }

    /**
     * Shows the password dialog with the order total. mPw must be set before initOrderPayServer
     * runs, because that method reads it for wallet payments.
     */
    private void initDialog() {
        BursePayDialog dialog = BursePayDialog.newInstance("" + mOrderPrice);
        dialog.show(getFragmentManager(), "burseDialog");
        dialog.setOnNumCompletedListener(new BursePayDialog.OnNumCompletedListener() {
            @Override
            public void onNumCompleted(String pw) {
                mPw = pw;
                // 接口请求
                initOrderPayServer();
            }
        });

    }

    //改变图片的状态
    private void changeImgState() {
        // Lights the chosen method and clears the others. The wallet icon is touched in cases 0
        // and 1 only in order mode, because that view is found only there; cases 2 and 3 come only
        // from rows that exist in order mode.
        switch (mPayMode) {
            case 0: //wx
                mIvWxPay.setImageResource(R.mipmap.right_pressed);
                mIvAliPay.setImageResource(R.mipmap.right_normal);
                if (mAllOrderList != null) {
                    mIvBursePay.setImageResource(R.mipmap.right_normal);
                }
                if (isShowDestPay) {
                    mIvDestPay.setImageResource(R.mipmap.right_normal);
                }
                break;
            case 1: //alipay
                mIvAliPay.setImageResource(R.mipmap.right_pressed);
                mIvWxPay.setImageResource(R.mipmap.right_normal);
                if (mAllOrderList != null) {
                    mIvBursePay.setImageResource(R.mipmap.right_normal);
                }
                if (isShowDestPay) {
                    mIvDestPay.setImageResource(R.mipmap.right_normal);
                }
                break;
            case 2: // burse
                mIvBursePay.setImageResource(R.mipmap.right_pressed);
                mIvAliPay.setImageResource(R.mipmap.right_normal);
                mIvWxPay.setImageResource(R.mipmap.right_normal);
                if (isShowDestPay) {
                    mIvDestPay.setImageResource(R.mipmap.right_normal);
                }
                break;
            case 3: // 货到付款
                mIvDestPay.setImageResource(R.mipmap.right_pressed);
                mIvBursePay.setImageResource(R.mipmap.right_normal);
                mIvAliPay.setImageResource(R.mipmap.right_normal);
                mIvWxPay.setImageResource(R.mipmap.right_normal);

                break;
        }
    }

    private void initOrderPayServer() {

        // Order request: type "1", the chosen payType, a body such as "Shirt_3" built from the
        // first order name and the count, a millisecond timestamp and the trade ids, all
        // AES-encrypted by UIUtils.getAesJsonString.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", (String) (SPUtils.getData("userID", "")));
        params.put("type", "1");
        params.put("payType", payType);
        params.put("body", mFirstOrderName + "_" + mOrderCount);
        params.put("t", System.currentTimeMillis());
        params.put("tradeIds", mAllOrderList);

        // Only wallet payments carry the password.
        if (payType.equals("4")) { // 如果是钱包支付 添加密码
            params.put("pw", mPw);
        }

        String jsonString = UIUtils.getAesJsonString(params);

        mRequest.post("https://www.shop.example:8888/wallet/v1/unifiedorder", jsonString, new DataCallback<String>() {
            @Override
            public void success(String msg, String data) {

                // For wallet and pay on delivery, success means the payment is complete. The
                // wallet path broadcasts "money_changed", and the success screen is opened with
                // request 666, whose result 888 is handled in onActivityResult.
                if (payType.equals("4") || payType.equals("1")) {
                    if (payType.equals("4")) {
                        Intent intent = new Intent("money_changed");
                        sendBroadcast(intent);
                    }

                    UIUtils.showToast(context, "支付成功");

                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    intent.putExtra("price", String.valueOf(mOrderPrice));
                    startActivityForResult(intent, 666);
                    overridePendingTransition(R.anim.tran_in, R.anim.tran_out);

                    return;
                }

                // For Alipay and WeChat the data is AES-encrypted JSON for the SDK; a decryption
                // or parse exception shows a toast instead of paying.
                String json;
                try {
                    json = Aes.decryptAES(data);
                    if (payType.equals("2")) {
                        AliPayBean bean = JsonUtils.jsonToBean(json, AliPayBean.class);
                        aliPay(bean);
                    } else if (payType.equals("3")) {
                        WXPayBean bean = JsonUtils.jsonToBean(json, WXPayBean.class);
                        wxPay(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(context, "数据解析出错");
                }

            }

            @Override
            public void failure(int status, String msg) {
                // Shows the server message for a rejected order.
                UIUtils.showToast(context, msg);
            }

            @Override
            public void onError(String s) {
                super.onError(s);
            }
        });

    }


    //充值接口请求
    private void initChongzhiServer() {

        HashMap<String, String> params = new HashMap<>();

        params.put("uid", (String) (SPUtils.getData("userID", "")));
        params.put("fee", mMoney);
        params.put("type", "2");
        params.put("payType", payType);

        String jsonString = UIUtils.getAesJsonString(params);

        mRequest.post("https://www.shop.example:8888/wallet/v1/unifiedorder", jsonString, new DataCallback<String>() {
            @Override
            public void success(String info, String data) {

                String json;
                try {
                    // 解密aes
                    json = Aes.decryptAES(data);
                    if (payType.equals("2")) {
                        AliPayBean bean = JsonUtils.jsonToBean(json, AliPayBean.class);
                        aliPay(bean);
                    } else if (payType.equals("3")) {
                        WXPayBean bean = JsonUtils.jsonToBean(json, WXPayBean.class);
                        wxPay(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(context, "数据解析出错");
                }
            }
        });

    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread. The result string is
     * posted to mHandler with what 1 to be handled on the main thread.
     */
    private void aliPay(final AliPayBean bean) {

        Runnable aliPayRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(bean.toZFBString(), true);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(aliPayRunnable).start();

    }

    private void wxPay(WXPayBean bean) { //微信支付
        LogUtils.d("bean:" + bean);

        // Continues only if the installed WeChat reports an API level at or above this threshold;
        // otherwise it asks the user to install or update WeChat.
        if (msgApi.getWXAppSupportAPI() >= 0x22000001) {
            PayReq req = new PayReq();
            req.appId = bean.getAppid();
            req.partnerId = bean.getPartnerid();
            req.prepayId = bean.getPrepayid();
            // The package value is fixed and is not taken from the server bean.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = bean.getNoncestr();
            req.timeStamp = bean.getTimestamp();
            req.sign = bean.getSign();
            msgApi.sendReq(req);
        } else {
            UIUtils.showToast(this, "你的手机不支持微信支付,请你更新版本或下载微信");
        }

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d("resultStatus:" + resultStatus + "   resultInfo:" + resultInfo);
                    // "9000" is handled as success, "8000" as still confirming, and anything else
                    // as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The stored flag is what finishUi later turns into result 888.
                        SPUtils.saveData("is_pay_success", true);

                        if (mAllOrderList != null) {
                            // Only order payment closes the screen; in top-up mode it stays open
                            // after success.
                            finishUi(10);
                        }

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 888 from PaySuccessActivity is passed on to this activity's caller.
        if (requestCode == 666 && resultCode == 888) {
            setResult(888);
            finishPrevious();
        }
    }

    @Override
    public void onIvBack(View view) {
        // Index 5 is not above 5, so leaving this way reports 888 only if a stored success flag
        // exists.
        finishUi(5);
    }

    @Override
    public void onBackPressed() {
        finishUi(5);
    }

    /**
     * In order mode, result 888 is set when a success flag is stored or when index is above 5 (the
     * Alipay path passes 10). The flag is reset to false so it does not carry over to the next
     * payment; top-up mode never sets a result.
     */
    private void finishUi(int index) {
        if (mAllOrderList != null) {
            boolean isPaySuccess = (boolean) SPUtils.getData("is_pay_success", false);
            if (isPaySuccess || index > 5) {
                SPUtils.saveData("is_pay_success", false);
                setResult(888);
            }
        }
        finishActivity();
    }
}
