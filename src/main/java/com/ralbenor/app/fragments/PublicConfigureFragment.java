/*
 * Renders a house's shared-facility panel: seven labelled TextViews, one per appliance, each shown
 * as present or absent. onCreateView parses the JSON string passed under the "result" argument
 * into HouseInfoResponseModel and walks its publicInfo entries. getValue applies the same mapping
 * to a list handed in later, so callers can refresh the panel without recreating the fragment. For
 * each entry, the infoType code picks the view and number picks the look: a count above zero gives
 * the _true icon in tab_unSelect, anything else gives the _false icon in text_unSelect. Views
 * whose code never appears keep whatever the layout defines.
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

public class PublicConfigureFragment extends Fragment {

    /**
     * Each of these seven views is bound once in onCreateView and afterwards only restyled, never
     * shown or hidden. getValue relies on them being set, so it must not be called before the view
     * is created.
     */
    private TextView mTv_tv_joint_detail;
    private TextView mTv_fridge_joint_detail;
    private TextView mTv_xyj_joint_detail;
    private TextView mTv_kt_joint_detail;
    private TextView mTv_yyj_joint_detail;
    private TextView mTv_rsq_joint_detail;
    private TextView mTv_rqz_joint_detail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_configure,container,false);
        mTv_tv_joint_detail = (TextView) view.findViewById(R.id.tv_tv_joint_detail);
        mTv_fridge_joint_detail = (TextView) view.findViewById(R.id.tv_fridge_joint_detail);
        mTv_xyj_joint_detail = (TextView) view.findViewById(R.id.tv_xyj_joint_detail);
        mTv_kt_joint_detail = (TextView) view.findViewById(R.id.tv_kt_joint_detail);
        mTv_yyj_joint_detail = (TextView) view.findViewById(R.id.tv_yyj_joint_detail);
        mTv_rsq_joint_detail = (TextView) view.findViewById(R.id.tv_rsq_joint_detail);
        mTv_rqz_joint_detail = (TextView) view.findViewById(R.id.tv_rqz_joint_detail);

        // Without arguments the loop is skipped and every view keeps its layout appearance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String result = bundle.getString("result");
            // The model is rebuilt from a JSON string rather than passed as an object. The loop
            // below reads only its publicInfo list, so an empty list leaves the panel untouched.
            HouseInfoResponseModel bean = (HouseInfoResponseModel) GsonUtils.getClasss(result, HouseInfoResponseModel.class);
            // Each pass checks the entry against all seven codes. At most one matches, since
            // infoType is compared by exact string equality, and codes outside the table are
            // ignored. When two entries share a code, the later one decides the view's final look.
            for (int i = 0; i < bean.publicInfo.size(); i++) {
                // The codes are 3 TV, 1 fridge, 6 washing machine, 2 air conditioner, 5 range hood,
                // 4 water heater and 7 gas stove, the same table as getValue.
                if (bean.publicInfo.get(i).infoType.equals("3")){//电视
                    // The test is strictly greater than zero, so a number of 1 counts as present,
                    // while 0 or any negative count is shown as absent.
                    if (bean.publicInfo.get(i).number > 0){
                        // Passing the drawable as the second argument puts it above the text at
                        // its intrinsic size and clears any left, right or bottom drawable.
                        mTv_tv_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_tv_true),null,null);
                        // The colour pairs with the icon: tab_unSelect for present and
                        // text_unSelect for absent, so the icon and the label always change
                        // together.
                        mTv_tv_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_tv_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_tv_false),null,null);
                        mTv_tv_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                // Example: an entry with infoType "1" and number 2 takes this branch, and the
                // fridge view gets icon_fridge_true.
                if (bean.publicInfo.get(i).infoType.equals("1")){//冰箱
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_fridge_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_fridge_true),null,null);
                        mTv_fridge_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_fridge_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_fridge_false),null,null);
                        mTv_fridge_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                // An entry with infoType "6" and number 0 falls into the else branch and shows
                // icon_washingmachine_false in text_unSelect.
                if (bean.publicInfo.get(i).infoType.equals("6")){//洗衣机
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_xyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_washingmachine_true),null,null);
                        mTv_xyj_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_xyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_washingmachine_false),null,null);
                        mTv_xyj_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                // The same two-way choice applies for code "2"; the views for the other six codes
                // are not affected by this entry.
                if (bean.publicInfo.get(i).infoType.equals("2")){//空调
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_kt_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_airconditioner_true),null,null);
                        mTv_kt_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    }else {
                        mTv_kt_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_airconditioner_false),null,null);
                        mTv_kt_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                if (bean.publicInfo.get(i).infoType.equals("5")){//油烟机
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_yyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_lampblackmachine_true),null,null);
                        mTv_yyj_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_yyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_lampblackmachine_false),null,null);
                        mTv_yyj_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                // Code "4" is handled like the others. Every branch writes both the drawable and
                // the colour, so a view switched from present to absent never keeps a stale icon
                // or colour.
                if (bean.publicInfo.get(i).infoType.equals("4")){//热水器
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_rsq_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_heater_true),null,null);
                        mTv_rsq_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_rsq_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_heater_false),null,null);
                        mTv_rsq_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
                // This is the last check; after it the loop moves to the next entry, so one list
                // can update any mix of the seven views.
                if (bean.publicInfo.get(i).infoType.equals("7")){//燃气灶
                    if (bean.publicInfo.get(i).number > 0){
                        mTv_rqz_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_gasstove_true),null,null);
                        mTv_rqz_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }else {
                        mTv_rqz_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_gasstove_false),null,null);
                        mTv_rqz_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                    }
                }
            }
        }
        // The returned view already carries the facility states from the arguments before any
        // getValue call.
        return view;
    }

    /**
     * 根据公共设施列表设置各设施的显示状态
     * @param list 公共设施列表
     */
    public void getValue(List<HouseInfoResponseModel.PublicInfo> list) {
        // Same mapping as onCreateView, but driven by the caller's list. It updates only the views
        // whose codes appear in the list, so facilities missing from a new list keep the state
        // from earlier calls. An empty list changes nothing.
        for (int i = 0; i < list.size(); i++) {
            // The same codes as in onCreateView.
            if (list.get(i).infoType.equals("3")){//电视
                // Example: [{infoType "3", number 1}, {infoType "7", number 0}] sets the TV to
                // icon_tv_true and the gas stove to icon_gasstove_false, leaving the other five
                // views as they were.
                if (list.get(i).number > 0){
                    mTv_tv_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_tv_true),null,null);
                    mTv_tv_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_tv_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_tv_false),null,null);
                    mTv_tv_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // Each check is a separate if rather than an else-if, so every entry is compared
            // against all seven codes even after a match.
            if (list.get(i).infoType.equals("1")){//冰箱
                if (list.get(i).number > 0){
                    mTv_fridge_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_fridge_true),null,null);
                    mTv_fridge_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_fridge_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_fridge_false),null,null);
                    mTv_fridge_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));
                }
            }

            if (list.get(i).infoType.equals("6")){//洗衣机
                if (list.get(i).number > 0){
                    mTv_xyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_washingmachine_true),null,null);
                    mTv_xyj_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_xyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_washingmachine_false),null,null);
                    mTv_xyj_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // The count is judged as in onCreateView: above zero is present, and anything else is
            // absent.
            if (list.get(i).infoType.equals("2")){//空调
                if (list.get(i).number > 0){
                    mTv_kt_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_airconditioner_true),null,null);
                    mTv_kt_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_kt_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_airconditioner_false),null,null);
                    mTv_kt_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            if (list.get(i).infoType.equals("5")){//油烟机
                if (list.get(i).number > 0){
                    mTv_yyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_lampblackmachine_true),null,null);
                    mTv_yyj_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_yyj_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_lampblackmachine_false),null,null);
                    mTv_yyj_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            if (list.get(i).infoType.equals("4")){//热水器
                if (list.get(i).number > 0){
                    mTv_rsq_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_heater_true),null,null);
                    mTv_rsq_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_rsq_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_heater_false),null,null);
                    mTv_rsq_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }

            // getResources is called for each drawable and colour, so the fragment must be
            // attached to a context when this runs.
            if (list.get(i).infoType.equals("7")){//燃气灶
                if (list.get(i).number > 0){
                    mTv_rqz_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_gasstove_true),null,null);
                    mTv_rqz_joint_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));

                }else {
                    mTv_rqz_joint_detail.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_gasstove_false),null,null);
                    mTv_rqz_joint_detail.setTextColor(getResources().getColor(R.color.text_unSelect));

                }
            }
        }
    }

}
