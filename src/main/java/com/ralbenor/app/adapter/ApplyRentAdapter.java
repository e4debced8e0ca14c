/*
 * Lists rental applications as RecyclerView rows showing the house picture, title, room layout,
 * area, floor, tenant name and phone, plus a confirm button. Tapping the button sends that row's
 * applyId, tenantId, orderId and houseId to the server, through checkOut when the adapter's type
 * is "0" or sublet when it is "1". The request runs asynchronously; a true result posts a
 * RentEvent on the default EventBus and shows a success toast, and a false one shows a failure
 * toast. The type is set only in the constructor, so one adapter sends one kind of request.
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
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.RentEvent;
import com.ralbenor.app.model.request.RentRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.RentResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.RoundTransform;
import com.ralbenor.app.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ApplyRentAdapter extends RecyclerView.Adapter<ApplyRentAdapter.MyViewHolder> {
    /**
     * An Activity, passed on to DialogUtil, ApiClientFactory and ApiCallback when a confirm tap
     * sends a request.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, kept by reference; binds and taps both read items from it by position.
     */
    private List<RentResponseModel.RentInfo> mData;
    /**
     * Picks the request sent on confirm: "0" for checkOut and "1" for sublet.
     */
    private String type;
    /**
     * Holds the request of the latest confirm tap; sureManager assigns it and then enqueues it.
     */
    private Call<ErrorModel> call;

    public ApplyRentAdapter(Activity mContext, List<RentResponseModel.RentInfo> mData, String type) {
        this.mContext = mContext;
        this.mData = mData;
        this.type = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the RecyclerView's layout parameters while the
        // RecyclerView itself adds the row.
        View view = mInflater.inflate(R.layout.item_apply_rent, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder stays until houseImg loads; the picture then passes through
        // RoundTransform with 20 before display.
        Picasso.with(mContext).load(mData.get(position).houseImg)
                .placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20))
                .into(holder.mIv_apply_rent_item);

        holder.mTv_name_apply_rent_item.setText(mData.get(position).houseTitle);

        // For example, room "3", livingroom "2" and bathroom "1" give "3室2厅1卫|". Without
        // livingroom the result is "3室1卫|"; without bathroom it is "3室2厅|". When both are empty,
        // the text is cleared.
        if (holder.mTv_type_apply_rent_item != null) {
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" +
                        mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" +
                        mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_apply_rent_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_apply_rent_item.setText("");
            }
        }

        // Area "75" becomes "75m²|", and floor "3" with totalFloor "6" becomes "3/6层".
        if (holder.mTv_area_apply_rent_item != null)
            holder.mTv_area_apply_rent_item.setText(mData.get(position).area + "m²|");
        if (holder.mTv_floor_apply_rent_item != null)
            holder.mTv_floor_apply_rent_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");

        // The renter and phone lines put a fixed label before memberName and memberPhone.
        if (holder.mTv_renter_apply_rent_item != null)
            holder.mTv_renter_apply_rent_item.setText("租客：" + mData.get(position).memberName);

        if (holder.mTv_phone_apply_rent_item != null)
            holder.mTv_phone_apply_rent_item.setText("电话：" + mData.get(position).memberPhone);

        // A new listener replaces the old one on every bind, so a recycled row never keeps its
        // previous item's listener; it captures the bound position and reads the four ids from
        // mData only at tap time.
        holder.mTv_sure_apply_rent_item.setOnClickListener(v -> sureManager(mData.get(position).applyId, mData.get(position).tenantId, mData.get(position).orderId, mData.get(position).houseId));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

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

            mIv_apply_rent_item = itemView.findViewById(R.id.iv_apply_rent_item);
            mTv_name_apply_rent_item = itemView.findViewById(R.id.tv_name_apply_rent_item);
            mTv_type_apply_rent_item = itemView.findViewById(R.id.tv_type_apply_rent_item);
            mTv_area_apply_rent_item = itemView.findViewById(R.id.tv_area_apply_rent_item);
            mTv_floor_apply_rent_item = itemView.findViewById(R.id.tv_floor_apply_rent_item);
            mTv_renter_apply_rent_item = itemView.findViewById(R.id.tv_renter_apply_rent_item);
            mTv_phone_apply_rent_item = itemView.findViewById(R.id.tv_phone_apply_rent_item);
            mTv_sure_apply_rent_item = itemView.findViewById(R.id.tv_sure_apply_rent_item);
        }
    }

    /**
     * Builds a Service with a new DialogUtil for this tap, chooses the request by type and
     * enqueues it; the same DialogUtil instance goes to both the factory and the callback. A type
     * other than "0" or "1" builds no new request and leaves call as it was.
     */
    private void sureManager(String applyId, String tenantId, String orderId, String houseId) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
        switch (type) {
            case "0":
                // Both requests carry the same RentRequestModel of the four ids; only the service
                // method differs.
                call = service.checkOut(new RentRequestModel(applyId, tenantId, orderId, houseId));
                break;
            case "1":
                call = service.sublet(new RentRequestModel(applyId, tenantId, orderId, houseId));
                break;
        }
        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                // result is the server's verdict; true and false both end in a toast, but only
                // true posts the event.
                if (res.result) {
                    // Any subscriber to RentEvent on the default EventBus learns of the approval
                    // from this post.
                    EventBus.getDefault().post(new RentEvent());
                    ToastUtils.showShortToast(ApplyRentAdapter.this.mContext, "审核成功");
                } else {
                    ToastUtils.showShortToast(ApplyRentAdapter.this.mContext, "审核失败");
                }
            }

            @Override
            public void onFail() {
            }
        });
    }
}
