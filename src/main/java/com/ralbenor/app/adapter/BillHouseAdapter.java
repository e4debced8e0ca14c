/*
 * Binds house records into item_bill_house rows for a RecyclerView. Each row shows a rounded image
 * loaded with Picasso, the house title, a room-layout summary, area, floor, tenant name, phone and
 * contract end date. Each text and image view is checked for null before use, so a row still binds
 * when its layout lacks one of them. Tapping the row container starts ChooseBillActivity with the
 * row's houseId and entrustType.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.ChooseBillActivity;
import com.ralbenor.app.model.response.BillHouseResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BillHouseAdapter extends RecyclerView.Adapter<BillHouseAdapter.MyViewHolder>{
    private Context mContext;
    /**
     * Stored as passed, not copied; binds and the click handler read it by position, so it must
     * not change without notifying the adapter.
     */
    private List<BillHouseResponseModel.BillHouseInfo> mData;
    private LayoutInflater mInflater;

    public BillHouseAdapter(Context context,List<BillHouseResponseModel.BillHouseInfo> dataList){
        this.mContext = context;
        this.mData = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching so the RecyclerView decides when the row joins the parent.
        View view = mInflater.inflate(R.layout.item_bill_house,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder
            (@NonNull MyViewHolder holder, int position) {
        // A view is filled only when findViewById found it, so a layout without that view skips
        // the step instead of throwing.
        if(holder.mIv_bill_house_item!=null) {
            // Picasso shows icon_load_list until houseImg has loaded, then passes the image
            // through RoundTransform(20) before setting it.
            Picasso.with(mContext)
                    .load(mData.get(position).houseImg)
                    .placeholder(R.drawable.icon_load_list)
                    .transform(new RoundTransform(20))
                    .into(holder.mIv_bill_house_item);
        }
        if(holder.mTv_name_bill_house_item!=null){
            holder.mTv_name_bill_house_item.setText(mData.get(position).houseTitle);
        }
        if(holder.mTv_type_bill_house_item!=null) {
            // The room summary always prints room, then chooses a pattern by which of livingroom
            // and bathroom are empty. With both present, room "2", livingroom "1" and bathroom "1"
            // give "2室1厅1卫|".
            if(!TextUtils.isEmpty(mData.get(position).livingroom)&&!TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_bill_house_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            }else if(TextUtils.isEmpty(mData.get(position).livingroom)&&!TextUtils.isEmpty(mData.get(position).bathroom)){
                // With an empty livingroom but a bathroom, room "2" and bathroom "1" give "2室1卫|"
                // with no hall part.
                holder.mTv_type_bill_house_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫|");
            }else if(!TextUtils.isEmpty(mData.get(position).livingroom)&&TextUtils.isEmpty(mData.get(position).kitchen)&&!TextUtils.isEmpty(mData.get(position).bathroom)){
                holder.mTv_type_bill_house_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            }else if(!TextUtils.isEmpty(mData.get(position).livingroom)&&TextUtils.isEmpty(mData.get(position).bathroom)){
                // With no bathroom it reads "2室1厅|". When both livingroom and bathroom are empty,
                // only the room is shown, e.g. "2室|".
                holder.mTv_type_bill_house_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            }else{
                holder.mTv_type_bill_house_item.setText(mData.get(position).room + "室|");
            }
        }
        if(holder.mTv_area_bill_house_item!=null) {
            // Area and floor are joined as stored: area "89" gives "89m²|", and floor "5" of
            // totalFloor "18" gives "5/18层". The trailing bars separate the type, area and floor
            // texts.
            holder.mTv_area_bill_house_item.setText(mData.get(position).area + "m²|");
        }
        if(holder.mTv_floor_bill_house_item!=null) {
            holder.mTv_floor_bill_house_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if(holder.mTv_renter_bill_house_item!=null){
            // Tenant, phone and end date each get a fixed label prefix; an empty value still shows
            // the label, e.g. "租客：".
            holder.mTv_renter_bill_house_item.setText("租客："+mData.get(position).userName);
        }
        if(holder.mTv_phone_bill_house_item!=null){
            holder.mTv_phone_bill_house_item.setText("电话："+mData.get(position).memberPhone);
        }
        if(holder.mTv_date_bill_house_item!=null){
            holder.mTv_date_bill_house_item.setText("合同截止日期："+mData.get(position).endtime);
        }
        // The lambda captures position, so a tap reads that index of mData and passes its houseId
        // and entrustType on to ChooseBillActivity.
        holder.mLl_bill_house_item.setOnClickListener((View view ) -> {
            Intent intent1 = new Intent(mContext, ChooseBillActivity.class);
            intent1.putExtra("houseId", mData.get(position).houseId);
            intent1.putExtra("entrustType", mData.get(position).entrustType);
            mContext.startActivity(intent1);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIv_bill_house_item;
        private TextView mTv_name_bill_house_item;
        private TextView  mTv_type_bill_house_item;
        private TextView mTv_area_bill_house_item;
        private TextView mTv_floor_bill_house_item;
        private TextView mTv_renter_bill_house_item;
        private TextView mTv_phone_bill_house_item;
        private TextView mTv_date_bill_house_item;
        private LinearLayout mLl_bill_house_item;
        /**
         * Caches the image, seven text views and the clickable row container once per holder.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_bill_house_item = itemView.findViewById(R.id.iv_bill_house_item);
            mTv_name_bill_house_item = itemView.findViewById(R.id.tv_name_bill_house_item);
            mTv_type_bill_house_item = itemView.findViewById(R.id.tv_type_bill_house_item);
            mTv_area_bill_house_item = itemView.findViewById(R.id.tv_area_bill_house_item);
            mTv_floor_bill_house_item = itemView.findViewById(R.id.tv_floor_bill_house_item);
            mTv_renter_bill_house_item = itemView.findViewById(R.id.tv_renter_bill_house_item);
            mTv_phone_bill_house_item = itemView.findViewById(R.id.tv_phone_bill_house_item);
            mTv_date_bill_house_item = itemView.findViewById(R.id.tv_date_bill_house_item);
            mLl_bill_house_item = itemView.findViewById(R.id.ll_bill_house_item);
        }
    }
}
