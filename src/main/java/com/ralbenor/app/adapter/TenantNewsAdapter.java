/*
 * Lists tenant news items as item_industry_news rows with a title, creation time, browse count and
 * cover image. Tapping a row opens WebActivity with the tenant-news title, a type of "5" and the
 * item's informationId and image, but only when Constants.isFastDoubleClick() returns true.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.WebActivity;
import com.ralbenor.app.model.response.InformationListModel;
import com.ralbenor.app.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TenantNewsAdapter extends RecyclerView.Adapter<TenantNewsAdapter.MyViewHolder> {
    private List<InformationListModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list itself, so items change on screen once the adapter is notified.
     */
    public TenantNewsAdapter(Context mContext, List<InformationListModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_industry_news, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // These views are used without null checks, so item_industry_news must contain all five
        // ids the holder looks up.
        holder.mTv_title_tenant_item.setText(mData.get(position).infoTitle);
        holder.mTv_time_tenant_item.setText(mData.get(position).createTime);
        holder.mTv_count_industry_item.setText(mData.get(position).browseCount);
        // The information placeholder shows until infoImage loads.
        Picasso.with(mContext).load(mData.get(position).infoImage).placeholder(R.drawable.icon_information_list_load).into(holder.mIv_industry_item);
        // The listener reads mData when clicked, using the position this row was bound at;
        // informationId and infoImage go to WebActivity as "id" and "img".
        holder.mLl_information_news_item.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "房客新闻");
                intent.putExtra("type", "5");
                intent.putExtra("id", mData.get(position).informationId);
                intent.putExtra("img",mData.get(position).infoImage);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Binds to the industry-news ids of the item_industry_news layout, looked up once per inflated
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLl_information_news_item;
        private TextView mTv_title_tenant_item;
        private TextView mTv_time_tenant_item;
        private TextView mTv_count_industry_item;
        private ImageView mIv_industry_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLl_information_news_item = itemView.findViewById(R.id.ll_industry_news_item);
            mTv_title_tenant_item = itemView.findViewById(R.id.tv_title_industry_item);
            mTv_time_tenant_item = itemView.findViewById(R.id.tv_time_industry_item);
            mTv_count_industry_item = itemView.findViewById(R.id.tv_count_industry_item);
            mIv_industry_item = itemView.findViewById(R.id.iv_industry_item);
        }
    }

}
