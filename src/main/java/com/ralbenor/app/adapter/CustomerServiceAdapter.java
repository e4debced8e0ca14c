/*
 * Renders customer service members as rows of item_customer_service, each with an avatar and a
 * label built from the member's phone. Tapping a row's chat area initialises the IM data helper
 * and then opens an IM chat through IMPluginManager. The chat call receives memberPhone for both
 * identifiers it takes. Rows read the caller's list directly, so the count and contents follow it.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.MyTeamResponseModel;
import com.squareup.picasso.Picasso;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.util.List;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.MyViewHolder> {

    private List<MyTeamResponseModel.CustomService> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public CustomerServiceAdapter(Context context, List<MyTeamResponseModel.CustomService> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_customer_service, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Example: memberPhone "A" gives "A- - 客服"; a null phone shows as "null- - 客服".
        holder.mTv_name_customer_service_item.setText(mData.get(position).memberPhone + "- - 客服");
        // Loads avgurl into the header image, with icon_header_my shown while loading.
        Picasso.with(mContext).load(mData.get(position).avgurl).placeholder(R.drawable.icon_header_my).into(holder.mIv_header_customer_service_item);
        holder.mLl_chat_customer_service_item.setOnClickListener(v -> {
            // DaoHelper.init runs on every click, with a new IMDao each time, and always before
            // startChatting.
            DaoHelper.init(mContext, new IMDao());
            // The position is the one captured at bind time, so the chat opens for the entry at
            // that index when tapped.
            IMPluginManager.getManager().startChatting(mContext, mData.get(position).memberPhone, mData.get(position).memberPhone);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIv_header_customer_service_item;
        private TextView mTv_name_customer_service_item;
        private LinearLayout mLl_chat_customer_service_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            mIv_header_customer_service_item = itemView.findViewById(R.id.iv_header_customer_service_item);
            mTv_name_customer_service_item = itemView.findViewById(R.id.tv_name_customer_service_item);
            mLl_chat_customer_service_item = itemView.findViewById(R.id.ll_chat_customer_service_item);
        }
    }
}
