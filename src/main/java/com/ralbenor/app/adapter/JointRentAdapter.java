/*
 * Fills item_hot_area_home rows from HomeResponseModel.JointRendList entries with a title, a room
 * layout summary, a cover image loaded by Picasso, the monthly price, and a tap target that opens
 * JointDetailActivity. Each view is null-checked before use, so a layout without any of the five
 * ids still binds the rest. The activity string given at construction travels unchanged into every
 * launched Intent. The row's sorceId, parentId and rentType go into the same Intent.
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
import com.ralbenor.app.model.response.HomeResponseModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JointRentAdapter extends RecyclerView.Adapter<JointRentAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HomeResponseModel.JointRendList> mData;
    /**
     * Passed through as the "activity" extra of every Intent this adapter starts; nothing else
     * here reads it.
     */
    private String activity;

    public JointRentAdapter(Context mContext, List<HomeResponseModel.JointRendList> mData, String activity) {
        this.mContext = mContext;
        this.mData = mData;
        this.activity = activity;
        // The inflater is built only when a context is given, and onCreateViewHolder depends on it
        // to create rows.
        if (mContext != null) {
            mInflater = LayoutInflater.from(mContext);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hot_area_home, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        if (holder.mTv_name_hot_area_item != null) {
            holder.mTv_name_hot_area_item.setText(mData.get(position).houseTitle);
        }
        if (holder.mTv_content_hot_area_item != null) {
            // The room count is always shown, and the livingroom and bathroom parts appear only
            // when they are non-empty. For example, room 3, livingroom 1 and bathroom 2 gives
            // "3室1厅2卫", and the same with an empty livingroom gives "3室2卫". kitchen never appears
            // in the text. When both livingroom and bathroom are empty, only the room count is
            // shown.
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && (TextUtils.isEmpty(mData.get(position).bathroom))) {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅");
            } else {
                holder.mTv_content_hot_area_item.setText(mData.get(position).room + "室");
            }
        }
        if (holder.mIv_hot_area_item != null) {
            // Picasso shows icon_load_home until houseImage loads. Because the request targets the
            // holder's ImageView, binding a recycled row again replaces the earlier pending load.
            Picasso.with(mContext).load(mData.get(position).houseImage).placeholder(R.drawable.icon_load_home).into(holder.mIv_hot_area_item);
        }
        if (holder.mTv_price_hot_area_item != null) {
            // Price gets a per-month suffix, so 2500 shows as "2500元/月".
            holder.mTv_price_hot_area_item.setText(mData.get(position).price + "元/月");
        }
        if (holder.mLl_hot_area_item != null) {
            // The click reads mData with the position captured at bind time, so it opens the entry
            // that sat at that index when the row was bound.
            holder.mLl_hot_area_item.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, JointDetailActivity.class);
                intent.putExtra("activity", "0");
                // sorceId is sent under the key "houseId", next to parentId and rentType under
                // "parentId" and "rent_type".
                intent.putExtra("houseId", mData.get(position).sorceId);
                intent.putExtra("parentId", mData.get(position).parentId);
                intent.putExtra("rent_type", mData.get(position).rentType);
                // This second put under the same key replaces the "0" set above, so
                // JointDetailActivity receives the constructor's activity value.
                intent.putExtra("activity", activity);
                // Starts the activity from the adapter's own context, the same one used for
                // Picasso and the inflater.
                mContext.startActivity(intent);
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the five views by id. An id missing from the inflated layout leaves its field null,
     * and onBindViewHolder's null checks skip that view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_hot_area_item;
        private TextView mTv_name_hot_area_item;
        private TextView mTv_content_hot_area_item;
        private TextView mTv_price_hot_area_item;
        private LinearLayout mLl_hot_area_item;


        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_hot_area_item = (ImageView) itemView.findViewById(R.id.iv_hot_area_item);
            mTv_name_hot_area_item = (TextView) itemView.findViewById(R.id.tv_name_hot_area_item);
            mTv_content_hot_area_item = (TextView) itemView.findViewById(R.id.tv_content_hot_area_item);
            mTv_price_hot_area_item = (TextView) itemView.findViewById(R.id.tv_price_hot_area_item);
            mLl_hot_area_item = (LinearLayout) itemView.findViewById(R.id.ll_hot_area_item);

        }
    }
}
