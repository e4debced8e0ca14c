/*
 * Shows team members in rows inflated from item_chat, each with an avatar, name, phone, sign count
 * and time, and opens an IM chat when the row's chat area is tapped. onCreateViewHolder inflates a
 * row and MyViewHolder finds its views. onBindViewHolder then fills them from mData at that
 * position and attaches the click listener. On each tap, the listener first initialises the IM
 * plugin's DAO layer with a new IMDao, then asks IMPluginManager to start the chat.
 */
package com.ralbenor.app.adapter;

import android.annotation.SuppressLint;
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

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyTeamResponseModel.TeamList> mData;
    private LayoutInflater mInflater;

    public ChatAdapter(Context context, List<MyTeamResponseModel.TeamList> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chat, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Picasso shows icon_header_my until avgurl loads, with no transform applied.
        Picasso.with(mContext).load(mData.get(position).avgurl)
                .placeholder(R.drawable.icon_header_my)
                .into(holder.mIv_header_customer_service_item);
        // The listener is replaced on every bind, so a recycled row acts on the item it currently
        // shows; it reads mData at the position captured when the row was bound.
        holder.mLl_chat_customer_service_item.setOnClickListener(view -> {
            // DaoHelper.init runs on every tap, immediately before startChatting, so the IM DAO is
            // set up before the chat screen is opened.
            DaoHelper.init(mContext, new IMDao());
            // the member's phone number serves as both chat account and display name
            IMPluginManager.getManager().startChatting(mContext, mData.get(position).memberPhone, mData.get(position).memberPhone);
        });
        holder.mTv_name.setText(mData.get(position).memberName);
        // Each label is fixed text plus the field as received, so a null field shows as "null".
        holder.mTv_phone.setText("电话：" + mData.get(position).memberPhone);
        holder.mTv_count.setText("签单量:" + mData.get(position).signBill);
        holder.mTv_time.setText("时间：" + mData.get(position).createTime);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are looked up once per inflated row; the phone field is bound to the tv_mobile id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_header_customer_service_item;
        private LinearLayout mLl_chat_customer_service_item;
        private TextView mTv_name, mTv_count, mTv_phone, mTv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIv_header_customer_service_item = itemView.findViewById(R.id.iv_header_customer_service_item);
            mLl_chat_customer_service_item = itemView.findViewById(R.id.ll_chat_customer_service_item);
            mTv_name = itemView.findViewById(R.id.tv_name);
            mTv_count = itemView.findViewById(R.id.tv_count);
            mTv_phone = itemView.findViewById(R.id.tv_mobile);
            mTv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
