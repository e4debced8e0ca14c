/*
 * A RecyclerView adapter over the caller's search history: each row from item_search_history shows
 * one entry's content, and a tap on that text hands the row's position to the listener set through
 * setOnItemClickListener. The listener is read only when a tap happens, so it may be set or
 * replaced at any time.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.SearchHistoryResponseModel;
import com.ralbenor.app.utils.MyOnclickListener;

import java.util.List;

/**
 * 搜索记录：每行显示一条搜索内容，点击时把位置交给监听
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<SearchHistoryResponseModel.HistoryList> mData;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private MyOnclickListener myItemClickListener;

    public SearchHistoryAdapter(Context context, List<SearchHistoryResponseModel.HistoryList> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(MyOnclickListener listener) {
        myItemClickListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_search_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mTv_content_search_history_item.setText(mData.get(position).searchContent);
        // The position is captured at bind time, so after the list changes the rows must be
        // rebound through the notify methods for the index handed to the listener to match the
        // list.
        holder.mTv_content_search_history_item.setOnClickListener(v -> {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the list must not be null.
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_content_search_history_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_content_search_history_item = itemView.findViewById(R.id.tv_content_search_history_item);
        }
    }
}
