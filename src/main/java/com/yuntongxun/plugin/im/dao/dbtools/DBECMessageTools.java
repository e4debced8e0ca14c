/*
 * Stores and reads IM messages in a greenDAO table through one lazily created instance, and sorts
 * messages into display types by reading keys from their user-data string. getMessagType runs its
 * checks in a fixed order (burn mode, group vote, red-packet JSON, rich text) and otherwise falls
 * back to the stored message_type name. Queries return either entity lists or raw Cursors, which
 * callers turn into messages with packageMessage and must close themselves. Deleting removes rows
 * first and then the local files of non-text messages, and delMessagesBySid and delMessage also
 * report the session id to the one registered OnMessageDbChangeListener. Several updates write raw
 * SQL against the ECMESSAGE table and then call notifyChanged.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Type;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.common.utils.UserData.messagType;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECMessageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.CursorQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Methods work through the inherited dao field and the inherited query, delete and update helpers,
 * and several of them override those helpers to add file cleanup.
 */
public class DBECMessageTools extends DaoHelper<ECMessage> {

    public static final String TAG = "DBECMessageTools";

    /**
     * volatile is what makes the double-checked locking in getInstance sound, because another
     * thread can then never see a reference to a half-built instance.
     */
    private static volatile DBECMessageTools mInstance;
    /**
     * Holds a single listener, so each call to the setter replaces the previous one, and null
     * turns notifications off.
     */
    private OnMessageDbChangeListener mOnMessageDbChangeListener;

    public static final String ACTION_SESSION_DEL = "com.yuntonxun.ecdemo.ACTION_SESSION_DEL";
    public static final String ACTION_GROUP_DEL = "com.yuntonxun.ecdemo.ACTION_GROUP_DEL";
    public static final String ACTION_SESSION_CHANGE = "com.yuntonxun.ecdemo.ACTION_SESSION_CHANGE";

    private DBECMessageTools() {
    }

