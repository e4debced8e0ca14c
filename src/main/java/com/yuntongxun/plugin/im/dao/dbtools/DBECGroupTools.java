/*
 * Caches groups (ECGroup rows in the ECGROUP table) behind one lazily created shared instance
 * whose DAO comes from initDao, with resetDao clearing that instance. insertGroupInfos writes
 * groups in bulk inside one transaction, while raw UPDATE statements change the Joined flag
 * (written as 1 or 0) and the IsNotice value. Readers load entities by GroupId through the
 * inherited query method or run raw SQL that returns id lists, flags or open Cursors over joined
 * groups. Several methods catch database errors, including the NullPointerException thrown while
 * dao is unset, and fall back to an empty list, a null cursor, -1 or true instead of throwing.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 群信息
 */
public class DBECGroupTools extends DaoHelper<ECGroup> {
    /**
     * volatile is needed by the double-checked locking in getInstance so a published instance is
     * seen fully constructed.
     */
    private static volatile DBECGroupTools mInstance;

    private DBECGroupTools() {

    }

    /**
     * The second null check inside the lock keeps two racing threads from creating separate
     * instances.
     */
    public static DBECGroupTools getInstance() {
        if (mInstance == null) {
            synchronized (DBECGroupTools.class) {
                if (mInstance == null) {
                    mInstance = new DBECGroupTools();
                }
            }
        }
        return mInstance;
    }

