/*
 * Draws the rows of the chat-history search: every row shows the same conversation avatar and
 * name, taken from recipients, and the row's message text with the search keyword coloured green.
 * The activity must call setList before the list asks for a count, because getCount reads the list
 * directly. mEmployeeType, set before each refresh, chooses the row style: 1 for a one-to-one
 * contact and 2 for a group. Any other value leaves the recycled row's fields unchanged.
 * setChatInfo writes into the holder that getView last stored in mContactViewHolder, so it must be
 * called from inside the same getView pass.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

import java.util.ArrayList;

public class SelectChatInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ECMessage> list;
    private String recipients;
    private String keyWord;
    /**
     * Holds the row currently being bound; setChatInfo relies on getView having set it for that
     * same position.
     */
    private ViewHolder mContactViewHolder;
    private int mEmployeeType;


    public SelectChatInfoAdapter(Context context, String recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    @Override
    public int getCount() {
        // Calling this before setList has supplied a list throws a NullPointerException.
        return list.size();
    }

    public void setList(ArrayList<ECMessage> list) {
        this.list = list;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setmEmployeeType(int mEmployeeType) {
        this.mEmployeeType = mEmployeeType;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they don't stay stable across searches.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view != null && view.getTag() != null) {
            mContactViewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.activity_select_chat_listview, null);
            mContactViewHolder = new ViewHolder();
            mContactViewHolder.mAvatar = (ImageView) view.findViewById(R.id.avatar_iv);
            mContactViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            mContactViewHolder.chat_msg = (TextView) view.findViewById(R.id.chat_msg);
            view.setTag(mContactViewHolder);
        }
        if (mEmployeeType == 1) {
            IMPluginHelper.initAvatarBindCallBack(context, mContactViewHolder.mAvatar, recipients);
            String name = IMPluginHelper.initNickName(context, recipients);

            mContactViewHolder.name_tv.setText(name);
            setChatInfo(position);
        }
        if (mEmployeeType == 2) {
            // Uses the stored group name, or the raw recipient id when no group record exists.
            String name = DBECGroupTools.getInstance().getECGroup(recipients) != null
                    ? DBECGroupTools.getInstance().getECGroup(recipients).getName() : recipients;
            RongXinPortraitureUtils.initRongxinPortraiture(context, mContactViewHolder.mAvatar, recipients);
            mContactViewHolder.name_tv.setText(name);
            setChatInfo(position);

        }
        return view;

    }

    class ViewHolder {
        TextView name_tv;
        ImageView mAvatar;
        TextView chat_msg;
    }

    // Highlights the search keyword inside the message text
    private void setChatInfo(int position) {

        // Works on the body's string form, drops its first 19 characters and its last character,
        // and highlights only within the remainder; a string shorter than 20 characters throws.
        String msg = list.get(position).getBody().toString();
        String mseg = msg.substring(19, msg.length() - 1);

        if (keyWord != null) {
            // Only the first occurrence is coloured. For example, with "hello world" and keyword
            // "wor", the index is 6 and the span covers 6 to 9.
            int index = mseg.indexOf(keyWord);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mseg);

            // Both branches apply the same span from index to index plus the keyword length; an
            // index of -1 (no match) leaves the text uncoloured.
            if (index == 0) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, 0 + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (index > 0) {
                spannableStringBuilder.setSpan(foregroundColorSpan, index, index + keyWord.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mContactViewHolder.chat_msg.setText(spannableStringBuilder);
        }

    }
}
