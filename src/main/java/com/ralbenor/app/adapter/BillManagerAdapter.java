/*
 * Binds lease installment bills into item_bill_manager rows. Each row shows the installment number
 * out of the total, the payment date, deposit, rent, an optional pre-charge line and the current
 * rent with a status tag. paymentStatus decides both the text color and the tag, and defaultState
 * is read only for unpaid rows. The entrust type given to the constructor applies to every row and
 * decides whether the pre-charge line appears.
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

public class BillManagerAdapter extends RecyclerView.Adapter<BillManagerAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Stored as passed; getItemCount and each bind read this list directly.
     */
    private List<BillManagerResponseModel.BillManagerInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Fixed for the adapter's whole life. Only "1" shows the pre-charge line and any other value
     * hides it. It must be non-null because equals is called on it during every bind.
     */
    private String entrustTypeStr;
    public BillManagerAdapter(Context context, List<BillManagerResponseModel.BillManagerInfo> dataList,String entrustType){
        this.mContext = context;
        this.mData = dataList;
        entrustTypeStr = entrustType;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bill_manager,parent,false);
        MyViewHolder  holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder
            (@NonNull MyViewHolder holder, int position) {
        //paymentStatus 0已交租，defaultState 0已违约
        if (mData.get(position).paymentStatus.equals("0")) {
            // A paid row is drawn in date_color and an unpaid one in tab_unSelect. Both branches
            // set all seven views, so a recycled holder never keeps another row's color.
            holder.mTv_bill_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_date_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_detail_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_deposit_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_charge_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_rent_now_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        }else {
            holder.mTv_bill_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_date_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_detail_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_deposit_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_charge_bill_manager_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_rent_now_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        }
        // Values are concatenated as stored, e.g. drawee "3" and draweeall "12" give "租约账单
        // 第3/12期".
        holder.mTv_bill_bill_manager_item.setText("租约账单  第" + mData.get(position).drawee + "/" + mData.get(position).draweeall + "期");
        holder.mTv_date_bill_manager_item.setText(mData.get(position).dateOfPayment);
        holder.mTv_deposit_bill_manager_item.setText("押金：" + mData.get(position).bargainMoney + "元");
        holder.mTv_rent_bill_manager_item.setText("租金：" + mData.get(position).amountFPayment+"元");
        // Visibility is set in both branches so a recycled row never keeps the previous row's
        // state. For example, preCharge "200" gives "预收费：200元" only when entrustTypeStr is "1".
        if(entrustTypeStr.equals("1")){
            holder.mTv_charge_bill_manager_item.setVisibility(View.VISIBLE);
            holder.mTv_charge_bill_manager_item.setText("预收费：" + mData.get(position).preCharge+"元");
        }else {
            holder.mTv_charge_bill_manager_item.setVisibility(View.GONE);
        }
        // paymentStatus is tested first, so a paid row shows "(已交租)" even when its defaultState is
        // "0". Only unpaid rows are split into defaulted and not yet paid; aggregateAmount "1500"
        // with defaultState "1" gives "本期租金：1500元 (未交租)".
        if (mData.get(position).paymentStatus.equals("0")) {
            holder.mTv_rent_now_item.setText("本期租金：" + mData.get(position).aggregateAmount + "元 (已交租)");
        } else {
            if (mData.get(position).defaultState.equals("0")) {
                holder.mTv_rent_now_item.setText("本期租金：" + mData.get(position).aggregateAmount + "元 (已违约)");
            } else {
                holder.mTv_rent_now_item.setText("本期租金：" + mData.get(position).aggregateAmount + "元 (未交租)");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the seven text views of item_bill_manager. The detail view is colored on each bind but
     * never given text here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView  mTv_bill_bill_manager_item;
        private TextView mTv_date_bill_manager_item;
        private TextView mTv_detail_bill_manager_item;
        private TextView mTv_deposit_bill_manager_item;
        private TextView mTv_rent_bill_manager_item;
        private TextView mTv_charge_bill_manager_item;
        private TextView mTv_rent_now_item;

        /**
         * Views are looked up once when the holder is created, so rebinding a recycled row only
         * sets text, colors and visibility.
         */
        public MyViewHolder(View itemView) {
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
