/*
 * Binds each price-change request in a list to a row inflated from item_apply_entrust. Each row
 * shows a rounded listing photo, the title, a room-layout line, area, floor, address, the
 * application time and a state label. The RecyclerView calls onCreateViewHolder to inflate a row,
 * and MyViewHolder looks up its views once. It then calls onBindViewHolder for each position to
 * fill those views from mData, and getItemCount to learn how many rows exist. The constructor
 * stores the caller's list by reference, so later changes to it show only once the caller notifies
 * the adapter.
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
import com.ralbenor.app.model.response.ChangePriceRecordResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChangePriceRecordAdapter extends RecyclerView.Adapter<ChangePriceRecordAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing list read directly by getItemCount and by every bind; index positions must stay in
     * step with what the adapter has been told.
     */
    private List<ChangePriceRecordResponseModel.ChangePriceInfo> mData;
    private LayoutInflater mInflater;


    public ChangePriceRecordAdapter(Context context, List<ChangePriceRecordResponseModel.ChangePriceInfo> data) {
        this.mContext = context;
        this.mData = data;
        // The inflater is built once from the constructor's context and reused for every row.
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving attachment to the RecyclerView itself.
        View view = mInflater.inflate(R.layout.item_apply_entrust, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Picasso shows icon_load_list until imageUrl loads, then passes the bitmap through
        // RoundTransform with 20 before setting it on the image view.
        Picasso.with(mContext).load(mData.get(position).imageUrl)
                .transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list).into(holder.mIv_apply_entrust_item);
        holder.mTv_name_apply_entrust_item.setText(mData.get(position).houseTitle1);

        // The null checks let the layout leave these views out. Example: room "2", livingroom "1",
        // bathroom "1" gives "2室1厅1卫|". An empty livingroom drops the 厅 part ("2室1卫|"), and an
        // empty bathroom drops the 卫 part ("2室1厅|"). When both are empty, both parts are dropped
        // ("2室|").
        if (holder.mTv_type_apply_entrust_item != null) {
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText
                        (mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                                mData.get(position).bathroom + "卫" + "|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" +
                        mData.get(position).bathroom + "卫" + "|");

            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen)
                    && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" +
                        mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫" + "|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" +
                        mData.get(position).livingroom + "厅" +
                        "|");
            } else {
                holder.mTv_type_apply_entrust_item.setText(mData.get(position).room + "室" + "|");
            }
        }
        if (holder.mTv_area_apply_entrust_item != null) {
            // Example: area "89" shows as "89m²|"; the value is appended as received, so a null
            // area shows as "null".
            holder.mTv_area_apply_entrust_item.setText(mData.get(position).area + "m²" + "|");

        }
        if (holder.mTv_floor_apply_entrust_item != null) {
            // Example: floor "3" and totalFloor "18" show as "3/18层".
            holder.mTv_floor_apply_entrust_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if (holder.mTv_address_apply_entrust_item != null) {
            holder.mTv_address_apply_entrust_item.setText(mData.get(position).roadInfo);
        }
        if (holder.mTv_date_apply_entrust_item != null) {
            // createTime is appended after the fixed prefix exactly as received, with no date
            // formatting.
            holder.mTv_date_apply_entrust_item.setText("申请时间：" + mData.get(position).createTime);
        }
        if (holder.mTv_state_apply_entrust_item != null) {
            // rentState picks the label text, its color and whether the price line shows, and only
            // "1" reveals the price line. Any other value leaves the label, color and price
            // visibility as this holder last had them.
            switch (mData.get(position).rentState) {
                case "0":
                    holder.mTv_state_apply_entrust_item.setText("申请中");
                    // Hiding the price here matters because holders are reused: a row last bound
                    // to an approved item would otherwise keep showing that item's price.
                    holder.mTv_price_apply_entrust_item.setVisibility(View.GONE);
                    holder.mTv_state_apply_entrust_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));

                    break;
                case "1":
                    holder.mTv_state_apply_entrust_item.setText("通过");
                    holder.mTv_price_apply_entrust_item.setVisibility(View.VISIBLE);
                    // Example: rentPay "2000" shows as "调整后的价格：2000".
                    holder.mTv_price_apply_entrust_item.setText("调整后的价格：" + mData.get(position).rentPay);
                    // Both "1" and "2" use tab_unSelect, so only the pending state "0" gets the
                    // tab_select color.
                    holder.mTv_state_apply_entrust_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));

                    break;
                case "2":
                    holder.mTv_state_apply_entrust_item.setText("未通过");
                    holder.mTv_price_apply_entrust_item.setVisibility(View.GONE);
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
     * Holds the row's views, found once per inflated row so that binding does no view lookups;
     * fields stay null when the layout lacks an id, which the null checks in onBindViewHolder
     * allow for.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_apply_entrust_item;
        private TextView mTv_name_apply_entrust_item;
        private TextView mTv_type_apply_entrust_item;
        private TextView mTv_area_apply_entrust_item;
        private TextView mTv_floor_apply_entrust_item;
        private TextView mTv_address_apply_entrust_item;
        private TextView mTv_price_apply_entrust_item, mTv_date_apply_entrust_item, mTv_state_apply_entrust_item;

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
