/*
 * Binds one lease bill per RecyclerView row. Each row shows its period as "n/total", the payment
 * date, deposit, rent, pre-charge, period total and due date. A bill with paymentStatus "0" is
 * drawn as paid. Any other status is greyed and marked either as in default or as unpaid. Only
 * unpaid, non-defaulted bills get a click action, which opens a payment web page when prstate is
 * "1" and otherwise warns that the previous bill is unpaid.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.WebViewActivity;
import com.ralbenor.app.model.response.RentBillResponseModel;
import com.ralbenor.app.utils.ToastUtils;

import java.util.List;

public class RentBillAdapter extends RecyclerView.Adapter<RentBillAdapter.MyViewHolder> {
   /**
    * Held by reference; the adapter reads it on every bind and count, so changes need a notify
    * call.
    */
   private List<RentBillResponseModel.RentBillInfo> mData;
   private LayoutInflater mInflater;
   /**
    * Used to inflate rows, read colors, start WebViewActivity and show toasts.
    */
   private Activity mContext;

    public RentBillAdapter(Activity mContext, List<RentBillResponseModel.RentBillInfo> data) {
        this.mContext = mContext;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rent_bill, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,  int position) {
        // The name view is hidden for every row.
        holder.mTv_name_item.setVisibility(View.GONE);
        //回收的视图可能还带着支付的点击事件
        holder.mTv_payment_state_item.setOnClickListener(null);
        // Any status other than "0", including an unexpected one, takes the unpaid path.
        // paymentStatus, defaultState and drawee must be non-null, since equals is called on them.
        if(!mData.get(position).paymentStatus.equals("0")){
            holder.mTv_title_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_date_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_deposit_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_charge_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_now_rent_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            // defaultState "0" marks the bill as defaulted (已违约). Because the listener was cleared
            // above, the row is left with no click action.
            if(mData.get(position).defaultState.equals("0")){
                holder.mTv_payment_state_item.setText("已违约");
                holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_false);
            }else {
                holder.mTv_payment_state_item.setText("未支付");
                holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_true);
                holder.mTv_payment_state_item.setOnClickListener(v -> {
                    // A null or empty prstate is treated like any value other than "1": payment is
                    // refused with a toast.
                    if(!TextUtils.isEmpty(mData.get(position).prstate)&&mData.get(position).prstate.equals("1")){
                        // The payment page gets the bill id, and the period number under the key
                        // "period " exactly as written, trailing space included. It also gets type
                        // "16", payType "6" and an empty houseId.
                        Intent intent=new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("billId",mData.get(position).billId);
                        intent.putExtra("period ",mData.get(position).drawee);
                        intent.putExtra("type","16");
                        intent.putExtra("payType","6");
                        intent.putExtra("title","账单支付");
                        intent.putExtra("houseId","");
                        mContext.startActivity(intent);
                    }else {
                        ToastUtils.showShortToast(mContext,"您上一期账单还未支付");
                    }


                });
            }
            holder.mTv_name_item.setVisibility(View.GONE);
        }else{
            // Paid bills switch every text to date_color, replacing the grey that a recycled row
            // may still have.
            holder.mTv_title_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_date_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_deposit_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_charge_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_now_rent_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_payment_state_item.setText("已支付");
            holder.mTv_payment_state_item.setBackgroundResource(R.drawable.bg_pay_bill_false);
        }

        //是否是第一期
        if(mData.get(position).drawee.equals("1")){
            // Example: drawee "1" shows the deposit line, while drawee "2" hides it; the deposit
            // text is still set below in both cases.
            holder.mTv_deposit_item.setVisibility(View.VISIBLE);
        }else {
            holder.mTv_deposit_item.setVisibility(View.GONE);
        }

        //租约账单：(第2/5期）
        holder.mTv_title_item.setText("租约账单：(第"+mData.get(position).drawee+"/"+mData.get(position).draweeall+"期）");
        // Payment date is shown as received, with no formatting.
        holder.mTv_date_item.setText(mData.get(position).dateOfPayment);

        //押金：2000.00元
        holder.mTv_deposit_item.setText("押金："+mData.get(position).bargainMoney+"元");
        //房租：200.00元
        holder.mTv_rent_item.setText("房租："+mData.get(position).amountFPayment+"元");
        //预收费：200.00元
        holder.mTv_charge_item.setText("预收费："+mData.get(position).preCharge+"元");
        //本期房租：4000.00元
        holder.mTv_now_rent_item.setText("本期房租："+mData.get(position).aggregateAmount+"元");
        //截止日期
        holder.mTv_date_end_item.setText("截止日期："+mData.get(position).billingTime);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //租约账单：(第2/5期）
        private TextView mTv_title_item;
        //日期
        private TextView mTv_date_item;
        //租约详情
        private TextView mTv_detail_item;
        //押金：2000.00元
        private TextView mTv_deposit_item;
        //房租：200.00元
        private TextView mTv_rent_item;
        //预收费：200.00元
        private TextView mTv_charge_item;
        //本期房租：4000.00元
        private TextView mTv_now_rent_item;
        //支付状态
        private TextView mTv_payment_state_item;
        //截止日期
        private TextView mTv_date_end_item;
        /**
         * Always hidden by onBindViewHolder.
         */
        private TextView mTv_name_item;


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
            mTv_date_end_item = itemView.findViewById(R.id.tv_date_end_item);
            mTv_name_item = itemView.findViewById(R.id.tv_name_item);
        }
    }
}
