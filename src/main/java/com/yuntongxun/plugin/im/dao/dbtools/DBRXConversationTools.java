package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.util.Log;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class DBRXConversationTools extends DaoHelper<RXConversation> implements DBECMessageTools.OnMessageDbChangeListener {

    private static volatile DBRXConversationTools mInstance = null;


    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXConversation.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    public static DBRXConversationTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXConversationTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXConversationTools();
                    DBECMessageTools.getInstance().setOnMessageDbChangeListener(mInstance);
                }
            }
        }
        return mInstance;
    }

    private DBRXConversationTools() {
        super();
    }

    public long insertSessionRecord(RXConversation con, boolean replace) {
        long bool = insert(con, replace);
        return bool;
    }

    /**
     * 获得联系人会话的Cursor
     */
    public Cursor getConversationCursor() {
        Cursor cursor = null;
        try {
            String sql = "SELECT " +
                    RXConversationDao.Properties.Id.columnName + " , "
                    + RXConversationDao.Properties.SessionId.columnName + " , "
                    + RXConversationDao.Properties.ContactId.columnName + " , "
                    + RXConversationDao.Properties.UnreadCount.columnName + " , "
                    + RXConversationDao.Properties.Content.columnName + " , "
                    + RXConversationDao.Properties.DateTime.columnName + " , "
                    + RXConversationDao.Properties.BoxType.columnName + " , "
                    + RXConversationDao.Properties.SendStatus.columnName + " , "
                    + RXConversationDao.Properties.MsgType.columnName + " , "
                    + RXConversationDao.Properties.UnreadCount.columnName + " , "
                    + RXConversationDao.Properties.BurnAfterRead.columnName + " , "
                    + "ECGROUP." + ECGroupDao.Properties.Name.columnName + " , "
                    + "ECGROUP." + ECGroupDao.Properties.IsNotice.columnName + " , "
                    + "RXUSER_SETTING." + RXUserSettingDao.Properties.UpdateTime.columnName + " , "
                    + "RXUSER_SETTING." + RXUserSettingDao.Properties.StickyTop.columnName + " , "
                    + "RXUSER_SETTING." + RXUserSettingDao.Properties.NewMsgNotification.columnName + " "
                    + "FROM RXCONVERSATION LEFT JOIN ECGROUP ON "
                    + RXConversationDao.Properties.SessionId.columnName +
                    " = ECGROUP." + ECGroupDao.Properties.GroupId.columnName + " LEFT JOIN RXUSER_SETTING ON "
                    + RXConversationDao.Properties.SessionId.columnName +
                    " = RXUSER_SETTING." + RXUserSettingDao.Properties.Username.columnName +
                    " WHERE (RXCONVERSATION." + RXConversationDao.Properties.SessionId.columnName + " LIKE 'g%' " +
                    " AND ECGROUP." + ECGroupDao.Properties.Name.columnName + " IS NOT NULL) OR "
                    + " ( RXCONVERSATION." + RXConversationDao.Properties.SessionId.columnName + " NOT LIKE 'g%') " +
                    "ORDER BY (CASE WHEN RXUSER_SETTING."+ RXUserSettingDao.Properties.StickyTop.columnName
                    + " THEN RXUSER_SETTING."+ RXUserSettingDao.Properties.UpdateTime.columnName + " END) DESC"
                    + "  ," + RXConversationDao.Properties.DateTime.columnName + " DESC;";

            cursor = dao.getSession().getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor getNullCursor() {
        Cursor cursor = null;
        try {
            if (dao != null) {
                Database db = dao.getDatabase();
                if (db != null) {
                    String sql = "SELECT * FROM RXCONVERSATION WHERE " +
                            RXConversationDao.Properties.SessionId.columnName + " = -1";
                    cursor = db.rawQuery(sql, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public long getThreadId(String sid) {
        RXConversation con = queryConversionBySessionId(sid);
        return con != null ? con.getId() : -1;
    }

    /**
     * 根据会话名称查询会话
     */
    public RXConversation queryConversionBySessionId(String sessionId) {
        List<RXConversation> list = getInstance().query(RXConversationDao.Properties.SessionId.eq(sessionId));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除聊天记录
     */
    public void deleteChatting(String contactId, boolean retainConver) {
        RXConversation conversation = queryConversionBySessionId(contactId);
        if (conversation == null) {
            Log.e(getClass().getName(), "deleteChatting contactId " + contactId + ",conversation null");
            return;
        }
        long threadId = conversation.getId();
        if (threadId < 0) {
            return;
        }
        DBECMessageTools.getInstance().delMessagesBySid(threadId);

        if (!retainConver) {
            getInstance().delete(conversation);
        }

        DBECMessageTools.getInstance().notifyChanged(contactId);
        getInstance().notifyChanged(conversation.getSessionId());

    }

    /**
     * 获得关闭消息通知的未读消息的总数
     *
     * @return 消息数
     */
    public int getUnNotifyUnreadCount() {
        int count = 0;
        Cursor cursor = null;
        String sql = "SELECT SUM(" + RXConversationDao.Properties.UnreadCount.columnName
                + ")  FROM RXCONVERSATION INNER JOIN ECGROUP ON " +
                RXConversationDao.Properties.SessionId.columnName + " = " +
                ECGroupDao.Properties.GroupId.columnName +
                " AND RXCONVERSATION." + RXConversationDao.Properties.IsNotice.columnName + " = 2";
        try {
            cursor = dao.getSession().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询会话未读计数
     */
    public int qureySessionUnreadCount() {
        int count = 0;
        Cursor cursor = null;
        String sql = "SELECT COUNT(" + RXConversationDao.Properties.UnreadCount.columnName + ")" +
                " FROM RXCONVERSATION WHERE " + RXConversationDao.Properties.UnreadCount.columnName + " > 0";
        try {
            cursor = dao.getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int queryAllSessionUnreadCount() {
        int count = 0;
        Cursor cursor = null;
        String sql = "SELECT SUM(" + RXConversationDao.Properties.UnreadCount.columnName + ")" +
                " FROM RXCONVERSATION "
                + "LEFT JOIN ECGROUP ON RXCONVERSATION." + RXConversationDao.Properties.SessionId.columnName
                + " = ECGROUP." + ECGroupDao.Properties.GroupId.columnName
                + " WHERE (RXCONVERSATION." + RXConversationDao.Properties.SessionId.columnName + " LIKE 'g%' " +
                " AND ECGROUP." + ECGroupDao.Properties.Name.columnName + " IS NOT NULL) OR "
                + " ( RXCONVERSATION." + RXConversationDao.Properties.SessionId.columnName + " NOT LIKE 'g%')";
        try {
            cursor = dao.getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 清除聊天会话未读消息计数
     *
     * @param mThread 聊天像消息的 thread id
     */
    public void setChattingSessionRead(long mThread) {
        WhereCondition w1 = RXConversationDao.Properties.Id.eq(mThread);
        WhereCondition w2 = RXConversationDao.Properties.UnreadCount.notEq(0);
        List<RXConversation> list = getInstance().query(w1, w2);
        if (list != null && list.size() > 0) {
            for (RXConversation c : list) {
                c.setUnreadCount(0);
            }
            update(list);
        }
    }

    /**
     * 获得最近联系人的列表
     */
    @SuppressWarnings("unused")
    public ArrayList<String> getRecentConversation() {
        return getRecentConversation(false);
    }

    /**
     * 获得最近联系人列表
     *
     * @param getRecentGroups 是否是获得最近的群组列表 true 按照最近的群组列表返回，false返回最近的联系人
     * @return 联系人Id或者群组群组Id
     */
    public ArrayList<String> getRecentConversation(boolean getRecentGroups) {
        ArrayList<String> threadIdList = new ArrayList<String>();
        Cursor cursor = null;
        try {

            String sql = "SELECT " + RXConversationDao.Properties.SessionId.columnName
                    + " FROM  " + "RXCONVERSATION"
                    + (getRecentGroups ? "  LEFT JOIN ECGROUP"
                    + " ON " + RXConversationDao.Properties.SessionId.columnName
                    + " = " + ECGroupDao.Properties.GroupId.columnName
                    + " WHERE " + RXConversationDao.Properties.SessionId.columnName
                    + " = " + ECGroupDao.Properties.GroupId.columnName : "")
                    + " ORDER BY " + RXConversationDao.Properties.DateTime.columnName + " DESC;";
            cursor = dao.getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                threadIdList.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadIdList;
    }

    public long querySessionIdForBySessionId(String value) {
        RXConversation con = queryConversionBySessionId(value);
        return con != null ? con.getId() : -1;
    }

    public RXConversation getConversation(long contactId) {
        RXConversation con = null;
        String sql = "SELECT " + RXConversationDao.Properties.Id.columnName + " , "
                + RXConversationDao.Properties.SessionId.columnName + " , "
                + RXConversationDao.Properties.ContactId.columnName + " , "
                + RXConversationDao.Properties.UnreadCount.columnName + " , "
                + RXConversationDao.Properties.Content.columnName + " , "
                + RXConversationDao.Properties.DateTime.columnName + " , "
                + RXConversationDao.Properties.BoxType.columnName + " , "
                + RXConversationDao.Properties.SendStatus.columnName + " , "
                + RXConversationDao.Properties.MsgType.columnName + " , "
                + RXConversationDao.Properties.Sum.columnName + " , "
                + RXConversationDao.Properties.BurnAfterRead.columnName  + " "
                + "FROM RXCONVERSATION WHERE " + RXConversationDao.Properties.Id.columnName + " = " + contactId;
        Cursor cursor = dao.getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            con = new RXConversation();
            Integer intValue = cursor.isNull(0) ? null : cursor.getInt(0);
            if (intValue != null) {
                con.setId(intValue.longValue());
            }
            String sessionId = cursor.isNull(1) ? null : cursor.getString(1);
            con.setSessionId(sessionId);
            String contactid = cursor.isNull(2) ? null : cursor.getString(2);
            con.setContactId(contactid);
            Integer count = cursor.isNull(3) ? null : cursor.getInt(3);
            con.setUnreadCount(count);
            String content = cursor.isNull(4) ? null : cursor.getString(4);
            con.setContent(content);
            String dateTime = cursor.isNull(5) ? null : cursor.getString(5);
            try {
                con.setDateTime(Long.parseLong(dateTime));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Integer types = cursor.isNull(6) ? null : cursor.getInt(6);
            if (types != null) {
                con.setBoxType(types);
            }

            Integer sendStatus = cursor.isNull(7) ? null : cursor.getInt(7);
            if (sendStatus != null) {
                con.setSendStatus(sendStatus);
            }

            Integer msgType = cursor.isNull(8) ? null : cursor.getInt(8);
            if (msgType != null) {
                con.setMsgType(msgType);
            }
            Integer sum = cursor.isNull(9) ? null : cursor.getInt(9);
            if (sum != null) {
                con.setSum(sum);
            }

            Integer burnTime = cursor.isNull(10) ? null : cursor.getInt(10);
            if (burnTime != null) {
                con.setBurnAfterRead(burnTime);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return con;
    }

    private void deleteConversationContent(long contactId) {
        RXConversation conversation = getConversation(contactId);
        if (conversation == null) {
            return;
        }
        conversation.setContent("");
        insert(conversation, true);
        notifyChanged(contactId + "");
    }

    public void setConversationContent(ECMessage entity, RXConversation conversation) {
        if (entity.getType() == ECMessage.Type.TXT) {
            conversation.setContent(((ECTextMessageBody) entity.getBody()).getMessage());
        } else if (entity.getType() == ECMessage.Type.VOICE) {
            conversation.setContent("[语音]");
        } else if (entity.getType() == ECMessage.Type.VIDEO) {
            conversation.setContent("[视频]");
        } else if (entity.getType() == ECMessage.Type.IMAGE) {
            conversation.setContent("[图片]");
        } else if (entity.getType() == ECMessage.Type.LOCATION) {
            conversation.setContent("[位置]");
        } else if (entity.getType() == ECMessage.Type.FILE) {
            conversation.setContent("[文件]");
        } else if (entity.getType() == ECMessage.Type.RICH_TEXT) {
            conversation.setContent("[连接]" + ((ECPreviewMessageBody) entity.getBody()).getTitle() + "");
        }
    }

    @Override
    public long onMessageDbChanged(String tag, long id) {
        ECMessage msg = DBECMessageTools.getInstance().getLastECMessageForSid(id);
        RXConversation conversation;
        if (msg == null) {
            if (id > 0) {
                deleteConversationContent(id);
            }
            return -1;
        }
        // 更新会话
        conversation = getConversation(id);
        if (conversation == null) {
            return -1;
        }
        setConversationContent(msg, conversation);
        conversation.setDateTime(msg.getMsgTime());
        conversation.setMsgType(msg.getType().ordinal());
        conversation.setSendStatus(msg.getMsgStatus().ordinal());
        conversation.setUnreadCount(conversation.getUnreadCount());
        conversation.setContactId(msg.getForm());
        conversation.setUsername(msg.getNickName());
        conversation.setBoxType(msg.getDirection() == ECMessage.Direction.DRAFT ? 1 : 0);

        insert(conversation, true);
        notifyChanged(conversation.getId() +"");
        return conversation.getId();
    }
}
