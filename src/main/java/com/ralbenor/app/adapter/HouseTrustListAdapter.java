/*
 * Shows entrusted-house records as rows of four labelled text lines: region, address, contact name
 * and phone. Each line is a string resource followed directly by the record's value.
 * onBindViewHolder fills a row from the list entry at the given position. Row taps are handed to
 * an optional MyOnclickListener together with that position, so the screen that owns the adapter
 * decides what a tap does.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.TrustResponseModel;
import com.ralbenor.app.utils.MyOnclickListener;

import java.util.List;

public class HouseTrustListAdapter extends RecyclerView.Adapter<HouseTrustListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<TrustResponseModel.TrustList> mData;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called; until then, taps on rows do nothing.
     */
    private MyOnclickListener onclickListener;


    public HouseTrustListAdapter(Context context, List<TrustResponseModel.TrustList> data) {
        mContext = context;
        mData = data;

        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Can be called before or after rows are bound, because the row click lambda reads this field
     * at tap time and not at bind time.
     */
    public void setOnItemClickListener(MyOnclickListener onItemClickListener) {
        this.onclickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_house_trust_list, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (holder.mTv_village_house_trust_list != null) {
            // No separator is added, so the resource text must already end with whatever should
            // sit between label and value.
            holder.mTv_village_house_trust_list.setText(mContext.getString(R.string.village_house_trust) + mData.get(position).region);
        }

        if (holder.mTv_address_house_trust_list != null) {
            holder.mTv_address_house_trust_list.setText(mContext.getString(R.string.address_house_trust) + mData.get(position).address);
        }

        if (holder.mTv_name_house_trust_list != null) {
            holder.mTv_name_house_trust_list.setText(mContext.getString(R.string.name_house_trust) + mData.get(position).name);
        }

        if (holder.mTv_mobile_house_trust_list != null) {
            holder.mTv_mobile_house_trust_list.setText(mContext.getString(R.string.mobile_house_trust) + mData.get(position).phone);
        }

        // Unlike the text views above, this container is not null-checked, so the row layout must
        // contain ll_house_trust_list.
        holder.mLl_house_trust_list.setOnClickListener(v -> {
            if (onclickListener != null) {
                // The position passed on is the one captured when this row was bound.
                onclickListener.onItemClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLl_house_trust_list;
        private TextView mTv_village_house_trust_list, mTv_address_house_trust_list, mTv_name_house_trust_list, mTv_mobile_house_trust_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLl_house_trust_list = itemView.findViewById(R.id.ll_house_trust_list);
            mTv_village_house_trust_list = itemView.findViewById(R.id.tv_village_house_trust_list);
            mTv_address_house_trust_list = itemView.findViewById(R.id.tv_address_house_trust_list);
            mTv_name_house_trust_list = itemView.findViewById(R.id.tv_name_house_trust_list);
            mTv_mobile_house_trust_list = itemView.findViewById(R.id.tv_mobile_house_trust_list);
        }

    }
}
