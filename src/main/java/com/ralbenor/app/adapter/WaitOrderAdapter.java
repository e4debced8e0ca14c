/*
 * Shows orders waiting for payment, one row per OrderInfo, with the house image, the title and six
 * money lines (deposit, earnest, rent, pre-charge, total and amount due), and wires three buttons
 * on each row. The pay-earnest and cancel buttons appear only for orderType "1" rows whose
 * earnestPayState is not "2". The pay button's visibility is never changed here. Pay-earnest and
 * pay open other activities with Intent extras. Cancel asks for confirmation in a DialogUtil,
 * calls the cancelOrder service, and on success shows a toast and posts an OrderEvent on the
 * default EventBus. The adapter never edits its list itself.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.AgreementActivity;
import com.ralbenor.app.activity.ContractWebActivity;
import com.ralbenor.app.eventmessage.OrderEvent;
import com.ralbenor.app.model.request.CancelOrderRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.OrderResponseModel;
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

/**
 * Describe:待交钱款Adapter
 */
public class WaitOrderAdapter extends RecyclerView.Adapter<WaitOrderAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * An Activity is used here because the click handlers start activities from it, build the
     * DialogUtil and the API client with it, and show toasts through it.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied, and read on every bind and count, so a caller that changes
     * the list must call a notify method before RecyclerView shows the change.
     */
    private List<OrderResponseModel.OrderInfo> mData;

    public WaitOrderAdapter(Activity context, List<OrderResponseModel.OrderInfo> datas) {
        this.mContext = context;
        this.mData = datas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Looks up every row view once when a row is inflated, so binding only sets text, visibility
     * and listeners on the cached references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIv_wait_order_item;
        private TextView mTv_title_wait_order_item;
        private TextView mTv_deposit_wait_order_item;
        private TextView mTv_earnest_wait_order_item;
        private TextView mTv_rent_wait_order_item;
        private TextView mTv_charge_wait_order_item;
        private TextView mTv_total_wait_order_item;
        private TextView mTv_wait_wait_order_item;
        private TextView mBtn_pay_deposit_item;
        private TextView mBtn_pay_item;
        private TextView mBtn_cancel_deposit_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_wait_order_item = itemView.findViewById(R.id.iv_wait_order_item);
            mTv_title_wait_order_item = itemView.findViewById(R.id.tv_title_wait_order_item);
            mTv_deposit_wait_order_item = itemView.findViewById(R.id.tv_deposit_wait_order_item);
            mTv_earnest_wait_order_item = itemView.findViewById(R.id.tv_earnest_wait_order_item);
            mTv_rent_wait_order_item = itemView.findViewById(R.id.tv_rent_wait_order_item);
            mTv_charge_wait_order_item = itemView.findViewById(R.id.tv_charge_wait_order_item);
            mTv_total_wait_order_item = itemView.findViewById(R.id.tv_total_wait_order_item);
            mTv_wait_wait_order_item = itemView.findViewById(R.id.tv_wait_wait_order_item);
            mBtn_pay_deposit_item = itemView.findViewById(R.id.btn_pay_deposit_item);
            mBtn_pay_item = itemView.findViewById(R.id.btn_pay_item);
            mBtn_cancel_deposit_item = itemView.findViewById(R.id.btn_cancel_deposit_item);
        }
    }

    //创建ViewHolder
    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.item_wait_order, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //用于对RecyclerView当前位置的item的数据进行绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        //图片
        Picasso.with(mContext).load(mData.get(position).imageUrl).transform(new RoundTransform(20)).placeholder(R.drawable.icon_load_list).into(holder.mIv_wait_order_item);
        //房源名
        holder.mTv_title_wait_order_item.setText(mData.get(position).houseTitle);
        //押金
        holder.mTv_deposit_wait_order_item.setText("押金： " + mData.get(position).bargainMoney + "元");
        //定金
        holder.mTv_earnest_wait_order_item.setText("定金： " + mData.get(position).earnestMoney + "元");
        //租金
        holder.mTv_rent_wait_order_item.setText("租金： " + mData.get(position).rentMoney + "元");
        //预收费
        holder.mTv_charge_wait_order_item.setText("预收费： " + mData.get(position).preCharge + "元");
        //总金额
        holder.mTv_total_wait_order_item.setText("总金额： " + mData.get(position).totalMoney + "元");
        //待交金额
        holder.mTv_wait_wait_order_item.setText("待交金额： " + mData.get(position).payMoney + "元");
        // orderType and earnestPayState are tested by calling equals on the field, so neither may
        // be null. Both branches set visibility explicitly because rows are recycled: a row that
        // hid the buttons for one order would otherwise stay hidden for the next. Example:
        // orderType "1" with earnestPayState "0" shows both buttons, "1" with "2" hides both, and
        // orderType "2" hides both whatever the earnest state.
        if (mData.get(position).orderType.equals("1")) {
            //是否交过定金，如果交过就屏蔽
            if (mData.get(position).earnestPayState.equals("2")) {
                holder.mBtn_pay_deposit_item.setVisibility(View.GONE);
                holder.mBtn_cancel_deposit_item.setVisibility(View.GONE);
            } else {
                holder.mBtn_pay_deposit_item.setVisibility(View.VISIBLE);
                holder.mBtn_cancel_deposit_item.setVisibility(View.VISIBLE);
            }
        } else {
            //不是直租就屏蔽掉
            holder.mBtn_pay_deposit_item.setVisibility(View.GONE);
            holder.mBtn_cancel_deposit_item.setVisibility(View.GONE);
        }

        //定金支付
        holder.mBtn_pay_deposit_item.setOnClickListener(v -> {
            //定金支付跳转到协议
            Intent intent = new Intent(mContext, AgreementActivity.class);
            // The listener reads mData at the captured position when the button is clicked, not
            // when the row is bound. The agreement screen gets type "3", the row's houseId and a
            // title.
            intent.putExtra("type", "3");
            intent.putExtra("house_id", mData.get(position).houseId);
            intent.putExtra("title", "协议");
            mContext.startActivity(intent);
        });

        //付款
        holder.mBtn_pay_item.setOnClickListener(v -> {
            // orderType "2" sends applyId under the "houseId" key, plus rentOrderId as orderId,
            // with type "29". Any other orderType, including "1", sends the row's houseId with
            // type "10" and no order id.
            if (mData.get(position).orderType.equals("2")) {
                //分租
                Intent intent = new Intent(mContext, ContractWebActivity.class);
                intent.putExtra("title", "支付");
                intent.putExtra("type", "29");
                intent.putExtra("houseId", mData.get(position).applyId);
                intent.putExtra("orderId", mData.get(position).rentOrderId);
                mContext.startActivity(intent);
            } else {
                //直租
                Intent intent = new Intent(mContext, ContractWebActivity.class);
                intent.putExtra("title", "支付");
                intent.putExtra("type", "10");
                intent.putExtra("houseId", mData.get(position).houseId);
                mContext.startActivity(intent);
            }
        });
        //取消订单
        holder.mBtn_cancel_deposit_item.setOnClickListener(v -> {
            // A new DialogUtil is made on every click, and its sure and cancel views get new
            // listeners after showDialog is called.
            DialogUtil mDialogUtil = new DialogUtil(mContext);
            mDialogUtil.showDialog("是否取消订单");
            //确定
            mDialogUtil.mTv_sure_dialog.setOnClickListener(v12 -> {
                // The same DialogUtil is passed to the client factory and to the ApiCallback,
                // which gets null as its second argument.
                Service mService = ApiClientFactory.Build(mContext, Service.class, mDialogUtil);
                // The cancel request is keyed only by the row's rentOrderId.
                Call<ErrorModel> cancelOrder = mService.cancelOrder(new CancelOrderRequestModel(mData.get(position).rentOrderId));
                cancelOrder.enqueue(new ApiCallback<ErrorModel>(mContext, null, mDialogUtil) {
                    @Override
                    public void onSuccess(ErrorModel res) {
                        ToastUtils.showShortToast(mContext, "订单取消成功");
                        // Posts an empty OrderEvent. The adapter changes neither mData nor its own
                        // rows here.
                        EventBus.getDefault().post(new OrderEvent());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            });
            // Cancel only dismisses the dialog, and no request is sent.
            mDialogUtil.mTv_cancel_dialog.setOnClickListener(v1 -> mDialogUtil.mDialog.dismiss());
        });
    }

    //返回条目的数量
    @Override
    public int getItemCount() {
        // Reads the size of the shared list on every call, so a null list from the constructor
        // would throw here.
        return mData.size();
    }
}
