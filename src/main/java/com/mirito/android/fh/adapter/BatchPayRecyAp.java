/*
 * Binds payable orders as rows with a checkbox whose ticked state comes from a map of position to
 * boolean. The adapter does not change the map itself. Item taps hand the map and the tapped
 * position to an optional listener, and the map can be read or replaced from outside.
 */
package com.mirito.android.fh.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.BatchPayBean;
import com.mirito.android.fh.tools.NumUtils;

import java.util.List;

public class BatchPayRecyAp extends BaseRecyclerAdapter<BatchPayBean> {

    private SparseBooleanArray mCheckStates;//标记条目状态

    private OnRyClickListener mListener;


    public BatchPayRecyAp(List<BatchPayBean> datas, int itemViewLayoutId) {
        super(datas, itemViewLayoutId);

        mCheckStates = new SparseBooleanArray();
    }

    @Override
    public void initData(final BaseViewHolder holder, BatchPayBean data, final int position) {
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvAddress = holder.findView(R.id.tv_address);
        TextView tvPrice = holder.findView(R.id.tv_price1);
        final CheckBox checkBox = holder.findView(R.id.id_checkBox);

        tvName.setText(data.getShr_name());
        // Province, city and county are joined with no separator.
        tvAddress.setText(data.getShr_sheng() + data.getShr_shi() + data.getShr_xian());
        tvPrice.setText(NumUtils.getTwoDigit(Float.valueOf(data.getFee())));
        checkBox.setTag(position);
        if (mCheckStates.size() == 0) {
            checkBox.setChecked(false);
        } else {
            // Positions missing from the map show as unticked.
            checkBox.setChecked(mCheckStates.get(position, false));
        }

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(mCheckStates, holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * Returns the same map instance the adapter reads, so changes made through it show on the next
     * bind.
     */
    public SparseBooleanArray getCheckStates() {
        return mCheckStates;
    }

    /**
     * Replaces the map used from the next bind on; rows already on screen keep their boxes until
     * rebound.
     */
    public void setCheckStates(SparseBooleanArray checkStates) {
        mCheckStates = checkStates;

    }

    public void setOnRyClickListener(OnRyClickListener listener) {
        mListener = listener;
    }

    public interface OnRyClickListener {
        void onClick(SparseBooleanArray checkStates, int position);
    }
}
