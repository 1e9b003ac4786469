/*
 * Collects feedback text plus one or more of three category tags and posts them as JSON. Each tag
 * view flips its own flag and style; AutoHintEditText reports text through onSearch, which updates
 * the character counter. Submit needs non-empty text and at least one tag, then sends uid, trimmed
 * content and the type string built by getType.
 */
package com.mirito.android.fh.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.AutoHintEditText;
import com.mirito.android.fh.volley.DataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述 :意见反馈
 */

public class FeedbackActivity extends BaseActivity implements AutoHintEditText.OnAutoSearchListener {
    /**
     * This class binds its own title view from id_tv_title in initView instead of using the
     * inherited field.
     */
    private TextView mTvTitle;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    /**
     * One flag per category; any combination may be set.
     */
    private boolean isClick1 = false;
    private boolean isClick2 = false;
    private boolean isClick3 = false;
    private TextView mTvMsg;
    private Button mBtSubmit;
    private AutoHintEditText mEtAutoHint;

    @Override
    public int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        mTvTitle = findView(R.id.id_tv_title);
        mTvTitle.setText("意见反馈");
        mTv1 = findView(R.id.tv1);
        mTv2 = findView(R.id.tv2);
        mTv3 = findView(R.id.tv3);
        mTvMsg = findView(R.id.tv_msg);
        mBtSubmit = findView(R.id.bt_submit);
        mEtAutoHint = findView(R.id.et_content);
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
        mEtAutoHint.setOnAutoSearchListener(this);
    }

    @Override
    public void onSearch(String s) {
        // Shows the current length over 500: 42 characters gives "42/500".
        mTvMsg.setText(s.length() + "/500");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                // The ternary just negates the flag; a selected tag gets #F3AE00 text and the
                // pressed shape, otherwise grey text and the normal shape.
                isClick1 = !isClick1 ? true : false;
                mTv1.setTextColor(isClick1 ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
                mTv1.setBackgroundResource(isClick1 ? R.drawable.tv_press_shpe : R.drawable.tv_normal_shpe);
                break;
            case R.id.tv2:
                isClick2 = !isClick2 ? true : false;
                mTv2.setTextColor(isClick2 ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
                mTv2.setBackgroundResource(isClick2 ? R.drawable.tv_press_shpe : R.drawable.tv_normal_shpe);
                break;
            case R.id.tv3:
                isClick3 = !isClick3 ? true : false;
                mTv3.setTextColor(isClick3 ? Color.parseColor("#F3AE00") : Color.parseColor("#999999"));
                mTv3.setBackgroundResource(isClick3 ? R.drawable.tv_press_shpe : R.drawable.tv_normal_shpe);
                break;
            case R.id.bt_submit:
                // Checks the raw text, so whitespace-only input passes here, though the content
                // sent is trimmed.
                if (TextUtils.isEmpty(mEtAutoHint.getText())) {
                    UIUtils.showToast(this, "请输入内容");
                    break;
                }
                if (!isClick1 && !isClick2 && !isClick3) {
                    UIUtils.showToast(this, "请选择类型");
                    break;
                }
                Map<String, String> map = new HashMap<>();
                map.put("uid", (String) SPUtils.getData("userID", ""));
                map.put("content", mEtAutoHint.getText().toString().trim());
                map.put("type", getType());
                String json = JsonUtils.mapToJson(map);
                mRequest.post("https://shipper-api.example/app/User/Suggestion", json, new DataCallback<String>() {
                    @Override
                    public void success(String msg, String data) {
                        UIUtils.showToast(context, "提交成功");
                        finishPrevious();
                    }
                });
                break;
        }
    }

    private String getType() {
        // A three-character 0/1 string in tv1, tv2, tv3 order: first and third selected give
        // "101". It is never "000" at submit, because of the check above.
        StringBuilder builder = new StringBuilder();
        builder.append(isClick1 ? 1 : 0).append(isClick2 ? 1 : 0).append(isClick3 ? 1 : 0);
        return builder.toString();
    }
}
