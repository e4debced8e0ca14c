/*
 * Binds a list of balance records into rows of the item_balance layout for a RecyclerView. Each
 * row shows a total amount and a used amount. The record's returnStatue and paymentStatus strings
 * then choose one of three endings: an amount to return, an amount owed, or an amount owed with a
 * pay button. Tapping the pay button starts WebViewActivity with the record's bill id and fixed
 * payment extras.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ralbenor.app.model.response.BalanceResponseModel;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.Holder>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored as passed, not copied, so getItemCount and every bind read the caller's list directly
     * and see its later changes once the adapter is notified.
     */
    private List<BalanceResponseModel.BalanceModel> mData;

    public BalanceAdapter(Context context, List<BalanceResponseModel.BalanceModel> dataList){
        this.mContext = context;
        this.mData = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BalanceAdapter.Holder onCreateViewHolder
            (@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent's layout params still apply.
        View view = mInflater.inflate(R.layout.item_balance,viewGroup,false);
        BalanceAdapter.Holder holder = new BalanceAdapter.Holder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BalanceAdapter.Holder holder, int i) {
        // Amounts are concatenated as stored with no number formatting, e.g. totalMoney "500"
        // gives "总金额：500元".
        holder.mTv_deposit_item.setText("总金额："+mData.get(i).totalMoney+"元");
        holder.mTv_rent_item.setText("使用金额："+mData.get(i).useMoney+"元");

        // If returnStatue is null or empty, the charge line stays empty and the pay button hidden.
        holder.mTv_charge_item.setText("");
        // Visibility and listener are reset before branching so a recycled holder cannot keep a
        // previous row's pay button or open that row's bill.
        holder.mTv_payment_state_item.setVisibility(View.GONE);
        holder.mTv_payment_state_item.setOnClickListener(null);
        if (!TextUtils.isEmpty(mData.get(i).returnStatue)) {
            if (mData.get(i).returnStatue.equals("0")) {
                // If returnStatue is "0" but paymentStatus is null or empty, the charge text stays
                // empty and the button hidden.
                if (!TextUtils.isEmpty(mData.get(i).paymentStatus)) {
                    // paymentStatus "0" shows the owed amount without a button, and any other
                    // non-empty value shows the button as well.
                    if (mData.get(i).paymentStatus.equals("0")) {
                        holder.mTv_payment_state_item.setVisibility(View.GONE);
                        holder.mTv_charge_item.setText("应付金额：" + mData.get(i).returnMoney + "元");
                    }else {
                        holder.mTv_payment_state_item.setVisibility(View.VISIBLE);
                        holder.mTv_charge_item.setText("应付金额：" + mData.get(i).returnMoney + "元");
                        // The lambda captures bind position i, so a tap reads the record at that
                        // index. It sends ownerMeterbillId as billId with type "16", payType "8"
                        // and an empty houseId.
                        holder.mTv_payment_state_item.setOnClickListener((View v) -> {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("billId", mData.get(i).ownerMeterbillId);
                            intent.putExtra("type", "16");
                            intent.putExtra("payType", "8");
                            intent.putExtra("title", "账单支付");
                            intent.putExtra("houseId", "");
                            mContext.startActivity(intent);
                        });
                    }
                }
            } else {
                // Any non-empty returnStatue other than "0" is treated as money to return, so no
                // button is offered.
                holder.mTv_payment_state_item.setVisibility(View.GONE);
                holder.mTv_charge_item.setText("应返金额：" + mData.get(i).returnMoney+"元");
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView mTv_deposit_item;
        private TextView mTv_rent_item;
        private TextView mTv_charge_item;
        private TextView mTv_payment_state_item;
        public Holder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder so that binding does not repeat findViewById for
            // every row.
            mTv_deposit_item =itemView.findViewById(R.id.tv_deposit_item);
            mTv_rent_item =itemView.findViewById(R.id.tv_rent_item);
            mTv_charge_item =itemView.findViewById(R.id.tv_charge_item);
            mTv_payment_state_item = itemView.findViewById(R.id.tv_payment_state_item);
        }
    }

}
