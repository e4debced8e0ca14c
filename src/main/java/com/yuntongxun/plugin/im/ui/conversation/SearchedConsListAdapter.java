/*
 * Lists search results grouped by conversation: each map entry is one row, keyed by a session or
 * contact id and holding the messages that matched. setDatas copies the keys into senderList, and
 * its order, the map's iteration order, fixes which key each position stands for. getItem,
 * getMobleNumber and getView all index that list. Each row shows the match count, a group or
 * contact name, and an avatar.
 */
package com.yuntongxun.plugin.im.ui.conversation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.biaoqingmm.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchedConsListAdapter extends BaseAdapter {
	private Context mContext;

	private Map<String, List<ECMessage>> mData;
	List<String> senderList = new ArrayList<String>();

	int padding;

	public SearchedConsListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(Map<String, List<ECMessage>> datas) {
		this.mData = datas;
		// A null map makes getCount return 0 but leaves senderList holding the previous keys.
		if (datas != null) {
			senderList.clear();
			senderList.addAll(mData.keySet());
		}
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();

	}

	public List<ECMessage> getItem(int position) {

		// Positions outside 0 to size-1, or a missing map, give null.
		if (position < 0 || mData == null || mData.size() <= position) {
			return null;
		}

		return mData == null ? null : mData.get(senderList.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

    /**
     * Returns the key at pos, or null when pos is out of range, since the exception is swallowed.
     */
    public String getMobleNumber(int pos) {
        String moblieNumber = null;
        try {
            moblieNumber = senderList.get(pos);
        }
        catch (Exception e) {}
        return  moblieNumber;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View env = null;
		ViewHolder mViewHolder = null;

		// Any tagged view is treated as this adapter's ViewHolder.
		if (convertView != null && convertView.getTag() != null) {
			env = convertView;
			mViewHolder = (ViewHolder) env.getTag();
		} else {
			env = View.inflate(mContext, R.layout.conversation_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.user_avatar = (ImageView) env
					.findViewById(R.id.avatar_iv);
			mViewHolder.prospect_iv = (ImageView) env
					.findViewById(R.id.avatar_prospect_iv);
			mViewHolder.nickname_tv = (TextView) env
					.findViewById(R.id.nickname_tv);
			mViewHolder.tipcnt_tv = (TextView) env
					.findViewById(R.id.tipcnt_tv);
			mViewHolder.update_time_tv = (TextView) env
					.findViewById(R.id.update_time_tv);
			mViewHolder.last_msg_tv = (CCPTextView) env
					.findViewById(R.id.last_msg_tv);
			mViewHolder.image_input_text = (ImageView) env
					.findViewById(R.id.image_input_text);
			env.setTag(mViewHolder);
		}

        mViewHolder.image_input_text.setVisibility(View.GONE);

        List<ECMessage> session = getItem(position);

        if(session != null){
            // Shows the number of matching messages followed by a fixed suffix; 3 messages give
            // "3条相关的聊天记录".
            mViewHolder.last_msg_tv.setText(session.size()+"条相关的聊天记录");

            String id =  senderList.get(position);

            // G-prefixed keys are groups: they get the fixed group avatar and the local group
            // name, falling back to the id. Other keys show the id at once, then IMPluginManager
            // is asked to set the display name on the same TextView.
            if (id.toLowerCase(Locale.getDefault()).startsWith("g")) {
                mViewHolder.user_avatar.setImageResource(R.drawable.group_head);

                //获取到群组对象
                ECGroup  group =  DBECGroupTools.getInstance().getECGroup(id);

                if(group != null ) {

                    mViewHolder.nickname_tv.setText(group.getName());

                } else {
                    mViewHolder.nickname_tv.setText(id);
                }


            } else {
                IMPluginHelper.initAvatarBindCallBack(mContext,mViewHolder.user_avatar,senderList.get(position));

                mViewHolder.nickname_tv.setText(id);
                IMPluginManager.getManager().getDisplayNamebyId(senderList.get(position),mViewHolder.nickname_tv);

            }



        }



		return env;
	}


	static class ViewHolder {
		ImageView user_avatar;
		ImageView prospect_iv;
		TextView nickname_tv;
		TextView tipcnt_tv;
		TextView update_time_tv;
		CCPTextView last_msg_tv;
		ImageView image_input_text;
	}

}
