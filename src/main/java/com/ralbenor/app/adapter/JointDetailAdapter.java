/*
 * Binds a list of HouseInfoResponseModel.JointInfo entries into item_joint_detail rows, one row
 * per entry, each showing room code, sex rule, area, monthly price and a status label. The
 * rentState string sets the color of the four text columns and also chooses the status and price
 * text. The houseId passed at construction marks which row is the listing already on screen. Only
 * rows with rentState "0" and a different houseId get a click handler. That handler forwards the
 * tapped view and the bound position to the listener supplied through setOnItemClickListener, so
 * that listener has to be set before such a row is tapped.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.HouseInfoResponseModel;
import com.ralbenor.app.utils.MyOnclickListener;

import java.util.List;

public class JointDetailAdapter extends RecyclerView.Adapter<JointDetailAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference as passed in, not copied; getItemCount reads its size on each call, so the
     * caller's later changes to this list change the row count.
     */
    private List<HouseInfoResponseModel.JointInfo> mData;
    private MyOnclickListener onclickListener;
    /**
     * Id of the listing being viewed; each row's houseId is compared with it to choose between the
     * "当前房源" (current listing) label and a tappable "查看房源" (view listing) link.
     */
    private String houseId;

    public JointDetailAdapter(Context mContext, List<HouseInfoResponseModel.JointInfo> mData, String houseId) {
        this.mContext = mContext;
        this.mData = mData;
        this.houseId = houseId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the single receiver for taps on the status link, replacing any earlier one; it gets
     * the tapped view and the adapter position captured when the row was bound.
     */
    public void setOnItemClickListener(MyOnclickListener listener) {
        this.onclickListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_joint_detail, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Both branches set all four colors because holders are recycled, and a row that skipped
        // this would keep the colors of the entry it showed before. rentState "1" uses date_color;
        // every other value, "0" included, uses tab_unSelect.
        if (mData.get(position).rentState.equals("1")) {
            holder.mTv_room_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_sex_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_acreage_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_price_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
        } else {
            holder.mTv_room_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_sex_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_acreage_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            holder.mTv_price_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        }
        holder.mTv_room_joint_detail_item.setText(mData.get(position).placeCode);
        // The sex code maps "0" to "不限男女" (either), "1" to "男" (male) and "2" to "女" (female);
        // TextUtils.isEmpty treats both null and "" as empty, which shows "-".
        if (!TextUtils.isEmpty(mData.get(position).sex)) {
            if (mData.get(position).sex.equals("0")) {
                holder.mTv_sex_joint_detail_item.setText("不限男女");
            } else if (mData.get(position).sex.equals("1")) {
                holder.mTv_sex_joint_detail_item.setText("男");
            } else if (mData.get(position).sex.equals("2")) {
                holder.mTv_sex_joint_detail_item.setText("女");
            }
        } else {
            holder.mTv_sex_joint_detail_item.setText("-");
        }
        // Area gets the square-metre unit appended, so an area of 15 shows as "15m²".
        holder.mTv_acreage_joint_detail_item.setText(mData.get(position).area + "m²");
        // Clears any handler left from an earlier binding of this holder, so the status text is
        // clickable only when the branch below attaches a new one.
        holder.mTv_status_joint_detail_item.setOnClickListener(null);
        // rentState "0" shows the monthly price, e.g. monthlyPay 1200 gives "1200元/月"; any other
        // value shows "已出租" (rented) in date_color and "-" as the price.
        if (mData.get(position).rentState.equals("0")) {
            // The row for the listing already on screen gets a plain label instead of a link back
            // to itself.
            if (houseId.equals(mData.get(position).houseId)) {
                holder.mTv_status_joint_detail_item.setText("当前房源");
                holder.mTv_status_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
            } else {
                holder.mTv_status_joint_detail_item.setText("查看房源");
                holder.mTv_status_joint_detail_item.setTextColor(Color.parseColor("#05A95B"));
                // position is the final parameter captured at bind time, not re-read from the
                // holder when the tap happens.
                holder.mTv_status_joint_detail_item.setOnClickListener(v -> onclickListener.onItemClick(v, position));
            }
            holder.mTv_price_joint_detail_item.setText(mData.get(position).monthlyPay + "元/月");
        } else {
            holder.mTv_status_joint_detail_item.setText("已出租");
            holder.mTv_status_joint_detail_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
            holder.mTv_price_joint_detail_item.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the five text views once per inflated row, so onBindViewHolder can set them on
     * every rebinding without repeated findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_room_joint_detail_item;
        private TextView mTv_sex_joint_detail_item;
        private TextView mTv_acreage_joint_detail_item;
        private TextView mTv_price_joint_detail_item;
        private TextView mTv_status_joint_detail_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_room_joint_detail_item = (TextView) itemView.findViewById(R.id.tv_room_joint_detail_item);
            mTv_sex_joint_detail_item = (TextView) itemView.findViewById(R.id.tv_sex_joint_detail_item);
            mTv_acreage_joint_detail_item = (TextView) itemView.findViewById(R.id.tv_acreage_joint_detail_item);
            mTv_price_joint_detail_item = (TextView) itemView.findViewById(R.id.tv_price_joint_detail_item);
            mTv_status_joint_detail_item = (TextView) itemView.findViewById(R.id.tv_status_joint_detail_item);
        }
    }
}
