/*
 * Shows a list of order records in a RecyclerView, one row per OrderRecordInfo inflated from
 * item_order_record. The adapter keeps the caller's list by reference and reads it on every bind
 * and count, so the list's size and contents decide what is drawn, and the caller has to notify
 * the adapter after changing it. Each bind loads the row image through Picasso and writes title,
 * monthly pay, commission, creation time and referral code into views that the holder looked up
 * once.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class ValidOrderAdapter extends RecyclerView.Adapter<ValidOrderAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored as given, not copied; a null list makes getItemCount throw a NullPointerException.
     */
    private List<OrderRecordResponseModel.OrderRecordInfo> mData;

    public ValidOrderAdapter(Context context, List<OrderRecordResponseModel.OrderRecordInfo> data) {
        this.mContext = context;
        this.mData = data;
        // The inflater is built once from the constructor's context and reused for every row
        // created in onCreateViewHolder.
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = mInflater.inflate(R.layout.item_order_record, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder shows until the image arrives, and RoundTransform(20) is applied to the
        // loaded bitmap before it goes into the ImageView; Picasso replaces any earlier request on
        // the same ImageView, so a recycled row does not show the old image.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20)).into(holder.mIv_valid_order_item);
        holder.mTv_name_valid_order_item.setText(mData.get(position).houseTitle);
        holder.mTv_name_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        // Amounts are the raw value followed by 元, so monthlyPay 2500 gives 2500元, and a null
        // value would print as null元.
        holder.mTv_price_valid_order_item.setText(mData.get(position).monthlyPay + "元");
        holder.mTv_price_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        holder.mTv_money_valid_order_item.setText(mData.get(position).commission + "元");
        // Commission alone is drawn in a fixed red parsed from a hex string instead of a resource
        // color.
        holder.mTv_money_valid_order_item.setTextColor(Color.parseColor("#ff0000"));
        holder.mTv_date_valid_order_item.setText("创建于：" + mData.get(position).startTime);
        holder.mTv_date_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        holder.mTv_code_valid_order_item.setText("推荐码：" + mData.get(position).referralCode);
        holder.mTv_code_valid_order_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        // These two views get only a color here; this adapter never sets their text.
        holder.mTv_price_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        holder.mTv_money_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_valid_order_item;
        private TextView mTv_name_valid_order_item;
        private TextView mTv_price_valid_order_item;
        private TextView mTv_money_valid_order_item;
        private TextView mTv_date_valid_order_item;
        private TextView mTv_code_valid_order_item;
        private TextView mTv_price_item;
        private TextView mTv_money_item;


        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_valid_order_item = (ImageView) itemView.findViewById(R.id.iv_valid_order_item);
            mTv_name_valid_order_item = (TextView) itemView.findViewById(R.id.tv_name_valid_order_item);
            mTv_price_valid_order_item = (TextView) itemView.findViewById(R.id.tv_price_valid_order_item);
            mTv_money_valid_order_item = (TextView) itemView.findViewById(R.id.tv_money_valid_order_item);
            mTv_date_valid_order_item = (TextView) itemView.findViewById(R.id.tv_date_valid_order_item);
            mTv_code_valid_order_item = (TextView) itemView.findViewById(R.id.tv_code_valid_order_item);
            mTv_price_item = (TextView) itemView.findViewById(R.id.tv_price_item);
            mTv_money_item = (TextView) itemView.findViewById(R.id.tv_money_item);
        }
    }
}
