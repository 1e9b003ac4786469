/*
 * Binds one order-trace row with its remark and time. Position 0 gets dark text, no top line and a
 * larger orange dot, and the last position drops its divider.
 */
package com.mirito.android.fh.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.OrderTraceBean;
import com.mirito.android.fh.tools.UIUtils;

import java.util.List;

public class OrderTraceRecyAp extends BaseRecyclerAdapter<OrderTraceBean> {

	public OrderTraceRecyAp(List<OrderTraceBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, OrderTraceBean data, int position) {
		TextView tvText = holder.findView(R.id.tv1);
		TextView tvTime = holder.findView(R.id.tv2);
		View vTopLine = holder.findView(R.id.gray_top_line);
		View vDot = holder.findView(R.id.huidian);
		View vDivider = holder.findView(R.id.iv1);

		// Position 0 changes text colors, dot size and background without ever restoring them, so
		// recycling is turned off to keep that styling from reappearing on other rows.
		holder.setIsRecyclable(false);
		if (position == 0) {
			tvText.setTextColor(0xFF333333);
			tvTime.setTextColor(0xFF333333);

			vTopLine.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vDot.getLayoutParams();
			params.height = UIUtils.dip2px(15);
			params.width = UIUtils.dip2px(15);
			params.leftMargin = UIUtils.dip2px(10);
			vDot.setLayoutParams(params);

			vDot.setBackground(context.getResources().getDrawable(R.drawable.orange_oval));
		}

		tvText.setText(data.getRemark());
		tvTime.setText(data.getAddtime());



		// With a single item, position 0 is also the last, so it gets both the first-row styling
		// and no divider.
		if (position == mDatas.size() - 1) {
			vDivider.setVisibility(View.GONE);
		}
	}
}
