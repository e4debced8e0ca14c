/*
 * Shows check-out applications as house rows inflated from item_check_out. Each row has a rounded
 * photo, title, room layout, area, floor, address, monthly rent, whole-or-shared tags and an
 * application state label. onBindViewHolder fills every view of a MyViewHolder for one position
 * from mData, null-checking the name, type, area, floor, address and price views. Because holders
 * are reused, each tag-visibility branch sets both its shown and hidden outcomes, so no tag from a
 * previously bound item survives a rebind.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ralbenor.app.model.response.ApplyRecordHomeResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.MyViewHolder> {
    private Context mContext;
    private List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> mData;
    private LayoutInflater mInflater;
    public CheckOutAdapter(Context context,List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> data) {
        this.mContext=context;
        this.mData=data;
        mInflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_check_out, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Picasso shows icon_load_list until imageUrl loads and passes the bitmap through
        // RoundTransform with 20 before display.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20))
                .into(holder.mIv_house_list_item);
        if (holder.mTv_name_house_list_item != null) {
            holder.mTv_name_house_list_item.setText(mData.get(position).houseTitle);
        }
        // Example: room "2", livingroom "1", bathroom "1" gives "2室1厅1卫|". An empty livingroom
        // gives "2室1卫|", and an empty bathroom gives "2室1厅|". When both are empty, it gives
        // "2室|".
        if (holder.mTv_type_house_list_item != null) {
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText
                        (mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                                mData.get(position).bathroom + "卫" + "|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" +
                        mData.get(position).bathroom + "卫" + "|");

            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen)
                    && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" +
                        mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫" + "|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" +
                        mData.get(position).livingroom + "厅" +
                        "|");
            } else {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + "|");
            }
        }
        if (holder.mTv_area_house_list_item != null) {
            // Example: area "89" shows as "89m²|".
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²" + "|");

        }
        if (holder.mTv_floor_house_list_item != null) {
            // Example: floor "3" and totalFloor "18" show as "3/18层".
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if (holder.mTv_address_house_list_item != null) {
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }
        if (holder.mTv_price_house_list_item != null) {
            // Example: monthlyPay "2500" shows as "2500元/月"; a null value shows as "null元/月".
            holder.mTv_price_house_list_item.setText(mData.get(position).monthlyPay + "元/月");
        }

        // rentType "1" shows the whole-rental tag and hides the shared block; any other value,
        // including null or empty, does the reverse. The isEmpty check comes first so a null
        // rentType never reaches equals.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            holder.mTv_whole_house_list_item.setVisibility(View.VISIBLE);
            holder.mLl_joint_house_list_item.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_house_list_item.setVisibility(View.GONE);
            holder.mLl_joint_house_list_item.setVisibility(View.VISIBLE);
            // Inside the shared block the bath and balcony tags are set independently: each shows
            // only when its flag is exactly "1", and a null or empty flag hides it without
            // reaching equals.
            if (!TextUtils.isEmpty(mData.get(position).isIndepBathroom) && mData.get(position).isIndepBathroom.equals("1")) {
                holder.mTv_bath_house_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_bath_house_list_item.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mData.get(position).isIndepBalcony) && mData.get(position).isIndepBalcony.equals("1")) {
                holder.mTv_balcony_house_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_balcony_house_list_item.setVisibility(View.GONE);
            }
        }
        // A null applyStatus is switched on as an empty value. "0" and "1" share the tab_select
        // color and "2" uses date_color.
        // Any other value leaves the text and color as this holder last had them.
        switch (mData.get(position).applyStatus == null ? "" : mData.get(position).applyStatus) {
            case "0":
                holder.mTv_apply_state_item.setText("申请中");
                holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                break;
            case "1":
                holder.mTv_apply_state_item.setText("申请通过");
                holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));

                break;
            case "2":
                holder.mTv_apply_state_item.setText("未通过");
                holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.date_color));

                break;
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are found once per row. The tag views, shared block and state label are used without
     * null checks in onBindViewHolder, so the layout must provide them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_name_house_list_item;
        private TextView mTv_type_house_list_item;
        private TextView mTv_area_house_list_item;
        private TextView mTv_floor_house_list_item;
        private TextView mTv_address_house_list_item;
        private TextView mTv_price_house_list_item;
        private TextView mTv_whole_house_list_item;
        private LinearLayout mLl_joint_house_list_item;
        private TextView mTv_bath_house_list_item;
        private TextView mTv_balcony_house_list_item;
        private ImageView mIv_house_list_item;
        private TextView mTv_apply_state_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_name_house_list_item = itemView.findViewById(R.id.tv_name_house_list_item);
            mTv_type_house_list_item = itemView.findViewById(R.id.tv_type_house_list_item);
            mTv_area_house_list_item = itemView.findViewById(R.id.tv_area_house_list_item);
            mTv_floor_house_list_item = itemView.findViewById(R.id.tv_floor_house_list_item);
            mTv_address_house_list_item = itemView.findViewById(R.id.tv_address_house_list_item);
            mTv_price_house_list_item = itemView.findViewById(R.id.tv_price_house_list_item);
            mTv_whole_house_list_item = itemView.findViewById(R.id.tv_whole_house_list_item);
            mLl_joint_house_list_item = itemView.findViewById(R.id.ll_joint_house_list_item);
            mTv_bath_house_list_item = itemView.findViewById(R.id.tv_bath_house_list_item);
            mTv_balcony_house_list_item = itemView.findViewById(R.id.tv_balcony_house_list_item);
            mIv_house_list_item = itemView.findViewById(R.id.iv_house_list_item);
            mTv_apply_state_item = itemView.findViewById(R.id.tv_apply_state_item);
        }
    }
}
