/*
 * Binds one row of a week-bill detail list with the shr_name, the joined address parts, the time,
 * and the getZongjia total formatted by NumUtils.getTwoDigit.
 */
package com.mirito.android.fh.adapter;

import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.WeekBillDetailBean;
import com.mirito.android.fh.tools.NumUtils;

import java.util.List;

public class WBDetailRecyAp extends BaseRecyclerAdapter<WeekBillDetailBean.WBDetailListBean> {


	public WBDetailRecyAp(List<WeekBillDetailBean.WBDetailListBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, WeekBillDetailBean.WBDetailListBean data, int position) {
		TextView tvName = holder.findView(R.id.tv_name);
		TextView tvAddress = holder.findView(R.id.tv_address);
		TextView tvTime = holder.findView(R.id.tv_time);
		TextView tvPrice = holder.findView(R.id.tv_price);

		tvName.setText(data.getShr_name());
		// The three address parts are joined with no separator, in the order sheng, shi, xian.
		tvAddress.setText(data.getShr_sheng() + data.getShr_shi() + data.getShr_xian());
		tvTime.setText(data.getTime());
		tvPrice.setText(NumUtils.getTwoDigit(data.getZongjia()));
	}

}
