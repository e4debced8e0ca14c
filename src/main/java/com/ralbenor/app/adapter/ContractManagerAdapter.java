/*
 * Lists contracts as rows of item_contract_manager, each showing the entry's houseTitle. Tapping a
 * row opens ContractWebActivity and passes that title, a fixed type of "8" and the entry's
 * contractId as extras. The adapter keeps the caller's list and context and reads both at bind
 * time and at click time.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.ContractWebActivity;
import com.ralbenor.app.model.response.ContractManagerResponseModel;

import java.util.List;

public class ContractManagerAdapter extends RecyclerView.Adapter<ContractManagerAdapter.MyViewHolder> {

    private List<ContractManagerResponseModel.ContractManagerInfo> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public ContractManagerAdapter(Context context , List<ContractManagerResponseModel.ContractManagerInfo> data){
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_contract_manager , parent , false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The title view is used without a null check, so the layout must contain
        // tv_title_contract_manager_item.
        holder.mTv_title_contract_manager_item.setText(mData.get(position).houseTitle);
        // The handler captures this bind's position and looks the entry up again when tapped, so
        // the title and contractId come from mData at that index at click time.
        holder.mLl_contract_manager_item.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ContractWebActivity.class);
            intent.putExtra("title" , mData.get(position).houseTitle);
            intent.putExtra("type" , "8");
            intent.putExtra("contractId" , mData.get(position).contractId);
            mContext.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the title and the clickable row container once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mTv_title_contract_manager_item;
        private LinearLayout mLl_contract_manager_item;


        public MyViewHolder(View itemView) {
            super(itemView);

            mTv_title_contract_manager_item = itemView.findViewById(R.id.tv_title_contract_manager_item);
            mLl_contract_manager_item = itemView.findViewById(R.id.ll_contract_manager_item);
        }
    }
}
