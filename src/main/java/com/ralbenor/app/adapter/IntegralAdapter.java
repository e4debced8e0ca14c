/*
 * A RecyclerView adapter over a list of point entries that the caller hands in: each row is
 * inflated from item_integral, its holder finds the three text views once, and onBindViewHolder
 * copies the entry's source, time and score into them.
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
import com.ralbenor.app.model.response.IntegralResponseModel;

import java.util.List;

/**
 * Lists the member's point entries: where the points came from, when, and how many.
 */
public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.MyViewHolder> {
    /**
     * Held as given, not copied, so a caller that changes the list must tell the adapter through
     * the RecyclerView notify methods to keep the rows and the count in step.
     */
    private List<IntegralResponseModel.IntegralInfo.IntegralDetailInfo> mData;
    private LayoutInflater mInflater;

    public IntegralAdapter(Context context, List<IntegralResponseModel.IntegralInfo.IntegralDetailInfo> data) {
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent only for its layout params and left unattached, because the
        // RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_integral, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All three fields are set on each bind, so a reused row never keeps the text of the entry
        // it showed before.
        holder.mTv_source_integral_item.setText(mData.get(position).pointSourse);
        holder.mTv_time_integral_item.setText(mData.get(position).createTime);
        holder.mTv_score_integral_item.setText(mData.get(position).pointScore);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list live; the constructor needs a non-null list because its size is
        // read on every layout pass.
        return mData.size();
    }

    /**
     * Looks up its views once when the row is inflated, so binding does no findViewById work.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_source_integral_item;
        private TextView mTv_time_integral_item;
        private TextView mTv_score_integral_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_source_integral_item = itemView.findViewById(R.id.tv_source_integral_item);
            mTv_time_integral_item = itemView.findViewById(R.id.tv_time_integral_item);
            mTv_score_integral_item = itemView.findViewById(R.id.tv_score_integral_item);
        }
    }
}
