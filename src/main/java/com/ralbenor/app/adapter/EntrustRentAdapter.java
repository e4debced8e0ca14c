/*
 * Turns a list of rent-out house records into RecyclerView rows, using string status codes on each
 * record to pick the labels and action buttons a row shows. The typeStr given at construction
 * decides whether the tab strip is shown and whether the rent figure comes from price or
 * monthlyPay, and it is passed on to the detail screen. Apply-entrust, apply-protection and
 * price-change buttons call Constants helpers. The password and renewal buttons build a Service
 * through ApiClientFactory and enqueue Retrofit calls, and a successful renewal posts an
 * EntrustRentEvent on the default EventBus. Each listener keeps the position it was bound with, so
 * reordering mData needs a notify call before the next click.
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

public class EntrustRentAdapter extends RecyclerView.Adapter<EntrustRentAdapter.MyViewHolder> {

    /**
     * Must be an Activity: rows call startActivity on it without a new-task flag, and it is handed
     * to every DialogUtil and ApiCallback.
     */
    private Activity mContext;
    /**
     * Assigned directly from the caller, so item count and binding follow whatever the owner does
     * to this list.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> mData;
    /**
     * "0" shows the tab strip and uses price for the rent text; any other value hides the strip
     * and uses monthlyPay. It must not be null, since equals is called on it.
     */
    private String typeStr;

    private LayoutInflater mInflater;

    public EntrustRentAdapter(Activity mContext, List<RentOutHouseResponseModel.RentOutHouseInfo> mData, String type) {
        this.mContext = mContext;
        this.mData = mData;
        this.typeStr = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_entrust_rent, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        if (typeStr.equals("0")) {
            holder.mLl_tab_item.setVisibility(View.VISIBLE);
        } else {
            holder.mLl_tab_item.setVisibility(View.GONE);
        }

        //图片
        Picasso.with(mContext)
                .load(mData.get(position).imageUrl)
                .placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20))
                .into(holder.mIv_entrust_rent_item);

        holder.mTv_name_entrust_rent_item.setText(mData.get(position).houseTitle);

        // A rentStatus of "1" gets the whole-rent label and every other value gets the shared-rent
        // label; "1" and "2" also steer the price-change and detail logic below.
        if (mData.get(position).rentStatus.equals("1")) {
            holder.mTv_type_entrust_rent_item.setText("出租方式：整租");
        } else {
            holder.mTv_type_entrust_rent_item.setText("出租方式：合租");
        }

        // Maps entrustType codes 1 to 4 onto the four entrust-mode labels; other codes leave the
        // text as it is.
        switch (mData.get(position).entrustType) {
            case "1":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托出租");
                break;
            case "2":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托管理");
                break;
            case "3":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：委托保租");
                break;
            case "4":
                holder.mTv_manager_entrust_rent_item.setText("委托方式：全程管理");
                break;
        }


        // Only "0" counts as not rented; any other rentState, including an unknown one, takes the
        // rented branch.
        if (mData.get(position).rentState.equals("0")) {
            //0未出租
            //申请委托，申请保租，修改金额
            holder.mTv_isRent_entrust_rent_item.setText("是否出租：未出租");

            // Both buttons are shown first; the houseType and rentStatus checks below may hide the
            // price button again.
            holder.mTv_change_price_item.setVisibility(View.VISIBLE);
            holder.mTv_send_password_item.setVisibility(View.VISIBLE);

            // A missing houseType or type "1" keeps only the send-password button; the apply
            // buttons and price change are hidden.
            if (TextUtils.isEmpty(mData.get(position).houseType) || mData.get(position).houseType.equals("1")) {
                holder.mTv_apply_entrust_item.setVisibility(View.GONE);
                holder.mTv_apply_protection_item.setVisibility(View.GONE);
                holder.mTv_change_price_item.setVisibility(View.GONE);
            } else {
                holder.mTv_apply_entrust_item.setVisibility(View.VISIBLE);
                holder.mTv_apply_protection_item.setVisibility(View.VISIBLE);

                //1.申请委托
                holder.mTv_apply_entrust_item.setClickable(true);
                holder.mTv_apply_entrust_item.setOnClickListener((view) -> {
                    // The request goes out only when isFastDoubleClick returns true.
                    if (Constants.isFastDoubleClick()) {
                        // The last argument picks the request kind: "1" here for entrust and "2"
                        // in the protection handler below.
                        Constants.applyEntrust(mContext,
                                Constants.getUserId(mContext),
                                mData.get(position).houseId, "1");
                    }
                });

                //2.申请保租
                holder.mTv_apply_protection_item.setClickable(true);
                holder.mTv_apply_protection_item.setOnClickListener((view) -> {
                    if (Constants.isFastDoubleClick()) {
                        Constants.applyEntrust(mContext,
                                Constants.getUserId(mContext),
                                mData.get(position).houseId, "2");
                    }
                });

                // Price change is offered only for whole-rent houses that are not rented yet.
                if (mData.get(position).rentStatus.equals("1")) {
                    //3.修改价格
                    holder.mTv_change_price_item.setVisibility(View.VISIBLE);
                    holder.mTv_change_price_item.setClickable(true);
                    holder.mTv_change_price_item.setOnClickListener((view) -> {
                        // A fresh DialogUtil per click; the current price goes to showPriceDialog,
                        // and the confirm listener is attached only after that call.
                        DialogUtil dialogUtil = new DialogUtil(mContext);
                        dialogUtil.showPriceDialog(mData.get(position).price);
                        dialogUtil.mTv_sure_dialog.setOnClickListener((view1)->{
                             if (Constants.isFastDoubleClick()) {
                                // For entrustType "1" the entered text is sent unchecked. Other
                                // types need both values to parse as int and the entry to be
                                // strictly below the current price. With price "3000", entering
                                // "3000" is rejected with a toast and "2800" is sent. An empty or
                                // non-numeric entry, or a stored price such as "3000.5", ends in
                                // the NumberFormatException toast.
                                if (mData.get(position).entrustType.equals("1")) {
                                    Constants.changePrice(mContext,
                                            mData.get(position).houseId,
                                            Constants.getUserId(mContext),
                                            dialogUtil.mEt_price_dialog.getText().toString());
                                } else {
                                    try {
                                        if (Integer.parseInt(dialogUtil.mEt_price_dialog.getText().toString()) >=
                                                Integer.parseInt(mData.get(position).price)) {//申报金额不低于原价格
                                            ToastUtils.showShortToast(mContext, "申请金额不能大于原价格");
                                        } else {
                                            Constants.changePrice(mContext,
                                                    mData.get(position).houseId,
                                                    Constants.getUserId(mContext),
                                                    dialogUtil.mEt_price_dialog.getText().toString());
                                        }
                                    } catch (NumberFormatException e) {
                                        ToastUtils.showShortToast(mContext, "请输入正确的金额");
                                    }
                                }
                            }
                        });
                    });
                } else {
                    holder.mTv_change_price_item.setVisibility(View.GONE);
                }
            }
        } else {
            //已出租
            holder.mTv_send_password_item.setVisibility(View.GONE);
            // Rented rows drop every action button; only the renewal views handled below can still
            // appear.
            holder.mTv_apply_entrust_item.setVisibility(View.GONE);
            holder.mTv_apply_protection_item.setVisibility(View.GONE);

            holder.mTv_isRent_entrust_rent_item.setText("是否出租：已出租");
            holder.mTv_change_price_item.setVisibility(View.GONE);
        }

        //发送密码
        holder.mTv_send_password_item.setOnClickListener((view)->{
            // Each click makes its own DialogUtil and passes it to both the client factory and the
            // callback.
            DialogUtil dialogUtil = new DialogUtil(mContext);
            Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
            // The request carries the row's houseId and the current user id.
            Call<TemporaryResponseModel> call = service.getTemporaryPassword(
                    new SelectPasswordRequestModel(mData.get(position).houseId,
                                                   Constants.getUserId(mContext)));
            ApiCallback<TemporaryResponseModel> callback = new ApiCallback<TemporaryResponseModel>(mContext, null, dialogUtil) {
                @Override
                public void onSuccess(TemporaryResponseModel res) {
                    // On success the returned password is shown through showMobileDialog.
                    DialogUtil.showMobileDialog(mContext, res.password);
                }

                // Nothing is done here on failure.
                @Override
                public void onFail() {

                }
            };
            // enqueue sends the request asynchronously, so the callback runs after this listener
            // has returned.
            call.enqueue(callback);
        });

        //续约状态
        holder.mTv_status_apply.setVisibility(View.GONE);
        // Both renewal views are hidden first so a recycled holder does not keep another row's
        // state. A null or empty isApply leaves them hidden.
        holder.mTv_joint_item.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mData.get(position).isApply)) {
            // isApply codes: "0" shows the apply button, "1" hides both views, "2" shows an
            // in-review note, "3" shows a rejected note and the apply button again, and "4" shows
            // an approved note.
            switch (mData.get(position).isApply) {
                case "0":
                    //未申请
                    holder.mTv_status_apply.setVisibility(View.GONE);
                    holder.mTv_joint_item.setVisibility(View.VISIBLE);

                    // Sends a renewal request for this house and user. On success it toasts and
                    // posts EntrustRentEvent; the adapter itself does not change the row.
                    holder.mTv_joint_item.setOnClickListener((view) -> {
                        DialogUtil dialogUtil = new DialogUtil(mContext);
                        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
                        Call<ErrorModel> call = service.applyRelet(
                                new CollectionRequestModel(
                                        Constants.getUserId(mContext),
                                        mData.get(position).houseId));
                        ApiCallback<ErrorModel> callback = new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
                            @Override
                            public void onSuccess(ErrorModel res) {
                                ToastUtils.showShortToast(mContext, "申请成功");
                                // Posted for any EventBus subscriber; nothing here changes mData
                                // or calls notify.
                                EventBus.getDefault().post(new EntrustRentEvent());
                            }

                            @Override
                            public void onFail() {

                            }
                        };
                        call.enqueue(callback);
                    });
                    break;
                case "1":
                    holder.mTv_status_apply.setVisibility(View.GONE);
                    holder.mTv_joint_item.setVisibility(View.GONE);
                    break;
                case "2":
                    //审核中
                    holder.mTv_status_apply.setVisibility(View.VISIBLE);
                    holder.mTv_status_apply.setText("续约申请正在审核中");
                    holder.mTv_joint_item.setVisibility(View.GONE);
                    break;
                case "3":
                    //已拒绝
                    holder.mTv_status_apply.setVisibility(View.VISIBLE);
                    holder.mTv_status_apply.setText("续约申请审核未通过");
                    holder.mTv_joint_item.setVisibility(View.VISIBLE);

                    // Same renewal request as for "0", so a rejected application can be submitted
                    // again.
                    holder.mTv_joint_item.setOnClickListener((view) -> {
                        DialogUtil dialogUtil = new DialogUtil(mContext);
                        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
                        Call<ErrorModel> call = service.applyRelet(
                                new CollectionRequestModel(
                                        Constants.getUserId(mContext),
                                        mData.get(position).houseId));
                        ApiCallback<ErrorModel> callback = new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
                            @Override
                            public void onSuccess(ErrorModel res) {
                                ToastUtils.showShortToast(mContext, "申请成功");
                                EventBus.getDefault().post(new EntrustRentEvent());
                            }

                            @Override
                            public void onFail() {

                            }
                        };
                        call.enqueue(callback);
                    });
                    break;
                case "4":
                    //已通过
                    holder.mTv_status_apply.setVisibility(View.VISIBLE);
                    holder.mTv_status_apply.setText("续约申请审核已通过");
                    holder.mTv_joint_item.setVisibility(View.GONE);
                    break;
            }
        }

        // Rows with rentStatus "2" show a details link instead of an amount, and tapping the whole
        // row opens EntrustJointActivity with the house id and typeStr.
        if (mData.get(position).rentStatus.equals("2")) {
            holder.mTv_price_entrust_rent_item.setText("房租：查看详情");

            holder.mIv_next_item.setVisibility(View.VISIBLE);
            holder.mLl_entrust_item.setOnClickListener((view) -> {
                Intent mIntent = new Intent(mContext, EntrustJointActivity.class);
                mIntent.putExtra("id", mData.get(position).houseId);
                mIntent.putExtra("type", typeStr);
                mContext.startActivity(mIntent);
            });
        } else {
            holder.mIv_next_item.setVisibility(View.GONE);
            // recycled holders may still carry the detail click listener
            holder.mLl_entrust_item.setOnClickListener(null);
            // The same typeStr rule as the tab strip picks price or monthlyPay for the amount.
            if (typeStr.equals("0")) {
                holder.mTv_price_entrust_rent_item.setText("房租：" + mData.get(position).price + "元");
            } else {
                holder.mTv_price_entrust_rent_item.setText("房租：" + mData.get(position).monthlyPay + "元");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per list element.
        return mData.size();
    }

    /**
     * Looks up every row view once when the row is inflated, so binding only sets text, visibility
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLl_tab_item;
        private ImageView mIv_entrust_rent_item;
        private TextView mTv_name_entrust_rent_item;
        private TextView mTv_type_entrust_rent_item;
        private TextView mTv_manager_entrust_rent_item;
        private TextView mTv_isRent_entrust_rent_item;
        private TextView mTv_price_entrust_rent_item;
        private TextView mTv_joint_item;
        private TextView mTv_apply_entrust_item;
        private TextView mTv_apply_protection_item;
        private TextView mTv_change_price_item;
        private TextView mTv_send_password_item;
        private LinearLayout mLl_entrust_item;
        private TextView mTv_status_apply;
        private ImageView mIv_next_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLl_tab_item = itemView.findViewById(R.id.ll_tab_item);
            mIv_entrust_rent_item = itemView.findViewById(R.id.iv_entrust_rent_item);
            mTv_name_entrust_rent_item = itemView.findViewById(R.id.tv_name_entrust_rent_item);
            mTv_type_entrust_rent_item = itemView.findViewById(R.id.tv_type_entrust_rent_item);
            mTv_manager_entrust_rent_item = itemView.findViewById(R.id.tv_manager_entrust_rent_item);
            mTv_isRent_entrust_rent_item = itemView.findViewById(R.id.tv_isRent_entrust_rent_item);
            mTv_price_entrust_rent_item = itemView.findViewById(R.id.tv_price_entrust_rent_item);
            mTv_joint_item = itemView.findViewById(R.id.tv_joint_item);
            mTv_apply_entrust_item = itemView.findViewById(R.id.tv_apply_entrust_item);
            mTv_apply_protection_item = itemView.findViewById(R.id.tv_apply_protection_item);
            mTv_change_price_item = itemView.findViewById(R.id.tv_change_price_item);
            mTv_send_password_item = itemView.findViewById(R.id.tv_send_password_item);
            mLl_entrust_item = itemView.findViewById(R.id.ll_entrust_item);
            mTv_status_apply = itemView.findViewById(R.id.tv_status_apply);
            mIv_next_item = itemView.findViewById(R.id.iv_next_item);
        }
    }
}
