/*
 * Form that adds or edits a contact address and sends it to the server. The intent extras give the
 * mode, the existing bean and a default flag; in edit mode initView prefills the fields from the
 * bean. The county comes from XianActivity (request 666), while province and city are fixed for
 * new addresses. Submit validates the fields, fills mBean, posts it as JSON to the update or add
 * endpoint, and on success returns the bean with result 888 for an edit or 999 for an add.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.SendOutAddressBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

/**
 * 类描述 :编辑地址
 */

public class EditAddressActivity extends BaseActivity {
    private EditText mEtName;
    private EditText mEtNumber;
    private EditText mEtStreetAddress;
    private TextView mTvSelectLocation;
    private Button mBtSubmit;
    private SendOutAddressBean mBean;
    /**
     * Value 1 makes a new address the default; it comes from the "param1" extra and defaults to 0.
     */
    private int isDefalutAddress;
    /**
     * 1 means edit, any other value means add; it defaults to 1 when the extra is missing.
     */
    private int addOrEdit;
    /**
     * County name; initView turns a null or empty bean county into "", but a picker result may
     * still set it to null.
     */
    private String mXian = "";

    @Override
    public int getContentView() {
        // initView reads mBean and addOrEdit, so they are taken from the intent here.
        if (getIntent() != null) {
            mBean = getIntent().getParcelableExtra("bean");
            addOrEdit = getIntent().getIntExtra("addOrEdit", 1);//1=编辑,否则添加
            isDefalutAddress = getIntent().getIntExtra("param1", 0);
        }
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        mEtName = findView(R.id.et_name);
        mEtNumber = findView(R.id.et_number);
        mEtStreetAddress = findView(R.id.et_street_address);
        mTvSelectLocation = findView(R.id.tv_select_location);
        mTvSelectLocation.setOnClickListener(this);
        mBtSubmit = findView(R.id.bt_submit);
        mBtSubmit.setOnClickListener(this);
        // Edit mode needs a non-null bean. The location label joins the bean's province, city and
        // county with spaces.
        if (addOrEdit == 1) {
            mTvTitle.setText("编辑地址");
            mBtSubmit.setText("保存");
            mEtName.setText(mBean.getLianxiren());
            mEtNumber.setText(mBean.getTelphone());
            mEtStreetAddress.setText(mBean.getXxdz());
            mXian = mBean.getXian();
            if (TextUtils.isEmpty(mXian))
                mXian = "";
            mTvSelectLocation.setText(mBean.getSheng() + " " + mBean.getShi() + " " + mXian);
        } else {
            mTvTitle.setText("添加地址");
            mBtSubmit.setText("添加");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Name and street address are taken untrimmed; only the phone number is trimmed.
                String userName = mEtName.getText().toString();
                String number = mEtNumber.getText().toString().trim();
                String address = mTvSelectLocation.getText().toString();
                String streetAddress = mEtStreetAddress.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    UIUtils.showToast(this, "姓名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(number)) {
                    UIUtils.showToast(this, "手机号不能为空");
                    break;
                }
                // Allows 7 to 12 characters inclusive: an 11-digit mobile passes, 6 digits is
                // rejected.
                if (number.length() > 12 || number.length() < 7) {
                    UIUtils.showToast(this, "请输入正确的电话号码");
                    break;
                }
                // A label still showing the placeholder "选择地区" means no region was chosen.
                if (address.equals("选择地区")) {
                    UIUtils.showToast(this, "请选择地区");
                    break;
                }
                // Rejects an empty street address, and also one that UIUtils.isMobileNumber
                // accepts.
                if (TextUtils.isEmpty(streetAddress) || UIUtils.isMobileNumber(streetAddress)) {
                    UIUtils.showToast(this, "请输入详细地址");
                    break;
                }
                // A new address gets a fresh bean with the stored user id, a fixed province and
                // city, and the default flag from isDefalutAddress.
                if (addOrEdit != 1) {
                    mBean = new SendOutAddressBean();
                    mBean.setUid((String) SPUtils.getData("userID", ""));
                    mBean.setSheng("广东省");
                    mBean.setShi("佛山市");
                    mBean.setIsdefault(isDefalutAddress == 1 ? true : false);
                }
                // These four fields are written in both modes; in edit mode sheng and shi keep the
                // values the bean was loaded with.
                mBean.setLianxiren(userName);
                mBean.setTelphone(number);
                mBean.setXian(mXian);
                mBean.setXxdz(streetAddress);
                String json = JsonUtils.objToJson(mBean);
                String url;
                if (addOrEdit == 1) {
                    url = "https://shipper-api.example/app/User/CAddressPut";
                } else {
                    url = "https://shipper-api.example/app/User/CAddressAdd";
                }
                // A result is set and the screen closes only in the success callback.
                mRequest.post(url, json, new DataCallback<SendOutAddressBean>() {
                    @Override
                    public void success(String msg, SendOutAddressBean data) {
                        Intent intent = new Intent();
                        intent.putExtra("bean", mBean);
                        LogUtils.d("mBean：" + mBean);
                        if (addOrEdit == 1) {
                            setResult(888, intent);
                        } else {
                            // A new address takes the cid from the server response and is returned
                            // with 999; an edit returns 888.
                            mBean.setCid(data.getCid());
                            setResult(999, intent);
                        }
                        finishActivity();
                    }
                });
                break;
            case R.id.tv_select_location:
                Intent intent = new Intent(this, XianActivity.class);
                intent.putExtra("number", "440600");
                startActivityForResult(intent, 666);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 888 result carrying data updates the county and label.
        if (requestCode == 666 && resultCode == 888 && data != null) {
            mXian = data.getStringExtra("xian");
            mTvSelectLocation.setText("广东省 佛山市 " + mXian);
        }
    }
}
