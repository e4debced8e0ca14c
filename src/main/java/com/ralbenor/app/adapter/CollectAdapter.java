/*
 * Shows a user's collected house listings in a RecyclerView, one item_search_house_list row per
 * CollectInfo entry. onCreateViewHolder inflates the row, and MyViewHolder looks up its views
 * once. onBindViewHolder then fills the text, image and tag visibility from the entry at that
 * position. A tap opens a whole-rent or joint-rent detail screen depending on rentType. A long
 * press asks for confirmation before handing the view and position to the listener set through
 * setOnItemClickListener. The list is the caller's own, so changes to it need the usual notify
 * calls before rows reflect them.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ralbenor.app.model.response.CollectResponseModel;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.MyOnclickListener;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHolder> {
    /**
     * The caller's list, kept by reference rather than copied; getItemCount and every bind read it
     * directly.
     */
    private List<CollectResponseModel.CollectInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Held as an Activity because the row handlers pass it to Picasso, DialogUtil, Intent and
     * startActivity.
     */
    private Activity mContext;
    /**
     * Shared by taps on every row; each click overwrites it with a fresh Intent before starting
     * the activity.
     */
    private Intent intent;
    /**
     * Receives the confirmed long press; it stays null until setOnItemClickListener is called, and
     * while it is null the dialog's confirm button does nothing.
     */
    private MyOnclickListener myItemClickListener;


    public CollectAdapter(Activity context, List<CollectResponseModel.CollectInfo> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Can also be called after rows are bound, because the confirm handler reads this field when
     * it is pressed, not at bind time.
     */
    public void setOnItemClickListener(MyOnclickListener listener) {
        myItemClickListener = listener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView add the view itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.item_search_house_list, parent, false);


        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Loads the entry's imageUrl into the row image, showing icon_load_list until it arrives
        // and passing the bitmap through RoundTransform(20) first.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20)).into(holder.mIv_house_list_item);
        // These text views are null-checked because findViewById returns null when the layout
        // lacks the id; the tag views further down are used without such a check, so the layout
        // must contain them.
        if (holder.mTv_name_house_list_item != null) {
            holder.mTv_name_house_list_item.setText(mData.get(position).houseName);
        }
        if (holder.mTv_type_house_list_item != null) {
            // Example: room "2", livingRoom "1", bathRoom "1" gives "2室1厅1卫|". With no livingRoom
            // it gives "2室1卫|", and with no bathRoom "2室1厅" with no bar. If both are empty, it
            // gives "2室".
            if (!TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingRoom +
                        "厅" + mData.get(position).bathRoom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingRoom) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).bathRoom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅" + mData.get(position).bathRoom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingRoom) && TextUtils.isEmpty(mData.get(position).bathRoom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingRoom + "厅");
            } else {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室");
            }


        }
        if (holder.mTv_area_house_list_item != null) {
            // A null field prints as the text "null" through string concatenation; for example,
            // area "89" shows "89m²|".
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²|");
        }
        if (holder.mTv_floor_house_list_item != null) {
            // Example: floor "5" and totalFloor "18" give "5/18层".
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if (holder.mTv_address_house_list_item != null) {
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }
        if (holder.mTv_price_house_list_item != null) {
            // Example: monthlyPay "2500" gives "2500元/月".
            holder.mTv_price_house_list_item.setText(mData.get(position).monthlyPay + "元/月");
        }
        if (holder.mLl_house_list_item != null) {
            // The lambda captures this bind's position and reads mData at that index when tapped,
            // so the list must still match the bound rows.
            holder.mLl_house_list_item.setOnClickListener(v -> {
                // Only rentType "1" opens WholeDetailActivity; any other value, null included,
                // opens JointDetailActivity with the same four extras.
                if ("1".equals(mData.get(position).rentType)) {
                    intent = new Intent(mContext, WholeDetailActivity.class);
                    intent.putExtra("activity", "0");
                    intent.putExtra("houseId", mData.get(position).houseId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, JointDetailActivity.class);
                    intent.putExtra("activity", "0");
                    intent.putExtra("houseId", mData.get(position).houseId);
                    intent.putExtra("parentId", mData.get(position).parentId);
                    intent.putExtra("rent_type", mData.get(position).rentType);
                    mContext.startActivity(intent);
                }
            });
            // Each long press builds a new DialogUtil, shows the delete prompt and wires its two
            // buttons. Returning true consumes the event, so no click follows the long press.
            holder.mLl_house_list_item.setOnLongClickListener(v -> {
                DialogUtil dialogUtil = new DialogUtil(mContext);
                dialogUtil.showDialog("是否要删除");
                dialogUtil.mTv_cancel_dialog.setOnClickListener(v1 -> {
                    dialogUtil.mDialog.dismiss();
                });
                dialogUtil.mTv_sure_dialog.setOnClickListener(v12 -> {
                    // The listener gets the long-pressed view v and the bind-time position; the
                    // dialog closes on confirm only when a listener exists.
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(v, position);
                        dialogUtil.mDialog.dismiss();
                    }
                });
                return true;
            });
        }
        // Each tag check sets visibility in both branches because a recycled holder keeps whatever
        // state the previous row left. Example: rentType "1" shows the whole tag and hides the
        // joint tag, while "2", empty or null shows the joint tag.
        if (!TextUtils.isEmpty(mData.get(position).rentType)) {
            if (mData.get(position).rentType.equals("1")) {
                holder.mTv_whole_house_list_item.setVisibility(View.VISIBLE);
                holder.tv_joint_house_list_item.setVisibility(View.GONE);
            } else {

                holder.mTv_whole_house_list_item.setVisibility(View.GONE);
                holder.tv_joint_house_list_item.setVisibility(View.VISIBLE);


            }
        } else {
            holder.mTv_whole_house_list_item.setVisibility(View.GONE);
            holder.tv_joint_house_list_item.setVisibility(View.VISIBLE);
        }
        // The bath tag shows only for isIndepBathroom "1"; empty, null or any other value hides
        // it.
        if (!TextUtils.isEmpty(mData.get(position).isIndepBathroom)) {
            if (mData.get(position).isIndepBathroom.equals("1")) {
                holder.mTv_bath_house_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_bath_house_list_item.setVisibility(View.GONE);
            }
        } else {
            holder.mTv_bath_house_list_item.setVisibility(View.GONE);
        }
        // The balcony tag follows the same rule with isIndepBalcony.
        if (!TextUtils.isEmpty(mData.get(position).isIndepBalcony)) {
            if (mData.get(position).isIndepBalcony.equals("1")) {
                holder.mTv_balcony_house_list_item.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_balcony_house_list_item.setVisibility(View.GONE);
            }
        } else {
            holder.mTv_balcony_house_list_item.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count tracks the held list's current size, so it reflects the caller's own additions
        // and removals.
        return mData.size();
    }

    /**
     * Caches the row's views at creation so that binds avoid repeated findViewById lookups.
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
        private TextView tv_joint_house_list_item;
        private TextView mTv_bath_house_list_item;
        private TextView mTv_balcony_house_list_item;
        private ImageView mIv_house_list_item;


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
