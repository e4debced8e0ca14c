/*
 * Shows entrusted joint-rent houses as item_entrust_rent rows with an image, title, entrust
 * manner, rent state and price. Binding fixes the rental-manner text, maps entrustType to a manner
 * label, then sets the action buttons from rentState and houseType. Last, typeStr decides whether
 * the tab row is shown. For unrented rows, the password button fetches a temporary password from
 * the server and shows it in a dialog. The price button opens a dialog whose confirmed amount goes
 * to Constants.changePrice.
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
import com.ralbenor.app.model.request.SelectPasswordRequestModel;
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

import retrofit2.Call;

public class EntrustJointAdapter extends RecyclerView.Adapter<EntrustJointAdapter.MyViewHolder> {

    private List<RentOutHouseResponseModel.RentOutHouseInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Compared with "0" at the end of each bind; it must not be null, since equals is called on
     * it.
     */
    private String typeStr;
    /**
     * Held as an Activity because it is passed to DialogUtil, ApiClientFactory, ApiCallback and
     * Constants from the row handlers.
     */
    private Activity mContext;

    public EntrustJointAdapter(Activity context, List<RentOutHouseResponseModel.RentOutHouseInfo> data, String type) {
        mContext = context;
        mData = data;
        typeStr = type;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_entrust_rent, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every row gets the same fixed joint-rent manner text and a hidden mTv_joint_item,
        // whatever the entry holds.
        holder.mTv_joint_item.setVisibility(View.GONE);
        holder.mTv_type_entrust_rent_item.setText("出租方式：合租");
        Picasso.with(mContext).load(mData.get(position).imageUrl).
                placeholder(R.drawable.icon_load_list).transform(new RoundTransform(20)).into(holder.mIv_entrust_rent_item);
        holder.mTv_name_entrust_rent_item.setText(mData.get(position).houseTitle);
        // entrustType must not be null, because a switch on a null String throws
        // NullPointerException. Values "1" to "4" set the manner label; the tab visibility set
        // here is replaced by the typeStr check at the end of this method.
        switch (mData.get(position).entrustType) {
            case "1":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托出租");
                holder.mLl_tab_item.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托管理");
                holder.mLl_tab_item.setVisibility(View.VISIBLE);
                holder.mTv_apply_entrust_item.setVisibility(View.GONE);
                break;
            case "3":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托保租");
                holder.mLl_tab_item.setVisibility(View.VISIBLE);
                holder.mTv_apply_entrust_item.setVisibility(View.GONE);
                holder.mTv_apply_protection_item.setVisibility(View.GONE);
                break;
            case "4":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：全程管理");
                holder.mLl_tab_item.setVisibility(View.GONE);
                break;

            default:
                break;

        }
        // Both apply buttons end up hidden for every entrustType, overriding the visibility set in
        // the switch cases.
        holder.mTv_apply_entrust_item.setVisibility(View.GONE);
        holder.mTv_apply_protection_item.setVisibility(View.GONE);
        //出租

        if (mData.get(position).rentState.equals("0")) {
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：未出租");

        } else {
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：已出租");


        }
        // Example: price "3000" gives "房租：3000元".
        holder.mTv_price_entrust_rent_item.setText("房租：" + mData.get(position).price + "元");
        // Price and password actions appear only for unrented rows ("0"). houseType "1" or empty
        // hides the price button, and rented rows hide both.
        if (!TextUtils.isEmpty(mData.get(position).rentState) && mData.get(position).rentState.equals("0")) {
            holder.mTv_send_password_item.setVisibility(View.VISIBLE);
            // Each tap builds its own DialogUtil and Service client and sends the house id with
            // the current user id. The request runs through enqueue, so the result arrives later
            // in the callback.
            holder.mTv_send_password_item.setOnClickListener(v -> {
                DialogUtil dialogUtil = new DialogUtil(mContext);
                Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
                Call<TemporaryResponseModel> call = service.getTemporaryPassword(new SelectPasswordRequestModel(mData.get(position).houseId, Constants.getUserId(mContext)));
                call.enqueue(new ApiCallback<TemporaryResponseModel>(mContext, null, dialogUtil) {
                    @Override
                    public void onSuccess(TemporaryResponseModel res) {
                        // Shows the returned password through DialogUtil.showMobileDialog, using
                        // the adapter's Activity.
                        DialogUtil.showMobileDialog(EntrustJointAdapter.this.mContext, res.password);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            });
            // Reset to hidden first, so a holder recycled from a priced row does not keep the
            // button when houseType is empty.
            holder.mTv_change_price_item.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mData.get(position).houseType)) {
                if (mData.get(position).houseType.equals("1")) {
                    holder.mTv_change_price_item.setVisibility(View.GONE);
                } else {
                    holder.mTv_change_price_item.setVisibility(View.VISIBLE);
                    holder.mTv_change_price_item.setClickable(true);
                    holder.mTv_change_price_item.setOnClickListener(v -> {
                        // A new dialog is pre-filled with the current price through
                        // showPriceDialog; the confirm handler reads the typed text only when
                        // pressed.
                        DialogUtil dialogUtil = new DialogUtil(mContext);
                        dialogUtil.showPriceDialog(mData.get(position).price);
                        dialogUtil.mTv_sure_dialog.setOnClickListener(v1 -> {
                            // With entrustType "1" any entered price is submitted. Otherwise it
                            // must be strictly below the current price: with price "3000", 3000 is
                            // rejected and 2999 is sent. An empty or non-numeric entry asks for a correct amount.
                            if (Constants.isFastDoubleClick()) {
                                // The dialog is dismissed only after submitting, so a rejected
                                // amount leaves it open for another try.
                                if (mData.get(position).entrustType.equals("1")) {
                                    Constants.changePrice(mContext, mData.get(position).houseId, Constants.getUserId(mContext), dialogUtil.mEt_price_dialog.getText().toString());
                                    dialogUtil.mDialog.dismiss();
                                } else {
                                    try {
                                        // The catch also covers a non-numeric stored price, which
                                        // gives the same toast and sends nothing.
                                        if (Double.parseDouble((dialogUtil.mEt_price_dialog.getText().toString())) >= Double.parseDouble(mData.get(position).price)) {
                                            ToastUtils.showShortToast(mContext, "申请金额不能大于原价格");
                                        } else {
                                            Constants.changePrice(mContext, mData.get(position).houseId, Constants.getUserId(mContext), dialogUtil.mEt_price_dialog.getText().toString());
                                            dialogUtil.mDialog.dismiss();
                                        }
                                    } catch (NumberFormatException e) {
                                        // not a number, nothing is submitted
                                        ToastUtils.showShortToast(mContext, "请输入正确的金额");
                                    }
                                }
                            }
                        });
                    });
                }
            }
        } else {
            // An empty rentState lands here too and hides both actions, even though the label
            // above shows it as rented.
            holder.mTv_send_password_item.setVisibility(View.GONE);
            holder.mTv_change_price_item.setVisibility(View.GONE);
        }

        // Runs last, so typeStr alone decides the tab row: "0" shows it, and anything else hides
        // it.
        if (typeStr.equals("0")) {
            holder.mLl_tab_item.setVisibility(View.VISIBLE);
        } else {
            holder.mLl_tab_item.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created; the bind uses them all
     * without null checks, so the layout must contain every id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_apply_entrust_item;
        private LinearLayout mLl_tab_item;
        private ImageView mIv_entrust_rent_item;
        private TextView mTv_name_entrust_rent_item;
        private TextView mTv_type_entrust_rent_item;
        private TextView mTv_manager_entrust_rent_item;
        private TextView mTv_isRent_entrust_rent_item;
        private TextView mTv_price_entrust_rent_item;
        private TextView mTv_joint_item;
        private TextView mTv_apply_protection_item;
        private TextView mTv_change_price_item;
        private TextView mTv_send_password_item;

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
        }
    }
}
