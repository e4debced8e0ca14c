/*
 * Shows a list of rental application records in a RecyclerView, one item_check_out row per record.
 * The list given to the constructor is kept and read by position in onBindViewHolder and
 * getItemCount, while MyViewHolder looks up each row's views once so a rebind only sets text,
 * images and visibility. Binding fills in the house details, switches between whole-rent and
 * shared-rent tags, and sets a status label from isFinish and then applyStatus. For an approved
 * application a share button builds a short summary string and passes it with the record's ids to
 * Constants.getShareUrl.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ralbenor.app.model.response.ApplyRecordHomeResponseModel;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubletAdapter extends RecyclerView.Adapter<SubletAdapter.MyViewHolder> {
    private List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Held as an Activity rather than a plain Context because DialogUtil and Constants.getShareUrl
     * are given it when a share starts.
     */
    private Activity mContext;
    /**
     * Shared by all rows and rewritten by each share click; when the clicked record's rentType is
     * neither "1" nor "2" it keeps the value the last click set.
     */
    private String shareContext;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show once
     * the RecyclerView is notified; the inflater is made once here for onCreateViewHolder.
     */
    public SubletAdapter(Activity mContext, List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving the attaching to RecyclerView.
        View view = mInflater.inflate(R.layout.item_check_out, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder stays until imageUrl loads, and the image passes through RoundTransform
        // with 20 first; loading into the holder's ImageView makes Picasso drop an earlier request
        // for that view when rows are recycled.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_house_list_item);

        // These six text views are set only when the layout has them; the tag, state and share
        // views further down are used without a check, so item_check_out must contain those ids.
        if (holder.mTv_name_house_list_item != null) {
            holder.mTv_name_house_list_item.setText(mData.get(position).houseTitle);
        }

        if (holder.mTv_type_house_list_item != null) {
            // Builds the layout text from room, livingroom and bathroom and drops any part that is
            // missing. With room "2", livingroom "1" and bathroom "1" it shows "2室1厅1卫|"; with no
            // livingroom it shows "2室1卫|". If livingroom and bathroom are both empty, only the
            // room is shown, as "2室|".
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

        // Fields are joined as they come, so area "45" reads "45m²|" and floor "3" of totalFloor
        // "18" reads "3/18层"; a null field prints as "null" through Java string concatenation.
        if (holder.mTv_area_house_list_item != null) {
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²|");
        }
        if (holder.mTv_floor_house_list_item != null) {
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }
        if (holder.mTv_address_house_list_item != null) {
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }
        if (holder.mTv_price_house_list_item != null) {
            // monthlyPay "2500" gives "2500元/月".
            holder.mTv_price_house_list_item.setText(mData.get(position).monthlyPay + "元/月");
        }


        // rentType "1" shows the whole-rent tag and hides the shared-rent block; any other value,
        // null included, shows the shared block and sets the bath and balcony tags inside it, each
        // shown only for a flag of exactly "1". For whole-rent rows those two tags keep the
        // visibility an earlier binding gave them.
        if (!TextUtils.isEmpty(mData.get(position).rentType) && mData.get(position).rentType.equals("1")) {
            holder.mTv_whole_house_list_item.setVisibility(View.VISIBLE);
            holder.mLl_joint_house_list_item.setVisibility(View.GONE);
        } else {
            holder.mTv_whole_house_list_item.setVisibility(View.GONE);
            holder.mLl_joint_house_list_item.setVisibility(View.VISIBLE);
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

        // A finished record shows the done label in the unselected colour and hides sharing
        // whatever its applyStatus is; only unfinished records reach the applyStatus switch.
        if (mData.get(position).isFinish.equals("1")) {
            holder.mTv_apply_state_item.setText("已完成");
            holder.mTv_share_item.setVisibility(View.GONE);
            holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.text_unSelect));
        } else {
            // Only "0", "1" and "2" are handled, and a null applyStatus is switched on as an empty
            // value. Any other value leaves the label text, colour and share visibility as the
            // previous binding of this view set them.
            switch (mData.get(position).applyStatus == null ? "" : mData.get(position).applyStatus) {
                case "0":
                    holder.mTv_apply_state_item.setText("申请中");
                    holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                    holder.mTv_share_item.setVisibility(View.GONE);
                    break;
                // Only an approved application can be shared; setOnClickListener here replaces any
                // listener a previous binding left on the recycled share view.
                case "1":
                    holder.mTv_apply_state_item.setText("申请通过");
                    holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                    holder.mTv_share_item.setVisibility(View.VISIBLE);
                    // The listener reads mData at click time, using the position captured when
                    // this row was bound.
                    holder.mTv_share_item.setOnClickListener(v -> {
                        final DialogUtil dialogUtil = new DialogUtil(mContext);
                        // With title "A", area "40", room "2" and bathroom "1", rentType "1" gives
                        // "整租·A·40m²·2室1卫" and "2" gives the same text starting "合租"; livingroom
                        // is not part of this text.
                        if ("1".equals(mData.get(position).rentType)) {
                            shareContext = "整租·" + mData.get(position).houseTitle + "·" + mData.get(position).area + "m²·" + mData.get(position).room + "室" + mData.get(position).bathroom + "卫";
                        } else if ("2".equals(mData.get(position).rentType)) {
                            shareContext = "合租·" + mData.get(position).houseTitle + "·" + mData.get(position).area + "m²·" + mData.get(position).room + "室" + mData.get(position).bathroom + "卫";
                        }
                        // getShareUrl runs only when Constants.isFastDoubleClick() returns true,
                        // and gets a Service client built by ApiClientFactory with the same dialog
                        // helper, the record's sorceId, monthlyPay, imageUrl and applyId, the
                        // current user id and the text built above.
                        if (Constants.isFastDoubleClick()) {
                            Constants.getShareUrl(mContext, ApiClientFactory.Build(mContext, Service.class, dialogUtil), dialogUtil, mData.get(position).sorceId, Constants.getUserId(mContext), mData.get(position).monthlyPay, mData.get(position).imageUrl, shareContext, "2", mData.get(position).applyId, "3");
                        }
                    });
                    break;
                case "2":
                    holder.mTv_apply_state_item.setText("未通过");
                    holder.mTv_apply_state_item.setTextColor(mContext.getResources().getColor(R.color.date_color));
                    holder.mTv_share_item.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call, so it stays in step with the caller's list as long
        // as the adapter is notified after changes.
        return mData.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated, so recycled rows skip repeated
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_name_house_list_item;
        private TextView mTv_type_house_list_item;
        private TextView mTv_area_house_list_item;
        private TextView mTv_floor_house_list_item;
        private TextView mTv_address_house_list_item;
        private TextView mTv_price_house_list_item;
        private TextView mTv_whole_house_list_item;
        private LinearLayout mLl_joint_house_list_item;
        private TextView mTv_bath_house_list_item;
        private TextView mTv_balcony_house_list_item;
        private ImageView mIv_house_list_item;
        private TextView mTv_apply_state_item;
        private TextView mTv_share_item;

        /**
         * findViewById gives null for an id missing from item_check_out; onBindViewHolder guards
         * only some of these fields against that.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_name_house_list_item = itemView.findViewById(R.id.tv_name_house_list_item);
            mTv_type_house_list_item = itemView.findViewById(R.id.tv_type_house_list_item);
            mTv_area_house_list_item = itemView.findViewById(R.id.tv_area_house_list_item);
            mTv_floor_house_list_item = itemView.findViewById(R.id.tv_floor_house_list_item);
            mTv_address_house_list_item = itemView.findViewById(R.id.tv_address_house_list_item);
            mTv_price_house_list_item = itemView.findViewById(R.id.tv_price_house_list_item);
            mTv_whole_house_list_item = itemView.findViewById(R.id.tv_whole_house_list_item);
            mLl_joint_house_list_item = itemView.findViewById(R.id.ll_joint_house_list_item);
            mTv_bath_house_list_item = itemView.findViewById(R.id.tv_bath_house_list_item);
            mTv_balcony_house_list_item = itemView.findViewById(R.id.tv_balcony_house_list_item);
            mIv_house_list_item = itemView.findViewById(R.id.iv_house_list_item);
            mTv_apply_state_item = itemView.findViewById(R.id.tv_apply_state_item);
            mTv_share_item = itemView.findViewById(R.id.tv_share_item);

        }
    }
}
