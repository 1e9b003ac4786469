/*
 * Binds product-library images into square cells of the width given to the constructor, with a
 * name under each image. A row's name shows only when its position is in mCheckPosition. Taps hand
 * that list and the tapped position to an optional listener. The adapter only reads the list.
 */
package com.mirito.android.fh.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.GoodLibraryBean;
import com.mirito.android.fh.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodLibraryRecyAp extends BaseRecyclerAdapter<GoodLibraryBean.GoodLibDetailBean> {


    /**
     * Side length in pixels of each square image, also used as the width of its caption.
     */
    private int imgWidth;
    private int marginLeft;
    private List<Integer> mCheckPosition;


    private OnIamgeClickListener listener;

    public GoodLibraryRecyAp(List<GoodLibraryBean.GoodLibDetailBean> datas, int itemViewLayoutId, int imgWidth) {
        super(datas, itemViewLayoutId);
        this.imgWidth = imgWidth;
        // 5 dp converted to pixels, used as the left and right margin on every third cell.
        marginLeft = UIUtils.dip2px(5);

        mCheckPosition = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initData(final BaseViewHolder holder, GoodLibraryBean.GoodLibDetailBean data, final int position) {
        ImageView img = holder.findView(R.id.iv_img);
        TextView tvName = holder.findView(R.id.tv_name);

        // Sizes and margins are set on every bind because a recycled view keeps its earlier layout
        // params.
        setParams(position, img, tvName);

        tvName.setText(data.getPclass());//条目标题

        loadImage(data.getImg(), img);

        // Positions missing from the list hide the name with GONE, so the cell also loses its
        // space.
        if (mCheckPosition.contains(position)) {
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIamgeClick(mCheckPosition, holder.getLayoutPosition());
                }
            });
        }

    }

    private void setParams(int position, ImageView img, TextView tvName) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();

        tvParams.width = imgWidth;
        tvParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        params.width = imgWidth;
        params.height = imgWidth;
        // Margins are zeroed first so a view recycled from a position with margins does not keep
        // them.
        params.leftMargin = 0;
        params.rightMargin = 0;
        tvParams.leftMargin = 0;
        tvParams.rightMargin = 0;

        // Positions 0, 3, 6 and so on get the margin on both sides; if the grid has three columns,
        // these are the first cells of each row.
        if (position % 3 == 0) {
            params.leftMargin = marginLeft;
            params.rightMargin = marginLeft;
            tvParams.leftMargin = marginLeft;
            tvParams.rightMargin = marginLeft;
        }

        tvName.setLayoutParams(tvParams);
        img.setLayoutParams(params);
    }


    public void setOnIamgeClickListener(OnIamgeClickListener listener) {
        this.listener = listener;
    }

    public interface OnIamgeClickListener {
        void onIamgeClick(List<Integer> checkPositions, int position);
    }
}
