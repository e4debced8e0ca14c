/*
 * Shows a list of application records as RecyclerView rows, each with a rounded picture, title,
 * room layout, area, floor, road info, application time and a colored status label. The adapter
 * keeps the caller's list by reference and reads it by position on every bind, so its size drives
 * getItemCount, and changes appear only after the caller notifies the adapter. Each row holder
 * finds its views once when created, and onBindViewHolder fills them, skipping any view the layout
 * lacks.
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
 * 申请托管
 */
public class ApplyEntrustAdapter extends RecyclerView.Adapter<ApplyEntrustAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy; every bind and the item count read it directly.
     */
    private List<ApplyRecordResponseModel.ApplyRecordInfo> mData;

    public ApplyEntrustAdapter(Context mContext, List<ApplyRecordResponseModel.ApplyRecordInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // parameters while leaving the adding of the row to the RecyclerView.
        View view = mInflater.inflate(R.layout.item_apply_entrust, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Picasso shows the placeholder until the picture loads, then applies RoundTransform with
        // 20 before putting the result into the row's image view.
        Picasso.with(mContext)
                .load(mData.get(position).imageUrl)
                .transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list)
                .into(holder.mIv_apply_entrust_item);

        holder.mTv_name_apply_entrust_item.setText(mData.get(position).houseTitle1);

        // The guarded views are found by id in the holder, and findViewById gives null when the
        // inflated layout lacks that id, so these checks skip fields the layout does not have.
        if (holder.mTv_type_apply_entrust_item != null) {
            // Joins room, livingroom and bathroom, each followed by its unit; for example room
            // "2", livingroom "1" and bathroom "1" give "2室1厅1卫|", and an empty livingroom with
            // bathroom "1" gives "2室1卫|". The room value is used as it is in every branch.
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
                // Without bathroom the result is "3室2厅|". When both livingroom and bathroom are
                // empty, only the room is shown, for example "3室|".
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室|");
            }
        }
        // Area "89" shows as "89m²|", and floor "5" with totalFloor "18" shows as "5/18层".
        if (holder.mTv_area_apply_entrust_item != null)
            holder.mTv_area_apply_entrust_item.setText(mData.get(position).area + "m²|");
        if (holder.mTv_floor_apply_entrust_item != null)
            holder.mTv_floor_apply_entrust_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");

        if (holder.mTv_address_apply_entrust_item != null)
            holder.mTv_address_apply_entrust_item.setText(mData.get(position).roadInfo);

        // The price view is hidden on every bind, so it never appears in this list, even in a
        // recycled row.
        if (holder.mTv_price_apply_entrust_item != null)
            holder.mTv_price_apply_entrust_item.setVisibility(View.GONE);

        if (holder.mTv_date_apply_entrust_item != null)
            holder.mTv_date_apply_entrust_item.setText("申请时间：" + mData.get(position).createTime);

        if (holder.mTv_state_apply_entrust_item != null) {
            // A Java switch on a String throws NullPointerException when applyState is null, so
            // every record needs a state; "0" is drawn in tab_select, "1" and "2" in tab_unSelect,
            // and any other value leaves the label's text and color as they were.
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
     * Holds the row's views so each is looked up by id once per created row rather than on every
     * bind.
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
