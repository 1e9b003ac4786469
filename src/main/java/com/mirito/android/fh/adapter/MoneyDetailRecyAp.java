/*
 * Binds one money-record row: the time, the amount to two decimals, and a type label whose sign
 * and color follow the record type.
 */
package com.mirito.android.fh.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.MoneyDetailBean;

import java.util.List;

public class MoneyDetailRecyAp extends BaseRecyclerAdapter<MoneyDetailBean.MoneyDetailListBean> {

	public MoneyDetailRecyAp(List<MoneyDetailBean.MoneyDetailListBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, MoneyDetailBean.MoneyDetailListBean data, int position) {
		TextView tvType = holder.findView(R.id.tv_type);
		TextView tvTime = holder.findView(R.id.tv_time);
		TextView tvPrice = holder.findView(R.id.tv_price);

		tvTime.setText(data.getCtime());
		// Uses the default locale, so 12.5 shows as "12.50" with that locale's decimal separator.
		String amount = String.format("%.2f", Float.valueOf(data.getAmount()));
		// Types 1 and 2 show green with a plus sign, and types 3 and 4 show red with a minus sign.
		// Any other type leaves the label and price views untouched.
		switch (data.getType()) {
			case 1:
				tvType.setText("充值");
				tvPrice.setTextColor(Color.parseColor("#00FF00"));
				tvPrice.setText("+ " + amount);
				break;

			case 2:
				tvType.setText("收入");
				tvPrice.setTextColor(Color.parseColor("#00FF00"));
				tvPrice.setText("+ " + amount);
				break;

			case 3:
				tvType.setText("提现");
				tvPrice.setTextColor(Color.parseColor("#FF0000"));
				tvPrice.setText("- " + amount);
				break;

			case 4:
				tvType.setText("消费");
				tvPrice.setTextColor(Color.parseColor("#FF0000"));
				tvPrice.setText("- " + amount);
				break;


		}
	}
}
