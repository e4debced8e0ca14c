/*
 * Lists finished rentals from RentInfo entries, in rows inflated from item_apply_rent. The adapter
 * holds the caller's list, MyViewHolder finds each row's views once, and onBindViewHolder fills
 * them from the entry at the position: image, title, room text, area, floor, tenant name and
 * phone. Most text views are null-checked before use, so a layout lacking one of those ids still
 * binds the rest, because findViewById returns null for an absent id. mTv_sure_apply_rent_item is
 * hidden on every bind.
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
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.RentResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FinishRentAdapter extends RecyclerView.Adapter<FinishRentAdapter.MyViewHolder> {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, used directly for the count and for binding, so it must be non-null.
     */
    private List<RentResponseModel.RentInfo> mData;

    public FinishRentAdapter(Context context, List<RentResponseModel.RentInfo> list) {
        this.mContext = context;
        this.mData = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_apply_rent, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Loads houseImg with the list placeholder and a RoundTransform built with 20. The
        // placeholder covers the view while the image loads, including on recycled rows.
        Picasso.with(mContext).load(mData.get(position).houseImg).placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20)).into(holder.mIv_apply_rent_item);//加载图片
        holder.mTv_name_apply_rent_item.setText(mData.get(position).houseTitle);
        if (holder.mTv_type_apply_rent_item != null) {
            // The room text follows the same rules as the evaluated list, except that the
            // no-bathroom case ends in "厅|", e.g. "2室1厅|". If livingroom and bathroom are both
            // empty, the text is cleared.
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom +
                        "厅" + mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {//室型
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室"  + mData.get(position).bathroom
                        + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) &&
                    !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom
                        + "厅" + mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom
                        + "厅|");
            } else {
                holder.mTv_type_apply_rent_item.setText("");
            }
        }
        if (holder.mTv_area_apply_rent_item != null) {
            // An area of "80" reads "80m²|", and floor "3" of totalFloor "18" below reads "3/18层".
            holder.mTv_area_apply_rent_item.setText(mData.get(position).area + "m" + '²' + "|");//面积
        }
        if (holder.mTv_floor_apply_rent_item != null) {
            holder.mTv_floor_apply_rent_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");//楼层
        }
        if (holder.mTv_renter_apply_rent_item != null) {
            // String concatenation turns a null memberName into the text "null", giving "租客：null".
            // The phone line below behaves the same way with memberPhone.
            holder.mTv_renter_apply_rent_item.setText("租客：" + mData.get(position).memberName);
        }
        if (holder.mTv_phone_apply_rent_item != null) {
            holder.mTv_phone_apply_rent_item.setText("电话：" + mData.get(position).memberPhone);
        }
        // Hidden on every bind, so this list never shows that view, whatever the layout's default
        // is.
        holder.mTv_sure_apply_rent_item.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up every row view once at inflation. An id missing from the layout leaves its field
     * null, which the guarded binds skip.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_apply_rent_item;
        private TextView mTv_name_apply_rent_item;
        private TextView mTv_type_apply_rent_item;
        private TextView mTv_area_apply_rent_item;
        private TextView mTv_floor_apply_rent_item;
        private TextView mTv_renter_apply_rent_item;
        private TextView mTv_phone_apply_rent_item;
        private TextView mTv_sure_apply_rent_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_apply_rent_item = (ImageView) itemView.findViewById(R.id.iv_apply_rent_item);
            mTv_name_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_name_apply_rent_item);
            mTv_type_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_type_apply_rent_item);
            mTv_area_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_area_apply_rent_item);
            mTv_floor_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_floor_apply_rent_item);
            mTv_renter_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_renter_apply_rent_item);
            mTv_phone_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_phone_apply_rent_item);
            mTv_sure_apply_rent_item = (TextView) itemView.findViewById(R.id.tv_sure_apply_rent_item);
        }
    }
}
