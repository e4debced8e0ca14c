/*
 * Fills RecyclerView rows from a list of application records, using the same row layout,
 * item_apply_entrust, as the entrust list. Each bind loads a rounded picture, writes the title,
 * room layout, area, floor, road info and application time, hides the price view, and colors a
 * status label by applyState. The list is held by reference and read by position, so the caller
 * must notify the adapter after changing it. Views are found once per holder, and fields missing
 * from the layout are skipped.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.ApplyRecordResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 出租保
 */
public class ApplyProtectionAdapter extends RecyclerView.Adapter<ApplyProtectionAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored as passed, without copying; onBindViewHolder and getItemCount both read this same
     * list.
     */
    private List<ApplyRecordResponseModel.ApplyRecordInfo> mData;

    public ApplyProtectionAdapter(Context mContext, List<ApplyRecordResponseModel.ApplyRecordInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets the row take the RecyclerView's layout parameters without being
        // added to it here; the RecyclerView adds it itself.
        View view = mInflater.inflate(R.layout.item_apply_entrust, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Until the download finishes the placeholder is shown; the loaded picture goes through
        // RoundTransform with 20 first.
        Picasso.with(mContext)
                .load(mData.get(position).imageUrl)
                .transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list)
                .into(holder.mIv_apply_entrust_item);

        holder.mTv_name_apply_entrust_item.setText(mData.get(position).houseTitle1);

        // findViewById in the holder returns null for ids the layout does not contain, and these
        // null checks let such fields be left out.
        if (holder.mTv_type_apply_entrust_item != null) {
            // Builds the layout label from room plus the non-empty parts; room "3", livingroom
            // "2", bathroom "2" give "3室2厅2卫|", and with livingroom empty and bathroom "2" the
            // text is "3室2卫|".
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" +
                        mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                // bathroom is empty: the result is "3室2厅|". If both livingroom and bathroom are
                // empty, only the room is shown, e.g. "3室|".
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室|");
            }
        }
        // With area "120" the text is "120m²|"; floor "7" and totalFloor "30" give "7/30层".
        if (holder.mTv_area_apply_entrust_item != null)
            holder.mTv_area_apply_entrust_item.setText(mData.get(position).area + "m²|");
        if (holder.mTv_floor_apply_entrust_item != null)
            holder.mTv_floor_apply_entrust_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");

        if (holder.mTv_address_apply_entrust_item != null)
            holder.mTv_address_apply_entrust_item.setText(mData.get(position).roadInfo);

        // Set to GONE on each bind, so this list never shows a price, including in recycled rows.
        if (holder.mTv_price_apply_entrust_item != null)
            holder.mTv_price_apply_entrust_item.setVisibility(View.GONE);

        // createTime is appended after the fixed label as received, with no formatting.
        if (holder.mTv_date_apply_entrust_item != null)
            holder.mTv_date_apply_entrust_item.setText("申请时间：" + mData.get(position).createTime);

        if (holder.mTv_state_apply_entrust_item != null) {
            // applyState must not be null, since switching on a null String throws
            // NullPointerException; "0" uses tab_select, "1" and "2" use tab_unSelect, and other
            // values change neither the text nor the color already shown.
            switch (mData.get(position).applyState) {
                case "0":
                    holder.mTv_state_apply_entrust_item.setText("申请中");
                    holder.mTv_state_apply_entrust_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                    break;
                case "1":
                    holder.mTv_state_apply_entrust_item.setText("通过");
                    holder.mTv_state_apply_entrust_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                    break;
                case "2":
                    holder.mTv_state_apply_entrust_item.setText("未通过");
                    holder.mTv_state_apply_entrust_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views, found by id once when the holder is created, so binding does no
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_apply_entrust_item;
        private TextView mTv_name_apply_entrust_item;
        private TextView mTv_type_apply_entrust_item;
        private TextView mTv_area_apply_entrust_item;
        private TextView mTv_floor_apply_entrust_item;
        private TextView mTv_address_apply_entrust_item;
        private TextView mTv_price_apply_entrust_item;
        private TextView mTv_date_apply_entrust_item;
        private TextView mTv_state_apply_entrust_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            mIv_apply_entrust_item = itemView.findViewById(R.id.iv_apply_entrust_item);
            mTv_name_apply_entrust_item = itemView.findViewById(R.id.tv_name_apply_entrust_item);
            mTv_type_apply_entrust_item = itemView.findViewById(R.id.tv_type_apply_entrust_item);
            mTv_area_apply_entrust_item = itemView.findViewById(R.id.tv_area_apply_entrust_item);
            mTv_floor_apply_entrust_item = itemView.findViewById(R.id.tv_floor_apply_entrust_item);
            mTv_address_apply_entrust_item = itemView.findViewById(R.id.tv_address_apply_entrust_item);
            mTv_price_apply_entrust_item = itemView.findViewById(R.id.tv_price_apply_entrust_item);
            mTv_date_apply_entrust_item = itemView.findViewById(R.id.tv_date_apply_entrust_item);
            mTv_state_apply_entrust_item = itemView.findViewById(R.id.tv_state_apply_entrust_item);
        }
    }
}
