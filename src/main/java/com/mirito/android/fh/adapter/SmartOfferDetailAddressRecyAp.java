/*
 * Binds a plain list of address strings, one per row, writing each string as it is into the
 * tv_address text view.
 */
package com.mirito.android.fh.adapter;

import android.widget.TextView;

import com.mirito.android.fh.R;

import java.util.List;

public class SmartOfferDetailAddressRecyAp extends BaseRecyclerAdapter<String> {

	public SmartOfferDetailAddressRecyAp(List<String> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, String data, int position) {

		TextView tvAddress = holder.findView(R.id.tv_address);
		tvAddress.setText(data);
	}
}
