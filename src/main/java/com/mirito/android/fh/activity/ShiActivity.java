/*
 * Shows a list of ShengBean entries fetched for the parent code received as the "number" extra,
 * and passes the chosen name back to the caller. Picking an entry whose next flag is "y" opens
 * XianActivity with that entry's number under request code 111. Otherwise the name goes back at
 * once as "shi" with result 888. When XianActivity answers with 888, the stored name is added to
 * its reply intent and forwarded, so each level adds its own key on the way back.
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

public class ShiActivity extends BaseActivity{

	private ShengRecyAp mAdapter;
	private RecyclerView mRecyclerView;
	private String number;
	private String mShi;

	@Override
	public int getContentView() {
		if(getIntent() != null) {
			// initView builds the request from this field, so it must be set before initView runs;
			// without the extra it stays null.
			number = getIntent().getStringExtra("number");
		}
		return R.layout.activity_sheng;
	}

	@Override
	protected void initView() {
		mTvTitle.setText("省市县/区选择");
		mRecyclerView = findView(R.id.id_RecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		String shiUrl = "https://www.furniture.example/app/im/getssx.ashx?number="+ number;
		LogUtils.d("shiUrl:" + shiUrl);
		mRequest.get(shiUrl,new DataCallback<List<ShengBean>>(){
			public void success(String msg, List<ShengBean> data) {
				LogUtils.d("shiData:"+data);
				// An empty list leaves the view without an adapter, so nothing is shown.
				if(!data.isEmpty()) {
					initAdapter(data);
				}
			}
		});
	}

	private void initAdapter(final List<ShengBean> data) {
		mAdapter = new ShengRecyAp(data, R.layout.item_sheng);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnRecyclerViewClickListener(new BaseRecyclerAdapter.OnRecyclerViewClickListener(){
			public void onClick(View v, int position) {
				ShengBean bean = data.get(position);
				// Kept in a field so onActivityResult can still add it after the next level
				// returns.
				mShi = bean.getName();
				if(bean.getNext().equals("y")) {
					Intent intent = new Intent(context,XianActivity.class);
					intent.putExtra("number", bean.getNumber());
					startActivityForResult(intent, 111);
					overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
				}else {
					Intent intent = new Intent();
					intent.putExtra("shi", mShi);
					setResult(888, intent);
					finishPrevious();
				}
			}
		});
	}

	/**
	 * 二级页面返回回来的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code closes this screen without a result of its own.
		if(requestCode == 111 && resultCode == 888) {
			// A null reply is replaced by an empty intent so the "shi" extra can still be sent.
			if(data == null) {
				data = new Intent();
				LogUtils.d("xian:"+ data.getStringExtra("xian"));
			}
			data.putExtra("shi", mShi);
			setResult(888, data);
			finishPrevious();
		}else {
			finishPrevious();
		}
	}

}
