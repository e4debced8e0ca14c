/*
 * Maps the SDK's ECGroup to the ECGROUP table for greenDAO. bindValues writes nine columns in
 * Properties order, and readEntity reads them back starting at an offset, so the same code also
 * reads a group's columns that come after other columns in a joined row. Scope and Permission are
 * stored as ordinals and read back by position in values(), which makes the enum order part of the
 * stored format. The key is the group id the entity carries, not SQLite's row id.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ECGROUP": the groups of the SDK, keyed by group id. The table has no "_id", as the
 * conversation list joins it and names RXCONVERSATION's "_id" unqualified.
 */
public class ECGroupDao extends AbstractDao<ECGroup, String> {

    public static final String TABLENAME = "ECGROUP";

    /** IS_NOTICE holds 1 while the group's new messages are notified and 2 while they are not. */
    public static final int NOTICE_ON = 1;
    public static final int NOTICE_OFF = 2;

    /**
     * Properties of entity ECGroup. GROUP_TYPE holds the Scope ordinal, PERMISSION the Permission
     * ordinal and JOINED 1 for a group that the user is in, else 0.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position. Only GroupId is flagged as the primary
         * key.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
        public final static Property GroupType = new Property(3, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property Permission = new Property(4, int.class, "permission", false, "PERMISSION");
        public final static Property Count = new Property(5, int.class, "count", false, "COUNT");
        public final static Property DateCreated = new Property(6, String.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Joined = new Property(7, int.class, "joined", false, "JOINED");
        public final static Property IsNotice = new Property(8, int.class, "isNotice", false, "IS_NOTICE");
    }

    public ECGroupDao(DaoConfig config) {
        super(config);
    }

    public ECGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, creation can run against a database that already has the table without
     * failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ECGROUP\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"NAME\" TEXT," + // 1: name
                "\"OWNER\" TEXT," + // 2: owner
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 3: groupType
                "\"PERMISSION\" INTEGER NOT NULL ," + // 4: permission
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"DATE_CREATED\" TEXT," + // 6: dateCreated
                "\"JOINED\" INTEGER NOT NULL ," + // 7: joined
                "\"IS_NOTICE\" INTEGER NOT NULL );"); // 8: isNotice
    }

    /**
     * With ifExists set, dropping a table that is not there does not fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECGROUP\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ECGroup entity) {
        // Clearing first matters because the statement is reused: it keeps parameters from the
        // previous entity from staying bound. Bind indices are 1-based, one above each Property
        // ordinal.
        stmt.clearBindings();
        RXConversationDao.bindString(stmt, 1, entity.getGroupId());
        RXConversationDao.bindString(stmt, 2, entity.getName());
        RXConversationDao.bindString(stmt, 3, entity.getOwner());
        // A Scope at ordinal 2 is stored as 2. readEntity turns it back with Scope.values()[2].
        stmt.bindLong(4, entity.getScope().ordinal());
        stmt.bindLong(5, entity.getPermission().ordinal());
        stmt.bindLong(6, entity.getCount());
        RXConversationDao.bindString(stmt, 7, entity.getDateCreated());
        stmt.bindLong(8, entity.isJoined() ? 1 : 0);
        // A true isNotice is stored as 1 and a false one as 2.
        stmt.bindLong(9, entity.isNotice() ? NOTICE_ON : NOTICE_OFF);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ECGroup entity) {
        // Wrapping the platform statement lets both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the GROUP_ID column at the given offset.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ECGroup readEntity(Cursor cursor, int offset) {
        ECGroup entity = new ECGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ECGroup entity, int offset) {
        entity.setGroupId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A stored ordinal outside the enum throws ArrayIndexOutOfBoundsException here.
        entity.setScope(ECGroup.Scope.values()[cursor.getInt(offset + 3)]);
        entity.setPermission(ECGroup.Permission.values()[cursor.getInt(offset + 4)]);
        entity.setCount(cursor.getInt(offset + 5));
        entity.setDateCreated(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Only exactly 1 reads as joined.
        entity.setJoined(cursor.getInt(offset + 7) == 1);
        // Any value other than 2 reads as notified, so 0 reads the same as 1. This is the reverse
        // of the test used for JOINED.
        entity.setIsNotice(cursor.getInt(offset + 8) != NOTICE_OFF);
    }

    @Override
    protected String updateKeyAfterInsert(ECGroup entity, long rowId) {
        // The inserted row id is ignored; the entity keeps its own group id as its key.
        return entity.getGroupId();
    }

    @Override
    public String getKey(ECGroup entity) {
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    protected boolean hasKey(ECGroup entity) {
        // An entity whose group id is null counts as having no key.
        return entity.getGroupId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Rows can be updated by group id.
        return true;
    }
}
