/*
 * Shows a list of service bills in a RecyclerView, one row per ServiceBillInfo, reusing the
 * rent-bill row layout. onCreateViewHolder inflates that layout and MyViewHolder looks up its text
 * views once. onBindViewHolder then fills those views from the item at the given position and
 * styles the row by payment state. An unpaid row gets a button that opens WebViewActivity to pay
 * that bill, while a paid row is greyed and its button does nothing. The list is kept by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.WebViewActivity;
import com.ralbenor.app.model.response.ServiceBillResponseModel;

import java.util.List;

public class ServiceBillAdapter extends RecyclerView.Adapter<ServiceBillAdapter.MyViewHolder> {


    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Rows to show, indexed by adapter position. getItemCount returns its size, so it must not be
     * null.
     */
    private List<ServiceBillResponseModel.ServiceBillInfo> mData;


    public ServiceBillAdapter(Context mContext, List<ServiceBillResponseModel.ServiceBillInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the root's layout params are applied.
        View view = mInflater.inflate(R.layout.item_rent_bill, parent, false);
        return new MyViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The shared row layout has a name line that service bills do not use, so it is hidden on
        // every bind.
        holder.mTv_name_item.setVisibility(View.GONE);

        // payState "2" marks a paid bill, and any other value, including empty, is treated as
        // unpaid. equals is called on payState, so a null payState throws NullPointerException.
        if (mData.get(position).payState.equals("2")) {
            holder.mTv_title_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_date_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_deposit_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_charge_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_now_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_payment_state_item.setText("已支付");
            holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_false);
            // Rows are recycled. A listener left over from an earlier unpaid item must be removed,
            // or this paid row would still open the payment page.
            holder.mTv_payment_state_item.setOnClickListener(null);
        } else {
            holder.mTv_title_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_date_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_deposit_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_charge_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_now_rent_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));

            holder.mTv_payment_state_item.setText("未支付");
            holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_true);
            holder.mTv_payment_state_item.setOnClickListener((view) -> {

                // Opens the web payment page for this bill. Its serverOrderId goes under billId,
                // together with fixed type, payType and title extras and an empty houseId.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("billId", mData.get(position).serverOrderId);
                intent.putExtra("type", "16");
                intent.putExtra("payType", "5");
                intent.putExtra("title", "账单支付");
                intent.putExtra("houseId", "");

                mContext.startActivity(intent);
            });
        }

        holder.mTv_title_item.setText("服务账单");
        holder.mTv_date_item.setText(mData.get(position).payTime);

        // serverType "1" is shown as public facilities, and any other value as indoor facilities.
        if (mData.get(position).serverType.equals("1")) {
            holder.mTv_deposit_item.setText("服务类型：公共设施");
        } else {
            holder.mTv_deposit_item.setText("服务类型：室内设施");
        }

        holder.mTv_rent_item.setText("服务项：" + mData.get(position).serverProject);
        holder.mTv_charge_item.setText("服务时间：" + mData.get(position).serveTime);
        // money is appended as it is, followed by the yuan unit, with no formatting or rounding.
        // For example, 50.5 shows as 维修费用：50.5元.
        holder.mTv_now_rent_item.setText("维修费用：" + mData.get(position).money + "元");

        // The end-date line of the shared layout is hidden for service bills.
        holder.mTv_date_end_time.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the row's text views so binding does no lookups. mTv_detail_item is only recoloured
     * here and is never given text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_title_item, mTv_date_item, mTv_detail_item, mTv_deposit_item, mTv_rent_item, mTv_charge_item, mTv_now_rent_item, mTv_payment_state_item, mTv_date_end_time, mTv_name_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTv_title_item = itemView.findViewById(R.id.tv_title_item);
            mTv_date_item = itemView.findViewById(R.id.tv_date_item);
            mTv_detail_item = itemView.findViewById(R.id.tv_detail_item);
            mTv_deposit_item = itemView.findViewById(R.id.tv_deposit_item);
            mTv_rent_item = itemView.findViewById(R.id.tv_rent_item);
            mTv_charge_item = itemView.findViewById(R.id.tv_charge_item);
            mTv_now_rent_item = itemView.findViewById(R.id.tv_now_rent_item);
            mTv_payment_state_item = itemView.findViewById(R.id.tv_payment_state_item);
            mTv_date_end_time = itemView.findViewById(R.id.tv_date_end_item);
            mTv_name_item = itemView.findViewById(R.id.tv_name_item);


        }
    }
}
