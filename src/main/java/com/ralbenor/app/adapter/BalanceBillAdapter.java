/*
 * Binds settlement bill records into rows of the shared item_rent_bill layout, titling each row
 * "结算账单". Each row lists the house title, payment date, deposit, pre-charge, other fees and
 * cleaning fees as stored strings. returnType "1" marks money to return and hides the pay button.
 * Any other value shows the button, whose label, background and click handler then follow
 * paymentStatus. Colors, texts and visibilities are set on every bind, so whatever a recycled
 * holder last showed is overwritten.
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
import com.ralbenor.app.model.response.BalanceBillResponseModel;

import java.util.List;

public class BalanceBillAdapter extends RecyclerView.Adapter<BalanceBillAdapter.MyViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference; every bind and getItemCount read this list directly, so it must stay in
     * step with what the adapter was last notified about.
     */
    private List<BalanceBillResponseModel.BalanceBillInfo> mData;
    public BalanceBillAdapter(Context context,List<BalanceBillResponseModel.BalanceBillInfo> dataList){
        this.mContext = context;
        this.mData = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BalanceBillAdapter.MyViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType) {
        // The rent bill row layout is reused here. onBindViewHolder hides its end-date view and
        // shows its name view to fit a settlement row.
        View view = mInflater.inflate(R.layout.item_rent_bill,parent,false);
        BalanceBillAdapter.MyViewHolder  holder = new BalanceBillAdapter.MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder
            (@NonNull BalanceBillAdapter.MyViewHolder holder, int position) {
        // All seven text lines are set to date_color on each bind, so every recycled holder starts
        // from the same color whatever it showed before.
        holder.mTv_title_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_date_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_deposit_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_charge_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_now_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));

        holder.mTv_name_item.setVisibility(View.VISIBLE);
        holder.mTv_name_item.setText(mData.get(position).houseTitle);
        holder.mTv_title_item.setText("结算账单");
        holder.mTv_date_item.setText(mData.get(position).dateOfPayment);
        // Labels do not follow the view names: returnDeposit fills the detail view, preCharging
        // the deposit view, infDegree the rent view and cleaningCharging the charge view. For
        // example, returnDeposit "300" gives "押金：300元".
        holder.mTv_detail_item.setText("押金："+mData.get(position).returnDeposit+"元");
        holder.mTv_deposit_item.setText("预收费："+mData.get(position).preCharging+"元");
        holder.mTv_rent_item.setText("其他费用："+mData.get(position).infDegree+"元");
        holder.mTv_charge_item.setText("保洁费用："+mData.get(position).cleaningCharging+"元");
        // Settlement rows carry no end date, so that view is hidden on every bind.
        holder.mTv_date_end_time.setVisibility(View.GONE);

        //0应付，1应返
        if(mData.get(position).returnType.equals("1")){
            // Every branch prints the same returnMoney field; only the label changes between
            // "应返金额" and "应付金额", e.g. "120" gives "应返金额：120元".
            holder.mTv_now_rent_item.setText("应返金额："+ mData.get(position).returnMoney +"元");
            holder.mTv_payment_state_item.setVisibility(View.GONE);
        }else {
            holder.mTv_payment_state_item.setVisibility(View.VISIBLE);
            // When paymentStatus is "0" the row is marked "已支付". This branch writes the
            // amount line and clears the click handler.
            if(mData.get(position).paymentStatus.equals("0")){
                holder.mTv_now_rent_item.setText("应付金额："+ mData.get(position).returnMoney +"元");
                // Removing the listener matters because a recycled holder may still carry an
                // unpaid row's handler and would otherwise open that row's bill.
                holder.mTv_payment_state_item.setOnClickListener(null);
                holder.mTv_payment_state_item.setText("已支付");
                // The two backgrounds, bg_pay_bill_false for paid and bg_pay_bill_true for unpaid,
                // are swapped together with the label so state and look always match.
                holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_false);
            }else {
                // Only the unpaid branch makes the button open payment.
                holder.mTv_now_rent_item.setText("应付金额："+ mData.get(position).returnMoney +"元");
                holder.mTv_payment_state_item.setText("未支付");
                holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_true);
                // The lambda captures position, so a tap reads that index of mData when clicked.
                // It sends meterBillId as billId with type "16" and payType "7", where
                // BalanceAdapter sends "8".
                holder.mTv_payment_state_item.setOnClickListener((View v) -> {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("billId",mData.get(position).meterBillId);
                    intent.putExtra("type","16");
                    intent.putExtra("payType","7");
                    intent.putExtra("title","账单支付");
                    intent.putExtra("houseId","");
                    mContext.startActivity(intent);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the ten views of item_rent_bill. The end-date view is found by the id
     * tv_date_end_item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mTv_title_item;
        private TextView mTv_date_item;
        private TextView mTv_detail_item;
        private TextView mTv_deposit_item;
        private TextView mTv_rent_item;
        private TextView mTv_charge_item;
        private TextView mTv_now_rent_item;
        private TextView mTv_payment_state_item;
        private TextView mTv_date_end_time;
        private TextView mTv_name_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Each view is found once at creation so binding only sets values on cached
            // references.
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
