/*
 * Binds order rows with a label for each numeric state and the fee for state 4. Unconfirmed (-3)
 * orders whose add time is more than two days old get a grey background. initGrayList records
 * which positions held state -3 when it last ran, and a row turns grey only if that record and the
 * age check both agree. Item taps go to an optional listener by layout position, and long presses
 * do too, for -3 rows only. mState and mTvState keep the values of the row bound most recently,
 * and getText reads them.
 */
package com.mirito.android.fh.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.OrderListBean;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.NumUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单列表：超过48小时的未确认(-3)订单为灰色
 */
public class BaseOrderRecyAp extends BaseRecyclerAdapter<OrderListBean.ListDetailBean> {

    private int mState;
    private TextView mTvState;

    private OnLongClickRecyListener mListener;

    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which fits in an int, so the
     * product does not overflow before widening to long.
     */
    public final static long  twoDay = 2 * 24 * 60 * 60 * 1000;


    /**
     * Positions flagged true held state -3 when initGrayList last ran; the flags change only when
     * it runs again.
     */
    private SparseBooleanArray mTimeoutList;

    public BaseOrderRecyAp(List<OrderListBean.ListDetailBean> datas, int itemViewLayoutId) {
        super(datas, itemViewLayoutId);
        initGrayList(datas);
    }


    /**
     * 初始化灰色的状态列表
     *
     * @param datas
     */
    public void initGrayList(List<OrderListBean.ListDetailBean> datas) {
        // A null list leaves the earlier flags untouched.
        if(datas != null){
            if(mTimeoutList == null){
                mTimeoutList = new SparseBooleanArray();
            }else{
                // Clearing before refilling drops flags for positions that no longer hold -3.
                mTimeoutList.clear();
            }

            for(int i=0;i<datas.size();i++){
                if(datas.get(i).getState() == -3){
                    mTimeoutList.put(i,true);
                }
            }
        }
    }


    @Override
    public void initData(final BaseViewHolder holder, OrderListBean.ListDetailBean data, final int position) {
        LogUtils.d("11111。。。。initData。。。");
        RelativeLayout rlRoot = holder.findView(R.id.rl_img_root);
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvAddress = holder.findView(R.id.tv_address);
        TextView tvTime = holder.findView(R.id.tv_time);
        mTvState = holder.findView(R.id.tv_state);
        ImageView ivImg = holder.findView(R.id.iv_img);

        tvName.setText(data.getShr_name());
        // With no province only the detailed address is shown; otherwise the parts are joined by
        // spaces and an empty county is left out.
        if(TextUtils.isEmpty(data.getShr_sheng())){
            tvAddress.setText(data.getShr_xxdz());
        }else {
            if(TextUtils.isEmpty(data.getShr_xian())){
                tvAddress.setText(data.getShr_sheng() + " " + data.getShr_shi() + " " + data.getShr_xxdz());
            }else{
                tvAddress.setText(data.getShr_sheng()+" "+data.getShr_shi()+" "+data.getShr_xian()+" "+data.getShr_xxdz());
            }
        }

        String orderTime = data.getAddtime();
        tvTime.setText(orderTime );
        loadImage(data.getImgurl(), ivImg);

        // Stored in a field so getText can read the state of the last bound row.
        mState = data.getState(); //订单状态

        //设置背景
        rlRoot.setBackgroundColor(Color.WHITE);
        // The background was reset to white just above, so a recycled row does not keep an earlier
        // grey; a state outside these cases leaves the label as the recycled view had it.
        switch (mState) {
            case 0://待处理
                mTvState.setText("待处理");
                break;
            case 1:
                mTvState.setText("待付款");
                break;
            case 2:
                mTvState.setText("服务中");
                break;
            case 3:
                mTvState.setText("待结款");
                break;
            case 4:
                // Float.valueOf throws NumberFormatException for a fee that is not a number.
                mTvState.setText(NumUtils.getTwoDigit(Float.valueOf(data.getFee())));
                break;
            case 5:
                mTvState.setText("处理中");
                break;
            case 6:
                mTvState.setText("已处理");
                break;
            case -3://未确认
                mTvState.setText("未确认");
                // Grey needs both an add time older than twoDay and a -3 flag for this position;
                // an order added three days ago but missing from the flags stays white.
                if(isTimeout(orderTime) && mTimeoutList.get(position,false)){//判断超时
                    rlRoot.setBackgroundColor(0xfff2f2f2);
                }
                break;
        }


        if(mListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.getLayoutPosition());

                }
            });

            // The long press is attached only to -3 rows and cleared otherwise, because a recycled
            // view may still carry the listener from a -3 row.
            if(mState == -3){//设置长按事件
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mListener.onItemLongClick(holder.getLayoutPosition());
                        return true;
                    }
                });
            } else {
                holder.itemView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Parses the add time as yyyy-MM-dd HH:mm in the default time zone. An unparseable string
     * prints the trace and counts as not timed out. An age of exactly twoDay does not count as a
     * timeout yet.
     */
    private boolean isTimeout(String orderTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(orderTime);
            long time = date.getTime();
            long currTime = System.currentTimeMillis();

            if((currTime - time) > twoDay){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the completed label when the last bound row had state 4, else the text that row's
     * state view shows.
     */
    public String getText(){
        return  mState == 4 ?"已完成":mTvState.getText().toString();
    }


    public void setOnLongClickRecyListener(OnLongClickRecyListener listener) {
        mListener = listener;
    }

    public interface OnLongClickRecyListener {
        void onItemLongClick(int position);
        void onItemClick(int position);
    }


}
