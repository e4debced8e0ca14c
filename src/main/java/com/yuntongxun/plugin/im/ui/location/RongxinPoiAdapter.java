/*
 * Holds the places of the location screen: an optional current point at position 0, then the
 * nearby or searched places added page by page. getCount and getItem shift positions by one while
 * mCurLocation is set, and the page counter tells the caller which page to request next.
 * setSelectPosition marks one entry as chosen, which getView shows with the choice mark, and clean
 * resets everything.
 */
package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of the location screen: the current point first (when set), then the places around
 * it or found, page after page; the chosen one is marked.
 */
public class RongxinPoiAdapter extends BaseAdapter {

    private final Context mContext;
    private NearByLocation mCurLocation;
    private final List<NearByLocation> mNearBys = new ArrayList<>();
    /**
     * Counts pages added since the last clean, not places.
     */
    private int mPageCount;

    public RongxinPoiAdapter(Context context) {
        mContext = context;
    }

    public void clean() {
        mCurLocation = null;
        mNearBys.clear();
        // Resetting the counter makes the next request start again at page 1.
        mPageCount = 0;
        notifyDataSetChanged();
    }

    public void setCurLocation(NearByLocation curLocation) {
        mCurLocation = curLocation;
        notifyDataSetChanged();
    }

    /** Adds a page of places. */
    public void setNearBys(List<NearByLocation> nearBys) {
        // Pages are appended, never replaced. An empty page still counts: it adds no places but
        // moves the next page index on.
        mNearBys.addAll(nearBys);
        mPageCount++;
        notifyDataSetChanged();
    }

    /** The index of the next page to ask for (the first is 1). */
    public int getWillPageIndex() {
        // After two pages this returns 3.
        return mPageCount + 1;
    }

    /** Marks the place at position as the chosen one. */
    public void setSelectPosition(int position) {
        for (int i = 0; i < getCount(); i++) {
            // Every entry, the current point included, is rewritten, so exactly one is marked when
            // position is in range and none when it is not.
            getItem(i).choice = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNearBys.size() + (mCurLocation != null ? 1 : 0);
    }

    @Override
    public NearByLocation getItem(int position) {
        if (mCurLocation != null) {
            // With a current point, position 3 maps to mNearBys.get(2).
            return position == 0 ? mCurLocation : mNearBys.get(position - 1);
        }
        return mNearBys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rx_poi_item, parent, false);
        }
        NearByLocation location = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.poi_title);
        TextView address = (TextView) convertView.findViewById(R.id.poi_address);
        // A place with no title shows its address as the title and hides the second line, so the
        // address is not shown twice.
        boolean titled = !TextUtils.isEmpty(location.title);
        title.setText(titled ? location.title : location.address);
        address.setText(location.address);
        address.setVisibility(titled ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the mark's space in the row whether or not it is
        // chosen.
        convertView.findViewById(R.id.poi_choice).setVisibility(location.choice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
