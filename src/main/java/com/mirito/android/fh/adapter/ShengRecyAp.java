/*
 * Binds each ShengBean row by writing its name into the tv_name text view; the adapter adds no
 * state or click handling of its own.
 */
package com.mirito.android.fh.adapter;

import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.ShengBean;

import java.util.List;

public class ShengRecyAp extends BaseRecyclerAdapter<ShengBean> {


	public ShengRecyAp(List<ShengBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, ShengBean data, int position) {
		TextView tvName = holder.findView(R.id.tv_name);
		tvName.setText(data.getName());
	}
}
