/*
 * Shows a user's service requests in a RecyclerView and lets pending ones be cancelled. typeStr is
 * fixed at construction and picks one styling for the whole list. "1" shows a cancel action in
 * normal colours, "2" hides that action, and "3" hides it and greys the text. Cancelling goes
 * through cancelService, which calls the cancel endpoint. On success it posts a RefreshEvent on
 * the default EventBus so subscribers can reload the list. The Activity passed in is used to build
 * the row views, the dialog helper, the API client and the toast.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.RefreshEvent;
import com.ralbenor.app.model.request.CancelServiceRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.ServiceRecordResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ServiceRecordAdapter extends RecyclerView.Adapter<ServiceRecordAdapter.MyViewHolder> {


    private LayoutInflater mInflater;
    private Activity mContext;
    private List<ServiceRecordResponseModel.ServiceRecordModel> mData;
    /**
     * List mode shared by every row, matched as "1", "2" or "3" in onBindViewHolder.
     */
    private String typeStr;

    public ServiceRecordAdapter(Activity mContext, List<ServiceRecordResponseModel.ServiceRecordModel> mData, String typeStr) {
        this.mContext = mContext;
        this.mData = mData;
        this.typeStr = typeStr;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_service_record_list, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // typeStr must not be null, because a switch on a null String throws NullPointerException.
        // There is no default branch, so any other value changes neither the cancel button nor the
        // text colours.
        switch (typeStr) {
            case "1":
                // findViewById returns null when an id is absent from the inflated layout. These
                // checks let a row without a cancel view still bind its text.
                if (holder.mTv_cancel_service_item != null) {
                    holder.mTv_cancel_service_item.setVisibility(View.VISIBLE);
                    // The serverApplyId is read when the click happens, at the position captured
                    // in this bind. The row is not removed here, and the list changes only if
                    // something handling RefreshEvent reloads it.
                    holder.mTv_cancel_service_item.setOnClickListener((view) -> cancelService(mData.get(position).serverApplyId));
                }

                holder.mTv_name_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                holder.mTv_type_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                holder.mTv_time_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                break;
            case "2":
                if (holder.mTv_cancel_service_item != null) {

                    holder.mTv_cancel_service_item.setVisibility(View.GONE);
                    holder.mTv_name_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                    holder.mTv_type_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                    holder.mTv_time_service_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
                }
                break;
            case "3":

                if (holder.mTv_cancel_service_item != null) {

                    holder.mTv_cancel_service_item.setVisibility(View.GONE);
                    // A fixed light grey, parsed from a hex string instead of taken from the
                    // colour resources used by the other modes.
                    holder.mTv_name_service_item.setTextColor(Color.parseColor("#cccccc"));
                    holder.mTv_type_service_item.setTextColor(Color.parseColor("#cccccc"));
                    holder.mTv_time_service_item.setTextColor(Color.parseColor("#cccccc"));
                }
                break;
        }

        if (holder.mTv_type_service_item != null) {

            // serverType "1" reads as public facilities and any other value as indoor facilities.
            // A null serverType throws from equals.
            if (mData.get(position).serverType.equals("1")) {
                holder.mTv_type_service_item.setText("服务类型：公共设施");
            } else {
                holder.mTv_type_service_item.setText("服务类型：室内设施");
            }
        }

        if (holder.mTv_name_service_item != null) {

            holder.mTv_name_service_item.setText("服务项：" + mData.get(position).serverProject);
        }
        if (holder.mTv_time_service_item != null) {

            // applyTime is shown as received, with no parsing or formatting.
            holder.mTv_time_service_item.setText("申请时间：" + mData.get(position).applyTime);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Sends the cancel request for one serverApplyId asynchronously through Retrofit's enqueue,
     * and the outcome arrives in the ApiCallback. The same DialogUtil instance is given to both
     * the client factory and the callback.
     */
    private void cancelService(String id) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
        Call<ErrorModel> call = service.cancelService(new CancelServiceRequestModel(id));
        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ServiceRecordAdapter.this.mContext, "取消成功");
                // The adapter does not change mData itself. Any subscriber to RefreshEvent
                // receives the signal to fetch the list again.
                EventBus.getDefault().post(new RefreshEvent());
            }

            @Override
            public void onFail() { }
        });
    }


    /**
     * Holds a row's four text views, looked up once per holder so binding only sets text, colour
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_type_service_item, mTv_name_service_item, mTv_time_service_item, mTv_cancel_service_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_type_service_item = itemView.findViewById(R.id.tv_type_service_item);
            mTv_name_service_item = itemView.findViewById(R.id.tv_name_service_item);
            mTv_time_service_item = itemView.findViewById(R.id.tv_time_service_item);
            mTv_cancel_service_item = itemView.findViewById(R.id.tv_cancel_service_item);
        }
    }
}
