/*
 * Binds search-result house listings into RecyclerView rows. Each row shows a rounded photo,
 * title, layout, area, floor, road and monthly price, plus badges for whole or shared rent, own
 * bathroom and own balcony. onCreateViewHolder inflates one row layout, and MyViewHolder looks up
 * its views once. onBindViewHolder then fills them from the list entry at the given position.
 * Tapping a row opens WholeDetailActivity when rentType is "1" and JointDetailActivity otherwise.
 * Both receive the same extras, including the caller's activity tag given to the constructor.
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

public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<SearchListResponseModel.HouseList> mData;
    private Context mContext;

    /**
     * One Intent field shared by all rows; each click overwrites it with a fresh Intent before
     * starting the activity.
     */
    private Intent intent;

    /**
     * Tag from the caller, forwarded unchanged as the "activity" extra of every detail screen
     * opened from this list.
     */
    private String activity;

    public HouseListAdapter(Context context, List<SearchListResponseModel.HouseList> data, String aty) {
        mContext = context;
        // The list is kept by reference, so the caller owns it; after changing it the caller must
        // call a notify method for rows to update.
        mData = data;
        activity = aty;

        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the layout parent's LayoutParams while leaving
        // it to RecyclerView to add the row.
        View view = mInflater.inflate(R.layout.item_search_house_list, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        //房源图片
        Picasso.with(mContext).load(mData.get(position).houseImage).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_house_list_item);

        // These null checks let the row layout leave out any of these views; a missing id makes
        // findViewById return null and the field is skipped.
        if (holder.mTv_name_house_list_item != null) {
            //房源名称
            holder.mTv_name_house_list_item.setText(mData.get(position).houseTitle1);
        }

        if (holder.mTv_type_house_list_item != null) {
            //房源-户型

            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫" + "|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫" + "|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫" + "|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                // A living room but no bathroom gives "2室1厅|". When livingroom and bathroom are
                // both empty, only the room is shown, e.g. "2室|".
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + "|");
            } else {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + "|");
            }
        }

        if (holder.mTv_area_house_list_item != null) {
            //房源-面积
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²" + "|");
        }

        if (holder.mTv_floor_house_list_item != null) {
            //房源-楼层
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }

        if (holder.mTv_address_house_list_item != null) {
            //房源-地址
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }

        if (holder.mTv_price_house_list_item != null) {
            //房源-价钱
            holder.mTv_price_house_list_item.setText(mData.get(position).price + "元/月");
        }

        if (holder.mLl_house_list_item != null) {
            //房源-详情LinearLayout
            holder.mLl_house_list_item.setOnClickListener(view -> {

                // The lambda captures the position from bind time and reads mData when the tap
                // happens. "1".equals also sends a null rentType to the shared-rent screen.
                if ("1".equals(mData.get(position).rentType)) {
                    intent = new Intent(mContext, WholeDetailActivity.class);
                    intent.putExtra("activity", activity);
                    intent.putExtra("houseId", mData.get(position).sorceId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, JointDetailActivity.class);
                    intent.putExtra("activity", activity);
                    intent.putExtra("houseId", mData.get(position).sorceId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                }

            });
        }


        // Both badges are set on every bind because holders are reused; skipping either branch
        // would leave a recycled row showing the previous listing's badge.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            //房源-整租
            holder.mTv_whole_house_list_item.setVisibility(View.VISIBLE);
            holder.tv_joint_house_list_item.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_house_list_item.setVisibility(View.GONE);
            holder.tv_joint_house_list_item.setVisibility(View.VISIBLE);
        }

        // Only the exact string "1" shows the bathroom badge; empty, null or any other value hides
        // it, and the balcony flag below follows the same rule.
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


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The view lookups run once per inflated row, so binding a reused holder costs no further
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_name_house_list_item, mTv_type_house_list_item, mTv_area_house_list_item, mTv_floor_house_list_item, mTv_address_house_list_item, mTv_price_house_list_item, mTv_whole_house_list_item, tv_joint_house_list_item, mTv_bath_house_list_item, mTv_balcony_house_list_item;
        private ImageView mIv_house_list_item;
        private LinearLayout mLl_house_list_item;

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
            tv_joint_house_list_item = itemView.findViewById(R.id.tv_joint_house_list_item);
            mTv_bath_house_list_item = itemView.findViewById(R.id.tv_bath_house_list_item);
            mTv_balcony_house_list_item = itemView.findViewById(R.id.tv_balcony_house_list_item);
            mIv_house_list_item = itemView.findViewById(R.id.iv_house_list_item);
        }

    }
}