    public void setOnMessageDbChangeListener(OnMessageDbChangeListener listener) {
        mOnMessageDbChangeListener = listener;
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static DBECMessageTools getInstance() {
        if (mInstance == null) {
            synchronized (DBECMessageTools.class) {
                if (mInstance == null) {
                    mInstance = new DBECMessageTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(ECMessage.class);
    }

    @Override
    protected void resetDao() {
        // Clearing the singleton means the next getInstance call builds a new helper instead of
        // handing back this one.
        mInstance = null;
    }

    /**
     * 是否是当前聊天状态
     *
     * @param contactId
     * @return
     */
    public boolean isChattingCurrent(String contactId) {
        // A null id returns false before shared preferences are read.
        if (contactId == null)
            return false;
        // The id of the chat currently open is kept in shared preferences, so the comparison is an
        // exact, case-sensitive string match against that stored value.
        String currentChattingContactId = ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(),
                (String) ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue());
        return contactId.equals(currentChattingContactId);
    }

    /**
     * 根据UserData字段解析messageType枚举变量
     *
     * @param iMessage
     * @return
     */
    public messagType getMessagType(ECMessage iMessage) {
        // The first check that matches wins. For example, a TXT message that is not a burn or vote
        // message and whose user data has is_open_money_msg true passes both red-packet checks,
        // but it becomes ReadPacketStateMsg because the ack check runs first.
        messagType mMsgType = null;
        if (isBurnMessage(iMessage)) {
            String msgId = iMessage.getMsgId();
            // For burn messages, the MsgTypeEx column stored for this msgId decides the type. Only
            // BurnMsg_OPEN is kept. A missing row, an unreadable value or any other constant
            // becomes BurnMsg.
            mMsgType = getInstance().getMessageType(msgId);
            if (mMsgType == null) {
                mMsgType = messagType.BurnMsg;
            } else {
                if (mMsgType != messagType.BurnMsg_OPEN) {// 已阅后
                    mMsgType = messagType.BurnMsg;
                }
            }
        } else if (isGroupVoteMessage(iMessage)) {
            mMsgType = messagType.GroupVoteMsg;
        } else if (isRedPacketAckMessage(iMessage) != null) {
            mMsgType = messagType.ReadPacketStateMsg;
        } else if (isRedPacketMessage(iMessage) != null) {
            mMsgType = messagType.ReadPacketInfoMsg;
        } else if (isRichTxtMessage(iMessage)) {
            mMsgType = messagType.RICH_IMAGE;
        } else {
            mMsgType = getCommonMessgeType(iMessage);
        }
        return mMsgType;
    }

    // 阅后即焚
    public boolean isBurnMessage(ECMessage message) {
        // Only the two modes BURN_ON and BURN_UNLOCK count as burn messages. A missing, empty or
        // different mode gives false.
        String burn_mode = getBurnMode(message);
        if (TextUtils.isEmpty(burn_mode))
            return false;
        if ("BURN_ON".equals(burn_mode)
                || "BURN_UNLOCK".equals(burn_mode)) {
            return true;
        }
        return false;
    }

    /**
     * 阅后即焚类型
     *
     * @param iMessage
     * @return
     */
    public String getBurnMode(ECMessage iMessage) {
        return getBurnMode(iMessage.getUserData());
    }

    public String getBurnMode(String userdata) {
        // The key lookup inside the user-data string is handled entirely by
        // UserData.getResultByKey.
        return UserData.getInstance().getResultByKey(userdata, "com.yuntongxun.rongxin.burn_mode");
    }

    /**
     * 判断消息是否是群投票消息类型
     */
    private boolean isGroupVoteMessage(ECMessage imessage) {
        // Any non-empty GroupVoting_Url value marks the message as a vote, whatever its ECMessage
        // type.
        String groupVote_url = getGroupVoteMsgInfo(imessage,
                "GroupVoting_Url");
        return !TextUtils.isEmpty(groupVote_url);
    }

    /**
     * 群投票消息类型的相关信息，用来用户创建投票时服务器返回推送的url等相关信息
     *
     * @param imessage
     * @param group_vote_info
     * @return
     */
    public String getGroupVoteMsgInfo(ECMessage imessage,
                                      String group_vote_info) {
        return UserData.getInstance().getResultByKey(imessage.getUserData(),
                group_vote_info.toString());
    }


    /**
     * 根据userData判断当前消息的红包状态
     *
     * @param message
     * @return
     * @deprecated
     */
    @Deprecated
    public JSONObject isRedPacketAckMessage(ECMessage message) {
        // The JSON is returned only if the message is TXT, its whole user data parses as a JSON
        // object, and is_open_money_msg is true. In every other case the result is null, and parse
        // errors are only logged.
        JSONObject redPacketJson = null;
        if (message.getType() == ECMessage.Type.TXT) {
            String userData = message.getUserData();
            if (userData != null) {
                try {
                    JSONObject ackJson = JSONObject.parseObject(userData);
                    // containsKey runs before getBoolean, so a missing key never reaches the
                    // unboxing of a null Boolean in the if condition.
                    if (ackJson != null) {
                        // 是否领取红包消息
                        if (ackJson.containsKey("is_open_money_msg")
                                && ackJson.getBoolean("is_open_money_msg")) {
                            redPacketJson = ackJson;
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
        return redPacketJson;
    }

    /**
     * 根据userdata判断当前消息的类型
     *
     * @param message
     * @return
     * @deprecated
     */
    @Deprecated
    public JSONObject isRedPacketMessage(ECMessage message) {
        // The JSON is returned when is_money_msg is present, whatever its value, or when only
        // is_open_money_msg is present and true. For example, {"is_open_money_msg":false} returns
        // null at the early return, while {"is_money_msg":1,"is_open_money_msg":false} is
        // returned, because the false check runs only when is_money_msg is absent.
        JSONObject redPacketJson = null;
        if (message.getType() == ECMessage.Type.TXT) {
            String userData = message.getUserData();
            if (userData != null) {
                try {
                    JSONObject rpJson = JSONObject.parseObject(userData);
                    if (rpJson != null) {
                        if (rpJson.containsKey("is_money_msg")
                                || rpJson.containsKey("is_open_money_msg")) {
                            if (!rpJson.containsKey("is_money_msg")) {
                                if (!rpJson.getBoolean("is_open_money_msg")) {
                                    return redPacketJson;
                                }
                            }
                            redPacketJson = rpJson;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.d("JSONException", e.toString());
                }
            }
        }
        return redPacketJson;
    }

    private boolean isRichTxtMessage(ECMessage imessage) {
        // Both conditions are needed: the message must be of type IMAGE and must carry a non-empty
        // Rich_text key.
        String rich_text = UserData.getInstance().getResultByKey(imessage.getUserData(), "Rich_text");
        return (imessage.getType() == Type.IMAGE && !TextUtils.isEmpty(rich_text));
    }

    /**
     * 当前消息的类型
     *
     * @param iMessage
     * @return
     */
    private messagType getCommonMessgeType(ECMessage iMessage) {
        // The value under this key is expected to be the exact name of a messagType constant.
        String message_type = UserData.getInstance().getResultByKey(
                iMessage.getUserData(), "com.yuntongxun.rongxin.message_type");
        messagType mMsgType = null;
        if (!TextUtils.isEmpty(message_type)) {
            // The stored name must match a messagType constant exactly. A name that this client
            // does not know, such as one from a newer client, leaves the type null.
            try {
                mMsgType = Enum.valueOf(messagType.class, message_type);
            } catch (IllegalArgumentException e) {
                LogUtil.d(TAG, e.toString());
            }
        }
        return mMsgType;
    }

    /**
     * 返回当前会话的查询limit条的消息记录
     *
     * @param id
     * @param limit
     * @return
     */
    public Cursor queryIMessageCursor(long id, int limit) {
        Cursor cursor = null;
        // The session filter and the non-draft filter are combined with AND.
        WhereCondition wh = ECMessageDao.Properties.Sid.eq(id);
        WhereCondition wc2 = ECMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        // The offset of getCount(id) minus limit, in ascending id order, picks the newest limit
        // rows. For example, 50 rows and a limit of 20 give offset 30, which returns rows 31 to 50
        // oldest first. The caller owns the returned cursor.
        CursorQuery ecMessageCursorQuery = dao.queryBuilder().where(wh, wc2).orderAsc(ECMessageDao.Properties.Id).limit(limit).offset(getCount(id) - limit).buildCursor();
        if (ecMessageCursorQuery != null) {
            cursor = ecMessageCursorQuery.query();
        }
        return cursor;

    }

    /**
     * 返回一个没有消息记录的空Cursor
     *
     * @return
     */
    public Cursor getNullCursor() {
        Cursor ecMessageCursor = null;
        // The cursor has the table's columns. It is empty as long as no stored message has the
        // msgId -1.
        WhereCondition w1 = ECMessageDao.Properties.MsgId.eq(-1);
        CursorQuery mMessageCursorQuery = dao.queryBuilder().where(w1)
                .buildCursor();
        if (mMessageCursorQuery != null) {
            ecMessageCursor = mMessageCursorQuery.query();
        }
        return ecMessageCursor;
    }

    //Cursor 转换ECMessage对象
    public void packageMessage(Cursor cursor, ECMessage detail) {
        // Fills detail from the row the cursor is currently on, so the caller must position the
        // cursor first. If dao is not an ECMessageDao, detail is left unchanged.
        if (dao instanceof ECMessageDao) {
            ((ECMessageDao) dao).buildECMessage(cursor, detail, 0);
        }
    }

    //获取IM总记录
    public int getCount(long id) {
        // Counts every row of the session, drafts included, by building a full cursor. Any failure
        // is logged and gives 0, and the cursor is closed in all cases.
        Cursor cursor = null;
        int count = 0;
        try {
            WhereCondition wh = ECMessageDao.Properties.Sid.eq(id);
            CursorQuery mMessageCursorQuery = dao.queryBuilder().where(wh).buildCursor();
            cursor = mMessageCursorQuery.query();
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    //删除指定会话记录
    public void delMessagesBySid(long sid) {
        // 消息数据清理
        WhereCondition w2 = ECMessageDao.Properties.Sid.eq(sid);
        // The entities are loaded before deletion because delete(List) needs their bodies to find
        // the local file paths.
        List<ECMessage> allMsgs = getInstance().query(w2);
        delete(allMsgs);
        deleteMessageFiles(allMsgs);
        if (null != mOnMessageDbChangeListener) {
            // The listener's return value is ignored here.
            mOnMessageDbChangeListener.onMessageDbChanged("del", sid);
        }
    }

    //删除指定消息记录
    public void delMessage(String msgId) {
        // The session id has to be read while the row still exists. After the delete, the lookup
        // would find nothing and return -1. An unknown msgId still notifies the listener, with sid
        // -1.
        long sid = getThreadIdByMessageId(msgId);
        ECMessage message = getECMessage(msgId);
        if (message != null) {
            // This goes through the override below, which also removes the message's file when
            // that file is in the image directory.
            delete(message);
        }
        if (null != mOnMessageDbChangeListener) {
            mOnMessageDbChangeListener.onMessageDbChanged("del", sid);
        }
    }

    /**
     * 删除消息的同时判断是否是文件，如果是则删除该文件
     *
     * @param iMessage
     */
    @Override
    public void delete(ECMessage iMessage) {
        // 文件类消息需要删除本地文件
        if (iMessage != null) {
            try {
                // Row deletion and the change notice share a try block, so a failure is only
                // logged and the file cleanup below still runs.
                super.delete(iMessage);
                getInstance().notifyChanged(iMessage.getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 图片，语音，视频，文件
            if (iMessage.getType() != Type.TXT) {
                if (iMessage.getBody() instanceof ECFileMessageBody) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) iMessage.getBody();
                    String localUrl = fileBody.getLocalUrl();

                    if (!TextUtils.isEmpty(fileBody.getLocalUrl())) {

                        // The Uri is built only to be written to the log.
                        Uri uri = Uri.fromFile(new File(fileBody.getLocalUrl()));
                        LogUtil.d(TAG, "uri " + (uri == null ? " uri==null " : " uri=" + uri.toString()));
                        LogUtil.d(TAG, "localUrl " + localUrl
                                + " , " + "FileAccessor.IMESSAGE_IMAGE " + FileAccessor.IMESSAGE_IMAGE);

                        if (localUrl.startsWith(FileAccessor.IMESSAGE_IMAGE)) {
                            FileAccessor.deleteFile(fileBody.getLocalUrl());
                        }
                    }
                }
            }
        }
    }


    //删除所有消息记录
    @Override
    public void deleteAll() {
        // Clears the table through the parent class, then deletes the local files of the queried
        // non-text messages, then empties the cache directories.
        super.deleteAll();
        // 清除IM文件缓存
        WhereCondition w1 = ECMessageDao.Properties.MsgType.notEq(Type.TXT.ordinal());
        List<ECMessage> allImageMsg = getInstance().query(w1);
        getInstance().deleteMessageFiles(allImageMsg);
        // This call returns at once, because the directory contents are deleted on an io-scheduler
        // thread.
        getInstance().deleteCacheFiles();
    }

    @Override
    public void delete(List<ECMessage> l) {
        // Rows are removed first, then the local files of every non-text message in the list.
        super.delete(l);
        deleteMessageFiles(l);
    }

    //获得sid
    public long getThreadIdByMessageId(String msgId) {
        // Returns -1 when the cursor is null or no row has this msgId. If several rows match, only
        // the first one read is used.
        long result = -1;
        String sql = "SELECT " + ECMessageDao.Properties.Sid.columnName + " FROM ECMESSAGE WHERE "
                + ECMessageDao.Properties.MsgId.columnName + " = ?";

        Cursor cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(msgId)});
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 更新消息的时候，判断是否是文件，如果是则更新本地文件路径
     *
     * @param msg
     * @return
     */
    public int updateIMessageDownload(ECMessage msg) {
        // A null message or an empty msgId stops the method before any database work.
        if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
            return -1;
        }
        try {
            // A body that is not an ECFileMessageBody throws ClassCastException here. The
            // exception is caught, so no update happens.
            ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
            int duration = -1;
            if (msg.getType() == ECMessage.Type.VOICE) {
                // Duration is computed from the local file for voice messages only, and it is
                // written into the SQL as a literal. For example, a 3-second clip adds the
                // Duration column set to '3'. Path, user data and msgId are bound as parameters.
                duration = DemoUtils.calculateVoiceTime(fileBody.getLocalUrl());
            }
            String sql = "UPDATE "
                    + "ECMESSAGE"
                    + " SET "
                    + ECMessageDao.Properties.LocalPath.columnName
                    + "=?"
                    + ","
                    + ECMessageDao.Properties.UserData.columnName
                    + "=?"
                    + (msg.getType() == ECMessage.Type.VOICE ? ("," + ECMessageDao.Properties.Duration.columnName + "='" + duration + "'") : "")
                    + " WHERE "
                    + ECMessageDao.Properties.MsgId.columnName
                    + "=? ;";
            dao.getDatabase().execSQL(sql, new Object[]{fileBody.getLocalUrl(), msg.getUserData(), msg.getMsgId()});
            // Listeners are notified with the msgId after the row is rewritten.
            getInstance().notifyChanged(msg.getMsgId());
            return -1;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return -1;
    }

    /**
     * 根据session查询消息数量
     *
     * @param id
     * @return
     */
    public int qureyIMCountForSession(long id) {
        Cursor cursor = null;
        int result = 0;
        try {
            // Counts the session's rows whose BoxType is not 3 with a single COUNT(*) query,
            // instead of building a full cursor as getCount does. The long id is concatenated
            // straight into the SQL.
            String sql = "SELECT COUNT(*) FROM ECMESSAGE WHERE "
                    + ECMessageDao.Properties.Sid.columnName + "=" + id
                    + " AND " + ECMessageDao.Properties.BoxType.columnName
                    + " != 3";
            cursor = dao.getDatabase().rawQuery(sql, null);
            // result stays 0 for an empty cursor or a failed query, and the cursor is closed in
            // finally.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getName(), " " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据UserData判断是否是语音转文字
     *
     * @param item
     * @return
     */
    public static boolean checkSpecialText(ECMessage item) {
        // Uses only the message's user data and no database access, which is why it can be static.
        // It returns true only when the stored name resolves to VIDEOTOVOICE.
        String userData = item.getUserData();
        String message_type = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
        messagType mMsgType = null;
        if (!TextUtils.isEmpty(message_type)) {
            // VIDEOTOVOICE is mapped by name directly. Any other non-empty value goes through
            // Enum.valueOf; one that matches no constant leaves the type null.
            if (message_type.equals("VIDEOTOVOICE")) {
                mMsgType = messagType.VIDEOTOVOICE;
            } else {
                try {
                    mMsgType = Enum.valueOf(messagType.class, message_type);
                } catch (IllegalArgumentException e) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
        if (mMsgType == messagType.VIDEOTOVOICE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取创建时间最新的一条消息
     */
    public ECMessage getLastECMessage() {
        // Returns the newest message by CreatedTime across all sessions, or null when the table is
        // empty.
        List<ECMessage> messages = dao.queryBuilder().limit(1).orderDesc(ECMessageDao.Properties.CreatedTime).list();
        if (messages != null && messages.size() == 1) {
            return messages.get(0);
        }
        return null;
    }

    // 查询草稿
    public ECMessage getDrafMessage(String account) {
        // The session is looked up by account through DBRXConversationTools. A draft is a row in
        // that session whose BoxType is the DRAFT ordinal, and only the first such row is
        // returned.
        long sessionID = DBRXConversationTools.getInstance().getThreadId(account);
        WhereCondition w1 = ECMessageDao.Properties.Sid.eq(sessionID);
        WhereCondition w2 = ECMessageDao.Properties.BoxType.eq(ECMessage.Direction.DRAFT.ordinal());
        List<ECMessage> imessageList = query(w1, w2);
        if (imessageList != null && imessageList.size() > 0) {
            return imessageList.get(0);
        }
        return null;
    }

    /**
     * Returns the first row with this msgId, or null if none matches.
     */
    public ECMessage getECMessage(String msgId) {
        WhereCondition w1 = ECMessageDao.Properties.MsgId.eq(msgId);
        List<ECMessage> messages = query(w1);
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    public Long getECMessageTime(String msgId) {
            ECMessage iMessage = getECMessage(msgId);
            // A message that cannot be found gives 0. The ternary widens the 0 to long, which is
            // then boxed to Long.
            return iMessage != null ? iMessage.getMsgTime() : 0;
    }

    /**
     * Returns without doing anything if msgId is empty or the bitmap is null or recycled.
     */
    public void updateLocationMapShot(String msgId, Bitmap map) {
        if (TextUtil.isEmpty(msgId) || map == null || map.isRecycled())
            return;
        // The file name is the md5 of "mapShot_" plus the msgId, so repeated calls for the same
        // message overwrite one file. Because the file sits under IMESSAGE_IMAGE,
        // delete(ECMessage) later removes it as well.
        String path = FileAccessor.IMESSAGE_IMAGE + "/"
                + DemoUtils.md5("mapShot_" + msgId);
        BitmapUtil.saveBitmapToLocalSDCard(map, path);
        String sql = "UPDATE ECMESSAGE SET "
                + ECMessageDao.Properties.LocalPath.columnName + "= ? "
                + "WHERE "
                + ECMessageDao.Properties.MsgId.columnName + " = ?";

        // Only LocalPath is rewritten, and no change notice is sent.
        dao.getDatabase().execSQL(sql, new Object[]{path, msgId});

    }

    public ECMessage getLastECMessageForSid(long sid) {
        // Works like getLastECMessage but only within one session, and returns null when the
        // session has no rows.
        List<ECMessage> messages = dao.queryBuilder().where(ECMessageDao.Properties.Sid.eq(sid)).limit(1).orderDesc(ECMessageDao.Properties.CreatedTime).list();
        if (messages != null && messages.size() == 1) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * 删除文件类型消息对应的本地文件
     *
     * @param iMessageList
     */
    public void deleteMessageFiles(List<ECMessage> iMessageList) {
        // A null or empty list does nothing. Otherwise the local paths of all non-text file
        // messages are gathered and passed to FileAccessor.delFiles in one call, without the
        // image-directory prefix check that delete(ECMessage) applies.
        if (iMessageList != null && iMessageList.size() > 0) {
            // 删除文件类型消息对应的本地文件
            ArrayList<String> deleteFiles = new ArrayList<String>();
            for (ECMessage detail : iMessageList) {
                if (detail.getType() == Type.TXT) {
                    continue;
                }
                if (detail.getBody() instanceof ECFileMessageBody) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) detail.getBody();
                    if (!TextUtils.isEmpty(fileBody.getLocalUrl()))
                        deleteFiles.add(fileBody.getLocalUrl());
                }
            }

            // 删除相关文件
            FileAccessor.delFiles(deleteFiles);
        }
    }

    /**
     * 删除缓存目录
     */
    public void deleteCacheFiles() {
        // Covers seven locations, including the system download cache directory. Only their
        // entries are deleted, not the directories themselves.
        File[] deleteFiles = new File[]{new File(FileAccessor.EXPORT_DIR), new File(Environment.getDownloadCacheDirectory().getPath()), new File(FileAccessor.TACK_PIC_PATH), new File(FileAccessor.IMESSAGE_VOICE), new File(FileAccessor.IMESSAGE_IMAGE), new File(FileAccessor.IMESSAGE_FILE), new File(FileAccessor.IMESSAGE_VIDEO)};

        Observable.from(deleteFiles)
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        // Expands each existing, non-empty directory into its direct entries, so
                        // files nested deeper are not visited.
                        if (file != null && file.exists()) {
                            File[] files = file.listFiles();
                            if (files != null && files.length > 0) {
                                return Observable.from(file.listFiles());
                            }
                        }
                        return null;
                    }
                }).map(new Func1<File, Integer>() {
            @Override
            public Integer call(File file) {
                int count = 0;
                if (file != null && file.exists()) {
                    // File.delete returns false for a directory that still has contents, so such
                    // subdirectories stay.
                    boolean isFileDeleted = file.getAbsoluteFile().delete();
                    LogUtil.d(TAG, file.getAbsolutePath() + " file.delete() " + isFileDeleted);
                    if (isFileDeleted) {
                        ++count;
                    }
                }
                // Each entry gives 1 if it was deleted and 0 otherwise. The subscriber below
                // ignores these counts.
                return count;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {

                    @Override
                    public void call(Integer number) {
                    }

                });

    }

    /**
     * Only LocalPath changes, and unlike updateIMessageDownload no change notice is sent.
     */
    public void updateMediaPath(String msgId, String path) {
        String sql = "UPDATE ECMESSAGE SET "
                + ECMessageDao.Properties.LocalPath.columnName + " = ? WHERE "
                + ECMessageDao.Properties.MsgId.columnName + " = ?";

        dao.getDatabase().execSQL(sql, new Object[]{path, msgId});
    }

    /**
     * Returns a cursor over the rows with this msgId, which the caller must close. Any failure
     * gives null.
     */
    public Cursor queryBurnMsgsCursor(String msgId) {
        try {
            WhereCondition whereCondition = ECMessageDao.Properties.MsgId.eq(msgId);
            QueryBuilder<ECMessage> qb = dao.queryBuilder();
            CursorQuery cursorQuery = qb.where(whereCondition).buildCursor();
            if (cursorQuery != null) {
                return cursorQuery.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Cursor queryImageMsgsCursor(String msgId) {
        try {
            Cursor cursor;
            // Gathers the image and video messages of the same session whose MsgTypeEx is null or
            // RICH_IMAGE, oldest first, so a viewer can page in both directions from the chosen
            // one.
            long sid = getThreadIdByMessageId(msgId);
            WhereCondition msgimage = ECMessageDao.Properties.MsgType.eq(Type.IMAGE.ordinal());
            WhereCondition msgvideo = ECMessageDao.Properties.MsgType.eq(Type.VIDEO.ordinal());
            WhereCondition wh = ECMessageDao.Properties.Sid.eq(sid);
            WhereCondition w2 = ECMessageDao.Properties.MsgTypeEx.isNull();
            WhereCondition w3 = ECMessageDao.Properties.MsgTypeEx.eq(messagType.RICH_IMAGE.ordinal());
            QueryBuilder<ECMessage> qb = dao.queryBuilder();
            CursorQuery imageCursorQuery = qb.where(wh, qb.or(w2, w3), qb.or(msgimage, msgvideo)).orderAsc(ECMessageDao.Properties.CreatedTime).buildCursor();
            if (imageCursorQuery != null) {
                cursor = imageCursorQuery.query();
                // An empty result makes getString throw inside the loop, and the method then
                // returns null.
                cursor.moveToFirst();
                // 将Cursor移动到msgId所在的位置
                while (true) {
                    String tempMsgId = cursor.getString(cursor.getColumnIndex(ECMessageDao.Properties.MsgId.columnName));
                    if (msgId.equals(tempMsgId)) {
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
                return cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新消息，保留数据库中已有的消息时间
     *
     * @param detail
     */
    @Override
    public void update(ECMessage detail) {
        // A missing message or msgId is logged and skipped.
        if (detail == null || detail.getMsgId() == null) {
            LogUtil.e(TAG, "message null or  detail.getMsgId() == null");
            return;
        }

        // An entity with no primary key takes the id of the stored row that has the same msgId,
        // and the update is dropped if no such row exists.
        if (detail.getId() <= 0) {
            ECMessage rituDetail = getECMessage(detail.getMsgId());
            if (rituDetail == null) {
                LogUtil.e(TAG, "getECMessage(detail.getMsgId() == null");
                return;
            }
            detail.setId(rituDetail.getId());
        }
        try {
            // The time already stored in the database replaces the caller's value. If no row is
            // found, getECMessageTime gives 0, which passes the check, so the time becomes 0.
            Long msgTime = getInstance().getECMessageTime(detail.getMsgId());
            if (msgTime >= 0) {
                detail.setMsgTime(msgTime);
            }
            super.update(detail);

            // The second argument flags image messages when listeners are notified.
            notifyChanged(detail.getMsgId(), detail.getType() == Type.IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long updataMessageType(String msgId, int typeEx) {
        try {
            // typeEx is written into the SQL as an int literal, and msgId is bound as a parameter.
            String sql = "UPDATE "
                    + "ECMESSAGE"
                    + " SET "
                    + ECMessageDao.Properties.MsgTypeEx.columnName
                    + " = " + typeEx
                    + "  WHERE "
                    + ECMessageDao.Properties.MsgId.columnName + "= ?";
            dao.getDatabase().execSQL(sql, new Object[]{msgId});
            getInstance().notifyChanged(msgId);
            return -1;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when no row matches or when any step throws.
     */
    public messagType getMessageType(String msgId) {
        Cursor cursor = null;
        try {
            WhereCondition whereCondition = ECMessageDao.Properties.MsgId.eq(msgId);
            QueryBuilder<ECMessage> qb = dao.queryBuilder();
            CursorQuery cursorQuery = qb.where(whereCondition).buildCursor();
            if (cursorQuery == null) {
                return null;
            }
            cursor = cursorQuery.query();
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            // The stored int is treated as a messagType ordinal. For example, 3 maps to
            // values()[3]. An out-of-range value throws and is caught, giving null. A NULL column
            // reads as 0 in SQLite, which gives the first constant.
            int msgTypeEx = cursor.getInt(cursor.getColumnIndex(ECMessageDao.Properties.MsgTypeEx.columnName));
            return messagType.values()[msgTypeEx];

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public List<ECMessage> getGroupInfo(String content, String groupId) {
        // LIKE with % on both sides matches content anywhere in the text. Any % or _ inside
        // content also acts as a wildcard.
        WhereCondition w1 = ECMessageDao.Properties.Text.like("%" + content + "%");
        WhereCondition w11 = ECMessageDao.Properties.Reciever.eq(groupId);
        QueryBuilder qb = dao.queryBuilder();
        // The two where calls are combined with AND.
        List<ECMessage> ecMessages = qb.where(w1).where(w11).list();
        return ecMessages;
    }

    /**
     * Matches rows whose text contains content and whose MsgType is not "5". The receiver must be
     * uid or groupId, and so must the sender.
     */
    public List<ECMessage> getChatInfo(String content, String uid, String groupId) {
        WhereCondition w1 = ECMessageDao.Properties.Text.like("%" + content + "%");
        WhereCondition ww = ECMessageDao.Properties.MsgType.notEq("5");
        WhereCondition w2 = ECMessageDao.Properties.Reciever.eq(uid);
        WhereCondition w21 = ECMessageDao.Properties.Reciever.eq(groupId);
        WhereCondition w3 = ECMessageDao.Properties.Sender.eq(uid);
        WhereCondition w31 = ECMessageDao.Properties.Sender.eq(groupId);
        QueryBuilder qb = dao.queryBuilder();
        List<ECMessage> ecMessages = qb.where(w1, ww).where(qb.or(w2, w21), qb.or(w3, w31)).list();
        return ecMessages;
    }

    /**
     * Counts the session's non-draft messages created at or after time by loading them all and
     * taking the list size. -1 is returned only for a null list.
     */
    public int queryIMessagMsgCount(long id, long time) {
        WhereCondition wh = ECMessageDao.Properties.Sid.eq(id);
        WhereCondition ww = ECMessageDao.Properties.CreatedTime.ge(time);
        WhereCondition wc2 = ECMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        List<ECMessage> list = dao.queryBuilder()
                .where(ww)
                .where(wh, wc2).list();
        return list != null ? list.size() : -1;
    }

    /**
     * Groups the messages whose text contains content, excluding sender "10089", into lists keyed
     * by session id. The map is empty when nothing matches, and it keeps only what was built
     * before an error.
     */
    public Map<String, List<ECMessage>> queryIMessageLike(String content) {
        Cursor cursor = null;
        Map<String, List<ECMessage>> mapResult = new HashMap<String, List<ECMessage>>();
        try {
            WhereCondition sender = ECMessageDao.Properties.Sender.notEq("10089");
            WhereCondition textLike = ECMessageDao.Properties.Text.like("%" + content + "%");
            CursorQuery cursorQuery = dao.queryBuilder()
                    .where(sender, textLike)
                    .buildCursor();
            if (cursorQuery != null) {
                cursor = cursorQuery.query();
                if (cursor != null && cursor.getCount() > 0) {
                    // The cursor starts before the first row, so moveToNext visits every row. Each
                    // row fills a new ECMessage of type NONE.
                    while (cursor.moveToNext()) {
                        ECMessage detail = ECMessage.createECMessage(Type.NONE);
                        getInstance().packageMessage(cursor, detail);
                        if (mapResult.containsKey(detail.getSessionId())) {
                            final List<ECMessage> temp = mapResult.get(detail.getSessionId());
                            temp.add(detail);
                        } else {
                            final List<ECMessage> temp = new ArrayList<ECMessage>();
                            temp.add(detail);
                            mapResult.put(detail.getSessionId(), temp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG + " " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapResult;
    }

    /**
     * The delete methods in this class call this with the key "del" and the session id, and they
     * ignore the returned value.
     */
    public interface OnMessageDbChangeListener {
        long onMessageDbChanged(String key, long Sid);
    }
}
