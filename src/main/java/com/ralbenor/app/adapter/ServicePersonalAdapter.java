/*
 * Lists tenants' service requests in a RecyclerView, one row per ServicePersonalInfo showing the
 * tenant's name, phone and address. The type string is fixed at construction and decides, for
 * every row alike, whether a receipt action is shown. Each row's detail action hands the full
 * record to ServiceDetailActivity as JSON. Its receipt action hands only serverApplyId to
 * ServiceReceiptActivity.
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

import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.activity.ServiceDetailActivity;
import com.ralbenor.app.activity.ServiceReceiptActivity;
import com.ralbenor.app.model.response.ServicePersonalResponseModel;

import java.util.List;

public class ServicePersonalAdapter extends RecyclerView.Adapter<ServicePersonalAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ServicePersonalResponseModel.ServicePersonalInfo> mData;
    /**
     * Mode flag for the whole list, and only "1" shows the receipt action. equals is called on it
     * in every bind, so it must not be null.
     */
    private String type;


    public ServicePersonalAdapter(Context context, List<ServicePersonalResponseModel.ServicePersonalInfo> data, String type) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_service_personal_list, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each field is appended to its label as it is, so a null field prints as the text null.
        holder.mTv_name_service_personal_item.setText("租客姓名：" + mData.get(position).memberName);
        holder.mTv_mobile_service_personal_item.setText("租客电话：" + mData.get(position).memberPhone);
        holder.mTv_address_service_personal_item.setText("租客地址：" + mData.get(position).houseAddress);

        // Visibility is set on both branches because rows are recycled and would otherwise keep
        // the previous item's state.
        if (type.equals("1")) {
            holder.mTv_receipt_service_personal_item.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_receipt_service_personal_item.setVisibility(View.GONE);
        }

        // Both listeners are rebound on every bind so they act on the position this row now shows.
        holder.mTv_detail_service_personal_item.setOnClickListener((view) -> {
            Gson gson = new Gson();
            // The whole item is serialized with Gson into one JSON string under info. The receiver
            // gets a copy taken at click time, so edits made to the list afterwards do not reach
            // it.
            String info = gson.toJson(mData.get(position), ServicePersonalResponseModel.ServicePersonalInfo.class);
            Intent intent = new Intent(mContext, ServiceDetailActivity.class);
            intent.putExtra("info", info);
            mContext.startActivity(intent);
        });

        // This listener is set even when the view is hidden. A GONE view takes no clicks, so it
        // only acts when type is "1".
        holder.mTv_receipt_service_personal_item.setOnClickListener((view) -> {
            Intent intent = new Intent(mContext, ServiceReceiptActivity.class);
            intent.putExtra("id", mData.get(position).serverApplyId);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_name_service_personal_item, mTv_mobile_service_personal_item, mTv_address_service_personal_item, mTv_detail_service_personal_item, mTv_receipt_service_personal_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTv_name_service_personal_item = (TextView) itemView.findViewById(R.id.tv_name_service_personal_item);
            mTv_mobile_service_personal_item = (TextView) itemView.findViewById(R.id.tv_mobile_service_personal_item);
            mTv_address_service_personal_item = (TextView) itemView.findViewById(R.id.tv_address_service_personal_item);
            mTv_detail_service_personal_item = (TextView) itemView.findViewById(R.id.tv_detail_service_personal_item);
            mTv_receipt_service_personal_item = (TextView) itemView.findViewById(R.id.tv_receipt_service_personal_item);
        }
    }


}
