/*
 * Shows recommended whole-rent houses from the home-page response in the item_hot_area_home
 * layout: title, room summary, image and monthly price. Each view is bound only when the holder
 * found it in the layout. Tapping the row opens WholeDetailActivity with the house's ids, its rent
 * type and the activity string given to the constructor. The list is read by reference and never
 * edited here.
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
import com.ralbenor.app.activity.WholeDetailActivity;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Describe:整租首页内容Adapter
 */
public class WholeRentAdapter extends RecyclerView.Adapter<WholeRentAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<HomeResponseModel.RecommendList> mData;
    /**
     * Passed through unchanged as the "activity" extra of every detail intent.
     */
    private String activity;

    public WholeRentAdapter(Context context, List<HomeResponseModel.RecommendList> datas,String activity) {
        this.mContext = context;
        this.mData = datas;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * findViewById returns null when an id is absent from the inflated layout, which the null
         * checks in onBindViewHolder allow for.
         */
        private ImageView mIv_hot_area_item;
        private TextView mTv_name_hot_area_item;
        private TextView mTv_content_hot_area_item;
        private TextView mTv_price_hot_area_item;
        private LinearLayout mLl_hot_area_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_hot_area_item = itemView.findViewById(R.id.iv_hot_area_item);
            mTv_name_hot_area_item = itemView.findViewById(R.id.tv_name_hot_area_item);
            mTv_content_hot_area_item = itemView.findViewById(R.id.tv_content_hot_area_item);
            mTv_price_hot_area_item = itemView.findViewById(R.id.tv_price_hot_area_item);
            mLl_hot_area_item = itemView.findViewById(R.id.ll_hot_area_item);
        }
    }

    //创建ViewHolder
    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mInflater.inflate(R.layout.item_hot_area_home, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //用于对RecyclerView当前位置的item的数据进行绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Every view is null-checked before use, so a layout that lacks any of these ids still
        // binds the rest without crashing.
        if (holder.mTv_name_hot_area_item != null){
            //标题
            holder.mTv_name_hot_area_item.setText(mData.get(position).houseTitle);
        }
        //几室几厅几卫
        if (holder.mTv_content_hot_area_item != null){
            // Room text: room 2, livingroom 1, bathroom 1 gives 2室1厅1卫. Without livingroom it
            // gives 2室1卫, and without bathroom 2室1厅. With both empty, the text is cleared. room itself
            // is never checked, so a null room prints "null".
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅");
            } else {
                holder.mTv_content_hot_area_item.setText("");
            }
        }
        //图片
        if (holder.mIv_hot_area_item != null){
            // Loads houseImage with the home placeholder shown until the image arrives. Unlike the
            // other list adapters, no rounding transform is applied.
            Picasso.with(mContext).load(mData.get(position).houseImage).placeholder(R.drawable.icon_load_home).into(holder.mIv_hot_area_item);
        }
        //价格
        if (holder.mTv_price_hot_area_item != null){
            // price is concatenated without a check: "2500" gives 2500元/月, and a null price gives
            // null元/月.
            holder.mTv_price_hot_area_item.setText(mData.get(position).price + "元/月");
        }
        if (holder.mLl_hot_area_item != null){
            // The listener reads mData at the captured position at tap time, not at bind time.
            holder.mLl_hot_area_item.setOnClickListener(v -> {
                //整租
                Intent intent = new Intent(mContext, WholeDetailActivity.class);
                intent.putExtra("activity","0");
                // The detail screen gets sorceId under the "houseId" key, along with parentId and,
                // under "rent_type", the row's rentType.
                intent.putExtra("houseId", mData.get(position).sorceId);
                intent.putExtra("parentId", mData.get(position).parentId);
                intent.putExtra("rent_type", mData.get(position).rentType);
                // putExtra replaces the value already stored under the same key, so the intent
                // carries this constructor string, not "0".
                intent.putExtra("activity",activity);
                mContext.startActivity(intent);
            });
        }
    }

    //返回条目的数量
    @Override
    public int getItemCount() {
        // The count comes from the shared list on every call.
        return mData.size();
    }
}
