/*
 * Renders orders from OrderResponseModel.OrderInfo into item_ordered rows. Each row shows a cover
 * image loaded through Picasso with a RoundTransform, the house title, and six labelled money
 * amounts. Each amount is joined to a fixed label and a 元 suffix without parsing, so the text
 * shows exactly what the response model holds. Nothing here handles taps.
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
import com.ralbenor.app.model.response.OrderResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderedAdapter extends RecyclerView.Adapter<OrderedAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored by reference; each bind and each count reads it directly.
     */
    private List<OrderResponseModel.OrderInfo> mData;

    public OrderedAdapter(Context mContext, List<OrderResponseModel.OrderInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_ordered, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Passes 20 to RoundTransform and shows icon_load_list while imageUrl loads. Because the
        // request targets the holder's ImageView, rebinding a recycled row replaces the pending
        // load.
        Picasso.with(mContext).load(mData.get(position).imageUrl).transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list).into(holder.mIv_wait_order_item);
        holder.mTv_title_wait_order_item.setText(mData.get(position).houseTitle);
        // The amounts follow in order: deposit from bargainMoney, earnest money from earnestMoney,
        // rent from rentMoney, precharge from preCharge, total from totalMoney, and the paid
        // amount from payMoney. For example, rentMoney 3000 gives "租金： 3000元".
        holder.mTv_deposit_wait_order_item.setText("押金： " + mData.get(position).bargainMoney + "元");
        holder.mTv_earnest_wait_order_item.setText("定金： " + mData.get(position).earnestMoney + "元");
        holder.mTv_rent_wait_order_item.setText("租金： " + mData.get(position).rentMoney + "元");
        holder.mTv_charge_wait_order_item.setText("预收费： " + mData.get(position).preCharge + "元");
        holder.mTv_total_wait_order_item.setText("总金额： " + mData.get(position).totalMoney + "元");
        // The view whose name contains wait shows payMoney, the amount already paid, under the
        // label "已交金额".
        holder.mTv_wait_wait_order_item.setText("已交金额： " + mData.get(position).payMoney + "元");
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Resolves the image view and the seven text views once per inflated row. onBindViewHolder
     * uses them without null checks, so item_ordered has to contain every one of these ids.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_wait_order_item;
        private TextView mTv_title_wait_order_item;
        private TextView mTv_deposit_wait_order_item;
        private TextView mTv_earnest_wait_order_item;
        private TextView mTv_rent_wait_order_item;
        private TextView mTv_charge_wait_order_item;
        private TextView mTv_total_wait_order_item;
        private TextView mTv_wait_wait_order_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_wait_order_item = (ImageView) itemView.findViewById(R.id.iv_wait_order_item);
            mTv_title_wait_order_item = (TextView) itemView.findViewById(R.id.tv_title_wait_order_item);
            mTv_deposit_wait_order_item = (TextView) itemView.findViewById(R.id.tv_deposit_wait_order_item);
            mTv_earnest_wait_order_item = (TextView) itemView.findViewById(R.id.tv_earnest_wait_order_item);
            mTv_rent_wait_order_item = (TextView) itemView.findViewById(R.id.tv_rent_wait_order_item);
            mTv_charge_wait_order_item = (TextView) itemView.findViewById(R.id.tv_charge_wait_order_item);
            mTv_total_wait_order_item = (TextView) itemView.findViewById(R.id.tv_total_wait_order_item);
            mTv_wait_wait_order_item = (TextView) itemView.findViewById(R.id.tv_wait_wait_order_item);
        }
    }
}
