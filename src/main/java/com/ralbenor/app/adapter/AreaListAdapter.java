/*
 * Shows area names as a single-choice list: a parallel list of flags, one per area, marks the
 * selected row, whose name is drawn in tab_select while the others use tab_unSelect. A tap clears
 * every flag, sets the tapped one, redraws all rows and then tells the registered listener the
 * view and position. The starting selection comes from the areaIndex given to the constructor.
 */
package com.ralbenor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.utils.MyOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<AreaListAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CityListResponseModel.CityList.AreaList> mData;
    private MyOnclickListener myItemClickListener;
    /**
     * Sized once in the constructor to match mData, so the data list must not grow later or a bind
     * past that size finds no flag.
     */
    private List<Boolean> isClicks = new ArrayList<>();

    public void setOnItemClickListener(MyOnclickListener listener) {
        myItemClickListener = listener;
    }

    public AreaListAdapter(Context mContext, List<CityListResponseModel.CityList.AreaList> mData, String areaIndex) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);

        // areaIndex is parsed on each pass, so a non-numeric value throws NumberFormatException;
        // with three areas and areaIndex "1" the flags become false, true, false, while a null or
        // empty areaIndex, or one outside the list, leaves all false.
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(areaIndex)) {
                if (i == Integer.parseInt(areaIndex)) {
                    isClicks.add(true);
                } else {
                    isClicks.add(false);
                }
            } else {
                isClicks.add(false);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_city_house_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mTv_city_item.setText(mData.get(position).name);
        if (isClicks.get(position)) {
            holder.mTv_city_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else {
            holder.mTv_city_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        }
        holder.mLl_city_item.setOnClickListener(v -> {
            for (int i = 0; i < isClicks.size(); i++) {
                isClicks.set(i, false);
            }
            isClicks.set(position, true);
            // Rebinding every row makes the previously selected row lose its color too; the
            // listener is told afterward, and is skipped if none was set.
            notifyDataSetChanged();

            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_city_item;
        private LinearLayout mLl_city_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTv_city_item = itemView.findViewById(R.id.tv_city_item);
            mLl_city_item = itemView.findViewById(R.id.ll_city_item);
        }
    }
}
