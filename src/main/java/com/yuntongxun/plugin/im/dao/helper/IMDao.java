/*
 * Defines the seven IM chat tables for a greenDAO-based database helper. It creates or drops all
 * of them on a given Database and lists their DAO classes. It also hands out an IMSession that
 * builds the matching DAO objects. The table order is the same in every method here and in
 * IMSession's lists, so a table added or removed must be changed in all of them. Each getSession
 * call returns a fresh session object, so the two classes share no state.
 */
package com.yuntongxun.plugin.im.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.ECGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.ECMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfoDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class IMDao implements IDao {
    @Override
    public void onCreate(Database database, boolean ifNotExists) {
        // The flag is passed unchanged to every table, so one call decides for all seven whether
        // an existing table is tolerated.
        ECGroupDao.createTable(database, ifNotExists);
        ECGroupMemberDao.createTable(database, ifNotExists);
        ECMessageDao.createTable(database, ifNotExists);
        RXConversationDao.createTable(database, ifNotExists);
        RXGroupNoticeDao.createTable(database, ifNotExists);
        RXImgInfoDao.createTable(database, ifNotExists);
        RXUserSettingDao.createTable(database, ifNotExists);
    }

    @Override
    public void onDropTable(Database database, boolean ifExists) {
        // Drops the same seven tables that onCreate makes, passing ifExists unchanged to each, so
        // a drop followed by a create rebuilds the full schema.
        ECGroupDao.dropTable(database, ifExists);
        ECGroupMemberDao.dropTable(database, ifExists);
        ECMessageDao.dropTable(database, ifExists);
        RXConversationDao.dropTable(database, ifExists);
        RXGroupNoticeDao.dropTable(database, ifExists);
        RXImgInfoDao.dropTable(database, ifExists);
        RXUserSettingDao.dropTable(database, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls. Its order matches IMSession.getSessionDao position for position.
        List<Class<? extends AbstractDao<?, ?>>> absDao = new ArrayList<>();
        absDao.add(ECGroupDao.class);
        absDao.add(ECGroupMemberDao.class);
        absDao.add(ECMessageDao.class);
        absDao.add(RXConversationDao.class);
        absDao.add(RXGroupNoticeDao.class);
        absDao.add(RXImgInfoDao.class);
        absDao.add(RXUserSettingDao.class);
        return absDao;
    }

    @Override
    public ISession getSession() {
        // The returned session's DAO fields stay null until its init has registered the listener
        // and that listener's setNDaoSession has been called.
        return new IMSession();
    }
}
