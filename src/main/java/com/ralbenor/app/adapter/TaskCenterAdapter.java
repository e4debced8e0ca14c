/*
 * Lists houses from a search response as item_task_center rows, each with the house details, a
 * whole-rent or shared-rent tag, bath and balcony tags and a commission line. onBindViewHolder
 * reads the kept list by position, fills the views MyViewHolder found once, and puts a click
 * listener on the row container that opens a detail screen chosen by rentType. Besides the list,
 * the intent field is the only state, rebuilt by those clicks.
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
import com.ralbenor.app.activity.JointDetailActivity;
import com.ralbenor.app.activity.WholeDetailActivity;
import com.ralbenor.app.model.response.SearchListResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TaskCenterAdapter extends RecyclerView.Adapter<TaskCenterAdapter.MyViewHolder> {
    private List<SearchListResponseModel.HouseList> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Rebuilt on each row click and only read inside that click, so it just holds the last intent
     * started.
     */
    private Intent intent;

    /**
     * Keeps the caller's list rather than a copy; mContext is used for inflating, for Picasso and
     * for starting the detail activities.
     */
    public TaskCenterAdapter(Context mContext, List<SearchListResponseModel.HouseList> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so the row gets RecyclerView layout
        // params without being attached here.
        View view = mInflater.inflate(R.layout.item_task_center, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Unlike the sublet list, the image comes from houseImage and the title from houseTitle1;
        // the placeholder shows until the image loads, and a recycled row's earlier request is
        // dropped.
        Picasso.with(mContext).load(mData.get(position).houseImage).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_house_list_item);

        if (holder.mTv_name_house_list_item != null) {
            holder.mTv_name_house_list_item.setText(mData.get(position).houseTitle1);
        }

        if (holder.mTv_type_house_list_item != null) {
            // Same layout rule as the sublet list. With room "3", livingroom "2" and bathroom "1"
            // it shows "3室2厅1卫|". If livingroom and bathroom are both empty, only the room count
            // is shown.
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && (!TextUtils.isEmpty(mData.get(position).bathroom))) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && (!TextUtils.isEmpty(mData.get(position).bathroom))) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室|");
            }
        }

        // Fields are concatenated as they come; area "60" shows "60m²|" and floor "5" of
        // totalFloor "20" shows "5/20层".
        if (holder.mTv_area_house_list_item != null) {
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²|");
        }
        if (holder.mTv_floor_house_list_item != null) {
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if (holder.mTv_address_house_list_item != null) {
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }
        // The price comes from the price field, so "3000" shows "3000元/月".
        if (holder.mTv_price_house_list_item != null) {
            holder.mTv_price_house_list_item.setText(mData.get(position).price + "元/月");
        }
        // Rows whose layout lacks ll_house_list_item get no click handling at all.
        if (holder.mLl_house_list_item != null) {
            // A rentType of "1" opens WholeDetailActivity and anything else opens
            // JointDetailActivity; both get the same extras, with "activity" set to "1". A null
            // rentType opens JointDetailActivity, matching the visibility check below. The intent
            // field is replaced on every click.
            holder.mLl_house_list_item.setOnClickListener(v -> {
                // Reads mData when clicked, using the position captured at bind time.
                if ("1".equals(mData.get(position).rentType)) {
                    intent = new Intent(mContext, WholeDetailActivity.class);
                    intent.putExtra("activity", "1");
                    intent.putExtra("houseId", mData.get(position).sorceId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, JointDetailActivity.class);
                    intent.putExtra("activity", "1");
                    intent.putExtra("houseId", mData.get(position).sorceId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                }
            });
        }
        // Here the shared-rent tag is a single TextView toggled against the whole-rent tag;
        // rentType null or anything other than "1" counts as shared.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            holder.mTv_whole_house_list_item.setVisibility(View.VISIBLE);
            holder.tv_joint_house_list_item.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_house_list_item.setVisibility(View.GONE);
            holder.tv_joint_house_list_item.setVisibility(View.VISIBLE);
        }
        // Unlike the sublet list, the bath and balcony tags are set on every row whatever the
        // rentType, each shown only when its flag is exactly "1".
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
        // commission "50" shows "可赚佣金50元"; this view and the tag views above are used without a
        // null check, so item_task_center must contain them.
        holder.mTv_commission_item.setText("可赚佣金" + mData.get(position).commission + "元");
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list at call time.
        return mData.size();
    }

    /**
     * Looks up each view once per inflated row; an id absent from item_task_center leaves the
     * matching field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_name_house_list_item;
        private TextView mTv_type_house_list_item;
        private TextView mTv_area_house_list_item;
        private TextView mTv_floor_house_list_item;
        private TextView mTv_address_house_list_item;
        private TextView mTv_price_house_list_item;
        private LinearLayout mLl_house_list_item;
        private TextView mTv_whole_house_list_item;
        private LinearLayout mLl_joint_house_list_item;
        private TextView mTv_bath_house_list_item;
        private TextView mTv_balcony_house_list_item;
        private ImageView mIv_house_list_item;
        private TextView mTv_commission_item;
        private TextView tv_joint_house_list_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_name_house_list_item = itemView.findViewById(R.id.tv_name_house_list_item);
            mTv_type_house_list_item = itemView.findViewById(R.id.tv_type_house_list_item);
            mTv_area_house_list_item = itemView.findViewById(R.id.tv_area_house_list_item);
            mTv_floor_house_list_item = itemView.findViewById(R.id.tv_floor_house_list_item);
            mTv_address_house_list_item = itemView.findViewById(R.id.tv_address_house_list_item);
            mTv_price_house_list_item = itemView.findViewById(R.id.tv_price_house_list_item);
            mLl_house_list_item = itemView.findViewById(R.id.ll_house_list_item);
            mTv_whole_house_list_item = itemView.findViewById(R.id.tv_whole_house_list_item);
            mLl_joint_house_list_item = itemView.findViewById(R.id.ll_joint_house_list_item);
            mTv_bath_house_list_item = itemView.findViewById(R.id.tv_bath_house_list_item);
            mTv_balcony_house_list_item = itemView.findViewById(R.id.tv_balcony_house_list_item);
            mIv_house_list_item = itemView.findViewById(R.id.iv_house_list_item);
            mTv_commission_item = itemView.findViewById(R.id.tv_commission_item);
            tv_joint_house_list_item = itemView.findViewById(R.id.tv_joint_house_list_item);

        }
    }
}
