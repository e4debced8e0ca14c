/*
 * Maps RXGroupNotice objects to the two-column RXGROUP_NOTICE table for greenDAO: an auto-assigned
 * row id and a creation time. It follows the same pattern as the other DAOs. Statements are bound
 * by property ordinal plus one, rows are read by base offset plus ordinal, and the id SQLite
 * assigns on insert is written back to the entity.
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
 * DAO for table "RXGROUP_NOTICE".
 */
public class RXGroupNoticeDao extends AbstractDao<RXGroupNotice, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "RXGROUP_NOTICE";

    public static class Properties {
        /**
         * Ordinal 0 maps to parameter 1 and to cursor offset + 0. DateCreate, at ordinal 1, maps
         * to parameter 2 and offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateCreate = new Property(1, long.class, "dateCreate", false, "DATE_CREATE");
    }

    public RXGroupNoticeDao(DaoConfig config) {
        super(config);
    }

    public RXGroupNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE_CREATE is NOT NULL, which fits the primitive long in the entity; a notice with no
        // time set is stored as 0.
        db.execSQL("CREATE TABLE " + constraint + "\"RXGROUP_NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE_CREATE\" INTEGER NOT NULL );"); // 1: dateCreate
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXGROUP_NOTICE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RXGroupNotice entity) {
        // Clears any values left on the reused statement from a previous entity.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the row id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getDateCreate());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RXGroupNotice entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXGroupNotice readEntity(Cursor cursor, int offset) {
        RXGroupNotice entity = new RXGroupNotice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXGroupNotice entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Read without an isNull check because the column is NOT NULL.
        entity.setDateCreate(cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(RXGroupNotice entity, long rowId) {
        // Copies the new row id into the entity so that later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXGroupNotice entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(RXGroupNotice entity) {
        // An entity without an id counts as new, so greenDAO's save inserts it rather than
        // updating it.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
