/*
 * Maps SDK chat messages to and from rows of the ECMESSAGE table for greenDAO, and keeps each
 * message's conversation row current as a side effect of writing the message. Both bindValues
 * overloads call insertConversation before binding the rest, so each insert or update of a message
 * first creates or refreshes its RXConversation through DBRXConversationTools and stores that
 * conversation's id as OWN_THREAD_ID. Reading goes from readEntity to buildECMessage to
 * packageBody. Those methods pick the message type from the stored type ordinal, work out the
 * session id from the sender, receiver and direction, and rebuild a typed body from the BODY,
 * FILE_URL, FILE_PATH, DURATION and USER_DATA columns. Rich-text bodies go through a small JSON
 * form written by one buildRichBody overload and parsed by the other.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.helper.FileTransferHelper;

import java.io.File;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO for table "ECMESSAGE".
*/
public class ECMessageDao extends AbstractDao<ECMessage, Long> {
    
    /**
     * Table name used by the generated SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "ECMESSAGE";

    /**
     * Properties of entity ECMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's first argument is its 0-based column position, which matches the cursor
         * offsets used in buildECMessage and packageBody; the bind index in bindValues is that
         * position plus one, so Id is bound at 1 and MsgTypeEx at 19.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgid", false, "MESSAGE_ID");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MESSAGE_TYPE");
        public final static Property Sid = new Property(3, Integer.class, "sid", false, "OWN_THREAD_ID");
        public final static Property Sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property Reciever = new Property(5, String.class, "reciever", false, "RECIEVER");
        /**
         * Holds 1 for read and 0 for unread, as written by bindValues; buildECMessage never reads
         * it back.
         */
        public final static Property IsRead = new Property(6, Integer.class, "isRead", false, "READ_STATUS");
        public final static Property Text = new Property(7, String.class, "text", false, "BODY");
        public final static Property BoxType = new Property(8, Integer.class, "boxType", false, "BOX_TYPE");
        public final static Property State = new Property(9, Integer.class, "state", false, "SEND_STATUS");
        /**
         * CREATE_DATE and RECEIVE_DATE both hold getMsgTime as a decimal string; only RECEIVE_DATE
         * is parsed back on read.
         */
        public final static Property ServerTime = new Property(10, String.class, "serverTime", false, "CREATE_DATE");
        public final static Property CreatedTime = new Property(11, String.class, "createdTime", false, "RECEIVE_DATE");
        public final static Property UserData = new Property(12, String.class, "userData", false, "USER_DATA");
        public final static Property Url = new Property(13, String.class, "url", false, "FILE_URL");
        public final static Property LocalPath = new Property(14, String.class, "localPath", false, "FILE_PATH");
        public final static Property Duration = new Property(15, Integer.class, "duration", false, "DURATION");
        public final static Property Version = new Property(16, Integer.class, "version", false, "VERSION");
        public final static Property Remark = new Property(17, String.class, "remark", false, "REMARK");
        /**
         * Holds the ordinal of the UserData.messagType that DBECMessageTools derives for the
         * message; the table declares a default of -1 for it.
         */
        public final static Property MsgTypeEx = new Property(18, Integer.class, "msgTypeEx", false, "MESSAGE_TYPE_EX");
    }


    /**
     * Plain constructor without a session.
     */
    public ECMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that links the DAO to its DaoSession.
     */
    public ECMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is NOT NULL UNIQUE, so each stored message needs a non-empty msgId, and a
        // second row with the same msgId is rejected by the constraint; MESSAGE_TYPE_EX falls back
        // to -1 only when an insert omits that column.
        db.execSQL("CREATE TABLE " + constraint + "'ECMESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE_ID' TEXT  NOT NULL UNIQUE  ," + // 1: msgid
                "'MESSAGE_TYPE' INTEGER," + // 2: msgType
                "'OWN_THREAD_ID' INTEGER," + // 3: sid
                "'SENDER' TEXT," + // 4: sender
                "'RECIEVER' TEXT," + // 5: reciever
                "'READ_STATUS' INTEGER," + // 6: isRead
                "'BODY' TEXT," + // 7: text
                "'BOX_TYPE' INTEGER," + // 8: boxType
                "'SEND_STATUS' INTEGER," + // 9: state
                "'CREATE_DATE' TEXT," + // 10: serverTime
                "'RECEIVE_DATE' TEXT," + // 11: createdTime
                "'USER_DATA' TEXT," + // 12: userData
                "'FILE_URL' TEXT," + // 13: url
                "'FILE_PATH' TEXT," + // 14: localPath
                "'DURATION' INTEGER," + // 15: duration
                "'VERSION' INTEGER," + // 16: version
                "'REMARK' TEXT," + // 17: remark
                "'MESSAGE_TYPE_EX' INTEGER DEFAULT -1" + // 18: msgTypeEx
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ECMESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ECMessage entity) {
        // Clearing first means every parameter this method skips is sent as NULL, so values from a
        // previous entity bound to the same statement never leak into this row.
        stmt.clearBindings();
 
        long id = entity.getId();
        // An id of 0 or less leaves _id NULL, so SQLite assigns a new rowid to the INTEGER PRIMARY
        // KEY; updateKeyAfterInsert then copies it back to the entity.
        if (id > 0) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        // An empty msgId stays NULL and breaks the NOT NULL constraint on MESSAGE_ID, so the write
        // fails.
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }

        // The enum ordinal is stored, so readEntity can only rebuild the type while the SDK's Type
        // order stays the same.
        Integer msgType = entity.getType().ordinal();
        LogUtil.d("RongXin.", "entity.getType " + entity.getType().name() + ",msgId:" + entity.getMsgId());
        stmt.bindLong(3, msgType);

        //插入或更新所属会话，取得会话id
        long threadId = insertConversation(entity);
        // insertConversation runs while the statement is being bound, so the conversation table is
        // written before the message row; if the message insert later fails, the conversation
        // change stays in place.
        stmt.bindLong(4, threadId);
 
        String from = entity.getForm();
        if(!TextUtil.isEmpty(from)) {
            stmt.bindString(5, from);
        }
 
        String to = entity.getTo();
        if(!TextUtil.isEmpty(to)) {
            stmt.bindString(6, to);
        }

        // Stored as 1 or 0; buildECMessage does not restore the read flag.
        stmt.bindLong(7, entity.isRead() ? 1 : 0);

        ECMessageBody body = entity.getBody();
        if(body != null) {
        	
        	// The body cast follows the message type, so a TXT or CMD message must carry a body
        	// that is an ECTextMessageBody, or the cast throws ClassCastException.
        	if(entity.getType() == ECMessage.Type.TXT || entity.getType() == ECMessage.Type.CMD) {
                String text = ((ECTextMessageBody) body).getMessage();
                if (!TextUtil.isEmpty(text)) {
                    stmt.bindString(8, text);
                }
            } else if(entity.getType() == ECMessage.Type.CALL) {
                String text = ((ECCallMessageBody) body).getCallText();
                if (!TextUtil.isEmpty(text)) {
                    stmt.bindString(8, text);
                }
            } else if(entity.getType() == ECMessage.Type.LOCATION) {
                ECLocationMessageBody loacationBody = (ECLocationMessageBody) body;
                // The whole location body is stored as its toString form; packageBody later parses
                // BODY as JSON with lon, lat and title keys.
                String bodyStr = loacationBody.toString();
                if (!TextUtil.isEmpty(bodyStr)) {
                    stmt.bindString(8, bodyStr);
                }
                String localUrl = loacationBody.getLocalUrl();
                if (!TextUtil.isEmpty(localUrl)) {

                    stmt.bindString(15, localUrl);
                }
            } else if(entity.getType() == ECMessage.Type.RICH_TEXT) {

                // Rich text is flattened to JSON through buildRichBody; its remote URL goes to
                // FILE_URL and its local URL to FILE_PATH.
                ECPreviewMessageBody loacationBody = (ECPreviewMessageBody) body;
                String bodyStr = buildRichBody(loacationBody);

                if (!TextUtil.isEmpty(bodyStr)) {
                    stmt.bindString(8, bodyStr);
                }

                String remoteUrl = loacationBody.getRemoteUrl();
                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }

                String localUrl = loacationBody.getLocalUrl();
                if (!TextUtil.isEmpty(localUrl)) {
                    stmt.bindString(15, localUrl);
                }

            } else if(entity.getType() == ECMessage.Type.FILE
            		|| entity.getType() == ECMessage.Type.IMAGE 
            		|| entity.getType() == ECMessage.Type.VOICE 
            		|| entity.getType() == ECMessage.Type.VIDEO) {
                
            	// File, image, voice and video bodies share the FILE_URL and FILE_PATH columns;
            	// empty paths stay NULL.
            	String remotePath = ((ECFileMessageBody) body).getRemoteUrl();
            	if(!TextUtil.isEmpty(remotePath)) {
            		stmt.bindString(14, remotePath);
            	}
            	
            	String localPath = ((ECFileMessageBody) body).getLocalUrl();
            	if(!TextUtil.isEmpty(localPath)) {
            		stmt.bindString(15, localPath);
            	}
            	
            	// The voice duration goes into DURATION only when a local path is present;
            	// otherwise DURATION stays NULL and reads back as 0.
            	if(body instanceof ECVoiceMessageBody) {
            		Integer duration = ((ECVoiceMessageBody) body).getDuration();
            		if(!TextUtil.isEmpty(localPath)) {
                		stmt.bindLong(16, duration);
                	}
            	}
            }
        }
 
        // A missing direction is stored as 0, while updateConversationBody uses the SEND ordinal
        // for the same case.
        Integer boxType = entity.getDirection() == null ? 0 : entity.getDirection().ordinal();
        if(boxType != null) {
            stmt.bindLong(9, boxType);
        }

        // getMsgStatus must not be null here, because ordinal() is called on it directly.
        Integer state = entity.getMsgStatus().ordinal();
        if(state != null) {
            stmt.bindLong(10, state);
        }

        // Both date columns come from the same getMsgTime value, stored as decimal text, for
        // example 1500 becomes "1500".
        Long serverTime = entity.getMsgTime();
        if(serverTime != null) {
            stmt.bindString(11, serverTime+"");
        }

        // A time of 0 or less is replaced by the current System.currentTimeMillis in RECEIVE_DATE
        // only; CREATE_DATE keeps the raw value, for example "0".
        Long created_time = entity.getMsgTime();
        if(created_time > 0) {
            stmt.bindString(12, created_time+"");
        } else {
            stmt.bindString(12, "" + System.currentTimeMillis());
        }

        String userData = entity.getUserData();
        if(!TextUtil.isEmpty(userData)) {
            stmt.bindString(13, userData);
        }
        
        // When DBECMessageTools gives no type, MESSAGE_TYPE_EX is left NULL.
        UserData.messagType type  = DBECMessageTools.getInstance().getMessagType(entity);
        if (type != null) {
            stmt.bindLong(19, type.ordinal());
        }
    }

    /**
     * Serialises a preview body to a JSON object with title, url and desc, adding imagePath only
     * when a thumbnail URL exists. A null body gives "{}", and a JSONException is printed and
     * leaves whatever keys were already added.
     */
    private String buildRichBody(ECPreviewMessageBody loacationBody) {
        JSONObject object = new JSONObject();

        if (loacationBody != null) {
            try {
                object.put("title", loacationBody.getTitle());
                object.put("url",loacationBody.getUrl());
                object.put("desc",loacationBody.getDescContent());
                if (loacationBody.getThumbnailFileUrl() != null) {
                    object.put("imagePath", loacationBody.getThumbnailFileUrl());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    /**
     * Parses the JSON written by the other buildRichBody overload and copies each key that is
     * present into a new preview body. An empty string or invalid JSON gives a body with no fields
     * set, never null.
     */
    private ECPreviewMessageBody buildRichBody(String body) {
        ECPreviewMessageBody richTextBody = new ECPreviewMessageBody();
        if (!TextUtil.isEmpty(body)) {
            try {
                JSONObject object = new JSONObject(body);
                if (object.has("title") ) {
                    richTextBody.setTitle(object.getString("title"));
                }
                if (object.has("url")) {
                    richTextBody.setUrl(object.getString("url"));
                }
                if (object.has("desc")) {
                    richTextBody.setDescContent(object.getString("desc"));
                }

                if (object.has("imagePath")) {
                    richTextBody.setThumbnailFileUrl(object.getString("imagePath"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return richTextBody;
    }

    /**
     * Builds a new conversation for a message that has none yet. The caller persists it with
     * insertSessionRecord.
     */
    public RXConversation message2Conversation(ECMessage message, boolean isTransferMe) {
        RXConversation con = new RXConversation();
        // For transfer messages, the conversation, the message's session id and its sender are all
        // forced to the fixed id "10087". This mutates the passed message, and bindValues later
        // binds that sender into SENDER.
        if (isTransferMe) {
            con.setSessionId("10087");
            message.setSessionId("10087");
            message.setFrom("10087");
        } else {
            con.setSessionId(message.getSessionId());
        }

        // Only a received message for a conversation that is not currently open starts at an
        // unread count of 1; otherwise the count is left at the RXConversation default.
        if (!DBECMessageTools.getInstance().isChattingCurrent(message.getSessionId())) {
            if (message.getDirection() == ECMessage.Direction.RECEIVE) {
                con.setUnreadCount(1);
            }
        }
        updateConversationBody(message, con);
        return con;
    }

    /**
     * Sets the conversation's preview text from the message type. It starts with the msgId as a
     * fallback, which stays in place for types not listed here, including a CALL whose call type
     * is neither VOICE nor VIDEO.
     */
    public void setConversationContent(ECMessage entity, RXConversation conversation) {
        conversation.setContent(entity.getMsgId());
        if (DBECMessageTools.getInstance().isBurnMessage(entity)) {
            // Burn-after-read messages hide their content behind one of two fixed phrases, chosen
            // by direction.
            conversation.setContent(entity.getDirection() == ECMessage.Direction.RECEIVE ? "你收到了一条悄悄话" : "你发送了一条悄悄话");
        } else {
            if(entity.getType() == ECMessage.Type.TXT) {
                    conversation.setContent(((ECTextMessageBody) entity.getBody()).getMessage());
            } else if(entity.getType() == ECMessage.Type.VOICE) {
                conversation.setContent("[语音]");
            } else if(entity.getType() == ECMessage.Type.VIDEO) {
                conversation.setContent("[视频]");
            } else if(entity.getType() == ECMessage.Type.IMAGE) {
                conversation.setContent("[图片]");
            } else if(entity.getType() == ECMessage.Type.LOCATION) {
            	conversation.setContent("[位置]");
            } else if(entity.getType() == ECMessage.Type.FILE) {
            	conversation.setContent("[文件]");
            }  else if(entity.getType() == ECMessage.Type.RICH_TEXT) {
                // The link preview shows a fixed prefix followed by the preview title, so a null
                // title appears as the text "null".
                conversation.setContent("[连接] " + ((ECPreviewMessageBody) entity.getBody()).getTitle());
            } else if (entity.getType() == ECMessage.Type.CMD) {
            	conversation.setContent(((ECCmdMessageBody) entity.getBody()).getMessage());
            } else if(entity.getType() == ECMessage.Type.CALL) {
                // The call label depends on getCallType, which packageBody restores from USER_DATA
                // when a message is read back.
                ECCallMessageBody body = (ECCallMessageBody)entity.getBody();
                if (body.getCallType() == ECCallMessageBody.CallType.VOICE) {
                    conversation.setContent("[语音聊天]");
                } else if (body.getCallType() == ECCallMessageBody.CallType.VIDEO) {
                    conversation.setContent("[视频聊天]");
                }
            }
        }
    }

    /**
     * Finds or creates the conversation for a message, refreshes its preview, unread count and
     * status, and returns its row id for OWN_THREAD_ID. A failed lookup yields a new record, and
     * an update failure is logged without stopping the message write.
     */
    public long insertConversation(ECMessage entity) {
        long ownThreadId;

        // Transfer-sync and file-transfer messages are all grouped under the session "10087"
        // instead of their own session id.
        boolean isTransferMe = FileTransferHelper.getInstance().isTransferSyncMessage(entity)
                || FileTransferHelper.getInstance().isFileTransferMessage(entity);

        RXConversation conversation = DBRXConversationTools.getInstance().
                queryConversionBySessionId(isTransferMe ? "10087" : entity.getSessionId());
        // When no conversation exists, message2Conversation builds one and insertSessionRecord
        // stores it. Its result becomes the thread id even when it is negative; listeners are
        // notified only for a non-negative id.
        if (conversation == null) {
            //插入会话
            ownThreadId = DBRXConversationTools.getInstance().insertSessionRecord
                    (message2Conversation(entity, isTransferMe), false);

            LogUtil.d("insertSessionRecord insert result " + ownThreadId);
            if (ownThreadId >= 0) {
               DBRXConversationTools.getInstance().notifyChanged("" + ownThreadId);
            }
        } else {
            // Reuses the existing conversation's id as the thread id.
            ownThreadId = conversation.getId();
            LogUtil.d("insertSessionRecord already exist ownThreadId is  " + ownThreadId);
            try {

                // The unread count grows only for received messages in a chat that is not open.
                if (!DBECMessageTools.getInstance().isChattingCurrent(conversation.getSessionId())) {

                    if (entity.getDirection() == ECMessage.Direction.RECEIVE) {
                        // getId is 0 or less only before the first insert, because
                        // updateKeyAfterInsert stores the rowid afterwards; rebinding an already
                        // stored message for an update therefore does not count it as unread
                        // twice.
                        if (entity.getId() <= 0) {
                            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                        }
                    }
                }

                // The refreshed preview is written and listeners are notified before the message
                // row itself is stored.
                updateConversationBody(entity, conversation);
                DBRXConversationTools.getInstance().update(conversation);
                DBRXConversationTools.getInstance().notifyChanged("" + ownThreadId);
            } catch (Exception e) {
                LogUtil.e("insertSessionRecord DBConverationTools update conversation Exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        return ownThreadId;
    }

    /**
     * Copies the message's burn flag, direction, contact, preview text, time, status and display
     * type onto the conversation without saving it. Both the insert and the update paths in
     * insertConversation use it.
     */
    public void updateConversationBody(ECMessage entity ,RXConversation conversation) {
        // The burn flag is looked up again by msgId through DBECMessageTools, not taken from the
        // entity: 1 for BurnMsg, otherwise 0.
        conversation.setBurnAfterRead(DBECMessageTools.getInstance().getMessageType(entity.getMsgId()) == UserData.messagType.BurnMsg
				? 1 : 0 );
        // A null direction counts as SEND here.
        conversation.setBoxType(entity.getDirection() == null ? ECMessage.Direction.SEND.ordinal() : entity.getDirection().ordinal());

        // User data containing a GroupNotice key clears the contact id; any other message uses the
        // sender as the contact.
        if (entity.getUserData() != null && UserData.build(entity.getUserData()).containsKey("GroupNotice")) {
            conversation.setContactId("");
        } else {
            conversation.setContactId(entity.getForm());
        }

        setConversationContent(entity, conversation);

        // A message time of 0 is replaced by the current time, so the conversation always gets a
        // usable sort time.
        conversation.setDateTime(entity.getMsgTime() == 0 ? System.currentTimeMillis() : entity.getMsgTime());
        conversation.setSendStatus(entity.getMsgStatus().ordinal());

        // CMD messages are shown in the conversation list as TXT.
        if(entity.getType() == ECMessage.Type.CMD) {
            conversation.setMsgType(ECMessage.Type.TXT.ordinal());
        } else {
            conversation.setMsgType(entity.getType().ordinal());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is _id at the given offset; NULL maps to a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }


    @Override
    public ECMessage readEntity(Cursor cursor, int offset) {
        // The stored type ordinal chooses which SDK message subclass createECMessage builds; a
        // NULL type reads as ordinal 0.
        int typeInteger = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        ECMessage.Type mtype = getMsgType(typeInteger);

        ECMessage mECMessage = ECMessage.createECMessage(mtype);

        buildECMessage(cursor, mECMessage, offset);

        return mECMessage;

    }

    private ECMessage.Type getMsgType(int typeInteger) {
        // Precondition: the stored ordinal must lie within ECMessage.Type.values(), or the array
        // lookup throws.
        ECMessage.Type mtype = ECMessage.Type.values()[typeInteger];
        return mtype;
    }

    /**
     * Fills an existing message from a cursor row starting at offset. Columns are read by property
     * position, so the offsets here must track the Properties order. Both readEntity overloads
     * delegate here.
     */
    public void buildECMessage(Cursor cursor, ECMessage mECMessage, int offset) {

        // A NULL _id becomes -1, which insertConversation treats as not yet stored.
        mECMessage.setId(cursor.isNull(offset) ? -1 : cursor.getLong(offset));
        mECMessage.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        mECMessage.setType(getMsgType(cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2)));
        mECMessage.setFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        mECMessage.setTo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        Integer dir = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        if (dir != null) {
            mECMessage.setDirection(ECMessage.Direction.values()[dir]);
        }
        // A receiver beginning with g or G makes the receiver the session, for example To "g12"
        // gives session "g12". Otherwise a received message uses its sender and a sent one its
        // receiver.
        if (mECMessage.getTo() != null && mECMessage.getTo().toLowerCase().startsWith("g")) {
            mECMessage.setSessionId(mECMessage.getTo());
        } else if (mECMessage.getDirection() == ECMessage.Direction.RECEIVE) {
            mECMessage.setSessionId(mECMessage.getForm());
        } else {
            mECMessage.setSessionId(mECMessage.getTo());
        }
        // The type ordinal is read again here so that packageBody can build a body that matches
        // the stored type.
        int msgType = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        packageBody(mECMessage, cursor, offset, msgType);

        // A NULL SEND_STATUS leaves the status as createECMessage set it; a non-NULL value must be
        // a valid MessageStatus ordinal.
        Integer stateInt = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        if (stateInt != null) {
            mECMessage.setMsgStatus(ECMessage.MessageStatus.values()[stateInt]);
        }
        try {

            // Time is restored from RECEIVE_DATE. When that column is NULL, Long.parseLong(null)
            // throws NumberFormatException, which is caught, so the message time keeps its prior
            // value.
            mECMessage.setMsgTime(Long.parseLong(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)));
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        // USER_DATA is set last and overwrites any value packageBody set for CALL messages with
        // the same string.
        mECMessage.setUserData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * Rebuilds the typed body for one row, choosing the branch by the stored type ordinal and
     * setting the message type to match. Ordinals for types with no branch fall back to a TXT
     * message with a fixed notice text.
     */
    private void packageBody(ECMessage ecMessage, Cursor cursor, int offset, int msgType) {
        // TXT and CMD take their text from BODY; a NULL BODY gives a body whose text is null.
        if (msgType == ECMessage.Type.TXT.ordinal()) {
            String text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
            ecMessage.setType(ECMessage.Type.TXT);

            ECTextMessageBody textBody = new ECTextMessageBody(text);
            textBody.setMessage(text);
            ecMessage.setBody(textBody);
        } else if(msgType == ECMessage.Type.CMD.ordinal()) {
            String text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
            ecMessage.setType(ECMessage.Type.CMD);

            ECCmdMessageBody textBody = new ECCmdMessageBody(text);
            textBody.setMessage(text);
            ecMessage.setBody(textBody);
        }    else if (msgType == ECMessage.Type.RICH_TEXT.ordinal()) {
            String text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
            ecMessage.setType(ECMessage.Type.RICH_TEXT);

            // The preview body comes from the JSON in BODY and is never null, even when BODY is
            // NULL or invalid.
            ECPreviewMessageBody textBody = buildRichBody(text);
            String thumbnailPath = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
            String localPath = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);

            // FILE_URL replaces any imagePath read from the JSON, null included.
            textBody.setThumbnailFileUrl(thumbnailPath);
            textBody.setLocalUrl(localPath);

            ecMessage.setBody(textBody);
        } else if(msgType == ECMessage.Type.CALL.ordinal()) {
        	ecMessage.setType(ECMessage.Type.CALL);

        	String text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        	String userData = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);

            ECCallMessageBody callBody = new ECCallMessageBody(text);

            // The call type is restored only when USER_DATA contains the message-type key; a
            // non-empty value equal to VOICE_CALL gives VOICE, and any other value gives VIDEO.
            if (userData != null && userData.contains("com.yuntongxun.rongxin.message_type")) {

                String msgType1 = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
                if (!TextUtils.isEmpty(msgType1)) {
                    callBody.setCallType(msgType1.equals(UserData.messagType.VOICE_CALL.toString())? ECCallMessageBody.CallType.VOICE :
                            ECCallMessageBody.CallType.VIDEO);
                }
            }

            ecMessage.setUserData(userData);
            ecMessage.setBody(callBody);
        } else {
            // Every remaining type reads its remote path, local path and user data from FILE_URL,
            // FILE_PATH and USER_DATA.
            String remoteUrl = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        	String localPath = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        	String userData = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
            if(msgType == ECMessage.Type.VOICE.ordinal()) {
                ecMessage.setType(ECMessage.Type.VOICE);

                int duration = cursor.isNull(offset + 15) ? 0 : cursor.getInt(offset + 15);
                // The voice body is built on the local file, or an empty path when FILE_PATH is
                // NULL, and its duration is then set from DURATION, which is 0 when NULL.
                ECVoiceMessageBody voiceBody = new ECVoiceMessageBody(new File(localPath == null ? "" : localPath), 0);
                voiceBody.setLocalUrl(localPath);
                voiceBody.setRemoteUrl(remoteUrl);

                ecMessage.setBody(voiceBody);
                voiceBody.setDuration(duration);
            } else if(msgType == ECMessage.Type.IMAGE.ordinal() || msgType == ECMessage.Type.FILE.ordinal()
            		|| msgType == ECMessage.Type.VIDEO.ordinal()) {
            	// FILE keeps the plain file body, while IMAGE and VIDEO switch to their own
            	// subclass with a thumbnail URL made by adding "_thum" to the remote URL.
            	ECFileMessageBody fileBody = new ECFileMessageBody();
            	if(msgType == ECMessage.Type.FILE.ordinal()) {
                    ecMessage.setType(ECMessage.Type.FILE);
                } else if(msgType == ECMessage.Type.IMAGE.ordinal()) {
            		fileBody = new ECImageMessageBody();
                    ((ECImageMessageBody)fileBody).setThumbnailFileUrl(remoteUrl + "_thum");
                    ecMessage.setType(ECMessage.Type.IMAGE);
                } else {
            		fileBody = new ECVideoMessageBody();
                    ((ECVideoMessageBody)fileBody).setThumbnailUrl(remoteUrl + "_thum");
                    ecMessage.setType(ECMessage.Type.VIDEO);
                }
            	fileBody.setLocalUrl(localPath);
                fileBody.setRemoteUrl(remoteUrl);

                // The file name is filled in only when USER_DATA mentions fileName; without it the
                // body keeps no file name.
                if (userData != null && userData.contains("fileName")) {
                    String fileName = UserData.getInstance().getResultByKey(userData, "fileName");

                    // An empty fileName value falls back to the last path segment: the remote URL
                    // for received messages and the local path for sent ones.
                    if (TextUtils.isEmpty(fileName)) {
                        try {
                            if (ecMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                                if (TextUtils.isEmpty(fileName)) {
                                    if (remoteUrl != null) {
                                        // For example, "/data/a/b.jpg" gives "b.jpg"; a path
                                        // without a slash is returned whole, since lastIndexOf
                                        // gives -1.
                                        fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
                                    } else {
                                        fileName = null;
                                    }
                                }

                            } else {
                                if (TextUtils.isEmpty(fileName)) {
                                    if (localPath != null) {
                                        fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
                                    } else {
                                        fileName = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while deriving the name sets a fixed Chinese fallback
                            // name.
                            fileName = "未知文件";
                        }
                    }

                    fileBody.setFileName(fileName);
                }

                ecMessage.setBody(fileBody);
            } else if (msgType == ECMessage.Type.LOCATION.ordinal()) {
                // Location reads lat, lon and title from the JSON in BODY and the local snapshot
                // path from FILE_PATH.
                String text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);

                ecMessage.setType(ECMessage.Type.LOCATION);
                try {
                    // Invalid JSON or a missing key throws JSONException, which is swallowed, so
                    // the message keeps no body.
                    JSONObject object = new JSONObject(text);

                    String lon = object.getString("lon");
                    String lat = object.getString("lat");
                    ECLocationMessageBody textBody = new ECLocationMessageBody(Double.parseDouble(lat), Double.parseDouble(lon));
                    textBody.setLocalUrl(localPath);
                    textBody.setTitle(object.getString("title"));
                    ecMessage.setBody(textBody);
                } catch (JSONException e) {}
            } else {
                //当前版本暂不支持此消息
                ecMessage.setType(ECMessage.Type.TXT);
                // Unknown stored types still produce a readable TXT message with a fixed notice
                // text, so the caller always gets a body in this branch.
                ECTextMessageBody textBody = new ECTextMessageBody("当前版本暂不支持此消息，请升级版本查看");
                ecMessage.setBody(textBody);
            }
        }
    }

    @Override
    public void readEntity(Cursor cursor, ECMessage entity, int offset) {

        // Refills an existing entity in place through the same path that readEntity uses for new
        // objects.
        buildECMessage(cursor, entity, offset);

    }

    
     /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ECMessage entity, long rowId) {
        // Stores the new rowid on the entity, so its later getId is positive and a rebind includes
        // _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ECMessage entity) {
        // A null entity has a null key; otherwise the entity's id is returned, which is -1 for a
        // NULL _id read by buildECMessage.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(ECMessage entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this entity.
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ECMessage entity) {
        // Same binding rules as the SQLiteStatement overload, for greenDAO's Database wrapper;
        // unbound parameters become NULL after clearing.
        stmt.clearBindings();

        long id = entity.getId();
        // Binding _id only when positive lets SQLite assign a rowid on first insert.
        if (id > 0) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }

        Integer msgType = entity.getType().ordinal();
        LogUtil.d("RongXin.", "entity.getType " + entity.getType().name() + ",msgId:" + entity.getMsgId());
        stmt.bindLong(3, msgType);

        //插入或更新所属会话，取得会话id
        long threadId = insertConversation(entity);
        // The conversation is inserted or refreshed here, before the rest of the row is bound, and
        // its id is stored as OWN_THREAD_ID.
        stmt.bindLong(4, threadId);

        String from = entity.getForm();
        if(!TextUtil.isEmpty(from)) {
            stmt.bindString(5, from);
        }

        String to = entity.getTo();
        if(!TextUtil.isEmpty(to)) {
            stmt.bindString(6, to);
        }

        stmt.bindLong(7, entity.isRead() ? 1 : 0);

        ECMessageBody body = entity.getBody();
        if(body != null) {

            if(entity.getType() == ECMessage.Type.TXT || entity.getType() == ECMessage.Type.CMD) {
                String text = ((ECTextMessageBody) body).getMessage();
                if (!TextUtil.isEmpty(text)) {
                    stmt.bindString(8, text);
                }
            } else if(entity.getType() == ECMessage.Type.CALL) {
                String text = ((ECCallMessageBody) body).getCallText();
                if (!TextUtil.isEmpty(text)) {
                    stmt.bindString(8, text);
                }
            } else if(entity.getType() == ECMessage.Type.LOCATION) {
                ECLocationMessageBody loacationBody = (ECLocationMessageBody) body;
                String bodyStr = loacationBody.toString();
                if (!TextUtil.isEmpty(bodyStr)) {
                    stmt.bindString(8, bodyStr);
                }
                String localUrl = loacationBody.getLocalUrl();
                if (!TextUtil.isEmpty(localUrl)) {

                    stmt.bindString(15, localUrl);
                }
            } else if(entity.getType() == ECMessage.Type.RICH_TEXT) {

                ECPreviewMessageBody loacationBody = (ECPreviewMessageBody) body;
                String bodyStr = buildRichBody(loacationBody);

                if (!TextUtil.isEmpty(bodyStr)) {
                    stmt.bindString(8, bodyStr);
                }

                String remoteUrl = loacationBody.getRemoteUrl();
                if (!TextUtil.isEmpty(remoteUrl)) {
                    stmt.bindString(14, remoteUrl);
                }

                String localUrl = loacationBody.getLocalUrl();
                if (!TextUtil.isEmpty(localUrl)) {
                    stmt.bindString(15, localUrl);
                }

            } else if(entity.getType() == ECMessage.Type.FILE
                    || entity.getType() == ECMessage.Type.IMAGE
                    || entity.getType() == ECMessage.Type.VOICE
                    || entity.getType() == ECMessage.Type.VIDEO) {

                String remotePath = ((ECFileMessageBody) body).getRemoteUrl();
                if(!TextUtil.isEmpty(remotePath)) {
                    stmt.bindString(14, remotePath);
                }

                String localPath = ((ECFileMessageBody) body).getLocalUrl();
                if(!TextUtil.isEmpty(localPath)) {
                    stmt.bindString(15, localPath);
                }

                if(body instanceof ECVoiceMessageBody) {
                    Integer duration = ((ECVoiceMessageBody) body).getDuration();
                    if(!TextUtil.isEmpty(localPath)) {
                        stmt.bindLong(16, duration);
                    }
                }
            }
        }

        // A null direction is stored as 0, and getMsgStatus below must be non-null.
        Integer boxType = entity.getDirection() == null ? 0 : entity.getDirection().ordinal();
        if(boxType != null) {
            stmt.bindLong(9, boxType);
        }

        Integer state = entity.getMsgStatus().ordinal();
        if(state != null) {
            stmt.bindLong(10, state);
        }

        Long serverTime = entity.getMsgTime();
        if(serverTime != null) {
            stmt.bindString(11, serverTime+"");
        }

        // RECEIVE_DATE falls back to the current time when getMsgTime is 0 or less; buildECMessage
        // restores the message time from this column.
        Long created_time = entity.getMsgTime();
        if(created_time > 0) {
            stmt.bindString(12, created_time+"");
        } else {
            stmt.bindString(12, "" + System.currentTimeMillis());
        }

        String userData = entity.getUserData();
        if(!TextUtil.isEmpty(userData)) {
            stmt.bindString(13, userData);
        }

        // The DBECMessageTools message type fills MESSAGE_TYPE_EX at index 19, or leaves it NULL
        // when absent.
        UserData.messagType type  = DBECMessageTools.getInstance().getMessagType(entity);
        if (type != null) {
            stmt.bindLong(19, type.ordinal());
        }
    }
}
