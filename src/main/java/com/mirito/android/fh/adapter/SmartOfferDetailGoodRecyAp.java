/*
 * Binds one goods row of an offer detail. Category and name appear as HTML text with a gray label
 * and a dark value, and the amount is shown in orange. A type label and the volume in cubic meters
 * follow.
 */
package com.mirito.android.fh.adapter;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.tools.NumUtils;

import java.util.List;

public class SmartOfferDetailGoodRecyAp extends BaseRecyclerAdapter<SmartOfferGoodListBean> {

	public SmartOfferDetailGoodRecyAp(List<SmartOfferGoodListBean> datas, int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
	}

	@Override
	public void initData(BaseViewHolder holder, SmartOfferGoodListBean data, int position) {
		ImageView ivImg = holder.findView(R.id.iv_img);
		TextView tvCategoryName = holder.findView(R.id.tv_good_category);
		TextView tvGoodName = holder.findView(R.id.tv_good_name);
		TextView tvGoodCount = holder.findView(R.id.tv_good_count);
		TextView tvCubic = holder.findView(R.id.tv_cubic_count1);

		loadImage(data.getImgurl(), ivImg);
		setText(tvCategoryName, "类别：", data.getGoodCategoryName());
		setText(tvGoodName, "名称：", data.getName());
		tvGoodCount.setText(Html.fromHtml("<font color='#999999'>数量：</font><font color ='#F3AE00'>" + data.getAmount() + "</font>"));
		// Ptype 1 selects the first label and any other value selects the second. The volume
		// passes through NumUtils.getTwoNum before the unit is appended.
		tvCubic.setText((data.getPtype() == 1 ? "轻货  " : "板式  ") + NumUtils.getTwoNum(Float.valueOf(data.getVolume())) + " m³" );


	}

	/**
	 * Wraps the label and value in font tags for Html.fromHtml, gray for the label and dark for
	 * the value.
	 */
	public void setText(TextView tv, String name, String value) {
		tv.setText(Html.fromHtml("<font color='#999999'>" + name + "</font><font color ='#333333'>"
				+ value + "</font>"));
	}
}
