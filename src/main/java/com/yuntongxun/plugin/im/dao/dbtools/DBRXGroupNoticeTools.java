/*
 * Gives one shared, lazily created helper for stored group notice records. It builds on the
 * DaoHelper base, with initDao supplying the DAO for the notice entity. getCursor reads every
 * notice row, newest creation date first. resetDao drops the cached instance so the next
 * getInstance call builds a new one.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;

import org.greenrobot.greendao.AbstractDao;

public class DBRXGroupNoticeTools extends DaoHelper<RXGroupNotice> {

    public static final String CONTACT_ID = "10089";

    private static volatile DBRXGroupNoticeTools mInstance = null;

    private DBRXGroupNoticeTools() {

    }

    public static DBRXGroupNoticeTools getInstance() {
        // Double-checked locking: the volatile field makes an instance built inside the lock
        // visible to threads that skip it.
        if (mInstance == null) {
            synchronized (DBRXGroupNoticeTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXGroupNoticeTools();
                }
            }
        }
        return mInstance;
    }


    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXGroupNotice.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    public Cursor getCursor() {
        String sql = "SELECT * FROM RXGROUP_NOTICE" +
                " ORDER BY " + RXGroupNoticeDao.Properties.DateCreate.columnName + " DESC;";

        // The returned Android cursor stays open, so the caller must close it when done.
        return dao.getDatabase().rawQuery(sql, null);
    }

}