    /**
     * 批量存储组信息
     * insertGroupInfos
     *
     * @param imGroups
     * @param joined
     * @return
     */
    public ArrayList<Long> insertGroupInfos(List<ECGroup> imGroups, int joined) {
        // Returns null while dao is unset and an empty list when imGroups is null; otherwise it
        // returns the ids insert produced, in input order.
        if (dao == null) {
            return null;
        }
        ArrayList<Long> insertPositions = new ArrayList<>();
        if (null != imGroups) {
            try {
                // Locking on the class serializes concurrent bulk inserts, so two batches never
                // interleave inside one transaction.
                synchronized (DBECGroupTools.class) {
                    // A single transaction covers the whole batch, so the rows are committed
                    // together instead of one commit per insert.
                    dao.getDatabase().beginTransaction();
                    long groupId = -1;
                    for (ECGroup imGroup : imGroups) {
                        try {
                            // A result of -1 is not recorded, so the returned list can be shorter
                            // than imGroups.
                            groupId = insert(imGroup, true);
                            if (groupId != -1) {
                                insertPositions.add(groupId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Marked successful only after the loop; if an exception escapes first, the
                    // endTransaction in finally rolls the batch back.
                    dao.getDatabase().setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dao.getDatabase().endTransaction();
            }
        }

        return insertPositions;
    }

    /**
     * 获取群的加入状态
     *
     * @param groupId
     * @return
     */
    public boolean getJoinState(final String groupId) {
        // Passes the group condition and a Joined value of 1 to the inherited query; a null or
        // empty result means not joined.
        final WhereCondition groupCondition = ECGroupDao.Properties.GroupId.eq(groupId);

        final WhereCondition joinedCondition = ECGroupDao.Properties.Joined.eq(1);

        List<ECGroup> query = query(groupCondition, joinedCondition);

        return query != null && query.size() > 0;
    }

    /**
     * 更新 群 相关联
     *
     * @param groupId
     * @param joinStatus
     * @return
     */
    public int updateJoinStatus(String groupId, boolean joinStatus) {
        // 1 is returned even when no row has that groupId, because execSQL reports no affected
        // count; only an exception gives -1.
        int result = 1;
        try {
            // The join flag is written into the SQL as a literal 1 or 0, while the group id is
            // bound as a parameter.
            final String sql = "UPDATE " + "ECGROUP" + " SET "
                    + ECGroupDao.Properties.Joined.columnName + " = " + (joinStatus ? 1 : 0)
                    + " WHERE " + ECGroupDao.Properties.GroupId.columnName + " = ?;";
            dao.getDatabase().execSQL(sql, new Object[]{String.valueOf(groupId)});
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * Collects every non-empty GroupId in the table; on any error the list built so far, possibly
     * empty, is returned and the cursor is still closed in finally.
     */
    public List<String> getAllGroupId() {
        final List<String> groupsId = new ArrayList<String>();
        Cursor cursor = null;
        try {
            final String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName
                    + " FROM ECGROUP";
            cursor = dao.getDatabase().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String groupid = cursor.getString(0);
                    if (TextUtils.isEmpty(groupid))
                        continue;
                    groupsId.add(groupid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupsId;
    }

    public List<String> getAllGroupIdBy(boolean isApplied) {
        final List<String> groupsId = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // true selects rows with Joined = 1 and false selects Joined = 0; rows holding NULL or
            // any other value appear in neither list.
            final String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName
                    + " FROM ECGROUP" + " WHERE " + ECGroupDao.Properties.Joined.columnName
                    + " = " + (isApplied ? 1 : 0);
            cursor = dao.getDatabase().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String groupid = cursor.getString(0);
                    if (TextUtils.isEmpty(groupid))
                        continue;
                    groupsId.add(groupid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupsId;
    }

    public boolean isGroupExist(String groupId) {
        WhereCondition wh = ECGroupDao.Properties.GroupId.eq(groupId);
        // Goes through getInstance() rather than this, which is the same object unless resetDao
        // has cleared the shared instance.
        List<ECGroup> list = getInstance().query(wh);

        if (list != null && list.size() > 0)
            return true;
        return false;
    }

    public ECGroup getECGroup(String groupId) {
        WhereCondition wh = ECGroupDao.Properties.GroupId.eq(groupId);
        List<ECGroup> list = getInstance().query(wh);

        // When several rows share the id, the first one query returns is used; null when none
        // exist.
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }


    public Cursor getGroupCursor() {
        Cursor cursor = null;
        try {
            // Six columns in index order 0 to 5: GroupId, Name, GroupType, Count, Permission,
            // Joined. Since only Joined = 1 rows are selected, the effective order is newest
            // DateCreated first.
            String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName + " , "
                    + ECGroupDao.Properties.Name.columnName + " , "
                    + ECGroupDao.Properties.GroupType.columnName + " , "
                    + ECGroupDao.Properties.Count.columnName + " , "
                    + ECGroupDao.Properties.Permission.columnName + " , "
                    + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP"
                    + " WHERE " + ECGroupDao.Properties.Joined.columnName + "=1"
                    + " ORDER BY " + ECGroupDao.Properties.Joined.columnName + " DESC , "
                    + ECGroupDao.Properties.DateCreated.columnName
                    + " DESC " + ";";
            cursor = dao.getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on error, otherwise an open cursor the caller must close.
        return cursor;

    }


    /**
     * 根据群组名模糊查询群组
     *
     * @param content
     * @return
     */
    public Cursor getSearchResult(String content) {
        Cursor cursor = null;
        try {
            // The search text is joined to the % wildcards inside SQL through || with a bound
            // parameter, so for "dev" a name like "Android dev team" matches; % or _ typed by the
            // user still act as wildcards.
            String sql = "SELECT " + ECGroupDao.Properties.GroupId.columnName + " , "
                    + ECGroupDao.Properties.Name.columnName + " , "
                    + ECGroupDao.Properties.GroupType.columnName + " , "
                    + ECGroupDao.Properties.Count.columnName + " , "
                    + ECGroupDao.Properties.Permission.columnName + " , "
                    + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP"
                    + " WHERE " + ECGroupDao.Properties.Joined.columnName
                    + "=1" + " AND " + ECGroupDao.Properties.Name.columnName
                    + " LIKE '%' || ? || '%' ORDER BY "
                    + ECGroupDao.Properties.Joined.columnName + " DESC , "
                    + ECGroupDao.Properties.DateCreated.columnName
                    + " DESC " + ";";
            // A null content becomes the text "null" through String.valueOf and is searched for
            // literally.
            cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(content)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;

    }

    /**
     * 群消息提示
     *
     * @param id
     * @return
     */
    public boolean isGroupNotify(String id) {
        String sql = "select " + ECGroupDao.Properties.IsNotice.columnName + " from ECGROUP where "
                + ECGroupDao.Properties.GroupId.columnName + "=?";
        Cursor c = getInstance().dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
        // Defaults to notifying: a missing group, or any IsNotice other than 2, returns true; only
        // 2 returns false, for example 1 gives true and 2 gives false.
        boolean b = true;
        if (c != null && c.getCount() > 0) {
            // 提示类型为 2 时不提示
            if (c.moveToFirst())
                b = c.getInt(0) != 2;
        }
        if (c != null) {
            c.close();
        }
        return b;
    }

    /**
     * 更新群消息提示
     *
     * @param flag
     * @param id
     * @return
     */
    public long updateGroupNofity(int flag, String id) {
        // The flag is written into the SQL as a literal; the method returns 1 whether or not a row
        // matched.
        String sql = "UPDATE ECGROUP SET " + ECGroupDao.Properties.IsNotice.columnName + "=" + flag + " WHERE "
                + ECGroupDao.Properties.GroupId.columnName + "=?";
        dao.getDatabase().execSQL(sql, new Object[]{String.valueOf(id)});
        return 1;
    }


    /**
     * 未加入该群时需要发送加群申请
     *
     * @param groupid
     */
    public boolean isNeedApply(String groupid) {
        // Returns false only when the group's first row has Joined equal to 1; a missing row or
        // any other value means an application is needed.
        Cursor cursor = null;
        try {
            final String sql = "SELECT " + ECGroupDao.Properties.Joined.columnName
                    + " FROM " + "ECGROUP"
                    + " WHERE " + ECGroupDao.Properties.GroupId.columnName
                    + " = ?";
            cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(groupid)});
            boolean joinState = false;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 1) {
                    joinState = true;
                } else {
                    joinState = false;
                }
            }
            return !joinState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after an exception, so a failed lookup is treated as needing an
        // application.
        return true;
    }

    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(ECGroup.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }
}
