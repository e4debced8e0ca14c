/*
 * Lists the installments of a lease bill in a RecyclerView, one row per BillManagerInfo inflated
 * from item_bill_manager. onBindViewHolder picks a color set and a paid or unpaid label from
 * paymentStatus. It fills in the installment counter, payment date and amount, and hides the
 * deposit, charge and rent-now views that the layout also contains. The list is held by reference,
 * so the caller's changes appear once the adapter is notified.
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

public class ValidRentBillAdapter extends RecyclerView.Adapter<ValidRentBillAdapter.Holder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BillManagerResponseModel.BillManagerInfo> mData;
    private String entrustTypeStr;

    public ValidRentBillAdapter(Context context, List<BillManagerResponseModel.BillManagerInfo> data, String entrustType) {
        this.mContext = context;
        this.mData = data;
        this.entrustTypeStr = entrustType;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_bill_manager, viewGroup, false);
        return new Holder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // paymentStatus must be non-null. "0" is the paid state, as the rent label below shows,
        // and turns all seven texts date_color, while any other value turns them tab_unSelect.
        // Both branches set every view, so a recycled holder never keeps the previous row's color.
        if (mData.get(position).paymentStatus.equals("0")) {
            holder.mTv_bill_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_date_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_detail_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_deposit_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_charge_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_now_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        } else {
            holder.mTv_bill_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_date_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_detail_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_deposit_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_charge_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_now_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        }
        // The label shows installment drawee out of draweeall, so 3 and 12 give 租约账单  第3/12期.
        holder.mTv_bill_bill_manager_item.setText("租约账单  第" + mData.get(position).drawee + "/" + mData.get(position).draweeall + "期");
        holder.mTv_date_bill_manager_item.setText(mData.get(position).dateOfPayment);
        // Hidden on every bind and never made visible by this adapter, so no row in this list
        // shows the deposit view.
        holder.mTv_deposit_bill_manager_item.setVisibility(View.GONE);
        // Same status test as above: amountFPayment 1500 with status "1" gives 本期租金：1500元 (未交租),
        // the unpaid label.
        if (mData.get(position).paymentStatus.equals("0")) {
            holder.mTv_rent_bill_manager_item.setText("本期租金：" + mData.get(position).amountFPayment + "元 (已交租)");
        } else {
            holder.mTv_rent_bill_manager_item.setText("本期租金：" + mData.get(position).amountFPayment + "元 (未交租)");
        }
        // The charge and rent-now views are likewise set to GONE on every bind in this list.
        holder.mTv_charge_bill_manager_item.setVisibility(View.GONE);
        holder.mTv_rent_now_item.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Each view is looked up once per holder so binds do not search the view tree; the detail view
     * is only colored, and this adapter never gives it text.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView mTv_bill_bill_manager_item;
        private TextView mTv_date_bill_manager_item;
        private TextView mTv_detail_bill_manager_item;
        private TextView mTv_deposit_bill_manager_item;
        private TextView mTv_rent_bill_manager_item;
        private TextView mTv_charge_bill_manager_item;
        private TextView mTv_rent_now_item;

        Holder(View itemView) {
            super(itemView);
            mTv_bill_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_bill_bill_manager_item);
            mTv_date_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_date_bill_manager_item);
            mTv_detail_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_detail_bill_manager_item);
            mTv_deposit_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_deposit_bill_manager_item);
            mTv_rent_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_rent_bill_manager_item);
            mTv_charge_bill_manager_item = (TextView) itemView.findViewById(R.id.tv_charge_bill_manager_item);
            mTv_rent_now_item = (TextView) itemView.findViewById(R.id.tv_rent_now_item);
        }
    }
}
