/*
 * Shows hot-region cards from HotAreaList entries, with each row inflated from item_hot_area_home.
 * onBindViewHolder writes the region name, feature text and image into the holder, hides the price
 * view, and wires the row's container to forward clicks with the row position. The click listener
 * is optional and set through setOnItemClickListener. It is read only when a click happens, so it
 * can be set before or after rows are bound.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.utils.MyOnclickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotAreaAdapter extends RecyclerView.Adapter<HotAreaAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HomeResponseModel.HotAreaList> mData;
    /**
     * Null until setOnItemClickListener is called. Clicks are ignored while it is null.
     */
    private MyOnclickListener myOnclickListener;

    public HotAreaAdapter(Context context, List<HomeResponseModel.HotAreaList> list) {
        this.mContext = context;
        this.mData = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(MyOnclickListener listener) {
        this.myOnclickListener = listener;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hot_area_home, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (holder.mTv_name_hot_area_item != null) {
            holder.mTv_name_hot_area_item.setText(mData.get(position).hotRegionName);
        }
        if (holder.mTv_content_hot_area_item != null) {
            holder.mTv_content_hot_area_item.setText(mData.get(position).feature);
        }
        if (holder.mIv_hot_area_item != null) {
            // Loaded without a transform, unlike the rental lists. icon_load_home shows until
            // hotRegionUrl finishes loading.
            Picasso.with(mContext).load(mData.get(position).hotRegionUrl).placeholder(R.drawable.icon_load_home)
                    .into(holder.mIv_hot_area_item);
        }
        if (holder.mTv_price_hot_area_item != null) {
            // The price view is hidden on every bind, so this list never shows it.
            holder.mTv_price_hot_area_item.setVisibility(View.GONE);
        }
        if (holder.mLl_hot_area_item != null) {
            // Each bind replaces the container's previous listener. The new listener passes the
            // position this row was bound with, not one looked up at click time.
            holder.mLl_hot_area_item.setOnClickListener(v -> {
                if (myOnclickListener != null) {
                    myOnclickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_hot_area_item;
        private TextView mTv_name_hot_area_item;
        private TextView mTv_content_hot_area_item;
        private TextView mTv_price_hot_area_item;
        private LinearLayout mLl_hot_area_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_hot_area_item = (ImageView) itemView.findViewById(R.id.iv_hot_area_item);
            mTv_name_hot_area_item = (TextView) itemView.findViewById(R.id.tv_name_hot_area_item);
            mTv_content_hot_area_item = (TextView) itemView.findViewById(R.id.tv_content_hot_area_item);
            mTv_price_hot_area_item = (TextView) itemView.findViewById(R.id.tv_price_hot_area_item);
            mLl_hot_area_item = (LinearLayout) itemView.findViewById(R.id.ll_hot_area_item);
        }
    }
}
