/*
 * Shows rent bills of a lease in greyed-out rows built from the item_bill_manager layout. Each
 * bind first paints every text view with the date_color colour. It then fills in the period label,
 * the payment date and a rent line marked paid or unpaid, and hides the deposit, charge and
 * current-rent views. The holder looks up seven text views once per row, and binding reads the
 * bill at the given index from the caller's list.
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
import com.ralbenor.app.model.response.BillManagerResponseModel;

import java.util.List;

public class InvalidRentBillAdapter extends RecyclerView.Adapter<InvalidRentBillAdapter.Holder> {
    private Context mContext;
    private List<BillManagerResponseModel.BillManagerInfo> mData;
    private String entrustTypeStr;
    private LayoutInflater mInflater;

    public InvalidRentBillAdapter(Context context, List<BillManagerResponseModel.BillManagerInfo> data, String entrustType) {
        mContext = context;
        mData = data;
        // Stored from the constructor; binding does not read it.
        entrustTypeStr = entrustType;

        mInflater = LayoutInflater.from(mContext);

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = mInflater.inflate(R.layout.item_bill_manager, viewGroup, false);
        return new Holder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {

        //账单
        holder.mTv_bill_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        //缴费日期
        holder.mTv_date_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        //账单详情
        holder.mTv_detail_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        //房租押金
        holder.mTv_deposit_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        //租金
        holder.mTv_rent_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_charge_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        holder.mTv_rent_now_item.setTextColor(mContext.getResources().getColor(R.color.date_color));

        //账单
        holder.mTv_bill_bill_manager_item.setText("租约账单  第" + mData.get(i).drawee + "/" + mData.get(i).draweeall + "期");
        //缴费日期
        holder.mTv_date_bill_manager_item.setText(mData.get(i).dateOfPayment);
        //房租押金
        holder.mTv_deposit_bill_manager_item.setVisibility(View.GONE);

        //租金
        if (mData.get(i).paymentStatus.equals("0")) {
            // An amountFPayment of "1800" gives "本期租金：1800元 (已交租)".
            holder.mTv_rent_bill_manager_item.setText("本期租金：" + mData.get(i).amountFPayment + "元 (已交租)");
        } else {
            holder.mTv_rent_bill_manager_item.setText("本期租金：" + mData.get(i).amountFPayment + "元 (未交租)");
        }
        // These views are hidden on every bind, so no row in this list ever shows a charge or
        // current-rent line.
        holder.mTv_charge_bill_manager_item.setVisibility(View.GONE);
        holder.mTv_rent_now_item.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView mTv_bill_bill_manager_item, mTv_date_bill_manager_item, mTv_detail_bill_manager_item, mTv_deposit_bill_manager_item, mTv_rent_bill_manager_item, mTv_charge_bill_manager_item, mTv_rent_now_item;

        /**
         * Each of the seven ids must exist in item_bill_manager; binding uses all seven fields
         * without null checks.
         */
        Holder(View itemView) {
            super(itemView);
            mTv_bill_bill_manager_item = itemView.findViewById(R.id.tv_bill_bill_manager_item);
            mTv_date_bill_manager_item = itemView.findViewById(R.id.tv_date_bill_manager_item);
            mTv_detail_bill_manager_item = itemView.findViewById(R.id.tv_detail_bill_manager_item);
            mTv_deposit_bill_manager_item = itemView.findViewById(R.id.tv_deposit_bill_manager_item);
            mTv_rent_bill_manager_item = itemView.findViewById(R.id.tv_rent_bill_manager_item);
            mTv_charge_bill_manager_item = itemView.findViewById(R.id.tv_charge_bill_manager_item);
            mTv_rent_now_item = itemView.findViewById(R.id.tv_rent_now_item);

        }
    }
}
