/*
 * Binds rented-out house records into the same item layout and view holder shape as the manager
 * list, but with a different set of actions. The protection and apply-entrust buttons are always
 * hidden. Unrented records offer a price change unless their rentStatus is "2". The joint button
 * also tolerates an empty or null isApply. onBindViewHolder sets text, visibility and listeners
 * for one position, and each action either calls a Constants helper or sends a Service request
 * whose callback shares a fresh DialogUtil. A successful joint application posts EntrustRentEvent
 * on the default EventBus.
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
import com.ralbenor.app.activity.EntrustJointActivity;
import com.ralbenor.app.eventmessage.EntrustRentEvent;
import com.ralbenor.app.model.request.CollectionRequestModel;
import com.ralbenor.app.model.request.SelectPasswordRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.RentOutHouseResponseModel;
import com.ralbenor.app.model.response.TemporaryResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.RoundTransform;
import com.ralbenor.app.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class EntrustProtectionAdapter extends RecyclerView.Adapter<EntrustProtectionAdapter.MyViewHolder> {
    /**
     * The caller's list is read directly by getItemCount and each bind, so any change to it must
     * be followed by a notify call on this adapter.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Used as the Context for Picasso, DialogUtil and the callbacks, and as the Activity that
     * starts EntrustJointActivity.
     */
    private Activity mContext;
    /**
     * "0" shows the tab row; the value is also passed on as the "type" extra when a card opens
     * details.
     */
    private String typeStr;

    public EntrustProtectionAdapter(Activity mContext, List<RentOutHouseResponseModel.RentOutHouseInfo> mData, String type) {
        this.mContext = mContext;
        this.mData = mData;
        this.typeStr = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to parent here; RecyclerView attaches it, and parent only supplies layout
        // params.
        View view = mInflater.inflate(R.layout.item_entrust_rent, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Both buttons are hidden on every bind because this list never offers them and a recycled
        // view must not keep them.
        holder.mTv_apply_entrust_item.setVisibility(View.GONE);
        holder.mTv_apply_protection_item.setVisibility(View.GONE);
        if (typeStr.equals("0")) {
            holder.mLl_tab_item.setVisibility(View.VISIBLE);
        } else {
            holder.mLl_tab_item.setVisibility(View.GONE);
        }
        // Shows the placeholder until loading finishes; RoundTransform(20) rounds the image, and a
        // new load into a reused view replaces the old one.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_entrust_rent_item);
        holder.mTv_name_entrust_rent_item.setText(mData.get(position).houseTitle);
        // rentStatus "1" labels whole-rent and any other value shared-rent; "2" later also turns
        // the price into a details link.
        if (mData.get(position).rentStatus.equals("1")) {
            holder.mTv_type_entrust_rent_item.setText("出租方式：整租");
        } else {
            holder.mTv_type_entrust_rent_item.setText("出租方式：合租");
        }
        // Codes "1" to "4" choose the entrust label; an unknown code sets no text.
        switch (mData.get(position).entrustType) {
            case "1": {
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托出租");
                break;
            }
            case "2": {
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托管理");
                break;
            }
            case "3": {
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托保租");
                break;
            }
            case "4": {
                holder.mTv_manager_entrust_rent_item.setText("委托方式：全程管理");
            }
        }
        // For unrented records the price and password buttons start visible; the rented branch
        // hides both.
        if (mData.get(position).rentState.equals("0")) {
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：未出租");
            holder.mTv_change_price_item.setVisibility(View.VISIBLE);
            holder.mTv_send_password_item.setVisibility(View.VISIBLE);
            // Here "2" hides price changes, so both "1" and any other status besides "2" keep the
            // button.
            if (mData.get(position).rentStatus.equals("2")) {
                holder.mTv_change_price_item.setVisibility(View.GONE);
            } else {
                holder.mTv_change_price_item.setVisibility(View.VISIBLE);
                holder.mTv_change_price_item.setClickable(true);
                holder.mTv_change_price_item.setOnClickListener(v -> {
                    // A new DialogUtil is shown per tap, and the confirm listener reads the edit
                    // text only when pressed.
                    DialogUtil dialogUtil = new DialogUtil(mContext);
                    dialogUtil.showPriceDialog(mData.get(position).price);
                    dialogUtil.mTv_sure_dialog.setOnClickListener(v1 -> {
                        // Nothing happens unless isFastDoubleClick returns true.
                        if (Constants.isFastDoubleClick()) {
                            //判断是否是委托出租 如果是无价格限制，否则不能大于原价格
                            if (mData.get(position).entrustType.equals("1")) {
                                // Type "1" sends the typed text unchecked, even when it is empty.
                                Constants.changePrice(mContext, mData.get(position).houseId, Constants.getUserId(mContext), dialogUtil.mEt_price_dialog.getText().toString());
                                dialogUtil.mDialog.dismiss();
                            } else {
                                // For any entrust type other than "1" the new amount must be below
                                // the listed price. With price "3000", an entry of 3000 is refused
                                // and 2999 is sent. Empty or non-numeric text in either value
                                // sends nothing, asks for a correct amount and leaves the dialog open.
                                try {
                                    // With price "3000", entering 3000 shows the refusal toast and
                                    // keeps the dialog, while 2999.5 is sent and the dialog
                                    // closes.
                                    if (Double.parseDouble(dialogUtil.mEt_price_dialog.getText().toString()) >= Double.parseDouble(mData.get(position).price)) {
                                        ToastUtils.showShortToast(mContext, "申请金额不能大于原价格");
                                    } else {
                                        Constants.changePrice(mContext, mData.get(position).houseId, Constants.getUserId(mContext), dialogUtil.mEt_price_dialog.getText().toString());
                                        dialogUtil.mDialog.dismiss();
                                    }
                                } catch (NumberFormatException e) {
                                    // Not a number: keep the dialog open.
                                    ToastUtils.showShortToast(mContext, "请输入正确的金额");
                                }
                            }

                        }
                    });
                });
            }
        } else {
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：已出租");
            holder.mTv_change_price_item.setVisibility(View.GONE);
            holder.mTv_send_password_item.setVisibility(View.GONE);
        }
        // Bound regardless of state; since the rented branch hides the button, only unrented
        // records can trigger it.
        holder.mTv_send_password_item.setOnClickListener(v -> {
            DialogUtil dialogUtil = new DialogUtil(mContext);
            // One DialogUtil is shared by the client factory and ApiCallback for this request.
            Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
            Call<TemporaryResponseModel> call = service.getTemporaryPassword(new SelectPasswordRequestModel(mData.get(position).houseId, Constants.getUserId(mContext)));
            call.enqueue(new ApiCallback<TemporaryResponseModel>(mContext, null, dialogUtil) {
                @Override
                public void onSuccess(TemporaryResponseModel res) {
                    // Only the password from the response is shown, via the static
                    // showMobileDialog.
                    DialogUtil.showMobileDialog(EntrustProtectionAdapter.this.mContext, res.password);
                }

                @Override
                public void onFail() {

                }
            });
        });
        // The emptiness check comes first, so a null or empty isApply hides the button instead of
        // reaching equals.
        if (!TextUtils.isEmpty(mData.get(position).isApply) && mData.get(position).isApply.equals("0")) {
            holder.mTv_joint_item.setVisibility(View.VISIBLE);

            holder.mTv_joint_item.setOnClickListener(v -> {
                DialogUtil dialogUtil = new DialogUtil(mContext);
                Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
                // User id goes first and house id second in CollectionRequestModel, the opposite
                // of the password request.
                Call<ErrorModel> call = service.applyRelet(new CollectionRequestModel(Constants.getUserId(mContext), mData.get(position).houseId));
                call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
                    @Override
                    public void onSuccess(ErrorModel res) {
                        ToastUtils.showShortToast(EntrustProtectionAdapter.this.mContext, "申请成功");
                        // Subscribers to EntrustRentEvent learn of the successful application
                        // after the toast is shown.
                        EventBus.getDefault().post(new EntrustRentEvent());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            });
        } else {
            holder.mTv_joint_item.setVisibility(View.GONE);
        }
        // rentStatus "2" swaps the price for a details link and makes the whole card open
        // EntrustJointActivity with the house id and typeStr.
        if (mData.get(position).rentStatus.equals("2")) {
            holder.mTv_price_entrust_rent_item.setText("房租：查看详情");
            holder.mIv_next_item.setVisibility(View.VISIBLE);
            holder.mLl_entrust_item.setOnClickListener(v -> {
                Intent mIntent = new Intent(mContext, EntrustJointActivity.class);
                mIntent.putExtra("id", mData.get(position).houseId);
                mIntent.putExtra("type", typeStr);
                mContext.startActivity(mIntent);
            });
        } else {
            holder.mTv_price_entrust_rent_item.setText("房租：" + mData.get(position).price + "元");
            holder.mIv_next_item.setVisibility(View.GONE);
            // Removes a details listener a recycled card may keep from an earlier "2" record.
            holder.mLl_entrust_item.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shared caller list as it is at the moment of the call.
        return mData.size();
    }

    /**
     * Looks up each child view once at construction so binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_apply_entrust_item, mTv_name_entrust_rent_item, mTv_type_entrust_rent_item,
                mTv_manager_entrust_rent_item, mTv_isRent_entrust_rent_item, mTv_price_entrust_rent_item,
                mTv_joint_item, mTv_apply_protection_item, mTv_change_price_item, mTv_send_password_item;
        private ImageView mIv_entrust_rent_item, mIv_next_item;
        private LinearLayout mLl_entrust_item, mLl_tab_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_apply_entrust_item = itemView.findViewById(R.id.tv_apply_entrust_item);
            mLl_tab_item = itemView.findViewById(R.id.ll_tab_item);
            mIv_entrust_rent_item = itemView.findViewById(R.id.iv_entrust_rent_item);
            mTv_name_entrust_rent_item = itemView.findViewById(R.id.tv_name_entrust_rent_item);
            mTv_type_entrust_rent_item = itemView.findViewById(R.id.tv_type_entrust_rent_item);
            mTv_manager_entrust_rent_item = itemView.findViewById(R.id.tv_manager_entrust_rent_item);
            mTv_isRent_entrust_rent_item = itemView.findViewById(R.id.tv_isRent_entrust_rent_item);
            mTv_price_entrust_rent_item = itemView.findViewById(R.id.tv_price_entrust_rent_item);
            mTv_joint_item = itemView.findViewById(R.id.tv_joint_item);
            mTv_apply_protection_item = itemView.findViewById(R.id.tv_apply_protection_item);
            mTv_change_price_item = itemView.findViewById(R.id.tv_change_price_item);
            mTv_send_password_item = itemView.findViewById(R.id.tv_send_password_item);
            mLl_entrust_item = itemView.findViewById(R.id.ll_entrust_item);
            mIv_next_item = itemView.findViewById(R.id.iv_next_item);
        }
    }
}
