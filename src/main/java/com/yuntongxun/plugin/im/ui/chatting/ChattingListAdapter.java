/*
 * Keeps one chat's messages on screen from a database cursor. notifyChange looks up the chat's
 * session id, queries at most mLimit of its messages and swaps in the new cursor. getView turns
 * each cursor row into an ECMessage and has the row object chosen by getRow inflate and fill the
 * view. getItemViewType makes the same row choice, so a recycled view always matches the kind of
 * row that reuses it. loadMore only widens the query window; nothing is appended by hand.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;

/**
 * The messages of one chat (the latest ones, oldest first) from the message table, each drawn by
 * the row of its kind (ChattingsRowUtils); a time goes above a message sent 3 minutes or more
 * after the one before.
 */
public class ChattingListAdapter extends CCPListAdapter<ECMessage> {

    /** How many messages one more page of the chat adds. */
    public static final int PAGE_SIZE = 20;

    /**
     * The page supplies the activity used for inflating, and it is handed to each row when the row
     * binds its data.
     */
    private final MessagePageAble mPage;
    private final String mRecipients;
    /**
     * How many messages the query returns. It starts at one page and only grows: 20, then 40 after
     * one loadMore, then 60 after two.
     */
    private int mLimit = PAGE_SIZE;

    public ChattingListAdapter(MessagePageAble page, String recipients) {
        super(page.getCurrentActivity(), null);
        mPage = page;
        mRecipients = recipients;
    }

    /** Shows one page of older messages more. */
    public void loadMore() {
        // The query runs again with the larger limit, so the cursor now also holds older messages
        // ahead of the ones already shown.
        mLimit += PAGE_SIZE;
        notifyChange(true);
    }

    @Override
    protected void initCursor() {
        // Loads the first cursor without calling notifyDataSetChanged.
        notifyChange(false);
    }

    @Override
    public void notifyChange(boolean notify) {
        // A session id below zero means the chat has no stored conversation yet, so an empty
        // cursor is used instead of a message query.
        long threadId = DBRXConversationTools.getInstance().querySessionIdForBySessionId(mRecipients);
        setCursor(threadId < 0 ? DBECMessageTools.getInstance().getNullCursor()
                : DBECMessageTools.getInstance().queryIMessageCursor(threadId, mLimit));
        // With notify false, redrawing is left to the caller.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected ECMessage getItem(ECMessage t, Cursor cursor) {
        // Each call fills a new ECMessage from the cursor's current row. getView reads both its
        // own position and the one before it, so two objects are built per row.
        ECMessage message = new ECMessage();
        DBECMessageTools.getInstance().packageMessage(cursor, message);
        return message;
    }

    /** The row (and whether it is drawn as sent) that shows item. */
    private BaseChattingRow getRow(ECMessage item) {
        // Picking the row kind: it starts from the message type. A stored extended type other than
        // None overrides it. Otherwise a text message's user data can select a special text row.
        int chatType = ChattingsRowUtils.getChattingMessageType(item.getType());
        boolean isSend = item.getDirection() == ECMessage.Direction.SEND;
        UserData.messagType messageType = DBECMessageTools.getInstance().getMessageType(item.getMsgId());
        if (messageType != null && messageType != UserData.messagType.None) {
            chatType = ChattingsRowUtils.getMessageExType(chatType, item.getType(), messageType);
        } else if (item.getType() == ECMessage.Type.TXT) {
            chatType = ChattingsRowUtils.getChattingMessageType(item.getType(), item.getUserData());
            // A notice is drawn in the middle, whoever sent it.
            if (chatType == 14) {
                isSend = false;
            }
        }
        // The row object is chosen by both the kind and the direction, so the same kind gives
        // different rows for sent and received messages.
        return ChattingsRowUtils.getBaseChattingRow(chatType, isSend);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECMessage item = getItem(position);
        // With no message at this position, the view passed in is returned unchanged.
        if (item == null) {
            return convertView;
        }
        BaseChattingRow row = getRow(item);
        // buildChatView reuses or inflates the view and sets a BaseHolder as its tag; the next
        // lines depend on that tag.
        convertView = row.buildChatView(LayoutInflater.from(mPage.getCurrentActivity()), convertView);
        BaseHolder baseHolder = (BaseHolder) convertView.getTag();
        row.buildChattingBaseData(mPage, baseHolder, item, position);
        baseHolder.initBurnMsg(item);

        // Example: the previous message at 10:00:00 and this one at 10:02:59 differ by 179000 ms,
        // which is under 180000, so the time is hidden. At 10:03:00 the difference is exactly
        // 180000 and the time shows. The first row always shows it.
        boolean showTime = position == 0;
        if (!showTime) {
            ECMessage previous = getItem(position - 1);
            showTime = previous == null || item.getMsgTime() - previous.getMsgTime() >= 3 * 60 * 1000;
        }
        TextView time = baseHolder.getChattingTime();
        if (time != null) {
            time.setVisibility(showTime ? View.VISIBLE : View.GONE);
            // The text is set even when the time is hidden, so a recycled view never keeps an old
            // time.
            time.setText(DateUtil.getNormalTime(item.getMsgTime()));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ChattingRowType value; every getChatViewType result must be below this
        // count.
        return ChattingRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ECMessage item = getItem(position);
        // A position with no message reports type 0.
        return item == null ? 0 : getRow(item).getChatViewType();
    }
}
