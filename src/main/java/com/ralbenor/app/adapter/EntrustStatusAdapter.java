/*
 * Shows each entrust-status record as a row with its address and a status label taken from the
 * entrustStatus code. Codes "1" to "5" each map to a label, and only the rejected code "2" also
 * shows the record's content text. The list is read on every bind and is not copied.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.EntrustStatusResponseModel;

import java.util.List;

public class EntrustStatusAdapter extends RecyclerView.Adapter<EntrustStatusAdapter.MyViewHolder> {
    /**
     * Assigned directly from the caller, so changes the owner makes appear after a notify call.
     */
    private List<EntrustStatusResponseModel.EntrustStatusInfo> mData;

    private LayoutInflater mInflater;

    /**
     * The context is used only to get the inflater and is not kept.
     */
    public EntrustStatusAdapter(Context mContext, List<EntrustStatusResponseModel.EntrustStatusInfo> mData) {
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_entrust_status, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        myViewHolder.mTv_title_check_list_item.setText(mData.get(i).address);
        // Codes: "1" under review, "2" rejected with reason, "3" approved and waiting for entry,
        // "4" not listed, "5" listed. Any other code leaves both views unchanged.
        switch (mData.get(i).entrustStatus) {
            case "1":
                //待审核
                myViewHolder.mTv_status_item.setText("委托审核中");
                myViewHolder.mTv_content_item.setVisibility(View.GONE);
                break;
            case "2":
                //未通过
                myViewHolder.mTv_status_item.setText("委托未通过");
                // Each case sets the content visibility itself because holders are reused; only a
                // rejection shows the content text.
                myViewHolder.mTv_content_item.setVisibility(View.VISIBLE);
                myViewHolder.mTv_content_item.setText(mData.get(i).content);
                break;
            case "3":
                //已通过（待录入）
                myViewHolder.mTv_status_item.setText("委托已通过-待录入");
                myViewHolder.mTv_content_item.setVisibility(View.GONE);
                break;
            case "4":
                //未上架
                myViewHolder.mTv_status_item.setText("未上架");
                myViewHolder.mTv_content_item.setVisibility(View.GONE);
                break;
            case "5":
                //已上架
                myViewHolder.mTv_status_item.setText("已上架");
                myViewHolder.mTv_content_item.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per status record.
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_title_check_list_item;
        private TextView mTv_status_item;
        private TextView mTv_content_item;

        /**
         * Caches the three text views so onBindViewHolder does not search the layout again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_title_check_list_item = itemView.findViewById(R.id.tv_title_check_list_item);
            mTv_status_item = itemView.findViewById(R.id.tv_status_item);
            mTv_content_item = itemView.findViewById(R.id.tv_content_item);
        }
    }
}
