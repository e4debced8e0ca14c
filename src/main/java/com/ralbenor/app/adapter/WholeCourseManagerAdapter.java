/*
 * Binds rented-out house records into the item_entrust_rent row layout: image, title, entrust
 * method, rented state and price. Three views of that layout, the tab row, the joint label and the
 * type label, are hidden on every bind. No row gets a click listener, so the list is display only.
 * Values are read straight from the list passed to the constructor, with no copy or sorting.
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
import com.ralbenor.app.model.response.RentOutHouseResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Describe:全程委托整租Adapter
 */
public class WholeCourseManagerAdapter extends RecyclerView.Adapter<WholeCourseManagerAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference and read on every bind and count, so changes made by the caller need a
     * notify call before they show.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> mData;

    public WholeCourseManagerAdapter(Context context, List<RentOutHouseResponseModel.RentOutHouseInfo> datas) {
        this.mContext = context;
        this.mData = datas;
        mInflater = LayoutInflater.from(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The tab row, the joint label and the type label are looked up so that binding can hide
         * them.
         */
        private LinearLayout mLl_tab_item;
        private ImageView mIv_entrust_rent_item;
        private TextView mTv_name_entrust_rent_item;
        private TextView mTv_type_entrust_rent_item;
        private TextView mTv_manager_entrust_rent_item;
        private TextView mTv_isRent_entrust_rent_item;
        private TextView mTv_price_entrust_rent_item;
        private TextView mTv_joint_item;
        private LinearLayout mLl_entrust_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLl_tab_item = itemView.findViewById(R.id.ll_tab_item);
            mIv_entrust_rent_item = itemView.findViewById(R.id.iv_entrust_rent_item);
            mTv_name_entrust_rent_item = itemView.findViewById(R.id.tv_name_entrust_rent_item);
            mTv_type_entrust_rent_item = itemView.findViewById(R.id.tv_type_entrust_rent_item);
            mTv_manager_entrust_rent_item = itemView.findViewById(R.id.tv_manager_entrust_rent_item);
            mTv_isRent_entrust_rent_item = itemView.findViewById(R.id.tv_isRent_entrust_rent_item);
            mTv_price_entrust_rent_item = itemView.findViewById(R.id.tv_price_entrust_rent_item);
            mTv_joint_item = itemView.findViewById(R.id.tv_joint_item);
            mLl_entrust_item = itemView.findViewById(R.id.ll_entrust_item);
        }
    }

    //创建ViewHolder
    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.item_entrust_rent, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //用于对RecyclerView当前位置的item的数据进行绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Hidden on every bind, not once, so each recycled row ends up the same whatever the
        // layout's defaults are.
        holder.mLl_tab_item.setVisibility(View.GONE);
        //图片
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_entrust_rent_item);
        //房源名称
        holder.mTv_name_entrust_rent_item.setText(mData.get(position).houseTitle);
        holder.mTv_joint_item.setVisibility(View.GONE);
        holder.mTv_type_entrust_rent_item.setVisibility(View.GONE);
        //委托方式
        switch (mData.get(position).entrustType) {
            // entrustType is a string code. "1" to "4" pick the labels for entrust to rent out,
            // entrust to manage, guaranteed rent and full management. Any other value sets no text
            // here, and a null entrustType throws a NullPointerException because a string switch
            // calls hashCode.
            case "1":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托出租");
                break;
            case "2":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托管理");
                break;
            case "3":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托保租");
                break;
            case "4":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：全程管理");
                break;
        }
        //出租状态
        if (mData.get(position).rentState.equals("0")) {
            // Only the exact string "0" counts as not rented, so any other value, such as "1" or
            // "", shows as rented. rentState must not be null, because equals is called on it.
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：未出租");
        } else {
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：已出租");
        }
        //租房价格
        if (!TextUtils.isEmpty(mData.get(position).price)) {
            // An empty or null price clears the text. Otherwise price "3000" shows 房租：3000元.
            holder.mTv_price_entrust_rent_item.setText("房租：" + mData.get(position).price + "元");
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous house's price.
            holder.mTv_price_entrust_rent_item.setText("");
        }
    }

    //返回条目的数量
    @Override
    public int getItemCount() {
        // The count comes from the shared list on every call.
        return mData.size();
    }
}
