/*
 * Binds a list of delivery addresses into rows. Each row whose position is in mCheckdList is
 * marked as the default. Edit, delete and set-default taps go to an optional listener. The list
 * starts holding position 0, so the first row shows as the default.
 */
package com.mirito.android.fh.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.domain.SendOutAddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddAddressRecyAp extends BaseRecyclerAdapter<SendOutAddressBean> {

    /**
     * Positions shown as default; in the shown code only the constructor fills it, with 0.
     */
    private List<Integer> mCheckdList;
    private OnEditDeleteListener mListener;

    public AddAddressRecyAp(List<SendOutAddressBean> datas, int itemViewLayoutId) {
        super(datas, itemViewLayoutId);

        mCheckdList = new ArrayList<>();
        mCheckdList.add(0);//默认为第一个
    }

    @Override
    public void initData(final BaseViewHolder holder, SendOutAddressBean data, final int position) {
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvNumber = holder.findView(R.id.tv_number);
        TextView tvDetailAddress = holder.findView(R.id.tv_address);
        TextView tvText = holder.findView(R.id.tv1);
        TextView tvEdit = holder.findView(R.id.tv_edit);
        TextView tvDelete = holder.findView(R.id.tv_delete);
        ImageView ivImg = holder.findView(R.id.iv_img);
        RelativeLayout rlCheckDefault = holder.findView(R.id.rl1);

        tvName.setText(data.getLianxiren());
        tvNumber.setText(data.getTelphone());
        tvDetailAddress.setText(getAddress(data));


        //默认为已选中
        if(mCheckdList.contains(position)){
            tvText.setText("已设为默认地址");
            ivImg.setImageResource(R.mipmap.right_pressed);
        }else{
            tvText.setText("默认地址");
            ivImg.setImageResource(R.mipmap.right_normal);
        }
       // Without a listener no click handlers are attached, so a listener set later only reaches
       // rows bound after that.
       if(mListener != null){
           //编辑
           tvEdit.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // getAdapterPosition is read at click time, so the reported position follows
                   // rows that moved since binding.
                   mListener.onEdit(holder.getAdapterPosition());
               }
           });

           //删除
           tvDelete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   mListener.onDelete(holder.getAdapterPosition());
               }
           });

           //设置默认地址
           rlCheckDefault.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   mListener.onCheckDefault(holder.getAdapterPosition());
               }
           });
       }

    }



    /**
     * Joins province, city, optional county and detailed address with single spaces, skipping an
     * empty county; for example sheng A, shi B, empty xian and xxdz D give A B D.
     */
    private String getAddress(SendOutAddressBean data) {
        String sheng = data.getSheng();
        String shi = data.getShi();
        String xian = data.getXian();
        String xxdz = data.getXxdz();

        StringBuilder sb = new StringBuilder();

        if(TextUtils.isEmpty(xian)){
            sb.append(sheng).append(" "+shi).append(" "+xxdz);
        }else{
            sb.append(sheng).append(" "+shi).append(" "+xian).append(" "+xxdz);
        }

        return sb.toString();
    }


    public void setOnEditDeleteListener(OnEditDeleteListener listener) {
        mListener = listener;
    }
    public interface OnEditDeleteListener{
        void onEdit(int position);
        void onDelete(int position);
        void onCheckDefault(int position);
    }
}
