/*
 * Shows order records in the same row layout as the order list, but greyed out. Each bind sets the
 * house image, title, monthly rent, commission, creation time and referral code. It then paints
 * every text view, the two fixed labels for rent and commission included, with the text_unSelect
 * colour. No click listener is set, so rows here only display data. The holder finds its views
 * once per inflated row, and onBindViewHolder reads the list entry at the given position each time
 * a row is shown.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.OrderRecordResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InvalidOrderAdapter extends RecyclerView.Adapter<InvalidOrderAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<OrderRecordResponseModel.OrderRecordInfo> mData;
    private Context mContext;

    public InvalidOrderAdapter(Context context, List<OrderRecordResponseModel.OrderRecordInfo> data) {
        mContext = context;
        mData = data;

        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses item_order_record, so the greyed look comes only from the colour calls below and
        // not from the layout.
        View view = mInflater.inflate(R.layout.item_order_record, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //房源图片
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_valid_order_item);
        //房源名字
        holder.mTv_name_valid_order_item.setText(mData.get(position).houseTitle);
        // Colours are set on every bind, not in the holder, so any row from this adapter shows the
        // grey colour whatever its views held before.
        holder.mTv_name_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        //房源月租
        holder.mTv_price_valid_order_item.setText(mData.get(position).monthlyPay + "元");
        holder.mTv_price_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        //房源佣金
        holder.mTv_money_valid_order_item.setText(mData.get(position).commission + "元");
        holder.mTv_money_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        //订单生成日期
        holder.mTv_date_valid_order_item.setText("创建于：" + mData.get(position).startTime);
        holder.mTv_date_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        //推荐码
        holder.mTv_code_valid_order_item.setText("推荐码：" + mData.get(position).referralCode);
        holder.mTv_code_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        //月租、佣金
        holder.mTv_price_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        holder.mTv_money_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
    }


    @Override
    public int getItemCount() {
        // Counts the caller's list, which the adapter keeps by reference.
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIv_valid_order_item;
        private TextView mTv_name_valid_order_item, mTv_price_valid_order_item, mTv_money_valid_order_item, mTv_date_valid_order_item, mTv_code_valid_order_item, mTv_price_item, mTv_money_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_valid_order_item = itemView.findViewById(R.id.iv_valid_order_item);
            mTv_name_valid_order_item = itemView.findViewById(R.id.tv_name_valid_order_item);
            mTv_price_valid_order_item = itemView.findViewById(R.id.tv_price_valid_order_item);
            mTv_money_valid_order_item = itemView.findViewById(R.id.tv_money_valid_order_item);
            mTv_date_valid_order_item = itemView.findViewById(R.id.tv_date_valid_order_item);
            mTv_code_valid_order_item = itemView.findViewById(R.id.tv_code_valid_order_item);
            mTv_price_item = itemView.findViewById(R.id.tv_price_item);
            mTv_money_item = itemView.findViewById(R.id.tv_money_item);
        }

    }
}
