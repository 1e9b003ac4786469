/*
 * A base RecyclerView adapter for lists with one row layout. It inflates the row, wires a
 * whole-row click listener, and calls the subclass's initData for each position. Rows read from
 * the caller's own list, so changes made through addAll or by the caller show after a notify call.
 * BaseViewHolder caches findViewById results per view id, so repeated binds reuse the same
 * lookups.
 */
package com.mirito.android.fh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirito.android.fh.R;

import java.util.List;

/**
 * RecyclerView通用适配器：子类只需在initData里绑定一条数据。
 * 持有调用方传入的同一个List，调用方改动后notify即可。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mDatas;
    /**
     * Only set in onCreateViewHolder, so loadImage needs at least one holder to have been created
     * first.
     */
    protected Context context;
    private int mItemLayoutId;
    private OnRecyclerViewClickListener mListener;

    public BaseRecyclerAdapter(List<T> datas, int itemLayoutId) {
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    public abstract void initData(BaseViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so all holders share one recycled pool.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(mItemLayoutId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // 整行点击，回调当前的adapter位置
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time rather than captured at bind time.
                    // It therefore reflects insertions and removals made since the row was bound,
                    // and can be RecyclerView.NO_POSITION (-1) while a change is pending.
                    mListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Stores the bind-time position, which goes stale if items move without a rebind.
        holder.position = position;
        initData(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 追加数据并刷新
     */
    public void addAll(List<T> datas) {
        // Appends to the same list the caller passed in, so the caller sees the new items too.
        // notifyDataSetChanged rebinds every visible row, not only the appended ones.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 图片加载
     */
    public void loadImage(String url, ImageView iv) {
        // Shows the placeholder image until the image at url arrives.
        Glide.with(context).load(url).placeholder(R.mipmap.ic_place).crossFade().into(iv);
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewClickListener {
        void onClick(View v, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public int position;
        private SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V findView(int id) {
            // A cache miss triggers findViewById. An id that is not in the row caches null and is
            // looked up again on each call.
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // The unchecked cast lets the caller pick the view type. A wrong type fails with
            // ClassCastException at the caller's assignment.
            return (V) view;
        }
    }
}
