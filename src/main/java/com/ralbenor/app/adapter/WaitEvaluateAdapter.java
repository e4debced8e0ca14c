/*
 * Lists houses from EvaluateInfo records in a RecyclerView, using a mode string fixed at
 * construction that selects how every row is bound. In mode "0", rows read livingRoom, bathRoom
 * and rentMoney and carry a 待评价 button that serializes the row's record with Gson and opens
 * AddEvaluateActivity. In any other mode, rows read livingroom, bathroom and price and the button
 * is hidden. Both modes share the image, title, area, floor, address and rent-type tags, and the
 * caller's list is read by reference on every bind and count.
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

import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.activity.AddEvaluateActivity;
import com.ralbenor.app.model.response.EvaluateResponseModel;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitEvaluateAdapter extends RecyclerView.Adapter<WaitEvaluateAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<EvaluateResponseModel.EvaluateInfo> mData;
    /**
     * Compared with "0" on every bind, so it must not be null; since it never changes after
     * construction, all rows of one adapter take the same branch.
     */
    private String code;
    /**
     * One Gson instance is created here and reused for every click.
     */
    private Gson gson;

    public WaitEvaluateAdapter(Context context, List<EvaluateResponseModel.EvaluateInfo> data, String code) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.code = code;
        gson = new Gson();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_wait_evaluate, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Picasso.with(mContext).load(mData.get(position).imageUrl).transform(new RoundTransform(20))
                .placeholder(R.drawable.icon_load_list).into(holder.mIv_wait_evaluate);
        holder.mTv_name_wait_evaluate.setText(mData.get(position).houseTitle);
        // Area 45 gives 45m²|, and floor 3 with totalFloor 18 gives 3/18层 on the next line.
        holder.mTv_area_wait_evaluate.setText(mData.get(position).area + "m²|");
        holder.mTv_floor_wait_evaluate.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        holder.mTv_address_wait_evaluate.setText(mData.get(position).roadInfo);
        // rentType "1" shows the mTv_whole tag and hides the joint block, while any other value,
        // including null or empty, shows the joint block. The isEmpty check comes first so equals
        // is never called on null.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            holder.mTv_whole_wait_evaluate.setVisibility(View.VISIBLE);
            holder.mLl_joint_wait_evaluate.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_wait_evaluate.setVisibility(View.GONE);
            holder.mLl_joint_wait_evaluate.setVisibility(View.VISIBLE);
            // Inside the joint block each tag is shown only when its flag is "1", and both
            // visibility states are set so a recycled row does not carry over the previous row's
            // tags.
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
        // Mode "0" reads the camel-case fields livingRoom, bathRoom and rentMoney, and the other
        // branch reads livingroom, bathroom and price, so only the field set for the adapter's
        // mode matters. A null price field prints as null元/月.
        if (code.equals("0")) {
            // Builds the room layout text. For example, room 2, livingRoom 1 and bathRoom 1 give
            // "2室1厅1卫|". Without a living room it gives "2室1卫|", and without a bathroom "2室1厅|".
            // If both livingRoom and bathRoom are empty, it gives "2室|".
            if (!TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅" +
                        mData.get(position).bathRoom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).bathRoom +
                        "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).kitchen)
                    && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅" +
                        mData.get(position).bathRoom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅|");
            } else {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室|");
            }
            // rentMoney 3000 gives 3000元/月.
            holder.mTv_price_wait_evaluate.setText(mData.get(position).rentMoney + "元/月");
            holder.mTv_evaluate_item.setText("待评价");
            // Text, color and background are reapplied on each bind in this mode.
            holder.mTv_evaluate_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
            holder.mTv_evaluate_item.setBackgroundResource(R.drawable.bg_btn);
            // The listener reads mData at the position captured when the row was bound, and it is
            // replaced each time the row is rebound.
            holder.mTv_evaluate_item.setOnClickListener(v -> {
                // The activity opens only when Constants.isFastDoubleClick() returns true.
                if (Constants.isFastDoubleClick()) {
                    // The whole record goes to AddEvaluateActivity as a JSON string under the
                    // extra key info, so that screen has to decode it into the same EvaluateInfo
                    // structure.
                    String info = gson.toJson(mData.get(position), EvaluateResponseModel.EvaluateInfo.class);
                    Intent intent = new Intent(mContext, AddEvaluateActivity.class);
                    intent.putExtra("info", info);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Same layout rules as in the mode "0" branch, applied to the lower-case fields: room
            // 1 with bathroom 1 and no livingroom gives 1室1卫|.
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).bathroom +
                        "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen)
                    && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_wait_evaluate.setText(mData.get(position).room + "室|");
            }
            holder.mTv_price_wait_evaluate.setText(mData.get(position).price + "元/月");
            // The button is hidden for every row in this mode and gets no listener.
            holder.mTv_evaluate_item.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are found once per holder. mLl_joint_wait_evaluate is a container toggled as a whole,
     * while the bath and balcony tags are toggled one by one.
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
        private TextView mTv_evaluate_item;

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
            mTv_evaluate_item = (TextView) itemView.findViewById(R.id.tv_evaluate_item);
        }
    }
}
