/*
 * Binds a list of rental listings into RecyclerView rows. Each row shows a photo, title, layout,
 * area, floor, address and monthly rent, plus an action button and a contact button. The
 * adapter-wide typeStr picks the action. With "0", the adapter asks the server whether the house
 * may be vacated and then opens an agreement screen. With "1", it submits an application directly
 * through applyQuit. With "2", it opens a renewal web page unless renewal is blocked. Rows whose
 * isInfoApply is not "0" show a "申请中" (applying) label instead. Each network call builds its own
 * DialogUtil and Service and runs asynchronously through enqueue.
 */
package com.ralbenor.app.adapter;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.AgreementActivity;
import com.ralbenor.app.activity.WebViewActivity;
import com.ralbenor.app.model.request.ApplyQuitRequestModel;
import com.ralbenor.app.model.request.SelectPasswordRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.QuitResponseModel;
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

public class QuitAdapter extends RecyclerView.Adapter<QuitAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference rather than copied. getItemCount and every bind read it
     * directly, so callers must notify the adapter after changing it.
     */
    private List<QuitResponseModel.QuitInfo> mData;

    private LayoutInflater mInflater;
    /**
     * An Activity rather than a plain Context, because applyQuit calls finish() on it after a
     * successful submission.
     */
    private Activity mContext;

    /**
     * Selects the row action in onBindViewHolder ("0", "1" or "2"). It is also sent to the server
     * inside ApplyQuitRequestModel.
     */
    private String typeStr;
    /**
     * Shared holder for the last intent built by a click handler. Each handler overwrites it just
     * before starting an activity, so no value is carried between clicks.
     */
    private Intent mIntent;

    public QuitAdapter(Activity mContext, List<QuitResponseModel.QuitInfo> data, String typeStr) {
        this.mContext = mContext;
        this.mData = data;
        this.typeStr = typeStr;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent's layout
        // params still apply.
        View view = mInflater.inflate(R.layout.item_quit, parent, false);
        MyViewHolder vh = new MyViewHolder(view);

        return vh;
    }

    /**
     * Fills one row and installs its click listeners. The lambdas capture position and read mData
     * only when clicked, so they see the list as it is at that moment. isInfoApply, isInrent and
     * isRenewable must be non-null, because equals is called on them directly.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Picasso shows the placeholder while loading and rounds the image through RoundTransform
        // before placing it in the row's ImageView.
        Picasso.with(mContext).load(mData.get(position).imageUrl).placeholder(R.drawable.icon_load_list)
                .transform(new RoundTransform(20)).into(holder.mIv_house_list_item);

        //房源标题
        if (holder.mTv_name_house_list_item != null) {
            // The text views are null-checked because findViewById returns null when the inflated
            // layout lacks that id. The action and contact views are used without such a check.
            holder.mTv_name_house_list_item.setText(mData.get(position).houseTitle);
        }

        //几室几厅几卫几厨
        if (holder.mTv_type_house_list_item != null) {
            // Room and hall text, for example room "2", livingroom "1", bathroom "1" gives
            // "2室1厅1卫|". An empty livingroom gives "2室1卫|" and an empty bathroom gives "2室1厅|". If
            // both are empty, only the room is shown, as "2室|". The trailing "|" separates this text from
            // the area text that follows.
            if (!TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            } else if (TextUtils.isEmpty(mData.get(position).livingroom) && !TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).bathroom + "卫|");
            } else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).kitchen) &&!TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅" + mData.get(position).bathroom + "卫|");
            }else if (!TextUtils.isEmpty(mData.get(position).livingroom) && TextUtils.isEmpty(mData.get(position).bathroom)) {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室" + mData.get(position).livingroom + "厅|");
            } else {
                holder.mTv_type_house_list_item.setText(mData.get(position).room + "室|");
            }

        }

        //面积
        if (holder.mTv_area_house_list_item != null) {
            // Example: area "89" gives "89m²|". The trailing bar separates it from the floor text.
            holder.mTv_area_house_list_item.setText(mData.get(position).area + "m²|");
        }

        //楼层
        if (holder.mTv_floor_house_list_item != null) {
            // Example: floor "3" with totalFloor "18" gives "3/18层".
            holder.mTv_floor_house_list_item.setText(mData.get(position).floor + "/" + mData.get(position).totalFloor + "层");
        }

        //地址
        if (holder.mTv_address_house_list_item != null) {
            holder.mTv_address_house_list_item.setText(mData.get(position).roadInfo);
        }

        //价格
        if (holder.mTv_price_house_list_item != null) {
            // Example: monthlyPay "2500" gives "2500元/月".
            holder.mTv_price_house_list_item.setText(mData.get(position).monthlyPay + "元/月");
        }

        // Only "0" lets the row offer an action; any other value falls to the pending label below.
        // A typeStr other than "0", "1" or "2" leaves the button's text, style and listener as the
        // recycled view had them.
        if (mData.get(position).isInfoApply.equals("0")) {
            switch (typeStr) {
                case "0"://申请退租
                    holder.mTv_apply_quit_item.setText("申请退租");
                    holder.mTv_apply_quit_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                    holder.mTv_apply_quit_item.setBackgroundResource(R.drawable.bg_service_personal_receipt);
                    // A click first asks the server, through checkDrawal with this house and the
                    // current user, whether the house may be vacated. The confirmation dialog
                    // appears only when the response's type flag is true.
                    holder.mTv_apply_quit_item.setOnClickListener(v -> {
                        final DialogUtil dialogUtil = new DialogUtil(mContext);
                        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
                        Call<ErrorModel> call = service.checkDrawal(new SelectPasswordRequestModel(mData.get(position).houseId, Constants.getUserId(mContext)));
                        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
                            @Override
                            public void onSuccess(ErrorModel res) {
                                if (res.type) {
                                    // The warning says that once the request is submitted, all
                                    // smart locks of the room stop working. Cancel only closes the
                                    // dialog.
                                    dialogUtil.showDialog("申请退房提交后，您房间的智能门锁将会全部失效，请谨慎操作");
                                    dialogUtil.mTv_cancel_dialog.setOnClickListener(v1 -> dialogUtil.mDialog.dismiss());
                                    dialogUtil.mTv_sure_dialog.setOnClickListener(v1 -> {
                                        // isInrent chooses the agreement type extra: "0" sends "6"
                                        // and "1" sends "5". For any other value no screen opens,
                                        // but the dialog is still dismissed.
                                        if (mData.get(position).isInrent.equals("0")) {
                                            mIntent = new Intent(mContext, AgreementActivity.class);
                                            mIntent.putExtra("type", "6");
                                            mIntent.putExtra("house_id", mData.get(position).houseId);
                                            mIntent.putExtra("title", "协议");
                                            mContext.startActivity(mIntent);
                                        } else if (mData.get(position).isInrent.equals("1")) {
                                            mIntent = new Intent(mContext, AgreementActivity.class);
                                            mIntent.putExtra("type", "5");
                                            mIntent.putExtra("house_id", mData.get(position).houseId);
                                            mIntent.putExtra("title", "协议");
                                            mContext.startActivity(mIntent);
                                        }
                                        dialogUtil.mDialog.dismiss();
                                    });
                                } else {
                                    // Shown when the server refuses: this listing cannot be
                                    // vacated for now and the user should contact the platform.
                                    ToastUtils.showShortToast(mContext, "该房源暂不可退房，请联系平台");
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    });

                    break;
                case "1": //申请转租
                    holder.mTv_apply_quit_item.setText("申请转租");
                    holder.mTv_apply_quit_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                    holder.mTv_apply_quit_item.setBackgroundResource(R.drawable.bg_service_personal_receipt);
                    // Submits straight away, with no confirmation dialog; see applyQuit.
                    holder.mTv_apply_quit_item.setOnClickListener(v -> applyQuit(Constants.getUserId(mContext), mData.get(position).houseId));
                    break;
                case "2":
                    // Visibility is set in both branches, so a row hidden for one item reappears
                    // when recycled for another.
                    if (mData.get(position).isRenewable.equals("1")) {//是否可以续租0可以1不可以
                        holder.mTv_apply_quit_item.setVisibility(View.GONE);
                    } else {
                        holder.mTv_apply_quit_item.setVisibility(View.VISIBLE);
                        holder.mTv_apply_quit_item.setText("立即续租");
                        holder.mTv_apply_quit_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                        holder.mTv_apply_quit_item.setBackgroundResource(R.drawable.bg_service_personal_receipt);
                        holder.mTv_apply_quit_item.setOnClickListener(v -> {
                            // The renewal page receives the house id under the key "houseId",
                            // unlike the "house_id" key the agreement screen gets.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("houseId", mData.get(position).houseId);
                            intent.putExtra("type", "21");
                            intent.putExtra("title", "续租下单");
                            mContext.startActivity(intent);
                        });
                    }
            }

        } else {
            // VISIBLE undoes a GONE that a recycled row may still carry from the renewal case.
            holder.mTv_apply_quit_item.setVisibility(View.VISIBLE);
            holder.mTv_apply_quit_item.setText("申请中");
            holder.mTv_apply_quit_item.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTv_apply_quit_item.setBackgroundResource(R.drawable.bg_applying);
            //回收的视图可能还带着申请的点击事件
            holder.mTv_apply_quit_item.setOnClickListener(null);
        }

        // Shows the member's phone number in a confirm dialog. Confirming places the call directly
        // with ACTION_CALL rather than opening the dialer.
        holder.mTv_contact_item.setOnClickListener(v -> {
            final DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.showDialog("电话：" + mData.get(position).memberPhone);
            dialogUtil.mTv_sure_dialog.setOnClickListener(v1 -> {
                mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.get(position).memberPhone));
                // The call and the dismiss happen only when CALL_PHONE is already granted.
                // Otherwise, tapping confirm leaves the dialog open.
                int hasCallPhonePermission = ActivityCompat.checkSelfPermission(mContext, permission.CALL_PHONE);
                if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(mIntent);
                    dialogUtil.mDialog.dismiss();
                }
            });
            dialogUtil.mTv_cancel_dialog.setOnClickListener(v1 -> dialogUtil.mDialog.dismiss());

        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows any change the caller has
        // notified.
        return mData.size();
    }

    /**
     * Caches the row's views once per inflated layout, so each bind skips repeated findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_house_list_item;

        //房源标题
        private TextView mTv_name_house_list_item;
        //几室几厅几卫几厨
        private TextView mTv_type_house_list_item;
        //面积
        private TextView mTv_area_house_list_item;
        //楼层
        private TextView mTv_floor_house_list_item;
        //地址
        private TextView mTv_address_house_list_item;
        //价格
        private TextView mTv_price_house_list_item;
        //联系
        private TextView mTv_contact_item;
        //申请退租
        private TextView mTv_apply_quit_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_name_house_list_item = itemView.findViewById(R.id.tv_name_house_list_item);
            mTv_type_house_list_item = itemView.findViewById(R.id.tv_type_house_list_item);
            mTv_area_house_list_item = itemView.findViewById(R.id.tv_area_house_list_item);
            mTv_floor_house_list_item = itemView.findViewById(R.id.tv_floor_house_list_item);
            mTv_address_house_list_item = itemView.findViewById(R.id.tv_address_house_list_item);
            mTv_price_house_list_item = itemView.findViewById(R.id.tv_price_house_list_item);
            mIv_house_list_item = itemView.findViewById(R.id.iv_house_list_item);
            mTv_contact_item = itemView.findViewById(R.id.tv_contact_item);
            mTv_apply_quit_item = itemView.findViewById(R.id.tv_apply_quit_item);
        }
    }

    //申请退租
    private void applyQuit(String userId, String houseId) {
        // Sends the user id, the house id and the adapter's typeStr as one application. On success
        // the hosting Activity is finished first. The toast (submitted, awaiting review) is then
        // shown through that same Activity.
        final DialogUtil dialogUtil = new DialogUtil(mContext);
        Service service = ApiClientFactory.Build(mContext, Service.class, dialogUtil);
        Call<ErrorModel> call = service.applyQuit(new ApplyQuitRequestModel(userId, houseId, typeStr));
        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                mContext.finish();
                ToastUtils.showShortToast(mContext, "已提交申请，请等待审核");
            }

            @Override
            public void onFail() {
            }
        });
    }


}
