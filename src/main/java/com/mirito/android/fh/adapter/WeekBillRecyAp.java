/*
 * Binds one week-bill row: the period from getSt to getEt joined by a tilde, and the getZongjia
 * total formatted by NumUtils.getTwoDigit.
 */
package com.mirito.android.fh.adapter;

import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.WeekBillBean;
import com.mirito.android.fh.tools.NumUtils;

import java.util.List;

public class WeekBillRecyAp extends BaseRecyclerAdapter<WeekBillBean.WeekBillListBean> {

	public WeekBillRecyAp(List<WeekBillBean.WeekBillListBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, WeekBillBean.WeekBillListBean data, int position) {
		TextView tvTime = holder.findView(R.id.tv_time);
		TextView tvPrice = holder.findView(R.id.tv_price);

		// No spaces are added, so a start of "a" and an end of "b" show as "a~b".
		tvTime.setText(data.getSt() + "~" + data.getEt());
		tvPrice.setText(NumUtils.getTwoDigit(data.getZongjia()));
	}
}
