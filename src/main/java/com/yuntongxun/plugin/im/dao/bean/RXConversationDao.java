/*
 * Maps RXConversation objects to rows of the RXCONVERSATION table for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's fields into an insert or update
 * statement, and readEntity fills an entity from a cursor row. Four things must agree: the
 * ordinals in Properties, the column order in CREATE TABLE, the bind indexes and the cursor
 * offsets, so a new column has to be added to all four in step. The row id is the key; SQLite
 * assigns it on insert and updateKeyAfterInsert copies it back.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXCONVERSATION".
 */
public class RXConversationDao extends AbstractDao<RXConversation, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable, because queries that use this
     * constant and the table those methods build have to be the same one.
     */
    public static final String TABLENAME = "RXCONVERSATION";

    /**
     * Properties of entity RXConversation. The list queries of DBRXConversationTools name most of
     * these columns unqualified next to ECGROUP's and RXUSER_SETTING's, so each name that they
     * leave unqualified, "_id" included, may not be one of theirs.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset that readEntity adds to its base offset and, plus
         * one, the parameter index in bindValues; for the key, ordinal 0 gives offset + 0 and
         * parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property ContactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        /**
         * Primitive-typed properties such as this one sit on NOT NULL columns. Worked example:
         * ordinal 4 is bound at parameter 5 and read back at offset + 4.
         */
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(6, long.class, "dateTime", false, "DATE_TIME");
        public final static Property BoxType = new Property(7, int.class, "boxType", false, "BOX_TYPE");
        public final static Property SendStatus = new Property(8, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Sum = new Property(10, int.class, "sum", false, "SUM");
        public final static Property BurnAfterRead = new Property(11, int.class, "burnAfterRead", false, "BURN_AFTER_READ");
        /**
         * SQLite has no boolean type, so this is stored as INTEGER 1 or 0.
         */
        public final static Property IsNotice = new Property(12, boolean.class, "isNotice", false, "IS_NOTICE");
    }

    public RXConversationDao(DaoConfig config) {
        super(config);
    }

    public RXConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so calling this again does not
        // change the columns of a table that is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXCONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"CONTACT_ID\" TEXT," + // 2: contactId
                "\"USERNAME\" TEXT," + // 3: username
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unreadCount
                "\"CONTENT\" TEXT," + // 5: content
                "\"DATE_TIME\" INTEGER NOT NULL ," + // 6: dateTime
                "\"BOX_TYPE\" INTEGER NOT NULL ," + // 7: boxType
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 8: sendStatus
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 9: msgType
                "\"SUM\" INTEGER NOT NULL ," + // 10: sum
                "\"BURN_AFTER_READ\" INTEGER NOT NULL ," + // 11: burnAfterRead
                "\"IS_NOTICE\" INTEGER NOT NULL );"); // 12: isNotice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects the drop of a table that is absent, and execSQL
        // throws.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXCONVERSATION\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RXConversation entity) {
        // greenDAO reuses a compiled statement from one entity to the next, so clearing first
        // keeps a null field from carrying over the previous entity's value.
        stmt.clearBindings();
        // When the id is null, parameter 1 stays NULL and AUTOINCREMENT picks the next row id.
        // When the id is set, that exact row is written.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getSessionId());
        bindString(stmt, 3, entity.getContactId());
        bindString(stmt, 4, entity.getUsername());
        stmt.bindLong(5, entity.getUnreadCount());
        bindString(stmt, 6, entity.getContent());
        stmt.bindLong(7, entity.getDateTime());
        stmt.bindLong(8, entity.getBoxType());
        stmt.bindLong(9, entity.getSendStatus());
        stmt.bindLong(10, entity.getMsgType());
        stmt.bindLong(11, entity.getSum());
        stmt.bindLong(12, entity.getBurnAfterRead());
        // Booleans go in as 1 or 0, which matches the getShort(...) != 0 test in readEntity.
        stmt.bindLong(13, entity.getIsNotice() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RXConversation entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** A null value leaves its parameter NULL (bindings are cleared first). */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset, the first column of this entity. A query that puts other
        // columns before them passes a larger offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXConversation readEntity(Cursor cursor, int offset) {
        RXConversation entity = new RXConversation();
        // Delegating here makes a new entity and a refreshed existing one read their columns the
        // same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXConversation entity, int offset) {
        // Nullable columns are checked with isNull so that SQL NULL becomes Java null. Each later
        // property is read at offset plus its ordinal.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Primitive properties come from NOT NULL columns and are read without an isNull check.
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateTime(cursor.getLong(offset + 6));
        entity.setBoxType(cursor.getInt(offset + 7));
        entity.setSendStatus(cursor.getInt(offset + 8));
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setSum(cursor.getInt(offset + 10));
        entity.setBurnAfterRead(cursor.getInt(offset + 11));
        entity.setIsNotice(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(RXConversation entity, long rowId) {
        // Puts SQLite's new row id into the entity, so later updates and deletes find the row by
        // that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXConversation entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(RXConversation entity) {
        // An entity without an id counts as not yet stored; greenDAO's save uses this to choose
        // insert over update.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write values back into existing entity objects when it
        // refreshes or updates them.
        return true;
    }
}
