/*
 * Shows the amount paid, taken from the "price" extra and formatted by NumUtils.getTwoNum. Both
 * the confirm button and Back set result 888 and call finishPrevious, which PayActivity's
 * onActivityResult passes on to its own caller.
 */
package com.mirito.android.fh.activity;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.NumUtils;

public class PaySuccessActivity extends BaseActivity {

    private String mPrice;
    private TextView mTv1;

    @Override
    public int getContentView() {
        if(getIntent()!=null){
            // The price arrives as the text of a float, e.g. "25.5".
            mPrice = getIntent().getStringExtra("price");
        }
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {

        mTv1 = findView(R.id.tv1);
        findView(R.id.bt_submit).setOnClickListener(this);

        mTv1.setText(Html.fromHtml("<font color='#333333'>付款金额 : </font>" + "<font color ='#FF0000'>" + NumUtils.getTwoNum(mPrice) + "元</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                setResult(888);
                finishPrevious();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        setResult(888);
        finishPrevious();
    }

}
