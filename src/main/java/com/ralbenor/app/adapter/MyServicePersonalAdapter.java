/*
 * Lists service staff from MyServicePersonalResponseModel.ServicePersonalModel entries in
 * item_my_service_personal_list rows, one row per entry, each with a labelled name and phone
 * number. No click handling is attached, so each row only displays text.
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
import com.ralbenor.app.model.response.MyServicePersonalResponseModel;

import java.util.List;

public class MyServicePersonalAdapter extends RecyclerView.Adapter<MyServicePersonalAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held as passed in; its size is the row count the RecyclerView asks for.
     */
    private List<MyServicePersonalResponseModel.ServicePersonalModel> mData;

    public MyServicePersonalAdapter(Context mContext, List<MyServicePersonalResponseModel.ServicePersonalModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_service_personal_list, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Each text view is null-checked, so a layout lacking one of the ids still binds the
        // other. "姓名：" (name) and "电话：" (phone) are prefixed to the raw fields, e.g. a phone of
        // 12345 shows "电话：12345". Through string concatenation, a null field appears as the text
        // "null".
        if (holder.mTv_name_service_personal_item != null) {
            holder.mTv_name_service_personal_item.setText("姓名：" + mData.get(position).serverPersonalName);
        }
        if (holder.mTv_mobile_service_personal_item != null) {
            holder.mTv_mobile_service_personal_item.setText("电话：" + mData.get(position).serverPersonalPhone);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds both text views once per inflated row, and onBindViewHolder then only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_name_service_personal_item;
        private TextView mTv_mobile_service_personal_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_name_service_personal_item = (TextView) itemView.findViewById(R.id.tv_name_service_personal_item);
            mTv_mobile_service_personal_item = (TextView) itemView.findViewById(R.id.tv_mobile_service_personal_item);
        }
    }
}
