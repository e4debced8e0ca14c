/*
 * Maps the SDK's ECGroupMember to the GROUP_MEMBER table. The key type is Void, every key method
 * returns null or false, and isEntityUpdateable is false, so rows change only through queries on
 * BELONG and VOIP_ACCOUNT, never through a key. The UNIQUE pair on those two columns lets an
 * insert with replace overwrite a member already stored for that group. Role is stored as its
 * ordinal and read back by position in Role.values().
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_MEMBER": one row per account and group (BELONG), the Role ordinal in ROLE.
 * The rows have no key of their own; they are found and deleted by group and account.
 */
public class ECGroupMemberDao extends AbstractDao<ECGroupMember, Void> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Property ordinals are the column positions. None of them is flagged as a key.
     */
    public static class Properties {
        public final static Property Belong = new Property(0, String.class, "belong", false, "BELONG");
        public final static Property VoipAccount = new Property(1, String.class, "voipAccount", false, "VOIP_ACCOUNT");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Role = new Property(3, int.class, "role", false, "ROLE");
        public final static Property Tel = new Property(4, String.class, "tel", false, "TEL");
    }

    public ECGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public ECGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Because of UNIQUE, a second plain insert for the same group and account fails, while INSERT
     * OR REPLACE deletes the old row and writes the new one. SQLite treats NULLs as distinct here,
     * so rows with a null group or account are never deduplicated.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" + //
                "\"BELONG\" TEXT," + // 0: belong
                "\"VOIP_ACCOUNT\" TEXT," + // 1: voipAccount
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"ROLE\" INTEGER NOT NULL ," + // 3: role
                "\"TEL\" TEXT," + // 4: tel
                "UNIQUE (\"BELONG\", \"VOIP_ACCOUNT\"));");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ECGroupMember entity) {
        // Clearing first keeps values from the previous entity off this reused statement. Indices
        // are each Property ordinal plus one.
        stmt.clearBindings();
        RXConversationDao.bindString(stmt, 1, entity.getBelong());
        RXConversationDao.bindString(stmt, 2, entity.getVoipAccount());
        RXConversationDao.bindString(stmt, 3, entity.getDisplayName());
        // A Role at ordinal 1 is stored as 1.
        stmt.bindLong(4, entity.getRole().ordinal());
        RXConversationDao.bindString(stmt, 5, entity.getTel());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ECGroupMember entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }

    @Override
    public ECGroupMember readEntity(Cursor cursor, int offset) {
        ECGroupMember entity = new ECGroupMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ECGroupMember entity, int offset) {
        entity.setBelong(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setVoipAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A stored ordinal outside Role throws ArrayIndexOutOfBoundsException here.
        entity.setRole(ECGroupMember.Role.values()[cursor.getInt(offset + 3)]);
        entity.setTel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Void updateKeyAfterInsert(ECGroupMember entity, long rowId) {
        // The row id SQLite assigns is discarded, because the entity has no key field to take it.
        return null;
    }

    @Override
    public Void getKey(ECGroupMember entity) {
        return null;
    }

    @Override
    protected boolean hasKey(ECGroupMember entity) {
        // Always false, so no member entity counts as having a key.
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Rows are never updated in place through this DAO; changes go through deleting and
        // inserting.
        return false;
    }
}
