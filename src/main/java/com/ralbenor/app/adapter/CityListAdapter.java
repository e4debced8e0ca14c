/*
 * Shows a single-choice list of city names from item_city_house_list, coloring the selected city
 * with tab_select and the rest with tab_unSelect. Selection is kept in isClicks, one Boolean per
 * city, built once in the constructor from cityIndex. A tap clears every flag, sets the tapped
 * one, asks the RecyclerView to rebind all rows, and then reports the view and position to the
 * listener given to setOnItemClickListener.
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

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.MyViewHolder> {
    /**
     * Optional; with no listener set, a tap still moves the selection and recolors the rows.
     */
    private MyOnclickListener myItemClickListener;
    private Context mContext;
    private List<CityListResponseModel.CityList> mData;
    private LayoutInflater mInflater;
    /**
     * Parallel to mData by index; it is filled only in the constructor, so it must hold one entry
     * per city for onBindViewHolder's get(position).
     */
    private List<Boolean> isClicks = new ArrayList<>();

    public CityListAdapter(Context context, List<CityListResponseModel.CityList> data, String cityIndex) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        // Example: cityIndex "2" with four cities gives [false, false, true, false]. An empty or
        // null cityIndex, or an index outside the list, leaves every flag false, and an empty city
        // list never parses cityIndex. A non-numeric cityIndex makes Integer.parseInt throw
        // NumberFormatException.
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(cityIndex)) {
                if (i == Integer.parseInt(cityIndex)) {
                    isClicks.add(true);
                } else {
                    isClicks.add(false);
                }
            } else {
                isClicks.add(false);
            }
        }

    }

    public void setOnItemClickListener(MyOnclickListener listener) {
        this.myItemClickListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_city_house_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mTv_city_item.setText(mData.get(position).name);
        // Both colors are set explicitly so a recycled row never keeps the previous item's
        // selection color.
        if (isClicks.get(position)) {
            holder.mTv_city_item.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else {
            holder.mTv_city_item.setTextColor(mContext.getResources().getColor(R.color.tab_unSelect));
        }
        holder.mLl_city_item.setOnClickListener((v) -> {

            // Clearing every flag before setting one keeps at most one city selected.
            for (int i = 0; i < isClicks.size(); i++) {
                isClicks.set(i, false);
            }
            isClicks.set(position, true);

            // Rebinding every row recolors both the previously selected city and the new one.
            notifyDataSetChanged();

            if (myItemClickListener != null) {
                // position is the one captured when this row was bound.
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
