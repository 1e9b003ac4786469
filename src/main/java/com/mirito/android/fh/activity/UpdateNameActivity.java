/*
 * Edits one text value, picked by the "type" extra, and saves it through the user-update endpoint.
 * getContentView reads the "content" and "type" extras before the layout is built, and initView
 * then fills or hints the field from them. The save click posts the trimmed text together with the
 * stored uid, sheng, shi and xian values. On success the value is written to SPUtils under
 * "nickname" or "detail_address" and handed back to the caller as the "content" extra with result
 * code 888.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.volley.DataCallback;

import java.util.HashMap;
import java.util.Map;

public class UpdateNameActivity extends BaseActivity {
    private EditText mEtContent;
    private int mType;
    private String mContent;

    /**
     * Extras are read here because initView uses mType and mContent right after the layout is set;
     * a missing "type" extra defaults to 1.
     */
    @Override
    public int getContentView() {
        if (getIntent() != null) {
            mContent = getIntent().getStringExtra("content");
            mType = getIntent().getIntExtra("type", 1);
        }
        return R.layout.activity_update_name;
    }

    @Override
    protected void initView() {
        // Only type 1 gets the nickname title; any other value, including 2, shows the address
        // title.
        mTvTitle.setText(mType == 1 ? "修改昵称" : "修改详细地址");
        mEtContent = findView(R.id.et_content);
        // With empty content, a type other than 1 or 2 leaves the field with no hint at all.
        if (TextUtils.isEmpty(mContent)) {
            if (mType == 1) {
                mEtContent.setHint("请输入昵称");
            } else if (mType == 2) {
                mEtContent.setHint("请输入详细地址");
            }
        } else {
            mEtContent.setText(mContent);
        }
        findView(R.id.id_tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_save:
                // Whitespace-only input passes this check and is then sent trimmed, as an empty
                // string.
                if (TextUtils.isEmpty(mEtContent.getText())) {
                    UIUtils.showToast(this, "请输入内容");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // sheng, shi and xian from SPUtils go with every save, so the stored region is
                // posted alongside the edited field.
                params.put("uid", (String) SPUtils.getData("userID", ""));
                params.put("sheng", (String) SPUtils.getData("sheng", ""));
                params.put("shi", (String) SPUtils.getData("shi", ""));
                params.put("xian", (String) SPUtils.getData("xian", ""));
                // Only one of "nickname" or "xxdz" is put, split on mType the same way as the
                // title.
                if (mType == 1) {
                    params.put("nickname", mEtContent.getText().toString().trim());

                } else {
                    params.put("xxdz", mEtContent.getText().toString().trim());
                }
                String jsonString = JsonUtils.mapToJson(params);
                LogUtils.d("json:" + jsonString);
                mRequest.post("https://api.example/app/User/UserPut", jsonString, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        if (mType == 1) {
                            SPUtils.saveData("nickname", mEtContent.getText().toString().trim());
                        } else {
                            SPUtils.saveData("detail_address", mEtContent.getText().toString().trim());
                        }
                        Intent intent = new Intent();
                        intent.putExtra("content", mEtContent.getText().toString().trim());
                        // UserDetailActivity checks result 888 together with request code 111
                        // before it takes up the new content.
                        setResult(888, intent);
                        finishPrevious();
                    }
                });
                break;
        }

    }

}
