/*
 * Shows one level of a region picker, built from the number passed in the Intent. It asks the
 * server for the regions under that number as a list of ShengBean and shows them with ShengRecyAp.
 * Tapping a row returns its name to the caller under "xian" with result code 888. An empty or null
 * answer returns 888 with no data.
 */
package com.mirito.android.fh.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirito.android.fh.R;
import com.mirito.android.fh.adapter.BaseRecyclerAdapter;
import com.mirito.android.fh.adapter.ShengRecyAp;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.domain.ShengBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.volley.DataCallback;

import java.util.List;

public class XianActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ShengRecyAp mAdapter;
    private String number;

    /**
     * Without a "number" extra the field stays null, and the query string gets the text "null".
     */
    @Override
    public int getContentView() {
        if (getIntent() != null) {
            number = getIntent().getStringExtra("number");
        }
        return R.layout.activity_sheng;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("省市县/区选择");
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LogUtils.d("xianUrl:https://www.app-server.example/app/im/getssx.ashx?number=" + number);
        mRequest.get("https://www.app-server.example/app/im/getssx.ashx?number=" + number, new DataCallback<List<ShengBean>>() {

            @Override
            public void success(String msg, final List<ShengBean> data) {
                LogUtils.d("xianData:"+data);
                // An empty list means this level has no children. The caller still gets 888, but
                // with no "xian" extra, so it must allow null data.
                if (data == null || data.isEmpty()) {
                    setResult(888);
                    finishPrevious();
                } else {

                    initAdapter(data);
                }
            }
        });
    }

    private void initAdapter(final List<ShengBean> data) {
        mAdapter = new ShengRecyAp(data, R.layout.item_sheng);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent();
                // The position indexes the same list the adapter was built from, which the
                // listener captures.
                intent.putExtra("xian", data.get(position).getName());
                setResult(888, intent);

                finishPrevious();
            }
        });
    }
}
