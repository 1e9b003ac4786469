/*
 * Binds a row of goods images whose position 0 is a fixed add tile. Each later position shows the
 * image of the data item one index earlier.
 */
package com.mirito.android.fh.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;

import java.util.List;

public class OfferAddGoodRecyAp extends BaseRecyclerAdapter<SmartOfferGoodListBean> {

	private List<SmartOfferGoodListBean> mDatas;

	public OfferAddGoodRecyAp(List<SmartOfferGoodListBean> datas,  int itemViewLayoutId) {
		super(datas, itemViewLayoutId);
		this.mDatas = datas;
	}

	@Override
	public void initData(BaseViewHolder holder, SmartOfferGoodListBean data, int position) {

	}

	@Override
	public int getItemCount() {
		// The count is the data size plus one for the add tile, so an empty list still shows the
		// tile.
		return mDatas.isEmpty() ? 1 : mDatas.size() + 1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

		// Only view type 1 is bound; other types keep their created state.
		if (getItemViewType(position) == 1) {


			BaseViewHolder holder = (BaseViewHolder) viewHolder;
			holder.position = position;
			ImageView img = holder.findView(R.id.iv_img);

			// position 0 is the "add" item; data items are shifted by one
			if (position == 0) {
				img.setImageResource(R.mipmap.add_good);
			} else {
				loadImage(mDatas.get(position - 1).getImgurl(), img);
			}
		}
	}


}
