/*
 * Shows wallet transactions from MoneyDetailResponseModel.MoneyDetailInfo in item_detail_money
 * rows, each with its purpose, its creation time and a signed amount. The sign comes from
 * walletStatus alone, and the amount text is shown exactly as the model holds it.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.MoneyDetailResponseModel;

import java.util.List;

public class MoneyDetailAdapter extends RecyclerView.Adapter<MoneyDetailAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, and both getItemCount and onBindViewHolder read it directly; after
     * changing it the caller has to notify the adapter, as RecyclerView requires.
     */
    private List<MoneyDetailResponseModel.MoneyDetailInfo> mData;

    public MoneyDetailAdapter(Context mContext, List<MoneyDetailResponseModel.MoneyDetailInfo> mData) {

        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_money, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.mTv_title_detail_money_item.setText(mData.get(position).purpose);
        holder.mTv_time_detail_money_item.setText(mData.get(position).createTime);
        // walletStatus "1" gets the prefix "+ " and every other value gets "- ", so walletMoney 50
        // shows as "+ 50" or "- 50". The amount is not parsed or negated, so a value that already
        // carries a minus sign keeps it.
        if (mData.get(position).walletStatus.equals("1")) {
            holder.mTv_price_detail_money_item.setText("+ " + mData.get(position).walletMoney);
        } else {
            holder.mTv_price_detail_money_item.setText("- " + mData.get(position).walletMoney);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Binds the three text views once per inflated row so that later bindings of a recycled row
     * reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_title_detail_money_item;
        private TextView mTv_time_detail_money_item;
        private TextView mTv_price_detail_money_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_title_detail_money_item = (TextView) itemView.findViewById(R.id.tv_title_detail_money_item);
            mTv_time_detail_money_item = (TextView) itemView.findViewById(R.id.tv_time_detail_money_item);
            mTv_price_detail_money_item = (TextView) itemView.findViewById(R.id.tv_price_detail_money_item);
        }
    }
}
