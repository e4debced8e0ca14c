/*
 * Caches group members (ECGroupMember rows in the GROUP_MEMBER table) behind one lazily created
 * shared instance whose inherited dao comes from initDao; resetDao clears that instance so the
 * next getInstance builds a new helper. Deletes use greenDAO query builders keyed on the Belong
 * column holding the group id, optionally narrowed by VoipAccount. Reads either return entity
 * lists or run raw SQL that returns id lists or open Cursors sorted by Role ascending. Each query
 * method returns null while dao is unset, so callers must handle null.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECGroupMemberDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBECGroupMemberTools extends DaoHelper<ECGroupMember> {

    /**
     * volatile is required by the double-checked locking below, so a thread that sees a non-null
     * value also sees a fully constructed object.
     */
    private static volatile DBECGroupMemberTools mInstance;
    private final static String TAG = "DBECGroupMemberTools";

    private DBECGroupMemberTools() {

    }

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static DBECGroupMemberTools getInstance() {
        if (mInstance == null) {
            synchronized (DBECGroupMemberTools.class) {
                if (mInstance == null) {
                    mInstance = new DBECGroupMemberTools();
                }
            }
        }
        return mInstance;
    }


    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(ECGroupMember.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * Deletes every row whose Belong equals keys, i.e. all cached members of one group; it does
     * nothing while dao is null, and entities already loaded stay attached in greenDAO's identity
     * scope.
     */
    public void del(String keys) {
        if (dao == null) return;
        WhereCondition whereCondition = ECGroupMemberDao.Properties.Belong.eq(keys);
        dao.queryBuilder().where(whereCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delMember(String groupId, String member) {
        if (dao == null) {
            return;
        }
        WhereCondition delBelong = ECGroupMemberDao.Properties.Belong.eq(groupId);
        WhereCondition delMember = ECGroupMemberDao.Properties.VoipAccount.eq(member);

        // Passing both conditions to where combines them with AND, so only that one account's row
        // in that one group is removed.
        dao.queryBuilder().where(delBelong, delMember)
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询某个群成员
     *
     * @param groupId
     * @param limit
     * @return
     */
    public List<ECGroupMember> querySubGroupMembers(String groupId, int limit) {
        if (dao == null) {
            return null;
        }

        WhereCondition whereCondition = ECGroupMemberDao.Properties.Belong.eq(groupId);
        // A limit of zero or less means no limit; for example, limit 20 returns the first 20
        // members by role ascending.
        if (limit <= 0) {
            return dao.queryBuilder().where(whereCondition)
                    .orderAsc(ECGroupMemberDao.Properties.Role).list();
        } else {
            return dao.queryBuilder().where(whereCondition).limit(limit)
                    .orderAsc(ECGroupMemberDao.Properties.Role).list();
        }
    }

    /**
     * 查询某个群下所有成员信息，按角色排序
     *
     * @param groupId
     * @param limit
     * @return
     */
    public Cursor querySubAll(String groupId, final int limit) {
        // Delegates with a null search string, keeping the same column layout and ordering.
        return querySubAll(groupId, null, limit);
    }

    /**
     * 查询某个群下所有成员信息
     *
     * @param groupId
     * @param searchStr
     * @param limit
     * @return
     */
    public Cursor querySubAll(String groupId, String searchStr, final int limit) {
        if (dao == null) {
            return null;
        }

        // Columns come back in the order VoipAccount, DisplayName, Role, so callers read them at
        // cursor indexes 0, 1 and 2; the group id is bound to the single placeholder.
        final String sql = "SELECT " + "GROUP_MEMBER" + "." + ECGroupMemberDao.Properties.VoipAccount.columnName + " , "
                + "GROUP_MEMBER" + "." + ECGroupMemberDao.Properties.DisplayName.columnName + " , " + "GROUP_MEMBER" + "."
                + ECGroupMemberDao.Properties.Role.columnName
                + " FROM GROUP_MEMBER WHERE " +
                ECGroupMemberDao.Properties.Belong.columnName
                + " = ? ORDER BY " + ECGroupMemberDao.Properties.Role.columnName + " ASC ";

        // LIMIT is appended only for a positive limit: 50 yields "... ASC  LIMIT 50", while 0 or
        // -1 leave the statement unbounded.
        String sqlAppend = sql + ((limit > 0) ? (" LIMIT " + limit) : "");
        LogUtil.d(TAG, "querySubAll SQL = " + sqlAppend);
        // String.valueOf turns a null groupId into the text "null", so the query matches no real
        // group rather than failing.
        final Cursor cursor = dao.getSession().getDatabase()
                .rawQuery(sqlAppend, new String[]{String.valueOf(groupId)});

        if (cursor != null) {
            LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
        }

        // The cursor is returned open and positioned before the first row; the caller owns it and
        // must close it.
        return cursor;
    }

    /**
     * 通过组id 查询组内成员的 voipid
     *
     * @param groupId
     * @return
     */
    public ArrayList<String> queryVoipIds(String groupId) {
        if (dao == null) {
            return null;
        }
        final String sql = "SELECT " + ECGroupMemberDao.Properties.VoipAccount.columnName + " FROM GROUP_MEMBER" + " WHERE "
                + ECGroupMemberDao.Properties.Belong.columnName + " = ?";

        final Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupId)});
        ArrayList<String> voips = null;
        // voips stays null when the query finds no rows, but becomes an empty list if rows exist
        // and every account is empty.
        if (cursor != null && cursor.getCount() > 0) {
            voips = new ArrayList<>();
            while (cursor.moveToNext()) {
                String memberVoip = cursor.getString(0);
                // Null or empty accounts are skipped rather than added as blank ids.
                if (TextUtils.isEmpty(memberVoip)) {
                    continue;
                }
                voips.add(memberVoip);
            }
        }
        // The cursor is closed here because only the copied strings leave this method.
        if (cursor != null) {
            cursor.close();
        }
        return voips;

    }


    public Cursor getGroupMembersByCursorExceptSelf(String groupId) {
        return getGroupMembersByCursorExceptSelf(groupId, null);
    }


    public Cursor getGroupMembersByCursorExceptSelf(String groupId, String searchString) {
        if (dao == null)
            return null;
        // The signed-in user's id from AppMgr is the account excluded from the result.
        String selfVoip = AppMgr.getUserId();
        // Placeholder order matters: the first ? is the excluded account and the second is the
        // group id, matching the argument array below; under SQL rules, rows whose VoipAccount is
        // NULL also fail the != test and are left out.
        final String sql = "SELECT " + "GROUP_MEMBER" + "." + ECGroupMemberDao.Properties.VoipAccount.columnName + " , "
                + "GROUP_MEMBER" + "." + ECGroupMemberDao.Properties.DisplayName.columnName + " , " + "GROUP_MEMBER" + "."
                + ECGroupMemberDao.Properties.Role.columnName
                + " FROM GROUP_MEMBER WHERE " + "GROUP_MEMBER" + "."
                + ECGroupMemberDao.Properties.VoipAccount.columnName
                + " != ? AND " +
                ECGroupMemberDao.Properties.Belong.columnName
                + " = ? ORDER BY " + ECGroupMemberDao.Properties.Role.columnName + " ASC ";

        final Cursor cursor = dao.getSession().getDatabase()
                .rawQuery(sql, new String[]{String.valueOf(selfVoip), String.valueOf(groupId)});
        // Returned open, with the same three-column layout as querySubAll; the caller must close
        // it.
        return cursor;
    }


}
