/*
 * Binds a goods grid whose position 0 is a fixed add tile and whose later positions show data
 * items shifted back by one. Each cell is sized to an imgWidth square. The checked list decides
 * which data cells show their name and delete icon. Taps reach the registered listener as data
 * indices.
 */
package com.mirito.android.fh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.GoodLibraryBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LeftGoodLibraryRecyAp extends BaseRecyclerAdapter<GoodLibraryBean.GoodLibDetailBean> {

	private List<GoodLibraryBean.GoodLibDetailBean> mDatas;
	private int imgWidth;
	private int marginLeft;
	/**
	 * Holds zero-based data indices, not adapter positions, whose name and delete icon are
	 * visible. The same list object is handed to the listener on each tap.
	 */
	private List<Integer> mCheckedList;
	private OnIamgeClickListener listener;

	public LeftGoodLibraryRecyAp(List<GoodLibraryBean.GoodLibDetailBean> datas,  int itemViewLayoutId, int imgWidth) {
		super(datas, itemViewLayoutId);
		this.mDatas = datas;
		this.imgWidth = imgWidth;
		this.marginLeft = UIUtils.dip2px(5);
		mCheckedList = new ArrayList<>();
	}

	@Override
	public void initData(BaseViewHolder holder, GoodLibraryBean.GoodLibDetailBean data, int position) {

	}

	@Override
	public int getItemCount() {
		// One extra slot holds the add tile. An empty list gives only that tile, and three items
		// give a count of 4.
		return mDatas.isEmpty() ? 1 : mDatas.size() + 1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

		// Only view type 1 is bound; other types keep their created state.
		if (getItemViewType(position) == 1) {


			final BaseViewHolder holder = (BaseViewHolder) viewHolder;
			holder.position = position;
			ImageView img = holder.findView(R.id.iv_img);
			ImageView imgDelete = holder.findView(R.id.iv_img2);
			TextView tvName = holder.findView(R.id.tv_name);
			setParams(position, img, tvName);

			// position 0 is the "add" item; data items are shifted by one
			if (position == 0) {
				img.setImageResource(R.mipmap.add_good);
				tvName.setVisibility(View.GONE);
				imgDelete.setVisibility(View.GONE);
			} else {
				int i = position -1;
				tvName.setText(mDatas.get(i).getPclass());
				loadImage(mDatas.get(i).getImg(), img);
				// Both branches set visibility because a recycled holder may still carry another
				// row's state.
				if (mCheckedList.contains(i)) {
					tvName.setVisibility(View.VISIBLE);
					imgDelete.setVisibility(View.VISIBLE);

				} else {
					tvName.setVisibility(View.GONE);
					imgDelete.setVisibility(View.GONE);
				}
			}

			// Listeners are attached only if one was registered before this bind, so setting it
			// later affects only cells bound afterwards.
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.d("holder.getLayoutPosition():" + holder.getLayoutPosition());
						// Reads the position at tap time, so tapping the add tile at position 0
						// reports -1.
						listener.onImageClick(mCheckedList, holder.getLayoutPosition() - 1);
					}
				});

				// Unlike the item click, the delete index is fixed when the cell is bound.
				imgDelete.setOnClickListener(new MyImgDeleteListener(holder.getLayoutPosition() - 1));
			}
		}
	}


	private void setParams(int position, ImageView img, TextView tvName) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
		tvParams.width = imgWidth;
		tvParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.width = imgWidth;
		params.height = imgWidth;

		// Margins are reset first so that a recycled cell from a margined position, say 3, does
		// not keep them when rebound at position 4.
		params.leftMargin = 0;
		params.rightMargin = 0;
		tvParams.leftMargin = 0;
		tvParams.rightMargin = 0;

		// Positions 0, 3, 6 and so on get 5dp on both sides of the image and the name.
		if (position % 3 == 0) {
			params.leftMargin = marginLeft;
			params.rightMargin = marginLeft;

			tvParams.leftMargin = marginLeft;
			tvParams.rightMargin = marginLeft;
		}



		tvName.setLayoutParams(tvParams);
		img.setLayoutParams(params);

	}

	class MyImgDeleteListener implements View.OnClickListener {
		private int position;
		public MyImgDeleteListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onImgDeleteClick(position);
		}
	}

	public interface OnIamgeClickListener {
		void onImageClick(List<Integer> mCheckedList, int position);
		void onImgDeleteClick(int position);
	}

	public void setOnIamgeClickListener(OnIamgeClickListener listener) {
		this.listener = listener;
	}
}
