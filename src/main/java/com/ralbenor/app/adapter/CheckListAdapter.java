/*
 * Lists inspection checklists by house title in rows inflated from item_check_list, and opens a
 * WebActivity for the tapped row. onBindViewHolder sets the title and attaches a click listener.
 * That listener builds an Intent carrying the row's sorceId under houseId, a fixed type "24" and
 * the title "验房清单", then starts it from mContext.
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
import com.ralbenor.app.activity.WebActivity;
import com.ralbenor.app.model.response.CheckListResponseModel;

import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.MyViewHolder> {
    private Context mContext;
    private List<CheckListResponseModel.CheckListModel> mData;
    private LayoutInflater mInflater;

    public CheckListAdapter(Context context, List<CheckListResponseModel.CheckListModel> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_check_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mTv_title_check_list_title.setText(mData.get(position).houseTitle);
        // The listener is reattached on each bind, so it reads the item at the position captured
        // at that bind.
        holder.mLl_contract_manager_item.setOnClickListener((v) -> {
            Intent mIntent = new Intent(mContext, WebActivity.class);
            // sorceId is sent under the key houseId; the type and title extras are the same for
            // every row.
            mIntent.putExtra("houseId", mData.get(position).sorceId);
            mIntent.putExtra("type", "24");
            mIntent.putExtra("title", "验房清单");
            // Started from mContext, the context given to the constructor, with no extra intent
            // flags.
            mContext.startActivity(mIntent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only the title text and the clickable container are needed, looked up once per row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_title_check_list_title;
        private LinearLayout mLl_contract_manager_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_title_check_list_title = itemView.findViewById(R.id.tv_title_check_list_item);
            mLl_contract_manager_item = itemView.findViewById(R.id.ll_contract_manager_item);
        }
    }
}
