/*
 * Maps RXUserSetting objects to RXUSER_SETTING for greenDAO, keyed by the text user name instead
 * of a row id. The two flags are stored as INTEGER 1 or 0, and the update time is nullable text.
 * Binding reuses bindString from RXConversationDao, which shares this package, so a null string
 * leaves its parameter NULL. The key has to be set before a row is written, because nothing on
 * insert generates it.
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
 * DAO for table "RXUSER_SETTING". The key is the user name; the table has no "_id", as the
 * conversation list joins it and names RXCONVERSATION's "_id" unqualified.
 */
public class RXUserSettingDao extends AbstractDao<RXUserSetting, String> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "RXUSER_SETTING";

    public static class Properties {
        /**
         * The user name is both the primary key and ordinal 0, which makes it parameter 1 and
         * cursor offset + 0.
         */
        public final static Property Username = new Property(0, String.class, "username", true, "USERNAME");
        public final static Property NewMsgNotification = new Property(1, boolean.class, "newMsgNotification", false, "NEW_MSG_NOTIFICATION");
        public final static Property StickyTop = new Property(2, boolean.class, "stickyTop", false, "STICKY_TOP");
        public final static Property UpdateTime = new Property(3, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public RXUserSettingDao(DaoConfig config) {
        super(config);
    }

    public RXUserSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME is TEXT PRIMARY KEY NOT NULL with no AUTOINCREMENT. An insert whose user name
        // is null binds NULL and fails the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"RXUSER_SETTING\" (" + //
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: username
                "\"NEW_MSG_NOTIFICATION\" INTEGER NOT NULL ," + // 1: newMsgNotification
                "\"STICKY_TOP\" INTEGER NOT NULL ," + // 2: stickyTop
                "\"UPDATE_TIME\" TEXT);"); // 3: updateTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXUSER_SETTING\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RXUserSetting entity) {
        // Clears values left on the reused statement, so a null update time cannot inherit the
        // previous entity's value.
        stmt.clearBindings();
        // The key goes in at parameter 1 and, unlike the row-id tables, it is always bound: it
        // cannot be left for SQLite to fill.
        RXConversationDao.bindString(stmt, 1, entity.getUsername());
        // True is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(2, entity.getNewMsgNotification() ? 1L : 0L);
        stmt.bindLong(3, entity.getStickyTop() ? 1L : 0L);
        RXConversationDao.bindString(stmt, 4, entity.getUpdateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RXUserSetting entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString at the base offset.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RXUserSetting readEntity(Cursor cursor, int offset) {
        RXUserSetting entity = new RXUserSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXUserSetting entity, int offset) {
        entity.setUsername(cursor.isNull(offset) ? null : cursor.getString(offset));
        // The two NOT NULL flag columns are read with getShort(...) != 0, so a stored 1 gives true
        // and 0 gives false.
        entity.setNewMsgNotification(cursor.getShort(offset + 1) != 0);
        entity.setStickyTop(cursor.getShort(offset + 2) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(RXUserSetting entity, long rowId) {
        // The SQLite rowId is ignored: the key is the user name the caller already set, so the
        // entity is returned unchanged.
        return entity.getUsername();
    }

    @Override
    public String getKey(RXUserSetting entity) {
        return entity != null ? entity.getUsername() : null;
    }

    @Override
    protected boolean hasKey(RXUserSetting entity) {
        // A setting without a user name counts as unsaved, and save then tries an insert, which
        // the NOT NULL key rejects.
        return entity.getUsername() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
