/*
 * Lists the messages of one chat that a search returned, each row showing the sender's avatar,
 * display name, the message text and its time. setDatas replaces the whole list and redraws it.
 * getView reads the row's message and fills a conversation_item view, reusing a recycled one.
 */
package com.yuntongxun.plugin.im.ui.conversation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat that a search found: who sent each, its text and its time.
 */
public class SearchedMsgDetailListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The adapter keeps its own copy of the rows, so later changes to the list given to setDatas
     * show only when setDatas is called again.
     */
    private final List<ECMessage> mDatas = new ArrayList<ECMessage>();

    public SearchedMsgDetailListAdapter(Context context, String recipients) {
        mContext = context;
    }

    /** Shows datas (none when null). */
    public void setDatas(ArrayList<ECMessage> datas) {
        // Clearing first makes each call a replacement rather than an append, and a null argument
        // leaves the list empty.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ECMessage getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds all four child views, so only a fresh one needs inflating.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.conversation_item, null);
        ECMessage message = getItem(position);
        // The avatar, name and time come from the sender id and the message time. Only a text body
        // gives the last line its text; any other body sets it to null, so a reused row shows no
        // old text.
        IMPluginHelper.initAvatarBindCallBack(mContext, (ImageView) view.findViewById(R.id.avatar_iv), message.getForm());
        ((TextView) view.findViewById(R.id.nickname_tv)).setText(
                IMPluginManager.getManager().getDisplayNamebyId(message.getForm(), null));
        ((TextView) view.findViewById(R.id.last_msg_tv)).setText(message.getBody() instanceof ECTextMessageBody
                ? ((ECTextMessageBody) message.getBody()).getMessage() : null);
        ((TextView) view.findViewById(R.id.update_time_tv)).setText(DateUtil.getNormalTime(message.getMsgTime()));
        return view;
    }
}
