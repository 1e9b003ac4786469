/*
 * First step of a province, city and district picker: it fetches the top-level list (number=0) and
 * shows it. Tapping an entry whose next field is "y" opens ShiActivity with that entry's number
 * under request code 222. A leaf entry returns its name at once as extra "sheng" with result 888.
 * When ShiActivity reports 888, onActivityResult adds "sheng" to the returned intent and passes it
 * up. The caller therefore gets the whole chain in one Intent.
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

public class ShengActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ShengRecyAp mAdapter;
    /**
     * Name of the last tapped province, kept so it can be added to the result coming back from
     * ShiActivity.
     */
    private String mSheng;

    @Override
    public int getContentView() {
        return R.layout.activity_sheng;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("省市县/区选择");
        mRecyclerView = findView(R.id.id_RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LogUtils.d("shengUrl:https://www.furniture.example/app/im/getssx.ashx?number=0");
        mRequest.get("https://www.furniture.example/app/im/getssx.ashx?number=0", new DataCallback<List<ShengBean>>() {
            @Override
            public void success(String msg, final List<ShengBean> data) {
                LogUtils.d("shengData:" + data);
                // An empty list leaves the RecyclerView with no adapter.
                if (!data.isEmpty()) {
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
                // Stored before branching so both the leaf result and onActivityResult can use it.
                mSheng = data.get(position).getName();
                if (data.get(position).getNext().equals("y")) {
                    Intent intent = new Intent(context, ShiActivity.class);
                    intent.putExtra("number", data.get(position).getNumber());
                    startActivityForResult(intent, 222);
                    overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("sheng", mSheng);
                    setResult(888, intent);
                    finishPrevious();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("sheng requestCode:" + requestCode + "  " + resultCode);
        // Any other request or result code, such as backing out of ShiActivity, closes this screen
        // without setting a result here.
        if (requestCode == 222 && resultCode == 888) {
            // A null Intent is replaced, so the province can still be returned on its own.
            if (data == null) {
                data = new Intent();
                LogUtils.d("sheng:" + data.getStringExtra("shi") + "  " + mSheng);
            }
            // Whatever ShiActivity put in the intent is kept, and the province name is added to
            // it.
            data.putExtra("sheng", mSheng);
            setResult(888, data);
            finishPrevious();
        } else {
            finishPrevious();
        }
    }
}
