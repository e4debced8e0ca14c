/*
 * Shows a list of rental listings under evaluation in a RecyclerView, with one item_wait_evaluate
 * row per EvaluateInfo. The constructor stores the caller's list and a mode string.
 * onCreateViewHolder inflates a row, and its MyViewHolder looks up every child view once.
 * onBindViewHolder then fills that holder from the entry at the given position. The mode string
 * applies to every row alike: "0" hides the row's action layout and shows a fixed "已评价" label,
 * while any other value does the reverse.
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
import com.ralbenor.app.model.response.EvaluateResponseModel;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EvaluatedAdapter extends RecyclerView.Adapter<EvaluatedAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, kept without copying. getItemCount and every bind read it directly, so it
     * must not be null, and changes to it appear only once the RecyclerView is notified of them.
     */
    private List<EvaluateResponseModel.EvaluateInfo> mData;
    /**
     * Mode string compared with equals on every bind, so it must be non-null. The value "0"
     * selects the evaluated look for all rows.
     */
    private String code;

    public EvaluatedAdapter(Context context, List<EvaluateResponseModel.EvaluateInfo> list, String code) {
        this.mContext = context;
        this.mData = list;
        this.code = code;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.item_wait_evaluate, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Loads imageUrl through a RoundTransform built with 20. The placeholder fills the image
        // view while the URL loads, replacing whatever a recycled row showed last.
        Picasso.with(mContext).load(mData.get(position).imageUrl).transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list).into(holder.mIv_wait_evaluate);//加载图片
        holder.mTv_name_wait_evaluate.setText(mData.get(position).houseTitle);//楼盘名称
        // The room text depends on which parts are present. For example, room "2", livingRoom "1"
        // and bathRoom "1" give "2室1厅1卫|", and with livingRoom empty they give "2室1卫|". If
        // livingRoom and bathRoom are both empty, only the room part is shown, e.g. "2室".
        if (!TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
            holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅"
                    + mData.get(position).bathRoom + "卫|");
        } else if (TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {//室型
            holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).bathRoom + "卫|");
        } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).kitchen) &&
                !TextUtils.isEmpty(mData.get(position).bathRoom)) {
            holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅/" +
                    mData.get(position).bathRoom + "卫|");
        } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).bathRoom)) {
            holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅");
        } else {
            holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室");
        }
        // Appending a char to a String concatenates it, so an area of "80" reads "80m²|".
        holder.mTv_area_wait_evaluate.setText(mData.get(position).area + "m" + '²' + "|");//面积
        // Floor "3" of totalFloor "18" reads "3/18层".
        holder.mTv_floor_wait_evaluate.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");//楼层
        holder.mTv_address_wait_evaluate.setText(mData.get(position).roadInfo);
        holder.mTv_price_wait_evaluate.setText(mData.get(position).price + "元/月");//租金
        // isEmpty also covers null, so a missing rentType counts as not "1" and falls to the else
        // branch. Only "1" shows mTv_whole_wait_evaluate and hides mLl_joint_wait_evaluate. Both
        // visibilities are set in each branch so a recycled row never keeps the previous item's
        // state.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            holder.mTv_whole_wait_evaluate.setVisibility(View.VISIBLE);
            holder.mLl_joint_wait_evaluate.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_wait_evaluate.setVisibility(View.GONE);
            holder.mLl_joint_wait_evaluate.setVisibility(View.VISIBLE);
            // Within the joint block, the bathroom and balcony tags each appear only when their
            // flag is exactly "1". A null, empty or any other value hides them.
            if (!TextUtils.isEmpty(mData.get(position).isIndepBathroom) && mData.get(position).isIndepBathroom.equals("1")) {
                holder.mTv_bath_wait_evaluate.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_bath_wait_evaluate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mData.get(position).isIndepBalcony) && mData.get(position).isIndepBalcony.equals("1")) {
                holder.mTv_balcony_wait_evaluate.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_balcony_wait_evaluate.setVisibility(View.GONE);
            }
        }
        // With "0", the action layout is hidden and mTv_evaluate_item shows the fixed label in
        // white on bg_evaluate. Other values reverse the visibility and leave that label's text
        // and style as inflated.
        if (code.equals("0")){
            holder.mLl_evaluate_item.setVisibility(View.GONE);
            holder.mTv_evaluate_item.setVisibility(View.VISIBLE);
            holder.mTv_evaluate_item.setText("已评价");
            holder.mTv_evaluate_item.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTv_evaluate_item.setBackgroundResource(R.drawable.bg_evaluate);
        }else {
            holder.mLl_evaluate_item.setVisibility(View.VISIBLE);
            holder.mTv_evaluate_item.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list's current size, so an empty list shows no rows.
        return mData.size();
    }

    /**
     * Holds one row's views, found once per inflated row so that each bind avoids repeated
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_wait_evaluate;
        private TextView mTv_name_wait_evaluate;
        private TextView mTv_type_wait_evaluate;
        private TextView mTv_area_wait_evaluate;
        private TextView mTv_floor_wait_evaluate;
        private TextView mTv_address_wait_evaluate;
        private TextView mTv_whole_wait_evaluate;
        private LinearLayout mLl_joint_wait_evaluate;
        private TextView mTv_bath_wait_evaluate;
        private TextView mTv_balcony_wait_evaluate;
        private TextView mTv_price_wait_evaluate;
        //已评价item
        private TextView mTv_evaluate_item;
        private TextView mTv_evaluate_content_item;
        private ImageView mIv_evaluate_item;
        private LinearLayout mLl_evaluate_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_wait_evaluate = (ImageView) itemView.findViewById(R.id.iv_wait_evaluate);
            mTv_name_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_name_wait_evaluate);
            mTv_type_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_type_wait_evaluate);
            mTv_area_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_area_wait_evaluate);
            mTv_floor_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_floor_wait_evaluate);
            mTv_address_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_address_wait_evaluate);
            mTv_whole_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_whole_wait_evaluate);
            mLl_joint_wait_evaluate = (LinearLayout) itemView.findViewById(R.id.ll_joint_wait_evaluate);
            mTv_bath_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_bath_wait_evaluate);
            mTv_balcony_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_balcony_wait_evaluate);
            mTv_price_wait_evaluate = (TextView) itemView.findViewById(R.id.tv_price_wait_evaluate);
            //已评价的item
            mTv_evaluate_item = (TextView) itemView.findViewById(R.id.tv_evaluate_item);
            mTv_evaluate_content_item = (TextView) itemView.findViewById(R.id.tv_evaluate_content_item);
            mIv_evaluate_item = (ImageView) itemView.findViewById(R.id.iv_evaluate_item);
            mLl_evaluate_item = (LinearLayout) itemView.findViewById(R.id.ll_evaluate_item);
        }
    }
}
