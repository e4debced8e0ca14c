/*
 * Maps chat messages to numeric display codes and to row objects for the chat list.
 * getChattingMessageType turns an SDK message type and optional extension text into a display
 * code, and getMessageExType can then override that code from an extension message kind.
 * getMessageRowType gives a row id from a message's type and direction. getBaseChattingRow turns a
 * row type number and send flag into a ChattingRowType key and fetches the matching row from a
 * static table that is filled once when the class loads. Every caller shares that table, so
 * repeated lookups of one key return the same row instance.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingSystemRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.FileRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.FileTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.IChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.RichImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.RichImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.SightVideoRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.SightVideoTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoIPCallRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoIPCallTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoiceRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoiceTxRow;

import java.util.HashMap;

public class ChattingsRowUtils {
    /**
     * 聊天附加行类对象映射
     */
    private static HashMap<Integer, IChattingRow> mRowItems = new HashMap<Integer, IChattingRow>();
    static {
        mRowItems.put(1, new ImageRxRow(1));
        mRowItems.put(2, new ImageTxRow(2));
        mRowItems.put(3, new FileRxRow(3));
        mRowItems.put(4, new FileTxRow(4));
        mRowItems.put(5, new VoiceRxRow(5));
        mRowItems.put(6, new VoiceTxRow(6));
        mRowItems.put(7, new DescriptionRxRow(7));
        mRowItems.put(8, new DescriptionTxRow(8));
        mRowItems.put(9, new ChattingSystemRow(9));
        mRowItems.put(10, new LocationRxRow(10));
        mRowItems.put(11, new LocationTxRow(11));
        mRowItems.put(12, new SightVideoTxRow(12));
        mRowItems.put(13, new SightVideoRxRow(13));
        mRowItems.put(14, new RichImageRxRow(14));
        mRowItems.put(15, new RichImageTxRow(15));
        mRowItems.put(16, new VoIPCallRxRow(16));
        mRowItems.put(17, new VoIPCallTxRow(17));
    }

    /**
     * 根据行类型与收发方向（R、T，如 C1R、C1T）获取对应的聊天行
     * @param itemType
     * @param isSend
     * @return
     */
    public static BaseChattingRow getBaseChattingRow(int itemType, boolean isSend) {
        // The key is C, then the type number, then T for sent or R for received; for example,
        // itemType 200 with isSend true gives C200T.
        StringBuilder builder = new StringBuilder("C").append(itemType);
        if (isSend) {
            builder.append("T");
        } else {
            builder.append("R");
        }
        LogUtil.d("ChattingListAdapter", "builder.toString() = "+builder.toString());
        ChattingRowType fromValue = ChattingRowType.fromValue(builder.toString());
        LogUtil.d("ChattingListAdapter", "fromValue = " + fromValue);
        // The result is null both when ChattingRowType does not recognise the string and when the
        // recognised id has no entry in mRowItems.
        return fromValue == null ? null : (BaseChattingRow) mRowItems.get(fromValue.getId());
    }

    /**
     * 获取消息对应类型
     *
     * @param type 消息类型
     * @return 返回消息显示类型
     */
    public static int getChattingMessageType(ECMessage.Type type) {
        return getChattingMessageType(type, null);
    }
    /**
    * 获取消息扩展类型：标识红包、群投票、长图等消息
    * */
    public static int getMessageExType(int chatType, ECMessage.Type msgType, UserData.messagType ext_type) {
        // Only the listed extension kinds change the code, and they are checked in order. Any
        // other kind, including null, returns chatType unchanged, so 200 stays 200. The
        // display-message kind maps to 2400, which is also the code getChattingMessageType gives
        // calls.
        if (ext_type == UserData.messagType.ReadPacketInfoMsg)
            chatType = 7000;//红包，提醒
        else if (ext_type == UserData.messagType.ReadPacketStateMsg)
            chatType = 8000;//红包，状态
        else if (ext_type == UserData.messagType.GroupVoteMsg)
            chatType = 9000;//群投票
        else if (ext_type == UserData.messagType.RICH_IMAGE)// 如果是长图
            chatType = 210;
        else if (ext_type == UserData.messagType.WBSS_SHOWMSG)// 如果是显示消息
            chatType = 2400;
        return chatType;
    }

    /**
     * 获取消息对应类型
     * 1. 群组通知
     * 2. 大表情
     * 3. 语音
     * 4. 图片
     * 5. 文件
     * 6. 文字及其它
     * @param type 消息类型
     * @return 返回消息显示类型
     */
    public static int getChattingMessageType(ECMessage.Type type,String ext) {
        // 2000 is kept for TXT and for any type not matched below. The extension checks run before
        // the type checks, so an IMAGE message whose ext contains SmileyEmoji= gets 2203 rather
        // than 200, and a GroupNotice key takes precedence over both.
        int chatType = 2000;
        // 如果是群组通知消息
        if (!TextUtils.isEmpty(ext) && UserData.build(ext).containsKey("GroupNotice"))
            chatType = 14;
        else if (!TextUtils.isEmpty(ext)&&ext.contains("SmileyEmoji=")) {
            // 大表情
            chatType = 2203;
        }else if (type == ECMessage.Type.VOICE) {
            chatType = 60;

        }else if(type == ECMessage.Type.IMAGE) {
            chatType = 200;

        }else if(type == ECMessage.Type.FILE) {
            chatType = 1024;

        }else if (type != ECMessage.Type.TXT){
            if (type == ECMessage.Type.LOCATION) {        //定位
                chatType = 2200;
            } else if (type == ECMessage.Type.VIDEO) {    //视频
                chatType = 2201;
            } else if (type == ECMessage.Type.CALL) {
                chatType = 2400;
            } else if (type == ECMessage.Type.RICH_TEXT) {
                chatType = 2202;
            }
        }
        return chatType;
    }

    /**
     * 获取消息行类型
     *
     * @param message 设置聊天消息对象
     */
    public static Integer getMessageRowType(ECMessage message) {
        // Only TXT, VOICE, FILE and IMAGE get a row id, and every other type returns -1. Any
        // direction other than RECEIVE is treated as sent.
        ECMessage.Type type = message.getType();
        ECMessage.Direction dt = message.getDirection();
        if (type == ECMessage.Type.TXT) {
            return dt == ECMessage.Direction.RECEIVE ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId() : ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (type == ECMessage.Type.VOICE) {
            return dt == ECMessage.Direction.RECEIVE ? ChattingRowType.VOICE_ROW_RECEIVED.getId() : ChattingRowType.VOICE_ROW_TRANSMIT.getId();
        } else if (type == ECMessage.Type.FILE) {
            return dt == ECMessage.Direction.RECEIVE ? ChattingRowType.FILE_ROW_RECEIVED.getId() : ChattingRowType.FILE_ROW_TRANSMIT.getId();
        } else if (type == ECMessage.Type.IMAGE) {
            return dt == ECMessage.Direction.RECEIVE ? ChattingRowType.IMAGE_ROW_RECEIVED.getId() : ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
        } else {
            return -1;
        }
    }

}
