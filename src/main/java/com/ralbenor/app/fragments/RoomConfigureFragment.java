/*
 * Shows which of five room facilities are present. Each one is a TextView whose top icon and text
 * colour switch between a present style and an absent style. The facilities arrive as entries with
 * a string infoType and a number count. "8", "9", "11", "12" and "10" select the bed, yg, table,
 * desk and sofa views, and a count above zero marks the facility present. onCreateView takes the
 * list from the JSON string in the "result" argument. getValue applies a list supplied later,
 * after first resetting every view to absent. Entries with any other infoType are ignored.
 */
package com.ralbenor.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.HouseInfoResponseModel;
import com.ralbenor.app.utils.GsonUtils;

import java.util.List;

/**
 * 房间配置
 */
public class RoomConfigureFragment extends Fragment {

    /**
     * 床
     */
    private TextView mTv_bed_joint_detail;
    /**
     * 衣柜
     */
    private TextView mTv_yg_joint_detail;
    /**
     * 桌子
     */
    private TextView mTv_table_joint_detail;
    /**
     * 书桌
     */
    private TextView mTv_desk_joint_detail;
    /**
     * 沙发
     */
    private TextView mTv_sofa_joint_detail;

    /**
     * Binds the five views. When arguments exist, it also parses "result" into
     * HouseInfoResponseModel and styles each view from its roomInfo list.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_configure, container, false);

        mTv_bed_joint_detail = (TextView) view.findViewById(R.id.tv_bed_joint_detail);
        mTv_yg_joint_detail = (TextView) view.findViewById(R.id.tv_yg_joint_detail);
        mTv_table_joint_detail = (TextView) view.findViewById(R.id.tv_table_joint_detail);
        mTv_desk_joint_detail = (TextView) view.findViewById(R.id.tv_desk_joint_detail);
        mTv_sofa_joint_detail = (TextView) view.findViewById(R.id.tv_sofa_joint_detail);


        // Without arguments the loop never runs, and every view keeps the drawable and colour set
        // in the layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //得到从http请求通过bundle传递过来的值
            String result = bundle.getString("result");
            HouseInfoResponseModel bean = (HouseInfoResponseModel) GsonUtils.getClasss(result, HouseInfoResponseModel.class);


            // Views are not reset before this loop, unlike in getValue. A facility missing from
            // roomInfo keeps its layout appearance. The checks are separate ifs, so each entry is
            // tested against all five types. When two entries share a type, the later one wins:
            // bed entries with numbers 2 then 0 end as absent.
            for (int i = 0; i < bean.roomInfo.size(); i++) {
                // infoType is compared as a string, so "8" matches but "08" or " 8" does not.
                // equals is called on infoType, so each entry's infoType must be non-null.
                if (bean.roomInfo.get(i).infoType.equals("8")) {
                    if (bean.roomInfo.get(i).number > 0) {
                        // Present style: the _true drawable goes on top through
                        // setCompoundDrawablesWithIntrinsicBounds, with left, right and bottom
                        // left empty, and the text takes tab_unSelect.
                        mTv_bed_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_true), null, null);
                        mTv_bed_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    } else {
                        // Absent style: the _false drawable with text_unSelect text. It covers a
                        // count of zero and any negative count alike.
                        mTv_bed_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_false), null, null);
                        mTv_bed_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                    }
                }

                // Same pattern for yg: "9" with a positive number gives icon_yg_true, and a count of
                // zero or less gives icon_yg_false.
                if (bean.roomInfo.get(i).infoType.equals("9")) {
                    if (bean.roomInfo.get(i).number > 0) {
                        mTv_yg_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_true), null, null);
                        mTv_yg_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    } else {
                        mTv_yg_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_false), null, null);
                        mTv_yg_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                    }
                }

                // "11" drives the table view. The type codes do not follow view order, because
                // "10" is the sofa and is checked last.
                if (bean.roomInfo.get(i).infoType.equals("11")) {
                    if (bean.roomInfo.get(i).number > 0) {
                        mTv_table_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_true), null, null);
                        mTv_table_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    } else {
                        mTv_table_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_false), null, null);
                        mTv_table_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                    }
                }

                // "12" drives the desk view, using the same count test and the same two styles.
                if (bean.roomInfo.get(i).infoType.equals("12")) {
                    if (bean.roomInfo.get(i).number > 0) {
                        mTv_desk_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_true), null, null);
                        mTv_desk_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    } else {
                        mTv_desk_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_false), null, null);
                        mTv_desk_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                    }
                }

                // "10" drives the sofa view. A sofa entry with number 1 gives icon_sofa_true with
                // tab_unSelect text.
                if (bean.roomInfo.get(i).infoType.equals("10")) {
                    if (bean.roomInfo.get(i).number > 0) {
                        mTv_sofa_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_true), null, null);
                        mTv_sofa_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    } else {
                        mTv_sofa_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_false), null, null);
                        mTv_sofa_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                    }
                }
            }
        }

        // The returned view already carries the styles chosen above. Later lists go through
        // getValue, which writes to these same fields.
        return view;
    }

    /**
     * Applies the same mapping to a list supplied later. It must be called after onCreateView,
     * because it writes to the views. The fragment must also be attached, because getResources()
     * needs a context. value and each entry's infoType must be non-null. An empty list shows every
     * facility as absent.
     */
    public void getValue(List<HouseInfoResponseModel.RoomInfo> value) {
        // Every view starts absent, so a facility the new list lacks shows as absent.
        mTv_bed_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_false), null, null);
        // Colour is reset together with the drawable so that icon and text always show the same
        // state.
        mTv_bed_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
        mTv_yg_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_false), null, null);
        mTv_yg_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
        mTv_table_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_false), null, null);
        mTv_table_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
        mTv_desk_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_false), null, null);
        mTv_desk_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
        mTv_sofa_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_false), null, null);
        mTv_sofa_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
        // After the reset, an entry can only switch its view to present or restate absent. For
        // example, a list holding only "9" with number 1 leaves the yg view present and the other
        // four absent. A later entry of the same type still overrides an earlier one.
        for (int i = 0; i < value.size(); i++) {
            // "8" is bed. A positive number gives icon_bed_true with tab_unSelect text. Zero or
            // less gives icon_bed_false with text_unSelect.
            if (value.get(i).infoType.equals("8")) {
                if (value.get(i).number > 0) {
                    mTv_bed_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_true), null, null);
                    mTv_bed_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                } else {
                    mTv_bed_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_false), null, null);
                    mTv_bed_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // "9" drives the yg view, styled with icon_yg_true or icon_yg_false.
            if (value.get(i).infoType.equals("9")) {
                if (value.get(i).number > 0) {
                    mTv_yg_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_true), null, null);
                    mTv_yg_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                } else {
                    mTv_yg_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_false), null, null);
                    mTv_yg_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // "11" drives the table view. Its absent branch matches the reset above, so it only
            // matters when an earlier "11" entry had marked the table present.
            if (value.get(i).infoType.equals("11")) {
                if (value.get(i).number > 0) {
                    mTv_table_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_true), null, null);
                    mTv_table_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                } else {
                    mTv_table_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_false), null, null);
                    mTv_table_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // "12" drives the desk view, following the same later-wins rule.
            if (value.get(i).infoType.equals("12")) {
                if (value.get(i).number > 0) {
                    mTv_desk_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_true), null, null);
                    mTv_desk_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                } else {
                    mTv_desk_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_false), null, null);
                    mTv_desk_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // "10" drives the sofa view. It is the last check for each entry, so every type gets
            // tested before the loop moves to the next entry.
            if (value.get(i).infoType.equals("10")) {
                if (value.get(i).number > 0) {
                    mTv_sofa_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_true), null, null);
                    mTv_sofa_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                } else {
                    mTv_sofa_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_false), null, null);
                    mTv_sofa_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }
        }
    }
}
