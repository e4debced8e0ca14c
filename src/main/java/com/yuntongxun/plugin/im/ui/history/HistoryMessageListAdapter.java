/*
 * Backs a read-only history list with an in-memory list of ECMessage. setData fills the list for a
 * full reload, and insertDataArrays prepends a page above the current rows. getView picks a
 * chatting row type from the message type, a stored extension type or the user data, lets that row
 * inflate or reuse the view and bind the message, then decides whether to show a time stamp. A
 * time stamp shows on the first row, on rows more than three minutes after the row above, and on
 * rows whose IDs were remembered in mShowTimePosition before a prepend. The hosting page forwards
 * onPause, onResume and onDestroy.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.port.OnBindViewHolderListener;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;

import java.util.ArrayList;
import java.util.List;

public class HistoryMessageListAdapter extends BaseAdapter {
    private static final String TAG = LogUtil.getLogUtilsTag(HistoryMessageListAdapter.class);
    /**
     * Message rows in display order; onDestroy sets this to null, after which getCount reports 0.
     */
    private List<ECMessage> details;
    private MessagePageAble mContext;

    private int mHorizontalPadding;
    private int mVerticalPadding;
    /**
     * Index 0 colors the time stamp text, and index 1 colors visible sender names.
     */
    private ColorStateList[] mChatNameColor;
    /**
     * Public so row code can see which row is playing voice; -1 means none, and onPause resets it
     * to that.
     */
    public int mVoicePosition = -1;

    /**
     * Message IDs that keep their time stamp whatever the gap to the row above; insertDataArrays
     * adds the old top row's ID here before prepending older messages.
     */
    private ArrayList<String> mShowTimePosition;

    public HistoryMessageListAdapter(MessagePageAble ctx) {
        mContext = ctx;
        mShowTimePosition = new ArrayList<String>();
        details = new ArrayList<ECMessage>();
        mVerticalPadding = mContext.getCurrentActivity().getResources()
                .getDimensionPixelSize(R.dimen.SmallestPadding);
        mHorizontalPadding = mContext.getCurrentActivity().getResources()
                .getDimensionPixelSize(R.dimen.LittlePadding);
        mChatNameColor = new ColorStateList[]{
                ContextCompat.getColorStateList(mContext.getCurrentActivity(),
                        R.color.white),
                ContextCompat.getColorStateList(mContext.getCurrentActivity(),
                        R.color.chatroom_user_displayname_color) };
    }

    /**
     * 设置数据源并通知数据刷新
     * @param data
     */
    public void setData(List<ECMessage> data) {
        // Full replacement: the old rows are removed and each non-null message is appended in the
        // given order; a null list leaves the adapter empty.
        details.clear();
        if (data != null) {
            for (ECMessage iMessage : data) {
                initRowType(iMessage);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public ECMessage getItem(int position) {
        // Returns null only when the list is empty; an index outside a non-empty list goes
        // straight to List.get.
        return getCount() == 0 ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getCount() == 0 ? 0 : details.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECMessage item = getItem(position);
        if(item == null) {
            return null;
        }

        boolean showTimer = false;
        // The first row has no row above it, so it always shows its time.
        if(position == 0) {
            showTimer = true;
        }

        if(position != 0) {
            ECMessage preItem = getItem(position - 1);
            // The gap is in milliseconds, 60 * 3 * 1000 = 180000: a message at 10:03:00 after one
            // at 10:00:00 shows its time, while one at 10:02:59 does not unless its ID is in
            // mShowTimePosition.
            showTimer = mShowTimePosition.contains(item.getMsgId())
                    || (item.getMsgTime() - preItem.getMsgTime()) >= (60 * 3 * 1000);
        }


        int chatType = ChattingsRowUtils.getChattingMessageType(item.getType());
        boolean isSend = item.getDirection() == ECMessage.Direction.SEND;
        // An extension type stored in the local database for this message ID takes precedence;
        // otherwise text messages are typed from their user data.
        UserData.messagType messageType = DBECMessageTools.getInstance().getMessageType(item.getMsgId());
        if(messageType != null && messageType != UserData.messagType.None) {
            chatType = ChattingsRowUtils.getMessageExType(chatType, item.getType(), messageType);
        }else if(item.getType() == ECMessage.Type.TXT) {
            chatType = ChattingsRowUtils.getChattingMessageType(item.getType(), item.getUserData());
            // A text message that resolves to type 14 is drawn as received even when it was sent.
            if(chatType == 14) {
                isSend = false;
            }
        }

        BaseChattingRow chattingRow = ChattingsRowUtils.getBaseChattingRow(chatType, isSend);
        // The row may reuse convertView or inflate a new one, and the holder it leaves in the view
        // tag is what the rest of this method binds.
        convertView = chattingRow.buildChatView(LayoutInflater.from(mContext.getCurrentActivity()), convertView);
        BaseHolder baseHolder = (BaseHolder) convertView.getTag();
        chattingRow.buildChattingBaseData(mContext, baseHolder, item, position);

        OnBindViewHolderListener listener = IMPluginManager.getOnBindViewHolderListener();
        LogUtil.d(TAG, " listener:"+listener+",isPrivateCloud:"+AppMgr.isPrivateCloud());
        // A registered listener may swap the row only in private cloud mode; if it returns a
        // different row, the view is rebuilt and rebound so the holder matches the new layout.
        if(listener != null && AppMgr.isPrivateCloud()) {
            BaseChattingRow returnRow = listener.onBindView(item, chattingRow);
            LogUtil.d(TAG, "paramsRow:"+chattingRow+",returnRow:"+returnRow+","+(returnRow != null && returnRow != chattingRow));
            if(returnRow != null && returnRow != chattingRow) {
                chattingRow = returnRow;
                convertView = chattingRow.buildChatView(LayoutInflater.from(mContext.getCurrentActivity()), convertView);
                baseHolder = (BaseHolder) convertView.getTag();
                chattingRow.buildChattingBaseData(mContext, baseHolder, item, position);
            }
        }

        if(baseHolder != null) {
            baseHolder.initBurnMsg(item);

            TextView time = baseHolder.getChattingTime();
            // Both branches set color and padding because a recycled view may still carry the
            // settings of a previous message.
            if(showTimer ) {
                time.setVisibility(View.VISIBLE);
                time.setBackgroundResource(R.drawable.chat_tips_bg);
                time.setText(DateUtil.getNormalTime(item.getMsgTime()));
                time.setTextColor(mChatNameColor[0]);
                time.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
            }else {
                time.setVisibility(View.GONE);
                time.setShadowLayer(0, 0, 0, 0);
                time.setBackgroundResource(0);
                time.setTextColor(mChatNameColor[0]);
                time.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
            }

            if(baseHolder.getChattingUser() != null && baseHolder.getChattingUser().getVisibility() == View.VISIBLE) {
                baseHolder.getChattingUser().setTextColor(mChatNameColor[1]);
                baseHolder.getChattingUser().setShadowLayer(0, 0, 0, 0);
            }
            // Received voice messages have nothing to upload, so their upload state view is
            // hidden.
            if(!isSend) {
                if(item.getType() == ECMessage.Type.VOICE) {
                    baseHolder.getUploadState().setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ChattingRowType constant, so getItemViewType must return a
        // value below this count.
        return ChattingRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ECMessage message = getItem(position);
        int viewType;
        try {
            // Unlike getView, this ignores any stored extension type and the listener hook; it
            // uses only the type and user data lookup and the message's own direction.
            int chatType = ChattingsRowUtils.getChattingMessageType(message.getType(), message.getUserData());

            BaseChattingRow chattingRow = ChattingsRowUtils.getBaseChattingRow(chatType, message.getDirection() == ECMessage.Direction.SEND);
            viewType = chattingRow.getChatViewType();
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null message from an empty adapter, falls back to view type
            // 8.
            viewType = 8;
        }
        return viewType;
    }

    /**
     * Prepends a page of messages above the current rows and keeps the page's own order.
     */
    public void insertDataArrays(List<ECMessage> data) {
        if (data != null) {

            // Remembering the current top row's ID keeps its time stamp visible once older rows
            // sit above it, where the three-minute rule alone might hide it.
            if(getCount() > 0) {
                ECMessage adapterItem = getItem(0);
                if(adapterItem != null) {
                    mShowTimePosition.add(adapterItem.getMsgId());
                }
            }
            // Walking backwards and inserting each message at index 0 keeps the order: for [a, b,
            // c], inserting c, then b, then a gives [a, b, c, old rows].
            for(int i=data.size() - 1;i>=0;i--) {
                ECMessage restMessage = data.get(i);
                LogUtil.d(TAG, "[insertDataArrays] "+restMessage.toString());
                insertData(restMessage, 0);
            }
        }
    }

    /**
     * 插入单条数据
     * @param data
     * @param index
     */
    private void insertData(ECMessage data, int index) {
        if (data != null) {
            // A negative index becomes 0, and notifyDataSetChanged runs once for each inserted
            // message.
            initRowType(data, index < 0 ? 0 : index);
            notifyDataSetChanged();
        }
    }


    /**
     * 刷新单条数据
     * @param message
     */
    public void refreshData(ECMessage message) {
        // Matching uses ECMessage equality; the stored element is replaced by the passed instance,
        // so later binds see its fields.
        if(details != null && details.contains(message)) {
            int i = details.indexOf(message);
            details.set(i, message);
            notifyDataSetChanged();
        }
    }

    /**
     * 将消息追加到列表末尾
     * @param iMessage
     */
    private void initRowType(ECMessage iMessage) {
        initRowType(iMessage, details.size());
    }

    /**
     * Recreates the list if onDestroy set it to null; only index 0 prepends.
     */
    private void initRowType(ECMessage iMessage, int index) {
        if (iMessage != null) {
            if(details == null) {
                details = new ArrayList<ECMessage>();
            }

            // 非0位置一律追加到末尾
            if (index != 0) {
                index = details.size();
            }

            details.add(index, iMessage);
        }
    }

    public void setVoicePosition(int position) {
        mVoicePosition = position;
    }

    public List<ECMessage> getMessageList() {
        return details;
    }

    /**
     * Stops any playing voice when the page pauses and clears the playing position.
     */
    public void onPause() {
        mVoicePosition = -1;
        MediaPlayTools.getInstance().stop();
    }

    public void onResume() {
        notifyDataSetChanged();
    }

    /**
     * Clears and drops both lists; after this getCount returns 0.
     */
    public void onDestroy() {
        if(details != null) {
            details.clear();
            details = null;
        }
        if(mShowTimePosition != null) {
            mShowTimePosition.clear();
            mShowTimePosition = null;
        }
    }
}
