/*
 * Maps RXImgInfo objects to RXIMG_INFO for greenDAO; the table holds nothing but the auto-assigned
 * row id. Inserting an entity creates a row and writes its new id back, and reading one fills that
 * id alone. Any column added later must go into Properties, createTable, bindValues and readEntity
 * at the same ordinal.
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
 * DAO for table "RXIMG_INFO"; no caller stores more than a row's id yet.
 */
public class RXImgInfoDao extends AbstractDao<RXImgInfo, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "RXIMG_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public RXImgInfoDao(DaoConfig config) {
        super(config);
    }

    public RXImgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With only the key column, an insert of an entity whose id is null stores a row whose
        // content is just the next AUTOINCREMENT id.
        db.execSQL("CREATE TABLE " + constraint + "\"RXIMG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXIMG_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RXImgInfo entity) {
        // Clears values left from the previous use of the statement, so a null id cannot pick up
        // an earlier one.
        stmt.clearBindings();
        // When the id is null, nothing is bound at all and SQLite picks the id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RXImgInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the only column and is read at the base offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXImgInfo readEntity(Cursor cursor, int offset) {
        RXImgInfo entity = new RXImgInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXImgInfo entity, int offset) {
        // A NULL key column becomes a null id instead of a cursor default.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    protected Long updateKeyAfterInsert(RXImgInfo entity, long rowId) {
        // The new row id is the only data the insert produces, so it is copied back here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXImgInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(RXImgInfo entity) {
        // Without an id the entity counts as new, so greenDAO's save inserts it.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
