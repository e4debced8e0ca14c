/*
 * Lists contracts waiting to be signed, one row per WaitSignInfo, showing only the house title.
 * Tapping a row opens ContractWebActivity with the title 待签合同 and type "14". The row's sorceId
 * goes under the "houseId" key and its memberInfoId under "memberId".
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
import com.ralbenor.app.model.response.WaitSignResponseModel;

import java.util.List;

/**
 * Describe:待签合同Adapter
 */
public class WaitSignContractAdapter extends RecyclerView.Adapter<WaitSignContractAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference and read on each bind and count, so changes need a notify call before
     * RecyclerView sees them.
     */
    private List<WaitSignResponseModel.WaitSignInfo> mData;

    public WaitSignContractAdapter(Context context, List<WaitSignResponseModel.WaitSignInfo> datas) {
        this.mContext = context;
        this.mData = datas;
        mInflater = LayoutInflater.from(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLl_wait_sign_contract_item;
        private TextView mTv_title_wait_sign_contract_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLl_wait_sign_contract_item = itemView.findViewById(R.id.ll_wait_sign_contract_item);
            mTv_title_wait_sign_contract_item = itemView.findViewById(R.id.tv_title_wait_sign_contract_item);
        }
    }

    //创建ViewHolder
    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mInflater.inflate(R.layout.item_wait_sign_contract, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //用于对RecyclerView当前位置的item的数据进行绑定
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        //房源名称
        holder.mTv_title_wait_sign_contract_item.setText(mData.get(position).houseTitle);
        // The whole row is the click target. The listener looks up mData by the captured position
        // when tapped, not when bound.
        holder.mLl_wait_sign_contract_item.setOnClickListener(v -> {
            //点击跳转到合同
            Intent intent = new Intent(mContext, ContractWebActivity.class);
            intent.putExtra("title", "待签合同");
            intent.putExtra("type", "14");
            intent.putExtra("houseId", mData.get(position).sorceId);
            intent.putExtra("memberId", mData.get(position).memberInfoId);
            mContext.startActivity(intent);
        });
    }

    //返回条目的数量
    @Override
    public int getItemCount() {
        // The count comes from the shared list on every call.
        return mData.size();
    }
}
